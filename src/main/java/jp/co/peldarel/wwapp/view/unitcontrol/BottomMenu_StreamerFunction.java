/*
 * Shows a popup with two mutually exclusive buttons, off (mode "0") and on (mode "13"), for the
 * streamer function, and sends the chosen mode. The constructor reads the starting mode from the
 * "adv" control entry and loads three icon-name maps (on, off, held) from XML resources. show
 * inflates the layout, registers the buttons and paints their icons. Touches flow through onTouch
 * to onTouchStreamerFunctionIcon: down shows the held icon, dragging out restores the icons, and
 * releasing inside the other button repaints, stores the mode and sends a request with an
 * "en_streamer" entry.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BottomMenu_StreamerFunction
extends BottomMenu_Popup_Base
{
	private static final String		XML_STREAMER_FUNCTION_ICON_ON	= "streamer_function_icon_on";
	private static final String		XML_STREAMER_FUNCTION_ICON_OFF	= "streamer_function_icon_off";
	private static final String		XML_STREAMER_FUNCTION_ICON_HLD	= "streamer_function_icon_hld";
	/**
	 * The only two mode codes; both icon loops walk this list, so each code needs a button and an
	 * entry in every icon map.
	 */
	private final List				mValuesStreamerModeList			= Arrays.asList("0", "13");

	/**
	 * Mode code "0" or "13"; mStreamerFunctionMode holds its on/off label, refreshed by
	 * convertStreamerModetoText whenever this changes.
	 */
	private String					mCurrentStreamerMode;
	private String					mStreamerFunctionMode;
	private TextView				mTextLayerView;

	private ImageView				mStreamerFunctionButton;
	/**
	 * Mode code to button and button id back to mode code, both filled by
	 * addStreamerFunctionButton during show.
	 */
	private HashMap<String, ImageView> mStreamerFunctionButtonMap		= new HashMap<String, ImageView>();
	private HashMap<Integer, String> mStreamerFunctionButtonIdMap		= new HashMap<Integer, String>();
	private HashMap<String, String> mStreamerFunctionIconNameOnMap;
	private HashMap<String, String> mStreamerFunctionIconNameOffMap;
	private HashMap<String, String> mStreamerFunctionIconNameHldMap;
	/**
	 * Drawable id last set on each mode's button, recorded by setStreamerFunctionIcon so a held
	 * icon can be undone by setCurrentStreamerFunctionModeImage.
	 */
	private HashMap<String, Integer> mCurrentStreamerFunctionModeImgIdMap	= new HashMap<String, Integer>();
	private HashMap<String, String> mStreamerFunctionBackgroundIconNameOnMap;
	public BottomMenu_StreamerFunction(RemoFragment act, BottomMenuLayout mnl)
	{
		super(act);

		// The background names and the menu button come from the BottomMenuLayout, so this popup
		// repaints a view it does not inflate.
		mStreamerFunctionBackgroundIconNameOnMap = mnl.mStreamerFunctionBackgroundIconNameOnMap;
		mStreamerFunctionButton = mnl.mStreamerFunctionButton;

		// Runs before any icon map is loaded; it needs only mControlInfoMap and mActivity from the
		// base class.
		saveDefaultStreamerMode();

		int id;
		// Each XML resource maps mode code to drawable name; the three maps are read by the touch
		// and repaint steps below.
		id = mRes.getIdentifier(XML_STREAMER_FUNCTION_ICON_ON, "xml", mActivity.getPackageName());
		mStreamerFunctionIconNameOnMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, id, XML_STREAMER_FUNCTION_ICON_ON);
		id = mRes.getIdentifier(XML_STREAMER_FUNCTION_ICON_OFF, "xml", mActivity.getPackageName());
		mStreamerFunctionIconNameOffMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, id, XML_STREAMER_FUNCTION_ICON_OFF);
		id = mRes.getIdentifier(XML_STREAMER_FUNCTION_ICON_HLD, "xml", mActivity.getPackageName());
		mStreamerFunctionIconNameHldMap = (HashMap<String, String>) ResourceUtils.getHashMapResource(mActivity, id, XML_STREAMER_FUNCTION_ICON_HLD);
	}

	private
	void saveDefaultStreamerMode()
	{
		try {
			// The value is a slash-separated list: "2/13" splits to ["2","13"] and gives mode
			// "13", while "2" gives "0". A missing entry makes split throw NullPointerException,
			// which falls back to "0".
			String str = mControlInfoMap.get("adv");
			String[] parts = str.split("/", 0);
			for (String part : parts) {
				Log.d("#mCurrentStreamerMode", part);
			}
			// Whole-token match, so a token such as "130" does not count as "13".
			if (Arrays.asList(parts).contains("13"))
				mCurrentStreamerMode = "13";
			else
				mCurrentStreamerMode = "0";
		} catch (NullPointerException e) {
			mCurrentStreamerMode = "0";
		}
		convertStreamerModetoText();
	}

	/**
	 * Also refreshes the label text so the two fields stay in step.
	 */
	void saveCurrentStreamerMode(String mode) {
		mCurrentStreamerMode = mode;
		convertStreamerModetoText();
	}

	String getCurrentStreamerMode() {
		return mCurrentStreamerMode;
	}

	private
	void addStreamerFunctionButton()
	{
		// Looks up views in mRootView, so it can run only after show has inflated the layout.
		ImageView FunctionButton = (ImageView) mRootView.findViewById(R.id.streamer_function_off);
		String val = "0";
		mStreamerFunctionButtonMap.put(val, FunctionButton);
		mStreamerFunctionButtonIdMap.put(FunctionButton.getId(), val);
		FunctionButton.setOnTouchListener(this);

		FunctionButton = (ImageView) mRootView.findViewById(R.id.streamer_function_on);
		val = "13";
		mStreamerFunctionButtonMap.put(val, FunctionButton);
		mStreamerFunctionButtonIdMap.put(FunctionButton.getId(), val);
		FunctionButton.setOnTouchListener(this);
	}

	void setStreamerFunctionIcon(String touchStreamerMode)
	{
		// The touched mode gets its on icon and every other mode in the list gets its off icon;
		// each chosen id is stored for later restoring.
		ImageView Button = mStreamerFunctionButtonMap.get(touchStreamerMode);
		String OnIconName = mStreamerFunctionIconNameOnMap.get(touchStreamerMode);
		int Mode_on_Id = mRes.getIdentifier(OnIconName, "drawable", mActivity.getPackageName());
		Button.setImageResource(Mode_on_Id);
		mCurrentStreamerFunctionModeImgIdMap.put(touchStreamerMode, Mode_on_Id);

		String strmode;
		for (int index = 0; index < mValuesStreamerModeList.size(); index++) {
			strmode = String.valueOf(mValuesStreamerModeList.get(index));
			if (!strmode.equals(touchStreamerMode)) {
				Button = mStreamerFunctionButtonMap.get(strmode);
				String OffIconName = mStreamerFunctionIconNameOffMap.get(strmode);
				int Mode_off_ID = mRes.getIdentifier(OffIconName, "drawable", mActivity.getPackageName());
				Button.setImageResource(Mode_off_ID);
				mCurrentStreamerFunctionModeImgIdMap.put(strmode, Mode_off_ID);
			}
		}
	}

	/**
	 * Sets the menu button's own image to the background for the selected mode.
	 */
	private void setStreamerFunctionButtonBackground(String touchStreamerMode)
	{
		String StreamerFunctionBkNoOnIconName = mStreamerFunctionBackgroundIconNameOnMap.get(touchStreamerMode);
		int StreamerFunctionBkOnId = mRes.getIdentifier(StreamerFunctionBkNoOnIconName, "drawable", mActivity.getPackageName());
		mStreamerFunctionButton.setImageResource(StreamerFunctionBkOnId);
	}

	/**
	 * saveCurrentStreamerMode must come before putStreamerModeData, which builds the request from
	 * mCurrentStreamerMode.
	 */
	private void onClickStreamerFunctionIcon(String touchStreamerMode)
	{
		setStreamerFunctionIcon(touchStreamerMode);
		setStreamerFunctionButtonBackground(touchStreamerMode);

		saveCurrentStreamerMode(touchStreamerMode);
		putStreamerModeData();
		mRemoFragment.startSpecialOperating(mReqMap);
	}

	private void putStreamerModeData()
	{
		// A new map for each request, so no entries carry over from an earlier send.
		mReqMap = new HashMap<String, String>();

		String cm;
		// Mode "13" sends en_streamer "1"; any other mode sends "0".
		if (mCurrentStreamerMode.equals("13"))
			cm = "1";
		else
			cm = "0";
		mReqMap.put("en_streamer", cm);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int touchId = v.getId();
		switch (touchId) {
			case R.id.streamer_function_off:
			case R.id.streamer_function_on:
				String touchStreamerMode = mStreamerFunctionButtonIdMap.get(touchId);
				onTouchStreamerFunctionIcon(touchStreamerMode, event);
				break;
			case R.id.popup_item_streamer_function_close_layer:
				super.onTouchCloseLayer(v, event);
				break;
			default:
				super.onTouchPopupWindowItem(v, event);
				break;
		}
		// Consuming every event keeps MOVE and UP coming to this listener after DOWN.
		return true;
	}

	private void onTouchStreamerFunctionIcon(String touchStreamerFunctionMode, MotionEvent event) {
		String hldIconName = mStreamerFunctionIconNameHldMap.get(touchStreamerFunctionMode);
		int hldIconId = mRes.getIdentifier(hldIconName, "drawable", mActivity.getPackageName());
		ImageView targetImageView = mStreamerFunctionButtonMap.get(touchStreamerFunctionMode);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				targetImageView.setImageResource(hldIconId);
				break;
			case MotionEvent.ACTION_UP:
				// Releasing on the already selected button only restores the icons; nothing is
				// sent.
				if (mCurrentStreamerMode.equals(touchStreamerFunctionMode)) {
					setCurrentStreamerFunctionModeImage();
				} else if (CommonFunction.isInsideOfView(event, targetImageView)) {
					onClickStreamerFunctionIcon(touchStreamerFunctionMode);
					// The label is set after onClickStreamerFunctionIcon, whose
					// saveCurrentStreamerMode has already refreshed mStreamerFunctionMode.
					mTextLayerView.setText(mStreamerFunctionMode);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging off the button puts back the recorded icons, cancelling the held look.
				if (!CommonFunction.isInsideOfView(event, targetImageView)) {
					setCurrentStreamerFunctionModeImage();
				}
				break;
		}
	}

	private void setCurrentStreamerFunctionModeImage()
	{
		ImageView currentImageView;
		String strMode;
		for (int index = 0; index < mValuesStreamerModeList.size(); index++) {
			strMode = String.valueOf(mValuesStreamerModeList.get(index));
			currentImageView = mStreamerFunctionButtonMap.get(strMode);
			currentImageView.setImageResource(mCurrentStreamerFunctionModeImgIdMap.get(strMode));
		}
	}

	private void convertStreamerModetoText()
	{
		String srecurrentInverterMode = mCurrentStreamerMode;
		// Any code other than "0" or "13" is labelled off.
		switch (srecurrentInverterMode) {
			case "0":
				mStreamerFunctionMode = mActivity.getString(R.string.common_off);
				break;
			case "13":
				mStreamerFunctionMode = mActivity.getString(R.string.common_on);
				break;
			default:
				mStreamerFunctionMode = mActivity.getString(R.string.common_off);
				break;
		}
	}

	@Override
	void show(View v)
	{
		// Returns without rebuilding anything while mPopupWindowFrag is set.
		if (mPopupWindowFrag) return;
		mRootView = (LinearLayout) mLinf.inflate(R.layout.popup_window_layout_streamer_function, null);

		mTextLayerView = (TextView) mRootView.findViewById(R.id.popup_item_streamer_function_third_layer);
		mTextLayerView.setText(mStreamerFunctionMode);
		TextView textLayerView = (TextView) mRootView.findViewById(R.id.popup_item_streamer_function_close_layer);
		textLayerView.setOnTouchListener(this);

		addStreamerFunctionButton();
		// Paints the icons for the current mode and fills the id map that restoring after a touch
		// depends on.
		setStreamerFunctionIcon(mCurrentStreamerMode);

		super.show(v);
	}

}
