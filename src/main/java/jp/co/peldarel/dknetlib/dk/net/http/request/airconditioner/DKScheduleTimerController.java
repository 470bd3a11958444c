/*
 * Reads and writes the schedule-operation settings through /aircon/get_scdltimer and
 * /aircon/set_scdltimer. A call to get or set stores the listener, the requester and a get/set
 * flag, then delegates to the base controller with this object as the callback. When the reply
 * arrives, onRequestFinished or onRequestFailed parses it into a map, sets the result type, fills
 * the shared DKScheduleSettingData and reports through onGetFinished or onSetFinished according to
 * the flag. Because these fields are per-instance, overlapping requests on one controller would
 * share them.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.data.DKScheduleSettingData;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * スケジュール運転設定用コントロールクラス.
 *
 */
public class DKScheduleTimerController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_scdltimer";
    private static final String REQUEST_PATH_SET = "/aircon/set_scdltimer";

    /**
     * Shared result object; every callback overwrites its contents and gives the same instance to
     * the listener.
     */
    private DKScheduleSettingData mData = new DKScheduleSettingData();
    private IRequester mIRequester;
    /**
     * Chooses the listener callback in both onRequestFinished and onRequestFailed.
     */
    private boolean mIsSet = false;
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * スケジュール運転設定情報取得.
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
     * スケジュール運転設定情報設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        // The map form of the request data, saved for reporting back after a successful set.
        tmpMap = param.getData().toMap();

        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        // Logs the "ret" value of the parsed reply at error level under an empty tag; this is
        // output only.
        Log.e("", "ret = " + dataMap.get("ret"));
        responseResult.setResultType(dataMap);

        if (mIsSet) {
            // For a set, the reported data is the sent settings, while the result type above still
            // reflects the server's reply.
            mData.fromMap(tmpMap);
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

        // On failure, get and set both report data parsed from the error text.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }
}
