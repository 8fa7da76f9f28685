/*
 * A JIDE collapsible pane that carries an inspection value, a day-level flag and a prefix string.
 * These are set once in the constructor and read back through getters, for example by the
 * expansion listener that fills the pane.
 */
package de.garnetec.keytool.modules.breach.common;

import com.jidesoft.pane.CollapsiblePane;

class BreachCollapsiblePane extends CollapsiblePane {

	// true if day level
	boolean dayLevel = false;
	
	private static final long serialVersionUID = -6333161736375601755L;

	long inspection = 0;
	
	String preCmd = "";

	public BreachCollapsiblePane(long inspection, boolean isDayLevel, String preCmd) {
		this.inspection = inspection;
		this.dayLevel = isDayLevel;
		this.preCmd = preCmd;
	}
	
	public boolean getDayLevel() {
		return dayLevel;
	}

	public String getPreCmd() {
		return preCmd;
	}
	
	public long getInspection() {
		return inspection;
	}	
}
