package de.garnetec.devices.chipcard.annex1b.interfaces;

/**
 * Interface to get the digital tachograph chip data as an xml string.
 */
public interface XmlDataIf {
	/**
	 * Method to get the xml representation of the data
	 * @param signedMode Flag to indicate whether the hashbytes on the xml data
	 * representation of each Elementary File (EF) are included or not.
	 * @return The xml representation of the data structure (also containing the information
	 * of all EFs)
	 */
	public String getXmlStream(boolean signedMode);
}
