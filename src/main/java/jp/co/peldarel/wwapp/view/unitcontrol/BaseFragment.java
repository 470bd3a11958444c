/*
 * Holds, as fields only, the state that the unit control screens share: the device data handle,
 * the current mode and power, maps of info and default set values, icon-name and image-id maps,
 * the views of the temperature circle and bottom menu, and timing and touch flags. The class
 * declares no methods. Most fields are package-private or protected, so classes in this package
 * read and write them directly. Some maps are created here. The others stay null until assigned,
 * so readers must not assume they exist.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.app.Fragment;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;
import jp.co.peldarel.wwapp.view.unitlist.CreateUnitElement;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

public class BaseFragment extends Fragment {
    DKRegionType mRegionType;
    protected DataManager mDataManager;
    MainActivity mActivity;
    Resources mRes;
    float mDensity;

    /**
     * These start as empty strings rather than null, so string comparisons and map lookups keyed
     * on them do not meet a null before they are first assigned.
     */
    String mCurrentMode = "";
    String mCurrentPower = "";
    /**
     * Unlike the maps created inline further down, these four info maps are null until something
     * assigns them.
     */
    HashMap<String, String> mBasicInfoMap;
    HashMap<String, String> mSensorInfoMap;

    HashMap<String, String> mControlInfoMap;
    HashMap<String, String> mCleaningInfoMap;

    DKNode mNode;
    DKNetRaParam mStatus;
    protected List<String> mPowerList;
    protected ArrayList<String> mModeList;

    /**
     * Icon-name maps come in three states for each of mode and power: on, off and hld. Each maps a
     * mode or power key to a drawable name, matching the XML_*_ICON_NAME_* prefixes below.
     */
    protected HashMap<String, String> mModeIconNameOnMap;
    protected HashMap<String, String> mPowerIconNameOnMap;
    protected HashMap<String, String> mModeIconNameOffMap;
    protected HashMap<String, String> mPowerIconNameOffMap;
    protected HashMap<String, String> mModeIconNameHldMap;
    protected HashMap<String, String> mPowerIconNameHldMap;

    protected HashMap<String, String> mStempParamMap;
    protected HashMap<String, String> mShumParamMap;
    /**
     * These maps are created at construction, so code can put and get on them without a null
     * check, unlike mStempParamMap and mShumParamMap.
     */
    HashMap<String, String> mDefaultTempMap = new HashMap<>();
    HashMap<String, String> mDefaultHumMap = new HashMap<>();

    String mDefaultAutoTemp = "";
    String mDefaultCoolTemp = "";
    String mDefaultHeatTemp = "";
    String mDefaultDryTemp = "";

    String mDefaultAutoHum = "";
    String mDefaultCoolHum = "";
    String mDefaultHeatHum = "";
    String mDefaultDryHum = "";

    String mDefaultHumidHum = "";

    protected TimerControl mTimerControl;

    protected CommunicationProcess mCommunicationProcess;

    protected double mCurrentTemp;
    protected double mCurrentTempBeforeClick;

    protected String mTemp = "";
    String mHouseTempValue;
    String mCurrentHum;

    /**
     * These are Boolean wrappers, not primitives, so they start at false. If one were set to null,
     * reading it in a plain boolean test would throw on unboxing.
     */
    protected Boolean mHumidFrag = false;
    protected Boolean mLongClickFrag = false;
    protected Boolean mPlusButtonDownFrag = false;
    protected Boolean mMinusButtonDownFrag = false;

    protected UnitStatus mUnitStatus = UnitStatus.NORMAL;

    protected Timer mSpecialTimer = null;

    /**
     * Each XML_* prefix gives only the start of a resource name. In the airflow-direction menu the
     * same kind of prefix is completed by appending the region type, and getIdentifier then looks
     * it up as an xml resource.
     */
    protected static final String XML_MODE_ICON_NAME_ON = "mode_icon_name_on_";
    protected static final String XML_POWER_ICON_NAME_ON = "power_icon_name_on_";
    protected static final String XML_MODE_ICON_NAME_OFF = "mode_icon_name_off_";
    protected static final String XML_POWER_ICON_NAME_OFF = "power_icon_name_off_";
    protected static final String XML_MODE_ICON_NAME_HLD = "mode_icon_name_hld_";
    protected static final String XML_POWER_ICON_NAME_HLD = "power_icon_name_hld_";

    protected static final String XML_COMMUNICATION_INTERFACE_DATA_STEMP = "communication_interface_param_stemp";
    protected static final String XML_COMMUNICATION_INTERFACE_DATA_SHUM = "communication_interface_param_shum";

    /**
     * Defaults are held as strings because the value maps they fall back into are String to
     * String.
     */
    protected static final String VALUE_DEFAULT_TEMP = "250";
    protected static final String VALUE_DEFAULT_AUTO_TEMP = "0";
    protected static final String VALUE_DEFAULT_HUM = "0";
    protected static final String VALUE_DEFAULT_AUTO_HUM = "110";
    protected static final String VALUE_DEFAULT_DRY_HUM = "50";
    protected static final String VALUE_DEFAULT_OTHERS_TEMP = "-9";
    protected static final String VALUE_DEFAULT_OTHERS_HUM = "-9";

    protected static final String LAYOUT_HAS_HUMID = "fragment_remo_has_humid_";
    protected static final String LAYOUT_NO_HUMID = "fragment_remo_no_humid_";

    protected ImageButton mOnButton;
    protected ImageButton mOffButton;
    protected ImageButton mCoolButton;
    protected ImageButton mHeatButton;
    protected ImageButton mDryButton;
    protected ImageButton mAutoButton;
    protected ImageButton mHumButton;
    protected ImageButton mFanButton;

    /**
     * These map a mode or power key to the drawable resource id it currently shows. The airflow
     * menu keeps a map of the same kind so that a cancelled press can restore the shown images.
     */
    protected HashMap<String, Integer> mCurrentModeImgIdMap = new HashMap<>();
    protected HashMap<String, Integer> mCurrentPowerImgIdMap = new HashMap<>();

    /**
     * These map a mode or power key to its button, so a key can be turned into a view without a
     * switch.
     */
    protected HashMap<String, ImageButton> mModeButtonMap = new HashMap<>();
    protected HashMap<String, ImageButton> mPowerButtonMap = new HashMap<>();

    protected int mMax;
    protected int mMin;

    protected ScrollView mScroll;
    protected TextView mHouseHumid;
    protected TextView mHtemp;
    protected TextView mOtemp;

    protected ImageView mOutTempIcon;
    protected ImageView mHouseHumidIcon;
    protected ImageView mHouseTempIcon;
    protected ImageView mHouseTempSymbolIcon;

    protected ImageView mOutTempSymbolIcon;
    protected ImageView mHumSymbolIcon;

    protected FrameLayout mBottomLayout;
    protected TextView mUpdateTime;

    protected RemoCircleView mCircleView;

    protected AlertDialog mChildLockAlert;
    protected AlertDialog mNetWorkErrorAlert;
    protected ActiveBannerModeLayout mActiveModeLayout;

    protected CircleTempManager mCircleTempManager;
    protected CircleTempUpDown mWashingBackground;
    protected CircleTempUpDown mLongClickPlus;
    protected CircleTempUpDown mLongClickMinus;

    /**
     * This map is keyed by the View itself, so entries belong to one view instance. A view
     * re-inflated later is a different key.
     */
    protected HashMap<View, Integer> mCircleTempVisibleMap = new HashMap<>();
    protected boolean mIsTracking = false;

    /**
     * In the airflow menu a map under this name is rebuilt on each choice and handed to
     * startOperating, which sends the request.
     */
    protected HashMap<String, String> mReqMap;
    protected HashMap<String, String> mDefaultFrateMap = new HashMap<>();
    protected HashMap<String, String> mDefaultFdirMap = new HashMap<>();
    protected double mCurrentTempBeforeTrack;

    /**
     * This holds the same value as the private off constant in BottomMenu_AirFlowDirection.
     */
    protected static final String DKNETDATA_FAN_DIR_OFF = "0";

    CreateUnitElement mUnit;
    SeekArc mArc;
    TextView mCircleTextOnly;
    TextView mCircleTempSymbol;
    TextView mStemp;
    TextView mStempDecimal;
    TextView mCircleUnderText;
    ImageView mPlusButton;
    ImageView mMinusButton;
    ImageView mGradiationbar;
    ImageView mCleanButton;
    ImageView mWashingButton;
    ImageButton mPlusBack;
    ImageButton mMinusBack;
    MenuItem mReload;
    MenuItem mOption;
    ImageButton mReloadButton;
    ImageButton mOptionButton;

    ProgressBar mProgressBar;
    BottomMenuLayout mBottomMenuLayout;
    ScheduleTimerInfo mScheduleTimerInfo;

    View rootView;
}
