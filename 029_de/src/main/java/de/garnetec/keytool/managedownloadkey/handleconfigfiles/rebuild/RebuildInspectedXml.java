package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

/**
 * Writes inspected_2.xml (the inspection results of quick checks) through writeConfigFile.
 */
public class RebuildInspectedXml extends AbstractRebuildXml {
}
