/*
 * Shows the final WPS setup step: a full progress bar, an animated GIF sized to the screen width,
 * and two buttons the user picks according to what the unit's LED does. The lit button confirms
 * success in a non-cancelable dialog and then returns home. The blinking button goes back to
 * WPSConnectionSU05a or WPSConnectionSU05b according to mViewCnt; for any other value it shows a
 * failure dialog that leads to APConnectionSU07. setViewCnt has to be called before the blinking
 * button is tapped, since mViewCnt otherwise stays 0 and the failure path is taken. Both buttons
 * share onTouch for their pressed-state backgrounds.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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

public class WPSConnectionSU06 extends Fragment implements View.OnTouchListener {

	/**
	 * Selects where the blinking button leads: 1 means WPSConnectionSU05a, 2 means
	 * WPSConnectionSU05b, and anything else, including the default 0, means the failure dialog.
	 */
	private int mViewCnt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wps_connection_su06, container,
				false);

		ProgressBar progbar = (ProgressBar) v
				.findViewById(R.id.progressbar_horizontal);
		// Max and progress are both 10, so the bar is drawn full.
		progbar.setMax(10);
		progbar.setProgress(10);

		// Scale the GIF to the screen width minus a 32dp margin
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
				R.drawable.run_led_blink_to_lit_rsa);
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// 32dp converted to pixels; for example, at density 2.0 this is 64 px, so a 1080 px wide
		// screen gives w = 1016.
		int m34 = (int) (32 * getResources().getDisplayMetrics().density);
		
		int w = (size.x - m34) ;
		
		// The height keeps the bitmap's aspect ratio: a 508x300 bitmap with w = 1016 gives ratio
		// 2.0 and h = 600.
		float ratio =  (float) w / bitmap.getWidth();
		int h = (int) (ratio * bitmap.getHeight());
		Bitmap dstImage = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// The scaled copy is used only for its height, which becomes the GIF view's minimum height
		// so the view is at least as tall as the scaled image.
		int svh = dstImage.getHeight();
		
		GifImageView gif = (GifImageView) v.findViewById(R.id.gif_image);
		gif.setGif(R.drawable.run_led_blink_to_lit_rsa, w, h);
		gif.setMinimumHeight(svh);		

		Button buttonLit = (Button) v.findViewById(R.id.button_lit);
		Button buttonBlinking = (Button) v.findViewById(R.id.button_blinking);

		buttonLit.setOnTouchListener(this);
		buttonLit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setCancelable(false);
				dialog.setTitle(R.string.common_success);
				dialog.setMessage(R.string.setup_unit_msg_1);

				dialog.setPositiveButton(R.string.common_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The dialog can still be answered after the fragment is detached,
								// and getActivity() would then be null; isAdded guards the cast
								// and the navigation.
								if(isAdded()){
									((MainActivity) getActivity()).moveHomeFragment();
								}
							}
						});
				dialog.show();
			}
		});

		buttonBlinking.setOnTouchListener(this);
		buttonBlinking.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Go back to the screen this one was reached from
				if (mViewCnt == 1) {
					((MainActivity) getActivity())
							.moveFragment(new WPSConnectionSU05a());
				} else if (mViewCnt == 2) {
					((MainActivity) getActivity())
							.moveFragment(new WPSConnectionSU05b());
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setCancelable(false);
					dialog.setTitle(R.string.common_failure);

					String msg = getString (R.string.setup_unit_msg_2) + "\n\n" + getString (R.string.setup_unit_msg_3);
					
					dialog.setMessage (msg);

					dialog.setPositiveButton(R.string.common_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									((MainActivity) getActivity()).moveFragment(new APConnectionSU07());
								}
							});
					dialog.show();
				}
			}
		});

		// Change action bar title of main activity
		((MainActivity) getActivity()).setActionBarSettings(
				getString(R.string.mainmenu_items_setup_unit), 2);

		return v;
	}

	/**
	 * Returns false so the event still reaches the click listener. The tap background is set on
	 * ACTION_DOWN, and the normal border comes back on UP, on CANCEL, or as soon as the touch is
	 * outside the view, so a press dragged off the button stops looking pressed.
	 */
	public boolean onTouch(View v, MotionEvent e) {
		if (!CommonFunction.isInsideOfView(e, v)) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (e.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.button_tap_border);
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.button_border);
		}
		return false;
	}

	public void setViewCnt(int nViewCnt) {
		mViewCnt = nViewCnt;
	}
}
