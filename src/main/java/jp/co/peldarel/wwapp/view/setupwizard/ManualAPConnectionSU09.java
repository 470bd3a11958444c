/*
 * Fixed wizard step at progress 7 of 10. It shows a progress bar, a GIF scaled to the screen
 * width, and one continue button that opens a new ManualAPConnectionSU10. Unlike APConnectionSU08,
 * the progress, next screen and title are hard-coded rather than set by the caller.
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

public class ManualAPConnectionSU09 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_ap_connection_su09, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        // Step 7 of the ten-step bar shared by the wizard screens.
        progressBar.setProgress(7);

        // GifImageViewのサイズを写真サイズから導き出す
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.location_ssid_key_sticker_rsa);
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // 横の左右マージン32dp分を考慮
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)(32 * density);
        int gifWidth = size.x - margin;
        // Example: a 720 px display at density 2.0 leaves 656 px. A 328x164 image then scales to
        // (656/328)*164 = 328 px high.
        int gifHeight = (int)(((float)gifWidth / (float)bitmap.getWidth()) * (float)bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, gifWidth, gifHeight, true);
        // The scaled bitmap is only used to read this height, which equals gifHeight and becomes
        // the view's minimum height.
        final int mGifImageWidth = scaledBitmap.getHeight();
        GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.location_ssid_key_sticker_rsa, gifWidth, gifHeight);
        gifImageView.setMinimumHeight(mGifImageWidth);

        Button button = (Button)view.findViewById( R.id.button_continue );
        // Pressed background on ACTION_DOWN. The normal background is restored on ACTION_UP, on
        // cancel, or once the pointer leaves the button.
        button.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( !CommonFunction.isInsideOfView( event, v ) ) {
                    button.setBackgroundResource(R.drawable.button_border);
                }
                if( event.getAction() == MotionEvent.ACTION_CANCEL ) {
                    button.setBackgroundResource( R.drawable.button_border );
                }
                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    button.setBackgroundResource(R.drawable.button_tap_border);
                }
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    button.setBackgroundResource(R.drawable.button_border);
                }
                // Unconsumed, so the click listener below still gets the click.
                return false;
            }
        } );
        // Each click creates a new ManualAPConnectionSU10.
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).moveFragment(new ManualAPConnectionSU10());
            }
        });

        // アクションバーの設定
        ((MainActivity)getActivity()).setActionBarSettings( this.getString( R.string.mainmenu_items_setup_unit ), 2 );

        return view;
    }

}
