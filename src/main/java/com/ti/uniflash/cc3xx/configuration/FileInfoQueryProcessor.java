package com.ti.uniflash.cc3xx.configuration;

import com.ti.uniflash.session.support.IPropertyStore;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class answers a file info query ("name|attribute")
 */
public class FileInfoQueryProcessor
{
	private String mQuery;
	private IPropertyStore mPropStore;


	public FileInfoQueryProcessor(String query, IPropertyStore propStore)
	{
		mQuery = query;
		mPropStore = propStore;
	}


	/**
	 * This method finds the value: a special property wins, else the attribute of the
	 * template's file of that name
	 * @return the value, or null when neither has it
	 */
	public String findValue()
	{
		String value = SpecialProperties.INSTANCE.getSpecialProp(mQuery);
		int pos = mQuery.indexOf("|");

		if (value != null)
			return value;

		try
		{
			NodeList files = ConfigurationFilesParser.getFiles(mPropStore);

			for (int i = 0; i < files.getLength(); i++)
			{
				Element file = (Element) files.item(i);

				if (file.getAttribute("name").equals(mQuery.substring(0, pos)) && file.hasAttribute(mQuery.substring(pos + 1)))
					return file.getAttribute(mQuery.substring(pos + 1));
			}
		}
		catch (Exception e)
		{
			// no readable template: the query has no value
		}
		return null;
	}
}
