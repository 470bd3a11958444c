/*
 * Map-backed payload whose type stays Unknown unless setType is called; everything else is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKDeviceRegionCodeData extends DKBaseData {
    public DKDeviceRegionCodeData() {
        mType = DataType.Unknown;
        mMap = new HashMap<>();
    }
}
