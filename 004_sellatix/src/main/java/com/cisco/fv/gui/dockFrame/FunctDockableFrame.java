/*
 * Docks the network circuit panel on the west side at index 0 and ties the panel's life to the
 * frame. The panel is created in the constructor, attached and switched to showing later on the
 * Swing event thread, and destroyed in dispose before the frame itself. Only the public
 * constructor receives a toolkit; the private ones build the panel with a null toolkit.
 */
package com.cisco.fv.gui.dockFrame;

import sellatix.cms.ui.AbstractLeavePageException;
import sellatix.cms.ui.IUiToolkit;
import sellatix.util.KDebug;

import com.cisco.fv.circuit.FVNetworkCircuitPanel;
import com.cisco.fv.gui.FunctionalNetworkDialog;
import com.cisco.newSwing.framework.ICTCDockContext;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Left docked frame holding the network circuit panel
 */
public class FunctDockableFrame extends AbstractFunctionalDockableFrame{

	private FVNetworkCircuitPanel netCircuitPane;
	private IUiToolkit toolkit;

	private FunctDockableFrame(Icon frameIcon) {
		super(new KDebug("FunctDockableFrame") ,frameIcon, ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST);
		addPanel();	
	}
	
	private FunctDockableFrame(String key, Icon frameIcon) {
		super(new KDebug("FunctDockableFrame"), key, frameIcon, ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST);
		addPanel();
	}

	public FunctDockableFrame(String key, final IUiToolkit toolkit) {
		super(new KDebug("FunctDockableFrame"), key, ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST);
		// The toolkit has to be set before addPanel runs, because addPanel hands it to the new
		// panel.
		this.toolkit = toolkit;
		addPanel();
	}

	@Override
	public void dispose() {
		netCircuitPane.destroy();
		super.dispose();
	}
	
	public void addExportableTable(final FunctionalNetworkDialog functionalNetworkDialog){
		// Attachment is deferred, so this call can reach the panel before the panel has been added
		// to the frame.
		if (netCircuitPane != null)
			netCircuitPane.addExportableTable(functionalNetworkDialog);
	}
	
	private void addPanel(){
		netCircuitPane = new FVNetworkCircuitPanel(toolkit);
		// the panel is added and shown later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// This calls the inherited one-argument addPanel overload, not the no-argument
				// method that queued this task.
				addPanel(netCircuitPane);
				try {
					netCircuitPane.setShowing(true);
				} catch (final AbstractLeavePageException abstractLeavePageException) {
					KDebug.printStackTrace(abstractLeavePageException);
				}catch(final Exception exception){
					KDebug.printStackTrace(exception);
				}
			}
		});
	}

}
