/*
 * Empty marker interface that declares no methods for implementors to provide.
 */
package jp.co.peldarel.dknetlib.core;

public interface ILocalNetworkNode {
}
