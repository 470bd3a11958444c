/*
 * A selectable row for one unit, showing its name, an icon and a select mark. The constructor
 * inflates the row and reads the icon number from the "icon" entry of the CreateScheduleTimer's
 * basic info. It then picks the starting state: the row stays selectable only if the timer has no
 * warning and the chosen weekday is under the per-day limit; otherwise it is grayed and locked.
 * Touches on the inner layout toggle mIsSelected. setNonSettingStates later switches between the
 * normal look and the grayed, locked look. The owner reads the selection and the other flags
 * through the getters.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;

/**
 * 登録ユニット情報クラス.
 */
class ApplyToUnit implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Root of the inflated row, which getLayout hands out; mUnitLayout below is the inner area
	 * that receives touches.
	 */
	private LinearLayout mApplyToUnitLayout;
	private LinearLayout mUnitLayout;
	private TextView mUnitName;
	private ImageView mUnitIcon;
	private ImageView mSelectedIcon;
	private CreateScheduleTimer mCreateScheduleTimer;
	private MainActivity mActivity;
	private DKNode mNode;
	private HashMap mBasicInfo;
	private String mIcon;                                           // 機器アイコン
	/**
	 * Flipped by onTouch and onClick, and also settable through setIsAppUnitFlag, which does not
	 * redraw the mark.
	 */
	private boolean mIsSelected = false;                              // 選択有無
	private UnitIconList mIconList;                                   // アイコンリスト
	private boolean mIsMaxCapacity = false;                           // 1日の登録上限数有無
	private boolean mIsWarning = false;                               // 警告有無
	private boolean mIsApplyToUnits_sameTime = false;
	private boolean mIsApplyToUnits_Humidification = false;
	private boolean mIsApplyToButton = false;                         // 適用タイマー毎有無
	private DKNetDayOfWeekType mAddTimerWeek;
	private boolean mIsApplyToUnits_InDoorQuiet = false;
	/**
	 * When true the row is locked: a touch released inside it does not toggle the selection.
	 */
	private boolean mIsEnableChange = false;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param inflater - 表示対象
	 * @param activity - 画面制御
	 * @param cTimer - タイマー情報
	 * @param addTimerType - 登録対象の曜日
	 * @param node - ノード
	 */
	ApplyToUnit(LayoutInflater inflater, 
				MainActivity activity, 
				CreateScheduleTimer cTimer, 
				DKNetDayOfWeekType addTimerType, 
				DKNode node){
		mActivity = activity;
		mNode = node;
		mApplyToUnitLayout = (LinearLayout) inflater.inflate(R.layout.schedule_timer_apply_to_unit_layout, null);
		mCreateScheduleTimer = cTimer;
		if(mCreateScheduleTimer != null) {
			// Stays null when no timer is given, and the icon lookup then falls back to the
			// default icon.
			mBasicInfo = cTimer.getNodeBasicInfo();
		}
		mAddTimerWeek = addTimerType;
		mUnitLayout = (LinearLayout) mApplyToUnitLayout.findViewById(R.id.unit_layout);
		mUnitName = (TextView) mApplyToUnitLayout.findViewById(R.id.unit_name);
		mUnitIcon = (ImageView) mApplyToUnitLayout.findViewById(R.id.unit_icon);
		mSelectedIcon = (ImageView) mApplyToUnitLayout.findViewById(R.id.apply_to_unit_icon);
		
		mUnitName.setText(CommonFunction.getUnitName(mCreateScheduleTimer.getUnitNode()));
		// アイコンを取得し、設定する
		mIconList = new UnitIconList();
		// A null mBasicInfo throws NullPointerException and is logged. A missing or non-numeric
		// "icon" value throws NumberFormatException, since Integer.parseInt(null) throws that too.
		// Both cases show the default icon.
		try {
			mIcon = (String) mBasicInfo.get("icon");
			mUnitIcon.setImageResource(mIconList.getUnitIcon(Integer.parseInt(mIcon), mNode));
		} catch(NullPointerException e) {
			mUnitIcon.setImageResource(mIconList.getDefaultUnitIcon(mNode));
			Log.e("", "Icon Null : " + e);
		} catch(NumberFormatException e) {
			mUnitIcon.setImageResource(mIconList.getDefaultUnitIcon(mNode));
		}
		
		// The listener goes on the inner layout, not on the root.
		mUnitLayout.setOnTouchListener(this);
		
		// 既にタイマーが設定されているかどうかを取得し、設定・変更等の制御を行う
		if(mCreateScheduleTimer != null && cTimer.getScheduleTimerInfos() != null) {
			// size <= limit - 1 means fewer entries than the limit. With getScdlPerDay() = 6, a
			// weekday holding 5 entries shows the select mark and stays selectable; one holding 6
			// sets mIsMaxCapacity and locks the row.
			if(cTimer.getWarningFlag() == false && cTimer.getScheduleTimerInfos().getInfo(mAddTimerWeek).size() <= cTimer.getScdlPerDay() - 1) {
				mSelectedIcon.setImageResource(R.drawable.icon_select);
			} else {
				// Warning and max capacity can both be set at once; the owner reads them through
				// isWarning and isMaxCapacity.
				if(cTimer.getWarningFlag()) {
					mIsWarning = true;
				}
				
				if(cTimer.getScheduleTimerInfos().getInfo(mAddTimerWeek).size() > cTimer.getScdlPerDay() - 1) {
					mIsMaxCapacity= true;
				}
			
				setUnitIconOrDefault(true);
				mUnitName.setTextColor(mActivity.getResources().getColor(R.color.grayout_textcolor));
				mIsEnableChange = true;
			}
		} else {
			// Without timer info the row starts grayed and locked.
			setUnitIconOrDefault(true);
			mUnitName.setTextColor(mActivity.getResources().getColor(R.color.grayout_textcolor));
			mIsEnableChange = true;
		}
	}
	
	/**
	 * 選択フラグ設定.
	 * 
	 * @param view - ビュー
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean insideFlag = true;
		
		// Leaving the view restores the normal background for any action, so dragging off the row
		// drops the pressed color.
		if(!CommonFunction.isInsideOfView(event, view)) {
			insideFlag = false;
			view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
		}
		
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_timer_hold_color));
		}
		
		if(event.getAction()==MotionEvent.ACTION_CANCEL) {
			view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
		}
		
		// The selection toggles only when the finger lifts inside an unlocked row; the background
		// is reset either way.
		if(event.getAction()==MotionEvent.ACTION_UP) {
			if(insideFlag && !mIsEnableChange) {
				if(mIsSelected == true) {
					mSelectedIcon.setImageResource(R.drawable.icon_select);
					mIsSelected = false;
				} else {
					mSelectedIcon.setImageResource(R.drawable.icon_selected);
					mIsSelected = true;
				}
			}
			
			view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
		}
		// Returning true consumes every event, including ACTION_DOWN, so the row keeps receiving
		// the later MOVE and UP events.
		return true;
	}	
	
	/**
	 * 選択フラグ設定.
	 * 
	 * @param view - ビュー
	 */
	@Override
	public void onClick(View view) {
		// Same toggle as onTouch, but without the inside-the-view and lock checks.
		if(mIsSelected == true) {
			mSelectedIcon.setImageResource(R.drawable.icon_select);
			mIsSelected = false;
		} else {
			mSelectedIcon.setImageResource(R.drawable.icon_selected);
			mIsSelected = true;
		}
	}
	
	/**
	 * ParentからView削除.
	 * 
	 */
	void removeViewParent(){
		// Detaches the row so it can be added to another parent; adding a view that still has a
		// parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mApplyToUnitLayout.getParent();
		if (parent != null){
			parent.removeView(mApplyToUnitLayout);
		}
	}
	
	/**
	 * レイアウト取得.
	 * 
	 * @return LinearLayout - レイアウト
	 */
	public LinearLayout getLayout(){
		return mApplyToUnitLayout;
	}
	
	/**
	 * スケジュールタイマー設定情報取得.
	 * 
	 * @return CreateScheduleTimer - ノード詳細情報
	 */
	CreateScheduleTimer getCreateScheduleTimer() {
		return mCreateScheduleTimer;
	}
	
	/**
	 * 選択済みアイコン設定.
	 * 
	 * @param iconId - アイコンID
	 */
	void setSettingNode(int iconId) {
		// Replaces the mark with the given resource and clears the root's click listener; the
		// touch listener on mUnitLayout stays.
		mSelectedIcon.setImageResource(iconId);
		mApplyToUnitLayout.setOnClickListener(null);
	}
	
	/**
	 * 非選択時に設定するステータス.
	 * 
	 * @param setState - [true]通常表示
	 * 					[false]選択グレーアウト
	 */
	void setNonSettingStates(boolean setState) {
		if(setState == true) {
			setUnitIconOrDefault(false);
			mUnitName.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_text_color));
			mSelectedIcon.setVisibility(View.VISIBLE);
			// The mark is redrawn from mIsSelected, so a flag set earlier through setIsAppUnitFlag
			// shows up here.
			if(mIsSelected) {
				mSelectedIcon.setImageResource(R.drawable.icon_selected);
			} else {
				mSelectedIcon.setImageResource(R.drawable.icon_select);
			}
			mIsEnableChange = false;
		} else {
			setUnitIconOrDefault(true);
			mUnitName.setTextColor(mActivity.getResources().getColor(R.color.grayout_textcolor));
			// GONE also removes the mark's space from the layout; mIsSelected itself is kept.
			mSelectedIcon.setVisibility(View.GONE);
			mIsEnableChange = true;
		}
	}
	
	/**
	 * ユニット選択フラグ取得.
	 */
	boolean getSelectAppUnitFlag() {
		return mIsSelected;
	}
	
	/**
	 * ユニット選択フラグ設定.
	 * 
	 * @param isApplyUnit - ユニット選択フラグ選択有無
	 */
	void setIsAppUnitFlag(boolean isApplyUnit) {
		// Only the flag changes; the mark is refreshed on the next toggle or
		// setNonSettingStates(true).
		mIsSelected = isApplyUnit;
	}
	
	/**
	 * 同日登録可能フラグ取得.
	 */
	boolean isApplyToUnits_sameTime() {
		return mIsApplyToUnits_sameTime;
	}
	
	/**
	 * 同日登録可能フラグ設定.
	 * 
	 * @param isUnit - ユニット選択フラグ選択有無
	 */
	void setIsApplyToUnits_sameTime(boolean isUnit) {
		mIsApplyToUnits_sameTime = isUnit;
	}
	
	/**
	 * 加湿するフラグ取得.
	 */
	boolean isApplyToUnits_Humidification() {
		return mIsApplyToUnits_Humidification;
	}
	
	/**
	 * 加湿するフラグ設定.
	 * 
	 * @param isHum - 加湿フラグ選択有無
	 */
	void setIsApplyToUnits_Humidification(boolean isHum) {
		mIsApplyToUnits_Humidification = isHum;
	}
	
	/**
	 * ボタン押下フラグ取得.
	 */
	boolean isApplyToButton() {
		return mIsApplyToButton;
	}
	
	/**
	 * ボタン押下フラグ設定.
	 * 
	 * @param isApplyToButton - ボタン押下フラグ有無
	 */
	void setIsApplyToButton(boolean isApplyToButton) {
		mIsApplyToButton = isApplyToButton;
	}
	
	/**
	 * 室内機静音運転フラグ設定.
	 * 
	 * @param isInDoor - 室内機静音運転フラグ
	 */
	void setIsApplyToUnits_inDoorQuiet(boolean isInDoor) {
		mIsApplyToUnits_InDoorQuiet = isInDoor;
	}
	
	/**
	 * 室内機静音運転フラグ取得.
	 */
	boolean isApplyToUnits_InDoorQuiet() {
		return mIsApplyToUnits_InDoorQuiet;
	}
	
	/**
	 * 選択可能フラグ設定.
	 * 
	 * @param isEnableChange - 選択可能フラグ
	 */
	void setIsEnableChange(boolean isEnableChange) {
		// Locks or unlocks toggling without changing the row's look.
		mIsEnableChange = isEnableChange;
	}
	
	/**
	 * 警告フラグ取得.
	 */
	public boolean isWarning() {
		return mIsWarning;
	}
	
	/**
	 * 1日の登録上限フラグ取得.
	 */
	boolean isMaxCapacity() {
		return mIsMaxCapacity;
	}
	
	/**
	 * アイコン設定（値が不正な場合は既定アイコン）.
	 * 
	 * @param gray - [true]グレーアウト
	 */
	private void setUnitIconOrDefault(boolean gray) {
		try {
			// A null or non-numeric mIcon lands in the catch and shows the default icon, which is
			// not grayed even when gray is true.
			int iconNo = Integer.parseInt(mIcon);
			if(gray) {
				mUnitIcon.setImageResource(new UnitIconList().getUnitGrayIcon(iconNo, mNode));
			} else {
				mUnitIcon.setImageResource(new UnitIconList().getUnitIcon(iconNo, mNode));
			}
		} catch(NumberFormatException e) {
			mUnitIcon.setImageResource(mIconList.getDefaultUnitIcon(mNode));
		}
	}
}
