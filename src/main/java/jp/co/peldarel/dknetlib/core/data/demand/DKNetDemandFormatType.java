/*
 * Maps demand format codes between strings and the two constants, None and Type1.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

/**
 * デマンドフォーマット種別クラス
 *
 *
 */
public enum DKNetDemandFormatType {

    None(0),
    Type1(1),
    ;

    private int mCode;

    DKNetDemandFormatType(int code) {
        mCode = code;
    }

    public static DKNetDemandFormatType toType(String code) {

        DKNetDemandFormatType type = DKNetDemandFormatType.None;
        // Only "1" maps to Type1, and every other string, such as "0" or "2", yields None.
        switch (code) {
            case "1" :
                type = DKNetDemandFormatType.Type1;
                break;
        }

        return type;
    }

    public String toString() {

        String ret = "";
        // Gives "1" for Type1 and "0" otherwise, so the result round-trips through toType.
        switch (mCode) {
            case 1:
                ret = "1";
                break;
            default:
                ret = "0";
        }

        return ret;
    }

}
