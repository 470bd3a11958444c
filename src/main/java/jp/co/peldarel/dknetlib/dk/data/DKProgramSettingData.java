/*
 * Data holder tagged with the DKProgramSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * くりぷとんタイマ予約取得データ管理クラス
 */
public class DKProgramSettingData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKProgramSettingData() {
        mType = DataType.DKProgramSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
