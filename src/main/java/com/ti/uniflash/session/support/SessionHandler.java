package com.ti.uniflash.session.support;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * This class holds a session loaded from a config file (a Java properties file)
 */
public class SessionHandler
{
	private final Properties mProperties = new Properties();


	/**
	 * Loads the config; a file that can't be read leaves the session empty
	 * @param configPath
	 */
	public SessionHandler(String configPath)
	{
		try (FileReader reader = new FileReader(configPath))
		{
			mProperties.load(reader);
		}
		catch (IOException e)
		{
			System.out.println("> Could not read the config file: " + e.getMessage());
		}
	}


	/**
	 * This method returns the store of the session's values
	 */
	public IPropertyStore getPropertyStore()
	{
		return new IPropertyStore()
		{
			@Override
			public String getProperty(String key)
			{
				return mProperties.getProperty(key);
			}

			@Override
			public void setProperty(String key, String value)
			{
				mProperties.setProperty(key, value);
			}
		};
	}
}
