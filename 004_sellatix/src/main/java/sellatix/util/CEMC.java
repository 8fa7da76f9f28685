/*
 * Gathers user-facing message texts as constants. Each public static final field holds an EID or
 * WID object built from an integer code and an English template. Templates mark the places for
 * caller-supplied values with brace-numbered slots such as {0} and {1}, and some embed \n line
 * breaks or HTML markup. The fields are created once, in declaration order, when the class is
 * initialized, and nothing in the class reads or changes them afterwards. Callers pick a constant
 * by its name.
 */
package sellatix.util;

/**
 * Holds only constants. Each field is final, so a changed message means editing its template, and
 * a new message needs a new field with its own code. No two codes shown here repeat.
 */
public class CEMC {

    /**
     * The protected constructor stops arbitrary classes from creating instances while still
     * letting subclasses and classes in sellatix.util call it. No instance is needed, because
     * every constant is static.
     */
    protected CEMC() {
    }
    /**
     * The field is typed EID but built as a WID, which compiles only because a WID is assignable
     * to EID, so users of this field see it through the EID type. Its code 6303 sits apart from
     * the 2000 to 4000 codes used below.
     */
    public static final EID EID_FV_ERROR_INIT = new WID(6303, "Functional View Initialization Error:  {0}.");
    /**
     * Codes 0 and 1 are the only codes below 2009 in the table, and this template has no slots.
     */
    public static final EID EID_INVALID_ID = new EID(0, "Invalid error ID.");
    /**
     * The _PARAM_1 suffix matches the single slot, {0}, in the template.
     */
    public static final EID EID_NULL_POINTER_PARAM_1 = new EID(1, "A null pointer occurred in {0}.");
    public static final EID EID_BAD_PACKAGE_PARAM_1 = new EID(2009, "CTC was unable to download the package:\n{0}");
    public static final EID EID_ERROR_CREATING_USER = new EID(2023, "CTC was unable to create a new user account.");
    /**
     * Two embedded \n characters split this template into three lines.
     */
    public static final EID EID_FEATURE_CANT_BE_USED_CKT = new EID(2025, "This feature cannot be used.  Verify that each\nendpoint of this circuit is running\nsoftware that supports this feature.");
    public static final EID EID_UNSUPPORTED_OPERATION = new EID(2029, "The requested operation is not supported.");
    public static final EID EID_PROVISION_ERROR = new EID(2030, "An error occurred during provisioning.");
    /**
     * The \n puts the slot {0} on its own line after the fixed sentence.
     */
    public static final EID EID_CANNOT_VALIDATE_DATA_PARAM_1 = new EID(2033, "An error occurred during validation.\n{0}");
    public static final EID EID_COMMUNICATION_ERROR_PARAM_1 = new EID(2056, "A communication error occurred: {0}");
    public static final EID EID_PASSWORD_MISMATCH = new EID(2094, "The password and confirmed password fields do not match.");
    public static final EID EID_ILLEGAL_PASSWORD_PARAM_1 = new EID(2095, "The password is invalid.\n{0}");
    public static final EID EID_NO_SECURITY_LEVEL = new EID(2096, "The user must have a security level.");
    public static final EID EID_OSPF_AREA_ERROR_PARAM_1 = new EID(2126, "An error occurred while provisioning the OSPF area.\n{0}");
    /**
     * Declared as WID rather than EID. Its one slot names the node, and a \n sets the retry
     * request on a second line.
     */
    public static final WID WID_NODE_NOT_INITIALIZED_PARAM_1 = new WID(2150, "The node {0} is not initialized.\nPlease wait and try again.");
    public static final EID EID_SW_DOWNLOAD_FAILED_PARAM_1 = new EID(2186, "The software download failed on node {0}.");
    public static final EID EID_USER_NAME_LENGTH_PARAM_1 = new EID(2209, "The user name must be at least {0} characters long.");
    public static final EID EID_SW_PKG_NOT_SELECTED = new EID(2210, "No package name was selected.");
    public static final EID EID_SW_UPGRADE_NODE_NOT_SELECTED = new EID(2211, "No node was selected for upgrade.");
    public static final EID EID_NAV_LEAVE_PAGE_ERROR_PARAM_1 = new EID(2215, "An error occurred while leaving the {0} page.");
    public static final EID EID_NAV_ENTER_PAGE_ERROR_PARAM_1 = new EID(2216, "An error occurred while entering the {0} page.");
    public static final EID EID_FAIL_APPLY_CHANGES = new EID(3041, "An error occurred while applying changes.");
    public static final EID EID_FILE_SAVE_EXCEPTION = new EID(3050, "An error occurred while trying to save the file to your local file system.");
    public static final EID EID_NO_TERM_TYPE_SELECTED_PARAM_1 = new EID(3125, "No {0} terminations were selected.");
    /**
     * The template ends with a trailing \n after its second line, so any text joined after it
     * starts on a new line.
     */
    public static final EID EID_BLSR_UNIQUE_RING_ID = new EID(3165, "The ring ID provided is already in use\nRing IDs must be unique\n");
    public static final EID EID_FAIL_REFRESH = new EID(3215, "An error occurred while refreshing.");
    public static final EID EID_FAIL_CLEAR_STATS = new EID(3222, "The statistics could not be cleared.");
    public static final EID EID_FAIL_REFRESH_PANE = new EID(3225, "An error occurred while refreshing the pane.");
    public static final EID EID_FAIL_BASELINE_SET = new EID(3227, "A baseline could not be recorded.  Performance metrics will remain unchanged.");
    /**
     * A WID with no slots. The single \n separates the reason from the suggested alternative.
     */
    public static final WID WID_CANNOT_TRANSITION_STATE_INDIRECTLY = new WID(3232, "The port state cannot be indirectly transitioned because the port is still providing services.\nIf the port state should be changed, edit it directly through port provisioning.");
    public static final EID EID_CANNOT_TRANSITION_STATE_WITH_LOOPBACK = new EID(3233, "The current loopback provisioning does not allow this state transition.");
    public static final EID EID_CANNOT_TRANSITION_STATE_WITH_SYNC = new EID(3234, "The current synchronization provisioning does not allow this state transition.");
    public static final EID EID_FAIL_WIZARD_VALIDATION_PARAM_1 = new EID(3246, "The wizard was not able to validate the data.\n{0}");
    public static final EID EID_JOB_FAIL_MESSAGE_PARAM_1 = new EID(3251, "The requested action could not be completed.\n{0}");
    public static final EID EID_DOWNLOAD_NOT_INITIATED = new EID(3252, "No download has been initiated from this CTC session.");
    public static final EID EID_REBOOT_FAILED_PARAM_1 = new EID(3253, "The reboot operation failed. {0}");
    public static final WID WID_FILTER_INVALID_ENTRY_PARAM_1 = new WID(3268, "The filter entry is invalid. {0}");
    /**
     * The four string pieces are joined with + into one template. {0} appears twice and {1} once,
     * so the _PARAM_2 suffix counts distinct slot indices rather than occurrences.
     */
    public static final WID WID_UNKNOWN_DOWNLOAD_OP_STATUS_PARAM_2 = new WID(3269, "The {0} operation was successfully initiated for {1}\n"
            + "but its completion status could not be obtained from the node.\n"
            + "When the node is accessible, check its software version\n"
            + "to verify if the {0} succeeded.\n");
    public static final WID WID_FILE_DONT_EXIST_PARAM_1 = new WID(3270, "The file {0} does not exist.");
    public static final WID WID_VALUE_TOO_LOW_PARAM_1 = new WID(3271, "The value entered must be greater than {0}.");
    public static final WID WID_FIELD_ENTRY_REQUIRED = new WID(3272, "An entry is required.");
    public static final WID WID_DUPLICATE_LIST_ENTRY_PARAM_1 = new WID(3273, "{0} already exists in the list.");
    /**
     * Ends in two \n characters, leaving a blank line after the last sentence for any text joined
     * after it. The name has no _PARAM suffix, and the template has no slots.
     */
    public static final WID WID_SW_UPGRADE_TSC_5_ACTIVE = new WID(3282, "Performing a software upgrade while TSC 5 is active could\n"
            + "result in a service disruption. It is recommended that you make\n"
            + "TSC 10 the active TSC by performing a soft reset of TSC 5.\n"
            + "The following ONS 15600s are currently unsafe to upgrade...\n\n");
    /**
     * Like the previous constant, it has no slots and ends with a blank line from the two trailing
     * \n characters.
     */
    public static final WID WID_ACTIVATE_MESSAGE = new WID(3283, "Before activating a new version, ensure that\n"
            + "you have a database backup from the current version.\n\n");
    /**
     * The _0 in the name matches the zero slots here, just as _3 and _4 match the slot counts of
     * the two HTML revert templates further down.
     */
    public static final WID WID_REVERT_MESSAGE_0 = new WID(3284, "Reverting to an older version.\n\n");
    /**
     * One \n splits the refusal from the reason, and the template has no slots.
     */
    public static final EID EID_CHANGE_ADMIN_STATE_NOTALLOWED = new EID(3314, "The requested action is not allowed.\n"
            + "The state value is invalid.");
    public static final EID EID_NO_SUCHINTERFACE = new EID(3353, "No such interface is available.");
    /**
     * {0} is used twice, so the name ends in _PARAM_1 for one distinct index.
     */
    public static final EID EID_BLSR_SWITCH_ACTIVE_CAN_NOT_CHANGE_RING_NAME_PARAM_1 = new EID(4000, "The {0} ring name cannot be changed now because\n"
            + "a {0} switch is active.\n");
    /**
     * Same shape as the ring-name constant above: one distinct slot used twice and a trailing \n.
     */
    public static final EID EID_BLSR_SWITCH_ACTIVE_CAN_NOT_CHANGE_NODE_ID_PARAM_1 = new EID(4001, "The {0} node ID cannot be changed now because\n"
            + "a {0} switch is active.\n");
    /**
     * The whole template is wrapped in <html> tags and breaks lines with <br> instead of \n. {0}
     * appears twice and {1} and {2} once each, which gives the three distinct slots counted by the
     * _3 in the name.
     */
    public static final WID WID_REVERT_MESSAGE_3 = new WID(4002, "<html><b>CAUTION</b>: Reverting to an earlier software release may result in"
            + "<br><b>TRAFFIC LOSS</b> and loss of connectivity to the node.  It may require"
            + "<br>onsite provisioning to recover.<br><br>"
            + "If the node was running {0} before, reverting will restore the {0}<br>"
            + "provisioning, losing any later provisioning. If the node was running<br>"
            + "some other version, reverting will <b>LOSE ALL PROVISIONING</b>."
            + "<br>{1}" + "<br><br>{2}</html>");
    public static final EID EID_IOS_CONSOLE_DISABLED = new EID(4003, "The Cisco IOS console is disabled for the card in Slot {0}.");
    public static final EID EID_SW_UPGRADE_CANCEL = new EID(4004, "An error occurred while canceling the software upgrade.");
    public static final EID EID_DB_BACKUP_EXCEPTION_PARAM_1 = new EID(4005, "{0} encountered while performing a database backup.");
    public static final EID EID_FILE_NOT_EXIST_OR_READ_PARAM_1 = new EID(4006, "The file {0} does not exist or cannot be read.");
    public static final EID EID_FILE_SIZE_ZERO_PARAM_1 = new EID(4007, "The size of the file {0} is zero.");
    public static final WID WID_ACTION_FAILED_SWUPGRADE_PARAM_1 = new WID(4008, "A software upgrade is in progress.\n"
            + "{0} cannot proceed during a software upgrade.\n"
            + "Please try again after the software upgrade has completed.");
    public static final EID EID_DB_RESTORE_EXCEPTION_PARAM_1 = new EID(4009, "{0} encountered while restoring the database.");
    public static final EID EID_JOB_FAIL_EXCEPTION_PARAM_1 = new EID(4010, "The operation was terminated because:\n{0}");
    public static final EID EID_PROVISION_ERROR_PARAM_1 = new EID(4011, "An error occurred during provisioning:\n{0}");
    public static final WID WID_NO_NODE_MANAGEMENT_PARAM_1 = new WID(4012, "Node management for {0} is not provided.");
    /**
     * The text matches WID_REVERT_MESSAGE_3 except for a further <br> and slot {3} before the
     * closing tag, giving four distinct slots.
     */
    public static final WID WID_REVERT_MESSAGE_4 = new WID(4013, "<html><b>CAUTION</b>: Reverting to an earlier software release may result in"
            + "<br><b>TRAFFIC LOSS</b> and loss of connectivity to the node.  It may require"
            + "<br>onsite provisioning to recover.<br><br>"
            + "If the node was running {0} before, reverting will restore the {0}<br>"
            + "provisioning, losing any later provisioning. If the node was running<br>"
            + "some other version, reverting will <b>LOSE ALL PROVISIONING</b>."
            + "<br>{1}" + "<br><br>{2}<br>{3}</html>");
    /**
     * The first piece ends in a space so that the join reads as one sentence. A \n comes only
     * before the final request.
     */
    public static final EID EID_PATHTRACE_NULL_EXPECTED_AND_MANUAL_MODE_UNSUPPORTED = new EID(4014, "The manual path trace mode for this equipment does not support "
            + "an expected string consisting of all null characters.\n"
            + "Please change the expected string or the path trace mode.");
    public static final EID EID_NODE_UPGRADING_EXCEPTION = new EID(4015, "Software activation is in progress.  Provisioning is not allowed.");
    public static final EID EID_NODE_UPGRADING_EXCEPTION_PARAM_1 = new EID(4016, "Software activation is in progress.  {0} is not allowed.");
    public static final EID EID_PATHTRACE_CHANGE_MODE_UNSUPPORTED = new EID(4017, "Path Trace mode cannot be set at this endpoint.\n"
            + "The circuit is one-way.");
    /**
     * {0} opens the text, and one \n moves the yes-or-no question to a second line.
     */
    public static final WID WID_FILE_ALREADY_EXISTS_PARAM_1 = new WID(4018, "{0} already exists.\n"
            + "Do you want to replace it?");
    /**
     * This template and the next two each end in \n. Their suffixes, _PARAM_0 here and _PARAM_1 on
     * the two that follow, match their slot counts.
     */
    public static final EID UNI_PORT_NOT_TRANSPARENT_MODE_PARAM_0 = new EID(4019, "Profile cannot be mapped because the UNI Port is not in transparent mode.\n");
    public static final EID UNI_PORT_INCORRECT_VLAN_TAG_PARAM_1 = new EID(4020, "Profile cannot be mapped because the transparent mode UNI Port tagged VLAN is not {0}.\n");
    public static final EID NNI_PORT_VLAN_NOT_ENABLED_PARAM_1 = new EID(4021, "Profile cannot be mapped because SVLAN {0} is not enabled for the NNI Port.\n");
    public static final EID EID_USER_EXISTS = new EID(4022, "The user already exists.");
    public static final EID EID_SNMPV3_ACCESS_DUPLICATE = new EID(4023, "Access control already exists for the group selected.");
    public static final EID EID_SNMPV3_VIEW_TREE_DUPLICATE = new EID(4024, "The View already exists.");
    /**
     * The single slot {0} sits inside the sentence, although the name ends only in _PARAM with no
     * count.
     */
    public static final EID EID_SNMPV3_MASK_PARAM = new EID(4025, "Invalid Mask entry, cant be more then {0} the length of OID.");
    public static final EID EID_ERROR_CREATING_VIEW = new EID(4026, "CTC was unable to create a new view.");
    public static final EID EID_ERROR_VIEW = new EID(4027, "Name and Subtree OID cant be empty.");
    /**
     * A WID with no slots, ending in a blank line from two \n characters.
     */
    public static final WID WID_SNMP_USER_PASSWORD = new WID(4028, "Password will be sent as plain text.\n\n");
    public static final WID WID_SNMP_PASSWORD_LENGTH = new WID(4029, "The passowrds must be at least {0} characters long.");
    /**
     * The range [1-4093] is only message text, and nothing in this class checks a value against
     * it.
     */
    public static final EID EID_SVLAN_OUT_OF_RANGE = new EID(4030, "The admitted SVLAN values must be in the range [1-4093].");
    /**
     * The template starts with the slot {0}, and a \n follows the colon. The name has no _PARAM
     * suffix even though there is one slot.
     */
    public static final EID EID_FIBER_CUT_RECOVER = new EID(4031, "on {0} interface :\n"
            + "The Recover from Fiber Cut Fails.");
    public static final EID EID_LI_INCOMPATIBLE_WITH_ONE_PLUS_ONE = new EID(4032, "Link Integrity and L2 1+1 protection cannot operate on the same interface.");
    public static final WID WID_NO_FILE_SPECIFIED = new WID(4033, "No files were specified.\n"
            + "Please enter a valid file name.");
    /**
     * The CVLAN text gives [1-4094], one higher at the top than the SVLAN message at code 4030. As
     * there, the range is text only.
     */
    public static final EID EID_CVLAN_OUT_OF_RANGE = new EID(4034, "The admitted CVLAN values must be in the range [1-4094].");
    public static final EID EID_MA_DOMAIN_ASSOCIATED = new EID(4035, "The MA Profile has a Domain associated with it.");
    public static final EID EID_INVALID_VLAN = new EID(4036, "The VLAN ID is Invalid or not present on the card");
    public static final EID EID_EXCEEDED_MAX_MA_PROFILE = new EID(4037, "Maximum number of MA Profiles already provisioned on the card");
    public static final EID EID_MA_PROFILE_EXISTS = new EID(4038, "The MA Profile already exists on the card");
    public static final EID EID_PROFILE_NOT_FOUND = new EID(4039, "The MA Profile does not exist");
    public static final EID EID_DOMAIN_NOT_FOUND = new EID(4040, "The Domain Profile does not exist");
    public static final EID EID_DOMAIN_NAME_EXIST = new EID(4041, "The Domain Profile already exists");
    public static final EID EID_EXCEEDED_MAX_DOMAIN_PER_CARD = new EID(4042, "Maximum number of Domains exceeded");
    public static final EID EID_WDMANS_PARAM_PRESENT = new EID(4043, "WDMANS parameter already present.");
    public static final EID EID_WDMANS_PARAM_INVALID = new EID(4044, "WDMANS parameter is not valid.");
    public static final EID EID_WDMANS_CANNOT_REMOVE = new EID(4045, "WDMANS parameter cannot be removed.\nThis may be in use by the system.");
    public static final EID EID_NOT_SUPPORTED_ON_PROTECT_ENTITY = new EID(4046, "This operation is not supported on the protect entity of a protection group.");
    /**
     * Codes run without a gap from 4000 to 4047 in this block. A new constant added here in the
     * same pattern would take 4048.
     */
    public static final EID EID_INVALID_PKG_FILE = new EID(4047, "The selected file is not a valid package.");
}
