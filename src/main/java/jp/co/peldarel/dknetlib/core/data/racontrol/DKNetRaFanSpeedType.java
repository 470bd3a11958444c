/*
 * Maps f_rate codes to fan speeds by exact match. Any code without a match, including 1 through 8,
 * comes back as Auto rather than Unknown.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaFanSpeedType {
	Unknown(-99),
	Absolute(9),
	Auto(10),
	Quiet(11),
	;

	private int mCode;

	private DKNetRaFanSpeedType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaFanSpeedType toType(int aCode)
	{
		for (DKNetRaFanSpeedType i : DKNetRaFanSpeedType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Auto;
	}
}
