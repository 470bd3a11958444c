/*
 * Custom View that draws a stacked bar chart of heating and cooling power use, with the previous
 * period drawn half a bar to the right behind the current one. ConsumptionUnit chooses the period:
 * DAY draws 12 two-hour bars, WEEK draws 7 and YEAR draws 12. setDatas stores twelve lists
 * (current and previous, cool and heat, for each unit), folds the 24 hourly day values into pairs,
 * then invalidates. onDraw scales every bar to the largest stacked total and reports the axis
 * scale and the period totals to an optional ConsumptionListener. initData first fills every list
 * with zeros, so drawing before setDatas finds valid indices.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseData;

public class GraphMaker extends View {

	/**
	 * Each constant's value is the number of bars drawn for it, and it bounds every index into the
	 * matching lists.
	 */
	public enum ConsumptionUnit {
		DAY(12), WEEK(7), YEAR(12);

		private int mCode;

		ConsumptionUnit(int code) {
			mCode = code;
		}

		public int getValue() {
			return this.mCode;
		}
	}

	/*
	 * 計算上の定数
	 */
	private static final double VALUE_MAX_HEIGHT_RATE = 0.8;
	/**
	 * VALUE_MAX_HEIGHT_RATE keeps the tallest stack at 80% of mHeight; VALUE_TOP_HEIGHT is the 4dp
	 * cap strip painted on top of current bars.
	 */
	private static final int VALUE_TOP_HEIGHT = 4;

	/*
	 * 描画座標
	 */
	private static final int VALUE_X_START_POINT = 0;
	/**
	 * The chart origin is at x = 0, and the vertical axis runs from y = 0 down to the baseline at
	 * mHeight.
	 */
	private static final int VALUE_Y_END_POINT = 0;

	/* バーの描画間隔 */
	private static final int VALUE_X_WIDTH = 12;
	/* 軸 */
	private int mAxisWidth;
	/* バーの幅 */
	private int mBarWidth;
	/* バーと軸の幅 */
	private int mWidth;
	/* バーの描画間隔・本数 */
	private int mIntervalOfTwelve;
	/* バーの描画間隔・本数 */
	private int mIntervalOfSeven;
	/* グラフの長さ */
	private int mHeight;
	/* X軸。スマホ画面サイズで判別 */
	private int mXpx;
	/* 画面のの密度 */
	private float mDensity;

	/* リスナーセットメソッド */
	public void setConsumptionListener(ConsumptionListener listener) {
		this.mListener = listener;
	}

	/** 消費電力Listener */
	private ConsumptionListener mListener;

	/*
	 * initSet シーケンス
	 */
	private Paint mPaint = new Paint();
	/**
	 * mCount mirrors the bar count of mCurrentUnit, and changeUnit updates both together.
	 */
	private int mCount = ConsumptionUnit.DAY.getValue();
	private ConsumptionUnit mCurrentUnit = ConsumptionUnit.DAY;
	/**
	 * Each list starts empty, initData fills it with zeros, and setDatas later replaces it with
	 * new data.
	 */
	private ArrayList<Integer> mDayCool = new ArrayList<>();
	private ArrayList<Integer> mDayHeat = new ArrayList<>();
	private ArrayList<Integer> mDayCoolPre = new ArrayList<>();
	private ArrayList<Integer> mDayHeatPre = new ArrayList<>();
	private ArrayList<Integer> mWeekCool = new ArrayList<>();
	private ArrayList<Integer> mWeekHeat = new ArrayList<>();
	private ArrayList<Integer> mWeekCoolPre = new ArrayList<>();
	private ArrayList<Integer> mWeekHeatPre = new ArrayList<>();
	private ArrayList<Integer> mYearCool = new ArrayList<>();
	private ArrayList<Integer> mYearHeat = new ArrayList<>();
	private ArrayList<Integer> mYearCoolPre = new ArrayList<>();
	private ArrayList<Integer> mYearHeatPre = new ArrayList<>();

	/*
	 * Constructor
	 */
	public GraphMaker(Context context) {
		super(context);
		init(context, null, 0);
	}

	public GraphMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, R.attr.graphMakerStyle);
	}

	public GraphMaker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/*
	 * 初期化シーケンス
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Attributes come from the layout or the given style. Indices 0 to 4 of the styleable
		// array are read with dp defaults and scaled by density, so at density 2 the default
		// height of 146 becomes 292 px.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				eu.peldarel.remoapp.R.styleable.GraphMaker, defStyle, 0);

		// 画面の密度を取得する。
		mDensity = context.getResources().getDisplayMetrics().density;
		// 画面サイズ を取得する。
		mXpx = context.getResources().getDisplayMetrics().widthPixels;

		mAxisWidth = (int) (a.getInteger(0, 2) * mDensity);
		mWidth = (int) (a.getInteger(2, 304) * mDensity);
		mHeight = (int) (a.getInteger(1, 146) * mDensity);
		mIntervalOfSeven = (int) (a.getInteger(3, 44) * mDensity);
		mIntervalOfTwelve = (int) (a.getInteger(4, 24) * mDensity);
		// recycle must follow the last read, because the TypedArray cannot be used after it.
		a.recycle();
		// Bar width is fixed at 12dp and does not depend on any attribute.
		mBarWidth = (int) (VALUE_X_WIDTH * mDensity);

		// Runs last so every list has its zero entries before the first onDraw.
		initData();
	}

	/**
	 * Only changes which lists are read; no data is reloaded. invalidate leads to onDraw, which
	 * then reports the new unit's scale and totals to the listener.
	 */
	public void changeUnit(ConsumptionUnit unit) {
		mCurrentUnit = unit;
		mCount = unit.getValue();
		invalidate();
	}

	/**
	 * 現在の表示単位取得
	 * @return 現在の表示単位
	 */
	public ConsumptionUnit getConsumptionUnit() {
		return mCurrentUnit;
	}

	/*
	 * 数字の配列を受け取り、画面表示
	 */
	public void setDatas(DKNetPowerUseData data) throws NullPointerException {
		// A null anywhere in the getter chains raises a NullPointerException, rethrown with the
		// original's text. Fields assigned before the failure keep their new values, so a failure
		// while reading the previous day leaves mDayCool as the unpaired hourly list.
		try {

		/*
		 * 24時間の積算電力値を２時間毎の積算に（配列が２時間の配列になるイメージ）
		 * 昨日も同様に
		 */
			ArrayList<Integer> temp1 = new ArrayList<>();
			ArrayList<Integer> temp2 = new ArrayList<>();
			ArrayList<Integer> temp3 = new ArrayList<>();
			ArrayList<Integer> temp4 = new ArrayList<>();

			mDayCool = data.getDayData().getCurrentInfo().getCoolValues().getValues();
			mDayHeat = data.getDayData().getCurrentInfo().getHeatValues().getValues();
			mDayCoolPre = data.getDayData().getPreviousInfo(1).getCoolValues().getValues();
			mDayHeatPre = data.getDayData().getPreviousInfo(1).getHeatValues().getValues();
			// Pairs adjacent hours: bar i is the sum of entries 2i and 2i+1, so hourly values
			// [3,1,0,2,…] become [4,2,…]. Each day list therefore needs at least 24 entries.
			for (int i = 0; i < ConsumptionUnit.DAY.getValue(); i++) {
				temp1.add(i, mDayCool.get(2 * i) + mDayCool.get(2 * i + 1));
				temp2.add(i, mDayHeat.get(2 * i) + mDayHeat.get(2 * i + 1));
				temp3.add(i, mDayCoolPre.get(2 * i) + mDayCoolPre.get(2 * i + 1));
				temp4.add(i, mDayHeatPre.get(2 * i) + mDayHeatPre.get(2 * i + 1));
			}
			mDayCool = temp1;
			mDayHeat = temp2;
			mDayCoolPre = temp3;
			mDayHeatPre = temp4;
			// Week and year lists are stored as delivered. getMaxValue and onDraw read indices up
			// to 6 and 11, so these lists need at least 7 and 12 entries.
			mWeekCool = data.getWeekData().getCurrentInfo().getCoolValues().getValues();
			mWeekHeat = data.getWeekData().getCurrentInfo().getHeatValues().getValues();
			mWeekCoolPre = data.getWeekData().getPreviousInfo(1).getCoolValues().getValues();
			mWeekHeatPre = data.getWeekData().getPreviousInfo(1).getHeatValues().getValues();
			mYearCool = data.getYearData().getCurrentInfo().getCoolValues().getValues();
			mYearHeat = data.getYearData().getCurrentInfo().getHeatValues().getValues();
			mYearCoolPre = data.getYearData().getPreviousInfo(1).getCoolValues().getValues();
			mYearHeatPre = data.getYearData().getPreviousInfo(1).getHeatValues().getValues();

			// Schedules onDraw so the chart and the listener values reflect the new data.
			invalidate();
        } catch (NullPointerException e) {
            throw new NullPointerException(e.toString());
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// DAY and YEAR, with 12 bars, use the narrower twelve-bar spacing; WEEK, with 7, uses the
		// wider one.
		int barInterval = mCount > 7 ? mIntervalOfTwelve : mIntervalOfSeven;
		final double drawHeight = (double) mHeight * VALUE_MAX_HEIGHT_RATE;
		// バーと軸の間隔
		final int interval = 0 + mBarWidth / 2 + (barInterval / 2 - (int) (9.0 * mDensity));
		final int topHeight = (int) (VALUE_TOP_HEIGHT * mDensity);
		// max becomes the largest heat+cool stack among current and previous bars, so every stack
		// fits within drawHeight.
		int max = 0;
		int totalPreH = 0;
		int totalPreC = 0;
		int totalHeat = 0;
		int totalCool = 0;

		//最大値とってくる
		max = getMaxValue();

		/*
		 * /前月/
		 * 下地として、半本分ずらして描画する。
		 */
		for (int i = 0; i < mCount; i++) {
			// Previous-period bars are shifted right by half a bar width and drawn first, so
			// current bars paint over them.
			final int startX = VALUE_X_START_POINT + interval + mBarWidth / 2 + i * barInterval;
			final int endX = startX + mBarWidth;
			int startY = mHeight;

			/*
			 * 暖房前月
			 */
			if (getHeatPreValues(i) > 0) {
				totalPreH += getHeatPreValues(i);
				mPaint.setColor(getResources().getColor(R.color.consumption_heating_pre));
				// Heights are proportional to max. With mHeight 146, drawHeight is 116.8, so a
				// value of 3 against a max of 6 gives a 58 px bar.
				startY -= (int) (drawHeight * getHeatPreValues(i) / max);
				canvas.drawRect(startX, startY, endX, mHeight, mPaint);
			}
			/*
			 * /冷房/前月
			 */
			if (getCoolPreValues(i) > 0) {
				totalPreC += getCoolPreValues(i);
				mPaint.setColor(getResources().getColor(R.color.consumption_cooling_pre));
				// Cooling stacks on heating: its bottom is the heating top in startY, or the
				// baseline when heating is not positive.
				canvas.drawRect(startX, startY - (int) (drawHeight * getCoolPreValues(i) / max), endX, startY, mPaint);
			}
		}

		/*
		 * /当月/
		 * 前月の上に描画を行う必要があるので、分けた。
		 */
		mPaint.setColor(Color.RED);
		// Current bars start at interval with no half-bar shift; the totals only add positive
		// values.
		for (int i = 0; i < mCount; i++) {
			final int startX = VALUE_X_START_POINT + interval + i * barInterval;
			final int endX = startX + mBarWidth;
			int startY = mHeight;

			/*
			 * //暖房今月
			 */
			if (getHeatValues(i) > 0) {
				totalHeat += getHeatValues(i);
				mPaint.setColor(getResources().getColor(R.color.consumption_heating));
				startY -= (int) (drawHeight * getHeatValues(i) / max);
				canvas.drawRect(startX, startY, endX, mHeight, mPaint);
				mPaint.setColor(getResources().getColor(R.color.consumption_heating_top));
				// A topHeight strip in the top colour covers the upper 4dp of the heating bar.
				canvas.drawRect(startX, startY, endX, startY + topHeight, mPaint);
			}
			/*
			 * /冷房/今月/
			 */
			if (getCoolValues(i) > 0) {
				totalCool += getCoolValues(i);
				mPaint.setColor(getResources().getColor(R.color.consumption_cooling));
				// If heating was skipped, startY is still mHeight and the cooling bar rises from
				// the baseline.
				final int coolStartY = startY - (int) (drawHeight * getCoolValues(i) / max);
				canvas.drawRect(startX, coolStartY, endX, startY, mPaint);
				mPaint.setColor(getResources().getColor(R.color.consumption_cooling_top));
				canvas.drawRect(startX, coolStartY, endX, coolStartY + topHeight, mPaint);
			}
		}

		/*
		 * /軸の描画を行う/
		 */
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(mAxisWidth);
		// The horizontal axis runs along y = mHeight for mWidth pixels. When the axis width is 1
		// px or less, the vertical axis is drawn at 2 px instead.
		canvas.drawLine(VALUE_X_START_POINT, mHeight, mWidth, mHeight, mPaint);
		// 軸幅が1以下の場合、縦軸は幅2で描画する。
		if (mAxisWidth <= 1) {
			mPaint.setStrokeWidth(2.0f);
		}
		canvas.drawLine(VALUE_X_START_POINT, VALUE_Y_END_POINT, VALUE_X_START_POINT, mHeight, mPaint);

		// リスナー
		if (mListener != null) {
			// Called on every draw. onUpdateAxis receives max × 100 from unitMatchDisplay together
			// with the current bar spacing, and onUpdateMeter receives the four totals.
			mListener.onUpdateAxis(unitMatchDisplay(max), barInterval);
			mListener.onUpdateMeter(totalPreH, totalPreC, totalHeat, totalCool);
		}
	}

	/* 前月冷房取得 */
	private int getCoolPreValues(int i) {
		// All four value getters pick the list for mCurrentUnit; DAY falls through to the default
		// and reads the day lists.
		switch (mCurrentUnit) {
			case WEEK:
				return mWeekCoolPre.get(i);
			case YEAR:
				return mYearCoolPre.get(i);

			case DAY:
			default:
				return mDayCoolPre.get(i);
		}
	}

	/* 前月暖房取得 */
	private int getHeatPreValues(int i) {
		switch (mCurrentUnit) {
			case WEEK:
				return mWeekHeatPre.get(i);
			case YEAR:
				return mYearHeatPre.get(i);

			case DAY:
			default:
				return mDayHeatPre.get(i);
		}
	}

	/* 当月冷房取得 */
	private int getCoolValues(int i) {
		switch (mCurrentUnit) {
			case WEEK:
				return mWeekCool.get(i);
			case YEAR:
				return mYearCool.get(i);

			case DAY:
			default:
				return mDayCool.get(i);
		}
	}

	/* 当月暖房取得 */
	private int getHeatValues(int i) {
		switch (mCurrentUnit) {
			case WEEK:
				return mWeekHeat.get(i);
			case YEAR:
				return mYearHeat.get(i);

			case DAY:
			default:
				return mDayHeat.get(i);
		}
	}

	/**
	 * 最大値取得
	 * @return 今月・前月の消費電力のでの最大値
	 */
	private int getMaxValue() {
		// Compares the stacked sum for each slot rather than single values, because each bar
		// stacks heat on cool. All-zero data returns 0, and onDraw then draws no bars.
		int max = 0;
		switch (mCurrentUnit) {
			case WEEK:
				for (int i = 0; i < ConsumptionUnit.WEEK.getValue(); i++) {
					if (max < mWeekCool.get(i) + mWeekHeat.get(i)) {
						max = mWeekCool.get(i) + mWeekHeat.get(i);
					}
					if (max < mWeekCoolPre.get(i) + mWeekHeatPre.get(i)) {
						max = mWeekCoolPre.get(i) + mWeekHeatPre.get(i);
					}
				}
				break;
			case YEAR:
				for (int i = 0; i < ConsumptionUnit.YEAR.getValue(); i++) {
					if (max < mYearCool.get(i) + mYearHeat.get(i)) {
						max = mYearCool.get(i) + mYearHeat.get(i);
					}
					if (max < mYearCoolPre.get(i) + mYearHeatPre.get(i)) {
						max = mYearCoolPre.get(i) + mYearHeatPre.get(i);
					}
				}
				break;

			case DAY:
				for (int i = 0; i < ConsumptionUnit.DAY.getValue(); i++) {
					if (max < mDayCool.get(i) + mDayHeat.get(i)) {
						max = mDayCool.get(i) + mDayHeat.get(i);
					}
					if (max < mDayCoolPre.get(i) + mDayHeatPre.get(i)) {
						max = mDayCoolPre.get(i) + mDayHeatPre.get(i);
					}
				}
				break;
		}
		Log.e("", "MaxValue : " + max);
		return max;
	}

	/**
	 * ValueListにnullがあると、例外が出るので初期化。
	 */
	private void initData() {
		// Uses the same bar counts as ConsumptionUnit, so an onDraw before any setDatas reads
		// zeros and draws only the axes.
		for (int i = 0; i < ConsumptionUnit.DAY.getValue(); i++) {
			mDayCool.add(i, 0);
			mDayHeat.add(i, 0);
			mDayCoolPre.add(i, 0);
			mDayHeatPre.add(i, 0);
		}
		for (int i = 0; i < ConsumptionUnit.WEEK.getValue(); i++) {
			mWeekCool.add(i, 0);
			mWeekHeat.add(i, 0);
			mWeekCoolPre.add(i, 0);
			mWeekHeatPre.add(i, 0);
		}
		for (int i = 0; i < ConsumptionUnit.YEAR.getValue(); i++) {
			mYearCool.add(i, 0);
			mYearHeat.add(i, 0);
			mYearCoolPre.add(i, 0);
			mYearHeatPre.add(i, 0);
		}
	}

	/**
	 * 表示さに合わせて、最大消費電力を叩く
	 * @param max 取得した最大電力
	 * @return 1単位
	 */
	private int unitMatchDisplay(int max) {
		// Scales by 100 before reporting, so a max of 7 reaches onUpdateAxis as 700.
		return max * 100;
	}

	/**
	 * Both callbacks run from onDraw on the UI thread after the bars and axes are drawn. The
	 * second argument of onUpdateAxis receives the bar spacing, not mBarWidth.
	 */
	public interface ConsumptionListener {
		/**
		 * 軸の縦の大きさ
		 * @param max 縦軸の1目盛りの値
		 */
		void onUpdateAxis(int max, int barWidth);

		/**
		 * メータの数値
		 * @param preH 前月暖房
		 * @param preC 前月冷房
		 * @param h 今月暖房
		 * @param c 今月冷房
		 */
		void onUpdateMeter(int preH, int preC, int h, int c);
	}

}
