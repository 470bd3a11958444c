/*
 * Marks messages as read on a node and reports the outcome through onSetFinished to the listener
 * in the request parameters. setMessageRead saves the listener, the node and the sent data map
 * before the base controller issues the set request with this object as callback. The two
 * callbacks differ in their data: a completed request echoes the sent map, a failed one the parsed
 * reply; both take the result type from the reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotificationReadData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * メッセージリード設定コントローラークラス.
 */
public class DKNotificationReadController extends DKBaseController {

    /** メッセージリード設定リクエスト */
    private static final String REQUEST_SET_MESSAGE_READ = "/common/set_message_read";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** レスポンス用 */
    private DKNotificationReadData mData = new DKNotificationReadData();

    /** リクエスト内容保存用 */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();


    /**
     * メッセージリード設定.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setMessageRead(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        // Saved for the success callback, which returns these values instead of the reply's.
        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_MESSAGE_READ, data, this);
    }

    /**
     * 受信完了通知.
     *
     * レスポンスをパースし、設定完了をコールバック。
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
        // 設定リクエストの場合は、設定値をそのまま返す
        mData.fromMap(tmpMap);
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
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
        // Here the reply, not the sent map, fills the data, so a failed result describes what the
        // node answered.
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }
}
