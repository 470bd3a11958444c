/*
 * Shows the success message for an update done in access-point mode, with the version in dotted
 * form. Its OK button sends the task to the background and finishes the activity. setVersion must
 * be called before the view is created.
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

/**
 * Displays firmware ended fragment for AP
 *
 */
public class SucceedUpdateForAP extends Fragment {

    private MainActivity mActivity;

    private String mVersion = "";

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate (R.layout.fwupdate_succeed_ap, container, false);

        mActivity = (MainActivity) getActivity ();

        TextView succeedExplanation = (TextView) view.findViewById (R.id.succeed_explatation);
        // Underscores become dots before insertion into the format string; without setVersion the
        // message shows "".
        String format = mVersion.replaceAll ("_", "\\.");
        succeedExplanation.setText (String.format (getString (R.string.firmup_sc2_msg_1), format));

        Button ok = (Button) view.findViewById (R.id.button_ok);
        ok.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                // Exit the screen
                mActivity.moveTaskToBack (true);
                // finish destroys the activity after the task moves to the background.
                mActivity.finish ();
            }
        });

        return view;
    }

    public void setVersion (String version) {
        mVersion = version;
    }
}
