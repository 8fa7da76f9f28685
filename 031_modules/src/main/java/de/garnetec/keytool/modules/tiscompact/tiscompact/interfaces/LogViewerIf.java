/*
 * Sink taking one log text at a time; GlobalData forwards texts to a registered one.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces;

public interface LogViewerIf {
    public void appendLog(String logEntry);
}
