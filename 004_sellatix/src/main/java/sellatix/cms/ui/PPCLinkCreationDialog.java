/*
 * Runs a multi-pane wizard that collects the settings for a PPC link into a PPCCreationInfo and
 * then creates the link through a PPCCreateOperator, which shares that same info object. The
 * constructor builds six panes keyed by their title strings and starts on the attributes pane.
 * apply runs the operator's sanity check and then link creation, and records in sanityCheckPassed
 * which of the two steps was reached. handleFinishException reads that flag to choose its path:
 * base-class handling for a failed check, or rollback plus a message matched to the exception type
 * for a failed creation.
 */
package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.cms.model.DuplicateLocalVlinkId;
import sellatix.cms.model.DuplicateRemoteVlinkId;
import sellatix.cms.model.EndPointInUse;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ui.ppc.PPCCreateOperator;
import sellatix.cms.ui.ppc.PPCCreationInfo;
import sellatix.cms.ui.ppc.PPCRollbackFailed;
import sellatix.cms.ui.ppc.PPCcdAttrsPane;
import sellatix.cms.ui.ppc.PPCcdDestinationPane;
import sellatix.cms.ui.ppc.PPCcdIDsPane;
import sellatix.cms.ui.ppc.PPCcdSourcePane;
import sellatix.util.AnnotatedException;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class PPCLinkCreationDialog extends WzDialog {
	private final static String TITLE = "PPC Creation";

	public final static int VIGN_WIDTH = 200;

	// static ppc creation pane strings
	public final static String WZPANE_PPC_ATTRS = "PPC Attributes";

	public final static String WZPANE_PPC_SRC = "PPC Origination";

	public final static String WZPANE_PPC_DST = "PPC Termination";

	public final static String WZPANE_PPC_PROT_SRC = "PPC Protect Origination";

	public final static String WZPANE_PPC_PROT_DST = "PPC Protect Termination";

	public final static String WZPANE_PPC_IDS = "PPC IDs";

	/*
	 * instance fields
	 */
	private PPCCreationInfo info;

	private PPCCreateOperator operator;

	/**
	 * Set only by apply. It stays false if sanityCheck throws and becomes true just before
	 * createLinks, so handleFinishException can tell which step failed.
	 */
	private boolean sanityCheckPassed;

	public static PPCLinkCreationDialog instance(VirtualLinkPane vlinkPanel,
			INodeModel localnm) {
		// The frame that owns the link panel becomes the parent, so the dialog is centred over it.
		Frame frame = JOptionPane.getFrameForComponent(vlinkPanel);
		return new PPCLinkCreationDialog(frame, TITLE, localnm);
	}

	public PPCLinkCreationDialog(Frame frame, String title, INodeModel localnm) {
		super(frame, title, new WzDiagDebug("PPCLinkCreationDialog"), true,
				true);

		// The size is set before setLocationRelativeTo, because centring uses the dialog's current
		// size.
		setSize(new Dimension(700, 450));

		// Create all panes and set first pane
		createPanesAndSetCurrent();

		// center the dialog
		setLocationRelativeTo(frame);

		// The panes are built earlier, before info and operator exist, so getInfo returns null
		// until this line has run.
		info = new PPCCreationInfo();
		operator = new PPCCreateOperator(this, info);

		// A null localnm leaves the source node unset, to be chosen in the panes.
		if (localnm != null) {
			info.setSrcNode(localnm);
		}
	}

	protected void createPanesAndSetCurrent() {
		
		wzPaneMap.put(WZPANE_PPC_ATTRS, new PPCcdAttrsPane(this, db,
				WZPANE_PPC_ATTRS));
		wzPaneMap.put(WZPANE_PPC_SRC, new PPCcdSourcePane(this, db,
				WZPANE_PPC_SRC));
		wzPaneMap.put(WZPANE_PPC_DST, new PPCcdDestinationPane(this, db,
				WZPANE_PPC_DST));
		wzPaneMap.put(WZPANE_PPC_PROT_SRC, new PPCcdSourcePane(this, db,
				WZPANE_PPC_PROT_SRC, true));
		wzPaneMap.put(WZPANE_PPC_PROT_DST, new PPCcdDestinationPane(this, db,
				WZPANE_PPC_PROT_DST, true));
		wzPaneMap
				.put(WZPANE_PPC_IDS, new PPCcdIDsPane(this, db, WZPANE_PPC_IDS));
		setCurrentPane(WZPANE_PPC_ATTRS);
	}

	protected void apply() throws Exception {
		// The flag is reset on every call, so a success from an earlier attempt cannot make a
		// later sanity failure look like a creation failure.
		sanityCheckPassed = false;
		if (db.on()) {
			db.println("calling operator.sanityCheck");
		}
		operator.sanityCheck();

		sanityCheckPassed = true;

		if (db.on()) {
			db.println("calling operator.createLinks");
		}
		operator.createLinks();
	}

	/**
	 * Override this to handle any exceptions. Return true to handle the
	 * exception and close the dialog.
	 */
	public boolean handleFinishException(Exception e) {
		boolean exceptionHandled = false;
		// The message is taken before any unwrapping, so the generic fallback dialog shows the
		// outer exception's text while the typed branches below show the inner one's.
		String message = e.getMessage();
		if (e instanceof AnnotatedException) {
			AnnotatedException ae = (AnnotatedException) e;
			e = ae.getChild();
		}
		if (db.on()) {
			db.println("handleFinishException - Got exception: " + e.getMessage());
			SDebug.printStackTrace(e);
		}
		// A false flag means the failure came from sanityCheck, or happened before it, so nothing
		// has been created yet and no rollback is attempted.
		if (this.sanityCheckPassed == false) {
			// if sanity check failed, handle as base class would
			exceptionHandled = super.handleFinishException(e);
		} else {
			// sanity check passed but link creation failed, handle fallout
			// Try to rollback
			try {
				// The rollback runs before any message is shown. If it fails, its own error is
				// displayed and handling then goes on to the type-specific message.
				operator.rollback();
			} catch (PPCRollbackFailed rbf) {
				ErrorMsg.displayDetailed(this, NEMC.EID_VIRTUAL_LINK_DELETE_FAILED, rbf.getMessage());
			}
			
			// Handle exceptions returned from createLinks
			if (e instanceof NoSuchInterface) {
				// Each message names the port and node the operator was working on when the
				// failure happened, taken from getCurrentPort and getCurrentNode.
				ErrorMsg.displayDetailed(this, NEMC.EID_NO_SUCHINTERFACE, e.getMessage() + ". "
								+ "The endpoint " + toString(operator.getCurrentPort())
								+ " cannot be found on the node "
								+ operator.getCurrentNode().getName() + ".");
			} else if (e instanceof WrongInterfaceType) {
				ErrorMsg.displayDetailed(this, NEMC.EID_WRONG_INTERFACE_TYPE, e.getMessage()
								+ ". " + "The endpoint "
								+ toString(operator.getCurrentPort()) + " on the node "
								+ operator.getCurrentNode().getName()
								+ " is not of the correct type.");
			} else if (e instanceof ProvisionError) {
				ErrorMsg.displayDetailed(this, NEMC.EID_PROVISION_ERROR,
								e.getMessage()
								+ ". "
								+ "A patchcord cannot be "
								+ "provisioned on the endpoint "
								+ toString(operator.getCurrentPort())
								+ " on the node "
								+ operator.getCurrentNode().getName() + ".");
			} else if (e instanceof EndPointInUse) {
				ErrorMsg.displayDetailed(this, NEMC.EID_END_POINT_INUSE,
						e.getMessage() + ". "
								+ "The endpoint " + toString(operator.getCurrentPort())
								+ " on the node "
								+ operator.getCurrentNode().getName()
								+ " is already in use.");
			} else if (e instanceof FeatureUnsupported) {
				ErrorMsg.displayDetailed(this, NEMC.EID_UNSUPPORTED_OPERATION,
						e.getMessage() + ". "
								+ "The node " + operator.getCurrentNode().getName()
								+ " does not support provisionable patchcords.");
			} else if (e instanceof UnknownHostException) {
				ErrorMsg.displayDetailed(this, NEMC.EID_UNABLE_TO_LOCATE_HOST,
						e.getMessage() + ". "
								+ "The node " + operator.getCurrentNode().getName()
								+ " does not exist.");
                        }
                        else if (e instanceof DuplicateLocalVlinkId) {
                                ErrorMsg.displayDetailed(this, NEMC.EID_DUP_LOCAL_VLINK_ID,
                                                         e.getMessage() + ". "
                                                         + "The patchcord identifier, " 
                                                         + Integer.toString(operator.getCurrentSrcID())
                                                         + ", is already in use on the node "
                                                         + operator.getCurrentNode().getName() + ".");
                       }
                        else if (e instanceof DuplicateRemoteVlinkId) {
                                ErrorMsg.displayDetailed(this, NEMC.EID_DUP_REMOTE_VLINK_ID,
                                                         e.getMessage() + ". "
                                                         + "The patchcord identifier, " 
							 + Integer.toString(operator.getCurrentDstID())
                                                         + ", is already in use on the node "
                                                         + operator.getCurrentNode().getName() + ".");
                        } 
			else if (e instanceof CmsNodeUpgradingException) {
				ErrorMsg.displayError(this, CEMC.EID_NODE_UPGRADING_EXCEPTION);
			}
			else {
				SellatixDialog.errorDialog(this, message, "Error");
			} 

			// Any failure after the sanity check counts as handled, whatever its type.
			exceptionHandled = true;
		}

		return exceptionHandled;
	}

	/** Called by panes to enable or disable the finish button */
	public void setFinishEnabled(boolean enabled) {
		// Finish and Next are mutually exclusive. For example, setFinishEnabled(true) disables
		// Next, enables Finish and moves focus to Finish so that Enter presses it.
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

	public PPCCreationInfo getInfo() {
		return info;
	}

	/**
	 * Get a String representation of a port, appropriate for display or
	 * debugging, especially in error messages.
	 */
	private static String toString(IEntityModel port) {
		// The renderer labels the port by "shelf " only when the node both supports MULTISHELF and
		// is multishelf; otherwise it uses "slot ".
		INodeModel nmodel = port.getNodeModel();
		return ElementFactoryFinder.getElementFactory(nmodel)
				.createEntityCellRenderer(port.getModuleModel())
				.getString(port, nmodel.provides(Feature.MULTISHELF) && nmodel.isMultishelf()
						? "shelf "
						: "slot ");
	}
}
