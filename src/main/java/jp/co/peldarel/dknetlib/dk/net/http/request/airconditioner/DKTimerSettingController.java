/*
 * Reads and writes timer settings through /aircon/get_timer and /aircon/set_timer. get and set
 * record the listener, the requester and whether this is a set, then hand off to the base
 * controller with this object as the callback. Both callbacks parse the returned string into a
 * map, take the result type from it and fill the shared DKTimerSettingData from that same map. The
 * flag only chooses between onGetFinished and onSetFinished. Requests on one instance must not
 * overlap, because these fields are shared.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKTimerSettingData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * タイマー設定用コントロールクラス.
 *
 */
public class DKTimerSettingController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_timer";
    private static final String REQUEST_PATH_SET = "/aircon/set_timer";

    /**
     * Reused across replies; each callback overwrites its contents before the listener sees it.
     */
    private DKTimerSettingData mData = new DKTimerSettingData();
    private IRequester mIRequester;
    /**
     * Only used to choose the callback; the data source is the parsed reply in every case.
     */
    private boolean mIsSet = false;

    /**
     * タイマー設定情報取得.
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
     * タイマー設定情報設定.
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
            // Unlike the program and schedule controllers, a successful set reports the server's
            // reply map, not the values that were sent.
            mData.fromMap(dataMap);
            responseResult.setData(mData);
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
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

        // On failure, the data is filled from the parsed error for both get and set.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }
}
