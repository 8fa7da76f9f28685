/*
 * Docks the selected-circuit pane on the east side and keeps two things in step with its
 * visibility. The first is the dialog's export list, which gains the pane's tables whenever the
 * frame is shown and loses them when it is hidden. The second is a remembered state held in
 * VisibleFrame. Circuit selection calls setSelectedCircuitTabVisible, a hidden tab calls
 * dockableFrameTabHidden and the Window menu calls resetFrameVisibility; whichever of these runs
 * first creates VisibleFrame.
 */
package com.cisco.fv.gui.dockFrame;

import sellatix.util.KDebug;

import com.cisco.fv.circuit.FVSelectedCircuitPane;
import com.cisco.fv.gui.FunctionalNetworkDialog;
import com.cisco.newSwing.framework.ICTCDockContext;
import com.jidesoft.docking.event.DockableFrameEvent;

import javax.swing.Icon;

public class SelectedCircuitDockableFrame extends AbstractFunctionalDockableFrame{

	private FVSelectedCircuitPane selectedPane;
	
	private SelectedCircuitDockableFrame(Icon frameIcon) {
		super(new KDebug("SelectedCircuitDockableFrame"), frameIcon, ICTCDockContext.IDockContextPos.DOCK_SIDE_EAST);
		// This replaces the framed-docked mode set by init, so a frame built here starts hidden;
		// the public constructor keeps the docked mode.
		setInitMode(ICTCDockContext.IDockContextMode.STATE_HIDDEN);
		addPanel();
	}
	
	private SelectedCircuitDockableFrame(String key, Icon frameIcon){
		super(new KDebug("SelectedCircuitDockableFrame"), key, frameIcon, ICTCDockContext.IDockContextPos.DOCK_SIDE_EAST);
		addPanel();
	}

	public SelectedCircuitDockableFrame(String key){
		super(new KDebug("SelectedCircuitDockableFrame"), key, ICTCDockContext.IDockContextPos.DOCK_SIDE_EAST);
		addPanel();
	}

	private void addPanel(){
		selectedPane = new FVSelectedCircuitPane();
		addPanel(selectedPane);
	}
	
	public FVSelectedCircuitPane getSelectedPane(){
		return selectedPane;
	}
	
	@Override
	public void dispose() {
		selectedPane.destroy();
		super.dispose();
	}

	private VisibleFrame visibleFrame;

	public void setSelectedCircuitTabVisible(final boolean visible, final String circuitLabel){
		if (visibleFrame == null)
			visibleFrame = new VisibleFrame(false);

		visibleFrame.visible(visible);
		// The title changes only when showing, and only after the visibility has been applied.
		if (visible)
			setTitle(ICTCFrame.SELECTED_CIRCUIT_NAME + circuitLabel);
	}

	/**
	 * The first event only creates VisibleFrame and records nothing; later events go through
	 * hide().
	 */
	public void dockableFrameTabHidden(final DockableFrameEvent e){
		if (visibleFrame == null)
			visibleFrame = new VisibleFrame(false);
		else
			visibleFrame.hide();
	}
	
	@Override
	public void setVisible(final boolean aFlag) {
		// The export title is the current title plus a trailing space. VisibleFrame's own
		// setVisible calls also pass through this override.
		final String title = getTitle();
		if (aFlag){
			FunctionalNetworkDialog.getInstance().addTableToExport(selectedPane.getTables());
			FunctionalNetworkDialog.getInstance().setExportableTitle(title + " ");
		}else{
			FunctionalNetworkDialog.getInstance().removeTableToExport(selectedPane.getTables());
		}
		super.setVisible(aFlag);
	}

	public void resetFrameVisibility(){
		// A freshly created VisibleFrame has shouldBeVisible false, so a reset on it hides the
		// frame.
		if (visibleFrame == null)
			visibleFrame = new VisibleFrame(false);
		if (visibleFrame != null)
			visibleFrame.reset();
	}
	
	
	private class VisibleFrame {

		/**
		 * This is true only while visible() or reset() make their own setVisible call, so hide()
		 * records a hiding only when it arrives outside those calls.
		 */
		private Boolean hideNotFromIcon;
		/**
		 * Once set, later show requests keep the frame hidden until reset() clears the flag.
		 */
		private boolean alwaysHidden = false;
		private boolean shouldBeVisible = false;
		
		public VisibleFrame(final boolean hideNotFromIcon){
			this.hideNotFromIcon = hideNotFromIcon;
		}
		
		public void hide(){
			if (!hideNotFromIcon)
				alwaysHidden = true;
		}
		
		public void reset(){
			hideNotFromIcon = true;
			alwaysHidden = false;
			setVisible(shouldBeVisible);
			hideNotFromIcon = false;
		}
		
		/**
		 * Example: a selection shows the frame, and then the tab is hidden outside these calls, so
		 * alwaysHidden becomes true. The next visible(true) calls setVisible(false) but still
		 * stores shouldBeVisible as true. The Window menu's reset() then clears the flag and shows
		 * the frame.
		 */
		public void visible(final boolean firstState){
			hideNotFromIcon = true;
			if (firstState){
				if (alwaysHidden)
					setVisible(!alwaysHidden);
				else
					setVisible(firstState);
			}else
				setVisible(firstState);
			hideNotFromIcon = false;
			// The requested state is stored even when alwaysHidden blocked it, so reset() can
			// restore it later.
			this.shouldBeVisible = firstState;
		}
		
	}

}
