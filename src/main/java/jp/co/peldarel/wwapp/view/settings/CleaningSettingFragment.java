/*
 * Shows the cleaning settings screen, which has an automatic cleaning switch and a forced cleaning
 * switch. onResume first lays out the dependent rows from the auto switch's state through
 * cleaningSettingAutoIsOn, and only after that registers the checked-change listeners. setNode
 * must be called before the view is created so that onCreateView can read the node's "id" auth
 * value. Tapping the auto time row opens a time selection dialog, and a confirmed choice is
 * written into the timing label.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.CommomSelectTimeDialog;
import jp.co.peldarel.wwapp.view.schedule.CustomTimePickerDialog;

public class CleaningSettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private String mPwStr;
    
    private String mIdStr;
    
    private final String TAG = this.getClass().getName();
    
	/** アクティビティ */
    private MainActivity mActivity;
    
    /** ノード */
    private DKNode mNode;
    
    private SwitchCompat cleaningSettingAuto ;
    
    /** 強度おそうじ */
    private SwitchCompat cleaningSettingFourced ;
    
    private LinearLayout cleaningSettingAutoTime;
    private TextView cleaningSettingAutoTxt1;
    private LinearLayout cleaningSettingAutoTxt11;
    private LinearLayout cleaningSettingFourcedTxt;
    private LinearLayout clean_instructions;
    private LinearLayout timingLinearLayout;
    private LinearLayout cleaningSettingFourcedLinearLayout;
    private LinearLayout cleanNotice;
    
    private TextView timing;
    
 // 時間選択ダイアログ
    protected CustomTimePickerDialog mTimeDialog;
    
    /** 開始、終了時間選択ダイアログ View */
    protected View mView;
    
    /** 開始、終了時間選択ダイアログ 時 */
    protected int mHour;
    
    /** 開始、終了時間選択ダイアログ 分 */
    protected int mMinute;
    
    private String mText;
    
    private CommomSelectTimeDialog mDialog;
    
    private TextView mTimeView;
	
	/**
	 * Finds the views and reads the node id; the switches keep whatever checked state the layout
	 * gives them until onResume lays out the rows.
	 */
	@Override
    public View onCreateView(final LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_cleaning_setting_function, container, false);
        mActivity = (MainActivity) getActivity();
        cleaningSettingAuto = (SwitchCompat) layout.findViewById(R.id.cleaning_setting_auto);
        cleaningSettingFourced = (SwitchCompat) layout.findViewById(R.id.cleaning_setting_fourced);
        cleaningSettingAutoTxt11 = (LinearLayout) layout.findViewById(R.id.cleaning_setting_auto_txt11);
        cleaningSettingFourcedTxt = (LinearLayout) layout.findViewById(R.id.cleaning_setting_fourced_txt);
        clean_instructions = (LinearLayout) layout.findViewById(R.id.clean_instructions);
        timingLinearLayout = (LinearLayout) layout.findViewById(R.id.timing_linearLayout);
        cleaningSettingFourcedLinearLayout = (LinearLayout) layout.findViewById(R.id.cleaning_setting_fourced_linearLayout);
        cleanNotice = (LinearLayout) layout.findViewById(R.id.clean_notice);
        
        // If setNode was never called or the node has no auth info, the NullPointerException is
        // caught and mIdStr becomes "".
        try {
            mIdStr = mNode.getAuthInfo().get("id");
        } catch (NullPointerException e) {
            mIdStr = "";
        }
        
        mActivity.setActionBarSettings(getString(R.string.cleaning_setting), 2);
        
        return layout;
    }


	
	/**
	 * Must be called before the fragment's view is created, because onCreateView reads the node's
	 * auth info.
	 */
	public void setNode(DKNode node) {
        mNode = node;
    }
	
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Row visibility follows the auto switch's current state; this runs before the listeners
        // are attached, so the setChecked(false) inside does not reach onCheckedChanged.
        if (!cleaningSettingAuto.isChecked()) {
			cleaningSettingAutoIsOn(false);
		}else {
			cleaningSettingAutoIsOn(true);
		}
        
        // チェックボックスのリスナを設定
        cleaningSettingAuto.setOnCheckedChangeListener(this);
        cleaningSettingFourced.setOnCheckedChangeListener(this);
    }
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}
	
	/**
	 * When on, the forced switch is enabled, the notice is hidden, and the timing and forced rows
	 * are shown; the instructions are then shown only if forced is checked, and the two text rows
	 * only if it is not.
	 */
	private void cleaningSettingAutoIsOn(Boolean b) {
		if (b) {
			cleaningSettingFourced.setEnabled(true);
			cleanNotice.setVisibility(View.GONE);
			cleaningSettingAutoTxt11.setVisibility(View.VISIBLE);
			cleaningSettingFourcedTxt.setVisibility(View.VISIBLE);
			clean_instructions.setVisibility(View.VISIBLE);
			timingLinearLayout.setVisibility(View.VISIBLE);
			cleaningSettingFourcedLinearLayout.setVisibility(View.VISIBLE);
			if (!cleaningSettingFourced.isChecked()) {
				clean_instructions.setVisibility(View.GONE);
				cleaningSettingAutoTxt11.setVisibility(View.VISIBLE);
				cleaningSettingFourcedTxt.setVisibility(View.VISIBLE);
			}else {
				
				clean_instructions.setVisibility(View.VISIBLE);
				cleaningSettingAutoTxt11.setVisibility(View.GONE);
				cleaningSettingFourcedTxt.setVisibility(View.GONE);
			}
		}else {
			// Unchecking before disabling ensures forced cleaning is off while the user cannot
			// change it; every dependent row is hidden and only the notice stays visible.
			cleaningSettingFourced.setChecked(false);
			cleaningSettingFourced.setEnabled(false);
			cleanNotice.setVisibility(View.VISIBLE);
			cleaningSettingAutoTxt11.setVisibility(View.GONE);
			cleaningSettingFourcedTxt.setVisibility(View.GONE);
			clean_instructions.setVisibility(View.GONE);
			timingLinearLayout.setVisibility(View.GONE);
			cleaningSettingFourcedLinearLayout.setVisibility(View.GONE);
			}
	}

@Override
	public void onClick(View v) {
		// Only the auto time row's id is handled, and any other clicked view is ignored.
		switch(v.getId()) {
		case R.id.cleaning_setting_auto_time:
			new CommomSelectTimeDialog(mActivity, R.style.dialogTime, 
					null, new CommomSelectTimeDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm, String string) {
							// A confirmed selection puts the returned time string into timing and
							// dismisses the dialog; on cancel this listener leaves the dialog to
							// CommomSelectTimeDialog.
							if (confirm) {
								timing.setText(string);

								dialog.dismiss();
							}	
						}
					}).setTitle("时间选择").show();
			break;
		
			
		}
		
	}
	
}
