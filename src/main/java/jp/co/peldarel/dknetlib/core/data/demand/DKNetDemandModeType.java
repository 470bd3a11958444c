/*
 * Maps the demand mode codes 0, 1 and 2 to Manual, Schedule and Auto, and back again.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

/**
 * デマンドモード種別クラス
 *
 *
 */
public enum DKNetDemandModeType {

    Manual(0),
    Schedule(1),
    Auto(2),
    ;

    private int mCode;

    DKNetDemandModeType(int code) {
        mCode = code;
    }

    public String getCode() {
        // Returns the code as a string, for example "1" for Schedule.
        return String.valueOf(mCode);
    }

    public static DKNetDemandModeType toType(int code) {

        // An unmatched code, such as 5, falls back to Manual.
        DKNetDemandModeType[] types = DKNetDemandModeType.values();
        for (DKNetDemandModeType type : types) {
            if (type.mCode == code) {
                return type;
            }
        }
        return DKNetDemandModeType.Manual;
    }
}
