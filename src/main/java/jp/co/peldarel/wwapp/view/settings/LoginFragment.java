/*
 * Shows the login form, keeps the login button enabled only while the ID has at least 4 characters
 * and the password at least 8, and sends a login request through the activity's DKNet manager.
 * Stored login info fills in the ID, fills in the password only when it was remembered, and sets
 * the three check icons. The toggles keep auto login tied to remember password. The button handler
 * uses mIsLoginStart to ignore a second tap, and the response listener either saves the
 * credentials and hands off to the activity or shows an error. Touches on the layouts pull focus
 * away from the fields so their focus listeners hide the keyboard.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DeviceType;
import jp.co.peldarel.dknetlib.core.data.NodeType;
import jp.co.peldarel.dknetlib.core.data.ProtocolType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterInfo;
import jp.co.peldarel.dknetlib.dk.data.DKLoginInfo;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKNodeInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

/**
 * ログイン画面のFragment
 */
public class LoginFragment extends Fragment implements View.OnFocusChangeListener,
        View.OnTouchListener, View.OnClickListener {
    /**
     * Check states shown by the icons; onClick and setCheckBoxInfo keep flags and images in step,
     * and all three are saved with the credentials after a successful login.
     */
    private boolean mIsAutoLogin = false;
    private boolean mIsRememberPass = false;
    private boolean mIsPolicyChecked = false;
    private ImageView mAutoCheckBox;
    private ImageView mRememberCheckBox;
    private ImageView mPolicy;
    private EditText mLoginId;
    private EditText mPassword;
    /**
     * Current text lengths of the ID and password fields, kept by the text watchers so either
     * watcher can judge both fields for the button rule.
     */
    private int mIdCnt = 0;
    private int mPwCnt = 0;
    /**
     * Set when a login request starts and cleared by the error dialog's OK button, the server
     * error path and onDestroyView; while it is set, further login taps are ignored.
     */
    private boolean mIsLoginStart = false;
    private TextView mAgreement;
    private TextView mSecrets;
    private Button mButton;
    InputMethodManager mImm;
    /**
     * Becomes true when either field gains focus; onTouch uses it to decide whether a tap should
     * pull focus away and so close the keyboard.
     */
    private boolean mIsShowKeyBoard = false;
    private LinearLayout mDisplay;
    private LinearLayout mRememberPWLayout;
    private LinearLayout mAutoLoginLayout;
    private MainActivity mActivity;
    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_login, container, false);
        mDisplay = (LinearLayout) mView.findViewById(R.id.fragment_login_main_layout);
        mDisplay.setOnTouchListener(this);
        mRememberPWLayout = (LinearLayout) mView.findViewById(R.id.remember_pw_layout);
        mRememberPWLayout.setOnTouchListener(this);
        mAutoLoginLayout = (LinearLayout) mView.findViewById(R.id.auto_login_layout);
        mAutoLoginLayout.setOnTouchListener(this);
        mActivity = (MainActivity)getActivity();
        // May be null; each use below checks it before reading the ID, password or flags.
        DKLoginInfo loginInfo = mActivity.getDKNetManager().getLoginInfo();

        mLoginId = (EditText) mView.findViewById(R.id.loginId);
        // setText runs before the text watcher is attached, so it never reaches the watcher, whose
        // body uses mButton, which is assigned further down; the length is therefore recorded by
        // hand here.
        if(loginInfo != null && loginInfo.getID() != null){
            mLoginId.setText(loginInfo.getID());
            mIdCnt = loginInfo.getID().length();
        }
        mLoginId.setHint(mActivity.getResources().getString(R.string.common_login_id));
        mLoginId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mIsShowKeyBoard = true;
                } else {
                    hideSoftInput(view);
                }
            }
        });
        mLoginId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                mIdCnt = s.length();
                // Both thresholds must hold: ID "abcd" (4) with password "pass1234" (8) enables
                // the button, while a 7-character password disables it again.
                if(mIdCnt >= 4 && mPwCnt >= 8){
                    mButton.setEnabled(true);
                }else{
                    mButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPassword = (EditText) mView.findViewById(R.id.password);

        // The password is filled in only when the stored info says to remember it; otherwise the
        // field stays empty, mPwCnt stays 0 and the button stays disabled.
        if(loginInfo != null && loginInfo.getPW() != null) {
            if(loginInfo.isRemember()) {
                mPassword.setText(loginInfo.getPW());
                mPwCnt = loginInfo.getPW().length();
            }
        }
        mPassword.setHint(mActivity.getResources().getString(R.string.common_password));
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mIsShowKeyBoard = true;
                } else {
                    hideSoftInput(view);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same rule as the ID watcher, taking the ID length from mIdCnt rather than from
                // the field.
                mPwCnt = s.length();
                if(mIdCnt >= 4 && mPwCnt >= 8){
                    mButton.setEnabled(true);
                }else{
                    mButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAutoCheckBox = (ImageView) mView.findViewById(R.id.checkBox_autoLogin);
        // Each icon starts unselected; setCheckBoxInfo then applies the stored states when login
        // info exists.
        mAutoCheckBox.setImageResource(R.drawable.icon_select);
        mAutoCheckBox.setOnClickListener(this);
        mRememberCheckBox = (ImageView) mView
                .findViewById(R.id.checkBox_remember);
        mRememberCheckBox.setImageResource(R.drawable.icon_select);
        mRememberCheckBox.setOnClickListener(this);
        mPolicy = (ImageView) mView.findViewById(R.id.checkBox_confirmPolicy);
        mPolicy.setImageResource(R.drawable.icon_select);
        mPolicy.setOnClickListener(this);

        if(loginInfo != null){
            setCheckBoxInfo(loginInfo.isAuto(), loginInfo.isRemember(), loginInfo.isPolicyChecked());
        }

        // ソフトウェアキーボード操作のため
        mImm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        mAgreement = (TextView) mView.findViewById(R.id.agreementBtn);
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 「使用許諾」をタップしたとき
                mActivity.readAgreement();
            }
        });
        mSecrets = (TextView) mView.findViewById(R.id.secretsBtn);
        mSecrets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 「プライバシーポリシー」をタップしたとき
                mActivity.readSecrets();
            }
        });
        mButton = (Button) mView.findViewById(R.id.loginButton);
        // Initial enable state taken from any filled-in text, since the watchers did not see it.
        if(mLoginId.getText().length() >= 4 && mPassword.getText().length() >= 8){
            mButton.setEnabled(true);
        }else{
            mButton.setEnabled(false);
        }

        // ログインボタンを押した時の動作
        mButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // プライバシーポリシーが未確認の場合
                        if (!mIsPolicyChecked) {
                            // The policy check runs before the double-tap guard, so an unchecked
                            // policy only shows a toast and leaves mIsLoginStart untouched.
                            Toast.makeText(mActivity.getBaseContext(),
                                    getResources().getString(
                                            R.string.common_agreement_and_secrets_not_checked),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Ignores taps while a request is still outstanding.
                        if (mIsLoginStart) {
                            return;
                        }
                        mIsLoginStart = true;
                        mActivity.showProgressDialog(true); // プログレスバーを出す
                        // ログインID
                        final String id = mLoginId.getText().toString();
                        // パスワード
                        final String pw = mPassword.getText().toString();
                        // リクエストの作成
                        DKRequestParam param = new DKRequestParam();
                        param.setType(RequestType.DKNetOutOfHomeOn);
                        DKNetData data = new DKNetData();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", id);
                        map.put("spw", pw);
                        // The ID and password are sent with fixed device and device_token values.
                        map.put("device", "A");
                        map.put("device_token", "");
                        data.fromMap(map);
                        param.setData(data);
                        param.setListener(new IRequestListener() {
                            // リクエスト後
                            @Override
                            public void onGetFinished(IRequester req,
                                                      IResponseResult result) {
                                Log.e("", "loginState :  " + result.getType());
                                Log.e("", "Result " + req.getUniqueKey());
                                // The server's answer is the "ret" entry of the response map; a
                                // null value would make the String switch throw
                                // NullPointerException.
                                String loginState = (String) result.getData()
                                        .toMap().get("ret");
                                switch (loginState) {
                                    // Saves the ID, password and three check states, marks the
                                    // session as logged in and persists common info, all before
                                    // the activity is told about the login.
                                    case "OK":
                                        // ログインId、パスワード、チェックボックスの状態の保存
                                        mActivity.getDKNetManager().setLoginInfo(id,
                                                pw, mIsAutoLogin, mIsRememberPass, mIsPolicyChecked);
                                        // ログイン状態の保存
                                        mActivity.getDKNetManager().setLogin(true);
                                        // ログイン情報の保存
                                        mActivity.getDKNetManager().getCommonInfo().save();
                                        // UI work goes through the activity's shared handler; the
                                        // progress dialog stays up and mIsLoginStart stays set
                                        // while loginState takes over.
                                        MainActivity.mHandler.post(new Runnable(){
                                            @Override
                                            public void run() {
                                                mActivity.showProgressDialog(true); // プログレスバーを出す
                                                mActivity.loginState(id);
                                            }
                                        });
                                        break;
                                    // A rejected account shows the error dialog, whose OK button
                                    // hides the progress and releases mIsLoginStart.
                                    case "ACCOUNT NG":
                                        errorDialog();
                                        break;
                                    // Any other ret value hides the progress, shows the server
                                    // error dialog and releases the guard so the user can try
                                    // again.
                                    default:
                                        MainActivity.mHandler.post(new Runnable(){
                                            @Override
                                            public void run() {
                                                mActivity.showProgressDialog(false); // プログレスバーを消す
                                                CommonDialog.getSharedInstance().showComErrorWithServerDialog(2);
                                                mIsLoginStart = false;
                                            }
                                        });
                                        break;
                                }
                            }

                            @Override
                            public void onSetFinished(IRequester arg0,
                                                      IResponseResult arg1) {
                            }

                        });
                        // An empty ID or password shows an error dialog and sends nothing.
                        if (id.equals("") || pw.equals("")) {
                            CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                        } else {
                            Log.e("", "Login test start.");
                            // The target node has an empty address and an unknown node type over
                            // the Peldarel protocol; the request manager receives it with the
                            // parameters built above.
                            DKNode node = new DKNode(new DKAdapterInfo(
                                    new DKNodeInfo("", NodeType.Unknown,
                                            ProtocolType.Peldarel, DeviceType.Others),
                                    null, null, null, null, false), ProtocolType.Peldarel);
                            // リクエスト発行
                            mActivity.getDKNetManager().getRequestManager().get(node, param);
                        }
                        // The keyboard is hidden after every tap that gets past the policy and
                        // guard checks, whether or not a request was sent.
                        mImm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
        // Sets the action bar title for this screen.
        mActivity.setActionBarSettings(
                getString(R.string.login_title), 2);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Toggles are linked: turning auto login on also turns remember password on, and turning
        // remember password off also turns auto login off, so these taps never leave auto login on
        // without remember password.
        switch (v.getId()) {
            case R.id.checkBox_autoLogin:
                // 自動ログインの選択/選択解除
                if (mIsAutoLogin) {
                    mIsAutoLogin = false;
                    mAutoCheckBox.setImageResource(R.drawable.icon_select);
                } else {
                    mIsAutoLogin = true;
                    mAutoCheckBox.setImageResource(R.drawable.icon_selected);
                    mIsRememberPass = true;
                    mRememberCheckBox
                            .setImageResource(R.drawable.icon_selected);
                }
                break;
            case R.id.checkBox_remember:
                // パスワードを記憶するの選択/選択解除
                if (mIsRememberPass) {
                    mIsRememberPass = false;
                    mRememberCheckBox.setImageResource(R.drawable.icon_select);
                    mIsAutoLogin = false;
                    mAutoCheckBox.setImageResource(R.drawable.icon_select);
                } else {
                    mIsRememberPass = true;
                    mRememberCheckBox
                            .setImageResource(R.drawable.icon_selected);
                }
                break;

            case R.id.checkBox_confirmPolicy:
                // プライバシーポリシーの選択/選択解除
                if (mIsPolicyChecked) {
                    // The policy toggle stands alone and controls whether the login button handler
                    // goes ahead.
                    mIsPolicyChecked = false;
                    mPolicy.setImageResource(R.drawable.icon_select);
                } else {
                    mIsPolicyChecked = true;
                    mPolicy.setImageResource(R.drawable.icon_selected);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // キーボード閉じる
        mImm.hideSoftInputFromWindow(mView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Resetting the guard lets a recreated view start a new login even if no response arrived.
        mIsLoginStart = false;
    }

    /**
     * Hides the keyboard when the password field loses focus; other views and focus gains are
     * ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // キーボード閉じる
        if(view.getId() == R.id.password && !hasFocus){
            mImm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * ログインエラーDialog
     */
    public void errorDialog() {
        // The dialog is built through the shared handler and cannot be dismissed by tapping
        // outside, so the user must press OK, which is where this path clears the progress and the
        // guard.
        MainActivity.mHandler.post(new Runnable(){
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        mActivity);
                builder.setCancelable(false); // ダイアログの外側を押しても消えなくする
                builder.setTitle(getString(R.string.common_error));
                builder.setMessage(getString(R.string.login_error_msg));
                builder.setPositiveButton(
                        getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mActivity.showProgressDialog(false); // プログレスバーを消す
                                mIsLoginStart = false;
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Applies stored states to the flags and icons. Flags are set only when an argument is true,
     * so false arguments leave the current values. Trace: auto=true, rember=false first marks both
     * icons selected, then the rember branch resets the remember icon to unselected.
     */
    private void setCheckBoxInfo(boolean auto, boolean rember, boolean policy){

        if(auto){
            mRememberCheckBox.setImageResource(R.drawable.icon_selected);
            mAutoCheckBox.setImageResource(R.drawable.icon_selected);
            mIsAutoLogin = auto;
            mIsRememberPass = rember;
        }else{
            mAutoCheckBox.setImageResource(R.drawable.icon_select);
        }
        if(rember){
            mRememberCheckBox.setImageResource(R.drawable.icon_selected);
            mIsRememberPass = rember;
        }else{
            mRememberCheckBox.setImageResource(R.drawable.icon_select);
        }
        if(policy){
            mPolicy.setImageResource(R.drawable.icon_selected);
            mIsPolicyChecked = policy;
        }else{
            mPolicy.setImageResource(R.drawable.icon_select);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only a finished tap after a field took focus moves focus to the main layout, so the
        // focused field's listener can hide the keyboard; returning true consumes every touch on
        // the three layouts.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP && mIsShowKeyBoard){
            mDisplay.requestFocus();
            mIsShowKeyBoard = false;
        }
        return true;
    }

    /**
     * Hides the keyboard for the window that holds the given view, fetching the input method
     * manager from the activity on each call.
     */
    private void hideSoftInput(View view){
        InputMethodManager inputManager =
                (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
