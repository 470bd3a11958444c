/*
 * Shows and edits one node's cleaning setting, which is made of four string values keyed
 * cl_filter, cl_wash, cl_autotime and cl_forced. On view creation it sends a get request, copies
 * the data manager's stored cleaning values into the request map, and binds a forced-cleaning
 * switch and a timing row to them. Toggling the switch or confirming a time in the picker dialog
 * changes one key in the request map and sends the whole map as a set request. The set result is
 * handled on the activity's handler, where lock-password, parameter and unknown errors raise
 * shared dialogs. setNode must be called before the view is created.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaParam;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommomSelectTimeDialog;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.schedule.CustomTimePickerDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.BaseFragment;
import jp.co.peldarel.wwapp.view.unitcontrol.CommunicationProcess;
import jp.co.peldarel.wwapp.view.unitcontrol.RemoFragment;

@SuppressWarnings("ConstantConditions")
public class CleaningSettingFragment1 extends BaseFragment implements  CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    /**
     * The unit every request and data lookup targets; it must be assigned through setNode before
     * onCreateView runs.
     */
    public DKNode mNode;
    private final String TAG = this.getClass().getName();
    public MainActivity mActivity;
    private String mIdStr, mPwStr;
    private CommomSelectTimeDialog mDialog;
    /**
     * Values last read from the data manager; onResume derives the displayed timing from its
     * cl_autotime entry.
     */
    HashMap<String, String> mCleaningInfoMap;
    DKRequestParam rParam;
    RemoFragment mRemoFragment;
    CommunicationProcess mCommunicationProcess;
    private SwitchCompat cleaningSettingFourced;
    /**
     * Last parsed cl_autotime value, which is six times the figure shown on screen (see onResume).
     */
    int time = 0;
    private TextView mTimeView;
    private LinearLayout timingLinearLayout;
    protected View mView;
    protected int mHour, mMinute;
    protected CustomTimePickerDialog mTimeDialog;
    private TextView timing;
    DKNetRaParam mStatus;
    private String mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cleaning_setting_function1, container, false);
        this.mActivity = (MainActivity) this.getActivity();
        this.mReqMap = new HashMap<>();
        // A node without auth info, or auth info without an id entry, leaves the id as an empty
        // string instead of stopping view creation.
        try {
            this.mIdStr = (String)this.mNode.getAuthInfo().get("id");
        } catch (NullPointerException ex) {
            this.mIdStr = "";
        }

        this.rParam = new DKRequestParam();
        // The get request's listener only prints the reply, so the values used below come from
        // whatever the data manager already holds when getDataInfo runs.
        this.getCleaningInfoRequest(this.mNode, this.rParam);
        // Must run after the request map is created and the activity is set, since it fills that
        // map and reads through the activity's manager.
        this.getDataInfo();
        this.mActivity.setActionBarSettings(this.getString(R.string.cleaning_setting), 2);
        this.cleaningSettingFourced = (SwitchCompat)view.findViewById(R.id.cleaning_setting_fourced);
        // Only the exact string "1" turns the switch on; any other value leaves it off.
        if (this.mCleaningInfoMap.get("cl_forced").equals("1")) {
            this.cleaningSettingFourced.setChecked(true);
        } else {
            this.cleaningSettingFourced.setChecked(false);
        }

        // Attached after the initial setChecked so that loading the stored state does not send a
        // set request.
        this.cleaningSettingFourced.setOnCheckedChangeListener(this);
        this.timing = (TextView)view.findViewById(R.id.timing);
        this.timingLinearLayout = (LinearLayout)view.findViewById(R.id.timing_linearLayout);
        this.timingLinearLayout.setOnClickListener(this);
        return view;
    }

    private void getDataInfo() {
        this.mDataManager = this.mActivity.getDKNetManager().getDataManager();
        // Copying all four keys seeds the request map, so each later set request carries the full
        // cleaning setting with only the edited key changed.
        this.mCleaningInfoMap = this.mDataManager.get(this.mNode, DataType.DKCleaningSetting).toMap();
        this.mReqMap.put("cl_filter", this.mCleaningInfoMap.get("cl_filter"));
        this.mReqMap.put("cl_wash", this.mCleaningInfoMap.get("cl_wash"));
        this.mReqMap.put("cl_autotime", this.mCleaningInfoMap.get("cl_autotime"));
        this.mReqMap.put("cl_forced", this.mCleaningInfoMap.get("cl_forced"));
        this.mStatus = (DKNetRaParam) this.mActivity.getDKNetManager().getParamManager().getRa((IDevice) this.mNode.getDevice().get(0));
    }

    public void setNode(DKNode node) {
        this.mNode = node;
    }

    @Override
    public void onResume() {
        super.onResume();
        // cl_autotime holds six times the shown figure: 72 gives 72 / 6 = 12, and 55 gives 9 by
        // integer division. Values outside 54..108, or text with a non-digit character, show "-".
        if (isNumeric((String) CleaningSettingFragment1.this.mCleaningInfoMap.get("cl_autotime"))) {
            time = Integer.parseInt(CleaningSettingFragment1.this.mCleaningInfoMap.get("cl_autotime"));
            if (time >= 54 && time <= 108) {
                CleaningSettingFragment1.this.timing.setText((time / 6) + "小时");
            } else {
                CleaningSettingFragment1.this.timing.setText("-");
            }
        } else {
            CleaningSettingFragment1.this.timing.setText("-");
        }
    }

    /**
     * Scans from the last character to the first and returns false at the first non-digit. An
     * empty string has no characters to reject and so returns true. Signs and spaces count as
     * non-digits, so "-1" returns false.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cleaning_setting_fourced) {
            if (isChecked) {
                this.mReqMap.put("cl_forced", "1");
            } else {
                this.mReqMap.put("cl_forced", "0");
            }

            // The other three keys are put back with their current values, so the set request
            // still holds what getDataInfo loaded or what an earlier edit stored.
            this.mReqMap.put("cl_filter", this.mReqMap.get("cl_filter"));
            this.mReqMap.put("cl_wash", this.mReqMap.get("cl_wash"));
            this.mReqMap.put("cl_autotime", this.mReqMap.get("cl_autotime"));
            this.setCleaningInfoRequest(this.mReqMap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timing_linearLayout:
            // The dialog hands back its chosen text; on confirm the row shows that text as is, and
            // the stored value is derived from it.
            new CommomSelectTimeDialog(this.mActivity, R.style.dialogTime, null, new CommomSelectTimeDialog.OnCloseListener() {
                @Override public void onClick(Dialog dialog, boolean confirm, String string) {
                    if (confirm) {
                        CleaningSettingFragment1.this.timing.setText(string);
                        dialog.dismiss();
                        CleaningSettingFragment1.this.mReqMap.put("cl_filter", (String) CleaningSettingFragment1.this.mReqMap.get("cl_filter"));
                        CleaningSettingFragment1.this.mReqMap.put("cl_wash", (String) CleaningSettingFragment1.this.mReqMap.get("cl_wash"));
                        // Strips the suffix that onResume appends and scales back up: a choice
                        // reading 12 plus the suffix becomes 12 * 6 = 72. Text that is not a plain
                        // number after stripping makes parseInt throw.
                        CleaningSettingFragment1.this.mReqMap.put("cl_autotime", String.valueOf((Integer.parseInt(string.replaceAll("小时", "").toString()) * 6)));
                        CleaningSettingFragment1.this.mReqMap.put("cl_forced", (String) CleaningSettingFragment1.this.mReqMap.get("cl_forced"));
                        CleaningSettingFragment1.this.setCleaningInfoRequest(CleaningSettingFragment1.this.mReqMap);
                    }
                }
            }).setTitle(this.getString(R.string.cleaning_time_setting)).show();
            break;

        }
    }

    /**
     * Sends a get request for the cleaning setting; both callbacks only write to standard output,
     * and nothing here copies the reply into the view.
     */
    private void getCleaningInfoRequest(final DKNode node, final DKRequestParam param) {
        param.setType(RequestType.DKCleaningSetting);
        param.setListener(new IRequestListener() {
            @Override public void onGetFinished(IRequester requester, IResponseResult result) {
                System.out.println("#getCleanInfoRequest :" + requester.getAddrInfo());
                System.out.println("#getCleanInfoRequest :" + result.getData().toMap().toString());
            }

            @Override public void onSetFinished(IRequester requester, IResponseResult result) {
                System.out.println("Exception");
            }
        });
        this.mActivity.getDKNetManager().getRequestManager().get(node, param);
    }

    /**
     * Wraps the given map in a cleaning-setting data object and sends it as a set request for
     * mNode; only onSetFinished acts on the outcome.
     */
    public void setCleaningInfoRequest(HashMap<String, String> reqMap) {
        DKNetData data = new DKNetData();
        data.setType(DataType.DKCleaningSetting);
        data.fromMap(reqMap);
        DKRequestParam param = new DKRequestParam();
        param.setData(data);
        param.setType(RequestType.DKCleaningSetting);
        param.setListener(new IRequestListener() {
            @Override public void onGetFinished(IRequester requester, IResponseResult result) {
            }

            @Override public void onSetFinished(IRequester requester, final IResponseResult result) {
                // The result is handled inside a posted runnable, so the node update and dialogs
                // run on the activity's handler rather than on the callback's thread.
                MainActivity.mHandler.post(new Runnable() {
                    @Override public void run() {
                        switch(result.getType()) {
                            // OK and any result type not listed below need no action.
                            case OK:
                            default:
                                break;
                            case LPW_NG:
                                // A lock-password rejection marks the node locked and drops the
                                // stored lock password. When no status data exists, the lookup's
                                // NullPointerException is logged and the error dialog is still
                                // shown.
                                CleaningSettingFragment1.this.mNode.updateLock(true, "");

                                try {
                                    ((DKNetStatusData) CleaningSettingFragment1.this.mActivity.getDKNetManager().getDataManager().get(CleaningSettingFragment1.this.mNode, DataType.DKNetStatus)).clearLockPassword();
                                } catch (NullPointerException e) {
                                    Log.v("", "Not found ...");
                                }

                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(2);
                                break;
                            case PARAM_NG:
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                                break;
                            case UNKNOWN:
                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(2);
                        }

                    }
                });
            }
        });
        this.mActivity.getDKNetManager().getRequestManager().set(this.mNode, param);
    }
}
