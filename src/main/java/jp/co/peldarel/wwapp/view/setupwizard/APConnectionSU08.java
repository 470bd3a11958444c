/*
 * Shows one step of a setup wizard whose contents the caller chooses: a progress bar, an animated
 * GIF scaled to the screen width, and a continue button that opens the fragment the caller
 * supplied. The caller sets it up through the setters. Progress, progress visibility and title are
 * read once in onCreateView, so they must be set before the view is created. The next fragment is
 * read only when the button is clicked. The action bar is changed only when a title was given;
 * otherwise it keeps whatever the previous screen set.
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

public class APConnectionSU08 extends Fragment {

    private String mTitle;
    /**
     * The fragment opened by the continue button. It is read only at click time, so it can be set
     * any time before the tap. If it is never set, null is passed to moveFragment.
     */
    private Fragment mFragment;
    /**
     * Progress value on the bar's 0 to 10 scale. It defaults to 0, which shows an empty bar.
     */
    private int mProgressState;
    /**
     * Defaults to true. Passing false hides both the bar and its text frame.
     */
    private boolean mIsShowProgress = true;

    public void setNextFragment( Fragment frag ) {
        mFragment = frag;
    }

    public void setProgressState( int intval ) {
        mProgressState = intval;
    }

    public void setProgressVisibility( boolean flag ) {
        mIsShowProgress = flag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ap_connection_su08, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        // Uses the same ten-step scale as the other wizard screens, so a state of 8 fills 80% of
        // the bar.
        progressBar.setMax(10);
        progressBar.setProgress(mProgressState);

        // GifImageViewのサイズを写真サイズから導き出す
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.run_to_ap_mode_rsa);
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // 横の左右マージン32dp分を考慮
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)(32 * density);
        // Width minus 32dp of side margin, with the height keeping the image's aspect ratio.
        // Example: a 1080 px display at density 3.0 gives a margin of 96 and a gifWidth of 984. A
        // 600x400 source image then gives a gifHeight of (984/600)*400 = 656.
        int gifWidth = size.x - margin;
        int gifHeight = (int)(((float)gifWidth / (float)bitmap.getWidth()) * (float)bitmap.getHeight());

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, gifWidth, gifHeight, true);
        // The scaled bitmap is created only to read its height, which equals gifHeight. That
        // height becomes the view's minimum height, so the layout reserves room for the animation.
        final int mGifImageWidth = scaledBitmap.getHeight();

        GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.run_to_ap_mode_rsa, gifWidth, gifHeight);
        gifImageView.setMinimumHeight(mGifImageWidth);

        // プログレスを非表示にする
        FrameLayout progress_text_layout = (FrameLayout) view.findViewById(R.id.progress_text);
        if (mIsShowProgress == false) {
            progressBar.setVisibility(View.GONE);
            progress_text_layout.setVisibility(View.GONE);
        }


        Button button = (Button)view.findViewById( R.id.button_continue );
        // Switches the button between its normal and tapped backgrounds. Dragging outside the view
        // restores the normal look before the finger lifts. Returning false lets the click
        // listener still receive the gesture.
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
                return false;
            }
        } );
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).moveFragment(mFragment);
            }
        });

        // アクションバーの設定
        if (mTitle != null) {
            ((MainActivity)getActivity()).setActionBarSettings( mTitle, 2 );
        }

        return view;

    }

    /**
     * Takes effect only if called before onCreateView, because the title is read only there.
     */
    public void setTitle( String title ) {
        mTitle = title;
    }

}
