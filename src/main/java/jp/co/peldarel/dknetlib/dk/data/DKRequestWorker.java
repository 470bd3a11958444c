package jp.co.peldarel.dknetlib.dk.data;

import jp.co.peldarel.dknetlib.core.BaseRequestWorker;
import jp.co.peldarel.dknetlib.core.IRequestListener;
import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.RequestManager;
import jp.co.peldarel.dknetlib.core.data.BaseRequestParam;
import jp.co.peldarel.dknetlib.core.data.RequestType;

/**
 * リクエストするパラメーターをセットするクラス
 */
public class DKRequestWorker extends BaseRequestWorker{

    /**
     * Create DKRequestWorker
     * @param listener IRequestListener
     * @param requester IRequester
     * @param manager RequestManager
     */
    public DKRequestWorker(IRequestListener listener, IRequester requester, RequestManager manager) {
        super(listener, requester, manager);
    }

    /**
     * Create Request param
     * @param type RequestType
     * @return DKRequestParam Request param
     */
    @Override
    protected BaseRequestParam createRequestParam(RequestType type) {
        // The base worker calls this hook, so every request gets a DKRequestParam tagged with its
        // type. Keys can then be added through setKey.
        DKRequestParam param = new DKRequestParam();
        param.setType(type);
        return param;
    }
}
