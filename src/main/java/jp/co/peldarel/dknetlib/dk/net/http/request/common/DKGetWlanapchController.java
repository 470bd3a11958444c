/*
 * Reads the device's wireless access-point channel information with a GET to /common/get_wlanapch.
 * Both success and failure are reported through the listener's onGetFinished. The result gets only
 * setResultType from the parsed response and no separate data object, so the listener reads the
 * outcome from the result object alone.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKGetWlanapchController extends DKBaseController {

    /** リクエストURI情報 */
    private static final String REQUEST_GET_WLANAPCH = "/common/get_wlanapch";
    /** デバイスリクエストクラス */
    private IRequester mIRequester;

    /**
     * チャネル情報
     *
     * @param requester
     *            通信先情報
     * @param requestParam
     *            リクエストパラメータ
     */
    public void getWlanapch(IRequester requester,
                      DKRequestParam requestParam) {
        // Stored for the callbacks, which run outside this method. Starting a second request on
        // the same instance replaces the listener the first one reports to.
        this.mIRequestListener = requestParam.getListener();

        this.mIRequester = requester;

        super.get(requester, REQUEST_GET_WLANAPCH,
                requestParam, this);
    }

    @Override
    public void onRequestFinished(String responseContent) {

        // 通信結果解析
        HashMap<String, String> respMap = this.parseResponse(responseContent);

        DKResponseResult resultData = new DKResponseResult();
        resultData.setResultType(respMap);

        // There is no setData here, unlike the controllers that wrap the response in a data class.
        this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
    }

    @Override
    public void onRequestFailed(String responseContent) {
        // 通信結果解析
        HashMap<String, String> respMap = this.parseResponse(responseContent);

        DKResponseResult resultData = new DKResponseResult();
        resultData.setResultType(respMap);

        // Failure is reported through onGetFinished as well, so the listener must check the result
        // type.
        this.mIRequestListener.onGetFinished(this.mIRequester, resultData);
    }
}
