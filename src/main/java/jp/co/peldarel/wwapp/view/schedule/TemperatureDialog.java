/*
 * An alert dialog for picking a setpoint on a circular seek arc. Plus and minus buttons step it by
 * 0.5, and holding one repeats the step through CircleTempUpDown. initialize reads the device's
 * temperature range for the chosen mode, converts it to display units, then sets the arc range,
 * the ring color and the starting value. Every change goes through mProgress and the arc, then
 * updateTempText and updateCircleColor. These show a number or an L/M/H label, gray a button at
 * its bound and recolor the ring from a color resource named by mode prefix plus converted
 * temperature.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.DKNetValueRange;
import jp.co.peldarel.dknetlib.core.ParamManager;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.wwapp.view.unitcontrol.CircleTempUpDown;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitcontrol.RemoCircleView;
import jp.co.peldarel.wwapp.view.unitcontrol.SeekArc;

public class TemperatureDialog extends AlertDialog implements
		View.OnClickListener, View.OnTouchListener, View.OnLongClickListener, SeekArc.OnSeekArcChangeListener {

	private RemoCircleView mCircleView;
	private SeekArc mDialogArc;
	private TextView mDialogTemp, mDialogTempDecimal, mDialogSymbol;
	private ImageView mPlus, mMinus;
	/**
	 * Current setpoint, in degrees or -1/0/1 for the L/M/H levels. It starts at 25 until
	 * initialize or the arc supplies a value, and the bound checks and button icons compare
	 * against it.
	 */
	private double mProgress = 25;
	private TextView mTempText;
	private ImageButton mPlusButton, mMinusButton;
	private ScrollView mScroll;
	private CircleTempUpDown mLongClick;
	private MainActivity mActivity;
	private Resources mRes;

	private static final String AUTO_NAME = "AUTO_";
	private static final String COOL_NAME = "COOL_";
	private static final String HEAT_NAME = "HEAT_";

	/**
	 * Mode prefix, which is also the leading part of every ring color resource name built below.
	 */
	private String mCurrMode = AUTO_NAME;

	private DKNetRaParam mStatus;
	/**
	 * Bounds in display units, set by initialize; both stay 0 until it runs.
	 */
	private int mMin = 0;
	private int mMax = 0;

	public TemperatureDialog(Context context) {
		super(context);

		// The context must be a MainActivity, or this cast throws ClassCastException.
		this.mActivity = (MainActivity) context;
		if( mActivity != null ) {
			this.mRes = mActivity.getResources();
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View myView = inflater.inflate(R.layout.temperature_dialog, null);

		//円環ビュー初期化
		mCircleView = (RemoCircleView) myView.findViewById(R.id.myView);

		mDialogArc = (SeekArc) myView.findViewById(R.id.seekArcTemp);

		//円環モーダルスクロール無効化
		mDialogArc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Keeps the ScrollView parent from intercepting moves while the arc is dragged, so
				// a circular drag is not taken as a scroll. Returning false lets the arc still
				// handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});

		mDialogArc.setOnSeekArcChangeListener(this);

		mDialogTemp = (TextView) myView.findViewById(R.id.circle_temp);
		mDialogTempDecimal = (TextView) myView.findViewById(R.id.circle_temp_decimal);
		mDialogSymbol = (TextView) myView.findViewById(R.id.circle_temp_symbol);
		mPlus = (ImageView) myView.findViewById(R.id.circle_plusbutton);
		mMinus = (ImageView) myView.findViewById(R.id.circle_minusbutton);

		mTempText = (TextView) myView.findViewById(R.id.text_settingtemp);
		// Shows whatever value the arc starts with, before initialize supplies the real one.
		updateTempText();

		mPlusButton = (ImageButton) myView.findViewById(R.id.dialog_circle_plusback);
		mPlusButton.setOnClickListener(this);
		// The touch listener is needed so a finger release can stop a running long-press repeat.
		mPlusButton.setOnTouchListener(this);
		mPlusButton.setOnLongClickListener(this);

		mMinusButton = (ImageButton) myView.findViewById(R.id.dialog_circle_minusback);
		mMinusButton.setOnClickListener(this);
		mMinusButton.setOnTouchListener(this);
		mMinusButton.setOnLongClickListener(this);

		mScroll = (ScrollView) myView.findViewById(R.id.root_linearlayout);
		mScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches on the scroll area hand interception back to the parent.
				v.getParent().requestDisallowInterceptTouchEvent(false);

				return false;
			}
		});

		setView(myView);
	}

	/**
	 * The node must have at least one device, since the first one's parameters are used. temp must
	 * be numeric text because it is parsed with Double.parseDouble at the end. Mode "0", "1" or
	 * "2" picks Auto, Cool or Heat; any other mode keeps the previous bounds and color.
	 */
	public void initialize(final DKNode node, String temp, String mode) {

		ParamManager paramManager = mActivity.getDKNetManager().getParamManager();
		ArrayList<DKBaseDevice> devices = node.getDevice();
		mStatus = (DKNetRaParam) paramManager.getRa(devices.get(0));

		switch (mode) {
		case "0":
			DKNetValueRange range = mStatus.getTemperatureRange(DKNetRaDriveModeType.Auto);
			// 使用する範囲が-1~1か摂氏温度か判定
			if((-1 <= (Integer) range.getMax()) && ((Integer) range.getMax() <= 1)) {
				mMax = (Integer) range.getMax(); // 数値指定
				mMin = (Integer) range.getMin();
			}else {
				mMax = (Integer) range.getMax() / 10; // 摂氏温度指定
				mMin = (Integer) range.getMin() / 10;
			}
			switch (temp) {
			case "H":
				temp = "H";
				break;
			case "M":
				temp = "M";
				break;
			case "L":
				temp = "L";
				break;
			}

			mActivity.resizeTextView(mTempText, mRes.getString(R.string.common_mode_auto));
			setTempCircle(mMax, mMin, AUTO_NAME, temp);
			break;
		case "1":
			DKNetValueRange range2 = mStatus.getTemperatureRange(DKNetRaDriveModeType.Cool);
			// 最低最高温度と現在の動作状態の取得
			mMax = (Integer) range2.getMax() / 10;
			mMin = (Integer) range2.getMin() / 10;
			mActivity.resizeTextView(mTempText, mRes.getString(R.string.common_mode_cool));
			setTempCircle(mMax, mMin, COOL_NAME, temp);
			break;
		case "2":
			DKNetValueRange range3 = mStatus.getTemperatureRange(DKNetRaDriveModeType.Heat);
			// 最低最高温度と現在の動作状態の取得
			mMax = (Integer) range3.getMax() / 10;
			mMin = (Integer) range3.getMin() / 10;
			mActivity.resizeTextView(mTempText, mRes.getString(R.string.common_mode_heat));
			setTempCircle(mMax, mMin, HEAT_NAME, temp);
			break;
		}
		mProgress = Double.parseDouble(temp);
		mDialogArc.setProgress(mProgress);
		// Refreshes the label from the arc, which also updates the button icons and ring color.
		updateTempText();
	}

	/**
	 * Stores the bounds (setRange takes max first) and records the mode prefix. It then colors the
	 * ring from a resource named prefix plus converted value, e.g. "COOL_" followed by
	 * convertTempColorValue("1", temp).
	 */
	private void setTempCircle(int max, int min, String mode, String temp) {

		mMax = max;
		mMin = min;
		mDialogArc.setRange(mMax, mMin);

		mCurrMode = mode;

		// 先頭に配置
		String tempColor = mCurrMode + CommonFunction.convertTempColorValue(toMode(mode), temp);

		if( mActivity != null && mRes != null ) {

			// getIdentifier returns 0 when no such color exists, and getColor(0) then throws
			// Resources.NotFoundException.
			int identifier = mRes.getIdentifier(tempColor, "color", mActivity.getPackageName());
			int color = mRes.getColor(identifier);
			mCircleView.setColor(color, 100);
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("debug --- " + mMin + " / " + mProgress + " / " + mMax);

		switch (v.getId()) {
		case R.id.dialog_circle_minusback:
			// Each tap moves 0.5 and stops at the bound, so 25.0 becomes 24.5.
			if (mProgress > mMin){

				mProgress -= 0.5;
				mDialogArc.setProgress(mProgress);
				updateTempText();
			}
			break;
		case R.id.dialog_circle_plusback:
			if (mProgress < mMax){

				mProgress += 0.5;
				mDialogArc.setProgress(mProgress);
				updateTempText();
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_circle_minusback:

			// A Handler built without a looper binds to the calling UI thread. Each message from
			// CircleTempUpDown therefore steps the value and updates views there, stopping at the
			// bound.
			mLongClick = new CircleTempUpDown(new Handler() {
				@Override
				public void handleMessage(Message message) {

					if (mProgress > mMin){

						mProgress -= 0.5;
						mDialogArc.setProgress(mProgress);
						updateTempText();
					}
				}
			});
			// The task is kept in mLongClick so onTouch can cancel it when the finger lifts.
			mLongClick.execute();
			break;

		case R.id.dialog_circle_plusback:

			mLongClick = new CircleTempUpDown(new Handler() {
				@Override
				public void handleMessage(Message message) {

					if (mProgress < mMax){

						mProgress += 0.5;
						mDialogArc.setProgress(mProgress);
						updateTempText();
					}
				}
			});
			mLongClick.execute();
			break;
		}

		// Returning false means the release still triggers onClick, which onTouch offsets.
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId()) {
		case R.id.dialog_circle_minusback:
			// On release after a repeat, mProgress is raised by 0.5 here. The onClick this release
			// triggers then lowers it by 0.5, so the value stays where the repeat stopped.
			if ((event.getAction() == MotionEvent.ACTION_UP) && (mLongClick != null)) {
				mProgress += 0.5;
				mLongClick.cancel(true);
				mLongClick = null;
			} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) && (mLongClick != null)) {
				mLongClick.cancel(true);
				mLongClick = null;
			}
			break;

		case R.id.dialog_circle_plusback:
			if ((event.getAction() == MotionEvent.ACTION_UP) && (mLongClick != null)) {
				// This mirrors the minus case: the value is lowered here because the following
				// onClick raises it.
				mProgress -= 0.5;
				mLongClick.cancel(true);
				mLongClick = null;
			} else if ((event.getAction() == MotionEvent.ACTION_CANCEL) && (mLongClick != null)) {
				mLongClick.cancel(true);
				mLongClick = null;
			}
			break;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekArc seekArc, double progress, boolean fromUser) {

		// Arc changes reported here keep mProgress in step with the arc before the icons, ring and
		// label are redrawn.
		mProgress = progress;
		Log.d("TEST", "A Dialog");
		updateCircleColor();
		Log.d("TEST", "B Dialog");
		updateTempText();
		Log.d("TEST", "C Dialog");
	}

	@Override
	public void onStartTrackingTouch(SeekArc seekArc) {
		//処理なし
	}

	@Override
	public void onStopTrackingTouch(SeekArc seekArc) {

		// Once the drag ends, this pushes the arc's current value back through setProgress and
		// refreshes the label.
		mDialogArc.setProgress(mDialogArc.getProgress());
		updateTempText();
	}

	@Override
	public String getPopupTextString(SeekArc seekArc, double progress) {
		return null;
	}


	/**
	 * Returns the arc's value as text, e.g. "24.5".
	 */
	public String getProgress() {

		return String.valueOf(mDialogArc.getProgress());
	}

	//温度表示更新
	private void updateTempText() {

		// Reads the arc rather than mProgress, so the label shows what the arc holds.
		Double temp = mDialogArc.getProgress();

		// 10 から 50 まで
		if( 10 <= temp && temp <= 50 ) {
			mDialogSymbol.setVisibility(View.VISIBLE);
			mDialogTempDecimal.setVisibility(View.VISIBLE);
			mDialogTemp.setText( String.valueOf(temp.intValue()) );
			mDialogTempDecimal.setText( "." +  ((int)((temp - (double)temp.intValue()) * 10)) );
		}
		// L
		else if( temp == -1 ) {
			mDialogSymbol.setVisibility(View.INVISIBLE);
			mDialogTempDecimal.setVisibility(View.INVISIBLE);
			mDialogTemp.setText( "L" );
		}
		// M
		else if( temp == 0 ) {
			mDialogSymbol.setVisibility(View.INVISIBLE);
			mDialogTempDecimal.setVisibility(View.INVISIBLE);
			mDialogTemp.setText( "M" );
		}
		// H
		else if( temp == 1 ) {
			mDialogSymbol.setVisibility(View.INVISIBLE);
			mDialogTempDecimal.setVisibility(View.INVISIBLE);
			mDialogTemp.setText( "H" );
		}
		// 未定義
		else {
			mDialogSymbol.setVisibility(View.INVISIBLE);
			mDialogTempDecimal.setVisibility(View.INVISIBLE);
			mDialogTemp.setText( "" );
		}

		updateCircleColor();
	}

	private void updateCircleColor() {

		//+ボタン更新
		if (mProgress == mMax){
			mPlus.setImageResource(R.drawable.op_plus_gray);
		} else {
			mPlus.setImageResource(R.drawable.op_plus);
		}

		//ーボタン更新
		if (mProgress == mMin){
			mMinus.setImageResource(R.drawable.op_minus_gray);
		} else {
			mMinus.setImageResource(R.drawable.op_minus);
		}

		String temp = String.valueOf(mDialogArc.getProgress());

		// A known prefix turns the arc value into that mode's color key. Prefix plus key must name
		// a color resource, or getColor fails as in setTempCircle.
		if(mCurrMode.equals(AUTO_NAME) || mCurrMode.equals(COOL_NAME) || mCurrMode.equals(HEAT_NAME) ){
			temp = CommonFunction.convertTempColorValue(toMode(mCurrMode), temp);
		}

		String tempColor = mCurrMode + temp;
		int identifier = mActivity.getResources().getIdentifier(tempColor, "color", mActivity.getPackageName());
		mCircleView.setColor(mActivity.getResources().getColor(identifier), 100);
	}

	/**
	 * Maps a mode prefix back to the mode code used by initialize and CommonFunction; an unknown
	 * prefix falls back to Auto's "0".
	 */
	private String toMode(String currMode) {

		switch ( currMode ) {
		case AUTO_NAME:		return "0";
		case COOL_NAME:		return "1";
		case HEAT_NAME:		return "2";
		default:			return "0";
		}
	}

}
