/*
 * Sums power-use data across several units into one data set and hands it to the inherited graph.
 * onResume titles the action bar with a string resource, shows the progress bar and starts MyTask.
 * MyTask sends one get request per node given to setNode and waits on a latch sized at three per
 * node. Once released, it posts a runnable through MainActivity.mHandler. That runnable builds
 * zero-filled lists with createData, adds each node's day, week and year values into them with
 * calcSumArray, and passes the totals to mGraph. setNode must be called before the fragment
 * resumes.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.os.AsyncTask;
import android.util.Log;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseData;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseInfo;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUsePeriodInfo;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUsePeriodType;
import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseValues;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;

/**
 * グラフを消費電力を表示するフラグメントクラス。
 * <p>
 * 登録ユニットの合計値を表示する場合
 */
public class TotalShowGraphFragment extends BaseShowGraphFragment {

    /**
     * Units whose values are summed; onPreExecute calls size() on this list, so a null list throws
     * there, while an empty list gives a zero latch and an all-zero graph.
     */
    private ArrayList<DKNode> mNodes = null;
    
    public void setNode(ArrayList<DKNode> nodes){
        this.mNodes = nodes;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mActivity.setActionBarSettings(getString(R.string.common_all_units), 2);
        mActivity.showProgressBar(true);
        new MyTask().execute();
    }
    
    public class MyTask extends AsyncTask<Object, Integer, Boolean>{
        
        private CountDownLatch mLatch = null;
        private DKRequestParam mRequest = null;
        
        @Override
        protected void onPreExecute() {
            // Three get callbacks are awaited per node, so with 4 nodes the latch starts at 12 and
            // the worker resumes after the twelfth onGetFinished, from whichever nodes they come.
            mLatch = new CountDownLatch(mNodes.size()*3);
            // One request object is shared by all nodes; only its listener is replaced in the loop
            // below.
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
                for(DKNode node : mNodes){
                    // Each iteration installs a fresh listener on the shared request just before
                    // that node's get call; every listener counts down the same latch, so
                    // callbacks are not tracked per node.
                    mRequest.setListener(new IRequestListener() {
                        
                        public void onSetFinished(IRequester req, IResponseResult result) {
                            Log.e(TAG, "ERROR - onSetFinished");
                        }
                        
                        public void onGetFinished(IRequester req, IResponseResult result) {
                            Log.v(TAG, "onGetFinished --- Result : " + result.getType());
                            mLatch.countDown();
                        }
                    });
                    mActivity.getDKNetManager().getRequestManager().get(node, mRequest);
                }
                // Waits for the combined count from all nodes; an interruption skips the post
                // below and leaves the progress bar shown.
                mLatch.await();
                
                MainActivity.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A new zeroed data set is built on every run, so totals from an
                            // earlier resume are not carried over.
                            DKNetPowerUseData all = createData();
                            
                            for(DKNode node : mNodes){
                                System.out.println("calcSum : " + node.getUniqueKey());
                                // A node with no stored data gives null here; the resulting
                                // NullPointerException is caught below and routed to
                                // showAdapterError, and because mGraph.setDatas runs only after
                                // the loop, no partial total is displayed.
                                DKNetPowerUseData tmp = (DKNetPowerUseData)mActivity.getDKNetManager().getDataManager().get(node, DataType.DKPowerUseEX);
                                // Twelve additions per node: day, week and year, each for the
                                // current entry and previous entry 1, each with cool and heat
                                // lists, every one added into the matching list of the total.
                                calcSumArray(all.getDayData().getCurrentInfo().getCoolValues().getValues(), tmp.getDayData().getCurrentInfo().getCoolValues().getValues());
                                calcSumArray(all.getDayData().getCurrentInfo().getHeatValues().getValues(), tmp.getDayData().getCurrentInfo().getHeatValues().getValues());
                                calcSumArray(all.getDayData().getPreviousInfo(1).getCoolValues().getValues(), tmp.getDayData().getPreviousInfo(1).getCoolValues().getValues());
                                calcSumArray(all.getDayData().getPreviousInfo(1).getHeatValues().getValues(), tmp.getDayData().getPreviousInfo(1).getHeatValues().getValues());
                                
                                calcSumArray(all.getWeekData().getCurrentInfo().getCoolValues().getValues(), tmp.getWeekData().getCurrentInfo().getCoolValues().getValues());
                                calcSumArray(all.getWeekData().getCurrentInfo().getHeatValues().getValues(), tmp.getWeekData().getCurrentInfo().getHeatValues().getValues());
                                calcSumArray(all.getWeekData().getPreviousInfo(1).getCoolValues().getValues(), tmp.getWeekData().getPreviousInfo(1).getCoolValues().getValues());
                                calcSumArray(all.getWeekData().getPreviousInfo(1).getHeatValues().getValues(), tmp.getWeekData().getPreviousInfo(1).getHeatValues().getValues());
                                
                                calcSumArray(all.getYearData().getCurrentInfo().getCoolValues().getValues(), tmp.getYearData().getCurrentInfo().getCoolValues().getValues());
                                calcSumArray(all.getYearData().getCurrentInfo().getHeatValues().getValues(), tmp.getYearData().getCurrentInfo().getHeatValues().getValues());
                                calcSumArray(all.getYearData().getPreviousInfo(1).getCoolValues().getValues(), tmp.getYearData().getPreviousInfo(1).getCoolValues().getValues());
                                calcSumArray(all.getYearData().getPreviousInfo(1).getHeatValues().getValues(), tmp.getYearData().getPreviousInfo(1).getHeatValues().getValues());
                            }
                            
                            // The sum replaces the inherited mData only after every node has been
                            // added.
                            mData = all;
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
            // Always true; this class does not use the value.
            return true;
        }
        
    }
    
    /**
     * Adds addVal into result in place, element by element, for as many entries as result holds.
     * For example, result [0,0,0] plus addVal [2,5,1] gives [2,5,1], and a second call with
     * [1,1,1] gives [3,6,2]. addVal must have at least as many entries as result, or get throws
     * IndexOutOfBoundsException, which the caller's NullPointerException catch does not handle.
     * Extra entries in addVal are ignored, and sums past Integer.MAX_VALUE wrap around.
     */
    private void calcSumArray(ArrayList<Integer> result, ArrayList<Integer> addVal){
        for(int i = 0;i < result.size();i++){
            result.set(i, result.get(i)+addVal.get(i));
        }
    }
    
    /**
     * Builds a data set shaped like one node's data with every value zero, as the starting point
     * for the totals. Day lists hold DAY.getValue()*2 entries, and week and year lists hold
     * WEEK.getValue() and YEAR.getValue() entries; these lengths fix how many entries calcSumArray
     * adds per list.
     */
    private DKNetPowerUseData createData(){
        
        //Day Data
        DKNetPowerUseData data = new DKNetPowerUseData();
        // The constructor argument only reserves capacity; the loop below adds the zeros, without
        // which the list would be empty and calcSumArray would add nothing.
        ArrayList<Integer> dayCCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.DAY.getValue()*2);
        ArrayList<Integer> dayHCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.DAY.getValue()*2);
        ArrayList<Integer> dayCPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.DAY.getValue()*2);
        ArrayList<Integer> dayHPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.DAY.getValue()*2);
        for (int i = 0; i < GraphMaker.ConsumptionUnit.DAY.getValue()*2; i++) {
            dayCCurr.add(i, 0);
            dayHCurr.add(i, 0);
            dayCPrev.add(i, 0);
            dayHPrev.add(i, 0);
        }
        //Week Data
        ArrayList<Integer> weekCCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.WEEK.getValue());
        ArrayList<Integer> weekHCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.WEEK.getValue());
        ArrayList<Integer> weekCPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.WEEK.getValue());
        ArrayList<Integer> weekHPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.WEEK.getValue());
        for (int i = 0; i < GraphMaker.ConsumptionUnit.WEEK.getValue(); i++) {
            weekCCurr.add(i, 0);
            weekHCurr.add(i, 0);
            weekCPrev.add(i, 0);
            weekHPrev.add(i, 0);
        }
        //Year Data
        ArrayList<Integer> yearCCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.YEAR.getValue());
        ArrayList<Integer> yearHCurr = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.YEAR.getValue());
        ArrayList<Integer> yearCPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.YEAR.getValue());
        ArrayList<Integer> yearHPrev = new ArrayList<Integer>(GraphMaker.ConsumptionUnit.YEAR.getValue());
        for (int i = 0; i < GraphMaker.ConsumptionUnit.YEAR.getValue(); i++) {
            yearCCurr.add(i, 0);
            yearHCurr.add(i, 0);
            yearCPrev.add(i, 0);
            yearHPrev.add(i, 0);
        }
        
        //create day period info
        DKNetPowerUsePeriodInfo info = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Day);
        // Each period gets two entries, 0 and 1, each pairing a cool list with a heat list; the
        // summation reads entry 1 through getPreviousInfo(1).
        info.addInfo(0, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Day, new DKNetPowerUseValues(dayCCurr), new DKNetPowerUseValues(dayHCurr)));
        info.addInfo(1, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Day, new DKNetPowerUseValues(dayCPrev), new DKNetPowerUseValues(dayHPrev)));
        // Stores the day period in the data set; the week and year blocks below repeat the same
        // steps with their own lists.
        data.update(DKNetPowerUsePeriodType.Day, info);
        
        //create week period info
        DKNetPowerUsePeriodInfo info2 = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Week);
        info2.addInfo(0, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Week, new DKNetPowerUseValues(weekCCurr), new DKNetPowerUseValues(weekHCurr)));
        info2.addInfo(1, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Week, new DKNetPowerUseValues(weekCPrev), new DKNetPowerUseValues(weekHPrev)));
        data.update(DKNetPowerUsePeriodType.Week, info2);
        
        //create year period info
        DKNetPowerUsePeriodInfo info3 = new DKNetPowerUsePeriodInfo(DKNetPowerUsePeriodType.Year);
        info3.addInfo(0, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Year, new DKNetPowerUseValues(yearCCurr), new DKNetPowerUseValues(yearHCurr)));
        info3.addInfo(1, new DKNetPowerUseInfo(DKNetPowerUsePeriodType.Year, new DKNetPowerUseValues(yearCPrev), new DKNetPowerUseValues(yearHPrev)));
        data.update(DKNetPowerUsePeriodType.Year, info3);
      
        return data;
    }
}
