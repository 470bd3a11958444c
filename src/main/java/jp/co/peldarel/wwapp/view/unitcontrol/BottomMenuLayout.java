/*
 * Builds and runs the row of optional function buttons under a RemoFragment's remote-control
 * screen: schedule timer, fan speed, air flow direction, humidity, special mode, streamer,
 * cleaning, washing and notification tiles. The constructor copies state from the fragment and
 * loads icon-name maps from XML resources chosen by region. addOptionalFunctionItem then reads the
 * unit's capabilities from DKNetRaParam, sets flags in the button map and calls the layout
 * builder. The builder clears the container, counts tiles and hands off to an EU, JP or CN routine
 * that inflates tiles, separators and gradient strips. Clicks open popups, dialogs or other
 * fragments, and touches swap icons between normal and pressed forms using the same maps.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaAirFlowDirectionType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaFanSpeedType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaHumidityType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaSpecialModeType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.wwapp.data.Constant;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

/**
 * One instance is the shared click and touch listener for every tile it creates and for the
 * horizontal scroll view, and both handlers dispatch on view id. It keeps per-button state, such
 * as the current fan speed or special mode, that the touch handlers reuse after layout. A tile's
 * handlers therefore only work once the layout branch for that tile has run and filled its fields.
 */
public class BottomMenuLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Name of the XML resource whose key/value pairs seed mBottomMenuButtonMap. It is used both to
     * look up the resource id and as the last argument to ResourceUtils.getHashMapResource.
     */
    private static final String XML_BOTTOM_MENU_BUTTON = "bottom_menu_button";
    /**
     * Button-map keys. The layout routines match on these strings in their switch statements, so a
     * key renamed here must also be renamed in the XML map resource.
     */
    private static final String TEXT_OPTION_BUTTON_SCHEDULE_TIMER = "schedule_timer";
    private static final String TEXT_OPTION_BUTTON_STREAMER_FUNCTION = "streamer_function";
    private static final String TEXT_OPTION_BUTTON_FDIR = "fdir";
    private static final String TEXT_OPTION_BUTTON_FRATE = "frate";
    private static final String TEXT_OPTION_BUTTON_WASHING = "washing";
    private static final String TEXT_OPTION_BUTTON_CLEAN = "clean";
    private static final String TEXT_OPTION_BUTTON_HUM = "hum";
    /**
     * Flag value written for every capability found. The layout code checks the same value both
     * through this constant and as the literal "1", so the two must stay equal.
     */
    private static final String FRAG_OPTION_BUTTON_HAS = "1";
    private static final String TEXT_OPTION_BUTTON_SPECIAL_FUNCTION = "special_function";
    private static final String TEXT_OPTION_BUTTON_NOTIFY = "notify";

    /**
     * Host activity; it supplies the package name for resource lookups, the data manager and the
     * window whose alpha is dimmed.
     */
    private MainActivity mActivity;
    private LinearLayout mLinearLayout;
    private LayoutInflater mLinf;

    /**
     * Resources from the fragment, used with getIdentifier to turn names from the icon maps into
     * ids. getIdentifier returns 0 for a name it cannot find, so a misspelt map entry shows no
     * image and raises no error.
     */
    private Resources mRes;
    /**
     * Region selects the layout routine (eu, jp or cn) and the suffix of every region-specific XML
     * icon map name.
     */
    private DKRegionType mRegionType;

    /**
     * Views of the schedule timer tile, captured when that tile is built and reused by the press
     * and normal icon helpers. They stay null until a timer tile has been laid out.
     */
    ImageView mTimeIcon;
    ImageView mTimerModeIcon;
    TextView mTimerModeOff;

    /**
     * Timer details copied from mTimerInfo_Link during layout. The day type feeds the bundle built
     * on timer click, and power plus mode pick the mode icon in the touch helpers. mToMinute is
     * only filled in the JP 12-hour path.
     */
    private DKNetDayOfWeekType mWeekType;
    String mTimerMode;
    boolean mTimerPower;
    int mToMinute;

    /**
     * Temperature sentinel. A timer temperature equal to this string is neither scaled nor shown;
     * any other value is divided by ten before display, so "245" becomes "24.5".
     */
    private static final String VALUE_INVALIDITY_TEMP = "-9";

    /**
     * Fan speed icon-map name prefixes. The number in a name picks the variant for the model's
     * frate_steps value, and the region type is appended, as done in getFanSpeedValueOnFileName
     * and getFanSpeedValueHoldFileName. ON maps hold normal icons and HLD maps the pressed ones.
     */
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_ON_0_ = "fan_speed_background_icon_on_0_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_HLD_3_ = "fan_speed_background_icon_hld_3_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_ON_3_ = "fan_speed_background_icon_on_3_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_HLD_0_ = "fan_speed_background_icon_hld_0_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_HLD_2_ = "fan_speed_background_icon_hld_2_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_ON_2_ = "fan_speed_background_icon_on_2_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_ON_ = "fan_speed_background_icon_on_";
    private static final String XML_FAN_SPEED_BACKGROUND_ICON_HLD_ = "fan_speed_background_icon_hld_";
    /**
     * Prefixes for the schedule timer mode icon maps, keyed by the timer's mode string; the
     * constructor appends the region type.
     */
    private static final String XML_SCHEDULE_TIMER_MODE_ICON_HLD = "schedule_timer_mode_icon_hld_";
    private static final String XML_SCHEDULE_TIMER_MODE_ICON_ON = "schedule_timer_mode_icon_on_";

    /**
     * Prefixes for the air flow direction icon maps. ALL is used when the direction list has four
     * values, and VERTICAL_ONLY when it has two values that include Vertical.
     */
    private static final String XML_FAN_DIRECTION_BACKGROUND_ICON_HLD_ALL = "fan_direction_background_icon_hld_all_";
    private static final String XML_FAN_DIRECTION_BACKGROUND_ICON_ON_VERTICAL_ONLY = "fan_direction_background_icon_on_vertical_only_";
    private static final String XML_FAN_DIRECTION_BACKGROUND_ICON_ON_ALL = "fan_direction_background_icon_on_all_";
    private static final String XML_FAN_DIRECTION_BACKGROUND_ICON_HLD_VERTICAL_ONLY = "fan_direction_background_icon_hld_vertical_only_";

    /**
     * Drawable names, not ids, for the washing and cleaning tiles. They are resolved with
     * getIdentifier when used, so renaming a drawable breaks the lookup without a compile error.
     */
    private static final String XML_OP_BTM_WASHING_ON_PRESS = "op_btm_washing_on_press";
    private static final String XML_OP_BTM_WASHING_OFF_PRESS = "op_btm_washing_off_press";
    private static final String XML_OP_BTM_WASHING_ON = "op_btm_washing_on";
    private static final String XML_OP_BTM_WASHING_OFF = "op_btm_washing_off";
    private static final String XML_OP_BTM_WASHING_INVALID = "op_btm_washing_invalid";
    private static final String XML_OP_BTM_CLEAN_ON_PRESS = "op_btm_clean_on_press";
    private static final String XML_OP_BTM_CLEAN_INVALID = "op_btm_clean_invalid";
    private static final String XML_OP_BTM_CLEAN_ON = "op_btm_clean_on";
    private static final String XML_OP_BTM_CLEAN_OFF = "op_btm_clean_off";
    private static final String XML_OP_BTM_CLEAN_OF_PRESS = "op_btm_clean_of_press";

    /**
     * Special function icon-map prefixes in three states: ON while the fragment's power is "1",
     * OFF otherwise (listeners removed), and HLD while pressed. ALL, ECONO_ONLY and POWERFUL_ONLY
     * follow the size and content of the special mode list in addOptionalFunctionItem.
     */
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_ALL = "special_function_background_icon_off_all_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_ECONO_ONLY = "special_function_background_icon_off_econo_only_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_POWERFUL_ONLY = "special_function_background_icon_off_powerful_only_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_ALL = "special_function_background_icon_on_all_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_ECONO_ONLY = "special_function_background_icon_on_econo_only_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_POWERFUL_ONLY = "special_function_background_icon_on_powerful_only_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_ALL = "special_function_background_icon_hld_all_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_ECONO_ONLY = "special_function_background_icon_hld_econo_only_";
    private static final String XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_POWERFUL_ONLY = "special_function_background_icon_hld_powerful_only_";

    /**
     * Streamer icon-map prefixes for the normal and pressed states, keyed by the current streamer
     * mode string.
     */
    private static final String XML_STREAMER_FUNCTION_BACKGROUND_ICON_ON = "streamer_function_background_icon_on_";
    private static final String XML_STREAMER_FUNCTION_BACKGROUND_ICON_HLD = "streamer_function_background_icon_hld_";

    /**
     * JP humidity tile texts. The title goes on the lower half of the tile, and
     * convertCurrentHumText maps the raw values declared below to the display labels declared
     * here.
     */
    private static final String TITLE_OPTION_BUTTON_HUM_JP = "設定しつど";
    private static final String VALUE_HUM_OFF_STR = "OFF";
    private static final String VALUE_HUM_AUTO_LOW_STR = "低め";
    private static final String VALUE_HUM_AUTO_HIGH_STR = "高め";
    private static final String VALUE_HUM_CONTINUOUS_STR = "連続";
    private static final String VALUE_HUM_AUTO_STR = "標準";
    /**
     * Raw humidity values as held in mCurrentHum. Any value not listed here is shown with a
     * percent sign appended.
     */
    private static final String VALUE_HUM_OFF = "Off";
    private static final String VALUE_HUM_AUTO_HIGH = "Auto_High";
    private static final String VALUE_HUM_AUTO_LOW = "Auto_Low";
    private static final String VALUE_HUM_CONTINUOUS = "Continuous";
    private static final String VALUE_HUM_AUTO = "Auto";

    /**
     * Maps each button key to its flag. It is loaded from XML and then updated by
     * addOptionalFunctionItem. Its iteration order sets the on-screen order of the tiles and the
     * order in which tile fields get filled.
     */
    private HashMap<String, String> mBottomMenuButtonMap;
    /**
     * Icon-name maps keyed by the current value as a string: fan direction and fan speed, each in
     * normal (On) and pressed (Hld) form. The fan speed maps load in the constructor; the
     * direction maps load only when the unit reports an air flow direction with a known default.
     */
    HashMap<String, String> mFdirBackgroundIconNameOnMap;
    HashMap<String, String> mFdirBackgroundIconNameHldMap;
    HashMap<String, String> mFrateBackgroundIconNameOnMap;
    HashMap<String, String> mFrateBackgroundIconNameHldMap;
    /**
     * Capability and value source shared with the fragment. The humidity click reads it again to
     * get fresh values.
     */
    private DKNetRaParam mStatus;

    /**
     * Drive mode as a decimal string from the fragment. It is parsed to a DKNetRaDriveModeType to
     * select per-mode value lists, so a non-numeric value throws NumberFormatException.
     */
    private String mCurrentMode;
    private String mCurrentHum;

    /**
     * Schedule timer holder from the fragment. Its mTimerInfo_Link is copied once in the
     * constructor, while the non-null check in addOptionalFunctionItem reads it again from this
     * holder.
     */
    private ScheduleTimerInfo mScheduleTimerInfo;

    private DKNetScheduleTimerInfo mTimerInfo_Link;
    private HashMap<String, String> mScheduleTimerModeOnMap;
    private HashMap<String, String> mScheduleTimerModeHldMap;

    /**
     * Display density, used to turn dp sizes into pixels and the screen width into dp.
     */
    float mDensity;

    private RemoFragment mRemoFragment;
    private CommunicationProcess mCommunicationProcess;

    /**
     * Read once in the constructor. Only the JP timer tile uses it, to choose between plain
     * 24-hour text and AM/PM clock icons.
     */
    boolean mIs24HourFormat;

    /**
     * Screen width in dp. createOptionalFunctionLayout sets it before any region routine runs, and
     * the routines use it for side margins.
     */
    float dpScreenWidth;

    protected HashMap<String, ImageButton> mCleanButtonMap = new HashMap<>();
    /**
     * Special function tile, its popup and the mode the popup reported when the tile was built.
     * The cached mode selects icons in onTouchSpecialFunctionButton and is not refreshed on later
     * touches.
     */
    ImageView mSpecialFunctionButton;
    private BottomMenu_SpecialFunction mSpecialFunctionPopup;
    String mCurrentSpecialMode;
    HashMap<String, String> mSpecialFunctionBackgroundIconNameOnMap;
    HashMap<String, String> mSpecialFunctionBackgroundIconNameOffMap;
    HashMap<String, String> mSpecialFunctionBackgroundIconNameHldMap;

    /**
     * Per-mode value lists taken from DKNetValues in addOptionalFunctionItem and handed to the
     * popups on click. In Fan mode, Econo may have been removed from the special mode list.
     */
    ArrayList mValuesFanspeedList;
    ArrayList mValuesSpecialModeList;
    /**
     * Default special mode after the Fan-mode adjustment. The Unknown code hides the special
     * function tile.
     */
    int mDefaultValueSpecialMode;

    ImageView mHumidButton;

    /**
     * Fan direction tile, its allowed directions, the direction read from its popup and the popup
     * itself. onTouchFdirButton re-reads the direction from the popup on every event.
     */
    ImageView mFdirButton;
    ArrayList mValuesFandirList;
    String mCurrentFdir;
    private BottomMenu_AirFlowDirection mFanDirPopup;

    /**
     * Humidity values. They are refreshed on each humidity click, which also creates a new
     * BottomMenu_Humidity each time.
     */
    ArrayList mValuesHumidList;
    private BottomMenu_Humidity mHumPopup;

    ImageView mCleanButton;

    /**
     * Fan speed tile state. mCurrentFrate is reset to "0" whenever it is not a listed fan speed
     * mode supported by this unit.
     */
    ImageView mFrateButton;
    String mCurrentFrate;
    private BottomMenu_FanSpeed mFanSpeedPopup;

    ImageView mWashingButton;

    CommonDialog commonDialog;

    /**
     * Streamer tile state. mCurrentStreamerMode is read once from the popup when the tile is
     * built.
     */
    ImageView mStreamerFunctionButton;
    String mCurrentStreamerMode;
    HashMap<String, String> mStreamerFunctionBackgroundIconNameOnMap;
    HashMap<String, String> mStreamerFunctionBackgroundIconNameHldMap;
    private BottomMenu_StreamerFunction mStreamerFunctionPopup;

    /**
     * Bundle key under which the timer click passes a two-letter lowercase day prefix to the
     * schedule timer screen.
     */
    private static final String FRAG_SCHEDULE_TIMER_FRAGMENT = "WeekType";
    /**
     * Fan speed step count from the model info, saved by getFanSpeedValueOnFileName and returned
     * by getStepCnt. It stays empty when the model info has no frate_steps key.
     */
    private String mFanSpeedStepCnt = "";

    /**
     * Copies shared state from the fragment and preloads the fan speed, schedule timer mode and
     * streamer icon maps. The special function and direction maps depend on the drive mode, so
     * addOptionalFunctionItem loads them later. The assignment order matters: the file-name
     * helpers read mRemoFragment.mNode, mActivity and mRegionType, so those must be set before the
     * maps load.
     */
    public BottomMenuLayout(RemoFragment fragment) {

        mRemoFragment = fragment;
        View v = mRemoFragment.rootView;

        // Container that receives every tile. Each layout pass clears it and fills it again.
        mLinearLayout = (LinearLayout) v.findViewById(R.id.optional_function_layout);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) v.findViewById(R.id.horizontal_scrollView);
        // Registering this object lets onTouch see scroll gestures. onTouch returns false for an
        // id it does not handle, so scrolling still works.
        horizontalScrollView.setOnTouchListener(this);

        mRegionType = fragment.mRegionType;

        // Drive mode, status and humidity are copied once. A later change in the fragment reaches
        // this object only if a new one is built.
        mCurrentMode = fragment.mCurrentMode;
        mStatus = fragment.mStatus;

        mActivity = fragment.mActivity;

        mCurrentHum = fragment.mCurrentHum;
        mDensity = mActivity.getResources().getDisplayMetrics().density;

        mIs24HourFormat = DateFormat.is24HourFormat(mActivity);

        mScheduleTimerInfo = fragment.mScheduleTimerInfo;
        // The fragment's schedule timer holder must be non-null here. mTimerInfo_Link itself may
        // be null and is checked before any timer tile is flagged.
        mTimerInfo_Link = mScheduleTimerInfo.mTimerInfo_Link;

        mRes = fragment.mRes;
        mLinf = LayoutInflater.from(mActivity);

        // Each map load resolves a resource name to an id with getIdentifier and passes both to
        // ResourceUtils. Region-specific names are a prefix followed by the region type's string
        // form.
        mBottomMenuButtonMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(XML_BOTTOM_MENU_BUTTON, "xml", mActivity.getPackageName()), XML_BOTTOM_MENU_BUTTON);

        // This call also records mFanSpeedStepCnt as a side effect, and getStepCnt later returns
        // it.
        String fanSpeedValueOnFileName = getFanSpeedValueOnFileName();
        mFrateBackgroundIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(fanSpeedValueOnFileName, "xml", mActivity.getPackageName()), fanSpeedValueOnFileName);

        String fanSpeedValueHoldFileName = getFanSpeedValueHoldFileName();
        mFrateBackgroundIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(fanSpeedValueHoldFileName, "xml", mActivity.getPackageName()), fanSpeedValueHoldFileName);

        // The timer mode maps are keyed by the mode string that the timer tile later reads from
        // mTimerInfo_Link.
        String scheduleTimerModeOnFileName = XML_SCHEDULE_TIMER_MODE_ICON_ON + mRegionType;
        mScheduleTimerModeOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(scheduleTimerModeOnFileName, "xml", mActivity.getPackageName()), scheduleTimerModeOnFileName);

        String scheduleTimerModeHldFileName = XML_SCHEDULE_TIMER_MODE_ICON_HLD + mRegionType;
        mScheduleTimerModeHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(scheduleTimerModeHldFileName, "xml", mActivity.getPackageName()), scheduleTimerModeHldFileName);

        String streamerOnFileName = XML_STREAMER_FUNCTION_BACKGROUND_ICON_ON + mRegionType;
        mStreamerFunctionBackgroundIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(streamerOnFileName, "xml", mActivity.getPackageName()), streamerOnFileName);

        String streamerHldFileName = XML_STREAMER_FUNCTION_BACKGROUND_ICON_HLD + mRegionType;
        mStreamerFunctionBackgroundIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, mRes.getIdentifier(streamerHldFileName, "xml", mActivity.getPackageName()), streamerHldFileName);
    }

    /**
     * Turns the unit's capabilities for the current drive mode into button flags and then builds
     * the layout. It must run after the constructor, because it writes into the map that
     * constructor loaded. Flags are only ever set to "1" here, so an entry set by an earlier call
     * stays set.
     */
    void addOptionalFunctionItem() {

        // Every per-mode value lookup below uses this mode, so the buttons reflect the drive mode
        // copied at construction.
        DKNetRaDriveModeType currentMode = DKNetRaDriveModeType.toType(Integer.parseInt(mCurrentMode));

        Log.d("#hasNewScheduleTimer", String.valueOf(mScheduleTimerInfo.mTimerInfo_Link));

        // The non-null check means a timer tile built from this flag can always dereference
        // mTimerInfo_Link.
        if (mStatus.hasNewScheduleTimer() && mScheduleTimerInfo.mTimerInfo_Link != null) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_SCHEDULE_TIMER, FRAG_OPTION_BUTTON_HAS);
        }

        if (mStatus.hasNotification()) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_NOTIFY, FRAG_OPTION_BUTTON_HAS);
        }

        // Humidity is shown unless the default value for this mode equals the None code. The value
        // list is kept for the popup either way.
        DKNetValues humidityValues = mStatus.getHumidityValues(currentMode);
        mValuesHumidList = humidityValues.getValues();
        if ((Integer) humidityValues.getDefaultValue() != DKNetRaHumidityType.None.getCode()) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_HUM, FRAG_OPTION_BUTTON_HAS);
        }

        DKNetValues specialModeValues = mStatus.getSpecialModeValues(currentMode);
        mValuesSpecialModeList = specialModeValues.getValues();
        mDefaultValueSpecialMode = (Integer) specialModeValues.getDefaultValue();

        // In Fan mode, Econo is dropped from the choices and an Econo default becomes Off. For
        // example, a three-mode list that contains Econo leaves two entries, which then selects
        // the two-mode icon maps below.
        if (currentMode == DKNetRaDriveModeType.Fan) {
            if (mValuesSpecialModeList.contains(DKNetRaSpecialModeType.Econo.getCode())) {
                int indexOfEcon = mValuesSpecialModeList.indexOf(DKNetRaSpecialModeType.Econo.getCode());
                mValuesSpecialModeList.remove(indexOfEcon);
            }
            if (mDefaultValueSpecialMode == DKNetRaSpecialModeType.Econo.getCode()) {
                mDefaultValueSpecialMode = DKNetRaSpecialModeType.Off.getCode();
            }
        }

        // The tile needs a known default and at least two choices. A list left with one entry
        // after the Econo removal hides it.
        if (mDefaultValueSpecialMode != DKNetRaSpecialModeType.Unknown.getCode()) {
            if (mValuesSpecialModeList.size() > 1) {
                mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_SPECIAL_FUNCTION, FRAG_OPTION_BUTTON_HAS);

                String onFileName = "";
                String offFileName = "";
                String hldFileName = "";
                // Three modes use the ALL maps. With two modes, a list holding code 2 uses
                // POWERFUL_ONLY; otherwise a list holding 12 uses ECONO_ONLY. Any other
                // combination leaves the three names empty.
                if (mValuesSpecialModeList.size() == 3) {
                    onFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_ALL + mRegionType;
                    offFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_ALL + mRegionType;
                    hldFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_ALL + mRegionType;
                } else if (mValuesSpecialModeList.size() == 2) {
                    if (mValuesSpecialModeList.contains(Integer.parseInt("2"))) {
                        onFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_POWERFUL_ONLY + mRegionType;
                        offFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_POWERFUL_ONLY + mRegionType;
                        hldFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_POWERFUL_ONLY + mRegionType;
                    } else if (mValuesSpecialModeList.contains(Integer.parseInt("12"))) {
                        onFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_ON_ECONO_ONLY + mRegionType;
                        offFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_OFF_ECONO_ONLY + mRegionType;
                        hldFileName = XML_SPECIAL_FUNCTION_BACKGROUND_ICON_HLD_ECONO_ONLY + mRegionType;
                    }
                }
                // All three special function maps (on, off, hold) are loaded together, because the
                // layout uses On or Off by power and the touch handler uses Hld.
                int onResId = mRes.getIdentifier(onFileName, "xml", mActivity.getPackageName());
                mSpecialFunctionBackgroundIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, onResId, onFileName);

                int offResId = mRes.getIdentifier(offFileName, "xml", mActivity.getPackageName());
                mSpecialFunctionBackgroundIconNameOffMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, offResId, offFileName);

                int hldResId = mRes.getIdentifier(hldFileName, "xml", mActivity.getPackageName());
                mSpecialFunctionBackgroundIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, hldResId, hldFileName);
            }
        }

        // Fan speed needs both the capability and a known default. The list is only assigned when
        // the capability exists, so mValuesFanspeedList stays null on units without fan speed.
        if (mStatus.hasFanSpeed()) {
            DKNetValues fanSpeedValues = mStatus.getFanSpeedValues(currentMode);
            mValuesFanspeedList = fanSpeedValues.getValues();
            if ((Integer) fanSpeedValues.getDefaultValue() != DKNetRaFanSpeedType.Unknown.getCode()) {
                mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_FRATE, FRAG_OPTION_BUTTON_HAS);
            }
        }
        // Clean, washing and streamer depend only on the capability flag and have no per-mode
        // values.
        if (mStatus.hasClean()) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_CLEAN, FRAG_OPTION_BUTTON_HAS);
        }
        if (mStatus.hasWashing()) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_WASHING, FRAG_OPTION_BUTTON_HAS);
        }

        // Air flow direction follows the fan speed pattern. Its icon maps are only loaded when the
        // default is known.
        if (mStatus.hasAirFlowDirection()) {
            DKNetValues fanDirValues = mStatus.getAirFlowDirectionValues(currentMode);
            mValuesFandirList = fanDirValues.getValues();
            if ((Integer) fanDirValues.getDefaultValue() != DKNetRaAirFlowDirectionType.Unknown.getCode()) {
                mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_FDIR, FRAG_OPTION_BUTTON_HAS);

                String onFileName = "";
                String hldFileName = "";

                // Four directions use the ALL maps, and two directions including Vertical use
                // VERTICAL_ONLY. Other lists leave the names empty.
                if (mValuesFandirList.size() == 4) {
                    onFileName = XML_FAN_DIRECTION_BACKGROUND_ICON_ON_ALL + mRegionType;
                    hldFileName = XML_FAN_DIRECTION_BACKGROUND_ICON_HLD_ALL + mRegionType;
                } else if (mValuesFandirList.size() == 2) {
                    if (mValuesFandirList.contains(DKNetRaAirFlowDirectionType.Vertical.getCode())) {
                        onFileName = XML_FAN_DIRECTION_BACKGROUND_ICON_ON_VERTICAL_ONLY + mRegionType;
                        hldFileName = XML_FAN_DIRECTION_BACKGROUND_ICON_HLD_VERTICAL_ONLY + mRegionType;
                    }
                }
                int onResId = mRes.getIdentifier(onFileName, "xml", mActivity.getPackageName());
                mFdirBackgroundIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, onResId, onFileName);

                int hldResId = mRes.getIdentifier(hldFileName, "xml", mActivity.getPackageName());
                mFdirBackgroundIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, hldResId, hldFileName);
            }
        }

        if (mStatus.hasStreamer()) {
            mBottomMenuButtonMap.put(TEXT_OPTION_BUTTON_STREAMER_FUNCTION, FRAG_OPTION_BUTTON_HAS);
        }

        // The layout is built straight after flagging, so it always reflects this call's flags.
        createOptionalFunctionLayout();
    }

    /**
     * Rebuilds the row. haskey counts schedule timer and fan speed entries set to "1", a schedule
     * timer entry set to "0" when a new schedule timer exists, and clean and washing entries set
     * to "1". Other buttons are not counted. haskey drives spacing and the closing gradient. With
     * haskey 0 the row stays empty, and regions other than eu, jp and cn also leave it empty.
     */
    private void createOptionalFunctionLayout() {

        // Clearing first means a repeated call rebuilds the row instead of appending to it.
        mLinearLayout.removeAllViews();

        int haskey = 0;
        for (Map.Entry<String, String> entry : mBottomMenuButtonMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            switch (key) {
                case TEXT_OPTION_BUTTON_SCHEDULE_TIMER:
                case TEXT_OPTION_BUTTON_FRATE:
                    if (value.equals("1")) {
                        haskey++;
                    }

                    break;
            }
        }

        // This requires the map to contain a schedule_timer entry, because get returns null for an
        // absent key.
        if (mBottomMenuButtonMap.get("schedule_timer").equals("0")) {
            if (mStatus.hasNewScheduleTimer()) {
                haskey++;
            }
        }

        if (mBottomMenuButtonMap.containsKey(TEXT_OPTION_BUTTON_CLEAN)) {
            if (mBottomMenuButtonMap.get(TEXT_OPTION_BUTTON_CLEAN).equals(FRAG_OPTION_BUTTON_HAS)) {
                haskey++;
            }
        }

        if (mBottomMenuButtonMap.containsKey(TEXT_OPTION_BUTTON_WASHING)) {
            if (mBottomMenuButtonMap.get(TEXT_OPTION_BUTTON_WASHING).equals(FRAG_OPTION_BUTTON_HAS)) {
                haskey++;
            }
        }

        // Returning here leaves the container empty, since it was already cleared.
        if (haskey == 0) {
            return;
        }

        // screen width in dp
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Example: 720 px at density 2.0 gives 360 dp.
        dpScreenWidth = metrics.widthPixels / mDensity;

        // region別の処理
        if (mRegionType == DKRegionType.eu) {
            createOptionalFunctionLayout_EU(haskey);
        } else if (mRegionType == DKRegionType.jp) {
            createOptionalFunctionLayout_JP(haskey);
        } else if (mRegionType == DKRegionType.cn) {
            createOptionalFunctionLayout_CN(haskey);
        }

    }

    /**
     * Lays out the CN row with 92 x 48 dp tiles, up to four across before the row scrolls. Only
     * schedule timer, fan speed, clean and washing entries pass the key filter. Cleaning setting
     * data decides whether the clean, washing and fan speed tiles can be used.
     */
    private void createOptionalFunctionLayout_CN(int haskey) {
        // The side margin in px is ((maxWidth / n) - 92) / 2 dp times density, with n = haskey
        // capped at 4. Example: 360 dp screen, density 2, haskey 3: maxWidth 328, 328 / 3 = 109.3,
        // minus 92 is 17.3, half is 8.7 dp, giving 17 px on each side of every tile.
        float maxWidth = dpScreenWidth - 32.0f;

        int tuneifiew = 92;
        int tuneHeight = 24;

        // Tiles are 92 dp wide and 24 + 24 = 48 dp high, with 12 dp top and bottom margins. At
        // density 2 that is 184 x 96 px with 24 px margins.
        int layoutWidth = (int) (tuneifiew * mDensity);
        int layoutHeight = (int) ((tuneHeight + tuneHeight) * mDensity);
        int layouttopmargin = (int) (tuneHeight / 2.0 * mDensity);
        int layoutsidemargin;
        if (haskey <= 4) {
            layoutsidemargin = (int) (((double) (maxWidth / haskey) - tuneifiew) / 2 * mDensity);
        } else {
            layoutsidemargin = (int) (((double) (maxWidth / 4) - tuneifiew) / 2 * mDensity);
        }

        // Below density 1, one extra pixel is added to each side margin.
        if (mDensity < 1) {
            layoutsidemargin += 1;
        }

        LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        btn_param.setMargins(layoutsidemargin, layouttopmargin, layoutsidemargin, layouttopmargin);

        // The 16 dp gradient at the start, and the one after the last counted tile, appear only
        // when every counted tile fits on screen (four or fewer here).
        if (haskey <= 4) {
            ImageView topImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
            mLinearLayout.addView(topImage);
        }

        // Cleaning settings from the data manager. If the unit does not report cl_wash, default
        // values are written into this map so that the cl_wash lookups below find "0".
        HashMap<String, String> dateMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();
        if (!dateMap.containsKey("cl_wash")) {
            // 対応していない場合。
            dateMap.put("cl_wash", "0");
            dateMap.put("cl_autotime", "54");
            dateMap.put("cl_forced", "0");
        }

        int hasCount = 0;
        for (Map.Entry<String, String> entry : mBottomMenuButtonMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            Boolean hasValue = false;
            // only these buttons are laid out here
            if (!key.equals(TEXT_OPTION_BUTTON_SCHEDULE_TIMER) && !key.equals(TEXT_OPTION_BUTTON_FRATE)
                    && !key.equals(TEXT_OPTION_BUTTON_CLEAN) && !key.equals(TEXT_OPTION_BUTTON_WASHING)) {
                continue;
            }
            switch (key) {
                case TEXT_OPTION_BUTTON_SCHEDULE_TIMER:
                    // A timer tile needs mTimerInfo_Link, which addOptionalFunctionItem guarantees
                    // whenever it sets this flag.
                    if (value.equals("1")) {
                        RelativeLayout frameLayout = (RelativeLayout) mLinf.inflate(R.layout.optional_button_schedule_timer_eu, mLinearLayout, false);
                        mLinearLayout.addView(frameLayout, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        frameLayout.setOnClickListener(this);
                        frameLayout.setOnTouchListener(this);

                        mTimeIcon = (ImageView) frameLayout.findViewById(R.id.timer_icon);
                        TextView timer_time = (TextView) frameLayout.findViewById(R.id.timer_time);
                        mTimerModeIcon = (ImageView) frameLayout.findViewById(R.id.timer_mode_icon);
                        mTimerModeOff = (TextView) frameLayout.findViewById(R.id.timer_mode_off);
                        TextView timer_temp = (TextView) frameLayout.findViewById(R.id.timer_mode_temp);

                        DKNetTimeInfo dkNetTimeInfo = mTimerInfo_Link.getTime();
                        mWeekType = mTimerInfo_Link.getDayOfWeek();
                        String dayOfWeek = mWeekType.toString();

                        mTimerPower = mTimerInfo_Link.getInfo().getPower();
                        mTimerMode = mTimerInfo_Link.getInfo().getMode();
                        String temp = mTimerInfo_Link.getInfo().getTemperature();

                        // Only a non-sentinel value is scaled, so the later equality check against
                        // VALUE_INVALIDITY_TEMP still matches the sentinel.
                        if (!temp.equals(VALUE_INVALIDITY_TEMP)) {
                            temp = String.valueOf(Double.parseDouble(temp) / 10);
                        }

                        mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time);
                        // The time text is the timer's time string followed by the localised day
                        // name from getWeekTypeWording.
                        timer_time.setText(String.format("%1s %1s", mTimerInfo_Link.getTime().toString(), getWeekTypeWording(mWeekType)));

                        // With timer power on, the tile shows the mode icon from the On map and
                        // the temperature when one is present. With power off, it shows the off
                        // text and hides the icon and temperature.
                        if (mTimerPower) {
                            String iconOnFileName = mScheduleTimerModeOnMap.get(mTimerMode);
                            int iconOnResId = mRes.getIdentifier(iconOnFileName, "drawable", mActivity.getPackageName());

                            mTimerModeIcon.setVisibility(View.VISIBLE);
                            mTimerModeOff.setVisibility(View.GONE);
                            mTimerModeIcon.setImageResource(iconOnResId);

                            if (temp.equals(VALUE_INVALIDITY_TEMP)) {
                                timer_temp.setVisibility(View.GONE);
                            } else {
                                timer_temp.setText(mActivity.getString(R.string.control_view_bottom_menu_items_schedule_timer_temp, temp));
                                timer_temp.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTimerModeIcon.setVisibility(View.GONE);
                            mTimerModeOff.setVisibility(View.VISIBLE);
                            timer_temp.setVisibility(View.GONE);
                        }
                    } else {
                        // Without a timer flag, a plain placeholder image is added when the unit
                        // supports new schedule timers, and tapping it opens the schedule timer
                        // screen. It gets no separator and does not raise hasCount.
                        if (mStatus.hasNewScheduleTimer()) {
                            ImageView plusIcon = new ImageView(mActivity);
                            plusIcon.setImageResource(R.drawable.op_btm_schedule_nome_timer_background);
                            plusIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((RemoFragment) mRemoFragment).mActivity.moveFragment(MainActivity.getScheduleTimerMainFragment());
                                }
                            });
                            mLinearLayout.addView(plusIcon, btn_param);
                        }
                    }
                    break;
                case TEXT_OPTION_BUTTON_STREAMER_FUNCTION:
                    if (value.equals("1")) {
                        mStreamerFunctionButton = (ImageView) mLinf.inflate(R.layout.optional_button_streamer_function_eu, mLinearLayout, false);
                        mLinearLayout.addView(mStreamerFunctionButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mStreamerFunctionButton.setOnClickListener(this);
                        mStreamerFunctionButton.setOnTouchListener(this);

                        mStreamerFunctionPopup = new BottomMenu_StreamerFunction(mRemoFragment, this);
                        mCurrentStreamerMode = mStreamerFunctionPopup.getCurrentStreamerMode();

                        String streamerIconName = mStreamerFunctionBackgroundIconNameOnMap.get(mCurrentStreamerMode);
                        int streamerResId = mRes.getIdentifier(streamerIconName, "drawable", mActivity.getPackageName());
                        mStreamerFunctionButton.setImageResource(streamerResId);
                    }
                    break;
                case TEXT_OPTION_BUTTON_SPECIAL_FUNCTION:
                    if (value.equals("1")) {
                        mSpecialFunctionButton = (ImageView) mLinf.inflate(R.layout.optional_button_special_function_eu, mLinearLayout, false);
                        mLinearLayout.addView(mSpecialFunctionButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mSpecialFunctionPopup = new BottomMenu_SpecialFunction(mRemoFragment, this);
                        mCurrentSpecialMode = mSpecialFunctionPopup.getCurrentSpecialMode();

                        if (!Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate) || !mValuesFanspeedList.contains(Integer.parseInt(mCurrentFrate))) {
                            mCurrentFrate = "0";
                        }

                        String iconFileName;
                        if (mRemoFragment.mCurrentPower.equals("1")) {  // on
                            iconFileName = mSpecialFunctionBackgroundIconNameOnMap.get(mCurrentSpecialMode);
                            mSpecialFunctionButton.setOnClickListener(this);
                            mSpecialFunctionButton.setOnTouchListener(this);
                        } else {
                            iconFileName = mSpecialFunctionBackgroundIconNameOffMap.get(mCurrentSpecialMode);
                            mSpecialFunctionButton.setOnClickListener(null);
                            mSpecialFunctionButton.setOnTouchListener(null);
                        }
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                        mSpecialFunctionButton.setImageResource(resId);

                        if (mBottomMenuButtonMap.get(TEXT_OPTION_BUTTON_FRATE).equals(FRAG_OPTION_BUTTON_HAS)) {
                            if (mCurrentSpecialMode.equals("2")) {
                                String holdFileName = mFrateBackgroundIconNameHldMap.get(mCurrentFrate);
                                int holdResId = mRes.getIdentifier(holdFileName, "drawable", mActivity.getPackageName());
                                mFrateButton.setImageResource(holdResId);
                                mFrateButton.setOnClickListener(null);
                                mFrateButton.setOnTouchListener(null);
                            }
                        }
                    }
                    break;
                case TEXT_OPTION_BUTTON_HUM:
                    if (value.equals("1")) {
                        mHumidButton = (ImageView) mLinf.inflate(R.layout.optional_button_humid_cn, mLinearLayout, false);
                        mLinearLayout.addView(mHumidButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mHumidButton.setOnClickListener(this);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FDIR:
                    if (value.equals("1")) {
                        mFdirButton = (ImageView) mLinf.inflate(R.layout.optional_button_fdir_eu, mLinearLayout, false);
                        mLinearLayout.addView(mFdirButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mFdirButton.setOnClickListener(this);
                        mFdirButton.setOnTouchListener(this);

                        mFanDirPopup = new BottomMenu_AirFlowDirection(mRemoFragment, this);
                        mCurrentFdir = mFanDirPopup.getCurrentFanDir();
                        Log.d("#mCurrentFdir", mCurrentFdir);

                        String iconFileName = mFdirBackgroundIconNameOnMap.get(mCurrentFdir);
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                        mFdirButton.setImageResource(resId);
                    }
                    break;
                case TEXT_OPTION_BUTTON_CLEAN:
                    mCleanButton = (ImageView) mLinf.inflate(R.layout.optional_button_clean_cn, mLinearLayout, false);
                    mLinearLayout.addView(mCleanButton, btn_param);
                    hasCount += 1;
                    hasValue = true;

                    // While cl_wash is "1", the clean tile shows the invalid icon, is disabled and
                    // gets no listeners. Otherwise getCleaningFileName picks the icon and both
                    // listeners are attached.
                    if ("1".equals(dateMap.get("cl_wash"))) {
                        int resId = mRes.getIdentifier(XML_OP_BTM_CLEAN_INVALID, "drawable", mActivity.getPackageName());
                        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), resId);
                        BitmapDrawable drawable = new BitmapDrawable(bmp);
                        mCleanButton.setImageDrawable(drawable);
                        mCleanButton.setEnabled(false);
                    } else {
                        int resId = mRes.getIdentifier(getCleaningFileName(), "drawable", mActivity.getPackageName());
                        mCleanButton.setOnClickListener(this);
                        mCleanButton.setOnTouchListener(this);
                        mCleanButton.setEnabled(true);
                        mCleanButton.setImageResource(resId);
                    }
                    break;
                case TEXT_OPTION_BUTTON_WASHING:
                    mWashingButton = (ImageView) mLinf.inflate(R.layout.optional_button_washing_cn, mLinearLayout, false);
                    mLinearLayout.addView(mWashingButton, btn_param);
                    hasCount += 1;
                    hasValue = true;

                    mWashingButton.setOnClickListener(this);

                    // The washing tile is disabled with the invalid icon when cl_filter is "1" and
                    // either the fragment's clFilter is "1" or the manager reports a login.
                    // Otherwise getWashingFileName picks the icon. The click listener is set in
                    // both cases, but a disabled view does not deliver clicks.
                    if (("1".equals(dateMap.get("cl_filter")) && "1".equals(mRemoFragment.clFilter))
                            || ("1".equals(dateMap.get("cl_filter")) && (mActivity.getDKNetManager().isLogin()))) {
                        int resId = mRes.getIdentifier(XML_OP_BTM_WASHING_INVALID, "drawable", mActivity.getPackageName());
                        mWashingButton.setImageResource(resId);
                        mWashingButton.setEnabled(false);
                    } else {
                        int resId = mRes.getIdentifier(getWashingFileName(), "drawable", mActivity.getPackageName());
                        mWashingButton.setImageResource(resId);
                        mWashingButton.setEnabled(true);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FRATE:
                    if (value.equals("1")) {
                        mFrateButton = (ImageView) mLinf.inflate(R.layout.optional_button_frate_eu, mLinearLayout, false);
                        mLinearLayout.addView(mFrateButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        // The popup is created here so that its current fan speed selects the
                        // tile's first icon. onClick and onTouchFrateButton reuse it.
                        mFanSpeedPopup = new BottomMenu_FanSpeed(mRemoFragment, this);
                        mCurrentFrate = mFanSpeedPopup.getCurrentFanSpeed();

                        // The short-circuit means Integer.parseInt only runs for strings found in
                        // Constant.FANSPEED_MODE_LIST. A value not listed, or not offered by this
                        // unit in this mode, falls back to "0".
                        if (!Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate) || !mValuesFanspeedList.contains(Integer.parseInt(mCurrentFrate))) {
                            mCurrentFrate = "0";
                        }

                        String iconFileName = mFrateBackgroundIconNameOnMap.get(mCurrentFrate);
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());

                        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), resId);

                        // While cl_wash is "1", the fan speed tile shows its icon but gets no
                        // listeners, so it can be neither pressed nor opened.
                        if (dateMap.get("cl_wash").equals("1")) {
                            BitmapDrawable drawable = new BitmapDrawable(bmp);
                            mFrateButton.setImageDrawable(drawable);
                        } else {
                            mFrateButton.setOnClickListener(this);
                            mFrateButton.setOnTouchListener(this);
                            mFrateButton.setImageResource(resId);
                        }
                    }
                    break;

                case TEXT_OPTION_BUTTON_NOTIFY:
                    if (value.equals("1")) {
                        Button notifyButton = (Button) mLinf.inflate(R.layout.optional_button_info_eu, mLinearLayout, false);
                        mLinearLayout.addView(notifyButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                    }
                    break;
            }

            // A 1 dp separator follows each placed tile until hasCount reaches haskey. Example
            // with haskey 3: tile, separator, tile, separator, tile, end gradient.
            if (hasValue) {
                if (hasCount < haskey) {
                    ImageView gradation1dp = (ImageView) mLinf.inflate(R.layout.optional_gradiation_1dp, mLinearLayout, false);
                    mLinearLayout.addView(gradation1dp);
                }
            }
            if (haskey <= 4) {
                if (hasValue) {
                    if (hasCount == haskey) {
                        ImageView botImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
                        mLinearLayout.addView(botImage);
                    }
                }

            }

        }
    }

    /**
     * Lays out the EU row with 92 x 48 dp tiles, up to three across before the row scrolls. Every
     * flagged button type is placed here, each with its listeners and an icon from the region's
     * maps.
     */
    private void createOptionalFunctionLayout_EU(int haskey) {
        float maxWidth = dpScreenWidth - 32.0f;

        int tuneifiew = 92;
        int tuneHeight = 24;

        int layoutWidth = (int) (tuneifiew * mDensity);
        int layoutHeight = (int) ((tuneHeight + tuneHeight) * mDensity);
        int layouttopmargin = (int) (tuneHeight / 2.0 * mDensity);
        int layoutsidemargin;
        // Same margin formula as CN, with n capped at 3. Example: 411 dp screen, density 2.625,
        // haskey 4: maxWidth 379, 379 / 3 = 126.3, minus 92 is 34.3, half is 17.2 dp, about 45 px.
        if (haskey <= 3) {
            layoutsidemargin = (int) (((double) (maxWidth / haskey) - tuneifiew) / 2 * mDensity);
        } else {
            layoutsidemargin = (int) (((double) (maxWidth / 3) - tuneifiew) / 2 * mDensity);
        }

        if (mDensity < 1) {
            layoutsidemargin += 1;
        }

        LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        btn_param.setMargins(layoutsidemargin, layouttopmargin, layoutsidemargin, layouttopmargin);

        if (haskey <= 3) {
            ImageView topImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
            mLinearLayout.addView(topImage);
        }

        int hasCount = 0;
        for (Map.Entry<String, String> entry : mBottomMenuButtonMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            Boolean hasValue = false;
            switch (key) {
                case TEXT_OPTION_BUTTON_SCHEDULE_TIMER:
                    if (value.equals("1")) {
                        RelativeLayout frameLayout = (RelativeLayout) mLinf.inflate(R.layout.optional_button_schedule_timer_eu, mLinearLayout, false);
                        mLinearLayout.addView(frameLayout, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        frameLayout.setOnClickListener(this);
                        frameLayout.setOnTouchListener(this);

                        mTimeIcon = (ImageView) frameLayout.findViewById(R.id.timer_icon);
                        TextView timer_time = (TextView) frameLayout.findViewById(R.id.timer_time);
                        mTimerModeIcon = (ImageView) frameLayout.findViewById(R.id.timer_mode_icon);
                        mTimerModeOff = (TextView) frameLayout.findViewById(R.id.timer_mode_off);
                        TextView timer_temp = (TextView) frameLayout.findViewById(R.id.timer_mode_temp);

                        DKNetTimeInfo dkNetTimeInfo = mTimerInfo_Link.getTime();
                        mWeekType = mTimerInfo_Link.getDayOfWeek();
                        String dayOfWeek = mWeekType.toString();

                        mTimerPower = mTimerInfo_Link.getInfo().getPower();
                        mTimerMode = mTimerInfo_Link.getInfo().getMode();
                        String temp = mTimerInfo_Link.getInfo().getTemperature();

                        if (!temp.equals(VALUE_INVALIDITY_TEMP)) {
                            temp = String.valueOf(Double.parseDouble(temp) / 10);
                        }

                        mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time);
                        timer_time.setText(String.format("%1s %1s", mTimerInfo_Link.getTime().toString(), getWeekTypeWording(mWeekType)));

                        if (mTimerPower) {
                            String iconOnFileName = mScheduleTimerModeOnMap.get(mTimerMode);
                            int iconOnResId = mRes.getIdentifier(iconOnFileName, "drawable", mActivity.getPackageName());

                            mTimerModeIcon.setVisibility(View.VISIBLE);
                            mTimerModeOff.setVisibility(View.GONE);
                            mTimerModeIcon.setImageResource(iconOnResId);

                            if (temp.equals(VALUE_INVALIDITY_TEMP)) {
                                timer_temp.setVisibility(View.GONE);
                            } else {
                                timer_temp.setText(mActivity.getString(R.string.control_view_bottom_menu_items_schedule_timer_temp, temp));
                                timer_temp.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTimerModeIcon.setVisibility(View.GONE);
                            mTimerModeOff.setVisibility(View.VISIBLE);
                            timer_temp.setVisibility(View.GONE);
                        }
                    } else {
                        // For any value other than "1", the EU row adds an image that opens the
                        // schedule timer screen directly. It does not set the day bundle that the
                        // timer tile's click sets, and it does not raise hasCount.
                        ImageView addButton = new ImageView(mActivity);
                        addButton.setImageResource(R.drawable.op_btm_schdllink_time);
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((RemoFragment) mRemoFragment).mActivity.moveFragment(MainActivity.getScheduleTimerMainFragment());

                            }
                        });
                        mLinearLayout.addView(addButton, btn_param);
                    }
                    break;
                case TEXT_OPTION_BUTTON_STREAMER_FUNCTION:
                    if (value.equals("1")) {
                        mStreamerFunctionButton = (ImageView) mLinf.inflate(R.layout.optional_button_streamer_function_eu, mLinearLayout, false);
                        mLinearLayout.addView(mStreamerFunctionButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mStreamerFunctionButton.setOnClickListener(this);
                        mStreamerFunctionButton.setOnTouchListener(this);

                        // The streamer popup is created during layout; its current mode picks the
                        // first icon and is cached for the touch handler.
                        mStreamerFunctionPopup = new BottomMenu_StreamerFunction(mRemoFragment, this);
                        mCurrentStreamerMode = mStreamerFunctionPopup.getCurrentStreamerMode();

                        String streamerIconName = mStreamerFunctionBackgroundIconNameOnMap.get(mCurrentStreamerMode);
                        int streamerResId = mRes.getIdentifier(streamerIconName, "drawable", mActivity.getPackageName());
                        mStreamerFunctionButton.setImageResource(streamerResId);
                    }
                    break;
                case TEXT_OPTION_BUTTON_SPECIAL_FUNCTION:
                    if (value.equals("1")) {
                        mSpecialFunctionButton = (ImageView) mLinf.inflate(R.layout.optional_button_special_function_eu, mLinearLayout, false);
                        mLinearLayout.addView(mSpecialFunctionButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mSpecialFunctionPopup = new BottomMenu_SpecialFunction(mRemoFragment, this);
                        mCurrentSpecialMode = mSpecialFunctionPopup.getCurrentSpecialMode();

                        // This is the same reset as in the fan speed case, because the fan speed
                        // hold icon below is looked up by mCurrentFrate.
                        if (!Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate) || !mValuesFanspeedList.contains(Integer.parseInt(mCurrentFrate))) {
                            mCurrentFrate = "0";
                        }

                        String iconFileName;
                        // With power not "1", the Off icon set is used and both listeners are
                        // cleared, so the tile neither opens its popup nor changes icon on touch.
                        if (mRemoFragment.mCurrentPower.equals("1")) {  // on
                            iconFileName = mSpecialFunctionBackgroundIconNameOnMap.get(mCurrentSpecialMode);
                            mSpecialFunctionButton.setOnClickListener(this);
                            mSpecialFunctionButton.setOnTouchListener(this);
                        } else {
                            iconFileName = mSpecialFunctionBackgroundIconNameOffMap.get(mCurrentSpecialMode);
                            mSpecialFunctionButton.setOnClickListener(null);
                            mSpecialFunctionButton.setOnTouchListener(null);
                        }
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                        mSpecialFunctionButton.setImageResource(resId);

                        // While special mode "2" is active, the fan speed tile switches to its
                        // hold icon and loses its listeners, so fan speed cannot be opened from
                        // the row. mFrateButton must already exist at this point in the map's
                        // iteration.
                        if (mBottomMenuButtonMap.get(TEXT_OPTION_BUTTON_FRATE).equals(FRAG_OPTION_BUTTON_HAS)) {
                            if (mCurrentSpecialMode.equals("2")) {
                                String holdFileName = mFrateBackgroundIconNameHldMap.get(mCurrentFrate);
                                int holdResId = mRes.getIdentifier(holdFileName, "drawable", mActivity.getPackageName());
                                mFrateButton.setImageResource(holdResId);
                                mFrateButton.setOnClickListener(null);
                                mFrateButton.setOnTouchListener(null);
                            }
                        }
                    }
                    break;
                case TEXT_OPTION_BUTTON_HUM:
                    if (value.equals("1")) {
                        // The EU humidity tile only gets a click listener, so it has no pressed
                        // icon.
                        mHumidButton = (ImageView) mLinf.inflate(R.layout.optional_button_humid_eu, mLinearLayout, false);
                        mLinearLayout.addView(mHumidButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mHumidButton.setOnClickListener(this);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FDIR:
                    if (value.equals("1")) {
                        mFdirButton = (ImageView) mLinf.inflate(R.layout.optional_button_fdir_eu, mLinearLayout, false);
                        mLinearLayout.addView(mFdirButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mFdirButton.setOnClickListener(this);
                        mFdirButton.setOnTouchListener(this);

                        // The popup is created during layout so that its current direction selects
                        // the first icon. onClick and onTouchFdirButton reuse it.
                        mFanDirPopup = new BottomMenu_AirFlowDirection(mRemoFragment, this);
                        mCurrentFdir = mFanDirPopup.getCurrentFanDir();
                        Log.d("#mCurrentFdir", mCurrentFdir);

                        String iconFileName = mFdirBackgroundIconNameOnMap.get(mCurrentFdir);
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                        mFdirButton.setImageResource(resId);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FRATE:
                    if (value.equals("1")) {
                        mFrateButton = (ImageView) mLinf.inflate(R.layout.optional_button_frate_eu, mLinearLayout, false);
                        mLinearLayout.addView(mFrateButton, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        mFrateButton.setOnClickListener(this);
                        mFrateButton.setOnTouchListener(this);

                        mFanSpeedPopup = new BottomMenu_FanSpeed(mRemoFragment, this);
                        mCurrentFrate = mFanSpeedPopup.getCurrentFanSpeed();

                        if (!Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate) || !mValuesFanspeedList.contains(Integer.parseInt(mCurrentFrate))) {
                            mCurrentFrate = "0";
                        }

                        // Unlike CN, the EU fan speed tile always gets listeners, whatever the
                        // cleaning settings say.
                        String iconFileName = mFrateBackgroundIconNameOnMap.get(mCurrentFrate);
                        int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                        mFrateButton.setImageResource(resId);
                    }
                    break;

                case TEXT_OPTION_BUTTON_NOTIFY:
                    if (value.equals("1")) {
                        // The notification tile is added as a plain button with no listener from
                        // this class.
                        Button notifyButton = (Button) mLinf.inflate(R.layout.optional_button_info_eu, mLinearLayout, false);
                        mLinearLayout.addView(notifyButton, btn_param);
                        hasCount += 1;
                        hasValue = true;
                    }
                    break;
            }

            if (hasValue) {
                if (hasCount < haskey) {
                    ImageView gradation1dp = (ImageView) mLinf.inflate(R.layout.optional_gradiation_1dp, mLinearLayout, false);
                    mLinearLayout.addView(gradation1dp);
                }
            }
            // EU shows the gradient strips only for three or fewer counted tiles, matching the
            // margin cap above.
            if (haskey <= 3) {
                if (hasValue) {
                    if (hasCount == haskey) {
                        ImageView botImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
                        mLinearLayout.addView(botImage);
                    }
                }

            }

        }

    }

    /**
     * Lays out the JP row with two-part text tiles: a 28 dp header showing the value and a 20 dp
     * caption, stacked in a RelativeLayout. Tiles are 140 dp wide when fewer than three are
     * counted and 92 dp otherwise, with up to three fitting before the row scrolls. Only schedule
     * timer, humidity, fan direction, fan speed and notification are placed.
     */
    private void createOptionalFunctionLayout_JP(int haskey) {
        float maxWidth = dpScreenWidth - 32.0f;

        // Example: haskey 2 on a 360 dp screen at density 2 gives a width of 280 px and a side
        // margin of ((328 / 2) - 140) / 2 = 12 dp, which is 24 px.
        int tuneifiew = haskey < 3 ? 140 : 92;

        int layoutWidth = (int) (tuneifiew * mDensity);
        int layoutHeightTop = (int) (28 * mDensity);
        int layoutHeightBtm = (int) (20 * mDensity);
        int margin = (int) (24 / 2.0 * mDensity);

        int layoutsidemargin;
        if (haskey <= 3) {
            layoutsidemargin = (int) (((double) (maxWidth / haskey) - tuneifiew) / 2 * mDensity);
        } else {
            layoutsidemargin = (int) (((double) (maxWidth / 3) - tuneifiew) / 2 * mDensity);
        }

        if (mDensity < 1) {
            layoutsidemargin += 1;
        }

        // One container per two-part tile type, created up front. Each is added at most once,
        // because the map holds each key once.
        RelativeLayout notifyRelative = new RelativeLayout(mActivity);
        RelativeLayout humRelative = new RelativeLayout(mActivity);
        RelativeLayout frateRelative = new RelativeLayout(mActivity);
        RelativeLayout fdirRelative = new RelativeLayout(mActivity);

        // The header is pinned to the top and the caption to the bottom of the 48 dp tile. These
        // params objects are shared by all tiles.
        RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(layoutWidth, layoutHeightTop);
        topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(layoutWidth, layoutHeightBtm);
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout.LayoutParams btn_param = new LinearLayout.LayoutParams(layoutWidth, layoutHeightTop + layoutHeightBtm);
        btn_param.setMargins(layoutsidemargin, margin, layoutsidemargin, margin);

        if (haskey <= 3) {
            ImageView topImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
            mLinearLayout.addView(topImage);
        }


        int hasCount = 0;
        for (Map.Entry<String, String> entry : mBottomMenuButtonMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            Boolean hasValue = false;
            switch (key) {
                case TEXT_OPTION_BUTTON_SCHEDULE_TIMER:
                    if (value.equals("1")) {

                        // The JP timer reuses the EU tile layout but never looks up the off text
                        // view. The off state is shown through the mode icon instead.
                        RelativeLayout frameLayout = (RelativeLayout) mLinf.inflate(R.layout.optional_button_schedule_timer_eu, mLinearLayout, false);
                        mLinearLayout.addView(frameLayout, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        frameLayout.setOnClickListener(this);
                        frameLayout.setOnTouchListener(this);

                        mTimeIcon = (ImageView) frameLayout.findViewById(R.id.timer_icon);
                        TextView timer_time = (TextView) frameLayout.findViewById(R.id.timer_time);
                        mTimerModeIcon = (ImageView) frameLayout.findViewById(R.id.timer_mode_icon);
                        TextView timer_temp = (TextView) frameLayout.findViewById(R.id.timer_mode_temp);

                        DKNetTimeInfo dkNetTimeInfo = mTimerInfo_Link.getTime();
                        mWeekType = mTimerInfo_Link.getDayOfWeek();
                        String dayOfWeek = mWeekType.toString();

                        mTimerPower = mTimerInfo_Link.getInfo().getPower();
                        mTimerMode = mTimerInfo_Link.getInfo().getMode();
                        String temp = mTimerInfo_Link.getInfo().getTemperature();

                        if (!temp.equals(VALUE_INVALIDITY_TEMP)) {
                            temp = String.valueOf(Double.parseDouble(temp) / 10);
                        }

                        String timeStr;

                        // 24-hour format shows the raw time with the plain clock icon. In 12-hour
                        // format, a toMinute below 720 keeps the raw text with the AM icon;
                        // otherwise the hour is reduced by 12 with the PM icon, so hour 15 minute
                        // 5 reads "03:05".
                        if (mIs24HourFormat) {
                            mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time);
                            timeStr = mTimerInfo_Link.getTime().toString();
                        } else {
                            int nToHour = dkNetTimeInfo.getHour();
                            int nToMin = dkNetTimeInfo.getMinute();

                            mToMinute = dkNetTimeInfo.toMinute();

                            if (720 > mToMinute) {  // AM
                                mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time_am);
                                timeStr = mTimerInfo_Link.getTime().toString();
                            } else { // PM
                                mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time_pm);
                                timeStr = String.format("%02d:%02d", nToHour - 12, nToMin);
                            }
                        }

                        // Unlike EU and CN, the day here is the day type's own string, not the
                        // localised wording.
                        timer_time.setText(mActivity.getString(R.string.control_view_bottom_menu_items_schedule_timer_time, timeStr, dayOfWeek));

                        if (mTimerPower) {
                            String iconOnFileName = mScheduleTimerModeOnMap.get(mTimerMode);
                            int iconOnResId = mRes.getIdentifier(iconOnFileName, "drawable", mActivity.getPackageName());
                            mTimerModeIcon.setImageResource(iconOnResId);
                            if (temp.equals(VALUE_INVALIDITY_TEMP)) {
                                timer_temp.setVisibility(View.GONE);
                            } else {
                                timer_temp.setText(mActivity.getString(R.string.control_view_bottom_menu_items_schedule_timer_temp, temp));
                                timer_temp.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With power off, the off image goes in the mode icon slot instead of
                            // a separate off text view.
                            mTimerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off);
                            timer_temp.setVisibility(View.GONE);
                        }
                    }
                    break;
                case TEXT_OPTION_BUTTON_HUM:
                    if (value.equals("1")) {

                        TextView humHeader = (TextView) mLinf.inflate(R.layout.optional_button_humid_up_jp, humRelative, false);

                        // The header shows the converted humidity; for example, "55" becomes
                        // "55%".
                        humHeader.setText(convertCurrentHumText(mCurrentHum));


                        humRelative.addView(humHeader, topParam);

                        TextView humBtm = (TextView) mLinf.inflate(R.layout.optional_button_humid_bottom_jp, humRelative, false);

                        humBtm.setText(TITLE_OPTION_BUTTON_HUM_JP);

                        humRelative.addView(humBtm, bottomParam);

                        mLinearLayout.addView(humRelative, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        // Both halves get listeners because onClick matches either id. The
                        // RelativeLayout itself has none.
                        humHeader.setOnClickListener(this);
                        humBtm.setOnClickListener(this);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FDIR:
                    if (value.equals("1")) {
                        TextView fdirHeader = (TextView) mLinf.inflate(R.layout.optional_button_fdir_up_jp, fdirRelative, false);
                        fdirRelative.addView(fdirHeader, topParam);

                        TextView fdirBtm = (TextView) mLinf.inflate(R.layout.optional_button_fdir_bottom_jp, fdirRelative, false);
                        fdirRelative.addView(fdirBtm, bottomParam);

                        // The fan direction and fan speed popups are created here only for later
                        // use in onClick. JP tiles show fixed text and have no touch listeners, so
                        // they never swap icons.
                        mFanDirPopup = new BottomMenu_AirFlowDirection(mRemoFragment, this);

                        mLinearLayout.addView(fdirRelative, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        fdirHeader.setOnClickListener(this);
                        fdirBtm.setOnClickListener(this);
                    }
                    break;
                case TEXT_OPTION_BUTTON_FRATE:
                    if (value.equals("1")) {
                        TextView frateHeader = (TextView) mLinf.inflate(R.layout.optional_button_frate_up_jp, frateRelative, false);
                        frateRelative.addView(frateHeader, topParam);

                        TextView frateBtm = (TextView) mLinf.inflate(R.layout.optional_button_frate_bottom_jp, frateRelative, false);
                        frateRelative.addView(frateBtm, bottomParam);

                        mFanSpeedPopup = new BottomMenu_FanSpeed(mRemoFragment, this);

                        mLinearLayout.addView(frateRelative, btn_param);
                        hasCount += 1;
                        hasValue = true;

                        frateHeader.setOnClickListener(this);
                        frateBtm.setOnClickListener(this);
                    }
                    break;
                case TEXT_OPTION_BUTTON_NOTIFY:
                    if (value.equals("1")) {
                        TextView notifyHeader = (TextView) mLinf.inflate(R.layout.optional_button_info_up_jp, notifyRelative, false);
                        notifyRelative.addView(notifyHeader, topParam);

                        TextView notifyBtm = (TextView) mLinf.inflate(R.layout.optional_button_info_bottom_jp, notifyRelative, false);
                        notifyRelative.addView(notifyBtm, bottomParam);


                        mLinearLayout.addView(notifyRelative, btn_param);
                        hasCount += 1;
                        hasValue = true;
                    }
                    break;
            }
            // Separators appear only when more than one tile is counted. The end gradient appears
            // when all counted tiles fit, which here means three or fewer.
            if (haskey > 1) {
                if (hasValue) {
                    if (hasCount < haskey) {
                        ImageView gradation1dp = (ImageView) mLinf.inflate(R.layout.optional_gradiation_1dp, mLinearLayout, false);
                        mLinearLayout.addView(gradation1dp);
                    }
                }
            }

            if (haskey > 0) {
                if (haskey <= 3) {
                    if (hasValue) {
                        if (hasCount == haskey) {
                            ImageView botImage = (ImageView) mLinf.inflate(R.layout.optional_gradiation_16dp, mLinearLayout, false);
                            mLinearLayout.addView(botImage);
                        }
                    }
                }
            }

        }
    }

    /**
     * Sets the activity window's alpha. Every caller in this class passes 0.5f to dim the screen
     * while a popup is open.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Maps raw humidity values to the JP display labels. Any other value gets a percent sign
     * appended, so "50" gives "50%". A null argument throws, as a switch on a null String does.
     */
    private String convertCurrentHumText(String currentHum) {
        String convertCurrentHum = "";
        switch (currentHum) {
            case VALUE_HUM_OFF:
                convertCurrentHum = VALUE_HUM_OFF_STR;
                break;
            case VALUE_HUM_AUTO_HIGH:
                convertCurrentHum = VALUE_HUM_AUTO_HIGH_STR;
                break;
            case VALUE_HUM_AUTO_LOW:
                convertCurrentHum = VALUE_HUM_AUTO_LOW_STR;
                break;
            case VALUE_HUM_CONTINUOUS:
                convertCurrentHum = VALUE_HUM_CONTINUOUS_STR;
                break;
            case VALUE_HUM_AUTO:
                convertCurrentHum = VALUE_HUM_AUTO_STR;
                break;
            default:
                convertCurrentHum = currentHum + "%";
                break;
        }
        return convertCurrentHum;
    }

    /**
     * Dispatches on view id. The fan direction, fan speed, special function and streamer clicks
     * reuse popups created during layout, so their tiles must have been built first. Humidity
     * instead builds a fresh popup with values read again for the current mode. Every popup click
     * also dims the window through backgroundAlpha.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.optional_button_humid_eu:
            case R.id.optional_button_humid_up_jp:
            case R.id.optional_button_humid_bottom_jp:
                DKNetRaDriveModeType currentMode = DKNetRaDriveModeType.toType(Integer.parseInt(mCurrentMode));
                mValuesHumidList = mStatus.getHumidityValues(currentMode).getValues();

                mHumPopup = new BottomMenu_Humidity(mRemoFragment);
                mHumPopup.show(view, mValuesHumidList);
                backgroundAlpha(0.5f);


                break;
            case R.id.optional_button_special_function_eu:
                mSpecialFunctionPopup.show(view);
                backgroundAlpha(0.5f);
                break;
            case R.id.optional_button_fdir_eu:
            case R.id.optional_button_fdir_up_jp:
            case R.id.optional_button_fdir_bottom_jp:

                mFanDirPopup.show(view, mValuesFandirList);
                backgroundAlpha(0.5f);

                break;
            case R.id.optional_button_frate_eu:
            case R.id.optional_button_frate_bottom_jp:
            case R.id.optional_button_frate_up_jp:

                mFanSpeedPopup.show(view, mValuesFanspeedList);
                backgroundAlpha(0.5f);

                break;
            case R.id.optional_button_schedule_timer_eu:

                Bundle bundle = new Bundle();
                // Passes the first two lowercase letters of the timer's day type to the shared
                // schedule timer fragment before navigating to it; a day type whose string is
                // "Mon" gives "mo". mWeekType is only set once a timer tile has been built.
                bundle.putString(FRAG_SCHEDULE_TIMER_FRAGMENT, mWeekType.toString().toLowerCase().substring(0, 2));

                MainActivity.getScheduleTimerMainFragment().setArguments(bundle);

                ((RemoFragment) mRemoFragment).mActivity.moveFragment(MainActivity.getScheduleTimerMainFragment());

                break;
            case R.id.optional_button_washing_cn:
                // Reads cleaning settings and control info again at click time. With cl_wash "0",
                // a dialog appears only while pow is "0"; with cl_wash "1", it appears whatever
                // the power; any other value does nothing.
                HashMap<String, String> dateMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();
                HashMap<String, String> dateMap2 = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKControlInfo).toMap();

                if ("0".equals(dateMap.get("cl_wash"))) {
                    if ("0".equals(dateMap2.get("pow"))) {
                        showWashingDialog(mActivity.getResources().getString(R.string.hotwash_txt_2));
                    }
                } else if ("1".equals(dateMap.get("cl_wash"))) {
                    showWashingDialog(mActivity.getResources().getString(R.string.hotwash_txt_3));
                }
                break;
            case R.id.optional_button_clean_cn:
                // Cleaning itself is left to the fragment; this class only owns the tile's icon.
                mRemoFragment.onCleanOptionButton();
                break;
            case R.id.optional_button_streamer_function_eu:
                mStreamerFunctionPopup.show(view);
                backgroundAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps tile icons between normal and pressed forms and always returns false. The event is
     * therefore not consumed, so the view's own click handling, or the scroll view's scrolling,
     * still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.optional_button_clean_cn:
                onTouchCleaning(v, event);
                break;
            case R.id.optional_button_special_function_eu:
                onTouchSpecialFunctionButton(v, event);
                break;
            case R.id.optional_button_fdir_eu:
                onTouchFdirButton(v, event);
                break;
            case R.id.optional_button_frate_eu:
                onTouchFrateButton(v, event);
                break;
            case R.id.optional_button_schedule_timer_eu:
                onTouchScheduleTimerButton(v, event);
                break;
            case R.id.optional_button_streamer_function_eu:
                onTouchStreamerFunctionButton(v, event);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reacts only while pow is "0" and the settings contain a cl_filter key: the pressed icon
     * shows on down and move, and the normal icon on up and cancel. Unlike the other touch
     * handlers, move does not check whether the finger has left the view. Control info must
     * contain pow, because the state is compared without a null check.
     */
    private void onTouchCleaning(View v, MotionEvent event) {
        HashMap<String, String> controlInfoMap = mActivity.getDKNetManager().getDataManager().get(((RemoFragment) mRemoFragment).mNode, DataType.DKControlInfo).toMap();
        String state = controlInfoMap.get("pow");
        if (state.equals("0")) {
            HashMap<String, String> cleaningInfo = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();
            if (cleaningInfo.containsKey("cl_filter")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int pressIconId = getCleaningPressIconId(cleaningInfo);
                        mCleanButton.setImageResource(pressIconId);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCleanButton.setImageResource(getCleaningPressIconId(cleaningInfo));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mCleanButton.setImageResource(getCleaningOnIconId(cleaningInfo));
                        break;
                }
            }
        }
    }

    /**
     * Returns the pressed clean icon id for cl_filter "0" or "1", and 0 for a missing, empty or
     * other value.
     */
    private int getCleaningPressIconId(HashMap<String, String> cleaningInfo) {
        String clFilter = cleaningInfo.get("cl_filter");

        if (clFilter == null || clFilter.isEmpty()) {
            return 0;
        }

        switch (clFilter) {
            case "0":
                return mRes.getIdentifier(XML_OP_BTM_CLEAN_OF_PRESS, "drawable", mActivity.getPackageName());
            case "1":
                return mRes.getIdentifier(XML_OP_BTM_CLEAN_ON_PRESS, "drawable", mActivity.getPackageName());
        }

        return 0;
    }

    /**
     * Returns the normal clean icon id under the same rules as the pressed variant.
     */
    private int getCleaningOnIconId(HashMap<String, String> cleaningInfo) {
        String clFilter = cleaningInfo.get("cl_filter");

        if (clFilter == null || clFilter.isEmpty()) {
            return 0;
        }

        switch (clFilter) {
            case "0":
                return mRes.getIdentifier(XML_OP_BTM_CLEAN_OFF, "drawable", mActivity.getPackageName());
            case "1":
                return mRes.getIdentifier(XML_OP_BTM_CLEAN_ON, "drawable", mActivity.getPackageName());
        }

        return 0;
    }

    private void onTouchWashing(View v, MotionEvent event) {
        HashMap<String, String> controlInfoMap = mActivity.getDKNetManager().getDataManager().get(((RemoFragment) mRemoFragment).mNode, DataType.DKControlInfo).toMap();
        String state = controlInfoMap.get("pow");
        if (state.equals("0")) {
            HashMap<String, String> cleaningSettingMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();
            if (cleaningSettingMap.containsKey("cl_wash")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int pressIconId = getWashingPressIconId(cleaningSettingMap);
                        mWashingButton.setImageResource(pressIconId);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mWashingButton.setImageResource(getWashingPressIconId(cleaningSettingMap));
                        break;
                }
            }
        }
    }

    private int getWashingPressIconId(HashMap<String, String> cleaningInfo) {
        String clWash = cleaningInfo.get("cl_wash");

        if (clWash == null || clWash.isEmpty()) {
            return 0;
        }

        switch (clWash) {
            case "0":
                return mRes.getIdentifier(XML_OP_BTM_WASHING_OFF_PRESS, "drawable", mActivity.getPackageName());
            case "1":
                return mRes.getIdentifier(XML_OP_BTM_WASHING_ON_PRESS, "drawable", mActivity.getPackageName());
        }

        return 0;
    }

    private int getWashingOnIconId(HashMap<String, String> cleaningInfo) {
        String clWash = cleaningInfo.get("cl_wash");

        if (clWash == null || clWash.isEmpty()) {
            return 0;
        }

        switch (clWash) {
            case "0":
                return mRes.getIdentifier(XML_OP_BTM_WASHING_OFF, "drawable", mActivity.getPackageName());
            case "1":
                return mRes.getIdentifier(XML_OP_BTM_WASHING_ON, "drawable", mActivity.getPackageName());
        }

        return 0;
    }

    /**
     * Reads and resets the current fan speed on each event, so the icon matches a choice just made
     * in the popup. Down shows the hold icon. A move outside the view restores the normal icon,
     * and moving back in does not bring the hold icon back. Up and cancel also restore the normal
     * icon.
     */
    private void onTouchFrateButton(View v, MotionEvent event) {

        mCurrentFrate = mFanSpeedPopup.getCurrentFanSpeed();

        if (!Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate) || !mValuesFanspeedList.contains(Integer.parseInt(mCurrentFrate))) {
            mCurrentFrate = "0";
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                String holdFileName = mFrateBackgroundIconNameHldMap.get(mCurrentFrate);
                int holdResId = mRes.getIdentifier(holdFileName, "drawable", mActivity.getPackageName());
                mFrateButton.setImageResource(holdResId);
                break;
            case MotionEvent.ACTION_MOVE:
                // CommonFunction.isInsideOfView decides whether the finger has slid off the tile;
                // only then is the pressed look dropped early.
                if (!CommonFunction.isInsideOfView(event, v)) {
                    String iconFileName = mFrateBackgroundIconNameOnMap.get(mCurrentFrate);
                    int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                    mFrateButton.setImageResource(resId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                String iconFileName = mFrateBackgroundIconNameOnMap.get(mCurrentFrate);
                int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                mFrateButton.setImageResource(resId);
                break;
        }
    }

    /**
     * Follows the fan speed handler's press pattern. The direction is read again from the popup
     * but not reset, so it must be a key of the direction maps.
     */
    private void onTouchFdirButton(View v, MotionEvent event) {

        mCurrentFdir = mFanDirPopup.getCurrentFanDir();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String holdFileName = mFdirBackgroundIconNameHldMap.get(mCurrentFdir);
                int holdResId = mRes.getIdentifier(holdFileName, "drawable", mActivity.getPackageName());
                mFdirButton.setImageResource(holdResId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!CommonFunction.isInsideOfView(event, v)) {
                    String iconFileName = mFdirBackgroundIconNameOnMap.get(mCurrentFdir);
                    int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                    mFdirButton.setImageResource(resId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                String iconFileName = mFdirBackgroundIconNameOnMap.get(mCurrentFdir);
                int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                mFdirButton.setImageResource(resId);
                break;
        }
    }

    /**
     * Uses the mode cached when the tile was built, so a mode changed through the popup only shows
     * after the layout is rebuilt. The On map is always restored, which matches the listeners
     * being attached only while power is "1".
     */
    private void onTouchSpecialFunctionButton(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String holdIconFileName = mSpecialFunctionBackgroundIconNameHldMap.get(mCurrentSpecialMode);
                int holdResId = mRes.getIdentifier(holdIconFileName, "drawable", mActivity.getPackageName());
                mSpecialFunctionButton.setImageResource(holdResId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!CommonFunction.isInsideOfView(event, v)) {
                    String iconFileName = mSpecialFunctionBackgroundIconNameOnMap.get(mCurrentSpecialMode);
                    int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                    mSpecialFunctionButton.setImageResource(resId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                String iconFileName = mSpecialFunctionBackgroundIconNameOnMap.get(mCurrentSpecialMode);
                int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                mSpecialFunctionButton.setImageResource(resId);
                break;
        }
    }

    /**
     * Same press pattern, using the cached streamer mode and the streamer maps.
     */
    private void onTouchStreamerFunctionButton(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                String holdIconFileName = mStreamerFunctionBackgroundIconNameHldMap.get(mCurrentStreamerMode);
                int holdResId = mRes.getIdentifier(holdIconFileName, "drawable", mActivity.getPackageName());
                mStreamerFunctionButton.setImageResource(holdResId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!CommonFunction.isInsideOfView(event, v)) {
                    String iconFileName = mStreamerFunctionBackgroundIconNameOnMap.get(mCurrentStreamerMode);
                    int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                    mStreamerFunctionButton.setImageResource(resId);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                String iconFileName = mStreamerFunctionBackgroundIconNameOnMap.get(mCurrentStreamerMode);
                int resId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
                mStreamerFunctionButton.setImageResource(resId);
                break;
        }
    }

    /**
     * The pressed state for the whole timer tile is handed to the two icon helpers below.
     */
    private void onTouchScheduleTimerButton(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScheduleTimerButtonIconHLD();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!CommonFunction.isInsideOfView(event, v)) {
                    setScheduleTimerButtonIconNormal();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScheduleTimerButtonIconNormal();
                break;
        }
    }

    /**
     * Switches the clock and mode icons to their hold forms. While the timer's power is on, the
     * mode icon comes from the Hld map by mTimerMode; otherwise it is the off hold image. The
     * timer tile's views must already have been captured.
     */
    private void setScheduleTimerButtonIconHLD() {
        mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time_hld);

        if (mTimerPower) {
            String iconHldFileName = mScheduleTimerModeHldMap.get(mTimerMode);
            int iconHldResId = mRes.getIdentifier(iconHldFileName, "drawable", mActivity.getPackageName());
            mTimerModeIcon.setImageResource(iconHldResId);
        } else {
            mTimerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off_hld);
        }
    }

    /**
     * Reverses the hold helper. The clock goes back to the plain icon, and the mode icon comes
     * from the On map or becomes the off image.
     */
    private void setScheduleTimerButtonIconNormal() {

        mTimeIcon.setImageResource(R.drawable.op_btm_schdllink_time);

        if (mTimerPower) {
            String iconFileName = mScheduleTimerModeOnMap.get(mTimerMode);
            int iconResId = mRes.getIdentifier(iconFileName, "drawable", mActivity.getPackageName());
            mTimerModeIcon.setImageResource(iconResId);
        } else {
            mTimerModeIcon.setImageResource(R.drawable.op_btm_schdllink_off);
        }
    }

    /**
     * Returns the localised day name for Sun through Sat. Any other day type is logged as an error
     * and yields an empty string, leaving only the time in the EU and CN timer text.
     */
    private String getWeekTypeWording(DKNetDayOfWeekType weekType) {
        String weekWording = "";

        switch (weekType) {
            case Sun:
                weekWording = mActivity.getString(R.string.common_day_of_week_sun);
                break;
            case Mon:
                weekWording = mActivity.getString(R.string.common_day_of_week_mon);
                break;
            case Tue:
                weekWording = mActivity.getString(R.string.common_day_of_week_tsu);
                break;
            case Wed:
                weekWording = mActivity.getString(R.string.common_day_of_week_wed);
                break;
            case Thu:
                weekWording = mActivity.getString(R.string.common_day_of_week_thu);
                break;
            case Fri:
                weekWording = mActivity.getString(R.string.common_day_of_week_fri);
                break;
            case Sat:
                weekWording = mActivity.getString(R.string.common_day_of_week_sat);
                break;
            default:
                Log.e("#ERROR", "Unknown week type : " + weekType.toString());
                break;
        }

        return weekWording;
    }

    /**
     * Returns a drawable name for the clean tile from the fragment's flag1 and the cleaning
     * settings. flag1 "0" gives the invalid icon. flag1 "1" gives the on icon only when cl_filter
     * is "1" and the manager is logged in, else off. Any other flag falls back to power: with pow
     * "0", cl_filter "0" or "1" gives off or on. Every remaining case, including power on, returns
     * the invalid icon.
     */
    public String getCleaningFileName() {
        HashMap<String, String> dateMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();

        if (mRemoFragment.flag1.equals("0")) {
            return XML_OP_BTM_CLEAN_INVALID;
        } else if (mRemoFragment.flag1.equals("1")) {
            if ("1".equals(dateMap.get("cl_filter")) && (mActivity.getDKNetManager().isLogin())) {
                return XML_OP_BTM_CLEAN_ON;
            } else {
                return XML_OP_BTM_CLEAN_OFF;
            }
        } else {
            HashMap<String, String> controlInfoMap = mActivity.getDKNetManager().getDataManager().get(((RemoFragment) mRemoFragment).mNode, DataType.DKControlInfo).toMap();
            String state = controlInfoMap.get("pow");
            if (state.equals("0")) {
                if (dateMap.containsKey("cl_filter")) {
                    String clFilter = dateMap.get("cl_filter");

                    if (clFilter == null || clFilter.isEmpty()) {
                        return XML_OP_BTM_CLEAN_INVALID;
                    }

                    switch (clFilter) {
                        case "0":
                            return XML_OP_BTM_CLEAN_OFF;
                        case "1":
                            return XML_OP_BTM_CLEAN_ON;
                    }
                }
            }
        }
        return XML_OP_BTM_CLEAN_INVALID;
    }

    /**
     * washinFlag 0 gives the invalid icon and 1 gives off. For any other flag, a pow of "1" lets
     * only cl_wash "1" through; after that, cl_wash "0" or "1" gives off or on, and anything else
     * gives invalid. Example: washinFlag 2, pow "0", cl_wash "1" returns the on icon.
     */
    public String getWashingFileName() {
        HashMap<String, String> dateMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKControlInfo).toMap();
        HashMap<String, String> dateMap2 = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKCleaningSetting).toMap();

        if (mRemoFragment.washinFlag == 0) {
            return XML_OP_BTM_WASHING_INVALID;
        } else if (mRemoFragment.washinFlag == 1) {
            return XML_OP_BTM_WASHING_OFF;
        } else {
            if ((((String) dateMap.get("pow")).equals("1"))) {
                if (!dateMap2.get("cl_wash").equals("1")) {
                    return XML_OP_BTM_WASHING_INVALID;
                }
            }

            if (dateMap2.containsKey("cl_wash")) {
                String clWash = dateMap2.get("cl_wash");

                if (clWash == null || clWash.isEmpty()) {
                    return XML_OP_BTM_WASHING_INVALID;
                }

                switch (clWash) {
                    case "0":
                        return XML_OP_BTM_WASHING_OFF;
                    case "1":
                        return XML_OP_BTM_WASHING_ON;
                }
            }
        }
        return XML_OP_BTM_WASHING_INVALID;
    }

    /**
     * Picks the normal fan speed icon map name from the model's frate_steps. "3", "2" and "0"
     * select their numbered maps; "5", an empty or missing value and any other count use the
     * unnumbered map. The region type is appended to every result.
     */
    private String getFanSpeedValueOnFileName() {
        HashMap<String, String> modelMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKModelInfo).toMap();

        if (modelMap.containsKey("frate_steps")) {
            // Assigned before the empty check, so getStepCnt returns null when the key exists with
            // a null value.
            mFanSpeedStepCnt = modelMap.get("frate_steps");

            if (mFanSpeedStepCnt == null || mFanSpeedStepCnt.isEmpty()) {
                return XML_FAN_SPEED_BACKGROUND_ICON_ON_ + mRegionType;
            }

            switch (mFanSpeedStepCnt) {
                case "3":
                    return XML_FAN_SPEED_BACKGROUND_ICON_ON_3_ + mRegionType;
                case "2":
                    return XML_FAN_SPEED_BACKGROUND_ICON_ON_2_ + mRegionType;
                case "5":
                    return XML_FAN_SPEED_BACKGROUND_ICON_ON_ + mRegionType;
                case "0":
                    return XML_FAN_SPEED_BACKGROUND_ICON_ON_0_ + mRegionType;
            }
        }

        return XML_FAN_SPEED_BACKGROUND_ICON_ON_ + mRegionType;
    }

    /**
     * Same selection as the normal variant, but for the hold maps and without saving the step
     * count.
     */
    private String getFanSpeedValueHoldFileName() {
        HashMap<String, String> modelMap = mActivity.getDKNetManager().getDataManager().get(mRemoFragment.mNode, DataType.DKModelInfo).toMap();
        if (modelMap.containsKey("frate_steps")) {
            String stepCnt = modelMap.get("frate_steps");

            if (stepCnt == null || stepCnt.isEmpty()) {
                return XML_FAN_SPEED_BACKGROUND_ICON_HLD_ + mRegionType;
            }

            switch (stepCnt) {
                case "3":
                    return XML_FAN_SPEED_BACKGROUND_ICON_HLD_3_ + mRegionType;
                case "2":
                    return XML_FAN_SPEED_BACKGROUND_ICON_HLD_2_ + mRegionType;
                case "5":
                    return XML_FAN_SPEED_BACKGROUND_ICON_HLD_ + mRegionType;
                case "0":
                    return XML_FAN_SPEED_BACKGROUND_ICON_HLD_0_ + mRegionType;
            }
        }

        return XML_FAN_SPEED_BACKGROUND_ICON_HLD_ + mRegionType;
    }

    /**
     * Returns "" when the model info had no frate_steps key at construction; otherwise returns the
     * raw step string.
     */
    public String getStepCnt() {
        return mFanSpeedStepCnt;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, holding the source drawn at paint alpha 125
     * of 255, about 49 percent opacity. The source bitmap is only read.
     */
    public Bitmap getBlackImage(Bitmap bm) {
        int bmpWidth = bm.getWidth();
        int bmpHeight = bm.getHeight();
        Bitmap dstBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setAlpha(125);

        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(bm, 0, 0, paint);
        canvas.drawColor(Color.parseColor("#00ffffff"));
        return dstBmp;
    }

    /**
     * Shows a dialog that cannot be cancelled: back and outside taps do not close it, so OK is the
     * only way out. OK always calls the fragment's onWashingOptionButton before dismissing.
     */
    public void showWashingDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRemoFragment.onWashingOptionButton();
                dialog.dismiss();
            }
        });
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.show();
    }
}
