/*
 * Converter whose decodeBasicInfo only forwards the given data to the inherited decode and returns
 * that result.
 */
package jp.co.peldarel.dknetlib.dk.data;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.BaseDataConverter;
import jp.co.peldarel.dknetlib.core.data.DKNetData;

public class DKDataConverter extends BaseDataConverter {
    public DKNetData decodeBasicInfo(IData data) { return super.decode(data); }
}
