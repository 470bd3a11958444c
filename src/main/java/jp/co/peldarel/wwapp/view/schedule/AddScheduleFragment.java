/*
 * Builds and runs the add-schedule screen. onCreateView lays out the weekday buttons in the
 * locale's week order, marks the day given to setCreateTimerInfo as selected, and grays out days
 * whose active program already holds mScdlPerDay entries. It also lists, sorted by unit name, the
 * units in the main schedule fragment's timer map that have timer info for that day. Touches on
 * weekday buttons go through onTouch into changeButtonColor, which toggles a day on release inside
 * the button and then updates the week list and each listed unit through checkApplyToUnit.
 * setCreateTimerInfo must run before the view is created, because onCreateView reads mType,
 * mScdlData, mNode and mScdlPerDay.
 */
package jp.co.peldarel.wwapp.view.schedule;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetDayOfWeekType;
import jp.co.peldarel.dknetlib.core.data.schedule.DKNetScheduleTimerData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.data.Constant;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * スケジュールを追加する画面のFragment
 */
public class AddScheduleFragment extends BaseScheduleFragment implements View.OnTouchListener {
    /**
     * Codes for mConfigurableFunction, chosen by setIsFunction from the mIsFanSpeed and
     * mIsHumidity pair.
     */
    private final static int INVALID = 0;		//無効
    private final static int FANSPEED_AND_HUMIDITY = 1;		//風量と湿度が有効
    private final static int FANSPEED_ONLY = 2;		//風量のみが有効
    private final static int HUMIDITY_ONLY = 3;		//湿度のみが有効

    /**
     * Each of these buttons is also added to mButtons, in Sunday-to-Saturday order.
     */
    private Button mSunButton, mMonButton, mTueButton, mWedButton, mThuButton, mFriButton, mSatButton;					//日～土のボタン
    private LinearLayout mSunButtonLayout, mMonButtonLayout, mTueButtonLayout, mWedButtonLayout, mThuButtonLayout, mFriButtonLayout, mSatButtonLayout;	//日～土ボタンのレイアウト
    /**
     * Filled Sunday first and Saturday last; setApplyToButtonWeekStatus picks mButtons.get(i) for
     * Constant.WEEK_NAME.get(i), so this order must line up with that list.
     */
    private ArrayList<Button> mButtons = new ArrayList<Button>();							//ボタンの配列
    /**
     * Holds the day layouts in display order, Monday first when the locale's week starts on Monday
     * and Sunday first otherwise; this is the order in which they are re-added to
     * mApplyToButtonLayout.
     */
    private ArrayList<LinearLayout> mButtonsLayout = new ArrayList<LinearLayout>();				//ボタンレイアウトの配列
    /**
     * Selection state of each day button, passed into changeButtonColor and written back from
     * mIsWeekFlag after each touch.
     */
    private boolean mIsMonFlag, mIsTueFlag, mIsWedFlag, mIsThuFlag, mIsFriFlag, mIsSatFlag;	//各曜日のフラグ
    /**
     * Shared in/out slot for changeButtonColor: it is loaded with the touched day's flag, may be
     * toggled on release, and is then copied back by onTouch.
     */
    private boolean mIsWeekFlag = false;					//週のフラグ
    /**
     * A day counts as full when its entry count equals this value; the default of 6 holds until
     * setCreateTimerInfo supplies scdlCount.
     */
    private int mScdlPerDay = 6;							//1日のスケジュールの数
    private int mStartWeek;									//週の開始曜日

    private double mDensity;				//ディスプレイ密度
    private LinearLayout mApplyToButtonLayout;		//apply_to_buttonレイアウト
    private LinearLayout mUnitListLayout;			//unit_listレイアウト
    private LinearLayout.LayoutParams mLp;			//レイアウトパラメータ

    private Resources mResources;
    private LayoutInflater mInflater;

    //空白エリア表示用
    private LinearLayout mBlankViewLayout;
    private View mBlankView;
    private int mAnimOtherType;

    /**
     * Replaced in onCreateView by the main schedule fragment's timer map, keyed by string, with
     * one CreateScheduleTimer per unit.
     */
    private HashMap<String,CreateScheduleTimer> mScdlMap = new HashMap<String, CreateScheduleTimer>();	//スケジュールのハッシュマップ
    private LinearLayout mMoveLayout;		//applytoweekのレイアウト

    /**
     * Set true only when Sunday is the day given to setCreateTimerInfo, or when Sunday is toggled
     * on by touch.
     */
    private boolean mIsSunFlag = false;

    /**
     * Starts as INVALID until setIsFunction runs.
     */
    private int mConfigurableFunction = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.add_schedule, container, false);
        // Runs after mView is assigned and before the inherited views used below, such as
        // mTimeLayout, mFanLayout and mHumLayout, are read.
        super.onCreateView(inflater, container, savedInstanceState);

        mResources = getResources();

        //add_scheduleの密度を設定
        mDensity = mResources.getDisplayMetrics().density;
        //タイマー追加の場合

        //アニメーションタイプの初期値を設定
        mAnimationType = 1;

        //アニメーションのレイアウトサイズを設定
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,(int)((mTimeLayout.getLayoutParams().height*2)*mDensity));

        //風量や湿度が選択された場合のxmlの変更に対応したアニメーションをする
        if(mIsFanSpeed == true && mIsHumidity == true){
            // With both fan speed and humidity, the area also covers the fan and humidity rows;
            // for heights 60, 40 and 40 at density 1.5, (120 + 40 + 40) × 1.5 = 300.
            mAnimationType = 0;
            mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,(int)((mTimeLayout.getLayoutParams().height*2+mFanLayout.getLayoutParams().height+mHumLayout.getLayoutParams().height)*mDensity));
        } else if(mIsFanSpeed == true && mIsHumidity == false){
            // Both single-function cases share animation type 2 and size the area with
            // mFanLayout's height; mAnimOtherType tells them apart, with 3 for fan speed and 4 for
            // humidity.
            mAnimationType = 2;
            mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,(int)((mTimeLayout.getLayoutParams().height*2+mFanLayout.getLayoutParams().height)*mDensity));
            mAnimOtherType = 3;
        } else if(mIsFanSpeed == false && mIsHumidity == true){
            mAnimationType = 2;
            mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,(int)((mTimeLayout.getLayoutParams().height*2+mFanLayout.getLayoutParams().height)*mDensity));
            mAnimOtherType = 4;
        } else {
            mAnimationType = 1;
            mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    ,(int)((mTimeLayout.getLayoutParams().height*2)*mDensity));
        }

        LinearLayout scheduleTimerAnimation = (LinearLayout)mView.findViewById(R.id.mode_layout);
        mMoveLayout = (LinearLayout)mView.findViewById(R.id.apply_week_layout);
        mUnitListLayout = (LinearLayout)mView.findViewById(R.id.unit_list_layout);
        mBlankViewLayout = (LinearLayout)mView.findViewById(R.id.blankView_layout);

        // The blank view takes the computed mLp height and the timer background color, starts
        // GONE, and is handed to ScheduleTimer_Animation with the other layouts.
        mBlankView = new View(mActivity);
        mBlankView.setLayoutParams(mLp);
        mBlankView.setBackgroundColor(mResources.getColor(R.color.schedule_timer_background));
        mBlankViewLayout.addView(mBlankView);
        mBlankView.setVisibility(View.GONE);

        // Built only after mAnimationType, mAnimOtherType and mBlankView are final for this
        // screen, since they are passed in here.
        mAnimation = new ScheduleTimer_Animation(scheduleTimerAnimation,mTempLayout,mFanLayout,mHumLayout,mMoveLayout,mBlankView,mAnimationType,mAnimOtherType);

        mDriveModeText = (TextView)mView.findViewById(R.id.mode_name);

        /********** 日 **********/
        mSunButton = (Button)mView.findViewById(R.id.sunday_button);
        mSunButton.setOnTouchListener(this);
        mButtons.add(mSunButton);

        /********** 月 **********/
        mMonButton = (Button)mView.findViewById(R.id.monday_button);
        mMonButton.setOnTouchListener(this);
        mButtons.add(mMonButton);

        /********** 火 **********/
        mTueButton = (Button)mView.findViewById(R.id.tuesday_button);
        mTueButton.setOnTouchListener(this);
        mButtons.add(mTueButton);

        /********** 水 **********/
        mWedButton = (Button)mView.findViewById(R.id.wednesday_button);
        mWedButton.setOnTouchListener(this);
        mButtons.add(mWedButton);

        /********** 木 **********/
        mThuButton = (Button)mView.findViewById(R.id.thursday_button);
        mThuButton.setOnTouchListener(this);
        mButtons.add(mThuButton);

        /********** 金 **********/
        mFriButton = (Button)mView.findViewById(R.id.friday_button);
        mFriButton.setOnTouchListener(this);
        mButtons.add(mFriButton);

        /********** 土 **********/
        mSatButton = (Button)mView.findViewById(R.id.saturday_button);
        mSatButton.setOnTouchListener(this);
        mButtons.add(mSatButton);

        mApplyToButtonLayout = (LinearLayout)mView.findViewById(R.id.apply_to_button_layout);

        mSunButtonLayout = (LinearLayout)mView.findViewById(R.id.sunday);
        mMonButtonLayout = (LinearLayout)mView.findViewById(R.id.monday);
        mTueButtonLayout = (LinearLayout)mView.findViewById(R.id.tuesday);
        mWedButtonLayout = (LinearLayout)mView.findViewById(R.id.wednesday);
        mThuButtonLayout = (LinearLayout)mView.findViewById(R.id.thursday);
        mFriButtonLayout = (LinearLayout)mView.findViewById(R.id.friday);
        mSatButtonLayout = (LinearLayout)mView.findViewById(R.id.saturday);

        //Apply to button配置切り替え処理
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        // Any locale whose week does not start on Monday, including ones that start on Saturday,
        // gets the Sunday-first order.
        mStartWeek = mCalendar.getFirstDayOfWeek();
        if(mStartWeek == Calendar.MONDAY){
            mButtonsLayout.add(mMonButtonLayout);
            mButtonsLayout.add(mTueButtonLayout);
            mButtonsLayout.add(mWedButtonLayout);
            mButtonsLayout.add(mThuButtonLayout);
            mButtonsLayout.add(mFriButtonLayout);
            mButtonsLayout.add(mSatButtonLayout);
            mButtonsLayout.add(mSunButtonLayout);
        } else {
            mButtonsLayout.add(mSunButtonLayout);
            mButtonsLayout.add(mMonButtonLayout);
            mButtonsLayout.add(mTueButtonLayout);
            mButtonsLayout.add(mWedButtonLayout);
            mButtonsLayout.add(mThuButtonLayout);
            mButtonsLayout.add(mFriButtonLayout);
            mButtonsLayout.add(mSatButtonLayout);
        }

        //UpdateUIスレッド
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the container first keeps the re-added layouts from being appended
                // after the old ones.
                mApplyToButtonLayout.removeAllViews();
                for(LinearLayout layout : mButtonsLayout){
                    // A view that already has a parent cannot be added to another ViewGroup, so
                    // each layout is detached before addView.
                    ViewGroup v = (ViewGroup)layout.getParent();
                    if(v != null){
                        v.removeView(layout);
                    }

                    mApplyToButtonLayout.addView(layout);
                }
            }
        });
        //Apply to button配置切り替え処理 End

        switch(mType){
            // Highlights the day this screen was opened for and drops its touch listener, so that
            // day cannot be toggled off; setApplyToButtonWeekStatus runs next and may still gray
            // it out if that day is full.
            case Sun:
                mSunButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mSunButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mSunButton.setOnTouchListener(null);
                mIsSunFlag = true;
                break;
            case Mon:
                mMonButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mMonButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mMonButton.setOnTouchListener(null);
                mIsMonFlag = true;
                break;
            case Tue:
                mTueButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mTueButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mTueButton.setOnTouchListener(null);
                mIsTueFlag = true;
                break;
            case Wed:
                mWedButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mWedButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mWedButton.setOnTouchListener(null);
                mIsWedFlag = true;
                break;
            case Thu:
                mThuButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mThuButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mThuButton.setOnTouchListener(null);
                mIsThuFlag = true;
                break;
            case Fri:
                mFriButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mFriButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mFriButton.setOnTouchListener(null);
                mIsFriFlag = true;
                break;
            case Sat:
                mSatButton.setBackgroundResource(R.drawable.scheduletimer_custom_button_setting_color_ver);
                mSatButton.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                mSatButton.setOnTouchListener(null);
                mIsSatFlag = true;
                break;
            default:
                break;
        }
        //無効な曜日を設定
        setApplyToButtonWeekStatus();
        //ApplyToButtonWeekListに追加
        addApplyToButton_WeekList(mType,true);
        //スケジュールタイマーのデータを取得
        mScdlMap = MainActivity.getScheduleTimerMainFragment().getCreateTimers();
        //スケジュールタイマーをリストに追加する
        Set<Map.Entry<String, CreateScheduleTimer>> set = mScdlMap.entrySet();
        // Copies the map entries into a list so they can be sorted; HashMap iteration has no
        // defined order.
        ArrayList<Map.Entry<String, CreateScheduleTimer>> list = new ArrayList<Map.Entry<String, CreateScheduleTimer>>(set);
        Collections.sort(list, new Comparator<Map.Entry<String, CreateScheduleTimer>>() {
            @Override
            public int compare(Map.Entry<String, CreateScheduleTimer> entry1, Map.Entry<String, CreateScheduleTimer> entry2) {
                // Orders units by String.compareTo on their names, which is case-sensitive and
                // lexicographic.
                return entry1.getValue().getUnitName().compareTo(entry2.getValue().getUnitName());
            }
        });

        for (int i = 0; i < list.size(); i++) {
            // Each unit is built against the day being added (mType) and the node whose schedule
            // is being edited.
            ApplyToUnit units = new ApplyToUnit(mInflater, mActivity, list.get(i).getValue(), mType, mNode);
            //apply to unitのスケジュールタイマーを持っているかをチェック
            if(checkUnit(units) == true) {
                // checkUnit keeps only units whose active program holds a timer info for mType;
                // the others are never shown or stored in mApplyToUnits.
                System.out.println("apply to Unit");
                //リストに追加
                mApplyToUnits.add(units);
                //レイアウトを追加
                units.removeViewParent();
                // removeViewParent runs first because a layout that still has a parent cannot be
                // added here.
                mUnitListLayout.addView(units.getLayout());
            }
        }
        //スケジュールタイマーを設定したノードの設定
        settingNode();
        //初期値を設定
        setInitialValue();
        //アクションバーの設定:タイトルはFragmentに応じて変わるため、インスタンスごとで記述
        mActivity.setActionBarSettings(this.getString(R.string.addschedule_title), 3);
        // setHasOptionsMenu asks the host to call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return mView;
    }

    /**
     *  オプションメニュー作成時に呼ばれる
     *  @param menu メニューインスタンス
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Adds no items of its own; only the base class's menu handling runs.
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * ボタンの動作処理
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The base handler sees every event before the weekday logic below.
        super.onTouch(v, e);

        // Touches from views other than the seven day buttons fall through the switch and are
        // still consumed.
        switch (v.getId()){
            case R.id.sunday_button:
                changeButtonColor(e, mSunButton, mIsSunFlag, DKNetDayOfWeekType.Sun);
                // changeButtonColor may flip mIsWeekFlag on a release inside the button, so
                // copying it back keeps the per-day flag in step with the button's look.
                mIsSunFlag = mIsWeekFlag;
                break;
            case R.id.monday_button:
                changeButtonColor(e, mMonButton, mIsMonFlag, DKNetDayOfWeekType.Mon);
                mIsMonFlag = mIsWeekFlag;
                break;
            case R.id.tuesday_button:
                changeButtonColor(e, mTueButton, mIsTueFlag, DKNetDayOfWeekType.Tue);
                mIsTueFlag = mIsWeekFlag;
                break;
            case R.id.wednesday_button:
                changeButtonColor(e, mWedButton, mIsWedFlag, DKNetDayOfWeekType.Wed);
                mIsWedFlag = mIsWeekFlag;
                break;
            case R.id.thursday_button:
                changeButtonColor(e, mThuButton, mIsThuFlag, DKNetDayOfWeekType.Thu);
                mIsThuFlag = mIsWeekFlag;
                break;
            case R.id.friday_button:
                changeButtonColor(e, mFriButton, mIsFriFlag, DKNetDayOfWeekType.Fri);
                mIsFriFlag = mIsWeekFlag;
                break;
            case R.id.saturday_button:
                changeButtonColor(e, mSatButton, mIsSatFlag, DKNetDayOfWeekType.Sat);
                mIsSatFlag = mIsWeekFlag;
                break;
        }
        // Returning true for every event keeps the following MOVE, UP and CANCEL events coming to
        // this listener after the DOWN.
        return true;
    }

    /**
     * 曜日のボタンを押すと色が変化するようにする
     *
     * @param e	イベントマスク
     * @param button 対象ボタン
     * @param flag リスト登録の有無
     * @param type 曜日
     */
    public void changeButtonColor(MotionEvent e, Button button, boolean flag, DKNetDayOfWeekType type){

        // mIsWeekFlag holds the day's state for the rest of the gesture and ends up as the new
        // state that onTouch reads back.
        mIsWeekFlag = flag;
        boolean view_in = false;
        //View内にいるか
        if(CommonFunction.isInsideOfView(e, button)) {
            // view_in gates the toggle on ACTION_UP, so a finger released outside the button
            // changes nothing.
            view_in = true;
        } else {
            // While the finger is outside the button, its color is put back to match the current
            // state, undoing the gray pressed look.
            view_in = false;
            //フラグがtrueのときは選択時の色
            if(mIsWeekFlag) {
                button.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                button.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
            } else {
                //通常時の色
                button.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                button.setTextColor(mResources.getColor(R.color.add_schedule_timer_textColor));
            }
        }
        //押されたとき灰色に
        if (e.getAction() == MotionEvent.ACTION_DOWN){
            // ACTION_DOWN always happens inside the touched view, so this gray look replaces the
            // normal colors on every press.
            button.setBackgroundResource(R.drawable.scheduletimer_custom_button_hold_color_ver);
            //灰色体の文字色
            button.setTextColor(mResources.getColor(R.color.schedule_timer_text_color));
        }
        //キャンセルの時
        if(e.getAction() == MotionEvent.ACTION_CANCEL){
            // A cancelled gesture restores the colors for the unchanged state and does not toggle
            // the day.
            if(mIsWeekFlag){
                button.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                button.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
            } else {
                button.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                button.setTextColor(mResources.getColor(R.color.add_schedule_timer_textColor));
            }
        }
        //戻す時
        if(e.getAction() == MotionEvent.ACTION_UP){
            // Example: Monday is unselected and gets tapped. DOWN turns it gray, then UP inside
            // finds mIsWeekFlag false, paints it selected, sets mIsWeekFlag true, and onTouch
            // stores true in mIsMonFlag.
            if(view_in == true){
                //View内でボタンが離された時の実行処理
                if(mIsWeekFlag) {
                    // Deselect path: the day goes back to the plain oval look and is taken out of
                    // the week selection.
                    button.setBackgroundResource(R.drawable.scheduletimer_custom_button_oval);
                    button.setTextColor(mResources.getColor(R.color.add_schedule_timer_textColor));
                    // The week list is updated before checkApplyToUnit runs, because the deselect
                    // branch of that method counts full days over mApplyToButton_WeekList.
                    mIsWeekFlag = false;
                    //ApplyToのボタンリストを設定
                    addApplyToButton_WeekList(type, false);
                    //ApplyToUnitsのチェック無しチェックボックスを設定
                    checkApplyToUnit(type, false);
                } else {
                    // Select path: the day gets the selected look and joins the week selection.
                    button.setBackgroundResource(R.drawable.scheduletimer_custom_button_selected_color_ver);
                    button.setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                    // checkApplyToUnit(type, true) then looks only at this one day for each unit,
                    // not at the whole list.
                    mIsWeekFlag = true;
                    //ApplyToのボタンリストを設定
                    addApplyToButton_WeekList(type, true);
                    //ApplyToUnitsのチェックを設定
                    checkApplyToUnit(type, true);
                }
            }
        }
    }

    /**
     *  前画面からScheduleTimerDataの情報とModeInfoの情報を受け取る
     *
     *  @param data スケジュールのデータ
     *  @param node 設定済みノード
     *  @param type 曜日
     *  @param modelInfo モデルデータ
     *  @param scdlCount 1日のスケジュール数
     */
    public void setCreateTimerInfo(DKNetScheduleTimerData data, DKNode node, DKNetDayOfWeekType type, HashMap<String,String> modelInfo, int scdlCount) {
        // onCreateView reads mScdlData, mNode, mType and mScdlPerDay, so this must be called
        // before the fragment's view is created.
        mScdlData  = data;
        mNode = node;
        mType = type;
        // Overrides the default of 6 that setApplyToButtonWeekStatus and checkApplyToUnit compare
        // entry counts against.
        mScdlPerDay = scdlCount;
        try {
            mModelInfo = modelInfo;
        } catch (NullPointerException e) {
            mModelInfo = mActivity.getDKNetManager().getDataManager().get((IDevice)mNode.getDevice().get(0), DataType.DKModelInfo).toMap();
        }

        //更新フラグを更新
        mSetTimerFlag = 1;
        //旧スケジュールの変更フラグを変更かりとする
        MainActivity.getScheduleTimerMainFragment().setIsChangeFlag(true);
    }

    /**
     *  初期値を設定
     */
    public void setInitialValue(){
        //期間を設定
        mHour = 0;
        // The time always starts at 00:00; checkSameTimeNode may then change it, but only if at
        // least one unit passed checkUnit.
        mMinute = 0;
        // Matches the mHour and mMinute reset just above.
        setInitialTime("00:00");
        //期間が同じApplyToUnitがある場合は、その設定を適用する
        if(mApplyToUnits.size() > 0){
            // Called only when the unit list is non-empty.
            checkSameTimeNode();
        }
        //Auto
        mDriveModeText.setText(R.string.common_mode_auto);
        //アイコンの変更
        mMode.setPowerIcon(true);
        // The new entry starts powered on, in the mode whose code is "0", matching the Auto label
        // set above.
        mMode.setModeIcon("0");
        //温度のテキスト設定
        if(mRegion.equals("eu") || mRegion.equals("cn")) {
            mMode.setAddModeParam("0");
            mMode.setAddTempParam("25.0");
            mTempView.setText(mMode.getAddTemp() + "\u2103");
        } else {
            mMode.setAddModeParam("0");
            mMode.setAddTempParam("-9");
            mTempView.setText(mMode.getAddTemp() + "\u2103");
        }
        //アニメーションのセット
        mAnimation.setIsAnimation_ModeFlag(true);
        // Mode and temperature rows are armed for every animation type; the branches below add the
        // fan, humidity or common rows.
        mAnimation.setIsAnimation_TempSetFlag(true);

        //風量やモードが選択されている場合のアニメーション開始処理
        if(mAnimationType == 0){
            // Type 0 has both optional rows, so both flags are set and fan speed starts at its
            // Auto value.
            mAnimation.setIsAnimation_FanSetFlag(true);
            mAnimation.setIsAnimation_HumSetFlag(true);
            mFanSpeedSetting.setInitialFanValueSetting(DKNetRaDriveModeType.Auto);
        } else if(mAnimationType == 2){
            // Type 2 arms the single shared row and sets mAnimOtherType again, with the same
            // values onCreateView chose.
            mAnimation.setIsAnimation_CommonSetFlag(true);
            if(mIsFanSpeed == true && mIsHumidity == false){
                // Only the fan-speed case resets the fan value; the humidity-only case sets just
                // the type.
                mAnimOtherType = 3;
                mFanSpeedSetting.setInitialFanValueSetting(DKNetRaDriveModeType.Auto);
            } else if(mIsFanSpeed == false && mIsHumidity == true){
                mAnimOtherType = 4;
            }
        }
    }

    /**
     * すでに登録されている曜日を押せないようにする
     */
    private void setApplyToButtonWeekStatus(){
        // activeNo is used as a 1-based program number, so program 1 is read from index 0; if that
        // program has no infos, no day is disabled.
        if(mScdlData.getInfos(mScdlData.getActiveNo()-1) != null){
            for(int i = 0; i < Constant.WEEK_NAME.size(); i++){
                // Example: with mScdlPerDay 6 and six entries already on Tuesday, the Tuesday
                // button is grayed out and stops taking touches.
                if(mScdlData.getInfos(mScdlData.getActiveNo()-1).getInfo(Constant.WEEK_NAME.get(i)).size() == mScdlPerDay){

                    mButtons.get(i).setBackgroundResource(R.drawable.scheduletimer_custom_button_grayout_color);
                    mButtons.get(i).setTextColor(mResources.getColor(R.color.add_schedule_timer_selected_button_text_color));
                    // Removing the listener stops onTouch from seeing this button at all, so its
                    // flag can no longer change.
                    mButtons.get(i).setOnTouchListener(null);
                }
            }
        }
    }

    /**
     *  スケジュールタイマーを設定したノードの設定
     */
    private void settingNode(){

        // Does nothing when mNode is null or no listed unit shares its unique key.
        for(ApplyToUnit units : mApplyToUnits) {
            if(mNode != null){
                // The unit whose node is the one being edited gets the gray selected icon and both
                // flags set.
                if(mNode.getUniqueKey().equals(units.getCreateScheduleTimer().getUnitNode().getUniqueKey())){
                    units.setSettingNode(R.drawable.icon_selected_gray);
                    units.setIsEnableChange(true);
                    units.setIsAppUnitFlag(true);
                    // Stops at the first match, so only one unit is marked even if two units
                    // shared a key.
                    break;
                }
            }
        }
    }

    /**
     * ApplyToUnitの未設定の合計数を変更する
     *
     * @param type 曜日
     * @param flag 選択状態(true or false)
     */
    private void checkApplyToUnit(DKNetDayOfWeekType type, boolean flag){
        // Both branches skip the unit for mNode and any unit whose warning flag is set.
        if(flag == true){
            //チェックがあるユニットについて、指定した曜日すべてにスケジュールが登録済みの場合
            for(ApplyToUnit units : mApplyToUnits) {
                if(mNode != null){
                    if(units.getCreateScheduleTimer().getUnitNode().getUniqueKey().equals(mNode.getUniqueKey()) == false){
                        if(units.getCreateScheduleTimer().getWarningFlag() == false){
                            //選択曜日数が登録されていた場合は未設定合計にカウント
                            int result = units.getCreateScheduleTimer().getScheduleTimerInfos().getInfo(type).size();
                            if( result == mScdlPerDay){
                                // A full day clears the non-setting state and sets the
                                // apply-to-button flag; a unit with room is left as it was.
                                units.setNonSettingStates(false);
                                units.setIsApplyToButton(true);
                            }
                        }
                    }
                }
            }
        } else {
            //チェックがないユニットについて、指定曜日のうちのいずれかにスケジュールが登録済みの場合
            for(ApplyToUnit units : mApplyToUnits) {
                if(mNode != null) {
                    if (units != null) {
                        if (units.getCreateScheduleTimer().getUnitNode().getUniqueKey().equals(mNode.getUniqueKey()) == false) {
                            if (units.getCreateScheduleTimer().getWarningFlag() == false) {
                                //選択曜日数が登録されていた場合は未設定合計にカウント
                                units.setIsApplyToButton(false);
                                int a = 0;
                                //選択されている曜日数分だけ繰り返す
                                for (int i = 0; i < mApplyToButton_WeekList.size(); i++) {
                                    if (units.getCreateScheduleTimer().getScheduleTimerInfos().getInfo(mApplyToButton_WeekList.get(i)).size() == mScdlPerDay) {
                                        a++;
                                    }
                                }
                                //選択されている曜日数のうちいずれか1つでも登録されていた場合
                                if (a == 0) {
                                    //期間が登録済みの場合＆加湿が選択されている場合
                                    if (units.isApplyToUnits_sameTime() == false && units.isApplyToUnits_Humidification() == false) {
                                        // A unit flagged as same-time or humidification is never
                                        // set back to non-setting here, even with a = 0.
                                        units.setNonSettingStates(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 機能をチェックする
     *
     * @param unit 現在設定中のApplyToUnitクラスのインスタンス
     */
    private boolean checkFunction(ApplyToUnit unit){
        switch(mConfigurableFunction){
            case INVALID:
                //何も無効
                return true;

            case FANSPEED_AND_HUMIDITY:
                //風量、湿度が両方有効
                if(unit.getCreateScheduleTimer().isFanSpeed() == true && unit.getCreateScheduleTimer().isHumidity() == true){
                    return true;
                }
                break;

            case FANSPEED_ONLY:
                //風量のみが有効
                if(unit.getCreateScheduleTimer().isFanSpeed() == true){
                    return true;
                }
                break;

            case HUMIDITY_ONLY:
                //湿度のみが有効
                if(unit.getCreateScheduleTimer().isHumidity() == true){
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 無効な機能を設定
     */
    public void setIsFunction(){
        //風量と湿度モードが有効
        if(mIsFanSpeed == true && mIsHumidity == true){
            // The four branches cover every combination of the two flags, so exactly one code is
            // always stored.
            mConfigurableFunction = FANSPEED_AND_HUMIDITY;
        } else if(mIsFanSpeed == true && mIsHumidity == false){
            //風量のみが有効
            mConfigurableFunction = FANSPEED_ONLY;
        } else if(mIsFanSpeed == false && mIsHumidity == true){
            //湿度モードのみが有効
            mConfigurableFunction = HUMIDITY_ONLY;
        } else if(mIsFanSpeed == false && mIsHumidity == false){
            //何も無効
            mConfigurableFunction = INVALID;
        }
    }

    /**
     * Unitが所持しているTimerInfoデータをチェックする
     * @param unit 対象のユニット
     * @return TimerInfoデータを持っていたらtrue, 持っていなければfalse
     */
    public boolean checkUnit(ApplyToUnit unit){
        // Returns true only if the unit has timer data, its active program (activeNo − 1, 0-based)
        // has infos, and those infos hold an entry for mType; a missing piece at any level returns
        // false.
        if(unit.getCreateScheduleTimer().getScdlTimerData() != null){
            if(unit.getCreateScheduleTimer().getScdlTimerData().getInfos(unit.getCreateScheduleTimer().getScdlTimerData().getActiveNo()-1) != null){
                if(unit.getCreateScheduleTimer().getScdlTimerData().getInfos(unit.getCreateScheduleTimer().getScdlTimerData().getActiveNo()-1).getInfo(mType) != null){
                    System.out.println("TIMER HAVE");
                    return true;
                }
            }
        }
        // Reached for every unit that fails any of the three checks, and also for any unit whose
        // timer data is null.
        System.out.println("TIMER FAILED");
        return false;
    }
}
