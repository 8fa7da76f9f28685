package de.garnetec.devices.digitaltachograph.common.block.activities.interfaces;

import org.xml.sax.Attributes;

/**
 * A specific condition entry: the time it was entered and its condition type, given as a set bit
 * value. getAttributes builds the XML attributes for this entry.
 */
public interface SpecificConditionRecordIf {

	/**
	 * Interface Funktion SpecificConditionRecordIf.getEntryTime liefert die
	 * Eingangszeit zur&#252;ck
	 * 
	 * @return Eingangszeit zur&#252;ck
	 */
	public abstract long getEntryTime();

	/**
	 * Interface Funktion SpecificConditionRecordIf.getSpecificConditionType liefert die gesetzten Bits des
	 * gespeicherten Wertes zur&#252;ck
	 * 
	 * @return Bitwertsatz der &#220;bergabe zur&#252;ck
	 */
	public abstract int getSpecificConditionType();

	/**
	 * Interface Funktion SpecificConditionRecordIf.getAttributes liefert das XML-Element
	 * 
	 * @return Daten als XML-Stream zur&#252;ckgegeben
	 */
	public abstract Attributes getAttributes(boolean showDataAsStoredInDownload);

}
