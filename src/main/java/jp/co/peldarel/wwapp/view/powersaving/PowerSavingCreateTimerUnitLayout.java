/*
 * Builds one row view for a single schedule entry, showing its time, a max power label and an
 * enable switch. Toggling the switch writes straight into the `DKNetDemandScheduleInfo` passed in,
 * so the caller sees the change in that same object. The row also gets a touch listener that only
 * changes its background to show a press.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Builds the layout row for one power saving schedule timer.
 */
public class PowerSavingCreateTimerUnitLayout {

    private MainActivity mActivity;
    private LayoutInflater mInflater;
    private LinearLayout mLayout;
    LinearLayout mTimerLayout;
    LinearLayout mScheduleTimerSwitchLayer;
    private TextView mAmPmTV;
    private DKNetDemandScheduleInfo mScheduleInfo;

    /**
     * The fragment's activity and inflater must already be set, because the layout is inflated
     * right away in the constructor.
     */
    public PowerSavingCreateTimerUnitLayout(PowerSavingAddTimerDataFragment fragment, DKNetDemandScheduleInfo info) {
        mActivity = fragment.mActivity;
        mInflater = fragment.mInflater;
        mScheduleInfo = info;
        mLayout = createTimerLayout();
    }

    public LinearLayout getLayout() {
        return mLayout;
    }

    private LinearLayout createTimerLayout() {
        // Inflated with no parent, so the root's XML layout params take effect only once the
        // caller adds the row to a container.
        mTimerLayout = (LinearLayout) mInflater.inflate(R.layout.power_saving_timer_unit_layout, null);
        mScheduleTimerSwitchLayer = (LinearLayout) mTimerLayout.findViewById(R.id.schedule_timer_switch_layer);

        TextView time = (TextView) mTimerLayout.findViewById(R.id.schedule_timer_time);
        time.setText(mScheduleInfo.getTime().getTime());


        TextView max_power = (TextView) mTimerLayout.findViewById(R.id.schedule_timer_power);
        String max_pow_level = PowerSavingCommonFunction.convertMaxPowerToString(mScheduleInfo.getMaxPower());
        // The max power value is first turned into a label string, then matched against the four
        // label resources. Any string that matches none of them is shown as the off label.
        if (max_pow_level.equals(mActivity.getString(R.string.demand_max_power_off))) {
            max_power.setText(mActivity.getString(R.string.demand_max_power_off));
        } else if (max_pow_level.equals(mActivity.getString(R.string.demand_max_power_l))) {
            max_power.setText(mActivity.getString(R.string.demand_max_power_l));
        } else if (max_pow_level.equals(mActivity.getString(R.string.demand_max_power_m))) {
            max_power.setText(mActivity.getString(R.string.demand_max_power_m));
        } else if (max_pow_level.equals(mActivity.getString(R.string.demand_max_power_h))) {
            max_power.setText(mActivity.getString(R.string.demand_max_power_h));
        } else {
            max_power.setText(mActivity.getString(R.string.demand_max_power_off));
        }

        // The switch is created in code and added to the switch container from the inflated
        // layout.
        final SwitchCompat switchCompat = new SwitchCompat(mActivity);
        mScheduleTimerSwitchLayer.addView(switchCompat);
        // The checked state is set before the listener is attached, so setting the initial value
        // does not write back to the schedule info.
        switchCompat.setChecked(mScheduleInfo.getEnabled());
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true) {
                    mScheduleInfo.setEnabled(true);
                } else {
                    mScheduleInfo.setEnabled(false);
                }
            }
        });


        setActionListener();
        return mTimerLayout;
    }

    private void setOnTouchListener(final LinearLayout layout, final boolean ret) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("#Touch", "DOWN");
                    // Pressing down turns on the highlight. It is cleared when the finger moves
                    // outside the row, and on up or cancel.
                    layout.setBackgroundColor(mActivity.getResources().getColor(R.color.touch_Layout_color_with_alpha));
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.d("#Touch", "MOVE");
                    if (!CommonFunction.isInsideOfView(event, layout)) {
                        layout.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.d("#Touch", "UP");
                    layout.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
                }
                // Returning false leaves each event unconsumed, so the layout's own touch handling
                // still runs after the highlight change.
                return ret;
            }
        });
    }


    private void setActionListener() {
        setOnTouchListener(mTimerLayout, false);
    }

}
