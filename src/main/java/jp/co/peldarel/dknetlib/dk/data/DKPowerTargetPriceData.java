/*
 * Data holder tagged with the DKPowerTarget type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 電気代目標値取得データ管理クラス
 */
public class DKPowerTargetPriceData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKPowerTargetPriceData() {
        mType = DataType.DKPowerTarget;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
