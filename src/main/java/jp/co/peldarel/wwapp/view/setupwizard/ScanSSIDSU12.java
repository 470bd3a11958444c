/*
 * Starts a device search from an OK button and picks the next screen from what the search
 * reported. search clears mNode, onAddDevice records a node, and onSearchFinished dismisses the
 * progress dialog and chooses. It goes to APConnectionLostSU11 when nothing was found or the node
 * is not in access-point mode, and to WlanConnectionsFragmentForSTMicro when the node is in
 * access-point mode without lock. When the node is locked, it shows a cleared unit list. Each move
 * is skipped if the activity is not in the foreground.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
* 画面の名前
* 接続のウィザード_無線接続確認
*/
public class ScanSSIDSU12 extends Fragment implements ISearchListener {
	private MainActivity mActivity;
	private Dialog mProgressDialog;
	/**
	 * Action bar title, set through setName before the view is created.
	 */
	private String mName;
	/**
	 * This holds the last node reported by onAddDevice. It is reset each time a new search
	 * starts.
	 */
	private DKNode mNode;
	
	/**
	 * 初期化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.scan_ssid_su12, container, false);

		mActivity = (MainActivity) getActivity();

		// プログレスダイアログを生成
		mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
		mProgressDialog.setContentView(R.layout.custom_progress_bar);
		mProgressDialog.setCancelable(false);

		// 操作説明画像のサイズ取得
		Bitmap bitmap = BitmapFactory.decodeResource(
				getActivity().getResources(), R.drawable.ap_led_blinks_to_lit_rsa);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point screenSize = new Point();
		disp.getSize(screenSize);
		int vol = 32;
		int margin = (int) (vol * getResources().getDisplayMetrics().density);
		int width = screenSize.x - margin;
		int height = (int) (width / (float) bitmap.getWidth() * bitmap
				.getHeight());
		Bitmap resizeBitmap = Bitmap
				.createScaledBitmap(bitmap, width, height, true);
		int rawimageheight = resizeBitmap.getHeight();
		
		//OKボタン
		final Button button = (Button) v.findViewById(R.id.button_ok);
		// Shows the tapped border on press and the normal one on release, on cancel or when the
		// touch leaves the button; returning false lets the click listener run.
		button.setOnTouchListener(new View.OnTouchListener() {
			
			 //setOnTouchListener登録したviewのタッチ処理
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
            	if(!CommonFunction.isInsideOfView(rawEvent, v)) {
            		button.setBackgroundResource(R.drawable.button_border);
            	}
            	if(rawEvent.getAction()==MotionEvent.ACTION_CANCEL) {
            		button.setBackgroundResource(R.drawable.button_border);
            	}
            	if(rawEvent.getAction()==MotionEvent.ACTION_DOWN) {
            		button.setBackgroundResource(R.drawable.button_tap_border);
            	}
            	if(rawEvent.getAction()==MotionEvent.ACTION_UP) {
            		button.setBackgroundResource(R.drawable.button_border);
            	}
                return false;
            }
		});

		//ボタンのイベント処理
		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// 検索します。
        		search();
        		mProgressDialog.show();
            }
		});
		
		//名前変更
		mActivity.setActionBarSettings(mName, 2);

		return v;
	}

	public void setName(String name) {
		this.mName = name;
	}

	private void search() {
		mNode = null;
		mActivity.getDKNetManager().getDeviceManager().search(this, null);
	}

	@Override
	public void onAddDevice(ISearchResult result) {

		// Each call overwrites mNode with the last node in its result; an empty result leaves the
		// previous value in place.
		for(DKNode node : result.getNodes()) {
			mNode = node;
		}

	}

	@Override
	public void onSearchFinished(ISearchResult result) {

        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });

		// null means no onAddDevice call has reported a node since search cleared the field.
		if(mNode == null) {
            if (!mActivity.isForeground()) return;
            APConnectionLostSU11 try_again = new APConnectionLostSU11();
            mActivity.moveFragment(try_again);
		}
		else {
			if(mNode.getInfo().isAccessPointMode()) {
				if(!mNode.getInfo().isLockEnabled()) {
	                WlanConnectionsFragmentForSTMicro connect = new WlanConnectionsFragmentForSTMicro();
	                // The next fragment is given the found node.
	                connect.setNode(mNode);

					if (!mActivity.isForeground()) return;
					mActivity.moveFragment(connect);
				}
				else {
					// The shared unit-list fragment is cleared even when the foreground check
					// below stops the move.
					MainActivity.getUnitListFragment().clearList();

                    if (!mActivity.isForeground()) return;
					mActivity.moveFragment(MainActivity.getUnitListFragment());
				}
			}
			else {
                if (!mActivity.isForeground()) return;
				mActivity.moveFragment(new APConnectionLostSU11());
			}
		}
	}
}
