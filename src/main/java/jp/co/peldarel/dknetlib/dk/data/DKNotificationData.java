/*
 * Data holder tagged with the DKNotificationList type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知リスト取得データ管理クラス
 */
public class DKNotificationData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNotificationData() {
        mType = DataType.DKNotificationList;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
