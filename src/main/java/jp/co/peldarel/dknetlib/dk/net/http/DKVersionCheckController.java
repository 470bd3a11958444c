/*
 * Requests a version manifest from a server and passes each entry's update fields to a listener.
 * check stores the listener and issues a GET, and the reply, expected as a JSON array of objects,
 * arrives in onRequestFinished. Every failure path reports three empty strings.
 */
package jp.co.peldarel.dknetlib.dk.net.http;

import android.util.Log;

import jp.co.peldarel.dknetlib.IVersionCheckListener;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DKVersionCheckController extends DKBaseController {

	private static final String REQUEST_PATH = "/app/DS-RA/EMAX7.json";
	private IVersionCheckListener mListener;
	private DKServer mServer;


	public DKVersionCheckController(DKServer info) {
		this.mServer = info;
	}

	@Override
	public void onRequestFinished(String data) {
		Log.e("VersionCheck Finish",data);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(data);
			JSONObject jsonObject;
			// One callback per array element, so an empty array produces none. A missing VerName,
			// MustUpdate or ApkName throws JSONException, which means earlier elements are already
			// reported before the empty-string callback.
			for(int j = 0; j<jsonArray.length(); j++){
				jsonObject = jsonArray.getJSONObject(j);
				Log.e("jsonObjectCheck",jsonObject.toString());

				String verName = jsonObject.getString("VerName");
				String mustUpdate = jsonObject.getString("MustUpdate");
				String apkName =jsonObject.getString("ApkName");

				if (mListener != null) {
					// Arguments go in the listener's order (mustUpdate, verName, apkName), not the
					// order they were read.
					mListener.onVersionChecked(mustUpdate, verName, apkName);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();

			if (mListener != null) {
				mListener.onVersionChecked("", "", "");
			}
		}
	}

	@Override
	public void onRequestFailed(String data) {
		Log.d("VersionCheck Failed", data);
		if (mListener != null) {
			mListener.onVersionChecked("", "", "");
		}
	}

	public void check(IVersionCheckListener listener) {
		mListener = listener;
		DKRequestParam param = new DKRequestParam();
		Log.e("mServer",""+mServer.getAddrInfo().get("Host"));
		super.get(mServer, REQUEST_PATH, param, this);
	}
}
