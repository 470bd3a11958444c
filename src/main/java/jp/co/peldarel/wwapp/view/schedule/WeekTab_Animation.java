/*
 * Animates a ScrollView when the selected day changes: the view slides out, the schedule fragment
 * switches to the new day type, and the view slides back in. This out-and-in step repeats once per
 * step between the old and new positions. anim() treats positions as a ring of seven to pick a
 * direction and a step count, then hands off to animLeft() or animRight(). Those two chain
 * themselves through animation-end callbacks that share mTrial and mIsAnimation.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;

/**
 * スケジュールで子画面が切り替わる際のアニメーション
 *
 */
public class WeekTab_Animation {
	/**
	 * Total time in ms for all steps; each half-slide lasts VALUE_ANIM_TIME / cnt with integer
	 * division, e.g. 100 / 3 = 33 ms.
	 */
	private static final int VALUE_ANIM_TIME	= 100;

	/**
	 * Updated by anim() as soon as the steps start, and by setAnimTemp(), so the next distance is
	 * measured from it.
	 */
	private int mTemp    = 0;		// アニメーションさせる前の押下位置
	/**
	 * Counts finished steps from 0; reset by anim() and compared against cnt in the slide-in end
	 * callbacks.
	 */
	private int mTrial   = 0;		// アニメーション回数
	/**
	 * True from the start of the first slide-out until the last slide-in ends; mirrored into the
	 * schedule fragment through setAnimationFlag().
	 */
	private boolean mIsAnimation = false;

	/**
	 * コンストラクタ
	 */
	public WeekTab_Animation() {
	}

	/**
	 * アニメーション処理
	 *
	 * @param position		アニメーション後の位置
	 * @param type			曜日種別
	 * @param scrollView	移動させるスクロールビュー
	 */
	public void anim( int position, DKNetDayOfWeekType type, ScrollView scrollView ){
		// The same position means there is no step to run, and mTemp stays unchanged.
		int dif = Math.abs( mTemp - position );
		if( dif == 0 ) return;

		mTrial = 0;

		// 左移動
		if( mTemp - position < 0 ){

			// Steps going the other way round the ring of seven. Example: mTemp 1, position 5
			// gives dif 4 and other 3, so animLeft runs 3 steps; mTemp 1, position 3 gives dif 2
			// and other 5, so animRight runs 2 steps.
			int other = 7 - dif;

			// 回数の多いスライドは右に移動させる
			if( other > 3 ){
				// 右移動
				animRight( position, dif, type, scrollView );
			}else{
				// 左移動
				animLeft( position, other, type, scrollView );
			}

		}

		// 右移動
		else{

			int other = 7 - dif;
			// Example: mTemp 5, position 1 gives dif 4 and other 3, so animRight runs 3 steps.
			if( other > 3 ){
				// 左移動
				animLeft( position, dif, type, scrollView );
			}else{
				// 右移動
				animRight( position, other, type, scrollView );
			}

		}
		// Stored before the chained steps finish, so isAnimation(), not mTemp, tells whether steps
		// are still running.
		mTemp = position;
	}

	/**
	 * ScrollView を左に移動させる処理
	 *
	 * @param position		アニメーション後の位置
	 * @param cnt 			アニメーション回数
	 * @param type			曜日種別
	 * @param scrollView	移動させるスクロールビュー
	 */
	private void animLeft( final int position, final int cnt, final DKNetDayOfWeekType type, final ScrollView scrollView ){

		// Slide-in half, entering from a left offset back to its place; it is built first so that
		// the slide-out's end callback can start it.
		final TranslateAnimation minus = new TranslateAnimation(-1000, 0, 0, 0);
		minus.setDuration( VALUE_ANIM_TIME / cnt);
		minus.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {

				// Repeats the whole out-and-in step until cnt steps are done; for example, cnt 3
				// runs steps with mTrial 0, 1 and 2.
				if( mTrial + 1 < cnt ){
					mTrial = mTrial + 1;
					animLeft( position, cnt, type, scrollView );
				}else{
					mIsAnimation = false;
					MainActivity.getScheduleTimerMainFragment().setAnimationFlag(false);
				}

			}

		});

		// Slide-out half, moving the view 1000 px to the right.
		final TranslateAnimation plus = new TranslateAnimation(0, 1000, 0, 0);
		plus.setDuration( VALUE_ANIM_TIME / cnt);
		plus.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mIsAnimation = true;
				MainActivity.getScheduleTimerMainFragment().setAnimationFlag(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
			    // The day type switches while the view is off screen, once per step and with the
			    // same type each time.
			    MainActivity.getScheduleTimerMainFragment().changeDOWTimer(type);
				scrollView.startAnimation( minus );
			}
		});

		scrollView.startAnimation( plus );

	}

	/**
	 * ScrollView を右に移動させる処理
	 *
	 * @param position		アニメーション後の位置
	 * @param cnt 			アニメーション回数
	 * @param type			曜日種別
	 * @param scrollView	移動させるスクロールビュー
	 */
	private void animRight( final int position, final int cnt, final DKNetDayOfWeekType type, final ScrollView scrollView ){

		// Mirror of animLeft: the slide-in enters from a right offset instead.
		final TranslateAnimation minus = new TranslateAnimation(1000, 0, 0, 0);
		minus.setDuration( VALUE_ANIM_TIME / cnt);
		minus.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {

				if( mTrial + 1 < cnt ){
					mTrial = mTrial + 1;
					animRight( position, cnt, type, scrollView );
				}else{
					mIsAnimation = false;
					MainActivity.getScheduleTimerMainFragment().setAnimationFlag(false);
				}

			}

		});

		// The slide-out moves the view to the left.
		final TranslateAnimation plus = new TranslateAnimation(0, -1000, 0, 0);
		plus.setDuration( VALUE_ANIM_TIME / cnt);
		plus.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mIsAnimation = true;
				MainActivity.getScheduleTimerMainFragment().setAnimationFlag(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
			    MainActivity.getScheduleTimerMainFragment().changeDOWTimer(type);
				scrollView.startAnimation( minus );
			}
        });

		scrollView.startAnimation( plus );

	}

	/**
	 * アニメーションさせないように、ここで mTemp を
	 * セットする。
	 *
	 * @param temp	現在の位置
	 */
	public void setAnimTemp(int temp){
		// Moves the current position without running any animation, so the next anim() measures
		// its distance from here.
		mTemp = temp;
	}


	/**
	 * Tells whether a step chain is still running.
	 */
	public boolean isAnimation(){
		return mIsAnimation;
	}
}
