package com.ti.uniflash.commandline;

import com.ti.uniflash.session.support.IPropertyStore;
import com.ti.uniflash.session.support.SessionHandlerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides support for CLI operation
 */
public class CommandLine 
{
	public enum PARSESTATE
	{
		GETARGS,
		GETCONFIG,
		GETOPTIONS,
		GETOPERATIONS,
		GETDEPENDENCY
	};

	
    private static String 		mConfigPath;
    private static List<String> mOperationList; 
    private static Map<String,String> mValueMap;
    
    private static String	mDeviceStr;
    private static String	mInterfaceStr;
    private static IDeviceSpecificCommandLineHandler	mDeviceCommandLineHandler;
    private static IPropertyStore 	propStore;
    private static String			mDependencyPath;

    
	/**
	 * This method acts as the entry point for the ti-uniflash
	 * 
	 * @param args -
	 *            initial parameters provided by the user during launch of the
	 *            application
	 */
   public static void main(String[] args) 
   {
	    mOperationList= new ArrayList<String>();
	    mValueMap = new HashMap<String,String>();
	    
	    System.out.println("\n***** Texas Instruments Universal Flash Programmer *****\n");
	    
	    parseArgs(args);

	    // Nothing is set up or executed without -config, even if operations were listed.
	    if (mConfigPath != null)
	    {
	    	if (setUpApplication(mConfigPath) == true)
	    	{
	    		executeOperations();    
	    	}
	    }
	    
	    System.out.println("<End of command>");
    }
	
	
	/**
	 * This method parses the command line.
	 * 
	 * @param args -
	 *            initial parameters provided by the user during launch of the
	 *            application
	 */
   private static void parseArgs(String[] args) {
	    int argPos = 0;
	    String arg;

	    // Process Command Line Parameters
	    PARSESTATE state=PARSESTATE.GETARGS;

	    while (argPos < args.length) 
	    {
	    	// An argument starting with "-" always returns parsing to GETARGS, so option and
	    	// operation lists end at the next flag. A path after -config that starts with "-" is
	    	// treated as a flag instead.
	    	arg = args[argPos];

	    	// Check if parameter, if yes always reset the parsing state
	    	if (arg.startsWith("-"))
	            state = PARSESTATE.GETARGS;

	    	// Parsing dependency path
	    	if (state==PARSESTATE.GETDEPENDENCY)
	        {
	    		mDependencyPath=args[argPos];
	            state = PARSESTATE.GETARGS;
	            argPos++;
	            continue;
	        }
	    	
	    	// Parsing path to System Config
	    	if (state==PARSESTATE.GETCONFIG)
	        {
	        	// If -config is given more than once, the last value wins.
	        	mConfigPath=args[argPos];
	            state = PARSESTATE.GETARGS;
	            argPos++;
	            continue;
	        }
	    	
	        // Parsing a set of options
	    	else if (state==PARSESTATE.GETOPTIONS)
	        {
	    		addOptionToMap(args[argPos]);
	            argPos++;
	            continue;
	        }
	        
	        // Parsing a set of operations
	    	else if (state==PARSESTATE.GETOPERATIONS)
	        {
	    		// Operation names are kept in command-line order and mixed with the
	    		// viewOptions/listOperations entries, so they execute in that same interleaved
	    		// order.
	    		mOperationList.add(args[argPos]);
	            argPos++;
	            continue;
	        }
	    
	        // Process Command Line Parameters
	    	else if (state==PARSESTATE.GETARGS)
	    	{
	            if (arg.equals("-dependencyPath"))
	            {
	            	state = PARSESTATE.GETDEPENDENCY;
	                argPos++;
	            }
	            
	            else if (arg.equals("-config"))
	            {
	            	state = PARSESTATE.GETCONFIG;
	                argPos++;
	            }
	            else if (arg.equals("-viewOptions")
	                    || arg.equals("-listOptions"))
	            {
	            	mOperationList.add("viewOptions");
	                argPos++;
	            }
	            else if (arg.equals("-setOptions"))
	            {
	                argPos++;
	                state = PARSESTATE.GETOPTIONS;
	            }
	            else if (arg.equals("-listOperations")
	                    || arg.equals("-viewOperations"))
	            {
	            	mOperationList.add("listOperations");
	                argPos++;
	            }
	            else if (arg.equals("-operation")
	                    || arg.equals("-operations"))
	            {
	                argPos++;
	                state = PARSESTATE.GETOPERATIONS;
	            }
	            else if (arg.equals("-help"))
	            {
	            	// -help and unknown arguments stop parsing. Anything collected before them is
	            	// kept and can still execute if -config was already given.
	            	printHelp();
	                break;
	            } 
	            else
	            {
	                System.out.println("Error: Unsupported command line argument.");
	                break;
	            }
	            continue;
	        }
	        argPos++;
	    } // while
	}

	
	/**
	 * This method prints the valid command line options
	 */
	private static void printHelp()
    {
    	System.out.println("Usage: uniflash [CONFIG] [SETTINGS] [OPERATION]");
    	System.out.println("\n[CONFIG]:");
    	System.out.println(" -config <configPath>");
    	System.out.println("\n[SETTINGS]");
    	System.out.println(" -listOptions");
    	System.out.println(" -setOptions <OptID1>=<Value1> ... <OptIDN>=<ValueN>");
    	System.out.println("\n[OPERATION]");
    	System.out.println(" -listOperations");
    	System.out.println(" -operation <opCode1> ... <opCodeN>");
    }
	
	
	/**
	 * This method sets up the user configuration (e.g. com port)
	 */
	private static boolean setUpApplication(String configPath)
	{
	 	System.out.println("> Configuring UniFlash with the following configuration: " + configPath + "\n");
        propStore = (new SessionHandlerFactory()).load(configPath).getPropertyStore();
        // Command-line options are written into the store before "device" and "interface" are
        // read. This lets -setOptions override any config value, including those two keys.
        UpdatePropStore(propStore);
        mDeviceStr    = propStore.getProperty("device");
        mInterfaceStr = propStore.getProperty("interface");
        
        System.out.println("> Device: " + mDeviceStr);
        System.out.println("> Interface: " + mInterfaceStr);

        /*
         * Create the command line handler
         */
        mDeviceCommandLineHandler = createDeviceSpecificCommandLineHandler(mDeviceStr, mInterfaceStr);
        if(mDeviceCommandLineHandler == null)
        {
            System.out.print("> ERROR: Unsupported device.");
            return false;
        }
        
        /*
         * Setup the handler
         */
        mDeviceCommandLineHandler.setup(propStore, mDependencyPath);
        return true;
	}
	
	
	private static void UpdatePropStore(IPropertyStore propStore)
	{
		for (Map.Entry<String, String> entry : mValueMap.entrySet())
        {
            propStore.setProperty(entry.getKey(),entry.getValue());
        }
	}

	
	/**
	 * This method creates a device specific command line handler
	 * @param deviceStr
	 * @param interfaceStr
	 */
	private static IDeviceSpecificCommandLineHandler createDeviceSpecificCommandLineHandler(String deviceStr, String interfaceStr) 
	{
		IDeviceSpecificCommandLineHandler handler = null;
		
        // CC31x
        if ("CC31x Flash Devices".equals(deviceStr) || "SimpleLink Wifi CC3100/CC3200".equals(deviceStr))
        {
        	handler = new CC3xCommandLineHandler();
        }
      
		return handler;
	}


	/**
	 * This method adds a key\value pair to the map
	 * @param option
	 */
	private static void addOptionToMap(String option) 
	{
		// The split is at the first "=", so "a=b=c" stores key "a" with value "b=c". An option
		// without "=" gives pos -1 and substring throws. A repeated key keeps the last value.
		int pos = option.indexOf("=");
		mValueMap.put(option.substring(0, pos), option.substring(pos+1, option.length()));
	}


	/**
	 * This method executes the relevant operations in the correct sequence
	 */
	private static void executeOperations() 
	{		
		/*
		 * Start
		 */
		mDeviceCommandLineHandler.startOpSetup();
		
		/*
		 * Execute per operation
		 */
        for (String operation : mOperationList)
        {
            if(operation.equals("viewOptions"))
            {
                mDeviceCommandLineHandler.printAvailableOptions();
            }
            else if(operation.equals("listOperations"))
            {
                mDeviceCommandLineHandler.printAvailableOperations();
            }
            else
            {
                // The first non-zero result stops the remaining operations. endOpSetup still runs
                // after the loop either way.
                int ret = mDeviceCommandLineHandler.executeOperation(operation);
                
                if (ret != 0)
                {
                    System.out.println("Error executing operation (" + operation + "). Command cancelled!");
                    break; // out of for loop
                }
            }
        }
        
        /*
         * End
         */
        mDeviceCommandLineHandler.endOpSetup();
	}



}
