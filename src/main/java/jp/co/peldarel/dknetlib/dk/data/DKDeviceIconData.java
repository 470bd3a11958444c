/*
 * Map-backed payload tagged DKIconSetting that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDeviceIconData extends DKBaseData {
    public DKDeviceIconData() {
        mType = DataType.DKIconSetting;
        mMap = new HashMap<>();
    }
}
