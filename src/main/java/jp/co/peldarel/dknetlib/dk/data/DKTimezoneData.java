/*
 * Empty data holder whose type is DKNetFluid, with a new String-to-String map for DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKTimezoneData extends DKBaseData {
    public DKTimezoneData() {
        mType = DataType.DKNetFluid;
        mMap = new HashMap<String, String>();
    }
}
