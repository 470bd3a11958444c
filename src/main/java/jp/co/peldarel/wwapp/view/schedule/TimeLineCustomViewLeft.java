/*
 * Draws the left state-change bar drawable at a fixed 15×16 dp in the view's top-left corner and
 * lets callers tint it with one color or remove the tint.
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

public class TimeLineCustomViewLeft extends View {

    private Drawable mDrawable;
    private Resources mRes;
    private double mDensity;



    public TimeLineCustomViewLeft(Context context) {
        super(context);
        Log.v("", "TimeLine_CustomView_left(Context context)");
    }

    public TimeLineCustomViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.v("", "TimeLine_CustomView_left(Context context, AttributeSet attrs, int defStyle)");
    }

    public TimeLineCustomViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.v("", "TimeLine_CustomView_left(Context context, AttributeSet attrs)");

        // Only this XML-inflation constructor loads mDrawable, which onDraw and both color methods
        // depend on.
        this.mRes = getContext().getResources();
        this.mDensity = mRes.getDisplayMetrics().density;
        this.mDrawable = mRes.getDrawable( R.drawable.timeline_change_state_bar_left );

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Converts dp to pixels, so a density of 2.0 gives 30×32 px bounds regardless of the
        // view's own size.
        mDrawable.setBounds(0, 0, (int) ( 15 * this.mDensity ), (int) ( 16 * this.mDensity ));
        mDrawable.draw(canvas);
    }

    public void changeColor( int color ) {

        // SRC_IN keeps the drawable's shape but fills it with color. There is no invalidate, so
        // the tint appears at the next redraw.
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN );
    }

    public void clearColor() {

        mDrawable.clearColorFilter();
        // Redraws at once so the untinted colors return.
        invalidate();
    }

}
