/*
 * Mutable progress report pairing a ProgressType, an integer progress value and the IRequestParam
 * it belongs to. The constructor sets all three and the setters replace them one at a time. No
 * range is enforced on the value, so any int, negative ones included, is stored as given.
 */
package jp.co.peldarel.dknetlib.core.data;

import jp.co.peldarel.dknetlib.core.IProgressStatus;
import jp.co.peldarel.dknetlib.core.IRequestParam;

/**
 * Keeps progress status.
 */
public class ProgressStatus implements IProgressStatus {
    /**
     * Progress type.
     */
    private ProgressType mType = ProgressType.Unknown;

    /**
     * Progress rate.
     */
    private int mValue = 0;

    /**
     * Request information.
     */
    private IRequestParam mParam;

    public ProgressStatus(ProgressType type, int value, IRequestParam param) {
        mType = type;
        mValue = value;
        mParam = param;
    }

    @Override
    public ProgressType getType() {
        return mType;
    }

    public void setType(ProgressType value) {
        mType = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    @Override
    public IRequestParam getRequestParam() {
        return mParam;
    }

    public void setRequestParam(IRequestParam param) {
        mParam = param;
    }
}
