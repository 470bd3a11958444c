package jp.co.peldarel.dknetlib.dk.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;

/**
 *  ノード情報を管理するクラス
 */
public class DKNode extends INode {
    private ArrayList<DKBaseDevice> mDevice = new ArrayList<>();
    private DKAdapterInfo mInfo;
    private String mUniqueKey = "";
    private ProtocolType mProtocol;

    /**
     * Constructor
     * @param info DKAdapterInfo
     * @param type ProtocolType
     */
    public DKNode(DKAdapterInfo info, ProtocolType type) {
        mInfo = info;
        // The key is computed once here. Later login ID or port changes via updateOutOfHome do not
        // alter it.
        mUniqueKey = createUniqueKey(info);
        mProtocol = type;
    }

    /**
     * if remote
     * @return boolean Remote or not
     */
    @Override
    public boolean isRemote() { return mInfo.getRemote(); }

    /**
     * Check if same
     * @param other INode
     * @return boolean Same or not
     */
    public boolean isSame(INode other) {
        // Checks run in order: equal unique key, then equal address for a local node, then equal
        // non-empty login ID and port.
        String loginId = "";
        String port = "";
        if (this.mUniqueKey.equals(other.getUniqueKey())) {
            return true;
        }
        // The cast assumes other is a DKNode and throws ClassCastException otherwise.
        if (!this.isRemote() && this.mInfo.getAddr().equals(((DKNode)other).getInfo().getAddr())) {
            return true;
        }

        // Missing auth data leaves an empty string, which skips the login/port check.
        try { loginId = this.mInfo.getAuth().getLoginId(); } catch (NullPointerException ignored) {}
        try { port = this.mInfo.getAuth().getPort(); } catch (NullPointerException ignored) {}
        // Covers the other node returning null auth info.
        try {
            if (!loginId.isEmpty() && !port.isEmpty()) {
                if (loginId.equals(other.getAuthInfo().get("id")) &&
                        port.equals(other.getAuthInfo().get("port"))) {
                    return true;
                }
            }
        } catch (NullPointerException ignored) {}

        return false;
    }

    /**
     * Get authorise info
     * @return HashMap auth info
     */
    @Override
    public HashMap<String, String> getAuthInfo() {
        if (mInfo.getAuth() != null) {
            return mInfo.getAuth().getAuthInfo();
        }
        // Null when the adapter has no auth object; callers must check.
        return null;
    }

    @Override
    public HashMap<String, String> getAddrInfo() {
        HashMap<String, String> param = new HashMap<>();
        // Only the "Host" entry is provided.
        param.put("Host", mInfo.getAddr());
        return param;
    }

    public DKAdapterInfo getInfo() {
        return mInfo;
    }

    @Override
    public String getUniqueKey() {
        return mUniqueKey;
    }

    /**
     * Get node info and protocol type
     * @return Map dataMap
     */
    @Override
    public Map getNodeInfo() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("node_type", NodeType.Adapter.toString());
        dataMap.put("protocol_type", mProtocol.toString());
        return dataMap;
    }

    private String createUniqueKey(DKAdapterInfo info) {
        String uniqueKey;
        String addr = info.getAddr();
        // Example: remote, address "a", login "u", port "p" gives "dknd_a_u_p". A local node gives
        // "dknd_a". The remote case requires non-null auth.
        if (info.getRemote()) {
            uniqueKey = "dknd_" + addr + "_" + info.getAuth().getLoginId() + "_" + info.getAuth().getPort();

        } else {
            uniqueKey = "dknd_" + addr;
        }
        Log.d("TAG", "key = " + uniqueKey);

        return uniqueKey;
    }

    /**
     * Pushing new device to DKBaseDevice
     * @param device DKBaseDevice
     */
    public void addDevice(DKBaseDevice device) {
        mDevice.add(device);
    }

    /**
     * Get devices from DKBaseDevice
     * @return DKBaseDevice devices
     */
    public ArrayList<DKBaseDevice> getDevice() {
        return mDevice;
    }

    /**
     * Update lock password
     * @param isLockEnabled boolean
     * @param pass String
     */
    public void updateLock(boolean isLockEnabled, String pass) {
        // The flag is always updated; a null pass keeps the existing password.
        mInfo.setLockEnabled(isLockEnabled);

        if (pass != null) {
            mInfo.getAuth().setLockPassword(pass);
        }
    }

    /**
     * Update out of home
     * @param isAccessEnabled boolean
     * @param loginId String
     * @param port String
     * @param pass String
     */
    public void updateOutOfHome(boolean isAccessEnabled, String loginId, String port, String pass) {
        mInfo.setOutOfHomeEnabled(isAccessEnabled);

        // Each null argument leaves that field unchanged; the enabled flag is always set.
        if (loginId != null) {
            mInfo.getAuth().setLoginId(loginId);
        }

        if (port != null) {
            mInfo.getAuth().setPort(port);
        }

        if (pass != null) {
            mInfo.getAuth().setAdapterPassword(pass);
        }
    }

    /**
     * Update group for device
     * @param isGroup boolean
     * @param group String
     */
    public void updateGroup(boolean isGroup, String group) {
        mInfo.setGroupEnable(isGroup);

        // Applies the same group to every device. The cast assumes each device info is a
        // DKDeviceInfo.
        for (DKBaseDevice dev : mDevice) {
            DKDeviceInfo info = (DKDeviceInfo)dev.getDeviceInfo();
            info.setGroup(group);
        }
    }
}
