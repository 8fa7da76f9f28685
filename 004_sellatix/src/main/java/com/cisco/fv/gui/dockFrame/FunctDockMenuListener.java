/*
 * Carries out the Window menu commands, fetching the FunctionalNetworkDialog singleton on each
 * click. Reset calls resetFrameToDefault. The overview and table frames are looked up by their
 * ICTCFrame names and made visible. The circuit frame gets back the visibility its last selection
 * requested instead of being forced visible. Any other command is ignored.
 */
package com.cisco.fv.gui.dockFrame;

import com.cisco.fv.gui.FunctionalNetworkDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FunctDockMenuListener implements ActionListener{

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		if (actionEvent.getActionCommand() == IFrameMenuToolBarCommand.FRAME_DEFAULT_CMD) {
	    	FunctionalNetworkDialog.getInstance().resetFrameToDefault();
		} else if (actionEvent.getActionCommand() == IFrameMenuToolBarCommand.FRAME_OVERVIEW_CMD) {
			FunctionalNetworkDialog.getInstance().getDockingManager().getFrame(ICTCFrame.OVERVIEW_FRAME_NAME).setVisible(true);
		} else if (actionEvent.getActionCommand() == IFrameMenuToolBarCommand.FRAME_MAIN_CMD) {
	    	FunctionalNetworkDialog.getInstance().getDockingManager().getFrame(ICTCFrame.MAIN_FRAME_NAME).setVisible(true);
		} else if (actionEvent.getActionCommand() == IFrameMenuToolBarCommand.FRAME_CIRCUIT_CMD) {
			((SelectedCircuitDockableFrame) FunctionalNetworkDialog.getInstance().getDockingManager().getFrame(ICTCFrame.SELECTED_CIRCUIT_NAME)).resetFrameVisibility();
		}
	}
	
}
