/*
 * Setup-wizard step where the continue button shows a blocking progress dialog, searches for a
 * device and then asks the device it found for a firmware checksum. Depending on the result, it
 * moves to a firmware update screen, a WLAN connection screen or a connection-lost screen. The
 * search callbacks and the checksum listener share mNode: search() clears it, onAddDevice
 * overwrites it, and onSearchFinished and the checksum listener read it to pick the next screen.
 * The adapter button instead shows an error dialog and chains two wizard screens whose last step
 * returns to this fragment. One touch listener swaps button borders to show press state.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.DeviceManager;
import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.GifImageView;
import jp.co.peldarel.wwapp.view.firmware.StartFirmwareUpdate;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Setup Unit step: manual access point connection
 */
public class ManualAPConnectionSU10 extends Fragment implements View.OnTouchListener, ISearchListener {

    // Main Activity
    private MainActivity mActivity;

    /**
     * Node chosen during the current search; null means no device has been reported since search()
     * last reset it.
     */
    private DKNode mNode;

    /**
     * Non-cancelable dialog that stays up from the continue tap until the search finds nothing or
     * the checksum reply arrives, or until the view is destroyed.
     */
    private Dialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured so the nested dialog listener can hand this same fragment to APConnectionSU08
        // as the screen to return to.
        final ManualAPConnectionSU10 su10 = this;
        View view = inflater.inflate(R.layout.manual_ap_connection_su10, container, false);

        mActivity = (MainActivity) getActivity();
        // Cleared so a recreated view never routes on a node left over from an earlier search.
        mNode = null;

        mProgressDialog = new Dialog(mActivity, R.style.CustomProgressDialog);
        mProgressDialog.setContentView(R.layout.custom_progress_bar);
        // Not cancelable, so the user cannot leave mid-request; only the callbacks or
        // onDestroyView dismiss it.
        mProgressDialog.setCancelable(false);

        ProgressBar barHorizontal = (ProgressBar) view.findViewById(R.id.progressbar_horizontal);
        // The wizard progress bar shows step 8 of 10.
        barHorizontal.setMax(10);
        barHorizontal.setProgress(8);

        // get size and calculate ratio
        Bitmap src = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.password_key_settings_rsa);

        // scale the GIF to the screen width minus a 32dp margin
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final float scale = getResources().getDisplayMetrics().density;
        int marginPx = (int) (32 * scale);
        int width = size.x - marginPx;
        // Height keeps the bitmap's aspect ratio at the reduced width; for example, a 1080 px
        // screen at density 3 gives a 96 px margin and a width of 984, and a 400x300 bitmap then
        // gets height 984 / 400 * 300 = 738. The float cast keeps the ratio from truncating to 0
        // or 2.
        int height = (int) (((float) width / src.getWidth()) * src.getHeight());

        // The scaled copy is used only for its height, which becomes the GIF view's minimum
        // height.
        Bitmap resized = Bitmap.createScaledBitmap(src, size.x - marginPx, height, true);

        GifImageView progressAnim = (GifImageView) view.findViewById(R.id.gif_image);
        progressAnim.setGif(R.drawable.password_key_settings_rsa, size.x - marginPx, height);
        progressAnim.setMinimumHeight(resized.getHeight());

        Button cntBtn = (Button) view.findViewById(R.id.button_continue);
        Button adapterBtn = (Button) view.findViewById(R.id.button_adapter);

        cntBtn.setOnTouchListener(this);
        cntBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown before the search starts, so it covers the whole asynchronous chain of
                // search plus checksum.
                mProgressDialog.show();
                // search for the device, then request the checksum
                search();
            }
        });

        adapterBtn.setOnTouchListener(this);
        adapterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.common_error);
                builder.setMessage(R.string.setup_unit_msg_4);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // go through APConnectionSU08, which returns to this screen
                        APConnectionSU08 manualAPSU08 = new APConnectionSU08();
                        // The chained screens run WPSConnectionSU04b (progress 5), then
                        // APConnectionSU08 (progress 6), then back to this fragment.
                        manualAPSU08.setProgressState(6);
                        manualAPSU08.setNextFragment(su10);
                        // start from WPSConnectionSU04b
                        WPSConnectionSU04b su04b = new WPSConnectionSU04b();
                        su04b.setProgressState(5);
                        su04b.setNextFragment(manualAPSU08);

                        mActivity.moveFragment(su04b);
                    }
                });

                builder.show();
            }
        });

        mActivity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 2);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissed here so a dialog still open when the view goes away does not outlive it.
        mProgressDialog.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger dragged outside the button restores the normal border even before the gesture
        // ends.
        if (!CommonFunction.isInsideOfView(event, v)) {
            v.setBackgroundResource(R.drawable.button_border);
        }

        // resolve Btn Hold/Click
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundResource(R.drawable.button_border);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.button_tap_border);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(R.drawable.button_border);
        }

        // Returning false lets the event continue to the click listeners, so taps still trigger
        // onClick.
        return false;
    }

    /**
     * Device Search
     * 
     */
    private void search() {
        mNode = null;
        // Results arrive through this fragment's onAddDevice and onSearchFinished callbacks.
        mActivity.getDKNetManager().getDeviceManager().search(this, null);
    }

    /**
     * Device Found
     * 
     */
    @Override
    public void onAddDevice(ISearchResult result) {
        // Each reported node overwrites mNode, so the last node of the last result is the one
        // used.
        for (final DKNode node : result.getNodes()) {
            mNode = node;
        }
    }

    /**
     * Device Search finished
     * 
     */
    @Override
    public void onSearchFinished(ISearchResult result) {
        // A found node continues to the checksum request, which keeps the progress dialog open;
        // otherwise the dialog is closed here.
        if (mNode != null) {
            // get Checksum
            getCheckSum();
        } else {
            // No node
            MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
            // Navigation happens only while the activity is in the foreground; otherwise the user
            // stays here with the dialog closed.
            if (mActivity.isForeground()) {
                APConnectionLostSU11 connLostSU11 = new APConnectionLostSU11();
                mActivity.moveFragment(connLostSU11);
            }
        }
    }

    /**
     * Get Checksum
     * 
     */
    private void getCheckSum() {
        // The response is handled only in onGetFinished; the reply's content is not read, only
        // mNode's state decides the next screen.
        DKRequestParam request = new DKRequestParam();
        request.setType(RequestType.DKFWCheckSum);
        request.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(final IRequester requester, final IResponseResult getData) {
                MainActivity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                });

                // if on AP mode and need FW update, goto StartFirmwareUpdate else goto
                // WlanConnectionsFragmentForSTMicro
                if (mNode != null) {
                    // Routing: a node in access point mode goes to StartFirmwareUpdate in setup
                    // mode if it needs an update, otherwise to WlanConnectionsFragmentForSTMicro;
                    // a node not in access point mode, or no node, goes to APConnectionLostSU11.
                    if (mNode.getInfo().isAccessPointMode()) {
                        if (mActivity.getDKNetManager().isNeedFirmwareUpdate(mNode)) {
                            StartFirmwareUpdate startFUp = new StartFirmwareUpdate();
                            startFUp.setNode(mNode);
                            startFUp.setSetUpMode(true);

                            // move to StartFirmwareUpdate
                            if (mActivity.isForeground()) {
                                mActivity.moveFragment(startFUp);
                            }
                        } else {
                            WlanConnectionsFragmentForSTMicro wLanConnect = new WlanConnectionsFragmentForSTMicro();
                            wLanConnect.setNode(mNode);

                            // move screen to WlanConnectionsFragmentForSTMicro
                            if (mActivity.isForeground()) {
                                mActivity.moveFragment(wLanConnect);
                            }
                        }
                    } else {
                        if (mActivity.isForeground()) {
                            // move screen to APConnectionLostSU11
                            APConnectionLostSU11 connectionLostSU11 = new APConnectionLostSU11();
                            mActivity.moveFragment(connectionLostSU11);
                        }
                    }
                } else {
                    if (mActivity.isForeground()) {
                        // move screen to APConnectionLostSU11
                        APConnectionLostSU11 connectionLostSU11 = new APConnectionLostSU11();
                        mActivity.moveFragment(connectionLostSU11);
                    }
                }
            }

            // Left empty because this request is only ever sent with get().
            @Override
            public void onSetFinished(final IRequester requester, final IResponseResult responseResult) {
            }
        });

        // Set param "fwsize"
        HashMap<String, String> map = new HashMap<String, String>();
        String fwversion = "3_3_1";
        // The size of the firmware file under the STMicroWireless/3_3_1 folder is sent to the
        // device as the fwsize parameter.
        String size = DeviceManager.getFirmwareFileSize(mActivity, "STMicroWireless/" + fwversion);
        map.put("fwsize", size);
        DKNetData data = new DKNetData();
        data.setType(DataType.DKFWCheckSum);
        data.fromMap(map);
        // The data type matches the request type, both DKFWCheckSum.
        request.setData(data);

        // request checksum
        mActivity.getDKNetManager().getRequestManager().get(mNode, request);
    }
}
