/*
 * Handles the setup step shown after the adapter connection is lost. Continue shows a
 * non-cancelable progress dialog and starts a device search, with this fragment as the listener.
 * onAddDevice keeps the last node reported, and onSearchFinished either requests a firmware
 * checksum from that node or shows an error dialog. The checksum callback dismisses the progress
 * dialog, then moves to a firmware update screen or to WLAN setup for an access-point-mode node;
 * otherwise it shows the error dialog. mNode is cleared when each search starts and filled by the
 * search callbacks.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Class of Connection Lost page
 *
 */
public class APConnectionLostSU11 extends Fragment implements ISearchListener {

    /**
     * The MainActivity which is containing this fragment
     */
    private MainActivity mActivity;

    /**
     * DKNetNode
     */
    private DKNode mNode;

    /**
     * Gif image view
     */
    private ImageView imageView;

    /**
     * progress dialog for first use
     */
    private Dialog mProgressDialog;

    /**
     * Display of Connection Lost comment
     *
     * @param inflater           : LayoutInflater
     * @param container          : ViewGroup
     * @param savedInstanceState : Bundle
     * @return View : View of Fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Display top page
        View view = inflater.inflate(R.layout.ap_connection_lost_su11, container, false);
        //prepare view elements
        mActivity = (MainActivity) getActivity();
        // A new view starts with no found node.
        mNode = null;

        mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
        // The dialog is created once per view and shown each time Continue is pressed.
        mProgressDialog.setContentView(R.layout.custom_progress_bar);
        // Cannot be cancelled. It closes in the checksum callback, when the error dialog is
        // confirmed, or when the error occurs while the activity is in the background.
        mProgressDialog.setCancelable(false);
        // gif image
        imageView = (ImageView) view.findViewById(R.id.gif_image);
        imageView.setBackgroundResource(R.drawable.wifi_scan_select_adapter);

        // Continue button
        Button button = (Button) view.findViewById(R.id.button_continue);
        // The touch listener only swaps border drawables to show the pressed state. Returning
        // false lets the click listener still receive the tap.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motion) {
                if (!CommonFunction.isInsideOfView(motion, view)) {
                    view.setBackgroundResource(R.drawable.button_border);
                }
                if (motion.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundResource(R.drawable.button_border);
                }
                if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setBackgroundResource(R.drawable.button_tap_border);
                }
                if (motion.getAction() == MotionEvent.ACTION_UP) {
                    view.setBackgroundResource(R.drawable.button_border);
                }
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call search
                mProgressDialog.show();
                search();
            }
        });

        // set display title after set Connection Lost page.
        mActivity.setActionBarSettings(
                getString(R.string.mainmenu_items_setup_unit), 2);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * search adapters on AP mode.
     */
    private void search() {
        // Clearing the node stops one from an earlier search from being reused when this search
        // finds nothing.
        mNode = null;
        mActivity.getDKNetManager().getDeviceManager().search(this, null);
    }

    /**
     * The dialog is posted to the main handler because the search and request callbacks call this
     * method. OK dismisses the progress and goes home. If the activity is not in the foreground,
     * only the progress is dismissed and no dialog appears.
     */
    private void showDialog() {
        //show
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.common_error);
                builder.setMessage(getString(R.string.setup_unit_msg_5) + "\n\n" +
                        getString(R.string.setup_unit_msg_6));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.common_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog.dismiss();
                                mActivity.moveHomeFragment();
                            }
                        });
                //表示
                if (mActivity.isForeground()) {
                    builder.show();
                } else {
                    mProgressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Call back from {@link DeviceManager}. When add single device.
     * @param result : Search result.
     */
    @Override
	public void onAddDevice(ISearchResult result) {
        //keep the last node found.
        for (DKNode node : result.getNodes()) {
            // Each node overwrites the previous one, across every result of the search, so only
            // the last node reported is kept.
            mNode = node;
        }
	}
    
    /**
     * Call back from {@link DeviceManager}.
     * @param result : Search result.
     */
    @Override
    public void onSearchFinished(ISearchResult result) {

        // The branch depends on whether any onAddDevice call during this search reported a node.
        if(mNode != null){
            getCheckSum();
        } else {
            showDialog();
        }
    }
    
    /**
     * Request the firmware checksum from the adapter
     */
    private void getCheckSum() {
    	DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKFWCheckSum);
		param.setListener(new jp.co.peldarel.dknetlib.core.IRequestListener() {
			/** {@inheritDoc} */
			@Override
			public void onGetFinished(IRequester request, IResponseResult result) {
                //dialog dismiss
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                });
                // Only the dismissal is posted to the main thread. The checks and navigation below
                // run directly inside the callback.
                if (mNode != null) {
                        if (mNode.getInfo().isAccessPointMode()) {
                            // A node that needs a firmware update goes to StartFirmwareUpdate in
                            // setup mode; otherwise it goes to WLAN setup. Either move is skipped
                            // when the activity is in the background.
                            if (mActivity.getDKNetManager().isNeedFirmwareUpdate(mNode)) {
                                StartFirmwareUpdate firmwareFragment = new StartFirmwareUpdate();
                                firmwareFragment.setNode(mNode);
                                firmwareFragment.setSetUpMode(true);
                                if (mActivity.isForeground()) {
                                    mActivity.moveFragment(firmwareFragment);
                                }
                            } else {
                                //move to WiFi setup
                                WlanConnectionsFragmentForSTMicro wlanFragment = new WlanConnectionsFragmentForSTMicro();
                                wlanFragment.setNode(mNode);
                                if (mActivity.isForeground()) {
                                    mActivity.moveFragment(wlanFragment);
                                }
                            }
                        } else {
                            //unknown AP? maybe... display error.
                            showDialog();
                        }
                } else {
                    //no Node? maybe... display error.
                    showDialog();
                }
			}
	
			/** {@inheritDoc} */
			@Override
			public void onSetFinished(IRequester request, IResponseResult result) {
			}
		});

		HashMap<String, String> value = new HashMap<String, String>();
		// "fwsize" is the size that DeviceManager reports for the named firmware entry, and it is
		// sent as the checksum request data.
		value.put("fwsize", DeviceManager.getFirmwareFileSize(mActivity, "STMicroWireless/3_3_1"));

		DKNetData data = new DKNetData();
		data.setType(DataType.DKFWCheckSum);
		data.fromMap(value);
		param.setData(data);
		
        // The request targets the node kept by the search, and its result arrives in the listener
        // above.
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }
}
