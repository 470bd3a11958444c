/*
 * Edits or deletes one timer from one day of a weekly air-conditioner schedule. onCreateView
 * relies on setSchedule having already stored the node, the schedule data, the day and the timer
 * number, and having picked that day's timer list. onCreateView sizes an animation spacer to fit
 * whichever fan and humidity rows exist, then loads the chosen timer through selectDOW and
 * setNumEditTimer, then draws it with settingTimer. setEditInfo keeps a snapshot of the stored
 * values so the save button can close without sending when sameTimerInfo finds nothing changed.
 * Save and delete both end in requestScdlTimerInfo, and both do nothing while mIsSetTimer is true.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlInfo;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * Screen for one existing timer, with a delete button handled in onClick and a save action built
 * in onCreateOptionsMenu.
 */
public class EditScheduleFragment extends BaseScheduleFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Timers of the edited day. setSchedule replaces it with the list for mType, and selectDOW
	 * sorts it so that timer number n sits at index n-1.
	 */
	private ArrayList<DKNetScheduleTimerInfo> mEditWeekTimer  = new ArrayList<DKNetScheduleTimerInfo>();

	private LinearLayout mModeLayout;
	private LinearLayout mMoveLayout;
	/**
	 * Height of mBlankView, chosen in onCreateView from which optional rows are present.
	 */
	private LinearLayout.LayoutParams mLp;

	private Button mEditButton;

	/**
	 * mTime, mIsEditPower, mEditMode, mEditTemp and mEditFanParam hold the timer as stored.
	 * setEditInfo fills them and sameTimerInfo compares the current settings against them.
	 */
	private DKNetTimeInfo mTime;
	private boolean mIsEditPower;
	private String mEditMode;
	private String mEditTemp;
	/**
	 * Start time as "HH:mm", built in setNumEditTimer and passed to settingTimer.
	 */
	private String mEditTime;
	private String mEditFanParam;

	/**
	 * 3 when only the fan row exists, 4 when only the humidity row exists, otherwise left at 0.
	 */
	private int mAnimOtherType;

	/**
	 * Kept so a second press on delete while the dialog is open does not stack another dialog.
	 */
	private AlertDialog mDeleteDialog;

	private LayoutInflater mInflater;
	private View mBlankView;
	private Resources mResources;
	private double mDensity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		// mView is inflated before super.onCreateView is called, and the row layouts used below
		// are read only after that call.
		mView = inflater.inflate(R.layout.edit_scheduletimer, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		mResources = getResources();
		mDensity = mResources.getDisplayMetrics().density;

		// 風量・湿度設定の有無でアニメーション種別とBLANKの高さを決める
		if (mIsFanSpeed && mIsHumidity) {
			mAnimationType = 0;
			// Spacer height is twice the time row plus the fan and humidity rows, scaled by
			// density; for example, heights 50, 40 and 40 at density 2.0 give (100+40+40)*2 = 360.
			mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((2*mTimeLayout.getLayoutParams().height
					+ mFanLayout.getLayoutParams().height + mHumLayout.getLayoutParams().height) * mDensity));

		} else if(mIsFanSpeed && !mIsHumidity){
			mAnimationType = 2;
			mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((2*mTimeLayout.getLayoutParams().height
					+ mFanLayout.getLayoutParams().height) * mDensity));
			mAnimOtherType = 3;

		} else if (!mIsFanSpeed && mIsHumidity) {
			// The humidity-only case uses the fan row's height as its third term, so it gives the
			// same sum as the fan-only case.
			mAnimationType = 2;
			mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((2*mTimeLayout.getLayoutParams().height
					+ mFanLayout.getLayoutParams().height) * mDensity));
			mAnimOtherType = 4;

		} else {
			mAnimationType = 1;
			mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)((2*mTimeLayout.getLayoutParams().height)* mDensity));
		}

		mModeLayout =(LinearLayout)mView.findViewById(R.id.mode_layout);
		mDriveModeText = (TextView)mView.findViewById(R.id.mode_name);

		mMoveLayout = (LinearLayout)mView.findViewById(R.id.animation_move_layout);

		// The spacer is added to the moving layout and handed to the animation hidden, so it takes
		// no space until shown.
		mBlankView = new View(mActivity);
		mBlankView.setLayoutParams(mLp);
		mBlankView.setBackgroundColor(mResources.getColor(R.color.schedule_timer_background));
		mMoveLayout.addView(mBlankView);

		//アニメーション調整用BLANK(VIEW)
		mBlankView.setVisibility(View.GONE);

		mEditButton = (Button)mView.findViewById(R.id.delete_timer);
		mEditButton.setOnClickListener(this);

		mAnimation = new ScheduleTimer_Animation(mModeLayout, mTempLayout,
				mFanLayout, mHumLayout, mMoveLayout, mBlankView, mAnimationType, mAnimOtherType);

		// Must run before settingTimer, because it fills mEditTime and loads mode, temperature and
		// fan into mMode and mFanSpeedSetting.
		selectDOW(mEditWeekTimer);

		String fanParam;
		if (mIsFanSpeed) {
			fanParam = mFanSpeedSetting.getFanSpeedParam();
		} else {
			// "-9" is passed as the fan parameter when the model has no fan-speed control.
			fanParam = "-9";
		}

		settingTimer(mEditTime, mMode.getAddMode(), mMode.isPower(), fanParam);



		mActivity.setActionBarSettings(getString(R.string.editschedule_title), 3);

		setHasOptionsMenu(true);


		return mView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_schedule_edit, menu);

		// The save item's action view is an ImageButton, so the pressed look is swapped by hand.
		final ImageButton saveButton = (ImageButton)menu.findItem(R.id.save).getActionView();
		saveButton.setImageResource(R.drawable.icon_save);
		saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		saveButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires on release.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					saveButton.setImageResource(R.drawable.icon_save_hld);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					saveButton.setImageResource(R.drawable.icon_save);
				}
				return false;
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mIsSetTimer){
					System.out.println("SCHEDULE_TIMER COMMUNICATING....");
				}else{
					// A duplicate time on the same day is rejected first. An unchanged timer
					// closes the screen through the main handler without sending anything. Only a
					// real change sends a request.
					if (checkSameTimeDOW()) {
						showSameTimeErrorDialog();
					} else if(sameTimerInfo()){
						System.out.println("SAMETIMER! Change The Parameter");
						MainActivity.mHandler.post(new Runnable() {
							public void run() {
								getFragmentManager().popBackStack();
							}
						});
					}else{
						requestScdlTimerInfo(mNode, mScdlData, mIsFanSpeed);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_timer:
			// Set on every press and checked again in the positive button, so a confirmation only
			// sends after this path has run.
			mIsBackStack = true;
			System.out.println("DELETE ACTION" + mIsSetTimer);
			if (mIsSetTimer) {
				System.out.println("DELETE ACTION COMMUNICATING");
			} else {
				if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
					System.out.println("DIALOG SHOWING");
				} else {
					System.out.println("DELETE ACTION PUSHENABLE");
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(getText(R.string.common_delete));
					builder.setMessage(R.string.schedule_delete_confirmation_msg);
					builder.setPositiveButton(getString(R.string.common_yes),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mIsBackStack) {
								mIsSetTimer = true;
								// Both flags are set before the request, so they are already in
								// place when it starts; the set flag also blocks further save and
								// delete presses.
								mSetTimerFlag = 3;
								requestScdlTimerInfo(mNode, mScdlData, mIsFanSpeed);
							}
						}
					});
					builder.setNegativeButton(getString(R.string.common_no),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					mDeleteDialog = builder.create();
					mDeleteDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * スケジュールの各タイマー毎のパラメーターを設定
	 * @param time タイマーの時間
	 * @param mode 動作モードの文字列パラメータ
	 * @param isPower 運転のON/OFF
	 * @param fanParam 風量の文字列パラメータ
	 */
	public void settingTimer(String time, String mode, boolean isPower, String fanParam){

		//アニメーション・時間設定用BLANK(VIEW)を非表示にする
		mBlankView.setVisibility(View.GONE);

		//時間設定
		setInitialTime((time));

		// isPowerの時（ON)
		if(isPower){
			// Power on: set mode text, mode icon, temperature and fan per mode string "0" to "5";
			// an unknown mode string changes only the power icon.
			mMode.setPowerIcon(isPower);
		switch(mode){
			// AUTO モード設定
			case "0":
				mDriveModeText.setText(R.string.common_mode_auto);
				mMode.setModeIcon("0");

				// getAddTemp already holds the converted value from setNumEditTimer, so AUTO
				// levels appear here as "1.0", "-1.0" or "0.0".
				String str = mMode.getAddTemp();
				String strTemp;

				// AUTO may hold the levels 1, -1 or 0 instead of a temperature, and those are shown
				// as H, L or M without ℃.
				switch(str) {
					case "1.0":
						strTemp = "H";
						break;
					case "-1.0":
						strTemp = "L";
						break;
					case "0.0":
						strTemp = "M";
						break;
					default:
						strTemp = mMode.getAddTemp() + "℃";
						break;
				}
				if (mIsFanSpeed) {
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Auto);
				}

				mTempView.setText(strTemp);

				break;
			// COOL モード設定
			case "1":
				mDriveModeText.setText(R.string.common_mode_cool);
				mMode.setModeIcon("1");
				mTempView.setText(mMode.getAddTemp() + "℃");
				if (mIsFanSpeed) {
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Cool);
				}

				break;
			// HEAT モード設定
			case "2":
				mDriveModeText.setText(R.string.common_mode_heat);
				mMode.setModeIcon("2");
				mTempView.setText(mMode.getAddTemp() + "℃");
				if (mIsFanSpeed) {
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Heat);
				}

				break;

			case "3":
				//FAN モード設定
				mDriveModeText.setText(R.string.common_mode_fan);
				mMode.setModeIcon("3");
				// Fan, dry and humidify have no set temperature, so the temperature row is hidden.
				mTempLayout.setVisibility(View.INVISIBLE);
				if (mIsFanSpeed) {
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Fan);
				}

				break;
			case "4":
				//DRY モード設定
				mDriveModeText.setText(R.string.common_mode_dry);
				mMode.setModeIcon("4");
				mTempLayout.setVisibility(View.INVISIBLE);
				if (mIsFanSpeed) {
					// In dry mode the parameter held by mFanSpeedSetting is set to "10" unless
					// fanParam already is "10"; setFanSpeed still receives the incoming fanParam.
					if (!fanParam.equals("10")) {
						mFanSpeedSetting.setFanSpeedParam("10");
					}
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Dry);
				}

				break;
			case "5":
				//HUMIDIFY モード設定
				mDriveModeText.setText(R.string.common_mode_humidify);
				mMode.setModeIcon("5");
				mTempLayout.setVisibility(View.INVISIBLE);
				if (mIsFanSpeed) {
					mFanSpeedSetting.setFanSpeed(fanParam, DKNetRaDriveModeType.Humidity);
				}

				break;
			default:
				break;
		}
		}else{
			// Power off shows the stored temperature text without the degree sign, and the block
			// below hides every row.
			mMode.setPowerIcon(isPower);
			mTempView.setText(mMode.getAddTemp());
		}
		// ###### モード設定おわり

		if(!isPower){

			mModeLayout.setVisibility(View.GONE);
			mTempLayout.setVisibility(View.GONE);
			mFanLayout.setVisibility(View.GONE);
			mHumLayout.setVisibility(View.GONE);

			// With power off no row animates, so every animation flag is cleared.
			mAnimation.setIsAnimation_ModeFlag(false);
			mAnimation.setIsAnimation_TempSetFlag(false);
			mAnimation.setIsAnimation_NoTempSetFlag(false);
			mAnimation.setIsAnimation_FanSetFlag(false);
			mAnimation.setIsAnimation_HumSetFlag(false);


		//「自動モード・冷房・暖房」の場合
		}else if (isPower && mode.equals("0") || mode.equals("1") || mode.equals("2")) {
			// Type 0 animates the fan and humidity rows separately, type 2 animates the single
			// common row, and type 1 has neither.
			if (mAnimationType == 0) {
				mAnimation.setIsAnimation_FanSetFlag(true);
				mAnimation.setIsAnimation_HumSetFlag(true);
			} else if (mAnimationType == 2) {
				mAnimation.setIsAnimation_CommonSetFlag(true);
			}
			mAnimation.setIsAnimation_ModeFlag(true);
			mAnimation.setIsAnimation_TempSetFlag(true);

		//「ファン・除湿・加湿」の場合
		}else if(mode.equals("3") || mode.equals("4") || mode.equals("5")){
			//NoTEMPの設定
			mTempLayout.setVisibility(View.GONE);
			// No-temperature modes use the NoTemp animation flag in place of the temperature one.
			mAnimation.setIsAnimation_ModeFlag(true);
			mAnimation.setIsAnimation_TempSetFlag(false);
			mAnimation.setIsAnimation_NoTempSetFlag(true);

			if (mAnimationType == 0) {
				mAnimation.setIsAnimation_FanSetFlag(true);
				mAnimation.setIsAnimation_HumSetFlag(true);
			} else if (mAnimationType == 2) {
				mAnimation.setIsAnimation_CommonSetFlag(true);
			}
		}
	}

	/**
	 * スケジュールタイマーのパラメーター設定に使う選択された曜日から、編集画面の設定のタイマーリストをセットする
	 * @param info mEditWeekTimer 編集対象のタイマー情報リスト
	 */
	public void selectDOW(ArrayList<DKNetScheduleTimerInfo> info) {
		// TimerSort orders the list before indexing, so the timer number maps to a position in the
		// sorted list.
		Collections.sort(info, new TimerSort());
		// 選択されたタイマー番号に該当する情報をセットする
		switch (getSelectTimerNum()) {
			// Only timer numbers 1 to 6 load anything; any other value leaves the fields as they
			// were.
			case 1:
				setNumEditTimer(info,1);
				break;
			case 2:
				setNumEditTimer(info,2);
				break;
			case 3:
				setNumEditTimer(info,3);
				break;
			case 4:
				setNumEditTimer(info,4);
				break;
			case 5:
				setNumEditTimer(info,5);
				break;
			case 6:
				setNumEditTimer(info,6);
				break;
		}
	}

	/**
	 * スケジュールタイマーのパラメーター設定に使う編集リストから、タイマー番号からリストインデックス番号を算出してその該当タイマー情報をセットする
	 * @param info mEditWeekTimer 編集対象のタイマー情報リスト
	 * @param timerNum 選択したタイマー番号
	 */
	private void setNumEditTimer(ArrayList<DKNetScheduleTimerInfo> info,int timerNum){
		// Timer numbers start at 1. With 3 timers and timer 5 selected, index is 4, and 3 <= 4
		// returns without loading.
		int index = timerNum -1;
		// 配置されているタイマーより選択したタイマーが大きい場合は何もしない
		if( info.size() <= index ){
			return;
		}
		try{
			// 指定したタイマー番号に配置してある場合はそのタイマーの情報をセットする
			setEditInfo(info.get(index));
		} catch(ArrayIndexOutOfBoundsException e) {
			// 未配置の場合は存在する直前のタイマーの情報をセットする
			index--;
			setEditInfo(info.get(index));
		}

		// Reads from index, which the catch branch may have moved back by one.
		DKNetRaControlInfo raInfo = info.get(index).getInfo();

		//ON/OFF
		mMode.setIsPower(raInfo.getPower());

		// 温度
		String str = raInfo.getTemperature();
		// Temperatures are stored in tenths of a degree, e.g. "235" becomes "23.5". "-9" means
		// unsupported and is shown as 25.0. The auto levels -1, 0 and 1 stay as they are.
		if(str.equals("-9")){
			//未対応温度の場合は25.0とする
			str = "25.0";
		}else if(Math.abs(Double.parseDouble(str)) > 2){
			// Values above 2 in magnitude are tenths of a degree: "235" gives 235/10.0 = 23.5,
			// stored as "23.5". Values from -2 to 2 are kept unchanged.
			str =  String.valueOf( (Double.parseDouble(str) / 10.0) );
		}
		mMode.setAddTempParam(str);

		//MODE
		mMode.setAddModeParam(raInfo.getMode());
		// The animation also receives the mode, together with the edit fields.
		mAnimation.setMode(raInfo.getMode());

		// ファン
		if (mIsFanSpeed) {
			mFanSpeedSetting.setFanSpeedParam(raInfo.getFanSpeed());
		}

		//時間
		DKNetTimeInfo timeInfo = info.get(index).getTime();
		mHour= timeInfo.getHour();
		mMinute = timeInfo.getMinute();
		// Presets the time picker to the stored time before it is shown.
		mTimeDialog.updateTime(mHour, mMinute);

		// For example, hour 7 and minute 5 give "07:05".
		mEditTime = String.format("%02d:%02d", mHour, mMinute);
	}

	/**
	 * 週間予約のリストをセットする
	 * @param scdlData タイマーのデータ
	 * @param timerInfos タイマー配置状況を格納したクラス
	 * @param type タイマーの設定してある曜日
	 * @param node タイマーを保持するノード
	 * @param selectTimerNum 選択しているタイマー番号
	 * @param modelInfo モデル情報
	 */
	public void setSchedule(DKNetScheduleTimerData scdlData, DKNetScheduleTimerInfos timerInfos,
			DKNetDayOfWeekType  type, DKNode node, int selectTimerNum, HashMap<String, String> modelInfo) {
		//アニメーションしないフラグ設定
		mSetTimerFlag =  2;

		// Stores the timer number that selectDOW reads later through getSelectTimerNum.
		super.setSelectTimerNum(selectTimerNum);
		mType = type;
		// The edited day is added to the apply-to list, so the edited day is included in that
		// list.
		mApplyToButton_WeekList.add(type);

		mNode = node;
		mScdlData = scdlData;
		// Every field set here is read later by onCreateView or by the request calls.
		mTimerInfos = timerInfos;
		try {
			mModelInfo = modelInfo;
		} catch(NullPointerException e) {
			mModelInfo = mActivity.getDKNetManager().getDataManager().get((IDevice) node.getDevice().get(0), DataType.DKModelInfo).toMap();
		}

		// 編集対象IDに該当するリストを抜き出す
		switch (mType) {
		// Takes the timer list for the edited day from timerInfos; any other day value keeps the
		// previous list.
		case Sun:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Sun);
			break;
		case Mon:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Mon);
			break;
		case Tue:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Tue);
			break;
		case Wed:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Wed);
			break;
		case Thu:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Thu);
			break;
		case Fri:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Fri);
			break;
		case Sat:
			mEditWeekTimer = timerInfos.getInfo(DKNetDayOfWeekType.Sat);
			break;

		}

		// Marks the main schedule screen as changed once the edit screen is set up.
		MainActivity.getScheduleTimerMainFragment().setIsChangeFlag(true);
	}

	/**
	 * True only when time, power, mode, temperature and, where supported, fan all match the stored
	 * timer. The time is compared in minutes: 07:30 is 7*60+30 = 450, compared with
	 * mTime.toMinute().
	 */
	public boolean sameTimerInfo(){
		if(mHour*60 + mMinute == mTime.toMinute() &&
				mMode.isPower() == mIsEditPower		&&
				mMode.getAddMode().equals(mEditMode)		&&
				mMode.getAddTemp().equals(mEditTemp) &&
				(!mIsFanSpeed || mFanSpeedSetting.getFanSpeedParam().equals(mEditFanParam))){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Applies the same "-9" to "25.0" and tenths conversion as setNumEditTimer, so mEditTemp can
	 * equal mMode.getAddTemp when the temperature is unchanged.
	 */
	private void setEditInfo(DKNetScheduleTimerInfo info) {
		DKNetRaControlInfo raInfo = info.getInfo();
		mTime = info.getTime();
		mIsEditPower = raInfo.getPower();
		mEditMode = raInfo.getMode();
		mEditTemp = raInfo.getTemperature();
		if(mEditTemp.equals("-9")){
			mEditTemp = "25.0";
		}else if(Math.abs(Double.parseDouble(mEditTemp)) > 2){
			mEditTemp =  String.valueOf( (Double.parseDouble(mEditTemp) / 10.0) );
		}
		if (mIsFanSpeed) {
			// Filled only when fan speed is supported, matching the fan check in sameTimerInfo.
			mEditFanParam = raInfo.getFanSpeed();
		}
	}

}
