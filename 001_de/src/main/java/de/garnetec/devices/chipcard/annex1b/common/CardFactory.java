/*
 * Chooses which card data class handles a downloaded card file: driver, workshop, control or
 * company. The type comes either from a caller-given id or, when that id is unknown, from the
 * file's own application identification. Unrecognised types fall back to the driver card class.
 */
package de.garnetec.devices.chipcard.annex1b.common;

import de.garnetec.devices.chipcard.annex1b.companycard.CompanyCardData;
import de.garnetec.devices.chipcard.annex1b.controlcard.ControlCardData;
import de.garnetec.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.WorkshopCardData;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;

/**
 * Factory für Download-Klassen
 */
public class CardFactory {

	/** ID für Fahrerkarte */
	public static final int ID_DOWNLOAD_DRIVER = 1;
	/** ID für Werkstattkarte */
	public static final int ID_DOWNLOAD_WORKSHOP = 2;
	/** ID für Kontrollkarte */
	public static final int ID_DOWNLOAD_AUTHORITY = 3;
	/** ID für Unternehmenskarte */
	public static final int ID_DOWNLOAD_COMPANY = 4;
	
	
	/**
	 * Erzeugt eine Download-Instanz der jeweiligen Art von Karte aus einem Kartendatei-Ergebnis
	 * @param fileName
	 * @param downloadType
	 * @return
	 * @throws CommonChipcardException
	 */
	public static final CardDataInterface getInstance(String fileName, int downloadType) throws CommonChipcardException {
		// An id outside 1 to 4, for example 0, drops to the single-argument overload, which
		// inspects the file.
		CardDataInterface cardDataInterface;
		switch (downloadType) {
			case CardFactory.ID_DOWNLOAD_DRIVER:
				cardDataInterface = new DriverCardData(fileName);
				break;
			case CardFactory.ID_DOWNLOAD_WORKSHOP:
				cardDataInterface = new WorkshopCardData(fileName);
				break;
			case CardFactory.ID_DOWNLOAD_AUTHORITY:
				cardDataInterface = new ControlCardData(fileName);
				break;
			case CardFactory.ID_DOWNLOAD_COMPANY:
				cardDataInterface = new CompanyCardData(fileName);
				break;
			default:
				cardDataInterface = getInstance(fileName);
				break;
		}		
		return cardDataInterface;
	}


	/**
	 * Erzeugt eine Download-Instanz der jeweiligen Art von Karte aus einem Kartendatei-Ergebnis
	 * @param fileName
	 * @return
	 * @throws CommonChipcardException
	 */
	public static final CardDataInterface getInstance(String fileName) throws CommonChipcardException {
		CardDataInterface cardDataInterface;
		// A driver card instance serves only as a probe to read the file. The instance returned is
		// newly constructed and does not receive the probe's data.
		DriverCardData cardData = new DriverCardData(fileName);
		cardData.readDataFromFile(false);
		
		byte data[] = cardData.getDataEfApplicationIdentification();
		// The card type is the sixth byte. For example, a value of 2 yields WorkshopCardData. With
		// fewer than 6 bytes, or with any byte other than 1 to 4, the result is a driver card.
		if (data.length >= 6) {
			switch (data[5]) {
				case CardFactory.ID_DOWNLOAD_DRIVER:
					cardDataInterface = new DriverCardData(fileName);
					break;
				case CardFactory.ID_DOWNLOAD_WORKSHOP:
					cardDataInterface = new WorkshopCardData(fileName);
					break;
				case CardFactory.ID_DOWNLOAD_AUTHORITY:
					cardDataInterface = new ControlCardData(fileName);
					break;
				case CardFactory.ID_DOWNLOAD_COMPANY:
					cardDataInterface = new CompanyCardData(fileName);
					break;
				default:
					cardDataInterface = new DriverCardData(fileName);
					break;
			}
		} else {
			// The fallback is reported only on standard output; no exception is raised.
			System.out.println("Cardtype not known! Using driver card type for filename " + fileName);
			cardDataInterface = new DriverCardData(fileName);
		}
		return cardDataInterface;
	}

	/**
	 * The private constructor allows use only through the static getInstance methods.
	 */
	private CardFactory()
	{		
	}
}
