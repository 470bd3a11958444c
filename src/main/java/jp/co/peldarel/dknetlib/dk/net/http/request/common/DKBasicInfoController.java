/*
 * Fetches basic device information with a get request and hands a DKFixedData tagged DKBasicInfo
 * to the listener's onGetFinished, on both success and failure. The success path adjusts the
 * parsed map before filling the data, so the reg value is lower case or defaults to "jp". The
 * failure path fills the data from the response unchanged. One data object is created with the
 * controller and refilled by every reply.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKFixedData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKBasicInfoController extends DKBaseController {

    private static final String REQUEST_BASIC_INFO = "/common/basic_info";

    private IRequester mIRequester;

    private DKFixedData mData = new DKFixedData();

    /**
     * The type tag is set once here, and neither callback touches it, so every reply keeps it.
     */
    public DKBasicInfoController() {
        mData.setType(DataType.DKBasicInfo);
    }

    public void basicInfo(IRequester requester, DKRequestParam param) {
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_BASIC_INFO, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        // Normalize the region code; default to "jp" when the device omits it
        if (map.containsKey("reg")) {
            String reg = map.get("reg");
            // For example, a reply carrying reg=US is stored as reg=us before the data is filled.
            map.put("reg", reg.toLowerCase());
        } else {
            map.put("reg", "jp");
        }
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }

    @Override
    public void onRequestFailed(String responseText) {
        // Failure skips the region adjustment, so reg may be missing or upper case in this path.
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        mData.fromMap(map);
        result.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, result);
    }
}
