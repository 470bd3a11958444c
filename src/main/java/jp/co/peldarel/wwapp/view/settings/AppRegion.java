/*
 * Lets the user switch the app's region with two radio buttons and confirm the change in a dialog.
 * onResume checks the button for the stored region before it attaches the listeners. A new check
 * opens the dialog. OK stores the region, clears the demo and login flags, and closes the activity
 * once device search stops. Cancel puts the previous selection back.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

public class AppRegion extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private RadioButton mJP;
	private RadioButton mEU;
	/**
	 * Set while Cancel restores the buttons, so onCheckedChanged ignores those programmatic
	 * changes instead of opening another dialog.
	 */
	private boolean mIsBack = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.application_region, container, false);
		mJP = (RadioButton) v.findViewById(R.id.radio_jp);
		mEU = (RadioButton) v.findViewById(R.id.radio_eu);

		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		DKRegionType type = ((MainActivity) getActivity()).getDKNetManager().getRegion();

		// A region other than jp or eu leaves both buttons unchecked.
		switch (type) {
		case jp:
			mJP.setChecked(true);
			break;
		case eu:
			mEU.setChecked(true);
			break;
		default:
			break;
		}

		// Listeners are attached after the initial setChecked, so loading the stored region on the
		// first resume does not open the dialog.
		mJP.setOnCheckedChangeListener(this);
		mEU.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (mIsBack) {
			return;
		}

		switch (buttonView.getId()) {
		case R.id.radio_jp:
			// Only the newly checked button acts; the uncheck it causes on the other button
			// arrives with isChecked false and does nothing.
			if (isChecked) {
				mEU.setChecked(false);
				showDialog("jp");
			}
			break;

		case R.id.radio_eu:
			if (isChecked) {
				mJP.setChecked(false);
				showDialog("eu");
			}
			break;
		default:
			break;
		}
	}

	private void showDialog(final String reg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Region");
		// reg is the same string that OK later passes to DKRegionType.convert().
		builder.setMessage("仕向けを" + reg + "に変更します。\nアプリケーションを終了しますが宜しいですか。");

		builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).getDKNetManager().setRegion(DKRegionType.convert(reg));
				((MainActivity) getActivity()).getDKNetManager().setDemo(false);
				((MainActivity) getActivity()).getDKNetManager().setLogin(false);

				// 検索が終わるまで待ってから終了する
				final MainActivity activity = (MainActivity) getActivity();
				// activity is captured before polling starts, so each later check uses that same
				// reference.
				MainActivity.mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checks again in 100 ms steps through the main thread's queue, so the
						// screen keeps responding until device search stops.
						if (activity.getDKNetManager().getDeviceManager().isSearching()) {
							MainActivity.mHandler.postDelayed(this, 100);
						} else {
							activity.finish();
						}
					}
				});
			}
		});
		builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel checks the other button again, returning to the region that was selected
				// before.
				mIsBack = true;

				if (reg.equals("jp")) {
					mEU.setChecked(true);
					mJP.setChecked(false);
				} else {
					mJP.setChecked(true);
					mEU.setChecked(false);
				}

				mIsBack = false;
			}
		});

		AlertDialog dialog = builder.create();
		// Neither back nor an outside tap can dismiss the dialog, so one of the two buttons always
		// runs and either applies the change or reverts the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
}
