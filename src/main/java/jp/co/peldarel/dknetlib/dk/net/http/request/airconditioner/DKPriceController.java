/*
 * Gets or sets power price unit data through the base controller and reports to the listener from
 * the request param. get and set record the mode, requester and listener for the callbacks, so
 * only one request per instance can be outstanding. A successful set reports the sent values, a
 * get reports the parsed reply, and any failure reports the reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKPowerPriceUnitData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKPriceController extends DKBaseController {

	private static final String REQUEST_PATH_GET = "/aircon/get_price";
	private static final String REQUEST_PATH_SET = "/aircon/set_price";
	
	private DKPowerPriceUnitData mData = new DKPowerPriceUnitData();
	private IRequester mIRequester;
	private boolean mIsSet = false;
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
		// With no data on the param, tmpMap keeps its earlier value (an empty map before any set),
		// and that value is what a successful set reports.
		if (param.getData() != null) {
			tmpMap = param.getData().toMap();
		}
		super.set(requestObj, REQUEST_PATH_SET, param, this);
	}

	@Override
	public void onRequestFinished(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);
		
		DKResponseResult result = new DKResponseResult();
		// The result type always comes from the reply, even when the data comes from tmpMap.
		result.setResultType(resultMap);
		
		if(mIsSet) {
			mData.fromMap(tmpMap);
			result.setData(mData);
			mIRequestListener.onSetFinished(mIRequester, result);
		} else {
			mData.fromMap(resultMap);
			result.setData(mData);
			mIRequestListener.onGetFinished(mIRequester, result);
		}
	}

	@Override
	public void onRequestFailed(String data) {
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
