/*
 * Map-backed payload tagged DKControlInfo that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKControlInfoData extends DKBaseData {
    public DKControlInfoData() {
        mType = DataType.DKControlInfo;
        mMap = new HashMap<>();
    }
}
