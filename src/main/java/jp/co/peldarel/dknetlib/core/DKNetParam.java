/*
 * Plain IData holder of a DataType and a string map. fromMap and update replace the stored map
 * reference and do not copy entries, toMap returns that same map, update also logs its "reg"
 * entry, and isValid always reports false.
 */
package jp.co.peldarel.dknetlib.core;

import android.util.Log;

import java.util.HashMap;

import jp.co.peldarel.dknetlib.core.data.DataType;
import jp.co.peldarel.dknetlib.core.data.IDevice;

public class DKNetParam implements IData,IDKNetParam {
	
	public HashMap<String, String> mMap;
	public DataType mType;
	public IDevice mDevice;
		

	/**
	 * get Type
	 */
	@Override
	public DataType getType() {
		return mType;
	}

	/**
	 * get Map
	 */
	@Override
	public HashMap<String, String> toMap() {
		return mMap;
	}

	/**
	 * from Map
	 */
	@Override
	public void fromMap(HashMap<String, String> map) {
		mMap = map;		
	}

	/**
	 * update
	 */
	@Override
	public void update(IData data) {
		mType = data.getType();
		mMap = data.toMap();
		Log.e("data====",data.toMap().get("reg"));
	}

	@Override
	public boolean isValid() {
		return false;
	}

}
