/*
 * Collects the app's shared constants on top of the library's Constant class: integer type codes
 * for dialogs, drawer buttons, schedule timer screens and selection states; string codes such as
 * on/off flags, return statuses, operating modes, auto-temperature levels and fan speeds; view and
 * resource identifiers; and locale and region codes. Several codes exist in both String and int
 * form with the same number, so callers pick the form matching what they compare against. The
 * lists are wrapped with Collections.unmodifiableList, so add, remove or set on them throws
 * UnsupportedOperationException.
 */
package jp.co.peldarel.wwapp.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A static field declared here hides a base-class field of the same name when accessed through
 * this class; the others stay reachable through it.
 */
public class Constant extends jp.co.peldarel.dknetlib.Constant {
	///////////////////////////////////////////////////////////
	// 共通値定義
	///////////////////////////////////////////////////////////

	/** スケジュールタイマー対応なし */
	public static final int SCHEDULE_TIMER_NO_FUNCTION = 0;
	/** スケジュールタイマー旧対応 */
	public static final int SCHEDULE_TIMER_OLD_FUNCTION = 1;
	/** スケジュールタイマー新対応 */
	public static final int SCHEDULE_TIMER_NEW_FUNCTION = 2;

	/** ダイアログタイプなし */
	public static final int VALUE_DIALOG_TYPE_NONE = 0;
	/** ダイアログタイプ、戻る */
	public static final int VALUE_DIALOG_TYPE_BACK = 1;
	/** ダイアログタイプ、ホームに戻る */
	public static final int VALUE_DIALOG_TYPE_GO_HOME = 2;

	/** ドロワレイアウトのViewなし */
	public static final int VALUE_ACTION_BUTTON_NONE = 0;
	/** ドロワレイアウトのViewメニュー */
	public static final int VALUE_ACTION_BUTTON_MENU = 1;
	/** ドロワレイアウトのViewバック */
	public static final int VALUE_ACTION_BUTTON_BACK = 2;
	/** ドロワレイアウトのViewキャンセル */
	public static final int VALUE_ACTION_BUTTON_CANCEL = 3;

	///////////////////////////////////////////////////////////
	// 定義
	///////////////////////////////////////////////////////////
	/** COLOR */
	public static final String VALUE_COLOR = "color";
	/** STRING NONE */
	public static final String VALUE_STRING_NONE = "";
	/** ENCODE TYPE */
	public static final String VALUE_ENCODE_TYPE = "UTF-8";
	/** ON */
	public static final String VALUE_ON = "1";
	/** OFF */
	public static final String VALUE_OFF = "0";
	/**
	 * Return-status texts must match exactly, spaces and upper case included, so compare with
	 * equals; VALUE_RET_LOCK_NG holds "LPW NG".
	 */
	public static final String VALUE_RET_OK = "OK";
	public static final String VALUE_RET_NOT_ACCESS = "NOT ACCESS";
	public static final String VALUE_RET_NO_RECORD = "NO RECORD";
	public static final String VALUE_RET_ACCOUNT_NG = "ACCOUNT NG";
	public static final String VALUE_RET_LOCK_NG = "LPW NG";
	public static final String VALUE_RET_INTERNAL_NG = "INTERNAL NG";
	/**
	 * A single asterisk, distinct from the "-" and "--" markers below, so all three can be told
	 * apart by value.
	 */
	public static final String VALUE_UNKNOWN = "*";

	public static final int ERROR_CODE_0 = 0;
	public static final int ERROR_CODE_255 = 255;
	/**
	 * Fixed message texts that tell a failure reported on the get path apart from one on the set
	 * path.
	 */
	public static final String ERROR_ONGETFINISHED = "ERROR - onGetFinished";
	public static final String ERROR_ONSETFINISHED = "ERROR - onSetFinished";

	/** Unknown Operating Mode **/
	public static final String ERROR_UNKNOWN_MODE = "Unknown Operating Mode.";

	/** Unknown Power Mode **/
	public static final String ERROR_UNKNOWN_POWER = "Unknown Power Mode.";
	///////////////////////////////////////////////////////////
	// 共通部品用定義
	///////////////////////////////////////////////////////////
	/** 送信できない場合取得 */
	public static final String VALUE_INVALIDITY_GET = "-";
	/** 送信できない場合設定 */
	public static final String VALUE_INVALIDITY_SET = "--";

	///////////////////////////////////////////////////////////
	// メイン部品用定義
	///////////////////////////////////////////////////////////
	public static final String VALUE_BANNER_MODE_NORMAL = "Normal";
	/**
	 * Banner modes are capitalised words with a space in "Unit Error"; VALUE_BANNER_MODE_BATTING
	 * holds "Confliction", so searching for the text will not find the constant name.
	 */
	public static final String VALUE_BANNER_MODE_HOLIDAY = "Holiday";
	public static final String VALUE_BANNER_MODE_DEMAND = "Demand";
	public static final String VALUE_BANNER_MODE_BATTING = "Confliction";
	public static final String VALUE_BANNER_MODE_UNIT_ERROR = "Unit Error";

	//Unit Error Mode時にMainActivityに表示するレイヤーのIDリスト
	public static final List<String> UNIT_ERROR_CONTROL_VIEW_LAYER_LIST = Collections
			.unmodifiableList(Arrays.asList((String) "sensor_info_layer",
					(String) "operating_mode_layer", (String) "circle_temperature_image_layer",
					(String) "circle_temperature_text_layer", (String) "gradiationbar360",
					(String) "optional_function_layout"));

	//Unit Error Mode以外の時にMainActivityに表示するレイヤーのIDリスト
	public static final List<String> CONTROL_VIEW_LAYER_LIST = Collections
			.unmodifiableList(Arrays.asList((String) "operating_mode_layer",
					(String) "circle_temperature_image_layer",
					(String) "circle_temperature_text_layer",
					(String) "circle_text_only"));

	//MainActivityに表示された時[節能]設定選択画面のViewIDリスト
	public static final List<String> POWER_SAVING_SETTING_VIEW_LIST = Collections
			.unmodifiableList(Arrays.asList((String) "power_saving_L_layer",
					(String) "power_saving_M_layer", (String) "power_saving_H_layer"));
	/**
	 * The Celsius unit is the single character U+2103, not a degree sign followed by C, so
	 * comparing with "°C" fails; the Fahrenheit unit is a bare "F".
	 */
	public static final String VALUE_CELSIUS = "℃";
	public static final String VALUE_FAHRENHEIT = "F";
	///////////////////////////////////////////////////////////
	// 設定部品用定義
	// 各部品に対しての命名 : 設定部品...
	// 部品内での命名 : 部品内部品...
	// 部品内の表示状態 : メイン間の表示制御を行う...
	// 部品内部品の表示状態 : 部品内でのみの表示制御を行う...
	// とする。
	///////////////
	// スケジュールタイマー部品関連
	///////////////
	/** 画面遷移用のType */
	public static final int VALUE_SCHEDULE_TIMER_ALL_SETTING = 0;
	/**
	 * Transition types 0 to 2 share their numbers with the selection states below, so the two sets
	 * must not share a variable.
	 */
	public static final int VALUE_SCHEDULE_TIMER_SETTING_NONE = 1;
	public static final int VALUE_SCHEDULE_TIMER_SETTING_OTHER = 2;
	/** AddSchedualSettingの初期温度値変数 */
	public static final String VALUE_SCHEDULE_ADDTIMER_INITIAL_TEMP_VALUE_JP = "0";
	/**
	 * The EU start temperature has a decimal point and must be parsed as a decimal:
	 * Integer.parseInt("25.0") throws NumberFormatException, while the JP "0" parses either way.
	 */
	public static final String VALUE_SCHEDULE_ADDTIMER_INITIAL_TEMP_VALUE_EU = "25.0";
	/** スケジュールタイマーアニメーション用のType */
	public static final int VALUE_SCHEDULE_TIMER_ANIMATION_TYPE_FAN = 3;
	/**
	 * Animation types start at 3, so they never collide with transition types 0 to 2.
	 */
	public static final int VALUE_SCHEDULE_TIMER_ANIMATION_TYPE_HUM = 4;
	/** スケジュールタイマー選択状態 */
	public static final int VALUE_SCHEDULE_TIMER_SELSECT_ON = 0;
	public static final int VALUE_SCHEDULE_TIMER_SELSECT_MODE_TEMP = 1;
	public static final int VALUE_SCHEDULE_TIMER_SELSECT_MODE_NO_TEMP = 2;
	/**
	 * The enable flags use the same "1" and "0" texts as VALUE_ON and VALUE_OFF.
	 */
	public static final String VALUE_SCHEDULE_TIMER_ENABLE = "1";
	public static final String VALUE_SCHEDULE_TIMER_DISABLE = "0";
	/** スケジュールタイマーManager管理キー **/
	public static final String VALUE_SCHEDULE_TIMER_KEY_COUNT = "c";
	/**
	 * The count key "c" has no underscore, while every per-field key below starts with one.
	 */
	public static final String VALUE_SCHEDULE_TIMER_KEY_ENABLE = "_en";
	public static final String VALUE_SCHEDULE_TIMER_KEY_TIME = "_time";
	public static final String VALUE_SCHEDULE_TIMER_KEY_MODE = "_mod";
	public static final String VALUE_SCHEDULE_TIMER_KEY_POWER = "_pow";
	public static final String VALUE_SCHEDULE_TIMER_KEY_TEMP = "_tmp";
	///////////////
	// 定刻待機タイマー部品関連
	///////////////
	/** 定刻待機タイマーTimerの表示タブ数値 */
	public static final int VALUE_SCHEDULE_TIMER_TAB_WEEK = 7;

	// 曜日タブのIDリスト
	public static final List<String> DEMAND_SCHEDULE_TIMER_TAB_LIST = Collections
			.unmodifiableList(Arrays.asList((String) "sunday_tab", (String) "monday_tab",
					(String) "tuesday_tab", (String) "wednesday_tab", (String) "thursday_tab",
					(String) "friday_tab", (String) "saturday_tab"));
	// 曜日バーのIDリスト
	public static final List<String> DEMAND_SCHEDULE_TIMER_BAR_LIST = Collections
			.unmodifiableList(Arrays.asList((String) "sunday_bar", (String) "monday_bar",
					(String) "tuesday_bar", (String) "wednesday_bar", (String) "thursday_bar",
					(String) "friday_bar", (String) "saturday_bar"));

	///////////////////////////////////////////////////////////
	// ランゲージ用定義
	///////////////////////////////////////////////////////////
	// 国共通言語定義
	public static final String VALUE_LOCALE_JA = "ja";
	/**
	 * Lowercase two-letter ISO 639-1 codes; "en" and "zh" sit in this shared group, not the
	 * European one.
	 */
	public static final String VALUE_LOCALE_EN = "en";
	public static final String VALUE_LOCALE_ZH = "zh";
	// ヨーロッパ言語定義
	public static final String VALUE_LOCALE_BG = "bg";
	/**
	 * The European group holds 21 codes, from "bg" to "tr".
	 */
	public static final String VALUE_LOCALE_HR = "hr";
	public static final String VALUE_LOCALE_CS = "cs";
	public static final String VALUE_LOCALE_DA = "da";
	public static final String VALUE_LOCALE_NL = "nl";
	public static final String VALUE_LOCALE_FI = "fi";
	public static final String VALUE_LOCALE_FR = "fr";
	public static final String VALUE_LOCALE_DE = "de";
	public static final String VALUE_LOCALE_EL = "el";
	public static final String VALUE_LOCALE_HU = "hu";
	public static final String VALUE_LOCALE_IT = "it";
	/**
	 * Norwegian appears only as "nb"; a value of "no" matches no constant here.
	 */
	public static final String VALUE_LOCALE_NB = "nb";
	public static final String VALUE_LOCALE_PL = "pl";
	public static final String VALUE_LOCALE_PT = "pt";
	public static final String VALUE_LOCALE_RO = "ro";
	public static final String VALUE_LOCALE_RU = "ru";
	public static final String VALUE_LOCALE_SK = "sk";
	public static final String VALUE_LOCALE_SL = "sl";
	public static final String VALUE_LOCALE_ES = "es";
	public static final String VALUE_LOCALE_SV = "sv";
	public static final String VALUE_LOCALE_TR = "tr";
	///////////////////////////////////////////////////////////
	// Region用定義
	///////////////////////////////////////////////////////////
	public static final String VALUE_REGION_JP = "jp";
	/**
	 * Region codes differ from language codes: Japan is "jp" here but "ja" as a locale, so one
	 * cannot stand in for the other.
	 */
	public static final String VALUE_REGION_EU = "eu";
	public static final String VALUE_REGION_CN = "cn";
	///////////////////////////////////////////////////////////
	// Control用定義
	///////////////////////////////////////////////////////////
	/** 0 = 自動 */
	public static final String VALUE_AIRCON_MODE_AUTO = "0";
	/** 0 = 自動 Int型*/
	public static final int VALUE_AIRCON_MODE_AUTO_INT = 0;
	/** 1 = 冷房 */
	public static final String VALUE_AIRCON_MODE_COOL = "1";
	/** 1 = 冷房 Int型*/
	public static final int VALUE_AIRCON_MODE_COOL_INT = 1;
	/** 4 = 除湿 */
	public static final String VALUE_AIRCON_MODE_DRY = "4";
	/** 4 = 除湿 Int型*/
	public static final int VALUE_AIRCON_MODE_DRY_INT = 4;
	/** 3 = 送風 */
	public static final String VALUE_AIRCON_MODE_FAN = "3";
	/** 3 = 送風 Int型*/
	public static final int VALUE_AIRCON_MODE_FAN_INT = 3;
	/** 2 = 暖房 */
	public static final String VALUE_AIRCON_MODE_HEAT = "2";
	/** 2 = 暖房 Int型*/
	public static final int VALUE_AIRCON_MODE_HEAT_INT = 2;
	/** 5 = 加湿 */
	public static final String VALUE_AIRCON_MODE_HUM = "5";
	/** 5 = 加湿 Int型*/
	public static final int VALUE_AIRCON_MODE_HUM_INT = 5;
	///////////////////////////////////////////////////////////
	// Auto設定用定義
	///////////////////////////////////////////////////////////
	/** 0 = AutoTemp M */
	public static final int VALUE_AIRCON_AUTO_TEMP_M_INT = 0;
	/**
	 * Auto-temperature levels run from -2 to 2 around M at 0; only L, M and H have string forms,
	 * and NONE at -9 lies outside that range so it is never mistaken for a level.
	 */
	public static final String VALUE_AIRCON_AUTO_TEMP_M = "M";
	/** 1 = AutoTemp H */
	public static final int VALUE_AIRCON_AUTO_TEMP_H_INT = 1;
	public static final String VALUE_AIRCON_AUTO_TEMP_H = "H";
	/** 2 = AutoTemp HH */
	public static final int VALUE_AIRCON_AUTO_TEMP_HH_INT = 2;
	/** -1 = AutoTemp L */
	public static final int VALUE_AIRCON_AUTO_TEMP_L_INT = -1;
	public static final String VALUE_AIRCON_AUTO_TEMP_L = "L";
	/** -2 = AutoTemp LL */
	public static final int VALUE_AIRCON_AUTO_TEMP_LL_INT = -2;
	/** AutoTemp None */
	public static final int VALUE_AIRCON_AUTO_TEMP_NONE_INT = -9;
	///////////////////////////////////////////////////////////
	// 節能設定用定義
	///////////////////////////////////////////////////////////
	/** 加湿用定義 */
	public static final String VALUE_FANSPEED_STEP_5 = "5";
	/**
	 * These steps reuse fan speed texts: "5", "3" and "2" equal VALUE_FANSPEED_HIGH,
	 * VALUE_FANSPEED_MIDDLE and VALUE_FANSPEED_MIDDLE_LOW, so a value alone does not show which
	 * set it came from.
	 */
	public static final String VALUE_FANSPEED_STEP_3 = "3";
	public static final String VALUE_FANSPEED_STEP_2 = "2";
	/**
	 * Step "0" has no counterpart among the fan speeds, whose lowest is "1".
	 */
	public static final String VALUE_FANSPEED_STEP_0 = "0";
	///////////////////////////////////////////////////////////
	// 風力設定用定義
	// 10がオート
	///////////////////////////////////////////////////////////
	/** 風力用定義 */
	public static final String VALUE_FANSPEED_HIGH = "5";
	/**
	 * Manual speeds run "1" to "5", "10" is automatic and "11" indoor quiet; 6 to 9 are not
	 * defined here.
	 */
	public static final String VALUE_FANSPEED_MIDDLE_HIGH = "4";
	public static final String VALUE_FANSPEED_MIDDLE = "3";
	public static final String VALUE_FANSPEED_MIDDLE_LOW = "2";
	public static final String VALUE_FANSPEED_LOW = "1";
	/**
	 * As strings "10" sorts before "2", so order speeds only after parsing them to numbers.
	 */
	public static final String VALUE_FANSPEED_AUTOMATIC = "10";
	public static final String VALUE_FANSPEED_INDOOR_QUIET = "11";
	///////////////////////////////////////////////////////////
	// リソースフォルダ管理用定義
	///////////////////////////////////////////////////////////
	public static final String RES_FOLD_ID = "id";
	/**
	 * RES_FOLD_COLOR holds the same text as VALUE_COLOR.
	 */
	public static final String RES_FOLD_DRAWABLE = "drawable";
	public static final String RES_FOLD_LAYOUT = "layout";
	public static final String RES_FOLD_COLOR = "color";
	public static final String RES_FOLD_STRING = "string";
	public static final String RES_FOLD_XML = "xml";
	///////////////////////////////////////////////////////////
	// XMLSetting用定義
	///////////////////////////////////////////////////////////
	/** 特殊モード用定義 */
	public static final String DKNETDATA_SPECIAL_MODE_OFF = "0";
	/**
	 * Only "0" and "2" are defined; "1" has no constant here.
	 */
	public static final String DKNETDATA_SPECIAL_MODE_POWERFUL = "2";

}
