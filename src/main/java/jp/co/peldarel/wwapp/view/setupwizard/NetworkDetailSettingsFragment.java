/*
 * Screen for editing the IPv4 settings held in a DKNetNetworkData: it fills five address fields
 * from toMapIPv4, and a DHCP switch disables and grays out those fields. The save action in the
 * options menu writes all fields back through fromMapIPv4 and then returns to the previous screen.
 * setNetWorkData must be called before the view is created, because onCreateView reads the data
 * object without a null check. setFragment is needed whenever manual settings are saved, since
 * those are pushed to NetworkPasswordInputFragment.updateData. Invalid manual entries keep the
 * user on this screen.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class NetworkDetailSettingsFragment extends Fragment {

    /**
     * Receives the IPv4 map on save, but only when DHCP is off and the entries pass validation.
     */
    private NetworkPasswordInputFragment mFragment;

    private SwitchCompat mSwitch;
    private EditText mIpAddress;
    private EditText mGateway;
    private EditText mSubnet;
    private EditText mDns1;
    private EditText mDns2;

    private TextView mIpAddressLabel;
    private TextView mGatewayLabel;
    private TextView mSubnetLabel;
    private TextView mDns1Label;
    private TextView mDns2Label;

    /**
     * Shared with the caller; read when the view is built and overwritten in place by the save
     * action.
     */
    private DKNetNetworkData mNetNetworkData;

    private DKNode mNode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.network_detail_settings_layout, container, false);

        MainActivity activity = (MainActivity) getActivity();

        mSwitch = (SwitchCompat) view.findViewById(R.id.use_dhcp);
        mIpAddress = (EditText) view.findViewById(R.id.ip_address);
        mGateway = (EditText) view.findViewById(R.id.gateway);
        mSubnet = (EditText) view.findViewById(R.id.subnet);
        mDns1 = (EditText) view.findViewById(R.id.dns1);
        mDns2 = (EditText) view.findViewById(R.id.dns2);

        mIpAddressLabel = (TextView) view.findViewById(R.id.ip_address_label);
        mGatewayLabel = (TextView) view.findViewById(R.id.gateway_label);
        mSubnetLabel = (TextView) view.findViewById(R.id.subnet_label);
        mDns1Label = (TextView) view.findViewById(R.id.dns1_label);
        mDns2Label = (TextView) view.findViewById(R.id.dns2_label);

        activity.setActionBarSettings(getString(R.string.network_detail_settings_title), 2);
        // Required so the framework calls onCreateOptionsMenu and the save button appears.
        setHasOptionsMenu(true);

        // init value
        if (mNetNetworkData.toMapIPv4().containsKey("auto_ip")
                && mNetNetworkData.toMapIPv4().get("auto_ip").equals("1")) {
            mSwitch.setChecked(true);
            setEnable(true);
        } else {
            mSwitch.setChecked(false);
            setEnable(false);
        }

        // Each field is filled only when its key exists; otherwise it keeps the layout's default
        // text.
        if (mNetNetworkData.toMapIPv4().containsKey("ipaddr")) {
            mIpAddress.setText(mNetNetworkData.toMapIPv4().get("ipaddr"));
        }

        if (mNetNetworkData.toMapIPv4().containsKey("gateway")) {
            mGateway.setText(mNetNetworkData.toMapIPv4().get("gateway"));
        }

        if (mNetNetworkData.toMapIPv4().containsKey("netmask")) {
            mSubnet.setText(mNetNetworkData.toMapIPv4().get("netmask"));
        }

        if (mNetNetworkData.toMapIPv4().containsKey("dns1")) {
            mDns1.setText(mNetNetworkData.toMapIPv4().get("dns1"));
        }

        if (mNetNetworkData.toMapIPv4().containsKey("dns2")) {
            mDns2.setText(mNetNetworkData.toMapIPv4().get("dns2"));
        }

        // Attached after the initial state is applied; the first setEnable call above is made
        // explicitly, not through this listener.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEnable(isChecked);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        MenuItem item = menu.findItem(R.id.save);
        // The save action view is an ImageButton from the menu resource; a fully transparent
        // background leaves only the icon visible.
        final ImageButton saveButton = (ImageButton) item.getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));

        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The icon swaps to its held image on press and back on release or when the finger
                // leaves. Returning false lets the click listener still run.
                if (!CommonFunction.isInsideOfView(event, v)) {
                    saveButton.setImageResource(R.drawable.icon_save);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    saveButton.setImageResource(R.drawable.icon_save);
                }

                return false;
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before the screen is left or validation keeps the user here.
                imm.hideSoftInputFromWindow(mIpAddress.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                HashMap<String, String> map = new HashMap<String, String>();
                // One flag drives both auto_ip and auto_dns, so with the switch on both become
                // "1", and with it off both are "0".
                String selected = "0";
                if (mSwitch.isChecked()) {
                    selected = "1";
                }

                map.put("auto_ip", selected);
                map.put("auto_dns", selected);
                // Field text is saved even in DHCP mode, so disabled fields still overwrite the
                // stored addresses.
                map.put("ipaddr", mIpAddress.getText().toString());
                map.put("gateway", mGateway.getText().toString());
                map.put("netmask", mSubnet.getText().toString());
                map.put("dns1", mDns1.getText().toString());
                map.put("dns2", mDns2.getText().toString());

                // Written into the shared object before validation, so it holds the entered values
                // even when they are rejected below.
                mNetNetworkData.fromMapIPv4(map);

                // Validation applies only in manual mode; with DHCP on, the screen pops without
                // calling isValid.
                if (!mSwitch.isChecked() && !mNetNetworkData.isValid()) {
                    // invalid manual settings: stay on this screen
                } else {
                    // In DHCP mode the previous fragment is not updated; only the shared data
                    // object changes.
                    if (!mSwitch.isChecked()) {
                        mFragment.updateData(mNetNetworkData.toMapIPv4());
                    }
                    // Pops only when there is something on the back stack; an
                    // IllegalStateException from popping is caught and printed, leaving the screen
                    // open.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        try {
                            getFragmentManager().popBackStack();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void setNode(DKNode node) {
        mNode = node;
    }

    public void setFragment(NetworkPasswordInputFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Must be called before onCreateView, which dereferences this object immediately.
     */
    public void setNetWorkData(DKNetNetworkData data) {
        mNetNetworkData = data;
    }

    // enable is true when DHCP is used: the manual fields are then disabled and grayed out
    private void setEnable(boolean enable) {
        // With DHCP on, the fields are disabled and both fields and labels use the grayOut color.
        if (enable) {
            mIpAddress.setEnabled(false);
            mGateway.setEnabled(false);
            mSubnet.setEnabled(false);
            mDns1.setEnabled(false);
            mDns2.setEnabled(false);

            mIpAddress.setTextColor(getResources().getColor(R.color.grayOut));
            mGateway.setTextColor(getResources().getColor(R.color.grayOut));
            mSubnet.setTextColor(getResources().getColor(R.color.grayOut));
            mDns1.setTextColor(getResources().getColor(R.color.grayOut));
            mDns2.setTextColor(getResources().getColor(R.color.grayOut));

            mIpAddressLabel.setTextColor(getResources().getColor(R.color.grayOut));
            mGatewayLabel.setTextColor(getResources().getColor(R.color.grayOut));
            mSubnetLabel.setTextColor(getResources().getColor(R.color.grayOut));
            mDns1Label.setTextColor(getResources().getColor(R.color.grayOut));
            mDns2Label.setTextColor(getResources().getColor(R.color.grayOut));

        } else {
            // Manual mode re-enables the fields and restores separate colors for field text and
            // labels.
            mIpAddress.setEnabled(true);
            mGateway.setEnabled(true);
            mSubnet.setEnabled(true);
            mDns1.setEnabled(true);
            mDns2.setEnabled(true);

            mIpAddress.setTextColor(getResources().getColor(R.color.network_details_settings_SingleLine_textColor));
            mGateway.setTextColor(getResources().getColor(R.color.network_details_settings_SingleLine_textColor));
            mSubnet.setTextColor(getResources().getColor(R.color.network_details_settings_SingleLine_textColor));
            mDns1.setTextColor(getResources().getColor(R.color.network_details_settings_SingleLine_textColor));
            mDns2.setTextColor(getResources().getColor(R.color.network_details_settings_SingleLine_textColor));

            mIpAddressLabel.setTextColor(getResources().getColor(R.color.network_details_settings_label_textColor));
            mGatewayLabel.setTextColor(getResources().getColor(R.color.network_details_settings_label_textColor));
            mSubnetLabel.setTextColor(getResources().getColor(R.color.network_details_settings_label_textColor));
            mDns1Label.setTextColor(getResources().getColor(R.color.network_details_settings_label_textColor));
            mDns2Label.setTextColor(getResources().getColor(R.color.network_details_settings_label_textColor));
        }
    }
}
