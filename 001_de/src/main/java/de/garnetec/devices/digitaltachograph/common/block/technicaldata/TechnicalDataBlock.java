/*
 * Decodes a technical data block from a byte array with a state machine that reads one field after
 * another. It first checks two fixed header bytes, then reads codepage-encoded names, serial
 * numbers, dates, a counted list of calibration records and a signature, storing each in a field.
 * getXmlStream then turns those fields into nested XML elements. Call parseData first:
 * getXmlStream only reads the fields and never checks dataParsed, so before parsing it writes
 * defaults. blockData, signature and dataParsed are not declared here and come from the
 * CommonBlockData superclass.
 */
package de.garnetec.devices.digitaltachograph.common.block.technicaldata;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.xml.AttributesImplUtf;
import de.ixsavio.tools.xml.XmlStream;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.common.CommonBlockData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * If parseData throws partway, the fields it has already set keep their new values, the later
 * fields keep their old ones, and dataParsed stays false.
 */
public class TechnicalDataBlock extends CommonBlockData {

	// some constants
	/** min value for data size */
	private static final int MIN_EXPECTED_DATASIZE = 265;
	/** service identifier */
	private static final int SID = 0x76;
	/** transport protocol routine identifier */
	private static final int TREP = 0x05;
	
	/** URT data identifier manufacturer name codepage */
	private static final int ID_MANUFACTURER_NAME_CODEPAGE = 2;
	/** URT data identifier manufacturer name */
	private static final int ID_MANUFACTURER_NAME = 3;
	/** URT data identifier manufacturer address codepage */
	private static final int ID_MANUFACTURER_ADDRESS_CODEPAGE = 4;
	/** URT data identifier manufacturer address */
	private static final int ID_MANUFACTURER_ADDRESS = 5;
	/** URT data identifier part number */
	private static final int ID_VU_PART_NUMBER = 6;
	/** URT data identifier serial number */
	private static final int ID_VU_SERIAL_NUMBER = 7;
	/** URT data identifier month and year of production */
	private static final int ID_VU_SERIAL_MONTH = 8;
	/** URT data identifier number type */
	private static final int ID_VU_NUMBER_TYPE = 9;
	/** URT data identifier manufacturer code */
	private static final int ID_VU_NUMBER_MANUFACTURER = 10;
	/** URT data identifier software version */
	private static final int ID_SOFWARE_VERSION = 11;
	/** URT data identifier software installation date */
	private static final int ID_SOFT_INSTALLATION = 12;
	/** URT data identifier manufacturing date */
	private static final int ID_MANUFACTURING_DATE = 13;
	/** URT data identifier approval number */
	private static final int ID_APPROVAL_NUMBER = 14;
	/** URT data identifier sensor serial number */
	private static final int ID_SENSOR_SERIAL_NUMBER = 15;
	/** URT data identifier month and year of production */
	private static final int ID_SENSOR_SERIAL_MONTH = 16;
	/** URT data identifier sensor number type */
	private static final int ID_SENSOR_NUMBER_TYPE = 17;
	/** URT data identifier sensor manufacturer code */
	private static final int ID_SENSOR_NUMBER_MANUFACTURER = 18;
	/** URT data identifier sensor approval number */
	private static final int ID_SENSOR_APPROVAL_NUMBER = 19;
	/** URT data identifier date of pairing */
	private static final int ID_SENSOR_PAIRING_DATE = 20;
	/** URT data identifier no. of calibration records */
	private static final int ID_NO_OF_CALIBRATION_RECORDS = 21;
	/** URT data identifier calibration record */
	private static final int ID_CALIBRATION_RECORD = 22;
	/** URT data identifier signature */
	private static final int ID_SIGNATURE = 23;
	/** URT data identifier end state */
	private static final int ID_END = 24;
	
	/** internal xml tag */
	private static final String STR_VU_IDENTIFICATION = "VuIdentification";
	/** internal xml tag */
	private static final String STR_VU_MANUFACTURER_NAME_CODEPAGE = "VuManufacturerNameCodepage";
	/** internal xml tag */
	private static final String STR_VU_MANUFACTURER_NAME = "VuManufacturerName";
	/** internal xml tag */
	private static final String STR_VU_MANUFACTURER_ADDRESS_CODEPAGE = "VuManufacturerAddressCodepage";
	/** internal xml tag */
	private static final String STR_VU_MANUFACTURER_ADDRESS = "VuManufacturerAddress";
	/** internal xml tag */
	private static final String STR_VU_PART_NUMBER = "VuPartNumber";
	/** internal xml tag */
	private static final String STR_VU_SERIAL_NUMBER = "VuSerialNumber";
	/** internal xml tag */
	private static final String STR_VU_SERIAL_NUMBER_MONTH_YEAR = "VuSerialNumberMonthYear";
	/** internal xml tag */
	private static final String STR_VU_SERIAL_NUMBER_TYPE = "VuSerialNumberType";
	/** internal xml tag */
	private static final String STR_VU_SERIAL_NUMBER_MANUFACTURERE_CODE = "VuSerialNumberManufacturerCode";
	/** internal xml tag */
	private static final String STR_VU_SOFTWARE_IDENTIFICATION = "VuSoftwareIdentification";
	/** internal xml tag */
	private static final String STR_VU_SOFTWARE_VERSION = "VuSoftwareVersion";
	/** internal xml tag */
	private static final String STR_VU_SOFTWARE_INSTALLATION_DATE = "VuSoftwareInstallationDate";
	/** internal xml tag */
	private static final String STR_VU_MANUFACTURING_DATE = "VuManufacturingDate";
	/** internal xml tag */
	private static final String STR_VU_APPROVAL_NUMBER = "VuApprovalnumber";
	/** internal xml tag */
	private static final String STR_SENSOR_PAIRED = "SensorPaired";
	/** internal xml tag */
	private static final String STR_SENSOR_SERIAL_NUMBER = "SensorSerialNumber";
	/** internal xml tag */
	private static final String STR_SENSOR_SERIAL_NUMBER_MONTH_YEAR = "VuSerialNumberMonthYear";
	/** internal xml tag */
	private static final String STR_SENSOR_SERIAL_NUMBER_MANUFACTURERE_CODE = "VuSerialNumberManufacturerCode";
	/** internal xml tag */
	private static final String STR_SENSOR_APPROVAL_NUMBER = "SensorApprovalNumber";
	/** internal xml tag */
	private static final String STR_SENSOR_PAIRING_DATE_FIRST = "SensorPairingDateFirst";
	/** internal xml tag */
	private static final String STR_NO_OF_CALIBRATION_RECORDS = "NoOfCalibrationRecords";
	/** internal xml tag */
	private static final String STR_VU_CALIBRATION_DATA = "VuCalibrationData";
	/** internal xml tag */
	private static final String STR_VU_CALIBRATION_RECORD = "VuCalibrationRecord";
	/** internal xml tag */
	private static final String STR_SIGNATURE = "Signature";
	
	
	
	
	
	/** data length for each parameter */
	private static final int[] dataLen = {1,1,1,35,1,35,16,4,2,1,1,4,4,4,8,4,2,1,1,8,4,1,167,128,0};
	
	/**
	 * These fields are package-visible and are filled only by parseData. They start at 0, an empty
	 * string or null, and keep those values until a parse reaches them.
	 */
	int manufacturerNameCodepage = 0;
	String manufacturerName = "";
	int manufacturerAddressCodepage = 0;
	String manufacturerAddress = "";
	String vuPartNumber = "";
	/**
	 * Filled from four bytes read as unsigned, so it is held in a long, which can hold any
	 * four-byte unsigned value.
	 */
	long vuSerialNumber = 0;
	/**
	 * Holds four BCD digits as one decimal number, for example bytes 0x03 0x21 give 321.
	 */
	int vuSerialNumberMonth = 0;
	int vuSerialNumberType = 0;
	int vuSerialNumberManufacturerCode = 0;
	String vuSoftwareVersion = "";
	/**
	 * Raw time value from the download, treated as seconds when getXmlStream formats it.
	 */
	long vuSoftInstallationdate = 0;
	long manufacturingDate = 0;
	String vuApprovalNumber = "";
	long sensorSerialNumber = 0;
	int sensorSerialNumberMonth = 0;
	int sensorSerialNumberType = 0;
	int sensorSerialNumberManufacturerCode = 0;
	String sensorApprovalNumber = "";
	long sensorPairingDate = 0;
	int noOfCalibrationRecords = 0;
	/**
	 * After parsing, this array has exactly noOfCalibrationRecords entries; it stays null until
	 * the count byte has been read.
	 */
	CalibrationRecord[] calibrationRecords;
	
	/**
	 * parses the given input
	 * 
	 * @param data 
	 * 			Contains the bytes to parse
	 * @param start 
	 * 			Position to start parsing
	 * 
	 * @return Last position of the parsing
	 * 
	 * @throws ParsingException 
	 * 			If an error occurs while parsing
	 */
	public int parseData(byte[] data, int start) throws ParsingException
	{
		// vars
		int state = 0;
		// oldState keeps the state whose bytes are consumed in this pass. Each case increments
		// state before the position moves on, so without oldState the advance would use the next
		// field's length.
		int oldState = state;
		int position = start;
		int i = 0;
		// Counts the calibration records still to read. When it is zero on entering the record
		// state, the size check before the switch requires 0 bytes instead of 167.
		int stateLoops = 0;
		
		// initialize
		dataParsed = false;
		
		// basic check of data
		if (data==null || data.length<MIN_EXPECTED_DATASIZE)
			throw new ParsingException("DATASIZE_MISMATCH");
		
		// parse data
		while (state!=ID_END && position<data.length)
		{
			// initialize
			oldState = state;
			
			// check if enough data ist left
			if ((position + ((state==ID_CALIBRATION_RECORD && stateLoops==0) ? 0 : dataLen[state])) > data.length)
				throw new ParsingException("DATASIZE_MISMATCH");
			
			// state machine
			switch (state)
			{
				// States 0 and 1 each check one fixed header byte and consume it. A mismatch
				// throws at once, so blockData is never set and dataParsed stays false.
				case 0:
					// service id check
					if (data[position]==SID)
						state++;
					else
						throw new ParsingException("WRONG_SID_FOR_OVERVIEWBLOCK");
					break;
					
				case 1:
					// trep check
					if (data[position]==TREP)
						state++;
					else
						throw new ParsingException("WRONG_TREP_FOR_OVERVIEWBLOCK");
					break;

				case ID_MANUFACTURER_NAME_CODEPAGE:
					manufacturerNameCodepage = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_MANUFACTURER_NAME:
					try {
						// Any exception from decoding, trimming or whitespace removal is turned
						// into a ParsingException with code DTCO_PARSING_ERR_CP, and the original
						// cause is not attached.
						manufacturerName = ISO8859.getStringCP(data, position, dataLen[state], (byte) manufacturerNameCodepage).trim();
						manufacturerName = removeEndingWhitspaces(manufacturerName);
					} catch (Exception ex) {
						throw new ParsingException("DTCO_PARSING_ERR_CP");
					}
					state++;
					break;

				case ID_MANUFACTURER_ADDRESS_CODEPAGE:
					manufacturerAddressCodepage = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_MANUFACTURER_ADDRESS:
					try {
						// Uses the separately read address codepage from state 4, not the name
						// codepage.
						manufacturerAddress = ISO8859.getStringCP(data, position, dataLen[state], (byte) manufacturerAddressCodepage).trim();
						manufacturerAddress = removeEndingWhitspaces(manufacturerAddress);
					} catch (Exception ex) {
						throw new ParsingException("DTCO_PARSING_ERR_CP");
					}
					state++;
					break;
					
				case ID_VU_PART_NUMBER:
					// Reads 16 bytes, the length given by dataLen[6].
					vuPartNumber = Convert.convertUnsignedByteArrayToString(data, position, dataLen[state]);
					state++;
					break;

				case ID_VU_SERIAL_NUMBER:
					// The count of 4 is written out here but matches dataLen[7], which sets how
					// far the position moves after this step.
					vuSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, 4);
					state++;
					break;

				case ID_VU_SERIAL_MONTH:
					// Each nibble is one decimal digit, weighted 1000, 100, 10 and 1 from the high
					// nibble of the first byte on. For example 0x12 0x23 gives 1*1000+2*100+2*10+3
					// = 1223.
					vuSerialNumberMonth = (((data[position]&0xF0)>>4)*1000+(data[position]&0xF)*100+((data[position+1]&0xF0)>>4)*10+(data[position+1]&0xF));
					state++;
					break;

				case ID_VU_NUMBER_TYPE:
					vuSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_VU_NUMBER_MANUFACTURER:
					vuSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_SOFWARE_VERSION:
					// Four bytes decoded with the platform default charset, since the
					// String(byte[], int, int) constructor uses it, so the result can vary between
					// systems.
					vuSoftwareVersion = new String(data, position, dataLen[ID_SOFWARE_VERSION]);
					state++;
					break;
					
				case ID_SOFT_INSTALLATION:
					// Four bytes as an unsigned number; getXmlStream treats it as seconds and
					// multiplies by 1000.
					vuSoftInstallationdate = Convert.convertUnsignedByteArrayToLong(data, position, 4);
					state++;
					break;
					
				case ID_MANUFACTURING_DATE:
					manufacturingDate = Convert.convertUnsignedByteArrayToLong(data, position, 4);
					state++;
					break;
					
				case ID_APPROVAL_NUMBER:
					// Reads 8 bytes (dataLen[14]), not the 16 used for the part number.
					vuApprovalNumber = Convert.convertUnsignedByteArrayToString(data, position, dataLen[state]);
					state++;
					break;

				case ID_SENSOR_SERIAL_NUMBER:
					sensorSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, 4);
					state++;
					break;

				case ID_SENSOR_SERIAL_MONTH:
					sensorSerialNumberMonth = (((data[position]&0xF0)>>4)*1000+(data[position]&0xF)*100+((data[position+1]&0xF0)>>4)*10+(data[position+1]&0xF));
					state++;
					break;

				case ID_SENSOR_NUMBER_TYPE:
					sensorSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_SENSOR_NUMBER_MANUFACTURER:
					sensorSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
					state++;
					break;

				case ID_SENSOR_APPROVAL_NUMBER:
					sensorApprovalNumber = new String(data, position, dataLen[ID_SENSOR_APPROVAL_NUMBER]);
					state++;
					break;

				case ID_SENSOR_PAIRING_DATE:
					sensorPairingDate = Convert.convertUnsignedByteArrayToLong(data, position, 4);
					state++;
					break;

				case ID_NO_OF_CALIBRATION_RECORDS:
					// One count byte from 0 to 255 sets both the loop counter and the array
					// length. A count of 0 gives an empty array and no records are read.
					stateLoops = Convert.convertUnsignedByteToInt(data[position]);
					noOfCalibrationRecords = stateLoops;
					calibrationRecords = new CalibrationRecord[noOfCalibrationRecords];
					state++;
					break;

				// Each pass builds one record at the current position and consumes 167 bytes,
				// because oldState stays 22. For example, with 2 records the first pass fills
				// index 0 and leaves stateLoops at 1. The second pass fills index 1, brings
				// stateLoops to 0 and moves on to state 23, after 334 bytes in total.
				case ID_CALIBRATION_RECORD:
					if (stateLoops!=0)
					{
						// parse data
						calibrationRecords[noOfCalibrationRecords-stateLoops] = new CalibrationRecord();
						i = calibrationRecords[noOfCalibrationRecords-stateLoops].parseData(data, position);
						stateLoops--;
					}
					else
					{
						oldState = ID_END;
					}
					
					if (stateLoops==0)
						state++;
					break;

				case ID_SIGNATURE:
					// Copies 128 bytes into the inherited signature array. That array must already
					// exist and hold at least 128 elements, or arraycopy throws.
					System.arraycopy(data, position, signature, 0, dataLen[ID_SIGNATURE]);
					state++;
					break;

				// Never reached, because every state from 0 to 23 has its own case and state 24
				// ends the loop before the switch.
				default:
					break;
			}
			// Moves past the bytes of the field just handled. The calibration state is the only
			// one that can run again without changing state, and each of its passes advances 167
			// bytes.
			position += dataLen[oldState];
		}
		
		// copy block data to global var
		blockData = new byte[position-start];
		// blockData gets a copy of exactly the bytes consumed, from start up to but not including
		// position.
		System.arraycopy(data, start, blockData, 0, position-start);
		
		// update flag
		dataParsed = true;
		
		// Returns the index just after the block, so a caller can parse the next block from there.
		// For example, with start 0 and no calibration records the result is 139 + 0 + 128 = 267;
		// with one record it is 434.
		return position;
	}	
	
	public int getManufacturerNameCodepage() {
		return manufacturerNameCodepage;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public int getManufacturerAddressCodepage() {
		return manufacturerAddressCodepage;
	}

	public String getManufacturerAddress() {
		return manufacturerAddress;
	}

	public String getVuPartNumber() {
		return vuPartNumber;
	}

	public long getVuSerialNumber() {
		return vuSerialNumber;
	}

	/**
	 * Returns the BCD-decoded number built in parseData, such as 1223, not the raw bytes.
	 */
	public int getVuSerialNumberMonth() {
		return vuSerialNumberMonth;
	}

	public int getVuSerialNumberType() {
		return vuSerialNumberType;
	}

	public int getVuSerialNumberManufacturerCode() {
		return vuSerialNumberManufacturerCode;
	}

	public String getVuSoftwareVersion() {
		return vuSoftwareVersion;
	}

	/**
	 * Returns the raw seconds value; only getXmlStream turns it into a date string.
	 */
	public long getVuSoftInstallationdate() {
		return vuSoftInstallationdate;
	}

	public long getSensorSerialNumber() {
		return sensorSerialNumber;
	}

	public int getSensorSerialNumberMonth() {
		return sensorSerialNumberMonth;
	}

	public int getSensorSerialNumberType() {
		return sensorSerialNumberType;
	}

	public int getSensorSerialNumberManufacturerCode() {
		return sensorSerialNumberManufacturerCode;
	}

	public String getSensorApprovalNumber() {
		return sensorApprovalNumber;
	}

	public long getSensorPairingDate() {
		return sensorPairingDate;
	}

	public int getNoOfCalibrationRecords() {
		return noOfCalibrationRecords;
	}

	/**
	 * Returns the internal array itself, so changes made by the caller change this object's
	 * records.
	 */
	public CalibrationRecord[] getCalibrationRecords() {
		return calibrationRecords;
	}

	public long getManufacturingDate() {
		return manufacturingDate;
	}

	public String getVuApprovalNumber() {
		return vuApprovalNumber;
	}
	
	/**
	 * return complete XML-Stream 
	 * 
	 * @param header 
	 * 			Show the generated XML-Stream with header
	 * @param showDataAsStoredInDownload 
	 * 			Write dates as raw values instead of formatted date strings
	 * 
	 * @return XML-String
	 */
	public String getXmlStream(boolean header, boolean showDataAsStoredInDownload)
	{
		// Works from the current field values only. Calling it before parseData writes default
		// values and an empty calibration list.
		XmlStream xmlStream = new XmlStream();
		AttributesImplUtf attImpl;
		// The formatter uses the JVM default locale and time zone, so the formatted dates differ
		// between machines for the same bytes.
		DateFormat sdf =  SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT,
					    DateFormat.MEDIUM);
		
		if (header)
		{
			xmlStream.setDTDPath("", "TechnicalData", null);
			xmlStream.startDocument();		
		}
		xmlStream.startElement("TechnicalData", "TechnicalData", "TechnicalData", null);
		attImpl = new AttributesImplUtf();
		
		// VuIdentification
		xmlStream.startElement(STR_VU_IDENTIFICATION, STR_VU_IDENTIFICATION, STR_VU_IDENTIFICATION, null);
		
		attImpl.addAttribute(STR_VU_MANUFACTURER_NAME_CODEPAGE, STR_VU_MANUFACTURER_NAME_CODEPAGE, STR_VU_MANUFACTURER_NAME_CODEPAGE, "String", Integer.toString(getManufacturerNameCodepage()));
		attImpl.addAttribute(STR_VU_MANUFACTURER_NAME, STR_VU_MANUFACTURER_NAME, STR_VU_MANUFACTURER_NAME, "String", getManufacturerName());
		attImpl.addAttribute(STR_VU_MANUFACTURER_ADDRESS_CODEPAGE, STR_VU_MANUFACTURER_ADDRESS_CODEPAGE, STR_VU_MANUFACTURER_ADDRESS_CODEPAGE, "String", Integer.toString(getManufacturerAddressCodepage()));
		attImpl.addAttribute(STR_VU_MANUFACTURER_ADDRESS, STR_VU_MANUFACTURER_ADDRESS, STR_VU_MANUFACTURER_ADDRESS, "String", getManufacturerAddress());
		attImpl.addAttribute(STR_VU_PART_NUMBER, STR_VU_PART_NUMBER, STR_VU_PART_NUMBER, "String", getVuPartNumber());
		attImpl.addAttribute(STR_VU_SERIAL_NUMBER, STR_VU_SERIAL_NUMBER, STR_VU_SERIAL_NUMBER, "String", Long.toString(vuSerialNumber));
		attImpl.addAttribute(STR_VU_SERIAL_NUMBER_MONTH_YEAR, STR_VU_SERIAL_NUMBER_MONTH_YEAR, STR_VU_SERIAL_NUMBER_MONTH_YEAR, "String", Integer.toString(getVuSerialNumberMonth()));
		attImpl.addAttribute(STR_VU_SERIAL_NUMBER_TYPE, STR_VU_SERIAL_NUMBER_TYPE, STR_VU_SERIAL_NUMBER_TYPE, "String", Integer.toString(getVuSerialNumberType()));
		attImpl.addAttribute(STR_VU_SERIAL_NUMBER_MANUFACTURERE_CODE, STR_VU_SERIAL_NUMBER_MANUFACTURERE_CODE, STR_VU_SERIAL_NUMBER_MANUFACTURERE_CODE, "String", Integer.toString(getVuSerialNumberManufacturerCode()));
		// The identification attributes are passed through setXmlValues before
		// VuSoftwareIdentification opens, so they belong to VuIdentification.
		xmlStream.setXmlValues(attImpl);
		
		
		// VuSoftwareIdentification
		xmlStream.startElement(STR_VU_SOFTWARE_IDENTIFICATION, STR_VU_SOFTWARE_IDENTIFICATION, STR_VU_SOFTWARE_IDENTIFICATION, null);

		attImpl.clear();
		attImpl.addAttribute(STR_VU_SOFTWARE_VERSION, STR_VU_SOFTWARE_VERSION, STR_VU_SOFTWARE_VERSION, "String", getVuSoftwareVersion());
		
		if (showDataAsStoredInDownload){
			attImpl.addAttribute(STR_VU_SOFTWARE_INSTALLATION_DATE, STR_VU_SOFTWARE_INSTALLATION_DATE, STR_VU_SOFTWARE_INSTALLATION_DATE, "String", Long.toString(getVuSoftInstallationdate()));
		} else {
			// Seconds are multiplied by 1000 because Date takes milliseconds. For example,
			// 1,000,000,000 becomes 1,000,000,000,000, and the getter returns a long so the
			// product does not overflow an int.
			String dateTime =  sdf.format(new Date(getVuSoftInstallationdate()*1000));
			attImpl.addAttribute(STR_VU_SOFTWARE_INSTALLATION_DATE, STR_VU_SOFTWARE_INSTALLATION_DATE, STR_VU_SOFTWARE_INSTALLATION_DATE, "String", dateTime);						
		}
		
		xmlStream.setXmlValues(attImpl);
		xmlStream.endElement(STR_VU_SOFTWARE_IDENTIFICATION, STR_VU_SOFTWARE_IDENTIFICATION, STR_VU_SOFTWARE_IDENTIFICATION);
		
		
		attImpl.clear();
		if (showDataAsStoredInDownload){
			attImpl.addAttribute(STR_VU_MANUFACTURING_DATE, STR_VU_MANUFACTURING_DATE, STR_VU_MANUFACTURING_DATE, "String", Long.toString(getManufacturingDate()));
		} else {
			String dateTime =  sdf.format(new Date(getManufacturingDate()*1000));
			attImpl.addAttribute(STR_VU_MANUFACTURING_DATE, STR_VU_MANUFACTURING_DATE, STR_VU_MANUFACTURING_DATE, "String", dateTime);						
		}
		attImpl.addAttribute(STR_VU_APPROVAL_NUMBER, STR_VU_APPROVAL_NUMBER, STR_VU_APPROVAL_NUMBER, "String", getVuApprovalNumber());
		xmlStream.setXmlValues(attImpl);
		
		xmlStream.endElement(STR_VU_IDENTIFICATION, STR_VU_IDENTIFICATION, STR_VU_IDENTIFICATION);

		
		
		// SensorPaired
		xmlStream.startElement(STR_SENSOR_PAIRED, STR_SENSOR_PAIRED, STR_SENSOR_PAIRED, null);
		attImpl.clear();
		attImpl.addAttribute(STR_SENSOR_SERIAL_NUMBER, STR_SENSOR_SERIAL_NUMBER, STR_SENSOR_SERIAL_NUMBER, "String", Long.toString(getSensorSerialNumber()));
		attImpl.addAttribute(STR_SENSOR_SERIAL_NUMBER_MONTH_YEAR, STR_SENSOR_SERIAL_NUMBER_MONTH_YEAR, STR_SENSOR_SERIAL_NUMBER_MONTH_YEAR, "String", Integer.toString(getSensorSerialNumberMonth()));
		attImpl.addAttribute(STR_SENSOR_SERIAL_NUMBER_MANUFACTURERE_CODE, STR_SENSOR_SERIAL_NUMBER_MANUFACTURERE_CODE, STR_SENSOR_SERIAL_NUMBER_MANUFACTURERE_CODE, "String", Integer.toString(getSensorSerialNumberManufacturerCode()));
		attImpl.addAttribute(STR_SENSOR_APPROVAL_NUMBER, STR_SENSOR_APPROVAL_NUMBER, STR_SENSOR_APPROVAL_NUMBER, "String", getSensorApprovalNumber());
		
		// Chooses the same way as the other dates: the raw stored number when
		// showDataAsStoredInDownload is set, otherwise the formatted local date and time.
		if (showDataAsStoredInDownload){
			attImpl.addAttribute(STR_SENSOR_PAIRING_DATE_FIRST, STR_SENSOR_PAIRING_DATE_FIRST, STR_SENSOR_PAIRING_DATE_FIRST, "String", Long.toString(getSensorPairingDate()));
		} else {
			String dateTime =  sdf.format(new Date(getSensorPairingDate()*1000));
			attImpl.addAttribute(STR_SENSOR_PAIRING_DATE_FIRST, STR_SENSOR_PAIRING_DATE_FIRST, STR_SENSOR_PAIRING_DATE_FIRST, "String", dateTime);						
		}
		
		attImpl.addAttribute(STR_VU_SERIAL_NUMBER, STR_VU_SERIAL_NUMBER, STR_VU_SERIAL_NUMBER, "String", Long.toString(getSensorSerialNumber()));
		xmlStream.setXmlValues(attImpl);
		xmlStream.endElement(STR_SENSOR_PAIRED, STR_SENSOR_PAIRED, STR_SENSOR_PAIRED);
		
		
		
		// VuCalibrationData
		xmlStream.startElement(STR_VU_CALIBRATION_DATA, STR_VU_CALIBRATION_DATA, STR_VU_CALIBRATION_DATA, null);
		
		// The record count is written as its own value element, followed by one
		// VuCalibrationRecord element for each parsed record.
		xmlStream.setValueStart(Integer.toString(getNoOfCalibrationRecords()), STR_NO_OF_CALIBRATION_RECORDS);		
		xmlStream.setValueEnd("", STR_NO_OF_CALIBRATION_RECORDS);
		// The loop bound is noOfCalibrationRecords, which matches the array length after parsing.
		// When the count is 0, a null array is never touched.
		for (int i = 0; i < noOfCalibrationRecords; i++) {
			xmlStream.startElement(STR_VU_CALIBRATION_RECORD, STR_VU_CALIBRATION_RECORD, STR_VU_CALIBRATION_RECORD, null);
			// Each record supplies its own attribute set and passes on the same raw-or-formatted
			// choice for its dates.
			xmlStream.setXmlValues(calibrationRecords[i].getAttributes(showDataAsStoredInDownload));
			xmlStream.endElement(STR_VU_CALIBRATION_RECORD, STR_VU_CALIBRATION_RECORD, STR_VU_CALIBRATION_RECORD);			
		}
		// After the calibration data the signature is written. Its value is the first element
		// returned by Convert.separateString for the inherited signature bytes with 0xC2 as the
		// second argument.
		xmlStream.endElement(STR_VU_CALIBRATION_DATA, STR_VU_CALIBRATION_DATA, STR_VU_CALIBRATION_DATA);
		
		
		
		// Signature
		xmlStream.setValueStart(Convert.separateString(signature, 0xC2)[0], STR_SIGNATURE);		
		xmlStream.setValueEnd("", STR_SIGNATURE);
		
		
		
		xmlStream.endElement("TechnicalData", "TechnicalData", "TechnicalData");
		
		if (header)
			xmlStream.endDocument();
		
		// Returns everything written to the stream, including the document wrapper when header was
		// set.
		return xmlStream.getXmlString();		
	}

	
	
}
