package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.garnetec.devices.chipcard.common.EfCommon;

/**
 * The EfApplicationIdentification is common among all types of digital tacho graph cards.
 */
public abstract class EfApplicationIdentificationCommon extends EfCommon {
	
	/**
	 * @return digital tacho graph card type
	 */
	public abstract int getTypeOfTachographCardId();
}
