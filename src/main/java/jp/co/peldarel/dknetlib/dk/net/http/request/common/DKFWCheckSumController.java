/*
 * Retrieves a firmware checksum value from the device with a get and delivers it to the listener's
 * onGetFinished. Success and failure follow the same steps: parse the reply, set the result type
 * from the map, refill the single DKFWCheckSumData and attach it. The result type is the only
 * thing that separates an error from a normal reply. Each getProgSum call replaces the requester
 * and listener.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKFWCheckSumData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKFWCheckSumController extends DKBaseController {

    private static final String REQUEST_GET_PROGSUM = "/common/get_progsum";

    private IRequester mIRequester;

    private DKFWCheckSumData mData = new DKFWCheckSumData();

    public void getProgSum(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_GET_PROGSUM, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // The same data object is reused, so each reply overwrites the fields of any earlier
        // result still held elsewhere.
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }
}
