/*
 * Contract for an object that downloads data from a device and then serves parsed results, raw
 * bytes and lookups for a viewer. It extends Runnable, whose run cannot throw checked exceptions,
 * so errors from that work can surface only through isErrorOccured and getException. Request
 * setters take no arguments and return nothing. Each hasX check pairs with a getX returning the
 * matching block type. The viewer methods group records by month and by day, for a driver or a
 * card number.
 */
package de.garnetec.devices.digitaltachograph.download.interfaces;

import de.ixsavio.tools.chipcard.pcsc.StateListenerIf;
import de.garnetec.devices.chipcard.annex1b.common.drivercard.Annex1bControlCardIf;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.AddionalDataAtVehicleStopBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.AdditionalInputStatesAndOdometerBlock;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.AdditionalInputStatesBlock;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.garnetec.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.RevolutionProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.sevendayspeedrecording.SevenDaysSpeedRecordingBlock;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.BufferEntryDataBlock;
import de.garnetec.devices.digitaltachograph.common.exception.DTCOInternalException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * This interface describes the interactions with the device.
 */
public interface DeviceMaster extends Runnable{

	/*
	 * Vdo/dtco specific
	 */
	
	public void setInterface(String interfacename, ByteArrayOutputStream svaImageDataBuffer) throws DTCOInternalException;
	
	/**
	 * With no argument and no result, this setter and the three after it can only take effect
	 * through later calls on the same object, such as run or readDownloadData.
	 */
	public void setMassdataRequest();
	
	public void setBlockDownload();
	
	public void setCardDownloadRequest();
	
	public void setSVASpecificDataRequest();
	
	/**
	 * Each has method below answers for one block type and pairs with a getter further down, e.g.
	 * hasOverviewBlock with getOverview and hasDetailedSpeed with getDetailedSpeed.
	 */
	public boolean hasOverviewBlock();

	public boolean hasActivityBlocks();

	public boolean hasEventsAndFaults();
	
	public boolean hasDetailedSpeed();
	
	public boolean hasTechnicalData();
	
	public boolean hasCardDownload();
	
	public boolean hasBufferEntryData();
	
	public boolean hasAdditionalInputStatesBlock();
	
	public boolean hasHighResolutionSpeedBlock();
	
	public boolean hasRevolutionProfilesBlock();
	
	public boolean hasSpeedProfilesBlock();
	
	public boolean hasSVASpecificBlock();
	
	public boolean hasMassdataBlocks();
	
	public boolean hasAtLeastOneMassdataBlock();
	
	public boolean hasOnlyOverviewAndNoOtherSVABlocks();
	
	public boolean hasOnlyOverviewAndNoOtherMassdataBlocks();
	
	public boolean hasAllMassdataBlocks();
	
	public boolean hasTraceBufferBlock();

	/**
	 * The three activity getters declare ActivityOutOfRangeException, the checked exception this
	 * package defines for an invalid activity date, so every caller must catch or declare it. The
	 * ranged getters take times as long values.
	 */
	public ActivitiesBlock[] getAllActivities() throws ActivityOutOfRangeException;

	public ActivitiesBlock getActivitieFrom(long sctime) throws ActivityOutOfRangeException;

	public ActivitiesBlock[] getActivitiesBetween(long sctime, long ectime) throws ActivityOutOfRangeException;

	public DetailedSpeedBlock getDetailedSpeed();

	public EventsAndFaultsBlock getEventsAndFaults();

	public OverviewBlock getOverview();

	public TechnicalDataBlock getTechnicalData();

	/**
	 * Unlike its neighbours, this getter returns a chipcard type, Annex1bControlCardIf, rather
	 * than a block class.
	 */
	public Annex1bControlCardIf getCardDownload();

	public AdditionalInputStatesBlock getAdditionalInputStates();
	
	public HighResolutionSpeedBlock getHighResolutionSpeedBlock();
	
	public RevolutionProfilesBlock getRevolutionProfilesBlock();
	
	public SpeedProfilesBlock getSpeedProfilesBlock();
	
	public BufferEntryDataBlock getBufferEntryData();
	
	/**
	 * returns if Exceptions has been occured during the processing
	 * @return
	 */
	public boolean isErrorOccured();

	/**
	 * returns the Exception if an Exception has been occured during the processing
	 * if there is no Exception, null will be returned
	 * @return
	 */
	public Exception getException();
	
	/**
	 * register the StateListener
	 * @param sl
	 */
	public void registerStatiHandler(StateListenerIf sl);
	
	/**
	 * Counterpart to registerStatiHandler, taking the same StateListenerIf.
	 */
	public void removeStatiHandler(StateListenerIf sl);
	
	/**
	 * cancel the download
	 * @throws DTCOInternalException 
	 */
	public void cancelDownload() throws DTCOInternalException;
	
	/**
	 * is the data parsed
	 * @return
	 */
	public boolean isDataParsed();
	
	/**
	 * is the process cancelled
	 * @return
	 */
	public boolean isCanceled();
	
	/**
	 * Declares three checked exceptions, keeping stream I/O failures, device-layer errors and
	 * chipcard ParsingException apart for callers.
	 */
	public void readDownloadData() throws IOException, DTCOInternalException, ParsingException;
	
	/**
	 * The byte[] getters return raw downloaded data, separate from the parsed block objects above.
	 */
	public byte[] getMassData();
	
	/**
	 * Overload that also takes an array of CompanyLock from the overview block package.
	 */
	public byte[] getMassData(CompanyLock[] companyLocks);
	
	public byte[] getCardDownloadData();
	
	public byte[] getSvaSpecific();

	/**
	 * is there any data to write
	 * @return
	 */
	public boolean hasDownloadData();
	
	/**
	 * reset the device class
	 */
	public void reset();
	
	/*
	 * Methods for Viewer
	 */
	
	/**
	 * get the interface name for the selected device
	 * @return
	 */
	public String getInterfaceName();
	
	
	/**
	 * get the ActivitiesMonthGroups
	 * @return
	 */
	public Collection getActivitiyMonthGroups(String driverId);
	
	/**
	 * get the Dates for an ActividyMonthGroup
	 * @return
	 */
	public Collection getActivityDatesByMonthGroup(Calendar date, String driverId);
	
	/**
	 * Returns the card numbers for one date. The next method picks one of them by index, and its
	 * bFull flag chooses between two output forms.
	 */
	public Collection getCardnumbersForActivity(Calendar date);
	
	public String getCardnumberForActivity(Calendar date, int index, boolean bFull);
	
	/**
	 * convert a given card number to readable
	 * @param cardnumber
	 * @return
	 */
	public String convertCardNumber(String cardnumber);

	/**
	 * Overload adding a small flag, which the one-argument version above lacks.
	 */
	public String convertCardNumber(String cardnumber, boolean small);
	
	public String convertCardOwnerName(String cardnumber);
	
	/**
	 * Narrows the owner lookup to a span given as two long timestamps.
	 */
	public String convertCardOwnerName(String cardnumber, long timestamp_start, long timestamp_end);
	
	/**
	 * Takes the same date and driver id as the month-group lookups above, but returns an array of
	 * VuCardIWRecordIf rather than a Collection.
	 */
	public VuCardIWRecordIf[] getCardInsertionsForDate(Calendar date, String driverId);
	
	public Collection getAllCardnumbersForActivities();
	
	/**
	 * Four record families follow one three-method pattern: data between two long timestamps, the
	 * dates in a month group given as a Calendar, and the list of month groups. The raw Collection
	 * type leaves element types to the caller.
	 */
	public Collection getAdditionalInputStatesDataByDate(long startTime, long endTime);
	
	public Collection getAdditionalInputStatesDatesByMonthGroup(Calendar calendar);
	
	public Collection getAdditionalInputStatesMonthGroup();
	
	public Collection getHighResSpeedProfileDataByDate(long startTime, long endTime);
	
	public Collection getHighResSpeedProfileDatesByMonthGroup(Calendar calendar);
	
	public Collection getHighResSpeedProfileMonthGroup();
	
	public Collection getRevolutionProfileDataByDate(long startTime, long endTime);
	
	public Collection getRevolutionProfileDatesByMonthGroup(Calendar calendar);
	
	public Collection getRevolutionProfileMonthGroup();
	
	public Collection getSpeedProfileDataByDate(long startTime, long endTime);
	
	public Collection getSpeedProfileDatesByMonthGroup(Calendar calendar);

	public Collection getSpeedProfileMonthGroup();
	
	/**
	 * Additional Inputs and Odometer
	 */
	public boolean hasAdditionalInputStatesAndOdometerBlock();
	
	/**
	 * This family uses typed collections: AdditionalInputStateAndOdometerRecord for data, and
	 * Calendar for dates and month groups.
	 */
	public AdditionalInputStatesAndOdometerBlock getAdditionalInputStatesAndOdometerBlock();

	public Collection<AdditionalInputStateAndOdometerRecord> getAdditionalInputStatesAndOdometerDataByDate(long startTime, long endTime);
	
	public Collection<Calendar> getAdditionalInputStateAndOdometerDatesByMonthGroup(Calendar calendar);
	
	public Collection<Calendar> getAdditionalInputStatesAndOdometerMonthGroup();
	
	/**
	 * Additional Data at Vehicle Stop
	 */
	public boolean hasAdditionalDataAtVehicleStop();
	
	public AddionalDataAtVehicleStopBlock getAddionalDataAtVehicleStopBlock();
	
	/**
	 * Data for this family is typed as AdditionalDataAtVehicleStopRecord, and the month-group list
	 * below as Calendar.
	 */
	public Collection<AdditionalDataAtVehicleStopRecord> getAdditionalAtVehicleStopByDate(long startTime, long endTime);
	
	/**
	 * Raw Collection here, unlike the typed methods around it, so callers cast its elements
	 * themselves.
	 */
	public Collection getAdditionalDataAtVehicleStopDatesByMonthGroup(Calendar calendar);
	
	public Collection<Calendar> getAdditionalDataAtVehicleStopStatesMonthGroup();
	
	/**
	 * 7 Days SpeedRecording
	 */
	public boolean hasSevenDaySpeedRecording();
	
	/**
	 * Only a has check and this block getter are declared for seven-day speed recording, with no
	 * date or month-group lookups.
	 */
	public SevenDaysSpeedRecordingBlock getSevenDaysSpeedRecordingBlock();
}
