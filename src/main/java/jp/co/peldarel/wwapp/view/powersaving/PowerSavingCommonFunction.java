/*
 * Static helpers turn demand values into display strings through the MainActivity stored by
 * setParam. setParam must therefore run before either converter, which otherwise dereference a
 * null activity.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.util.Log;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandModeType;

/**
 * デマンド使用の共通関数群
 */
public class PowerSavingCommonFunction {
    /** メインアクティビティ */
    private static MainActivity mActivity;

    /**
     * パラメータ設定
     * @param activity
     */
    public static void setParam(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * 最高消費電力を文字列に変換
     * @param maxPower
     * @return
     */
    public static String convertMaxPowerToString(int maxPower) {
        // Bands: 0 is off, 1 to 49 low, 50 to 69 middle, 70 and up high, and negatives fall to
        // off. For example, 45 gives the low label and 70 the high one.
        if (maxPower == 0) {
            return mActivity.getString(R.string.demand_max_power_off);
        } else if (maxPower > 0 && maxPower < 50) {
            return mActivity.getString(R.string.demand_max_power_l);
        } else if (50 <= maxPower && maxPower < 70) {
            return mActivity.getString(R.string.demand_max_power_m);
        } else if (70 <= maxPower) {
            return mActivity.getString(R.string.demand_max_power_h);
        } else {
            return mActivity.getString(R.string.demand_max_power_off);
        }
    }

    /**
     * デマンドモードによってデマンド名を取得
     * @param demandModeType
     * @return
     */
    public static String convertDemandCodeToDemandModeName(DKNetDemandModeType demandModeType) {
        // Manual, Schedule and Auto get their names. Any other value is logged and returns the
        // empty string, and a null argument throws in the switch.
        String demandName = "";
        switch (demandModeType) {
            case Manual:
                demandName = mActivity.getString(R.string.demand_manual);
                break;
            case Schedule:
                demandName = mActivity.getString(R.string.demand_schedule_setting);
                break;
            case Auto:
                demandName = mActivity.getString(R.string.demand_auto);
                break;
            default:
                Log.e("#Error", "Unknown demand mode: " + demandModeType);
        }
        return demandName;
    }

}
