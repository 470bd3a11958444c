/*
 * Orders schedule timer entries by their time converted to minutes, so that sorting puts the
 * earliest time first.
 */
package jp.co.peldarel.wwapp.view.schedule;

import java.io.Serializable;
import java.util.Comparator;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;

/**
 * タイマー情報のソート
 */
public class TimerSort implements Comparator<DKNetScheduleTimerInfo>, Serializable {

    @Override
    public int compare(DKNetScheduleTimerInfo obj1, DKNetScheduleTimerInfo obj2) {

        DKNetTimeInfo time1 = obj1.getTime();
        DKNetTimeInfo time2 = obj2.getTime();

        // Only a strictly later time returns 1. Equal minute values fall through to -1, so this
        // method never returns 0.
        if (time1.toMinute() > time2.toMinute()) {
            return 1;
        }
        return -1;
    }

}
