/*
 * Holds one numbered, named schedule: a map of DKNetScheduleTimerInfo entries keyed by each
 * entry's day-and-time key. put derives the key from the entry itself. The per-day lookup, clear
 * and size scan all the values and compare days. The key is taken when the entry is added, so the
 * lookups by key rely on an entry's day and time staying the same after it is put.
 */
package jp.co.peldarel.dknetlib.core.data.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKNetScheduleTimerInfos extends DKNetData {
	
	private int mNo;
	private String mName;
	private DKNetScheduleTimerFormatType mFormat;
	private HashMap<String, DKNetScheduleTimerInfo> mInfos;

	/**
	 * 周期タイマーのリストのインスタンス生成
	 */
	public DKNetScheduleTimerInfos(int no, String name, DKNetScheduleTimerFormatType format) {
		
		super(); 

		mType = DataType.DKScheduleTimerSetting;
		mNo = no;
		mName = name;
		mFormat = format;
		
		mInfos = new HashMap<String, DKNetScheduleTimerInfo>();
	}
	
	/**
	 * このクラスのコピーコンストラクタ
	 * 
	 * @param orig コピー元
	 */
	public DKNetScheduleTimerInfos(DKNetScheduleTimerInfos orig) {
		
		super();
		
		mType = DataType.DKScheduleTimerSetting;
		mNo = orig.getNo();
		mName = orig.getName();
		mFormat = orig.getFormat();
		
		// HashMap's copy constructor copies only the map, so both objects share the same entry
		// objects, and editing an entry through one changes it in the other.
		mInfos = new HashMap<String, DKNetScheduleTimerInfo>(orig.getInfos());
	}

	/**
	 * 周期タイマーの番号を返す
	 * 
	 * @return 周期タイマーの番号
	 */
	public int getNo () {
		return mNo;
	}

	/**
	 * 周期タイマーの名前を返す
	 * 
	 * @return 周期タイマーの名前
	 */
	public String getName () {
		return mName;
	}

	/**
	 * 周期タイマーのフォーマットタイプを返す
	 * 
	 * @return 周期タイマーのフォーマットタイプ
	 */
	public DKNetScheduleTimerFormatType getFormat () {
		return mFormat;
	}

	/**
	 * 周期タイマーを返す
	 * 
	 * @return 周期タイマー
	 */
	public HashMap<String, DKNetScheduleTimerInfo> getInfos() {
		// Returns the internal map itself, so changes made through it also change this schedule.
		return mInfos;
	}

	/**
	 * 周期タイマーを返す
	 * 
	 * @return 周期タイマー
	 */
	public DKNetScheduleTimerInfo getInfo(String key) {
		return mInfos.get(key);
	}

	/**
	 * 指定した曜日の周期タイマーを返す
	 * 
	 * @return 周期タイマーのリスト
	 */
	public ArrayList getInfo(DKNetDayOfWeekType dayOfWeek) {

		// Scans every entry and keeps those whose day matches; because the source is a HashMap,
		// the order of the result is unspecified.
		ArrayList result = new ArrayList();
		Iterator it = mInfos.values().iterator();
		while(it.hasNext()) {
			DKNetScheduleTimerInfo info = (DKNetScheduleTimerInfo)it.next(); 
			if (info.getDayOfWeek().equals(dayOfWeek)) {
				result.add(info);
			}
		}

		return result;
	}

	/**
	 * 周期タイマーを追加
	 * 
	 * @param info タイマー情報
	 */
	public void put(DKNetScheduleTimerInfo info) {
		// The key is computed once, here; if an entry's day or time is changed afterwards, its
		// toKey no longer matches the key it is stored under.
		String key = info.toKey();
		mInfos.put(key, info);
	}

	/**
	 * 周期タイマーを削除
	 * 
	 * @param key タイマー情報のキー
	 */
	public void remove(String key) {
		mInfos.remove(key);
	}

	/**
	 * 周期タイマーが含まれているかを返す
	 * 
	 * @return 周期タイマーが含まれているか
	 */
	public boolean isContains(String key) {
		return mInfos.containsKey(key);
	}
	
	/**
	 * 保持している値を全て削除する
	 */
	@Override
	public void clear() {
		super.clear();
		mInfos.clear();
		// After a clear, the data type is DKNetScheduleTimer rather than the
		// DKScheduleTimerSetting set by the constructors.
		mType = DataType.DKNetScheduleTimer;
	}

	/**
	 * 指定した曜日の周期タイマーを削除する
	 */
	public void clear(DKNetDayOfWeekType dayOfWeek) {
		// Iterating a separate list built by getInfo lets entries be removed from mInfos without
		// disturbing the iteration.
		Iterator it = getInfo(dayOfWeek).iterator();
		while(it.hasNext()) {
			DKNetScheduleTimerInfo info = (DKNetScheduleTimerInfo)it.next(); 
			String key = info.toKey();
			mInfos.remove(key);
		}
	}

	/**
	 * リストのサイズを返す
	 * 
	 * @return 周期タイマーのリストのサイズ
	 */
	public int size() {
		return mInfos.size();
	}

	/**
	 * リストのサイズを返す
	 * 
	 * @return dayOfWeek における周期タイマーのリストのサイズ
	 */
	public int size(DKNetDayOfWeekType dayOfWeek) {
		// Counts by scanning every entry, so the cost grows with the whole schedule rather than
		// with that day.
		int count = 0;
		Iterator it = mInfos.values().iterator();
		while(it.hasNext()) {
			DKNetScheduleTimerInfo info = (DKNetScheduleTimerInfo)it.next(); 
			if (info.getDayOfWeek().equals(dayOfWeek)) {
				count++;
			}
		}

		return count;
	}
}
