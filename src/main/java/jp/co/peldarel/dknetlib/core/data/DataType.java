package jp.co.peldarel.dknetlib.core.data;

/**
 * Data type.
 */
public enum DataType {

    //unknown basic data
    Unknown,

    /*----------------------------------------------
    //dk(peldarel) basic
    ----------------------------------------------*/
    DKBasicInfo,//basic data
    /**
     * Unknown, above, is what DKNetData starts with and what clear restores.
     */
    DKControlInfo,//control info data
    DKModelInfo,//model info data
    DKSensorInfo,//sensor info data
    DKNotifyInfo,//notify info data
    DKProgramSetting,//program setting
    DKTimerSetting,//timer setting
    DKScheduleTimerSetting, //schedule timer setting
    /**
     * DKNetCleaningData sets this type in its constructor.
     */
    DKCleaningSetting,//cleaning setting

    /*----------------------------------------------
    //dk(peldarel) notification
    ----------------------------------------------*/
    DKNotificationList,
    DKNotificationRead,
    DKNotificationSetting,
    /**
     * Spelled Unread here but DKNotificationUnRead in RequestType, so Enum.valueOf on the other
     * enum's name throws IllegalArgumentException for this pair.
     */
    DKNotificationUnread,

    /*----------------------------------------------
    //dk(peldarel) power
    ----------------------------------------------*/
    DKPowerUnit,//power unit
    DKPowerTarget,//power target
    DKPowerUse,//power use data
    /**
     * Spelled EX here but DKPowerUseEx in RequestType, so a name-based lookup fails for this pair
     * as well.
     */
    DKPowerUseEX,//power use extra data

    /*----------------------------------------------
    //dk(peldarel) setting
    ----------------------------------------------*/
    //peldarel
    DKOutOfHomeSetting,
    /**
     * DKOutOfHomeSetting is a separate constant from DKNetOutOfHomeInfo below.
     */
    DKDemandSetting,
    DKHolidaySetting,
    DKNetworkSetting,//network setting
    DKWifiSetting,//wifi setting
    DKLedSetting,//led setting
    DKIconSetting,//icon setting
    DKNameSetting,//name setting
    DKLocationSetting,//location setting
    DKGroupSetting,//group setting
    DKLockPasswordSetting,//lock password setting
    DKTimezoneSetting, //timezone setting
    DKDateTimeInfo, //datetime info
    DKDateTimeSetting, //datetime setting

    /*----------------------------------------------
    //dk(peldarel) firmware update
    ----------------------------------------------*/
    DKFirmwareUpdate,//firmware update
    DKFWCheckSum,//firm check sum

    /*----------------------------------------------
    //enl(echonet lite) basic
    ----------------------------------------------*/
    EnlWh,
    EnlFh,
    EnlNodeProfile,

    /*----------------------------------------------
    //dknet
    ----------------------------------------------*/
    DKNetFixed,
    /**
     * DKNetFixedData and DKNetFluidData set these in their constructors.
     */
    DKNetFluid,
    /**
     * DKNetStatusData sets this type in its constructor.
     */
    DKNetStatus,

    /*----------------------------------------------
    //dknet setting
    ----------------------------------------------*/
    DKNetControlInfo,
    DKNetNetworkInfo,
    DKNetScheduleTimer,
    /**
     * DKNetOutOfHomeData sets this type in its constructor.
     */
    DKNetOutOfHomeInfo,

}
