/*
 * Builds a text-list popup for choosing the humidity set point of the current operating mode.
 * show() stores the supported values, inflates a fresh list layout and fills it with a heading, an
 * Off item and one item per remaining supported value. Each item is labelled as a percentage or as
 * a localised word. Tapping an item recolours the list and turns its key into the value stored in
 * the fragment's shared per-mode humidity map. It then calls the fragment's startOperating without
 * a request map and closes the popup.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaHumidityType;

/**
 * 湿度設定ポップアップViewクラス
 */
public class BottomMenu_Humidity extends BottomMenu_Popup_Base {

    /**
     * Values written to the humidity map for each word key below; numeric choices are stored as
     * their own text.
     */
    private static final String DKNETDATA_HUMID_OFF = "0";
    private static final String DKNETDATA_HUMID_AUTO_STANDARD = "110";
    private static final String DKNETDATA_HUMID_CONTINUOUS = "120";
    private static final String DKNETDATA_HUMID_AUTO_LOW = "109";
    private static final String DKNETDATA_HUMID_AUTO_HIGH = "111";

    /**
     * Item keys, matched in both setTitleText and onItemClick, so both switches must use the same
     * strings.
     */
    private static final String VALUE_HUM_OFF = "Off";
    private static final String VALUE_HUM_AUTO_STANDARD = "Auto";
    private static final String VALUE_HUM_CONTINUOUS = "Continuous";
    private static final String VALUE_HUM_AUTO_LOW = "Auto_Low";
    private static final String VALUE_HUM_AUTO_HIGH = "Auto_High";

    /**
     * Current humidity key copied from the fragment at construction; it is only used to highlight
     * the matching item.
     */
    private String mCurrentHum;

    /**
     * Strings from humid_value_array; items found here are shown as percentages and stored
     * unchanged.
     */
    private List<String> mNumericalValuesHumidList;

    /**
     * Elements are read with an (int) cast, so this list must hold Integer values.
     */
    private ArrayList mValuesHumidList;

    /**
     * Same map object as the fragment's mDefaultHumMap, so choices written here are seen by the
     * fragment.
     */
    private HashMap<String, String> mDefaultHumMap;

    public BottomMenu_Humidity(RemoFragment remoFragment) {
        super(remoFragment);

        mNumericalValuesHumidList = Arrays.asList(mRes.getStringArray(R.array.humid_value_array));

        mDefaultHumMap = remoFragment.mDefaultHumMap;
        mCurrentHum = remoFragment.mCurrentHum;
    }

    /**
     * 湿度項目を追加する
     *
     * @param item 設定項目
     */
    void addItemforHum(final BottomMenu_Popup_Item item) {
        // layoutの定義
        final TextView tv = (TextView) mLinf.inflate(R.layout.popup_item_hum, null);

        // viewに設定
        String text = item.getTitleText();

        // 表示名を設定する
        text = setTitleText(text);
        // Only the label is localised. The item keeps its raw key, which the highlight check and
        // onItemClick use.
        tv.setText(text);

        // 現在の設定値にだけライトグレーの表示をする
        if (item.getTitleText().equalsIgnoreCase(mCurrentHum)) {
            tv.setTextColor(mRes.getColor(R.color.popupItem_text_light));
        }
        mRootView.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets every child, including the heading, to the default colour. Each child is
                // cast to TextView, so mRootView must hold only TextViews.
                for (int i = 0; i < mRootView.getChildCount(); i++) {
                    ((TextView) mRootView.getChildAt(i)).setTextColor(mRes.getColor(R.color.circleView_default_textColor));
                }
                // タッチされたitemはライトグレーに表示する
                tv.setTextColor(mRes.getColor(R.color.popupItem_text_light));
                // 設定値をマップセットする
                onItemClick(item.getTitleText());
                // The popup closes only after the value is stored and startOperating has been
                // called.
                mPopupWindow.dismiss();
            }
        });

        // The touch listener returns false, so the click listener above still fires.
        tv.setOnTouchListener(this);
    }

    /**
     * 湿度項目の表示名をセットする
     *
     * @param text 湿度項目の値
     * @return text 表示名
     */
    private String setTitleText(String text) {
        // Example: if "50" is in humid_value_array it becomes "50%", and "Auto" becomes the
        // localised auto string. A key that matches no case is returned unchanged.
        if (mNumericalValuesHumidList.contains(text)) {
            text = text + "%";
        } else {
            switch (text) {
                case VALUE_HUM_OFF:
                    text = mActivity.getString(R.string.common_off);
                    break;

                case VALUE_HUM_AUTO_STANDARD:
                    text = mActivity.getString(R.string.common_humidity_auto_s);
                    break;

                case VALUE_HUM_CONTINUOUS:
                    text = mActivity.getString(R.string.common_humidity_continuous);
                    break;

                case VALUE_HUM_AUTO_LOW:
                    text = mActivity.getString(R.string.common_humidity_auto_l);
                    break;

                case VALUE_HUM_AUTO_HIGH:
                    text = mActivity.getString(R.string.common_humidity_auto_h);
                    break;
            }
        }
        return text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchPopupWindowItem(v, event);
        // Returning false lets normal click handling run after the base touch handling.
        return false;
    }

    /**
     * ポップアップウィンドウの設定項目を追加する
     */
    void addPopupItemforHum() {
        // 「設定」を表示する
        String titleText = mActivity.getString(R.string.common_humidity_set_point);
        addTitleItem(new BottomMenu_Popup_Item(-1, titleText));

        // Off is always added first with index 0, and the loop starts at index 1, so the list's
        // first element is never read.
        addItemforHum(new BottomMenu_Popup_Item(0, VALUE_HUM_OFF));

        for (int i = 1; i < mValuesHumidList.size(); i++) {
            // Values in humid_value_array keep their numeric text. Other values go through
            // DKNetRaHumidityType.toType, and its toString becomes the key that the word constants
            // are matched against.
            int hum = (int) mValuesHumidList.get(i);
            String humS = String.valueOf(hum);
            if (mNumericalValuesHumidList.contains(humS)) {
                // 数値表示
                addItemforHum(new BottomMenu_Popup_Item(i, humS));
            } else {
                // 文言表示
                String humT = DKNetRaHumidityType.toType(hum).toString();
                addItemforHum(new BottomMenu_Popup_Item(i, humT));
            }

        }
    }

    /**
     * 選択された湿度を現在の運転モードの設定値として保存し、運転を開始する
     *
     * @param itemText 選択されたアイテム
     */
    private void onItemClick(String itemText) {
        // Example: "Auto" stores "110" for the current mode, and a numeric key such as "50" is
        // stored unchanged.
        switch (itemText) {
            case VALUE_HUM_OFF:
                mDefaultHumMap.put(mCurrentMode, DKNETDATA_HUMID_OFF);
                break;

            case VALUE_HUM_AUTO_STANDARD:
                mDefaultHumMap.put(mCurrentMode, DKNETDATA_HUMID_AUTO_STANDARD);
                break;

            case VALUE_HUM_CONTINUOUS:
                mDefaultHumMap.put(mCurrentMode, DKNETDATA_HUMID_CONTINUOUS);
                break;

            case VALUE_HUM_AUTO_LOW:
                mDefaultHumMap.put(mCurrentMode, DKNETDATA_HUMID_AUTO_LOW);
                break;

            case VALUE_HUM_AUTO_HIGH:
                mDefaultHumMap.put(mCurrentMode, DKNETDATA_HUMID_AUTO_HIGH);
                break;

            default:
                mDefaultHumMap.put(mCurrentMode, itemText);
                break;
        }

        // No request map is passed here; the new value is left in the shared humidity map.
        mRemoFragment.startOperating(null);
    }

    /**
     * 指定された見出し項目を追加する
     *
     * @param item 見出し項目
     */
    void addTitleItem(final BottomMenu_Popup_Item item) {
        // The heading is added without listeners, so tapping it does nothing.
        TextView tv = (TextView) mLinf.inflate(R.layout.popup_item_title, null);
        tv.setText(item.getTitleText());
        mRootView.addView(tv);
    }

    /**
     * ポップアップウィンドウの表示と、湿度設定項目の追加
     *
     * @param anchor          表示位置の基準となるView
     * @param valuesHumidList 設定可能な湿度の一覧
     */
    void show(View anchor, ArrayList valuesHumidList) {
        mValuesHumidList = valuesHumidList;
        // A fresh list layout is inflated on each show, so items from an earlier opening are not
        // reused.
        mRootView = (LinearLayout) mLinf.inflate(R.layout.popup_layout, null);

        addPopupItemforHum();
        super.show(anchor);
    }
}
