/*
 * Holds one IPv4 address as raw dotted text and checks its form on demand; the setter stores any
 * string, and only isValid judges it.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetIPv4Addr
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    /** @note 例：”xxx.xxx.xxx.xxx" */
    private String mAddr = "";

    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public boolean isValid()
    {
        // The dot is escaped because split takes a regex; an unset address "" splits into one
        // element and fails the length check below, while isEmpty separates unset from malformed.
        String[] values = mAddr.split("\\.");
        if (values.length == 4) {
            for (int i = 0; i < 4; ++i) {
                try {
                    // Non-numeric or empty parts, as in "1..2.3", make parseInt throw and yield
                    // false; leading zeros pass, so "010" reads as 10.
                    int x = Integer.parseInt(values[i]);
                    if (!(0 <= x && x <= 255)) return false;
                }
                catch (Exception ex) {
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
        return mAddr.isEmpty();
    }

    public String getAddr()
    {
        return mAddr;
    }

    public void setAddr(String addr)
    {
        mAddr = addr;
    }
}
