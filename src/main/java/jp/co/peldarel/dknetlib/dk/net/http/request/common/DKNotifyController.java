/*
 * Gets or changes notification settings on a node through the base controller. The last public
 * call fixes the listener, the node and the mIsSet flag, and both callbacks read them: the flag
 * picks onSetFinished or onGetFinished and the data source. For a completed change the listener
 * receives the values that were sent, for a completed get the parsed reply, and for either kind of
 * failure the parsed reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotifyData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 通知設定取得/設定コントローラクラス.
 */
public class DKNotifyController extends DKBaseController {

    /** 通知設定取得リクエスト */
    private static final String REQUEST_GET_NOTIFY = "/common/get_notify";

    /** 通知設定変更リクエスト */
    private static final String REQUEST_SET_NOTIFY = "/common/set_notify";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** Getのレスポンス用 */
    private DKNotifyData mData = new DKNotifyData();

    /** リクエストタイプ（取得/設定） */
    private boolean mIsSet = false;

    /** リクエスト内容保存用 */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();


    /**
     * 通知設定取得.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void getNotify(IRequester node, DKRequestParam data) {
        // Reset on each get; otherwise a reply following an earlier setNotify would go to
        // onSetFinished with stale sent values.
        mIsSet = false;
        mIRequestListener = data.getListener();
        mIRequester = node;
        super.get(node, REQUEST_GET_NOTIFY, data, this);
    }

    /**
     * 通知設定変更.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setNotify(IRequester node, DKRequestParam data) {
        mIsSet = true;
        mIRequestListener = data.getListener();
        mIRequester = node;

        // Snapshot of the outgoing change, echoed as result data when the request completes.
        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_NOTIFY, data, this);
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
        // The result type comes from the reply on both paths, so a change that completed with an
        // error type still carries the sent values.
        res.setResultType(map);

        // 応答結果をIResponseResultに設定
        if (mIsSet) {
            // 設定リクエストの場合は、設定値をそのまま返す
            mData.fromMap(tmpMap);
            res.setData(mData);

            // callback
            mIRequestListener.onSetFinished(mIRequester, res);
        } else {
            // 取得リクエストの場合は、Getから返ってきた値を設定
            mData.fromMap(map);
            res.setData(mData);

            // callback
            mIRequestListener.onGetFinished(mIRequester, res);
        }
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
        // Failure uses the reply here, for a change as well as for a get.
        res.setData(mData);

        // callback
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, res);
        } else {
            mIRequestListener.onGetFinished(mIRequester, res);
        }
    }
}
