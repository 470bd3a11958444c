/*
 * Holds a time of day as an hour and a minute, built from a minute count, and formats it in
 * several ways.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

public class DKNetTimeInfo {

    private int mHour;

    private int mMinute;


    public DKNetTimeInfo(int minute) {
        // For example, 605 gives hour 10 and minute 5, so getTime is "10:05" and toString is
        // "105". A count below 0, or 1440 and above, makes isValid false.
        mHour   = minute / 60;
        mMinute = minute % 60;
    }

    public boolean isValid() {
        int minute = toMinute();
        return minute >= 0 && minute < 1440;
    }

    public int toMinute() {
        return mHour * 60 + mMinute;
    }

    public String toString() {
        return  String.valueOf(mHour) + String.valueOf(mMinute);
    }

    public String getAmPmText() {
        if( 720 <= toMinute() ) {
            return "PM";
        }
        else {
            return "AM";
        }
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    public String getTime() {
        return String.format("%02d:%02d", mHour, mMinute);
    }

    public String getAmPmTime() {

        String strTime = "";
        // From minute 720 on, 12 is taken off the hour, so 12:30 shows as "00:30" and 13:05 as
        // "01:05".
        if( 720 <= toMinute() ) {
            strTime = String.format("%02d:%02d", mHour - 12, mMinute);
        }
        else {
            strTime = String.format("%02d:%02d", mHour , mMinute);
        }

        return strTime;
    }
}
