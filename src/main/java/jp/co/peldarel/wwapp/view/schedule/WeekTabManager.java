package jp.co.peldarel.wwapp.view.schedule;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Manage the week tab of the schedule timer create pane.
 *
 */
public class WeekTabManager implements View.OnTouchListener {
    /** Animation type of the start day of the week is Monday above ; Sun~Mon */
    public static final int ANIMATION_TAB_START_MON_SUN = 6;
    /** Animation type of the start day of the week is Monday above ; Mon~Tue */
    public static final int ANIMATION_TAB_START_MON_MON = 0;
    /** Animation type of the start day of the week is Monday above ; Tue~Wed */
    public static final int ANIMATION_TAB_START_MON_TUE = 1;
    /** Animation type of the start day of the week is Monday above ; Wed~Thr */
    public static final int ANIMATION_TAB_START_MON_WED = 2;
    /** Animation type of the start day of the week is Monday above ; Thu~Fri */
    public static final int ANIMATION_TAB_START_MON_THR = 3;
    /** Animation type of the start day of the week is Monday above ; Fri~Sat */
    public static final int ANIMATION_TAB_START_MON_FRI = 4;
    /** Animation type of the start day of the week is Monday above ; Sat~Sun */
    public static final int ANIMATION_TAB_START_MON_SAT = 5;
    /** Animation type of the start day of the week is Sunday above ; Sun~Mon */
    public static final int ANIMATION_TAB_START_SUN_SUN = 0;
    /** Animation type of the start day of the week is Sunday above ; Mon~Tue */
    public static final int ANIMATION_TAB_START_SUN_MON = 1;
    /** Animation type of the start day of the week is Sunday above ; Tue~Wed */
    public static final int ANIMATION_TAB_START_SUN_TUE = 2;
    /** Animation type of the start day of the week is Sunday above ; Wed~Thr */
    public static final int ANIMATION_TAB_START_SUN_WED = 3;
    /** Animation type of the start day of the week is Sunday above ; Thr~Fri */
    public static final int ANIMATION_TAB_START_SUN_THR = 4;
    /** Animation type of the start day of the week is Sunday above ; Fri~Sat */
    public static final int ANIMATION_TAB_START_SUN_FRI = 5;
    /** Animation type of the start day of the week is Sunday above ; Sat~Sun */
    public static final int ANIMATION_TAB_START_SUN_SAT = 6;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_SUN = 6;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_MON = 0;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_TUE = 1;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_WED = 2;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_THU = 3;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_FRI = 4;
    /** Week number of the week tab of the week start at Monday */
    private static final int WEEKTAB_M_SAT = 5;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_SUN = 0;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_MON = 1;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_TUE = 2;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_WED = 3;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_THU = 4;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_FRI = 5;
    /** Week number of the week tab of the week start at Sunday */
    private static final int WEEKTAB_S_SAT = 6;
    /** Main activity */
    private MainActivity mActivity;
    /** ScrollView of the schedule timer create pane */
    private ScrollView mScrollView;
    /** Resource */
    private Resources mResources;
    /** Root view of the schedule timer create pane */
    private View mView;
    /** Display density */
    private double mDensity;
    /** The first day of the week = Sunday or Monday */
    private int mStartWeek;
    /** List of week LinearLayout */
    private ArrayList<LinearLayout> mWeek = new ArrayList<LinearLayout>();
    /** List of week tab TextView */
    private ArrayList<TextView> mWeekTabList = new ArrayList<TextView>();
    /** List of tab bar View */
    private ArrayList<View> mWeekBarList = new ArrayList<View>();
    /** Selected state of each week tab position */
    private boolean[] mIsWeekTabFlag = new boolean[7];
    /** Animation */
    private WeekTab_Animation mWeekTab_Animation;
    /** Layout of the week tab */
    private LinearLayout mWeekTabLayout;
    /** Container of the week tab of Sunday */
    private LinearLayout mSunday;
    /** Container of the week tab of Monday */
    private LinearLayout mMonday;
    /** Container of the week tab of Tuesday */
    private LinearLayout mTuesday;
    /** Container of the week tab of Wednesday */
    private LinearLayout mWednesday;
    /** Container of the week tab of Thursday */
    private LinearLayout mThursday;
    /** Container of the week tab of Friday */
    private LinearLayout mFriday;
    /** Container of the week tab of Saturday */
    private LinearLayout mSaturday;
    /** Week tab of Sunday */
    private TextView mSunTab;
    /** Week tab of Monday */
    private TextView mMonTab;
    /** Week tab of Tuesday */
    private TextView mTusTab;
    /** Week tab of Wednesday */
    private TextView mWedTab;
    /** Week tab of Thursday */
    private TextView mThuTab;
    /** Week tab of Friday */
    private TextView mFriTab;
    /** Week tab of Saturday */
    private TextView mSatTab;
    /** Bar of Sunday */
    private View mSunBar;
    /** Bar of Monday */
    private View mMonBar;
    /** Bar of Tuesday */
    private View mTusBar;
    /** Bar of Wednesday */
    private View mWedBar;
    /** Bar of Thursday */
    private View mThuBar;
    /** Bar of Friday */
    private View mFriBar;
    /** Bar of Saturday */
    private View mSatBar;

    /**
     * Constructor
     * 
     * @param a Main activity
     * @param v Root view of the schedule timer create pane
     * @param s The ScrollView of the schedule timer job create pane
     * @param w Layout of the week tab
     */
    public WeekTabManager(MainActivity a, View v, ScrollView s, LinearLayout w) {
        // Tab positions run 0 to 6, counted from the locale's first day of the week. With a Monday
        // start, Sunday moves to position 6. The ANIMATION and WEEKTAB constants follow the same
        // counting, and mIsWeekTabFlag is indexed by it.
        mActivity = a;
        mResources = mActivity.getResources();
        mView = v;
        mDensity = mResources.getDisplayMetrics().density;
        // Only a Monday start gets the Monday-first order. Every other first day, Saturday
        // included, uses the Sunday-first order.
        mStartWeek = Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
        mWeekTabLayout = w;
        mScrollView = s;

        if(mStartWeek != Calendar.MONDAY) {
            mWeek.add(mSunday = (LinearLayout)mView.findViewById(R.id.week_sunday));
            mWeek.add(mMonday = (LinearLayout)mView.findViewById(R.id.week_monday));
            mWeek.add(mTuesday = (LinearLayout)mView.findViewById(R.id.week_tuesday));
            mWeek.add(mWednesday = (LinearLayout)mView.findViewById(R.id.week_wednesday));
            mWeek.add(mThursday = (LinearLayout)mView.findViewById(R.id.week_thursday));
            mWeek.add(mFriday = (LinearLayout)mView.findViewById(R.id.week_friday));
            mWeek.add(mSaturday = (LinearLayout)mView.findViewById(R.id.week_saturday));
        }
        else {
            mWeek.add(mMonday = (LinearLayout)mView.findViewById(R.id.week_monday));
            mWeek.add(mTuesday = (LinearLayout)mView.findViewById(R.id.week_tuesday));
            mWeek.add(mWednesday = (LinearLayout)mView.findViewById(R.id.week_wednesday));
            mWeek.add(mThursday = (LinearLayout)mView.findViewById(R.id.week_thursday));
            mWeek.add(mFriday = (LinearLayout)mView.findViewById(R.id.week_friday));
            mWeek.add(mSaturday = (LinearLayout)mView.findViewById(R.id.week_saturday));
            mWeek.add(mSunday = (LinearLayout)mView.findViewById(R.id.week_sunday));
        }

        // The tab and bar lists are always in Sunday-to-Saturday order, whatever the start day.
        // Their index i is not the position index used by mIsWeekTabFlag.
        mSunTab = (TextView)mView.findViewById(R.id.sunday_tab);
        mSunTab.setOnTouchListener(this);
        mWeekTabList.add(mSunTab);

        mMonTab = (TextView)mView.findViewById(R.id.monday_tab);
        mMonTab.setOnTouchListener(this);
        mWeekTabList.add(mMonTab);

        mTusTab = (TextView)mView.findViewById(R.id.tuesday_tab);
        mTusTab.setOnTouchListener(this);
        mWeekTabList.add(mTusTab);

        mWedTab = (TextView)mView.findViewById(R.id.wednesday_tab);
        mWedTab.setOnTouchListener(this);
        mWeekTabList.add(mWedTab);

        mThuTab = (TextView)mView.findViewById(R.id.thursday_tab);
        mThuTab.setOnTouchListener(this);
        mWeekTabList.add(mThuTab);

        mFriTab = (TextView)mView.findViewById(R.id.friday_tab);
        mFriTab.setOnTouchListener(this);
        mWeekTabList.add(mFriTab);

        mSatTab = (TextView)mView.findViewById(R.id.saturday_tab);
        mSatTab.setOnTouchListener(this);
        mWeekTabList.add(mSatTab);

        mSunBar = mView.findViewById(R.id.sunday_bar);
        mWeekBarList.add(mSunBar);

        mMonBar = mView.findViewById(R.id.monday_bar);
        mWeekBarList.add(mMonBar);

        mTusBar = mView.findViewById(R.id.tuesday_bar);
        mWeekBarList.add(mTusBar);

        mWedBar = mView.findViewById(R.id.wednesday_bar);
        mWeekBarList.add(mWedBar);

        mThuBar = mView.findViewById(R.id.thursday_bar);
        mWeekBarList.add(mThuBar);

        mFriBar = mView.findViewById(R.id.friday_bar);
        mWeekBarList.add(mFriBar);

        mSatBar = mView.findViewById(R.id.saturday_bar);
        mWeekBarList.add(mSatBar);

        mWeekTab_Animation = new WeekTab_Animation();

        // This is posted to the handler, so the layout rebuild runs later, after the constructor
        // returns.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The day containers are re-added in mWeek order, each followed by a zero-width
                // spacer with weight 1. That gives 14 children, with the containers at even
                // indices.
                mWeekTabLayout.removeAllViews();
                for(LinearLayout l : mWeek) {
                    mWeekTabLayout.addView(l);
                    View view = new View(mActivity);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 1);
                    param.weight = 1;
                    mWeekTabLayout.addView(view, param);
                }

                // Child 0 is the first day's container. It gets a 12 dp left margin, for example
                // 24 px at density 2.0.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mWeekTabLayout.getChildAt(0).getLayoutParams());
                param.setMargins((int)(12 * mDensity), 0, 0, 0);
                mWeekTabLayout.getChildAt(0).setLayoutParams(param);

                // Child 13 is the spacer after the last day, so the right margin sits after it.
                // This index depends on mWeek holding exactly seven containers.
                param = new LinearLayout.LayoutParams(mWeekTabLayout.getChildAt(13).getLayoutParams());
                param.setMargins(0, 0, (int)(12 * mDensity), 0);
                mWeekTabLayout.getChildAt(13).setLayoutParams(param);
            }
        });

    }

    /**
     * 通常色に設定します
     */
    public void defaultTimer() {
        // Index i covers the same day in both lists, so all seven tabs and bars go back to the
        // normal colors.
        for (int i = 0; i < mWeekTabList.size(); i++) {
            mWeekTabList.get(i).setTextColor(mResources.getColor(R.color.schedule_timer_week_tab_text_color));
            mWeekBarList.get(i).setBackgroundColor(mResources.getColor(R.color.schedule_timer_week_tab_background_color));
        }
        
        if (mStartWeek == Calendar.SUNDAY) {
            mSunTab.setTextColor(mResources.getColor(R.color.schedule_timer_week_tab_selected_color));
            mSunBar.setBackgroundColor(mResources.getColor(R.color.schedule_timer_week_bar_selected_bar_color));
            MainActivity.getScheduleTimerMainFragment().setWeekType(DKNetDayOfWeekType.Sun);
            // Position 0 is the start day in both orders, so flag 0 marks this tab.
            mIsWeekTabFlag[0] = true;
        } else if (mStartWeek == Calendar.MONDAY) {
            mMonTab.setTextColor(mResources.getColor(R.color.schedule_timer_week_tab_selected_color));
            mMonBar.setBackgroundColor(mResources.getColor(R.color.schedule_timer_week_bar_selected_bar_color));
            MainActivity.getScheduleTimerMainFragment().setWeekType(DKNetDayOfWeekType.Mon);
            // With a Monday start, position 0 is Monday.
            mIsWeekTabFlag[0] = true;
        } else {
            // Any other first day gets no tab highlighted, and the week type is left as it was.
            System.out.println("WEEKTYPE : " + mStartWeek);
        }
    }

    /**
     * 選択された曜日の背景色を変更します
     * @param type 曜日種別
     */
    public void setWeekColor(DKNetDayOfWeekType type) {
        // Marks the given day as selected without clearing the other tabs or flags, so several
        // tabs can show as selected. The animation target is only stored here and is not run.
        switch (type) {
        case Sun:
            setWeekTabColor(mSunTab, mSunBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                // With a Monday start, Sunday is the last position, 6.
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_SUN);
                mIsWeekTabFlag[WEEKTAB_M_SUN] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_SUN);
                mIsWeekTabFlag[WEEKTAB_S_SUN] = true;
            }
            break;
        case Mon:
            setWeekTabColor(mMonTab, mMonBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_MON);
                mIsWeekTabFlag[WEEKTAB_M_MON] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_MON);
                mIsWeekTabFlag[WEEKTAB_S_MON] = true;
            }
            break;
        case Tue:
            setWeekTabColor(mTusTab, mTusBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_TUE);
                mIsWeekTabFlag[WEEKTAB_M_TUE] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_TUE);
                mIsWeekTabFlag[WEEKTAB_S_TUE] = true;
            }
            break;
        case Wed:
            setWeekTabColor(mWedTab, mWedBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_WED);
                mIsWeekTabFlag[WEEKTAB_M_WED] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_WED);
                mIsWeekTabFlag[WEEKTAB_S_WED] = true;
            }
            break;
        case Thu:
            setWeekTabColor(mThuTab, mThuBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_THR);
                mIsWeekTabFlag[WEEKTAB_M_THU] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_THR);
                mIsWeekTabFlag[WEEKTAB_S_THU] = true;
            }
            break;
        case Fri:
            setWeekTabColor(mFriTab, mFriBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_FRI);
                mIsWeekTabFlag[WEEKTAB_M_FRI] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_FRI);
                mIsWeekTabFlag[WEEKTAB_S_FRI] = true;
            }
            break;
        case Sat:
            setWeekTabColor(mSatTab, mSatBar, true);
            if (mStartWeek == Calendar.MONDAY) {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_MON_SAT);
                mIsWeekTabFlag[WEEKTAB_M_SAT] = true;
            } else {
                mWeekTab_Animation.setAnimTemp(ANIMATION_TAB_START_SUN_SAT);
                mIsWeekTabFlag[WEEKTAB_S_SAT] = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * 選択されたタブの色のセット
     * @param twk 選択されたタブ
     * @param v 選択タブのバー(select)
     * @param trueFlg 選択状態
     */
    public void setWeekTabColor(TextView twk, View v, boolean trueFlg) {
        // The text color and the bar color change together, so a tab and its bar always show the
        // same state.
        if (trueFlg) {
            twk.setTextColor(mResources.getColor(R.color.schedule_timer_week_tab_selected_color));
            v.setBackgroundColor(mResources.getColor(R.color.schedule_timer_week_bar_selected_bar_color));
        } else {
            twk.setTextColor(mResources.getColor(R.color.schedule_timer_week_tab_text_color));
            v.setBackgroundColor(mResources.getColor(R.color.schedule_timer_week_tab_background_color));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#
     * onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false during an animation leaves the touch unconsumed, so the rest of that
        // gesture is not delivered to this listener.
        if (mWeekTab_Animation.isAnimation()) {
            return false;
        }

        // Each tab passes its own position and animation index for the current start day. The same
        // day maps to different numbers in the two orders.
        switch (v.getId()) {
        case R.id.friday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mFriTab, mFriBar, DKNetDayOfWeekType.Fri, ANIMATION_TAB_START_MON_FRI, WEEKTAB_M_FRI);
            } else {
                changeBarColor(event, mFriTab, mFriBar, DKNetDayOfWeekType.Fri, ANIMATION_TAB_START_SUN_FRI, WEEKTAB_S_FRI);
            }
            break;
        case R.id.monday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mMonTab, mMonBar, DKNetDayOfWeekType.Mon, ANIMATION_TAB_START_MON_MON, WEEKTAB_M_MON);
            } else {
                changeBarColor(event, mMonTab, mMonBar, DKNetDayOfWeekType.Mon, ANIMATION_TAB_START_SUN_MON, WEEKTAB_S_MON);
            }
            break;
        case R.id.saturday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mSatTab, mSatBar, DKNetDayOfWeekType.Sat, ANIMATION_TAB_START_MON_SAT, WEEKTAB_M_SAT);
            } else {
                changeBarColor(event, mSatTab, mSatBar, DKNetDayOfWeekType.Sat, ANIMATION_TAB_START_SUN_SAT, WEEKTAB_S_SAT);
            }
            break;
        case R.id.sunday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mSunTab, mSunBar, DKNetDayOfWeekType.Sun, ANIMATION_TAB_START_MON_SUN, WEEKTAB_M_SUN);
            } else {
                changeBarColor(event, mSunTab, mSunBar, DKNetDayOfWeekType.Sun, ANIMATION_TAB_START_SUN_SUN, WEEKTAB_S_SUN);
            }
            break;
        case R.id.thursday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mThuTab, mThuBar, DKNetDayOfWeekType.Thu, ANIMATION_TAB_START_MON_THR, WEEKTAB_M_THU);
            } else {
                changeBarColor(event, mThuTab, mThuBar, DKNetDayOfWeekType.Thu, ANIMATION_TAB_START_SUN_THR, WEEKTAB_S_THU);
            }
            break;
        case R.id.tuesday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mTusTab, mTusBar, DKNetDayOfWeekType.Tue, ANIMATION_TAB_START_MON_TUE, WEEKTAB_M_TUE);
            } else {
                changeBarColor(event, mTusTab, mTusBar, DKNetDayOfWeekType.Tue, ANIMATION_TAB_START_SUN_TUE, WEEKTAB_S_TUE);
            }
            break;
        case R.id.wednesday_tab:
            if (mStartWeek == Calendar.MONDAY) {
                changeBarColor(event, mWedTab, mWedBar, DKNetDayOfWeekType.Wed, ANIMATION_TAB_START_MON_WED, WEEKTAB_M_WED);
            } else {
                changeBarColor(event, mWedTab, mWedBar, DKNetDayOfWeekType.Wed, ANIMATION_TAB_START_SUN_WED, WEEKTAB_S_WED);
            }
            break;
        default:
            break;
        }

        // Consuming the event keeps the MOVE, UP and CANCEL events of the gesture coming here.
        return true;
    }

    /**
     * 選択されたタブの色の変更
     * 
     * @param event Motion event
     * @param twk 選択されたタブ
     * @param v 選択タブのバー(selected)
     * @param dayType selected day of week type
     * @param temp タブ選択結果
     * @param weekTabNum position of the tab in the week tab
     */
    public void changeBarColor(MotionEvent event, TextView twk, View v,
            DKNetDayOfWeekType dayType, int temp, int weekTabNum) {

        boolean trueFlg = false;

        // Dragging off the tab puts back the color that matches the stored selection, so lifting
        // outside changes nothing.
        if (CommonFunction.isInsideOfView(event, twk)){
            trueFlg = true;
        } else {
            // 選択色設定
            if (mIsWeekTabFlag[weekTabNum]) {
                // 選択色設定
                setWeekTabColor(twk, v, true);
            } else {
                // 通常色設定
                setWeekTabColor(twk, v, false);
            }
        }

        // This runs after the check above, so the hold color overrides the restored text color on
        // press. Only the text changes; the bar does not.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 選択時色変更
            twk.setTextColor(mResources
                    .getColor(R.color.schedule_timer_week_tab_hold_color));
        }

        // A cancelled gesture always returns the tab to its stored state, inside or outside.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mIsWeekTabFlag[weekTabNum]) {
                // 選択色設定
                setWeekTabColor(twk, v, true);
            } else {
                // 通常色設定
                setWeekTabColor(twk, v, false);
            }
        }

        // The selection is committed only when the finger is lifted inside the tab it pressed.
        if (event.getAction() == MotionEvent.ACTION_UP && trueFlg) {
            for (int i = 0; i < mWeekTabList.size(); i++) {
                // 通常色設定
                setWeekTabColor(mWeekTabList.get(i), mWeekBarList.get(i),
                        false);
                // Every flag is cleared, so exactly one position is selected after the loop.
                mIsWeekTabFlag[i] = false;

            }
            setWeekTabColor(twk, v, true);
            mIsWeekTabFlag[weekTabNum] = true;
            // The fragment is told the new day before the animation starts scrolling to it.
            MainActivity.getScheduleTimerMainFragment().setWeekType(dayType);
            mWeekTab_Animation.anim(temp, dayType, mScrollView);
        }
    }

}
