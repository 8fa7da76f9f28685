package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.PPCRepairOperator;
import sellatix.cms.ui.ppc.PPCRepGuessTerms;
import sellatix.cms.ui.ppc.PPCRepPreamble;
import sellatix.cms.ui.ppc.PPCRepTerms;
import sellatix.cms.ui.ppc.PPCRepairInfo;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class PPCRepairDialog extends WzDialog {
	private final static String TITLE = "PPC Repair";

	public final static int VIGN_WIDTH = 200;

	// static ppc repair pane strings
	public final static String WZPANE_PPC_REP_PREAMBLE = "PPC Repair Introduction";

	public final static String WZPANE_PPC_REP_DISCOVER = "Discover IP Changes";

	public final static String WZPANE_PPC_REP_TERMS = "PPC Terminations to Repair";

	/*
	 * instance fields
	 */
	private PPCRepairInfo info;

	public static PPCRepairDialog instance(Component pane) {
		Frame frame = JOptionPane.getFrameForComponent(pane);
		return new PPCRepairDialog(frame, TITLE);
	}

	public PPCRepairDialog(Frame frame, String title) {
		super(frame, title, new WzDiagDebug("PPCLinkCreationDialog"), true,
				true);

		setSize(new Dimension(700, 450));

		// Create all panes and set first pane
		createPanesAndSetCurrent();

		// center the dialog
		setLocationRelativeTo(frame);

		info = new PPCRepairInfo();
	}

	protected void createPanesAndSetCurrent() {
		wzPaneMap.put(WZPANE_PPC_REP_PREAMBLE, new PPCRepPreamble(this, db,
				WZPANE_PPC_REP_PREAMBLE));

		wzPaneMap.put(WZPANE_PPC_REP_DISCOVER, new PPCRepGuessTerms(this, db,
				WZPANE_PPC_REP_DISCOVER));

		wzPaneMap.put(WZPANE_PPC_REP_TERMS, new PPCRepTerms(this, db,
				WZPANE_PPC_REP_TERMS));

		// start at the introduction pane
		setCurrentPane(WZPANE_PPC_REP_PREAMBLE);
	}

	protected void apply() throws Exception {
		List terms = info.getTerms();
		// Nothing selected is treated as success: an info dialog is shown and no operator is
		// created.
		if (terms == null || terms.size() == 0) {
			SellatixDialog.infoDialog(this,"No PPC to repair", "Completed");
			return;
		}
		PPCRepairOperator operator = PPCRepairOperator.newInstance();
		
		// expect error strings in errors to be appropriate for display
		List errors = new LinkedList();
		// fixTerminations returns true only when every termination was repaired; otherwise it
		// fills errors with display-ready strings.
		if(operator.fixTerminations(info.getIpChange(),
										info.getTerms(), errors)) {
			SellatixDialog.infoDialog(this,"All PPCs repaired", "Completed");
			return;
		}

		// Each error is followed by a blank line so entries stay apart in the detailed dialog.
		StringBuilder s = new StringBuilder();
		for (Iterator i = errors.iterator(); i.hasNext();) {
			String errorString = (String)i.next();
			s.append(errorString).append("\n\n");
		}
		ErrorMsg.displayDetailed(this, NEMC.EID_PPC_REPAIR_FAILURE, s.toString());

		// report the failure to the wizard
		throw new Exception();
	}

	/**
	 * Override this to handle any exceptions. Return true to handle the
	 * exception and close the dialog.
	 */
	public boolean handleFinishException(Exception e) {
		// Every finish exception counts as handled, so the dialog always closes; repair errors
		// were displayed inside apply.
		return true;
	}

	/** Called by panes to enable or disable the finish button */
	public void setFinishEnabled(boolean enabled) {
		setButtonsEnabled(!enabled, enabled);
		if (finishButton.isEnabled()) {
			finishButton.requestFocus(); // so that enter key will 'click' the
			// button
		}
	}

	/** Called by panes to enable next button */
	public void setNextEnabled(boolean enabled) {
		setButtonsEnabled(enabled, !enabled);
	}

	public PPCRepairInfo getInfo() {
		return info;
	}

	/**
	 * Get a String representation of a port, appropriate for display or
	 * debugging, especially in error messages.
	 */
	private static String toString(IEntityModel port) {
		INodeModel nmodel = port.getNodeModel();
		return ElementFactoryFinder.getElementFactory(nmodel)
				.createEntityCellRenderer(port.getModuleModel())
				.getString(port, nmodel.provides(Feature.MULTISHELF) && nmodel.isMultishelf()
						? "shelf "
						: "slot ");
	}
}
