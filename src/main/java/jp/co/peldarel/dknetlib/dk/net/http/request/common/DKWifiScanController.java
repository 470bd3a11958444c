/*
 * Starts a Wi-Fi scan on the adapter with a set request and fetches the scan results with a get
 * request, passing each outcome to the request's listener. mIsSet records which call came last,
 * and on success it picks onSetFinished or onGetFinished. In every case the parsed response fills
 * the shared mData. Failures are reported through onGetFinished whatever call was made.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKWifiScanData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKWifiScanController extends DKBaseController {
	
	private static final String REQUEST_GET_WIFI_SCAN_RESULT = "/common/get_wifi_scan_result";
	private static final String REQUEST_START_WIFI_SCAN = "/common/start_wifi_scan";
	
	private DKWifiScanData mData = new DKWifiScanData();
	private IRequester mIRequester;
	/**
	 * True after startWifiScan and false after getWifiScanResult; read only by onRequestFinished.
	 */
	private boolean mIsSet=false;
	
	//////////////////////////////////////// public method
	
	public DKWifiScanController() {}
	
	/* (非 Javadoc)
	 * getWifiScanResult
	 */
	public void getWifiScanResult(IRequester requester, DKRequestParam param) {
		mIsSet=false;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Fetching results uses the base get path.
		super.get(requester, REQUEST_GET_WIFI_SCAN_RESULT, param, this);
	}
	
	/* (非 Javadoc)
	 * startWifiScan
	 */
	public void startWifiScan(IRequester requester, DKRequestParam param) {
		mIsSet=true;
		mIRequestListener = param.getListener();
		mIRequester = requester;
		// Starting a scan goes through the set path, so mIsSet becomes true even though no
		// settings are written.
		super.set(requester, REQUEST_START_WIFI_SCAN, param, this);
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
		// Both branches load the response identically; the flag only picks the callback.
		if(mIsSet){
			//レスポンスをそのままData入力とする
			mData.fromMap(map);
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
		//レスポンスをそのままData入力とする
		mData.fromMap(map);
		result.setData(mData);
		// Failure goes to onGetFinished even right after startWifiScan.
		mIRequestListener.onGetFinished(mIRequester, result);
	}
	
}
