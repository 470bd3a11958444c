/*
 * Abstract node base implementing the requester and both the local and remote network node
 * interfaces. Every shown method returns null except isRemote, which returns false, so a node
 * counts as local unless a subclass overrides it.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.Map;

import jp.co.peldarel.dknetlib.core.ILocalNetworkNode;
import jp.co.peldarel.dknetlib.core.IRemoteNetworkNode;
import jp.co.peldarel.dknetlib.core.IRequester;

/**
 * Node.
 */
public abstract class INode implements IRequester, ILocalNetworkNode, IRemoteNetworkNode {
    @Override
    public String getUniqueKey() {
        return null;
    }

    @Override
    public Map getNodeInfo() {
        return null;
    }

    @Override
    public Map getAddrInfo() {
        return null;
    }

    @Override
    public Map getAuthInfo() {
        return null;
    }


    @Override
    public boolean isRemote() {
        return false;
    }
}
