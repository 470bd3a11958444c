/*
 * Runs a firmware update on a device and reports how it ended, adding a final progress step after
 * the ones DKFWUploadController sends. update swaps the caller's progress listener on the request
 * parameter for a wrapper, keeps the original in mListener, and starts the upload. On an OK result
 * the wrapper sends progress 100 and then the result. On any other result it calls requestReboot,
 * and once the reboot call finishes it sends progress 99 with the original failure result.
 * compareVersion and getProgsum stand apart from that flow.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IProgressRequestListener;
import jp.co.peldarel.dknetlib.core.IProgressStatus;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequestParam;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.ProgressStatus;
import jp.co.peldarel.dknetlib.core.data.ProgressType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;

public class DKFWUpdateContoroller {

	/** 処理完了:compleate */
	private final static int VALUE_FWUPDATE_COMPLETE = 100;
	/** 完遂失敗:fail */
	private final static int VALUE_FWUPDATE_FAIL = 99;

	/** 取得した最新バージョンの数値 */
	private int mIntVersion;

	/** ファームウェアアップデート用コンテキスト */
	private Context mContext;

	/** 独自のイベントハンドラ */
	private IProgressRequestListener mListener;

	/**
	 * Set only by the listener in getProgsum, and reset to false at the start of each call.
	 */
	boolean mIsChecksum = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public DKFWUpdateContoroller(Context context) {
		this.mContext = context;
	}

	/**
	 * 取得したバージョンが保持しているバージョンより新しいかを判定する。
	 * 
	 * @param strVersion
	 */
	public boolean compareVersion(String strVersion) {
		String[] arrVer = strVersion.split("_");
		// The three underscore parts are weighted 100, 10 and 1, so "1_2_3" gives 100 + 20 + 3 =
		// 123. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric
		// part throws NumberFormatException. Parts after the third are ignored.
		int version = Integer.parseInt(arrVer[0]) * 100 + Integer.parseInt(arrVer[1]) * 10 + Integer.parseInt(arrVer[2]);

		// True only when the value is strictly greater, so an equal version returns false.
		return version > this.mIntVersion;
	}

	/**
	 * checksumアップデート
   * @param requester リクエストクラス
	 * @param param ファームウェアアップデート実行パラメータ
   * @return checksum取得の成否
	 */
	public boolean getProgsum(IRequester requester, IRequestParam param) {
		mIsChecksum = false;

		DKFWCheckSumController ctrl = new DKFWCheckSumController();

		DKRequestParam newParam = new DKRequestParam();

		// The listener records only an OK get result. The returned flag reflects it only if this
		// callback has run by the time getProgSum returns.
		newParam.setListener(new IRequestListener() {
			public void onGetFinished(IRequester requester, IResponseResult ret) {
				if (ret.getType().equals(ResultType.OK)) {
					mIsChecksum = true;
				}
			}

			public void onSetFinished(IRequester requester, IResponseResult ret) {
			}
		});

		DKNetData newData = new DKNetData();
		HashMap<String, String> map = new HashMap<String, String>();
		// Only fwsize is copied into a fresh parameter, so the caller's parameter and its listener
		// are left unchanged. A non-String value fails the cast with ClassCastException.
		map.put("fwsize", (String) param.getData().toMap().get("fwsize"));
		newParam.setKey("fwsize");
		newData.fromMap(map);
		newParam.setData(newData);

		ctrl.getProgSum(requester, newParam);

		return mIsChecksum;
	}

	/**
	 * ファームウェアアップデート
   *
   * @param requester リクエストクラス
	 * @param param ファームウェアアップデート実行パラメータ
	 */
	public void update(final IRequester requester, final IRequestParam param) {
		try {
			// The caller's listener must be an IProgressRequestListener and the parameter a
			// DKRequestParam. Otherwise the ClassCastException below is logged, no upload starts
			// and no callback is sent.
			this.mListener = (IProgressRequestListener) param.getListener();

			IProgressRequestListener listener = new IProgressRequestListener() {
				public void onGetFinished(IRequester requester, IResponseResult resultData) {
				}

				public void onSetFinished(IRequester requester1, IResponseResult resultData) {
					// 成功の場合は完了を通知する
					if (resultData.getType() == ResultType.OK) {

						if (mListener != null) {

							// Running with 100 marks success. The failure path reports Done with
							// 99 instead.
							IProgressStatus status = new ProgressStatus(ProgressType.Running, VALUE_FWUPDATE_COMPLETE, param);

							try {
								mListener.onProgress(requester1, status);
							} catch (ClassCastException e) {
								Log.e(this.getClass().getName(), "ClassCastException ...");
							}

							// Sent after the progress event, so the caller sees 100 before the
							// final result.
							mListener.onSetFinished(requester1, resultData);

						}
					} else {
						// 失敗の場合はリブートを依頼する
						requestReboot(requester1, param, resultData);
					}
				}

				// Passes on the upload's 10, 20, 30 and 90 steps as they arrive.
				public void onProgress(IRequester requester1, IProgressStatus progress) {
					// とりあえず、イベントはそのまま発行する
					mListener.onProgress(requester1, progress);
				}
			};

			((DKRequestParam) param).setListener(listener);
			// The wrapper was set on the same parameter object just above, so DKFWUploadController
			// reads the wrapper, not the caller's listener, when execute starts.
			new DKFWUploadController(mContext).execute(requester, (DKRequestParam) param);
		} catch (ClassCastException e) {
			Log.e(this.getClass().getName(), "ClassCastException");
		}

	}

	/**
	 * リブートを依頼し、完了後に失敗時のレスポンスを通知する
	 * 
   * @param requester1 リクエストクラス
	 * @param param リクエストパラメータ
	 * @param ret 完了時のレスポンス値
	 */
	private void requestReboot(final IRequester requester1, final IRequestParam param, final IResponseResult ret) {
		// Listens to the reboot call. It ignores the reboot's own result and reports ret, the
		// upload failure, to the caller.
		IRequestListener listener = new IRequestListener() {
			public void onSetFinished(IRequester requester, IResponseResult resultData) {

				if (mListener != null) {

					IProgressStatus status = new ProgressStatus(ProgressType.Done, VALUE_FWUPDATE_FAIL, param);

					try {
						mListener.onProgress(requester, status);
					} catch (ClassCastException e) {
						Log.e("", "ClassCastException ...");
					}

					mListener.onSetFinished(requester, ret);

				}

			}

			public void onGetFinished(IRequester requester, IResponseResult resultData) {
			}
		};

		((DKRequestParam) param).setListener(listener);

		// The parameter's data is replaced by an empty map, so the reboot request carries none of
		// the update's fields.
		DKNetData data = new DKNetData();
		HashMap<String, String> respMap = new HashMap<String, String>();
		data.fromMap(respMap);
		((DKRequestParam) param).setData(data);

		DKRebootController ctrl = new DKRebootController();
		ctrl.reboot(requester1, (DKRequestParam) param);
	}

}
