/*
 * Converts between raw request data and DKNetData; DataRequestListenerWrapper calls decode on each
 * response.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.DKNetData;

public interface IDataConverter {
    DKNetData decode(IData data);

    IData encode(DKNetData data);
}
