/*
 * Collects allowed values in insertion order beside a separate default. setValue appends, so
 * duplicates are kept, hasValue tests with equals, and getValues returns the stored list itself as
 * a raw ArrayList.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.ArrayList;

public class DKNetValues<T>
{
	private T defaultValue;
	private ArrayList<T> values;
	
	public DKNetValues()
	{
		values = new ArrayList<T>();
	}
	
	public void setDefaultValue(T defaultValue)
	{
		this.defaultValue = defaultValue;
	}
	public T getDefaultValue()
	{
		return this.defaultValue;
	}
	
	public void setValue(T value)
	{
		values.add(value);
	}
	
	public ArrayList getValues()
	{
		return values;
	}
	
	public boolean hasValue(T value)
	{
		return values.contains(value);
	}
}
