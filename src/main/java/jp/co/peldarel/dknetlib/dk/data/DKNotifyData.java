/*
 * Data holder tagged with the DKNotifyInfo type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知情報取得データ管理クラス
 */
public class DKNotifyData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNotifyData() {
        mType = DataType.DKNotifyInfo;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
