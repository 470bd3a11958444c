/*
 * Stores the data of each found device in the DataManager before it passes search results on to
 * the wrapped listener. For every node it compares the stored basic info version with the node's
 * own version. It writes device data and status data under both the node key and the device key.
 * It then asks the shared DKNetManager to fetch and set additional data for the node.
 * setDataManager must be called before results arrive, because every step here reads mDataManager.
 */
package jp.co.peldarel.dknetlib;

import android.util.Log;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetFixedData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

public class DataSearchListenerWrapper extends BaseSearchListenerWrapper {
    public DataSearchListenerWrapper(ISearchListener listener) {
        mListener = listener;
    }
    
    @Override
    public void prepareOnAddDevice(ISearchResult result) {
        for (DKNode node : result.getNodes()) {
            for (DKBaseDevice device : node.getDevice()) {
                try {
                    // The stored "ver" value uses underscores, so "3_3_1" becomes "3.3.1" before
                    // it is compared with the version the node reports.
                    String version = ((String) mDataManager.get(node, DataType.DKBasicInfo).toMap().get("ver")).replaceAll("_", ".");
                    String nodeVersion = node.getInfo().getVersion();
                    
                    if (nodeVersion.equals(version) == false) {
                        // Version differs from the stored basic info: clear the stored checksum
                        DKNetFixedData fixedData = (DKNetFixedData) mDataManager.get(node, DataType.DKNetFixed);
                        fixedData.clearCheckSum();
                    }
                    
                } catch (NullPointerException e) {
                    // Missing basic info, a missing version or missing fixed data all end here.
                    // The device data below is still stored.
                    Log.e("", "BASIC NO DATA ...");
                }
                
                mDataManager.set(node, device.getData());
                // The status records the result type of this search, under the node and again
                // under the device.
                mDataManager.set(node, new DKNetStatusData(result.getType()));
                mDataManager.set(device, device.getData());
                mDataManager.set(device, new DKNetStatusData(result.getType()));
            }
            
            DKNetManager manager = DKNetManager.getSharedInstance();
            manager.getAdditionalData(node);
            manager.setAdditionalData(node);
        }
        
        if (mListener != null) {
            mListener.onAddDevice(result);
        }
    }
    
    @Override
    public void prepareOnSearchFinished(ISearchResult result) {
        if (mListener != null) {
            mListener.onSearchFinished(result);
        }
    }
}
