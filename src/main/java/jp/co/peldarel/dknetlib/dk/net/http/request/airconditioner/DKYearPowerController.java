/*
 * Fetches yearly accumulated values through /aircon/get_year_power. get saves the listener and
 * requester and delegates to the base controller with this object as the callback. Both
 * onRequestFinished and onRequestFailed parse the returned string into a map, set the result type,
 * fill one shared DKYearPowerUseListData and call onGetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKYearPowerUseListData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 年間の積算値取得用コントロールクラス.
 *
 */
public class DKYearPowerController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_year_power";

    /**
     * One data object, overwritten by each callback and passed on each time.
     */
    private DKYearPowerUseListData mData = new DKYearPowerUseListData();
    private IRequester mIRequester;

    /**
     * 年間の積算値取得.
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

        // Failure reports go through onGetFinished too, with data parsed from the error, so
        // listeners must check the result type to detect an error.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
    }
}
