package com.ralnoto.pa3.application.pa3guiapplication.managers;

import com.ralnoto.pa3.application.pa3guiapplication.resources.AppStringFactory;
import com.ralnoto.pa3.frm.utils.Pa3Utils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *	Defines the Application's Command Line Manager.
 */
public final class AppCommandLineManager {

	public static final String KEY_LIC			= "-lic=";
	public static final String KEY_VWR 			= "-viewer=";
	public static final String KEY_PATH 		= "-path=";
	public static final String KEY_EXPORT 		= "-export=";
	public static final String KEY_FORMAT 		= "-format=";
	public static final String KEY_OUTPUT 		= "-outputDir=";

	public static final String KEY_HELP1 		= "/?";
	public static final String KEY_HELP2 		= "/h";
	public static final String KEY_HELP3 		= "/help";
	public static final String KEY_HELP4 		= "-h";
	public static final String KEY_HELP5 		= "-help";

	public static final String KEY_EXPORT_DATA_VIEW		= "DataViewName";
	public static final String KEY_EXPORT_FORMAT		= "ExportFormat";
	public static final String KEY_EXPORT_OUTPUT_PATH	= "ExportPath";
		
        
	private static final String KEY_YES_VALUE	= "yes";
	private static final String KEY_NO_VALUE	= "no";

	private static final String KEY_MODE		= "-A";

	private static AppCommandLineManager m_Instance = null;
	
	// the command line arguments map
	private static Map<String, String>	m_CommandLineMap = new HashMap<String, String>();	
	private Map<String, String>			m_ExportCommandParamsMap	= new HashMap<String, String>();	
	
	/**
	 * Returns the instance of the command line manager.
	 * @return - The application command line manager instance.
	 */
	public static AppCommandLineManager getInstance()
	{
		if (m_Instance == null)
		{
			m_Instance = new AppCommandLineManager();
		}
		return m_Instance;
	}
	
	/**
	 * Constructor.
	 */
	private AppCommandLineManager()
	{

	}

	/**
	 * Shows application command line help.
	 */
	private void showHelp()
	{
		System.out.println("\n" + "Pa3 Application usage: start32.bat [-lic=<yes|no>] [-path=<full path to folder or PA3 file>] [-A]" + "\n\n");
		Pa3Utils.interruptApplication(0);
	}		


	/**
	 * Sets a list of command line arguments - key/value pairs
	 * @param aArgs - The command line arguments.
	 */
	public void setCommandLineParameters(String[] aArgs) {        	
		// check that some input parameters have been submitted
		if (aArgs.length > 0)
		{
			// process command line arguments
			for (String arg : aArgs) {
				
				// Help is matched by prefix, so any argument that starts with "/?", "/h" or "-h"
				// shows help, and it is checked before every other key.
				if (isHelp(arg)) {
					showHelp();
				}
				else if (arg.startsWith(KEY_LIC)) // license key
				{
					// The value is compared ignoring case but stored lower-cased, so "-lic=NO" is
					// stored as "no" and isLicenseCheckEnabled can use plain equals.
					String paramLicValue	= arg.substring(KEY_LIC.length());
					if (paramLicValue.equalsIgnoreCase(KEY_NO_VALUE) ||
						paramLicValue.equalsIgnoreCase(KEY_YES_VALUE))
					{
						m_CommandLineMap.put(KEY_LIC, paramLicValue.trim().toLowerCase());
					}
					else
					{
						System.out.println(AppStringFactory.Message.INCORRECT_LICENSE_PARAMETER + "\n");
						showHelp();
					}
				}
				else if (arg.startsWith(KEY_VWR))// viewer key
				{
					// Only "no" has an effect here: it turns build mode off. "yes" is accepted but
					// leaves the mode as it is.
					String paramVwrValue	= arg.substring(KEY_VWR.length());
					if (paramVwrValue.equalsIgnoreCase(KEY_NO_VALUE) ||
						paramVwrValue.equalsIgnoreCase(KEY_YES_VALUE))
					{
						if(paramVwrValue.trim().toLowerCase().equals(KEY_NO_VALUE))
						{
							Pa3Utils.setBuildMode(false);
						}
					}
					else
					{
						System.out.println(AppStringFactory.Message.INCORRECT_VIEWER_PARAMETER + "\n");
						showHelp();
					}
				}
				else if (!Pa3Utils.isModeViewer())
				{
					// Path, export, format, output and "-A" arguments are read only when not in
					// viewer mode. Unknown arguments are ignored without a message.
					if (arg.startsWith(KEY_PATH))// log file key
					{
						String paramPathValue	= arg.substring(KEY_PATH.length());
                                            
						// Every double quote in the value is removed, not just those at the ends;
						// e.g. -path="C:\logs" gives C:\logs.
						m_CommandLineMap.put(KEY_PATH, paramPathValue.trim().replaceAll("\"", ""));
					}
					else if (arg.startsWith(KEY_EXPORT))// export Data View key
					{
						String paramExportDataView	= arg.substring(KEY_EXPORT.length());
						
						m_ExportCommandParamsMap.put(KEY_EXPORT_DATA_VIEW, paramExportDataView.trim().replaceAll("\"", ""));
					}
					else if (arg.startsWith(KEY_FORMAT))// export format key
					{
						String paramExportFormat = arg.substring(KEY_FORMAT.length());
						
						m_ExportCommandParamsMap.put(KEY_EXPORT_FORMAT, paramExportFormat.trim().replaceAll("\"", ""));
					}		
					else if (arg.startsWith(KEY_OUTPUT))// output dir key
					{
						String paramExportOutputDir = arg.substring(KEY_OUTPUT.length());
						
						m_ExportCommandParamsMap.put(KEY_EXPORT_OUTPUT_PATH, paramExportOutputDir.trim().replaceAll("\"", ""));
					}
					else if (arg.startsWith(KEY_MODE)) // Mode("-A") key
					{
						// Only the presence of this key matters; isAutoMode tests for a non-null
						// value.
						m_CommandLineMap.put(KEY_MODE, AppStringFactory.StatusBar.AUTO);
					}			
				}
            }				
        }
    }

	/**
	 * Returns if license is required
	 */
	public static boolean isLicenseCheckEnabled()
	{
		String isLicEnabled	= m_CommandLineMap.get(KEY_LIC);
		
		// With no -lic argument the check stays enabled; only an explicit "no" turns it off.
		return (isLicEnabled == null || isLicEnabled.equals(KEY_YES_VALUE));
	}
	
	/**
	 * Retrieves a command line argument associated with the log
	 * @return - The command line argument associated with the log file.
	 */
	public String getPathLogParameter()
	{
		return m_CommandLineMap.get(KEY_PATH);
	}
	
	/**
	 * Retrieves if command exists 
	 * @param aKey - the command line key
	 * @return - if command exists
	 */
	public boolean isCommandExists(String aKey)
	{
		return m_CommandLineMap.containsKey(aKey);
	}	
	
	/**
	 * Retrieves if application has Auto Mode option
	 * @return - if application has Auto Mode option
	 */
	public boolean isAutoMode()
	{
		return (null != (m_CommandLineMap.get(KEY_MODE)));
	}
	
	/**
	 * Retrieves a command line export parameters
	 * @return - The command line export parameters or null if parameters are not valid
	 */
	public Map<String, String> getExportParameters()
	{
		// Parsing fills at most three keys, so more than two entries means the view name, format
		// and output dir were all given. Otherwise callers get null, which they treat as an
		// interactive export.
		return (m_ExportCommandParamsMap != null && m_ExportCommandParamsMap.size() > 2) ? m_ExportCommandParamsMap : null;
	}
	
	/**
	 * Set a command line export parameters
	 */
	public void setExportParameters(Map<String, String> aExportParams)
	{
		// Later parsing writes into the supplied map. Passing null makes getExportParameters
		// return null.
		m_ExportCommandParamsMap = aExportParams;
	}
	
	/**
	 * Checks whether the argument is a help request.
	 */
	private boolean isHelp(String aValue)
	{
		return aValue.startsWith(KEY_HELP1) || aValue.startsWith(KEY_HELP2) 
				|| aValue.startsWith(KEY_HELP3) || aValue.startsWith(KEY_HELP4) || aValue.startsWith(KEY_HELP5);
	}

}
