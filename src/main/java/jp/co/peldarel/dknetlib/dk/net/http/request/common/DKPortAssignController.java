/*
 * Asks for a port number with a get request and hands the parsed reply, as DKPortAssignData, to
 * the parameter's listener through onGetFinished on success and failure alike.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKPortAssignData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * 通信用クラス（ポート番号発行）
 *
 */
public class DKPortAssignController extends DKBaseController {
	/**
	 * ポート番号発行
	 * /common/port_assign	
	 * 
	 */

	/** URL */
	private static final String REQUEST_PORT_ASSING = "/common/port_assign";

	/** DKNetData */
	private DKPortAssignData mData = new DKPortAssignData();

	/** リクエスター */
	private IRequester mIRequester;

	/**
	 * 
	 * port assign
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void portAssing( IRequester server, DKRequestParam intf ) {
		mIRequestListener = intf.getListener();
		mIRequester = server;
		// Sent as a get; DKOutOfHomeController reads the port from this result under the key port.
		super.get( server, REQUEST_PORT_ASSING, intf, this );
	}

	/** リクエスト成功 */
	@Override
	public void onRequestFinished(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// データの共通化
		mData.fromMap( map );
		result.setData( mData );

		mIRequestListener.onGetFinished( mIRequester, result );
	}

	/** リクエスト失敗 */
	@Override
	public void onRequestFailed(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// データの共通化
		mData.fromMap( map );
		// A failure also fills mData from the parsed reply, so a listener has to check the result
		// type before trusting port.
		result.setData( mData );

		mIRequestListener.onGetFinished( mIRequester, result );
	}

}
