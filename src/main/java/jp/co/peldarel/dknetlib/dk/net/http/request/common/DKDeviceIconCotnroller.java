/*
 * Posts a device icon setting through the base controller and reports both success and failure to
 * the listener's onSetFinished. The requested fields are saved in tmpMap before sending. On
 * success the reported icon data comes from that saved map, so it shows what was asked for. On
 * failure the data is filled from the parsed error response, and the map is also printed to
 * standard output. Each setIcon call replaces the requester, listener and saved map.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDeviceIconData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDeviceIconCotnroller extends DKBaseController {

    private static final String REQUEST_SET_ICON = "/common/set_icon";

    private IRequester mIRequester;

    private DKDeviceIconData mData = new DKDeviceIconData();

    private HashMap<String, String> tmpMap = new HashMap<>();

    public void setIcon(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // Snapshot of the requested fields, read later by onRequestFinished to fill the success
        // data.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_SET_ICON, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        // The reply is parsed on success only to derive the result type; the data comes from
        // tmpMap.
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
        System.out.println(map.toString());
        mIRequestListener.onSetFinished(mIRequester, result);
    }
}
