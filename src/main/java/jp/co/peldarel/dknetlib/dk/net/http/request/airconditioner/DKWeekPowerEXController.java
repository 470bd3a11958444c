/*
 * Fetches weekly accumulated power usage through /aircon/get_week_power_ex. It uses the same
 * DKWeekPowerUseListData as the non-EX weekly controller, but requests a different path. get
 * records the listener and requester and hands off to the base controller with this object as the
 * callback. Both callbacks parse their string into a map, set the result type, fill the shared
 * data and report through onGetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKWeekPowerUseListData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 週間の積算電力量取得用コントロールクラス.
 *
 */
public class DKWeekPowerEXController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_week_power_ex";

    /**
     * Reused for every reply; the listener receives the same instance on each call.
     */
    private DKWeekPowerUseListData mData = new DKWeekPowerUseListData();
    private IRequester mIRequester;

    /**
     * 週間の積算電力量取得.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void get(IRequester requester, DKRequestParam param) {
        mIRequestListener = param.getListener();
        mIRequester = requester;
        super.get(requester, REQUEST_PATH_GET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        //CHECKSTYLE:OFF
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // The list data is filled from the parsed reply before it is attached to the result.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
        //CHECKSTYLE:ON
    }

    @Override
    public void onRequestFailed(String error) {
        //CHECKSTYLE:OFF
        HashMap<String, String> dataMap = super.parseResponse(error);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // Even on failure the callback is onGetFinished; only the result type marks the error.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
        //CHECKSTYLE:ON
    }
}
