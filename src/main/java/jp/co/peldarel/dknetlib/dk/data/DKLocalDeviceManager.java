package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchFilter;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.net.udp.DKLocalSearchController;

/**
 *  ローカルデバイス管理クラス
 */
public class DKLocalDeviceManager implements IDKDeviceManager, ISearchListener {
    //Array of devices
    private ArrayList<DKNode> mNodes = new ArrayList<>();
    //Temporary array of devices
    private ArrayList<DKNode> mTempNodes = new ArrayList<>();

    private DKLocalSearchController mCtrl;
    private ISearchListener mListener;
    private boolean mIsSearching = false;
    private boolean mIsRetry = false;
    private ISearchFilter mFilter;

    /**
     * The controller is built once with this filter; updateFilter does not pass a new filter to
     * it.
     */
    public DKLocalDeviceManager(ISearchFilter filter) {
        mFilter = filter;
        mCtrl = new DKLocalSearchController(this, filter);
    }

    /**
     * Search nodes
     * @param listener ISearchListener
     */
    public void search(ISearchListener listener) {
        mIsSearching = true;
        mListener = listener;
        // Each search collects into a fresh list, so mNodes keeps the previous results until the
        // search finishes.
        mTempNodes = new ArrayList<>();
        mCtrl.search();
    }

    /**
     * Cancel search
     */
    public void cancel() {
        mIsSearching = false;
        mListener = null;
        if (mCtrl != null) {
            mCtrl.cancel();
        }
    }

    /**
     * Get nodes
     * @return ArrayList nodes
     */
    @Override
    public ArrayList getNodes() {
        return mNodes;
    }

    /**
     * Check searching
     * @return boolean Searching flag
     */
    @Override
    public boolean isSearching() {
        return mIsSearching;
    }

    /**
     * Update filter
     * @param filter Filter
     */
    public void updateFilter(ISearchFilter filter) {
        mFilter = filter;
    }

    /**
     * Add device
     * @param result ISearchResult
     */
    @Override
    public void onAddDevice(ISearchResult result) {
        //Carry over the lock password from the same node of the previous search
        for (DKNode newNode : result.getNodes()) {
            for (DKNode oldNode : mNodes) {
                // Only the first matching old node is used; the break below stops the scan.
                if (!newNode.isSame(oldNode)) continue;
                // Carries the password over only if the new node reports locking enabled. A null
                // password leaves the stored one unchanged.
                if (newNode.getInfo().isLockEnabled()) {
                    String lockPw = (String) oldNode.getAuthInfo().get("lpw");
                    newNode.updateLock(
                            newNode.getInfo().isLockEnabled(), lockPw);
                }
                break;
            }

            // Every result node is kept, whether or not it matched an old node.
            mTempNodes.add(newNode);
        }
        // After cancel the listener is null, so late results are still stored but not forwarded.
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
        // The list is replaced even on a failed result, before the retry decision.
        mNodes = new ArrayList<>(mTempNodes);

        if (result.getType() == ResultType.OK) {
            mIsRetry = false;
            mIsSearching = false;
            if (mListener != null) {
                mListener.onSearchFinished(result);
            }
        } else if (mIsRetry) {
            mIsRetry = false;
            mIsSearching = false;
            if (mListener != null) {
                mListener.onSearchFinished(result);
            }
        } else if (mIsSearching) {
            // The first non-OK result triggers one repeat search with the same listener, unless
            // the search was cancelled. A second non-OK result is reported. The repeat resets
            // mTempNodes, so the first attempt's nodes are dropped.
            mIsRetry = true;
            search(mListener);
        }
    }
}
