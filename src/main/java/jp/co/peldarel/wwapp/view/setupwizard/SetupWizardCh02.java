/*
 * Wizard screen with two outcome buttons: SUCCESS opens SetupWizardCh03 and FAILURE opens
 * SetupWizardCh04, each through MainActivity.moveFragment.
 */
package jp.co.peldarel.wwapp.view.setupwizard;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

/**
 * SetupWizardの画面
 *
 */
public class SetupWizardCh02 extends Fragment {
	private MainActivity mActivity;

	/**
	 * Captures the host as MainActivity before onCreateView runs, so the click listeners and
	 * setActionBarSettings can use it. A host that is not a MainActivity fails the cast here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.setupwizard_ch_02_layout, container, false);

		// SUCCESSの時
		Button buttonSuccess = (Button) view.findViewById(R.id.button_success);
		buttonSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.moveFragment(new SetupWizardCh03());
			}
		});
		// FAILUREの時
		Button buttonFailure = (Button) view.findViewById(R.id.button_failure);
		buttonFailure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.moveFragment(new SetupWizardCh04());
			}
		});

		mActivity.setActionBarSettings(getString(R.string.mainmenu_items_setup_unit), 0);
		return view;
	}
}
