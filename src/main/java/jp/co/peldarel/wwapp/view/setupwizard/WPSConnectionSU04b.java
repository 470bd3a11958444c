/*
 * Reusable step screen whose progress position, progress visibility and follow-on screen are all
 * set by the caller through its setters before it is shown. onCreateView reads the progress fields
 * to draw the bar and the scaled animation. The continue button pushes whatever fragment
 * setNextFragment stored. WPSConnectionSU03 uses it with progress 5 and WPSConnectionSU05 as the
 * next screen.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * 設定用パソコンのネットワーク設定後の画面
 * AP mode カスタマイズ可能
 *
 */
public class WPSConnectionSU04b extends Fragment {

	/**
	 * 0 until setProgressState is called. It is read only in onCreateView, so changes after the
	 * view exists do not move the bar.
	 */
	private int mProgressState;
	/**
	 * Pushed as-is on continue; if setNextFragment was never called, moveFragment receives null.
	 */
	private Fragment mFragment;
	/**
	 * Defaults to true; false hides both the bar and its text frame, and like the position it
	 * takes effect only if set before onCreateView.
	 */
	private boolean mIsShowProgress = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wps_connection_su04, container, false);

		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
		progressbar.setMax(10);
		progressbar.setProgress(mProgressState);

		Bitmap gifImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ap_to_run_mode_rsa);

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		// 32 dp of margin in pixels; at density 2.0 that is 64 px subtracted from the screen
		// width, and the height is then scaled by the same factor to keep the image's ratio.
		int widthPixel = (int) (getResources().getDisplayMetrics().density * 32);
		int width = size.x - widthPixel;

		int height = (int) ((width / ((float) gifImage.getWidth())) * gifImage.getHeight());

		GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gif_image);
		gifImageView.setGif(R.drawable.ap_to_run_mode_rsa, width, height);

		int minimumHeight = Bitmap.createScaledBitmap(gifImage, width, height, true).getHeight();
		gifImageView.setMinimumHeight(minimumHeight);

		FrameLayout progressLayout = (FrameLayout) view.findViewById(R.id.progress_text);
		// Both views are set to GONE rather than INVISIBLE, so they take no layout space.
		if (!mIsShowProgress) {
			progressbar.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
		}

		final Button button = (Button) view.findViewById(R.id.button_continue);
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Uses the captured button rather than v; the two are the same view because this
				// listener is attached only to it.
				if (!CommonFunction.isInsideOfView(event, v)) {
					button.setBackgroundResource(R.drawable.button_border);
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					button.setBackgroundResource(R.drawable.button_border);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					button.setBackgroundResource(R.drawable.button_tap_border);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					button.setBackgroundResource(R.drawable.button_border);
				}
				return false;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same stored fragment instance is pushed on every tap.
				MainActivity mainActivity = ((MainActivity) getActivity());
				mainActivity.moveFragment(mFragment);
			}
		});

		MainActivity activity = ((MainActivity) getActivity());
		activity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 2);
		return view;
	}

	/**
	 * 進捗バーのポジションをセットする。
	 */
	public void setProgressState(int position) {
		mProgressState = position;
	}

	/**
	 * 次の画面をセットする。
	 */
	public void setNextFragment(Fragment fragment) {
		mFragment = fragment;
	}

	/**
	 * プログレスバーを表示するか指定する。
	 * デフォルトでは表示される
	 * 表示しない場合に使用する
	 * @param isShow 表示の有無 true = show, false = not show
	 */
	public void setProgressVisibility(boolean isShow) {
		mIsShowProgress = isShow;
	}

}
