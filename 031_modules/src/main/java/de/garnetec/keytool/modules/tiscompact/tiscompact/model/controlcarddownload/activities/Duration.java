package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

/**
 * Class for storage of accumulated duration times.
 */
public class Duration {

    public long total = 0;
    /**
     * This holds five accumulators, indexed by activity number.
     */
    public long[] perActivity = {0, 0, 0, 0, 0};
}
