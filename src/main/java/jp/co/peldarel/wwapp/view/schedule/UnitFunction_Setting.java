/*
 * Works out which air-conditioner features a schedule timer can offer for the selected unit and
 * hands the result to CreateScheduleTimer. The constructor takes the model info from the timer. It
 * also fetches the RA parameters for the first device of the timer's unit node through the
 * activity's DKNet manager. setFunction then derives fan-speed, indoor-quiet, humidity and
 * humidification flags from those parameters and the model info. It passes the flags, together
 * with the fan values, to the timer's setFunction, so the object must be constructed before
 * setFunction is called.
 */
package jp.co.peldarel.wwapp.view.schedule;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaFanSpeedType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * <h1>UnitFunction_Setting</h1>
 */
public class UnitFunction_Setting {

    /**
     * main activity instance
     */
    private MainActivity    mActivity;
    /**
     * root node of currently selected device
     */
    private DKNode          mNode;
    /**
     * 空調機パラメータクラス
     */
    private DKNetRaParam    mRaParam;
    /**
     * 空調機ファン風量有無判定
     */
    private boolean         mIsFanSpeed     = false;
    /**
     * 空調機湿度有無判定
     */
    private boolean         mIsHumidity     = false;
    /**
     * 空調機加湿有無判定
     */
    private boolean         mIsHumidification = false;
    /**
     * 空調機ファン風量
     */
    DKNetValues<Integer>    mFanValues      = new DKNetValues<Integer>();
    /**
     * 空調機静音モード有無判定
     */
    private boolean         mIsInDoorQuiet  = false;
    /**
     * 空調機動作モード
     */
    DKNetValues<Integer>    mDriveModeValues = new DKNetValues<Integer>();

    /**
     * モデル情報(空調機)
     */
    private HashMap<String, String> mModelInfo;

    /**
     * create schedule timer
     */
    private CreateScheduleTimer mCreateTimer;

    /**
     * Constructor
     * 
     * @param activity Activity
     * @param timer create schedule timer
     * @param node root node of currently selected device
     */
    public UnitFunction_Setting(MainActivity activity, CreateScheduleTimer timer, DKNode node) {
        mActivity = activity;
        mNode = node;
        mCreateTimer = timer;
        mModelInfo = mCreateTimer.getModelInfo();
        // Without an activity, mRaParam stays null. The NullPointerException handlers in
        // setFunction then leave fan speed and humidification false.
        if (mActivity != null) {
            mRaParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa((IDevice) mCreateTimer.getUnitNode().getDevice().get(0));
        }
    }

    /**
     * 空調の生活関連機能の設定
     */
    public void setFunction() {

        //風量
        try {
            // A null mRaParam lands in the catch below and counts as having no fan speed.
            if (mRaParam.hasFanSpeed()) {
                mIsFanSpeed = true;
            } else {
                mIsFanSpeed = false;
            }
        } catch (NullPointerException e) {
            mIsFanSpeed = false;
        }
        if (mIsFanSpeed == true) {
            // Fan values are read for the Auto drive mode only. A null result, or a list that
            // includes the Unknown code, turns fan speed off for timers.
            mFanValues = mRaParam.getFanSpeedValues(DKNetRaDriveModeType.Auto);
            //タイマーで扱うことのできる風速の種類してはUnKnownを不必要とする
            if (mFanValues == null) {
                mIsFanSpeed = false;
            } else if (mFanValues.getValues().contains(DKNetRaFanSpeedType.Unknown.getCode())) {
                mIsFanSpeed = false;
            } else {
                // Code 11 in the fan list enables indoor quiet. This check runs only while fan
                // speed is still enabled; otherwise mIsInDoorQuiet keeps its previous value, which
                // is false on a new instance.
                if (mFanValues.getValues().contains(11)) {
                    mIsInDoorQuiet = true;
                } else {
                    mIsInDoorQuiet = false;
                }
            }
        }

        //湿度
        if (mModelInfo.containsKey("s_humd")) {
            // A missing "s_humd" key or the value "0" means no humidity; any other value enables
            // it.
            if (mModelInfo.get("s_humd").equals("0")) {
                mIsHumidity = false;
            } else {
                mIsHumidity = true;
            }
        } else {
            mIsHumidity = false;
        }

        // 加湿
        try {
            // The catch covers a null mRaParam, null mode values or a null device name lookup in
            // the print below. This branch only ever sets true, so an absent Humidity mode keeps
            // the earlier value.
            mDriveModeValues = mRaParam.getModeValues();
            System.out.println(((DKBaseDevice) mNode.getDevice().get(0)).getName() + ":DriveModeValues" + mDriveModeValues.getValues());
            if (mDriveModeValues.getValues().contains(DKNetRaDriveModeType.Humidity.getCode())) {
                mIsHumidification = true;
            }
        } catch (NullPointerException e) {
            mIsHumidification = false;
        }
        System.out.println(((DKBaseDevice) mNode.getDevice().get(0)).getName() + ":DriveModeValues:isHumidication:" + mIsHumidification);

        // mFanValues is passed even when fan speed was turned off. It can be null when
        // getFanSpeedValues returned null.
        mCreateTimer.setFunction(mIsFanSpeed, mIsHumidity, mIsHumidification, mIsInDoorQuiet, mFanValues);

    }

}
