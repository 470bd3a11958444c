/*
 * Asks a node whether messages exist and passes the answer to the listener from the request
 * parameters. getMessageExist saves the listener and node, then issues a get through the base
 * controller with this object as callback. Both callbacks fill the result type and data from the
 * parsed reply and call onGetFinished, so a failure reaches the listener on the same path as a
 * success and is told apart only by the result type.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotificationUnreadData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * メッセージ有り無し取得コントローラークラス.
 */
public class DKNotificatonUnreadController extends DKBaseController {

    /** メッセージ有り無し取得リクエスト */
    private static final String REQUEST_GET_MESSAGE_EXIST = "/common/get_message_exist";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** レスポンス用 */
    private DKNotificationUnreadData mData = new DKNotificationUnreadData();


    /**
     * メッセージ有り無し取得.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void getMessageExist(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;
        // Since this is a get, both callbacks answer through onGetFinished.
        super.get(node, REQUEST_GET_MESSAGE_EXIST, data, this);
    }

    /**
     * 受信完了通知.
     *
     * レスポンスのパース，解析後にコールバック。
     *
     * @param result レスポンス
     */
    @Override
    public void onRequestFinished(String result) {

        // レスポンスのパース
        HashMap<String, String> map = super.parseResponse(result);

        // resultType の設定
        DKResponseResult res = new DKResponseResult();
        res.setResultType(map);

        // 応答結果をIResponseResultに設定
        mData.fromMap(map);
        res.setData(mData);

        // callback
        mIRequestListener.onGetFinished(mIRequester, res);
    }

    /**
     * 失敗通知.
     *
     * タイムアウトによる失敗通知。
     *
     * @param result レスポンス
     */
    @Override
    public void onRequestFailed(String result) {

        // レスポンスのパース
        HashMap<String, String> map = super.parseResponse(result);

        // resultType の設定
        DKResponseResult res = new DKResponseResult();
        res.setResultType(map);

        // 応答結果をIResponseResultに設定
        mData.fromMap(map);
        // No special failure data: the map parsed from the failure text is used as is.
        res.setData(mData);

        // callback
        mIRequestListener.onGetFinished(mIRequester, res);
    }
}
