/*
 * Shows a device's timezone name, date and time, and a DST switch, and sends DST changes to the
 * device. setInfo must supply the node before the view is created, because onCreateView reads the
 * cached date-time data for that node. Toggling the switch shows a progress bar and schedules a
 * delayed timezone-setting request. On an OK result, date-time info is read again for a local
 * node, then the screen is redrawn and the progress bar hidden; other results open an error
 * dialog. Tapping the timezone row opens TimeZoneFragment with the same node and data.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import jp.co.peldarel.dknetlib.core.DKNetManager;
import jp.co.peldarel.dknetlib.core.DKNetTimezoneData;
import jp.co.peldarel.dknetlib.core.DataManager;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.RequestManager;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;
import jp.co.peldarel.dknetlib.core.data.DKNetTimezoneInfo;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.INode;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.timezone.TimeZoneFragment;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class TimeSettings extends Fragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    TextView mDateTime;

    TextView mTimeZoneView;

    private SwitchCompat mDst;

    private LinearLayout mTimeZoneLayout;

    private DKNetTimezoneData mTimezoneData;

    MainActivity mActivity;

    private DataManager mDataManager;

    private RequestManager mRequestManager;

    DKNetFluidData mDateTimeInfoData;

    DKNode mNode;

    boolean mIs24HourFormat;

    private boolean mIsChecked;

    /**
     * The message id lets removeMessages cancel only messages of this kind on the shared static
     * handler.
     */
    private static final int REQUEST_MESSAGE_ID = TimeSettings.class.hashCode();
    protected static final int REQUEST_WAIT_DELAY = 500;//ms

    /**
     * A no-argument Handler uses the Looper of the thread that initializes this class. It runs the
     * Runnable carried in msg.obj when the message id matches.
     */
    private static Handler mRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_MESSAGE_ID) {
                ((Runnable)msg.obj).run();
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        mIs24HourFormat = DateFormat.is24HourFormat(mActivity);
        mDataManager = mActivity.getDKNetManager().getDataManager();
        mRequestManager = DKNetManager.getSharedInstance().getRequestManager();

        mTimezoneData = mActivity.getDKNetManager().getTimezonData();

        try {
            // If nothing is cached for mNode, toMap throws, the catch logs it, and
            // mDateTimeInfoData stays null; the later null checks rely on this.
            mDateTimeInfoData = (DKNetFluidData) mDataManager.get(mNode, DataType.DKNetFluid);
            Log.d("#mDateTimeInfoData", mDateTimeInfoData.toMap().toString());
        } catch (NullPointerException e) {
            Log.d("#mDateTimeInfoData", "is null");
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.time_settings, container, false);
        mDateTime = (TextView) view.findViewById(R.id.date_time);
        mTimeZoneLayout = (LinearLayout) view.findViewById(R.id.timezone_layout);
        mTimeZoneLayout.setOnTouchListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mTimeZoneView = (TextView) view.findViewById(R.id.select_time_zone);
        mDst = (SwitchCompat) view.findViewById(R.id.isDst);
        mDst.setOnCheckedChangeListener(this);

        drawTimezoneInfo();
        mActivity.setActionBarSettings(getString(R.string.time_title), 2);
        return view;
    }

    public void setInfo(DKNode node) {
        mNode = node;
    }

    /**
     * Formats the current instant in the given zone as "dd/MM/yyyy kk:mm", where kk runs from 1 to
     * 24. For example, 23:30 UTC with zone "Asia/Tokyo" gives the next day at 08:30; the UTC value
     * is only logged.
     */
    public String getTime(String timezone) {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.d("#time UTC ", sdf.format(cal.getTime()));
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        return sdf.format(date);
    }

    private void drawTimezoneInfo() {
        mIs24HourFormat = DateFormat.is24HourFormat(mActivity);
        DKNetTimezoneInfo info;
        // Missing data, or a timezone number of zero or less, falls back to the default timezone
        // number for the manager's region.
        if(mDateTimeInfoData != null && mDateTimeInfoData.getTimezone() > 0){
            info = mTimezoneData.getInfo(mDateTimeInfoData.getTimezone());
        } else {
            info = mTimezoneData.getInfo(mTimezoneData.getDefaultTimezoneNo(mActivity.getDKNetManager().getRegion()));
        }

        mTimeZoneView.setText(info.getName());

        try {
            // Expects "date time" with the time as h:m:s. For example, the time part "7:3:9"
            // becomes "07:03:09" and the date part is kept as is. Null data, missing fields or
            // non-numeric parts end in the catch, which leaves the previous text on screen.
            String[] date_time = mDateTimeInfoData.getDataTime().split(" ");
            String date = date_time[0];
            String[] times = date_time[1].split(":");
            String hour = times[0];
            String min = date_time[1].split(":")[1];
            String sec = date_time[1].split(":")[2];
            mDateTime.setText(String.format("%s %02d:%02d:%02d", date, Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(sec)));
        } catch (Exception e) {
            Log.e("", "Not found adapter data ...");
        }

        // The listener is detached while the switch is set from data, so this programmatic change
        // does not send a DST request, and reattached afterwards.
        mDst.setOnCheckedChangeListener(null);
        if(mDateTimeInfoData != null && mDateTimeInfoData.isDst()) {
            mDst.setChecked(true);
        } else {
            mDst.setChecked(false);
        }
        mDst.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timezone_layout:
                TimeZoneFragment timezone = new TimeZoneFragment();
                timezone.setInfo(mNode, mDateTimeInfoData);
                mActivity.moveFragment(timezone);
                break;
            default:
                break;
        }
    }

    /**
     * Any pending request is removed before the new one is queued, so rapid toggles collapse into
     * one. For example, toggles at 0 and 300 ms send a single request at 800 ms.
     */
    protected void requestSetWithWaiting(Runnable requestRunnable) {
        mRequestHandler.removeMessages(REQUEST_MESSAGE_ID);

        Message msg = Message.obtain();
        msg.obj = requestRunnable;
        msg.what = REQUEST_MESSAGE_ID;
        mRequestHandler.sendMessageDelayed(msg, REQUEST_WAIT_DELAY);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without cached data there is no zone number to send, so the toggle is ignored, although
        // the switch itself still flips.
        if (mDateTimeInfoData == null) {
            return;
        }
        mActivity.showProgressBar(true);

        // Stored in a field because the runnable reads it only when it fires, so the last toggled
        // state is the one sent.
        mIsChecked = isChecked;
        requestSetWithWaiting(mRequestRunnable);
    }

    private Runnable mRequestRunnable = new Runnable() {
        @Override
        public void run() {
            createTimeZoneReqMap();
        }
    };

    private void createTimeZoneReqMap() {
        HashMap<String, String> reqMap = new HashMap<String, String>();
        if(mIsChecked){
            reqMap.put("dst", "1");
        }else{
            reqMap.put("dst", "0");
        }
        // Sends the device's current timezone number again, so only the DST flag changes.
        reqMap.put("zone", String.valueOf(mDateTimeInfoData.getTimezone()));
        setAutomaticDST(mNode, reqMap);
    }

    /**
     * Builds a DKTimezoneSetting request from the map. The result callback is posted to
     * MainActivity.mHandler before any UI or dialog work is done.
     */
    private void setAutomaticDST(final DKNode node, HashMap<String, String> reqMap) {
        final DKNetData data = new DKNetData();
        data.setType(DataType.DKNetFluid);
        data.fromMap(reqMap);

        DKRequestParam request = new DKRequestParam();
        request.setData(data);
        request.setType(RequestType.DKTimezoneSetting);
        request.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester requester,final IResponseResult result) {
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result.getType() == ResultType.OK) {
                            // On success, date-time info is read again from the device so the
                            // redraw reflects what it now holds.
                            getTimezoneInfo(mNode);
                            Log.d("#setDST", "set Automatic DST OK");
                        } else if(result.getType() == ResultType.UNKNOWN) {
                            Log.d("#setDST", "set Automatic DST UNKNOWN");
                            CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(2);
                        } else if(result.getType() == ResultType.LPW_NG) {
                            Log.d("#setDST", "set Automatic DST LPW_NG");
                            CommonDialog.getSharedInstance().showAuthenticateErrorDialog(2);
                        } else {
                            Log.d("#setDST", "set Automatic DST Other");
                            CommonDialog.getSharedInstance().showSetErrorDialog(2);
                        }
                    }
                });
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {

            }
        });
        mActivity.getDKNetManager().getRequestManager().set(node, request);
    }

    /**
     * A DKDateTimeInfo get request is sent only when the node is not remote; its callback redraws
     * the screen and hides the progress bar shown in onCheckedChanged.
     */
    private void getTimezoneInfo(INode node) {
        if(!node.isRemote()) {
            DKRequestParam request = new DKRequestParam();
            request.setType(RequestType.DKDateTimeInfo);
            request.setListener(new IRequestListener() {

                @Override
                public void onSetFinished(IRequester requester, IResponseResult result) {

                }

                @Override
                public void onGetFinished(IRequester requester,final IResponseResult result) {
                    MainActivity.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawTimezoneInfo();
                            mActivity.showProgressBar(false);
                        }
                    });
                    System.out.println("getDataTimeInfo RESULT : " + result.getType());
                    Log.d("#getDataTimeInfo 1", String.valueOf(requester.getAddrInfo()));
                    Log.d("#getDataTimeInfo 2", String.valueOf(result.getType()));
                    Log.d("#getDataTimeInfo 3", result.getData().toMap().toString());
                }
            });

            DKNetData data = new DKNetData();
            data.setType(DataType.DKDateTimeInfo);
            request.setData(data);
            mRequestManager.get(node, request);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Tints the timezone row while pressed and restores the background when the finger leaves
        // the row, lifts or cancels. Returning false keeps the row's click handling working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("#Touch", "DOWN");
            v.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d("#Touch", "MOVE");
            if (!CommonFunction.isInsideOfView(event, v)) {
                v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d("#Touch", "UP");
            v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws each time the fragment resumes, such as after returning from TimeZoneFragment,
        // using whatever mDateTimeInfoData holds at that point.
        drawTimezoneInfo();
    }
}
