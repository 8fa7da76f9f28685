package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.garnetec.devices.chipcard.common.EfCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The EfCalibration holds the calibration records of a tacho graph card and iterates over them, starting
 * with the latest calibration.
 */
public class EfCalibration extends EfCommon implements ListIterator {
	private static final String CLASSNAME = EfCalibration.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);

	private static final int EF_ID = 0x050A;

	private static final int ID_CARD_CALIBRATION_TOTAL_NUMBER = 2;
	private static final int ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD = 3;
	private static final int ID_CARD_CALIBRATION_CALIBRATION_RECORD = 4;
	private static final int ID_END = 255;

	/**
	 * Per-state widths: header 3+2, total count 2, newest pointer 1, then 105 bytes per record.
	 * The header alone is 8 bytes, matching BASE_SIZE.
	 */
	private static final int[] datalen = { 3, 2, 2, 1, 105 };
	private static final int BASE_SIZE = 8;
	private static final int ADDON_BASE_SIZE = 105;

	protected int calibrationTotalnumber = 0;
	public int calibrationPointerNewestRecord = 0;
	protected int maxCalibrations = 0;

	/**
	 * Index of the current calibration; index 0 is the latest calibration. Calling next increases
	 * the index towards the oldest calibration.
	 */
	private int calibrationRecordIndex = -1;

	public int numberOfCalibrations = 0;
	CalibrationRecord[] calibrationRecords = new CalibrationRecord[0];

	/**
	 * Returns a new instance of Tacho Graph Card Calibration Elementary File for the given number of
	 * CalibrationData
	 */
	public static final EfCalibration getInstance(final int numberofcalibrations) {
		EfCalibration efCalibration = new EfCalibration();
		efCalibration.setNumberOfCalibrations(numberofcalibrations);
		return efCalibration;
	}

	public void setNumberOfCalibrations(final int numberofcalibrations) {
		this.numberOfCalibrations = numberofcalibrations;
	}

	/**
	 * Parses the data of an Tacho Graph Card Calibration Elementary File
	 *
	 */
	@Override
	public int parseData(final byte[] data, final int parseposition) throws ParsingException {
		boolean error = false;
		int state = 0;
		int oldstate = state;
		int position = parseposition;
		this.maxCalibrations = this.numberOfCalibrations;

		// Exception if data length is not correct!
		if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) > this.maxCalibrations) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		// Temporary calibration records
		ArrayList tempCalRecords = new ArrayList((data.length - BASE_SIZE) % ADDON_BASE_SIZE);

		// Loop until termination condition is reached or an error occurs
		while (state != ID_END && !error) {
			oldstate = state;

			// FSM, depending on state do some checks
			switch (state) {
			case 0:
				fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				if (fid != EF_ID) {
					error = true;
				}
				state = 1;
				break;

			case 1:
				len = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
				// With 8 header bytes and n records, data.length must be 8 + 105*n. Any remainder
				// marks a partial record.
				if (((data.length - BASE_SIZE) % ADDON_BASE_SIZE) != 0) {
					// Wrong length of data for n records!
					error = true;
				}
				state = ID_CARD_CALIBRATION_TOTAL_NUMBER;
				break;

			case ID_CARD_CALIBRATION_TOTAL_NUMBER:
				this.calibrationTotalnumber = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
				state = ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD;
				break;

			case ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD:
				this.calibrationPointerNewestRecord = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_CALIBRATION_CALIBRATION_RECORD;
				break;

			case ID_CARD_CALIBRATION_CALIBRATION_RECORD: {
				CalibrationRecord calibrationRecord = new CalibrationRecord();
				calibrationRecord.parseData(data, position, position + ADDON_BASE_SIZE);
				tempCalRecords.add(calibrationRecord);
				// Stay in this state while more records follow and the maximum is not reached
				if ((position + ADDON_BASE_SIZE) < data.length && tempCalRecords.size() < this.maxCalibrations) {
					state = ID_CARD_CALIBRATION_CALIBRATION_RECORD;
					break;
				}
				state = ID_END;
				break;
			}
			default:
				break;
			}
			position = position + datalen[oldstate];
		}

		// The parse must end exactly at the array end. Leftover or overrun bytes are rejected.
		if (position != data.length) {
			tempCalRecords.clear();
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		// The pointer to the newest record has to address one of the records read in
		if (this.calibrationTotalnumber > tempCalRecords.size()
				&& this.calibrationPointerNewestRecord >= tempCalRecords.size()) {
			tempCalRecords.clear();
			throw new ParsingException("DATASIZE_MISMATCH");
		}

		// Logging runs before sorting, so it shows the index value from before
		// setLatestCalibration.
		printoutCalibrationData();
		sortCalibrations(tempCalRecords);
		setLatestCalibration();
		return position;
	}

	private void printoutCalibrationData() {
		this.logger.log(Level.FINE, "Number of total calibrations: " + Integer.toString(this.calibrationTotalnumber));
		this.logger.log(Level.FINE,
				"Calibration pointer newest record: " + Integer.toString(this.calibrationPointerNewestRecord));
		this.logger.log(Level.FINE, "Calibration record index: " + Integer.toString(this.calibrationRecordIndex));
		this.logger.log(Level.FINE, "Max calibrations: " + Integer.toString(this.maxCalibrations));
		this.logger.log(Level.FINE, "Number of calibrations: " + Integer.toString(this.numberOfCalibrations));
	}

	public int getNumberOfStoredCalibrations() {
		int retVal = this.maxCalibrations;
		if (this.calibrationTotalnumber < this.maxCalibrations) {
			retVal = this.calibrationTotalnumber;
		}
		return retVal;
	}

	/**
	 * @see java.util.ListIterator#hasNext()
	 */
	@Override
	public boolean hasNext() {
		boolean retVal = false;
		// If index of calibrations greater than length of the array
		if (this.calibrationRecordIndex >= this.calibrationRecords.length) {
			retVal = false;
		} else {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * @see java.util.ListIterator#next()
	 */
	@Override
	public Object next() {
		Object calibrationRecord = null;

		// Only return a record while the index is inside the array
		if (this.calibrationRecordIndex < this.calibrationRecords.length) {
			calibrationRecord = this.calibrationRecords[this.calibrationRecordIndex++];
		}

		return calibrationRecord;
	}

	public int getCalibrationRecordIndex() {
		return this.calibrationRecordIndex;
	}

	/**
	 * @see java.util.ListIterator#remove()
	 */
	@Override
	public void remove() {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * @see java.util.ListIterator#hasPrevious()
	 */
	@Override
	public boolean hasPrevious() {
		boolean retVal = false;
		if (this.calibrationRecordIndex == 0) {
			retVal = false;
		} else {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * @see java.util.ListIterator#previous()
	 */
	@Override
	public Object previous() {
		this.calibrationRecordIndex = previousIndex();
		return this.calibrationRecords[this.calibrationRecordIndex];
	}

	/**
	 * @see java.util.ListIterator#nextIndex()
	 */
	@Override
	public int nextIndex() {
		if (this.calibrationRecordIndex > this.calibrationRecords.length) {
			throw new RuntimeException("INDEX > ARRAYINDEX");
		}
		return this.calibrationRecordIndex + 1;
	}

	/**
	 * @see java.util.ListIterator#previousIndex()
	 */
	@Override
	public int previousIndex() {
		if (this.calibrationRecordIndex == 0) {
			throw new RuntimeException("INDEX < 0");
		}
		return this.calibrationRecordIndex - 1;
	}

	/**
	 * @see java.util.ListIterator#set(java.lang.Object)
	 */
	@Override
	public void set(final Object object) {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * @see java.util.ListIterator#add(java.lang.Object)
	 */
	@Override
	public void add(final Object object) {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Resets iteration so that next() starts at index 0.
	 */
	public void setLatestCalibration() {
		this.calibrationRecordIndex = 0;
	}

	public void setOldestCalibration() {
		this.calibrationRecordIndex = this.calibrationRecords.length - 1;
	}

	private void sortCalibrations(final ArrayList tempCalRecords) {
		this.calibrationRecords = new CalibrationRecord[tempCalRecords.size()];
		// Oldest calibration depends on pointer to newest record
		int oldestCalibration = (this.calibrationPointerNewestRecord < this.calibrationTotalnumber
				? (this.calibrationPointerNewestRecord + 1) : this.calibrationTotalnumber);

		// The list of calibrations that's read in is not yet full
		if (this.calibrationTotalnumber <= tempCalRecords.size()) {
			for (int i = 0; i < this.calibrationRecords.length; i++) {
				this.calibrationRecords[i] = (CalibrationRecord) tempCalRecords.get(i);
				this.calibrationRecords[i].setCalibrationNumber(i + 1);
			}
		} else {
			// In the wrap case numbering starts at total - max + 1. Example: total 10, max 4 gives
			// numbers 7..10.
			int noOfCalibration = this.calibrationTotalnumber - this.maxCalibrations + 1;
			for (int i = oldestCalibration; i < this.calibrationRecords.length; i++) {
				this.calibrationRecords[i - oldestCalibration] = (CalibrationRecord) tempCalRecords.get(i);
				this.calibrationRecords[i - oldestCalibration].setCalibrationNumber(noOfCalibration++);
			}

			// Slots 0..pointer are placed after the older tail, so their numbers continue the
			// sequence.
			int offset = this.calibrationRecords.length - oldestCalibration;
			for (int i = 0; i < oldestCalibration; i++) {
				this.calibrationRecords[i + offset] = (CalibrationRecord) tempCalRecords.get(i);
				this.calibrationRecords[i + offset].setCalibrationNumber(noOfCalibration++);
			}
		}
	}

	/**
	 * Only records with a nonzero next calibration date are returned. Original order is kept.
	 */
	public CalibrationRecordIf[] getCalibration() {
		ArrayList tempCalibrationRecords = new ArrayList();

		for (int i = 0; i < this.calibrationRecords.length; i++) {
			if (this.calibrationRecords[i].getNextCalibrationDate() != 0) {
				tempCalibrationRecords.add(this.calibrationRecords[i]);
			}
		}
		CalibrationRecordIf[] calibrations = new CalibrationRecordIf[tempCalibrationRecords.size()];
		for (int i = 0; i < calibrations.length; i++) {
			calibrations[i] = (CalibrationRecordIf) tempCalibrationRecords.get(i);
		}

		return calibrations;
	}

	public CalibrationRecordIf getCalibration(final int calibrationnumber) {
		int index = 0;
		// After the records have wrapped only the newest calibrations are stored, so the number is
		// shifted by the count of calibrations that are no longer on the card.
		if (this.calibrationTotalnumber > this.calibrationRecords.length) {
			index = calibrationnumber - (this.calibrationTotalnumber - this.calibrationRecords.length);
		} else {
			index = calibrationnumber;
		}

		System.out.println("CalibrationRecord index: " + Integer.toString(index));
		System.out.println("calibrationRecords.length: " + this.calibrationRecords.length);
		System.out.println("calibrationTotalnumber: " + this.calibrationTotalnumber);
		System.out.println("calibrationPointerNewestRecord: " + this.calibrationPointerNewestRecord);
		System.out.println("calibrationnumber: " + calibrationnumber);
		System.out.println("maxCalibrations" + this.maxCalibrations);
		System.out.println("calibrationRecordIndex" + this.calibrationRecordIndex);
		System.out.println("numberOfCalibrations" + this.numberOfCalibrations);

		return this.calibrationRecords[index];
	}

	public int getCalibrationPointerNewestRecord() {
		return this.calibrationPointerNewestRecord;
	}

}
