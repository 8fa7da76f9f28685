/*
 * Builds the Window menu that controls the docked frames. The menu is registered in the shared
 * FunctMenuBar at position 87, and then FunctionalMenuToolbarCreator adds four commands to it, all
 * routed to one FunctDockMenuListener. Only Reset To Default also gets a toolbar button and an
 * icon; the other three are menu items with a null icon.
 */
package com.cisco.fv.gui.dockFrame;

import java.awt.event.KeyEvent;
import sellatix.cms.ui.functional.FunctMenuBar;

import com.cisco.fv.gui.FunctionalMenuToolbarCreator;

import javax.swing.JToolBar;

public class FrameMenuToolBar extends JToolBar{
	
	private FunctMenuBar menuBar;
	private FunctDockMenuListener listener;
	
	public FrameMenuToolBar(final FunctMenuBar menuBar){
		this.menuBar = menuBar;
		
		this.setToolTipText("Windows Operational ToolBar");
		this.setName("Windows Operational ToolBar");
		this.listener = new FunctDockMenuListener();
		
		final FunctionalMenuToolbarCreator creator = new FunctionalMenuToolbarCreator(menuBar,this, listener);
		final int nextMenuIndex = 87;
		menuBar.addMenu(IFrameMenuToolBarCommand.FRAME_MENU, nextMenuIndex);
		// NOTE THE ORDER RESPECT HIERARCHYS
		creator.addMenuAndToolBar(IFrameMenuToolBarCommand.FRAME_MENU, IFrameMenuToolBarCommand.FRAME_DEFAULT_ICON, IFrameMenuToolBarCommand.FRAME_DEFAULT_CMD, KeyEvent.VK_R);
		creator.addMenuBar(IFrameMenuToolBarCommand.FRAME_MENU, null, IFrameMenuToolBarCommand.FRAME_OVERVIEW_CMD, KeyEvent.VK_O);
		creator.addMenuBar(IFrameMenuToolBarCommand.FRAME_MENU, null, IFrameMenuToolBarCommand.FRAME_MAIN_CMD, KeyEvent.VK_T);
		creator.addMenuBar(IFrameMenuToolBarCommand.FRAME_MENU, null, IFrameMenuToolBarCommand.FRAME_CIRCUIT_CMD, KeyEvent.VK_C);
	}

}
