package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;
import java.util.Map;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKRemoteSearchController;

/**
 * デバイス管理クラス
 */
public class DKRemoteDeviceManager implements IDKDeviceManager, ISearchListener {
    /**
     * Pause in milliseconds before a finished search is reported.
     */
    private static final int SEARCH_TIME = 1000; // (ms)

    private ArrayList<DKNode> mNodes = new ArrayList<>();
    private ArrayList<DKNode> mTempNodes = new ArrayList<>();

    private DKServer mServer;
    private DKRemoteSearchController mCtrl;
    private ISearchListener mListener;
    private boolean mIsSearching = false;
    private ISearchFilter mFilter;

    /**
     * Constructor with DKServer and ISearchFilter
     * @param server DKServer
     * @param filter ISearchFilter
     */
    public DKRemoteDeviceManager(DKServer server, ISearchFilter filter) {
        mServer = server;
        mFilter = filter;
    }

    /**
     * Get name of server
     * @return Map serverName
     */
    public Map getServerName() {
        return mServer.getAddrInfo();
    }

    /**
     * If it is in production server
     * @return boolean Production mode
     */
    public boolean isProductionServer() {
        return mServer.getProduction();
    }

    /**
     * Search nodes
     * @param listener ISearchListener
     * @param info     DKLoginInfo
     */
    public void search(ISearchListener listener, DKLoginInfo info) {
        mIsSearching = true;
        mListener = listener;
        mTempNodes = new ArrayList<>();
        // A new controller per search picks up the current server and filter set via
        // updateServer/updateFilter.
        mCtrl = new DKRemoteSearchController(mServer, this, mFilter);
        mCtrl.search(info);
    }

    /**
     * Cancel searching
     */
    public void cancel() {
        // As in DKLocalDeviceManager, the search counts as ended; nothing is forwarded any more.
        mIsSearching = false;
        mListener = null;
        if (mCtrl != null) {
            mCtrl.cancel();
        }
    }

    /**
     * Get nodes
     * @return nodes ArrayList
     */
    @Override
    public ArrayList getNodes() {
        return mNodes;
    }

    /**
     * Check if searching
     * @return isSearching boolean
     */
    @Override
    public boolean isSearching() {
        return mIsSearching;
    }

    /**
     * Update filter
     * @param filter filter
     */
    public void updateFilter(ISearchFilter filter) {
        mFilter = filter;
    }

    /**
     * Update server
     * @param server server
     */
    public void updateServer(DKServer server) {
        mServer = server;
    }

    /**
     * Add device
     * @param result ISearchResult
     */
    @Override
    public void onAddDevice(ISearchResult result) {
        for (DKNode node : result.getNodes()) {
            for (DKNode old : mNodes) {
                if( node.isSame(old) ){
                    // Carries the group state over from the previous search. The old node must
                    // have at least one device, or get(0) throws.
                    node.updateGroup(old.getInfo().isGroupEnabled(),
                            ((DKBaseDevice)old.getDevice().get(0)).getDeviceInfo().getGroup());
                    break;
                }

            }
            mTempNodes.add(node);
        }
        if (mListener != null && mIsSearching) {
            mListener.onAddDevice(result);
        }
    }

    /**
     * Search finished
     * @param result ISearchResult
     */
    @Override
    public void onSearchFinished(ISearchResult result) {
        // Replaces the list on every result; unlike the local manager there is no retry.
        mNodes = new ArrayList<>(mTempNodes);
        try {
            // Blocks the calling thread for SEARCH_TIME. An interrupt only ends the wait early.
            Thread.sleep(SEARCH_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mIsSearching = false;
        if (mListener != null) {
            mListener.onSearchFinished(result);
        }
    }
}
