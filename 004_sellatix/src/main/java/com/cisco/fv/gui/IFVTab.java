/*
 * Holds the display titles of the functional view's tabs as constants, so every place that names a
 * tab uses the same string.
 */
package com.cisco.fv.gui;

public interface IFVTab {
	
	public static final String CIRCUITS_TAB = "Circuits";
	public static final String GLOBAL_POWER_TAB = "Optical Power";
	public static final String CIRCUIT_POWER_TAB = "Span and Power Level" ;
	public static final String SEL_CIRCUIT_POWER_TAB = "Power per Channel";
	public static final String ALARM_TAB = "Alarms";
	public static final String CIRCUIT_ALARM_TAB = "Circuit Alarms";
}
