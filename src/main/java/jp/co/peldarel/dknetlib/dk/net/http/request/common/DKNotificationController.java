/*
 * Fetches messages from a node with a get request and hands the listener from the request
 * parameters a result built from the parsed reply. getMessage stores the listener and node, which
 * the callbacks read when the base controller calls back. Success and failure take the same steps:
 * the parsed map sets both the result type and the data, and onGetFinished is called, so the
 * listener tells them apart by the result type.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotificationData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * メッセージ取得コントローラクラス.
 */
public class DKNotificationController extends DKBaseController {

    /** メッセージ取得リクエスト */
    private static final String REQUEST_GET_MESSAGE = "/common/get_message";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** Getのレスポンス用 */
    private DKNotificationData mData = new DKNotificationData();


    /**
     * メッセージ取得.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void getMessage(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;
        // The fields are set before the request is issued so the callbacks find them when the
        // reply comes.
        super.get(node, REQUEST_GET_MESSAGE, data, this);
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
        res.setData(mData);

        // callback
        mIRequestListener.onGetFinished(mIRequester, res);
    }
}
