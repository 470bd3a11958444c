/*
 * Data holder starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * ポート設定取得データ管理クラス
 */
public class DKPortAssignData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKPortAssignData() {
        // Uses the same DKOutOfHomeSetting tag as DKOutsideAccessData.
        mType = DataType.DKOutOfHomeSetting;
        mMap = new HashMap<>();
    }

}
