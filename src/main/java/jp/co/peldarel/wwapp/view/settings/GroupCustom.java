/*
 * Lets the user name a group and tick the units that belong to it, then sends one group-setting
 * request for each unit whose membership changes. The setters supply the add/edit flag, the
 * current name and the existing names before the view is created. onCreateView adds a checkbox for
 * each node that is neither locked nor in network error, ticked when editing a group the unit
 * already belongs to. save checks the name, splits the changed units into joins and leaves, and
 * counts them in mWaiting. Each response is posted through MainActivity.mHandler; the last one
 * closes the progress dialog, reports any failure and pops the back stack.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

/**
 * グループの追加・編集（グループ名と所属ユニットの選択）
 */
public class GroupCustom extends Fragment {

    /** MainActivity */
    private MainActivity mActivity;

    /** true:グループ追加 false:グループ編集 */
    private boolean mAddGroupFlag = false;

    /** 編集するグループ名（追加時は""） */
    private String mGroupName = "";

    /** 既存のグループ名リスト（重複チェック用） */
    private ArrayList<String> mGroupNameList = new ArrayList<String>();

    /** グループ名入力 */
    private EditText mNameEdit;

    /** ユニットごとのチェックボックス */
    private HashMap<DKNode, CheckBox> mChecks = new HashMap<DKNode, CheckBox>();

    /** 応答待ちの設定数 */
    private int mWaiting = 0;

    /** 設定に失敗したか */
    private boolean mFailed = false;

    public void setAddGroupFlag(boolean addGroupFlag) {
        mAddGroupFlag = addGroupFlag;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public void setGroupNameList(ArrayList<String> groupNameList) {
        mGroupNameList = groupNameList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_custom, container, false);
        mActivity = (MainActivity) getActivity();
        mNameEdit = (EditText) view.findViewById(R.id.group_name_edit);
        mNameEdit.setText(mGroupName);
        LinearLayout unitList = (LinearLayout) view.findViewById(R.id.unit_list);
        // A recreated view starts a fresh node-to-checkbox map, so save only sees checkboxes on
        // screen.
        mChecks.clear();
        for (DKNode node : mActivity.getDKNetManager().getDeviceManager().getNodes()) {
            // ロック中・通信エラーのユニットは設定できないため表示しない
            UnitStatus state = UnitStatus.getState(mActivity, node);
            if (state == UnitStatus.NETWORK_ERROR || state == UnitStatus.UNIT_LOCKED) {
                continue;
            }
            CheckBox check = new CheckBox(mActivity);
            check.setText(CommonFunction.getUnitName(node));
            // In add mode every box starts unticked.
            check.setChecked(!mAddGroupFlag && isMember(node, mGroupName));
            unitList.addView(check);
            mChecks.put(node, check);
        }
        ((Button) view.findViewById(R.id.save_button)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }

        });
        mActivity.setActionBarSettings(getString(R.string.editgroups_title), 2);
        return view;
    }

    /**
     * ノードがグループに所属しているか
     */
    private boolean isMember(DKNode node, String group) {
        // Membership needs grouping enabled and the group name of the node's first device to
        // match.
        return node.getInfo().isGroupEnabled()
                && group.equals(((DKBaseDevice) node.getDevice().get(0)).getDeviceInfo().getGroup());
    }

    /**
     * 入力をチェックし、変更のあったユニットにグループを設定
     */
    private void save() {
        // The name is trimmed, so input of only spaces counts as empty.
        String name = mNameEdit.getText().toString().trim();
        if (name.length() == 0) {
            showMessage(R.string.group_custom_name_empty);
            return;
        }
        // The duplicate check is skipped when editing without a rename. Renaming "A" to "B" while
        // "B" exists is refused.
        if ((mAddGroupFlag || !name.equals(mGroupName)) && mGroupNameList.contains(name)) {
            showMessage(R.string.group_custom_name_exists);
            return;
        }
        ArrayList<DKNode> joins = new ArrayList<DKNode>();
        ArrayList<DKNode> leaves = new ArrayList<DKNode>();
        for (DKNode node : mChecks.keySet()) {
            if (mChecks.get(node).isChecked()) {
                // Ticked units already in the group under this name are not resent; in a rename,
                // each ticked unit counts as joining the new name.
                if (!isMember(node, name)) {
                    joins.add(node);
                }
            } else if (!mAddGroupFlag && isMember(node, mGroupName)) {
                leaves.add(node);
            }
        }
        // Set before any request is sent so the counter covers every response; mFailed collects
        // failures across all of them.
        mWaiting = joins.size() + leaves.size();
        mFailed = false;
        // With no changes, no request is sent and the screen simply closes.
        if (mWaiting == 0) {
            getFragmentManager().popBackStack();
            return;
        }
        mActivity.showProgressDialog(true);
        for (DKNode node : joins) {
            setGroupRequest(node, name, true);
        }
        for (DKNode node : leaves) {
            // Leaving sends an empty name with en_grp "0".
            setGroupRequest(node, "", false);
        }
    }

    /**
     * グループ設定リクエスト
     *
     * @param node 対象ノード
     * @param name グループ名
     * @param enable グループ有効
     */
    private void setGroupRequest(final DKNode node, final String name, final boolean enable) {
        DKRequestParam requestParam = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> group = new HashMap<String, String>();
        group.put("grp_name", name);
        group.put("en_grp", enable ? "1" : "0");
        requestParam.setKey("grp_name");
        requestParam.setKey("en_grp");
        data.fromMap(group);
        requestParam.setData(data);
        requestParam.setType(RequestType.DKGroupSetting);
        requestParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, final IResponseResult result) {
                MainActivity.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (result.getType() == ResultType.OK) {
                            // Updating the local node keeps later isMember checks in line with
                            // what the unit accepted.
                            node.updateGroup(enable, name);
                        } else {
                            mFailed = true;
                        }
                        // Only the last response finishes; with three requests, the third
                        // decrement reaches 0.
                        if (--mWaiting == 0) {
                            mActivity.showProgressDialog(false);
                            if (mFailed) {
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                            }
                            // The fragment may have been removed while waiting, and then the back
                            // stack is left alone.
                            if (isAdded()) {
                                getFragmentManager().popBackStack();
                            }
                        }
                    }
                });
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
            }

        });
        // The response arrives through onSetFinished; onGetFinished stays empty for this set
        // request.
        mActivity.getDKNetManager().getRequestManager().set(node, requestParam);
    }

    /**
     * メッセージダイアログ表示
     */
    private void showMessage(int messageId) {
        new AlertDialog.Builder(mActivity)
                .setMessage(messageId)
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }
}
