/*
 * Timezone table built from two parallel resource arrays, one DKNetTimezoneInfo per index from 0
 * to 395, plus per-region defaults used by DKNetManager.
 */
package jp.co.peldarel.dknetlib.core;

import android.content.Context;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.R;
import jp.co.peldarel.dknetlib.core.data.DKNetTimezoneInfo;
import jp.co.peldarel.dknetlib.dk.data.DKRegionType;

public class DKNetTimezoneData {
	/**
	 * Both resource arrays need at least this many entries, or the constructor throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int DST_TIME_CNT_ALL = 396;
	private ArrayList<DKNetTimezoneInfo> mInfos;
	
	public DKNetTimezoneData(Context context){
		mInfos = new ArrayList<DKNetTimezoneInfo>();

		String[] names = context.getResources().getStringArray(R.array.time_zone_name_value);
		int[] dsts = context.getResources().getIntArray(R.array.time_zone_dst_value);
		for(int index = 0; index < DST_TIME_CNT_ALL; index++)
		{
			mInfos.add(new DKNetTimezoneInfo(index, names[index], dsts[index])); 
		}
	}
	
	public void sort(){
	}
	
	public DKNetTimezoneInfo getInfo(int index){
		// Takes a 1-based index: getInfo(1) returns the first entry, matching the 1-based result
		// of indexOf(String).
		return mInfos.get(index-1);
	}
	
	public void put(DKNetTimezoneInfo info){
		mInfos.add(info);
	}

	public void remove(int index){
		mInfos.remove(index);
	}
	
	/**
	 * Returns the 0-based list position of the entry whose number equals target, unlike the
	 * 1-based indexOf(String) below.
	 */
	public int indexOf(int target){
		for(int index=0; index<mInfos.size(); index++){
			if(mInfos.get(index).getNo() == target){
				return index;
			}
		}
		return -1;
	}
	
	//target is time and zone name
	public int indexOf(String target){
		for(int index=0; index<mInfos.size(); index++){
			// This is a substring test, so the first entry whose name occurs anywhere in target
			// wins and list order decides among overlapping names.
			if(target.indexOf(mInfos.get(index).getName()) != -1){
				return index + 1;
			}
		}
		return -1;
	}

	
	public boolean isContains(int target){
		int index = indexOf(target);
		return (index >= 0);
	}
	
	public void clear(){
		mInfos.clear();
	}
	
	public int size(){
		return mInfos.size();
	}
	
	public int getDefaultTimezoneNo(String timezone)
	{
		return indexOf(timezone);
	}
	
	public int getDefaultTimezoneNo(DKRegionType region)
	{
		int defaultNo = -1;
		switch(region)
		{
		case jp:
			defaultNo =	361;
			break;
			
		case eu:
			defaultNo = 57;
			break;
			
		// Regions other than jp and eu get -1 here.
		default:
			break;		
		}
		return defaultNo;
	}
	
	public boolean getDefaultAutoDst(DKRegionType region)
	{
		boolean dst = false;
		switch(region)
		{
		case jp:
		case eu:
			dst = true;
			break;
			
		default:
			break;
		}
		return dst;
	}
}
