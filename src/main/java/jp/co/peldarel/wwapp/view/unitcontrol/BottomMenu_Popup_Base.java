/*
 * Shared base for bottom-menu popups: the constructor copies the activity, resources, display
 * metrics, inflater, region, current mode and control info from the fragment, and creates a
 * PopupWindow with a background, a bottom-up animation and this object as its dismiss listener. A
 * subclass inflates mRootView and then calls show. show measures that view, centres it
 * horizontally on the anchor, and places it vertically from the anchor's parent layout, by region.
 * The static flag and instance record an open popup, and onDismiss clears them. The touch helpers
 * give pressed and released feedback on popup items.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

/**
 * Registers itself as the popup's dismiss listener. Its onTouch consumes nothing unless a subclass
 * overrides it.
 */
public class BottomMenu_Popup_Base implements OnTouchListener, OnDismissListener{

	/**
	 * Wrap a label on both sides, as in "--- " + text + " ---".
	 */
	protected static final String STRING_THREE_HYPHEN_BEFORE = "--- ";
	protected static final String STRING_THREE_HYPHEN_AFTER = " ---";

	protected HashMap<String, String> mControlInfoMap;
	protected MainActivity mActivity;
	protected Resources mRes;
	protected DisplayMetrics mMetrics;
	protected LayoutInflater mLinf;
	protected LinearLayout mRootView;
	protected PopupWindow mPopupWindow;
	protected String mCurrentMode;
	/**
	 * Request parameters a subclass fills before handing them to the fragment.
	 */
	protected HashMap<String, String> mReqMap;
	
	
	protected DKRegionType mRegionType;
	protected RemoFragment mRemoFragment;
	
	/** ポップアップを動作中(表示中か?) */
	static boolean mPopupWindowFrag = false;
	/** ポップアップのインスタンス */
	static PopupWindow mPopupWindowInstance;

	/**
	 * remoFragment must already hold its activity. The control info map is the fragment's own
	 * object, not a copy.
	 */
	public BottomMenu_Popup_Base(RemoFragment remoFragment) {

		mRemoFragment = remoFragment;
		mActivity = remoFragment.mActivity;
		mRes = mActivity.getResources();
		mMetrics = mActivity.getResources().getDisplayMetrics();
		mLinf = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRegionType = remoFragment.mRegionType;
		mCurrentMode = remoFragment.mCurrentMode;
		mControlInfoMap = remoFragment.mControlInfoMap;
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popup_window));
		// Routes every dismissal through onDismiss, so the static open-state is cleared however
		// the popup closes.
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimationFromBottomToUp);
	}

	/**
	 * Precondition: mRootView must be inflated first, because it becomes the content view.
	 * Focusable plus outside-touchable with a background set lets a tap outside close the popup.
	 */
	void show(View v) {
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setContentView(mRootView);

		int x;
		int y;
		// 座標補正
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// Measuring gives the popup's size before it is shown. x centres it on the anchor: an
		// anchor at 100 and 80 wide with a popup 200 wide gives 100 + 40 - 100 = 40.
		mRootView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    	// 座標補正処理(X座標)
    	x = location[0] + (v.getWidth()/2 - mRootView.getMeasuredWidth()/2);

		int[] location2 = new int[2];

    	// In eu and cn layouts the anchor sits directly in a LinearLayout. In jp it sits in a
    	// RelativeLayout inside one.
    	if(mRemoFragment.mRegionType == DKRegionType.eu || mRemoFragment.mRegionType == DKRegionType.cn){
    		// 座標補正処理(Y座標)
    		LinearLayout linear = (LinearLayout) v.getParent();
    		linear.getLocationOnScreen(location2);
    		// Tests the screen width in dp: 1080 px at density 3 is 360 dp, so it takes the else
    		// branch.
    		if (mMetrics.widthPixels / mMetrics.density < 360) {
    			// Narrow screens add the anchor's offset from its parent top. With anchor 1500,
    			// parent top 1480 and height 100, and popup 400, y = 1500 - 400 + 20 + 100 = 1220.
    			y = location[1] - mRootView.getMeasuredHeight() + (location[1] - location2[1]);
    			y += linear.getHeight();
			}else{
				// Reduces to parent top + parent height - popup height: 1480 + 100 - 400 = 1180,
				// so the popup's bottom meets the parent's bottom.
				y = location[1] - mRootView.getMeasuredHeight() - (location[1] - location2[1]);
				y += linear.getHeight();
			}

			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);

        }else if(mRemoFragment.mRegionType == DKRegionType.jp){
        	RelativeLayout relativelayout = (RelativeLayout) v.getParent();
        	LinearLayout lin = (LinearLayout)relativelayout.getParent();

			int[] location3 = new int[2];
			lin.getLocationOnScreen(location3);

			// Same reduction as the wide case, using the grandparent LinearLayout's bottom edge.
			y = location[1] - mRootView.getMeasuredHeight() - (location[1] - location3[1])  + lin.getHeight();

			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
		}

		// Static, so every popup instance sees that one is open. The subclass show uses this to
		// refuse a second popup.
		mPopupWindowFrag = true;
		mPopupWindowInstance = mPopupWindow;

	}

	/**
	 * ポップアップ閉じたときの処理
	 */
	public void onDismiss() {

		// Resets the activity window to full opacity whatever alpha it had.
		Window window = mActivity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		window.setAttributes(lp);
		mPopupWindowFrag = false;
		mPopupWindowInstance = null;

	}

	/**
	 * Returning false leaves events unconsumed. Subclasses override this.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * DOWN shows the hold colour, MOVE or CANCEL outside restores the stroke drawable, and UP
	 * inside restores it and dismisses.
	 */
	protected void onTouchCloseLayer(View v, MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(mRes.getColor(R.color.popupItem_background_hold));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
			if(!CommonFunction.isInsideOfView(ev, v)){
				v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(CommonFunction.isInsideOfView(ev, v)){
				v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
				mPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only DOWN and UP change the background. Moves are ignored.
	 */
	protected void onTouchPopupWindowItem(View v, MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(mRes.getColor(R.color.popupItem_background_hold));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.popup_item_stroke05dp);
			break;
		default:
			break;
		}
	}

}
