package jp.co.peldarel.dknetlib.core.data;

/**
 * Request status of asynchronous process control.
 */
public class RequestStatus {

    private RequestType mType;       // request type

    private ResultType mResult;      // request result

    private StatusType mStatus;      // request status

    /**
     * All three fields start as null, not as UNKNOWN or Unknown, so the getters return null until
     * set.
     */
    public RequestStatus() {
    }

    public RequestType getType() {
        return mType;
    }

    public void setType(RequestType type) {
        mType = type;
    }

    public StatusType getStatus() {
        return mStatus;
    }

    public void setStatus(StatusType type) {
        mStatus = type;
    }

    public ResultType getResult() {
        return mResult;
    }

    /**
     * Set the result type.
     */
    public void setResult(ResultType ret) {
        mResult = ret;
    }

    /**
     * end of request (not evaluated, always false)
     */
    public boolean isFinished() {
        // Callers that need the outcome should read getStatus and getResult themselves.
        return false;
    }

    /**
     * Whether the result is ok (not evaluated, always false).
     */
    public boolean isOK() {
        return false;
    }

    /**
     * Whether the process is running (not evaluated, always false).
     */
    public boolean isRunning() {
        return false;
    }

}
