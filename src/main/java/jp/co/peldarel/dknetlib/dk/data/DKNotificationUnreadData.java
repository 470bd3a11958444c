/*
 * Data holder tagged with the DKNotificationUnread type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知未読取得データ管理クラス
 */
public class DKNotificationUnreadData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNotificationUnreadData() {
        mType = DataType.DKNotificationUnread;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
