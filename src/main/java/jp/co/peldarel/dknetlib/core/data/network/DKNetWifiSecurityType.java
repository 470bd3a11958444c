/*
 * Maps Wi-Fi security kinds to and from the lowercase strings used in the settings map; Unknown
 * covers any other text.
 */
package jp.co.peldarel.dknetlib.core.data.network;

public enum DKNetWifiSecurityType
{
    Unknown,
    None,
    WEP,
    Mixed;



    public static DKNetWifiSecurityType toType(String value)
    {
        DKNetWifiSecurityType type;

        // Matching is case-sensitive, so "WEP" falls to default; a null value makes the string
        // switch throw NullPointerException.
        switch (value) {
            case "none":
                type = DKNetWifiSecurityType.None;
                break;
            case "wep":
                type = DKNetWifiSecurityType.WEP;
                break;
            case "mixed":
                type = DKNetWifiSecurityType.Mixed;
                break;
            default:
                // Unrecognised values are only logged to standard output, never rejected.
                System.out.println("unknown protocol value :" + value);
                type = DKNetWifiSecurityType.Unknown;
        }

        return type;
    }


    @Override
    public String toString()
    {
        String val;
        switch (this)
        {
            case None:
                val = "none";
                break;
            case WEP:
                val = "wep";
                break;
            case Mixed:
                val = "mixed";
                break;
            default:
                // toType("Unknown") also yields Unknown, so every constant survives a round trip
                // through toString and toType.
                val = "Unknown";
                break;
        }

        return val;
    }
}
