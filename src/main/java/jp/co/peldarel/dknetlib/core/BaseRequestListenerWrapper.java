/*
 * Turns the two request-completion callbacks into overridable hooks: onGetFinished hands off to
 * prepareGetCallback and onSetFinished to prepareSetCallback. Both hooks are empty here, so a
 * subclass overrides the hooks rather than the interface methods. The DataManager is handed in
 * through setDataManager for subclasses to use.
 */
package jp.co.peldarel.dknetlib.core;

/**
 * BaseRequestListener Class
 * 
 */
public class BaseRequestListenerWrapper implements IRequestListener {
	/** Listener */
	protected IRequestListener mListener;
	/** DataManager */
	protected DataManager mDataManager;
	
	
	/**
	 * Only stores the reference. Subclasses reading mDataManager see null until this has been
	 * called.
	 */
	public void setDataManager(DataManager dataManager){
		this.mDataManager = dataManager;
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
		prepareGetCallback(requester, result);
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
		prepareSetCallback(requester, result);
	}

	/**
	 * Empty by default, so without an override a GET completion reaching this wrapper has no
	 * effect; prepareSetCallback behaves the same for SET.
	 */
	public void prepareGetCallback(IRequester requester, IResponseResult result) {

	}

	public void prepareSetCallback(IRequester requester, IResponseResult result) {

	}

}
