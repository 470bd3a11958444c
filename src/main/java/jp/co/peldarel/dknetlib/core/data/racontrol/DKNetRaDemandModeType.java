/*
 * Maps demand mode codes to constants by exact match. toType returns Manual for any code that does
 * not match, so it returns Unknown only for -99.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaDemandModeType {

	Unknown(-99),
	Manual(0),
	Schedule(1),
	Auto(2),

	;

	private int mCode;

	private DKNetRaDemandModeType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaDemandModeType toType(int aCode)
	{
		for (DKNetRaDemandModeType i : DKNetRaDemandModeType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Manual;
	}
}
