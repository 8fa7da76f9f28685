/*
 * Holds the raw elementary-file byte arrays of a workshop card, which the superclass keeps, and
 * turns each into its parsed EF object when a getter asks for it. setData stores new bytes and
 * clears dataParsed, and the getters call the inherited parseData only when their raw array is
 * present. The parse hooks depend on each other: events, faults, driver activity, vehicles and
 * places take their record counts from the parsed application identification. They are skipped
 * while it is still null, so parseApplicationIdentification has to run before them. Calibration
 * instead falls back to a limit of 255 records.
 */
package de.garnetec.devices.chipcard.annex1b.workshop;

import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Implementiert EF-Datensaetze der Workshop-Card
 *
 */
public class WorkshopCardData extends Annex1bCommonCardData implements CardDataInterface {
	
	/**
	 * Parsed EF_Calibration; stays null until parseCalibration finds raw calibration data, and
	 * getEfCalibration returns it as it stands.
	 */
	EfCalibration efCalibration = null;
	
	/**
	 * Parsed application identification; its counts size the calibration, events, faults,
	 * activity, vehicle and place objects, so it must be filled before those are parsed.
	 */
	EfApplicationIdentification efApplicationIdentification = null;
	
	public WorkshopCardData(){
		super("");
		
	}
	
	/**
	 * 
	 * Konstruktor des Workshop-Chipcardobjekts.
	 * @param fileName
	 */
	public WorkshopCardData(String fileName){
		super(fileName);		
		
	}
	
	public void setData(byte[] efdata) throws CommonChipcardException {
		super.setData(efdata);
		// The flag is reset after super.setData, so it is false whatever the superclass set while
		// storing the bytes.
		dataParsed = false;
		
	}
	
	/**
	 * Ermittelt die Daten ueber den Inhalt von EF_ApplicationIdentification.
	 * @throws ParsingException 
	 */
	protected void parseApplicationIdentification() throws ParsingException{
		//Diese Daten als lokale Kopie halten
		if(dataEfApplicationIdentification != null){
			// getInstance builds a new object on every call, so a reparse replaces the earlier
			// result instead of updating it.
			efApplicationIdentification = EfApplicationIdentification.getInstance();
			// Offset 0: the raw array must be exactly the 16-byte record, otherwise parseData
			// throws DATASIZE_MISMATCH.
			efApplicationIdentification.parseData(dataEfApplicationIdentification, 0);
		}
	}
	
	/**
	 * Ermittelt die Daten ueber den Inhalt von EF_Identification.
	 * @throws ParsingException 
	 */
	protected void parseIdentification() throws ParsingException{
		//Diese Daten als lokale Kopie halten
		if(dataEfIdentification != null){
			efIdentificationWorkshop = EfIdentificationWorkshop.getInstance();
			efIdentificationWorkshop.parseData(dataEfIdentification, 0);
		}
		
	}	
	
	/**
	 * Ermittelt die Daten ueber den Inhalt von EF_Calibration.
	 * @throws ParsingException 
	 */
	protected void parseCalibration() throws ParsingException{		
		if(dataEfCalibration != null){								
			if(efApplicationIdentification != null){
				// The card's own calibration record count caps how many records EfCalibration
				// reads.
				efCalibration = EfCalibration.getInstance(efApplicationIdentification.getNoOfCalibrationRecords());
				efCalibration.parseData(dataEfCalibration, 0);
			}
			//Die Angabe aus EF_Application_Identification steht nicht zur Verfuegung, 
			//deshalb wird versucht, soviele Eintraege wie moeglich zu parsen.
			else{
				// noOfCalibrationRecords comes from one unsigned byte, so 255 is the largest limit
				// it could give and no stored record is cut off.
				efCalibration = EfCalibration.getInstance(255);
				efCalibration.parseData(dataEfCalibration, 0);
			}
		}
	}
	
	/**
	 * Returns null when no raw data was set; otherwise it runs the inherited parseData first and
	 * returns whatever efApplicationIdentification holds afterwards.
	 */
	public EfApplicationIdentificationCommon getEfApplicationIdentification() throws ParsingException{		
		if(dataEfApplicationIdentification != null){
			//Daten ueber ef: application_identification verarbeiten
			parseData();
		}
		else{
			return null;
		}			

		return efApplicationIdentification;
	}
	
	public EfCalibration getEfCalibration() throws ParsingException{
			
		if(dataEfCalibration != null){			
			//Daten ueber ef: calibration verarbeiten
			parseData();
		}
		else{
			// Unlike the application identification getter, a missing raw array is an error here,
			// not a null result.
			throw new ParsingException("NO_DATA_SET_FOR_EF_CALIBRATION");
		}
		
		return efCalibration;
	}
	
	/**
	 * Ermittelt die Daten ueber den Inhalt von EF_CardDownload.
	 * @throws ParsingException 
	 */
	protected void parseCardDownload() throws ParsingException{		
		//Diese Daten als lokale Kopie halten
		if(dataEfCardDownload != null){
			// New instance per parse; it reads the count from bytes 5 and 6 of the raw array and
			// fails with an index error on fewer than 7 bytes.
			efCardDownloadWorkshop = EfCardDownloadWorkshop.getInstance();
			efCardDownloadWorkshop.parseData(dataEfCardDownload, 0);
		}
		
	}
	
	/**
	 * Leere Methode, EF_CompanyActivity wird fuer die Workshop-Card nicht geparst.
	 * @throws ParsingException 
	 */
	protected void parseCompanyActivity() throws ParsingException{
	}
	
	protected void parseEvents() throws ParsingException{		
		// Without a parsed application identification the events stay unparsed and no exception is
		// raised; the same holds for faults, activity, vehicles and places below.
		if(dataEfEvents != null && efApplicationIdentification != null){
			
			efEventsData = EfEventsData.getInstance(efApplicationIdentification.getNoOfEventsPerType());
			efEventsData.parseData(dataEfEvents, 0);			
		}
	}

	protected void parseFaults() throws ParsingException{		
		if(dataEfFaults != null && efApplicationIdentification != null){
			
			efFaultsData = EfFaultsData.getInstance(efApplicationIdentification.getNoOfFaultsPerType());
			efFaultsData.parseData(dataEfFaults, 0);			
		}
	}
	
	protected void parseDriverActivity() throws ParsingException{		
		if(dataEfDriverActivity != null && efApplicationIdentification != null){			
			// Here the activity structure length, not a record count, sizes the activity object.
			efDriverActivityData = EfDriverActivityData.getInstance(efApplicationIdentification.getActivityStructureLength());
			efDriverActivityData.parseData(dataEfDriverActivity, 0);			
		}
	}

	protected void parseVehicles() throws ParsingException{		
		if(dataEfVehiclesUsed != null && efApplicationIdentification != null){
			
			efVehicleUsed = EfVehicleUsed.getInstance(efApplicationIdentification.getNoOfCardVehicleRecords());
			efVehicleUsed.parseData(dataEfVehiclesUsed, 0);			
		}
	}

	protected void parsePlaces() throws ParsingException{		
		if(dataEfPlaces != null && efApplicationIdentification != null){
			
			efPlaces = EfPlaces.getInstance(efApplicationIdentification.getNoOfCardPlaceRecords());
			efPlaces.parseData(dataEfPlaces, 0);			
		}
	}

	protected void parseSpecificConditins() throws ParsingException{		
		if(dataEfSpecificConditions != null){
			
			// A fixed count of 2 is used instead of a value from the application identification,
			// so this runs even while that is null.
			efSpecificConditions = EfSpecificConditions.getInstance(2);
			efSpecificConditions.parseData(dataEfSpecificConditions, 0);			
		}
	}
}
