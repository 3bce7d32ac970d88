package com.ti.uniflash.cc3xx.controlflow;

import com.ti.uniflash.cc3xx.lib.CC3xxLib;
import com.ti.uniflash.cc3xx.states.InternalStates;
import com.ti.uniflash.session.support.IPropertyStore;

/**
 * This class holds the library and the handlers that its callbacks reach, and hands the
 * user's settings to the library.
 */
public enum UserOperationsHandler implements IMessagesHandler, IFileInfoQueryHandler, IFileInfoUpdateHandler
{
	INSTANCE;

	private final CC3xxLib mLib = new CC3xxLib();
	private IMessagesHandler mMessagesHandler;
	private IFileInfoQueryHandler mFileInfoQueryHandler;
	private IFileInfoUpdateHandler mFileInfoUpdateHandler;


	public CC3xxLib getLib()
	{
		return mLib;
	}


	public void setMessagesHandler(IMessagesHandler handler)
	{
		mMessagesHandler = handler;
	}


	public void setFileInfoQueryHandler(IFileInfoQueryHandler handler)
	{
		mFileInfoQueryHandler = handler;
	}


	public void setFileInfoUpdateHandler(IFileInfoUpdateHandler handler)
	{
		mFileInfoUpdateHandler = handler;
	}


	/**
	 * This method registers the callbacks with the library; they reach whichever handlers are set
	 */
	public void setupCallbacks()
	{
		mLib.RegisterCallbacks(this, this, this);
	}


	/**
	 * This method hands the "com" option to the library
	 */
	public void SetupComPortDefault()
	{
		mLib.SetComPort(InternalStates.INSTANCE.getPropStore().getProperty("com"));
	}


	/**
	 * This method hands the format options to the library (false, false and 1MB when unset)
	 */
	public void SetupEraseOptionsDefault()
	{
		IPropertyStore propStore = InternalStates.INSTANCE.getPropStore();
		String capacity = propStore.getProperty("capacity");

		mLib.SetEraseOptions(Boolean.parseBoolean(propStore.getProperty("secure")),
				Boolean.parseBoolean(propStore.getProperty("alert")), capacity == null ? "1MB" : capacity);
	}


	@Override
	public void process(int type, String message, boolean dumpMode)
	{
		mMessagesHandler.process(type, message, dumpMode);
	}


	@Override
	public String process(String query)
	{
		return mFileInfoQueryHandler.process(query);
	}


	@Override
	public void process(String query, String value)
	{
		mFileInfoUpdateHandler.process(query, value);
	}
}
