package sellatix.cms.model;

/**
 * The optional features a node's software may provide, in the form of an IDL enumeration: an int
 * code (_NAME) and a shared instance (NAME) per feature. A node model answers provides(Feature).
 * The codes are this client's numbering in the order below.
 */
public final class Feature implements org.omg.CORBA.portable.IDLEntity {
    private final int value;
    private final String name;
    public static final int _ADDNODE2OPO = 0;
    public static final Feature ADDNODE2OPO = new Feature(_ADDNODE2OPO, "ADDNODE2OPO");
    public static final int _ADM_VCAT_CIRCUITS = 1;
    public static final Feature ADM_VCAT_CIRCUITS = new Feature(_ADM_VCAT_CIRCUITS, "ADM_VCAT_CIRCUITS");
    public static final int _AICI = 2;
    public static final Feature AICI = new Feature(_AICI, "AICI");
    public static final int _ALARM_DIRECTION_LOCATION = 3;
    public static final Feature ALARM_DIRECTION_LOCATION = new Feature(_ALARM_DIRECTION_LOCATION, "ALARM_DIRECTION_LOCATION");
    public static final int _ALARM_EVENT_FILTER = 4;
    public static final Feature ALARM_EVENT_FILTER = new Feature(_ALARM_EVENT_FILTER, "ALARM_EVENT_FILTER");
    public static final int _APC_ABORTED_NODE = 5;
    public static final Feature APC_ABORTED_NODE = new Feature(_APC_ABORTED_NODE, "APC_ABORTED_NODE");
    public static final int _BACKEND_STP = 6;
    public static final Feature BACKEND_STP = new Feature(_BACKEND_STP, "BACKEND_STP");
    public static final int _BACKHAUL_CIRCUITS = 7;
    public static final Feature BACKHAUL_CIRCUITS = new Feature(_BACKHAUL_CIRCUITS, "BACKHAUL_CIRCUITS");
    public static final int _BERT = 8;
    public static final Feature BERT = new Feature(_BERT, "BERT");
    public static final int _BIGGEST_STITCHED_ETHER_PATH = 9;
    public static final Feature BIGGEST_STITCHED_ETHER_PATH = new Feature(_BIGGEST_STITCHED_ETHER_PATH, "BIGGEST_STITCHED_ETHER_PATH");
    public static final int _BLSR_2F_VERSIONING = 10;
    public static final Feature BLSR_2F_VERSIONING = new Feature(_BLSR_2F_VERSIONING, "BLSR_2F_VERSIONING");
    public static final int _BLSR_4F_VERSIONING = 11;
    public static final Feature BLSR_4F_VERSIONING = new Feature(_BLSR_4F_VERSIONING, "BLSR_4F_VERSIONING");
    public static final int _BLSR_PATRIOT_EXTENSIONS = 12;
    public static final Feature BLSR_PATRIOT_EXTENSIONS = new Feature(_BLSR_PATRIOT_EXTENSIONS, "BLSR_PATRIOT_EXTENSIONS");
    public static final int _BLSR_UPSR_DRI = 13;
    public static final Feature BLSR_UPSR_DRI = new Feature(_BLSR_UPSR_DRI, "BLSR_UPSR_DRI");
    public static final int _BNR_CONN_RTRV = 14;
    public static final Feature BNR_CONN_RTRV = new Feature(_BNR_CONN_RTRV, "BNR_CONN_RTRV");
    public static final int _BRIDGE_AND_ROLL = 15;
    public static final Feature BRIDGE_AND_ROLL = new Feature(_BRIDGE_AND_ROLL, "BRIDGE_AND_ROLL");
    public static final int _C310MA = 16;
    public static final Feature C310MA = new Feature(_C310MA, "C310MA");
    public static final int _CE2_MANUAL_VCAT = 17;
    public static final Feature CE2_MANUAL_VCAT = new Feature(_CE2_MANUAL_VCAT, "CE2_MANUAL_VCAT");
    public static final int _CHANNEL_GROUP = 18;
    public static final Feature CHANNEL_GROUP = new Feature(_CHANNEL_GROUP, "CHANNEL_GROUP");
    public static final int _COLLAPSED_CIRCUIT_CREATE = 19;
    public static final Feature COLLAPSED_CIRCUIT_CREATE = new Feature(_COLLAPSED_CIRCUIT_CREATE, "COLLAPSED_CIRCUIT_CREATE");
    public static final int _COLOR_DIR_LESS = 20;
    public static final Feature COLOR_DIR_LESS = new Feature(_COLOR_DIR_LESS, "COLOR_DIR_LESS");
    public static final int _CONDITIONS_WITH_EXCLUSION = 21;
    public static final Feature CONDITIONS_WITH_EXCLUSION = new Feature(_CONDITIONS_WITH_EXCLUSION, "CONDITIONS_WITH_EXCLUSION");
    public static final int _CONN_HAS_MONITOR = 22;
    public static final Feature CONN_HAS_MONITOR = new Feature(_CONN_HAS_MONITOR, "CONN_HAS_MONITOR");
    public static final int _CRS_OCHTRAIL_LMP = 23;
    public static final Feature CRS_OCHTRAIL_LMP = new Feature(_CRS_OCHTRAIL_LMP, "CRS_OCHTRAIL_LMP");
    public static final int _CRS_PROACTIVE_PROTECTION = 24;
    public static final Feature CRS_PROACTIVE_PROTECTION = new Feature(_CRS_PROACTIVE_PROTECTION, "CRS_PROACTIVE_PROTECTION");
    public static final int _CTC_DIAGNOSTIC = 25;
    public static final Feature CTC_DIAGNOSTIC = new Feature(_CTC_DIAGNOSTIC, "CTC_DIAGNOSTIC");
    public static final int _CTM_ALARM_HISTORY = 26;
    public static final Feature CTM_ALARM_HISTORY = new Feature(_CTM_ALARM_HISTORY, "CTM_ALARM_HISTORY");
    public static final int _CTM_ALARM_LOG_FILTER = 27;
    public static final Feature CTM_ALARM_LOG_FILTER = new Feature(_CTM_ALARM_LOG_FILTER, "CTM_ALARM_LOG_FILTER");
    public static final int _CTM_RESYNC = 28;
    public static final Feature CTM_RESYNC = new Feature(_CTM_RESYNC, "CTM_RESYNC");
    public static final int _CTM_SUPPORT_INTERFACE = 29;
    public static final Feature CTM_SUPPORT_INTERFACE = new Feature(_CTM_SUPPORT_INTERFACE, "CTM_SUPPORT_INTERFACE");
    public static final int _CUSTOMER_ACCESS_PANEL = 30;
    public static final Feature CUSTOMER_ACCESS_PANEL = new Feature(_CUSTOMER_ACCESS_PANEL, "CUSTOMER_ACCESS_PANEL");
    public static final int _DETAILED_SW_UPGRADE = 31;
    public static final Feature DETAILED_SW_UPGRADE = new Feature(_DETAILED_SW_UPGRADE, "DETAILED_SW_UPGRADE");
    public static final int _DIAGNOSTIC_CONNECTION = 32;
    public static final Feature DIAGNOSTIC_CONNECTION = new Feature(_DIAGNOSTIC_CONNECTION, "DIAGNOSTIC_CONNECTION");
    public static final int _DS1_E1_56 = 33;
    public static final Feature DS1_E1_56 = new Feature(_DS1_E1_56, "DS1_E1_56");
    public static final int _DS3XM12 = 34;
    public static final Feature DS3XM12 = new Feature(_DS3XM12, "DS3XM12");
    public static final int _EID_REMOVAL = 35;
    public static final Feature EID_REMOVAL = new Feature(_EID_REMOVAL, "EID_REMOVAL");
    public static final int _ENHANCED_BRIDGE_AND_ROLL = 36;
    public static final Feature ENHANCED_BRIDGE_AND_ROLL = new Feature(_ENHANCED_BRIDGE_AND_ROLL, "ENHANCED_BRIDGE_AND_ROLL");
    public static final int _ENHANCED_CIRCUIT_REPAIR = 37;
    public static final Feature ENHANCED_CIRCUIT_REPAIR = new Feature(_ENHANCED_CIRCUIT_REPAIR, "ENHANCED_CIRCUIT_REPAIR");
    public static final int _ENHANCED_DCC = 38;
    public static final Feature ENHANCED_DCC = new Feature(_ENHANCED_DCC, "ENHANCED_DCC");
    public static final int _ENHANCED_STATE_MODEL = 39;
    public static final Feature ENHANCED_STATE_MODEL = new Feature(_ENHANCED_STATE_MODEL, "ENHANCED_STATE_MODEL");
    public static final int _ENTITY_ALARM_STATUS = 40;
    public static final Feature ENTITY_ALARM_STATUS = new Feature(_ENTITY_ALARM_STATUS, "ENTITY_ALARM_STATUS");
    public static final int _ETHERNET_DC_CE2 = 41;
    public static final Feature ETHERNET_DC_CE2 = new Feature(_ETHERNET_DC_CE2, "ETHERNET_DC_CE2");
    public static final int _EVEN_BAND_CIRCUIT = 42;
    public static final Feature EVEN_BAND_CIRCUIT = new Feature(_EVEN_BAND_CIRCUIT, "EVEN_BAND_CIRCUIT");
    public static final int _EXP_PORT_NUM = 43;
    public static final Feature EXP_PORT_NUM = new Feature(_EXP_PORT_NUM, "EXP_PORT_NUM");
    public static final int _EXTENDED_ESM = 44;
    public static final Feature EXTENDED_ESM = new Feature(_EXTENDED_ESM, "EXTENDED_ESM");
    public static final int _FEATURE_VERSIONING = 45;
    public static final Feature FEATURE_VERSIONING = new Feature(_FEATURE_VERSIONING, "FEATURE_VERSIONING");
    public static final int _FORCE_DESTROY = 46;
    public static final Feature FORCE_DESTROY = new Feature(_FORCE_DESTROY, "FORCE_DESTROY");
    public static final int _FTG = 47;
    public static final Feature FTG = new Feature(_FTG, "FTG");
    public static final int _GCC_PROVISIONING = 48;
    public static final Feature GCC_PROVISIONING = new Feature(_GCC_PROVISIONING, "GCC_PROVISIONING");
    public static final int _GET_LINE_INTERFACE_MODEL = 49;
    public static final Feature GET_LINE_INTERFACE_MODEL = new Feature(_GET_LINE_INTERFACE_MODEL, "GET_LINE_INTERFACE_MODEL");
    public static final int _GET_PORTS_IN_GROUP = 50;
    public static final Feature GET_PORTS_IN_GROUP = new Feature(_GET_PORTS_IN_GROUP, "GET_PORTS_IN_GROUP");
    public static final int _HASLPBK_IFACE = 51;
    public static final Feature HASLPBK_IFACE = new Feature(_HASLPBK_IFACE, "HASLPBK_IFACE");
    public static final int _HASXCLPBK_IFACE = 52;
    public static final Feature HASXCLPBK_IFACE = new Feature(_HASXCLPBK_IFACE, "HASXCLPBK_IFACE");
    public static final int _HOLDOFF_TIMER = 53;
    public static final Feature HOLDOFF_TIMER = new Feature(_HOLDOFF_TIMER, "HOLDOFF_TIMER");
    public static final int _HOLO_ETHER_PROVISION_MODE = 54;
    public static final Feature HOLO_ETHER_PROVISION_MODE = new Feature(_HOLO_ETHER_PROVISION_MODE, "HOLO_ETHER_PROVISION_MODE");
    public static final int _HTTP_DATA_TRANSFER = 55;
    public static final Feature HTTP_DATA_TRANSFER = new Feature(_HTTP_DATA_TRANSFER, "HTTP_DATA_TRANSFER");
    public static final int _IPV6_NATPT = 56;
    public static final Feature IPV6_NATPT = new Feature(_IPV6_NATPT, "IPV6_NATPT");
    public static final int _ISTU = 57;
    public static final Feature ISTU = new Feature(_ISTU, "ISTU");
    public static final int _J1_COMMON = 58;
    public static final Feature J1_COMMON = new Feature(_J1_COMMON, "J1_COMMON");
    public static final int _J1_NOAIS = 59;
    public static final Feature J1_NOAIS = new Feature(_J1_NOAIS, "J1_NOAIS");
    public static final int _J2_COMMON = 60;
    public static final Feature J2_COMMON = new Feature(_J2_COMMON, "J2_COMMON");
    public static final int _J2_NOAIS = 61;
    public static final Feature J2_NOAIS = new Feature(_J2_NOAIS, "J2_NOAIS");
    public static final int _MEMORY_FOOTPRINT = 62;
    public static final Feature MEMORY_FOOTPRINT = new Feature(_MEMORY_FOOTPRINT, "MEMORY_FOOTPRINT");
    public static final int _ML_VERSION_UP = 63;
    public static final Feature ML_VERSION_UP = new Feature(_ML_VERSION_UP, "ML_VERSION_UP");
    public static final int _ML_VERSION_UP_ENH = 64;
    public static final Feature ML_VERSION_UP_ENH = new Feature(_ML_VERSION_UP_ENH, "ML_VERSION_UP_ENH");
    public static final int _MONITOR_CKTS = 65;
    public static final Feature MONITOR_CKTS = new Feature(_MONITOR_CKTS, "MONITOR_CKTS");
    public static final int _MRC_CHANGE_EQ_TYPE = 66;
    public static final Feature MRC_CHANGE_EQ_TYPE = new Feature(_MRC_CHANGE_EQ_TYPE, "MRC_CHANGE_EQ_TYPE");
    public static final int _MRC_PORT_GROUPING = 67;
    public static final Feature MRC_PORT_GROUPING = new Feature(_MRC_PORT_GROUPING, "MRC_PORT_GROUPING");
    public static final int _MULTISHELF = 68;
    public static final Feature MULTISHELF = new Feature(_MULTISHELF, "MULTISHELF");
    public static final int _MULTI_OSPF_AREAS = 69;
    public static final Feature MULTI_OSPF_AREAS = new Feature(_MULTI_OSPF_AREAS, "MULTI_OSPF_AREAS");
    public static final int _NETLINK_PROTECT = 70;
    public static final Feature NETLINK_PROTECT = new Feature(_NETLINK_PROTECT, "NETLINK_PROTECT");
    public static final int _NETWORK_EXPLORER = 71;
    public static final Feature NETWORK_EXPLORER = new Feature(_NETWORK_EXPLORER, "NETWORK_EXPLORER");
    public static final int _NETWORK_FUNCTIONAL_VIEW = 72;
    public static final Feature NETWORK_FUNCTIONAL_VIEW = new Feature(_NETWORK_FUNCTIONAL_VIEW, "NETWORK_FUNCTIONAL_VIEW");
    public static final int _NET_BLSR_WIZ = 73;
    public static final Feature NET_BLSR_WIZ = new Feature(_NET_BLSR_WIZ, "NET_BLSR_WIZ");
    public static final int _NMD_BASED_CM_DESTROY = 74;
    public static final Feature NMD_BASED_CM_DESTROY = new Feature(_NMD_BASED_CM_DESTROY, "NMD_BASED_CM_DESTROY");
    public static final int _NODE_ALARM_INTERFACE = 75;
    public static final Feature NODE_ALARM_INTERFACE = new Feature(_NODE_ALARM_INTERFACE, "NODE_ALARM_INTERFACE");
    public static final int _NODE_DEFAULTS = 76;
    public static final Feature NODE_DEFAULTS = new Feature(_NODE_DEFAULTS, "NODE_DEFAULTS");
    public static final int _NODE_POLLER_INTERFACE = 77;
    public static final Feature NODE_POLLER_INTERFACE = new Feature(_NODE_POLLER_INTERFACE, "NODE_POLLER_INTERFACE");
    public static final int _NODE_STATUS_LIST = 78;
    public static final Feature NODE_STATUS_LIST = new Feature(_NODE_STATUS_LIST, "NODE_STATUS_LIST");
    public static final int _NO_J1_AUTOMODE = 79;
    public static final Feature NO_J1_AUTOMODE = new Feature(_NO_J1_AUTOMODE, "NO_J1_AUTOMODE");
    public static final int _NO_MONITORS = 80;
    public static final Feature NO_MONITORS = new Feature(_NO_MONITORS, "NO_MONITORS");
    public static final int _NO_PORT_GROUPING = 81;
    public static final Feature NO_PORT_GROUPING = new Feature(_NO_PORT_GROUPING, "NO_PORT_GROUPING");
    public static final int _OCHNC_BIDI_PROVISIONING = 82;
    public static final Feature OCHNC_BIDI_PROVISIONING = new Feature(_OCHNC_BIDI_PROVISIONING, "OCHNC_BIDI_PROVISIONING");
    public static final int _OCHNC_DCN_CIRCUIT = 83;
    public static final Feature OCHNC_DCN_CIRCUIT = new Feature(_OCHNC_DCN_CIRCUIT, "OCHNC_DCN_CIRCUIT");
    public static final int _OCHNC_PROVISIONING = 84;
    public static final Feature OCHNC_PROVISIONING = new Feature(_OCHNC_PROVISIONING, "OCHNC_PROVISIONING");
    public static final int _OCHNC_SPLITTER_CIRCUIT = 85;
    public static final Feature OCHNC_SPLITTER_CIRCUIT = new Feature(_OCHNC_SPLITTER_CIRCUIT, "OCHNC_SPLITTER_CIRCUIT");
    public static final int _OCH_DIAGNOSTIC = 86;
    public static final Feature OCH_DIAGNOSTIC = new Feature(_OCH_DIAGNOSTIC, "OCH_DIAGNOSTIC");
    public static final int _OCH_TRAIL_PROVISIONING = 87;
    public static final Feature OCH_TRAIL_PROVISIONING = new Feature(_OCH_TRAIL_PROVISIONING, "OCH_TRAIL_PROVISIONING");
    public static final int _OPTICAL_SIDE = 88;
    public static final Feature OPTICAL_SIDE = new Feature(_OPTICAL_SIDE, "OPTICAL_SIDE");
    public static final int _OPTIONAL_ALARM_FIELDS = 89;
    public static final Feature OPTIONAL_ALARM_FIELDS = new Feature(_OPTIONAL_ALARM_FIELDS, "OPTIONAL_ALARM_FIELDS");
    public static final int _OSPF_TLV = 90;
    public static final Feature OSPF_TLV = new Feature(_OSPF_TLV, "OSPF_TLV");
    public static final int _OTU2_XP = 91;
    public static final Feature OTU2_XP = new Feature(_OTU2_XP, "OTU2_XP");
    public static final int _PACKAGE_SPLIT = 92;
    public static final Feature PACKAGE_SPLIT = new Feature(_PACKAGE_SPLIT, "PACKAGE_SPLIT");
    public static final int _PARTIAL_PCA_CIRCUITS = 93;
    public static final Feature PARTIAL_PCA_CIRCUITS = new Feature(_PARTIAL_PCA_CIRCUITS, "PARTIAL_PCA_CIRCUITS");
    public static final int _PASSIVE_UNITS = 94;
    public static final Feature PASSIVE_UNITS = new Feature(_PASSIVE_UNITS, "PASSIVE_UNITS");
    public static final int _PASSWORD_COMPLEXITY = 95;
    public static final Feature PASSWORD_COMPLEXITY = new Feature(_PASSWORD_COMPLEXITY, "PASSWORD_COMPLEXITY");
    public static final int _PATH_TRACE_CLEANUP = 96;
    public static final Feature PATH_TRACE_CLEANUP = new Feature(_PATH_TRACE_CLEANUP, "PATH_TRACE_CLEANUP");
    public static final int _PATH_WIDTH = 97;
    public static final Feature PATH_WIDTH = new Feature(_PATH_WIDTH, "PATH_WIDTH");
    public static final int _PORT_GROUPING = 98;
    public static final Feature PORT_GROUPING = new Feature(_PORT_GROUPING, "PORT_GROUPING");
    public static final int _POS_ON_MLMR = 99;
    public static final Feature POS_ON_MLMR = new Feature(_POS_ON_MLMR, "POS_ON_MLMR");
    public static final int _PPC_REPAIR = 100;
    public static final Feature PPC_REPAIR = new Feature(_PPC_REPAIR, "PPC_REPAIR");
    public static final int _PROV_ALM_SEV = 101;
    public static final Feature PROV_ALM_SEV = new Feature(_PROV_ALM_SEV, "PROV_ALM_SEV");
    public static final int _PROV_UDC_RATE = 102;
    public static final Feature PROV_UDC_RATE = new Feature(_PROV_UDC_RATE, "PROV_UDC_RATE");
    public static final int _PSEUDO_CLI = 103;
    public static final Feature PSEUDO_CLI = new Feature(_PSEUDO_CLI, "PSEUDO_CLI");
    public static final int _RAMAN_DAY0_WIZARD = 104;
    public static final Feature RAMAN_DAY0_WIZARD = new Feature(_RAMAN_DAY0_WIZARD, "RAMAN_DAY0_WIZARD");
    public static final int _REMOTE_ELE_V1 = 105;
    public static final Feature REMOTE_ELE_V1 = new Feature(_REMOTE_ELE_V1, "REMOTE_ELE_V1");
    public static final int _REV_PROT_OP = 106;
    public static final Feature REV_PROT_OP = new Feature(_REV_PROT_OP, "REV_PROT_OP");
    public static final int _RPR = 107;
    public static final Feature RPR = new Feature(_RPR, "RPR");
    public static final int _RPR_802_17 = 108;
    public static final Feature RPR_802_17 = new Feature(_RPR_802_17, "RPR_802_17");
    public static final int _RPR_TOPO_UPDATES = 109;
    public static final Feature RPR_TOPO_UPDATES = new Feature(_RPR_TOPO_UPDATES, "RPR_TOPO_UPDATES");
    public static final int _SCREEN_ENTITIES = 110;
    public static final Feature SCREEN_ENTITIES = new Feature(_SCREEN_ENTITIES, "SCREEN_ENTITIES");
    public static final int _SDH = 111;
    public static final Feature SDH = new Feature(_SDH, "SDH");
    public static final int _SDH_AU3 = 112;
    public static final Feature SDH_AU3 = new Feature(_SDH_AU3, "SDH_AU3");
    public static final int _SECURITY_POLICY = 113;
    public static final Feature SECURITY_POLICY = new Feature(_SECURITY_POLICY, "SECURITY_POLICY");
    public static final int _SECURITY_TICKET = 114;
    public static final Feature SECURITY_TICKET = new Feature(_SECURITY_TICKET, "SECURITY_TICKET");
    public static final int _SECURITY_USER_STATUS = 115;
    public static final Feature SECURITY_USER_STATUS = new Feature(_SECURITY_USER_STATUS, "SECURITY_USER_STATUS");
    public static final int _SECURITY_VERSIONING = 116;
    public static final Feature SECURITY_VERSIONING = new Feature(_SECURITY_VERSIONING, "SECURITY_VERSIONING");
    public static final int _SEC_CLR_VIOLATION_ALM = 117;
    public static final Feature SEC_CLR_VIOLATION_ALM = new Feature(_SEC_CLR_VIOLATION_ALM, "SEC_CLR_VIOLATION_ALM");
    public static final int _SEC_DISABLE_USERID = 118;
    public static final Feature SEC_DISABLE_USERID = new Feature(_SEC_DISABLE_USERID, "SEC_DISABLE_USERID");
    public static final int _SEC_FORCE_PASSWD_CHANGE = 119;
    public static final Feature SEC_FORCE_PASSWD_CHANGE = new Feature(_SEC_FORCE_PASSWD_CHANGE, "SEC_FORCE_PASSWD_CHANGE");
    public static final int _SEC_GET_USERS = 120;
    public static final Feature SEC_GET_USERS = new Feature(_SEC_GET_USERS, "SEC_GET_USERS");
    public static final int _SEC_PASSWD_AGING = 121;
    public static final Feature SEC_PASSWD_AGING = new Feature(_SEC_PASSWD_AGING, "SEC_PASSWD_AGING");
    public static final int _SEC_PREVENT_SUPER_USER_DISABLE = 122;
    public static final Feature SEC_PREVENT_SUPER_USER_DISABLE = new Feature(_SEC_PREVENT_SUPER_USER_DISABLE, "SEC_PREVENT_SUPER_USER_DISABLE");
    public static final int _SELECTOR_ADDED_ATTRS = 123;
    public static final Feature SELECTOR_ADDED_ATTRS = new Feature(_SELECTOR_ADDED_ATTRS, "SELECTOR_ADDED_ATTRS");
    public static final int _SEND_PDIP = 124;
    public static final Feature SEND_PDIP = new Feature(_SEND_PDIP, "SEND_PDIP");
    public static final int _SERVER_TRAIL = 125;
    public static final Feature SERVER_TRAIL = new Feature(_SERVER_TRAIL, "SERVER_TRAIL");
    public static final int _SERVER_TRAIL_REPAIR = 126;
    public static final Feature SERVER_TRAIL_REPAIR = new Feature(_SERVER_TRAIL_REPAIR, "SERVER_TRAIL_REPAIR");
    public static final int _SET_PROTECTION_1P1 = 127;
    public static final Feature SET_PROTECTION_1P1 = new Feature(_SET_PROTECTION_1P1, "SET_PROTECTION_1P1");
    public static final int _SNMPV3 = 128;
    public static final Feature SNMPV3 = new Feature(_SNMPV3, "SNMPV3");
    public static final int _SPAN_PROT_DISPLAY = 129;
    public static final Feature SPAN_PROT_DISPLAY = new Feature(_SPAN_PROT_DISPLAY, "SPAN_PROT_DISPLAY");
    public static final int _SPAN_UPGRADE = 130;
    public static final Feature SPAN_UPGRADE = new Feature(_SPAN_UPGRADE, "SPAN_UPGRADE");
    public static final int _SRLG_COMT_SUPPORT = 131;
    public static final Feature SRLG_COMT_SUPPORT = new Feature(_SRLG_COMT_SUPPORT, "SRLG_COMT_SUPPORT");
    public static final int _STSDATA_REMOVAL = 132;
    public static final Feature STSDATA_REMOVAL = new Feature(_STSDATA_REMOVAL, "STSDATA_REMOVAL");
    public static final int _STS_CONNS_USING_PATH = 133;
    public static final Feature STS_CONNS_USING_PATH = new Feature(_STS_CONNS_USING_PATH, "STS_CONNS_USING_PATH");
    public static final int _STS_IFACE = 134;
    public static final Feature STS_IFACE = new Feature(_STS_IFACE, "STS_IFACE");
    public static final int _STS_OVER_MSTP_ADM = 135;
    public static final Feature STS_OVER_MSTP_ADM = new Feature(_STS_OVER_MSTP_ADM, "STS_OVER_MSTP_ADM");
    public static final int _STS_OVER_MSTP_ADM_ENHANCED = 136;
    public static final Feature STS_OVER_MSTP_ADM_ENHANCED = new Feature(_STS_OVER_MSTP_ADM_ENHANCED, "STS_OVER_MSTP_ADM_ENHANCED");
    public static final int _SUPER_GRANT_PERMISSION_PROV = 137;
    public static final Feature SUPER_GRANT_PERMISSION_PROV = new Feature(_SUPER_GRANT_PERMISSION_PROV, "SUPER_GRANT_PERMISSION_PROV");
    public static final int _SUPPORTS_MAINTENANCE_DOWNLOAD = 138;
    public static final Feature SUPPORTS_MAINTENANCE_DOWNLOAD = new Feature(_SUPPORTS_MAINTENANCE_DOWNLOAD, "SUPPORTS_MAINTENANCE_DOWNLOAD");
    public static final int _SVLAN_CKT = 139;
    public static final Feature SVLAN_CKT = new Feature(_SVLAN_CKT, "SVLAN_CKT");
    public static final int _SVLAN_PROFILE = 140;
    public static final Feature SVLAN_PROFILE = new Feature(_SVLAN_PROFILE, "SVLAN_PROFILE");
    public static final int _SYSTEM_TIME = 141;
    public static final Feature SYSTEM_TIME = new Feature(_SYSTEM_TIME, "SYSTEM_TIME");
    public static final int _TCA_DIRECTION = 142;
    public static final Feature TCA_DIRECTION = new Feature(_TCA_DIRECTION, "TCA_DIRECTION");
    public static final int _TCC2P_SECURITY_MODE = 143;
    public static final Feature TCC2P_SECURITY_MODE = new Feature(_TCC2P_SECURITY_MODE, "TCC2P_SECURITY_MODE");
    public static final int _TCCU = 144;
    public static final Feature TCCU = new Feature(_TCCU, "TCCU");
    public static final int _TEST_ACCESS = 145;
    public static final Feature TEST_ACCESS = new Feature(_TEST_ACCESS, "TEST_ACCESS");
    public static final int _TOPO_LIFECYCLE_MGMT = 146;
    public static final Feature TOPO_LIFECYCLE_MGMT = new Feature(_TOPO_LIFECYCLE_MGMT, "TOPO_LIFECYCLE_MGMT");
    public static final int _UCP_UNIC = 147;
    public static final Feature UCP_UNIC = new Feature(_UCP_UNIC, "UCP_UNIC");
    public static final int _UPSR_ATTRIBUTES = 148;
    public static final Feature UPSR_ATTRIBUTES = new Feature(_UPSR_ATTRIBUTES, "UPSR_ATTRIBUTES");
    public static final int _UPSR_DRI = 149;
    public static final Feature UPSR_DRI = new Feature(_UPSR_DRI, "UPSR_DRI");
    public static final int _UPSR_REVERSE_SWITCH_COUNTS = 150;
    public static final Feature UPSR_REVERSE_SWITCH_COUNTS = new Feature(_UPSR_REVERSE_SWITCH_COUNTS, "UPSR_REVERSE_SWITCH_COUNTS");
    public static final int _UPSR_SLOTDIV_NR = 151;
    public static final Feature UPSR_SLOTDIV_NR = new Feature(_UPSR_SLOTDIV_NR, "UPSR_SLOTDIV_NR");
    public static final int _UPSR_VT_THRESH = 152;
    public static final Feature UPSR_VT_THRESH = new Feature(_UPSR_VT_THRESH, "UPSR_VT_THRESH");
    public static final int _VCAT = 153;
    public static final Feature VCAT = new Feature(_VCAT, "VCAT");
    public static final int _VCAT_LCAS = 154;
    public static final Feature VCAT_LCAS = new Feature(_VCAT_LCAS, "VCAT_LCAS");
    public static final int _VLINK_PROVISIONING = 155;
    public static final Feature VLINK_PROVISIONING = new Feature(_VLINK_PROVISIONING, "VLINK_PROVISIONING");
    public static final int _VT_GROOMING = 156;
    public static final Feature VT_GROOMING = new Feature(_VT_GROOMING, "VT_GROOMING");
    public static final int _XCVT = 157;
    public static final Feature XCVT = new Feature(_XCVT, "XCVT");
    public static final int _XCVXC = 158;
    public static final Feature XCVXC = new Feature(_XCVXC, "XCVXC");
    public static final int _XML_GENERATE = 159;
    public static final Feature XML_GENERATE = new Feature(_XML_GENERATE, "XML_GENERATE");

    private static final Feature[] FEATURES = {
        ADDNODE2OPO,
        ADM_VCAT_CIRCUITS,
        AICI,
        ALARM_DIRECTION_LOCATION,
        ALARM_EVENT_FILTER,
        APC_ABORTED_NODE,
        BACKEND_STP,
        BACKHAUL_CIRCUITS,
        BERT,
        BIGGEST_STITCHED_ETHER_PATH,
        BLSR_2F_VERSIONING,
        BLSR_4F_VERSIONING,
        BLSR_PATRIOT_EXTENSIONS,
        BLSR_UPSR_DRI,
        BNR_CONN_RTRV,
        BRIDGE_AND_ROLL,
        C310MA,
        CE2_MANUAL_VCAT,
        CHANNEL_GROUP,
        COLLAPSED_CIRCUIT_CREATE,
        COLOR_DIR_LESS,
        CONDITIONS_WITH_EXCLUSION,
        CONN_HAS_MONITOR,
        CRS_OCHTRAIL_LMP,
        CRS_PROACTIVE_PROTECTION,
        CTC_DIAGNOSTIC,
        CTM_ALARM_HISTORY,
        CTM_ALARM_LOG_FILTER,
        CTM_RESYNC,
        CTM_SUPPORT_INTERFACE,
        CUSTOMER_ACCESS_PANEL,
        DETAILED_SW_UPGRADE,
        DIAGNOSTIC_CONNECTION,
        DS1_E1_56,
        DS3XM12,
        EID_REMOVAL,
        ENHANCED_BRIDGE_AND_ROLL,
        ENHANCED_CIRCUIT_REPAIR,
        ENHANCED_DCC,
        ENHANCED_STATE_MODEL,
        ENTITY_ALARM_STATUS,
        ETHERNET_DC_CE2,
        EVEN_BAND_CIRCUIT,
        EXP_PORT_NUM,
        EXTENDED_ESM,
        FEATURE_VERSIONING,
        FORCE_DESTROY,
        FTG,
        GCC_PROVISIONING,
        GET_LINE_INTERFACE_MODEL,
        GET_PORTS_IN_GROUP,
        HASLPBK_IFACE,
        HASXCLPBK_IFACE,
        HOLDOFF_TIMER,
        HOLO_ETHER_PROVISION_MODE,
        HTTP_DATA_TRANSFER,
        IPV6_NATPT,
        ISTU,
        J1_COMMON,
        J1_NOAIS,
        J2_COMMON,
        J2_NOAIS,
        MEMORY_FOOTPRINT,
        ML_VERSION_UP,
        ML_VERSION_UP_ENH,
        MONITOR_CKTS,
        MRC_CHANGE_EQ_TYPE,
        MRC_PORT_GROUPING,
        MULTISHELF,
        MULTI_OSPF_AREAS,
        NETLINK_PROTECT,
        NETWORK_EXPLORER,
        NETWORK_FUNCTIONAL_VIEW,
        NET_BLSR_WIZ,
        NMD_BASED_CM_DESTROY,
        NODE_ALARM_INTERFACE,
        NODE_DEFAULTS,
        NODE_POLLER_INTERFACE,
        NODE_STATUS_LIST,
        NO_J1_AUTOMODE,
        NO_MONITORS,
        NO_PORT_GROUPING,
        OCHNC_BIDI_PROVISIONING,
        OCHNC_DCN_CIRCUIT,
        OCHNC_PROVISIONING,
        OCHNC_SPLITTER_CIRCUIT,
        OCH_DIAGNOSTIC,
        OCH_TRAIL_PROVISIONING,
        OPTICAL_SIDE,
        OPTIONAL_ALARM_FIELDS,
        OSPF_TLV,
        OTU2_XP,
        PACKAGE_SPLIT,
        PARTIAL_PCA_CIRCUITS,
        PASSIVE_UNITS,
        PASSWORD_COMPLEXITY,
        PATH_TRACE_CLEANUP,
        PATH_WIDTH,
        PORT_GROUPING,
        POS_ON_MLMR,
        PPC_REPAIR,
        PROV_ALM_SEV,
        PROV_UDC_RATE,
        PSEUDO_CLI,
        RAMAN_DAY0_WIZARD,
        REMOTE_ELE_V1,
        REV_PROT_OP,
        RPR,
        RPR_802_17,
        RPR_TOPO_UPDATES,
        SCREEN_ENTITIES,
        SDH,
        SDH_AU3,
        SECURITY_POLICY,
        SECURITY_TICKET,
        SECURITY_USER_STATUS,
        SECURITY_VERSIONING,
        SEC_CLR_VIOLATION_ALM,
        SEC_DISABLE_USERID,
        SEC_FORCE_PASSWD_CHANGE,
        SEC_GET_USERS,
        SEC_PASSWD_AGING,
        SEC_PREVENT_SUPER_USER_DISABLE,
        SELECTOR_ADDED_ATTRS,
        SEND_PDIP,
        SERVER_TRAIL,
        SERVER_TRAIL_REPAIR,
        SET_PROTECTION_1P1,
        SNMPV3,
        SPAN_PROT_DISPLAY,
        SPAN_UPGRADE,
        SRLG_COMT_SUPPORT,
        STSDATA_REMOVAL,
        STS_CONNS_USING_PATH,
        STS_IFACE,
        STS_OVER_MSTP_ADM,
        STS_OVER_MSTP_ADM_ENHANCED,
        SUPER_GRANT_PERMISSION_PROV,
        SUPPORTS_MAINTENANCE_DOWNLOAD,
        SVLAN_CKT,
        SVLAN_PROFILE,
        SYSTEM_TIME,
        TCA_DIRECTION,
        TCC2P_SECURITY_MODE,
        TCCU,
        TEST_ACCESS,
        TOPO_LIFECYCLE_MGMT,
        UCP_UNIC,
        UPSR_ATTRIBUTES,
        UPSR_DRI,
        UPSR_REVERSE_SWITCH_COUNTS,
        UPSR_SLOTDIV_NR,
        UPSR_VT_THRESH,
        VCAT,
        VCAT_LCAS,
        VLINK_PROVISIONING,
        VT_GROOMING,
        XCVT,
        XCVXC,
        XML_GENERATE
    };

    private Feature(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    /** The feature with the code; a code this client does not know is a missing feature. */
    public static Feature from_int(int value) throws CmsMissingFeatureException {
        if (value < 0 || value >= FEATURES.length) {
            throw new CmsMissingFeatureException("Unknown feature " + value);
        }
        return FEATURES[value];
    }

    /** The feature named so (the constant's name), or null for a name this client does not know. */
    public static Feature nameToFeature(String featureName) {
        for (int i = 0; i < FEATURES.length; i++) {
            if (FEATURES[i].name.equals(featureName)) {
                return FEATURES[i];
            }
        }
        return null;
    }

    /** Whether the node model provides the feature; no node or no feature provides nothing. */
    public static boolean provides(INodeModel nodeModel, Feature feature) {
        return nodeModel != null && feature != null && nodeModel.provides(feature);
    }

    /** Whether the node's delegate (the network element's own model) provides the feature. */
    public static boolean delegateProvides(INodeModel nodeModel, Feature feature) {
        return nodeModel != null && provides(nodeModel.getDelegate(), feature);
    }

    public String toString() {
        return name;
    }
}
