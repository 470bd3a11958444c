/*
 * Lets a network node report whether it is reached remotely or not.
 */
package jp.co.peldarel.dknetlib.core;

public interface IRemoteNetworkNode {
    boolean isRemote();
}
