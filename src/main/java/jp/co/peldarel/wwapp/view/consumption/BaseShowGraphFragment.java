/*
 * Fragment that inflates the consumption graph layout and links a radio group, a GraphMaker view
 * and a set of meter labels. Checking a radio button tells the graph to change its period. The
 * graph then calls back onUpdateAxis, which rebuilds the x-axis labels and y-axis unit, and
 * onUpdateMeter, which fills the current and previous totals. Raw times are multiplied by 100 and
 * then divided by 1000, or by 1,000,000 once large, to show kWh or MWh. onCreateView must run
 * before any callback, because the callbacks use the views it binds.
 */
package jp.co.peldarel.wwapp.view.consumption;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.Calendar;

import jp.co.peldarel.dknetlib.core.data.consumption.DKNetPowerUseData;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

/**
 * このクラスは、グラフの表示する基底クラスである。
 */
public class BaseShowGraphFragment extends Fragment 
					implements RadioGroup.OnCheckedChangeListener, GraphMaker.ConsumptionListener, CommonDialog.OnCloseDialogListener {
	/**
	 * ログTAG名
	 */
	protected final String TAG = getClass().getName();

	// Main画面 
	protected MainActivity mActivity;
	
	// リソース
	protected Resources mResources;

    // 文字サイズ（sp単位）
	protected float mFontSize = 10f;

    // データ
	protected DKNetPowerUseData mData;
    
    // グラフビューヘッダ
    protected RadioGroup mRadioGroup;
    
    // グラフ表示View
    protected GraphMaker mGraph;
    
    // グラフ横軸
    protected LinearLayout mXAxis;
    /**
     * One margin view is shared by every axis rebuild; each rebuild calls removeAllViews first,
     * which detaches it so it can be added again without an already-has-parent error.
     */
    private View mMarginView;
    private LinearLayout.LayoutParams mMarginParam;
    
    // グラフ縦軸
    protected TextView mYUnit;

    // 期間ラベル
    protected TextView mCurrMeter;
    protected TextView mPreMeter;
    
    // 全使用量
    protected TextView mCurrTotal;
    protected TextView mPrevTotal;
    protected TextView mCurrTotalUnit;
    protected TextView mPrevTotalUnit;
    
    // 冷房使用量
    protected TextView mCurrCool;
    protected TextView mPrevCool;
    protected TextView mCurrCoolUnit;
    protected TextView mPrevCoolUnit;
    
    // 暖房使用量
    protected TextView mCurrHeat;
    protected TextView mPrevHeat;
    protected TextView mCurrHeatUnit;
    protected TextView mPrevHeatUnit;
    
    // 曜日フラグ 月曜日＝true 日曜日＝false
    protected boolean mIsFirstMonday = false;
    
    // 曜日
    private final String[] TAG_DAYOFWEEK = {
    	"common_day_of_week_sun","common_day_of_week_mon","common_day_of_week_tsu","common_day_of_week_wed",
    	"common_day_of_week_thu","common_day_of_week_fri","common_day_of_week_sat"};
    
    private static final String VALUE_KILOWATT_HOUR = "kWh";
    private static final String VALUE_MEGAWATT_HOUR = "MWh";
    
	// ダイアログ表示フラグ
	protected boolean mIsShowDialog = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity)this.getActivity();
		mResources = this.getResources();
		System.out.println("First : " + Calendar.getInstance().getFirstDayOfWeek());
		// Calendar.getInstance() uses the default locale, so this flag decides whether setWeekAxis
		// starts its labels on Monday or on Sunday.
		mIsFirstMonday = Calendar.MONDAY == Calendar.getInstance().getFirstDayOfWeek();
		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.consumption_graph_layout, container, false);
		
		// RadioGroup
		mRadioGroup = (RadioGroup)view.findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		
		// Graph
		mGraph = (GraphMaker)view.findViewById(R.id.graph_view);
		// From here the graph can call onUpdateAxis and onUpdateMeter, which touch the views bound
		// below.
		mGraph.setConsumptionListener(this);

		mXAxis = (LinearLayout)view.findViewById(R.id.graph_x_axis);
		mMarginView = new View(mActivity);
		// Width of the leading margin: 6dp converted to pixels, so density 2.0 gives 12px,
		// aligning the first label with the graph.
		mMarginParam = new LinearLayout.LayoutParams((int)(6.0f * mActivity.getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
		mYUnit = (TextView) view.findViewById(R.id.y_axis_unit);
		mCurrMeter = (TextView) view.findViewById(R.id.current_text);
		mPreMeter = (TextView) view.findViewById(R.id.previous_text);
		mCurrTotal = (TextView) view.findViewById(R.id.current_total);
		mPrevTotal = (TextView) view.findViewById(R.id.previous_total);
		mCurrCool = (TextView) view.findViewById(R.id.current_cool);
		mPrevCool = (TextView) view.findViewById(R.id.previous_cool);
		mCurrHeat = (TextView) view.findViewById(R.id.current_heat);
		mPrevHeat = (TextView) view.findViewById(R.id.previous_heat);
		
		mCurrTotalUnit = (TextView) view.findViewById(R.id.current_total_unit);
		mPrevTotalUnit = (TextView) view.findViewById(R.id.previous_total_unit);
		mCurrCoolUnit = (TextView) view.findViewById(R.id.current_cool_unit);
		mPrevCoolUnit = (TextView) view.findViewById(R.id.previous_cool_unit);
		mCurrHeatUnit = (TextView) view.findViewById(R.id.current_heat_unit);
		mPrevHeatUnit = (TextView) view.findViewById(R.id.previous_heat_unit);

		return view;
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id is ignored and leaves the graph's unit unchanged.
		switch (checkedId) {
	        case R.id.radiobutton_day:
	        	mGraph.changeUnit(GraphMaker.ConsumptionUnit.DAY);
	            break;
	        case R.id.radiobutton_week:
	        	mGraph.changeUnit(GraphMaker.ConsumptionUnit.WEEK);
	            break;
	        case R.id.radiobutton_year:
	        	mGraph.changeUnit(GraphMaker.ConsumptionUnit.YEAR);
	            break;
        }
    }
    
    protected void setDayAxis(int width) {
        mXAxis.removeAllViews();

        mXAxis.addView(mMarginView, mMarginParam);
        
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        
		// Twelve labels at two-hour steps, from i=0 giving "0" to i=11 giving "22", each column
		// width pixels wide.
		for (int i = 0; i < 12; i++) {
			TextView text = new TextView(mActivity);
			text.setText(String.valueOf(i * 2));
			text.setGravity(Gravity.CENTER); // 横・縦の中央
			text.setTextSize(mFontSize); // 文字サイズ
			text.setIncludeFontPadding(false);
			
			mXAxis.addView(text, param);
		}
		
		mCurrMeter.setText(getString(R.string.consumption_today));
		mPreMeter.setText(getString(R.string.consumption_yesterday));
    }
    
    protected void setWeekAxis(int width) {
        mXAxis.removeAllViews();
        mXAxis.addView(mMarginView, mMarginParam);
        
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        for (int i = 0; i < 7; i++) {
			TextView text = new TextView(mActivity);
			// Monday-first order maps i=0..5 to mon..sat (indices 1..6), and i=6 wraps to sun
			// (index 0); otherwise i maps straight to sun..sat.
			if(mIsFirstMonday){
				if(i == 6){
					// getIdentifier resolves the string resource by name at runtime; if the name
					// is missing it returns 0 and getString throws Resources.NotFoundException.
					text.setText(getString(mResources.getIdentifier(TAG_DAYOFWEEK[0], "string", mActivity.getPackageName())));
				}else{
					text.setText(getString(mResources.getIdentifier(TAG_DAYOFWEEK[i + 1], "string", mActivity.getPackageName())));
				}
			}else{
				text.setText(getString(mResources.getIdentifier(TAG_DAYOFWEEK[i], "string", mActivity.getPackageName())));
			}
			text.setGravity(Gravity.CENTER); // 横・縦の中央
			text.setTextSize(mFontSize); // 文字サイズ
			text.setIncludeFontPadding(false);
			mXAxis.addView(text, param);
		}

		mCurrMeter.setText(getString(R.string.consumption_this_week));
		mPreMeter.setText(getString(R.string.consumption_previous_week));
     }
    
    protected void setYearAxis(int width) {
        mXAxis.removeAllViews();
        mXAxis.addView(mMarginView, mMarginParam);
        
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        
		// Month labels 1 to 12, so this loop starts at 1 rather than 0.
		for (int i = 1; i <= 12; i++) {
			TextView text = new TextView(mActivity);
			text.setText(String.valueOf(i));
			text.setGravity(Gravity.CENTER); // 横・縦の中央
			text.setTextSize(mFontSize); // 文字サイズ
			text.setIncludeFontPadding(false);
			
			mXAxis.addView(text, param);
		}
		
		mCurrMeter.setText(getString(R.string.consumption_this_year));
		mPreMeter.setText(getString(R.string.consumption_previous_year));
    }

	@Override
	public void onUpdateAxis(int max, int columnWidth) {
		float value = getMeterValue(max);
		String unit = getMeterUnit(max);
		// The y-axis label shows the scaled value and its unit on two lines, since %n inserts the
		// line separator; max 2500 gives "2.5" then "kWh".
		mYUnit.setText(String.format("%1$.1f%n%2$s", value, unit));

		// The axis is rebuilt for whatever unit the graph now holds, so the labels follow each
		// radio change once the graph calls back.
		switch (mGraph.getConsumptionUnit()) {
            case DAY:
            	setDayAxis(columnWidth);
                break;
            case WEEK:
        		setWeekAxis(columnWidth);
                break;
            case YEAR:
        		setYearAxis(columnWidth);
                break;
        }
	}
	
	@Override
	public void onUpdateMeter(int prevHeatTime, int prevCoolTime, int currHeatTime, int currCoolTime) {
		// The total is summed before scaling; cool 30 plus heat 20 gives 50, then 5000, which is
		// shown as "5.0" kWh.
		int currTotal = currCoolTime + currHeatTime;
		reScaledView(mCurrTotal, currTotal * 100);
		int prevTotal = prevCoolTime + prevHeatTime;
		reScaledView(mPrevTotal, prevTotal * 100);
		reScaledView(mCurrCool, currCoolTime * 100);
		reScaledView(mPrevCool, prevCoolTime * 100);
		reScaledView(mCurrHeat, currHeatTime * 100);
		reScaledView(mPrevHeat, prevHeatTime * 100);
		
		// Each unit is chosen from its own value, so a total can read MWh while its cool or heat
		// part reads kWh.
		mCurrTotalUnit.setText(String.valueOf(getMeterUnit(currTotal * 100)));
		mPrevTotalUnit.setText(String.valueOf(getMeterUnit(prevTotal * 100)));
		mCurrCoolUnit.setText(String.valueOf(getMeterUnit(currCoolTime * 100)));
		mPrevCoolUnit.setText(String.valueOf(getMeterUnit(prevCoolTime * 100)));
		mCurrHeatUnit.setText(String.valueOf(getMeterUnit(currHeatTime * 100)));
		mPrevHeatUnit.setText(String.valueOf(getMeterUnit(prevHeatTime * 100)));
	}

	/**
	 * 現在の指標にあわせた単位を取得。
	 * 
	 * @param value 表示値
	 * @return 単位文字列（kWh または MWh）
	 */
	private String getMeterUnit(int value) {
		// Integer division sets the threshold: 999,999 gives 999, so kWh, and 1,000,000 gives
		// 1000, so MWh. This matches the switch point in getMeterValue.
		int currentValue = value / 1000;
		return (currentValue < 1000 ? VALUE_KILOWATT_HOUR : VALUE_MEGAWATT_HOUR);
	}
	
	/**
	 * 表示値にあわせて、表示フォーマットを変更。
	 * 
	 * @param view 設定するView
	 * @param value 設定する値
	 */
	protected void reScaledView(TextView view, int value) {
		float currentValue = getMeterValue(value);

		// The thresholds test the raw value, not the scaled one. The widths are minimums and add
		// no padding, since every range already yields at least that many characters. For example,
		// 54,321 scales to 54.321 and prints "54.3".
		if(value < 10000) {
			view.setText((String.format("%1.1f", currentValue)));
		}else if(value < 10*10000) {
			view.setText((String.format("%2.1f", currentValue)));
		}else if(value < 100*10000) { 
			view.setText((String.format("%3.1f", currentValue)));
		}else if(value < 1000*10000) {
			// From 1,000,000 the value is in MWh, so three decimals are kept; 2,500,000 prints
			// "2.500".
			view.setText((String.format("%1.3f", currentValue)));
		}else if(value < 10000*10000) {	
			view.setText((String.format("%2.2f", currentValue)));
		}else if(value < 100000*10000) {
			view.setText((String.format("%3.1f", currentValue)));
		}else {
			// From 1,000,000,000 the value is rounded half up to a whole number and zero-padded to
			// four digits; 1,234,567,890 becomes 1234.57, then 1235.
			view.setText((String.format("%04d", (int)(currentValue + 0.5f))));
		}
	}

	/**
	 * ConnectorのAdapterがつながっていないエラーダイアログ
	 */
	protected synchronized void showAdapterError() {
		// The check and the set share this object's monitor, as does switchDialogFlag, so two
		// callers cannot both open the dialog.
		if(!mIsShowDialog) {
			switchDialogFlag(true);
			CommonDialog dialog = CommonDialog.getSharedInstance();
			dialog.setOnCloseDialogListener(this);
			dialog.showComErrorWithAdapterDialog(1);
		}
	}

	@Override
	public void onCloseDialog() {
		// Clearing the flag on close lets the next showAdapterError open the dialog again.
		switchDialogFlag(false);
	}
	
	/**
	 * ダイアログ表示中判定用フラグを変更。
	 *
	 * @param isShow true:ダイアログ表示 false:ダイアログ非表示
	 */
	protected synchronized void switchDialogFlag(boolean isShow) {
		mIsShowDialog = isShow;
	}
	
	/**
	 * 値を次の単位に変換(〜>〜K>〜M->〜Mに)
	 * @param value 入力値
	 * @return 出力値
	 */
	private float getMeterValue(int value) {
		// Below 1,000,000 this returns thousandths, so 5000 gives 5.0 kWh; from 1,000,000 it
		// returns millionths, so 2,500,000 gives 2.5 MWh.
		float currentValue = value / 1000.0f;
		return currentValue < 1000.0f ? currentValue : currentValue / 1000.0f;
	}

}
