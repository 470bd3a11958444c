/*
 * Sends a set-lock-password request through the base controller and answers the listener taken
 * from the request parameters with onSetFinished, on success and on failure alike. setLpw records
 * the listener, the node and the outgoing data map, and the callbacks depend on those fields, so
 * one instance tracks one request at a time. The result data is rebuilt from the sent map, while
 * the result type comes from the parsed reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKLockPwData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * ロックパスワード設定コントローラークラス.
 */
public class DKLockPwController extends DKBaseController {

    /** ロックパスワード設定リクエスト */
    private static final String REQUEST_SET_LPW = "/common/set_lpw";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** ロック情報応答用 */
    private DKLockPwData mData = new DKLockPwData();
    /**
     * Copy of the request data; both callbacks use it as the result data.
     */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();


    /**
     * ロックパスワード設定.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setLpw(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_LPW, data, this);
    }

    /**
     * 受信完了通知.
     *
     * レスポンス結果をパースし、設定完了通知を行います。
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
        mData.fromMap(tmpMap);
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }

    /**
     * 失敗通知.
     *
     * タイムアウトによる失敗か、応答結果が異常の場合呼ばれます。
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
        mData.fromMap(tmpMap);
        // On failure too the sent values, not the reply, become the result data, so the listener
        // must check the result type to tell success from failure.
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }
}
