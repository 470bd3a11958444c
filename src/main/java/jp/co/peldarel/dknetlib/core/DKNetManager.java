/*
 * Shared hub that builds the networking managers and holds the user's settings. The constructor
 * reads the saved region from the "wwapp" preferences, builds a search filter and servers for that
 * region, and under a static lock creates the request, data, param, device and version-check
 * managers, giving the DataManager to the others. Because the managers are static, constructing
 * another instance replaces them for every holder. Region, demo and login changes rebuild servers
 * or clear cached device nodes, and demo mode sends login info to DKDemoInfo. The per-node helpers
 * read data cached in DataManager to decide on firmware updates and to send checksum, date-time
 * and timezone requests.
 */
package jp.co.peldarel.dknetlib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.dknetlib.VersionCheckManager;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFixedData;
import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.TemperatureUnitType;
import jp.co.peldarel.dknetlib.dk.data.DKCommonInfo;
import jp.co.peldarel.dknetlib.dk.data.DKDemoInfo;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKServer;
import jp.co.peldarel.dknetlib.dk.data.DKServerInfo;
import jp.co.peldarel.dknetlib.dk.net.DKSearchFilter;

/**
 * DKNetManager Class
 * 
 */
public class DKNetManager {
	/** Shared context */
	private Context mContext;
	/** SharedPreferences */
	private SharedPreferences mPrefs;
	/** DKCommonInfo */
	private DKCommonInfo mInfo;
	/** DKDemoInfo */
	private DKDemoInfo mDemoInfo;
	/** DKRegionType */
	private DKRegionType mRegion;
	/** DKNetTimezoneData */
	private DKNetTimezoneData mTimezone;
	/** Object */
	private static final Object lock = new Object();

	/** DKNetManager */
	private static DKNetManager mSharedInstance;
	/**
	 * These are static and shared by all instances; each constructor call replaces all five.
	 */
	private static RequestManager mRequestManager;
	private static DataManager mDataManager;
	private static ParamManager mParamManager;
	private static DeviceManager mDeviceManager;
	private static VersionCheckManager mVersionCheckManager;

	/** Flat to remove lpw */
	private boolean mIsRemoveLpw = true;

	/**
	 * DKNetManager
	 * 
	 * @param context
	 *            Context
	 */
	public DKNetManager(Context context) {
		this.mContext = context;
		// Private preferences file holding the saved "region" key, written by save and read by
		// load.
		mPrefs = context.getSharedPreferences("wwapp", Context.MODE_PRIVATE);
		mInfo = new DKCommonInfo(context);
		mDemoInfo = new DKDemoInfo();
		mTimezone = new DKNetTimezoneData(context);

		// Must run before the servers and filter are built, because it sets mRegion, which they
		// take as input.
		load();
		
		DKSearchFilter filter = new DKSearchFilter(mRegion);
		DKServerInfo info = new DKServerInfo(mRegion, true);
		DKServer server = new DKServer(info, ProtocolType.Peldarel);
		
		DKServerInfo adapterInfo = new DKServerInfo(mRegion, true, true);
		DKServer adapterCheckServer = new DKServer(adapterInfo,ProtocolType.Peldarel);

		// The five managers are created and wired together inside one block on the static lock.
		synchronized (lock) {
			mRequestManager = new RequestManager(mContext, server);
			mDataManager = new DataManager();
			mParamManager = new ParamManager();
			mDeviceManager = new DeviceManager(filter, server);
			mVersionCheckManager = new VersionCheckManager(adapterCheckServer);
			
			// RequestManager and DeviceManager receive the DataManager through static setters,
			// while ParamManager receives it on its instance, so all three share the same
			// DataManager.
			RequestManager.setDataManager(mDataManager);
			mParamManager.setDataManager(mDataManager);
			DeviceManager.setDataManager(mDataManager);
		}
	}

	/**
	 * Get Shared Instance
	 * 
	 * @return DKNetManager
	 */
	public static synchronized DKNetManager getSharedInstance() {
		// Returns null until getSharedInstance(Context) has created the instance.
		return mSharedInstance;
	}

	/**
	 * Get Shared Instance
	 * 
	 * @param context
	 *            Context
	 * @return DKNetManager
	 */
	public static synchronized DKNetManager getSharedInstance(Context context) {
		// Creates the instance lazily on first call; on later calls the context argument is
		// ignored.
		if (mSharedInstance == null) {
			mSharedInstance = new DKNetManager(context);
		}
		return mSharedInstance;
	}

	/**
	 * Get Data Manager
	 * 
	 * @return DataManager
	 */
	public DataManager getDataManager() {
		return mDataManager;
	}

	/**
	 * Get Device Manager
	 * 
	 * @return DeviceManager
	 */
	public DeviceManager getDeviceManager() {
		return mDeviceManager;
	}

	/**
	 * Get Param Manager
	 * 
	 * @return ParamManager
	 */
	public ParamManager getParamManager() {
		return mParamManager;
	}

	/**
	 * Get Request Manager
	 * 
	 * @return RequestManager
	 */
	public RequestManager getRequestManager() {
		return mRequestManager;
	}

	/**
	 * Get Version Check Manager
	 * 
	 * @return VersionCheckManager
	 */
	public VersionCheckManager getVersionCheckManager()
	{
		return mVersionCheckManager;
	}

	/**
	 * get Timezone data
	 * 
	 * @return DKNetTimezoneData
	 */
	public DKNetTimezoneData getTimezonData() {
		return mTimezone;
	}

	/**
	 * Save data
	 */
	public void save() {
		SharedPreferences.Editor editor = mPrefs.edit();
		// The region's toString is stored and load turns it back with DKRegionType.convert.
		// mRegion must be non-null here.
		editor.putString("region", mRegion.toString());
		// apply writes asynchronously, so the preference may not be on disk yet when save returns.
		editor.apply();

		mInfo.save();
	}

	/**
	 * Load data
	 */
	public void load() {
		// Falls back to "cn" when no region has been saved yet.
		mRegion = DKRegionType.convert(mPrefs.getString("region", "cn"));
		mInfo.load();
	}

	/**
	 * delete data
	 */
	public void delete() {
		// Clears only the common info; the saved region stays.
		mInfo.delete();
	}

	/**
	 * get region
	 * 
	 * @return DKRegionType
	 */
	public DKRegionType getRegion() {
		return mRegion;
	}

	/**
	 * set Region
	 * 
	 * @param region
	 *            DKRegionType
	 */
	public void setRegion(DKRegionType region) {
		mRegion = region;
		// A region change resets the demo info. The new region is not persisted until save is
		// called.
		mDemoInfo.init();

		DKSearchFilter filter = new DKSearchFilter(mRegion);
		// The request and device servers are rebuilt here with the flag false, where the
		// constructor passes true. The version-check server is not rebuilt.
		DKServerInfo info = new DKServerInfo(mRegion,false);
		DKServer server = new DKServer(info, ProtocolType.Peldarel);
		mRequestManager.updateServerNode(server);
		mDeviceManager.updateFilter(filter);
		mDeviceManager.updateServer(server);
	}

	/**
	 * is Japanese
	 * 
	 * @return boolean
	 */
	public boolean isJP() {
		return mRegion == DKRegionType.jp;
	}

	/**
	 * is EU
	 * 
	 * @return boolean
	 */
	public boolean isEU() {
		return mRegion == DKRegionType.eu;
	}

	/**
	 * is CN
	 * 
	 * @return boolean
	 */
	public boolean isCN() {
		return mRegion == DKRegionType.cn;
	}

	/**
	 * Is demo environment
	 * 
	 * @return boolean
	 */
	public boolean isDemo() {
		return mDemoInfo.getDemo();
	}

	/**
	 * set demo flag
	 * 
	 * @param demo
	 *            boolean
	 */
	public void setDemo(boolean demo) {
		System.out.println("set Demo : " + demo);
		mDemoInfo.setDemo(demo);
		// Changing demo mode drops the device nodes cached by DeviceManager.
		mDeviceManager.clearNodes();
	}

	/**
	 * is login
	 * 
	 * @return boolean
	 */
	public boolean isLogin() {
		// In demo mode the user is treated as logged in whatever the stored flag is.
		if (isDemo()) {
			return true;
		}
		return mInfo.isLogin();
	}

	/**
	 * set login flag
	 * 
	 * @param login
	 *            boolean
	 */
	public void setLogin(boolean login) {
		// In demo mode neither the stored login flag nor the node list is touched.
		if (isDemo()) {
			return;
		} else {
			Log.e("", "set Login : " + login);
			mInfo.setLogin(login);
			mDeviceManager.clearNodes();
		}
	}

	/**
	 * set login information
	 * 
	 * @param id
	 *            String
	 * @param pw
	 *            String
	 * @param auto
	 *            boolean
	 * @param remember
	 *            boolean
	 * @param policy
	 *            boolean
	 */
	public void setLoginInfo(String id, String pw, boolean auto,
			boolean remember, boolean policy) {
		DKLoginInfo info = new DKLoginInfo();
		info.setID(id);
		info.setPW(pw);
		info.setAuto(auto);
		info.setRememberPass(remember);
		info.setPolicyCheck(policy);
		// Demo credentials go to DKDemoInfo and real ones to DKCommonInfo, so switching demo mode
		// does not overwrite the other set.
		if (isDemo()) {
			mDemoInfo.setDemoInfo(info);
		} else {
			mInfo.setLoginInfo(info);
		}
	}

	/**
	 * get login information
	 * 
	 * @return DKLoginInfo
	 */
	public DKLoginInfo getLoginInfo() {
		DKLoginInfo info = null;
		if (isDemo()) {
			info = mDemoInfo.getDemoInfo();
		} else {
			info = mInfo.getLoginInfo();
		}
		return info;
	}

	/**
	 * get common information
	 * 
	 * @return DKCommonInfo
	 */
	public DKCommonInfo getCommonInfo() {
		return mInfo;
	}

	/**
	 * is Accepted Terms of Use
	 * 
	 */
	public boolean isTermsOfUse() {
		return mInfo.isTermsOfUse();
	}

	/**
	 * set Accepted Terms of Use
	 * 
	 */
	public void setTermsOfUse(boolean flag) {
		mInfo.setTermsOfUse(flag);
	}

	/**
	 * get temperature unit
	 * 
	 * @return TemperatureUnitType
	 */
	public TemperatureUnitType getTemperatureUnit() {
		return mInfo.getTemperatureUnit();
	}

	/**
	 * set temperature unit
	 * 
	 * @param temp
	 *            TemperatureUnitType
	 */
	public void setTemperatureUnit(TemperatureUnitType temp) {
		mInfo.setTemperatureUnit(temp);
	}

	/**
	 * is Celsius
	 * 
	 * @return boolean
	 */
	public boolean isCelsius() {
		return mInfo.getTemperatureUnit() == TemperatureUnitType.Celsius;
	}

	/**
	 * is Fahrenheit
	 * 
	 * @return boolean
	 */
	public boolean isFahrenheit() {
		return mInfo.getTemperatureUnit() == TemperatureUnitType.Fahrenheit;
	}

	/**
	 * Whether firmware is need to be updated or not
	 * 
	 * @param node
	 *            INode
	 * @return boolean
	 */
	public boolean isNeedFirmwareUpdate(INode node) {
		// Relies on the node's cached DKBasicInfo map for the keys adp_kind, pv and ver.
		HashMap<String, String> map = mDataManager.get(node, DataType.DKBasicInfo).toMap();
		
		Log.v("", "isNeedFirmwareUpdate");

		// If any of the three keys is missing, no update is reported.
		if (!map.containsKey("adp_kind") || !map.containsKey("pv") || !map.containsKey("ver")) {
			return false;
		}
		
		String ver = map.get("ver");
		String adp = map.get("adp_kind");


		// For adp_kind "0", "1" and "2", versions are underscore-separated strings compared part
		// by part numerically; "3" goes to isUpdateComparisonOfBinaryVersions. Any other gives false.
		switch(adp){
		case "0":
			// Example: adp_kind "0", pv "1", ver "1_6_9" gives compareVersion -1, so true. Any
			// other pv is checked against 2_2_6 instead.
			if (map.get("pv").equals("1")){
				if (compareVersion(ver, "1_7_1") < 0){
					return true;
				}
			}else{
				if(compareVersion(ver, "2_2_6") < 0){
					return true;
				}
			}
			break;
		case "1":
			if (compareVersion(ver, "3_3_1") < 0){
				return true;
			}
			break;
		case "2":
			// Stays -1 when getCheckSum throws NullPointerException, for example when no
			// DKNetFixed data is cached.
			int checkSum = -1;
			try{
				checkSum = ((DKNetFixedData) mDataManager.get(node, DataType.DKNetFixed)).getCheckSum();
			}catch(NullPointerException e){
				System.out.println("Check Sum is nothing ... ");
			}
			
			String version = "3_3_1";
			String filePath = "STMicroWireless/" + version;
			
			// The bundled file's checksum string is parsed without a catch, so a non-numeric value
			// throws NumberFormatException out of this method.
			int lastCheckSum = Integer.parseInt(DeviceManager.getFirmwareCheckSum(mContext, filePath));
			
			if (compareVersion(ver, "3_3_1") < 0){
				return true;
			}else if (compareVersion(ver, "3_3_1") == 0 && !node.isRemote() && checkSum != lastCheckSum){
				return true;
			}
			break;
		case "3":
			return isUpdateComparisonOfBinaryVersions(ver);
		}
		return false;
	}

	/**
	 * Compares underscore-separated versions numerically, part by part; missing parts count as
	 * zero. Falls back to String.compareTo when a part is not a number.
	 */
	private int compareVersion(String ver, String base) {
		// Worked examples: "1_10" vs "1_7_1" compares 1=1, then 10>7, giving 1. "2_2" vs "2_2_6"
		// pads a 0 and 0<6 gives -1. "1_a" fails to parse and falls back to lexicographic
		// comparison.
		String[] a = ver.split("_");
		String[] b = base.split("_");
		try {
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = (i < a.length) ? Integer.parseInt(a[i]) : 0;
				int y = (i < b.length) ? Integer.parseInt(b[i]) : 0;
				if (x != y) {
					return (x < y) ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return ver.compareTo(base);
		}
	}
	
	public boolean isUpdateComparisonOfBinaryVersions(String ver){
		//空白の場合は比較しない(このあたりはベンダ向けがいいかも)
		if(ver == null || ver.isEmpty()){
			return false;
		}
		
		// A limit of -1 keeps trailing empty parts: "1_4_" becomes three parts. Its empty part
		// fails parseInt below, is logged, and the method returns false.
		String[] currentVer= ver.split("_", -1);
		String[] differenceVer = "1_4_0".split("_", -1);
		
		// Any punctuation left inside a part rejects the version. For example, "1.4.0" does not
		// split on "_" and contains ".", so it returns false.
		if(isSymbol(currentVer)) {
			return false;
		}

		//最比較する配列(現在の値)が要素が少ない場合は更新された時
		if(currentVer.length < differenceVer.length){
			return true;
		}
		
		try{
			// Shorter arrays have already returned, so this is always three here.
			int length = (currentVer.length > differenceVer.length) ? differenceVer.length : currentVer.length;
			for(int i = 0; i < length; i++){
				int current = Integer.parseInt(currentVer[i]);
				int difference= Integer.parseInt(differenceVer[i]);
				// The first differing part decides. "1_3_9" has 3<4 and returns true, "1_5_0"
				// returns false, and "1_4_0" matches in every part and returns false at the end.
				if(current != difference){
					if(current < difference){
						return true;	
					}
					return false;
				}	
			}
			return false;
		}catch(NumberFormatException e){
			Log.e(this.getClass().getSimpleName(), e.toString());
		}
		return false;	
	}
	
	private boolean isSymbol(String[] str){
		for(String ver : str){
			try{
				Pattern p = Pattern.compile("\\p{Punct}");
				Matcher m = p.matcher(ver);
				if(m.find()){
					return true;
				}
			}catch(PatternSyntaxException e){
				Log.e(this.getClass().getSimpleName(), e.toString());
			}
		}
		return false;
	}

	/**
	 * get additional data
	 * 
	 * @param node
	 *            INode
	 */
	public void getAdditionalData(final INode node) {
		// Only local DKNode devices get these extra requests; anything else returns without
		// sending.
		if (!node.isRemote() && node instanceof DKNode) {
			
			final DKNetFixedData fixed = (DKNetFixedData) mDataManager.get(node, DataType.DKNetFixed);
			// The checksum is requested when no fixed data is cached or it has no checksum yet.
			// The request carries the size of the bundled 3_3_1 firmware file as "fwsize".
			if(fixed == null || !fixed.hasCheckSum()){
				DKRequestParam param = new DKRequestParam();
				param.setType(RequestType.DKFWCheckSum);
				// This listener only prints the result type.
				param.setListener(new IRequestListener() {

					@Override
					public void onGetFinished(IRequester requester,
							final IResponseResult result) {
						System.out.println("getCheckSum RESULT : "
								+ result.getType());
					}

					@Override
					public void onSetFinished(IRequester requester,
							IResponseResult result) {
					}

				});

				HashMap<String, String> map = new HashMap<String, String>();
				String filePath = "STMicroWireless/" + "3_3_1";
				String fileSize = DeviceManager.getFirmwareFileSize(mContext, filePath);
				map.put("fwsize", fileSize);
				DKNetData data = new DKNetData();
				data.setType(DataType.DKFWCheckSum);
				data.fromMap(map);
				param.setData(data);
				mRequestManager.get(node, param);
			}
			
			DKNode dkNode = (DKNode) node;
			// Date-time info is fetched when locking is disabled or a non-empty "lpw" is stored.
			// The cast expects the auth info to hold "lpw" as a String whenever locking is
			// enabled.
			if(!dkNode.getInfo().isLockEnabled() || (dkNode.getInfo().isLockEnabled() && !((String)dkNode.getAuthInfo().get("lpw")).isEmpty() )){
				Log.d("#getAdditionalData", "STEP1");
				DKRequestParam param = new DKRequestParam();
				param.setType(RequestType.DKDateTimeInfo);
				param.setListener(new IRequestListener() {
					
					@Override
					public void onSetFinished(IRequester requester, IResponseResult result) {}
					
					@Override
					public void onGetFinished(IRequester requester, final IResponseResult result) {
						System.out.println("getDataTimeInfo RESULT : "
								+ result.getType());
						Log.d("#getDataTimeInfo ", String.valueOf(requester.getAddrInfo()));
						Log.d("#getDataTimeInfo ", String.valueOf(result.getType()));
						Log.d("#getDataTimeInfo ", result.getData().toMap().toString());
						// Only an OK date-time result goes on to setDefaultTimezone, so the
						// timezone request follows a successful date-time fetch.
						if (result.getType() == ResultType.OK) {
							DKNetManager.this.setDefaultTimezone(node);
						}
					}
				});
				DKNetData data = new DKNetData();
				data.setType(DataType.DKDateTimeInfo);
				param.setData(data);
				mRequestManager.get(node, param);
			}
		}
	}
	
	public void setAdditionalData(final INode node){
		if (!node.isRemote() && node instanceof DKNode) {
			//set datetimesetting
			final DKNetStatusData status = (DKNetStatusData) mDataManager.get(
					node, DataType.DKNetStatus);
			// The date-time setting is sent only when status data is cached and its notify flag is
			// still false.
			if (status != null && !status.isNotifyDateTime()) {
				DKRequestParam param = new DKRequestParam();
				param.setType(RequestType.DKDateTimeSetting);
				param.setListener(new IRequestListener() {

					@Override
					public void onSetFinished(IRequester requester,
							IResponseResult result) {
						System.out.println("setDataTimeInfo RESULT : "
								+ result.getType());
						// The flag is set for any result type, failures included, so this method
						// does not send it again for this status object.
						status.setNotifyDateTime(true);
					}

					@Override
					public void onGetFinished(IRequester requester,
							final IResponseResult result) {
					}

				});
				HashMap<String, String> map = new HashMap<String, String>();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				// The current time is formatted in UTC and split at the space into a "yyyy/MM/dd"
				// date and an "HH:mm:ss" time, sent with zone "GMT".
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date date = new Date();
				String dateName = dateFormat.format(date);
				String[] strs = dateName.split(" ");
				final String date_val = strs[0];
				final String time_val = strs[1];
				map.put("date", date_val);
				map.put("time", time_val);
				map.put("zone", "GMT");
				DKNetData data = new DKNetData();
				data.setType(DataType.DKDateTimeSetting);
				data.fromMap(map);
				param.setData(data);
				mRequestManager.set(node, param);
			}
		}
	}

	/**
	 * Set default timezone
	 * 
	 * @param node
	 *            INode
	 */
	
	private void setDefaultTimezone(final INode node) {
		DKNode dkNode = (DKNode) node;
		// Same lock gate as getAdditionalData: a locked node with an empty "lpw" gets no timezone
		// request.
		if(dkNode.getInfo().isLockEnabled() && ((String)dkNode.getAuthInfo().get("lpw")).isEmpty()){
			return;
		}
		final DKNetFixedData fixed = (DKNetFixedData) mDataManager.get(node,
				DataType.DKNetFixed);
		// Sent only when fixed data exists with timezone not yet enabled and fluid data reports it
		// as not set. Missing fluid data also stops it.
		if (fixed != null && !fixed.isSetTimezoneEnabled()) {
			//get fluid data
			DKNetFluidData data_f = (DKNetFluidData) mDataManager.get(node, DataType.DKNetFluid);
			if(data_f == null || !data_f.isNotSetTimezone())
			{
				return;
			}
			DKRequestParam param = new DKRequestParam();
			param.setType(RequestType.DKTimezoneSetting);
			param.setListener(new IRequestListener() {

				@Override
				public void onSetFinished(IRequester requester,
						IResponseResult result) {
					System.out.println("setDefaultTimezone RESULT : "
							+ result.getType());
					// Set for any result type, so a failed request still marks the timezone as
					// enabled.
					fixed.setTimezoneEnabled(true);
				}

				@Override
				public void onGetFinished(IRequester requester,
						final IResponseResult result) {
				}

			});
			int dftTimezone = 0;
			// TimeZone.toString includes the zone id among other fields. indexOf(String) returns
			// the 1-based position of the first table name contained in that text, or -1.
			dftTimezone = mTimezone.indexOf(TimeZone.getDefault().toString());
			if (dftTimezone < 0) {
				// Region defaults are 361 for jp and 57 for eu. Any other region, including cn,
				// gets -1, which is sent as zone "-1".
				dftTimezone = mTimezone.getDefaultTimezoneNo(mRegion);
			}
			HashMap<String, String> map = new HashMap<String, String>();
			// Auto DST is "1" for jp and eu, otherwise "0".
			map.put("dst", mTimezone.getDefaultAutoDst(mRegion) ? "1" : "0");
			map.put("zone", String.valueOf(dftTimezone));
			DKNetData data = new DKNetData();
			data.setType(DataType.DKTimezoneSetting);
			data.fromMap(map);
			param.setData(data);
			mRequestManager.set(node, param);
		
		}
	}
	
	/**
	 * set flag to remove lpw
	 * @param isRemoveLpw
	 */
	public void setRemoveLpwFlag(boolean isRemoveLpw) {
		mIsRemoveLpw = isRemoveLpw;
	}
	
	
	/**
	 * whether flag to remove lpw
	 * @return boolean
	 */
	public boolean isRemoveLpw() {
		return mIsRemoveLpw;
	}
}
