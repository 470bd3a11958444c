/*
 * Edit screen for one unit's power-saving settings. The upper radio group picks the demand mode,
 * the lower group picks the max power level, and a weekday timer layout appears in schedule mode.
 * setInfo must run before onCreateView, because onCreateView checks the radio buttons from the
 * mode name and max power level that setInfo copies from the chosen unit row. Radio changes update
 * the cached mode name, mode code and max power and switch which views are visible. Saving writes
 * those values into the unit row, merges its request with the schedule timer request, sends the
 * result for every unit in the copied map, then pops the back stack.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.data.Constant;

/**
 * Power Saving edit settings screen.
 * Combines the demand mode radio buttons, the max power radio buttons
 * and the schedule timer layout.
 */

public class PowerSavingEditSettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Values sent as "mode" and "max_pow": the L, M and H buttons map to "40", "50" and "70", and
     * Auto always sends "85".
     */
    private static final String DEMAND_MODE_MANUAL_CODE = "0";
    private static final String DEMAND_MODE_SCHEDULE_CODE = "1";
    private static final String DEMAND_MODE_AUTO_CODE = "2";
    private static final String DEMAND_MAXPOWER_L_CODE = "40";
    private static final String DEMAND_MAXPOWER_M_CODE = "50";
    private static final String DEMAND_MAXPOWER_H_CODE = "70";
    private static final String DEMAND_MAXPOWER_AUTO_CODE = "85";

    protected MainActivity mActivity;
    PowerSavingMainFragment mMainFragment;
    private PowerSavingAddTimerDataFragment mAddTimerDataFragment = new PowerSavingAddTimerDataFragment();
    private RadioGroup mRadioGroupUp;
    private RadioGroup mRadioGroupBottom;
    private TextView mSubtitle;
    private TextView mExplanationTV;
    protected FrameLayout mRootView;
    protected LinearLayout mEditSettingMainLayout;
    protected LinearLayout mScheduleTimerLayout;
    private LinearLayout mSubtitleBottomLayout;
    private LinearLayout mExplanationLayout;
    private PowerSavingCommunication mCommunication;
    protected Resources mRes;
    protected LayoutInflater mInflater;
    private HashMap<String, PowerSavingCreateUnitLayout> mSortMap;
    private DKNode mNode;
    /**
     * Set true once Auto or Schedule is selected, so a later switch to Manual resets max power to
     * H. It starts false, so a unit opened in Manual keeps its stored level.
     */
    private Boolean mManualDefaultMaxPower = false;
    private String mDemandModeName;
    private String mDemandModeCode;
    private String mMaxPowerLevel;
    private String mMaxPower;
    PowerSavingScheduleTimerInfo mScheduleTimerInfo;
    /**
     * Calendar day constant for the first weekday of the default locale.
     */
    int mStartWeek;

    /**
     * Function to get data from other fragment/class
     * @param mainFragment
     * @param unitControlViewLayout
     */
    public void setInfo(PowerSavingMainFragment mainFragment,
                        PowerSavingCreateUnitLayout unitControlViewLayout){
        this.mMainFragment = mainFragment;
        this.mActivity = mMainFragment.mActivity;
        // Shallow copy: the map is new, but the row objects are the main fragment's own, so the
        // setters in createReqMap change those rows.
        mSortMap = new HashMap<>(mMainFragment.mSortMap);
        this.mCommunication = mMainFragment.mCommunication;
        this.mNode = unitControlViewLayout.getNode();
        mScheduleTimerInfo = unitControlViewLayout.getScheduleTimerInfo();
        mDemandModeName = unitControlViewLayout.getDemand();
        // The stored max power string is parsed here, so a null or non-numeric value throws
        // NumberFormatException out of setInfo.
        mMaxPowerLevel = PowerSavingCommonFunction.convertMaxPowerToString(
                Integer.parseInt(unitControlViewLayout.getMaxPower()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.mInflater = inflater;
        // Replaces the activity copied in setInfo with the one this fragment is attached to.
        mActivity = (MainActivity)this.getActivity();
        mRes = mActivity.getResources();
        mRootView = (FrameLayout)inflater.inflate(R.layout.power_saving_edit_settings_layout,container, false);
        mEditSettingMainLayout = (LinearLayout) mRootView.findViewById(R.id.edit_setting_main_layout);

        // Subtitle and explanation views.
        mSubtitleBottomLayout = (LinearLayout) mRootView.findViewById(R.id.subtitle_bottom_layer);
        mExplanationLayout = (LinearLayout) mRootView.findViewById(R.id.power_saving_explanation_layout);
        mExplanationTV = (TextView) mRootView.findViewById(R.id.power_saving_explanation);

        // set start week
        Calendar now = Calendar.getInstance(Locale.getDefault());
        // Example: a locale whose week starts on Monday gets the Monday-first timer layout. Sunday
        // and any other start day, such as Saturday, get the Sunday-first layout.
        mStartWeek = now.getFirstDayOfWeek();
        switch (mStartWeek) {
            case Calendar.SUNDAY: {
                mScheduleTimerLayout = (LinearLayout) mInflater.inflate(R.layout.power_saving_timer_main_layout_sun_first,null);
                break;
            }
            case Calendar.MONDAY: {
                mScheduleTimerLayout = (LinearLayout) mInflater.inflate(R.layout.power_saving_timer_main_layout_mon_first,null);
                break;
            }
            default: {
                mScheduleTimerLayout = (LinearLayout) mInflater.inflate(R.layout.power_saving_timer_main_layout_sun_first,null);
                break;
            }
        }

        mEditSettingMainLayout.addView(mScheduleTimerLayout);

        mRadioGroupUp = (RadioGroup) mRootView.findViewById(R.id.radioGroupUp);
        mRadioGroupBottom = (RadioGroup) mRootView.findViewById(R.id.radioGroupBottom);

        // Registered before setRadioButton, so its check() calls already reach onCheckedChanged
        // whenever they change the selection.
        mRadioGroupUp.setOnCheckedChangeListener(this);
        mRadioGroupBottom.setOnCheckedChangeListener(this);

        mSubtitle = (TextView) mRootView.findViewById(R.id.subtitle_bottom);

        // set initial info
        mAddTimerDataFragment.setInitialInfo(PowerSavingEditSettingsFragment.this);
        mAddTimerDataFragment.createTimerLayout();

        // Highlight current settings on screen
        setRadioButton();

        // Set ActionBar
        mActivity.setActionBarSettings(getString(R.string.demand_setting_title), 3);
        this.setHasOptionsMenu(true);

        return mRootView;
    }

    /**
     * Matches the cached mode name and level against display strings to pick buttons. It then
     * calls both handlers with the checked ids, so fields and views are set even when check()
     * changed nothing. An unmatched value leaves the group unchecked, and -1 matches no case. Up
     * runs first, so the bottom handler sees the new mode name and forces "85" for Auto.
     */
    private void setRadioButton() {
        Log.e("#PowerSaving getString", "Auto: " + mActivity.getString(R.string.demand_auto));
        Log.e("#PowerSaving getString", "Schedule: " + mActivity.getString(R.string.demand_schedule_setting));
        Log.e("#PowerSaving getString", "Manual: " + mActivity.getString(R.string.demand_manual));
        if (mDemandModeName.equals(mActivity.getString(R.string.demand_auto))) {
            mRadioGroupUp.check(R.id.radioButton_auto);
        } else if (mDemandModeName.equals(mActivity.getString(R.string.demand_manual))) {
            mRadioGroupUp.check(R.id.radioButton_manual);
        } else if (mDemandModeName.equals(mActivity.getString(R.string.demand_schedule_setting))){
            mRadioGroupUp.check(R.id.radioButton_schedule);
        } else {
            Log.e("#ERROR PowerSaving","Unknown demand mode: " + mDemandModeName);
        }

        if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_l))) {
            mRadioGroupBottom.check(R.id.radioButton_L);
        } else if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_m))) {
            mRadioGroupBottom.check(R.id.radioButton_M);
        } else if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_h))) {
            mRadioGroupBottom.check(R.id.radioButton_H);
        } else {
            Log.e("#ERROR PowerSaving","Unknown max power: " + mMaxPowerLevel);
        }

        setRadioButtonUp(mRadioGroupUp.getCheckedRadioButtonId());
        setRadioButtonBottom(mRadioGroupBottom.getCheckedRadioButtonId());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        MenuItem save = menu.findItem(R.id.save);

        final ImageButton saveButton = (ImageButton) save.getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        // The transparent background leaves only the icon visible.
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // Change Save button image on touch event.
        saveButton.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP ){
                    saveButton.setImageResource(R.drawable.icon_save);
                }
                // Returning false lets the touch go on to the click listener, so the image swap
                // does not block saving.
                return false;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A NullPointerException while saving is printed, and the screen still closes in
                // finally.
                try {
                    createReqMap();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } finally {
                    // With flags 0 rather than inclusive, every entry above the first back stack
                    // entry is popped, and that entry stays.
                    PowerSavingEditSettingsFragment.this.getFragmentManager().popBackStack(PowerSavingEditSettingsFragment.this.getFragmentManager().getBackStackEntryAt(0).getId(),
                            0);
                }
            }
        });
    }

    /**
     * Writes the selected name, code and max power into mNode's row and builds its request. The
     * schedule timer request is added second, so its keys overwrite equal keys from the mode
     * request. The same merged map is then sent for every node in the copied map, not only mNode.
     * A NumberFormatException for one node is printed, and the loop goes on. A missing row for
     * mNode throws NullPointerException, which onClick catches.
     */
    void createReqMap() {
        // Runs once before any setDemandInfo call of this save.
        mCommunication.ClearData();
        HashMap<String, String> reqMapTotal = new HashMap<>();
        ArrayList<PowerSavingCreateUnitLayout> unitList = new ArrayList<>(mSortMap.values());
        PowerSavingCreateUnitLayout powerSavingCreateUnitLayout = mSortMap.get(mNode.getUniqueKey());
        powerSavingCreateUnitLayout.setDemandModeName(mDemandModeName);// set mode name
        powerSavingCreateUnitLayout.setDemandModeCode(mDemandModeCode);// set mode code
        powerSavingCreateUnitLayout.setMaxPower(mMaxPower);// set max power
        // getReqMap may replace a stored "100" with a mode default and write it back into the row.
        HashMap<String, String> reqMap = powerSavingCreateUnitLayout.getReqMap();
        HashMap<String, String> scheduleMap = powerSavingCreateUnitLayout.getScheduleTimerInfo().getRequestMap();
        reqMapTotal.putAll(reqMap);// mode and max power data
        reqMapTotal.putAll(scheduleMap);// timer data
        for (int index =0; index < mSortMap.size(); index++) {
            DKNode node = unitList.get(index).getNode();
            try {
                mCommunication.setDemandInfo(node, reqMapTotal);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both groups share this listener, and the group id picks the handler.
        switch(group.getId()) {
            case (R.id.radioGroupBottom):
                setRadioButtonBottom(checkedId);
                break;
            case (R.id.radioGroupUp):
                setRadioButtonUp(checkedId);
                break;
            default:
                break;
        }
    }

    /**
     * Example: a unit opened in Auto sets the flag true. Tapping Manual then sets the Manual name
     * before checking H, so the H listener stores "70" instead of forcing "85". Schedule keeps
     * whatever code the lower group last set.
     */
    private void setRadioButtonUp(int checkedId) {
        switch(checkedId) {
            case R.id.radioButton_auto:
                mManualDefaultMaxPower = true;
                mDemandModeName = mActivity.getString(R.string.demand_auto);
                mDemandModeCode = DEMAND_MODE_AUTO_CODE;
                mMaxPower = DEMAND_MAXPOWER_AUTO_CODE;// max power will set to 85% for auto mode
                // update views for the selected mode
                setViewForAuto();
                break;

            case R.id.radioButton_manual:
                mSubtitle.setText(getString(R.string.demand_max_power));
                mDemandModeName = mActivity.getString(R.string.demand_manual);
                mDemandModeCode = DEMAND_MODE_MANUAL_CODE;
                if (mManualDefaultMaxPower) { // switched to manual from another mode
                    mMaxPower = DEMAND_MAXPOWER_H_CODE;// reset max power to H (70%)
                    mRadioGroupBottom.check(R.id.radioButton_H);
                }
                // update views for the selected mode
                setViewForManual();
                break;

            case R.id.radioButton_schedule:
                mManualDefaultMaxPower = true;
                mSubtitle.setText(getString(R.string.demand_schedule_setting));
                mDemandModeName = mActivity.getString(R.string.demand_schedule_setting);
                mDemandModeCode = DEMAND_MODE_SCHEDULE_CODE;
                // update views for the selected mode
                setViewForSchedule();
                break;
        }
    }

    /**
     * An id outside L, M and H keeps the previous code. Auto then overrides any choice with "85",
     * so Auto never sends an L, M or H code.
     */
    private void setRadioButtonBottom(int checkedId) {
        switch (checkedId) {
            case R.id.radioButton_L:
                mMaxPower = DEMAND_MAXPOWER_L_CODE;
                break;
            case R.id.radioButton_M:
                mMaxPower = DEMAND_MAXPOWER_M_CODE;
                break;
            case R.id.radioButton_H:
                mMaxPower = DEMAND_MAXPOWER_H_CODE;
                break;
            default:
                break;
        }
        if (mDemandModeName.equals(mActivity.getString(R.string.demand_auto))) {
            mMaxPower = DEMAND_MAXPOWER_AUTO_CODE;
        }
    }

    /**
     * Visibility settings for each demand mode.
     */

    private void setViewForAuto() {
        mSubtitleBottomLayout.setVisibility(View.GONE);
        mExplanationLayout.setVisibility(View.VISIBLE);
        mExplanationTV.setText(R.string.demand_explanation_auto);
        mScheduleTimerLayout.setVisibility(View.GONE);
        // List entries are resolved to view ids at runtime in the app's package; Auto and Schedule
        // hide these views, and Manual shows them.
        for (String visibleId:Constant.POWER_SAVING_SETTING_VIEW_LIST) {
            int visibleIcon = mRes.getIdentifier(visibleId,"id",mActivity.getPackageName());
            mRootView.findViewById(visibleIcon).setVisibility(View.GONE);
        }
        mRadioGroupBottom.setVisibility(View.GONE);
    }

    /**
     * Manual shows the subtitle, the lower group and the listed views, and hides the timer layout.
     */
    private void setViewForManual() {
        mSubtitleBottomLayout.setVisibility(View.VISIBLE);
        mExplanationLayout.setVisibility(View.VISIBLE);
        mExplanationTV.setText(R.string.demand_explanation_manual);
        mScheduleTimerLayout.setVisibility(View.GONE);
        for (String visibleId:Constant.POWER_SAVING_SETTING_VIEW_LIST) {
            int visibleIcon = mRes.getIdentifier(visibleId,"id",mActivity.getPackageName());
            mRootView.findViewById(visibleIcon).setVisibility(View.VISIBLE);
        }
        mRadioGroupBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Schedule shows the timer layout, hides the lower group and the listed views, and calls
     * setTabColor each time it is chosen.
     */
    private void setViewForSchedule() {
        mSubtitleBottomLayout.setVisibility(View.VISIBLE);
        mExplanationLayout.setVisibility(View.VISIBLE);
        mExplanationTV.setText(R.string.demand_explanation_schedule);
        mScheduleTimerLayout.setVisibility(View.VISIBLE);
        for (String visibleId:Constant.POWER_SAVING_SETTING_VIEW_LIST) {
            int visibleIcon = mRes.getIdentifier(visibleId,"id",mActivity.getPackageName());
            mRootView.findViewById(visibleIcon).setVisibility(View.GONE);
        }
        mRadioGroupBottom.setVisibility(View.GONE);
        mAddTimerDataFragment.setTabColor();
    }
}
