/*
 * Map-backed payload tagged DKNetFluid that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDateTimeData extends DKBaseData {
    public DKDateTimeData() {
        mType = DataType.DKNetFluid;
        mMap = new HashMap<>();
    }
}
