/*
 * Device sub type parsed from and printed as a lower-case string.
 */
package jp.co.peldarel.dknetlib.core.data;

/**
 * Device sub type.
 */
public enum DeviceSubType {
    Unknown,

    None,

    Qa;

    public static DeviceSubType toType(String type) {
        // Null gives None; any other unmatched string, including "QA", gives Unknown.
        if (type == null) {
            return None;
        }

        switch (type) {
            case "qa":
                return Qa;
            default:
                return Unknown;
        }
    }

    @Override
    public String toString() {
        // Unknown and None both print "", which toType maps to Unknown.
        String result = "";
        switch (this) {
            case Qa:
                result = "qa";
                break;
        }
        return result;
    }
}
