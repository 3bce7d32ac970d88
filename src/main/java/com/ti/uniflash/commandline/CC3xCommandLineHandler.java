/*
 * Drives CC3xx flash operations from the command line through the CC3xx plugin. setup stores the
 * property store, puts the dependency root in front of the static bin, schema and template paths,
 * echoes the user settings and passes any service pack path on. startOpSetup configures the plugin
 * and installs the message, query and update callbacks. executeOperation then runs each operation
 * through BaseCommandFactory, connecting first if needed, and endOpSetup deactivates the plugin
 * and disconnects. mConnected is shared by these calls, so one Connect serves every operation up
 * to endOpSetup.
 */
package com.ti.uniflash.commandline;

import com.ti.uniflash.cc3xx.commands.base.BaseCommandFactory;
import com.ti.uniflash.cc3xx.configuration.ConfigurationFilesParser;
import com.ti.uniflash.cc3xx.configuration.FileInfoQueryProcessor;
import com.ti.uniflash.cc3xx.configuration.FileInfoUpdateProcessor;
import com.ti.uniflash.cc3xx.configuration.SpecialProperties;
import com.ti.uniflash.cc3xx.controlflow.IFileInfoQueryHandler;
import com.ti.uniflash.cc3xx.controlflow.IFileInfoUpdateHandler;
import com.ti.uniflash.cc3xx.controlflow.IMessagesHandler;
import com.ti.uniflash.cc3xx.controlflow.UserOperationsHandler;
import com.ti.uniflash.cc3xx.states.InternalStates;
import com.ti.uniflash.session.support.IPropertyStore;

import java.io.File;

/**
 * This class handles CC3xx / CC31xx / CC3200 devices specific operations.
 * 
 */
public class CC3xCommandLineHandler implements IDeviceSpecificCommandLineHandler {


	private IPropertyStore  mPropStore;
	/**
	 * Set only after Connect returns 0 and cleared only after endOpSetup sends Disconnect.
	 */
	private boolean mConnected = false;
	
	private static String mDependencyPath;
	/**
	 * Holds a suffix until setup puts the dependency root in front of it. With the default root
	 * "." this becomes "./cc3xxx/bin", which setupEnvVar passes to the plugin.
	 */
	private static String dependencyPath = "/cc3xxx/bin";
	private static String xsdDefaultPath = "/cc3xxx/templates/schemas";
	private static String xmlDefaultPath = "/cc3xxx/templates";
	public static final String DEPENDENCY_DIR_PATH = "DEPENDENCY_DIR_PATH";
	public static final String PROJECT_DIR_PATH = "PROJECT_DIR_PATH";	

	/**
	 * Debug messages (type -1) are printed only while this is true.
	 */
	private static boolean fDebugPrintPref = false;

	
	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#setup(com.ti.uniflash.session.support.IPropertyStore, java.lang.String)
	 */
	public void setup(IPropertyStore propStore, String dependencyPath) {
		
		mPropStore = propStore;
		// Without -dependencyPath the dependencies are looked up in the working folder.
		mDependencyPath = (null == dependencyPath) ? "." : dependencyPath.replace("\"", "");		
		// Quotes were stripped above, so a root given as "\"/opt/uf\"" yields "/opt/uf/cc3xxx/bin"
		// here.
		this.dependencyPath = mDependencyPath + this.dependencyPath;
		this.xsdDefaultPath = mDependencyPath + this.xsdDefaultPath;
		this.xmlDefaultPath = mDependencyPath + this.xmlDefaultPath;

		String sessionDir = mPropStore.getProperty("sessionDir");

		// The template and token paths are only printed here and are not passed on.
		String templatePath = sessionDir + File.separator + "templates" + File.separator + "CC3xxx_template.xml";
		String tokenPath = sessionDir + File.separator + "templates" + File.separator + "CC3xxx_token.xml";
		
		System.out.println("\n> Template XML: " + templatePath);
		System.out.println("> Token XML: " + tokenPath);
		
		/*
		 * Print user settings
		 */
		printUserSetting("com");
		// Each call prints only settings that are present in the property store.
		printUserSetting("secure");
		printUserSetting("alert");
		printUserSetting("capacity");
		printUserSetting("spPath");
		
		
		/*
		 * Set file path if provided in list
		 */
		String spPath = mPropStore.getProperty("spPath");
		
		// The service pack URL is set only when spPath was given, so a later servicePackUpdate
		// without it leaves SpecialProperties unchanged.
		if (null != spPath)
		{
			SpecialProperties.INSTANCE.setSpecialProp("servicepack|url", spPath);
		}		
	}

	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#printAvailableOptions()
	 */
	public void printAvailableOptions()
	{
		System.out.println("\n> Available Options: ");		
		System.out.println("   * com\t- the COM port to use when connecting to the device via serial interface");
		System.out.println("   * secure\t- the secure format flag [true,false(default)]");
		System.out.println("   * alert\t- the alert format flag [true,false(default)]");
		System.out.println("   * capacity\t- the capacity format flag [1MB(default),2MB,4MB,8MB,16MB]");
		System.out.println("   * spPath\t- path to the service pack file (for the servicePackUpdate operation)");
	}
	
	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#printAvailableOperations()
	 */
	public void printAvailableOperations()
	{
		System.out.println("\n> Available Operations: ");		
		System.out.println("   * getVersion\t\t- Get the available version information from the device (ie; Bootloader)");
		System.out.println("   * format\t\t- Format the serial Flash (use secure, alert and capacity option to control the operation)");
		System.out.println("   * program\t\t- Program the serial Flash based on the given configuration");
		System.out.println("   * servicePackUpdate\t- Apply a service pack bundle to the device");
	}
	
	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#startOpSetup()
	 */
	public void startOpSetup() 
	{
		setupCC3xxPlugin();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#executeOperation(java.lang.String)
	 */
	public int executeOperation(String operation) 
	{
		// The check below rejects any unknown name with -1 before a connection is attempted.
		int ret = 0;
		
		/*
		 * Check if supported operation
		 */
		if (!operation.equals("format") && !operation.equals("getVersion") && !operation.equals("program") && !operation.equals("servicePackUpdate"))
		{
			System.out.println("\n> Unsupported operation: " + operation);
			return -1;
		}
		
		/*
		 * Execute operation
		 */
		System.out.println("\n> Executing operation: " + operation);
		
		/*
		 * setup operation specific
		 */
		if (operation.equals("format"))
		{
			String secure	= mPropStore.getProperty("secure");
			String alert 	= mPropStore.getProperty("alert");
			String capacity = mPropStore.getProperty("capacity");
			
			// These defaults only feed the printout below and match those listed by
			// printAvailableOptions.
			if (null == secure) secure = "false";
			if (null == alert) alert = "false";
			if (null == capacity) capacity = "1MB";
			
			// Resets the plugin's erase options to their defaults before the format command runs.
			UserOperationsHandler.INSTANCE.SetupEraseOptionsDefault();
			
			System.out.println("> Relevant settings: ");
			System.out.println("\tSecure: " + secure);			
			System.out.println("\tAlert: " + alert);
			System.out.println("\tCapacity: " + capacity);						
		}
		else if (operation.equals("servicePackUpdate"))
		{
			System.out.println("> Relevant settings: ");
			System.out.println("\tSerivce Pack File: " + mPropStore.getProperty("spPath"));
		}
		
		/*
		 * Check connect
		 */
		if (!mConnected)
		{
			// Connects only once per run. If Connect fails, its code is returned and mConnected
			// stays false, so the next call tries again.
			UserOperationsHandler.INSTANCE.SetupComPortDefault();
			ret = BaseCommandFactory.create("Connect").execute();
			if (ret != 0) return ret;
			mConnected = true;
		}
		
		/*
		 * Execute
		 */
		ret = BaseCommandFactory.create(operation).execute();
		
		System.out.println("> Finish Executing operation: " + operation);
		return ret;
	}

	
	/* (non-Javadoc)
	 * @see com.ti.uniflash.commandline.IDeviceSpecificCommandLineHandler#endOpSetup()
	 */
	public void endOpSetup() 
	{	
		// The plugin is marked inactive before the Disconnect command is sent.
		shutdownCC3xxPlugin();
		
		if (mConnected)
		{
			/*
			 * Disconnect
			 */
			BaseCommandFactory.create("Disconnect").execute();
			
			mConnected = false;
		}
	}

	
	
	/**
	 * This method should be called prior to working with the CC3xx Plugin
	 */
	private void setupCC3xxPlugin() {

		/*
		 * Setting up the CC3xx plugin
		 */
		try {
			// Relies on setup having run first, since only setup puts the dependency root in front
			// of these paths. An exception is only printed, and callback registration below still
			// proceeds.
			ConfigurationFilesParser.setXMLDefaultDirectory(xmlDefaultPath);
			ConfigurationFilesParser
					.setSchemaDefaultDirectory(xsdDefaultPath);
			CC3xCommandLineHandler.setupEnvVar();
			InternalStates.INSTANCE.setActive(true);
			InternalStates.INSTANCE.setPropStoreNoSave(mPropStore);
		} catch (Exception e) {
			System.out.println("ERROR: Could not set up the CC3xx plugin: " + e);
		}

		/*
		 * assign CallBacks
		 */
		UserOperationsHandler.INSTANCE.setupCallbacks();
		
		/*
		 * assign Message Handler
		 */
		UserOperationsHandler.INSTANCE.setMessagesHandler(new IMessagesHandler() {
			
			@Override
			public void process(int type, String message, boolean dumpMode) 
			{
				// Maps the plugin's numeric message type to a prefix. Any type not listed prints
				// nothing.
				switch(type)
				{
				case -1: // debug
					if (fDebugPrintPref)
						System.out.println("DEBUG: "+ message);
					break;
				case 2: // error
					System.out.println("ERROR: "+ message);
					break;
				case 3: // fatal
					System.out.println("FATAL: "+ message);
					break;
				case 0: // info
					System.out.println("INFO: "+ message);
					break;
				case 1: // warning
					System.out.println("WARNING: "+ message);
					break;
				}
			 }

			
		});

		/*
		 * assign QueryHandler
		 */
		UserOperationsHandler.INSTANCE.setFileInfoQueryHandler(new IFileInfoQueryHandler() {

			@Override
			public String process(String query) {
				// Builds a new processor for each query, resolved against the handler's property
				// store.
				FileInfoQueryProcessor fileInfoQueryProcessor = new FileInfoQueryProcessor(query, mPropStore);
				return fileInfoQueryProcessor.findValue();
			}
		});

		/*
		 * assign UpdateHandler
		 */
		UserOperationsHandler.INSTANCE.setFileInfoUpdateHandler(new IFileInfoUpdateHandler() {

			@Override
			public void process(String query, String value) {
				// Each update applies one query and value pair immediately through a fresh
				// processor.
				FileInfoUpdateProcessor fileInfoUpdateProcessor = new FileInfoUpdateProcessor(query, value);
				fileInfoUpdateProcessor.setValue();
			}
		});
	}

	
	/**
	 * This method sets up the env variables to be used by the cc3xxPlugin.
	 */
	private static void setupEnvVar() {
		// Both environment properties receive the same prefixed bin directory.
		UserOperationsHandler.INSTANCE.getLib().SetEnvironmentProperty(
				DEPENDENCY_DIR_PATH, dependencyPath);
		UserOperationsHandler.INSTANCE.getLib().SetEnvironmentProperty(
				PROJECT_DIR_PATH, dependencyPath);
	}
	
	
    private void printUserSetting(String setting)
    {    	
    	// A null value means the setting was not given, so nothing is printed.
    	String value = mPropStore.getProperty(setting);
    	
        if (value != null)
            System.out.println("> User setting [" + setting + "]: " + value);
    }


	
	/**
	 * This method performs shutting down of the cc3xx plugin
	 */
	private static void shutdownCC3xxPlugin() {
		// Only clears the active flag; disconnecting is left to endOpSetup.
		InternalStates.INSTANCE.setActive(false);
	}	
	
	
}
