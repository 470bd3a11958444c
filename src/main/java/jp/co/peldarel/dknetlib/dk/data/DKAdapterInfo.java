/*
 * Holds the state of one adapter: the node, firmware version, region, hardware kind and run mode
 * given at construction, plus feature flags and login data set afterwards. Device type, subtype
 * and address are read through to the node, and the version string through the version object, so
 * both must be non-null. Every flag starts false and changes only through its setter.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IAdapterInfo;
import jp.co.peldarel.dknetlib.core.data.DeviceSubType;
import jp.co.peldarel.dknetlib.core.data.DeviceType;

public class DKAdapterInfo implements IAdapterInfo {
    private DKNodeInfo mNode;
    private DKVersionInfo mVersion;
    private DKRegionType mRegion;
    private DKAdapterType mAdapterType;
    private DKAdapterModeType mAdapterModeType;

    private boolean mIsRemote;          // Local:false, Remote:true
    private boolean mIsAdapterLampFlag = false;
    private boolean mIsOutOfHomeFlag = false;
    private boolean mIsLockFlag = false;
    private boolean mIsGroupFlag = false;
    private boolean mIsHoliday = false;

    private DKAuthInfo mAuth;

    public DKAdapterInfo(DKNodeInfo node, DKVersionInfo version, DKRegionType region, DKAdapterType adapterType, DKAdapterModeType adapterModeType, boolean isRemote) {
        mNode = node;
        mVersion = version;
        mRegion = region;
        mAdapterType = adapterType;
        mAdapterModeType = adapterModeType;
        mIsRemote = isRemote;
    }

    public DKAuthInfo getAuth() {
        return mAuth;
    }

    /**
     * Wraps the raw map in a new DKAuthInfo, which shares that map. getAuth returns null until
     * this has been called.
     */
    public void setAuth(HashMap map) {
        mAuth = new DKAuthInfo(map);
    }

    public DKRegionType getRegion() {
        return mRegion;
    }

    public DeviceType getType() {
        return mNode.getDeviceType();
    }

    public DeviceSubType getSubType() { return mNode.getDeviceSubType(); }

    public DKAdapterType getAdapterKind() { return mAdapterType; }

    /**
     * Package-private. The device key builder uses it to choose between the local and the remote
     * key form.
     */
    boolean getRemote() {
        return mIsRemote;
    }

    public String getAddr() {
        return mNode.getAddress();
    }

    @Override
    public String getVersion() {
        return mVersion.getVersionString();
    }

    @Override
    public boolean isAdapterLampEnabled(){ return mIsAdapterLampFlag; }

    public void setAdapterLampEnabled(boolean isEnabled){ mIsAdapterLampFlag = isEnabled; }


    @Override
    public boolean isOutOfHomeEnabled() { return mIsOutOfHomeFlag; }

    void setOutOfHomeEnabled(boolean isEnabled) {
        mIsOutOfHomeFlag = isEnabled;
    }


    @Override
    public boolean isLockEnabled() {
        return mIsLockFlag;
    }

    public void setLockEnabled(boolean isEnable) { mIsLockFlag = isEnable; }


    @Override
    public boolean isGroupEnabled() {
        return mIsGroupFlag;
    }

    public void setGroupEnable(boolean isEnable) { mIsGroupFlag = isEnable; }


    @Override
    public boolean isAccessPointMode() {
        return mAdapterModeType == DKAdapterModeType.AP;
    }

    /**
     * Passing false selects RUN, so an Unknown mode given at construction is replaced, and no
     * setter leads back to Unknown.
     */
    public void setAccessPointMode(boolean isEnable) {
        mAdapterModeType = isEnable ? DKAdapterModeType.AP : DKAdapterModeType.RUN;
    }

    public boolean isHoliday() { return mIsHoliday; }

    public void setHoliday(boolean isHoliday) { mIsHoliday = isHoliday; }
}
