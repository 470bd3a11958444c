/*
 * Holds power use data for three periods, day, week and year, each kept as a
 * DKNetPowerUsePeriodInfo. update(IData) merges another instance in by calling update(type, info)
 * for each period that instance has set. The getters then read one period's current entry, or an
 * older entry by index.
 */
package jp.co.peldarel.dknetlib.core.data.consumption;

import android.util.Log;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DKNetData;

/**
 * 消費電力情報クラス
 *
 *
 */
public class DKNetPowerUseData extends DKNetData {

    private final String TAG = getClass().getName();

    private DKNetPowerUsePeriodInfo mDays;
    private DKNetPowerUsePeriodInfo mWeeks;
    private DKNetPowerUsePeriodInfo mYears;

    @Override
    public void update(IData data) {

        // The cast requires data to be a DKNetPowerUseData, and any other IData throws
        // ClassCastException. Periods that are null in the incoming data are skipped, so they keep
        // their existing value here.
        DKNetPowerUseData self = (DKNetPowerUseData)data;
        if( self.getDayData() != null ) {
            update(DKNetPowerUsePeriodType.Day, self.getDayData());
        }

        if( self.getWeekData() != null ) {
            update(DKNetPowerUsePeriodType.Week, self.getWeekData());
        }

        if( self.getYearData() != null ) {
            update(DKNetPowerUsePeriodType.Year, self.getYearData());
        }

    }

    /**
     * Replaces the stored period object for the given type, so passing null clears that period.
     */
    public void update(DKNetPowerUsePeriodType periodType, DKNetPowerUsePeriodInfo info) {

        switch (periodType) {
            case Day : mDays = info; break;
            case Week : mWeeks = info; break;
            case Year : mYears = info; break;
            default :
                Log.e(TAG, "getCurrentInfo : NOT FOUND ...");
                break;
        }

    }

    public DKNetPowerUsePeriodInfo getDayData() {
        return mDays;
    }

    public DKNetPowerUsePeriodInfo getWeekData() {
        return mWeeks;
    }

    public DKNetPowerUsePeriodInfo getYearData() {
        return mYears;
    }

    /**
     * Requires the requested period to have been set first, since its field is otherwise null and
     * the call on it throws NullPointerException.
     */
    public DKNetPowerUseInfo getCurrentInfo(DKNetPowerUsePeriodType type) {
        DKNetPowerUseInfo ret = null;

        switch (type) {
            case Day : ret = mDays.getCurrentInfo(); break;
            case Week : ret = mWeeks.getCurrentInfo(); break;
            case Year : ret = mYears.getCurrentInfo(); break;
            default :
                Log.e(TAG, "getCurrentInfo : NOT FOUND ...");
                break;
        }

        return ret;
    }

    /**
     * previous indexes into that period's list, where 0 is the same entry getCurrentInfo returns
     * and 1 is the one before it.
     */
    public DKNetPowerUseInfo getPreviousInfo(DKNetPowerUsePeriodType type, int previous) {
        DKNetPowerUseInfo ret = null;

        switch (type) {
            case Day : ret = mDays.getPreviousInfo(previous); break;
            case Week : ret = mWeeks.getPreviousInfo(previous); break;
            case Year : ret = mYears.getPreviousInfo(previous); break;
            default :
                Log.e(TAG, "getPreviousInfo : NOT FOUND ...");
                break;
        }

        return ret;
    }

}
