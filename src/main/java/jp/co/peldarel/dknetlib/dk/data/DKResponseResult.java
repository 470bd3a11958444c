/*
 * Response holder whose payload is set directly and whose result type is read from the "ret" entry
 * of a string map.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.BaseResponseResult;

/**
 * レスポンスデータを管理するクラス
 */
public class DKResponseResult extends BaseResponseResult {

    /**
     * Set data
     * @param data Data
     */
    public void setData(IData data) {
        super.data = data;
    }

    /**
     * Set result type
     * @param result Result
     */
    public void setResultType(HashMap<String, String> result) {
        // A null map, a missing "ret" key or an empty value leaves the current type unchanged.
        if (result != null && result.containsKey("ret") && !result.get("ret").isEmpty()) {
            super.setType(result.get("ret"));
        }
    }
}
