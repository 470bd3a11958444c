/*
 * Holds Wi-Fi connection settings (SSID, key and security type), with the type stored as an enum
 * and exchanged as its lowercase text; isValid applies length rules that depend on the type.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public class DKNetWifiInfo
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    /** 1～32文字 */
    private String mSsid = "";
    /** 0～64文字 */
    private String mKey = "";
    /** セキュリティタイプ */
    private DKNetWifiSecurityType mSecurity = DKNetWifiSecurityType.Unknown;

    // ------------------------------------------------------------------------
    //  動作
    // ------------------------------------------------------------------------
    public boolean isValid()
    {
        // The SSID must be 1 to 32 characters.
        if (mSsid.isEmpty()) return false;
        if (mSsid.length() > 32) return false;

        // The key is checked only for WEP and Mixed (1 to 64 characters); None ignores it, and
        // Unknown, the default, always fails, so a security type must be set first.
        switch (mSecurity) {
            case None:
                // 何もしない
                break;
            case WEP:
            case Mixed:
                if (mKey.isEmpty()) return false;
                if (mKey.length() > 64) return false;
                break;
            default:
                return false;
        }


        return true;
    }

    public String getSsid()
    {
        return mSsid;
    }

    public void setSsid(String ssid)
    {
        mSsid = ssid;
    }


    public String getKey()
    {
        return mKey;
    }

    public void setKey(String key)
    {
        mKey = key;
    }


    public String getSecurity()
    {
        return mSecurity.toString();
    }

    public void setSecurity(String sec)
    {
        // Unrecognised text becomes Unknown and makes isValid fail; getSecurity returns the
        // lowercase form that toType reads back.
        mSecurity = DKNetWifiSecurityType.toType(sec);
    }
}
