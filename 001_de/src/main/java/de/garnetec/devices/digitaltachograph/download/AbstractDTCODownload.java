/*
 * Collects raw download bytes from a device into three append-only buffers (mass storage, SVA data
 * and card data), parses them into typed block objects and answers queries over those blocks.
 * Subclasses supply the device transfer through the abstract request and read methods, and run
 * calls readDownloadData on this thread, storing any exception for later retrieval. parseMassData
 * scans each buffer for a 0x76 marker followed by a block id, hands the bytes to the matching
 * block parser and records each block's byte offsets. getMassData later uses those offsets to
 * rebuild a download containing only the blocks that a set of company locks permits. Activity
 * blocks are kept per activity date in seconds, the card, month and range queries are derived from
 * them, and reset returns all shared state to empty.
 */
package de.garnetec.devices.digitaltachograph.download;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.garnetec.devices.chipcard.annex1b.common.drivercard.Annex1bControlCardIf;
import de.garnetec.devices.chipcard.annex1b.common.drivercard.ParseDriverCardData;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.AddionalDataAtVehicleStopBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.AdditionalInputStatesAndOdometerBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.AdditionalInputStatesBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.garnetec.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.garnetec.devices.digitaltachograph.common.block.sevendayspeedrecording.SevenDaysSpeedRecordingBlock;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Runs as a Thread: start() leads to run(), which hands the transfer to the subclass's
 * readDownloadData; the getters below are meant to be read once the thread has finished and
 * parsing has run.
 */
public abstract class AbstractDTCODownload extends Thread implements
		DeviceMaster {
	/**
	 * Reported by isCanceled; nothing in this class sets it, so changing it is up to subclasses.
	 */
	protected boolean canceled = false;
	/**
	 * Neither LOGGER nor className is assigned in this class; a subclass must set both before
	 * reset, parsing or any getter runs, because those methods log unconditionally and a null
	 * logger throws NullPointerException.
	 */
	protected Logger LOGGER;
	protected String className;

// request ids
	protected final static int ID_MASS_DATA = 1;
	/**
	 * The request ids are distinct powers of two, but setDownloadData compares them by switch
	 * equality, so only ID_SVA_DATA and ID_CARD_DATA pick their own buffer; ID_MASS_DATA,
	 * ID_BLOCK_DATA and any combined value such as 2 | 4 = 6 all go to massStorage.
	 */
	protected final static int ID_SVA_DATA = 2;
	protected final static int ID_CARD_DATA = 4;
	protected final static int ID_BLOCK_DATA = 8;
	
	/**
	 * Offsets of the parsed overview block inside the buffer it came from, start and end both
	 * inclusive; replaced on each overview parse and cleared only by reset, not by
	 * parseMassData().
	 */
	BlockBorders overviewBorders = null;
	/**
	 * Maps an activity date (Long, seconds) to the borders of that activity block; the keys match
	 * those of activities, which lets getMassData copy single days.
	 */
	Hashtable activityBorders = new Hashtable();
	/**
	 * Borders of the events-and-faults, detailed speed and technical data blocks in parse order;
	 * getMassData copies all of them whenever company locks are given.
	 */
	ArrayList massStorageBorders = new ArrayList();
	/**
	 * One entry per card file, added by parseCardreaderFile.
	 */
	ArrayList cardDownloadBorders = new ArrayList();
	/**
	 * One entry per parsed SVA block (ids 0x11 and up), in parse order.
	 */
	ArrayList svaSpecificBorders = new ArrayList();
	
	/**
	 * Seconds in one day, 24 * 60 * 60 = 86400; activity dates and lock times are in seconds, so
	 * dividing by this gives whole day numbers and adding it steps to the next stored day.
	 */
	protected final static int DAY_OFFSET = 24 * 60 * 60;
	//Ids of the block data
	
	protected final static int ID_OVERVIEW = 0x01;
	/**
	 * These ids and the SVA ids below are matched against the byte that follows the 0x76 marker in
	 * parseMassData; the matching case decides which parser runs and which border collection
	 * receives the offsets.
	 */
	protected final static int ID_ACTIVITIES = 0x02;
	protected final static int ID_EVENTS_AND_FAULTS = 0x03;
	protected final static int ID_DETAILED_SPEED = 0x04;
	protected final static int ID_TECHNICAL_DATA = 0x05;
	protected final static int ID_CARD_DOWNLOAD = 0x06;
	
	// ID's for special data from SVA
	protected final static int ID_DATA_SPEED_PROFILES = 0x11;
	protected final static int ID_HIGH_RESOLUTION_SPEED = 0x12;
	protected final static int ID_DATA_REVOLUTION_PROFILES = 0x13;
	protected final static int ID_ADDITIONAL_INPUT_STATES = 0x14;
	protected final static int ID_TRACE_BUFFER_ENTRY = 0x15;
	protected final static int ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE = 0x16;
	protected final static int ID_ADDITIONAL_DATA_AT_VEHICLE_STOP = 0x18;
	protected final static int ID_SEVEN_DAY_SPEED_RECORDING = 0x19;

	
	/**
	 * Set only by run when readDownloadData throws; read through isErrorOccured and getException,
	 * and cleared by clearException or reset.
	 */
	private Exception exception = null;
	/**
	 * Returned by getInterfaceName; it is not assigned in this class.
	 */
	String interfaceName;
	/**
	 * Each parsed block field holds the last block of its kind that parseMassData found; a later
	 * block of the same kind replaces the earlier one, and the has methods report whether the held
	 * block parsed data.
	 */
	OverviewBlock overView = null;
	/**
	 * Activity blocks keyed by getActivityDate() as a Long in seconds; a second block with the
	 * same date replaces the first, and every date lookup in this class must hit one of these keys
	 * exactly.
	 */
	Hashtable activities = new Hashtable();
	DetailedSpeedBlock detailedSpeed = null;
	EventsAndFaultsBlock eventsAndFaults = null;
	TechnicalDataBlock technicalData = null;
	/**
	 * Set by parseCardreaderFile; holds only the most recently parsed card file.
	 */
	Annex1bControlCardIf driverCard = null;
	AdditionalInputStatesBlock additionalStates = null;
	AdditionalInputStatesAndOdometerBlock additionalInputStatesAndOdometerBlock = null;
	AddionalDataAtVehicleStopBlock addionalDataAtVehicleStopBlock = null;
	HighResolutionSpeedBlock highResolutionSpeedBlock = null;
	SevenDaysSpeedRecordingBlock sevenDaysSpeedRecordingBlock = null;
	RevolutionProfilesBlock revolutionProfilesBlock = null;
	SpeedProfilesBlock speedProfilesBlock = null;
	BufferEntryDataBlock bufferEntryData = null;
	/**
	 * Raw bytes as received, appended by setDownloadData; parseMassData() parses massStorage,
	 * svaData and cardDownload in that order, and getMassData cuts massStorage by the recorded
	 * borders.
	 */
	protected ByteArrayOutputStream massStorage = new ByteArrayOutputStream();
	private ByteArrayOutputStream cardDownload = new ByteArrayOutputStream();
	ByteArrayOutputStream svaData = new ByteArrayOutputStream();
	/**
	 * True once parseMassData() has finished all three buffers; setDownloadData and
	 * clearParsedData set it back to false so callers can tell that new bytes have not been parsed
	 * yet.
	 */
	protected boolean dataParsed = false;
	
	/**
	 * Clears every buffer, parsed block, border collection, flag and the stored exception; the
	 * collection and buffer instances are emptied rather than replaced, so nothing from an earlier
	 * download stays readable.
	 */
	@Override
	public void reset() {
		LOGGER.entering(className, "reset");
		overviewBorders = null;
		activityBorders.clear();
		massStorageBorders.clear();
		cardDownloadBorders.clear();
		svaSpecificBorders.clear();
		overView = null;
		activities.clear();
		detailedSpeed = null;
		eventsAndFaults = null;
		technicalData = null;
		driverCard = null;
		additionalStates = null;
		addionalDataAtVehicleStopBlock = null;
		additionalInputStatesAndOdometerBlock = null;
		highResolutionSpeedBlock = null;
		revolutionProfilesBlock = null;
		speedProfilesBlock = null;
		bufferEntryData = null;
		sevenDaysSpeedRecordingBlock = null;
		massStorage.reset();
		cardDownload.reset();
		svaData.reset();
		dataParsed = false;
		exception = null;
		LOGGER.exiting(className, "reset");
	}

	@Override
	public abstract void setInterface(String deviceID, ByteArrayOutputStream notifyData) throws DTCOInternalException;

	/**
	 * Each has method checks both that the block object exists and that its own parser reported
	 * parsed data; the block getters below return null unless the matching check passes.
	 */
	@Override
	public boolean hasOverviewBlock() {
		return overView != null && overView.hasParsedData();
	}

	/**
	 * Only counts entries; unlike the other checks it does not ask the blocks for parsed data, so
	 * a map holding only unparsed activity blocks still yields true.
	 */
	@Override
	public boolean hasActivityBlocks() {
		return activities != null && activities.values().size() > 0;
	}

	@Override
	public boolean hasEventsAndFaults() {
		return eventsAndFaults != null && eventsAndFaults.hasParsedData();
	}

	@Override
	public boolean hasDetailedSpeed() {
		return detailedSpeed != null && detailedSpeed.hasParsedData();
	}

	@Override
	public boolean hasSevenDaySpeedRecording() {
		return sevenDaysSpeedRecordingBlock != null
				&& sevenDaysSpeedRecordingBlock.hasParsedData();
	}

	@Override
	public boolean hasTechnicalData() {
		return technicalData != null && technicalData.hasParsedData();
	}

	@Override
	public boolean hasBufferEntryData() {
		return bufferEntryData != null && bufferEntryData.hasParsedData();
	}

	@Override
	public boolean hasAdditionalInputStatesBlock() {
		return additionalStates != null && additionalStates.hasParsedData();
	}

	@Override
	public boolean hasAdditionalDataAtVehicleStop() {
		return addionalDataAtVehicleStopBlock != null
				&& addionalDataAtVehicleStopBlock.hasParsedData();
	}

	@Override
	public boolean hasAdditionalInputStatesAndOdometerBlock() {
		return additionalInputStatesAndOdometerBlock != null
				&& additionalInputStatesAndOdometerBlock.hasParsedData();
	}

	@Override
	public boolean hasHighResolutionSpeedBlock() {
		return highResolutionSpeedBlock != null
				&& highResolutionSpeedBlock.hasParsedData();
	}

	@Override
	public boolean hasRevolutionProfilesBlock() {
		return revolutionProfilesBlock != null
				&& revolutionProfilesBlock.hasParsedData();
	}

	@Override
	public boolean hasSpeedProfilesBlock() {
		return speedProfilesBlock != null
				&& speedProfilesBlock.hasParsedData();
	}

	/**
	 * True as soon as any one of the eight SVA blocks has parsed data; hasTraceBufferBlock plays
	 * no part in this test.
	 */
	@Override
	public boolean hasSVASpecificBlock() {
		return hasBufferEntryData() || hasAdditionalInputStatesBlock()
				|| hasHighResolutionSpeedBlock()
				|| hasRevolutionProfilesBlock() || hasSpeedProfilesBlock()
				|| hasAdditionalDataAtVehicleStop()
				|| hasAdditionalInputStatesAndOdometerBlock()
				|| hasSevenDaySpeedRecording();
	}

	/**
	 * Mass storage blocks do not affect this result; only the overview and the eight SVA checks
	 * count.
	 */
	@Override
	public boolean hasOnlyOverviewAndNoOtherSVABlocks() {
		return hasOverviewBlock() && !hasSVASpecificBlock();
	}

	@Override
	public boolean hasAtLeastOneMassdataBlock() {
		// True when at least one of the five mass storage kinds (overview, activities, detailed
		// speed, events and faults, technical data) has parsed data.
		return (hasOverviewBlock() || hasActivityBlocks() || hasDetailedSpeed()
				|| hasEventsAndFaults() || hasTechnicalData());
	}

	@Override
	public boolean hasAllMassdataBlocks() {
		// Requires all five mass storage kinds at once; a download lacking only detailed speed,
		// for example, gives false.
		return (hasOverviewBlock() && hasActivityBlocks() && hasDetailedSpeed()
				&& hasEventsAndFaults() && hasTechnicalData());

	}

	@Override
	public boolean hasOnlyOverviewAndNoOtherMassdataBlocks() {
		// True only when the overview is the sole mass storage kind present; SVA blocks and card
		// data are not considered.
		return hasOverviewBlock() && !hasActivityBlocks()
				&& !hasDetailedSpeed() && !hasEventsAndFaults()
				&& !hasTechnicalData();

	}

	@Override
	public boolean hasMassdataBlocks() {
		// Needs raw bytes in massStorage as well as a parsed block, so blocks parsed from svaData
		// or cardDownload alone, with massStorage empty, give false.
		return massStorage.size() > 0 && hasAtLeastOneMassdataBlock();
	}

	@Override
	public boolean hasCardDownload() {
		// Card data counts only when ParseDriverCardData reported parsed data for the last card
		// file.
		return driverCard != null && driverCard.hasParsedData();
	}

	/**
	 * One slot per stored activity, in Hashtable iteration order, which is not date order; blocks
	 * without parsed data become null slots, so the array length always equals the number of map
	 * entries.
	 */
	@Override
	public ActivitiesBlock[] getAllActivities()
			throws ActivityOutOfRangeException {
		LOGGER.entering(className, "getAllActivities");
		Collection col = activities.values();
		Iterator it = col.iterator();
		ActivitiesBlock[] activityRange = new ActivitiesBlock[col.size()];
		ActivitiesBlock retVal = null;
		int i = 0;
		while (it.hasNext()) {
			retVal = (ActivitiesBlock) it.next();
			if (retVal == null || !retVal.hasParsedData()) {
				retVal = null;
			}
			activityRange[i] = retVal;
			i++;
		}
		LOGGER.exiting(className, "getAllActivities");
		return activityRange;
	}

	@Override
	public ActivitiesBlock getActivitieFrom(long timereal)
			throws ActivityOutOfRangeException {
		LOGGER.entering(className, "getActivitieFrom", new Long(timereal));
		// The range check runs only when a parsed overview exists; without one any timereal is
		// looked up, and a day that is not stored simply yields null.
		if (overView != null
				&& overView.hasParsedData()
				&& (timereal < overView.getMinDownloadablePeriod() || timereal > overView
						.getMaxDownloadablePeriod())) {
			ActivityOutOfRangeException ex = new ActivityOutOfRangeException(
					"ACTIVITY_NOT_CONTAINED_IN_DOWNLOAD");
			LOGGER.throwing(className, "getActivitieFrom", ex);
			throw ex;
		}
		ActivitiesBlock retVal = null;
		// Hashtable activities contains only date parts of activitieDate
		retVal = (ActivitiesBlock) activities.get(new Long(timereal));
		if (retVal == null || !retVal.hasParsedData()) {
			retVal = null;
		}
		LOGGER.exiting(className, "getActivitieFrom");
		return retVal;
	}

	/**
	 * Both bounds are activity date keys in seconds, and the result has one slot per day including
	 * both ends; a day without a parsed block becomes a null slot.
	 */
	@Override
	public ActivitiesBlock[] getActivitiesBetween(long startTimereal,
			long endTimereal) throws ActivityOutOfRangeException {
		// timeBordersHolder for the logger
		Long[] timerange = { new Long(startTimereal), new Long(endTimereal) };
		LOGGER.entering(className, "getActivitiesBetween", timerange);
		if (overView != null
				&& overView.hasParsedData()
				&& (startTimereal < overView.getMinDownloadablePeriod() || endTimereal > overView
						.getMaxDownloadablePeriod())) {
			ActivityOutOfRangeException ex = new ActivityOutOfRangeException(
					"ACTIVITY_NOT_CONTAINED_IN_DOWNLOAD");
			LOGGER.throwing(className, "getActivitiesBetween", ex);
			throw ex;
		}
		// Example: start 0 and end 172800 give 172800 / 86400 = 2, plus the last day, so three
		// slots for keys 0, 86400 and 172800. An end two or more days before the start makes the
		// count negative and the array creation throws NegativeArraySizeException.
		int noOfElements = (int) ((endTimereal - startTimereal) / DAY_OFFSET);
		// add last day
		noOfElements++;
		ActivitiesBlock[] activityRange = new ActivitiesBlock[noOfElements];
		ActivitiesBlock retVal = null;
		long timereal = startTimereal;
		for (int i = 0; i < noOfElements; i++) {
			// Keys are probed by stepping exactly DAY_OFFSET from startTimereal, so a start that
			// is not aligned with the stored activity dates finds no blocks at all.
			retVal = (ActivitiesBlock) activities.get(new Long(timereal));
			if (retVal == null || !retVal.hasParsedData()) {
				retVal = null;
			}
			activityRange[i] = retVal;
			timereal += DAY_OFFSET;
		}
		LOGGER.exiting(className, "getActivitiesBetween");
		return activityRange;
	}

	/**
	 * With a non-empty cardNumber an activity counts only if one of its VuCardIWRecordIf records
	 * has that full card number; null or empty counts every activity. Each counted date becomes a
	 * UTC Calendar moved to its month's last day and keyed by year and zero-based Calendar.MONTH,
	 * so all days of a month collapse into one entry and the activity iterated last in that month
	 * supplies the time of day.
	 */
	@Override
	public Collection getActivitiyMonthGroups(String cardNumber) {
		// run through the hashtable activities
		Iterator it = activities.values().iterator();
		boolean notFound = true;
		Hashtable monthGroups = new Hashtable();
		while (it.hasNext()) {
			ActivitiesBlock activity = (ActivitiesBlock) it.next();
			// if cardNumber is set return only is it exists in any cardhistory item
			if (cardNumber != null && cardNumber.length() > 0) {
				ActivityChangeInfoIf[] activityChangeInfos = activity
						.getActivityChangeInfos();
				VuCardIWRecordIf[] vuCardIwRecords = activity
						.getVuCardIWRecords();
				int i = 0;
				notFound = true;
				// Stops at the first record whose full card number equals cardNumber; an activity
				// with no records stays not found.
				while (notFound && i < vuCardIwRecords.length) {
					notFound = !cardNumber.equals(vuCardIwRecords[i]
							.getFullCardNumber());
					i++;
				}
			} else {
				notFound = false;
			}
			if (!notFound) {
				// activityDate is seconds - multiply by 1000 for ms
				long timeReal = activity.getActivityDate() * 1000L;
				// UTC keeps the month boundaries independent of the default time zone; activity
				// dates are seconds, hence the scaling to milliseconds above.
				Calendar cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				// set the date to the last day of this month
				cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
				// use year and month as key to ensure that all days for one months are merged together
				monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Compareable implementation in Calendar
		Collection retVal = new TreeSet();
		// A TreeSet orders Calendars by their instant, so the month entries come back in
		// chronological order.
		retVal.addAll(monthGroups.values());

		return retVal;
	}

	/**
	 * The window starts on day 1 and ends on the last day of the month argument, both at the time
	 * of day that argument carries, since only DATE is changed. Each activity inside it that
	 * passes the same card filter as getActivitiyMonthGroups adds a UTC Calendar at its exact
	 * activity time; the TreeSet sorts them and drops equal instants.
	 */
	@Override
	public Collection getActivityDatesByMonthGroup(Calendar month, String cardNumber) {
		Collection retVal = new TreeSet() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		calEndValue = cal.getTime().getTime(); 
		// run through the hashtable activities
		Iterator it = activities.values().iterator();
		boolean notFound = true;
		while (it.hasNext()) {
			ActivitiesBlock activity = (ActivitiesBlock) it.next();
			// activityDate is seconds - multiply by 1000 for ms
			long timeReal = activity.getActivityDate() * 1000L;
			// return only dates that in the corresponding month
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				if (cardNumber != null && cardNumber.length() > 0) {
					ActivityChangeInfoIf[] activityChangeInfos = activity
							.getActivityChangeInfos();
					VuCardIWRecordIf[] vuCardIwRecords = activity
							.getVuCardIWRecords();
					int i = 0;
					notFound = true;
					while (notFound && i < vuCardIwRecords.length) {
						notFound = !cardNumber.equals(vuCardIwRecords[i]
								.getFullCardNumber());
						i++;
					}
				} else {
					notFound = false;
				}
				if (!notFound) {
					cal = new GregorianCalendar();
					cal.setTimeZone(TimeZone.getTimeZone("UTC"));
					cal.setTimeInMillis(timeReal);
					retVal.add(cal);			}
			}
		}
		return retVal;
	}

	/**
	 * The lookup key is activityDate's milliseconds divided by 1000, which must equal a stored
	 * activity date exactly, otherwise the result is empty. For a found day, "n/a" is added once
	 * if any activity change reports no inserted card, followed by every distinct full card
	 * identification; the TreeSet returns them sorted as strings.
	 */
	@Override
	public Collection getCardnumbersForActivity(Calendar activityDate) {
		Collection retVal = new TreeSet(); 
		// run through the hashtable activities
		Hashtable cardNumbers = new Hashtable();
		long timeReal = activityDate.getTimeInMillis();
		Object activity = activities.get(new Long(timeReal / 1000L));
		if (activity != null) {
			ActivitiesBlock activitiesBlock = (ActivitiesBlock) activity;
			// run through all cardholders of the actual Activity
			boolean drivingWithoutCardFound = false;
			ActivityChangeInfoIf[] activityChangeInfos = activitiesBlock
					.getActivityChangeInfos();
			int j = 0;
			// Stops at the first activity change without an inserted card; one is enough to add
			// the "n/a" entry.
			while (!drivingWithoutCardFound
					&& j < activityChangeInfos.length) {
				drivingWithoutCardFound =  !activityChangeInfos[j]
						.isCardInserted();
				j++;
			}
			if (drivingWithoutCardFound) {
				cardNumbers.put("n/a", "n/a");
			}
			VuCardIWRecordIf[] vuCardIWRecords = activitiesBlock
					.getVuCardIWRecords();
			for (int i = 0; i < vuCardIWRecords.length; i++) {
				cardNumbers.put(
						vuCardIWRecords[i].getFullCardIdentification(),
						vuCardIWRecords[i].getFullCardIdentification());
			}
			retVal.addAll(cardNumbers.values());
		}
		return retVal;
	}

	/**
	 * Scans activities until the first record whose full card number equals cardNumber and builds
	 * the holder name from it: surname, ", ", first names, or first names, " ", surname. The
	 * separator is added only when the first part is non-empty, so an empty surname with first
	 * names "A" and lastNameFirst gives "A". Without a match cardNumber comes back unchanged; a
	 * null cardNumber throws NullPointerException as soon as a record is compared.
	 */
	@Override
	public String convertCardNumber(String cardNumber, boolean lastNameFirst) {
		// run through the hashtable activities
		String retVal = cardNumber;
		Iterator it = activities.values().iterator();
		boolean notFound = true;
		while (it.hasNext() && notFound) {
			ActivitiesBlock activity = (ActivitiesBlock) it.next();
			VuCardIWRecordIf[] vuCardIWRecords = activity.getVuCardIWRecords();
			for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
				notFound = !(cardNumber.equals(vuCardIWRecords[i]
						.getFullCardNumber()));
				if (!notFound) {
					// retVal is first or lastName
					if (lastNameFirst) {
						retVal = vuCardIWRecords[i].getCardHolderSurName();
						retVal += (retVal.length() > 0 ? ", " : "");
						retVal += vuCardIWRecords[i].getCardHolderFirstNames();
					} else {
						retVal = vuCardIWRecords[i].getCardHolderFirstNames();
						retVal += (retVal.length() > 0 ? " " : "");
						retVal += vuCardIWRecords[i].getCardHolderSurName();
					}
				}
			}
		}
		return retVal;
	}

	@Override
	public String convertCardNumber(String cardNumber) {
		// return name with the first name first
		String retVal = convertCardNumber(cardNumber, false);
		return retVal;
	}

	/**
	 * Works the other way round from convertCardNumber over the days returned by
	 * getActivitiesBetween: the first record whose first names and surname both occur as
	 * substrings of cardOwnerName supplies its full card identification. An empty name field
	 * always counts as contained, because indexOf("") is 0. A range outside the overview's
	 * downloadable period is swallowed, and then, as when nothing matches, cardOwnerName comes
	 * back unchanged.
	 */
	@Override
	public String convertCardOwnerName(String cardOwnerName, long startDate,
			long endDate) {
		// run through the hashtable activities
		String retVal = cardOwnerName;
		boolean notFound = true;

		try {
			ActivitiesBlock[] activitiesBlocks = getActivitiesBetween(startDate, endDate);
			for (int j = 0; notFound && j < activitiesBlocks.length; j++) {
				// getActivitiesBetween leaves null slots for days without parsed activity data, so
				// those slots are skipped.
				if (activitiesBlocks[j] != null) {
					VuCardIWRecordIf[] vuCardIWRecords = activitiesBlocks[j].getVuCardIWRecords();
					for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
						notFound = (cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderFirstNames()) == -1 
								|| cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderSurName()) == -1);
						if (!notFound) {
							retVal = vuCardIWRecords[i].getFullCardIdentification();
						}
					}
				}
			}
			
		} catch (ActivityOutOfRangeException ex) {}
 
		return retVal;
	}

	/**
	 * Same substring match as the ranged variant, but over all stored activities in Hashtable
	 * order, so when several holders match, whichever is met first wins.
	 */
	@Override
	public String convertCardOwnerName(String cardOwnerName) {
		// run through the hashtable activities
		String retVal = cardOwnerName;
		boolean notFound = true;
		Iterator it = activities.values().iterator();
		while (it.hasNext() && notFound) {
			ActivitiesBlock activity = (ActivitiesBlock) it.next();
			VuCardIWRecordIf[] vuCardIWRecords = activity.getVuCardIWRecords();
			for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
				notFound = (cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderFirstNames()) == -1 
						|| cardOwnerName.indexOf(vuCardIWRecords[i].getCardHolderSurName()) == -1);
				if (!notFound) {
					retVal = vuCardIWRecords[i].getFullCardIdentification();
				}
			}
		}
 
		return retVal;
	}

	/**
	 * activityDate must be a GregorianCalendar, because its clone is cast to one. The clone keeps
	 * activityDate's time zone and has hour, minute and second set to zero, and the division by
	 * 1000 drops leftover milliseconds, giving the day key in seconds.
	 */
	@Override
	public String getCardnumberForActivity(Calendar activityDate,
			int slotNumber, boolean convertToName) {
		// run through the hashtable activities
		String retVal = "n/a";
		GregorianCalendar gc = (GregorianCalendar) activityDate.clone();
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		// The exact moment in seconds is kept separately; the day key only selects the activity
		// block, while this value is matched against the insertion windows.
		long timeReal = activityDate.getTimeInMillis() / 1000L;
		ActivitiesBlock activity = (ActivitiesBlock) activities.get(new Long(gc
				.getTimeInMillis() / 1000L));

		if (activity != null) {
			VuCardIWRecordIf[] vuCardIWRecords = activity.getVuCardIWRecords();
			boolean notFound = true;
			long insertionTime = 0L;
			long withDrawalTime = 0L;
			for (int i = 0; notFound && i < vuCardIWRecords.length; i++) {
				insertionTime = removeSeconds(
						vuCardIWRecords[i].getCardInsertionDate(), false);
				withDrawalTime = removeSeconds(
						vuCardIWRecords[i].getCardWithdrawalTime(), false);
				// Insertion and withdrawal are cut to whole minutes by removeSeconds; the window
				// is inclusive at insertion and exclusive at withdrawal, and a withdrawal value of
				// 0xffffffffL also passes. The first record in the window that sits in slotNumber
				// ends the search; if none does, "n/a" stays.
				if (timeReal >= insertionTime
						&& (timeReal < withDrawalTime || withDrawalTime == 0xffffffffL)) {
					if (vuCardIWRecords[i].getCardSlotNumber() == slotNumber) {
						notFound = false;
						if (convertToName) {
							// name is first and lastname
							retVal = vuCardIWRecords[i].getCardHolderFirstNames();
							if (retVal.length() > 0) {
								retVal += " ";
							}
							retVal += vuCardIWRecords[i].getCardHolderSurName();
						} else {
							retVal = vuCardIWRecords[i].getFullCardNumber();
						}
					}
				}
			}
		}
		// convertCardNumber returns its input unchanged unless a record's full card number equals
		// that string, so a name built above normally passes through as it is.
		if (convertToName) {
			retVal = convertCardNumber(retVal);
		}
		return retVal;
	}

	/**
	 * Truncates a seconds timestamp to the start of its minute in UTC; with roundUp it then adds
	 * one minute. For example, 125 gives 120, or 180 with roundUp, and roundUp also turns an exact
	 * 120 into 180.
	 */
	private long removeSeconds(long timeReal, boolean roundUp) {
		GregorianCalendar gc = 
			new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setTimeInMillis(timeReal * 1000L);
		gc.set(Calendar.SECOND, 0);
		if (roundUp) {
			gc.add(Calendar.MINUTE, 1);
		}
		return gc.getTimeInMillis() / 1000L;
	}

	/**
	 * Same output as getCardnumbersForActivity, but over every stored day. Once one activity
	 * change without an inserted card has been found, "n/a" is added and later days skip that
	 * scan. The shared Hashtable merges card identifications across days, and the TreeSet keeps
	 * each string once even though values are added after every day.
	 */
	@Override
	public Collection getAllCardnumbersForActivities() {
		Collection retVal = new TreeSet(); 
		// run through the hashtable activities
		Hashtable cardNumbers = new Hashtable();
		Collection col = activities.values();
		Iterator it = col.iterator();
		boolean drivingWithoutCardFound = false;
		while (it.hasNext()) {
			ActivitiesBlock activitiesBlock = 
				(ActivitiesBlock) it.next();
			if (!drivingWithoutCardFound) {
				// run through all cardholders of the actual Activity
				ActivityChangeInfoIf[] activityChangeInfos = activitiesBlock
						.getActivityChangeInfos();
				int i = 0;
				while (!drivingWithoutCardFound
						&& i < activityChangeInfos.length) {
					drivingWithoutCardFound = !activityChangeInfos[i]
							.isCardInserted();
					i++;
				}
				if (drivingWithoutCardFound) {
					// a driver driving without a card
					cardNumbers.put("n/a", "n/a");
				}
			}
			VuCardIWRecordIf[] vuCardIWRecords = activitiesBlock
					.getVuCardIWRecords();
			for (int i = 0; i < vuCardIWRecords.length; i++) {
				cardNumbers.put(
						vuCardIWRecords[i].getFullCardIdentification(),
						vuCardIWRecords[i].getFullCardIdentification());
			}
			retVal.addAll(cardNumbers.values());
		}
		return retVal;
	}

	/**
	 * Uses the same exact-key day lookup as getCardnumbersForActivity and keeps the records whose
	 * full card identification equals fullCardNumber. Because they are gathered in a TreeSet, the
	 * record type must be Comparable, or the add throws ClassCastException, and records that
	 * compare equal collapse into one. The array follows the TreeSet's order and is empty when the
	 * day or the card is not found.
	 */
	@Override
	public VuCardIWRecordIf[] getCardInsertionsForDate(Calendar activityDate,
			String fullCardNumber) {
		Collection cardIwRecords = new TreeSet(); 
		// run through the hashtable activities
		long timeReal = activityDate.getTimeInMillis();
		Object activity = activities.get(new Long(timeReal / 1000L));
		if (activity != null) {
				ActivitiesBlock activitiesBlock = 
					(ActivitiesBlock) activity;
			VuCardIWRecordIf[] vuCardIWRecords = activitiesBlock
			.getVuCardIWRecords();
			for (int i = 0; i < vuCardIWRecords.length; i++) {
				if (vuCardIWRecords[i].getFullCardIdentification().equals(fullCardNumber)) {
					cardIwRecords.add(vuCardIWRecords[i]);
				}
			}
		}
		VuCardIWRecordIf[] retVal = new VuCardIWRecordIf[cardIwRecords.size()];
		Iterator it = cardIwRecords.iterator(); 
		int i = 0;
		while (it.hasNext()) {
			retVal[i] = (VuCardIWRecordIf) it.next();
			i++;
		}
		return retVal;
	}

	/**
	 * Like every block getter below, it logs entry and exit and returns the field's reference when
	 * the matching has method passes, so the caller works on the same block object this instance
	 * holds.
	 */
	@Override
	public DetailedSpeedBlock getDetailedSpeed() {
		LOGGER.entering(className, "getDetailedSpeed");
		DetailedSpeedBlock retVal = null;
		if (hasDetailedSpeed()) {
			retVal = detailedSpeed;
		}
		LOGGER.exiting(className, "getDetailedSpeed");
		return retVal;
	}

	@Override
	public SevenDaysSpeedRecordingBlock getSevenDaysSpeedRecordingBlock() {
		LOGGER.entering(className, "getSevenDaysSpeedRecordingBlock");
		SevenDaysSpeedRecordingBlock retVal = null;
		if (hasSevenDaySpeedRecording()) {
			retVal = sevenDaysSpeedRecordingBlock;
		}
		LOGGER.exiting(className, "getSevenDaysSpeedRecordingBlock");
		return retVal;
	}

	@Override
	public EventsAndFaultsBlock getEventsAndFaults() {
		LOGGER.entering(className, "getEventsAndFaults");
		EventsAndFaultsBlock retVal = null;
		if (hasEventsAndFaults()) {
			retVal = eventsAndFaults;
		}
		LOGGER.exiting(className, "getEventsAndFaults");
		return retVal;
	}

	@Override
	public OverviewBlock getOverview() {
		LOGGER.entering(className, "getOverview");
		OverviewBlock retVal = null;
		if (hasOverviewBlock()) {
			retVal = overView;
		}
		LOGGER.exiting(className, "getOverview");
		return retVal;
	}

	@Override
	public AdditionalInputStatesBlock getAdditionalInputStates() {
		LOGGER.entering(className, "getAdditionalInputStates");
		AdditionalInputStatesBlock retVal = null;
		if (hasAdditionalInputStatesBlock()) {
			retVal = additionalStates;
		}
		LOGGER.exiting(className, "getAdditionalInputStates");
		return retVal;
	}

	@Override
	public AddionalDataAtVehicleStopBlock getAddionalDataAtVehicleStopBlock() {
		LOGGER.entering(className, "getAddionalDataAtVehicleStopBlock");
		AddionalDataAtVehicleStopBlock retVal = null;
		if (hasAdditionalDataAtVehicleStop()) {
			retVal = addionalDataAtVehicleStopBlock;
		}
		LOGGER.exiting(className, "getAddionalDataAtVehicleStopBlock");
		return retVal;
	}
	
	@Override
	public AdditionalInputStatesAndOdometerBlock getAdditionalInputStatesAndOdometerBlock() {
		LOGGER.entering(className, "getAdditionalInputStatesAndOdometerBlock");
		AdditionalInputStatesAndOdometerBlock retVal = null;
		if (hasAdditionalInputStatesAndOdometerBlock()) {
			retVal = additionalInputStatesAndOdometerBlock;
		}
		LOGGER.exiting(className, "getAdditionalInputStatesAndOdometerBlock");
		return retVal;
	}
	


	@Override
	public HighResolutionSpeedBlock getHighResolutionSpeedBlock() {
		LOGGER.entering(className, "getHighResolutionSpeedBlock");
		HighResolutionSpeedBlock retVal = null;
		if (hasHighResolutionSpeedBlock()) {
			retVal = highResolutionSpeedBlock;
		}
		LOGGER.exiting(className, "getHighResolutionSpeedBlock");
		return retVal;
	}

	@Override
	public RevolutionProfilesBlock getRevolutionProfilesBlock() {
		LOGGER.entering(className, "getRevolutionProfilesBlock");
		RevolutionProfilesBlock retVal = null;
		if (hasRevolutionProfilesBlock()) {
			retVal = revolutionProfilesBlock;
		}
		LOGGER.exiting(className, "getRevolutionProfilesBlock");
		return retVal;
	}

	
	
	@Override
	public SpeedProfilesBlock getSpeedProfilesBlock() {
		LOGGER.entering(className, "getSpeedProfilesBlock");
		SpeedProfilesBlock retVal = null;
		if (hasSpeedProfilesBlock()) {
			retVal = speedProfilesBlock;
		}
		LOGGER.exiting(className, "getSpeedProfilesBlock");
		return retVal;
	}

	@Override
	public BufferEntryDataBlock getBufferEntryData() {
		LOGGER.entering(className, "getBufferEntryData");
		BufferEntryDataBlock retVal = null;
		if (hasBufferEntryData()) {
			retVal = bufferEntryData;
		}
		LOGGER.exiting(className, "getBufferEntryData");
		return retVal;
	}

	@Override
	public TechnicalDataBlock getTechnicalData() {
		LOGGER.entering(className, "getTechnicalData");
		TechnicalDataBlock retVal = null;
		if (hasTechnicalData()) {
			retVal = technicalData;
		}
		LOGGER.exiting(className, "getTechnicalData");
		return retVal;
	}

	@Override
	public abstract void setMassdataRequest();

	@Override
	public abstract void setCardDownloadRequest();

	@Override
	public abstract void setSVASpecificDataRequest();
	
	public abstract void setDownloadDataRequest();

	/**
	 * Walks the buffer block by block: at a 0x76 byte the next byte picks a parser, which reads
	 * from the marker and returns the position just after its block, so the next pass of the loop
	 * starts on the following block. Borders run from the marker to the returned position minus
	 * one; a block parsed from 10 that returns 50 spans 10 to 49. A null buffer is skipped.
	 */
	protected void parseMassData(byte[] data) throws ParsingException {
		int position = 0;
		int startBorder = 0;
		
		while (data != null && position < data.length) {
			if (data[position] == 0x76) {
				startBorder = position; 
				// The id is compared as a signed byte; every id here is below 0x80, so the sign
				// does not change any match.
				switch (data[position + 1]) {
				case ID_OVERVIEW:
					LOGGER.finer("ID_OVERVIEW at position"
							+ Integer.toString(startBorder));
					overView = new OverviewBlock();
					position = overView.parseData(data, position);
					overviewBorders = new BlockBorders(startBorder, position - 1, ID_OVERVIEW); 
					printOutOverview(overView);
					break;
				case ID_ACTIVITIES:
					LOGGER.finer("ID_ACTIVITIES at position"
							+ Integer.toString(startBorder));
					ActivitiesBlock activity = new ActivitiesBlock();
					position = activity.parseData(data, position);
					// An activity date that repeats overwrites both the stored block and its
					// borders.
					activities.put(new Long(activity.getActivityDate()),
							activity);
					activityBorders.put(new Long(activity.getActivityDate()), 
							new BlockBorders(startBorder, position - 1, ID_ACTIVITIES));
					printOutActivity(activity);
					break;
				case ID_EVENTS_AND_FAULTS:
					LOGGER.finer("ID_EVENTS_AND_FAULTS at position"
							+ Integer.toString(startBorder));
					eventsAndFaults = new EventsAndFaultsBlock();
					position = eventsAndFaults.parseData(data, position);
					massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_EVENTS_AND_FAULTS));
					printOutEventsAndFaults(eventsAndFaults);
					break;
				case ID_DETAILED_SPEED:
					LOGGER.finer("ID_DETAILED_SPEED at position"
							+ Integer.toString(startBorder));
					detailedSpeed = new DetailedSpeedBlock();
					position = detailedSpeed.parseData(data, position);
					massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_DETAILED_SPEED));
					printOutDetailedSpeed(detailedSpeed);
					break;
				case ID_TECHNICAL_DATA:
					LOGGER.finer("ID_TECHNICAL_DATA at position"
							+ Integer.toString(startBorder));
					technicalData = new TechnicalDataBlock();
					position = technicalData.parseData(data, position);
					massStorageBorders.add(new BlockBorders(startBorder, position - 1, ID_TECHNICAL_DATA));
					printOutTechnicalData(technicalData);
					break;
				case ID_CARD_DOWNLOAD:
					LOGGER.finer("ID_CARD_DOWNLOAD at position"
							+ Integer.toString(startBorder));
					// The marker and id bytes are skipped and the card file parser starts right
					// after them; parseCardreaderFile records the border itself.
					position = parseCardreaderFile(data, position + 2);
					break;
				case ID_DATA_SPEED_PROFILES:
					LOGGER.finer("ID_DATA_SPEED_PROFILES at position"
							+ Integer.toString(startBorder));
					speedProfilesBlock = new SpeedProfilesBlock();
					position = speedProfilesBlock.parseData(data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_DATA_SPEED_PROFILES));
					printOutSpeedProfileData(speedProfilesBlock);
					break;
				case ID_HIGH_RESOLUTION_SPEED:
					LOGGER.finer("ID_HIGH_RESOLUTION_SPEED at position"
							+ Integer.toString(startBorder));
					highResolutionSpeedBlock = new HighResolutionSpeedBlock();
					position = highResolutionSpeedBlock.parseData(data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_HIGH_RESOLUTION_SPEED));
					printOutHighResolutionData(highResolutionSpeedBlock);
					break;
				case ID_DATA_REVOLUTION_PROFILES:
					LOGGER.finer("ID_DATA_REVOLUTION_PROFILES at position"
							+ Integer.toString(startBorder));
					revolutionProfilesBlock = new RevolutionProfilesBlock();
					position = revolutionProfilesBlock.parseData(data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_DATA_REVOLUTION_PROFILES));
					printOutRevolutionData(revolutionProfilesBlock);
					break;
				case ID_ADDITIONAL_INPUT_STATES:
					LOGGER.finer("ID_ADDITIONAL_INPUT_STATES at position"
							+ Integer.toString(startBorder));
					additionalStates = new AdditionalInputStatesBlock();
					position = additionalStates.parseData(data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position -1, ID_ADDITIONAL_INPUT_STATES));
					printOutAdditionalStatesData(additionalStates);
					break;
				case ID_TRACE_BUFFER_ENTRY:
					LOGGER.finer("ID_TRACE_BUFFER_ENTRY at position"
							+ Integer.toString(startBorder));
					bufferEntryData = new BufferEntryDataBlock();
					position = bufferEntryData.parseData(data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_TRACE_BUFFER_ENTRY));
					printOutTraceBufferEntryData(bufferEntryData);
					break;
				case ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE:
					LOGGER.finer("ID_ADDITIONAL_INPUT_STATES_AND_ODOMETER_VALUE at position"
							+ Integer.toString(startBorder));
					additionalInputStatesAndOdometerBlock = new AdditionalInputStatesAndOdometerBlock();
					position = additionalInputStatesAndOdometerBlock.parseData(
							data, position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_ADDITIONAL_INPUT_STATES_AND_ODOMETERVALUE));
					printOutAdditionalStatesAndOdometerData(additionalInputStatesAndOdometerBlock);
					break;
				case ID_ADDITIONAL_DATA_AT_VEHICLE_STOP:
					LOGGER.finer("ID_ADDITIONAL_DATA_AT_VEHICLE_STOP at position"
							+ Integer.toString(startBorder));
					addionalDataAtVehicleStopBlock = new AddionalDataAtVehicleStopBlock();
					position = addionalDataAtVehicleStopBlock.parseData(data,
							position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_ADDITIONAL_DATA_AT_VEHICLE_STOP));
					printOutAdditionalDataAtVehicleStop(addionalDataAtVehicleStopBlock);
					break;
				case ID_SEVEN_DAY_SPEED_RECORDING:
					LOGGER.finer("ID_SEVEN_DAY_SPEED_RECORDING at position"
							+ Integer.toString(startBorder));
					sevenDaysSpeedRecordingBlock = new SevenDaysSpeedRecordingBlock();
					position = sevenDaysSpeedRecordingBlock.parseData(data,
							position);
					svaSpecificBorders.add(new BlockBorders(startBorder, position - 1, ID_SEVEN_DAY_SPEED_RECORDING));
					// Passes additionalStates, not the seven-day block, to the logging hook; that
					// hook has an empty body.
					printOutSevenDaysSpeedRecordingBlock(additionalStates);
					break;
				// An unknown id after a marker is first tried as card file data starting at the
				// marker itself; only when that fails is the unknown id reported, appended as a
				// signed decimal number.
				default:
					try {
						// assume that we have card data
						position = parseCardreaderFile(data, position);
					} catch (ParsingException ex) {
						ex = new ParsingException("Unknown SID"
								+ data[position + 1]);
						LOGGER.throwing(className, "parseMassData", ex);
						throw ex;
					}
				}
			} else {
				// A byte other than 0x76 is likewise tried as the start of a card file; if that
				// fails the whole parse stops with PARSING_ERROR_DL, and blocks parsed before stay
				// in place.
				try {
					// assume that we have card data
					LOGGER.finer("SID 0x76 expected! Try to parse carddata");
					position = parseCardreaderFile(data, position);
				} catch (ParsingException ex1) {
					LOGGER.warning("SID 0x76 expected!");
					LOGGER.warning("Error at position " + position);
					ParsingException ex = new ParsingException("PARSING_ERROR_DL");
					LOGGER.throwing(className, "parseMassData", ex);
					throw ex;
				}
			}
		}

	}

	private void printOutSevenDaysSpeedRecordingBlock(
			AdditionalInputStatesBlock additionalStates2) {
	}

	private void printOutAdditionalDataAtVehicleStop(
			AddionalDataAtVehicleStopBlock addionalDataAtVehicleStopBlock2) {
	}

	/**
	 * Clears the four border collections, but neither overviewBorders nor the parsed blocks, and
	 * then parses massStorage, svaData and cardDownload in turn. Each border's offsets refer to
	 * the buffer that was being parsed when it was recorded. dataParsed becomes true only after
	 * all three passes; a ParsingException from any pass propagates and keeps the earlier results.
	 */
	protected void parseMassData() throws ParsingException {
		LOGGER.entering(className, "parseMassData");
		byte[] data = null;
		activityBorders.clear();
		massStorageBorders.clear();
		cardDownloadBorders.clear();
		svaSpecificBorders.clear();
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				data = massStorage.toByteArray();
				break;
			case 1:
				data = svaData.toByteArray();
				break;
			case 2:
				data = cardDownload.toByteArray();
				break;
			default:
				break;
			}
			parseMassData(data);
		}
		dataParsed = true;
		LOGGER.exiting(className, "parseMassData");
	}

	/**
	 * Replaces the file's content with the given bytes; an IOException is printed to standard
	 * error and otherwise ignored.
	 */
	private void storeDataInFile(byte[] data) {
		try {
			// Create file 
			DataOutputStream out = 
				new DataOutputStream(
						new BufferedOutputStream(
								new FileOutputStream("c:\\download.ddd")));
			out.write(data);
			out.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		}
	}

	private int parseCardreaderFile(byte[] data, int position)
			throws ParsingException {
		// search for FID at position and select correct parser
		int[] drivercardFid = { 0x0002, 0x0005, 0x0500, 0x0501, 0xC100, 0xC108,
				0x0520, 0x050E, 0x0521, 0x0502, 0x0503, 0x0504, 0x0505, 0x0506,
				0x0507, 0x0508, 0x0522 };
		int i = 0;
		// Fewer than two bytes left means no identifier can be read; the exception lets
		// parseMassData turn this into its own error.
		if (position + 2 > data.length) {
			// at the end of the byte array we have no more FID's to parse
			throw new ParsingException("PARSING_ERROR_DL");
		}
		// search for FID either in the low byte or in the high byte
		while (i < drivercardFid.length
				&& !(data[position + 0] == (drivercardFid[i] & 0xff))
				&& !(data[position + 1] == (drivercardFid[i] & 0xff00))) {
			i++;
		}
		if (i == drivercardFid.length) {
			throw new ParsingException("PARSING_ERROR_DL");
		} 
		int startBorder = position; 

		// this next method parses also FID
		LOGGER.finer("PARSING_CARDDOWNLOAD");
		// The card parser reads the identifier itself, so it starts at position, not after it;
		// each call replaces driverCard and adds one card border.
		driverCard = new ParseDriverCardData();
		position = driverCard.parseData(data, position);

		cardDownloadBorders.add(new BlockBorders(startBorder, position, ID_CARD_DOWNLOAD)); 
		return position;
	}

	/**
	 * Appends to the buffer chosen by downloadrequest and marks the data as unparsed; a null array
	 * changes nothing, not even dataParsed. The catch exists because
	 * ByteArrayOutputStream.write(byte[]) is inherited from OutputStream, whose signature declares
	 * IOException.
	 */
	protected void setDownloadData(byte[] data, int downloadrequest) {
		LOGGER.entering(className, "setDownloadData");
		if (data == null) {
			return;
		}
		try {
			// set data to the downloadData
			switch (downloadrequest) {
			case ID_SVA_DATA:
				svaData.write(data);
				break;
			case ID_CARD_DATA:
				cardDownload.write(data);
				break;
			default :
				massStorage.write(data);
				break;
			}

		} catch (IOException ex) {
		}
		dataParsed = false;
		LOGGER.exiting(className, "setDownloadData");
	}

	/**
	 * toByteArray returns a fresh copy, so later writes to massStorage do not show in the returned
	 * array.
	 */
	protected byte[] getDownloadData() {
		return massStorage.toByteArray();
	}

	@Override
	public boolean isDataParsed() {
		return dataParsed;
	}

	/**
	 * The printOut methods only write to the logger at FINER level and change no state;
	 * parseMassData calls them right after each block has been parsed.
	 */
	public void printOutOverview(OverviewBlock overview) {
		LOGGER.finer("********** OverviewBlock found! **********");
		LOGGER.finer("\tCompanyName: " + overview.getCompanyName());
		LOGGER.finer("\tCompany Locks: "
				+ Integer.toString(overview.getNumberOfCompanyLocks()));
		LOGGER.finer("\tCurrentDateAndTime: " + overview.getCurrentDateTime());
		LOGGER.finer("\tVIN: " + overview.getVin());
		LOGGER.finer("\tVRN: " + overview.getVrn());
	}

	public void printOutActivity(ActivitiesBlock activity) {
		LOGGER.finer("********** ActivitiesBlock found! **********");
		LOGGER.finer("\tActivityDate: " + activity.getActivityDate());
	}

	public void printOutDetailedSpeed(DetailedSpeedBlock detailedspeed) {
		LOGGER.finer("********** DetailedSpeedblock found! **********");
	}

	public void printOutTechnicalData(TechnicalDataBlock technical) {
		int noOfCalibrations = technical.getNoOfCalibrationRecords();
		LOGGER.finer("********** TechnicalDataBlock found! **********");
		LOGGER.finer("\tManufacturer name : "
				+ technical.getManufacturerName());
		LOGGER.finer("\tManufacturer address : "
				+ technical.getManufacturerAddress());
		LOGGER.finer("\tNumber of calibration records : "
				+ technical.getNoOfCalibrationRecords());
		LOGGER.finer("\tVU part number : "
					+ technical.getVuPartNumber());
		// Calibration details are logged only when the block reports a count above zero, and then
		// the loop runs over the returned array's own length.
		if (noOfCalibrations > 0) {
			CalibrationRecord[] records = technical.getCalibrationRecords();
			for (int i = 0; i < records.length; i++) {
				LOGGER.finer("\t\tCalibration record " + i + ": ");
				LOGGER.finer("\t\t\tWorkshopname : " + records[i].getWorkshopName());
				LOGGER.finer("\t\t\tWorkshopaddress : " + records[i].getWorkshopAddress());
				LOGGER.finer("\t\t\tCalibrationrecord- VIN : " + records[i].getVin());
				LOGGER.finer("\t\t\tCalibrationrecord- VRN : " + records[i].getVrn());
				LOGGER.finer("\t\t\tCalibrationrecord- K : " + records[i].getK());
				LOGGER.finer("\t\t\tCalibrationrecord- L : " + records[i].getL());
			}
		}
	}

	public void printOutEventsAndFaults(EventsAndFaultsBlock eventsandfaults) {
		LOGGER.finer("********** EventsAndFaultsBlock found! **********");
	}

	public void printOutSpeedProfileData(SpeedProfilesBlock speedProfilesBlock) {
		LOGGER.finer("********** printOutSpeedProfileData found! **********");
	}

	public void printOutHighResolutionData(HighResolutionSpeedBlock highResolutionSpeedBlock) {
		LOGGER.finer("********** printOutHighResolutionData found! **********");
	}

	public void printOutRevolutionData(RevolutionProfilesBlock revolutionProfilesBlock) {
		LOGGER.finer("********** printOutRevolutionData found! **********");
	}
	
	public void printOutAdditionalStatesData(AdditionalInputStatesBlock additionalStates) {
		LOGGER.finer("********** printOutAdditionalStatesData found! **********");
	}
	
	public void printOutAdditionalStatesAndOdometerData(AdditionalInputStatesAndOdometerBlock additionalStates) {
		LOGGER.
		finer("********** printOutAdditionalStatesAndOdometerData found! **********");
	}
	
	public void printOutTraceBufferEntryData(BufferEntryDataBlock bufferEntryData) {
		LOGGER.finer("********** printOutTraceBufferEntryData found! **********");
	}
	
	
	
	/**
	 * True after a failed run, until clearException or reset clears it.
	 */
	@Override
	public boolean isErrorOccured() {
		return exception != null;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	public void clearException() {
		exception = null;
	}

	/**
	 * Any exception from readDownloadData, checked or unchecked, is stored instead of propagating,
	 * so the thread always ends normally and callers must check isErrorOccured once it has
	 * finished.
	 */
	@Override
	public void run() {
		LOGGER.entering(className, "run");
		try {
			readDownloadData();
		} catch (Exception ex) {
			exception = ex;
		}
		LOGGER.exiting(className, "run");
	}

	@Override
	public abstract void readDownloadData() throws IOException,
			DTCOInternalException, ParsingException;

	@Override
	public byte[] getMassData() {
		return massStorage.toByteArray();
	}

	@Override
	public boolean isCanceled() {
		// return true if the process is canceled
		return canceled;
	}

	/**
	 * Without locks, or with an empty array, a copy of all of massStorage is returned. With locks
	 * it rebuilds a download from the recorded borders: the overview, then every events, detailed
	 * speed and technical block, then for each lock the activities whose day falls within the
	 * lock. Any exception ends the copy, and the bytes written up to then are returned.
	 */
	@Override
	public byte[] getMassData(CompanyLock[] companyLocks) {
		LOGGER.entering(className, "getMassData");
		ByteArrayOutputStream bos = null;
		bos = new ByteArrayOutputStream(massStorage.size());
		try {
			if (companyLocks != null && companyLocks.length != 0) {
				// write the overview block
				bos.write(massStorage.toByteArray(), overviewBorders.getStartBorder(), overviewBorders.getEndBorder() 
						- overviewBorders.getStartBorder() + 1);

				// write event, fault block, detailed speed block, technical block
				BlockBorders blockBorders = null;
				// Lengths are end - start + 1 because both borders are inclusive; a block from 10
				// to 49 writes 40 bytes.
				for (int i = 0; i < massStorageBorders.size(); i++) {
					blockBorders = (BlockBorders) massStorageBorders.get(i);
					bos.write(massStorage.toByteArray(), blockBorders.getStartBorder(), blockBorders.getEndBorder() 
							- blockBorders.getStartBorder() + 1);
				}
				// write activity blocks
				Enumeration keys = null;
				Long activityDate = null;
				// Used only for the log lines below; it formats in the default locale's short
				// style after seconds are turned into milliseconds.
				DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(
						SimpleDateFormat.SHORT, SimpleDateFormat.SHORT,
						Locale.getDefault());
				long activityTimeReal = 0L;
				long lockInTimeReal = 0L;
				long lockOutTimeReal = 0L;
				// check, if a activity for a companyLock is allready send to the requester
				Hashtable processedActivities = new Hashtable();
				for (int j = 0; j < companyLocks.length; j++) {
					CompanyLock companyLock = companyLocks[j];
					// Keys come in Hashtable order, so within one lock the activity blocks are
					// written in that order, not by date.
					keys = activityBorders.keys();
					int counter = 0;
					while (keys.hasMoreElements()) {
						activityDate = (Long) keys.nextElement();
						// count days
						activityTimeReal = ((long) activityDate) / DAY_OFFSET;
						// Comparison is in whole days: activity 172800 is day 2, and lock times
						// 86400 and 259200 are days 1 and 3, so that activity is included. Both
						// lock days are inclusive.
						lockInTimeReal = companyLock.getLockInTime() / DAY_OFFSET;
						lockOutTimeReal = companyLock.getLockOutTime() / DAY_OFFSET;
						if (activityTimeReal >= lockInTimeReal
								&& activityTimeReal <= lockOutTimeReal
								&& processedActivities.get(activityDate) == null) {
							counter += 1;
							processedActivities.put(activityDate, activityDate);
							blockBorders = (BlockBorders) activityBorders
									.get(activityDate);
							bos.write(massStorage.toByteArray(),
									blockBorders.getStartBorder(),
									blockBorders.getEndBorder()
											- blockBorders.getStartBorder() + 1);
							LOGGER.info("****************************************************************************************************");
							LOGGER.info("LockIn / Activity / Lockout:\t\t"
									+ dateFormat.format(new Date(
											companyLock.getLockInTime() * 1000L)) + "\t"
									+ dateFormat.format(new Date(
											activityDate.longValue() * 1000L))
									+ "\t"
									+ dateFormat.format(new Date(
											companyLock.getLockOutTime() * 1000L)));
							LOGGER.info("StartBorder / EndBorder:" + "\t\t"
									+ Integer.toString(blockBorders
											.getStartBorder()) + "\t\t"
									+ Integer.toString(blockBorders
											.getEndBorder()));
						}
					}
					System.out.println("Counter: " + counter);
				}
			} else {// no company locks, return all data's
				bos.write(massStorage.toByteArray());
			}
		} catch (Exception ex) {
			LOGGER.throwing(className, "getMassData", ex);
		}
		LOGGER.exiting(className, "getMassData");
		return bos.toByteArray();
	}

	@Override
	public Annex1bControlCardIf getCardDownload() {
		LOGGER.entering(className, "getOverview");
		Annex1bControlCardIf retVal = null;
		// Returns the card object only when its parser reported parsed data; otherwise null.
		if (hasCardDownload()) {
			retVal = driverCard;
		}
		LOGGER.exiting(className, "getOverview");
		return retVal;
	}

	/**
	 * Raw card bytes as received, whether or not they have been parsed.
	 */
	@Override
	public byte[] getCardDownloadData() {
		return cardDownload.toByteArray();
	}

	@Override
	public byte[] getSvaSpecific() {
		return svaData.toByteArray();
	}
	
	/**
	 * Only resets the flag; the parsed blocks stay readable through the getters.
	 */
	public void clearParsedData() {
		dataParsed = false;
	}

	/**
	 * Looks at raw bytes only; true even if nothing has been parsed yet.
	 */
	@Override
	public boolean hasDownloadData() {
		return massStorage.size() > 0 || cardDownload.size() > 0
				|| svaData.size() > 0;
	}

	@Override
	public String getInterfaceName() {
		return interfaceName;
	}

	/**
	 * Concatenates the XML of each parsed block in the order overview, activities, technical data,
	 * detailed speed, events and faults, inside a MassmemoryDownload element. Activities appear in
	 * Hashtable order, and card and SVA blocks are left out; header and showDataAsStoredInDownload
	 * are passed unchanged to every block.
	 */
	public String getXmlStream(boolean header, boolean showDataAsStoredInDownload) {
		StringBuffer retVal = new StringBuffer();
		retVal.append("<MassmemoryDownload>\n");
		if (hasOverviewBlock()) {
			retVal.append(overView.getXmlStream(header, showDataAsStoredInDownload));
		}
		if (hasActivityBlocks()) {
			retVal.append("<Activities>");
			Collection col = activities.values();
			Iterator it = col.iterator();
			ActivitiesBlock activitiesBlock = null;
			int i = 0;
			while (it.hasNext()) {
				++i;
				activitiesBlock = (ActivitiesBlock) it.next();
				retVal.append(activitiesBlock.getXmlStream(header, showDataAsStoredInDownload));
			}
			retVal.append("</Activities>");
		}
		if (hasTechnicalData()) {
			retVal.append(technicalData.getXmlStream(header, showDataAsStoredInDownload));
		}
		if (hasDetailedSpeed()) {
			retVal.append(detailedSpeed.getXmlStream(header, showDataAsStoredInDownload));
		}
		if (hasEventsAndFaults()) {
			retVal.append(eventsAndFaults.getXmlStream(header, showDataAsStoredInDownload));
		}
		retVal.append("\n</MassmemoryDownload>");
		return retVal.toString();
	}

	@Override
	public abstract void cancelDownload() throws DTCOInternalException;

	/**
	 * One abstract read method per block kind; nothing in this class calls them, so their order
	 * and use are up to the subclass's readDownloadData.
	 */
	public abstract void readOverview() throws DTCOInternalException;

	public abstract void readActivities() throws DTCOInternalException;

	public abstract void readEventsAndFaults() throws DTCOInternalException;

	public abstract void readTechnicalData() throws DTCOInternalException;

	public abstract void readDetailedSpeed() throws DTCOInternalException;

	public abstract void readCarddata() throws DTCOInternalException;

	public abstract void readSpeedProfiles() throws DTCOInternalException;

	public abstract void readHighResolutionSpeed() throws DTCOInternalException;

	public abstract void readAdditionalInputs() throws DTCOInternalException;

	public abstract void readTraceBufferEntries() throws DTCOInternalException;

	public abstract void readAdditionalDataAndOdometer()
			throws DTCOInternalException;

	public abstract void readAdditionalDataAtVehicleStop()
			throws DTCOInternalException;

	public abstract void readSevenDaysSpeedRecording()
			throws DTCOInternalException;

	@Override
	public void setBlockDownload() {
		// do nothing here

	}

	/**
	 * Always false here, whatever bufferEntryData holds; hasBufferEntryData reports that block
	 * instead.
	 */
	@Override
	public boolean hasTraceBufferBlock() {
		// not implemented yet
		return false;
	}

	/**
	 * Listeners are neither stored nor notified by this class.
	 */
	@Override
	public void registerStatiHandler(StateListenerIf statelistener) {
		// do nothing 
		
	}

	@Override
	public void removeStatiHandler(StateListenerIf statelistener) {
		// do nothing
		
	}

	/**
	 * additionalStates is used without a null check, so the block must have been parsed. Record
	 * times are seconds and are scaled to milliseconds, so both bounds are epoch milliseconds and
	 * inclusive: a record at 100 s matches the range 100000 to 100000. Matches keep their order
	 * from the block.
	 */
	@Override
	public Collection getAdditionalInputStatesDataByDate(long startTimeReal,
			long endTimeReal) {
		ArrayList retVal =  new ArrayList();
		long timeReal = 0L;
		AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getIinputStateRecordTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}

	/**
	 * Same inclusive millisecond range test over vehicle stop times;
	 * addionalDataAtVehicleStopBlock must be non-null.
	 */
	@Override
	public Collection<AdditionalDataAtVehicleStopRecord> getAdditionalAtVehicleStopByDate(
			long startTimeReal, long endTimeReal) {
		ArrayList<AdditionalDataAtVehicleStopRecord> retVal =  new ArrayList<AdditionalDataAtVehicleStopRecord>();
		long timeReal = 0L;
		AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getVehicleStopTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}

	/**
	 * Same range test over the record times of the input states and odometer block, which must
	 * have been parsed.
	 */
	@Override
	public Collection<AdditionalInputStateAndOdometerRecord> getAdditionalInputStatesAndOdometerDataByDate(
			long startTimeReal, long endTimeReal) {
		ArrayList<AdditionalInputStateAndOdometerRecord> retVal =  new ArrayList<AdditionalInputStateAndOdometerRecord>();
		long timeReal = 0L;
		AdditionalInputStateAndOdometerRecord[] records = 
			additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getIinputStateRecordTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}
	
	/**
	 * The window runs from the first day of month's month at 00:00:00 to its last day at 23:59:59
	 * in UTC. Each record inside it becomes a UTC Calendar keyed by year, zero-based month and
	 * day, so one entry per day survives, taken from the record that comes last in array order;
	 * the TreeSet sorts the days.
	 */
	@Override
	public Collection<Calendar> getAdditionalInputStateAndOdometerDatesByMonthGroup(
			Calendar month) {
		Collection<Calendar> retVal = new TreeSet<Calendar>() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		AdditionalInputStateAndOdometerRecord[] records = 
			additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
		Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getIinputStateRecordTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet<Calendar>();
		retVal.addAll(dateGroups.values());
		return retVal;
	}

	/**
	 * Same UTC month window and per-day grouping as the input states and odometer variant, applied
	 * to vehicle stop times.
	 */
	@Override
	public Collection getAdditionalDataAtVehicleStopDatesByMonthGroup(
			Calendar month) {
		Collection retVal  = new TreeSet() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
		Hashtable<String, Calendar> dateGroups = new Hashtable<String, Calendar>();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getVehicleStopTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet(); 
		retVal.addAll(dateGroups.values());
		return retVal;
	}
	
	/**
	 * Same month window and per-day grouping, applied to the additional input state record times;
	 * additionalStates must be non-null.
	 */
	@Override
	public Collection<Calendar> getAdditionalInputStatesDatesByMonthGroup(
			Calendar month) {
		Collection<Calendar> retVal  = new TreeSet<Calendar>() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
		Hashtable dateGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getIinputStateRecordTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet<Calendar>();
		retVal.addAll(dateGroups.values());
		return retVal;
	}

	/**
	 * One UTC Calendar per year and zero-based month, moved to that month's last day; the record
	 * iterated last in a month supplies the time of day, and the TreeSet orders the months.
	 */
	@Override
	public Collection<Calendar> getAdditionalDataAtVehicleStopStatesMonthGroup() {
		Collection<Calendar> retVal  = new TreeSet() ;
		// run through the available addional data block
		AdditionalDataAtVehicleStopRecord[] records = addionalDataAtVehicleStopBlock.getAdditionalInputStateRecords();
		Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getVehicleStopTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		retVal = new TreeSet(); 
		retVal.addAll(monthGroups.values());
		
		return retVal;
	}

	/**
	 * Same month grouping as the vehicle stop variant, applied to the additional input state
	 * record times.
	 */
	@Override
	public Collection getAdditionalInputStatesMonthGroup() {
		Collection retVal  = new TreeSet() ;
		// run through the available addional data block
		AdditionalInputStateRecord[] records = additionalStates.getAdditionalInputStateRecords();
		Hashtable monthGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getIinputStateRecordTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet(); 
		retVal.addAll(monthGroups.values());
		
		return retVal;
	}

	/**
	 * Same month grouping, applied to the input states and odometer record times.
	 */
	@Override
	public Collection<Calendar> getAdditionalInputStatesAndOdometerMonthGroup() {
		Collection<Calendar> retVal  = new TreeSet<Calendar>() ;
		// run through the available addional data block
		AdditionalInputStateAndOdometerRecord[] records = 
			additionalInputStatesAndOdometerBlock.getAdditionalInputStateRecords();
		Hashtable<String, Calendar> monthGroups = new Hashtable<String, Calendar>();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getIinputStateRecordTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		retVal.addAll(monthGroups.values());
		
		return retVal;
	}

	/**
	 * Inclusive millisecond range test on each record's trigger time in seconds;
	 * highResolutionSpeedBlock must be non-null.
	 */
	@Override
	public Collection getHighResSpeedProfileDataByDate(long startTimeReal,
			long endTimeReal) {
		ArrayList retVal =  new ArrayList();
		long timeReal = 0L;
		HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getHighResTriggerTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}

	/**
	 * Same UTC month window and per-day grouping as the other month group methods, keyed on the
	 * trigger times.
	 */
	@Override
	public Collection getHighResSpeedProfileDatesByMonthGroup(Calendar month) {
		Collection retVal  = new TreeSet() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
		Hashtable dateGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getHighResTriggerTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet();
		retVal.addAll(dateGroups.values());
		return retVal;
	}

	/**
	 * Same month grouping, keyed on the trigger times of the high resolution speed records.
	 */
	@Override
	public Collection getHighResSpeedProfileMonthGroup() {
		Collection retVal  = new TreeSet() ;
		// run through the high resolution speed records
		HighResSpeedRecord[] records = highResolutionSpeedBlock.getHighResSpeedRecords();
		Hashtable monthGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getHighResTriggerTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet(); 
		retVal.addAll(monthGroups.values());
		
		return retVal;
	}



	/**
	 * Range test on the card insertion time that each revolution profile record carries;
	 * revolutionProfilesBlock must be non-null.
	 */
	@Override
	public Collection getRevolutionProfileDataByDate(long startTimeReal,
			long endTimeReal) {
		ArrayList retVal =  new ArrayList();
		long timeReal = 0L;
		RevolutionProfileRecord[] records = 	revolutionProfilesBlock.getRevolutionProfileRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getCardInstertionTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}

	/**
	 * Same month window and per-day grouping, applied to the revolution profile insertion times.
	 */
	@Override
	public Collection getRevolutionProfileDatesByMonthGroup(Calendar month) {
		Collection retVal  = new TreeSet() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		RevolutionProfileRecord[] records = 	revolutionProfilesBlock.getRevolutionProfileRecords();
		Hashtable dateGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getCardInstertionTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet();
		retVal.addAll(dateGroups.values());
		return retVal;
	}

	/**
	 * Same month grouping, applied to the revolution profile insertion times.
	 */
	@Override
	public Collection getRevolutionProfileMonthGroup() {
		Collection retVal  = new TreeSet() ;
		// run through the revolution profile records
		RevolutionProfileRecord[] records = 
			revolutionProfilesBlock.getRevolutionProfileRecords();
		Hashtable monthGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getCardInstertionTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal.addAll(monthGroups.values());
		return retVal;
	}

	/**
	 * Range test on the card insertion time that each speed profile record carries;
	 * speedProfilesBlock must be non-null.
	 */
	@Override
	public Collection getSpeedProfileDataByDate(long startTimeReal,
			long endTimeReal) {
		
		ArrayList retVal =  new ArrayList();
		long timeReal = 0L;
		
		SpeedProfileRecord[] records = 	speedProfilesBlock.getSpeedProfileRecords();
		for (int i = 0; i < records.length; i++) {
			timeReal  = records[i].getCardInstertionTime() * 1000L;
			if (timeReal >= startTimeReal && timeReal <= endTimeReal) {
				retVal.add(records[i]);
			}	
		}
		return retVal;
	}

	/**
	 * Same month window and per-day grouping, applied to the speed profile insertion times.
	 */
	@Override
	public Collection getSpeedProfileDatesByMonthGroup(Calendar month) {
		Collection retVal  = new TreeSet() ;

		
		long calStartValue = 0L;
		long calEndValue = Long.MAX_VALUE;
		long timeReal = 0L;
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(month.getTimeInMillis());

		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		calStartValue = cal.getTime().getTime();
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		calEndValue = cal.getTime().getTime();
		// run through the records
		SpeedProfileRecord[] records = speedProfilesBlock.getSpeedProfileRecords();
		Hashtable dateGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			timeReal = records[i].getCardInstertionTime() * 1000L;
			if (timeReal >= calStartValue && timeReal <= calEndValue) {
				cal = new GregorianCalendar();
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				cal.setTimeInMillis(timeReal);
				dateGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH) 
						+ "/" + cal.get(Calendar.DAY_OF_MONTH), cal);
			}
			
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal = new TreeSet();
		retVal.addAll(dateGroups.values());
		return retVal;
	}

	/**
	 * Same month grouping, applied to the speed profile insertion times.
	 */
	@Override
	public Collection getSpeedProfileMonthGroup() {
		Collection retVal  = new TreeSet() ;
		// run through the speed profile records
		SpeedProfileRecord[] records = 
			speedProfilesBlock.getSpeedProfileRecords();
		Hashtable monthGroups = new Hashtable();
		for (int i = 0; i < records.length; i++) {
			long timeReal = records[i].getCardInstertionTime() * 1000L;
			Calendar cal = new GregorianCalendar();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(timeReal);
			// set the date to the last day of this month
			cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
			// use year and month as key to ensure that all days for one months are merged together
			monthGroups.put(Integer.toString(cal.get(Calendar.YEAR)) + "/" + cal.get(Calendar.MONTH), cal);
		}
		// generate the result in a TreeSet, to assure that sorting is done by
		// Comparable implementation in Calendar
		retVal.addAll(monthGroups.values());
		return retVal;
	}
	
	/**
	 * Rounds timeValue down to a multiple of offset: 100000 with offset 86400 gives 100000 - 13600
	 * = 86400, the start of that day when both are seconds. A negative value rounds toward zero,
	 * because Java's remainder keeps the dividend's sign (-10 gives 0), and an offset of zero
	 * throws ArithmeticException.
	 */
	protected long normalizeDate(long timeValue, long offset) {
		return timeValue - (timeValue % offset);
	}
	
}
