/*
 * Reads the files of a workshop card application through the inherited readFile and takes surname,
 * first name, card number and member state from the identification file. It follows the same
 * scheme as the driver card read, but adds a calibration file, reads a 211-byte identification
 * file with the names placed further in, and uses a different last-download file id and size.
 * parseFileData scales the factors in recordCounts by header counts, including index 4 for
 * calibration records, and the variable-size reads derive their lengths from those values.
 * readAllData opens a reader only when none is held, reads the files in a fixed order, then zeroes
 * the two bytes at the start of the last-download file and returns the gathered bytes.
 */
package de.garnetec.keytool.smartcard.annex1b.controllcards;

import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosLibrary;
import de.garnetec.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.nio.charset.CharacterCodingException;

public class WorkshopCard extends AbstractControllCard
{
	/**
	 * File identifiers for readFile and writeFile; the last-download id differs from the driver
	 * card's, while the shared record files use the same ids.
	 */
	private final static int lastCardDownloadFid = 0x509;
	private final static int calibrationFid = 0x50A;
	private final static int eventDataFid = 0x502;
	private final static int faultDataFid = 0x503;
	private final static int driverActivityFid = 0x504;
	private final static int vehicleUsedFid = 0x505;
	private final static int placeDataFid = 0x506;
	private final static int currentUsageFid = 0x507;
	private final static int controlActivitiesFid = 0x508;
	private final static int specificConditionFid = 0x522;
	
	/**
	 * Sizes are written as a base plus an extra amount, so the application identification read is
	 * 11 bytes and the identification read is 211 bytes.
	 */
	private final static int applicationIdSize = 10+1;
	private final static int identificationSize = 143+68;
	private final static int lastDownloadSize = 2;
	private final static int calibrationHeaderSize = 3;
	private final static int eventDataOffset = 0;
	private final static int faultDataOffset = 0;
	private final static int driverActivityHeaderSize = 4;
	private final static int vehicleHeaderSize = 2;
	private final static int placeHeaderSize = 1;
	private final static int currentUsageSize = 19;
	private final static int controlActivitiesSize = 46;
	private final static int specificConditionSize = 10;
	
	/**
	 * Per-record factors that parseFileData scales in place; index 4 sizes calibration records,
	 * and the other indexes size the same files as on the driver card.
	 */
	private int[] recordCounts;

	
	public WorkshopCard(CardStatusLoggerIf cardStatusLogger)
	{
		super(cardStatusLogger);
		// A fresh array per instance keeps the in-place multiplication in parseFileData starting
		// from these factors.
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	public WorkshopCard(int handle,CardStatusLoggerIf cardStatusLogger)
	{
		super(handle, cardStatusLogger);
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	public WorkshopCard(String readerName,CardStatusLoggerIf cardStatusLogger)
	{
		super(readerName,cardStatusLogger);
		this.recordCounts = new int[]{6,2,1,1,1,1};
	}
	
	/**
	 * Command-line entry that reads the whole card from the first listed terminal with the library
	 * journal on; an exception is printed, and journalOff is then skipped.
	 */
	public static void main(String[] args) 
	{
		try
		{
			WorkshopCard workshopCard = new WorkshopCard((CardStatusLoggerIf)null);
			StarcosLibrary starcosLibrary = workshopCard.getLibrary();
			starcosLibrary.journalOn();
			String[] terminals = starcosLibrary.getTermList();
			workshopCard.setReaderName(terminals[0]);
			workshopCard.readAllData();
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
		// Each count multiplies the stored factor in place, so calling this again scales the
		// already-scaled values.
		this.recordCounts[0] *= ConvertByteData.convertUnsignedByteToInt(data[8]);
		this.recordCounts[1] *= ConvertByteData.convertUnsignedByteToInt(data[9]);
		this.recordCounts[2] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 12, 2);
		this.recordCounts[3] *= ConvertByteData.convertUnsignedByteToInt(data[14]);
		// Byte 15 supplies the calibration record count that readCalibration uses.
		this.recordCounts[4] *= ConvertByteData.convertUnsignedByteToInt(data[15]);
		this.recordCounts[5] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 10, 2);
	}
	
	@Override
	public byte[] readCardFile(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION", 2);
		byte[] retVal = readFile(0x501, 0, applicationIdSize, true, storeDataInBuffer);
		return retVal;
	}
	
	/**
	 * Private, so only readAllData reaches it; it runs after readLastCardDownload and before the
	 * event data.
	 */
	private byte[] readCalibration(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_CALIBRATION", 2);
		// Three header bytes plus 105 bytes per calibration record, so a count of 88 gives 3 + 105
		// * 88 = 9243 bytes.
		byte[] retVal = readFile(calibrationFid, 0, calibrationHeaderSize + 105 * recordCounts[4], true, storeDataInBuffer);
		return retVal;
	}

	@Override
	public byte[] readAllData() throws xFunctionException, StarcosReturnCodeException
	{
		// A handle of -1 means no open reader; the finally block closes only a reader opened here,
		// so a handle supplied by the caller stays open.
		boolean allreadyOpened = this.handle != -1;
		if(allreadyOpened == false)
			this.handle = this.openReader();
		try
		{
		// The inherited read runs before the reads whose lengths come from recordCounts, so any
		// update to those counts lands first.
		super.readAllData();
		this.readIdentification(true);
		this.readLastCardDownload(true);
		this.readCalibration(true);
		this.readEventData(true);
		this.readFaultData(true);
		this.readDriverActivity(true);
		this.readVehicleUsed(true);
		this.readPlaceData(true);
		this.readCurrentUsage(true);
		this.readControlActivities(true);
		this.readSpecificConditions(true);
		// Runs after the last-download file is read, so that read returns the bytes from before
		// they are zeroed.
		this.updateCalibrationDate();
		}
		finally
		{
		if(allreadyOpened == false)
			this.closeReader();
		}
		// An exception above skips this; a reader opened here is still closed by the finally
		// block.
		this.statusLogger.setStatusText("", 3);
		return this.dataBuffer.toByteArray();
	}
	
	public byte[] readLastCardDownload(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_LAST_CARD_DOWNLOAD", 2);
		// Only two bytes are read, the same two bytes that updateCalibrationDate writes back.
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
		// Four header bytes plus the raw value from bytes 10-11, so a value of 13776 gives 13780
		// bytes.
		byte[] retVal = readFile(driverActivityFid, 0, driverActivityHeaderSize + recordCounts[5], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readEventData(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_EVENT_DATA", 2);
		// Each event record is 24 bytes with a zero offset, so the starting factor 6 and a count
		// byte of 12 give 1728 bytes.
		byte[] retVal = readFile(eventDataFid, 0, eventDataOffset + 24 * recordCounts[0], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readFaultData(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_FAULT_DATA", 2);
		byte[] retVal = readFile(faultDataFid, 0, faultDataOffset + 24 * recordCounts[1], true, storeDataInBuffer);
		return retVal;
	}
	
	public byte[] readIdentification(boolean storeDataInBuffer) throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_IDENTIFICATION", 2);
		byte[] retVal = readFile(0x520, 0, identificationSize, true, storeDataInBuffer);
		try
		{
			// The names sit after the first 143 bytes: the surname is 35 bytes from offset 143
			// with its code page byte at 142, and the first name is 35 bytes from 179 with its
			// code page at 178; a decoding failure falls back to the platform default charset.
			this.setSurname(ISO8859.getStringCP(retVal, 143, 35, retVal[142]));
		}
		catch (CharacterCodingException e)
		{
			this.setSurname(new String(retVal, 143, 35));
		}
		try
		{
			this.setHolderFirstName(ISO8859.getStringCP(retVal, 179, 35, retVal[178]));
		}
		catch(CharacterCodingException e)
		{
			this.setHolderFirstName(new String(retVal, 179, 35));
		}
		// The card number is 16 bytes from offset 6, and byte 5 gives the member state as an
		// unsigned value.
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
		// Reads 10 bytes, much less than the 280-byte specific-conditions read of the driver card.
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

	// resets the two-byte counter in the last card download file
	private void updateCalibrationDate() throws xFunctionException, StarcosReturnCodeException
	{
		this.statusLogger.setStatusText("ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 5);
		byte[] data = new byte[2];
		long time = System.currentTimeMillis() / 1000l;
		data[0] = 0;
		data[1] = 0;
		// Writes at offset 0 of the file that readLastCardDownload reads, so a later read of that
		// file returns two zero bytes.
		writeFile(lastCardDownloadFid,0,data);
	}
}
