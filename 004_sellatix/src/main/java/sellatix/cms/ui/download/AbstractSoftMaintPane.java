/*
 * Implements a maintenance tab that lists software versions per node and drives download, cancel,
 * activate, revert, accept and flash-info actions from a row of buttons. With a node model the
 * pane works on that single node; with a null model it works in network view on the nodes the user
 * picks in a dialog. Activate and revert go through swapVersion, which confirms with the user and
 * then calls dataReboot once per node to submit a reboot job. Job callbacks come back through
 * jobFinished, which hands finishJob to the Swing event thread to report the outcome, re-enable
 * buttons and dispose the job controller. The shared buttonState flag and the maps keyed by node
 * or job tie these steps together.
 */
package sellatix.cms.ui.download;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISecurityModel;
import sellatix.cms.model.Operation;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NodeVersionInfo;
import sellatix.cms.ui.SoftMaintDataSource;
import sellatix.cms.ui.TabbedView;
import sellatix.util.BuildInfo;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;
import sellatix.util.StringHolder;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobListener;
import sellatix.util.job.IJobProgressControl;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobProgressDialog;
import sellatix.util.job.JobStatus;
import sellatix.version.VersionFormatEnum;
import sellatix.version.VersionFormatFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Abstract base for software maintenance panes. Subclasses supply the detailed-upgrade behaviour
 * (cancel, revert, accept, flash info) and may override makeButtonPanel and getHelpID; it listens
 * to its buttons and to reboot job progress.
 */
public abstract class AbstractSoftMaintPane extends AbstractPane implements 
                                                                    ActionListener,
                                                                    IJobListener{
    /**
     * Button labels double as keys: makeActionButton compares its name argument against these
     * constants to pick the privilege and enabling rule.
     */
    private static final String DOWNLOAD = "Download...";
    private static final String CANCEL = "Cancel...";
    private static final String ACTIVATE = "Activate...";
    private static final String REVERT = "Revert...";
    private static final String ACCEPT = "Accept...";
    private static final String FLASH_INFO = "Info...";

    /** Button to start a download */
    protected JButton downloadButton;

    /** Button to cancel the download */
    protected JButton cancelButton;

    /** Button to activate the software version */
    protected JButton activateButton;

    /** Button to revert the software version */
    protected JButton revertButton;

    /** Button to accept the software */
    protected JButton acceptButton;
    
    /** Button to display the software info */
    protected JButton infoButton;

    /**
     * Shared singleton data source obtained in the constructor; it backs the table and carries
     * download, cancel and status-string operations.
     */
    protected SoftMaintDataSource dataSource;

    /**
     * False while a reboot job submitted by dataReboot is running; toggleButtons and
     * enableOperationButton read it to disable the buttons, and finishJob or forceJobFinish set it
     * back to true.
     */
    protected boolean buttonState = true;
    /**
     * Progress dialog of the latest reboot started on a non-15600 node; null when none is open, so
     * jobFinished, forceJobFinish and the failure path in dataReboot test it before disposing it.
     */
    protected JobProgressDialog localProgressDialog;
    private SoftMaintTableModel tableModel;
    /** Node model */
    protected INodeModel nodeModel;
    /**
     * Security model of the node; only set when a node model exists, and this pane registers as
     * its observer so update triggers a refresh.
     */
    protected ISecurityModel secModel;    
    
    /** Flag for controller status */
    protected boolean forcedJobFinish = false;
    
    /**
     * True only when the pane was built with a null node model; the job maps below then exist and
     * the network-view branches use them.
     */
    protected boolean isNetworkView;
    /**
     * Nodes picked in the last activate or revert selection dialog; swapVersion iterates over them
     * in network view.
     */
    protected ArrayList<INodeModel> selectedNodes;

    /** Map of JobControllers keyed by NodeModels */
    private HashMap<INodeModel, JobController> jobsControllerMap;
    /**
     * Network view only: maps each reboot job back to its node so finishJob can tell which node
     * finished.
     */
    private HashMap<IJobControl, INodeModel> jobsMap;
    /**
     * Network view only: progress control per node, either a JobProgressDialog or the node's
     * version info row; finishJob disposes the controller once this map becomes empty.
     */
    private HashMap<INodeModel, IJobProgressControl> jobProgessMap;

    /**
     * A null model selects network view; the job maps exist only in that case, so the single-node
     * branches must never touch them.
     */
    public AbstractSoftMaintPane(String name, INodeModel model, TabbedView parent) {
        super(name, model, parent);
        
        this.nodeModel = model;
        // The security model is only read for a real node; in network view secModel stays null and
        // no observer is registered.
        if (nodeModel != null) {
        	secModel = nodeModel.getSecurityModel();
		}
        else {
            isNetworkView = true;

            jobsMap = new HashMap<IJobControl, INodeModel>();
            jobProgessMap = new HashMap<INodeModel, IJobProgressControl>();
        }
        // Every reboot records its controller here under the node, in both modes, so
        // forceJobFinish can find and dispose it.
        jobsControllerMap = new HashMap<INodeModel, JobController>();

        if (secModel != null) {
            secModel.addObserver(this);
        }

        forcedJobFinish = false;
        // The table model wraps the shared data source, and initTable configures the table after
        // the model is attached.
        dataSource = SoftMaintDataSource.instance();
        tableModel = new SoftMaintTableModel(dataSource);
        table = new UTable(tableModel);
        ((SoftMaintTableModel)table.getModel()).initTable(table);
        UScrollPane sp = new UScrollPane(table);
        sp.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        
        // Buttons go to the bottom and the scrollable table fills the centre. makeButtonPanel runs
        // inside this constructor, so an override executes before any subclass field initialisers.
        setLayout(new BorderLayout());
        add(makeButtonPanel(), BorderLayout.SOUTH);
        add(sp, BorderLayout.CENTER);
    }
    
    /**
     * Utility method to create a button panel. This can be overridden
     * to assemble user-specific buttons.
     * @return The JPanel containing the button panel.
     */
    protected JPanel makeButtonPanel() {
        // Download and cancel sit on the left; activate, revert and the optional accept, info and
        // help buttons sit on the right.
        JPanel buttonPanel = new JPanel(new BorderLayout(5, 5));
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        downloadButton = makeActionButton(DOWNLOAD);
        downloadButton.setToolTipText(DOWNLOAD_TIP);
        cancelButton = makeActionButton(CANCEL);
        cancelButton.setToolTipText(CANCEL_TIP);

        leftPanel.add(downloadButton);
        leftPanel.add(Box.createHorizontalGlue());
        leftPanel.add(cancelButton);
        buttonPanel.add(leftPanel, BorderLayout.WEST);
        
        CSHelpID helpID = getHelpID();
        // nodeModel and isNetworkView are both set before the constructor calls this method, so
        // the operation buttons are built whenever one of them holds.
        if (nodeModel != null || isNetworkView) {
            activateButton = makeActionButton(ACTIVATE);
            activateButton.setToolTipText(ACTIVATE_TIP);

            revertButton = makeActionButton(REVERT);
            revertButton.setToolTipText(REVERT_TIP);

            rightPanel.add(activateButton);
            rightPanel.add(Box.createHorizontalGlue());
            rightPanel.add(revertButton);
            // Accept and info buttons exist only when the pane's model is a node providing
            // DETAILED_SW_UPGRADE; otherwise both fields stay null and later code checks
            // acceptButton for null.
            if (getUiModel() instanceof INodeModel && 
                    ((INodeModel)getUiModel()).provides(Feature.DETAILED_SW_UPGRADE)) {
                acceptButton = makeActionButton(ACCEPT);
                acceptButton.setToolTipText(ACCEPT_TIP);
                infoButton = makeActionButton(FLASH_INFO);
                infoButton.setToolTipText(FLASH_INFO_TIP);
                rightPanel.add(Box.createHorizontalGlue());
                rightPanel.add(acceptButton);
                rightPanel.add(Box.createHorizontalGlue());
                rightPanel.add(infoButton);
            }
            if (helpID != null) {
                rightPanel.add(Box.createHorizontalGlue());
                rightPanel.add(new CSHelpButton(helpID));
            }
            buttonPanel.add(rightPanel, BorderLayout.EAST);
        }
        else {
            if (helpID != null) {
                rightPanel.add(new CSHelpButton(helpID));
                buttonPanel.add(rightPanel, BorderLayout.EAST);
            }
        }
        
        return buttonPanel;
    }
    
    /**
     * Returning null leaves the help button out of the panel.
     */
    public CSHelpID getHelpID() {
        // sub-classes to override to return HelpID
        return null;
    }
    
    /**
     * Utility method to create and configure a button
     * @param name Name to be used on the button
     * @return The JButton
     */
    protected JButton makeActionButton(String name) {
    	// Privilege needed for a plain button: superuser by default, retrieve for the info button.
    	// Download and cancel need maintenance when the node supports maintenance download, keep
    	// superuser on a node without that feature, and need retrieve in network view.
    	SecurityLevel priv = SecurityLevel.SUPERUSER;

    	JButton button = new JButton(name, null);
        if (name.equals(FLASH_INFO)) {
        	priv = SecurityLevel.RETRIEVE;
        }
        if (name.equals(DOWNLOAD) || name.equals(CANCEL)) {
        	
        	if(nodeModel != null) {
                if(nodeModel.provides(Feature.SUPPORTS_MAINTENANCE_DOWNLOAD))
        	    priv = SecurityLevel.MAINTENANCE;
            }
            else
			priv = SecurityLevel.RETRIEVE;
        }
        // Activate, revert and accept always get the listener; whether they are enabled is decided
        // by the operation privilege in enableOperationButton instead of the fixed level above.
        if (name.equals(ACTIVATE) || name.equals(REVERT) || name.equals(ACCEPT)){
        	enableOperationButton(button, Operation.ACTIVATE_REVERT_SW);
        	button.addActionListener(this);
        }
        else {
        	// Any other button gets the listener only if the user holds the level; otherwise it is
        	// created disabled and never listened to.
        	if (isUserAuthorized(priv))
            button.addActionListener(this);
        	else
        	button.setEnabled(false);
        }
        return button;
    }

    
    protected void enableOperationButton(JComponent comp, Operation op)
	{
    	// While a job runs the component is disabled first; the enableComponent calls below then
    	// decide its final state.
    	if (!buttonState) {
            comp.setEnabled(false);
        }
		// Network view has no single node to check, so the generic enable rule applies. For a
		// node, a MULTISHELF node is judged against the privilege the security model reports for
		// the operation, and any other node against the node alone.
		if (isNetworkView)
			enableComponent(comp);
        else if (nodeModel.isInited() && secModel != null) {
            try {
                if (nodeModel != null &&
                        nodeModel.provides(Feature.MULTISHELF)) {
                    SecurityLevel secLevel = secModel.getOperationPrivilege(op);
                    enableComponent(comp, nodeModel, secLevel);
                }
                else
					enableComponent(comp, nodeModel);
		    } catch (AbstractCmsCommFailException e) {
				// A communication failure leaves the component as it was, with the trace printed
				// only when debugging is on.
				if (db.on())
                    SDebug.printStackTrace(e);
			}
		}
	}

    /**
     * This is invoked if the secModel for this node changes.
     */
    public void update(Observable obs, Object obj) {
        if (db.on()) {
            db.println("update: start");
        }
        // Any change in the observed security model asks the parent view to refresh this pane,
        // which re-evaluates the operation buttons.
        requestRefresh(this, null);
    }
    
    /**
     * Implementation of ActionListener interface which handles
     * all possible actions for this Pane.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        // The selection dialog's items are read as soon as its constructor returns; an empty
        // selection starts nothing, otherwise the data source downloads the chosen file to those
        // items with the chosen thread count.
        if (source == downloadButton) {
            SoftMaintSelDialog dlg = new SoftMaintSelDialog(this, dataSource);
            if (dlg.getSelectedItems().length > 0) {
                dataSource.download(dlg.getSelectedFile(),
                        dlg.getSelectedItems(), dlg.getNumThreads());
            }
        } else if (source == cancelButton) {
            // Detailed-upgrade nodes use the subclass's cancel handling; everything else cancels
            // through the data source.
            if (getUiModel() instanceof INodeModel && 
                    ((INodeModel)getUiModel()).provides(Feature.DETAILED_SW_UPGRADE)) {            
                handleCancelPressDetailed();
            }
            else {
                handleCancelPress();
            }
        } else if (source == activateButton) {
            // operationString is set before anything else because dataReboot, getLabelText,
            // finishJob and forceJobFinish read it to word their labels and messages.
            operationString = ACTIVATION_STRING;
            // In network view the user must pick nodes in the dialog (mode 0 for activation);
            // cancelling or picking nothing aborts.
            if (isNetworkView && !isOneNodeSelected(0))
				return;
			swapVersion(4);
        } else if (source == revertButton) {
            // Revert uses dialog mode 1 in network view; a single detailed-upgrade node goes to
            // the subclass, any other single node to swapVersion(5).
            operationString = REVERT_STRING;
            if (isNetworkView) {
				if (!isOneNodeSelected(1))
					return;
				swapVersion(5);
            }
            else if (getUiModel() instanceof INodeModel && 
                    ((INodeModel)getUiModel()).provides(Feature.DETAILED_SW_UPGRADE)) {
                handleRevertPressDetailed();
            }
            else {
                swapVersion(5);
            }
        } else if (source == acceptButton) {
            acceptSw();
        }
        else if (source == infoButton) {
            displayFlashInfo();
        }
    }

	private boolean isOneNodeSelected(int mode)
	{
		// Collects every selected item, each a NodeVersionInfo, and stores its node model in
		// selectedNodes. Returns true when at least one item was chosen and false otherwise,
		// leaving selectedNodes unchanged in that case.
		SoftMaintActiveRevertDialog dlg = new SoftMaintActiveRevertDialog(this,
				dataSource, mode);
		if (dlg.getSelectedItems().length > 0) {
			Object items[] = dlg.getSelectedItems();
			selectedNodes = new ArrayList<INodeModel>();
			for (int i = 0; i < items.length; i++) {
				NodeVersionInfo versionInfo = (NodeVersionInfo) items[i];
                selectedNodes.add(versionInfo.getNodeModel());
			}

			return true;
		}
		else
			return false;
	}

    protected void handleCancelPress() {
        // Only offers the cancel dialog while a download runs; otherwise the user gets the
        // not-initiated error.
        if (dataSource.isDownloadInProgress()) {
            SoftMaintCancelDialog dlg = new SoftMaintCancelDialog(this, dataSource);
            if (dlg.getSelectedItems().length > 0) {
                dataSource.cancelDownload(dlg.getSelectedItems());
            }
        } else {
            ErrorMsg.displayError(this, CEMC.EID_DOWNLOAD_NOT_INITIATED);
        }
    }
    
    /**
     * Handle the Cancel button press for the detailed software upgrade case
     */
    protected abstract void handleCancelPressDetailed();

    /**
     * Handle the Revert button press for the detailed software upgrade case
     */
    protected abstract void handleRevertPressDetailed();

    /**
     * Cancel the running software upgrade
     */
    public abstract void cancelSwUpgrade();
    
    /**
     * Method to send the accept command to the TSC 
     */
    public abstract void acceptSw();
    
    /**
     * Display the flash information in a dialog 
     */
    protected abstract void displayFlashInfo();
    
    /**
     * Swap the software version activating the protect version.
     *
     * @param volume 4 for activation, 5 for revert
     */
    protected void swapVersion(int volume) {
        // Single-node mode uses the pane's node; the network-view branch below repeats the same
        // steps for every entry in selectedNodes.
        if (nodeModel != null) {
            String title; // of the dialog window used for this op
			String message = "";
			boolean do_nothing = false;

            // Activation always asks for confirmation with the activate warning. A revert on a
            // node whose type starts with 15600 skips the confirmation; any other node gets the
            // warning title and the message built by getRevertMessage.
            if(volume == 4) {
				title = ACTIVATE_TITLE;
				message = getMessage(ErrorMsg
						.getString(CEMC.WID_ACTIVATE_MESSAGE), FPGA_UPGRADE,
						title, new INodeModel[] { nodeModel }).concat(
						OK_TO_CONTINUE);
            } else {
                if (nodeModel.getNeType().startsWith("15600")) {
                    title = REVERT_TITLE;
                    do_nothing = true;
                }
                else {
                    title = REVERT_WITH_WARNING_TITLE;
                    message = getRevertMessage(new INodeModel[]{ nodeModel });
                }
            }
            // Activation on a 15454 node with ML_VERSION_UP and delayed upgrades allowed first
            // shows the delayed upgrade dialog, before the confirmation.
            if (volume == 4
                    && nodeModel.provides(Feature.ML_VERSION_UP)
                    && nodeModel.getNeType().startsWith("15454")
                    && nodeModel.getDelayedUpgradeModel().getAllowDelayedUpgrades()) {
                new DelayedUpgradeDialog(this, nodeModel);
            }
            // do_nothing short-circuits the yes/no dialog, so the reboot starts without asking; a
            // No answer starts nothing.
            if (do_nothing || 
                    SellatixDialog.yesNoWarningDialog(this, message, title)) {
                try {
                    // The status string is set on the row only after dataReboot returns.
                    dataReboot(nodeModel, volume);
                    String statusText = (volume == 4) ? 
                            ACTIVATE_TITLE : REVERT_TITLE;
                    dataSource.setStatusString(nodeModel, statusText);
                } catch (AbstractCmsIOException exc) {
                    db.printStackTrace(exc);
                    ErrorMsg.displayDetailed(this, 
                            CEMC.EID_COMMUNICATION_ERROR_PARAM_1, 
                            exc.getMessage());
                }
            }
        }
        else 
			if (isNetworkView) {
				// Network-view activation builds one message listing the risks for all selected
				// nodes.
				String title;
				String message = "";
				boolean do_nothing = false;
				if (volume == 4) {
					title = ACTIVATE_TITLE;
					message = getMessage(ErrorMsg
							.getString(CEMC.WID_ACTIVATE_MESSAGE), FPGA_UPGRADE,
							title, selectedNodes.toArray(new INodeModel[] {}))
							.concat(OK_TO_CONTINUE);
				} else
					if (volume != 4) {
						title = REVERT_TITLE;
						do_nothing = true;
						Iterator<INodeModel> it = selectedNodes.iterator();
						while (it.hasNext()) {
                            INodeModel nm = it.next();
                            // In network view the confirmation is skipped only when every selected
                            // node is a 15600 node; any other node brings back the revert warning.
                            if (!nm.getNeType().startsWith("15600")) {
                                do_nothing = false;
                                break;
                            }
                        }
                        if (!do_nothing) {
                            message = getRevertMessage(selectedNodes
                                    .toArray(new INodeModel[] {}));
					}
				}
				else
					title = ACTIVATE_TITLE;
				if (do_nothing
						|| SellatixDialog.yesNoWarningDialog(this, message, title)) {
					// Each selected node gets its own reboot job and status string; a failure on
					// one node is reported and the loop carries on with the next.
					Iterator<INodeModel> it = selectedNodes.iterator();
					while (it.hasNext()) {
						try {
                            INodeModel selNode = it.next();
							dataReboot(selNode, volume);
                            String statusText = (volume == 4) ?
								ACTIVATE_TITLE : REVERT_TITLE;
                            dataSource.setStatusString(selNode, statusText);
                        } catch (AbstractCmsIOException exc) {
                            db.printStackTrace(exc);
                            ErrorMsg.displayDetailed(this,
                                    CEMC.EID_COMMUNICATION_ERROR_PARAM_1,
                                    exc.getMessage());
                        }
				}
			}
		}
    }
    
    /**
     * Start the activation/revert data reboot and
     * present a progress dialog. 
     * 
     * @param volume 4 for activation, 5 for revert
     */
	private void dataReboot(INodeModel nodeModel, int volume)
	{
		String baseString = "";
		JobProgressDialog jobProgDialog = null;
        IJobProgressControl ipc;

        // The progress label reads like Node1: Activating to <protect version>, built by
        // getLabelText, which also queries the node's versions.
        String dialogTitle = (volume == 4) ?
                ACTIVATE_TITLE : REVERT_TITLE;
        String labelText = getLabelText(nodeModel, operationString);
        // Non-15600 nodes get a separate progress dialog; 15600 nodes report progress into their
        // version info row from the data source instead, and no dialog is opened for them.
        if (!nodeModel.getNeType().startsWith("15600")) {
            localProgressDialog = new JobProgressDialog(JOptionPane
                    .getFrameForComponent(this), dialogTitle, labelText, false, false,
                    2000);
            ipc = localProgressDialog;
        }
        else {
            ipc = dataSource.getNodeVerInfo(nodeModel);
        }

        // A fresh controller per reboot, stored under the node so forceJobFinish and the failure
        // path below can dispose it.
        JobController jc = JobControllerFactory.createJC(1);
        jobsControllerMap.put(nodeModel, jc);
        
        // Each new dialog is moved down by 50 pixels per tracked node, so with three nodes tracked
        // the latest one sits 150 pixels below its default position.
        if(isNetworkView){
            jobProgessMap.put(nodeModel, ipc);
            // offset each new progress dialog so they do not stack exactly
            if(localProgressDialog != null)
			localProgressDialog.setLocation(localProgressDialog.getLocation().x,
						localProgressDialog.getLocation().y + jobProgessMap.size() * 50);
		}

        // Creating the job can throw; in network view the job is remembered against its node so
        // finishJob can map the callback back.
        IJobControl jc1;
        try {
            jc1 = nodeModel.createDataRebootJob(volume, ipc);
            if(isNetworkView)
            jobsMap.put(jc1, nodeModel);
        } catch (Exception exc) {
			// On failure the dialog, controller and map entries made above are undone, the error
			// is shown, and the method returns before the buttons are disabled.
			if(localProgressDialog != null && !isNetworkView){
				localProgressDialog.dispose();
				localProgressDialog = null;
				JobControllerFactory.disposeJC(jc);
				jobsControllerMap.remove(nodeModel);
			}
			else
				if(isNetworkView){
					if(jobProgessMap.get(nodeModel) instanceof JobProgressDialog){
						((JobProgressDialog)jobProgessMap.get(nodeModel)).dispose();
						jobProgessMap.remove(nodeModel);
					}
					JobControllerFactory.disposeJC(jc);
					jobsControllerMap.remove(nodeModel);
				}
            db.printStackTrace(exc);
            ErrorMsg.displayError(this, 
                    CEMC.EID_REBOOT_FAILED_PARAM_1, exc.getMessage());
            return;
        }
        // The group runs the reboot job on controller jc with this pane as listener, so
        // jobFinished is called when it ends.
        JobGroup job = new JobGroup(jc1, this, jc);
        jc.submitJob(job);

		// Buttons are disabled through the event thread once the job is submitted.
		buttonState = false;
		runToggleButtons(buttonState);
	}

    public void jobWaiting(JobGroup job, IJobControl js, JobStatus status,
            Object jc) {
    }

    public void jobRunning(JobGroup job, IJobControl js, JobStatus status,
            Object jc){
    }

    /**
     * Called when a job ends, possibly off the Swing thread. The progress dialog is disposed here,
     * while reporting and cleanup are deferred to finishJob on the event thread.
     */
    public void jobFinished(final JobGroup job, final IJobControl js,
            final JobStatus status, final Object jc) {
    	// In network view the dialog is looked up through the job's node; its map entry stays
    	// until finishJob removes it.
    	if(isNetworkView){
    		INodeModel selnode = jobsMap.get(js);
        	if(jobProgessMap.get(selnode) instanceof JobProgressDialog){
    			((JobProgressDialog)jobProgessMap.get(selnode)).dispose();
    		}
    	}
    	else if(localProgressDialog != null){
	    	localProgressDialog.dispose();
            localProgressDialog = null;
		}

        // Final values are captured so the Runnable can pass them to finishJob later.
        Runnable doIt = new Runnable() {
            public void run() {
                finishJob(status, (JobController) jc, js);
            }
        };
        SwingUtilities.invokeLater(doIt);
    }

	/**
	 * Abandons a reboot whose outcome can no longer be tracked: closes its progress dialog, resets
	 * the node's row, re-enables buttons, disposes the controller and warns that the status is
	 * unknown.
	 */
	public void forceJobFinish(INodeModel selectedNode)
	{
		// In network view only the selected node's dialog is closed. In single-node mode, with no
		// dialog open the method just clears forcedJobFinish and returns, doing none of the steps
		// below.
		if (isNetworkView) {
			if (jobProgessMap.get(selectedNode) instanceof JobProgressDialog) {
				((JobProgressDialog) jobProgessMap.get(selectedNode)).dispose();
				jobProgessMap.remove(selectedNode);
			}
		}
		else
			if (localProgressDialog == null) {
				forcedJobFinish = false;
				return;
			}
			else {
				// forcedJobFinish makes a later failing finishJob suppress its error dialog once
				// and then clear the flag.
				localProgressDialog.dispose();
				forcedJobFinish = true;
				localProgressDialog = null;
			}
		NodeVersionInfo nvi = dataSource.getNodeVerInfo(selectedNode);
		if (nvi != null)
			nvi.forceDefault();
		buttonState = true;
		toggleButtons();
		JobController controller = jobsControllerMap.remove(selectedNode);
		JobControllerFactory.disposeJC(controller);

		// The warning still names the node as ??? when getName throws.
		String neName = "???";
		try {
			neName = selectedNode.getName();
		} catch (Exception exc) {
		}
		ErrorMsg.displayWarning(this,
				CEMC.WID_UNKNOWN_DOWNLOAD_OP_STATUS_PARAM_2, operationString,
				neName);
	}
    
    /**
     * Runs on the event thread after a job ends: resolves the node, reports the result, clears the
     * status text and disposes the controller when it is no longer needed.
     */
    private void finishJob(JobStatus status, JobController jc, IJobControl jobControl) {
    	
    	INodeModel localNodeModel = nodeModel;
        String nodeLabel = "???";
        
        // In network view the node comes from the job map, and both entries are removed together
        // under the pane's lock; single-node mode uses the pane's own node.
        if(isNetworkView){
        	synchronized (this) {
        		localNodeModel = jobsMap.remove(jobControl);
				jobProgessMap.remove(localNodeModel);
			}
        }
        try {
            nodeLabel = localNodeModel.getName();
        } catch(Exception exc) {
            db.printStackTrace(exc);
        }
        int code = status.value();
        // 2: job failed, 4: job completed
        if (code == 2) {
            Exception exc = (Exception)status.getResult();
            if (exc != null) {
                // An I/O failure means the node's state is unknown rather than failed, so a
                // warning is shown instead of an error.
                if (exc instanceof IOException) {
                    ErrorMsg.displayWarning(this, 
                            CEMC.WID_UNKNOWN_DOWNLOAD_OP_STATUS_PARAM_2, operationString, nodeLabel);
                } else {
                    db.printStackTrace(exc);
                    // After a forced finish the error dialog is skipped once and the flag is reset
                    // for the next job.
                    if(!forcedJobFinish)
                    ErrorMsg.displayError(this, 
                            CEMC.EID_JOB_FAIL_MESSAGE_PARAM_1,
							"Node " + nodeLabel + ":" + "\n"
                            + exc.getMessage());
                    else
					forcedJobFinish = false;
                }
            }
        } else if (code == 4) {
            // The wait shown in the reboot dialog is 12 minutes only for a node whose type equals
            // 15327 exactly, and 4 minutes for any other node, including a null one.
            String minutes = REBOOT_MINUTES_15454;
            if (localNodeModel != null) {
                if (localNodeModel.getNeType().equals("15327")) {
                    minutes = REBOOT_MINUTES_15327;
                }
            }
            SellatixDialog.infoDialog(this, 
                    getLabelText(localNodeModel, operationString) + 
                    " successful, node will reboot.\n" +
                    "This might take up to " + minutes + " minutes ...", "Rebooting");
        }
        // Buttons are re-enabled whatever the outcome, and the row's status text is cleared.
        buttonState = true;
        toggleButtons();
        dataSource.setStatusString(localNodeModel, "");
        // Single-node mode disposes the controller only when it has no more work; network view
        // disposes it once no node has a progress entry left.
        if (jc != null && jc.isIdle() && !isNetworkView){
            JobControllerFactory.disposeJC(jc);
        }
        else if (isNetworkView && jobProgessMap.isEmpty()){
            JobControllerFactory.disposeJC(jc);
        }
    }

    /**
     * Runs [toggleButtons()] on the AWT-EDT.
     */
    private void runToggleButtons(final boolean state) {
        // buttonState is set at once on the calling thread, while the button updates run later on
        // the event thread.
        buttonState = state;
        Runnable doIt = new Runnable() {
            public void run() {
                toggleButtons();
            }
        };
        SwingUtilities.invokeLater(doIt);
    }

    /**
     * Enable or disable the buttons.
     */
    protected void toggleButtons() {
        // Download and cancel follow buttonState directly; the operation buttons also pass through
        // the privilege rules in enableOperationButton.
        downloadButton.setEnabled(buttonState);
        cancelButton.setEnabled(buttonState);

        if(activateButton != null) {
        	enableOperationButton(activateButton, Operation.ACTIVATE_REVERT_SW);
        	enableOperationButton(revertButton,Operation.ACTIVATE_REVERT_SW);
        }
        if(acceptButton != null) {
            enableOperationButton(acceptButton, Operation.ACTIVATE_REVERT_SW);
        }
    }


    
    /**
     * Retrieves this pane's NodeModel
     * @return this pane's NodeModel
     */
    protected INodeModel getNodeModel() {
        // Null when the pane's model is not a node, as in network view.
        IModel model = getUiModel();
        return model instanceof INodeModel ? (INodeModel)model : null;
    }

    /**
     * The parent TabbedView calls this method for all of its panes
     * when a new node view is set. We subscribe for
     * updates from the DataSource.
     */
    public void enteringPage() {
        // Points the shared data source at this pane's node (null in network view) and reloads it
        // when the page is shown.
        dataSource.setNodeModel(nodeModel);
        dataSource.update();
    }

    /**
     * The parent TabbedView calls this method for all of its panes
     * when this NodeView is no longer being displayed.
     */
    public void leavingPage() throws Exception {
        // Unsubscribe to the DataSource's update events
        dataSource.setNodeModel(null);
    }

    /**
     * Retrieve the default SecurityLevel of this pane.
     * @returns The default SecurityLevel.
     */
    public SecurityLevel getPrivilegeLevel() {
        // No pane-specific level; the default from the base class applies.
        return getDefaultPrivilegeLevel();
    }
    
    /**
     * The parent TabbedView calls this method for the Pane that will
     * be displayed. This pane can then be changed to reflect node-specific
     * settings.
     */
    public void refresh() {
        if (db.on()) {
            db.println("Refreshing pane");
        }

        /** Set the current activation/revert button state */
        if(activateButton != null) {
        	enableOperationButton(activateButton, Operation.ACTIVATE_REVERT_SW);
        	enableOperationButton(revertButton,Operation.ACTIVATE_REVERT_SW);
        }
        if(acceptButton != null) {
            enableOperationButton(acceptButton, Operation.ACTIVATE_REVERT_SW);
        }
    }
    
    /**
     * Cleanup data used by AbstractSoftMaintPane and tell super to do the same.
     */
    public void destroy() {
        // Releases the table model, stops observing the security model and detaches the listener
        // from the activate, revert and accept buttons before the base class cleans up.
        tableModel.release();
        if (secModel != null) {
            secModel.deleteObserver(this);
            secModel = null;
        }
        if (activateButton != null) {
        	activateButton.removeActionListener(this);
        }
        if (revertButton != null) {
        	revertButton.removeActionListener(this);
        }
        if(acceptButton != null) {
            acceptButton.removeActionListener(this);
        }
        super.destroy();
    }

	/**
	 * True only after the activate or revert button has been pressed, since operationString starts
	 * empty and only actionPerformed sets it.
	 */
	public boolean isActivationRevert()
	{
		return operationString.equals(REVERT_STRING) 
				|| operationString.equals(ACTIVATION_STRING);
	}
    
    /**
     * Debug channel shared by all instances; the debug output in this class is guarded by its on
     * state.
     */
    protected static final SDebug db = new SDebug("SoftMaintPane");

    protected static final String ACTIVATE_TITLE = "Activating";
    protected static final String REVERT_TITLE = "Reverting";
    protected static final String REVERT_WITH_WARNING_TITLE = "Reverting May Cause Traffic Loss";

	/**
	 * Name of the last operation chosen, Activation or Revert; used in labels and warnings.
	 */
	private String operationString = "";
    private static final String ACTIVATION_STRING = "Activation";
    private static final String REVERT_STRING = "Revert";
    /**
     * Active and protect version strings filled in by getNeVersion; they stay empty until a query
     * succeeds and keep the last node's values after that.
     */
    private String activeVersion = "";
    private String protectVersion = "";
    private static final String OK_TO_CONTINUE = "Is it OK to continue?";
    private static final String FPGA_UPGRADE = 
        "Any FPGA upgrades that occur during this activation\nmight affect traffic.\n\n";
    private static final String FPGA_DOWNGRADE =
        "Any FPGA downgrades that occur while reverting\nmight affect traffic.\n\n";

    /**
     * Minutes quoted in the reboot success dialog, chosen by node type in finishJob.
     */
    private static final String REBOOT_MINUTES_15327 = "12";
    private static final String REBOOT_MINUTES_15454 = "4";
    
    /**
     * The literal DEV version is returned unchanged; anything else goes through the full-version
     * formatter.
     */
    private String getActiveVersion() {
        if (activeVersion.equals("DEV"))
			return activeVersion;
		return getVersionString(activeVersion);
    }
    /**
     * Parses only the single character at index 0, so callers must pass a string of at least one
     * character; a non-digit gives -1.
     */
    private int getMajorVersion(String ver) {
        try {
            return Integer.parseInt(ver.substring(0,1));
        }
        catch (NumberFormatException exc) {
            return -1;
        }
    }
    /**
     * Parses only the character at index 2, for example 2 from 9.20; a non-digit gives -1, and the
     * string must be at least three characters long.
     */
    private int getMinorVersion(String ver) {
        try {
            return Integer.parseInt(ver.substring(2,3));
        }
        catch (NumberFormatException exc) {
            return -1;
        }
    }
    
    /**
     * Like getActiveVersion but returns unknown if formatting throws; unknown then parses to major
     * and minor -1.
     */
    private String getProtectVersion() {
        try {
            if (protectVersion.equals("DEV"))
				return protectVersion;
			return getVersionString(protectVersion);
        }
        catch (Exception exc) {
            return "unknown";
        }
    }

    private String getVersionString(String ver) {
        return VersionFormatFactory.parseIntoString(
                VersionFormatEnum.FULL_VERSION, ver);
    }
    
    private static final String FPGA_DOWNGRADE_2 =     
        "<br>Also, any FPGA downgrades that occur while reverting might affect<br>traffic.";

    /**
     * 15600 nodes get no FPGA sentence. With a detail text, the four-argument message is used and
     * the detail is followed by a line break; with null, the three-argument message is used.
     */
    private String getHtmlMessage(String ver, String opDetailMessage, INodeModel nodeModel) {
        String message;
        String fpgaDowngrades = "";
        // A null node falls into the else branch and gets the FPGA sentence.
        if(nodeModel != null && nodeModel.getNeType().startsWith("15600"))
        {
            fpgaDowngrades = "";
        }
        else
        {
            fpgaDowngrades = FPGA_DOWNGRADE_2;
        }
        if (opDetailMessage != null) {
            String detailedMessage = opDetailMessage.concat("<br>");
            message = ErrorMsg.getString(CEMC.WID_REVERT_MESSAGE_4,
                    ver, fpgaDowngrades, detailedMessage, OK_TO_CONTINUE);
        }
        else {
            message = ErrorMsg.getString(CEMC.WID_REVERT_MESSAGE_3,
                    ver, fpgaDowngrades, OK_TO_CONTINUE);
        }
        return message;
    }
    private static final String IOS_SAVE_CFG_MSG = 
        "Unsaved configurations of any Cisco-IOS-based cards that are \n" +
        "present in the NE will be lost upon activating the new image.\n\n";
    
    /**
     * Starts from baseMessage and appends the FPGA text, plus the save-configuration warning when
     * operation is the activate title, if any node is null or has a type not starting with 15600.
     * For example nodes of type 15600 and 15454 trigger it through the second node; only 15600
     * nodes leave baseMessage alone.
     */
    private String getMessage(String baseMessage, String fpgaDowngradeMessage, 
					String operation,
                    INodeModel nodeModels[]) {

        StringBuffer sb = new StringBuffer(baseMessage);
        boolean ios_config_msg = false;
        for (INodeModel nodeModel : nodeModels) {
            if (nodeModel == null || !nodeModel.getNeType().startsWith("15600") ) {
                ios_config_msg = true;
                break;
            }
        }
		if (ios_config_msg) {
            sb.append(fpgaDowngradeMessage);
			if (operation.equals(ACTIVATE_TITLE)) {
				sb.append(IOS_SAVE_CFG_MSG);
			}
		}

        return sb.toString();
    }
    
    /**
     * Message for the case where the node has already accepted the new software.
     */
    protected static final String ACCEPT_ERROR_MSG = 
        "The NE has already accepted the new software.";
    
	/**
	 * Tooltips set on the matching buttons in makeButtonPanel.
	 */
	private static final String DOWNLOAD_TIP = "Download package file as protect software";
	private static final String CANCEL_TIP = "Cancel the currently running download";
	private static final String ACTIVATE_TIP = "Mark newer protect software as working, and run it";
	private static final String REVERT_TIP = "Mark older protect software as working, and run it";
	private static final String ACCEPT_TIP = "Accept newer software for standby TSC as working";
	private static final String FLASH_INFO_TIP = "Current working and protect software flash info";

    /**
     * Builds the revert confirmation message. Warns about cards with BERT enabled,
     * and uses the version specific message when the active and protect versions
     * of a node differ in major or minor number.
     */
    public String getRevertMessage(INodeModel[] nodeModels) {
        // message stays null until a node's active and protect versions differ in major or minor
        // number; after that, later nodes skip the version query.
        String message = null;
        StringBuffer revertMessages = new StringBuffer();
        // bertFound is never reset between nodes, while ds3Found and wbbeFound make each BERT
        // warning appear at most once.
        boolean bertFound = false;
        boolean ds3Found = false;
        boolean wbbeFound = false;
        // Each node can add a BERT warning if it provides BERT and is a 15454 (exact type) or
        // 15310MA (any case).
        for (INodeModel nodeModel : nodeModels) {
            // check for the Bert application and card(s) for 15454
            if (nodeModel.provides(Feature.BERT)
					&& nodeModel.getNeType().equals("15454")) {
                // For every chassis, the first descendant of class type 1 is taken and its class
                // type 6 descendants are scanned as cards; the break only stops that chassis's
                // card loop.
                IEntityModel chassisModels[] = nodeModel.getChassisModels();
                for (int i = 0; i < chassisModels.length; i++) {
                    IEntityModel model = chassisModels[i];
                    if (model == null)
                        continue;

                    IEntityModel neModel = (IEntityModel)model.getDescendantsOfClassType(1).get(0);
                    List<IEntityModel> cards = (List<IEntityModel>) neModel.getDescendantsOfClassType(6);
                    for (IEntityModel card : cards) {
                        // DS3XM-12 and DS1/E1-56 cards
                        if (card.getEqType() == 218
                                || card.getEqType() == 145) {
                            bertFound = true;
                            break;
                        }
                    } // ...for each card
                }
                if (bertFound == true && !ds3Found) {
                    revertMessages
                            .append("Traffic will be affected if BERT is not disabled on the DS3XM-12 and the DS1/E1-56 cards.\n");
                    ds3Found = true;
                }
            }
            else if (nodeModel.provides(Feature.BERT)
                    && nodeModel.getNeType().equalsIgnoreCase("15310MA")) {
                // Same scan as the 15454 branch, matching the WBBE card types instead.
                IEntityModel chassisModels[] = nodeModel.getChassisModels();
                for (int i = 0; i < chassisModels.length; i++) {
                    IEntityModel model = chassisModels[i];
                    if (model == null)
                        continue;

                    IEntityModel neModel = (IEntityModel)model.getDescendantsOfClassType(1).get(0);
                    List<IEntityModel> cards = (List<IEntityModel>) neModel.getDescendantsOfClassType(6);
                    for (IEntityModel card : cards) {
                        // WBBE-28 and WBBE-84 cards
                        if (card.getEqType() == 234
								|| card.getEqType() == 233) {
                            bertFound = true;
                            break;
                        }
                    } // ...for each card
                }
                if (bertFound == true && !wbbeFound) {
                    revertMessages
                            .append("Traffic will be affected if BERT is not disabled on the WBBE-28 and WBBE-84 cards.\n");
                    wbbeFound = true;
                }
            }
			// Skips the version comparison when the versions cannot be read or a version message
			// already exists.
			if (!getNeVersion(nodeModel) || message != null) {  // try to save some time
				continue;
			}
			// getNeVersion has just filled the version fields for this node, so these read the
			// current node's values.
			String neVersion = getActiveVersion(); 
			String protVersion = getProtectVersion(); 
            // Both formatted strings must be longer than three characters, which keeps the
            // substring calls in range and excludes DEV. For example active 9.20 against protect
            // 9.10 gives major 9 and 9, minor 2 and 1, so the version-specific message is used.
            if (neVersion.length() > 3 && protVersion.length() > 3) {
				int majorVersion = getMajorVersion(neVersion);
				int minorVersion = getMinorVersion(neVersion);
				int protectedMajorVersion = getMajorVersion(protVersion);
				int protectedMinorVersion = getMinorVersion(protVersion);
				if(db.on)
					db.println("Active[Major=" + majorVersion + " Minor=" + minorVersion
							+ "] Prot[Major=" + protectedMajorVersion + " Minor=" + protectedMinorVersion
							+ "]");
				if (majorVersion != protectedMajorVersion
						|| minorVersion != protectedMinorVersion) {
					message = getHtmlMessage(protVersion, revertMessages
							.toString(), nodeModel);
				}
			}
		}
		// Without a version difference the generic revert message is used, followed by any BERT
		// warnings and the closing question.
		if (message == null) {
			message = getMessage(ErrorMsg
					.getString(CEMC.WID_REVERT_MESSAGE_0),
					FPGA_DOWNGRADE,
					REVERT_TITLE, nodeModels);

			if (revertMessages.length() > 0) {
				message = message.concat(revertMessages.toString());
				message = message.concat("\n\n");
			}
			message = message.concat(OK_TO_CONTINUE);
		}
        return message;
    }
    
    /**
     * Returns true when the node reports volume 0 or 1 as active and stores both version strings
     * in the fields; returns false for a null node, an I/O failure or any other volume, leaving
     * the fields unchanged.
     */
    public boolean getNeVersion(INodeModel nodeModel) 
	{
    	StringHolder activeSoftwareVersion = new StringHolder();
        StringHolder protectedSoftwareVersion = new StringHolder();
        StringHolder[] swHolderArray = 
                             {activeSoftwareVersion,protectedSoftwareVersion};
        // -1 stands until the query succeeds, so an unset volume falls into the false branch
        // below.
        short activeSoftwareVolume = -1;
        if (nodeModel == null) {
            if (db.on) 
				db.println("refresh: nodeModel is null");
			return false;
        }
        try {
            // Nodes with REMOTE_ELE_V1 fill the utility holders directly; the others fill CORBA
            // holders whose values are then copied across.
            if (nodeModel.provides(Feature.REMOTE_ELE_V1)) {

                activeSoftwareVolume = nodeModel.queryCodeVol(
                        activeSoftwareVersion, 
                        protectedSoftwareVersion);  
            }
            else {
                org.omg.CORBA.StringHolder[] swHolders = 
                                      {new org.omg.CORBA.StringHolder(), 
                                      new org.omg.CORBA.StringHolder()};
                activeSoftwareVolume = nodeModel.queryCodeVol(
                        swHolders[0], swHolders[1]);            
                activeSoftwareVersion.setValue(swHolders[0].value);
                protectedSoftwareVersion.setValue(swHolders[1].value);            
            }

        } catch (AbstractCmsIOException exc) {
			return false;
        }
        if (db.on) {
			db.println("Flash volume "
					+ activeSoftwareVolume + " is active"
					+ "\nSoftware Version in partition flash0: "
					+ BuildInfo.sanitize(activeSoftwareVersion.toString())
					+ "\nSoftware Version in partition flash1: "
					+ BuildInfo.sanitize(protectedSoftwareVersion
							.toString()));
		}
        // The active volume indexes the holder array: with volume 1 the active version comes from
        // the second holder and the protect version from the first, since 1 - 1 = 0.
        if (activeSoftwareVolume == 0
                || activeSoftwareVolume == 1) {
            // Each field is updated only when its holder's text is not null, so a missing value
            // leaves the previous string in place.
            if (swHolderArray[activeSoftwareVolume].toString() != null) {
				activeVersion = BuildInfo.sanitize(
					swHolderArray[activeSoftwareVolume].toString());
			}
            if(swHolderArray[1 - activeSoftwareVolume].toString() != null)
            protectVersion = BuildInfo.sanitize(
            		swHolderArray[1 - activeSoftwareVolume].toString());
            if(db.on) {
                db.println("Active Version is " + activeVersion);
                db.println("Protect Version is" + protectVersion);
            }
			return true;
        }
		else {
			return false;
		}
	}

	/**
	 * Builds the progress and success label as node name, colon, operation title, and when the
	 * versions can be read, to plus the protect version; with getName failing only the title and
	 * version remain.
	 */
	private String getLabelText(INodeModel soNode, String opStr)
	{
        String opLabel = opStr.equals(ACTIVATION_STRING) ? ACTIVATE_TITLE
				: REVERT_TITLE;
		String nodeLabel = "";
		String labelText = opLabel;

		try {
			nodeLabel = soNode.getName();
			labelText = nodeLabel + ": " + opLabel;
		} catch (Exception exc) {
			labelText = opLabel;
		}

		if (getNeVersion(soNode)) {
			labelText = labelText + " to " + protectVersion;
		}
		return labelText;
	}
}
