/*
 * Event that carries a Properties set of values from its source to KeyToolEventListeners.
 */
package de.garnetec.keytool.gui.eventhandler;

import java.util.EventObject;
import java.util.Properties;

public class KeyToolEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	private Properties values = new Properties();

	/**
	 * Private, so every event is built with a values set.
	 */
	private KeyToolEvent(Object source) { super(source); }
	
	public KeyToolEvent(Object source, Properties values) {
		this(source);
		this.values = values;
	}

	/**
	 * @return Returns the values.
	 */
	public Properties getValues() {
		return values;
	}

	public String toString() {
		return source.toString() + " - "+values.toString();
	}
	
}
