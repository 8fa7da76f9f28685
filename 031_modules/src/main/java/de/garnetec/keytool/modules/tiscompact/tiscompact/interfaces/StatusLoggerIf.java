/*
 * Switchable sink for status and warning texts, each tagged with an originator id.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

public interface StatusLoggerIf {

    public void setActive(boolean active);

    public void logStatus(String text, int originatorId);

    public void logWarning(String text, int originatorId);

}
