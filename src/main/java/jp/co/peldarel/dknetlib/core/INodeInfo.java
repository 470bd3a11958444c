/*
 * Read-only description of a node: its protocol, device type and subtype, node type and address
 * string. Each getter returns one fixed attribute and takes no arguments.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;

public interface INodeInfo {
    ProtocolType getProtocolType();
    DeviceType getDeviceType();
    DeviceSubType getDeviceSubType();
    NodeType getNodeType();
    String getAddress();
}
