/*
 * Map-backed payload tagged DKFirmwareUpdate, the same tag that DKFWUploadData and DKFWVersionData
 * use.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKFWInfoData extends DKBaseData {
    public DKFWInfoData() {
        mType = DataType.DKFirmwareUpdate;
        mMap = new HashMap<>();
    }
}
