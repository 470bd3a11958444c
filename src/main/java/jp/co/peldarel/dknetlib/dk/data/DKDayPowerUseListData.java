/*
 * Map-backed payload tagged DKPowerUseEX that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDayPowerUseListData extends DKBaseData {
    public DKDayPowerUseListData() {
        mType = DataType.DKPowerUseEX;
        mMap = new HashMap<>();
    }
}
