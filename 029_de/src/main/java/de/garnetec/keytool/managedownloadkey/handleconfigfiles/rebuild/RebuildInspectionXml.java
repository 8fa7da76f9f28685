/*
 * Turns a table of named inspection profiles into an XML document and writes it, XOR-scrambled, as
 * inspection_2.xml in a config folder. buildXmlString walks each profile and emits an inspection
 * element holding a tolerances group and an event_thresholds group. Each child element is filled
 * from the profile's Properties, or from a fixed default when the key is absent. The static
 * indentDepth counter is shared by buildXmlString, which raises and lowers it around each nesting
 * level, and xmlElement, which reads it to add tabs. rebuild builds the string, hands it to
 * writeConfigFileCrypted and reports an IOException as false.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.ixsavio.tools.xml.AttributesImplUtf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class RebuildInspectionXml extends AbstractRebuildXml {

	/**
	 * Written as the version attribute of the root inspections element.
	 */
	public static final	String	DEF_VALUE_VER = "1";
	
	/**
	 * Fallback values for the child elements, used by xmlElement whenever a profile's Properties
	 * lacks the matching key; they are inserted as strings without any conversion.
	 */
	public static final	String	DEF_VALUE_ACCELERATION										= "10";
	public static final	String	DEF_VALUE_ACTIVITYTYPE										= "3";
	public static final	String	DEF_VALUE_ACTIVITYTYPEDISTANCE								= "500";
	public static final	String	DEF_VALUE_ACTIVITYTYPETIME									= "120";
	public static final	String	DEF_VALUE_CONTINOUSDRIVING									= "300";
	public static final	String	DEF_VALUE_CONTINOUSRESET									= "300";
	public static final	String	DEF_VALUE_DAILYDRIVING										= "900";
	public static final	String	DEF_VALUE_DAILYTEST											= "300";
	public static final	String	DEF_VALUE_DATAINTEGRITYERROR								= "0";
	public static final	String	DEF_VALUE_DBLWEEKLYDRIVING									= "7200";
	public static final	String	DEF_VALUE_DELTAK											= "6";
	public static final	String	DEF_VALUE_DELTAL											= "2";
	public static final String	DEF_VALUE_MOTIONDATAERROR									= "0";
	public static final String	DEF_VALUE_INTERNALFAULT										= "0";
	public static final	String	DEF_VALUE_OVERSPEEDING										= "90";
	public static final	String	DEF_VALUE_OVERSPEEDINGBREACHES								= "1";
	public static final	String	DEF_VALUE_OVERSPEEDINGDISTANCE								= "500";
	public static final	String	DEF_VALUE_OVERSPEEDINGTIME									= "120";
	public static final	String	DEF_VALUE_PERIODADJUSTMENTS									= "7";
	public static final	String	DEF_VALUE_PERIODEVENTSFAULTS_VDO							= "63072000";
	public static final	String	DEF_VALUE_PERIODEVENTSFAULTS_REG							= "63072000";
	public static final	String	DEF_VALUE_PERIODETYPEVENTSFAULTS_VDO						= "1";
	public static final	String	DEF_VALUE_PERIODETYPEVENTSFAULTS_REG						= "1";
	public static final	String	DEF_VALUE_PERIODRECALIBRATIONS								= "180";
	public static final	String	DEF_VALUE_POWERSUPPLYBREACH									= "0";
	public static final	String	DEF_VALUE_RECALIBRATIONS									= "2";
	public static final	String	DEF_VALUE_REPLACEMENT_ACTIVITY								= "4";
	public static final	String	DEF_VALUE_REPLACEMENT_OUTOFSCOPE							= "0";
	public static final	String	DEF_VALUE_SECURITYBREACH									= "0";
	public static final	String	DEF_VALUE_SWISSMODE											= "FALSE";
	public static final	String	DEF_VALUE_TIMEADJUSTMENTS									= "2";
	public static final String	DEF_VALUE_INTERNALFUALT										= "0";
	public static final String	DEF_VALUE_VEHICLEMOTIONERROR								= "0";
	public static final String	DEF_VALUE_IMSERROR											= "0";
	public static final	String	DEF_VALUE_WEEKLYDRIVING										= "3600";
	public static final	String	DEF_VALUE_WEEKLYRESTTIME									= "7200";
	
	/**
	 * Current nesting level used only for the tab prefix of value elements. It is static, so every
	 * call and instance shares it, and each increment in buildXmlString is matched by a decrement
	 * so a completed call leaves it where it started.
	 */
	private static int indentDepth = 0;
	
	/**
	 * Each tag name serves twice: as the element name in the output and as the property key looked
	 * up in a profile's Properties, so changing one changes which stored value is read.
	 */
	public static final	String	XML_TAG_ACCELERATION							= "unnormal_acceleration";
	public static final String	XML_TAG_ACTIVITYTYPE							= "activity_type";
	public static final	String	XML_TAG_ACTIVITYTYPEDISTANCE					= "distance_activity_type_checking";
	public static final	String	XML_TAG_ACTIVITYTYPETIME						= "duration_activity_type_checking";
	public static final	String	XML_TAG_CONTINOUSDRIVING						= "continous_driving_time";
	public static final	String	XML_TAG_CONTINOUSRESET							= "continous_rest_time";
	public static final	String	XML_TAG_DAILYDRIVING							= "daily_driving_time";
	public static final	String	XML_TAG_DAILYTEST								= "daily_rest_time";
	public static final	String	XML_TAG_DATAINTEGRITYERROR						= "data_integrity_error";
	public static final	String	XML_TAG_DBLWEEKLYDRIVING						= "double_weekly_driving_time";
	public static final	String	XML_TAG_DELTAK									= "deltak";
	public static final	String	XML_TAG_DELTAL									= "deltal";
	public static final	String	XML_TAG_EVENT_THRESHOLDS						= "event_thresholds";
	public static final	String	XML_TAG_INSPECTION								= "inspection";
	public static final	String	XML_TAG_INSPECTIONS								= "inspections";
	/**
	 * Also read as a property key; its value goes into the isDefault attribute of the inspection
	 * element, with "FALSE" when the key is absent.
	 */
	public static final	String	XML_TAG_ISDEFAULT								= "isDefault";
	public static final	String	XML_TAG_MOTIONDATAERROR							= "motion_data_error";
	public static final	String	XML_TAG_OVERSPEEDING							= "threshold_overspeeding";
	public static final	String	XML_TAG_OVERSPEEDINGBREACHES					= "no_of_overspeedings";
	public static final	String	XML_TAG_OVERSPEEDINGDISTANCE					= "distance_overspeed_checking";
	public static final	String	XML_TAG_OVERSPEEDINGTIME						= "duration_overspeed_checking";
	public static final	String	XML_TAG_PERIOD_EVENTS_FAULTS_REG				= "period_events_faults_reg";
	public static final	String	XML_TAG_PERIOD_TYPE_EVENTS_FAULTS_REG			= "period_type_events_faults_reg";
	public static final	String	XML_TAG_PERIOD_EVENTS_FAULTS_VDO				= "period_events_faults_vdo";
	public static final	String	XML_TAG_PERIOD_TYPE_EVENTS_FAULTS_VDO			= "period_type_events_faults_vdo";
	public static final	String	XML_TAG_PERIODADJUSTMENTS						= "period_of_timeadjustments";
	public static final	String	XML_TAG_PERIODRECALIBRATIONS					= "period_of_calibrations";
	public static final	String	XML_TAG_POWERSUPPLYBREACH						= "power_supply_interruption";
	public static final	String	XML_TAG_RECALIBRATIONS							= "no_of_calibrations";
	public static final	String	XML_TAG_REPLACEMENT_ACTIVITY					= "replacement_activity";
	public static final	String	XML_TAG_REPLACEMENT_OUTOFSCOPE					= "handle_out_of_scope";
	public static final	String	XML_TAG_SECURITYBREACH							= "security_breach";
	public static final	String	XML_TAG_SWISSMODE								= "use_swiss_mode";
	public static final	String	XML_TAG_TIMEADJUSTMENTS							= "no_of_timeadjustments";
	public static final String	XML_TAG_INTERNALFAULT							= "no_of_internal_fault";
	public static final	String	XML_TAG_TOLERANCES								= "tolerances";
	public static final	String	XML_TAG_WEEKLYDRIVING							= "weekly_driving_time";
	public static final	String	XML_TAG_WEEKLYRESTTIME							= "weekly_rest_time";
	/**
	 * Tag and default for the periode_event_eight element, written after the fault-period pairs
	 * inside event_thresholds.
	 */
	public final static String	DEF_VALUE_PERIODE_EVENT_EIGHT					= "5";
	public final static String XML_TAG_PERIODE_EVENT_EIGHT						= "periode_event_eight";

	/**
	 * Attribute name on the root element that carries DEF_VALUE_VER.
	 */
	public static final String	STR_ATTR_VERSION								= "version";
	public static final String	XML_TAG_VEHICLEMOTION							= "no_of_vehicle_motion";
	public static final String	XML_TAG_IMSERROR								= "no_of_ims_error";
	
	/**
	 * Expects every key of profiles to be a String profile name and every value a Properties
	 * object; other types fail with a ClassCastException. Profiles appear in the Hashtable's
	 * enumeration order, which is not sorted. An empty table yields only the declaration and an
	 * empty inspections element. Starting from depth 0, the value lines inside either group sit at
	 * depth 3 and get three tabs, while the structural tags get none. The result ends without a
	 * trailing newline.
	 */
	public static final String buildXmlString(Hashtable profiles) {
		String	crlf = "\n";

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + crlf);
		strBuf.append("<" + XML_TAG_INSPECTIONS + " " + STR_ATTR_VERSION + "=\"" + DEF_VALUE_VER + "\">" + crlf);
		indentDepth++;

		Enumeration profileNames = profiles.keys();
		String profileName = "";
		String isDefault = "";

		while (profileNames.hasMoreElements()) {
			profileName = (String) profileNames.nextElement();
			Properties values = (java.util.Properties) profiles.get(profileName);
			isDefault = values.getProperty(XML_TAG_ISDEFAULT, "FALSE");

			// The profile name is escaped before it goes into the name attribute; isDefault is
			// inserted as read.
			strBuf.append("<" + XML_TAG_INSPECTION + " name=\"" + AttributesImplUtf.xmlEscape(profileName) + "\" " + XML_TAG_ISDEFAULT + "=\"" + isDefault + "\">" + crlf);
			indentDepth++;
			strBuf.append("<" + XML_TAG_TOLERANCES + ">" + crlf);
			indentDepth++;
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_CONTINOUSDRIVING, RebuildInspectionXml.DEF_VALUE_CONTINOUSDRIVING) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_CONTINOUSRESET, RebuildInspectionXml.DEF_VALUE_CONTINOUSRESET) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DAILYDRIVING, RebuildInspectionXml.DEF_VALUE_DAILYDRIVING) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DAILYTEST, RebuildInspectionXml.DEF_VALUE_DAILYTEST) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_WEEKLYDRIVING, RebuildInspectionXml.DEF_VALUE_WEEKLYDRIVING) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DBLWEEKLYDRIVING, RebuildInspectionXml.DEF_VALUE_DBLWEEKLYDRIVING) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_WEEKLYRESTTIME, RebuildInspectionXml.DEF_VALUE_WEEKLYRESTTIME) + crlf);
			
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_REPLACEMENT_ACTIVITY, RebuildInspectionXml.DEF_VALUE_REPLACEMENT_ACTIVITY) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_REPLACEMENT_OUTOFSCOPE, RebuildInspectionXml.DEF_VALUE_REPLACEMENT_OUTOFSCOPE) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_SWISSMODE, RebuildInspectionXml.DEF_VALUE_SWISSMODE) + crlf);

			// Dropping to depth 2 before closing tolerances, then raising again for
			// event_thresholds, keeps the children of both groups at three tabs.
			indentDepth--;
			strBuf.append("</" + XML_TAG_TOLERANCES + ">" + crlf);

			strBuf.append("<" + XML_TAG_EVENT_THRESHOLDS + ">" + crlf);
			indentDepth++;
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_SECURITYBREACH, RebuildInspectionXml.DEF_VALUE_SECURITYBREACH) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_POWERSUPPLYBREACH, RebuildInspectionXml.DEF_VALUE_POWERSUPPLYBREACH) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DATAINTEGRITYERROR, RebuildInspectionXml.DEF_VALUE_DATAINTEGRITYERROR) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_MOTIONDATAERROR, RebuildInspectionXml.DEF_VALUE_MOTIONDATAERROR) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_TIMEADJUSTMENTS, RebuildInspectionXml.DEF_VALUE_TIMEADJUSTMENTS) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_INTERNALFAULT, RebuildInspectionXml.DEF_VALUE_INTERNALFUALT) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIODADJUSTMENTS, RebuildInspectionXml.DEF_VALUE_PERIODADJUSTMENTS) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_RECALIBRATIONS, RebuildInspectionXml.DEF_VALUE_RECALIBRATIONS) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIODRECALIBRATIONS, RebuildInspectionXml.DEF_VALUE_PERIODRECALIBRATIONS) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DELTAK, RebuildInspectionXml.DEF_VALUE_DELTAK) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_DELTAL, RebuildInspectionXml.DEF_VALUE_DELTAL) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_ACCELERATION, RebuildInspectionXml.DEF_VALUE_ACCELERATION) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_OVERSPEEDING, RebuildInspectionXml.DEF_VALUE_OVERSPEEDING) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_OVERSPEEDINGBREACHES, RebuildInspectionXml.DEF_VALUE_OVERSPEEDINGBREACHES) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIOD_EVENTS_FAULTS_REG, RebuildInspectionXml.DEF_VALUE_PERIODEVENTSFAULTS_REG) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIOD_TYPE_EVENTS_FAULTS_REG, RebuildInspectionXml.DEF_VALUE_PERIODETYPEVENTSFAULTS_REG) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIOD_EVENTS_FAULTS_VDO, RebuildInspectionXml.DEF_VALUE_PERIODEVENTSFAULTS_VDO) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIOD_TYPE_EVENTS_FAULTS_VDO, RebuildInspectionXml.DEF_VALUE_PERIODETYPEVENTSFAULTS_VDO) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_PERIODE_EVENT_EIGHT, RebuildInspectionXml.DEF_VALUE_PERIODE_EVENT_EIGHT) + crlf);

			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_VEHICLEMOTION, RebuildInspectionXml.DEF_VALUE_VEHICLEMOTIONERROR) + crlf);
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_IMSERROR, RebuildInspectionXml.DEF_VALUE_IMSERROR) + crlf);

			// the distance element is written whenever a distance is set, otherwise the duration element
			if (!(values.getProperty(RebuildInspectionXml.XML_TAG_OVERSPEEDINGDISTANCE, "")).equals("")) {
				// Reached only when the distance property is non-empty, so xmlElement finds it and
				// its default is not applied here.
				strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_OVERSPEEDINGDISTANCE, RebuildInspectionXml.DEF_VALUE_OVERSPEEDINGDISTANCE) + crlf);
			} else {
				strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_OVERSPEEDINGTIME, RebuildInspectionXml.DEF_VALUE_OVERSPEEDINGTIME) + crlf);
			}
			strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_ACTIVITYTYPE, RebuildInspectionXml.DEF_VALUE_ACTIVITYTYPE) + crlf);
			// Same choice for activity-type checking: a missing or empty distance property writes
			// the duration element instead, valued from its property or "120", and the two never
			// appear together. For example, a distance of "750" gives a distance element of 750
			// and no duration element.
			if (!(values.getProperty(RebuildInspectionXml.XML_TAG_ACTIVITYTYPEDISTANCE, "")).equals("")) {
				strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_ACTIVITYTYPEDISTANCE, RebuildInspectionXml.DEF_VALUE_ACTIVITYTYPEDISTANCE) + crlf);
			} else {
				strBuf.append(xmlElement(values, RebuildInspectionXml.XML_TAG_ACTIVITYTYPETIME, RebuildInspectionXml.DEF_VALUE_ACTIVITYTYPETIME) + crlf);
			}
			indentDepth--;
			strBuf.append("</" + XML_TAG_EVENT_THRESHOLDS + ">" + crlf);

			indentDepth--;
			strBuf.append("</" + XML_TAG_INSPECTION + ">" + crlf);
		}

		indentDepth--;
		strBuf.append("</" + XML_TAG_INSPECTIONS + ">");

		return strBuf.toString();
	}
	
	/**
	 * Builds one line: indentDepth tabs, then the element with the property value for xmlTag, or
	 * defValueTag when that key is absent, passed through AttributesImplUtf.xmlEscape. A property
	 * that is present but empty is used as is rather than replaced by the default. Example at
	 * depth 3 with no daily_driving_time key: three tabs, then
	 * <daily_driving_time>900</daily_driving_time>.
	 */
	private static final String xmlElement(Properties values, String xmlTag, String defValueTag) {
		String retVal = "";
		for (int i = 0; i < indentDepth; i++) {
			retVal += "\t";
		}
		retVal += "<" + xmlTag + ">" + AttributesImplUtf.xmlEscape(values.getProperty(xmlTag, defValueTag)) + "</" + xmlTag + ">";

		return retVal;
	}
	
	/**
	 * Table handed to buildXmlString on rebuild, with the key and value types it expects.
	 */
	private	Hashtable		profiles;
	/**
	 * Folder the file is written to; a backslash is inserted before the file name.
	 */
	private	String			configPath	= "";

	/**
	 * Stores the references as given, so changes made to profiles before rebuild appear in the
	 * output.
	 */
	public RebuildInspectionXml(String configPath, Hashtable profiles) {
		this.configPath	= configPath;
		this.profiles	= profiles;
	}

	private String buildXml() {
		
			return	buildXmlString(profiles);
	}

	/**
	 * Returns true when the file was written and false only on an IOException from writing. Other
	 * runtime exceptions, such as a ClassCastException from the profile table, propagate to the
	 * caller.
	 */
	public boolean rebuild() {
		boolean	myDownloadConfigOK	= true;

		try {
			writeConfigFileCrypted(configPath, "inspection_2.xml", buildXml());
			myDownloadConfigOK	= true;
		} catch (IOException e) {
			myDownloadConfigOK	= false;
		}
		
		return myDownloadConfigOK;
	}

	/**
	 * Creates path if it is missing and writes data as UTF-8 bytes XORed with a repeating 16-byte
	 * key. Read-only status is set again after writing when the file was not writable before.
	 * Because XOR is its own inverse, reading the file back means XORing each byte with the same
	 * key byte at the same offset.
	 */
	public static void writeConfigFileCrypted(String path, String fileName, String data) throws IOException {
		File	configFolder	= new File(path);
		// The result of mkdirs is ignored; if the folder cannot be made, opening the stream later
		// throws a FileNotFoundException, which is an IOException.
		if (!configFolder.exists()) {
			configFolder.mkdirs();
		}
		
		
		String lFileName = path + "\\" + fileName;
		File	file			= new File(lFileName);
		
		// canWrite is false both for a read-only file and for one that does not yet exist, so a
		// newly created file is also set read-only after writing.
		boolean isWriteable		= file.canWrite();
		
		if (!isWriteable) {
			file.setWritable(true);
		}

		// 16-byte XOR key, placeholder to be replaced with the real key
		byte[] key = new byte[]
						{   0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
							0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

		
		byte[] plain = data.getBytes("UTF-8");
		
		
		// Output has the same length as the UTF-8 input; byte i is XORed with key[i % 16], so byte
		// 17 uses key[1] and the key repeats every 16 bytes.
		byte[] crypted = new byte[plain.length];
		for (int i = 0; i < plain.length; i++) {
			crypted[i] = (byte)(plain[i] ^ key[i % 16]);
		}
		
		// Opening the stream replaces any existing contents of the file.
		FileOutputStream	out	= new FileOutputStream(file);
		out.write(crypted);
		out.close();

		// Restores the read-only state detected before writing.
		if (!isWriteable) {
			file.setReadOnly();
		}
	}

}
