/*
 * First question screen of the adapter setup, at progress 2 of 10. It shows a GIF and three answer
 * buttons. The first answer moves on to AddAdapterSU02. The other two open the same blocking error
 * dialog, which offers a help document in a browser or a return to the home screen. The fragment
 * itself is the touch listener for all three buttons, so they share one pressed look.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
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

public class AddAdapterSU01 extends Fragment implements View.OnTouchListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.add_adapter_su01, container, false);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        // Step 2 of the 10-step bar, after SetupWizardCh00 (1) and before AddAdapterSU02 (3).
        progressBar.setProgress(2);

        // GifImageViewのサイズを写真サイズから導き出す
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.power_led_on_off_rsa);
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // 横の左右マージン32dp分を考慮
        float density = getResources().getDisplayMetrics().density;
        int margin = (int)(32 * density);
        int gifWidth = size.x - margin;
        // Fits the GIF to the screen width minus 32dp and keeps its aspect ratio. Example: a 720
        // px display at density 2.0 gives a margin of 64 and a gifWidth of 656. A 400x300 image
        // then yields (656/400)*300 = 492.
        int gifHeight = (int)(((float)gifWidth / (float)bitmap.getWidth()) * (float)bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, gifWidth, gifHeight, true);
        // Holds the scaled height, which equals gifHeight. It is used as the view's minimum height
        // so the layout reserves that space.
        final int mGifImageWidth = scaledBitmap.getHeight();
        GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.power_led_on_off_rsa, gifWidth, gifHeight);
        gifImageView.setMinimumHeight(mGifImageWidth);

        Button buttonLit = (Button)view.findViewById( R.id.button_lit );
        // One listener for all three buttons keeps their pressed feedback identical.
        buttonLit.setOnTouchListener( this );
        buttonLit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).moveFragment( new AddAdapterSU02() );
            }
        });

        Button buttonBlinking = (Button)view.findViewById( R.id.button_blinking );
        buttonBlinking.setOnTouchListener( this );
        buttonBlinking.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The blinking and not-lit answers both end in the
                                                  // same error dialog.
                                                  showDialog();
                                              }
                                          });

        Button buttonNotLit = (Button)view.findViewById( R.id.button_not_lit );
        buttonNotLit.setOnTouchListener( this );
        buttonNotLit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // アクションバーの設定
        ((MainActivity)getActivity()).setActionBarSettings( this.getString( R.string.mainmenu_items_setup_unit ), 2 );

        return view;
    }

    /**
     * Shows the tapped background on ACTION_DOWN. It restores the normal one on ACTION_UP, on
     * ACTION_CANCEL, or whenever the pointer is outside the view, so a drag-off cancels the
     * highlight early.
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
        // Returning false leaves the event unconsumed, so each button's click listener still
        // fires.
        return false;
    }

    /**
     * Does not build the dialog inline. Instead it posts the work to MainActivity's handler, and
     * the dialog appears when that Runnable runs.
     */
    private void showDialog(){

        // メッセージキューに登録してメッセージ処理をつかさどるスレッドにポスト
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so the back key and outside taps do nothing; the user must pick
                // OK or cancel.
                builder.setCancelable( false );
                builder.setTitle(R.string.common_error);
                builder.setMessage( R.string.refer_to_faq_msg );
                // OK opens the help document through MainActivity.showBrowser. This screen stays
                // where it is underneath.
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        ((MainActivity)getActivity()).showBrowser( "https://www.vendor.example/ra/faq/EMAX7/FAQ.pdf" );
                    }
                });
                builder.setNegativeButton( R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks that the fragment is still attached. If it has been detached by
                        // the time cancel is pressed, getActivity would return null and the cast
                        // call would fail.
                        if ( isAdded() ) {
                            ((MainActivity) getActivity()).moveHomeFragment();
                        }
                    }
                });

                // The builder both creates and shows the dialog here, inside the posted Runnable.
                builder.show();
            }
        });
    }

}
