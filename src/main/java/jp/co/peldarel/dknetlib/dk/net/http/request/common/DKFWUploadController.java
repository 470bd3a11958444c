/*
 * Uploads firmware files bundled in the app's assets to a device by HTTP POST and reports progress
 * through the request parameter's listener. execute reads the device kind, model type, PV and
 * target version from the request data. It then lists the asset folder for that kind, picks files
 * by name into a map of upload fields and hands the map to post. Progress is 10 at start, 20
 * before the file lookup, 30 before the POST and 90 when the response arrives; the result then
 * goes to onSetFinished. One instance serves one upload, because the listener, requester,
 * parameter and request data sit in fields for the callbacks.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IProgressRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.ProgressStatus;
import jp.co.peldarel.dknetlib.core.data.ProgressType;
import jp.co.peldarel.dknetlib.dk.data.DKFWUploadData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKFWUploadController extends DKBaseController
{
	/** Debug 用タグ */
	private static final String TAG = "DKFWUploadController";

	/* ファームウェアをアップロードするファイルの格納されたアプリ内ディレクトリ */
	public static final String LOCAL_DIRECTORY_GAINSPAN = "GainSpan";
	public static final String LOCAL_DIRECTORY_STM_WIRED_RA = "STMicroWired";
	public static final String LOCAL_DIRECTORY_STM_WIRELESS_RA = "STMicroWireless";
	public static final String LOCAL_DIRECTORY_PV = "PV";
	public static final String LOCAL_DIRECTORY_MRVL_WIRELESS_RA = "MarvellWireless";

	/** 処理開始 */
	private final static int VALUE_FWUPDATE_INIT = 10;
	/** ファイルチェック:file_check */
	private final static int VALUE_FWUPDATE_CHECK_FILE = 20;
	/** アップデート:update */
	private final static int VALUE_FWUPDATE_UPDATE = 30;
	/** 処理完了:wait_for_reboot */
	private final static int VALUE_FWUPDATE_WAIT_FOR_REBOOT = 90;

	/** 独自のイベントハンドラ */
	private IProgressRequestListener mListener;

	/** デバイスリクエストクラス */
	private IRequester mIRequester;
	/** デバイスリクエストパラメータ */
	private DKRequestParam mParam;
	/** ファームウェアアップデート用パラメータ */
	private DKFWUploadData mData = new DKFWUploadData();
	/** ターゲットバージョン */
	private String mTargetVersion = "";

	/** ファームウェアアップデート用コンテキスト */
	private Context mContext;

	/** 一時格納Map */
	private HashMap<String, String> tmpMap = new HashMap<String, String>();
	
	/** ファームウェアアップデートのパス */
	private static final String FIRMWAREUPGRADE_URI      = "/gainspan/system/fwuploc";	
	private static final String FIRMWAREUPGRADE_STM_URI = "/dkac/system/fwupdate";
	private static final String FIRMWAREUPGRADE_STM_EQ_URI = "/dkeq/system/fwupdate";

	/**
	 * コンストラクタ
	 * 
	 * @param context Activityコンテキスト
	 */
	public DKFWUploadController(Context context)
	{
		mContext = context;
	}

	/**
	 * ファームウェアアップデート実行
	 * 
	 * @param requester リクエストクラス
	 * @param param ファームウェアアップデート用リクエストパラメータ
	 */
	public void execute(IRequester requester, DKRequestParam param)
	{
		// The cast throws ClassCastException if the listener is not an IProgressRequestListener.
		// When it is null, execute and post skip their progress steps.
		mListener = (IProgressRequestListener)param.getListener();

		// Kept in fields because doOnProgress and the response callbacks need them outside
		// execute.
		mIRequester = requester;
		mParam      = param;
		
		if(mListener != null)
		{
			// ファームウェアアップデート開始通知を取得
			doOnProgress(VALUE_FWUPDATE_INIT);
		}
		
		// リクエストパラメータから機種情報とターゲットバージョンを取得
		tmpMap = param.getData().toMap();
		// A missing key gives null. A null adp_kind throws NullPointerException at the switch, a
		// null type does so in cases "1" to "3", and a null pv does so in case "0".
		String type = tmpMap.get("type");
		String adpKind = tmpMap.get("adp_kind");
		String pv = tmpMap.get("pv");
		mTargetVersion = tmpMap.get("ver");
		HashMap<String, String> testMap = new HashMap<String, String>();

		if (mListener != null)
		{
			doOnProgress(VALUE_FWUPDATE_CHECK_FILE);
		}

		// パスのbuilder初期化
		Uri.Builder builder = new Uri.Builder();
		// The requester's Host entry becomes the URI authority. Only the path is set later, per
		// device kind.
		builder.encodedAuthority(requester.getAddrInfo().get("Host").toString());

		// httpPostのuri
		String uri  ="";

		// 機種によってファームウェアアップロードするファイルの数が異なるため、
		// ファイルの数を機種別に判定して処理を行う。
		switch (adpKind)
		{
		// GainSpan
		case "0":
		{
			// PV0A0などの情報も付加して格納されたフォルダを絶対パスとして組み立て直す。
			String localPath = LOCAL_DIRECTORY_GAINSPAN + "/PV" + pv.toUpperCase() +"/" + mTargetVersion;

			// For pv "0a0" and ver "1_2_3", localPath is GainSpan/PV0A0/1_2_3.
			System.out.println("File path : " + localPath);

			try
			{
				// アプリ内ディレクトリ→上記のディレクトリ名のフォルダ内にあるファームウェアアップデート用ファイル名を取得する
				String[] dirs = mContext.getAssets().list(localPath);

				// AssetManager.list gives the names inside the folder. An IOException skips the
				// POST, so no result callback follows.
				System.out.println("File size : " + dirs.length);

				// An empty folder still leads to a POST, with an empty file map.
				if (dirs.length > 0)
				{
					// Each name is tested against all three markers, so one file can fill several
					// fields. A later match for the same field overwrites an earlier one.
					for (String fileName : dirs)
					{
						System.out.println("File name : " + fileName);

						// wlanを格納する
						if (fileName.indexOf("WFW") != -1)
						{
							testMap.put("wlan", localPath + "/" + fileName);
						}
						// app1を格納する
						if (fileName.indexOf("app1") != -1)
						{
							testMap.put("app1", localPath + "/" + fileName);
						}
						// app2を格納する
						if (fileName.indexOf("app2") != -1)
						{
							testMap.put("app2", localPath + "/" + fileName);
						}
					}
				}
				// GainSpan has its own upload path. The other kinds share FIRMWAREUPGRADE_STM_URI.
				uri = FIRMWAREUPGRADE_URI;
				builder.path(uri);
				this.post(builder, testMap);

			}
			catch (IOException e)
			{
				// FileNotFoundExceptionもすべてはじく
				e.printStackTrace();
			}
			break;
		}
		// STMicro(有線)
		case "1":
		{
			// Only type "aircon" is handled. Any other type posts nothing, and the listener gets
			// no result.
			switch(type)
			{
				case "aircon" :
				{

					// バージョンを付加して格納されたフォルダを絶対パスとして組み立て直す。
					String localPath = LOCAL_DIRECTORY_STM_WIRED_RA + "/" + mTargetVersion;

					System.out.println("File path : " + localPath);

					try
					{
						// アプリ内ディレクトリ→上記のディレクトリ名のフォルダ内にあるファームウェアアップデート用ファイル名を取得する
						String[] dirs = mContext.getAssets().list(localPath);

						System.out.println("File size : " + dirs.length);

						if (dirs.length > 0)
						{
							for (String fileName : dirs)
							{
								System.out.println("File name : " + fileName);

								// appを格納する
								if (fileName.indexOf("dkacstm-lan") != -1)
								{
									// Wired devices take names containing "dkacstm-lan". That
									// string is not contained in the wireless marker
									// "dkacstm-wlan", so the two sets do not mix.
									testMap.put("app1", localPath + "/" + fileName);
								}
							}
						}
						uri = FIRMWAREUPGRADE_STM_URI;
						builder.path(uri);
						this.post(builder, testMap);
					}
					catch (IOException e)
					{
						// FileNotFoundExceptionもすべてはじく
						e.printStackTrace();
					}
					break;
				}
			}

			break;
		}
		// STMicro(無線)
		case "2":
		{
			switch(type)
			{
				case "aircon" :
				{

					// バージョンを付加して格納されたフォルダを絶対パスとして組み立て直す。
					String localPath = LOCAL_DIRECTORY_STM_WIRELESS_RA + "/" + mTargetVersion;

					System.out.println("File path : " + localPath);

					try
					{
						// アプリ内ディレクトリ→上記のディレクトリ名のフォルダ内にあるファームウェアアップデート用ファイル名を取得する
						String[] dirs = mContext.getAssets().list(localPath);

						System.out.println("File size : " + dirs.length);

						if (dirs.length > 0)
						{
							for (String fileName : dirs)
							{
								System.out.println("File name : " + fileName);

								// appを格納する
								if (fileName.indexOf("dkacstm-wlan") != -1)
								{
									// STMicro wireless sends a single field, app1, and the last
									// matching file wins.
									testMap.put("app1", localPath + "/" + fileName);
								}
							}
						}
						uri = FIRMWAREUPGRADE_STM_URI;
						builder.path(uri);
						this.post(builder, testMap);
					}
					catch (IOException e)
					{
						// FileNotFoundExceptionもすべてはじく
						e.printStackTrace();
					}
					break;
				}
			}
			break;
		}
		// MarvellWireless
		case "3":
		{
			switch(type)
			{
				case "aircon" :
				{

					// VERなどの情報も付加して格納されたフォルダを絶対パスとして組み立て直す。
					String localPath = LOCAL_DIRECTORY_MRVL_WIRELESS_RA + "/" + mTargetVersion;

					Log.d(TAG, "File path : " + localPath);

					try
					{
						// アプリ内ディレクトリ→上記のディレクトリ名のフォルダ内にあるファームウェアアップデート用ファイル名を取得する
						String[] dirs = mContext.getAssets().list(localPath);

						Log.d(TAG, "File size : " + dirs.length);

						if (dirs.length > 0)
						{
							for (String fileName : dirs)
							{
								Log.d(TAG, "File name : " + fileName);

								// appを格納する
								if (fileName.indexOf("DKWL3G_OTA") != -1)
								{
									// Marvell files are chosen by the "DKWL3G_OTA" marker, again
									// into app1 only.
									testMap.put("app1", localPath + "/" + fileName);
								}
							}
						}
						// Marvell posts to the same path as STMicro.
						uri = FIRMWAREUPGRADE_STM_URI;
						builder.path(uri);
						this.post(builder, testMap);
					}
					catch (IOException e)
					{
						// FileNotFoundExceptionもすべてはじく
						e.printStackTrace();
					}
					break;
				}
			}
			break;
		}
		// An unknown device kind posts nothing, so the listener sees only progress 10 and 20.
		default :
			break;
		}
	}

	/**
	 * HttpPOSTによるアップデートファイルアップロード
	 * 
	 * @param uri
	 * @param fileMap
	 */
	private void post(Uri.Builder uri, HashMap<String, String> fileMap)
	{
		if (mListener != null)
		{
			// アップデートアップロード開始
			doOnProgress(VALUE_FWUPDATE_UPDATE);
		}
		// The files are sent through mCtrl, inherited from DKBaseController, with this object
		// passed as the callback target.
		mCtrl.post(mContext, uri, this, fileMap);
	}

	/**
	 * プログレスコントローラの実行
	 * 
	 * @param progress 進捗状況
	 */
	private void doOnProgress(int progress)
	{
		// Every step is reported as Running with the stored parameter. The final 99 or 100 step
		// comes from DKFWUpdateContoroller.
		ProgressStatus status =  new ProgressStatus(ProgressType.Running, progress, mParam);
		mListener.onProgress(mIRequester, status);
	}
	
	/**
	 * POST 成功コールバック
	 * 
	 * @param responseContent レスポンス値
	 */
	@Override
	public void onRequestFinished(String responseContent)
	{
		// Progress 90 is sent before the response is parsed, so the listener sees it even when the
		// result type is not OK.
		System.out.println("Responce : " + responseContent);

		// リブート待ち通知
		doOnProgress(VALUE_FWUPDATE_WAIT_FOR_REBOOT);

		// 通信レスポンス解析
		HashMap<String, String> respMap = super.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		// The result type comes from the parsed response; the data attached below does not.
		resultData.setResultType(respMap);

		// 独自の[data]を渡す
		mData.fromMap(tmpMap);
		// On success the data is refilled from the original request fields (type, adp_kind, pv,
		// ver and any others), not from the response body.
		resultData.setData(mData);

		mListener.onSetFinished(mIRequester, resultData);
	}

	/**
	 * POST 失敗コールバック
	 * 
	 * @param responseContent レスポンス値
	 */
	@Override
	public void onRequestFailed(String responseContent)
	{
		System.out.println("Responce : " + responseContent);
		// 通信レスポンス解析
		HashMap<String, String> respMap = super.parseResponse(responseContent);

		DKResponseResult resultData = new DKResponseResult();
		resultData.setResultType(respMap);

		// 独自の[data]を渡す
		mData.fromMap(respMap);
		// On failure the data is the parsed response instead, so the fields a caller gets depend
		// on which path ran.
		resultData.setData(mData);

		mListener.onSetFinished(mIRequester, resultData);
	}
}
