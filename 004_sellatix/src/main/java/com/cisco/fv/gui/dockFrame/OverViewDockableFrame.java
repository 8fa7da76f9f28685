/*
 * Shows a FunctionalOverView of the network map in the west dock at side index 1, whereas
 * FunctDockableFrame uses 0. On autohide showing, deactivation, docking and floating, each handler
 * runs the inherited one first and then refits the overview to the frame. dispose destroys the
 * overview before the frame.
 */
package com.cisco.fv.gui.dockFrame;

import sellatix.util.KDebug;

import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.gui.FunctionalOverView;
import com.cisco.newSwing.framework.ICTCDockContext;
import com.jidesoft.docking.event.DockableFrameEvent;

import java.awt.Dimension;

public class OverViewDockableFrame extends AbstractFunctionalDockableFrame{

	private FunctionalOverView overView;

	public OverViewDockableFrame(String key, FvNetworkMap map) {
		super(new KDebug("OverViewDockableFrame"),key, ICTCDockContext.IDockContextPos.DOCK_SIDE_WEST, 1);
		// The overview must exist before addPanel runs, because addPanel sizes it to an empty
		// Dimension and attaches it.
		overView = new FunctionalOverView(map);
		addPanel();
	}
	
	@Override
	public void dockableFrameAutohideShowing(DockableFrameEvent e) {
		super.dockableFrameAutohideShowing(e);
		fitToView();
	}

	@Override
	public void dockableFrameDeactivated(DockableFrameEvent e) {
		super.dockableFrameDeactivated(e);
		fitToView();
	}

	@Override
	public void dockableFrameDocked(DockableFrameEvent e) {
		super.dockableFrameDocked(e);
		fitToView();
	}

	@Override
	public void dockableFrameFloating(DockableFrameEvent e) {
		super.dockableFrameFloating(e);
		fitToView();
	}
	
	private void fitToView() {
		overView.fitToFrame();
	}
	
	@Override
	public void dispose() {
		overView.destroy();
		super.dispose();
	}

	
	private void addPanel(){
		overView.setSize(new Dimension());
		addPanel(overView);
	}

}
