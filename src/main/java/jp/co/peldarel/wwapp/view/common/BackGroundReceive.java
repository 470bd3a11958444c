/*
 * Broadcast receiver that marks one screen's fragment as in the background when the
 * close-system-dialogs or screen-off broadcast arrives. The screen is picked by the int given to
 * the constructor or to getSharedInstance(int), which must be one of the five constants below. The
 * fragment is looked up through a static MainActivity getter on every broadcast rather than being
 * held here. getSharedInstance(int) builds and stores a new receiver, and getSharedInstance()
 * returns the last one stored. This class only ever sets the background flag to true and never
 * sets it back.
 */
package jp.co.peldarel.wwapp.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.peldarel.remoapp.MainActivity;

/**
 * ホームボタンを押下したことを感知するブロードキャストレシーバ
 */
public class BackGroundReceive extends BroadcastReceiver {

    /**
     * ユニット一覧画面
     */
    public static final int UNITS_LIST = 1;

    /**
     * 運転スケジュール
     */
    public static final int SCHEDULE_TIMER = 2;

    /**
     * 省エネ
     */
    public static final int CONSUMPTION = 3;

    /**
     * 節電
     */
    public static final int POWER_SAVING = 4;

    /**
     * 休日
     */
    public static final int HOLIDAY = 5;

    /**
     * インスタンス
     */
    private static BackGroundReceive mSharedInstance;

    /**
     * どの画面からレシーバーが登録されたのかを判別
     */
    private int mClass = 0;

    /**
     * コンストラクタ
     * @param backClass クラス
     */
    public BackGroundReceive(int backClass) {
        // The screen code is fixed for the life of the receiver; a value outside 1 to 5, including
        // the field's default 0, makes onReceive fall to the default case and do nothing.
        mClass = backClass;
    }

    /**
     * インスタンス取得
     * @return mSharedInstance インスタンス
     */
    public synchronized static BackGroundReceive getSharedInstance() {
        // Does not create anything: it returns null until getSharedInstance(int) has run, and
        // after that the receiver from the most recent such call.
        return mSharedInstance;
    }

    /**
     * インスタンスを新しく生成して取得
     * @return mSharedInstance インスタンス
     */
    public synchronized static BackGroundReceive getSharedInstance(int backClass) {
        // Every call replaces the stored receiver, even for the same screen code, so a receiver
        // obtained earlier is no longer the one the no-argument getter returns.
        mSharedInstance = new BackGroundReceive(backClass);
        return mSharedInstance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // All five cases follow the same pattern and differ only in which MainActivity fragment
        // getter they call; any action other than the two compared strings is ignored.
        switch (mClass) {
            case UNITS_LIST:
                // The flag is checked before it is set, so the set and the log line happen only on
                // the change from foreground to background; a second broadcast while the flag is
                // already true changes nothing and prints nothing.
                if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!MainActivity.getUnitListFragment().isBackGround()) {
                        MainActivity.getUnitListFragment().setIsBackGround(true);
                        System.out.println("PUSH_HOME_BUTTON : BACKGROUND");
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    // Turning the screen off is handled exactly like closing the system dialogs,
                    // except for the log text.
                    if (!MainActivity.getUnitListFragment().isBackGround()) {
                            MainActivity.getUnitListFragment().setIsBackGround(true);
                            System.out.println("PUSH_POWER_OFF : BACKGROUND");
                    }
                }
                break;
            // Same handling, applied to the schedule timer fragment.
            case SCHEDULE_TIMER:
                if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!MainActivity.getScheduleTimerMainFragment().isBackGround()) {
                        MainActivity.getScheduleTimerMainFragment().setIsBackGround(true);
                        System.out.println("PUSH_HOME_BUTTON : BACKGROUND");
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    if (!MainActivity.getScheduleTimerMainFragment().isBackGround()) {
                        MainActivity.getScheduleTimerMainFragment().setIsBackGround(true);
                        System.out.println("PUSH_POWER_OFF : BACKGROUND");
                    }
                }
                break;
            // Same handling, applied to the consumption fragment.
            case CONSUMPTION:
                if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!MainActivity.getConsumptionFragment().isBackGround()) {
                        MainActivity.getConsumptionFragment().setIsBackGround(true);
                        System.out.println("PUSH_HOME_BUTTON : BACKGROUND");
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    if (!MainActivity.getConsumptionFragment().isBackGround()) {
                        MainActivity.getConsumptionFragment().setIsBackGround(true);
                        System.out.println("PUSH_POWER_OFF : BACKGROUND");
                    }
                }
                break;
            // Same handling, applied to the power saving fragment.
            case POWER_SAVING:
                if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!MainActivity.getPowerSavingMainFragment().isBackGround()) {
                        MainActivity.getPowerSavingMainFragment().setIsBackGround(true);
                        System.out.println("PUSH_HOME_BUTTON : BACKGROUND");
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    if (!MainActivity.getPowerSavingMainFragment().isBackGround()) {
                        MainActivity.getPowerSavingMainFragment().setIsBackGround(true);
                        System.out.println("PUSH_POWER_OFF : BACKGROUND");
                    }
                }
                break;
            // Same handling, applied to the holiday fragment.
            case HOLIDAY:
                if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    if (!MainActivity.getHolidayFragment().isBackGround()) {
                        MainActivity.getHolidayFragment().setIsBackGround(true);
                        System.out.println("PUSH_HOME_BUTTON : BACKGROUND");
                    }
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    if (!MainActivity.getHolidayFragment().isBackGround()) {
                        MainActivity.getHolidayFragment().setIsBackGround(true);
                        System.out.println("PUSH_POWER_OFF : BACKGROUND");
                    }
                }
                break;
            // Reached for code 0 and any unknown code, so no fragment is touched.
            default:
                break;
        }
    }
}
