/*
 * Mutable holder for one request: its RequestType, the IData payload and the IRequestListener, set
 * through the setters and read back through the IRequestParam getters. All three start null and no
 * setter checks its argument, so each getter returns null until its matching setter has run.
 */
package jp.co.peldarel.dknetlib.core.data;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequestParam;

/**
 * Base request parameter.
 */
public class BaseRequestParam implements IRequestParam {

    /**
     * Type.
     */
    private RequestType mRequest = null;

    /**
     * Data.
     */
    private IData mData = null;

    /**
     * Listeners.
     */
    private IRequestListener mListener = null;

    public void setType(RequestType value) {
        mRequest = value;
    }

    public void setData(IData value) {
        mData = value;
    }

    public void setListener(IRequestListener value) {
        mListener = value;
    }

    @Override
    public RequestType getType() {
        return mRequest;
    }

    @Override
    public IData getData() {
        return mData;
    }

    @Override
    public IRequestListener getListener() {
        return mListener;
    }
}
