/*
 * Holds a schedule-timer setting: the active schedule number, the entries-per-day count, an on/off
 * flag and three schedule slots. update reads the first three from the inherited key map, stores
 * the notified data under "SCDL" plus its target, then rebuilds each slot whose SCDL1 to SCDL3
 * text is non-empty through createScheduleTimer. createScheduleTimer parses that text, walks the
 * seven days and builds one DKNetScheduleTimerInfo per configured entry, collecting them in a
 * DKNetScheduleTimerInfos. update replaces slots by index, so the three slots made in the
 * constructor must still exist when it runs.
 */
package jp.co.peldarel.dknetlib.core.data.schedule;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.peldarel.dknetlib.Constant;
import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKNetScheduleTimerData extends DKNetData {

	private DKNetScheduleTimerFormatType mFormat;
	private String mFormatDetail;
	private int mActiveNo;
	private int mScdlPerDay;
	private boolean mIsEnable;
	private ArrayList<DKNetScheduleTimerInfos> mInfos;

	public DKNetScheduleTimerData(DKNetScheduleTimerFormatType format, String detail, int no, int count, boolean isEnable) {
		super();

		mActiveNo = 0;
		mScdlPerDay = 6;
		
		mType = DataType.DKScheduleTimerSetting;
		mFormat = format;
		mFormatDetail = detail;
		mActiveNo = no;
		mScdlPerDay = count;
		mIsEnable = isEnable;

		// Three placeholder slots with number 0 and an empty name give getInfos(0..2) and update's
		// set(0..2) something to address; after clear() empties the list, those set calls throw
		// IndexOutOfBoundsException.
		mInfos = new ArrayList<DKNetScheduleTimerInfos>(){
			{
				add(new DKNetScheduleTimerInfos(0, "", DKNetScheduleTimerFormatType.Version1));
				add(new DKNetScheduleTimerInfos(0, "", DKNetScheduleTimerFormatType.Version1));
				add(new DKNetScheduleTimerInfos(0, "", DKNetScheduleTimerFormatType.Version1));
			}
		};
	}

	/**
	 * タイマースケジュールの情報を返す
	 * 
	 * @return タイマースケジュールの情報
	 */
	public DKNetScheduleTimerInfos getInfos(int no){
		return mInfos.get(no);
	}

	/**
	 * タイマースケジュールを設定する
	 * 
	 * @param no 設定対象のタイマースケジュール
	 * @param infos 設定する値
	 */
	public void put(int no, DKNetScheduleTimerInfos infos) {
		// ArrayList.add(index, value) inserts and shifts later slots up rather than replacing, so
		// put(0, x) on the three placeholders leaves four slots with x first.
		mInfos.add(no, infos);
	}

	/**
	 * 有効なタイマースケジュールの番号を返す
	 * 
	 * @return 有効なタイマースケジュールの番号
	 */
	public int getActiveNo () {
		return mActiveNo;
	}
	
	/**
	 * 有効なタイマースケジュールの配列の添字を返す
	 * 
	 * @return 有効なタイマースケジュールの配列の添字
	 */
	public int getActiveNoIndex () {
		
		int index = 0;
		// Only active numbers 1 to 3 are mapped, to indexes 0 to 2; any other value falls back to
		// 0, so an active number of 3 gives 2 and an active number of 5 gives 0.
		if (mActiveNo > 0 && mActiveNo <= 3) {
			
			index = mActiveNo - 1;
		}
		
		return index;
	}

	/**
	 * タイマースケジュールの1日あたりの設定数を返す
	 * 
	 * @return タイマースケジュールの1日あたりの設定数
	 */
	public int getScdlPerDay () {
		return mScdlPerDay;
	}
	
	/**
	 * 周期タイマーの有効状態を設定する
	 * 
	 * @param isEnable 設定する値
	 */
	public void setIsEnable(boolean isEnable) {
		this.mIsEnable = isEnable;
	}

	/**
	 * 周期タイマーが有効か無効かを返す
	 * 
	 * @return 周期タイマーが有効か無効か
	 */
	public boolean isEnable() {
		return this.mIsEnable;
	}
	
	/**
	 * 保持している値を全て削除する
	 */
	@Override
	public void clear() {
		
		mInfos.clear();
	}

	/**
	 * 保持しているタイマースケジュールを削除する
	 * 
	 * @param no タイマースケジュールのNo
	 */
	public void clear(int no) {
		// Removing a slot shifts the later slots down, so the index that update uses for SCDL2 or
		// SCDL3 then points at a different slot.
		mInfos.remove(no);
	}

	/**
	 * 保持しているタイマースケジュールのサイズを返す
	 * 
	 * @return タイマースケジュールのサイズ
	 */
	public int size() {
		return mInfos.size();
	}

	/**
	 * 引数で渡されたデータを保持しているデータに更新する
	 */
	@Override
	public void update(IData notify) {

		if (notify == null) {
			return;
		}

		// Type を更新
		mType = notify.getType();

		// 有効なタイマースケジュールの番号を更新
		try {
			// A missing or non-numeric value is logged and the previous value is kept;
			// Integer.parseInt(null) raises NumberFormatException, so both cases land in a catch.
			mActiveNo = Integer.parseInt(mMap.get("active_no"));
		} catch (NumberFormatException e){
			Log.e("", e.toString());
		} catch (NullPointerException e){
			Log.e("", e.toString());
		}
		
		// タイマースケジュールの1日あたりの設定数を更新
		try {
			mScdlPerDay = Integer.parseInt(mMap.get("scdl_per_day"));
		} catch (NumberFormatException e){
			Log.e("", e.toString());
		} catch (NullPointerException e){
			Log.e("", e.toString());
		}
		
		// タイマーの有効状態を更新
		try {
			// Only the exact text "0" disables the timer, and any other present value enables it;
			// a missing key throws NullPointerException, which leaves the flag unchanged.
			if (mMap.get("en_scdltimer").equals("0")) {
				mIsEnable = false;
			} else {
				mIsEnable = true;
			}
		} catch (NullPointerException e) {
			Log.e("", e.toString());
		}

		// 保持している値を更新
		mMap.put("SCDL" + notify.toMap().get("target"), ((DKNetData) notify).join());

		// SCDL1 の値を更新
		if (!mMap.containsKey("SCDL1") || mMap.get("SCDL1").equals("")) {
			// 何もしない
		} else {
			// The slot index comes from the key name, not from the target number parsed inside the
			// text, so SCDL1 always lands in slot 0.
			mInfos.set(0, createScheduleTimer(mMap.get("SCDL1")));
		}

		// SCDL2 の値を更新
		if (!mMap.containsKey("SCDL2") || mMap.get("SCDL2").equals("")) {
			// 何もしない
		} else {
			mInfos.set(1, createScheduleTimer(mMap.get("SCDL2")));
		}

		// SCDL3 の値を更新
		if (!mMap.containsKey("SCDL3") || mMap.get("SCDL3").equals("")) {
			// 何もしない
		} else {
			mInfos.set(2, createScheduleTimer(mMap.get("SCDL3")));
		}
	}

	/**
	 * タイマースケジュールを生成して返す
	 * 
	 * @param value 分解対象の文字列
	 * @return 生成したタイマースケジュール
	 */
	private DKNetScheduleTimerInfos createScheduleTimer (String value) {

		// 引数の値を分析
		super.parse(value);

		// タイマースケジュールのNoを更新
		int no = 1;
		try {
			// The schedule number defaults to 1 when "target" is missing or not a number; it also
			// selects the name key, via index no - 1.
			no = Integer.parseInt(mMap.get("target"));
		} catch (NumberFormatException e){
			Log.e("", e.toString());
		} catch (NullPointerException e){
			Log.e("", e.toString());
		}

		// タイマースケジュールの名前を取得
		String name = "";
		try {
			// A missing name key makes URLDecoder.decode receive null and throw
			// NullPointerException, so the name stays empty.
			name = URLDecoder.decode(mMap.get(Constant.SCHEDULE_NAME.get(no - 1)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", e.toString());
		} catch (NullPointerException e) {
			Log.e("", e.toString());
		}

		// タイマースケジュールを宣言
		DKNetScheduleTimerInfos result;

		// タイマースケジュールを生成
		result = new DKNetScheduleTimerInfos(no, name, DKNetScheduleTimerFormatType.toType(mMap.get("format")));

		// 各曜日ごとに処理
		for (int i = 0; i < 7; i++) {

			// 曜日を文字列で取得
			final String dow = Constant.STRS.get(i);

			// 設定数を変数に格納
			int count = 0;
			try {
				// A missing or non-numeric count leaves it at 0, so that day contributes no
				// entries.
				count = Integer.parseInt(mMap.get(dow + "c"));
			} catch (NumberFormatException e) {
			}

			// 設定数分の設定を取得する
			for (int j = 0; j < count; j++) {

				// Entry keys join the day key, the one-based entry index and a suffix, so the
				// first entry of a day keyed d reads d+"1_en", d+"1_pow" and d+"1_time"; a missing
				// "_en" or "_pow" value throws NullPointerException, which skips just that entry.
				try {

					// 周期タイマーを生成
					DKNetScheduleTimerInfo info = new DKNetScheduleTimerInfo(DKNetDayOfWeekType.toType(dow));

					// 周期タイマーの有効状態を更新
					if (mMap.get(dow + String.valueOf(j + 1) + "_en").equals("1")) {
						// Only "1" enables the entry; any other present value disables it.
						info.setIsEnable(true);
					} else {
						info.setIsEnable(false);
					}

					// 周期タイマーの情報を更新 01
					final HashMap<String, String> tmp01 = new HashMap<String, String>();
					tmp01.put("pow", mMap.get(dow + String.valueOf(j + 1) + "_pow"));
					tmp01.put("mod", mMap.get(dow + String.valueOf(j + 1) + "_mod"));
					tmp01.put("tmp", mMap.get(dow + String.valueOf(j + 1) + "_tmp"));
					tmp01.put("fr", mMap.get(dow + String.valueOf(j + 1) + "_fr"));
					tmp01.put("fd", mMap.get(dow + String.valueOf(j + 1) + "_fd"));
					tmp01.put("hum", mMap.get(dow + String.valueOf(j + 1) + "_hum"));
					info.setInfo(tmp01);

					// 周期タイマーの情報を更新 02
					final HashMap<String, String> tmp02 = new HashMap<String, String>();
					tmp02.put("spmod", mMap.get(dow + String.valueOf(j + 1) + "_spmod"));
					tmp02.put("sppow", mMap.get(dow + String.valueOf(j + 1) + "_sppow"));
					info.setSpecialInfo(tmp02);

					// 周期タイマーの時間を更新
					info.setTime(Integer.parseInt(mMap.get(dow + String.valueOf(j + 1) + "_time")));

					// タイマースケジュールに追加
					result.put(info);

				} catch (NullPointerException e) {
					// A skipped entry does not stop the loop, so the remaining entries of that day
					// and the following days are still read.
					Log.e("", e.toString());
				}
			}
		}

		// Entries are keyed by day and time, so two entries on the same day at the same minute
		// keep only the later one.
		return result;
	}
}
