/*
 * Builds and configures one row view for a DKNode in the consumption unit list, choosing its icon,
 * name colour, status badge and tap behaviour from the unit's state. The constructor inflates the
 * row through createAdapter, which reads basic info and the status of the node's first device.
 * Error, locked and firmware-update states get a badge and a click that opens a dialog or a
 * fragment, and every other state goes through setActionInDefault. That method enables the graph
 * screen only when the device reports instantaneous power use, and it shows a lock mark when a
 * local password is set. setAuthView reruns the default setup later, so it relies on the view
 * fields the constructor filled.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.settings.InputPwFragment;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

/**
 * The flags read by isHasConsumption and isExtra only mean something once the constructor has
 * returned, because createAdapter sets them.
 */
public class CreateUnitLayout {

    private UnitIconList mUnitIconList;
    private MainActivity mActivity;
    private DKNode mNode;
    private ImageView mAdapterIcon;
    private ImageView mStatusIcon;
    private ImageView mAuthIcon;
    private TextView mAdapterName;
    private LinearLayout mAdapterLayout;
    /**
     * Map form of the first device's basic info; its "icon" entry is parsed as an int to pick both
     * the normal and the gray unit icon.
     */
    private HashMap<String, String> mBasic;
    /**
     * Set true only by setActionInDefault when the device reports instantaneous power use; nothing
     * in this class resets it to false.
     */
    private boolean mIsFunc = false;
    private LinearLayout mLayout;
    /**
     * True when the unit is in an error, locked or firmware-update state, meaning any state
     * handled outside the default branch.
     */
    private boolean mIsExtra = false;

    /**
     * コンストラクタ
     * @param activity
     * @param inflater
     * @param node
     */
    CreateUnitLayout(MainActivity activity, LayoutInflater inflater, DKNode node) {
        mActivity = activity;
        mUnitIconList = new UnitIconList();
        mNode = node;
        // createAdapter also fills mAdapterLayout and the icon and text fields as side effects,
        // and it returns that same mAdapterLayout object.
        mLayout = createAdapter(inflater, node);
    }

    /**
     * ノード取得
     * @return Node
     */
    public DKNode getNode() {
        return mNode;
    }

    /**
     * ユニットのレイアウト取得
     * @return LinearLayout
     */
    public LinearLayout getLayout() {
        return mLayout;
    }

    /**
     * 積算電力機能有無取得
     * @return boolean
     */
    boolean isHasConsumption() {
        return mIsFunc;
    }

    /**
     * ユニット対応可否取得
     * @return boolean
     */
    boolean isExtra() {
        return mIsExtra;
    }

    /**
     * パスワード有無表示アイコンセットメソッド
     */
    public void setAuthView() {
        // Hides the badge and then runs the default setup. When power use is supported, this
        // replaces the locked-state click listener with the graph listener; otherwise the touch
        // listener returning true keeps the old listener from firing. mIsExtra keeps its earlier
        // value, and exceptions here are not caught as they are in createAdapter.
        mStatusIcon.setVisibility(View.GONE);
        setActionInDefault();
    }

    /**
     * ユニット毎のレイアウトを作るメソッド
     * @param inflater : LayoutInflater
     * @param node : DKNode
     * @return LinearLayout
     */
    private LinearLayout createAdapter(LayoutInflater inflater, final DKNode node) {

        mAdapterLayout = (LinearLayout) inflater.inflate(R.layout.consumption_unit_layout, null);

        // A NullPointerException, IllegalStateException or NumberFormatException at any step is
        // only logged. The layout is still returned with whatever was set before the failure, and
        // later fields such as mStatusIcon may stay null.
        try {
            // Reset before the switch so that only the non-default states set it true.
            mIsExtra = false;
            // Only the device at index 0 of the node is used. A null data result fails at toMap as
            // a NullPointerException and is logged by the catch below.
            mBasic = mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0), DataType.DKBasicInfo).toMap();
            mAdapterIcon = (ImageView) mAdapterLayout.findViewById(R.id.unitIcon);
            // parseInt throws NumberFormatException for a null or non-numeric "icon" entry, and
            // the catch below handles it.
            mAdapterIcon.setImageResource(mUnitIconList.getUnitIcon(Integer.parseInt(mBasic.get("icon")), mNode));
            mAdapterName = (TextView) mAdapterLayout.findViewById(R.id.name);
            mAdapterName.setText(CommonFunction.getUnitName(node));
            mStatusIcon = (ImageView) mAdapterLayout.findViewById(R.id.state_right);
            mAuthIcon = (ImageView) mAdapterLayout.findViewById(R.id.authorized);

            switch (UnitStatus.getState(mActivity, node)) {
                case NETWORK_ERROR:// ネットワークエラー
                case UNIT_ERROR:// ユニットエラー
                case COM_ERROR:// 通信エラー
                {
                    mIsExtra = true;
                    // getState is called again here so the click listener can hold the exact error
                    // state as a final local.
                    final UnitStatus status = UnitStatus.getState(mActivity, node);
                    // Passing false lets the view go on to treat the tap as a click after the
                    // highlight, so the dialog listener below fires.
                    setOnTouchListener(mAdapterLayout, false);
                    mAdapterIcon.setImageResource(mUnitIconList.getUnitGrayIcon(Integer.parseInt(mBasic.get("icon")), mNode));
                    mAdapterName.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                    mStatusIcon.setImageResource(R.drawable.icon_error);
                    mStatusIcon.setVisibility(View.VISIBLE);
                    mAdapterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each error state opens its own dialog; a network error is split by
                            // whether the node is reached remotely.
                            if (status == UnitStatus.NETWORK_ERROR) {
                                if (node.isRemote()) {
                                    CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                                } else {
                                    CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                                }
                            }
                            if (status == UnitStatus.UNIT_ERROR) {
                                CommonDialog.getSharedInstance().showUnitErrorDialog(0);
                            }
                            if (status == UnitStatus.COM_ERROR) {
                                CommonDialog.getSharedInstance().showUnitComErrorDialog(0);
                            }
                        }
                    });
                    break;
                }
                case UNIT_LOCKED:// ロック中
                    mIsExtra = true;
                    mStatusIcon.setImageResource(R.drawable.icon_lock);
                    mStatusIcon.setVisibility(View.VISIBLE);
                    setOnTouchListener(mAdapterLayout, false);
                    mAdapterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The password screen receives both the node and this row object, the
                            // object that setAuthView belongs to.
                            InputPwFragment settingInputPw = new InputPwFragment();
                            settingInputPw.setNode(node);
                            settingInputPw.setUnit(CreateUnitLayout.this);
                            mActivity.moveFragment(settingInputPw);
                        }
                    });
                    break;
                case FW_UPDATE:
                    mIsExtra = true;
                    mStatusIcon.setImageResource(R.drawable.icon_info);
                    mStatusIcon.setVisibility(View.VISIBLE);
                    setOnTouchListener(mAdapterLayout, false);
                    mAdapterLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a unit in the firmware-update state opens the firmware
                            // update fragment for this node.
                            StartFirmwareUpdate startFirmwareUpdate = new StartFirmwareUpdate();
                            startFirmwareUpdate.setNode(node);
                            mActivity.moveFragment(startFirmwareUpdate);
                        }
                    });
                    break;
                default:
                    //積算電力機能があるか確認
                    setActionInDefault();
                    break;
            }
        } catch (NullPointerException e) {
            Log.e("", e.toString());
        } catch (IllegalStateException e) {
            Log.e("", e.toString());
        } catch (NumberFormatException e) {
            Log.e("", e.toString());
        }

        // Returned even after a caught failure, carrying whatever was set before it and the
        // inflated layout's own defaults otherwise.
        return mAdapterLayout;
    }

    /**
     * タッチリスナーセット
     *
     * @param layout
     * @param ret
     */
    private void setOnTouchListener(final LinearLayout layout, final boolean ret) {
        // Gives press feedback: the background takes the tap colour on ACTION_DOWN and turns
        // transparent on slide-out, lift or cancel. Returning true consumes every event, so the
        // view's own click detection never runs; false lets an OnClickListener still fire.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Coordinates are relative to the view, so x = -3 or x = width + 1 means the
                    // finger has left it and the highlight is cleared.
                    if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    layout.setBackgroundColor(Color.TRANSPARENT);

                }
                return ret;
            }
        });
    }

    /**
     * 通常状態のユニットの表示・動作設定
     */
    private void setActionInDefault() {
        //ユニット毎の積算電力機能を取得
        DKNetRaParam raData = (DKNetRaParam)
                mActivity.getDKNetManager().getParamManager().getRa((IDevice) mNode.getDevice().get(0));

        // Only the instantaneous power-use flag of the device's parameters decides the row's
        // behaviour; no other field of raData is read.
        if (raData.hasInstantaneousPowerUse()) {//積算電力機能ありの場合、グラフのレイアウトへ遷移
            setOnTouchListener(mAdapterLayout, false);
            // On tap, the device manager's cancel is issued before ShowGraphFragment is built and
            // shown for mNode.
            mAdapterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*
                     * タブ移動する前に、モニタリングしていた
                     * ユニットの監視タイマーを一時停止させる
                     */
                    mActivity.getDKNetManager().getDeviceManager().cancel();
                    //移動
                    ShowGraphFragment showGraph = new ShowGraphFragment();
                    showGraph.setNode(mNode);
                    mActivity.moveFragment(showGraph);
                }
            });
            mIsFunc = true;
        } else {//積算電力機能ない場合、グレー表示にする
            // Without power-use data the row is grayed and passes true, so taps only highlight and
            // never reach a click listener.
            setOnTouchListener(mAdapterLayout, true);
            mAdapterIcon.setImageResource(mUnitIconList.getUnitGrayIcon(Integer.parseInt(mBasic.get("icon")), mNode));
            mAdapterName.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
        }
        // The lock mark appears only when "lpw" exists with a non-null, non-empty string value.
        // This code never hides the mark, so a later call cannot clear an icon shown earlier.
        if (mNode.getAuthInfo().containsKey("lpw")) {
            if (mNode.getAuthInfo().get("lpw") != null && !((String) mNode.getAuthInfo().get("lpw")).equals("")) {
                mAuthIcon.setImageResource(R.drawable.icon_lock_2);
                mAuthIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
