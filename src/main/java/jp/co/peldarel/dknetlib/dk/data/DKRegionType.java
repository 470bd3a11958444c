package jp.co.peldarel.dknetlib.dk.data;

/**
 * リージョンタイプを扱う列挙型クラス
 */
public enum DKRegionType {
    jp,
    cn,
    eu,
    th;

    /**
     * Convert string to DKRegionType
     * @param reg String
     * @return DKRegionType
     */
    public static DKRegionType convert(String reg) {
        // Matching ignores case, and any unrecognised value falls back to jp. A null argument
        // throws NullPointerException.
        switch (reg.toLowerCase()) {
            case "cn":
                return cn;
            case "eu":
                return eu;
            case "th":
                return th;
            default:
                return jp;
        }
    }
}
