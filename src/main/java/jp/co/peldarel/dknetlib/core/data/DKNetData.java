/*
 * Stores typed data as a string-to-string map and converts it to and from a flat text form of
 * comma-separated key=value pairs. fromMap replaces the map outright, while update merges another
 * IData's entries into it. Subclasses override both, call the superclass first, then derive their
 * fields from mMap. parse merges into the current map without clearing it.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.ICombineKeyValue;
import jp.co.peldarel.dknetlib.core.IData;

/**
 * Base IData implementation class.
 */
public class DKNetData implements IData, ICombineKeyValue {
    //---------------------------------------------
    //param
    //---------------------------------------------
    protected DataType mType = DataType.Unknown;
    protected HashMap<String, String> mMap = new HashMap<>();

    //---------------------------------------------
    //behavior
    //---------------------------------------------
    //==========================================
    //interface
    //==========================================
    public void setType(DataType value) {
        mType = value;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    @Override
    public HashMap<String, String> toMap() {
        return mMap;
    }

    @Override
    public void fromMap(HashMap<String, String> value) {
        // Keeps the caller's map itself, not a copy, so later changes on either side show up in
        // both.
        mMap = value;
    }

    @Override
    public void update(IData value) {
        if (value == null) {
            return;
        }

        //copy
        mType = value.getType();
        // Merges: keys in value overwrite existing ones, and keys present only here are kept. A
        // null value is ignored above.
        HashMap<String, String> map = value.toMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mMap.put(entry.getKey(), entry.getValue());
        }
    }

    //==========================================
    //original
    //==========================================
    public String get(String key) {
        return mMap.get(key);
    }

    public void set(String key, String value) {
        mMap.put(key, value);
    }

    public void clear() {
        // Also resets the type, so a subclass instance loses the type its constructor set.
        mMap.clear();
        mType = DataType.Unknown;
    }

    @Override
    public String join() {
        // Pairs come in HashMap iteration order, e.g. {a=1, b=2} may give "a=1,b=2"; an empty map
        // gives "". Nothing is escaped, so a round trip through parse only holds when keys and
        // values contain no ',' or '='.
        StringBuffer result = new StringBuffer();
        // mMapからString型のデータ群を取り出す
        for (Map.Entry entry : mMap.entrySet()) {
            result.append((String) entry.getKey() + "=" + (String) entry.getValue() + ",");
        }

        // 末尾に残った","を取り除いて返却
        if (result.lastIndexOf(",") != -1) {
            result.deleteCharAt(result.lastIndexOf(","));
        }
        System.out.println("JOIN RESULT : " + result.toString());
        return result.toString();
    }

    @Override
    public void parse(String value) {
        String[] list = value.split(",");
        for (String line : list) {
            // The limit -1 keeps empty values: "b=" gives key b with value "". Pieces without
            // exactly one '=', such as "x" or "x=y=z", are skipped.
            String[] str = line.split("=", -1);
            if (str.length == 2) {
                mMap.put(str[0], str[1]);
            }
        }
    }
}
