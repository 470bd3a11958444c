/*
 * Empty data holder whose type is DKOutOfHomeSetting, with a new String-to-String map for
 * DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKSmartPhonePasswordData extends DKBaseData {

    public DKSmartPhonePasswordData() {
        mType = DataType.DKOutOfHomeSetting;
        mMap = new HashMap<String, String>();
    }
}
