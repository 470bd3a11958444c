/*
 * Reads and writes the air conditioner's program-operation settings through /aircon/get_program
 * and /aircon/set_program. get or set records the listener, the requester and whether this is a
 * set, then passes the request to the base controller with this object as the callback. The base
 * controller later calls onRequestFinished or onRequestFailed, which build a DKResponseResult and
 * send it to onGetFinished or onSetFinished depending on that flag. Each call overwrites these
 * fields, so one instance should carry only one request at a time.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKProgramSettingData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * プログラム運転設定用コントロールクラス.
 *
 */
public class DKProgramSettingController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_program";
    private static final String REQUEST_PATH_SET = "/aircon/set_program";

    /**
     * One data object is reused for every response and handed to the listener each time, so a
     * later response refills the instance a listener already received.
     */
    private DKProgramSettingData mData = new DKProgramSettingData();
    private IRequester mIRequester;
    /**
     * Set to true by set and false by get; both callbacks read it to choose between onSetFinished
     * and onGetFinished.
     */
    private boolean mIsSet = false;
    private HashMap<String, String> tmpMap = new HashMap<String, String>();

    /**
     * プログラム運転設定情報取得.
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
     * プログラム運転設定情報設定.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void set(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        mIRequestListener = param.getListener();
        mIRequester = requester;
        // Copy of the values being sent, kept so that a successful set can report them back as its
        // data.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_PATH_SET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        if (mIsSet) {
            // On a successful set, the data comes from the values that were sent, not from the
            // response body; the response only supplies the result type.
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

        // On failure, the data is filled from the parsed error for both get and set, so a failed
        // set does not report the values it tried to send.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        if (mIsSet) {
            mIRequestListener.onSetFinished(mIRequester, responseResult);
        } else {
            mIRequestListener.onGetFinished(mIRequester, responseResult);
        }
    }

}
