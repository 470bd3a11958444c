/*
 * Lists the timezones and sends the one the user taps to the target node. The list marks either
 * the timezone already held in the date-time data given through setInfo, or, when there is none,
 * the region's default. A tap builds a request map with "dst" and "zone" and sends it through the
 * request manager. The callback is posted to the activity's handler, and only a result of OK moves
 * the check mark and updates the cached date-time data. Other results show an error dialog.
 */
package jp.co.peldarel.wwapp.view.timezone;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.DKNetTimezoneData;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;
import jp.co.peldarel.dknetlib.core.data.DKNetTimezoneInfo;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

public class TimeZoneFragment extends Fragment implements AdapterView.OnItemClickListener{
	MainActivity mActivity;
	// ルートオブジェクト
	LinearLayout mRootView;
	Resources mRes;

	// リストビュー
	ListView mListView;

	// DKNetTimezoneData object manege the timezone list
	private DKNetTimezoneData mTimezoneData;
	// タイムゾーンリストアダプター
	private SettingsEditTimezoneAdapter mSelectAdapter = null;
	// クリックしたリストビュー
	private AdapterView mAdapterView;
	// クリックしたポシション
	private int mPosition;
	// 選択した行の番号
	private int mSelectPosition = 0;

	// 対象ノード
	DKNode mNode;
	// 日時関連のデータオブジェクト
	DKNetFluidData mDateTimeInfoData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		// The activity's flag is set here and read by code elsewhere in the activity.
		mActivity.mIsTimeZoneFrag = true;
		mRes = mActivity.getResources();

		// タイムゾーンデータをDKNetManagerから取得
		mTimezoneData = mActivity.getDKNetManager().getTimezonData();

		// Layoutをxmlから読み込む
		mRootView = (LinearLayout) inflater.inflate(R.layout.time_zone_main_layout, container, false);

		mListView = (ListView) mRootView.findViewById(R.id.time_zone_list);
		mListView.setOnItemClickListener(this);
		// getAdapter reads mDateTimeInfoData, so setInfo has to be called before the view is
		// created, or the region default gets checked instead.
		mListView.setAdapter(getAdapter());

		//ユーザタイトルバー設定
   		mActivity.setActionBarSettings(getString(R.string.select_time_zone_title), 2);
   		setHasOptionsMenu(true);

   		return mRootView;
	}

	/**
	 * Stores the node that requests are sent to and the date-time data that supplies the current
	 * timezone and DST flag. Both may be null; a null node is passed straight on to the request.
	 */
	public void setInfo(DKNode table, DKNetFluidData data) {
		// 対象ノード
		mNode = table;
		// 日時関連のデータオブジェクト
		mDateTimeInfoData = data;
	}

	/**
	 * タイムゾーン表示用アダプター作成
	 * @return アダプター
	 */
	private SettingsEditTimezoneAdapter getAdapter(){
		ArrayList<SettingsEditTimezoneItem> dataList = new ArrayList<SettingsEditTimezoneItem>();

		// The names come from a string array resource, indexed by the same position as
		// mTimezoneData, so the array needs at least mTimezoneData.size() entries.
		String[] timeZoneName = mRes.getStringArray(R.array.time_zone_name_value);


		DKNetTimezoneInfo timezoneInfo = null;
		DKNetFluidData data = mDateTimeInfoData;
		// A timezone of -1 means none is set, so the region's default timezone number is looked up
		// instead.
		if (data != null && data.getTimezone() != -1) {
			timezoneInfo = mTimezoneData.getInfo(mDateTimeInfoData.getTimezone());
		} else {
			timezoneInfo = mTimezoneData.getInfo(mTimezoneData.getDefaultTimezoneNo(mActivity.getDKNetManager().getRegion()));
		}

		for (int i = 0; i < mTimezoneData.size(); i++) {
			boolean isCheck = false;
			// Rows are matched by name, not by number. If more than one name matched, more than
			// one row would be checked.
			if (timezoneInfo != null && timezoneInfo.getName().equals(timeZoneName[i])) {
				isCheck = true;
			}
			dataList.add(new SettingsEditTimezoneItem(i, isCheck, timeZoneName[i]));
		}

		SettingsEditTimezoneAdapter adapter = new SettingsEditTimezoneAdapter(mActivity, R.layout.settings_edit_timezone_item, dataList);

		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The view and position are saved because the asynchronous callback reads them after the
		// request finishes.
		mAdapterView = parent;
		mPosition = position;
		createTimeZoneReqMap();
	}

		private void createTimeZoneReqMap() {
		HashMap<String, String> reqMap = new HashMap<String, String>();
		String key = "";
		String val = "";

		// DST
		key = "dst";
		DKNetFluidData data = mDateTimeInfoData;
		try {
			// The current DST flag is sent back unchanged with the new zone. If no date-time data
			// was set, calling isDst throws NullPointerException, which is caught below so "0" is
			// sent.
			if (data.isDst()) {
				val = "1";
			}else {
				val = "0";
			}
		} catch (NullPointerException e) {

			val = "0";
		}

		reqMap.put(key, val);

		// タイムゾーンデータ作成
		key = "zone";
		// Zones are numbered from 1 on the wire, so position 0 is sent as "1" and position 4 as
		// "5".
		val = String.valueOf(mPosition+1);
		reqMap.put(key, val);

		// タイムゾーンの変更をリクエスト
		setTimeZoneInfo(mNode, reqMap);
	}

	/**
	 * タイムゾーン設定
	 * @param node 対象ノード
	 * @param reqMap リクエストマップ
	 */
	private void setTimeZoneInfo(final DKNode node, HashMap<String, String> reqMap){

		// データ作成
		DKNetData data = new DKNetData();
		data.setType(DataType.DKNetFluid);
		// The string map becomes the payload of a fluid-type data object for a timezone-setting
		// request.
		data.fromMap(reqMap);

		// リクエストパラメーター作成
		DKRequestParam param = new DKRequestParam();
		param.setData(data);
		param.setType(RequestType.DKTimezoneSetting);
		// The listener handles only set completion; the get callback is empty. The request is sent
		// after the listener is attached.
		param.setListener(new IRequestListener() {

			// The result is posted to MainActivity's handler so the adapter and dialogs are
			// changed on that handler's thread.
			@Override
			public void onSetFinished(IRequester requester,final IResponseResult result) {

				// 反映
				MainActivity.mHandler.post(new Runnable() {

					@Override
					public void run() {
						// タイムゾーンの変更に成功したら、チェック表示を更新する
						if(result.getType() == ResultType.OK){
							Log.v("", "set Time zone is OK");
							// The adapter is read back from the clicked list, so it is the same
							// instance whose items were built in getAdapter.
							mSelectAdapter = (SettingsEditTimezoneAdapter)mAdapterView.getAdapter();
							mSelectPosition = mPosition;

							// チェックを一度全て外す
							for (int i=0;i<mSelectAdapter.getCount();i++) {
								// Every check is cleared first so exactly one row ends up checked,
								// even if the earlier name match checked none.
								mSelectAdapter.getItem(i).isCheck = false;
							}
							//クリックしたアイテムにチェックを入れる
							mSelectAdapter.getItem(mPosition).isCheck = true;
							// 画面更新
							mSelectAdapter.notifyDataSetChanged();

							// The cached data gets the same 1-based number that was sent, so a
							// later getAdapter marks the same row.
							if (mDateTimeInfoData != null) {
								mDateTimeInfoData.setTimezone(mSelectPosition+1);
							}
						} else {
							// Failures are split three ways: UNKNOWN shows a communication error,
							// LPW_NG shows an authentication error, and any other non-OK result
							// shows a generic setting error.
							if (result.getType() == ResultType.UNKNOWN) {
								CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(2);
							} else if (result.getType() == ResultType.LPW_NG) {
								CommonDialog.getSharedInstance().showAuthenticateErrorDialog(2);
							}else {
								CommonDialog.getSharedInstance().showSetErrorDialog(2);
							}
						}
					}
				});
			}

			@Override
			public void onGetFinished(IRequester requester,
					IResponseResult result) {

			}
		});

		// リクエスト発行
		mActivity.getDKNetManager().getRequestManager().set(node, param);
	}
}
