/*
 * Decodes one fixed-size 105-byte calibration record from card data into typed fields and serves
 * them through the CalibrationRecordIf getters, setters and string variants. parseData walks the
 * record as a state machine. Each state is also an index into datalen, so the read position grows
 * by that field's byte count after every step. Time fields are scaled from seconds to milliseconds
 * when read, and getDate turns a derived date back into seconds. Many interface getters return
 * fixed placeholder values. Each ...Str method turns its matching getter's value into text and
 * gives an empty string only when that getter yields null. calibrationNumber is never read from
 * the data and keeps 0 unless the caller sets it.
 */
package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.efrecords;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

/**
 * This CalibrationRecord-class handle calibration data
 * @see de.garnetec.devices.annex1bcommon.CalibrationRecordIf This Interface
 * 
 */
public class CalibrationRecord implements CalibrationRecordIf {

  
  /** Logger */
  private static final String CLASSNAME = CalibrationRecord.class.getName();
  /**
   * There is one Logger reference per instance, but Logger.getLogger hands back the same named
   * logger for every instance, so all records log under the class name. Nearly every method
   * brackets itself with entering and exiting calls, which are logged at FINER and appear only
   * when that level is enabled.
   */
  private Logger logger = Logger.getLogger(CLASSNAME);
  
    /** Length of calibration record data in byte (sum of all entries in datalen[])*/
  private static final int EXPECTED_LENGTH = 105;
  
    /** Start content*/
  private static final int ID_CARD_CALIBRATION_PURPOSE = 0;
  /**
   * Each ID_CARD_* constant is both a parse state and the index of that field's byte count in
   * datalen, and the values run 0 to 22 in the order the fields sit in the record. Inserting or
   * renumbering a field means changing datalen, EXPECTED_LENGTH and the switch in parseData
   * together. ID_END (255) lies outside 0–22 and only serves to stop the loop.
   */
  private static final int ID_CARD_VIN = 1; 
  private static final int ID_CARD_VRN_NATION = 2; 
  private static final int ID_CARD_VRN_NUMBER = 3;
  private static final int ID_CARD_W = 4;
  private static final int ID_CARD_K = 5;
  private static final int ID_CARD_L = 6;
  private static final int ID_CARD_TYRESIZE = 7;
  private static final int ID_CARD_AUTHORISED_SPEED = 8;
  private static final int ID_CARD_OLD_ODOMETER_VALUE = 9;
  private static final int ID_CARD_NEW_ODOMETER_VALUE = 10;
  private static final int ID_CARD_OLD_TIME_VALUE = 11;
  private static final int ID_CARD_NEW_TIME_VALUE = 12;
  private static final int ID_CARD_NEXT_CALIBRATION_DATE = 13;
  private static final int ID_CARD_VU_PART_NUMBER = 14;
  private static final int ID_CARD_VU_SERIAL_NUMBER = 15;
  private static final int ID_CARD_VU_SERIAL_MONTH = 16;
  private static final int ID_CARD_VU_NUMBER_TYPE = 17;
  private static final int ID_CARD_VU_NUMBER_MANUFACTURER = 18;
  private static final int ID_CARD_SENSOR_SERIAL_NUMBER = 19;
  private static final int ID_CARD_SENSOR_SERIAL_MONTH = 20;
  private static final int ID_CARD_SENSOR_NUMBER_TYPE = 21;
  private static final int ID_CARD_SENSOR_NUMBER_MANUFACTURER = 22;
 
      /** End Content */
  private static final int ID_END = 0xff;
  
  /**
   * These fields are filled by parseData or by the setters, and until then they hold these
   * defaults: calibrationPurpose reads 255, the numbers read 0 and the strings are empty rather
   * than null. vrnCodepage and vrn both come from the single 14-byte field at state 3, split into
   * one code page byte and 13 text bytes.
   */
  int calibrationPurpose = 255;                      /** content0 */
  String vin = "";                                   /** content1 */
  int  vrnNation = 0;                                /** content2 */
  byte vrnCodepage = 0;                                /** content3 */
  String vrn = "";                             		 /** content3 */
  
  /**
   * w, k and l come from three 2-byte fields. l is kept already divided by 8 after parsing,
   * whereas setL stores its argument unchanged.
   */
  int w = 0;                                         /** content4 */
  int k = 0;                                         /** content5 */
  int l = 0;                                         /** content6 */
  String tyreSize = "";                              /** content7 */
  int authorisedSpeed = 0;                           /** content8 */
  /**
   * The odometer values come from 3-byte fields. The three time fields hold milliseconds because
   * parseData multiplies their 4-byte second counts by 1000.
   */
  int oldOdometer = 0;                               /** content9 */
  int newOdometer = 0;                               /** content10*/
  long oldTimeValue = 0;                              /** content11*/
  long newTimeValue = 0;                              /** content12*/
  long nextCalibrationDate = 0;                       /** content13*/
  String vuPartNumber = "";                          /** content14*/
  /**
   * The vehicle unit and the sensor use the same layout: a 4-byte number, a 2-byte BCD month and
   * year decoded into a decimal such as 321 for bytes 0x03 0x21, then one type byte and one
   * manufacturer byte. The serial numbers are held in longs, so 4-byte values above
   * Integer.MAX_VALUE still fit.
   */
  long vuSerialNumber = 0;                            /** content15*/
  int vuSerialNumberMonth = 0;                       /** content16*/
  int vuSerialNumberType = 0;                        /** content17*/
  int vuSerialNumberManufacturerCode = 0;             /** content18*/
    
  long sensorSerialNumber = 0;                        /** content19*/
  int sensorSerialNumberMonth = 0;                   /** content20*/
  int sensorSerialNumberType = 0;                    /** content21*/
  int sensorSerialNumberManufacturerCode = 0;         /** content22*/
    
  /**
   * parseData never writes this field, so a parsed record reports 0 until setCalibrationNumber is
   * called. It is only logged and returned.
   */
  int calibrationNumber = 0; // number of calibration records on the workshop card
  
  /** Array of lengths for every content */
  int datalen[] = {1,17,1,14,2,2,2,15,1,3,3,4,4,4,16,4,2,1,1,4,2,1,1};
  
  /** standard constructor */
  public CalibrationRecord(){
    // No field is set here, so every value comes from the field initialisers until parseData or
    // the setters replace it.
    logger.entering(CLASSNAME, "CalibrationRecord");
    logger.exiting(CLASSNAME, "CalibrationRecord");
  }
    
  /**
   * parse the read binary into the concated fields
   * @param data is the source
   * @param start which byte of data should be the first
   * @param end index after the last usable byte of data
   * @throws ParsingException
   */  
  public void parseData(byte[] data, int start, int end) throws ParsingException{
	// All 23 fields are read in one pass in datalen order, beginning at start, and position always
	// points at the first byte of the current field. Example: with start 10, the purpose byte is
	// data[10], the VIN spans 11–27, the nation byte is 28 and the VRN block spans 29–42.
	logger.entering(CLASSNAME, "parseData");
    // state selects the field being read. oldstate keeps that value after the switch has already
    // moved state on, so that the position step at the end of the loop uses the length of the
    // field just read.
    int state = 0;
    int oldstate = state;
    int position = start;
    // Only the lower bound is checked: at least 105 bytes must lie between start and end. Bytes
    // past start+105 are ignored, and end is not compared with data.length, so the caller must
    // keep end within the array. Example: start 0 with end 104 throws TO_LESS_DATA, while end 105
    // passes. When this exception is thrown, no field has been changed yet.
    if (start+EXPECTED_LENGTH>end){
      throw new ParsingException("TO_LESS_DATA");      
    }
	// The loop body runs 23 times, once per field. The last case sets ID_END, so the while test
	// stops the loop before the switch ever sees ID_END, and datalen is never indexed with 255.
	while(state != ID_END){
      oldstate = state;
	  switch(state){
        case  ID_CARD_CALIBRATION_PURPOSE:
          // Each case reads its field at position, stores it and names the next state. No case
          // moves position itself; that happens once, after the switch.
          calibrationPurpose = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_VIN;
          break;
        case ID_CARD_VIN:
          // The byte count comes from datalen[state] rather than a literal, so a change to datalen
          // alone changes how many bytes are read here (17 now) and how far position moves
          // afterwards.
          vin = Convert.convertUnsignedByteArrayToString(data,position,datalen[state]);
          state = ID_CARD_VRN_NATION;
          break;
        case ID_CARD_VRN_NATION:
          vrnNation = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_VRN_NUMBER;
          break;
        case ID_CARD_VRN_NUMBER:
          /** first byte of vrn is the vrn code page*/
          vrnCodepage = data[position];
          vrn = Convert.convertUnsignedByteArrayToString(data,position+1,datalen[state]-1);
          state = ID_CARD_W;
          break;
        case ID_CARD_W:
          // w and k are each taken from two bytes into an int, without scaling.
          w = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
          state = ID_CARD_K;
          break;
        case ID_CARD_K:
          k = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
          state = ID_CARD_L;
          break;
        case ID_CARD_L:
          // The raw value is divided by 8 with integer division, which drops the remainder: a raw
          // value of 8005 gives 1000.
          l = Convert.convertUnsignedByteArrayToInt(data, position,datalen[state])/8;
          state = ID_CARD_TYRESIZE;
          break;
        case ID_CARD_TYRESIZE:
          // The tyre size is the 15 bytes at this position, converted to text like the VIN and the
          // VRN.
          tyreSize = Convert.convertUnsignedByteArrayToString(data, position,datalen[state]);
          state = ID_CARD_AUTHORISED_SPEED;
          break;
        case ID_CARD_AUTHORISED_SPEED:
          authorisedSpeed = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_OLD_ODOMETER_VALUE;
          break;
        case ID_CARD_OLD_ODOMETER_VALUE:
          // The odometer readings are 3-byte fields read into ints, with no unit conversion.
          oldOdometer = Convert.convertUnsignedByteArrayToInt(data,position, datalen[state]);
          state = ID_CARD_NEW_ODOMETER_VALUE;
          break;
        case ID_CARD_NEW_ODOMETER_VALUE:
          newOdometer = Convert.convertUnsignedByteArrayToInt(data,position, datalen[state]);
          state = ID_CARD_OLD_TIME_VALUE;
          break;
        case ID_CARD_OLD_TIME_VALUE:
          // The 4-byte second count is scaled to milliseconds, which getDate passes straight to
          // java.util.Date. A stored 1000000000 becomes 1000000000000. The new time value and the
          // next calibration date get the same scaling.
          oldTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state])*1000;
          state = ID_CARD_NEW_TIME_VALUE;
          break;
        case ID_CARD_NEW_TIME_VALUE:
          newTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, datalen[state])*1000;
          state = ID_CARD_NEXT_CALIBRATION_DATE;
          break;
        case ID_CARD_NEXT_CALIBRATION_DATE:
          nextCalibrationDate = Convert.convertUnsignedByteArrayToLong(data,position, datalen[state])*1000;
          state = ID_CARD_VU_PART_NUMBER;
          break;
        case ID_CARD_VU_PART_NUMBER:
          // The 16-byte part number is converted to text through Convert, using the length from
          // datalen.
          vuPartNumber = Convert.convertUnsignedByteArrayToString(data,position, datalen[state]);
          state = ID_CARD_VU_SERIAL_NUMBER;
          break;
        case ID_CARD_VU_SERIAL_NUMBER:
          // The serial number is kept as read, with no scaling.
          vuSerialNumber = Convert.convertUnsignedByteArrayToLong(data,position, datalen[state]);
          state = ID_CARD_VU_SERIAL_MONTH;
          break;
        case ID_CARD_VU_SERIAL_MONTH:
          // The two bytes hold four BCD digits, one per nibble, weighted 1000, 100, 10 and 1; for
          // the vehicle unit they sit at start+93 and start+94. Example: 0x12 0x07 gives 1*1000 +
          // 2*100 + 0*10 + 7 = 1207. Masking each byte before shifting makes its sign irrelevant.
          // A nibble above 9 is still multiplied by its weight, so 0x0A in the first byte adds
          // 10*100.
          vuSerialNumberMonth = (((data[position] & 0xf0) >> 4 ) * 1000)
              + (( data[position] & 0x0f) * 100)
              + (((data[position+1] & 0xf0) >> 4) *10)
              + ((data[position+1] & 0x0f));
          
          state = ID_CARD_VU_NUMBER_TYPE;
          break;
          
        case ID_CARD_VU_NUMBER_TYPE: 
          // The type and manufacturer codes are single bytes stored as ints.
          vuSerialNumberType = Convert.convertUnsignedByteToInt(data[position]); 
          state = ID_CARD_VU_NUMBER_MANUFACTURER;
          break;
        case ID_CARD_VU_NUMBER_MANUFACTURER:
          vuSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_SENSOR_SERIAL_NUMBER;
          break;
        case ID_CARD_SENSOR_SERIAL_NUMBER:
          // The sensor's four fields start right after the VU manufacturer byte, at start+97. The
          // final manufacturer byte is at start+104, the last byte covered by the length check.
          sensorSerialNumber = Convert.convertUnsignedByteArrayToLong(data,position, datalen[state]);
          state = ID_CARD_SENSOR_SERIAL_MONTH;
          break; 
        case ID_CARD_SENSOR_SERIAL_MONTH:
          // This is the same BCD decoding as for the vehicle unit month, applied to the two sensor
          // bytes.
          sensorSerialNumberMonth = (((data[position] & 0xf0) >> 4 ) * 1000)
              + (( data[position] & 0x0f) * 100)
              + (((data[position+1] & 0xf0) >> 4) *10)
              + ((data[position+1] & 0x0f));
          state = ID_CARD_SENSOR_NUMBER_TYPE;
          break;
        case ID_CARD_SENSOR_NUMBER_TYPE:
          sensorSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
          state = ID_CARD_SENSOR_NUMBER_MANUFACTURER; 
          break;
        case ID_CARD_SENSOR_NUMBER_MANUFACTURER:
          sensorSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
          // Setting ID_END here ends the loop after the position step below, leaving position at
          // start+105.
          state = ID_END;
          break;   
        // This case is not reached, because the while condition ends the loop as soon as state
        // becomes ID_END.
        case ID_END: 
          break;
        // No case above sets a state outside 0–22 or 255. This branch is reached only if the
        // transitions become inconsistent after a change to the switch.
        default: 
          throw new ParsingException("INTERNAL_PARSING_ERROR");
        
	  }
      // The step uses the length of the field just read (oldstate), not the next one. After the
      // VRN block, for example, oldstate is 3 and position grows by 14 while state is already 4.
      position = position + datalen[oldstate];
      
    }
    // On success the whole record is written to the log. The new field values are kept whether or
    // not that log level is enabled.
    printoutCalibrationRecord();
    logger.exiting(CLASSNAME, "parseData");
    
  }
  
  /** print out all fields in finest level **/
  private void printoutCalibrationRecord(){
    logger.entering(CLASSNAME, "printoutCalibrationRecord");
    // Labels and values are joined without a separator, so a w of 3000 logs as w3000. Each line is
    // logged at FINEST and appears only when that level is enabled. calibrationNumber is listed
    // too, although parseData does not set it.
    logger.finest("\n**************** Calibration record ****************\n");
    logger.finest("calibrationPurpose"+calibrationPurpose);
    logger.finest("vin"+vin);
    logger.finest("vrnNation"+vrnNation);
    logger.finest("vrnCodepage"+vrnCodepage);
    logger.finest("vrn"+vrn);
    logger.finest("w"+w);
    logger.finest("k"+k);
    logger.finest("l"+l);
    logger.finest("tyreSize"+tyreSize);
    logger.finest("authorisedSpeed"+authorisedSpeed);
    logger.finest("oldOdometer"+oldOdometer);
    logger.finest("newOdometer"+newOdometer);
    logger.finest("oldTimeValue"+oldTimeValue);
    logger.finest("newTimeValue"+newTimeValue);
    logger.finest("nextCalibrationDate"+nextCalibrationDate);
    logger.finest("vuPartNumber"+vuPartNumber);
    logger.finest("vuSerialNumber"+vuSerialNumber);
    logger.finest("vuSerialNumberMonth"+vuSerialNumberMonth);
    logger.finest("vuSerialNumberType"+vuSerialNumberType);
    logger.finest("vuSerialNumberManufacturerCode"+vuSerialNumberManufacturerCode);
    logger.finest("sensorSerialNumber"+sensorSerialNumber);
    logger.finest("sensorSerialNumberMonth"+sensorSerialNumberMonth);
    logger.finest("sensorSerialNumberType"+sensorSerialNumberType);
    logger.finest("sensorSerialNumberManufacturerCode"+sensorSerialNumberManufacturerCode);
    logger.finest("calibrationNumber"+calibrationNumber);
    logger.exiting(CLASSNAME, "printoutCalibrationRecord");
  }
  
  /** return empty String */
  @Override
  public String getAppNo() {
    // No field backs this value, and neither parseData nor any setter affects it.
    logger.entering(CLASSNAME, "getAppNo");
    logger.exiting(CLASSNAME, "getAppNo");
    return "";
  }

  /** @return  Nature of the Calibration */
  @Override
  
   public Integer getCalibrationPurpose() {
    logger.entering(CLASSNAME, "getCalibrationPurpose");
    logger.exiting(CLASSNAME, "getCalibrationPurpose");
    // Each boxed getter wraps the primitive field in a new object, so it never returns null. The
    // null checks in the matching ...Str methods therefore always pass for these values.
    return new Integer(calibrationPurpose);
  }
  
  /** @return Vehicle identification number */
  @Override
  public String getVin() {
    logger.entering(CLASSNAME, "getVin");
    // The stored reference is returned as is. A null passed to setVin comes back here as null,
    // while getVinStr turns it into an empty string.
    logger.exiting(CLASSNAME, "getVin", vin);
    return vin;
  }
 
  /** @return code page which should be used while decoding the vrn*/
  @Override
  public Integer getVrnCodepage(){
    logger.entering(CLASSNAME, "getVrnCodepage");
    logger.exiting(CLASSNAME, "getVrnCodepage");
    // The field is a Java byte, so the Integer returned lies between -128 and 127.
    return new Integer(vrnCodepage);
  }

  /** @return get the code of a nation*/
  @Override
  public Integer getVrnNation() {
    logger.entering(CLASSNAME, "getVrnNation");
    logger.exiting(CLASSNAME, "getVrnNation");
    // Only parseData writes vrnNation, because setVrnNation discards its argument. A record that
    // was not parsed returns 0.
    return new Integer(vrnNation);
  }
  
  /** @return get the code of a nation as string*/
  @Override
  public  String getVrnNationStr() {
    logger.entering(CLASSNAME, "getVrnNationStr");
    logger.exiting(CLASSNAME, "getVrnNationStr");
    // The result is the decimal nation code as text, for example "13" for 13.
    return(getVrnNation()).toString();
  }

  /** @return Vehicle registration Number*/
  @Override
  public String getVrn() {
    logger.entering(CLASSNAME, "getVrn");
    logger.exiting(CLASSNAME, "getVrn");
    return vrn;
  }
 
  /** @return Characteristic coefficient of the vehicle*/
  @Override
  public Integer getW() {
    logger.entering(CLASSNAME, "getW");
    logger.exiting(CLASSNAME, "getW");
    return new Integer(w);
  }
  
  /** @return K constant of recording equipment*/
  @Override
  public Integer getK() {
    logger.entering(CLASSNAME, "getK");
    logger.exiting(CLASSNAME, "getK");
    return new Integer(k);
  }
  
  /** @return Effective circumference of the wheel (stored value divided by 8)*/
  @Override
  public Integer getL() {
    logger.entering(CLASSNAME, "getL");
    logger.exiting(CLASSNAME, "getL");
    return new Integer(l);
  }
  
  /** @return Tyre size*/
  @Override
  public String getTyreSize() {
    logger.entering(CLASSNAME, "getTyreSize");
    logger.exiting(CLASSNAME, "getTyreSize");
    return tyreSize;
  }
  
  /** @return Authorised Speed*/
  @Override
  public Integer getAuthorisedSpeed() {
    logger.entering(CLASSNAME, "getAuthorisedSpeed");
    logger.exiting(CLASSNAME, "getAuthorisedSpeed");
    return new Integer(authorisedSpeed);
  }
 
  /** @return Old Vehicle Odometer Value (before Calibration)*/
  @Override
  public Integer getOldOdometer() {
    logger.entering(CLASSNAME, "getOldOdometer");
    logger.exiting(CLASSNAME, "getOldOdometer");
    return new Integer(oldOdometer);
  }

  /** @return New Vehicle Odometer Value (after Calibration)*/
  @Override
  public Integer getNewOdometer() {
    logger.entering(CLASSNAME, "getNewOdometer");
    logger.exiting(CLASSNAME, "getNewOdometer");
    return new Integer(newOdometer);
  }

  /** @return Old Date (before Calibration) in milliseconds*/
  @Override
  public Long getOldTimeValue() {
    logger.entering(CLASSNAME, "getOldTimeValue");
    logger.exiting(CLASSNAME, "getOldTimeValue");
    // parseData stores milliseconds here, while setOldTimeValue stores its argument unchanged.
    // Values from both sources share a unit only when callers of the setter also pass
    // milliseconds.
    return new Long(oldTimeValue);
  }
  
  /** @return New Date (after Calibration) in milliseconds*/
  @Override
  public Long getNewTimeValue() {
    logger.entering(CLASSNAME, "getNewTimeValue");
    logger.exiting(CLASSNAME, "getNewTimeValue");
    return new Long(newTimeValue);
  }

  /** @return Next Calibration Date in milliseconds*/
  @Override
  public Long getNextCalibrationDate() {
    logger.entering(CLASSNAME, "getNextCalibrationDate");
    logger.exiting(CLASSNAME, "getNextCalibrationDate");
    // getDate reads this getter and hands the value to java.util.Date, which treats it as
    // milliseconds since the epoch.
    return new Long(nextCalibrationDate);
  }

  /** @return VU Part Number*/
  @Override
  public String getVuPartNumber() {
    logger.entering(CLASSNAME, "getVuPartNumber");
    logger.exiting(CLASSNAME, "getVuPartNumber");
    return vuPartNumber;
  }

  /** @return VU Serial Number*/
  @Override
  public Long getVuSerialNumber() {
    logger.entering(CLASSNAME, "getVuSerialNumber");
    logger.exiting(CLASSNAME, "getVuSerialNumber");
    // This is the raw serial number as read from four bytes, not scaled.
    return new Long(vuSerialNumber);
  }

  /** @return VU Serial Number, Month and year, four BCD digits as decimal number*/
  @Override
  public Integer getVuSerialNumberMonth() {
    logger.entering(CLASSNAME, "getVuSerialNumberMonth");
    logger.exiting(CLASSNAME, "getVuSerialNumberMonth");
    // Bytes 0x03 0x21 yield 321 here. Only getVuSerialNumberMonthStr restores the leading zero;
    // getSensorSerialNumberMonthStr does not.
    return new Integer(vuSerialNumberMonth);
  }

  /** @return VU Serial Number Type*/
  @Override
  public Integer getVuSerialNumberType() {
    logger.entering(CLASSNAME, "getVuSerialNumberType");
    logger.exiting(CLASSNAME, "getVuSerialNumberType");
    return new Integer(vuSerialNumberType);
  }

 /** @return - VU Serial Number Manufacturer Code*/
  @Override
  public Integer getVuSerialNumberManufacturerCode() {
    logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCode");
    logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCode");
    return new Integer(vuSerialNumberManufacturerCode);
  }

  /** @return  Sensor Serial Number*/
  @Override
  public Long getSensorSerialNumber() {
    logger.entering(CLASSNAME, "getSensorSerialNumber");
    logger.exiting(CLASSNAME, "getSensorSerialNumber");
    return new Long(sensorSerialNumber);
  }

  /** @return Sensor Serial Number, Month and year, four BCD digits as decimal number*/
  @Override
  public Integer getSensorSerialNumberMonth() {
    logger.entering(CLASSNAME, "getSensorSerialNumberMonth");
    logger.exiting(CLASSNAME, "getSensorSerialNumberMonth");
    return new Integer(sensorSerialNumberMonth);
  }

  /** @return Sensor Serial Number Type*/
  @Override
  public Integer getSensorSerialNumberType() {
    logger.entering(CLASSNAME, "getSensorSerialNumberType");
    logger.exiting(CLASSNAME, "getSensorSerialNumberType");
    return new Integer(sensorSerialNumberType);
  }

  /** @return - Sensor Serial Number Manufacturer Code*/
  @Override
  public Integer getSensorSerialNumberManufacturerCode() {
    logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCode");
    logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCode");
    return new Integer(sensorSerialNumberManufacturerCode);
  }
  
  /**
   * sets the number of all calibration records of the cards
   * @param calibrationnumber
   * */
  public void setCalibrationNumber(int calibrationnumber) {
    logger.entering(CLASSNAME, "setCalibrationNumber");
    logger.exiting(CLASSNAME, "setCalibrationNumber");
    // This is a plain assignment without a range check, so 0 or a negative count is kept as given.
    this.calibrationNumber = calibrationnumber;
  }
  
  /**get the number of all calibration records of this card
   *  @return - number of calibration records */
    
  @Override
  public Integer getCalibrationNumber() {
    logger.entering(CLASSNAME, "getCalibrationNumber");
    logger.exiting(CLASSNAME, "getCalibrationNumber");
    // This returns the count stored by setCalibrationNumber, or 0 for a record that was only
    // parsed.
    return new Integer(this.calibrationNumber);
  }
 
  /**sets the Calibration Purpose(please refer getCalibrationPurpose) @param calibrationPurpose */
  public void setCalibrationPurpose(int calibrationPurpose) {
    logger.entering(CLASSNAME, "setCalibrationPurpose");
    logger.exiting(CLASSNAME, "setCalibrationPurpose");
    // The value is stored without a range check, replacing the parsed value or the initial 255.
    this.calibrationPurpose = calibrationPurpose;
  }

  /**sets the VIN(please refer through getVin) @param VIN */
  public void setVin(String vin) {
    logger.entering(CLASSNAME, "setVin");
    logger.exiting(CLASSNAME, "setVin");
    this.vin = vin;
  }

 /**the vrn's nation is not stored; the value is ignored */
  public void setVrnNation(int vrnNation) {
    logger.entering(CLASSNAME, "setVrnNation");
    logger.exiting(CLASSNAME, "setVrnNation");
  }
  
 /**sets the vrn's codepage (please refer through getVrnCodepage) @param vrn's codepage */
  public void setVrnCodepage(byte vrnCodepage) {
    logger.entering(CLASSNAME, "setVrnCodepage");
    logger.exiting(CLASSNAME, "setVrnCodepage");
    this.vrnCodepage = vrnCodepage;
  }
  
/**sets the vrn (please refer through getVrn) @param vrn */
  public void setVrn(String vrn) {
    logger.entering(CLASSNAME, "setVrn");
    logger.exiting(CLASSNAME, "setVrn");
    this.vrn = vrn;
  }

/**sets the w (please refer through getW) @param w */
  public void setW(int w) {
    logger.entering(CLASSNAME, "setW");
    logger.exiting(CLASSNAME, "setW");
    this.w = w;
  }

/**sets the k (please refer through getK) @param k */
  public void setK(int k) {
    logger.entering(CLASSNAME, "setK");
    logger.exiting(CLASSNAME, "setK");
    this.k = k;
  }
  
/**sets the l (please refer through getL) @param l */
  public void setL(int l) {
    logger.entering(CLASSNAME, "setL");
    logger.exiting(CLASSNAME, "setL");
    // Unlike parseData, which divides the raw value by 8, setL stores its argument as is. getL
    // returns exactly what was set.
    this.l = l;
  }
 
/**sets the tyreSize (please refer through getTyreSize) @param tyreSize */
  public void setTyreSize(String tyreSize) {
    logger.entering(CLASSNAME, "setTyreSize");
    logger.exiting(CLASSNAME, "setTyreSize");
    this.tyreSize = tyreSize;
  }
  
/**sets authorisedSpeed (please refer through getAuthorisedSpeed) @param authorisedSpeed */
  public void setAuthorisedSpeed(int authorisedSpeed) {
    logger.entering(CLASSNAME, "setAuthorisedSpeed");
    logger.exiting(CLASSNAME, "setAuthorisedSpeed");
    this.authorisedSpeed = authorisedSpeed;
  }
  
/**sets oldOdometer (please refer through getOldOdometer) @param oldOdometer */
  public void setOldOdometer(int oldOdometer) {
    logger.entering(CLASSNAME, "setOldOdometer");
    logger.exiting(CLASSNAME, "setOldOdometer");
    this.oldOdometer = oldOdometer;
  }

/**sets newOdometer (please refer through getNewOdometer) @param newOdometer */
  public void setNewOdometer(int newOdometer) {
    logger.entering(CLASSNAME, "setNewOdometer");
    logger.exiting(CLASSNAME, "setNewOdometer");
    this.newOdometer = newOdometer;
  }

/**sets oldTimeValue (please refer through getOldTimeValue) @param oldTimeValue */
  public void setOldTimeValue(long oldTimeValue) {
    logger.entering(CLASSNAME, "setOldTimeValue");
    logger.exiting(CLASSNAME, "setOldTimeValue");
    this.oldTimeValue = oldTimeValue;
  }

/**sets newTimeValue (please refer through getNewTimeValue) @param newTimeValue */
  public void setNewTimeValue(long newTimeValue) {
    logger.entering(CLASSNAME, "setNewTimeValue");
    logger.exiting(CLASSNAME, "setNewTimeValue");
    this.newTimeValue = newTimeValue;
  }

/**sets nextCalibrationDate(please refer through getNextCalibrationDate) @param nextCalibrationDate */
  public void setNextCalibrationDate(long nextCalibrationDate) {
    logger.entering(CLASSNAME, "setNextCalibrationDate");
    logger.exiting(CLASSNAME, "setNextCalibrationDate");
    // The value is stored as given. getDate treats it as milliseconds since the epoch when
    // deriving its date.
    this.nextCalibrationDate = nextCalibrationDate;
  }
  
/**sets VU Part Number(please refer through getVuPartNumber) @param VU Part Number */
  public void setVuPartNumber(String vuPartNumber) {
    logger.entering(CLASSNAME, "setVuPartNumber");
    logger.exiting(CLASSNAME, "setVuPartNumber");
    this.vuPartNumber = vuPartNumber;
  }
 
/**sets VU Serial Number(please refer through getVuSerialNumber) @param VU Serial Number */
  public void setVuSerialNumber(long vuSerialNumber) {
    logger.entering(CLASSNAME, "setVuSerialNumber");
    logger.exiting(CLASSNAME, "setVuSerialNumber");
    this.vuSerialNumber = vuSerialNumber;
  }

/**sets VU Serial Number Month(please refer through getVuSerialNumberMonth) @param VU Serial Number Month*/

  public void setVuSerialNumberMonth(int vuSerialNumberMonth) {
    logger.entering(CLASSNAME, "setVuSerialNumberMonth");
    logger.exiting(CLASSNAME, "setVuSerialNumberMonth");
    // getVuSerialNumberMonthStr pads whatever is stored here to at least four digits, so 321 is
    // shown as 0321.
    this.vuSerialNumberMonth = vuSerialNumberMonth;
  }

/**sets VU Serial Number Type(please refer through getVuSerialNumberType) @param VU Serial Number Type*/
    
  public void setVuSerialNumberType(int vuSerialNumberType) {
      logger.entering(CLASSNAME, "setVuSerialNumberType");
      logger.exiting(CLASSNAME, "setVuSerialNumberType");
      this.vuSerialNumberType = vuSerialNumberType;
  }

/**sets VU Serial Number Manufacturer Code(please refer through getVuSerialNumberManufacturerCode) @param VU Serial Number Manufacturer Code*/

  public void setVuSerialNumberManufacturerCode(
      int vuSerialNumberManufacturerCode) {
    logger.entering(CLASSNAME, "setVuSerialNumberManufacturerCode");
    logger.exiting(CLASSNAME, "setVuSerialNumberManufacturerCode");
    this.vuSerialNumberManufacturerCode = vuSerialNumberManufacturerCode;
  }
 
/**sets Sensor Serial Number(please refer through getSensorSerialNumber) @param Sensor Serial Number*/

  public void setSensorSerialNumber(long sensorSerialNumber) {
    logger.entering(CLASSNAME, "setSensorSerialNumber");
    logger.exiting(CLASSNAME, "setSensorSerialNumber");
    this.sensorSerialNumber = sensorSerialNumber;
  }
  
/**sets Sensor Serial Number Month(please refer through getSensorSerialNumberMonth) @param Sensor Serial Number Month*/

  public void setSensorSerialNumberMonth(int sensorSerialNumberMonth) {
    logger.entering(CLASSNAME, "setSensorSerialNumberMonth");
    logger.exiting(CLASSNAME, "setSensorSerialNumberMonth");
    this.sensorSerialNumberMonth = sensorSerialNumberMonth;
  }

/**sets Sensor Serial Number Type (please refer through getSensorSerialNumberType) @param Sensor Serial Number Type */
  public void setSensorSerialNumberType(int sensorSerialNumberType) {
    logger.entering(CLASSNAME, "setSensorSerialNumberType");
    logger.exiting(CLASSNAME, "setSensorSerialNumberType");
    this.sensorSerialNumberType = sensorSerialNumberType;
  }

/**sets Sensor Serial Number Manufacturer Code(please refer through getSensorSerialNumberManufacturerCode) @param Sensor Serial Number Manufacturer Code*/
  public void setSensorSerialNumberManufacturerCode(
      int sensorSerialNumberManufacturerCode) {
    logger.entering(CLASSNAME, "setSensorSerialNumberManufacturerCode");
    logger.exiting(CLASSNAME, "setSensorSerialNumberManufacturerCode");
    this.sensorSerialNumberManufacturerCode = sensorSerialNumberManufacturerCode;
  }

  
  /**@return Not used  */
  @Override
  public Character getCardRenewalIndex() {
    logger.entering(CLASSNAME, "getCardRenewalIndex");
    logger.exiting(CLASSNAME, "getCardRenewalIndex");
    // The card and workshop getters from here on are not filled from this record. They return
    // fixed placeholders: '0' for the two indexes, 0 for numbers, 0.0f for floats, false, and
    // empty strings. Their ...Str forms therefore yield "0", "0.0", "false" or "".
    return new Character('0');
  }

  /**@return Not used  */
  @Override
  public Character getCardReplacementIndex() {
    logger.entering(CLASSNAME, "getCardReplacementIndex");
    logger.exiting(CLASSNAME, "getCardReplacementIndex");
    return new Character('0');
  }

  /**@return Not used  */
  @Override
  public Integer getCardIssuingMemberstate() {
    logger.entering(CLASSNAME, "getCardIssuingMemberstate");
    logger.exiting(CLASSNAME, "getCardIssuingMemberstate");
    return new Integer(0);
  }

  /**@return Not used  */
  @Override
  public Integer getCardType() {
    logger.entering(CLASSNAME, "getCardType");
    logger.exiting(CLASSNAME, "getCardType");
    return new Integer(0);
  }

  /**@return Not used  */
  @Override
  public Long getWorkshopCardExpiryDate() {
    logger.entering(CLASSNAME, "getWorkshopCardExpiryDate");
    logger.exiting(CLASSNAME, "getWorkshopCardExpiryDate");
    return new Long(0);
  }

  /**@return Not used  */
  @Override
  public String getDriverIdentification() {
    logger.entering(CLASSNAME, "getDriverIdentification");
    logger.exiting(CLASSNAME, "getDriverIdentification");
    return "";
  }

  /**@return Not used  */
  @Override
  public String getWorkshopAddress() {
    logger.entering(CLASSNAME, "getWorkshopAddress");
    logger.exiting(CLASSNAME, "getWorkshopAddress");
    return "";
  }
  
  /**@return Not used  */
  @Override
  public String getWorkshopName() {
    logger.entering(CLASSNAME, "getWorkshopName");
    logger.exiting(CLASSNAME, "getWorkshopName");
    return "";
  }
  
  /**@return Not used  */
  @Override
  public Integer getTcotyp() {
    logger.entering(CLASSNAME, "getTcotyp");
    logger.exiting(CLASSNAME, "getTcotyp");
    return new Integer(0);
  }
  
  /**@return Not used  */
  @Override
  public Float getV() {
    logger.entering(CLASSNAME, "getV");
    logger.exiting(CLASSNAME, "getV");
    return new Float(0.0f);
  }

  /**@return Not used  */
  @Override
  public Float getV1() {
    logger.entering(CLASSNAME, "getV1");
    logger.exiting(CLASSNAME, "getV1");
    return new Float(0.0f);
  }

  /**@return Not used  */
  @Override
  public Float getV2() {
    logger.entering(CLASSNAME, "getV2");
    logger.exiting(CLASSNAME, "getV2");
    return new Float(0.0f);
  }
  
  /**@return Not used  */
  @Override
  public Float getV3() {
    logger.entering(CLASSNAME, "getV3");
    logger.exiting(CLASSNAME, "getV3");
    return new Float(0.0f);
  }

  /**@return get new Odometer  */
  @Override
  public Integer getWegstrecke() {
    logger.entering(CLASSNAME, "getWegstrecke");
    logger.exiting(CLASSNAME, "getWegstrecke");
    // This delegates to getNewOdometer, so it reflects both the parsed value and anything stored
    // through setNewOdometer.
    return getNewOdometer();
  }

  /**@return Not used  */
  @Override
  public Float getKorrekturwert() {
    logger.entering(CLASSNAME, "getKorrekturwert");
    logger.exiting(CLASSNAME, "getKorrekturwert");
    return new Float(0.0f);
  }

  /**@return  Not used*/
  @Override
  public Boolean getBremse() {
    logger.entering(CLASSNAME, "getBremse");
    logger.exiting(CLASSNAME, "getBremse");
    return new Boolean(false);
  }
   
  /**@return Not used  */
  @Override
  public  String  getReifentyp() {
    logger.entering(CLASSNAME, "getReifentyp");
    logger.exiting(CLASSNAME, "getReifentyp");
    return "";
  }
  
  /**@return Not used  */
  @Override
  public int getSdsType() {
    logger.entering(CLASSNAME, "getSdsType");
    logger.exiting(CLASSNAME, "getSdsType");
    // This is the only placeholder with a primitive return type. getSdsTypeStr boxes the value
    // before converting it to text.
    return 0;
  }
 
  /**@return Not used  */
  @Override
  public Integer getN1wert() {
    logger.entering(CLASSNAME, "getN1wert");
    logger.exiting(CLASSNAME, "getN1wert");
    return new Integer(0);
  }

  /**@return  Not used*/
  @Override
  public Integer getNwert() {
    logger.entering(CLASSNAME, "getNwert");
    logger.exiting(CLASSNAME, "getNwert");
    return new Integer(0);
  }
  
  /**@return Not used  */
  @Override
  public Integer getAwert() {
    logger.entering(CLASSNAME, "getAwert");
    logger.exiting(CLASSNAME, "getAwert");
    return new Integer(0);
  }

  /**@return Not used */
  @Override
  public Float getClkgang() {
    logger.entering(CLASSNAME, "getClkgang");
    logger.exiting(CLASSNAME, "getClkgang");
    return new Float(0.0f);
  }

  /**@return - VU Part Number  */
  @Override
  public String getErzeugnisschluessel() {
    logger.entering(CLASSNAME, "getErzeugnisschluessel");
    logger.exiting(CLASSNAME, "getErzeugnisschluessel");
    // This delegates to getVuPartNumber, so both getters return the same String reference.
    return getVuPartNumber();
  }
  
  /**@return  Not used*/
  @Override
  public Integer getKalt() {
    logger.entering(CLASSNAME, "getKalt");
    logger.exiting(CLASSNAME, "getKalt");
    return new Integer(0);
  }
 

  /**@return  Not used*/
  @Override
  public Float getKorrWert() {
    logger.entering(CLASSNAME, "getKorrWert");
    logger.exiting(CLASSNAME, "getKorrWert");
    return new Float(0.0f);
  }


  /**@return  Not used*/
  @Override
  public Integer getRollenAnpassung() {
    logger.entering(CLASSNAME, "getRollenAnpassung");
    logger.exiting(CLASSNAME, "getRollenAnpassung");
    return new Integer(0);
  }

 
  /** return the content of getCardRenewalIndex() as String*/
  @Override
  public String getCardRenewalIndexStr(){
    logger.entering(CLASSNAME, "getCardRenewalIndexStr");
    String retValStr = "";
    // getCardRenewalIndex always returns the Character '0', so this method returns "0". The null
    // check matters only if that getter is changed.
    Character retVal = getCardRenewalIndex();
    if(retVal!=null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getCardRenewalIndexStr", retValStr);
    return retValStr;
  }  
  
  /** return the content of getCardReplacementIndex() as String*/
  @Override
  public String getCardReplacementIndexStr(){
    logger.entering(CLASSNAME, "getCardReplacementIndexStr");
    String retValStr = "";
    Character retVal = getCardReplacementIndex();
    if(retVal!=null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getCardReplacementIndexStr", retValStr);
    return retValStr;
  }
  
  /** return the content of getAuthorisedSpeed() as String*/
  @Override
  public String getAuthorisedSpeedStr(){
    logger.entering(CLASSNAME, "getAuthorisedSpeedStr");
    Integer retVal = getAuthorisedSpeed();
    String retValStr = "";
    if (retVal != null) {
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME,"getAuthorisedSpeedStr", retValStr);
    return retValStr;
  }
  
  /** return the content of getCalibrationNumber as String*/ 
  @Override
  public String getCalibrationNumberStr(){
    logger.entering(CLASSNAME, "getCalibrationNumberStr");
    Integer retVal = getCalibrationNumber();
    String retValStr = "";
    if (retVal != null) {
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getCalibrationNumberStr");
    return retValStr;
  }

  /** return the content of getCalibrationPurpose() as String*/
  @Override
  public String getCalibrationPurposeStr(){
    logger.entering(CLASSNAME, "getCalibrationPurposeStr");
    Integer retVal = getCalibrationPurpose();
    String retValStr= "";
    if(retVal != null){
      retValStr = retVal.toString();
    }
    logger.exiting(CLASSNAME,"getCalibrationPurposeStr",retValStr);
    return retValStr;
  }
  
  /**return the content of getCardIssuingMemberstate() as String*/
  @Override
  public String getCardIssuingMemberstateStr(){
    logger.entering(CLASSNAME, "getCardIssuingMemberstateStr");
    Integer retVal = getCardIssuingMemberstate();
    
    String retValStr = "";
    if(retVal!= null){
      retValStr =  retVal.toString();
     
    }
    logger.exiting(CLASSNAME, "getCardIssuingMemberstateStr",retValStr);
    return retValStr;
  }
  
  /**return the content of getCardType() as String*/
  @Override
  public String getCardTypeStr(){
    logger.entering(CLASSNAME, "getCardTypeStr");
    Integer retVal = getCardType();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getCardTypeStr",retValStr);
    return retValStr;
  }
  
  /**return the content of getK() as String*/
  @Override
  public String getKStr(){
    logger.entering(CLASSNAME, "getKStr");
    Integer retVal = getK();
    String retValStr = "";
    if(retVal!= null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getKStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getL() as String*/
  @Override
  public String getLStr(){
    logger.entering(CLASSNAME, "getLStr");
    Integer retVal = getL();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getLStr",retValStr);
    return retValStr;    
  }

  /**return the content of getNewOdometer() as String*/
  @Override
  public String getNewOdometerStr(){
    logger.entering(CLASSNAME, "getNewOdometerStr");
    Integer retVal = getNewOdometer();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getNewOdometerStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getOldOdometer() as String*/
  @Override
  public String getOldOdometerStr(){
    logger.entering(CLASSNAME, "getOldOdometerStr");
    Integer retVal = getOldOdometer();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getOldOdometerStr", retValStr);
    return retValStr;
  }
 
  /**return the content of getSensorSerialNumberManufacturerCode() as String*/
  @Override
  public String getSensorSerialNumberManufacturerCodeStr(){
    logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr");
    Integer retVal = getSensorSerialNumberManufacturerCode();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr",retValStr);
    return retValStr;
  }

  /**return the content of getSensorSerialNumberMonth() as String*/
  @Override
  public String getSensorSerialNumberMonthStr(){
    logger.entering(CLASSNAME, "getSensorSerialNumberMonthStr");
    Integer retVal = getSensorSerialNumberMonth();
    // This is plain Integer.toString, so a sensor month of 321 gives "321" without the leading
    // zero that the VU month string gets.
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getSensorSerialNumberMonthStr", retValStr);
    return retValStr;
  }

  /**return the content of getSensorSerialNumberType() as String*/
  @Override
  public String getSensorSerialNumberTypeStr(){
    logger.entering(CLASSNAME, "getSensorSerialNumberTypeStr");
    Integer retVal = getSensorSerialNumberType();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getSensorSerialNumberTypeStr", retValStr);
    return retValStr;
  }
 
  /**return the content of getVrnCodepage() as String*/
  @Override
  public String getVrnCodepageStr(){
    logger.entering(CLASSNAME, "getVrnCodepageStr");
    Integer retVal = getVrnCodepage();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getVrnCodepageStr", retValStr);
    return retValStr;
  }
 
  /**return the content of getVuSerialNumberManufacturerCode() as String*/
  @Override
  public String getVuSerialNumberManufacturerCodeStr(){
    logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCodeStr");
    Integer retVal = getVuSerialNumberManufacturerCode();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCodeStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVuSerialNumberMonth() as four digit String*/
  @Override
  public String getVuSerialNumberMonthStr(){
    logger.entering(CLASSNAME, "getVuSerialNumberMonthStr");
    // The pattern 0000 pads to at least four digits: 321 becomes "0321", 1207 stays "1207" and 0
    // becomes "0000". A value above 9999 stored through the setter is printed in full, not cut.
    NumberFormat nf = new DecimalFormat("0000");
    Integer retVal = getVuSerialNumberMonth();
    String retValStr = "";
    if(retVal != null){
      retValStr =  nf.format(retVal);
    }
    logger.exiting(CLASSNAME, "getVuSerialNumberMonthStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVuSerialNumberType() as String*/
  @Override
  public String getVuSerialNumberTypeStr(){
    logger.entering(CLASSNAME, "getVuSerialNumberTypeStr");
    Integer retVal = getVuSerialNumberType();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getVuSerialNumberTypeStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getW() as String*/
  @Override
  public String getWStr(){
    logger.entering(CLASSNAME, "getWStr");
    Integer retVal = getW();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getWStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getNewTimeValue() as String*/
  @Override
  public String getNewTimeValueStr(){
    logger.entering(CLASSNAME, "getNewTimeValueStr");
    // The text is in milliseconds, for example "1000000000000", not the seconds count stored on
    // the card.
    Long retVal = getNewTimeValue();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getNewTimeValueStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getNextCalibrationDate() as String*/
  @Override
  public String getNextCalibrationDateStr(){
    logger.entering(CLASSNAME, "getNextCalibrationDateStr");
    Long retVal = getNextCalibrationDate();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getNextCalibrationDateStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getOldTimeValue() as String*/
  @Override
  public String getOldTimeValueStr(){
    logger.entering(CLASSNAME, "getOldTimeValueStr");
    Long retVal = getOldTimeValue();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getOldTimeValueStr", retValStr);
    return retValStr;
  }

  /**return the content of getSensorSerialNumber() as String*/
  @Override
  public String getSensorSerialNumberStr(){
    logger.entering(CLASSNAME, "getSensorSerialNumberStr");
    Long retVal = getSensorSerialNumber();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getSensorSerialNumberStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVuSerialNumber() as String*/
  @Override
  public String getVuSerialNumberStr(){
    logger.entering(CLASSNAME, "getVuSerialNumberStr");
    Long retVal = getVuSerialNumber();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getVuSerialNumberStr", retValStr);
    return retValStr;
  }

  /**return the content of getWorkshopCardExpiryDate() as String*/
  @Override
  public String getWorkshopCardExpiryDateStr(){
    logger.entering(CLASSNAME, "getWorkshopCardExpiryDateStr");
    Long retVal = getWorkshopCardExpiryDate();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getWorkshopCardExpiryDateStr", retValStr);
    return retValStr;
  }

  /**return the content of getDriverIdentification() as String*/
  @Override
  public String getDriverIdentificationStr(){
    logger.entering(CLASSNAME, "getDriverIdentificationStr");
    // getDriverIdentification always returns "", so this method always returns an empty string.
    String retVal = getDriverIdentification();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getDriverIdentificationStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getTyreSize() as String*/
  @Override
  public String getTyreSizeStr(){
    logger.entering(CLASSNAME, "getTyreSizeStr");
    String retVal = getTyreSize();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getTyreSizeStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVin() as String*/
  @Override
  public String getVinStr(){
    logger.entering(CLASSNAME, "getVinStr");
    // The stored VIN is passed through unchanged. Only a null stored with setVin is replaced by an
    // empty string here.
    String retVal = getVin();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getVinStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVrn() as String*/
  @Override
  public String getVrnStr(){
    logger.entering(CLASSNAME, "getVrnStr");
    // This text holds only the 13 VRN bytes. The code page byte is available separately through
    // getVrnCodepageStr.
    String retVal = getVrn();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getVrnStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getVuPartNumber() as String*/
  @Override
  public String getVuPartNumberStr(){
    logger.entering(CLASSNAME, "getVuPartNumberStr");
    String retVal = getVuPartNumber();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getVuPartNumberStr", retValStr);
    return retValStr;
  }
  
  /**return the content of getWorkshopAddress() as String*/
  @Override
  public String getWorkshopAddressStr(){
    logger.entering(CLASSNAME, "getWorkshopAddressStr");
    String retVal = getWorkshopAddress();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getWorkshopAddressStr", retValStr);
    return retValStr;
  }

  /**return the content of getWorkshopName() as String*/
  @Override
  public String getWorkshopNameStr(){
    logger.entering(CLASSNAME, "getWorkshopNameStr");
    String retVal = getWorkshopName();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getWorkshopNameStr", retValStr);
    return retValStr;
  }

   /** return the content of getDate() as String*/
  @Override
  public String getDateStr(){
    logger.entering(CLASSNAME, "getDateStr");
    // getDate never returns null, so the result is always the seconds string that getDate builds.
    String retVal = getDate();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getDateStr", retValStr);
    return retValStr;
  }
  
  /** return the content of getTcotyp() as String*/
  @Override
  public String getTcotypStr(){
    logger.entering(CLASSNAME, "getTcotypStr");
    Integer retVal = getTcotyp();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getTcotypStr", retValStr);
    return retValStr;
  }
  
  /**
   * getV returns the placeholder 0.0f, so this always yields "0.0".
   */
  @Override
  public String getVStr(){
    logger.entering(CLASSNAME, "getVStr");
    Float retVal = getV();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getVStr", retValStr);
    return retValStr;
  }
  
  /**
   * getV1 returns the placeholder 0.0f, so the text is always "0.0".
   */
  @Override
  public String getV1Str(){
    logger.entering(CLASSNAME, "getV1Str");
    Float retVal = getV1();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getV1Str");
    return retValStr;
  }
 
  @Override 
  public String getV2Str(){
    logger.entering(CLASSNAME, "getV2Str");
    Float retVal = getV2();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getV2Str", retValStr);
    return retValStr;
  }
  
  @Override
  public String getV3Str(){
    logger.entering(CLASSNAME, "getV3Str");
    Float retVal = getV3();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getV3Str", retValStr);
    return retValStr;
  }
  
  /**
   * getWegstrecke forwards to getNewOdometer, so this gives the same text as getNewOdometerStr.
   */
  @Override
  public String getWegstreckeStr(){
    logger.entering(CLASSNAME, "getWegstreckeStr");
    Integer retVal = getWegstrecke();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getWegstreckeStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getKorrekturwertStr(){
    logger.entering(CLASSNAME, "getKorrekturwertStr");
    Float retVal = getKorrekturwert();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getKorrekturwertStr", retValStr);
    return retValStr;
  }
  
  /**
   * getBremse returns false, so the text is "false".
   */
  @Override
  public String getBremseStr(){
    logger.entering(CLASSNAME, "getBremseStr");
    Boolean retVal = getBremse();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getBremseStr");
    return retValStr;
  }
  
  @Override
  public String getReifentypStr(){
    logger.entering(CLASSNAME, "getReifentypStr");
    String retVal = getReifentyp();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getReifentypStr", retValStr);
    return retValStr;
  }
  
  
  /**
   * A new Integer is never null, so the check always passes, and the result is "0" as long as
   * getSdsType returns 0.
   */
  @Override
  public String getSdsTypeStr(){
    logger.entering(CLASSNAME, "getSdsTypeStr");
    Integer retVal = new Integer(getSdsType());
    
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getSdsTypeStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getN1wertStr(){
    logger.entering(CLASSNAME, "getN1wertStr");
    Integer retVal = getN1wert();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getN1wertStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getNwertStr(){
    logger.entering(CLASSNAME, "getNwertStr");
    Integer retVal = getNwert();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getNwertStr");
    return retValStr;
  }
  
  @Override
  public String getAwertStr(){
    logger.entering(CLASSNAME, "getAwertStr");
    Integer retVal = getAwert();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getAwertStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getClkgangStr(){
    logger.entering(CLASSNAME, "getClkgangStr");
    Float retVal = getClkgang();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getClkgangStr", retValStr);
    return retValStr;
  }
  
  /**
   * getErzeugnisschluessel forwards to getVuPartNumber, so this gives the same text as
   * getVuPartNumberStr.
   */
  @Override
  public String getErzeugnisschluesselStr(){
    logger.entering(CLASSNAME, "getErzeugnisschluesselStr");
    String retVal = getErzeugnisschluessel();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal;
    }
    logger.exiting(CLASSNAME, "getErzeugnisschluesselStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getKaltStr(){
    logger.entering(CLASSNAME, "getKaltStr");
    Integer retVal = getKalt();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getKaltStr", retValStr);
    return retValStr;
  }
  
  @Override
  public String getKorrWertStr(){
    logger.entering(CLASSNAME, "getKorrWertStr");
    Float retVal = getKorrWert();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getKorrWertStr", retValStr);
    return retValStr;
  }
  
  @Override 
  public String getRollenAnpassungStr(){
    logger.entering(CLASSNAME, "getRollenAnpassungStr");
    Integer retVal = getRollenAnpassung();
    String retValStr = "";
    if(retVal != null){
      retValStr =  retVal.toString();
    }
    logger.exiting(CLASSNAME, "getRollenAnpassungStr", retValStr);
    return retValStr;
  }
  
/** Calculate the Date two years before nextCalibrationDate and return it in seconds (time_t) */
  @Override
  public String getDate(){
    // GregorianCalendar works in the default time zone and locale, so two years are subtracted on
    // local calendar dates, and Feb 29 moves to Feb 28. Example with the default zone set to UTC:
    // a nextCalibrationDate of 0 gives 1968-01-01, which is 731 days before the epoch because 1968
    // is a leap year, returned as "-63158400".
    logger.entering(CLASSNAME, "getDate");
    GregorianCalendar cal = new GregorianCalendar();
    // new Date(long) takes milliseconds, which matches the scaling that parseData applied to this
    // field.
    cal.setTime(new Date(getNextCalibrationDate().longValue()));
    cal.add(Calendar.YEAR, -2);
    logger.exiting(CLASSNAME, "getDate",Long.toString(cal.getTimeInMillis()/1000));
    // Integer division by 1000 truncates toward zero, so a time of -1500 ms before the epoch
    // becomes -1 second rather than -2.
    return Long.toString(cal.getTimeInMillis()/1000);
  }

}
