/*
 * Takes a password of up to 16 characters from a restricted character set and sends it to the
 * DKNode through the activity's DK network request manager, in one of two modes chosen by
 * setRequest. In the first mode it sends a DKNetOutOfHomeOn set with mId and the text, then a
 * DKBasicInfo get that refreshes the node and may pop back to back-stack entry 2. In change mode
 * it gets the current spw, then sends a DKNetOutOfHomeChangePassword set and pops one entry. The
 * save action view in the options menu starts either chain once the text passes its checks.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;

/**
 * setNode, setRequest and setId have to be called before the view is created, because onCreateView
 * reads mIsChange for the title and every request method uses mNode as it stands.
 */
public class OutOfHomePasswordInputFragment extends Fragment {

    /**
     * Cached in onCreateView; every request goes through its DK network manager, and all
     * progress-dialog calls go to it.
     */
    private MainActivity mActivity;
    /**
     * Captured in onCreateView so the network callbacks can pop the back stack after a reply.
     */
    private FragmentManager mManager;

    // アイテムのデータ
    private boolean mIsChange = false;
    /**
     * Sent as id by requestOutOfHome, and the save button is disabled while the text equals it; it
     * stays empty unless setId is called.
     */
    private String mId = "";
    /**
     * Current password returned by getSpw; changePass sends it as spw next to the new text, so it
     * is only filled in change mode.
     */
    private String mSpw = "";
    private DKNode mNode;

    /**
     * Password field; requestOutOfHome reads its text at once, changePass only after getSpw has
     * answered.
     */
    private EditText mEditer;
    /**
     * Action view of the menu's save item; it is null until onCreateOptionsMenu runs.
     */
    private ImageButton mSaveButton;

    /**
     * Shortest text the click handler accepts; together with LengthFilter(16) the accepted length
     * is 8 to 16 characters.
     */
    private static final int VALUE_MIN_LENGTH = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        //レイアウトを設定
        View view = inflater.inflate(R.layout.outofhome_password, container, false);
        mActivity = (MainActivity)getActivity();
        mManager = getFragmentManager();

        mEditer = (EditText) view.findViewById(R.id.out_of_home_password);

        mEditer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Disabled exactly when the text equals mId, e.g. with mId abc typing abc greys
                // the button and abcd enables it again; length is checked only in the click
                // handler.
                if(editable.toString().equals(mId)) {
                    mSaveButton.setImageResource(R.drawable.icon_save_gray);
                    mSaveButton.setEnabled(false);
                } else {
                    mSaveButton.setImageResource(R.drawable.icon_save);
                    mSaveButton.setEnabled(true);
                }
            }
        });

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                // The whole inserted chunk must match, so pasting ab#c inserts nothing rather than
                // abc; on a deletion the source is empty, the match fails and "" is returned,
                // which equals the empty replacement, so deleting still works.
                return source.toString().matches("^[0-9a-zA-Z@\\.\\_\\-]+$") ? source : "";
                // 正規表現以外の文字が入力されたとき文字を破棄して空文字列を返す。この場合は入力されない。
            }
        };
        // Filters run in order: the character check first, then LengthFilter(16) cuts what would
        // push the text past 16 characters.
        InputFilter[] filters = {filter, new InputFilter.LengthFilter(16)};
        mEditer.setFilters(filters);

        //オプションメニューを使用する
        setHasOptionsMenu(true);
        // Change mode gets the change-password title, the other mode the plain password title.
        if (mIsChange) {
            // out-of-homeパスワード変更の場合
            mActivity.setActionBarSettings(getString(R.string.out_of_home_change_password), 2);
        } else {
            // out-of-homeパスワード入力
            mActivity.setActionBarSettings(getString(R.string.common_password), 2);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the soft keyboard tied to the password field's window when the view is torn down.
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
    // オプションメニューが最初に呼び出される時に一度だけ呼び出される
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        // Taps are handled on the save item's ImageButton action view, which gets its own touch
        // and click listeners below.
        final MenuItem item = menu.findItem(R.id.save);
        mSaveButton = (ImageButton) item.getActionView();
        ImageButton ib = mSaveButton;
        ib.setImageResource(R.drawable.icon_save);
        // Fully transparent background so only the icon shows.
        ib.setBackgroundColor(Color.argb(0, 0, 0, 0));

        ib.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Swaps to the held icon on press and back on release; returning false leaves the
                // event unconsumed, so the click listener still fires.
                if (e.getAction() == e.ACTION_DOWN)
                    mSaveButton.setImageResource(R.drawable.icon_save_hld);
                else if (e.getAction() == e.ACTION_UP)
                    mSaveButton.setImageResource(R.drawable.icon_save);

                return false;
            }
        });

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only when the text has at least 8 characters and differs from mId;
                // otherwise the tap does nothing and shows no message.
                if(mEditer.getText().toString().length() >= VALUE_MIN_LENGTH && !mEditer.getText().toString().equals(mId)) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // This progress dialog is hidden by updateBasic, changePass or an error dialog
                    // at the end of the chain.
                    mActivity.showProgressDialog(true);
                    // Change mode must first fetch the current spw, because changePass sends it
                    // along with the new password.
                    if (mIsChange) {
                        getSpw();
                    } else {
                        requestOutOfHome();
                    }
                }
            }
        });

    }

    public void setNode(DKNode node){
        mNode = node;
    }

    /**
     * true selects the change flow (getSpw then changePass) and its title; false the
     * DKNetOutOfHomeOn flow.
     */
    public void setRequest(boolean isSet) {
        mIsChange = isSet;
    }

    public void setId(String id){
        mId = id;
    }

    /**
     * Sends id and password as a DKOutOfHomeSetting set. An OK set reply continues to updateBasic;
     * any other set reply, and any get reply, ends in an error dialog, with ACCOUNT_NG on the get
     * path giving the duplicate-name message.
     */
    private void requestOutOfHome(){
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        data.setType(DataType.DKOutOfHomeSetting);
        HashMap<String,String> map = new HashMap<String, String>();
        param.setType(RequestType.DKNetOutOfHomeOn);
        map.put("id",mId);
        map.put("spw",mEditer.getText().toString());
        data.fromMap(map);
        param.setData(data);

        param.setListener(new IRequestListener() {
            @Override
            public void onGetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                System.out.println("result : " + iResponseResult.getType());
                if (iResponseResult.getType() == ResultType.ACCOUNT_NG) {
                    showIdConflictError();
                } else {
                    showServerError();
                }
            }

            @Override
            public void onSetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                System.out.println("result : " + iResponseResult.getType());
                if (iResponseResult.getType() == ResultType.OK) {
                    updateBasic();
                } else {
                    showServerError();
                }
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
    }

    /**
     * Re-reads basic info so the node's out-of-home id, port and pw match the device after the
     * set.
     */
    private void updateBasic() {
        DKRequestParam param = new DKRequestParam();
        param.setType(RequestType.DKBasicInfo);
        param.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester arg0, IResponseResult arg1) {
                // NOP
            }

            @Override
            public void onGetFinished(IRequester arg0, IResponseResult arg1) {
                // Progress is hidden whatever the result; a non-OK reply leaves the node untouched
                // but still navigates back.
                mActivity.showProgressDialog(false);

                if (arg1.getType() == ResultType.OK) {
                    HashMap<String, String> map = arg1.getData().toMap();
                    mNode.updateOutOfHome(true, map.get("id"), map.get("port"), map.get("pw"));
                }

                if (mActivity.isForeground()) {
                    // Runs only while the activity is in the foreground; flags 0 pops every entry
                    // above the one at index 2 and leaves it on top, e.g. with entries 0 to 4,
                    // entries 3 and 4 are removed.
                    mManager.popBackStack(mManager.getBackStackEntryAt(2).getId(),0);
                }
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }

    /**
     * Sends a DKNetOutOfHomeGetPassword get with empty data; an OK reply stores its spw and chains
     * into changePass, anything else shows the server error.
     */
    private void getSpw() {
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> map = new HashMap<String, String>();
        data.fromMap(map);
        param.setData(data);
        param.setType(RequestType.DKNetOutOfHomeGetPassword);

        param.setListener(new IRequestListener() {
            @Override
            public void onSetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                // NOP
            }

            @Override
            public void onGetFinished(IRequester iRequester, IResponseResult iResponseResult) {
                HashMap<String, String> map = iResponseResult.getData().toMap();
                if (iResponseResult.getType().equals(ResultType.OK)) {
                    mSpw = map.get("spw");
                    changePass();
                } else {
                    System.out.println(iResponseResult.getType());
                    showServerError();
                }
            }
        });
        mActivity.getDKNetManager().getRequestManager().get(mNode, param);
    }


    /**
     * Sends the spw from getSpw and the field's current text as new_pw; on OK it hides progress
     * and pops one entry, otherwise it shows the server error.
     */
    private void changePass() {
        DKRequestParam param = new DKRequestParam();
        DKNetData data = new DKNetData();
        data.setType(DataType.DKOutOfHomeSetting);
        HashMap<String, String> map = new HashMap<String, String>();
        param.setType(RequestType.DKNetOutOfHomeChangePassword);
        map.put("spw", mSpw);
        map.put("new_pw", mEditer.getText().toString());
        data.fromMap(map);
        param.setData(data);
        param.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester iRequester,
                                      IResponseResult iResponseResult) {
                if (iResponseResult.getType() == ResultType.OK) {
                    mActivity.showProgressDialog(false);
                    mManager.popBackStack();
                } else {
                    System.out.println(iResponseResult.getType());
                    showServerError();
                }
            }

            @Override
            public void onGetFinished(IRequester iRequester,
                                      IResponseResult iResponseResult) {
                // NOP
            }
        });
        mActivity.getDKNetManager().getRequestManager().set(mNode, param);
    }

    /**
     * Goes through MainActivity.mHandler so the request callbacks can call it; CommonDialog gets 1
     * in change mode and 2 otherwise.
     */
    private void showServerError() {
        MainActivity.mHandler.post(new Runnable(){
            @Override
            public void run() {
                mActivity.showProgressDialog(false);
                CommonDialog dialog = CommonDialog.getSharedInstance();
                if (mIsChange) {
                    dialog.showComErrorWithServerDialog(1);
                }
                else {
                    dialog.showComErrorWithServerDialog(2);
                }
            }
        });
    }

    /**
     * Shown for ACCOUNT_NG; the dialog cannot be cancelled, so its OK button, which pops one
     * back-stack entry, is the only way to close it.
     */
    private void showIdConflictError() {
        MainActivity.mHandler.post(new Runnable() {

            @Override
            public void run() {
                mActivity.showProgressDialog(false);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mManager.popBackStack();
                    }
                });

                alertDialog.setTitle(mActivity.getResources().getString(R.string.common_error));
                alertDialog.setMessage(getString(R.string.out_of_home_err_msg_dup_name));
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

}
