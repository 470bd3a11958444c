/*
 * Shows the success message with the new version in dotted form. Its OK button sends a node in
 * access-point mode to the WLAN connection screen and any other node to the home fragment.
 * setVersion and setNode must be called before use: the version is read when the view is created,
 * and the node when OK is pressed.
 */
package jp.co.peldarel.wwapp.view.firmware;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.setupwizard.WlanConnectionsFragmentForSTMicro;

/**
 * Displays firmware update succeed fragment
 *
 */
public class SucceedUpdate extends Fragment {

    private MainActivity mActivity;
    
    private String mVersion = "";
    private DKNode mNode;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate (R.layout.fwupdate_succeed_run, container, false);
        
        mActivity = (MainActivity) getActivity ();
        
        TextView succeedExplanation = (TextView) view.findViewById (R.id.succeed_explatation);
        // Underscores become dots, so "2_2_6" is inserted into the formatted message as "2.2.6".
        String format = mVersion.replaceAll ("_", "\\.");
        succeedExplanation.setText (String.format (getString (R.string.firmup_sc2_msg_0), format));
        
        Button ok = (Button) view.findViewById (R.id.button_ok);
        ok.setOnClickListener (new View.OnClickListener () {
            
            @Override
            public void onClick (View v) {
                // Move to WLAN settings in AP mode, otherwise home screen
                if (mNode.getInfo ().isAccessPointMode ()) {
                    // The WLAN screen receives the same node that completed the update.
                    WlanConnectionsFragmentForSTMicro flow = new WlanConnectionsFragmentForSTMicro();
                    flow.setNode (mNode);

                    mActivity.moveFragment (flow);
                }
                else {
                    mActivity.moveHomeFragment ();
                }
            }
        });
        
        return view;
    }
    
    public void setVersion(String version) {
        // Read once in onCreateView; a later call does not change the text already shown.
        mVersion = version;
    }
    
    public void setNode(DKNode node) {
        // Required before OK is pressed, since the click handler reads mNode.getInfo().
        mNode = node;
    }
}
