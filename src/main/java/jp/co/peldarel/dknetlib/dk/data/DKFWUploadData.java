/*
 * Map-backed payload tagged DKFirmwareUpdate, the same tag that DKFWInfoData and DKFWVersionData
 * use.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKFWUploadData extends DKBaseData {
    public DKFWUploadData() {
        mType = DataType.DKFirmwareUpdate;
        mMap = new HashMap<>();
    }
}
