/*
 * Converts air-conditioner control settings to and from the string key/value map kept by
 * DKNetData. toMap first writes the values held in mInfo, mSpecialInfo and mStreamer into the map
 * through set, then returns the parent's map. fromMap and update let the parent fill mMap first,
 * then parse the keys back into those objects. The adv key packs the special mode and, when the
 * streamer is on, the streamer mode, joined by a slash, so adv is the one key that needs
 * splitting.
 */
package jp.co.peldarel.dknetlib.core.data.racontrol;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DKNetData;

public class DKNetRaControlData extends DKNetData
{
	private DKNetRaControlInfo				mInfo			= new DKNetRaControlInfo();
	private DKNetRaSpecialInfo				mSpecialInfo	= new DKNetRaSpecialInfo();
	private DKNetRaSpecialInfo				mStreamer		= new DKNetRaSpecialInfo();
	private ArrayList<Integer>				mSpecialModes;

	public DKNetRaControlData() {
		mStreamer.setPower(false);
		// Code 13 is DKNetRaSpecialModeType.Streamer; the streamer starts switched off, so
		// toMapInfo leaves it out of adv until it is turned on.
		mStreamer.setMode(Integer.parseInt("13"));
		mSpecialModes = new ArrayList<Integer>();
	}

	@Override
	public HashMap<String, String> toMap() {
		// The fields are written into the map before the parent hands the map out, so the returned
		// map reflects the current objects.
		toMapInfo();
		return super.toMap();
	}

	@Override
	public void fromMap(HashMap<String, String> aMap) {
		super.fromMap(aMap);

		fromMapInfo(aMap);
	}

	@Override
	public void update(IData data) {
		super.update(data);

		// Parse again after the parent has merged the new data into mMap, so the info objects
		// match the merged map.
		fromMapInfo(mMap);
	}

	private void toMapInfo()
	{
		set("pow", (mInfo.getPower() ? "1" : "0"));
		set("mode", mInfo.getMode());
		set("stemp", mInfo.getTemperature());
		set("shum", mInfo.getHumidity());
		set("f_dir", mInfo.getAirFlowDirection());
		set("f_rate", mInfo.getFanSpeed());
		// With special mode 2 and the streamer on, adv becomes "2/13"; with the streamer off it is
		// just "2". The special mode is appended even when mSpecialInfo is switched off.
		final StringBuffer mode= new StringBuffer();
		// 特殊モードの状態を送信
		mode.append(mSpecialInfo.getMode());
		// ストリーマの状態を送信
		if(mStreamer.getPower() == true){
			mode.append("/");
			mode.append(mStreamer.getMode());
		}
		set("adv", mode.toString());
	}

	private void fromMapInfo(HashMap<String, String> aMap)
	{
		// A missing key leaves its field unchanged, and any pow value other than "1" counts as
		// off.
		if(aMap.get("pow") != null) {
			if (aMap.get("pow").equals("1")) {
				mInfo.setPower(true);
			} else {
				mInfo.setPower(false);
			}
		}
		if (aMap.get("mode") != null)
		{
			// A value that fails to parse is logged and the previous setting is kept.
			try {
				int code = Integer.parseInt(aMap.get("mode"));
				mInfo.setMode(code);
			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support mode : " + aMap.get("mode"));
			}
		}
		if (aMap.get("stemp") != null)
		{
			try {
				double code = Double.parseDouble(aMap.get("stemp"));
				mInfo.setTemperature(code);
			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support stemp : " + aMap.get("stemp"));
			}
		}
		if (aMap.get("shum") != null)
		{
			try {
				int code = Integer.parseInt(aMap.get("shum"));
				mInfo.setHumidity(code);
			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support shum : " + aMap.get("shum"));
			}
		}
		if (aMap.get("f_dir") != null)
		{
			try {
				int code = Integer.parseInt(aMap.get("f_dir"));
				mInfo.setAirFlowDirection(code);
			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support f_dir : " + aMap.get("f_dir"));
			}
		}
		if (aMap.get("f_rate") != null)
		{
			try {
				int code = Integer.parseInt(aMap.get("f_rate"));
				mInfo.setFanSpeed(code);
			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support f_rate : " + aMap.get("f_rate"));
			}
		}

		if (aMap.get("adv") != null)
		{
			try {
				String args[] = aMap.get("adv").split("/");

				// The streamer flag and the mode list are reset so that only the tokens in this
				// adv value count. mSpecialInfo is not reset, so if adv holds only "13" it keeps
				// its earlier mode and power.
				mStreamer.setPower(false);
				mSpecialModes.clear();
				// Tracing "2/13": token 2 is added to mSpecialModes and becomes mSpecialInfo's
				// mode, and token 13 switches the streamer on. With several tokens other than 13,
				// mSpecialInfo keeps the last one. A token that is not a number ends the loop, and
				// tokens handled before it keep their effect.
				for(int i = 0; i < args.length; i++){
					// ストリーマの真偽を取得
					if(args[i].equals("13")){
						mStreamer.setPower(true);

					} else {
						int mode = Integer.parseInt(args[i]);
						mSpecialModes.add(mode);
						mSpecialInfo.setPower(true);
						mSpecialInfo.setMode(mode);

					}
				}

			} catch(NumberFormatException e) {
				// 未実装値は対応していないのでエラーになる場合がある．アプリ側の対応が必要
				System.out.println("not support mode : " + aMap.get("adv"));
			}
		}
	}

	public DKNetRaControlInfo getInfo()
	{
		return mInfo;
	}

	public DKNetRaSpecialInfo getSpecialInfo()
	{
		return mSpecialInfo;
	}
	public DKNetRaSpecialInfo getStreamer()
	{
		return mStreamer;
	}
}
