/*
 * Reads and writes the schedule timer info through /aircon/get_scdltimer_info and
 * /aircon/set_scdltimer_info. get and set save the listener, the requester and a flag marking a
 * set, then delegate to the base controller, passing this object as the callback. The two
 * callbacks parse the returned string into a map, take the result type from it, fill the shared
 * DKScheduleSettingData and call onGetFinished or onSetFinished as the flag says. All of this
 * state lives in fields, so requests on one instance must not overlap.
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
 * スケジュールタイマー Info用コントロールクラス.
 *
 */
public class DKScheduleTimerInfoController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_scdltimer_info";
    private static final String REQUEST_PATH_SET = "/aircon/set_scdltimer_info";

    /**
     * Reused for every reply rather than created per request; listeners receive the same instance
     * each time.
     */
    private DKScheduleSettingData mData = new DKScheduleSettingData();
    private IRequester mIRequester;
    private boolean mIsSet = false;
    /**
     * Latest outgoing data as a map, used only when a set succeeds.
     */
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * スケジュールタイマー 情報取得.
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
     * スケジュールタイマー 情報設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        // Saved here because a successful set reports these sent values rather than anything
        // parsed from the reply.
        tmpMap = param.getData().toMap();

        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        // Prints the "ret" entry of the reply at error level with an empty tag; nothing else reads
        // this output.
        Log.e("", "ret = " + dataMap.get("ret"));
        responseResult.setResultType(dataMap);

        if (mIsSet) {
            mData.fromMap(tmpMap);
            responseResult.setData(mData);
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            // For a get, the data comes straight from the parsed reply map.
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

        // Failure data is parsed from the error string for both operations, before the flag picks
        // the callback.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }
}
