/*
 * Reads or writes the adapter's Wi-Fi settings and reports back to the request's listener.
 * getWifiSetting sends a get and setWifiSetting sends a set; mIsSet remembers which, so both
 * callbacks can pick onGetFinished or onSetFinished. After a successful set, the result data is
 * rebuilt from the parameters that were sent, kept in tmpMap. A get, and any failure, take their
 * data from the parsed response.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKWifiInfoData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKWifiInfoController extends DKBaseController {
	
	private static final String REQUEST_GET_WIFI_SETTING = "/common/get_wifi_setting";
	private static final String REQUEST_SET_WIFI_SETTING = "/common/set_wifi_setting";
	
	private DKWifiInfoData mData = new DKWifiInfoData();
	private IRequester mIRequester;
	/**
	 * Selects the listener method in both callbacks; true only after setWifiSetting.
	 */
	private boolean mIsSet=false;
	/**
	 * Parameters of the latest setWifiSetting call; read only when a set succeeds.
	 */
	private HashMap<String, String> tmpMap=new HashMap<String, String>();
	
	//////////////////////////////////////// public method
	
	public DKWifiInfoController() {}
	
	/* (非 Javadoc)
	 * getWifiSetting
	 */
	public void getWifiSetting(IRequester requester, DKRequestParam param) {
		mIsSet=false;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		super.get(requester, REQUEST_GET_WIFI_SETTING, param, this);
	}
	
	/* (非 Javadoc)
	 * setWifiSetting
	 */
	public void setWifiSetting(IRequester requester, DKRequestParam param) {
		mIsSet=true;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Copied before the request goes out; a later getWifiSetting leaves it untouched.
		tmpMap=param.getData().toMap();
		super.set(requester, REQUEST_SET_WIFI_SETTING, param, this);
	}
	
	//////////////////////////////////////// IDKHttpRequestListener
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFinished(java.lang.String)
	 */
	@Override
	public void onRequestFinished(String res) {
		// レスポンスパース
		HashMap<String, String> map = parseResponse(res);
		
		DKResponseResult result = new DKResponseResult();
		result.setResultType(map);
		// On a successful set the response only decides the result type, and the data echoes the
		// sent settings.
		if(mIsSet){
			mData.fromMap(tmpMap);
			result.setData(mData);
			mIRequestListener.onSetFinished(mIRequester, result);
		}else{
			//レスポンスをそのままData入力とする
			mData.fromMap(map);
			result.setData(mData);
			mIRequestListener.onGetFinished(mIRequester, result);
		}
	}
	
	/* (非 Javadoc)
	 * @see jp.co.peldarel.dknetlib.dk.net.http.DKBaseController#onRequestFailed(java.lang.String)
	 */
	@Override
	public void onRequestFailed(String res) {
		// レスポンスパース
		HashMap<String, String> map = parseResponse(res);
		DKResponseResult result = new DKResponseResult();
		result.setResultType(map);
		mData.fromMap(map);
		result.setData(mData);
		// A failure goes to the same listener method that a success would have used.
		if(mIsSet){
			mIRequestListener.onSetFinished(mIRequester, result);
		}else{
			mIRequestListener.onGetFinished(mIRequester, result);
		}
	}
	
}
