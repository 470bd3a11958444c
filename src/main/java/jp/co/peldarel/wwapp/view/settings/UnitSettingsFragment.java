/*
 * Builds the settings screen for one adapter node and routes the user from it to related setting
 * screens. onCreateView reads the node's info, its auth info, the data manager's basic info and
 * the remote-control params for the node's first device, then fills the labels and hides rows that
 * do not apply. setNode must be called first, because onCreateView uses mNode throughout. onClick
 * hands the same node to a child fragment and pushes it through the activity. onCheckedChanged
 * sends an LED setting request, and the switch snaps back to the cached lamp state if the request
 * does not succeed.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.setupwizard.WlanConnectionsFragmentForSTMicro;

/**
 * ユニット設定フラグメント
 */
public class UnitSettingsFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/** Main Activity */
	private MainActivity mActivity;
	/** DkNet data manager*/
	private DataManager mDataManager;
	/** DkNet Node */
	private DKNode mNode;
	/** モデル名 */
	private TextView mModel;
	/** LED設定 */
	private SwitchCompat mLED;
	/** Net Node Name */
	private TextView mAdapter;
	/** FW Ver */
	private TextView mFW;
	/** IP */
	private TextView mIP;
	/** MAC */
	private TextView mMAC;
	/** 外出時設定 */
	private LinearLayout mOutOfHome_Setting;
	/**個人設定*/
	private LinearLayout personalise_setting;
	/**家庭外の状態*/
	private TextView mOutOfHomeText;
	/** WiFi接続 */
	private TextView mConnect;
	/** WiFi接続設定（通常用） */
	private LinearLayout mWlanConnections;
	/** 接続設定 */
	private LinearLayout mConnection;
	/** 時間設定 */
	private LinearLayout mTime;

	/**
	 * These rows, with the connection and time rows, are hidden in onCreateView when the node is
	 * remote.
	 */
	private LinearLayout mAdapterNetwork;
	private LinearLayout mMacLayout;
	private LinearLayout mIpLayout;
	/** 家庭外の状態(ON,OFF) */
	private boolean mIsHomeState = false;

	/**
	 * NetNodeの設定
	 * 
	 * @param node
	 *            NetNode
	 */
	public void setNode(DKNode node) {
		// Every handler in this fragment reads this node, so it has to be set before the view is
		// created.
		mNode = node;
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These hold the auth values "id" and "apw". Out-of-home shows ON only when both are
		// non-null and non-empty.
		String LpwPass;
		String LpwMode;


		View view = inflater.inflate(R.layout.unit_settings_layout, container,
				false);

		// The cast fails unless the host activity is MainActivity.
		mActivity = ((MainActivity) getActivity());
		mDataManager = mActivity.getDKNetManager().getDataManager();

		// モデル名
		mModel = (TextView) view.findViewById(R.id.modelName);
		// TODO:よく判らないので適当なモノを入れておく
		mModel.setText("SampleName");

		// WiFi接続の文字列設定
		mConnect = (TextView) view.findViewById(R.id.connections);

		// Adapter kinds other than these three keep the label text that comes from the layout.
		switch (mNode.getInfo().getAdapterKind()) {
		case STMicroWirelss:
		case GainSpan:
			mConnect.setText(getString(R.string.unitsettings_items_wlan_connections));
			break;
		case STMicroWired:
			mConnect.setText(getString(R.string.wording_none));
			break;
		default:
			break;
		}

		// WiFi接続画面へ遷移
		mConnection = (LinearLayout) view.findViewById(R.id.connectionLayout);
		mConnection.setOnClickListener(this);

		// LED設定
		mLED = (SwitchCompat) view.findViewById(R.id.isLed);

		// The initial state is set before the listener is attached, so filling in the switch does
		// not send an LED request.
		if (mNode.getInfo().isAdapterLampEnabled()) {
			mLED.setChecked(true);
		} else {
			mLED.setChecked(false);
		}
		mLED.setOnCheckedChangeListener(this);

		mAdapterNetwork = (LinearLayout) view.findViewById(R.id.adapter_network);
		mOutOfHome_Setting = (LinearLayout) view
				.findViewById(R.id.out_of_home_layout);
		mOutOfHome_Setting.setOnClickListener(this);

		mWlanConnections = (LinearLayout) view
				.findViewById(R.id.wlan_connections);
		mWlanConnections.setOnClickListener(this);

		// STMicro無線アダプタのAPモードでない場合、表示しない
		if (mNode.getInfo().getAdapterKind() != DKAdapterType.STMicroWirelss
				|| mNode.getInfo().isAccessPointMode() != true) {
			// The row stays visible only for an STMicro wireless adapter that is in access-point
			// mode. Any other adapter kind, or station mode, hides it.
			mWlanConnections.setVisibility(View.GONE);
		}


		// 時間設定画面へ遷移
		mTime = (LinearLayout) view.findViewById(R.id.timeLayout);
		mTime.setOnClickListener(this);

		// ネットワークName
		mAdapter = (TextView) view.findViewById(R.id.adapterName);
		// TODO:よく判らないので適当なモノを入れておく
		mAdapter.setText("SampleName");

		// ファームウェアVersion
		mFW = (TextView) view.findViewById(R.id.firmwareVersion);
		mFW.setText(mNode.getInfo().getVersion());

		// IPアドレス
		mIpLayout = (LinearLayout)view.findViewById(R.id.ipaddrLayout);
		mIP = (TextView) view.findViewById(R.id.ipAddress);
		// If a NullPointerException is thrown while reading the address, the field is left empty.
		try {
			mIP.setText(mNode.getInfo().getAddr());
		} catch (NullPointerException e) {
			mIP.setText("");
		}

		// MACアドレス
		mMacLayout = (LinearLayout)view.findViewById(R.id.macLayout);
		mMAC = (TextView) view.findViewById(R.id.macAddress);
		try {
			// The stored basic info's "mac" string is shown with colons. A missing entry or a
			// missing "mac" key throws NullPointerException (including from the StringBuilder
			// constructor), which blanks the field.
			Map<?, ?> basicMap = mDataManager.get(mNode, DataType.DKBasicInfo).toMap();
			String macAddrString = (String)basicMap.get("mac");

			StringBuilder sb = new StringBuilder(macAddrString);
			// count is the number of separators, and they are inserted from the right so the lower
			// indexes still point at the original characters. For example, "a1b2c3d4e5f6" (length
			// 12) gives count 5, inserts at 10, 8, 6, 4 and 2, and becomes "a1:b2:c3:d4:e5:f6". A
			// string of 2 or fewer characters gets no separator.
			int count = (sb.length() / 2) - 1;

			// 2桁ごとに区切り文字を挿入する
			while (count > 0) {
				int index = (count * 2);
				sb.insert(index, ":");
				count--;
			}

			mMAC.setText(sb.toString());
		} catch (NullPointerException e) {
			mMAC.setText("");
		}

		// アクションバーの設定
		mActivity.setActionBarSettings(getString(R.string.unit_settings_title),
				2);

		mOutOfHomeText = (TextView) view.findViewById(R.id.out_of_home_state);

		// A null auth map is logged and treated as an empty value, which leads to the OFF state.
		try {
			LpwPass = (String) mNode.getAuthInfo().get("id");
		} catch (NullPointerException e){
			Log.e("",e.toString());
			LpwPass = "";
		}

		try {
			LpwMode = (String) mNode.getAuthInfo().get("apw");
		} catch (NullPointerException e){
			Log.e("",e.toString());
			LpwMode = "";
		}

		// 取得に失敗した場合に未設定状態（OFF）を設定する
		if(LpwPass == null
				|| LpwPass.equals("")
				|| LpwMode == null
				|| LpwMode.equals("")){
			// 未設定状態
			mIsHomeState = false;
		} else {
			// 既に設定状態
			mIsHomeState = true;
		}

		// mIsHomeState is only used to pick the label text here.
		if (mIsHomeState) {
			mOutOfHomeText.setText(getString(R.string.common_on));
		} else {
			mOutOfHomeText.setText(getString(R.string.common_off));
		}

		// Reads the RA parameters for the node's first device. The result is used directly by
		// hasClean below.
		DKNetRaParam ra = (DKNetRaParam) mActivity.getDKNetManager().getParamManager()
				.getRa((IDevice) mNode.getDevice().get(0));

		personalise_setting = (LinearLayout) view
				.findViewById(R.id.personalise_setting);
		personalise_setting.setOnClickListener(this);

		// The personalise row appears only when the RA parameters report hasClean.
		if (ra.hasClean()) {
			personalise_setting.setVisibility(View.VISIBLE);
		}else {
			personalise_setting.setVisibility(View.GONE);
		}

		//remoteではないかどうかのチェックをする
		if (mNode.isRemote()) {
			//接続設定を省く
			mAdapterNetwork.setVisibility(View.GONE);
			// For a remote node this hides network, connection, time, IP and MAC. The WLAN and
			// personalise rows keep the visibility already chosen above.
			mConnection.setVisibility(View.GONE);

			// 時間設定を省く
			mTime.setVisibility(View.GONE);

			//IP,Macを省く
			mIpLayout.setVisibility(View.GONE);
			mMacLayout.setVisibility(View.GONE);
		}
		//日時情報の取得
		getTimezoneInfo(mNode);

		//サポートを設定
		LinearLayout supportLayout = (LinearLayout) view.findViewById(R.id.support);
		// The support and manual rows open screens that do not need the node.
		supportLayout.setOnClickListener(this);

		//取扱説明書を設定
		LinearLayout manualLayout = (LinearLayout) view.findViewById(R.id.manual);
		manualLayout.setOnClickListener(this);


		return view;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		// Every destination except support and manual receives mNode before moveFragment pushes
		// it.
		switch (v.getId()) {
		case R.id.support:
			SupportFragment supportFragment = new SupportFragment();
			mActivity.moveFragment(supportFragment);
			break;
		case R.id.manual:
			String url = "https://vendor.example/ra/manual/caozuozhinan.pdf";
			Intent intent = new Intent(Intent.ACTION_VIEW,  
	                   Uri.parse(url));  
			// Opens the manual URL in whichever app handles ACTION_VIEW. startActivity throws
			// ActivityNotFoundException if no app does.
			startActivity(intent);
			break;
		// 外出時設定
		case R.id.out_of_home_layout:
			OutOfHomeSettingsFragment outOfhomeFragment = new OutOfHomeSettingsFragment();
			outOfhomeFragment.setNode(mNode);
			mActivity.moveFragment(outOfhomeFragment);
			break;
		// 個人設定
		case R.id.personalise_setting:
			PersonaliseSettingFragment personaliseSettingFragment = new PersonaliseSettingFragment();
			personaliseSettingFragment.setNode(mNode);
			mActivity.moveFragment(personaliseSettingFragment);
			break;
		// WiFi接続画面へ遷移
		case R.id.connectionLayout:
			ConnectionTest connect = new ConnectionTest();
			connect.setNode(mNode);
			mActivity.moveFragment(connect);
			break;
		// 時間設定画面へ遷移
		case R.id.timeLayout:
			TimeSettings ts = new TimeSettings();
			ts.setInfo(mNode);
			mActivity.moveFragment(ts);
			break;
		case R.id.wlan_connections:
			WlanConnectionsFragmentForSTMicro wlanConnectionsFragment = new WlanConnectionsFragmentForSTMicro();
			wlanConnectionsFragment.setNode(mNode);
			mActivity.moveFragment(wlanConnectionsFragment);
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		DKRequestParam param = new DKRequestParam();
		DKNetData data = new DKNetData();
		HashMap<String, String> map = new HashMap<String, String>();
		
		// The request carries the single key "led" with "1" for on and "0" for off.
		map.put("led", isChecked ? "1" : "0");

		param.setKey("led");
		data.fromMap(map);
		param.setData(data);
		param.setType(RequestType.DKLedSetting);
		param.setListener(new IRequestListener() {
			/** {@inheritDoc} */
			@Override
			public void onGetFinished(IRequester request, IResponseResult result) {
				Log.e(this.getClass().getName(), "ERROR - onGetFinished");
			}

			/** {@inheritDoc} */
			@Override
			public void onSetFinished(IRequester request, final IResponseResult result) {
				// The result handling is posted to the main handler because it touches the switch
				// and shows dialogs.
				MainActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						// On any result other than OK, the switch returns to the cached lamp
						// state. The listener is detached first so that this reset does not send
						// another request.
						if (result.getType() != ResultType.OK) {
							mLED.setOnCheckedChangeListener(null);
							mLED.setChecked(mNode.getInfo().isAdapterLampEnabled());
							mLED.setOnCheckedChangeListener(UnitSettingsFragment.this);
						}
						if (result.getType() == ResultType.OK) {
							Log.v("", "set LED OK");
							// The cached state changes only on OK, so later reverts restore the
							// last value the adapter accepted.
							mNode.getInfo().setAdapterLampEnabled(isChecked);
						} else if (result.getType() == ResultType.UNKNOWN) {
							// UNKNOWN is reported as a communication error with the server for
							// remote nodes, and with the adapter otherwise.
							if(mNode.isRemote()){
								CommonDialog.getSharedInstance().showComErrorWithServerDialog(2);
							} else {
								CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(2);
							}
							return;
						} else if (result.getType() == ResultType.LPW_NG) {
							CommonDialog.getSharedInstance().showAuthenticateErrorDialog(2);
						} else {
							CommonDialog.getSharedInstance().showSetErrorDialog(2);
						}
					}
				});
			}
		});
		// The request runs asynchronously. The switch already shows the new state until the
		// listener's result arrives.
		mActivity.getDKNetManager().getRequestManager().set(mNode, param);
	}

	/**
	 * 日時情報を取得する
	 *
	 * @param node
	 */
	private void getTimezoneInfo(final INode node) {
		// The request is sent only for a local DKNode whose lock is disabled. Its response is only
		// logged and nothing on screen uses it.
		if ((node.isRemote() == false) && (node instanceof DKNode)) {
			DKNode dkNode = (DKNode)node;

			//ロックがかかっている場合は取得しない
			if (dkNode.getInfo().isLockEnabled() == false) {
				DKRequestParam param = new DKRequestParam();
				param.setType(RequestType.DKDateTimeInfo);
				param.setListener(new IRequestListener() {
					/** {@inheritDoc} */
					@Override
					public void onGetFinished(IRequester request, final IResponseResult result) {
						System.out.println("getDataTimeInfo RESULT : "+result.getType());
						Log.d("#getDataTimeInfo ", String.valueOf(request.getAddrInfo()));
						Log.d("#getDataTimeInfo ", String.valueOf(result.getType()));
						Log.d("#getDataTimeInfo ", result.getData().toMap().toString());
					}

					/** {@inheritDoc} */
					@Override
					public void onSetFinished(IRequester request, IResponseResult result) {
						//取得なのでセットは受け取らない
					}
				});
				DKNetData data = new DKNetData();
				data.setType(DataType.DKDateTimeInfo);
				param.setData(data);
				mActivity.getDKNetManager().getRequestManager().get(node, param);
			}
		}
	}

}
