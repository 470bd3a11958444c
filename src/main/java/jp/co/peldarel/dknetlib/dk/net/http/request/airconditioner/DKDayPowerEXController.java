/*
 * Fetches daily power use data with a single GET and reports it through onGetFinished of the
 * listener taken from the request param. Success and failure build the result the same way: parse
 * the reply, set the result type, fill the shared mData and pass it on. The listener can tell the
 * two apart only by the result type.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDayPowerUseListData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDayPowerEXController extends DKBaseController {

	private static final String REQUEST_PATH_GET = "/aircon/get_day_power_ex";
	
	/**
	 * Reused across requests; each reply refills it before it is handed over.
	 */
	private DKDayPowerUseListData mData = new DKDayPowerUseListData();
	private IRequester mIRequester;

	public void get(IRequester requestObj, DKRequestParam param) {
		mIRequestListener = param.getListener();
		mIRequester = requestObj;
		super.get(requestObj, REQUEST_PATH_GET, param, this);
	}
	
	@Override
	public void onRequestFinished(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(resultMap);
		mData.fromMap(resultMap);
		result.setData(mData);
		
		mIRequestListener.onGetFinished(mIRequester, result);
	}

	@Override
	public void onRequestFailed(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(resultMap);
		mData.fromMap(resultMap);
		result.setData(mData);
		
		mIRequestListener.onGetFinished(mIRequester, result);
	}

}
