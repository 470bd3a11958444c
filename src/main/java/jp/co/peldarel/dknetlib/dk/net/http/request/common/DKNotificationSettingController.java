/*
 * Reads or changes push-notice settings on a node. getPushNotice and setPushNotice each record the
 * listener and node and set mIsSet before sending through the base controller; that flag later
 * picks onGetFinished or onSetFinished and decides the result data. A completed set reports the
 * values it sent, a completed get the parsed reply, and any failure the parsed reply. Since all of
 * this lives in fields, a second call before the first reply retargets the callbacks.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKNotificationSettingData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * プッシュ通知取得/設定コントローラクラス.
 */
public class DKNotificationSettingController extends DKBaseController {

    /** プッシュ通知取得リクエスト */
    private static final String REQUEST_GET_PUSH_NOTICE = "/common/get_push_notice";

    /** プッシュ通知設定リクエスト */
    private static final String REQUEST_SET_PUSH_NOTICE = "/common/set_push_notice";

    /** リクエスト実行ノード */
    private IRequester mIRequester;

    /** Getのレスポンス用 */
    private DKNotificationSettingData mData = new DKNotificationSettingData();

    /** リクエストタイプ（取得/設定） */
    private boolean mIsSet = false;

    /** リクエスト内容保存用 */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();


    /**
     * プッシュ通知取得.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void getPushNotice(IRequester node, DKRequestParam data) {
        // Reset here so that a get after an earlier set is not answered through onSetFinished.
        mIsSet = false;
        mIRequestListener = data.getListener();
        mIRequester = node;
        super.get(node, REQUEST_GET_PUSH_NOTICE, data, this);
    }

    /**
     * プッシュ通知設定.
     *
     * @param node    ノード
     * @param data    データ
     */
    public void setPushNotice(IRequester node, DKRequestParam data) {
        mIsSet = true;
        mIRequestListener = data.getListener();
        mIRequester = node;

        // The values to echo back on success; a later get leaves them in place but does not use
        // them.
        tmpMap = data.getData().toMap();

        super.set(node, REQUEST_SET_PUSH_NOTICE, data, this);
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
        // A failed set reports the parsed reply rather than the sent values, unlike the success
        // path.
        res.setData(mData);

        // callback
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, res);
        } else {
            mIRequestListener.onGetFinished(mIRequester, res);
        }
    }
}
