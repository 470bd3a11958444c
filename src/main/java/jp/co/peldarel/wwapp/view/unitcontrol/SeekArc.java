/*
 * Draws a circular arc track with a progress arc, a draggable thumb and an optional value bubble,
 * and maps touches on the ring to a value between mMin and mMax. A touch passes from onTouchEvent
 * through getTouchDegrees, which turns a point into an angle measured from the arc start.
 * getProgressForAngle turns that angle into a half-step value, and updateProgress stores it,
 * notifies the listener and moves the thumb through updateThumbPosition. mTouchAngle, mProgress,
 * mProgressSweep and the thumb offsets are shared state that these methods keep in step. onMeasure
 * must run before touch handling is meaningful, because it sets the centre, the radius and the
 * ignore radius.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import ch.peldarel.remoapp.R;

import java.math.BigDecimal;

public class SeekArc extends View {
	
	/**
	 * A null listener means no callbacks, and rotatePopBitmap then falls back to its default
	 * bubble text.
	 */
	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		mOnSeekArcChangeListener = l;
	}
	
	/**
	 * Clamps on read because updateProgress skips its own clamp when mSweepAngle exceeds 360, so
	 * mProgress can lie outside the range.
	 */
	public double getProgress() {
		if (mProgress > mMax) {
			return mMax;
		} else if (mProgress < mMin) {
			return mMin;
		} else {
			return mProgress;
		}
	}
	
	/**
	 * Values outside the range are dropped silently. The angle is the value's share of the range
	 * times the sweep: min 0, max 100, sweep 270 and progress 50 give mTouchAngle 135.
	 * updateProgress can still reject the value while a finger is down.
	 */
	public void setProgress(double progress) {
		if (progress > mMax || progress < mMin) {
			return;
		}
		try {
			mTouchAngle = ((progress - mMin)*1.0 / (mMax-mMin) * mSweepAngle);
			updateProgress(progress, false);
		} catch (ArithmeticException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * The argument order is max, then min. Neither the current progress nor the thumb is clamped
	 * or redrawn here.
	 */
	public void setRange(int max, int min) {
		mMax = max;
		mMin = min;
	}
	public int getMax() {
		return mMax;
	}
	public int getMin() {
		return mMin;
	}

	/**
	 * Sets the radius inside which ignoreTouch rejects touches, and needs the thumb bounds set in
	 * init. Enabled, with radius 100 and a 40 px wide thumb, gives (100-20)*0.4 = 32 px. Disabled
	 * gives 100 minus the smaller thumb half-size, so only touches near the ring count.
	 */
	public void setTouchInSide(boolean isEnabled) {
        int thumbHalfheight =  mThumb.getBounds().height() / 2;
        int thumbHalfWidth =  mThumb.getBounds().width() / 2;
		mTouchInside = isEnabled;
		if (isEnabled) {
            mTouchIgnoreRadius = (float) (mArcRadius - thumbHalfWidth) * 0.4f;
		} else {
			mTouchIgnoreRadius = mArcRadius - Math.min(thumbHalfWidth, thumbHalfheight);
		}
	}
	
	/**
	 * getPopupTextString may return null, which selects the default text built in rotatePopBitmap.
	 */
	public interface OnSeekArcChangeListener {
		
		void onProgressChanged(SeekArc seekArc, double progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);

		String getPopupTextString(SeekArc seekArc, double progress);
	}
	
	/**
	 * Thumb angle in degrees measured from mStartAngle along the arc, normally 0..mSweepAngle.
	 */
	private double mTouchAngle;
	/**
	 * Current value, which can hold half steps such as 37.5.
	 */
	private double mProgress;
	private Paint mArcPaint;
	private Paint mProgressPaint;
	private Paint mPopTextPaint;
	private Paint mBitmapPaint;
	private RectF mArcRect = new RectF();
	/**
	 * Display density that converts dp to pixels for the progress width, text size, view height
	 * and margin.
	 */
	private final float mScale = getContext().getResources().getDisplayMetrics().density;	
	private final float mXpixels = getContext().getResources().getDisplayMetrics().widthPixels;
	/**
	 * Sweep of the progress arc, copied from mTouchAngle in updateThumbPosition.
	 */
	private float mProgressSweep = 90;
	private int mArcWidth = 2;
	private int mProgressWidth = 4;
	private float mTouchIgnoreRadius;
	private OnSeekArcChangeListener mOnSeekArcChangeListener;
	private int mStartAngle;
	/**
	 * May exceed 360 for a multi-turn slider; onDraw still draws at most one full circle.
	 */
	private int mSweepAngle = 360;
	private int mRotation;
	private boolean mRoundedEdges;
	private boolean mTouchInside = true;
	/**
	 * When true, a tap on the track beside the thumb moves it by one unit instead of jumping to
	 * the finger.
	 */
	private boolean mIsOneProgressChange;
	private boolean mClockwise = true;
	/**
	 * Shifts angle 0 from Android's three o'clock to twelve o'clock.
	 */
	private final int mAngleOffset = -90;
	private int mArcRadius;
	
	private Drawable mThumb;
	/**
	 * Thumb offset from the centre, stored with the opposite sign: onDraw and the hit tests place
	 * the thumb at the centre minus these values.
	 */
	private float mThumbXPos;
	private float mThumbYPos;

	/**
	 * Arc centre in view coordinates, used by the touch geometry.
	 */
	private int mTranslateX;
	private int mTranslateY;
	private int mMin;
	private int mMax = 100;

	/**
	 * Measured size; isTappingThumb and isTappingThumbOrbit use its half as the centre, without
	 * the margin that mTranslateY adds.
	 */
	private int mMeatureWidth;
	private int mMeatureHeight;
	/**
	 * bmPop is the plain bubble image; bmPopAngle is the bubble with its text, rebuilt on each
	 * update after the old one is recycled.
	 */
	private Bitmap bmPop;
	private Bitmap bmPopAngle;
	/**
	 * Bubble offset relative to the thumb centre, in the canvas that onDraw has translated.
	 */
	private float mPopLeftPos;
	private float mPopTopPos;
	private boolean mNeedToShowBubble;
	/**
	 * Last touch action, so that updateProgress can snap the thumb to an arc end on ACTION_DOWN.
	 */
	private int mEventType;
	/**
	 * Set when tracking is abandoned so that later ACTION_MOVE events are refused;
	 * touchEventFinish clears it.
	 */
	private boolean mIsForbitMove;



	/**
	 * -1 means no earlier touch angle has been recorded for turn counting.
	 */
	@SuppressWarnings("unused")
	private double mLastTouchDegrees;// for 360 degree slider.
	@SuppressWarnings("unused")
	private boolean mIsFrom360Degree;
	/**
	 * Full turns added to the raw angle when the sweep exceeds 360; it rises or falls each time
	 * the finger crosses the top.
	 */
	@SuppressWarnings("unused")
	private int mCountPassingZeroPoint;// for 360 degree slider.  A number of passing zero point
	
	private static final String TAG = "SeekArc";
	private int popTextSize;// Popup Text Size


	/**
	 * When true, an ACTION_DOWN on the ring but off the thumb is declined.
	 */
	private boolean mIgnoreTapAction;
	private boolean mIsFingerTapping;

	/**
	 * When true, the bubble is drawn unrotated, straight above the thumb.
	 */
	private boolean mKeepPose;

	/**
	 * Must be non-zero before measuring, since onMeasure divides by it.
	 */
	private int mViewHeight;

	private int mCircleHeight;

	/**
	 * Shifts the touch centre down by this many dp.
	 */
	private int mViewMargin;
	/**
	 * Sentinel from getProgressForAngle for an angle outside the range; updateProgress ignores it.
	 */
	private static int INVALID_PROGRESS_VALUE = -1001;// Marks a progress outside the valid range

	private static int PERMISSIBLE_RANGE_VALUE = 50;// Tolerance in degrees beyond the arc ends before tracking stops
	
	public SeekArc(Context context) {
		super(context);
		init(context, null, 0);
	}

	/**
	 * Uses R.attr.seekArcStyle as the default style for views inflated from layout.
	 */
	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, R.attr.seekArcStyle);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		Log.d(TAG, "Initialising SeekArc");

        int thumbHalfHeight = 0;
        int thumbHalfWidth = 0;

        mIsFrom360Degree = false;
        //A number of passing zero point
        mLastTouchDegrees = -1;
        mCountPassingZeroPoint = 0;
        // Passing false makes initBitmap return at once, which matters here because the paints it
        // would need are not built yet.
        setmNeedToShowBubble(false);

		final Resources res = getResources();

		int arcColor = 0xFF7F0548;    // Arc colour
		int progressColor = res.getColor(android.R.color.holo_blue_light);    // Progress colour
		
		mProgressWidth = (int) (mProgressWidth * mScale);
		// Starts the thumb 90 degrees along the arc until the attributes or setProgress move it.
		mTouchAngle = -mAngleOffset;

		mIsFingerTapping = false;

		//ball has to stay at the last position and the obtection (float or not float) has to stay the same as last time.
		mKeepPose = false;

		//broken ball has to stay at the last position when user tapping out of happeing area
        mIgnoreTapAction = false;

		// The app's thumb, unless the thumbDrawable attribute gives another.
		mThumb = res.getDrawable(R.drawable.seekarc_thumb);
		if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, eu.peldarel.remoapp.R.styleable.SeekArc, defStyle, 0);

            // Image scale is the attribute over 360. The default 360 leaves images as they are;
            // 180 halves a 64 px thumb to 32 px.
            double resizeRatio = a.getInteger(13, 360) / 360.0;

            // for map Drawable
			Drawable voThumb    = a.getDrawable(16);
			if (voThumb != null) {
				if (resizeRatio != 1.0) {
					Bitmap bitmap = ((BitmapDrawable) voThumb).getBitmap();
                    // The drawable must be a BitmapDrawable, or the cast above throws.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            (int)(voThumb.getIntrinsicWidth() * resizeRatio),
                            (int)(voThumb.getIntrinsicHeight() * resizeRatio),
                            true);
                    voThumb = new BitmapDrawable(res, resizedBitmap);
				}
				mThumb = voThumb;
			}

            Drawable pop = a.getDrawable(2);
            if (pop != null) {
                // A bubble image in the attributes turns the bubble on.
                mNeedToShowBubble = true;

                if (resizeRatio!= 1.0) {
                    Bitmap bitmap = ((BitmapDrawable) pop).getBitmap();
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int)(pop.getIntrinsicWidth() * resizeRatio), (int)(pop.getIntrinsicHeight() * resizeRatio), true);
                    pop = new BitmapDrawable(res, resizedBitmap);
                }
                bmPop = ((BitmapDrawable)pop).getBitmap();
            }

			mMin 			= a.getInteger(6, mMin);
			mMax 			= a.getInteger(5, mMax);
			popTextSize 	= a.getInteger(7, 24);
			mProgress 		= a.getInteger(8, (int)mProgress);
			mProgressWidth 	= (int) a.getDimension(10, mProgressWidth);
			mArcWidth 		= (int) a.getDimension(1, mArcWidth);
			mStartAngle 	= a.getInt(14, mStartAngle);
			mSweepAngle 	= a.getInt(15, mSweepAngle);
			mRotation 		= a.getInt(11, mRotation);
			mRoundedEdges 	= a.getBoolean(12, mRoundedEdges);
			mTouchInside 	= a.getBoolean(18, mTouchInside);
			mClockwise		= a.getBoolean(4, mClockwise);
			mViewHeight		= a.getInteger(19, 0);
			mCircleHeight	= a.getInteger(3, 0);
			mViewMargin		= a.getInteger(20, 0);
			arcColor 		= a.getColor(0, arcColor);
			progressColor= a.getColor(9, progressColor);
			
			a.recycle();
		}
		// The thumb's bounds are centred on the origin, so the translate in onDraw places its
		// centre on the thumb position.
		thumbHalfHeight = mThumb.getIntrinsicHeight() / 2;
		// Bounds are set after the attributes are read, so a replacement thumb gets them too.
		thumbHalfWidth = mThumb.getIntrinsicWidth() / 2;
		mThumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);
		// Keeps the start value in range, a negative sweep at 0, and a start angle outside 0..360
		// at 0 (361 becomes 0, not 1).
		mProgress = (mProgress > mMax) ? mMax : mProgress;
		mProgress = (mProgress < mMin) ? mMin : mProgress;
		mSweepAngle = (mSweepAngle < 0) ? 0 : mSweepAngle;		
		mStartAngle = (mStartAngle > 360) ? 0 : mStartAngle;		
		mStartAngle = (mStartAngle < 0) ? 0 : mStartAngle;		
					
		mArcPaint = new Paint();
		mArcPaint.setColor(arcColor);
		mArcPaint.setAntiAlias(true);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mArcWidth);

		mProgressPaint=new Paint();
		mProgressPaint.setColor(progressColor);
		mProgressPaint.setAntiAlias(true);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mProgressWidth);
				
		mPopTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface boldFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mPopTextPaint.setTypeface(boldFont);
		mPopTextPaint.setStrokeWidth(10);
		// Text size in pixels is density times the attribute, which defaults to 24.
		mPopTextPaint.setTextSize(mScale * popTextSize);// Text Size
		mPopTextPaint.setColor(Color.BLACK);// Text Color
		
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// Round caps give both arcs rounded ends.
		if (mRoundedEdges) {
			mArcPaint.setStrokeCap(Paint.Cap.ROUND);
			mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		// Must follow the paint setup, because the bubble text uses mPopTextPaint.
		initBitmap();
	}

    /**
     * Does nothing unless the bubble is enabled. It falls back to the default loupe image, then
     * rebuilds the bubble and repositions the thumb.
     */
    protected void initBitmap() {
        if (!mNeedToShowBubble) {
            return;
        }

        if (bmPop == null)
            bmPop = BitmapFactory.decodeResource(getResources(), R.drawable.op_temp_loupe);

        // Recycling frees the old bubble's pixel memory before it is replaced.
        if (bmPopAngle != null) {
            bmPopAngle.recycle();
            bmPopAngle = null;
        }

        // The degree passed is getRotationRealAngle(), which is 0, so the text shows the value at
        // the arc start until updatePopWindows runs.
        bmPopAngle = rotatePopBitmap(bmPop, getRotationRealAngle());
        updateThumbPosition();
	}

	/**
	 * Bubble height plus half the thumb height, for example 80 + 48/2 = 104 px, lifts the bubble
	 * above the thumb centre.
	 */
	protected int getPopHeightOffset(){
		if(bmPop != null){
            return bmPop.getHeight()+ mThumb.getMinimumHeight() / 2; }
		else
			return 0;
	}
	
	/**
	 * Draws the track, then the progress, then translates so the origin sits on the thumb centre,
	 * where the thumb bounds are centred. The bubble appears only while a finger is down.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// Mirrors the canvas around the arc centre, so a counter-clockwise arc uses the same
		// angles drawn the other way.
		if(!mClockwise) {
			canvas.scale(-1, 1, mArcRect.centerX(), mArcRect.centerY());
		}
		
		// Draw the arcs
		int arcStart = mStartAngle + mAngleOffset + mRotation;
		// With start 0 and rotation 0, arcStart is -90, so drawing begins at the top.
		int arcSweep = mSweepAngle > 360 ? 360 : mSweepAngle;
		canvas.drawArc(mArcRect, arcStart, arcSweep, false, mArcPaint);
		canvas.drawArc(mArcRect, arcStart, mProgressSweep, false, mProgressPaint);
		canvas.translate(mTranslateX - mThumbXPos, mTranslateY - mThumbYPos);
		// With an empty range the arcs are still drawn but the thumb and bubble are not.
		if (mMax - mMin == 0) {
			return;
		}
		// Draw the thumb nail
		mThumb.draw(canvas);
		if (bmPop != null && bmPopAngle != null && mIsFingerTapping)
			canvas.drawBitmap(bmPopAngle, mPopLeftPos, mPopTopPos, mBitmapPaint);
	}		

	/**
	 * Works out the centre, the arc radius, the arc rectangle and the thumb position from the
	 * attribute heights and the density.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int circleHeight, width, height, arcradius, extraMapHeight;
		// Integer division: a spec height of 600, mViewHeight 300 and mCircleHeight 252 give 2 *
		// 252 = 504.
		circleHeight = (int)(getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) / mViewHeight) * mCircleHeight;
		extraMapHeight = circleHeight;
		height = (int) (mCircleHeight * mScale);
		width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		final int min = Math.min(width, height);
		mMeatureWidth = width;
		mMeatureHeight = height; 	
        
		mTranslateX = (int)(width * 0.5f);
		// The margin in dp moves the touch centre down.
		mTranslateY = (int)(height * 0.5f) + (int)(mViewMargin * mScale);
				
        // With mCircleHeight 252 this gives 103. The radius then scales by the smaller of width
        // and height: 504 / 252 * 103 = 206 px.
        arcradius = (int) (206.0 * mCircleHeight / 252.0 / 2.0);
		mArcRadius = (int) Math.ceil((min) / (double)mCircleHeight * arcradius);

		// The drawn arc is centred vertically on extraMapHeight/2, while the touch math uses
		// mTranslateY.
		int left = width / 2 - mArcRadius;
		int top = extraMapHeight / 2 - mArcRadius;
		int right = width / 2 + mArcRadius;
		int bottom = extraMapHeight / 2 + mArcRadius;
		
		mArcRect.set(left, top, right, bottom);
		
		// Start 0, mTouchAngle 90 and rotation 0 give cos(180) = -R and sin = 0, so the thumb,
		// drawn at centre minus offset, sits at three o'clock.
		mThumbXPos = (float) (mArcRadius * Math.cos(Math.toRadians((double) mStartAngle + mTouchAngle + mRotation + (-mAngleOffset))));// Convert polar to Cartesian
		mThumbYPos = (float) (mArcRadius * Math.sin(Math.toRadians((double) mStartAngle + mTouchAngle + mRotation + (-mAngleOffset))));

		// Recomputes the ignore radius now that mArcRadius is known.
		setTouchInSide(mTouchInside);
	}
	
	/**
	 * Returns true to keep receiving the gesture, and false to decline it or to drop single move
	 * events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// With mIgnoreTapAction set, a press on the ring that misses the thumb is declined before
		// any state changes.
		if(mIgnoreTapAction && isTappingThumbOrbit(event) && !isTappingThumb(event) && event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}

        mEventType = event.getAction();
		 
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mMax - mMin == 0) {
				return false;
			}
			//When range is less than 0 or greater than 360, do not action at the invalid angle
			if (getProgressForAngle(getTouchDegrees(event.getX(), event.getY())) == INVALID_PROGRESS_VALUE) {
				return false;
			}
			if (!trackInSide(event.getX(), event.getY())) {
				return false;
			}

			onStartTrackingTouch();

			// In one-step mode, a press on the track beside the thumb steps by one unit; otherwise
			// the thumb jumps to the finger.
			if (mIsOneProgressChange && isMoveableOnOneProgressChange(event.getX(), event.getY()))
				setOneProgressChange(event.getX(), event.getY());
			else
				updateOnTouch(event);
			mIsFingerTapping = true;

			break;

	   // Refused after tracking was abandoned. In one-step mode, a finger on the track that is not
	   // within one step of the thumb angle is ignored.
	   case MotionEvent.ACTION_MOVE:
	       if (mIsForbitMove)
	           return false;

		   if (mIsOneProgressChange && isMoveableOnOneProgressChange(event.getX(), event.getY())
				   && !isTouchInBall(event.getX(), event.getY(), true)) {
			   return false;
		   }
		   updateOnTouch(event);
		   break;
		// Both UP and CANCEL end tracking and clear the move block.
		case MotionEvent.ACTION_UP:
			touchEventFinish();
			break;
		case MotionEvent.ACTION_CANCEL:
			touchEventFinish();
			break;
		}
		return true;
	}

	/**
	 * Passes the pressed state to the thumb so a state-list drawable can show it.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mThumb != null && mThumb.isStateful()) {
			int[] state = getDrawableState();
			mThumb.setState(state);
		}
		invalidate();
	}

	//return true if the thumb is tapped, else false
	private boolean isTappingThumb(MotionEvent motionEvent) {
		// Hit box is the thumb's minimum size, centred on the measured centre minus the thumb
		// offset.
		int w = mThumb.getMinimumWidth();
		int h =  mThumb.getMinimumHeight();

		int left = (int)mMeatureWidth / 2 - (int) mThumbXPos - w / 2;
		int top = (int)mMeatureHeight / 2 - (int) mThumbYPos - h / 2;

		Rect rect = new Rect(left, top, left + w, top + h);
		if (rect.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isTappingThumbOrbit(MotionEvent motionEvent){
		int thumbHalfHeight = mThumb.getMinimumHeight() / 2;
		int radius = mArcRadius;
		// Distances are truncated to whole pixels before the band test.
		int touchX = (int) Math.abs(mMeatureWidth / 2.0 - motionEvent.getX());
		int touchY = (int) Math.abs(mMeatureHeight / 2.0 - motionEvent.getY());
		int touchRadius = (int)Math.sqrt(Math.pow(touchX,2) + Math.pow(touchY,2));

		// The ring band spans half the thumb height on each side of the radius, with both limits
		// excluded.
		if(touchRadius >radius -thumbHalfHeight && touchRadius < radius +thumbHalfHeight)
			return true;
		else
			return false;

	}

	private void onStartTrackingTouch() {
		if (mOnSeekArcChangeListener != null) {
			mOnSeekArcChangeListener.onStartTrackingTouch(this);
		}		
	}

	private void onStopTrackingTouch() {
		if (mOnSeekArcChangeListener != null) {
			mOnSeekArcChangeListener.onStopTrackingTouch(this);
		}		
	}

	/**
	 * Order matters. Touches near the centre end tracking. Angles more than 50 degrees past either
	 * end also end tracking. Anything else is clamped to the arc, and then the bubble and the
	 * value update.
	 */
	private void updateOnTouch(MotionEvent event) {

		if (ignoreTouch(event.getX(), event.getY())) {
			touchEventFinish();
			mIsForbitMove = true;
			return;
		}

		setPressed(true);

		mTouchAngle = getTouchDegrees(event.getX(), event.getY());

		// With a sweep of 270, angles from -50 to 320 are kept and then clamped to 0..270.
		if ((mTouchAngle < 0 - PERMISSIBLE_RANGE_VALUE || mTouchAngle > mSweepAngle + PERMISSIBLE_RANGE_VALUE)) {
			//Range more than 0 to 360, finger need to be on zero point, else not track the finger any more
			touchEventFinish();
			mIsForbitMove = true;
			return;
		}

		// Clamp to the ends of the arc.
		if (mTouchAngle <= 0.0){
			mTouchAngle = 0.0;
		}else if(mTouchAngle >= mSweepAngle) {
			mTouchAngle = mSweepAngle;
		}

		updatePopWindows(mTouchAngle);
		onProgressRefresh(getProgressForAngle(mTouchAngle), true);
	}	

	/**
	 * Draws the bubble and its text into a new bitmap, then rotates it by getRotationRealAngle()
	 * unless mKeepPose is set. degree only chooses the value shown, after clamping to 0..sweep.
	 * Running out of memory returns null, and onDraw then skips the bubble.
	 */
	private Bitmap rotatePopBitmap(Bitmap bitmap, final float degree) {
		if (bitmap == null) {
			return null;
		}
		float angle = getRotationRealAngle();
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

		try {
			Bitmap bmpRotate = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpRotate);
			// The text baseline is a quarter of the bitmap height plus the font ascent, so the
			// glyph tops land near that quarter line.
			final int center = (bmpRotate.getHeight()/4 + (int)Math.abs(mPopTextPaint.getFontMetrics().ascent));// Baseline uses the text ascent
			String popupTextString = null;
			double calcDegree = 0;
			if (degree < 0) {
				calcDegree = 0;
			} else if (degree > mSweepAngle) {
				calcDegree = mSweepAngle;
			} else {
				calcDegree = degree;
			}
			double progress = getProgressForAngle(calcDegree);

			if (mOnSeekArcChangeListener != null) {
				popupTextString = mOnSeekArcChangeListener.getPopupTextString(this, progress);
			}
			// Default text: the value for 10~50, otherwise L/M/H for -1/0/1
			if(popupTextString == null) {
				// Without listener text, an out-of-range angle produces no bubble.
				if(progress == INVALID_PROGRESS_VALUE) {
					return null;
				} else if( 10 <= progress && progress <= 50){
					// String.valueOf on a double shows values such as "20.0" or "20.5".
					popupTextString = String.valueOf(progress);
				} else {
					switch ((int)progress) {
						case -1:
							popupTextString = "L";
							break;
						case 0:
							popupTextString = "M";
							break;
						case 1:
							popupTextString = "H";
							break;
						default:
							break;
					}					
				}				
			}
			float textWidth =  mPopTextPaint.measureText(popupTextString);
			float x = (bitmap.getWidth()-textWidth)/2;
			float y = center;
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawText(popupTextString,x,y,mPopTextPaint);
			
			canvas.save();
			if (mKeepPose) {
				return bmpRotate;
			} else {
				Bitmap rotatedBitmap = Bitmap.createBitmap(bmpRotate, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				return rotatedBitmap;
			}
		} catch (OutOfMemoryError e) {
			return null;
		}	
	}
	
	/**
	 * Called on every accepted move, so each event allocates a new bubble bitmap and recycles the
	 * previous one.
	 */
	private void updatePopWindows(double angle) {

		if (bmPopAngle != null) {
			bmPopAngle.recycle();
			bmPopAngle = null;
		}
		bmPopAngle = rotatePopBitmap(bmPop, (float)(angle));
	}
	

	/**
	 * A touch nearer the centre than mTouchIgnoreRadius is ignored.
	 */
	private boolean ignoreTouch(float xPos, float yPos) {
		boolean ignore = false;

		float x = xPos - mTranslateX;
		float y = yPos - mTranslateY;
		
		float touchRadius = (float) Math.sqrt(((x * x) + (y * y)));	
		if (touchRadius < mTouchIgnoreRadius) {
			ignore = true;
		}
		
		return ignore;
	}	

	private boolean trackInSide(float xPos, float yPos) {
		boolean inside = false;

		float x = xPos - mTranslateX;
		float y = yPos - mTranslateY;
		
		float touchRadius = (float) Math.sqrt(((x * x) + (y * y)));

		// The accepted band is half the thumb width either side of the radius, with both limits
		// excluded.
		int maxRadius = mArcRadius + (mThumb.getBounds().width() / 2);
		int minRadius = mArcRadius - (mThumb.getBounds().width() / 2);
		
		if (touchRadius < maxRadius && touchRadius > minRadius) {
			inside = true;
		}
		
		return inside;
	}	


	/**
	 * Clears the pressed, tapping and move-block flags, then notifies the listener. Callers that
	 * set mIsForbitMove afterwards keep moves blocked until the next UP or CANCEL.
	 */
	private void touchEventFinish() {
		setPressed(false);
		mIsFingerTapping = false;	
		mIsForbitMove = false;
		onStopTrackingTouch();
	}
			
	/**
	 * Converts a view point to degrees from the arc start. Plain sweeps give a result wrapped into
	 * 0..360 before the start is subtracted; sweeps over 360 add counted turns.
	 */
	private double getTouchDegrees(float xPos, float yPos) {
		float x = xPos - mTranslateX;
		// Mirrors x so angles grow counter-clockwise when mClockwise is false.
		if (!mClockwise) {
			x = -x;			
		}

        float y = yPos - mTranslateY;
        // Convert to radians and compensate for the rotation of the coordinate system.
        double touchDegree = java.lang.Math.atan2(y, x)+ (Math.PI/2) - Math.toRadians(mRotation);
        // Adding 90 degrees to atan2 puts 0 at the top and makes angles grow clockwise: a point
        // right of centre gives 90, a point above gives 0.
        touchDegree = Math.toDegrees(touchDegree);
        if (touchDegree < 0)
            touchDegree += 360;


		// Crossing from above 270 to below 90 adds a turn, and crossing the other way removes one.
		// The angle becomes raw + 360 * turns, so 10 after one turn gives 370.
		if (mSweepAngle > 360) {//over 360 degrees 
			boolean passingZeroPoint = false;

			if (mLastTouchDegrees != -1) {//a previous touch was recorded
				mIsFrom360Degree = false;

				if(mLastTouchDegrees > 270 && touchDegree < 90) {
					mIsFrom360Degree = true;
					passingZeroPoint = true;
				} else if (mLastTouchDegrees < 90 && touchDegree > 270 || mLastTouchDegrees == 0) {
					passingZeroPoint = true;
				}
			}
			mLastTouchDegrees = touchDegree;

			if (passingZeroPoint) {
				if (touchDegree < 90) {
					if (mIsFrom360Degree) {
						mCountPassingZeroPoint++;
					}
				} else if (touchDegree > 270) {
                    mCountPassingZeroPoint--;
				}
            }

			touchDegree = touchDegree + 360 * mCountPassingZeroPoint;
		}
		
		// With start 30, a touch at 10 gives -20, which updateOnTouch clamps to 0 because it is
		// within 50 degrees of the end.
		touchDegree = touchDegree - mStartAngle;

		// Wraps by one turn when the angle overshoots, and adjusts the turn count to match.
		if (touchDegree > (360 + mSweepAngle)) {
			touchDegree -= 360;
			mCountPassingZeroPoint--;
        }
		else if (touchDegree < (mStartAngle - 360)) {
			touchDegree += 360;
			mCountPassingZeroPoint++;
		}

		return touchDegree;  //range: 0 - sweepAngle
	}

	/**
	 * Converts an angle to a value rounded down to a half step. With min 0, max 100 and sweep 270,
	 * 101.5 degrees gives 37.59, then 37.6, then 37.5.
	 */
	private double getProgressForAngle(double angle) {//input:angle，out：temp.
		double a = (new BigDecimal(valuePerDegree() * angle).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue());
		double b = a+mMin;

		// intValue truncates toward zero, so -2.3 becomes -2 and is not lowered to -2.5.
		double dd = Double.valueOf(b).intValue();

		// Round down to a half step
		if(b - dd >= 0.5){
			dd = dd + 0.5;
		}

		double temp = dd;
		android.util.Log.e("", "debug --- Progress : " + temp);

		//first judge invalid range, do not change this step
		if (mSweepAngle <= 360) {

			// Range checks apply only when the sweep is at most 360; multi-turn values are never
			// marked invalid.
			if (temp < mMin) {
				temp = INVALID_PROGRESS_VALUE;
			}

			if (temp > mMax) {
				temp = INVALID_PROGRESS_VALUE;
			}
		}

		return temp;
	}
	
	//The value increased per degree.In other words,increased step.
	private float valuePerDegree() {
		// Range per degree: a range of 100 over 270 degrees gives about 0.37.
		return (float) (mMax - mMin) / (float)mSweepAngle;
	}
	
	private void onProgressRefresh(double progress, boolean fromUser) {		
		updateProgress(progress, fromUser);
	}

	/**
	 * Does nothing when the angle is outside 0..sweep, so the thumb and the progress arc stay
	 * where they were.
	 */
	private void updateThumbPosition() {
		if (mTouchAngle < 0 || mTouchAngle > mSweepAngle) {
			System.out.println("check 1");
			return;
		}
		mProgressSweep = (float) mTouchAngle;
		double ang = mStartAngle + mTouchAngle + mRotation + (-mAngleOffset);
		mThumbXPos = (float) (mArcRadius * Math.cos(Math.toRadians((double)ang )));// Convert polar to Cartesian
		mThumbYPos = (float) (mArcRadius * Math.sin(Math.toRadians((double)ang)));

		updatePopPosition();
	}

	/**
	 * With rotation 0, the left edge is minus half the bubble width and the top is minus the
	 * height offset, so the bubble sits centred above the thumb. A non-zero angle would swing it
	 * along the rotated up direction.
	 */
	private void updatePopPosition() {
		if (mKeepPose) {
			mPopLeftPos = -(float)bmPop.getWidth() / 2.0f;
			mPopTopPos = -(getPopHeightOffset());
		} else if (bmPopAngle != null) {
			float angle = getRotationRealAngle();
			mPopLeftPos = (float)(getPopHeightOffset() * Math.sin(Math.toRadians(angle))) - (float)bmPopAngle.getWidth() / 2.0f;
			mPopTopPos = -(float)(getPopHeightOffset() * Math.cos(Math.toRadians(angle)));
		}
	}

	/**
	 * Skips the sentinel, then applies the jump check, notifies the listener, clamps, snaps the
	 * angle at the ends, stores the value and redraws.
	 */
	private void updateProgress(double progress, boolean fromUser) {
		if (progress == INVALID_PROGRESS_VALUE) {
			return;
		}

		// Stop tracking when the finger jumps too far from the current value
		if (mIsFingerTapping && Math.abs(mProgress - progress) > 10) {
			// While a finger is down, a jump of more than 10 units abandons tracking: at 20, a
			// touch mapping to 35 is refused.
			touchEventFinish();
			mIsForbitMove = true;
			return;
		}

		// Only in-range values reach the listener, which can matter for multi-turn sweeps.
		if (mOnSeekArcChangeListener != null && progress <=mMax && progress >=mMin) {
			mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
		}

		if (mSweepAngle <= 360) {
			progress = (progress > mMax) ? mMax : progress;
			progress = (progress < mMin) ? mMin : progress;
		}

		// On a press that lands on either limit, the thumb snaps exactly to that end of the arc.
		if (mEventType == MotionEvent.ACTION_DOWN) {
			if (progress == mMin) {
				mTouchAngle = 0;
			}

			if (progress == mMax) {
				mTouchAngle = mSweepAngle;
			}
		}
		mProgress = progress;       

		updateThumbPosition();	
		invalidate();
	}

	/**
	 * True only when the finger is on the track but not on the thumb itself.
	 */
	private boolean isMoveableOnOneProgressChange(float x, float y){
		// when touch is in ball
		if (isTouchInBall(x, y, false)) {
			return false;
		}

		// if user finger is on track
		if (trackInSide(x,y)) {
			return true;
		}

		return false;
	}

	/**
	 * With cutTrackSide set, the test is whether the touch angle is within one step of the thumb
	 * angle: a sweep of 270 over 100 units gives 2.7 degrees. Otherwise it is whether the touch
	 * lies within half the thumb width of the thumb centre.
	 */
	private boolean isTouchInBall(float x, float y, boolean cutTrackSide){
		if (cutTrackSide) {
			// track side
			double ballHoldTouchRange;
			// The thumb angle comes from passing its view position through getTouchDegrees, which
			// also updates the turn-tracking fields.
			double ballTouchAngle = getTouchDegrees(mTranslateX - mThumbXPos, mTranslateY - mThumbYPos);
			double baseTouchAngle = getTouchDegrees(x, y);
			double dAngle = (baseTouchAngle - ballTouchAngle);

			try {
				ballHoldTouchRange =1.0*mSweepAngle / (mMax - mMin);
				if ( Math.abs(dAngle) <= ballHoldTouchRange ) {
					return true;
				} else {
					return false;
				}
			} catch( ArithmeticException ex ) {
				Log.e( TAG, ex.toString() );
				return false;
			}
		} else {
			// in ball area
			int halfBallSize = mThumb.getBounds().width() / 2;
			float xAbs = Math.abs(mTranslateX - mThumbXPos - (float)x);
			float yAbs = Math.abs(mTranslateY - mThumbYPos - (float)y);
			double mTouchRadiu = Math.sqrt( xAbs * xAbs + yAbs * yAbs );

			return  mTouchRadiu <= halfBallSize;
		}
	}

	/**
	 * Moves the thumb one step toward the tap. mTouchAngle is set before onProgressRefresh, so
	 * updateThumbPosition places the thumb at the stepped angle.
	 */
	private void setOneProgressChange(float x, float y){
		setPressed(true);

		double ballAngle = getTouchDegrees(mTranslateX - mThumbXPos, mTranslateY - mThumbYPos);
		double touchAngle = getTouchDegrees(x,y);

		double tangentAngle;
		double ballHoldTouchRange;

		int halfBallSize = mThumb.getBounds().width()/ 2;
		mTouchAngle = ballAngle;
		// Law of cosines with sides R, sqrt(R²+h²) and h reduces to atan(h/R), the angle half the
		// thumb spans. R 200 and h 20 give about 5.7 degrees, the slack allowed beyond each arc
		// end.
		tangentAngle = Math.toDegrees(
				Math.acos(
						((mArcRadius * mArcRadius)
								+ (Math.sqrt(mArcRadius*mArcRadius + halfBallSize * halfBallSize) * Math.sqrt(mArcRadius*mArcRadius + halfBallSize * halfBallSize))
								- (halfBallSize * halfBallSize))
								/ (2 * mArcRadius * (Math.sqrt(mArcRadius*mArcRadius + halfBallSize * halfBallSize)))
				)
		);
		if(touchAngle < (0 - tangentAngle) || touchAngle > mSweepAngle + tangentAngle)
			return;

		//Touch angle is right of ball(left side of max value)
		if(touchAngle > ballAngle && ballAngle < mSweepAngle) {

			// Move the ball forward by one step
			try {
				ballHoldTouchRange = 1.0*mSweepAngle / (mMax - mMin);
			} catch( ArithmeticException ex ) {
				Log.e( TAG, ex.toString() );
				ballHoldTouchRange = 0;
			}

            // A step is the sweep divided by the range, matching the +1 in the value.
            mTouchAngle = mTouchAngle + ballHoldTouchRange;
			onProgressRefresh(getProgress() + 1, true);

			//Touch angle is left of ball(right side of min value)
		} else if (touchAngle < ballAngle) {

			// Equivalent to ballAngle > 0, so a thumb already at the arc start does not step back.
			if(ballAngle + mStartAngle > mStartAngle) {
				try {
					ballHoldTouchRange = 1.0*mSweepAngle / (mMax - mMin);
				} catch( ArithmeticException ex ) {
					Log.e( TAG, ex.toString() );
					ballHoldTouchRange = 0;
				}

                mTouchAngle = mTouchAngle - ballHoldTouchRange;
				onProgressRefresh(getProgress() - 1, true);
			}



		}
		updatePopWindows(mTouchAngle);
	}

	/**
	 * Turning the bubble on rebuilds its bitmaps at once, which needs the paints, so it must run
	 * after init.
	 */
	public void setmNeedToShowBubble(boolean need){
		mNeedToShowBubble = need;
		initBitmap();
	}

	/**
	 * Always returns 0, so the bubble rotation and its placement angle are both 0 degrees.
	 */
	private float getRotationRealAngle() {
		float angle = 0;
		return angle;
	}

}
