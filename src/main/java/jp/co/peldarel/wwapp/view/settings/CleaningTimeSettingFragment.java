/*
 * Fragment for the cleaning time screen: it inflates its layout, reads the node's id and sets the
 * action bar title to the cleaning setting string.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKNode;

public class CleaningTimeSettingFragment extends Fragment implements View.OnClickListener
{
    /**
     * Supplied through setNode, which must come before onCreateView so the id lookup can find auth
     * info.
     */
    private DKNode mNode;
    private final String TAG = this.getClass().getName();
    private MainActivity mActivity;
    private String mIdStr, mPwStr;

    public CleaningTimeSettingFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cleaning_time_setting, container, false);
        this.mActivity = (MainActivity) this.getActivity();

        // A missing node, auth info or id entry leaves the id empty rather than stopping view
        // creation.
        try {
            this.mIdStr = (String)this.mNode.getAuthInfo().get("id");
        } catch (NullPointerException e) {
            this.mIdStr = "";
        }

        this.mActivity.setActionBarSettings(this.getString(R.string.cleaning_setting), 2);

        return view;
    }

    public void setNode(DKNode node) {
        this.mNode = node;
    }

    @Override public void onClick(View v) {
    }
}
