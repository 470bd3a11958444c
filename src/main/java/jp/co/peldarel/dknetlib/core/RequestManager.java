/*
 * Routes device read and write requests to per-feature controllers, first by the node's
 * "protocol_type" entry and then by the request's RequestType. Before dispatch, each Peldarel
 * request gets a data converter. The caller's listener is wrapped in a
 * DataProgressRequestListenerWrapper that holds the converter, the request's original data and the
 * DataManager. The wrapper is then installed on the caller's own param object. Writes also replace
 * the param's data with the converter's encoding before a controller sees it. The DataManager and
 * the firmware update controller are static, so every RequestManager instance shares them, while
 * the server node belongs to each instance.
 */
package jp.co.peldarel.dknetlib.core;

import android.content.Context;

import jp.co.peldarel.dknetlib.core.data.BaseDataConverter;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.dk.data.DKRaDataConverter;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKServer;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKCleaningController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKControlInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKDayPowerEXController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKDemandController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKModelInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKPriceController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKProgramSettingController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKScheduleTimerBodyController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKScheduleTimerController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKScheduleTimerInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKSensorInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKSpecialModeController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKTargetController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKTimerSettingController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKWeekPowerController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKWeekPowerEXController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKYearPowerController;
import jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner.DKYearPowerEXController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKAdapterLedController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKBasicInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKDateTimeController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKDeviceIconCotnroller;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKDeviceNameController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKFWCheckSumController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKFWUpdateContoroller;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKGroupController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKHolidayController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKLocationController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKLockPwController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKLookAdapterController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNetworkController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNetworkInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotificationController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotificationReadController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotificationSettingController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotificatonUnreadController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotifyController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKNotifyDateTimeController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKOutOfHomeController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKOutsideDeviceContorller;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKRebootController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKTimezoneController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKWifiInfoController;
import jp.co.peldarel.dknetlib.dk.net.http.request.common.DKWifiScanController;

public class RequestManager {

	/**
	 * Shared by all instances and read in createListener each time a request is wrapped. A later
	 * setDataManager call therefore reaches only requests dispatched after it, not wrappers
	 * already handed to controllers.
	 */
	private static DataManager mDataManager;

	/**
	 * Server node handed to the out-of-home controllers, which are built fresh on each dispatch.
	 * Those controllers get whatever node is stored at that moment.
	 */
	private DKServer mServer;

	/**
	 * Only the constructor synchronizes on this lock; setDataManager and updateServerNode write
	 * their fields without it.
	 */
	private static final Object lock = new Object();
	/**
	 * Static, so each new RequestManager replaces the controller for every instance.
	 * DKFirmwareUpdate writes then run on the one built with the most recently passed Context.
	 */
	private static DKFWUpdateContoroller mFWCtrl;

	/**
	 * Both assignments run under the class-wide lock, so two instances being constructed at once
	 * cannot interleave their writes to the shared firmware controller.
	 */
	public RequestManager(Context context, DKServer server) {
		synchronized (lock) {
			mFWCtrl = new DKFWUpdateContoroller(context);
			mServer = server;
		}
	}

	/**
	 * Static setter. Its effect reaches wrappers only through createListener, so it should be
	 * called before the requests it is meant to cover are dispatched.
	 */
	public static void setDataManager(DataManager manager) {
		mDataManager = manager;
	}

	/**
	 * Dispatches a read by the node's protocol. Only Peldarel does any work.
	 */
	public void get(IRequester requester, IRequestParam param) {

		// The entry's toString() is called directly, so the node info must contain a non-null
		// "protocol_type" value. get, set and createConverter each read it the same way.
		String strType = requester.getNodeInfo().get("protocol_type").toString();
		ProtocolType protocol = ProtocolType.toType(strType);

		switch (protocol) {
			case Peldarel:
				getPeldarel(requester, param);
				break;

			// The request is dropped here: no controller runs and the caller's listener is never
			// called back.
			case Echonet:
				break;

			// Unsupported protocols are only logged to standard output and the listener gets no
			// callback.
			default:
				System.out.println(" ##### NOT FOUND in SUPPORT PROTOCOL ##### ");
				break;
		}

	}

	/**
	 * Dispatches a write by the node's protocol. Only Peldarel does any work.
	 */
	public void set(IRequester requester, IRequestParam param) {

		// Same protocol lookup as in get, so a node routes reads and writes the same way.
		String strType = requester.getNodeInfo().get("protocol_type").toString();
		ProtocolType protocol = ProtocolType.toType(strType);

		switch (protocol) {
			case Peldarel:
				setPeldarel(requester, param);
				break;

			// As in get, writes for this protocol do nothing and report nothing.
			case Echonet:
				break;

			default:
				System.out.println(" ##### NOT FOUND in SUPPORT PROTOCOL ##### ");
				break;
		}

	}

	/**
	 * Prepares the request once, then starts the controller chosen by param.getType(). The param
	 * must be a DKRequestParam, or the cast below throws ClassCastException. Each controller is
	 * created fresh per call, so no controller state carries over between requests.
	 */
	void getPeldarel(IRequester requester, IRequestParam param) {

		RequestType type = param.getType();

		// The cast always holds, because createConverter returns either a BaseDataConverter or a
		// DKRaDataConverter, which is assignable to BaseDataConverter.
		BaseDataConverter converter = (BaseDataConverter) createConverter(requester, param);
		//Listenerは、ワンパターンの処理を追加した内部での実装とする 呼び出し側は変更しない
		IRequestListener callerListener = param.getListener();
		// The wrapper keeps the request's data as it arrived. Reads never encode it.
		IRequestListener wrappedListener = createListener(param.getListener(), converter, param.getData());
		DKRequestParam dkParam = (DKRequestParam)param;
		// This changes the caller's own param object, not a copy. param and dkParam are the same
		// reference, so later uses of param also see the wrapped listener.
		dkParam.setListener(wrappedListener);

		switch(type){
			//基本情報
			case DKBasicInfo:
				DKBasicInfoController basicInfoCtrl =new DKBasicInfoController();
				basicInfoCtrl.basicInfo(requester, dkParam);
				break;
			//制御情報
			case DKControlInfo:
				DKControlInfoController controlCtrl =new DKControlInfoController();
				controlCtrl.get(requester, dkParam);
				break;
			//機器のenum
			case DKModelInfo:
				DKModelInfoController modelCtrl =new DKModelInfoController();
				modelCtrl.get(requester, dkParam);
				break;
			//センサーからのenum
			case DKSensorInfo:
				DKSensorInfoController sensorCtrl =new DKSensorInfoController();
				sensorCtrl.get(requester, dkParam);
				break;
			//アプリ通知のenum
			case DKNotifyInfo:
				DKNotifyController notifyCtrl =new DKNotifyController();
				notifyCtrl.getNotify(requester, dkParam);
				break;
			//グループのenum
			case DKGroupSetting:
				DKGroupController groupCtrl =new DKGroupController();
				groupCtrl.get(requester, dkParam);
				break;
			//プログラム運転のENUM
			case DKProgramSetting:
				DKProgramSettingController programCtrl = new  DKProgramSettingController();
				programCtrl.get(requester, dkParam);
				break;
			//タイマーのenum
			case DKTimerSetting:
				DKTimerSettingController timerCtrl =new DKTimerSettingController();
				timerCtrl.get(requester, dkParam);
				break;
			//スケジュールタイマーのenum
			case DKScheduleTimerSetting:
				DKScheduleTimerController ScheduletimerCtrl =new DKScheduleTimerController();
				ScheduletimerCtrl.get(requester, dkParam);
				break;
			//スケジュールタイマー一覧のenum
			case DKScheduleTimerInfoSetting:
				DKScheduleTimerInfoController ScheduletimerInfoCtrl =new DKScheduleTimerInfoController();
				ScheduletimerInfoCtrl.get(requester, dkParam);
				break;
			//スケジュールタイマーに設定した内容の一覧のenum
			case DKScheduleTimerBodySetting:
				DKScheduleTimerBodyController ScheduletimerBodyCtrl =new DKScheduleTimerBodyController();
				ScheduletimerBodyCtrl.get(requester, dkParam);
				break;
			//メッセージ一覧のenum
			case DKNotificationList:
				DKNotificationController messageCtrl =new DKNotificationController();
				messageCtrl.getMessage(requester, dkParam);
				break;
			//プッシュ通知設定のenum
			case DKNotificationSetting:
				DKNotificationSettingController pushCtrl =new DKNotificationSettingController();
				pushCtrl.getPushNotice(requester, dkParam);
				break;
			//未読のメッセージを取得するenum
			case DKNotificationUnRead:
				DKNotificatonUnreadController unreadCtrl =new DKNotificatonUnreadController();
				unreadCtrl.getMessageExist(requester, dkParam);
				break;
			//電気料金単価登録情報取得
			case DKPowerUnit:
				DKPriceController DKPriceCtrl =new DKPriceController();
				DKPriceCtrl.get(requester, dkParam);
				break;
			//電気目標値登録情報
			case DKPowerTarget:
				DKTargetController tempCtrl =new DKTargetController();
				tempCtrl.get(requester, dkParam);
				break;

			//電気使用量情報
			case DKPowerUse:
				// One DKPowerUse read issues two requests, week then year. Both use dkParam and so
				// report to the same wrapped listener, which can be called once for each.
				DKWeekPowerController weekCtrl = new DKWeekPowerController();
				weekCtrl.get(requester, dkParam);
				//年間の消費電力情報を取得する
				DKYearPowerController yearCtrl = new DKYearPowerController();
				yearCtrl.get(requester, dkParam);
				break;
			//電気使用量情報(EX)
			case DKPowerUseEx:
				// The day request gets dkParam with its type and data; only the week and year
				// requests below use the bare param.
				DKDayPowerEXController DayEXCtrl = new DKDayPowerEXController();
				DayEXCtrl.get(requester, dkParam);
				// Week and year requests get a fresh param carrying only the wrapped listener,
				// with no type or data. All three requests report to the same listener wrappedListener.
				DKRequestParam wpram = new DKRequestParam();
				wpram.setListener(wrappedListener);

				DKWeekPowerEXController weekEXCtrl = new DKWeekPowerEXController();
				weekEXCtrl.get(requester, wpram);
				DKYearPowerEXController yearEXCtrl = new DKYearPowerEXController();
				yearEXCtrl.get(requester, wpram);
				break;
			//ネットワークの情報
			case DKNetworkSetting:
				DKNetworkInfoController networkInfoCtrl =new DKNetworkInfoController();
				networkInfoCtrl.getNetworkSetting(requester, dkParam);
				break;
			//Wi-Fi接続情報
			case DKWifiSetting:
				DKWifiInfoController wifiInfoCtrl =new DKWifiInfoController();
				wifiInfoCtrl.getWifiSetting(requester, dkParam);
				break;
			//Wi-Fiスキャン結果
			case DKWifiScanResult:
				DKWifiScanController WifiScanCtrl =new DKWifiScanController();
				WifiScanCtrl.getWifiScanResult(requester, dkParam);
				break;
			//日付時刻の情報
			case DKDateTimeInfo:
				DKDateTimeController dateTimeCtrl =new DKDateTimeController();
				dateTimeCtrl.getDateTime(requester, dkParam);
				break;
			//チェックサムの情報
			case DKFWCheckSum:
				DKFWCheckSumController FwCheckSumCtrl =new DKFWCheckSumController();
				FwCheckSumCtrl.getProgSum(requester, dkParam);
				break;
			//外出先制御用パスワード取得
			case DKNetOutOfHomeGetPassword:
				// Passes param rather than dkParam, but they are the same object, so this
				// controller also sees the wrapped listener installed above.
				DKOutOfHomeController OutOfHomeCtrl =new DKOutOfHomeController(mServer);
				OutOfHomeCtrl.getSpw(requester, param);
				break;
			//外出先機器一覧取得
			case DKNetOutOfHomeOn:
				DKOutsideDeviceContorller outsideDeviceCtrl =new DKOutsideDeviceContorller();
				// The caller's original listener is put back, so the device list result reaches
				// the caller without passing through the wrapper or converter. This controller is
				// given the stored server node instead of the requester.
				dkParam.setListener(callerListener);
				outsideDeviceCtrl.deviceList(mServer, dkParam);
				break;

			//解除日の目標値・料金値の設定
			case DKDemandSetting:
				DKDemandController DemandCtrl =new DKDemandController();
				DemandCtrl.get(requester, dkParam);
				break;
			//連休日の料金値・目標値設定
			case DKHolidaySetting:
				DKHolidayController HolidayCtrl =new DKHolidayController();
				HolidayCtrl.get(requester, dkParam);
				break;
			//清掃情報
			case DKCleaningSetting:
				DKCleaningController CleaningCtrl =new DKCleaningController();
				CleaningCtrl.get(requester, dkParam);
				break;

			// Request types with no read handler are logged, and the listener installed above is
			// never triggered.
			default:
				System.out.println(" ##### NOT FOUND in GET ##### ");
				break;
		}

	}

	/**
	 * Works like getPeldarel, with one more step: the request data is encoded before dispatch.
	 */
	void setPeldarel(IRequester requester, IRequestParam param) {
		RequestType type = param.getType();

		// The cast holds for the same reason as in getPeldarel.
		BaseDataConverter converter = (BaseDataConverter) createConverter(requester, param);
		//Listenerは、ワンパターンの処理を追加した内部での実装とする 呼び出し側は変更しない
		IRequestListener wrappedListener = createListener(param.getListener(), converter, param.getData());

		// The same in-place mutation as in getPeldarel, so the caller's param leaves this method
		// holding the wrapper.
		DKRequestParam dkParam = (DKRequestParam) param;
		dkParam.setListener(wrappedListener);

		// The wrapper was built above from the unencoded data, so it keeps the caller's original
		// values while controllers receive the encoded form. The data must be a DKNetData, or the
		// cast throws ClassCastException. Swapping the order of these steps would hand the wrapper
		// the encoded data instead.
		IData data = converter.encode((DKNetData) param.getData());
		// From here on, the caller's param holds the encoded data in place of its own.
		dkParam.setData(data);
		switch (type) {

			//制御情報
			case DKControlInfo:
				DKControlInfoController cib = new DKControlInfoController();
				cib.set(requester, dkParam);
				break;

			//特殊モード
			case DKSpecialMode: {
				DKSpecialModeController dkSpecialModeController = new DKSpecialModeController();
				dkSpecialModeController.set(requester, dkParam);
				break;
			}

			//アプリ通知のenum
			case DKNotifyInfo:
				DKNotifyController nib = new DKNotifyController();
				nib.setNotify(requester, dkParam);
				break;
			//グループのenum
			case DKGroupSetting:
				DKGroupController groupCtrl =new DKGroupController();
				groupCtrl.set(requester, dkParam);
				break;
			//プログラム運転のENUM
			case DKProgramSetting: {
				DKProgramSettingController dkProgramSettingController = new DKProgramSettingController();
				dkProgramSettingController.set(requester, dkParam);
				break;
			}
			//タイマーのenum
			case DKTimerSetting:
				DKTimerSettingController timerCtrl =new DKTimerSettingController();
				timerCtrl.set(requester, dkParam);
				break;
			//スケジュールタイマーのenum
			case DKScheduleTimerSetting:
				DKScheduleTimerController ScheduletimerCtrl =new DKScheduleTimerController();
				ScheduletimerCtrl.set(requester, dkParam);
				break;
			//スケジュールタイマー一覧のenum
			case DKScheduleTimerInfoSetting:
				DKScheduleTimerInfoController ScheduletimerInfoCtrl =new DKScheduleTimerInfoController();
				ScheduletimerInfoCtrl.set(requester, dkParam);
				break;
			//スケジュールタイマーに設定した内容の一覧のenum
			case DKScheduleTimerBodySetting:
				DKScheduleTimerBodyController ScheduletimerBodyCtrl =new DKScheduleTimerBodyController();
				ScheduletimerBodyCtrl.set(requester, dkParam);
				break;
			//清掃情報登録
			case DKCleaningSetting:
				DKCleaningController CleaningCtrl =new DKCleaningController();
				CleaningCtrl.set(requester, dkParam);
				break;
			//メッセージ一覧に対する未読・既読情報登録情報
			case DKNotificationList:
				DKNotificationReadController messageReadCtrl =new DKNotificationReadController();
				messageReadCtrl.setMessageRead(requester, dkParam);
				break;
			//プッシュ通知設定情報登録情報
			case DKNotificationSetting:
				DKNotificationSettingController pushNoticeCtrl =new DKNotificationSettingController();
				pushNoticeCtrl.setPushNotice(requester, dkParam);
				break;

			//電気料金単価登録情報
			case DKPowerUnit:
				DKPriceController DKPriceCtrl =new DKPriceController();
				DKPriceCtrl.set(requester, dkParam);
				break;
			//電気目標値登録情報
			case DKPowerTarget:
				DKTargetController tempCtrl =new DKTargetController();
				tempCtrl.set(requester, dkParam);
				break;

			//ネットワークの情報
			case DKNetworkSetting:
				// This controller takes the caller's param object itself, which by now carries the
				// wrapped listener and the encoded data. It runs through start() instead of a
				// per-request method.
				DKNetworkController ctrl = new DKNetworkController(requester, param);
				ctrl.start();
				break;
			//Wi-Fi接続情報
			case DKWifiSetting:
				// A DKWifiSetting write starts a Wi-Fi scan through the scan controller, not
				// through DKWifiInfoController, which serves the matching read.
				DKWifiScanController WifiScanCtrl =new DKWifiScanController();
				WifiScanCtrl.startWifiScan(requester, dkParam);
				break;

			//アダプターLED設定
			case DKLedSetting:
				DKAdapterLedController LedCtrl =new DKAdapterLedController();
				LedCtrl.setLed(requester, dkParam);
				break;
			//機器Icon登録情報
			case DKIconSetting:
				DKDeviceIconCotnroller iconCtrl =new DKDeviceIconCotnroller();
				iconCtrl.setIcon(requester, dkParam);
				break;
			//機器名登録情報
			case DKNameSetting:
				DKDeviceNameController nameCtrl =new DKDeviceNameController();
				nameCtrl.setName(requester, dkParam);
				break;
			//設置場所登録情報
			case DKLocationSetting:
				DKLocationController LocationCtrl =new DKLocationController();
				LocationCtrl.setLocation(requester, dkParam);
				break;

			//解除セット時用
			case DKDemandSetting:
				DKDemandController DemandCtrl =new DKDemandController();
				DemandCtrl.set(requester, dkParam);
				break;
			//連休日の料金値・目標値設定
			case DKHolidaySetting:
				DKHolidayController HolidayCtrl =new DKHolidayController();
				HolidayCtrl.set(requester, dkParam);
				break;

			//LAN接続許可情報登録情報
			case DKLockPasswordSetting:
				DKLockPwController LPwCtrl =new DKLockPwController();
				LPwCtrl.setLpw(requester, dkParam);
				break;
			//タイムゾーン登録
			case DKTimezoneSetting:
				DKTimezoneController timezoneCtrl =new DKTimezoneController();
				timezoneCtrl.setTimezone(requester, dkParam);
				break;
			//アダプターのロック設定 isLockが"1"ならロック、それ以外は解除
			case DKLookAdapterSetting:{
				DKLookAdapterController LookAdapterCtrl =new DKLookAdapterController();
				// The lock controller gets a fresh param that carries only the wrapped listener,
				// so neither the type nor the encoded data is forwarded to it.
				dkParam = new DKRequestParam();
				dkParam.setListener(wrappedListener);
				// This reads from param, the caller's object that was passed to setData above, not
				// from the fresh param. The value must be a String, or the cast throws
				// ClassCastException. A missing key makes wait null and the equals call throws
				// NullPointerException.
				String wait = (String) param.getData().toMap().get("isLock");
				if(wait.equals("1")){
					LookAdapterCtrl.lookAdapter(requester, dkParam);
				}else{
					LookAdapterCtrl.stopLookAdapter(requester, dkParam);
				}
				break;
			}
			//日付時刻通知
			case DKDateTimeSetting:
				DKNotifyDateTimeController NotifyDateTimeCtrl =new DKNotifyDateTimeController();
				NotifyDateTimeCtrl.notifyDateTime(requester, dkParam);
				break;

			//機器の再起動
			case DKRebootSetting:
				DKRebootController RebootCtrl =new DKRebootController();
				RebootCtrl.reboot(requester, dkParam);
				break;
			//FW起動コマンドセット
			case DKFirmwareUpdate:
				// Uses the shared static firmware controller, so every instance sends updates
				// through the one created by the latest constructor call. It receives param, the
				// same object as dkParam.
				mFWCtrl.update(requester, param);
				break;
			//権限設定 転送モードON
			case DKNetOutOfHomeOn:
				// Each out-of-home write builds its controller from the current mServer, so a node
				// swapped in by updateServerNode takes effect on the next call.
				DKOutOfHomeController OutOfHomeCtrl =new DKOutOfHomeController(mServer);
				OutOfHomeCtrl.settingON(requester, param);
				break;
			//権限設定　転送モードOFF
			case DKNetOutOfHomeOff:
				DKOutOfHomeController OutOfHomeOFFCtrl =new DKOutOfHomeController(mServer);
				OutOfHomeOFFCtrl.settingOFF(requester, param);
				break;
			//権限取得 転送モードユーザがパスワードを変更
			case DKNetOutOfHomeChangePassword:
				DKOutOfHomeController outOfHomeChangePasswordController = new DKOutOfHomeController(mServer);
				outOfHomeChangePasswordController.changePassword(requester, param);
				break;

			// Request types with no write handler are only logged. The data has already been
			// encoded and the listener replaced on the caller's param.
			default:
				System.out.println(" ##### NOT FOUND in SET ##### ");
				break;
		}
	}

	IRequestListener createListener(IRequestListener requestListener,
			IDataConverter dataConverter, IData src) {
		// The DataManager is read from the static field now, once per request, and set on the
		// wrapper before it is returned.
		DataProgressRequestListenerWrapper listener = new DataProgressRequestListenerWrapper(requestListener, dataConverter, src);
		listener.setDataManager( mDataManager );
		return listener;
	}

	/**
	 * Peldarel nodes get DKRaDataConverter. Echonet and any other protocol get a plain
	 * BaseDataConverter.
	 */
	IDataConverter createConverter(IRequester requester, IRequestParam param) {
		// Starts from the plain converter and upgrades it only for Peldarel. The result is
		// therefore never null, and the Echonet and default branches fall through to it.
		BaseDataConverter conv = new BaseDataConverter();

		String strType = requester.getNodeInfo().get("protocol_type").toString();
		ProtocolType protocol = ProtocolType.toType(strType);

		switch (protocol) {
			case Peldarel:
				conv = new DKRaDataConverter();
				break;

			case Echonet:
			default:
				break;
		}

		return conv;
	}

	/**
	 * Affects only controllers built after this call, because each out-of-home dispatch reads
	 * mServer when it creates its controller. It does not take the lock used by the constructor.
	 */
	public void updateServerNode(DKServer dkserver){
		mServer = dkserver;
	}
}
