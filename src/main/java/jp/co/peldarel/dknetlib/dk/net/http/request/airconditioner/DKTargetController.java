/*
 * Reads and writes target values through /aircon/get_target and /aircon/set_target. get and set
 * save the listener, the requester and a get/set flag, then delegate to the base controller with
 * this object as the callback. onRequestFinished and onRequestFailed parse the reply into a map,
 * set the result type, fill the shared DKPowerTargetPriceData and call onGetFinished or
 * onSetFinished according to the flag. These fields are overwritten on each call.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKPowerTargetPriceData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * 目標値用コントロールクラス.
 *
 */
public class DKTargetController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_target";
    private static final String REQUEST_PATH_SET = "/aircon/set_target";

    /**
     * One instance is refilled by every callback and passed to the listener each time.
     */
    private DKPowerTargetPriceData mData = new DKPowerTargetPriceData();
    private IRequester mIRequester;
    private boolean mIsSet = false;
    /**
     * Map that the set branch of onRequestFinished loads into the data object; it starts as an
     * empty HashMap.
     */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * 目標値電気料金取得(単体).
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void get(IRequester requester, DKRequestParam param) {
        mIsSet = false;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        super.get(requester, REQUEST_PATH_GET, param, this);
    }

    /**
     * 目標値電気代設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        if (mIsSet) {
            // For a set, the data is filled from tmpMap, not from the reply; the reply still
            // determines the result type.
            mData.fromMap(tmpMap);
            responseResult.setData(mData);
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            // For a get, the data is filled from the parsed reply.
            mData.fromMap(dataMap);
            responseResult.setData(mData);
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }

    @Override
    public void onRequestFailed(String error) {
        HashMap<String, String> dataMap = super.parseResponse(error);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // The data is filled once from the error map before the branch, so both callbacks receive
        // the same error-derived data.
        mData.fromMap(dataMap);
        if (mIsSet) {
            responseResult.setData(mData);
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            responseResult.setData(mData);
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }
}
