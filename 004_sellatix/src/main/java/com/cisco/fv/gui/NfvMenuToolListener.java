/*
 * Turns the network functional view's menu and toolbar commands into actions on the network map,
 * the shared view-manager delegate, the help dialogs and the table exporter. The constructor takes
 * the owning dialog's frame and the toolbar. addExecutor must then supply the FvNetworkMap and the
 * printable component before any map, magnifier or export command arrives, because view and export
 * stay null until it runs. Toggle commands ask the toolbar to synchronize the pressed button and
 * pass on the selected state it returns, while one-shot commands deselect their button again.
 * Commands that match no branch fall through to the inherited listener.
 */
package com.cisco.fv.gui;

import sellatix.cms.ui.functional.FVActionListener;
import sellatix.cms.ui.functional.FunctMenuBar;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.view.fv.ViewMagnifier;
import sellatix.util.view.fv.ViewPrintingHelper;
import sellatix.util.view.fv.helper.FunctDebug;

import com.cisco.ctc.ui.AboutDialog;
import com.cisco.ctc.ui.KeystrokeDialog;
import com.cisco.fv.FunctExportTables;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.grapher.FvNetworkMap;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class NfvMenuToolListener extends FVActionListener {
	
	private FunctMenuBar menuBar;
	private FvNetworkMap view;
	private FunctExportTables export;
	private FunctionalNetworkDialog functionalNetworkDialog;
	private NfvMenuToolBar toolBar;
	
	public NfvMenuToolListener(final FunctionalNetworkDialog functionalNetworkDialog, final NfvMenuToolBar toolBar) {
		this.container = functionalNetworkDialog.getFrame(); 
		this.toolBar = toolBar;
		this.functionalNetworkDialog = functionalNetworkDialog;
		// The keystroke dialog is created here with the frame as its owner, ahead of the Keystroke
		// commands branch, which only fetches it with getInstance().
		KeystrokeDialog.instance((JFrame) container, "Keystroke Network Functional View");
	}
	
	@Override
	public void actionPerformed(final ActionEvent event){
		try{
			if (event.getActionCommand() == "Fit to View")
				view.fitView();
			else if (event.getActionCommand() == "Magnifier")
				doMagn((AbstractButton) event.getSource());
			else if (event.getActionCommand() == "Show Power"){
				final AbstractButton source = (AbstractButton) event.getSource();
				final boolean select = toolBar.synchronizeButtons(source);
				// Show Power and Show SpanLoss both call powerButtonAction with the synchronized
				// selection and differ only in the second argument: 1 here and 0 below.
				FunctViewManagerDelegate.getInstance().powerButtonAction(select, 1);
			}else if (event.getActionCommand() == "Show SpanLoss"){
	            final AbstractButton source = (AbstractButton) event.getSource();
				final boolean select = toolBar.synchronizeButtons(source);
				FunctViewManagerDelegate.getInstance().powerButtonAction(select, 0);			
			} else if (event.getActionCommand() == "About") {
		    	AboutDialog.instance((JFrame) container, "About CTC").show();		    	
		    } else if (event.getActionCommand() == "Keystroke commands") {
		    	KeystrokeDialog.getInstance().show();
		    } else if (event.getActionCommand() == "User Manuals") {
		    	JOptionPane.showMessageDialog(null,
		    			KErrorMsg.getString(KEMC.EID_HELP_MANUAL_ERROR),
		    			"Error",
		    			JOptionPane.ERROR_MESSAGE);
		    } else if (event.getActionCommand() == "Verify Patchcords") {
            	final AbstractButton source = (AbstractButton) event.getSource();
    			final boolean select = toolBar.synchronizeButtons(source);
        	    FunctViewManagerDelegate.getInstance().patchCordVerify(select);
            } else if (event.getActionCommand() == "Refresh Power Info") {
            	final AbstractButton source = (AbstractButton) event.getSource();
            	// The refresh runs first and the button is deselected afterwards, so this command
            	// never leaves its button pressed.
            	FunctViewManagerDelegate.getInstance().refreshButtonAction();
        	    source.setSelected(false);
            } else if (event.getActionCommand() == "Export...") {
            	// Tables and title are read again from the dialog on every export, so they include
            	// whatever the selected-circuit frame added or removed when it was last shown or
            	// hidden.
            	export.setTable(functionalNetworkDialog.getExportableTables());
            	export.setTitle(functionalNetworkDialog.getExportableTitle());
				export.export();    
            } else if (event.getActionCommand() == "Close Expanded Nodes") {
	            ((AbstractButton) event.getSource()).setSelected(false);
				doCloseAllNodes();
	        } else if (event.getActionCommand() == "Reset Nodes Zoom") {
	            ((AbstractButton) event.getSource()).setSelected(false);
				doResetZoomNodes();
	        } else
				super.actionPerformed(event);
		}catch(final NfvMenuToolBar.NfvMenuTollBarException nfvMenuTollBarExcepion){
			FunctDebug.printStackTrace(nfvMenuTollBarExcepion);
		}
	}
	
	private void doMagn(final AbstractButton source) {
		try{
			// The selected state returned by the toolbar picks the direction. True pushes a
			// permanent magnifier with mode 1 and factor 3.0 and sets the zoom range to 0.1–10.0,
			// while false pops the interactor.
			if (toolBar.synchronizeButtons(source)){
				final ViewMagnifier magn = new ViewMagnifier();
				magn.setMode((short) 1);
				magn.setPermanent(true);
				magn.setFactor(3.0f);
				view.pushInteractor(magn);
				view.setZoomFactorRange(0.1, 10.0);
			}else{
				view.popInteractor();
			}
		}catch(final NfvMenuToolBar.NfvMenuTollBarException nfvMenuTollBarExcepion){
			FunctDebug.printStackTrace(nfvMenuTollBarExcepion);
		}
	}
	
	private void doCloseAllNodes(){
		view.closeAllOpenNodes();
	}
	
	private void doResetZoomNodes(){
		view.resetZoomNodes();
	}
	
    public void addMenu(FunctMenuBar menu){
    	this.menuBar = menu;
    }
    
    public FunctMenuBar getMenuBar(){
    	return menuBar;
    }

	/**
	 * print is an inherited field. The exporter is built on the dialog's view controller and this
	 * printing helper, so a second call to addExecutor replaces the view, the helper and the
	 * exporter.
	 */
	public void addExecutor(final FvNetworkMap view, final Component comp){
		this.view = view;
		this.print = new ViewPrintingHelper(comp);
		export = new FunctExportTables(functionalNetworkDialog.getViewController(), print);
	}
	
	@Override
	public void destroy(){
		super.destroy();
		menuBar.destroy();
		container = null;
	}

}
