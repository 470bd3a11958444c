/*
 * Collects the password for a chosen SSID and, on save, sends a network-setting request for mNode,
 * then moves to SendWlanInformationSU13. Before the view is created, the caller must supply the
 * SSID name, index, security value, node and DKNetNetworkData through the setters, because
 * onCreateView and onCreateOptionsMenu read them directly. Saving stays disabled while mIndex is
 * empty, or while the password is empty when the security value is "1". afterTextChanged keeps the
 * save button in step as the user types. A detail-settings screen is handed this fragment, the
 * node and mNetNetworkData, and updateData merges IPv4 fields into that same data object before it
 * is sent.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.network.DKNetNetworkData;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

/**
 * SSIDのパスワード入力画面です
 *
 */
public class NetworkPasswordInputFragment extends Fragment implements TextWatcher {
    private MainActivity mActivity;
    private EditText mPassword;
    private ImageButton mSaveButton;
    /**
     * Network settings to send: IPv4 fields come in through updateData, and setNetworkSetting
     * merges in the SSID, key and security just before the request.
     */
    private DKNetNetworkData mNetNetworkData;
    private DKNode mNode;
    private String mSsidName;
    /**
     * Only ever tested for being empty; an empty value keeps saving disabled in every check that
     * reads it.
     */
    private String mIndex;
    /**
     * Security value from setSecurity: "0" removes the password input area, and "1" makes an empty
     * password block saving.
     */
    private String mSec;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ssid_pw_input, container, false);

        mActivity = (MainActivity) getActivity();

        mPassword = (EditText) v.findViewById(R.id.ssid_pw);
        mPassword.addTextChangedListener(this);
        // ソフトウェアキーボードを出現
        mPassword.requestFocus();

        // With "0" the whole input area is taken out of the layout. The save checks only demand a
        // password for "1", so saving is still possible here.
        if(mSec.equals("0")) {
            LinearLayout key_layout = (LinearLayout) v.findViewById(R.id.input_pw);
            key_layout.setVisibility(View.GONE);
        }

        // A new detail screen is built on every onCreateView and is wired back to this fragment
        // through setFragment.
        final NetworkDetailSettingsFragment fragment = new NetworkDetailSettingsFragment();
        fragment.setNode(mNode);
        fragment.setFragment(this);

        //データを渡す
        fragment.setNetWorkData(mNetNetworkData);

        //詳細設定ボタン
        final FrameLayout detailSetting = (FrameLayout) v.findViewById(R.id.network_detail_settings);
        // Shows the tap color while pressed and restores the normal color on release, on cancel or
        // when the touch leaves the view; returning false lets the click listener below still
        // fire.
        detailSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
                if (!CommonFunction.isInsideOfView(rawEvent, v)) {
                    detailSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }

                if (rawEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    detailSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                if (rawEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    detailSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
                }
                if (rawEvent.getAction() == MotionEvent.ACTION_UP) {
                    detailSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_backgroundColor));
                }
                return false;
            }
        });
        detailSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //詳細設定画面に遷移
                mActivity.moveFragment(fragment);
            }
        });

        //名前変更
        mActivity.setActionBarSettings(mSsidName, 2);
        // メニューオプションを設定
        setHasOptionsMenu(true);
        return v;
    }


    /**
     * 画面が見えなくなった時の処理
     * ソフトウェアキーボードを非表示
     *
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard opened for the password field, so it does not stay up once this
        // screen is no longer visible.
        hiddenSoftwareKeyboard();
    }

    public void setSsidName(String ssidName) {
        mSsidName = ssidName;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public void setNode(DKNode node) {
        mNode = node;
    }

    public void setSecurity(String sec) {
        mSec = sec;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);

        MenuItem item = menu.findItem(R.id.save);
        mSaveButton = (ImageButton) item.getActionView();
        // For example, index "2" with security "1" and an empty field gives a gray, disabled
        // button, while the same index with security "0" enables it.
        if (mIndex.equals("") || (mSec.equals("1") && mPassword.getText().toString().equals(""))) {
            mSaveButton.setImageResource(R.drawable.icon_save_gray);
            mSaveButton.setEnabled(false);
        } else {
            mSaveButton.setImageResource(R.drawable.icon_save);
            mSaveButton.setEnabled(true);
        }
        mSaveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Swaps to the held icon on press and back to the normal icon on release or when the touch
        // leaves the button; returning false keeps onClick working.
        mSaveButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {
                if (!CommonFunction.isInsideOfView(rawEvent, v)) {
                    mSaveButton.setImageResource(R.drawable.icon_save);
                }
                if (rawEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSaveButton.setImageResource(R.drawable.icon_save_hld);
                } else if (rawEvent.getAction() == MotionEvent.ACTION_UP) {
                    mSaveButton.setImageResource(R.drawable.icon_save);
                }
                return false;
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the enable conditions, so a click only proceeds when mIndex is non-empty
                // and, for security "1", a password has been typed.
                if (!mIndex.equals("")) {
                    if (!mSec.equals("1") || !mPassword.getText().toString().equals("")) {
                        //設定
                        setNetworkSetting();

                        //画面遷移
                        SendWlanInformationSU13 setup = new SendWlanInformationSU13();
                        setup.setNode(mNode);
                        mActivity.moveFragment(setup);
                    }
                }
            }
        });
    }

    public void setNetNetworkData(DKNetNetworkData NetNetwork) {
        mNetNetworkData = NetNetwork;
    }

    public void updateData(HashMap<String, String> map) {
        // mNetNetworkData must already be set through setNetNetworkData, because the map is merged
        // into that object.
        mNetNetworkData.fromMapIPv4(map);
    }

    private void setNetworkSetting() {
    	DKRequestParam requestParam = new DKRequestParam();
    	requestParam.setType(RequestType.DKNetworkSetting);
    	requestParam.setListener(new IRequestListener() {
    		@Override
    		public void onSetFinished(IRequester requester, IResponseResult result) {
    			Log.e("", "ネットワーク設定終了");
    		}
    		@Override
    		public void onGetFinished(IRequester requester, IResponseResult result) {
    		}
    	});
    	// Security is taken from the node's cached DKNetNetworkInfo data rather than from mSec;
    	// only "security" is read from this map.
    	HashMap<String, String> map = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetNetworkInfo).toMap();
        HashMap<String, String> Wifi = new HashMap<String, String>();
        Wifi.put("ssid", mSsidName);
        Wifi.put("key", mPassword.getText().toString());
        Wifi.put("security", map.get("security"));
        // The Wi-Fi fields go into the same object that may already hold IPv4 values from
        // updateData, and that object becomes the request data.
        mNetNetworkData.fromMapWifi(Wifi);
    	requestParam.setData(mNetNetworkData);
    	mActivity.getDKNetManager().getRequestManager().set(mNode, requestParam);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mSaveButton is only created in onCreateOptionsMenu; a text change before that throws
        // NullPointerException, which is caught and printed here.
        try {
            // An empty field disables saving whatever mSec holds. A non-empty field enables it
            // only when mIndex is non-empty; otherwise the button keeps its current state.
            if (mPassword.getText().toString().length() == 0) {
                mSaveButton.setImageResource(R.drawable.icon_save_gray);
                mSaveButton.setEnabled(false);
            } else if (!mIndex.equals("")) {
                mSaveButton.setImageResource(R.drawable.icon_save);
                mSaveButton.setEnabled(true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void hiddenSoftwareKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mPassword.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
