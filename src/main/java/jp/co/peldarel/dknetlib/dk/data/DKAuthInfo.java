/*
 * Exposes login credentials, adapter password, lock password and port, each held in a string map
 * under a fixed key.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IAuthInfo;

public class DKAuthInfo implements IAuthInfo {
    private HashMap<String, String> mMap;

    /**
     * Keeps the caller's map itself, so every setter writes through to that map and anyone else
     * holding it sees the change.
     */
    public DKAuthInfo(HashMap<String, String> map) {
        mMap = map;
    }

    public  HashMap<String, String> getAuthInfo() { return mMap; }

    @Override
    public String getLoginId() {
        return mMap.get("id");
    }

    public void setLoginId(String id) { mMap.put("id", id); }

    @Override
    public String getLoginPassword() {
        return mMap.get("spw");
    }

    public void setLoginPassword(String spw) { mMap.put("spw", spw); }

    @Override
    public String getAdapterPassword() {
        return mMap.get("apw");
    }

    public void setAdapterPassword(String apw) { mMap.put("apw", apw); }

    @Override
    public String getPort() {
        return mMap.get("port");
    }

    public void setPort(String port) { mMap.put("port", port); }

    @Override
    public boolean isLockEnabled() { return (!mMap.get("lpw").isEmpty()) && (!mMap.get("lpw").equals("")); }

    @Override
    public String getLockPassword() {
        return mMap.get("lpw");
    }

    public void setLockPassword(String lpw) { mMap.put("lpw", lpw); }
}
