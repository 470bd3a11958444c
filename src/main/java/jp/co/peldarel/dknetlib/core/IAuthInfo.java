/*
 * Read-only access to login, adapter and lock credentials, the lock flag and a port string.
 */
package jp.co.peldarel.dknetlib.core;

public interface IAuthInfo {
    String getLoginId();
    String getLoginPassword();
    String getAdapterPassword();
    boolean isLockEnabled();
    String getLockPassword();
    String getPort();
}
