/*
 * Answers capability questions about one air conditioner by reading string flags from the merged
 * info map that the constructor hands to fromMap and that is kept in mMap. The has* queries each
 * test one key, an exact value, or a bit of a numeric key, and the list builders call them. For
 * example, the fan-speed list consults hasFanSpeedAuto and hasFanSpeedSilentMode, and the air-flow
 * list consults the flap checks. Lists are built through getValues, whose default is the first
 * code given. Range methods turn degree strings into tenths and use NONE as the shared marker for
 * a missing bound or sensor. Nothing is cached, so later changes to mMap show up in the next
 * query.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.Constant;
import jp.co.peldarel.dknetlib.core.DKNetParam;
import jp.co.peldarel.dknetlib.core.DKNetValueRange;
import jp.co.peldarel.dknetlib.core.DKNetValues;
import jp.co.peldarel.dknetlib.core.IDKNetRaParam;

/**
 * Capabilities of one unit, read from the map ParamManager merges (basic, model, sensor and
 * control info). Model info flags are "1" for yes. en_scdltmr: 0 none, 1 old timer, 2 new
 * schedule timer. frate_steps: 0, 2, 3 or 5 fan levels (missing = 5). s_fdir: 1 vertical, 2
 * horizontal, 3 both. en_spmode: sum of 1 powerful, 2 econo, 4 streamer. cmlmt_l/h, hmlmt_l/h:
 * degrees like stemp ("18.0"); ranges here are in tenths. A sensor counts when its sensor info
 * value is not "-9". No key tells notifications, so hasNotification is false.
 */
public class DKNetRaParam extends DKNetParam implements IDKNetRaParam
{
	/**
	 * Shared marker for a missing temperature bound or an absent sensor. getTemperature and
	 * getRange produce it, and the sensor checks compare against it.
	 */
	private static final int NONE = DKNetRaTemperatureType.None.getCode();

	public DKNetRaParam(HashMap<String, String> map)
	{
		// fromMap fills mMap, which the queries below read on each call; nothing is computed at
		// construction.
		fromMap(map);
	}

	@Override
	public boolean isValid()
	{
		// An empty map means no info was merged, and getModeValues also returns no modes in that
		// case.
		return !mMap.isEmpty();
	}

	private boolean isOn(String key)
	{
		// Only an exact match with the on value counts; a missing key gives null and therefore
		// false.
		return Constant.VALUE_ON.equals(mMap.get(key));
	}

	private int getInt(String key, int defaultValue)
	{
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for text like
			// "18.5", so a missing or non-integer value yields defaultValue.
			return Integer.parseInt(mMap.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private int getTemperature(String key)
	{
		try {
			// Degrees become tenths, e.g. "18.0" becomes 180 and "30.5" becomes 305.
			// Double.parseDouble throws NullPointerException for a missing key, which is why both
			// exceptions map to NONE.
			return (int) (Double.parseDouble(mMap.get(key)) * 10.0);
		} catch (NumberFormatException | NullPointerException e) {
			return NONE;
		}
	}

	private DKNetValueRange<Integer> getRange(int min, int max)
	{
		// If either bound is NONE, every argument but the third is NONE, so getRange returns an
		// all-NONE range rather than a half-known one.
		if (min == NONE || max == NONE) {
			return new DKNetValueRange<Integer>(NONE, NONE, 0, NONE);
		}
		return new DKNetValueRange<Integer>(max, min, 5, min);
	}

	private DKNetValues<Integer> getValues(int defaultValue, int... codes)
	{
		DKNetValues<Integer> values = new DKNetValues<Integer>();
		for (int code : codes) {
			values.setValue(code);
		}
		// The first code becomes the default, e.g. getValues(None, Off, Auto) defaults to Off.
		// With no codes, nothing is added and defaultValue is the default.
		values.setDefaultValue(codes.length > 0 ? codes[0] : defaultValue);
		return values;
	}

	@Override
	public boolean isColdOnlyDevice() {
		return Constant.VALUE_MODELINFO_TYPE_COOL_ONLY.equals(mMap.get(Constant.VALUE_MODELINFO_TYPE_CAST));
	}

	@Override
	public boolean hasScheduleTimer() {
		// True for en_scdltmr 1 through hasTimer or 2 through hasNewScheduleTimer; 0 or a missing
		// key gives false.
		return hasTimer() || hasNewScheduleTimer();
	}

	@Override
	public boolean hasNewScheduleTimer() {
		return Constant.VALUE_SCHEDULE_TIMER_NEW.equals(mMap.get(Constant.VALUE_MODELINFO_EN_SCDLTMR));
	}

	@Override
	public boolean hasDemandControl() {
		return isOn(Constant.VALUE_MODELINFO_DMND);
	}

	@Override
	public boolean hasHoliday() {
		// Unlike the flag checks, only the presence of the key matters here, whatever its value.
		return mMap.containsKey(Constant.VALUE_BASICINFO_ENA_HOLIDAY);
	}

	@Override
	public boolean hasInstantaneousPowerUse() {
		return isOn(Constant.VALUE_MODELINFO_EN_IPW_SEP);
	}

	@Override
	public boolean hasPowerUse() {
		return isOn(Constant.VALUE_MODELINFO_ELEC);
	}

	@Override
	public boolean hasHorizontalFlap() {
		// s_fdir is a bit set: 2 or 3 gives a horizontal flap, and 1 or 3 a vertical one. Both
		// also need the air-flow direction flag on.
		return hasAirFlowDirection() && (getInt(Constant.VALUE_MODELINFO_SFDIR, 0) & 2) != 0;
	}

	@Override
	public boolean hasVerticalFlap() {
		return hasAirFlowDirection() && (getInt(Constant.VALUE_MODELINFO_SFDIR, 0) & 1) != 0;
	}

	@Override
	public boolean hasClean() {
		return Constant.VALUE_AIRCON_CLEAN_HAS.equals(mMap.get(Constant.VALUE_MODELINFO_EN_CLEAN));
	}

	@Override
	public boolean hasStreamer() {
		// Bit 4 of en_spmode; e.g. 6 means econo and streamer but not powerful.
		return (getInt(Constant.VALUE_MODELINFO_EN_SPMODE, 0) & 4) != 0;
	}

	@Override
	public boolean hasFanSpeed() {
		return isOn(Constant.VALUE_MODELINFO_EN_FRATE);
	}

	@Override
	public boolean hasAirFlowDirection() {
		return isOn(Constant.VALUE_MODELINFO_EN_FDIR);
	}

	@Override
	public boolean hasFanSpeedAuto() {
		// Auto and silent fan speed only count when fan speed itself is supported.
		return hasFanSpeed() && isOn(Constant.VALUE_MODELINFO_EN_FRATE_AUTO);
	}

	@Override
	public boolean hasFanSpeedSilentMode() {
		return hasFanSpeed() && isOn(Constant.VALUE_MODELINFO_EN_FRATE_SILENT);
	}

	@Override
	public boolean hasIndoorTemperatureSensor() {
		// A missing or non-integer value parses to NONE and so counts as no sensor, as does a
		// value equal to NONE.
		return getInt(Constant.VALUE_SENSORINFO_HTEMP, NONE) != NONE;
	}

	@Override
	public boolean hasOutdoorTemperatureSensor() {
		return getInt(Constant.VALUE_SENSORINFO_OTEMP, NONE) != NONE;
	}

	@Override
	public boolean hasIndoorHumiditySensor() {
		return getInt(Constant.VALUE_SENSORINFO_HHUM, NONE) != NONE;
	}

	@Override
	public boolean hasTimer() {
		return Constant.VALUE_SCHEDULE_TIMER_OLD.equals(mMap.get(Constant.VALUE_MODELINFO_EN_SCDLTMR));
	}

	@Override
	public boolean hasNotification() {
		return false;
	}

	@Override
	public boolean hasWashing() {
		return Constant.VALUE_AIRCON_WASHING_HAS.equals(mMap.get(Constant.VALUE_MODELINFO_EN_WASHING));
	}

	@Override
	public DKNetValueRange getTemperatureRange(DKNetRaDriveModeType driveMode) {
		int coolMin = getTemperature(Constant.VALUE_MODELINFO_COOL_TEMP_MIN_VALUE);
		int coolMax = getTemperature(Constant.VALUE_MODELINFO_COOL_TEMP_MAX_VALUE);
		int heatMin = getTemperature(Constant.VALUE_MODELINFO_HEAT_TEMP_MIN_VALUE);
		int heatMax = getTemperature(Constant.VALUE_MODELINFO_HEAT_TEMP_MAX_VALUE);
		switch (driveMode) {
			case Auto:
				// Relative steps L, M, H; otherwise what both cooling and heating allow.
				if (isOn(Constant.VALUE_MODELINFO_EN_RTEMP_A)) {
					return new DKNetValueRange<Integer>(1, -1, 1, 0);
				}
				// The overlap of both ranges: cool 18.0–32.0 and heat 14.0–30.0 give a range from
				// 180 to 300.
				return getRange(Math.max(coolMin, heatMin), Math.min(coolMax, heatMax));
			case Cool:
				return getRange(coolMin, coolMax);
			case Heat:
				return getRange(heatMin, heatMax);
			default:
				// Fan, Dry and any other mode get the all-NONE range from getRange.
				return getRange(NONE, NONE);
		}
	}

	@Override
	public DKNetValues getHumidityValues(DKNetRaDriveModeType driveMode) {
		String setHumidity = mMap.get(Constant.VALUE_MODELINFO_SHUMD);
		// A missing humidity setting, its off value, or Fan mode leaves only the None default with
		// no codes.
		if (setHumidity == null || setHumidity.equals(Constant.VALUE_OFF) || driveMode == DKNetRaDriveModeType.Fan) {
			return getValues(DKNetRaHumidityType.None.getCode());
		}
		// The default here is Off, the first code after the None default.
		return getValues(DKNetRaHumidityType.None.getCode(), DKNetRaHumidityType.Off.getCode(),
				DKNetRaHumidityType.Auto_Low.getCode(), DKNetRaHumidityType.Auto.getCode(),
				DKNetRaHumidityType.Auto_High.getCode(), DKNetRaHumidityType.Continuous.getCode());
	}

	@Override
	public DKNetValues getModeValues() {
		DKNetValues<Integer> values = getValues(DKNetRaDriveModeType.Unknown.getCode());
		// An empty map gives no modes and keeps the Unknown default.
		if (mMap.isEmpty()) {
			return values;
		}
		boolean coolOnly = isColdOnlyDevice();
		if (!coolOnly) {
			values.setValue(DKNetRaDriveModeType.Auto.getCode());
		}
		values.setValue(DKNetRaDriveModeType.Cool.getCode());
		if (!coolOnly) {
			values.setValue(DKNetRaDriveModeType.Heat.getCode());
		}
		values.setValue(DKNetRaDriveModeType.Fan.getCode());
		values.setValue(DKNetRaDriveModeType.Dry.getCode());
		if (isOn(Constant.VALUE_MODELINFO_HUMD)) {
			values.setValue(DKNetRaDriveModeType.Humidity.getCode());
		}
		if (isOn(Constant.VALUE_MODELINFO_LAND)) {
			values.setValue(DKNetRaDriveModeType.Laundry.getCode());
		}
		// The default is the first mode added: Auto, or Cool for a cool-only unit.
		values.setDefaultValue((Integer) values.getValues().get(0));
		return values;
	}

	@Override
	public DKNetValues getDemandModeValues() {
		if (!hasDemandControl()) {
			return getValues(DKNetRaDemandModeType.Unknown.getCode());
		}
		// Units with demand control default to Manual, the first code.
		return getValues(DKNetRaDemandModeType.Unknown.getCode(), DKNetRaDemandModeType.Manual.getCode(),
				DKNetRaDemandModeType.Schedule.getCode(), DKNetRaDemandModeType.Auto.getCode());
	}

	@Override
	public Enum getDryModeNameType() {
		return isOn(Constant.VALUE_MODELINFO_DISP_DRY) ? DKNetRaDriveModeType.Dry : DKNetRaDriveModeType.Unknown;
	}

	@Override
	public DKNetValues getSpecialModeValues(DKNetRaDriveModeType driveMode) {
		// Only bits 1 and 2 matter here, so a unit whose en_spmode is just 4 (streamer) gets no
		// list.
		int kinds = getInt(Constant.VALUE_MODELINFO_EN_SPMODE, 0);
		DKNetValues<Integer> values = getValues(DKNetRaSpecialModeType.Unknown.getCode());
		if ((kinds & 3) == 0) {
			return values;
		}
		values.setValue(DKNetRaSpecialModeType.Off.getCode());
		if ((kinds & 1) != 0) {
			values.setValue(DKNetRaSpecialModeType.Powerful.getCode());
		}
		if ((kinds & 2) != 0) {
			values.setValue(DKNetRaSpecialModeType.Econo.getCode());
		}
		values.setDefaultValue(DKNetRaSpecialModeType.Off.getCode());
		return values;
	}

	@Override
	public DKNetValues getFanSpeedValues(DKNetRaDriveModeType driveMode) {
		DKNetValues<Integer> values = getValues(DKNetRaFanSpeedType.Unknown.getCode());
		if (!hasFanSpeed()) {
			return values;
		}
		if (hasFanSpeedAuto()) {
			values.setValue(DKNetRaFanSpeedType.Auto.getCode());
		}
		if (hasFanSpeedSilentMode()) {
			values.setValue(DKNetRaFanSpeedType.Quiet.getCode());
		}
		// A missing frate_steps counts as 5. A value of 2 gives levels 1 and 5, and 3 gives 1, 3
		// and 5. A value of 0 gives no levels, and any other number gives all five.
		switch (getInt(Constant.VALUE_MODELINFO_FRATE_STEPS, 5)) {
			case 0:
				break;
			case 2:
				values.setValue(1);
				values.setValue(5);
				break;
			case 3:
				values.setValue(1);
				values.setValue(3);
				values.setValue(5);
				break;
			default:
				for (int level = 1; level <= 5; level++) {
					values.setValue(level);
				}
				break;
		}
		// The default is the first entry: Auto if present, else Quiet, else level 1. With
		// frate_steps 0 and neither Auto nor Quiet, the list is empty and the Unknown default from
		// getValues stays.
		if (!values.getValues().isEmpty()) {
			values.setDefaultValue((Integer) values.getValues().get(0));
		}
		return values;
	}

	@Override
	public DKNetValues getAirFlowDirectionValues(DKNetRaDriveModeType driveMode) {
		DKNetValues<Integer> values = getValues(DKNetRaAirFlowDirectionType.Unknown.getCode());
		if (!hasAirFlowDirection()) {
			return values;
		}
		values.setValue(DKNetRaAirFlowDirectionType.Off.getCode());
		if (hasVerticalFlap()) {
			values.setValue(DKNetRaAirFlowDirectionType.Vertical.getCode());
		}
		if (hasHorizontalFlap()) {
			values.setValue(DKNetRaAirFlowDirectionType.Horizontal.getCode());
		}
		// With s_fdir 3 the list is Off, Vertical, Horizontal and HorizontalVertical, defaulting
		// to Off.
		if (hasVerticalFlap() && hasHorizontalFlap()) {
			values.setValue(DKNetRaAirFlowDirectionType.HorizontalVertical.getCode());
		}
		values.setDefaultValue(DKNetRaAirFlowDirectionType.Off.getCode());
		return values;
	}

	@Override
	public DKNetValues getDemandMaxPowerValues(DKNetRaDemandModeType demandMode) {
		// Codes are the DKNetRaDemandMaxPowerType ordinals; in Auto the unit picks the limit.
		if (!hasDemandControl() || demandMode == DKNetRaDemandModeType.Auto || demandMode == DKNetRaDemandModeType.Unknown) {
			return getValues(DKNetRaDemandMaxPowerType.OFF.ordinal());
		}
		// OFF is both the default and the first code, so the list is OFF, L, M, H.
		return getValues(DKNetRaDemandMaxPowerType.OFF.ordinal(), DKNetRaDemandMaxPowerType.OFF.ordinal(),
				DKNetRaDemandMaxPowerType.L.ordinal(), DKNetRaDemandMaxPowerType.M.ordinal(),
				DKNetRaDemandMaxPowerType.H.ordinal());
	}

	@Override
	public DKNetValueRange getHorizontalFlapRange() {
		// A flap whose s_fdir bit is not set gets an all-zero range.
		return hasHorizontalFlap() ? new DKNetValueRange<Integer>(1, 0, 1, 0) : new DKNetValueRange<Integer>(0, 0, 0, 0);
	}

	@Override
	public DKNetValueRange getVerticalFlapRange() {
		return hasVerticalFlap() ? new DKNetValueRange<Integer>(1, 0, 1, 0) : new DKNetValueRange<Integer>(0, 0, 0, 0);
	}
}
