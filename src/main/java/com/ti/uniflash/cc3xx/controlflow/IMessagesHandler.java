package com.ti.uniflash.cc3xx.controlflow;

/**
 * This interface receives the messages of the library
 */
public interface IMessagesHandler {

	/**
	 * Process a message of the given type (-1 debug, 0 info, 1 warning, 2 error, 3 fatal)
	 */
	public void process(int type, String message, boolean dumpMode);

}
