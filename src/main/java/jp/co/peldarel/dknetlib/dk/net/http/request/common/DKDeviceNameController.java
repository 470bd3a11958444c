/*
 * Sets a device name with a set request and reports the outcome to the listener's onSetFinished.
 * The fields being sent are kept in tmpMap. A successful reply reports those sent values as the
 * name data, while a failed reply fills the same data object from the parsed error response. The
 * requester, listener and saved map belong to the latest setName call only.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDeviceNameData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDeviceNameController extends DKBaseController {

    private static final String REQUEST_SET_NAME = "/common/set_name";

    private IRequester mIRequester;

    private DKDeviceNameData mData = new DKDeviceNameData();

    private HashMap<String, String> tmpMap = new HashMap<>();

    public void setName(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // Taken before sending, because the success callback rebuilds the name data from it rather
        // than from the reply.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_SET_NAME, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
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
        // On failure the data reflects the device's error response, not the requested name.
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, result);
    }
}
