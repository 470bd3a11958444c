/*
 * Map-backed payload tagged DKNetFixed that starts with an empty map; all of its behavior is
 * inherited from DKBaseData.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKFWCheckSumData extends DKBaseData {
    public DKFWCheckSumData() {
        mType = DataType.DKNetFixed;
        mMap = new HashMap<>();
    }
}
