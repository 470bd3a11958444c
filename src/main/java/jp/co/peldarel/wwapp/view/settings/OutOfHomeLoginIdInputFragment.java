/*
 * Collects a login ID for the out-of-home setup and passes it on to the password input screen. The
 * field accepts only letters, digits and @ . _ -, up to 16 characters. A save icon in the options
 * menu moves on once the ID has at least 4 characters and does not start with "DEMO". The node
 * given through setNode goes to the next fragment unchanged, along with the ID.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * ログインID入力画面Fragment
 */
public class OutOfHomeLoginIdInputFragment extends Fragment {

    /**
     * Shortest ID the save icon accepts; shorter input is ignored without a message.
     */
    private static final int VALUE_MIN_LENGTH = 4;

    private MainActivity mActivity; // アクティビティ
    private EditText mEditer; // エディター
    private DKNode mNode; // ノード

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outofhome_loginid, container,
                false);
        mActivity = (MainActivity)getActivity();
        mEditer = (EditText)view.findViewById(R.id.out_of_home_password);

        // Each inserted chunk is kept or dropped as a whole: pasting "ab c" inserts nothing
        // because of the space. A deletion passes an empty source, which fails the one-or-more
        // pattern, and returning "" still lets the deletion happen.
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(final CharSequence source, final int start,
                                       final int end, final Spanned dest, final int dstart, final int dend) {

                if (source.toString().matches("^[0-9a-zA-Z@\\.\\_\\-]+$")) {
                    return source;
                } else {
                    return "";
                }
            }
        }, new InputFilter.LengthFilter(16)
        };
        // The length filter then caps the text at 16 characters.
        mEditer.setFilters(filters);

        setHasOptionsMenu(true); //OptionMenu を有効化
        mActivity.setActionBarSettings(
                getString(R.string.common_login_id), 2);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard when the view goes away, using the field's window token.
        imm.hideSoftInputFromWindow(mEditer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater){
        //OptionMenu のデザインを設定
        inflater.inflate(R.menu.menu_schedule_edit, menu);
        //保存アイコンを設定
        final ImageButton saveButton
                = (ImageButton)menu.findItem(R.id.save).getActionView();
        saveButton.setImageResource(R.drawable.icon_save);
        saveButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // アイコン押下時の処理を登録
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swaps to the pressed icon on down and back on up; returning false lets the click
                // listener still fire.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    saveButton.setImageResource(R.drawable.icon_save_hld);
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    saveButton.setImageResource(R.drawable.icon_save);
                }
                return false;
            }
        });
        // アイコン押下時の処理を登録
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "abc" or "DEMO1234" is ignored with no feedback; a valid ID closes the keyboard
                // first.
                if (mEditer.getText().toString().length() < VALUE_MIN_LENGTH
                    || mEditer.getText().toString().startsWith("DEMO")) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditer.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                OutOfHomePasswordInputFragment target
                        = new OutOfHomePasswordInputFragment();
                target.setNode(mNode);
                target.setId(mEditer.getText().toString());
                // The password screen gets the node, the ID and a false request flag before the
                // activity switches to it.
                target.setRequest(false);
                mActivity.moveFragment(target);
            }
        });
    }

    /**
     * ノード設定
     *
     * @param node ノード
     */
    public void setNode(final DKNode node) {
        // If this is not called before the save tap, null is passed on as the node.
        mNode = node;
    }
}
