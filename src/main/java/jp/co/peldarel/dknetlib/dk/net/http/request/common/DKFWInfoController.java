/*
 * Retrieves firmware software information with a get and passes it to the listener's
 * onGetFinished. Both callbacks parse the reply, set the result type from the parsed map, refill
 * one shared DKFWInfoData and attach it. Failure therefore produces the same shape of result as
 * success, with the result type marking the difference. Each getSoftwareInfo call replaces the
 * requester and listener that the callbacks use.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKFWInfoData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKFWInfoController extends DKBaseController {

    private static final String REQUEST_GET_SOFTWARE_INFO = "/common/get_software_info";

    private IRequester mIRequester;

    private DKFWInfoData mData = new DKFWInfoData();

    public void getSoftwareInfo(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_GET_SOFTWARE_INFO, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // The data is refilled in place from the response map, so it holds whatever fields the
        // latest reply carried.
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
