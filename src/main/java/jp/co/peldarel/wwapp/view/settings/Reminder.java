/*
 * Shows the bundled license page in a web view. If setStartUp was called before the view is
 * created, it also shows accept and cancel buttons and underlined links to the agreement and
 * policy pages. Clicks on these are passed to MainActivity, which handles each action. The two
 * bottom buttons change color while held.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.wwapp.view.common.CustomWebView;

public class Reminder extends Fragment implements View.OnClickListener {

	private Button mAccept, mCancel, mAgreement, mPolicy;

	private LinearLayout mBottom, mmid;

	/**
	 * This flag is read only in onCreateView, so setStartUp must run before the view is inflated;
	 * otherwise the fragment shows the plain read-only layout.
	 */
	private boolean mIsStart = false;

	private MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reminder, container, false);
		mActivity = (MainActivity) getActivity();
		CustomWebView terms = (CustomWebView) view.findViewById(R.id.termsWeb);
		terms.getSettings().setJavaScriptEnabled(true);
		// setAllowUniversalAccessFromFileURLs exists from API 16, so older devices skip the call
		// and keep the default.
		if(Build.VERSION.SDK_INT >= 16) {
			terms.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		terms.loadUrl("file:///android_asset/license.htm");
		mBottom = (LinearLayout) view.findViewById(R.id.bottom_layout);
		mmid = (LinearLayout) view.findViewById(R.id.mid_layout);
		// The buttons are looked up and wired only in start-up mode, so in the other mode the
		// button fields stay null and their listeners are never attached.
		if (mIsStart) {
			mBottom.setVisibility(View.VISIBLE);
			mAccept = (Button) view.findViewById(R.id.accept);
			mAccept.setOnClickListener(this);
			setOnTouchListener(mAccept);

			mCancel = (Button) view.findViewById(R.id.cancel);
			mCancel.setOnClickListener(this);
			setOnTouchListener(mCancel);

			mmid.setVisibility(View.VISIBLE);
			mAgreement = (Button) view.findViewById(R.id.agreement);
			mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mAgreement.setOnClickListener(this);

			mPolicy = (Button) view.findViewById(R.id.secrets);
			mPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			mPolicy.setOnClickListener(this);

			mActivity.setActionBarSettings(getString(R.string.terms_of_use_title), 0);
		} else {
			// Only the bottom bar is hidden here; mid_layout keeps whatever visibility the layout
			// file gives it.
			mBottom.setVisibility(View.GONE);
			mActivity.setActionBarSettings(getString(R.string.terms_of_use_title), 2);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each case hands the action to MainActivity; cancel finishes the whole activity rather
		// than returning to a previous screen.
		switch (v.getId()) {
		case R.id.agreement:
			mActivity.readAgreement();
			break;

		case R.id.secrets:
			mActivity.readSecrets();
			break;

		case R.id.accept:
			mActivity.acceptTerm();
			break;

		case R.id.cancel:
			mActivity.finish();
			break;

		default:
			break;
		}
	}

	public void setStartUp() {
		mIsStart = true;
	}

	private void setOnTouchListener(final Button layout) {
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor_hold));
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Touch coordinates are local to the view, so any value outside 0 to width or
					// 0 to height means the finger slid off the button.
					if (event.getX() < 0 || event.getX() > v.getWidth() || event.getY() < 0 || event.getY() > v.getHeight()) {
						layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor));
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					layout.setBackgroundColor(mActivity.getResources().getColor(R.color.terms_buttonColor));
				}

				// Returning false leaves the event unconsumed, so the button's normal click
				// handling still runs and reaches onClick.
				return false;
			}
		});
	}
}
