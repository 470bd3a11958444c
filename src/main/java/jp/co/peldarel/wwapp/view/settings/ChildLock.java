/*
 * Lists the child lock state of every node and lets the user open a unit's child lock settings.
 * onCreateView groups nodes by the group name of each node's first device and builds one row per
 * node through createChildLayout. It then stacks the ungrouped rows on top, followed by one titled
 * section per group, with each block sorted by unit name. createChildLayout fills the shared maps
 * mList, mNonGroups and mNameList, which onCreateView reads right after each call, so it is only
 * meaningful inside that loop. Tapping a reachable row takes the mLockObj guard through createObj,
 * then either opens password entry or checks a stored password with authHasPassword, and
 * onCloseDialog releases the guard.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

/**
 * ユニットリスト - ユニット設定 - 子ロック
 */
public class ChildLock extends Fragment implements CommonDialog.OnCloseDialogListener {
    
    /** タグ */
    private final String TAG = this.getClass().getName();
    
    /** ユニットアイコンリスト */
    private UnitIconList mIconList = new UnitIconList();
    
    /** スクロールエリア */
    private ScrollView mScrollView;
    
    /** レイアウト */
    private LinearLayout mLinearLayout;
    
    /** グループリスト */
    private TreeMap<String, ArrayList<DKNode>> mGroupList;
    
    /** グループリスト */
    private HashMap<String, LinearLayout> mList;
    
    /** 未所属リスト */
    private HashMap<String, LinearLayout> mNonGroups;
    
    /** 並び替え用ユニット名リスト */
    private HashMap<String, String> mNameList;
    
    /** アクティビティ */
    private MainActivity mActivity;
    
    /** 排他制御オブジェクト */
    private Object mLockObj;
    
    /**
     * Rebuilds the whole list from the device manager's current nodes each time the view is
     * created, so rows reflect the state at that moment only.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View layout = inflater.inflate(R.layout.child_lock, container, false);
        
        mActivity = (MainActivity) getActivity();
        
        // Clearing the guard here means a freshly created view accepts a tap even if an earlier
        // visit left mLockObj set after navigating away.
        mLockObj = null;
        
        mScrollView = (ScrollView) layout.findViewById(R.id.lock_list);
        
        mLinearLayout = new LinearLayout(layout.getContext());
        
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        
        mGroupList = new TreeMap<String, ArrayList<DKNode>>();
        
        // Only the first device of a node decides its group, and the TreeMap keeps group names in
        // ascending string order, so a group "A" gets its section before a group "B".
        for (DKNode node : mActivity.getDKNetManager().getDeviceManager().getNodes()) {
            String group = ((DKBaseDevice) node.getDevice().get(0)).getDeviceInfo().getGroup();
            
            if (mGroupList.containsKey(group)) {
                mGroupList.get(group).add(node);
            } else {
                ArrayList<DKNode> groupNode = new ArrayList<DKNode>();
                groupNode.add(node);
                mGroupList.put(group, groupNode);
            }
        }
        
        LinearLayout layoutInLayout;
        mNonGroups = new HashMap<String, LinearLayout>();
        mNameList = new HashMap<String, String>();
        
        // This container is added to the list first but filled only after all groups are
        // processed, which is why ungrouped units always appear above every group section.
        layoutInLayout = new LinearLayout(mActivity);
        layoutInLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(layoutInLayout);
        
        for (Map.Entry<String, ArrayList<DKNode>> gList : mGroupList.entrySet()) {
            
            // A new map is needed per group because createChildLayout puts grouped rows into
            // whichever map mList currently holds.
            mList = new HashMap<String, LinearLayout>();
            
            for (int i = 0; i < gList.getValue().size(); i++) {
                // A NullPointerException while building one node's row is printed and the loop
                // moves on to the next node, so a single broken node does not stop the rest of the
                // list.
                try {
                    createChildLayout(inflater, gList.getValue().get(i), gList.getValue().get(i).getInfo()
                            .isGroupEnabled());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            
            // A group whose rows all went to mNonGroups, or all failed, gets no section and no
            // header.
            if (mList.size() > 0) {
                LinearLayout groupListLayout = new LinearLayout(mActivity);
                groupListLayout.setOrientation(LinearLayout.VERTICAL);
                
                LinearLayout groupInfoLayout = (LinearLayout) inflater.inflate(R.layout.edit_group_info,
                        null);
                
                TextView tv = (TextView) groupInfoLayout.findViewById(R.id.group_name);
                tv.setText(gList.getKey());
                
                groupListLayout.addView(groupInfoLayout);
                
                // HashMap order is arbitrary, so the rows are sorted by the unit name stored in
                // mNameList under the same unique key; for example "Bedroom" comes before
                // "Kitchen".
                ArrayList<Map.Entry<String, LinearLayout>> sortList = new ArrayList<Map.Entry<String, LinearLayout>>(
                        mList.entrySet());
                Collections.sort(sortList, new Comparator<Map.Entry<String, LinearLayout>>() {
                    @Override
                    public int compare(Map.Entry<String, LinearLayout> o1, Map.Entry<String, LinearLayout> o2) {
                        String name1 = mNameList.get(o1.getKey());
                        String name2 = mNameList.get(o2.getKey());
                        return name1.compareTo(name2);
                    }
                });
                
                for (Map.Entry<String, LinearLayout> list : sortList) {
                    groupListLayout.addView(list.getValue());
                }
                mLinearLayout.addView(groupListLayout);
            }
        }
        
        // Ungrouped rows can come from any group, so they are sorted by name once, after every
        // group has been processed.
        ArrayList<Map.Entry<String, LinearLayout>> sortList = new ArrayList<Map.Entry<String, LinearLayout>>(
                mNonGroups.entrySet());
        Collections.sort(sortList, new Comparator<Map.Entry<String, LinearLayout>>() {
            @Override
            public int compare(Map.Entry<String, LinearLayout> o1, Map.Entry<String, LinearLayout> o2) {
                String name1 = mNameList.get(o1.getKey());
                String name2 = mNameList.get(o2.getKey());
                return name1.compareTo(name2);
            }
        });
        
        for (Map.Entry<String, LinearLayout> nonList : sortList) {
            layoutInLayout.addView(nonList.getValue());
        }
        
        mScrollView.addView(mLinearLayout);
        
        mActivity.setActionBarSettings(getString(R.string.child_lock_title), 2);
        
        return layout;
    }
    
    /**
     * 子ロックレイアウトを生成する
     * 
     * @param inflater インフレータ
     * @param node ノード
     * @param isGroup グループ有効
     */
    private void createChildLayout(LayoutInflater inflater, final DKNode node, boolean isGroup) {
        // Builds one row and files it in mList, mNonGroups and mNameList under the node's unique
        // key; the caller passes the node's group-enabled flag as isGroup.
        final LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.child_lock_layout, null);
        LinearLayout touchArea = (LinearLayout) childLayout.findViewById(R.id.touch_area);
        ImageView unitIcon = (ImageView) childLayout.findViewById(R.id.unitIcon);
        TextView adapterName = (TextView) childLayout.findViewById(R.id.adapterName);
        ImageView currentLock = (ImageView) childLayout.findViewById(R.id.current_lock);
        
        /* 基本状態情報を取得する */
        HashMap<String, String> basicInfoMap = mActivity.getDKNetManager().getDataManager()
                .get(node, DataType.DKBasicInfo).toMap();
        
        // The icon index stays 0 when the basic info "icon" value is not a number.
        int icon = 0;
        try {
            icon = Integer.parseInt(basicInfoMap.get("icon"));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
        }
        
        String unitName = CommonFunction.getUnitName(node);
        adapterName.setText(unitName);
        
        String lpwStr = "";
        boolean flg = false;
        Map<String, String> loginInfo = node.getAuthInfo();
        if (loginInfo != null) {
            if (loginInfo.containsKey("lpw")) {
                lpwStr = loginInfo.get("lpw");
            }
        }
        // A unit counts as locked when the device reports lpw_flag "1" or a non-empty "lpw" is
        // stored in the node's auth info; for example, flag "0" with a stored "1234" still gives
        // isLock true.
        if (basicInfoMap.get("lpw_flag").equals("1") || !lpwStr.equals("")) {
            flg = true;
        }
        final boolean isLock = flg;
        
        if (isLock) {
            currentLock.setImageResource(R.drawable.icon_lock);
        } else {
            currentLock.setImageResource(R.drawable.icon_auth);
        }
        
        // Units in network error get a gray icon and gray name, hide the lock icon and get no
        // touch or click listener, so they cannot be tapped.
        if (UnitStatus.getState(mActivity, node) == UnitStatus.NETWORK_ERROR) {
            unitIcon.setImageResource(mIconList.getUnitGrayIcon(icon, node));
            adapterName.setTextColor(getResources().getColor(R.color.grayOut));
            currentLock.setVisibility(View.INVISIBLE);
        } else {
            unitIcon.setImageResource(mIconList.getUnitIcon(icon, node));
            // Highlights the row on press and restores the background when the finger leaves the
            // view bounds, lifts, or the gesture is cancelled.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        childLayout.setBackgroundColor(getResources().getColor(
                                R.color.unit_tap_backgroundColor));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0
                                || event.getY() > v.getHeight()) {
                            childLayout.setBackgroundColor(getResources().getColor(R.color.background));
                            
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        childLayout.setBackgroundColor(getResources().getColor(R.color.background));
                    }
                    
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still receives the tap.
                    return false;
                }
            });
            
            // Only the tap that creates the guard object proceeds; later taps are ignored until
            // onCloseDialog or a new onCreateView clears mLockObj.
            touchArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 排他制御
                    if (createObj()) {
                        // Auth info is read again at tap time: a non-empty stored "lpw" is first
                        // verified with the unit, while no auth info, no key or an empty value
                        // goes straight to password input with this row's lock state.
                        Map<String, String> loginInfo = node.getAuthInfo();
                        if (loginInfo != null) {
                            if (loginInfo.containsKey("lpw")) {
                                if (!loginInfo.get("lpw").equals("")) {
                                    // パスワード有りの場合
                                    authHasPassword(node, isLock);
                                    return;
                                }
                            }
                        }
                        // パスワード無しの場合
                        InputPwFragmentWithCheck fragment = new InputPwFragmentWithCheck();
                        fragment.setNode(node);
                        fragment.setLockState(isLock);
                        mActivity.moveFragment(fragment);
                    }
                }
            });
        }
        
        String key = node.getUniqueKey();
        
        mNameList.put(key, unitName);
        
        // A row goes to its group section only when the group is enabled and the unit is unlocked
        // or has a stored password; for example, lpw_flag "1" with no stored "lpw" always lands in
        // mNonGroups even for a group-enabled node.
        if (!isLock || !lpwStr.equals("")) {
            if (isGroup) {
                mList.put(key, childLayout);
            } else {
                mNonGroups.put(key, childLayout);
            }
        } else {
            mNonGroups.put(key, childLayout);
        }
    }
    
    /** 認証処理 */
    private void authHasPassword(final DKNode node, final boolean isLock) {
        
        // Sends a GET of DKWifiSetting for the node and lets the reply choose the next screen; the
        // result arrives later in onGetFinished, after this method has returned.
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKWifiSetting);
        param.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult response) {
                System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                System.out.println("onGetFinished result:" + response.getType());
                
                // OK opens ChangeChildLock, while LPW_NG means the stored password was rejected,
                // so the user is asked for it again with the row's lock state.
                if (response.getType() == ResultType.OK) {
                    // 認証成功
                    ChangeChildLock fragment = new ChangeChildLock();
                    fragment.setNode(node);
                    mActivity.moveFragment(fragment);
                    
                } else if (response.getType() == ResultType.LPW_NG) {
                    // パスワードエラー
                    InputPwFragmentWithCheck fragment = new InputPwFragmentWithCheck();
                    fragment.setNode(node);
                    fragment.setLockState(isLock);
                    mActivity.moveFragment(fragment);
                    
                } else {
                    // Any other result shows a connection error dialog through
                    // MainActivity.mHandler; remote nodes get the server-route message and others
                    // the adapter-route message.
                    MainActivity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialog dialog = CommonDialog.getSharedInstance();
                            // Registering this fragment as the close listener is what lets
                            // onCloseDialog clear the guard once the error dialog is dismissed.
                            dialog.setOnCloseDialogListener(ChildLock.this);
                            if (node.isRemote()) {
                                // 接続エラー[サーバ経由]
                                dialog.showComErrorWithServerDialog(0);
                            } else {
                                // 接続エラー[アダプタ経由]
                                dialog.showComErrorWithAdapterDialog(0);
                            }
                        }
                    });
                }
            }
            
            // Only a GET is ever issued here, so a set callback is merely logged.
            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                // MEMO GETしか実行しないのでSETは処理しない
                System.out.println("ERROR - onSetFinished");
            }
        });
        
        mActivity.getDKNetManager().getRequestManager().get(node, param);
    }
    
    /** 排他制御 */
    private synchronized boolean createObj() {
        // Being synchronized stops two near-simultaneous taps from both seeing null; only the
        // caller that creates the object gets true.
        if (mLockObj == null) {
            mLockObj = new Object();
            return true;
        }
        return false;
    }
    
    @Override
    public void onCloseDialog() {
        // Releasing the guard when the error dialog closes lets the next tap start a new attempt.
        mLockObj = null;
    }
}
