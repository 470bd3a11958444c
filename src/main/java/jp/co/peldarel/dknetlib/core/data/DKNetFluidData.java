/*
 * Fluid data that mirrors three map entries into fields: dst as a daylight-saving flag, cur as the
 * date-time string and zone as an integer timezone number. fromMap and update refresh each field
 * only when its key is present. The setters change the fields but not the map, so join does not
 * include them and a later fromMap or update carrying the key overwrites them.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IData;

/**
 * Corresponds fluid data.
 */
public class DKNetFluidData extends DKNetData {
    //---------------------------------------------
    //param
    //---------------------------------------------
    //daylight saving time -> summer time
    private boolean mIsDst = false;

    //date-time
    private String mDataTime = "";

    //timezone
    private int mTimeZone = 0;

    //==========================================
    //constructor
    //==========================================
    public DKNetFluidData() {
        mType = DataType.DKNetFluid;
    }

    //==========================================
    //interface
    //==========================================
    @Override
    public void fromMap(HashMap<String, String> maps) {
        super.fromMap(maps);

        //get daylight saving time(summer time)
        if (mMap.containsKey("dst")) {
            // Only the exact string "1" counts as true; "0", "true" or "" give false.
            mIsDst = mMap.get("dst").equals("1");
        }

        //get date-time
        if (mMap.containsKey("cur")) {
            mDataTime = mMap.get("cur");
        }

        //get timezone
        if (mMap.containsKey("zone")) {
            // A non-numeric zone such as "abc" lets the NumberFormatException from parseInt
            // propagate out of this method, after the map has already been replaced.
            mTimeZone = Integer.parseInt(mMap.get("zone"));
        }
    }

    @Override
    public void update(IData value) {
        super.update(value);

        //get daylight saving
        if (mMap.containsKey("dst")) {
            mIsDst = mMap.get("dst").equals("1");
        }

        //get date-time
        if (mMap.containsKey("cur")) {
            mDataTime = mMap.get("cur");
        }

        //get timezone
        if (mMap.containsKey("zone")) {
            mTimeZone = Integer.parseInt(mMap.get("zone"));
        }
    }

    //==========================================
    //original methods
    //==========================================
    /*==========================================
    //daylight saving
    ==========================================*/
    public boolean hasDst() {
        // Tests the map key, so it stays false after setDst alone.
        if (mMap.containsKey("dst")) {
            return true;
        }
        return false;
    }

    public boolean isDst() {
        return mIsDst;
    }

    public void setDst(boolean value) {
        mIsDst = value;
    }

    /*==========================================
    //date-time
    ==========================================*/
    public boolean hasDateTime() {
        if (mMap.containsKey("cur")) {
            return true;
        }
        return false;
    }

    public String getDataTime() {
        return mDataTime;
    }

    /*==========================================
    //time zone
    ==========================================*/
    public boolean hasTimeZone() {
        if (mMap.containsKey("zone")) {
            return true;
        }
        return false;
    }

    //if time zone is not set
    public boolean isNotSetTimezone() {
        // A zone number of 0 cannot be told apart from no zone, since 0 is also the field's
        // starting value.
        return mTimeZone == 0;
    }

    //get time zone no
    public int getTimezone() {
        return mTimeZone;
    }

    //set time zone no
    public void setTimezone(int no) {
        mTimeZone = no;
    }

    public String getLocalizeDateTime() {

        return "";
    }
}
