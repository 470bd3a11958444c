/*
 * Abstract device base whose methods, including the IRequester ones, all return null. A concrete
 * device overrides the ones it needs, and callers must expect null from any that are not
 * overridden.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.Map;

import jp.co.peldarel.dknetlib.core.IDeviceInfo;
import jp.co.peldarel.dknetlib.core.IRequester;

/**
 * Device.
 */
public abstract class IDevice implements IRequester {

    public IDeviceInfo getDeviceInfo() {
        return null;
    }

    public INode getParent() {
        return null;
    }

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
}
