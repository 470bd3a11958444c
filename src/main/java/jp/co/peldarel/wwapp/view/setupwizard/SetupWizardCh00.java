/*
 * Entry screen of the adapter setup, at progress 1 of 10. It shows a GIF and two continue buttons
 * whose labels add a model-name suffix. The fragment itself handles touch and click for both
 * buttons. onClick picks the next screen by view id: AddAdapterSU01 for the first button,
 * AddAdapterSU02 for the second. The second path therefore skips the step at progress 2.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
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

public class SetupWizardCh00 extends Fragment implements View.OnTouchListener, View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_adapter_su00, container, false);

        // リソースを取得
        Resources r = getResources();

        // ProgressBarの設定
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        progressBar.setMax(10);
        progressBar.setProgress(1);

        // GifImageViewのサイズを写真サイズから導き出す
        Bitmap bitmap = BitmapFactory.decodeResource(r, R.drawable.easy_access_adapter_rsa);
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // 横の左右マージン32dp分を考慮
        float density = r.getDisplayMetrics().density;
        int margin = (int)(32 * density);
        int gifWidth = size.x - margin;
        // Example: a 1440 px display at density 3.5 gives a margin of 112 and a gifWidth of 1328.
        // An 800x600 image then gives (1328/800)*600 = 996.
        int gifHeight = (int)(((float)gifWidth / (float)bitmap.getWidth()) * (float)bitmap.getHeight());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, gifWidth, gifHeight, true);
        // Equals gifHeight and is used as the view's minimum height.
        final int mGifImageWidth = scaledBitmap.getHeight();
        GifImageView gifImageView = (GifImageView)view.findViewById(R.id.gif_image);
        gifImageView.setGif(R.drawable.easy_access_adapter_rsa, gifWidth, gifHeight);
        gifImageView.setMinimumHeight(mGifImageWidth);

        Button button1 = (Button)view.findViewById( R.id.button_continue_su01 );

        Button button2 = (Button)view.findViewById( R.id.button_continue_su02 );

        // ボタンラベルに型番を追加する
        String btn1PrefixLabel = r.getString( R.string.setup_unit_continue );
        // Both labels share one prefix and differ only in their suffix. Plain concatenation adds
        // no separator, so any spacing has to be in the string resources.
        String btn2PrefixLabel = btn1PrefixLabel;
        String btn1SuffixLabel = r.getString( R.string.setup_unit_device_model_name_1 );
        String btn2SuffixLabel = r.getString( R.string.setup_unit_device_model_name_2 );
        String btn1Label = btn1PrefixLabel + btn1SuffixLabel;
        String btn2Label = btn2PrefixLabel + btn2SuffixLabel;
        button1.setText(btn1Label);
        button2.setText(btn2Label);

        // Both buttons route through this fragment's own listeners, so onClick must tell them
        // apart by id.
        button1.setOnTouchListener( this );
        button1.setOnClickListener( this );
        button2.setOnTouchListener( this );
        button2.setOnClickListener( this );

        // アクションバーの設定
        ((MainActivity)getActivity()).setActionBarSettings( this.getString( R.string.mainmenu_items_setup_unit ), 2 );

        return view;
    }

    /**
     * Tapped background on ACTION_DOWN. The border is restored on ACTION_UP, ACTION_CANCEL, or
     * whenever the pointer is outside the view.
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
        // False keeps the event unconsumed, so onClick still fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two continue buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.button_continue_su01:
                ((MainActivity) getActivity()).moveFragment(new AddAdapterSU01());
                break;
            case R.id.button_continue_su02:
                ((MainActivity) getActivity()).moveFragment(new AddAdapterSU02());
                break;
        }
    }
}
