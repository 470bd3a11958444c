/*
 * Drives the power and operation-mode buttons of a schedule screen. It swaps each button between
 * selected, unselected and pressed icons and keeps the chosen mode code and temperature text in
 * two string fields. A touch listener hands each MotionEvent to setDriveMode, which dispatches on
 * view id. The mode cases use changeDriveMode to decide whether the touch ended as a tap, then
 * update the ScheduleTimer_Animation panels, the two TextViews and, when enabled, the
 * FanValuesSetting defaults. localModeChange must run before any icon is set, because the icon
 * fields stay 0 until then, and the mode code must be seeded through setAddModeParam before
 * touches arrive.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Functionality of drive mode setting
 */
public class DriveModeSetting {

    /**
     * Power buttons; each time power is turned on or off, both of their icons are set together,
     * because each button shows whether its own state is the active one.
     */
    private ImageButton mOnButton;
    private ImageButton mOffButton;
    /**
     * The six mode buttons; every mode case in setDriveMode and every case of setModeIcon sets all
     * six, giving the chosen one its selected icon and the rest their unselected icon.
     */
    private ImageButton mAuto;
    private ImageButton mCool;
    private ImageButton mHeat;
    private ImageButton mFan;
    private ImageButton mDry;
    private ImageButton mHum;

    /**
     * Temperature text for the schedule, such as "25.0", or "1", "0" and "-1" which keepMode_Temp
     * shows as H, M and L; it is kept when the same mode is tapped again and reset to "25.0" when
     * cool, heat or non-"jp" auto is newly chosen.
     */
    private String mAddTemp;
    /**
     * Current mode code "0" to "5". It is compared with each tapped mode to tell a reselection
     * from a change, and it is switched on directly, so it needs a value from setAddModeParam
     * before the first touch reaches a mode or the on button.
     */
    private String mAddMode;
    /**
     * Power state, true at start. While it is false, changeDriveMode never reports a tap, so the
     * mode buttons cannot commit a mode until power is turned on again.
     */
    private boolean mIsPower = true;
    /**
     * Region code given by the caller; only the value "jp" is checked, and only in the auto case.
     */
    private String mRegion;

    /**
     * Power icon resource ids filled by localModeChange; the _gray ids are shown while power is
     * off and the _hold ids while a finger is down on the button.
     */
    protected int mPowerOn;
    protected int mPowerOn_gray;
    protected int mPowerOff;
    protected int mPowerOff_gray;
    protected int mPowerOn_hold;
    protected int mPowerOff_hold;

    /**
     * Selected-mode icon ids for the current region, set by localModeChange.
     */
    private int mAutoMode;
    private int mCoolMode;
    private int mHeatMode;
    private int mFanMode;
    private int mDryMode;
    private int mHumMode;

    /**
     * Unselected-mode icon ids, used for every mode that is not the current one and for all six
     * modes while power is off.
     */
    private int mAutoMode_def;
    private int mCoolMode_def;
    private int mHeatMode_def;
    private int mFanMode_def;
    private int mDryMode_def;
    private int mHumMode_def;

    /**
     * Pressed-mode icon ids, shown from ACTION_DOWN until the touch is released, cancelled or
     * moves off the button.
     */
    private int mAutoMode_hold;
    private int mCoolMode_hold;
    private int mHeatMode_hold;
    private int mFanMode_hold;
    private int mDryMode_hold;
    private int mHumMode_hold;

    /**
     * When true, choosing a different mode or turning power on resets that mode's fan values
     * through mFanValuesSet.
     */
    private boolean mIsFanSetting = false;
    /**
     * When false, the constructor hides the humidify button; its icon is still updated alongside
     * the others.
     */
    private boolean mIsHumidication = false;
    FanValuesSetting mFanValuesSet;

    /**
     * Stores the views and settings without setting any icon, so the icon ids are still 0 until
     * localModeChange is called.
     */
    public DriveModeSetting(ImageButton btn_auto, ImageButton btn_cool, ImageButton btn_heat,
                            ImageButton btn_fan, ImageButton btn_dry, ImageButton btn_hum, ImageButton power_on, ImageButton power_off, String region,
                            FanValuesSetting fanValuesSetting, boolean isFanSetting, boolean isHumidication) {

        this.mOnButton = power_on;
        this.mOffButton = power_off;
        this.mAuto = btn_auto;
        this.mCool = btn_cool;
        this.mHeat = btn_heat;
        this.mFan = btn_fan;
        this.mDry = btn_dry;
        this.mHum = btn_hum;
        this.mFanValuesSet = fanValuesSetting;
        this.mRegion = region;
        this.mIsFanSetting = isFanSetting;
        this.mIsHumidication = isHumidication;
        // GONE also frees the hidden button's layout space, unlike INVISIBLE.
        if (!isHumidication) {
            btn_hum.setVisibility(View.GONE);
        }
    }

    /**
     * Handles one touch event for whichever power or mode button v is, and is called for every
     * event of a gesture so the pressed and resting icons follow the finger. layout_temp and
     * tv_temp show the temperature, tv_mode shows the mode name, and animationType is the caller's
     * open panel, passed on to closeAnimation.
     */
    public void setDriveMode(View v, MotionEvent event, RelativeLayout layout_temp, TextView tv_temp, TextView tv_mode, ScheduleTimer_Animation animation, int animationType) {
        switch (v.getId()) {
            //ON, check if modes have changed
            case R.id.drive_on:
                // While isCheckAnimation is true, the whole event is ignored, icon updates
                // included, so nothing changes during an animation.
                if (animation.isCheckAnimation()) {
                    return;
                }
                //check if touch point is inside of button?
                boolean touch_on = CommonFunction.isInsideOfView(event, v);
                boolean let_go_on = false;
                if (touch_on) {
                    let_go_on = true;
                } else {
                    //return previous icon when the touch leaves the button
                    if (mIsPower) {
                        mOnButton.setImageResource(mPowerOn);
                    } else {
                        mOnButton.setImageResource(mPowerOn_gray);
                    }
                }

                // This check runs after the inside/outside test, so on a press the hold icon
                // replaces whatever that test set.
                if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                    //change the button icon when the user push the button
                    mOnButton.setImageResource(mPowerOn_hold);
                }

                if (event.getAction() == (MotionEvent.ACTION_CANCEL)) {
                    //change the button icon when the user flick the button
                    if (mIsPower) {
                        mOnButton.setImageResource(mPowerOn);
                    } else {
                        mOnButton.setImageResource(mPowerOn_gray);
                    }
                }

                // A release over the button turns power on. openAnimation(0) runs unless the mode
                // flag is already set, both power icons show the on state, and keepMode_Temp
                // restores the stored mode's selected icon and its temperature and mode text.
                if (event.getAction() == (MotionEvent.ACTION_UP)) {
                    if (let_go_on) {
                        if(!animation.isAnimation_ModeFlag()){
                            animation.openAnimation(0);
                        }
                        mOnButton.setImageResource(mPowerOn);
                        mOffButton.setImageResource(mPowerOff);
                        mIsPower = true;
                        keepMode_Temp(mAddMode, mAddTemp, tv_temp, tv_mode);
                        // Maps the stored mode code to its drive mode type so the fan values
                        // return to that mode's starting values; a code outside "0" to "5" leaves
                        // them untouched.
                        if(mIsFanSetting) {
                            switch (mAddMode)
                            {
                                case "0":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Auto);
                                    break;
                                case "1":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Cool);
                                    break;
                                case "2":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Heat);
                                    break;
                                case "3":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Fan);
                                    break;
                                case "4":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Dry);
                                    break;
                                case "5":mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Humidity);
                                    break;
                            }
                        }
                    }
                }
                break;

            //OFF, check if modes have changed
            case R.id.drive_off:
                if (animation.isCheckAnimation()) {
                    return;
                }
                //check if touch point is inside of button?
                boolean touch_off = CommonFunction.isInsideOfView(event, v);
                boolean let_go_off = false;
                if (touch_off) {
                    let_go_off = true;
                } else {
                    //return previous icons when the touch leaves the button
                    if (mIsPower) {
                        mOnButton.setImageResource(mPowerOn);
                        mOffButton.setImageResource(mPowerOff);
                    } else {
                        mOffButton.setImageResource(mPowerOff_gray);
                    }
                }

                if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                    //change the button icon when the user push the button
                    mOffButton.setImageResource(mPowerOff_hold);
                }

                if (event.getAction() == (MotionEvent.ACTION_CANCEL)) {
                    //change the button icon when the user flick the button
                    if (mIsPower) {
                        mOnButton.setImageResource(mPowerOn);
                        mOffButton.setImageResource(mPowerOff);
                    } else {
                        mOffButton.setImageResource(mPowerOff_gray);
                    }
                }

                // A release over the off button clears the no-temp flag, closes the caller's
                // panel, greys both power icons, shows every mode unselected and sets the power
                // flag false. The stored mode and temperature are kept, so turning power back on
                // can restore them.
                if (event.getAction() == (MotionEvent.ACTION_UP)) {
                    if (let_go_off) {
                        animation.setIsAnimation_NoTempSetFlag(false);
                        animation.closeAnimation(animationType);
                        mOffButton.setImageResource(mPowerOff_gray);
                        mOnButton.setImageResource(mPowerOn_gray);
                        mAuto.setImageResource(mAutoMode_def);
                        mCool.setImageResource(mCoolMode_def);
                        mHeat.setImageResource(mHeatMode_def);
                        mFan.setImageResource(mFanMode_def);
                        mDry.setImageResource(mDryMode_def);
                        mHum.setImageResource(mHumMode_def);
                        mIsPower = false;
                    }
                }
                break;

            //AUTO, check if modes have changed
            case R.id.drive_mode_auto:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_auto = false;
                // Example: a release over auto while power is on and mAddMode is "1" makes
                // changeDriveMode return true, and the stored mode then becomes "0".
                String mode_auto = "0";
                let_go_auto = changeDriveMode(event, mAuto, mAddMode, mode_auto, mAutoMode, mAutoMode_hold, mAutoMode_def);

                if (let_go_auto) {
                    // The temperature panel is opened and its flags are set only when it is not
                    // open yet; tapping another temperature mode while it is open just updates the
                    // icons and texts.
                    if (!animation.isAnimation_TempFlag()) {
                        animation.openAnimation(1);
                        animation.setIsAnimation_TempSetFlag(true);
                        animation.setIsAnimation_NoTempSetFlag(false);
                        animation.setMode(mode_auto);
                    }

                    tv_mode.setText(R.string.common_mode_auto);
                    mAuto.setImageResource(mAutoMode);
                    mCool.setImageResource(mCoolMode_def);
                    mHeat.setImageResource(mHeatMode_def);
                    mFan.setImageResource(mFanMode_def);
                    mDry.setImageResource(mDryMode_def);
                    mHum.setImageResource(mHumMode_def);
                    // In region "jp", auto always stores "0" and shows M, the same mapping
                    // keepMode_Temp uses for "0". Other regions keep the old temperature when auto
                    // is reselected, and otherwise start at "25.0" with the auto fan defaults.
                    if (mRegion.equals("jp")) {
                        mAddTemp = "0";
                        tv_temp.setText("M");
                    } else {
                        if (mAddMode.equals(mode_auto)) {
                            tv_temp.setText(mAddTemp + "℃");
                        } else {
                            mAddTemp = "25.0";
                            if(mIsFanSetting) {
                                mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Auto);
                            }
                        }
                        tv_temp.setText(mAddTemp + "℃");
                    }
                    layout_temp.setVisibility(View.VISIBLE);
                    // Stored last, because the comparisons above need the mode that was active
                    // before this tap.
                    mAddMode = mode_auto;
                }
                break;

            //COOL, check if modes have changed
            case R.id.drive_mode_cool:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_cool = false;
                String mode_cool = "1";
                let_go_cool = changeDriveMode(event, mCool, mAddMode, mode_cool, mCoolMode, mCoolMode_hold, mCoolMode_def);
                if (let_go_cool) {
                    if (!animation.isAnimation_TempFlag()) {
                        animation.openAnimation(1);
                        animation.setIsAnimation_TempSetFlag(true);
                        animation.setIsAnimation_NoTempSetFlag(false);
                        animation.setMode(mode_cool);
                    }

                    tv_mode.setText(R.string.common_mode_cool);
                    mAuto.setImageResource(mAutoMode_def);
                    mCool.setImageResource(mCoolMode);
                    mHeat.setImageResource(mHeatMode_def);
                    mFan.setImageResource(mFanMode_def);
                    mDry.setImageResource(mDryMode_def);
                    mHum.setImageResource(mHumMode_def);
                    // Tapping cool again keeps the temperature the user set; switching from
                    // another mode resets it to "25.0" and, when fan setting is on, resets cool's
                    // fan values.
                    if (mAddMode.equals(mode_cool)) {
                        tv_temp.setText(mAddTemp + "℃");
                    } else {
                        mAddTemp = "25.0";
                        if(mIsFanSetting) {
                            mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Cool);
                        }
                    }
                    tv_temp.setText(mAddTemp + "℃");
                    layout_temp.setVisibility(View.VISIBLE);
                    mAddMode = mode_cool;
                }
                break;

            //HEAT, check if modes have changed
            case R.id.drive_mode_heat:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_heat = false;
                String mode_heat = "2";
                let_go_heat = changeDriveMode(event, mHeat, mAddMode, mode_heat, mHeatMode, mHeatMode_hold, mHeatMode_def);

                if (let_go_heat) {
                    if (!animation.isAnimation_TempFlag()) {
                        animation.openAnimation(1);
                        animation.setIsAnimation_TempSetFlag(true);
                        animation.setIsAnimation_NoTempSetFlag(false);
                        animation.setMode(mode_heat);
                    }

                    tv_mode.setText(R.string.common_mode_heat);
                    mAuto.setImageResource(mAutoMode_def);
                    mCool.setImageResource(mCoolMode_def);
                    mHeat.setImageResource(mHeatMode);
                    mFan.setImageResource(mFanMode_def);
                    mDry.setImageResource(mDryMode_def);
                    mHum.setImageResource(mHumMode_def);
                    // Heat follows the same keep-or-reset rule as cool.
                    if (mAddMode.equals(mode_heat)) {
                        tv_temp.setText(mAddTemp + "℃");
                    } else {
                        mAddTemp = "25.0";
                        if(mIsFanSetting) {
                            mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Heat);
                        }
                    }
                    tv_temp.setText(mAddTemp + "℃");
                    layout_temp.setVisibility(View.VISIBLE);
                    mAddMode = mode_heat;
                }
                break;

            //FAN, check if modes have changed
            case R.id.drive_mode_fan:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_fan = false;
                String mode_fan = "3";
                let_go_fan = changeDriveMode(event, mFan, mAddMode, mode_fan, mFanMode, mFanMode_hold, mFanMode_def);
                if (let_go_fan) {
                    // Fan, dry and humidify take no temperature. openAnimation(2) runs only when
                    // neither the common nor the fan panel is open and the caller's panel type is
                    // not 1; otherwise the no-temp flag is set and the caller's panel is closed
                    // with the new mode. layout_temp is left as it was.
                    if (!animation.isAnimation_CommonFlag() && !animation.isAnimation_FanFlag() && animationType != 1) {
                        animation.openAnimation(2);
                    } else {
                        animation.setIsAnimation_NoTempSetFlag(true);
                        animation.closeAnimation(animationType);
                        animation.setMode(mode_fan);
                    }
                    tv_mode.setText(R.string.common_mode_fan);
                    mAuto.setImageResource(mAutoMode_def);
                    mCool.setImageResource(mCoolMode_def);
                    mHeat.setImageResource(mHeatMode_def);
                    mFan.setImageResource(mFanMode);
                    mDry.setImageResource(mDryMode_def);
                    mHum.setImageResource(mHumMode_def);
                    // Fan values are reset only on a real change of mode; tapping fan again keeps
                    // them.
                    if (!mAddMode.equals(mode_fan)) {
                        if(mIsFanSetting) {
                            mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Fan);
                        }
                    }
                    mAddMode = mode_fan;
                }
                break;

            //DRY, check if modes have changed
            case R.id.drive_mode_dry:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_dry = false;
                String mode_dry = "4";
                let_go_dry = changeDriveMode(event, mDry, mAddMode, mode_dry, mDryMode, mDryMode_hold, mDryMode_def);
                if (let_go_dry) {
                    // Dry uses the same panel choice as fan.
                    if (!animation.isAnimation_CommonFlag() && !animation.isAnimation_FanFlag() && animationType != 1) {
                        animation.openAnimation(2);
                    } else {
                        animation.setIsAnimation_NoTempSetFlag(true);
                        animation.closeAnimation(animationType);
                        animation.setMode(mode_dry);
                    }
                    tv_mode.setText(R.string.common_mode_dry);
                    mAuto.setImageResource(mAutoMode_def);
                    mCool.setImageResource(mCoolMode_def);
                    mHeat.setImageResource(mHeatMode_def);
                    mFan.setImageResource(mFanMode_def);
                    mDry.setImageResource(mDryMode);
                    mHum.setImageResource(mHumMode_def);
                    // As with fan, dry resets the fan values only when switching from another
                    // mode.
                    if (!mAddMode.equals(mode_dry)) {
                        if(mIsFanSetting) {
                            mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Dry);
                        }
                    }
                    mAddMode = mode_dry;
                }
                break;

            //HUM, check if modes have changed
            case R.id.drive_mode_hum:
                if (animation.isCheckAnimation()) {
                    return;
                }
                boolean let_go_hum = false;
                String mode_hum = "5";
                let_go_hum = changeDriveMode(event, mHum, mAddMode, mode_hum, mHumMode, mHumMode_hold, mHumMode_def);
                if (let_go_hum) {
                    // Humidify uses the same panel choice as fan.
                    if (!animation.isAnimation_CommonFlag() && !animation.isAnimation_FanFlag() && animationType != 1) {
                        animation.openAnimation(2);
                    } else {
                        animation.setIsAnimation_NoTempSetFlag(true);
                        animation.closeAnimation(animationType);
                        animation.setMode(mode_hum);
                    }
                    tv_mode.setText(R.string.common_mode_humidify);
                    mAuto.setImageResource(mAutoMode_def);
                    mCool.setImageResource(mCoolMode_def);
                    mHeat.setImageResource(mHeatMode_def);
                    mFan.setImageResource(mFanMode_def);
                    mDry.setImageResource(mDryMode_def);
                    mHum.setImageResource(mHumMode);
                    // Humidify resets the fan values only when switching from another mode.
                    if (!mAddMode.equals(mode_hum)) {
                        if(mIsFanSetting) {
                            mFanValuesSet.setInitialFanValueSetting(DKNetRaDriveModeType.Humidity);
                        }
                    }
                    mAddMode = mode_hum;
                }
                break;
        }
    }

    /**
     * Shared touch handling for one mode button. It restores the resting icon when the finger
     * leaves and on cancel, and shows the hold icon on press; resting means selected when addMode
     * equals mode_constant and unselected otherwise. It returns true only for ACTION_UP over the
     * button while mIsPower is true, so callers commit a mode only on a finished tap with power
     * on.
     */
    public boolean changeDriveMode(MotionEvent event, ImageButton mode, String addMode, String mode_constant, int modeButton, int modeButton_hold, int modeButton_def) {
        boolean touch_mode = CommonFunction.isInsideOfView(event, mode);
        boolean let_go_mode = false;
        if (touch_mode) {
            let_go_mode = true;
        } else {
            //return previous icon when the touch leaves the mode button
            if (addMode.equals(mode_constant)) {
                mode.setImageResource(modeButton);
            } else {
                mode.setImageResource(modeButton_def);
            }
        }

        // This check comes after the outside test, so a press always ends with the hold icon
        // shown.
        if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
            //change the mode's icon when the user push the button
            mode.setImageResource(modeButton_hold);
        }

        if (event.getAction() == (MotionEvent.ACTION_CANCEL)) {
            //change the mode's icon when the user flick the button
            if (addMode.equals(mode_constant)) {
                mode.setImageResource(modeButton);
            } else {
                mode.setImageResource(modeButton_def);
            }
        }
        // Example: an ACTION_UP inside the button while power is off gives false, so the caller
        // changes nothing.
        return event.getAction() == (MotionEvent.ACTION_UP) && let_go_mode && mIsPower;
    }

    /**
     * Restores the selected icon and texts for the stored mode without touching the other buttons;
     * the on-button release uses it after power-off has shown every mode unselected. Only auto,
     * cool and heat write the temperature text; fan, dry and humidify leave it as it is.
     */
    public void keepMode_Temp(String ret_mode, String addTemp, TextView tv_temp, TextView tv_mode) {
        switch (ret_mode) {
            case "0":
                mAuto.setImageResource(mAutoMode);
                // "1", "0" and "-1", with or without ".0", show as H, M and L; any other text,
                // such as "24.5", shows as "24.5℃".
                switch (addTemp) {
                    case "1": case "1.0": tv_temp.setText("H"); break;
                    case "0": case "0.0": tv_temp.setText("M"); break;
                    case "-1": case "-1.0": tv_temp.setText("L"); break;
                    default: tv_temp.setText(addTemp + "℃"); break;
                }
                tv_mode.setText(R.string.common_mode_auto);
                break;
            case "1":
                mCool.setImageResource(mCoolMode);
                tv_temp.setText(addTemp + "℃");
                tv_mode.setText(R.string.common_mode_cool);
                break;
            case "2":
                mHeat.setImageResource(mHeatMode);
                tv_temp.setText(addTemp + "℃");
                tv_mode.setText(R.string.common_mode_heat);
                break;
            case "3":
                mFan.setImageResource(mFanMode);
                tv_mode.setText(R.string.common_mode_fan);
                break;
            case "4":
                mDry.setImageResource(mDryMode);
                tv_mode.setText(R.string.common_mode_dry);
                break;
            case "5":
                mHum.setImageResource(mHumMode);
                tv_mode.setText(R.string.common_mode_humidify);
                break;
        }
    }

    //Select the icon set matching the region of the device manager
    public void localModeChange(MainActivity activity) {
        // Every branch assigns all 24 icon fields, so calling this again replaces the whole set.
        // Any region other than "jp" or "cn" gets the third set, and this region comes from the
        // activity's manager, not from the region passed to the constructor.
        if (activity.getDKNetManager().getRegion().toString().equals("jp")) {
            mPowerOn = R.drawable.icon_on_slct_jp;
            mPowerOff = R.drawable.icon_off_jp;
            mPowerOn_gray = R.drawable.icon_on_jp;
            mPowerOff_gray = R.drawable.icon_off_slct_jp;
            mPowerOn_hold = R.drawable.icon_on_hld_jp;
            mPowerOff_hold = R.drawable.icon_off_hld_jp;
            mAutoMode = R.drawable.op_auto_slct_jp;
            mCoolMode = R.drawable.op_cool_slct_jp;
            mHeatMode = R.drawable.op_heat_slct_jp;
            mFanMode = R.drawable.op_fan_slct_jp;
            mDryMode = R.drawable.op_dry_slct_jp;
            mHumMode = R.drawable.op_humid_slct_jp;
            mAutoMode_def = R.drawable.op_auto_jp;
            mCoolMode_def = R.drawable.op_cool_jp;
            mHeatMode_def = R.drawable.op_heat_jp;
            mFanMode_def = R.drawable.op_fan_jp;
            mDryMode_def = R.drawable.op_dry_jp;
            mHumMode_def = R.drawable.op_humid_jp;
            mAutoMode_hold = R.drawable.op_auto_hld_jp;
            mCoolMode_hold = R.drawable.op_cool_hld_jp;
            mHeatMode_hold = R.drawable.op_heat_hld_jp;
            mFanMode_hold = R.drawable.op_fan_hld_jp;
            mDryMode_hold = R.drawable.op_dry_hld_jp;
            mHumMode_hold = R.drawable.op_humid_hld_jp;
        }else if(activity.getDKNetManager().getRegion().toString().equals("cn")){
            mPowerOn = R.drawable.icon_on_slct_ch;
            mPowerOff = R.drawable.icon_off_ch;
            mPowerOn_gray = R.drawable.icon_on_ch;
            mPowerOff_gray = R.drawable.icon_off_slct_ch;
            mPowerOn_hold = R.drawable.icon_on_hld_ch;
            mPowerOff_hold = R.drawable.icon_off_hld_ch;
            mAutoMode = R.drawable.op_auto_slct_ch;
            mCoolMode = R.drawable.op_cool_slct_ch;
            mHeatMode = R.drawable.op_heat_slct_ch;
            mFanMode = R.drawable.op_fan_slct_ch;
            mDryMode = R.drawable.op_dry_slct_ch;
            mHumMode = R.drawable.op_humid_slct_ch;
            mAutoMode_def = R.drawable.op_auto_ch;
            mCoolMode_def = R.drawable.op_cool_ch;
            mHeatMode_def = R.drawable.op_heat_ch;
            mFanMode_def = R.drawable.op_fan_ch;
            mDryMode_def = R.drawable.op_dry_ch;
            mHumMode_def = R.drawable.op_humid_ch;
            mAutoMode_hold = R.drawable.op_auto_hld_ch;
            mCoolMode_hold = R.drawable.op_cool_hld_ch;
            mHeatMode_hold = R.drawable.op_heat_hld_ch;
            mFanMode_hold = R.drawable.op_fan_hld_ch;
            mDryMode_hold = R.drawable.op_dry_hld_ch;
            mHumMode_hold = R.drawable.op_humid_hld_ch;
        } else {
            mPowerOn = R.drawable.icon_on_slct_eu;
            mPowerOff = R.drawable.icon_off_eu;
            mPowerOn_gray = R.drawable.icon_on_eu;
            mPowerOff_gray = R.drawable.icon_off_slct_eu;
            mPowerOn_hold = R.drawable.icon_on_hld_eu;
            mPowerOff_hold = R.drawable.icon_off_hld_eu;
            mAutoMode = R.drawable.op_auto_slct_eu;
            mCoolMode = R.drawable.op_cool_slct_eu;
            mHeatMode = R.drawable.op_heat_slct_eu;
            mFanMode = R.drawable.op_fan_slct_eu;
            mDryMode = R.drawable.op_dry_slct_eu;
            mHumMode = R.drawable.op_humid_slct_eu;
            mAutoMode_def = R.drawable.op_auto_eu;
            mCoolMode_def = R.drawable.op_cool_eu;
            mHeatMode_def = R.drawable.op_heat_eu;
            mFanMode_def = R.drawable.op_fan_eu;
            mDryMode_def = R.drawable.op_dry_eu;
            mHumMode_def = R.drawable.op_humid_eu;
            mAutoMode_hold = R.drawable.op_auto_hld_eu;
            mCoolMode_hold = R.drawable.op_cool_hld_eu;
            mHeatMode_hold = R.drawable.op_heat_hld_eu;
            mFanMode_hold = R.drawable.op_fan_hld_eu;
            mDryMode_hold = R.drawable.op_dry_hld_eu;
            mHumMode_hold = R.drawable.op_humid_hld_eu;
        }
    }

    /**
     * Sets icons from a known power state but leaves mIsPower unchanged, so callers pair it with
     * setIsPower. With power on, only the two power icons change, so the mode icon needs
     * setModeIcon.
     */
    public void setPowerIcon(boolean isPower) {
        if (isPower) {
            mOnButton.setImageResource(mPowerOn);
            mOffButton.setImageResource(mPowerOff);
        } else {
            mOffButton.setImageResource(mPowerOff_gray);
            mOnButton.setImageResource(mPowerOn_gray);
            mAuto.setImageResource(mAutoMode_def);
            mCool.setImageResource(mCoolMode_def);
            mHeat.setImageResource(mHeatMode_def);
            mFan.setImageResource(mFanMode_def);
            mDry.setImageResource(mDryMode_def);
            mHum.setImageResource(mHumMode_def);
        }
    }

    /**
     * Shows the given mode as selected and all others as unselected, without touching the texts,
     * the power flag or mAddMode; an unknown code leaves all six icons as they were.
     */
    public void setModeIcon(String mode) {
        switch (mode) {
            case "0":
                mAuto.setImageResource(mAutoMode);
                mCool.setImageResource(mCoolMode_def);
                mHeat.setImageResource(mHeatMode_def);
                mFan.setImageResource(mFanMode_def);
                mDry.setImageResource(mDryMode_def);
                mHum.setImageResource(mHumMode_def);
                break;
            case "1":
                mAuto.setImageResource(mAutoMode_def);
                mCool.setImageResource(mCoolMode);
                mHeat.setImageResource(mHeatMode_def);
                mFan.setImageResource(mFanMode_def);
                mDry.setImageResource(mDryMode_def);
                mHum.setImageResource(mHumMode_def);
                break;
            case "2":
                mAuto.setImageResource(mAutoMode_def);
                mCool.setImageResource(mCoolMode_def);
                mHeat.setImageResource(mHeatMode);
                mFan.setImageResource(mFanMode_def);
                mDry.setImageResource(mDryMode_def);
                mHum.setImageResource(mHumMode_def);
                break;
            case "3":
                mAuto.setImageResource(mAutoMode_def);
                mCool.setImageResource(mCoolMode_def);
                mHeat.setImageResource(mHeatMode_def);
                mFan.setImageResource(mFanMode);
                mDry.setImageResource(mDryMode_def);
                mHum.setImageResource(mHumMode_def);
                break;
            case "4":
                mAuto.setImageResource(mAutoMode_def);
                mCool.setImageResource(mCoolMode_def);
                mHeat.setImageResource(mHeatMode_def);
                mFan.setImageResource(mFanMode_def);
                mDry.setImageResource(mDryMode);
                mHum.setImageResource(mHumMode_def);
                break;
            case "5":
                mAuto.setImageResource(mAutoMode_def);
                mCool.setImageResource(mCoolMode_def);
                mHeat.setImageResource(mHeatMode_def);
                mFan.setImageResource(mFanMode_def);
                mDry.setImageResource(mDryMode_def);
                mHum.setImageResource(mHumMode);
                break;
        }
    }

    /**
     * Seeds the stored mode code; setDriveMode and keepMode_Temp switch on it, so it is set before
     * touches arrive.
     */
    public void setAddModeParam(String addMode) {
        this.mAddMode = addMode;
    }

    /**
     * Seeds the temperature text that auto, cool and heat show and keep when the same mode is
     * reselected.
     */
    public void setAddTempParam(String addTemp) {
        this.mAddTemp = addTemp;
    }

    /**
     * Returns the temperature after any edits, for example "25.0" after switching into cool from
     * another mode.
     */
    public String getAddTemp() {
        return mAddTemp;
    }

    /**
     * Returns the last committed mode code, which is still held while power is off.
     */
    public String getAddMode() {
        return mAddMode;
    }

    /**
     * Changes only the flag, not the icons; setPowerIcon updates those.
     */
    public void setIsPower(boolean flag) {
        mIsPower = flag;
    }

    public boolean isPower() {
        return mIsPower;
    }
}
