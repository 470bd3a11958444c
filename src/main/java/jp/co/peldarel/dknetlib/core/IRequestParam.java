/*
 * Describes one request: its type, the listener to notify and the data it carries.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.RequestType;

public interface IRequestParam {
    RequestType getType();
    IRequestListener getListener();
    IData getData();
}
