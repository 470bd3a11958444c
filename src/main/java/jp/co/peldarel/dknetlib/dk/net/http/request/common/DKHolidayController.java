/*
 * Reads and writes the device's holiday settings through /common/get_holiday and
 * /common/set_holiday. get and set record which of them is running in mIsSet. The shared callbacks
 * use that flag to choose onGetFinished or onSetFinished and to choose which map fills the
 * DKHolidayData result. A successful set returns the data that was sent, a successful get returns
 * the parsed response, and any failure returns the parsed response. The flag, listener and
 * requester are instance fields, so a second call before the first response arrives changes how
 * the first one is reported.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKHolidayData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKHolidayController extends DKBaseController {

	/** リクエストURI情報--Get */
	private static final String REQUEST_PATH_GET = "/common/get_holiday";

	/** リクエストURI情報--set */
	private static final String REQUEST_PATH_SET = "/common/set_holiday";

	/** デバイスリクエストクラス */
	private IRequester mIRequester;

	/** 休日情報 */
	private DKHolidayData mData =new DKHolidayData();
	/**
	 * isSet判定
	 * true:Set処理 false:Get処理
	 */
	private boolean mIsSet = false;

	/** 一時格納Map */
	private HashMap<String, String> tmpMap = new HashMap<String, String>();

	/**
	 * 休日情報取得
	 * 
	 * @param requester
	 *            通信先情報
	 * @param requestParam
	 *            リクエストパラメータ
	 */
	public void get(IRequester requester,
			DKRequestParam requestParam) {

		// Cleared so the callbacks treat the coming response as a get.
		mIsSet = false;

		this.mIRequestListener = requestParam.getListener();

		this.mIRequester = requester;

		super.get(requester, REQUEST_PATH_GET,
				requestParam, this);
	}

	/**
	 * 休日情報設定
	 * 
	 * @param requester
	 *            通信先情報
	 * @param requestParam
	 *            リクエストパラメータ
	 */
	public void set(IRequester requester,
			DKRequestParam requestParam) {

		mIsSet = true;

		this.mIRequestListener = requestParam.getListener();

		this.mIRequester = requester;

		// The request data is kept so that a successful set can hand it back as the result data.
		tmpMap = requestParam.getData().toMap();

		super.set(requester, REQUEST_PATH_SET,
				requestParam, this);
	}

	@Override
	public void onRequestFinished(String responseContent) {

		// 通信結果解析
		HashMap<String, String> respMap = this.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		resultData.setResultType(respMap);

		if (mIsSet) {
			// For a successful set the device's reply supplies only the result type; the data is
			// what was sent.
			mData.fromMap(tmpMap);
			resultData.setData(mData);
			mIRequestListener.onSetFinished(mIRequester, resultData);
		} else {
			// レスポンスをmDataに変換し、resultDataに渡す。
			mData.fromMap(respMap);
			// For a successful get the data is refilled from the response.
			resultData.setData(mData);
			System.out.println("mData:" + mData.toMap().toString());
			System.out.println("resultData:"
					+ resultData.getData().toMap().toString());

			this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
		}
	}

	@Override
	public void onRequestFailed(String responseContent) {
		// 通信結果解析
		HashMap<String, String> respMap = this.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		resultData.setResultType(respMap);

		// On failure both get and set carry the parsed response as data.
		mData.fromMap(respMap);
		resultData.setData(mData);

		if (mIsSet) {
			mIRequestListener.onSetFinished(mIRequester, resultData);
		} else {

			this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
		}
	}
}
