package com.ti.uniflash.session.support;

/**
 * This interface gives access to the values of a session
 */
public interface IPropertyStore {

	/**
	 * Get a value, or null when the session has none
	 */
	public String getProperty(String key);

	/**
	 * Set a value
	 */
	public void setProperty(String key, String value);

}
