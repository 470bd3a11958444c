/*
 * Runs a device search and, for each newly found node, fetches its data in a fixed chain of
 * requests before handing the node to a list view. onAddDevice starts a chain per unique node:
 * sensor, control, model, cleaning and basic info, each request sent from the previous one's
 * completion. After basic info the node is drawn on the main handler and counted. finishView runs
 * once both the search has ended and the counter reaches the expected total. It rebuilds the demo
 * or unit list view, starts the auto-refresh timer and hides the progress indicators.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import android.util.Log;

import eu.peldarel.remoapp.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.demo.DemoFragment;

public class UnitSearch implements ISearchListener {

    private MainActivity mActivity;
    private UnitListFragment mUnitListFragment;
    private DemoFragment mDemoFragment;

    /**
     * Number of nodes the finished search reported; the per-node counter must reach this value
     * before the view is finished.
     */
    private volatile int mNodeNum;
    /**
     * Nodes drawn since the last finish. It is incremented in runnables on the main handler and
     * read in onSearchFinished. It is reset to 0 each time finishView is triggered, so a later
     * callback does not finish again.
     */
    private volatile int mRequestCnt;
    /**
     * True while the auto-refresh timer still has to be started. finishView starts the timer and
     * clears the flag; startSearch stops it and sets the flag again.
     */
    private boolean mIsRefresh = true;
    /**
     * Unique keys of the nodes seen in the current search. They are used to skip a node reported
     * twice and are passed to deleteUnit when the view is finished.
     */
    private ArrayList<String> mUniqueKeyList = new ArrayList<String>();
    /**
     * Set once the search reports completion. The per-node path only finishes the view after this
     * point, because mNodeNum is not known before.
     */
    private boolean mIsSearchFinish = false;

    public UnitSearch(final MainActivity activity, final UnitListFragment unitListFragment,
            final DemoFragment demoFragment) {
        mActivity = activity;
        mUnitListFragment = unitListFragment;
        mDemoFragment = demoFragment;
    }

    public void setActivity(final MainActivity activity) {
        mActivity = activity;
    }

    /**
     * A new search started while the timer runs stops the timer first, so the next finishView
     * restarts it. The key list is cleared so every node of this search is requested again.
     * Without an activity nothing is searched.
     */
    public void startSearch(final DKLoginInfo info) {
        mIsSearchFinish = false;
        Log.e("info:", "" + info);
        if (mActivity != null) {
            if (!mIsRefresh) {
                mActivity.getDKNetManager().getDeviceManager()
                        .stopTimer();
                mIsRefresh = true;
            }
            mUniqueKeyList.clear();
            mActivity.getDKNetManager().getDeviceManager().search(this, info);

        } else {
            Log.e("UnitSearch", "mActivity is Null");
        }
    }

    @Override
    public void onAddDevice(final ISearchResult searchResult) {
        System.out.println("onAddDevice");
        // Keys already in the list are skipped, so a node reported by several onAddDevice calls
        // starts only one request chain.
        for (final DKNode node : searchResult.getNodes()) {
            final String uniqueKey = node.getUniqueKey();
            if (mUniqueKeyList.contains(uniqueKey)) {
                continue;
            }
            mUniqueKeyList.add(uniqueKey);

            // One parameter object is shared by the whole chain of a node; each step overwrites
            // its type and listener before sending it again.
            final DKRequestParam rParam = new DKRequestParam();
            rParam.setType(RequestType.DKSensorInfo);
            rParam.setListener(new IRequestListener() {
                @Override
                public void onGetFinished(IRequester requester, IResponseResult responseResult) {
                    System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                    System.out.println("sensorInfo:" + responseResult.getData().toMap()
                            .toString());
                    // The chain advances only on a get completion. onSetFinished just prints, so a
                    // node whose chain ends there is never counted.
                    getControlInfo(node, rParam);
                }

                @Override
                public void onSetFinished(IRequester requester, IResponseResult responseResult) {
                    System.out.println("Exception");
                }
            });
            if (mActivity != null) {
                mActivity.getDKNetManager().getRequestManager().get(node, rParam);
            }
        }
    }

    @Override
    public void onSearchFinished(final ISearchResult searchResult) {
        System.out.println("onSearchFinished");

        // Whichever side comes last finishes the view. Here it finishes when every node was
        // already drawn; e.g. 0 nodes with a counter of 0 finish at once. Otherwise the per-node
        // runnables finish it once the counter reaches this total.
        mNodeNum = searchResult.getNodes().size();
        mIsSearchFinish = true;
        if (mActivity != null) {
            if (mRequestCnt >= mNodeNum) {
                mRequestCnt = 0;
                finishView(searchResult.getType());
            }
        } else {
            Log.e("UnitSearch", "mActivity is Null");
        }
    }

    /**
     * deleteUnit runs on the calling thread with the keys gathered in this search, while the
     * rebuild of the matching fragment's views is posted to the main handler.
     */
    private void finishView(final ResultType resultType) {
        if (mActivity.getDKNetManager().isDemo()) {
            mDemoFragment.deleteUnit(mUniqueKeyList);
            MainActivity.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // バー上部の更新日付をセット
                    mDemoFragment.setRefreshTime();
                    mDemoFragment.clearViews();
                    mDemoFragment.addScrollView(resultType);
                }
            });

        } else {
            mUnitListFragment.deleteUnit(mUniqueKeyList);
            MainActivity.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // バー上部の更新日付をセット
                    mUnitListFragment.setRefreshTime();
                    mUnitListFragment.clearViews();
                    mUnitListFragment.addScrollView();
                }
            });
        }
        // Cleared only after deleteUnit has used it, ready for the next search.
        mUniqueKeyList.clear();
        // The timer starts only once per refresh cycle and only while the unit list fragment is
        // attached. If the fragment is not attached the flag stays true, and a later finish tries
        // again.
        if (mIsRefresh) {
            if (MainActivity.getUnitListFragment().isAdded()) {
                mActivity.getDKNetManager().getDeviceManager()
                        .startTimer();
                System.out.println("自動更新タイマー start");
                mIsRefresh = false;
            }
        }
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                // プログレスダイアログ解除
                mActivity.showProgressDialog(false);
                mActivity.showProgressBar(false);
            }
        });
    }

    /**
     * Second step of the chain: control info, then model info.
     */
    private void getControlInfo(final DKNode node, final DKRequestParam rParam) {
        rParam.setType(RequestType.DKControlInfo);
        rParam.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                System.out.println("controlInfo:" + responseResult.getData().toMap().toString());
                getModelInfo(node, rParam);
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println("Exception");
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }

    /**
     * Fourth step of the chain: cleaning settings, then basic info.
     */
    private void getCleaningInfoRequest(final DKNode node, final DKRequestParam rParam) {
        rParam.setType(RequestType.DKCleaningSetting);
        rParam.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println("#getCleanInfoRequest :"+requester.getAddrInfo());
                System.out.println("#getCleanInfoRequest :" + responseResult.getData().toMap().toString());
                getBasicInfo(node, rParam);
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println("Exception");
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }

    /**
     * Third step of the chain: model info, then cleaning settings.
     */
    private void getModelInfo(final DKNode node, final DKRequestParam rParam) {
        rParam.setType(RequestType.DKModelInfo);
        rParam.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                System.out.println("modelInfo:" + responseResult.getData().toMap().toString());
                getCleaningInfoRequest(node, rParam);
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult responseResult) {
                System.out.println("Exception");
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }

    /**
     * Used for nodes when the app is neither in demo mode nor logged in. It reads the cached data
     * on the main thread and draws only local nodes, so remote nodes are never counted on this
     * path.
     */
    private void updateStatus(final DKNode node) {
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> basicInfoMap = new HashMap<String, String>();
                HashMap<String, String> controlInfoMap = new HashMap<String, String>();
                HashMap<String, String> sensorInfoMap = new HashMap<String, String>();
                HashMap<String, String> modelInfoMap = new HashMap<String, String>();
                // A missing data set throws NullPointerException on toMap; the maps read before it
                // are kept and the rest stay empty.
                try {
                    basicInfoMap = mActivity
                            .getDKNetManager().getDataManager()
                            .get(node, DataType.DKBasicInfo).toMap();
                    controlInfoMap = mActivity
                            .getDKNetManager().getDataManager()
                            .get(node, DataType.DKControlInfo).toMap();
                    sensorInfoMap = mActivity
                            .getDKNetManager().getDataManager()
                            .get(node, DataType.DKSensorInfo).toMap();
                    modelInfoMap = mActivity
                            .getDKNetManager().getDataManager()
                            .get(node, DataType.DKModelInfo).toMap();
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
                // The cached net status supplies the result type that the finished view is given.
                final DKNetStatusData data = (DKNetStatusData) mActivity
                        .getDKNetManager().getDataManager()
                        .get(node, DataType.DKNetStatus);
                if (!node.isRemote()) {
                    mUnitListFragment.createLinearLayout(sensorInfoMap,
                            controlInfoMap, basicInfoMap, modelInfoMap, node);
                    mRequestCnt++;
                    if (mIsSearchFinish && mRequestCnt >= mNodeNum) {
                        mRequestCnt = 0;
                        finishView(data.getResult());
                    }
                }
            }
        });

    }

    /**
     * Last step of the chain. Its completion posts to the main handler, where the four cached data
     * sets are read and the node is drawn by the fragment for the current mode.
     */
    private void getBasicInfo(final DKNode node, final DKRequestParam rParam) {
        rParam.setType(RequestType.DKBasicInfo);
        rParam.setListener(new IRequestListener() {

            @Override
            public void onGetFinished(IRequester requester,
                    final IResponseResult responseResult) {
                System.out.println(" --- onGetFinished : "
                        + requester.getAddrInfo());
                System.out.println("basicInfo:" + responseResult.getData().toMap().toString());
                MainActivity.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        HashMap<String, String> basicInfoMap = new HashMap<String, String>();
                        HashMap<String, String> controlInfoMap = new HashMap<String, String>();
                        HashMap<String, String> sensorInfoMap = new HashMap<String, String>();
                        HashMap<String, String> modelInfoMap = new HashMap<String, String>();
                        try {
                            basicInfoMap = mActivity
                                    .getDKNetManager().getDataManager()
                                    .get(node, DataType.DKBasicInfo).toMap();
                            controlInfoMap = mActivity
                                    .getDKNetManager().getDataManager()
                                    .get(node, DataType.DKControlInfo).toMap();
                            sensorInfoMap = mActivity
                                    .getDKNetManager().getDataManager()
                                    .get(node, DataType.DKSensorInfo).toMap();
                            modelInfoMap = mActivity
                                    .getDKNetManager().getDataManager()
                                    .get(node, DataType.DKModelInfo).toMap();

                            // For remote nodes, basic info carries group and holiday settings.
                            // grp_name is URL-decoded as UTF-8, and en_grp and en_hol count as on
                            // only when equal to 1. A grp_name without en_grp throws
                            // NullPointerException, which also skips the holiday update.
                            if (node.isRemote()) {
                                if (basicInfoMap.containsKey("grp_name")) {
                                    String name = "";
                                    try {
                                        name = URLDecoder.decode(
                                                basicInfoMap.get("grp_name"),
                                                "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    boolean en_grp = basicInfoMap.get("en_grp")
                                            .equals("1");
                                    node.updateGroup(en_grp, name);
                                }
                                if (basicInfoMap.containsKey("en_hol")) {
                                    boolean holiday = basicInfoMap.get("en_hol")
                                            .equals("1");
                                    node.getInfo().setHoliday(holiday);
                                }
                            }

                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }

                        // Demo mode finishes after two remote nodes are drawn, not after mNodeNum,
                        // while logged-in mode compares with mNodeNum. In both modes only remote
                        // nodes are drawn and counted here.
                        if (mActivity.getDKNetManager().isDemo()) {
                            if (node.isRemote()) {
                                mDemoFragment
                                        .createLinearLayout(sensorInfoMap,
                                                controlInfoMap, basicInfoMap, modelInfoMap,
                                                node);
                                mRequestCnt++;
                                if (mIsSearchFinish
                                        && mRequestCnt >= 2) {
                                    mRequestCnt = 0;
                                    finishView(responseResult.getType());
                                }
                            }

                        } else if (mActivity.getDKNetManager().isLogin()) {
                            if (node.isRemote()) {
                                mUnitListFragment.createLinearLayout(
                                        sensorInfoMap, controlInfoMap,
                                        basicInfoMap, modelInfoMap, node);
                                mRequestCnt++;
                                if (mIsSearchFinish && mRequestCnt >= mNodeNum) {
                                    mRequestCnt = 0;
                                    finishView(responseResult.getType());
                                }
                            }
                        } else {
                            // Neither demo nor logged in: the node is handed to updateStatus,
                            // which posts again to the main handler.
                            updateStatus(node);
                        }
                    }
                });
            }

            @Override
            public void onSetFinished(IRequester requester,
                    IResponseResult responseResult) {
                System.out.println("Exception");
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(node, rParam);
    }

    /**
     * Marks the timer as needing a start, so the next finishView starts it while the unit list
     * fragment is attached.
     */
    public void initAutoRefreshFlag() {
        mIsRefresh = true;
    }
}
