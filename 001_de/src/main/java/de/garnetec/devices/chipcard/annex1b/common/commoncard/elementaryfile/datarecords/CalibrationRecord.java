/*
 * Decodes one fixed-layout calibration record of 105 bytes from a byte array into fields, and
 * hands them out through the CalibrationRecordIf getters, both as boxed values and as strings.
 * parseData runs a state machine: each state reads one field at the current position and names the
 * next state, and the datalen table moves the position on by that field's width. parseData has to
 * run before the getters return decoded data; until then they return the field initialisers'
 * defaults. The calibration number is not in the bytes and arrives only through its setter, and
 * many interface getters return fixed values that have nothing to do with the record. Methods log
 * entry and exit, and a finished parse dumps all fields at FINEST.
 */
package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

/**
 * Holds one decoded record. Fields are filled either by parseData or by the setters, and the
 * getters read them back with no further checks. Several interface methods belong to other record
 * kinds and return constants here.
 */
public class CalibrationRecord implements CalibrationRecordIf {

    private static final String CLASSNAME = CalibrationRecord.class.getName();
    /**
     * Instance field, but Logger.getLogger returns the one logger registered under this class
     * name, so all instances log through the same Logger.
     */
    private Logger logger = Logger.getLogger(CLASSNAME);

    /**
     * Total width of the record in bytes, which is the sum of the datalen table:
     * 1+17+1+14+2+2+2+15+1+3+3+4+4+4+16+4+2+1+1+4+2+1+1 = 105. If a width in datalen changes, this
     * value must change with it, or the length check in parseData guards the wrong span.
     */
    private final static int EXPECTED_LENGTH = 105;

    /**
     * State numbers of the parser, 0 through 22, in the order the fields sit in the byte record.
     * Each one also indexes datalen, so the order of these constants, the order of datalen and the
     * transitions in parseData must all agree.
     */
    private final static int ID_CARD_CALIBRATION_PURPOSE = 0;
    private final static int ID_CARD_VIN = ID_CARD_CALIBRATION_PURPOSE+1;
    private final static int ID_CARD_VRN_NATION = ID_CARD_VIN+1;
    private final static int ID_CARD_VRN_NUMBER = ID_CARD_VRN_NATION+1;
    private final static int ID_CARD_W = ID_CARD_VRN_NUMBER+1;
    private final static int ID_CARD_K = ID_CARD_W+1;
    private final static int ID_CARD_L = ID_CARD_K+1;
    private final static int ID_CARD_TYRESIZE = ID_CARD_L+1;
    private final static int ID_CARD_AUTHORISED_SPEED = ID_CARD_TYRESIZE+1;
    private final static int ID_CARD_OLD_ODOMETER_VALUE = ID_CARD_AUTHORISED_SPEED+1;
    private final static int ID_CARD_NEW_ODOMETER_VALUE = ID_CARD_OLD_ODOMETER_VALUE+1;
    private final static int ID_CARD_OLD_TIME_VALUE = ID_CARD_NEW_ODOMETER_VALUE+1;
    private final static int ID_CARD_NEW_TIME_VALUE = ID_CARD_OLD_TIME_VALUE+1;
    private final static int ID_CARD_NEXT_CALIBRATION_DATE = ID_CARD_NEW_TIME_VALUE+1;
    private final static int ID_CARD_VU_PART_NUMBER = ID_CARD_NEXT_CALIBRATION_DATE+1;
    private final static int ID_CARD_VU_SERIAL_NUMBER = ID_CARD_VU_PART_NUMBER+1;
    private final static int ID_CARD_VU_SERIAL_MONTH = ID_CARD_VU_SERIAL_NUMBER+1;
    private final static int ID_CARD_VU_NUMBER_TYPE = ID_CARD_VU_SERIAL_MONTH+1;
    private final static int ID_CARD_VU_NUMBER_MANUFACTURER = ID_CARD_VU_NUMBER_TYPE+1;
    private final static int ID_CARD_SENSOR_SERIAL_NUMBER = ID_CARD_VU_NUMBER_MANUFACTURER+1;
    private final static int ID_CARD_SENSOR_SERIAL_MONTH = ID_CARD_SENSOR_SERIAL_NUMBER+1;
    private final static int ID_CARD_SENSOR_NUMBER_TYPE = ID_CARD_SENSOR_SERIAL_MONTH+1;
    private final static int ID_CARD_SENSOR_NUMBER_MANUFACTURER = ID_CARD_SENSOR_NUMBER_TYPE+1;

    /**
     * Terminal state. It is chosen outside the 0..22 range, so it never clashes with a field
     * state, and it is never used as an index into datalen.
     */
    private final static int ID_END = 0xFF;

    /**
     * Starts at 0xFF (255) rather than 0 like the other numbers. A record that was never parsed or
     * set therefore reports 255 as its purpose.
     */
    int calibrationPurpose = 0xFF;
    String vin = "";
    int vrnNation = 0;
    /**
     * Kept as a signed byte. A codepage byte of 0xFF is stored as -1, and getVrnCodepage then
     * returns -1 rather than 255.
     */
    byte vrnCodepage = 0;
    String vrn = "";
    int w = 0;
    int k = 0;
    int l = 0;
    String tyreSize = "";
    int authorisedSpeed = 0;
    int oldOdometer = 0;
    int newOdometer = 0;
    long oldTimeValue = 0L;
    long newTimeValue = 0L;
    long nextCalibrationDate = 0L;


    String vuPartNumber = "";
    long vuSerialNumber = 0L;
    int vuSerialNumberMonth = 0;
    int vuSerialNumberType = 0;
    int vuSerialNumberManufacturerCode = 0;
    long sensorSerialNumber = 0L;
    int sensorSerialNumberMonth = 0;
    int sensorSerialNumberType = 0;
    int sensorSerialNumberManufacturerCode = 0;

    /**
     * Never read from the record bytes; only setCalibrationNumber changes it, so it stays 0 unless
     * the caller supplies a number.
     */
    int calibrationNumber = 0;
    /**
     * Byte width of each field, indexed by the state constants. parseData uses it both as the
     * length passed to Convert and as the step by which the read position moves. The order here
     * must match the order of the ID_CARD_ constants exactly.
     */
    int datalen[] = {1, // calibration purpose
            17, // vin
            1, // vrn nation
            14, // registration number of the vehicle
            2, // w
            2, // k
            2, // l
            15, // tyre size
            1, // authorised speed
            3, // old odometer value
            3, // new odometer value
            4, // oldTimevalue
            4, // newTimevalue
            4, // nextCalibrationDate
            16, // vuPartNumber
            4, // vuSerialNumber
            2, // vuSerialNumberMonth
            1, // vuSerialNumberType
            1, // vuSerialNumberManufacturerCode
            4, // sensorSerialNumber
            2, // sensorSerialNumberMonth
            1, // sensorSerialNumberType
            1};// sensorSerialNumberManufacturerCode

    /**
     * Creates a record holding only the default field values. parseData or the setters must fill
     * it before the getters give meaningful results.
     */
    public CalibrationRecord() {
        logger.entering(CLASSNAME, "CalibrationRecord");
        logger.exiting(CLASSNAME, "CalibrationRecord");
    }

    /**
     * Decodes the 105 bytes beginning at start, overwriting every parsed field; a second call
     * replaces the values from the first. end is used only in the length check, so any bytes from
     * start+105 up to end are ignored. If the check fails, the method throws before any field
     * changes.
     */
    public void parseData(byte[] data, int start, int end) throws ParsingException {
        logger.entering(CLASSNAME, "parseData");

        // state selects which field the next loop pass decodes. oldstate remembers that field
        // after state has moved on, so the position can still step by the width of the field just
        // read.
        int state = ID_CARD_CALIBRATION_PURPOSE;
        int oldstate = state;

        // Absolute index into data of the field being decoded. It begins at start and, after the
        // last field, has advanced to start+105.
        int position = start;

        // Needs at least 105 bytes between start and end. Example: start 10 with end 114 gives 115
        // > 114 and throws "TO_LESS_DATA"; end 115 passes. The check compares offsets only and
        // does not look at data.length.
        if ((start + EXPECTED_LENGTH) > end) {
            throw new ParsingException("TO_LESS_DATA");
        }

        // Ends once the last field sets state to ID_END. The position update for that last field
        // still runs, because it comes after the switch inside the same pass.
        while (state != ID_END) {
            // Taken before the switch changes state. Inside the loop state is never ID_END, so
            // oldstate is always a valid datalen index from 0 to 22.
            oldstate = state;
            switch (state) {
            // Single unsigned byte, giving 0..255 rather than Java's signed -128..127.
            case ID_CARD_CALIBRATION_PURPOSE:
                calibrationPurpose = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_VIN;
                break;
            // 17 bytes decoded to a String by Convert; any padding bytes are kept exactly as
            // Convert returns them.
            case ID_CARD_VIN:
                vin = Convert.convertUnsignedByteArrayToString(data, position,datalen[state]);
                state = ID_CARD_VRN_NATION;
                break;
            case ID_CARD_VRN_NATION:
                vrnNation = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_VRN_NUMBER;
                break;
            // The 14-byte field holds two parts: a leading codepage byte, followed by a 13-byte
            // text.
            case ID_CARD_VRN_NUMBER:
                // Stored raw and signed, with no unsigned conversion, unlike the other single-byte
                // fields.
                vrnCodepage=data[position];
                // Starts one byte after the codepage and reads datalen[state]-1 = 13 bytes, so
                // together the two parts use exactly the 14 bytes that the position step will
                // skip.
                vrn = Convert.convertUnsignedByteArrayToString(data, position+1, datalen[state]-1);
                state = ID_CARD_W;
                break;
            // Two-byte unsigned number assembled by Convert. k below follows the same pattern.
            case ID_CARD_W:
                w = Convert.convertUnsignedByteArrayToInt(data, position,datalen[state]);
                state = ID_CARD_K;
                break;
            case ID_CARD_K:
                k = Convert.convertUnsignedByteArrayToInt(data, position,datalen[state]);
                state = ID_CARD_L;
                break;
            // l is the only two-byte value that is scaled after decoding.
            case ID_CARD_L:
                l = Convert.convertUnsignedByteArrayToInt(data, position,datalen[state]);
                // Integer division truncates toward zero: a raw value of 2005 is stored as 250,
                // and 2000 is also stored as 250. Whatever setL later writes is not divided.
                l = l / 8;
                state = ID_CARD_TYRESIZE;
                break;
            // 15 bytes of text, read the same way as the VIN.
            case ID_CARD_TYRESIZE:
                tyreSize = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
                state = ID_CARD_AUTHORISED_SPEED;
                break;
            // One unsigned byte, so the stored value is 0..255.
            case ID_CARD_AUTHORISED_SPEED:
                authorisedSpeed = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_OLD_ODOMETER_VALUE;
                break;
            // Three-byte unsigned values, at most 16777215, which fits easily in the int field.
            // newOdometer below is read the same way.
            case ID_CARD_OLD_ODOMETER_VALUE:
                oldOdometer = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
                state = ID_CARD_NEW_ODOMETER_VALUE;
                break;
            case ID_CARD_NEW_ODOMETER_VALUE:
                newOdometer = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
                state = ID_CARD_OLD_TIME_VALUE;
                break;
            // The long literal 1000l makes the multiplication run in long arithmetic. A 4-byte
            // count of up to 4294967295 times 1000 is about 4.3e12, which would overflow an int
            // but fits in a long.
            case ID_CARD_OLD_TIME_VALUE:
                // convert in ms
                oldTimeValue  = 1000l*Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_CARD_NEW_TIME_VALUE;
                break;
            case ID_CARD_NEW_TIME_VALUE:
                // convert in ms
                newTimeValue  = 1000l*Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_CARD_NEXT_CALIBRATION_DATE;
                break;
            // Stored in milliseconds like the two time values before it. getDate depends on that,
            // because it passes the value directly to java.util.Date.
            case ID_CARD_NEXT_CALIBRATION_DATE:
                 // convert in ms
                nextCalibrationDate = 1000l*Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_CARD_VU_PART_NUMBER;
                break;
            // 16 bytes of text. getErzeugnisschluessel returns this same value.
            case ID_CARD_VU_PART_NUMBER:
                vuPartNumber = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
                state = ID_CARD_VU_SERIAL_NUMBER;
                break;
            // Four unsigned bytes are read into a long, so a value up to 4294967295 stays
            // positive. An int would turn the upper half of that range negative.
            case ID_CARD_VU_SERIAL_NUMBER:
                vuSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_CARD_VU_SERIAL_MONTH;
                break;
            // Two bytes with one decimal digit in each nibble, read as a four-digit number with
            // the high nibble of the first byte as the thousands digit.
            case ID_CARD_VU_SERIAL_MONTH:
                // Masking with 0xf0 and 0xf removes the sign extension that comes from promoting
                // byte to int. Example: bytes 0x03 0x12 give 0*1000 + 3*100 + 1*10 + 2 = 312.
                // Nibbles are not range-checked, so a nibble of 0xA adds 10 times its place value.
                vuSerialNumberMonth = (((data[position] & 0xf0) >> 4) * 1000) + ((data[position] & 0xf) * 100) + (((data[position+1] & 0xf0) >> 4) * 10) + (data[position+1] & 0xf);
                state = ID_CARD_VU_NUMBER_TYPE;
                break;
            // This and the following manufacturer byte are plain unsigned single bytes, 0..255.
            case ID_CARD_VU_NUMBER_TYPE:
                vuSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_VU_NUMBER_MANUFACTURER;
                break;
            case ID_CARD_VU_NUMBER_MANUFACTURER:
                vuSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_SENSOR_SERIAL_NUMBER;
                break;
            // Read the same way as the VU serial number: four unsigned bytes into a long.
            case ID_CARD_SENSOR_SERIAL_NUMBER:
                sensorSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state]);
                state = ID_CARD_SENSOR_SERIAL_MONTH;
                break;
            // Same nibble-to-digit decode as the VU month: bytes 0x11 0x99 give 1000 + 100 + 90 +
            // 9 = 1199.
            case ID_CARD_SENSOR_SERIAL_MONTH:
                sensorSerialNumberMonth = (((data[position] & 0xf0) >> 4) * 1000) + ((data[position] & 0xf) * 100) + (((data[position+1] & 0xf0) >> 4) * 10) + (data[position+1] & 0xf);
                state = ID_CARD_SENSOR_NUMBER_TYPE;
                break;
            case ID_CARD_SENSOR_NUMBER_TYPE:
                sensorSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
                state = ID_CARD_SENSOR_NUMBER_MANUFACTURER;
                break;
            // Last field of the record. Setting ID_END here is the only way the loop ends.
            case ID_CARD_SENSOR_NUMBER_MANUFACTURER:
                sensorSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
                // The position still advances by datalen[22] = 1 after this, ending at start+105.
                state = ID_END;
                break;
            case ID_END:
                break;
            default:
                throw new ParsingException("INTERNAL_PARSING_ERROR");
            }
            // Advances by the width of the field just decoded, never the next one. Example: after
            // the VIN at start+1, the step is datalen[1] = 17, so the nation byte is read at
            // start+18.
            position += datalen[oldstate];
        }


        // Runs only when every field decoded without an exception, so a failed parse logs no dump.
        printoutCalibrationRecord();
        logger.exiting(CLASSNAME, "parseData");
    }


    /**
     * Writes every field, including calibrationNumber, at FINEST level, so nothing appears unless
     * the logger is set that low.
     */
    private void printoutCalibrationRecord() {
        logger.entering(CLASSNAME, "printoutCalibrationRecord");

        logger.finest("\n**************** Calibration record ****************\n");
        // Label and value are joined with nothing between them; calibrationPurpose 255 prints as
        // "calibrationPurpose255".
        logger.finest("calibrationPurpose" + calibrationPurpose);
        logger.finest("vin" + vin);
        logger.finest("vrnNation" + vrnNation);
        logger.finest("vrnCodepage" + vrnCodepage);
        logger.finest("vrn" + vrn);
        logger.finest("w" + w);
        logger.finest("k" + k);
        logger.finest("l" + l);
        logger.finest("tyreSize" + tyreSize);
        logger.finest("authorisedSpeed" + authorisedSpeed);
        logger.finest("oldOdometer" + oldOdometer);
        logger.finest("newOdometer" + newOdometer);
        logger.finest("oldTimeValue" + oldTimeValue);
        logger.finest("newTimeValue" + newTimeValue);
        logger.finest("nextCalibrationDate" + nextCalibrationDate);

        logger.finest("vuPartNumber" + vuPartNumber);
        logger.finest("vuSerialNumber" + vuSerialNumber);
        logger.finest("vuSerialNumberMonth" + vuSerialNumberMonth);
        logger.finest("vuSerialNumberType" + vuSerialNumberType);
        logger.finest("vuSerialNumberManufacturerCode" + vuSerialNumberManufacturerCode);
        logger.finest("sensorSerialNumber" + sensorSerialNumber);
        logger.finest("sensorSerialNumberMonth" + sensorSerialNumberMonth);
        logger.finest("sensorSerialNumberType" + sensorSerialNumberType);
        logger.finest("sensorSerialNumberManufacturerCode" + sensorSerialNumberManufacturerCode);

        logger.finest("calibrationNumber" + calibrationNumber);

        logger.exiting(CLASSNAME, "printoutCalibrationRecord");
    }




    /**
     * Returns an empty string whatever was parsed; the record bytes hold no matching field.
     */
    @Override
    public String getAppNo() {
        logger.entering(CLASSNAME, "getAppNo");
        logger.exiting(CLASSNAME, "getAppNo");
        return "";
    }

    /**
     * The int field is autoboxed, so this getter never returns null. The same holds for every
     * numeric getter here that reads a primitive field.
     */
    @Override
    public Integer getCalibrationPurpose() {
        logger.entering(CLASSNAME, "getCalibrationPurpose");
        logger.exiting(CLASSNAME, "getCalibrationPurpose");
        return calibrationPurpose;
    }

    @Override
    public String getVin() {
        logger.entering(CLASSNAME, "getVin");
        // This exit log, unlike most, carries the returned value.
        logger.exiting(CLASSNAME, "getVin",vin);
        return vin;
    }

    /**
     * Widens the signed byte, so the result lies in -128..127; a raw 0x80 comes back as -128.
     */
    @Override
    public Integer getVrnCodepage() {
        logger.entering(CLASSNAME, "getVrnCodepage");
        logger.exiting(CLASSNAME, "getVrnCodepage");
        return (int) vrnCodepage;
    }

    @Override
    public Integer getVrnNation() {
        logger.entering(CLASSNAME, "getVrnNation");
        logger.exiting(CLASSNAME, "getVrnNation");
        return vrnNation;
    }

    /**
     * Calls toString directly on the boxed value. Because getVrnNation boxes an int it is never
     * null, so this method has no empty-string branch like the other Str getters.
     */
    @Override
    public String getVrnNationStr() {
        logger.entering(CLASSNAME, "getVrnNationStr");
        logger.exiting(CLASSNAME, "getVrnNationStr");
        return getVrnNation().toString();
    }

    @Override
    public String getVrn() {
        logger.entering(CLASSNAME, "getVrn");
        logger.exiting(CLASSNAME, "getVrn");
        return vrn;
    }

    @Override
    public Integer getW() {
        logger.entering(CLASSNAME, "getW");
        logger.exiting(CLASSNAME, "getW");
        return w;
    }

    @Override
    public Integer getK() {
        logger.entering(CLASSNAME, "getK");
        logger.exiting(CLASSNAME, "getK");
        return k;
    }

    /**
     * Returns the value after the divide-by-8 applied in parseData, or the value exactly as given
     * to setL.
     */
    @Override
    public Integer getL() {
        logger.entering(CLASSNAME, "getL");
        logger.exiting(CLASSNAME, "getL");
        return l;
    }

    @Override
    public String getTyreSize() {
        logger.entering(CLASSNAME, "getTyreSize");
        logger.exiting(CLASSNAME, "getTyreSize");
        return tyreSize;
    }

    @Override
    public Integer getAuthorisedSpeed() {
        logger.entering(CLASSNAME, "getAuthorisedSpeed");
        logger.exiting(CLASSNAME, "getAuthorisedSpeed");
        return authorisedSpeed;
    }

    @Override
    public Integer getOldOdometer() {
        logger.entering(CLASSNAME, "getOldOdometer");
        logger.exiting(CLASSNAME, "getOldOdometer");
        return oldOdometer;
    }

    @Override
    public Integer getNewOdometer() {
        logger.entering(CLASSNAME, "getNewOdometer");
        logger.exiting(CLASSNAME, "getNewOdometer");
        return newOdometer;
    }

    /**
     * Milliseconds, because parseData multiplied the decoded seconds by 1000. A value set through
     * setOldTimeValue is returned unscaled.
     */
    @Override
    public Long getOldTimeValue() {
        logger.entering(CLASSNAME, "getOldTimeValue");
        logger.exiting(CLASSNAME, "getOldTimeValue");
        return oldTimeValue;
    }

    @Override
    public Long getNewTimeValue() {
        logger.entering(CLASSNAME, "getNewTimeValue");
        logger.exiting(CLASSNAME, "getNewTimeValue");
        return newTimeValue;
    }

    /**
     * Milliseconds. getDate reads this value to build its result.
     */
    @Override
    public Long getNextCalibrationDate() {
        logger.entering(CLASSNAME, "getNextCalibrationDate");
        logger.exiting(CLASSNAME, "getNextCalibrationDate");
        return nextCalibrationDate;
    }

    @Override
    public String getVuPartNumber() {
        logger.entering(CLASSNAME, "getVuPartNumber");
        logger.exiting(CLASSNAME, "getVuPartNumber");
        return vuPartNumber;
    }

    /**
     * Always non-negative after parseData, since only four unsigned bytes feed it.
     */
    @Override
    public Long getVuSerialNumber() {
        logger.entering(CLASSNAME, "getVuSerialNumber");
        logger.exiting(CLASSNAME, "getVuSerialNumber");
        return vuSerialNumber;
    }

    /**
     * The four-digit number built from two bytes in parseData, for example 312 for 0x03 0x12.
     */
    @Override
    public Integer getVuSerialNumberMonth() {
        logger.entering(CLASSNAME, "getVuSerialNumberMonth");
        logger.exiting(CLASSNAME, "getVuSerialNumberMonth");
        return vuSerialNumberMonth;
    }

    @Override
    public Integer getVuSerialNumberType() {
        logger.entering(CLASSNAME, "getVuSerialNumberType");
        logger.exiting(CLASSNAME, "getVuSerialNumberType");
        return vuSerialNumberType;
    }

    @Override
    public Integer getVuSerialNumberManufacturerCode() {
        logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCode");
        logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCode");
        return vuSerialNumberManufacturerCode;
    }

    @Override
    public Long getSensorSerialNumber() {
        logger.entering(CLASSNAME, "getSensorSerialNumber");
        logger.exiting(CLASSNAME, "getSensorSerialNumber");
        return sensorSerialNumber;
    }

    @Override
    public Integer getSensorSerialNumberMonth() {
        logger.entering(CLASSNAME, "getSensorSerialNumberMonth");
        logger.exiting(CLASSNAME, "getSensorSerialNumberMonth");
        return sensorSerialNumberMonth;
    }

    @Override
    public Integer getSensorSerialNumberType() {
        logger.entering(CLASSNAME, "getSensorSerialNumberType");
        logger.exiting(CLASSNAME, "getSensorSerialNumberType");
        return sensorSerialNumberType;
    }

    @Override
    public Integer getSensorSerialNumberManufacturerCode() {
        logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCode");
        logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCode");
        return sensorSerialNumberManufacturerCode;
    }


    /**
     * The only source of calibrationNumber, since parseData does not set it; call it before
     * reading getCalibrationNumber or its Str form.
     */
    public void setCalibrationNumber(int calibrationnumber) {
        logger.entering(CLASSNAME, "setCalibrationNumber");
        logger.exiting(CLASSNAME, "setCalibrationNumber");
        calibrationNumber = calibrationnumber;
    }

    @Override
    public Integer getCalibrationNumber() {
        logger.entering(CLASSNAME, "getCalibrationNumber");
        logger.exiting(CLASSNAME, "getCalibrationNumber");
        return calibrationNumber;
    }


    /**
     * The setters store their argument as given, with no range check, scaling or null check.
     * Values set here bypass the conversions parseData applies, such as the l divide and the
     * seconds-to-milliseconds multiply.
     */
    public void setCalibrationPurpose(int calibrationPurpose) {
        logger.entering(CLASSNAME, "setCalibrationPurpose");
        logger.exiting(CLASSNAME, "setCalibrationPurpose");
        this.calibrationPurpose = calibrationPurpose;
    }
    /**
     * Accepts null; getVin then returns null, and getVinStr turns that into an empty string.
     */
    public void setVin(String vin) {
            logger.entering(CLASSNAME, "setVin");
            logger.exiting(CLASSNAME, "setVin");
            this.vin = vin;
        }
    public void setVrnNation(int vrnNation) {
            logger.entering(CLASSNAME, "setVrnNation");
            logger.exiting(CLASSNAME, "setVrnNation");
            this.vrnNation = vrnNation;
        }
    /**
     * Takes a raw signed byte, matching what parseData stores for the codepage.
     */
    public void setVrnCodepage(byte vrnCodepage) {
            logger.entering(CLASSNAME, "setVrnCodepage");
            logger.exiting(CLASSNAME, "setVrnCodepage");
            this.vrnCodepage = vrnCodepage;
        }
    public void setVrn(String vrn) {
            logger.entering(CLASSNAME, "setVrn");
            logger.exiting(CLASSNAME, "setVrn");
            this.vrn = vrn;
        }
    public void setW(int w) {
            logger.entering(CLASSNAME, "setW");
            logger.exiting(CLASSNAME, "setW");
            this.w = w;
        }
    public void setK(int k) {
            logger.entering(CLASSNAME, "setK");
            logger.exiting(CLASSNAME, "setK");
            this.k = k;
        }
    /**
     * Stored exactly as given; no divide by 8 is applied here.
     */
    public void setL(int l) {
            logger.entering(CLASSNAME, "setL");
            logger.exiting(CLASSNAME, "setL");
            this.l = l;
        }
    public void setTyreSize(String tyreSize) {
        logger.entering(CLASSNAME, "setTyreSize");
        logger.exiting(CLASSNAME, "setTyreSize");
        this.tyreSize = tyreSize;
    }
    public void setAuthorisedSpeed(int authorisedSpeed) {
            logger.entering(CLASSNAME, "setAuthorisedSpeed");
            logger.exiting(CLASSNAME, "setAuthorisedSpeed");
            this.authorisedSpeed = authorisedSpeed;
        }
    public void setOldOdometer(int oldOdometer) {
            logger.entering(CLASSNAME, "setOldOdometer");
            logger.exiting(CLASSNAME, "setOldOdometer");
            this.oldOdometer = oldOdometer;
        }
    public void setNewOdometer(int newOdometer) {
            logger.entering(CLASSNAME, "setNewOdometer");
            logger.exiting(CLASSNAME, "setNewOdometer");
            this.newOdometer = newOdometer;
        }
    /**
     * Expected in milliseconds, to match what parseData produces. The three time setters do not
     * convert seconds.
     */
    public void setOldTimeValue(long oldTimeValue) {
            logger.entering(CLASSNAME, "setOldTimeValue");
            logger.exiting(CLASSNAME, "setOldTimeValue");
            this.oldTimeValue = oldTimeValue;
        }
    public void setNewTimeValue(long newTimeValue) {
            logger.entering(CLASSNAME, "setNewTimeValue");
            logger.exiting(CLASSNAME, "setNewTimeValue");
            this.newTimeValue = newTimeValue;
        }
    /**
     * getDate reads this value as milliseconds, so passing seconds here would move its result
     * close to 1970.
     */
    public void setNextCalibrationDate(long nextCalibrationDate)             {
            logger.entering(CLASSNAME, "setNextCalibrationDate");
            logger.exiting(CLASSNAME, "setNextCalibrationDate");
            this.nextCalibrationDate = nextCalibrationDate;
        }
    public void setVuPartNumber(String vuPartNumber) {
            logger.entering(CLASSNAME, "setVuPartNumber");
            logger.exiting(CLASSNAME, "setVuPartNumber");
            this.vuPartNumber = vuPartNumber;
        }
    /**
     * Accepts any long, including values that four record bytes could never encode.
     */
    public void setVuSerialNumber(long vuSerialNumber) {
            logger.entering(CLASSNAME, "setVuSerialNumber");
            logger.exiting(CLASSNAME, "setVuSerialNumber");
            this.vuSerialNumber = vuSerialNumber;
        }
    /**
     * Stored as given; no digit decoding is applied.
     */
    public void setVuSerialNumberMonth(int vuSerialNumberMonth) {
            logger.entering(CLASSNAME, "setVuSerialNumberMonth");
            logger.exiting(CLASSNAME, "setVuSerialNumberMonth");
            this.vuSerialNumberMonth = vuSerialNumberMonth;
        }
    public void setVuSerialNumberType(int vuSerialNumberType) {
            logger.entering(CLASSNAME, "setVuSerialNumberType");
            logger.exiting(CLASSNAME, "setVuSerialNumberType");
            this.vuSerialNumberType = vuSerialNumberType;
        }
    public void setVuSerialNumberManufacturerCode( int vuSerialNumberManufacturerCode) {
            logger.entering(CLASSNAME, "setVuSerialNumberManufacturerCode");
            logger.exiting(CLASSNAME, "setVuSerialNumberManufacturerCode");
            this.vuSerialNumberManufacturerCode = vuSerialNumberManufacturerCode;
        }
    public void setSensorSerialNumber(long sensorSerialNumber) {
            logger.entering(CLASSNAME, "setSensorSerialNumber");
            logger.exiting(CLASSNAME, "setSensorSerialNumber");
            this.sensorSerialNumber = sensorSerialNumber;
        }
    public void setSensorSerialNumberMonth(int sensorSerialNumberMonth) {
            logger.entering(CLASSNAME, "setSensorSerialNumberMonth");
            logger.exiting(CLASSNAME, "setSensorSerialNumberMonth");
            this.sensorSerialNumberMonth = sensorSerialNumberMonth;
        }
    public void setSensorSerialNumberType(int sensorSerialNumberType) {
            logger.entering(CLASSNAME, "setSensorSerialNumberType");
            logger.exiting(CLASSNAME, "setSensorSerialNumberType");
            this.sensorSerialNumberType = sensorSerialNumberType;
        }
    public void setSensorSerialNumberManufacturerCode( int sensorSerialNumberManufacturerCode) {
            logger.entering(CLASSNAME, "setSensorSerialNumberManufacturerCode");
            logger.exiting(CLASSNAME, "setSensorSerialNumberManufacturerCode");
            this.sensorSerialNumberManufacturerCode = sensorSerialNumberManufacturerCode;
        }

    /**
     * Returns the fixed character '0' regardless of the record. getCardReplacementIndex below does
     * the same.
     */
    @Override
    public Character getCardRenewalIndex() {
        logger.entering(CLASSNAME, "getCardRenewalIndex");
        logger.exiting(CLASSNAME, "getCardRenewalIndex");
        return '0';
    }

    @Override
    public Character getCardReplacementIndex() {
        logger.entering(CLASSNAME, "getCardReplacementIndex");
        logger.exiting(CLASSNAME, "getCardReplacementIndex");
        return '0';
    }

    /**
     * From here on, many getters return fixed zeros, false or empty strings that do not depend on
     * the parsed bytes. Only getWegstrecke and getErzeugnisschluessel forward to record fields.
     */
    @Override
    public Integer getCardIssuingMemberstate() {
        logger.entering(CLASSNAME, "getCardIssuingMemberstate");
        logger.exiting(CLASSNAME, "getCardIssuingMemberstate");
        return 0;
    }

    @Override
    public Integer getCardType() {
        logger.entering(CLASSNAME, "getCardType");
        logger.exiting(CLASSNAME, "getCardType");
        return 0;
    }

    /**
     * Fixed at 0, so getWorkshopCardExpiryDateStr always gives "0".
     */
    @Override
    public Long getWorkshopCardExpiryDate() {
        logger.entering(CLASSNAME, "getWorkshopCardExpiryDate");
        logger.exiting(CLASSNAME, "getWorkshopCardExpiryDate");
        return 0L;
    }

    @Override
    public String getDriverIdentification() {
        logger.entering(CLASSNAME, "getDriverIdentification");
        logger.exiting(CLASSNAME, "getDriverIdentification");
        return "";
    }

    @Override
    public String getWorkshopAddress() {
        logger.entering(CLASSNAME, "getWorkshopAddress");
        logger.exiting(CLASSNAME, "getWorkshopAddress");
        return "";
    }

    @Override
    public String getWorkshopName() {
        logger.entering(CLASSNAME, "getWorkshopName");
        logger.exiting(CLASSNAME, "getWorkshopName");
        return "";
    }

    @Override
    public Integer getTcotyp() {
        logger.entering(CLASSNAME, "getTcotyp");
        logger.exiting(CLASSNAME, "getTcotyp");
        return 0;
    }

    /**
     * getV, getV1, getV2 and getV3 all return 0f, which their Str forms render as "0.0".
     */
    @Override
    public Float getV() {
        logger.entering(CLASSNAME, "getV");
        logger.exiting(CLASSNAME, "getV");
        return 0f;
    }

    @Override
    public Float getV1() {
        logger.entering(CLASSNAME, "getV1");
        logger.exiting(CLASSNAME, "getV1");
        return 0f;
    }

    @Override
    public Float getV2() {
        logger.entering(CLASSNAME, "getV2");
        logger.exiting(CLASSNAME, "getV2");
        return 0f;
    }

    @Override
    public Float getV3() {
        logger.entering(CLASSNAME, "getV3");
        logger.exiting(CLASSNAME, "getV3");
        return 0f;
    }

    /**
     * Forwards to getNewOdometer, so it reports the newOdometer value from the record.
     */
    @Override
    public Integer getWegstrecke() {
        logger.entering(CLASSNAME, "getWegstrecke");
        logger.exiting(CLASSNAME, "getWegstrecke");
        return getNewOdometer();
    }

    @Override
    public Float getKorrekturwert() {
        logger.entering(CLASSNAME, "getKorrekturwert");
        logger.exiting(CLASSNAME, "getKorrekturwert");
        return 0f;
    }

    /**
     * Fixed false, so getBremseStr always returns "false".
     */
    @Override
    public Boolean getBremse() {
        logger.entering(CLASSNAME, "getBremse");
        logger.exiting(CLASSNAME, "getBremse");
        return false;
    }

    @Override
    public String getReifentyp() {
        logger.entering(CLASSNAME, "getReifentyp");
        logger.exiting(CLASSNAME, "getReifentyp");
        return "";
    }

    /**
     * The one getter in the interface declared as primitive int. Its Str form autoboxes the value
     * into an Integer before formatting it.
     */
    @Override
    public int getSdsType() {
        logger.entering(CLASSNAME, "getSdsType");
        logger.exiting(CLASSNAME, "getSdsType");
        return 0;
    }

    @Override
    public Integer getN1wert() {
        logger.entering(CLASSNAME, "getN1wert");
        logger.exiting(CLASSNAME, "getN1wert");
        return 0;
    }

    @Override
    public Integer getNwert() {
        logger.entering(CLASSNAME, "getNwert");
        logger.exiting(CLASSNAME, "getNwert");
        return 0;
    }

    @Override
    public Integer getAwert() {
        logger.entering(CLASSNAME, "getAwert");
        logger.exiting(CLASSNAME, "getAwert");
        return 0;
    }

    @Override
    public Float getClkgang() {
        logger.entering(CLASSNAME, "getClkgang");
        logger.exiting(CLASSNAME, "getClkgang");
        return 0f;
    }

    /**
     * Forwards to getVuPartNumber, so it returns the same 16-byte text.
     */
    @Override
    public String getErzeugnisschluessel() {
        logger.entering(CLASSNAME, "getErzeugnisschluessel");
        logger.exiting(CLASSNAME, "getErzeugnisschluessel");
        return getVuPartNumber();
    }

    @Override
    public Integer getKalt() {
        logger.entering(CLASSNAME, "getKalt");
        logger.exiting(CLASSNAME, "getKalt");
        return 0;
    }

    @Override
    public Float getKorrWert() {
        logger.entering(CLASSNAME, "getKorrWert");
        logger.exiting(CLASSNAME, "getKorrWert");
        return 0f;
    }

    @Override
    public Integer getRollenAnpassung() {
        logger.entering(CLASSNAME, "getRollenAnpassung");
        logger.exiting(CLASSNAME, "getRollenAnpassung");
        return 0;
    }

    /**
     * Each Str getter follows one pattern: call the plain getter, start from an empty string, and
     * replace it with the value's text only when the value is non-null.
     */
    @Override
    public String getCardRenewalIndexStr() {
        logger.entering(CLASSNAME, "getCardRenewalIndexStr");
        String retValStr = "";
        Character retVal = getCardRenewalIndex();
        // Guards against a null from the plain getter. Here getCardRenewalIndex returns '0', so
        // the result is "0".
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCardRenewalIndexStr",retValStr);
        return retValStr;
    }

    @Override
    public String getCardReplacementIndexStr() {
        logger.entering(CLASSNAME, "getCardReplacementIndexStr");
        String retValStr = "";
        Character retVal = getCardReplacementIndex();
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCardReplacementIndexStr",retValStr);
        return retValStr;
    }

    /**
     * Formats the boxed speed in decimal: a speed byte of 0x5A decodes to 90 and comes out as
     * "90".
     */
    @Override
    public String getAuthorisedSpeedStr() {
        logger.entering(CLASSNAME, "getAuthorisedSpeedStr");
        Integer retVal = getAuthorisedSpeed();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getAuthorisedSpeedStr",retValStr);
        return retValStr;
    }

    /**
     * Gives "0" unless setCalibrationNumber stored another number, because parseData never writes
     * this field.
     */
    @Override
    public String getCalibrationNumberStr() {
        logger.entering(CLASSNAME, "getCalibrationNumberStr");
        Integer retVal = getCalibrationNumber();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCalibrationNumberStr");
        return retValStr;
    }

    @Override
    public String getCalibrationPurposeStr() {
        logger.entering(CLASSNAME, "getCalibrationPurposeStr");
        Integer retVal = getCalibrationPurpose();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCalibrationPurposeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getCardIssuingMemberstateStr() {
        logger.entering(CLASSNAME, "getCardIssuingMemberstateStr");
        Integer retVal = getCardIssuingMemberstate();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCardIssuingMemberstateStr",retValStr);
        return retValStr;
    }

    @Override
    public String getCardTypeStr() {
        logger.entering(CLASSNAME, "getCardTypeStr");
        Integer retVal = getCardType();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getCardTypeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getKStr() {
        logger.entering(CLASSNAME, "getKStr");
        Integer retVal = getK();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getKStr",retValStr);
        return retValStr;
    }

    @Override
    public String getLStr() {
        logger.entering(CLASSNAME, "getLStr");
        Integer retVal = getL();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getLStr",retValStr);
        return retValStr;
    }

    @Override
    public String getNewOdometerStr() {
        logger.entering(CLASSNAME, "getNewOdometerStr");
        Integer retVal = getNewOdometer();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getNewOdometerStr",retValStr);
        return retValStr;
    }

    @Override
    public String getOldOdometerStr() {
        logger.entering(CLASSNAME, "getOldOdometerStr");
        Integer retVal = getOldOdometer();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getOldOdometerStr",retValStr);
        return retValStr;
    }

    @Override
    public String getSensorSerialNumberManufacturerCodeStr() {
        logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr");
        Integer retVal = getSensorSerialNumberManufacturerCode();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getSensorSerialNumberMonthStr() {
        logger.entering(CLASSNAME, "getSensorSerialNumberMonthStr");
        Integer retVal = getSensorSerialNumberMonth();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getSensorSerialNumberMonthStr",retValStr);
        return retValStr;
    }

    @Override
    public String getSensorSerialNumberTypeStr() {
        logger.entering(CLASSNAME, "getSensorSerialNumberTypeStr");
        Integer retVal = getSensorSerialNumberType();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getSensorSerialNumberTypeStr",retValStr);
        return retValStr;
    }

    /**
     * Formats the signed codepage, so a raw byte of 0xFF comes out as "-1" rather than "255".
     */
    @Override
    public String getVrnCodepageStr() {
        logger.entering(CLASSNAME, "getVrnCodepageStr");
        Integer retVal = getVrnCodepage();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVrnCodepageStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVuSerialNumberManufacturerCodeStr() {
        logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCodeStr");
        Integer retVal = getVuSerialNumberManufacturerCode();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCodeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVuSerialNumberMonthStr() {
        logger.entering(CLASSNAME, "getVuSerialNumberMonthStr");
        Integer retVal = getVuSerialNumberMonth();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVuSerialNumberMonthStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVuSerialNumberTypeStr() {
        logger.entering(CLASSNAME, "getVuSerialNumberTypeStr");
        Integer retVal = getVuSerialNumberType();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVuSerialNumberTypeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getWStr() {
        logger.entering(CLASSNAME, "getWStr");
        Integer retVal = getW();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getWStr",retValStr);
        return retValStr;
    }

    /**
     * Formats raw milliseconds as a decimal number, with no date formatting. For example, 1000
     * seconds decoded in parseData comes out as "1000000".
     */
    @Override
    public String getNewTimeValueStr() {
        logger.entering(CLASSNAME, "getNewTimeValueStr");
        Long retVal = getNewTimeValue();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getNewTimeValueStr",retValStr);
        return retValStr;
    }

    /**
     * Also milliseconds; for a formatted derived date, getDate and getDateStr are the methods to
     * use.
     */
    @Override
    public String getNextCalibrationDateStr() {
        logger.entering(CLASSNAME, "getNextCalibrationDateStr");
        Long retVal = getNextCalibrationDate();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getNextCalibrationDateStr",retValStr);
        return retValStr;
    }

    @Override
    public String getOldTimeValueStr() {
        logger.entering(CLASSNAME, "getOldTimeValueStr");
        Long retVal = getOldTimeValue();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getOldTimeValueStr",retValStr);
        return retValStr;
    }

    @Override
    public String getSensorSerialNumberStr() {
        logger.entering(CLASSNAME, "getSensorSerialNumberStr");
        Long retVal = getSensorSerialNumber();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getSensorSerialNumberStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVuSerialNumberStr() {
        logger.entering(CLASSNAME, "getVuSerialNumberStr");
        Long retVal = getVuSerialNumber();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVuSerialNumberStr",retValStr);
        return retValStr;
    }

    @Override
    public String getWorkshopCardExpiryDateStr() {
        logger.entering(CLASSNAME, "getWorkshopCardExpiryDateStr");
        Long retVal = getWorkshopCardExpiryDate();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getWorkshopCardExpiryDateStr",retValStr);
        return retValStr;
    }

    /**
     * For String-valued getters the text is used directly, with no toString call; only a null is
     * replaced by an empty string.
     */
    @Override
    public String getDriverIdentificationStr() {
        logger.entering(CLASSNAME, "getDriverIdentificationStr");
        String retVal = getDriverIdentification();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getDriverIdentificationStr",retValStr);
        return retValStr;
    }

    @Override
    public String getTyreSizeStr() {
        logger.entering(CLASSNAME, "getTyreSizeStr");
        String retVal = getTyreSize();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getTyreSizeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVinStr() {
        logger.entering(CLASSNAME, "getVinStr");
        String retVal = getVin();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getVinStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVrnStr() {
        logger.entering(CLASSNAME, "getVrnStr");
        String retVal = getVrn();
        String retValStr = "";
        if (retVal != null){
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getVrnStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVuPartNumberStr() {
        logger.entering(CLASSNAME, "getVuPartNumberStr");
        String retVal = getVuPartNumber();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getVuPartNumberStr",retValStr);
        return retValStr;
    }

    @Override
    public String getWorkshopAddressStr() {
        logger.entering(CLASSNAME, "getWorkshopAddressStr");
        String retVal = getWorkshopAddress();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getWorkshopAddressStr",retValStr);
        return retValStr;
    }

    @Override
    public String getWorkshopNameStr() {
        logger.entering(CLASSNAME, "getWorkshopNameStr");
        String retVal = getWorkshopName();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getWorkshopNameStr",retValStr);
        return retValStr;
    }

    /**
     * Gives the seconds value computed by getDate, passed through unchanged since getDate never
     * returns null.
     */
    @Override
    public String getDateStr() {
        logger.entering(CLASSNAME, "getDateStr");
        String retVal = getDate();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getDateStr",retValStr);
        return retValStr;
    }

    @Override
    public String getTcotypStr() {
        logger.entering(CLASSNAME, "getTcotypStr");
        Integer retVal = getTcotyp();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getTcotypStr",retValStr);
        return retValStr;
    }

    @Override
    public String getVStr() {
        logger.entering(CLASSNAME, "getVStr");
        Float retVal = getV();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getVStr",retValStr);
        return retValStr;
    }

    @Override
    public String getV1Str() {
        logger.entering(CLASSNAME, "getV1Str");
        Float retVal = getV1();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getV1Str");
        return retValStr;
    }

    @Override
    public String getV2Str() {
        logger.entering(CLASSNAME, "getV2Str");
        Float retVal = getV2();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getV2Str",retValStr);
        return retValStr;
    }

    @Override
    public String getV3Str() {
        logger.entering(CLASSNAME, "getV3Str");
        Float retVal = getV3();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getV3Str",retValStr);
        return retValStr;
    }

    @Override
    public String getWegstreckeStr() {
        logger.entering(CLASSNAME, "getWegstreckeStr");
        Integer retVal = getWegstrecke();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getWegstreckeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getKorrekturwertStr() {
        logger.entering(CLASSNAME, "getKorrekturwertStr");
        Float retVal = getKorrekturwert();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getKorrekturwertStr",retValStr);
        return retValStr;
    }

    /**
     * Gives "false", because getBremse is fixed to false.
     */
    @Override
    public String getBremseStr() {
        logger.entering(CLASSNAME, "getBremseStr");
        Boolean retVal = getBremse();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getBremseStr");
        return retValStr;
    }

    /**
     * Calls toString on a String, which returns the same text. With getReifentyp fixed to an empty
     * string, the result is always empty.
     */
    @Override
    public String getReifentypStr() {
        logger.entering(CLASSNAME, "getReifentypStr");
        String retVal = getReifentyp();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getReifentypStr",retValStr);
        return retValStr;
    }

    @Override
    public String getSdsTypeStr() {
        logger.entering(CLASSNAME, "getSdsTypeStr");
        Integer retVal = getSdsType();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getSdsTypeStr",retValStr);
        return retValStr;
    }

    @Override
    public String getN1wertStr() {
        logger.entering(CLASSNAME, "getN1wertStr");
        Integer retVal = getN1wert();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getN1wertStr",retValStr);
        return retValStr;
    }

    @Override
    public String getNwertStr() {
        logger.entering(CLASSNAME, "getNwertStr");
        Integer retVal = getNwert();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getNwertStr");
        return retValStr;
    }

    @Override
    public String getAwertStr() {
        logger.entering(CLASSNAME, "getAwertStr");
        Integer retVal = getAwert();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getAwertStr",retValStr);
        return retValStr;
    }

    @Override
    public String getClkgangStr() {
        logger.entering(CLASSNAME, "getClkgangStr");
        Float retVal = getClkgang();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getClkgangStr",retValStr);
        return retValStr;
    }

    /**
     * Ends up returning vuPartNumber through getErzeugnisschluessel, or "" if the part number was
     * set to null.
     */
    @Override
    public String getErzeugnisschluesselStr() {
        logger.entering(CLASSNAME, "getErzeugnisschluesselStr");
        String retVal = getErzeugnisschluessel();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal;
        }
        logger.exiting(CLASSNAME, "getErzeugnisschluesselStr",retValStr);
        return retValStr;
    }

    @Override
    public String getKaltStr() {
        logger.entering(CLASSNAME, "getKaltStr");
        Integer retVal = getKalt();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getKaltStr",retValStr);
        return retValStr;
    }

    @Override
    public String getKorrWertStr() {
        logger.entering(CLASSNAME, "getKorrWertStr");
        Float retVal = getKorrWert();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getKorrWertStr",retValStr);
        return retValStr;
    }

    @Override
    public String getRollenAnpassungStr() {
        logger.entering(CLASSNAME, "getRollenAnpassungStr");
        Integer retVal = getRollenAnpassung();
        String retValStr = "";
        if (retVal != null) {
            retValStr = retVal.toString();
        }
        logger.exiting(CLASSNAME, "getRollenAnpassungStr",retValStr);
        return retValStr;
    }

    /**
     * Takes nextCalibrationDate in milliseconds, moves it back two calendar years in the default
     * time zone, and returns the result as whole seconds in decimal text. Example: with
     * nextCalibrationDate 0 in a zone without daylight shifts, two years back is 731 days earlier,
     * since 1968 is a leap year, so the result is "-63158400".
     */
    @Override
    public String getDate() {
        logger.entering(CLASSNAME, "getDate");
        // Uses the JVM's default time zone and locale, so the same stored value can give different
        // seconds on machines in other zones.
        GregorianCalendar cal = new GregorianCalendar();

        // next calibration date
        cal.setTime(new Date(getNextCalibrationDate()));
        // minus two years
        cal.add(GregorianCalendar.YEAR, -2);

        // value returned is in seconds
        logger.exiting(CLASSNAME, "getDate",Long.toString(cal.getTimeInMillis()/1000));
        // Integer division by 1000 drops the milliseconds part. Calendar.add on YEAR keeps the
        // date valid, so a next date of 29 February lands on 28 February two years earlier.
        return Long.toString(cal.getTimeInMillis()/1000);
    }
}
