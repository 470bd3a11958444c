/*
 * Holds one response: a ResultType parsed from the reply's status string, the response IData and
 * the IRequestParam that produced it. The type starts as UNKNOWN, and data has no setter in this
 * class, so it stays null unless something assigns the protected field.
 */
package jp.co.peldarel.dknetlib.core.data;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.IRequestParam;
import jp.co.peldarel.dknetlib.core.IResponseResult;

/**
 * Base result data.
 */
public class BaseResponseResult implements IResponseResult {

    /**
     * Response type.
     */
    protected ResultType result = ResultType.UNKNOWN;

    /**
     * Response data.
     */
    protected IData data;

    /**
     * Request parameter.
     */
    protected IRequestParam requestParam;

    /**
     * Goes through ResultType.toType, so a string it does not recognise, such as "ok" in lower
     * case, becomes UNKNOWN.
     */
    public void setType(String value) {
        this.result = ResultType.toType(value);
    }

    @Override
    public ResultType getType() {
        return result;
    }

    @Override
    public IData getData() {
        return data;
    }

    public void setRequestParam(IRequestParam value) {
        requestParam = value;
    }

    @Override
    public IRequestParam getRequestParam() {
        return requestParam;
    }
}
