package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

/**
 * Writes download_2.xml (the per-vehicle download configuration) through writeConfigFile.
 */
public class RebuildDownloadXml extends AbstractRebuildXml {
}
