/*
 * Sends the reboot request as a set and reports its outcome through onSetFinished, with no data
 * attached.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * リブート通信用コントローラー
 *
 */
public class DKRebootController extends DKBaseController {
	/**
	 * リブートかけさせる
	 *  /common/reboot	
	 * 
	 */

	/** URL */
	private static final String REQUEST_REBOOT = "/common/reboot";

	/** リクエスター */
	private IRequester mIRequester;

	/**
	 * 
	 * リブートかけさせる
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void reboot( IRequester server, DKRequestParam intf ) {
		mIRequestListener = intf.getListener();
		mIRequester = server;
		// Sent with set, not get, so a listener for this request must handle onSetFinished.
		super.set( server, REQUEST_REBOOT, intf, this );
	}

	/** リクエスト成功 */
	@Override
	public void onRequestFinished(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		mIRequestListener.onSetFinished( mIRequester, result );
	}

	/** リクエスト失敗 */
	@Override
	public void onRequestFailed(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// Both outcomes call onSetFinished; the result type from the parsed reply is the only
		// difference between them.
		mIRequestListener.onSetFinished( mIRequester, result );
	}

}
