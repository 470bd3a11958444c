package jp.co.peldarel.dknetlib.core.data.racontrol;

import jp.co.peldarel.dknetlib.core.data.DKNetFixedData;

/**
 * The fixed-data counterpart of the fluid checks: it always reports no error, code 0, no mode
 * conflict and no holiday.
 */
public class DKNetRaFixedData extends DKNetFixedData
{
	/**
	 * エラーがある場合は true を返します．
	 * @return
	 */
	public boolean isError()
	{
		return false;
	}

	/**
	 * エラーコードを取得します．
	 * @return
	 */
	public int getErrorCode()
	{
		return 0;
	}

	/**
	 * モードコンフリクトがある場合は true を返します．
	 * @return
	 */
	public boolean isModeConflict()
	{
		return false;
	}

	public boolean isHoliday()
	{
		return false;
	}
}
