/*
 * Data holder tagged with the DKLocationSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 設置場所取得データ管理クラス
 */
public class DKLocationData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKLocationData() {
        mType = DataType.DKLocationSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
