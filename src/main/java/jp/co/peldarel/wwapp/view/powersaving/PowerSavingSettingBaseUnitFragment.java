/*
 * Builds a list of unit rows for power-saving setup from a copy of the main fragment's map, sorted
 * by unit name, and opens an edit fragment when a row is tapped. setInfo must run before
 * onCreateView, since the list is built from mSortMap when the view is created. An empty map pops
 * the back stack instead of showing a list. Row layouts are reused, not recreated: each is
 * detached from any former parent before being added here.
 */
package jp.co.peldarel.wwapp.view.powersaving;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.data.demand.DKNetDemandModeType;
import jp.co.peldarel.wwapp.view.unitcontrol.CommonFunction;

public class PowerSavingSettingBaseUnitFragment extends Fragment {

	private MainActivity mActivity;
	private LinearLayout mUnitListLayout;
	private PowerSavingMainFragment mMainFragment;
	private ScrollView mScrollView;
	private HashMap<String, PowerSavingCreateUnitLayout> mSortMap;


	/**
	 * The HashMap copy constructor makes a new map holding the same layout objects, so later adds
	 * or removes on the main fragment's map don't change this list, but changes to a layout are
	 * shared.
	 */
	void setInfo(PowerSavingMainFragment mainFragment) {
		mMainFragment = mainFragment;
		// データのコピーをする.
		mSortMap = new HashMap<String, PowerSavingCreateUnitLayout>(mainFragment.mSortMap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.power_saving_setting_base_unit_layout, container, false);
        mScrollView = (ScrollView)view.findViewById(R.id.powersaving_setting_base_unit_scrollview);
        mUnitListLayout = new LinearLayout(mActivity);
        mUnitListLayout.setOrientation(LinearLayout.VERTICAL);
        addUnitLayoutToScrollView();
        mActivity.setActionBarSettings(getString(R.string.demand_setting_title), 2);
		setHasOptionsMenu(true);
        return view;
	}


	/**
	 * 空調機器一覧を生成する
	 */
	private void addUnitLayoutToScrollView() {
		// A ScrollView takes only one child, so it is emptied before mUnitListLayout is added
		// again at the end.
		mScrollView.removeAllViews();
		if (mSortMap.entrySet().size() == 0) {
			// 対象機器がない場合は、バックスタックの先頭の画面まで戻る.
			int backStackId = getFragmentManager().getBackStackEntryAt(0).getId();
			// Flag 0 (not inclusive) pops every entry above the first one and keeps the first
			// entry itself.
			getFragmentManager().popBackStack(backStackId, 0);
		} else {
			// 対象機器の一覧を空調機名でソートする(昇順).
			List<Map.Entry<String, PowerSavingCreateUnitLayout>> listMap = new ArrayList<>(mSortMap.entrySet());
			// Only the names are compared, and keys are ignored; String.compareTo is
			// case-sensitive, so "B" sorts before "a".
			Collections.sort(listMap, new Comparator<Map.Entry<String, PowerSavingCreateUnitLayout>>() {
				@Override
				public int compare(Map.Entry<String, PowerSavingCreateUnitLayout> obj1, Map.Entry<String, PowerSavingCreateUnitLayout> obj2) {
					return CommonFunction.getUnitName(obj1.getValue().getNode()).compareTo(CommonFunction.getUnitName(obj2.getValue().getNode()));
				}
			});

			for (Map.Entry<String, PowerSavingCreateUnitLayout> e : listMap) {
				// 空調機の個別フレームを取得する。
				final PowerSavingCreateUnitLayout createUnitLayout = e.getValue();
				String demand = createUnitLayout.getDemand();
				// The demand value is a display name, so it is compared against the names
				// converted from the Auto and Schedule codes.
				if (demand.equals(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(DKNetDemandModeType.Auto))
					|| demand.equals(PowerSavingCommonFunction.convertDemandCodeToDemandModeName(DKNetDemandModeType.Schedule))) {
					// AUTOまたはスケジュールの場合は最大電力の項目を非表示にする.
					createUnitLayout.setMaxPowerViewVisible(View.GONE);
				} else {
					createUnitLayout.setMaxPowerViewVisible(View.VISIBLE);
				}
				// どのモードの場合でもアイコンは表示しない.
				createUnitLayout.setDemandStatusIconVisible(View.GONE);

				// UnitLayoutを取得し、既存の親から外して一覧に追加する.
				FrameLayout layout = createUnitLayout.getLayout();
				// A view can have only one parent, and addView throws if the layout is still
				// attached elsewhere, such as in the main fragment's list.
				ViewGroup viewGroup = (ViewGroup) layout.getParent();
				if (viewGroup != null) {
					viewGroup.removeView(layout);
				}
				mUnitListLayout.addView(layout);

				// 空調機器タップ時の背景色変更用のイベント
				layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// DOWN sets the tap colour, and moving outside the row, lifting or
						// cancelling restores the normal background.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Log.d("#Touch", "DOWN");
							v.setBackgroundColor(mActivity.getResources().getColor(R.color.unit_tap_backgroundColor));
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							Log.d("#Touch", "MOVE");
							if (!CommonFunction.isInsideOfView(event, v)) {
								v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
							}
						}
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							Log.d("#Touch", "UP");
							v.setBackgroundColor(mActivity.getResources().getColor(R.color.background));
						}
						// Returning false leaves the event unconsumed, so the click listener below
						// still gets the tap.
						return false;
					}
				});

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 PowerSavingEditSettingsFragment powerSavingEditSettingFragment = new PowerSavingEditSettingsFragment();
						 // The final createUnitLayout captured from this iteration tells the edit
						 // fragment which unit row was tapped.
						 powerSavingEditSettingFragment.setInfo(mMainFragment, createUnitLayout);
						 mActivity.moveFragment(powerSavingEditSettingFragment);
					}

				});
			}
			mScrollView.addView(mUnitListLayout);
		}
	}

}
