/*
 * Result of a request: outcome type, originating request parameters and returned data.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.ResultType;

public interface IResponseResult {
    ResultType getType();
    IRequestParam getRequestParam();
    IData getData();
}
