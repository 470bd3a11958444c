/*
 * Draws the right state-change bar drawable at a fixed 15×16 dp in the view's top-left corner,
 * with an optional solid-color tint.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ch.peldarel.remoapp.R;

public class TimeLineCustomViewRight extends View {

	private Drawable mDrawable;
	private Resources mRes;
	private double mDensity;


	public TimeLineCustomViewRight(Context context) {
		super(context);
		Log.v("", "TimeLine_CustomView_left(Context context)");
	}

	public TimeLineCustomViewRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.v("", "TimeLine_CustomView_left(Context context, AttributeSet attrs, int defStyle)");
	}

	public TimeLineCustomViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("", "TimeLine_CustomView_left(Context context, AttributeSet attrs)");

		// Only this XML-inflation constructor loads mDrawable, which onDraw and both color methods
		// need.
		this.mRes = getContext().getResources();
		this.mDensity = mRes.getDisplayMetrics().density;
		this.mDrawable = mRes.getDrawable( R.drawable.timeline_change_state_bar_right );

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Converts dp to pixels: at density 3.0 the bounds are 45×48 px, independent of the view's
		// measured size.
		mDrawable.setBounds(0, 0, (int) ( 15 * this.mDensity ), (int) ( 16 * this.mDensity ));
		mDrawable.draw(canvas);
	}

	public void changeColor( int color ) {

		// SRC_IN recolors the drawable's opaque pixels only. No invalidate is called, so the
		// change shows at the next draw.
		mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN );
	}

	public void clearColor() {

		mDrawable.clearColorFilter();
		// Invalidates so the original colors are drawn immediately.
		invalidate();
	}

}
