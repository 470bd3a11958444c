/*
 * Base for a device node that ties together its parent node, adapter info, descriptive info and
 * payload data. Auth info is read from the adapter. Node info is built as a fresh string map on
 * each call. The key builder derives an identity from the adapter's address.
 */
package jp.co.peldarel.dknetlib.dk.data;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IDeviceInfo;
import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;

public class DKBaseDevice extends IDevice {
    DKNode mParent;
    DeviceType mDeviceType;
    DeviceSubType mDeviceSubType;
    DKAdapterInfo mAdapterInfo;
    DKDeviceInfo mDeviceInfo;
    protected DKFixedData mData;

    String uniqueKey = "";

    /**
     * Example: address A1 gives dkdev_A1 locally, and remotely, with login u and port p, it gives
     * dkdev_A1_u_p. The remote form needs the adapter's setAuth to have been called. The key is
     * only returned; it is not stored in uniqueKey.
     */
    String createUniqueKey(DKAdapterInfo adp) {
        String key = adp.getAddr();
        if (adp.getRemote()) {
            key = "dkdev_" + key + "_" + adp.getAuth().getLoginId() + "_" + adp.getAuth().getPort();
        } else {
            key = "dkdev_" + key;
        }
        Log.d("TAG", "key = " + key);
        return key;
    }

    @Override
    public IDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    @Override
    public INode getParent() {
        return mParent;
    }

    @Override
    public String getUniqueKey() {
        return uniqueKey;
    }

    @Override
    public Map getAuthInfo() {
        return mAdapterInfo.getAuth().getAuthInfo();
    }

    @Override
    public Map getNodeInfo() {
        Map map = new HashMap();

        map.put("node_type", NodeType.Device.toString());       // Device
        map.put("protocol_type", ProtocolType.Peldarel.toString());// Peldarel
        map.put("device_type", mDeviceType.toString());
        // A missing subtype is written back to the field as None, not just put into this map.
        if (mDeviceSubType == null) {
            mDeviceSubType = DeviceSubType.None;
        }
        map.put("subtype", mDeviceSubType.toString());

        return map;
    }

    public DKBaseData getData() { return mData; }

    public String getName() { return mDeviceInfo.getName(); }
}
