/*
 * Screen for creating or editing one demand schedule entry: a time of day plus a maximum-power
 * level, stored in the shared mScheduleTimerInfo under its minutes-since-midnight key.
 * onCreateView reads the "FragmentTag" argument. "add" shows the weekday selector; any other value
 * enters edit mode, which shows the delete row and prefills time and level from mEditScheduleInfo.
 * That field must therefore be set before the view is built, as createTimerLayout's click handler
 * does before calling createEditTimerFragment("edit"). The time picker writes mHour and mMinute,
 * the radio group writes mSaveMaxPowerCode, and the weekday buttons record their selection in
 * their tags. The options-menu save button then runs addTimerData or editTimerData, which refuse a
 * time already used on a target day and otherwise store the entry and pop the back stack.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.wwapp.view.schedule.CustomTimePickerDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class PowerSavingAddTimerDataFragment extends PowerSavingScheduleTimerControl
        implements RadioGroup.OnCheckedChangeListener {

    /**
     * Codes stored as the max power for each radio choice. 40, 50 and 70 fall inside the low (1 to
     * 49), middle (50 to 69) and high (70 and up) bands that
     * PowerSavingCommonFunction.convertMaxPowerToString maps back to labels, and 0 is its off
     * value.
     */
    private static final int DEMAND_MAXPOWER_OFF_CODE = 0;
    private static final int DEMAND_MAXPOWER_H_CODE   = 70;
    private static final int DEMAND_MAXPOWER_M_CODE   = 50;
    private static final int DEMAND_MAXPOWER_L_CODE   = 40;

    /**
     * Mode switch read from the "FragmentTag" argument: exactly "add" means a new entry, and
     * anything else is treated as editing mEditScheduleInfo.
     */
    String mTag;

    /**
     * Currently chosen time. Both are reset to 0 in onCreateView, so in add mode a save without
     * picking a time stores 00:00, minute key 0.
     */
    private int mHour;
    private int mMinute;
    /**
     * Level of the entry being edited, replaced in onCreateView by the code of its radio band so
     * that editTimerData can tell whether the level changed.
     */
    private int mOrigMaxPowerCode;
    /**
     * Level to save, written only by onCheckedChanged; it keeps the int default 0, the off code,
     * until a radio change fires.
     */
    private int mSaveMaxPowerCode;
    /**
     * Last time string built by the picker callback.
     */
    private String mText;
    private TextView mTimeView;
    /**
     * Weekday buttons in Sun to Sat order; onTouch searches this list to find the touched button.
     */
    private ArrayList<Button> mWeekButtonList = new ArrayList<>();
    /**
     * Day-to-button lookup used to style unavailable days and to collect the selected days in
     * addTimerData; as a HashMap its iteration order is unspecified.
     */
    private HashMap<DKNetDayOfWeekType, Button> weekButtonMap = new HashMap<>();
    /**
     * Fixed Sun to Sat order used when styling the weekday buttons.
     */
    private ArrayList<DKNetDayOfWeekType> mWeekTypeList = new ArrayList<>(Arrays.asList(
            DKNetDayOfWeekType.Sun,
            DKNetDayOfWeekType.Mon,
            DKNetDayOfWeekType.Tue,
            DKNetDayOfWeekType.Wed,
            DKNetDayOfWeekType.Thu,
            DKNetDayOfWeekType.Fri,
            DKNetDayOfWeekType.Sat));
    /**
     * Entry opened for editing. Edit-mode setup, delete and editTimerData all read its time, so it
     * must be non-null whenever mTag is not "add".
     */
    private DKNetDemandScheduleInfo mEditScheduleInfo;

    /**
     * Kept as a field so the time row's click handler can reopen the same dialog at the latest
     * chosen time.
     */
    protected CustomTimePickerDialog mTimeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must carry "FragmentTag"; without the key mTag is null and the mTag.equals
        // checks below throw.
        mTag = getArguments().getString("FragmentTag");
        Log.d("#timer fragment", mTag);

        mHour = 0;
        mMinute = 0;

        // The inflated root is a ScrollView; every view this method wires up is looked up inside
        // it.
        ScrollView scrollView = (ScrollView)mInflater.inflate(R.layout.power_saving_add_timer_layout, container, false);

        LinearLayout timerLayout = (LinearLayout)scrollView.findViewById(R.id.timer_layout);

        mTimeView = (TextView)scrollView.findViewById(R.id.timer_view);

        LinearLayout applytLayout = (LinearLayout)scrollView.findViewById(R.id.power_saving_apply_week_layout);
        LinearLayout deleteLayout = (LinearLayout)scrollView.findViewById(R.id.power_saving_delete_layout);

        //削除ボタン
        Button delButton = (Button)scrollView.findViewById(R.id.delete_timer);
        // Only recolours the delete button while it is pressed, and returns false so the click
        // listener below still fires on release.
        delButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == motionEvent.ACTION_DOWN) {
                    Log.d("#Touch", "DOWN");
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_button_tapColor));
                }
                if (motionEvent.getAction() == motionEvent.ACTION_MOVE) {
                    Log.d("#Touch", "MOVE");
                    // Sliding off the button restores the normal colour; staying inside keeps the
                    // pressed colour.
                    if (CommonFunction.isInsideOfView(motionEvent, view)) {
                        // 何もしない
                    } else {
                        view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_buttonColor));
                    }
                }
                if (motionEvent.getAction() == motionEvent.ACTION_UP
                        || motionEvent.getAction() == motionEvent.ACTION_CANCEL) {
                    Log.d("#Touch", "UP");
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_buttonColor));
                }
                return false;
            }
        });

        // Deletes by the entry's original time, not the picker's current value, on the current
        // tab's day only, then leaves the screen. For example, an entry at 08:15 is removed under
        // key 8*60+15 = 495.
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int origTime = mEditScheduleInfo.getTime().getHour() * 60 + mEditScheduleInfo.getTime().getMinute();
                mScheduleTimerInfo.deleteTimerData(origTime, mCurrentTabMode);
                getFragmentManager().popBackStackImmediate();
            }
        });

        // ラジオグループ 制限対象、対象外の決定ボタン
        RadioGroup radioGroup = (RadioGroup)scrollView.findViewById(R.id.add_timer_radioGroup);
        // Registered before the edit-mode branch calls radioGroup.check, so each check that
        // changes the selection runs onCheckedChanged and sets mSaveMaxPowerCode to the stored
        // level's band.
        radioGroup.setOnCheckedChangeListener(this);

        if (mTag.equals("add")) {
            applytLayout.setVisibility(LinearLayout.VISIBLE);
            deleteLayout.setVisibility(LinearLayout.GONE);
        } else {
            Log.d("#EditFragment", String.valueOf(mEditScheduleInfo.getTime().getHour() + ":" + mEditScheduleInfo.getTime().getMinute()));
            applytLayout.setVisibility(LinearLayout.GONE);
            deleteLayout.setVisibility(LinearLayout.VISIBLE);

            //編集選択された時間と状態を設定
            String text = String.format("%02d:%02d"
                    , mEditScheduleInfo.getTime().getHour()
                    , mEditScheduleInfo.getTime().getMinute());
            mTimeView.setText(text);

            mHour = mEditScheduleInfo.getTime().getHour();
            mMinute = mEditScheduleInfo.getTime().getMinute();

            mOrigMaxPowerCode = mEditScheduleInfo.getMaxPower();
            String powerString = PowerSavingCommonFunction.convertMaxPowerToString(mOrigMaxPowerCode);
            // The stored level is classified by comparing label strings, and mOrigMaxPowerCode is
            // then replaced by that band's code. For example, a stored 45 yields the low label,
            // checks the low button and becomes 40, the same 40 that onCheckedChanged saves, so an
            // untouched level counts as unchanged.
            if (powerString.equals(getString(R.string.demand_max_power_off))) {
                radioGroup.check(R.id.add_timer_radioButton_off);
            } else if (powerString.equals(getString(R.string.demand_max_power_l))) {
                radioGroup.check(R.id.add_timer_radioButton_low);
                mOrigMaxPowerCode = DEMAND_MAXPOWER_L_CODE;
            } else if (powerString.equals(getString(R.string.demand_max_power_m))) {
                radioGroup.check(R.id.add_timer_radioButton_middle);
                mOrigMaxPowerCode = DEMAND_MAXPOWER_M_CODE;
            } else if (powerString.equals(getString(R.string.demand_max_power_h))) {
                radioGroup.check(R.id.add_timer_radioButton_high);
                mOrigMaxPowerCode = DEMAND_MAXPOWER_H_CODE;
            }
        }


        // Picker callback; apart from the edit-mode prefill, this is the only place the chosen
        // time changes.
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                mHour = hour;
                mMinute = minute;
                mText = String.format("%02d:%02d", hour, minute);

                mTimeView.setText(mText);
                mTimeView.setGravity(Gravity.CENTER);
            }
        };

        // Built once with the time known now: 00:00 in add mode, or the entry's time in edit mode.
        mTimeDialog = new CustomTimePickerDialog(mActivity, listener, mHour, mMinute, true);
        mTimeDialog.setTitle(R.string.time_title);

        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resyncs the dialog with mHour and mMinute before each show, because they may
                // have changed since the dialog was built.
                mTimeDialog.updateTime(mHour, mMinute);
                mTimeDialog.show();
            }
        });

        // 登録ボタン
        Button sunButton = (Button)scrollView.findViewById(R.id.sunday_button);
        // The fragment's own onTouch handles weekday touches and consumes them, so selection
        // toggling happens there and not in click listeners.
        sunButton.setOnTouchListener(this);
        mWeekButtonList.add(sunButton);

        Button monButton = (Button)scrollView.findViewById(R.id.monday_button);
        monButton.setOnTouchListener(this);
        mWeekButtonList.add(monButton);

        Button tueButton = (Button)scrollView.findViewById(R.id.tuesday_button);
        tueButton.setOnTouchListener(this);
        mWeekButtonList.add(tueButton);

        Button wedButton = (Button)scrollView.findViewById(R.id.wednesday_button);
        wedButton.setOnTouchListener(this);
        mWeekButtonList.add(wedButton);

        Button thuButton = (Button)scrollView.findViewById(R.id.thursday_button);
        thuButton.setOnTouchListener(this);
        mWeekButtonList.add(thuButton);

        Button friButton = (Button)scrollView.findViewById(R.id.friday_button);
        friButton.setOnTouchListener(this);
        mWeekButtonList.add(friButton);

        Button satButton = (Button)scrollView.findViewById(R.id.saturday_button);
        satButton.setOnTouchListener(this);
        mWeekButtonList.add(satButton);

        // Tag "0" marks a day as unselected and "1" as selected; addTimerData reads these tags.
        for (Button button : mWeekButtonList) {
            button.setTag("0");
        }

        weekButtonMap.put(DKNetDayOfWeekType.Sun, sunButton);
        weekButtonMap.put(DKNetDayOfWeekType.Mon, monButton);
        weekButtonMap.put(DKNetDayOfWeekType.Tue, tueButton);
        weekButtonMap.put(DKNetDayOfWeekType.Wed, wedButton);
        weekButtonMap.put(DKNetDayOfWeekType.Thu, thuButton);
        weekButtonMap.put(DKNetDayOfWeekType.Fri, friButton);
        weekButtonMap.put(DKNetDayOfWeekType.Sat, satButton);

        // 登録不可能ボタン背景設定
        for (DKNetDayOfWeekType type : mWeekTypeList) {
            Button weekButton = weekButtonMap.get(type);

            // The current tab's day gets the "setting" look and loses its touch handler;
            // addTimerData includes it whatever its tag is.
            if (type == mCurrentTabMode) {
                // 設定中の色に変更
                weekButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                weekButton.setTextColor(mRes.getColor(R.color.add_schedule_timer_selected_button_text_color));

                weekButton.setOnTouchListener(null);
                continue;
            }

            // Other days stay selectable while getDowCount returns 3 or less. A day at 4 or more
            // is greyed out and loses its touch handler, so its tag stays "0" and it cannot become
            // a target: a count of 3 stays active, a count of 4 is disabled.
            if (mScheduleTimerInfo.getDowCount(type) <= 3) {
                continue;
            }

            // 灰色にする
            weekButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_grayout_color);
            weekButton.setTextColor(mRes.getColor(R.color.add_schedule_timer_selected_button_text_color));

            weekButton.setOnTouchListener(null);
        }

        if (mTag.equals("add")) {
            // The action bar title shows whether this is the add screen or the edit screen.
            mActivity.setActionBarSettings(getString(R.string.demand_add_schedule_action_title), 3);
        } else {
            mActivity.setActionBarSettings(getString(R.string.demand_edit_schedule_action_title), 3);
        }

        setHasOptionsMenu(true); //OptionMenuを生成

        return scrollView;
    }

    /**
     * 保存ボタン設定
     *
     * @param menu     メニュー
     * @param inflater メニュー生成
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The save control is the action view of the menu's save item; its touch listener only
        // swaps the icon and returns false, so the click listener still receives the tap.
        inflater.inflate(R.menu.menu_schedule_edit, menu);

        //保存ボタン
        final ImageButton saveButton = (ImageButton)menu.findItem(R.id.save).getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        saveButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                //押した(PRESSED)
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    saveButton.setImageResource(R.drawable.icon_save);

                }
                return false;
            }

        });


        // Uses the same mode test as onCreateView: "add" adds the entry to every target day, and
        // anything else edits the single entry.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //TimerDataを保存
                if (mTag.equals("add")) {
                    addTimerData();
                } else {
                    editTimerData();
                }
            }

        });
    }

    /**
     * 時間旗データーの追加
     */
    private void addTimerData() {
        // 何曜日かの情報取得
        ArrayList<DKNetDayOfWeekType> addDayOfWeekTypeList = new ArrayList<>();
        // Target days are the current tab's day plus every weekday button tagged "1". Greyed-out
        // days cannot reach "1" because their touch handler was removed.
        Set<Map.Entry<DKNetDayOfWeekType, Button>> entrySetWeekButtonMap = weekButtonMap.entrySet();
        for (Map.Entry<DKNetDayOfWeekType, Button> entry : entrySetWeekButtonMap) {
            DKNetDayOfWeekType type = entry.getKey();
            Button button = entry.getValue();

            if (type == mCurrentTabMode || button.getTag().equals("1")) {
                addDayOfWeekTypeList.add(type);
            }
        }

        boolean canAddTimerData = true;
        // Times are keyed as minutes since midnight: 07:30 gives 7*60+30 = 450, the same form as
        // the keys in the timer map.
        int saveTime = mHour * 60 + mMinute;

        // Every target day is checked before anything is written, so a clash on any one day blocks
        // the add for all of them.
        for (DKNetDayOfWeekType dayOfWeekType : addDayOfWeekTypeList) {
            // A day with no map yet cannot clash.
            if (mScheduleTimerInfo.getTimerMap().keySet().contains(dayOfWeekType)) {
                TreeMap<Integer, DKNetDemandScheduleInfo> tmpMap = mScheduleTimerInfo.getTimerMap().get(dayOfWeekType);
                Set<Integer> timeKeySet = tmpMap.keySet();

                ArrayList<Integer> timeList = new ArrayList<>(timeKeySet);
                if (timeList.contains(saveTime)) {
                    // 時間が重複しているのでエラー
                    canAddTimerData = false;
                    showSameTimeErrorDialog();
                }
            }
        }

        if (canAddTimerData) {
            // Reached only when no target day already holds saveTime; the time, level and full day
            // list go to the info object, then the screen closes.
            mScheduleTimerInfo.addTimerData(saveTime, mSaveMaxPowerCode, addDayOfWeekTypeList);
            getFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * 時間旗データーの編集保存
     */
    private void editTimerData() {
        // Both times use the minutes-since-midnight key, so comparing them decides whether the
        // entry moved.
        int saveTime = (mHour * 60 + mMinute);
        int origTime = (mEditScheduleInfo.getTime().getHour() * 60 + mEditScheduleInfo.getTime().getMinute());

        Log.d("#editData saveTime", String.valueOf(saveTime));
        Log.d("#editData origTime", String.valueOf(origTime));

        boolean canEditTimerData = true;
        // Nothing changed, so the screen closes without saving. For example, an 08:15 entry at
        // code 40 saved again as 495 with 40 simply returns.
        if (saveTime == origTime && mOrigMaxPowerCode == mSaveMaxPowerCode) {
            //カーソル戻すだけ
            canEditTimerData = false;
            getFragmentManager().popBackStackImmediate();
        } else if (saveTime != origTime && mScheduleTimerInfo.getTimerMap().keySet().contains(mCurrentTabMode)) {
            TreeMap<Integer, DKNetDemandScheduleInfo> tmpMap = mScheduleTimerInfo.getTimerMap().get(mCurrentTabMode);
            Set<Integer> timeKeySet = tmpMap.keySet();

            ArrayList<Integer> timeList = new ArrayList<>(timeKeySet);
            if (timeList.contains(saveTime)) {
                // 時間が重複しているのでエラー
                canEditTimerData = false;
                showSameTimeErrorDialog();
            }
        }

        if (canEditTimerData) {
            // 保存処理へ
            mScheduleTimerInfo.editTimerData(origTime, saveTime, mSaveMaxPowerCode, mCurrentTabMode, mEditScheduleInfo);
            getFragmentManager().popBackStackImmediate();
        }


    }

    /**
     * Plain error alert; its OK handler adds nothing to the dialog's normal dismissal.
     */
    private void showSameTimeErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // アラートダイアログ解除処理

            }
        });

        builder.setTitle(R.string.common_error);
        builder.setMessage(R.string.time_confliction_msg);
        builder.create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The parent's handling runs first for every touch; the event is then routed by view id.
        super.onTouch(v, motionEvent);

        switch (v.getId()) {
            case R.id.delete_timer:
                onTouchDeleteButton(v, motionEvent);
                break;
            case R.id.sunday_button:
            case R.id.monday_button:
            case R.id.tuesday_button:
            case R.id.wednesday_button:
            case R.id.thursday_button:
            case R.id.friday_button:
            case R.id.saturday_button:
                // Finds the listed button whose id matches the touched view, so only the seven
                // weekday buttons registered in onCreateView are toggled.
                for (Button weekButton : mWeekButtonList) {
                    if (weekButton.getId() == v.getId()) {
                        onTouchApplyToButton(weekButton, motionEvent);
                    }
                }

                break;
            default:
                break;
        }

        // Always consumes the event, so views using this listener receive no click callbacks.
        return true;
    }

    /**
     * Same pressed and released colouring as the delete button's own listener in onCreateView.
     */
    private void onTouchDeleteButton(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == motionEvent.ACTION_DOWN) {
            Log.d("#Touch", "DOWN");
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_button_tapColor));
        }
        if (motionEvent.getAction() == motionEvent.ACTION_MOVE) {
            Log.d("#Touch", "MOVE");
            if (CommonFunction.isInsideOfView(motionEvent, view)) {
                // 何もしない
            } else {
                view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_buttonColor));
            }
        }
        if (motionEvent.getAction() == motionEvent.ACTION_UP
                || motionEvent.getAction() == motionEvent.ACTION_CANCEL) {
            Log.d("#Touch", "UP");
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.delete_buttonColor));
        }
    }

    /**
     * Down shows the hold look, and sliding out restores the look for the current tag. A release
     * inside flips the tag between "0" and "1" with the matching look; a release outside leaves
     * the tag unchanged.
     */
    private void onTouchApplyToButton(Button button, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setBackgroundResource(R.drawable.scheduletimer_custom_button_hold_color_ver);
                button.setTextColor(mRes.getColor(R.color.schedule_timer_text_color));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!CommonFunction.isInsideOfView(motionEvent, button)) {
                    // 元に戻す
                    if (button.getTag().equals("1")) {
                        button.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                        button.setTextColor(mRes.getColor(R.color.add_schedule_timer_selected_button_text_color));
                    } else {
                        button.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                        button.setTextColor(mRes.getColor(R.color.schedule_timer_text_color));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (CommonFunction.isInsideOfView(motionEvent, button)) {
                    if (button.getTag().equals("0")) {
                        // 選択
                        button.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                        button.setTextColor(mRes.getColor(R.color.add_schedule_timer_selected_button_text_color));

                        button.setTag("1");
                    } else {
                        // 非選択
                        button.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                        button.setTextColor(mRes.getColor(R.color.schedule_timer_text_color));

                        button.setTag("0");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 制限なし・制限するボタンのリスナー
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio to its code; any other id, including -1 when the group is
        // cleared, saves the off code 0.
        switch (checkedId) {
            case R.id.add_timer_radioButton_off:
                mSaveMaxPowerCode = DEMAND_MAXPOWER_OFF_CODE;
                break;
            case R.id.add_timer_radioButton_high:
                mSaveMaxPowerCode = DEMAND_MAXPOWER_H_CODE;
                break;
            case R.id.add_timer_radioButton_middle:
                mSaveMaxPowerCode = DEMAND_MAXPOWER_M_CODE;
                break;
            case R.id.add_timer_radioButton_low:
                mSaveMaxPowerCode = DEMAND_MAXPOWER_L_CODE;
                break;
            default:
                mSaveMaxPowerCode = DEMAND_MAXPOWER_OFF_CODE;
                break;
        }
    }

    /**
     * タイマーデーターのレイアウト生成
     * マップにある曜日を順に生成
     */
    void createTimerLayout () {
        // Walks days in DKNetDayOfWeekType declaration order and each day's entries in ascending
        // minute order, since they are held in a TreeMap. Clicking an entry's view stores that
        // entry in mEditScheduleInfo before opening the edit fragment, which is what edit mode
        // reads. mLayoutMap must hold a container for every day present in mTimerInfoMap, or
        // addView is called on null.
        for (DKNetDayOfWeekType type : DKNetDayOfWeekType.values()) {
            if (mTimerInfoMap.containsKey(type)) {
                TreeMap<Integer, DKNetDemandScheduleInfo> tmpTimerInfo = mTimerInfoMap.get(type);
                Set<Map.Entry<Integer, DKNetDemandScheduleInfo>> entry = tmpTimerInfo.entrySet();
                // The final loop variable lets each click handler capture its own entry.
                for (final Map.Entry<Integer, DKNetDemandScheduleInfo> entrys : entry) {
                    //タイマー部分のレイアウトを作成
                    final PowerSavingCreateTimerUnitLayout createTimerLayout = new PowerSavingCreateTimerUnitLayout(this, entrys.getValue());
                    final LinearLayout timerUnitLayout = createTimerLayout.getLayout();
                    timerUnitLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEditScheduleInfo = entrys.getValue();
                            // 編集画面へ
                            createEditTimerFragment("edit");
                        }
                    });
                    mLayoutMap.get(type).addView(timerUnitLayout);
                }
            }
        }
    }
}
