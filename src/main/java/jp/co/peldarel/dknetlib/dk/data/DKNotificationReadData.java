/*
 * Data holder tagged with the DKNotificationRead type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知既読取得データ管理クラス
 */
public class DKNotificationReadData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNotificationReadData() {
        mType = DataType.DKNotificationRead;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
