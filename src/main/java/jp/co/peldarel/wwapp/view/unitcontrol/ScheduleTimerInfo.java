/*
 * Finds the next enabled schedule-timer reservation for a node, measured from the current day of
 * week and minute of day. The current time comes from the adapter's stored fluid data when that
 * parses, and from the phone clock otherwise. The constructor also requests the adapter's
 * date-time info and re-reads the time when the reply arrives. getScheduleTimerInfo walks the week
 * forward from today to the last day, then wraps from the first day back to today, leaving the
 * first match in mTimerInfo_Link. Reservations are compared as minutes since midnight (hour * 60 +
 * minute).
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.data.Constant;

public class ScheduleTimerInfo {
    private static final String FIRST_LOOP = "first";
    private static final String SECOND_LOOP = "second";

    private MainActivity mActivity;
    /**
     * Day of week 0-6 with Sunday as 0.
     */
    private int mWeek_Today;
    /**
     * Minutes since midnight, e.g. 14:07 is 14 * 60 + 7 = 847; only getCurrentTime sets it.
     */
    private int mTime_Now;
    private DKNode mNode;
    /**
     * Reservations grouped by day; searchScheduleTimerInfo reads it, so it must be non-null before
     * getScheduleTimerInfo runs.
     */
    DKNetScheduleTimerInfos mTimerInfos;
    /**
     * Result of the last getScheduleTimerInfo call, or null when no enabled reservation was found.
     */
    DKNetScheduleTimerInfo mTimerInfo_Link = null;

    public ScheduleTimerInfo(RemoFragment remoFragment) {
        mActivity = remoFragment.mActivity;
        mNode = remoFragment.mNode;
        // Without a node no date-time request is sent, and the time is read only when
        // getScheduleTimerInfo runs.
        if(mNode != null)getTimezoneInfo(mNode);
    }

    private void getCurrentTime() {
        // Get current time on a smartphone
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1, so subtracting one gives the 0-6 range used for the week
        // loops.
        mWeek_Today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int time_Smartphone = (calendar.get(Calendar.HOUR_OF_DAY)*60)
                + calendar.get(Calendar.MINUTE);
        Log.d("#Time_Smartphone", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                + " : " + String.valueOf(calendar.get(Calendar.MINUTE)));

        // Get current time on an adapter.
        try {
            // Expects the date as year, month and day, then a space, then "HH:mm". Missing data,
            // a missing part or a non-number falls back to the smartphone day and time.
            DKNetFluidData fluidData =
                    (DKNetFluidData)mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetFluid);
            String datetime_Adapter = fluidData.getDataTime();
            String timeData_Adapter = datetime_Adapter.split(" ")[1];
            String hour_Adapter = timeData_Adapter.split(":")[0];
            String min_Adapter = timeData_Adapter.split(":")[1];
            // Splitting on any run of non-digits accepts any separator; index 0 is the year, 1 the
            // month and 2 the day.
            String[] date_Adapter = datetime_Adapter.split(" ")[0].split("[^0-9]+");
            Calendar calendar_Adapter = Calendar.getInstance();
            // clear drops the current time fields so only the adapter's date decides the day of
            // week.
            calendar_Adapter.clear();
            // Calendar months are zero-based, hence the minus one.
            calendar_Adapter.set(Integer.parseInt(date_Adapter[0]),
                    Integer.parseInt(date_Adapter[1]) - 1, Integer.parseInt(date_Adapter[2]));
            int week_Adapter = calendar_Adapter.get(Calendar.DAY_OF_WEEK) - 1;

            // Assigned only after every parse has succeeded, so a failure leaves both fields to
            // the catch block.
            mTime_Now = (Integer.parseInt(hour_Adapter)*60) + Integer.parseInt(min_Adapter);
            mWeek_Today = week_Adapter;
            Log.d("#Time_Adapter", hour_Adapter + " : " + min_Adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("#Time", "Not found adapter data ...");
            mWeek_Today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            mTime_Now = time_Smartphone;
        }
        Log.d("#Time_Now", String.valueOf(mTime_Now));
    }

    void getScheduleTimerInfo() {
        getCurrentTime();
        // Cleared first because searchScheduleTimerInfo assigns it only when a day has enabled
        // entries; a stale result would otherwise end the first loop at once.
        mTimerInfo_Link = null;
        // The following loop searches schedule timer information from today.
        for (int i = mWeek_Today; i < 7; i++) {
            searchScheduleTimerInfo(i, FIRST_LOOP);
            if (mTimerInfo_Link != null) {
                String week = mTimerInfo_Link.getDayOfWeek().toString();
                String time = mTimerInfo_Link.getTime().toString();
                boolean power = mTimerInfo_Link.getInfo().getPower();
                String mode = mTimerInfo_Link.getInfo().getMode();
                String temp = mTimerInfo_Link.getInfo().getTemperature();

                Log.d("#getSchedule fir week", week);
                Log.d("#getSchedule fir time", time);
                Log.d("#getSchedule fir power", String.valueOf(power));
                Log.d("#getSchedule fir mode", mode);
                Log.d("#getSchedule fir temp", temp);
                return;
            }
        }
        // The following loop searches schedule timer information from the past to today.
        for (int i = 0; i <= mWeek_Today; i++) {
            searchScheduleTimerInfo(i, SECOND_LOOP);
            if (mTimerInfo_Link != null) {
                String week = mTimerInfo_Link.getDayOfWeek().toString();
                String time = mTimerInfo_Link.getTime().toString();
                boolean power = mTimerInfo_Link.getInfo().getPower();
                String mode = mTimerInfo_Link.getInfo().getMode();
                String temp = mTimerInfo_Link.getInfo().getTemperature();

                Log.d("#getSchedule sec week", week);
                Log.d("#getSchedule sec time", time);
                Log.d("#getSchedule sec power", String.valueOf(power));
                Log.d("#getSchedule sec mode", mode);
                Log.d("#getSchedule sec temp", temp);
                return;
            }
        }

        if (mTimerInfo_Link == null) {
            Log.d(getClass().getSimpleName(), "No schedule timer reservation.");
        }
    }

    private void searchScheduleTimerInfo(int judgeWeek, String searchFrag) {
        ArrayList<DKNetScheduleTimerInfo> timerInfoList_Enable = new ArrayList<>();
        // Get schedule timer information for each week.
        ArrayList list = mTimerInfos.getInfo(Constant.WEEK_NAME.get(judgeWeek));
        if (list.size() != 0) {
            for (int j = 0; j < list.size(); j++) {
                DKNetScheduleTimerInfo timerInfo = (DKNetScheduleTimerInfo)list.get(j);
                Log.d("#TimerInfo DayOfWeek", String.valueOf(timerInfo.getDayOfWeek()));
                Log.d("#TimerInfo getIsEnable", String.valueOf(timerInfo.getIsEnable()));
                Log.d("#TimerInfo getTime", String.valueOf(timerInfo.getTime()));
                // Disabled reservations are dropped so they can never be returned.
                if (timerInfo.getIsEnable()) {
                    timerInfoList_Enable.add(timerInfo);
                }
            }

            // A day with no enabled entries leaves mTimerInfo_Link unchanged.
            if (timerInfoList_Enable.size() != 0) {
                mTimerInfo_Link = getClosestTimer(judgeWeek, searchFrag, timerInfoList_Enable);
            }
        }
    }

    /**
     * <p>
     * Search for the closest schedule timer reservation on the given week.
     * <p>
     * For today, the first loop returns the earliest reservation after the current time and
     * the second loop returns the earliest reservation before the current time.
     * For any other week, the earliest reservation of that week is returned.
     * If the data information cannot be found, NULL is returned.
     *
     *
     * @param TargetWeek
     *            The retrieval target week (0-6)
     * @param searchFrag
     *            Retrieval flag (Flag for determining whether information in the past of the current "today" is acquired)
     * @param scheduleTimerList
     *            Target schedule timer reservation information
     * @return Closest schedule timer information
     */
    private DKNetScheduleTimerInfo getClosestTimer(int TargetWeek, String searchFrag, ArrayList<DKNetScheduleTimerInfo> scheduleTimerList) {
        // Entries at the same minute collapse to one key; sorting the keys ascending lets each
        // scan stop at the first match.
        HashMap<Integer, DKNetScheduleTimerInfo> hash_timerInfo = createTimerHashMap(scheduleTimerList);
        Object[] array_hash_timerInfo = hash_timerInfo.keySet().toArray();
        Arrays.sort(array_hash_timerInfo);

        if(TargetWeek == mWeek_Today) {
            switch (searchFrag) {
                case FIRST_LOOP:
                    for (int i = 0; i < array_hash_timerInfo.length; i++) {
                        int time = (int)array_hash_timerInfo[i];
                        // Strictly greater, so an entry at the current minute is skipped.
                        if (time > mTime_Now) {
                            return hash_timerInfo.get(time);
                        }
                    }
                    break;
                case SECOND_LOOP:
                    for (int i = 0; i < array_hash_timerInfo.length; i++) {
                        int time = (int) array_hash_timerInfo[i];
                        if (time < mTime_Now) {
                            return hash_timerInfo.get(time);
                        }
                    }
                    break;
                default:
                    Log.e("#getClosestTimer", "searchFrag is error!");
                    break;
            }
        }else{
            // The caller passes only non-empty lists, so index 0 exists and is the day's earliest
            // minute.
            return hash_timerInfo.get(array_hash_timerInfo[0]);
        }

        // Reached for today when no key passes the comparison.
        return null;
    }

    /**
     * Maps the schedule timer reservation information by its time in minutes since midnight.
     *
     * @param scheduleTimerList
     *            Schedule timer reservation information
     * @return HashMap keyed by minutes since midnight.
     */
    private HashMap<Integer, DKNetScheduleTimerInfo> createTimerHashMap(ArrayList<DKNetScheduleTimerInfo> scheduleTimerList) {
        HashMap<Integer, DKNetScheduleTimerInfo> hashMap_timerInfo = new HashMap<>();
        for (int i = 0; i < scheduleTimerList.size(); i++) {
            DKNetScheduleTimerInfo scheduleTimer = scheduleTimerList.get(i);
            DKNetTimeInfo timeInfo = scheduleTimer.getTime();
            int time = (timeInfo.getHour() * 60) + timeInfo.getMinute();
            // A later entry at the same hour and minute replaces an earlier one, e.g. two 7:30
            // entries both map to 450 and the second is kept.
            hashMap_timerInfo.put(time, scheduleTimer);
        }
        return hashMap_timerInfo;
    }

    private void getTimezoneInfo(final INode node) {
        // Only a DKNode exposes the lock flag checked below; other nodes get no request.
        if (node instanceof DKNode == false) {
            return;
        }
        DKNode dknode = (DKNode) node;
        // With the lock enabled no request goes out, so the time stays whatever getCurrentTime
        // last found.
        if (dknode.getInfo().isLockEnabled()) {
            return;
        }
        DKRequestParam requestParam = new DKRequestParam();
        requestParam.setType(RequestType.DKDateTimeInfo);
        requestParam
                .setListener(new IRequestListener() {
                    @Override
                    public void onGetFinished(
                            IRequester requester,
                            final IResponseResult data) {
                        System.out.println("getDataTimeInfo RESULT : "
                                + data.getType());

                        Log.d("#getDataTimeInfo ", String.valueOf(requester.getAddrInfo()));
                        Log.d("#getDataTimeInfo ", String.valueOf(data.getType()));
                        Log.d("#getDataTimeInfo ", data.getData().toMap().toString());
                        // The response is only logged; the day and minute are re-read from the
                        // data manager's fluid data once the reply has come.
                        getCurrentTime();
                    }

                    @Override
                    public void onSetFinished(IRequester requester,
                                              IResponseResult data) {
                    }
                });
        // The request carries an empty data object typed as date-time info, matching the request
        // type set above.
        DKNetData dkdata = new DKNetData();
        dkdata.setType(DataType.DKDateTimeInfo);
        requestParam.setData(dkdata);
        // The reply is handled by the listener set above.
        mActivity.getDKNetManager().getRequestManager().get(node, requestParam);
    }
}
