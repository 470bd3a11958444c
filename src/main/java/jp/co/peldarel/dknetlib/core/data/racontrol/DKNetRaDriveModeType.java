/*
 * Maps the numeric mode code to a drive mode. toType scans for an exact match and returns Auto for
 * any code it does not know, such as 8 or -1.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaDriveModeType {

	Unknown(-99),
	Auto(0),
	Cool(1),
	Heat(2),
	Fan(3),
	Dry(4),
	Humidity(5),
	Laundry(6),
	GuardHighTemperature(7),

	;

	private int mCode;

	private DKNetRaDriveModeType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaDriveModeType toType(int aCode)
	{
		for (DKNetRaDriveModeType i : DKNetRaDriveModeType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Auto;
	}
}
