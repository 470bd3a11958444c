/*
 * Sends a set-location request to a node and reports the outcome to the listener carried in the
 * request parameters. setLocation stores the listener, the node and a map of the outgoing data,
 * then hands the request to the base controller with this object as callback. Either callback
 * builds a result whose type comes from the parsed reply and whose data is the map that was sent,
 * then calls onSetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKLocationData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 場所情報設定コントローラクラス.
 */
public class DKLocationController extends DKBaseController {

    /** ロケイション設定リクエスト */
    private static final String REQUEST_SET_LOCATION = "/common/set_location";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** ロケーション応答用 */
    private DKLocationData mData = new DKLocationData();
    /**
     * Holds the values sent by the latest setLocation call; both callbacks echo these back instead
     * of anything parsed from the reply.
     */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * 場所情報設定.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setLocation(IRequester node, DKRequestParam data) {
        mIRequestListener = data.getListener();
        mIRequester = node;

        // Captured before the request goes out so the reply can be paired with what was sent; a
        // second call before the reply arrives replaces it.
        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_LOCATION, data, this);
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
        // A failure is reported the same way as a success, with the sent values as data, so only
        // the result type tells them apart.
        res.setData(mData);

        // callback
        mIRequestListener.onSetFinished(mIRequester, res);
    }
}
