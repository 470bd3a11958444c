/*
 * Payload type held by DKBaseDevice; its type starts as Unknown and is set through setType, which
 * acts just as the inherited setter does.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKFixedData extends DKBaseData {
    public DKFixedData() {
        mType = DataType.Unknown;
        mMap = new HashMap<>();
    }

    @Override
    public void setType(DataType type) {
        mType = type;
    }
}
