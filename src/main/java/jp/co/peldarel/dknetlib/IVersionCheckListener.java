/*
 * Receives the firmware version, URL and app version from a version check.
 */
package jp.co.peldarel.dknetlib;

public interface IVersionCheckListener {
    void onVersionChecked(String firmwareVersion, String url, String appVersion);
}
