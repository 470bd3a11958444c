/*
 * Runs periodic and one-shot device refreshes for the power-saving screen with java.util.Timer,
 * keeping one timer at a time in mTimer. Every start or schedule method cancels the current timer
 * first, so a new schedule replaces the old one. The search tasks post their work to
 * MainActivity.mHandler. The demand-info task calls the communication object straight from the
 * timer thread.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.peldarel.dknetlib.dk.data.DKNode;

public class PowerSavingTimerControl {

	private MainActivity mActivity;
	private PowerSavingMainFragment mPowerSavingMainFragment;
	boolean mIsRefresh = true;
	private PowerSavingCommunication mCommunication;
	private Timer mTimer;


	/**
	 * The activity and main fragment are read from the communication object, so they must be set
	 * on it before construction.
	 */
	public PowerSavingTimerControl(PowerSavingCommunication communication) {
		mActivity = communication.mActivity;
		mCommunication = communication;
		mPowerSavingMainFragment = mCommunication.mPowerSavingMainFragment;
	}

	/**
	 * タイマー（60秒周期）の開始.
	 */
	public void startTimer() {
		mIsRefresh = false;
		stopTimer();
		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				MainActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println("Timer auto refresh ...");
						// A tick is skipped while a search is already running, but the timer keeps
						// its schedule.
						if (mActivity.getDKNetManager().getDeviceManager().isSearching()) {
							return;
						}
						mPowerSavingMainFragment.ClearData();
						mActivity.getDKNetManager().getDeviceManager().search(mPowerSavingMainFragment, mPowerSavingMainFragment.mLogin);
					}
				});
			}
		};
		// The first run comes after 60 000 ms, then it repeats every 60 000 ms with fixed delay.
		mTimer.schedule(timerTask, TimeUnit.SECONDS.toMillis(60), 60000);
	}
	/**
	 *  タイマーの停止.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			// A cancelled Timer cannot be scheduled again, which is why every start creates a new
			// one; repeated cancel calls have no effect.
			mTimer.cancel();
		}
	}
	/**
	 * タイマーを停止し、プログレスバーを非表示にする.
	 */
	void refreshTimer() {
		stopTimer();
		if (!mIsRefresh) {
			// 再検索済みフラグを立てる.
			mIsRefresh = true;
		}
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.showProgressBar(false);
			}
		});
	}
	/**
	 * 1秒後に最新の機器情報を取得する.
	 */
	void scheduleSearchInOneSecond() {
		refreshTimer();
		// The handler runs posts in order, so this show follows the hide posted by refreshTimer
		// and the bar ends up visible.
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.showProgressBar(true);
			}
		});

		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				MainActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out.println("Timer auto refresh ...");
						// Unlike the periodic task, this search runs even if one is already in
						// progress.
						mPowerSavingMainFragment.ClearData();
						mActivity.getDKNetManager().getDeviceManager().search(mPowerSavingMainFragment, mPowerSavingMainFragment.mLogin);
					}
				});
			}
		};
		// With no period given, this task runs once.
		mTimer.schedule(timerTask, 1000);
	}
	/**
	 * 1秒後に最新の機器設定情報をセットする.
	 *
	 * @param createUnitLayoutList  対象の空調機レイアウト一覧
	 * @param demandStatus          デマンド状態
	 */
	void scheduleSetDemandInfoInOneSecond(final ArrayList<PowerSavingCreateUnitLayout> createUnitLayoutList, final String demandStatus) {
		refreshTimer();
		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.showProgressBar(true);
			}
		});

		mTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// This loop runs on the timer thread, not through the handler.
				for (int i = 0; i < createUnitLayoutList.size(); i++) {
					HashMap<String, String> requestMap = new HashMap<String, String>();
					PowerSavingCreateUnitLayout createUnitLayout = createUnitLayoutList.get(i);
					final DKNode node = createUnitLayout.getNode();
					createUnitLayout.setDemandStatus(demandStatus);
					HashMap<String, String> reqMap = createUnitLayout.getReqMap();
					HashMap<String, String> scheduleReqMap = createUnitLayout.getScheduleTimerInfo().getRequestMap();
					requestMap.putAll(reqMap);
					// Schedule entries are added last, so they override reqMap values that have
					// the same key.
					requestMap.putAll(scheduleReqMap);

					// The catch is inside the loop, so a NumberFormatException for one node still
					// lets the remaining nodes be sent.
					try {
						mCommunication.setDemandInfo(node, requestMap);
			        } catch (NumberFormatException e) {
			            e.printStackTrace();
			        }
				}
			}
		};
		mTimer.schedule(timerTask, 1000);
	}

}
