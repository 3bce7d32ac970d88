package com.ti.uniflash.cc3xx.controlflow;

/**
 * This interface answers the library's file info queries ("name|attribute")
 */
public interface IFileInfoQueryHandler {

	/**
	 * Return the value asked for, or null
	 */
	public String process(String query);

}
