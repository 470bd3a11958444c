/*
 * Finds air-conditioner adapters on the local network by running the shared UDP broadcast search
 * and turning each reply into a node that holds one device. Each key=value map from the UDP
 * controller becomes adapter info (region, version, kind, mode, lock, lamp, group, holiday and
 * auth) plus device info. The node is then checked against the filter, added to the running result
 * and passed to the listener through onAddDevice. search must run before any callback, because it
 * creates mResultAll, which the completion and failure callbacks mark OK or NG before handing it
 * to onSearchFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.udp;

import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.SearchResult;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterInfo;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterModeType;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterType;
import jp.co.peldarel.dknetlib.dk.data.DKDeviceInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKNodeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRaDevice;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.dknetlib.dk.data.DKVersionInfo;

/**
 * We provide the function of acquisition functions of air conditioning equipment of DK of local.<br> 
 *
 */
public class DKLocalSearchController
		implements IDKUdpListener {
	
	/**
	 * Called for every reply without a null check, so it must be non-null.
	 */
	private ISearchFilter mSearchFilter;
	private ISearchListener mSearchListener;
	
	/**
	 * Shared singleton holding a single task, so a search or cancel from any instance stops a
	 * search started by another.
	 */
	private DKUdpController mUdpCtrl;
	/**
	 * Collects the accepted nodes of one search; replaced by each search call.
	 */
	private SearchResult mResultAll;
	
	public DKLocalSearchController(ISearchListener listener, ISearchFilter filter) {
		
		mUdpCtrl = DKUdpController.getSharedInstance();
		mSearchListener = listener;
		mSearchFilter = filter;
		
	}
	
	/* (非 Javadoc)
	 * search
	 */
	public void search() {
		mResultAll = new SearchResult();
		// Registers this object as the UDP listener, so onDataReceived runs once for each newly
		// answering IP.
		mUdpCtrl.search(this);
	}
	
	/* (非 Javadoc)
	 * cancel
	 */
	public void cancel() {
		mUdpCtrl.cancelSendReceive();
	}
	
	//////////////////////////////////////// UDPLister
	// Callback onDataReceived
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.udp.IDKUdpListener#onDataReceived(java.util.HashMap)
	 */
	@Override
	public void onDataReceived(HashMap<String, String> data) {
		
		// A reply without "reg" gets whatever region DKRegionType.convert returns for the string
		// "default".
		DKRegionType reg = (data.containsKey("reg")) ?(DKRegionType.convert(this.getWithoutNull(data, "reg"))) : (DKRegionType.convert("default"));
		DeviceType type = DeviceType.toType(this.getWithoutNull(data, "type"));
		DeviceSubType subType = (data.containsKey("subtype")) ? (DeviceSubType.toType(this.getWithoutNull(data, "subtype"))) : (DeviceSubType.Unknown);
		
		DKVersionInfo ver = new DKVersionInfo(this.getWithoutNull(data, "ver"));
		
		// ver_1_2_2以上判定
		DKAdapterType adpType = DKAdapterType.GainSpan;
		if (data.containsKey("adp_kind")) {
			adpType = DKAdapterType.toType((this.getWithoutNull(data, "adp_kind")));
		} else if (!data.containsKey("adp_kind")&&!ver.checkHigher("1_2_2")) {
			adpType = DKAdapterType.GainSpan;
		} else {
			adpType = DKAdapterType.Others;
		}
		// api_port, when present, becomes a ":port" suffix on the node id, so ip A with api_port
		// 8080 gives id A:8080; otherwise the id is the bare IP.
		String port = (data.containsKey("api_port")) ? (":" + this.getWithoutNull(data, "api_port")) : ("");
		String ip = this.getWithoutNull(data, "ip");
		
		// Any adp_mode value other than "run" counts as AP. Without adp_mode, only the
		// STMicroWirelss kind infers its mode, and every other kind stays Unknown.
		DKAdapterModeType adpMode = DKAdapterModeType.Unknown;
		if (data.containsKey("adp_mode")) {
			String mode = this.getWithoutNull(data, "adp_mode");
			if (mode.equals("run")) {
				adpMode = DKAdapterModeType.RUN;
			} else {
				adpMode = DKAdapterModeType.AP;
			}
		} else {
			if (adpType == DKAdapterType.STMicroWirelss) {
				String apIp = "192.168.0.100";
				// That kind is taken to be in AP mode only when it answers from the fixed address
				// in apIp.
				adpMode = (ip.equals(apIp)) ? (DKAdapterModeType.AP) : (DKAdapterModeType.RUN);
			}
		}
		String id = ip + port;
		DKNodeInfo nodeInfo = new DKNodeInfo(id, NodeType.Adapter, ProtocolType.Peldarel, type, subType);
		DKAdapterInfo adapterInfo = new DKAdapterInfo(nodeInfo, ver, reg, adpType, adpMode, false);
		
		if (data.containsKey("lpw_flag")) {
			String pwFlag = this.getWithoutNull(data, "lpw_flag");
			adapterInfo.setLockEnabled(pwFlag.equals("1"));
		}
		if (data.containsKey("led")) {
			String led = this.getWithoutNull(data, "led");
			adapterInfo.setAdapterLampEnabled(led.equals("1"));
		}
		// Missing auth keys become empty strings through getWithoutNull.
		String authID = this.getWithoutNull(data, "id");
		String authPwd = this.getWithoutNull(data, "pw");
		String authPort = this.getWithoutNull(data, "port");
		HashMap<String, String> authInfo = new HashMap<String, String>();
		authInfo.put("id", authID);
		// The reply's "pw" is stored under "apw", and "lpw" is always left blank here.
		authInfo.put("apw", authPwd);
		authInfo.put("port", authPort);
		authInfo.put("lpw", "");
		adapterInfo.setAuth(authInfo);
		
		DKNode node = new DKNode(adapterInfo, ProtocolType.Peldarel);
		
		// name and grp_name are URL-decoded as UTF-8; a decode error is logged and leaves the
		// empty default.
		String friendlyName = "";
		try {
			friendlyName = URLDecoder.decode(this.getWithoutNull(data, "name"), "UTF-8");
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		// location, icon and err stay 0 when absent or not numeric, because parseInt throws on the
		// empty string that getWithoutNull returns.
		int location = 0;
		try {
			location = Integer.parseInt(this.getWithoutNull(data, "location"));
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		int icon = 0;
		try {
			icon = Integer.parseInt(this.getWithoutNull(data, "icon"));
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		int error = 0;
		try {
			error = Integer.parseInt(this.getWithoutNull(data, "err"));
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		// Only the exact value "1" enables grouping; a missing key gives "" and so false.
		boolean enableGroup = this.getWithoutNull(data, "en_grp").equals("1");
		adapterInfo.setGroupEnable(enableGroup);
		
		String groupName = "";
		try {
			groupName = URLDecoder.decode(this.getWithoutNull(data, "grp_name"), "UTF-8");
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		// A group name is kept only while grouping is enabled.
		if (groupName == null || !enableGroup) {
			groupName = "";
		}
		
		if (data.containsKey("en_hol")) {
			adapterInfo.setHoliday(this.getWithoutNull(data, "en_hol").equals("1"));
		}
		
		DKDeviceInfo deviceInfo = new DKDeviceInfo("", location, friendlyName, icon, groupName, "", error);
		// The device type is fixed to Aircon whatever "type" reported; the subtype comes from the
		// adapter info.
		DKRaDevice rawDevice = new DKRaDevice(node, DeviceType.Aircon, adapterInfo.getSubType(), deviceInfo);
		
		// DataとAdapterの取り込み
		rawDevice.getData().setType(DataType.DKBasicInfo);
		// The whole reply map, including the added "ip" entry, is loaded as basic info.
		rawDevice.getData().fromMap(data);
		
		// Adapterにデバイスの追加
		node.addDevice(rawDevice);
		
		SearchResult result = new SearchResult();
		result.setType(ResultType.OK);
		result.setNode(node);
		
		// フィルター
		if (!mSearchFilter.isAccept(node)) {
			return;
		}
		mResultAll.setNode(node);
		
		if (mSearchListener != null) {
			mSearchListener.onAddDevice(result);
		}
	}
	
	/**
	 * Returns "" for a missing key or a null value, so callers can call equals directly; the catch
	 * also covers a null map.
	 */
	private String getWithoutNull(HashMap<String, String> map, String key) {
		
		String rtrn = "";
		try {
			rtrn = map.get(key);
		} catch (NullPointerException e) {}
		
		if (rtrn != null) {
			return rtrn;
		} else {
			return "";
		}
	}
	
	// 処理完了
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.udp.IDKUdpListener#onRequestFinished()
	 */
	@Override
	public void onRequestFinished() {
		
		// Reports every accepted node gathered since search, even after a failure callback earlier
		// in the same task.
		mResultAll.setType(ResultType.OK);
		if (mSearchListener != null) {
			mSearchListener.onSearchFinished(mResultAll);
		}
	}
	
	// 処理失敗
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.udp.IDKUdpListener#onRequestFailed()
	 */
	@Override
	public void onRequestFailed() {
		
		mResultAll.setType(ResultType.NG);
		if (mSearchListener != null) {
			mSearchListener.onSearchFinished(mResultAll);
		}
	}
}
