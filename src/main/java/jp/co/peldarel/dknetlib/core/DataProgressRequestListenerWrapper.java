/*
 * Adds progress reporting to DataRequestListenerWrapper. The get and set callbacks pass straight
 * to the parent's decode-and-store handling. onProgress is sent on to the wrapped listener through
 * the IProgressRequestListener interface.
 */
package jp.co.peldarel.dknetlib.core;

/**
 * ステータス更新等のアプリ固有の処理前に、コンバート処理を挟み込む為のクラス
 */
public class DataProgressRequestListenerWrapper extends DataRequestListenerWrapper implements IProgressRequestListener {
    /**
     * srcData goes on to the parent constructor, which does not keep it.
     */
    public DataProgressRequestListenerWrapper(IRequestListener listener, IDataConverter converter, IData srcData) {
        super(listener, converter, srcData);
    }

    @Override
    public void prepareGetCallback(IRequester requester, final IResponseResult result) {
        super.prepareGetCallback(requester, result);
    }

    @Override
    public void prepareSetCallback(final IRequester requester, final IResponseResult result) {
        super.prepareSetCallback(requester, result);
    }

    @Override
    public void onGetFinished(IRequester requester, IResponseResult result) {
        super.onGetFinished(requester, result);
    }

    @Override
    public void onSetFinished(IRequester requester, IResponseResult result) {
        super.onSetFinished(requester, result);
    }

    /**
     * The wrapped listener must implement IProgressRequestListener or the cast throws
     * ClassCastException. Unlike the parent's callbacks, there is no null check on mListener here.
     */
    @Override
    public void onProgress(IRequester requester, IProgressStatus progressStatus) {
        ((IProgressRequestListener)mListener).onProgress(requester, progressStatus);
    }
}
