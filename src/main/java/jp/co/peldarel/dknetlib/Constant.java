/*
 * Defines the library's shared string constants and three read-only lists, grouped under the block
 * comments already in the class: key names, coded option values, separators and defaults. Every
 * member is public static final, so the class holds no changing state and needs no call order.
 * Many constants share a value, so a value alone does not show which constant produced it; for
 * instance "1" is VALUE_ON, VALUE_AIRCON_MODE_COOL, VALUE_AIRCON_FRATE_L and several more. Several
 * option groups come in two encodings, a plain one and one whose names end in _DK, and one meaning
 * often maps to different strings in each.
 */
package jp.co.peldarel.dknetlib;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;

/**
 * Each String field is initialised with a literal, which makes it a compile-time constant that
 * javac copies into every class that reads it. A changed value therefore reaches other classes
 * only after they are recompiled too. The three List fields are not compile-time constants and are
 * read at run time.
 */
public class Constant {
    /**
     * Common less key
     */
    public static final String VALUE_ENCODE_TYPE = "UTF-8";
    /**
     * Shares the value "ret" with VALUE_CLEAN_RET, so the two are interchangeable in any equals
     * check.
     */
    public static final String VALUE_RET = "ret";
    /**
     * Holds a backslash followed by a dot, which as a java.util.regex pattern matches one literal
     * dot; a bare "." would match any character. Passed to String.split it turns "1.2.3" into "1",
     * "2" and "3", while String.replace treats it as plain text and looks for the two characters
     * themselves.
     */
    public static final String VALUE_DOT = "\\.";
    public static final String VALUE_COMMA = ",";
    /**
     * VALUE_ON and VALUE_OFF are the strings "1" and "0", not booleans. The same pair reappears as
     * VALUE_NETWORK_AGREE/DISAGREE, the clean and washing flags and others, so an equals check
     * against either accepts a value meant for any of them.
     */
    public static final String VALUE_ON = "1";
    public static final String VALUE_OFF = "0";
    public static final String VALUE_HYPHEN = "-";
    public static final String VALUE_HOST = "Host";
    /**
     * Holds "ip", which differs from VALUE_NETWORK_IPADDR ("ipaddr"), so the two cannot stand in
     * for each other.
     */
    public static final String VALUE_IP_ADDRESS = "ip";
    public static final String VALUE_TYPE_UNKOWN = "Unknown";
    /**
     * The four region codes are lower-case two-letter strings, and String.equals is
     * case-sensitive, so "JP" does not match VALUE_REGION_JP. VALUE_REGION_TH has the same value
     * as VALUE_SCHEDULE_WEEK_THU.
     */
    public static final String VALUE_REGION_JP = "jp";
    public static final String VALUE_REGION_CN = "cn";
    public static final String VALUE_REGION_TH = "th";
    public static final String VALUE_REGION_EU = "eu";
    /**
     * Device type strings mix casing and spaces ("Floor Heater", "Water Heater", "Others" against
     * lower-case "aircon"), so an exact equals match needs the same spelling, space included.
     */
    public static final String VALUE_DEVICETYPE_FLOORHEATER = "Floor Heater";


    /**
     * VALUE_SAVEKEY_REG holds "region", which differs from VALUE_BASICINFO_REGION ("reg"), so the
     * save key and the basic-info key cannot be swapped.
     */
    public static final String VALUE_SAVEKEY_APP = "wwapp";
    public static final String VALUE_SAVEKEY_REG = "region";
    public static final String VALUE_SAVEKEY_DEMOID = "demoid";
    public static final String VALUE_SAVEKEY_DEMOPW = "demopw";
    public static final String VALUE_DEFAULT_DEMOID = "DEMO";
    public static final String VALUE_DEFAULT_DEMOPW = "12345678";

    /**
     * Wifi less key
     */
    public static final String VALUE_WIFI_SSID = "ssid";
    /**
     * The Wi-Fi, scan and network groups repeat values: "ssid" appears as VALUE_WIFI_SSID,
     * VALUE_WIFI_SCAN_SSID and VALUE_NETWORK_SSID. "key", "radio" and "sec" are likewise shared
     * with the network group.
     */
    public static final String VALUE_WIFI_KEY = "key";
    public static final String VALUE_WIFI_SCAN_COUNT = "cnt";
    public static final String VALUE_WIFI_SCAN_SSID = "ssid";
    public static final String VALUE_WIFI_SCAN_RADIO = "radio";
    public static final String VALUE_WIFI_SCAN_SEC = "sec";
    /**
     * Three security values are named: "none", "mixed" and "wep".
     */
    public static final String VALUE_WIFI_SECURITY = "security";
    public static final String VALUE_WIFI_SECURITY_NONE = "none";
    public static final String VALUE_WIFI_SECURITY_MIXED = "mixed";
    public static final String VALUE_WIFI_SECURITY_WEP = "wep";

    /**
     * Basic info less key
     */
    public static final String VALUE_BASICINFO_ID = "id";
    public static final String VALUE_BASICINFO_PW = "pw";
    public static final String VALUE_BASICINFO_ADP_MODE = "adp_mode";
    public static final String VALUE_BASICINFO_ADP_KIND = "adp_kind";
    public static final String VALUE_BASICINFO_ENA_HOLIDAY = "en_hol";
    public static final String VALUE_BASICINFO_MAC = "mac";
    public static final String VALUE_BASICINFO_NAME = "name";
    public static final String VALUE_BASICINFO_GROUP_NAME = "grp_name";
    public static final String VALUE_BASICINFO_VERSION = "ver";
    /**
     * Holds "reg", the same as VALUE_DATETIME_REGION.
     */
    public static final String VALUE_BASICINFO_REGION = "reg";
    /**
     * Holds "err", the same as VALUE_SENSORINFO_ERROR.
     */
    public static final String VALUE_BASICINFO_ERROR = "err";
    public static final String VALUE_BASICINFO_LOCATION = "location";
    public static final String VALUE_BASICINFO_ICON = "icon";
    /**
     * VALUE_BASICINFO_TYPE holds "type", as do VALUE_MODELINFO_TYPE and VALUE_DEMAND_TYPE.
     * VALUE_BASICINFO_TYPE_CAST ("basic_type") and VALUE_MODELINFO_TYPE_CAST ("model_type") are
     * separate values that keep the two groups apart.
     */
    public static final String VALUE_BASICINFO_TYPE = "type";
    public static final String VALUE_BASICINFO_TYPE_CAST = "basic_type";
    public static final String VALUE_BASICINFO_SUB_TYPE = "subtype";
    public static final String VALUE_BASICINFO_LED = "led";
    /**
     * "cpv", "cpv_minor" and "pv" are repeated with the same values as VALUE_MODELINFO_CPV,
     * VALUE_MODELINFO_CPV_MINOR and VALUE_MODELINFO_PV.
     */
    public static final String VALUE_BASICINFO_CPV = "cpv";
    public static final String VALUE_BASICINFO_CPV_MINOR = "cpv_minor";
    public static final String VALUE_BASICINFO_PV = "pv";
    public static final String VALUE_BASICINFO_LPW_FLAG = "lpw_flag";
    public static final String VALUE_BASICINFO_ENA_GROUP = "en_grp";
    /**
     * "api_port" is a separate value. VALUE_BASICINFO_PORT's "port" equals VALUE_AUTH_PORT.
     */
    public static final String VALUE_BASICINFO_API_PORT = "api_port";
    public static final String VALUE_BASICINFO_PORT = "port";
    /**
     * Holds "qa", the same value as VALUE_DEVICESUBTYPE_SA_QA.
     */
    public static final String VALUE_BASICINFO_SUB_TYPE_SKYAIR = "qa";



    /**
     * Consumption less variable
     */
    public static final String VALUE_CONSUMPTION_KEY_PREV = "prev_";
    /**
     * Read-only list of the three schedule name keys in order, so index 0 yields "scdl1_name" and
     * index 2 yields "scdl3_name"; the same strings also exist as VALUE_SCHEDULE_TIMER1_NAME to
     * VALUE_SCHEDULE_TIMER3_NAME. Calling add, remove or set throws UnsupportedOperationException,
     * and get(3) throws IndexOutOfBoundsException.
     */
    public static final List<String> SCHEDULE_NAME = Collections.unmodifiableList(Arrays.asList("scdl1_name", "scdl2_name", "scdl3_name"));
    /**
     * Seven days starting from Sunday, in the same order as STRS, so one index selects matching
     * entries in both: index 3 gives DKNetDayOfWeekType.Wed here and "we" in STRS. The list is
     * read-only, and any attempt to change it throws UnsupportedOperationException.
     */
    public static final List<DKNetDayOfWeekType> WEEK_NAME = Collections.unmodifiableList(Arrays.asList(DKNetDayOfWeekType.Sun, DKNetDayOfWeekType.Mon, DKNetDayOfWeekType.Tue, DKNetDayOfWeekType.Wed, DKNetDayOfWeekType.Thu, DKNetDayOfWeekType.Fri, DKNetDayOfWeekType.Sat));

    /**
     * Model info less variable
     */
    public static final String VALUE_MODELINFO_TYPE_CAST = "model_type";
    public static final String VALUE_MODELINFO_TEMP = "temp";
    public static final String VALUE_MODELINFO_HUMD = "humd";
    public static final String VALUE_MODELINFO_SHUMD = "s_humd";
    public static final String VALUE_MODELINFO_ELEC = "elec";
    public static final String VALUE_MODELINFO_DMND = "dmnd";
    public static final String VALUE_MODELINFO_DISP_DRY = "disp_dry";
    public static final String VALUE_MODELINFO_EN_FDIR = "en_fdir";
    public static final String VALUE_MODELINFO_FRATE_STEPS = "frate_steps";
    public static final String VALUE_MODELINFO_EN_FRATE_AUTO = "en_frate_auto";
    public static final String VALUE_MODELINFO_EN_FRATE = "en_frate";
    public static final String VALUE_MODELINFO_EN_FRATE_SILENT = "en_frate_silent";
    public static final String VALUE_MODELINFO_SFDIR = "s_fdir";
    /**
     * Cool and heat limit keys pair an _l suffix for the MIN constant with an _h suffix for the
     * MAX constant: cmlmt_l/cmlmt_h for cooling, hmlmt_l/hmlmt_h for heating.
     */
    public static final String VALUE_MODELINFO_COOL_TEMP_MIN_VALUE = "cmlmt_l";
    public static final String VALUE_MODELINFO_COOL_TEMP_MAX_VALUE = "cmlmt_h";
    public static final String VALUE_MODELINFO_HEAT_TEMP_MIN_VALUE = "hmlmt_l";
    public static final String VALUE_MODELINFO_HEAT_TEMP_MAX_VALUE = "hmlmt_h";
    public static final String VALUE_MODELINFO_TEMP_RNG = "temp_rng";
    public static final String VALUE_MODELINFO_EN_RTEMP_A = "en_rtemp_a";
    public static final String VALUE_MODELINFO_EN_SPMODE = "en_spmode";
    public static final String VALUE_MODELINFO_ACDST = "ac_dst";
    public static final String VALUE_MODELINFO_PV = "pv";
    public static final String VALUE_MODELINFO_CPV = "cpv";
    public static final String VALUE_MODELINFO_CPV_MINOR = "cpv_minor";
    public static final String VALUE_MODELINFO_LAND = "land";
    public static final String VALUE_MODELINFO_ACLED = "acled";
    public static final String VALUE_MODELINFO_MDTCT = "m_dtct";
    public static final String VALUE_MODELINFO_EN_IPW_SEP = "en_ipw_sep";
    public static final String VALUE_MODELINFO_EN_SCDLTMR = "en_scdltmr";
    public static final String VALUE_MODELINFO_EN_CLEAN = "en_cleaning";
    public static final String VALUE_MODELINFO_EN_WASHING = "en_washing";
    public static final String VALUE_MODELINFO_MID = "mid";
    public static final String VALUE_MODELINFO_MODEL = "model";
    public static final String VALUE_MODELINFO_TYPE = "type";
    /**
     * Has the same value as VALUE_MODELINFO_EN_SPMODE, so both names refer to the one key
     * "en_spmode".
     */
    public static final String VALUE_MODELINFO_TYPE_SPECIAL_FUNCTION  = "en_spmode";
    /**
     * Single upper-case letters: VALUE_MODELINFO_TYPE_COOL_ONLY is "C" and
     * VALUE_MODELINFO_MODEL_W_SERIES is "W", and equals matches only that case.
     */
    public static final String VALUE_MODELINFO_TYPE_COOL_ONLY = "C";

    public static final String VALUE_MODELINFO_MODEL_W_SERIES = "W";

    /**
     * Sensor info less variable
     */
    public static final String VALUE_SENSORINFO_HTEMP = "htemp";
    public static final String VALUE_SENSORINFO_HHUM = "hhum";
    public static final String VALUE_SENSORINFO_OTEMP = "otemp";
    public static final String VALUE_SENSORINFO_ERROR = "err";

    /**
     * auth info less variable
     */
    public static final String VALUE_AUTH_NEW_PW = "new_pw";
    public static final String VALUE_AUTH_ISLOCK = "isLock";
    public static final String VALUE_AUTH_PORT = "port";
    /**
     * "id" and "pw" here equal VALUE_BASICINFO_ID and VALUE_BASICINFO_PW.
     */
    public static final String VALUE_AUTH_ID = "id";
    public static final String VALUE_AUTH_PW = "pw";
    public static final String VALUE_AUTH_LPW = "lpw";
    public static final String VALUE_AUTH_APW = "apw";
    /**
     * Each new_ key is the matching password key with a new_ prefix: "lpw" becomes "new_lpw" and
     * "spw" becomes "new_spw". VALUE_AUTH_NEW_PW's "new_pw" also equals VALUE_OUT_OF_HOME_NEW_PW.
     */
    public static final String VALUE_AUTH_NEW_LPW = "new_lpw";
    public static final String VALUE_AUTH_SPW = "spw";
    public static final String VALUE_AUTH_NEW_SPW = "new_spw";

    /**
     * control info less variable
     */
    public static final String VALUE_CONTROLINFO_ADV = "adv";
    public static final String VALUE_CONTROLINFO_POW = "pow";
    public static final String VALUE_CONTROLINFO_MODE = "mode";
    public static final String VALUE_CONTROLINFO_STEMP = "stemp";
    public static final String VALUE_CONTROLINFO_SHUM = "shum";
    public static final String VALUE_CONTROLINFO_FRATE = "f_rate";
    public static final String VALUE_CONTROLINFO_FDIR = "f_dir";
    /**
     * Direction codes run from "0" to "3". Numerically, the "3" of VALUE_CONTROLINFO_FDIR_ALL
     * equals 1 | 2, the VERTICAL and HORIZONTAL codes combined. VALUE_CONTROLINFO_FDIR_OFF shares
     * "0" with VALUE_OFF.
     */
    public static final String VALUE_CONTROLINFO_FDIR_OFF = "0";
    public static final String VALUE_CONTROLINFO_FDIR_VERTICAL = "1";
    public static final String VALUE_CONTROLINFO_FDIR_HORIZONTAL = "2";
    public static final String VALUE_CONTROLINFO_FDIR_ALL = "3";
    /**
     * Each b_ key is the plain control key with a b_ prefix: "mode" becomes "b_mode", "stemp"
     * becomes "b_stemp" and "f_dir" becomes "b_f_dir".
     */
    public static final String VALUE_CONTROLINFO_BMODE = "b_mode";
    public static final String VALUE_CONTROLINFO_BSTEMP = "b_stemp";
    public static final String VALUE_CONTROLINFO_BSHUM = "b_shum";
    public static final String VALUE_CONTROLINFO_BFDIR = "b_f_dir";
    public static final String VALUE_CONTROLINFO_BFRATE = "b_f_rate";
    public static final String VALUE_CONTROLINFO_DMND_RUN = "dmnd_run";
    /**
     * "stemp_a" takes the same prefix and becomes "b_stemp_a".
     */
    public static final String VALUE_CONTROLINFO_STEMP_A = "stemp_a";
    public static final String VALUE_CONTROLINFO_BSTEMP_A = "b_stemp_a";
    /**
     * Default fan-rate keys are "dfr" followed by 1 through 7 or h.
     */
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE1 = "dfr1";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE2 = "dfr2";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE3 = "dfr3";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE4 = "dfr4";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE5 = "dfr5";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE6 = "dfr6";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATE7 = "dfr7";
    public static final String VALUE_CONTROLINFO_DEFAULT_FRATEH = "dfrh";
    /**
     * The default fan-direction keys defined here use the suffixes 1, 2, 3, 4, 6 and h.
     */
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIR1 = "dfd1";
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIR2 = "dfd2";
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIR3 = "dfd3";
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIR4 = "dfd4";
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIR6 = "dfd6";
    public static final String VALUE_CONTROLINFO_DEFAULT_FDIRH = "dfdh";
    /**
     * The default humidity keys defined here use the suffixes 1 through 5, 7 and h.
     */
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM1 = "dh1";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM2 = "dh2";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM3 = "dh3";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM4 = "dh4";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM5 = "dh5";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUM7 = "dh7";
    public static final String VALUE_CONTROLINFO_DEFAULT_HUMH = "dhh";
    /**
     * The default temperature keys use the suffixes 1 through 5 and 7, and only dt1 and dt7 have
     * an _a variant.
     */
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP1 = "dt1";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP2 = "dt2";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP3 = "dt3";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP4 = "dt4";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP5 = "dt5";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP7 = "dt7";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP1_A = "dt1_a";
    public static final String VALUE_CONTROLINFO_DEFAULT_TEMP7_A = "dt7_a";


    /**
     * time info less variable
     */
    public static final String VALUE_DATETIME_REGION = "reg";
    public static final String VALUE_DATETIME_CURRENT = "cur";
    /**
     * Holds "zone", the same value as VALUE_NOTIFYDATETIME_ZONE.
     */
    public static final String VALUE_DATETIME_TIMEZONE = "zone";
    public static final String VALUE_DATETIME_DST = "dst";
    public static final String VALUE_DATETIME_STATUS = "sta";

    /**
     * "UTC" and "GMT" are upper-case, and both are zone IDs that java.util.TimeZone.getTimeZone
     * accepts.
     */
    public static final String VALUE_NOTIFYDATETIME_UTC = "UTC";
    public static final String VALUE_NOTIFYDATETIME_GMT = "GMT";
    public static final String VALUE_NOTIFYDATETIME_DATE = "date";
    public static final String VALUE_NOTIFYDATETIME_TIME = "time";
    public static final String VALUE_NOTIFYDATETIME_ZONE = "zone";

    /**
     * network less variable
     */
    public static final String VALUE_NETWORK_SSID = "ssid";
    public static final String VALUE_NETWORK_KEY = "key";
    public static final String VALUE_NETWORK_RADIO = "radio";
    public static final String VALUE_NETWORK_SEC = "sec";
    public static final String VALUE_NETWORK_IPADDR = "ipaddr";
    public static final String VALUE_NETWORK_NETMASK = "netmask";
    public static final String VALUE_NETWORK_GATEWAY = "gateway";
    public static final String VALUE_NETWORK_AUTO_IP = "auto_ip";
    public static final String VALUE_NETWORK_AUTO_DNS = "auto_dns";
    public static final String VALUE_NETWORK_DNS1 = "dns1";
    public static final String VALUE_NETWORK_DNS2 = "dns2";
    public static final String VALUE_NETWORK_PROXY = "proxy";
    public static final String VALUE_NETWORK_PROXY_PORT = "proxy_port";
    public static final String VALUE_NETWORK_SESSION = "session";
    public static final String VALUE_NETWORK_INDEX = "idx";
    /**
     * "rslt" is a separate value from VALUE_RET's "ret".
     */
    public static final String VALUE_NETWORK_RESULT = "rslt";
    public static final String VALUE_NETWORK_MAC = "mac";
    public static final String VALUE_NETWORK_DISAGREE = "0";
    public static final String VALUE_NETWORK_AGREE = "1";
    public static final String VALUE_NETWORK_USE_PROXY = "use_proxy";

    /**
     * device type less variable
     */
    public static final String VALUE_DEVICETYPE = "device_type";
    public static final String VALUE_OUT_OF_HOME_DEVICE_TOKEN = "device_token";

    public static final String VALUE_DEVICETYPE_AIRCON = "aircon";
    public static final String VALUE_DEVICETYPE_WATERHEATER = "Water Heater";
    public static final String VALUE_DEVICETYPE_OTHERS = "Others";
    /**
     * Holds "subtype", the same value as VALUE_BASICINFO_SUB_TYPE.
     */
    public static final String VALUE_DEVICESUBTYPE = "subtype";
    public static final String VALUE_DEVICESUBTYPE_UNKNOWN = "";
    public static final String VALUE_DEVICESUBTYPE_SA_QA = "qa";

    /**
     * air con less variable
     */

    /**
     * mode变量
     */
    public static final String VALUE_AIRCON_MODE_AUTO = "0";
    /**
     * Plain mode codes run from "0" to "6", and the numbering does not follow the order of the
     * names: FAN is "3" and DRY is "4".
     */
    public static final String VALUE_AIRCON_MODE_COOL = "1";
    public static final String VALUE_AIRCON_MODE_HEAT = "2";
    public static final String VALUE_AIRCON_MODE_DRY = "4";
    public static final String VALUE_AIRCON_MODE_FAN = "3";
    public static final String VALUE_AIRCON_MODE_HUM = "5";
    public static final String VALUE_AIRCON_MODE_LND = "6";

    /**
     * The _DK mode codes number the modes differently from the plain set above, so a string must
     * be read against the set it came from. "4" is DRY in the plain set but HEAT here, and "3" is
     * FAN in the plain set but COOL here. HUM and LND use text codes in this set rather than
     * digits.
     */
    public static final String VALUE_AIRCON_MODE_AUTOCOOL_DK = "0";
    public static final String VALUE_AIRCON_MODE_AUTO_DK = "1";
    public static final String VALUE_AIRCON_MODE_DRY_DK = "2";
    public static final String VALUE_AIRCON_MODE_COOL_DK = "3";
    public static final String VALUE_AIRCON_MODE_HEAT_DK = "4";
    public static final String VALUE_AIRCON_MODE_HEATER_DK = "5";
    public static final String VALUE_AIRCON_MODE_FAN_DK = "6";
    public static final String VALUE_AIRCON_MODE_AUTOHEAT_DK = "7";
    public static final String VALUE_AIRCON_MODE_HUM_DK = "HUM";
    public static final String VALUE_AIRCON_MODE_LND_DK = "LND";

    /**
     * fan speed mode变量
     */
    public static final String VALUE_AIRCON_FRATE_AUTO = "10";
    /**
     * Plain fan-rate codes use "1" to "5" for the five levels, "10" for AUTO and "11" for QUIET;
     * these seven strings make up FANSPEED_MODE_LIST. "-9" is the NONE value, which the FDIR, HUM,
     * AUTO_TEMP and SPMODE groups also use.
     */
    public static final String VALUE_AIRCON_FRATE_QUIET = "11";
    public static final String VALUE_AIRCON_FRATE_L = "1";
    public static final String VALUE_AIRCON_FRATE_LM = "2";
    public static final String VALUE_AIRCON_FRATE_M = "3";
    public static final String VALUE_AIRCON_FRATE_LH = "4";
    public static final String VALUE_AIRCON_FRATE_H = "5";
    public static final String VALUE_AIRCON_FRATE_NONE = "-9";

    /**
     * In the _DK set the five levels shift up by two, so L goes from "1" to "3" and H from "5" to
     * "7". AUTO and QUIET become the letters "A" and "B", and "A" also equals
     * VALUE_OUT_OF_HOME_DEVICE_ANDROID.
     */
    public static final String VALUE_AIRCON_FRATE_AUTO_DK = "A";
    public static final String VALUE_AIRCON_FRATE_QUIET_DK = "B";
    public static final String VALUE_AIRCON_FRATE_L_DK = "3";
    public static final String VALUE_AIRCON_FRATE_LM_DK = "4";
    public static final String VALUE_AIRCON_FRATE_M_DK = "5";
    public static final String VALUE_AIRCON_FRATE_LH_DK = "6";
    public static final String VALUE_AIRCON_FRATE_H_DK = "7";

    /**
     * fan direction mode变量
     */
    public static final String VALUE_AIRCON_FDIR_NONE = "-9";

    /**
     * humidity mode变量
     */
    public static final String VALUE_AIRCON_HUM_AUTO = "110";
    /**
     * Plain humidity codes are three-digit strings: AUTO_L "109", AUTO "110", AUTO_H "111" and
     * CONTINUE "120". The _DK set below names the same four options with upper-case words.
     */
    public static final String VALUE_AIRCON_HUM_AUTO_H = "111";
    public static final String VALUE_AIRCON_HUM_AUTO_L = "109";
    public static final String VALUE_AIRCON_HUM_CONTINUE = "120";
    public static final String VALUE_AIRCON_HUM_NONE = "-9";

    public static final String VALUE_AIRCON_HUM_AUTO_DK = "AUTO";
    public static final String VALUE_AIRCON_HUM_AUTO_H_DK = "AUTO_H";
    public static final String VALUE_AIRCON_HUM_AUTO_L_DK = "AUTO_L";
    public static final String VALUE_AIRCON_HUM_CONTINUE_DK = "CONTINUE";

    /**
     * auto temperature mode变量
     */
    public static final String VALUE_AIRCON_AUTO_TEMP_HH = "2";
    /**
     * Plain auto-temperature codes are signed steps from "-2" (LL) through "0" (M) to "2" (HH).
     * Because they are strings, "-1" must be compared with equals or parsed before any arithmetic.
     * The _DK set spells each step in letters, so "-2" pairs with "LL".
     */
    public static final String VALUE_AIRCON_AUTO_TEMP_H = "1";
    public static final String VALUE_AIRCON_AUTO_TEMP_M = "0";
    public static final String VALUE_AIRCON_AUTO_TEMP_L = "-1";
    public static final String VALUE_AIRCON_AUTO_TEMP_LL = "-2";
    public static final String VALUE_AIRCON_AUTO_TEMP_NONE = "-9";

    public static final String VALUE_AIRCON_AUTO_TEMP_HH_DK = "HH";
    public static final String VALUE_AIRCON_AUTO_TEMP_H_DK = "H";
    public static final String VALUE_AIRCON_AUTO_TEMP_M_DK = "M";
    public static final String VALUE_AIRCON_AUTO_TEMP_L_DK = "L";
    public static final String VALUE_AIRCON_AUTO_TEMP_LL_DK = "LL";

    /**
     * special mode变量
     */
    public static final String VALUE_AIRCON_SPMODE_NEXTMORNINGHEAT = "3";
    /**
     * Special-mode codes outside the SET_ group run from "1" to "13".
     */
    public static final String VALUE_AIRCON_SPMODE_HOUSEKEEP = "1";


    public static final String VALUE_AIRCON_SPMODE_FASTHEAT = "5";
    public static final String VALUE_AIRCON_SPMODE_POWERFUL = "2";
    public static final String VALUE_AIRCON_SPMODE_HOTWIND = "4";
    public static final String VALUE_AIRCON_SPMODE_PLEASANTSLEEP = "6";
    public static final String VALUE_AIRCON_SPMODE_BEAUTIFULSKIN = "7";
    public static final String VALUE_AIRCON_SPMODE_HIGHTEMPPREV = "8";
    public static final String VALUE_AIRCON_SPMODE_MONITORING = "9";
    public static final String VALUE_AIRCON_SPMODE_HIGHTEMPPREVOPERATION = "10";
    public static final String VALUE_AIRCON_SPMODE_HIGHTEMPPREVNOTIFY = "11";
    public static final String VALUE_AIRCON_SPMODE_STREAMER = "13";
    public static final String VALUE_AIRCON_SPMODE_ECONO = "12";

    /*
      设置special mode时的常量
     */
    public static final String VALUE_AIRCON_SPMODE_SET_NONE = "0";
    /**
     * The SET_ codes reuse low digits with a different meaning from the group above. POWERFUL is
     * "2" there but "1" here, ECONO is "12" there but "2" here, and STREAMER is "13" there but "3"
     * here, so a value from one group cannot be fed to code expecting the other.
     */
    public static final String VALUE_AIRCON_SPMODE_SET_POWERFUL = "1";
    public static final String VALUE_AIRCON_SPMODE_SET_ECONO = "2";
    public static final String VALUE_AIRCON_SPMODE_SET_STREAMER = "3";

    /**
     * VALUE_AIRCON_SPMODE_NONE "-9" and VALUE_AIRCON_SPMODE_OFF "0" are distinct, and OFF shares
     * "0" with VALUE_AIRCON_SPMODE_SET_NONE.
     */
    public static final String VALUE_AIRCON_SPMODE_NONE = "-9";
    public static final String VALUE_AIRCON_SPMODE_OFF = "0";

    /**
     * The ON/OF pair and the HAS/HAS_NO pair hold the same two strings, "1" and "0", so
     * VALUE_AIRCON_CLEAN_ON.equals(VALUE_AIRCON_CLEAN_HAS) is true.
     */
    public static final String VALUE_AIRCON_CLEAN_OF = "0";
    public static final String VALUE_AIRCON_CLEAN_ON = "1";
    public static final String VALUE_AIRCON_CLEAN_HAS = "1";
    public static final String VALUE_AIRCON_CLEAN_HAS_NO = "0";

    //Washing function constants
    public static final String VALUE_AIRCON_WASHING_OFF = "0";
    /**
     * The washing pairs repeat that pattern, so VALUE_AIRCON_WASHING_ON equals
     * VALUE_AIRCON_WASHING_HAS, and both equal VALUE_AIRCON_CLEAN_ON.
     */
    public static final String VALUE_AIRCON_WASHING_ON = "1";
    public static final String VALUE_AIRCON_WASHING_HAS = "1";
    public static final String VALUE_AIRCON_WASHING_NO = "0";

    /*
     Schedule timer mode
     */
    public static final String VALUE_SCHEDULE_TIMER_TARGET = "target";
    /**
     * "scdl_per_day" equals VALUE_DEMAND_SCDL_PER_DAY, and VALUE_SCHEDULE_TIMER_KEY_COUNT's "c"
     * equals VALUE_DEMAND_KEY_COUNT.
     */
    public static final String VALUE_SCHEDULE_TIMER_PER_DAY = "scdl_per_day";
    public static final String VALUE_SCHEDULE_TIMER_KEY_COUNT = "c";
    public static final String VALUE_SCHEDULE_TIMER_NUM = "scdl_num";
    /**
     * The underscore-led values read as suffixes, and the ABOUT_ group further down holds the same
     * stems without the underscore, e.g. "_fr" against "fr". The enable suffix here is "_en",
     * while VALUE_TIMER_KEY_ENABLE in the week group is "_ena".
     */
    public static final String VALUE_SCHEDULE_TIMER_KEY_ENABLE = "_en";
    public static final String VALUE_SCHEDULE_TIMER_KEY_FRATE = "_fr";
    public static final String VALUE_SCHEDULE_TIMER_KEY_FDIR = "_fd";
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM = "_hum";
    public static final String VALUE_SCHEDULE_TIMER_KEY_MODE = "_mod";
    public static final String VALUE_SCHEDULE_TIMER_KEY_POWER = "_pow";
    public static final String VALUE_SCHEDULE_TIMER_KEY_SPMODE = "_spmod";
    public static final String VALUE_SCHEDULE_TIMER_KEY_SPPOW = "_sppow";
    public static final String VALUE_SCHEDULE_TIMER_KEY_TEMP = "_tmp";
    public static final String VALUE_SCHEDULE_TIMER_KEY_TIME = "_time";
    /**
     * Humidity schedule tokens are "A_N", "A_H", "A_L", "CNT" and the three-character "---", which
     * is longer than VALUE_TWO_HYPHEN "--" and VALUE_HYPHEN "-".
     */
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM_N = "A_N";
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM_H = "A_H";
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM_L = "A_L";
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM_CNT = "CNT";
    public static final String VALUE_SCHEDULE_TIMER_KEY_HUM_HYPHEN = "---";
    /**
     * "fr" here equals VALUE_SCHEDULE_WEEK_FRI, so the two cannot be told apart by value.
     */
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_FRATE = "fr";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_FDIR = "fd";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_HUM = "hum";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_TEMP = "tmp";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_MODE = "mod";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_POWER = "pow";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_SPMODE = "spmod";
    public static final String VALUE_SCHEDULE_TIMER_KEY_ABOUT_SPPOW = "sppow";
    /**
     * "en_scdltimer" is spelled differently from VALUE_MODELINFO_EN_SCDLTMR ("en_scdltmr"), so the
     * two keys are not interchangeable.
     */
    public static final String VALUE_SCHEDULE_TIMER_EN_SCDLTIMER = "en_scdltimer";
    public static final String VALUE_SCHEDULE_TIMER_ACTIVE_NO = "active_no";
    public static final String VALUE_SCHEDULE_TIMER_F_DETAIL = "f_detail";

    public static final String VALUE_SCHEDULE_TIMER_FORMAT = "format";

    public static final String VALUE_SCHEDULE_TIMER_FORMAT_VERSION_1 = "v1";

    /**
     * Three schedule-timer codes, "0", "1" and "2", named NONE, OLD and NEW.
     */
    public static final String VALUE_SCHEDULE_TIMER_NONE = "0";
    public static final String VALUE_SCHEDULE_TIMER_OLD = "1";
    public static final String VALUE_SCHEDULE_TIMER_NEW = "2";

    /**
     * These three values are also the entries of SCHEDULE_NAME, in the same order.
     */
    public static final String VALUE_SCHEDULE_TIMER1_NAME = "scdl1_name";
    public static final String VALUE_SCHEDULE_TIMER2_NAME = "scdl2_name";
    public static final String VALUE_SCHEDULE_TIMER3_NAME = "scdl3_name";

    /*
      By week
     */
    public static final String VALUE_TIMER_KEY_ENABLE = "_ena";
    /**
     * "_time" and "_pow" are identical to VALUE_SCHEDULE_TIMER_KEY_TIME and
     * VALUE_SCHEDULE_TIMER_KEY_POWER; only the enable suffix differs between the two groups.
     */
    public static final String VALUE_TIMER_KEY_WEEK = "_wk";
    public static final String VALUE_TIMER_KEY_TIME = "_time";
    public static final String VALUE_TIMER_KEY_POWER = "_pow";

    public static final String VALUE_SCHEDULE_WEEK_SUN = "su";
    public static final String VALUE_SCHEDULE_WEEK_MON = "mo";
    public static final String VALUE_SCHEDULE_WEEK_TUE = "tu";
    public static final String VALUE_SCHEDULE_WEEK_WED = "we";
    public static final String VALUE_SCHEDULE_WEEK_THU = "th";
    public static final String VALUE_SCHEDULE_WEEK_FRI = "fr";
    public static final String VALUE_SCHEDULE_WEEK_SAT = "sa";
    /**
     * Repeats the seven VALUE_SCHEDULE_WEEK_ strings as a read-only list from "su" to "sa",
     * index-aligned with WEEK_NAME. indexOf("we") returns 3, and indexOf with an unknown code
     * returns -1.
     */
    public static final List<String> STRS = Collections.unmodifiableList(Arrays.asList("su", "mo", "tu", "we", "th", "fr", "sa"));

    /**
     * Upper-case "AM" and "PM"; equals does not match "am" or "pm".
     */
    public static final String VALUE_SCHEDULE_TIME_AM = "AM";
    public static final String VALUE_SCHEDULE_TIME_PM = "PM";

    /**
     * out of home less variable
     */
    public static final String VALUE_OUT_OF_HOME_METHOD = "method";
    public static final String VALUE_OUT_OF_HOME_NEW_PW = "new_pw";
    public static final String VALUE_OUT_OF_HOME_DEVICE = "device";
    public static final String VALUE_OUT_OF_HOME_NOTICE_SYNC = "notice_sync_int";
    public static final String VALUE_OUT_OF_HOME_NOTICE_IP = "notice_ip_int";
    public static final String VALUE_OUT_OF_HOME_DEVICE_ANDROID = "A";

    /**
     * demand info less variable
     */
    public static final String VALUE_DEMAND_ENABLE = "en_demand";
    public static final String VALUE_DEMAND_TYPE = "type";
    public static final String VALUE_DEMAND_MAX_POW = "max_pow";
    public static final String VALUE_DEMAND_MODE = "mode";
    public static final String VALUE_DEMAND_KEY_COUNT = "c";
    /**
     * Demand suffixes are "_en", "_t" and "_p". "_en" also equals VALUE_SCHEDULE_TIMER_KEY_ENABLE.
     */
    public static final String VALUE_DEMAND_KEY_ENABLE = "_en";
    public static final String VALUE_DEMAND_KEY_TIME = "_t";
    public static final String VALUE_DEMAND_KEY_POWER = "_p";
    public static final String VALUE_DEMAND_SCDL_PER_DAY = "scdl_per_day";

    /**
     * Demand type codes are "0" for NONE and "1" for TYPE_1, the same strings as VALUE_OFF and
     * VALUE_ON.
     */
    public static final String VALUE_DEMAND_TYPE_NONE = "0";
    public static final String VALUE_DEMAND_TYPE_1 = "1";

    /**
     * cosumption less variable
     */
    public static final String VALUE_CONSUMPTION_CURRENT_YEAR_COOL = "curr_year_cool";
    /**
     * Current-period keys start with "curr_" and previous-year keys with the "prev_" of
     * VALUE_CONSUMPTION_KEY_PREV, so "prev_" + "year_cool" equals
     * VALUE_CONSUMPTION_PREV_YEAR_COOL.
     */
    public static final String VALUE_CONSUMPTION_CURRENT_YEAR_HEAT = "curr_year_heat";
    public static final String VALUE_CONSUMPTION_PREV_YEAR_COOL = "prev_year_cool";
    public static final String VALUE_CONSUMPTION_PREV_YEAR_HEAT = "prev_year_heat";
    public static final String VALUE_CONSUMPTION_WEEK_COOL = "week_cool";
    public static final String VALUE_CONSUMPTION_WEEK_HEAT = "week_heat";
    public static final String VALUE_CONSUMPTION_DAYS = "days";
    public static final String VALUE_CONSUMPTION_KEY_DAYS_COOL = "day_cool";
    public static final String VALUE_CONSUMPTION_KEY_DAYS_HEAT = "day_heat";
    public static final String VALUE_CONSUMPTION_CURRENT_DAY_COOL = "curr_day_cool";
    public static final String VALUE_CONSUMPTION_CURRENT_DAY_HEAT = "curr_day_heat";
    public static final String VALUE_CONSUMPTION_WEEK_START_DOW = "s_dayw";

    /**
     * special less variable
     */
    public static final String VALUE_SPECIALMODE_SPMODE = "set_spmode";
    public static final String VALUE_SPECIALMODE_EN_STREAMER = "en_streamer";
    public static final String VALUE_SPECIALMODE_SPMODE_KIND = "spmode_kind";
    /**
     * Read-only list of the plain fan-rate codes in the order L, LM, M, LH, H, AUTO, QUIET.
     * contains("7") is false, so VALUE_AIRCON_FRATE_H_DK fails a membership test, while "3" passes
     * even though it means L in the _DK set.
     */
    public static final List<String> FANSPEED_MODE_LIST = Collections.unmodifiableList(Arrays.asList("1", "2", "3", "4", "5", "10", "11"));

    /**
     * FW update less variable
     */
    public static final String VALUE_FWUPDATE_FWSIZE = "fwsize";
    public static final String VALUE_FWUPDATE_CSUM = "csum";
    public static final String FW_UPDATE_LOCAL_FILENAME_APP_1 = "app1";
    public static final String FW_UPDATE_LOCAL_FILENAME_MARVELL_WIRELESS_MATCH_WORD = "DKWL3G_OTA";

    /**
     * Clean less variable
     */
    public static final String VALUE_CLEAN_RET = "ret";
    /**
     * Every clean key starts with "cl_". The washing key is "cl_wash", a different string from the
     * model-info key "en_washing".
     */
    public static final String VALUE_CLEAN_CL_FILTER = "cl_filter";
    public static final String VALUE_CLEAN_CL_TIME = "cl_time";
    public static final String VALUE_CLEAN_CL_AUTOTIME = "cl_autotime";
    public static final String VALUE_CLEAN_CL_FORCED = "cl_forced";
    public static final String VALUE_CLEAN_CL_WASHING = "cl_wash";

    /**
     * separation less variable
     */
    public static final String VALUE_SLASH = "/";
    public static final String VALUE_COLON = ":";
    public static final String VALUE_EQUAL = "=";
    public static final String VALUE_UNDERBAR = "_";
    public static final String VALUE_STRING_NONE = "";
    /**
     * Holds two hyphens, between VALUE_HYPHEN (one) and VALUE_SCHEDULE_TIMER_KEY_HUM_HYPHEN
     * (three).
     */
    public static final String VALUE_TWO_HYPHEN = "--";

    /**
     * platform  less variable
     */
    public static final String VALUE_PROTOCOLTYPE = "protocol_type";
    /**
     * Protocol type values are lower-case words.
     */
    public static final String VALUE_PROTOCOLTYPE_PELDAREL = "peldarel";
    public static final String VALUE_PROTOCOLTYPE_ECHONET = "echonet";

    /**
     * node type  less variable
     */
    public static final String VALUE_NODETYPE = "node_type";
    /**
     * VALUE_NODETYPE_DEVICE's "device" equals VALUE_OUT_OF_HOME_DEVICE.
     */
    public static final String VALUE_NODETYPE_SERVER = "server";
    public static final String VALUE_NODETYPE_ADAPTER = "adapter";
    public static final String VALUE_NODETYPE_DEVICE = "device";

    /**
     * Adapter mode less variable
     */
    public static final String VALUE_ADAPTER_MODE_RUN = "run";
    /**
     * Adapter modes are the lower-case words "run" and "ap".
     */
    public static final String VALUE_ADAPTER_MODE_AP = "ap";

    /**
     * Adapter kind less variable
     */
    public static final String VALUE_ADAPTER_KIND_GAINSPAN_WIRELESS = "0";
    /**
     * Adapter kinds are the digits "0" through "3", one per adapter type, and they share these
     * strings with many other codes in this class.
     */
    public static final String VALUE_ADAPTER_KIND_STMICRO_WIRED = "1";
    public static final String VALUE_ADAPTER_KIND_STMICRO_WIRELESS = "2";
    public static final String VALUE_ADAPTER_KIND_MARVELL_WIRELESS = "3";

    /**
     * protocol version less variable
     */
    public static final String VALUE_PROTOCOL_VERSION_0 = "0";
    /**
     * Protocol versions are digit strings. String.compareTo orders them by character, which
     * matches numeric order only while every version is one digit long, since "10" sorts before
     * "2".
     */
    public static final String VALUE_PROTOCOL_VERSION_1 = "1";
    public static final String VALUE_PROTOCOL_VERSION_2 = "2";
    public static final String VALUE_PROTOCOL_VERSION_3 = "3";

    /**
     * default variable
     */
    public static final String VALUE_DEFAULT = "default";
}
