package sellatix.util;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;

import java.util.ArrayList;

/**
	This class holds several methods which test if a given module supports
	features associated with pathtrace,
	and a couple of methods for converting a byte array into a String which is 
	represented by either hex values or plain ascii
 */
public class PathTraceUtil {
	private static KDebug db = new KDebug("PathTraceUtil");
	public static final int CONVERT_TO_TEXT = 0; 
	public static final int CONVERT_TO_HEX = 1; 
	public static final int LO_CIRCUIT = 0;
	public static final int HO_CIRCUIT = 1;
	public static final int HO_N_LO_CIRCUIT = 3;
	
	private PathTraceUtil() {}

	/**
	 * This method tests if a given module will support j1 path trace for an 
	 * entity associated with the module.  This version of the method handles
	 * both ho and lo circuits.
	 */	
	public static boolean supportsJ1PathTrace(IEntityModel entityModel) {
		return supportsJ1PathTrace(entityModel, HO_N_LO_CIRCUIT);
	}
	
	/**
	 * This method tests if a given module will support j1 path trace for an 
	 * entity associated with the module.  This version of the method will allow 
	 * you to specify if you are interested in ho and lo or just one of the them.
	 * @param entityModel the entity model
	 * @param circuitType which circuit type to test for path trace
	 * @see #HO_CIRCUIT
	 * @see #LO_CIRCUIT
	 * @see #HO_N_LO_CIRCUIT
	 */	
	public static boolean supportsJ1PathTrace(IEntityModel entityModel, int circuitType) {
		return supportsJ1PathTrace(entityModel, circuitType, null);
	}
	
	/**
	 * This method tests if a given module will support j1 path trace for an 
	 * entity associated with the module.  This version of the method will allow 
	 * you to specify if you are interested in ho and lo or just one of the them
	 * by passing the circuit type (null means both).
	 */	
	public static boolean supportsJ1PathTrace(IEntityModel entityModel, ICircuitType circuitType) {
		return supportsJ1PathTrace(entityModel, circuitType, null);
	}
	
	/**
	 * This method tests if a given module will support j1 path trace for an 
	 * entity associated with the module.  This version of the method will allow 
	 * you to specify if you are interested in ho and lo or just one of the them.
	 * This method also takes the optional parameter size.
	 */
	public static boolean supportsJ1PathTrace(IEntityModel entityModel, int circuitType, ICircuitSize size) {
		boolean retVal = false;
		
		try { 
			IModuleModel moduleModel = entityModel.getModuleModel();
			if (moduleModel != null) {
				int cardType = moduleModel.getEqType();
				// Only port entities contribute a port type; 0 stands for none.
				int portType = ((entityModel instanceof IPortModel) ?
					entityModel.getEqType() : 0);
				if(circuitType == HO_N_LO_CIRCUIT) {
					retVal =
						(supportsJ1PathTrace(moduleModel, cardType, portType, HO_CIRCUIT, size) ||
						supportsJ1PathTrace(moduleModel, cardType, portType, LO_CIRCUIT, size));
				} else {
					retVal = supportsJ1PathTrace(moduleModel, cardType, portType, circuitType, size);
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a null entity, is logged and the result is false.
			db.printStackTrace(ex);
		}
		return retVal;
   }
		
	/**
	 * This method tests if a given module will support j1 path trace for an 
	 * entity associated with the module.  This version of the method will allow 
	 * you to specify if you are interested in ho and lo or just one of the them.
	 */	
	public static boolean supportsJ1PathTrace(IEntityModel entityModel, ICircuitType circuitType, ICircuitSize size) {
		if(circuitType == null) {
			return supportsJ1PathTrace(entityModel, HO_N_LO_CIRCUIT, size);
		} else if(circuitType.isHoCircuitType()) {
			return supportsJ1PathTrace(entityModel, HO_CIRCUIT, size);
		} else {
			return supportsJ1PathTrace(entityModel, LO_CIRCUIT, size);
		}
	}
	
	private static boolean supportsJ1PathTrace(IEntityModel entityModel, int cardType, int portType, int circuitType, ICircuitSize size) {
		boolean isPathTraceSupported = false;
		if( db.on() ) db.println("CardType = " + cardType +
			"\nPortType = " + portType +
			"\nCircuit Type = " + circuitType);
		if(circuitType == HO_CIRCUIT) {
			if( cardType == 60 ||
				cardType == 86 ||
				cardType == 251 ||
				cardType == 87 ||
				cardType == 85 ||
				cardType == 9 ||
				cardType == 106 ||
				cardType == 8 ||
				cardType == 145 ||
				cardType == 57 ||
				cardType == 58 ||
				cardType == 66 ||
				cardType == 67 ||
				cardType == 185 ||
				cardType == 4 ||
				cardType == 5 ||
				cardType == 218 ||
				cardType == 12 ||
				cardType == 13 ||
				cardType == 62 ||
				cardType == 113 ||
				cardType == 102 ||
				cardType == 238 ||
				cardType == 221 ||
				cardType == 103 ||
				cardType == 187 ||
				cardType == 163 ||
				cardType == 164 ||
				cardType == 285 ||
				cardType == 229 ||
				cardType == 283 ||
				cardType == 284 ||
				cardType == 108 ||
				cardType == 109 ||
				cardType == 143 ||
				cardType == 157 ||
				cardType == 232 ||
				cardType == 146 ||
				cardType == 219 ||
				cardType == 253 ||
				cardType == 254 ||
				cardType == 220 ||
				cardType == 233 ||
				cardType == 234 ||
				cardType == 273 ||
				cardType == 293) {
				isPathTraceSupported = true;
			} else if(cardType == 11) {
				// The slot is 1-based while the manufacturing data list is 0-based.
				ArrayList mfgData = ((Feature.provides(entityModel.getNodeModel(),
					Feature.MULTISHELF)) ?
					entityModel.getNodeModel().getMfgData(entityModel.getShelfId()) :
					entityModel.getNodeModel().getMfgData());
				// The array starts at 0 but slots start at 1.
				int slot = entityModel.getSlot();
				if (slot > 0) {
					String  node =(String) mfgData.get(slot - 1);
					// Support depends on the text "AS" appearing in that slot's manufacturing
					// entry.
					if (node != null && node.indexOf("AS") != -1) {
					isPathTraceSupported = true;
					}        		
				}
			} else if(cardType == 47) {
				isPathTraceSupported = portType == 34;
			} 
		} else if(circuitType == LO_CIRCUIT) {
			if(size != null && size.getEnum() == 11 &&
				(cardType == 187 ||
				cardType == 163 ||
				cardType == 285 ||
				cardType == 283 ||
				cardType == 284 ||
				cardType == 233 ||
				cardType == 234)) {
				isPathTraceSupported = true;
			} else if(cardType == 65 || 
				cardType == 66 ||
				cardType == 67 || 
				cardType == 102 ||
				cardType == 221 ||
				cardType == 238 ||
				cardType == 103 ||
				cardType == 143 ||
				cardType == 164) {
				isPathTraceSupported = true;
			}
		}
		return isPathTraceSupported;
	}

	/**
	 * This method tests if a given module will support j2 path trace for an 
	 * entity associated with the module.
	 *
	 * @param entityModel the entity model
	 */
	public static boolean supportsJ2PathTrace(IEntityModel entityModel) {
		return supportsJ2PathTrace(entityModel, null);
	}
	
	/**
	 * This method tests if a given module will support j2 path trace for an 
	 * entity associated with the module.  Optionally, this method checks the
	 * circuit size to determine if j2 path trace is supported.
	 *
	 * @param entityModel the entity model
	 * @param size the circuit size
	 */
	public static boolean supportsJ2PathTrace(IEntityModel entityModel, ICircuitSize size) {
		boolean retVal = false;

		try {
			IModuleModel moduleModel = entityModel.getModuleModel();
			if (moduleModel != null) {
				int cardType = moduleModel.getEqType();
				// These card types never support J2 for this circuit size, even though the same
				// types are listed as supported below.
				if(size != null && size.getEnum() == 11 &&
					(cardType == 187 ||
					cardType == 163 ||
					cardType == 285 ||
					cardType == 283 ||
					cardType == 284)) {
					retVal = false;
				} else {
					int portType = entityModel.getEqType(); 
					if (cardType == 108 ||
						cardType == 109 ||
						cardType == 163 ||
						cardType == 187 ||
						cardType == 285 ||
						cardType == 283 ||
						cardType == 284 ||
						cardType == 218 ||
						cardType == 145 ||
						(cardType == 233 && (portType == 34 ||
						portType == 68)) ||
						(cardType == 234 && portType == 34) ||
						portType == 68) {
						retVal = true;
					}
				}
			}

		} catch (Exception ex) {
			db.printStackTrace(ex);
		}
		return retVal;
	}

	/**
	 * This method tests if a given module will support a C2 Mismatch alarm
	 * for an entity associated with the module.
	 */
	public static boolean supportsC2Mismatch(IInterfaceModel interfaceModel) {
		boolean retVal = false;

		try {
			IModuleModel moduleModel = interfaceModel.getPortModel().getModuleModel();
			if (moduleModel != null) {
				int cardType = moduleModel.getEqType();
				if (cardType == 108 ||
					cardType == 109 )
					retVal = true;
			}

		} catch (Exception ex) {
			// Any exception, such as a missing port model, counts as unsupported.
			retVal = false;
		}
		return retVal;
	}

	/**
	 * This method tests if a given module will support 
	 * Null Expected Trace for an entity associated 
	 * with the module.
	 */
	public static boolean allowsNullExpTrace(IEntityModel entityModel) {
		// Defaults to allowed; a missing module model also leaves it allowed.
		boolean retVal = true;

		IModuleModel moduleModel = entityModel.getModuleModel();
		if (moduleModel != null) {
			int cardType = moduleModel.getEqType();
			if (cardType == 145) 
				retVal = false;
			else if (cardType == 218) 
				retVal = false;
			else	if (cardType == 157)  {
					int portType = ((entityModel instanceof IPortModel) ?
						entityModel.getEqType() : 0);
					retVal = (portType != 34 &&
						portType != 32 &&
						portType != 31);
				}
		}
		return retVal;
	}
	
	/**
	 * This method converts the low byte of a char to a String containing that
	 * character. You may specify if you would like spaces added around it.
	 */
	public static String charFromByte(char byteVal, boolean withSpace) {
		// Only the low 8 bits are kept, so 0x141 becomes 'A'.
		int pathChar = byteVal & 0xFF;
		if(withSpace) return ( " " + (char) pathChar + " ");
		else return String.valueOf((char) pathChar);
	}
	
	/**
	 * This method converts one char to a string that represents a byte in hex
	 */
	public static String hexFromByte(char c) {
		// Pads to two digits, so 10 becomes "0a ".
		String hex_digit = Integer.toHexString(c & 0xFF);
		if (hex_digit.length() == 1)
			hex_digit = "0" + hex_digit;
		return hex_digit + " ";
	}

	/**
	* Convert a byte array of characters into a String, either as printable
	* text or as lines of 16 characters each followed by their hex values
	*
	*/
	public static String bytesToString(char bytes[], int con_code) {
		String rawString = new String(bytes);
		StringBuffer hexStuff = new StringBuffer(),
			holdString = new StringBuffer(),
			NewVal = new StringBuffer();
		if(con_code == CONVERT_TO_TEXT) {
			for(int i = 0; i < rawString.length(); ++i) {
				// Characters outside 32 to 127 are dropped rather than replaced.
				if(rawString.charAt(i) >= 32 && rawString.charAt(i) < 128)
					holdString.append(charFromByte(rawString.charAt(i), false));
			}
			return holdString.toString();
		} else {
			for(int i = 0; i < rawString.length(); ++i) {
				if(i % 16 == 0) {
					// The offset label uses only the low byte of i, so it wraps after 255.
					holdString.append(hexFromByte( (char) i) + ": ");
					if(con_code == CONVERT_TO_HEX) {
						hexStuff.append( "     ");
					}
				}
				// A space (32) is treated as unprintable here and shown blank, though its hex
				// value is still output.
				if(rawString.charAt(i) > 32 && rawString.charAt(i) < 128) {
					holdString.append(charFromByte(rawString.charAt(i), true));
					hexStuff.append(hexFromByte(rawString.charAt(i)));
				} else {
					holdString.append(charFromByte( ' ', true));
					hexStuff.append(hexFromByte(rawString.charAt(i)));
				}
				// Also flushes the final partial row; empty input returns an empty string.
				if( (i + 1) % 16 == 0 || i + 1 == rawString.length() ) {
					holdString.append("\n");
					hexStuff.append("\n");
					NewVal.append(holdString);
					NewVal.append(hexStuff);
					holdString = new StringBuffer();
					hexStuff = new StringBuffer();
				}
			}
			return NewVal.toString();
		}
	}
	
	/**
	* Convert a byte array of characters into a String Returning
	* All of the Path Trace Buffer either as straight ASCII or
	* as a recogniseable series of HEX characters.
	*/
	public static String bytesToSimpleString(char bytes[], int con_type) {
		if(bytes == null) return null;
		String rawString = new String(bytes);
		StringBuffer stBuf = new StringBuffer();
		int i, buflen = rawString.length();
		// trailing null characters are left out
		int strLen = buflen;
		// Trailing NUL characters are trimmed; an all-NUL buffer gives an empty string.
		for(i = buflen - 1; i >=0 && rawString.charAt(i) == 0; --i){
			--strLen;
		}
		if( con_type == CONVERT_TO_TEXT ) {
			for(i = 0; i < strLen; ++i) {
				int j1char = ((int) rawString.charAt(i)) & 0xFF;
				// Unprintable characters become '.' so the output keeps the same length as the
				// trimmed input.
				char qChar = ( j1char < 32 || j1char > 127) ? '.' : (char) j1char;
				stBuf.append(qChar);
			}
		} else {
			for(i = 0; i < strLen; ++i){
				stBuf.append(hexFromByte(rawString.charAt(i)));
			}
		}
		return stBuf.toString();
	}
}
