/*
 * Reads or writes the device region code through the base controller and reports to the listener
 * carried in the request parameter. getRegioncode issues a get and clears a flag; setRegioncode
 * saves the sent fields, sets the flag and issues a set. When a reply arrives, the flag chooses
 * between onGetFinished and onSetFinished and, on success, chooses whether the data comes from the
 * response or from the saved fields. Starting one request before the previous reply arrives
 * changes the flag, and so the path the earlier reply takes.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKDeviceRegionCodeData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKDeviceRegionCodeController extends DKBaseController {

    private static final String REQUEST_GET_REGIONCODE = "/common/get_regioncode";
    private static final String REQUEST_SET_REGIONCODE = "/common/set_regioncode";

    private IRequester mIRequester;

    private DKDeviceRegionCodeData mData = new DKDeviceRegionCodeData();
    /**
     * Records which of the two methods ran last. Both callbacks depend on it being set before the
     * request goes out.
     */
    private boolean mIsSet = false;
    private HashMap<String, String> tmpMap = new HashMap<>();

    public void getRegioncode(IRequester requester, DKRequestParam param) {
        mIsSet = false;
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        super.get(requester, REQUEST_GET_REGIONCODE, param, this);
    }

    public void setRegioncode(IRequester requester, DKRequestParam param) {
        mIsSet = true;
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;
        // Only the set path refreshes this map; a get leaves the previous snapshot in place but
        // does not read it.
        tmpMap = param.getData().toMap();
        super.set(requester, REQUEST_SET_REGIONCODE, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // Example: after setRegioncode the listener gets onSetFinished with the sent region code;
        // after getRegioncode it gets onGetFinished with the code the device returned.
        if (mIsSet == true) {
            mData.fromMap(tmpMap);
            result.setData(mData);
            mIRequestListener.onSetFinished(mIRequester, result);
        } else {
            mData.fromMap(map);
            result.setData(mData);
            mIRequestListener.onGetFinished(mIRequester, result);
        }
    }

    @Override
    public void onRequestFailed(String responseText) {
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);
        // On failure, both directions fill the data from the error response before the flag picks
        // the callback.
        mData.fromMap(map);
        result.setData(mData);
        if (mIsSet == true) {
            mIRequestListener.onSetFinished(mIRequester, result);
        } else {
            mIRequestListener.onGetFinished(mIRequester, result);
        }
    }
}
