package com.ti.uniflash.session.support;

/**
 * This class creates session handlers
 */
public class SessionHandlerFactory
{
	/**
	 * This method loads the session described by a config file
	 * @param configPath
	 */
	public SessionHandler load(String configPath)
	{
		return new SessionHandler(configPath);
	}
}
