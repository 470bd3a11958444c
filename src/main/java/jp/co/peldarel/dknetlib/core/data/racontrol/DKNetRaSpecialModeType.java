/*
 * Maps adv mode codes to special modes by exact match and returns Unknown for any code that does
 * not match.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaSpecialModeType {

	Unknown(-99),
	None(-9),
	Off(0),
	HouseKeep(1),
	Powerful(2),
	NextMorningHeat(3),
	HotWind(4),
	FastHeat(5),
	PleasantSleep(6),
	BeautifulSkin(7),
	HighTempPrev(8),
	Monitoring(9),
	HighTempPrevOperation(10),
	HighTempPrevNotify(11),
	Econo(12),
	/**
	 * DKNetRaControlData reads token 13 in adv as the streamer flag; it is never stored as the
	 * special mode.
	 */
	Streamer(13);

	private int mCode;

	private DKNetRaSpecialModeType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaSpecialModeType toType(int aCode)
	{
		for (DKNetRaSpecialModeType i : DKNetRaSpecialModeType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Unknown;
	}
}
