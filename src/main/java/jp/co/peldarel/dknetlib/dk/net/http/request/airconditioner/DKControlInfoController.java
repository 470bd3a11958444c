/*
 * Gets or sets air conditioner control info through the base controller and reports a
 * DKResponseResult to the listener from the request param. get and set record the mode, requester
 * and listener in fields that onRequestFinished and onRequestFailed read later, so one instance
 * serves one request at a time. The same mData object is refilled and passed on at each callback.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKControlInfoData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKControlInfoController extends DKBaseController {

	private static final String REQUEST_PATH_GET = "/aircon/get_control_info";
	private static final String REQUEST_PATH_SET = "/aircon/set_control_info";
	

	private DKControlInfoData mData = new DKControlInfoData();
	private IRequester mIRequester;
	private boolean mIsSet = false;
	private HashMap<String, String> tmpMap = new HashMap<>();

	public DKControlInfoController() {
		mData.setType(DataType.DKControlInfo);
	}

	public void get(IRequester requester, DKRequestParam param) {
		mIsSet = false;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		super.get(requester, REQUEST_PATH_GET, param, this);
	}

	public void set(IRequester requester, DKRequestParam param) {
		mIsSet = true;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		tmpMap = param.getData().toMap();
		super.set(requester, REQUEST_PATH_SET, param, this);
	}

	@Override
	public void onRequestFinished(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);

		DKResponseResult result = new DKResponseResult();
		result.setResultType(resultMap);

		if(mIsSet) {
			// 送信した値に応答の値を上書きする
			for(Map.Entry<String,String> e: resultMap.entrySet()){
				tmpMap.put(e.getKey(), e.getValue());
			}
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
		// Failure ignores the sent values in both modes and reports only the parsed reply.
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
