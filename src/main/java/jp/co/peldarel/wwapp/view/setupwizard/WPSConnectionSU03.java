/*
 * Asks the user which state a looping image shows and routes on the answer. The lit and blinking
 * buttons both go straight to WPSConnectionSU05. The not-lit button first opens WPSConnectionSU04b
 * at progress 5, with WPSConnectionSU05 set as its next screen. The fragment keeps no fields; each
 * click builds fresh target fragments and pushes them through MainActivity.moveFragment.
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
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * ルーターのWPSボタン押下の依頼画面
 */
public class WPSConnectionSU03 extends Fragment implements View.OnTouchListener {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wps_connection_su03, container, false);

		ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.progressbar_horizontal);
		progressbar.setMax(10);
		// Progress 4 of 10 places this screen before WPSConnectionSU04b at 5 and WPSConnectionSU05
		// at 7.
		progressbar.setProgress(4);

		Bitmap gifImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.run_led_blink_to_lit_rsa);

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		// Image width is the screen width minus 32 dp converted to pixels, and the height keeps
		// the bitmap's ratio. For example, a 720 px screen at density 2.0 gives 720 - 64 = 656 px
		// of width, and a 400 x 300 bitmap becomes 656 / 400 * 300 = 492 px high.
		int widthPixel = (int)(getResources().getDisplayMetrics().density * 32);
		int gifWidth = size.x - widthPixel;
		int gifHeight = (int)((gifWidth / ((float)gifImage.getWidth())) * gifImage.getHeight());

		GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
		gifImageView.setGif(R.drawable.run_led_blink_to_lit_rsa, gifWidth, gifHeight);
		int minimumHeight = Bitmap.createScaledBitmap(gifImage, gifWidth, gifHeight, true).getHeight();
		gifImageView.setMinimumHeight(minimumHeight);

		Button buttonTxt1 = (Button)view.findViewById(R.id.button_lit);
		Button buttonTxt2 = (Button)view.findViewById(R.id.button_blinking);
		Button buttonTxt3 = (Button)view.findViewById(R.id.button_not_lit);

		buttonTxt1.setOnTouchListener(this);
		buttonTxt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = ((MainActivity)getActivity());
				mainActivity.moveFragment(new WPSConnectionSU05());
			}
		});

		// Same destination as the lit button, so these two answers lead to the same next screen.
		buttonTxt2.setOnTouchListener(this);
		buttonTxt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = ((MainActivity)getActivity());
				mainActivity.moveFragment(new WPSConnectionSU05());
			}
		});

		buttonTxt3.setOnTouchListener(this);
		buttonTxt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WPSConnectionSU04bを経由してWPSConnectionSU05に遷移
				WPSConnectionSU04b fragment2 = new WPSConnectionSU04b();
				fragment2.setProgressState(5);
				// The target is configured before it is pushed, since SU04b reads its progress in
				// onCreateView and its next screen on click.
				fragment2.setNextFragment(new WPSConnectionSU05());
				MainActivity mainActivity = ((MainActivity)getActivity());
				mainActivity.moveFragment(fragment2);
			}
		});

		MainActivity activity = ((MainActivity)getActivity());
		// Action bar mode 2, the same value the following WPS screens pass.
		activity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 2);
		return view;
	}

	/**
	 * Changes the background, then returns false so the press still reaches the click listener.
	 * ACTION_DOWN sets the tap border, while ACTION_UP, ACTION_CANCEL or an event outside the view
	 * restores the plain one.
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
