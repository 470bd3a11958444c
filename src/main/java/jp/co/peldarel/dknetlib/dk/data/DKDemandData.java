/*
 * Map-backed payload tagged DKDemandSetting that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDemandData extends DKBaseData {
    public DKDemandData() {
        mType = DataType.DKDemandSetting;
        mMap = new HashMap<>();
    }
}
