/*
 * Draws one filled circle whose centre coordinates and radius all come from one integer style
 * attribute scaled by screen density, so the circle touches the top and left edges of the view.
 * Each constructor stores the density before init reads it. setColor later repaints the circle in
 * a new colour with a percentage opacity.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ch.peldarel.remoapp.R;

public class RemoCircleView extends View {
    float mScale;
    private Paint mPaint;
    private float mCoordinateX;
    private float mCoordinateY;
    private float mOutRadius;

    public RemoCircleView(Context context) {
        super(context);
        // Must be set before init, which multiplies the style attribute by it.
        mScale = context.getResources().getDisplayMetrics().density;
        init(context,null, 0);
    }

    public RemoCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = context.getResources().getDisplayMetrics().density;
        init(context, attrs, R.attr.remoCircleViewStyle);
    }

    public RemoCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScale = context.getResources().getDisplayMetrics().density;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, eu.peldarel.remoapp.R.styleable.RemoCircleView, defStyle, 0);
        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        // Index 0 is the first attribute of the styleable; with no value all three fields become
        // 0.
        float circleR = (float)a.getInteger(0, 0);
        // Scaled values are truncated to whole pixels
        mCoordinateX = (int) (circleR * mScale);
        mCoordinateY = (int) (circleR * mScale);
        mOutRadius = (int) (circleR * mScale);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCoordinateX, mCoordinateY, mOutRadius, mPaint);
    }

    public void setColor(int color, int alpha) {
        mPaint.setColor(color);
        // alpha is a percentage mapped onto 0-255 with integer division, e.g. 50 gives 12750 / 100
        // = 127; this replaces any alpha carried in color.
        mPaint.setAlpha(alpha * 255 / 100);
        invalidate();
    }

    public int getColor() {
        return mPaint.getColor();
    }
}
