/*
 * Runs the popup for choosing the airflow direction. The constructor takes the background-icon map
 * and button from the BottomMenuLayout and the per-mode fan-direction map from the fragment. It
 * works out the current direction and its label, then loads the on, off and hld icon-name maps
 * (named by region) and the parameter map from xml resources. show(view, list) inflates the
 * layout, shows one button for each direction code in the list, paints on or off icons, and opens
 * the window. A press paints the held icon. Moving off restores the icons. Releasing on a
 * different direction records it per mode, builds a request map and passes it to the fragment's
 * startOperating.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomMenu_AirFlowDirection extends BottomMenu_Popup_Base {

    /**
     * After saveCurrentFanDir this is never null, because a missing map entry falls back to the
     * off code.
     */
    private String mCurrentFdir;
    private static final String DKNETDATA_FAN_DIR_OFF = "0";

    private static final String DKNETDATA_FAN_DIR_VERTICAL = "1";
    private static final String DKNETDATA_FAN_DIR_HORIZONTAL = "2";
    private static final String DKNETDATA_FAN_DIR_3D = "3";

    private static final String VALUE_DEFAULT_OFF_FDIR = DKNETDATA_FAN_DIR_OFF;

    private static final String XML_COMMUNICATION_INTERFACE_DATA_FDIR
            = "communication_interface_param_fdir";
    private static final String XML_FAN_DIR_ICON_ON = "fan_direction_icon_on_";
    private static final String XML_FAN_DIR_ICON_OFF = "fan_direction_icon_off_";
    private static final String XML_FAN_DIR_ICON_HLD = "fan_direction_icon_hld_";

    /**
     * There are three lookups: direction code to button, button view id back to code (for
     * onTouch), and code to the drawable id it now shows (for restoring after a cancelled press).
     */
    private HashMap<String, ImageView> mFanDirButtonMap = new HashMap<>();
    private HashMap<Integer, String> mFanDirButtonIdMap = new HashMap<>();
    private HashMap<String, Integer> mCurrentFanDirModeImgIdMap = new HashMap<>();

    private TextView mTextLayerView;

    /**
     * This is a raw list whose elements must be Integer objects. The contains checks pass
     * Integer.parseInt results, so a list of Strings such as "1" would match nothing. Later
     * elements are turned back into string keys with String.valueOf. For example, [0, 2] gives the
     * off and horizontal buttons.
     */
    private ArrayList mValuesFandirList;

    private String mFanDirMode;

    private HashMap<String, String> mFdirBackgroundIconNameOnMap;
    private ImageView mFdirButton;
    private HashMap<String, String> mDefaultFdirMap;
    private HashMap<String, String> mFanDirParamMap;
    private HashMap<String, String> mFanDirIconNameOnMap;
    private HashMap<String, String> mFanDirIconNameOffMap;
    private HashMap<String, String> mFanDirIconNameHldMap;

    /**
     * mDefaultFdirMap must be assigned before saveCurrentFanDir runs, since that method reads it.
     * The map is the fragment's own instance, not a copy, so choices made here are visible to the
     * fragment.
     */
    public BottomMenu_AirFlowDirection(RemoFragment remoFragment, BottomMenuLayout bottomMenuLayout) {
        super(remoFragment);
        mFdirBackgroundIconNameOnMap = bottomMenuLayout.mFdirBackgroundIconNameOnMap;
        mFdirButton = bottomMenuLayout.mFdirButton;
        mDefaultFdirMap = remoFragment.mDefaultFdirMap;
        saveCurrentFanDir();

        // Each name is the prefix joined to the region type by string concatenation. getIdentifier
        // returns 0 when no xml resource has that name.
        String idFanDirIconNameOn = XML_FAN_DIR_ICON_ON + mRegionType;
        int resIDFanDirIconNameOn = mRes.getIdentifier(idFanDirIconNameOn, "xml", mActivity.getPackageName());
        mFanDirIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIDFanDirIconNameOn, idFanDirIconNameOn);

        String idFanDirIconNameOff = XML_FAN_DIR_ICON_OFF + mRegionType;
        int resIDFanDirIconNameOff = mRes.getIdentifier(idFanDirIconNameOff, "xml", mActivity.getPackageName());
        mFanDirIconNameOffMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIDFanDirIconNameOff, idFanDirIconNameOff);

        String idFanDirIconNameHld = XML_FAN_DIR_ICON_HLD + mRegionType;
        int resIDFanDirIconNameHld = mRes.getIdentifier(idFanDirIconNameHld, "xml", mActivity.getPackageName());
        mFanDirIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIDFanDirIconNameHld, idFanDirIconNameHld);

        // The parameter map is not region-specific, so its name has no region suffix.
        int resIDFanDirParam = mRes.getIdentifier(XML_COMMUNICATION_INTERFACE_DATA_FDIR, "xml", mActivity.getPackageName());
        mFanDirParamMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIDFanDirParam, XML_COMMUNICATION_INTERFACE_DATA_FDIR);
    }

    /**
     * This looks up the direction stored for the current mode. For example, a mode with no entry
     * gives "0", which is the off code. It then refreshes mFanDirMode, so the label always follows
     * mCurrentFdir.
     */
    void saveCurrentFanDir() {
        mCurrentFdir = mDefaultFdirMap.get(mCurrentMode);
        if (mCurrentFdir == null) {
            mCurrentFdir = VALUE_DEFAULT_OFF_FDIR;
        }

        saveFanDirectionModeText();
    }

    String getCurrentFanDir() {
        return mCurrentFdir;
    }

    /**
     * Only codes present in the list are made visible and registered. Buttons for the other codes
     * keep whatever visibility the layout gives them and get no touch listener, so they never
     * reach onTouch.
     */
    private void addFanDirButton() {

        if (mValuesFandirList.contains(Integer.parseInt(DKNETDATA_FAN_DIR_OFF))) {
            ImageView imgBtn = (ImageView) mRootView.findViewById(R.id.fan_dir_off);
            imgBtn.setVisibility(View.VISIBLE);
            mFanDirButtonMap.put(DKNETDATA_FAN_DIR_OFF, imgBtn);
            mFanDirButtonIdMap.put(imgBtn.getId(), DKNETDATA_FAN_DIR_OFF);
            imgBtn.setOnTouchListener(this);
        }

        if (mValuesFandirList.contains(Integer.parseInt(DKNETDATA_FAN_DIR_VERTICAL))) {
            ImageView imgBtn = (ImageView) mRootView.findViewById(R.id.fan_dir_vertical);
            imgBtn.setVisibility(View.VISIBLE);
            mFanDirButtonMap.put(DKNETDATA_FAN_DIR_VERTICAL, imgBtn);
            mFanDirButtonIdMap.put(imgBtn.getId(), DKNETDATA_FAN_DIR_VERTICAL);
            imgBtn.setOnTouchListener(this);
        }

        if (mValuesFandirList.contains(Integer.parseInt(DKNETDATA_FAN_DIR_HORIZONTAL))) {
            ImageView imgBtn = (ImageView) mRootView.findViewById(R.id.fan_dir_horizontal);
            imgBtn.setVisibility(View.VISIBLE);
            mFanDirButtonMap.put(DKNETDATA_FAN_DIR_HORIZONTAL, imgBtn);
            mFanDirButtonIdMap.put(imgBtn.getId(), DKNETDATA_FAN_DIR_HORIZONTAL);
            imgBtn.setOnTouchListener(this);
        }

        if (mValuesFandirList.contains(Integer.parseInt(DKNETDATA_FAN_DIR_3D))) {
            ImageView imgBtn = (ImageView) mRootView.findViewById(R.id.fan_dir_3d);
            imgBtn.setVisibility(View.VISIBLE);
            mFanDirButtonMap.put(DKNETDATA_FAN_DIR_3D, imgBtn);
            mFanDirButtonIdMap.put(imgBtn.getId(), DKNETDATA_FAN_DIR_3D);
            imgBtn.setOnTouchListener(this);
        }
    }

    /**
     * The current code gets its on icon only if it is in the list. Every other listed code gets
     * its off icon. Each resulting drawable id is recorded, so every listed code has an entry for
     * setCurrentFanDirModeImage to unbox. The argument must be numeric text, because parseInt
     * throws otherwise.
     */
    private void setFanDirIcon(String currentFanDirMode) {
        String iconFanDirNameOn;
        String iconFanDirNameOff;
        ImageView imgBtn;
        int resID;

        // ON Image
        if (mValuesFandirList.contains(Integer.parseInt(currentFanDirMode))) {
            imgBtn = mFanDirButtonMap.get(currentFanDirMode);

            iconFanDirNameOn = mFanDirIconNameOnMap.get(currentFanDirMode);
            resID = mRes.getIdentifier(iconFanDirNameOn, "drawable", mActivity.getPackageName());
            imgBtn.setImageResource(resID);

            mCurrentFanDirModeImgIdMap.put(currentFanDirMode, resID);
        }

        for (int index = 0; index < mValuesFandirList.size(); index++) {
            String fanDirMode = String.valueOf(mValuesFandirList.get(index));
            if (!fanDirMode.equals(currentFanDirMode)) {

                imgBtn = mFanDirButtonMap.get(fanDirMode);
                iconFanDirNameOff = mFanDirIconNameOffMap.get(fanDirMode);
                resID = mRes.getIdentifier(iconFanDirNameOff, "drawable", mActivity.getPackageName());

                imgBtn.setImageResource(resID);
                mCurrentFanDirModeImgIdMap.put(fanDirMode, resID);
            }
        }
    }

    private void setFanDirButtonBackground(String currentFanDirMode) {
        // The jp row shows text labels, so there is no fan direction button icon to change.
        if (mFdirButton == null) {
            return;
        }

        // The drawable name is chosen by direction code from the map borrowed from
        // BottomMenuLayout.
        String iconFanDirBackgroundNameOn = mFdirBackgroundIconNameOnMap.get(currentFanDirMode);
        int resIDFanDirBackgroundNameOff = mRes.getIdentifier(iconFanDirBackgroundNameOn, "drawable", mActivity.getPackageName());

        mFdirButton.setImageResource(resIDFanDirBackgroundNameOff);
    }


    /**
     * The order matters. The per-mode map is updated first, so saveCurrentFanDir and putFanDirData
     * both read the new code rather than the old one.
     */
    private void onClickFanDirIcon(String mode) {
        setFanDirIcon(mode);
        setFanDirButtonBackground(mode);
        mDefaultFdirMap.put(mCurrentMode, mode);
        saveCurrentFanDir();
        putFanDirData();
        mRemoFragment.startOperating(mReqMap);
    }

    /**
     * A new map is made on each call, so no keys from an earlier request carry over. The code goes
     * in twice: under "f_dir" and under the parameter name that mFanDirParamMap gives for the
     * current mode. For example, choosing "2" gives {"f_dir":"2", <mode's param>:"2"}.
     */
    private void putFanDirData() {
        String fdir;
        String fdirParam;

        mReqMap = new HashMap<>();

        fdir = mDefaultFdirMap.get(mCurrentMode);
        if (fdir == null) {
            fdir = VALUE_DEFAULT_OFF_FDIR;
        }
        mReqMap.put("f_dir", fdir);

        fdirParam = mFanDirParamMap.get(mCurrentMode);

        mReqMap.put(fdirParam, fdir);
    }

    /**
     * This returns true for every event, so the view keeps receiving the MOVE and UP events of a
     * gesture that began with DOWN.
     */
    @Override
    public boolean onTouch(View calledBtn, MotionEvent event) {
        int touchedId = calledBtn.getId();

        switch (touchedId) {
            case R.id.popup_item_fan_dir_close_layer:
                super.onTouchCloseLayer(calledBtn, event);
                break;

            case R.id.fan_dir_off:
            case R.id.fan_dir_vertical:
            case R.id.fan_dir_horizontal:
            case R.id.fan_dir_3d:
                // This lookup succeeds because only buttons registered in addFanDirButton carry
                // this listener.
                String touchFanDirMode = mFanDirButtonIdMap.get(touchedId);
                onTouchFanDirIcon(touchFanDirMode, event);
                break;
            default:
                onTouchPopupWindowItem(calledBtn, event);
                break;
        }
        return true;
    }

    private void onTouchFanDirIcon(String touchFanDirMode, MotionEvent event) {
        int hld;
        String iconFanDirModeHld;
        ImageView fanDirModeButton = null;

        iconFanDirModeHld = mFanDirIconNameHldMap.get(touchFanDirMode);

        hld = mRes.getIdentifier(iconFanDirModeHld, "drawable", mActivity.getPackageName());
        fanDirModeButton = mFanDirButtonMap.get(touchFanDirMode);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                fanDirModeButton.setImageResource(hld);
                break;
            }



            // Releasing on the direction already in use sends nothing and only restores the icons.
            // Otherwise the choice counts only if the finger is still inside the button.
            case MotionEvent.ACTION_UP:
                if (mCurrentFdir.equals(touchFanDirMode)) {
                    setCurrentFanDirModeImage();
                } else if (CommonFunction.isInsideOfView(event, fanDirModeButton)) {
                    onClickFanDirIcon(touchFanDirMode);
                    // The label is set after onClickFanDirIcon because saveCurrentFanDir, called
                    // inside it, has just recomputed mFanDirMode.
                    mTextLayerView.setText(mFanDirMode);
                }
                break;
            // Sliding off the button puts back the recorded images, so a later release outside
            // leaves the display as it was.
            case MotionEvent.ACTION_MOVE: {
                if (!CommonFunction.isInsideOfView(event, fanDirModeButton)) {
                    setCurrentFanDirModeImage();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every listed code must already have an entry in mCurrentFanDirModeImgIdMap, or unboxing the
     * null get result throws. setFanDirIcon, run in show, provides these entries.
     */
    private void setCurrentFanDirModeImage() {
        for (int index = 0; index < mValuesFandirList.size(); index++) {
            String fanDirMode = String.valueOf(mValuesFandirList.get(index));
            ImageView imgBtn = mFanDirButtonMap.get(fanDirMode);
            int resID = mCurrentFanDirModeImgIdMap.get(fanDirMode);

            imgBtn.setImageResource(resID);
        }
    }

    /**
     * Any code other than the four known ones gets the off label.
     */
    private void saveFanDirectionModeText() {
        switch (mCurrentFdir) {
            case DKNETDATA_FAN_DIR_OFF:
                mFanDirMode = "--- " + mActivity.getString(R.string.common_airflow_dir_off) + " ---";
                break;
            case DKNETDATA_FAN_DIR_3D:
                mFanDirMode = "--- " + mActivity.getString(R.string.common_airflow_dir_3d) + " ---";
                break;
            case DKNETDATA_FAN_DIR_HORIZONTAL:
                mFanDirMode = "--- " + mActivity.getString(R.string.common_airflow_dir_lr) + " ---";
                break;
            case DKNETDATA_FAN_DIR_VERTICAL:
                mFanDirMode = "--- " + mActivity.getString(R.string.common_airflow_dir_ud) + " ---";
                break;
            default:
                mFanDirMode = "--- " + mActivity.getString(R.string.common_airflow_dir_off) + " ---";
                break;
        }
    }

    /**
     * This returns at once while mPopupWindowFrag is set, so a second show does not inflate
     * another layout over an open popup.
     */
    void show(View view, ArrayList valuesFandirList) {
        if (mPopupWindowFrag) {
            return;
        }
        mValuesFandirList = valuesFandirList;

        // A fresh layout is inflated on each show. The button maps are not cleared, so each put
        // replaces the entry for its code with the new view.
        mRootView = (LinearLayout) mLinf.inflate(R.layout.popup_window_layout_fan_direction, null);

        mTextLayerView = (TextView) mRootView.findViewById(R.id.popup_item_fan_dir_third_layer);
        mTextLayerView.setText(mFanDirMode);

        ((TextView) mRootView.findViewById(R.id.popup_item_fan_dir_close_layer)).setOnTouchListener(this);

        addFanDirButton();
        // Icons are painted after addFanDirButton, because setFanDirIcon takes its buttons from
        // mFanDirButtonMap.
        setFanDirIcon(mCurrentFdir);
        super.show(view);
    }
}
