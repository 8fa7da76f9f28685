/*
 * Decodes a company card by reusing the shared card-data parser. Only the application
 * identification and company activity files are turned into objects; the other parse hooks
 * overridden here are empty. Raw bytes for each file come from superclass fields. The activity
 * file is sized by the record count read from the application identification, so that file must
 * already be parsed when parseCompanyActivity runs.
 */
package de.garnetec.devices.chipcard.annex1b.companycard;

import de.garnetec.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfApplicationIdentification;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

public class CompanyCardData extends Annex1bCommonCardData implements
		CardDataInterface {

	/**
	 * Stays null until parseApplicationIdentification finds raw bytes, and parseCompanyActivity
	 * skips its work while this is still null.
	 */
	EfApplicationIdentification efApplicationIdentification = null;

	public CompanyCardData() {
		super("");
	}
	
	public CompanyCardData(String fileName) {
		super(fileName);
	}

	@Override
	public void setData(byte[] data) throws CommonChipcardException {
		super.setData(data);
		// Cleared after super.setData has stored the new bytes, so the flag describes the new data
		// rather than an earlier parse.
		dataParsed = false;
	}

	@Override
	protected void parseApplicationIdentification() throws ParsingException {
		if(dataEfApplicationIdentification != null) {
			// A fresh instance per parse also restarts its DATALEN at 10, which its parseData
			// raises to 133 when the checksum flag byte is set.
			this.efApplicationIdentification = EfApplicationIdentification.getInstance();
			this.efApplicationIdentification.parseData(dataEfApplicationIdentification, 0);
		}
	}
	
	@Override
	protected void parseCompanyActivity() throws ParsingException {
		if(dataEfCompanyActivityData != null && efApplicationIdentification != null) {
			// The full name is needed because this package has its own empty class of the same
			// name, and a plain name would resolve to that one. The capacity passed in is the
			// record count from the parsed application identification.
			this.efCompanyActivityData = new de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData(efApplicationIdentification.getNoOfCompanyActivityRecords());
			this.efCompanyActivityData.parseData(dataEfCompanyActivityData, 0);
		}
	}
	
	@Override
	public EfApplicationIdentificationCommon getEfApplicationIdentification()
			throws ParsingException {
		if(hasEfApplicationIdentification()) {
			// Parsing runs before the return, so the first call fills the field from the raw
			// bytes.
			parseData();
			return this.efApplicationIdentification;
		} else {
			return null;
		}
	}

	@Override
	protected void parseCardDownload() throws ParsingException {
		// NOT SUPPORTED	
	}
	
	@Override
	protected void parseIdentification() throws ParsingException {
		// NOT SUPPORTED	
	}

	@Override
	protected void parseSpecificConditins() {
		// NOT SUPPORTED		
	}

	@Override
	protected void parseEvents() throws ParsingException {
		// NOT SUPPORTED		
	}

	@Override
	protected void parseFaults() throws ParsingException {
		// NOT SUPPORTED		
	}

	@Override
	protected void parseDriverActivity() throws ParsingException {
		// NOT SUPPORTED		
	}

	@Override
	protected void parsePlaces() throws ParsingException {
		// NOT SUPPORTED		
	}

	@Override
	protected void parseVehicles() throws ParsingException {
		// NOT SUPPORTED		
	}

	@Override
	protected void parseCalibration() throws ParsingException {
		// NOT SUPPORTED		
	}
	
}
