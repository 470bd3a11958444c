/*
 * Popup for choosing a special operating mode, "0", "2" or "12", among those in the bottom menu's
 * allowed list. The constructor takes the mode background map, the bottom button and that list
 * from BottomMenuLayout. It reads the active mode from the control info's "adv" entry and loads
 * ON, OFF and hold icon-name maps from XML chosen by the list's contents. show inflates the
 * layout, binds icon buttons, paints them for the current mode and defers placement to the base
 * class. Releasing inside a different icon repaints the icons and the bottom button, records the
 * previous and new mode, builds a request map and passes it to the fragment's
 * startSpecialOperating.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressWarnings({"unused", "rawtypes"})
public class BottomMenu_SpecialFunction extends BottomMenu_Popup_Base{

	private TextView mTextLayerView;
	private ImageView mSpecialFunctionButton;
	// Mode string to its icon view, rebound on each show.
	private HashMap<String, ImageView> mSpecialFunctionButtonMap = new HashMap<>();
	// View id back to mode string, so onTouch can tell which mode was touched.
	private HashMap<Integer, String> mSpecialFunctionButtonIdMap = new HashMap<>();
	private HashMap<String, String> mSpecialFunctionIconNameOnMap;
	private HashMap<String, String> mSpecialFunctionIconNameOffMap;
	private HashMap<String, String> mSpecialFunctionIconNameHldMap;
	private HashMap<String, String> mSpecialFunctionBackgroundIconNameOnMap;
	// Drawable id last painted per mode, used to undo the hold image.
	private HashMap<String, Integer> mCurrentSpecialFunctionModeImgIdMap = new HashMap<>();

	// Raw list shared with BottomMenuLayout. It is searched with Integer values, while the maps
	// here use Strings, bridged by String.valueOf.
	private ArrayList mValuesSpecialModeList;
	// Mode in force before the last change. putSpecialModeData reports it when switching to "0".
	private String mOriginSpecialMode;
	private String mCurrentSpecialMode;
	// Label text for the current mode, shown in the popup's text row.
	private String mSpecialFunctionMode;

	private static final String XML_SPECIAL_FUNCTION_ICON_ON_ALL ="special_function_icon_on_all";
	private static final String XML_SPECIAL_FUNCTION_ICON_ON_ECONO_ONLY = "special_function_icon_on_econo_only";
	private static final String XML_SPECIAL_FUNCTION_ICON_ON_POWERFUL_ONLY = "special_function_icon_on_powerful_only";

	private static final String XML_SPECIAL_FUNCTION_ICON_OFF_ALL ="special_function_icon_off_all";
	private static final String XML_SPECIAL_FUNCTION_ICON_OFF_ECONO_ONLY = "special_function_icon_off_econo_only";
	private static final String XML_SPECIAL_FUNCTION_ICON_OFF_POWERFUL_ONLY = "special_function_icon_off_powerful_only";

	private static final String XML_SPECIAL_FUNCTION_ICON_HLD_ALL ="special_function_icon_hld_all";
	private static final String XML_SPECIAL_FUNCTION_ICON_HLD_ECONO_ONLY = "special_function_icon_hld_econo_only";
	private static final String XML_SPECIAL_FUNCTION_ICON_HLD_POWERFUL_ONLY = "special_function_icon_hld_powerful_only";

	public BottomMenu_SpecialFunction(RemoFragment remoFragment, BottomMenuLayout bottomMenuLayout) {
		super(remoFragment);
		//モード背景アイコン名をBottomLayoutから貰う
		mSpecialFunctionBackgroundIconNameOnMap = bottomMenuLayout.mSpecialFunctionBackgroundIconNameOnMap;
		//ボタンをBottomLayoutから貰う
		mSpecialFunctionButton = bottomMenuLayout.mSpecialFunctionButton;
		//出力の選択肢をBottomLayoutから貰う
		mValuesSpecialModeList = bottomMenuLayout.mValuesSpecialModeList;
		//現在の出力を保存
		saveDefaultSpecialMode();

		//出力選択肢を識別し、したタブ部分のポップに表示するXMLをセット
		String xmlOnFile = "";
		String xmlOffFile = "";
		String xmlHldFile = "";
		// Three entries use the all-modes icon sets. Two entries use the set for whichever of 2 or
		// 12 is present, with 2 checked first.
		if (mValuesSpecialModeList.size() == 3) {
			xmlOnFile = XML_SPECIAL_FUNCTION_ICON_ON_ALL;
			xmlOffFile = XML_SPECIAL_FUNCTION_ICON_OFF_ALL;
			xmlHldFile = XML_SPECIAL_FUNCTION_ICON_HLD_ALL;
		}else if(mValuesSpecialModeList.size() == 2){
			if (mValuesSpecialModeList.contains(Integer.parseInt("2"))) {
				xmlOnFile = XML_SPECIAL_FUNCTION_ICON_ON_POWERFUL_ONLY;
				xmlOffFile = XML_SPECIAL_FUNCTION_ICON_OFF_POWERFUL_ONLY;
				xmlHldFile = XML_SPECIAL_FUNCTION_ICON_HLD_POWERFUL_ONLY;
			}else if (mValuesSpecialModeList.contains(Integer.parseInt("12"))) {
				xmlOnFile = XML_SPECIAL_FUNCTION_ICON_ON_ECONO_ONLY;
				xmlOffFile = XML_SPECIAL_FUNCTION_ICON_OFF_ECONO_ONLY;
				xmlHldFile = XML_SPECIAL_FUNCTION_ICON_HLD_ECONO_ONLY;
			}
		}
		//XMLを配列(ON,OFF,HLD)に登録
		int resource = mRes.getIdentifier(xmlOnFile, "xml", mActivity.getPackageName());
		mSpecialFunctionIconNameOnMap = (HashMap) ResourceUtils.getHashMapResource(mActivity, resource, xmlOnFile);
		resource = mRes.getIdentifier(xmlOffFile, "xml", mActivity.getPackageName());
		mSpecialFunctionIconNameOffMap = (HashMap) ResourceUtils.getHashMapResource(mActivity, resource, xmlOffFile);
		resource = mRes.getIdentifier(xmlHldFile, "xml", mActivity.getPackageName());
		mSpecialFunctionIconNameHldMap = (HashMap) ResourceUtils.getHashMapResource(mActivity, resource, xmlHldFile);
	}

	private void saveDefaultSpecialMode() {
		//运行中の出力モードを取得し保存
		try {
			// Split with limit 0 drops trailing empty pieces. "2/5" gives ["2","5"], so the mode
			// is "2". If both 2 and 12 are present, "2" wins. A missing "adv" value throws
			// NullPointerException, which falls back to "0".
			String[] controlParams = mControlInfoMap.get("adv").split("/", 0);
			for (String checkMode2 : controlParams) {
				Log.d("#mCurrentSpecialMode", checkMode2);
			}
			if (Arrays.asList(controlParams).contains("2")) {
				mCurrentSpecialMode = "2";
			}else if (Arrays.asList(controlParams).contains("12")) {
				mCurrentSpecialMode = "12";
			}else{
				mCurrentSpecialMode = "0";
			}
		} catch (NullPointerException e) {
			mCurrentSpecialMode = "0";
		}
		// Keeps the label in step with the mode just read.
		convertSpecialModetoText();
	}

	// Order matters: the old value moves to mOriginSpecialMode before being overwritten, and
	// putSpecialModeData reads both.
	void saveCurrentSpecialMode(String newCurrentSpecialMode) {
		mOriginSpecialMode = mCurrentSpecialMode;
		mCurrentSpecialMode = newCurrentSpecialMode;
		convertSpecialModetoText();
	}

	String getCurrentSpecialMode(){
		return mCurrentSpecialMode;
	}

	// Maps both ways between each mode and its view and makes this class the touch listener. In
	// the two-entry layout the single "on" view stands for whichever of 2 or 12 the list holds.
	private void addSpecialFunctionButton() {
		if (mValuesSpecialModeList.size() == 3) {
			ImageView _button = (ImageView) mRootView.findViewById(R.id.special_function_off);
			mSpecialFunctionButtonMap.put("0", _button);
			mSpecialFunctionButtonIdMap.put(_button.getId(), "0");
			_button.setOnTouchListener(this);

			_button = (ImageView) mRootView.findViewById(R.id.special_function_powerful);
			mSpecialFunctionButtonMap.put("2", _button);
			mSpecialFunctionButtonIdMap.put(_button.getId(), "2");
			_button.setOnTouchListener(this);

			_button = (ImageView) mRootView.findViewById(R.id.special_function_econo);
			mSpecialFunctionButtonMap.put("12", _button);
			mSpecialFunctionButtonIdMap.put(_button.getId(), "12");
			_button.setOnTouchListener(this);

		}else if (mValuesSpecialModeList.size() == 2) {
			ImageView _button = (ImageView) mRootView.findViewById(R.id.special_function_off_only);
			mSpecialFunctionButtonMap.put("0", _button);
			mSpecialFunctionButtonIdMap.put(_button.getId(), "0");
			_button.setOnTouchListener(this);

			if (mValuesSpecialModeList.contains(Integer.parseInt("2"))) {
				_button = (ImageView) mRootView.findViewById(R.id.special_function_on_only);
				mSpecialFunctionButtonMap.put("2", _button);
				mSpecialFunctionButtonIdMap.put(_button.getId(), "2");
				_button.setOnTouchListener(this);
			}
			if (mValuesSpecialModeList.contains(Integer.parseInt("12"))) {
				_button = (ImageView) mRootView.findViewById(R.id.special_function_on_only);
				mSpecialFunctionButtonMap.put("12", _button);
				mSpecialFunctionButtonIdMap.put(_button.getId(), "12");
				_button.setOnTouchListener(this);
			}
		}
	}

	// Paints the given mode's ON icon if it is listed, and every other listed mode's OFF icon,
	// recording each id. For [0,2,12] with "2", "2" is ON and "0" and "12" are OFF.
	void setSpecialFunctionIcon (String newCurrentSpecialFunctionMode) {
		//送られてきたモードを画像変更
		if (mValuesSpecialModeList.contains(Integer.parseInt(newCurrentSpecialFunctionMode))) {
			ImageView _button = mSpecialFunctionButtonMap.get(newCurrentSpecialFunctionMode);
			String iconNameOn = mSpecialFunctionIconNameOnMap.get(newCurrentSpecialFunctionMode);
			int iconIdOn = mRes.getIdentifier(iconNameOn, "drawable", mActivity.getPackageName());
			_button.setImageResource(iconIdOn);
			mCurrentSpecialFunctionModeImgIdMap.put(newCurrentSpecialFunctionMode, iconIdOn);
		}

		//送られてきたモード以外の画像変更
		for (int i = 0; i < mValuesSpecialModeList.size(); i++) {
			String _mode = String.valueOf(mValuesSpecialModeList.get(i));
			if (!_mode.equals(newCurrentSpecialFunctionMode)) {
				ImageView _button = mSpecialFunctionButtonMap.get(_mode);
				String iconNameOff = mSpecialFunctionIconNameOffMap.get(_mode);
				int iconIdOff = mRes.getIdentifier(iconNameOff, "drawable", mActivity.getPackageName());
				_button.setImageResource(iconIdOff);
				mCurrentSpecialFunctionModeImgIdMap.put(_mode, iconIdOff);
			}
		}
	}

	// Sets the bottom menu button image from the background map entry for the mode.
	private void setSpecialFunctionButtonBackground(String newCurrentSpecialFunctionMode) {
		//送られてきたモードからモード背景画像をセット
		String iconName = mSpecialFunctionBackgroundIconNameOnMap.get(newCurrentSpecialFunctionMode);
		int iconId = mRes.getIdentifier(iconName, "drawable", mActivity.getPackageName());
		mSpecialFunctionButton.setImageResource(iconId);
	}

	// Repaints first, then saves the mode so the origin is set, then builds and sends the request
	// from both values.
	private void onClickSpecialFunctionIcon(String touchSpecialFunctionMode) {
		setSpecialFunctionIcon(touchSpecialFunctionMode);
		setSpecialFunctionButtonBackground(touchSpecialFunctionMode);
		saveCurrentSpecialMode(touchSpecialFunctionMode);

		//winterのデータ送信
		putSpecialModeData();
		mRemoFragment.startSpecialOperating(mReqMap);
	}

	// Switching from "2" to "0" gives set_spmode "0" and spmode_kind "2", the mode being turned
	// off. Choosing "12" gives "1" and "12".
	private void putSpecialModeData() {

		mReqMap = new HashMap<String, String>();
		String _check = mOriginSpecialMode;
		//数値を代入
		String modeData = "0";
		switch (mCurrentSpecialMode) {
		case "0":
			_check = mOriginSpecialMode;
			modeData = "0";
			break;

		default:
			_check = mCurrentSpecialMode;
			modeData = "1";
			break;
		}

		mReqMap.put("set_spmode", modeData);
		mReqMap.put("spmode_kind", _check);
	}

	// Always returns true, consuming each event so an icon touched with DOWN also receives MOVE
	// and UP.
	@Override
	public boolean onTouch(View v, MotionEvent ev) {

		switch (v.getId()) {
		case R.id.special_function_off:
		case R.id.special_function_powerful:
		case R.id.special_function_econo:
		case R.id.special_function_off_only:
		case R.id.special_function_on_only:
			// The id map turns the touched view into its mode string.
			onTouchSpecialFunctionIcon(mSpecialFunctionButtonIdMap.get(v.getId()), ev);
			break;
		case R.id.popup_item_special_function_close_layer:
			super.onTouchCloseLayer(v, ev);
			break;
		default:
			// Any other touched view gets the plain pressed and released feedback.
			super.onTouchPopupWindowItem(v, ev);
		}
		return true;
	}

	// DOWN shows the hold icon, and MOVE outside the icon restores the recorded images. On UP, the
	// already-active mode restores its image, while another mode released inside its icon is
	// applied.
	private void onTouchSpecialFunctionIcon(String touchSpecialFunctionMode, MotionEvent ev) {
		String iconNameHld = mSpecialFunctionIconNameHldMap.get(touchSpecialFunctionMode);
		int iconIdHld = mRes.getIdentifier(iconNameHld, "drawable", mActivity.getPackageName());
		ImageView _button = mSpecialFunctionButtonMap.get(touchSpecialFunctionMode);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_button.setImageResource(iconIdHld);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!CommonFunction.isInsideOfView(ev, _button)) {
				setCurrentSpecialFunctionModeImage();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Tapping the active mode sends nothing and only removes the hold image.
			if (mCurrentSpecialMode.equals(touchSpecialFunctionMode)) {
				setCurrentSpecialFunctionModeImage();
			}else if (CommonFunction.isInsideOfView(ev, _button)) {
				onClickSpecialFunctionIcon(touchSpecialFunctionMode);
				// The label was recomputed by saveCurrentSpecialMode during the click, so it is
				// shown here.
				mTextLayerView.setText(mSpecialFunctionMode);
			}
			break;
		default:
			break;
		}
	}

	// Relies on setSpecialFunctionIcon having filled the id map for every listed mode, which show
	// does before display.
	private void setCurrentSpecialFunctionModeImage() {
		for (int i = 0; i < mValuesSpecialModeList.size(); i++) {
			String _mode = String.valueOf(mValuesSpecialModeList.get(i));
			ImageView _button = mSpecialFunctionButtonMap.get(_mode);
			_button.setImageResource(mCurrentSpecialFunctionModeImgIdMap.get(_mode));
		}
	}

	// "12" shows the normal label while mCurrentMode is "3" and the econo label otherwise. Unknown
	// values show normal.
	private void convertSpecialModetoText() {
		switch (mCurrentSpecialMode) {
		case "0":
			mSpecialFunctionMode = STRING_THREE_HYPHEN_BEFORE + mActivity.getString(R.string.common_spop_normal) + STRING_THREE_HYPHEN_AFTER;
			break;
		case "2":
			mSpecialFunctionMode = STRING_THREE_HYPHEN_BEFORE + mActivity.getString(R.string.common_spop_powerful) + STRING_THREE_HYPHEN_AFTER;
			break;
		case "12":
			if (mCurrentMode.equals("3")) {
				mSpecialFunctionMode = STRING_THREE_HYPHEN_BEFORE + mActivity.getString(R.string.common_spop_normal) + STRING_THREE_HYPHEN_AFTER;
			}else{
				mSpecialFunctionMode = STRING_THREE_HYPHEN_BEFORE + mActivity.getString(R.string.common_spop_econo) + STRING_THREE_HYPHEN_AFTER;
			}
			break;
		default:
			mSpecialFunctionMode = STRING_THREE_HYPHEN_BEFORE + mActivity.getString(R.string.common_spop_normal) + STRING_THREE_HYPHEN_AFTER;
			break;
		}
	}

	// Returns at once if any popup is already open. Otherwise it re-inflates the layout each time,
	// so the button maps are rebound to the new views.
	@Override
	void show(View v) {
		if(mPopupWindowFrag){
			return;
		}
		mRootView = (LinearLayout)mLinf.inflate(R.layout.popup_window_layout_special_function, null);

		// Reveals the three-icon or two-icon row to match the allowed list.
		if (mValuesSpecialModeList.size() == 3) {
			LinearLayout layer = (LinearLayout) mRootView.findViewById(R.id.popup_icon_layer_all);
			layer.setVisibility(View.VISIBLE);
		}else if(mValuesSpecialModeList.size() == 2){
			LinearLayout layer = (LinearLayout) mRootView.findViewById(R.id.popup_icon_layer_only);
			layer.setVisibility(View.VISIBLE);
		}

		mTextLayerView = (TextView) mRootView.findViewById(R.id.popup_item_special_function_third_layer);
		mTextLayerView.setText(mSpecialFunctionMode);

		TextView closeText = (TextView)mRootView.findViewById(R.id.popup_item_special_function_close_layer);
		closeText.setOnTouchListener(this);
		addSpecialFunctionButton();

		//運転モードが"3"で出力が"12"の場合はOFFとして表示する
		if (mCurrentMode.equals("3") && mCurrentSpecialMode.equals("12")) {
			setSpecialFunctionIcon("0");
		}else{
			setSpecialFunctionIcon(mCurrentSpecialMode);
		}
		// Called last, once mRootView is built and painted, since the base show uses it as
		// content.
		super.show(v);
	}

}
