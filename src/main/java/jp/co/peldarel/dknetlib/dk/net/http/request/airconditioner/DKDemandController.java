/*
 * Gets or sets demand control settings through the base controller and reports to the listener
 * held in the request param. get and set record the mode, requester and listener in fields that
 * the callbacks read, so a second call before the reply arrives overwrites them. A successful set
 * reports the values that were sent, while a get reports the parsed reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDemandData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDemandController extends DKBaseController {
	
	private static final String REQUEST_PATH_GET = "/aircon/get_demand_control";
	private static final String REQUEST_PATH_SET = "/aircon/set_demand_control";
	
	private DKDemandData mData = new DKDemandData();
	private IRequester mIRequester;
	private boolean mIsSet = false;
	/**
	 * Sent values kept from the last set, used as the result data when that set succeeds.
	 */
	private HashMap<String, String> tmpMap = new HashMap<>();
	
	public void get(IRequester requestObj, DKRequestParam param) {
		mIsSet = false;
		mIRequestListener = param.getListener();
		mIRequester = requestObj;
		super.get(requestObj, REQUEST_PATH_GET, param, this);
	}
	
	public void set(IRequester requestObj, DKRequestParam param) {
		mIsSet = true;
		mIRequestListener = param.getListener();
		mIRequester = requestObj;
		tmpMap = param.getData().toMap();
		super.set(requestObj, REQUEST_PATH_SET, param, this);
	}

	@Override
	public void onRequestFinished(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);
		
		DKResponseResult result = new DKResponseResult();
		// The result type always comes from the reply, even for a set whose data comes from
		// tmpMap.
		result.setResultType(resultMap);
		if(mIsSet) {
			mData.fromMap(tmpMap);
			result.setData(mData);
			mIRequestListener.onSetFinished(mIRequester, result);
		} else {
			mData.fromMap(resultMap);
			result.setData(mData);
			System.out.println("mData:" + mData.toMap().toString());
			System.out.println("resultData:" + result.getData().toMap().toString());
			mIRequestListener.onGetFinished(mIRequester, result);
		}
	}

	@Override
	public void onRequestFailed(String data) {
		// Failure reports the parsed reply in both modes and routes to onSetFinished or
		// onGetFinished by the recorded mode.
		HashMap<String, String> resultMap = super.parseResponse(data);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(resultMap);
		
		mData.fromMap(resultMap);
		
		result.setData(mData);
		
		if(mIsSet) {
			mIRequestListener.onSetFinished(mIRequester, result);

		} else {
			mIRequestListener.onGetFinished(mIRequester, result);

		}
	}

}
