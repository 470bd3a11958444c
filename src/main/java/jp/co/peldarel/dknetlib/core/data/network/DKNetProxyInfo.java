/*
 * Holds proxy settings as an on/off flag, server text and an int port, exchanged as strings; the
 * checks apply only while the proxy is on.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetProxyInfo
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    private boolean mUseProxy;
    /** 1～48文字 */
    private String mServerAddr = "";
    /** 0 - 65535 */
    private int mPort;


    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public boolean isValid()
    {
        // With the proxy off, any address and port pass, so the defaults (off, "", 0) are valid.
        if (mUseProxy) {
            if (mServerAddr.isEmpty()) return false;
            if (mServerAddr.length() > 48) return false;

            // Port 0 is accepted; setPort stores out-of-range numbers such as "70000", which only
            // this check rejects.
            if (!(0 <= mPort && mPort <= 65535)) return false;
        }

        return true;
    }

    public String getUseProxy()
    {
        return mUseProxy ? "1" : "0";
    }

    public void setUseProxy(String proxy)
    {
        // Only exactly "1" enables the proxy; null throws.
        mUseProxy = proxy.equals("1");
    }


    public String getServerAddr()
    {
        return mServerAddr;
    }

    public void setServerAddr(String addr)
    {
        mServerAddr = addr;
    }


    public String getPort()
    {
        return String.valueOf(mPort);
    }
    public void setPort(String port)
    {
        // Non-numeric text throws NumberFormatException and leaves mPort unchanged.
        mPort = Integer.parseInt(port);
    }
}
