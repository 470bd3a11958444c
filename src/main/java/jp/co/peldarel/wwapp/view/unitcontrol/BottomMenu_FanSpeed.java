/*
 * Builds and drives the fan speed popup. The constructor takes the per-mode fan speed map it
 * shares with the fragment, settles the current value and loads region-specific icon name tables
 * from XML resources. show() inflates the layout, reveals one ImageView per value the unit
 * supports and paints on/off icons for the current value. A press shows a held image. Releasing
 * inside a different icon repaints the icons and the bottom-menu button, writes the value into the
 * shared map, rebuilds the request map and passes it to the fragment's startOperating. The current
 * value string drives both the icon states and the label text.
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

import jp.co.peldarel.wwapp.data.Constant;

/**
 * 風量設定ポップアップViewクラス
 */
public class BottomMenu_FanSpeed extends BottomMenu_Popup_Base {

    /**
     * Current fan speed as a string key, or "0" when the stored value is not in
     * Constant.FANSPEED_MODE_LIST. It is set by saveCurrentFanSpeed and compared on release so
     * that the same value is not sent again.
     */
    private String mCurrentFrate;
    /**
     * Label shown in the popup's text layer, rebuilt by saveFanSpeedModeText whenever
     * mCurrentFrate changes.
     */
    private String mFanSpeedMode;

    /**
     * Values the unit supports, passed to show(). Its elements are matched against boxed ints in
     * addFanSpeedButton and turned into string keys with String.valueOf elsewhere.
     */
    private ArrayList mValuesFanSpeedList;

    /**
     * Maps a value key to its visible icon view; only values found in the supported list get an
     * entry.
     */
    private HashMap<String, ImageView> mFanSpeedButtonMap = new HashMap<>();
    /**
     * Reverse lookup from view id to value key, used by onTouch to turn the touched view into a
     * fan speed value.
     */
    private HashMap<Integer, String> mFanSpeedButtonIdMap = new HashMap<>();
    /**
     * Drawable id last painted for each value by setFanSpeedIcon, so a cancelled press can restore
     * the exact on/off images.
     */
    private HashMap<String, Integer> mCurrentFanSpeedModeImgIdMap = new HashMap<>();

    /**
     * Prefixes of region-specific XML resources; the constructor appends mRegionType to form each
     * resource name.
     */
    private static final String XML_FAN_SPEED_ICON_ON = "fan_speed_icon_on_";
    private static final String XML_FAN_SPEED_ICON_OFF = "fan_speed_icon_off_";
    private static final String XML_FAN_SPEED_ICON_HLD = "fan_speed_icon_hld_";
    /**
     * Table with no region suffix that maps an operating mode to its mode-specific fan speed
     * request key.
     */
    private static final String XML_COMMUNICATION_INTERFACE_DATA_FRATE = "communication_interface_param_frate";

    private HashMap<String, String> mFrateBackgroundIconOnMap;
    private HashMap<String, String> mFanSpeedIconNameOnMap;
    private HashMap<String, String> mFanSpeedIconNameOffMap;
    private HashMap<String, String> mFanSpeedIconNameHldMap;
    /**
     * Same map object as the fragment's mDefaultFrateMap, so writes here change the fragment's
     * per-mode fan speed.
     */
    private HashMap<String, String> mDefaultFrateMap;
    private HashMap<String, String> mFanSpeedParamMap;

    /**
     * Bottom-menu button whose icon mirrors the chosen value; it may be null, as handled in
     * setFrateButtonBackground.
     */
    private ImageView mFrateButton;
    private TextView mTextLayerView;

    /**
     * Step count taken from the layout and passed to the level text conversion in
     * saveFanSpeedModeText.
     */
    private String mFanSpeedStepCount;

    public BottomMenu_FanSpeed(RemoFragment remoFragment, BottomMenuLayout bottomMenuLayout) {
        super(remoFragment);

        mFrateBackgroundIconOnMap = bottomMenuLayout.mFrateBackgroundIconNameOnMap;
        mFrateButton = bottomMenuLayout.mFrateButton;
        mDefaultFrateMap = remoFragment.mDefaultFrateMap;
        mFanSpeedStepCount = bottomMenuLayout.getStepCnt();

        // Runs before the icon tables load. It needs mDefaultFrateMap and mFanSpeedStepCount, so
        // those are assigned first.
        saveCurrentFanSpeed();

        String resNameIconOn = XML_FAN_SPEED_ICON_ON + mRegionType;
        // getIdentifier returns 0 when no XML resource of that name exists for the region.
        int resIdIconOn = mRes.getIdentifier(resNameIconOn, "xml", mActivity.getPackageName());
        mFanSpeedIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIdIconOn, resNameIconOn);

        String resNameIconOff = XML_FAN_SPEED_ICON_OFF + mRegionType;
        int resIdIconOff = mRes.getIdentifier(resNameIconOff, "xml", mActivity.getPackageName());
        mFanSpeedIconNameOffMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIdIconOff, resNameIconOff);

        String resNameIconHld = XML_FAN_SPEED_ICON_HLD + mRegionType;
        int resIdIconHld = mRes.getIdentifier(resNameIconHld, "xml", mActivity.getPackageName());
        mFanSpeedIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resIdIconHld, resNameIconHld);

        int resId = mRes.getIdentifier(XML_COMMUNICATION_INTERFACE_DATA_FRATE, "xml", mActivity.getPackageName());
        mFanSpeedParamMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, resId, XML_COMMUNICATION_INTERFACE_DATA_FRATE);
    }

    /**
     * 現在の風量を保存する
     */
    private void saveCurrentFanSpeed() {
        // Reads the value stored for the current operating mode. A null value becomes "10" and is
        // written back. A value listed in FANSPEED_MODE_LIST is kept. Any other value is shown as
        // "0".
        mCurrentFrate = mDefaultFrateMap.get(mCurrentMode);

        if (mCurrentFrate == null) {
            mCurrentFrate = "10";
            // 現在風量の値が取得できない場合、自動を指定する
            mDefaultFrateMap.put(mCurrentMode, mCurrentFrate);

        } else if (Constant.FANSPEED_MODE_LIST.contains(mCurrentFrate)) {
            mDefaultFrateMap.put(mCurrentMode, mCurrentFrate);

        } else {
            // Unlisted values display as off, but the shared map keeps the original.
            // putFanSpeedData therefore still sends the stored value.
            mCurrentFrate = "0";
        }

        // The label depends on the final mCurrentFrate, so it is refreshed last.
        saveFanSpeedModeText();
    }

    String getCurrentFanSpeed() {
        return mCurrentFrate;
    }

    /**
     * 風量モードアイコン追加
     */
    private void addFanSpeedButton() {

        // parseInt on these literals yields plain ints that autobox to Integer in contains. The
        // supported list must hold Integer elements for any icon to appear.
        final int mValueFanSpeedAuto = Integer.parseInt("10");
        final int mValueFanSpeedSilent = Integer.parseInt("11");
        final int mValueFanSpeedLow = Integer.parseInt("1");
        final int mValueFanSpeedMiddleLow = Integer.parseInt("2");
        final int mValueFanSpeedMiddle = Integer.parseInt("3");
        final int mValueFanSpeedMiddleHigh = Integer.parseInt("4");
        final int mValueFanSpeedHigh = Integer.parseInt("5");

        // Each supported value makes its predefined view visible, registers it in both lookup maps
        // under its string key and routes its touches to onTouch.
        if (mValuesFanSpeedList.contains(mValueFanSpeedAuto)) {
            ImageView fanSpeedAutoImageView = mRootView.findViewById(R.id.fan_speed_auto);
            fanSpeedAutoImageView.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("10", fanSpeedAutoImageView);
            mFanSpeedButtonIdMap.put(fanSpeedAutoImageView.getId(), "10");

            fanSpeedAutoImageView.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedSilent)) {
            ImageView fanSpeedSilentImageView = mRootView.findViewById(R.id.fan_speed_silent);
            fanSpeedSilentImageView.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("11", fanSpeedSilentImageView);
            mFanSpeedButtonIdMap.put(fanSpeedSilentImageView.getId(), "11");

            fanSpeedSilentImageView.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedLow)) {
            ImageView fanSpeedLow = mRootView.findViewById(R.id.fan_speed_low);
            fanSpeedLow.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("1", fanSpeedLow);
            mFanSpeedButtonIdMap.put(fanSpeedLow.getId(), "1");

            fanSpeedLow.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedMiddleLow)) {
            ImageView fanSpeedMiddleLow = mRootView.findViewById(R.id.fan_speed_middle_low);
            fanSpeedMiddleLow.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("2", fanSpeedMiddleLow);
            mFanSpeedButtonIdMap.put(fanSpeedMiddleLow.getId(), "2");

            fanSpeedMiddleLow.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedMiddle)) {
            ImageView fanSpeedMiddle = mRootView.findViewById(R.id.fan_speed_middle);
            fanSpeedMiddle.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("3", fanSpeedMiddle);
            mFanSpeedButtonIdMap.put(fanSpeedMiddle.getId(), "3");

            fanSpeedMiddle.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedMiddleHigh)) {
            ImageView fanSpeedMiddleHigh = mRootView.findViewById(R.id.fan_speed_middle_high);
            fanSpeedMiddleHigh.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("4", fanSpeedMiddleHigh);
            mFanSpeedButtonIdMap.put(fanSpeedMiddleHigh.getId(), "4");

            fanSpeedMiddleHigh.setOnTouchListener(this);
        }

        if (mValuesFanSpeedList.contains(mValueFanSpeedHigh)) {
            ImageView fanSpeedHigh = mRootView.findViewById(R.id.fan_speed_high);
            fanSpeedHigh.setVisibility(View.VISIBLE);

            mFanSpeedButtonMap.put("5", fanSpeedHigh);
            mFanSpeedButtonIdMap.put(fanSpeedHigh.getId(), "5");

            fanSpeedHigh.setOnTouchListener(this);
        }
    }

    /**
     * 指定した風量の値から風量アイコンを表示する
     *
     * @param frate 風量
     */
    private void setFanSpeedIcon(String frate) {
        ImageView imageView;
        String iconOnName;
        String iconOffName;
        int imageViewDrawableId;

        // Three painting rules apply. Auto, quiet and low light only their own icon. Levels 2 to 5
        // light every icon from 1 up to the value. Anything else, such as "0", turns all icons
        // off.
        switch (frate) {
            case "1":
            case "10":
            case "11":
                imageView = mFanSpeedButtonMap.get(frate);
                if (imageView != null) {
                    iconOnName = mFanSpeedIconNameOnMap.get(frate);
                    imageViewDrawableId = mRes.getIdentifier(iconOnName, "drawable", mActivity.getPackageName());
                    imageView.setImageResource(imageViewDrawableId);
                    mCurrentFanSpeedModeImgIdMap.put(frate, imageViewDrawableId);
                }

                // Every other supported value gets its off image. The lookup of its view assumes
                // addFanSpeedButton registered a button for it.
                for (int i = 0; i < mValuesFanSpeedList.size(); i++) {
                    String fSpeed = String.valueOf(mValuesFanSpeedList.get(i));
                    if (!fSpeed.equals(frate)) {
                        imageView = mFanSpeedButtonMap.get(fSpeed);
                        iconOffName = mFanSpeedIconNameOffMap.get(fSpeed);
                        imageViewDrawableId = mRes.getIdentifier(iconOffName, "drawable", mActivity.getPackageName());
                        imageView.setImageResource(imageViewDrawableId);
                        mCurrentFanSpeedModeImgIdMap.put(fSpeed, imageViewDrawableId);
                    }
                }
                break;

            case "4":
            case "3":
            case "2":
            case "5": {

                // 1から指定風量までのアイコンを点灯させる
                ArrayList<String> FanSpeedOnArray = new ArrayList<String>();
                // Example: frate "3" with supported values 10, 1, 2, 3, 4, 5 lights 1, 2 and 3.
                // Values without a registered view are skipped and not recorded as lit.
                for (int i = 1; i <= Integer.parseInt(frate); i++) {
                    String fSpeed = String.valueOf(i);
                    imageView = mFanSpeedButtonMap.get(fSpeed);
                    if (imageView != null){
                        iconOnName = mFanSpeedIconNameOnMap.get(fSpeed) ;
                        imageViewDrawableId = mRes.getIdentifier(iconOnName, "drawable", mActivity.getPackageName());
                        imageView.setImageResource(imageViewDrawableId);
                        mCurrentFanSpeedModeImgIdMap.put(fSpeed, imageViewDrawableId);
                        FanSpeedOnArray.add(fSpeed);
                    }
                }
                // The second pass turns off whatever was not lit, so in the example 10, 4 and 5
                // get their off images.
                for (int i = 0; i < mValuesFanSpeedList.size(); i++) {
                    String fanSpeed = String.valueOf(mValuesFanSpeedList.get(i));
                    if (!FanSpeedOnArray.contains(fanSpeed)) {
                        imageView = mFanSpeedButtonMap.get(fanSpeed);
                        iconOffName = mFanSpeedIconNameOffMap.get(fanSpeed);
                        imageViewDrawableId = mRes.getIdentifier(iconOffName, "drawable", mActivity.getPackageName());
                        imageView.setImageResource(imageViewDrawableId);
                        mCurrentFanSpeedModeImgIdMap.put(fanSpeed, imageViewDrawableId);
                    }
                }
                break;
            }

            default:
                // Each supported value is painted off, and its off image id is recorded.
                for (int i = 0; i < mValuesFanSpeedList.size(); i++) {
                    String mode = String.valueOf(mValuesFanSpeedList.get(i));
                    imageView = mFanSpeedButtonMap.get(mode);
                    iconOffName = mFanSpeedIconNameOffMap.get(mode);
                    imageViewDrawableId = mRes.getIdentifier(iconOffName, "drawable", mActivity.getPackageName());
                    imageView.setImageResource(imageViewDrawableId);
                    mCurrentFanSpeedModeImgIdMap.put(mode, imageViewDrawableId);
                }
                break;
        }
    }

    /**
     * タッチした風量モードに対応したアイコンを風量モードボタンの背景に表示する
     *
     * @param touchFanSpeedMode タッチした風量
     */
    private void setFrateButtonBackground(String touchFanSpeedMode) {
        // The jp row shows text labels, so there is no fan speed button icon to change.
        if (mFrateButton == null) {
            return;
        }
        // Looks up the layout's background table by value and passes the result straight to
        // getIdentifier.
        String fanSpeedImageOnName = mFrateBackgroundIconOnMap.get(touchFanSpeedMode);
        int imageViewDrawableId = mRes.getIdentifier(fanSpeedImageOnName, "drawable", mActivity.getPackageName());
        mFrateButton.setImageResource(imageViewDrawableId);
    }

    /**
     * タッチした時
     *
     * @param touchFanSpeedMode 選択された風量
     */
    private void onClickFanSpeedIcon(String touchFanSpeedMode) {
        // 指定した風量アイコンを表示する
        setFanSpeedIcon(touchFanSpeedMode);
        // 風量ボタンアイコンを変更する
        setFrateButtonBackground(touchFanSpeedMode);

        // Stores the choice in the shared per-mode map before saveCurrentFanSpeed re-reads it, so
        // mCurrentFrate and the label follow the new value.
        mDefaultFrateMap.put(mCurrentMode, touchFanSpeedMode);

        saveCurrentFanSpeed();
        // putFanSpeedData replaces mReqMap, which the next line hands to the fragment.
        putFanSpeedData();

        mRemoFragment.startOperating(mReqMap);
    }

    /**
     * 風量データを送信MAPにセットする
     */
    private void putFanSpeedData() {
        // A fresh map is built each time, so no keys from an earlier request carry over.
        mReqMap = new HashMap<>();

        // Reads the stored value again rather than mCurrentFrate. An unlisted stored value is
        // therefore sent as stored while the icons show off, and null falls back to "10".
        String fRate = mDefaultFrateMap.get(mCurrentMode);
        if (fRate == null) {
            fRate = "10";
        }

        // 風量設定
        mReqMap.put("f_rate", fRate);

        // 運転モード別の風量パラメータ
        String keyFRateT = mFanSpeedParamMap.get(mCurrentMode);
        // The same value also goes under a second key taken from the XML table for the current
        // mode. A choice of "3" yields f_rate=3 plus that mode key set to 3.
        mReqMap.put(keyFRateT, fRate);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // All seven icon ids share one path that converts the id to its value key. The close layer
        // defers to the base class, and every other view goes to the generic popup handler.
        switch (id) {
            case R.id.fan_speed_auto:
            case R.id.fan_speed_silent:
            case R.id.fan_speed_low:
            case R.id.fan_speed_middle_low:
            case R.id.fan_speed_middle:
            case R.id.fan_speed_middle_high:
            case R.id.fan_speed_high: {
                onTouchFanSpeedIcon(mFanSpeedButtonIdMap.get(id), event);
                break;
            }

            case R.id.popup_item_fan_speed_close_layer:
                super.onTouchCloseLayer(v, event);
                break;

            default:
                onTouchPopupWindowItem(v, event);
                break;
        }
        // Returning true consumes every touch, so these views receive the whole gesture and their
        // click listeners do not fire.
        return true;
    }

    /**
     * タッチイベント処理
     *
     * @param touchFanSpeedMode 選択された風量
     * @param event             イベント
     */
    private void onTouchFanSpeedIcon(String touchFanSpeedMode, MotionEvent event) {
        // The held image for the touched value is resolved up front and shown on ACTION_DOWN.
        String iconHldName = mFanSpeedIconNameHldMap.get(touchFanSpeedMode);
        int drawableId = mRes.getIdentifier(iconHldName, "drawable", mActivity.getPackageName());
        ImageView imageView = mFanSpeedButtonMap.get(touchFanSpeedMode);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setImageResource(drawableId);
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging outside the icon restores the images recorded by setFanSpeedIcon, which
                // cancels the held look.
                if (!CommonFunction.isInsideOfView(event, imageView)) {
                    setCurrentFanSpeedModeImage();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Releasing on the value that is already current only restores the images and
                // sends nothing. Releasing inside a different icon applies it and then shows the
                // refreshed label.
                if (mCurrentFrate.equals(touchFanSpeedMode)) {
                    setCurrentFanSpeedModeImage();
                } else if (CommonFunction.isInsideOfView(event, imageView)) {
                    onClickFanSpeedIcon(touchFanSpeedMode);
                    // onClickFanSpeedIcon called saveCurrentFanSpeed, which rebuilt mFanSpeedMode,
                    // so the label already names the new value.
                    mTextLayerView.setText(mFanSpeedMode);
                }
                break;
        }
    }

    /**
     * ポップアップウィンドウの表示と、風量モードアイコンの項目追加の呼び出し
     */
    void show(View anchor, ArrayList valuesFanSpeedList) {

        // A static flag on the base class stops a second popup from opening while one is marked
        // open.
        if (BottomMenu_Popup_Base.mPopupWindowFrag) {
            return;
        }

        mValuesFanSpeedList = valuesFanSpeedList;

        // A new root layout is inflated on every show, so addFanSpeedButton looks up the icon
        // views again.
        mRootView = (LinearLayout) mLinf.inflate(R.layout.popup_window_layout_fan_speed, null);

        mTextLayerView = mRootView.findViewById(R.id.popup_item_fan_speed_third_layer);
        mTextLayerView.setText(mFanSpeedMode);

        TextView mCloseLayerview = mRootView.findViewById(R.id.popup_item_fan_speed_close_layer);
        mCloseLayerview.setOnTouchListener(this);

        // addFanSpeedButton must run before setFanSpeedIcon, because setFanSpeedIcon reads the
        // view map it fills.
        addFanSpeedButton();
        setFanSpeedIcon(mCurrentFrate);

        super.show(anchor);
    }

    /**
     * 風量設定ボタンアイコン表示直後の風量モードアイコンをセットする
     */
    private void setCurrentFanSpeedModeImage() {
        // Needs a recorded image id for every supported value; the ids come from the last
        // setFanSpeedIcon call.
        for (int i = 0; i < mValuesFanSpeedList.size(); i++) {
            String mode = String.valueOf(mValuesFanSpeedList.get(i));
            ImageView imageView = mFanSpeedButtonMap.get(mode);
            Integer int_id = mCurrentFanSpeedModeImgIdMap.get(mode);
            imageView.setImageResource(int_id);
        }
    }

    /**
     * 現在の風量をテキストで取得する
     */
    private void saveFanSpeedModeText() {
        // Example: "10" gives the auto string between dashes and "0" gives the off string. "3"
        // gives the level string followed by CommonFunction.convertFanSpeedValueText of "3" and
        // the step count.
        switch (mCurrentFrate) {
            case "10":
                mFanSpeedMode = "--- " + mActivity.getString(R.string.common_fan_speed_auto) + " ---";
                break;
            case "11":
                mFanSpeedMode = "--- " + mActivity.getString(R.string.common_fan_speed_quiet) + " ---";
                break;
            case "0":
                mFanSpeedMode = "--- " + mActivity.getString(R.string.common_off) + " ---";
                break;
            default:
                mFanSpeedMode = "--- " + mActivity.getString(R.string.common_fan_speed_level) + " " + CommonFunction.convertFanSpeedValueText(mCurrentFrate, mFanSpeedStepCount) + " ---";
                break;
        }
    }
}
