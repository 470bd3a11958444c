/*
 * The source of a request, identified by a unique key; node, auth and address info come back as
 * raw maps.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.Map;

public interface IRequester {
    String getUniqueKey();
    Map getNodeInfo();
    Map getAuthInfo();
    Map getAddrInfo();

}
