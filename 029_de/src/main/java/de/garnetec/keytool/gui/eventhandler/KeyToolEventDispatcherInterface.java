/*
 * Lets callers post an event built from a source and its property values.
 */
package de.garnetec.keytool.gui.eventhandler;

import java.util.Properties;

public interface KeyToolEventDispatcherInterface {
	public void fireMyEvent(Object src, Properties prop);
}
