/*
 * Shows the wps_connection_su05 layout with the progress bar at 7 of 10, a scaled animated image
 * and a single continue button. The secondary text view is hidden, and continue pushes a
 * WPSConnectionSU06 prepared with view count 1. WPSConnectionSU05a and WPSConnectionSU05b share
 * this layout and differ in that text and the count they pass.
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
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * ルーターのWPSボタン押下の依頼画面
 */
public class WPSConnectionSU05 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wps_connection_su05, container, false);

		ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.progressbar_horizontal);
		progressbar.setMax(10);
		progressbar.setProgress(7);

		Bitmap gifImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.wps_and_setup_button_rsa);

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		// Margin of 32 dp in pixels. For example, a 1440 px screen at density 3.5 loses 112 px,
		// leaving 1328 px of width, and the height follows the bitmap's width-to-height ratio.
		int widthPixel = (int)(getResources().getDisplayMetrics().density * 32);
		int gifWidth = size.x - widthPixel;
		int gifHeight = (int)((gifWidth / ((float)gifImage.getWidth())) * gifImage.getHeight());

		GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
		gifImageView.setGif(R.drawable.wps_and_setup_button_rsa, gifWidth, gifHeight);
		int minimumHeight = Bitmap.createScaledBitmap(gifImage, gifWidth, gifHeight, true).getHeight();
		gifImageView.setMinimumHeight(minimumHeight);

		// The id comes from the androidx.media library's R class, not the app's own R. The
		// inflated layout must contain a view with that id, or findViewById returns null.
		TextView textView = (TextView)view.findViewById(androidx.media.R.id.text2);
		textView.setVisibility(View.GONE);

		final Button button = (Button)view.findViewById(R.id.button_continue);
		// Tap border on ACTION_DOWN, and the plain border on ACTION_UP, ACTION_CANCEL or an event
		// outside the button; returning false keeps the click listener firing.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!CommonFunction.isInsideOfView(event, v)){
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
		// Created once per onCreateView, outside the click listener, so repeated taps push the
		// same WPSConnectionSU06 instance with its view count already set.
		final WPSConnectionSU06 fragment = new WPSConnectionSU06();
		fragment.setViewCnt(1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity mainActivity = ((MainActivity)getActivity());
				mainActivity.moveFragment(fragment);
			}
		});

		MainActivity activity = ((MainActivity)getActivity());
		activity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 2);
		return view;
	}
}
