/*
 * Read-only view of an adapter's version string and its boolean feature flags.
 */
package jp.co.peldarel.dknetlib.core;

public interface IAdapterInfo {
    String getVersion();
    boolean isLockEnabled();
    boolean isAdapterLampEnabled();
    boolean isGroupEnabled();
    boolean isOutOfHomeEnabled();
    boolean isAccessPointMode();
}
