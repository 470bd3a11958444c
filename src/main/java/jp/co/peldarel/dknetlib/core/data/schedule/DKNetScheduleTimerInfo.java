/*
 * One timer entry: a day of week, an enabled flag, a time of day and two sets of control values.
 * setTime splits a minute count into hour and minute. setInfo and setSpecialInfo copy string
 * values into the control objects, parsing numbers as they go. toKey joins the day and the time
 * into the key that DKNetScheduleTimerInfos stores the entry under.
 */
package jp.co.peldarel.dknetlib.core.data.schedule;

import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlInfo;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaSpecialInfo;

public class DKNetScheduleTimerInfo {

	private DKNetDayOfWeekType mDayOfWeek;
	private boolean mIsEnable;
	private DKNetTimeInfo mTime;
	private DKNetRaControlInfo mInfo;
	private DKNetRaSpecialInfo mSpecialInfo;

	/**
	 * The time and both control objects are created here, so their getters never return null and
	 * the setters only have to fill them in.
	 */
	public DKNetScheduleTimerInfo(DKNetDayOfWeekType dayOfWeek) {

		mDayOfWeek = DKNetDayOfWeekType.Unknown;
		mIsEnable = false;

		mDayOfWeek = dayOfWeek;
		
		mTime = new DKNetTimeInfo();
		mInfo = new DKNetRaControlInfo();
		mSpecialInfo = new DKNetRaSpecialInfo();
	}

	/**
	 * 曜日を取得する
	 * 
	 * @return ある曜日を表す値
	 */
	public DKNetDayOfWeekType getDayOfWeek() {
		return mDayOfWeek;
	}

	/**
	 * 曜日を設定する
	 * 
	 * @param dayOfWeek ある曜日を表す値
	 */
	public void setDayOfWeek(DKNetDayOfWeekType dayOfWeek) {
		mDayOfWeek = dayOfWeek;
	}

	/**
	 * 有効な設定かを返す
	 * 
	 * @return 有効な設定かを表す値
	 */
	public boolean getIsEnable() {
		return mIsEnable;
	}

	/**
	 * 設定を設定する
	 * 
	 * @param isEnable 設定を表す値
	 */
	public void setIsEnable(boolean isEnable) {
		mIsEnable = isEnable;
	}

	/**
	 * 時間を取得する
	 * 
	 * @return 時間を表す値
	 */
	public DKNetTimeInfo getTime() {
		return mTime;
	}
	
	/**
	 * 時間を設定する
	 * 
	 * @param minute 分(0 時から何分後か)
	 */
	public void setTime(int minute) {

		// Integer division and remainder split the count: 450 gives hour 7 and minute 30, while
		// 1500 gives hour 25, which DKNetTimeInfo.isValid rejects.
		int h = minute / 60;
		mTime.setHour(h);

		int m = minute % 60;
		mTime.setMinute(m);

		Log.v("", "Hour : Minute / " + h + " : " +m);
	}

	/**
	 * ロボエアコン制御情報を返す
	 * 
	 * @return ロボエアコン制御情報
	 */
	public DKNetRaControlInfo getInfo() {
		return mInfo;
	}

	/**
	 * 特殊運転情報を返す
	 * 
	 * @return 特殊運転情報
	 */
	public DKNetRaSpecialInfo getSpecialInfo() {
		return mSpecialInfo;
	}

	/**
	 * ロボエアコン制御情報を設定する
	 * 
	 * @param info 設定する値
	 */
	public void setInfo(HashMap<String, String> info) {

		// 電源情報を更新
		if (info.containsKey("pow")) {
			// Only "1" turns power on; any other present value turns it off. A key mapped to null
			// throws NullPointerException here.
			if (info.get("pow").equals("1")) {
				mInfo.setPower(true);
			} else {
				mInfo.setPower(false);
			}
		}

		// モードを更新
		if (info.containsKey("mod")) {
			// Each value is parsed only when its key is present; non-numeric text throws
			// NumberFormatException out of this method, leaving any earlier fields already set.
			int value = Integer.parseInt(info.get("mod"));
			mInfo.setMode(value);
		}

		// 設定温度を更新
		if (info.containsKey("tmp")) {
			double value = Double.parseDouble(info.get("tmp"));
			mInfo.setTemperature(value);
		}

		// 湿度を更新
		if (info.containsKey("hum")) {
			int value = Integer.parseInt(info.get("hum"));
			mInfo.setHumidity(value);
		}

		// 風量を更新
		if (info.containsKey("fr")) {
			int value = Integer.parseInt(info.get("fr"));
			mInfo.setFanSpeed(value);
		}

		// 風向を更新
		if (info.containsKey("fd")) {
			int value = Integer.parseInt(info.get("fd"));
			mInfo.setAirFlowDirection(value);
		}
	}

	/**
	 * 特殊運転情報を設定する
	 * 
	 * @param info 設定する値
	 */
	public void setSpecialInfo(HashMap<String, String> info) {

		// 電源情報を更新
		if (info.containsKey("sppow")) {
			// The same rule as the power flag above: only "1" means on.
			boolean value = info.get("sppow").equals("1");
			mSpecialInfo.setPower(value);
		}

		// モードを更新
		if (info.containsKey("spmod")) {
			int value = Integer.parseInt(info.get("spmod"));
			mSpecialInfo.setMode(value);
		}
	}

	/**
	 * 曜日と時刻を文字列にして返す
	 * 
	 * @return 曜日と時刻
	 */
	public String toKey() {
		// Combines the day name with the zero-padded time, so Mon at 450 minutes gives
		// "Mon_07:30"; no two entries with the same day and time can coexist under this key.
		return mDayOfWeek.toString() + "_" + mTime.toString();
	}
}
