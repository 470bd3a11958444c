/*
 * Shows a device's current firmware version next to the target version chosen from its basic info,
 * and starts the update when the button is pressed. onCreateView reads ver, adp_kind, pv and cpv
 * from the cached basic info and maps them to mLatestVer. For a remote node it changes the
 * explanation text and hides executer_layout. onClick hands the node, the target version and the
 * setup flag to a new ProgressFwUpdate. setNode must be called before the view is created, because
 * mNode is used in onCreateView.
 */
package jp.co.peldarel.wwapp.view.firmware;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * Shows start firmware flow
 *
 */
public class StartFirmwareUpdate extends Fragment implements View.OnClickListener {

    static private final String TAG_VERSION = "Ver.";
    
    private DKNode mNode;
    /**
     * Stays "" when no mapping matches; the screen then shows only "Ver." and ProgressFwUpdate
     * receives "" as its target.
     */
    private String mLatestVer = "";
    private MainActivity mActivity;
    private boolean mIsSetUp = false;
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = (MainActivity) getActivity ();

        View view = inflater.inflate (R.layout.startfwupdate, container, false);
        
        String ver = "";
        String pv = "";
        String cpv = "";
        String adp = "";
        // Missing keys become "", and a NullPointerException, such as when no basic info is
        // cached, leaves all four as "", so the switch below never sees null.
        try {
            HashMap<String, String> map = mActivity.getDKNetManager ().getDataManager ().get (mNode, DataType.DKBasicInfo).toMap ();
            ver = map.get ("ver") != null ? map.get ("ver") : "";
            adp = map.get ("adp_kind") != null ? map.get ("adp_kind") : "";
            pv = map.get ("pv") != null ? map.get ("pv") : "";
            cpv = map.get ("cpv") != null ? map.get ("cpv") : "";
        }
        catch (NullPointerException e) {
            Log.e (getClass ().getName (), e.toString ());
        }
        
        TextView current = (TextView) view.findViewById (R.id.current_version);
        // The replacement "\\." yields a literal dot, so "1_7_1" is shown as "Ver.1.7.1".
        current.setText (TAG_VERSION + ver.replaceAll ("_", "\\."));
        
        TextView latest = (TextView) view.findViewById (R.id.latest_version);
        // An adp_kind outside "0" to "3", or an adp_kind "0" with a pv/cpv pair not listed (for
        // example pv "0" with cpv "1"), leaves mLatestVer as "".
        switch (adp) {
            case "0":
                if ((pv.equals ("0") && cpv.equals ("0")) ||
                        (pv.equals ("1") && cpv.equals ("1")) ||
                        (pv.equals ("1") && cpv.equals ("0"))) {
                    // ADP-kind:0, PV:0, ControlerPV:0 => Ver1_7_1
                    // ADP-kind:0, PV:1, ControlerPV:1 => Ver1_7_1
                    // ADP-kind:0, PV:1, ControlerPV:0 => Ver1_7_1 
                     mLatestVer = "1_7_1";
                }
                else if (((pv.equals ("2") || pv.equals ("3")) && cpv.equals ("0")) ||
                        (pv.equals ("2") && cpv.equals ("2")) ||
                        (pv.equals ("3") && cpv.equals ("3"))) {
                    // ADP-kind:0, PV:2 or 3, ControlerPV:0 => Ver2_2_6
                    // ADP-kind:0, PV:2, ControlerPV:2 => Ver2_2_6
                    // ADP-kind:0, PV:3, ControlerPV:3 => Ver2_2_6 
                     mLatestVer = "2_2_6";
                }  
                break;
            case "1":
                mLatestVer = "3_3_1"; break;
            case "2":
                mLatestVer = "3_3_1"; break;
            case "3":
                mLatestVer = "1_4_0"; break;
        }
        latest.setText (TAG_VERSION + mLatestVer.replaceAll ("_", "\\."));    
        
        Button update = (Button) view.findViewById (R.id.start_update);
        update.setOnClickListener (this);        
        
        // Remote nodes get the out-of-home message, and executer_layout is removed from the
        // layout.
        if (mNode.isRemote ()) {
            TextView explanation = (TextView) view.findViewById (R.id.fw_explatation);
            explanation.setText (getString (R.string.firmup_outofhome_old_adapter_msg));
            
            LinearLayout layout = (LinearLayout) view.findViewById (R.id.executer_layout);
            layout.setVisibility (View.GONE);
        }
        
        // The unit name becomes the action bar title.
        mActivity.setActionBarSettings (CommonFunction.getUnitName (mNode), 2);
        
        return view;
    }
    
    public void setNode(DKNode node) {
        mNode = node;
    }
    
    /**
     * Passed to ProgressFwUpdate to choose the flow after a successful update.
     */
    public void setSetUpMode(boolean isSetUp) {
        mIsSetUp = isSetUp;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick (View v) {
        switch (v.getId ()) {
            case R.id.start_update:
                ProgressFwUpdate fragment = new ProgressFwUpdate ();
                // The target is the mLatestVer computed in onCreateView, which can be "" if no
                // mapping matched.
                fragment.initialize (mNode, mLatestVer, mIsSetUp);
                mActivity.moveFragment (fragment);
                break;

            default:
                break;
        }

    }
}
