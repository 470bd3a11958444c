/*
 * Converts string key/value data between IData records and DKNet model objects, in both
 * directions. decode and encode switch on DataType and hand each case to a per-type method; types
 * not listed go to the DKDataConverter parent. Most decoders take the IData map, rewrite chosen
 * values through small DK-to-DKNet lookup helpers and load the result with fromMap; encoders do
 * the reverse with the DKNet-to-DK helpers. Schedule and consumption data need real parsing:
 * fixed-position entry strings, seven-character weekday masks and slash-separated usage series.
 * The only field is a log tag, so calls may be made in any order.
 */
package jp.co.peldarel.dknetlib.dk.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.Constant;
import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DKNetCleaningData;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFixedData;
import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseData;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseInfo;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUsePeriodInfo;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUsePeriodType;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseValues;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandData;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandFormatType;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlData;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlInfo;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaFluidData;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaSpecialInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerFormatType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;

/**
 * Overrides decode and encode of DKDataConverter and adds the per-type converters and value tables
 * they use.
 */
public class DKRaDataConverter
        extends DKDataConverter {
    /**
     * Holds the runtime class name, so a subclass instance reports its own class rather than this
     * one.
     */
    private final String TAG = getClass().getName();

    /**
     * Picks a decoder from data.getType(); every case assigns ret, and types without a case are
     * decoded by DKDataConverter.decode.
     */
    @Override
    public DKNetData decode(IData data) {

        DKNetData ret;
        DataType type = data.getType();

        switch (type) {
            case DKBasicInfo:
                ret = decodeBasicInfo(data);
                break;
            case DKControlInfo:
                ret = decodeControlInfo(data);
                break;
            case DKSensorInfo:
                ret = decodeSensorInfo(data);
                break;
            case DKModelInfo:
                ret = decodeModelInfo(data);
                break;
            case DKScheduleTimerSetting:
                // Only a "format" value of exactly "v1" selects the newer layout; a missing key or
                // any other value, e.g. "v0", falls back to decodeScheduleInfo.
                if (data.toMap().containsKey("format") && data.toMap().get("format").equals("v1")) {
                    ret = decodeNewScheduleInfo(data);
                } else {
                    ret = decodeScheduleInfo(data);
                }
                break;
            case DKPowerUseEX:
                ret = decodeConsumptionInfo(data);
                break;
            case DKDemandSetting:
                ret = decodeDemandInfo(data);
                break;
            case DKNetFixed:
                ret = decodeFixedData(data);
                break;
            case DKNetFluid:
                ret = decodeFluidData(data);
                break;
            case DKNetworkSetting:
                ret = decodeNetworkData(data);
                break;
            case DKCleaningSetting:
                ret = decodeCleanData(data);
                break;
            default:
                ret = super.decode(data);
        }
        return ret;
    }

    /**
     * Picks an encoder from data.getType(). For schedule settings the runtime class decides: a
     * DKNetScheduleTimerData yields the header (active number and slot names), a
     * DKNetScheduleTimerInfos yields one slot's per-day entries, and any other object gets
     * key-by-key conversion. Types without a case go to DKDataConverter.encode.
     */
    @Override
    public IData encode(DKNetData data) {

        IData ret;
        Log.d("TAG encode", "encode");
        DataType type = data.getType();
        Log.d("TAG type", String.valueOf(type));

        switch (type) {
            case DKControlInfo:
                ret = encodeControlInfo(data);
                Log.d("TAG encode", "DKControlInfo");
                break;
            case DKScheduleTimerSetting:
                if (data instanceof DKNetScheduleTimerData) {
                    // Both schedule subtypes return at once, so they skip the log call and the
                    // shared return below.
                    return encodeNewSchuduleInfo((DKNetScheduleTimerData) data);
                } else if (data instanceof DKNetScheduleTimerInfos) {
                    return encodeNewSchuduleBody((DKNetScheduleTimerInfos) data);

                } else {
                    ret = encodeSchuduleInfo(data);
                    Log.d("TAG encode", "DKScheduleInfo");
                }
                break;
            default:
                ret = super.encode(data);
        }
        return ret;
    }


    /**
     * Loads the map into a DKNetRaFluidData after cutting "pv" at its first dot, e.g. "3.20"
     * becomes "3"; a value with no dot stays whole and other keys pass unchanged.
     */
    @Override
    public DKNetData decodeBasicInfo(IData data) {
        // マッピング
        DKNetRaFluidData ret = new DKNetRaFluidData();
        ret.setType(data.getType());

        HashMap<String, String> map = data.toMap();
        // Calling put on a key that already exists does not structurally change a HashMap, so this
        // loop may replace values while iterating; adding a new key here would throw
        // ConcurrentModificationException. The same holds for the other value-rewriting loops
        // below.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case "pv":
                    map.put(key, value.split("\\.")[0]);
                    break;
            }
        }
        ret.fromMap(map);

        return ret;
    }

    /**
     * Applies the same "pv" truncation as decodeBasicInfo to model info and loads the result into
     * a DKNetRaFluidData.
     */
    DKNetData decodeModelInfo(IData data) {
        // マッピング
        DKNetRaFluidData ret = new DKNetRaFluidData();
        ret.setType(data.getType());

        HashMap<String, String> map = data.toMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case "pv":
                    map.put(key, value.split("\\.")[0]);
                    break;
            }
        }
        ret.fromMap(map);

        return ret;
    }

    /**
     * Drops "ret", then converts "hhum" through the humidity table and "htemp" and "otemp" through
     * the temperature table; for example "htemp" "24.5" becomes "245" and "hhum" "--" becomes
     * "-9".
     */
    DKNetData decodeSensorInfo(IData data) {
        // マッピング
        DKNetRaFluidData ret = new DKNetRaFluidData();
        ret.setType(data.getType());

        HashMap<String, String> map = data.toMap();
        // The removal runs before the loop because removing a key during entrySet iteration would
        // throw ConcurrentModificationException.
        if (map.containsKey("ret")) {
            map.remove("ret");
            Log.d("TAG", "the key \"ret\" was removed successfuly.");
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case "hhum":
                    map.put(key, RAHumidityConvertFromDKtoDKNet(value));
                    break;
                case "htemp":
                case "otemp":
                    map.put(key, RATemperatureConvertFromDKtoDKNet(value));
                    break;
            }
        }
        ret.fromMap(map);

        return ret;
    }

    /**
     * Copies every entry of data.toMap() into a fresh map unchanged and loads it into a
     * DKNetFixedData; no type is set on the result here.
     */
    DKNetData decodeFixedData(IData data) {
        DKNetFixedData ret = new DKNetFixedData();
        HashMap<String, String> map = new HashMap<String, String>();

        if (map.containsKey("ret")) {
            map.remove("ret");
        }

        for (Map.Entry<String, String> entry : data.toMap().entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        ret.fromMap(map);

        return ret;
    }

    /**
     * Copies every entry of data.toMap() unchanged into a fresh map and loads it into a
     * DKNetFluidData, without setting a type.
     */
    DKNetData decodeFluidData(IData data) {
        DKNetFluidData ret = new DKNetFluidData();
        HashMap<String, String> map = new HashMap<String, String>();

        if (map.containsKey("ret")) {
            map.remove("ret");
        }

        for (Map.Entry<String, String> entry : data.toMap().entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        ret.fromMap(map);

        return ret;
    }

    /**
     * Copies every entry of data.toMap() unchanged into a fresh map and loads it into a
     * DKNetNetworkData, without setting a type.
     */
    DKNetData decodeNetworkData(IData data) {
        DKNetNetworkData ret = new DKNetNetworkData();
        HashMap<String, String> map = new HashMap<String, String>();

        if (map.containsKey("ret")) {
            map.remove("ret");
        }

        for (Map.Entry<String, String> entry : data.toMap().entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        ret.fromMap(map);

        return ret;
    }

    /**
     * Copies every entry of data.toMap() unchanged into a fresh map and loads it into a
     * DKNetCleaningData, setting the type first.
     */
    DKNetData decodeCleanData(IData data) {
        DKNetCleaningData ret = new DKNetCleaningData();
        ret.setType(data.getType());
        HashMap<String, String> map = new HashMap<String, String>();

        if (map.containsKey("ret")) {
            map.remove("ret");
        }

        for (Map.Entry<String, String> entry : data.toMap().entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }

        ret.fromMap(map);

        return ret;
    }

    /**
     * Converts control values into DKNet codes by key group. Modes use the operating table, set
     * temperatures are scaled by ten, fan rates become numbered steps and humidities become
     * numeric codes. For example "mode" "3" becomes "1", "stemp" "26.0" becomes "260" and "f_rate"
     * "A" becomes "10". Keys not listed pass unchanged.
     */
    DKNetData decodeControlInfo(IData data) {
        // マッピング
        DKNetRaControlData ret = new DKNetRaControlData();
        ret.setType(data.getType());

        HashMap<String, String> map = data.toMap();
        if (map.containsKey("ret")) {
            map.remove("ret");
            Log.d("TAG", "the key \"ret\" was removed successfuly.");
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case "mode":
                case "b_mode":
                    map.put(key, RAOperatingConvertFromDKtoDKNet(value));
                    break;
                case "stemp":
                case "b_stemp":
                case "dt1":
                case "dt2":
                case "dt3":
                case "dt4":
                case "dt5":
                case "dt7":
                    map.put(key, RATemperatureConvertFromDKtoDKNet(value));
                    break;
                case "f_rate":
                case "b_f_rate":
                case "dfrh":
                case "dfr1":
                case "dfr2":
                case "dfr3":
                case "dfr4":
                case "dfr5":
                case "dfr6":
                case "dfr7":
                    map.put(key, RAFrateConvertFromDKtoDKNet(value));
                    break;
                case "shum":
                case "b_shum":
                case "dhh":
                case "dh1":
                case "dh2":
                case "dh3":
                case "dh4":
                case "dh5":
                case "dh7":
                    map.put(key, RAHumidityConvertFromDKtoDKNet(value));
                    break;
            }
        }
        ret.fromMap(map);

        return ret;
    }

    /**
     * Builds a Version0 timer and puts every parsed entry into one DKNetScheduleTimerInfos stored
     * under slot 0. With a "c" key, entries t1..tN each carry a seven-character weekday mask and
     * expand to one info per set day. Without it, each day string from Constant.STRS has its own
     * count and numbered entries, with mode and temperature converted.
     */
    DKNetScheduleTimerData decodeScheduleInfo(IData data) {

        DKNetScheduleTimerFormatType format = DKNetScheduleTimerFormatType.Version0;
        String fDetail = "";
        int activeNo = 0;
        int infoCount, count;

        DKNetScheduleTimerData ret = new DKNetScheduleTimerData(format, fDetail, activeNo, 0, true);

        Map<String, String> map = data.toMap();
        DKNetScheduleTimerInfos rets = new DKNetScheduleTimerInfos(0, "", DKNetScheduleTimerFormatType.Version0);

        // 曜日をビット列で指定する形式
        if (data.toMap().containsKey("c")) {
            try {
                // Integer.parseInt throws NumberFormatException for null as well as for bad text,
                // so a missing or invalid "c" yields zero entries.
                infoCount = Integer.parseInt(map.get("c"));
            } catch (NumberFormatException e) {
                infoCount = 0;
            }

            for (count = 0; count < infoCount; count++) {
                // Each "_wk" mask needs at least seven characters, and character j maps to
                // Constant.STRS.get(j). With one entry, "1000001" produces two infos, for days 0
                // and 6, sharing the same enable flag, "pow" and time.
                String wkday = map.get("t" + String.valueOf(count + 1) + "_wk");
                for (int j = 0; j < 7; j++) {
                    if (String.valueOf(wkday.charAt(j)).equals("1")) {
                        String str = Constant.STRS.get(j);
                        DKNetScheduleTimerInfo info = new DKNetScheduleTimerInfo(DKNetDayOfWeekType.toType(str));
                        // Only the exact text "1" enables the entry. "_ena" must be present,
                        // because equals is called on the value.
                        if (map.get("t" + String.valueOf(count + 1) + "_ena").equals("1")) {
                            info.setIsEnable(true);
                        } else {
                            info.setIsEnable(false);
                        }
                        HashMap<String, String> tmp = new HashMap();
                        tmp.put("pow", map.get("t" + String.valueOf(count + 1) + "_pow"));
                        info.setInfo(tmp);
                        // The time has no fallback, so a missing or non-numeric "_time" ends
                        // decoding with NumberFormatException.
                        info.setTime(Integer.parseInt(map.get("t" + String.valueOf(count + 1)
                                + "_time")));
                        rets.put(info);

                    }
                }

            }
        // 曜日ごとに件数を持つ形式
        } else {
            // Per-day keys are the day string plus "c" for the count, and the day string plus the
            // entry number plus a suffix for each field; a count of 2 reads entries 1 and 2.
            for (int i = 0; i < 7; i++) {

                String str = Constant.STRS.get(i);
                try {
                    count = Integer.parseInt(map.get(str + "c"));
                } catch (NumberFormatException e) {
                    count = 0;
                }

                for (int j = 0; j < count; j++) {
                    DKNetScheduleTimerInfo info = new DKNetScheduleTimerInfo(DKNetDayOfWeekType.toType(str));

                    if (map.get(str + String.valueOf(j + 1) + "_en").equals("1")) {
                        info.setIsEnable(true);
                    } else {
                        info.setIsEnable(false);
                    }
                    HashMap<String, String> tmp = new HashMap<String, String>();
                    tmp.put("pow", map.get(str + String.valueOf(j + 1) + "_pow"));
                    tmp.put("mod",
                            RAOperatingConvertFromDKtoDKNet(map.get(str + String.valueOf(j + 1) + "_mod")));
                    Log.d("TEST 3", "value:" + map.get(str + String.valueOf(j + 1) + "_tmp"));
                    // Numeric temperatures are scaled by ten, e.g. "22.0" becomes "220"; level
                    // letters map to -2 through 2.
                    tmp.put("tmp", RATemperatureConvertFromDKtoDKNet(map.get(str + String.valueOf(j + 1) + "_tmp")));
                    info.setInfo(tmp);
                    info.setTime(Integer.parseInt(map.get(str + String.valueOf(j + 1) + "_time")));
                    rets.put(info);

                }
            }
        }
        // Both layouts end up in slot 0 of the result.
        ret.put(0, rets);

        return ret;
    }

    /**
     * Reads the v1 schedule format. When "active_no" is present the map is a header: the active
     * slot, entries per day, enable flag, format and detail build a new DKNetScheduleTimerData.
     * Otherwise the map holds one slot's entries as fixed-position strings, which are split into
     * suffix keys and loaded into the default Version1 object (active 0, limit 6, enabled).
     */
    DKNetScheduleTimerData decodeNewScheduleInfo(IData data) {
        DKNetScheduleTimerData ret = new DKNetScheduleTimerData(DKNetScheduleTimerFormatType.Version1, "", 0, 6, true);

        HashMap<String, String> map = data.toMap();

        if (map.containsKey("active_no")) {
            int activeNo;
            int limit;
            boolean enable;
            DKNetScheduleTimerFormatType format;
            // A missing or invalid value falls back to 0 for the active number and to 6 for the
            // per-day limit, and the exception is logged.
            try {
                activeNo = Integer.parseInt(map.get("active_no"));
            } catch (NumberFormatException e) {
                activeNo = 0;
                Log.e("", e.toString());
            } catch (NullPointerException e) {
                activeNo = 0;
                Log.e("", e.toString());
            }

            try {
                limit = Integer.parseInt(map.get("scdl_per_day"));
            } catch (NumberFormatException e) {
                limit = 6;
                Log.e("", e.toString());
            } catch (NullPointerException e) {
                limit = 6;
                Log.e("", e.toString());
            }
            try {
                // Only "0" disables the timer; any other text, or a missing key, leaves it
                // enabled.
                enable = map.get("en_scdltimer").equals("0") ? false : true;
            } catch (NullPointerException e) {
                enable = true;
                Log.e("", e.toString());
            }

            format = DKNetScheduleTimerFormatType.toType(map.get("format"));

            ret = new DKNetScheduleTimerData(format, map.get("f_detail"), activeNo, limit,
                    enable);

            ret.fromMap(map);
        } else {
            for (int i = 0; i < 7; i++) {

                String str = Constant.STRS.get(i);
                int count;
                try {
                    count = Integer.parseInt(map.get(str + "c"));
                } catch (NumberFormatException e) {
                    count = 0;
                }

                for (int j = 0; j < count; j++) {
                    // Fields are read by position: 0 enable, 1 power, 2 mode, 3–6 temperature,
                    // 7–10 time, 11 fan rate, 12 fan direction, 13–15 humidity, 16 special mode,
                    // 17 special power. Strings shorter than 18 characters are skipped and add no
                    // keys. The entry key must exist for every number the count covers, because
                    // length is called on it.
                    String data1 = map.get(str + String.valueOf(j + 1));
                    if (data1.length() >= 18) {
                        // New keys can be added here because this loop walks counts, not the map's
                        // entries.
                        map.put(str + String.valueOf(j + 1) + "_en",
                                data1.substring(0, 1));
                        map.put(str + String.valueOf(j + 1) + "_pow",
                                data1.substring(1, 2));
                        map.put(str + String.valueOf(j + 1) + "_mod",
                                RAOperatingConvertFromDKtoDKNet(data1.substring(2, 3)));

                        String temprature;
                        // When position 3 is a level letter, only that single character is
                        // converted, so "M000" gives "0" and "H000" gives "1". Otherwise four
                        // characters are parsed, e.g. "25.5" gives "255".
                        if (data1.substring(3, 4).equals("H") || data1.substring(3, 4).startsWith("M") ||
                                data1.substring(3, 4).startsWith("L")) {
                            Log.d("TEST 4", "value:" + data1.substring(3, 4));
                            temprature = RATemperatureConvertFromDKtoDKNet(data1.substring(3, 4));
                        } else {
                            Log.d("TEST 5", "value:" + data1.substring(3, 7));
                            temprature = RATemperatureConvertFromDKtoDKNet(data1.substring(3, 7));
                        }

                        map.put(str + String.valueOf(j + 1) + "_tmp",
                                temprature);

                        // A time that is empty, contains "-" or is shorter than four characters
                        // becomes "0000".
                        map.put(str + String.valueOf(j + 1) + "_time",
                                RAScheduleTimeConvert(data1.substring(7, 11)));
                        map.put(str + String.valueOf(j + 1) + "_fr",
                                RAFrateConvertFromDKtoDKNet(data1.substring(11, 12)));
                        map.put(str + String.valueOf(j + 1) + "_fd",
                                RAFDirConvertFromDKtoDKNet(data1.substring(12, 13)));
                        map.put(str + String.valueOf(j + 1) + "_hum",
                                RAHumidityConvertForScheduleTimer(data1.substring(13, 16)));
                        map.put(str + String.valueOf(j + 1) + "_spmod",
                                RASPOperatingConvertFromDKtoDKNet(data1.substring(16, 17)));
                        map.put(str + String.valueOf(j + 1) + "_sppow",
                                data1.substring(17, 18));
                    }
                }
            }
            ret.fromMap(map);
        }

        return ret;
    }

    /**
     * Builds day, week and year usage blocks, each with cooling and heating series, and stores a
     * block only when its keys are present. Days hold 24 values, with today at index 0 and prev_1
     * to prev_6 at 1–6. Weeks split a 14-value series into the current and previous week. Years
     * hold 12 values for the current and previous year.
     */
    DKNetPowerUseData decodeConsumptionInfo(IData data) {

        DKNetPowerUseData ret = new DKNetPowerUseData();
        ret.setType(data.getType());

        Map<String, String> map = data.toMap();

        // 日
        boolean curDay = (map.containsKey("curr_day_cool") && map
                .containsKey("curr_day_heat"));

        // 今日
        if (curDay) {
            DKNetPowerUsePeriodInfo retNet = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Day);

            DKNetPowerUseValues c = new DKNetPowerUseValues(toIntegerFromString(
                    map.get("curr_day_cool"), 24));
            DKNetPowerUseValues h = new DKNetPowerUseValues(toIntegerFromString(
                    map.get("curr_day_heat"), 24));
            retNet.addInfo(0, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Day, c, h));

            // 過去の日
            for (int i = 1; i < 7; i++) {
                // A previous day is added only when both its cool and heat keys exist, so the day
                // indexes may have gaps.
                if (map.containsKey("prev_" + String.valueOf(i) + "day_cool")
                        && map.containsKey("prev_" + String.valueOf(i) + "day_heat")) {
                    c = new DKNetPowerUseValues(toIntegerFromString(map.get("prev_" + String.valueOf(i)
                            + "day_cool"), 24));
                    h = new DKNetPowerUseValues(toIntegerFromString(map.get("prev_" + String.valueOf(i)
                            + "day_heat"), 24));
                    retNet.addInfo(i, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Day, c, h));
                }
            }
            ret.update(DKNetPowerUsePeriodType.Day, retNet);
        }
        // 週
        if (data.toMap().containsKey("s_dayw")) {
            // The default locale's first day of the week changes how "s_dayw" maps to indexes in
            // the 14-value series.
            boolean weekstartmonday = Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY;
            DKNetPowerUsePeriodInfo retNet = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Week);

            int startWeek;
            try {
                startWeek = Integer.parseInt(map.get("s_dayw"));
            } catch (NumberFormatException e) {
                startWeek = 0;
                e.printStackTrace();
            }
            // Both week series are required once "s_dayw" is present; a missing one makes split
            // throw inside toIntegerFromString.
            ArrayList<Integer> h = toIntegerFromString(map.get("week_heat"), 14);
            ArrayList<Integer> c = toIntegerFromString(map.get("week_cool"), 14);
            ArrayList<Integer> h1 = new ArrayList();
            ArrayList<Integer> c1 = new ArrayList();
            int startIdx;
            int iend = 0;
            // iend is the newest index of the previous week, and seven values are taken walking
            // back from it. Sunday-first with "s_dayw" 3 gives iend 10, so indexes 10 down to 4.
            // Monday-first with 3 gives 9 down to 3, and Monday-first with 0 acts like 7, giving
            // 13 down to 7. To stay inside the 14 values, "s_dayw" must be 0–6, or 0–7 when Monday
            // comes first.
            if (weekstartmonday) {
                iend = startWeek - 1 + 7;
            } else {
                iend = startWeek + 7;
            }
            if ((weekstartmonday) && (startWeek == 0)) {
                iend = 13;
            }
            for (int i = iend; i > iend - 7; i--) {
                h1.add(h.get(i));
                c1.add(c.get(i));
            }
            ArrayList<Integer> h2 = new ArrayList();
            ArrayList<Integer> c2 = new ArrayList();
            // startIdx is the current week's newest index. Values are read back to index 0, then
            // zero-padded to seven. Sunday-first with 3 gives indexes 3, 2, 1, 0 plus three zeros;
            // Monday-first with 3 gives 2, 1, 0 plus four zeros.
            if (weekstartmonday) {
                startIdx = startWeek - 1;
            } else {
                startIdx = startWeek;
            }
            if ((weekstartmonday) && (startWeek == 0)) {
                startIdx = 6;
            }
            for (int j = startIdx; j >= 0; j--) {
                h2.add(h.get(j));
                c2.add(c.get(j));
            }

            if (h2.size() < 7) {
                int restNum = 7 - h2.size();
                for (int n = 0; n < restNum; n++) {
                    h2.add(Integer.valueOf(0));

                }
            }
            if (c2.size() < 7) {
                int restNum = 7 - c2.size();
                for (int n = 0; n < restNum; n++) {
                    c2.add(Integer.valueOf(0));
                }
            }
            // Index 0 holds the current, possibly padded, week and index 1 the previous full week;
            // the DKNetPowerUseInfo constructor takes cooling before heating.
            retNet.addInfo(0,
                    new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Week, new DKNetPowerUseValues(c2),
                            new DKNetPowerUseValues(h2)));
            retNet.addInfo(1,
                    new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Week, new DKNetPowerUseValues(c1),
                            new DKNetPowerUseValues(h1)));
            ret.update(DKNetPowerUsePeriodType.Week, retNet);
        }

        // 年
        if (data.toMap().containsKey("curr_year_cool")
                && data.toMap().containsKey("curr_year_heat")) {
            // Once both current-year keys exist, "prev_year_cool" and "prev_year_heat" must exist
            // too, because they are split without a check.
            DKNetPowerUsePeriodInfo retNet = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Year);

            DKNetPowerUseValues c = new DKNetPowerUseValues(
                    toIntegerFromString(
                            map.get("curr_year_cool"), 12));
            DKNetPowerUseValues h = new DKNetPowerUseValues(
                    toIntegerFromString(
                            map.get("curr_year_heat"), 12));
            retNet.addInfo(0, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Year, c, h));
            c = new DKNetPowerUseValues(toIntegerFromString(
                    map.get("prev_year_cool"), 12));
            h = new DKNetPowerUseValues(toIntegerFromString(
                    map.get("prev_year_heat"), 12));
            retNet.addInfo(1, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Year, c, h));
            ret.update(DKNetPowerUsePeriodType.Year, retNet);
        }

        return ret;
    }

    /**
     * Returns exactly len integers parsed from a slash-separated string. Missing positions and
     * unparseable parts become 0, and parts beyond len are ignored. Splitting with limit -1 keeps
     * trailing empty parts, so "5//7/" with len 4 yields [5, 0, 7, 0]. A null string throws.
     */
    private ArrayList<Integer> toIntegerFromString(String data, int len) {
        ArrayList<Integer> vals = new ArrayList();
        for (int i = 0; i < len; i++) {
            vals.add(Integer.valueOf(0));
        }
        String[] vss = data.split("/", -1);
        if (len > vss.length) {
            len = vss.length;
        }
        for (int i = 0; i < len; i++) {
            int val;
            try {
                val = Integer.parseInt(vss[i]);
            } catch (NumberFormatException e) {
                val = 0;
            }
            vals.set(i, Integer.valueOf(val));
        }
        return vals;
    }

    /**
     * Reads the demand header and per-day schedules. "mode" and "max_pow" must be present and
     * numeric, since they are parsed without a fallback, and the power flag is true only when
     * "mode" is "1". Each day's count selects entries 1..count. Their "_en" key must exist, while
     * a missing or invalid "_t" or "_p" defaults to 0.
     */
    DKNetData decodeDemandInfo(IData data) {

        HashMap<String, String> map = data.toMap();
        DKNetDemandFormatType format = DKNetDemandFormatType.toType(map.get("type"));
        boolean power = map.get("mode").equals("1");
        int mode = Integer.parseInt(map.get("mode"));
        int maxPower = Integer.parseInt(map.get("max_pow"));

        DKNetDemandData temp = new DKNetDemandData(format, power, mode, maxPower);
        temp.fromMap(map);

        for (int i = 0; i < 7; i++) {
            String str = Constant.STRS.get(i);

            int infoCount = 0;
            try {
                infoCount = Integer.parseInt(map.get(str + "c"));
            } catch (NumberFormatException e) {
                // A missing or invalid count leaves infoCount at 0, so that day adds no entries.
                e.toString();
            }

            for (int j = 1; j <= infoCount; j++) {
                String key = str + String.valueOf(j);
                DKNetDemandScheduleInfo tmpInfo = new DKNetDemandScheduleInfo();

                // スケジュールの有効/無効
                boolean enabled = map.get(key + "_en").equals("1");
                tmpInfo.setEnabled(enabled);
                // スケジュールの時間
                int time = 0;
                try {
                    time = Integer.parseInt(map.get(key + "_t"));
                } catch (NumberFormatException e) {
                    time = 0;
                    Log.e("", e.toString());
                } catch (NullPointerException e) {
                    time = 0;
                    Log.e("", e.toString());
                }
                tmpInfo.setTime(new DKNetTimeInfo(time));
                int d = 0;
                try {
                    d = Integer.parseInt(map.get(key + "_p"));
                } catch (NumberFormatException e) {
                    d = 0;
                    Log.e("", e.toString());
                } catch (NullPointerException e) {
                    d = 0;
                    Log.e("", e.toString());
                }
                tmpInfo.setMaxPower(d);
                temp.put(tmpInfo);
            }

        }
        return temp;
    }

    /**
     * スケジュール時間が空欄・"-"を含む・4桁未満の場合は0000にする
     */
    public String RAScheduleTimeConvert(String value) {
        // For example "0930" is kept and "930" becomes "0000"; longer strings are not trimmed, and
        // a null value throws.
        if (value.isEmpty() || value.contains("-") || value.length() < 4) {
            value = "0000";
        }
        return value;
    }

    /**
     * 風量設定のDK->DKNet変換
     */
    private String RAFrateConvertFromDKtoDKNet(String value) {
        // DK steps "3" to "7" map to "1" to "5", "A" maps to "10" and "B" to "11"; any other
        // value, e.g. "-", becomes "-9".
        switch (value) {
            case "3":
                value = "1";
                break;
            case "4":
                value = "2";
                break;
            case "5":
                value = "3";
                break;
            case "6":
                value = "4";
                break;
            case "7":
                value = "5";
                break;
            case "A":
                value = "10";
                break;
            case "B":
                value = "11";
                break;
            default:
                value = "-9";
                break;
        }
        return value;
    }

    /**
     * Only "-" is rewritten, to "-9"; every other direction code passes unchanged.
     */
    private String RAFDirConvertFromDKtoDKNet(String value) {
        switch (value) {
            case "-":
                value = "-9";
                break;
        }
        return value;
    }

    /**
     * 運転モード
     */
    private String RAOperatingConvertFromDKtoDKNet(String value) {
        // "1", "7" and any unknown code all map to "0", so encoding a decoded "7" produces "1".
        // "HUM" and "LND" map to "5" and "6".
        switch (value) {
            case "1":
                value = "0";
                break;
            case "3":
                value = "1";
                break;
            case "4":
                value = "2";
                break;
            case "6":
                value = "3";
                break;
            case "2":
                value = "4";
                break;
            case "7":
                value = "0";
                break;
            case "HUM":
                value = "5";
                break;
            case "LND":
                value = "6";
                break;
            default:
                value = "0";
                break;
        }
        return value;
    }

    /**
     * "-" becomes "-9", and "1", "2" and "3" become "2", "12" and "13"; other values pass
     * unchanged.
     */
    private String RASPOperatingConvertFromDKtoDKNet(String value) {
        switch (value) {
            case "-":
                value = "-9";
                break;
            case "1":
                value = "2";
                break;
            case "2":
                value = "12";
                break;
            case "3":
                value = "13";
                break;
        }
        return value;
    }

    /**
     * 設定温度
     */
    private String RATemperatureConvertFromDKtoDKNet(String value) {
        // A number is multiplied by ten and truncated toward zero, so "25.5" and "25.55" both give
        // "255". Only text that fails to parse reaches the level table: "LL" to "HH" give "-2" to
        // "2", and everything else, "--" included, gives "-9".
        String ret;
        try {
            ret = String.valueOf((int) (Double.parseDouble(value) * 10.0));
        } catch (NumberFormatException e) {

            switch (value) {
                case "LL":
                    ret = "-2";
                    break;
                case "L":
                    ret = "-1";
                    break;
                case "M":
                    ret = "0";
                    break;
                case "H":
                    ret = "1";
                    break;
                case "HH":
                    ret = "2";
                    break;
                case "--":
                default:
                    ret = "-9";
                    break;

            }

        }
        return ret;
    }

    /**
     * 設定湿度
     */
    private String RAHumidityConvertFromDKtoDKNet(String value) {
        // Only the listed markers are rewritten; numeric text such as "50" passes unchanged.
        switch (value) {
            case "-":
            case "--":
                value = "-9";
                break;
            case "AUTO_L":
                value = "109";
                break;
            case "AUTO":
                value = "110";
                break;
            case "AUTO_H":
                value = "111";
                break;
            case "CONTINUE":
                value = "120";
                break;
        }
        return value;
    }

    /**
     * 設定湿度 スケジュールタイマー特化
     */
    private String RAHumidityConvertForScheduleTimer(String value) {
        // Matches the three-character codes used inside schedule entry strings, e.g. "A_N" becomes
        // "110". Numeric text such as "045" passes unchanged, leading zero included.
        switch (value) {
            case "---":
                value = "-9";
                break;
            case "A_L":
                value = "109";
                break;
            case "A_N":
                value = "110";
                break;
            case "A_H":
                value = "111";
                break;
            case "CNT":
                value = "120";
                break;
        }
        return value;
    }

    /**
     * Uses the same key groups as decodeControlInfo, with the DKNet-to-DK helpers, and also
     * converts "spmode_kind". For example "stemp" "260" becomes "26.0", "shum" "110" becomes
     * "AUTO" and "f_rate" "10" becomes "A". The converted map is loaded into a DKControlInfoData.
     */
    IData encodeControlInfo(DKNetData data) {
        DKControlInfoData ret = new DKControlInfoData();

        HashMap<String, String> map = data.toMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case "mode":
                case "b_mode":
                    map.put(key, RAOperatingConvertFromDKNettoDK(value));
                    break;
                case "stemp":
                case "b_stemp":
                case "dt1":
                case "dt2":
                case "dt3":
                case "dt4":
                case "dt5":
                case "dt7":
                    map.put(key, RATemperatureConvertFromDKNettoDK(value));
                    break;
                case "f_rate":
                case "b_f_rate":
                case "dfrh":
                case "dfr1":
                case "dfr2":
                case "dfr3":
                case "dfr4":
                case "dfr5":
                case "dfr6":
                case "dfr7":
                    map.put(key, RAFrateConvertFromDKNettoDK(value));
                    break;
                case "shum":
                case "b_shum":
                case "dhh":
                case "dh1":
                case "dh2":
                case "dh3":
                case "dh4":
                case "dh5":
                case "dh7":
                    map.put(key, RAHumidityConvertFromDKNettoDK(value));
                    break;
                case "spmode_kind":
                    map.put(key, RASPOperationConvertFromDKNettoDK(value));
                    break;
            }
        }
        ret.fromMap(map);
        return ret;
    }

    /**
     * Matches keys by substring: any key containing "mod" gets the mode conversion and any
     * containing "tmp" gets the temperature conversion, so keys ending in "_spmod" are treated as
     * modes too. For a key containing both, the temperature result stays, because both conversions
     * start from the original value and the second put wins.
     */
    IData encodeSchuduleInfo(DKNetData data) {
        DKScheduleSettingData ret = new DKScheduleSettingData();

        HashMap<String, String> map = data.toMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            int idx = key.indexOf("mod");
            if (idx != -1) {
                map.put(key, RAOperatingConvertFromDKNettoDK(value));
            }
            idx = key.indexOf("tmp");
            if (idx != -1) {
                map.put(key, RATemperatureConvertFromDKNettoDK(value));
            }
        }
        ret.fromMap(map);
        return ret;
    }

    /**
     * Writes only the header: the active slot number, an enable flag fixed at "1" and the names of
     * slots 0, 1 and 2, which must all exist in data. Entry bodies go out separately through
     * encodeNewSchuduleBody.
     */
    IData encodeNewSchuduleInfo(DKNetScheduleTimerData data) {
        DKScheduleSettingData ret = new DKScheduleSettingData();

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("active_no", String.valueOf(data.getActiveNo()));
        map.put("en_scdltimer", "1");
        map.put("scdl1_" + "name", data.getInfos(0).getName());
        map.put("scdl2_" + "name", data.getInfos(1).getName());
        map.put("scdl3_" + "name", data.getInfos(2).getName());

        ret.fromMap(map);
        return ret;
    }

    /**
     * Serialises one slot. "format" is "v1" for Version1 and empty otherwise, and "target" carries
     * the slot number. Each day gets a count key plus one string per entry, laid out in the
     * positions that decodeNewScheduleInfo slices: enable, power, mode, temperature, time, fan
     * rate, direction, humidity, special mode, special power.
     */
    IData encodeNewSchuduleBody(DKNetScheduleTimerInfos data) {
        int infoCount;
        DKScheduleSettingData ret = new DKScheduleSettingData();

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("format", (data.getFormat() == DKNetScheduleTimerFormatType.Version1)
                ? "v1" : "");

        map.put("target", String.valueOf((data.getNo())));

        for (int i = 0; i < 7; i++) {
            // 曜日ごとのスケジュール数
            infoCount = data.size(DKNetDayOfWeekType.toType(Constant.STRS.get(i)));
            // The count is written for every day, so a day without entries gets "0".
            map.put(Constant.STRS.get(i) + "c", String.valueOf(infoCount));
            if (infoCount != 0) {
                ArrayList<DKNetScheduleTimerInfo> infos = data.getInfo(DKNetDayOfWeekType.toType(Constant.STRS
                        .get(i)));
                for (int j = 0; j < infoCount; j++) {

                    StringBuffer sb = new StringBuffer("");
                    DKNetScheduleTimerInfo info = infos.get(j);
                    DKNetRaControlInfo tmp = info.getInfo();
                    DKNetRaSpecialInfo tmpSp = info.getSpecialInfo();
                    sb.append(info.getIsEnable() ? "1" : "0");// 有効
                    sb.append(tmp.getPower() ? "1" : "0");// 電源
                    sb.append(RAOperatingConvertFromDKNettoDK(tmp.getMode()));// 運転モード
                    
                    // 温度
                    // getTemperature gives "-1.0"; the converter matches the levels as "-1", "0", "1".
                    String temp = RATemperatureConvertFromDKNettoDK(String.valueOf((int) Double.parseDouble(tmp.getTemperature())));
                    // The temperature field must come out exactly four characters wide to keep
                    // later fields at their decoded positions. "--" becomes "----", a level
                    // becomes e.g. "M000" or "HH00", and a value of 250 becomes "25.0".
                    if (temp.equals("-") || temp.equals("--")) {
                        sb.append("----");
                    } else if (temp.equals("LL") || temp.equals("L") || temp.equals("M") || temp.equals("H")
                            || temp.equals("HH")) {
                        sb.append((temp + "000").substring(0, 4));
                    } else {
                        double temperature;
                        try {
                            temperature = Double.parseDouble(tmp.getTemperature());
                        } catch (NumberFormatException e) {
                            temperature = 0.0;
                            Log.e("", e.toString());
                        }
                        sb.append(String.valueOf(temperature / 10.0));
                    }
                    // The time is zero-padded to four digits, e.g. 570 becomes "0570", matching
                    // the four-character time field.
                    sb.append(String.format("%04d", info.getTime().toMinute()));//時間
                    // An unknown fan code is written as "-".
                    sb.append(RAFrateConvertFromDKNettoDK(tmp.getFanSpeed()));// 風量
                    sb.append(RAFDirConvertFromDKNettoDK(tmp.getAirFlowDirection()));// 風向
                    // Humidity fills three characters: markers use their short schedule codes and
                    // numbers are zero-padded, e.g. "45" becomes "045".
                    String hum = RAHumidityConvertFromDKNettoDK(tmp.getHumidity());
                    if(hum.equals("AUTO_L")) {
                        sb.append("A_L");// 湿度
                    }else if(hum.equals("AUTO")) {
                        sb.append("A_N");// 湿度
                    }else if(hum.equals("AUTO_H")) {
                        sb.append("A_H");// 湿度
                    }else if(hum.equals("CONTINUE")) {
                        sb.append("CNT");// 湿度
                    }else if(hum.equals("--")) {
                        sb.append("---");// 湿度 不明
                    }else {
                        sb.append(String.format("%03d", Integer.parseInt(tmp.getHumidity())));// 湿度
                    }

                    sb.append(RASPOperationConvertFromDKNettoDK(tmpSp.getMode()));// スペシャルモード
                    sb.append(tmpSp.getPower() ? "1" : "0");// スペシャル設定
                    // Entries are numbered from 1 per day; the second entry of day 0 goes under
                    // Constant.STRS.get(0) + "2".
                    map.put(Constant.STRS.get(i) + String.valueOf(j + 1), sb.toString());
                }

            }
        }
        ret.fromMap(map);
        return ret;
    }

    /**
     * Writes the demand header and each day's schedules, and data must be a DKNetDemandData. The
     * count is the day map's size. Entries are numbered 1.. in the order entrySet yields them, so
     * a schedule's map key does not set its number.
     */
    private IData encodeDemandInfo(DKNetData data) {

        DKDemandData ret = new DKDemandData();

        DKNetDemandData netDemand = (DKNetDemandData) data;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", netDemand.getFormat().toString());
        map.put("en_demand", netDemand.getPower() ? "1" : "0");
        map.put("mode", netDemand.getMode().getCode());
        map.put("max_pow", String.valueOf(netDemand.getMaxPower()));

        for (int i = 0; i < 7; i++) {
            HashMap<String, DKNetDemandScheduleInfo> schedules = ((DKNetDemandData) data)
                    .getInfo(DKNetDayOfWeekType.toType(Constant.STRS.get(i)));
            map.put(Constant.STRS.get(i) + "c",
                    String.valueOf(schedules.size()));
            int j = 1;
            for (Map.Entry<String, DKNetDemandScheduleInfo> info : schedules.entrySet()) {
                String key = Constant.STRS.get(i) + String.valueOf(j);
                map.put(key + "_en",
                        info.getValue().getEnabled() ? "1" : "0");
                map.put(key + "_t", info.getValue().getTime().toString());
                map.put(key + "_p", String.valueOf(info.getValue().getMaxPower()));
                j++;
            }
        }
        ret.fromMap(map);

        return ret;
    }

    /**
     * 運転モードのDKNet->DK変換
     */
    private String RAOperatingConvertFromDKNettoDK(String value) {
        // Reverses the DK-to-DKNet mode table, except that unknown values pass unchanged instead
        // of becoming a default.
        switch (value) {
            case "0":
                value = "1";
                break;
            case "1":
                value = "3";
                break;
            case "2":
                value = "4";
                break;
            case "3":
                value = "6";
                break;
            case "4":
                value = "2";
                break;
            case "5":
                value = "HUM";
                break;
            case "6":
                value = "LND";
                break;
        }
        return value;
    }

    /**
     * 設定温度
     */
    private String RATemperatureConvertFromDKNettoDK(String value) {
        // Values from 100 to 500 are divided by ten, e.g. "255" gives "25.5" and "250" gives
        // "25.0". Outside that range the exact text is matched: "-2" to "2" give the levels and
        // "-9" gives "--". Anything else, e.g. "50" or "0.0", is returned as given, and so is
        // non-numeric text.
        String ret;
        try {
            double temperature = Double.parseDouble(value);
            if (temperature >= 100 && temperature <= 500)
                ret = String.valueOf(temperature / 10.0);
            else {

                switch (value) {
                    case "-2":
                        ret = "LL";
                        break;
                    case "-1":
                        ret = "L";
                        break;
                    case "0":
                        ret = "M";
                        break;
                    case "1":
                        ret = "H";
                        break;
                    case "2":
                        ret = "HH";
                        break;
                    case "-9":
                        ret = "--";
                        break;
                    default:
                        ret = value;
                }
            }
        } catch (NumberFormatException e) {
            ret = value;
        }
        return ret;
    }

    /**
     * 設定湿度
     */
    private String RAHumidityConvertFromDKNettoDK(String value) {
        // Values that truncate to 1–100 become whole numbers, e.g. "45.7" gives "45". Otherwise
        // the exact text is matched against the marker codes, and "0" or unknown text is returned
        // unchanged.
        String ret;
        try {
            int intPercent = (int) Double.parseDouble(value);
            if (intPercent >= 1 && intPercent <= 100)
                ret = String.valueOf(intPercent);
            else {

                switch (value) {
                    case "-9":
                        ret = "--";
                        break;
                    case "109":
                        ret = "AUTO_L";
                        break;
                    case "110":
                        ret = "AUTO";
                        break;
                    case "111":
                        ret = "AUTO_H";
                        break;
                    case "120":
                        ret = "CONTINUE";
                        break;
                    default:
                        ret = value;
                }
            }
        } catch (NumberFormatException e) {
            ret = value;
        }
        return ret;
    }

    /**
     * 風量設定のDKNet->DK変換
     */
    private String RAFrateConvertFromDKNettoDK(String value) {
        // Reverses the DK-to-DKNet fan table; unknown values, "-9" included, become "-".
        switch (value) {
            case "10":
                value = "A";
                break;
            case "11":
                value = "B";
                break;
            case "1":
                value = "3";
                break;
            case "2":
                value = "4";
                break;
            case "3":
                value = "5";
                break;
            case "4":
                value = "6";
                break;
            case "5":
                value = "7";
                break;
            default:
                value = "-";
                break;
        }
        return value;
    }

    /**
     * "-9" becomes "-"; other direction codes pass unchanged.
     */
    private String RAFDirConvertFromDKNettoDK(String value) {
        switch (value) {
            case "-9":
                value = "-";
                break;
        }
        return value;
    }

    /**
     * Reverses RASPOperatingConvertFromDKtoDKNet: "2", "12", "13" and "-9" become "1", "2", "3"
     * and "-"; other values pass unchanged.
     */
    private String RASPOperationConvertFromDKNettoDK(String value) {
        switch (value) {
            case "2":
                value = "1";
                break;
            case "-9":
                value = "-";
                break;
            case "12":
                value = "2";
                break;
            case "13":
                value = "3";
                break;
        }
        return value;
    }
}
