/*
 * Pairs an ad type number with a map of string settings; the empty constructor leaves both unset.
 */
package com.zalvebex.api.model;

import java.util.HashMap;

public class AdConfig
{
	public int type;
	public HashMap<String, String> values;
	public AdConfig()
	{
	}
	public AdConfig(int type, HashMap<String, String> values)
	{
		this.type = type;
		this.values = values;
	}
}
