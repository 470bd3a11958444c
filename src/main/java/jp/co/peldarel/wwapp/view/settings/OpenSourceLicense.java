/*
 * Shows the bundled open source license page in a WebView and sets the action bar title for the
 * screen.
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
 * オープンソースライセンス画面のFragment
 */
public class OpenSourceLicense extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_source_license, container, false);
		WebView web = (WebView)view.findViewById(R.id.open_source_license);
		// Loads the HTML from the app's assets folder instead of the network.
		web.loadUrl("file:///android_asset/open_source.htm");	
		((MainActivity)getActivity()).setActionBarSettings(
				getString(R.string.open_source_license_title), 2);
        return view;
	}
}
