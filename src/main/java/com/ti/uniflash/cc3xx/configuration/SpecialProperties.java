package com.ti.uniflash.cc3xx.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds file info values ("name|attribute") that win over the template's
 */
public enum SpecialProperties
{
	INSTANCE;

	private final Map<String, String> mProperties = new HashMap<String, String>();


	public void setSpecialProp(String key, String value)
	{
		mProperties.put(key, value);
	}


	public String getSpecialProp(String key)
	{
		return mProperties.get(key);
	}
}
