/*
 * Sends a set-timezone request through the base controller and reports the outcome to the
 * request's listener through onSetFinished, in a result built from the parsed response. The
 * submitted parameters are kept as a map between the call and the callback, so a successful result
 * carries the values that were sent, while a failed result carries the parsed response fields.
 * setTimezone must run before either callback, because it stores the listener and requester that
 * they use.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKTimezoneData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKTimezoneController extends DKBaseController {
	
	private static final String REQUEST_SET_TIMEZONE = "/common/set_timezone";
	
	private DKTimezoneData mData = new DKTimezoneData();
	private IRequester mIRequester;
	/**
	 * Parameters from the latest setTimezone call; a second call before the first callback
	 * replaces them.
	 */
	private HashMap<String, String> tmpMap = new HashMap<String, String>();

	//////////////////////////////////////// public method
	
	public DKTimezoneController() {}
	/* (非 Javadoc)
	 * setTimezone
	 */
	public void setTimezone(IRequester requester, DKRequestParam param) {
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Snapshot taken before sending, because the success path never reads data from the
		// response.
		tmpMap = param.getData().toMap();
		super.set(requester, REQUEST_SET_TIMEZONE, param, this);
	}
	
	//////////////////////////////////////// IDKHttpRequestListener
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFinished(java.lang.String)
	 */
	@Override
	public void onRequestFinished(String res) {
		// レスポンスパースのとコールバックの呼び出し
		HashMap<String, String> map = parseResponse(res);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(map);
		// The response only decides the result type; the data echoes what was sent.
		mData.fromMap(tmpMap);
		result.setData(mData);
		
		mIRequestListener.onSetFinished(mIRequester, result);
	}
	
	// エラー
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFailed(java.lang.String)
	 */
	@Override
	public void onRequestFailed(String res) {
		HashMap<String, String> map = parseResponse(res);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(map);
		// On failure the parsed response fills the data instead of the sent parameters.
		mData.fromMap(map);
		result.setData(mData);
		
		mIRequestListener.onSetFinished(mIRequester, result);
	}
}
