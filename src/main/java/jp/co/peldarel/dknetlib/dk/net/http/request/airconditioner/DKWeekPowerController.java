/*
 * Fetches weekly accumulated values through /aircon/get_week_power. get stores the listener and
 * requester and delegates to the base controller with this object as the callback. Each callback
 * parses its string into a map, sets the result type, fills the shared DKWeekPowerUseListData and
 * calls onGetFinished, whether the request succeeded or failed.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKWeekPowerUseListData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 週間の積算値取得用コントロールクラス.
 *
 */
public class DKWeekPowerController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_week_power";

    /**
     * A single list-data object, refilled by every reply and handed to the listener each time.
     */
    private DKWeekPowerUseListData mData = new DKWeekPowerUseListData();
    private IRequester mIRequester;

    /**
     * 週間の積算値取得.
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
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // The list data is filled from the parsed reply map.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
    }

    @Override
    public void onRequestFailed(String error) {
        HashMap<String, String> dataMap = super.parseResponse(error);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // Failure reports use the same onGetFinished callback, with data parsed from the error
        // text, so the result type is how success and failure are told apart.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
    }
}
