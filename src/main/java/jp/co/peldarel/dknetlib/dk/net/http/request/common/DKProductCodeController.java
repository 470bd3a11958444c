/*
 * Gets or sets the product code. mIsSet is recorded by whichever method started the request and
 * routes the reply to onSetFinished or onGetFinished. Results carry only the result type parsed
 * from the reply, and no data object is attached on either path.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * 製品コード通信用コントローラー（get/set）
 *
 */
public class DKProductCodeController extends DKBaseController {
	/**
	 * 製品コード取得
	 * /common/get_product_code	
	 * 
	 * 製品コード設定
	 * /common/set_product_code	
	 * 
	 */

	/** URL */
	private static final String REQUEST_GET_PRODUCT_CODE = "/common/get_product_code";
	private static final String REQUEST_SET_PRODUCT_CODE = "/common/set_product_code";

	/** 設定リクエスト中かどうか */
	private boolean mIsSet = false;

	/** リクエスター */
	private IRequester mIRequester;

	/**
	 * 
	 * 製品コード取得
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void getProductCode( IRequester server, DKRequestParam intf ) {
		mIsSet = false;
		mIRequestListener = intf.getListener();
		mIRequester = server;
		super.get( server, REQUEST_GET_PRODUCT_CODE, intf, this );
	}

	/**
	 * 
	 * 製品コード設定
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void setProductCode( IRequester server, DKRequestParam intf ) {
		// The flag is read when the reply arrives, so starting a second request on this instance
		// before the first replies would route both replies by the later flag.
		mIsSet = true;
		mIRequestListener = intf.getListener();
		mIRequester = server;
		super.set( server, REQUEST_SET_PRODUCT_CODE, intf, this );
	}

	/** リクエスト成功 */
	@Override
	public void onRequestFinished(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// The same routing is used for success and failure, so a listener finds the outcome only
		// in the result type.
		if( mIsSet == true ) {
			mIRequestListener.onSetFinished( mIRequester, result );
		} else {
			mIRequestListener.onGetFinished( mIRequester, result );
		}
	}

	/** リクエスト失敗 */
	@Override
	public void onRequestFailed(String message) {
		// The failure path matches the success path line for line; only the reply content, and so
		// the result type, differs.
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		if( mIsSet == true ) {
			mIRequestListener.onSetFinished( mIRequester, result );
		} else {
			mIRequestListener.onGetFinished( mIRequester, result );
		}
	}

}
