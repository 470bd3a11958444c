/*
 * Pairs cooling and heating power use values for one period and can combine them into a single
 * total.
 */
package jp.co.peldarel.dknetlib.core.data.consumption;

import java.util.ArrayList;

/**
 * 消費電力情報クラス
 *
 * 指定周期の消費電力情報
 *
 */
public class DKNetPowerUseInfo {

    /**
     * 周期？
     */
    private DKNetPowerUsePeriodType mType;

    /**
     * 消費電力(冷房)
     */
    private DKNetPowerUseValues mCool;

    /**
     * 消費電力(暖房)
     */
    private DKNetPowerUseValues mHeat;

    public DKNetPowerUseInfo(
            DKNetPowerUsePeriodType type, DKNetPowerUseValues cool, DKNetPowerUseValues heat) {
        mType = type;
        mCool = cool;
        mHeat = heat;
    }


    /**
     * Adds the two lists element by element, so cool [1, 2] and heat [3, 4] give [4, 6] with a sum
     * of 10. When the sizes differ, the result is an empty list with a sum of 0.
     */
    public DKNetPowerUseValues getTotalVaules() {

        ArrayList<Integer> sum = new ArrayList<>();
        if( mCool.getSize() == mHeat.getSize() ) {

            ArrayList<Integer> cool = mCool.getValues();
            ArrayList<Integer> heat = mHeat.getValues();

            for( int index = 0; index < cool.size(); index++ ) {
                sum.add(index, cool.get(index) + heat.get(index));
            }

        }

        return new DKNetPowerUseValues(sum);
    }

    /**
     * 消費電力値取得。冷房。
     * @return      消費電力値
     */
    public DKNetPowerUseValues getCoolValues() {
        return mCool;
    }

    /**
     * 消費電力値取得。暖房。
     * @return      消費電力値
     */
    public DKNetPowerUseValues getHeatValues() {
        return mHeat;
    }
}
