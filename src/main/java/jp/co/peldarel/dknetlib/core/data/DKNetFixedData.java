/*
 * Fixed-setting data that parses the map's csum entry into an integer checksum, plus a timezone
 * flag that lives only in a field. The checksum is -1 until a csum entry parses; fromMap and
 * update both re-parse it after the superclass has replaced or merged the map.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IData;

/**
 * Corresponds fixed setting data.
 */
public class DKNetFixedData extends DKNetData {
    //---------------------------------------------
    //param
    //---------------------------------------------
    private int mCheckSum = -1;
    private boolean mIsSetTimezone = false;

    //==========================================
    //constructor
    //==========================================
    public DKNetFixedData() {
        mType = DataType.DKNetFixed;
    }

    //==========================================
    //interface
    //==========================================
    @Override
    public void fromMap(HashMap<String, String> map) {
        super.fromMap(map);
        //get csum
        if (mMap.containsKey("csum")) {
            try {
                // A non-numeric csum prints the stack trace and leaves mCheckSum at its previous
                // value, e.g. -1.
                mCheckSum = Integer.parseInt(mMap.get("csum"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void update(IData value) {
        super.update(value);

        //get csum
        if (mMap.containsKey("csum")) {
            try {
                mCheckSum = Integer.parseInt(mMap.get("csum"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //==========================================
    //original methods
    //==========================================
    /*==========================================
    //check sum
    ==========================================*/
    public boolean hasCheckSum() {
        // Tests the map key, not the parsed field, so this can be true while getCheckSum still
        // returns -1 after a failed parse.
        if (mMap.containsKey("csum")) {
            return true;
        }
        return false;
    }

    public int getCheckSum() {
        return mCheckSum;
    }

    /**
     * Clears both the entry and the field so hasCheckSum and getCheckSum agree again.
     */
    public void clearCheckSum() {
        if (mMap.containsKey("csum")) {
            mMap.remove("csum");
        }
        mCheckSum = -1;
    }

    /**
     * Not stored in the map, so toMap, join and update neither carry nor change it.
     */
    public void setTimezoneEnabled(boolean isEnabled) {
        this.mIsSetTimezone = isEnabled;
    }

    public boolean isSetTimezoneEnabled() {
        return this.mIsSetTimezone;
    }
}
