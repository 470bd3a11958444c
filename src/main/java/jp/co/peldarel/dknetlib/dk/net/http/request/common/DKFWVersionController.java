/*
 * Fetches the device's software version with a GET to /common/get_software_version and passes the
 * parsed response, wrapped in DKFWVersionData, to the request's listener. Success and failure both
 * end in onGetFinished, so the listener tells them apart by the result type.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKFWVersionData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKFWVersionController extends DKBaseController {

	/** リクエストURI情報 */
	private static final String REQUEST_GET_SOFTWARE_VERSION = "/common/get_software_version";
	/** デバイスリクエストクラス */

	private IRequester mIRequester;
	/** バージョン情報 */
	private DKFWVersionData mData =new DKFWVersionData();

	/**
	 * バージョン情報取得
	 * 
	 * @param requester 通信先情報
	 * @param requestParam リクエストパラメータ
	 */
	public void getSoftwareVersion(IRequester requester,
			DKRequestParam requestParam)
	{
		// mIRequestListener is a DKBaseController field. It and mIRequester are read by the
		// callbacks, so an instance should carry one request at a time.
		this.mIRequestListener = requestParam.getListener();

		this.mIRequester = requester;

		super.get(requester, REQUEST_GET_SOFTWARE_VERSION,
				requestParam, this);
	}

	@Override
	public void onRequestFinished(String responseContent) {

		// 通信結果解析
		HashMap<String, String> respMap = this.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		resultData.setResultType(respMap);

		// The single DKFWVersionData of this controller is refilled from each response.
		mData.fromMap(respMap);
		resultData.setData(mData);

		this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
	}

	@Override
	public void onRequestFailed(String responseContent) {
		// 通信結果解析
		HashMap<String, String> respMap = this.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		resultData.setResultType(respMap);

		mData.fromMap(respMap);
		resultData.setData(mData);

		// A failed request is reported through onGetFinished too, carrying whatever the failure
		// response parsed into.
		this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
	}
}
