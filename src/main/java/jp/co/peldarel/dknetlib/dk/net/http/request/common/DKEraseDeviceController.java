/*
 * Sends an erase command to a device as a set request and reports back through the listener's
 * onSetFinished. The request fields are copied into tmpMap before sending. On success the erase
 * data is rebuilt from that copy, echoing what was sent. On failure it is filled from the parsed
 * error response. Each eraseDevice call replaces the requester, listener and saved copy used by
 * the callbacks.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKEraseDeviceData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKEraseDeviceController extends DKBaseController {

    private static final String REQUEST_ERASE_DEVICE = "/common/erase_device";

    private IRequester mIRequester;

    private DKEraseDeviceData mData = new DKEraseDeviceData();

    private HashMap<String, String> tmpMap = new HashMap<>();

    public void eraseDevice(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // Kept so the success path can report the sent fields, because that path does not read
        // data from the reply.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_ERASE_DEVICE, param, this);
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
        // On failure, the reported data comes from the device's error response instead of the
        // saved request.
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onSetFinished(mIRequester, result);
    }
}
