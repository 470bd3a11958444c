/*
 * Base screen for creating, editing or deleting one schedule timer on an air-conditioner unit, and
 * for copying it to other selected units. A subclass supplies the inflated view, the node, the
 * animation and the model info, and calls setFunction, before onCreateView wires the power, mode,
 * temperature, fan and time controls to DriveModeSetting and FanValuesSetting. Touch handlers keep
 * the settings and each ApplyToUnit's settable state in step. Saving runs a two-step request per
 * selected unit: requestScdlTimerInfo, then requestScdlTimerBody, whose shared listener counts
 * replies. When all units have answered it either leaves the screen or shows errors.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Base fragment for the schedule edit screens; it also serves as the touch listener for every mode
 * and fan button it wires up.
 */
public class BaseScheduleFragment extends Fragment implements View.OnTouchListener {

	/**
	 * Values of mSetTimerFlag that pick the body change: 1 adds, 2 edits and 3 deletes. The
	 * default 0 matches none of them, so the body is then sent without any change.
	 */
	protected final static int ADD_TIMER = 1;
	protected final static int EDIT_TIMER = ADD_TIMER + 1;
	protected final static int DELETE_TIMER = EDIT_TIMER + 1;

	protected static final int mMP = -1;// ViewGroup.LayoutParams.MATCH_PARENT;

	protected String mRegion = "";
	protected HashMap<String, String> mModelInfo;

	/**
	 * Timer set used as the body source when editing, instead of the active program taken from the
	 * unit's data.
	 */
	protected DKNetScheduleTimerInfos mTimerInfos;

	private TextView mTempText;
	private TextView mTimeView;
	protected TextView mTempView, mFanSpeedText, mDriveModeText;
	protected ImageView mAutomatic, mIndoorQuiet, mLow, mMiddleLow, mMiddle,
			mMiddleHigh, mHigh;

	protected ScheduleTimer_Animation mAnimation;
	protected DriveModeSetting mMode;

	protected CustomTimePickerDialog mTimeDialog;

	protected View mView;
	protected RelativeLayout mTempLayout;
	protected LinearLayout mTimeLayout, mFanLayout, mHumLayout;

	/**
	 * Time chosen in the picker; setParam turns it into minutes since midnight.
	 */
	protected int mHour, mMinute;
	protected DKNetScheduleTimerData mScdlData;

	protected DKNetDayOfWeekType mType;

	/**
	 * Days picked through the apply-to buttons; addTimer creates one timer per day when more than
	 * one is listed, and checkSameTimeDOW checks each day for clashes.
	 */
	protected ArrayList<DKNetDayOfWeekType> mApplyToButton_WeekList = new ArrayList<DKNetDayOfWeekType>();

	protected DKNode mNode;
	protected MainActivity mActivity;
	/**
	 * 1-based position of the edited or deleted timer within its day's list, after sorting with
	 * TimerSort.
	 */
	protected int mEditScheduleNum;

	protected int mAnimationType;

	protected int mSetTimerFlag = 0;

	protected FanValuesSetting mFanSpeedSetting;

	/**
	 * Units offered as copy targets; the save click drops the unselected ones, and the size left
	 * is the number of replies bodyListener waits for.
	 */
	protected ArrayList<ApplyToUnit> mApplyToUnits = new ArrayList<ApplyToUnit>();

	DKNetValues<Integer> mFanValues = new DKNetValues<Integer>();

	protected boolean mIsFanSpeed = false;
	protected boolean mIsHumidity = false;
	protected boolean mIsHumidication = false;

	/**
	 * True while a save is in flight, so further save clicks are ignored; onDestroyView clears it.
	 */
	protected boolean mIsSetTimer = false;

	private String mText;

	/**
	 * Count of body or failed info replies; when it equals mApplyToUnits.size(), bodyListener runs
	 * its final handling.
	 */
	private int mResponseCnt = 0;

	/**
	 * Units whose add failed, listed by name in the multi-unit error dialog.
	 */
	private ArrayList<DKNode> mSetFailedList = new ArrayList<DKNode>();

	/**
	 * Set when a save starts; the reply handlers leave the screen only while it is true, and
	 * onDestroyView clears it.
	 */
	protected boolean mIsBackStack = false;

	/**
	 * mView, mNode and mAnimation are read but never assigned here, so a subclass must set them
	 * before this runs; setFunction must also have been called, since the fan and humidity flags
	 * are read here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();

		// 地域情報が取得できない場合は"cn"とする
		try {
			// Any null step in this lookup throws NullPointerException and lands in the fallback
			// below.
			mRegion = (String) mActivity.getDKNetManager().getDataManager()
					.get(mNode, DataType.DKBasicInfo).toMap().get("reg");
		} catch (NullPointerException e) {
			mRegion = "cn";
		}

        // 予約時刻(TimerViewBox)
        mTimeView = (TextView) mView.findViewById(R.id.timer_view);

        // 「ON」ボタン(ToggleBox)
		ImageButton driveOn = (ImageButton) mView.findViewById(R.id.drive_on);
		// Every control is routed to onTouch, which picks the action by view id.
		driveOn.setOnTouchListener(this);

        // 「OFF」ボタン(ToggleBox)
		ImageButton driveOff = (ImageButton) mView.findViewById(R.id.drive_off);
		driveOff.setOnTouchListener(this);

		/* Auto, Cool, Heat, Fan, Dry */
        // 「AUTO」ボタン(ToggleBox)
		ImageButton autoButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_auto);
        autoButton.setOnTouchListener(this);
        // 「COOL」ボタン(ToggleBox)
		ImageButton coolButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_cool);
        coolButton.setOnTouchListener(this);
        // 「HEAT」ボタン(ToggleBox)
		ImageButton heatButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_heat);
        heatButton.setOnTouchListener(this);
        // 「FAN」ボタン(ToggleBox)
		ImageButton fanButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_fan);
        fanButton.setOnTouchListener(this);
        // 「DRY」ボタン(ToggleBox)
		ImageButton dryButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_dry);
        dryButton.setOnTouchListener(this);
        // 「Hum」ボタン(ToggleBox)
		ImageButton humButton = (ImageButton) mView
				.findViewById(R.id.drive_mode_hum);
        humButton.setOnTouchListener(this);

        // 時刻選択(Box_unabled or Box_taret_)
		mTimeLayout = (LinearLayout) mView.findViewById(R.id.timer_layout);
		// 温度設定(box_unabled)
        mTempLayout = (RelativeLayout) mView.findViewById(R.id.temperature_layout);
        // 気温(PicDspTemperature_FA_11px)
        mTempView = (TextView) mView.findViewById(R.id.temperature_view);
        // 摂氏($ImgTemperatureMark_11px)
		mTempText = (TextView) mView.findViewById(R.id.tempText);
        // 日本以外では摂氏マークを非表示
		if (!mRegion.equals("jp")) {
			// INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift.
			mTempText.setVisibility(View.INVISIBLE);
		}

		//風速
		mFanLayout = (LinearLayout) mView.findViewById(R.id.fan_layout);
		//湿度
		mHumLayout = (LinearLayout) mView.findViewById(R.id.hum_layout);

		/*=================================*
		 *     Drive Mode Setting          *
		 *=================================*/

        /*** Fan's Value Setting ***/
		if (mIsFanSpeed) {
			//風速設定(PicDspFanSpeed_light_FA_7px)
            mFanSpeedText = (TextView) mView.findViewById(R.id.fan_speed);
            // 「自動」ボタン(PicDspWindYokoBlue_FA_71px)
			mAutomatic = (ImageView) mView.findViewById(R.id.automatic);
			mAutomatic.setOnTouchListener(this);
			// 「室内静音」ボタン(PicDspWindIndoorQuite_FA_71px)
			mIndoorQuiet = (ImageView) mView.findViewById(R.id.indoor_quiet);
			mIndoorQuiet.setOnTouchListener(this);
			// 「弱」ボタン(PicDspWindLv00_FA_71px)
			mLow = (ImageView) mView.findViewById(R.id.low);
			mLow.setOnTouchListener(this);
			mMiddleLow = (ImageView) mView.findViewById(R.id.middle_low);
			mMiddleLow.setOnTouchListener(this);
			// 「中」ボタン(PicDspWindLv03_FA_71px)
			mMiddle = (ImageView) mView.findViewById(R.id.middle);
			mMiddle.setOnTouchListener(this);
			mMiddleHigh = (ImageView) mView.findViewById(R.id.middle_high);
			mMiddleHigh.setOnTouchListener(this);
			// 「強」ボタン(PicDspWindLv06_FA_71px)
			mHigh = (ImageView) mView.findViewById(R.id.high);
			mHigh.setOnTouchListener(this);

			// Built only when fan speed is enabled; otherwise mFanSpeedSetting stays null, which
			// setParam allows for.
			mFanSpeedSetting = new FanValuesSetting(mActivity, mAutomatic,
					mIndoorQuiet, mLow, mMiddleLow, mMiddle, mMiddleHigh,
					mHigh, mFanSpeedText);
			mFanSpeedSetting.setNode(mNode);

			boolean isFanValue;
			// A true result means the fan values give no usable setting, so the fan row is hidden
			// and fan speed is switched off for this screen.
			isFanValue = mFanSpeedSetting.checkFanSpeedSettings(mFanValues);

			// 風量設定が無効な場合は風量欄を非表示
			if (isFanValue) {
				mFanLayout.setVisibility(View.GONE);
				mIsFanSpeed = false;
			} else /*Fan speed value*/ {
				// The step count is passed on only when the model info has a non-empty frate_steps
				// entry; otherwise FanValuesSetting keeps its own default.
				if (mModelInfo.containsKey("frate_steps")) {
					String stepCnt = mModelInfo.get("frate_steps");
					if (stepCnt != null && !stepCnt.isEmpty()) {
						mFanSpeedSetting.setStepCnt(stepCnt);
					}
				}
			}
		} else {
			mFanLayout.setVisibility(View.GONE);
		}

		if (mIsHumidity) System.out.println("Humidity : enable");
		else System.out.println("Humidity : disable");
		// The humidity row is hidden and its flag cleared whatever setFunction passed in.
		mIsHumidity = false;
		mHumLayout.setVisibility(View.GONE);


        /*** Setting Temperature's Mode and Controller ***/
		mMode = new DriveModeSetting(autoButton, coolButton, heatButton,
				fanButton, dryButton, humButton, driveOn, driveOff,
				mRegion, mFanSpeedSetting, mIsFanSpeed, mIsHumidication);
		// Builds the mode controls from mIsFanSpeed as it stands after the fan check above.
		mMode.localModeChange(mActivity);

		/* TimePicker change to Four Digits */
		TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The chosen time is stored before display; for 9 and 5 the view shows "09:05".
				mHour = hourOfDay;
				mMinute = minute;
				mText = String.format("%02d", hourOfDay) + ":"
						+ String.format("%02d", minute);
		        // 予約時刻(TimerViewBox)
				mTimeView.setText(mText);
				mTimeView.setGravity(Gravity.CENTER);
				// A new time can clash with timers on the copy targets, so their settable states
				// are checked again.
				if (mApplyToUnits.size() > 0) {
					checkSameTimeNode();
				}
			}
		};

		// The dialog is built with the time held at this point, and updateTime below reloads the
		// current values on each open.
		this.mTimeDialog = new CustomTimePickerDialog(mActivity,
				timeSetListener, this.mHour, this.mMinute, true);
		this.mTimeDialog.setTitle(R.string.time_title);
		mTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeDialog.updateTime(mHour, mMinute);
				mTimeDialog.show();
			}
		});

		// One temperature dialog is reused; initialize refreshes it from the current mode and
		// temperature before each show.
		final TemperatureDialog builder = new TemperatureDialog(mActivity);
		builder.setTitle(R.string.control_view_temp_set);
		builder.setButton(AlertDialog.BUTTON_POSITIVE,
				(CharSequence) getText(R.string.common_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picked value is stored first, and the label below is built from
						// getAddTemp.
						mMode.setAddTempParam(builder.getProgress());
						String addTemp;
						// The auto levels 1, 0 and -1 show as "H", "M" and "L". Numeric values get a
						// ℃ suffix, so "25.0" shows as "25.0℃".
						switch (mMode.getAddTemp()) {
						case "1.0":
							addTemp = "H";
							break;
						case "0.0":
							addTemp = "M";
							break;
						case "-1.0":
							addTemp = "L";
							break;
						default:
							addTemp = mMode.getAddTemp() + "℃";
							break;
						}
						mTempView.setText(addTemp);
					}
				});
		builder.setButton(AlertDialog.BUTTON_NEGATIVE,
				(CharSequence) getText(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		this.mTempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The temperature can be set only with power on and mode "0", "1" or "2"; in any
				// other mode a tap does nothing.
				if (mMode.isPower()
						&& (mMode.getAddMode().equals("0")
								|| mMode.getAddMode().equals("1") || mMode
								.getAddMode().equals("2"))) {
					builder.initialize(mNode, mMode.getAddTemp(),
							mMode.getAddMode());
					builder.show();
				}
			}
		});

		return mView;
	}

	/**
	 * Adds the save action; its click listener starts the two-step request for each selected unit.
	 */
	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_schedule_edit, menu);
		// get the view
		final ImageButton saveButton = (ImageButton) menu.findItem(R.id.save)
				.getActionView();
		saveButton.setImageResource(R.drawable.icon_save);
		saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

		// highlight the button while touching
		saveButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Swaps the icon on press and release; returning false lets the click still fire.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					saveButton.setImageResource(R.drawable.icon_save_hld);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					saveButton.setImageResource(R.drawable.icon_save);
				}
				return false;
			}
		});

		// reservation
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks while an earlier save is still awaiting replies.
				if (mIsSetTimer == true) {
					System.out.println("SCHEDULE_TIMER COMMUNICATING....");
					return;
				}

				// A clash on any chosen day blocks the whole save.
				if (checkSameTimeDOW()) {
					showSameTimeErrorDialog();
				} else {
					// Unselected units are dropped from the list itself, so the later reply count
					// matches only the units that were sent requests. If none are left, nothing is
					// sent.
					if (mApplyToUnits.size() > 0) {
						Iterator<ApplyToUnit> units = mApplyToUnits.iterator();
						while (units.hasNext()) {
							ApplyToUnit u = units.next();
							if (u.getSelectAppUnitFlag() == false)
								units.remove();
						}
					}
					for (int i = 0; i < mApplyToUnits.size(); i++) {
						// Each unit gets its own node, schedule data and fan-speed flag.
						requestScdlTimerInfo(mApplyToUnits.get(i)
								.getCreateScheduleTimer().getUnitNode(),
								mApplyToUnits.get(i).getCreateScheduleTimer()
										.getScdlTimerData(), mApplyToUnits
										.get(i).getCreateScheduleTimer()
										.isFanSpeed());
					}
				}
			}
		});
	}

	/**
	 * Clears the in-flight flags here and in the activity, so the next screen starts free.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		mIsSetTimer = false;
		mIsBackStack = false;
		mActivity.setIsSettingTimer(false);
	}

	/**
	 * All touches are dropped while the animation runs, yet true is still returned, so the event
	 * stays consumed. Ids not listed return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mAnimation.isCheckAnimation() == false) {
			System.out.println("Animation Start");
			switch (v.getId()) {

			case R.id.automatic:
				// Indoor quiet is the only fan choice that passes true, which marks copy targets
				// without indoor quiet as not settable.
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(false);
				}
				break;
			case R.id.indoor_quiet:
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(true);
				}
				break;
			case R.id.low:
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(false);
				}
				break;
			case R.id.middle_low:
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(false);
				}
				break;
			case R.id.middle:
				mFanSpeedSetting.setFanIcon(v, event);
				// This case calls checkFanMode even when fan speed is off.
				checkFanMode(false);
				break;
			case R.id.middle_high:
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(false);
				}
				break;
			case R.id.high:
				mFanSpeedSetting.setFanIcon(v, event);
				if (mIsFanSpeed) {
					checkFanMode(false);
				}
				break;
			case R.id.drive_on:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				break;
			case R.id.drive_off:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				break;
			case R.id.drive_mode_auto:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				// Any mode except Hum clears the humidification block on the copy targets.
				checkHumidification(false);
				break;
			case R.id.drive_mode_heat:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				checkHumidification(false);
				break;
			case R.id.drive_mode_cool:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				checkHumidification(false);
				break;
			case R.id.drive_mode_dry:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				// Dry, Fan and Hum set the temperature to "--", which setParam sends as "-9".
				mMode.setAddTempParam("--");
				checkHumidification(false);
				break;
			case R.id.drive_mode_fan:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				mMode.setAddTempParam("--");
				checkHumidification(false);
				break;
			case R.id.drive_mode_hum:
				mMode.setDriveMode(v, event, mTempLayout, mTempView,
						mDriveModeText, mAnimation, mAnimationType);
				mMode.setAddTempParam("--");
				checkHumidification(true);
				break;
			default:
				return false;
			}
		} else {
			System.out.println("Animation Now");
		}
		return true;
	}

	/**
	 * Only the label is set; mHour and mMinute stay as they are.
	 */
	protected void setInitialTime(String timer) {
		this.mTimeView.setText(timer);
	}

	protected void setSelectTimerNum(int n) {
		this.mEditScheduleNum = n;
	}

	protected int getSelectTimerNum() {
		return this.mEditScheduleNum;
	}

	/**
	 * Two-step save. First the info setting is sent with data enabled. Only on OK is the timer
	 * body sent: for edits from mTimerInfos, otherwise from the active program. getActiveNo is
	 * 1-based, hence the -1. A failure is counted and shown like a failed body send.
	 */
	public void requestScdlTimerInfo(final DKNode node, final DKNetScheduleTimerData data, final boolean isFanSpeed) {
		// All three flags are set before the request goes out, so a second save is refused until
		// the replies arrive.
		mIsSetTimer = true;
		mActivity.setIsSettingTimer(true);
		mIsBackStack = true;

		DKRequestParam request = new DKRequestParam();
		request.setType(RequestType.DKScheduleTimerInfoSetting);
		request.setListener(new IRequestListener() {
			public void onSetFinished(IRequester requester, IResponseResult response) {
				if (response.getType() == ResultType.OK) {
					// The body source depends on the mode: an edit uses mTimerInfos, and anything
					// else uses the unit's active program.
					if (mSetTimerFlag == EDIT_TIMER) {
						requestScdlTimerBody(node, mTimerInfos, isFanSpeed);
					} else {
						requestScdlTimerBody(node, data.getInfos(data.getActiveNo() - 1), isFanSpeed);
					}
				} else {
					mActivity.setIsSettingTimer(false);
					// The failed reply is handed to the body listener, so it is counted and
					// reported the same way.
					bodyListener(node).onSetFinished(requester, response);
				}
			}
			public void onGetFinished(IRequester requester, IResponseResult response) {
				// NOP
			}
		});

		// The data is marked enabled before it is sent.
		data.setIsEnable(true);
		request.setData(data);
		mActivity.getDKNetManager().getRequestManager().set(node, request);
	}

	/**
	 * Builds a new DKNetScheduleTimerInfos from the given timers, applies the add, edit or delete
	 * for mType to it, and sends it with the shared body listener.
	 */
	public void requestScdlTimerBody(final DKNode node, DKNetScheduleTimerInfos dTimerInfos, final boolean isFanSpeed) {
		DKRequestParam request = new DKRequestParam();
		DKNetScheduleTimerInfos InfosData = new DKNetScheduleTimerInfos(dTimerInfos);
		request.setType(RequestType.DKScheduleTimerBodySetting);

		request.setListener(bodyListener(node));

		if (this.mSetTimerFlag == ADD_TIMER) {
			addTimer(this.mType, InfosData, isFanSpeed);
		} else if (this.mSetTimerFlag == EDIT_TIMER) {
			editTimer(this.mType, this.mEditScheduleNum, InfosData);
		} else if (this.mSetTimerFlag == DELETE_TIMER) {
			deleteTimer(this.mType, this.mEditScheduleNum, InfosData);
		}
		request.setData(InfosData);
		mActivity.getDKNetManager().getRequestManager().set(node, request);
		System.out.println("Request Start");
	}

	/**
	 * Builds the reply handler for one unit. Every reply, good or bad, raises mResponseCnt, and
	 * the final outcome is decided only when the count reaches the number of selected units. For
	 * example, with 3 units where one add fails, the third reply finds one entry in mSetFailedList
	 * and shows the multi-unit dialog.
	 */
	private IRequestListener bodyListener(final DKNode node) {
		return new IRequestListener() {
			public void onSetFinished(IRequester requester, final IResponseResult response) {
				Log.v("", "Request Finish");
				mResponseCnt++;
				if (response.getType().equals(ResultType.OK)) {
					// A successful add takes the node off the main schedule fragment's list and
					// stays on this screen until all replies are in.
					if (mSetTimerFlag == BaseScheduleFragment.ADD_TIMER) {
						MainActivity.getScheduleTimerMainFragment().deleteNode(true, node.getUniqueKey());
					} else if (mSetTimerFlag == BaseScheduleFragment.DELETE_TIMER) {
						MainActivity.getScheduleTimerMainFragment().deleteNode(true, node.getUniqueKey());
						if (mIsBackStack) {
							getFragmentManager().popBackStack();
							mActivity.setIsSettingTimer(false);
						}
					} else {
						if (mIsBackStack) {
							getFragmentManager().popBackStack();
							mActivity.setIsSettingTimer(false);
						}
					}
				} else {
					if (mSetTimerFlag == ADD_TIMER) {
						// Failed adds are collected for the combined dialog; failures in the other
						// modes are shown at once on the main thread.
						mSetFailedList.add(node);
					} else {
						MainActivity.mHandler.post(new Runnable(){
							@Override
							public void run() {
								showErrorDialog(response.getType());
							}

						});
					}
				}
				if (mResponseCnt == mApplyToUnits.size()) {
					// With one unit, the single reply decides: an error dialog on failure, or a
					// return to the previous screen on success.
					if (mApplyToUnits.size() == 1) {
						if (!response.getType().equals(ResultType.OK)) {
							MainActivity.mHandler.post(new Runnable() {
								@Override
								public void run() {
									showErrorDialog(response.getType());
								}
							});
						} else {
							if (mIsBackStack) {
								getFragmentManager().popBackStack();
								mActivity.setIsSettingTimer(false);
							}
						}
					} else {
						// With several units, any failed add leads to the list dialog, which also
						// leaves the screen.
						if (mSetFailedList.size() > 0) {
							setMultipleErrorDialog();
						} else {
							if (mIsBackStack) {
								getFragmentManager().popBackStack();
								mActivity.setIsSettingTimer(false);
							}
						}
					}
				}
			}
			public void onGetFinished(IRequester requester, IResponseResult response) {
			}
		};
	}

	/**
	 * Picks the message from the result type: UNKNOWN is split by whether mNode is remote, LPW_NG
	 * gets the authentication message, and anything else gets the generic set error. The dialog
	 * cannot be cancelled, so OK is the only way out, and it leaves the screen when a save was
	 * under way.
	 */
	public void showErrorDialog(ResultType resultType) {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(mActivity);
		alertDlg.setCancelable(false);
		alertDlg.setPositiveButton(R.string.common_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mIsBackStack)
							getFragmentManager().popBackStack();
					}
				});

		if (resultType.equals(ResultType.UNKNOWN)) {
			if (this.mNode.isRemote()) {
				alertDlg.setTitle(this.mActivity.getResources().getString(
						R.string.common_error));
				alertDlg.setMessage(this.mActivity.getResources().getString(R.string.server_comm_error_msg));
				alertDlg.show();
			} else {
				alertDlg.setTitle(this.mActivity.getResources().getString(
						R.string.common_error));
				alertDlg.setMessage(this.mActivity.getResources().getString(R.string.adapter_comm_error_msg));
				alertDlg.show();
			}
		} else if (resultType.equals(ResultType.LPW_NG)) {
			alertDlg.setTitle(this.mActivity.getResources().getString(
					R.string.common_error));
			alertDlg.setMessage(this.mActivity.getResources().getString(R.string.authenticate_error_msg));
			alertDlg.show();
		} else {
			alertDlg.setTitle(this.getResources().getString(R.string.common_error));
			alertDlg.setMessage(this.getResources().getString(R.string.set_error_msg));
			alertDlg.show();
		}
	}

	/**
	 * true adds the day, and false removes its first occurrence. Adding the same day twice leaves
	 * two entries, which addTimer would then use twice.
	 */
	public void addApplyToButton_WeekList(DKNetDayOfWeekType week, boolean flag) {
		if (flag == true) {
			mApplyToButton_WeekList.add(week);
		} else {
			mApplyToButton_WeekList.remove(week);
		}
	}

	/**
	 * With more than one listed day, the week argument is replaced by each listed day in turn.
	 * With zero or one, only the week argument is used, even if a different day is listed.
	 */
	private void addTimer(DKNetDayOfWeekType week, DKNetScheduleTimerInfos infos, boolean isFanSpeed) {
		DKNetScheduleTimerInfo info;
		
		if (mApplyToButton_WeekList.size() > 1) {
			for (int i = 0; i < mApplyToButton_WeekList.size(); i++) {
				week = mApplyToButton_WeekList.get(i);
				info = new DKNetScheduleTimerInfo(week);
				info.setDayOfWeek(week);
				HashMap<String, String> paramMap = new HashMap<String, String>();
				HashMap<String, String> spinfoMap = new HashMap<String, String>();

				setParam(info, paramMap, spinfoMap, isFanSpeed);
				info.setInfo(paramMap);
				info.setSpecialInfo(spinfoMap);
				// Each new timer is put into infos, which is the set requestScdlTimerBody sends.
				infos.put(info);
			}
		} else {
			info = new DKNetScheduleTimerInfo(week);
			info.setDayOfWeek(week);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			HashMap<String, String> spinfoMap = new HashMap<String, String>();

			setParam(info, paramMap, spinfoMap, isFanSpeed);
			info.setInfo(paramMap);
			info.setSpecialInfo(spinfoMap);
			infos.put(info);
		}
	}

	/**
	 * Sorts the day's timers so that editNo matches the 1-based order the list screen shows. A
	 * number outside that range throws IndexOutOfBoundsException.
	 */
	private void editTimer(DKNetDayOfWeekType week, int editNo, DKNetScheduleTimerInfos infos) {
		ArrayList<DKNetScheduleTimerInfo> timerSettings = infos.getInfo(week);
		Collections.sort(timerSettings, new TimerSort());

		HashMap<String, String> paramMap = new HashMap<String, String>();
		HashMap<String, String> spinfoMap = new HashMap<String, String>();
		// The edit uses the screen's own fan flag, not the per-unit flag used by addTimer.
		setParam(timerSettings.get(editNo - 1), paramMap, spinfoMap, this.mIsFanSpeed);
		timerSettings.get(editNo - 1).setInfo(paramMap);
		timerSettings.get(editNo - 1).setSpecialInfo(spinfoMap);
	}

	private void setParam(DKNetScheduleTimerInfo info, HashMap<String, String> params, HashMap<String, String> spinfo, boolean isFanSpeed) {
		// Minutes since midnight, so 07:05 becomes 7 * 60 + 5 = 425.
		int setTime = mHour * 60 + mMinute;
		info.setTime(setTime);
		// Only new timers are switched on here; an edited timer keeps its enabled state.
		if (mSetTimerFlag == ADD_TIMER) {
			info.setIsEnable(true);
		}

		String mPow = "1";
		if (!mMode.isPower())
			mPow = "0";
		params.put("pow", mPow);

		String mMod = mMode.getAddMode();
		params.put("mod", mMod);

		// Numeric temperatures are sent times ten as a double string, so "22.5" becomes "225.0".
		// The auto levels L, M and H (-1, 0, 1) are sent as they are.
		// Non-numeric values such as "--" become "-9".
		String mTmp = "-2";

		try {
			double tmp = Double.parseDouble(mMode.getAddTemp());
			// Values with magnitude 2 or less, such as "-1.0", are kept as parsed and give "-1.0",
			// while "25.0" becomes "250.0".
			if (Math.abs(tmp) > 2) {
				tmp = tmp * 10;
			}
			mTmp = String.valueOf(tmp);
		} catch (NumberFormatException e) {
			switch (mMode.getAddTemp()) {
			case "-2":
				break;
			case "-1":
				mTmp = "-1";
				break;
			case "0":
				mTmp = "0";
				break;
			case "1":
				mTmp = "1";
				break;
			case "2":
				mTmp = "2";
				break;
			default:
				mTmp = "-9";
				break;
			}
		}

		params.put("tmp", mTmp);

		// The fan field depends on whether fan speed applies and whether a fan setting object
		// exists.
		if (isFanSpeed) {
			if (mFanSpeedSetting != null) {
				String mFanSpeed = mFanSpeedSetting.getFanSpeedParam();
				params.put("fr", mFanSpeed);
			} else {
				params.put("fr", "10");
			}
		} else {
			params.put("fr", "-9");
		}

		params.put("fd", "-9");
		params.put("hum", "-9");

		spinfo.put("spmod", "2");
		spinfo.put("sppow", "0");
	}

	/**
	 * Sorts the day's timers like editTimer does, so delNo uses the same 1-based order. A number
	 * beyond the list is skipped without a change.
	 */
	private void deleteTimer(DKNetDayOfWeekType week, int delNo, DKNetScheduleTimerInfos infos) {
		ArrayList<DKNetScheduleTimerInfo> timerSettings = infos.getInfo(week);
		Collections.sort(timerSettings, new TimerSort());

		int index = delNo - 1;
		if (timerSettings.size() > 0 && timerSettings.size() > index) {
			DKNetScheduleTimerInfo target = timerSettings.get(index);
			// キーは「曜日_時刻」
			infos.remove(target.getDayOfWeek().toString() + "_" + target.getTime().toString());
		}
	}

	/**
	 * Checks each copy target other than the current node that is not in warning or full. It is
	 * marked not settable when its active program already has a timer at the chosen time on mType.
	 * It becomes settable again only when no humidification, apply-button or indoor-quiet block is
	 * set, and a target with no schedule data is never settable.
	 */
	public void checkSameTimeNode() {
		for (ApplyToUnit unit : mApplyToUnits) {
			ArrayList<DKNetScheduleTimerInfo> timers;
			if (mNode != null && unit != null) {
				if (!mNode.getUniqueKey().equals(unit.getCreateScheduleTimer().getUnitNode().getUniqueKey()) &&
						!unit.isWarning() && !unit.isMaxCapacity()) {
					if (unit.getCreateScheduleTimer().getScdlTimerData() != null) {
						timers = unit.getCreateScheduleTimer().getScdlTimerData().getInfos(unit.getCreateScheduleTimer().getScdlTimerData().getActiveNo() - 1).getInfo(mType);
						Collections.sort(timers, new TimerSort());
						boolean isSameTime = false;
						for (int j = 0; j < timers.size(); j++) {
							DKNetTimeInfo nodeTime = timers.get(j).getTime();
							// Times are compared as minutes since midnight, so 08:30 matches only
							// 510.
							if ((nodeTime.getHour() * 60 + nodeTime.getMinute()) == (mHour * 60 + mMinute)) {
								isSameTime = true;
							}
						}
						if (isSameTime) {
							unit.setNonSettingStates(false);
							unit.setIsApplyToUnits_sameTime(true);
						} else {
							unit.setIsApplyToUnits_sameTime(false);
							if (!unit.isApplyToUnits_Humidification() && !unit.isApplyToButton() && !unit.isApplyToUnits_InDoorQuiet()) {
								unit.setNonSettingStates(true);
							}
						}
					} else {
						unit.setNonSettingStates(false);
					}
				}
			}
		}
	}

	/**
	 * Checks every chosen day of the active program for a timer at the picked time. When editing,
	 * a match at the edited timer's own position resets the result and stops that day's scan.
	 */
	public boolean checkSameTimeDOW() {
		ArrayList<DKNetScheduleTimerInfo> timers;
		boolean isSameTime = false;
		for (DKNetDayOfWeekType week : mApplyToButton_WeekList) {
			timers = mScdlData.getInfos(mScdlData.getActiveNo() - 1).getInfo(week);
			Collections.sort(timers, new TimerSort());
			for (int i = 0; i < timers.size(); i++) {
				DKNetTimeInfo nodeTime = timers.get(i).getTime();
				if ((nodeTime.getHour() * 60 + nodeTime.getMinute()) == (mHour * 60 + mMinute)) {
					// 編集中のタイマー自身と一致した場合は判定をリセットして次の曜日へ
					if (mEditScheduleNum == i + 1 && mSetTimerFlag == EDIT_TIMER) {
						isSameTime = false;
						break;
					}
					isSameTime = true;
				}
			}
		}
		return isSameTime;
	}

	/**
	 * Shows a plain clash message; OK only closes the dialog.
	 */
	protected void showSameTimeErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.setTitle(R.string.common_error);
		dialog.setMessage(R.string.time_confliction_msg);
		dialog.create().show();
	}

	/**
	 * true is passed for Hum mode: targets without humidification are blocked. false clears that
	 * block and makes the target settable again when no other block is set.
	 */
	private void checkHumidification(boolean mode) {
		for (ApplyToUnit unit : mApplyToUnits) {
			if (mNode != null && unit != null) {
				if (!mNode.getUniqueKey().equals(unit.getCreateScheduleTimer().getUnitNode().getUniqueKey()) &&
						!unit.isWarning() && !unit.isMaxCapacity()) {
					if (mode == true) {
						if (!unit.getCreateScheduleTimer().isHumidification()) {
							unit.setNonSettingStates(false);
							unit.setIsApplyToUnits_Humidification(true);
						}
					} else {
						unit.setIsApplyToUnits_Humidification(false);
						if (!unit.isApplyToUnits_sameTime() && !unit.isApplyToButton() && !unit.isApplyToUnits_InDoorQuiet()) {
							unit.setNonSettingStates(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Only targets that support fan speed take part. true blocks those without indoor quiet, and
	 * false clears that block under the same rule as checkHumidification.
	 */
	protected void checkFanMode(boolean mode) {
		for (ApplyToUnit unit : mApplyToUnits) {
			if (mNode != null && unit != null) {
				if (!mNode.getUniqueKey().equals(unit.getCreateScheduleTimer().getUnitNode().getUniqueKey()) &&
						!unit.isWarning() && !unit.isMaxCapacity()) {
					if (unit.getCreateScheduleTimer().isFanSpeed()) {
						if (mode == true) {
							if (!unit.getCreateScheduleTimer().isInDoorQuiet()) {
								unit.setNonSettingStates(false);
								unit.setIsApplyToUnits_inDoorQuiet(true);
							}
						} else {
							unit.setIsApplyToUnits_inDoorQuiet(false);
							if (!unit.isApplyToUnits_sameTime() && !unit.isApplyToButton() && !unit.isApplyToUnits_Humidification()) {
								unit.setNonSettingStates(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Posted to the main thread because it runs from a request callback. It shows one name per
	 * line for each failed unit, then leaves the screen.
	 */
	private void setMultipleErrorDialog(){

		MainActivity.mHandler.post(new Runnable(){
			@Override
			public void run() {
				StringBuffer sbTmp = new StringBuffer();
				String tmp;
				for ( DKNode node : mSetFailedList) {
					String name = CommonFunction.getUnitName(node);
					sbTmp.append(name);
					sbTmp.append("\n");
				}

				tmp = sbTmp.toString();
				CommonDialog cd = CommonDialog.getSharedInstance();
				cd.showSetFailedUnitDialog(0,tmp);
				getFragmentManager().popBackStack();
			}

		});

	}

	/**
	 * Must be called before onCreateView, which reads these flags and fan values while building
	 * the controls.
	 */
	public void setFunction(boolean fanSpeed, boolean humidity, boolean humdication, DKNetValues<Integer> fanValues) {
		mIsFanSpeed = fanSpeed;
		mIsHumidity = humidity;
		mIsHumidication = humdication;
		mFanValues = fanValues;
	}

}
