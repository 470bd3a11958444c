/*
 * Holds one unit's demand week schedule as a map from weekday to timers sorted by minute of day.
 * The constructor reads the flat key map of the stored DKDemandSetting data. For each weekday
 * prefix in Constant.STRS, it reads a count key and that many numbered entries of enable, time and
 * power. The editing methods change the sorted maps in place, and getRequestMap flattens them back
 * into the same key shape, renumbering each day from 1 in time order.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.Constant;
import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * 1台分のデマンド週間スケジュール（曜日ごとの最大電力タイマー）
 * ノードに保管されたデマンド設定から生成し、編集結果を送信用のキーに戻す
 */
public class PowerSavingScheduleTimerInfo {

    /** 曜日ごとのタイマー (キー: 0時からの分) */
    private HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> mTimerMap = new HashMap<>();

    public PowerSavingScheduleTimerInfo(MainActivity activity, DKNode node) {
        IData data = activity.getDKNetManager().getDataManager().get(node, DataType.DKDemandSetting);
        // Without stored demand data the map stays empty, so each day reports a count of 0.
        if (data == null) {
            return;
        }
        HashMap<String, String> map = data.toMap();
        // 曜日ごとに "<曜日>c" 件の "<曜日><n>_en/_t/_p" を読む
        for (String dow : Constant.STRS) {
            int count = 0;
            try {
                // Integer.parseInt throws NumberFormatException for null too, so a missing or
                // non-numeric count means no timers for that day.
                count = Integer.parseInt(map.get(dow + Constant.VALUE_DEMAND_KEY_COUNT));
            } catch (NumberFormatException e) {
                count = 0;
            }
            for (int i = 1; i <= count; i++) {
                // Entries are numbered from 1, e.g. a count of 2 reads the keys for "<day>1" and
                // "<day>2".
                String key = dow + i;
                DKNetDemandScheduleInfo info = new DKNetDemandScheduleInfo();
                info.setType(dow);
                info.setEnabled("1".equals(map.get(key + Constant.VALUE_DEMAND_KEY_ENABLE)));
                // A missing or bad time or power becomes 0 through parseInt, so such a timer is
                // filed at minute 0.
                info.setTime(new DKNetTimeInfo(parseInt(map.get(key + Constant.VALUE_DEMAND_KEY_TIME))));
                info.setMaxPower(parseInt(map.get(key + Constant.VALUE_DEMAND_KEY_POWER)));
                put(info);
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void put(DKNetDemandScheduleInfo info) {
        TreeMap<Integer, DKNetDemandScheduleInfo> dayMap = mTimerMap.get(info.getType());
        if (dayMap == null) {
            dayMap = new TreeMap<>();
            mTimerMap.put(info.getType(), dayMap);
        }
        // Timers are keyed by minute, so a second timer of the same day at the same minute
        // replaces the first.
        dayMap.put(info.getTime().toMinute(), info);
    }

    public HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> getTimerMap() {
        return mTimerMap;
    }

    /**
     * 送信用のスケジュールキー（全曜日分、時刻順に1から番号付け）
     */
    public HashMap<String, String> getRequestMap() {
        HashMap<String, String> reqMap = new HashMap<>();
        for (String dow : Constant.STRS) {
            // Days without a map still get a count of "0", so a day whose timers were all deleted
            // is sent as empty.
            TreeMap<Integer, DKNetDemandScheduleInfo> dayMap = mTimerMap.get(DKNetDayOfWeekType.toType(dow));
            int n = 0;
            if (dayMap != null) {
                for (Map.Entry<Integer, DKNetDemandScheduleInfo> entry : dayMap.entrySet()) {
                    n++;
                    String key = dow + n;
                    reqMap.put(key + Constant.VALUE_DEMAND_KEY_ENABLE, entry.getValue().getEnabled() ? "1" : "0");
                    // The time is written as minutes since midnight from the map key, e.g. 8:30
                    // becomes "510".
                    reqMap.put(key + Constant.VALUE_DEMAND_KEY_TIME, String.valueOf(entry.getKey()));
                    reqMap.put(key + Constant.VALUE_DEMAND_KEY_POWER, String.valueOf(entry.getValue().getMaxPower()));
                }
            }
            reqMap.put(dow + Constant.VALUE_DEMAND_KEY_COUNT, String.valueOf(n));
        }
        return reqMap;
    }

    public int getDowCount(DKNetDayOfWeekType type) {
        TreeMap<Integer, DKNetDemandScheduleInfo> dayMap = mTimerMap.get(type);
        return dayMap == null ? 0 : dayMap.size();
    }

    /**
     * Adds one enabled timer per chosen day; an existing timer at the same minute on that day is
     * replaced.
     */
    public void addTimerData(int minutes, int maxPower, ArrayList<DKNetDayOfWeekType> typeList) {
        for (DKNetDayOfWeekType type : typeList) {
            DKNetDemandScheduleInfo info = new DKNetDemandScheduleInfo();
            // This requires each weekday constant's ordinal to be one more than its prefix's index
            // in STRS.
            info.setType(Constant.STRS.get(type.ordinal() - 1));
            info.setEnabled(true);
            info.setTime(new DKNetTimeInfo(minutes));
            info.setMaxPower(maxPower);
            put(info);
        }
    }

    public void editTimerData(int origMinutes, int newMinutes, int maxPower, DKNetDayOfWeekType type,
                              DKNetDemandScheduleInfo info) {
        TreeMap<Integer, DKNetDemandScheduleInfo> dayMap = mTimerMap.get(type);
        if (dayMap != null) {
            // The old minute is removed first so a time change moves the entry instead of
            // duplicating it. put files info under info.getType(), so its day and enabled flag
            // carry over.
            dayMap.remove(origMinutes);
        }
        info.setTime(new DKNetTimeInfo(newMinutes));
        info.setMaxPower(maxPower);
        put(info);
    }

    public void deleteTimerData(int minutes, DKNetDayOfWeekType type) {
        TreeMap<Integer, DKNetDemandScheduleInfo> dayMap = mTimerMap.get(type);
        if (dayMap == null) {
            return;
        }
        dayMap.remove(minutes);
        // An emptied day is dropped, so getDowCount returns 0 for it and getRequestMap sends a
        // count of 0.
        if (dayMap.isEmpty()) {
            mTimerMap.remove(type);
        }
    }
}
