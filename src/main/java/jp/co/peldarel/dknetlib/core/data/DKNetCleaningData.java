/*
 * Cleaning-setting data whose ret and cl_filter entries are mirrored into fields each time the map
 * is replaced or merged. Both fields start as empty strings, and a key missing from the map leaves
 * that field's previous value in place.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IData;

/**
 * Corresponds cleaning setting data.
 */
public class DKNetCleaningData extends DKNetData {

    String ret = "";
    String clFilter = "";

    public DKNetCleaningData() {
        mType = DataType.DKCleaningSetting;
    }

    @Override
    public void fromMap(HashMap<String, String> maps) {
        // Must run first: the lookups below read mMap, which this call has just replaced.
        super.fromMap(maps);

        //get return
        if (mMap.containsKey("ret")) {
            ret = mMap.get("ret");
        }

        //get cleaning
        if (mMap.containsKey("cl_filter")) {
            clFilter = mMap.get("cl_filter");
        }
    }

    @Override
    public void update(IData data) {
        super.update(data);

        //get return
        if (mMap.containsKey("ret")) {
            ret = mMap.get("ret");
        }

        //get cleaning
        if (mMap.containsKey("cl_filter")) {
            clFilter = mMap.get("cl_filter");
        }
    }
}
