/*
 * Settings screen whose only click target is the cleaning_setting row, which opens
 * CleaningSettingFragment1 for the same DKNode. setNode has to be called before the view is
 * created so that node can be handed on.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKNode;

public class PersonaliseSettingFragment extends Fragment implements View.OnClickListener{

    private final String TAG = this.getClass().getName();
    private LinearLayout cleaning_setting;
    private MainActivity mActivity;
    private String mIdStr;
    private String mPwStr;
    private DKNode mNode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //レイアウトを設定
        View view = inflater.inflate(R.layout.fragment_personalise_setting, container, false);
        mActivity = (MainActivity)getActivity();

        cleaning_setting = (LinearLayout) view.findViewById(R.id.cleaning_setting);

        cleaning_setting.setOnClickListener(this);

        // A null node or auth info map leaves mIdStr empty instead of failing.
        try {
            mIdStr = (String) mNode.getAuthInfo().get("id");
        }catch(NullPointerException e) {
            mIdStr = "";
        }

        mActivity.setActionBarSettings(getString(R.string.personalise_setting), 2);

        return view;

    }
    public void setNode(DKNode node){
        mNode = node;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cleaning_setting) {
            CleaningSettingFragment1 o = new CleaningSettingFragment1();
            // Passes the node on so the next screen sends its requests to the same device.
            o.setNode(mNode);
            mActivity.moveFragment(o);
        }
    }
}
