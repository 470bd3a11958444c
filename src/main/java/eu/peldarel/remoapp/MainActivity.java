/*
 * Hosts the app's single screen. It combines a drawer menu whose rows swap fragments in one
 * content frame, a custom action bar whose left button acts as menu, back or cancel, and the
 * login, demo and progress indicators around them. onCreate must run first: it fetches the shared
 * network manager, applies the region's language before inflating the layout, rebuilds the static
 * fragment instances through init, and shows either the terms reminder or the unit list. Menu
 * touches pass through onTouch into changeLayoutColor or showBrowser, which highlight the row and,
 * on a completed tap, move, push or replace fragments. Other screens call back in through public
 * methods such as setActionBarSettings, loginState, setDemoState and showProgressDialog, and they
 * share the static fragment getters and mHandler.
 */
package eu.peldarel.remoapp;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Locale;

import jp.co.peldarel.dknetlib.IVersionCheckListener;
import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.consumption.ConsumptionFragment;
import jp.co.peldarel.wwapp.view.demo.DemoFragment;
import jp.co.peldarel.wwapp.view.holiday.HolidayFragment;
import jp.co.peldarel.wwapp.view.powersaving.PowerSavingMainFragment;
import jp.co.peldarel.wwapp.view.schedule.ScheduleTimerMainFragment;
import jp.co.peldarel.wwapp.view.settings.ApplicationSettingsFragment;
import jp.co.peldarel.wwapp.view.settings.LoginFragment;
import jp.co.peldarel.wwapp.view.settings.Reminder;
import jp.co.peldarel.wwapp.view.settings.ShowInfo;
import jp.co.peldarel.wwapp.view.setupwizard.SetupWizardCh00;
import jp.co.peldarel.wwapp.view.unitlist.UnitListFragment;
import jp.co.peldarel.wwapp.view.unitlist.UnitSearch;

/**
 * The activity is itself the touch listener for every drawer row, so onTouch tells the rows apart
 * by view id rather than through per-row listeners.
 */
@SuppressWarnings("all")
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * This is the platform android.app FragmentManager, not the support one, so every fragment
     * shown here must be an android.app.Fragment; all content-frame transactions go through it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Holds whichever transaction was begun last. Each method that uses it begins a new one first,
     * because a committed transaction cannot be reused.
     */
    private FragmentTransaction mTransaction;
    private ImageButton mNaviButtom;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private Display mDisplay;
    private TextView mLoginText;
    private TextView mLoginId;
    private ProgressDialog mProgressDialog;
    private ProgressDialog mDemoProgressDialog;
    /**
     * Static, so it is created once when the class is initialized and is bound to that thread's
     * looper; updateCheck posts its version result through it so the dialog is built on that
     * thread.
     */
    public static final Handler mHandler = new Handler();

    /**
     * Each of these getters returns the instance currently in the static field. init swaps in new
     * instances, so a reference taken before init points at a fragment the menu no longer shows.
     */
    public static UnitListFragment getUnitListFragment() {
        return mUnitListFragment;
    }

    public static DemoFragment getDemoFragment() {
        return mDemoFragment;
    }

    public static ScheduleTimerMainFragment getScheduleTimerMainFragment(){
        return mScheduleTimerMainFragment;
    }

    public static ConsumptionFragment getConsumptionFragment(){
        return mConsumptionFragment;
    }

    public static PowerSavingMainFragment getPowerSavingMainFragment(){
        return mPowerSavingMainFragment;
    }

    public static HolidayFragment getHolidayFragment(){
        return mHolidayFragment;
    }

    // 使用するFragment
    private static UnitListFragment mUnitListFragment = new UnitListFragment();
    /**
     * These static fragment singletons, together with the unit list above, outlive any single
     * activity instance; the menu reuses them instead of creating new ones, and only init replaces
     * them.
     */
    private static DemoFragment mDemoFragment = new DemoFragment();
    private static ScheduleTimerMainFragment mScheduleTimerMainFragment = new ScheduleTimerMainFragment();
    private static ConsumptionFragment mConsumptionFragment = new ConsumptionFragment();
    private static PowerSavingMainFragment mPowerSavingMainFragment = new PowerSavingMainFragment();
    private static HolidayFragment mHolidayFragment = new HolidayFragment();

    // Drowerlayout用
    private DrawerLayout mDrawerLayout;
    /**
     * Keeps the drawer open/closed state in step with the action bar; its callbacks below also
     * toggle the navigation button's activated look.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    // Drowerlayout 左侧控制 用
    public LinearLayout mRemoteControlLayout;
    private LinearLayout mScheduleTimer_layout;
    private LinearLayout mSetting_layout;
    //eco
    private LinearLayout mConsumption_layout;
    private LinearLayout mPowerSaving_layout;
    private LinearLayout mHoliday_layout;

    private LinearLayout mIFTTT_layout;
    private LinearLayout mSetupUnit_layout;
    private LinearLayout mLogIn_layout;
    private LinearLayout mStartDemo_layout;
    private LinearLayout mHelp_layout;
    private LinearLayout mLoginInfo;
    private LinearLayout mFAQ_layout;
    private ImageView mLoginIcon;
    private TextView mLogStateText;
    private TextView mDemoText;
    private View mMargin;

    /**
     * Pointer id of the finger whose ACTION_DOWN started the current gesture; dispatchTouchEvent
     * forwards only the release of this pointer and then resets it to INVALID_POINTER_ID.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Static and fetched only when still null, so every MainActivity instance in the process
     * shares one manager, including the instance started by onConfigurationChanged.
     */
    private static DKNetManager mDKNetManagar;
    /**
     * This initializer runs at construction, before onCreate calls init, so it binds the fragments
     * that exist at that moment; onCreate therefore builds a fresh UnitSearch after init.
     */
    private UnitSearch mUnitSearch = new UnitSearch(this, getUnitListFragment(), getDemoFragment());

    final String TAG = this.getClass().getName();
    public Boolean mIsTimeZoneFrag = false;

    /**
     * Selects what the action-bar button does: 0 firmware update (button hidden), 1 drawer menu, 2
     * back, 3 cancel. It starts at 1 and is changed only by setActionBarSettings.
     */
    private int mNaviButtonIdx = 1;
    /**
     * Lower bound, in pixels, for the auto-shrinking title in resizeTextView.
     */
    private static final float VALUE_TEXT_SIZE_MIN = 7;
    /**
     * Set on ACTION_DOWN inside a menu row and cleared when the finger leaves the row or the
     * gesture is cancelled; ACTION_UP acts only while it is still true, so a drag off a row does
     * nothing.
     */
    private boolean mIsTouchAction = false;

    private  boolean mIsForeground = false;

    /**
     * True only while setActionBarSettings was last called with idx 0; it makes onKeyDown ignore
     * the back key.
     */
    private boolean mIsFwUpdate = false;
    /**
     * Set from outside through setIsSettingTimer; while it is true, both the back key and the
     * back/cancel action-bar button skip backToScreen.
     */
    private boolean mIsSettingTimer = false;

    /**
     * The drawer's content view; openDrawer, closeDrawers and isDrawerOpen checks are made against
     * it.
     */
    private ScrollView mDrawerList;

    /**
     * Clears the login and demo flags on the shared manager and replaces all six static fragments
     * with new instances. It assumes the manager is already set, so it can only run after onCreate
     * has fetched it.
     */
    public static void init() {
        mDKNetManagar.setLogin(false);
        mDKNetManagar.setDemo(false);
        mUnitListFragment = new UnitListFragment();
        mDemoFragment = new DemoFragment();
        mScheduleTimerMainFragment = new ScheduleTimerMainFragment();
        mConsumptionFragment = new ConsumptionFragment();
        mPowerSavingMainFragment = new PowerSavingMainFragment();
        mHolidayFragment = new HolidayFragment();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager survives activity restarts in the static field, so it is fetched only for
        // the first instance in the process.
        if (mDKNetManagar == null) {
            // DKNetLibを初期化します。
            Log.v(TAG, "Get DKNetManager's instance.");
            mDKNetManagar = DKNetManager.getSharedInstance(this);
        }

        // Must come after the manager exists, since the region is read from it, and before
        // setContentView, so the layout is inflated with the chosen locale's resources.
        regionSetting();
        // レイアウト設定
        setContentView(R.layout.activity_main);
        // Runs after setContentView but before any fragment is added, so the transaction below
        // uses the new fragment instances.
        init();
        // Rebinds the search to the fragments that init just created, replacing the one built by
        // the field initializer.
        mUnitSearch = new UnitSearch(this, getUnitListFragment(),getDemoFragment());
        getUnitListFragment().clearList(); // Listをクリア

        CommonDialog.getSharedInstance(this);

        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        mDrawerList = (ScrollView) this.findViewById(R.id.left_drawer);
        // The overridden open/close callbacks keep the navigation button's activated state in line
        // with the drawer; they do not call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            /** 閉じているメニュー */
            public void onDrawerClosed(View view) {
                mNaviButtom.setActivated(false);
            }

            /** 開いているメニュー */
            public void onDrawerOpened(View drawerView) {
                mNaviButtom.setActivated(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            // Every slide frame recolours the menu rows, so the row for the fragment now in the
            // content frame shows as selected while the drawer moves.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                setCurrentFragment();
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mIsForeground = true;
        mIsFwUpdate = false;


        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setElevation(0); //デフォルトの影を無くす


        // The title, progress bar and navigation button come from this custom view; the default
        // home, up and title display are switched off above so only this view shows.
        View v = getActionBarView(getString(R.string.app_name));
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // 画面サイズの取得
        mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);

        // 各UI初期設定
        mLoginText = (TextView) findViewById(R.id.operation_header);
        mLoginInfo = (LinearLayout) findViewById(R.id.id_header);
        // Hidden until loginState shows it with the logged-in user id.
        mLoginInfo.setVisibility(View.GONE);
        mLoginId = (TextView) findViewById(R.id.loginId);
        mLogStateText = (TextView) findViewById(R.id.logIn);
        mLoginIcon = (ImageView) findViewById(R.id.logIn_icon);
        mDemoText = (TextView) findViewById(R.id.startDemo);

        // メニューのレイアウト設定
        mRemoteControlLayout = (LinearLayout) findViewById(R.id.remoteControl_layout);
        mRemoteControlLayout.setOnTouchListener(this);
        mConsumption_layout = (LinearLayout) findViewById(R.id.consumption_layout);
        mConsumption_layout.setOnTouchListener(this);
        mScheduleTimer_layout = (LinearLayout) findViewById(R.id.scheduleTimer_layout);
        mScheduleTimer_layout.setOnTouchListener(this);
        mPowerSaving_layout = (LinearLayout) findViewById(R.id.power_saving_layout);
        mPowerSaving_layout.setOnTouchListener(this);
        mHoliday_layout = (LinearLayout) findViewById(R.id.holiday_layout);
        mHoliday_layout.setOnTouchListener(this);
        mLogIn_layout = (LinearLayout) findViewById(R.id.logIn_layout);
        mLogIn_layout.setOnTouchListener(this);
        mStartDemo_layout = (LinearLayout) findViewById(R.id.startDemo_layout);
        mStartDemo_layout.setOnTouchListener(this);
        mSetupUnit_layout = (LinearLayout) findViewById(R.id.setUp_unit_layout);
        mSetupUnit_layout.setOnTouchListener(this);
        mHelp_layout = (LinearLayout) findViewById(R.id.help_layout);
        mHelp_layout.setOnTouchListener(this);
        // Help ButtonはEUリージョンのみに非表示
        if(mDKNetManagar.isEU()) {
            mHelp_layout.setVisibility(View.GONE);
        }
        mSetting_layout = (LinearLayout) findViewById(R.id.setting_layout);
        mSetting_layout.setOnTouchListener(this);
        mIFTTT_layout = (LinearLayout) findViewById(R.id.ifttt_layout);
        mIFTTT_layout.setOnTouchListener(this);
        mFAQ_layout = (LinearLayout) findViewById(R.id.faq_layout);
        mFAQ_layout.setOnTouchListener(this);

        mMargin = (View) findViewById(R.id.demotop_margin);

        // ProgressDialogの設定
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.common_communicating_with_server));
        // Neither progress dialog can be dismissed by the user; only showProgressDialog(false)
        // closes them.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // デモ機輪用ProgressDialog設定
        mDemoProgressDialog = new ProgressDialog(this);
        mDemoProgressDialog.setMessage(getResources().getString(R.string.demo_login_msg));
        mDemoProgressDialog.setCancelable(false);
        mDemoProgressDialog.setCanceledOnTouchOutside(false);

        // Fragmentの切り替え処理
        mFragmentManager = getFragmentManager();
        // The unit list is put in place first. When the terms have not been accepted, the later
        // replace in the same transaction puts the reminder there instead.
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.content_frame, mUnitListFragment); // 登録ユニット一覧に表示設定

        // The version check is deferred until the terms are accepted; acceptTerm runs it in that
        // case.
        if (!mDKNetManagar.isTermsOfUse()) {
            Reminder reminder = new Reminder();
            reminder.setStartUp();
            mTransaction.replace(R.id.content_frame, reminder);
        }else{
            updateCheck();
        }

        // Nothing here is added to the back stack, so the first screen is the bottom of the stack
        // and backToScreen sends the task to the background from it.
        mTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read through isForeground; it is true between onResume and onPause.
        mIsForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
        // The manager's state is saved on every pause.
        mDKNetManagar.save();
        // When the manager asks for it, the lock passwords held for every node are cleared on each
        // pause.
        if (mDKNetManagar.isRemoveLpw()) {
            removeLpw();
        }
    }

    /**
     * DKNetManagerのimitanceを取得します。
     *
     * @return DKNetManager DKNetManagerのimitance
     */
    public DKNetManager getDKNetManager() {
        return mDKNetManagar;
    }

    /**
     * バージョンチェック
     */
    public void updateCheck() {
        Log.e("updateCheck","updateCheck进入");
        // The listener may be called off the UI thread, so its result is posted to mHandler before
        // any dialog is built.
        this.mDKNetManagar.getVersionCheckManager().check(new IVersionCheckListener() {
            @Override
            public void onVersionChecked(final String mustUpdate, final String versionName, final String apkName) {
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("mustUpdate",mustUpdate);

                        // A null or empty versionName or apkName ends the check silently with no
                        // dialog.
                        if (null != versionName && !versionName.equals("") &&
                                null != apkName && !apkName.equals("")) {

                            // The server's version is compared against the version string written
                            // here; a dialog appears only when the server's is strictly newer.
                            if (MainActivity.isNeedUpdate(versionName, "2.1.2")) {

                                // mustUpdate equal to "1" takes this branch and any other value
                                // takes the else branch; both dialogs are non-cancelable and offer
                                // update and cancel.
                                if(mustUpdate.equals("1")){
                                    AlertDialog.Builder buildr = new AlertDialog.Builder(MainActivity.this);
                                    buildr.setCancelable(false);
                                    buildr.setTitle(R.string.firmup_update);
                                    buildr.setMessage(R.string.common_confirm_fw_update);
                                    buildr.setPositiveButton(MainActivity.this.getString(R.string.firmup_update), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The positive button opens the fixed download
                                            // location with apkName appended through an
                                            // ACTION_VIEW intent, leaving the download to
                                            // whichever app handles the link.
                                            Uri uri = Uri.parse("https://www.vendor-cn.example/app/DS-RA/" + apkName);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            MainActivity.this.startActivity(it);
                                        }
                                    });
                                    // Cancel only closes the dialog; no flag is recorded, so the
                                    // next updateCheck call asks again.
                                    buildr.setNegativeButton(MainActivity.this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    buildr.create().show();
                                }else{
                                    AlertDialog.Builder buildr = new AlertDialog.Builder(MainActivity.this);
                                    buildr.setCancelable(false);
                                    buildr.setTitle(R.string.firmup_update);
                                    buildr.setMessage(R.string.common_confirm_fw_update);
                                    buildr.setPositiveButton(MainActivity.this.getString(R.string.firmup_update), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Uri uri = Uri.parse("https://www.vendor-cn.example/app/DS-RA/" + apkName);
                                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                            MainActivity.this.startActivity(it);
                                        }
                                    });
                                    buildr.setNegativeButton(MainActivity.this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    });
                                    buildr.create().show();
                                }



                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares the first three dot-separated integer parts in order and stops at the first
     * difference. For example, server "1.4.0" against current "1.3.9" gives 1 = 1, then 4 > 3, so
     * true. Equal versions fall through all three parts and return false. Both strings need at
     * least three numeric parts, or the indexing or Integer.valueOf throws.
     */
    public static boolean isNeedUpdate(String verSer,String verNow){
        boolean isNeedUpdate = false;

        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and leave no parts.
        String[] verSerList = verSer.split("\\.");
        String[] verNowList = verNow.split("\\.");


        for(int i = 0 ; i < 3 ; i++){
            int seriesVer = Integer.valueOf(verSerList[i]);
            int nowVer = Integer.valueOf(verNowList[i]);

            if(seriesVer > nowVer){
                isNeedUpdate = true;
                break;
            }else if(seriesVer < nowVer){
                isNeedUpdate = false;
                break;
            }
        }


        return isNeedUpdate;
    }

    /**
     * DKNetManagerに格納されているRegionを見て、言語設定をする。
     */
    private void regionSetting() {
        // The device's default locale is read only for the EU region, where it picks among the
        // supported languages.
        Locale locale = Locale.getDefault();
        Log.v(this.getClass().getName(), "Get Region(" + locale.toString() + ")");
        // English is the starting value, so a region matching none of the cases below also ends up
        // in English.
        Locale ja = new Locale("en");

        // jp and cn have fixed languages; eu looks for each language code as a substring of the
        // whole locale string, trying the codes in the order written. For example "de_DE" passes
        // bg, cs and da and matches de, while a locale with none of the codes falls back to
        // English.
        switch (mDKNetManagar.getRegion().toString()) {
            case "jp":
                ja = new Locale("en");
                break;
            case "cn":
                ja = new Locale("zh");
                break;
            case "eu":
                if(locale.toString().indexOf("bg")!=-1) ja = new Locale("bg");
                else if(locale.toString().indexOf("cs")!=-1) ja = new Locale("cs");
                else if(locale.toString().indexOf("da")!=-1) ja = new Locale("da");
                else if(locale.toString().indexOf("de")!=-1) ja = new Locale("de");
                else if(locale.toString().indexOf("el")!=-1) ja = new Locale("el");
                else if(locale.toString().indexOf("es")!=-1) ja = new Locale("es");
                else if(locale.toString().indexOf("fi")!=-1) ja = new Locale("fi");
                else if(locale.toString().indexOf("fr")!=-1) ja = new Locale("fr");
                else if(locale.toString().indexOf("hr")!=-1) ja = new Locale("hr");
                else if(locale.toString().indexOf("hu")!=-1) ja = new Locale("hu");
                else if(locale.toString().indexOf("it")!=-1) ja = new Locale("it");
                else if(locale.toString().indexOf("nb")!=-1) ja = new Locale("nb");
                else if(locale.toString().indexOf("nl")!=-1) ja = new Locale("nl");
                else if(locale.toString().indexOf("pl")!=-1) ja = new Locale("pl");
                else if(locale.toString().indexOf("pt")!=-1) ja = new Locale("pt");
                else if(locale.toString().indexOf("ro")!=-1) ja = new Locale("ro");
                else if(locale.toString().indexOf("ru")!=-1) ja = new Locale("ru");
                else if(locale.toString().indexOf("sk")!=-1) ja = new Locale("sk");
                else if(locale.toString().indexOf("sl")!=-1) ja = new Locale("sl");
                else if(locale.toString().indexOf("sv")!=-1) ja = new Locale("sv");
                else if(locale.toString().indexOf("tr")!=-1) ja = new Locale("tr");
                else if(locale.toString().indexOf("zh")!=-1) ja = new Locale("zh");
                else ja = new Locale("en");
                break;
        }
        // A fresh Configuration carries only the chosen locale; updateConfiguration applies it to
        // this activity's resources, so later getString calls and inflation use that language.
        Configuration config = new Configuration();
        config.locale = ja;
        getResources().updateConfiguration(config, null);
    }

    /**
     * ActionBar用のViewを作成します。
     * <p/>
     * actionbarView
     * +---------------------------------------------+
     * | title--------------------------> rightview |
     * |                                             |
     * +---------------------------------------------+
     *
     * @param title ActionBarに表示するタイトル
     * @return actionbarViewを返します。
     */
    private View getActionBarView(String title) {
        // Inflated with no parent, since ActionBar.setCustomView attaches it afterwards.
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
        // A touch anywhere on the bar hides the soft keyboard and moves focus to the bar, taking
        // it away from any text field in the fragment.
        actionbarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // タッチした時にキーボードを隠す
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(actionbarView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Focusをactionbarviewへ移す
                actionbarView.requestFocus();

                // Returning false leaves the touch unconsumed, so the navigation button's own
                // handlers inside the bar still fire.
                return false;
            }
        });
        mTitle = (TextView) actionbarView.findViewById(R.id.action_bar_title);
        mTitle.setText(title);
        mProgressBar = (ProgressBar) actionbarView.findViewById(R.id.progressBar);

        // ActionBarのナビゲーションボタン
        mNaviButtom = (ImageButton) actionbarView.findViewById(R.id.navigationButton);
        mNaviButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action depends on mNaviButtonIdx, set by setActionBarSettings. When
                // the index is 0 the button is invisible, so no click arrives.
                switch (mNaviButtonIdx) {
                    case 2: //戻るボタン
                    case 3: //キャンセルボタン

                        // While a timer is being set, back and cancel only print a message and
                        // stay on the screen.
                        if (mIsSettingTimer) {

                            System.out.println("SETTING NOW");
                        } else {
                            // 1つ前のFragmentに戻す
                            backToScreen();
                        }
                        break;

                    // 1 and any unlisted index toggle the drawer and set the button's activated
                    // look to match.
                    case 1:
                    default:
                        //通常
                        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                            mDrawerLayout.closeDrawers();
                            mNaviButtom.setActivated(false);
                        } else {
                            mDrawerLayout.openDrawer(mDrawerList);
                            mNaviButtom.setActivated(true);
                        }
                        break;
                }
            }
        });

        mNaviButtom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The activated look follows the finger: on while pressed, off on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mNaviButtom.setActivated(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mNaviButtom.setActivated(false);
                }
                // Returns false so the click listener above still receives the tap.
                return false;
            }
        });

        mNaviButtom.setActivated(false);

        return actionbarView;
    }


    /**
     * BACKキーが押された時の処理を行います。
     *
     * @param keyCode KeyEvent
     * @param event   keyCode
     * @return true 処理した場合
     * @return false 処理していない場合
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; any other key returns false and gets default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // During a firmware update or timer setting, the method returns false without
            // navigating.
            if (mIsFwUpdate) {
                return false; // Firmware更新中はBackボタン無効
            } else if (mIsSettingTimer) {
                System.out.println("SETTING NOW");
                return false; // タイマー設定中はBackボタン無効
            } else {
                backToScreen();
            }
            // True marks the back key as consumed once backToScreen has run.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must run after the activity's own state is restored so the toggle shows whether the
        // drawer is open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // Starts a new MainActivity, whose onCreate reapplies regionSetting and init(), in place
        // of this instance.
        mDrawerToggle.onConfigurationChanged(newConfig);
        //再起Activity
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this instance so that only the restarted one remains; the static manager
        // is kept, while the new onCreate rebuilds the fragments through init.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events that match no case below, such as ACTION_POINTER_DOWN, are dropped with false and
        // never reach the views.
        boolean result = false;
        int action = ev.getAction();
        // The switch compares the raw action, which carries the pointer index in its upper bits. A
        // POINTER_UP for index 1 has the value 6 | (1 << 8) = 262, matches no case and is dropped;
        // only index 0 matches ACTION_POINTER_UP.
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                result = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // For ACTION_UP the index bits are zero, so this is pointer index 0.
                final int pointerIndexUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerIdUp = ev.getPointerId(pointerIndexUp);
                // An up event is forwarded only when it belongs to the pointer recorded on
                // ACTION_DOWN; otherwise the view never receives it and result stays false.
                if (mActivePointerId == pointerIdUp) {
                    mActivePointerId = INVALID_POINTER_ID;
                    result = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The first finger of every gesture becomes the tracked pointer, and its down
                // event is always forwarded.
                mActivePointerId = ev.getPointerId(0);
                result = super.dispatchTouchEvent(ev);
                break;
        }
        return result;
    }


    @Override
    public boolean onTouch(View v, MotionEvent e) {
        Log.d("#MotionEvent", String.valueOf(e));
        // Returning true at the end makes each row receive the whole gesture, so the later MOVE,
        // UP and CANCEL reach changeLayoutColor or showBrowser.
        switch (v.getId()) {
            case R.id.remoteControl_layout:
                // In demo mode the remote-control row targets the demo fragment; otherwise it
                // targets the unit list.
                if (mDKNetManagar.isDemo()) {
                    changeLayoutColor(e, v, getDemoFragment());
                } else {
                    // リモコン
                    changeLayoutColor(e, v, getUnitListFragment());
                }
                break;
            case R.id.scheduleTimer_layout:
                // スケジュールタイマー
                changeLayoutColor(e, v, getScheduleTimerMainFragment());
                break;
            case R.id.consumption_layout:
                // 使用量
                changeLayoutColor(e, v, getConsumptionFragment());
                break;
            case R.id.power_saving_layout:
                // 節省量
                changeLayoutColor(e, v, getPowerSavingMainFragment());
                break;
            case R.id.holiday_layout:
                // ホリデー
                changeLayoutColor(e, v, getHolidayFragment());
                break;
            case R.id.logIn_layout:
                // In demo mode the login row returns false. When this happens on ACTION_DOWN the
                // row gets no further events for that gesture, so nothing is highlighted or
                // opened.
                if (mDKNetManagar.isDemo()) {
                    return false;
                } else if (mDKNetManagar.isLogin()) {
                    changeLayoutColor(e, mLogIn_layout, null);
                } else {
                    // 画面遷移のみ
                    LoginFragment loginfragment = new LoginFragment();
                    changeLayoutColor(e, mLogIn_layout, loginfragment);
                }
                break;
            // The target is chosen from the demo flag before it flips: leaving demo shows the unit
            // list and entering demo shows the demo fragment. changeLayoutColor then toggles the
            // flag.
            case R.id.startDemo_layout:
                if (mDKNetManagar.isDemo()) {
                    changeLayoutColor(e, v, getUnitListFragment());
                } else {
                    changeLayoutColor(e, v, getDemoFragment());
                }
                break;
            case R.id.setUp_unit_layout:
                // Unit初期設定
                SetupWizardCh00 setupFragment = new SetupWizardCh00();
                changeLayoutColor(e, v, setupFragment);
                break;
            case R.id.help_layout:
                // 操作ガイド(PDF)
                showBrowser(e, v, "https://www.vendor-cn.example/ra/manual/caozuozhinan.pdf");
                break;
            case R.id.ifttt_layout:
                // IFTTT案内ページ
                showBrowser(e, v, "http://www.vendor-eu.example/onlinecontroller/#IFTTT");
                break;
            case R.id.setting_layout:
                // 設定
                ApplicationSettingsFragment mApplicationfragment = new ApplicationSettingsFragment();
                changeLayoutColor(e, v, mApplicationfragment);
                break;
            case R.id.faq_layout:
                // FAQ
                showBrowser(e, v, "https://www.vendor-cn.example/ra/faq/EMAX7/FAQ.pdf");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * メニューのボタン配色変更の処理を行います。
     *
     * @param e    MotionEvent
     * @param v    View タッチ対象のLayout
     * @param tran Fragment 切替先のFragment
     */
    public void changeLayoutColor(MotionEvent e, View v, Fragment tran) {
        // The row is looked up again by id. This is the same view as v, since every row id is
        // unique in the layout.
        LinearLayout ll = (LinearLayout) findViewById(v.getId());
        int getAction = e.getAction();
        switch (getAction) {
            // Pressing shows the hold colour and arms the tap.
            case MotionEvent.ACTION_DOWN:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_hold));
                mIsTouchAction = true;
                break;
            case MotionEvent.ACTION_MOVE:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_hold));
                // When the finger leaves the row's bounds (coordinates are relative to the row),
                // the menu colours are reset to reflect the current fragment and the tap is
                // disarmed, so lifting the finger later does nothing.
                if (e.getX() < 0 || e.getX() > v.getWidth() ||
                        e.getY() < 0 || e.getY() > v.getHeight()) {
                    ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                    setCurrentFragment();
                    mIsTouchAction = false;
                }
                break;
            // A disarmed tap leaves the drawer as it is and changes nothing.
            case MotionEvent.ACTION_UP:
                if (mIsTouchAction) {
                    ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
                    // Each row id picks a navigation style: the remote row unwinds to home, the
                    // eco and timer rows clear the stack before pushing, and the rows that fall to
                    // default push on top.
                    switch (v.getId()) {
                        case R.id.remoteControl_layout:
                            moveHomeFragment();
                            break;
                        case R.id.logIn_layout:
                            // When logged in, the method returns before closeDrawers, so the
                            // drawer stays open behind the logout dialog; the dialog's "no" button
                            // resets this row's colour.
                            if (mDKNetManagar.isLogin()) {
                                logoutState();
                                return;
                            } else {
                                moveFragment(tran);
                            }
                            break;
                        // Unwinds to home first. setDemoState runs before the replace so the demo
                        // flag and header are already updated when the new fragment appears, and
                        // the replace is not added to the back stack.
                        case R.id.startDemo_layout:
                            moveHomeFragment();
                            setDemoState(!mDKNetManagar.isDemo());

                            switchDemoFragment(tran);
                            break;
                        case R.id.scheduleTimer_layout:
                            // Each of these four rows navigates only while its fragment's flag is
                            // false; otherwise the current screen stays and only the drawer
                            // closes.
                            if (!mScheduleTimerMainFragment.getCreateScheduleTimerFlag()) {
                                moveFragmentNextHome(tran);
                            }
                            break;
                        case R.id.consumption_layout:
                            if (!mConsumptionFragment.isCreate()) {
                                moveFragmentNextHome(tran);
                            }
                            break;
                        case R.id.power_saving_layout:
                            if (!mPowerSavingMainFragment.isCreate()) {
                                moveFragmentNextHome(tran);
                            }
                            break;
                        case R.id.holiday_layout:
                            if (!mHolidayFragment.isHoliday()) {
                                moveFragmentNextHome(tran);
                            }
                            break;
                        default:
                            moveFragment(tran);
                    }
                    // Closes the drawer after any armed tap, except a logout tap, which returned
                    // above.
                    mDrawerLayout.closeDrawers();
                }
                break;
            // A cancelled gesture restores the colours and disarms the tap, the same as dragging
            // off the row.
            case MotionEvent.ACTION_CANCEL:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                setCurrentFragment();
                mIsTouchAction = false;
                break;
        }
    }

    /**
     * action upのタイミングでブラウザを開く
     */
    private void showBrowser(MotionEvent e, View v, String url) {
        // Uses the same press, drag-off and cancel handling as changeLayoutColor, but an armed
        // release opens a URL instead of moving to a fragment.
        LinearLayout ll = (LinearLayout) findViewById(v.getId());
        int getAction = e.getAction();
        switch (getAction) {
            case MotionEvent.ACTION_DOWN:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_hold));
                mIsTouchAction = true;
                break;
            case MotionEvent.ACTION_MOVE:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_hold));
                if (e.getX() < 0 || e.getX() > v.getWidth() ||
                        e.getY() < 0 || e.getY() > v.getHeight()) {
                    ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                    setCurrentFragment();
                    mIsTouchAction = false;
                }
                break;
            // Unlike changeLayoutColor, the drawer closes on every release here, even after a
            // drag-off.
            case MotionEvent.ACTION_UP:
                if (mIsTouchAction) {
                    showBrowser(url);
                }
                mDrawerLayout.closeDrawers();
                break;
            case MotionEvent.ACTION_CANCEL:
                ll.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                setCurrentFragment();
                mIsTouchAction = false;
                break;
        }
    }
    /**
     * Opens the URL through an ACTION_VIEW intent; this is also public for other screens to call.
     */
    public void showBrowser(String url) {
        String urlPath = url;
        Uri uri = Uri.parse(urlPath);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    /**
     * バックスタックを使用して、Fragmentを戻す
     */
    private void backToScreen() {
        // With entries on the back stack it goes back one screen; with none it sends the whole
        // task to the background instead of finishing the activity.
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            Fragment curFragment = mFragmentManager.findFragmentById(R.id.content_frame);
            FragmentTransaction tran = mFragmentManager.beginTransaction();
            // The current fragment is removed in its own transaction before the pop, so it is gone
            // even if the popped entry would not remove it.
            tran.remove(curFragment);
            tran.commit();
            // popBackStack is queued, like the commit above, and both run in the order they were
            // called.
            mFragmentManager.popBackStack();
        } else if (count == 0) {
            moveTaskToBack(true);
        }
    }

    public UnitSearch getUnitSearch() {
        return mUnitSearch;
    }


    /**
     * Fragmentを切り替えます。
     *
     * @param tran Fragment 切替先のFragment
     */
    public void moveFragment(Fragment tran) {
        // Pushes a screen on top of the current one; back returns to the previous screen through
        // backToScreen.
        mTransaction = mFragmentManager.beginTransaction();

        // Animationの設定
        mTransaction.setCustomAnimations(
                R.anim.enter,
                R.anim.pop_exit,
                R.anim.pop_enter,
                R.anim.exit);

        // フラグメントを切り替えてバックスタックに追加
        mTransaction.replace(R.id.content_frame, tran);
        // A null back-stack name means these entries can be told apart only by position, which
        // moveHomeFragment and moveFragmentNextHome rely on through getBackStackEntryAt(0).
        mTransaction.addToBackStack(null);
        mTransaction.commit();
    }

    /**
     * ホーム画面まで戻してから、Fragmentを切り替えます。
     *
     * @param tran Fragment 切替先のFragment
     */
    public void moveFragmentNextHome(Fragment tran) {
        // Unwinds to the bottom of the stack before pushing, so the new screen sits directly above
        // the home screen and one back press returns home.
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Pops every entry up to and including the first one, named by its own getName.
            mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(0).getName(), mFragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        mTransaction = mFragmentManager.beginTransaction();

        // Animationの設定
        mTransaction.setCustomAnimations(
                R.anim.enter,
                R.anim.pop_exit,
                R.anim.pop_enter,
                R.anim.exit);

        // フラグメントを切り替えてバックスタックに追加
        mTransaction.replace(R.id.content_frame, tran);
        mTransaction.addToBackStack(null);


        mTransaction.commit();
    }

    /**
     * Switch between RemoteControl fragment and DemoFragment
     *
     * @param tran Next Fragment
     */
    public void switchDemoFragment(Fragment tran) {
        // Replaces the content without adding to the back stack, so back does not return to the
        // fragment shown before the demo switch.
        mTransaction = mFragmentManager.beginTransaction();

        // Animationの設定
        mTransaction.setCustomAnimations(
                R.anim.enter,
                R.anim.pop_exit,
                R.anim.pop_enter,
                R.anim.exit);

        // フラグメントを切り替え
        mTransaction.replace(R.id.content_frame, tran);
        mTransaction.commit();
    }

    /**
     * Does nothing when the stack is already empty; otherwise it pops up to and including the
     * first entry, leaving the screen that was committed without the back stack.
     */
    public void moveHomeFragment() {
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            mFragmentManager.popBackStack(mFragmentManager.getBackStackEntryAt(0).getName(), mFragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 利用規約同意
     */
    public void acceptTerm() {
        // The accepted state is stored first, so the next onCreate goes straight to the unit list
        // and version check.
        mDKNetManagar.setTermsOfUse(true);
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.content_frame, mUnitListFragment);
        mTransaction.commit();

        // Runs the version check that onCreate skipped while the terms were not accepted.
        updateCheck();
    }

    /**
     * 利用規約表示
     */
    public void readAgreement() {
        // ShowInfo reads the "type" argument to choose its content; this method passes "Agreement"
        // and readSecrets passes "Secrets".
        mTransaction = mFragmentManager.beginTransaction();
        Bundle mBundle = new Bundle();
        mBundle.putString("type", "Agreement");
        ShowInfo agreement = new ShowInfo();
        agreement.setArguments(mBundle);
        // The entry is added to the back stack so backToLast or the back key returns to the screen
        // that opened the agreement.
        mTransaction.addToBackStack(null);
        mTransaction.replace(R.id.content_frame, agreement);
        mTransaction.commit();
    }

    public void backToLast() {
        // Pops one entry, reversing a single moveFragment, readAgreement or readSecrets.
        mFragmentManager.popBackStack();
    }

    /**
     * プライバシー表示
     */
    public void readSecrets() {
        mTransaction = mFragmentManager.beginTransaction();
        ShowInfo secrets = new ShowInfo();
        Bundle mBundle = new Bundle();
        mBundle.putString("type", "Secrets");
        secrets.setArguments(mBundle);
        mTransaction.addToBackStack(null);
        mTransaction.replace(R.id.content_frame, secrets);
        mTransaction.commit();
    }

    /**
     * ActionBarを変更します。
     *
     * @param currentTitle タイトル
     * @param idx          表示状態
     */
    public void setActionBarSettings(String currentTitle, final int idx) {

        // A null title keeps the current text and size, and only the button state changes.
        if(currentTitle != null) {
            resizeTextView(mTitle, currentTitle);
        }

        // The index is stored before the switch so that the button's click listener, which reads
        // it, matches the icon set here.
        mNaviButtonIdx = idx;
        // Cleared on every call, so firmware mode lasts only until the next call with an index
        // other than 0.
        mIsFwUpdate = false;

        // Every mode except 1 and the default locks the drawer closed, so swiping cannot open it
        // while the button means back, cancel or nothing.
        switch (idx) {
            case 0: //Firmware更新中。
                mNaviButtom.setVisibility(View.INVISIBLE);
                mIsFwUpdate = true;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;

            case 2: //Back Button
                mNaviButtom.setVisibility(View.VISIBLE);
                mNaviButtom.setImageResource(R.drawable.play_back_icon);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;

            case 3: //Cancel Button
                mNaviButtom.setVisibility(View.VISIBLE);
                mNaviButtom.setImageResource(R.drawable.play_cancel_icon);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                break;

            case 1:
            default:   // 通常表示
                mNaviButtom.setVisibility(View.VISIBLE);
                mNaviButtom.setImageResource(R.drawable.play_menu_icon);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;
        }
    }

    /**
     * TextViewのTextを自動調整します。
     * TextViewのwrap_contentとfill_parentに向いている。
     * 変更された値は元インスタンスにセットされる。
     */
    public void resizeTextView(final TextView view, String text) {

        view.setText(text);
        final float density = getResources().getDisplayMetrics().density;
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // The listener is added on every call and never removed, so each registered one runs on
        // every layout pass of the view and recomputes the size from the view's current text.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Paint paint = new Paint();
                // 表示しきれるlengthを取得します。
                final int viewLength = view.getWidth();
                // 現在のTextSizeを取得します。
                float textSize = view.getTextSize();
                paint.setTextSize(textSize);
                float textLength = paint.measureText(view.getText().toString());

                // The text shrinks while its measured width is at least the view's width. For
                // example, at density 2 with a 40 px size measuring 240 px in a 200 px view, the
                // size steps 38, 36, 34, 32 and stops when the text fits.
                while (viewLength <= textLength) {
                    // The 7 px floor ends the loop even when the text never fits, so a very long
                    // title is clipped rather than shrunk further.
                    if (VALUE_TEXT_SIZE_MIN >= textSize) {
                        textSize = VALUE_TEXT_SIZE_MIN;
                        break;
                    }
                    // Each step removes one dp in pixels (density), so the step size stays the
                    // same on screens of any density.
                    textSize -= density;

                    paint.setTextSize(textSize);
                    textLength = paint.measureText(view.getText().toString());
                }
                // Applied in pixels because textSize came from getTextSize, which is in pixels,
                // unlike the 20 sp set above.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
    }

    /**
     * Resets all twelve menu rows to the background colour, then highlights the row whose fragment
     * is in the content frame; login, demo, setup, help, settings and the external-link rows are
     * never left highlighted.
     */
    private void setCurrentFragment() {
        mRemoteControlLayout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mConsumption_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mScheduleTimer_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mPowerSaving_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mHoliday_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mLogIn_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mStartDemo_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mSetupUnit_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mHelp_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mIFTTT_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mSetting_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
        mFAQ_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));

        Fragment fragment = mFragmentManager.findFragmentById(R.id.content_frame);
        // The demo fragment also highlights the remote-control row, since that row opens it in
        // demo mode.
        if (fragment instanceof UnitListFragment || fragment instanceof DemoFragment) {
            mRemoteControlLayout.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
        }
        if (fragment instanceof ScheduleTimerMainFragment) {
            mScheduleTimer_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
        }
        if (fragment instanceof ConsumptionFragment) {
            mConsumption_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
        }
        if (fragment instanceof PowerSavingMainFragment) {
            mPowerSaving_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
        }
        if (fragment instanceof HolidayFragment) {
            mHoliday_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_list_button_color_select));
        }
    }

    /**
     * ログインモード時のViewを変更する。(モードバー、ID表示)
     */
    public void loginState(String uId) {
        // Switches the menu to logout, shows the user id and mode header, and hides unit setup
        // while logged in.
        mLogStateText.setText(getText(R.string.mainmenu_items_logout)); // ログアウト表示に変更
        mLoginIcon.setImageResource(R.drawable.menu_logout);
        mLoginInfo.setVisibility(View.VISIBLE); // ログインユーザ名が表示
        mLoginId.setText(String.format(getString(R.string.mainmenu_logged_in), uId)); // ログインユーザ名設定
        mLoginText.setText(getString(R.string.mainmenu_header_out_of_home_operating));  // ログインモードバー設定
        mSetupUnit_layout.setVisibility(View.GONE); // 初期設定アイコンを非表示
        // The lists and any running device request are cleared before going home, so the home list
        // is rebuilt for the logged-in state.
        clearFragmentList();
        moveHomeFragment();
    }

    /**
     * ログアウト確認Dialogを表示する。
     */
    public void logoutState() {
        // Only confirmation with yes logs out; no keeps the session.
        AlertDialog.Builder logoutAlert = new AlertDialog.Builder(this);   // ログアウト確認Dialogを生成
        logoutAlert.setTitle(getString(R.string.mainmenu_items_logout)); // title: ログアウトボタン文字
        logoutAlert.setMessage(getString(R.string.logout_confirmation_msg));   // message: 本当にログアウトしていい？

        // はいを押した場合の処理
        logoutAlert.setPositiveButton(getString(R.string.common_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The view is reset and the flag cleared before searching, so the search starts in
                // the logged-out state.
                logoutStateView();
                mDKNetManagar.setLogin(false);
                mSetupUnit_layout.setVisibility(View.VISIBLE); // 初期設定アイコンを表示

                // Automatic login is turned off so the stored login is not used again without the
                // user.
                if (mDKNetManagar.getLoginInfo() != null) {
                    mDKNetManagar.getLoginInfo().setAuto(false);
                }
                // Listをクリアして、探し直す必要がある
                moveHomeFragment();
                clearFragmentList();
                getUnitListFragment().clearList();
                // The bar is shown before the search starts; it stays hidden if either progress
                // dialog is showing.
                showProgressBar(true);
                // A new search starts with a null argument after the lists are cleared.
                mUnitSearch.startSearch(null);
                mDrawerLayout.closeDrawers();
            }
        });

        // いいえを押した場合の処理
        logoutAlert.setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {
            // This only restores the login row's colour, which changeLayoutColor left selected
            // when it opened this dialog.
            public void onClick(DialogInterface dialog, int which) {
                // なにもせず、選択メニュー色変更
                mLogIn_layout.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
            }
        });
        logoutAlert.create().show();
    }

    /**
     * ログアウトボタンが押された時の処理 Viewの変動処理
     */
    public void logoutStateView() {
        // Reverses only the visible login state; the flag and setup row are handled by the yes
        // handler in logoutState.
        mLogStateText.setText(getText(R.string.mainmenu_items_login));  // ログイン文字表示を変更
        mLoginIcon.setImageResource(R.drawable.menu_out_of_home);
        mLoginText.setText(getString(R.string.mainmenu_header_in_home_operating));  // モードバーを変更
        mLoginInfo.setVisibility(View.GONE);
    }

    /**
     * デモモードに切り替えます。
     *
     * @param isDemoState false ＝ 通常モード true＝デモモード
     */
    public void setDemoState(boolean isDemoState) {

        // The flag is set first because showProgressDialog below reads it to pick the demo dialog.
        mDKNetManagar.setDemo(isDemoState);

        if (isDemoState) {
            mLoginText.setText(getString(R.string.mainmenu_header_demo));
            mLoginInfo.setVisibility(View.GONE);

            mDemoText.setText(getText(R.string.mainmenu_items_exit_demo)); // メニュー文字をデモ終了に変更
            mLogIn_layout.setVisibility(View.GONE);
            mMargin.setVisibility(View.GONE);
            mSetupUnit_layout.setVisibility(View.GONE);

            // Entering demo opens the non-cancelable demo dialog; whoever finishes loading must
            // call showProgressDialog(false) while demo is still on to close it.
            showProgressDialog(true);
        } else {
            // Leaving demo restores the header for the logged-in or home state. Setup is shown
            // again only when not logged in, since loginState hides it.
            if (mDKNetManagar.isLogin()) {
                mLoginText.setText(getString(R.string.mainmenu_header_out_of_home_operating));
                mLoginInfo.setVisibility(View.VISIBLE);
            } else {
                mLoginText.setText(getString(R.string.mainmenu_header_in_home_operating));
                mSetupUnit_layout.setVisibility(View.VISIBLE);
            }
            mDemoText.setText(getText(R.string.mainmenu_items_start_demo)); // メニュー文字をデモ開始に変更
            mLogIn_layout.setVisibility(View.VISIBLE);
            mMargin.setVisibility(View.VISIBLE);
        }

        // Any running device request is cancelled and the lists are emptied whichever way the mode
        // changed, so they can be reloaded for the new mode.
        clearFragmentList();
    }

    // ListFragmentの切替時に、対応したListを閉じる。
    private void clearFragmentList() {
        // Cancels the device manager's pending work before emptying the four lists that hold its
        // results.
        mDKNetManagar.getDeviceManager().cancel();
        getUnitListFragment().clearList();
        mConsumptionFragment.clearList();
        mPowerSavingMainFragment.clearList();
        mHolidayFragment.clearList();
    }

    /**
     * UnitListFragmentのProgressBarを表示/非表示します。
     *
     * @param isShow true=表示 false=非表示
     */
    public void showProgressBar(boolean isShow) {
        // The action-bar bar appears only when asked to and when no progress dialog is on screen,
        // so the two never show together.
        if (isShow && !mProgressDialog.isShowing() && !mDemoProgressDialog.isShowing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * UnitListFragmentのProgressを表示/非表示します。
     *
     * @param isShow true=表示 false=非表示
     */
    public void showProgressDialog(boolean isShow) {
        // The bar is hidden first, so a dialog never overlaps it.
        showProgressBar(false);
        // The current demo flag chooses the dialog, so a show and its matching hide must happen
        // under the same demo state.
        if (mDKNetManagar.isDemo()) {
            if (isShow) {
                mDemoProgressDialog.show();
            } else {
                mDemoProgressDialog.dismiss();
            }
        } else {
            if (isShow) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Callers set this to block the back key and the back/cancel button while a timer is being
     * set, and clear it afterwards.
     */
    public void setIsSettingTimer(boolean isSettingTimer) {
        mIsSettingTimer = isSettingTimer;
    }

    /**
     * 設定したPasswordを削除します。
     */
    private void removeLpw() {
        // Runs from onPause when the manager asks for it; each node gets an empty lock password
        // and keeps its current lock-enabled flag.
        for (DKNode node : getDKNetManager().getDeviceManager().getNodes()){
            node.updateLock(node.getInfo().isLockEnabled(), "");

            try {
                // 保持しているLockPasswordをクリアする。
                DKNetStatusData status = (DKNetStatusData) getDKNetManager().getDataManager().get(node,DataType.DKNetStatus);
                // A node with no stored status data makes this throw NullPointerException, which
                // the catch turns into a log line so the loop moves on to the next node.
                status.clearLockPassword();
            } catch (NullPointerException e) {
                Log.v("","Not found ...");
            }
        }
    }

    /**
     * MainActivity自体のView部位の大きさを取得します。
     *
     * @return x 幅
     */
    public int getFragmentViewSizeX() {
        // Width of the content frame in pixels; it is 0 until the first layout pass has measured
        // it.
        return findViewById(R.id.content_frame).getWidth();
    }

    /**
     * MainActivity自体のView部位の大きさを取得します。
     *
     * @return y 高さ
     */
    public int getFragmentViewSizeY() {
        // Height of the content frame in pixels; it is likewise 0 before layout.
        return findViewById(R.id.content_frame).getHeight();
    }

    /**
     * Reflects onResume and onPause, so it is false while another activity or the browser is in
     * front.
     */
    public boolean isForeground(){
        return mIsForeground;
    }

}
