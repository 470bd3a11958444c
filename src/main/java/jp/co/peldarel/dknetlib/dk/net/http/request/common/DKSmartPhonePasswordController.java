/*
 * Fetches the smartphone password through get_spw or changes it through change_password, putting
 * each reply into a reused DKSmartPhonePasswordData. changePassword sets mIsSet and keeps its
 * outgoing values in tmpMap, and getSpw clears the flag. The reply callbacks read the flag to pick
 * onSetFinished or onGetFinished and to choose whether the data comes from the values sent or from
 * the parsed reply. DKOutOfHomeController calls getSpw inside both of its chains and calls
 * changePassword directly.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKSmartPhonePasswordData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 
 * 通信用クラス（スマホ・タブレット用の変更パスワードに関するget/set）
 *
 */
public class DKSmartPhonePasswordController extends DKBaseController
{
    /**
     * リクエスト URL（外出先）
     * /common/get_spw
     *
     * リクエスト URL（外出先）
     * /common/change_password
     *
     */

    /** URL */
	private static final String REQUEST_GET_SPW         = "/common/get_spw";
	private static final String REQUEST_CHANGE_PASSWORD = "/common/change_password";

    /** DKNetData */
    private DKSmartPhonePasswordData mData = new DKSmartPhonePasswordData();

	/** 設定リクエスト中かどうか */
	private boolean mIsSet = false;

	/** リクエスター */
    private IRequester        mIRequester;

	/** set用にデータを保持する */
	private HashMap<String,String> tmpMap = new HashMap<String,String>();

	/**
	 *
	 * 外出時のパスワード変更
	 *
	 * @param server リクエスター
	 * @param intf インターフェイス
	 *
	 */
	public void changePassword( IRequester server, DKRequestParam intf )
	{
		mIsSet = true;
        mIRequestListener = intf.getListener();
        mIRequester = server;
		// Copied before sending so a successful change can report the values that were sent.
		tmpMap = intf.getData().toMap();
		super.set( server, REQUEST_CHANGE_PASSWORD, intf, this );
	}

	/**
	 *
	 * 外出時のパスワード取得
	 *
	 * @param server リクエスター
	 * @param intf インターフェイス
	 *
	 */
	public void getSpw( IRequester server, DKRequestParam intf )
	{
		// Clearing the flag matters because a change earlier on the same instance left it true.
		mIsSet = false;
        mIRequestListener = intf.getListener();
        mIRequester = server;
		super.get( server, REQUEST_GET_SPW, intf, this );
	}

    /** リクエスト成功 */
    @Override
    public void onRequestFinished( String message )
    {
        HashMap<String,String> map = super.parseResponse( message );
        DKResponseResult result = new DKResponseResult();
        result.setResultType( map );

		if( mIsSet == true )
		{
			// A successful change reports tmpMap (the id, spw and new_pw as sent), not the reply;
			// the reply only sets the result type.
			mData.fromMap( tmpMap );

	        result.setData( mData );
    	    mIRequestListener.onSetFinished( mIRequester, result );
		}
		else
		{

			// データの共通化
			mData.fromMap( map );

	        result.setData( mData );
    	    mIRequestListener.onGetFinished( mIRequester, result );
		}
    }

    /** リクエスト失敗 */
    @Override
    public void onRequestFailed( String message )
    {
        HashMap<String,String> map = super.parseResponse( message );
        DKResponseResult result = new DKResponseResult();
        result.setResultType( map );

        // データの共通化
        mData.fromMap( map );
        result.setData( mData );

    	if( mIsSet == true )
    	{
    	    mIRequestListener.onSetFinished( mIRequester, result );
    	}
    	else
    	{
    	    mIRequestListener.onGetFinished( mIRequester, result );
    	}

    }

}
