/*
 * Reads an upgrade package's header to learn its package type, version and platform, then decides
 * whether that package may be downloaded to a given node. The constructor parses the file's first
 * bytes, rereads the file's opening lines as text to collect the listed jar names, and keeps the
 * results in instance fields that every later check reads. isCompatible first checks the node type
 * against the package type and then, for non-DEV versions, checks the node's controller cards on
 * shelf 1 against the version and platform. Version checks use String.compareTo, so they rely on
 * zero-padded version text such as 09.30 sorting in numeric order.
 */
package sellatix.cms.model;

import sellatix.util.BuildInfo;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/*
*	Used for determining compatibility before downloading jar and ptf files.
*/
public class DownloadChecker {
	private static final SDebug db = new SDebug("DownloadChecker");
	private static final String SELLATIX_454 = "Sellatix 454";
	private static final String CISCO_15454 = "Cisco 15454";
	private static final String CISCO_15327 = "Cisco 15327";
	private static final String CISCO_15454SDH = "Cisco 15454SDH";
	private static final String CISCO_15600 = "Cisco 15600";
	private static final String CISCO_15310 = "Cisco 15310";
	private static final String CISCO_15600SDH = "Cisco 15600SDH";
	private static final String CISCO_15310MA = "Cisco 15310MA";
	private static final String CISCO_15310MASDH = "Cisco 15310MASDH";
	/**
	 * Text before the first '!' in the header; it must equal one of the constants above or the
	 * constructor rejects the file.
	 */
	private String packageType = "";
	/**
	 * Version token with its leading ':' dropped and passed through BuildInfo.sanitize; stays
	 * empty if the file yields no bytes.
	 */
	private String fullVersion = "";
	/**
	 * Five characters of the version for ordinary builds, or the whole raw token when it contains
	 * DEV; that raw token starts with ':', which sorts after every digit, so a DEV value passes
	 * every at-or-above version check.
	 */
	private String version = "";
	private String filename = "";
	/**
	 * Set from the jar names to MSPP, MSTP_UTS, MSTP_LITE or Unknown, or left empty when the file
	 * cannot be reread.
	 */
	private String platformType = "";
	/**
	 * Jar names collected from filename lines; rebuilt on each platform read and consulted only
	 * there.
	 */
	private ArrayList fileNames = null;
	public static final String PREF_PATH = "ctc";
	/**
	 * Both preference-backed flags are refreshed from Preferences before use, and only the value 1
	 * turns a loose mode on.
	 */
	private static final String PREF_SONET_SDH_DOWNLOADENABLED = "sonetSdhDownloadEnable";
	private int sonetSdhDownloadEnable = 0;
	private static final String PREF_MSPP_UTS_DOWNLOADENABLED = "msppUtsDownloadEnable";
	private int msppUtsDownloadEnable = 0;
/*
*	Constructor accepts path of upgrade file to be inspected.
*/
	public DownloadChecker(String filename) throws Exception {
		this.filename = filename;
		FilterInputStream in = null;
		// Only the first 100 bytes are parsed, so all header fields must fit within them.
		byte[] buf = new byte[100];

		try {
			in = new BufferedInputStream(new FileInputStream(filename));
			// If no bytes are read, nothing is parsed and the object is built with empty fields
			// rather than rejected.
			if (in.read(buf, 0, buf.length) > 0) {
				StringTokenizer st = new StringTokenizer(new String(buf));
				// Switching delimiters does not skip the character that ended the previous token,
				// so each later token begins with that delimiter, which is why a leading character
				// is stripped below; for a header T!n:12;v:09.30.05; packageType is T, size is 12
				// and the version token is :09.30.05.
				packageType = st.nextToken("!");
				st.nextToken(":");
				int size = Integer.parseInt(st.nextToken(";").substring(1));
				// One line beyond the declared size is scanned when collecting file names.
				int lines = 1 + size;
				st.nextToken(":");
				fullVersion = st.nextToken(";");
				// For :09.30.05, version becomes 09.30 by skipping the colon; a DEV token is kept
				// whole, colon included.
				if (fullVersion.indexOf("DEV") != -1) 
					version = fullVersion;
				else version = fullVersion.substring(1, 6);
				fullVersion = sellatix.util.BuildInfo.sanitize(
						fullVersion.substring(1, fullVersion.length()));
				if(db.on())
					db.println("NE type: " + packageType);
				if(db.on())
					db.println("Full version: " + fullVersion);
				if(db.on())
					db.println("Version: " + version);
				if (packageType.equals(SELLATIX_454) ||
						packageType.equals(CISCO_15454) ||
						packageType.equals(CISCO_15454SDH) ||
						packageType.equals(CISCO_15327) ||
						packageType.equals(CISCO_15600) ||
						packageType.equals(CISCO_15600SDH) ||
						packageType.equals(CISCO_15310) ||
						packageType.equals(CISCO_15310MA) ||
						packageType.equals(CISCO_15310MASDH)) {
					// Rereads the file from the start as text, independent of the stream opened
					// here.
					setPlatformTypeFromFile(lines, filename);
					if(db.on())
						db.println("platformType: " + getPlatformType());
	
				} else {
					throw new Exception("The file " +
							filename +
							" is not a valid package.");
				}
			}
		} catch (Exception e) {
			// Every failure, including the rejection thrown above, a bad number or a missing
			// token, surfaces with the same message; the underlying exception is printed only when
			// debugging is on.
			if (db.on()) db.printStackTrace(e);
			throw new Exception("The file " +
					filename +
					" is not a valid package.");
		} finally {
			// A close error is ignored so it cannot replace the exception being thrown.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {}
			}
		}
	}
/*
*	Get the platform type for validation
*/
	public String getPlatformType() {
		return platformType;
	}
/*
*	Set the platform based on the jar filenames listed in the file header.
*/
	private void setPlatformTypeFromFile(int size, String filename) {
	
		BufferedReader br = null;
		try {
			String line = "";
			br = new BufferedReader(new FileReader(filename));
			String temp = null;
			int i = 0;
			fileNames = new ArrayList();
			// Scans at most size lines; only lines starting with filename contribute a name.
			while (i < size && (line = br.readLine()) != null) {
				if (line.startsWith("filename")) {
					StringTokenizer st = new StringTokenizer(new String(line));
					st.nextToken("=");
					temp = st.nextToken(";");
					// Drops the leading '=' plus one more character and the final character:
					// filename="ELEMSPP.jar" gives the token ="ELEMSPP.jar" and stores
					// ELEMSPP.jar. A token shorter than three characters throws, which the
					// constructor turns into a rejection.
					String str2 = temp.substring(2, temp.length() - 1);
					fileNames.add(str2);	
				}
				i++;
			}
			// Checked in this order, so a package listing both ELEMSPP.jar and ELEUTS.jar is
			// classed as MSPP.
			if (fileNames.contains("ELEMSPP.jar")) {
				platformType = "MSPP";
			} else if (fileNames.contains("ELEUTS.jar")) {
				platformType = "MSTP_UTS";
			} else if (fileNames.contains("ELEMSTP.jar")) { 	
				platformType = "MSTP_LITE";
			} else {
				platformType = "Unknown";
			}
		} catch (FileNotFoundException e) {
			// On a read error the type is never set and stays empty, so no later platform
			// comparison matches.
			if(db.on()) e.printStackTrace();
		} catch (IOException e) {
			if(db.on()) e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException ex) {
				if(db.on()) ex.printStackTrace();
			}
		}
	}
/*
*	Validates compatibility of file with node. Ensure compatible
*	TCCs are loaded.
*/
	public boolean isCompatible(INodeModel model) {
		// The node-type check runs first and also refreshes the download-enable preference fields.
		if (!isCompatibleNeType(model)) {
			try {
				if(db.on())
					db.println(model.getName() + " is not a " + packageType);
			} catch (Exception e) {
				if(db.on())
					db.printStackTrace(e);
			}
			return false;
		}
//		TCC validation will be done if the version is not DEV
		try {
			// DEV builds skip the controller-card checks entirely.
			if (version.indexOf("DEV") != -1) 
				return true;
		} catch(Exception e) {
			if(db.on())
				db.printStackTrace(e);
			return false;
		}
		if (!isCompatibleWithNodeTCC(model)) 
			return false;
		return true;
	}
/*
*	Validates node controller compatibility.
*/
	private boolean isCompatibleWithNodeTCC(INodeModel model) {
		boolean hasTCC = false;
		boolean hasTCCPlus = false;
		boolean hasTCCI = false;
		boolean hasTCC2 = false;
		boolean hasTCC2p = false;
		boolean hasTCC2pe = false;
		boolean hasTCC3 = false;
		boolean hasTSC = false;
		boolean hasCTX = false;
		boolean hasTNC = false;
		boolean hasTNCE = false;
		boolean hasTSCE = false;
//		assumes single shelf, shelf 1
		int shelf = 1;

		try {
			ArrayList mfgData;
			// Multishelf nodes report data per shelf and only shelf 1 is read; other nodes return
			// one list. Entries are treated as card-type strings, null entries are skipped and
			// unrecognised names set no flag.
			if (Feature.provides(model, Feature.MULTISHELF)) {
				mfgData = model.getMfgData(shelf);
			} else {
				mfgData = model.getMfgData();
			}
			for (Iterator iter = mfgData.iterator();
					iter.hasNext();) {
				String cardType = (String) iter.next();
				if (cardType == null) continue;
				if (cardType.equals("TCC"))
					hasTCC = true;
				else if (cardType.equals("TCC+"))
					hasTCCPlus = true;
				else if (cardType.equals("TCCI"))
					hasTCCI = true;
				else if (cardType.equals("TCC2"))
					hasTCC2 = true;
				else if (cardType.equals("TCC2P"))
					hasTCC2p = true;
				else if (cardType.equals("TCC2PE"))
					hasTCC2pe = true;
				else if (cardType.equals("TCC3"))
					hasTCC3 = true;
				else if (cardType.equals("TSC") || cardType.equals("15600-TSC")) 
					hasTSC = true;
				else if (cardType.equals("CTX-2500"))
					hasCTX = true;
				else if (cardType.equals("TNC"))
					hasTNC = true;
				else if (cardType.equals("TNCE") || cardType.equals("TNC-E"))
					hasTNCE = true;
				else if (cardType.equals("TSCE") || cardType.equals("TSC-E"))
					hasTSCE = true;
			}
			if(db.on())
				db.println("isCompatibleWithNodeTCC :: hasTCC = " +
					hasTCC       +
					" hasTCCPlus = "+
					hasTCCPlus   +
					" hasTCCI = "   +
					hasTCCI      +
					" hasTCC2 = "   +
					hasTCC2      +
					" hasTCC3 = "   +
					hasTCC3      +
					" hasTSC = "    +
					hasTSC       +
					" hasCTX = "    +
					hasCTX       + 
					" hasTNC = "    +
					hasTNC	+ " hasTCC2P = " + hasTCC2p + " hasTCC2PE = " + hasTCC2pe + " hasTNCE = " + hasTNCE +
					" hasTSCE = " + hasTSCE);
		} catch (Exception e) {
			if(db.on())
				db.printStackTrace(e);
			// If the card data cannot be read, the check passes rather than blocking the download.
			return true;
		}
		
//		Platform validation is only for NE types 15454 and 15454SDH
		if (version.compareTo("09.30") >= 0) {
		if (getNodeType(model).equals("15454") || getNodeType(model).equals("15454SDH"))
		{
			if (getPlatformType().equals("MSTP_UTS")) 
			{
				if (!hasCompatibleTCCsForMSTP_UTS(hasTCC, hasTCCPlus,
						hasTCCI, hasTCC2, hasTCC2p, hasTCC2pe, hasTCC3)) 
				{
					return false;
				}
			} 
			else if (getPlatformType().equals("MSTP_LITE")) 
			{
			 	if (!hasCompatibleTCCsForMSTP_LITE(hasTCC, hasTCCPlus, hasTCCI, hasTCC2, hasTCC2p, hasTCC2pe, hasTCC3)) 
				{
					return false;
				}
			}
		}
		}
		
		// The mix check applies to every node; TCC2P, TCC2PE and the non-TCC card types take no
		// part in it.
		if (!hasCompatibleTCCs(hasTCC, hasTCCPlus, hasTCCI, hasTCC2, hasTCC3))
			return false; //Not compatible
		if (model.getTdmProtocolTypeObj().isSdh()) {
			if(db.on())
				db.println("SDH : " + hasTCCI + " " + hasTCCPlus + " " + hasTCC2 + " " + hasTCC3 + " " + hasTNCE + " " + hasTSCE);
			// An SDH node passes if any listed card is present, so a node with only TCC, or only
			// TCC2P or TCC2PE, fails here.
			return (hasTCCI || hasTCCPlus || hasTCC2 || hasTCC3 || hasTSC || hasCTX || hasTNC || hasTNCE || hasTSCE);
		} else {
			// The SONET rules refuse a card that does not suit the version: with version 03.10,
			// TCC is refused by this first rule, TCC+ passes, and TCC2 or TCC3 is refused by the
			// third rule.
			if (version.compareTo("02.30") >= 0 && hasTCC) {
				try {
					if(db.on())
						db.println(model.getName() + " requires TCC+");
				} catch (Exception e) {
					if(db.on())
						db.printStackTrace(e);
				}
				return false; // too old
			}
			if (version.compareTo("02.20") < 0 &&
					(hasTCCPlus || hasTCC2 || hasTCC3)) {	
				try {
					if(db.on())
						db.println(model.getName() + " requires TCC");
				} catch (Exception e) {
					if(db.on())
						db.printStackTrace(e);
				}
				return false; // too old
			}
			if (version.compareTo("04.00") < 0 &&
					(hasTCC2 || hasTCC3)) {	
				try {
					if(db.on())
						db.println(model.getName() + "requires TCCPlus");
				} catch (Exception e) {
					if(db.on())
						db.printStackTrace(e);
				}
				return false; // too old
			}
		}
		return true;
	}
/*
*	Helper method to get neType name
*/
	private String getNodeType(INodeModel model) {
		String nodeType = null;
		try {
			nodeType = model.getNeType();
		} catch (Exception e) {
			if(db.on())
				db.printStackTrace(e);
			// Any failure reading the NE type yields unknown, which matches no node-type branch
			// below.
			nodeType = "unknown";
		}
		return nodeType;
	}
/*
*	Validates node type compatibility. 
*/ 
	private boolean isCompatibleNeType(INodeModel model) {
		String nodeType = getNodeType(model);
		Preferences pref = Preferences.instance();
		// Preferences are reread on every call, so a changed setting applies to the next check;
		// the default 0 leaves both loose modes off.
		sonetSdhDownloadEnable = pref.getInt(PREF_PATH, PREF_SONET_SDH_DOWNLOADENABLED, 0);
		msppUtsDownloadEnable = pref.getInt(PREF_PATH, PREF_MSPP_UTS_DOWNLOADENABLED, 0);
		if (nodeType.equals("15454") &&
				(packageType.equals(SELLATIX_454) ||
				packageType.equals(CISCO_15454))) {
			// With package split and version 09.20 or later, the platform must match the node,
			// MSPP with MSPP and MSTP_UTS or MSTP_LITE with a UTS or Lite node, unless the
			// MSPP/UTS preference allows a mismatch; below 09.20 a subtended UTS chassis is
			// refused, and nodes without the feature accept the package.
			if (Feature.provides(model,
					Feature.PACKAGE_SPLIT)) {
				if (version.compareTo("09.20") >= 0) {
					if (model.isMspp() && getPlatformType().equals("MSPP")) 
					{
						return true;
					} 
					if ((model.isMstpUts() || model.isMstpLite())
							&& (getPlatformType().equals("MSTP_UTS") || getPlatformType().equals("MSTP_LITE"))) 
					{
						return true;
					} 
					/* MSPP loose compatibility: a mismatching
					   package is allowed only when enabled by
					   the preference.
					*/
					if(msppUtsDownloadEnable == 1)
					{
						return true;
					}
					return false;
				} else {
					if (model.hasSubtendedUtsChassis()) {
						return false;
					}
				}
			}
			return true;
		} else if (nodeType.equals("15327") &&
				packageType.equals(CISCO_15327)) {
			return true;
		} else if (nodeType.equals("15454SDH") &&
				packageType.equals(CISCO_15454SDH)) {
			// Same rules as the 15454 branch, applied to the SDH node and package.
			if (Feature.provides(model,
					Feature.PACKAGE_SPLIT)) {
				if (version.compareTo("09.20") >= 0) {
					if (model.isMspp() && getPlatformType().equals("MSPP")) 
					{
						return true;
					} 
					if ((model.isMstpUts() || model.isMstpLite())
							&& (getPlatformType().equals("MSTP_UTS") || getPlatformType().equals("MSTP_LITE"))) 
					{
						return true;
					} 
					/* MSPP loose compatibility: a mismatching
					   package is allowed only when enabled by
					   the preference.
					*/
					if(msppUtsDownloadEnable == 1)
					{
						return true;
					}
					return false;
				} else {
					if (model.hasSubtendedUtsChassis()) {
						return false;
					}
				}
			}
			return true;
		} else if (nodeType.equals("15600") &&
				packageType.equals(CISCO_15600)) { 
			return true;
		} else if (nodeType.equals("15600SDH") &&
				packageType.equals(CISCO_15600SDH)) { 
			return true;
		} else if (nodeType.equals("15310CL") &&
				packageType.equals(CISCO_15310)) { 
			return true;
		} else if (nodeType.equals("15310MA") &&
				packageType.equals(CISCO_15310MA)) { 
			return true;
		} else if (nodeType.equals("15310MASDH") &&
				packageType.equals(CISCO_15310MASDH)) { 
			return true;
		} else if ((nodeType.equals("M6") || 
				nodeType.equals("M2") ||
				nodeType.equals("CPT600") || 
				nodeType.equals("CPT200")) &&
				(packageType.equals(CISCO_15454) ||
				packageType.equals(SELLATIX_454))) {
			// From 09.30 only an MSTP_UTS package fits these node types, while earlier versions
			// also accept MSTP_LITE; a miss falls through to the cross-package check below instead
			// of returning.
			if (version.compareTo("09.30") >= 0) {
				if (getPlatformType().equals("MSTP_UTS")) 
				{
					return true;	
				}			
			}
			else
			{
				if (getPlatformType().equals("MSTP_UTS") ||
						getPlatformType().equals("MSTP_LITE")) {
					return true;
				}
			}
		} else if ((nodeType.equals("M6SDH") || 
				nodeType.equals("M2SDH") ||
				nodeType.equals("CPT600SDH") || 
				nodeType.equals("CPT200SDH")) &&
				packageType.equals(CISCO_15454SDH)) {
			if (version.compareTo("09.30") >= 0) {
				if (getPlatformType().equals("MSTP_UTS")) 
				{
					return true;	
				}			
			}
			else
			{
				if (getPlatformType().equals("MSTP_UTS") ||
						getPlatformType().equals("MSTP_LITE")) {
					return true;
				}		
			}
		} else if (sonetSdhDownloadEnable == 1 && (nodeType.equals("15310MASDH") || nodeType.equals("15310MA"))
	 			&& (packageType.equals(CISCO_15310MASDH) || packageType.equals(CISCO_15310MA))) {
	 			// Reached only for a 15310MA node with the SDH package or the reverse, since
	 			// matching pairs return earlier.
	 			return true; 
		}
		// With the SONET/SDH preference on, these node types accept the SELLATIX_454, CISCO_15454
		// or CISCO_15454SDH package: any platform below 09.30, only MSTP_UTS from 09.30.
		if  ((nodeType.equals("M6") || 
				nodeType.equals("M2") || 
				nodeType.equals("M6SDH") || 
				nodeType.equals("M2SDH") || 
				nodeType.equals("CPT600") || 
				nodeType.equals("CPT200") || 
				nodeType.equals("CPT600SDH") || 
				nodeType.equals("CPT200SDH")) && 
				sonetSdhDownloadEnable == 1 &&
					(packageType.equals(CISCO_15454) || 
					packageType.equals(CISCO_15454SDH) || 
					packageType.equals(SELLATIX_454))) {	
				if (version.compareTo("09.30") < 0) {
					return true;
				}		
				else
				{
					if (getPlatformType().equals("MSTP_UTS")) 
					{
						return true;	
					}
				}	 	
		}
		// Every other node and package pairing is refused.
		return false;
	}
/*
*	Used for allowing downloading of sw to MSPP and UTS compatible with MSPP/UTS NEs irrespective of the incompatibility between them.
*/
	public boolean isCompatibleByMsppUtsDownloadEnable(INodeModel model) {
		// True only in the case isCompatibleNeType accepts solely through the MSPP/UTS preference:
		// a 15454 or 15454SDH node with its matching package, package split, version 09.20 or
		// later and a platform that does not match the node. A matching platform, an older
		// version, a missing feature, a null model or any other node type gives false.
		if (model != null) {
		 	Preferences pref = Preferences.instance();
		 	msppUtsDownloadEnable = pref.getInt(PREF_PATH, PREF_MSPP_UTS_DOWNLOADENABLED, 0);
		 	String nodeType = "unknown";
			try {
				nodeType = model.getNeType();
			} catch (Exception e) {
				if(db.on()) db.printStackTrace(e);
				nodeType = "unknown";
			} 
		 	if (nodeType.equals("15454") &&
					(packageType.equals(SELLATIX_454) || packageType.equals(CISCO_15454))) {
				if (Feature.provides(model,
						Feature.PACKAGE_SPLIT)) {
					if (version.compareTo("09.20") >= 0) {
						if (model.isMspp() && getPlatformType().equals("MSPP")) 
						{
							return false; 
						} 
						if ((model.isMstpUts() || model.isMstpLite())
								&& (getPlatformType().equals("MSTP_UTS") || getPlatformType().equals("MSTP_LITE"))) 
						{
							return false;
						} 
						/* MSPP loose compatibility: a mismatching
						   package is allowed only when enabled by
						   the preference.
						*/
						if(msppUtsDownloadEnable == 1) {
							return true; 
						}
						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
			else if (nodeType.equals("15454SDH") &&
					(packageType.equals(CISCO_15454SDH))) {
				if (Feature.provides(model, Feature.PACKAGE_SPLIT)) {
					if (version.compareTo("09.20") >= 0) {
						if (model.isMspp() && getPlatformType().equals("MSPP"))
						{
							return false;
						}
						if ((model.isMstpUts() || model.isMstpLite())
								&& (getPlatformType().equals("MSTP_UTS") || getPlatformType().equals("MSTP_LITE"))) 
						{
							return false;
						}
						/* MSPP loose compatibility: a mismatching
						   package is allowed only when enabled by
						   the preference.
						*/
						if(msppUtsDownloadEnable == 1) {
							return true;
						}
						return false;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return false;
	}
/*
*	Checks that the installed controller card types may be mixed.
*/
	public boolean hasCompatibleTCCs(boolean hasTCC, 
						boolean hasTCCPlus,
						boolean hasTCCI, 
						boolean hasTCC2,
						boolean hasTCC3) {
		
		// Older cards may not be mixed with newer ones: TCC excludes TCC+, TCCI, TCC2 and TCC3;
		// TCC+ excludes TCCI, TCC2 and TCC3; TCCI excludes TCC2 and TCC3. TCC+ with TCC2 gives
		// false, while TCC2 with TCC3 gives true.
		boolean compatible = true;
		
		if (hasTCC) {
			if (hasTCCPlus || hasTCCI || hasTCC2 || hasTCC3) {
				compatible = false;
			}
		} else if (hasTCCPlus) {
			if (hasTCCI || hasTCC2 || hasTCC3) {
				compatible = false;
			}
		} else if (hasTCCI && 
			(hasTCC2 || hasTCC3)) {
			compatible = false;
		}
		return compatible;
	}
/*
*	An MSTP_UTS package requires TCC3 and no older controller cards.
*/
	private boolean hasCompatibleTCCsForMSTP_UTS(boolean hasTCC, 
						boolean hasTCCPlus,
						boolean hasTCCI, 
						boolean hasTCC2,
						boolean hasTCC2p,
						boolean hasTCC2pe,
						boolean hasTCC3) {
		
		// Any of the six older card flags fails the check even when TCC3 is also present, and
		// having no controller card also fails.
		if (hasTCC || hasTCCPlus || hasTCCI || hasTCC2
				|| hasTCC2p|| hasTCC2pe ) {
			return false;
		} else if (hasTCC3) {
			return true;	
		}	
			
		return false;
	}
/*
*	An MSTP_LITE package is accepted only when an older controller card is present.
*/
	private boolean hasCompatibleTCCsForMSTP_LITE(boolean hasTCC, 
						boolean hasTCCPlus,
						boolean hasTCCI, 
						boolean hasTCC2,
						boolean hasTCC2p,
						boolean hasTCC2pe,
						boolean hasTCC3) {
	
		// The reverse of the UTS rule: any older card passes even alongside TCC3, while TCC3 alone
		// or no card fails.
		if (hasTCC || hasTCCPlus || hasTCCI || hasTCC2
				|| hasTCC2p|| hasTCC2pe) {
			return true;
		} else if (hasTCC3) {
			return false;
		}	
		
		return false;	
	}
/*
*	Accessor for the full version.
*/
	public String getFullVersion() {
		return fullVersion;
	}
/*
*	Accessor for the version of the package.
*/
	public String getVersion() {
		return version;
	}
/*
*	Returns true if the version of the checksoftware build supports a licensed environment.
*/ 
	public boolean isLicenseSupported() {
		// Lexicographic, so 09.30 and 10.00 pass and 09.20 fails.
		if(version.compareTo("09.30") >= 0) {
			return true;
		}
		return false;
	}

}
