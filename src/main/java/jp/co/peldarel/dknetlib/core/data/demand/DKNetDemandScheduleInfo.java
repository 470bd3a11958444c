/*
 * Describes one demand schedule entry: an enabled flag, a day of week, a time and a maximum power,
 * with a map key built from the day and the time.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;

/**
 * デマンドスケジュール一覧表示アイテムクラス
 *
 *
 */
public class DKNetDemandScheduleInfo {

    private boolean mIsEnable = false;
    private DKNetDayOfWeekType mDOW = DKNetDayOfWeekType.Unknown;
    private DKNetTimeInfo mTime;
    private int mMaxPower;

    public DKNetDemandScheduleInfo() {

    }

    public String toKey() {
        // Requires setTime to have been called, since a null mTime throws here. The day stays
        // Unknown until setType runs.
        return mDOW.toString() + mTime.toString();
    }

    public boolean getEnabled() {
        return mIsEnable;
    }

    public void setEnabled(boolean enabled) {
        mIsEnable = enabled;
    }

    public DKNetDayOfWeekType getType() {
        return mDOW;
    }

    public void setType(String type) {
        // The string goes through DKNetDayOfWeekType.toType rather than being stored as given.
        mDOW = DKNetDayOfWeekType.toType(type);
    }

    public DKNetTimeInfo getTime() {
        return mTime;
    }

    public void setTime(DKNetTimeInfo info) {
        mTime = info;
    }

    public int getMaxPower() {
        return mMaxPower;
    }

    public void setMaxPower(int power) {
        mMaxPower = power;
    }

}
