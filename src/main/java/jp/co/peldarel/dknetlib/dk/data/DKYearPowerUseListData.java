/*
 * Empty data holder whose type is DKPowerUseEX, with a new String-to-String map for DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKYearPowerUseListData extends DKBaseData {

    public DKYearPowerUseListData() {
        mType = DataType.DKPowerUseEX;
        mMap = new HashMap<String, String>();
    }
}
