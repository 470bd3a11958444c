/*
 * Reads or writes cleaning settings through the base controller's get and set, and hands a
 * DKResponseResult to the listener carried in the request param. get or set first records the
 * active mode, the requester and the listener, and the base class then calls onRequestFinished or
 * onRequestFailed on this object. Mode, requester and sent data each sit in a single field, so
 * only one request per instance can be outstanding; a second call overwrites them.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKCleaningData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKCleaningController extends DKBaseController {

	private static final String REQUEST_PATH_GET = "/aircon/get_cleaning_info";
	private static final String REQUEST_PATH_SET = "/aircon/set_cleaning_info";


	/**
	 * A single data object, refilled by fromMap and passed to the listener on every callback.
	 */
	private DKCleaningData mData = new DKCleaningData();
	private IRequester mIRequester;
	private boolean mIsSet = false;
	private HashMap<String, String> tmpMap = new HashMap<>();

	public DKCleaningController() {
		mData.setType(DataType.DKCleaningSetting);
	}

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
		// Snapshot of the sent values, taken at send time; it stays in place until the next set.
		tmpMap = param.getData().toMap();

		super.set(requestObj, REQUEST_PATH_SET, param, this);
	}

	@Override
	public void onRequestFinished(String data) {
		HashMap<String, String> resultMap = super.parseResponse(data);

		DKResponseResult result = new DKResponseResult();

		Log.e("", "ret = " + resultMap.get("ret"));
		result.setResultType(resultMap);

		if(mIsSet) {
			// setでは送信した値をそのまま結果データとして返す
			mData.fromMap(tmpMap);
			result.setData(mData);

			mIRequestListener.onSetFinished(mIRequester, result);
		} else {
			mData.fromMap(resultMap);
			result.setData(mData);
			System.out.println("resultData:" + result.getData().toMap().toString());
			mIRequestListener.onGetFinished(mIRequester, result);
		}

	}

	@Override
	public void onRequestFailed(String data) {
		// On failure, both modes report the parsed error response, not the sent values.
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
