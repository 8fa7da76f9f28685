/*
 * A software maintenance pane that runs in one of two modes. With no node model, it lists every
 * network element, listens for newly created elements and jumps to a node's view on a
 * double-click. With a node model that provides detailed upgrade, enteringPage fetches and
 * observes that node's upgrade model, and leavingPage or destroy detaches it again. refresh
 * chooses syncButtons while such a model is held and the inherited toggleButtons otherwise, and
 * update sends creation, connection-loss and upgrade-model notifications through refresh. Table
 * column preferences are loaded on construction and page entry and saved on page exit and destroy.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISwUpgradeModel;
import sellatix.cms.model.ISwUpgradeUpdate;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.Operation;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.download.AbstractSoftMaintPane;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import com.cisco.ctc.CtcApplication;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/* Extended version of AbstractSoftMaintPane with detailed
 * software upgrade handling
 */
public class SoftMaintPane extends AbstractSoftMaintPane
                           implements Observer,
                                      MouseListener {
    /**
     * Stays null until the first enteringPage calls init, so null here means "not yet
     * initialised"; destroy checks it before detaching from the creation notifier.
     */
    private Network networkModel = null;
    /**
     * Set only in network mode, and only when the main panel exists; mouseClicked skips the view
     * jump while it is null.
     */
    private AbstractViewController avc = null;
    /**
     * Kept as the constructor's model; its type picks the preferences key suffix, and enteringPage
     * casts it to INodeModel when detailed upgrade is supported.
     */
    private IModel paneModel;
    /**
     * Non-null only between enteringPage and leavingPage or destroy, and only on nodes with
     * detailed upgrade; syncButtons, displayFlashInfo and the cancel, revert and accept handlers
     * dereference it without a null check.
     */
    private ISwUpgradeModel swUpgradeModel = null;
    /**
     * Can become true only in node mode; in network mode it stays false, so refresh always falls
     * back to toggleButtons there.
     */
    private boolean supportsDetailedUpgrade = false;
    /* Return code of acceptSwUpgrade when the NE has already accepted the software */
    private final int FLM_SW_NOT_ACCEPTED = 10;

    public SoftMaintPane(String name, INodeModel nodeModel, TabbedView pshView) {
        super(name, nodeModel, pshView);

        paneModel = nodeModel;

        // Preferences are read before the mode-specific setup, using the shelf or network key that
        // paneModel's type selects.
        getTableColumnsPrefs();

        // Any exception during setup is logged and swallowed, so the pane is still built, with avc
        // left null or supportsDetailedUpgrade left false.
        try {
            // Network Controller version
            if (null == this.nodeModel) {
                // Only the network-wide pane listens for double-clicks; destroy removes the
                // listener in both modes.
                table.addMouseListener(this);
                MainPanel mainPanel = CtcApplication.instance().getMainPanel();
                if (null != mainPanel) {
                    avc = mainPanel.getNetworkViewController();
                }
            }
            else {
                supportsDetailedUpgrade = nodeModel.provides(Feature.DETAILED_SW_UPGRADE);
            }
        } catch (Exception ex) {
            db.printStackTrace(ex);
        }
    }

      // **************************************************
      // START AbstractView implementations
      // **************************************************
      //
    public void enteringPage() {
        // init registers with the network singleton once; later entries see networkModel set and
        // skip it.
        if (networkModel == null) {
            init();
        }

        super.enteringPage();

        getTableColumnsPrefs();

        if (db.on()) {
            db.println("In enteringPage - about to get the sw upgrade model.");
        }
        // Each entry fetches the model again, calls init on it and adds this pane as an observer;
        // leavingPage removes the observer, so page entries and exits must stay paired to avoid
        // duplicate notifications.
        if (supportsDetailedUpgrade) {
            INodeModel nodeModel = (INodeModel) paneModel;
            swUpgradeModel = nodeModel.getSwUpgradeModel();
            db.println("In enteringPage - swUpgradeModel = " + swUpgradeModel);
            if (swUpgradeModel != null) {
                swUpgradeModel.init();
                swUpgradeModel.addObserver(this);
            }
            // refresh falls back to toggleButtons if the node returns no upgrade model.
            refresh();
        }
    }

    public void leavingPage() throws java.lang.Exception {
        super.leavingPage();

        setTableColumnsPrefs();

        // Dropping the reference makes refresh fall back to toggleButtons until the next
        // enteringPage.
        if (supportsDetailedUpgrade && swUpgradeModel != null) {
            swUpgradeModel.deleteObserver(this);
            swUpgradeModel = null;
        }
    }

    public void refresh() {
        if (supportsDetailedUpgrade && swUpgradeModel != null) {
            syncButtons();
        }
        else {
            toggleButtons();
        }
    }
      // **************************************************
      // END AbstractView implementations
      // **************************************************

    /* Enable the appropriate buttons. */
    private void syncButtons() {
        // Each button goes through enableComponent with a required security level only when the
        // upgrade model allows the matching operation, given as a number or a name; otherwise the
        // button is forced off.
        if (swUpgradeModel.isOperationAllowed(3)) {
            enableComponent(downloadButton, uiModel, SecurityLevel.MAINTENANCE);
        }
        else {
            downloadButton.setEnabled(false);
        }

        if (swUpgradeModel.isOperationAllowed("Cancel")) {
            enableComponent(cancelButton, uiModel, SecurityLevel.MAINTENANCE);
        }
        else {
            cancelButton.setEnabled(false);
        }

        String msg = null;

        db.finest("Node " + swUpgradeModel.getNodeModel().getName() +
                  " is using version " +
                  swUpgradeModel.getNodeModel().getSwVersion() +
                   ". It " +
        (swUpgradeModel.getNodeModel().provides(Feature.SUPER_GRANT_PERMISSION_PROV) ?
            "supports " : "does not support ") +
            Feature.SUPER_GRANT_PERMISSION_PROV.toString() + " feature");

        // Without the super grant permission feature, only 07.00 nodes use the operation privilege.
        SecurityLevel requiredPrivs = (
              (swUpgradeModel.getNodeModel().provides(Feature.SUPER_GRANT_PERMISSION_PROV)
              || swUpgradeModel.getNodeModel().getSwVersion().startsWith("07.00"))
             ? secModel.getOperationPrivilege(Operation.ACTIVATE_REVERT_SW)
             : SecurityLevel.SUPERUSER);

        // Activate, revert and accept all use requiredPrivs: a node whose version starts with
        // 07.00, or any node with the super grant permission feature, needs the ACTIVATE_REVERT_SW
        // operation privilege; for example, a node on 08.10 without the feature needs SUPERUSER.
        if (swUpgradeModel.isOperationAllowed(4)) {
            enableComponent(activateButton, uiModel, requiredPrivs);
        }
        else {
            activateButton.setEnabled(false);
        }

        if (swUpgradeModel.isOperationAllowed(5)) {
            enableComponent(revertButton, uiModel, requiredPrivs);
        }
        else {
            revertButton.setEnabled(false);
        }

        if (swUpgradeModel.isOperationAllowed("Accept")) {
            enableComponent(acceptButton, uiModel, requiredPrivs);
        }
        else {
            acceptButton.setEnabled(false);
        }
    }

    // Listen for new NetworkElementCreation events
    private void init() {
        // The creation observer is registered before existing elements are walked. Each existing
        // element's node joins the data source, and nodes with detailed upgrade get their upgrade
        // model's job progress control set to that node's version-info row.
        networkModel = Network.instance();
        networkModel.getNetElementCreationNotifier().addObserver(this);

        Collection elements = networkModel.getElements();
        Iterator iterator = elements.iterator();
        while (iterator.hasNext()) {
            INetElement netElement = (INetElement) iterator.next();
            INodeModel nodeModel = netElement.getNodeModel();
            dataSource.addNode(nodeModel);
            if (nodeModel.provides(Feature.DETAILED_SW_UPGRADE)) {
                ISwUpgradeModel swModel = nodeModel.getSwUpgradeModel();
                if (swModel != null)
                    swModel.setJobProgressControl(dataSource.getNodeVerInfo(nodeModel));
            }
        }
    }

	/**
	 * Observing the node's connection while a version swap runs lets update close the progress
	 * dialog if the link drops; the observer is removed in jobFinished or on connection loss.
	 */
	protected void swapVersion(int type) {
	    if (null != nodeModel) {
	        nodeModel.getConnectionNotifier().addObserver(this);
	    }
	    super.swapVersion(type);
	}

	public void jobFinished(JobGroup jobGroup, IJobControl jobControl, JobStatus status, Object modifier){
	    super.jobFinished(jobGroup, jobControl, status, modifier); 
	    // The connection observer is removed only when the finished job was an activation or
	    // revert, which are the swaps swapVersion registered for.
	    if((nodeModel != null) && isActivationRevert()){
	    	nodeModel.getConnectionNotifier().deleteObserver(this);
	    }
	}

    public void update(Observable sender, Object modifier) {
        // A new element is handled the same way as in init: its node is added to the data source
        // and its upgrade model is tied to the node's row.
        if(sender instanceof Network.NetElementCreationNotifier) {
                INodeModel nodeModel = ((INetElement) modifier).getNodeModel();
                dataSource.addNode(nodeModel);
                if (nodeModel.provides(Feature.DETAILED_SW_UPGRADE)) {
                    ISwUpgradeModel swModel = nodeModel.getSwUpgradeModel();
                    if (swModel != null)
                        swModel.setJobProgressControl(dataSource.getNodeVerInfo(nodeModel));
                }
        }
        /**
         * Dispose of the progress dialog when the connection to the node is lost.
         */
        if((sender instanceof NodeModel.ConnectionNotifier) && (nodeModel!=null)){
            // Acts only when the link is down and a progress dialog is open: forceJobFinish ends
            // the job, and the observer is removed so later connection events are ignored.
            if(!nodeModel.getConnectionState() && localProgressDialog != null){
            	forceJobFinish(nodeModel);
                nodeModel.getConnectionNotifier().deleteObserver(this);
                if (db.on()) db.println("Dispose of Revert/Activate progress dialog for Connection Loss Condition!!!!" + nodeModel.toString());
            }	
        }
        // Every notification refreshes the buttons except one whose modifier is the DELETED update
        // type; for example, a creation event carrying an INetElement refreshes.
        if (!(modifier instanceof Integer) || 
                    !((Integer)modifier).equals(ModelUpdateType.DELETED)) {
            refresh();
        }
    }

    /* Remove the listener in case this is being destroyed. */
    public void destroy(){
        // Column preferences are saved before teardown so the next pane of the same mode restores
        // them.
        setTableColumnsPrefs();

        table.removeMouseListener(this);
        
        // The network model is null if enteringPage never ran.
        if (networkModel != null && networkModel.getNetElementCreationNotifier () != null)  // can be null if we never started up
            networkModel.getNetElementCreationNotifier().deleteObserver(this);
        
        if (supportsDetailedUpgrade && swUpgradeModel != null) {
        	swUpgradeModel.deleteObserver(this);
        	swUpgradeModel = null;
        }
        super.destroy();
    }

    /* Display the cell's parent shelf in network view if it is
     * double-clicked.
     */
    public void mouseClicked(MouseEvent e) {
        // Only double-clicks on a real row act; rowAtPoint gives -1 below the last row.
        if (e.getClickCount() == 2) 
        {
            //Get the selected cell.
            int firstSelectedRow = 
                table.rowAtPoint(e.getPoint());
            if (firstSelectedRow != -1)
            {
                // Column 0 of the table model holds the row's NodeVersionInfo.
                NodeVersionInfo nodeVerInfo = 
                        (NodeVersionInfo)table.getModel().
                                    getValueAt(firstSelectedRow, 0);
                // Jumps only to connected nodes, and only when a view controller was found.
                if ((nodeVerInfo != null) && (nodeVerInfo.getNodeModel().getConnectionState() && (avc != null)))
                    avc.tryJumpView(new ViewName(nodeVerInfo.getNodeModel().getNodeId()));
            }
        }
    }

    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    /**
     * The key is the class name plus "_shelf" or "_network", so the node and network panes keep
     * separate column layouts.
     */
    private void getTableColumnsPrefs() {
        if (paneModel instanceof INodeModel)
            TablePropertyMgr.getColumnPrefs(table, this.getClass().getName()+"_shelf");
        else
            TablePropertyMgr.getColumnPrefs(table, this.getClass().getName()+"_network");

    }

    private void setTableColumnsPrefs() {
        if (paneModel instanceof INodeModel)
            TablePropertyMgr.setColumnPrefs(table, this.getClass().getName()+"_shelf");
        else
            TablePropertyMgr.setColumnPrefs(table, this.getClass().getName()+"_network");
    }

    /** displayFlashInfo
     *  method for displaying the flash info
     */
    protected void displayFlashInfo() {
        ISwUpgradeUpdate swUpgradeUpdate;
        // Reads the four controller version fields from one update snapshot into a multi-line
        // message.
        swUpgradeUpdate = swUpgradeModel.getSwUpgradeUpdateInfo();

        String formattedString;
        formattedString ="TSC A Working = " + swUpgradeUpdate.getWorkingSwVerControllerA();
        formattedString += "\nTSC A Protect = " + swUpgradeUpdate.getProtectSwVerControllerA();
        formattedString += "\nTSC B Working = " + swUpgradeUpdate.getWorkingSwVerControllerB();
        formattedString += "\nTSC B Protect = " + swUpgradeUpdate.getProtectSwVerControllerB();

        SellatixDialog.infoDialog(this,
                                formattedString,
                                "Current Software Info");
    }
    /**
     * handleCancelPress
     */
    protected void handleCancelPressDetailed()
    {
        // Local codes compared with the state and activity read from the update snapshot.
        final int cancelled = 1;
        final int download = 1;

        ISwUpgradeUpdate swUpgradeUpdate;
		swUpgradeUpdate = swUpgradeModel.getSwUpgradeUpdateInfo();
		int swUpgradeState = swUpgradeUpdate.getSwUpgradeState();
		int swUpgradeActivity = swUpgradeUpdate.getSwUpgradeActivity();
        // For example, state 1 with activity 1 goes to the base handleCancelPress; state 3 with
        // activity 0 goes to cancelSwUpgrade, which may ask for confirmation.
        if (swUpgradeState == cancelled && swUpgradeActivity == download)
         {
            handleCancelPress();
        }
        else
          {
            cancelSwUpgrade();
        }

    }

    /**
     * handleRevertPress
     */
    protected void handleRevertPressDetailed()
    {
        // The row for this node gives the protect version, which the upgrade model checks for a
        // disallowed special revert.
        INodeModel nodeModel = (INodeModel) getUiModel();
        NodeVersionInfo swCircuitData = dataSource.getNodeVerInfo(nodeModel);

        // determine if a special revert is disallowed (SSXC)
        int ret =  swUpgradeModel.getSpecialRevertDisallowedReason(swCircuitData.getProtectVersion());
        // Reason codes 1 and 2 each show their own error and stop; any other value opens the
        // backup/restore dialog.
        if (ret == 1) {
          ErrorMsg.displayError(this,
                    NEMC.EID_NO_SW_DOWNGRADE_WITH_SSXC);
        }
        // determine if a special revert is disallowed
        else if(ret == 2) {
          ErrorMsg.displayError(this,
                    NEMC.EID_NO_SW_DOWNGRADE);
        }
        else {
          new BackupRestoreDialog(this, nodeModel, 2, true).show();
        }
    }

    /**
     * Cancels the software upgrade, asking the user for confirmation
     * first in some upgrade states.
     */
    public void cancelSwUpgrade() {
        ISwUpgradeUpdate swUpgradeUpdate;
        swUpgradeUpdate = swUpgradeModel.getSwUpgradeUpdateInfo();
        int swUpgradeState = swUpgradeUpdate.getSwUpgradeState();
        int swUpgradeActivity = swUpgradeUpdate.getSwUpgradeActivity();

        // State 3 with activity 0 asks a plain confirmation; declining returns without cancelling.
        if(
           (swUpgradeState == 3) &&
		   (swUpgradeActivity == 0)
          )
        {
            // see if the user really wants to cancel
            if(!SellatixDialog.yesNoWarningDialog(this,
                                                "Are you sure you want to cancel?",
                                                "Confirm Cancel"))
            {
                return;
            }
        }

        // States 3 or 4 with activity 5 add the clock-acquisition warning before the question; the
        // two checks never both match, because they need different activities.
        if ((swUpgradeState == 4 || swUpgradeState == 3) &&
            (swUpgradeActivity == 5) ) {
            // see if the user really wants to cancel
            if(!SellatixDialog.yesNoWarningDialog(this,
                                                ErrorMsg.getString(NEMC.WID_TSC_ACQUIRING_CLOCK_SW_UPGRADE) + "\n\nAre you sure you want to cancel?",
                                                "Confirm Cancel")) {
                return;
            }
        }

        // A failed cancel is logged and reported in an error dialog rather than propagated.
        try {
            swUpgradeModel.cancelSwUpgrade();
        } catch (Exception e) {
            db.printStackTrace(e);
            ErrorMsg.displayError(this,
                    NEMC.EID_SW_UPGRADE_CANCEL);

            if (db.on()) {
                db.printStackTrace(e);
            }
        }
    }

    /**
     * acceptSw
     */
    public void acceptSw()
    {
            if (db.on()) {
                db.println("About to invoke acceptSwUpgrade for 15600");
            }
        try {
        	
            // Any other return value shows nothing; an exception gives an accept-failure error
            // instead.
            if(swUpgradeModel.acceptSwUpgrade() == FLM_SW_NOT_ACCEPTED)
            {
                SellatixDialog.infoDialog(this,
                                        "The NE has already accepted the new software.",
                                        "Software Accepted");
            }
        } catch (Exception e) {
            db.printStackTrace(e);
            ErrorMsg.displayError(this,
                    NEMC.EID_SW_FAIL_ACCEPT_LOAD);

            if (db.on()) {
                db.printStackTrace(e);
            }
        }
    }

    @Override
    public CSHelpID getHelpID() {
        // Context help for this pane in both modes.
        return NetCSHelpConst.SoftMaintPane;
    }
}
