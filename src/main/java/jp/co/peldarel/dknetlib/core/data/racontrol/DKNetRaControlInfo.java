/*
 * Holds the control settings as numbers. The string getters format them for the map that
 * DKNetRaControlData writes, and the type getters classify them through each enum's toType.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public class DKNetRaControlInfo
{
	private boolean		mPower;
	private int			mMode;
	private double			mTemperature;
	private int			mHumidity;
	private int			mAirFlowDirection;
	private int			mFanSpeed;
	private boolean		mIsRapidAction;

	public void setPower(boolean aPower)
	{
		mPower = aPower;
	}
	public void setMode(int aMode)
	{
		mMode = aMode;
	}
	public void setTemperature(double aTemperature)
	{
		mTemperature = aTemperature;
	}
	public void setHumidity(int aHumidity)
	{
		mHumidity = aHumidity;
	}
	public void setAirFlowDirection(int aAirFlowDirection)
	{
		mAirFlowDirection = aAirFlowDirection;
	}
	public void setFanSpeed(int aFanSpeed)
	{
		mFanSpeed = aFanSpeed;
	}
	public void setIsRapidAction(boolean aIsRapidAction)
	{
		mIsRapidAction = aIsRapidAction;
	}

	public boolean getPower()
	{
		return mPower;
	}
	public String getMode()
	{
		return String.valueOf(mMode);
	}
	public String getTemperature()
	{
		// -9 matches DKNetRaTemperatureType.None and is written as "-9" rather than "-9.0". Any
		// other value keeps its decimal point, so 25.5 gives "25.5" and 25 gives "25.0".
		if (mTemperature == -9d)
		{
			return String.valueOf((int)mTemperature);
		}

		return String.valueOf(mTemperature);
	}
	public String getHumidity()
	{
		return String.valueOf(mHumidity);
	}
	public String getAirFlowDirection()
	{
		return String.valueOf(mAirFlowDirection);
	}
	public String getFanSpeed()
	{
		return String.valueOf(mFanSpeed);
	}
	public boolean getIsRapidAction()
	{
		return mIsRapidAction;
	}

	public DKNetRaDriveModeType getModeType()
	{
		return DKNetRaDriveModeType.toType(mMode);
	}
	public DKNetRaTemperatureType getTemperatureType()
	{
		// The fraction is cut off before classification, so 1.5 becomes 1 and falls in the
		// Relative range.
		return DKNetRaTemperatureType.toType((int)mTemperature);
	}
	public DKNetRaHumidityType getHumidityType()
	{
		return DKNetRaHumidityType.toType(mHumidity);
	}
	public DKNetRaAirFlowDirectionType getAierFlowDirectionType()
	{
		return DKNetRaAirFlowDirectionType.toType(mAirFlowDirection);
	}
	public DKNetRaFanSpeedType getFanSpeedType()
	{
		return DKNetRaFanSpeedType.toType(mFanSpeed);
	}
}
