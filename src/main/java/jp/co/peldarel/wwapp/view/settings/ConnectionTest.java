/*
 * Runs a connection check against one node while its screen is visible. Creating the view sends a
 * DKLookAdapterSetting set request carrying isLock "1" and reports the outcome through shared
 * dialogs. Destroying the view sends the same request with isLock "0" and no listener. setNode
 * must be called before the fragment is shown, since both requests and the error branch read
 * mNode.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

public class ConnectionTest extends Fragment
{
    private MainActivity mActivity;
    private FragmentManager mManager;
    private DKNode mNode;

    public ConnectionTest() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.connection_test, container, false);
        this.mActivity = (MainActivity)this.getActivity();
        this.mManager = this.getFragmentManager();
        this.mActivity.setActionBarSettings(this.getString(R.string.conn_test_title), 2);
        // The request pairs the key "isLock" with a data map holding only that key, set to "1"
        // while the test screen is open.
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap();
        map.put("isLock", "1");
        param.setKey("isLock");
        data.fromMap(map);
        param.setData(data);
        param.setType(RequestType.DKLookAdapterSetting);
        param.setListener(new IRequestListener() {
            public void onSetFinished(IRequester requester, final IResponseResult result) {
                // Posted to the activity's handler so the dialogs are shown from there, not from
                // the callback's thread.
                MainActivity.mHandler.post(new Runnable() {
                    public void run() {
                        if (result.getType() == ResultType.OK) {
                            Log.d("", "Connection test OK");
                        } else if (result.getType() == ResultType.UNKNOWN) {
                            if (ConnectionTest.this.mNode.isRemote()) {
                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(1);
                            } else {
                                CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(1);
                            }
                        } else if (result.getType() == ResultType.LPW_NG) {
                            CommonDialog.getSharedInstance().showAuthenticateErrorDialog(1);
                        } else {
                            CommonDialog.getSharedInstance().showSetErrorDialog(1);
                        }

                    }
                });
            }

            // This request only sets a value, so a get callback is not expected here and is only
            // logged.
            public void onGetFinished(IRequester requester, IResponseResult result) {
                Log.e("", "ERROR - onGetFinished");
            }
        });
        this.mActivity.getDKNetManager().getRequestManager().set(this.mNode, param);
        return view;
    }

    public void onDestroyView() {
        // Sends isLock "0" to undo the value set in onCreateView. With a null listener its result
        // is not checked, and the request goes out before the superclass tears down the view.
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap();
        map.put("isLock", "0");
        param.setKey("isLock");
        data.fromMap(map);
        param.setData(data);
        param.setType(RequestType.DKLookAdapterSetting);
        param.setListener((IRequestListener)null);
        this.mActivity.getDKNetManager().getRequestManager().set(this.mNode, param);
        super.onDestroyView();
    }

    public void setNode(DKNode node) {
        this.mNode = node;
    }
}
