/*
 * Builds one row of the air-conditioner unit list and keeps it in step with the unit's state. The
 * constructor inflates a region-specific layout and wires touch feedback for the row and its power
 * buttons. setUnitInfo then fills the row from the cleaning, sensor, control and basic-info maps,
 * in that order. A tap either opens another screen or sends a power change through setPower. The
 * result of that change comes back through a chain of request callbacks (getControlInfo, then
 * getBasicInfo) that re-renders the row and tells the list fragment the change has finished.
 */
package jp.co.peldarel.wwapp.view.unitlist;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaControlData;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.settings.InputPwFragment;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitcontrol.RemoFragment;

/**
 * One instance per unit row. It is also the click listener for the row frame, the two power
 * buttons and, while the unit is washing, the onn view, so onClick tells them apart by view
 * identity.
 */
public class CreateUnitElement implements View.OnClickListener {
    private MainActivity mActivity;
    private LinearLayout mLi;
    private UnitIconList mUnitIconList;
    private ModeIconList mModeIconList;
    private TextView mName;
    private TextView mHtemp;
    private TextView mStemp;
    private ImageView mTempCIcon1;
    private ImageView mTempCIcon2;
    private ImageView mStateIcon;
    private ImageView mStateRightIcon;
    private ImageView mOutdoorIcon;
    private ImageView mAuthorizedIcon;
    private ImageView mUnitIcon;
    private ImageView mHtempIcon;
    private ImageView mModeIcon;
    private ImageView mPowOn;
    private ImageView mPowOff;
    private ImageView onn;
    private FrameLayout mFrameLayout;


    /**
     * Index passed to UnitIconList. It is replaced from device 0's icon in setBasicInfo and is 0
     * when basic info has no "icon" key.
     */
    private int mCurrentUnitIcon = 0;
    /**
     * Drive mode code from the control map, or -1 when the map has no "mode" key. setPowIcon
     * reuses it to pick the mode icon without re-reading the map.
     */
    private int mCurrentMode = 0;
    /**
     * Resting images of the two power buttons, as last drawn by setControlInfo or setPowIcon. The
     * touch listeners restore them after a press, and onClick compares them with the selected
     * drawables to learn which power state is on screen.
     */
    private int mCurrentOnImgId;
    private int mCurrentOffImgId;
    private DKNode mNode;
    /**
     * Holds the pending one-second power request for local units. It is cancelled and replaced on
     * every local tap, so only the last tap within a second is sent.
     */
    private Timer mTimer;
    /**
     * Power state as "1" or "0". setBasicInfo sets "1" only when basic info says exactly "1", and
     * onClick overwrites it as soon as a power button is tapped.
     */
    private String mPow;
    /**
     * "1" or "0" from the device's mode values, or null when setUnitInfo got no usable model info.
     * onClick and setPower turn null into "0" before handing it to RemoFragment.
     */
    private String mHumd;
    private String mAdpMode;
    private String mUnitName;
    private String mGroupName;
    /**
     * True while a power change is being applied, from the tap until onSetFinished. Read through
     * isSet and isAnySet.
     */
    private boolean mIsSet = false;
    /**
     * Set when the row is tapped while a power change is still in flight. If that change then
     * succeeds, onSetFinished opens RemoFragment instead of refreshing the row.
     */
    private boolean mIsWait = false;
    private boolean mIsHoliday = false;
    private boolean mIsDemand = false;
    private boolean mIsFwUpdate = false;
    private boolean mIsLock = false;
    private boolean mIsWarning = false;
    private boolean mIsNetworkErr = false;
    /**
     * Set on each power tap so that the next onSetFinished reports a failure in a dialog.
     * setPowerFailed clears it again.
     */
    private boolean mIsSetErrorCheck = false;

    /**
     * Drawable ids for the power buttons and the indoor-temperature icon in their plain, held,
     * selected and gray forms. They are chosen once per region by setIconResource and must be set
     * before any setImageResource below uses them.
     */
    private int mIconOn;
    private int mIconOnHld;
    private int mIconOnSlct;
    private int mIconOff;
    private int mIconOffHld;
    private int mIconOffSlct;
    private int mIconOnGray;
    private int mIconOffGray;
    private int mIconIdTemp;
    private int mIconIdtempGray;

    /**
     * The region string from the DK net manager picks the layout. Any region other than "jp" or
     * "eu" falls back to the third layout and icon set.
     */
    public CreateUnitElement(LayoutInflater inflater, MainActivity activity, DKNode node) {
        mActivity = activity;
        mTimer = new Timer();
        mUnitIconList = new UnitIconList();
        mModeIconList = new ModeIconList();
        if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
            //日本版の場合
            mLi = (LinearLayout) inflater.inflate(R.layout.unit_layout, null);
        } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
            //欧州版の場合
            mLi = (LinearLayout) inflater.inflate(R.layout.unit_layout_eu, null);
        } else {
            //中国版の場合
            mLi = (LinearLayout) inflater.inflate(R.layout.unit_layout_cn, null);
        }

        // Must run before the listeners and setters below, because they read the region's drawable
        // ids.
        setIconResource();

        mFrameLayout = (FrameLayout) mLi.findViewById(R.id.main_frame);
        mFrameLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
        mFrameLayout.setOnClickListener(this);
        // The row is tinted only while a finger is down inside it. Leaving the view, a cancel or a
        // release restores the normal colour. Returning false leaves the event unconsumed, so the
        // click listener still receives the tap.
        mFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!CommonFunction.isInsideOfView(event, v)) {
                    mFrameLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mFrameLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mFrameLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mFrameLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                return false;
            }
        });
        mName = (TextView) mLi.findViewById(R.id.name);
        mHtemp = (TextView) mLi.findViewById(R.id.htemp);
        mStemp = (TextView) mLi.findViewById(R.id.stemp);
        mTempCIcon1 = (ImageView) mLi.findViewById(R.id.temp_c_1_icon);
        mTempCIcon1.setImageResource(R.drawable.icon_unt_temp_c);
        mTempCIcon1.setVisibility(View.INVISIBLE);
        mTempCIcon2 = (ImageView) mLi.findViewById(R.id.temp_c_2_icon);
        mTempCIcon2.setImageResource(R.drawable.icon_unt_temp_c);
        mTempCIcon2.setVisibility(View.INVISIBLE);

        mStateIcon = (ImageView) mLi.findViewById(R.id.state);
        mStateRightIcon = (ImageView) mLi.findViewById(R.id.state_right);
        mOutdoorIcon = (ImageView) mLi.findViewById(R.id.outdoor);
        mAuthorizedIcon = (ImageView) mLi.findViewById(R.id.authorized);
        mUnitIcon = (ImageView) mLi.findViewById(R.id.unitIcon);
        mUnitIcon.setImageResource(mUnitIconList.getDefaultUnitIcon(mNode));

        mHtempIcon = (ImageView) mLi.findViewById(R.id.htemp_icon);
        mModeIcon = (ImageView) mLi.findViewById(R.id.mode_icon);

        mPowOn = (ImageView) mLi.findViewById(R.id.on);
        mPowOff = (ImageView) mLi.findViewById(R.id.off);
        mPowOff = (ImageView) mLi.findViewById(R.id.off);
        onn = (ImageView) mLi.findViewById(R.id.onn);

        mPowOn.setOnClickListener(this);
        // Shows the held image on ACTION_DOWN and puts back mCurrentOnImgId once the finger
        // leaves, cancels or lifts. Returning false lets onClick still run and decide whether a
        // power request is sent.
        mPowOn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //指が範囲外に出たときに
                if (!CommonFunction.isInsideOfView(event, v)) {
                    mPowOn.setImageResource(mCurrentOnImgId);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //指が押されたときに
                    mPowOn.setImageResource(mIconOnHld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //指が離れたときに
                    new Thread() {
                        @Override
                        public void run() {
                            // The restore waits 50 ms on a throwaway thread so the held image
                            // stays visible briefly after release. The image change itself is
                            // posted to MainActivity.mHandler rather than made on the sleeping
                            // thread.
                            try {
                                Thread.sleep(50);
                                MainActivity.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPowOn.setImageResource(mCurrentOnImgId);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPowOn.setImageResource(mCurrentOnImgId);
                }
                return false;
            }
        });

        mPowOff.setOnClickListener(this);
        // Same press feedback as the on button, restoring mCurrentOffImgId.
        mPowOff.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //指が範囲外に出たときに
                if (!CommonFunction.isInsideOfView(event, v)) {
                    mPowOff.setImageResource(mCurrentOffImgId);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //指が押されたときに
                    mPowOff.setImageResource(mIconOffHld);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //指が離れたときに
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(50);
                                MainActivity.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPowOff.setImageResource(mCurrentOffImgId);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mPowOff.setImageResource(mCurrentOffImgId);
                }
                return false;
            }
        });

    }

    /**
     * Stores the node first, because every setter below reads mNode. The cleaning map is read from
     * the data manager instead of being passed in.
     */
    public void setUnitInfo(HashMap<String, String> sensorInfo,
                            HashMap<String, String> controlInfo,
                            HashMap<String, String> basicInfo,
                            HashMap<String, String> modelInfo,
                            DKNode node) {
        mNode = node;
        mHumd = null;

        // mHumd stays null when modelInfo is empty or its "ret" is not "OK". A
        // NullPointerException anywhere in this lookup (no device, no "ret", no param) forces "0".
        try {
            DKNetRaParam mRaParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa(mNode.getDevice().get(0));
            if (!modelInfo.isEmpty()) {
                if (modelInfo.get("ret").equals("OK")) {
                    if (mRaParam.getModeValues().hasValue(DKNetRaDriveModeType.Humidity.getCode())) {
                        mHumd = "1";
                    } else {
                        mHumd = "0";
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mHumd = "0";
        }

        // The outdoor icon marks nodes reached remotely. For the same nodes, onClick sends power
        // changes at once instead of after a delay.
        if (mNode.isRemote()) {
            mOutdoorIcon.setVisibility(View.VISIBLE);
        } else {
            mOutdoorIcon.setVisibility(View.INVISIBLE);
        }

        // Order matters here. setBasicInfo runs last because unitState may hide the views that
        // setControlInfo just showed, or gray out the power buttons it just drew.
        HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(node, DataType.DKCleaningSetting).toMap();
        setCleaninginfo(map);
        setSensorInfo(sensorInfo);
        setControlInfo(controlInfo);
        setBasicInfo(basicInfo);
    }

    /**
     * While the washing flag "cl_wash" is "1", both power buttons are disabled and onn is shown
     * and made clickable. Any other value, or a missing key, re-enables the buttons and removes
     * onn from the layout.
     */
    private void setCleaninginfo(HashMap<String, String> map) {
        if (map.containsKey("cl_wash") && map.get("cl_wash").equals("1")) {
            onn.setOnClickListener(this);
            mPowOn.setClickable(false);
            mPowOff.setClickable(false);
            mPowOn.setEnabled(false);
            mPowOff.setEnabled(false);
            onn.setVisibility(View.VISIBLE);
        } else {
            mPowOn.setClickable(true);
            mPowOff.setClickable(true);
            mPowOn.setEnabled(true);
            mPowOff.setEnabled(true);
            onn.setVisibility(View.GONE);
        }
    }

    public LinearLayout getListLayout() {
        return mLi;
    }

    /**
     * Detaches the row from whatever ViewGroup holds it, so it can be added to a new parent. Does
     * nothing if it is not attached.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) (mLi.getParent());
        if (parent != null) {
            parent.removeView(mLi);
        }
    }

    public String getUnitName() {
        return mUnitName;
    }

    public DKNode getNode() {
        return mNode;
    }

    /**
     * Replaces only the node reference. The views are not redrawn until the next setUnitInfo or
     * setState call.
     */
    public void updateNode(DKNode node) {
        mNode = node;
    }

    public void setActivity(MainActivity activity) {
        mActivity = activity;
    }

    public boolean isHoliday() {
        return mIsHoliday;
    }

    public boolean isDemand() {
        return mIsDemand;
    }

    String getAdpMode() {
        return mAdpMode;
    }

    /**
     * Picks the per-region drawable ids using the same region test as the constructor, so the
     * layout and the icons always come from the same region.
     */
    private void setIconResource() {
        if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
            //日本版リイアウトの場合
            Log.e("setIconResource", "日本版レイアウト");
            mIconOn = R.drawable.icon_on_jp;
            mIconOnHld = R.drawable.icon_on_hld_jp;
            mIconOnSlct = R.drawable.icon_on_slct_jp;
            mIconOff = R.drawable.icon_off_jp;
            mIconOffHld = R.drawable.icon_off_hld_jp;
            mIconOffSlct = R.drawable.icon_off_slct_jp;
            mIconOnGray = R.drawable.icon_on_gray_jp;
            mIconOffGray = R.drawable.icon_off_gray_jp;
            mIconIdTemp = R.drawable.icon_idtemp_jp;
            mIconIdtempGray = R.drawable.icon_idtemp_gray_jp;
        } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
            //欧州版の場合
            Log.e("setIconResource", "欧州版レイアウト");
            mIconOn = R.drawable.icon_on_eu;
            mIconOnHld = R.drawable.icon_on_hld_eu;
            mIconOnSlct = R.drawable.icon_on_slct_eu;
            mIconOff = R.drawable.icon_off_eu;
            mIconOffHld = R.drawable.icon_off_hld_eu;
            mIconOffSlct = R.drawable.icon_off_slct_eu;
            mIconOnGray = R.drawable.icon_on_gray_eu;
            mIconOffGray = R.drawable.icon_off_gray_eu;
            mIconIdTemp = R.drawable.icon_idtemp_eu;
            mIconIdtempGray = R.drawable.icon_idtemp_gray_eu;
        } else {
            //中国版の場合
            Log.e("setIconResource", "中国版レイアウト");
            mIconOn = R.drawable.icon_on_ch;
            mIconOnHld = R.drawable.icon_on_hld_ch;
            mIconOnSlct = R.drawable.icon_on_slct_ch;
            mIconOff = R.drawable.icon_off_ch;
            mIconOffHld = R.drawable.icon_off_hld_ch;
            mIconOffSlct = R.drawable.icon_off_slct_ch;
            mIconOnGray = R.drawable.icon_on_gray_ch;
            mIconOffGray = R.drawable.icon_off_gray_ch;
            mIconIdTemp = R.drawable.icon_idtemp_ch;
            mIconIdtempGray = R.drawable.icon_idtemp_gray_ch;
        }
    }


    /**
     * "htemp" is in tenths, so "235" is shown as 23.5. A non-numeric value shows "--" and hides
     * the degree icon. A missing key makes parseDouble throw NullPointerException, which is only
     * logged and leaves the previous text. An empty map blanks the field.
     */
    private void setSensorInfo(HashMap<String, String> map) {
        if (!map.isEmpty()) {
            try {
                double value;
                value = (double) (Double.parseDouble(map.get("htemp"))) / 10;
                String htemp = String.valueOf(value);
                mHtemp.setText(htemp);
                mHtemp.setVisibility(View.VISIBLE);
                mTempCIcon1.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                mHtemp.setText("--");
                mTempCIcon1.setVisibility(View.INVISIBLE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            mHtemp.setText("");
            mTempCIcon1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Draws the power buttons, mode icon and set temperature from the control map. The temperature
     * limits come from the device-0 param looked up below. A map that is empty or has no "pow" key
     * draws power as off.
     */
    private void setControlInfo(HashMap<String, String> map) {
        if (!map.isEmpty()) {
            DKNetRaParam mRaParam = (DKNetRaParam) mActivity.getDKNetManager().getParamManager().getRa(mNode.getDevice().get(0));

            mHtempIcon.setVisibility(View.VISIBLE);
            mModeIcon.setVisibility(View.VISIBLE);
            mStemp.setVisibility(View.VISIBLE);
            try {
                // The demand flag changes only when the key is present, so a map without
                // "dmnd_run" keeps the previous value.
                if (map.containsKey("dmnd_run")) {
                    mIsDemand = map.get("dmnd_run").equals("1");
                }
                if (map.containsKey("mode")) {
                    mCurrentMode = Integer.parseInt(map.get("mode"));
                } else {
                    mCurrentMode = -1;
                }

                // Only the value "0" counts as off. Any other "pow" value draws the on state. A
                // missing key throws NullPointerException and lands in the catch at the end, which
                // draws the off state unless in demo mode.
                if (map.get("pow").equals("0")) {//電源OFF
                    mPowOn.setImageResource(mIconOn);
                    mPowOff.setImageResource(mIconOffSlct);
                    mCurrentOnImgId = mIconOn;
                    mCurrentOffImgId = mIconOffSlct;
                    mStemp.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                    mHtemp.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                    mTempCIcon1.setImageResource(R.drawable.icon_unt_temp_c_gray);
                    mTempCIcon2.setImageResource(R.drawable.icon_unt_temp_c_gray);
                    mHtempIcon.setImageResource(mIconIdtempGray);
                } else {//電源ON
                    mPowOn.setImageResource(mIconOnSlct);
                    mPowOff.setImageResource(mIconOff);
                    mCurrentOnImgId = mIconOnSlct;
                    mCurrentOffImgId = mIconOff;
                    mStemp.setTextColor(mActivity.getResources().getColor(R.color.textColor));
                    mHtemp.setTextColor(mActivity.getResources().getColor(R.color.textColor));
                    mTempCIcon1.setImageResource(R.drawable.icon_unt_temp_c);
                    mTempCIcon2.setImageResource(R.drawable.icon_unt_temp_c);
                    mHtempIcon.setImageResource(mIconIdTemp);
                }
                // The mode icon is grayed when power is off, using the same three-way region
                // choice as the layout.
                if (map.get("pow").equals("0")) {
                    if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
                        //日本版の場合
                        mModeIcon.setImageResource(mModeIconList.getJpGrayModeIcon(mCurrentMode));
                    } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
                        //欧州版の場合
                        mModeIcon.setImageResource(mModeIconList.getEuGrayModeIcon(mCurrentMode));
                    } else {
                        //中国版の場合
                        mModeIcon.setImageResource(mModeIconList.getCnGrayModeIcon(mCurrentMode));
                    }

                } else {
                    if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
                        //日本版の場合
                        mModeIcon.setImageResource(mModeIconList.getJpModeIcon(mCurrentMode));
                    } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
                        //欧州版の場合
                        mModeIcon.setImageResource(mModeIconList.getEuModeIcon(mCurrentMode));
                    } else {
                        //中国版の場合
                        mModeIcon.setImageResource(mModeIconList.getCnModeIcon(mCurrentMode));
                    }
                }

                // Codes 0, 1 and 2 (Auto, Cool, Heat) show a set temperature. Codes 3 to 5 clear
                // it, and any other code, including -1, leaves the previous text.
                switch (mCurrentMode) {
                    case 0://Auto
                        // In Auto, stemp may be a letter level (L, M, H) shown without a degree
                        // icon. Anything else is parsed as a number, and an unparsable value ends
                        // in the NumberFormatException catch.
                        String stemp = map.get("stemp");
                        switch (stemp) {
                            case "L":
                                mStemp.setText("L");
                                mTempCIcon2.setVisibility(View.INVISIBLE);
                                break;
                            case "M":
                                mStemp.setText("M");
                                mTempCIcon2.setVisibility(View.INVISIBLE);
                                break;
                            case "H":
                                mStemp.setText("H");
                                mTempCIcon2.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                double value = Double.parseDouble(map.get("stemp"));
                                // The raw value is clamped to the Auto range before dividing by
                                // 10, so the range is in the same tenth units as stemp. With a
                                // range of 180 to 320, "350" becomes 320 and shows 32.0.
                                if (value < (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Auto).getMin()) {
                                    value = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Auto).getMin();
                                }
                                if (value > (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Auto).getMax()) {
                                    value = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Auto).getMax();
                                }
                                value = value / 10;
                                stemp = String.valueOf(value);
                                mStemp.setText(stemp);
                                mTempCIcon2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1://Cool
                        // Same clamp-then-divide as Auto, using the Cool range. For example, "260"
                        // inside the range shows 26.0.
                        double tempCool = Double.parseDouble(map.get("stemp"));

                        if (tempCool < (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Cool).getMin()) {
                            tempCool = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Cool).getMin();
                        }
                        if (tempCool > (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Cool).getMax()) {
                            tempCool = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Cool).getMax();
                        }
                        tempCool = tempCool / 10;
                        String stempCool = String.valueOf(tempCool);
                        mStemp.setText(stempCool);
                        mTempCIcon2.setVisibility(View.VISIBLE);
                        break;

                    case 2://Heat
                        // Same clamp-then-divide, using the Heat range.
                        double valueHt = Double.parseDouble(map.get("stemp"));
                        if (valueHt < (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Heat).getMin()) {
                            valueHt = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Heat).getMin();
                        }
                        if (valueHt > (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Heat).getMax()) {
                            valueHt = (Integer) mRaParam.getTemperatureRange(DKNetRaDriveModeType.Heat).getMax();
                        }
                        valueHt = valueHt / 10;
                        String stempHt = String.valueOf(valueHt);
                        mStemp.setText(stempHt);
                        mTempCIcon2.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        mStemp.setText("");
                        mTempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        mStemp.setText("");
                        mTempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        mStemp.setText("");
                        mTempCIcon2.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
                // Only logged. Anything already updated in the try, such as the power images,
                // stays as drawn.
                e.printStackTrace();
            } catch (NullPointerException e) {
                // In demo mode a NullPointerException is dropped silently. Otherwise the power
                // buttons fall back to the off state.
                if (!mActivity.getDKNetManager().isDemo()) {
                    mPowOn.setImageResource(mIconOn);
                    mPowOff.setImageResource(mIconOffSlct);
                    mCurrentOnImgId = mIconOn;
                    mCurrentOffImgId = mIconOffSlct;
                    e.printStackTrace();
                }
            }
        } else {
            // An empty control map draws power as off and leaves the temperature and mode views as
            // they were.
            mPowOn.setImageResource(mIconOn);
            mPowOff.setImageResource(mIconOffSlct);
            mCurrentOnImgId = mIconOn;
            mCurrentOffImgId = mIconOffSlct;
        }
    }

    private void setBasicInfo(HashMap<String, String> basicInfo) {

        /////////////////////初期化/////////////////////////////
        mPowOn.setVisibility(View.VISIBLE);
        // Resets every state indicator and flag before unitState, so a warning, lock or holiday
        // from an earlier refresh does not linger when the unit's state has cleared.
        mPowOff.setVisibility(View.VISIBLE);
        mPowOn.setEnabled(true);
        mPowOff.setEnabled(true);
        mStateRightIcon.setVisibility(View.INVISIBLE);
        mStateIcon.setVisibility(View.INVISIBLE);
        mAuthorizedIcon.setVisibility(View.INVISIBLE);
        mName.setTextColor(mActivity.getResources().getColor(R.color.textColor));
        mUnitIcon.setImageResource(mUnitIconList.getUnitIcon(mCurrentUnitIcon, mNode));
        /////////////////////false/////////////////////////////
        mIsLock = false;
        mIsWarning = false;
        mIsNetworkErr = false;
        mIsHoliday = false;
        mIsFwUpdate = false;

        // The displayed name comes from the node via CommonFunction, not from basicInfo.
        mUnitName = CommonFunction.getUnitName(mNode);
        mName.setText(mUnitName);

        if (basicInfo.containsKey("adp_mode")) {
            mAdpMode = basicInfo.get("adp_mode");
        } else {
            mAdpMode = "";
        }

        // The key only gates the lookup; the icon index itself is read from device 0's info.
        if (basicInfo.containsKey("icon")) {
            mCurrentUnitIcon = mNode.getDevice().get(0).getDeviceInfo().getIcon();
        } else {
            mCurrentUnitIcon = 0;
        }
        mUnitIcon.setImageResource(mUnitIconList.getUnitIcon(mCurrentUnitIcon, mNode));

        // mPow must be set before unitState, whose MODE_BATTING case reads it.
        if (basicInfo.containsKey("pow") && basicInfo.get("pow").equals("1")) {
            mPow = "1";
        } else {
            mPow = "0";
        }

        unitState(basicInfo);
    }

    /**
     * Applies the single state that UnitStatus reports for this node. Error, lock and firmware
     * states hide the readings and power buttons and set the flags that onClick checks. HOLIDAY,
     * MODE_BATTING and DEMAND leave the readings visible and only add a state icon.
     */
    private void unitState(HashMap<String, String> basicInfo) {
        // NETWORK_ERROR also grays the name and unit icon and sets mIsNetworkErr, so a tap on the
        // row opens the communication error dialog instead of RemoFragment.
        switch (UnitStatus.getState(mActivity, mNode)) {
            case NETWORK_ERROR:
                mName.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                mUnitIcon.setImageResource(mUnitIconList.getUnitGrayIcon(mCurrentUnitIcon, mNode));
                mStateRightIcon.setImageResource(R.drawable.icon_error);
                mStateRightIcon.setVisibility(View.VISIBLE);
                mHtempIcon.setVisibility(View.INVISIBLE);
                mHtemp.setVisibility(View.INVISIBLE);
                mTempCIcon1.setVisibility(View.INVISIBLE);
                mModeIcon.setVisibility(View.INVISIBLE);
                mStemp.setVisibility(View.INVISIBLE);
                mTempCIcon2.setVisibility(View.INVISIBLE);
                mPowOn.setVisibility(View.INVISIBLE);
                mPowOff.setVisibility(View.INVISIBLE);
                mIsWarning = true;
                mIsNetworkErr = true;
                break;

            case UNIT_LOCKED:
                mHtempIcon.setVisibility(View.INVISIBLE);
                mHtemp.setVisibility(View.INVISIBLE);
                mTempCIcon1.setVisibility(View.INVISIBLE);
                mModeIcon.setVisibility(View.INVISIBLE);
                mStemp.setVisibility(View.INVISIBLE);
                mTempCIcon2.setVisibility(View.INVISIBLE);
                mPowOn.setVisibility(View.INVISIBLE);
                mPowOff.setVisibility(View.INVISIBLE);
                mStateRightIcon.setImageResource(R.drawable.icon_lock);
                mStateRightIcon.setVisibility(View.VISIBLE);
                mIsLock = true;
                mIsWarning = true;
                break;
            case FW_UPDATE:
                mStateRightIcon.setImageResource(R.drawable.icon_info);
                mStateRightIcon.setVisibility(View.VISIBLE);
                mHtempIcon.setVisibility(View.INVISIBLE);
                mHtemp.setVisibility(View.INVISIBLE);
                mTempCIcon1.setVisibility(View.INVISIBLE);
                mModeIcon.setVisibility(View.INVISIBLE);
                mStemp.setVisibility(View.INVISIBLE);
                mTempCIcon2.setVisibility(View.INVISIBLE);
                mPowOn.setVisibility(View.INVISIBLE);
                mPowOff.setVisibility(View.INVISIBLE);
                mIsFwUpdate = true;
                mIsWarning = true;
                break;
            // UNIT_ERROR deliberately shares the COM_ERROR handling.
            case UNIT_ERROR:
                //break;すっとばす
            case COM_ERROR:
                mStateRightIcon.setImageResource(R.drawable.icon_error);
                mStateRightIcon.setVisibility(View.VISIBLE);
                mHtempIcon.setVisibility(View.INVISIBLE);
                mHtemp.setVisibility(View.INVISIBLE);
                mTempCIcon1.setVisibility(View.INVISIBLE);
                mModeIcon.setVisibility(View.INVISIBLE);
                mStemp.setVisibility(View.INVISIBLE);
                mTempCIcon2.setVisibility(View.INVISIBLE);
                mPowOn.setVisibility(View.INVISIBLE);
                mPowOff.setVisibility(View.INVISIBLE);
                mIsWarning = true;
                break;

            // Holiday keeps the buttons visible but disables them and swaps in the gray drawables.
            // onClick also ignores power taps while mIsHoliday is set.
            case HOLIDAY:
                mStateIcon.setImageResource(R.drawable.icon_holiday_2);
                mStateIcon.setVisibility(View.VISIBLE);
                mIsHoliday = true;
                mIsWarning = true;
                mPowOn.setEnabled(false);
                mPowOff.setEnabled(false);
                mPowOn.setImageResource(mIconOnGray);
                mPowOff.setImageResource(mIconOffGray);
                break;
            // The conflict icon appears only while power is on, using the mPow set just before
            // this call.
            case MODE_BATTING:
                if (mPow.equals("1")) {
                    mStateIcon.setImageResource(R.drawable.icon_mode_cnflct);
                    mStateIcon.setVisibility(View.VISIBLE);
                } else {
                    mStateIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case DEMAND:
                mStateIcon.setImageResource(R.drawable.icon_demand_2);
                mStateIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The lock badge needs both the "lpw_flag" of "1" in basic info and a non-empty "lpw"
        // entry in the node's auth info.
        if (basicInfo.containsKey("lpw_flag") && basicInfo.get("lpw_flag").equals("1") &&
                mNode.getInfo().getAuth().getAuthInfo().containsKey("lpw")
                && !mNode.getInfo().getAuth().getAuthInfo().get("lpw").equals("")) {
            mAuthorizedIcon.setImageResource(R.drawable.icon_lock_2);
            mAuthorizedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routing is checked in priority order: lock, then firmware update, then the row frame. The
     * power-button handling after that runs for any view, but it only acts when v is one of the
     * two buttons.
     */
    @Override
    public void onClick(View v) {
        // Any tap on a locked unit, even on a power button, opens the password screen, which gets
        // this row so it can report back.
        if (mIsLock) {
            InputPwFragment pwFragment = new InputPwFragment();
            pwFragment.setUnit(CreateUnitElement.this);
            pwFragment.setNode(mNode);
            mActivity.moveFragment(pwFragment);
        } else if (mIsFwUpdate) {
            StartFirmwareUpdate fwUpdate = new StartFirmwareUpdate();
            fwUpdate.setNode(mNode);
            mActivity.moveFragment(fwUpdate);
        } else if (v == mFrameLayout) {
            // Tapping the row while a power change is in flight does not open RemoFragment yet. It
            // sets mIsWait so that setPower's callback opens it once the change succeeds.
            if (mIsNetworkErr) {
                unitErrorDialog();
            } else if (isSet()) {
                mIsWait = true;
            } else {
                // RemoFragment gets this row, the node and the value flag; a null mHumd is sent as
                // "0".
                RemoFragment remoFragment = new RemoFragment();
                if (mHumd == null) {
                    mHumd = "0";
                }
                remoFragment.initialization(
                        mNode,
                        CreateUnitElement.this,
                        mHumd);
                mActivity.moveFragment(remoFragment);
            }
        }
        // Read fresh on each click, so a wash that started after the last refresh still keeps the
        // waiting flag off.
        HashMap<String, String> mapCleaning = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKCleaningSetting).toMap();
        // A power tap acts only when the other button is the selected one, meaning power is shown
        // as off when On is tapped and vice versa. Tapping the already-active button just restores
        // its image after the held look.
        if (!mIsHoliday && !mIsLock) {
            if (v == mPowOn) {
                if (mCurrentOffImgId == mIconOffSlct) {
                    mIsSetErrorCheck = true;
                    // Remote units send the request immediately. The list or demo fragment is told
                    // first so it can update its own power display.
                    if (mNode.isRemote()) {
                        mPow = "1";
                        if (mActivity.getDKNetManager().isDemo()) {
                            MainActivity.getDemoFragment().setPowIcon();
                        } else {
                            MainActivity.getUnitListFragment().setPowIcon();
                        }
                        setPowIcon("1");
                        setPower("1");
                    } else {
                        mPow = "1";
                        // The waiting flag is raised unless the unit is washing, and setPower
                        // clears it again in onSetFinished.
                        if ("1".equals(mapCleaning.get("cl_wash"))) {
                            setWaiting(false);
                        } else {
                            setWaiting(true);

                        }
                        // Local units always notify the unit list fragment, not the demo fragment.
                        MainActivity.getUnitListFragment().setPowIcon();
                        setPowIcon("1");
                        // A cancelled Timer cannot take new tasks, so a fresh one is made. The
                        // task cancels its own timer after sending so that the timer's thread
                        // ends. Two taps within a second send only the second request.
                        mTimer.cancel();
                        final Timer timer = new Timer();
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                setPower("1");
                                timer.cancel();
                            }
                        };
                        mTimer = timer;
                        mTimer.schedule(tt, 1000);
                    }
                } else {
                    // Restores the resting image after the held image from the touch listener.
                    mPowOn.setImageResource(mCurrentOnImgId);
                }
            }
            if (v == mPowOff) {
                // Mirror of the On branch above, sending "0".
                if (mCurrentOnImgId == mIconOnSlct) {
                    mIsSetErrorCheck = true;
                    if (mNode.isRemote()) {
                        mPow = "0";
                        if (mActivity.getDKNetManager().isDemo()) {
                            MainActivity.getDemoFragment().setPowIcon();
                        } else {
                            MainActivity.getUnitListFragment().setPowIcon();
                        }
                        setPowIcon("0");
                        setPower("0");
                    } else {
                        mPow = "0";
                        if ("1".equals(mapCleaning.get("cl_wash"))) {
                            setWaiting(false);
                        } else {
                            setWaiting(true);

                        }
                        MainActivity.getUnitListFragment().setPowIcon();
                        setPowIcon("0");
                        mTimer.cancel();
                        final Timer timer = new Timer();
                        TimerTask tt = new TimerTask() {
                            @Override
                            public void run() {
                                setPower("0");
                                timer.cancel();
                            }
                        };
                        mTimer = timer;
                        mTimer.schedule(tt, 1000);
                    }
                } else {
                    // Restores the resting image after the held image from the touch listener.
                    mPowOff.setImageResource(mCurrentOffImgId);
                }
            }
        }
    }

    boolean isFwUpdate() {
        return mIsFwUpdate;
    }

    public boolean isLock() {
        return mIsLock;
    }

    /**
     * True from a local power tap until the set request's callback. The row frame checks it to
     * defer opening RemoFragment.
     */
    public boolean isSet() {
        return mIsSet;
    }

    /**
     * Whether any of the units is still in setting state. The list is read on MainActivity's
     * handler thread, where it is also changed; the caller, off that thread, waits for the answer.
     */
    public static boolean isAnySet(final List<CreateUnitElement> units)
            throws InterruptedException, ExecutionException {
        FutureTask<Boolean> check = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (CreateUnitElement unit : units) {
                    if (unit.isSet()) {
                        return true;
                    }
                }
                return false;
            }
        });
        // check.get() blocks until the handler has run the loop. An exception thrown inside the
        // loop comes back as ExecutionException.
        MainActivity.mHandler.post(check);
        return check.get();
    }

    public boolean isWarning() {
        return mIsWarning;
    }

    public boolean isNetworkError() {
        return mIsNetworkErr;
    }

    public String getPow() {
        return mPow;
    }

    public void setPowState(String pow) {
        mPow = pow;
    }

    /**
     * Reads the stored basic info, not the displayed state, and returns "0" when there is no "pow"
     * key.
     */
    String getCurrentSettingPow() {
        HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
        return map.containsKey("pow") ? map.get("pow") : "0";
    }

    /**
     * Reads the stored cleaning setting and returns "0" when there is no "cl_wash" key.
     */
    String getCurrentSettingWashing() {
        HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKCleaningSetting).toMap();
        return map.containsKey("cl_wash") ? map.get("cl_wash") : "0";
    }

    /**
     * Redraws only the power-dependent parts of the row (buttons, text colour, degree and mode
     * icons), using the last known mCurrentMode. It does nothing while the unit is washing, except
     * in demo mode. Values other than "0" and "1" are ignored.
     */
    public void setPowIcon(String pow) {
        Log.e("CreateUnitElement", "setPowIcon");
        HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKCleaningSetting).toMap();
        if (mActivity.getDKNetManager().isDemo() || !"1".equals(map.get("cl_wash"))) {
            switch (pow) {
                case "0":
                    mPowOff.setImageResource(mIconOffSlct);
                    mPowOn.setImageResource(mIconOn);
                    mCurrentOnImgId = mIconOn;
                    mCurrentOffImgId = mIconOffSlct;
                    mStemp.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                    mHtemp.setTextColor(mActivity.getResources().getColor(R.color.grayOut));
                    mTempCIcon1.setImageResource(R.drawable.icon_unt_temp_c_gray);
                    mTempCIcon2.setImageResource(R.drawable.icon_unt_temp_c_gray);
                    mHtempIcon.setImageResource(mIconIdtempGray);

                    if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
                        //日本版の場合
                        mModeIcon.setImageResource(mModeIconList.getJpGrayModeIcon(mCurrentMode));
                    } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
                        //欧州版の場合
                        mModeIcon.setImageResource(mModeIconList.getEuGrayModeIcon(mCurrentMode));
                    } else {
                        //中国版の場合
                        mModeIcon.setImageResource(mModeIconList.getCnGrayModeIcon(mCurrentMode));
                    }
                    break;
                case "1":
                    mPowOn.setImageResource(mIconOnSlct);
                    mPowOff.setImageResource(mIconOff);
                    mCurrentOnImgId = mIconOnSlct;
                    mCurrentOffImgId = mIconOff;
                    mStemp.setTextColor(mActivity.getResources().getColor(R.color.textColor));
                    mHtemp.setTextColor(mActivity.getResources().getColor(R.color.textColor));
                    mTempCIcon1.setImageResource(R.drawable.icon_unt_temp_c);
                    mTempCIcon2.setImageResource(R.drawable.icon_unt_temp_c);
                    mHtempIcon.setImageResource(mIconIdTemp);
                    if (mActivity.getDKNetManager().getRegion().toString().equals("jp")) {
                        //日本版の場合
                        mModeIcon.setImageResource(mModeIconList.getJpModeIcon(mCurrentMode));
                    } else if (mActivity.getDKNetManager().getRegion().toString().equals("eu")) {
                        //欧州版の場合
                        mModeIcon.setImageResource(mModeIconList.getEuModeIcon(mCurrentMode));
                    } else {
                        //中国版の場合
                        mModeIcon.setImageResource(mModeIconList.getCnModeIcon(mCurrentMode));
                    }
                    break;
            }
        }
    }

    /**
     * Sends a power change for this node. The change is written into the cached control data from
     * the data manager, and the whole object is sent as a DKControlInfo set request. It does
     * nothing while the unit is washing, except in demo mode, and in that case the waiting flag
     * set by onClick is left as it is.
     */
    public void setPower(String pow) {
        HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKCleaningSetting).toMap();
        if (mActivity.getDKNetManager().isDemo() || !"1".equals(map.get("cl_wash"))) {
            DKNetRaControlData cData = (DKNetRaControlData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKControlInfo);
            boolean mPowBool = pow.equals("1");
            cData.getInfo().setPower(mPowBool);
            DKRequestParam p = new DKRequestParam();
            p.setData(cData);
            p.setType(RequestType.DKControlInfo);
            final CreateUnitElement unit = this;
            // Only onSetFinished matters for a set request. onGetFinished only logs.
            IRequestListener listener = new IRequestListener() {
                @Override
                public void onGetFinished(IRequester requester, IResponseResult result) {
                    Log.d("TAG onGetFinished :", "Control ON");
                    Log.d("TAG onGetFinished : ", String.valueOf(requester.getAddrInfo()));
                    Log.d("TAG onGetFinished :", result.getData().toMap().toString());
                }

                @Override
                public void onSetFinished(IRequester requester, IResponseResult result) {
                    Log.d("TAG ", "Control ON");
                    Log.d("TAG onSetFinished : ", String.valueOf(requester.getAddrInfo()));
                    Log.d("TAG onSetFinished :", result.getType().toString());
                    // Any result other than OK puts this row on the failed list of whichever
                    // fragment is showing.
                    if (!result.getType().toString().equals(ResultType.OK.toString())) {
                        if (mActivity.getDKNetManager().isDemo()) {
                            MainActivity.getDemoFragment().addFailedUnit(unit);
                        } else {
                            MainActivity.getUnitListFragment().addFailedUnit(unit);
                        }
                    }
                    // A password rejection marks the node as locked and clears the stored lock
                    // password, so the next refresh can show the unit as locked.
                    if (result.getType().toString().equals(ResultType.LPW_NG.toString())) {
                        mNode.updateLock(true, "");
                        try {
                            ((DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus)).clearLockPassword();
                        } catch (NullPointerException e) {
                            Log.v("", "Not found ...");
                        }
                    }
                    // Shows the failure dialog only for results of taps made in onClick, and
                    // clears the flag.
                    if (mIsSetErrorCheck) {
                        setPowerFailed(result.getType());
                    }

                    // A successful change with a row tap waiting opens RemoFragment. Every other
                    // outcome, including failures, waits 3 seconds and then refreshes through
                    // getControlInfo. That sleep blocks whichever thread delivers this callback.
                    if (mIsWait && result.getType() == ResultType.OK) {
                        RemoFragment remoFragment = new RemoFragment();
                        if (mHumd == null) {
                            mHumd = "0";
                        }
                        remoFragment.initialization(
                                mNode,
                                CreateUnitElement.this,
                                mHumd);
                        mActivity.moveFragment(remoFragment);
                    } else {
                        try {
                            Thread.sleep(3000);
                            getControlInfo();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared on every outcome, so isSet and isAnySet turn false even after a
                    // failure.
                    setWaiting(false);
                    mIsWait = false;
                }
            };
            p.setListener(listener);
            mActivity.getDKNetManager().getRequestManager().set(mNode, p);
        }
    }

    /**
     * First step of the refresh chain. It fetches control info and, when that get finishes,
     * fetches basic info. It does not read the response here.
     */
    private void getControlInfo() {
        DKRequestParam p = new DKRequestParam();
        p.setType(RequestType.DKControlInfo);
        IRequestListener listener = new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                System.out.println("onGetFinished result:" + result.getData().toMap().toString());
                getBasicInfo();
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("Exception");
            }
        };
        p.setListener(listener);
        mActivity.getDKNetManager().getRequestManager().get(mNode, p);
    }

    /**
     * Second step of the refresh chain. When basic info arrives, the row is redrawn on
     * MainActivity.mHandler from the maps stored in the data manager, and the list is rebuilt.
     */
    private void getBasicInfo() {
        DKRequestParam p = new DKRequestParam();
        p.setType(RequestType.DKBasicInfo);
        IRequestListener listener = new IRequestListener() {
            @Override
            public void onGetFinished(IRequester requester, final IResponseResult result) {
                System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
                System.out.println("onGetFinished result:" + result.getData().toMap().toString());
                // Only the result type of this response is used, and only for the demo fragment;
                // the row itself is drawn from stored data.
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            setControlInfo((mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKControlInfo).toMap()));
                            setBasicInfo((mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap()));
                            if (mActivity.getDKNetManager().isDemo()) {
                                MainActivity.getDemoFragment().clearViews();
                                MainActivity.getDemoFragment().addScrollView(result.getType());
                            } else {
                                MainActivity.getUnitListFragment().clearViews();
                                MainActivity.getUnitListFragment().addScrollView();
                            }
                        } catch (NullPointerException e) {
                            // If anything was null, the row is drawn with empty maps, which shows
                            // power as off, and the unit list fragment is rebuilt even in demo
                            // mode.
                            e.printStackTrace();
                            setControlInfo(new HashMap<String, String>());
                            setBasicInfo(new HashMap<String, String>());
                            MainActivity.getUnitListFragment().clearViews();
                            MainActivity.getUnitListFragment().addScrollView();
                        }
                        // Runs after either path, so the fragment is always told the power change
                        // has finished.
                        if (mActivity.getDKNetManager().isDemo()) {
                            MainActivity.getDemoFragment().setPowFinish();
                        } else {
                            MainActivity.getUnitListFragment().setPowFinish();
                        }
                    }
                });
            }

            @Override
            public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("Exception");
            }
        };
        p.setListener(listener);
        mActivity.getDKNetManager().getRequestManager().get(mNode, p);
    }

    /**
     * Reads the flag from the node's info; it throws if no node has been set yet.
     */
    public boolean isGroup() {
        DKNode node = mNode;
        return node.getInfo().isGroupEnabled();
    }

    /**
     * Returns the group of the last device that has one. If none has, it returns whatever was
     * found by an earlier call, which is null the first time.
     */
    public String getGroupName() {
        for (DKBaseDevice device : mNode.getDevice()) {
            if (device.getDeviceInfo().getGroup() != null) {
                mGroupName = device.getDeviceInfo().getGroup();
            }
        }
        return mGroupName;
    }

    /**
     * Hides with GONE, so a hidden row takes no space in its parent.
     */
    public void setVisibility(boolean is) {
        if (is) {
            mLi.setVisibility(View.VISIBLE);
        } else {
            mLi.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes a lock for this row: it clears mIsLock and mIsWarning so taps are no longer routed to
     * the password screen, shows the lock badge and brings back the power buttons. Readings stay
     * hidden until the next refresh.
     */
    public void setAuthView() {
        System.out.println("認証：解除");
        mAuthorizedIcon.setImageResource(R.drawable.icon_lock_2);
        mAuthorizedIcon.setVisibility(View.VISIBLE);
        mPowOn.setVisibility(View.VISIBLE);
        mPowOff.setVisibility(View.VISIBLE);
        mStateRightIcon.setVisibility(View.INVISIBLE);
        mIsLock = false;
        mIsWarning = false;
    }

    /**
     * A null map is ignored. An empty one draws power as off through setControlInfo.
     */
    public void setState(HashMap<String, String> list) {
        if(list!=null){
            setControlInfo(list);
        }
    }

    /**
     * Maps a failed set result to a dialog shown from MainActivity.mHandler. Parameter-type errors
     * and PART_OK share the setting error dialog, LPW_NG shows the authentication error, and
     * anything else shows a communication error for server or adapter, depending on whether the
     * node is remote.
     */
    private void setPowerFailed(final ResultType ret) {
        if (!ret.equals(ResultType.OK)) {
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (ret) {
                        case PARAM_NG:
                        case ACCOUNT_NG:
                        case SERIAL_NG:
                        case ADV_NG:
                        case PART_OK:
                            CommonDialog.getSharedInstance().showSetErrorDialog(0);
                            break;
                        case LPW_NG:
                            CommonDialog.getSharedInstance().showAuthenticateErrorDialog(0);
                            break;
                        default:
                            if (mNode.isRemote()) {
                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);

                            } else {
                                CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                            }
                            break;
                    }
                }
            });
        }
        // Reset even on OK, so only one result per tap can show a dialog.
        mIsSetErrorCheck = false;
    }

    /**
     * Chooses between the server and adapter communication error dialogs by whether the node is
     * remote, like the default case of setPowerFailed.
     */
    private void unitErrorDialog() {
        MainActivity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNode.isRemote()) {
                    CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);

                } else {
                    CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                }
            }
        });
    }

    /**
     * Sets the flag read by isSet and isAnySet; onClick and setPower call it.
     */
    void setWaiting(boolean isSet) {
        mIsSet = isSet;
    }

}
