/*
 * Copies an IData's type and key-value entries into a new object of the other representation:
 * encode builds a DKBaseData from a DKNetData, and decode builds a DKNetData from any IData. Both
 * methods copy the entries into a fresh HashMap before handing it to fromMap, so the result never
 * holds the source's map.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.IDataConverter;
import jp.co.peldarel.dknetlib.dk.data.DKBaseData;

/**
 * Converts data between IData.
 */
public class BaseDataConverter implements IDataConverter {

    @Override
    public IData encode(DKNetData data) {
        DKBaseData result = new DKBaseData();
        result.setType(data.getType());
        HashMap<String, String> buf = new HashMap<>();
        if (buf.containsKey("ret")) {
            buf.remove("ret");
        }
        HashMap<String, String> map = data.toMap();
        for(Map.Entry<String, String> entry : map.entrySet()){
            buf.put(entry.getKey(), entry.getValue());
        }
        result.fromMap(buf);
        return result;
    }

    @Override
    public DKNetData decode(IData data) {
        DKNetData result = new DKNetData();
        result.setType(data.getType());
        HashMap<String, String> buf = new HashMap<>();
        if (buf.containsKey("ret")) {
            buf.remove("ret");
        }
        // The entries are copied one by one instead of passing this map on, because
        // DKNetData.fromMap keeps the map it is given, and sharing it would tie the two objects'
        // contents together.
        HashMap<String, String> map = data.toMap();
        for(Map.Entry<String, String> entry : map.entrySet()){
            buf.put(entry.getKey(), entry.getValue());
        }
        result.fromMap(buf);
        return result;
    }
}
