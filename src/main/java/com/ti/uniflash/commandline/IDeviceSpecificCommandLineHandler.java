package com.ti.uniflash.commandline;

import com.ti.uniflash.session.support.IPropertyStore;

/**
 * This interface should be implemented by the device specific command line handlers
 */
public interface IDeviceSpecificCommandLineHandler {

	/**
	 * Setup the handler
	 */
	public void setup(IPropertyStore prop, String dependencyPath);
	
	/**
	 * print the available options
	 */
	public void printAvailableOptions();
	
	/**
	 * print the available operations
	 */
	public void printAvailableOperations();
	
	/**
	 * start the operations set for this handler
	 */
	public void startOpSetup();
	
	/**
	 * execute the operation
	 */
	public int executeOperation(String operation);
	
	/**
	 * Perform the end of the operation set for this handler
	 */
	public void endOpSetup();
	
}
