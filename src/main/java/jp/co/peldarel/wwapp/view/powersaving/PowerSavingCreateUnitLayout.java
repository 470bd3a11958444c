/*
 * Builds one unit's row for the power-saving list and keeps the demand values read from the node's
 * first device. The constructor calls createAdapter. createAdapter reads basic info and demand
 * settings through the activity's data manager, fills the icon, name, mode and max power views,
 * and caches the mode code, mode name, max power and enabled flag in fields. Other classes later
 * overwrite those cached values through the setters, and getReqMap turns them into the request map
 * for the unit.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandModeType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;

/**
 * Class data for Power Saving mode in Units view.
 * Contains adapter of each unit, information in basic info and demand info and node.
 */

class PowerSavingCreateUnitLayout {
    /**
     * Codes are strings because they are compared with, and stored into, the string maps;
     * getReqMap uses the Auto and H codes in place of the manual default code.
     */
    private static final String DEMAND_MAXPOWER_AUTO_CODE = "85";
    private static final String DEMAND_MAXPOWER_MANUAL_DEFAULT_CODE = "100";
    private static final String DEMAND_MAXPOWER_H_CODE = "70";

    private MainActivity mActivity;
    /**
     * Demand settings and basic info of the device as key/value maps; createAdapter reads "mode",
     * "max_pow", "en_demand" and "icon" from them.
     */
    private HashMap<String, String> mDemandMap;
    private HashMap<String, String> mBasicMap;
    private DKNode mNode;
    private TextView mAdapterName;
    private ImageView mAdapterIcon;
    private ImageView mDemandStatusIcon;
    private TextView mDemandModeTV;
    private TextView mMaxPowerView;
    /**
     * Cached values that getReqMap sends: status is "1" or "0", and max power is the raw "max_pow"
     * string. Each stays null if createAdapter fails before reaching it.
     */
    private String mDemandStatus;
    private String mDemandModeCode;
    private String mDemandModeName;
    private String mMaxPower;
    private String mMaxPowerLevel;
    private PowerSavingScheduleTimerInfo mScheduleTimerInfo;
    private FrameLayout mLayout;
    private FrameLayout mAdapterLayout;
    private UnitIconList mUnitIconList;


    /**
     * mActivity and mUnitIconList must be set before createAdapter, which uses both; createAdapter
     * does not read the schedule info. mLayout is null when createAdapter caught one of its
     * exceptions.
     */
    PowerSavingCreateUnitLayout(MainActivity activity, LayoutInflater inflater, DKNode node,
                                PowerSavingScheduleTimerInfo scheduleTimerInfo){
        this.mActivity = activity;
        mUnitIconList = new UnitIconList();
        this.mNode = node;
        mLayout = createAdapter(inflater,node);
        this.mScheduleTimerInfo = scheduleTimerInfo;
    }
    public DKNode getNode(){
        return mNode;
    }

    String getMaxPower() {
        return mMaxPower;
    }

    void setMaxPower(String maxPower){
        mMaxPower = maxPower;
    }

    String getMaxPowerLevel() {
        return mMaxPowerLevel;
    }

    public String getDemand() {
        Log.d("#Check get DemandMode", mDemandModeName);
        return mDemandModeName;
    }

    void setDemandModeName(String demand) {
        this.mDemandModeName = demand;
        Log.d("#Check set DemandMode", demand);
    }

    void setDemandModeCode(String code){
        this.mDemandModeCode = code;
    }
    String getDemandStatus() {
        return mDemandStatus;
    }

    void setDemandStatus(String demandStatus) {
        mDemandStatus = demandStatus;
    }

    PowerSavingScheduleTimerInfo getScheduleTimerInfo() {
        return mScheduleTimerInfo;
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    /**
     * Needs createAdapter to have reached the name step; before that, mAdapterName is null.
     */
    String getAdapterName() {
        return mAdapterName.getText().toString();
    }

    void setMaxPowerViewVisible(int visibility){ mMaxPowerView.setVisibility(visibility);}

    void setDemandStatusIconVisible(int visibility){ mDemandStatusIcon.setVisibility(visibility);}

    /**
     * Builds one unit row from the node's first device. Basic info gives the icon; demand settings
     * give the mode, max power and enabled flag. Returns null on NullPointerException,
     * IllegalStateException or NumberFormatException, and fields assigned before the failure keep
     * their values.
     */
    private FrameLayout createAdapter(LayoutInflater inflater, final DKNode node) {
        // all units in Power saving mode view
        mAdapterLayout = (FrameLayout)inflater.inflate(R.layout.power_saving_unit_layout,null);
        // The key is used only to label the debug print of the raw demand setting.
        final String nodeKey = node.getUniqueKey();
        System.out.println("#mDemand" + " " + nodeKey + " : " +
                mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0), DataType.DKDemandSetting));

        try {
            // Both maps come from the node's first device only.
            mBasicMap = mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0),
                    DataType.DKBasicInfo).toMap();
            mDemandMap = mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0), DataType.DKDemandSetting).toMap();

            // Unit icon
            mAdapterIcon = (ImageView)mAdapterLayout.findViewById(R.id.unit_icon);
            Log.d("#mAdapterIcon1", String.valueOf(mBasicMap.get("icon")));
            Log.d("#mAdapterIcon2", String.valueOf(mUnitIconList.getUnitIcon(Integer.parseInt(mBasicMap.get("icon")), mNode)));
            // "icon" is parsed as an int, so a missing or non-numeric value throws
            // NumberFormatException and the method returns null.
            mAdapterIcon.setImageResource(mUnitIconList.getUnitIcon(Integer.parseInt(mBasicMap.get("icon")), mNode));

            // Unit name
            mAdapterName = (TextView)mAdapterLayout.findViewById(R.id.unit_name);
            mAdapterName.setText(CommonFunction.getUnitName(node));

            // Demand mode
            mDemandModeTV = (TextView)mAdapterLayout.findViewById(R.id.demand_mode);
            if ((mDemandModeCode = mDemandMap.get("mode")) == null) {// demand mode
                mDemandModeCode = DKNetDemandModeType.Manual.getCode();// set to default:manual mode
            }
            DKNetDemandModeType nowDemandMode;
            // A non-numeric "mode" value also ends the build with a null return.
            nowDemandMode = DKNetDemandModeType.toType(Integer.parseInt(mDemandModeCode));// convert code to mode type
            mDemandModeName = PowerSavingCommonFunction.convertDemandCodeToDemandModeName(nowDemandMode);// convert mode type to string

            mDemandModeTV.setText(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(nowDemandMode));// set demand mode view

            // Max power
            mMaxPowerView = (TextView)mAdapterLayout.findViewById(R.id.demand_max_power);
            mMaxPower = mDemandMap.get("max_pow");// max power code
            // A missing "max_pow" makes parseInt throw NumberFormatException, so the method
            // returns null with mMaxPower left null.
            mMaxPowerLevel = PowerSavingCommonFunction.convertMaxPowerToString(Integer.parseInt(mMaxPower));// convert code to power level
            // The level is matched against the four display strings, and the matching one is
            // shown; any other level falls back to the off text.
            if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_off))){
                mMaxPowerView.setText(mActivity.getString(R.string.demand_max_power_off));
            } else if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_l))) {
                mMaxPowerView.setText(mActivity.getString(R.string.demand_max_power_l));
            } else if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_m))){
                mMaxPowerView.setText(mActivity.getString(R.string.demand_max_power_m));
            } else if (mMaxPowerLevel.equals(mActivity.getString(R.string.demand_max_power_h))){
                mMaxPowerView.setText(mActivity.getString(R.string.demand_max_power_h));
            } else {
                mMaxPowerView.setText(mActivity.getString(R.string.demand_max_power_off));
            }

            // demand icon
            mDemandStatusIcon = (ImageView) mAdapterLayout.findViewById(R.id.demand_icon);
            // Only the exact value "1" counts as enabled, and any other value hides the icon. A
            // missing key throws NullPointerException, which returns null.
            if (mDemandMap.get("en_demand").equals("1")){
                mDemandStatus = "1";
                mDemandStatusIcon.setVisibility(View.VISIBLE);// enable demand icon
            } else{
                mDemandStatus = "0";
                mDemandStatusIcon.setVisibility(View.INVISIBLE);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException ise) {
            return null;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return null;
        }
        return mAdapterLayout;
    }

    /**
     * Precondition: mMaxPower and mDemandModeCode are non-null. When max power equals "100",
     * Manual sends "70" and Auto sends "85", and the field itself is overwritten; any other mode
     * keeps "100". Example: Auto with a stored "100" gives max_pow "85", and later calls also
     * return "85".
     */
    HashMap<String, String> getReqMap() {
        HashMap<String, String> reqMap = new HashMap<>();
        reqMap.put("type", "1");
        reqMap.put("en_demand", mDemandStatus);
        reqMap.put("mode", mDemandModeCode);
        // a manual default max power is replaced with the default value of the current mode
        if (mMaxPower.equals(DEMAND_MAXPOWER_MANUAL_DEFAULT_CODE)) {
            if (mDemandModeCode.equals(DKNetDemandModeType.Manual.getCode())) {
                mMaxPower = DEMAND_MAXPOWER_H_CODE;
            } else if (mDemandModeCode.equals(DKNetDemandModeType.Auto.getCode())) {
                mMaxPower = DEMAND_MAXPOWER_AUTO_CODE;
            }
        }
        reqMap.put("max_pow", mMaxPower);// set max power data request
        return reqMap;
    }
}
