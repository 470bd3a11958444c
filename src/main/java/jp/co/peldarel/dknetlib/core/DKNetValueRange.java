/*
 * Holds a max, min, step and default of any type T, set once in the constructor. Nothing checks
 * that min is at most max or that the default falls between them.
 */
package jp.co.peldarel.dknetlib.core;

public class DKNetValueRange<T>
{
	private T max;
	private T min;
	private T step;
	private T defaultValue;

	public DKNetValueRange(T max, T min, T step, T defaultValue)
	{
		this.max = max;
		this.min = min;
		this.step = step;
		this.defaultValue = defaultValue;
	}
	
	public T getMax()
	{
		return max;
	}
	
	public T getMin()
	{
		return min;
	}
	
	public T getStep()
	{
		return step;
	}
	
	public T getDefaultValue()
	{
		return defaultValue;
	}
}
