/*
 * Fetches the list of devices registered on a remote server and reports each one as a node to a
 * search listener. search sends a GET to the device list path with the login credentials, and the
 * base class then calls onRequestFinished or onRequestFailed on this object. The success handler
 * parses a comma-separated reply, fires onAddDevice once per device entry, and then fires a single
 * onSearchFinished. The ID and password captured in search are copied into each adapter's auth
 * map, so search must run before the reply is handled.
 */
package jp.co.peldarel.dknetlib.dk.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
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
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKNodeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRaDevice;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKServer;
import jp.co.peldarel.dknetlib.dk.data.DKVersionInfo;

public class DKRemoteSearchController extends DKBaseController {
	
	private static final String REQUEST_DEVICE_LIST = "/common/device_list";
	
	/**
	 * Server the list is requested from; its address info Host also becomes the address of every
	 * parsed node.
	 */
	private DKServer mServer;
	
	/**
	 * Receiver of results; cancel sets it to null, and after that no callback fires.
	 */
	private ISearchListener mSearchListener;
	
	/**
	 * Credentials from the last search, copied into each discovered adapter's auth map.
	 */
	private String mID = "";
	
	private String mPW = "";
	
	public DKRemoteSearchController(DKServer info, ISearchListener listener, ISearchFilter filter) {
		this.mServer = info;
		this.mSearchListener = listener;
	}
	
	/**
	 * A null auth sends nothing, and no listener callback follows.
	 */
	public void search(DKLoginInfo auth) {
		if (auth != null) {
			DKRequestParam param = new DKRequestParam();

			DKNetData data = new DKNetData();
			HashMap<String, String> map = new HashMap<String, String>();

			mID = auth.getID();
			mPW = auth.getPW();
			map.put("id", mID);
			map.put("spw", mPW);
			map.put("device", "A");
			
			map.put("device_token", auth.getDeviceToken());

			data.fromMap(map);
			param.setData(data);

			super.get(this.mServer, REQUEST_DEVICE_LIST, param, this);
		}
	}
	
	public void cancel() {
		// Clearing the listener first means a reply that still arrives is parsed but reported to
		// no one.
		this.mSearchListener = null;
		
		final String host = (String) this.mServer.getAddrInfo().get("Host");
		this.mCtrl.shutdown(host);
	}
	
	@Override
	public void onRequestFinished(String data) {
		System.out.println("Remote List : " + data);
		
		SearchResult retDocking = new SearchResult();

		try {
			String[] mDockingSplit;
			
			// Adapterデータリスト分取得
			String[] adapterSplit = data.split(",");
			
			// The reply is a comma-separated list of key=value items: "ret=X,device=a/b" splits
			// into "ret=X" and "device=a/b". Only the keys ret and device are acted on, and such
			// an item must contain '=' or infoSplit[1] is out of bounds.
			for(int adapterListCnt = 0; adapterListCnt < adapterSplit.length; adapterListCnt++) {
				// The -1 limit keeps trailing empty strings, so "device=" yields ["device", ""];
				// the empty check below then skips it instead of indexing past the array.
				String[] infoSplit = adapterSplit[adapterListCnt].split("=", -1);
				
				if (infoSplit[0].equals("ret")) {
					retDocking.setType(ResultType.toType(infoSplit[1]));
				}
				
				if (infoSplit[0].equals("ip")) {
				}
				
				if (infoSplit[0].equals("device")) {

					// アダプタ毎のデバイスリスト
					if (!infoSplit[1].equals("")) {
						
						// １アダプタ分加工
						String[] devicesSplit = infoSplit[1].split("/");
						
						// Devices are separated by '/', so "device=a/b" gives the entries "a" and
						// "b", and each becomes its own node.
						for (int devicesSplitCnt = 0; devicesSplitCnt < devicesSplit.length; devicesSplitCnt++) {
							// １デバイス分加工
							String device = devicesSplit[devicesSplitCnt];
																				
							// Trailing empty fields are kept, and indexes up to 15 are read, so
							// each entry needs at least 16 colon-separated fields.
							mDockingSplit = device.split(":", -1);
							
							DKRegionType dkregiontype = DKRegionType.convert(mDockingSplit[11]);
							DeviceType devicetype = DeviceType.toType(mDockingSplit[3]);
							DeviceSubType devicesubtype = DeviceSubType.None;
							DKAdapterType adoptType = DKAdapterType.toType(mDockingSplit[15]);
							DKVersionInfo verInfo = new DKVersionInfo(mDockingSplit[4]);
							
							HashMap<String, String> authdock = new HashMap<String, String>();
							authdock.put("id", mID);
							authdock.put("spw", mPW);
							// Field 0 is stored as port beside the search credentials in the
							// adapter's auth map.
							authdock.put("port", mDockingSplit[0]);
						
							DKNodeInfo nodeinfo = new DKNodeInfo(mServer.getAddrInfo().get("Host").toString(), NodeType.Adapter, ProtocolType.Peldarel, devicetype, devicesubtype);
							DKAdapterInfo adapterinfo = new DKAdapterInfo(nodeinfo, verInfo, dkregiontype, adoptType, DKAdapterModeType.RUN, true);
							adapterinfo.setAuth(authdock);
							// The lamp flag is true only when field 14 is exactly "1".
							adapterinfo.setAdapterLampEnabled(mDockingSplit[14].equals("1"));
							DKNode node = new DKNode(adapterinfo, ProtocolType.Peldarel);
							
							// device info
							int periodic_pmv_avg = 0;
							int overscttshDmnd = 0;
							int run_mode = 0;
							
							try {
								periodic_pmv_avg = Integer.parseInt(mDockingSplit[7]);
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException");
							}
							
							try {
								run_mode = Integer.parseInt(mDockingSplit[9]);
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException");
							}
							
							try {
								overscttshDmnd = Integer.parseInt(mDockingSplit[6]);
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException");
							}
							
							String device_name = "";
							
							// Field 8 is URL-decoded as UTF-8; if that encoding were unsupported,
							// the name would stay empty.
							try {
								device_name = URLDecoder.decode(mDockingSplit[8], "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							DKDeviceInfo dkdeviceInfo = new DKDeviceInfo("", periodic_pmv_avg, device_name, run_mode, "", "", overscttshDmnd);

							// The device is always created as Aircon, whatever type field 3 gave
							// the adapter.
							DKRaDevice dkdevice = new DKRaDevice(node, DeviceType.Aircon, adapterinfo.getSubType(), dkdeviceInfo);
	
							node.addDevice(dkdevice);
							
							SearchResult ret = new SearchResult();
							ret.setType(ResultType.OK);
							ret.setNode(node);

							// retDocking holds a single node, so after the loop it carries the
							// last device parsed.
							retDocking.setNode(node);

							if(mSearchListener != null) {
								mSearchListener.onAddDevice(ret);
							}

						}
						
					}

				}

			}
			
			// Called once after all items, even when no device was found, with whatever type the
			// ret item set.
			if(mSearchListener != null) {
				mSearchListener.onSearchFinished(retDocking);
			}
			
		} catch (PatternSyntaxException e) {
			System.out.println("##### Error #####");
		}
	}

	@Override
	public void onRequestFailed(String data) {
		// Failure reports only onSearchFinished with NG; no device callbacks are made.
		SearchResult ret = new SearchResult();
		ret.setType(ResultType.NG);
		if(this.mSearchListener != null) {
			this.mSearchListener.onSearchFinished(ret);
		}
	}

}
