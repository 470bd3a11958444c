/*
 * Drives the weekday tabs and per-day timer lists of the demand schedule screen. setInitialInfo
 * must run first: it copies the activity, resources, inflater and schedule from the settings
 * fragment, and looks up the seven tab and bar views by resource name. It also builds one vertical
 * list per weekday inside power_saving_timer_list_layout. setTabColor then highlights the chosen
 * day, shows only its list, and enables adding while that day has fewer than four timers. Touching
 * a tab switches the day, and the add button passes this fragment to moveFragment with "add" in
 * its arguments.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandScheduleInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.wwapp.data.Constant;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * デマンドスケジュールの曜日タブと曜日ごとのタイマー一覧を管理し、
 * タイマー追加・編集画面（このFragment自身）へ遷移する
 */
public class PowerSavingScheduleTimerControl extends Fragment implements View.OnTouchListener {

    /** 曜日（タブ・バーのIDリストと同じ日曜始まりの順） */
    private static final DKNetDayOfWeekType[] WEEK_TYPES = {
            DKNetDayOfWeekType.Sun,
            DKNetDayOfWeekType.Mon,
            DKNetDayOfWeekType.Tue,
            DKNetDayOfWeekType.Wed,
            DKNetDayOfWeekType.Thu,
            DKNetDayOfWeekType.Fri,
            DKNetDayOfWeekType.Sat};

    /**
     * Taken from the settings fragment in setInitialInfo and null until then.
     */
    protected MainActivity mActivity;
    protected Resources mRes;
    protected LayoutInflater mInflater;
    /** 選択中の曜日 */
    protected DKNetDayOfWeekType mCurrentTabMode;
    protected PowerSavingScheduleTimerInfo mScheduleTimerInfo;
    /**
     * This is the info object's own map, not a copy, so its add, edit and delete calls are visible
     * here.
     */
    protected HashMap<DKNetDayOfWeekType, TreeMap<Integer, DKNetDemandScheduleInfo>> mTimerInfoMap;
    /** 曜日ごとのタイマー一覧レイアウト */
    protected HashMap<DKNetDayOfWeekType, LinearLayout> mLayoutMap = new HashMap<>();

    /**
     * Tabs and bars are stored in WEEK_TYPES order; onTouch and setTabColor rely on index i naming
     * the same day in all three.
     */
    private ArrayList<TextView> mTabList = new ArrayList<>();
    private ArrayList<View> mBarList = new ArrayList<>();
    private Button mAddButton;

    /**
     * 設定画面のビューとスケジュールを受け取り、曜日タブと曜日ごとの一覧を生成
     * @param fragment 設定画面
     */
    public void setInitialInfo(PowerSavingEditSettingsFragment fragment) {
        mActivity = fragment.mActivity;
        mRes = fragment.mRes;
        mInflater = fragment.mInflater;
        mScheduleTimerInfo = fragment.mScheduleTimerInfo;
        mTimerInfoMap = mScheduleTimerInfo.getTimerMap();
        // A day chosen earlier survives a repeated call. Otherwise the screen starts on Monday
        // when the week starts Monday, and on Sunday in all other cases.
        if (mCurrentTabMode == null) {
            mCurrentTabMode = (fragment.mStartWeek == Calendar.MONDAY) ? DKNetDayOfWeekType.Mon : DKNetDayOfWeekType.Sun;
        }

        View view = fragment.mScheduleTimerLayout;
        mTabList.clear();
        mBarList.clear();
        for (int i = 0; i < WEEK_TYPES.length; i++) {
            // Ids are resolved by name at runtime from the constant lists, so those lists need
            // seven entries in Sunday-first order.
            TextView tab = (TextView) view.findViewById(mRes.getIdentifier(
                    Constant.DEMAND_SCHEDULE_TIMER_TAB_LIST.get(i), "id", mActivity.getPackageName()));
            tab.setOnTouchListener(this);
            mTabList.add(tab);
            mBarList.add(view.findViewById(mRes.getIdentifier(
                    Constant.DEMAND_SCHEDULE_TIMER_BAR_LIST.get(i), "id", mActivity.getPackageName())));
        }

        LinearLayout listLayout = (LinearLayout) view.findViewById(R.id.power_saving_timer_list_layout);
        // Clearing first makes a repeated call rebuild the lists instead of adding a second set.
        listLayout.removeAllViews();
        mLayoutMap.clear();
        for (DKNetDayOfWeekType type : WEEK_TYPES) {
            LinearLayout dayLayout = new LinearLayout(mActivity);
            dayLayout.setOrientation(LinearLayout.VERTICAL);
            listLayout.addView(dayLayout);
            mLayoutMap.put(type, dayLayout);
        }

        mAddButton = (Button) view.findViewById(R.id.power_saving_add_timer);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createEditTimerFragment("add");
            }
        });

        // Runs last because it needs mAddButton and the tab, bar and day-list views assigned
        // above.
        setTabColor();
    }

    /**
     * 選択中の曜日のタブを強調し、その曜日の一覧だけを表示
     */
    public void setTabColor() {
        for (int i = 0; i < WEEK_TYPES.length; i++) {
            boolean selected = (WEEK_TYPES[i] == mCurrentTabMode);
            mTabList.get(i).setTextColor(mRes.getColor(selected
                    ? R.color.schedule_timer_week_tab_selected_color
                    : R.color.schedule_timer_week_tab_text_color));
            mBarList.get(i).setBackgroundColor(mRes.getColor(selected
                    ? R.color.schedule_timer_week_bar_selected_bar_color
                    : R.color.schedule_timer_week_tab_background_color));
            mLayoutMap.get(WEEK_TYPES[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        // 1曜日4件まで
        mAddButton.setEnabled(mScheduleTimerInfo.getDowCount(mCurrentTabMode) <= 3);
    }

    /**
     * タイマー追加・編集画面へ遷移
     * @param tag "add" : 追加 | "edit" : 編集
     */
    public void createEditTimerFragment(String tag) {
        // The tag travels in the fragment's arguments under "FragmentTag" and is readable through
        // getArguments() after moveFragment.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString("FragmentTag", tag);
        mActivity.moveFragment(this);
    }

    /**
     * 曜日タブのタッチ
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on views that are not weekday tabs are left unconsumed.
        int index = mTabList.indexOf(v);
        if (index < 0) {
            return false;
        }
        TextView tab = (TextView) v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing shows the hold colour. Releasing inside the tab selects that day, while
            // releasing outside or cancelling only restores the colours through setTabColor.
            tab.setTextColor(mRes.getColor(R.color.schedule_timer_week_tab_hold_color));
        } else if (event.getAction() == MotionEvent.ACTION_UP && CommonFunction.isInsideOfView(event, v)) {
            mCurrentTabMode = WEEK_TYPES[index];
            setTabColor();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setTabColor();
        }
        // Returning true on ACTION_DOWN is what makes Android deliver the matching ACTION_UP or
        // ACTION_CANCEL here.
        return true;
    }
}
