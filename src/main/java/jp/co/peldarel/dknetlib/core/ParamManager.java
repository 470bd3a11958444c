/*
 * Builds an IDKNetRaParam for a device by reading four stored data types from a DataManager and
 * flattening them into one string map. That map is wrapped in a DKNetRaParam. setDataManager must
 * be called before getRa. Both methods synchronize on the instance, and each getRa starts from a
 * new map.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;

public class ParamManager {

    private DataManager mDataManager;
    /**
     * Merged result of the latest getRa. It is replaced at the start of each call, so an earlier
     * call's map is not written to again.
     */
    private HashMap mMap = new HashMap<String, String>();

    public synchronized void setDataManager(DataManager dm) {
        mDataManager = dm;
    }

    /**
     * All four types must be stored for the device. If any get returns null, toMap throws
     * NullPointerException, which is caught, the merge is skipped and the returned param wraps an
     * empty map. The same happens when no DataManager was set.
     */
    public synchronized IDKNetRaParam getRa(IDevice destination) {
        IData data = null;
        mMap = new HashMap<String, String>();
        try {
            data = mDataManager.get(destination, DataType.DKModelInfo);
            HashMap<String, String> modelInfoMap = data.toMap();
            data = mDataManager.get(destination, DataType.DKBasicInfo);
            HashMap<String, String> basicInfoMap = data.toMap();
            data = mDataManager.get(destination, DataType.DKSensorInfo);
            HashMap<String, String> sensorInfoMap = data.toMap();
            data = mDataManager.get(destination, DataType.DKControlInfo);
            HashMap<String, String> controlInfoMap = data.toMap();
            // マージを行う
            fusionMap(basicInfoMap, modelInfoMap, sensorInfoMap, controlInfoMap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        DKNetRaParam netRaParam = new DKNetRaParam(mMap);
        return netRaParam;
    }

    /**
     * Maps are copied in the order basic, model, sensor, control, and a later value replaces an
     * earlier one with the same key. The "type" key becomes "basic_type" or "model_type" for the
     * first two maps but is copied as-is from the sensor and control maps. For example, basic
     * {type:a, pow:1} followed by control {pow:0} yields basic_type=a and pow=0.
     */
    private void fusionMap(HashMap<String, String> statusData, HashMap<String, String> modelInfoData, HashMap<String, String> sensorData, HashMap<String, String> mode) {
        for (Map.Entry<String, String> entry : statusData.entrySet()) {
            if (entry.getKey().equals("type")) {
                mMap.put("basic_" + entry.getKey(), entry.getValue());
            } else {
                mMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : modelInfoData.entrySet()) {
            if (entry.getKey().equals("type")) {
                mMap.put("model_" + entry.getKey(), entry.getValue());
            } else {
                mMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : sensorData.entrySet()) {
            mMap.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : mode.entrySet()) {
            mMap.put(entry.getKey(), entry.getValue());
        }
    }
}
