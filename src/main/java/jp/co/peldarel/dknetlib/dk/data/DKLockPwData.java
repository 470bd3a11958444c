/*
 * Data holder tagged with the DKLockPasswordSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * 鍵取得データ管理クラス
 */
public class DKLockPwData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKLockPwData() {
        mType = DataType.DKLockPasswordSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
