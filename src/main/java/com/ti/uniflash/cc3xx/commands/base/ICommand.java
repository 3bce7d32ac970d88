package com.ti.uniflash.cc3xx.commands.base;

/**
 * This interface is implemented by the commands of the CC3xx plugin
 */
public interface ICommand {

	/**
	 * Execute the command
	 * @return 0 on success, else non-zero
	 */
	public int execute();

}
