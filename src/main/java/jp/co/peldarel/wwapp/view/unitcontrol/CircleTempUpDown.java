package jp.co.peldarel.wwapp.view.unitcontrol;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * Task that sends a message to the given handler at a fixed interval until cancelled.
 */
public class CircleTempUpDown extends AsyncTask<Void, Void, Void> {

    private Handler mHandler;

    private static final int INTERVAL = 500;

    /**
     * CircleTempUpDown constructor
     * 
     * @param handler Handler that receives a message every interval.
     */
    public CircleTempUpDown(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Sleeps 500 ms, then posts. An interrupt, as from cancel(true), ends the task at once.
        while (!isCancelled()) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return null;
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... voids) {
        // An empty message is posted from the UI thread; the handler gets no payload.
        Message msg = Message.obtain();
        mHandler.sendMessage(msg);
    }
}
