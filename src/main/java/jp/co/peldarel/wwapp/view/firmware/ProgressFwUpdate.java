/*
 * Runs a firmware update on one node and then confirms that the device reports the new version.
 * onCreateView loads the node's basic info into mBasic and starts MyTask, which sends a
 * firmware-update request and moves the progress bar as progress reports arrive. On an OK result,
 * setup mode restarts a device search through moveSucceed. There, onAddDevice matches devices by
 * MAC and version, and onSearchFinished retries until SEARCH_TIMEOUT before choosing the success
 * screen or a dialog. Outside setup mode it shows the success screen at once, or later from
 * onResume if the activity is in the background. initialize must be called before the view is
 * created, because mNode and mVersion are read from onCreateView onward.
 */
package jp.co.peldarel.wwapp.view.firmware;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.Iterator;

import jp.co.peldarel.dknetlib.ISearchListener;
import jp.co.peldarel.dknetlib.core.IProgressRequestListener;
import jp.co.peldarel.dknetlib.core.IProgressStatus;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetFixedData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKFixedData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.setupwizard.APConnectionLostSU11;
import jp.co.peldarel.wwapp.view.setupwizard.APConnectionSU08;
import jp.co.peldarel.wwapp.view.setupwizard.RunAPRunSU04;
import jp.co.peldarel.wwapp.view.setupwizard.RunConnectionLostFlow;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Shows firmware progress fragment
 *
 */
public class ProgressFwUpdate extends Fragment implements ISearchListener {

    /**
     * Runtime class name, used as the log tag by MyTask.
     */
    private final String TAG = getClass ().getName ();

    private MainActivity mActivity;
    private DKNode mNode;
    /**
     * Target firmware version set by initialize. It is sent as "ver" in the request and compared
     * with the "ver" of each search result; it stays "" if initialize was not called.
     */
    private String mVersion = "";
    private ProgressBar mProgress;
    /**
     * Cached basic info of the node. Its "mac" identifies the device in search results, and its
     * "type", "pv" and "adp_kind" go into the update request.
     */
    private HashMap<String, String> mBasic;
    private boolean mIsSetUp = false;
    /**
     * Set only to true by onAddDevice and reset by moveSucceed, so within one search round they
     * record whether any matching device was seen.
     */
    private boolean mIsFound = false;
    private boolean mIsLatest = false;
    /**
     * Also acts as a one-time guard: both dialog methods build and show only while this is null,
     * so at most one error or not-found dialog appears per fragment instance.
     */
    private AlertDialog.Builder mAlertDialogBuilder = null;

    /**
     * Start of the verification search, set in moveSucceed. Retries within onSearchFinished do not
     * reset it, so the timeout covers the whole series of searches.
     */
    private long mStartTimer;
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private static final long SEARCH_TIMEOUT = (2 * 60 * 1000); //2min
    /**
     * Set when the update succeeds while the activity is not in the foreground; onResume then
     * performs the deferred navigation.
     */
    private boolean mIsReturn = false;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = (MainActivity) getActivity ();

        View view = inflater.inflate (R.layout.fwupdate_progress, container, false);
        
        mProgress = (ProgressBar) view.findViewById (R.id.fw_progress);
        // The bar runs from 0 to 100; update() steps it toward reported values, and onSetFinished
        // waits for it to reach 100.
        mProgress.setMax (100);
        
        // A NullPointerException anywhere in this chain, for example when no basic info is cached
        // for the node, leaves an empty map, so later lookups give null.
        try {
            mBasic = mActivity.getDKNetManager ().getDataManager ().get (mNode, DataType.DKBasicInfo).toMap ();
        }
        catch (NullPointerException e) {
            mBasic = new HashMap<String, String> ();
        }
        
        mActivity.setActionBarSettings (null, 0);
        
        // A new update request is sent each time onCreateView runs.
        MyTask mTask = new MyTask ();
        mTask.execute ();

        return view;
    }

    @Override
    public void onResume () {
        super.onResume ();
        
        // Completes the navigation that onSetFinished deferred while the activity was in the
        // background.
        if (mIsReturn) {
            moveSucceedScreen();
        }        
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jp.co.peldarel.dknetlib.ISearchListener#onAddDevice(jp.co.peldarel.dknetlib
     * .core.ISearchResult)
     */
    @Override
    public void onAddDevice (ISearchResult result) {
        Log.e ("TAG", "onAddDevice");

        // Checks every device of every node in the result. A MAC match sets mIsFound. Only if the
        // version also equals mVersion does it set mIsLatest and adopt that freshly found node as
        // mNode. Example: MAC matches but the reported ver differs from mVersion, so found is
        // true, latest is false, and the error dialog follows.
        Iterator<DKNode> it = result.getNodes ().iterator ();
        while (it.hasNext ()) {
            DKNode node = it.next ();
            
            Iterator<DKBaseDevice> iter = node.getDevice ().iterator ();
            while (iter.hasNext ()) {
                DKBaseDevice device = iter.next ();
                DKFixedData data = (DKFixedData) device.getData ();
                if(data.toMap ().get ("mac").equals (mBasic.get ("mac"))) {
                    mIsFound = true;
                    
                    if(data.toMap ().get ("ver").equals (mVersion)) {
                        mIsLatest = true;
                        mNode = node;
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jp.co.peldarel.dknetlib.ISearchListener#onSearchFinished(jp.co.peldarel.
     * dknetlib.core.ISearchResult)
     */
    @Override
    public void onSearchFinished (ISearchResult result) {
        Log.e ("TAG", "onSearchFinished");
        
        // Found with the expected version leads to the success screen. Found with another version
        // leads to the error dialog. Not found leads to a retry or the not-found dialog.
        if (mIsFound) {
            if (mIsLatest) {
                // Move succeed flow
                SucceedUpdate succeed = new SucceedUpdate ();
                succeed.setNode (mNode);
                succeed.setVersion (mVersion);
                mActivity.moveFragment (succeed);
            }
            else {
                // The dialog is built inside a Runnable posted to the activity's handler rather
                // than in this search callback.
                mActivity.mHandler.post (new Runnable() {
                    
                    @Override
                    public void run () {
                        // Show error
                        showErrorDialog ();
                        
                    }
                });
            }
        }
        else {
            // Example: with 90 s elapsed since mStartTimer, a new search starts with this fragment
            // as listener again; at 125 s the not-found dialog is shown instead.
            if (System.currentTimeMillis () - mStartTimer < SEARCH_TIMEOUT) {
                // Not timed out yet, search again
                mActivity.getDKNetManager ().getDeviceManager ().search (this, null);
            }
            else {
                mActivity.mHandler.post (new Runnable() {
                    
                    @Override
                    public void run () {
                        // Show error
                        showNotFoundDialog ();
                    }
                });
            }
            
        }
    }

    /**
     * Must be called before the fragment is shown. isSetUp chooses between the post-update search
     * (true) and direct navigation (false).
     */
    public void initialize (DKNode node, String ver, boolean isSetUp) {
        mNode = node;
        mVersion = ver;
        mIsSetUp = isSetUp;
    }

    /**
     * onPreExecute builds the request on the UI thread, and doInBackground attaches the listener
     * and submits it. doInBackground returns right after submitting, so the real outcome arrives
     * only through the listener callbacks.
     */
    public class MyTask extends AsyncTask<Object, Integer, Boolean> {

        private DKRequestParam mRequest;

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute () {
            Log.d (TAG, "onPreExecute");

            // A request whose data map holds the device's type, pv and adp_kind from mBasic plus
            // the target version; keys missing from mBasic are stored as null.
            mRequest = new DKRequestParam ();
            DKNetData data = new DKNetData ();

            HashMap<String, String> map = new HashMap<String, String> ();
            map.put ("type", mBasic.get ("type"));
            mRequest.setKey ("type");
            map.put ("pv", mBasic.get ("pv"));
            mRequest.setKey ("pv");
            map.put ("adp_kind", mBasic.get ("adp_kind"));
            mRequest.setKey ("adp_kind");
            map.put ("ver", mVersion);
            mRequest.setKey ("ver");
            data.fromMap (map);
            mRequest.setData (data);

            mRequest.setType (RequestType.DKFirmwareUpdate);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        protected void onProgressUpdate (Integer... values) {
            Log.d (TAG, "onProgressUpdate " + values[0]);

            // Values passed to publishProgress by update() arrive here, so the bar is changed only
            // on the UI thread.
            mProgress.setProgress (values[0]);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Boolean doInBackground (Object... params) {

            mRequest.setListener (new IProgressRequestListener () {

                @Override
                public void onSetFinished (IRequester requester, final IResponseResult result) {
                    Log.d (TAG, "Result : " + result.getType ().toString ());

                    // Any result type other than OK goes to the error dialog.
                    if (result.getType () == ResultType.OK) {

                        // Polls every 100 ms until update() has stepped the bar to 100, so
                        // navigation waits until the bar visibly completes.
                        while (mProgress.getProgress () < 100) {
                            try {
                                Thread.sleep (100);
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace ();
                            }
                        }
                        
                        // Clears the checksum of the node's cached fixed data. If no such data is
                        // cached, the NullPointerException is logged and the flow continues.
                        try {
                            DKNetFixedData fixed = (DKNetFixedData) mActivity.getDKNetManager ()
                                    .getDataManager ().get (mNode, DataType.DKNetFixed);
                            fixed.clearCheckSum ();
                        }
                        catch (NullPointerException e) {
                            Log.d (TAG, "Not found ... ");
                        }

                        // Setup flow
                        if (mIsSetUp) {
                            moveSucceed ();
                        }
                        else {
                            if (mActivity.isForeground ()) {
                                moveSucceedScreen ();
                            }                            
                            else {
                                mIsReturn = true;
                            }
                        }
                    }
                    else {
                        mActivity.mHandler.post (new Runnable() {

                            @Override
                            public void run () {
                                // Show error
                                showErrorDialog ();
                            }
                        });
                    }
                }

                @Override
                public void onGetFinished (IRequester requester, IResponseResult result) {
                    Log.e (TAG, "onGetFinished");
                }

                @Override
                public void onProgress (IRequester requester, IProgressStatus status) {
                    // Only Running and Done reports move the bar; other status types are ignored.
                    switch (status.getType ()) {
                        case Running:
                        case Done:
                            int last = mProgress.getProgress ();
                            int cur = status.getValue ();

                            update (last, cur);

                            break;
                        default:
                            break;
                    }
                }
            });

            mActivity.getDKNetManager ().getRequestManager ().set (mNode, mRequest);

            return true;
        }

        // Advances the progress bar step by step from last up to cur
        private synchronized void update (int last, int cur) {
            // Synchronized so that wait(100) owns the monitor and overlapping reports step one at
            // a time. Example: last 40, cur 43 publishes 41, 42, 43 and 44, about 100 ms apart;
            // for cur 100 the final 101 is clamped by ProgressBar to its max of 100. An interrupt
            // stops the stepping.
            int i = last;

            while (true) {
                if (i <= cur) {
                    try {
                        publishProgress (++i);
                        this.wait (100);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace ();
                        break;
                    }
                }
                else {
                    break;
                }
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        protected void onPostExecute (Boolean result) {
            Log.d (TAG, "onPostExecute");

        }
    }
    
    /**
     * Resets the match flags and starts the timer before the search, so results from this round
     * alone decide onSearchFinished.
     */
    private void moveSucceed () {

        mIsFound = false;
        mIsLatest = false;

        mStartTimer = System.currentTimeMillis ();
        mActivity.getDKNetManager ().getDeviceManager ().search (this, null);
    }
    
    /**
     * The AP-mode success screen receives only the version, while the other receives the node as
     * well. Clearing mIsReturn stops onResume from navigating a second time.
     */
    private void moveSucceedScreen(){
        // Move succeed flow
        if (mNode.getInfo ().isAccessPointMode ()) {
            SucceedUpdateForAP succeed = new SucceedUpdateForAP ();
            succeed.setVersion (mVersion);
            mActivity.moveFragment (succeed);
        }
        else {
            SucceedUpdate succeedUpdate = new SucceedUpdate ();
            succeedUpdate.setNode (mNode);
            succeedUpdate.setVersion (mVersion);
            mActivity.moveFragment (succeedUpdate);
        }
        
        mIsReturn = false;
    }
    
    private void showErrorDialog() {
        // A NullPointerException while building or showing is logged, and no dialog appears.
        try {
            if (mAlertDialogBuilder == null) {
                mAlertDialogBuilder = new AlertDialog.Builder (getActivity ());
                mAlertDialogBuilder.setTitle (getString (R.string.common_error));
                mAlertDialogBuilder.setMessage (getString (R.string.firmup_error_msg));
                mAlertDialogBuilder.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        // Confirming returns to the home fragment.
                        mActivity.moveHomeFragment ();
                    }
                });
                
                mAlertDialogBuilder.setCancelable (false);
                mAlertDialogBuilder.create ().show ();
            }
        }
        catch (NullPointerException e) {
            Log.e("", "Left from progress update ... ");
        }
    }
    
    private void showNotFoundDialog() {
        try {
            if (mAlertDialogBuilder == null) {
                mAlertDialogBuilder = new AlertDialog.Builder (getActivity ());
                mAlertDialogBuilder.setTitle (getString (R.string.common_error));
                mAlertDialogBuilder.setMessage (getString (R.string.setup_unit_msg_5) + "\n\n" + getString (R.string.setup_unit_msg_6));
                mAlertDialogBuilder.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        // An AP-mode node goes to the connection-lost screen. Otherwise a
                        // connection-lost dialog is shown whose fragment is su08, and su08
                        // continues to su04, both titled with the unit name.
                        if (mNode.getInfo ().isAccessPointMode ()) {
                            APConnectionLostSU11 fragment = new APConnectionLostSU11 ();
                            mActivity.moveFragment (fragment);
                        }
                        else {
                            RunConnectionLostFlow connectivity = new RunConnectionLostFlow(
                                    mActivity, mNode);

                            RunAPRunSU04 su04 = new RunAPRunSU04();
                            su04.setNode (mNode);
                            su04.setmTitle(CommonFunction.getUnitName (mNode));
                            su04.setProgressState (8);
                            su04.setProgressVisibility (false);

                            APConnectionSU08 su08 = new APConnectionSU08();
                            su08.setProgressState (6);
                            su08.setProgressVisibility (false);
                            su08.setNextFragment (su04);
                            su08.setTitle(CommonFunction.getUnitName (mNode));

                            connectivity.setFragment (su08);
                            connectivity.showDialog ();

                        }
                    }
                });
                
                mAlertDialogBuilder.setCancelable (false);
                mAlertDialogBuilder.create ().show ();
            }
        }
        catch (NullPointerException e) {
            Log.e("", "Left from progress update ... ");
        }
    }
}
