package jp.co.peldarel.dknetlib.core.data.consumption;

/**
 * 消費電力指定周期
 *
 */
public enum DKNetPowerUsePeriodType {

    /**
     * 一日
     */
    Day,

    /**
     * 週
     */
    Week,

    /**
     * 年
     */
    Year;

}
