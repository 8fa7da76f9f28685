/*
 * Reads the files of a driver card application through the inherited readFile, one method per
 * file, and takes surname, first name, card number and member state from the identification file.
 * Lengths of the variable-size files come from recordCounts, whose starting factors parseFileData
 * multiplies by counts taken from a header byte array. readAllData opens a reader only when no
 * handle is held, runs the inherited full read, then the per-file reads in a fixed order, and
 * finally writes the current time into the last-download file. It returns the bytes gathered in
 * dataBuffer.
 */
package de.garnetec.keytool.smartcard.annex1b.controllcards;

import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.nio.charset.CharacterCodingException;

public class DriverCard extends AbstractControllCard
{
	/**
	 * File identifiers handed to readFile and writeFile; the identification and application
	 * identification files use literals inside their methods instead.
	 */
	private final static int lastCardDownloadFid = 0x50E;
	private final static int drivingLicenseFid = 0x521;
	private final static int eventDataFid = 0x502;
	private final static int faultDataFid = 0x503;
	private final static int driverActivityFid = 0x504;
	private final static int vehicleUsedFid = 0x505;
	private final static int placeDataFid = 0x506;
	private final static int currentUsageFid = 0x507;
	private final static int controlActivitiesFid = 0x508;
	private final static int specificConditionFid = 0x522;
	
	/**
	 * Fixed byte counts read from offset 0 of each file; the header sizes and zero offsets are
	 * added to a length derived from recordCounts in the variable-size reads.
	 */
	private final static int applicationIdSize = 10;
	private final static int identificationSize = 143;
	private final static int lastDownloadSize = 4;
	private final static int drivingLicenseSize = 53;
	private final static int eventDataOffset = 0;
	private final static int faultDataOffset = 0;
	private final static int driverActivityHeaderSize = 4;
	private final static int vehicleHeaderSize = 2;
	private final static int placeHeaderSize = 1;
	private final static int currentUsageSize = 19;
	private final static int controlActivitiesSize = 46;
	private final static int specificConditionSize = 280;
	
	/**
	 * Starts as per-record factors and holds the scaled values after parseFileData; index 0 sizes
	 * events, 1 faults, 2 vehicles, 3 places and 5 driver activity.
	 */
	private int[] recordCounts;
	
	public DriverCard(CardStatusLoggerIf cardStatusLogger)
	{
		super(cardStatusLogger);
		// Each constructor builds a fresh array so that the in-place multiplication in
		// parseFileData starts from these factors.
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	public DriverCard(int handle,CardStatusLoggerIf cardStatusLogger)
	{
		super(handle,cardStatusLogger);
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	public DriverCard(String readerName,CardStatusLoggerIf cardStatusLogger)
	{
		super(readerName,cardStatusLogger);
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	/**
	 * Command-line entry that uses the first name in the terminal list as reader and reads the
	 * whole card with the library journal on; an exception is printed, not rethrown, and then
	 * journalOff is skipped.
	 */
	public static void main(String[] args) 
	{
		try
		{
			DriverCard controllCard = new DriverCard((CardStatusLoggerIf)null);
			StarcosLibrary starcosLibrary = controllCard.getLibrary();
			starcosLibrary.journalOn();
			String[] terminals = starcosLibrary.getTermList();
			controllCard.setReaderName(terminals[0]);
			controllCard.readAllData();
			starcosLibrary.journalOff();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void parseFileData(byte[] data)
	{
		// Multiplies in place, so a factor is scaled once per call: with data[8] = 12, index 0
		// becomes 6 * 12 = 72, and readEventData later asks for 24 * 72 = 1728 bytes.
		this.recordCounts[0] *= ConvertByteData.convertUnsignedByteToInt(data[8]);
		this.recordCounts[1] *= ConvertByteData.convertUnsignedByteToInt(data[9]);
		// Two-byte counts come from offsets 12-13 (vehicles) and 10-11 (driver activity); the
		// one-byte place count is at offset 14.
		this.recordCounts[2] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 12, 2);
		this.recordCounts[3] *= ConvertByteData.convertUnsignedByteToInt(data[14]);
		this.recordCounts[5] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 10, 2);
	}

	@Override
	public byte[] readCardFile(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION", 2);
		byte[] retVal = readFile(0x501, 0, applicationIdSize, true, storeDataInBuffer);
		return retVal;
	}
	
	@Override
	public byte[] readAllData() throws xFunctionException, StarcosReturnCodeException
	{
		// A handle of -1 means no reader is open; only then is one opened here, and the finally
		// block closes only a reader opened here, so a caller-held handle stays open.
		boolean allreadyOpened = this.handle != -1;
		if(allreadyOpened == false)
			this.handle = this.openReader();
		try
		{
		// The inherited read runs first; the reads after it take their lengths from recordCounts,
		// so anything that updates those counts has to happen before them.
		super.readAllData();
		this.readIdentification(true);
		this.readLastCardDownload(true);
		this.readDrivingLicense(true);
		this.readEventData(true);
		this.readFaultData(true);
		this.readDriverActivity(true);
		this.readVehicleUsed(true);
		this.readPlaceData(true);
		this.readCurrentUsage(true);
		this.readControlActivities(true);
		this.readSpecificConditions(true);
		// The write comes after every read, so the last-download bytes read above are the ones
		// from before this session.
		this.updateLastDownloadDate();
		}
		finally
		{
			if(allreadyOpened == false)
				this.closeReader();
		}
		// Any exception above skips this status update; a reader opened here is still closed.
		this.statusLogger.setStatusText("", 3);
		// Each read above passes true for storeDataInBuffer; the buffer contents are returned as a
		// new array.
		return this.dataBuffer.toByteArray();
	}
	
	public byte[] readLastCardDownload(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_LAST_CARD_DOWNLOAD", 2);
		byte[] retVal = readFile(lastCardDownloadFid, 0, lastDownloadSize, true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readControlActivities(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_CONTROL_ACTIVITIES", 2);
		byte[] retVal = readFile(controlActivitiesFid, 0, controlActivitiesSize, true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readCurrentUsage(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_CURRENT_USSAGE", 2);
		byte[] retVal = readFile(currentUsageFid, 0, currentUsageSize, true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readDriverActivity(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_DRIVER_ACTIVITY", 2);
		// Length is the four-byte header plus the raw value from bytes 10-11 of the parsed data,
		// so a value of 13776 gives 13780 bytes.
		byte[] retVal = readFile(driverActivityFid, 0, driverActivityHeaderSize + recordCounts[5], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readDrivingLicense(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_DRIVING_LICENSE", 2);
		byte[] retVal = readFile(drivingLicenseFid, 0, drivingLicenseSize, true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readEventData(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_EVENT_DATA", 2);
		// Each event record is 24 bytes and the offset constant is zero, so the length is 24 times
		// recordCounts[0].
		byte[] retVal = readFile(eventDataFid, 0, eventDataOffset + 24 * recordCounts[0], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readFaultData(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_FAULT_DATA", 2);
		// Same 24-byte record size as events, scaled by recordCounts[1]: the starting factor 2 and
		// a count byte of 12 give 24 * 24 = 576 bytes.
		byte[] retVal = readFile(faultDataFid, 0, faultDataOffset + 24 * recordCounts[1], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readIdentification(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_IDENTIFICATION", 2);
		byte[] retVal = readFile(0x520, 0, identificationSize, true, storeDataInBuffer);
		try
		{
			// Surname occupies 35 bytes from offset 71, with its code page byte just before it
			// at 70; on a decoding failure the platform default charset is used
			// instead.
			this.setSurname(ISO8859.getStringCP(retVal, 71, 35, retVal[70]));
		}
		catch(CharacterCodingException e)
		{
			this.setSurname(new String(retVal, 71, 35));
		}
		try
		{
			// The first name mirrors the surname: 35 bytes from offset 107 with the code page byte
			// at 106, ending at offset 141 inside the 143-byte read.
			this.setHolderFirstName(ISO8859.getStringCP(retVal, 107, 35, retVal[106]));
		}
		catch(CharacterCodingException e)
		{
			this.setHolderFirstName(new String(retVal, 107, 35));
		}
		// The card number is 16 bytes from offset 6, and byte 5 gives the member state as an
		// unsigned value from 0 to 255.
		this.setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(retVal, 6, 16, true));
		this.setMemberState(ConvertByteData.convertUnsignedByteToInt(retVal[5]));
		return retVal;
	}
	
	public byte[] readPlaceData(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_PLACE_DATA", 2);
		// One header byte plus 10 bytes per place record, so 112 records give 1121 bytes.
		byte[] retVal = readFile(placeDataFid, 0, placeHeaderSize + 10 * recordCounts[3], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readSpecificConditions(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_SPECIFIC_CONDITION", 2);
		byte[] retVal = readFile(specificConditionFid, 0, specificConditionSize, true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readVehicleUsed(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_VEHICLE_USED", 2);
		// Two header bytes plus 31 bytes per vehicle record, so 84 records give 2606 bytes.
		byte[] retVal = readFile(vehicleUsedFid, 0, vehicleHeaderSize + 31 * recordCounts[2], true, storeDataInBuffer);
		return retVal;
	}
	
	private void updateLastDownloadDate() throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE", 5);
		byte[] data = new byte[4];
		// current time in seconds, stored big-endian in four bytes
		long time = System.currentTimeMillis() / 1000l;
		// Each cast to byte keeps only the low eight bits of the shifted value, so 0x12345678
		// seconds is written as 12 34 56 78.
		data[0] = (byte)((time & 0xFF000000) >> 24);
		data[1] = (byte)((time & 0xFF0000) >> 16);
		data[2] = (byte)((time & 0xFF00) >> 8);
		data[3] = (byte)(time & 0xFF);
		// Overwrites the four bytes at offset 0 of the same file that readLastCardDownload reads.
		writeFile(lastCardDownloadFid,0,data);
	}
}
