package com.calnodor.csdtones;

/**
 * One sound of the board: the name shown on its button and its raw resource id.
 */
public class Sample
{
	private final String name;
	private final int resId;

	/**
	 * Immutable: both fields are final and have no setters.
	 */
	public Sample(String name, int resId)
	{
		this.name = name;
		this.resId = resId;
	}

	public String getName()
	{
		return name;
	}

	public int getResId()
	{
		return resId;
	}
}
