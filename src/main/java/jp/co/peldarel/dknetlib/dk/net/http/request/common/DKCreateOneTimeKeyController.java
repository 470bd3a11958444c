/*
 * Requests a one-time key from the device with a get and reports the reply to the listener's
 * onGetFinished. Unlike the other controllers in this package, it keeps no data field. On success
 * it builds a fresh DKBaseData from the parsed response for each reply. On failure it delivers a
 * result whose type comes from the error map and that has no data attached.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKBaseData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKCreateOneTimeKeyController extends DKBaseController {

    private static final String REQUEST_CREATE_ONETIME_KEY_EX = "/common/create_onetime_key_ex";

    private IRequester mIRequester;

    public void createOneTimeKey(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_CREATE_ONETIME_KEY_EX, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // A new object is created for each reply, so a later reply does not change the data of a
        // result already handed out.
        DKBaseData data = new DKBaseData();
        data.fromMap(map);
        result.setData(data);
        mIRequestListener.onGetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        // setData is never called here, so a failed result reaching the listener carries only its
        // result type.
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mIRequestListener.onGetFinished(mIRequester, result);
    }
}
