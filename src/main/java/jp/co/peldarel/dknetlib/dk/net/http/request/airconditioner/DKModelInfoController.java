/*
 * Fetches model info with a GET and reports it through onGetFinished to the listener from the
 * request param. The constructor tags the reused mData as DKModelInfo. Success and failure both
 * parse the reply into it, so the result type is the only difference the listener sees.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKFixedData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKModelInfoController extends DKBaseController {
	
	private static final String REQUEST_PATH_GET = "/aircon/get_model_info";
	
	private DKFixedData mData  = new DKFixedData();
	private IRequester mIRequester;
	
	public DKModelInfoController() {
		mData.setType(DataType.DKModelInfo);
	}
	
	public void get(IRequester requester, DKRequestParam param) {
		// Stored in fields because the callbacks read the listener and requester from here, not
		// from the param.
		mIRequestListener = param.getListener();
		mIRequester = requester;
		super.get(requester, REQUEST_PATH_GET, param, this);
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
