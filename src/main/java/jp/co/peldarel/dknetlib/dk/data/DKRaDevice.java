package jp.co.peldarel.dknetlib.dk.data;

import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;

/**
 * DKRADevice class
 */
public class DKRaDevice extends DKBaseDevice {

    /**
     * Constructor
     * @param node DKNode
     * @param type DeviceType
     * @param info DKDeviceInfo
     */
    public DKRaDevice(DKNode node, DeviceType type, DKDeviceInfo info) {
        mParent = node;
        mDeviceType = type;
        // This constructor leaves the subtype null, not None, so readers must handle null.
        mDeviceSubType = null;
        mAdapterInfo = node.getInfo();
        mDeviceInfo = info;
        mData = new DKFixedData();
        // The key derives from the adapter info, so it must be set after mAdapterInfo. Each device
        // gets its own fresh DKFixedData.
        uniqueKey = createUniqueKey(mAdapterInfo);
    }

    /**
     * Constructor
     * @param node  DKNode
     * @param type  DeviceType
     * @param sType DeviceSubType
     * @param info  DKDeviceInfo
     */
    public DKRaDevice(DKNode node, DeviceType type, DeviceSubType sType, DKDeviceInfo info) {
        mParent = node;
        mDeviceType = type;
        mDeviceSubType = sType;
        mAdapterInfo = node.getInfo();
        mDeviceInfo = info;
        mData = new DKFixedData();
        uniqueKey = createUniqueKey(mAdapterInfo);
    }
}
