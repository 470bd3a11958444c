/*
 * Styles the temperature circle of a remote-control screen for an operating mode code "0" to "5"
 * and a temperature. The constructor copies view references and state from a RemoFragment.
 * getCurrentSpecialMode must run first, because setTempStyleON, setTempVisible, setTempString and
 * changeCircleColor all call equals on mCurrentSpecialMode, which is null until then.
 * setTempString stores mTempString, which the auto and temperature color methods parse, so it
 * belongs before changeCircleColor. The static mCurrentColor carries the last auto-mode heat or
 * cool color between calls and across every instance.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

public class CircleTempManager {

    /**
     * Color resource names looked up with getIdentifier in setPowerfulModeColor, so matching color
     * entries must exist in the app package.
     */
    private final static String COLOR_POWERFUL_COOL = "COOL_18";

    private final static String COLOR_POWERFUL_HEAT = "HEAT_30";

    /**
     * Static, so every CircleTempManager shares it. It is written only by setTempModeColor while
     * mCurrentMode is "0", and read when auto mode's set and house temperatures are equal. It
     * stays 0 (Color.TRANSPARENT) until the first such write.
     */
    private static int mCurrentColor;

    private MainActivity mActivity;

    private Resources mRes;

    private DKRegionType mRegionType;

    private RemoFragment mRemoFragment;

    private TextView mStemp;

    private TextView mStempDecimal;

    private SeekArc mArc;

    private TextView mCircleTextOnly;

    private TextView mCircleTempSymbol;

    private TextView mCircleUnderText;

    private ImageButton mPlusBack;

    private ImageButton mMinusBack;

    private ImageView mPlusButton;

    private ImageView mMinusButton;

    private ImageView mGradiationbar;

    /**
     * House temperature as text, parsed with Double.parseDouble in setAutoModeColor; a non-numeric
     * value makes that method fall back to the cool color.
     */
    private String mHouseTemp;

    /**
     * Last text produced by setTempString. For cool, heat and absolute auto it holds
     * String.valueOf(temp), for example "25.5"; otherwise it holds a localized wording. The color
     * methods parse it.
     */
    private String mTempString;

    /**
     * Holds the fragment's control values; only the "adv" entry is read here.
     */
    private HashMap<String, String> mControlInfoMap;

    /**
     * Mode code captured at construction; setTempModeColor compares it with "0" to decide whether
     * to update mCurrentColor.
     */
    private String mCurrentMode;

    /**
     * Null until getCurrentSpecialMode runs, then one of "0", "2" or "12". Only "2" changes
     * styling, visibility, text and color.
     */
    private String mCurrentSpecialMode;

    /**
     * Takes references to the fragment's views and values, so the fragment must have them set
     * before this object is built.
     */
    public CircleTempManager(RemoFragment frm) {
        mRemoFragment = frm;
        mActivity = mRemoFragment.mActivity;
        mRes = mRemoFragment.mRes;
        mRegionType = mRemoFragment.mRegionType;
        mStemp = mRemoFragment.mStemp;
        mStempDecimal = mRemoFragment.mStempDecimal;
        mArc = mRemoFragment.mArc;
        mCircleTextOnly = mRemoFragment.mCircleTextOnly;
        mCircleTempSymbol = mRemoFragment.mCircleTempSymbol;
        mCircleUnderText = mRemoFragment.mCircleUnderText;
        mPlusBack = mRemoFragment.mPlusBack;
        mMinusBack = mRemoFragment.mMinusBack;
        mPlusButton = mRemoFragment.mPlusButton;
        mMinusButton = mRemoFragment.mMinusButton;
        mGradiationbar = mRemoFragment.mGradiationbar;
        // These String fields are read once here. If the fragment later assigns new values, this
        // object keeps the old ones until a new manager is created.
        mHouseTemp = mRemoFragment.mHouseTempValue;
        mControlInfoMap = mRemoFragment.mControlInfoMap;
        mCurrentMode = mRemoFragment.mCurrentMode;
    }

    /**
     * Splits the "adv" entry on "/" and looks for exact elements. For example, "13/2" gives ["13",
     * "2"], which yields "2"; "22" matches neither. "2" wins over "12" when both appear. A missing
     * key makes get return null, and the split then throws NullPointerException, which is caught
     * and yields "0".
     */
    void getCurrentSpecialMode() {
        String[] adv;
        try {
            adv = mControlInfoMap.get("adv").split("/", 0);
            for (String str : adv) {
                Log.d("#mCurrentSpecialMode", str);
            }
            if (Arrays.asList(adv).contains("2")) {
                mCurrentSpecialMode = "2";
            } else if (Arrays.asList(adv).contains("12")) {
                mCurrentSpecialMode = "12";
            } else {
                mCurrentSpecialMode = "0";
            }
        } catch (NullPointerException e) {
            mCurrentSpecialMode = "0";
        }

        if (!mCurrentSpecialMode.equals("2") && !mCurrentSpecialMode.equals("12")) {
            mCurrentSpecialMode = "0";
        }
    }

    /**
     * Sets text colors per mode. Passing getTextSize() back with COMPLEX_UNIT_PX reapplies the
     * current pixel size, so sizes stay unchanged. An unknown mode only logs an error.
     */
    void setTempStyleON(String mode, double temp) {
        switch (mode) {
            case "0":// Auto
                styleOnAutoMode(temp);
                break;
            case "1":// Cool
            case "2":// Heat
                styleOnTempMode();
                break;
            case "3":// Fan
                mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_fan_textColor));
                mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
                break;
            case "4":// Dry
                mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_dry_textColor));
                mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
                break;
            case "5":// Humidify
                mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_humid_textColor));
                mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
                break;
            default:
                CommonFunction.printErrorMessage(CommonFunction.getTag(), "Unknown Operating Mode.");
                break;
        }

        // Runs after the switch so the powerful-mode default color overrides whatever color the
        // mode applied to the text-only view.
        if (mCurrentSpecialMode.equals("2")) {
            mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        }
    }

    /**
     * A temperature from 10.0 to 50.0 inclusive is treated as an absolute setpoint and uses the
     * numeric style. For example, 25.0 is numeric and -1.0 gets the relative-temperature color.
     */
    private void styleOnAutoMode(double temp) {
        if ((10.0 <= temp) && (temp <= 50.0)) {
            styleOnTempMode();
        } else {
            mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_relativeTemp_textColor));
            mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
            mCircleUnderText.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
            mCircleUnderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleUnderText.getTextSize());
        }
    }

    private void styleOnTempMode() {
        mStemp.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        mStemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStemp.getTextSize());
        mStempDecimal.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        mStempDecimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStempDecimal.getTextSize());
        mCircleTempSymbol.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        mCircleTempSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTempSymbol.getTextSize());
        mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
        mCircleUnderText.setTextColor(mRes.getColor(R.color.circleView_default_textColor));
        mCircleUnderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleUnderText.getTextSize());
    }

    /**
     * Sets all five views to the off color before the switch, so even an unknown mode ends up
     * greyed. The switch only reapplies text sizes.
     */
    void setTempStyleOFF(String mode, double temp) {
        mStemp.setTextColor(mRes.getColor(R.color.circleView_off_textColor));
        mStempDecimal.setTextColor(mRes.getColor(R.color.circleView_off_textColor));
        mCircleTextOnly.setTextColor(mRes.getColor(R.color.circleView_off_textColor));
        mCircleTempSymbol.setTextColor(mRes.getColor(R.color.circleView_off_textColor));
        mCircleUnderText.setTextColor(mRes.getColor(R.color.circleView_off_textColor));

        switch (mode) {
            case "0":// Auto
                styleOffAutoMode(temp);
                break;
            case "1":// Cool
            case "2":// Heat
                styleOffTempMode();
                break;
            case "3":// Fan
            case "4":// Dry
            case "5":// Humidify
                mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
                break;
            default:
                CommonFunction.printErrorMessage(CommonFunction.getTag(), "Unknown Operating Mode.");
                break;
        }
    }

    private void styleOffAutoMode(double temp) {
        if ((10.0 <= temp) && (temp <= 50.0)) {
            styleOffTempMode();
        } else {
            mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
            mCircleUnderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleUnderText.getTextSize());
        }
    }

    private void styleOffTempMode() {
        mStemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStemp.getTextSize());
        mStempDecimal.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStempDecimal.getTextSize());
        mCircleTempSymbol.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTempSymbol.getTextSize());
        mCircleTextOnly.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleTextOnly.getTextSize());
        mCircleUnderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCircleUnderText.getTextSize());
    }

    /**
     * Special mode "2" hides the arc and uses the powerful layout for every known mode; "0" and
     * "12" use the normal layout for the mode. An unknown mode leaves visibility as it was.
     */
    void setTempVisible(String mode, int temp) {
        switch (mode) {
            case "0":// Auto
                if (mCurrentSpecialMode.equals("2")) {
                    mArc.setVisibility(View.GONE);
                    setPowerFulModeVisible();
                } else {
                    mArc.setVisibility(View.VISIBLE);
                    showAutoModeVisible(temp);
                }
                break;
            case "1":// Cool
            case "2":// Heat
                if (mCurrentSpecialMode.equals("2")) {
                    mArc.setVisibility(View.GONE);
                    setPowerFulModeVisible();
                } else {
                    mArc.setVisibility(View.VISIBLE);
                    showAbsoluteTempModeVisible();
                }
                break;
            case "3":// Fan
            case "4":// Dry
            case "5":// Humidify
                if (mCurrentSpecialMode.equals("2")) {
                    mArc.setVisibility(View.GONE);
                    setPowerFulModeVisible();
                } else {
                    mArc.setVisibility(View.VISIBLE);
                    showTextModeVisible();
                }
                break;
            default:
                CommonFunction.printErrorMessage(CommonFunction.getTag(), "Unknown Operating Mode.");
                break;
        }
    }

    /**
     * Receives the caller's int, widened to float. For example, 9 gives the relative layout and 10
     * the absolute one.
     */
    private void showAutoModeVisible(float temp) {
        if ((10.0F <= temp) && (temp <= 50.0F)) {
            showAbsoluteTempModeVisible();
        } else {
            showRelativeTempModeVisible();
        }
    }

    /**
     * Numeric layout: integer part, decimal, degree symbol, under text, gradation bar and both
     * plus/minus controls are shown, and the text-only view is hidden.
     */
    private void showAbsoluteTempModeVisible() {
        mStemp.setVisibility(View.VISIBLE);
        mStempDecimal.setVisibility(View.VISIBLE);
        mCircleTempSymbol.setVisibility(View.VISIBLE);
        mCircleTextOnly.setVisibility(View.GONE);
        mCircleUnderText.setVisibility(View.VISIBLE);
        mGradiationbar.setVisibility(View.VISIBLE);
        mPlusBack.setVisibility(View.VISIBLE);
        mPlusButton.setVisibility(View.VISIBLE);
        mMinusBack.setVisibility(View.VISIBLE);
        mMinusButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the fragment's current region type rather than the copy taken in the constructor.
     * Japan keeps the under text and gradation bar. Europe and every other region hide both. All
     * regions show the plus/minus controls.
     */
    private void showRelativeTempModeVisible() {
        switch (mRemoFragment.mRegionType) {
            case jp:// Japan
                mStemp.setVisibility(View.GONE);
                mStempDecimal.setVisibility(View.GONE);
                mCircleTempSymbol.setVisibility(View.GONE);
                mCircleTextOnly.setVisibility(View.VISIBLE);
                mCircleUnderText.setVisibility(View.VISIBLE);
                mGradiationbar.setVisibility(View.VISIBLE);
                mPlusBack.setVisibility(View.VISIBLE);
                mPlusButton.setVisibility(View.VISIBLE);
                mMinusBack.setVisibility(View.VISIBLE);
                mMinusButton.setVisibility(View.VISIBLE);
                break;
            case eu:// Europe
                mStemp.setVisibility(View.GONE);
                mStempDecimal.setVisibility(View.GONE);
                mCircleTempSymbol.setVisibility(View.GONE);
                mCircleTextOnly.setVisibility(View.VISIBLE);
                mCircleUnderText.setVisibility(View.GONE);
                mGradiationbar.setVisibility(View.GONE);
                mPlusBack.setVisibility(View.VISIBLE);
                mPlusButton.setVisibility(View.VISIBLE);
                mMinusBack.setVisibility(View.VISIBLE);
                mMinusButton.setVisibility(View.VISIBLE);
                break;
            default:
                mStemp.setVisibility(View.GONE);
                mStempDecimal.setVisibility(View.GONE);
                mCircleTempSymbol.setVisibility(View.GONE);
                mCircleTextOnly.setVisibility(View.VISIBLE);
                mCircleUnderText.setVisibility(View.GONE);
                mGradiationbar.setVisibility(View.GONE);
                mPlusBack.setVisibility(View.VISIBLE);
                mPlusButton.setVisibility(View.VISIBLE);
                mMinusBack.setVisibility(View.VISIBLE);
                mMinusButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows only the text, under text and gradation bar, and hides the plus/minus controls and
     * back images.
     */
    private void setPowerFulModeVisible() {
        mStemp.setVisibility(View.GONE);
        mStempDecimal.setVisibility(View.GONE);
        mCircleTempSymbol.setVisibility(View.GONE);
        mCircleTextOnly.setVisibility(View.VISIBLE);
        mCircleUnderText.setVisibility(View.VISIBLE);
        mGradiationbar.setVisibility(View.VISIBLE);
        mPlusBack.setVisibility(View.GONE);
        mPlusButton.setVisibility(View.GONE);
        mMinusBack.setVisibility(View.GONE);
        mMinusButton.setVisibility(View.GONE);
    }

    /**
     * Only the text-only view stays visible; the numeric views, bar and plus/minus controls are
     * all hidden.
     */
    private void showTextModeVisible() {
        mStemp.setVisibility(View.GONE);
        mStempDecimal.setVisibility(View.GONE);
        mCircleTempSymbol.setVisibility(View.GONE);
        mCircleTextOnly.setVisibility(View.VISIBLE);
        mCircleUnderText.setVisibility(View.GONE);
        mGradiationbar.setVisibility(View.GONE);
        mPlusBack.setVisibility(View.GONE);
        mPlusButton.setVisibility(View.GONE);
        mMinusBack.setVisibility(View.GONE);
        mMinusButton.setVisibility(View.GONE);
    }

    /**
     * For cool and heat the value is split into an integer part and one truncated decimal digit.
     * For example, 25.5 becomes "25.5", then intValue 25, then (25.5 - 25) * 10 = 5, so the views
     * show "25" and ".5". Fan, dry and humidify show their localized mode names in the text-only
     * view.
     */
    void setTempString(String mode, double temp) {
        switch (mode) {
            case "0":// Auto
                setAutoModeText(temp);
                break;
            case "1":// Cool
            case "2":// Heat
                mTempString = String.valueOf(temp);
                Double tempDouble = Double.parseDouble(mTempString);
                double dTemp = tempDouble;
                double iTemp = tempDouble.intValue();
                mStemp.setText(String.valueOf(tempDouble.intValue()));
                mStempDecimal.setText("." + (int) ((dTemp - iTemp) * 10));
                break;
            case "3":// Fan
                mTempString = mActivity.getString(R.string.common_mode_fan);
                mCircleTextOnly.setText(mTempString);
                break;
            case "4":// Dry
                mTempString = mActivity.getString(R.string.common_mode_dry);
                mCircleTextOnly.setText(mTempString);
                break;
            case "5":// Humidify
                mTempString = mActivity.getString(R.string.common_mode_humidify);
                mCircleTextOnly.setText(mTempString);
                break;
            default:
                CommonFunction.printErrorMessage(CommonFunction.getTag(), "Unknown Operating Mode.");
                break;
        }

        // Placed after the switch so the powerful label replaces any mode text just written to the
        // text-only view.
        if (mCurrentSpecialMode.equals("2")) {
            mActivity.resizeTextView(mCircleTextOnly, mActivity.getString(R.string.common_spop_powerful));
        }
        setCircleUnderTextString(mode);
    }

    /**
     * Uses the region type captured at construction. Japan always shows one fixed label. Other
     * regions show the mode name, except that fan, dry and humidify show it only in powerful mode
     * and an empty string otherwise.
     */
    private void setCircleUnderTextString(String mode) {
        if (mRegionType == DKRegionType.jp) {
            mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.control_view_temp_set));
        } else {
            switch (mode) {
                case "0":// Auto
                    mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_auto));
                    break;
                case "1":// Cool
                    mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_cool));
                    break;
                case "2":// Heat
                    mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_heat));
                    break;
                case "3":// Fan
                    if (mCurrentSpecialMode.equals("2")) {
                        mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_fan));
                    } else {
                        mActivity.resizeTextView(mCircleUnderText, "");
                    }
                    break;
                case "4":// Dry
                    if (mCurrentSpecialMode.equals("2")) {
                        mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_dry));
                    } else {
                        mActivity.resizeTextView(mCircleUnderText, "");
                    }
                    break;
                case "5":// Humidify
                    if (mCurrentSpecialMode.equals("2")) {
                        mActivity.resizeTextView(mCircleUnderText, mActivity.getString(R.string.common_mode_humidify));
                    } else {
                        mActivity.resizeTextView(mCircleUnderText, "");
                    }
                    break;
                default:
                    CommonFunction.printErrorMessage(CommonFunction.getTag(), "Unknown Operating Mode.");
                    break;
            }
        }
    }

    /**
     * The cast truncates toward zero, so 2.9 becomes 2 and -2.5 becomes -2, and both count as
     * relative. Every relative level shows the same wording and leaves the numeric views
     * untouched. Any other value, such as 3.0 or 25.5, is split into integer and decimal parts as
     * in cool/heat.
     */
    private void setAutoModeText(double temp) {
        // Values -2..2 are relative auto-mode levels rather than absolute temperatures
        switch ((int) temp) {
            case -2:
            case -1:
                mTempString = mActivity.getString(R.string.wording_none);
                mCircleTextOnly.setText(mTempString);
                break;
            case 1:
            case 2:
                mTempString = mActivity.getString(R.string.wording_none);
                mCircleTextOnly.setText(mTempString);
                break;
            case 0:
                mTempString = mActivity.getString(R.string.wording_none);
                mCircleTextOnly.setText(mTempString);
                break;
            default:
                mTempString = String.valueOf(temp);
                Double tempDouble = Double.parseDouble(mTempString);
                double dTemp = tempDouble;
                double iTemp = tempDouble.intValue();
                mStemp.setText(String.valueOf(tempDouble.intValue()));
                mStempDecimal.setText("." + (int) ((dTemp - iTemp) * 10));
                break;
        }
    }

    /**
     * Auto picks its color from the temperature. Cool and heat use a fixed powerful color when
     * special mode is "2" and a temperature-based color otherwise. Fan, dry and humidify use a
     * color named after the mode, with 40 instead of 100 as the second argument. An unknown mode
     * leaves the circle unchanged.
     */
    void changeCircleColor(String mode, double temp, RemoCircleView circle) {
        switch (mode) {
            case "0":// Auto
                setAutoModeColor(temp, circle);
                break;
            case "1":// Cool
            case "2":// Heat
                if (mCurrentSpecialMode.equals("2")) {
                    setPowerfulModeColor(mode, circle);
                } else {
                    setTempModeColor(mode, circle);
                }
                break;
            case "3":// Fan
            case "4":// Dry
            case "5":// Humidify
                String color = CommonFunction.convertModeToText(mode);
                // getIdentifier returns 0 for an unknown name, and getColor(0) then throws
                // Resources.NotFoundException, which is not caught here. The mode's color resource
                // therefore has to exist.
                int colorID = mRes.getIdentifier(color, "color", mActivity.getPackageName());
                circle.setColor(mRes.getColor(colorID), 40);
                break;
            default:
                break;
        }
    }

    /**
     * In the absolute range, compares the set temperature in mTempString with the house
     * temperature. For example, "25.0" against "23" gives heat, and "20.0" against "23" gives
     * cool. For values outside 10 to 50 the truncated level picks a fixed color.
     */
    private void setAutoModeColor(double temp, RemoCircleView circle) {
        if ((10.0 <= temp) && (temp <= 50.0)) {
            try {
                if (Double.parseDouble(mTempString) > Double.parseDouble(mHouseTemp)) {
                    setTempModeColor("2", circle);// Switch to Heat mode color
                } else if (Double.parseDouble(mTempString) < Double.parseDouble(mHouseTemp)) {
                    setTempModeColor("1", circle);// Switch to Cool mode color
                } else if (mTempString.equals(mHouseTemp)) {
                    // When the circle is still black or off-grey, the cool color is applied first.
                    // With mCurrentMode "0" this also stores it in mCurrentColor, which the next
                    // line then reapplies.
                    if (circle.getColor() == Color.BLACK || circle.getColor() == mRes.getColor(R.color.circleView_off_textColor)) {
                        setTempModeColor("1", circle);// Switch to Cool mode color
                    }
                    circle.setColor(mCurrentColor, 100);
                }
            } catch (NumberFormatException nfe) {
                setTempModeColor("1", circle);// Switch to Cool mode color
            }
        } else {
            // For example, -1 maps to the low auto color and 2 to the high one. 0, and any
            // out-of-range value such as 60 (truncated to 60), fall to the middle color.
            switch ((int) temp) {
                case -2:
                case -1:
                    circle.setColor(mRes.getColor(R.color.circleView_circleColor_auto_L), 100);
                    break;
                case 1:
                case 2:
                    circle.setColor(mRes.getColor(R.color.circleView_circleColor_auto_H), 100);
                    break;
                default:
                    circle.setColor(mRes.getColor(R.color.circleView_circleColor_auto_M), 100);
                    break;
            }
        }
    }

    /**
     * Builds a color resource name from the mode text, "_" and a value that CommonFunction derives
     * from mTempString. When no such resource exists, getIdentifier returns 0, getColor throws
     * NotFoundException, and the off color is used instead.
     */
    private void setTempModeColor(String mode, RemoCircleView circle) {
        int color;
        try {
            String temp = CommonFunction.convertModeToText(mode) + "_"
                            + CommonFunction.convertTempColorValue(mode, mTempString);
            Log.d("#setTempModeColor", temp);
            int colorID = mRes.getIdentifier(temp, "color", mActivity.getPackageName());
            color = mRes.getColor(colorID);
        } catch (Resources.NotFoundException nfe) {
            color = mRes.getColor(R.color.circleView_off_textColor);
        }
        circle.setColor(color, 100);
        // Only auto mode updates the shared mCurrentColor, so cool and heat screens do not
        // overwrite the color that auto mode reuses when temperatures are equal.
        if (mCurrentMode.equals("0")) {
            mCurrentColor = color;
        }
    }

    /**
     * "2" selects the heat resource; "1" and any other code select the cool one. Unlike
     * setTempModeColor, a missing resource here is not caught.
     */
    private void setPowerfulModeColor(String mode, RemoCircleView circle) {
        String color;
        switch (mode) {
            case "1":
                color = COLOR_POWERFUL_COOL;
                break;
            case "2":
                color = COLOR_POWERFUL_HEAT;
                break;
            default:
                color = COLOR_POWERFUL_COOL;
                break;
        }
        int colorID = mRes.getIdentifier(color, "color", mActivity.getPackageName());
        circle.setColor(mRes.getColor(colorID), 100);
    }
}
