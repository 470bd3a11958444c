/*
 * Holds a device's descriptive fields, given at construction. Name, icon, group and error code can
 * be changed afterwards.
 */
package jp.co.peldarel.dknetlib.dk.data;

import jp.co.peldarel.dknetlib.core.IDeviceInfo;

public class DKDeviceInfo implements IDeviceInfo {
    private String mIdentifier;
    private int mLocation;
    private String mName;
    private int mIcon;
    private String mGroupName;
    private String mModelName;
    private int mError;

    public DKDeviceInfo(String identifier, int location, String name, int icon, String groupName, String modelName, int error) {
        mIdentifier = identifier;
        mLocation = location;
        mName = name;
        mIcon = icon;
        mGroupName = groupName;
        mModelName = modelName;
        mError = error;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) { mName = name; }

    @Override
    public int getIcon() { return mIcon; }

    public void setIcon(int icon) { mIcon = icon; }

    @Override
    public String getGroup() {
        return mGroupName;
    }

    public void setGroup(String groupName) { mGroupName = groupName; }

    @Override
    public boolean hasError() {
        // Example: 20003 % 10000 is 3, so it counts as an error, while 20000 gives 0 and does not.
        // A negative code gives a remainder of zero or below, which also counts as no error.
        int errorInfo = mError % 10000; // only the lower four digits signal an error
        boolean ret = errorInfo > 0 ? true : false;
        return ret;
    }

    @Override
    public int getErrorCode() {
        // Returns the full code, including the upper digits.
        return mError;
    }

    @Override
    public void setErrorCode(int error) { mError = error; }
}
