package jp.co.peldarel.dknetlib.core.data.schedule;

/**
 * Hour and minute start at 0, which is 00:00.
 */
public class DKNetTimeInfo {

	private int mHour;		// 時間
	private int mMinute;	// 分
	
	/**
	 * 時間を設定する
	 * 
	 * @param hour 時間
	 */
	public void setHour(int hour) {
		mHour = hour;
	}

	/**
	 * 分を設定する
	 * 
	 * @param minute 分
	 */
	public void setMinute(int minute) {
		mMinute = minute;
	}
	
	/**
	 * 時刻が有効な値かどうかを返す
	 * 
	 * @return 時刻が有効な値かどうか
	 */
	public boolean isValid() {
		
		// Valid times run from 00:00 to 23:59.
		if (mHour < 0 || mHour > 23) {
			return false;
		} else if (mMinute < 0 || mMinute > 59) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 分を返す
	 * 
	 * @return 分
	 */
	public int toMinute() {
		// 06:30 gives 390. For valid times this is the inverse of DKNetScheduleTimerInfo.setTime.
		return mHour * 60 + mMinute;
	}
	
	@Override
	public String toString() {
		return String.format("%02d:%02d", mHour, mMinute);
	}
	
	/**
	 * @return the mHour
	 */
	public int getHour() {
		return mHour;
	}

	/**
	 * @return the mMinute
	 */
	public int getMinute() {
		return mMinute;
	}

}
