/*
 * Sends a request to /aircon/set_special_mode; this controller has no get path. set records the
 * listener and requester and delegates to the base controller with this object as the callback. On
 * either outcome, the callback parses the returned string, sets the result type, fills the shared
 * DKControlInfoData from the parsed map and calls onSetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKControlInfoData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 特殊モード遷移用コントロールクラス.
 *
 */
public class DKSpecialModeController extends DKBaseController {

    private static final String REQUEST_PATH_SET = "/aircon/set_special_mode";

    /**
     * Reused across requests; it is typed as DKControlInfo in the constructor.
     */
    private DKControlInfoData mData = new DKControlInfoData();
    private IRequester mIRequester;

    /**
     * コンストラクタ.
     */
    public DKSpecialModeController() {
        mData.setType(DataType.DKControlInfo);
    }

    /**
     * 特殊モード設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIRequestListener = param.getListener();
        mIRequester = requester;
        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // Unlike the other setting controllers, the data on success is taken from the response
        // map, not from the values that were sent.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, responseResult);
    }

    @Override
    public void onRequestFailed(String error) {
        HashMap<String, String> dataMap = super.parseResponse(error);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // On failure, onSetFinished is still the callback; the data comes from the parsed error.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, responseResult);
    }
}
