package jp.co.peldarel.dknetlib.core.data;

/**
 * Protocol type.
 */
public enum ProtocolType {
    //unknown
    Unknown,

    //peldarel
    Peldarel,

    //echonet lite
    Echonet;

    /**
     * Convert from String to protocol type.
     * @param value String data for conversion.
     * @return Protocol type for conversion result.
     */
    public static ProtocolType toType(String value) {
        // Matching is exact and lowercase. Unmatched strings are logged and give Unknown, and null
        // throws NullPointerException from the switch.
        switch (value) {
            case "peldarel":
                return Peldarel;
            case "echonet":
                return Echonet;
            default:
                System.out.println("unknown protocol value :" + value);
                return Unknown;
        }
    }

    /**
     * Convert to String.
     * @return String expression of type.
     */
    @Override
    public String toString() {
        // Unknown gives "Unknown", which toType does not match. toType logs it and returns
        // Unknown, so the round trip still ends at Unknown.
        String result = "Unknown";
        switch (this) {
            case Peldarel:
                result = "peldarel";
                break;
            case Echonet:
                result = "echonet";
                break;
            default:
                System.out.println("unknown protocol type :" + this);
                break;
        }
        return result;
    }
}
