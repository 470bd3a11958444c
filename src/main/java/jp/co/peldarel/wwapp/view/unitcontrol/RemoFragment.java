/*
 * Drives the remote-control screen for one air-conditioning node. The fragment inflates a
 * region-specific layout, chosen by whether a humidity mode exists, and fills it from cached
 * basic, sensor, control and cleaning maps in the DKNet data manager. Touches on the power and
 * mode buttons, the SeekArc dial and the plus/minus buttons change the in-memory state:
 * mCurrentPower, mCurrentMode, mCurrentTemp and per-mode default maps. startOperating turns that
 * state into a request map, which mTimerControl sends after a one-second delay. The clean and
 * washing option buttons send cleaning-setting requests through their own CommunicationProcess.
 * initialization and setTimerControlInstance must both be called before the view is created and
 * resumed.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.peldarel.dknetlib.core.DKNetValueRange;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaHumidityType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.settings.UnitSettingsFragment;
import jp.co.peldarel.wwapp.view.unitlist.CreateUnitElement;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

public class RemoFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener, SeekArc.OnSeekArcChangeListener, View.OnLongClickListener {

	/**
	 * Drawable resource names for the bottom clean and washing buttons. They are resolved at run
	 * time with getIdentifier against the "drawable" type, so each string must match a drawable
	 * file name exactly.
	 */
	private final static String XML_OP_BTM_CLEAN_ON = "op_btm_clean_on";
	private final static String XML_OP_BTM_CLEAN_OFF = "op_btm_clean_off";
	private final static String XML_OP_BTM_WASHING_ON = "op_btm_washing_on";
	private final static String XML_OP_BTM_WASHING_OFF = "op_btm_washing_off";
	private final static String XML_OP_BTM_CLEAN_INVALID = "op_btm_clean_invalid";
	private final static String XML_OP_BTM_WASHING_INVALID = "op_btm_washing_invalid";
	/**
	 * Bottom button container. updateWashingBackgroundInit inserts linearLayoutVeil into it at
	 * child index 1, and updateWashingBackground later toggles that same index.
	 */
	FrameLayout frameLayoutButton;
	/**
	 * Semi-transparent grey overlay built in code rather than inflated. It is sized to cover part
	 * of the bottom menu.
	 */
	FrameLayout linearLayoutVeil;
	private LinearLayout mLinearLayout;
	private LayoutInflater mLinf;
	private FrameLayout washingb;
	/**
	 * Set true when power is switched on through onTouchPowerIcon and false when it is switched
	 * off. While it is true, the clean and washing handlers first repaint their button as invalid
	 * and disable it.
	 */
	boolean flag = false;
	/**
	 * Cached cl_filter value, "0" or "1". onCleanOptionButton toggles it, power-off resets it to
	 * "0", and setCleaningInfo overwrites it with whatever the cleaning map holds.
	 */
	public String clFilter = "0";
	private String clWashing = "0";
	/**
	 * flag1 and washinFlag are written in onTouchPowerIcon: "0" and 0 when power goes on, "1" and
	 * 1 when it goes off.
	 */
	String flag1 = "-1";
	int washinFlag=-1;
	
	/**
	 * Must run before onCreateView, because the layout choice and the mode list depend on
	 * mHumidFrag. Only the exact string "1" enables the humidity variant, and humFrag must be
	 * non-null.
	 */
	public void initialization(DKNode node, CreateUnitElement unit,String humFrag){
		mNode = node;
		mUnit = unit;
		mHumidFrag = humFrag.equals("1");
	}

	/**
	 * onResume, onPause, onDestroyView and most touch handlers dereference mTimerControl without a
	 * null check, so it has to be set before the fragment resumes.
	 */
	void setTimerControlInstance(TimerControl instance) {
		mTimerControl = instance;
	}

	/**
	 * The order of the setup calls matters. getDataInfo fills the maps and mStatus, which
	 * updateWashingBackgroundInit reads. getRAControlView binds the views that createHashMap
	 * places into the button maps. setControlInfo then needs those maps and icon names to paint
	 * the buttons and the dial.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		mRes = mActivity.getResources();
		// Screen density is kept so getRAControlView can drop font padding on the large
		// temperature digits on low-density screens.
		mDensity = mActivity.getResources().getDisplayMetrics().density;
		mRegionType = mActivity.getDKNetManager().getRegion();
		
		Log.d("TEST","Region:" + mRegionType);

		mScheduleTimerInfo = new ScheduleTimerInfo(this);
		CommonFunction.setParam(mActivity);
		
        // The layout resource name is built from the humidity flag and the region. For a region
        // value R with humidity it is "fragment_remo_has_humid_R", and without humidity it is
        // "fragment_remo_no_humid_R". A missing layout makes getIdentifier return 0.
        if(mHumidFrag ){  	
        	
        	String mLayoutName = "fragment_remo_has_humid" + "_" + mRegionType;
      
        	rootView = inflater.inflate(mRes.getIdentifier(mLayoutName,
    				"layout", mActivity.getPackageName()), container, false);        	
        
        	Log.d("##LayoutName", mLayoutName);
        	 
		}else {	
			
			String mLayoutName = "fragment_remo_no_humid" + "_" + mRegionType;
			rootView = inflater.inflate(mRes.getIdentifier(mLayoutName,
	                "layout", mActivity.getPackageName()), container, false);			
			Log.d("##LayoutName", mLayoutName);
		}
		 
		mLinf = LayoutInflater.from(mActivity);
		// This lookup must come before updateWashingBackgroundInit, which adds the veil into this
		// container.
		frameLayoutButton= (FrameLayout) rootView.findViewById(R.id.frameLayoutButton);
		
		getDataInfo();
		updateWashingBackgroundInit();
		getRAControlView();
		createHashMap();
		setSensorInfo();
		setControlInfo();
		setBasicInfo();
		// ---- start communicate with unit
		mCommunicationProcess = new CommunicationProcess(this);
		// The request asks the unit for fresh data. Until a reply arrives, the screen shows the
		// values already cached in the data manager.
		mCommunicationProcess.updateDataInfoRequest();
		// This runs after the request is issued, so clFilter and clWashing start from the cached
		// cleaning settings.
		setCleaningInfo();
		
		mActivity.setActionBarSettings(CommonFunction.getUnitName(mNode), 2);
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Takes snapshots of the node's data maps. mStatus is the parameter record of the node's first
	 * device and answers the capability questions used throughout: hasClean, hasWashing,
	 * hasIndoorHumiditySensor and the temperature ranges. The clean and washing handlers later
	 * re-query the data manager instead of reusing these snapshots.
	 */
	private void getDataInfo() {
		mDataManager = mActivity.getDKNetManager().getDataManager();
		mBasicInfoMap = mDataManager.get(mNode, DataType.DKBasicInfo).toMap();
		mSensorInfoMap = mDataManager.get(mNode, DataType.DKSensorInfo).toMap();
		mControlInfoMap = mDataManager.get(mNode, DataType.DKControlInfo).toMap();
		mCleaningInfoMap= mDataManager.get(mNode, DataType.DKCleaningSetting).toMap();
		mStatus = (DKNetRaParam) mActivity.getDKNetManager().getParamManager()
				.getRa((IDevice) mNode.getDevice().get(0));
	}

	/**
	 * Binds every view of the inflated layout and attaches listeners. The Humidity button is
	 * looked up only when mHumidFrag is set, because only the humidity layouts are expected to
	 * carry it.
	 */
	private void getRAControlView() {
		mOnButton = (ImageButton) rootView.findViewById(R.id.button_ON);
		mOffButton = (ImageButton) rootView.findViewById(R.id.button_OFF);
		mUpdateTime = (TextView) rootView.findViewById(R.id.time_update);
		mHtemp = (TextView) rootView.findViewById(R.id.house_temp);
		mOtemp = (TextView) rootView.findViewById(R.id.out_temp);
		mHouseHumid = (TextView) rootView.findViewById(R.id.house_hum);
		mStemp = (TextView) rootView.findViewById(R.id.circle_temp_value);
		mStempDecimal=(TextView) rootView.findViewById(R.id.circle_temp_decimal);
		mHouseTempIcon = (ImageView) rootView.findViewById(R.id.house_temp_icon);
		mOutTempIcon = (ImageView) rootView.findViewById(R.id.out_temp_icon);
		mHouseHumidIcon = (ImageView) rootView
				.findViewById(R.id.house_humid_icon);
		mHouseTempSymbolIcon = (ImageView) rootView
				.findViewById(R.id.house_temp_symbol_icon);
		mHumSymbolIcon = (ImageView) rootView.findViewById(R.id.hum_symbol_icon);
		mOutTempSymbolIcon = (ImageView) rootView
				.findViewById(R.id.out_temp_symbol_icon);
		mAutoButton = (ImageButton) rootView.findViewById(R.id.Auto);
		mCoolButton = (ImageButton) rootView.findViewById(R.id.Cool);
		mHeatButton = (ImageButton) rootView.findViewById(R.id.Heat);
		mFanButton = (ImageButton) rootView.findViewById(R.id.Fan);
		mDryButton = (ImageButton) rootView.findViewById(R.id.Dry);
		
		// A density below 1.0, for example 0.75, turns off the extra font padding of the big
		// temperature digits. Any density of 1.0 or more keeps it on.
		if(mDensity<1.0f){
			mStemp.setIncludeFontPadding(false);
		}else{
			mStemp.setIncludeFontPadding(true);
		}
		

		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mCircleView = (RemoCircleView) rootView.findViewById(R.id.circleView);
		mCircleTempSymbol = (TextView) rootView
				.findViewById(R.id.circle_temp_symbol);
		mCircleUnderText = (TextView) rootView
				.findViewById(R.id.circle_under_text);
		mGradiationbar = (ImageView) rootView.findViewById(R.id.gradiationbar104);
		mCircleTextOnly = (TextView) rootView.findViewById(R.id.circle_text_only);
		mArc = (SeekArc) rootView.findViewById(R.id.seekArcTemp);

		mPlusBack = (ImageButton) rootView.findViewById(R.id.circle_plusback);
		mPlusButton = (ImageView) rootView.findViewById(R.id.circle_plusbutton);
		mMinusBack = (ImageButton) rootView.findViewById(R.id.circle_minusback);
		mMinusButton = (ImageView) rootView.findViewById(R.id.circle_minusbutton);
		mScroll = (ScrollView) rootView.findViewById(R.id.root_linearlayout);
		washingb=(FrameLayout) rootView.findViewById(R.id.washingb);

		// The cleaning map is re-read here, and the washing veil is shown at once when cl_wash is
		// "1". updateWashingBackground touches child index 1 of frameLayoutButton, so
		// updateWashingBackgroundInit must already have run.
		mCleaningInfoMap = mActivity.getDKNetManager().getDataManager()
				.get(mNode, DataType.DKCleaningSetting).toMap();
		if(mCleaningInfoMap.containsKey("cl_wash")){
			if(mCleaningInfoMap.get("cl_wash").equals("1")){
				updateWashingBackground();
			}
		}
		mOnButton.setOnTouchListener(this);
		mOffButton.setOnTouchListener(this);
		mAutoButton.setOnTouchListener(this);
		mCoolButton.setOnTouchListener(this);
		mHeatButton.setOnTouchListener(this);
		mFanButton.setOnTouchListener(this);
		mDryButton.setOnTouchListener(this);
		if (mHumidFrag) {
			mHumButton = (ImageButton) rootView.findViewById(R.id.Humidity);
			mHumButton.setOnTouchListener(this);
		}
		// Asks the parent chain not to intercept while the arc is touched, so dragging the dial
		// does not scroll the ScrollView. Returning false still lets SeekArc handle the event
		// itself.
		mArc.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mArc.setOnSeekArcChangeListener(this);
		// Plus and minus each get a touch listener for the pressed images and single steps, and a
		// long-click listener for the auto-repeat.
		mPlusBack.setOnTouchListener(this);
		mPlusBack.setOnLongClickListener(this);
		mMinusBack.setOnTouchListener(this);
		mMinusBack.setOnLongClickListener(this);
		// A touch on the scroll view itself allows interception again, undoing what the arc
		// listener requested.
		mScroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});

		mBottomLayout = (FrameLayout) rootView
				.findViewById(R.id.optional_function_layer);

	}

	/**
	 * Builds the lookup tables used by the icon and request code. Power keys are "1" and "0". Mode
	 * keys come from mode_array, plus "5" when humidity is available. Icon-name maps are loaded
	 * from region-suffixed XML resources. The stemp and shum parameter maps give, per mode, an
	 * extra request key under which the temperature or humidity is repeated.
	 */
	private void createHashMap() {
		mPowerList = Arrays.asList(getResources().getStringArray(
				R.array.power_array));
		mPowerButtonMap.put("1", mOnButton);
		mPowerButtonMap.put("0", mOffButton);

		String[] str_array = getResources().getStringArray(R.array.mode_array);
		mModeList = new ArrayList<String>(Arrays.asList(str_array));
		// Adding "5" makes setModeIcon and restitutionModeImage iterate over the humidity button
		// too. Every entry in mode_array needs a button in mModeButtonMap, or those loops fail on
		// a null button.
		if (mHumidFrag) {
			mModeList.add("5");
		}
		mModeButtonMap.put("0", mAutoButton);
		mModeButtonMap.put("1", mCoolButton);
		mModeButtonMap.put("2", mHeatButton);
		mModeButtonMap.put("3", mFanButton);
		mModeButtonMap.put("4", mDryButton);
		if (mHumidFrag) {
			mModeButtonMap.put("5", mHumButton);
		}

		// Each icon map goes from a power or mode key to a drawable name. "on" is used for the
		// current selection, "off" for the others, and "hld" for the pressed image set on
		// ACTION_DOWN. For a region R, the resource read here is "power_icon_name_on_R".
		String powerIconOn;
		int powerIconOnId;	
		powerIconOn = "power_icon_name_on" + "_" + mRegionType;		
		powerIconOnId = mRes.getIdentifier(powerIconOn, "xml",
					mActivity.getPackageName());
		
		mPowerIconNameOnMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, powerIconOnId, powerIconOn);
		
		String powerIconOff;
		int powerIconOffId;	
		powerIconOff = "power_icon_name_off" + "_" + mRegionType;		
		powerIconOffId = mRes.getIdentifier(powerIconOff, "xml",
					mActivity.getPackageName());
		
		mPowerIconNameOffMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, powerIconOffId, powerIconOff);
		
		String powerIconHld;
		int powerIconHldId;	
		powerIconHld = "power_icon_name_hld" + "_" + mRegionType;		
		powerIconHldId = mRes.getIdentifier(powerIconHld, "xml",
					mActivity.getPackageName());
		
		mPowerIconNameHldMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, powerIconHldId, powerIconHld);
		
		String modeIconOn;
		int modeIconOnId;	
		modeIconOn = "mode_icon_name_on" + "_" + mRegionType;		
		modeIconOnId = mRes.getIdentifier(modeIconOn, "xml",
					mActivity.getPackageName());
		
		mModeIconNameOnMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, modeIconOnId, modeIconOn);
		
		String modeIconOff;
		int modeIconOffId;	
		modeIconOff = "mode_icon_name_off" + "_" + mRegionType;		
		modeIconOffId = mRes.getIdentifier(modeIconOff, "xml",
					mActivity.getPackageName());
		
		mModeIconNameOffMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, modeIconOffId, modeIconOff);
		
		String modeIconHld;
		int modeIconHldId;	
		modeIconHld = "mode_icon_name_hld" + "_" + mRegionType;		
		modeIconHldId = mRes.getIdentifier(modeIconHld, "xml",
					mActivity.getPackageName());
		
		mModeIconNameHldMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, modeIconHldId, modeIconHld);

		// Maps each mode key to an optional extra request key. putStempData copies the target
		// temperature under that key as well as under "stemp".
		int stempid = mRes.getIdentifier("communication_interface_param_stemp",
				"xml", mActivity.getPackageName());
		mStempParamMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, stempid,
						"communication_interface_param_stemp");

		int shumid = mRes.getIdentifier("communication_interface_param_shum",
				"xml", mActivity.getPackageName());
		mShumParamMap = (HashMap<String, String>) ResourceUtils
				.getHashMapResource(mActivity, shumid,
						"communication_interface_param_shum");


	}

	/**
	 * Handles taps from the action-bar buttons. The veil and the washingb overlay are also
	 * registered here, and their taps fall into the default branch. Registering the listener makes
	 * those overlays clickable, so they absorb taps aimed at the buttons underneath.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			UnitSettingsFragment newFragment = new UnitSettingsFragment();
			newFragment.setNode(mNode);
			mActivity.moveFragment(newFragment);
			break;

		case R.id.reload:
			// Only schedules a data refresh; the pressed-image reset for this button happens in
			// onTouchRefreshButton.
			mTimerControl.scheduleUpdateDataInfoRequestInOneSecond();
			break;

		default:

			break;
		}
	}

	/**
	 * Starts an auto-repeat task whose Handler adds or subtracts 0.5 on each message. The Handler
	 * is created on the UI thread, so the steps run there. Each step pushes the value into the arc
	 * and then reads it back through updateTempCircle, so the display follows whatever the arc
	 * accepted. mLongClickFrag tells the release handling to send the accumulated value instead of
	 * applying one more step.
	 */
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.circle_plusback:
			mLongClickPlus = new CircleTempUpDown(new Handler() {
				@Override
				public void handleMessage(Message m) {
					mCurrentTemp += 0.5;
					mArc.setProgress(mCurrentTemp);
					updateTempCircle();
					mLongClickFrag = true;
				}
			});
			mLongClickPlus.execute();
			break;

		case R.id.circle_minusback:
			mLongClickMinus = new CircleTempUpDown(new Handler() {
				@Override
				public void handleMessage(Message m) {
					mCurrentTemp -= 0.5;
					mArc.setProgress(mCurrentTemp);
					updateTempCircle();
					mLongClickFrag = true;
				}
			});
			mLongClickMinus.execute();

			break;
		default:
			break;
		}

		// Returning false leaves the long click unconsumed; the release is still handled by the
		// touch handlers.
		return false;

	}

	/**
	 * Restarts the polling timer, stores the new power state, repaints the power icons and queues
	 * a control request with no extra keys.
	 */
	private void onClickPowerIcon(String touchPower) {
		mTimerControl.refreshTimer();
		savePowerInfo(touchPower);
		setPowerIcon();
		startOperating(null);
	}

	/**
	 * Same as for power, but also rebuilds the bottom optional-function menu for the newly
	 * selected mode.
	 */
	private void onClickModeIcon(String touchMode) {
		mTimerControl.refreshTimer();
		saveModeInfo(touchMode);
		setModeIcon();
		optionalFunction();
		startOperating(null);
	}

	/**
	 * Dispatches by view id to the press-state handlers. Returning false lets each view run its
	 * own click and long-click handling, which onClick and onLongClick depend on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.button_ON:
		case R.id.button_OFF:
			onTouchPowerIcon(v, event);
			break;

		case R.id.Auto:
		case R.id.Cool:
		case R.id.Heat:
		case R.id.Fan:
		case R.id.Dry:
		case R.id.Humidity:
			onTouchModeIcon(v, event);
			break;

		case R.id.circle_plusback:
			onTouchPlusButton(event);
			break;

		case R.id.circle_minusback:
			onTouchMinusButton(event);
			break;

		case R.id.setting:
			onTouchOptionButton(v, event);
			break;

		case R.id.reload:
			onTouchRefreshButton(v, event);
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Toggles the filter-cleaning setting, but only while the cached control data says power is
	 * "0" and the cleaning map has cl_filter. With clFilter "0", it shows the clean-on image,
	 * sends cl_filter=1 with the other three cleaning values copied, stores "1" and disables
	 * washing. With "1", it does the reverse and re-enables washing. Any other clFilter value does
	 * nothing.
	 */
	public void onCleanOptionButton() {
		mWashingButton =(ImageView)rootView.findViewById(R.id.optional_button_washing_cn);
		mCleanButton =(ImageView)rootView.findViewById(R.id.optional_button_clean_cn);
		
		if(flag){
			setBtnEnabled(mCleanButton,XML_OP_BTM_CLEAN_INVALID);
		}
		
		// pow is read fresh from the data manager rather than from the mControlInfoMap snapshot,
		// so it reflects the last data update.
		if (((String) mActivity.getDKNetManager().getDataManager()
				.get(mNode, DataType.DKControlInfo).toMap().get("pow")).equals("0")) {
			HashMap<String, String> cleaningInfoMap = mActivity.getDKNetManager().getDataManager()
					.get(mNode, DataType.DKCleaningSetting).toMap();
			if(cleaningInfoMap.containsKey("cl_filter")){
				switch (clFilter) {
				case "0":
					int id1 = mRes.getIdentifier(XML_OP_BTM_CLEAN_ON, "drawable",
							mActivity.getPackageName());
				
					mCleanButton.setImageResource(id1);
					
					HashMap<String, String> tempReqMap = new HashMap<String, String>();
					tempReqMap.put("cl_filter", "1");
					tempReqMap.put("cl_wash", cleaningInfoMap.get("cl_wash"));
					tempReqMap.put("cl_autotime",
							cleaningInfoMap.get("cl_autotime"));
					tempReqMap.put("cl_forced", cleaningInfoMap.get("cl_forced"));
					// Each request gets a new CommunicationProcess, which also replaces the one
					// created in onCreateView.
					mCommunicationProcess = new CommunicationProcess(this);
					mCommunicationProcess
							.setCleaningInfoRequest(new HashMap<String, String>(
									tempReqMap));
					clFilter = "1";
					
					setBtnEnabled(mWashingButton,XML_OP_BTM_WASHING_INVALID);
					break;
					
				case "1":
					int id11 = mRes.getIdentifier(XML_OP_BTM_CLEAN_OFF, "drawable",
							mActivity.getPackageName());
					
					mCleanButton.setImageResource(id11);
					
					HashMap<String, String> tempReqMap1 = new HashMap<String, String>();
					tempReqMap1.put("cl_filter", "0");
					tempReqMap1.put("cl_wash", cleaningInfoMap.get("cl_wash"));
					tempReqMap1.put("cl_autotime",
							cleaningInfoMap.get("cl_autotime"));
					tempReqMap1.put("cl_forced", cleaningInfoMap.get("cl_forced"));
					mCommunicationProcess = new CommunicationProcess(this);
					mCommunicationProcess
							.setCleaningInfoRequest(new HashMap<String, String>(
									tempReqMap1));
					clFilter = "0";
					
					setBtnAbled(mWashingButton,XML_OP_BTM_WASHING_OFF);
					break;
				default:
					
					break;
				}
			}		
		}
	}
	
	/**
	 * Toggles the washing setting whenever the cleaning map has cl_wash. It sends cl_wash flipped,
	 * with cl_filter, cl_autotime and cl_forced copied from the cached map, then schedules a data
	 * refresh one second later. The request is kept in mReqMap, the same field startOperating
	 * rebuilds and onDestroyView hands to mUnit.setState.
	 */
	public void onWashingOptionButton() {
		mWashingButton =(ImageView)rootView.findViewById(R.id.optional_button_washing_cn);
		mCleanButton =(ImageView)rootView.findViewById(R.id.optional_button_clean_cn);
		
		if(flag){
			setBtnEnabled(mWashingButton,XML_OP_BTM_WASHING_INVALID);
		}
		
		String pow = (String) mActivity.getDKNetManager().getDataManager()
				.get(mNode, DataType.DKControlInfo).toMap().get("pow");
		HashMap<String, String> cleaningInfoMap = mActivity.getDKNetManager().getDataManager()
				.get(mNode, DataType.DKCleaningSetting).toMap();
		if(cleaningInfoMap.containsKey("cl_wash")){
			switch (clWashing) {
			case "0":
		
				mReqMap = new HashMap<String, String>();
				mReqMap.put("cl_filter",cleaningInfoMap.get("cl_filter"));
				mReqMap.put("cl_wash", "1");
				mReqMap.put("cl_autotime",
				cleaningInfoMap.get("cl_autotime"));
				mReqMap.put("cl_forced", cleaningInfoMap.get("cl_forced"));
				mCommunicationProcess = new CommunicationProcess(this);
				mCommunicationProcess
						.setCleaningInfoRequest(new HashMap<String, String>(
								mReqMap));
				clWashing = "1";
				
				// While washing is requested on, the clean button is disabled. It is enabled again
				// when washing is requested off, but only on devices that support cleaning.
				if (mStatus.hasClean()) {
					mCleanButton.setEnabled(false);
				}
				break;
			case "1":
				mReqMap = new HashMap<String, String>();
				mReqMap.put("cl_filter",cleaningInfoMap.get("cl_filter"));
				mReqMap.put("cl_wash", "0");
				mReqMap.put("cl_autotime",
				cleaningInfoMap.get("cl_autotime"));
				mReqMap.put("cl_forced", cleaningInfoMap.get("cl_forced"));
				mCommunicationProcess = new CommunicationProcess(this);
				mCommunicationProcess
						.setCleaningInfoRequest(new HashMap<String, String>(
								mReqMap));
				clWashing = "0";
				
				if (mStatus.hasClean()) {
					mCleanButton.setEnabled(true);
				}
				break;
			default:
				break;
			}
			mTimerControl.scheduleUpdateDataInfoRequestInOneSecond();
		}	
	}
	
	/**
	 * Shows the given drawable and disables the view; callers pass the invalid-style drawable
	 * name. setBtnAbled below does the same but enables the view.
	 */
	private void setBtnEnabled(ImageView img,String btnStyle) {
		img.setImageResource(mRes.getIdentifier(btnStyle, "drawable",
				mActivity.getPackageName()));
		img.setEnabled(false);
	}
	private void setBtnAbled(ImageView img,String btnStyle) {
		img.setImageResource(mRes.getIdentifier(btnStyle, "drawable",
				mActivity.getPackageName()));
		img.setEnabled(true);
	}

	/**
	 * Runs the plus button's press cycle. DOWN records the starting temperature and shows the
	 * pressed image. MOVE outside the button ends any auto-repeat, and sends the new value if the
	 * repeat changed it. UP inside either sends the repeated value or applies a single +0.5 step.
	 * For example, 24.5 becomes 25.0, but the step is skipped at mMax or while the arc is being
	 * dragged. UP outside and CANCEL go through endPlusPress.
	 */
	private void onTouchPlusButton(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Polling is paused during the press so an incoming data update cannot overwrite the
			// value being edited. At mMax nothing can change, so the timer is left running.
			if (mCurrentTemp != mMax) {
				mTimerControl.stopTimer();
			}
			mCurrentTempBeforeClick = mCurrentTemp;
			mPlusButtonDownFrag = true;
			 if (mCurrentTemp == mMax) {
			 mPlusButton.setImageResource(R.drawable.op_plus_gray);
			 } else {
			 mPlusButton.setImageResource(R.drawable.op_plus_hld);
			 }
			mPlusBack.setImageResource(R.drawable.op_plusback_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (CommonFunction.isInsideOfView(event, mPlusBack)) {
				break;
			} else {
				if (mLongClickPlus != null) {
					mLongClickPlus.cancel(true);
					mLongClickPlus = null;
					// A press counts as a change only if the repeat actually ran and the value
					// differs from the one recorded on ACTION_DOWN.
					if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
						changeCircleTemp();
						mLongClickFrag = false;
					} 
					
				} 
					if (mCurrentTemp == mMax) {
						mPlusButton.setImageResource(R.drawable.op_plus_gray);
					} else {
						mPlusButton.setImageResource(R.drawable.op_plus);
					}
					mPlusBack.setImageResource(R.drawable.op_plusback);
				
			}
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			mPlusButtonDownFrag = false;
			if (CommonFunction.isInsideOfView(event, mPlusBack)) {
				if (mLongClickPlus != null) {
					mLongClickPlus.cancel(true);
					mLongClickPlus = null;
					if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
						changeCircleTemp();
						mLongClickFrag = false;	
					} else {
						// This branch is also reached when a repeat ran but left the value
						// unchanged, for example when it started at mMax. The < mMax guard then
						// prevents overshooting.
						if (!mIsTracking) {
							if (mCurrentTemp < mMax) {
								mCurrentTemp += 0.5;
								 changeCircleTemp();
							}
						} 
						
				}

				} else {
						if (!mIsTracking) {
							if (mCurrentTemp < mMax) {
								mCurrentTemp += 0.5;
								changeCircleTemp();
							}
						}
				} 
				if (mCurrentTemp == mMax) {
					mPlusButton.setImageResource(R.drawable.op_plus_gray);
				} else {
					mPlusButton.setImageResource(R.drawable.op_plus);
				}
				mPlusBack.setImageResource(R.drawable.op_plusback);
			} else {
				endPlusPress();
			}
			break;

		// Triggered when the gesture is cancelled
		case MotionEvent.ACTION_CANCEL:
			endPlusPress();
			break;
		}

	}

	/**
	 * Ends a plus press that finished outside the button or was cancelled. A changed value is
	 * sent. Otherwise only a data refresh is scheduled, which restarts the polling paused on
	 * ACTION_DOWN.
	 */
	private void endPlusPress() {
		mPlusButtonDownFrag = false;
		if (mLongClickPlus != null) {
			mLongClickPlus.cancel(true);
			mLongClickPlus = null;
		}
		if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
			changeCircleTemp();
		} else {
			mTimerControl.scheduleUpdateDataInfoRequestInOneSecond();
		}
		mLongClickFrag = false;
		if (mCurrentTemp == mMax) {
			mPlusButton.setImageResource(R.drawable.op_plus_gray);
		} else {
			mPlusButton.setImageResource(R.drawable.op_plus);
		}
		mPlusBack.setImageResource(R.drawable.op_plusback);
	}

	/**
	 * Mirror of onTouchPlusButton for the minus button. It steps by -0.5, with mMin as the limit
	 * and the gray image.
	 */
	private void onTouchMinusButton(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// At mMin no decrease is possible, so polling keeps running.
			if (mCurrentTemp != mMin) {
				mTimerControl.stopTimer();
			}
			mCurrentTempBeforeClick = mCurrentTemp;
			mMinusButtonDownFrag = true;
			 if (mCurrentTemp == mMin) {
			 mMinusButton.setImageResource(R.drawable.op_minus_gray);
			 } else {
			 mMinusButton.setImageResource(R.drawable.op_minus_hld);
			 }
			mMinusBack.setImageResource(R.drawable.op_minusback_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (CommonFunction.isInsideOfView(event, mMinusBack)) {
				break;
			} else {
				if (mLongClickMinus != null) {
					mLongClickMinus.cancel(true);
					mLongClickMinus = null;
					if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
						changeCircleTemp();
						mLongClickFrag = false;
					} 
					
				} 
					if (mCurrentTemp == mMin) {
						mMinusButton.setImageResource(R.drawable.op_minus_gray);
					} else {
						mMinusButton.setImageResource(R.drawable.op_minus);
					}
					mMinusBack.setImageResource(R.drawable.op_minusback);
				
			}
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			mMinusButtonDownFrag = false;
			if (CommonFunction.isInsideOfView(event, mMinusBack)) {
				if (mLongClickMinus != null) {
					mLongClickMinus.cancel(true);
					mLongClickMinus = null;
					if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
						changeCircleTemp();
						mLongClickFrag = false;
					} else {
						// A single step applies only when the arc is not being dragged and the
						// value is above mMin. For example, 18.5 becomes 18.0.
						if (!mIsTracking) {
							if (mCurrentTemp > mMin) {
								mCurrentTemp -= 0.5;
								changeCircleTemp();
							}
						} 
				}
				} else {
						if (!mIsTracking) {
							if (mCurrentTemp > mMin) {
								mCurrentTemp -= 0.5;
								changeCircleTemp();
							}
						}
				} 
				if (mCurrentTemp == mMin) {
					mMinusButton.setImageResource(R.drawable.op_minus_gray);
				} else {
					mMinusButton.setImageResource(R.drawable.op_minus);
				}
				mMinusBack.setImageResource(R.drawable.op_minusback);
			} else {
				endMinusPress();
			}
			break;

		// Triggered when the gesture is cancelled
		case MotionEvent.ACTION_CANCEL:
			endMinusPress();
			break;
		}

	}

	/**
	 * Mirror of endPlusPress. It sends a changed value, or otherwise schedules a refresh to
	 * restart polling, then restores the minus images.
	 */
	private void endMinusPress() {
		mMinusButtonDownFrag = false;
		if (mLongClickMinus != null) {
			mLongClickMinus.cancel(true);
			mLongClickMinus = null;
		}
		if (mLongClickFrag && mCurrentTemp != mCurrentTempBeforeClick) {
			changeCircleTemp();
		} else {
			mTimerControl.scheduleUpdateDataInfoRequestInOneSecond();
		}
		mLongClickFrag = false;
		if (mCurrentTemp == mMin) {
			mMinusButton.setImageResource(R.drawable.op_minus_gray);
		} else {
			mMinusButton.setImageResource(R.drawable.op_minus);
		}
		mMinusBack.setImageResource(R.drawable.op_minusback);
	}

	/**
	 * Resolves which power key the touched button stands for by identity lookup in
	 * mPowerButtonMap, falling back to "0". It shows the pressed image on DOWN. On UP inside a
	 * button that differs from the current power, it updates the clean and washing buttons and
	 * applies the new power. The logged-in and not-logged-in branches run the same steps.
	 */
	private void onTouchPowerIcon(View v, MotionEvent event) {
		ImageButton imageButton = (ImageButton) v;
		// These lookups can return null on layouts without the option buttons, which is why every
		// use below is null-checked.
		mCleanButton =(ImageView)rootView.findViewById(R.id.optional_button_clean_cn);
		mWashingButton =(ImageView)rootView.findViewById(R.id.optional_button_washing_cn);
		
		String powerKey = "0";
		for (Map.Entry<String, ImageButton> entry : mPowerButtonMap.entrySet()) {
			if (imageButton == entry.getValue()) {
				powerKey = entry.getKey();
			}
		}
		String iconNameHld = mPowerIconNameHldMap.get(powerKey);
		int id_hld = 0 ;
		
		id_hld = mRes.getIdentifier(iconNameHld, "drawable",
				mActivity.getPackageName());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imageButton.setImageResource(id_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (!CommonFunction.isInsideOfView(event, imageButton)) {
				restitutionPowerImage();
			}
			break;

		// Triggered when the gesture is cancelled
		case MotionEvent.ACTION_CANCEL:
			restitutionPowerImage();
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			// Releasing on the already-active power button only restores the normal images; no
			// request is sent.
			if (mCurrentPower.equals(powerKey)) {
				restitutionPowerImage();
			} else {
				if (CommonFunction.isInsideOfView(event, imageButton)) {
					if(mActivity.getDKNetManager().isLogin()){
						// Power on shows the clean button as invalid and disables it. Power off
						// shows it as off and resets clFilter to "0", so the next clean tap sends
						// cl_filter=1.
						if (mStatus.hasClean() && mCleanButton != null) {
							if(powerKey.equals("1")){ 				
								mCleanButton.setImageResource(R.drawable.op_btm_clean_invalid);
								flag=true;
								mCleanButton.setEnabled(false);
								flag1 = "0";
							}
							else{
								mCleanButton.setImageResource(R.drawable.op_btm_clean_off);
								flag=false;
								flag1 = "1";
								clFilter = "0";
							}
						}
						// The washing button follows the same rule: invalid and disabled on power
						// on, off image with clWashing reset to "0" on power off.
						if (mStatus.hasWashing() && mWashingButton != null) {
							if(powerKey.equals("1")){ 				
								mWashingButton.setImageResource(R.drawable.op_btm_washing_invalid);
								mWashingButton.setEnabled(false);
								flag=true;
								washinFlag=0;
							}
							else{
								mWashingButton.setImageResource(R.drawable.op_btm_washing_off);
								flag=false;
								washinFlag=1;
								clWashing ="0";
							}
						}
						onClickPowerIcon(powerKey);
					}else{
						if (mStatus.hasClean() && mCleanButton != null) {		
							if(powerKey.equals("1")){ 				
								mCleanButton.setImageResource(R.drawable.op_btm_clean_invalid);
								flag=true;
								mCleanButton.setEnabled(false);
								flag1 = "0";
							}
							else{
								mCleanButton.setImageResource(R.drawable.op_btm_clean_off);
								flag=false;
								flag1 = "1";
								clFilter = "0";
							}
						}	
						if (mStatus.hasWashing() && mWashingButton != null) {
							if(powerKey.equals("1")){ 				
								mWashingButton.setImageResource(R.drawable.op_btm_washing_invalid);
								mWashingButton.setEnabled(false);
								flag=true;
								washinFlag=0;
							}
							else{
								mWashingButton.setImageResource(R.drawable.op_btm_washing_off);
								flag=false;
								washinFlag=1;
								clWashing ="0";
							}
						}
						onClickPowerIcon(powerKey);
					}
					
				}
			}
			break;
		}
	}

	/**
	 * Same press cycle as the power icons, for the mode buttons. Releasing on the current mode
	 * only restores the images; releasing inside another mode applies it through onClickModeIcon.
	 */
	private void onTouchModeIcon(View v, MotionEvent event) {
		ImageButton imageButton = (ImageButton) v;
		String modeKey = "0";
		for (Map.Entry<String, ImageButton> entry : mModeButtonMap.entrySet()) {
			if (imageButton == entry.getValue()) {
				modeKey = entry.getKey();
			}
		}
		String iconNameHld = mModeIconNameHldMap.get(modeKey);
		int id_hld = mRes.getIdentifier(iconNameHld, "drawable",
				mActivity.getPackageName());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imageButton.setImageResource(id_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (!CommonFunction.isInsideOfView(event, imageButton)) {
				restitutionModeImage();
			}
			break;

		// Triggered when the gesture is cancelled
		case MotionEvent.ACTION_CANCEL:
			restitutionModeImage();
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			if (mCurrentMode.equals(modeKey)) {
				restitutionModeImage();
			} else {
				if (CommonFunction.isInsideOfView(event, imageButton)) {
					onClickModeIcon(modeKey);
				}
			}
			break;
		}
	}

	/**
	 * Repaints every power button with the drawable ids cached by setPowerIcon, undoing a pressed
	 * image. The cache must hold an id for each key in mPowerList.
	 */
	private void restitutionPowerImage() {
		for (String power : mPowerList) {
			mPowerButtonMap.get(power).setImageResource(
					mCurrentPowerImgIdMap.get(power));
		}
	}

	/**
	 * Mode counterpart of restitutionPowerImage. It depends on setModeIcon having cached an id for
	 * each key in mModeList.
	 */
	private void restitutionModeImage() {
		for (String mode : mModeList) {
			mModeButtonMap.get(mode).setImageResource(
					mCurrentModeImgIdMap.get(mode));
		}
	}

	/**
	 * Pressed-image handling only; the navigation itself runs in onClick because onTouch returns
	 * false. mOptionButton is bound in onCreateOptionsMenu.
	 */
	private void onTouchOptionButton(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mOptionButton.setImageResource(R.drawable.icon_setting_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (!CommonFunction.isInsideOfView(event, v)) {
				mOptionButton.setImageResource(R.drawable.icon_setting);
			}
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			mOptionButton.setImageResource(R.drawable.icon_setting);
			break;
		}
	}

	/**
	 * Pressed-image handling for the reload action view; the refresh is scheduled in onClick.
	 */
	private void onTouchRefreshButton(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mReloadButton.setImageResource(R.drawable.icon_reload_hld);
			break;

		// Triggered when you move your fingers on the screen
		case MotionEvent.ACTION_MOVE:
			if (!CommonFunction.isInsideOfView(event, v)) {
				mReloadButton.setImageResource(R.drawable.icon_reload);
			}
			break;

		// Triggered when you lift your fingers from the screen
		case MotionEvent.ACTION_UP:
			mReloadButton.setImageResource(R.drawable.icon_reload);
			break;
		}
	}

	/**
	 * Clamps mCurrentTemp to [mMin, mMax] and stores it as the current mode's target in request
	 * form. Values from 10 to 50 are multiplied by 10: 24.5 becomes "245.0". Others stay as they
	 * are: -9.0 becomes "-9.0". saveCurrentTemp later parses "245.0", sees it lies in 100–500 and
	 * divides back to 24.5.
	 */
	private void changeCircleTemp() {
		if (mCurrentTemp < mMin) {
			mCurrentTemp = mMin;
		}
		if (mCurrentTemp > mMax) {
			mCurrentTemp = mMax;
		}
		if (10 <= mCurrentTemp && mCurrentTemp <= 50) {
			mTemp = String.valueOf(mCurrentTemp * 10);
		} else {
			mTemp = String.valueOf(mCurrentTemp);
		}

		mDefaultTempMap.put(mCurrentMode, mTemp);
		mTimerControl.refreshTimer();
		startOperating(null);
	}

	/**
	 * Builds a fresh request from the current state. It sets mode and pow (pow is "1" only when
	 * mCurrentPower is "1", otherwise "0"), then stemp, shum, f_rate and f_dir for the current
	 * mode. Entries from map are applied last and override any of these. A copy goes to
	 * mTimerControl, so later rebuilds of mReqMap do not change the queued request.
	 */
	void startOperating(HashMap<String, String> map) {
		mReqMap = new HashMap<String, String>();

		mReqMap.put("mode", mCurrentMode);
		if (mCurrentPower.equals("1")) {
			mReqMap.put("pow", "1");

		} else {
			mReqMap.put("pow", "0");
		}
		putStempData();
		putShumData();
		putFrateData();
		putAirflowData();

		// A null or empty map adds nothing, which is how onClickPowerIcon, onClickModeIcon and
		// changeCircleTemp call it.
		if (map != null && map.size() != 0) {
			
			for (Map.Entry<String, String> pairs : map.entrySet()) {

				String mapKey = pairs.getKey();
				String mapValue = pairs.getValue();
				Log.d("#startOperating key" ,mapKey);
				Log.d("#startOperating value" ,mapValue);
				Log.d("key", "666" + mapValue);
				mReqMap.put(mapKey, mapValue);
			}
		}
		// saveCurrentTemp must come before setTempRange, because setTempRange finishes by putting
		// mCurrentTemp into the arc. updateTempCircle then reads the accepted value back.
		saveCurrentTemp();
		setTempRange();
		updateTempCircle();
		mTimerControl.scheduleSetControlInfoRequestInOneSecond(new HashMap<String, String>(
				mReqMap));
	}

	/**
	 * Debounces special-mode requests. A call within one second of the previous one cancels its
	 * timer, so only the latest map is sent. The task runs on the Timer's own background thread
	 * and cancels that timer after sending.
	 */
	void startSpecialOperating(final HashMap<String, String> map) {

		if (mSpecialTimer != null) {
			mSpecialTimer.cancel();
		}
		mSpecialTimer = new Timer();
		final Timer timer = mSpecialTimer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mCommunicationProcess.setSpecialModeRequest(map);
				timer.cancel();
			}
		};
		mSpecialTimer.schedule(task, 1000);
	}

	/**
	 * Sends the current mode's stored target as "stemp". If mStempParamMap names an extra key K
	 * for this mode, the same value is also put under K.
	 */
	private void putStempData() {
		String temp = mDefaultTempMap.get(mCurrentMode);
		mReqMap.put("stemp", temp);
		String tempParam = mStempParamMap.get(mCurrentMode);
		if (tempParam != null && !tempParam.equals("")) {
			mReqMap.put(tempParam, temp);
		}
	}

	/**
	 * Humidity counterpart of putStempData: "shum" plus an optional mode-specific key from
	 * mShumParamMap.
	 */
	private void putShumData() {
		String hum = mDefaultHumMap.get(mCurrentMode);
		mReqMap.put("shum", hum);
		String humParam = mShumParamMap.get(mCurrentMode);
		if (humParam != null && !humParam.equals("")) {
			mReqMap.put(humParam, hum);
		}
	}

	/**
	 * Fills per-mode fan rates from the control data: mode "0" from dfr1, "1" from dfr3, "2" from
	 * dfr4, "3" from dfr6 and "5" from dfrh. Mode "4" is fixed at "10". The current mode is then
	 * overwritten with the live f_rate, so the active mode keeps what the unit reports.
	 */
	private void saveDefaultFrate() {
		String dfr1 = mControlInfoMap.get("dfr1");
		String dfr3 = mControlInfoMap.get("dfr3");
		String dfr4 = mControlInfoMap.get("dfr4");
		String dfr6 = mControlInfoMap.get("dfr6");
		String dfrh = mControlInfoMap.get("dfrh");

		mDefaultFrateMap.put("0", convertFrate(dfr1));
		mDefaultFrateMap.put("1", convertFrate(dfr3));
		mDefaultFrateMap.put("2", convertFrate(dfr4));
		mDefaultFrateMap.put("3", convertFrate(dfr6));
		mDefaultFrateMap.put("5", convertFrate(dfrh));
		mDefaultFrateMap.put("4", convertFrate("10"));

		mDefaultFrateMap.put(mCurrentMode,
				convertFrate(mControlInfoMap.get("f_rate")));
	}

	/**
	 * A null, empty or "-9" rate becomes "10", so a request always carries a rate.
	 */
	private String convertFrate(String str) {
		if (str == null || str.isEmpty() || str.equals("-9")) {
			return "10";
		} else {
			return str;
		}
	}

	private void putFrateData() {
		mReqMap.put("f_rate", mDefaultFrateMap.get(mCurrentMode));
	}

	/**
	 * Fills per-mode fan directions from the control data: "0" from dfd1, "1" from dfd3, "2" from
	 * dfd4, "3" from dfd6, "4" from dfd2 and "5" from dfdh. The current mode then takes the live
	 * f_dir.
	 */
	private void saveDefaultFanDir() {
		String dfd1 = mControlInfoMap.get("dfd1");
		String dfd3 = mControlInfoMap.get("dfd3");
		String dfd4 = mControlInfoMap.get("dfd4");
		String dfd6 = mControlInfoMap.get("dfd6");
		String dfd2 = mControlInfoMap.get("dfd2");
		String dfdh = mControlInfoMap.get("dfdh");

		mDefaultFdirMap.put("0", convertFdir(dfd1));
		mDefaultFdirMap.put("1", convertFdir(dfd3));
		mDefaultFdirMap.put("2", convertFdir(dfd4));
		mDefaultFdirMap.put("3", convertFdir(dfd6));
		mDefaultFdirMap.put("4", convertFdir(dfd2));
		mDefaultFdirMap.put("5", convertFdir(dfdh));

		mDefaultFdirMap.put(mCurrentMode,
				convertFdir(mControlInfoMap.get("f_dir")));
	}

	/**
	 * Keeps only the directions "0" to "3". Null or any other value, such as "-9", becomes "0".
	 */
	private String convertFdir(String str) {
		if (str == null) {
			return "0";
		} else {
			switch (str) {
			case "0":
				return str;
			case "1":
				return str;
			case "2":
				return str;
			case "3":
				return str;
			default:
				return "0";
			}
		}
	}

	private void putAirflowData() {
		mReqMap.put("f_dir", mDefaultFdirMap.get(mCurrentMode));
	}

	/**
	 * Both action items carry ImageButton action views with a transparent background. Each is
	 * registered for touch, which swaps the pressed image, and for click, which does the work.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_remo_control, menu);
		mReload = menu.findItem(R.id.reload);
		mReloadButton = (ImageButton) mReload.getActionView();
		mReloadButton.setImageResource(R.drawable.icon_reload);
		mReloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mReloadButton.setOnTouchListener(this);
		mReloadButton.setOnClickListener(this);

		mOption = menu.findItem(R.id.setting);
		mOptionButton = (ImageButton) mOption.getActionView();
		mOptionButton.setImageResource(R.drawable.icon_setting);
		mOptionButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mOptionButton.setOnTouchListener(this);
		mOptionButton.setOnClickListener(this);
	}

	void setSensorInfo() {
		setHouseTempInfo();
		setHouseHumidInfo();

		final String otempValue = getOutTemp(mSensorInfoMap);
		mOtemp.setText(otempValue);
		changeOutTempIcon(otempValue);
	}

	/**
	 * Formats the outdoor temperature by dividing by 10, so "235" shows as "23.5". A missing key,
	 * an empty value or "-9" shows "--".
	 */
	private String getOutTemp(HashMap<String, String> map) {
		String outTemp = "-9";
		if (map.containsKey("otemp")) {
			outTemp = map.get("otemp");
		}
		return TextUtils.isEmpty(outTemp) ? "--"
				: outTemp.equals("-9") ? "--" : String.valueOf(Double
						.parseDouble(outTemp) / 10);
	}

	/**
	 * Indoor temperature uses the same divide-by-ten rule. The catch covers a null sensor map,
	 * leaving temp at "-9", which then shows as "--".
	 */
	private void setHouseTempInfo() {

		String temp = "-9";
		try {
			temp = mSensorInfoMap.get("htemp");
		} catch (NullPointerException e) {
		}
		if (temp == null || temp.equals("-9")) {
			mHouseTempValue = "--";
		} else {
			mHouseTempValue = String.valueOf(Double.parseDouble(temp) / 10);
		}
		try {
			mHtemp.setText(mHouseTempValue);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}	

	/**
	 * The humidity row is shown only when the device reports an indoor humidity sensor and hhum is
	 * present and not "-9". The value is shown as received, without scaling.
	 */
	private void setHouseHumidInfo() {

		if (mStatus.hasIndoorHumiditySensor()) {
			String hhum = "-9";
			try {
				hhum = mSensorInfoMap.get("hhum");
			} catch (NullPointerException e) {
			}
			if (hhum == null || hhum.equals("-9")) {
				hiddenHouseHumidInfo();
			} else {
				showHouseHumidInfo(hhum);
			}

		} else {
			hiddenHouseHumidInfo();
		}
	}

	/**
	 * The Qa subtype always gets the plain symbol. Otherwise the symbol is chosen by exact match
	 * on the string passed in: "-9" gives the under image, "39" the over image and anything else
	 * the plain one.
	 */
	private void changeOutTempIcon(String outTemp) {
		DeviceSubType subType = mBasicInfoMap.containsKey("subtype") ? DeviceSubType
				.toType(mBasicInfoMap.get("subtype")) : DeviceSubType.Unknown;

		final boolean isBackupUnit = subType == DeviceSubType.Qa;

		if (isBackupUnit) {
			mOutTempSymbolIcon
					.setImageResource(R.drawable.icon_unt_temp_c);
			return;
		}

		switch (outTemp) {
		case "-9":
			mOutTempSymbolIcon
					.setImageResource(R.drawable.icon_unt_temp_c_under);
			break;
		case "39":
			mOutTempSymbolIcon
					.setImageResource(R.drawable.icon_unt_temp_c_over);
			break;
		default:
			mOutTempSymbolIcon.setImageResource(R.drawable.icon_unt_temp_c);
			break;
		}
	}

	/**
	 * When the humidity row is visible, the six temperature views are pinned to the top of their
	 * RelativeLayout instead of centred. addRule with 0 removes CENTER_IN_PARENT. Each view's
	 * layout params must be RelativeLayout.LayoutParams, or the cast fails.
	 */
	private void showHouseHumidInfo(String hhum) {
		List<View> coverViews = Arrays.asList(new View[] { mHouseTempIcon,
				mHtemp, mHouseTempSymbolIcon, mOutTempIcon, mOtemp,
				mOutTempSymbolIcon });
		mHouseHumidIcon.setVisibility(View.VISIBLE);
		mHumSymbolIcon.setVisibility(View.VISIBLE);
		mHouseHumid.setVisibility(View.VISIBLE);
		for (View view : coverViews) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			view.setLayoutParams(layoutParams);
		}
		try {
			mHouseHumid.setText(hhum);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverse of showHouseHumidInfo: it hides the humidity row and centres the temperature views
	 * again.
	 */
	private void hiddenHouseHumidInfo() {
		List<View> coverViews = Arrays.asList(new View[] { mHouseTempIcon,
				mHtemp, mHouseTempSymbolIcon, mOutTempIcon, mOtemp,
				mOutTempSymbolIcon });
		mHouseHumidIcon.setVisibility(View.GONE);
		mHumSymbolIcon.setVisibility(View.GONE);
		mHouseHumid.setVisibility(View.GONE);
		for (View view : coverViews) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Loads the unit's control state and redraws everything. Power and mode are saved first,
	 * because every per-mode default map and the live f_rate and f_dir overrides are keyed by
	 * mCurrentMode. The temperature is parsed before the range is set, and the circle is drawn
	 * last.
	 */
	void setControlInfo() {
		String mode = "0";
		String pow = "0";

		// If mControlInfoMap is null, the NullPointerException is caught and mode keeps "0". A
		// missing key yields null, which saveModeInfo also turns into "0".
		try {
			mode = mControlInfoMap.get("mode");
		} catch (NullPointerException e) {
		}

		try {
			pow = mControlInfoMap.get("pow");
		} catch (NullPointerException e) {
		}

		savePowerInfo(pow);
		saveModeInfo(mode);

		setPowerIcon();
		setModeIcon();
		saveDefaultTemp();
		saveDefaultHum();

		saveDefaultFrate();
		saveDefaultFanDir();

		saveCurrentHum();
		saveCurrentTemp();
		setTempRange();

		updateTempCircle();

		CommonFunction.setUpdateTime(mUpdateTime);
		optionalFunction();
	}

	/**
	 * Maps the unit status to a response. Network and lock errors open blocking dialogs. Unit and
	 * communication errors, as well as the four normal states, refresh the banner layout. The
	 * bottom option layer is hidden only in HOLIDAY.
	 */
	void setBasicInfo() {
		mUnitStatus = UnitStatus.getState(mActivity, mNode);
		Log.d("#mUnitStatus", String.valueOf(mUnitStatus));
		switch (mUnitStatus) {
		case NETWORK_ERROR:
			showDialogWithNetWorkError();
			break;

		case UNIT_LOCKED:
			showDialogWithAuthenticateError();
			break;

		case UNIT_ERROR:
		case COM_ERROR:
			showDialogWithUnitError();
			break;

		case DEMAND:
		case MODE_BATTING:
		case NORMAL:
		case HOLIDAY:
			setActiveModeLayout(mUnitStatus);
			break;
		default:
			break;
		}
		if (mUnitStatus == UnitStatus.HOLIDAY) {
			mBottomLayout.setVisibility(View.GONE);
		} else {
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reloads the cleaning map and copies cl_filter and cl_wash into the toggle fields. A missing
	 * key stores null.
	 */
	void setCleaningInfo() {
		mCleaningInfoMap = mActivity.getDKNetManager().getDataManager()
				.get(mNode, DataType.DKCleaningSetting).toMap();
		clFilter = mCleaningInfoMap.get("cl_filter");
		clWashing = mCleaningInfoMap.get("cl_wash");
	}
	/**
	 * Sizes the veil from the bottom-menu capabilities. For example, 1080 px wide with schedule
	 * timer, fan speed, clean and washing all present gives countNumber 4, useNumber 2 and width
	 * 270. The veil is then 540 px wide, starting 270 px from the left. Math.max keeps the divisor
	 * at least 1 when no capability is present.
	 */
	void updateWashingBackgroundInit(){
		linearLayoutVeil =  new FrameLayout(mActivity);
		
		// countNumber: number of bottom menu items, useNumber: items covered by the veil
		int countNumber = 0;
    	int useNumber = 0;

    	if(mStatus.hasScheduleTimer()){
			countNumber = countNumber + 1;
		}
		if(mStatus.hasFanSpeed()){
			countNumber = countNumber + 1;
			useNumber = useNumber +1;
		}
		if(mStatus.hasClean()){
			countNumber = countNumber + 1;
			useNumber = useNumber +1;
		}
		if(mStatus.hasWashing()){
			countNumber = countNumber + 1;
		}

         Display disp = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        int width = dm.widthPixels / Math.max(countNumber, 1);
		
		 FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width*useNumber, FrameLayout.LayoutParams.MATCH_PARENT);
		 params.setMargins(width,1,1,1);
	        linearLayoutVeil.setLayoutParams(params);
	        linearLayoutVeil.setBackgroundColor(Color.parseColor("#777777"));
	        linearLayoutVeil.getBackground().setAlpha(175);
	        linearLayoutVeil.setOnClickListener(this);
	       // The veil goes in at index 1 and starts hidden; updateWashingBackground relies on that
	       // index.
	       frameLayoutButton.addView(linearLayoutVeil,1);
	       
	      
	       frameLayoutButton.getChildAt(1).setVisibility(View.GONE);
	}
	/**
	 * Shows the washingb overlay and the veil while cl_wash is "1", and hides both otherwise. The
	 * map must contain cl_wash, because equals is called on its value.
	 */
	void updateWashingBackground(){
		if(mCleaningInfoMap.get("cl_wash").equals("1")){
			washingb.setVisibility(View.VISIBLE);
			washingb.setBackgroundColor(Color.parseColor("#777777"));
			washingb.getBackground().setAlpha(175);
			washingb.setOnClickListener(this);
			frameLayoutButton.getChildAt(1).setVisibility(View.VISIBLE);
		}else{
			washingb.setVisibility(View.GONE);
			linearLayoutVeil.setVisibility(View.GONE);
			frameLayoutButton.getChildAt(1).setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * Shows at most one network-error dialog per fragment instance, and only while attached. It
	 * stops polling first so no further requests go out. The message depends on whether the
	 * manager reports a login. Back or OK pops the back stack, leaving the screen. The key
	 * listener returns true, so it consumes every key.
	 */
	public void showDialogWithNetWorkError() {
		
		if (mTimerControl != null) {
			mTimerControl.stopTimer();
			mProgressBar.setVisibility(View.GONE);
		}
		if (mNetWorkErrorAlert == null && isAdded()) {
			final String errMsg = mActivity.getDKNetManager().isLogin() ? getString(R.string.server_comm_error_msg)
					: getString(R.string.adapter_comm_error_msg);
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(errMsg);
			builder.setTitle(getString(R.string.common_error));
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						if (getFragmentManager() != null) {

							getFragmentManager().popBackStackImmediate();
						}
					}
					return true;
				}
			});
			builder.setPositiveButton(R.string.common_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if (getFragmentManager() != null) {
								getFragmentManager().popBackStackImmediate();
							}
						}
					});
			mNetWorkErrorAlert = builder.create();
			mNetWorkErrorAlert.show();
		}
	}

	/**
	 * Same pattern as the network dialog, for a locked unit. mChildLockAlert keeps it from being
	 * shown twice.
	 */
	public void showDialogWithAuthenticateError() {
		if (mTimerControl != null) {
			mTimerControl.stopTimer();
			mProgressBar.setVisibility(View.GONE);
		}
		if (mChildLockAlert == null && isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(R.string.authenticate_error_msg);
			builder.setTitle(getString(R.string.common_error));
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						if (getFragmentManager() != null) {
							getFragmentManager().popBackStackImmediate();
						}
					}
					return true;
				}
			});

			builder.setPositiveButton(R.string.common_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if (getFragmentManager() != null) {
								getFragmentManager().popBackStackImmediate();
							}
						}
					});
			mChildLockAlert = builder.create();
			mChildLockAlert.show();
		}
	}

	/**
	 * No dialog here; the error state is shown through the banner layout instead.
	 */
	public void showDialogWithUnitError() {
		setActiveModeLayout(mUnitStatus);
	}

	/**
	 * Asks for confirmation before changing power. Yes applies the change through
	 * onClickPowerIcon. No only restores the power images, discarding the pressed look.
	 */
	public void showDialogWhenTurnPowerFromOutDoor(final String touchPower) {
		if (isAdded()) {
			String msg = touchPower.equals("1") ? getString(R.string.unit_control_start_dialog_msg)
					: getString(R.string.unit_control_stop_dialog_msg);

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setMessage(msg);
			builder.setCancelable(false);// 戻るボタンを無効にする

			builder.setPositiveButton(R.string.common_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							onClickPowerIcon(touchPower);
						}
					});
			builder.setNegativeButton(R.string.common_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							restitutionPowerImage();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	private void setActiveModeLayout(UnitStatus currentMode) {
		if (mActiveModeLayout == null) {
			mActiveModeLayout = new ActiveBannerModeLayout(this);
		}
		// 共通部分のレイヤーが作成されていなければ作成し背面レイヤーに追加する
		// 作成されていれば要素の更新を行う
		mActiveModeLayout.setLayout(currentMode);
	}

	/**
	 * A null mode or power is stored as "0", so later equals calls and map lookups on these fields
	 * always have a key.
	 */
	private void saveModeInfo(String mode) {
		mCurrentMode = mode == null ? "0" : mode;
	}

	private void savePowerInfo(String power) {
		mCurrentPower = power == null ? "0" : power;
	}

	/**
	 * Per-mode target temperatures from the control data: "0" from dt1, "1" from dt3, "2" from dt4
	 * and "4" from dt2. Fallbacks are "0", "250", "250" and "-9". Modes "3" and "5" always hold
	 * "-9". Values are in the unit's form, so "250" later reads as 25.0.
	 */
	private void saveDefaultTemp() {
		try {
			mDefaultAutoTemp = mControlInfoMap.get("dt1");
			if (mDefaultAutoTemp == null) {
				mDefaultAutoTemp = "0";
			}
		} catch (NullPointerException e) {
			mDefaultAutoTemp = "0";
		}

		try {
			mDefaultDryTemp = mControlInfoMap.get("dt2");
			if (mDefaultDryTemp == null) {
				mDefaultDryTemp = "-9";
			}
		} catch (NullPointerException e) {
			mDefaultDryTemp = "-9";
		}

		try {
			mDefaultCoolTemp = mControlInfoMap.get("dt3");
			if (mDefaultCoolTemp == null) {
				mDefaultCoolTemp = "250";
			}
		} catch (NullPointerException e) {
			mDefaultCoolTemp = "250";
		}

		try {
			mDefaultHeatTemp = mControlInfoMap.get("dt4");
			if (mDefaultHeatTemp == null) {
				mDefaultHeatTemp = "250";
			}
		} catch (NullPointerException e) {
			mDefaultHeatTemp = "250";
		}

		mDefaultTempMap.put("0", mDefaultAutoTemp);
		mDefaultTempMap.put("4", mDefaultDryTemp);
		mDefaultTempMap.put("1", mDefaultCoolTemp);
		mDefaultTempMap.put("2", mDefaultHeatTemp);
		mDefaultTempMap.put("5", "-9");
		mDefaultTempMap.put("3", "-9");
	}

	/**
	 * Per-mode target humidity from dh1, dh2, dh3, dh4 and dhh, with fallbacks "110", "50", "0",
	 * "0" and "0". Mode "3" is fixed at "-9".
	 */
	private void saveDefaultHum() {
		try {
			mDefaultAutoHum = mControlInfoMap.get("dh1");
			if (mDefaultAutoHum == null) {
				mDefaultAutoHum = "110";
			}
		} catch (NullPointerException e) {
			mDefaultAutoHum = "110";
		}

		try {
			mDefaultDryHum = mControlInfoMap.get("dh2");
			if (mDefaultDryHum == null) {
				mDefaultDryHum = "50";
			}
		} catch (NullPointerException e) {
			mDefaultDryHum = "50";
		}

		try {
			mDefaultCoolHum = mControlInfoMap.get("dh3");
			if (mDefaultCoolHum == null) {
				mDefaultCoolHum = "0";
			}
		} catch (NullPointerException e) {
			mDefaultCoolHum = "0";
		}

		try {
			mDefaultHeatHum = mControlInfoMap.get("dh4");
			if (mDefaultHeatHum == null) {
				mDefaultHeatHum = "0";
			}
		} catch (NullPointerException e) {
			mDefaultHeatHum = "0";
		}

		try {
			mDefaultHumidHum = mControlInfoMap.get("dhh");
			if (mDefaultHumidHum == null) {
				mDefaultHumidHum = "0";
			}
		} catch (NullPointerException e) {
			mDefaultHumidHum = "0";
		}

		mDefaultHumMap.put("0", mDefaultAutoHum);
		mDefaultHumMap.put("4", mDefaultDryHum);
		mDefaultHumMap.put("1", mDefaultCoolHum);
		mDefaultHumMap.put("2", mDefaultHeatHum);
		mDefaultHumMap.put("5", mDefaultHumidHum);
		mDefaultHumMap.put("3", "-9");
	}

	/**
	 * Parses the current mode's stored target. Values from 100 to 500 are taken as tenths, so
	 * "250" becomes 25.0, while "24" stays 24.0. A non-numeric value gives -9.0, and mode "4" is
	 * always forced to -9.0.
	 */
	private void saveCurrentTemp() {
		try {
			mCurrentTemp = Double.parseDouble(mDefaultTempMap.get(mCurrentMode));
			if (100 <= mCurrentTemp && mCurrentTemp <= 500) {
				mCurrentTemp = mCurrentTemp / 10;
			}
		} catch (NumberFormatException e) {
			mCurrentTemp = -9.0;
		}

		switch (mCurrentMode) {
		case "4":
			mCurrentTemp = -9.0;
		}
	}

	/**
	 * Humidity from 1 to 100 is kept as the numeric string. Any other integer, such as "110" or
	 * "0", is converted through DKNetRaHumidityType and stored as its string form. A non-numeric
	 * value is treated as 0.
	 */
	private void saveCurrentHum() {
		String hum = mDefaultHumMap.get(mCurrentMode);
		try {
			final int humInt = Integer.parseInt(hum);
			if (1 <= humInt && humInt <= 100) {
				mCurrentHum = hum;
			} else {
				mCurrentHum = DKNetRaHumidityType.toType(humInt).toString();
			}
		} catch (NumberFormatException e) {
			mCurrentHum = DKNetRaHumidityType.toType(0).toString();
		}
	}

	/**
	 * Sets mMin and mMax for the current mode from the device range and applies them to the arc.
	 * Modes "1" and "2" divide by 10, as does mode "0" outside JP, using integer division: 185
	 * becomes 18. Modes "3", "4" and "5" use the range as given. An unknown mode leaves the range
	 * unchanged, and the arc is then set to mCurrentTemp.
	 */
	private void setTempRange() {
		switch (mCurrentMode) {
		case "0":
			DKNetValueRange range_a = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(0));
			mMax = (Integer) range_a.getMax();
			mMin = (Integer) range_a.getMin();
			Log.e("range", mMax+"||"+mMin);
			if(mActivity.getDKNetManager().isJP()) {
				mArc.setRange(mMax = (Integer)range_a.getMax(), 
						mMin = (Integer)range_a.getMin());
			} else {
				mArc.setRange(mMax = (Integer)range_a.getMax()/10, 
						mMin = (Integer)range_a.getMin()/10);
			}
			break;

		case "1":
			DKNetValueRange range_c = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(1));
			mArc.setRange(mMax = (Integer)range_c.getMax()/10, 
					mMin = (Integer)range_c.getMin()/10);
			break;

		case "2":
			DKNetValueRange range_h = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(2));
			mArc.setRange(mMax = (Integer)range_h.getMax()/10, 
					mMin = (Integer)range_h.getMin()/10);
			break;

		case "3":
			DKNetValueRange range_f = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(3));
			mArc.setRange(mMax = (Integer) range_f.getMax(), 
					mMin = (Integer) range_f.getMin());
			break;

		case "4":
			DKNetValueRange range_d = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(4));
			mArc.setRange(mMax = (Integer) range_d.getMax(),
					mMin = (Integer) range_d.getMin());
			break;

		case "5":
			DKNetValueRange range_hu = 
					mStatus.getTemperatureRange(DKNetRaDriveModeType.toType(5));
			mArc.setRange(mMax = (Integer) range_hu.getMax(),
					mMin = (Integer) range_hu.getMin());
			break;
		}

		mArc.setProgress(mCurrentTemp);
	}
	
	/**
	 * Paints each power button with its on image if it is the current power and its off image
	 * otherwise. The chosen id is cached for restitutionPowerImage.
	 */
	private void setPowerIcon() {
		for (String power : mPowerList) {
			String iconName = power.equals(mCurrentPower) ? mPowerIconNameOnMap
					.get(power) : mPowerIconNameOffMap.get(power);
			int id = mRes.getIdentifier(iconName, "drawable",
					mActivity.getPackageName());
			mPowerButtonMap.get(power).setImageResource(id);
			mCurrentPowerImgIdMap.put(power, id);
		}
	}

	/**
	 * Same for the mode buttons, caching ids for restitutionModeImage.
	 */
	private void setModeIcon() {
		for (String mode : mModeList) {
			String iconName = mode.equals(mCurrentMode) ? mModeIconNameOnMap
					.get(mode) : mModeIconNameOffMap.get(mode);
			int id = mRes.getIdentifier(iconName, "drawable",
					mActivity.getPackageName());
			mModeButtonMap.get(mode).setImageResource(id);
			mCurrentModeImgIdMap.put(mode, id);
		}
	}

	/**
	 * A new CircleTempManager is created on every redraw. With power "1", the text style and
	 * circle colour come from the mode and temperature. Otherwise the off style and a fixed off
	 * colour are used.
	 */
	private void setCircleIcon() {
		mCircleTempManager = getCircleTempManagerInstance();
		mCircleTempManager.getCurrentSpecialMode();
		mCircleTempManager.setTempString(mCurrentMode, mCurrentTemp);

		mCircleTempManager.setTempVisible(mCurrentMode, (int) mCurrentTemp);
		if (mCurrentPower.equals("1")) {
			mCircleTempManager.setTempStyleON(mCurrentMode, mCurrentTemp);
			mCircleTempManager.changeCircleColor(mCurrentMode, mCurrentTemp,
					mCircleView);
		} else {
			mCircleTempManager.setTempStyleOFF(mCurrentMode, mCurrentTemp);
			mCircleView.setColor(
					mRes.getColor(R.color.circleView_off_textColor), 100);

		}
	}

	/**
	 * Stops polling and then blocks the UI thread, sleeping in 100 ms steps until TimerControl
	 * reports no request in flight. Only after that does the unit element receive the last request
	 * map, so it matches what was sent. An open bottom-menu popup is dismissed as well.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTimerControl.stopTimer();
		mTimerControl.mIsRefresh = false;
		mProgressBar.setVisibility(View.GONE);

		if (mTimerControl.isWaitingRequest()) {
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (mTimerControl.isWaitingRequest() == true);
		}

		mActiveModeLayout = null;

		mUnit.setState(mReqMap);
		try {
			if (BottomMenu_Popup_Base.mPopupWindowFrag
					&& BottomMenu_Popup_Base.mPopupWindowInstance != null) {
				BottomMenu_Popup_Base.mPopupWindowInstance.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}



	/**
	 * The arc's progress is the source of truth for the shown temperature. Plus turns gray at mMax
	 * and minus at mMin. Otherwise the normal image is restored, unless that button is being held,
	 * so its pressed image stays.
	 */
	private void updateTempCircle() {
		mCurrentTemp = mArc.getProgress();
		setCircleIcon();
		 if (mCurrentTemp == mMax) {
		 mPlusButton.setImageResource(R.drawable.op_plus_gray);
		 } else if (!mPlusButtonDownFrag) {
		 mPlusButton.setImageResource(R.drawable.op_plus);
		 }
		 if (mCurrentTemp == mMin) {
		 mMinusButton.setImageResource(R.drawable.op_minus_gray);
		 } else if (!mMinusButtonDownFrag) {
		 mMinusButton.setImageResource(R.drawable.op_minus);
		 }
	}

	/**
	 * Keeps mCurrentTemp and the circle in step with every change SeekArc reports, including drags
	 * in progress.
	 */
	public void onProgressChanged(SeekArc seekArc, double progress,
			boolean fromUser) {
		mCurrentTemp = progress;
		updateTempCircle();
	}

	/**
	 * While dragging, the digits are hidden and the start value is kept. mIsTracking suppresses
	 * single plus/minus steps during the drag.
	 */
	public void onStartTrackingTouch(SeekArc seekArc) {
		mIsTracking = true;
		mCircleTempVisibleMap.put(mStemp, mStemp.getVisibility());
		mStemp.setVisibility(View.INVISIBLE);
		mStempDecimal.setVisibility(View.INVISIBLE);
		mCurrentTempBeforeTrack = mCurrentTemp;
	}

	/**
	 * Sends a request only if the drag ended on a different value. The digits then return to the
	 * visibility they had before the drag.
	 */
	public void onStopTrackingTouch(SeekArc seekArc) {
		mCurrentTemp = mArc.getProgress();
		mArc.setProgress(mCurrentTemp);
		mIsTracking = false;

		if (mCurrentTemp != mCurrentTempBeforeTrack) {
			changeCircleTemp();
		}
		
		if (mCircleTempVisibleMap.get(mStemp) != View.VISIBLE) {
			mStemp.setVisibility(View.INVISIBLE);
			mStempDecimal.setVisibility(View.INVISIBLE);
		}else {
		mStemp.setVisibility(View.VISIBLE);
		mStempDecimal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getPopupTextString(SeekArc seekArc, double progress) {
		return null;
	}

	/**
	 * Builds a new BottomMenuLayout each call, so the optional items reflect the state at that
	 * moment.
	 */
	private void optionalFunction() {
		mBottomMenuLayout = new BottomMenuLayout(this);
		mBottomMenuLayout.addOptionalFunctionItem();
	}

	private CircleTempManager getCircleTempManagerInstance() {
		mCircleTempManager = new CircleTempManager(this);
		return mCircleTempManager;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restarts the polling timer through refreshTimer as the fragment leaves the foreground.
		mTimerControl.refreshTimer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Schedules a fresh data request one second after the fragment returns to the foreground.
		mTimerControl.scheduleUpdateDataInfoRequestInOneSecond();	
	}
}
