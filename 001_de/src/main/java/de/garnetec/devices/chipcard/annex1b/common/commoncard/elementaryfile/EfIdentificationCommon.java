package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.garnetec.devices.chipcard.common.EfCommon;

/**
 * <p>Description: This class holds the EF Identification Data.</p>
 *
 */
public abstract class EfIdentificationCommon extends EfCommon
{
}
