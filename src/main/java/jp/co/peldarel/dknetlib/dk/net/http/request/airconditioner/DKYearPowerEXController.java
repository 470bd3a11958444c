/*
 * Fetches yearly accumulated power usage through /aircon/get_year_power_ex. It uses the same
 * DKYearPowerUseListData as the non-EX yearly controller, but requests a different path. get
 * records the listener and requester and passes this object to the base controller as the
 * callback. Each callback parses its string into a map, sets the result type, fills the shared
 * data and reports through onGetFinished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKYearPowerUseListData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 年間の積算電力量取得用コントロールクラス.
 *
 */
public class DKYearPowerEXController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_year_power_ex";

    /**
     * Shared across replies; each callback refills this instance before handing it to the
     * listener.
     */
    private DKYearPowerUseListData mData = new DKYearPowerUseListData();
    private IRequester mIRequester;

    /**
     * 年間の積算電力量取得.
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

        // On failure, the same onGetFinished callback is used, with data parsed from the error
        // text.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
        //CHECKSTYLE:ON
    }
}
