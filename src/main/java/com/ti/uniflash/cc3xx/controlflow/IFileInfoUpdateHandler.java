package com.ti.uniflash.cc3xx.controlflow;

/**
 * This interface takes the library's file info updates
 */
public interface IFileInfoUpdateHandler {

	/**
	 * Store the value under the query ("name|attribute")
	 */
	public void process(String query, String value);

}
