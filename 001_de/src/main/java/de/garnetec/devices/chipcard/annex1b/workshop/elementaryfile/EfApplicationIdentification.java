/*
 * Parses the 16-byte EF_ApplicationIdentification record of a workshop card into the counts and
 * lengths that other EF parsers are sized by, and maps the card-type byte to a name. parseData
 * walks a state machine over the bytes. States 0 and 1 check the file id against EF_ID and check
 * the length field, and states 2 to 9 each read one field. After every state the position advances
 * by datalen of that state. The card-type name comes straight from CARDNAMES, or localized from a
 * ResourceBundle loaded for the default locale at construction and reloaded by setLocale.
 */
package de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.exception.ParsingException;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * EF_ApplicationIdentification beinhaltet Basisdaten der Karte.
 *
 */
public class EfApplicationIdentification extends EfApplicationIdentificationCommon{
	/**
	 * Localized card names; replaced whenever the locale is set, and read only by
	 * getTachographCardNameLocalized.
	 */
	ResourceBundle resBundle = null;	
		
	private static final int ID_TYPE_OF_TACHOGRAPHCARD = 2;
	private static final int ID_CARD_STRUCTURE_VERSION = 3;
	private static final int ID_NO_OF_EVENTS_PER_TYPE = 4;
	private static final int ID_NO_OF_FAULTS_PER_TYPE = 5;
	private static final int ID_ACTIVITY_STRUCTURE_LENGTH = 6;
	private static final int ID_NO_OF_CARD_VEHICLE_RECORDS = 7;
	private static final int ID_NO_OF_CARD_PLACE_RECORDS = 8;
	private static final int ID_NO_OF_CALIBRATION_RECORDS = 9;	
	/**
	 * Indexed by the card-type byte; the entries also serve as resource keys for the localized
	 * names.
	 */
	private static final String CARDNAMES[] = {"RESERVED", "DRIVER_CARDD", "WORKSHOP_CARD", "CONTROL_CARD", "COMPANY_CARD", "MANUFACTURING_CARD", "VEHICLE_UNIT", "MOTION_SENSOR", "RFU"};
	private static final int EF_ID = 0x0501;
	/**
	 * Whole record: 5 header bytes (3 for the fid step, 2 for the length) plus 11 payload bytes.
	 */
	private static final int DATALEN = 16;
	
	private int typeOfTachographCardId = 	0;
	private int cardStructureVersion = 		0;
	private int noOfEventsPerType = 		0;
	private int noOfFaultsPerType = 		0;
	private int activityStructureLength = 	0;
	private int noOfCardVehicleRecords = 	0;
	private int noOfCardPlaceRecords = 		0;
	private int noOfCalibrationRecords = 	0;	
	private Locale actLocale;
		
	/**
	 * Bytes consumed per state, indexed by states 0 to 9; the entries sum to 16, so a complete run
	 * ends at parseposition + 16. State 0 consumes 3 although it reads only the 2-byte fid.
	 */
	private static final int[] datalen ={3, 2, 1, 2, 1, 1, 2, 2, 1, 1};
		
	public EfApplicationIdentification(){		
		setDefaultLocale();		
		resBundle = ResourceBundle.getBundle("de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.properties.EfLanguageText", actLocale);		
	}
	
	public static final EfApplicationIdentification getInstance(){
		EfApplicationIdentification efApplicationIdentification = new EfApplicationIdentification();		
		return efApplicationIdentification;
	}
	
	public int getTypeOfTachographCardId(){
		return typeOfTachographCardId;
	}
	
	/**
	 * Ids past the table end map to the last entry: id 12 gives RFU, id 2 gives WORKSHOP_CARD; the
	 * id is an unsigned byte, so it is never negative.
	 */
	public String getTachographCardNameId(){
		
		if(this.typeOfTachographCardId >= CARDNAMES.length){
			return CARDNAMES[CARDNAMES.length -1];
		}
		else{
			return CARDNAMES[this.typeOfTachographCardId];
		}
		
	}
	
	public String getTachographCardNameLocalized(){			
		// getString throws MissingResourceException if the bundle lacks the CARDNAMES key for this
		// id.
		return resBundle.getString(CARDNAMES[this.typeOfTachographCardId]);
	}
	
	public int getCardStructureVersion(){
		return cardStructureVersion;
	}
	
	public int getNoOfEventsPerType(){
		return noOfEventsPerType;
	}
	
	public int getNoOfFaultsPerType(){
		return  noOfFaultsPerType;
	}	
	
	public int getActivityStructureLength(){
		return activityStructureLength;
	}
	
	public int getNoOfCardVehicleRecords(){
		return noOfCardVehicleRecords;
	}
	
	public int getNoOfCardPlaceRecords(){
		return noOfCardPlaceRecords;
	}
	
	public int getNoOfCalibrationRecords(){
		return noOfCalibrationRecords;
	}
	
	
	/**
	 * Die Datenfelder des Datensatzes bearbeiten.
	 * @param data:          Datenfeld mit dem kompletten Datensatz
	 * @param parseposition: Position innerhalb des Datenfelds, hinter der die
	 * 						 zu bearbeitenden Daten beginnen.
	 * @return Position innerhalb des Datenfelds hinter dem Datensatz
	 * @throws ParsingException 
	 */
	public int parseData(byte[] data, int parseposition) throws ParsingException{		
		// Size is checked before any field is read, so a null or wrongly sized array fails with
		// DATASIZE_MISMATCH.
		if(data == null || data.length != DATALEN){
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		else{
			boolean error = false;
			int state = 0; //state muss zu Beginn 0 sein, der Datensatz beginnt mit der fid
			int oldstate = state;
			int position = parseposition;
	        
			// A mismatched fid or length sets error, which ends the loop after that step's
			// advance; the method then returns the position reached (parseposition + 3 on a wrong
			// fid) without throwing, and unread fields keep their previous values.
			while(state != 0xff && !error){
				
				// state already names the next step when the position is advanced below, so the
				// step just run is kept here.
				oldstate = state;				
				switch (state) {
					case 0:
						fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						
						if(fid != EF_ID){
							error = true;							
							}
						state = 1;							
						break;	
					
					case 1:
						len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						// The length field counts only the payload: for the 16-byte record it must
						// read 11, since 11 + 5 = 16.
						if((len + 5) != DATALEN){
							error = true; //Datenfeldlaenge passt nicht
							}
						state = 2;						
						break;
						
					case 2:
						// Unsigned, so 0 to 255; this is the index used for CARDNAMES.
						typeOfTachographCardId =  Convert.convertUnsignedByteToInt(data[position]);
						state = 3;						
						break;
						
					case 3:
						cardStructureVersion = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						state = 4;						
						break;
						
					case 4:
						noOfEventsPerType = Convert.convertUnsignedByteToInt(data[position]);
						state = 5;
						
						break;		
						
					case 5:
						noOfFaultsPerType = Convert.convertUnsignedByteToInt(data[position]);
						state = 6;						
						break;		
						
					case 6:
						activityStructureLength = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						state = 7;						
						break;	
					
					case 7:
						noOfCardVehicleRecords = Convert.convertUnsignedByteArrayToInt(data, position, 2);
						state = 8;
						
						break;
						
					case 8:
						noOfCardPlaceRecords =  Convert.convertUnsignedByteToInt(data[position]);
						state = 9;
						
						break;	
						
					case 9:
						noOfCalibrationRecords =  Convert.convertUnsignedByteToInt(data[position]);
						//Letzter Eintrag im Datensatz erreicht
						state = 0xff;
						
						break;
						
					default:
						break;
		    		}			
						position = position + datalen[oldstate];					
			}
			
			// On success this is parseposition + 16, the offset just past the record.
			return position;						
		}
				
	}
	
	/**
	 * Set the locale to the passed variable.
	 * @param locale  locale to get the card name in the language required 
	 */
	public void setLocale(Locale locale){
		// The bundle is reloaded at once, so the next localized name uses the new locale.
		actLocale = locale;		
		resBundle = ResourceBundle.getBundle("de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.properties.EfLanguageText", actLocale);
	}
	
	/**
	 * Set the default system locale.
	 */
	public void setDefaultLocale(){
		actLocale = Locale.getDefault();
		resBundle = ResourceBundle.getBundle("de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.properties.EfLanguageText", actLocale);
	}

}
