package de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.garnetec.devices.chipcard.common.EfCommon;

/**
 * Common base of the EfCardDownload elementary file.
 */
public abstract class EfCardDownloadCommon extends EfCommon {

}
