/*
 * Holds int codes for node types, optical node types and package types. Each set has a String
 * array whose position matches the code.
 */
package sellatix.cms.model;

public interface INodeType {
    // Node/Network Types
    int UNKNOWN = 0;
    int HYBRID = 1;
    int DWDM = 2;
    int TDM = 3;

    /**
     * Index by code, so NODE_TYPES[TDM] is "TDM".
     */
    String NODE_TYPES[] = {
            "Unknown",
            "Hybrid",
            "DWDM",
            "TDM" };
    // Node/Network Optical Types
    int NODE_TYPE_UNKNOWN = 0;
    int TERMINAL_OLD = 1;
    int HUB = 2;
    int ACTIVE_LINE_SITE = 3;
    int OADM = 4;
    int TERMINAL_HUB_EAST = 5;
    int TERMINAL_HUB_WEST = 6;
    int TERMINAL_OADM_EAST = 7;
    int TERMINAL_OADM_WEST = 8;
    int ACTIVE_TDM_HYBRID_SITE = 9;
    int PASSIVE_LINE_SITE = 10;
    int OSC_REGENERATION_SITE = 11;
    int ROADM = 12;
    int LINE_SITE = 13;
    int TERMINAL = 14;

    /**
     * Fifteen labels for codes 0 to 14, so NODE_OPT_TYPES[ROADM] is "ROADM". TERMINAL_OLD and
     * TERMINAL both yield "Terminal".
     */
    String NODE_OPT_TYPES[] = {
            "Unknown",
            "Terminal",
            "Hub",
            "Line",
            "OADM",
            "East Term",
            "West Term",
            "OADM East",
            "OADM West",
            "Amplified TDM",
            "Passive Line",
            "OSC Line",
            "ROADM",
            "Line Site",
            "Terminal" };

    // Package Types (Product Types)
    int PACKAGE_TYPE_UNKNOWN = 0;
    int MSPP = 1;
    int MSTP_LITE = 2;
    int MSTP_UTS = 3;

    /**
     * Index by code, so PACKAGE_TYPES[MSPP] is "TDM" and PACKAGE_TYPES[MSTP_UTS] is "DWDM".
     */
    String PACKAGE_TYPES[] = {
            "",
            "TDM",
            "MSTP",
            "DWDM" };
}
