/*
 * Tracks a batch of GET/SET requests sent through a RequestManager and records how each one ended.
 * get and set create one RequestStatus per call, mark it Ready, send a param carrying mListener
 * through mManager, and then mark it Running. onGetFinished and onSetFinished find the status by
 * RequestType, store the result type, mark it Done and pass the call on to mListener. isFinished
 * and isOK summarise every status recorded so far.
 */
package jp.co.peldarel.dknetlib.core;

import android.util.Log;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.data.BaseRequestParam;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.RequestStatus;
import jp.co.peldarel.dknetlib.core.data.RequestType;
import jp.co.peldarel.dknetlib.core.data.StatusType;

public class BaseRequestWorker implements IProgressRequestListener {
	protected IRequestListener mListener;
	protected IRequester mRequester;
	/**
	 * Gets one entry per get/set call and is never pruned, so repeated use of one worker keeps
	 * older statuses in the summaries.
	 */
	protected ArrayList<RequestStatus> mRequests;
	protected RequestManager mManager;

	/**
	 * Create Param
	 * 
	 * @param type
	 *            RequestType
	 * @return BaseRequestParam
	 */
	protected BaseRequestParam createRequestParam(RequestType type) {
		BaseRequestParam param = new BaseRequestParam();
		param.setType(type);
		return param;
	}

	/**
	 * BaseRequest Worker
	 * 
	 * @param listener
	 *            IRequestListener
	 * @param requester
	 *            IRequester
	 * @param manager
	 *            RequestManager
	 */
	public BaseRequestWorker(IRequestListener listener, IRequester requester,
			RequestManager manager) {
		mListener = listener;
		mRequester = requester;
		mManager = manager;
		mRequests = new ArrayList<RequestStatus>();
	}

	/**
	 * Add RequestStatus
	 * 
	 * @param requestStatus
	 *            RequestStatus
	 */
	public void addRequest(RequestStatus requestStatus) {
		mRequests.add(requestStatus);
	}

	/**
	 * Get RequeseStatus
	 * 
	 * @param type
	 *            RequestType
	 * @return RequestStatus
	 */
	public RequestStatus getRequest(RequestType type) {
		// Linear search that returns the first match. If the same RequestType is sent twice, every
		// completion for that type updates the earliest entry, and the later one keeps its Running
		// status.
		for (RequestStatus req : mRequests) {
			if (req.getType() == type) {
				return req;
			}
		}
		Log.e(getClass().getName(), "NOT FOUND...");
		// Null tells the completion handlers to skip the status update but still notify the
		// listener.
		return null;
	}

	/**
	 * Send GET Command
	 * 
	 * @param type
	 *            RequestType
	 * @param data
	 *            DKNetData
	 */
	public void get(RequestType type, DKNetData data) {
		BaseRequestParam param = createRequestParam(type);
		// The status is added before the send, so a completion looked up by type can find it. The
		// param's listener is mListener, not this worker.
		RequestStatus req = new RequestStatus();
		req.setType(type);
		req.setStatus(StatusType.Ready);
		addRequest(req);

		param.setListener(mListener);
		param.setData(data);
		mManager.get(mRequester, param);
		// Running is set only after mManager.get returns. If a completion already marked this
		// entry Done during that call, this line overwrites it.
		req.setStatus(StatusType.Running);
	}

	/**
	 * Send SET Command
	 * 
	 * @param type
	 *            RequestType
	 * @param data
	 *            DKNetData
	 */
	public void set(RequestType type, DKNetData data) {
		BaseRequestParam param = createRequestParam(type);
		RequestStatus req = new RequestStatus();
		req.setType(type);
		req.setStatus(StatusType.Ready);
		addRequest(req);

		param.setListener(mListener);
		param.setData(data);
		mManager.set(mRequester, param);
		req.setStatus(StatusType.Running);
	}

	/**
	 * Is Finished
	 * 
	 * @return boolean
	 */
	public boolean isFinished() {
		// An empty list counts as finished; isOK below likewise returns true when nothing was
		// requested.
		for (RequestStatus req : mRequests) {
			if (!req.isFinished()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Is OK
	 * 
	 * @return boolean
	 */
	public boolean isOK() {
		for (RequestStatus req : mRequests) {
			if (!req.isOK()) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jp.co.peldarel.dknetlib.core.IRequestListener#onGetFinished(jp.co.peldarel
	 * .dknetlib.core.IRequester, jp.co.peldarel.dknetlib.core.IResponseResult)
	 */
	@Override
	public void onGetFinished(IRequester requester, IResponseResult result) {
		// The lookup key comes from the param echoed back in the result, so the result must carry
		// the original request param.
		RequestStatus req = getRequest(result.getRequestParam().getType());
		if (req != null) {
			req.setResult(result.getType());
			req.setStatus(StatusType.Done);
		}
		// The listener is notified even when no matching status was found.
		if (mListener != null) {
			mListener.onGetFinished(requester, result);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jp.co.peldarel.dknetlib.core.IRequestListener#onSetFinished(jp.co.peldarel
	 * .dknetlib.core.IRequester, jp.co.peldarel.dknetlib.core.IResponseResult)
	 */
	@Override
	public void onSetFinished(IRequester requester, IResponseResult result) {
		RequestStatus req = getRequest(result.getRequestParam().getType());
		if (req != null) {
			req.setResult(result.getType());
			req.setStatus(StatusType.Done);
		}
		if (mListener != null) {
			mListener.onSetFinished(requester, result);
		}
	}

	@Override
	public void onProgress(IRequester requester, IProgressStatus status) {
		// mListener only has to be an IRequestListener. If it does not also implement
		// IProgressRequestListener, the cast fails, the error is logged and the progress update is
		// dropped.
		try {
			if (mListener != null) {
				((IProgressRequestListener) mListener).onProgress(requester,
						status);
			}
		} catch (ClassCastException e) {
			Log.e(getClass().getName(), e.toString());
		}
	}
}
