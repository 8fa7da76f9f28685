/*
 * Parses the raw elementary-file byte arrays held by the base class into driver-card file objects.
 * Each parse method builds a new file object from one stored array, starting at offset 0. If that
 * array is null, the method leaves the object untouched. The application identification must be
 * parsed first, because the events, faults, driver activity, vehicles-used and places files take
 * their sizes from it. The company-activity and calibration steps do nothing for this card type.
 */
package de.garnetec.devices.chipcard.annex1b.drivercard;

import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class DriverCardData extends Annex1bCommonCardData  implements CardDataInterface {

	public DriverCardData() {
		super("");
	}
	
	public DriverCardData(String fileName) {
		super(fileName);
	}

	/**
	 * Clears dataParsed after the base class stores the new bytes, so the file objects built from
	 * the previous bytes are marked as not matching the current data.
	 */
	public void setData(byte[] data) throws CommonChipcardException {
		super.setData(data);
		this.dataParsed = false;
	}

	protected void parseApplicationIdentification() throws ParsingException {
		if (dataEfApplicationIdentification != null)
		{
			// Replaces any earlier object. Offset 0 is passed because each stored array is parsed
			// from its first byte, where the parser expects the file id.
			efApplicationIdentification = EfApplicationIdentification.getInstance();
			efApplicationIdentification.parseData(dataEfApplicationIdentification, 0);
		}		
	}

	protected void parseCardDownload() throws ParsingException {
		if (dataEfCardDownload != null)
		{
			efCardDownloadDriver = EfCardDownloadDriver.getInstance();
			efCardDownloadDriver.parseData(dataEfCardDownload, 0);
		}		
	}

	protected void parseIdentification() throws ParsingException {
		if (dataEfIdentification != null)
		{
			efIdentificationDriver= EfIdentificationDriver.getInstance();
			efIdentificationDriver.parseData(dataEfIdentification, 0);
		}		
	}

	
	
	protected void parseCompanyActivity() throws ParsingException {
		// for driver card there is no company activity file
		
	}

	protected void parseCalibration() throws ParsingException {
		// for driver card there is no calibration file
		
	}

	protected void parseEvents() throws ParsingException {
		// Skipped while efApplicationIdentification is null, because the factory argument is its
		// noOfEventsPerType. The application identification therefore has to be parsed earlier in
		// the same pass, or the events file stays unparsed.
		if (dataEfEvents != null && efApplicationIdentification != null)
		{
			efEventsData = EfEventsData.getInstance(efApplicationIdentification.getNoOfEventsPerType());
			efEventsData.parseData( dataEfEvents, 0);			
		}		
	}

	protected void parseFaults() throws ParsingException {
		if (dataEfFaults != null && efApplicationIdentification != null)
		{
			// Same dependency as the events file, using the faults-per-type count.
			efFaultsData = EfFaultsData.getInstance(efApplicationIdentification.getNoOfFaultsPerType());
			efFaultsData.parseData( dataEfFaults, 0);
		}		
	}

	protected void parseDriverActivity() throws ParsingException {
		if (dataEfDriverActivity != null && efApplicationIdentification != null)
		{
			// The factory gets the activity structure length read from the application
			// identification; without that object nothing is built.
			efDriverActivityData = EfDriverActivityData.getInstance(efApplicationIdentification.getActivityStructureLength());
			efDriverActivityData.parseData( dataEfDriverActivity, 0);			
		}		
	}

	protected void parseVehicles() throws ParsingException {
		if (dataEfVehiclesUsed != null && efApplicationIdentification != null)
		{
			// The vehicles-used and places objects are sized by the record counts from the
			// application identification, so they too need it to be parsed first.
			efVehicleUsed = EfVehicleUsed.getInstance(efApplicationIdentification.getNoOfCardVehicleRecords());
			efVehicleUsed.parseData( dataEfVehiclesUsed, 0);			
		}		
	}

	protected void parsePlaces() throws ParsingException {
		if (dataEfPlaces != null && efApplicationIdentification != null)
		{
			efPlaces = EfPlaces.getInstance(efApplicationIdentification.getNoOfCardPlaceRecords());
			efPlaces.parseData( dataEfPlaces, 0);			
		}		
	}


  /**
   * Returns null when the base class reports no application identification data. Otherwise it runs
   * the base class parseData before returning the field.
   */
  public EfApplicationIdentificationCommon getEfApplicationIdentification() throws ParsingException {
      EfApplicationIdentificationCommon retVal = null;
      if (hasEfApplicationIdentification())
      {
        parseData();
        retVal = efApplicationIdentification;
      }
      return retVal;
  }
	
	protected void parseSpecificConditins() throws ParsingException {
		if (dataEfSpecificConditions != null)
		{
			// Unlike the count-dependent files above, the factory argument here is the fixed value
			// 56, so no application identification is needed.
			efSpecificConditions = EfSpecificConditions.getInstance(56);
			efSpecificConditions.parseData( dataEfSpecificConditions, 0);
		}		
	}

}
