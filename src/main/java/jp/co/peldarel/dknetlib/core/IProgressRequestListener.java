/*
 * Adds a progress callback to IRequestListener; DataProgressRequestListenerWrapper forwards
 * onProgress through this interface.
 */
package jp.co.peldarel.dknetlib.core;

public interface IProgressRequestListener extends IRequestListener {
    void onProgress(IRequester requester, IProgressStatus progressStatus);
}
