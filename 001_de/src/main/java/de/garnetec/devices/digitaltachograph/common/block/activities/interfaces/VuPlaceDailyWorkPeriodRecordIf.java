package de.garnetec.devices.digitaltachograph.common.block.activities.interfaces;

import org.xml.sax.Attributes;

/**
 * Place record for the start or end of a daily work period. getFullCardNumber and
 * getFullCardIdentification both return the complete card number, and getCardIdentification
 * returns a shortened form of it. getAttributes reports values either as stored or converted,
 * depending on its flag.
 */
public interface VuPlaceDailyWorkPeriodRecordIf {

	/**
	 * @return  Kartentyp des Fahrers
	 */
	public abstract int getCardType();

	/**
	 * @return Heimatnation des Fahrers
	 */
	public abstract int getCardIssuingMemberstate();

	/**	
	 * @return Vollständige Kartennummer
	 */	
	public abstract String getFullCardNumber();

	/**
	 * @return Vollständige Kartennummer
	 */
	public abstract String getFullCardIdentification();

	/**
	 * @return Kartennummer
	 */
	public abstract String getCardIdentification();

	/**
	 * @return Zeitpunkt der Ortsangabe
	 */
	public abstract long getEntryTime();

	/**
	 * @return Anmelde-/Abmeldestatus
	 */
	public abstract int getEntryTypeDailyWorkPeriod();

	/**
	 * @return aktuelles Land
	 */
	public abstract int getDailyWorkPeriodCountry();

	/**
	 * @return aktuelle Region
	 */
	public abstract int getDailyWorkPeriodRegion();

	/**
	 * @return Zählerstand
	 */
	public abstract long getVehicleOdometerValue();

	/**
	 * Interface Funktion VuPlaceDailyWorkPeriodRecordIf.getAttributes liefert das XML-Element
	 * 
	 * @return Daten als XML-Stream werden zurückgegeben
	 */
	public abstract Attributes getAttributes(boolean showDataAsStoredInDownload);
}
