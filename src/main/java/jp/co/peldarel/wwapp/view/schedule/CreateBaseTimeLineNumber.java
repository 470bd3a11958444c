/*
 * Builds a horizontal row of the hour labels 00, 06, 12, 18 and 24 across a given width. Between
 * the labels sit four equal-weight blank views. The labels therefore sit at the two ends and split
 * the remaining space into four equal gaps. The constructor builds everything, and getTimeLayout
 * returns the row.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;

/**
 * タイムラインの時間軸レイアウト作成クラス.
 */
public class CreateBaseTimeLineNumber {
	private MainActivity mActivity;
	private int mAllTimeLineLayoutSize;
	private double mDensity;
	private LinearLayout mTimeLayout;
	/**
	 * These four spacers are created first and inserted between the labels in order 0 to 3.
	 */
	private ArrayList<View> mBlankViewList = new ArrayList<View>();
	private TextView m00;
	private TextView m06;
	private TextView m12;
	private TextView m18;
	private TextView m24;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param activity - 画面情報
	 * @param allTimeLineSize - タイムラインゾーン全体の幅
	 * @param density - 幅と高さの調整値
	 */
	public CreateBaseTimeLineNumber(MainActivity activity, int allTimeLineSize, double density){
		mActivity = activity;
		mDensity = density;
		mAllTimeLineLayoutSize = allTimeLineSize;
		mTimeLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams timeLineLayoutParams = new LinearLayout.LayoutParams(mAllTimeLineLayoutSize, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin 16*density and bottom margin 2*density; with density 2 that is 32 px and 4
		// px.
		timeLineLayoutParams.setMargins(0, (int)(16 * mDensity), 0, (int)(2 * mDensity));
		mTimeLayout.setLayoutParams(timeLineLayoutParams);
		mTimeLayout.setGravity(Gravity.CENTER);
		mTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i=0; i<4; i++) {
			View blankView = new View(mActivity);
			LinearLayout.LayoutParams blankViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			blankViewParams.weight = 1;
			blankView.setLayoutParams(blankViewParams);
			mBlankViewList.add(blankView);
		}
		
		// Label height is 12*density, raised to at least 12 px: density 0.75 gives 9, which
		// becomes 12, while density 2 gives 24. This one params object is shared by the 06, 12 and
		// 18 labels, so any change to it affects all three.
		LinearLayout.LayoutParams timeLineNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(12 * mDensity));
		if(timeLineNumberParams.height < 12) {
			timeLineNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 12);
		}
			// 00タイムライン
			m00 = new TextView(mActivity);
			// The end labels get their own params objects, so their side margins do not reach the
			// middle labels.
			LinearLayout.LayoutParams timeLine00Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(12 * mDensity));
			if(timeLine00Params.height < 12) {
				timeLine00Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 12);
			}
			// A 10*density left margin insets the 00 label from the row's left edge.
			timeLine00Params.setMargins((int)(10 * mDensity), 0, 0, 0);
			m00.setLayoutParams(timeLine00Params);
			m00.setText("00");
			// setTextSize(float) works in sp. Turning off font padding keeps the digits inside the
			// 12-based height.
			m00.setTextSize(12);
			m00.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_numberColor));
			m00.setIncludeFontPadding(false);
			mTimeLayout.addView(m00);
			// 00から06という領域
			mTimeLayout.addView(mBlankViewList.get(0));
			// 06タイムライン
			m06 = new TextView(mActivity);
			m06.setLayoutParams(timeLineNumberParams);
			m06.setText("06");
			m06.setTextSize(12);
			m06.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_numberColor));
			m06.setIncludeFontPadding(false);
			mTimeLayout.addView(m06);
			// 06から12という領域
			mTimeLayout.addView(mBlankViewList.get(1));
			// 12タイムライン
			m12 = new TextView(mActivity);
			m12.setLayoutParams(timeLineNumberParams);
			m12.setText("12");
			m12.setTextSize(12);
			m12.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_numberColor));
			m12.setIncludeFontPadding(false);
			mTimeLayout.addView(m12);
			// 12から18という領域
			mTimeLayout.addView(mBlankViewList.get(2));
			// 18タイムライン
			m18 = new TextView(mActivity);
			m18.setLayoutParams(timeLineNumberParams);
			m18.setText("18");
			m18.setTextSize(12);
			m18.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_numberColor));
			m18.setIncludeFontPadding(false);
			mTimeLayout.addView(m18);
			// 18から24という領域
			mTimeLayout.addView(mBlankViewList.get(3));
			// 24タイムライン
			m24 = new TextView(mActivity);
			LinearLayout.LayoutParams timeLine24Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(12 * mDensity));
			if(timeLine24Params.height < 12) {
				timeLine24Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 12);
			}
			// A 10*density right margin mirrors the 00 label's inset at the other end.
			timeLine24Params.setMargins(0, 0, (int)(10 * mDensity), 0);
			m24.setLayoutParams(timeLine24Params);
			m24.setText("24");
			m24.setTextSize(12);
			m24.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_timerBar_numberColor));
			m24.setIncludeFontPadding(false);
			mTimeLayout.addView(m24);
	}
	
	/**
	 * LinearLayoutゲッター.
	 * 
	 * @return LinearLayout - TimeLayout
	 */
	public LinearLayout getTimeLayout(){
		return mTimeLayout;
	}
}
