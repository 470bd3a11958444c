/*
 * Accepts a node found by a search only when its adapter info matches the region given at
 * construction, reports an Aircon device type, and has an adapter kind other than Others.
 */
package jp.co.peldarel.dknetlib.dk.net;

import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterInfo;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

/**
 * 端末検索のフィルターを行うクラス。<br>
 */
public class DKSearchFilter implements ISearchFilter {

    private DKRegionType mRegion;

    public DKSearchFilter(DKRegionType region) {
        mRegion = region;
    }

    @Override
    public boolean isAccept(INode node) {

        // All three checks always run, and any single failing check rejects the node.
        boolean isAccept = true;

        // The node must be a DKNode; any other INode throws ClassCastException here.
        DKAdapterInfo info = ((DKNode) node).getInfo();

        if (info.getRegion() != mRegion) {
            isAccept = false;
        }

        if (info.getType() != DeviceType.Aircon) {
            isAccept = false;
        }

        if (info.getAdapterKind() == DKAdapterType.Others) {
            isAccept = false;
        }

        return isAccept;
    }
}
