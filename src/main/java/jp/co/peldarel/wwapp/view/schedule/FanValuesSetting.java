/*
 * Drives a row of seven fan-speed icons (auto, quiet, levels 1 to 5) and a caption for a schedule
 * screen, keeping the chosen speed as a code string in mFanParam: "10" auto, "11" quiet, "1" to
 * "5" levels. setNode must run first so the device's parameters can be read.
 * setInitialFanValueSetting or setFanSpeed then hides every icon, shows only those the drive mode
 * supports (cached per mode), and marks the current choice. Touches arrive through setFanIcon,
 * which uses changeFanSpeed for press feedback and commits a new speed only on a release inside
 * the button. A level choice lights every level up to it, while auto and quiet light only
 * themselves.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaFanSpeedType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Holds the shared selection state (mFanParam, mIsFanLevel) that the layout, touch and text
 * methods all read and write, so they must run on the same thread as the views they change.
 */
public class FanValuesSetting {
    /**
     * Cache of supported fan-speed values keyed by drive-mode code; filled lazily by
     * updateFanSpeedValuesList and read by setEnableParam.
     */
    private HashMap<Integer, DKNetValues> mSetFanSpeedValuesMap;
    /**
     * Current speed code as a numeric string; changeFanSpeed parses it with Integer.parseInt, so
     * it must hold one of "10", "11" or "1" to "5" before any touch reaches setFanIcon.
     */
    private String mFanParam;
    MainActivity mActivity;
    private DKNode mNode;
    private DKNetRaParam mRaParam;
    private ImageView mAutomatic;
    private ImageView mIndoorQuiet;
    private ImageView mLow;
    private ImageView mMiddleLow;
    private ImageView mMiddle;
    private ImageView mMiddleHigh;
    private ImageView mHigh;
    private TextView mFanParamText;
    /**
     * True when the current choice is a level 1 to 5 rather than auto or quiet; changeFanSpeed
     * uses it to decide whether a level icon should look selected.
     */
    private boolean mIsFanLevel = false;
    /**
     * Same seven icons in fixed order (auto, quiet, levels 1 to 5), kept only so
     * initialIconResources can hide them all in one loop.
     */
    private ArrayList<ImageView> mIconList = new ArrayList<>();
    /**
     * Step count handed to CommonFunction.convertFanSpeedValueText when the caption for level 3 or
     * 5 is built; "5" until setStepCnt replaces it.
     */
    private String mStepCnt = "5"; // ステップ数

    public FanValuesSetting(MainActivity activity, ImageView automatic,
                            ImageView indoorQuiet, ImageView low, ImageView middleLow, ImageView middle,
                            ImageView middleHigh, ImageView high, TextView fanTextI) {
        mActivity = activity;
        mAutomatic = automatic;
        // Each icon is stored both in its own field and in mIconList, so a new icon needs both an
        // assignment and an add here.
        mIconList.add(mAutomatic);
        mIndoorQuiet = indoorQuiet;
        mIconList.add(mIndoorQuiet);
        mLow = low;
        mIconList.add(mLow);
        mMiddleLow = middleLow;
        mIconList.add(mMiddleLow);
        mMiddle = middle;
        mIconList.add(mMiddle);
        mMiddleHigh = middleHigh;
        mIconList.add(mMiddleHigh);
        mHigh = high;
        mIconList.add(mHigh);
        mFanParamText = fanTextI;

        mSetFanSpeedValuesMap = new HashMap<>();
    }
    /**
     * Stores the node and reads the air-conditioner parameters of its first device into mRaParam.
     * A null node is stored, but the previous mRaParam stays as it was.
     */
    public void setNode(DKNode node){
        mNode = node;
        if(node != null){
            // Only element 0 of the device list is used; setInitialFanSpeedState later asks this
            // object whether automatic fan speed is supported.
            mRaParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager()
                    .getRa((IDevice) mNode.getDevice().get(0));
        }
    }
    /**
     * 各ボタン初期値設定
     */
    private void initialIconResources() {
        mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
        mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
        mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
        mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
        mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
        mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
        mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
        // Hiding every icon here lets setEnableParam show just the ones the current drive mode
        // lists.
        for (ImageView iconList : mIconList) {
            iconList.setVisibility(View.GONE);
        }
    }

    /**
     * 初期レイアウト設定
     */
    private void initLayout(DKNetRaDriveModeType driveMode) {
        // The order matters: reset and hide all icons, make sure the mode's value list is cached,
        // then reveal the supported icons. Callers then draw the selected state on top.
        initialIconResources();
        updateFanSpeedValuesList(driveMode);
        setEnableParam(driveMode);
    }

    /**
     * 各ボタン初期値設定
     */
    void setInitialFanValueSetting(DKNetRaDriveModeType driveMode) {
        // The layout is rebuilt before the value is chosen, because setInitialValue only swaps in
        // selected images and never hides or shows icons.
        initLayout(driveMode);
        setInitialValue(driveMode);
    }

    /**
     * 各モード時の初期値設定
     */
    private void setInitialValue(DKNetRaDriveModeType driveMode) {
        // Every listed mode except Dry picks auto or level 1 according to device support; any
        // other mode leaves mFanParam and the icons as initLayout drew them.
        switch (driveMode) {
            case Auto:
            case Cool:
            case Heat:
            case Fan:
            case Humidity:
                // 自動,冷房,暖房,送風,加湿時
                setInitialFanSpeedState();
                break;
            case Dry:
                // 除湿
                mFanParam = "10";
                mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                mFanParamText.setText(getFanSpeedText("10"));
                break;
            default:
                break;
        }
    }

    /**
     * 風速初期状態設定
     */
    private void setInitialFanSpeedState() {
        // 風速自動に対応していれば自動、未対応なら風量1
        if (mRaParam != null && mRaParam.hasFanSpeedAuto()) {
            mFanParam = "10";
            mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
            mFanParamText.setText(getFanSpeedText("10"));
            mIsFanLevel = false;
        } else {
            mFanParam = "1";
            mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
            mFanParamText.setText(getFanSpeedText("1"));
            mIsFanLevel = true;
        }
    }

    /**
     * 風速をテキストに変換
     */
    private String getFanSpeedText(String fan) {
        // Maps a speed code to the caption. Levels 1, 2 and 4 append a fixed " n", levels 3 and 5
        // take their suffix from CommonFunction.convertFanSpeedValueText using mStepCnt, and any
        // unmatched code falls through to the auto caption.
        switch (fan) {
            case "10":
                return mActivity.getString(R.string.common_fan_speed_auto);
            case "11":
                return mActivity.getString(R.string.common_fan_speed_quiet);
            case "1":
                return mActivity.getString(R.string.common_fan_speed_level) + " 1";
            case "2":
                return mActivity.getString(R.string.common_fan_speed_level) + " 2";
            case "3":
                return mActivity.getString(R.string.common_fan_speed_level) + CommonFunction.convertFanSpeedValueText("3", mStepCnt);
            case "4":
                return mActivity.getString(R.string.common_fan_speed_level) + " 4";
            case "5":
                return mActivity.getString(R.string.common_fan_speed_level) + CommonFunction.convertFanSpeedValueText("5", mStepCnt);
        }
        return mActivity.getString(R.string.common_fan_speed_auto);
    }

    /**
     * 風速指定設定
     */
    void setFanSpeed(String setValue, DKNetRaDriveModeType driveMode) {
        // Rebuilds the layout for the drive mode, then paints the given code. This method assigns
        // mFanParam only in the default branch; for the listed codes it changes icons, caption and
        // mIsFanLevel only.
        initLayout(driveMode);
        switch (setValue) {
            case "10":
                mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = false;
                break;
            case "11":
                mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = false;
                break;
            // Level codes light every level icon from 1 up to the given level, so "3" shows levels
            // 1, 2 and 3 as selected and leaves 4 and 5 normal.
            case "1":
                mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = true;
                break;
            case "2":
                mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = true;
                break;
            case "3":
                mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = true;
                break;
            case "4":
                mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = true;
                break;
            case "5":
                mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5_slct);
                mFanParamText.setText(getFanSpeedText(setValue));
                mIsFanLevel = true;
                break;
            default:
                // A code outside the known set, such as an empty string, falls back to auto or
                // level 1, which also sets mFanParam.
                setInitialFanSpeedState();
                break;
        }
    }

    /**
     * Fills the cache for one drive mode at most once. It reads the parameters fresh from the
     * manager rather than using mRaParam, so mNode must be set and have a device.
     */
    private void updateFanSpeedValuesList(DKNetRaDriveModeType driveMode) {
        // A cached entry is reused only when it is present and not null; otherwise the values are
        // queried again.
        if (mSetFanSpeedValuesMap.containsKey(driveMode.getCode())
                && mSetFanSpeedValuesMap.get(driveMode.getCode()) != null) {
            return;
        }
        DKNetRaParam raParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager()
                .getRa((IDevice) mNode.getDevice().get(0));
        DKNetValues values = raParam.getFanSpeedValues(driveMode);

        // A value list containing Unknown is not cached, so each later call for that mode queries
        // the device again.
        if (!values.getValues().contains(DKNetRaFanSpeedType.Unknown)) {
            mSetFanSpeedValuesMap.put(driveMode.getCode(), values);
        }
    }

    /**
     * Routes a touch on one of the seven icons. Each branch passes its own code and its selected,
     * held and normal images to changeFanSpeed. Only on a confirmed tap does it repaint all seven
     * icons and commit the new code, caption and level flag. Views with other ids are ignored.
     */
    void setFanIcon(View v, MotionEvent e) {
        boolean isTouch;
        switch (v.getId()) {
            case R.id.indoor_quiet:
                isTouch = changeFanSpeed(e, mIndoorQuiet, mFanParam, "11", mIsFanLevel, R.drawable.op_fnc_fanspeed_silent_slct, R.drawable.op_fnc_fanspeed_silent_hld, R.drawable.op_fnc_fanspeed_silent);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent_slct);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "11";
                    mFanParamText.setText(getFanSpeedText("11"));
                    mIsFanLevel = false;
                }
                break;
            case R.id.low:
                // Even when the old choice was "2" or higher, a confirmed tap on level 1 turns
                // levels 2 to 5 back to normal, leaving only level 1 lit.
                isTouch = changeFanSpeed(e, mLow, mFanParam, "1", mIsFanLevel, R.drawable.op_fnc_fanspeed_lv1_slct, R.drawable.op_fnc_fanspeed_lv1_hld, R.drawable.op_fnc_fanspeed_lv1);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "1";
                    mFanParamText.setText(getFanSpeedText("1"));
                    mIsFanLevel = true;
                }
                break;
            case R.id.middle_low:
                isTouch = changeFanSpeed(e, mMiddleLow, mFanParam, "2", mIsFanLevel, R.drawable.op_fnc_fanspeed_lv2_slct, R.drawable.op_fnc_fanspeed_lv2_hld, R.drawable.op_fnc_fanspeed_lv2);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "2";
                    mFanParamText.setText(getFanSpeedText("2"));
                    mIsFanLevel = true;
                }
                break;
            case R.id.middle:
                // Example: a tap released inside the middle icon lights levels 1 to 3, sets levels
                // 4 and 5 and both auto and quiet to normal, and stores "3".
                isTouch = changeFanSpeed(e, mMiddle, mFanParam, "3", mIsFanLevel, R.drawable.op_fnc_fanspeed_lv3_slct, R.drawable.op_fnc_fanspeed_lv3_hld, R.drawable.op_fnc_fanspeed_lv3);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "3";
                    mFanParamText.setText(getFanSpeedText("3"));
                    mIsFanLevel = true;
                }
                break;
            case R.id.middle_high:
                isTouch = changeFanSpeed(e, mMiddleHigh, mFanParam, "4", mIsFanLevel, R.drawable.op_fnc_fanspeed_lv4_slct, R.drawable.op_fnc_fanspeed_lv4_hld, R.drawable.op_fnc_fanspeed_lv4);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "4";
                    mFanParamText.setText(getFanSpeedText("4"));
                    mIsFanLevel = true;
                }
                break;
            case R.id.high:
                isTouch = changeFanSpeed(e, mHigh, mFanParam, "5", mIsFanLevel, R.drawable.op_fnc_fanspeed_lv5_slct, R.drawable.op_fnc_fanspeed_lv5_hld, R.drawable.op_fnc_fanspeed_lv5);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1_slct);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2_slct);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3_slct);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4_slct);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5_slct);
                    mFanParam = "5";
                    mFanParamText.setText(getFanSpeedText("5"));
                    mIsFanLevel = true;
                }
                break;
            case R.id.automatic:
                // A confirmed tap on auto clears every level icon, because auto and the levels are
                // never shown selected together.
                isTouch = changeFanSpeed(e, mAutomatic, mFanParam, "10", mIsFanLevel, R.drawable.op_fnc_fanspeed_auto_slct, R.drawable.op_fnc_fanspeed_auto_hld, R.drawable.op_fnc_fanspeed_auto);
                if (isTouch) {
                    /** 各変数設定 */
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto_slct);
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mFanParam = "10";
                    mFanParamText.setText(getFanSpeedText("10"));
                    mIsFanLevel = false;
                }
                break;
        }
    }

    /**
     * 動作選択処理
     */
    private boolean changeFanSpeed(MotionEvent e, ImageView selectV, String fan, String value, boolean fanLevel, int imageO, int imageT, int imageTh) {
        boolean result = false;
        // When the finger is outside the icon, the icon is restored to its resting look below, so
        // dragging off a held button undoes the held image.
        boolean isInsideOfView = CommonFunction.isInsideOfView(e, selectV);
        if (isInsideOfView) {
            result = isInsideOfView;
        } else {
            // With auto current, the icon looks selected only if it is the auto button itself;
            // quiet is handled the same way in the next branch.
            if (Integer.parseInt(fan) == Integer.parseInt("10")) {
                if (Integer.parseInt(value) == Integer.parseInt("10")) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            } else if (Integer.parseInt(fan) == Integer.parseInt("11")) {
                if (Integer.parseInt(value) == Integer.parseInt("11")) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            } else {
                // For a level choice, a level icon looks selected when the current level is at or
                // above its own. Example: with current "3", the level-2 icon (3 >= 2) is selected
                // and the level-4 icon (3 >= 4 is false) is normal.
                if (fanLevel && Integer.parseInt(fan) >= Integer.parseInt(value)) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            }
        }
        // ACTION_DOWN always shows the held image, even after the restore above, because this
        // check runs later.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            selectV.setImageResource(imageT);
        }
        // A cancelled gesture restores the resting look using the same rules as the
        // outside-the-view case.
        if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            if (Integer.parseInt(fan) == Integer.parseInt("10")) {
                if (Integer.parseInt(value) == Integer.parseInt("10")) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            } else if (Integer.parseInt(fan) == Integer.parseInt("11")) {
                if (Integer.parseInt(value) == Integer.parseInt("11")) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            } else {
                if (fanLevel && Integer.parseInt(fan) >= Integer.parseInt(value)) {
                    selectV.setImageResource(imageO);
                } else {
                    selectV.setImageResource(imageTh);
                }
            }
        }
        if (e.getAction() == MotionEvent.ACTION_UP && result) {
            return true;
        }
        return false;
    }

    String getFanSpeedParam() {
        return mFanParam;
    }

    /**
     * Replaces the code read by getFanSpeedParam and by later touches. No icons are repainted, and
     * the value must be numeric for changeFanSpeed to parse it.
     */
    void setFanSpeedParam(String fanValue) {
        mFanParam = fanValue;
    }

    /**
     * Returns true when the list is missing or contains Unknown's code, so true means the values
     * cannot be used.
     */
    boolean checkFanSpeedSettings(DKNetValues values) {
        if (values == null
                || values.getValues().contains(DKNetRaFanSpeedType.Unknown.getCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 風速有効設定
     */
    private void setEnableParam(DKNetRaDriveModeType driveMode) {
        // Reads the list cached by updateFanSpeedValuesList, so it must run after that call in
        // initLayout.
        DKNetValues values = mSetFanSpeedValuesMap.get(driveMode.getCode());
        int fanCode = -1;
        for (int i = 0; i < values.getValues().size(); i++) {
            // Each element is cast to Integer and treated as a speed code: 10 auto, 11 quiet, 1 to
            // 5 levels. Other codes show nothing.
            fanCode = (Integer) values.getValues().get(i);
            switch (fanCode) {
                case 10:
                    // The normal image is set again when the icon is made visible, so any earlier
                    // selected image is cleared.
                    mAutomatic.setImageResource(R.drawable.op_fnc_fanspeed_auto);
                    mAutomatic.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    mIndoorQuiet.setImageResource(R.drawable.op_fnc_fanspeed_silent);
                    mIndoorQuiet.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mLow.setImageResource(R.drawable.op_fnc_fanspeed_lv1);
                    mLow.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mMiddleLow.setImageResource(R.drawable.op_fnc_fanspeed_lv2);
                    mMiddleLow.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mMiddle.setImageResource(R.drawable.op_fnc_fanspeed_lv3);
                    mMiddle.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mMiddleHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv4);
                    mMiddleHigh.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mHigh.setImageResource(R.drawable.op_fnc_fanspeed_lv5);
                    mHigh.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Affects only captions built afterwards; the current caption is not refreshed.
     */
    void setStepCnt(String stepCnt) {
        mStepCnt = stepCnt;
    }
}
