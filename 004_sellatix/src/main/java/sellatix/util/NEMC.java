/*
 * Holds a fixed set of public static final message constants and defines no behaviour of its own:
 * each field pairs an integer code with English message text by building an EID or a WID object.
 * All fields are created once, in declaration order, when the class is first initialized, and
 * there is no other state. Callers read the fields directly through the class name, and because
 * NEMC extends CEMC, CEMC's static members are reachable through the NEMC name as well. Some texts
 * carry numbered placeholders such as {0} and {1}, which are filled in with values where the
 * message is used. Declared after the package line, the codes rise in declaration order from 2001
 * through 5189 with gaps, so no number repeats within this class.
 */
package sellatix.util;

/**
 * Manually created and named error message constants.
 * 
 */
public class NEMC extends CEMC {

    // Hide the public constructor
    private NEMC() {
    }
    
    /**
     * Each constant is built with new EID(code, text) or new WID(code, text) while the class is
     * being initialized. The final modifier fixes only the reference held by the field; whether
     * the object itself can change depends on EID and WID. This first code, 2001, starts the 2000
     * block, and each later code in this class is higher than the one before it.
     */
    final public static EID EID_NO_ROLLS_SELECTED			        = new EID(2001,	"No rolls were selected.");
    final public static EID EID_ROLLS_CANT_DELETE			        = new EID(2002,	"The roll must be completed or canceled before it can be deleted.");
    /**
     * The PARAM_1 suffix matches the single placeholder {0}, which sits after a newline so the
     * detail appears on its own line. For example, if {0} is replaced with a detail string, the
     * message becomes two lines: the fixed sentence, then that detail.
     */
    final public static EID EID_ERROR_DELETING_ROLL_PARAM_1		    = new EID(2003,	"An error occurred while deleting the roll.\n{0}");
    final public static EID EID_NO_IOS_SLOT_SELECTED			    = new EID(2004,	"No Cisco IOS slot was selected.");
    /**
     * The text is split over two source lines with +, but both sides are string literals, so the
     * compiler joins them into one constant string and nothing is concatenated at run time. The
     * embedded \n characters break the help message at fixed points, and {0} appears inside the
     * first sentence rather than at the end.
     */
    final public static EID EID_MSG_HELP_ERROR_PARAM_1		        = new EID(2005,	"CTC cannot find the online help files for {0}.\n" +
            "The files might have been moved, deleted, or not installed.\nTo install online help, run the setup program on the\nsoftware or documentation CDs.");
    /**
     * Carries two placeholders, which matches the PARAM_2 suffix. {0} and {1} each start a new
     * line, and a period follows {1}, so the message ends with whatever value fills {1} followed
     * by a full stop.
     */
    final public static EID EID_ERROR_EDITING_CKTS_PARAM_2		    = new EID(2006,	"An error occurred while editing the circuit(s).\n{0}\n{1}.");
    final public static EID EID_CANT_SAVE_PREFS			            = new EID(2007,	"The preferences could not be saved.");
    final public static EID EID_CANT_SAVE_CKT_PREFS_PARAM_1		    = new EID(2008,	"The circuit preferences could not be saved:\n{0}");
    /**
     * The code jumps from 2008 to 2010, so 2009 does not appear in this class. Later gaps in the
     * sequence, such as 2029 and 2030, are left the same way, and no code from those gaps is
     * reused further down.
     */
    final public static EID EID_DELETE_DESTINATION_FAILED			= new EID(2010,	"An error occurred while deleting the destination.");
    final public static EID EID_CIRCUIT_DESTROY_FAILED			    = new EID(2011,	"The circuit could not be destroyed.");
    final public static EID EID_REVERSE_CIRCUIT_DESTROY_FAILED		= new EID(2012,	"The reverse circuit could not be destroyed.");
    /**
     * The text contains "\n\n", which leaves a blank line between the explanation and the closing
     * sentence. The first literal ends with "\n", so the joined string has no space where the two
     * literals meet.
     */
    final public static EID EID_CHANGES_NET_CKT_ERROR		        = new EID(2013,	"The circuit creation failed.\n" +
            "The circuit creation cannot proceed due to changes in the network\nwhich affected the circuit(s) being created.\n\nThe dialog box will close.  Please try again.");
    /**
     * The trailing {0} follows a newline, so whatever list or detail fills it is shown under the
     * fixed sentence.
     */
    final public static EID EID_NO_CIRCUITS_SELECTED_PARAM_1		= new EID(2014,	"No circuit(s) were selected.\n{0}");
    /**
     * Unlike most PARAM_1 texts here, this one puts {0} in the middle of the sentence. For
     * example, if {0} is replaced with a circuit name, the text reads "The circuit " + that name +
     * " cannot be deleted because it has one or more rolls."
     */
    final public static EID EID_BRIDGE_AND_ROLL_CANNOT_DELETE_CIRCUIT_PARAM_1 = new EID(2015,"The circuit {0} cannot be deleted because it has one or more rolls.");
    final public static EID EID_CIRCUIT_DELETION_ERROR		        = new EID(2016,	"The circuit deletion failed.");
    final public static EID EID_ERROR_MAPPING_CKT_PARAM_1			= new EID(2017,	"An error occurred while mapping the circuit.\n{0}");
    /**
     * Codes 2018 through 2023 (and 2025, 2183, 2323) each repeat the same first line, "The circuit
     * roll failed.", followed by a newline and a fixed reason. This prefix is written out in each
     * literal rather than passed as a placeholder, so changing the wording means editing every one
     * of these texts.
     */
    final public static EID EID_CKT_ROLL_FAILURE_WRONG_STATE		= new EID(2018,	"The circuit roll failed.\n" +
            "The circuit must be in the DISCOVERED state in order to perform a roll.");
    final public static EID EID_BRIDGE_AND_ROLL_NO_OCHNC_SUPPORT	= new EID(2019,	"The circuit roll failed.\n" +
            "Bridge and roll is not supported on DWDM circuits.");
    final public static EID EID_BRIDGE_AND_ROLL_INVALID_DIR		    = new EID(2020,	"The circuit roll failed.\n" +
            "The two circuits must have the same direction.");
    final public static EID EID_BRIDGE_AND_ROLL_WRONG_SIZE		    = new EID(2021,	"The circuit roll failed.\n" +
            "The two circuits must have the same size.");
    final public static EID EID_BRIDGE_AND_ROLL_NUM_CKTS		    = new EID(2022,	"The circuit roll failed.\n" +
            "A maximum of two circuits can be selected for a bridge and roll operation.");
    final public static EID EID_BRIDGE_AND_ROLL_PG_CIRCUIT		    = new EID(2023,	"The circuit roll failed.\n" +
            "Members of a port grouping circuit must be rolled together.\nRolling a single member is not permitted.");
    /**
     * Has no placeholder, so the text is fixed and includes no detail from the failure.
     */
    final public static EID EID_NODE_SELECTION_ERROR			    = new EID(2024,	"An error occurred during node selection.");
    final public static EID EID_BRIDGE_AND_ROLL_NO_DIAG_SUPPORT	    = new EID(2025,	"The circuit roll failed.\n" +
            "Bridge and roll is not supported on diagnostic circuits.");
    /**
     * {0} sits inside the first sentence and {1} is on the line after it. For example, if {0} is
     * "FORCE" and {1} is a reason, the first line reads "The FORCE request could not be applied."
     * and the reason follows on the second line.
     */
    final public static EID EID_FAILED_TO_APPLY_UPSR_REQUEST_PARAM_2= new EID(2026,	"The {0} request could not be applied.\n{1}");
    final public static EID EID_ERROR_DELETING_CKT_DROP           	= new EID(2027,	"An error occurred while deleting the circuit drop.");
    final public static EID EID_ERROR_REMOVING_CKT_NODE			    = new EID(2028,	"An error occurred while removing the circuit node.");
    /**
     * Codes 2029 and 2030 are skipped here, and 2033 and 2036 are skipped in the next few entries.
     * Each skipped code is absent from this class.
     */
    final public static EID EID_ERROR_ADDING_NODE			        = new EID(2031,	"An error occurred while adding the node.");
    final public static EID EID_INVALID_CKT_NAME_PARAM_1			= new EID(2032,	"The circuit could not be renamed.\n{0}");
    final public static EID EID_ERROR_ADDING_NET_CKTS_PARAM_1		= new EID(2034,	"Network circuits could not be added:\n{0}");
    final public static EID EID_SRC_AND_DEST_NOT_CONN			    = new EID(2035,	"The source and destination nodes are not connected.");
    final public static EID EID_CANT_MATCH_MENU_ITEM_PARAM_1		= new EID(2037,	"The attribute for {0} cannot be found.");
    final public static EID EID_INVALID_PROTECTION_OPER			    = new EID(2038,	"The protection operation is invalid.");
    final public static EID EID_SELECT_NODE                         = new EID(2040,	"Please select a node first.");
    final public static EID EID_NO_PATHS_AVAILABLE			        = new EID(2041,	"No paths are available on this link.\nPlease make another selection.");
    /**
     * The two parts are joined at compile time. The first literal ends with "\n", so the
     * instruction about green spans starts on a new line.
     */
    final public static EID EID_SPAN_NOT_SELECTABLE			        = new EID(2042,	"This span is not selectable.\n" +
            "Only the green spans with an arrow may be selected.");
    /**
     * Three literals are joined: the first two end with explicit newlines, and the "\n\n" at the
     * end of the second leaves a blank line before the last sentence. The + on the third line
     * starts that line, which makes no difference to the result.
     */
    final public static EID EID_NODE_NOT_SELECTABLE                 = new EID(2043,	"This node is not selectable.\n" +
            "Only the source node and nodes attached to\nincluded spans (blue) are selectable.\n\n"
            + "Selecting a selectable node will enable its\navailable outgoing spans.");
    /**
     * The embedded newlines break the text into three lines, and the second literal starts the
     * third line. There are no placeholders, so the wording is the same every time.
     */
    final public static EID EID_PRIMARY_PATH_CONSTRAINT_ERRORMSG	= new EID(2044, "This link may not be included in the required list.\nConstraints only apply to the primary path.\n" +
            "Each node may have a maximum of one incoming and one outgoing link.");
    final public static EID EID_ONE_OUTGOING_CONSTRAINT_ERRORMSG	= new EID(2045,	"This link may not be included in the required list.\nOnly one outgoing link may be included for each node.");
    /**
     * This constant and the next, 2047 and 2048, differ only in the word slot or port. Code 2046
     * is not used between 2045 and 2047.
     */
    final public static EID EID_INVALID_SLOT_NUMBER			        = new EID(2047,	"Please enter a valid value for the slot number.");
    final public static EID EID_INVALID_PORT_NUMBER                 = new EID(2048,	"Please enter a valid value for the port number.");
    final public static EID EID_NEW_CIRCUIT_DESTROY_FAILED	        = new EID(2050,	"The new circuit could not be destroyed.");
    final public static EID EID_CIRCUIT_CAN_NOT_BE_DOWNGRADED_PARAM_1=new EID(2051,"The circuit cannot be downgraded.\n{0}");
    final public static EID EID_ERROR_DURING_CIRCUIT_PROCESSING		= new EID(2052,	"An error occurred during circuit processing.");
    final public static EID EID_ENDPOINT_SELECTION_ERROR		    = new EID(2054,	"An error occurred while selecting an endpoint.");
    /**
     * The first literal ends with "\n", so "Please make another selection." starts its own line
     * once the two parts are joined.
     */
    final public static EID EID_NO_ENDPOINTS_AVAILABLE              = new EID(2055,	"No endpoints are available for this selection.\n" +
            "Please make another selection.");
    final public static EID EID_NODE_DELETION_ERROR_PARAM_1         = new EID(2059,	"An error occurred while deleting the node.\n{0}");
    final public static EID EID_NO_PCA_CIRCUITS_FOUND               = new EID(2060,	"No PCA circuits were found.");
    final public static EID EID_ERROR_PROVISIONING_VLAN             = new EID(2061,	"An error occurred while provisioning the VLAN.");
    /**
     * Three fixed lines separated by \n; the code is 2062, and no placeholder is present, so no
     * VLAN names are inserted.
     */
    final public static EID EID_NO_VLANS_SELECTED                   = new EID(2062,	"An error occurred while deleting VLANs.\nNo VLAN(s) were selected.\nPlease select a VLAN.");
    final public static EID EID_CANNOT_DELETE_DEFAULT_VLAN          = new EID(2063,	"The default VLAN cannot be deleted.");
    final public static EID EID_ERROR_DELETING_VLANS_PARAM_1        = new EID(2064,	"An error occurred while deleting VLANs.\n{0}");
    /**
     * The limits "ten" and "eleven" are written into the text as words, not placeholders, so
     * changing a copy limit elsewhere would leave this wording unchanged. {0} appears inside
     * escaped double quotes, so the value is shown in quotation marks, for example "\"Default\""
     * when {0} is replaced with Default.
     */
    final public static EID EID_CANT_IMPORT_PROFILE_PARAM_1         = new EID(2065,	"The profile cannot be imported.\n" +
            "The profile \"{0}\" exists in the editor and the maximum\nnumber of copies (ten) exists in the editor.\n" +
            "The import will be aborted. The profile has already\nbeen loaded eleven times.");
    /**
     * The literal "An error occurred while writing" and " to {0}." are joined at compile time into
     * "...writing to {0}.", and the leading space in the second literal supplies the space between
     * the two words.
     */
    final public static EID EID_RESERVED_PROFILE_NAME_PARAM_1       = new EID(2066,	"The profile could not be stored.\nAn error occurred while writing" + " to {0}.");
    final public static EID EID_WRITE_FILE_ERROR_PARAM_1            = new EID(2067,	"An error occurred while writing to the file.\n{0}");
    final public static EID EID_DO_IMPORT_NODE_ERROR                = new EID(2068,	"The alarm profile could not be loaded from the node.");
    final public static EID EID_FILE_NOT_FOUND_OR_IO_EX_PARAM_1     = new EID(2069,	"The file could not be found or an I/O exception occurred.\n{0}");
    final public static EID EID_FAILED_TO_DELETE_PROFILE_PARAM_1    = new EID(2070,	"The profile could not be deleted.\n{0}");
    final public static EID EID_COLUMN_HIGHLIGHTED                  = new EID(2071,	"Only one column may be highlighted.");
    final public static EID EID_PROFILE_HIGHLIGHTED                 = new EID(2072,	"Only one profile may be highlighted.");
    final public static EID EID_PERMANENT_COLUMN                    = new EID(2073,	"This column is permanent and cannot be removed.");
    final public static EID EID_SELECT_PROFILES                     = new EID(2074,	"Select one or more profiles.");
    final public static EID EID_RESET_COLUMN                        = new EID(2075,	"This column is permanent and cannot be reset.");
    final public static EID EID_RENAME_COLUMN                       = new EID(2077,	"This column is permanent and cannot be renamed.");
    final public static EID EID_NEED_TWO_COLS_HIGHLIGHTED			= new EID(2078,	"At least two columns must be highlighted.");
    /**
     * Three literals joined at compile time. Each of the first two ends with "\n", so the message
     * is three lines: what failed, why, and what to do.
     */
    final public static EID EID_CANNOT_LOAD_ALARMABLES			    = new EID(2079,	"The alarm types cannot be loaded into table.\n" +
            "There are no reachable nodes from which the list of alarm types can be loaded.\n" +
            "Please wait until such a node is reachable and try again.");
    final public static EID EID_NO_PROFILES_PARAM_1				    = new EID(2080,	"The node {0} has no profiles.");
    /**
     * {0} is the profile and {1} the node. For example, replacing them with P1 and N2 gives "An
     * error occurred while removing profile P1 from the node N2."
     */
    final public static EID EID_ERROR_REMOVING_PROFILE_PARAM_2		= new EID(2081,	"An error occurred while removing profile {0} from the node {1}.");
    final public static EID EID_CANNOT_FIND_PROFILE_PARAM_2		    = new EID(2082,	"The profile {0} does not exist on the node {1}.");
    final public static EID EID_ERROR_ADDING_PROFILE_PARAM_2		= new EID(2083,	"An error occurred while adding profile {0} to the node {1}.");
    final public static EID EID_INVALID_PROFILE_SELECTION			= new EID(2085,	"The profile selection is invalid.\nNo profiles were selected.");
    final public static EID EID_INVALID_NODE_SELECTION			    = new EID(2086,	"The node selection is invalid.\nNo nodes were selected.");
    final public static EID EID_NO_PROFILES_WERE_SELECTED			= new EID(2087,	"No profiles were selected.\nPlease select at least one profile.");
    final public static EID EID_INVALID_PROFILE_NAME				= new EID(2088,	"The profile name is invalid.");
    /**
     * {0} is quoted in the first sentence and the retry request follows on a second line, because
     * \n is placed right after "exist.".
     */
    final public static EID EID_TOO_MANY_COPIES_PARAM_1			    = new EID(2089,	"Too many copies of {0} exist.\nPlease choose another name.");
    final public static EID EID_NO_NODES_SELECTED			        = new EID(2090,	"No nodes were selected.\nPlease select the node(s) on which to store the profile(s).");
    final public static EID EID_UNABLE_TO_SWITCH_TO_NODE_PARAM_1    = new EID(2091,	"Unable to switch to the node {0}.");
    final public static EID EID_GENERAL_EXCEPTION				    = new EID(2092,	"A general exception error occurred.");
    /**
     * The text has two spaces after "short." and ends with "\n{0}", so the detail value is placed
     * on the line below the fixed explanation.
     */
    final public static EID EID_MIN_CHAR_LEN_ERROR_PARAM_1			= new EID(2093,	"The name is too short.  It does not have enough characters.\n{0}");
    final public static EID EID_NO_USER_NAME_SPECIFIED			    = new EID(2097,	"No user name was specified.");
    final public static EID EID_RING_SWITCHING_ERROR				= new EID(2099,	"An error occurred while ring switching.");
    final public static EID EID_PROFILE_TO_DELETE				    = new EID(2100,	"Please select at least one profile to delete.");
    final public static EID EID_PROTECTION_SWITCHING_ERROR			= new EID(2101,	"An error occurred while protection switching.");
    /**
     * The first literal ends with "\n", so the instruction to switch circuits manually starts on
     * its own line.
     */
    final public static EID EID_SWITCHING_ERROR					    = new EID(2102,	"The forced switch could not be removed for some circuits.\n" +
            "You must switch these circuits manually.");
    final public static EID EID_SPAN_UPGRADE_ERROR				    = new EID(2103,	"An error occurred while upgrading the span.");
    final public static EID EID_UNABLE_TO_SWITCH_CIRCUITS_BACK		= new EID(2104,	"The circuits cannot be switched back because one or both nodes are not reachable.");
    final public static EID EID_NODE_NAME_CANNOT_BE_EMPTY			= new EID(2106,	"The node name cannot be empty.");
    final public static EID EID_ERROR_ADDING_UNKNOWN_HOST_PARAM_1	= new EID(2107,	"An error occurred while adding {0}. The host is unknown.");
    final public static EID EID_NODE_ALREADY_IN_THE_NETWORK_PARAM_1	= new EID(2108,	"{0} is already in the network.");
    final public static EID EID_NODE_ALREADY_IN_LOGIN_GRP			= new EID(2109,	"The node is already in the current login group.");
    /**
     * {0} is the upper bound only; the lower bound 0 is fixed in the text. For example, replacing
     * {0} with 31 gives "Please enter a node ID between 0 and 31."
     */
    final public static EID EID_ENTER_BLSR_NODEID_MAX_PARAM_1		= new EID(2110,	"Please enter a node ID between 0 and {0}.");
    final public static EID EID_NODE_ID_IN_USE                      = new EID(2111,	"This node ID is already in use. Please choose another.");
    final public static EID EID_CANNOT_SET_EXTENSION_BYTE_PARAM_1	= new EID(2113,	"The extension byte for the ring cannot be set.\n{0}");
    /**
     * The text ends with a single "\n" and has no placeholder, so the stored string carries a
     * trailing newline.
     */
    final public static EID EID_CARD_COMMUNICATION_FAILURE			= new EID(2114,	"A card communication failure occurred during the operation.\n");
    final public static EID EID_ERROR_APPLYING_OPERATION_MSG_PARAM_1= new EID(2115,"An error occurred during the operation.\n{0}");
    final public static EID EID_INVALID_EXTENSION_BYTE_SETTING_PARAM_1 = new EID(2116,	"The extension byte setting for the ring is invalid.\n{0}");
    /**
     * The second literal has two spaces after "set." and a newline after "protection", so the text
     * is three lines once joined.
     */
    final public static EID EID_CANNOT_DELETE_RING_MSG				= new EID(2118,	"The ring cannot be deleted.\n" +
            "A protection operation is set.  All protection\noperations must be clear for ring to be deleted.");
    /**
     * The word never is wrapped in escaped double quotes, so the message shows "never" in
     * quotation marks. {0} opens the first sentence, and the three following literals are joined
     * at compile time into one constant.
     */
    final public static EID EID_EXISTING_PROTECTION_SWITCH_PARAM_1	= new EID(2119,	"{0} cannot be deleted because a protection switch is in effect.\n" +
            "\nPlease clear any protection operations, ensure that the\n" +
            "reversion time is not \"never\" and allow any protection\n" + "switches to clear before trying again.");
    /**
     * Three literals are joined: "{0}" has its own literal between two newlines, so the list of
     * nodes fills a separate line. {1} is used later in the closing sentence.
     */
    final public static EID EID_NODES_COULD_NOT_BE_UNPROVISIONED_PARAM_2 = new EID(2120,"The following nodes could not be unprovisioned: \n" + "{0}\n" + "Therefore you will need to delete this {1} again later.");
    final public static EID EID_CANT_UPGRAGE_RING_PARAM_1			= new EID(2121,	"The ring cannot be upgraded.\n{0}");
    /**
     * {0} is placed before "(or higher)" and {1} after it. For example, replacing them with
     * "OC-48" and "rings" gives "Only OC-48 (or higher) rings can be upgraded to four-fiber."
     */
    final public static EID EID_INADEQUATE_RING_SPEED_FOR_UPGRADE_PARAM_2 = new EID(2122,	"The ring speed for is inadequate for the upgrade procedure.\n" +
            "Only {0} (or higher) {1} can be upgraded to four-fiber.");
    /**
     * {0} is used inside the explanation and {1} after a blank line ("\n\n"), so the list filled
     * into {1} is separated from the text above it.
     */
    final public static EID EID_NON_UPGRADEABLE_NODES_PARAM_2		= new EID(2123,	"Verify that the following nodes have at least two\n" +
            "in-service ports with the same speed as the two-fiber\n" +
            "{0}. The ports cannot serve as\ntiming references, and they cannot have DCC\nterminations or overhead circuits.\n\n{1}");
    final public static EID EID_CANT_ADD_SPAN_PARALLEL_SPAN_EXISTS	= new EID(2124,	"You cannot add this span because it is connected to a\nnode that already has the east and west ports defined.");
    final public static EID EID_CANT_ADD_SPAN_MULTIPLE_SPANS		= new EID(2125,	"You cannot add this span as it would cause a single card\n" +
            "to host both the east span and the west span.\nA card cannot protect itself.");
    /**
     * Code 2126 is skipped. {0} is inside the second line and {1} is on its own line between the
     * literal's newlines, so the circuit list is shown apart from the closing instruction.
     */
    final public static EID EID_CANT_ADD_SPAN_WIGGLING_CIRCUIT_PARAM_2 = new EID(2127,"You cannot add this span. It would cause the following\n" +
            "circuit(s) to occupy different {0} regions on different spans:\n{1}\n" +
            "Either select a different span or delete the above circuit(s).");
    final public static EID EID_ILLEGAL_STATE_EXCEPTION			    = new EID(2128,	"The state is invalid.");
    final public static EID EID_CANNT_USE_SAME_SLOT_FOR_EAST_WEST_PROTECT_PORT =  new EID(2129, "You cannot use same slot for east and west protect ports.");
    /**
     * The accepted range, 0 through 9999, is fixed in the text, while {0} shows the value that was
     * rejected. For example, replacing {0} with 12000 gives "The ring ID value, 12000, is not
     * valid." on the first line.
     */
    final public static EID EID_INVALID_RING_ID_PARAM_1				= new EID(2130,	"The ring ID value, {0}, is not valid.\n" +
            "Please enter a valid number between 0 and 9999.");
    final public static EID EID_CANNOT_SET_REVERSION_TO_INCONSISTENT= new EID(2131,	"The reversion cannot be set to INCONSISTENT.");
    /**
     * Codes 2132 through 2134 and 2136 are skipped between here and the previous entries. {0}
     * follows "stored:" and a newline.
     */
    final public static EID EID_CANT_STORE_OVERHEAD_CKT_PREFS_PARAM_1 = new EID(2135,	"The overhead circuit preferences could not be stored:\n{0}");
    final public static EID EID_ERROR_MERGE_CIRCUITS_PARAM_1	    = new EID(2137, "An error occurred during the circuit merge.\n{0}");
    final public static EID EID_CANT_DELETE_ALL_DESTINATIONS		= new EID(2138, "Not all destinations could be deleted.\n\nPlease try again.");
    final public static EID EID_ERROR_UPDATING_DESTINATIONS	    	= new EID(2139,	"An error occurred while updating the destinations.");
    /**
     * Codes 2140 through 2142 are skipped. The two sentences are fixed and split by a newline.
     */
    final public static EID EID_NO_ONLINE_HELP_VERSION_SELECTED		= new EID(2143,	"No online help version was selected.\nThe online help book cannot be deleted.");
    final public static EID EID_ERROR_DELETING_ONLINE_HELP_BOOK_PARAM_1	= new EID(2144, "An error occurred while deleting the online help book(s).\n{0}");
    final public static EID EID_UNABLE_LOCATE_IOS_CARD_NODE			= new EID(2145,	"No nodes appear to have a Cisco IOS card.");
    final public static EID EID_ONLY_LOGOUT_YOUR_OWN_ACCOUNT		= new EID(2146,	"This is a security violation.\nYou may only logout of your own account.");
    final public static EID EID_ONLY_CHANGE_YOUR_ACCOUNT			= new EID(2147,	"This is a security violation.\nYou may only change your own account.");
    /**
     * Codes 2146 through 2148 share the first line "This is a security violation." The literal
     * break falls after "delete the ", so the trailing space keeps "the account" spaced correctly
     * when the pieces are joined.
     */
    final public static EID EID_CANNOT_DELETE_ACCOUNT_YOU_ON		= new EID(2148,	"This is a security violation.\nYou cannot delete the " +
            "account under\nwhich you are currently logged in.");
    /**
     * The first WID in the class, code 2149. EID and WID constants draw on one rising sequence of
     * numbers in this class: 2148 is an EID and 2149 a WID.
     */
    final public static WID WID_NOTHING_EXPORTABLE_ON_THIS_VIEW		= new WID(2149,	"There is no exportable content in this view.");
    /**
     * Codes 2150 and 2151 are skipped. The single \n breaks the sentence after "being".
     */
    final public static WID WID_DISABLING_SPANNING_TREE_FOR_CKT		= new WID(2152,	"Spanning tree protection is being\ndisabled for this circuit.");
    final public static WID WID_DROP_MAKES_THE_CKT_PCA 			= new WID(2153, "Adding this drop will make the circuit a PCA circuit.");
    final public static WID WID_DISALLOW_CREATING_MONITOR			= new WID(2154,	"Monitor circuits cannot be created on a port grouping circuit.");
    final public static WID WID_ONLY_PARTIAL_SWITCH_COUNT_PARAM_1	= new WID(2155,	"Switch counts might not be fully supported on some nodes.\n{0}");
    /**
     * Contains "\n\n", giving a blank line between the recommendation and the follow-up advice,
     * and has no placeholder.
     */
    final public static WID WID_DUAL_AUTO_WARNING					= new WID(2156, "The manual roll mode is recommended for dual rolls.\n\nFor auto dual rolls, please verify that roll to facilities are\nin service and error-free.");
    final public static WID WID_CANT_COMPLETE_ROLL_PARAM_1			= new WID(2157,	"The roll(s) cannot be completed.\n{0}");
    /**
     * Switches back to EID right after the WID at 2157, so the type of a constant cannot be
     * inferred from its position in the number sequence.
     */
    final public static EID EID_INVALID_ROLL_MODE_PARAM_1			= new EID(2158,	"The roll mode is invalid.\n{0}");
    final public static EID EID_ROLL_NOT_READY_PARAM_1				= new EID(2159,	"The roll is not ready for completion.\n{0}");
    final public static EID EID_ROLL_NOT_CONNECTED_PARAM_1			= new EID(2160,	"The roll is not connected.\n{0}");
    final public static EID EID_SIBLING_ROLL_NOT_COMPLETE_PARAM_1	= new EID(2161,	"The sibling roll is not complete.\n{0}");
    final public static EID EID_ROLL_ACKNOWLEDGEMENT_ERR_PARAM_1	= new EID(2162,	"An error occurred during roll acknowledgement.\n{0}");
    final public static EID EID_CANNOT_CANCEL_ROLL_PARAM_1			= new EID(2163,	"The roll cannot be canceled.\n{0}");
    final public static EID EID_ROLL_ERROR_PARAM_1                	= new EID(2164,	"An error occurred during the roll.\n{0}");
    /**
     * {0} sits in the middle of the first sentence. For example, replacing it with NodeA gives
     * "The MAC address of the node NodeA has been changed." followed by two more fixed lines.
     */
    final public static WID WID_NEED_TO_REPAIR_CKTS_PARAM_1			= new WID(2165, "The MAC address of the node {0} has been changed.\nAll circuits originating from or dropping at this node\nwill need to be repaired.");
    final public static WID WID_UNABLE_INSERT_NODE_INTO_DOMAIN		= new WID(2166, "The node cannot be inserted into the domain because it is not initialized.");
    final public static WID WID_INSUFFICIENT_SECURITY_PRIVILEGE		= new WID(2167, "You have insufficient security privileges to perform this action.");
    /**
     * {0} is inside the first sentence and {1}, after a newline, holds the list of warnings.
     */
    final public static WID WID_LOAD_WARNINGS_PARAM_2				= new WID(2168, "The following warnings surfaced while loading {0}.\n{1}");
    final public static WID WID_INVALID_NODE_PROFILE_COMBINATION	= new WID(2169, "One or more of the profiles\nselected do not exist on one\nor more of the nodes selected.");
    final public static WID WID_PROFILES_FULL_PARAM_2				= new WID(2170, "The profile list on node {0} is full.\nPlease delete one or more profiles\n" + "if you wish to add the profile {1}.");
    final public static WID WID_YOU_HAVE_BEEN_LOGGED_OUT			= new WID(2171, "You have been logged out. Click OK to exit CTC.");
    final public static WID WID_PORT_SETTING_AFTER_REBOOT_PARAM_1	= new WID(2172, "The CTC CORBA ({0}) listener port setting of {1}\nwill be applied on the next CTC restart if applicable.");
    final public static EID EID_LISTENER_PORT_IN_USE_PARAM_1		= new EID(2173, "The port is unavailable.\nThe desired CTC CORBA ({0}) listener port, {1},\nis already in use or you do not have permission to listen\non it. Please select an alternate port.");
    final public static EID EID_INVALID_NUMBER					    = new EID(2174, "An invalid number was entered. Please check it and try again."); // ex. "A1" "#2" "0x8""
    final public static WID WID_EXTENSION_BYTE_MISMATCH_PARAM_1		= new WID(2175, "An extension byte mismatch occurred.\n{0}");
    /**
     * One literal with four embedded newlines that wrap the advice into five lines, and no
     * placeholders.
     */
    final public static WID WID_INCONSISTANT_OSPF_AREA_IDS 			= new WID(2176, "Not all spans have the same OSPF area ID.\nThis will cause problems with protection switching.\nTo determine the OSPF area for a given span, click\non the span and the OSPF area will be displayed in\nthe pane to the left of the network map.");
    final public static WID WID_ONLY_ONE_EDIT_PANE_CAN_BE_OPENED	= new WID(2178, "Only one edit pane can be opened at a time.\nThe existing pane will be displayed.");
    final public static WID WID_NO_UPDATE_CIRCUIT_HAS_BEEN_DELETED	= new WID(2179, "No update is available because the circuit has been deleted.");
    /**
     * {0} stands for the step at which initialization stopped. For example, replacing it with 3
     * gives "...failed during step 3."
     */
    final public static EID EID_CTC_INITIALIZATION_FAILED_PARAM_1	= new EID(2180, "The CTC initialization failed during step {0}.");
    final public static EID EID_LINK_NOT_INCLUDED_DST               = new EID(2181, "This link cannot be included \nbecause it originates from the destination.");
    final public static EID EID_BRIDGE_AND_ROLL_NO_VCAT_SUPPORT		= new EID(2183,	"The circuit roll failed.\n" +
            "Bridge and roll is not supported on VCAT circuits.");
    /**
     * Codes 2184 through 2186 are skipped. {0} is the character limit, for example 6 gives "The
     * ring name cannot exceed 6 characters."
     */
    final public static EID EID_BLSR_ID_MAX_LENGTH_EXCEEDED_PARAM_1	= new EID(2187,	"The ring name cannot exceed {0} characters.\nPlease try again.");
    /**
     * Both ends of the range are placeholders, {0} for the lower and {1} for the upper bound, and
     * the text ends with "\n". For example, 0 and 9999 give "Please use a ring ID between 0 and
     * 9999."
     */
    final public static EID EID_BLSR_NUMERIC_RING_ID_PARAM_2		= new EID(2188,	"The nodes in this ring do not support alphanumeric IDs.\n" +
            "Please use a ring ID between {0} and {1}.\n");
    /**
     * The keyword all is inside escaped double quotes, so it appears in quotation marks, and both
     * literals end with a newline.
     */
    final public static EID EID_BLSR_RING_ID_TL1_KEYWORD			= new EID(2189,	"The TL1 keyword \"all\" cannot be used as the ring name.\n" +
            "Please provide another name.\n");
    /**
     * The first literal ends with "ring \n", so the stored text has a space just before the line
     * break.
     */
    final public static EID EID_BLSR_TOO_MANY_NODES					= new EID(2190, "Adding this span will cause the ring \n" +
            "to contain more nodes than allowed.");
    final public static EID EID_BLSR_NO_RING_NAME					= new EID(2191, "The ring name must not be empty.");
    final public static EID EID_CKT_CREATE_ROUTE_ERROR				= new EID(2192, "A valid route cannot be found for the circuit creation request.");
    final public static EID EID_CKT_ADD_DROP_ROUTE_ERROR			= new EID(2193, "A valid route cannot be found for the circuit drop creation request.");
    final public static EID EID_ROLL_CREATE_ROUTE_ERROR				= new EID(2194, "A valid route cannot be found for the roll creation request.");
    final public static EID EID_CKT_VLANSTP_ERROR					= new EID(2195, "The circuit VLAN list cannot be mapped to one spanning tree.\n" +
            "You can view the VLAN/Spanning Tree table or reassign VLANs.");
    final public static EID EID_CTC_RELAUNCH_FAILURE_PARAM_1		= new EID(2196, "CTC cannot be relaunched.\n{0}");
    final public static EID EID_CORBA_FATAL_ERROR					= new EID(2197, "A CORBA failure occurred.  CTC cannot proceed.");
    final public static EID EID_FAIL_JUMP_TO_VIEW_PARAM_1			= new EID(2198, "CTC is unable to switch to the {0} view.");
    final public static EID EID_LOGIN_ERROR_PARAM_2					= new EID(2199, "Login failed on {0} {1}");
    /**
     * Four literals joined at compile time into one six-line text. Each literal ends with "\n" or
     * a space-free line end, so the line breaks stay where they are written.
     */
    final public static EID EID_SESSION_FILES_DELETED				= new EID(2200,	"CTC has detected a jar file deletion.\n" +
            "The jar file was used to manage one or\nmore nodes. This CTC session will not be\n" +
            "able to manage those nodes and they will\nappear gray on the network map.\n" +
            "It is recommended that you exit this CTC\nsession and start a new one.");
    /**
     * Code 2201 is skipped between 2200 and 2202.
     */
    final public static EID EID_CKT_INTRANODE_DRI_ERROR             = new EID(2202, "An intra-node DRI circuit must have two sources.");
    final public static EID EID_CKT_MEMBER_NOT_SELECTED             = new EID(2203, "No member was selected.");
    final public static EID EID_CKT_CREATE_NUMBER_ERROR             = new EID(2204, "The number of circuits must be a positive integer.");
    final public static EID EID_CKT_CREATE_TYPE_NOT_SELECTED        = new EID(2205, "The circuit type must be selected.");
    /**
     * The first literal ends with two spaces, so once joined there are two spaces between the two
     * sentences.
     */
    final public static EID EID_CANT_AUTOSELECT_PROFILE             = new EID(2206,	"The profile cannot be autoselected.  " +
            "Please select profile(s) to store and try again.");
    /**
     * {0} is the maximum ring name length. For example, replacing it with 6 gives "(that is, ring
     * name length is greater than 6)".
     */
    final public static EID EID_CANT_ADD_SPAN_NAME_PARAM_1          = new EID(2207, "You cannot add this span.  Either the ring name is too long\n" +
            "(that is, ring name length is greater than {0}) or the\n" + "endpoints do not support alphanumeric IDs.");
    final public static EID EID_UNSUPPORTED_JRE                     = new EID(2208, "This is an invalid or unsupported JRE.");

    /**
     * Codes 2209 through 2212 are skipped. "does not allow" and " the new circuit state" are
     * joined with the leading space of the second literal, and {0} is the state name placed after
     * "state of".
     */
    final public static WID WID_CURR_STATE_OR_TYPE_NOT_ALLOWED_PARAM_1 = new WID(2213, "The current type or state of some drops\ndoes not allow" + " the new circuit state of {0}\nto be applied to them indirectly.");
    final public static EID EID_IPTUNNEL_NODE_DISCONNECT            = new EID(2214, "The node is disconnected.\nPlease wait until the node reconnects.");
    final public static EID EID_NET_RTRV_COND_ERROR                 = new EID(2217,	"Some conditions could not be retrieved from the network view.");
    /**
     * Both bounds are placeholders. For example, replacing {0} with 10 and {1} with 90 gives "The
     * bandwidth must be between 10 and 90 percent." and a trailing newline.
     */
    final public static EID EID_IPTUNNEL_BANDWIDTH_ERROR_PARAM_2    = new EID(2218, "The bandwidth must be between {0} and {1} percent.\n");
    final public static EID EID_PROTOP_ON_CONN_W_XCLOOPBACK		    = new EID(2219, "The protection operation failed.  An XC loopback was applied on the cross-connection.");
    final public static EID EID_OHCIRCUIT_INCOMPLETE                = new EID(2220,	"The tunnel status is PARTIAL.  CTC is not able to change it.\nPlease try again later");
    final public static EID EID_UNPROTECTED_TO_UPSR_UPGRADE_ROUTE_ERROR_PARAM_1 = new EID(2221, "A valid route cannot be found for the unprotected to {0} upgrade request.");
    /**
     * {0} appears twice, and both occurrences take the same first value, so filling {0} once with
     * "BLSR" changes both mentions. {1} follows after "\n\n" and carries the node list.
     */
    final public static EID EID_ONE_FOUR_FIBER_MAX_PARAM_2			= new EID(2222, "One or more of the following nodes are currently\npart of a four-fiber {0}. " +
            "Only a single four-fiber {0}\nis supported per node.\n\n{1}");
    final public static EID EID_ONE_CIRCUIT_A_TIME				    = new EID(2223, "Only one circuit can be upgraded at a time.");
    final public static EID EID_LINK_NOT_INCLUDED_SRC               = new EID(2224, "This link may not be included \nbecause it terminates on the source.");
    final public static EID EID_ROLL_NOT_VALID_SIGNAL_PARAM_1       = new EID(2225,	"A valid signal could not be detected while trying to complete the roll.\n{0}");
    final public static EID EID_EDIT_BULK_ROLL_FAILED_PARAM_1       = new EID(2226, "The circuit roll failed.\n{0}");

    /**
     * The code jumps from 2226 to 2320, leaving 2227 through 2319 absent from this class.
     */
    final public static EID EID_VCAT_MEMBER_DELETE_NOT_SUPPORTED	= new EID(2320,"This VCAT circuit does not support deletion of its member circuits.");
    final public static EID EID_VCAT_MEMBER_DELETE_FAILED_PARAM_1	= new EID(2321,"An error occurred while deleting member circuits. \n{0}");
    final public static WID WID_SLAVE_CIRCUITS_REMAINED_AFTER_MERGE = new WID(2322, "Not all cross-connects from selected circuits \n" +
            "could be merged into the current circuit. \n" +
            "They might appear as partial circuits.");
	/**
	 * The continuation lines are indented with tabs outside the quotes, so the indentation does
	 * not become part of the message.
	 */
	final public static EID EID_BRIDGE_AND_ROLL_NO_MONITOR_SUPPORT	= new EID(2323,	"The circuit roll failed.\n" +
															"Bridge and roll is not supported on monitor circuits.");
	/**
	 * The first literal ends with "\n" and the second is only "{0}", so the detail fills the whole
	 * second line.
	 */
	final public static EID EID_BRIDGE_AND_ROLL_UPGRADE_PARAM_1	    = new EID(2324,	"An error occurred during the circuit upgrade.\n" +
															"{0}");
    /**
     * The text has one placeholder, {0}, for the number of failed attempts. For example, 3 gives
     * "You have failed 3 times to unlock this session."
     */
    final public static EID EID_ALLOWED_UNLOCK_ATTEMPTS_REACHED     = new EID(2325, "You have failed {0} times to unlock this session.\n" +
            "CTC will exit after you click OK or close this dialog box.");
    /**
     * A WID whose text ends with a question, so it is phrased for a yes-or-no answer. 2326 and
     * 2327 differ only in "entirely" versus "partially".
     */
    final public static WID WID_BRIDGE_AND_ROLL_TL1_CIRCUIT		    = new WID(2326, "Currently, CTC does not support bridge and roll on circuits that\n" + 
            "are entirely created by TL1.  To continue with bridge and roll in\n" +
            "CTC, the selected circuits must be upgraded.\n\n" + 
            "Is it OK to upgrade the selected circuits and continue the bridge and roll operation?");
    final public static WID WID_BRIDGE_AND_ROLL_HYBRID_CIRCUIT      = new WID(2327, "Currently, CTC does not support bridge and roll on circuits that\n" +
            "are partially created by TL1.  To continue with bridge and roll in\n" +
            "CTC, the selected circuits must be upgraded.\n\n" + 
            "Is it OK to upgrade the selected circuits and continue the bridge and roll operation?"); 
    final public static EID EID_ERROR_RECONFIGURE_CIRCUITS_PARAM_1  = new EID(2328, "An error occurred during the circuit reconfiguration.\n{0}");	
    /**
     * {0} is the failed count and {1} the total. For example, 3 and 10 give "3 of 10 circuits
     * could not be successfully created."
     */
    final public static EID EID_COULD_NOT_AUTORANGE_ALL_CIRCUITS_PARAM_2 = new EID(2329, "{0} of {1} circuits could not be successfully created.");
    final public static EID EID_SANITY_CHECK_FAILED_PARAM_2         = new EID(2330, "An error occurred during circuit verification. The selected {0} is invalid!\n{1}");
    /**
     * The text starts with a space and a newline, so it begins with a nearly empty first line
     * before "Deleting {0} might be service affecting."
     */
    final public static WID WID_DELETING_SERVICE_AFFECTING_PARAM_1  = new WID(2331, " \nDeleting {0} might be service affecting.");
    /**
     * Four placeholders, matching PARAM_4: {0} is the row, {1} the timer kind, {2} what the timer
     * is for, and {3} the lower bound. The upper bound 10,000 and the 100 ms step are fixed. For
     * example, {3}=100 gives "between 100-10,000 ms, in steps of 100 ms."
     */
    final public static EID EID_INVALID_HOLDOFF_TIME_PARAM_4		= new EID(2332,	"A validation error occurred in row {0}.\n{1} hold-off timer for {2} must be between {3}-10,000 ms, in steps of 100 ms.\n");
    final public static EID EID_INVALID_SSLIOP_PORT         		= new EID(2333,	"The SSLIOP port cannot have the same port value as IIOP port.\nPlease change it and apply again.");   
    /**
     * The code jumps from 2333 to 3235, starting a separate 3000 block whose codes are not
     * contiguous.
     */
    final public static EID EID_CANNOT_TRANSITION_STATE_ON_THIS_VERSION = new EID(3235, "The requested state transition cannot be performed on this software version.");
    final public static EID EID_SEND_PDIP_INCONSISTENT_WITH_CONTROL_PARAM_2 = new EID(3238, "The send PDIP setting on {0} is inconsistent with the setting on the control node {1}.");
    final public static WID WID_JRE_VERSION_NOT_RECOMMENDED_PARAM_2 = new WID(3263,        "You are using Java version {0}.  CTC should run with Java version {1}.\nIt can be obtained from the installation CD or http://java.sun.com/j2se/");
    /**
     * Ends with "\n\n", so a blank line follows the warning inside the stored text.
     */
    final public static WID WID_FORCE_OP_PROMPT                     = new WID(3285, "Applying FORCE or LOCKOUT operations might result in traffic loss.\n\n");
    /**
     * Two literals joined; the second ends with "\n\n" after "before continuing.", so the text
     * ends with a blank line like 3285 and 3287.
     */
    final public static WID WID_BLSR_RING_STATUS_INCOMPLETE         = new WID(3286, "The ring status is INCOMPLETE.  CTC cannot determine if there are\nexisting protection operations or switches in other parts of the ring.\n" +
            "Applying a protection operation at this time could cause a traffic outage.\nPlease confirm that no other protection operations or switches exist\nbefore continuing.\n\n");
    final public static WID WID_BLSR_PROTECT_OP_WARN                = new WID(3287, "There is a protection operation or protection switch present\n" +
            "on the ring.  Applying this protection operation now will\n" +
            "probably cause a traffic outage.\n\n");
    /**
     * Codes 3290 and 3293 both concern provisionable patchcords; 3291 and 3292 are skipped between
     * them.
     */
    final public static EID EID_VIRTUAL_LINK_DELETE_FAILED			= new EID(3290, "The specified provisionable patchcord(s) could not be deleted.");
    final public static EID EID_NO_SUCH_VIRTUAL_LINK				= new EID(3293, "No such provisionable patchcord exists.");
    final public static EID EID_ERROR_ETHERNET_CIRCUITS				= new EID(3306,	"Ethernet circuits must be bidirectional.");
    final public static EID EID_ERROR_CONNECTION_OBJECT_PARAM_1		= new EID(3307,	"An error occurred while creating a connection object at {0}.");
    final public static EID EID_ERROR_DWDM_LINK						= new EID(3308,	"DWDM links can be used only for optical channel circuits.");
    final public static EID EID_ERROR_OCHNC_LINKEXCLUDED			= new EID(3309,	"The link was excluded because it was in the wrong direction.");
    final public static EID EID_ERROR_DWDM_NOWAVEL					= new EID(3310,	"The DWDM link does not have wavelengths available.");
    /**
     * Codes 3311 through 3353 are skipped here, and later 3355 through 3376.
     */
    final public static EID EID_END_POINT_INUSE 					= new EID(3354,	"The specified endpoint is in use.");
    final public static EID EID_WRONG_INTERFACE_TYPE				= new EID(3377,	"The wrong interface was used.");
    final public static EID EID_DUP_LOCAL_VLINK_ID					= new EID(3378,	"This is a duplicate origination patchcord identifier.");
    final public static EID EID_DUP_REMOTE_VLINK_ID					= new EID(3379,	"This is a duplicate termination patchcord identifier.");
    final public static EID EID_UNABLE_TO_LOCATE_HOST				= new EID(3380,	"The hot cannot be found.");
    final public static EID EID_CANNOT_TRANSITION_STATE_ON_MONITORED_PORT = new EID(3403, "The administrative state transition has not been attempted on the monitored port.");
    
    // Static Tunnel Upgrades
    final public static EID EID_TUNNEL_UPGRADE_ROUTE_FAILED         = new EID(5000, "A valid route cannot be found for the tunnel change request.\n");
    /**
     * Codes 5000 to 5002 begin the 5000 block, which runs to 5189 at the end of the class. 5000
     * and 5002 end with "\n" while 5001 does not.
     */
    final public static EID EID_TUNNEL_UPGRADE_FAILED               = new EID(5001, "The tunnel could not be changed.");
    final public static EID EID_TUNNEL_ROLLBACK_FAILED              = new EID(5002, "The tunnel could not be restored and must be recreated manually.\n");
    
	/**
	 * The second literal is only "{0}", so the reason fills the line after the shared "The circuit
	 * roll failed." prefix.
	 */
	final public static EID EID_BRIDGE_AND_ROLL_CREATION_FAILED_PARAM_1= new EID(5003,	"The circuit roll failed.\n" +
															"{0}");
    /**
     * {0} appears twice and {1} once. For example, with {0}="BLSR" and {1}="ring A", both
     * "four-fiber BLSR" mentions use the same value.
     */
    final public static EID EID_MAX_4F_BLSR_REACHED                 = new EID(5004, "There is already one four-fiber {0} provisioned on\n" +
            "the set of nodes involved in {1}. The maximum\n" +
            "number of four-fiber {0} rings has been reached for that\nnode.");
    final public static WID WID_CFMN_NONZERO_HOLDOF                 = new WID(5005,	"A non-zero hold-off time can violate switching time standards,\n" +
            "and should only be used for a circuit with multiple path selectors.");
    final public static WID WID_DIFFERENT_SECONDARY_NODE_PARAM_1    = new WID(5006,	"Warning: A different secondary {0} node should\n" + 
            "only be used for DRI or open-ended path protected circuits.");
    final public static WID WID_UNSAVED_PROFILE_EDITOR              = new WID(5007,	"If you change the scope of this view,\nthe contents of this profile editor will be lost.");
    final public static WID WID_PROT_UPGRADE_CANCELLED              = new WID(5008,	"Please ensure that all the protection groups are in proper states after the cancellation.");
    /**
     * Four placeholders, matching PARAM_4. For example, {0}=C1, {1}=VT, {2}=STS and {3}=N1 give
     * "The circuit C1 is not upgradable.\nNo VT capable STSs are available at the node N1."
     */
    final public static WID WID_NO_MORE_LO_CAPABLE_HO_PARAM_4       = new WID(5009,	"The circuit {0} is not upgradable.\nNo {1} capable {2}s are available at the node {3}.");
    final public static EID EID_DOMAIN_NAME_EXISTS                  = new EID(5010,	"The domain name already exists.");
    final public static EID EID_DOMAIN_NAME_TOO_LONG_PARAM_1        = new EID(5011,	"The domain name cannot exceed {0} characters.");
    final public static WID WID_ADD_NODE_2_OPO_NOT_SUPPORTED_PARAM_1= new WID(5012,	"The software load on {0} does not support the addition of a node to a 1+1 protection group.");
    final public static EID EID_BRIDGE_ROLL_NOT_SUPPORTED_ON_NODE_PARAM_1 = new EID(5013,"{0} does not support the bridge and roll feature. Please select a different port.");
    final public static EID EID_AUTO_LAYOUT_IN_PROGRESS             = new EID(5014,	"An automatic network layout is already in progress.\nPlease wait for it to complete before running it again.");
    final public static WID WID_ADMIN_STATE_NOT_ALLOWED_PARAM_2     = new WID(5015,	"{0} cannot be applied to {1}.");
    final public static EID EID_UNABLE_TO_PROV_BLSR_PARAM_2         = new EID(5016,	"An error occurred while attempting to provision the {0}.\n{1}");
    final public static EID EID_UNABLE_TO_UNPROV_BLSR_PARAM_1       = new EID(5017, "Provisioning could not be rolled back.  The {0} might be left\n"
            + "in an INCOMPLETE state and should be manually removed.");
    /**
     * Has three placeholders, {0} through {2}. For example, N1, "SONET" and "SDH" give "N1 is a(n)
     * SONET node and cannot be added to a(n) SDH network."
     */
    final public static EID EID_INCOMPATIBLE_NODE_TYPE              = new EID(5018,  "{0} is a(n) {1} node and cannot be added to a(n) {2} network.");
    /**
     * The field is declared as EID but holds a new WID, which compiles only because WID can be
     * assigned to EID. Code using this field sees it through the EID type. Code 5019 is skipped
     * just before it.
     */
    final public static EID WID_CANNOT_TRANSITION_STATE_ON_LAP      = new WID(5020, "The port state cannot be indirectly transitioned because the port aggregates low order circuits: if the port state should be changed, edit it directly through port provisioning");
    final public static EID EID_NO_APPLICABLE_NODES_SELECTED        = new EID(5021, "No nodes are selected. Please choose a node.");
	/**
	 * {0} is the state the user chose. The first literal ends with "\n", so the sentence about the
	 * ignored state starts on a new line.
	 */
	final public static WID WID_ETHER_CIRCUIT_STATELESS_PARAM_1		= new WID(5022,	"Warning: Ethergroup circuits are stateless (that is, always in service).\n" + "The current state selection of {0} will be ignored.");
    final public static EID EID_NODE_COMM_FAILURE					= new EID(5023,	"CTC cannot communicate with the node.\nThe operation failed.");
	final public static EID EID_OH_CKT_CANT_BE_UPGRADED		        = new EID(5024,	"The overhead circuit will not be upgraded.");
	/**
	 * The continuation lines begin with +, which has no effect on the joined text. The line breaks
	 * fall after "is", "but" and the final period.
	 */
	final public static WID WID_SWITCH_TO_ACTIVE_WARNING		    = new WID(5025,	"The path targeted for this switch request is\n"
															+"already active.  The switch request can be applied, but\n"
															+"traffic will not switch at this time.");
	/**
	 * {0} and {1} are separate placeholders that fill the same kind of slot in two sentences, so
	 * each must be given a value for both mentions to be filled.
	 */
	final public static EID EID_RINGS_NOT_VALID_FOR_15600			= new EID(5026,	"An ONS 15600 cannot serve as the primary or secondary node\n" +
															"in a four-fiber {0} circuit.  Please change your ring and/or\n" +
															"node selections so that an ONS 15600 is not chosen as the primary\n" +
															"or secondary node in this four-fiber {1} circuit.");
	/**
	 * {0} appears twice, in the first and last sentences, and {1} names the ring in the first
	 * line.
	 */
	final public static WID WID_BLSR_RING_CHANGE_PARAM_2			= new WID(5027,	"The {0} Edit dialog box for the ring {1} has been closed due to significant\n" +
															"provisioning changes. These changes might only be transitory, so\n" +
															"you can reopen the {0} Edit dialog box to view the updated state.");		
	/**
	 * Four literals form one warning that ends with a question after a blank line ("\n\n").
	 */
	final public static WID WID_DELETE_ROLL							= new WID(5028,	"Warning: This operation should only be used to\n" + 
															"clean up rolls that are stuck.  It might also affect\n" +
															"completeness of the circuit.\n\n" + 
															"Is it OK to continue with the deletion?");
	final public static EID EID_NO_SW_DOWNGRADE_WITH_SSXC		    = new EID(5029, "A software downgrade cannot be performed to the selected version\n" +
															"while an SSXC card is inserted in this shelf. Please follow the steps\n" +
															"to replace the SSXC with a CXC card before continuing the software\n" +
															"downgrade.");
	/**
	 * Code 5030 is the plain form of the software downgrade refusal; 5029 carries the longer
	 * explanation.
	 */
	final public static EID EID_NO_SW_DOWNGRADE				        = new EID(5030, "A software downgrade cannot be performed at the present time.");
	final public static WID WID_TSC_ACQUIRING_CLOCK_SW_UPGRADE		= new WID(5031, "Canceling a software upgrade during a standby TSC clock\n" +
															"acquisition might result in a traffic outage.");
	final public static EID EID_SW_FAIL_ACCEPT_LOAD			        = new EID(5032, "An error occurred while accepting the load.");
    /**
     * Codes 5033 through 5035 share the first line "The profile could not be loaded." and differ
     * only in the second line.
     */
    final public static EID EID_PROFILE_DECODE					    = new EID(5033, "The profile could not be loaded.\nAn error occurred while decoding the characters.");
    final public static EID EID_PROFILE_FORMAT					    = new EID(5034, "The profile could not be loaded.\nAn error occurred while trying to recognize the file format.");
    final public static EID EID_PROFILE_READ					    = new EID(5035, "The profile could not be loaded.\nAn error occurred while reading the file.");
	final public static EID EID_INV_GNE_HOST_PARAM_1				= new EID(5036, "The GNE hostname {0} is invalid.");
	final public static EID EID_ERROR_VL_TRUNK_MUXDEMUX_SAMENODE	= new EID(5037, "Provisionable patchcords cannot be created between trunk\n" +
															"ports and multiplexer/demultiplexer ports on the same node.");
	/**
	 * {0} and {1} are the two wavelengths being compared. Code 5039 below repeats this text and
	 * adds {2} and {3} after a blank line.
	 */
	final public static EID EID_ERROR_VL_TXPMXP_MUXDEMUX_WLEN_PARAM_2 = new EID(5038, "Provisionable patchcords created between transponder\n" +
															"trunk ports and multiplexer/demultiplexer ports must use the same wavelength:\n" + 
															"{0} is not equal to {1}.");
	/**
	 * Four placeholders, matching PARAM_4. For example, {2}=1530.33 and {3}=a port name give
	 * "Please provision the 1530.33 wavelength on" followed by the port name on the next line.
	 */
	final public static EID EID_ERROR_VL_TXPMXP_MUXDEMUX_WLEN_PARAM_4 = new EID(5039, "Provisionable patchcords created between transponder\n" +
															"trunk ports and multiplexer/demultiplexer ports must use the same wavelength:\n" + 
															"{0} is not equal to {1}.\n\nPlease provision the {2} wavelength on\n" +
															"{3}.");
	final public static EID EID_ERROR_VL_OC3OC12_MUXDEMUX			= new EID(5040, "Provisionable patchcords created between OC3/OC12 ports and\n" +
															"multiplexer/demultiplexer ports are not supported.");
	final public static EID EID_ERROR_VL_NON_COLORED_OCN			= new EID(5041, "Provisionable patchcords created between gray OC-N\n" +
															"trunk ports and multiplexer/demultiplexer ports are not supported.");
	final public static EID EID_ERROR_VL_OCN_MUXDEMUX_WLEN_PARAM_2	= new EID(5042, "Provisionable patchcords created between OC-N trunk ports\n" +
															"and multiplexer/demultiplexer ports must use the same wavelength:\n" +
															"{0} is not equal to {1}.");
	final public static WID WID_VL_OCN_PREPROV_WLEN_SKIPPED			= new WID(5043, "Warning: Only the line card was provisioned.\n" +
															"The wavelength compatibility check was skipped.");
	final public static EID EID_ERROR_OCH_TRAIL_LINK				= new EID(5044,	"Virtual links can be used only for OCH-Trail circuits.");
	final public static EID EID_ERROR_VL_NOWAVEL					= new EID(5045,	"The virtual link does not have wavelengths available.");
	/**
	 * The phrase Use OCHNC Direction is inside escaped double quotes, with the comma inside the
	 * quotes.
	 */
	final public static WID WID_OCHNC_CREAT_LINE_DIR		      	= new WID(5046, "Warning: if you select \"Use OCHNC Direction,\"\n" +
			"your circuit will be limited to nodes prior\n" + "to release 07.00.");
	final public static EID EID_ERROR_OC3OC12_MUXDEMUX				= new EID(5047, "Provisionable patchcords created between OC3/OC12 ports \n" +
															"are not supported.");
	final public static EID EID_ERROR_VL_BOTH_NON_COLORED_OCN		= new EID(5048, "Provisionable patchcords created between gray OC-N\n" +
															"trunk ports are not supported.");
	final public static EID EID_ERROR_VL_NON_COLORED_OCN_OCN		= new EID(5049, "Provisionable patchcords created between gray OC-N\n" +
															"trunk ports and multiplexer/demultiplexer ports are not supported.");
    /**
     * The name ends in PARAM1 without an underscore; the text still has one placeholder, {0}, on
     * the second line.
     */
    final public static EID EID_CANNOT_FIND_ELEMENT_MODEL_PARAM1    = new EID(5050, "The element model could not be found.\n{0}");
	/**
	 * Like 5020, declared as EID while holding a WID, so it is used through the EID type.
	 */
	final public static EID WID_CANNOT_TRANSITION_STATE_ON_OCHTRAIL_TUNNEL = new WID(5051, "The port state cannot be indirectly transitioned because the port aggregates OCHCC circuits: if the port state needs to be changed, edit it directly through port provisioning");
	final public static EID EID_CONNECTION_TYPE_ERROR				= new EID(5052, "The operation is not valid for the connection type.");
    final public static EID EID_CONNECTION_IN_TEST_ACCESS           = new EID(5053, "The operation cannot be performed because the \nconnection is under test access.");
    final public static EID EID_OPEN_TL1TUNNEL_FAILED_PARAM_1			= new EID(5054, "The TL1 tunnel could not be opened. {0}");
    /**
     * Three literals joined; {no placeholder} is used, and the newlines break the explanation
     * after "deleted" and "or".
     */
    final public static EID EID_PPC_NOT_DELETED                     = new EID(5055, "Some patchcords were not deleted. Patchcords cannot be deleted\n" +
															"if they are incomplete or support any circuits, or\n" +
															"if the nodes supporting them are not connected.");
    final public static EID EID_PPC_IN_USE_BY_CIRCUIT				= new EID(5056, "This PPC cannot be deleted because one or more circuits are provisioned over it.");
    final public static EID EID_CAN_NOT_ADD_NODE					= new EID(5057, "The addition of the last node has not yet finished.\nPlease wait before trying to add a new node.");
    final public static EID EID_ERROR_UPGRADE_OCHNC_BIDI			= new EID(5058, "An OCHNC upgrade is applicable only to bidirectional circuits.");
    final public static EID EID_OCHNC_UPGRADE_FAILED				= new EID(5059, "The OCHNC upgrade failed.\nOne or more communication failures occurred during the operation.");
    final public static EID EID_OCHNC_UPGRADE_PARTIAL_FAIL			= new EID(5060, "The OCHNC upgrade partially failed.\nOne or more communication failures occurred during the operation.\nCreate the OCHCC manually.");
	final public static EID EID_MS_OH_CKT_MUST_USE_SAME_SHELF		= new EID(5061, "The overhead circuit source and destination must reside on the same shelf.");
	final public static EID EID_3_CARD_NOT_ALLOWED_FOR_4F_BLSR_PARAM_1	= new EID(5062, "A four-fiber {0} cannot be created using three cards.");
	/**
	 * Four placeholders, {0} through {3}. {0} and {2} are placed inside escaped double quotes, and
	 * {3} is followed by an escaped quote and a period.
	 */
	final public static WID WID_MODIFY_PROFILE_PARAM_4		= new WID(5063, "The profile \"{0}\" includes a change to the OPEN-SLOT alarm severity.\nThis change is disallowed for the ONS 15600. \"{1}\" will continue\nto use the OPEN-SLOT severity of MN that is included in the default configuration.\nOther changes from the \"{2}\" profile were successfully applied to\n {3}\".");

	/**
	 * The whole text is two placeholders separated by a newline, so the message consists entirely
	 * of the two values supplied.
	 */
	final public static EID EID_CIRCUITS_SWITCH_ERROR		= new EID(5064, "{0}\n{1}");

	/**
	 * {0} is the node count. For example, 10 gives "If you apply routing constraints to more than
	 * 10 nodes," and the text ends by asking for Yes or No.
	 */
	final public static WID WID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_NUM_PARAM_1	= new WID(5065, "If you apply routing constraints to more than {0} nodes,\n" +
			"performance might be affected and the operation might require\n" + 
			"more time than expected.\n" + "Select Yes if you intend to proceed in spite of this risk,\n" + "or No if you prefer to review your selection." );
	final public static WID WID_OCH_CIRCUITS_ROUTING_RESET			= new WID(5066, "The routing constraints will be lost.\nAre you sure you want to reset your changes?");
	final public static WID WID_OCH_CIRCUITS_ROUTING_BACK_NEXT		= new WID(5067, "The routing constraints will be lost.\nAre you sure you want to leave this panel?");
	final public static EID EID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_FAILURE = new EID(5068, "The routing constraints could not be applied.");
	final public static EID EID_OCH_CIRCUITS_ROUTING_SOURCE_NODE	= new EID(5069, "A source node cannot be added to either of these lists.");
	final public static EID EID_OCH_CIRCUITS_ROUTING_DROP_NODE		= new EID(5070, "A destination node cannot be added to either of these lists.");
	final public static EID EID_OCH_CIRCUITS_ROUTING_ALREADY_IN		= new EID(5071, "This node already belongs to one of these lists.");
	final public static EID EID_OCH_CIRCUITS_ROUTING_NO_OCH_TRAIL_CKT= new EID(5072, "An OCH-Trail tunnel link was found\nbut without any associated circuit.");

	final public static WID WID_PPC_NON_PROT_PROT_PORT				= new WID(5073, "You are creating an unprotected link\n" +
															"from a protected port.\nDo you want to continue?");
	final public static WID WID_OCH_DCN_CIRCUIT_DELETION	= new WID(5074, "Deleting OCH DCN circuits will cause a loss of connectivity to nodes\n" +
			"in the circuit path that do not have other DCN connections.\nDo you want to continue?");

	/**
	 * The range 1 to 4093 is written into the text, so changing the accepted range elsewhere would
	 * leave this message unchanged.
	 */
	final public static EID EID_ERROR_PROVISIONING_VLAN_ID = new EID(5075, "The VLAN ID must be a number between 1 and 4093.");
	final public static EID EID_ERROR_PROVISIONING_VLAN_ID_ALREADY_IN_PROFILE	= new EID(5076, "An error occurred while provisioning the VLAN ID.\n" +
			"The VLAN ID is already present in the current profile");
	final public static EID EID_ERROR_PROVISIONING_VLAN_DB_PROFILE	= new EID(5077, "An error occurred while provisioning the VLAN database profile.\n{0}");
	/**
	 * Has one placeholder, {0}, for the number of records. For example, 2 gives "You forgot to
	 * fill 2 record(s)."
	 */
	final public static EID EID_ERROR_MERGE_VLAN		= new EID(5078, "The VLAN merge is not complete.\nYou forgot to fill {0} record(s).");
	final public static EID EID_VIRTUAL_LINK_SANITY_CHECK_FAILED	= new EID(5079, "An error occurred while validating the provisionable patchcord.");

	final public static EID EID_NO_ROLLS_AVAILABLE                  = new EID(5080, "No rolls are available.");
	final public static EID EID_RPR_EXCEPTION_PARAM_1                     = new EID(5081, "An error occurred while tracing the RPR ring:\n{0}");

	/**
	 * Three placeholders, matching PARAM_3: {0} begins the text and {1} and {2} name the two
	 * protection kinds in the first list line. Each list line starts with "- " and ends with "\n".
	 */
	final public static EID EID_CKT_RECONFIGURE_BRIDGE_N_ROLL_NO_Y_CKT_SUPPORT_PARAM_3	= new EID(5082, "{0} does not support:\n" +
			"- Low-order circuits that have both {1}-protected and {2}-protected spans and that cross a node that does not have low-order cross-connect capability.\n" +
			"- High-order circuits that carry low-order circuits with the parameters described above.\n");
	/**
	 * {0} is the existing circuit, {1} the new size and {2} the existing size. For example, C1,
	 * STS-1 and STS-3c fill both lines.
	 */
	final public static WID WID_CIRCUIT_SIZES_DIFFER_WARNING		= new WID(5083, "This circuit is not the same size as the existing circuit {0}.\n" +
															"This circuit has size {1} and the existing circuit has size {2}.\n");
	final public static EID EID_CANNOT_FIND_TRUNK_MODEL	  	= new EID(5084, "The Trunk model could not be found.\n{0}");
	final public static EID EID_MAX_VLAN_DB_PROFILES_PARAM_1	= new EID(5085, "The maximum number of VLAN DB profiles is {0}." );
	final public static EID EID_CKT_ROLL_FAILURE_MONITOR_CIRCUIT_PRESENT	= new EID(5086, "The circuit roll failed.\n" +
			"You cannot bridge and roll the selected circuit because it has a monitor circuit.");
	final public static EID EID_CANNT_USE_SAME_SLOT_FOR_EAST_WORKING_WEST_PROTECT_PORT = new EID(5087, "You cannot use same slot for east working and west protect ports.");
	final public static EID EID_CANNT_USE_SAME_SLOT_FOR_WEST_WORKING_EAST_PROTECT_PORT = new EID(5088, "You cannot use same slot for west working and east protect ports.");
	/**
	 * The limit 200 appears twice inside the text and is not a placeholder, so both mentions stay
	 * 200 whatever value is used elsewhere.
	 */
	final public static WID	WID_MAX_ERASEABLE_CIRCUIT_NUM 			= new WID(5089, "The maximum number of circuits that can be deleted at a time is 200.\n" + "Do you want to delete the first 200 circuits selected?");
	final public static EID EID_ESM_APPLIED_TO_DIFFERENT_CKT_TYPE = new EID(5090, "This operation cannot be completed.\n" +
			"The selected circuits have different state models;\n" +
			"please select circuits of the same type.");
	final public static EID EID_PPC_REPAIR_FAILURE                  = new EID(5091, "Some PPC terminations were not repaired.");
	final public static WID WID_TL1_TUNNEL_MODIFY					= new WID(5092, "The TL1 encoding mode for the tunnel is being changed.\n Do you want to modify the encoding?");
	final public static EID EID_BLSR_SPAN_DOWN						= new EID(5093,	"The BLSR ring is incomplete. At least one of its spans is currently down.");
	final public static EID EID_BRIDGE_AND_ROLL_MXPN_CIRCUIT		= new EID(5094,	"Currently, CTC does not support bridge and roll on circuits having multiple cross-connects on a single node.");

	/**
	 * {0} names where the first path must start. For example, "source" gives "starting from the
	 * source NE."
	 */
	final public static EID EID_NO_PATH_SELECTED					= new EID(5095, "No path were selected.\nPlease select at least one path starting from the {0} NE.");
	final public static EID EID_WRONG_FIRST_PATH            		= new EID(5096, "The first path must starts from the {0} NE.");
	/**
	 * The extra parentheses around the literal do not change the string. The same applies to 5098.
	 */
	final public static EID EID_WRONG_LINKED_PATH           		= new EID(5097, ("The selected path should be linked with the last selected\nand keep the same direction."));
	final public static EID EID_NODE_NOT_ALLOWED            		= new EID(5098, ("The node is not selectable.\nOnly the Span between the nodes are selectable"));

	final public static EID EID_COMMAND_ERROR                   = new EID(5099, "Raman Command Error on {0}.\n{1}.");
    final public static EID EID_RAMAN_TIME_OUT                  = new EID(5100, "Raman Command in TimeOut\n{0}.");
    final public static EID EID_NO_TRUNKS_FOR_OCHCC_PARAM_1     = new EID(5101, "Failed to get trunk ports for client \n{0}.");
    /**
     * {0} is the number of trunk ports found. For example, 1 gives "Protected cards must have 2
     * trunk ports.\n(found 1)."
     */
    final public static EID EID_PROTECT_CARD_NEEDS_2_TRUNKS_PARAM_1 = new EID(5102, "Protected cards must have 2 trunk ports.\n(found {0}).");
    final public static EID EID_COLOCATED_OCH_FAILED_PARAM_1        = new EID(5103, "Failed to get colocated OCH ports for trunk:\n{0}.");
    final public static EID EID_DOUBLE_PROT_NOT_ALLOWED             = new EID(5104, "Both OCHCC and OCHNC Protected are not allowed.");
    final public static EID EID_CANNOT_FIND_ENTITY_PARAM_1          = new EID(5105, "Cannot find entity model for endpoint:\n{0}.");
    final public static EID EID_CANNOT_FIND_OUT_LINE_PARAM_1        = new EID(5106, "Cannot find Out OTS line for selected endpoint:\n{0}.");
    final public static EID EID_CANNOT_FIND_PROT_OUT_LINE_PARAM_1   = new EID(5107, "Cannot find Protected Out OTS line for selected endpoint:\n{0}.");
    final public static EID EID_CANNOT_FIND_IN_LINE_PARAM_1         = new EID(5108, "The demultiplexer associated with the selected endpoint \n:{0} is missing or not connected.");
    final public static EID EID_CANNOT_FIND_PROT_IN_LINE_PARAM_1    = new EID(5109, "The demultiplexer associated with the protect path for the selected \nendpoint :{0} is missing or not connected.");
    final public static EID EID_INVALID_CARD_SELECTION              = new EID(5110, "The card selection is invalid.\nNo cards were selected.");
	
	//EIDs for SNMPv3
	final public static EID EID_SNMPV3_PROXY_CONFIG_FAILURE			= new EID(5111,"An error occurred while configuring SNMPv3 proxy server.");
	/**
	 * Codes 5111 through 5120 cover SNMPv3 configuration, with 5127, 5128 and 5133 added later in
	 * the same area.
	 */
	final public static EID EID_SNMPV3_MIN_SRC_OF_TRAP				= new EID(5112, "No source of trap was selected.");
	final public static EID	EID_SNMPV3_INVALID_TARGET_TAG           = new EID(5113, "Specify a valid value for target tag.");
	final public static EID	EID_SNMPV3_INVALID_ENGINE_ID            = new EID(5114, "Specify a valid value for context engine ID.");
	final public static EID	EID_SNMPV3_INVALID_PROXY_TYPE           = new EID(5115, "No value was selected for proxy type.");
	final public static EID	EID_SNMPV3_INVALID_LOCAL_USER           = new EID(5116, "No value was selected for local user.");
	final public static EID	EID_SNMPV3_INVALID_PROXY_DEST           = new EID(5117, "No value was selected for proxy destination.");
	final public static EID	EID_SNMPV3_INVALID_TARGET_IP            = new EID(5118, "Specify a valid value for target IP.");
	/**
	 * The minimum of 8 characters is fixed in the text; 5127 states the same 8-character minimum
	 * for the encryption password.
	 */
	final public static EID	EID_SNMPV3_AUTHPWD_INVALID              = new EID(5119, "The password for authentication should be at least 8 characters long.");
	/**
	 * The minimum of 6 characters is written into the text, as the 8 is in the password messages.
	 */
	final public static EID	EID_SNMPV3_USERNAME_INVALID             = new EID(5120, "The user name should be atleast 6 characters long."); 

	/**
	 * Code 5121 is skipped between 5120 and 5122. {0} is placed inside parentheses with spaces on
	 * both sides.
	 */
	final public static EID EID_BACKHAUL_CIRCUITS_NODE              = new EID(5122, "The node ( {0} ) does not support ML-MR POS port protection.");
    /**
     * {0} and {1} are the primary and secondary nodes, each inside parentheses with spaces.
     */
    final public static EID EID_BACKHAUL_CIRCUITS                   = new EID(5123, "Primary ( {0} ) and secondary ( {1} ) nodes \nhave to be the same for ML-MR POS port protection.");
    final public static EID EID_UNABLE_LOCATE_PCLI_NODE             = new EID(5124, "No nodes appear to support a Pseudo IOS connection.");		
	final public static EID EID_NO_PCLI_NODE_SELECTED				= new EID(5125, "No node was selected.");
	final public static EID EID_PCLI_CONSOLE_DISABLED				= new EID(5126, "The Pseudo IOS console is disabled for the selected node.");
	final public static EID	EID_SNMPV3_ENCRYPPWD_INVALID            = new EID(5127, "The password for encryption should be at least 8 characters long.");
	/**
	 * Three placeholders: {0} is the configuration kind and {1} and {2} describe what it is
	 * attached to.
	 */
	final public static EID EID_SNMPV3_PROXY_DUPLICATE				= new EID(5128,	"{0} configuration already exists for the {1} {2} with the specified parameters.");
	
	final public static WID WID_OSPF_DB_TOO_LARGE					= new WID(5129,	"Failed to retrieve the complete OSPF database as it is very large.\nPlease contact Cisco Technical Support (http://www.vendor.example/techsupport) if you want to \nretrieve the complete OSPF database.");

    final public static EID EID_CRS_CONNECTION_FAILED_PARAM_1       = new EID(5130, "Connection failed on node {0}");  
    

    final public static EID EID_ERROR_DELETING_CKT_SVLAN_EP          = new EID(5131,    "An error occurred while deleting the circuit end point.");
    final public static WID WID_PROXY_STATUS_FAILED                  = new WID(5132,    "Failed to retrieve the status of Proxy server on the node.\nPlease contact Cisco Technical Support (http://www.vendor.example/techsupport) if you want to \nretrieve the Proxy status.");
    final public static EID EID_SNMPV3_PROXY_ALREADY_EXISTS			 = new EID(5133,	"SNMPv3 Proxy configuration already exists for the specified parameters.");

	/**
	 * {0} is the node, placed inside the first sentence; the rest of the text is fixed.
	 */
	final public static EID EID_RAMAN_NOT_TUNED						 = new EID(5134, "On node {0} the calculated gain is much greater than expected.\nThe wizard cannot operate under this condition.\nPlease call TAC for support.");

	/**
	 * Three placeholders: {0} is the number of circuits added, {1} where they were added and {2}
	 * the list of wavelengths, shown after a blank line.
	 */
	final public static EID EID_COULD_NOT_UPDATE_WITH_NODE_ALL_CIRCUITS = new EID(5135, "Added {0} network circuits to {1}.\n\n" + "Circuits using the following wavelength(s) could not be updated\nas there is not a unique path through the added node:\n{2}");
	/**
	 * The space in new WID (5136, ...) has no effect.
	 */
	final public static WID WID_APPLY_TO_ALL_DROPS					   = new WID (5136, "This operation will be applied to all drops of this circuit.");
	
	/* EIDs for SRLG */
	final public static EID EID_INVALID_SRLG						 = new EID(5137,	"Please specify a valid SRLG value.\nSRLG value should be numeric.");
	/**
	 * Codes 5137 through 5147 concern SRLG values; 5137 and 5138 have no placeholders.
	 */
	final public static EID EID_DUPLICATE_SRLG						 = new EID(5138,	"Please specify a unique SRLG value.\nSRLG value already exists.");
	final public static EID EID_UNABLE_TO_RETRIEVE_NODE_INFO		 = new EID(5139,	"Unable to retrieve the node info.");
	final public static EID EID_UNABLE_TO_RETRIEVE_LINK_INFO		 = new EID(5140,	"Unable to retrieve the link info.");
	final public static EID EID_INITIALIZATION_ERROR				 = new EID(5141, 	"Error while initializing some instances.");
	final public static EID EID_UNABLE_TO_GENERATE_SRLG_REPORT		 = new EID(5142, 	"Unable to generate the SRLG Report.");
	/**
	 * 5143 and 5147 are both reset prompts that take {0} on the second line and differ only in
	 * unique versus additional.
	 */
	final public static WID WID_RESET_UNIQUE_SRLG					 = new WID(5143, 	"Are you sure you want to reset the unique SRLG for \n{0}");
	final public static EID EID_UNABLE_TO_SET_SRLG					 = new EID(5144,	"Unable to set the SRLG for {0}");
	final public static EID EID_UNABLE_TO_LAUNCH_VIEW				 = new EID(5145,	"Unable to launch view for {0}");
	final public static EID EID_UNKNOWN_ERROR_NODE_LINK_SRLG 		 = new EID(5146, 	"Unknown Error occurred while updating the SRLG\nvalue on the Node/Link.\n{0}");
	final public static WID WID_RESET_ADDITIONAL_SRLG				 = new WID(5147,	"Are you sure you want to reset the additional SRLG for \n{0}");

	/* EIDs for IP over DWDM */
	final public static EID EID_UNABLE_TO_SET_CRS_SRLG				= new EID(5148, "Unable to set the SRLG for CRS node \n{0}");
	/**
	 * 5149 and 5150 both end with "\n" and have no placeholder.
	 */
	final public static EID EID_UNABLE_TO_GET_NODE_MODEL			= new EID(5149,	"Unable to get the node model\n");
	final public static EID EID_UNABLE_TO_GET_SIDE_MODEL			= new EID(5150,	"Unable to get the side model\n");
	final public static EID EID_UNABLE_TO_DELETE_CRS_SRLG			= new EID(5151, "Unable to delete the SRLG for CRS node \n{0}");
	final public static WID WID_UNABLE_TO_SYNCHRONIZE_SRLG			= new WID(5152, "Some SRLGs cannot be synchronized.\n Network operation might be inconsistent.");
	final public static EID EID_UNABLE_TO_SYNCHRONIZE_SRLG			= new EID(5153, "Unable to perform SRLG synchronization operation.");
	/**
	 * Both range ends are placeholders. For example, 0 and 100 give "SRLG value should be
	 * specified between 0-100".
	 */
	final public static EID EID_SRLG_OUT_OF_RANGE					= new EID(5154, "Specified value is out of range for SRLG.\nSRLG value should be specified between {0}-{1}");
	/**
	 * {0} is the circuit and {1} the maximum. For example, C1 and 10 give "One circuit can have
	 * maximum 10 SRLGs defined."
	 */
	final public static WID WID_SRLG_MAX_LIMIT_REACHED				= new WID(5155, "No. of SRLGs for circuit {0} are exceeding the limit.\nOne circuit can have maximum {1} SRLGs defined.\nTrimming SRLG list to defined maximum size.");
	final public static EID EID_MAX_ADDITIONAL_SRLG_LIMIT_REACHED	= new EID(5156, "Maximum limit for defining additional SRLGs.\nfor Node/Link is reached. Maximum SRLGs\nthat can be defined are {0}");
    final public static WID WID_NO_CIRCUITS_TO_SYNCHRONIZE			= new WID(5157, "No CRS based OCH Trail circuits detected");
    final public static WID WID_NO_SRLG_DELETION					= new WID(5158, "Some SRLGs cannot be deleted from CRS.\nPlease use Synchronize IPoDWDM to synchronize SRLGs.");
    final public static WID WID_NO_SRLG_SET                         = new WID(5159, "Some SRLGs cannot be set on CRS.\nPlease use Synchronize IPoDWDM to synchronize.");
    final public static EID EID_MAINT_NOTIFICATION_FAIL_CRS_1       = new EID(5160,	"Maintenance state cannot be set on CRS.\nPlease use Synchronize IPoDWDM to synchronize.");
    /**
     * Code 5161 ends the SRLG and maintenance group before the codes that follow.
     */
    final public static EID EID_CRS_FAILURE_FINISH_MAINT	    	= new EID(5161,	"Some of the effected routers could not\nbe brought back into IS.");
	/* PPT */
	final public static EID EID_PPT_FAILURE_WRONG_STATE             = new EID(5162, "The circuit must be in the DISCOVERED state in order to start a PPT.");
	/**
	 * 5162 to 5164 take no placeholders; 5163 and 5164 are generic failure texts.
	 */
	final public static EID EID_UNABLE_TO_RETRIEVE_SHELF    		= new EID(5163, "Unable to retrieve the Shelf info.");
	final public static EID EID_UNABLE_TO_PERFORM_OPERATION    		= new EID(5164, "Requested operation cannot be completed.");

	final public static EID EID_UNABLE_TO_SYNCHRONIZE_COM           = new EID(5165, "Unable to perform Maintenance synchronization operation.");
	final public static EID EID_PARTIALLY_SPECIFIED_INFO            = new EID(5166, "Source is not fully specified.");
	/**
	 * {0} is placed on the second line after "on the".
	 */
	final public static EID EID_UNABLE_TO_SET_TAS					= new EID(5167, "Unable to set the Transport Admin State\non the CRS {0}");
	final public static EID EID_UNABLE_TO_SET_MAINTENANCE			= new EID(5168, "Unable to set the Maintenance state for {0}");
	/**
	 * The text has tab characters after two of its newlines, so those lines start indented.
	 */
	final public static WID WID_FORCE_MAINTENANCE					= new WID(5169, "Some routers have responded not to start maintenance.\n\tDo you still want to go ahead\n\twith the maintenance activity?");
	final public static WID WID_UNABLE_TO_SYNCHRONIZE_COM			= new WID(5170, "Some Transport Admin States cannot be synchronized.\n Network operation might be inconsistent.");	
	final public static WID WID_PARTIAL_ROUTER_RESPONSE_COM			= new WID(5171, "Some routers have not responded with Embargo status.\nContinuing maintenance activity may be traffic affecting.\nAre you sure you want to continue?");
	
	/* Virtual link between incompatible ports not allowed */
	final public static EID	EID_PPC_PORTS_NOT_COMPATIBLE			= new EID(5172, "Provisionable patchcords can not be created between incompatible ports.");
    
	/* Server Trail repair failure */
    final public static EID EID_SERVER_TRAIL_REPAIR_FAILURE         = new EID(5173, "Some Server Trail terminations were not repaired.");
    /* WID for OCH provisioning from CTC */
    final public static WID WID_OCH_CIRCUITS_ROUTING_CONSTRAINTS_PROT_ONLY = new WID(5174, "Routing constraints has been specified only for protected path.\n" +
    		"Can be evaluated to move some constraints on working path \nsince these are treated with priority. \n" +
    		"Please consider that some good constraint on protected part \nmay not be evaluated correctly since that constraint may be \n" +
    		"already applied to working path by auto-routing.\n" + "Do you want to continue anyway?");

    /* unknown error for CRS connection */
    final public static EID EID_UNKNOWN_ERROR_CRS_SRLG = new EID(5175, "Unknown Error occurred while updating the SRLG\nvalue on the CRS node(s).\n{0}");
    /**
     * 5176, 5180 and 5183 share the form "One or more ... are invalid.\nPlease remove them before
     * continuing."
     */
    final public static WID WID_INVALID_SVLAN_STORING_DB			= new WID(5176, "One or more SVLANs are invalid.\nPlease remove them before continuing.");
	/**
	 * {0} is a count and {1} a member type. For example, 2 and "STS" give "Deleting 2 or more STS
	 * VCAT members".
	 */
	final public static EID EID_CEMR_MEMBER_DELETION      			= new EID(5177, "Delete operation failed.\nDeleting {0} or more {1} VCAT members on a CE-MR-10 or a CE-MR-6 card is not allowed.\nSelect lesser number of VCAT members and try deleting again.");
	/**
	 * The 43-character limit is written into the text, as it is again in 5184 for MA profile
	 * names.
	 */
	final public static EID EID_CFM_DOMAIN_LENGTH_ERROR		= new EID(5178, "Domain Profile name should not exceed 43 characters.");
	/**
	 * The level range 0 to 7 is fixed in the text, not a placeholder.
	 */
	final public static EID EID_CFM_DOMAIN_LEVEL_ERROR		= new EID(5179, "Valid Domain Profile Level range is between 0 and 7.");
	final public static WID WID_INVALID_DOMAIN_STORING		= new WID(5180, "One or more Domains are invalid.\nPlease remove them before continuing.");
	final public static EID EID_CFM_DOMAIN_EXISTS_ERROR		= new EID(5181, "Domain Profile name already exists. Domain names must be unique");
    /**
     * {0} is the maximum number of domain profiles. For example, 8 gives "The maximum number of
     * Domain Profiles is 8."
     */
    final public static EID EID_MAX_DOMAIN_PROFILES_PARAM_1	= new EID(5182, "The maximum number of Domain Profiles is {0}." );
    final public static WID WID_INVALID_MA_STORING			= new WID(5183, "One or more Maintenance Profiles are invalid.\nPlease remove them before continuing.");
    final public static EID EID_CFM_MA_LENGTH_ERROR			= new EID(5184, "MA Profile name should not exceed 43 characters.");
    /**
     * {0} follows a newline and holds the list of spans.
     */
    final public static EID EID_SVLAN_OVERLOAD				= new EID(5185, "The following span/s will exceed the permitted bandwidth:\n{0}");
    final public static EID	EID_CFM_PROFILE_MODIFY_WARN				= new EID(5186, "Atleast one of the selected MA Profiles already exist on one or more of the cards selected.\nPlease use Modify Profile to edit such profiles.");

    /**
     * 5187 and 5188 differ only in XML versus Log and take no placeholders.
     */
    final public static EID EID_XML_NAME_NULL                       = new EID(5187, "Please specify a proper XML name.");
    final public static EID EID_LOG_NAME_NULL                       = new EID(5188, "Please specify a proper Log name.");
    /**
     * The last constant, 5189, is built from three literals joined at compile time, giving a
     * three-line text with no placeholders.
     */
    final public static EID EID_ERROR_VL_TXPMXP_MUXDEMUX_COLORLESS	= new EID(5189,	"Provisionable patchcords created between transponder trunk ports\n" +
			"and multiplexer/demultiplexer ports with autotune\n" + 
			"are allowed only with COLORLESS devices.");


}
