/*
 * Wraps a list of integer power values and caches their sum, computed once in the constructor.
 */
package jp.co.peldarel.dknetlib.core.data.consumption;

import java.util.ArrayList;

/**
 * 消費電力値クラス
 *
 *
 */
public class DKNetPowerUseValues {

    /**
     * 消費電力値リスト
     */
    private ArrayList<Integer> mValues;

    /**
     * 消費電力合計値
     */
    private int mSum;

    public DKNetPowerUseValues(ArrayList<Integer> values) {
        mValues = values;
        calcSum();
    }

    /**
     * Call this again after changing the list returned by getValues, which is the stored list
     * itself, or mSum keeps the old total.
     */
    public int calcSum() {

        mSum = 0;
        for( int value : mValues ) {
            mSum += value;
        }

        return mSum;
    }

    public ArrayList<Integer> getValues() {
        return mValues;
    }

    public int getSize() {
        return mValues.size();
    }

}
