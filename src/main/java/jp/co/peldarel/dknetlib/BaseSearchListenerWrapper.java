/*
 * Forms a base for search listeners: both callbacks only call the prepare hooks, and those hooks
 * do nothing here. Subclasses override the hooks and use mListener and mDataManager to act before
 * forwarding, or instead of it.
 */
package jp.co.peldarel.dknetlib;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.ISearchResult;

public class BaseSearchListenerWrapper implements ISearchListener {
    protected ISearchListener mListener;
    protected DataManager mDataManager; 
    
    public void setDataManager(DataManager manager) {
        mDataManager = manager;
    }
    
    @Override
    public void onAddDevice(ISearchResult result) {
        prepareOnAddDevice(result);
    }
    
    public void prepareOnAddDevice(ISearchResult result) {
    }
    
    @Override
    public void onSearchFinished(ISearchResult result) {
        prepareOnSearchFinished(result);
    }
    
    public void prepareOnSearchFinished(ISearchResult result) {
    }
}
