/*
 * Registers or deletes a device token through set requests and reports either outcome to the
 * listener's onSetFinished. No data object is attached on success or failure; the result carries
 * only the type derived from the parsed response. The two methods share the same callbacks and
 * keep no flag, so the callback does not say whether a register or a delete finished.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDeviceTokenController extends DKBaseController {

    private static final String REQUEST_SET_DEVICE_TOKEN = "/common/set_device_token";
    private static final String REQUEST_DELETE_DEVICE_TOKEN = "/common/delete_device_token";

    private IRequester mIRequester;

    public void deleteDeviceToken(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // Deletion also goes through set, so its reply takes the same callback path as
        // setDeviceToken.
        super.set(requester, REQUEST_DELETE_DEVICE_TOKEN, param, this);
    }

    public void setDeviceToken(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.set(requester, REQUEST_SET_DEVICE_TOKEN, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        // Success and failure are handled identically; only the parsed result type tells them
        // apart.
        result.setResultType(map);
        mIRequestListener.onSetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mIRequestListener.onSetFinished(mIRequester, result);
    }
}
