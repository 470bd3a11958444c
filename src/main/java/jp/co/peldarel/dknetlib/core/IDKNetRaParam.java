/*
 * Capability queries on top of IDKNetParam. ParamManager.getRa returns an implementation built
 * from merged stored data. The boolean checks tell which features the device reports. The value
 * getters return allowed values or ranges, and several of them depend on the drive or demand mode
 * passed in.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDemandModeType;
import jp.co.peldarel.dknetlib.core.data.racontrol.DKNetRaDriveModeType;

public interface IDKNetRaParam extends IDKNetParam {
    boolean isColdOnlyDevice();
    boolean hasScheduleTimer();
    boolean hasNewScheduleTimer();
    boolean hasDemandControl();
    boolean hasHoliday();
    boolean hasInstantaneousPowerUse();
    boolean hasPowerUse();
    boolean hasHorizontalFlap();
    boolean hasVerticalFlap();
    boolean hasClean();
    boolean hasStreamer();
    boolean hasFanSpeed();
    boolean hasAirFlowDirection();
    boolean hasFanSpeedAuto();
    boolean hasFanSpeedSilentMode();
    boolean hasIndoorTemperatureSensor();
    boolean hasOutdoorTemperatureSensor();
    boolean hasIndoorHumiditySensor();
    boolean hasTimer();
    boolean hasNotification();
    boolean hasWashing();
    /**
     * The range and value lists are per mode, so callers pass the mode they intend to apply, not
     * the current one.
     */
    DKNetValueRange getTemperatureRange(DKNetRaDriveModeType driveMode);
    DKNetValues getHumidityValues(DKNetRaDriveModeType driveMode);
    DKNetValues getModeValues();
    DKNetValues getDemandModeValues();
    /**
     * The return type is a raw Enum, so callers must cast to the concrete enum they expect.
     */
    Enum getDryModeNameType();
    DKNetValues getSpecialModeValues(DKNetRaDriveModeType driveMode);
    DKNetValues getFanSpeedValues(DKNetRaDriveModeType driveMode);
    DKNetValues getAirFlowDirectionValues(DKNetRaDriveModeType driveMode);
    DKNetValues getDemandMaxPowerValues(DKNetRaDemandModeType demandMode);
    DKNetValueRange getHorizontalFlapRange();
    DKNetValueRange getVerticalFlapRange();
}
