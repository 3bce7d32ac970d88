package com.ti.uniflash.cc3xx.configuration;

/**
 * This class stores a file info value that the library updates
 */
public class FileInfoUpdateProcessor
{
	private String mQuery;
	private String mValue;


	public FileInfoUpdateProcessor(String query, String value)
	{
		mQuery = query;
		mValue = value;
	}


	public void setValue()
	{
		SpecialProperties.INSTANCE.setSpecialProp(mQuery, mValue);
	}
}
