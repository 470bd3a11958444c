/*
 * Reads and writes the body part of the schedule timer through /aircon/get_scdltimer_body and
 * /aircon/set_scdltimer_body. get and set record the listener, the requester and a get/set flag
 * before handing off to the base controller, which calls back into onRequestFinished or
 * onRequestFailed. Those methods parse the reply into a map, take the result type from it, fill
 * the shared DKScheduleSettingData and pick onGetFinished or onSetFinished by the flag. A second
 * call before the first reply arrives overwrites the flag, listener and requester.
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
 * スケジュールタイマー Body用コントロールクラス.
 *
 */
public class DKScheduleTimerBodyController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_scdltimer_body";
    private static final String REQUEST_PATH_SET = "/aircon/set_scdltimer_body";

    /**
     * Single instance reused across responses; each callback refills it before passing it on.
     */
    private DKScheduleSettingData mData = new DKScheduleSettingData();
    private IRequester mIRequester;
    private boolean mIsSet = false;
    /**
     * Holds the map form of the outgoing data from the latest set, read back only by the set
     * branch of onRequestFinished.
     */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * スケジュールタイマー Body情報取得.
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
     * スケジュールタイマー Body情報設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        // Captured before sending so that, on success, the reported data mirrors what was written.
        tmpMap = param.getData().toMap();

        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();

        // Writes the parsed "ret" entry to the log at error level with an empty tag; it does not
        // affect the result, which comes from setResultType on the next line.
        Log.e("", "ret = " + dataMap.get("ret"));
        responseResult.setResultType(dataMap);

        if (mIsSet) {
            // After a successful set, the data is rebuilt from the sent values; a get instead
            // takes it from the response map below.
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

        // Failure data always comes from the parsed error string, whichever operation was running.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }
}
