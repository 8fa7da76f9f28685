/*
 * Window menu strings that serve both as item text and as action commands. FunctDockMenuListener
 * compares incoming commands against these same constants, so each command string must stay
 * distinct. All four icon paths name the same classpath image.
 */
package com.cisco.fv.gui.dockFrame;

import sellatix.cms.ui.functional.IFunctMenuToolBarCommand;

public interface IFrameMenuToolBarCommand extends IFunctMenuToolBarCommand{
	
	/**
	 * Menu interested
	 */
	String FRAME_MENU = "Window";
	
	/**
	 * Defaults window submenu
	 */
	String FRAME_DEFAULT_CMD = "Reset To Default";
	String FRAME_DEFAULT_ICON = "/images/icons/Loopback16.png";
	
	String FRAME_OVERVIEW_CMD = "Show Overview";
	String FRAME_OVERVIEW_ICON = "/images/icons/Loopback16.png";

	
	String FRAME_MAIN_CMD = "Show Table Frame";
	String FRAME_MAIN_ICON = "/images/icons/Loopback16.png";
	

	String FRAME_CIRCUIT_CMD = "Show Selected Circuit Frame";
	String FRAME_CIRCUIT_ICON = "/images/icons/Loopback16.png";

}
