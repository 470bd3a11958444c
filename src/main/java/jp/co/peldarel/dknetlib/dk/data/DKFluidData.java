/*
 * Map-backed payload whose type starts as Unknown and is set later through setType, which acts
 * just as the inherited setter does.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKFluidData extends DKBaseData {
    public DKFluidData() {
        mType = DataType.Unknown;
        mMap = new HashMap<>();
    }

    @Override
    public void setType(DataType type) {
        mType = type;
    }
}
