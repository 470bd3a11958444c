/*
 * Holds one on/off flag and one mode code. DKNetRaControlData keeps one instance for the special
 * mode and another for the streamer.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public class DKNetRaSpecialInfo
{
	private boolean		mIsPower		= false;
	private int			mMode			= 0;
	
	public DKNetRaSpecialModeType getModeType()
	{
		return DKNetRaSpecialModeType.toType(mMode);
	}
	public boolean getPower()
	{
		return mIsPower;
	}
	
	public String getMode()
	{
		return String.valueOf(mMode);
	}
	
	public void setPower(boolean aIsPower)
	{
		mIsPower = aIsPower;
	}
	public void setMode(int aMode)
	{
		mMode = aMode;
	}
}
