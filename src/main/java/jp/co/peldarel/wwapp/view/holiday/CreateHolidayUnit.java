/*
 * Builds one detached row view for a unit on the holiday screen by inflating a layout, then
 * filling in the unit's name and an icon chosen from the "icon" entry of its basic info. The row
 * keeps a holiday-mode flag set by callers and a save image that setCheckIcon shows or hides.
 * isCheckStatus reports whether the unit's current state is one of several error or busy states.
 */
package jp.co.peldarel.wwapp.view.holiday;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;
import jp.co.peldarel.wwapp.view.unitlist.UnitIconList;
import jp.co.peldarel.wwapp.view.unitlist.UnitStatus;

class CreateHolidayUnit {
    private DKNode mNode;
    private HashMap<String, String> mBasicInfo;
    private String mUnitName;
    private String mIconInfo;
    private LinearLayout mUnitLayout;
    private MainActivity mActivity;
    private ImageView mUnitIcon;
    private TextView mUnitNameView;
    private boolean mIsHolidayMode = false;
    private ImageView mCheckBox;

    CreateHolidayUnit(LayoutInflater inflater, MainActivity activity, HashMap<String, String> basicInfo, DKNode node) {
        mActivity = activity;
        mNode = node;
        // Inflating with a null root leaves the row without a parent until a caller adds it to a
        // container.
        mUnitLayout = (LinearLayout) inflater.inflate(R.layout.holiday_function_unit, null);

        try {
            mBasicInfo = basicInfo;
        } catch (NullPointerException e) {
            mBasicInfo = mActivity.getDKNetManager().getDataManager().get(mNode, DataType.DKBasicInfo).toMap();
        }
        mUnitIcon = mUnitLayout.findViewById(R.id.unit_icon);
        mUnitNameView = mUnitLayout.findViewById(R.id.unit_name);
        mCheckBox = mUnitLayout.findViewById(R.id.checkbox);
        mCheckBox.setImageResource(R.drawable.icon_save);
        // INVISIBLE rather than GONE keeps the image's space reserved, so the row does not shift
        // when setCheckIcon toggles it.
        mCheckBox.setVisibility(View.INVISIBLE);
        mUnitName = CommonFunction.getUnitName(mNode);
        mUnitNameView.setText(mUnitName);

        // A null map throws NullPointerException, and a missing or non-numeric "icon" value makes
        // parseInt throw NumberFormatException; both cases fall back to the default icon.
        try {
            mIconInfo = mBasicInfo.get("icon");
            mUnitIcon.setImageResource(new UnitIconList().getUnitIcon(Integer.parseInt(mIconInfo), mNode));        //アイコン
        } catch (NullPointerException | NumberFormatException e) {
            mUnitIcon.setImageResource(R.drawable.icon_u_001);
        }
    }

    void removeViewParent() {
        // A view can have only one parent, so this detaches the row before it is added to another
        // ViewGroup.
        ViewGroup parent = (ViewGroup) mUnitLayout.getParent();
        if (parent != null) {
            parent.removeView(mUnitLayout);
        }
    }

    public LinearLayout getUnits() {
        return mUnitLayout;
    }

    boolean isCheckStatus() {
        boolean flag = false;
        // Returns true only for the five states listed here; every other state falls to default
        // and gives false.
        switch (UnitStatus.getState(mActivity, mNode)) {
            case NETWORK_ERROR:        //ネットワークエラー
            case UNIT_LOCKED:                //ユニットロック処理中
            case FW_UPDATE:                //FW更新中
            case UNIT_ERROR:                //ユニットエラー
            case COM_ERROR:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    public DKNode getNode() {
        return mNode;
    }

    public String getUnitName() {
        return mUnitName;
    }

    void setIsHolidayMode(boolean isHolidayMode) {
        // Only stores the flag; the visible image changes only through setCheckIcon.
        mIsHolidayMode = isHolidayMode;
    }

    public boolean isHolidayMode() {
        return mIsHolidayMode;
    }

    void setCheckIcon(boolean isHoliday) {
        if (isHoliday) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.INVISIBLE);
        }
    }
}
