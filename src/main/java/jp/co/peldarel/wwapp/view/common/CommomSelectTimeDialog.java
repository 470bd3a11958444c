/*
 * Dialog with a wheel picker of ten hour labels, from 9 to 18, that reports the chosen label to an
 * OnCloseListener. Callers set the title and button texts through the chainable setters, which are
 * applied only when onCreate runs, so they must be set before the dialog is first shown. onCreate
 * loads the layout, fills the label list and then wires the views. The wheel's listener keeps the
 * text view in step with the selection, and the submit button passes that text to the listener.
 */
package jp.co.peldarel.wwapp.view.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.wwapp.view.common.wheel.LoopView;
import jp.co.peldarel.wwapp.view.common.wheel.OnItemSelectedListener;

public class CommomSelectTimeDialog extends Dialog implements View.OnClickListener{
    private LoopView loopView1;
    private TextView submitTxt, cancelTxt, tv, titleTxt;
    private OnCloseListener listener;
    private String positiveName, negativeName, content, title;
    private Context mContext;
    /**
     * Wheel labels; an index here is the same as the wheel position reported to onItemSelected.
     */
    private ArrayList<String> list_qu = new ArrayList<>();

    public CommomSelectTimeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommomSelectTimeDialog(Context context, int themeResId,String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public CommomSelectTimeDialog(Context context, int themeResId,String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomSelectTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Each setter only stores its value and returns this for chaining; initView reads the stored
     * values during onCreate, so a later call does not change an already created dialog.
     */
    public CommomSelectTimeDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public CommomSelectTimeDialog setPositiveButton(String name){
        this.positiveName = name;
        return this;
    }

    public CommomSelectTimeDialog setNegativeButton(String name){
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before any findViewById call, or the lookups return null.
        this.setContentView(R.layout.dialog_commom);
        loopView1 = findViewById(R.id.loopView1);
        // Outside taps do not close the dialog, so it closes only through the buttons or other
        // cancel paths.
        this.setCanceledOnTouchOutside(false);
        initList();
        initView();
    }

    private void initList() {
        // Ten labels in one-hour steps, so index i stands for i + 9 hours; for example, index 0 is
        // "9小时" and index 9 is "18小时".
        list_qu.add("9小时");
        list_qu.add("10小时");
        list_qu.add("11小时");
        list_qu.add("12小时");
        list_qu.add("13小时");
        list_qu.add("14小时");
        list_qu.add("15小时");
        list_qu.add("16小时");
        list_qu.add("17小时");
        list_qu.add("18小时");
    }


    private void initView(){
        loopView1 = findViewById(R.id.loopView1);
        tv = findViewById(R.id.tv);
        titleTxt = findViewById(R.id.title);
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        loopView1.setNotLoop();
        //设置原始数据
        loopView1.setItems(list_qu);
        //设置初始位置
        loopView1.setInitPosition(9);
        // Index 9 is the last of the ten labels, so both the wheel and the label start at "18小时";
        // this get needs at least ten entries in the list.
        tv.setText(list_qu.get(9));
        //滚动监听
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the label in step with the wheel; submit reads this label, not the wheel,
                // so the value sent is whatever was shown last.
                tv.setText(list_qu.get(index));
            }
        });

        // A null or empty name leaves the text from the layout unchanged; the same rule holds for
        // the cancel text and the title.
        if (!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }

        if (!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }

        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Submit does not dismiss the dialog; the listener receives it and decides, and with
            // no listener a tap on submit does nothing.
            case R.id.submit:
                if (listener != null){
                    listener.onClick(this, true, tv.getText().toString());
                }
                break;
            case R.id.cancel:
                if (listener != null){
                    // Cancel reports confirm=false with a null string and then always dismisses,
                    // with or without a listener.
                    listener.onClick(this, false, null);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener{
        void onClick(Dialog dialog, boolean confirm, String str);
    }
}
