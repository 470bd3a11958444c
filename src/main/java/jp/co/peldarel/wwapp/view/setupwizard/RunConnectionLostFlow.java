/*
 * Runs a retry flow after a unit was not found. showDialog posts an error dialog whose OK shows a
 * progress dialog and starts a device search, with this object as the listener. When the search
 * ends, a found node whose cached MAC equals mNode's returns the user home, and no match moves to
 * the fragment given by setFragment. It is not a Fragment, so it uses the MainActivity passed to
 * the constructor for resources, dialogs and navigation.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
* 画面の名前
* 前の画面からデバイスを見つけられませんでした
*
*/
public class RunConnectionLostFlow implements ISearchListener {
    
    private MainActivity mActivity;
    /**
     * Destination when the search ends without a match; it must be set before onSearchFinished
     * runs.
     */
    private Fragment mFragment;
    private Dialog mProgressDialog;
    private DKNode mNode;
    private String mMac;

    public RunConnectionLostFlow(MainActivity activity, DKNode node) {
        mActivity = activity;
        mNode = node;

        // The progress dialog is created in a Runnable posted to MainActivity.mHandler, so
        // mProgressDialog stays null until that Runnable has run.
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
                mProgressDialog.setContentView(R.layout.custom_progress_bar);
                mProgressDialog.setCancelable(false);
            }
        });
    }

    public void showDialog() {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                //ダイアログ生成
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(false);
                //タイトルの設定
                builder.setTitle(R.string.common_error);
                //メッセージの設定
                builder.setMessage(mActivity.getString(R.string.setup_unit_msg_5) + "\n\n" + mActivity.getString(R.string.setup_unit_msg_7));
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProgressDialog.show();
                        search();
                    }
                });
                //ダイアログ表示
                builder.show();
            }
        });
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    private void search() {
        mActivity.getDKNetManager().getDeviceManager().search(this, null);
    }

    @Override
    public void onSearchFinished(ISearchResult result) {
       	HashMap<String, String> baseinfo= mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
       	mMac = baseinfo.get("mac");

        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });

        boolean found = false;

        // Any matching MAC sets found; a node with no "mac" entry never matches.
        for(DKNode node : result.getNodes()) {
           	HashMap<String, String> baseinfomap= mActivity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo).toMap();
           	String hyoujimac = baseinfomap.get("mac");
           	if(mMac.equals(hyoujimac)) {
           		found = true;
           	}
        }

        if(found) {
        	if (!mActivity.isForeground())
        	{
        		return;
        	}
        	mActivity.moveHomeFragment();
        }
        else {
        	// Both outcomes are skipped when the activity is not in the foreground, leaving the
        	// current screen as it is.
        	if (!mActivity.isForeground())
        	{
        		return;
        	}
        	mActivity.moveFragment(mFragment);
        }
    }

    @Override
    public void onAddDevice(ISearchResult result) {
    }
}
