/*
 * Holds a subnet mask as raw dotted text, checked only by isValid with the same rule as
 * DKNetIPv4Addr.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetIPv4Mask {
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    /** @note 例：”xxx.xxx.xxx.xxx" */
    private String mMask = "";

    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public boolean isValid()
    {
        String[] values = mMask.split("\\.");
        if (values.length == 4) {
            for (int i = 0; i < 4; ++i) {
                try {
                    int x = Integer.parseInt(values[i]);
                    if (!(0 <= x && x <= 255)) return false;
                }
                catch (Exception ex) {
                    // Non-numeric or empty parts such as "255..0.0" make parseInt throw, so the
                    // mask counts as invalid.
                    return false;
                }
            }
        }
        else
            return false;

        return true;
    }

    public boolean isEmpty()
    {
        return mMask.isEmpty();
    }

    public String getMask()
    {
        return mMask;
    }

    public void setMask(String mask)
    {
        mMask = mask;
    }
}
