/*
 * Map-backed payload tagged DKNameSetting that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDeviceNameData extends DKBaseData {
    public DKDeviceNameData() {
        mType = DataType.DKNameSetting;
        mMap = new HashMap<>();
    }
}
