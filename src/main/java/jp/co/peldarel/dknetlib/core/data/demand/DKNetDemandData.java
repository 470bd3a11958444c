/*
 * Holds demand settings: a format, an enabled flag, a mode, a maximum power and a map of schedule
 * entries. Each entry is stored under the key its own toKey builds, a day-of-week string followed
 * by a time string. So put replaces any entry with the same key, and getInfo(type) selects one
 * day's entries by that key prefix.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;

/**
 * デマンド設定クラス
 *
 *
 */
public class DKNetDemandData extends DKNetData {

    private DKNetDemandFormatType mFormat;
    private boolean mIsDemand = false;
    private DKNetDemandModeType mMode;
    private int mMaxPower;
    private HashMap<String /* dow + time */, DKNetDemandScheduleInfo> mInfos;

    public DKNetDemandData(DKNetDemandFormatType format, boolean isDemand, int mode, int maxPower) {
        mType      = DataType.DKDemandSetting;
        mFormat    = format;
        mIsDemand  = isDemand;
        // The integer mode goes through toType, so a code with no match becomes Manual.
        mMode      = DKNetDemandModeType.toType(mode);
        mMaxPower  = maxPower;
        mInfos     = new HashMap<>();
    }

    /**
     * フォーマット取得
     * @return      フォーマット種別
     */
    public DKNetDemandFormatType getFormat() {
        return mFormat;
    }

    /**
     * 有効状態を取得（電源状態とは違うよ）
     * @return      true : 有効 | false : 無効
     */
    public boolean getPower() {
        return mIsDemand;
    }

    /**
     * デマンドモード取得
     * @return      デマンドモード種別
     */
    public DKNetDemandModeType getMode() {
        return mMode;
    }

    /**
     * 最大電力取得
     * @return      最大電力
     */
    public int getMaxPower() {
        return mMaxPower;
    }

    /**
     * 指定した曜日のデマンド情報を取得
     * @param type      取得したい曜日種別
     * @return          その曜日のデマンド設定
     */
    public HashMap<String, DKNetDemandScheduleInfo> getInfo(DKNetDayOfWeekType type) {
        // Builds a new map on each call, but it holds the same schedule objects as mInfos, so
        // changing one changes the stored entry.
        HashMap<String, DKNetDemandScheduleInfo> dows = new HashMap<>();
        for (Map.Entry<String, DKNetDemandScheduleInfo> info : mInfos.entrySet()) {
            if( info.getKey().startsWith(type.toString()) ) {
                dows.put(info.getKey(), info.getValue());
            }
        }
        return dows;
    }

    public DKNetDemandScheduleInfo getInfo(String key) {
        return mInfos.get(key);
    }

    public void clear(DKNetDayOfWeekType type) {

    }

    /**
     * The key is taken at insertion, so changing the entry's day or time afterwards leaves it
     * under its old key.
     */
    public void put(DKNetDemandScheduleInfo info) {
        mInfos.put(info.toKey(), info);
    }

    public void remove(String key) {
        mInfos.remove(key);
    }

    public boolean isContains(String key) {
        if( mInfos.containsKey(key) ) {
            return true;
        }

        return false;
    }

    @Override
    public void clear() {
        mInfos.clear();
    }

    public int size() {
        return mInfos.size();
    }
}
