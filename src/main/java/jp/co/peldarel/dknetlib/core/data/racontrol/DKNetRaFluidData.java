/*
 * Reads measured values from the map held by DKNetFluidData: indoor temperature, indoor humidity,
 * outdoor temperature and the error code. Each has-method reports a value as present when its key
 * exists and the value is neither empty nor "-". The matching getter parses the value as an int,
 * and on failure it logs and returns 0, so callers should check the has-method first. The error
 * code also drives isError and isModeConflict, which split the code at 10000.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

import android.util.Log;

import jp.co.peldarel.dknetlib.core.data.DKNetFluidData;

public class DKNetRaFluidData extends DKNetFluidData
{
	public boolean hasIndoorTemperature()
	{
		if (mMap.containsKey("htemp"))
		{
			String value = mMap.get("htemp");

			// For example "25" counts as present, while "" and "-" do not.
			if (value.isEmpty() == false &&
					value.equals("") == false &&
					value.equals("-") == false)
			{
				return true;
			}
		}

		return false;
	}
	public int getIndoorTemperature()
	{
		if (mMap.containsKey("htemp"))
		{
			String value = mMap.get("htemp");

			try
			{
				// Integer.parseInt rejects decimals, so a value of "25.5" is logged and gives 0,
				// even though the has-method reported it present.
				return Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				Log.e("", e.toString());
			}
		}

		return 0;
	}
	public boolean hasIndoorHumidity()
	{
		if (mMap.containsKey("hhum"))
		{
			String value = mMap.get("hhum");

			if (value.isEmpty() == false &&
					value.equals("") == false &&
					value.equals("-") == false)
			{
				return true;
			}
		}

		return false;
	}
	public int getIndoorHumidity()
	{
		if (mMap.containsKey("hhum"))
		{
			String value = mMap.get("hhum");

			try
			{
				return Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				Log.e("", e.toString());
			}
		}

		return 0;
	}
	public boolean hasOutdoorTemperature()
	{
		if (mMap.containsKey("otemp"))
		{
			String value = mMap.get("otemp");

			if (value.isEmpty() == false &&
					value.equals("") == false &&
					value.equals("-") == false)
			{
				return true;
			}
		}

		return false;
	}
	public int getOutdoorTemperature()
	{
		if (mMap.containsKey("otemp"))
		{
			String value = mMap.get("otemp");

			try
			{
				return Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				Log.e("", e.toString());
			}
		}

		return 0;
	}

	/**
	 * エラーがある場合は true を返します．
	 * @return
	 */
	public boolean isError()
	{
		if (mMap.containsKey("err"))
		{
			String value = mMap.get("err");

			// 0000以外の数値が入っていればエラー
			try
			{
				int err = Integer.parseInt(value);

				// Only the lowest four digits count. 10000 % 10000 is 0, so 10000 is no error,
				// while 10025 and "0025" both give 25 and count as errors. Negative codes never
				// count as errors.
				if (err % 10000 > 0)
				{
					return true;
				}
			}
			catch (NumberFormatException e)
			{
				Log.e("", e.toString());
			}
		}

		return false;
	}

	/**
	 * エラーコードを取得します．
	 * @return
	 */
	public int getErrorCode()
	{
		if (mMap.containsKey("err"))
		{
			String value = mMap.get("err");

			try
			{
				int err = Integer.parseInt(value);

				return err;
			}
			catch (NumberFormatException e)
			{
				Log.e("", e.toString());
			}
		}

		// -1 means the err key is missing or its value does not parse.
		return -1;
	}

	/**
	 * モードコンフリクトがある場合は true を返します．
	 * @return
	 */
	public boolean isModeConflict()
	{
		int err = getErrorCode();

		// Any code of 10000 or more is a conflict whatever its lower digits, so 10025 is both a
		// conflict and an error; the -1 fallback is never a conflict.
		return err >= 10000;
	}

	public int getInstantaneousPower() {
		return 0;
	}

	public boolean hasInstantaneousPower() {
		return false;
	}
}
