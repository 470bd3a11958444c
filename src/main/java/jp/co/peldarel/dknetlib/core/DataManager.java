/*
 * Keeps data objects in a static two-level map, first by unique key and then by DataType, so every
 * DataManager instance reads and writes the same store. The set methods add a new object or merge
 * the incoming one into the object already held for that key and type. The get methods return the
 * held object or null. The device and node overloads both resolve to getUniqueKey, so a device and
 * a node that share a key also share entries.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.INode;

/**
 * Dataを管理するクラス
 * Device単位,Node単位でDataを保管する
 */
public class DataManager {

    /**
     * Holds the object returned by the most recent private get, and is overwritten on every
     * lookup.
     */
    IData mData;

    /**
     * Outer key is a device or node unique key; the inner map holds at most one object per
     * DataType for that key.
     */
    private static Map<String, Map<DataType, IData>> mMap = new HashMap<String, Map<DataType, IData>>();

    /**
     * An id that has no stored data returns null. A known id with no entry for t returns null.
     */
    private IData get(String id, final DataType t) {
        Map<DataType, IData> typeDataMap = mMap.get(id);
        mData = typeDataMap == null ? null : (IData) typeDataMap.get(t);
        return mData;
    }

    /**
     * Data typed Unknown is never stored; it is only reported to standard output. This method is
     * synchronized on the instance, while the map it writes is static.
     */
    private synchronized void set(String id, IData data) {
        // Type ごとにDataを保管し、既存のDataがあれば更新する
        DataType t = data.getType();
        if (t == DataType.Unknown) {
            System.out.println("TAG: the mData Type is UNKNOWN.");
            return;
        }

        if (mMap.containsKey(id)) {
            Map<DataType, IData> typeDataMap = mMap.get(id);
            if (typeDataMap.containsKey(t)) {
                IData d = typeDataMap.get(t);
                // The held object keeps its identity: the incoming data goes to its update and is
                // not stored itself, so references already returned by get stay the ones in the
                // store.
                d.update(data);
            } else {
                typeDataMap.put(t, data);
            }
        } else {
            // The first data for a key creates that key's type map, so a later get with another
            // type returns null and not an exception.
            mMap.put(id, new HashMap<DataType, IData>());
            mMap.get(id).put(t, data);
        }
    }

    // -------------------------------------------------------
    // デバイス情報のT型のデータを返す
    // -------------------------------------------------------
    public IData get(IDevice device, final DataType t) {
        // The device's unique key selects the entry; a node with the same key would see the same
        // data.
        return get(device.getUniqueKey(), t);
    }

    // -------------------------------------------------------
    // デバイス情報のデータをセットする
    // -------------------------------------------------------
    public void set(IDevice device, IData data) {
        set(device.getUniqueKey(), data);
    }

    // -------------------------------------------------------
    // ノード情報のT型のデータを返す
    // -------------------------------------------------------
    public IData get(INode node, final DataType t) {
        return get(node.getUniqueKey(), t);
    }

    // -------------------------------------------------------
    // ノード情報のデータをセットする
    // -------------------------------------------------------
    public void set(INode node, final IData data) {
        set(node.getUniqueKey(), data);
    }

}
