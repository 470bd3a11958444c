/*
 * Adds to the base request parameters an ordered list of key strings, built up one call at a time.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.data.BaseRequestParam;

/**
 * リクエストするパラメーターを管理するクラス
 */
public class DKRequestParam extends BaseRequestParam{
    private ArrayList<String> keys = new ArrayList<>();

    public ArrayList getKey() {
        return keys;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void setKey(String key) {
        keys.add(key);
    }

}
