/*
 * Runs the chains of requests that switch the out-of-home feature on or off, where each step
 * starts the next from its success callback. settingON reads the remote method from the node
 * requester. If the caller sent apw it then fetches spw; otherwise it creates a one-time key and
 * adds an account. After that it assigns a port, writes the account to the node and sets the
 * method to polling. settingOFF sets the method to home only, fetches spw and erases the device.
 * Both chains share mData, mParams, mParam and the method and notice fields, so one instance
 * should run one chain at a time. Any failed step hands its result to the caller's listener and
 * the chain stops there.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequestParam;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.IResponseResult;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetOutOfHomeData;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;

/**
 * 
 * 外出先機能の設定クラス
 *
 */
public class DKOutOfHomeController {

	/** リクエストパラメータ */
	private HashMap<String,String> mParams;
	/**
	 * One-time key read in createOnetimeKey's callback and sent by addAccount under temp_key, so
	 * it holds a value only once that earlier step has succeeded.
	 */
	private String mOnetimeKey;
	/**
	 * Remote method value that setRemoteMethod writes: polling when it comes from settingON, home
	 * only when it comes from settingOFF.
	 */
	private String mMethod;
	/**
	 * notice_ip_int as read by getRemoteMethod; setRemoteMethod sends it back unchanged, so only
	 * the method value differs from what the node reported.
	 */
	private String mNoticeIp;
	/**
	 * notice_sync_int, kept and sent back the same way as mNoticeIp.
	 */
	private String mNoticeSync;

	/** 取得／設定ロック用 */
	private final static Object lock = new Object();
	/** DKNetData */
	private DKNetOutOfHomeData mData = new DKNetOutOfHomeData();
	/** リクエスター */
	private static IRequester mServer;

	/**
	 * Requester passed to settingON or settingOFF. Remote-method reads and writes and setAccount
	 * go to it, while the key, account, port, spw and erase requests go to the static mServer.
	 */
	private IRequester mNode;
	/**
	 * Caller's parameter; its listener gets the final result of a chain or the first failure.
	 */
	private IRequestParam mParam;

	/** 一時鍵値（設定用） */
	public static final String VALUE_ONETIME_KEY_SET = "temp_key";
	/** 一時鍵値（取得用） */
	public static final String VALUE_ONETIME_KEY_GET = "key";

	/** リモートメソッド直接値 */
	public static final String VALUE_REMOTE_METHOD_DIRECT = "direct";
	/** リモートメソッド在宅のみ値 */
	public static final String VALUE_REMOTE_METHOD_HOME_ONLY = "home only";
	/** リモートメソッドポーリング値 */
	public static final String VALUE_REMOTE_METHOD_POLLING = "polling";

	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param server リクエスター
	 * 
	 */
	public DKOutOfHomeController( IRequester server ) {
		super();
		// mServer is static, so each construction replaces the requester that every instance of
		// this class uses; the class-wide lock guards this write.
		synchronized( lock ) {
			mServer = server;
		}
	}

	/**
	 * 
	 * setting on
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void settingON( IRequester server, IRequestParam intf ) {
		mNode = server;
		mParam = intf;

		// Kept in a field because the getRemoteMethod callback checks it again for apw to choose
		// the branch.
		mParams = intf.getData().toMap();

		// The shared record is reset before this call's values are written, so one chain's fields
		// are set fresh by the caller's parameters.
		mData.init();
		// The key is not checked, so a parameter map without id gives a null id, and that null
		// goes into every later request map.
		mData.setId( mParams.get( "id" ) );
		// apw and spw are copied only when present. Their presence decides the branch later, and
		// addAccount and portAssign send spw as it stands.
		if( mParams.containsKey( "apw" ) == true ) {
			mData.setApw( mParams.get( "apw" ) );
		}
		if( mParams.containsKey( "spw" ) == true ) {
			mData.setSpw( mParams.get( "spw" ) );
		}

		// get remote method
		DKOutsideAccessController con = new DKOutsideAccessController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {}

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				// Only an OK reply moves the chain on. The notice intervals are stored so
				// setRemoteMethod can send them back together with polling.
				if( result.getType() == ResultType.OK ) {
					HashMap<String,String> map = result.getData().toMap();
					mMethod = VALUE_REMOTE_METHOD_POLLING;
					mNoticeIp = map.get( "notice_ip_int" );
					mNoticeSync = map.get( "notice_sync_int" );
					// With apw known, only spw is fetched, and getSpw(true) then goes on to
					// portAssign. Without apw, a one-time key is created and addAccount gets a new
					// apw from the server.
					if( mParams.containsKey( "apw" ) == true ) {
						getSpw( true );
					} else {
						createOnetimeKey();
					}
				} else {
					// A failed read ends the chain, and the caller sees it through onGetFinished.
					mParam.getListener().onGetFinished( server, result );
				}
			}
		} );
		// Starts the chain. Every later step runs inside a callback, so settingON returns before
		// any request has finished.
		con.getRemoteMethod( mNode, param );
	}

	/**
	 * 
	 * create onetime key
	 * 
	 */
	private void createOnetimeKey() {

		System.out.println( " ##### create onetime key ... ##### " );

		// param
		DKCreateOneTimeKeyController con = new DKCreateOneTimeKeyController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				if( result.getType() == ResultType.OK ) {
					Log.e( "", "Result : " + result.getType() );
					HashMap<String,String> map = result.getData().toMap();
					// The key is read under the name key but sent on to addAccount under temp_key.
					mOnetimeKey = map.get( VALUE_ONETIME_KEY_GET );
					addAccount();
				} else {
					System.out.println( "NG" );
					mParam.getListener().onGetFinished( server, result );
				}
			}

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {}
		} );

		DKNetData data = new DKNetData();

		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );
		param.setKey( "id" );

		data.fromMap( map );
		param.setData( data );

		// Sent to the static mServer, not to mNode.
		con.createOneTimeKey( mServer, param );
	}

	/**
	 * 
	 * add account
	 * 
	 */
	private void addAccount() {

		System.out.println( " ##### add account ... ##### " );

		// param
		DKAccountController con = new DKAccountController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				System.out.println( "RESULT : " + result.getType() );
				if( result.getType() == ResultType.OK ) {
					Log.e( "", "Result : " + result.getType() );
					HashMap<String,String> map = result.getData().toMap();
					// The apw issued here replaces any earlier value; setAccount later sends it to
					// the node as pw.
					mData.setApw( map.get( "apw" ) );
					portAssign();
				} else {
					System.out.println( "NG" );
					mParam.getListener().onGetFinished( server, result );
				}
			}

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {}
		} );

		DKNetData data = new DKNetData();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );			// id
		param.setKey( "id" );
		// In this branch spw is whatever the caller passed, or null if the caller's parameters had
		// none.
		map.put( "spw", mData.getSpw() );			// spw
		param.setKey( "spw" );
		map.put( VALUE_ONETIME_KEY_SET, mOnetimeKey );		// one time key
		param.setKey( VALUE_ONETIME_KEY_SET );

		data.fromMap( map );
		param.setData( data );

		con.addAccount( mServer, param );
	}

	/**
	 * 
	 * port assign
	 * 
	 */
	private void portAssign() {

		System.out.println( " ##### port assign ... ##### " );

		// param
		DKPortAssignController con = new DKPortAssignController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				if( result.getType() == ResultType.OK ) {
					HashMap<String,String> map = result.getData().toMap();
					// The assigned port is stored for setAccount, which registers it on the node.
					mData.setPort( map.get( "port" ) );

					setAccount();
				} else {
					mParam.getListener().onGetFinished( server, result );
				}
			}

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {}
		} );

		DKNetData data = new DKNetData();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );					// id
		param.setKey( "id" );
		map.put( "spw", mData.getSpw() );		// spw
		param.setKey( "spw" );

		data.fromMap( map );
		param.setData( data );

		// The reply comes back through onGetFinished, so a failure here reaches the caller's
		// onGetFinished.
		con.portAssing( mServer, param );
	}

	/**
	 * set account
	 */
	private void setAccount() {

		System.out.println( " ##### set account ... ##### " );

		// param
		DKAccountController con = new DKAccountController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {
				// This step reports through onSetFinished, so a failure here reaches the caller's
				// onSetFinished and not its onGetFinished.
				if( result.getType() == ResultType.OK ) {
					// Final step of settingON: the caller's own listener is handed to
					// setRemoteMethod, so its onSetFinished receives the last result.
					setRemoteMethod( mParam.getListener() );
				} else {
					mParam.getListener().onSetFinished( server, result );
				}
			}

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {}
		} );

		DKNetData data = new DKNetData();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );		// id
		param.setKey( "id" );
		// apw is sent under the key pw.
		map.put( "pw", mData.getApw() );			// apw
		param.setKey( "pw" );
		map.put( "port", mData.getPort() );	// port
		param.setKey( "port" );

		data.fromMap( map );
		param.setData( data );

		// Goes to mNode, the requester given to settingON.
		con.setAccount( mNode, param );
	}

	/**
	 * 
	 * set remote method
	 * 
	 * @param listener リクエストリスナー
	 * 
	 */
	private void setRemoteMethod( IRequestListener listener ) {

		System.out.println( " ##### set remote method ... ##### " );

		// param
		DKOutsideAccessController con = new DKOutsideAccessController();
		DKRequestParam param = new DKRequestParam();
		// The listener is passed straight through. settingON supplies the caller's listener;
		// settingOFF supplies an inner one that continues with getSpw(false).
		param.setListener( listener );

		DKNetData data = new DKNetData();
		HashMap<String,String> map = new HashMap<String,String>();
		// mMethod and both notice values are set only in a getRemoteMethod callback; if this ran
		// without one they would be null.
		map.put( "method", mMethod );					// method
		param.setKey( "method" );
		map.put( "notice_ip_int", mNoticeIp );		// notice ip int
		param.setKey( "notice_ip_int" );
		map.put( "notice_sync_int", mNoticeSync );	// notice sync int
		param.setKey( "notice_sync_int" );

		data.fromMap( map );
		param.setData( data );

		con.setRemoteMethod( mNode, param );
	}

	/**
	 * 
	 * setting off
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void settingOFF( IRequester server, IRequestParam intf ) {
		mNode = server;
		mParam = intf;

		mParams = intf.getData().toMap();

		mData.init();
		// Unlike settingON, id, apw and port are taken without any presence check. eraseDevice
		// later sends the port from here.
		mData.setId( mParams.get( "id" ) );		// id
		mData.setApw( mParams.get( "apw" ) );		// apw
		mData.setPort( mParams.get( "port" ) );	// port

		DKOutsideAccessController con = new DKOutsideAccessController();
		DKRequestParam param = new DKRequestParam();
		param.setListener( new IRequestListener() {

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {}

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				if( result.getType() == ResultType.OK ) {
					HashMap<String,String> map = result.getData().toMap();
					// home only is written along with the notice intervals just read back, so only
					// the method changes on the node.
					mMethod = VALUE_REMOTE_METHOD_HOME_ONLY;
					mNoticeIp = map.get( "notice_ip_int" );
					mNoticeSync = map.get( "notice_sync_int" );
					// The chain goes on to getSpw(false) only after the method write succeeds. A
					// failed write goes to the caller's onSetFinished.
					IRequestListener listener = new IRequestListener() {

						@Override
						public void onSetFinished( IRequester server, IResponseResult result ) {
							if( result.getType() == ResultType.OK ) {
								getSpw( false );
							} else {
								mParam.getListener().onSetFinished( server, result );
							}
						}

						@Override
						public void onGetFinished( IRequester server, IResponseResult result ) {}
					};
					setRemoteMethod( listener );
				} else {
					mParam.getListener().onGetFinished( server, result );
				}
			}
		} );
		con.getRemoteMethod( mNode, param );
	}

	/**
	 * 
	 * get spw
	 * 
	 * @param enable 有効状態
	 * 
	 */
	private void getSpw( final boolean enable ) {

		System.out.println( " ##### get password ... ##### " );

		// param
		DKSmartPhonePasswordController con = new DKSmartPhonePasswordController();
		DKRequestParam param = new DKRequestParam();

		param.setListener( new IRequestListener() {

			@Override
			public void onSetFinished( IRequester server, IResponseResult result ) {

			}

			@Override
			public void onGetFinished( IRequester server, IResponseResult result ) {
				// enable chooses the next step. true continues settingON at portAssign; false
				// continues settingOFF at eraseDevice.
				if( result.getType() == ResultType.OK ) {
					HashMap<String,String> map = result.getData().toMap();
					// This spw is the value portAssign and eraseDevice send next.
					mData.setSpw( map.get( "spw" ) );
					if( enable == true ) {
						portAssign();
					} else {
						eraseDevice();
					}
				} else {
					mParam.getListener().onGetFinished( server, result );
				}
			}
		} );

		DKNetData data = new DKNetData();

		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );		// id
		param.setKey( "id" );
		// spw is requested with id and apw, so apw must be known by this point: it comes from the
		// caller, from addAccount, or from settingOFF's parameters.
		map.put( "apw", mData.getApw() );			// apw
		param.setKey( "apw" );

		data.fromMap( map );
		param.setData( data );

		con.getSpw( mServer, param );

	}

	/**
	 * 
	 * erase device
	 * 
	 */
	private void eraseDevice() {

		System.out.println( " ##### erase device ... ##### " );

		// param
		DKEraseDeviceController con = new DKEraseDeviceController();
		DKRequestParam param = new DKRequestParam();
		// Final step of settingOFF: the erase result goes directly to the caller's listener.
		param.setListener( mParam.getListener() );
		DKNetData data = new DKNetData();
		HashMap<String,String> map = new HashMap<String,String>();
		map.put( "id", mData.getId() );					// id
		param.setKey( "id" );
		map.put( "spw", mData.getSpw() );		// spw
		param.setKey( "spw" );
		// The port here is the one the caller passed to settingOFF, not a newly assigned one.
		map.put( "port", mData.getPort() );				// port
		param.setKey( "port" );

		data.fromMap( map );
		param.setData( data );

		con.eraseDevice( mServer, param );
	}

	/**
	 * 
	 * get spw (apw保持対応版)
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void getSpw( IRequester server, IRequestParam intf ) {
		DKSmartPhonePasswordController con = new DKSmartPhonePasswordController();
		// server supplies only the auth info; the request itself goes to mServer. The returned
		// object is cast to HashMap, so it must be one.
		HashMap<String,String> authInfo = (HashMap<String,String>) server.getAuthInfo();
		HashMap<String,String> map = new HashMap<String,String>();
		// With no auth info the map stays empty, and an empty map is written into the caller's
		// data.
		if( authInfo != null ) {
			map.put( "id", authInfo.get( "id" ) );
			map.put( "apw", authInfo.get( "apw" ) );
		}
		intf.getData().fromMap( map );
		// intf must be a DKRequestParam or the cast throws ClassCastException. Its own listener
		// receives the reply with no further steps.
		con.getSpw( mServer, (DKRequestParam) intf );
	}

	/**
	 * 
	 * password change （apw保持対応版）
	 * 
	 * @param server リクエスター
	 * @param intf インターフェイス
	 * 
	 */
	public void changePassword( IRequester server, IRequestParam intf ) {
		DKSmartPhonePasswordController con = new DKSmartPhonePasswordController();
		HashMap<String,String> authInfo = (HashMap<String,String>) server.getAuthInfo();
		HashMap<String,String> data = intf.getData().toMap();
		HashMap<String,String> map = new HashMap<String,String>();
		// id comes from the auth info, while spw and new_pw come from the caller's data. If either
		// source is null, an empty map is written instead.
		if( authInfo != null && data != null ) {
			map.put( "id", authInfo.get( "id" ) );
			map.put( "spw", data.get( "spw" ) );
			map.put( "new_pw", data.get( "new_pw" ) );
		}
		intf.getData().fromMap( map );
		// Like getSpw above, this goes to mServer, and the caller's listener gets the result
		// through onSetFinished.
		con.changePassword( mServer, (DKRequestParam) intf );
	}

}
