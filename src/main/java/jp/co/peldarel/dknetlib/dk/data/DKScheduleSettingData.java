package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * ユーザースケジュール取得データ管理クラス
 */
public class DKScheduleSettingData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKScheduleSettingData() {
        // Data holder tagged with the DKScheduleTimerSetting type, starting with an empty
        // key-value map.
        mType = DataType.DKScheduleTimerSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
