/*
 * STAND-IN: the maker's native CC3xx programming library and the device on the serial port
 * can't be had, so this class stands in for both. The device is a folder that the com port
 * names; its flash files are the files under that folder. It answers only through the
 * registered callbacks.
 */
package com.ti.uniflash.cc3xx.lib;

import com.ti.uniflash.cc3xx.controlflow.IFileInfoQueryHandler;
import com.ti.uniflash.cc3xx.controlflow.IFileInfoUpdateHandler;
import com.ti.uniflash.cc3xx.controlflow.IMessagesHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/**
 * Treats the folder named by the com port as the device's flash: Connect keeps that folder, Format
 * deletes everything under it, Program and ServicePackUpdate copy the path that the query callback
 * returns for "name|url" or "servicepack|url", and GetVersion reports a CRC32 of the service pack
 * file. Each returns 0 or -1 and reports through the message callback, so RegisterCallbacks and
 * then Connect must come first.
 */
public class CC3xxLib
{
	private static final String BOOTLOADER_VERSION = "stand-in 1.0";
	private static final String SERVICE_PACK = "/sys/servicepack.ucf";

	private final Map<String, String> mEnvironment = new HashMap<String, String>();
	private IMessagesHandler mMessagesHandler;
	private IFileInfoQueryHandler mQueryHandler;
	private IFileInfoUpdateHandler mUpdateHandler;
	private String mComPort;
	private boolean mSecure;
	private boolean mAlert;
	private String mCapacity;
	private File mDevice;


	public void SetEnvironmentProperty(String name, String value)
	{
		mEnvironment.put(name, value);
	}


	public void RegisterCallbacks(IMessagesHandler messagesHandler, IFileInfoQueryHandler queryHandler, IFileInfoUpdateHandler updateHandler)
	{
		mMessagesHandler = messagesHandler;
		mQueryHandler = queryHandler;
		mUpdateHandler = updateHandler;
	}


	public void SetComPort(String comPort)
	{
		mComPort = comPort;
	}


	public void SetEraseOptions(boolean secure, boolean alert, String capacity)
	{
		mSecure = secure;
		mAlert = alert;
		mCapacity = capacity;
	}


	public int Connect()
	{
		if (mComPort == null || !new File(mComPort).isDirectory())
			return error("No device found at com port: " + mComPort);

		mDevice = new File(mComPort);
		mMessagesHandler.process(0, "Connected to the device at " + mComPort, false);
		return 0;
	}


	public int Disconnect()
	{
		mDevice = null;
		mMessagesHandler.process(0, "Disconnected from the device", false);
		return 0;
	}


	public int Format()
	{
		try (Stream<Path> paths = Files.walk(mDevice.toPath()))
		{
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
			{
				if (!path.equals(mDevice.toPath()))
					Files.delete(path);
			}
		}
		catch (IOException e)
		{
			return error("Format failed: " + e);
		}
		mMessagesHandler.process(0, "Formatted the flash: capacity " + mCapacity + ", secure " + mSecure + ", alert " + mAlert, false);
		return 0;
	}


	public int Program(String fileName)
	{
		return write(fileName, mQueryHandler.process(fileName + "|url"));
	}


	public int ServicePackUpdate()
	{
		return write(SERVICE_PACK, mQueryHandler.process("servicepack|url"));
	}


	public int GetVersion()
	{
		File servicePack = new File(mDevice, SERVICE_PACK);
		String servicePackVersion = "none";

		try
		{
			if (servicePack.isFile())
			{
				CRC32 crc = new CRC32();
				crc.update(Files.readAllBytes(servicePack.toPath()));
				servicePackVersion = String.format("CRC32 %08X", crc.getValue());
			}
		}
		catch (IOException e)
		{
			return error("Cannot read the service pack: " + e);
		}
		mMessagesHandler.process(0, "Bootloader version: " + BOOTLOADER_VERSION, false);
		mMessagesHandler.process(0, "Service pack: " + servicePackVersion, false);
		return 0;
	}


	/**
	 * Writes the file at url onto the device's flash as fileName
	 */
	private int write(String fileName, String url)
	{
		if (url == null)
			return error("No file given for " + fileName);

		try
		{
			Path target = new File(mDevice, fileName).toPath();
			Files.createDirectories(target.getParent());
			Files.copy(Paths.get(url), target, StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			return error("Cannot write " + fileName + " from " + url + ": " + e);
		}
		mMessagesHandler.process(0, "Wrote " + fileName + " from " + url, false);
		return 0;
	}


	private int error(String message)
	{
		mMessagesHandler.process(2, message, false);
		return -1;
	}
}
