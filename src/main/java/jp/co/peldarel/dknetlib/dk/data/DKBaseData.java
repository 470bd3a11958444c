/*
 * Base for typed key–value payloads: a data type tag plus a string map that subclasses replace in
 * their constructors.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKBaseData implements IData {
    protected DataType mType;
    protected HashMap<String, String> mMap = new HashMap<>();

    @Override
    public DataType getType() {
        return mType;
    }

    public void setType(DataType type) { mType = type; }

    @Override
    public HashMap<String, String> toMap() {
        return mMap;
    }

    @Override
    public void fromMap(HashMap<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            mMap.put(param.getKey(), param.getValue());
        }
    }

    @Override
    public void update(IData data) {
        if (data == null) return;

        mType = data.getType();
        for (Map.Entry<String, String> param : data.toMap().entrySet()) {
            mMap.put(param.getKey(), param.getValue());
        }
    }
}
