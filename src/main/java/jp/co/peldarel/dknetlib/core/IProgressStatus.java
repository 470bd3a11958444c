/*
 * A progress report carrying the originating request parameters, a progress type and an integer
 * value.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.ProgressType;

public interface IProgressStatus {
    IRequestParam getRequestParam();
    ProgressType getType();
    int getValue();
}
