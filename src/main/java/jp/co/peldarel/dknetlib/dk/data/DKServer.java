/*
 * Represents a remote server as an INode by wrapping a DKServerInfo, which supplies the host, and
 * a ProtocolType, which goes into the node info. The unique key is built once in the constructor
 * from the host, the region and the production flag, and it does not change afterwards.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;

public class DKServer extends INode {

    private DKServerInfo mInfo;
    private ProtocolType mProtocol;
    private String mUniqueKey = "";

    public DKServer(DKServerInfo info, ProtocolType protocol) {
        mInfo = info;
        // createUniqueKey reads the mInfo field rather than its argument, so mInfo must be
        // assigned before this call.
        mUniqueKey = createUniqueKey(info);
        mProtocol = protocol;
    }

    public DKServerInfo getInfo() {
        return mInfo;
    }

    public boolean getProduction() {
        return mInfo.getProduction();
    }

    @Override
    public Map getAddrInfo() {
        Map info = new HashMap();
        info.put("Host", mInfo.getAddr());
        return info;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public Map getNodeInfo() {
        Map node = new HashMap();
        node.put("node_type", NodeType.Server.toString());
        node.put("protocol_type", mProtocol.toString());
        return node;
    }

    @Override
    public String getUniqueKey() {
        return mUniqueKey;
    }

    private String createUniqueKey(DKServerInfo info) {
        // The prefix, host, region text and "p" or "t" are joined with no separators, so servers
        // that differ in any of the three get different keys.
        String key = "dksv";
        key += mInfo.getAddr();
        key += mInfo.getReg().toString();
        key += mInfo.getProduction() ? "p" : "t";
        return key;
    }
}
