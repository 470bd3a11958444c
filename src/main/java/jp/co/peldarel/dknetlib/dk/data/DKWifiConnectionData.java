/*
 * Empty data holder whose type is DKNetworkSetting, with a new String-to-String map for
 * DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKWifiConnectionData extends DKBaseData {
    public DKWifiConnectionData() {
        mType = DataType.DKNetworkSetting;
        mMap = new HashMap<String, String>();
    }
}
