/*
 * Holds SNMP proxy and trap constants, lookup tables of security, authentication and privacy
 * options, and helpers that convert engine IDs between bytes and uppercase hex, validate a UDP
 * port, and map mode strings to int codes. getEngineIDPadded evens out a hex string before
 * toBytesEngineID parses it pair by pair. The string-to-int mappers compare exactly and
 * case-sensitively, and each falls back to a default on unknown input.
 */
package sellatix.util;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.InvalidData;

/**
 * collection of SNMPv3 related util methods and constants
 */
public class SnmpUtil {

    public static final String ONS_PROXY_USER = "ons_proxy_user";
    public static final String ONS_TRAP_USER = "ons_trap_user";

    /**
     * Trap and proxy users share the same group name.
     */
    public static final String ONS_TRAP_GROUP  = "default_group";

    public static final String ONS_PROXY_GROUP  = "default_group";

    public static final String DEFAULT_TRAP_TAG = "_targetTag__";

    public static final short SNMP_PROXY_PORT = 161;
    public static final short SNMP_TRAP_PORT = 162;

    public static final int SNMPV3_PROXY_TIMEOUT = 10000; //10 s
    public static final int SNMPV3_PROXY_RETRY = 10;

    public static int _ProxyType_Read =  1;
    public static int _ProxyType_Write =  2;
    public static int _ProxyType_Trap =  3;

    public static final String _str_ProxyType_Read =  "READ";
    public static final String _str_ProxyType_Write =  "WRITE";
    public static final String _str_ProxyType_Trap =  "TRAP";


    /**
     * Minimum legal value for the UDP port on which SNMP requests are
     * received or sent.
     */
    private static final int SNMP_PORT_MIN = 1024;
    /**
     * Maximum legal value for the UDP port on which SNMP requests are
     * received or sent.
     */
    private static final int SNMP_PORT_MAX = 65535;
    /**
     * Additional legal port values for the UDP port on which SNMP
     * requests are received or sent.
     */
    private static final int SNMP_PORT_DEF1 = 161;
    /**
     * These low ports are accepted by validateUdpPort besides the 1024 to 65535 range, and 162 is
     * also the default port.
     */
    private static final int SNMP_PORT_DEF2 = 162;
    private static final int SNMP_PORT_RELAY = 391;

    /**
     * Value of the default UDP port on which SNMP requests are
     * received or sent.
     */
    static final String DEFAULT_UDP_PORT = Integer.toString(SNMP_PORT_DEF2);
    
    
    /**
     * The index is a nibble value from 0 to 15, so the output digits are uppercase.
     */
    public static char[] hexCharSet = {'0','1','2','3','4','5','6','7','8','9',
				   'A','B','C','D','E','F'};
    public static String toStringEngineID(byte[] value, int len){
	StringBuffer strBuf = new StringBuffer(len * 2);
	for (int i=0; i<len; i++) {
	    // Masking before the shift treats the byte as unsigned: 0xA7 (-89) gives 'A' then '7'.
	    strBuf.append(hexCharSet[(value[i] &  0xF0) >>> 4]);
	    strBuf.append(hexCharSet[(value[i] & 0x0F)]);
	}
	return strBuf.toString();
    }

    public static byte[] toBytesEngineID(String value, int len){
        // len counts hex characters, so "0A1B" with len 4 yields bytes 0x0A and 0x1B followed by
        // 14 zeros; the array is always 16 bytes, so a len above 32 overruns it.
        int iLen = len/2;
	int pos = 0;
	byte[] byteValue = new byte[16];
        for(int i = 0; i < iLen; i++){
	    byteValue[i] = (byte) Integer.parseInt(value.substring(pos, pos + 2), 16);
	    pos += 2;
	}
	return byteValue;
    }
    
    public static String getEngineIDPadded(String sysEngID){
	String modEngID = null;
	// An odd-length ID gets a leading zero, e.g. "ABC" becomes "0ABC", so it splits into whole
	// byte pairs.
	if((sysEngID.length() % 2) == 1){
	    modEngID = "0" + sysEngID;
	} else {
	    modEngID = sysEngID;
	}
	return modEngID;
    }

    /**
     * constants of snmp message security (auth, encryption)
     */

    public static final int _SecurityLevel_undefined      = 0;
    public static final int _SecurityLevel_noAuthNoPriv   = 1;
    public static final int _SecurityLevel_autoNoPriv      = 2;
    public static final int _SecurityLevel_authPriv       = 3;

    public static final String _str_SecurityLevel_noAuthNoPriv = "SecurityLevel_noAuthNoPriv";
    public static final String _str_SecurityLevel_autoNoPriv   = "SecurityLevel_autoNoPriv";
    public static final String _str_SecurityLevel_authPriv    = "SecurityLevel_authPriv";
    public static final String _str_SecurityLevel_Undefined = "SecurityLevel_Undefined";

    public static Attribute[] securityLevel;

    public static final int _Auth_None = 0;
    public static final int _Auth_MD5 = 1;
    public static final int _Auth_SHA = 2;

    public static Attribute[] authProtocol;

    public static final int _Priv_None = 0;
    public static final int _Priv_DES = 1;

    public static Attribute[] privProtocol;



    public static final int _Mpm_Undefined= 0;
    public static final int _Mpm_SNMPv1 = 1;
    public static final int _Mpm_SNMPv2 = 2;
    public static final int _Mpm_SNMPv3 = 3;

    static {
	// Each entry's position matches its int value, so the _SecurityLevel_, _Auth_ and _Priv_
	// constants can index these arrays.
	securityLevel = new Attribute[4];
	securityLevel[0] = new Attribute("undefined", 0);
	securityLevel[1] = new Attribute("noAuthNoPriv", 1);
	securityLevel[2] = new Attribute("authNoPriv", 2);
	securityLevel[3] = new Attribute("authPriv", 3);

	authProtocol = new Attribute[3];
	authProtocol[0] = new Attribute("NONE",0);
	authProtocol[1] = new Attribute("MD5",1);
	authProtocol[2] = new Attribute("SHA",2);

	privProtocol = new Attribute[2];
	privProtocol[0] = new Attribute("NONE",0);
	privProtocol[1] = new Attribute("DES",1);
    }

    public static void validateUdpPort(int user_port) throws InvalidData {
	// Rejects a port only when it is none of 161, 162 and 391 and lies outside 1024 to 65535: 391
	// and 1024 pass, while 500 and 0 throw InvalidData.
	if((user_port != SNMP_PORT_DEF1) &&
	   (user_port != SNMP_PORT_DEF2) &&
           (user_port != SNMP_PORT_RELAY) &&
           ((user_port < SNMP_PORT_MIN) || (user_port > SNMP_PORT_MAX))){
	    throw new InvalidData("The UDP Port must be " + SNMP_PORT_DEF1 +
			      ", " + SNMP_PORT_DEF2 +
                              ", " + SNMP_PORT_RELAY +
			      ", or between " +
			      SNMP_PORT_MIN + " and " + SNMP_PORT_MAX + ".");
	}
    }

    public static int getSecurityLevel(String proxySnmpMode){
	// Any string other than the three _str_ names, including _str_SecurityLevel_Undefined, returns
	// _SecurityLevel_undefined, and a null string throws NullPointerException.
	int mode = _SecurityLevel_undefined;
	if( proxySnmpMode.compareTo(_str_SecurityLevel_noAuthNoPriv) == 0){
	    mode = _SecurityLevel_noAuthNoPriv;
	} else if( proxySnmpMode.compareTo(_str_SecurityLevel_autoNoPriv) == 0){
	    mode = _SecurityLevel_autoNoPriv;
	} else if( proxySnmpMode.compareTo(_str_SecurityLevel_authPriv) == 0){
	    mode = _SecurityLevel_authPriv;
	}
	return mode;
    }

    public static String getSecLevelStdString(String attrName){
	// Translates the short labels used in securityLevel into the _str_ names; unmatched labels
	// also yield the Undefined string.
	String secLevel = _str_SecurityLevel_Undefined;
	if( attrName.compareTo("noAuthNoPriv") == 0){
	    secLevel = _str_SecurityLevel_noAuthNoPriv;
	} else if( attrName.compareTo("authNoPriv") == 0){
	    secLevel = _str_SecurityLevel_autoNoPriv;
	} else if( attrName.compareTo("authPriv") == 0){
	    secLevel = _str_SecurityLevel_authPriv;
	} else if( attrName.compareTo("undefined") == 0){
	    secLevel = _str_SecurityLevel_Undefined;
	}
	return secLevel;
    }

    public static int getProxyType(String proxySnmpMode){
	// Unknown strings default to _ProxyType_Read rather than to an undefined value.
	int mode = _ProxyType_Read;
	if( proxySnmpMode.compareTo(_str_ProxyType_Read) == 0){
	    mode = _ProxyType_Read;
	} else if( proxySnmpMode.compareTo(_str_ProxyType_Write) == 0){
	    mode = _ProxyType_Write;
	} else if( proxySnmpMode.compareTo(_str_ProxyType_Trap) == 0){
	    mode = _ProxyType_Trap;
	}
	return mode;
    }



}
