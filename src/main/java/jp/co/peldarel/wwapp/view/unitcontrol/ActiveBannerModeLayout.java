/*
 * Switches a unit-control screen between normal display and banner modes: demand, mode conflict,
 * holiday, unit error and communication error. setLayout picks the mode; the demand flag in the
 * control info map outranks the status passed in. Each banner mode moves the sensor and control
 * layers down, shows the banner, and may change the background. setNormalLayout undoes all of this
 * and resets the mode. Demand and mode-conflict banners open an info dialog when tapped. The views
 * and data are taken from the owning RemoFragment in the constructor.
 */
package jp.co.peldarel.wwapp.view.unitcontrol;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.data.Constant;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

public class ActiveBannerModeLayout implements View.OnClickListener {
	/**
	 * Static, so the last mode shown is shared by every instance and is still there when a new
	 * layout object is built for a new screen.
	 */
	private static UnitStatus mCurrentBannerMode = UnitStatus.NORMAL;
	private RemoFragment mRemoFragment;
	private DKNode mNode;
	private MainActivity mActivity;
	private Resources mRes;
	private float mDensity;
	private View rootView;

	private View mBannerInfoLayer;
	private FrameLayout mUnitErrorLayout;
	private TextView mErrorMessageView;
	private TextView mErrorCode;
	private TextView mCircleTextOnly;

	private HashMap<String, String> mControlInfoMap;

	private String mUnitName;
	/**
	 * Tracks whether the margins are currently shifted down. It keeps lowerLayout from adding the
	 * offset twice and tells setNormalLayout whether to undo it.
	 */
	private Boolean mLower = false;
	/**
	 * The status being shown, or DEMAND when the demand flag wins. showBanner and getMessage read
	 * it to choose the text.
	 */
	private UnitStatus mUnitStatus;

	public ActiveBannerModeLayout(RemoFragment fragment){
		mRemoFragment = fragment;
		mNode = mRemoFragment.mNode;
		mActivity = mRemoFragment.mActivity;
		mRes = mRemoFragment.mRes;
		mDensity = mRemoFragment.mDensity;

		rootView = mRemoFragment.rootView;
		mBannerInfoLayer = rootView.findViewById(R.id.banner_info_layer);
		mUnitErrorLayout = (FrameLayout)rootView.findViewById(R.id.unit_error_layout);
		mErrorMessageView = (TextView)rootView.findViewById(R.id.message);
		mErrorCode = (TextView)rootView.findViewById(R.id.dialog_title);
		mCircleTextOnly = (TextView)rootView.findViewById(R.id.circle_text_only);
		mControlInfoMap = mRemoFragment.mControlInfoMap;

		mUnitName = CommonFunction.getUnitName(mNode);
	}

	/**
	 * Meant to be called each time the unit status is refreshed; it builds the new mode from
	 * normal each time.
	 */
	void setLayout(UnitStatus status){

		mUnitStatus = status;
		// Any earlier banner is removed first, so the margins, backgrounds and error views start
		// from normal before a new mode is applied.
		if (mCurrentBannerMode != UnitStatus.NORMAL)
			setNormalLayout();

		//デマンド優先、それ以外の順に画面
		if (mControlInfoMap.containsKey("dmnd_run") && mControlInfoMap.get("dmnd_run").equals("1")) {
			// A "dmnd_run" value of "1" shows the demand banner whatever status was passed in.
			mUnitStatus = UnitStatus.DEMAND;
			setDemandLayout();
			mCurrentBannerMode = UnitStatus.DEMAND;
		} else {
			switch (status) {
				case UNIT_ERROR:
					mErrorCode.setVisibility(View.VISIBLE);
					mErrorMessageView.setText(R.string.unit_error_msg_unit_err);
					setUnitErrorLayout();
					mCurrentBannerMode = status;
					break;
				case COM_ERROR:
					mErrorCode.setVisibility(View.GONE);
					mErrorMessageView.setText(R.string.unit_error_msg_unit_com_err);
					setUnitErrorLayout();
					mCurrentBannerMode = status;
					break;
				case MODE_BATTING:
					// The conflict banner appears only while mCurrentPower is "1". Otherwise
					// nothing is shown, and the mode stays normal from the reset above.
					if (mRemoFragment.mCurrentPower.equals("1")) {
						setModeBattingLayout();
						mCurrentBannerMode = status;
					}
					break;
				case HOLIDAY:
					setHolidayLayout();
					mCurrentBannerMode = status;
					break;
				default:
					setNormalLayout();
					mCurrentBannerMode = status;
					break;
			}
		}
	}


	/**
	 * Only the first device of the node is read. Its error code is reduced modulo 10000 before
	 * formatting, so 10026 becomes "26".
	 */
	private void setUnitErrorLayout() {
		final DKBaseDevice newDevice = (DKBaseDevice) mRemoFragment.mNode.getDevice().get(0);
		String errerInfo = String.valueOf(newDevice.getDeviceInfo().getErrorCode() % 10000);
		// getErrorNoToString expects a decimal string. String.valueOf of an int always gives one.
		String code = getErrorNoToString(errerInfo);
		mErrorCode.setText(code);

		setUnitErrorModeBackground();
		lowerLayout();
		showBanner();
	}

	private void setHolidayLayout() {
		setHolidayModeBackground();
		lowerLayout();
		showBanner();
	}

	private void setModeBattingLayout() {
		lowerLayout();
		showBanner();
	}

	private void setDemandLayout() {
		lowerLayout();
		showBanner();
	}

	/**
	 * Each step undoes only what the previous mode changed: the margins if lowered, the background
	 * if holiday, and the hidden layers if it was an error mode.
	 */
	private void setNormalLayout() {
		hideBanner();
		if (mLower == true) {
			upperLayout();
		}

		if (mCurrentBannerMode == UnitStatus.HOLIDAY) {
			setNormalModeBackground();
		}

		if (mCurrentBannerMode == UnitStatus.UNIT_ERROR || mCurrentBannerMode == UnitStatus.COM_ERROR) {
			mUnitErrorLayout.setVisibility(View.GONE);
			for (int i=0; i<Constant.UNIT_ERROR_CONTROL_VIEW_LAYER_LIST.size();i++) {
				// Each name in the list must match a view id in rootView. getIdentifier returns 0
				// for an unknown name, and findViewById then gives null.
				int id = mRes.getIdentifier(Constant.UNIT_ERROR_CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
				View view = rootView.findViewById(id);
				view.setVisibility(View.VISIBLE);
			}
		}

		mCurrentBannerMode = UnitStatus.NORMAL;
	}

	private void showBanner() {
		ImageView mBannerIconImage = (ImageView)rootView.findViewById(R.id.banner_icon);
		String bannerMessage = "";

		//バナーのメッセージ設定
		mBannerInfoLayer.setVisibility(View.VISIBLE);
		// showBanner must run after lowerLayout, because lowerLayout checks that the banner is
		// still GONE before shifting.
		switch (mUnitStatus) {
		case MODE_BATTING:
			bannerMessage = mActivity.getString(R.string.banner_mode_confiliction);
			mBannerIconImage.setVisibility(View.GONE);
			// Only the mode-conflict and demand banners register this class as the click listener,
			// which opens the info dialog.
			mBannerInfoLayer.setOnClickListener(this);
			break;
		case DEMAND:
			bannerMessage = mActivity.getString(R.string.banner_saving_power);
			mBannerIconImage.setVisibility(View.VISIBLE);
			mBannerIconImage.setImageResource(R.drawable.icon_demand_2);
			mBannerInfoLayer.setOnClickListener(this);
			break;
		case HOLIDAY:
			bannerMessage = mActivity.getString(R.string.banner_holiday);
			mBannerIconImage.setVisibility(View.VISIBLE);
			mBannerIconImage.setImageResource(R.drawable.icon_holiday_2);
			break;
		case UNIT_ERROR:
		case COM_ERROR:
			bannerMessage = mActivity.getString(R.string.banner_unit_error);
			mBannerIconImage.setVisibility(View.VISIBLE);
			mBannerIconImage.setImageResource(R.drawable.icon_error_2);
			break;
		default:
			// For any other status no banner applies, so the screen goes back to normal.
			setNormalLayout();
			break;
		}

		((TextView)rootView.findViewById(R.id.banner_info)).setText(bannerMessage);
	}

	private void hideBanner() {
		mBannerInfoLayer.setVisibility(View.GONE);
	}

	/**
	 * The listed control layers are set to GONE, so they take no space while the error layout
	 * covers their area.
	 */
	private void setUnitErrorModeBackground() {

		for (int i=0; i<Constant.UNIT_ERROR_CONTROL_VIEW_LAYER_LIST.size(); i++) {
			int id = mRes.getIdentifier(Constant.UNIT_ERROR_CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
			View view = rootView.findViewById(id);
			view.setVisibility(View.GONE);
		}

		mUnitErrorLayout.setVisibility(View.VISIBLE);
	}

	private void setHolidayModeBackground() {
		for (int i=0; i<Constant.CONTROL_VIEW_LAYER_LIST.size(); i++) {
			int id = mRes.getIdentifier(Constant.CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
			View view = rootView.findViewById(id);
			// INVISIBLE keeps the control layers' space in the layout while the holiday view is
			// shown in their place.
			view.setVisibility(View.INVISIBLE);
		}
		rootView.findViewById(R.id.holidayView).setVisibility(View.VISIBLE);
		// The normal ON/OFF buttons are swapped for their holiday versions;
		// setNormalModeBackground swaps them back.
		rootView.findViewById(R.id.button_ON).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_OFF).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_ON_holiday).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.button_OFF_holiday).setVisibility(View.VISIBLE);
	}

	private void setNormalModeBackground() {
		for (int i=0; i<Constant.CONTROL_VIEW_LAYER_LIST.size(); i++) {
			int id = mRes.getIdentifier(Constant.CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
			View view = rootView.findViewById(id);
			view.setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.holidayView).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_ON).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.button_OFF).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.button_ON_holiday).setVisibility(View.GONE);
		rootView.findViewById(R.id.button_OFF_holiday).setVisibility(View.GONE);
		// モード"0"、"1"、"2"の場合は非表示
		if(mRemoFragment.mCurrentMode.equals("0") || mRemoFragment.mCurrentMode.equals("1") || mRemoFragment.mCurrentMode.equals("2")) {
			mCircleTextOnly.setVisibility(View.GONE);
		}
	}

	private void lowerLayout() {
		// Margins are shifted only when no banner is visible and they are not already lowered.
		// Switching from one banner mode straight to another therefore does not add the offset
		// twice.
		if (mBannerInfoLayer.getVisibility() == View.GONE && mLower == false) {
			View sensorLayer = rootView.findViewById(R.id.sensor_info_layer);
			ViewGroup.MarginLayoutParams sensorParams = (ViewGroup.MarginLayoutParams)sensorLayer.getLayoutParams();
			// The offset is given in dp and scaled by density. At density 2.0 the sensor layer
			// moves 48 px and each control layer 32 px.
			sensorParams.topMargin = (int)(sensorParams.topMargin + (24 * mDensity));
			sensorLayer.requestLayout();

			for (int i=0;i<Constant.CONTROL_VIEW_LAYER_LIST.size(); i++){
				View view;
				int id = mRes.getIdentifier(Constant.CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
				view = rootView.findViewById(id);
				ViewGroup.MarginLayoutParams listParam = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
				listParam.topMargin = (int)(listParam.topMargin + (16 *mDensity));
				view.requestLayout();
			}
		}
		// The flag is set even when no shift happened. upperLayout then subtracts the offsets
		// whenever setNormalLayout finds it true.
		mLower = true;
	}

	/**
	 * Subtracts exactly the same 24 dp and 16 dp offsets that lowerLayout added, putting the
	 * layers back to their earlier margins.
	 */
	private void upperLayout() {
		View sensorLayer = rootView.findViewById(R.id.sensor_info_layer);
		ViewGroup.MarginLayoutParams sensorParams = (ViewGroup.MarginLayoutParams)sensorLayer.getLayoutParams();
		sensorParams.topMargin = (int)(sensorParams.topMargin - (24 * mDensity));
		sensorLayer.requestLayout();

		for (int i=0;i<Constant.CONTROL_VIEW_LAYER_LIST.size(); i++){
			View view;
			int id = mRes.getIdentifier(Constant.CONTROL_VIEW_LAYER_LIST.get(i), "id", mActivity.getPackageName());
			view = rootView.findViewById(id);
			ViewGroup.MarginLayoutParams listParam = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			listParam.topMargin = (int)(listParam.topMargin - (16 * mDensity));
			view.requestLayout();
		}
		mLower = false;
	}

	@Override
	public void onClick(View v) {

		// Only the banner layer is registered with this listener, and only in modes that show a
		// message.
		if (v.getId() == R.id.banner_info_layer) {
			String bannerMessage = getMessage();

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

			builder.setMessage(bannerMessage)
					.setCancelable(false)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
											 int keyCode, KeyEvent event) {
							// Back closes the dialog and also pops the fragment back stack
							// immediately, leaving the screen.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								mRemoFragment.getFragmentManager().popBackStackImmediate();
							}
							// Returning true consumes every key. The dialog is not cancelable, so
							// only OK or Back closes it.
							return true;
						}
					})
					.setPositiveButton(mActivity.getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int id) {
									dialog.dismiss();
								}
							});

			builder.create().show();

		}
	}

	/**
	 * Text for the info dialog. Demand and mode conflict have their own strings; every other
	 * status gives "Unknown".
	 */
	private String getMessage() {
		String dialogMessage = "Unknown";
		switch (mUnitStatus) {
			case DEMAND:
				dialogMessage = mActivity.getString(R.string.banner_info_unit_saving_power);
				break;
			case MODE_BATTING:
				String infoMessage = mActivity.getString(R.string.banner_info_unit_mode_conflict);
				// The "%@" placeholder in the resource string is replaced by the unit name read in
				// the constructor.
				String tmp = replaceString(infoMessage, "%@", mUnitName);
				return tmp;
			default:
				break;
		}

		return dialogMessage;
	}

	/**
	 * matchString is compiled as a regular expression. replaceMessage is inserted literally,
	 * including any "$" and "\" it contains.
	 */
	public String replaceString(String targetString, String matchString,
								String replaceMessage) {
		Pattern pattern = Pattern.compile(matchString);
		return pattern.matcher(targetString).replaceAll(Matcher.quoteReplacement(replaceMessage));
	}

	/**
	 * Turns the decimal error number into a two-character code. Bits above the low four pick a
	 * letter from a nine-entry table, and the low four bits pick a letter or a digit.
	 */
	private String getErrorNoToString(String errNo) {

		String errNoString = "";
		String errNoFirstAlphabet = "";
		String errNoSecondAlphabet = "";
		int bufferInt;
		// Throws NumberFormatException if errNo is not a decimal integer. The caller always passes
		// one.
		int errNoInt = Integer.parseInt(errNo);
		int erNoSecondAlphabetIndex = errNoInt & 0x0F;
		// Example: errNo "26" is 0x1A, so this index is 1, giving "A", and the low nibble is 0xA,
		// also "A", which yields "AA".
		int erNoFirstAlphabetIndex = ((errNoInt & ~0x0F) >> 4);

		switch (erNoFirstAlphabetIndex) {
			case 0x01:
				errNoFirstAlphabet = "A";
				break;
			case 0x02:
				errNoFirstAlphabet = "C";
				break;
			case 0x03:
				errNoFirstAlphabet = "E";
				break;
			case 0x04:
				errNoFirstAlphabet = "H";
				break;
			case 0x05:
				errNoFirstAlphabet = "F";
				break;
			case 0x06:
				errNoFirstAlphabet = "J";
				break;
			case 0x07:
				errNoFirstAlphabet = "L";
				break;
			case 0x08:
				errNoFirstAlphabet = "P";
				break;
			case 0x09:
				errNoFirstAlphabet = "U";
				break;
			// Any first index outside 1 to 9, for example 0 for values below 16 or 10 and above
			// for values from 160, returns the plain decimal number instead.
			default:
				return String.valueOf(errNoInt);
		}
		switch (erNoSecondAlphabetIndex) {
			case 0x0A:
				errNoSecondAlphabet = "A";
				break;
			case 0x0B:
				errNoSecondAlphabet = "H";
				break;
			case 0x0C:
				errNoSecondAlphabet = "C";
				break;
			case 0x0D:
				errNoSecondAlphabet = "J";
				break;
			case 0x0E:
				errNoSecondAlphabet = "E";
				break;
			case 0x0F:
				errNoSecondAlphabet = "F";
				break;
			default:
				// Nibbles 0 to 9 are shown as their digit. For example, 0x23 (35) gives "C"
				// followed by "3", so "C3".
				bufferInt = erNoSecondAlphabetIndex;
				errNoSecondAlphabet = String.valueOf(bufferInt);
				break;
		}

		errNoString = errNoFirstAlphabet + errNoSecondAlphabet;

		return errNoString;
	}
}
