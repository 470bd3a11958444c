/*
 * Adapter hardware kinds, decoded from the numeric string code a device reports.
 */
package jp.co.peldarel.dknetlib.dk.data;

public enum DKAdapterType {
    GainSpan,
    STMicroWired,
    STMicroWirelss,
    MarvellWireless,
    Others;

    /**
     * Maps the codes "0" to "3" to the first four constants, so "2" gives STMicroWirelss, and any
     * other string, such as "4", gives Others. A null argument throws, as any switch on a null
     * String does.
     */
    public static DKAdapterType toType(String adpKind){
        DKAdapterType ret;

        switch(adpKind){
            case "0":
                ret = DKAdapterType.GainSpan;
                break;
            case "1":
                ret = DKAdapterType.STMicroWired;
                break;
            case "2":
                ret = DKAdapterType.STMicroWirelss;
                break;
            case "3":
                ret = DKAdapterType.MarvellWireless;
                break;
            default:
                ret = DKAdapterType.Others;
                break;
        }

        return ret;
    }
}
