/*
 * Data holder starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 通知日時情報取得データ管理クラス
 */
public class DKNotifyDateTimeData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNotifyDateTimeData() {
        // Uses the same DKNotifyInfo tag as DKNotifyData.
        mType = DataType.DKNotifyInfo;
        mMap = new HashMap<>();
    }

}
