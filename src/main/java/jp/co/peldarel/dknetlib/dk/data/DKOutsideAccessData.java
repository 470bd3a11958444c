/*
 * Data holder tagged with the DKOutOfHomeSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 外部アクセス情報取得データ管理クラス
 */
public class DKOutsideAccessData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKOutsideAccessData() {
        mType = DataType.DKOutOfHomeSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
