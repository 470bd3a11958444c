/*
 * Shows a four-digit lock code entry screen for one unit node, where a hidden EditText collects
 * the digits and four pin images fill in as characters arrive. When the fourth digit is typed,
 * afterTextChanged stores the code on the node and calls getWifiSetting, which sends a
 * DKWifiSetting get request and reads its result as the verdict on the code. On OK it waits for
 * device search to end, calls setAuthView on each screen registered through setUnit, saves the
 * code in the DKNetStatus data and pops the back stack. On LPW_NG it shows the incorrect label and
 * clears the entry, and any other result shows a communication error dialog. setNode must come
 * before the view is created, since onCreateView and the request both read the node.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.consumption.CreateUnitLayout;
import jp.co.peldarel.wwapp.view.schedule.CreateScheduleTimer;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.CreateUnitElement;

/**
 * Serves as its own TextWatcher for the code field and as the click listener for all four pin
 * images.
 */
public class InputPwFragment extends Fragment implements TextWatcher, OnClickListener {

	private DKNode mNode;
	/**
	 * Up to three calling screens can be held here; each non-null one gets setAuthView once the
	 * code is accepted.
	 */
	private CreateUnitElement mUnitList;
	private CreateUnitLayout mConsumption;
	private CreateScheduleTimer mScheduleTimer;

	/**
	 * The overload is chosen by argument type and fills one field each, so a caller may register
	 * more than one screen.
	 */
	public void setUnit(CreateUnitElement data){
		mUnitList = data;
	}

	public void setUnit(CreateUnitLayout data){
		mConsumption = data;
	}

	public void setUnit(CreateScheduleTimer data){
		mScheduleTimer = data;
	}

	public void setNode(DKNode node){
		mNode = node;
	}

	private EditText mText;
	private ImageView mPw1;
	private ImageView mPw2;
	private ImageView mPw3;
	private ImageView mPw4;
	private TextView mIncorrect;
	private FragmentManager mFragmentManager;
	private MainActivity mActivity;
		@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = (MainActivity) getActivity();
		mFragmentManager = getFragmentManager();

		// Every pin starts as icon_pin_1, the same image afterTextChanged uses for an empty entry,
		// and the incorrect label starts hidden.
		View view = inflater.inflate(R.layout.input_pw_layout, container, false);

		ImageView infoButton = (ImageView) view.findViewById(R.id.remember_lock_code_information_dialog);
		infoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
				ad.setMessage("if you checked this," +
				          "this \napplication save lock code until \nexiting");
				ad.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				ad.show();
			}
		});

		// The remove flag is set to the inverse of the checkbox: checked passes false, which
		// matches the info dialog's promise that the code is kept until exit.
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.remember_pw_checkBox);
		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkBox.isChecked()) {
					mActivity.getDKNetManager().setRemoveLpwFlag(false);
				} else {
					mActivity.getDKNetManager().setRemoveLpwFlag(true);
				}
			}
		});

		mPw1 = (ImageView) view.findViewById(R.id.pw1);
		mPw1.setImageResource(R.drawable.icon_pin_1);
		mPw1.setOnClickListener(this);
		mPw2 = (ImageView) view.findViewById(R.id.pw2);
		mPw2.setImageResource(R.drawable.icon_pin_1);
		mPw2.setOnClickListener(this);
		mPw3 = (ImageView) view.findViewById(R.id.pw3);
		mPw3.setImageResource(R.drawable.icon_pin_1);
		mPw3.setOnClickListener(this);
		mPw4 = (ImageView) view.findViewById(R.id.pw4);
		mPw4.setImageResource(R.drawable.icon_pin_1);
		mPw4.setOnClickListener(this);

		mIncorrect = (TextView) view.findViewById(R.id.incorrect);
		// INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when a
		// wrong code reveals it.
		mIncorrect.setVisibility(View.INVISIBLE);

		mText = (EditText) view.findViewById(R.id.editText);
		mText.addTextChangedListener(this);

		mText.requestFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first and then toggled, which puts it in a known state so the
			// toggle opens it for the focused field.
			imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

		mActivity.setActionBarSettings(CommonFunction.getUnitName(mNode),2);

		return view;
	}

	@Override
	public void onDestroyView() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
	      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPw4.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// These references are dropped so that a request callback arriving after the view is gone
		// finds them null and calls setAuthView on none.
		mUnitList = null;
		mConsumption = null;
		mScheduleTimer = null;
		super.onDestroyView();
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
		// Each length from 0 to 4 sets the four pins to a matching pattern; for example, length 2
		// shows pw1 and pw2 as icon_pin_0 and pw3 and pw4 as icon_pin_1. A length above 4 matches
		// no branch, so the pins stay unchanged and no request is sent.
		Log.e("","" + mText.getText().length());
		// An empty field also reopens the keyboard, and clearing the text after a rejected code
		// reaches this branch.
		if (mText.getText().length() == 0) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

			mPw1.setImageResource(R.drawable.icon_pin_1);
			mPw2.setImageResource(R.drawable.icon_pin_1);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		} else if(mText.getText().length() == 1) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_1);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}  else if(mText.getText().length() == 2) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}  else if(mText.getText().length() == 3) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_0);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}  else if(mText.getText().length() == 4) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_0);
			mPw4.setImageResource(R.drawable.icon_pin_0);
			// All four digits entered: verify the lock code against the unit
			String lpw = mText.getText().toString();
			// The typed code is put on the node before getWifiSetting sends its request for that
			// node.
			mNode.updateLock(true,lpw);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPw4.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
			getWifiSetting(lpw);
		}
	}

	/**
	 * The request's result type is the only check of the code: LPW_NG means it was rejected, and
	 * OK means it was accepted.
	 */
	private void getWifiSetting(final String lpw) {
		DKRequestParam param = new DKRequestParam();
		param.setType(RequestType.DKWifiSetting);

		param.setListener(new IRequestListener() {
			@Override
			public void onSetFinished(IRequester param, IResponseResult result) {
				System.out.println("Exception");
			}

			@Override
			public void onGetFinished(IRequester param, IResponseResult result) {
				System.out.println(" --- onGetFinished : " + param.getAddrInfo());
				System.out.println("onGetFinished result:" + result.getData().toMap().toString());

				// Only OK and LPW_NG are handled here; every other result type goes to the error
				// dialog branch at the end.
				if(result.getType().equals(ResultType.OK) || result.getType().equals(ResultType.LPW_NG)) {
					if(result.getType().equals(ResultType.LPW_NG)) {
						// These view changes are posted to MainActivity.mHandler rather than made
						// inside the callback.
						MainActivity.mHandler.post(new Runnable() {
							@Override
							public void run() {
								mIncorrect.setVisibility(View.VISIBLE);
								// Clearing the text triggers afterTextChanged with length 0, which
								// resets all pins to empty and reopens the keyboard.
								mText.setText("");
								mNode.updateLock(true, "");
								// A null anywhere in this lookup raises the NullPointerException,
								// which is only logged, so the rejected code stays cleared on the
								// node alone.
								try {
									DKNetStatusData data = (DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus);
									data.clearLockPassword();
								} catch (NullPointerException exception) {
									Log.v("", "Not found ...");
								}
							}
						});
					} else { // OK
						// This polls every 100 ms in the callback's own thread until device search
						// stops, before any screen is updated.
						while(mActivity.getDKNetManager().getDeviceManager().isSearching()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if(mUnitList != null) {
							mUnitList.setAuthView();
						}
						if(mConsumption != null) {
							mConsumption.setAuthView();
						}
						if(mScheduleTimer != null) {
							mScheduleTimer.setAuthView();
						}
						System.out.println("Re setting lpw");
						// The accepted code is written to the node again and into the DKNetStatus
						// data for the node, when that data is found.
						mNode.updateLock(true,lpw);
						try {
							DKNetStatusData data = (DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus);
							data.setLockPassword(lpw);
						} catch (NullPointerException exception) {
							Log.v("", "Not found ...");
						}

						// The fragment pops only when the back stack has an entry; an
						// IllegalStateException is printed and leaves this screen in place.
						if(mFragmentManager.getBackStackEntryCount() > 0) {
							try {
								mFragmentManager.popBackStack();
							} catch(IllegalStateException exception) {
								exception.printStackTrace();
							}
						}
					}
				} else {
					MainActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A remote node gets the server error dialog and a local one gets the
							// adapter error dialog.
							if (mNode.isRemote()) {
								CommonDialog.getSharedInstance().showComErrorWithServerDialog(1);
							} else {
								CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(1);
							}
						}
					});
				}
			}

		});
		// The call returns at once, and the outcome is handled only in the listener above.
		mActivity.getDKNetManager().getRequestManager().get(mNode, param);
	}

	@Override
	public void onClick(View v) {
		// Tapping any pin reopens the keyboard so entry can continue, and other views are ignored.
		if(v == mPw1 || v == mPw2 || v == mPw3 || v == mPw4) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mText.getWindowToken(), 0);
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
