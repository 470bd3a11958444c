/*
 * Builds one day's 00:00 to 24:00 schedule strip as a horizontal LinearLayout. Each enabled timer
 * becomes a 4dp change-point marker, placed in proportion to its time of day and followed by a
 * filler that runs to the next marker. The constructor sorts the day's timers, keeps the enabled
 * ones and works out the previous day. createTimeLine then converts the times to dp positions in
 * mDp and draws the strip. A leading band carries over the last state of the previous or an
 * earlier day, and previousDay colors the 0:00 point from it. With no enabled timers,
 * setNextDayTimeLine fills the whole strip from that carried-over state.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;

/**
 * An instance serves one day: the constructor fixes the day, its enabled timers and the size of
 * mDp, so a changed schedule needs a new instance before createTimeLine is called again.
 */
public class TimeLineManager {

    /** 月曜日. */
    private static final int WEEK_MON = 1;
    /** 火曜日. */
    private static final int WEEK_TUE = 2;
    /** 水曜日. */
    private static final int WEEK_WED = 3;
    /** 木曜日. */
    private static final int WEEK_THU = 4;
    /** 金曜日. */
    private static final int WEEK_FRI = 5;
    /** 土曜日. */
    private static final int WEEK_SAT = 6;
    /** 日曜日. */
    private static final int WEEK_SUN = 0;

    /**
     * Enabled timers of the displayed day in sorted order; index i here matches index i of mDp, so
     * the drawing loops use one counter for both.
     */
    private ArrayList<DKNetScheduleTimerInfo> mEnableTimerList;

    Activity mActivity;

    /**
     * The caller's list after being sorted in place, disabled timers included; only the
     * constructor reads it.
     */
    private ArrayList<DKNetScheduleTimerInfo> mDOWInfo;
    /**
     * Per-day timer lists used to look up the previous and earlier days; each list obtained from
     * getInfo is sorted in place before its last entries are read.
     */
    private DKNetScheduleTimerInfos mTimerInfos;
    private DKNetDayOfWeekType mType;

    /**
     * Position of each enabled timer on the strip in dp from 0:00, filled by createTimeLine; later
     * steps multiply by mDensity to get pixel widths.
     */
    private int mDp[];
    /**
     * Index of the first marker actually drawn, kept as a string and empty until then; only the
     * first child of the strip gets a left margin, computed from this index.
     */
    private String mTimeLineCount = "";
    private double mDensity;
    private Resources mRes;
    /**
     * Day before mType, set by checkYesterday; its last enabled timer decides the carry-over band
     * and the 0:00 color.
     */
    private DKNetDayOfWeekType mDayBefore;
    private String mUnitName;
    private static final int mMP = -1;

    /**
     * Day number of mType with Sunday 0 through Saturday 6, the scheme getWeek reverses; the
     * earlier-day searches start from this value minus 2.
     */
    private int mCurrentWeek;

    /**
     * Set when a carry-over band or a power-off marker is drawn; while true, createTimeLine skips
     * its closing previousDay call, and the flag is cleared when createTimeLine finishes.
     */
    private boolean mIsNonTimerWeek = false;
    /**
     * True when setBeforeDayTimeLine drew a carry-over band of positive width; changeTimeLine
     * consults it when sizing a filler.
     */
    private boolean mIsBeforeDay = false;

    /**
     * Sorts dowInfo in place with TimerSort, so the caller's list order changes too; the loops
     * below treat the sorted order as time order.
     */
    public TimeLineManager(DKNetScheduleTimerInfos timerInfos,
            ArrayList<DKNetScheduleTimerInfo> dowInfo, Activity activity,
            DKNetDayOfWeekType dayType, String unitName) {
        mEnableTimerList = new ArrayList<DKNetScheduleTimerInfo>();
        mUnitName = unitName;
        mActivity = activity;
        mTimerInfos = timerInfos;
        // ソート処理
        Collections.sort(dowInfo, new TimerSort());
        mDOWInfo = dowInfo;

        mRes = mActivity.getResources();
        mDensity = mRes.getDisplayMetrics().density;
        mType = dayType;

        // Must run here, because createTimeLine passes mDayBefore to the carry-over and fill steps
        // and uses mCurrentWeek for the earlier-day search.
        checkYesterday(mType);

        // Disabled timers are dropped here, so they get no position in mDp and are never drawn.
        if (mDOWInfo.size() > 0) {
            for (int i = 0; i < mDOWInfo.size(); i++) {
                DKNetScheduleTimerInfo timerInfo = mDOWInfo.get(i);
                // タイマーが有効か
                if (timerInfo.getIsEnable()) {
                    mEnableTimerList.add(timerInfo);
                }
            }
        }

        // One slot per enabled timer; with none, mDp is empty and createTimeLine takes its
        // no-timer branch.
        mDp = new int[mEnableTimerList.size()];
    }

    /**
     * 00:00 〜 24:00のスケジュール部分を作成する
     * 
     * @param weekTimeLine 00:00 〜 24:00のスケジュール
     * @param leftChangeView 0:00時刻切替点
     * @param rightChangeView 24:00時刻切替点
     */
    public void createTimeLine(LinearLayout weekTimeLine,
            TimeLineCustomViewLeft leftChangeView,
            TimeLineCustomViewRight rightChangeView) {
        if (mEnableTimerList.size() > 0) {
            // 6時20時などの時刻位置をdpに変更する
            for (int i1 = 0; i1 < mEnableTimerList.size(); i1++) {
                // 24時間表記「21:30」による、時間 / 分取得
                DKNetTimeInfo netTimeInfo = mEnableTimerList.get(i1).getTime();
                // 時間
                int time_hour = netTimeInfo.getHour();
                // 分
                int time_minute = netTimeInfo.getMinute();

                // The strip is the screen width in dp less 72dp, scaled linearly over 24 hours.
                // Example: a 360dp screen gives 288dp, so 12dp per hour, and 6:30 maps to 30 × 0.2
                // + 6 × 12 = 78dp.
                double dp_totalWidth = (mRes.getDisplayMetrics().widthPixels
                        / mDensity - 72);
                double dp_unitHour = dp_totalWidth / 24;

                // The int cast truncates the position, so times less than 1dp apart share a
                // position; points under 4dp apart are merged in the drawing loop.
                mDp[i1] = (int) ((time_minute * (dp_unitHour / 60))
                        + (time_hour * dp_unitHour));
            }

            // Draws the carry-over band first so that it is child 0. When sameTimeDP returns 1,
            // the band runs up to point 1. Point 0 is then skipped by the 4dp rule below, and
            // widenLastChild leaves the band alone at index 0.
            setBeforeDayTimeLine(mDayBefore, weekTimeLine, leftChangeView,
                    sameTimeDP());

            // スケジュール表示する
            for (int i1 = 0; i1 < mDp.length; i1++) {

                // 運転モード一時保存
                DKNetRaControlInfo raControlInfo = mEnableTimerList.get(i1)
                        .getInfo();

                String mode = raControlInfo.getMode();
                boolean power = raControlInfo.getPower();

                // A fresh view per point; the power-off branch replaces it with another new view
                // before use.
                View sPointView = new View(mActivity);
                // Powered-on points go through changeTimeLine; a mode outside "0" to "5" matches
                // no case, so nothing is drawn for that point.
                if (power) {

                    switch (mode) {
                        case "0": // Auto
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                        case "1": // Cool
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                        case "2": // Heat
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                        case "3": // Fan
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                        case "4": // Dry
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                        case "5": // Hum
                            changeTimeLine(i1, mode, sPointView, weekTimeLine,
                                    rightChangeView);
                            break;
                    }

                } else {

                    // 予定なしのタイムラインを配置する
                    if (i1 == (mDp.length - 1)) {
                        // if list end
                    } else if (mDp[i1 + 1] * mDensity - mDp[i1] * mDensity
                            >= 4 * mDensity) {
                        // if over 4dp
                    } else {
                        // if less than 4dp
                        mIsNonTimerWeek = true;
                        // A power-off point closer than 4dp to the next one is dropped. The
                        // preceding child is widened by the gap, so the next point stays at its time.
                        widenLastChild(weekTimeLine, i1);
                        continue;
                    }

                    // Records the first point that is actually drawn, whichever branch draws it;
                    // its position feeds the first child's left margin.
                    if (mTimeLineCount.equals("")) {
                        mTimeLineCount = String.valueOf(i1);
                    }

                    sPointView = new View(mActivity);

                    // The power-off marker is 4dp wide and full height, since -1 is MATCH_PARENT.
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                            (int) (4 * mDensity), -1);
                    // Only the first child gets a margin, which places the 4dp marker from its
                    // time less 2dp so that it is centred on the time. Example: a position of 78dp
                    // at density 2 gives (78 − 2) × 2 = 152px.
                    if (weekTimeLine.getChildCount() == 0) {
                        params.setMargins(
                                (int) (((double) mDp[Integer
                                        .parseInt(mTimeLineCount)] - 2)
                                        * mDensity),
                                0, 0, 0);

                        sPointView.setLayoutParams(params);
                    }

                    sPointView.setBackgroundColor(
                            mRes.getColor(R.color.timeline_color_power_off));

                    weekTimeLine.addView(sPointView, params);

                    // 色塗りのタイムライン部分を配置する
                    if (mDp[i1] != mDp[mDp.length - 1]) {
                        // A gap view with no background set, reaching to the next marker. Its
                        // width is the next position minus this one minus the marker width, each
                        // converted to pixels and truncated separately. Example at density 2: 78dp
                        // and 102dp give 204 − 156 − 8 = 40px.
                        weekTimeLine.addView(new View(mActivity),
                                new LinearLayout.LayoutParams(
                                        (int) (mDp[i1 + 1] * mDensity)
                                                - (int) (mDp[i1] * mDensity)
                                                - (int) (4 * mDensity),
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                    } else if (mDp.length >= 1
                            && mDp[i1] == mDp[mDp.length - 1]) {
                        // At the last position the filler takes the rest of the strip, and the
                        // 24:00 point gets the default color because power stays off to the end of
                        // the day.
                        weekTimeLine.addView(new View(mActivity),
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));

                        rightChangeView.changeColor(mRes
                                .getColor(R.color.timeline_change_color_default));
                    }

                    // Marks that an off state was drawn, so the closing previousDay call is
                    // skipped.
                    mIsNonTimerWeek = true;
                }
            }

            // setBeforeDayTimeLine colors the 0:00 point itself in every case where it sets the
            // flag. This call therefore covers only strips with no band and no power-off point.
            if (!mIsNonTimerWeek) {
                // 切替点取得
                previousDay(leftChangeView);
            }

        } else {
            // タイマー設定なし

            // 切替点
            rightChangeView.changeColor(mRes
                    .getColor(R.color.timeline_change_color_default));

            // With no timers today, the 0:00 point is first colored from the previous day;
            // setNextDayTimeLine overrides it when the state comes from an earlier day.
            previousDay(leftChangeView);

            setNextDayTimeLine(mDayBefore, weekTimeLine, leftChangeView,
                    rightChangeView);
        }

        // Reset so that the flag reflects only the call that just ran.
        mIsNonTimerWeek = false;

    }

    /**
     * 指定の切替点画像とタイムラインの画像を取得する.
     * 
     * @param counter カウンター
     * @param mode 運転モード
     * @param sPointView 切替点
     * @param weekTimeLine 00:00 〜 24:00のスケジュール
     * @param rightChangeView 24:00時刻切替点
     */
    public void changeTimeLine(int counter, String mode, View sPointView,
            LinearLayout weekTimeLine,
            TimeLineCustomViewRight rightChangeView) {
        // tColor colors the filler and possibly the 24:00 point, while cColor colors the marker;
        // for a mode outside "0" to "5", both stay 0.
        int tColor = 0;
        int cColor = 0;
        switch (mode) {
            // 0:Auto、1:Cool、2:Heat、3:Fan、4:Dry、5:Humidify
            case "0": // Auto
                tColor = mRes.getColor(R.color.timeline_color_auto);
                // 切替点(左線)色
                cColor = mRes.getColor(
                        R.color.timeline_change_point_color_auto);
                break;
            case "1": // Cool
                tColor = mRes.getColor(R.color.timeline_color_cool);
                // 切替点(左線)色
                cColor = mRes.getColor(
                        R.color.timeline_change_point_color_cool);
                break;
            case "2": // Heat
                tColor = mRes.getColor(R.color.timeline_color_heat);
                // 切替点(左線)色
                cColor = mRes.getColor(
                        R.color.timeline_change_point_color_heat);
                break;
            case "3":
                tColor = mRes.getColor(R.color.timeline_color_fan);
                // 切替点(左線)色
                cColor = mRes
                        .getColor(R.color.timeline_change_point_color_fan);
                break;
            case "4":
                tColor = mRes.getColor(R.color.timeline_color_dry);
                // 切替点(左線)色
                cColor = mRes
                        .getColor(R.color.timeline_change_point_color_dry);
                break;
            case "5": // Hum
                tColor = mRes.getColor(R.color.timeline_color_hum);
                // 切替点(左線)色
                cColor = mRes
                        .getColor(R.color.timeline_change_point_color_hum);
                break;
        }

        // Logged to standard out on every call, including for points that are merged away below.
        System.out.println("UNITNAME : " + mUnitName);

        // 24:00のとき時刻を超えないようにする
        if (counter != mDp.length - 1) {
            // When the next point is under 4dp away, this point is not drawn. The preceding child
            // is widened by the gap instead, so the later point wins; at the first point any
            // preceding child is the carry-over band, which already ends at the next point.
            if (mDp[counter + 1] * mDensity - mDp[counter] * mDensity
                    < 4 * mDensity) {
                // if less than 4dp: 直前のタイムラインを延ばす
                widenLastChild(weekTimeLine, counter);
                return;
            }
        }

        // Only the first point that gets past the merge check sets the index, so a merged-away
        // point never anchors the margin.
        if (mTimeLineCount.equals("")) {
            mTimeLineCount = String.valueOf(counter);
        }

        // 切替点配置
        sPointView.setBackgroundColor(cColor);

        // 指定dpに設定する
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                (int) (4 * mDensity), -1);
        // First child only: the margin centres the marker on its time. A point at 0dp gets no
        // margin, so its marker starts at the left edge rather than 2dp before it.
        if (weekTimeLine.getChildCount() == 0) {
            if (mDp[Integer.parseInt(mTimeLineCount)] != 0) {
                params.setMargins(
                        (int) (((double) mDp[Integer
                                .parseInt(mTimeLineCount)] - 2)
                                * mDensity),
                        0, 0, 0);
            }

            sPointView.setLayoutParams(params);
        }
        weekTimeLine.addView(sPointView, params);

        // 色塗りのタイムライン配置 初期化
        Activity mActivity = this.mActivity;
        View mView = new View(mActivity);

        mView.setBackgroundColor(tColor);

        // len first holds the last position; a point sitting there is the day's final segment.
        int len = mDp[mDp.length - 1];
        // 最後のスケジュール
        if (mDp[counter] == len) {

            // The final segment's color runs through 24:00, so the right change point takes it,
            // and width -1 (MATCH_PARENT) makes the filler take the rest of the strip.
            rightChangeView.changeColor(tColor);
            len = -1;
        } else {
            // The width is the pixel distance to the next point less the 4dp marker, whichever way
            // mIsBeforeDay is set. Example at density 3 with 150dp and 160dp: 480 − 450 − 12 =
            // 18px.
            if (mIsBeforeDay) {
                len = (int) ((mDp[counter + 1] * mDensity)
                        - (mDp[counter] * mDensity) -
                        (4 * mDensity));
            } else {
                len = (int) ((mDp[counter + 1] * mDensity)
                        - (mDp[counter] * mDensity) -
                        (4 * mDensity));
            }

            // 最後のスケジュールじゃない
            if (len < 0) {
                len = 0;
            }

        }

        // 指定dpに設定する
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(len,
                -1);

        weekTimeLine.addView(mView, param);
    }

    /**
     * 切替点取得.
     * 
     * @param changeView 切替点配置
     */
    public void previousDay(
            TimeLineCustomViewLeft changeView) {

        // Maps the displayed day to the day before, wrapping Sunday to Saturday; a value outside
        // the seven cases leaves the change point untouched.
        switch (mType) {
            case Sun:
                previousDayChangeColor(DKNetDayOfWeekType.Sat, changeView);
                break;

            case Mon:
                previousDayChangeColor(DKNetDayOfWeekType.Sun, changeView);
                break;

            case Tue:
                previousDayChangeColor(DKNetDayOfWeekType.Mon, changeView);
                break;

            case Wed:
                previousDayChangeColor(DKNetDayOfWeekType.Tue, changeView);
                break;

            case Thu:
                previousDayChangeColor(DKNetDayOfWeekType.Wed, changeView);
                break;

            case Fri:
                previousDayChangeColor(DKNetDayOfWeekType.Thu, changeView);
                break;

            case Sat:
                previousDayChangeColor(DKNetDayOfWeekType.Fri, changeView);
                break;
        }

    }

    /**
     * 切替点設定.
     * 
     * @param type スケジュール配置曜日
     * @param changeView 切替点配置
     */
    public void previousDayChangeColor(DKNetDayOfWeekType type,
            TimeLineCustomViewLeft changeView) {

        // The list for that day is sorted in place and then walked from its end.
        ArrayList<DKNetScheduleTimerInfo> perDayInfo = mTimerInfos
                .getInfo(type); // 曜日別

        // 取得した電源と運転モード、タイマー(曜日別)保存配列を時刻順にソートする
        Collections.sort(perDayInfo, new TimerSort());
        // ok turns true at the latest enabled timer. After that, an earlier powered-on timer
        // returns and an earlier powered-off one is skipped, so only the latest enabled timer sets
        // the color. Example: enabled entries on at 8:00 and off at 22:00 give the default color
        // from the 22:00 entry.
        boolean ok = false;

        for (int i = perDayInfo.size(); i > 0; i--) {
            if (perDayInfo.get(i - 1).getIsEnable()) {

                DKNetRaControlInfo netRaControlInfo = perDayInfo.get(i - 1)
                        .getInfo();
                boolean power = netRaControlInfo.getPower(); // 電源
                String mode = netRaControlInfo.getMode(); // 運転モード

                // A powered-on entry gives the 0:00 point the mode's timeline color; an unknown
                // mode changes nothing but still sets ok.
                if (power) {
                    if (ok) {
                        return;
                    }

                    switch (mode) {
                        // 0:Auto、1:Cool、2:Heat、3:Fan、4:Dry、5:Humidify
                        case "0": // Auto
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_auto));
                            break;
                        case "1": // Cool
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_cool));
                            break;
                        case "2": // Heat
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_heat));
                            break;
                        case "3":
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_fan));
                            break;
                        case "4":
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_dry));
                            break;
                        case "5": // Hum
                            changeView.changeColor(mRes.getColor(
                                    R.color.timeline_color_hum));
                            break;
                    }
                } else {
                    if (ok) {
                        continue;
                    }
                    changeView.changeColor(
                            mRes.getColor(R.color.timeline_change_color_default));
                }
                ok = true;

            }
        }

        // The day has no enabled timer, so the point takes the default color.
        if (!ok) {
            changeView.changeColor(
                    mRes.getColor(R.color.timeline_change_color_default));
        }

    }

    /**
     * Widens the preceding child by the gap from this point to the next one, so the next point
     * stays at its time. At the first point any preceding child is the carry-over band, which
     * already ends at the next point, so nothing is widened there.
     */
    private void widenLastChild(LinearLayout weekTimeLine, int counter) {
        // Nothing happens for the first point or an empty strip. Otherwise the last child grows by
        // the pixel gap to the next point. Example at density 2: a 40px child with points at 102dp
        // and 104dp becomes 208 − 204 + 40 = 44px wide.
        if (counter != 0 && weekTimeLine.getChildCount() != 0) {
            int len = (int) ((double) mDp[counter + 1] * mDensity)
                    - (int) ((double) mDp[counter] * mDensity)
                    + weekTimeLine
                            .getChildAt(weekTimeLine.getChildCount()
                                    - 1)
                            .getLayoutParams().width;
            // The new params replace the old ones, so the height stays MATCH_PARENT but no margin
            // is carried over.
            ViewGroup.LayoutParams lparams = new LinearLayout.LayoutParams(
                    len, ViewGroup.LayoutParams.MATCH_PARENT);
            weekTimeLine.getChildAt(weekTimeLine.getChildCount() - 1)
                    .setLayoutParams(lparams);
        }
    }

    /**
     * 前日の曜日と当日の曜日番号を設定する.
     * 
     * @param type スケジュール配置曜日
     */
    private void checkYesterday(
            DKNetDayOfWeekType type) {
        // Both fields are set in one switch; any other value falls into the Sunday case, giving
        // Saturday as the day before and 0 as the day number.
        switch (type) {
            case Mon:
                mDayBefore = DKNetDayOfWeekType.Sun;
                mCurrentWeek = WEEK_MON;
                break;

            case Tue:
                mDayBefore = DKNetDayOfWeekType.Mon;
                mCurrentWeek = WEEK_TUE;
                break;

            case Wed:
                mDayBefore = DKNetDayOfWeekType.Tue;
                mCurrentWeek = WEEK_WED;
                break;

            case Thu:
                mDayBefore = DKNetDayOfWeekType.Wed;
                mCurrentWeek = WEEK_THU;
                break;

            case Fri:
                mDayBefore = DKNetDayOfWeekType.Thu;
                mCurrentWeek = WEEK_FRI;
                break;

            case Sat:
                mDayBefore = DKNetDayOfWeekType.Fri;
                mCurrentWeek = WEEK_SAT;
                break;

            case Sun:
            default:
                mDayBefore = DKNetDayOfWeekType.Sat;
                mCurrentWeek = WEEK_SUN;
                break;

        }
    }

    // 昨日の最後のスケジュールの色を取得
    private void setNextDayTimeLine(DKNetDayOfWeekType dayBefore,
            LinearLayout allday, TimeLineCustomViewLeft lastSave,
            TimeLineCustomViewRight lastRightSave) {
        LinearLayout allDay = new LinearLayout(mActivity);
        allDay.setOrientation(LinearLayout.HORIZONTAL);

        // 取得した電源と運転モード、タイマー(曜日別)保存配列を時刻順にソートする
        ArrayList<DKNetScheduleTimerInfo> perDayInfo = mTimerInfos
                .getInfo(dayBefore); // 曜日別

        // True when the previous day has at least one enabled timer; only then is that day's
        // latest entry used.
        boolean powerState = false;

        for (int i = 0; i < perDayInfo.size(); i++) {
            if (perDayInfo.get(i).getIsEnable()) {
                powerState = true;
                break;
            }
        }

        if ((perDayInfo.size()) != 0 &&
                (powerState)) {

            Collections.sort(perDayInfo, new TimerSort());
            // ソート後の結果の一番後ろの時刻を切替点表示
            for (int in = perDayInfo.size(); in > 0; in--) {
                // Only the latest enabled entry matters: if it is powered on it fills the strip,
                // and if it is powered off the method returns with nothing drawn.
                if (perDayInfo.get(in - 1).getIsEnable()) {
                    if (perDayInfo.get(in - 1).getInfo().getPower()) {
                        View sView = new View(mActivity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

                        sView.setBackgroundColor(
                                mRes.getColor(getOverLayColor(perDayInfo
                                        .get(in - 1).getInfo().getMode())));
                        // Clears the strip so that the single full-width view stands alone.
                        allday.removeAllViews();
                        allday.addView(sView, params);
                        // previousDay reads the same previous day, so the 0:00 point, the fill and
                        // the 24:00 point share one mode color.
                        previousDay(lastSave);
                        lastRightSave
                                .changeColor(mRes
                                        .getColor(
                                                getOverLayColor(perDayInfo
                                                        .get(in - 1)
                                                        .getInfo().getMode())));

                        return;
                    } else {
                        return;
                    }
                }
            }
        } else {
            // 前日より前の曜日から最後の有効なスケジュールを探す
            int j = mCurrentWeek - 2;
            // j starts two days back in the Sunday-0 numbering and wraps below 0. Monday (1) gives
            // -1, hence Saturday (6); Sunday (0) gives -2, hence Friday (5).
            if (j < 0) {
                switch (j) {
                    case -2:
                        j = 5;
                        break;
                    case -1:
                        j = 6;
                        break;
                }
            }
            boolean hasNone = true;
            DKNetScheduleTimerInfo info = null;
            // Five more days are checked going backward, with j wrapping from 0 to 6; from Monday
            // the order is Sat, Fri, Thu, Wed, Tue. The first day with an enabled timer ends the
            // search with its latest enabled entry, whatever its power state.
            EX_BREAK: for (int k = 0; k < 5; k++) {
                perDayInfo = mTimerInfos.getInfo(getWeek(j));
                if (!(perDayInfo.size() == 0)) {
                    // ソート後の結果の一番後ろの時刻を切替点表示
                    Collections.sort(perDayInfo, new TimerSort());
                    for (int in = perDayInfo.size(); in > 0; in--) {
                        if (perDayInfo.get(in - 1).getIsEnable()) {
                            hasNone = false;
                            info = perDayInfo.get(in - 1);
                            break EX_BREAK;
                        }
                    }
                }

                if (j <= 0) {
                    j = 6;
                } else {
                    j--;
                }

            }
            // hasNone is false only once info has been set. A powered-on result fills the strip
            // and colors the 0:00 point directly, because previousDay reads the previous day,
            // which has no enabled timer.
            if (!hasNone && info.getInfo().getPower()) {
                View sView = new View(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                sView.setBackgroundColor(mRes.getColor(
                        getOverLayColor(info.getInfo().getMode())));
                allday.removeAllViews();
                allday.addView(sView, params);
                lastSave.changeColor(mRes
                        .getColor(
                                getOverLayColor(info.getInfo()
                                        .getMode())));
                lastRightSave
                        .changeColor(
                                mRes.getColor(
                                        getOverLayColor(
                                                info.getInfo()
                                                        .getMode())));
            }
        }
    }

    /**
     * 前日最後のスケジュールを0:00から最初の切替点まで配置する.
     * 
     * @param dayBefore 前日の曜日
     * @param allday 00:00 〜 24:00のスケジュール
     * @param lastSave 0:00時刻切替点
     * @param dp 最初の切替点のインデックス
     */
    public void setBeforeDayTimeLine(DKNetDayOfWeekType dayBefore,
            LinearLayout allday, TimeLineCustomViewLeft lastSave, int dp) {
        ArrayList<DKNetScheduleTimerInfo> perDayInfo = mTimerInfos
                .getInfo(dayBefore); // 曜日別

        boolean powerState = false;

        for (int i = 0; i < perDayInfo.size(); i++) {
            if (perDayInfo.get(i).getIsEnable()) {
                powerState = true;
                break;
            }
        }

        // The previous day is used only when it has an enabled timer; otherwise earlier days are
        // searched.
        if ((perDayInfo.size()) != 0 &&
                (powerState)) {

            Collections.sort(perDayInfo, new TimerSort());
            // ソート後の結果の一番後ろの時刻を確認する
            for (int in = perDayInfo.size(); in > 0; in--) {
                // Walks back to the latest enabled entry; the two checks cover its off and on
                // states, so the loop returns at that entry.
                if (perDayInfo.get(in - 1).getIsEnable()
                        && !perDayInfo.get(in - 1).getInfo().getPower()) {
                    // Power is off at the end of the previous day, so no band is drawn and the
                    // 0:00 point gets the default color.
                    lastSave.changeColor(mRes
                            .getColor(R.color.timeline_change_color_default));
                    mIsBeforeDay = false;
                    return;
                }
                if (perDayInfo.get(in - 1).getIsEnable()
                        && perDayInfo.get(in - 1).getInfo().getPower()) {
                    // The band runs from 0:00 to 2dp before the point at index dp, where that
                    // marker's left edge will be. Example at density 2: 78dp gives 156 − 4 =
                    // 152px, and a point at 0 or 1dp gives 0 with mIsBeforeDay left false.
                    int len = (int) (mDp[dp] * mDensity) - (int) (2 * mDensity);
                    if (len <= 0) {
                        mIsBeforeDay = false;
                        len = 0;
                    } else {
                        mIsBeforeDay = true;
                    }
                    View sView = new View(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            len, ViewGroup.LayoutParams.MATCH_PARENT);

                    sView.setBackgroundColor(
                            mRes.getColor(getOverLayColor(perDayInfo
                                    .get(in - 1).getInfo().getMode())));
                    // Added as the first child, so the following marker needs no left margin.
                    allday.addView(sView, params);
                    previousDay(lastSave);
                    // Tells createTimeLine not to recolor the 0:00 point, since previousDay has
                    // just done it.
                    mIsNonTimerWeek = true;
                    return;
                }
            }
        } else {
            // 前日より前の曜日から最後の有効なスケジュールを探す
            int j = mCurrentWeek - 2;
            // Same start and wrap as in setNextDayTimeLine.
            if (j < 0) {
                switch (j) {
                    case -2:
                        j = 5;
                        break;
                    case -1:
                        j = 6;
                        break;
                }
            }
            boolean hasNone = true;
            DKNetScheduleTimerInfo info = null;
            // Six days are checked here; from Monday the order is Sat, Fri, Thu, Wed, Tue, Mon.
            EX_BREAK: for (int k = 0; k < 6; k++) {
                perDayInfo = mTimerInfos.getInfo(getWeek(j));
                if (!(perDayInfo.size() == 0)) {
                    Collections.sort(perDayInfo, new TimerSort());
                    for (int in = perDayInfo.size(); in > 0; in--) {
                        if (perDayInfo.get(in - 1).getIsEnable()) {
                            hasNone = false;
                            info = perDayInfo.get(in - 1);
                            break EX_BREAK;
                        }
                    }
                }

                if (j <= 0) {
                    j = 6;
                } else {
                    j--;
                }

            }
            if (!hasNone) {
                // The band and the 0:00 color come straight from the found entry, since the
                // previous day has no enabled timer.
                if (info.getInfo().getPower()) {
                    int len = (int) (mDp[dp] * mDensity) - (int) (2 * mDensity);
                    if (len <= 0) {
                        mIsBeforeDay = false;
                        len = 0;
                    } else {
                        mIsBeforeDay = true;
                    }
                    View sView = new View(mActivity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            len, ViewGroup.LayoutParams.MATCH_PARENT);

                    sView.setBackgroundColor(mRes.getColor(
                            getOverLayColor(info.getInfo().getMode())));
                    allday.addView(sView, params);
                    lastSave.changeColor(mRes.getColor(
                            getOverLayColor(info.getInfo().getMode())));
                } else {
                    // A found powered-off entry gives no band and the default 0:00 color.
                    mIsBeforeDay = false;
                    lastSave.changeColor(mRes
                            .getColor(R.color.timeline_change_color_default));
                }
                // Set whenever an entry was found, so createTimeLine skips its own previousDay
                // call; with none found, the flag is left as it was.
                mIsNonTimerWeek = true;
            }
        }
    }

    /**
     * Returns a color resource id, not a color, so callers pass it through getColor; unknown codes
     * fall back to the auto color.
     */
    private int getOverLayColor(String cModeTemp) {
        switch (cModeTemp) {
            case "0":
                return R.color.timeline_color_auto;
            case "1":
                return R.color.timeline_color_cool;
            case "2":
                return R.color.timeline_color_heat;
            case "3":
                return R.color.timeline_color_fan;
            case "4":
                return R.color.timeline_color_dry;
            case "5":
                return R.color.timeline_color_hum;
            default:
                return R.color.timeline_color_auto;

        }
    }

    /**
     * Reverses the day numbering of checkYesterday; 0 and any value outside 1 to 6 give Sunday.
     */
    private DKNetDayOfWeekType getWeek(int i) {

        switch (i) {
            case WEEK_SAT:
                return DKNetDayOfWeekType.Sat;
            case WEEK_FRI:
                return DKNetDayOfWeekType.Fri;
            case WEEK_THU:
                return DKNetDayOfWeekType.Thu;
            case WEEK_WED:
                return DKNetDayOfWeekType.Wed;
            case WEEK_TUE:
                return DKNetDayOfWeekType.Tue;
            case WEEK_MON:
                return DKNetDayOfWeekType.Mon;
            default:
                return DKNetDayOfWeekType.Sun;
        }
    }

    // 最初の2つの切替点の間隔が4dp未満なら1を返す
    public int sameTimeDP() {
        // Stays 0 with fewer than two points. Both sides are multiplied by mDensity, so the test
        // amounts to mDp[1] − mDp[0] ≥ 4. setBeforeDayTimeLine uses the result as an index into
        // mDp.
        int flag = 0;

        if (mDp.length > 1) {
            if ((mDp.length > 0) && ((mDp.length - 1) > 0)) {
                if (mDp[1] * mDensity - mDp[0] * mDensity
                        >= 4 * mDensity) {
                    // over 4dp
                    flag = 0;

                } else {
                    // if less than 4dp
                    flag = 1;

                }
            }
        }

        // Logs the result to standard out on each call.
        System.out.println("DP : " + flag);
        return flag;
    }

}
