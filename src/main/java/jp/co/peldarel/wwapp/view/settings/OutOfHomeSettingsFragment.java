/*
 * Shows whether out-of-home access is set up for a DKNode and switches it on or off. onCreateView
 * takes the current id from the node's auth info, and onResume sets the switch and rows from it
 * before attaching the listener. Switching on either reuses an existing account from the device
 * manager after the user confirms, or opens OutOfHomeLoginIdInputFragment; switching off sends
 * DKNetOutOfHomeOff with the node's stored id, apw and port. A successful set is followed by a
 * DKBasicInfo get that updates node and rows; a failed one puts the switch back through
 * revertSwitch, guarded by mIsBack.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

/**
 * setNode has to be called before the view is created, since onCreateView and requestOutOfHomeOff
 * read mNode.
 */
public class OutOfHomeSettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = this.getClass().getName();

    private MainActivity mActivity;
    
    private SwitchCompat mSwitch;
    /**
     * mOffMsg is shown when out-of-home is off, mLoginId and mChangePw when it is on; the three
     * are always toggled together.
     */
    private LinearLayout mOffMsg;
    private LinearLayout mLoginId;
    private LinearLayout mChangePw;
    
    private TextView mId;
    /**
     * Current login id, where empty means off; set from the node or an existing account, and
     * cleared when turning off or reverting to off.
     */
    private String mIdStr;
    /**
     * apw of the existing account, sent by requestOutOfHomeOn.
     */
    private String mPwStr;
    
    /**
     * True only while revertSwitch calls setChecked, so onCheckedChanged ignores that change
     * instead of sending another request.
     */
    private boolean mIsBack = false;
    
    private DKNode mNode;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.v(TAG, "onCreateView --- OutOfHomeSettingsFragment");
        //レイアウトを設定
        View view = inflater.inflate(R.layout.out_of_home_settings, container , false);
        mActivity = (MainActivity)getActivity();
        
        mSwitch = (SwitchCompat) view.findViewById(R.id.out_of_home_switch);
        mOffMsg = (LinearLayout) view.findViewById(R.id.off_msg);
        mLoginId = (LinearLayout) view.findViewById(R.id.login_id);
        mChangePw = (LinearLayout) view.findViewById(R.id.change_pw);

        mChangePw.setOnClickListener(this);
        
        mId = (TextView) view.findViewById(R.id.login_id_text);

        
        // A null node or auth info map leaves the id empty, so the screen starts in the off state.
        try {
            mIdStr = (String) mNode.getAuthInfo().get("id");
        }catch(NullPointerException e) {
            mIdStr = "";
        }
        
        mActivity.setActionBarSettings(getString(R.string.out_of_home_title) , 2);
        
        return view;
          
    }
    
    @Override
    public void onResume() {
        super.onResume();

        if (mIdStr.equals("")) {
            mSwitch.setChecked(false);
            mOffMsg.setVisibility(View.VISIBLE);
            mLoginId.setVisibility(View.GONE);
            mChangePw.setVisibility(View.GONE);
        } else {
            mSwitch.setChecked(true);
            mOffMsg.setVisibility(View.GONE);
            mLoginId.setVisibility(View.VISIBLE);
            mChangePw.setVisibility(View.VISIBLE);
            mId.setText(mIdStr);
        }

        // Attached after setChecked so restoring the state on a freshly inflated switch does not
        // send a request.
        mSwitch.setOnCheckedChangeListener(this);
    }
    
    public void setNode(DKNode node){
        mNode = node;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mIsBack) {
            return;
        }

        // Created up front because both the no-account branch and the dialog's Cancel button open
        // it.
        final OutOfHomeLoginIdInputFragment fragment = new OutOfHomeLoginIdInputFragment();
        fragment.setNode(mNode);

        mActivity.showProgressDialog(true);

        if (isChecked) {
            // 既存のアカウント情報を取得する（取得できない場合はnull）
            HashMap<String, String> existInfo = null;
            // A NullPointerException anywhere in the lookup is treated like having no existing
            // account.
            try {
                existInfo = mActivity.getDKNetManager().getDeviceManager().getExistAccount();
            } catch (NullPointerException e) {
            }
            if (null == existInfo) {
                mActivity.showProgressDialog(false);
                mActivity.moveFragment(fragment);
            } else {
                // Stored before the user answers, since requestOutOfHomeOn reads these fields when
                // OK is tapped.
                mIdStr = existInfo.get("id");
                mPwStr = existInfo.get("apw");

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(getString(R.string.out_of_home_msg_1));
                dialog.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.showProgressDialog(true);
                        requestOutOfHomeOn();
                    }
                });
                dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.moveFragment(fragment);
                    }
                });
                AlertDialog ad = dialog.create();
                // Neither an outside touch nor the back key closes it, so one of the two buttons
                // must be chosen.
                ad.setCanceledOnTouchOutside(false);
                ad.setCancelable(false);

                // Progress is hidden while the user decides; OK shows it again before sending.
                mActivity.showProgressDialog(false);
                ad.show();
            }
        } else {
            // Progress shown above stays up until updateBasic or an error dialog hides it.
            requestOutOfHomeOff();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_pw) {
            OutOfHomePasswordInputFragment o = new OutOfHomePasswordInputFragment();
            o.setNode(mNode);
            // setRequest(true) makes the password fragment run its change flow (fetch spw, then
            // change password); no id is passed, so its mId stays empty.
            o.setRequest(true);
            mActivity.moveFragment(o);
        }
    }

    /**
     * Sends the existing account's id and apw as a DKNetOutOfHomeOn set. OK continues to
     * updateBasic(true); a failed set or any get reply turns the switch back off and shows the
     * server error.
     */
    private void requestOutOfHomeOn(){
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        data.setType(DataType.DKOutOfHomeSetting);
        HashMap<String,String> map = new HashMap<String, String>();
        param.setType(RequestType.DKNetOutOfHomeOn);
        map.put("id",mIdStr);
        map.put("apw",mPwStr);
        data.fromMap(map);
        param.setData(data);
        
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                System.out.println("result : "+iResponseResult.getType());
                if (iResponseResult.getType() == ResultType.OK) {
                    // 成功
                    updateBasic(true);
                } else {
                    // 異常終了時
                    revertSwitch(false);
                    showServerError();
                }
            }
            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                Log.e(TAG, "ERROR - onGetFinished");
                revertSwitch(false);
                showServerError();
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
        
    }
    
    /**
     * Sends the node's stored id, apw and port as a DKNetOutOfHomeOff set; on failure the switch
     * goes back on.
     */
    private void requestOutOfHomeOff(){
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        data.setType(DataType.DKOutOfHomeSetting);
        HashMap<String,String> map = new HashMap<String, String>();
        param.setType(RequestType.DKNetOutOfHomeOff);
        map.put("id",(String) mNode.getAuthInfo().get("id"));
        map.put("apw",(String) mNode.getAuthInfo().get("apw"));
        map.put("port",(String) mNode.getAuthInfo().get("port"));
        data.fromMap(map);
        param.setData(data);
        
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                Log.v(TAG, "result : "+iResponseResult.getType());
                if (iResponseResult.getType() == ResultType.OK) {
                    // 成功
                    updateBasic(false);
                } else {
                    // 異常終了時
                    revertSwitch(true);
                    showServerError();
                }
            }
            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                Log.e(TAG, "ERROR - onGetFinished : "+arg1.getType());
                revertSwitch(true);
                showServerError();
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
        
    }

    /**
     * Runs after a successful on or off set; the node is updated in the callback, the views only
     * through MainActivity.mHandler.
     */
    private void updateBasic(final boolean isOn) {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKBasicInfo);
        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                Log.e(TAG, "ERROR - onSetFinished");
            }

            @Override
            public void onGetFinished(IRequester arg0, final IResponseResult arg1) {
                if (arg1.getType() == ResultType.OK) {
                    HashMap<String, String> map = arg1.getData().toMap();

                    // The on/off state comes from isOn, not from the reply; the reply supplies id,
                    // port and pw.
                    mNode.updateOutOfHome(isOn, map.get("id"), map.get("port"), map.get("pw"));

                    MainActivity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showProgressDialog(false);

                            if (isOn) {
                                mOffMsg.setVisibility(View.GONE);
                                mLoginId.setVisibility(View.VISIBLE);
                                mChangePw.setVisibility(View.VISIBLE);
                                mId.setText(mIdStr);
                            } else {
                                // Turning off clears mIdStr and hides the on-state rows with
                                // INVISIBLE, which keeps their space, where onResume uses GONE.
                                mIdStr = "";
                                mOffMsg.setVisibility(View.VISIBLE);
                                mLoginId.setVisibility(View.INVISIBLE);
                                mChangePw.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } else {
                    showServerError();
                }
            }
        });

        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * Reverting to off also clears mIdStr, so a later onResume shows the off state. setChecked
     * calls the listener at once, so raising mIsBack around it makes onCheckedChanged return
     * early.
     */
    private void revertSwitch(final boolean isChecked) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isChecked) {
                    mIdStr = "";
                }
                mIsBack = true;
                mSwitch.setChecked(isChecked);
                mIsBack = false;
            }
        });
    }

    private void showServerError() {
        MainActivity.mHandler.post(new Runnable(){
            @Override
            public void run() {
                mActivity.showProgressDialog(false);
                final CommonDialog dialog = CommonDialog.getSharedInstance();
                // Always passes 2, where the password fragment passes 1 in change mode.
                dialog.showComErrorWithServerDialog(2);
            }
        });
    }

}
