/*
 * Shows one schedule-timer panel per networked unit found by a device search, sorted by unit name
 * in a scroll view under a day-of-week bar. onAddDevice starts a request chain per new node
 * (sensor, control, model and basic info, a status check, then the schedule-timer info and body),
 * and each next request is sent from the previous response's listener. A chain that completes
 * passes its panel to setLayout, which stores it in mScdlMap by the node's unique key, counts it
 * in mResultCnt and redraws the list on the main handler. Once the count reaches the number of
 * nodes the search returned, or when the search finishes while not logged in, upDate drops panels
 * of nodes that are no longer found and searchFinish hides the progress bar and starts a 60-second
 * auto-refresh that repeats the search. Lifecycle callbacks stop that refresh on pause and restart
 * it, or re-search after a background flag, on resume.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.BackGroundReceive;
import jp.co.peldarel.wwapp.view.common.UnitNone;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class ScheduleTimerMainFragment extends Fragment implements ISearchListener {

    // ルート ビュー
    public View mView;

    // setLayout の更新種別
    // 0:タイマー取得
    // 1:Warning 発生
    // 2:更新なし
    // 3:最終更新
    private final static int GET_TIMER = 0;
    private final static int WARNING_STATUS = 1;
    private final static int NON_UPDATE = 2;
    /**
     * Besides redrawing, this type makes setLayout call searchFinish at its end; upDate is its
     * only sender.
     */
    private final static int LAST_UPDATE = 3;

    // MainActivity
    private MainActivity mActivity;

    // 自動更新用
    private Timer mTimer = null;
    /**
     * Kept alongside mTimer so stopTimer can drop both; the task only posts searchTimer to the
     * main handler.
     */
    private TimerTask mTimerTask = null;

    private static final long mStandTime = 1500L;

    // 登録済 Node 保持リスト
    private HashMap<String, DKNode> mNodesList = new HashMap<String, DKNode>();

    // CreateScheduleTimerリスト
    private HashMap<String, CreateScheduleTimer> mScdlMap = new HashMap<String, CreateScheduleTimer>();

    // Schedule Timer UI
    private LayoutInflater mInflater;

    // 曜日設定のタブ
    private WeekTabManager mWeekTabManager;

    // 曜日設定のレイアウト
    private LinearLayout mWeekTabLayout;

    // 選択されている曜日
    private DKNetDayOfWeekType mWeekType = null;

    // Scrollview
    private ScrollView mScrollView;

    //　リニアレイアウト
    private LinearLayout mLinearLayout;

    // 曜日選択用のレイアウト
    private FrameLayout mWeekBarLayout;

    // ユニットが無い時のクラス
    private UnitNone mUnitNone;

    // モデルごとの設定情報
    private HashMap<String, HashMap<String, String>> mModelInfo = new HashMap<String, HashMap<String, String>>();

    // Nodeのパラメータ
    private DKNetRaParam mStatus;

    // リロード用のクリック時間
    private long mClickTime = 0L;

    // ログイン情報
    private DKLoginInfo mLogin = null;

    // Display flag
    private boolean mIsUnitsNone = false;

    // CreateScheduleTimer作成中フラグ
    private boolean mIsCreateScheduleTimer = false;

    // 下二つヘッダーの処理が終了しているかのカウント
    private int mResultCnt = 0;

    // ISearch終了　フラグ
    private boolean mIsSearchFinish = false;

    // adddデータ変更有り
    private boolean mIsChangeTimer = false;

    // onSearch結果リスト
    private ArrayList<DKNode> mSearchNodesList = new ArrayList<DKNode>();

    // 画面遷移時に発生
    private boolean mIsUpDateTimer = false;

    // 更新が必要なNode
    private ArrayList<String> mUpdateNodeKeyList = new ArrayList<String>();

    // バックグラウンドに入ったか
    private boolean mIsBackGround = false;

    // ユニット読み込み中か
    private boolean mIsStartTimer = false;

    // バックグラウンド状態の受信
    private BackGroundReceive mBackGroundReceive = null;
    /**
     * Built once in onResume together with the receiver and held for as long as that receiver
     * stays registered.
     */
    private IntentFilter mIFilter;

    /**
     * Builds the views and helpers, applies the weekday passed in the arguments, reuses or clears
     * the existing panels, handles pending panel updates, and then starts a fresh search with the
     * progress bar shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        mInflater = inflater;

        // The hosting activity must be MainActivity; every request and the progress bar go through
        // it.
        mActivity = (MainActivity) getActivity();

        // xml Inflate
        View rootView = inflater.inflate(R.layout.schedule_timer_main, container, false);

        mView = rootView;

        // view の取得
        mScrollView = (ScrollView)rootView.findViewById(R.id.scrollView);

        // Layout の準備
        mLinearLayout = new LinearLayout(mView.getContext());

        // 縦方向の設定
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // 曜日選択バーの layout 取得
        mWeekBarLayout = (FrameLayout) mView.findViewById(R.id.week_bar_layout);

        // 曜日設定のタブ
        mWeekTabLayout = (LinearLayout) mView.findViewById(R.id.week);

        // ScheduleTimer Create中
        mIsCreateScheduleTimer = true;

        // 曜日選択バー初期化
        mWeekTabManager = new WeekTabManager(mActivity, mView, mScrollView, mWeekTabLayout);

        // ユニットが無い時のクラス
        mUnitNone = new UnitNone(mActivity, mInflater, container);


        // 週選択　の紐づけ処理
        try {

            // Without arguments the NullPointerException is caught and mWeekType keeps its current
            // value.
            mWeekType = DKNetDayOfWeekType.toType(getArguments().getString("WeekType"));

            // Clearing the arguments keeps a later view creation from applying the same weekday
            // again.
            getArguments().clear();

        }catch(NullPointerException e){}

        // 最初の Schedule Timer 操作
        if(!mIsChangeTimer){
            // Unless setIsChangeFlag(true) was called before this view was created, all panels are
            // discarded and rebuilt by the search below.
            mScdlMap.clear();
            System.out.println("SCHEDULE, CHANGE_SCREEN");
        }else {

            // After an add, edit or delete the panels are kept, and the flag is reset so the next
            // creation clears again.
            mIsChangeTimer = false;
            System.out.println("SCHEDULE, ADD_EDIT_DELETE");
        }

        // 曜日選択等の処理
        if(mWeekType == null){

            // No weekday was passed, so the tab manager chooses its default selection.
            mWeekTabManager.defaultTimer();

        }else{

            // Only panels that survived the step above need their color and selection reset before
            // they are redrawn.
            if(mScdlMap.size() > 0){

                ArrayList<Entry<String, CreateScheduleTimer>> scdlList = new ArrayList<Entry<String, CreateScheduleTimer>>(mScdlMap.entrySet());

                for (Entry<String, CreateScheduleTimer> entry : scdlList) {

                    entry.getValue().clearColor();
                    entry.getValue().setIsSelectTimer(false);
                }

                // Redraws the kept panels at once; searchTimer below resets mResultCnt, so the
                // count this call adds does not carry into the search.
                setLayout(2, null);
            }

            //  初回の色変えロジック
            mWeekTabManager.setWeekColor(mWeekType);
        }

        // 画面遷移時
        if(mIsUpDateTimer){

            // Keys come from deleteNode calls made while this view was away.
            if(mUpdateNodeKeyList.size() != 0){

                try {

                    for (int i = 0; i < mUpdateNodeKeyList.size(); i++) {

                        // A key missing from mScdlMap is skipped.
                        CreateScheduleTimer updateTimer = mScdlMap.get(mUpdateNodeKeyList.get(i));
                        if (updateTimer != null)
                            updateTimer.upDateTimer();
                    }

                }catch(NullPointerException e){ Log.e("",e.getClass().toString()); }
            }
            // Cleared even when no key matched, so each registered key is handled only once.
            mUpdateNodeKeyList.clear();
            mIsUpDateTimer = false;
        }

        // ProgressBar 表示
        mActivity.showProgressBar(true);

        // Schedule Timer 取得
        searchTimer();

        System.out.println("START ---- GETSCHEDULETIMER");

        // アクションバーセット
        mActivity.setActionBarSettings(getString(R.string.schedule_title), 1);

        // Needed so onCreateOptionsMenu is called and the reload button appears.
        setHasOptionsMenu(true);

        return rootView;

    }

    /* (非 Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // Also clears the search counters, because stopTimer calls clearSettings when a timer was
        // running.
        super.onPause();

        // 自動更新用タイマー停止
        stopTimer();

        // Reset so that the next onResume starts the auto-refresh again.
        mIsStartTimer = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only while the field is null; onDestroyView unregisters it
        // and sets it back to null, so repeated resumes do not register it twice.
        if (mBackGroundReceive == null) {
            mBackGroundReceive = BackGroundReceive.getSharedInstance(2);

            mIFilter = new IntentFilter();
            mIFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mIFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mActivity.registerReceiver(mBackGroundReceive, mIFilter);
        }

        // Returning from the background rebuilds every panel from a new search instead of resuming
        // the old refresh timer.
        if(mIsBackGround){

            mScdlMap.clear();
            searchTimer();

            mIsBackGround = false;

            System.out.println("ReSTART -- GETSCHEDULETIMER");

        }else if(!mIsStartTimer){

            // 自動更新用タイマー再開
            mIsStartTimer = true;
            // startTimer does nothing when a timer already exists, so this call cannot create a
            // second timer.
            startTimer();
        }

    }

    @Override
    public void onDestroyView() {
        // Every teardown step sits in one try block, so an exception in one step also skips the
        // steps after it.
        try {

            // Undoes the registration made in onResume.
            mActivity.unregisterReceiver(mBackGroundReceive);
            mBackGroundReceive = null;

            super.onDestroyView();

            // 自動更新用タイマー停止
            if (mTimer != null)
                stopTimer();

            // ScheduleTimer Create停止
            mIsCreateScheduleTimer = false;

            //ProgressBar 消す
            mActivity.showProgressBar(false);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /* (非 Javadoc)
     * @see android.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The option item is hidden, so only the reload button is offered.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_schedule_top, menu);

        MenuItem item = menu.findItem(R.id.reload);
        MenuItem item2 = menu.findItem(R.id.option);

        item2.setVisible(false);

        // The reload item is expected to use an ImageButton as its action view; the cast fails
        // otherwise.
        final ImageButton reloadButton = (ImageButton) item.getActionView();
        reloadButton.setImageResource(R.drawable.icon_reload);
        reloadButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        //リロードボタン押下時の処理
        reloadButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // View 範囲判別
                if (CommonFunction.isInsideOfView(event, v) == false) {
                    // Dragging the finger off the button puts the normal icon back even before the
                    // finger is lifted.
                    reloadButton.setImageResource(R.drawable.icon_reload);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reloadButton.setImageResource(R.drawable.icon_reload_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    reloadButton.setImageResource(R.drawable.icon_reload);
                }
                // Returning false lets the touch go on to the click listener below.
                return false;
            }
        });

        // クリック時処理
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks closer than 1500 ms to the last accepted one are ignored: with the last
                // at 10,000 ms, a click at 11,200 (1,200 apart) does nothing and one at 11,600
                // (1,600 apart) reloads; because mClickTime starts at 0, the first click is always
                // accepted.
                long mCurrentTime = System.currentTimeMillis();

                // 1.5秒以内はクリック無効する
                if ((mCurrentTime - mClickTime) > 1 * 1500L) {
                    // Only accepted clicks move the reference time, so ignored clicks do not
                    // extend the wait.
                    mClickTime = mCurrentTime;

                    //ProgressBar 表示
                    mActivity.showProgressBar(true);

                    // 自動更新用タイマー停止
                    stopTimer();

                    // Schedule Timer 取得
                    searchTimer();
                }

            }
        });

    }

    /**
     * Only the first node of each result is used, and a unique key already in mNodesList is
     * skipped, so the request chain runs at most once per node per search (clearSettings empties
     * the list before each search).
     */
    @Override
    public void onAddDevice(ISearchResult result) {

        System.out.println("onAddDevice");

        if (!(mNodesList.containsKey(result.getNodes().get(0).getUniqueKey()))) {

            // Node 保持リスト追加
            mNodesList.put(result.getNodes().get(0).getUniqueKey(), result.getNodes().get(0));

            System.out.println("NodeName" + ((DKBaseDevice) result.getNodes().get(0).getDevice().get(0)).getName());
            System.out.println("NodeSize : " + mNodesList.size());

            // SensorInfo 取得
            getSensorInfo(result.getNodes().get(0));
        }

        // ユニットが紐づけされたら
        if (mNodesList.size() > 0 && mIsUnitsNone) {
            // A unit appeared after the no-unit screen was shown, so that screen is removed and
            // the weekday bar is shown again on the main thread.
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mScrollView.removeAllViews();
                    mWeekBarLayout.setVisibility(View.VISIBLE);
                    mIsUnitsNone = false;
                }
            });

        }
    }

    @Override
    public void onSearchFinished(ISearchResult result) {

        System.out.println("onSearchFinished");

        // With no nodes the no-unit view is shown and the search is finished at once, which also
        // starts the auto-refresh.
        if (result.getNodes().size() == 0) {
            setNotUnitFound();

            searchFinish();

        } else {
            // Kept so setLayout can compare mResultCnt with the node count and call upDate when
            // every node has reported.
            mSearchNodesList = (ArrayList<DKNode>) result.getNodes();

            // When not logged in, upDate runs right away; when logged in, the count check in
            // setLayout has to trigger it.
            if (!mActivity.getDKNetManager().isLogin())
                upDate();
        }
    }

    /**
     * 曜日変更に伴う Timer更新
     * @param week
     */
    public void changeDOWTimer(DKNetDayOfWeekType week) {

        // Works on a copy of the entries; each panel resets its action and timer, and only panels
        // without a warning are rebuilt for the new weekday.
        ArrayList<Entry<String, CreateScheduleTimer>> scdlList = new ArrayList<Entry<String, CreateScheduleTimer>>(mScdlMap.entrySet());

        for (int i = 0; i < scdlList.size(); i++) {

            CreateScheduleTimer mScdl = scdlList.get(i).getValue();

            // アクション 初期化
            mScdl.setScheduleTimerAction(mScdl.getTimerChangeWeekAction());

            // Timer 初期化
            mScdl.clearTimer();

            // Schedule Timer 更新
            if (mScdl.getWarningFlag() == false) {
                mScdl.createTimer(week);
            }
        }
    }

    /**
     * 画面遷移時の処理
     * @param flag
     */
    public void setAnimationFlag(boolean flag) {

        // Passes the same animation flag to every current panel.
        ArrayList<Entry<String, CreateScheduleTimer>> scdlList = new ArrayList<Entry<String, CreateScheduleTimer>>(mScdlMap.entrySet());

        for (int i = 0; i < scdlList.size(); i++) {

            CreateScheduleTimer mScdl = scdlList.get(i).getValue();
            mScdl.setIsAnimation(flag);
        }
    }

    /**
     * DKNetRaParamのhasNewScheduleTimerを確認し、GetScheduleTimerInfoを行う
     * @param node
     */
    public void getScheduleTimerInfo(final DKNode node, final CreateScheduleTimer newTimer) {

        // findDps stays false if the parameter lookup throws a NullPointerException, so that node
        // is treated as having no schedule timer.
        boolean findDps = false;
        // Marks the panel as being fetched before any request is sent.
        newTimer.setIsSearch(true);

        try {
            // The node's first device is the one used for all parameter and data lookups in this
            // chain.
            mStatus = (DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa((IDevice) node.getDevice().get(0));

            // ScheduleTimer対応フラグ取得（Node）
            findDps = mStatus.hasNewScheduleTimer();

        } catch (NullPointerException e) {
        }

        // GETリクエスト
        if (findDps) {

            // タイマーアクティブ番号取得
            DKRequestParam head = new DKRequestParam();

            // First request: reads which stored timer is active, and its number becomes the target
            // of the body request.
            head.setType(RequestType.DKScheduleTimerInfoSetting);
            head.setListener(new IRequestListener() {

                @Override
                public void onSetFinished(IRequester requester, IResponseResult result) {
                }

                @Override
                public void onGetFinished(IRequester requester, IResponseResult result) {
                    if (result.getType() == ResultType.OK) {
                        // The active number is sent as a string; for example, active number 2
                        // becomes "2" in getScheduleTimerBody.
                        String activeNum = String.valueOf(((DKNetScheduleTimerData) result.getData()).getActiveNo());

                        // アクティブタイマー取得
                        getScheduleTimerBody(node, newTimer, activeNum);
                    } else {

                        Log.v("", "ScheduleTimerInfo : Request NG" + newTimer.getUnitName());

                        settingTimer(newTimer, result.getType(), null);
                    }
                }
            });
            // The answer comes back in onGetFinished above, which either fetches the body or
            // passes a failure to settingTimer.
            mActivity.getDKNetManager().getRequestManager().get(node, head);

        } else {

            // A unit without schedule-timer support is still listed with a matching status;
            // setLayout(2, null) counts it and redraws but does not build a timer.
            newTimer.setNonScheduleTimerStatus();
            mScdlMap.put(newTimer.getUnitNode().getUniqueKey(), newTimer);
            setLayout(2, null);
        }
    }


    /**
     * グラフ処理（GET）
     */
    public void getScheduleTimerBody(final DKNode node,final CreateScheduleTimer newTimer, String activeNum) {

        // Holds the single "target" entry that names which timer body to read.
        HashMap<String, String> param = new HashMap<String, String>();

        // DKNetDataInterface
        DKRequestParam head = new DKRequestParam();

        head.setType(RequestType.DKScheduleTimerBodySetting);
        // The key matches the map entry set on the request data below.
        head.setKey("target");

        head.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {

                // On OK the body is read back from the data manager for the node's first device
                // instead of from the response object.
                if (result.getType() == ResultType.OK) {

                    DKNetScheduleTimerData data1 = (DKNetScheduleTimerData)
                            mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0), DataType.DKScheduleTimerSetting);

                    // Only active numbers 1 to 3 are used; a missing record or any other number
                    // takes the else branch with no infos.
                    if (data1 != null && data1.getActiveNo() >= 1 && data1.getActiveNo() <= 3) {

                        System.out.println(newTimer.getUnitName() + ":ScheduleTimer Result : " + result.getType());

                        Log.v(newTimer.getUnitName(), "ScheduleTimerBody : " + data1.toMap().toString());

                        newTimer.setScheduleTimerInfo(data1);

                        // Active numbers 1 to 3 map to infos index 0 to 2; for example, active 2
                        // uses getInfos(1). Any other number is taken as no data (below).
                        if(data1.getActiveNo() == 1){

                            settingTimer(newTimer, result.getType(), data1.getInfos(0));

                        }else if(data1.getActiveNo() == 2){

                            settingTimer(newTimer, result.getType(), data1.getInfos(1));

                        }else if(data1.getActiveNo() == 3){

                            settingTimer(newTimer, result.getType(), data1.getInfos(2));

                        }
                    } else {

                        Log.v("", "ScheduleTimerBody : Request NG" + newTimer.getUnitName());

                        // This branch can pass an OK result type with null infos to settingTimer,
                        // so the panel is built without a body.
                        settingTimer(newTimer, result.getType(), null);
                    }
                } else {

                    System.out.println("Schedule timer Body ERROR");

                    // On failure the unit status is checked again, and the panel is counted and
                    // redrawn as a plain update without a timer.
                    newTimer.isCheckUnitStatus();

                    setLayout(2, newTimer);
                }
            }
        });

        // The body request carries the active number under "target", set through fromMap.
        DKNetData data = new DKNetData();
        data.setType(DataType.DKScheduleTimerSetting);
        param.put("target", activeNum);
        data.fromMap(param);
        head.setData(data);

        // GETリクエスト
        mActivity.getDKNetManager().getRequestManager().get(node, head);
    }

    /**
     * ResultTypeからScheduleTimerの情報を設定し、画面更新を行う
     * @param resultType
     */
    private void settingTimer(final CreateScheduleTimer newTimer,final ResultType resultType, final DKNetScheduleTimerInfos infos) {

        // Only OK sets the body and builds the timer for the selected weekday; any other result
        // shows the panel in its warning state.
        switch (resultType) {

            case OK:

                System.out.println(newTimer.getUnitName() + "ScheduleTimer ResultType" + resultType);

                // ViewにScheduleTimerの情報セット
                newTimer.setScheduleTimerBody(infos);

                // Error、未取得判編フラグ
                newTimer.setCheckFlag(true);

                setLayout(0, newTimer);

                break;

            default:

                setLayout(1, newTimer);

                break;
        }
    }


    /***
     * SensorInfo 取得
     * @param node
     */
    private void getSensorInfo (final DKNode node) {
        // sensor 取得リクエスト
        final DKRequestParam rParam = new DKRequestParam();
        // One request object is reused for the sensor, control, model and basic info requests;
        // each step changes its type and listener only inside the previous step's response.
        rParam.setType(RequestType.DKSensorInfo);
        rParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {

                // ControlInfo 取得へ
                getControlInfo(node, rParam);
            }
        });
        // Without an activity no request is sent and the chain ends here for this node.
        if (mActivity != null)
            mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }

    /**
     * ControlInfo 取得
     * @param node
     */
    private void getControlInfo (final DKNode node, final DKRequestParam rParam) {
        // controlInfo 取得リクエスト
        rParam.setType(RequestType.DKControlInfo);
        // The result of the control info request is not checked; the chain goes on to model info
        // in every case.
        rParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {

                // ModelInfo 取得へ
                getModelInfo(node, rParam);
            }
        });
        if (mActivity != null)
            mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }


    /**
     * Modelinfo 取得
     * @param node
     */
    private void getModelInfo (final DKNode node, final DKRequestParam rParam) {

        // modelInfo 取得リクエスト
        rParam.setType(RequestType.DKModelInfo);
        // The model info decides whether basic info is fetched or the panel goes straight to the
        // status check.
        rParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {

                // The model info map is saved by node key so getBasicInfo can pass it to the new
                // panel.
                if (responseResult.getType() == ResultType.OK) {

                    // ModelInfo 保持
                    mModelInfo.put(node.getUniqueKey(), responseResult.getData().toMap());

                    // BasicInfo 取得へ
                    getBasicInfo(node, rParam);
                } else {

                    // When model info fails, the panel is built without model info and basic info
                    // is never requested.
                    CreateScheduleTimer newTimer = new CreateScheduleTimer(mInflater, mActivity, node);

                    // ステータス更新 & ScheduleTimer情報取得
                    settingNodeStatus(newTimer, node);
                }
            }
        });
        if (mActivity != null) {
            mActivity.getDKNetManager().getRequestManager().get(node, rParam);
        }
    }


    /**
     * BasicInfo 取得
     * @param node
     */
    private void getBasicInfo (final DKNode node, final DKRequestParam rParam) {

        // basicInfo 取得リクエスト
        rParam.setType(RequestType.DKBasicInfo);
        // Both outcomes build a panel with the stored model info and call settingNodeStatus.
        rParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {

                // On any other result a timer is still built, without the basic info, and sent
                // through the status check.
                if (responseResult.getType() == ResultType.OK) {

                    // A new panel is made on each pass; setLayout later replaces any older panel
                    // under the same node key.
                    CreateScheduleTimer newTimer = new CreateScheduleTimer(mInflater, mActivity, node);

                    newTimer.setModelInfo(mModelInfo.get(node.getUniqueKey()));

                    if (mActivity != null) {

                        // 共通処理 Bit 演算
                        UnitFunction_Setting ufSetting = new UnitFunction_Setting(mActivity, newTimer, node);

                        // Runs before the status check so the panel has its function settings when
                        // its status is evaluated.
                        ufSetting.setFunction();

                        // en_hol が存在する場合のみ休日設定を反映する
                        if (responseResult.getData().toMap().containsKey("en_hol")) {

                            // "1" sets the node's holiday flag to true and any other value sets it
                            // to false; without the key the flag keeps its value.
                            boolean isCharging = responseResult.getData().toMap().get("en_hol").equals("1");
                            node.getInfo().setHoliday(isCharging);
                        }

                        // ステータス更新 & ScheduleTimer情報取得
                        settingNodeStatus(newTimer, node);
                    }
                } else {

                    // Same as the OK path, but without the function setup or the holiday flag.
                    CreateScheduleTimer newTimer = new CreateScheduleTimer(mInflater, mActivity, node);

                    newTimer.setModelInfo(mModelInfo.get(node.getUniqueKey()));

                    // ステータス更新 & ScheduleTimer情報取得
                    settingNodeStatus(newTimer, node);
                }
            }
        });
        if (mActivity != null)
            mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }


    /**
     * ステータス更新 & ScheduleTimer情報取得
     * @param newTimer
     * @param node
     */
    public void settingNodeStatus(final CreateScheduleTimer newTimer, final DKNode node) {

        // ユニットの状態がエラーのとき
        if (newTimer.isCheckUnitStatus()){

            System.out.println("CheckStatus : ERROR");

            // 各情報の不備でエラーに入った場合用のList
            mScdlMap.put(node.getUniqueKey(), newTimer);

            // An error unit is stored and shown with its warning, and no schedule-timer request is
            // sent for it.
            setLayout(1, newTimer);

        } else {

            // scheduleTimerInfo取得
            getScheduleTimerInfo(node, newTimer);
        }
    }


    /**
     * UIの描写処理
     * @param upDateType
     * @param newTimer
     */
    private synchronized void setLayout(final int upDateType, final CreateScheduleTimer newTimer) {

        // Synchronized because response listeners call it as they arrive; it updates the map and
        // counter, then posts a redraw of a sorted snapshot.
        if (newTimer != null) {

            if (upDateType == GET_TIMER) {

                // Schedule Timer Create
                newTimer.createTimer(mWeekType);

            } else if (upDateType == WARNING_STATUS) {

                // Node Warning Status 処理
                newTimer.isCheckUnitStatus();
            }

            System.out.println("ScheduleTimer Add List" + ((DKBaseDevice) newTimer.getUnitNode().getDevice().get(0)).getName());

            // Putting by unique key replaces an older panel for the same node instead of adding a
            // second one.
            mScdlMap.put(newTimer.getUnitNode().getUniqueKey(), newTimer);

            // Counts one finished node; for example, after three nodes report with
            // mSearchNodesList holding three, the check below calls upDate.
            mResultCnt++;
        }


        // A null panel with type 2 comes from an unsupported node or from onCreateView's redraw;
        // type 3 with null does not count.
        if(newTimer == null && upDateType == NON_UPDATE){

            mResultCnt++;
        }


        // リスト化
        final ArrayList<Entry<String, CreateScheduleTimer>> scdlList = new ArrayList<Entry<String, CreateScheduleTimer>>(mScdlMap.entrySet());

        // ユニット名でソート定義
        if (mScdlMap.size() > 0) {

            // Ascending by unit name with String.compareTo, which is case-sensitive, so "Bedroom"
            // sorts before "attic".
            Collections.sort(scdlList, new Comparator<Entry<String, CreateScheduleTimer>>() {
                public int compare(Entry<String, CreateScheduleTimer> obj1, Entry<String, CreateScheduleTimer> obj2) {

                    // 昇順
                    return (obj1.getValue().getUnitName().compareTo(obj2.getValue().getUnitName()));
                }
            });
        }

        // ViewにScheduleTimerのViewを追加
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {

                // Both containers are emptied first, because a ScrollView holds a single child and
                // each panel view is added again below.
                mScrollView.removeAllViews();
                mLinearLayout.removeAllViews();


                // ユニット無し表示だった場合は曜日選択バーを戻す
                if (mIsUnitsNone) {
                    mWeekBarLayout.setVisibility(View.VISIBLE);
                    mIsUnitsNone = false;
                }


                // Listを並び替えて表示する
                for (int i = 0; i < scdlList.size(); i++) {

                    // Each panel view is detached from its old parent before it is added, since a
                    // view cannot have two parents.
                    scdlList.get(i).getValue().removeViewParent();
                    mLinearLayout.addView(scdlList.get(i).getValue().getUnit());
                }

                try {
                    // If the scroll view already has a child, the IllegalStateException is printed
                    // and that redraw is skipped.
                    mScrollView.addView(mLinearLayout);
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });


        // 除外処理をしたNODEを再び並び替える
        if (!mIsSearchFinish) {

            // Runs once per search: upDate sets mIsSearchFinish, so its own setLayout(3, null)
            // does not call upDate again.
            if (mSearchNodesList.size() == mResultCnt) {

                upDate();
            }
        }

        // 最後にのみに使用
        if(upDateType == LAST_UPDATE)
            searchFinish();
    }

    /**
     * タイマーを起動する
     */
    public synchronized void startTimer() {
        // すでにタイマーが動いていない場合（自動更新）
        if (mTimer == null) {

            System.out.println("Start Timer");

            // The first refresh runs 60 seconds after start and then every 60 seconds; the task
            // thread only posts to the main handler, so searchTimer runs on the UI thread.
            mTimer = new Timer();

            // TimerTaskを作成
            mTimerTask = new TimerTask() {
                public void run() {

                    // timerに対するUIの更新
                    MainActivity.mHandler.post(new Runnable() {

                        public void run() {

                            System.out.println("Auto Refresh");

                            searchTimer();
                        }
                    });
                }
            };

            // タイマースケジュール設定＆開始
            mTimer.schedule(mTimerTask, TimeUnit.SECONDS.toMillis(60), 1 * 60 * 1000);

        }
    }

    /**
     * タイマーを停止する
     */
    public synchronized void stopTimer() {

        System.out.println("Stop Timer");

        // 各Tempを停止
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and startTimer
            // creates a new one next time.
            mTimer.cancel();

            // Search state is reset only when a timer was actually running.
            mTimer = null;

            // 初期化処理
            clearSettings();
        }

        // 自分に関してもタイマを停止
        mTimerTask = null;

    }

    /**
     * 設定を初期化し、再検索
     */
    public void searchTimer() {

        //　設定を元に戻す
        clearSettings();

        // nulの場合宅内検索、有りの場合宅外検索
        mLogin = null;

        // mLogin stays null unless logged in; search then looks for units in the home, otherwise
        // outside it with the login info.
        if (mActivity.getDKNetManager().isLogin()) {

            mLogin = mActivity.getDKNetManager().getLoginInfo();
        }

        // Lets searchFinish start the auto-refresh when this search completes.
        mIsStartTimer = true;

        if (mLogin == null)
            System.out.println("In-home");
        else
            System.out.println("Out-of-home");

        // This fragment is the listener, so results arrive in onAddDevice and onSearchFinished.
        mActivity.getDKNetManager().getDeviceManager().search(this, mLogin);
    }

    /**
     * 設定初期化処理
     */
    public void clearSettings(){

        // Emptying mNodesList lets the next search fetch each node's information again, and the
        // counter restarts from zero for the upDate check.
        mSearchNodesList.clear();
        mNodesList.clear();

        mResultCnt = 0;
    }

    /**
     * ユニットが見つからなかった場合
     */
    private void setNotUnitFound() {

        // Set before the post so onAddDevice and setLayout know to restore the weekday bar when a
        // unit shows up.
        mIsUnitsNone = true;
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {

                // The no-unit layout replaces the panel list and the weekday bar is hidden.
                mScrollView.removeAllViews();
                mScrollView.addView(mUnitNone.getLayout());
                mWeekBarLayout.setVisibility(View.GONE);
            }
        });

        // リストを削除して全員更新対象にする
        mScdlMap.clear();
    }

    /**
     * 検索結果に存在するユニットのみを残して更新する
     */
    private void upDate() {

        // Keeps only panels whose node key is in the latest search result; for example, panels A
        // and B with results A and C leave only A, and C appears once its own chain finishes.
        HashMap<String, CreateScheduleTimer> mScdlMap2 = new HashMap<String, CreateScheduleTimer>();

        for (DKNode node : mSearchNodesList) {

            String key = node.getUniqueKey();

            if (mScdlMap.containsKey(key))
                mScdlMap2.put(key, mScdlMap.get(key));

        }

        // Replaces the map object, so a map returned earlier by getCreateTimers no longer tracks
        // later changes.
        mScdlMap = mScdlMap2;

        mIsSearchFinish = true;

        // The final redraw with type 3 also calls searchFinish.
        setLayout(3, null);
    }

    /**
     * 検索終了処理
     */
    private void searchFinish() {

        System.out.println("SEARCH FINISH!");

        // ProgressBar 消す
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Posted because searchFinish can run from a response listener off the UI thread.
                mActivity.showProgressBar(false);
            }
        });

        // Re-arms the upDate trigger in setLayout for the next search.
        mIsSearchFinish = false;

        // 自動更新用タイマー起動
        if (mIsStartTimer) {
            // startTimer is a no-op while a timer exists, so each finished search leaves at most
            // one refresh timer.
            startTimer();

            System.out.println("SCHEDULE : UPDATE_TIMER_START");
        }

        System.out.println("NodeListSize : " + mNodesList.size());
    }

    /**
     * ScheduleTimerを作成中フラグ取得
     *
     * @return
     */
    public boolean getCreateScheduleTimerFlag() {
        // True from onCreateView until onDestroyView.
        return mIsCreateScheduleTimer;
    }


    /**
     * ScheduleTimerList 取得
     *
     * @return
     */
    public HashMap<String, CreateScheduleTimer> getCreateTimers() {
        // Returns the map object itself, so callers see changes made through it until upDate
        // replaces it.
        return mScdlMap;
    }

    /**
     * 選択中の曜日を設定する
     *
     * @param WeekType
     */
    public void setWeekType(DKNetDayOfWeekType WeekType) {

        // Used as the weekday for panels built by setLayout with GET_TIMER.
        mWeekType = WeekType;
    }

    /**
     * AddのSave or 編集のCreate を 変更中か否かのを主張する
     *
     * @param isChange
     */
    public void setIsChangeFlag(boolean isChange) {

        // Read in the next onCreateView to decide whether the existing panels are kept.
        mIsChangeTimer = isChange;
    }

    /**
     * 更新が必要なNodeを登録する
     *
     * @param isUpdate
     * @param deleteNode
     */
    public void deleteNode(boolean isUpdate, String deleteNode) {

        // Each call adds the key; all queued keys are refreshed and cleared in the next
        // onCreateView when isUpdate was true.
        mIsUpDateTimer = isUpdate;
        mUpdateNodeKeyList.add(deleteNode);
    }

    /**
     * バックグランファラグを立てる
     *
     * @param isBack
     */
    public void setIsBackGround(boolean isBack) {

        // onResume checks this flag to rebuild every panel with a new search instead of only
        // restarting the refresh.
        mIsBackGround = isBack;
    }

    /**
     * バックグラウンドフラグ 取得
     *
     * @return
     */
    public boolean isBackGround() {

        return mIsBackGround;
    }

}
