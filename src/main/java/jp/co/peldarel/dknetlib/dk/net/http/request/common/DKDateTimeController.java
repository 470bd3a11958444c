/*
 * Reads the device's date and time with a get and passes the parsed reply to the listener's
 * onGetFinished. Success and failure run the same steps: parse the text, derive the result type
 * from the map, refill the single DKDateTimeData and attach it. A listener can therefore tell the
 * two cases apart only by the result type. Each getDateTime call replaces the stored requester and
 * listener.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDateTimeData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDateTimeController extends DKBaseController {

    private static final String REQUEST_GET_DATETIME = "/common/get_datetime";

    private IRequester mIRequester;

    private DKDateTimeData mData = new DKDateTimeData();

    public void getDateTime(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_GET_DATETIME, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // On failure the shared data is refilled from the error response, replacing whatever an
        // earlier success put there.
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }
}
