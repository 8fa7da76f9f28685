package de.garnetec.devices.digitaltachograph.common.block.activities.interfaces;

import org.xml.sax.Attributes;

/**
 * Decoded view of one activity change entry. The slot, driving situation, card state and activity
 * are each read from bits of a single integer value, which getActivityChangeInfoValue returns
 * unchanged. getTimeOfChange gives minutes since midnight of the activity day, so the expected
 * range is 0 to 1439 (for example, 90 means 01:30). getActivity uses 0 for break or rest, 1 for
 * available, 2 for work and 3 for driving.
 */
public interface ActivityChangeInfoIf {

	/**
	 * Die Interface Funktion ActivityChangeInfoIf.isDriverSlotUsed liefert je nach gesetztem Bit-Wert das
	 * passende Ergebnis zurück
	 * 
	 * @return boolean, gibt an ob auf dem Erstfahrersteckplatz etwas steckt oder nicht
	 */
	boolean isDriverSlotUsed();

	/**
	 * Interface Funktion ActivityChangeInfoIf.isCoDriverSlotUsed liefert je nach gesetztem
	 * Bit-Wert das passende Ergebnis zurück
	 * 
	 * @return boolean, gibt an ob auf dem Zweitfahrersteckplatz etwas steckt oder nicht
	 */
	boolean isCoDriverSlotUsed();

	/**
	 * Interface Funktion ActivityChangeInfoIf.isCardInserted liefert je nach gesetztem
	 * Bit-Wert das passende Ergebnis zurück
	 * 
	 * @return boolean, gibt an ob eine Karte gesteckt ist oder nicht
	 */
	boolean isCardInserted();

	/**
	 * Interface Funktion ActivityChangeInfoIf.isSingleDriving liefert je nach gesetztem
	 * Bit-Wert das passende Ergebnis zurück
	 * 
	 * @return boolean, gibt an ob auf die Fahrsituation "Single Driving" gesetzt ist oder nicht
	 */
	boolean isSingleDriving();

	/**
	 * Interface Funktion ActivityChangeInfoIf.isCrewDriving liefert je nach gesetztem
	 * Bit-Wert das passende Ergebnis zurück
	 * 
	 * @return boolean, gibt an ob auf die Fahrsituation "Crew Driving" gesetzt ist oder nicht
	 */
	boolean isCrewDriving();

	/**
	 * Interface Funktion ActivityChangeInfoIf.getSlotUsed liest das Steckplatz-Bit aus
	 * 
	 * @return verwendeter Steckplatz
	 */
	int getSlotUsed();

	/**
	 * Die Interface Funktion ActivityChangeInfoIf.getDrivingType liest das Bit der
	 * Fahrsituation aus
	 * 
	 * @return Fahrsituation (Single oder Crew)
	 */
	int getDrivingType();

	/**
	 * Interface Funktion ActivityChangeInfoIf.getCardState liefert je nach gesetztem
	 * Bitwert das passende Ergebnis zurück
	 * 
	 * @return Kartenstatus zurück
	 */
	int getCardState();

	/**
	 * Die Interface Funktion ActivityChangeInfoIf.getActivity liefert den Status zurück, je nachdem
	 * welche Bits auf 1 (high) bzw. 0 (low) gesetzt sind
	 * 
	 * @return activity, Betriebszustand (0 = pause rest, 1 = available,
	 *         2 = work, 3 = driving)
	 */
	int getActivity();

	/**
	 * Die Interface Funktion ActivityChangeInfoIf.getTimeOfChange liefert die Zeit in
	 * Minuten seit 0:00 Uhr des Tages zurück, an dem die Aktivität begonnen bzw.
	 * geändert wurde
	 * 
	 * @return Uhrzeit zurück
	 */
	int getTimeOfChange();

	/**
	 * returns the underlying activity change information
	 * 
	 * @return activity change information as integer
	 */
	int getActivityChangeInfoValue();

	/**
	 * @return liefert das XML-Element
	 */
	public abstract Attributes getAttributes(boolean showDataAsStoredInDownload);
}
