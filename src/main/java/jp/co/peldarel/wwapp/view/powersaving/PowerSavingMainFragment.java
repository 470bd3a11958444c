/*
 * Shows the demand (power-saving) screen. Building the view starts a device search, and each node
 * found gets a basic-info request through PowerSavingCommunication. onCreateUnitLayoutFinished
 * then renders the unit layouts collected in mSortMap and sets the on/off switch, the mode text
 * and the settings tap target, depending on whether there are zero, one or several units and
 * whether several units disagree. Toggling the switch, tapping reload and returning from the
 * background all go through PowerSavingTimerControl, which setTimerControlInstance must supply
 * before any of these paths run. The switch listener is detached while the code sets the switch
 * state, so only user toggles send a demand request.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandModeType;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.BackGroundReceive;
import jp.co.peldarel.wwapp.view.common.UnitNone;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Acts as its own touch, switch and search listener, so all three callbacks share the fields
 * below.
 */
public class PowerSavingMainFragment extends Fragment implements View.OnTouchListener,CompoundButton.OnCheckedChangeListener,ISearchListener {

	MainActivity mActivity;
	LayoutInflater mInflater;
	private RelativeLayout mSettingLayout;

	private TextView mSettingText,mPowerSavingTitleTV;
	private TextView mSettingDemandMode;
	private TextView mExplanation;
	private TextView mAllName;
	private TextView mInfoText;
	private ImageView mWarningIcon;
	private LinearLayout mMainLayout;
	private ScrollView mScrollViewUnitList;
	private ScrollView mScrollViewNonUnits;
	private LinearLayout mUnitListLayout;

	private boolean mIsCreate = false;
	FrameLayout mRootView;
	SwitchCompat mSwitch;

	private PowerSavingTimerControl mTimerControl;
	private UnitNone mUnitNone;
	PowerSavingCommunication mCommunication;
	DKLoginInfo mLogin = null;

	/**
	 * Unit layouts collected for the current search, emptied by ClearData before each search.
	 * Whichever value HashMap iteration yields first is treated as the reference unit by
	 * isConflicted and by the edit-settings tap, and HashMap gives no fixed order.
	 */
	HashMap<String, PowerSavingCreateUnitLayout> mSortMap = new HashMap<>();
	/**
	 * Node count from the last finished search; zero switches the screen to the no-units layout.
	 */
	int mResultNodeSize = 0;
	/**
	 * Set to true by a user toggle and back to false when a search finishes.
	 */
	boolean mSwitchChange = false;
	int mScdlPerDay = 0;
	/**
	 * Set from outside through setIsBackGround; onResume uses it to trigger one refresh and then
	 * clears it.
	 */
	private boolean mIsBackGround = false;
	private BackGroundReceive mBackGroundReceive = null;
	private IntentFilter mIFilter;

	void setTimerControlInstance(PowerSavingTimerControl instance) {
		mTimerControl = instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Login is read again on each view creation; if the manager is not logged in, the search
		// below runs with a null login.
		mLogin = null;
		mInflater = inflater;

		mActivity = (MainActivity)getActivity();
		PowerSavingCommonFunction.setParam(mActivity);
		mUnitNone = new UnitNone(mActivity, inflater, container);

		mRootView = (FrameLayout) inflater.inflate(R.layout.power_saving_main_layout, container, false);
		mMainLayout = (LinearLayout) mRootView.findViewById(R.id.powersaving_main_linear_layout);
		mPowerSavingTitleTV = (TextView) mRootView.findViewById(R.id.powersaving_titile);
		mSwitch = (SwitchCompat) mRootView.findViewById(R.id.powersaving_control_switch);
		mSettingLayout = (RelativeLayout) mRootView.findViewById(R.id.powersaving_settings_layout);
		mSettingText = (TextView) mRootView.findViewById(R.id.powersaving_settings_text_up);
		mSettingText.setTextColor(getResources().getColor(R.color.grayOut));
		mSettingDemandMode = (TextView) mRootView.findViewById(R.id.powersaving_settings_text_bottom);
		mExplanation = (TextView) mRootView.findViewById(R.id.powersaving_common_info_text);
		mExplanation.setText(getString(R.string.demand_explanation));
		mWarningIcon = (ImageView) mRootView.findViewById(R.id.powersaving_settings_warning_icon);
		mScrollViewUnitList = (ScrollView) mRootView.findViewById(R.id.powersaving_list);
		mScrollViewNonUnits = (ScrollView) mRootView.findViewById(R.id.non_units);
		// Inflated on its own and shown alone in the list ScrollView when no units were collected.
		mInfoText = (TextView) inflater.inflate(R.layout.power_saving_textview, container, false);
		// Container for the unit rows, built in code; addUnitLayoutToScrollView fills it and
		// places it inside the list ScrollView.
		mUnitListLayout = new LinearLayout(mActivity);
		mUnitListLayout.setOrientation(LinearLayout.VERTICAL);
		mIsCreate = true;
		mAllName = (TextView) mRootView.findViewById(R.id.powersaving_targetunits_title);

		if(mActivity.getDKNetManager().isLogin())
			mLogin  = mActivity.getDKNetManager().getLoginInfo();

		// The map outlives the view, so a recreated view first shows the rows kept from the
		// previous search while the new search runs.
		if(mSortMap.size() != 0) {
			addUnitLayoutToScrollView();
		}

		mCommunication = new PowerSavingCommunication(this);
		mActivity.showProgressBar(true);

		// Empties the map before searching, so the results from this search are not mixed with
		// earlier ones.
		ClearData();
		Log.d("#onSearchStarted","true");
		// Results arrive in onSearchFinished because this fragment is passed as the listener.
		mActivity.getDKNetManager().getDeviceManager().search(this, mLogin);
		mActivity.setActionBarSettings(getString(R.string.demand_title), 1);

		// Enables onCreateOptionsMenu, which adds the reload button.
		setHasOptionsMenu(true);
		return mRootView;
	}

	public boolean isCreate() {
		return mIsCreate;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs only for user toggles, because onCreateUnitLayoutFinished detaches this listener
        // while it sets the state. The same "1" or "0" goes to every collected unit, sent by the
        // timer control after a one-second delay. The switch and settings row stay disabled until
        // onCreateUnitLayoutFinished enables them again.
        mCommunication.ClearData();
        mSwitchChange = true;
		// Snapshot of the current units, taken now because the map may be cleared before the
		// delayed send runs.
		ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());
		String isDemandStart = isChecked ? "1" : "0";
		mSwitch.setEnabled(false);
    	mSettingLayout.setOnTouchListener(null);
    	mSettingLayout.setOnClickListener(null);
		mSettingText.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
		mTimerControl.scheduleSetDemandInfoInOneSecond(list, isDemandStart);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives the settings row a pressed highlight: set on down, cleared when the finger slides
		// outside the row and on up or cancel.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("#Touch", "DOWN");
			v.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.d("#Touch", "MOVE");
			if(!CommonFunction.isInsideOfView(event, v)) {
				v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			Log.d("#Touch", "UP");
			v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
		}

		// Returning false leaves the event unconsumed, so the row's click listener still fires.
		return false;
	}

	/**
	 * Nodes are taken only from the final result in onSearchFinished, so per-device events are
	 * ignored here.
	 */
	@Override
	public void onAddDevice(ISearchResult result) {

	}

	@Override
	public void onSearchFinished(final ISearchResult result) {
		// Resets the communication object's request counter before the new round of basic-info
		// requests.
		mCommunication.mSentReqNodeCntForSearch = 0;
		mSwitchChange = false;
		mResultNodeSize =  result.getNodes().size();
		Log.d("#onSearchFinished",String.valueOf(mResultNodeSize));

		// View changes and requests are posted to MainActivity's handler instead of running inside
		// this callback.
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mResultNodeSize == 0) {
					mActivity.showProgressBar(false);
					mMainLayout.setVisibility(View.GONE);
					mScrollViewNonUnits.setVisibility(View.VISIBLE);
					// With no nodes, the progress bar is hidden here and the shared no-units
					// layout replaces the main layout.
					mScrollViewNonUnits.addView(mUnitNone.getLayout());
				}
				else {
					for(DKNode node : result.getNodes()) {
						// One basic-info request per node, issued through the communication object
						// created in onCreateView.
						mCommunication.getBasicInfo(node);
					}
				}

			}
		});
	}

	/**
	 * Refreshes the header controls from mSortMap. Zero units grey out and disable the settings
	 * row and hide the switch. One unit supplies its status and mode. With several units, the
	 * switch is on if any unit is on, and a warning appears when their settings differ. getString
	 * and getResources throw IllegalStateException once the fragment is detached, and the catch
	 * absorbs that.
	 */
	void onCreateUnitLayoutFinished() {
		try {
			// Detached first, so the setChecked calls below do not reach onCheckedChanged and send
			// a request.
			mSwitch.setOnCheckedChangeListener(null);
			if(mSortMap.size() == 0) {
				mRootView.removeView(mUnitNone.getLayout());
				mMainLayout.setVisibility(View.VISIBLE);
				mScrollViewNonUnits.setVisibility(View.GONE);
				mUnitListLayout.removeAllViews();
				mScrollViewUnitList.removeAllViews();
				mPowerSavingTitleTV.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
				mSettingText.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
				mSettingDemandMode.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
				mSettingLayout.setOnTouchListener(null);
				mSettingLayout.setOnClickListener(null);
				mSwitch.setVisibility(View.GONE);
				mSettingDemandMode.setText(mActivity.getString(R.string.demand_units_none));
				mExplanation.setText(getString(R.string.demand_explanation));
				mWarningIcon.setVisibility(View.GONE);

				mScrollViewUnitList.removeAllViews();
				mScrollViewUnitList.addView(mInfoText);
			}
			else if(mSortMap.size() == 1) {
				mSwitch.setVisibility(View.VISIBLE);
				ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());
				PowerSavingCreateUnitLayout createUnitLayout = list.get(0);
				// Status "1" is the value onCheckedChanged sends for on; any other value leaves
				// the switch off.
				if(createUnitLayout.getDemandStatus().equals("1")) {
					mSwitch.setChecked(true);
				}
				else {
					mSwitch.setChecked(false);
				}
				String demand = createUnitLayout.getDemand();
				// The mode text is matched against the three known mode strings, and anything else
				// is shown as manual.
				if (demand.equals(getString(R.string.demand_auto))) {
					mSettingDemandMode.setText(getString(R.string.demand_auto));
					mExplanation.setText(getString(R.string.demand_explanation));
				} else if (demand.equals(getString(R.string.demand_manual))) {
					mSettingDemandMode.setText(getString(R.string.demand_manual));
					mExplanation.setText(getString(R.string.demand_explanation));
				} else if (demand.equals(getString(R.string.demand_schedule_setting))) {
					mSettingDemandMode.setText(getString(R.string.demand_schedule_setting));
					mExplanation.setText(getString(R.string.demand_explanation));
				} else {
					mSettingDemandMode.setText(getString(R.string.demand_manual));
					mExplanation.setText(getString(R.string.demand_explanation));
				}
				mWarningIcon.setVisibility(View.GONE);

				// With a single unit, tapping the settings row opens the edit screen for that
				// unit.
				moveToEditSettingsFragment();

				mPowerSavingTitleTV.setTextColor(mActivity.getResources().getColor(R.color.textColor));
				mSettingText.setTextColor(mActivity.getResources().getColor(R.color.textColor));
				mSettingDemandMode.setTextColor(mActivity.getResources().getColor(R.color.subTitleColor));
				mSwitch.setEnabled(true);
		    	mSettingLayout.setOnTouchListener(this);
			}
			else {

				// With several units, the switch is on if any unit reports "1".
				checkSwitchStatus();

				// Units that disagree send the tap to the base-unit chooser instead of the edit
				// screen; the isAdded guard keeps getString from running while the fragment is
				// detached.
				if(isConflicted()) {
					if(isAdded()) {
						mSettingDemandMode.setText(getString(R.string.demand_conflicted));
						mExplanation.setText(getString(R.string.demand_explanation));
						mWarningIcon.setVisibility(View.VISIBLE);
					}

					moveToSettingBaseUnitFragment();
				}
				else {
					// No conflict, so the first unit's mode stands for all of them.
					ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());
					PowerSavingCreateUnitLayout createUnitLayout = list.get(0);
					String demand = createUnitLayout.getDemand();

					if (demand.equals(getString(R.string.demand_auto))) {
						mSettingDemandMode.setText(getString(R.string.demand_auto));
						mExplanation.setText(getString(R.string.demand_explanation));
					} else if (demand.equals(getString(R.string.demand_manual))) {
						mSettingDemandMode.setText(getString(R.string.demand_manual));
						mExplanation.setText(getString(R.string.demand_explanation));
					} else if (demand.equals(getString(R.string.demand_schedule_setting))) {
						mSettingDemandMode.setText(getString(R.string.demand_schedule_setting));
						mExplanation.setText(getString(R.string.demand_explanation));
					} else {
						mSettingDemandMode.setText(getString(R.string.demand_manual));
						mExplanation.setText(getString(R.string.demand_explanation));
					}
					mWarningIcon.setVisibility(View.GONE);

					moveToEditSettingsFragment();
				}

				mPowerSavingTitleTV.setTextColor(mActivity.getResources().getColor(R.color.textColor));
				mSettingText.setTextColor(mActivity.getResources().getColor(R.color.textColor));
				mSettingDemandMode.setTextColor(mActivity.getResources().getColor(R.color.subTitleColor));
		    	mSettingLayout.setOnTouchListener(this);
			}

			// Re-attached only after every programmatic setChecked above has run.
			mSwitch.setEnabled(true);
			mSwitch.setOnCheckedChangeListener(this);
			mActivity.showProgressBar(false);
			// Periodic refresh restarts only while the timer control's refresh flag is set;
			// onDestroyView clears that flag.
			if(mTimerControl.mIsRefresh == true) {
				Log.d("#PowerSaving mIsRefresh", "start");
				mTimerControl.startTimer();
			}
			else {
				Log.d("#PowerSaving mIsRefresh", "false");
			}
		}catch (IllegalStateException e) {

		}
	}


	/**
	 * Leaves the switch checked if any unit reports "1". For statuses 0, 1, 0 the first pass sets
	 * it off and the second sets it on and breaks, so it ends checked; with every status 0 it ends
	 * unchecked.
	 */
	private void checkSwitchStatus() {
		mSwitch.setVisibility(View.VISIBLE);
		ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());

		for(int i=0;i<mSortMap.size();i++) {
			PowerSavingCreateUnitLayout createUnitLayout = list.get(i);
			if(createUnitLayout.getDemandStatus().equals("1")) {
				mSwitch.setChecked(true);
				break;
			}
			else {
				mSwitch.setChecked(false);
			}
		}
	}

	/**
	 * Compares every other unit with the first of mSortMap.values(). In auto or manual mode, a
	 * unit conflicts if its mode or max-power string differs. In schedule mode, a unit conflicts
	 * if its mode or weekly schedule differs, as judged by isMapEquals. A first unit in any other
	 * mode reports no conflict. Example: two auto units with different max-power levels return
	 * true at i=1.
	 */
	private boolean isConflicted() {
		ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());
		PowerSavingCreateUnitLayout toUnit = list.get(0);
		String demand = toUnit.getDemand();
		String maxPowerCode = toUnit.getMaxPowerLevel();
		HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> scheduleTimerMap = toUnit.getScheduleTimerInfo().getTimerMap();

		if( demand.equals(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(DKNetDemandModeType.Auto)) || demand.equals(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(DKNetDemandModeType.Manual)) ) {
			for(int i=1;i<mSortMap.size();i++) {
				PowerSavingCreateUnitLayout temp = list.get(i);
				String tempDemand = temp.getDemand();
				String tempMaxPower = temp.getMaxPowerLevel();
				if(tempDemand.equals(demand) && tempMaxPower.equals(maxPowerCode)) {

				}
				else {
					return true;
				}
			}
		}
		if( demand.equals(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(DKNetDemandModeType.Schedule))) {
			for(int i=1;i<mSortMap.size();i++) {
				PowerSavingCreateUnitLayout temp = list.get(i);
				String tempDemand = temp.getDemand();
				HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> tempTimerMapInfo = temp.getScheduleTimerInfo().getTimerMap();
				if(tempDemand.equals(demand) && isMapEquals(scheduleTimerMap,tempTimerMapInfo)) {

				}
				else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Equal when every day in B has a matching per-hour map in A and A has no day that B lacks. A
	 * day present only in B gives a null aSub, which isSubMapEquals turns into false. A null map
	 * argument throws here and is caught as false.
	 */
	private boolean isMapEquals(HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> mapA, HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> mapB) {
		try {
			for (Map.Entry<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> bEntry : mapB.entrySet()) {
				DKNetDayOfWeekType dayCode = bEntry.getKey();
				TreeMap<Integer, DKNetDemandScheduleInfo> aSub = mapA.get(dayCode);
				TreeMap<Integer, DKNetDemandScheduleInfo> bSub = mapB.get(dayCode);

				if (isSubMapEquals(aSub,bSub)) {

				}
				else {
					return false;
				}
			}
			for (DKNetDayOfWeekType aKey : mapA.keySet()) {
				if (mapB.containsKey(aKey)) {

				} else {
					return false;
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Hour entries match when their max power, compared after string conversion, and their enabled
	 * flag agree; the second loop rejects hours present only in A. Example: A={9:on} and B={9:on,
	 * 10:off} fail at hour 10, because A has no entry there, and the null access throws and is
	 * caught as false.
	 */
	private boolean isSubMapEquals(TreeMap<Integer, DKNetDemandScheduleInfo> subMapA, TreeMap<Integer, DKNetDemandScheduleInfo> subMapB) {
		try {
			for (Map.Entry<Integer, DKNetDemandScheduleInfo> bSubEntry : subMapB.entrySet()) {
				int hourCode = bSubEntry.getKey();
				DKNetDemandScheduleInfo aTimeInfo = subMapA.get(hourCode);
				DKNetDemandScheduleInfo bTimeInfo = subMapB.get(hourCode);

				String aMaxPower = PowerSavingCommonFunction.convertMaxPowerToString(aTimeInfo.getMaxPower());
				String bMaxPower = PowerSavingCommonFunction.convertMaxPowerToString(bTimeInfo.getMaxPower());

				boolean aEnable = aTimeInfo.getEnabled();
				boolean bEnable = bTimeInfo.getEnabled();

				if (aMaxPower.equals(bMaxPower) && aEnable == bEnable) {

				} else {
					return false;
				}
			}
			for (int aKey : subMapA.keySet()) {
				if (subMapB.containsKey(aKey)) {

				} else {
					return false;
				}
			}
		} catch (NullPointerException e) {
			return false;
		}
		return true;
	}

	/**
	 * Captures the first unit when the listener is set, so a later tap opens that unit even if the
	 * map has been refilled since.
	 */
	private void moveToEditSettingsFragment() {
		ArrayList<PowerSavingCreateUnitLayout> list = new ArrayList<PowerSavingCreateUnitLayout>(mSortMap.values());
		final PowerSavingCreateUnitLayout createUnitLayout = list.get(0);
		mSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerSavingEditSettingsFragment  editSettingsFragment = new PowerSavingEditSettingsFragment();
				editSettingsFragment.setInfo(PowerSavingMainFragment.this, createUnitLayout);
				mActivity.moveFragment(editSettingsFragment);
			}
		});
	}

	/**
	 * The base-unit screen receives this fragment itself rather than any single unit.
	 */
	private void moveToSettingBaseUnitFragment() {
		mSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerSavingSettingBaseUnitFragment settingBaseUnitFragment = new PowerSavingSettingBaseUnitFragment();
				settingBaseUnitFragment.setInfo(PowerSavingMainFragment.this);
				mActivity.moveFragment(settingBaseUnitFragment);
			}
		});
	}

	/**
	 * Rebuilds the unit list. Both containers are emptied first, because a ScrollView holds only
	 * one child and the list layout is added again on each call.
	 */
	void addUnitLayoutToScrollView() {

		mRootView.removeView(mUnitNone.getLayout());
		mMainLayout.setVisibility(View.VISIBLE);
		mScrollViewNonUnits.setVisibility(View.GONE);
		mUnitListLayout.removeAllViews();
		mScrollViewUnitList.removeAllViews();
		mAllName.setTextColor(mActivity.getResources().getColor(R.color.grayOut));

		ArrayList<Map.Entry<String, PowerSavingCreateUnitLayout>> entries = new ArrayList<Map.Entry<String, PowerSavingCreateUnitLayout>>(mSortMap.entrySet());
		// Sorted by the display name from CommonFunction.getUnitName, since the map itself has no
		// stable order.
		Collections.sort(entries, new Comparator<Map.Entry<String,PowerSavingCreateUnitLayout>>() {

			@Override
			public int compare(Map.Entry<String, PowerSavingCreateUnitLayout> object1, Map.Entry<String, PowerSavingCreateUnitLayout> object2) {
				PowerSavingCreateUnitLayout UnitLayout1 = object1.getValue();
				DKNode node1 = UnitLayout1.getNode();
				String nodeName1 = CommonFunction.getUnitName(node1);

				PowerSavingCreateUnitLayout UnitLayout2 = object2.getValue();
				DKNode node2 = UnitLayout2.getNode();
				String nodeName2 = CommonFunction.getUnitName(node2);

				return nodeName1.compareTo(nodeName2);
			}
		});

		for(Map.Entry<String,PowerSavingCreateUnitLayout> entry : entries) {
			Log.d("#updateList 1", entry.getKey());
			Log.d("#updateList 2", String.valueOf(entry.getValue()));
			Log.d("#updateList 3", String.valueOf(entry.getValue().getLayout()));
			PowerSavingCreateUnitLayout temp = entry.getValue();
			// Each row hides its max-power view; the status icon is visible for "1", and INVISIBLE
			// rather than GONE keeps its space.
			temp.setMaxPowerViewVisible(View.GONE);
			if(temp.getDemandStatus().equals("1")) {
				temp.setDemandStatusIconVisible(View.VISIBLE);
			}
			else {
				temp.setDemandStatusIconVisible(View.INVISIBLE);
			}
			FrameLayout frameLayout = temp.getLayout();
			// A view can have only one parent, and rows kept from an earlier build may still be
			// attached, so each row is detached before it is added.
			ViewGroup parent = (ViewGroup)frameLayout.getParent();
			if(parent != null) {
				parent.removeView(frameLayout);
			}
			mUnitListLayout.addView(frameLayout);
		}
		// The target-units header stays greyed out unless at least one unit was added.
		if(mSortMap.size() > 0) {
			mAllName.setTextColor(mActivity.getResources().getColor(R.color.consumption_common_maintext));
		}
		mScrollViewUnitList.addView(mUnitListLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered once per view: onDestroyView unregisters the receiver and nulls it, so the
		// first onResume after a new view registers it again.
		if(mBackGroundReceive == null) {
			mBackGroundReceive = BackGroundReceive.getSharedInstance(4);
			mIFilter = new IntentFilter();
			mIFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			mIFilter.addAction(Intent.ACTION_SCREEN_OFF);
			mActivity.registerReceiver(mBackGroundReceive, mIFilter);
		}

		// Returning from background: refresh the unit list
		if(this.mIsBackGround) {
			// The search runs one second later, and the flag is cleared so later resumes do not
			// repeat it.
			mTimerControl.scheduleSearchInOneSecond();
			this.mIsBackGround = false;
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// Order matters inside this try: if any step throws, every later step,
			// super.onDestroyView included, is skipped, and the exception is only printed.
			mActivity.unregisterReceiver(mBackGroundReceive);
			mBackGroundReceive = null;
			super.onDestroyView();
			mLogin = null;
			mIsCreate = false;
			mActivity.showProgressBar(false);
			// Stops the refresh timer and clears its flag, so a recreated view does not restart it
			// from onCreateUnitLayoutFinished until the flag is set again.
			mTimerControl.stopTimer();
			mTimerControl.mIsRefresh = false;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Adds a reload action whose custom ImageButton handles its own pressed image and click.
		inflater.inflate(R.menu.menu_powersaving_reload, menu);
		final ImageButton rldButton = (ImageButton) menu.findItem(R.id.reload).getActionView();
		rldButton.setImageResource(R.drawable.icon_reload);
		rldButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		rldButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps in the held image while pressed; returning false lets the click listener
				// still run.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					rldButton.setImageResource(R.drawable.icon_reload_hld);
				else if (event.getAction() == MotionEvent.ACTION_UP)
					rldButton.setImageResource(R.drawable.icon_reload);
				return false;
			}
		});

		rldButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps during a running search are ignored, so two searches never overlap from
				// this button.
				if(mActivity.getDKNetManager().getDeviceManager().isSearching())
					return;

				// Disables the controls the same way a switch toggle does, before the delayed
				// search starts.
				mSwitch.setEnabled(false);
		    	mSettingLayout.setOnTouchListener(null);
		    	mSettingLayout.setOnClickListener(null);
				mSettingText.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
				Log.d("#onSearchRefresh", "start");
				mTimerControl.scheduleSearchInOneSecond();
			}
		});
	}

	/**
	 * Empties the collected units and the node count; runs before each search from onCreateView
	 * and through clearList.
	 */
	void ClearData() {
		mSortMap.clear();
		mResultNodeSize = 0;
	}

	public void setIsBackGround(boolean isBackGround){
		mIsBackGround = isBackGround;
	}

	public boolean isBackGround(){
		return mIsBackGround;
	}

	public void clearList(){
		ClearData();
	}
}
