/*
 * Maps integer air-flow direction codes to named constants; toType scans every constant for an
 * exact match and returns Off, not Unknown, when nothing matches.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

public enum DKNetRaAirFlowDirectionType {

	Unknown(-99),
	Off(0),
	Vertical(1),
	Horizontal(2),
	HorizontalVertical(3),
	Auto(4),

	;

	private int mCode;

	private DKNetRaAirFlowDirectionType(int aCode)
	{
		mCode = aCode;
	}

	public int getCode()
	{
		return mCode;
	}

	public static DKNetRaAirFlowDirectionType toType(int aCode)
	{
		for (DKNetRaAirFlowDirectionType i : DKNetRaAirFlowDirectionType.values())
		{
			if (i.getCode() == aCode)
				return i;
		}

		return Off;
	}
}
