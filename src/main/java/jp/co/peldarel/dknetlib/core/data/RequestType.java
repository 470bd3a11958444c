package jp.co.peldarel.dknetlib.core.data;

/**
 * Request type for various request.
 */
public enum RequestType {
    /*----------------------------------------------
    //dk(peldarel) basic
    ----------------------------------------------*/
    //basic information
    DKBasicInfo,

    //control information
    DKControlInfo,

    //special mode
    DKSpecialMode,

    //model information
    DKModelInfo,

    //sensor information
    DKSensorInfo,

    //notification information
    DKNotifyInfo,

    //program timer
    DKProgramSetting,

    //timer
    DKTimerSetting,

    //schedule timer
    DKScheduleTimerSetting,
    /**
     * The Info and Body variants have no DataType of the same name; only DKScheduleTimerSetting
     * does.
     */
    DKScheduleTimerInfoSetting,
    DKScheduleTimerBodySetting,

    //cleaning
    DKCleaningSetting,

    /*----------------------------------------------
    //dk(peldarel) notification
    ----------------------------------------------*/
    DKNotificationList,
    DKNotificationRead,
    DKNotificationSetting,
    /**
     * Spelled UnRead here but Unread in DataType, and DKPowerUseEx below is EX there. Name-based
     * lookups across the two enums fail for these.
     */
    DKNotificationUnRead,

    /*----------------------------------------------
    //dk(peldarel) power
    ----------------------------------------------*/
    //Get power unit
    DKPowerUnit,

    //Get power target value
    DKPowerTarget,

    //Get power consumption data
    DKPowerUse,

    //Get power consumption extra data
    DKPowerUseEx,

    /*----------------------------------------------
    //dk(peldarel) setting
    ----------------------------------------------*/
    //peldarel network setting
    DKNetworkSetting,

    //wifi setting
    DKWifiSetting,

    //wifi scan result
    DKWifiScanResult,

    //led setting
    DKLedSetting,

    //icon setting
    DKIconSetting,

    //name setting
    DKNameSetting,

    //location setting
    DKLocationSetting,

    //group setting
    DKGroupSetting,

    //peldarel demand setting
    DKDemandSetting,

    //peldarel holiday setting
    DKHolidaySetting,

    //peldarel lock password setting
    DKLockPasswordSetting,

    //peldarel time-zone setting
    DKTimezoneSetting,

    //peldarel look adapter setting
    DKLookAdapterSetting,

    //peldarel datetime info
    DKDateTimeInfo,

    //peldarel datetime setting
    DKDateTimeSetting,

    //peldarel reboot
    DKRebootSetting,

    /*----------------------------------------------
    //dk(peldarel) firmware update
    ----------------------------------------------*/
    //firmware update
    DKFirmwareUpdate,
    /**
     * Both firmware names also exist in DataType.
     */
    DKFWCheckSum,

    /*----------------------------------------------
    //custom information
    ----------------------------------------------*/
    DKCustomInfo,
    /**
     * EnlCustomInfo has no DataType of the same name. DataType's EnlWh, EnlFh and EnlNodeProfile
     * have no request of the same name either.
     */
    EnlCustomInfo,

    /*----------------------------------------------
    //dknet setting
    ----------------------------------------------*/
    DKNetOutOfHomeOn,
    /**
     * None of the four out-of-home requests matches a DataType name. DataType has
     * DKNetOutOfHomeInfo and DKOutOfHomeSetting instead.
     */
    DKNetOutOfHomeOff,
    DKNetOutOfHomeGetPassword,
    DKNetOutOfHomeChangePassword,
}
