/*
 * Map-backed payload tagged DKGroupSetting that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKGroupData extends DKBaseData {
    public DKGroupData() {
        mType = DataType.DKGroupSetting;
        mMap = new HashMap<>();
    }
}
