/*
 * Maps humidity codes to constants. toType treats 1 to 100 as an absolute value before the
 * exact-match scan, so 100 gives Absolute, and any unmatched code falls back to Off.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaHumidityType {

	Unknown(-99),
	None(-9),
	Off(0),
	Absolute(100),
	Auto_Low(109),
	Auto(110),
	Auto_High(111),
	Continuous(120);

	private int mCode;

	private DKNetRaHumidityType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaHumidityType toType(int aCode)
	{
		if (aCode >= 1 && aCode <= 100)
		{
			return Absolute;
		}

		for (DKNetRaHumidityType i : DKNetRaHumidityType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Off;
	}
}
