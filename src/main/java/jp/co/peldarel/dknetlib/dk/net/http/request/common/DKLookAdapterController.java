/*
 * Starts or stops an adapter lookup on a node, and both operations share one pair of callbacks.
 * lookAdapter and stopLookAdapter differ only in the request path they pass to the base
 * controller, each first saving the listener and node the callbacks will use. The result holds
 * only the type derived from the parsed reply, and both callbacks deliver it through
 * onSetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * LoockAdapter/ストップLoockAdapterコントローラークラス.
 */
public class DKLookAdapterController extends DKBaseController {

    /** LoockAdapterリクエスト */
    private static final String REQUEST_LOOK_ADAPTER = "/common/look_adapter";

    /** ストップLoockAdapterリクエスト */
    private static final String REQUEST_STOP_LOOK_ADAPTER = "/common/stop_look_adapter";

    /** リクエスト実行ノード */
    private IRequester mIRequester;


    /**
     * LoockAdapter.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void lookAdapter(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        super.set(node, REQUEST_LOOK_ADAPTER, data, this);
    }

    /**
     * ストップLoockAdapter.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void stopLookAdapter(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        // Because start and stop write the same fields, a stop issued before the start's reply
        // arrives makes that reply report to the stop's listener.
        super.set(node, REQUEST_STOP_LOOK_ADAPTER, data, this);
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

        // resultType の設定
        DKResponseResult res = new DKResponseResult();
        // The result gets no data, only its type.
        res.setResultType(super.parseResponse(result));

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

        // resultType の設定
        DKResponseResult res = new DKResponseResult();
        res.setResultType(super.parseResponse(result));

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }
}
