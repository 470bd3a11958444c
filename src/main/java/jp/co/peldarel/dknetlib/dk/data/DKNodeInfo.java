package jp.co.peldarel.dknetlib.dk.data;

import jp.co.peldarel.dknetlib.core.INodeInfo;
import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;

/**
 * ノード情報を保持するクラス
 */
public class DKNodeInfo implements INodeInfo {
    /**
     * All fields are set only by the constructors and stored as given, without null checks.
     */
    private String mAddr;
    private NodeType mNodeType;
    private ProtocolType mProtocolType;
    private DeviceType mDeviceType;
    private DeviceSubType mDeviceSubType;

    /**
     * Constructor
     * @param addr         Address of device
     * @param nodeType     Node type of device
     * @param protocolType Protocol type of device
     * @param deviceType   Device type of device
     */
    public DKNodeInfo(String addr, NodeType nodeType, ProtocolType protocolType, DeviceType deviceType) {
        mAddr = addr;
        mNodeType = nodeType;
        mProtocolType = protocolType;
        mDeviceType = deviceType;
        // The shorter constructor uses None rather than null for the subtype.
        mDeviceSubType = DeviceSubType.None;
    }

    /**
     * Constructor
     * @param addr          Address of device
     * @param nodeType      Node type of device
     * @param protocolType  Protocol type of device
     * @param deviceType    Device type of device
     * @param deviceSubType Subtype of device
     */
    public DKNodeInfo(String addr, NodeType nodeType, ProtocolType protocolType, DeviceType deviceType, DeviceSubType deviceSubType) {
        mAddr = addr;
        mNodeType = nodeType;
        mProtocolType = protocolType;
        mDeviceType = deviceType;
        mDeviceSubType = deviceSubType;
    }

    /**
     * Return address of device
     * @return String
     */
    @Override
    public String getAddress() {
        return mAddr;
    }

    /**
     * Return node type of device
     * @return NodeType
     */
    @Override
    public NodeType getNodeType() {
        return mNodeType;
    }

    /**
     * Return protocol type of device
     * @return ProtocolType
     */
    @Override
    public ProtocolType getProtocolType() {
        return mProtocolType;
    }

    /**
     * Return device type of device
     * @return DeviceType
     */
    @Override
    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    /**
     * Return device subtype of device
     * @return DeviceSubType DeviceSubType
     */
    @Override
    public DeviceSubType getDeviceSubType() {
        return mDeviceSubType;
    }
}
