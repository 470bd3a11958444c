/*
 * Lists the Wi-Fi networks seen by a DKNode and lets the user pick one, or reuse the current one,
 * before moving on to password input. onCreateView wires touch feedback and clicks, then starts a
 * chain of requests. getWifiSetting reads the node's current SSID and security into mSelectedSSID
 * and mSec, and only then calls getWifiScanResult. That call builds one CreateWifiScanList row per
 * scanned network and records in mIndex which row matches the current SSID. mIsGetFinish, mList
 * and mIndex are shared by these callbacks and the click handlers, and setNode must be called
 * before the view is created because every request and data lookup uses mNode.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class WlanConnectionsFragmentForSTMicro extends Fragment implements View.OnClickListener {
	private DKNetNetworkData mNetNetworkData;
	private MainActivity mActivity;
	private FrameLayout mWifiScan;
	private ScrollView mScrollView;
	private LinearLayout mLinearLayout;
	private DKNode mNode;
	private LayoutInflater mInflater;
	private TextView mSelectedSSID;
	/**
	 * The 1-based position, as text, of the scan entry whose SSID equals the selected SSID; it
	 * stays empty when none matches, and the last match wins when several do.
	 */
	private String mIndex;
	/**
	 * Set to "1" when the current network's security is wep or mixed and "0" otherwise, then
	 * passed on to NetworkPasswordInputFragment.
	 */
	private String mSec;
	/**
	 * Held on the fragment instance, so the rows survive view recreation and onCreateView can show
	 * them again before a new scan arrives.
	 */
	private ArrayList<CreateWifiScanList> mList = new ArrayList<CreateWifiScanList>();
	// Set once the scan result list has been loaded
	private boolean mIsGetFinish = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		View v = inflater.inflate(R.layout.wlan_connections_stmicro , container,
				false);
		mInflater = inflater;
		mSelectedSSID = (TextView) v.findViewById(R.id.selected_ssid);
		mWifiScan = (FrameLayout) v.findViewById(R.id.scan_ssid);
		mWifiScan.setOnClickListener(this);
		mWifiScan.setOnTouchListener(new View.OnTouchListener() {

			// The pressed color is set on DOWN, and the normal color returns on UP, on CANCEL or
			// when the touch leaves the view; returning false lets onClick still fire.
			public boolean onTouch(View v, MotionEvent e) {
				if (!CommonFunction.isInsideOfView(e, v)) {
					mWifiScan.setBackgroundColor(mActivity.getResources().getColor(
							R.color.unit_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					mWifiScan.setBackgroundColor(mActivity.getResources().getColor(
							R.color.unit_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					mWifiScan.setBackgroundColor(mActivity.getResources().getColor(
							R.color.unit_tap_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					mWifiScan.setBackgroundColor(mActivity.getResources().getColor(
							R.color.unit_backgroundColor));
				}
				return false;
			}
		});
		mScrollView = (ScrollView) v.findViewById(R.id.ssid_list);
		mLinearLayout = new LinearLayout(v.getContext());
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mIndex = "";
		
		final FrameLayout currentSSID = (FrameLayout) v.findViewById(R.id.current_ssid);
		currentSSID.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent e) {
				if (!CommonFunction.isInsideOfView(e, v)) {
					currentSSID.setBackgroundColor(getActivity().getResources().getColor(
							R.color.unit_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_CANCEL) {
					currentSSID.setBackgroundColor(getActivity().getResources().getColor(
							R.color.unit_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					currentSSID.setBackgroundColor(getActivity().getResources().getColor(
							R.color.unit_tap_backgroundColor));
				}
				if (e.getAction() == MotionEvent.ACTION_UP) {
					currentSSID.setBackgroundColor(getActivity().getResources().getColor(
							R.color.unit_backgroundColor));
				}
				return false;
			}
		});
		currentSSID.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Taps are ignored until getWifiScanResult has run, so the password screen never
				// receives an index that was set before the scan list was compared with the
				// selected SSID.
				if (mIsGetFinish) {
					initNetworkData();

					// The network data is rebuilt on each tap from the latest cached node info,
					// then handed over together with the SSID, index, node and security flag.
					NetworkPasswordInputFragment tmp = new NetworkPasswordInputFragment();
					tmp.setSsidName(mSelectedSSID.getText().toString());
					tmp.setIndex(mIndex);
					tmp.setNode(mNode);
					tmp.setSecurity(mSec);
					tmp.setNetNetworkData(mNetNetworkData);
					mActivity.moveFragment(tmp);
				}
			}
		});

		// Hide the current SSID entry when the adapter is in AP mode
		try{
			HashMap<String, String> basicInfo = mActivity.getDKNetManager()
				.getDataManager().get(mNode, DataType.DKBasicInfo)
				.toMap();
			String typeAdp = basicInfo.get("adp_mode");
			// If the basic info or adp_mode is missing, the resulting NullPointerException is
			// caught and the entry stays visible.
			if(typeAdp.equals("ap")){
				currentSSID.setVisibility(View.GONE);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}

		// Shows rows from a previous load right away; the requests below replace them once the new
		// scan arrives.
		if(mList.size()!=0){
			addScrollView();
		}
		// Reset so that taps on the current SSID are ignored until the new scan result has been
		// processed.
		mIsGetFinish = false;
		// getWifiSetting itself triggers getWifiScanResult, so the scan list is always matched
		// against the freshly read SSID.
		getWifiSetting();
		getNetworkSetting();
		mActivity.setActionBarSettings(getString(R.string.wlanconn_title), 2);
		return v;
	}

	public void setNode(DKNode node) {
		mNode = node;
	}

	/**
	 * Builds the DKNetNetworkData handed to the password screen from four parts: the chosen index;
	 * a Wi-Fi block with the displayed SSID, the stored key URL-decoded and the security; and IPv4
	 * and proxy blocks copied unchanged from the node's cached DKNetNetworkInfo.
	 */
	private void initNetworkData() {
		mNetNetworkData = new DKNetNetworkData();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("idx", mIndex);
		mNetNetworkData.fromMap(map);

		HashMap<String,String> netInfo = mActivity.getDKNetManager()
				.getDataManager().get(mNode, DataType.DKNetNetworkInfo)
				.toMap();

		HashMap<String,String> netInfoWifi= new HashMap<String,String>();
		netInfoWifi.put("ssid", mSelectedSSID.getText().toString());
		String key = "";
		try {
			// Decoded with UTF-8 URL rules, so "a%20b" becomes "a b"; if decoding throws
			// UnsupportedEncodingException, the key stays empty.
			key = URLDecoder.decode(netInfo.get("key"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		netInfoWifi.put("key", key);
		netInfoWifi.put("security", netInfo.get("security"));
		mNetNetworkData.fromMapWifi(netInfoWifi);

		HashMap<String,String> netInfoIPv4= new HashMap<String,String>();
		netInfoIPv4.put("auto_ip", netInfo.get("auto_ip"));
		netInfoIPv4.put("auto_dns", netInfo.get("auto_dns"));
		netInfoIPv4.put("ipaddr", netInfo.get("ipaddr"));
		netInfoIPv4.put("gateway", netInfo.get("gateway"));
		netInfoIPv4.put("netmask", netInfo.get("netmask"));
		netInfoIPv4.put("dns1", netInfo.get("dns1"));
		netInfoIPv4.put("dns2", netInfo.get("dns2"));
		mNetNetworkData.fromMapIPv4(netInfoIPv4);

		HashMap<String,String> proxy= new HashMap<String,String>();
		proxy.put("use_proxy", netInfo.get("use_proxy"));
		proxy.put("proxy", netInfo.get("proxy"));
		proxy.put("proxy_port", netInfo.get("proxy_port"));
		mNetNetworkData.fromMapProxy(proxy);
	}

	private void getWifiSetting(){
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKWifiSetting);
		param.setListener(new IRequestListener() {

			public void onSetFinished(IRequester requester,
			IResponseResult result) {
			System.out.println("Exception");
		}

		public void onGetFinished (IRequester requester,
		IResponseResult result) {
			System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
			System.out.println("onGetFinished result:" + result.getData().toMap().toString());
			// The result itself is only logged. The view update and the next request run through
			// MainActivity.mHandler, reading the SSID and security from the data manager's cached
			// DKNetNetworkInfo for mNode.
			MainActivity.mHandler.post(new Runnable(){
				public void run() {
					String ssid="";
					String security = "";
					try{
						ssid = mActivity.getDKNetManager()
								.getDataManager()
								.get(mNode, DataType.DKNetNetworkInfo).toMap().get("ssid");
						security = mActivity.getDKNetManager()
								.getDataManager()
								.get(mNode, DataType.DKNetNetworkInfo).toMap().get("security");
					}catch(NullPointerException e){
						e.printStackTrace();
						ssid = "";
					}
					// Only "wep" and "mixed" give "1"; any other value, or a missing one, gives
					// "0".
					if ("wep".equals(security) || "mixed".equals(security)){
						mSec = "1";
					} else {
						mSec = "0";
					}
					mSelectedSSID.setText(ssid);
					// Chained here so that mSelectedSSID already holds the current SSID when the
					// scan entries are matched against it.
					getWifiScanResult();
				}
			});
		}
	});
	mActivity.getDKNetManager().getRequestManager()
		.get(mNode, param);
	}

	private void startWifiScan() {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKWifiSetting);
		param.setListener(new IRequestListener() {
			public void onSetFinished(IRequester requester,
					IResponseResult result) {
				System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
				System.out.println("onGetFinished result:" + result.getData().toMap().toString());
				try {
					Thread.sleep(50000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			public void onGetFinished(IRequester requester, IResponseResult result) {
				System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
				System.out.println("onGetFinished result:" + result.getData().toMap().toString());
			}
		});
		// The set request carries an empty DKWifiSetting payload.
		DKNetData netData = new DKNetData();
		netData.setType(DataType.DKWifiSetting);
		param.setData(netData);
		mActivity.getDKNetManager().getRequestManager().set(mNode, param);
	}

	private void addScrollView() {
		// Both containers are emptied and each row is detached from any old parent first, because
		// Android throws IllegalStateException when adding a view that already has a parent; this
		// matters after onCreateView replaces mLinearLayout.
		mLinearLayout.removeAllViews();
		mScrollView.removeAllViews();
		for (CreateWifiScanList list : mList) {
			list.removeFromParent();
			mLinearLayout.addView(list.getListLayout());
		}
		mScrollView.addView(mLinearLayout);
	}

	private void getWifiScanResult() {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKWifiScanResult);
		param.setListener(new IRequestListener() {
			public void onSetFinished(IRequester requester,
					IResponseResult result) {
			}

			public void onGetFinished(IRequester requester,
					IResponseResult result) {
				MainActivity.mHandler.post(new Runnable() {
					public void run() {

						// The list is rebuilt from scratch on each result, so repeated loads do
						// not duplicate rows.
						mList.clear();
						int max_cnt = 0;
						try{
							// The entry count comes from key cnt. A missing node, map or value, or
							// a non-numeric value, leaves it at 0, which gives an empty list that
							// still counts as loaded.
							max_cnt = Integer.parseInt(mActivity.getDKNetManager()
							.getDataManager()
							.get(mNode, DataType.DKNetNetworkInfo).toMap().get("cnt"));
						}catch(NullPointerException e){
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// Entries are numbered from 1. With cnt "3", keys ssid1 to ssid3, sec1 to
						// sec3 and radio1 to radio3 are read, and the rows get indexes "1" to "3".
						for (int i = 1; i <= max_cnt; i++) {
							String ssid = "";
							String sec = "";
							// Kept as -100 when radio<i> is absent or not a number, since
							// Integer.parseInt throws NumberFormatException for both.
							int rssi_dbm = -100;
							try{
								ssid = mActivity.getDKNetManager()
								.getDataManager()
								.get(mNode, DataType.DKNetNetworkInfo)
								.toMap().get("ssid"+i);
								sec = mActivity.getDKNetManager()
								.getDataManager()
								.get(mNode, DataType.DKNetNetworkInfo)
								.toMap().get("sec"+i);

								try{
									rssi_dbm = Integer.parseInt(mActivity.getDKNetManager()
										.getDataManager()
										.get(mNode, DataType.DKNetNetworkInfo)
										.toMap().get("radio"+i));
								}catch(NumberFormatException e){
									e.printStackTrace();
								}
							}catch(NullPointerException e){
								e.printStackTrace();
							}

							try {
								// Decoded before it is compared with the displayed SSID and shown
								// in the row.
								ssid = URLDecoder.decode(ssid,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

							if(mSelectedSSID.getText().toString().equals(ssid)){
								// Remember the index of the scanned entry matching the selected SSID
								mIndex = String.valueOf(i);
							}

							CreateWifiScanList wParents = new CreateWifiScanList(mInflater, ssid,
									sec, rssi_dbm, String.valueOf(i), mNode, mActivity);
							mList.add(wParents);
						}
						// Set before addScrollView so that taps on the current SSID are accepted
						// from this point on.
						mIsGetFinish = true;
						addScrollView();
					}
				});
			}
		});
		mActivity.getDKNetManager().getRequestManager().get(mNode, param);
	}

	/**
	 * Requests DKNetworkSetting for mNode; the response type is only logged, and nothing here
	 * waits for the response.
	 */
	private void getNetworkSetting(){
		System.out.println("DEBUG");
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKNetworkSetting);
		param.setListener(new IRequestListener() {
			public void onSetFinished(IRequester requester,
					IResponseResult result) {
			}

			public void onGetFinished(IRequester requester,
					IResponseResult result) {
				System.out.println("DEBUG : Result = " +  result.getType());
			}
		});
		mActivity.getDKNetManager().getRequestManager().get(mNode, param);
	}

	public void onClick(View v) {
		if(v == mWifiScan){

			// The scan request is sent, and the screen switches at once to ScanSSIDSU12, named
			// after the unit, without waiting for the set to finish.
			startWifiScan();

			ScanSSIDSU12 tmp = new ScanSSIDSU12();
			tmp.setName(CommonFunction.getUnitName(mNode));
			mActivity.moveFragment(tmp);
		}
	}
}
