/*
 * Maps the integer codes 0 to 3 to the constants Off, Low, Middle and High.
 */
package jp.co.peldarel.dknetlib.core.data.demand;

/**
 * デマンド最大電力種別クラス
 *
 *
 */
public enum DKNetDemandMaxPowerType {

    Off(0),
    Low(1),
    Middle(2),
    High(3),
    ;

    private int mCode;

    DKNetDemandMaxPowerType(int code) {
        mCode = code;
    }

    public static DKNetDemandMaxPowerType toType(int code) {

        // Searches linearly by code, so toType(2) returns Middle and an unmatched code such as 7
        // returns Off.
        DKNetDemandMaxPowerType[] types = DKNetDemandMaxPowerType.values();
        for (DKNetDemandMaxPowerType type : types) {
            if (type.mCode == code) {
                return type;
            }
        }
        return DKNetDemandMaxPowerType.Off;
    }
}
