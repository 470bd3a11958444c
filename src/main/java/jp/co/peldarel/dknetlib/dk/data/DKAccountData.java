/*
 * Map-backed payload tagged DKOutOfHomeSetting that starts with an empty map; all of its behavior
 * is inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKAccountData extends DKBaseData {
    public DKAccountData() {
        mType = DataType.DKOutOfHomeSetting;
        mMap = new HashMap<>();
    }
}
