package com.cisco.fv.circuit;

import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.TabbedView;
import sellatix.cms.ui.circuits.FVCircuitsTabbedView;
import sellatix.cms.ui.event.IEventPanelController;
import sellatix.cms.ui.network.NetworkTabbedView;
import sellatix.util.EID;
import sellatix.util.SDebug;
import sellatix.util.gui.IFunctionalView;

import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.alarms.FVNetworkAlarmPane;
import com.cisco.fv.alarms.FvNetworkAlarmStore;
import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;
import com.cisco.fv.gui.FunctionalNetworkDialog;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import java.awt.Dimension;

/**
 * Tabbed view of the network functional view, holding the circuits,
 * optical power and alarms tabs.
 *
 */
public class FVNetworkCircuitPanel extends AbstractTabbedView implements IFunctionalView {

	private FVCircuitsTabbedView circuitTabPane;
	private FVSelectedCircuitPane selectedPane;
	private FVNetOpticalPowerPane powerPane;
	private SDebug db = new SDebug("FVNetworkCircuitPanel");
	private FVNetworkAlarmPane networkAlarmPane;

	
	/**
	 * Constructor.
	 * 
	 * @param toolkit Used to get the Circuit tab.
	 */
	public FVNetworkCircuitPanel(IUiToolkit toolkit) {
		
		super(NetworkModel.instance());

		// Guest pane id 15 must return an FVCircuitsTabbedView, or this cast throws.
		circuitTabPane = (FVCircuitsTabbedView) toolkit.getGuestPane(15, this);
		FunctViewManagerDelegate.getInstance().addCircuitPane(circuitTabPane);

		addTab("Circuits", circuitTabPane);
		
		// Created after the circuit tab. The factory obtains this pane through getPowerPane to
		// attach it as an observer.
		powerPane = new FVNetOpticalPowerPane(this);
		
		addTab("Optical Power", powerPane);
		getAlarmTab();		

		
		addTab("Alarms",  networkAlarmPane);

		
	
	}
	
	
	/**
	 * Add tables that need to be exported.
	 * 
	 */
	public void addExportableTable(FunctionalNetworkDialog dialog) {		
		dialog.addTableToExport( networkAlarmPane.getTable());
		dialog.addTableToExport( powerPane.getTable());
	}		
	

	public void displayErrorDialog(TabbedView tv, Exception ex, EID itemEid) {}

	/**
	 * Method that is invoke to create the list of modelLink and then paint the 
	 * circuit that is selected in the table.
	 * 
	 * @param FvSelectedSide the FvSelectedSide model
	 * @param circuitId the id of the selected circuit in the table.
	 */
	public void createDwdmPath(IFVSelectedPowerModel FvSelectedSide, int circuitId) {
		// Paints the circuit path and switches both balloons to circuit mode.
		FvNetworkCircuitPath.getInstance().paintCircuit(FvSelectedSide ,circuitId);
		PowerBallon.getInstance().setForCircuit(true);	
		SpanLossBalloon.getInstance().setForCircuit(true);
	}
	

	/** 
	 * Delete all the DwdmPath that could be active on the network picture.
	 */
	public void deleteAllDwdmPath( ) {			
		FvCircuitModels.getInstance().deleteCircuits(true);
	}

	/** 
	 * Method that is invoke to close the existing circuit to send another one.
	 * not use in this VF
	 */
	public void deleteDwdmPath(int id) {}

	/**Method that return the side of the network.*/
	public IFvSideModel getSide() {
		return null;
	}


	/**
	 *Returns the selected Pane.
	 * 
	 * @return selectedSide Pane
	 */
	public FVSelectedCircuitPane getSelectedPane() {
		// Never assigned in the shown code, so this returns null.
		return selectedPane;
	}

	/**
	 * Create the alarm Tab pane.
	 * 
	 *
	 */
	public void getAlarmTab()
	{
		IEventPanelController epc;
		// Assumes the network view controller's tabbed view is a NetworkTabbedView.
		epc = ((NetworkTabbedView)NetworkViewController.instance().getTabbedView()).getEventController();

		FvNetworkAlarmStore fvAlarmStore = FunctViewManagerDelegate.getAlarmStore();
		networkAlarmPane = new FVNetworkAlarmPane("Alarms",this,fvAlarmStore,epc);
		fvAlarmStore.addFilterPane(networkAlarmPane);
	}

	
	/**
	 * Return the PowerPane.
	 * 
	 * @return the FVNetOpticalPower pane for used togetted the table.
	 */
	public FVNetOpticalPowerPane getPowerPane(){		
		return powerPane;
	}
	
		
	/**
	 * Minimum size of this view.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(50, 200);
	}
	
}
