/*
 * Sends account requests to a device through the base controller and turns each reply into a
 * result for the listener taken from the request parameter. setAccount posts to the set path and
 * saves the fields it sent, while addAccount issues a get to the add path. A flag written by
 * whichever method ran last picks the listener callback, and picks which map fills the shared data
 * object when the reply arrives. A second call made before the first reply arrives overwrites the
 * flag, requester, listener and saved map.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.common;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.dk.data.DKAccountData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

public class DKAccountController extends DKBaseController {

    private static final String REQUEST_SET_ACCOUNT = "/common/set_account";
    private static final String REQUEST_ADD_ACCOUNT_EX = "/common/add_account_ex";

    private IRequester mIRequester;

    private DKAccountData mData = new DKAccountData();
    /**
     * True while the latest request came from setAccount. Both callbacks read it to choose between
     * onSetFinished and onGetFinished.
     */
    private boolean mIsSet = false;

    private HashMap<String, String> tmpMap = new HashMap<>();

    public void setAccount(IRequester requester, DKRequestParam param) {
        mIsSet = true;

        // mIRequestListener is inherited rather than declared here, so each call replaces the
        // listener that the callbacks will notify.
        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;

        // Keep the sent values so they can be reported back on success
        tmpMap = param.getData().toMap();

        super.set(requester, REQUEST_SET_ACCOUNT, param, this);
    }

    public void addAccount(IRequester requester, DKRequestParam param) {
        mIsSet = false;

        this.mIRequestListener = param.getListener();
        this.mIRequester = requester;

        super.get(requester, REQUEST_ADD_ACCOUNT_EX, param, this);
    }

    @Override
    public void onRequestFinished(String responseText) {
        // The response map is always parsed, because the result type comes from it even when the
        // reported data does not.
        HashMap<String, String> map = super.parseResponse(responseText);
        DKResponseResult result = new DKResponseResult();
        result.setResultType(map);

        if (mIsSet == true) {
            // A successful set reports the values it sent, while a successful add reports the
            // fields the device returned.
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
        // On failure both request kinds fill the data from the error response, so the sent values
        // are not echoed back.
        mData.fromMap(map);
        result.setData(mData);

        if (mIsSet == true) {
            mIRequestListener.onSetFinished(mIRequester, result);
        } else {
            mIRequestListener.onGetFinished(mIRequester, result);
        }
    }
}
