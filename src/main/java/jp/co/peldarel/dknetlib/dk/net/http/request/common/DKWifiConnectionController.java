/*
 * Drives two adapter requests: a get that starts a Wi-Fi connection and a set that permits it.
 * Each response goes to the caller's listener. mIsSet records which call came last, so
 * onRequestFinished can choose onSetFinished or onGetFinished. Both paths fill the shared mData
 * from the parsed response. The listener and requester are stored on each call and read by the
 * callbacks, so a new call made before the previous callback arrives redirects that callback.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKWifiConnectionData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKWifiConnectionController extends DKBaseController {
	
	private static final String REQUEST_START_WIFI_CONNECTION = "/common/start_wifi_connection";
	private static final String REQUEST_PERMIT_WIFI_CONNECTION = "/common/permit_wifi_connection";
	
	private DKWifiConnectionData mData = new DKWifiConnectionData();
	private IRequester mIRequester;
	/**
	 * True after permitWIfiConnection and false after startWifiConnection; on success it selects
	 * the listener method.
	 */
	private boolean mIsSet=false;
	
	//////////////////////////////////////// public method
	
	public DKWifiConnectionController() {}
	
	/* (非 Javadoc)
	 * startWifiConnection
	 */
	public void startWifiConnection(IRequester requester, DKRequestParam param) {
		mIsSet=false;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Starting goes through the base get path, while permitting uses set.
		super.get(requester, REQUEST_START_WIFI_CONNECTION, param, this);
	}
	
	/* (非 Javadoc)
	 * permitWIfiConnection
	 */
	public void permitWIfiConnection(IRequester requester, DKRequestParam param) {
		mIsSet=true;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Sent parameters are not kept; the result data comes only from the response.
		super.set(requester, REQUEST_PERMIT_WIFI_CONNECTION, param, this);
	}
	
	//////////////////////////////////////// IDKHttpRequestListener
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFinished(java.lang.String)
	 */
	@Override
	public void onRequestFinished(String res) {
		
		DKResponseResult result = new DKResponseResult();
		// レスポンスパース
		HashMap<String, String> map = parseResponse(res);
		result.setResultType(map);
		
		// Both branches fill the data the same way; only the listener method differs.
		if(mIsSet){
			mData.fromMap(map);
			result.setData(mData);
			mIRequestListener.onSetFinished(mIRequester, result);
		}else{
			mData.fromMap(map);
			result.setData(mData);
			mIRequestListener.onGetFinished(mIRequester, result);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFailed(java.lang.String)
	 */
	@Override
	public void onRequestFailed(String res) {
		DKResponseResult result = new DKResponseResult();
		// レスポンスパース
		HashMap<String, String> map = parseResponse(res);
		result.setResultType(map);
		
		mData.fromMap(map);
		result.setData(mData);
		
		// Failure is reported via onSetFinished whatever mIsSet holds.
		mIRequestListener.onSetFinished(mIRequester, result);
	}
	
}
