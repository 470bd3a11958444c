/*
 * Builds a fixed-height timeline strip inside a FrameLayout. One layer is a horizontal bar: a left
 * cap image, a colored center view and a right cap image. A second layer on top holds five thin
 * vertical ticks. Sizes are multiplied by the density passed in. The constructor does all the
 * work, and callers only fetch the result with getFrameLayout.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

/**
 * タイムラインのベースレイアウト作成クラス.
 */
public class CreateBaseTimeLine {
	private MainActivity mActivity;
	private int mAllTimeLineLayoutSize;
	private int mTimeLineLayoutSize;
	private double mDensity;
	private FrameLayout mFrameLayout;
	private LinearLayout mBaseTimeLineLayout;
	private LinearLayout mHeightLineLayout;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param activity - 画面情報
	 * @param allTimeLineSize - タイムラインゾーン全体の幅
	 * @param timeLineZoneSize - タイムラインゾーンの幅
	 * @param density - 幅と高さの調整値
	 */
	public CreateBaseTimeLine(MainActivity activity, int allTimeLineSize, int timeLineZoneSize, double density){
		mActivity = activity;
		mDensity = density;
		mAllTimeLineLayoutSize = allTimeLineSize;
		mTimeLineLayoutSize = timeLineZoneSize;
		mFrameLayout = new FrameLayout(mActivity);
		// The frame is allTimeLineSize wide and 16*density high, with a 24*density bottom margin;
		// with density 2 that is 32 px high with a 48 px gap below.
		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(mAllTimeLineLayoutSize, (int)(16 * mDensity));
		frameLayoutParams.setMargins(0, 0, 0, (int)(24 * mDensity));
		mFrameLayout.setLayoutParams(frameLayoutParams);
		mBaseTimeLineLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams baseTimeLineLayoutParams = new LinearLayout.LayoutParams(mAllTimeLineLayoutSize, LinearLayout.LayoutParams.WRAP_CONTENT);
		mBaseTimeLineLayout.setLayoutParams(baseTimeLineLayoutParams);
		mBaseTimeLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Gravity CENTER centers the cap, bar and cap inside allTimeLineSize; any width they do
		// not fill is split evenly on both sides.
		mBaseTimeLineLayout.setGravity(Gravity.CENTER);
			// 左画像
			LinearLayout.LayoutParams stateBarViewLeftParams = new LinearLayout.LayoutParams((int)(16 * mDensity), (int)(16 * mDensity));
			ImageView stateBarViewLeftImageView = new ImageView(mActivity);
			stateBarViewLeftImageView.setImageResource(R.drawable.scheduletimer_state_bar_view_left);
			mBaseTimeLineLayout.addView(stateBarViewLeftImageView, stateBarViewLeftParams);
			// 中央のバー
			
			View baseLineView = new View(mActivity);
			baseLineView.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_baseColor));
			LinearLayout.LayoutParams baseLineViewParams = new LinearLayout.LayoutParams(mTimeLineLayoutSize, LinearLayout.LayoutParams.WRAP_CONTENT);
			mBaseTimeLineLayout.addView(baseLineView, baseLineViewParams);
			// 右画像
			LinearLayout.LayoutParams stateBarViewRightParams = new LinearLayout.LayoutParams((int)(16 * mDensity), (int)(16 * mDensity));
			ImageView stateBarViewRightImageView = new ImageView(mActivity);
			stateBarViewRightImageView.setImageResource(R.drawable.scheduletimer_state_bar_view_right);
			mBaseTimeLineLayout.addView(stateBarViewRightImageView, stateBarViewRightParams);
		mFrameLayout.addView(mBaseTimeLineLayout);
		
		mHeightLineLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams heightLineLayoutParams = new LinearLayout.LayoutParams(mAllTimeLineLayoutSize, (int)(16 * mDensity));
		mHeightLineLayout.setLayoutParams(heightLineLayoutParams);
		mHeightLineLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHeightLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Each pass adds a tick, then a spacer except after the last tick. Ticks sit at child
		// indices 0, 2, 4, 6 and 8, and weight-1 spacers at 1, 3, 5 and 7 share the leftover width
		// equally.
		for (int i=0; i<5; i++) {
			// タイムライン
			View heightLineView = new View(mActivity);
			// The width is truncated, so density 0.75 gives 0; it is raised to 1 px so the tick
			// stays visible.
			int timerLineWidth = (int)(1 * mDensity);
			if(timerLineWidth < 1) {
				timerLineWidth = 1;
			}
			heightLineView.setLayoutParams(new LinearLayout.LayoutParams(timerLineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			heightLineView.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_timerLineColor));
			mHeightLineLayout.addView(heightLineView);
			// タイムライン間空白領域
			if(i != 4) {
				View timerConstant = new View(mActivity);
				LinearLayout.LayoutParams timerConstantParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				timerConstantParams.weight = 1;
				timerConstant.setLayoutParams(timerConstantParams);
				mHeightLineLayout.addView(timerConstant);
			}
		}
		// A 16*density margin on the outer side of the first and last ticks insets them by one cap
		// width. Index 8 depends on the loop making exactly nine children, so changing the tick
		// count means changing this index too.
		LinearLayout.LayoutParams firstVerticalParams = new LinearLayout.LayoutParams(mHeightLineLayout.getChildAt(0).getLayoutParams());
		firstVerticalParams.setMargins((int)(16 * mDensity), 0, 0, 0);
		mHeightLineLayout.getChildAt(0).setLayoutParams(firstVerticalParams);
		LinearLayout.LayoutParams endVerticalParams = new LinearLayout.LayoutParams(mHeightLineLayout.getChildAt(8).getLayoutParams());
		endVerticalParams.setMargins(0, 0, (int)(16 * mDensity), 0);
		mHeightLineLayout.getChildAt(8).setLayoutParams(endVerticalParams);
		// FrameLayout draws later children above earlier ones, so the ticks are drawn over the
		// bar.
		mFrameLayout.addView(mHeightLineLayout);
	}
	
	/**
	 * FrameLayoutゲッター.
	 * 
	 * @return FrameLayout - フレームレイアウト
	 */
	public FrameLayout getFrameLayout(){
		return mFrameLayout;
	}
}
