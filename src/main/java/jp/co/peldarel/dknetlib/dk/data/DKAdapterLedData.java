/*
 * Map-backed payload tagged DKLedSetting that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKAdapterLedData extends DKBaseData {
    public DKAdapterLedData() {
        mType = DataType.DKLedSetting;
        mMap = new HashMap<>();
    }
}
