package de.garnetec.devices.digitaltachograph.common.block.activities.interfaces;

import org.xml.sax.Attributes;

/**
 * Card insertion and withdrawal record. It holds the card holder, card indices, the previous
 * vehicle, slot and manual input flags, and the odometer and times at insertion and withdrawal.
 * Names come with a separate code page value used to decode them. getFullCardIdentification
 * returns the complete number, getCardIdentification the number without the issuing nation, and
 * getFullCardNumber is exposed alongside them.
 */
public interface VuCardIWRecordIf {

	/**
	 * @return cardType liefert den Kartentyp zur&#252;ck
	 */
	public abstract int getCardType();
	
	/**
	 * @return cardIssuingMemberstate
	 */
	public abstract int getCardIssuingMemberstate();
	
	/**
	 * @return kartennummer ohne Ausgebende Nation
	 */
	public abstract String getCardIdentification();

	/**
	 * @return Nachname des Karteninhabers
	 */
	public abstract String getCardHolderSurName();

	/**
	 * @return Codeseite des Nachnamens
	 */
	public abstract int getCardHolderSurNameCP();

	/**
	 * @return Vornamen des Karteninhabers
	 */
	public abstract String getCardHolderFirstNames();

	/**
	 * @return Codeseite der Vornamen
	 */
	public abstract int getCardHolderFirstNamesCP();

	/**
	 * @return Kartenablaufdatum
	 */
	public abstract long getCardExpiryDate();

	/**
	 * @return fortlaufender Kartenindex
	 */
	public abstract String getCardConsecutiveIndex();

	/**
	 * @return Ersatzindex der Karte
	 */
	public abstract String getCardReplacementIndex();

	/**
	 * @return Erneuerungsindex der Karte
	 */
	public abstract String getCardRenewalIndex();

	/**
	 * @return amtliches Kennzeichen des vorherigen Fahrzeugs
	 */
	public abstract String getPrevVehicleInfoVvehicleRegistrationNumber();

	/**
	 * @return Codeseite des Kennzeichens des vorherigen Fahrzeugs
	 */
	public abstract int getPrevVehicleInfoVvehicleRegistrationNumberCP();

	/**
	 * @return Zulassungsnation des vorherigen Fahrzeugs
	 */
	public abstract int getPrevVehicleInfoVehicleRegistrationNation();

	/**
	 * @return Zeitpunkt des Kartenentnehmens aus dem vorherigen Fahrzeug
	 */
	public abstract long getPrevVehicleInfoVcardWithdrawalTime();

	/**
	 * @return ob die Karte im Fahrersteckplatz steckt
	 */
	public abstract boolean isDriverSlotInserted();

	/**
	 * @return ob die Karte im Beifahrersteckplatz steckt
	 */
	public abstract boolean isCoDriverSlotInserted();

	/**
	 * @return ob manuelle Eingaben vorhanden sind
	 */
	public abstract boolean hasManualEntries();

	/**
	 * @return Kennzeichen f&#252;r manuelle Eingaben
	 */
	public abstract int getManualInputFlag();

	/**
	 * @return Nummer des Kartensteckplatzes
	 */
	public abstract int getCardSlotNumber();

	/**
	 * @return Kilometerstand beim Einstecken der Karte
	 */
	public abstract int getVehicleOdometerValueAtInsertion();

	/**
	 * @return Kilometerstand beim Entnehmen der Karte
	 */
	public abstract int getVehicleOdometerValueAtWithdrawal();

	/**
	 * @return Zeitpunkt des Einsteckens der Karte
	 */
	public abstract long getCardInsertionDate();

	/**
	 * @return Zeitpunkt des Entnehmens der Karte
	 */
	public abstract long getCardWithdrawalTime();

	/**
	 * @return Kartennummer
	 */
	public abstract String getFullCardNumber();

	/**
	 * @return vollst&#228;ndige Kartennummer
	 */
	public abstract String getFullCardIdentification();
	
	
	/**
	 * Interface Funktion VuCardIWRecordIf.getAttributes liefert das XML-Element
	 * 
	 * @return Daten als XML-Stream werden zur&#252;ckgegeben
	 */
	public abstract Attributes getAttributes(boolean showDataAsStoredInDownload);
}
