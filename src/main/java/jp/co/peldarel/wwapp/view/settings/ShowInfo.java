/*
 * Shows one remote document in a web view, chosen by the "type" argument, "Agreement" or
 * "Secrets". It also sets a matching action bar title. A back button returns through
 * MainActivity.backToLast and changes color while held, like Reminder's buttons.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.common.CustomWebView;

public class ShowInfo extends Fragment implements View.OnClickListener {

    private Button mBack;

    private boolean mIsStart = false;

    private MainActivity mActivity;

    private String infoType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.showinfo, container, false);
        mActivity = (MainActivity) getActivity();
        // The "type" argument must be supplied through setArguments before the fragment is shown;
        // a value other than the two handled ones loads no page and leaves the title unchanged.
        String type = (String) getArguments().get("type");
        CustomWebView terms = (CustomWebView) view.findViewById(R.id.infoWeb);
        terms.getSettings().setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= 16) {
            terms.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        if (type.equals("Agreement")) {
            terms.loadUrl("https://www.appvendor.example/PrivacyAgreement/raApp/UserAgreement.html");
            mActivity.setActionBarSettings(getString(R.string.agreement), 0);
        } else if (type.equals("Secrets")) {
            // Only for the policy page, links stay inside this web view: the client loads each URL
            // itself and returns true. The agreement page keeps the default WebView link handling.
            terms.setWebViewClient(new WebViewClient(){
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    view.loadUrl(url);
                    return true;
                }
            });
            terms.loadUrl("https://www.appvendor.example/PrivacyAgreement/raApp/PrivatePolicy.html");
            mActivity.setActionBarSettings(getString(R.string.secrets), 0);
        }

        mBack = (Button) view.findViewById(R.id.back);
		mBack.setEnabled(true);
        mBack.setOnClickListener(this);
        setOnTouchListener(mBack);

        infoType = infoType;

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            mActivity.backToLast();
            break;

        default:
            break;
        }
    }

    /**
     * Sets the hold color on press and restores the normal color when the finger leaves the
     * button's bounds or lifts, or when the gesture is cancelled.
     */
    private void setOnTouchListener(final Button layout) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor_hold));
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The coordinates are view-local, so anything below zero or past the width or
                    // height counts as outside.
                    if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
                        layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor));
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor));
                }

                // Returning false lets the button's own click processing continue, so onClick
                // still fires after the touch feedback.
                return false;
            }
        });
    }
}
