/*
 * Collects fixed message definitions as public static constants, each pairing a numeric code with
 * its text. Error entries are EID objects and warning entries are WID objects, all built once when
 * the class is initialized and read by other code through the static fields. Texts holding {0},
 * {1} or {2} have numbered slots for values supplied where the message is used. Embedded \n
 * sequences break the text into lines.
 */
package sellatix.util;

// INTERNAL ERROR MESSAGE CODES
public class KEMC {

	/**
	 * This is an instance field, so its initializer runs only when an instance is built, and the
	 * only constructor is private. Its expression reads the class name of WID.
	 */
	String dummy = WID.class.getName(); // use WID

	/**
	 * The constructor is private so no other class can create an instance; every message constant
	 * is static and needs no instance.
	 */
	private KEMC(){}

	// CONSTANTS FOR INTERNAL ERROR MESSAGES

	public final static EID EID_CANT_RESOLVE_HOSTNAME =
		new EID( 1000,
		"The host name of the network element cannot\nbe resolved to an address."
		);

	public final static EID EID_UNABLE_TO_LAUNCH_CTC =
		new EID( 1001,
		"Unable to launch CTC due to applet security restrictions.\n\n" +
		"Please review the installation instructions to make sure\n" +
		"that the CTC launcher is given the permissions it needs.\n\n" +
		"Note that you must exit and re-start your browser in order\n" +
		"for the new permissions to take effect."
		);

	public final static EID EID_NO_ROUTE =
		new EID( 1002,
		"The host name (e.g., for the network element)\n" +
		"was successfully resolved to its address, but\n" +
		"no route can be found through the network to\n" +
		"reach the address."
		);

	public final static EID EID_ERROR_LAUNCHING_CTC_PARAM_1 = // {0} Exception message
		new EID( 1003,
		"An error was encountered while attempting to launch CTC.\n" +
		"{0}"
		);

	/**
	 * Takes two slots: {0} follows the heading line and {1} sits on its own line after it,
	 * matching the _PARAM_2 suffix.
	 */
	public final static EID EID_PROBLEM_DELETING_CTC_CACHE_PARAM_2 = // {0} directoryName, {1} non existent directory message
		new EID( 1004,
		"Problem Deleting CTC Cache:\n" +
		"{0}\n" + "{1}"
		);

	public final static EID EID_CANT_WRITE_TO_FILE_PARAM_1 = // {0} filename
		new EID( 1005,
		"An error occurred while writing to the {0} file."
		);

	public final static EID EID_MALFORMED_URL_PARAM_1 = // {0} filename/jar
		new EID( 1006,
		"The URL used to download {0} is malformed."
		);

	public final static EID EID_CANT_DOWNLOAD_PARAM_1 = // {0} filename/jar
		new EID( 1007,
		"An I/O error occurred while trying to download {0}."
		);

	/**
	 * Codes jump from 1007 to 1018 here. Across this class the codes rise in declaration order,
	 * skip some values and never repeat, so a new entry needs a number not already used here.
	 */
	public final static EID EID_PASSWORD_TOO_SIMPLE =
		new EID( 1018,
		"Password shall not contain the associated user-ID."
		);

	/**
	 * <p>A Save Action failed
	 * <p><B>PARAMS</B>
	 * <P>#0: The name of the file.
	 */
	public final static EID EID_FILE_SAVE_EXCEPTION_PARAM_1 = // {0} filename/jar
		new EID( 1019,
		"Could not create {0}.\n" +
		"Please enter another filename."
		);

	public final static EID EID_FATAL_NAVIGATION_EXCEPTION =
		new EID( 1020,
		"Fatal exception occurred, exiting CTC.\n" +
		"Unable to switch to the Network view."
		);

	public final static EID EID_NAVIGATION_FAILURE_PARAM_1 = // {0} node name
		new EID( 1021,
		"Unable to navigate to {0}."
		);

	public final static EID EID_IOS_TELNET_CONNECT_FAILURE =
		new EID( 1022,
		"An IOS session cannot be opened right now with this slot.\n" +
		"Most likely someone else (using a different CTC) already\n" +
		"has a session opened with this slot.\n" +
		"Please try again later."
		);

	public final static EID EID_IOS_TELNET_SESSION_TERMINATED =
		new EID( 1023,
		"This IOS session has been terminated.\n\n" +
		"Terminations are caused when the session has timed out,\n" +
		"the card resets, there is already a session with the slot\n" +
		"or, password configuration is required."
		);

	public final static EID EID_HELP_BROKER_CREATION_FAILURE =
		new EID( 1025,
		"Unable to create Help Broker"
		);

	public final static EID EID_HELPSET_NOT_FOUND =
		new EID( 1026,
		"Error found in the Help Set file"
		);

	/**
	 * The slot sits inside escaped double quotes, so a Help ID of abc shows up as "abc" in the
	 * finished text.
	 */
	public final static EID EID_HELPID_NOT_FOUND_PARAM_1 = // {0} Help ID
		new EID( 1027,
		"Unable to locate help content for Help ID: \"{0}\"."
		);

	public final static EID EID_EXPORT_TABLE_ERROR_PARAM_1 = // {0} message
		new EID( 1028,
		"Error saving table. {0}"
		);

	public final static EID EID_HELP_MANUAL_ERROR =
		new EID( 1031,
		"CTC cannot locate the online user manual files. The\n" +
		"files may have been moved, deleted, or not installed.\n" +
		"To install online user manuals, run the CTC installation\n" +
		"wizard on the software or documentation CD."
		);

	/**
	 * The line breaks sit inside the string pieces rather than at their ends, so the text wraps
	 * after "is not" and after "installation".
	 */
	public final static EID EID_ACROBAT_READER_REQUIRED =
		new EID( 1032,
		"CTC cannot locate Acrobat Reader.  If Acrobat Reader is not\ninstalled, you can " +
		"install the Reader using the CTC installation\nwizard provided on the software or" +
		" documentation CD."
		);

	public final static EID EID_IO_EXC_IN_RLOS =
		new EID( 1035,
		"CTC experienced an I/O error while working with the log files.\n" +
		"Usually this means that the computer has run out of disk space.\n" +
		"This problem may or may not cause CTC to stop responding.\n" +
		"Ending this CTC session is recommended, but not required."
		);

	/**
	 * A WID rather than an EID, yet it shares the same numeric sequence as the errors: 1036 falls
	 * between error codes 1035 and 1037.
	 */
	public final static WID WID_DELETE_CTC_CACHE =
		new WID( 1036,
		"WARNING: Deleting the CTC cache may cause any CTC\n" +
		"running on this system to behave in an unexpected manner."
		);

	public final static EID EID_FILE_LOAD_EXCEPTION_PARAM_1 = // {0} filename/jar
		new EID( 1037,
		"Could not open {0}.\n" +
		"Please enter another filename."
		);

	public final static EID EID_FILE_DOES_NOT_EXIST_PARAM_1 = // {0} filename/jar
		new EID( 1038,
		"The file {0} does not exist."
		);

	public final static EID EID_APPLET_VERSION_MISMATCH =
		new EID( 1039,
		"The version of the browser applet does not match\n" +
		"the version required by the network element. Please\n" +
		"close and restart your browser in order to launch the\n" +
		"Cisco Transport Controller."
		);

	/**
	 * Declared as EID but built as a WID, which compiles only because WID is assignable to EID.
	 * Code reading this field sees it through the EID type, and its single {0} slot takes the
	 * connection name.
	 */
	public final static EID EID_TERMINAL_DISCONNECT_EXCEPTION =
		new WID( 1041,
		"An error occured while closing the {0} connection."
		);

	public final static WID WID_JRE_VERSION_NOT_RECOMMENDED_P1 = // {0} = JRE version
		new WID( 1042,
		"You have selected Java version {0}.\n" +
		"This version is outside of the recommended range\n" +
		"and may cause an unpredictable behavior of the software.\n" +
		"Do you wish to continue?"
		);

	public final static EID EID_FILE_NOT_WRITEABLE_P1 = // {0} = filename
		new EID( 1043,
		"Error writing to file: {0}.\n" +
		"This might be caused by a directory permission, quota or disk volume full issue."
		);

	/**
	 * Takes two slots although the name has no parameter suffix: {0} follows the cached jar file
	 * and {1} follows the NE.
	 */
	public final static WID WID_ELE_CLASSLOADER_VERSION_MISMATCH =
		new WID( 1044,
		"Warning: There is a discrepancy in the build timestamp\n" +
		"between the NE cached jar file ({0}) and the NE ({1}).\n" +
		"Your CTC jar cache should be emptied."
		);

	/**
	 * Takes three slots: {0} names the NE, and {1} and {2} bound the range. For example, values A,
	 * 10 and 20 end the text with "range of: 10 - 20."
	 */
	public static final EID OUT_OF_VIRTUAL_ADDRS =
		new EID( 1045, "NE {0} cannot be loaded because its\n"
			+ "virtual address exceeds the allowed range of: {1} - {2}."
		);

	/**
	 * {0} takes the selected CTC version and {1} the login NE version, in that order, matching
	 * their places in the sentence.
	 */
	public static final EID EID_CORE_MUST_BE_GE_LOGIN_NODE = new EID( 1046,
		  "Selected CTC version ({0}) must be greater than or equal\n"
			+ "to the login NE version ({1})." );

	/**
	 * From 1047 through 1050 the codes run without gaps.
	 */
	public static final EID EID_TOO_MANY_SESSIONS =
		new EID( 1047,
		"No additional Pseudo IOS windows may be opened at this time.\n" + 
		"The maximum number of Pseudo IOS windows are open." 
		);

	public static final EID EID_PCLI_TELNET_SESSION_TERMINATED =
		new EID( 1048,
		"This Pseudo IOS connection has been terminated.\n\n" +
		"Terminations are caused when the session has timed out,\n" +
		"the node resets, or when the exit command has been invoked.\n\n" +
		"This may also occur when the maximum number of concurrent Pseudo IOS\n" +
		"connections has been reached." 
		);

	/**
	 * Pairs with 1048: this text covers a connection that cannot be opened at all, while 1048
	 * covers one that was opened and then ended.
	 */
	public static final EID EID_PCLI_TELNET_CONNECT_FAILURE = 
	new EID( 1049,
		"A Pseudo IOS connection cannot be opened right now on this node.\n" +
		"Please try again later."
		);

	// {0} node
	public static final EID EID_ROUTER_CONNECTION_FAILED_PARAM_1 =
		new EID( 1050,
		"Connection failed on node {0}" );

}
