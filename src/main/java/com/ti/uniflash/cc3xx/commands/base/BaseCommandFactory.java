package com.ti.uniflash.cc3xx.commands.base;

import com.ti.uniflash.cc3xx.configuration.ConfigurationFilesParser;
import com.ti.uniflash.cc3xx.controlflow.UserOperationsHandler;
import com.ti.uniflash.cc3xx.lib.CC3xxLib;
import com.ti.uniflash.cc3xx.states.InternalStates;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class creates the commands of the CC3xx plugin, which run through the library
 */
public class BaseCommandFactory
{
	/**
	 * This method creates the command of the given name
	 * @param name
	 */
	public static ICommand create(String name)
	{
		CC3xxLib lib = UserOperationsHandler.INSTANCE.getLib();

		switch (name)
		{
		case "Connect":
			return lib::Connect;
		case "Disconnect":
			return lib::Disconnect;
		case "format":
			return lib::Format;
		case "getVersion":
			return lib::GetVersion;
		case "program":
			return BaseCommandFactory::program;
		case "servicePackUpdate":
			return lib::ServicePackUpdate;
		default:
			throw new IllegalArgumentException("Unknown command: " + name);
		}
	}


	/**
	 * This method programs each file that the template lists, stopping at the first failure
	 */
	private static int program()
	{
		NodeList files;

		try
		{
			files = ConfigurationFilesParser.getFiles(InternalStates.INSTANCE.getPropStore());
		}
		catch (Exception e)
		{
			UserOperationsHandler.INSTANCE.process(2, "Cannot read the template: " + e.getMessage(), false);
			return -1;
		}

		for (int i = 0; i < files.getLength(); i++)
		{
			int ret = UserOperationsHandler.INSTANCE.getLib().Program(((Element) files.item(i)).getAttribute("name"));

			if (ret != 0)
				return ret;
		}
		return 0;
	}
}
