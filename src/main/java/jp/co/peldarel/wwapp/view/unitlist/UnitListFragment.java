/*
 * Shows the units found by a device search as a scrolling list and rebuilds that list every time a
 * search result arrives: createLinearLayout adds or updates a unit by unique key, then clearViews
 * and addScrollView redraw everything. addScrollView updates the count, power and warning icons,
 * the access-point WLAN button and the holiday or demand banner, then either lays out grouped and
 * ungrouped units through unitGrouping, starts an auto-login search, or shows the empty
 * placeholder. The all-on and all-off buttons apply a power value to every unit and group. When
 * logged in, the value is sent at once and a worker thread polls until no unit is busy, then lists
 * failed units in a dialog. When not logged in, the change is deferred one second on a Timer.
 * mUnitList is read by worker threads and timer threads, mFailedUnitList is guarded by its own
 * monitor, and mCurrentOnImgId and mCurrentOffImgId hold the icon each power button returns to
 * after press feedback.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.BackGroundReceive;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.common.UnitNone;
import jp.co.peldarel.wwapp.view.settings.ChildLock;
import jp.co.peldarel.wwapp.view.settings.EditGroups;
import jp.co.peldarel.wwapp.view.settings.EditUnits;
import jp.co.peldarel.wwapp.view.setupwizard.WlanConnectionsFragmentForSTMicro;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * ユニット一覧を表示するFragment
 */
public class UnitListFragment extends Fragment implements View.OnClickListener{

    /**
     * ユニット一覧のリスト
     */
    private CopyOnWriteArrayList<CreateUnitElement> mUnitList = new CopyOnWriteArrayList <CreateUnitElement>();

    /**
     * グループ化されていないユニットのリスト
     */
    private ArrayList<CreateUnitElement> mNoneGroup = new ArrayList<CreateUnitElement>();

    /**
     * グループ化したユニットのリスト
     */
    private TreeMap<String , Group> mGroupList = new TreeMap<String , Group>();

    /**
     * スクロールエリア
     */
    private ScrollView mScrollView;

    /**
     * スクロール内のレイアウト
     */
    private LinearLayout mLinearLayout;

    /**
     * LayoutInflater
     */
    private LayoutInflater mInflater;

    /**
     * ユニットが0の時に表示する要素
     */
    private UnitNone mUnitNone;

    /**
     * ユニットがないかどうかのフラグ
     */
    private boolean mIsUnitNone = false;

    /**
     * 操作に失敗したユニットリスト
     */
    private ArrayList<CreateUnitElement> mFailedUnitList = new ArrayList<CreateUnitElement>();

    /**
     * Shows the count as "(n)"; addScrollView picks a narrower width when there are fewer than 10
     * units.
     */
    private TextView mTopText; /** unit count text */

    /**
     * Container of the unit count; hidden in access-point mode and when the list is empty.
     */
    private FrameLayout mUnitNum;

    private TextView mRefreshTime; /** update time **/

    /**
     * Visible only when the list holds exactly one unit whose adapter mode is "ap"; clicking it
     * opens the WLAN connection screen for that unit.
     */
    private FrameLayout mWlanButton; /** wlan ssid setting button */

    private TextView mWlanText; /** デバイス設定 */

    private ImageView mWarningIcon; /** warning icon **/

    private ImageView mPowOff; /** icon power off **/

    private ImageView mPowOn; /** icon power on **/

    /**
     * Comes from the action bar menu, so it stays null until onCreateOptionsMenu runs;
     * addScrollView therefore checks it for null before enabling or greying it.
     */
    private ImageButton mOpButton; /** button to open the units menu **/


    private IntentFilter mIFilter;  /** intent filter **/

    private FrameLayout mBanner; /** banner **/

    private ImageView mBannerIcon; /** banner icon **/

    private TextView mBannerText; /** banner text **/

    /**
     * Created once in onCreateView and later replaced by each local power tap; cancelling it drops
     * a deferred power change from an earlier tap that has not fired yet.
     */
    private Timer mTimer; /** timer **/

    private MainActivity mActivity; /** MainActivity */

    private UnitSearch mUnitSearch;

    /**
     * Set when addScrollView starts an auto-login search on an empty list; the next redraw with
     * units shows the auto-login dialog once and clears it.
     */
    private boolean mIsShowAutoLoginDialog = false;

    /**
     * Set from outside through setIsBackGround; onResume restarts the search when it is true and
     * then resets it.
     */
    private boolean mIsBackGround = false;

    /**
     * Registered in onResume only while null, and unregistered and reset to null in onDestroyView,
     * so each view lifetime registers it once.
     */
    private BackGroundReceive mBackGroundReceive = null;

    /**
     * 0 between onStart and onStop, 1 after onStop; addScrollView shows the Wi-Fi setting toast
     * only while it is 0.
     */
    private int TAG =0;

    /**
     * Recomputed at the start of every addScrollView call.
     */
    boolean isApMode = false;


    /**
     * These eight drawable ids are filled by setIconResource according to the region and stay 0
     * until it runs.
     */
    private int mIconOn;
    private int mIconOnHld;
    private int mIconOnSlct;
    private int mIconMix;
    private int mIconMixHld;
    private int mIconOff;
    private int mIconOffHld;
    private int mIconOffSlct;

    //ユニット数の上限
    private static final int UNIT_COUNT_LIMIT = 50;

    /**
     * Icon the all-on button shows when it is not pressed; onClick also compares it with
     * mIconOnSlct to ignore a tap when every unit is already on.
     */
    private int mCurrentOnImgId;
    private int mCurrentOffImgId;

    /**
     * Caches the inflater and activity, builds the view and wires press feedback, then starts a
     * unit search. Units left in mUnitList from an earlier view of this same fragment instance are
     * redrawn at once, before new results arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("", "##### ##### onCreateView by UnitList ##### #####");

        mInflater = inflater;

        //MainActivityを取得
        mActivity = (MainActivity) getActivity();
        // CommonFunctionにいろいろなパラメータを設定
        CommonFunction.setParam(mActivity);
        // Keeps an existing Timer when the view is recreated, so a pending deferred power change
        // can still be cancelled.
        if (mTimer == null) {
            mTimer = new Timer();
        }

        Log.e("","##### Region : " + mActivity.getDKNetManager().getRegion().toString() + " #####");

        View view = mInflater.inflate(R.layout.unit_list_main, container, false);

        // Must run before the power buttons below call setImageResource, because the icon id
        // fields are 0 until it does.
        setIconResource();

        //スクロールのビューを作成

        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Built in code rather than taken from the layout; it is the single child that
        // addScrollView puts into the ScrollView, which is why every redraw first empties both
        // through clearViews.
        mLinearLayout = new LinearLayout(view.getContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);;
        mTopText = (TextView) view.findViewById(R.id.topText);
        mUnitNum = (FrameLayout) view.findViewById(R.id.unitNum);
        mRefreshTime = (TextView) view.findViewById(R.id.refresh_time);
        mWarningIcon = (ImageView) view.findViewById(R.id.warning);
        mWarningIcon.setImageResource(R.drawable.icon_warning);
        mWarningIcon.setVisibility(View.INVISIBLE);

        mBanner =(FrameLayout) view.findViewById(R.id.banner);
        mBannerIcon = (ImageView) view.findViewById(R.id.banner_icon);
        mBannerText = (TextView) view.findViewById(R.id.banner_text);

        mPowOn = (ImageView) view.findViewById(R.id.all_on);
        mWlanButton = (FrameLayout) view.findViewById(R.id.wlan_button);
        // Only recolours the background for press feedback; returning false lets the click still
        // reach onClick.
        mWlanButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Restores the normal background as soon as the finger leaves the view, before any
                // ACTION_UP or ACTION_CANCEL arrives.
                if(!CommonFunction.isInsideOfView(event, v)){
                    mWlanButton.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mWlanButton.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mWlanButton.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mWlanButton.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
                }
                return false;
            }
        });
        mWlanButton.setOnClickListener(this);
        mWlanText = (TextView) view.findViewById(R.id.wlan_text);

        mPowOn.setImageResource(mIconOn);
        mCurrentOnImgId = mIconOn;
        mPowOn.setOnClickListener(this);
        mPowOn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!CommonFunction.isInsideOfView(event, v)){
                    mPowOn.setImageResource(mCurrentOnImgId);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Shows the held variant that matches the current state: the mixed icon gets
                    // the held-mixed image and any other state gets the held-on image.
                    if(mCurrentOnImgId == mIconMix) {
                        mPowOn.setImageResource(mIconMixHld);
                    }else {
                        mPowOn.setImageResource(mIconOnHld);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The restore is delayed 50 ms on a separate thread and posted to the main
                    // handler. It reads mCurrentOnImgId only when it runs, so a value changed by
                    // onClick in the meantime is the one shown.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(50);
                                MainActivity.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPowOn.setImageResource(mCurrentOnImgId);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    t.start();

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPowOn.setImageResource(mCurrentOnImgId);
                }

                return false;
            }
        });

        mPowOff = (ImageView) view.findViewById(R.id.all_off);
        // Starts in the all-off selected state; setPowIcon corrects both buttons once units are
        // known.
        mPowOff.setImageResource(mIconOffSlct);
        mCurrentOffImgId = mIconOffSlct;
        mPowOff.setOnClickListener(this);
        mPowOff.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!CommonFunction.isInsideOfView(event, v)){
                    mPowOff.setImageResource(mCurrentOffImgId);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Unlike the on button, the off button has only one held image and no mixed
                    // variant.
                    mPowOff.setImageResource(mIconOffHld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(50);
                                MainActivity.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPowOff.setImageResource(mCurrentOffImgId);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    t.start();

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPowOff.setImageResource(mCurrentOffImgId);
                }

                return false;
            }
        });
        setRefreshTime();

        System.out.println("検索開始");
        mUnitSearch = mActivity.getUnitSearch();
        mUnitSearch.initAutoRefreshFlag();
        mActivity.showProgressBar(true);
        // Demo mode searches with null login info, the same as being logged out.
        if(mActivity.getDKNetManager().isLogin() && !mActivity.getDKNetManager().isDemo()){
            mUnitSearch.startSearch(mActivity.getDKNetManager().getLoginInfo());
        }else{
            mUnitSearch.startSearch(null);
        }

        // mUnitList belongs to the fragment instance, so units from a destroyed view survive; they
        // are bound to the current activity before being drawn again.
        if(mUnitList.size() != 0){
            for(CreateUnitElement unit : mUnitList){
                unit.setActivity(mActivity);
            }
            addScrollView();
        }

        //リスト内に表示する要素
        mUnitNone = new UnitNone(mActivity, inflater, container);

        //ActionBar
        mActivity.setActionBarSettings(getString(R.string.units_title), 1);

        //メニューを表示するためのメソッド
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check prevents a second registration when onResume runs again before
        // onDestroyView.
        if (mBackGroundReceive == null) {
            mBackGroundReceive = BackGroundReceive.getSharedInstance(1);

            mIFilter = new IntentFilter();
            mIFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mIFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mActivity.registerReceiver(mBackGroundReceive,mIFilter);
        }

        // When logged in, a modal progress dialog is shown; otherwise only the progress bar is.
        // Either way the flag is cleared so the next resume does not search again.
        if(isBackGround()){
            if(mActivity.getDKNetManager().isLogin()){
                mActivity.showProgressDialog(true);
                mUnitSearch.startSearch(mActivity.getDKNetManager().getLoginInfo());
            }else{
                mActivity.showProgressBar(true);
                mUnitSearch.startSearch(null);
            }
            setIsBackGround(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            mActivity.unregisterReceiver(mBackGroundReceive);
            mBackGroundReceive = null;
            super.onDestroyView();
            mActivity.getDKNetManager().getDeviceManager().stopTimer();
            mActivity.showProgressBar(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 新が見つかった時に呼ばれるメソッド
     *
     * @param sensorInfo
     * @param controlInfo
     * @param basicInfo
     * @param modelInfo
     * @param node
     */
    public synchronized void createLinearLayout(HashMap<String, String> sensorInfo,
                                   HashMap<String, String> controlInfo,
                                   HashMap<String, String> basicInfo,
                                   HashMap<String, String> modelInfo,
                                   DKNode node) {

        // Records whether the node's unique key already matches a unit in the list. A matching
        // unit is refreshed only while isSet() is false. A unit whose node or key throws
        // NullPointerException is simply treated as not matching.
        boolean flg = false;

        if (mUnitList.size() > 0) {

            for (CreateUnitElement unit : mUnitList) {
                try {
                    if (unit.getNode().getUniqueKey().equals(node.getUniqueKey())) {
                        if (!unit.isSet()) {
                            unit.setUnitInfo(sensorInfo, controlInfo, basicInfo,
                                    modelInfo, node);
                        }

                        flg = true;
                    }
                } catch (NullPointerException e) {

                }

                Log.e("unit.getUnitName()===", unit.getUnitName());

            }

            // A new unit is appended only below the limit of 50. For example, with 3 units and an
            // unknown key it becomes the fourth, but with 50 the result is dropped and the list is
            // redrawn unchanged.
            if (!flg && mUnitList.size() < UNIT_COUNT_LIMIT) {
                if (mActivity == null) {
                    // Without an activity the method returns before building anything, and the
                    // redraw below is skipped too.
                    return;
                }
                CreateUnitElement unit = new CreateUnitElement(mInflater, mActivity, node);
                unit.setUnitInfo(sensorInfo, controlInfo, basicInfo,
                        modelInfo, node);
                mUnitList.add(unit);
            }

        } else {
            if (mActivity == null) {
                return;
            }
            CreateUnitElement unit = new CreateUnitElement(mInflater, mActivity, node);
            unit.setUnitInfo(sensorInfo, controlInfo, basicInfo,
                    modelInfo, node);
            mUnitList.add(unit);

        }

        // Every result triggers a full redraw: all views are removed and addScrollView lays the
        // whole list out again.
        clearViews();
        addScrollView();

    }

    /**
     * リストにないユニットを削除するメソッド
     * @param uniqueList 残すユニットのユニークキーのリスト
     */
    public void deleteUnit(ArrayList<String> uniqueList) {
        // Walks backwards so that removing index i does not shift elements that have not been
        // checked yet. A unit whose key is missing from uniqueList has its lock cleared and its
        // stored lock password erased before removal. This method does not redraw the list.
        for(int i=mUnitList.size()-1;i>=0;i--){
            if( uniqueList.indexOf(mUnitList.get(i).getNode().getUniqueKey())==-1){

                mUnitList.get(i).getNode().updateLock(false,"");

                try {
                    // If no status data exists for the node, the resulting NullPointerException is
                    // only logged and the unit is still removed.
                    DKNetStatusData dkNetStatusData= (DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mUnitList.get(i).getNode(), DataType.DKNetStatus);
                    dkNetStatusData.clearLockPassword();
                }catch (NullPointerException e){
                    Log.v("","Not found ...");
                }
                mUnitList.remove(i);
            }
        }

        // Each group first drops its own members that are not in uniqueList; then groups left with
        // no units are removed through the values iterator, which also removes their map entries.
        for( Group group : mGroupList.values() ) {
            group.deleteUnit (uniqueList);
        }

        Iterator<Group> it = mGroupList.values().iterator();
        while(it.hasNext()){
            Group group = it.next();
            if(group.getUnitList().size()==0){
                it.remove(); // If you want to delete the element
            }
        }
    }

    @Override
    public void onStart() {
        TAG = 0;
        super.onStart();
    }

    @Override
    public void onStop() {
        TAG = 1;
        super.onStop();
    }

    /**
     * 新が見つかった後、設定した情報でviewに表示するメソッド
     */
    public void addScrollView() {

        // Refreshes the header, icons and banner, then chooses one of three layouts: the unit
        // list, an auto-login search when the list is empty, or the empty placeholder. It adds
        // content to the ScrollView without removing old content, so callers clear the views
        // first, as createLinearLayout does.
        isApMode = false;

        // For example, 9 units show "(9)" at the narrow width, while 10 units show "(10)" at the
        // wide width.
        if(mUnitList.size()<10){
            mTopText.setWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_20));
        }else{
            mTopText.setWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.unit_count_width_28));
        }

        mTopText.setText("(" + mUnitList.size() + ")");

        setPowIcon();

        // Access-point mode requires exactly one unit, so with two units it stays false even if
        // both report "ap".
        if(mUnitList.size() == 1 && mUnitList.get(0).getAdpMode().equals("ap")){
            isApMode = true;
        }

        Log.e("looooo",""+isApMode);

        if(isApMode){
            Log.e("looooo",""+isApMode);

            // The toast appears only while the fragment is started, not for redraws that happen
            // after onStop.
            if(TAG == 0){
                Toast.makeText(getActivity(), R.string.common_confirm_wifi_setting, Toast.LENGTH_SHORT).show();
            }

            mWlanButton.setVisibility(View.VISIBLE);

            // The WLAN button is disabled while the single unit is locked or updating firmware,
            // and its text is greyed to match.
            mWlanButton.setEnabled(!mUnitList.get(0).isLock() && !mUnitList.get(0).isFwUpdate());

            //ボタン状態でテキスト色を切り替える
            if (mWlanButton.isEnabled()) {
                mWlanText.setTextColor(mActivity.getResources().getColor(R.color.textColor));
            } else {
                mWlanText.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
            }
            mUnitNum.setVisibility(View.GONE);
        }else{
            mWlanButton.setVisibility(View.GONE);
            mUnitNum.setVisibility(View.VISIBLE);
        }


        // The holiday banner takes priority. The demand loop runs only when no unit is on holiday,
        // and the banner is hidden only if neither loop finds a match. With an empty list neither
        // loop runs; the empty branch below hides the banner itself.
        boolean isHoliday = false;

        for(CreateUnitElement unit : mUnitList){
            if(unit.isHoliday()){
                mBanner.setVisibility(View.VISIBLE);
                mBannerIcon.setImageResource(R.drawable.icon_holiday_2);
                mBannerText.setText(R.string.banner_holiday);
                isHoliday = true;
                break;
            }else{
                mBanner.setVisibility(View.GONE);
            }
        }

        if(!isHoliday) {
            for (CreateUnitElement unit : mUnitList) {
                if (unit.isDemand()) {
                    mBanner.setVisibility(View.VISIBLE);
                    mBannerIcon.setImageResource(R.drawable.icon_demand_2);
                    mBannerText.setText(R.string.banner_saving_power);
                    break;
                } else {
                    mBanner.setVisibility(View.GONE);
                }
            }
        }

        //AutoLoginしない場合
        if (mUnitList.size() != 0) {
            // Shows the auto-login dialog once, on the first redraw with units after an auto-login
            // search was started.
            if (mIsShowAutoLoginDialog) {
                showAutoLoginDialog();
                mIsShowAutoLoginDialog = false;
            }
            if (mOpButton != null) {
                mOpButton.setEnabled(true);
                mOpButton.setImageResource(R.drawable.icon_more);
            }

            mIsUnitNone = false;
            unitGrouping();
            mScrollView.addView(mLinearLayout);
        }else if(!mActivity.getDKNetManager().isLogin() && mActivity.getDKNetManager().getLoginInfo() != null && mActivity.getDKNetManager().getLoginInfo().isAuto()){
            System.out.println("AUTO LOGIN:"+mActivity.getDKNetManager().isLogin());
            mActivity.getDKNetManager().setLogin(true);
            mActivity.loginState(mActivity.getDKNetManager().getLoginInfo().getID());
            mUnitSearch.startSearch(mActivity.getDKNetManager().getLoginInfo());
            mIsShowAutoLoginDialog = true;
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.showProgressDialog(true);
                }
            });
        }else {
            // Empty state: hides the WLAN button, banner and count, shows the placeholder and
            // greys out the menu button.
            mWlanButton.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            mIsUnitNone = true;
            mUnitNum.setVisibility(View.GONE);
            mScrollView.addView(mUnitNone.getLayout());
            if (mOpButton != null) {
                mOpButton.setEnabled(false);
                mOpButton.setImageResource(R.drawable.icon_more_gray);
            }
        }

    }

    /**
     * 全てのviewを初期化するメソッド
     */
    public void clearViews(){

        // Before onCreateView has created the views these fields are null; the
        // NullPointerException is caught and only logged. The units' own views are detached from
        // the inner layout so unitGrouping can add them again.
        try {
            mLinearLayout.removeAllViews();
            mScrollView.removeAllViews();
        } catch (NullPointerException e) {
            Log.d("", "init view ...");
        }
    }

    /**
     * 更新時間を取得して、表示する時間のstringにセットするメソッド
     */
    public void setRefreshTime() {
        // Fills mRefreshTime with the update time that CommonFunction formats.
        CommonFunction.setUpdateTime(mRefreshTime);
    }

    /**
     * ユニットのリストを返すゲッター
     * @return
     */
    public List<CreateUnitElement> getUnitList() {
        // Returns the field itself rather than a copy, so callers see and change the same list.
        return mUnitList;
    }


    /**
     * Actionbarのメニューを指定するメソッド
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Adds the reload and group menu buttons as action views. Their touch listeners only swap
        // icons for press feedback, and the click listeners do the work.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_units, menu);

        //ActionBarの各ボタンにリスナーやイメージを設定

        //更新ボタン
        final ImageButton rldButton = (ImageButton) menu.findItem(R.id.reload)
                .getActionView();
        rldButton.setImageResource(R.drawable.icon_reload);
        // A fully transparent background, so only the icon is visible.
        rldButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        rldButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!CommonFunction.isInsideOfView(event, v)){
                    rldButton.setImageResource(R.drawable.icon_reload);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rldButton.setImageResource(R.drawable.icon_reload_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rldButton.setImageResource(R.drawable.icon_reload);
                }
                return false;
            }
        });
        rldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The progress bar is shown even when a search is already running; in that case no
                // new search is started.
                mActivity.showProgressBar(true);
                if(mActivity.getDKNetManager().getDeviceManager().isSearching()){
                    System.out.println("機器検索return");
                    return;
                }
                if(mActivity.getDKNetManager().isLogin()){
                    mUnitSearch.startSearch(mActivity.getDKNetManager().getLoginInfo());
                }else{
                    mUnitSearch.startSearch(null);
                }
            }
        });

        //メニューボタン
        mOpButton = (ImageButton) menu.findItem(R.id.menu_group)
                .getActionView();

        // The menu may be created after addScrollView has already chosen the empty state, so it
        // mirrors mIsUnitNone here; later redraws update the button directly.
        if(mIsUnitNone){
            mOpButton.setEnabled(false);
            mOpButton.setImageResource(R.drawable.icon_more_gray);
        }else{
            mOpButton.setImageResource(R.drawable.icon_more);
        }

        mOpButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mOpButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(!CommonFunction.isInsideOfView(event, v)){
                    mOpButton.setImageResource(R.drawable.icon_more);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOpButton.setImageResource(R.drawable.icon_more_hld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mOpButton.setImageResource(R.drawable.icon_more);
                }
                return false;
            }
        });
        mOpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is ignored while there are no units.
                if(!mIsUnitNone){
                    //ポップアップメニューを表示する

                    PopupMenu popopMenu = new PopupMenu(getActivity(),
                            mOpButton);

                    // ログイン状態でポップアップするメニューを変更する
                    if(mActivity.getDKNetManager().isLogin()){
                        // When logged in, the remote version of the popup menu is used.
                        popopMenu.getMenuInflater().inflate(R.menu.menu_units_remote_popup, popopMenu.getMenu());
                    } else {
                        popopMenu.getMenuInflater().inflate(R.menu.menu_units_popup, popopMenu.getMenu());
                    }


                    popopMenu.show();

                    popopMenu
                            .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {

                                    //ポップアップメニューの遷移先のフラグメントを生成する
                                    Fragment nowFragment = null;

                                    // Each of the three item ids maps to a settings fragment. Any
                                    // other id leaves nowFragment null, so nothing happens, yet
                                    // the click is still reported as handled.
                                    switch (item.getItemId()) {
									// ユニットを追加　＞　ユニット名を編集
                                        case R.id.action_settings1:
                                            //EditUnitsに移動する
                                            nowFragment = new EditUnits();
                                            break;
                                        case R.id.action_settings2:
                                            nowFragment = new EditGroups();
                                            break;
                                        case R.id.action_settings3:
                                            nowFragment = new ChildLock();
                                        default:
                                            break;
                                    }

                                    //画面遷移を開始
                                    if (nowFragment != null) {
                                        mActivity.moveFragment(nowFragment);
                                    }

                                    return true;
                                }
                            });
                }
            }
        });
    }

    /**
     * Handles the WLAN button and the two all-power buttons; the button is identified by comparing
     * the view with the stored fields.
     */
    @Override
    public void onClick(View v) {

        if(v == mWlanButton) {
            WlanConnectionsFragmentForSTMicro newFragment = new WlanConnectionsFragmentForSTMicro();

            // The WLAN button is visible only in access-point mode, where the list holds exactly
            // one unit, so index 0 is that unit.
            newFragment.setNode(mUnitList.get(0).getNode());

            mActivity.moveFragment(newFragment);
        }

        if (v == mPowOn) {
            // A tap on all-on is ignored when every unit already shows on; in the mixed state
            // mCurrentOnImgId is mIconMix, so the tap goes ahead.
            if (mCurrentOnImgId != mIconOnSlct) {
                // Logged-in path: earlier failures are cleared, then every unit and group is given
                // power "1" at once. A worker thread then waits for the units to finish and
                // reports any failures.
                if (mActivity.getDKNetManager().isLogin()) {
                    mCurrentOnImgId = mIconOnSlct;
                    mPowOn.setImageResource(mCurrentOnImgId);
                    mPowOff.setImageResource(mIconOff);

                    clearFailedUnitList();

                    for (CreateUnitElement unit : mUnitList){
                        unit.setPowIcon("1");
                        unit.setPower("1");
                        unit.setPowState("1");
                    }

                    for (Group group : mGroupList.values()) {
                        group.powIconState("1");
                    }

                    setPowIcon();

                    // setFailedCheck sleeps in a polling loop, so it runs on its own thread
                    // instead of the main thread.
                    Thread t = new Thread(){
                        @Override
                        public void run() {
                            setFailedCheck();
                        }
                    };
                    t.start();

                } else {
                    // Local path: a deferred change from an earlier tap is cancelled first. Units
                    // already on, or with washing "1", are not marked waiting; the others are. For
                    // example, unit A with power "0" waits and unit B with power "1" does not.
                    mTimer.cancel();
                    mCurrentOnImgId = mIconOnSlct;
                    mPowOn.setImageResource(mCurrentOnImgId);
                    mPowOff.setImageResource(mIconOff);

                    for (CreateUnitElement unit : mUnitList) {
                        unit.setPowIcon("1");
                        unit.setPowState("1");
                        if(!unit.getCurrentSettingPow().equals("0") || unit.getCurrentSettingWashing().equals("1")) {
                            unit.setWaiting(false);
                        }else{
                            unit.setWaiting(true);
                        }
                    }


                    // After 1000 ms only units whose current setting is still "0" get
                    // setPower("1"), and then failures are checked. The timer cancels itself so
                    // its thread ends, and it is kept in mTimer so the next tap can cancel it
                    // before it fires.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            clearFailedUnitList();

                            for (CreateUnitElement unit : mUnitList){
                                if (unit.getCurrentSettingPow().equals("0")) {
                                    unit.setPower("1");
                                }
                            }

                            setFailedCheck();
                            timer.cancel();
                        }
                    };
                    mTimer = timer;
                    mTimer.schedule(task, 1000);

                    for (Group group : mGroupList.values()) {
                        group.powIconState("1");
                    }

                    setPowIcon();
                }
            }
        }

        if (v == mPowOff) {
            // Mirrors the all-on branch with power "0". The tap is ignored when every unit already
            // shows off.
            if (mCurrentOffImgId != mIconOffSlct) {
                if (mActivity.getDKNetManager().isLogin()) {
                    mCurrentOffImgId = mIconOffSlct;
                    mPowOn.setImageResource(mIconOn);
                    mPowOff.setImageResource(mCurrentOffImgId);

                    clearFailedUnitList();

                    for (CreateUnitElement unit : mUnitList){
                        unit.setPowIcon("0");
                        unit.setPower("0");
                        unit.setPowState("0");
                    }

                    for (Group group : mGroupList.values()) {
                        group.powIconState("0");
                    }

                    setPowIcon();

                    Thread t = new Thread(){
                        @Override
                        public void run() {
                            setFailedCheck();
                        }
                    };
                    t.start();
                } else {
                    mTimer.cancel();
                    mCurrentOffImgId = mIconOffSlct;
                    mPowOn.setImageResource(mIconOn);
                    mPowOff.setImageResource(mCurrentOffImgId);

                    for (CreateUnitElement unit : mUnitList) {
                        unit.setPowIcon("0");
                        unit.setPowState("0");
                        // Units already off, or with washing "1", are not marked waiting; units
                        // currently on wait and receive "0" when the timer fires.
                        if(!unit.getCurrentSettingPow().equals("1") || unit.getCurrentSettingWashing().equals("1")) {
                            unit.setWaiting(false);
                        }else{
                            unit.setWaiting(true);
                        }
                    }

                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            clearFailedUnitList();

                            for (CreateUnitElement unit : mUnitList){
                                if (unit.getCurrentSettingPow().equals("1")) {
                                    unit.setPower("0");
                                }
                            }

                            setFailedCheck();
                            timer.cancel();
                        }
                    };
                    mTimer = timer;
                    mTimer.schedule(task, 1000);

                    for (Group group : mGroupList.values()) {
                        group.powIconState("0");
                    }

                    setPowIcon();
                }
            }
        }

    }

    /**
     * ユニット一覧の情報(View要素)を全てクリアするメソッド
     * ユニットとグループのリストも初期化する
     */

    public void clearList(){
        // Empties the views, count and both lists. If mTopText is still null, the exception also
        // skips the two clear calls, and it is only logged.
        try {
            clearViews();
            mTopText.setText("(" + 0 + ")");
            mUnitList.clear();
            mGroupList.clear();
        }catch (NullPointerException e)
        {
            Log.d("","init now ...");
        }
    }

    /**
     * Groups refresh their icons first. If any unit reports a warning, the warning icon replaces
     * both power buttons and the method returns without touching the current icon ids.
     */
    public void setPowIcon() {

        for( Group group : mGroupList.values() ) {
            group.setPowIcon();
        }

        for (CreateUnitElement unit : mUnitList) {
            if (unit.isWarning()) {
                mWarningIcon.setVisibility(View.VISIBLE);
                mPowOn.setVisibility(View.INVISIBLE);
                mPowOff.setVisibility(View.INVISIBLE);
                return;
            }

        }

        mWarningIcon.setVisibility(View.INVISIBLE);

        mPowOn.setVisibility(View.VISIBLE);
        mPowOff.setVisibility(View.VISIBLE);


        // on is true only when no unit reports "0"; mix is true when at least one unit reports
        // "1". For example, "1","1" gives on, "1","0" gives mixed, and "0","0" or an empty list
        // gives off selected.
        boolean on = false;
        boolean mix = false;
        for(CreateUnitElement unit : mUnitList){
            if(unit.getPow().equals("0")){
                on = false;
                break;
            }else{
                on = true;
            }
        }
        for(CreateUnitElement unit : mUnitList){
            if(unit.getPow().equals("1")){
                mix = true;
                break;
            }else{
                mix = false;
            }
        }

        //mix on off 画像切替
        if (on) {
            mPowOn.setImageResource(mIconOnSlct);
            mPowOff.setImageResource(mIconOff);
            mCurrentOnImgId = mIconOnSlct;
            mCurrentOffImgId = mIconOff;
        } else if (mix) {
            mPowOn.setImageResource(mIconMix);
            mPowOff.setImageResource(mIconOff);
            mCurrentOnImgId = mIconMix;
            mCurrentOffImgId = mIconOff;
        } else {
            mPowOn.setImageResource(mIconOn);
            mPowOff.setImageResource(mIconOffSlct);
            mCurrentOnImgId = mIconOn;
            mCurrentOffImgId = mIconOffSlct;
        }

    }

    /**
     * Refreshes the icons only when the list is non-empty and no unit is still busy. The first
     * busy unit found stops the loop, and an empty list leaves isFinish false.
     */
    public void setPowFinish(){
        // 設定中のユニットが1台もなければアイコンを更新する
        boolean isFinish = false;
        for(CreateUnitElement unit : mUnitList){
            if(unit.isSet()){
                isFinish = false;
                break;
            }else{
                isFinish = true;
            }
        }
        if(isFinish){
            setPowIcon();
        }
    }

    /**
     * 操作に失敗したら、そのユニットをリストに追加する
     * @param unit 操作に失敗したユニット
     */
    public void addFailedUnit(CreateUnitElement unit) {
        // Adding, clearing and the dialog's iteration all lock on the list itself, so they cannot
        // interleave.
        synchronized (mFailedUnitList) {
            mFailedUnitList.add(unit);
        }
    }

    /**
     * 操作に失敗したユニットのリストを返す
     * @return 操作に失敗したユニットのリスト
     */
    public ArrayList<CreateUnitElement> getFailedUnitList() {
        // Returns the list itself, outside its lock.
        return mFailedUnitList;
    }

    /**
     * 操作に失敗したユニットのリストをクリアする
     */
    public void clearFailedUnitList() {
        synchronized (mFailedUnitList) {
            mFailedUnitList.clear();
        }
    }

    /**
     * The dialog is built on the main handler and cannot be cancelled; its OK button only
     * dismisses it.
     */
    private void showAutoLoginDialog(){

        System.out.println("AUTO LOGIN:ダイアログ表示");
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                alert.setCancelable(false);
                alert.setTitle(R.string.login_auto_title);
                alert.setMessage(R.string.login_auto_msg);
                alert.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
            }
        });
    }

    /**
     * A region string of "jp" or "eu" selects that icon set; any other value falls through to the
     * third set.
     */
    private void setIconResource(){

        //地域に応じてアイコン画像を変える
        if(mActivity.getDKNetManager().getRegion().toString().equals("jp")){
            Log.e("setIconResource","日本版レイアウト");
            mIconOn = R.drawable.icon_on_jp;
            mIconOnHld = R.drawable.icon_on_hld_jp;
            mIconOnSlct = R.drawable.icon_on_slct_jp;
            mIconMix = R.drawable.icon_mix_jp;
            mIconMixHld = R.drawable.icon_mix_hld_jp;
            mIconOff = R.drawable.icon_off_jp;
            mIconOffHld = R.drawable.icon_off_hld_jp;
            mIconOffSlct = R.drawable.icon_off_slct_jp;
        }else if(mActivity.getDKNetManager().getRegion().toString().equals("eu")){
            Log.e("setIconResource","欧州版レイアウト");
            mIconOn = R.drawable.icon_on_eu;
            mIconOnHld = R.drawable.icon_on_hld_eu;
            mIconOnSlct = R.drawable.icon_on_slct_eu;
            mIconMix = R.drawable.icon_mix_eu;
            mIconMixHld = R.drawable.icon_mix_hld_eu;
            mIconOff = R.drawable.icon_off_eu;
            mIconOffHld = R.drawable.icon_off_hld_eu;
            mIconOffSlct = R.drawable.icon_off_slct_eu;
        }else{
            Log.e("setIconResource","中国版レイアウト");
            mIconOn = R.drawable.icon_on_ch;
            mIconOnHld = R.drawable.icon_on_hld_ch;
            mIconOnSlct = R.drawable.icon_on_slct_ch;
            mIconMix = R.drawable.icon_mix_ch;
            mIconMixHld = R.drawable.icon_mix_hld_ch;
            mIconOff = R.drawable.icon_off_ch;
            mIconOffHld = R.drawable.icon_off_hld_ch;
            mIconOffSlct = R.drawable.icon_off_slct_ch;
        }
    }

    /**
     * Splits units into named groups and ungrouped units, then appends the ungrouped units, sorted
     * by name, followed by the groups to mLinearLayout. mGroupList persists between calls, so
     * existing groups are updated rather than rebuilt.
     */
    private synchronized void unitGrouping() {
        // リストを初期化してからグループ分け・ソート・addView
        mNoneGroup.clear();

        // まずはグルーピングする
        for (CreateUnitElement unit : mUnitList) {
            // A unit joins a group only if it is marked as grouped, is not locked, has no network
            // error and has a non-empty group name. For example, A and B in group "G", with B
            // locked, put only A in "G" and leave B in the ungrouped list.
            if ((unit.isGroup() && !unit.isLock() && !unit.isNetworkError()) && !unit.getGroupName().equals("")) {
                // mGroupList にユニットが属しているグループの名前があるかどうか
                if ( !mGroupList.containsKey( unit.getGroupName() ) ) {
                    // ないので新規作成
                    Group newGroup = new Group(unit.getGroupName(), mInflater, mActivity);
                    newGroup.addUnit(unit);
                    mGroupList.put(unit.getGroupName(), newGroup);
                } else {
                    // コンテナにある場合、同じユニットがあったら更新
                    if (mGroupList.get( unit.getGroupName() ).hasUnit(unit.getNode().getUniqueKey())) {
                        // A unit already in its group, matched by unique key, is updated in place
                        // instead of being added a second time.
                        mGroupList.get( unit.getGroupName() ).updateUnit ( unit );
                    } else {
                        // 追加
                        mGroupList.get( unit.getGroupName() ).addUnit ( unit );
                    }
                }
            } else {
                // The contains check keeps a unit from appearing twice in the ungrouped list.
                if (!mNoneGroup.contains(unit)) {
                    mNoneGroup.add(unit);
                }
            }

        }
        // ユニットの名前でソート
        Collections.sort(mNoneGroup, new Comparator<CreateUnitElement>(){

            @Override
            public int compare(CreateUnitElement lhs,
                               CreateUnitElement rhs) {
                // String.compareTo orders by UTF-16 code unit, so uppercase names sort before
                // lowercase ones.
                return lhs.getUnitName().compareTo(rhs.getUnitName());
            }
        });

        for (CreateUnitElement unit : mNoneGroup) {
            // A view that still has a parent cannot be added again, so each unit view is detached
            // before it is appended.
            unit.removeFromParent();
            mLinearLayout.addView(unit.getListLayout());
        }
        // changeGroupCheck runs before pruning, so groups it leaves without units are removed
        // below.
        for( Group group : mGroupList.values() ) {
            // アイコンをつけたりClearする
            group.changeGroupCheck();
        }

        Iterator<Group> it2 = mGroupList.values().iterator();
        while(it2.hasNext()){
            Group group = it2.next();
            if(group.getUnitList().size()==0){
                it2.remove(); // If you want to delete the element
            }
        }

        // Groups follow all ungrouped units in TreeMap key order, that is, sorted by group name;
        // each group layout is detached and refilled before it is appended.
        for( Group group : mGroupList.values() ) {
            // parentを毎回変更してあげる必要がある（自インスタンスへ再度復帰）
            group.removeFromParent();
            group.addUnitView();
            mLinearLayout.addView(group.getGroupLayout());
        }
    }

    /**
     * Polls every 100 ms while any unit reports isSet(), and stops at once if the list is empty.
     * The sleep comes before the loop test, so a non-empty list always waits at least 100 ms. It
     * then posts a dialog on the main handler listing each failed unit's name on its own line.
     */
    private void setFailedCheck(){
        boolean rtn;
        do {
            rtn = true;
            for (CreateUnitElement unit : mUnitList) {
                if (unit.isSet()) {
                    rtn = true;
                    break;
                } else {
                    rtn = false;
                }
            }
            if(mUnitList.size() <= 0){
                break;
            }
            try {
                Thread.sleep(100);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }while (rtn);

        // The size is read outside the lock, while the names are collected under it when the
        // dialog runnable runs.
        if(mFailedUnitList.size() > 0){
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringBuilder unitName = new StringBuilder();
                    synchronized (mFailedUnitList) {
                        for (CreateUnitElement unit : mFailedUnitList) {
                            unitName.append(unit.getUnitName()).append("\n");
                        }
                    }
                    String tmp = unitName.toString();
                    CommonDialog.getSharedInstance().showSetFailedUnitDialog(0, tmp);
                }
            });
        }
    }

    /**
     * Read by onResume, which restarts the unit search when the flag is true.
     */
    public void setIsBackGround(boolean isBackGround) {
        mIsBackGround = isBackGround;
    }

    public boolean isBackGround(){
        return mIsBackGround;
    }

}
