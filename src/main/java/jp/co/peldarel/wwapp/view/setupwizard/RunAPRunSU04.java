/*
 * Shows a guide screen with an animated image, an optional progress bar and two buttons for the
 * LED state. The lit button shows a progress dialog and searches the network for a node whose
 * cached MAC matches mNode's. A match leads to the unit list; no match leads to an error dialog
 * offering an FAQ document or a return home. The blinking button shows a failure dialog whose OK
 * moves to APConnectionSU07. The progress value, its visibility, the node and the title come from
 * setters that must be called before the view is created.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
* 画面の名前
* アクセスポイントの動作からの運転モードへ切り替え
*
*/
public class RunAPRunSU04 extends Fragment implements View.OnTouchListener, ISearchListener {
   
   private MainActivity mActivity;
   private Dialog mProgressDialog;
   /**
    * Step shown on the horizontal bar, whose maximum is 10; it is set through setProgressState.
    */
   private int mProgressState;
   /**
    * When false, both the bar and its text are hidden; the default is shown.
    */
   private boolean mIsShowProgress = true;
   private DKNode mNode;
   /**
    * MAC of mNode, read again each time a search finishes and compared with every found node.
    */
   private String mMac;
   /**
    * Action bar title, which stays empty unless setmTitle is called.
    */
   private String mTitle = "";

   /**
    * 初期化
    *
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v = inflater.inflate(R.layout.run_ap_run_su04, container, false);
       mActivity = (MainActivity) getActivity();

       //プログレスダイアログを生成
       mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
       mProgressDialog.setContentView(R.layout.custom_progress_bar);
       // Not cancelable, so it stays up while the search runs until onSearchFinished dismisses it.
       mProgressDialog.setCancelable(false);
       
       //進捗バー
       ProgressBar progressHorizontal = (ProgressBar)v.findViewById(R.id.progressbar_horizontal);
       //横棒の最大値を設定
       progressHorizontal.setMax(10);
       //横棒の進捗を設定
       progressHorizontal.setProgress(mProgressState);

       //操作説明画像のサイズ取得
       Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ap_to_run_mode_rsa);
       WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE );
       Display disp = wm.getDefaultDisplay();
       Point screenSize = new Point();
       disp.getSize(screenSize);
       int vol = 32;
       // Converts the 32 dp margin to pixels using the screen density.
       int margin = (int)(vol * getResources().getDisplayMetrics().density);
       int width = screenSize.x - margin;
       // Keeps the source aspect ratio at the new width. For example, a 1080 px screen at density
       // 3 gives a margin of 96 and a width of 984, and a 600×400 source then gives 984/600*400 =
       // 656.
       int height = (int)(width / (float)bitmap.getWidth() * bitmap.getHeight());
       Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
       // The scaled copy is used only for this height, which becomes the GIF view's minimum
       // height.
       int rawimageheight = resizeBitmap.getHeight();
       
       //操作説明画像
   {
	   GifImageView view = (GifImageView) v.findViewById(R.id.gif_image);
       // The GIF gets the same width and height as the scaled bitmap.
       view.setGif(R.drawable.ap_to_run_mode_rsa,screenSize.x - margin, (int)(width / (float)bitmap.getWidth() * bitmap.getHeight()));
       view.setMinimumHeight(rawimageheight);
   }

       //progress進捗状況の表示 
       FrameLayout progressText = (FrameLayout)v.findViewById(R.id.progress_text);

       //progress進捗状況の表示を制御
       if(mIsShowProgress == false) {
           progressHorizontal.setVisibility(View.GONE);
           progressText.setVisibility(View.GONE);

       }

       //LEDが点灯している場合のボタン
       Button onButton = (Button)v.findViewById(R.id.button_lit);
       onButton.setOnTouchListener(this);
       
       //ボタンのイベント処理
       onButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               // 検索開始
               mProgressDialog.show();
               // The result arrives in onSearchFinished, which dismisses this dialog and chooses
               // the next screen.
               search();
           }
       });

       //LEDが点滅している場合のボタン
       Button offButton = (Button)v.findViewById(R.id.button_blinking);
       offButton.setOnTouchListener(this);

       //ボタンのイベント処理
       offButton.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
           {
               //ダイアログ生成
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
               builder.setCancelable(false);
               //タイトルの設定
               builder.setTitle(R.string.common_failure);
               // 文言の設定
               builder.setMessage(getString(R.string.setup_unit_msg_2)+"\n\n" + getString(R.string.setup_unit_msg_6)+"\n\n"+ getString(R.string.setup_unit_msg_8) + "\n\n");
               builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                 	  	APConnectionSU07 ap = new APConnectionSU07();
           	   		mActivity.moveFragment(ap);
                   }
               });
               //ダイアログ表示
               builder.show();
           }
           
           }
       });

       //名前設定
       mActivity.setActionBarSettings(mTitle, 2);

       return v;
   }

   /**
    * Shared by both buttons: the tapped border shows on press, and the normal border returns on
    * release, on cancel or when the touch leaves the view. Returning false lets each button's
    * click listener run.
    */
   @Override
   public boolean onTouch(View v, MotionEvent rawEvent) {
       if (!CommonFunction.isInsideOfView(rawEvent, v)) {
           v.setBackgroundResource(R.drawable.button_border);
       }
       if (rawEvent.getAction() == MotionEvent.ACTION_CANCEL) {
           v.setBackgroundResource(R.drawable.button_border);
       }
       if (rawEvent.getAction() == MotionEvent.ACTION_DOWN) {
           v.setBackgroundResource(R.drawable.button_tap_border);
       }
       if (rawEvent.getAction() == MotionEvent.ACTION_UP) {
           v.setBackgroundResource(R.drawable.button_border);
       }
       return false;
   }

   /**
    * 検索を開始
    *
    */
   private void search() {
       // Registers this fragment as the listener, so the results come back in onAddDevice and
       // onSearchFinished.
       mActivity.getDKNetManager().getDeviceManager().search(this, null);
   }
   
   private void showDialog() {
       // Called from onSearchFinished; the dialog is built in a Runnable posted to
       // MainActivity.mHandler, just as the progress dismissal there is.
       MainActivity.mHandler.post(new Runnable() {
           @Override
           public void run() {

           {
               //ダイアログ生成
               AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
               builder.setCancelable(false);
               //タイトルの設定
               builder.setTitle(R.string.common_error);
               //メッセージの設定
               builder.setMessage(R.string.refer_to_faq_msg);
               builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                	// ブラウザ表示
                       MainActivity ma = (MainActivity)getActivity();
                       String url = "https://vendor.example/ra/faq/EMAX7/FAQ.pdf";
                       // The positive button opens the FAQ document through
                       // MainActivity.showBrowser.
                       ma.showBrowser(url);
                       
                   }
               });
               // Cancel returns home only while the fragment is still added, since getActivity()
               // returns null once it is detached.
               builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       //フラグメントが追加されている場合
                       if(isAdded()) {
                       ((MainActivity)getActivity()).moveHomeFragment();
                       }
                   }
               });
               //ダイアログ表示
               builder.show();
           }

           }
       });
   }

    public void setProgressState(int number) {
        mProgressState = number;
    }
    
    public void setProgressVisibility(boolean isShow) {
        mIsShowProgress = isShow;
    }
    
    public void setNode(DKNode node) {
        mNode = node;
    }

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

    @Override
    public void onSearchFinished(ISearchResult result) {
       	// mMac is taken from mNode's cached basic info each time a search ends.
       	HashMap<String, String> baseinfo= mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
       	mMac = baseinfo.get("mac");

        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });

        boolean found = false;

        // Every node is checked without stopping at the first hit, so found means at least one
        // node reported the same MAC. A node with no "mac" entry gives null, which never equals
        // mMac.
        for(DKNode node : result.getNodes()) {
           	HashMap<String, String> baseinfomap= mActivity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo).toMap();
           	String hyoujimac = baseinfomap.get("mac");
           	if(mMac.equals(hyoujimac)) {
           		found = true;
           	}
        }

        if(found) {
        	// If the fragment is detached or the activity is not in the foreground, navigation is
        	// skipped and the screen stays as it is.
        	if (!isAdded() || !mActivity.isForeground())
        		return;

        	mActivity.moveFragmentNextHome(MainActivity.getUnitListFragment());
        }
        else {
        	// Only the foreground check applies here; showDialog itself posts its work to the
        	// handler.
        	if (!mActivity.isForeground())
        		return;
            showDialog();
        }
    }

    @Override
    public void onAddDevice(ISearchResult result) {
    }
}
