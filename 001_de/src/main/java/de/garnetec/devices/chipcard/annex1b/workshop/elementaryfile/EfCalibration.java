package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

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
 * This class represents the calibration data.
 *  
 * EF_Calibration beinhaltet Daten zu den werkstattseitig vorgenommenen Kalibrierungen.
 * Es wird mit der maximalen Anzahl an Kalibrierungsrecords (nCalibrationRecords aus
 * EF_Application_Identification) instanziert.
 * 
 * Dieses Objekt kann als Iterator ueber die Kalibrierungsrecords verwendet werden.
 * Der Aufruf geschieht mit ef.next(); ueber ef.hasNext() kann abgefragt werden,
 * ob noch weitere Kalibrierungen vorhanden sind.
 * Ueber getCalibration() kann eine Kalibrierung anhand ihrer Nummer abgefragt werden.
 * 
 */
public class EfCalibration extends EfCommon implements ListIterator{
	private static final String CLASSNAME = EfCalibration.class.getName();
	private Logger logger = Logger.getLogger(CLASSNAME);
	
	private static final int EF_ID = 0x050A;
	private static final int ID_CARD_CALIBRATION_TOTAL_NUMBER = 2;
	private static final int ID_CARD_CALIBRATION_POINTER_NEWEST_RECORD = 3;
	private static final int ID_CARD_CALIBRATION_CALIBRATION_RECORD = 4;
	private static final int ID_END = 255;
	/**
	 * Bytes consumed per state; state 4 repeats once per 105-byte record.
	 */
	private static final int datalen[] = {3, 2, 2, 1, 105};
	/**
	 * Fixed header: 2 bytes fid, 2 bytes len, 2 bytes total number and 1 byte newest pointer.
	 */
	private static final int BASE_SIZE = 8; 
	private static final int ADDON_BASE_SIZE = 105; //es sind weitere 105 Bytes pro Kalibrierung
	
	protected int calibrationTotalnumber = 		0;
	public int calibrationPointerNewestRecord = 	0;
	protected int maxCalibrations = 				0;
	private int calibrationRecordIndex = 		-1; //vor dem Parsen noch kein gueltiger Index
	public int numberOfCalibrations = 0; //wird von AppID gesetzt (bis zu 255)
	/**
	 * An empty array makes hasNext() and next() work before parsing without a null check.
	 */
	CalibrationRecord[] calibrationRecords = new CalibrationRecord[0];           //verhindert null-pointer-exc.	
	
	public static final EfCalibration getInstance(int numberofcalibrations){		
		EfCalibration efCalibration = new EfCalibration();
		efCalibration.setNumberOfCalibrations(numberofcalibrations);
		return efCalibration;
	}
	
	 /**
	    * Sets the number of calibration records given in the EF_Application-Identification file. 
	    * This value is needed for parsing the EF_Calibration file.
	    * @param numberofcalibrations -> maximum number of calibration records
	    */
	public void setNumberOfCalibrations(int numberofcalibrations){
		this.numberOfCalibrations = numberofcalibrations;		
	}
	/**
	 * Parsing the calibration records. 
	 * @param data         -> calibration record data to work on
	 * @param parseposition-> start from position
	 * @throws ParsingException
	 */
	public int parseData(byte[] data, int parseposition) throws ParsingException{		
		boolean error = false;
   		int state = 0;
		int oldstate = state;
		int position = parseposition;
		// The count is captured at parse time, so later calls to setNumberOfCalibrations do not
		// change the stored bound.
		this.maxCalibrations = this.numberOfCalibrations;
		
		// Example: 8 + 3*105 = 323 bytes gives (323-8) % 105 = 0, the remainder of the size, not
		// the record count.
		if(((data.length - BASE_SIZE) % ADDON_BASE_SIZE) > maxCalibrations){
		throw new ParsingException("DATASIZE_MISMATCH"); 
		}
		ArrayList<Object> tempCalRecords = new ArrayList<Object>( ( (data.length - BASE_SIZE) % ADDON_BASE_SIZE ) );	
    	
		while(state != 0xff && !error){
			
			oldstate = state;
			
			switch (state){
			
			case 0:
				fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				if(fid != EF_ID ){error = true;}
				state = 1;
				break;	
						
			case 1:
				len = Convert.convertUnsignedByteArrayToInt(data, position, 2); //kontrolle nicht notwendig	
				// The header plus whole 105-byte records are the only accepted sizes; 8 + 2*105 =
				// 218 passes, 219 does not.
				if(((data.length - BASE_SIZE) % ADDON_BASE_SIZE ) != 0){ 
					error = true;
				}
				state = 2;
				break;
				
			case 2:
				calibrationTotalnumber = Convert.convertUnsignedByteArrayToInt(data, position, 2);				
				state = 3;
				break;				
			
			case 3:
				calibrationPointerNewestRecord = Convert.convertUnsignedByteToInt(data[position]);				
				state = 4;				
				break;	
				
			//Dieser Case ist ein Loop und besteht aus 2 Einzelnen Schritten: 
			//(1) einfuegen des Datenfelds in einen Puffer, der nach Abarbeitung der Daten 
			// in einer Methode sortiert wird.
			//(2) ermitteln, ob die Schleife nochmals laufen muss oder nicht
			case 4: 
				//Kalibrierungsrecord zur array-liste hinzufuegen
				CalibrationRecord calibrationRecord = new CalibrationRecord();
				// Each record gets its own start and end position; this method then moves forward
				// by datalen[4].
				calibrationRecord.parseData(data, position, position + ADDON_BASE_SIZE);
				tempCalRecords.add(calibrationRecord);									
				
				//Ueberpruefung ob alle Daten da sind bzw. ob die Anzahl zu gross wird(Annex 1b)
				if((position + ADDON_BASE_SIZE) >= data.length || tempCalRecords.size() >= maxCalibrations){
					state = 255;
					break;
				}				
				state = 4; //wichtig: Wiederholungscase nochmal rufen!					
				break;
				
			default:
				break;
			}
			// oldstate selects the step width, so the last record's 105 bytes are added before the
			// length check below.
			position += datalen[oldstate];
		}					
		
			/* 	If the data was not parsed up to its end, the collected records are
				dropped and an exception is thrown.
			*/
			if(position != data.length){ 
				// A size error or leftover bytes, such as reading stopped early by
				// maxCalibrations, reject the whole file; no records are kept.
				tempCalRecords.clear();
				throw new ParsingException("DATASIZE_MISMATCH");
			} else {
				/* The calibration data is printed out at FINE debug level. */
				printoutCalibrationData();
			}
		
		sortCalibrations(tempCalRecords);
		// Starts iteration at index 0, the first element after sorting.
		setLatestCalibration();
		return position;		
					
	}
	/**
	 * Just for debug-level and good information.
	 */
	private void printoutCalibrationData(){
		this.logger.log(Level.FINE, "Number of total calibrations: " + Integer.toString(this.calibrationTotalnumber));
		this.logger.log(Level.FINE, "Calibration pointer newest record: " + Integer.toString(this.calibrationPointerNewestRecord));
		this.logger.log(Level.FINE, "Calibration record index: " + Integer.toString(this.calibrationRecordIndex));
		this.logger.log(Level.FINE, "Max calibrations: " + Integer.toString(this.maxCalibrations));
		this.logger.log(Level.FINE, "Number of calibrations: " + Integer.toString(this.numberOfCalibrations));
	}
	
	/**
	 * This method returns the number of stored calibrations, i.e. the smaller value
	 * of the total number of calibrations and the maximum number of calibrations.
	 * @return
	 */
	public int getNumberOfStoredCalibrations(){
		int retVal = this.maxCalibrations;
		// Example: 3 calibrations total with room for 5 gives 3; 9 total with room for 5 gives 5.
		if(calibrationTotalnumber < maxCalibrations){retVal = calibrationTotalnumber;} 
		return retVal;
	}
	/**
	 * Fragt ab, ob der aktuelle Index noch innerhalb des Arrays liegt.
	 */
	public boolean hasNext() {
		boolean retVal = false;
		// Rises only through next(), so this turns false after the last record has been read.
		if(this.calibrationRecordIndex >= calibrationRecords.length){
			retVal = false; //Index ueber dem Array?				
			
		}
		else{
			retVal = true; //nicht ueber Array?				
		}
		return retVal;
	}

	public Object next() {
		Object calibrationRecord = null;
		// Returns null past the end instead of throwing as ListIterator specifies.
		if(calibrationRecordIndex < calibrationRecords.length){
			calibrationRecord = calibrationRecords[this.calibrationRecordIndex++]; //Index wird dabei hochgesetzt
		}
		return calibrationRecord;
	}	
	/**
	 * Das entfernen von Elementen wird nicht unterstuetzt.
	 */
	public void remove() {		
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Fragt ab, ob der aktuelle Index nicht 0 ist.
	 * 
	 * @return false, wenn der Index 0 ist, sonst true
	 */
	public boolean hasPrevious() {
		boolean retVal = false;;
		if(calibrationRecordIndex == 0){
			retVal = false;
		}
		else{
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Setzt den Index einen Schritt zurueck und gibt die Kalibrierung an dieser Stelle zurueck.
	 */
	public Object previous() {  //array ist ab 0 gezaehlt
		this.calibrationRecordIndex = this.previousIndex();
		// Throws from previousIndex() when the index is already 0.
		return calibrationRecords[this.calibrationRecordIndex];
	}
	/**
	 * Gibt die aktuelle Position +1 wieder.
	 * Liegt der Index hinter dem Array, wird eine Exception geworfen.
	 */
	public int nextIndex() {
		if(calibrationRecordIndex > calibrationRecords.length) throw new RuntimeException ("INDEX > ARRAYINDEX");
		return this.calibrationRecordIndex+1;				
	}
	
	/**
	 * Gibt den aktuellen Index -1 wieder. Ist der Index 0, wird eine Exception geworfen.
	 */
	public int previousIndex() { 
		if(this.calibrationRecordIndex == 0) throw new RuntimeException ("INDEX < 0");
		return this.calibrationRecordIndex-1;
		
	}
	/**
	 * Wird nicht unterstuetzt.
	 */
	public void set(Object object) {
		throw new RuntimeException("Not implemented!");
	}

	/**
	 * Wird nicht unterstuetzt.
	 */
	public void add(Object object) {
		throw new RuntimeException("Not implemented!");
	}
	
/**
 * Setzt den Index auf den Anfang der Kalibrierungsliste.
 */
	public void setLatestCalibration() {
		calibrationRecordIndex = 0;
		
	}
	/**
	 * Setzt den Index auf das letzte Element der Kalibrierungsliste.
	 */
	public void setOldestCalibration() {
		// An empty list gives -1 here, and hasNext() still reports true at that value.
		calibrationRecordIndex = calibrationRecords.length -1;
		
	}
	
	/**
	 * Wandelt die ArrayList in das Array der Kalibrierungsrecords um, ordnet die Records
	 * anhand des Zeigers auf den neuesten Record und setzt deren Kalibrierungsnummern.
	 * 
	 * @param tempCalRecords
	 */
	private void sortCalibrations(ArrayList tempCalRecords){ //array ist ab 0 gezaehlt!!
		calibrationRecords = new CalibrationRecord[tempCalRecords.size()];
		int actCalibration = 0;
		// The rotation start is limited to the total number of calibrations.
		if(calibrationPointerNewestRecord < calibrationTotalnumber){
			actCalibration = calibrationPointerNewestRecord;
		}
		else{ 
			actCalibration = calibrationTotalnumber;
		}
		// While the card has not wrapped, stored order is used and records are numbered 1 to n.
		if(calibrationTotalnumber <= tempCalRecords.size()){ //nicht mehr Kalibrierungen als Records in der Liste
			
			for(int i=0; i<calibrationRecords.length; i++){ 
				calibrationRecords[i] = ((CalibrationRecord)tempCalRecords.get(i));
				calibrationRecords[i].setCalibrationNumber(i+1);			
			}	
		}
		else{
		    //mehr Kalibrierungen als Records in der Liste:
		    //Records ab dem Pointer bis zum Array-Ende an den Anfang stellen
		    int calibrationPointer = actCalibration;
			
			// Wrapped case: records from the pointer onward are moved to the front, then the ones
			// before it are placed behind them.
			for(int i=actCalibration; i<calibrationRecords.length; i++)
			{
				calibrationRecords[i - actCalibration] = ((CalibrationRecord)tempCalRecords.get(i));
				// Example: total 7, pointer 2, 5 records gives numbers 5, 4, 3 for the moved block
				// and 2, 1 for the rest.
				calibrationRecords[i-actCalibration].setCalibrationNumber(calibrationTotalnumber-calibrationPointer);
				
				calibrationPointer++;
			}
			//restliche Kalibrierungen eintragen
			int offset = calibrationRecords.length - actCalibration;
			
			for(int i=0; i<actCalibration; i++){
				calibrationRecords[i + offset] = ((CalibrationRecord)tempCalRecords.get(i)); 
				calibrationRecords[i+offset].setCalibrationNumber(calibrationTotalnumber - calibrationPointer);
				calibrationPointer++;
			}
		}
		
	}
	
	/**
	 * Gibt die Kalibrierung mit der gesuchten Nummer zurueck. 
	 * 
	 * @param calibrationnumber
	 */
	//calibrationnumber bezeichnet hier die TATSAECHLICHE durchnummerierung aller Kalibrierungen und nicht die Stelle in der Kalibrierungsliste
	public CalibrationRecordIf getCalibration(int calibrationnumber){
		
		int index = 0;
		
		// Both conditions can only hold together when the pointer is negative, which the unsigned
		// byte never gives, so index normally equals calibrationnumber.
		if(calibrationnumber < (calibrationTotalnumber - calibrationPointerNewestRecord) && 
				calibrationnumber >= calibrationTotalnumber){
			index = calibrationRecords.length - ((calibrationTotalnumber - calibrationPointerNewestRecord -1) - calibrationnumber);			
		}
		else{
			index = calibrationnumber;
		}
		System.out.println("CalibrationRecord index: " + Integer.toString(index - 1));
		// Numbers are 1-based; 0 or a value above the array length raises
		// ArrayIndexOutOfBoundsException.
		return (calibrationRecords[index - 1]);		
	}
	
	/**
	 * Der Index des jungsten Eintrags wird hier gegeben.
	 * @return
	 */
	public int getCalibrationPointerNewestRecord(){
		return this.calibrationPointerNewestRecord; 
	}
	
	/**
	 * Die im Augenblick stehende Aufnahme als Index.
	 * @return Der aktuelle Index der Kalibrierungen.
	 */
	public int getCalibrationRecordIndex(){
		return this.calibrationRecordIndex;
		
	}



}
