/*
 * Posts an LED setting to a device through the base controller and reports the outcome to the
 * listener from the request parameter, always through onSetFinished. The sent fields are copied
 * into tmpMap before the request is made. On success the reported data is rebuilt from those sent
 * values, not from the reply; on failure it is filled from the parsed error response. Each setLed
 * call replaces the requester, listener and saved map.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKAdapterLedData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKAdapterLedController extends DKBaseController {

    private static final String REQUEST_SET_LED = "/common/set_led";

    private IRequester mIRequester;

    private DKAdapterLedData mData = new DKAdapterLedData();

    private HashMap<String, String> tmpMap = new HashMap<>();

    public void setLed(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // The copy must be taken before the request is sent, because onRequestFinished reads it to
        // build the success data.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_SET_LED, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        // The reply is still parsed on success, because the result type is derived from it.
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(tmpMap);
        result.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, result);
    }
}
