/*
 * Data holder tagged with the DKHolidaySetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 長期不在取得データ管理クラス
 */
public class DKHolidayData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKHolidayData() {
        mType = DataType.DKHolidaySetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
