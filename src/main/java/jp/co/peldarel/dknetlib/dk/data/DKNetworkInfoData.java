/*
 * Data holder tagged with the DKNetworkSetting type, starting with an empty key-value map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;

/**
 * ネットワーク情報取得管理クラス
 */
public class DKNetworkInfoData extends DKBaseData {

    /**
     * コンストラクタ
     */
    public DKNetworkInfoData() {
        mType = DataType.DKNetworkSetting;
        // Each instance gets its own empty map.
        mMap = new HashMap<>();
    }

}
