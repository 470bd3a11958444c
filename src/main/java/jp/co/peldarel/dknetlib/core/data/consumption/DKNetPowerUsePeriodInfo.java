/*
 * Stores one period's DKNetPowerUseInfo entries by index, with 0 as the current entry and higher
 * indexes as older ones.
 */
package jp.co.peldarel.dknetlib.core.data.consumption;

import java.util.ArrayList;

/**
 * 消費電力周期情報クラス
 *
 * 0から期間分の消費電力情報をセットする
 *
 */
public class DKNetPowerUsePeriodInfo {

    private DKNetPowerUsePeriodType mType;
    private ArrayList<DKNetPowerUseInfo> mInfos = new ArrayList<>();


    public DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType type) {
        mType = type;
    }

    public void addInfo(int index, DKNetPowerUseInfo info) {

        // 未だarrayにない
        if( mInfos.size() <= index ) {
            // An index equal to the size appends, and a larger one makes ArrayList.add throw, so
            // entries must be filled from 0 without gaps.
            mInfos.add(index, info);
        } else {
            mInfos.set(index, info);
        }
    }

    public DKNetPowerUseInfo getCurrentInfo() {
        return mInfos.get(0);
    }

    public DKNetPowerUseInfo getPreviousInfo(int previous) {
        return mInfos.get(previous);
    }

}
