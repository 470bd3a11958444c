/*
 * Builds one tappable row of a Wi-Fi scan result list. The constructor inflates the row, sets the
 * SSID text and a signal icon chosen from the RSSI and a security flag, and keeps the index, node
 * and activity for later. The caller adds the row through getListLayout and can detach it with
 * removeFromParent. A tap builds a network data object from this row's SSID and index plus the
 * node's stored network info, then opens NetworkPasswordInputFragment with it.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class CreateWifiScanList implements View.OnClickListener{

    /**
     * Root of the row. It has no parent until the caller adds it to a container.
     */
    private LinearLayout mLi;
    private TextView mSSID;
    /**
     * Scan index as a string. It is sent both as "idx" in the network data and to the password
     * fragment.
     */
    private String mIndex;
    /**
     * Security flag from the scan. The value "1" selects the lock icons, and it is passed
     * unchanged to the password fragment.
     */
    private String mSec;
    private DKNode mNode;
    private MainActivity mActivity;
    /**
     * Rebuilt on each tap, so it reflects the node's info at tap time.
     */
    private DKNetNetworkData mNetNetworkData;

    public CreateWifiScanList(LayoutInflater inflater, String scanSSID, String security, int scanRSSI, String index, DKNode node, MainActivity activity) {
        // Inflated with a null root, so the row can be attached to whatever container the caller
        // chooses.
        mLi = (LinearLayout)inflater.inflate(R.layout.ssid_list_layout, null);
        mLi.setOnClickListener(this);
        // The listener reads mActivity, which is assigned later in this constructor. That works
        // because touch events only arrive after the constructor has returned.
        mLi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ( !CommonFunction.isInsideOfView( event, v ) ) {
                    mLi.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                if( event.getAction() == MotionEvent.ACTION_CANCEL ) {
                    mLi.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    mLi.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
                }
                if( event.getAction() == MotionEvent.ACTION_UP ) {
                    mLi.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }

                // Returning false lets the row's onClick still run after the highlight change.
                return false;
            }
        });

        mSSID = (TextView)mLi.findViewById(R.id.ssid_name);
        mSSID.setText(scanSSID);
        mIndex = index;
        mNode = node;
        mActivity = activity;
        mSec = security;

        ImageView imageView = (ImageView)mLi.findViewById(R.id.signal);
        // Three signal levels: at least -65 shows three bars, -80 to -66 shows two, and anything
        // lower shows one. For example, -72 fails the first test and passes the second, so it
        // shows two bars. security must not be null here.
        if(scanRSSI >= -65){
            // Only the exact value "1" picks the lock variant; any other string shows the open
            // icon.
            if(security.equals("1")){
                imageView.setImageResource(R.drawable.signalwifi3_3_lock);

            } else {
                imageView.setImageResource(R.drawable.signalwifi3_3);

            }
        } else if(scanRSSI >= -80){
            if(security.equals("1")){
                imageView.setImageResource(R.drawable.signalwifi3_2_lock);
            } else {
                imageView.setImageResource(R.drawable.signalwifi3_2);
            }
        } else {
            if(security.equals("1")){
                imageView.setImageResource(R.drawable.signalwifi3_1_lock);
            } else {
                imageView.setImageResource(R.drawable.signalwifi3_1);
            }
        }
    }

    /**
     * Sets the index from this row, and the SSID from the row's text, replacing the stored one.
     * Key, security, IPv4 and proxy values are taken from the node's stored DKNetNetworkInfo.
     */
    private void initNetworkData(){

        mNetNetworkData = new DKNetNetworkData();

        HashMap<String, String> networkForm = new HashMap<String, String>();
        networkForm.put("idx", mIndex);
        mNetNetworkData.fromMap( networkForm );

        // Requires the data manager to already hold DKNetNetworkInfo for mNode; a missing entry
        // would make toMap fail.
        HashMap<String, String> infoMap = mActivity.getDKNetManager().getDataManager().get( mNode, DataType.DKNetNetworkInfo ).toMap();

        HashMap<String, String> wlan = new HashMap<String, String>();
        wlan.put("ssid", mSSID.getText().toString());

        String decodeKey = "";
        try {
            // The stored key is URL-encoded, so it is decoded before use; for example, "p%40ss"
            // becomes "p@ss". If decoding throws, the key stays as the empty string.
            decodeKey = URLDecoder.decode(infoMap.get("key"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        wlan.put("key", decodeKey);
        // Security comes from the stored info, not from this row's scanned mSec.
        wlan.put("security", infoMap.get("security"));
        mNetNetworkData.fromMapWifi(wlan);

        HashMap<String, String> ipv4 = new HashMap<String, String>();
        ipv4.put("auto_ip", infoMap.get("auto_ip"));
        ipv4.put("auto_dns", infoMap.get("auto_dns"));
        ipv4.put("ipaddr", infoMap.get("ipaddr"));
        ipv4.put("gateway", infoMap.get("gateway"));
        ipv4.put("netmask", infoMap.get("netmask"));
        ipv4.put("dns1", infoMap.get("dns1"));
        ipv4.put("dns2", infoMap.get("dns2"));
        mNetNetworkData.fromMapIPv4(ipv4);

        HashMap<String, String> proxy = new HashMap<String, String>();
        proxy.put("use_proxy", infoMap.get("use_proxy"));
        proxy.put("proxy", infoMap.get("proxy"));
        proxy.put("proxy_port", infoMap.get("proxy_port"));
        mNetNetworkData.fromMapProxy(proxy);
    }

    public LinearLayout getListLayout(){
        return mLi;

    }

    /**
     * Does nothing when the row is not attached, so it can be called more than once.
     */
    public void removeFromParent(){
        ViewGroup viewGroup = (ViewGroup)mLi.getParent();
        if(viewGroup != null) {
            viewGroup.removeView(mLi);
        }
    }

    @Override
    public void onClick(View v) {

        // Reacts only to clicks on the row itself.
        if(v == mLi){

            initNetworkData();

            NetworkPasswordInputFragment passwordInputFragment = new NetworkPasswordInputFragment();

            passwordInputFragment.setSsidName(mSSID.getText().toString());
            passwordInputFragment.setIndex(mIndex);
            passwordInputFragment.setNode(mNode);
            passwordInputFragment.setSecurity(mSec);
            passwordInputFragment.setNetNetworkData(mNetNetworkData);

            mActivity.moveFragment(passwordInputFragment);
        }
    }
}
