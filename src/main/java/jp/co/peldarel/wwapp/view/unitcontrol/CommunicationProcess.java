/*
 * Refreshes one unit's state through the library's request manager as a chain of get requests.
 * Each request's completion callback sends the next one: sensor, date/time, schedule timer
 * setting, its body, cleaning, control and then basic info, so one call runs the whole cycle in
 * order. Results reach the screen through RemoFragment methods posted to MainActivity.mHandler.
 * The node, progress bar, schedule holder and info maps are the fragment's own objects, taken at
 * construction. The set requests for cleaning, control and special mode show the progress bar and
 * report the result code, and TimerControl's mIsRefresh flag decides whether the timer restarts.
 * An LPW_NG result marks the node locked and clears the stored lock password before the
 * authentication error dialog is shown.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.settings.CleaningSettingFragment1;

/**
 * 通信処理・定期更新処理
 */
public class CommunicationProcess {
    /** MainActivityインスタンス */
    private MainActivity mActivity;
    /** 定期更新処理インスタンス */
    private TimerControl mTimerControl;

    /**
     * Schedule timer holder shared with the fragment; getScheduleTimerBodyRequest fills its
     * mTimerInfos when the timer is enabled.
     */
    private ScheduleTimerInfo mScheduleTimerInfo;

    /** ノードインスタンス */
    private DKNode mNode;
    /**
     * The fragment's progress bar. It is shown when a request starts and hidden either at the end
     * of the refresh chain or 2000 ms after a cleaning or control set completes.
     */
    private ProgressBar mProgressBar;

    /** 基本情報保持インスタンス */
    private HashMap<String, String> mBasicInfoMap;
    /**
     * Refers to the fragment's cleaning info map itself, not a copy.
     */
    private HashMap<String, String> mCleanInfoMap;
    /**
     * Receives every screen update and error dialog triggered here.
     */
    private RemoFragment mRemoFragment;


    /** コンストラクタ */
    public CommunicationProcess(RemoFragment remoFragment) {
        // References are read from the fragment once, so an object the fragment replaces later is
        // not seen by this instance.
        mRemoFragment = remoFragment;
        mScheduleTimerInfo = mRemoFragment.mScheduleTimerInfo;
        mActivity = mRemoFragment.mActivity;
        mNode = mRemoFragment.mNode;
        mProgressBar = mRemoFragment.mProgressBar;
        mBasicInfoMap = mRemoFragment.mBasicInfoMap;
        // TimerControl gets this instance, and the fragment is handed the same TimerControl, so
        // both sides share one timer and one mIsRefresh flag.
        mTimerControl = new TimerControl(this);
        mCleanInfoMap = mRemoFragment.mCleaningInfoMap;
        mRemoFragment.setTimerControlInstance(mTimerControl);
    }

    /**
     * 定期更新処理
     * getSensorInfoRequest() -> getDateTimeInfo() -> getScheduleTimerInfoRequest()
     * -> getScheduleTimerBodyRequest() -> getCleaningInfoRequest() -> getControlInfoRequest()
     * -> getBasicInfoRequest()
     */
    void updateDataInfoRequest() {
        Log.d("#Remo","start update");
        // Only the first request is sent here. Each later one is sent from the previous one's
        // callback, and the chain ends in getBasicInfoRequest.
        getSensorInfoRequest();
    }

    /** コンストラクタ 2 */
    public CommunicationProcess(CleaningSettingFragment1 aCleaningSettingFragment1) {
        // Only the node and activity are set here; the fragment, progress bar, schedule holder,
        // maps and timer stay null.
        mNode = aCleaningSettingFragment1.mNode;
        mActivity = aCleaningSettingFragment1.mActivity;
    }

    /**
     * Sensor情報を取得
     * onGetFinished()でsetSensorInfo()を行う
     */
    void getSensorInfoRequest() {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKSensorInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("Exception");
            }
            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("TAG updateSensorInfo1 :" + arg0.getAddrInfo());
                System.out.println("TAG updateSensorInfo2 :" + arg1.getData().toMap().toString());
                // The sensor screen update is posted to the handler, and the date/time request is
                // sent right away without waiting for that runnable to run.
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRemoFragment.setSensorInfo();
                    }
                });
                getDateTimeInfo();
            }
        });
        // The visibility depends on mIsRefresh: visible when true, gone otherwise. Like every view
        // change in this class, it goes through MainActivity.mHandler instead of being applied in
        // place.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTimerControl.mIsRefresh) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * 日時情報を取得
     * onGetFinished()でgetScheduleTimerInfoRequest()を読んでいる
     */
    private void getDateTimeInfo() {
        final DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKDateTimeInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
            }
            @Override
            public void onGetFinished(IRequester arg0, final IResponseResult arg1) {
                // The response is only logged, and the chain moves on whatever the result type.
                System.out.println("getDataTimeInfo RESULT : " + arg1.getType());
                getScheduleTimerInfoRequest();
            }
        });
        // This request carries an empty data object typed DKDateTimeInfo, while the sensor request
        // sets no data.
        DKNetData data = new DKNetData();
        data.setType(DataType.DKDateTimeInfo);
        param.setData(data);
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * スケジュールタイマー情報を取得
     * onGetFinished()でgetScheduleTimerBodyRequest()をよんでいる
     */
    private void getScheduleTimerInfoRequest() {
        final DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKScheduleTimerInfoSetting);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("Exception");
            }
            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                Log.d(getClass().getSimpleName(), "debug --- Schedule Timer onGetFinished --- " + arg1.getType());
                // Defaults to "1". When the response has no data, the cast gives null, getActiveNo
                // throws NullPointerException, and "1" is kept.
                String activeNo = "1";
                try {
                    activeNo = String.valueOf(((DKNetScheduleTimerData) arg1.getData()).getActiveNo());
                } catch (NullPointerException e) {
                    Log.e(getClass().getSimpleName(), e.toString());
                }
                // The body request is sent whatever the result type.
                getScheduleTimerBodyRequest(activeNo);
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);

    }

    /**
     *
     * @param activeNum: 有効なスケジュールタイマー番号を設定
     */
    private void getScheduleTimerBodyRequest(String activeNum) {
        HashMap<String, String> map = new HashMap<>();
        final DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKScheduleTimerBodySetting);
        // The key names the "target" entry put in the map below. For example, active number "2" is
        // sent as {"target": "2"}.
        param.setKey("target");
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("Exception");
            }

            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                // The response object is not used. The timer setting is read back from the
                // DataManager entry for the node's first device.
                DataManager dataManager = mActivity.getDKNetManager().getDataManager();
                ArrayList device = mNode.getDevice();
                DKNetScheduleTimerData timerData = (DKNetScheduleTimerData) dataManager.get((IDevice) device.get(0), DataType.DKScheduleTimerSetting);
                // Stays 0 when getActiveNoIndex throws NullPointerException, so the first info set
                // is used.
                int arrayPos = 0;
                // A disabled timer leaves mScheduleTimerInfo as it was after the previous cycle.
                // mTimerInfos is assigned before getScheduleTimerInfo is called on the holder.
                if (timerData.isEnable()) {
                    try {
                        arrayPos = timerData.getActiveNoIndex();
                    } catch (NullPointerException e) {
                        Log.e(getClass().getSimpleName(), e.toString());
                    }
                    mScheduleTimerInfo.mTimerInfos = timerData.getInfos(arrayPos);
                    mScheduleTimerInfo.getScheduleTimerInfo();
                }
                // Sent whether or not the timer is enabled, so the chain continues.
                getCleaningInfoRequest();
            }
        });
        DKNetData data = new DKNetData();
        data.setType(DataType.DKScheduleTimerSetting);
        map.put("target", activeNum);
        data.fromMap(map);
        param.setData(data);
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);

    }
    /**
     * 洗浄情報を取得
     * onGetFinished()でgetControlInfoRequest()を読んでいる
     *
     */
    public void getCleaningInfoRequest() {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKCleaningSetting);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("Exception");
            }
            @Override
            public void onGetFinished(IRequester arg0, final IResponseResult arg1) {
                // The lock password is cleared only for an LPW_NG result.
                System.out.println("#getCleanInfoRequest :" + arg0.getAddrInfo());
                System.out.println("#getCleanInfoRequest :" + arg1.getData().toMap().toString());
                // Result handling and the next request both run inside the posted runnable, so
                // getControlInfoRequest is sent from the handler's thread after the screen has
                // been updated.
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only OK updates the cleaning info and the washing background. LPW_NG,
                        // UNKNOWN and every other type each show their own dialog.
                        if (arg1.getType() == ResultType.OK) {
                            mRemoFragment.setCleaningInfo();
                            mRemoFragment.updateWashingBackground();
                        } else if (arg1.getType() == ResultType.LPW_NG) {
                            // Marks the node locked with an empty password before the stored
                            // password is cleared.
                            mNode.updateLock(true, "");
                            try {
                                ((DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus)).clearLockPassword();
                            } catch (NullPointerException e) {
                                // A missing status entry leaves nothing to clear; the
                                // NullPointerException is caught and the dialog still appears.
                                Log.v("", "Not found ...");
                            }
                            mRemoFragment.showDialogWithAuthenticateError();
                        } else if (arg1.getType() == ResultType.UNKNOWN) {
                            mRemoFragment.showDialogWithNetWorkError();
                        } else {
                            mRemoFragment.showDialogWithUnitError();
                        }
                        // Reached for every result type, so an error dialog does not stop the
                        // refresh chain.
                        getControlInfoRequest();
                    }
                });
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * 洗浄情報を設定する
     *
     * @param hashMap 設定する洗浄情報
     */
    public void setCleaningInfoRequest(HashMap<String, String> hashMap) {
        DKNetData data = new DKNetData();
        data.setType(DataType.DKCleaningSetting);
        data.fromMap(hashMap);
        DKRequestParam param = new DKRequestParam();
        param.setData(data);
        param.setType(RequestType.DKCleaningSetting);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0,final IResponseResult arg1) {
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // OK shows nothing. PARAM_NG uses the shared CommonDialog instead of a
                        // fragment dialog.
                        switch (arg1.getType()) {
                            case OK:
                                break;
                            case LPW_NG:
                                /** ロック状態が返された場合、ロックのパスワードを設定するためフラグを変更 */
                                mNode.updateLock(true,"");
                                try{
                                    ((DKNetStatusData)mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus)).clearLockPassword();
                                }catch (NullPointerException e){
                                    Log.v("","Not found ...");
                                }
                                mRemoFragment.showDialogWithAuthenticateError();
                                break;
                            case PARAM_NG:
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                                break;
                            case UNKNOWN:
                                mRemoFragment.showDialogWithNetWorkError();
                                break;
                            default:
                                mRemoFragment.showDialogWithUnitError();
                                break;
                        }
                    }
                });
                // These two steps run in the callback itself, not in the posted runnable. The bar
                // is hidden 2000 ms later through the handler, and the timer restarts only when
                // mIsRefresh is true.
                hiddenProgressBar(2000);
                // When mIsRefresh is false, only a log line is written and no timer is started.
                if (!mTimerControl.mIsRefresh) {
                    Log.d(getClass().getSimpleName(), "Running Start Auto Timer");
                } else {
                    mTimerControl.startTimer();
                }
            }

            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
            }
        });
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shown before the request is sent, and hidden by the delayed hide in the
                // callback.
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
    }


    /**
     * ControlInfoを設定する
     *
     * @param hashMap ControlInfoを設定する
     */
    void setControlInfoRequest(HashMap<String, String> hashMap) {
        DKNetData data = new DKNetData();
        data.setType(DataType.DKControlInfo);
        data.fromMap(hashMap);
        DKRequestParam param = new DKRequestParam();
        param.setData(data);
        param.setType(RequestType.DKControlInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, final IResponseResult arg1) {
                Log.d("TAG ", "Control Off");
                Log.d("TAG onSetFinished : ", String.valueOf(arg0.getAddrInfo()));
                Log.d("onSetFinished:", String.valueOf(arg1.getType()));
                Log.d("TAG onSetFinished :", arg1.getData().toMap().toString());
                // Unlike in setCleaningInfoRequest, hiding the bar, redrawing control info and
                // restarting the timer all happen inside this runnable, after the result has been
                // handled.
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch(arg1.getType()){
                            case OK:
                                break;
                            case LPW_NG:
                                /** ロック状態が返された場合、ロックのパスワードを設定するためフラグを変更 */
                                mNode.updateLock(true,"");
                                try{
                                    ((DKNetStatusData)mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus)).clearLockPassword();
                                } catch (NullPointerException e){
                                    Log.v("","Not found ...");
                                }
                                mRemoFragment.showDialogWithAuthenticateError();
                                break;
                            case PARAM_NG:
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                                break;
                            case UNKNOWN:
                                mRemoFragment.showDialogWithNetWorkError();
                                break;
                            default:
                                mRemoFragment.showDialogWithUnitError();
                                break;
                        }
                        hiddenProgressBar(2000);
                        // Runs for every result type, error or not.
                        mRemoFragment.setControlInfo();
                        if (!mTimerControl.mIsRefresh) {
                            Log.d(getClass().getSimpleName(), "Running Start Auto Timer");
                        } else {
                            mTimerControl.startTimer();
                        }
                    }
                });
            }

            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {

            }
        });
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
    }

    /**
     * ControlInfoを取得
     * getBasicInfoRequest()を呼んでいる
     */
    private void getControlInfoRequest() {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKControlInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
            }
            @Override
            public void onGetFinished(IRequester arg0, final IResponseResult arg1) {
                Log.d("TAG onGetFinished2", String.valueOf(arg0.getAddrInfo()));
                Log.d("TAG onGetFinished2", "Control Off");
                Log.d("onGetFinished", String.valueOf(arg1.getType()));
                Log.d("TAG onGetFinished2", arg1.getData().toMap().toString());
                // Same pattern as the cleaning read: only OK updates the control view, the error
                // types show a dialog, and getBasicInfoRequest follows in every case.
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arg1.getType() == ResultType.OK) {
                            mRemoFragment.setControlInfo();
                        } else if (arg1.getType() == ResultType.LPW_NG) {
                            /** ロック状態が返された場合、ロックのパスワードを設定するためフラグを変更 */
                            mNode.updateLock(true,"");
                            try{
                                ((DKNetStatusData)mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus)).clearLockPassword();
                            }catch (NullPointerException e){
                                Log.v("","Not found ...");
                            }
                            mRemoFragment.showDialogWithAuthenticateError();
                        } else if (arg1.getType() == ResultType.UNKNOWN){
                            mRemoFragment.showDialogWithNetWorkError();
                        } else {
                            mRemoFragment.showDialogWithUnitError();
                        }
                        getBasicInfoRequest();
                    }
                });

            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * 基本情報を取得
     */
    private void getBasicInfoRequest() {
        final DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKBasicInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                System.out.println("Exception");
            }
            @Override
            public void onGetFinished(IRequester arg0, final IResponseResult arg1) {
                System.out.println("#basicInfo1 :" + arg0.getAddrInfo());
                System.out.println("#basicInfo2 :" + arg1.getData().toMap().toString());
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arg1.getType() == ResultType.OK) {
                            // The error code defaults to 0. A missing "err" key makes parseInt
                            // receive null, which also throws NumberFormatException, so 0 is kept.
                            // For example, "err" = "12" sets 12 on the first device.
                            int err = 0;
                            try {
                                /** Basic Info から Error Code を抽出 */
                                err = Integer.parseInt(mBasicInfoMap.get("err"));
                            } catch (NumberFormatException e) {

                            }
                            ((DKBaseDevice) mNode.getDevice().get(0)).getDeviceInfo().setErrorCode(err);
                            // The holiday flag is set only when the key exists; any value other
                            // than "1" sets it to false.
                            if (mBasicInfoMap.containsKey("en_hol")) {
                                boolean isHoliday = mBasicInfoMap.get("en_hol").equals("1");
                                mNode.getInfo().setHoliday(isHoliday);
                            }
                            // Only an OK result can restart the timer here; other result types
                            // leave it unstarted.
                            if (mTimerControl.mIsRefresh) {
                                Log.d("#Remo mIsRefresh","start");
                                mTimerControl.startTimer();
                            } else {
                                Log.d("#Remo mIsRefresh","false");
                            }
                        }
                        // Runs for every result type: the bar is hidden and the basic info view is
                        // updated, which ends the refresh chain.
                        mProgressBar.setVisibility(View.GONE);
                        mRemoFragment.setBasicInfo();
                        Log.d("#Remo","end update");
                    }
                });
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * 機器へ情報を設定(GetResult付き)
     * SPECIALモードを設定するメソッド
     *
     * @param hashMap 設定するSPECIALモードの情報
     */
    void setSpecialModeRequest(HashMap<String, String> hashMap) {
        DKNetData data = new DKNetData();
        // The data is typed as control info while the request type is DKSpecialMode.
        data.setType(DataType.DKControlInfo);
        data.fromMap(hashMap);
        DKRequestParam param = new DKRequestParam();
        param.setData(data);
        param.setType(RequestType.DKSpecialMode);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {// データ送信後、ControlInfoを取り直す
                Log.d("TAG streamer1 :", String.valueOf(arg0.getAddrInfo()));
                Log.d("TAG streamer2 :", String.valueOf(arg1.getType()));
                Log.d("TAG streamer3 :", arg1.getData().toMap().toString());
                // Sleeps one second on the callback's own thread, then reads control info back
                // whatever the result type. The chain continues through getBasicInfoRequest, whose
                // runnable hides the progress bar. An interrupt only prints the trace, and the
                // read-back still happens.
                try {
                    java.lang.Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getControlInfoRequest();
            }
            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                Log.e("","ERROR - onGetFinished");
            }
        });
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
    }

    /**
     * Progress Barを非表示
     *
     * @param sleepTime delayMillis パラメータに渡す値
     */
    private void hiddenProgressBar(long sleepTime) {
        // The hide is delayed on the handler, so if a new request shows the bar during the delay,
        // it is still hidden when this fires.
        MainActivity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        }, sleepTime);
    }

}
