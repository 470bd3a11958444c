/*
 * Loads power-use data for one unit and hands it to the inherited graph. onResume titles the
 * action bar from the node given to setNode, shows the progress bar and starts MyTask. MyTask
 * builds the request in onPreExecute, sends it from the background thread and blocks on a latch
 * until three get callbacks arrive. It then posts a runnable through MainActivity.mHandler that
 * reads the stored data, passes it to mGraph and hides the progress bar. setNode has to be called
 * before the fragment resumes, since both onResume and the task read mNode.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.os.AsyncTask;
import android.util.Log;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class ShowGraphFragment extends BaseShowGraphFragment {

    private DKNode mNode = null;
    
    public void setNode(DKNode node){
        mNode = node;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mActivity.setActionBarSettings(CommonFunction.getUnitName(mNode), 2);
        mActivity.showProgressBar(true);
        new MyTask().execute();
    }
    
    public class MyTask extends AsyncTask<Object, Integer, Boolean>{
        
        private CountDownLatch mLatch = null;
        private DKRequestParam mRequest = null;
        
        @Override
        protected void onPreExecute() {
            // The worker thread reads the data only after three onGetFinished calls, so the graph
            // is filled only once that many get completions have arrived.
            mLatch = new CountDownLatch(3);
            mRequest = new DKRequestParam();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("days", "2");
            DKNetData data = new DKNetData();
            data.fromMap(map);
            mRequest.setType(RequestType.DKPowerUseEx);
            data.setType(DataType.DKPowerUseEX);
            mRequest.setData(data);
        }
        
        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // Only get completions count down the latch; onSetFinished only logs, so it never
                // releases the wait.
                mRequest.setListener(new IRequestListener() {
                    
                    public void onSetFinished(IRequester req, IResponseResult result) {
                        Log.e(TAG, "ERROR - onSetFinished");
                    }
                    
                    public void onGetFinished(IRequester req, IResponseResult result) {
                        Log.v(TAG, "onGetFinished --- Result : " + result.getType());
                        mLatch.countDown();
                    }
                });
                mActivity.getDKNetManager().getRequestManager().get(mNode, mRequest);
                // Blocks the worker thread, not the UI thread; if it is interrupted, the catch
                // below skips the post, so the progress bar stays shown.
                mLatch.await();
                
                MainActivity.mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            // The result is read back from the data manager, not from the callback
                            // argument; a NullPointerException anywhere in this block, such as
                            // from missing data, leads to showAdapterError instead of a graph.
                            mData = (DKNetPowerUseData) mActivity.getDKNetManager()
                                    .getDataManager().get(mNode, DataType.DKPowerUseEX);
                            mGraph.setDatas(mData);
                            mActivity.showProgressBar(false);
                        }
                        catch (NullPointerException e) {
                            showAdapterError();
                        }
                    }
                });
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Returns true in every case, including after an interruption; this class does not use
            // the value.
            return true;
        }
    }
    
}
