/*
 * A device's group, name and icon, plus an error flag and an error code that can be set.
 */
package jp.co.peldarel.dknetlib.core;

public interface IDeviceInfo {
    String getGroup();
    String getName();
    boolean hasError();
    int getErrorCode();
    int getIcon();
    void setErrorCode(int errorCode);
}
