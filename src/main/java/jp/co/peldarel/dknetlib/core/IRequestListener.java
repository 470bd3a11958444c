/*
 * Completion callbacks for get and set requests, each receiving the requester and its result.
 */
package jp.co.peldarel.dknetlib.core;

public interface IRequestListener {
    void onGetFinished(IRequester requester, IResponseResult result);
    void onSetFinished(IRequester requester, IResponseResult result);
}
