/*
 * Loads the power saving state of each unit found by a search and writes new demand settings back
 * to units. For each node, `getBasicInfo` starts a chain of asynchronous get requests: basic info,
 * then control info, then model info, then demand setting, then `updateList`. A node leaves the
 * chain early if its unit state is an error, or if it has no demand control. Every node is counted
 * once through `countSearchNode` at the point where its chain ends, and the fragment is told when
 * the count reaches its result size. `setDemandInfo` sends one set per unit, tallies the replies
 * in `mResponseCnt` and `mSetFailedList`, and reports failures once all replies are in.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.util.Log;
import android.view.LayoutInflater;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandData;
import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandFormatType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

public class PowerSavingCommunication {

    MainActivity mActivity;
    /**
     * Number of nodes whose search chain has ended, compared with the fragment's
     * `mResultNodeSize`; nothing in this class resets it.
     */
    int mSentReqNodeCntForSearch = 0;
    /**
     * Nodes whose demand set reply was not OK in the current round of sets; emptied by
     * `ClearData`.
     */
    ArrayList<DKNode> mSetFailedList = new ArrayList<>();
    PowerSavingMainFragment mPowerSavingMainFragment;
    private LayoutInflater mInflater;
    /**
     * Replies received in the current round of `setDemandInfo` calls; it is compared with the
     * snapshot size using `==`, so it must be reset between rounds.
     */
    int mResponseCnt = 0;
    /**
     * Holds only the schedule info built for the most recent node in `updateList`; each call
     * replaces it.
     */
    private PowerSavingScheduleTimerInfo mScheduleTimerInfo;

    public PowerSavingCommunication(PowerSavingMainFragment fragment) {
        mPowerSavingMainFragment = fragment;
        mActivity = mPowerSavingMainFragment.mActivity;
        mInflater = mPowerSavingMainFragment.mInflater;
        // The timer control gets a reference back to this instance and is handed to the fragment,
        // so the fragment and this class share it from construction on.
        PowerSavingTimerControl control = new PowerSavingTimerControl(this);
        fragment.setTimerControlInstance(control);
    }

    void getBasicInfo(final DKNode node) {

        Log.d("#PowerSaving search", String.valueOf(mSentReqNodeCntForSearch));
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKBasicInfo);
        param.setListener(new IRequestListener() {

            public void onGetFinished(IRequester requester, IResponseResult result) {
                getControlInfo(node);
            }

            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("ERROR - onSetFinished");
            }
        });
        // With no activity the request is never sent, so this node is never counted and the
        // search-finished callback cannot fire.
        if (mActivity == null)
            return;
        mActivity.getDKNetManager().getRequestManager().get(node, param);
    }

    private void getControlInfo(final DKNode node) {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKControlInfo);
        param.setListener(new IRequestListener() {

            public void onGetFinished(IRequester requester, IResponseResult result) {

                boolean searchDone = false;
                // Units in an error, locked or firmware update state end their chain here and are
                // counted; only the other units go on to the model info request.
                if (isAddDemand(node)) {
                    getModelInfo(node);
                } else {
                    searchDone = countSearchNode();
                }

                if (searchDone) {
                    // Callbacks may arrive off the UI thread, so the fragment is notified through
                    // the main handler.
                    MainActivity.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Log.d("#Power Saving control", String.valueOf(mSentReqNodeCntForSearch) + " : " + String.valueOf(mPowerSavingMainFragment.mResultNodeSize));
                            mPowerSavingMainFragment.onCreateUnitLayoutFinished();
                        }
                    });
                }
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("ERROR - onSetFinished");
            }
        });
        if (mActivity == null)
            return;
        mActivity.getDKNetManager().getRequestManager().get(node, param);
    }


    private void getModelInfo(final DKNode node) {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKModelInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                Log.d("#Model 1 Addr: ", String.valueOf(requester.getAddrInfo()));
                Log.d("#Model 2 Type: ", String.valueOf(result.getType()));
                Log.d("#Model 3 Map: ", result.getData().toMap().toString());
                // Reads the RA parameters of the node's first device; only units that report
                // demand control get a demand setting request.
                DKNetRaParam raParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa(node.getDevice().get(0));
                boolean searchDone = false;
                if (raParam.hasDemandControl()) {
                    getDemandInfo(node);
                } else {
                    searchDone = countSearchNode();

                }
                if (searchDone) {
                    MainActivity.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Log.d("#AAA model", String.valueOf(mSentReqNodeCntForSearch) + " : " + String.valueOf(mPowerSavingMainFragment.mResultNodeSize));
                            mPowerSavingMainFragment.onCreateUnitLayoutFinished();
                        }
                    });
                }
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("ERROR - onSetFinished");
            }
        });
        if (mActivity == null)
            return;
        mActivity.getDKNetManager().getRequestManager().get(node, param);
    }


    void getDemandInfo(final DKNode node) {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKDemandSetting);
        param.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                Log.d("#Demand 1 Addr: ", String.valueOf(requester.getAddrInfo()));
                Log.d("#Demand 2 Type: ", String.valueOf(result.getType()));
                Log.d("#Demand 3 Map: ", result.getData().toMap().toString());
                Log.d("#isAddDemand search", node.getUniqueKey());
                // After a successful get, the cached demand data is then read by `updateList`.
                updateList(node);
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("ERROR - onSetFinished");
            }
        });
        if (mActivity == null)
            return;
        mActivity.getDKNetManager().getRequestManager().get(node, param);
    }

    void setDemandInfo(final DKNode node, HashMap<String, String> map) {

        // Snapshot of the units present when the set is issued; its size is the number of replies
        // that completes this round, and the failure dialog looks names up in it.
        final HashMap<String, PowerSavingCreateUnitLayout> sortMap = new HashMap<String, PowerSavingCreateUnitLayout>(mPowerSavingMainFragment.mSortMap);

        // Both keys must hold decimal integers; a missing or non-numeric value throws
        // `NumberFormatException` before any request is sent.
        int mode_temp = Integer.parseInt(map.get("mode"));
        int max_pow_temp = Integer.parseInt(map.get("max_pow"));

        DKNetDemandData data = new DKNetDemandData(DKNetDemandFormatType.Type1, true, mode_temp, max_pow_temp);
        data.setType(DataType.DKDemandSetting);
        // The constructor takes mode and max power, and `fromMap` then loads the rest of the
        // setting from the same map.
        data.fromMap(map);
        DKRequestParam param = new DKRequestParam();
        param.setData(data);
        param.setType(RequestType.DKDemandSetting);
        param.setListener(new IRequestListener() {

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {

            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                try {
                    // The 3 second pause blocks the callback thread before the setting is read
                    // back, giving the unit time to apply it.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getDemandInfo(node);
                boolean allResponded;
                // Locks on the same object as the synchronized `countSearchNode`, so the count
                // update and the comparison happen together. For example, with three units in the
                // snapshot, only the third reply makes `allResponded` true.
                synchronized (PowerSavingCommunication.this) {
                    mResponseCnt++;
                    allResponded = mResponseCnt == sortMap.size();
                }

                if(result.getType() == ResultType.OK){
                    Log.d("#setDemandInfo", "Demand SET --- :SUCCESS");
                    Log.d("#setDemandInfo", String.valueOf(requester.getAddrInfo()));
                    Log.d("#setDemandInfo", String.valueOf(result.getType()));
                    Log.d("#setDemandInfo", result.getData().toMap().toString());
                }else{
                    Log.d("#setDemandInfo", "Demand SET --- :ERROR");
                    Log.d("#setDemandInfo", String.valueOf(requester.getAddrInfo()));
                    Log.d("#setDemandInfo", String.valueOf(result.getType()));
                    Log.d("#setDemandInfo", result.getData().toMap().toString());
                    mSetFailedList.add(node);
                }

                Log.d("#setDemandInfo", "mResponseCnt: " + String.valueOf(mResponseCnt));
                Log.d("#setDemandInfo", "sortMap: " + String.valueOf(sortMap.size()));
                Log.d("#setDemandInfo", "mSetFailedList: " + String.valueOf(mSetFailedList.size()));


                // The switch is re-enabled once per round, and failures are reported only after
                // the last reply, so the dialog lists every failed unit together.
                if(allResponded){
                    MainActivity.mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mPowerSavingMainFragment.mSwitch.setEnabled(true);
                         }
                    });

                    if(mSetFailedList.size() > 0) {
                        setErrorDialog(sortMap);
                    }
                }


            }
        });

        // The progress bar is shown on the main thread before each set request is sent.
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                mActivity.showProgressBar(true);
             }
        });


        mActivity.getDKNetManager().getRequestManager().set(node, param);
    }

    void updateList(final DKNode node) {

        Log.d("#updateList", String.valueOf(node));
        // Runs on the main thread because it builds views and changes fragment fields.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (node != null) {
                    try {
                        // Reads the demand setting cached by the preceding `getDemandInfo` get; a
                        // null result surfaces as the `NullPointerException` caught below.
                        HashMap<String, String> hashmap = mActivity.getDKNetManager().getDataManager().get(node, DataType.DKDemandSetting).toMap();
                        Log.d("#power_updateList", hashmap.toString());

                        // Get scdl_per_day
                        String temp_str;
                        // Defaults to 4 when the key is missing or not a number, since
                        // `Integer.parseInt(null)` also throws `NumberFormatException`.
                        int scdl_per_day = 4;
                        try {
                            temp_str = hashmap.get("scdl_per_day");
                            scdl_per_day = Integer.parseInt(temp_str);
                        } catch (NumberFormatException e) {
                        }
                        // The fragment keeps the smallest schedules-per-day value over all units,
                        // with 0 meaning not yet set. For example, units reporting 4 and then 2
                        // leave it at 2.
                        if (mPowerSavingMainFragment.mScdlPerDay == 0) {
                            mPowerSavingMainFragment.mScdlPerDay = scdl_per_day;
                        } else if (mPowerSavingMainFragment.mScdlPerDay > scdl_per_day) {
                            mPowerSavingMainFragment.mScdlPerDay = scdl_per_day;
                        }

                        mScheduleTimerInfo = new PowerSavingScheduleTimerInfo(mActivity, node);
                        PowerSavingCreateUnitLayout obj = new PowerSavingCreateUnitLayout(mActivity, mInflater, node,mScheduleTimerInfo);
                        // A unit whose layout could not be built is left out of the sort map and
                        // the scroll view.
                        if (obj.getLayout() != null) {
                            mPowerSavingMainFragment.mSortMap.put(node.getUniqueKey(), obj);
                            mPowerSavingMainFragment.addUnitLayoutToScrollView();

                            if(mPowerSavingMainFragment.mSwitchChange){
                                MainActivity.mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mPowerSavingMainFragment.onCreateUnitLayoutFinished();
                                    }
                                });
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // The node is counted even when building its layout failed. This code is
                    // already on the main thread, so the fragment is notified directly here rather
                    // than posted.
                    if (countSearchNode()) {
                        mPowerSavingMainFragment.onCreateUnitLayoutFinished();
                    }
                }
            }
        });
    }

    private boolean isAddDemand(final DKNode node) {
        switch (UnitStatus.getState(mActivity, node)) {
            case NETWORK_ERROR:
            case UNIT_ERROR:
            case COM_ERROR:
            case UNIT_LOCKED:
            case FW_UPDATE:
                // `getState` is called a second time here only to log the state.
                Log.d("#isAddDemand error", node.getUniqueKey() + " : " + UnitStatus.getState(mActivity, node));
                return false;
            default :
                Log.d("#isAddDemand", "0");
                return true;
        }
    }

    /**
     * Counts one node as finished and returns true when every node from the search is counted.
     */
    private synchronized boolean countSearchNode() {
        // Equality means the callback fires once, on the node that brings the count to the result
        // size; later calls past that size return false.
        mSentReqNodeCntForSearch++;
        return mSentReqNodeCntForSearch == mPowerSavingMainFragment.mResultNodeSize;
    }

    private void setErrorDialog(final HashMap<String, PowerSavingCreateUnitLayout> sortMap) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Builds one adapter name per line for each failed node, looked up by unique key
                // in the snapshot taken when the sets were issued.
                StringBuilder builder = new StringBuilder();
                PowerSavingCreateUnitLayout obj;
                for (DKNode node : mSetFailedList) {
                    obj = sortMap.get(node.getUniqueKey());
                    builder.append(obj.getAdapterName());
                    builder.append("\n");
                }
                String nameList = builder.toString();
                CommonDialog.getSharedInstance().showSetFailedUnitDialog(0, nameList);
            }
        });
    }

    /**
     * Must run before a new round of `setDemandInfo` calls; otherwise the count carries over and
     * `allResponded` would come at the wrong reply. The search counter is not reset here.
     */
    void ClearData() {
        mResponseCnt = 0;
        mSetFailedList.clear();
    }

}
