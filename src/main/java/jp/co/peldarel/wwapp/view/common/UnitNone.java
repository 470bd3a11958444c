/*
 * Builds the view shown when no units are registered, and handles its four buttons: login or
 * logout, start demo, add unit and troubleshooting. The constructor inflates the layout and sets
 * this object as both touch and click listener on each button. Callers should get the view through
 * getLayout, which sets visibility and texts from the current login state and detaches the view
 * from any old parent. onTouch only switches button backgrounds, and onClick performs the
 * navigation through MainActivity.
 */
package jp.co.peldarel.wwapp.view.common;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.settings.LoginFragment;
import jp.co.peldarel.wwapp.view.setupwizard.SetupWizardCh00;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Handles touch and click for the four buttons inflated in the constructor.
 */
public class UnitNone implements View.OnClickListener, View.OnTouchListener {
    /**
     * アクティビティ
     */
    private MainActivity mActivity;
    /**
     * 未登録の表示画面
     */
    private LinearLayout mUnitNotFound;

    private Button mLoginButton, mStartDemo, mAddUnit, mTroubleshooting;
    private TextView mExplanation;
    /**
     * コンストラクタ
     * @param activity 親クラスのアクティビティ
     * @param inflater レイアウトインフレーター
     * @param container ビューグループ
     */
    public UnitNone(MainActivity activity, LayoutInflater inflater, ViewGroup container){
        mActivity = activity;
        // Inflated with attachToRoot false, so the caller decides where to add it; getLayout
        // handles re-adding it later.
        mUnitNotFound = (LinearLayout) inflater.inflate(R.layout.unit_none, container, false);
        mLoginButton = (Button) mUnitNotFound.findViewById(R.id.loginButton);
        mLoginButton.setOnTouchListener(this);
        mLoginButton.setOnClickListener(this);

        mStartDemo = (Button) mUnitNotFound.findViewById(R.id.start_demo);
        mStartDemo.setOnTouchListener(this);
        mStartDemo.setOnClickListener(this);

        mAddUnit = (Button) mUnitNotFound.findViewById(R.id.add_unit);
        mAddUnit.setOnTouchListener(this);
        mAddUnit.setOnClickListener(this);

        mTroubleshooting = (Button) mUnitNotFound.findViewById(R.id.troubleshooting);
        mTroubleshooting.setOnTouchListener(this);
        mTroubleshooting.setOnClickListener(this);

        mExplanation = (TextView) mUnitNotFound.findViewById(R.id.units_none_detail_msg);

        // The constructor sets only the texts; button visibility is set only in getLayout.
        if (mActivity.getDKNetManager().isLogin()) {
            mExplanation.setText(R.string.unitsnone_detail_1);
            mLoginButton.setText(R.string.common_logout);
        } else {
            mExplanation.setText(R.string.unitsnone_detail_0);
            mLoginButton.setText(R.string.mainmenu_items_login);
        }

    }

    /**
     * Layoutを返す
     * @return 未登録を示すLayout
     */
    public LinearLayout getLayout(){
        // Viewをセット
        if (mActivity.getDKNetManager().isLogin()) {
            // INVISIBLE hides the three buttons while still reserving their space, so the layout
            // does not shift between logged-in and logged-out states.
            mStartDemo.setVisibility(View.INVISIBLE);
            mAddUnit.setVisibility(View.INVISIBLE);
            mTroubleshooting.setVisibility(View.INVISIBLE);
            mExplanation.setText(R.string.unitsnone_detail_1);
            mLoginButton.setText(R.string.common_logout);
        } else {
            mStartDemo.setVisibility(View.VISIBLE);
            mAddUnit.setVisibility(View.VISIBLE);
            mTroubleshooting.setVisibility(View.VISIBLE);
            mExplanation.setText(R.string.unitsnone_detail_0);
            mLoginButton.setText(R.string.mainmenu_items_login);
        }
        // An Android view can have only one parent, so the view is removed from its previous
        // container before being returned for reuse.
        ViewGroup parent = (ViewGroup) mUnitNotFound.getParent();
        if (parent != null) {
            parent.removeView(mUnitNotFound);
        }
        return mUnitNotFound;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The checks are separate ifs, not an else chain, so a later matching action overrides
        // this; for example, a move outside the button restores the normal border, and a later UP
        // also restores it.
        if (!CommonFunction.isInsideOfView(event, v)) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.drawable.button_border);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.button_tap_border);
        }
        if(event.getAction() == MotionEvent.ACTION_UP){
            v.setBackgroundResource(R.drawable.button_border);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == mLoginButton) {
            // Login state is read again at tap time, so the button acts on the current state even
            // if the text has not been refreshed.
            if (mActivity.getDKNetManager().isLogin()) {
                mActivity.logoutState();
            } else {
                mActivity.moveFragment(new LoginFragment());
            }
        }

        if (view == mStartDemo) {
            // Demo state is set before switching, so the demo fragment starts with the demo state
            // already in place.
            mActivity.setDemoState(true);
            mActivity.switchDemoFragment(MainActivity.getDemoFragment());
        }

        if (view == mAddUnit) {
            mActivity.moveFragment(new SetupWizardCh00());
        }
        if (view == mTroubleshooting) {
            // Opens a fixed troubleshooting document in the browser through the activity.
            mActivity.showBrowser("https://www.manufacturer.example/faq/FAQ.pdf");
        }
    }
}
