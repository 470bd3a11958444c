/*
 * Shows the support page by inflating its layout, loading a help page bundled in the app's assets
 * into the WebView, and setting the activity's action bar title with the mode value 2.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

/**
 * サポート画面のFragment
 */
public class SupportFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_layout, container, false);
		WebView web = (WebView)view.findViewById(R.id.support_web);
		web.loadUrl("file:///android_asset/support.htm");
		((MainActivity)getActivity()).setActionBarSettings(
				getString(R.string.support_title), 2);
        return view;
	}
}
