/*
 * Variant of the WPS button screen that reuses the wps_connection_su05 layout, progress 7 of 10
 * and the same animation, and fills the secondary text with setup_unit_05b_txt_2. Continue pushes
 * a WPSConnectionSU06 prepared with view count 3, which separates this path from WPSConnectionSU05
 * (count 1) and WPSConnectionSU05a (count 2).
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
 * AP mode カスタマイズ専用画面
 */
public class WPSConnectionSU05b extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wps_connection_su05, container, false);

		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);

		progressbar.setMax(10);
		progressbar.setProgress(7);

		Bitmap gifImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.wps_and_setup_button_rsa);

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		// Image width is the screen width minus 32 dp; at density 3.0 on a 1080 px screen that is
		// 984 px, and a 600 x 400 bitmap then scales to 656 px high.
		int widthPixel = (int)(getResources().getDisplayMetrics().density * 32);
		int gifWidth = size.x - widthPixel;
		int gifHeight = (int)((gifWidth / ((float)gifImage.getWidth())) * gifImage.getHeight());

		GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gif_image);
		gifImageView.setGif(R.drawable.wps_and_setup_button_rsa, gifWidth, gifHeight);
		// Minimum height comes from a scaled copy whose height is gifHeight, so the layout
		// reserves the space for the animation.
		int minimumHeight = Bitmap.createScaledBitmap(gifImage, gifWidth, gifHeight, true).getHeight();
		gifImageView.setMinimumHeight(minimumHeight);

		// Looked up with the androidx.media id text2 rather than an app id; the view stays visible
		// and shows this variant's text.
		TextView textView = (TextView)view.findViewById(androidx.media.R.id.text2);
		textView.setText(R.string.setup_unit_05b_txt_2);

		final Button button = (Button)view.findViewById(R.id.button_continue);
		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Restores the plain border when CommonFunction.isInsideOfView reports the event
				// outside the button. The checks below set the tap border on ACTION_DOWN and
				// restore it on ACTION_UP and ACTION_CANCEL; returning false lets the click still
				// fire.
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
		// Created once per onCreateView, so every tap on continue pushes this same instance with
		// view count 3.
		final WPSConnectionSU06 fragment = new WPSConnectionSU06();
		fragment.setViewCnt(3);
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
