/*
 * Sends a date-time notification to a node as a set request and reports back through onSetFinished
 * to the listener in the request parameters. notifyDateTime stores the listener and node for the
 * callbacks and passes the request data to the base controller without keeping a copy. Unlike the
 * setters that echo their sent values, the result data here comes from the parsed reply on success
 * as well as on failure.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotifyDateTimeData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 日時通知コントローラクラス.
 */
public class DKNotifyDateTimeController extends DKBaseController {

    /** 日時通知リクエスト */
    private static final String REQUEST_NOTIFY_DATE_TIME = "/common/notify_date_time";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** レスポンス用 */
    private DKNotifyDateTimeData mData = new DKNotifyDateTimeData();


    /**
     * 日時通知.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void notifyDateTime(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        // No copy of the request data is kept, so nothing sent can be echoed back.
        super.set(node, REQUEST_NOTIFY_DATE_TIME, data, this);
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
        // The listener gets the node's reply as data, not the values that were sent.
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
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }
}
