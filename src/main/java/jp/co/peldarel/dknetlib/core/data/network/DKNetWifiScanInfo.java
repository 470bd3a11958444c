/*
 * Immutable record of one scanned access point, set once in the constructor and read back as
 * strings for the indexed scan keys of DKNetNetworkData.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetWifiScanInfo
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    /** APのSSID */
    private String mSsid;
    /**
     * getSecurity reports this as "1" or "0", the same form fromMapWifiScanInfos parses.
     */
    private boolean mSecurirty;
    /** 感度 */
    private int mRadio;

    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public DKNetWifiScanInfo(String ssid, boolean securirty, int radio)
    {
        mSsid = ssid;
        mSecurirty = securirty;
        mRadio = radio;
    }

    public String getSsid()
    {
        return mSsid;
    }

    public String getSecurity()
    {
        return mSecurirty ? "1" : "0";
    }

    public String getRadio()
    {
        // Stored as given and returned as decimal text, so -60 gives "-60".
        return String.valueOf(mRadio);
    }
}
