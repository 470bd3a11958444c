/*
 * Builds and drives one unit's row in the schedule timer list. The constructor inflates the row,
 * which has six timer slots, a header and a timeline. Callers then hand it the schedule data with
 * setScheduleTimerInfo, and createTimer fills the slots for one day-of-week type; clearTimer (or
 * upDateTimer, which runs both) must come before each refill. Touches on a slot or on the add zone
 * open an edit or add fragment, and touches on the accordion zone fold or unfold the timer list.
 * Switch flips are batched into one delayed two-step request, and the shared maps let a failed
 * send roll the switches back. isCheckUnitStatus turns the unit's status into flags and icons that
 * decide which controls are shown and where a header tap leads.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfo;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerInfos;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetTimeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.settings.InputPwFragment;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

/**
 * CreateScheduleTimer<br>
 * スケジュールタイマーリスト表示クラス<br>
 */
public class CreateScheduleTimer implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Activity that supplies resources, the network manager used for data lookups and requests,
     * and moveFragment for navigation.
     */
    private MainActivity mActivity;

    /**
     * スケジュールタイマーArray<br>
     */
    private LinearLayout[] mTimer = new LinearLayout[6];
    /**
     * タイマー表記<br>
     */
    private TextView[] mTime = new TextView[6];
    /**
     * モード配下を変更するレイアウト<br>
     */
    private LinearLayout[] mModeIconLayout = new LinearLayout[6];
    /**
     * モードの種類によって切り替わるアイコン<br>
     */
    private ImageView[] mModeIcon = new ImageView[6];
    /**
     * 設定温度に変化するアイコン<br>
     */
    private ImageView[] mTempIcon = new ImageView[6];
    /**
     * 設定温度<br>
     */
    private TextView[] mTemp = new TextView[6];
    /**
     * ON/OFF切り替えスイッチ<br>
     */
    private SwitchCompat[] mSwitch = new SwitchCompat[6];

    /** OFFの表示  */
    private TextView[] mOffText = new TextView[6];
    /** スライドスイッチ変更後、遅延してタイマー切り替えを送信するためのタイマー */
    private Timer mSwitchTimer;

    /** スライドスイッチの切替フラグ  */
    private boolean mIsChangeSwicth = false;

    /** ON/OFF変更送信前記憶Map(「曜日_時刻」:「変更前ON/OFF」 ) */
    private HashMap<String, Boolean> mChangeMap;

    /** 「曜日_時刻」を格納する */
    private ArrayList<String> mTimerKeyList;

    /** タイマーセット変更した数  */
    private int mSendRequestCnt;

    /** 1日あたりの最大タイマー数  */
    private int mScdlPerDay = 6;

    /** 変更したスライドスイッチ(「曜日_時刻」:「スイッチ番号」)  */
    private HashMap<String, Integer> mSelectedSwitchMap;

    /**
     * UnitListで展開・格納しているか判断する<br>
     * true:展開<br>
     * false:格納<br>
     */
    private boolean mIsAccordion;

    /**
     * ユニットの名前の表記<br>
     */
    private TextView mUnitNameView;

    /**
     * Name resolved once in the constructor; it is shown in the header and passed to
     * TimeLineManager on every timeline redraw.
     */
    private String mUnitName;

    /**
     * ユニットアイコン<br>
     */
    private ImageView mIcon;

    /**
     * スケジュールユニットリスト<br>
     */
    private LinearLayout mUnit;

    /**
     * タイマー追加部分のボタンのアイコン<br>
     */
    private ImageView mAddIcon;

    /**
     * タイマー追加ボタンエリア<br>
     */
    private RelativeLayout mAddZone;

    /**
     * ユニットの展開エリア<br>
     */
    private RelativeLayout mAccordionZone;

    /**
     * タイマーがない場合のエリア<br>
     */
    private LinearLayout mNotTimerLayout;

    /**
     * タイマーを表示させるエリア<br>
     */
    private LinearLayout mTimersLayout;
    /**
     * タイムラインエリア<br>
     */
    private LinearLayout mTimeLineLayout;
    /**
     * 展開アイコン<br>
     */
    private ImageView mAccordion;

    /**
     * 警告ステータスアイコン<br>
     */
    private ImageView mStatusIcon;

    /**
     * 施錠アイコン<br>
     */
    private ImageView mAuthIcon;

    /**
     * 休日アイコン<br>
     */
    private ImageView mHolidayIcon;

    /**
     * スケジュールタイマー情報<br>
     */
    private DKNetScheduleTimerData mScdlData;

    /**
     * スケジュールタイマーのBody情報<br>
     */
    private DKNetScheduleTimerInfos mTimerInfos;

    /**
     * このクラスのNode情報を取得<br>
     */
    private DKNode mNode;

    /**
     * ユニットアイコンID<br>
     */
    private String mIconInfo = "";

    /**
     * Drawable ids for the six mode icons. They are zero until localModeConvert fills them by
     * region, and createTimer calls it just before each lookup.
     */
    private int mAutoMode;

    private int mCoolMode;

    private int mHeatMode;

    private int mFanMode;

    private int mDryMode;

    private int mHumMode;

    /**
     * Action code that getTimerChangeWeekAction hands out; nothing inside this class compares
     * against it.
     */
    private static final int CHANGE_WEEK_TIMER = 1;

    /**
     * Model details stored by setModelInfo and forwarded unchanged to the edit and add fragments.
     */
    private HashMap<String, String> mModelInfo;

    /**
     * When mScheduleTimerAction equals this value, clearTimer re-expands a folded accordion.
     */
    private static final int UPDATE_WEEK_TIMER = 2;

    /**
     * Timers of the current type, sorted in createTimer; entry i backs slot i and switch i, and
     * changePower maps a switch number back to its timer through this list.
     */
    private ArrayList<DKNetScheduleTimerInfo> mDOWeekTimerList;

    // 画面密度
    private double mDensity;

    /**
     * Raw basic-info map of the node; it stays null if the constructor's lookup throws
     * NullPointerException.
     */
    private HashMap mBasicInfo;

    /**
     * Enable flag of the whole schedule timer. While false, createTimer shows every switch as off
     * and paints the timeline ends in the default color instead of drawing it.
     */
    private boolean mIsScdlTimer;

    /**
     * While true, touches on the add zone are ignored; createTimer sets it back to false when it
     * finishes.
     */
    private boolean mIsSearch;

    /**
     * Day-of-week type last rendered by createTimer; it keys every lookup into mTimerInfos and
     * stays Unknown until the first render.
     */
    private DKNetDayOfWeekType mType;

    // タイムライン関連
    private LinearLayout mChangeTimeLine;
    // 縦横タイムラインのレイアウト
    private LinearLayout mBaseTimeLine;

    /**
     * Fragment width in pixels, the base of both timeline widths below.
     */
    private int mDisplaySize;
    /**
     * Width of the whole timeline area: the fragment width minus 40 dp, e.g. 1080 px at density 3
     * gives 1080 - 120 = 960.
     */
    private int mAllTimeLineLayoutSize;
    /**
     * Width of the drawable part of the timeline: the fragment width minus 18 steps of 4 dp (72
     * dp), e.g. 1080 - 216 = 864 at density 3.
     */
    private int mTimeLineLayoutSize;
    /**
     * Builds the base frame that the inflated change timeline is added into.
     */
    private CreateBaseTimeLine mCreatebaseTimeLine;
    /**
     * Builds the row of hour numbers placed above the base timeline.
     */
    private CreateBaseTimeLineNumber mCreateTimeLineNumber;
    /**
     * Left end piece of the timeline; it is recolored by createTimeLine and reset by
     * clearTimeLine.
     */
    private TimeLineCustomViewLeft mTimeLine_left;
    /**
     * Right end piece, handled the same way as the left one.
     */
    private TimeLineCustomViewRight mTimeLine_right;

    /**
     * Header area; a click on it opens the screen or dialog that matches the current status flags.
     */
    private LinearLayout mUnitInfoLayout;
    // 各タイマーの稼働状態
    private boolean[] mTimerCount = new boolean[6];

    /**
     * True while the row shows a non-normal status; statusClear restores the colored icon and name
     * only when this was set.
     */
    private boolean mIsWarning = false;
    /**
     * The status flags below are set by isCheckUnitStatus (or setTimerErrorStatus) and cleared by
     * statusClear; the header click reads them.
     */
    private boolean mIsNetworkErr = false;
    private boolean mIsFWUpdate = false;
    private boolean mIsLock = false;
    private boolean mIsUnitErr = false;
    private boolean mIsCommunicationErr = false;
    private boolean mIsHoliday = false;

    /**
     * Function flags and fan values come from setFunction and are forwarded to the edit and add
     * fragments.
     */
    private boolean mIsFanSpeed = false;
    private boolean mIsInDoorQuiet = false;

    /**
     * Fan speed values passed through setFunction; an empty instance until then.
     */
    private DKNetValues<Integer> mFanValues = new DKNetValues<>();
    private boolean mIsHumidity = false;
    private boolean mIsHumidification = false;

    /** アニメーション動作中かのフラグ変数  */
    private boolean mIsAnimation = false;

    /** タイマー選択している場合のフラグ変数  */
    private boolean mIsSelectTimer = false;

    /** スケジュールタイマーのアクション格納変数  */
    private int mScheduleTimerAction = 0;

    /**
     * コンストラクタ
     *
     * @param inflater LayoutInflater
     * @param activity メインアクティビティ
     * @param node     ユニットの状態
     */
    CreateScheduleTimer(LayoutInflater inflater, MainActivity activity, DKNode node) {
        // Zero means no switch batch is pending; changePower starts a new snapshot and delayed
        // send only in that state.
        mSendRequestCnt = 0;
        mSelectedSwitchMap = new HashMap<>();
        mChangeMap = new HashMap<>();
        mTimerKeyList = new ArrayList<>();
        mDOWeekTimerList = new ArrayList<>();
        // Defaults: the schedule timer is treated as enabled and the accordion as expanded until
        // data or touches say otherwise.
        mIsScdlTimer = true;
        mIsAccordion = true;
        mIsSearch = false;
        mType = DKNetDayOfWeekType.Unknown;
        mActivity = activity;
        // A Timer exists from the start so that changePower can cancel it before scheduling the
        // first send.
        mSwitchTimer = new Timer();
        // Screen density, used below to turn dp values into pixels.
        mDensity = mActivity.getResources().getDisplayMetrics().density;
        // Inflated without a parent; the list attaches it through getUnit, and removeViewParent
        // detaches it again.
        mUnit = (LinearLayout) inflater.inflate(R.layout.schedule_timer_unit_list, null);
        mTimeLineLayout = mUnit.findViewById(R.id.time_line_layout);
        mNotTimerLayout = mUnit.findViewById(R.id.not_timer_layout);
        mNotTimerLayout.setVisibility(View.GONE);
        mTimersLayout = mUnit.findViewById(R.id.timer_view_layout);
        // Every slot is hidden until createTimer fills it, and all six route their touches to
        // onTouch, which passes a 1-based position to setTimerNumber.
        mTimer[0] = mUnit.findViewById(R.id.timer1);
        mTimer[0].setVisibility(View.GONE);
        mTimer[0].setOnTouchListener(this);
        mTimer[1] = mUnit.findViewById(R.id.timer2);
        mTimer[1].setVisibility(View.GONE);
        mTimer[1].setOnTouchListener(this);
        mTimer[2] = mUnit.findViewById(R.id.timer3);
        mTimer[2].setVisibility(View.GONE);
        mTimer[2].setOnTouchListener(this);
        mTimer[3] = mUnit.findViewById(R.id.timer4);
        mTimer[3].setVisibility(View.GONE);
        mTimer[3].setOnTouchListener(this);
        mTimer[4] = mUnit.findViewById(R.id.timer5);
        mTimer[4].setVisibility(View.GONE);
        mTimer[4].setOnTouchListener(this);
        mTimer[5] = mUnit.findViewById(R.id.timer6);
        mTimer[5].setVisibility(View.GONE);
        mTimer[5].setOnTouchListener(this);
        mUnitNameView = mUnit.findViewById(R.id.unitName);
        mIcon = mUnit.findViewById(R.id.timer_unitIcon);

        mNode = node;
        // If the data manager has no basic info for the node, the NullPointerException is
        // swallowed and mBasicInfo stays null.
        try {
            // 取得nodeのDKBasic情報を取得
            mBasicInfo = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
        } catch (NullPointerException e) {
            // do nothing
        }

        mUnitName = CommonFunction.getUnitName(mNode);
        mUnitNameView.setText(mUnitName);

        // A null mBasicInfo raises NullPointerException here, while a missing or non-numeric
        // "icon" value raises NumberFormatException from parseInt; both fall back to the default
        // icon.
        try {
            mIconInfo = (String) mBasicInfo.get("icon");
            mIcon.setImageResource(new UnitIconList().getUnitIcon(Integer.parseInt(mIconInfo), mNode));
        } catch (NullPointerException e) {
            mIcon.setImageResource(R.drawable.icon_u_001);
            Log.e("", "Icon Null : " + e);
        } catch (NumberFormatException e) {
            mIcon.setImageResource(R.drawable.icon_u_001);
        }

        mTime[0] = mUnit.findViewById(R.id.time_setting_1);
        mTime[1] = mUnit.findViewById(R.id.time_setting_2);
        mTime[2] = mUnit.findViewById(R.id.time_setting_3);
        mTime[3] = mUnit.findViewById(R.id.time_setting_4);
        mTime[4] = mUnit.findViewById(R.id.time_setting_5);
        mTime[5] = mUnit.findViewById(R.id.time_setting_6);

        mModeIconLayout[0] = mUnit.findViewById(R.id.mode_layout1);
        mModeIconLayout[1] = mUnit.findViewById(R.id.mode_layout2);
        mModeIconLayout[2] = mUnit.findViewById(R.id.mode_layout3);
        mModeIconLayout[3] = mUnit.findViewById(R.id.mode_layout4);
        mModeIconLayout[4] = mUnit.findViewById(R.id.mode_layout5);
        mModeIconLayout[5] = mUnit.findViewById(R.id.mode_layout6);

        mModeIcon[0] = mUnit.findViewById(R.id.mode1);
        mModeIcon[1] = mUnit.findViewById(R.id.mode2);
        mModeIcon[2] = mUnit.findViewById(R.id.mode3);
        mModeIcon[3] = mUnit.findViewById(R.id.mode4);
        mModeIcon[4] = mUnit.findViewById(R.id.mode5);
        mModeIcon[5] = mUnit.findViewById(R.id.mode6);

        mTemp[0] = mUnit.findViewById(R.id.temp_setting_1);
        mTemp[1] = mUnit.findViewById(R.id.temp_setting_2);
        mTemp[2] = mUnit.findViewById(R.id.temp_setting_3);
        mTemp[3] = mUnit.findViewById(R.id.temp_setting_4);
        mTemp[4] = mUnit.findViewById(R.id.temp_setting_5);
        mTemp[5] = mUnit.findViewById(R.id.temp_setting_6);

        mTempIcon[0] = mUnit.findViewById(R.id.temp_c1);
        // Unit icons are INVISIBLE rather than GONE so they keep their space; convertTemp shows
        // one only for a numeric temperature.
        mTempIcon[0].setVisibility(View.INVISIBLE);
        mTempIcon[1] = mUnit.findViewById(R.id.temp_c2);
        mTempIcon[1].setVisibility(View.INVISIBLE);
        mTempIcon[2] = mUnit.findViewById(R.id.temp_c3);
        mTempIcon[2].setVisibility(View.INVISIBLE);
        mTempIcon[3] = mUnit.findViewById(R.id.temp_c4);
        mTempIcon[3].setVisibility(View.INVISIBLE);
        mTempIcon[4] = mUnit.findViewById(R.id.temp_c5);
        mTempIcon[4].setVisibility(View.INVISIBLE);
        mTempIcon[5] = mUnit.findViewById(R.id.temp_c6);
        mTempIcon[5].setVisibility(View.INVISIBLE);

        mSwitch[0] = mUnit.findViewById(R.id.switch_1);
        mSwitch[1] = mUnit.findViewById(R.id.switch_2);
        mSwitch[2] = mUnit.findViewById(R.id.switch_3);
        mSwitch[3] = mUnit.findViewById(R.id.switch_4);
        mSwitch[4] = mUnit.findViewById(R.id.switch_5);
        mSwitch[5] = mUnit.findViewById(R.id.switch_6);

        // OFF labels stay hidden until createTimer meets a timer whose power is off.
        mOffText[0] = mUnit.findViewById(R.id.off_text1);
        mOffText[0].setVisibility(View.GONE);
        mOffText[1] = mUnit.findViewById(R.id.off_text2);
        mOffText[1].setVisibility(View.GONE);
        mOffText[2] = mUnit.findViewById(R.id.off_text3);
        mOffText[2].setVisibility(View.GONE);
        mOffText[3] = mUnit.findViewById(R.id.off_text4);
        mOffText[3].setVisibility(View.GONE);
        mOffText[4] = mUnit.findViewById(R.id.off_text5);
        mOffText[4].setVisibility(View.GONE);
        mOffText[5] = mUnit.findViewById(R.id.off_text6);
        mOffText[5].setVisibility(View.GONE);

        // The add icon starts in its normal state; checkScdlPerDay grays it once the day is full.
        mAddIcon = mUnit.findViewById(R.id.add_button);
        mAddIcon.setImageResource(R.drawable.icon_plus);
        mAddZone = mUnit.findViewById(R.id.addZone);
        // The add zone and the accordion zone share onTouch, which tells them apart by view id.
        mAddZone.setOnTouchListener(this);
        mAccordionZone = mUnit.findViewById(R.id.accordionZone);
        mAccordionZone.setOnTouchListener(this);
        mAccordion = mUnit.findViewById(R.id.accordion_button);
        mAccordion.setImageResource(R.drawable.icon_accordion_open);
        mStatusIcon = mUnit.findViewById(R.id.status_icon);
        mAuthIcon = mUnit.findViewById(R.id.authorized);
        mHolidayIcon = mUnit.findViewById(R.id.holiday_icon);

        // タイムライン
        mDisplaySize = mActivity.getFragmentViewSizeX();
        // Double arithmetic is truncated to whole pixels on assignment.
        mAllTimeLineLayoutSize = (int) ((double) (mDisplaySize - 40 * mDensity));
        mTimeLineLayoutSize = (int) ((double) (mDisplaySize - 8 * ((double) 4 * mDensity) - 10 * ((double) 4 * mDensity)));

        // The number row is added first and the base frame second, so the numbers sit above the
        // bars in mTimeLineLayout.
        mCreateTimeLineNumber = new CreateBaseTimeLineNumber(mActivity, mAllTimeLineLayoutSize, mDensity);
        mTimeLineLayout.addView(mCreateTimeLineNumber.getTimeLayout());
        mCreatebaseTimeLine = new CreateBaseTimeLine(mActivity, mAllTimeLineLayoutSize, mTimeLineLayoutSize, mDensity);
        mTimeLineLayout.addView(mCreatebaseTimeLine.getFrameLayout());

        LayoutInflater timerInflater = mActivity.getLayoutInflater();
        // The change timeline is inflated separately and then layered into the base frame below.
        View view = timerInflater.inflate(R.layout.schedule_timer_change_time_line, null);
        mBaseTimeLine = view.findViewById(R.id.base_timeLine);
        mChangeTimeLine = view.findViewById(R.id.changeTimeLine);

        mTimeLine_left = view.findViewById(R.id.timeline_left);
        mTimeLine_right = view.findViewById(R.id.timeline_right);

        // タイムラインの幅を設定
        changeTimeLineLayoutParams();

        // Added only after changeTimeLineLayoutParams has given the change timeline its width.
        mCreatebaseTimeLine.getFrameLayout().addView(view);

        mUnitInfoLayout = mUnit.findViewById(R.id.unit_info_layout);
        // The click work is posted to the main handler, so it runs on the UI thread after the
        // click returns.
        mUnitInfoLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * 各エラーの画面に移動するクリック処理
             * @param view View
             */
            @Override
            public void onClick(View view) {
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks run in a fixed order (lock, firmware update, network, unit error,
                        // communication), so only the first flag that is set decides; with none
                        // set, the tap does nothing.
                        if (mIsLock) {
                            // 施錠の場合
                            InputPwFragment frag = new InputPwFragment();
                            frag.setNode(mNode);
                            mActivity.moveFragment(frag);
                        } else if (mIsFWUpdate) {
                            // ファームウェアアップデート
                            StartFirmwareUpdate frag = new StartFirmwareUpdate();
                            frag.setNode(mNode);
                            mActivity.moveFragment(frag);
                        } else if (mIsNetworkErr) {
                            // 通信エラー(server,Adapter)
                            if (mNode.isRemote()) {
                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                            } else {
                                CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                            }
                        } else if (mIsUnitErr) {
                            // ユニットエラー(ユニット)
                            CommonDialog.getSharedInstance().showUnitErrorDialog(0);
                        } else if (mIsCommunicationErr) {
                            // 通信エラー（ユニット）
                            CommonDialog.getSharedInstance().showUnitComErrorDialog(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * OnCheckedChangeListener<br>
     * ScheduleTimerのON/OFFが切り替わった時に、切り替わったボタンに対応するタイマーのON/OFFを変更します<br>
     * 切替フラグが有効な場合のみ処理します<br>
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is true only after createTimer has attached the listeners, and clearTimer
        // resets it, so switch changes made while a row is rebuilt are never sent.
        if (mIsChangeSwicth) {
            // Maps the switch's view id to its 0-based slot, which is the index into
            // mDOWeekTimerList.
            switch (buttonView.getId()) {
                case R.id.switch_1:
                    changePower(0, isChecked);
                    break;
                case R.id.switch_2:
                    changePower(1, isChecked);
                    break;
                case R.id.switch_3:
                    changePower(2, isChecked);
                    break;
                case R.id.switch_4:
                    changePower(3, isChecked);
                    break;
                case R.id.switch_5:
                    changePower(4, isChecked);
                    break;
                case R.id.switch_6:
                    changePower(5, isChecked);
                    break;
                default:
                    break;
            }
        } else {
            System.out.println("Not ChangeSwitch");
        }
    }

    /**
     * onCheckedChanged()から呼び出されるメソッド<br>
     * isEnable()を変更し、setIntentレスポンス監視しエラーの場合、<br>
     * 表示を戻す処理を含む(保存前の画面に初期化)<br>
     *
     * @param switchNumber toggleSwitch_Number
     * @param on           On/Off　true / false
     */
    void changePower(int switchNumber, boolean on) {
        // The first flip of a batch snapshots the enable state of every timer of mType, keyed
        // "dayOfWeek_time", so that a failed send can restore it. It also schedules a single send;
        // later flips before the response only change the in-memory flags.
        if (mSendRequestCnt == 0) {
            // 変更前の値取得
            ArrayList<DKNetScheduleTimerInfo> modeTimerList = mTimerInfos.getInfo(mType);
            for (int num = 0; num < modeTimerList.size(); num++) {
                if (modeTimerList.size() > num) {
                    try {
                        // The key format must match what mTimerInfos.getInfo(String) expects,
                        // because the rollback looks timers up by these keys.
                        mTimerKeyList.add(modeTimerList.get(num).getDayOfWeek().toString() + "_" + modeTimerList.get(num).getTime().toString());
                        mChangeMap.put(modeTimerList.get(num).getDayOfWeek().toString() + "_" + modeTimerList.get(num).getTime().toString(),
                                modeTimerList.get(num).getIsEnable());
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("ToggleSwitch ERROR", e.getClass().toString());
                    }
                } else {
                    break;
                }
            }

            // The counter stays nonzero until the body response handler resets it, so flips that
            // come before the response add no second send.
            mSendRequestCnt++;
            // A cancelled java.util.Timer can't schedule again, so a new Timer is created below
            // before scheduling.
            mSwitchTimer.cancel();
            TimerTask sendRequest = new TimerTask() {
                @Override
                public void run() {
                    System.out.println("sendPowerRequest");
                    sendPowerRequestInfo(mNode, mScdlData);
                }
            };
            mSwitchTimer = new Timer();
            // 2秒後にスケジュールタイマーのON/OFFを送信
            mSwitchTimer.schedule(sendRequest, 2000);
        }

        // 変更する曜日を選択
        String timerName = mDOWeekTimerList.get(switchNumber).getDayOfWeek().toString();
        String timerTime = mDOWeekTimerList.get(switchNumber).getTime().toString();
        // Both branches write the new state into mTimerInfos and record key to switch number, so
        // the rollback knows which switch to reset.
        if (on) {
            if (mTimerInfos != null) {
                mTimerInfos.getInfo(timerName + "_" + timerTime).setIsEnable(true);
                mSelectedSwitchMap.put(timerName + "_" + timerTime, switchNumber);
            } else {
                System.out.println("SWITCH ERROR");
            }
        } else {
            if (mTimerInfos != null) {
                mTimerInfos.getInfo(timerName + "_" + timerTime).setIsEnable(false);
                mSelectedSwitchMap.put(timerName + "_" + timerTime, switchNumber);
            } else {
                System.out.println("SWITCH ERROR");
            }
        }
    }

    /**
     * ACTION_DOWN<br>
     * ACTION_UP<br>
     * ACTION_CANCEL<br>
     * (指を放す、キャンセルが発生(画面外にスクロール)したら終了)<br>
     *
     * @param view  タッチされたView<br>
     * @param event 選択したViewのイベント検知
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false while an animation runs or a fragment is already being opened leaves the
        // gesture unconsumed, so no slot or zone reacts.
        int id = view.getId();

        if (mIsAnimation) {
            System.out.println("Animation.....");
            return false;
        }
        if (mIsSelectTimer) {
            System.out.println("TIMER SELECTING....");
            return false;
        }
        switch (id) {
            case R.id.timer1:
                // Positions are 1-based here, unlike the 0-based switch and slot arrays.
                setTimerNumber(1, event, view);
                break;
            case R.id.timer2:
                setTimerNumber(2, event, view);
                break;
            case R.id.timer3:
                setTimerNumber(3, event, view);
                break;
            case R.id.timer4:
                setTimerNumber(4, event, view);
                break;
            case R.id.timer5:
                setTimerNumber(5, event, view);
                break;
            case R.id.timer6:
                setTimerNumber(6, event, view);
                break;
            case R.id.accordionZone:
                // Folding needs the timer count of mType, so nothing happens before data has
                // arrived.
                if (mTimerInfos == null) {
                    return false;
                }
                if (mTimeLineLayout == null || mNotTimerLayout == null || mTimersLayout == null) {
                    return false;
                }
                // Each event re-checks the pointer, and leaving the view restores the normal icon
                // so that a later UP outside does not toggle.
                boolean inside = true;
                // View外に出た場合はアイコンを元に戻す
                if (!CommonFunction.isInsideOfView(event, view)) {
                    inside = false;
                    if (mIsAccordion) {
                        mAccordion.setImageResource(R.drawable.icon_accordion_open);
                    } else {
                        mAccordion.setImageResource(R.drawable.icon_accordion_close);
                    }
                }
                // ACTION_DOWN
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsAccordion) {
                        mAccordion.setImageResource(R.drawable.icon_accordion_open_hld);
                    } else {
                        mAccordion.setImageResource(R.drawable.icon_accordion_close_hld);
                    }
                }
                // ACTION_CANCEL
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mIsAccordion) {
                        mAccordion.setImageResource(R.drawable.icon_accordion_open);
                    } else {
                        mAccordion.setImageResource(R.drawable.icon_accordion_close);
                    }
                }
                // The fold only toggles on an UP inside the view, and it hides or shows the
                // no-timer area or the timer list depending on whether mType has any timers.
                if (event.getAction() == MotionEvent.ACTION_UP && inside) {
                    // ACTION_UPの場合、isAccordionの値によって表示・非表示を選択
                    if (mIsAccordion) {
                        // true :展開 →　false:格納
                        if (mTimerInfos.getInfo(mType).size() == 0) {
                            mNotTimerLayout.setVisibility(View.GONE);
                        } else {
                            mTimersLayout.setVisibility(View.GONE);
                        }
                        mAccordion.setImageResource(R.drawable.icon_accordion_close);
                        mIsAccordion = false;
                    } else {
                        // false:格納 →　true:展開
                        if (mTimerInfos.getInfo(mType).size() == 0) {
                            mNotTimerLayout.setVisibility(View.VISIBLE);
                        } else {
                            mTimersLayout.setVisibility(View.VISIBLE);
                        }
                        mAccordion.setImageResource(R.drawable.icon_accordion_open);
                        mIsAccordion = true;
                    }
                }
                break;
            case R.id.addZone:
                // 処理完了までタッチ無効
                if (mIsSearch) {
                    return false;
                }
                // The press counts as an add only if it ends inside the view; leaving the view
                // resets the icon unless the day is already full.
                boolean isAdd = false;
                if (CommonFunction.isInsideOfView(event, view)) {
                    // View内でACTION_UPした場合のみ追加する
                    isAdd = true;
                } else {
                    if (mTimerInfos.getInfo(mType).size() < mScdlPerDay) {
                        mAddIcon.setImageResource(R.drawable.icon_plus);
                    }
                }
                // Press feedback and the add itself happen only while fewer timers than
                // mScdlPerDay exist; e.g. with a limit of 6 and 6 timers, touches are consumed but
                // do nothing.
                if (mDOWeekTimerList.size() < mScdlPerDay) {
                    // タイマーが最大数未満の場合のみボタンを押せる
                    // ACTION_DOWN
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mAddIcon.setImageResource(R.drawable.icon_plus_hld);
                    }
                    // ACTION_CANCEL
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mTimerInfos.getInfo(mType).size() < mScdlPerDay) {
                            mAddIcon.setImageResource(R.drawable.icon_plus);
                        }
                    }
                    // ACTION_UP
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isAdd) {
                            timerDataAdd();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true consumes the gesture, so this listener keeps getting the move, up and
        // cancel events after a down.
        return true;
    }

    /**
     * UnitListからスケジュールタイマー情報を取得<br>
     *
     * @param setIntent ユニットから発行されたsetIntentレスポンス
     */
    void setScheduleTimerInfo(DKNetScheduleTimerData setIntent) {
        // Must come before createTimer, which reads the timer infos from mScdlData; it also sets
        // the per-day limit and the enable flag used when rendering.
        mScdlData = setIntent;
        mScdlPerDay = setIntent.getScdlPerDay();
        mIsScdlTimer = setIntent.isEnable();
    }

    DKNetScheduleTimerData getScdlTimerData() {
        return mScdlData;
    }

    /**
     * UnitListからスケジュールタイマー情報を取得<br>
     *
     * @param setIntentBody ユニットから発行されたsetIntentレスポンスのBody情報
     */
    void setScheduleTimerBody(DKNetScheduleTimerInfos setIntentBody) {
        // createTimer replaces this value with the active set from mScdlData.
        mTimerInfos = setIntentBody;
    }

    /**
     * 受け取ったIntentのスケジュールタイマー情報をタイマーに反映<br>
     *
     * @param type スケジュールタイマー種別
     */
    void createTimer(DKNetDayOfWeekType type) {
        // The active number is 1-based, e.g. an active number of 1 reads infos index 0. A
        // NullPointerException switches the row to the communication-error view and returns before
        // mType changes.
        try {
            mTimerInfos = mScdlData.getInfos(mScdlData.getActiveNo() - 1);
            mDOWeekTimerList = mScdlData.getInfos(mScdlData.getActiveNo() - 1).getInfo(type);
        } catch (NullPointerException error) {
            setTimerErrorStatus(UnitStatus.COM_ERROR);
            Log.e("ScheduleTimerData NULL", error.getClass().toString());
            return;
        }
        //タイムラインで取得した種別を保持する
        mType = type;

        // With no timers, the no-timer area is shown only while the accordion is expanded.
        if (mDOWeekTimerList.size() == 0) {
            if (mIsAccordion) {
                mTimeLineLayout.setVisibility(View.VISIBLE);
                mNotTimerLayout.setVisibility(View.VISIBLE);
            } else {
                mNotTimerLayout.setVisibility(View.GONE);
            }
        } else {
            // タイマーなしのエリアを表示しない
            mNotTimerLayout.setVisibility(View.GONE);
            if (mIsAccordion) {
                mTimeLineLayout.setVisibility(View.VISIBLE);
                mTimersLayout.setVisibility(View.VISIBLE);
            } else {
                mTimersLayout.setVisibility(View.GONE);
            }
            // Collections使ってソート
            Collections.sort(mDOWeekTimerList, new TimerSort());

            // タイマー文字の代入
            for (int i = 0; i < mDOWeekTimerList.size(); i++) {
                // The list is sorted before this loop, so the slots show timers in the order set
                // by TimerSort.
                DKNetScheduleTimerInfo data = mDOWeekTimerList.get(i);
                Log.e("DKNetScheduleTimerInfo", data.getIsEnable() + "--" + this.getUnitName());
                // A disabled schedule timer shows every switch as off without changing the stored
                // enable flags.
                if (!mIsScdlTimer) {
                    // 強制的にOFFにして見せる 非活性状態
                    mSwitch[i].setChecked(false);
                } else {
                    boolean isOn = data.getIsEnable();
                    mSwitch[i].setChecked(isOn);
                }
                // スケジュールタイマーtoggleSwitch_ON/OFFの送信を許可するようにClassのflagを変更
                setCheckFlag(true);
                // The listener is attached only after setChecked, so setting the initial state
                // does not trigger a send.
                mSwitch[i].setOnCheckedChangeListener(this);
                // 表示する部分
                DKNetTimeInfo times = data.getTime();
                int hour = times.getHour();
                int minute = times.getMinute();
                // Zero-padded, e.g. hour 7 and minute 5 give "07:05".
                mTime[i].setText(String.format("%02d:%02d", hour, minute));
                // モードアイコンと温度の表示
                DKNetRaControlInfo info = data.getInfo();
                // A timer that turns power off shows the OFF label in place of its mode icon and
                // temperature.
                if (!info.getPower()) {
                    mModeIconLayout[i].setVisibility(View.GONE);
                    mModeIcon[i].setVisibility(View.GONE);
                    mOffText[i].setVisibility(View.VISIBLE);
                    mTempIcon[i].setVisibility(View.GONE);
                } else {
                    mOffText[i].setVisibility(View.GONE);
                    mModeIconLayout[i].setVisibility(View.VISIBLE);
                    mModeIcon[i].setVisibility(View.VISIBLE);
                    // リージョンごとのモードアイコンに変換
                    localModeConvert();
                    // Modes "0", "1" and "2" show a temperature through convertTemp, and "3", "4"
                    // and "5" hide it behind "--". Any other value leaves the icon and temperature
                    // as they were.
                    switch (info.getMode()) {
                        case "2":
                            mModeIcon[i].setImageResource(mHeatMode);
                            convertTemp(info, mTemp[i], mTempIcon[i]);

                            break;
                        case "1":
                            mModeIcon[i].setImageResource(mCoolMode);
                            convertTemp(info, mTemp[i], mTempIcon[i]);
                            break;
                        case "3":
                            mModeIcon[i].setImageResource(mFanMode);
                            mTemp[i].setText("--");
                            mTemp[i].setVisibility(View.INVISIBLE);
                            mTempIcon[i].setVisibility(View.INVISIBLE);
                            break;
                        case "4":
                            mModeIcon[i].setImageResource(mDryMode);
                            mTemp[i].setText("--");
                            mTemp[i].setVisibility(View.INVISIBLE);
                            mTempIcon[i].setVisibility(View.INVISIBLE);
                            break;
                        case "5":
                            mModeIcon[i].setImageResource(mHumMode);
                            mTemp[i].setText("--");
                            mTemp[i].setVisibility(View.INVISIBLE);
                            mTempIcon[i].setVisibility(View.INVISIBLE);
                            break;
                        case "0":
                            mModeIcon[i].setImageResource(mAutoMode);
                            convertTemp(info, mTemp[i], mTempIcon[i]);
                            break;
                        default:
                            break;
                    }
                }
                // The slot is shown and marked running; slots beyond the list size stay as
                // clearTimer left them.
                mTimer[i].setVisibility(View.VISIBLE);
                // タイマー稼働中に変更
                mTimerCount[i] = true;
            }
            // Runs only when timers exist; with an empty day the add icon keeps whatever state it
            // had.
            checkScdlPerDay();
        }
        // Both zones are made visible again, which undoes any hiding done by the status layouts.
        mAddZone.setEnabled(true);
        mAddZone.setVisibility(View.VISIBLE);
        mAccordionZone.setVisibility(View.VISIBLE);
        // ここでタイムラインの色塗り
        if (mActivity != null) {
            if (mIsScdlTimer) {
                createTimeLine();
            } else {
                mTimeLine_left.changeColor(mActivity.getResources().getColor(R.color.timeline_change_color_default));
                mTimeLine_right.changeColor(mActivity.getResources().getColor(R.color.timeline_change_color_default));
            }
        }
        // Turns add-zone touches back on once rendering is done.
        mIsSearch = false;
    }

    /**
     * ListViewに追加されたItem<br>
     *
     * @return 表示するユニットリスト
     */
    public LinearLayout getUnit() {
        // The caller adds this view to its list; removeViewParent undoes that.
        return mUnit;
    }

    /**
     * スケジュールタイマーのタイマーの表示の初期化メソッド<br>
     */
    void clearTimer() {
        // Resets every slot to its empty, hidden state so that a following createTimer with fewer
        // timers leaves no stale rows.
        for (int i = 0; i < mTimer.length; i++) {
            mTimer[i].setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
            mTimer[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < mTemp.length; i++) {
            mTemp[i].setText("");
            mTempIcon[i].setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < mTime.length; i++) {
            mTime[i].setText("");
        }

        // No slot counts as running until createTimer fills it again.
        for (int i = 0; i < mTimerCount.length; i++) {
            mTimerCount[i] = false;
        }

        mNotTimerLayout.setVisibility(View.GONE);

        mAddIcon.setImageResource(R.drawable.icon_plus);
        // Only a week-timer update forces a folded accordion open; other actions keep the fold
        // state.
        if (mScheduleTimerAction == UPDATE_WEEK_TIMER) {
            // 週タイマー更新時は格納されたアコーディオンを展開状態に戻す
            Log.e("", "Accordion : " + mIsAccordion);
            if (!mIsAccordion) {
                mAccordion.setImageResource(R.drawable.icon_accordion_open);
                mIsAccordion = true;
                mTimeLineLayout.setVisibility(View.VISIBLE);
                mTimersLayout.setVisibility(View.VISIBLE);
            }
        }
        // Detaching the listeners, together with the flag reset below, keeps the next render's
        // setChecked calls from being sent as user changes.
        for (int i = 0; i < mSwitch.length; i++) {
            mSwitch[i].setOnCheckedChangeListener(null);
        }

        clearTimeLine();

        mIsChangeSwicth = false;
    }

    /**
     * 温度表示変換メソッド<br>
     *
     * @param info       DKNetRaControlInfoのエレメントになる情報を取得
     * @param convertTmp 変換後の温度をセットするView
     * @param tempView   温度単位アイコン
     */
    private void convertTemp(DKNetRaControlInfo info, TextView convertTmp, ImageView tempView) {
        // Values 0, 1, -1 and -9 become "M", "H", "L" and "--". Any other value is read as tenths,
        // e.g. "235" shows "23.5", and only that case shows the unit icon.
        double temperature = Double.parseDouble(info.getTemperature());
        String convertTemp = "";
        if (temperature == 0) {
            convertTemp = "M";
        } else if (temperature == 1) {
            convertTemp = "H";
        } else if (temperature == -1) {
            convertTemp = "L";
        } else if (temperature == -9) {
            convertTemp = "--";
        } else {
            convertTemp = String.valueOf(temperature / 10);
            tempView.setVisibility(View.VISIBLE);
        }
        convertTmp.setText(convertTemp);
    }

    /**
     * タイマーを選択した時、タイマー編集Fragmentに遷移<br>
     *
     * @param position タイマー番号（1～6）
     * @param event    選択したViewのイベント検知
     * @param view     タッチされたView<br>
     */
    private void setTimerNumber(int position, MotionEvent event, View view) {
        // Hold color on down and normal color on cancel. On up, the edit screen opens only if the
        // point lies inside the view with a 10 px margin on each side, e.g. 10 < x < 290 for a 300
        // px wide slot.
        float w = view.getWidth();
        float h = view.getHeight();
        // ACTION_DOWN
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_timer_hold_color));
        }
        // ACTION_CANCEL
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 現在のポジションを取得
            float x = event.getX();
            float y = event.getY();
            if ((10 < x && x < (w - 10)) && (0 < y && y < h)) {
                EditScheduleFragment frag = new EditScheduleFragment();
                // The edit fragment gets the active info set, the rendered type and the 1-based
                // slot position.
                frag.setSchedule(mScdlData, mScdlData.getInfos(mScdlData.getActiveNo() - 1), mType, mNode, position, mModelInfo);
                frag.setFunction(mIsFanSpeed, mIsHumidity, mIsHumidification, mFanValues);
                mActivity.moveFragment(frag);
                // Blocks further touches on this row until setIsSelectTimer(false) is called.
                mIsSelectTimer = true;
            } else {
                view.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
            }
        }
    }

    /**
     * スケジュールタイマーボタンを押した時、スケジュールタイマー追加Fragmentに遷移し送信<br>
     */
    private void timerDataAdd() {
        // Opens the add screen with the per-day limit and, like setTimerNumber, locks the row's
        // touches.
        AddScheduleFragment frag = new AddScheduleFragment();
        frag.setCreateTimerInfo(mScdlData, mNode, mType, mModelInfo, mScdlPerDay);
        frag.setFunction(mIsFanSpeed, mIsHumidity, mIsHumidification, mFanValues);
        mActivity.moveFragment(frag);
        mIsSelectTimer = true;
    }

    /**
     * タイマーレスポンスから最新のタイマー情報を取得する<br>
     */
    DKNetScheduleTimerInfos getScheduleTimerInfos() {
        // Returns the active set picked by createTimer, including any unsent or rolled-back switch
        // changes.
        return mTimerInfos;
    }

    /**
     * リージョンに応じたモードアイコンの設定<br>
     */
    private void localModeConvert() {
        // JPリージョンの場合
        if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
            //RegionJP
            mAutoMode = R.drawable.icon_auto_jp;
            mCoolMode = R.drawable.icon_cool_jp;
            mHeatMode = R.drawable.icon_heat_jp;
            mFanMode = R.drawable.icon_fan_jp;
            mDryMode = R.drawable.icon_dry_jp;
            mHumMode = R.drawable.icon_humid_jp;
            // CNリージョンの場合
        } else if (mActivity.getDKNetManager().getRegion().toString().equals("cn")) {
            //RegionCN
            mAutoMode = R.drawable.icon_auto_ch;
            mCoolMode = R.drawable.icon_cool_ch;
            mHeatMode = R.drawable.icon_heat_ch;
            mFanMode = R.drawable.icon_fan_ch;
            mDryMode = R.drawable.icon_dry_ch;
            mHumMode = R.drawable.icon_humid_ch;
        } else {
            // その他のリージョンの場合
            // RegionEU
            mAutoMode = R.drawable.icon_auto_eu;
            mCoolMode = R.drawable.icon_cool_eu;
            mHeatMode = R.drawable.icon_heat_eu;
            mFanMode = R.drawable.icon_fan_eu;
            mDryMode = R.drawable.icon_dry_eu;
            mHumMode = R.drawable.icon_humid_eu;
        }
    }

    /**
     * スケジュールタイマーの表示・非表示のパワーを設定<br>
     * 現在保管中のタイマー情報IsEnableをtrueに変更し、セットInfo送信
     *
     * @param node        ユニットの状態
     * @param setInfoData 設定するNodeのスケジュールタイマー情報のBasicInfo
     */
    private void sendPowerRequestInfo(final DKNode node, DKNetScheduleTimerData setInfoData) {
        // First of two chained requests: the header setting goes out with the schedule timer
        // forced to enabled, and only when it reports finished is the body sent.
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKScheduleTimerInfoSetting);
        param.setListener(new IRequestListener() {
            /**
             * 送信完了後のメソッド
             * @param iRequester
             * @param response
             */
            @Override
            public void onSetFinished(IRequester iRequester, IResponseResult response) {
                // Reads mTimerInfos when the header response arrives, so flips made up to then are
                // included in the body.
                sendPowerRequest(node, mTimerInfos);
            }

            /**
             * 取得完了後のメソッド
             * @param iRequester
             * @param response
             */
            @Override
            public void onGetFinished(IRequester iRequester, IResponseResult response) {
            }
        });
        // Changes the header object passed in, which createTimer called with mScdlData.
        setInfoData.setIsEnable(true);
        param.setData(setInfoData);
        mActivity.getDKNetManager().getRequestManager().set(node, param);
    }

    /**
     * 編集した曜日・温度などなど全部のスケジュールタイマーのセットBody情報<br>
     * を送信するメソッド<br>
     *
     * @param node      ユニットの状態
     * @param setBodyInfos スケジュールタイマーのセットBody_ALLを指定
     */
    private void sendPowerRequest(DKNode node, final DKNetScheduleTimerInfos setBodyInfos) {
        // Sends the whole body of the active set; the response is handled on the UI thread through
        // the main handler.
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKScheduleTimerBodySetting);
        param.setListener(new IRequestListener() {
            /**
             * 送信完了後のメソッド
             * @param iRequester
             * @param response
             */
            @Override
            public void onSetFinished(IRequester iRequester, final IResponseResult response) {
                // レスポンスのコントロール
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any result other than OK shows a dialog that fits the result type and
                        // then restores the snapshot taken by changePower.
                        if (!response.getType().equals(ResultType.OK)) {
                            if (response.getType().equals(ResultType.UNKNOWN)) {
                                // 何かしらのエラー
                                if (mNode.isRemote()) {
                                    CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                                } else {
                                    CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                                }
                            } else if (response.getType().equals(ResultType.LPW_NG)) {
                                // 認証キーの誤り
                                CommonDialog.getSharedInstance().showAuthenticateErrorDialog(0);
                            } else {
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                            }
                            // The enable flags in mTimerInfos are put back first, so the switches
                            // below are set from the restored values.
                            for (String key : mTimerKeyList) {
                                System.out.println("ChangeSwitch");
                                // 変更前のON/OFFに戻す
                                mTimerInfos.getInfo(key).setIsEnable(mChangeMap.get(key));
                            }
                            if (mSelectedSwitchMap.size() > 0) {
                                for (Map.Entry<String, Integer> e : new ArrayList<>(mSelectedSwitchMap.entrySet())) {
                                    // setChecked fires onCheckedChanged again, but mSendRequestCnt
                                    // is still nonzero, so changePower only rewrites the same flag
                                    // and schedules no send. Iterating a copy keeps the loop apart
                                    // from those puts.
                                    mSwitch[e.getValue()].setChecked(mTimerInfos.getInfo(e.getKey()).getIsEnable());

                                }
                            }
                        }
                        // Runs on success and failure alike: the switches come back, the schedule
                        // timer counts as enabled to match the header sent, and the timeline is
                        // redrawn.
                        for (SwitchCompat switchCompat : mSwitch) {
                            switchCompat.setEnabled(true);
                            // スケジュールタイマーを有効にする
                            mIsScdlTimer = true;
                            // タイムライン 単に表示されているものを消している
                            clearTimeLine();
                            // スケジュールタイマーの配列からタイムラインを作成
                            createTimeLine();
                        }
                        // Clearing the batch state lets the next flip take a fresh snapshot and
                        // schedule a new send.
                        mSendRequestCnt = 0;
                        mTimerKeyList.clear();
                        mChangeMap.clear();
                        mSelectedSwitchMap.clear();
                    }
                });
            }

            /**
             * 取得完了後のメソッド
             * @param iRequester
             * @param response
             */
            @Override
            public void onGetFinished(IRequester iRequester, IResponseResult response) {
            }
        });
        param.setData(setBodyInfos);
        // Switches are disabled on the UI thread while the request is in flight, because this
        // method runs on the Timer thread; the response handler enables them again.
        if (mActivity != null) {
            // 送信中はUIスレッドでスイッチを無効化
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SwitchCompat toggles : mSwitch) {
                        toggles.setEnabled(false);
                    }
                }
            });

            mActivity.getDKNetManager().getRequestManager().set(node, param);
        }
    }

    /**
     * スイッチ変更送信の許可フラグ<br>
     *
     * @param isSwicth スケジュールタイマー変更の反映フラグ;
     *                 true:スイッチ変更を送信する false:送信しない
     */
    void setCheckFlag(boolean isSwicth) {
        // createTimer sets this to true after its rows are bound, and clearTimer sets it to false;
        // onCheckedChanged sends nothing while it is false.
        mIsChangeSwicth = isSwicth;
    }

    /**
     * ユニット名を返す<br>
     *
     * @return ユニット名
     */
    public String getUnitName() {
        return mUnitName;
    }

    /**
     * 親要素からユニットViewを削除<br>
     */
    void removeViewParent() {
        // A view that still has a parent can't be added to another ViewGroup, so it is detached
        // before the list reuses it.
        ViewGroup viewGroup = (ViewGroup) mUnit.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mUnit);
        }
    }

    /**
     * Clears the previous status, sets one flag for the new status and returns true for every
     * status except NORMAL and any other unlisted one. The layout change is posted, so it runs
     * after mIsWarning is set below when called on the UI thread.
     */
    boolean isCheckUnitStatus() {
        boolean warning = true;
        statusClear();
        // Basic info is read again here because the NORMAL branch of the layout checks its
        // lpw_flag.
        HashMap<String, String> basicInfo = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
        UnitStatus status = UnitStatus.getState(mActivity, mNode);
        switch (status) {
            case FW_UPDATE:
                mIsFWUpdate = true;
                break;
            case NETWORK_ERROR:
                mIsNetworkErr = true;
                break;
            case UNIT_ERROR:
                mIsUnitErr = true;
                break;
            case COM_ERROR:
                mIsCommunicationErr = true;
                break;
            case UNIT_LOCKED:
                mIsLock = true;
                break;
            case HOLIDAY:
                mIsHoliday = true;
                break;
            default:
                warning = false;
                break;
        }
        setUnitStatusLayout(status, basicInfo);
        mIsWarning = warning;
        Log.d(this.getClass().getSimpleName(), "NodeStatus : " + this.getUnitName() + status);
        return warning;
    }

    /**
     * Every non-normal status hides the add, accordion, timeline and timer areas; the error
     * statuses also gray the icon and name. The lock icon appears only under NORMAL, and only for
     * a "1" lpw_flag with a non-empty stored lpw.
     */
    private void setUnitStatusLayout(final UnitStatus status, final HashMap<String, String> basicInfo) {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case FW_UPDATE:
                        mStatusIcon.setVisibility(View.VISIBLE);
                        mStatusIcon.setImageResource(R.drawable.icon_info);
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case NETWORK_ERROR:
                        mStatusIcon.setVisibility(View.VISIBLE);
                        mStatusIcon.setImageResource(R.drawable.icon_error);
                        setUnitIconOrDefault(true);
                        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case UNIT_ERROR:
                        mStatusIcon.setVisibility(View.VISIBLE);
                        mStatusIcon.setImageResource(R.drawable.icon_error);
                        setUnitIconOrDefault(true);
                        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case COM_ERROR:
                        mStatusIcon.setVisibility(View.VISIBLE);
                        mStatusIcon.setImageResource(R.drawable.icon_error);
                        setUnitIconOrDefault(true);
                        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case UNIT_LOCKED:
                        mStatusIcon.setVisibility(View.VISIBLE);
                        mStatusIcon.setImageResource(R.drawable.icon_lock);
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case HOLIDAY:
                        // The holiday icon replaces the warning icon while a warning is active.
                        if (mIsWarning) {
                            mStatusIcon.setVisibility(View.GONE);
                        }
                        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                        mHolidayIcon.setVisibility(View.VISIBLE);
                        mHolidayIcon.setImageResource(R.drawable.icon_holiday_2);
                        mAddZone.setVisibility(View.GONE);
                        mAccordionZone.setVisibility(View.GONE);
                        mTimeLineLayout.setVisibility(View.GONE);
                        mNotTimerLayout.setVisibility(View.GONE);
                        mTimersLayout.setVisibility(View.GONE);
                        break;
                    case NORMAL:
                        if (basicInfo.containsKey("lpw_flag") && basicInfo.get("lpw_flag").equals("1") && mNode.getInfo().getAuth().getAuthInfo().containsKey("lpw")) {
                            // lpwが空でないかの判定
                            if (!((String) mNode.getInfo().getAuth().getAuthInfo().get("lpw")).isEmpty()) {
                                setAuthView();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Clears the lock and warning state, shows the lock icon and shows the areas in their expanded
     * layout whatever the accordion state was.
     */
    public void setAuthView() {
        mIsWarning = false;
        mIsLock = false;
        mStatusIcon.setVisibility(View.GONE);
        mAuthIcon.setVisibility(View.VISIBLE);
        mAuthIcon.setImageResource(R.drawable.icon_lock_2);
        mAccordionZone.setVisibility(View.VISIBLE);
        mAddZone.setVisibility(View.VISIBLE);
        if (mDOWeekTimerList.size() == 0) {
            mTimeLineLayout.setVisibility(View.VISIBLE);
            mNotTimerLayout.setVisibility(View.VISIBLE);
        } else {
            mNotTimerLayout.setVisibility(View.GONE);
            mTimeLineLayout.setVisibility(View.VISIBLE);
            mTimersLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the network and communication statuses set a flag here; any status sets the warning
     * view and finally empties the slots through clearTimer.
     */
    private void setTimerErrorStatus(UnitStatus status) {
        if (status == UnitStatus.NETWORK_ERROR ) {
            mIsNetworkErr = true;
        } else if (status == UnitStatus.COM_ERROR) {
            mIsCommunicationErr = true;
        }
        mIsWarning = true;
        mStatusIcon.setVisibility(View.VISIBLE);
        mStatusIcon.setImageResource(R.drawable.icon_error);
        setUnitIconOrDefault(true);
        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
        mAddZone.setVisibility(View.GONE);
        mAccordionZone.setVisibility(View.GONE);
        mTimeLineLayout.setVisibility(View.GONE);
        mNotTimerLayout.setVisibility(View.GONE);
        mTimersLayout.setVisibility(View.GONE);
        clearTimer();
    }

    /**
     * Sets the unit icon, grayed out when gray is true. A non-integer icon value falls back to the
     * default icon.
     */
    private void setUnitIconOrDefault(boolean gray) {
        try {
            int iconNo = Integer.parseInt(mIconInfo);
            if (gray) {
                mIcon.setImageResource(new UnitIconList().getUnitGrayIcon(iconNo, mNode));
            } else {
                mIcon.setImageResource(new UnitIconList().getUnitIcon(iconNo, mNode));
            }
        } catch (NumberFormatException e) {
            // A null value also ends up here, because parseInt throws NumberFormatException for
            // null.
            mIcon.setImageResource(R.drawable.icon_u_001);
        }
    }

    /**
     * Grays the header and hides the timeline and both zones, but leaves the timer and no-timer
     * areas and the status icon as they are.
     */
    void setNonScheduleTimerStatus() {
        mIsWarning = true;
        setUnitIconOrDefault(true);
        mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
        mTimeLineLayout.setVisibility(View.GONE);
        mAddZone.setVisibility(View.GONE);
        mAccordionZone.setVisibility(View.GONE);

    }

    boolean getWarningFlag() {
        return mIsWarning;
    }

    DKNode getUnitNode() {
        return mNode;
    }

    /**
     * ユニットアイコンを取得
     *
     * @return アイコンID
     */
    public String getIcon() {
        return mIconInfo;
    }

    /**
     * The colored icon and normal text color come back only if a warning was shown. All error and
     * lock flags reset, and the holiday icon is hidden only when the holiday flag was set.
     */
    private void statusClear() {
        if (mIsWarning) {
            setUnitIconOrDefault(false);
            mUnitNameView.setTextColor(mActivity.getResources().getColor(R.color.schedule_timer_text_color));
            mIsWarning = false;
        }
        mIsNetworkErr = false;
        mIsFWUpdate = false;
        mIsLock = false;
        mIsCommunicationErr = false;
        mIsUnitErr = false;
        mStatusIcon.setVisibility(View.GONE);
        mAuthIcon.setVisibility(View.GONE);
        if (mIsHoliday) {
            mHolidayIcon.setVisibility(View.GONE);
            mIsHoliday = false;
        }
        System.out.println("StatusClear");
    }

    /**
     * Resets every slot's press color and shows the normal add icon whatever the current timer
     * count is.
     */
    void clearColor() {
        for (LinearLayout layout : mTimer) {
            layout.setBackgroundColor(mActivity.getResources().getColor(R.color.schedule_timer_background));
        }
        mAddIcon.setImageResource(R.drawable.icon_plus);
    }

    /**
     * May be null if the constructor's lookup failed.
     */
    HashMap getNodeBasicInfo() {
        return mBasicInfo;
    }

    /**
     * Read by clearTimer to decide whether to re-expand the accordion.
     */
    void setScheduleTimerAction(int action) {
        mScheduleTimerAction = action;
    }

    HashMap<String, String> getModelInfo() {
        return mModelInfo;
    }

    void setModelInfo(HashMap<String, String> modelInfo) {
        mModelInfo = modelInfo;
    }

    /**
     * The first three flags and the values go to the edit and add fragments; isInDoorQuiet is only
     * stored and exposed through its getter.
     */
    void setFunction(boolean isFanSpeed, boolean isHumidity, boolean isHumidification, boolean isInDoorQuiet, DKNetValues<Integer> values) {
        mIsFanSpeed = isFanSpeed;
        mIsHumidity = isHumidity;
        mIsHumidification = isHumidification;
        mIsInDoorQuiet = isInDoorQuiet;
        mFanValues = values;
    }

    boolean isFanSpeed() {
        return mIsFanSpeed;
    }


    boolean isInDoorQuiet() {
        return mIsInDoorQuiet;
    }

    public boolean isHumidity() {
        return mIsHumidity;
    }

    boolean isHumidification() {
        return mIsHumidification;
    }

    /**
     * A new TimeLineManager on each call draws into the change timeline and colors both end
     * pieces; clearTimeLine should run first so that bars don't stack.
     */
    private void createTimeLine() {
        //　タイムライン作成
        new TimeLineManager(mTimerInfos, mDOWeekTimerList, mActivity, mType, mUnitName).createTimeLine(mChangeTimeLine, mTimeLine_left, mTimeLine_right);
    }

    /**
     * Removes the drawn bars and resets both end pieces.
     */
    private void clearTimeLine() {
        mChangeTimeLine.removeAllViews();
        mTimeLine_right.clearColor();
        mTimeLine_left.clearColor();
    }

    /**
     * Re-renders the same type; clearing first matters when the new data has fewer timers than are
     * shown.
     */
    void upDateTimer() {
        clearTimer();
        createTimer(mType);
    }

    /**
     * スケジュールタイマー最大数取得<br>
     *
     * @return 最大スケジュールタイマー数値
     */
    int getScdlPerDay() {
        return mScdlPerDay;
    }

    /**
     * Counts the timers of mType in the active set, e.g. 6 timers with a limit of 6 gray the add
     * icon, while 5 keep it normal.
     */
    private void checkScdlPerDay() {
        int size = mScdlData.getInfos(mScdlData.getActiveNo() - 1).getInfo(mType).size();
        if (size < mScdlPerDay) {
            mAddIcon.setImageResource(R.drawable.icon_plus);
        } else {
            mAddIcon.setImageResource(R.drawable.icon_plus_gray);
        }
    }

    /**
     * The base timeline gets its width only after the first layout pass, and the listener removes
     * itself so this happens once. The change timeline is 2 dp wider than mTimeLineLayoutSize,
     * e.g. 864 + 6 = 870 px at density 3.
     */
    private void changeTimeLineLayoutParams() {
        mBaseTimeLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBaseTimeLine.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mBaseTimeLine.getLayoutParams().width = mAllTimeLineLayoutSize;
                mBaseTimeLine.requestLayout();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mTimeLineLayoutSize + (int) (2 * mDensity), ViewGroup.LayoutParams.WRAP_CONTENT);
        mChangeTimeLine.setLayoutParams(params);
    }

    /**
     * Set true by the caller to block add-zone touches until createTimer finishes.
     */
    void setIsSearch(boolean isSearch) {
        mIsSearch = isSearch;
    }

    /**
     * While true, onTouch ignores every touch on this row.
     */
    void setIsAnimation(boolean isAnim) {
        mIsAnimation = isAnim;
    }

    /**
     * Passing false lifts the touch lock set when a slot or the add zone opened a fragment.
     */
    void setIsSelectTimer(boolean isSelect) {
        mIsSelectTimer = isSelect;
    }

    /**
     * Always returns CHANGE_WEEK_TIMER.
     */
    int getTimerChangeWeekAction() {
        return CHANGE_WEEK_TIMER;
    }
}
