/*
 * Fetches sensor information through /aircon/get_sensor_info. get stores the listener and
 * requester, then hands the request to the base controller with this object as the callback. Both
 * onRequestFinished and onRequestFailed parse their string into a map, fill one shared DKFluidData
 * and report through onGetFinished. Listeners therefore tell success from failure only by the
 * result type set on the DKResponseResult.
 */
package jp.co.peldarel.dknetlib.dk.net.http.request.airconditioner;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IRequester;
import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.dk.data.DKFluidData;
import jp.co.peldarel.dknetlib.dk.data.DKRequestParam;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;
import jp.co.peldarel.dknetlib.dk.net.http.DKBaseController;

/**
 * センサ情報コントロールクラス.
 *
 */
public class DKSensorInfoController extends DKBaseController {

    private static final String REQUEST_PATH_GET = "/aircon/get_sensor_info";

    /**
     * A single data object, reused and refilled by each callback.
     */
    private DKFluidData mData = new DKFluidData();
    private IRequester mIRequester;

    /**
     * コンストラクタ.
     */
    public DKSensorInfoController() {
        // Tags the data object as DKSensorInfo once, before any response fills it.
        mData.setType(DataType.DKSensorInfo);
    }

    /**
     * センサデータ取得.
     *
     * @param requester 取得元の情報
     * @param param リクエストパラメータ
     */
    public void get(IRequester requester, DKRequestParam param) {
        mIRequestListener = param.getListener();
        mIRequester = requester;
        super.get(requester, REQUEST_PATH_GET, param, this);
    }

    @Override
    public void onRequestFinished(String result) {
        //CHECKSTYLE:OFF
        HashMap<String, String> dataMap = super.parseResponse(result);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // Fills the shared data from the parsed reply before it is attached and passed to the
        // listener.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
        //CHECKSTYLE:ON
    }

    @Override
    public void onRequestFailed(String error) {
        //CHECKSTYLE:OFF
        HashMap<String, String> dataMap = super.parseResponse(error);
        DKResponseResult responseResult = new DKResponseResult();
        responseResult.setResultType(dataMap);

        // Failure reports still go through onGetFinished, with data parsed from the error string.
        mData.fromMap(dataMap);
        responseResult.setData(mData);
        mIRequestListener.onGetFinished(mIRequester, responseResult);
        //CHECKSTYLE:ON
    }

}
