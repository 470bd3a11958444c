/*
 * Gets or sets a node's network settings through the base controller and reports back to the
 * listener in the request parameters. The mIsSet flag, written by whichever public method ran
 * last, chooses both the callback, onGetFinished or onSetFinished, and the source of the result
 * data: for a set that completes, the values that were sent; for a get, the parsed reply. On
 * failure the parsed reply becomes the data in both cases.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNetworkInfoData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * (I-N)ネットワーク設定取得/設定コントローラークラス.
 */
public class DKNetworkInfoController extends DKBaseController {

    /** (I-N)ネットワーク設定取得リクエスト */
    private static final String REQUEST_GET_NETWORK_SETTING = "/common/get_network_setting";

    /** (I-N)ネットワーク設定設定リクエスト */
    private static final String REQUEST_SET_NETWORK_SETTING = "/common/set_network_setting";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** Getのレスポンス用 */
    private DKNetworkInfoData mData = new DKNetworkInfoData();

    /** リクエストタイプ（取得/設定） */
    private boolean mIsSet = false;

    // リクエスト内容保存用
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * (I-N)ネットワーク設定取得.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void getNetworkSetting(IRequester node, DKRequestParam data) {
        // Cleared before the request so the reply is treated as a get even if this instance last
        // served a set.
        mIsSet = false;
        mIRequestListener = data.getListener();
        mIRequester = node;
        super.get(node, REQUEST_GET_NETWORK_SETTING, data, this);
    }

    /**
     * (I-N)ネットワーク設定設定.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setNetworkSetting(IRequester node, DKRequestParam data) {
        mIsSet = true;
        mIRequestListener = data.getListener();
        mIRequester = node;

        // Kept for the success path of a set, which echoes these values instead of the reply.
        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_NETWORK_SETTING, data, this);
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
        DKResponseResult res = new DKResponseResult();

        // レスポンスのパース
        HashMap<String, String> map = super.parseResponse(result);

        // resultType の設定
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
        DKResponseResult res = new DKResponseResult();

        // レスポンスのパース
        HashMap<String, String> map = super.parseResponse(result);

        // resultType の設定
        res.setResultType(map);

        // 応答結果をIResponseResultに設定
        mData.fromMap(map);
        // Unlike the success path, a failed set reports the parsed reply, not the sent values.
        res.setData(mData);

        // callback
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, res);
        } else {
            mIRequestListener.onGetFinished(mIRequester, res);
        }
    }
}
