/*
 * Shows the settings menu, where onClick routes each row's click by view id. Most rows open a
 * sub-screen through MainActivity.moveFragment(); the initialize row opens a confirmation dialog
 * instead. onCreateView also fills in the installed app's version name. Confirming initialize
 * deletes the stored settings and, if the manager still reports a login, logs out and clears the
 * unit list.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

public class ApplicationSettingsFragment extends Fragment implements View.OnClickListener{

	private LinearLayout mInit;
	private LinearLayout mTerm;
	private LinearLayout mSource;
	private LinearLayout mSecrets;
	private TextView mVersion;
	/**
	 * Cached in onCreateView and used afterwards by the click handlers and the dialogs.
	 */
	private MainActivity mActivity;

	public ApplicationSettingsFragment() {}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mActivity = (MainActivity) getActivity();
		View v = inflater.inflate(R.layout.settings_layout, container, false);

		mInit   = (LinearLayout) v.findViewById(R.id.initialize_settings);
		mInit.setOnClickListener(this);
		mTerm   = (LinearLayout) v.findViewById(R.id.term_of_use);
		mTerm.setOnClickListener(this);
		mSource = (LinearLayout) v.findViewById(R.id.open_source_license);
		mSource.setOnClickListener(this);
		mSecrets = (LinearLayout)v.findViewById(R.id.secrets);
		mSecrets.setOnClickListener(this);
		// These two rows are only wired for clicks and are not kept as fields.
		v.findViewById(R.id.app_region).setOnClickListener(this);
		v.findViewById(R.id.temperature_unit).setOnClickListener(this);
		mVersion= (TextView) v.findViewById(R.id.version);
		PackageInfo pkgInfo;
		// Stays empty if the package lookup fails, so the version text is then blank.
		String version = "";
		try {
			// Looks up this app's own package to read its versionName.
			pkgInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
			version = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mVersion.setText(version);


		((MainActivity)getActivity()).setActionBarSettings(getString(R.string.mainmenu_items_settings), 2);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.initialize_settings:
			showInitializeSettingsDialog();
			break;
		case R.id.term_of_use: {
			Fragment info = new ShowInfo();
			Bundle bundle = new Bundle();

			// ShowInfo picks what to display from the "type" argument; this row passes Agreement
			// and the secrets row passes Secrets.
			bundle.putString("type", "Agreement");
			info.setArguments(bundle);
			mActivity.moveFragment(info);
			break;
		}

		case R.id.secrets: {
			Fragment info = new ShowInfo();
			Bundle bundle = new Bundle();

			bundle.putString("type", "Secrets");
			info.setArguments(bundle);
			mActivity.moveFragment(info);
			break;
		}

		case R.id.open_source_license:
			OpenSourceLicense oss = new OpenSourceLicense();
			mActivity.moveFragment(oss);
			break;
		case R.id.app_region:
			mActivity.moveFragment(new AppRegion());
			break;
		case R.id.temperature_unit:
			mActivity.moveFragment(new TemperatureUnit());
			break;
		default:
			break;
		}
	}

	private void showInitializeSettingsDialog() {
		// 確認ダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getText(R.string.settings_items_initialize_setting));
		builder.setMessage(R.string.settings_initialize_settings_confirmation_msg);
		builder.setPositiveButton(getString(R.string.common_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 設定の削除
				mActivity.getDKNetManager().delete();

				// ログイン中ならログアウト処理を実行
				if (mActivity.getDKNetManager().isLogin()) {
					inHomeSetting();
				}
			}
		});

		builder.setNegativeButton(getString(R.string.common_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 初期化しない
			}
		});
		builder.create().show();
	}


	/**
	 * Clears the login and demo flags first, then switches the activity's views to the logged-out
	 * state and empties the unit list.
	 */
	private void inHomeSetting() {
		mActivity.getDKNetManager().setLogin(false);
		mActivity.getDKNetManager().setDemo(false);
		mActivity.logoutStateView();
		MainActivity.getUnitListFragment().clearList();
	}
}
