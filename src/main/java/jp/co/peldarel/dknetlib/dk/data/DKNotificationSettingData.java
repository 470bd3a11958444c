/*
 * Data holder tagged with the DKNotificationSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知設定取得データ管理クラス
 */
public class DKNotificationSettingData extends DKBaseData {

    /**
     *  コンストラクタ
     */
    public DKNotificationSettingData() {
        mType = DataType.DKNotificationSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
