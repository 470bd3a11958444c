/*
 * Second question screen, at progress 3 of 10. It is reached from AddAdapterSU01 or directly from
 * SetupWizardCh00, and shows a GIF with yes and no buttons. Yes continues to WPSConnectionSU03 and
 * no to APConnectionSU07, each as a new instance passed to MainActivity.moveFragment. The fragment
 * itself handles touch feedback for both buttons.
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

public class AddAdapterSU02 extends Fragment implements View.OnTouchListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_adapter_su02, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        // Step 3 of the shared 10-step scale. The screen shows 3 even when entered from step 1,
        // skipping step 2.
        progressBar.setProgress(3);

        // GifImageViewのサイズを写真サイズから導き出す
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.router_wps_button_rsa);
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // 横の左右マージン32dp分を考慮
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)(32 * density);
        int gifWidth = size.x - margin;
        // Example: a 1080 px display at density 3.0 leaves a gifWidth of 984. A 492x246 image then
        // gives (984/492)*246 = 492 px of height.
        int gifHeight = (int)(((float)gifWidth / (float)bitmap.getWidth()) * (float)bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, gifWidth, gifHeight, true);
        // Equals gifHeight. It is the minimum height that keeps room for the animation.
        final int mGifImageWidth = scaledBitmap.getHeight();
        GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.router_wps_button_rsa, gifWidth, gifHeight);
        gifImageView.setMinimumHeight(mGifImageWidth);

        Button buttonYes = (Button)view.findViewById( R.id.button_yes );
        // Both buttons share this fragment's onTouch, so they get the same pressed look.
        buttonYes.setOnTouchListener( this );
        buttonYes.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).moveFragment(new WPSConnectionSU03());
            }
        });

        Button buttonNo = (Button)view.findViewById( R.id.button_no );
        buttonNo.setOnTouchListener( this );
        buttonNo.setOnClickListener( new View.OnClickListener() {
            // Each click creates a fresh APConnectionSU07 rather than reusing an instance.
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).moveFragment(new APConnectionSU07());

            }
        });

        // アクションバーの設定
        ((MainActivity)getActivity()).setActionBarSettings( this.getString( R.string.mainmenu_items_setup_unit ), 2 );

        return view;
    }

    /**
     * Tapped background on ACTION_DOWN. The normal background comes back on ACTION_UP,
     * ACTION_CANCEL, or when the pointer leaves the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ( !CommonFunction.isInsideOfView( event, v ) ) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        if( event.getAction() == MotionEvent.ACTION_CANCEL ) {
            v.setBackgroundResource( R.drawable.button_border );
        }
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            v.setBackgroundResource(R.drawable.button_tap_border);
        }
        if( event.getAction() == MotionEvent.ACTION_UP ) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        // False keeps the gesture unconsumed, so the click listeners above still run.
        return false;
    }

}
