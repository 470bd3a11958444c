/*
 * Shows the final setup step, with the progress bar full, an animated image scaled to the screen
 * width, and two answer buttons. The lit button shows a non-cancelable progress dialog and starts
 * a device search with this fragment as the listener. onSearchFinished then closes the dialog and
 * takes one of two paths: it returns home when nodes were found, or it raises a connection-lost
 * alert that leads on to APConnectionSU08 and then RunAPRunSU04. The blinking button goes straight
 * to that same two-screen chain. The node given through setNode is the only state carried forward
 * into those screens.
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
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * WLAN informationの送信画面（CPの3ランプが点滅しているかの確認）
 */
public class SendWlanInformationSU13 extends Fragment implements View.OnTouchListener, ISearchListener {
	/**
	 * Built once per onCreateView and shared by the lit button, which shows it, and
	 * onSearchFinished, which dismisses it. Because setCancelable(false) is set, the search result
	 * is the only path here that closes it.
	 */
	private Dialog mProgressDialog;
	/** アクティビティ */
	private MainActivity mActivity;
	/**
	 * Set from outside through setNode and only passed on, to RunAPRunSU04 and
	 * RunConnectionLostFlow. If setNode was never called, they receive null.
	 */
	private DKNode mNode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_wlan_information_su13, container, false);

		mActivity = (MainActivity)getActivity();

		mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
		mProgressDialog.setContentView(R.layout.custom_progress_bar);
		mProgressDialog.setCancelable(false);

		ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.progressbar_horizontal);
		// Max 10 and progress 10 fill the bar completely, so this screen sits at the end of the 0
		// to 10 scale the other wizard screens use.
		progressbar.setMax(10);
		progressbar.setProgress(10);

		Bitmap gifImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.run_led_blink_to_lit_rsa);

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		// Scales the image to the screen width less 32 dp of margin, keeping the decoded bitmap's
		// aspect ratio. For example, on a 1080 px wide screen at density 3.0 the margin is 96 px,
		// so the width is 984, and a 600 x 400 bitmap gives a height of 984 / 600 * 400 = 656.
		int widthPixel = (int)(getResources().getDisplayMetrics().density * 32);
		int gifWidth = size.x - widthPixel;
		int gifHeight = (int)((gifWidth / ((float)gifImage.getWidth())) * gifImage.getHeight());

		GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
		gifImageView.setGif(R.drawable.run_led_blink_to_lit_rsa, gifWidth, gifHeight);
		// The minimum height comes from a scaled copy of the bitmap whose height equals gifHeight,
		// so the view reserves room for the animation.
		int minimumHeight = Bitmap.createScaledBitmap(gifImage, gifWidth, gifHeight, true).getHeight();
		gifImageView.setMinimumHeight(minimumHeight);

		Button buttonTxt1 = (Button)view.findViewById(R.id.lit);
		Button buttonTxt2 = (Button)view.findViewById(R.id.blinking);

		buttonTxt1.setOnTouchListener(this);
		buttonTxt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// プログレスバー を表示する
				mProgressDialog.show();
				// The search starts only after the dialog is up, and the dialog stays until
				// onSearchFinished posts its dismissal.
				search();
			}
		});
		buttonTxt2.setOnTouchListener(this);
		buttonTxt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the chain back to front: RunAPRunSU04 at progress 8 becomes the next
				// screen of APConnectionSU08 at progress 6, and only APConnectionSU08 is pushed
				// now.
				RunAPRunSU04 fragment2 = new RunAPRunSU04();
				fragment2.setNode(mNode);
				fragment2.setmTitle(getString(R.string.mainmenu_items_setup_unit));
				fragment2.setProgressState(8);

				APConnectionSU08 fragment = new APConnectionSU08();
				fragment.setProgressState(6);
				fragment.setNextFragment(fragment2);
				fragment.setTitle(getString(R.string.mainmenu_items_setup_unit));
				mActivity.moveFragment(fragment);
			}
		});

		mActivity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 0);
		return view;
	}

	public void setNode(DKNode node) {
		mNode = node;
	}

	/**
	 * デバイス検索を行う
	 */
	private void search() {
		// デバイス検索を行う。
		mActivity.getDKNetManager().getDeviceManager().search(this, null);
	}

	/**
	 * デバイス検索の完了コールバック。
	 */
	@Override
	public void onSearchFinished(ISearchResult result) {
		// プログレスダイアログを閉じる
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dismissal is posted through MainActivity.mHandler rather than called
				// directly, so it runs on that handler's thread instead of the thread that
				// delivers the search callback.
				mProgressDialog.dismiss();
			}
		});

		// 検索されなかった場合
		if (result.getNodes().size() == 0) {
			// 自端末との通信喪失フロー（DKnetLib管理ユニット）からアラートを表示する、
			RunConnectionLostFlow alert = new RunConnectionLostFlow(mActivity, mNode);
			// アラート後の遷移先を設定する
			RunAPRunSU04 fragment2 = new RunAPRunSU04();
			fragment2.setNode(mNode);
			fragment2.setmTitle(getString(R.string.mainmenu_items_setup_unit));
			fragment2.setProgressState(8);

			// Same chain as the blinking button, but it is handed to the alert through setFragment
			// instead of being pushed, and no title is set on APConnectionSU08.
			APConnectionSU08 fragment = new APConnectionSU08();
			fragment.setProgressState(6);
			fragment.setNextFragment(fragment2);
			alert.setFragment(fragment);

			// Both branches act only while the activity reports itself in the foreground;
			// otherwise no alert or home move happens, though on success the unit list is still
			// cleared.
			if (mActivity.isForeground()) {
				alert.showDialog();
			}
		} else {
			// With at least one node found, the unit list held by MainActivity is emptied before
			// the home screen is shown.
			MainActivity.getUnitListFragment().clearList();
			if (mActivity.isForeground()) {
				mActivity.moveHomeFragment();
			}
		}
	}

	/**
	 * Nothing is done per device; only the finished callback drives this screen.
	 */
	@Override
	public void onAddDevice(ISearchResult result) {
	}

	/**
	 * Swaps the button border as touch feedback: the tap border on ACTION_DOWN, and the plain
	 * border on ACTION_UP, on ACTION_CANCEL, or whenever CommonFunction.isInsideOfView reports the
	 * event outside the view. Returning false leaves the event unconsumed, so the click listeners
	 * still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!CommonFunction.isInsideOfView(event, v)){
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.button_tap_border);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		return false;
	}
}
