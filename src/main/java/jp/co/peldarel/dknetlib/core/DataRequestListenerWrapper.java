/*
 * Sits between a request and the app's listener. On each get or set result it records the result
 * type as status data, then decodes the raw data with the converter. It stores the decoded data
 * under the requesting node and the node's first device in the inherited mDataManager, and puts it
 * back into the result before calling the wrapped listener. A set result is decoded only when its
 * type is OK. Cast and null-pointer failures are logged and swallowed, and the listener is still
 * called afterwards.
 */
package jp.co.peldarel.dknetlib.core;

import android.util.Log;

import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DKNetStatusData;
import jp.co.peldarel.dknetlib.core.data.IDevice;
import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;
import jp.co.peldarel.dknetlib.dk.data.DKResponseResult;

public class DataRequestListenerWrapper extends BaseRequestListenerWrapper {

    /**
     * 取得結果をデコードするためのコンバータ
     */
    protected IDataConverter mConverter;

    /**
     * mListener is declared in the base class; srcData is accepted but not kept.
     */
    public DataRequestListenerWrapper(IRequestListener listener, IDataConverter converter, IData srcData) {
        mListener = listener;
        mConverter = converter;
    }

    @Override
    public void prepareGetCallback(IRequester requester, final IResponseResult result) {
        // 実際にデバイスから受け取ったデータをコンバート
        try {
            // 結果種別をステータスデータとしてデータ管理用のマネージャに登録しておく
            DKNetStatusData statusData = new DKNetStatusData(result.getType());
            // Status is stored before decoding, so the result type is recorded even when decode or
            // a later cast fails.
            mDataManager.set((DKNode)requester, statusData);

            DKNetData convData = mConverter.decode(result.getData());
            mDataManager.set((DKNode)requester, convData);

            // ノードに紐づくデバイスにも変換後のデータをセットしておく処理
            if (((DKNode)requester).getDevice().size() > 0) {
                // Only the first device in the node's device list gets a copy; a node with no
                // devices skips this step.
                mDataManager.set((IDevice) ((DKNode)requester).getDevice().get(0), convData);
            }
            ((DKResponseResult) result).setData(convData);
        } catch (ClassCastException e) {
            // After a caught failure the result keeps its original data, because setData was not
            // reached.
            Log.e("", "ClassCastException in " + getClass().getName());
        } catch (NullPointerException e) {
            Log.e("", "NullPointerException in " + getClass().getName());
        }

        // The listener gets the same result object, which now carries converted data when every
        // step above succeeded.
        if (mListener != null) {
            mListener.onGetFinished(requester, result);
        }
    }

    @Override
    public void prepareSetCallback(final IRequester requester, final IResponseResult result) {
        try {
            DKNetStatusData statusData = new DKNetStatusData(result.getType());
            mDataManager.set((DKNode) requester, statusData);
            // For a non-OK result only the status entry is updated, and the result's data is left
            // as received.
            if (result.getType().equals(ResultType.OK)) {
                DKNetData convData = mConverter.decode(result.getData());
                mDataManager.set((DKNode)requester, convData);
                // ノードに紐づくデバイスにも変換後のデータをセットしておく処理
                if (((DKNode)requester).getDevice().size() > 0) {
                    mDataManager.set((IDevice) ((DKNode)requester).getDevice().get(0), convData);
                }
                ((DKResponseResult) result).setData(convData);
            }
        } catch (ClassCastException e) {
            Log.e("", "ClassCastException in " + getClass().getName());
        } catch (NullPointerException e) {
            Log.e("", "NullPointerException in " + getClass().getName());
        }

        if (mListener != null) {
            mListener.onSetFinished(requester, result);
        }
    }
}
