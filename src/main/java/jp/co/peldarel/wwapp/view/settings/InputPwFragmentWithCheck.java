/*
 * Collects a four-digit child-lock code through a hidden EditText, with four pin images showing
 * how many digits have been typed, then sends the code to a DKNode through the activity's
 * DKNetManager. Once a fourth digit is typed, afterTextChanged picks one of two flows. When
 * mIsLock is set, the code is checked by a DKWifiSetting get request, and success opens
 * ChangeChildLock. Otherwise the code must be typed twice and match, and a DKLockPasswordSetting
 * set request stores it. The node, lock state and change mode are given through the setters before
 * input begins, and results arrive in request listeners that post UI changes through
 * MainActivity.mHandler.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;

/**
 * Acts as its own TextWatcher for the input field and its own click listener for the four pin
 * images.
 */
public class InputPwFragmentWithCheck extends Fragment implements TextWatcher, OnClickListener {

	private MainActivity mActivity;
	
	private EditText mEdit;
	private ImageView mPw1;
	private ImageView mPw2;
	private ImageView mPw3;
	private ImageView mPw4;
	private TextView mIncorrect;
	private TextView mExplanation;
	/**
	 * Holds the first of the two entries in the set flow; an empty value means no first entry is
	 * stored yet, since onAuth only stores a full four-digit entry.
	 */
	private String FirstPass;
	private DKNode mNode;
	private FragmentManager mFragmentManager;
	private boolean mIsLock = false; // デフォルトは非ロック状態からロックへの遷移
	private boolean mIsChange = false; //デフォルトはセット
	
	/**
	 * Both flows read mNode when the fourth digit arrives, so it must be set before the user
	 * finishes typing.
	 */
	public void setNode(DKNode node) {
		mNode = node;
	}
	
	/**
	 * True selects the verify-then-open-ChangeChildLock flow; false selects the enter-twice set
	 * flow.
	 */
	public void setLockState(boolean isLock) {
		mIsLock = isLock;
	}
	
	/**
	 * Stores isLock into mIsChange; true makes success and error dialogs leave through the longer
	 * pop-remove-pop path instead of one pop.
	 */
	public void setProcess(boolean isLock) {
		mIsChange = isLock;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mActivity = (MainActivity) getActivity();
		mFragmentManager = getFragmentManager();
		
		View rootView = inflater.inflate(R.layout.input_pw_layout, container,
				false);
		
		mExplanation = (TextView)rootView.findViewById(R.id.explanation);

		// icon_pin_1 marks an unfilled position; afterTextChanged switches one image per typed
		// digit to icon_pin_0.
		mPw1 = (ImageView)rootView.findViewById(R.id.pw1);
		mPw1.setImageResource(R.drawable.icon_pin_1);
		mPw1.setOnClickListener(this);
		
		mPw2 = (ImageView)rootView.findViewById(R.id.pw2);
		mPw2.setImageResource(R.drawable.icon_pin_1);
		mPw2.setOnClickListener(this);
		
		mPw3 = (ImageView)rootView.findViewById(R.id.pw3);
		mPw3.setImageResource(R.drawable.icon_pin_1);
		mPw3.setOnClickListener(this);
		
		mPw4 = (ImageView)rootView.findViewById(R.id.pw4);
		mPw4.setImageResource(R.drawable.icon_pin_1);
		mPw4.setOnClickListener(this);
		
		mIncorrect = (TextView)rootView.findViewById(R.id.incorrect);
		mIncorrect.setVisibility(View.INVISIBLE);
		
		// The EditText holds the real digits; the pin images only mirror its length.
		mEdit = (EditText)rootView.findViewById(R.id.editText);
		mEdit.addTextChangedListener(this);
		mEdit.requestFocus();
		FirstPass = "";
		
		InputMethodManager imm =
        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide call comes first, then toggleSoftInput switches the soft keyboard, so the
		// focused field can take digits without being tapped.
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		// Setting Information Dialog(Remember lock code)
		ImageView infor = (ImageView)rootView.findViewById(R.id.remember_lock_code_information_dialog);
		infor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("if you checked this,this \napplication save lock code until \nexiting");
				builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		});
		
		final CheckBox checkBox = (CheckBox)rootView.findViewById(R.id.remember_pw_checkBox);
		// The box shows the inverse of the manager's remove flag: checked means the lock code is
		// kept rather than removed.
		if(mActivity.getDKNetManager().isRemoveLpw()) {
			checkBox.setChecked(false);
		}else {
			checkBox.setChecked(true);
		}
		
		checkBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking writes the inverted state back, so a checked box clears the remove flag
				// and an unchecked one sets it.
				if(checkBox.isChecked()) {
					mActivity.getDKNetManager().setRemoveLpwFlag(false);
				}else {
					mActivity.getDKNetManager().setRemoveLpwFlag(true);
				}	
			}
		});
		return rootView;
	}
	
	@Override
    public void onDestroyView() {
		InputMethodManager imm =
        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// mPw4 supplies a window token only; any view in this window would serve to hide the
		// keyboard.
		imm.hideSoftInputFromWindow(mPw4.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onDestroyView();
	}

	/**
	 * Maps text length to filled pins, for example length 2 fills mPw1 and mPw2 only; a length
	 * above four matches no branch, so the images stay as they are and no request is sent.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Log.e("", ""+mEdit.getText().length());
		if(mEdit.getText().length() == 0) {
			mPw1.setImageResource(R.drawable.icon_pin_1);
			mPw2.setImageResource(R.drawable.icon_pin_1);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}else if(mEdit.getText().length() == 1) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_1);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}else if(mEdit.getText().length() == 2) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_1);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}else if(mEdit.getText().length() == 3) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_0);
			mPw4.setImageResource(R.drawable.icon_pin_1);
		}else if(mEdit.getText().length() == 4) {
			mPw1.setImageResource(R.drawable.icon_pin_0);
			mPw2.setImageResource(R.drawable.icon_pin_0);
			mPw3.setImageResource(R.drawable.icon_pin_0);
			mPw4.setImageResource(R.drawable.icon_pin_0);
			
			// Only the exact length of four starts a flow, so clearing the field back to empty
			// never triggers a second request.
			if( mIsLock ) {
				//ロック状態から非ロック状態への遷移
				onAuthWithLock();
			}else {
				// 非ロック状態からロック状態への遷移
				onAuth();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	/**
	 * Two-step check: entering 1234 stores it and asks again; 1234 again calls setRequest; 1243
	 * instead clears FirstPass, so the next entry starts a new pair.
	 */
	private void onAuth() {
		if(FirstPass.equals("")) {
			FirstPass = mEdit.getText().toString();
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mExplanation.setText(getString(R.string.childlock_re_enter_lock_code_msg));
					mPw1.setImageResource(R.drawable.icon_pin_1);
					mPw2.setImageResource(R.drawable.icon_pin_1);
					mPw3.setImageResource(R.drawable.icon_pin_1);
					mPw4.setImageResource(R.drawable.icon_pin_1);
					mIncorrect.setVisibility(View.INVISIBLE);
					// Clearing the field runs afterTextChanged again with length 0, which leaves
					// all pins unfilled and ready for the next entry.
					mEdit.setText("");
				}
			});
		}else if(FirstPass.equals(mEdit.getText().toString())) {
			Log.v(getClass().getName(), "Successed.");
			setRequest();
		}else {
			// Resetting FirstPass makes the next four digits count as a fresh first entry rather
			// than a retry of the second.
			FirstPass = "";
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mExplanation.setText(getString(R.string.childlock_enter_lock_code_msg));
					mPw1.setImageResource(R.drawable.icon_pin_1);
					mPw2.setImageResource(R.drawable.icon_pin_1);
					mPw3.setImageResource(R.drawable.icon_pin_1);
					mPw4.setImageResource(R.drawable.icon_pin_1);
					mIncorrect.setText(getString(R.string.child_lock_mismatch_lock_code_msg));
					mIncorrect.setVisibility(View.VISIBLE);
					mEdit.setText("");
				}
			});
		}
	}
	
	/**
	 * ロック画面から移行した場合特別な処理を行う。
	 */
	private void onAuthWithLock() {
		// ユーザが入力したPasswordを取得する。
		final String userInputPassword = mEdit.getText().toString();
		// update Node
        mNode.updateLock(true, userInputPassword);
		// create request
        DKRequestParam param = new DKRequestParam();
        // The typed code is written into the node with updateLock before the get request is sent,
        // and the request's listener decides whether that code was accepted.
        param.setType(RequestType.DKWifiSetting);
        param.setListener(new IRequestListener() {
		@Override
		public void onSetFinished(IRequester requester, IResponseResult result) {
			System.out.println("Exception");
		}
		
		@Override
		public void onGetFinished(IRequester requester, IResponseResult result) {
			System.out.println(" --- onGetFinished : " + requester.getAddrInfo());
			System.out.println("onGetFinished result:" + result.getData().toMap().toString());
			
			MainActivity.mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mPw1.setImageResource(R.drawable.icon_pin_1);
					mPw2.setImageResource(R.drawable.icon_pin_1);
					mPw3.setImageResource(R.drawable.icon_pin_1);
					mPw4.setImageResource(R.drawable.icon_pin_1);
					mIncorrect.setVisibility(View.VISIBLE);
					mEdit.setText("");
				}
			});
			//　結果によって次の画面に遷移する
			if(result.getType().equals(ResultType.OK)) {
				// SUCCESS
				//キーボードを非表示にする。
				InputMethodManager imm =
                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPw4.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				//　子供ロック画面に遷移する 
				ChangeChildLock ccl = new ChangeChildLock();
				// On OK the keyboard is hidden and ChangeChildLock is given the same node, then it
				// takes the content frame in place of this fragment.
				ccl.setNode(mNode);
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.enter, R.anim.pop_exit, R.anim.pop_enter, R.anim.exit);
				// findFragmentById gives the fragment currently shown in content_frame, which this
				// transaction removes before adding ChangeChildLock.
				ft.remove(mFragmentManager.findFragmentById(R.id.content_frame));
				ft.add(R.id.content_frame, ccl);
				ft.commit();
			}else if(result.getType().equals(ResultType.UNKNOWN)) {
				// ERROR
				// 取得するのに失敗した場合はバックする
				mFragmentManager.popBackStack();
			}else {
				// Any result other than OK or UNKNOWN is shown as a wrong code: the prompt is
				// reset and the mismatch message appears so the user can retry.
				MainActivity.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mExplanation.setText(getString(R.string.childlock_enter_lock_code_msg));
						mPw1.setImageResource(R.drawable.icon_pin_1);
						mPw2.setImageResource(R.drawable.icon_pin_1);
						mPw3.setImageResource(R.drawable.icon_pin_1);
						mPw4.setImageResource(R.drawable.icon_pin_1);
						mIncorrect.setText(getString(R.string.child_lock_mismatch_lock_code_msg));
						mIncorrect.setVisibility(View.VISIBLE);
						mEdit.setText("");
					}
				});
			}
		}
		
		});

		// set data
		// Hashにしたものをセットする
		HashMap<String, String> map = new HashMap<String, String>();		
		// DKNetDataに入れ込む
		DKNetData data = new DKNetData();
		// The get request carries an empty map; only the data type and the node already updated
		// above go with it.
		data.fromMap(map);
		data.setType(DataType.DKWifiSetting);
		param.setData(data);
		
        // request
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
	}
	
	/**
	 * 子供ロックパスワードをセット・変更をした場合の処理
	 */
	private void setRequest(){
		// DKRequestParam
		DKRequestParam param = new DKRequestParam();
		// Sends the confirmed code as a set request; only onSetFinished acts, since the get
		// callback is empty.
		param.setType(RequestType.DKLockPasswordSetting);
		param.setListener(new IRequestListener() {
			
			@Override
			public void onSetFinished(IRequester requester, IResponseResult result) {
				System.out.println(" --- onSetFinished : " + requester.getAddrInfo());
				System.out.println("onSetFinished result:" + result.getType());
				
				// Success hides the keyboard, records the code on the node and in the cached
				// status data, then navigates back.
				if( result.getType() == ResultType.OK ) {
					//キーボードを非表示にする。
					InputMethodManager imm =
	                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mPw4.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					final String userInputPassword = mEdit.getText().toString();
					mNode.updateLock(true, userInputPassword);
					
					//　ステータスデータのパスワードを更新する
					try {
						// If no DKNetStatus data is cached for the node, the cast yields null and
						// setLockPassword throws; the catch logs it, so navigation still happens.
						DKNetStatusData eData = (DKNetStatusData) mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKNetStatus);
						eData.setLockPassword(userInputPassword);
					} catch(NullPointerException e) {
						Log.v("", "Not found ...");
					}
					
					// SUCCESS
					if( mIsChange ) {
						/**
						 * チェンジロックの場合は子供ロックの画面まで戻る。
						 */
						mFragmentManager.popBackStack();
						
						// remove
						FragmentTransaction ft = mFragmentManager.beginTransaction();
						// In change mode the first pop, this removal and the second pop together
						// go back further than the single pop of the plain set flow.
						ft.remove(mFragmentManager.findFragmentById(R.id.content_frame));
						ft.commit();
						
						mFragmentManager.popBackStack();
					}else {
						/**
						 * 通常のLockの場合は戻る。
						 */
						mFragmentManager.popBackStack();
					}
				}else if( result.getType() == ResultType.UNKNOWN ) {
					// ERROR
					if( mNode.isRemote() ) {
						// UNKNOWN results pick the error text by node type, remote nodes getting
						// the server message and others the adapter message; the dialog is shown
						// through the handler.
						MainActivity.mHandler.post(new Runnable() {
							@Override
							public void run() {
								showErrorDialog(getString(R.string.server_comm_error_msg));
							}
						});
					}else{
						MainActivity.mHandler.post(new Runnable() {
							@Override
							public void run() {
								showErrorDialog(getString(R.string.adapter_comm_error_msg));
							}
						});
					}
				}else {
					// Lock Password Setting Error
					MainActivity.mHandler.post(new Runnable() {
						@Override
						public void run() {
							showErrorDialog(getString(R.string.set_error_msg));
						}
					});
				}
			}
			
			@Override
			public void onGetFinished(IRequester requester, IResponseResult result) {
			}
			
		});
		
		// set data
		// Hashにしたものをセットする
		HashMap<String, String> map = new HashMap<String, String>();
		// The code goes under the key new_lpw, the only entry in the map.
		map.put("new_lpw", mEdit.getText().toString());
		
		// DKNetDataに入れ込む
		DKNetData data = new DKNetData();
		data.fromMap(map);
		data.setType(DataType.DKLockPasswordSetting);
		param.setData(data);
		
		// request
		mActivity.getDKNetManager().getRequestManager().set(mNode, param);
		
	}

	@Override
	public void onClick(View v) {
		
		// Tapping any pin image toggles the keyboard the same way as onCreateView, so the user can
		// bring it back after hiding it.
		if( v == mPw1 || v == mPw2 || v == mPw3 || v == mPw4 ) {
			InputMethodManager imm =
            (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		
	}
	
	/**
	 * Every error dialog leaves the screen when OK is pressed, so a failed set never returns the
	 * user to the input.
	 */
	private void showErrorDialog(String msgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()) ;

		builder.setTitle(getString(R.string.common_error));		// ERROR
		builder.setMessage(msgs);

		builder.setPositiveButton(getString(R.string.common_ok),
				
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Repeats the success navigation: change mode pops, removes the fragment
						// in content_frame, then pops again, while the plain flow pops once.
						if( mIsChange ) {
							/**
							 * チェンジロックの場合は子供ロックの画面まで戻る。
							 */
							mFragmentManager.popBackStack();
							
							// remove
							FragmentTransaction ft = mFragmentManager.beginTransaction();
							ft.remove(mFragmentManager.findFragmentById(R.id.content_frame));
							ft.commit();
							
							mFragmentManager.popBackStack();
						}else {
							/**
							 * 通常のLockの場合は戻る。
							 */
							mFragmentManager.popBackStack();
						}
						
					}
				});

		builder.setCancelable(true);
		builder.create().show();
	}

}
