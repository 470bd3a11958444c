/*
 * Classifies integer temperature codes by range: 100 to 500 gives Absolute, -2 to 2 gives
 * Relative, and anything else gives None. For example, -9 gives None, and Unknown is never
 * returned.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaTemperatureType {

	Unknown(-99),
	None(-9),
	Absolute(500),
	Relative(-2);

	private int mCode;

	private DKNetRaTemperatureType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaTemperatureType toType(int aCode)
	{
		if (aCode >= 100 && aCode <= 500)
		{
			return Absolute;
		}

		if (aCode >= -2 && aCode <= 2)
		{
			return Relative;
		}

		return None;
	}
}
