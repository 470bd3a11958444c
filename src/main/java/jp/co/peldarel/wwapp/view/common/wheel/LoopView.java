/*
 * Draws a list of strings as a vertical wheel and turns finger drags into changes of the selected
 * index. mSelected is the item on the centre line, and mOffset is the drag drift in pixels not yet
 * turned into whole rows. onTouchEvent updates both, move applies steps with wrap-around or
 * clamping, and onDraw paints the selected row and its neighbours through indexAt. On release the
 * drift is dropped and the listener receives mSelected.
 */
package jp.co.peldarel.wwapp.view.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. Dragging moves the items; on release the wheel settles on the item
 * nearest the centre line and reports its index.
 */
public class LoopView extends View {

    /**
     * The view asks for this many rows of height, and onDraw paints one extra row above and below
     * so rows sliding in during a drag are visible.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private boolean mLoop = true;
    private int mSelected;
    private float mOffset;
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.BLACK);
        mCenterPaint.setTextSize(22 * density);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setItems(List<String> items) {
        mItems = items;
        invalidate();
    }

    public void setInitPosition(int position) {
        mSelected = position;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Each row is twice the centre text size; at density 2 that is 44 px, so five rows ask for
        // 220 px.
        return mCenterPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize requests five rows but lets an exact or smaller parent spec win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    /** The item index at a distance of step items from the selected one, or -1 past either end. */
    private int indexAt(int step) {
        int size = mItems.size();
        int index = mSelected + step;
        if (mLoop) {
            // Wraps both ways, e.g. 10 items, mSelected 0 and step -2 give ((-2 % 10) + 10) % 10 =
            // 8. onDraw returns on an empty list before calling this, which keeps size from being
            // zero.
            return ((index % size) + size) % size;
        }
        // In non-loop mode, rows past either end come back as -1, and onDraw skips them.
        return index < 0 || index >= size ? -1 : index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // With five visible rows this runs from step -3 to 3.
        for (int step = -VISIBLE_ITEMS / 2 - 1; step <= VISIBLE_ITEMS / 2 + 1; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            // Subtracting half of descent plus ascent centres the text on the row line.
            float y = centerY + step * h + mOffset - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mItems.get(index), getWidth() / 2f, y, step == 0 ? mCenterPaint : mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging up makes the offset negative and moves to later items once the drift
                // passes half a row. E.g. with 44 px rows, an offset of -30 rounds to 1 step,
                // mSelected grows by 1, and the offset becomes 14.
                int steps = Math.round(-mOffset / itemHeight());
                if (steps != 0 && !mItems.isEmpty()) {
                    move(steps);
                    mOffset += steps * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the remaining drift snaps the wheel to the selected row.
                mOffset = 0;
                invalidate();
                if (mListener != null && !mItems.isEmpty()) {
                    mListener.onItemSelected(mSelected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void move(int steps) {
        int size = mItems.size();
        if (mLoop) {
            // The caller only moves with a non-empty list, so size is positive here.
            mSelected = ((mSelected + steps) % size + size) % size;
        } else {
            // Without looping, the selection stops at the first and last item.
            mSelected = Math.max(0, Math.min(size - 1, mSelected + steps));
        }
    }
}
