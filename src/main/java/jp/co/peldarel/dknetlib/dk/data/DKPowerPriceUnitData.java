/*
 * Data holder tagged with the DKPowerUnit type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 電気使用量通貨単位取得管理クラス
 */
public class DKPowerPriceUnitData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKPowerPriceUnitData() {
        mType = DataType.DKPowerUnit;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
