/*
 * Empty data holder whose type is DKTimerSetting, with a new String-to-String map for DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKTimerSettingData extends DKBaseData {
    public DKTimerSettingData() {
        mType = DataType.DKTimerSetting;
        mMap = new HashMap<String, String>();
    }
}
