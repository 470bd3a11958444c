/*
 * Sends the get and set remote-method requests through DKBaseController and turns each raw reply
 * into a DKResponseResult for the listener taken from the request parameter. mIsSet is recorded
 * when a request starts, and both callbacks read it to decide between onSetFinished and
 * onGetFinished. The listener, requester and flag are fields that each call overwrites, so an
 * instance should carry one request at a time.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKOutsideAccessData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * 通信用クラス（リモートメソッドに関するget/set）
 *
 */
public class DKOutsideAccessController extends DKBaseController {
	/**
	 * リモートメソッド取得
	 * /common/get_remote_method	
	 * 
	 * リモートメソッド設定
	 * /common/set_remote_method	
	 * 
	 */

	/** URL */
	private static final String REQUEST_GET_REMOTE_METHOD = "/common/get_remote_method";
	private static final String REQUEST_SET_REMOTE_METHOD = "/common/set_remote_method";

	/** DKNetData */
	private DKOutsideAccessData mData = new DKOutsideAccessData();

	/** 設定リクエスト中かどうか */
	private boolean mIsSet = false;

	/** リクエスター */
	private IRequester mIRequester;

	/** set用にデータを保持する */
	private HashMap<String,String> tmpMap = new HashMap<String,String>();

	/**
	 * 
	 * remote method - get
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void getRemoteMethod( IRequester server, DKRequestParam intf ) {
		mIsSet = false;
		mIRequestListener = intf.getListener();
		mIRequester = server;
		super.get( server, REQUEST_GET_REMOTE_METHOD, intf, this );
	}

	/**
	 * 
	 * remote method - set
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void setRemoteMethod( IRequester server, DKRequestParam intf ) {
		mIsSet = true;
		mIRequestListener = intf.getListener();
		mIRequester = server;
		// The values sent are kept so that a successful set can report them back.
		tmpMap = intf.getData().toMap();
		super.set( server, REQUEST_SET_REMOTE_METHOD, intf, this );
	}

	/** リクエスト成功 */
	@Override
	public void onRequestFinished(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		if( mIsSet == true ) {
			// A successful set reports the values that were sent (method and notice intervals),
			// not the parsed reply; the reply only sets the result type.
			mData.fromMap( tmpMap );
			result.setData( mData );
			mIRequestListener.onSetFinished( mIRequester, result );
		} else {

			// データの共通化
			mData.fromMap( map );
			result.setData( mData );

			mIRequestListener.onGetFinished( mIRequester, result );
		}
	}

	/** リクエスト失敗 */
	@Override
	public void onRequestFailed(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// データの共通化
		mData.fromMap( map );
		result.setData( mData );

		if( mIsSet == true ) {
			mIRequestListener.onSetFinished( mIRequester, result );
		} else {
			mIRequestListener.onGetFinished( mIRequester, result );
		}
	}

}
