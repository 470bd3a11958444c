/*
 * Runs the network calls of CommunicationProcess on java.util.Timer threads: a data refresh
 * repeating every minute, a one-shot refresh shortly after a change, and a control request delayed
 * by one second. mTimer carries the refresh tasks, and mIsRefresh is false while the repeating
 * refresh is armed. mRequestTimer is non-null only while a control request waits, and is shared
 * with its task under this object's lock.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TimerControl {
    boolean mIsRefresh = true;
    private Timer mTimer;
    private Timer mRequestTimer;
    private CommunicationProcess mCommunicationProcess;

    public TimerControl(CommunicationProcess mCommunicationProcess) {
        this.mCommunicationProcess = mCommunicationProcess;
    }

    void startTimer() {
        // A cancelled Timer cannot take new tasks, so each start cancels the old one and builds a
        // fresh Timer.
        stopTimer();

        mIsRefresh = false;

        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.d(getClass().getSimpleName(), "AutomaticRefresh is running.");
                mCommunicationProcess.updateDataInfoRequest();
            }
        };
        /* Start after one minute and repeat every minute. */
        mTimer.schedule(task, TimeUnit.SECONDS.toMillis(60),  TimeUnit.MINUTES.toMillis(1));
    }

    void stopTimer() {
        if(mTimer != null)mTimer.cancel();
    }

    void refreshTimer() {
        stopTimer();
        if (!mIsRefresh) mIsRefresh = true;
    }

    void scheduleSetControlInfoRequestInOneSecond(final HashMap<String, String> reqMap) {
        // Stops the repeating refresh; replacing a waiting request means only the last map given
        // within one second is sent.
        refreshTimer();
        synchronized (this) {
            if(mRequestTimer != null) {
                mRequestTimer.cancel();
                mRequestTimer = null;
            }
            final Timer timer = new Timer();
            mRequestTimer = timer;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mCommunicationProcess.setControlInfoRequest(reqMap);
                    synchronized (TimerControl.this) {
                        // A newer call may already have installed its own timer, so the field is
                        // cleared only if it still holds this one.
                        if (mRequestTimer == timer) mRequestTimer = null;
                    }
                    // Ends this timer's thread once its single task has run.
                    timer.cancel();
                }
            };
            timer.schedule(task, 1000);
        }
    }

    void scheduleUpdateDataInfoRequestInOneSecond() {
        refreshTimer();
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mCommunicationProcess.updateDataInfoRequest();
            }
        };
        // Runs the refresh once, after 100 ms.
        mTimer.schedule(task, 100);
    }

    boolean isWaitingRequest() {
        return mRequestTimer != null;
    }
}
