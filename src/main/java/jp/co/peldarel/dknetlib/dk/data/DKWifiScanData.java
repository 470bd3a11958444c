/*
 * Empty data holder whose type is DKNetworkSetting, which other Wifi data classes share, with a
 * new map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKWifiScanData extends DKBaseData {
    public DKWifiScanData() {
        mType = DataType.DKNetworkSetting;
        mMap = new HashMap<>();
    }
}
