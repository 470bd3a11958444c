/*
 * Builds a settings screen where each networked unit's name and icon can be edited, and sends each
 * change to the device as a set request. onCreateView groups the nodes by the group name of their
 * first device and builds one row per node with createEditLayout. Editable rows of group-enabled
 * nodes go into titled sections in group-name order; locked and non-group rows share one top
 * section. Rows in each section are sorted by display name, and a trailing spacer is sized after
 * layout. Editing a name or picking an icon from a popup sends a rename or icon-setting request,
 * whose result is handled back on the main handler.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseDevice;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.wwapp.view.common.CommonDialog;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

/**
 * 各ユニットの編集
 */
public class EditUnits extends Fragment implements OnTouchListener {

    /** MainActivity */
    private MainActivity mActivity;

    /** このクラスの名前 */
    private final String TAG = getClass().getName();

    /** 説明文 */
    private TextView mExplanation;

    /** 説明文のサイズ */
    private int mExplanationSize = 0;

    /** 共通のスクロール */
    private ScrollView mAllScroll;

    /** スクロール */
    private ScrollView mScrollView;

    /** リニアレイアウト(編集リスト全体) */
    private LinearLayout mLinearLayout;

    /** フラグメント全体の表示領域 */
    private LinearLayout mDisplay;

    /** リスト */
    private HashMap<String, LinearLayout> mList;

    /** 非グループ・グループ編集不可リスト */
    private HashMap<String, LinearLayout> mNonGroups;

    /** Display密度 */
    private float mDensity;

    /** ユニットのアイコンリスト */
    private UnitIconList mIconList = new UnitIconList();

    /** ひとつ前のテキスト */
    private String mTempText = "";

    /** キーボードが開いているか */
    private boolean mIsShowKeyBoard = false;

    /** ソート用の名前リスト */
    private HashMap<String, String> mNameList;

    /** ソート用のグループ */
    private TreeMap<String, ArrayList<DKNode>> mGroupList;

    /** ポップアップウィンドウ */
    private PopupWindow mPopupWindow;

    /** ノードレイアウト高さ固定値 */
    private int VALUE_NODE_LAYOUT_HEIGHT = 72;

    /** ノードレイアウト高さ(QVGA)固定値 */
    private int VALUE_NODE_LAYOUT_HEIGHT_QVGA = 63;

    /** アイコン縦幅固定値 */
    private int VALUE_ICON_HEIGHT = 56;

    /** マージン固定値 */
    private int VALUE_MARGIN_HEIGHT = 8;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without attaching it to the container, as a Fragment's onCreateView
        // must do; the framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.edit_units, container, false);
        mActivity = (MainActivity) getActivity();

        mDisplay = (LinearLayout) view.findViewById(R.id.fragment_display);
        // Touches on the empty area and on the scroll list go to onTouch, which closes an open
        // keyboard by moving focus away from the name field.
        mDisplay.setOnTouchListener(this);
        mExplanation = (TextView) view.findViewById(R.id.explanation);
        mAllScroll = (ScrollView) view.findViewById(R.id.all_list);
        mScrollView = (ScrollView) view.findViewById(R.id.edit_list);
        mScrollView.setOnTouchListener(this);
        mLinearLayout = new LinearLayout(mActivity);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // A TreeMap keeps group names in ascending order, so the group sections appear sorted by
        // group name.
        mGroupList = new TreeMap<String, ArrayList<DKNode>>();
        for (DKNode node : mActivity.getDKNetManager().getDeviceManager().getNodes()) {
            // Only the first device of each node decides its group; a node whose device list is
            // empty would throw here before any row is built.
            String group = ((DKBaseDevice) node.getDevice().get(0)).getDeviceInfo().getGroup();
            if (mGroupList.containsKey(group)) {
                mGroupList.get(group).add(node);
            } else {
                ArrayList<DKNode> list = new ArrayList<DKNode>();
                list.add(node);
                mGroupList.put(group, list);
            }
        }

        mNonGroups = new HashMap<String, LinearLayout>();
        mNameList = new HashMap<String, String>();
        // This shared top section collects rows that do not belong in a titled group. It is added
        // to mLinearLayout first, so it always sits above every group section.
        LinearLayout groupLayout = new LinearLayout(mActivity);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(groupLayout);
        for (Entry<String, ArrayList<DKNode>> entry : mGroupList.entrySet()) {
            // mList is replaced before the rows of each group are built, because createEditLayout
            // writes into whatever mList is current. It therefore holds only this group's editable
            // rows, and building rows before this assignment would mix groups.
            mList = new HashMap<String, LinearLayout>();
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < entry.getValue().size(); i++) {
                try {
                    // The parent is passed only so scrollTop can compute offsets later;
                    // createEditLayout does not attach the row. Rows are added after sorting
                    // below.
                    createEditLayout(inflater,
                            entry.getValue().get(i).getInfo().isGroupEnabled() ? layout : groupLayout,
                            entry.getValue().get(i), entry.getValue().get(i).getInfo().isGroupEnabled());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // A header and section are only added when the group has at least one editable row. A
            // group whose nodes are all locked, or not group-enabled, gets no section, and its
            // rows show in the top section.
            if (mList.size() > 0) {
                LinearLayout groupInfo = (LinearLayout) inflater.inflate(R.layout.edit_group_info, null);
                ((TextView) groupInfo.findViewById(R.id.group_name)).setText(entry.getKey());
                layout.addView(groupInfo);
                // The entries are copied into a list because HashMap iteration order is undefined;
                // sorting them gives a stable name order for display.
                ArrayList<Map.Entry<String, LinearLayout>> list = new ArrayList<Map.Entry<String, LinearLayout>>(mList.entrySet());
                Collections.sort(list, new Comparator<Map.Entry<String, LinearLayout>>() {

                    @Override
                    public int compare(Map.Entry<String, LinearLayout> entry1, Map.Entry<String, LinearLayout> entry2) {
                        // Each key was put into mNameList by createEditLayout together with the
                        // row, so both lookups find a name. Rows with the same name fall back to
                        // map iteration order.
                        return mNameList.get(entry1.getKey()).compareTo(mNameList.get(entry2.getKey()));
                    }

                });
                for (Entry<String, LinearLayout> entry1 : list) {
                    layout.addView(entry1.getValue());
                }
                mLinearLayout.addView(layout);
            }
        }

        // This runs after every group is processed, so mNonGroups holds the locked and non-group
        // rows from all groups at once. They are sorted by name just like the group rows.
        ArrayList<Map.Entry<String, LinearLayout>> list =
                new ArrayList<Map.Entry<String, LinearLayout>>(mNonGroups.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, LinearLayout>>() {

            @Override
            public int compare(Map.Entry<String, LinearLayout> entry1, Map.Entry<String, LinearLayout> entry2) {
                return mNameList.get(entry1.getKey()).compareTo(mNameList.get(entry2.getKey()));
            }

        });
        for (Entry<String, LinearLayout> entry : list) {
            groupLayout.addView(entry.getValue());
        }

        // The spacer goes after every row so there is room to scroll even the last row up to the
        // top. It also sets mDensity, which the icon popup reads later.
        mLinearLayout.addView(createMarginView());
        mScrollView.addView(mLinearLayout);
        mActivity.setActionBarSettings(getString(R.string.editunits_title), 2);
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Touches are consumed only while the keyboard flag is set. Requesting focus on the
        // display area takes focus from the name field, which fires its focus-loss handler. That
        // handler restores or saves the name and hides the keyboard.
        if (mIsShowKeyBoard) {
            mDisplay.requestFocus();
            mIsShowKeyBoard = false;
            return true;
        }
        return false;
    }

    /**
     * layoutサイズ確定後に表示するためのダミーレイアウトを設定
     * 
     * @return View
     */
    private View createMarginView() {
        // mDensity is set here, during onCreateView, so it is ready before any row's icon popup
        // can be opened.
        mDensity = mActivity.getResources().getDisplayMetrics().density;

        final View view = new View(mActivity);
        // Setting the minimum width to the fragment width keeps the spacer the full width of the
        // list.
        view.setMinimumWidth(mActivity.getFragmentViewSizeX());
        view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing below runs only once, on the
                // first layout pass, once line counts are known.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Worked example at density 2: a 40-pixel line height and 3 lines give 120 +
                // (int)(8*4*2) = 120 + 64 = 184. mExplanationSize stays 0 until this has run, and
                // scrollTop and the popup both read it.
                mExplanationSize =
                        mExplanation.getLineHeight() * mExplanation.getLineCount()
                                + (int) (VALUE_MARGIN_HEIGHT * 4 * mDensity);
                if (mDensity < 1) {
                    mExplanationSize++;
                }
                // At density 1 or lower the explanation size is not subtracted; the QVGA row
                // height is used. For example, density 0.75 and a fragment height of 320 give 320
                // - (int)(63*0.75) = 320 - 47 = 273.
                if (mDensity <= 1) {
                    view.getLayoutParams().height =
                            mActivity.getFragmentViewSizeY() - (int) (VALUE_NODE_LAYOUT_HEIGHT_QVGA * mDensity);
                } else {
                    // Worked example at density 2, with fragment height 1000 and mExplanationSize
                    // 184: 1000 - 184 - (int)(72*2) = 1000 - 184 - 144 = 672 pixels, about one
                    // screen less a row.
                    view.getLayoutParams().height =
                            mActivity.getFragmentViewSizeY() - mExplanationSize
                                    - (int) (VALUE_NODE_LAYOUT_HEIGHT * mDensity);
                }
                // Changing only the height field of the layout params has no visible effect until
                // a new layout is requested.
                view.requestLayout();
            }

        });
        view.setBackgroundColor(getResources().getColor(R.color.background));
        return view;
    }

    /**
     * 各ノードの名前編集レイアウトを追加
     * 
     * @param inflater {@link LayoutInflater}
     * @param parent 親レイアウト
     * @param node 対象ノード
     * @param isGroup グループフラグ
     */
    private void createEditLayout(final LayoutInflater inflater, final LinearLayout parent, final DKNode node,
            boolean isGroup) {
        // Rows are inflated without a parent; onCreateView attaches them after sorting.
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.edit_units_layout, null);
        final ImageView icon = (ImageView) layout.findViewById(R.id.unitIcon);
        ImageView popupIcon = (ImageView) layout.findViewById(R.id.popup_icon);
        LinearLayout status = (LinearLayout) layout.findViewById(R.id.status_layout);
        LinearLayout iconStatus = (LinearLayout) layout.findViewById(R.id.icon_status);
        final EditText name = (EditText) layout.findViewById(R.id.editName);
        int iconId = 0;
        HashMap<String, String> basic =
                mActivity.getDKNetManager().getDataManager().get(node, DataType.DKBasicInfo).toMap();
        try {
            // A missing or non-numeric icon value makes parseInt throw NumberFormatException,
            // which is logged, and icon index 0 is used instead.
            iconId = Integer.parseInt(basic.get("icon"));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
            iconId = 0;
        }
        // ユニット名を取得
        final String unitName = CommonFunction.getUnitName(node);
        name.setText(unitName);
        // Only the locked state sets isDisabled. A network-error row is grayed out too, but it can
        // still be filed under its group below.
        boolean isDisabled = false;
        UnitStatus unitStatus = UnitStatus.getState(mActivity, node);
        // ロック時とネットワークエラー時はグレーアウトを設定
        if (UnitStatus.NETWORK_ERROR == unitStatus || UnitStatus.UNIT_LOCKED == unitStatus) {
            icon.setImageResource(mIconList.getUnitGrayIcon(iconId, node));
            popupIcon.setVisibility(View.INVISIBLE);
            // A grayed-out name cannot take focus, so it never opens the keyboard. Its touches
            // still go to onTouch, so tapping it closes a keyboard opened from another row.
            name.setFocusable(false);
            name.setOnTouchListener(this);
            name.setTextColor(getResources().getColor(R.color.grayOut));
            if (UnitStatus.UNIT_LOCKED == unitStatus) {
                isDisabled = true;
            }
        } else {
            // The icon popup's content is built once per row and reused on every open of the
            // popup.
            icon.setImageResource(mIconList.getUnitIcon(iconId, node));
            // アイコン選択のポップアップレイアウト作成
            final LinearLayout frame = new LinearLayout(mActivity);
            frame.setOrientation(LinearLayout.VERTICAL);
            View marginLayout = inflater.inflate(R.layout.common_margin_layout, null);
            frame.addView(marginLayout);
            // Icon indexes run from 1 up to and including getUnitIconSize, so index 0 is never
            // offered. Each entry gets its own touch highlight and click action.
            for (int j = 1; j <= mIconList.getUnitIconSize(); j++) {
                final View iconFrame = inflater.inflate(R.layout.icon_popup_layout, null);
                ((ImageView) iconFrame.findViewById(R.id.unitIcon)).setImageResource(mIconList.getUnitIcon(j, node));
                iconFrame.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The touch listener only draws the press highlight and returns false.
                        // That lets the click listener still receive the tap.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            iconFrame.setBackgroundColor(getResources().
                                    getColor(R.color.mainmenu_list_button_color_select));
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Moving the finger outside the entry's bounds clears the highlight
                            // early, before the up or cancel event arrives.
                            if (event.getX() < 0
                                    || event.getX() > view.getWidth()
                                    || event.getY() < 0
                                    || event.getY() > view.getHeight()) {
                                iconFrame.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            iconFrame.setBackgroundColor(getResources().getColor(R.color.mainmenu_background_color));
                        }
                        return false;
                    }

                });
                // The loop variable is copied into a final local so each click listener keeps its
                // own icon index.
                final int num = j;
                iconFrame.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View iconLay) {
                        // The row icon is not changed here. setIconRequest updates it only when
                        // the device reports OK. The popup closed is the one most recently opened,
                        // held in mPopupWindow.
                        setIconRequest(node, icon, num);
                        mPopupWindow.dismiss();
                    }

                });
                frame.addView(iconFrame);
            }
            marginLayout = inflater.inflate(R.layout.common_margin_layout, null);
            frame.addView(marginLayout);

            // アイコンOnTouch設定
            iconStatus.setOnTouchListener(this);
            // アイコンOnClick設定
            iconStatus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The row is scrolled toward the top so the popup, anchored below its status
                    // area, has room to drop down.
                    scrollTop(parent, layout);
                    mPopupWindow = new PopupWindow(mActivity);
                    View popup =
                            mActivity.getLayoutInflater().inflate(R.layout.icon_popup_menu, null);
                    ScrollView iconList = (ScrollView) popup.findViewById(R.id.icon_list);
                    // frame is reused across opens, so it must be detached from the previous
                    // popup's scroll view first. Android throws IllegalStateException when a view
                    // that already has a parent is added again.
                    ViewGroup root = (ViewGroup) frame.getParent();
                    if (root != null) {
                        root.removeView(frame);
                    }
                    iconList.addView(frame);
                    mPopupWindow.setContentView(popup);
                    Drawable drawable = getResources().getDrawable(R.drawable.popup_icon_window);
                    int popupYsize = 0;
                    // The space below the row is the fragment height less a row and two margins,
                    // and at densities above 1 less the explanation size too. Example at density 2
                    // with height 1000 and explanation 184: 1000 - 184 - (int)(88*2) = 640.
                    if (mDensity <= 1) {
                        popupYsize = mActivity.getFragmentViewSizeY()
                                - (int) ((VALUE_NODE_LAYOUT_HEIGHT + VALUE_MARGIN_HEIGHT * 2) * mDensity);
                    } else {
                        popupYsize = mActivity.getFragmentViewSizeY() - mExplanationSize
                                - (int) ((VALUE_NODE_LAYOUT_HEIGHT + VALUE_MARGIN_HEIGHT * 2) * mDensity);
                    }
                    // If the list needs at least the free space, the popup is capped at that
                    // height and its ScrollView scrolls. With 10 icons at density 2 the list needs
                    // (int)((560+16)*2) = 1152, so 640 is used. Otherwise the popup wraps its
                    // content.
                    if (popupYsize <= (int) ((VALUE_ICON_HEIGHT * mIconList.getUnitIconSize()
                            + VALUE_MARGIN_HEIGHT * 2) * mDensity)) {
                        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, popupYsize);
                        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setHeight(popupYsize);
                    } else {
                        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // A background drawable is set along with outside-touchable and focusable,
                    // which lets a tap outside the popup or the back key dismiss it.
                    mPopupWindow.setBackgroundDrawable(drawable);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.showAsDropDown(status);
                }

            });
            // 名前変更後の完了ボタン
            name.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is handled. Returning false for other actions leaves
                    // them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // An empty name is never sent; the name saved when focus was gained is
                        // restored. A request is sent only when the text differs from mTempText,
                        // and mTempText is updated first so the later focus loss does not send it
                        // again.
                        if (name.getText().toString().length() == 0) {
                            name.setText(mTempText);
                        } else {
                            if (!name.getText().toString().equals(mTempText)) {
                                mTempText = name.getText().toString();
                                renameRequest(node, name.getText().toString());
                            }
                        }
                        hideSoftInput(v);
                        return true;
                    }
                    return false;
                }

            });
            // mTempText is shared by all rows. It is reset to the current text each time a field
            // gains focus, so it always holds the name the focused row had when editing began.
            name.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Setting the flag lets the next touch outside the field, handled in
                        // onTouch, move focus away and close the keyboard.
                        mIsShowKeyBoard = true;
                        scrollTop(parent, layout);
                        mTempText = name.getText().toString();

                    } else {
                        // フォーカスが外れた場合に名前が空なら直前の名前を設定
                        if (name.getText().toString().length() == 0) {
                            // Focus loss follows the same rules as Done: restore an empty name,
                            // and send only a changed one. This also covers edits ended by a tap
                            // elsewhere, through onTouch.
                            name.setText(mTempText);
                        } else {
                            if (!name.getText().toString().equals(mTempText)) {
                                mTempText = name.getText().toString();
                                renameRequest(node, name.getText().toString());
                            }
                        }
                        hideSoftInput(v);
                    }

                }

            });
            // The filter accepts or rejects the whole inserted text at once. It returns the source
            // if every character passes and an empty string otherwise, so one bad character drops
            // the whole paste.
            InputFilter inputFilter = new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                        Spanned dest, int dstart, int dend) {
                    // For a deletion the source is empty, the loop does not run, and the returned
                    // empty string leaves the deletion as it was.
                    boolean make = false;
                    for (int i = 0; i < source.toString().length(); i++) {
                        // サロゲートペアは入力不可
                        if (Character.isHighSurrogate(source.toString().charAt(i))
                                || Character.isLowSurrogate(source.toString().charAt(i))) {
                            make = false;
                            break;
                        }
                        // 許可された文字か判定
                        String checkChar = String.valueOf(source.toString().charAt(i));
                        // A character passes if it falls in any one of these six ranges.
                        // Surrogates fall inside the fifth range, so they are rejected by the
                        // earlier check, not here.
                        if (checkChar.matches("^[¡-¬]+$") || checkChar.matches("^[ -~]+$")
                                || checkChar.matches("^[®-¯]+$") || checkChar.matches("^[°-ÿ]+$")
                                || checkChar.matches("^[\u0100-\udfff]+$") || checkChar.matches("^[\uf900-\uffef]+$")) {
                            make = true;
                        } else {
                            make = false;
                            break;
                        }
                    }
                    if (make) {
                        return source;
                    } else {
                        return "";
                    }
                }
            };

            // The LengthFilter caps the name at 16 chars after the character filter has run, since
            // filters are applied in array order.
            name.setFilters(new InputFilter[] {
                    inputFilter, new LengthFilter(16)
            });
        }
        // Every row's name is recorded for sorting. Only enabled rows of group-enabled nodes go
        // into the current group's mList. Locked rows and non-group rows go to mNonGroups and end
        // up in the top section.
        String uniqueKey = node.getUniqueKey();
        mNameList.put(uniqueKey, unitName);
        if (!isDisabled && isGroup) {
            mList.put(uniqueKey, layout);
        } else {
            mNonGroups.put(uniqueKey, layout);
        }
    }

    /**
     * SoftInputを隠す
     * 
     * @param view EditTextのView
     */
    private void hideSoftInput(View view) {
        InputMethodManager method = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view is used, so the view must still be attached to a
        // window for the keyboard to close.
        method.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * アイコンをタッチしたらEditTextが見える位置までスクロール
     * 
     * @param parent 親レイアウト
     * @param layout 対象ユニットのレイアウト
     */
    private void scrollTop(final LinearLayout parent, final LinearLayout layout) {
        if (mAllScroll != null) {
            // The scroll is posted to run after pending layout, so the getTop values it reads are
            // up to date.
            mAllScroll.post(new Runnable() {
                @Override
                public void run() {
                    // When the whole screen scrolls together, the explanation's height is added so
                    // the row's name field lands at the top of the visible area.
                    mAllScroll.scrollTo(0, mExplanationSize + parent.getTop() + layout.getTop());
                }
            });
        } else {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Here only the list scrolls, so the offset is the section's top plus the
                    // row's top within it.
                    mScrollView.scrollTo(0, parent.getTop() + layout.getTop());
                }
            });
        }
    }

    /**
     * Iconリクエスト設定
     * 
     * @param index アイコンインデックス番号
     */
    private void setIconRequest(final DKNode node, final ImageView icon, final int index) {
        // The request carries only the icon entry, keyed by "icon", with the chosen index as a
        // decimal string, for example "3".
        DKRequestParam requestParam = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> basic = new HashMap<String, String>();
        basic.put("icon", String.valueOf(index));
        requestParam.setKey("icon");
        data.fromMap(basic);
        requestParam.setData(data);
        requestParam.setType(RequestType.DKIconSetting);
        requestParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, final IResponseResult result) {
                // 結果取得 or エラーダイアログ表示
                MainActivity.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // This runs on the main thread through the posted Runnable, so it can
                        // touch views. The row icon changes only on OK, so a failed request leaves
                        // the old icon showing.
                        if (result.getType() == ResultType.OK) {
                            Log.d("", "set icon OK");
                            icon.setImageResource(mIconList.getUnitIcon(index, node));
                        } else {
                            // UNKNOWN results show a communication error that depends on whether
                            // the node is remote; LPW_NG shows an authentication error; any other
                            // failure shows a generic setting error.
                            if (result.getType() == ResultType.UNKNOWN) {
                                if (node.isRemote()) {
                                    CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                                } else {
                                    CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                                }
                            } else if (result.getType() == ResultType.LPW_NG) {
                                CommonDialog.getSharedInstance().showAuthenticateErrorDialog(0);
                            } else {
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                            }
                        }
                    }
                });

            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                // Only a set is sent here, so a get completion is just logged as an error and
                // ignored.
                Log.e("", "ERROR - onGetFinished");
            }

        });
        // The request is handed to the request manager, and its result comes back only through the
        // listener.
        mActivity.getDKNetManager().getRequestManager().set(node, requestParam);
    }

    /**
     * Nameリクエスト設定
     * 
     * @param node 対象ノード
     * @param name 名前
     */
    private void renameRequest(final DKNode node, String name) {
        // This builds the same request as setIconRequest but with the name entry and the
        // name-setting type. The name passed in has already been checked as non-empty and changed.
        DKRequestParam requestParam = new DKRequestParam();
        DKNetData data = new DKNetData();
        HashMap<String, String> basic = new HashMap<String, String>();
        basic.put("name", name);
        requestParam.setKey("name");
        data.fromMap(basic);
        requestParam.setData(data);
        requestParam.setType(RequestType.DKNameSetting);
        requestParam.setListener(new IRequestListener() {

            @Override
            public void onSetFinished(IRequester requester, final IResponseResult result) {
                // 結果取得 or エラーダイアログ表示
                MainActivity.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On OK nothing more is done, since the field already shows the new name.
                        // On failure the field keeps the new text, and mTempText already holds it.
                        if (result.getType() == ResultType.OK) {
                            Log.d("", "set name OK");
                        } else {
                            if (result.getType() == ResultType.UNKNOWN) {
                                if (node.isRemote()) {
                                    CommonDialog.getSharedInstance().showComErrorWithServerDialog(0);
                                } else {
                                    CommonDialog.getSharedInstance().showComErrorWithAdapterDialog(0);
                                }
                            } else if (result.getType() == ResultType.LPW_NG) {
                                CommonDialog.getSharedInstance().showAuthenticateErrorDialog(0);
                            } else {
                                CommonDialog.getSharedInstance().showSetErrorDialog(0);
                            }
                        }
                    }
                });
            }

            @Override
            public void onGetFinished(IRequester requester, IResponseResult result) {
                Log.e("", "ERROR - onGetFinished");
            }

        });
        // The listener set above reports the outcome of this request; this method returns before
        // the result is known.
        mActivity.getDKNetManager().getRequestManager().set(node, requestParam);
    }
}
