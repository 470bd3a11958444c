/*
 * Offers two actions for one unit's lock code: turning it off or changing it. Turning it off asks
 * for confirmation, then sends a lock password setting request with an empty new password. On
 * success it clears the lock on the node and in its cached status, fetches basic info, and leaves
 * this screen once that arrives. Failures show a server or adapter communication error, or a
 * setting error. Changing the code opens a password entry screen for the same node. onCreateView
 * reads the node for the title, so setNode() comes before the view is created.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class ChangeChildLock extends Fragment implements View.OnClickListener {

	private LinearLayout mOff;
	private LinearLayout mChange;
	/**
	 * Target unit, shared by the title, both requests and the callbacks that update it.
	 */
	private DKNode mNode;
	/**
	 * Kept from onCreateView so that the callback in updateBasic() can remove this screen later.
	 */
	private FragmentManager mManager;
	private MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.change_lock, container, false);

		mActivity = (MainActivity) getActivity();
		mManager = getFragmentManager();
		mOff = (LinearLayout) v.findViewById(R.id.lock_off);
		mOff.setOnClickListener(this);
		mChange = (LinearLayout) v.findViewById(R.id.change_code);
		mChange.setOnClickListener(this);
		((MainActivity)getActivity()).setActionBarSettings(CommonFunction.getUnitName(mNode), 2);

		return v;
	}

	/** 対象のノードを設定する */
	public void setNode(DKNode node){
		mNode = node;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_off: {
			// ダイアログを表示する
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.child_lock_turn_off_dialog_msg));
            builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                	// The request carries its type in two places, on this param and on the data
                	// below, both as DKLockPasswordSetting.
                	DKRequestParam param = new DKRequestParam();
            		param.setType(RequestType.DKLockPasswordSetting);
            		param.setListener(new IRequestListener() {
            			@Override
            			public void onSetFinished(IRequester requester, IResponseResult result) {
            				System.out.println(" --- onSetFinished : " + requester.getAddrInfo());
            				System.out.println("onSetFinished result:" + result.getType());
            				// On OK the lock is cleared locally first, and only then is basic info
            				// refreshed.
            				if(result.getType() == ResultType.OK) {
            					// Marks the node unlocked with an empty code.
            					mNode.updateLock(false, "");
                    			try {
                    				// The cached status data may be absent; the
                    				// NullPointerException this causes is caught and logged, and
                    				// the flow still goes on to updateBasic().
                    				DKNetStatusData data = (DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus);
                    				data.clearLockPassword();
                    			} catch (NullPointerException e) {
                    				Log.v("", "Not found ...");
                    			}

                    			// 基本情報を取得
                    			updateBasic();

            				}else if(result.getType() == ResultType.UNKNOWN) {

        						// ネットワークが接続できない場合
               					if(mNode.isRemote()){
               						// UNKNOWN is treated as a connection failure: a remote node
               						// gets the server error dialog and any other node gets the
               						// adapter error dialog. Dialogs are posted to
               						// MainActivity.mHandler rather than shown directly from the
               						// callback.
               						MainActivity.mHandler.post(
               								new Runnable() {
               									public void run() {
               										CommonDialog.getSharedInstance().showComErrorWithServerDialog(1);
               									}
               								}
               						);
               					}else {
               						MainActivity.mHandler.post(
               								new Runnable() {
               									public void run() {
               										CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(1);
               									}
               								}
               						);
               					}
        					} else {
               					// Any other result shows the setting error dialog.
               					MainActivity.mHandler.post(
               							new Runnable() {
               								public void run() {
               									CommonDialog.getSharedInstance().showSetErrorDialog(1);
               								}
               							}
               					);
               				}
            			}

						@Override
						public void onGetFinished(IRequester requester,
								IResponseResult result) {
						}
            		});

            		HashMap<String, String> param2 = new HashMap<String, String>();
            		// Sends an empty new_lpw, matching the empty code stored on the node on
            		// success.
            		param2.put("new_lpw", "");

            		DKNetData data = new DKNetData();
            		data.fromMap(param2);
            		data.setType(DataType.DKLockPasswordSetting);
            		param.setData(data);

            		// The result arrives through the listener above, in onSetFinished.
            		mActivity.getDKNetManager().getRequestManager().set(mNode, param);
                }
            });
            builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setCancelable(true);

            builder.create().show();
			break;
		}

		case R.id.change_code: {
			// Changing the code is handled by InputPwFragmentWithCheck for this same node.
			Fragment change = new InputPwFragmentWithCheck();
			((InputPwFragmentWithCheck)change).setNode(mNode);
			((InputPwFragmentWithCheck)change).setLockState(false);
			((InputPwFragmentWithCheck)change).setProcess(true);
			mActivity.moveFragment(change);
			break;
		}
		default:
			break;
		}

	}


	/**
	 * 基本情報を取得し、取得後に現在のフラグメントを閉じる。
	 */
	private void updateBasic() {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKBasicInfo);
		param.setListener((new IRequestListener() {
			@Override
			public void onSetFinished(IRequester requester, IResponseResult result) {
			}

			@Override
			public void onGetFinished(IRequester requester, IResponseResult result) {

				System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
				System.out.println("onGetFinished result:" + result.getData().toMap().toString());

				// With an empty back stack nothing is removed or popped, so this screen stays
				// open.
				if (mManager.getBackStackEntryCount() > 0) {
    				FragmentTransaction transaction = mManager.beginTransaction();

            		//今のフラグメントを削除（＝隠す）
    				Log.e("", "Current fragment : " + mManager.findFragmentById(R.id.content_frame));
        	        // Removes whatever fragment is in content_frame, then pops the back stack to
        	        // return to the previous screen.
        	        transaction.remove(mManager.findFragmentById(R.id.content_frame));
        	        transaction.commit();

        	        //Backstackに戻す
        	        mManager.popBackStack();
        		}
			}

        }));
        // Basic info is requested with an empty parameter map.
        HashMap<String, String> m = new HashMap<String, String>();
        DKNetData data = new DKNetData();
        data.fromMap( m );
        data.setType( DataType.DKBasicInfo );
        param.setData(data);
		// Sent with get() rather than set(), so the result comes to onGetFinished.
		mActivity.getDKNetManager().getRequestManager().get(mNode, param);
	}
}
