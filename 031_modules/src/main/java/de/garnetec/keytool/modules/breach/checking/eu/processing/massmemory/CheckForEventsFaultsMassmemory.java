/*
 * Turns a vehicle unit's event, fault and overspeeding records into breach items for the caller's
 * breach set. The constructor reads limits from the inspection configuration and the record arrays
 * from the device, then collects calibration driver cards. checkEventsAndFaults sends every record
 * through addEventFaultBreach, which files an item into a per-category set and raises that
 * category's counter. Afterwards each category set is merged into the shared breach set only when
 * its counter exceeds its limit. Overspeeding records are processed last, and only under naming
 * convention 2.
 */
package de.garnetec.keytool.modules.breach.checking.eu.processing.massmemory;

import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.modules.breach.checking.common.BreachItem;
import de.garnetec.keytool.modules.breach.common.InspectionConfig;
import de.garnetec.keytool.modules.breach.resources.TranslationBreach;

import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeSet;

/** Member class for checking event and fault records for breaches.
*/
public class CheckForEventsFaultsMassmemory {
    
	/**
	 * Supplies the record arrays and technical data, and converts card numbers for every breach
	 * text.
	 */
	private DeviceMaster		device;
	
    /**
     * Per-category holding sets. Items wait here until checkEventsAndFaults decides whether their
     * category's count passed its limit, and are copied into breaches only then.
     */
    private TreeSet				type12Breaches = new TreeSet();
    private TreeSet				type2Breaches = new TreeSet();
    private TreeSet				type3Breaches = new TreeSet();
    private TreeSet				type11Breaches = new TreeSet();
    private TreeSet				eventBreaches = new TreeSet();
    private TreeSet				type10Breaches = new TreeSet();
    private TreeSet				type4Breaches = new TreeSet();
    private TreeSet				type13Breaches = new TreeSet();
    
    /**
     * The constructor replaces this with the caller's set, so every merged item lands directly in
     * that set.
     */
    private TreeSet				breaches = new TreeSet();
    /**
     * Each counter rises once for every record classified into its category and is compared
     * against the matching limit below.
     */
    private int					type12Count = 0;
    private int					type2Count = 0;
    private int					type3Count = 0;
    private int					type11Count = 0;
    private int					eventCount = 0;
    private int					type10Count = 0;
    private int					type4Count = 0;
    private int					type13Count = 0;
    private VuEventRecord[]		eventRecords;
    private VuFaultRecord[]		faultRecords;
    private VuOverSpeedingEventRecord[]	overSpeedingRecords;
    /**
     * Merge thresholds, where a category is reported only when its count is strictly greater. For
     * example, limit 2 with three records reports all three, and with two records reports none.
     * type12Limit stays 0, so a single type-12 record is enough.
     */
    private int					type12Limit = 0;
    private int					type2Limit = 0;
    private int					type3Limit = 0;
    private int					type11Limit = 0;
    private int					eventLimit = 0;
    private int					type10Limit = 0;
    private int					type4Limit = 0;
    private int					type13Limit = 0;
    /**
     * Records that begin before this time are skipped, and calibrations dated before it are not
     * collected. The constructor sets it to 0.
     */
    private long				periodStart = 4294967295L;
    
    private static final long italyDateOffset = 1471228928L; 
    private static final long defaultDateOffset = -1352509440L; 
    /**
     * Filled by findCalibrationDrivers, with the card number as both key and value, so repeated
     * numbers collapse into one entry.
     */
    Hashtable driverCards = new Hashtable();
    /**
     * Minimum span between begin and end time that a 0x08 record must reach to be counted. It is
     * overwritten from the configuration.
     */
    long minDrivingDuration = 300L;
    
/**
 * Constructor.
 * @param massMemory de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster
 * @param breachList java.util.TreeSet
 * @param breachListOverspeeding java.util.TreeSet
 * @param inspectionConfig de.garnetec.keytool.modules.breach.common.InspectionConfig
 */
public CheckForEventsFaultsMassmemory(DeviceMaster massMemory, TreeSet breachList, TreeSet breachListOverspeeding, InspectionConfig inspectionConfig) {
	super();
	this.device = massMemory;
	this.breaches = breachList;
	
	// type12Limit is fixed at 0 instead of being read from the configuration. Every other limit
	// comes from the inspection settings.
	this.type12Limit = 0;
	this.type2Limit = inspectionConfig.getPowerSupplyBreaches();
	this.type3Limit = inspectionConfig.getMotionDataErrors();
	this.type11Limit = inspectionConfig.getVehicleMotionErrors();
	this.type10Limit = inspectionConfig.getInternalFaults();
	this.type4Limit = inspectionConfig.getDataIntegrityErrors();
	this.type13Limit = inspectionConfig.getImsErrors();
	this.eventLimit = inspectionConfig.getSecurityBreaches();
	
	this.periodStart = 0;
	this.minDrivingDuration = inspectionConfig.getEvent8Period();
	
	// Without an events-and-faults block, empty arrays make the loops in checkEventsAndFaults run
	// zero times.
	if (massMemory.hasEventsAndFaults()) {
		eventRecords = massMemory.getEventsAndFaults().getVuEventRecords();
		faultRecords = massMemory.getEventsAndFaults().getVuFaultRecords();
		overSpeedingRecords = massMemory.getEventsAndFaults().getVuOverSpeedingEventRecords();
	} else {
		eventRecords = new VuEventRecord[0];
		faultRecords = new VuFaultRecord[0];
		overSpeedingRecords = new VuOverSpeedingEventRecord[0];
	}

	// Must run after periodStart is assigned, because it filters calibrations against that value.
	findCalibrationDrivers();
}
/**
 *	Find driver numbers identical to driver card numbers used for calibration
 */
private void findCalibrationDrivers() {
	if (!device.hasTechnicalData()) {
		return ;
	}
	CalibrationRecord[] calibrations = device.getTechnicalData().getCalibrationRecords();
	long calDate = 0;
	String cardNumber = "";
	// For each calibration, takes the first valid value among new time, old time and
	// next-calibration date. Only the next-calibration date is shifted, by an offset chosen from
	// the default locale's country.
	for (int i = 0; i < calibrations.length; i++) {
		if (isValidDate(calibrations[i].getNewTimeValue().longValue())) {
			calDate = calibrations[i].getNewTimeValue();
		} else if (isValidDate(calibrations[i].getOldTimeValue().longValue())) {
			calDate = calibrations[i].getOldTimeValue();
		} else if (isValidDate(calibrations[i].getNextCalibrationDate().longValue())) {
			calDate = calibrations[i].getNextCalibrationDate();
			if (Locale.getDefault().getCountry().equals("IT")) {
				calDate = calDate - italyDateOffset;
			} else {
				calDate = calDate - defaultDateOffset;
			}
		}
		// Validity is checked in milliseconds, and the value is converted here to seconds before
		// it is compared with periodStart.
		calDate = calDate / 1000;
		if (calDate >= this.periodStart) {	// only calibration relevant for checks are stored
			cardNumber = calibrations[i].getDriverIdentification();
			if (isValidCardNumber(cardNumber)) {
				driverCards.put(cardNumber, cardNumber);
			}
		}
	}
	
}
/**
 * Check the cardNumber given as parameter to be valid in contrast to invalid fill values used for empty driver cards in calibration data records
 * @param cardNumber java.lang.String
 * @return boolean
 */
private boolean isValidCardNumber(String cardNumber) {
	// Empty input fails at once. Otherwise every character after trimming must be neither 0xff nor
	// the replacement character 0xfffd. A string of spaces only passes, because trimming leaves
	// nothing to reject.
	boolean retVal = cardNumber.length() > 0;
	
	String tempCardNumber = cardNumber.trim();
	
	for (int i = 0; retVal && (i < tempCardNumber.length()); i++) {
		retVal = (tempCardNumber.charAt(i) != 0xff) && (tempCardNumber.charAt(i) != 0xfffd);
	}
	
	return retVal;
}
/**
 * check the date for being within the valid range
 * @param date long
 * @return boolean
 */
private boolean isValidDate(long date) {
	// Accepts positive millisecond values below 4294967295 seconds times 1000.
	return (date > 0) && (date < 4294967295000L);
}
/**
 * 
 * @param downloadData de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf
 */
public void checkEventsAndFaults(DownloadDataIf downloadData) {
	int namingConvention = downloadData.getNamingConvention();
	
	// The index restarts at 0 for each array, so the idx stored in a BreachItem is a position
	// within its own array only.
	for (int i = 0; i < eventRecords.length; i++) {
		addEventFaultBreach(i, eventRecords[i].getEventFaultType(), eventRecords[i].getEventFaultBeginTime(), eventRecords[i].getEventFaultEndTime(), eventRecords[i].getFullCardIdentificationDriverSlotBegin());
	}
	
	for (int i = 0; i < faultRecords.length; i++) {
		addEventFaultBreach(i, faultRecords[i].getEventFaultType(), faultRecords[i].getEventFaultBeginTime(), faultRecords[i].getEventFaultEndTime(), faultRecords[i].getFullCardIdentificationDriverSlotBegin());
	}
	
	// Each category is merged only when its count strictly exceeds its configured limit. Otherwise
	// its collected items are left out.
	if (type2Count > type2Limit) {
		breaches.addAll(type2Breaches);
	}
	
	if (type3Count > type3Limit) {
		breaches.addAll(type3Breaches);
	}
	
	if (type11Count > type11Limit) {
		breaches.addAll(type11Breaches);
	}
	
	if (type10Count > type10Limit) {
		breaches.addAll(type10Breaches);
	}
	
	if (type4Count > type4Limit) {
		breaches.addAll(type4Breaches);
	}
	
	if (type13Count > type13Limit) {
		breaches.addAll(type13Breaches);
	}
	
	if (eventCount > eventLimit) {
		breaches.addAll(eventBreaches);
	}
	
	// Check for overspeeding records in case of naming convention 2
	if (namingConvention == 2) {
		// Runs these records through the same classifier. Type 0x07 goes to the type-12 set, which
		// is merged just below.
		for (int i = 0; i < overSpeedingRecords.length; i++) {
			addEventFaultBreach(i, overSpeedingRecords[i].getEventType(), overSpeedingRecords[i].getEventBeginTime(), overSpeedingRecords[i].getEventEndTime(), overSpeedingRecords[i].getFullCardIdentificationDriverSlotBegin());
		}
		
		if (type12Count > type12Limit) {
			breaches.addAll(type12Breaches);
		}
	}
	
	
	
}
/**
 * 
 * @return java.util.TreeSet
 */
public TreeSet getBreaches() {
	// Returns the set passed to the constructor, now holding the merged items.
	return breaches;
}
/**
 * Add an event or fault record to the documented breaches
 * 
 * @param eventFaultType int
 * @param eventFaultBeginTime long
 * @param eventFaultEndTime long
 * @param cardNumber java.lang.String
 */
private void addEventFaultBreach(int idx, int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String cardNumber) {
	String title = "";
	String shortDescr = "";
	String descr = "";
	String replacement = "";
	String breachType = "";
	// The converted owner is later compared with the raw card number and tested for validity.
	String cardOwner = device.convertCardNumber(cardNumber, true);
	BreachItem breachItem;
	TreeSet breachList = breaches;
	
	// Records that begin before periodStart produce no item and are not counted.
	if (eventFaultBeginTime < periodStart) {
		return;
	}
	
	// Each recognized type sets a counter, a target set and a breach code used to build
	// translation keys such as BREACH_2_TITLE. A 0x08 record shorter than minDrivingDuration
	// matches no branch. For example, begin 1000 and end 1200 with a limit of 300 give 200, so the
	// record is neither counted nor stored.
	if (eventFaultType == 0x07) {
		type12Count++;
		breachList = type12Breaches;
		breachType = "12";
	} else
		if ((eventFaultType == 0x08) && (eventFaultEndTime - eventFaultBeginTime >= minDrivingDuration)) {
			type2Count++;
			breachList = type2Breaches;
			breachType = "2";
		} else
			if (eventFaultType == 0x09) {
				type3Count++;
				breachList = type3Breaches;
				breachType = "3";
			} else 
				if (eventFaultType == 0x0A) {
					type11Count++;
					breachList = type11Breaches;
					breachType = "11";
				} else
					if (eventFaultType == 0x31) {
						type10Count++;
						breachList = type10Breaches;
						breachType = "10";
					} else
						if (eventFaultType == 0x35) {
							type4Count++;
							breachList = type4Breaches;
							breachType = "4";
						} else
							if (eventFaultType == 0x85) {
								type13Count++;
								breachList = type13Breaches;
								breachType = "13";
							} else 
							if ((eventFaultType >= 0x10) && (eventFaultType <= 0x2f)) {
								breachList = eventBreaches;
								if ((eventFaultType >= 0x19) && (eventFaultType <= 0x1f)) {
									eventCount++;
									breachType = "1";
									replacement = TranslationBreach.translate("EVT_1X_DESCR");
								} else
									if ((eventFaultType >= 0x26) && (eventFaultType <= 0x2f)) {
										eventCount++;
										breachType = "1";
										replacement = TranslationBreach.translate("EVT_2X_DESCR");
									} else {
										eventCount++;
										breachType = "1";
										// The remaining types in the range use a per-code key. For
										// example, 0x12 gives EVT_12_DESCR.
										replacement = TranslationBreach.translate("EVT_" + Integer.toHexString(eventFaultType) + "_DESCR");
								}
						}

	// Types no branch matched leave breachType empty and add nothing.
	if (breachType.length() > 0) {
		shortDescr = TranslationBreach.translate("BREACH_" + breachType + "_SHORT");
		title = TranslationBreach.translate("BREACH_" + breachType + "_TITLE");
		descr = TranslationBreach.translate("BREACH_" + breachType + "_DESCR");
		// An end time equal to 4294967295 appends the _DESCR2 text, and any other end time appends
		// _DESCR1.
		if (eventFaultEndTime != 4294967295L) {
			descr += (" " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR1"));
		} else {
			descr += (" " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR2"));
		}

		// check, if a card number is present and whether it equals the converted card owner
		if ((cardNumber.length() > 0) && isNonEmptyCardNumber(cardNumber)) {
			if (cardNumber.equals(cardOwner)) {
				descr += (" " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR5"));
			} else {
				descr += (" " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR4"));
			}
		}

		// An owner that is empty or contains 0xff or 0xfffd is blanked, and the card number
		// becomes n / a, both in the texts and in the stored item.
		if (!isValidCardNumber(cardOwner)) {
			cardOwner = "";
			cardNumber = "n / a";
		}
		shortDescr = BreachItem.formatText(shortDescr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, replacement, cardNumber);
		descr = BreachItem.formatText(descr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, replacement, cardNumber);

		breachItem = new BreachItem(idx, eventFaultBeginTime, eventFaultEndTime, "BR" + breachType, title, shortDescr, descr, eventFaultType, cardNumber);
		breachList.add(breachItem);
	}
}
/**
 * Test, if the cardNumber is available containing other values than 0xff
 * @param value java.lang.String
 * @return boolean
 */
protected boolean isNonEmptyCardNumber(String value) {
	// Skips a leading run of 0xff characters only when the first character is one. Returns true if
	// anything remains after that run. For example, two 0xff characters followed by A give 2 < 3,
	// so true, while an empty or all-0xff string gives false.
	int i = 0;
	if ((value.length() > 0) && (value.charAt(0) == 0xff)) {
		while ((i < value.length()) && (value.charAt(i) == 0xff)) {
			i++;
		}
	}
	return i < value.length();
}
}
