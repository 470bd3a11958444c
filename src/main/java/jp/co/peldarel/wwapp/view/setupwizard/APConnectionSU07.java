/*
 * Handles a setup wizard step that asks whether the adapter's LED became lit. It sets the progress
 * bar to 4 of 10 and shows an animation scaled to the screen width minus padding. The two buttons
 * get pressed-state feedback from onTouch. "Lit" opens ManualAPConnectionSU09. "Not lit" opens
 * APConnectionSU08, set up to continue to that same screen with progress 6.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
 * MRC Support - Setup Wizard - Manual AP Connection Fragment
 *
 */
public class APConnectionSU07 extends Fragment implements View.OnTouchListener {

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// Initialize Fragment
		View view = inflater.inflate(R.layout.ap_connection_su07, container, false);
		
		// Progress Bar Settings
		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
		// The bar reads 4 out of a maximum of 10.
		progressbar.setMax(10);
		progressbar.setProgress(4);
		
		Button buttonLit = (Button) view.findViewById(R.id.button_lit);
		Button buttonNotLit = (Button) view.findViewById(R.id.button_not_lit);
		
		// Calculate GIF Image width/height
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ap_led_blinks_to_lit_rsa);
		
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		Point size = new Point();
		display.getSize(size);
		
		int Width = size.x;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The 32 dp padding is converted to pixels. For example, a density of 2.0 gives 64 px.
		int paddingPixel = (int) (32 * dm.density);
		float newWidth = Width - paddingPixel;
		// Height is scaled by the same ratio as width, which keeps the aspect ratio. For example,
		// a 1080 px screen minus 64 gives 1016. A 508×300 bitmap then gives a ratio of 2.0 and a
		// new height of 600.
		float rateX = newWidth / bitmap.getWidth();
		float newHeight = bitmap.getHeight() * rateX;
		
		// The scaled bitmap is only used to read its height for the view's minimum height.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)newWidth, (int)newHeight, true);
		int imageHeight = resizedBitmap.getHeight();
		
		// State Animation setting
		GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
		// The animation gets the same computed width and height as the scaled bitmap.
		gifImageView.setGif(R.drawable.ap_led_blinks_to_lit_rsa, (Width - paddingPixel), (int)newHeight);
		gifImageView.setMinimumHeight(imageHeight);
		
		buttonLit.setOnTouchListener(this);
		buttonLit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).moveFragment(new ManualAPConnectionSU09());
			}
		});
		
		buttonNotLit.setOnTouchListener(this);
		buttonNotLit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				APConnectionSU08 apConnectionSU08 = new APConnectionSU08();
				// APConnectionSU08 is told which screen to open next and which progress value to
				// show.
				apConnectionSU08.setNextFragment(new ManualAPConnectionSU09());
				apConnectionSU08.setProgressState(6);
				((MainActivity) getActivity()).moveFragment(apConnectionSU08);
			}
		});
		
		// Actionbar setting
		MainActivity main = (MainActivity) getActivity();
		main.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 2);
		
		
		return view;
	}
	
	/**
	 * This only swaps border drawables for pressed feedback. Returning false lets the click
	 * listeners still fire.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		// Operation check
		if(!CommonFunction.isInsideOfView(motion, view)){
			view.setBackgroundResource(R.drawable.button_border);
		}
		if(motion.getAction() == MotionEvent.ACTION_CANCEL){
			view.setBackgroundResource(R.drawable.button_border);
		}
		if(motion.getAction() == MotionEvent.ACTION_DOWN){
			view.setBackgroundResource(R.drawable.button_tap_border);
		}
		if(motion.getAction() == MotionEvent.ACTION_UP){
			view.setBackgroundResource(R.drawable.button_border);
		}
		return false;
	}
	
}
