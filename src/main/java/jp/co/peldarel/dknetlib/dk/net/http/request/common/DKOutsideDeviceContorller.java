/*
 * Requests the device list with a get and reports both success and failure through onGetFinished,
 * since this class has no set path.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKBaseData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * 機器リスト取得用クラス
 *
 */
public class DKOutsideDeviceContorller extends DKBaseController {
	/**
	 * 機器のリストを取得
	 * /common/device_list	
	 * 
	 */

	/** URL */
	private static final String REQUEST_DEVICE_LIST = "/common/device_list";

	/** リクエスター */
	private IRequester mIRequester;

	/**
	 * 
	 * get device list
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void deviceList( IRequester server, DKRequestParam intf ) {
		// The listener and requester are stored because the reply arrives later in a callback that
		// needs both.
		mIRequestListener = intf.getListener();
		mIRequester = server;
		super.get( server, REQUEST_DEVICE_LIST, intf, this );
	}

	/** リクエスト成功 */
	@Override
	public void onRequestFinished(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// データの共通化
		DKBaseData data = new DKBaseData();
		data.setType( DataType.DKOutOfHomeSetting );
		data.fromMap( map );
		result.setData( data );

		mIRequestListener.onGetFinished( mIRequester, result );
	}

	/** リクエスト失敗 */
	@Override
	public void onRequestFailed(String message) {
		HashMap<String,String> map = super.parseResponse( message );
		DKResponseResult result = new DKResponseResult();
		result.setResultType( map );

		// データの共通化
		DKBaseData data = new DKBaseData();
		// The failure path builds a result of the same shape, so listeners read both outcomes the
		// same way and tell them apart by result type.
		data.setType( DataType.DKOutOfHomeSetting );
		data.fromMap( map );
		result.setData( data );

		mIRequestListener.onGetFinished( mIRequester, result );
	}
}
