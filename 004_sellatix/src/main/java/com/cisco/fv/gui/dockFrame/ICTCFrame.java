/*
 * Names used to look up the docked frames; the circuit name also prefixes that frame's title.
 */
package com.cisco.fv.gui.dockFrame;

public interface ICTCFrame {

	String OVERVIEW_FRAME_NAME = "OverView";
	String MAIN_FRAME_NAME = "Network Data";
	String SELECTED_CIRCUIT_NAME = "Circuit: ";
	
}
