/*
 * Upgrades an OCHNC circuit into an OCH-trail tunnel circuit and then creates OCHCC circuits over
 * it. The constructor starts an initialization log dialog that runs loadOchccs. That method finds
 * the trunk patched to each end's OCH ports, checks protection, attributes and wavelength, and
 * fills the inner pane's table; show opens the dialog only if this completed. OK starts a progress
 * dialog that calls executeTask, which converts the circuit and any alternate, waits until update
 * has counted the expected link notifications or stop wakes it, then provisions one circuit per
 * complete row. Shared phase fields let stop and getResult tell how far the work got.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailAttrsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.WzStatusPanel;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedProgressDialog;
import sellatix.util.gui.IDetailedProgressController;
import sellatix.util.gui.IDetailedProgressDialog;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;
import sellatix.util.gui.UDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Plays three roles: it handles its own OK, Cancel and Help buttons, it observes the network's
 * link-creation notifier while it is open, and it is the task control handed to the progress
 * dialog started by ok().
 */
public class UpgradeOchncDialog extends UDialog implements ActionListener, Observer, ProgressDialogControl {

    public static final String TITLE = "Upgrade OCHNC";
    /**
     * WIDTH and HEIGHT are the fixed dialog size applied in the constructor.
     */
    private static final int VIGN_WIDTH = 250, WIDTH = 900, HEIGHT = 450;

    /**
     * Debug channel; every trace in this class is guarded by db.on(), so tracing costs nothing
     * when it is off.
     */
    private static final SDebug db = new SDebug("UpgradeOchncDialog");

    // parent gui objects
    private IDetailedProgressDialog detailedLogDialog;
    /**
     * Root entry of the initialization log; loadOchccs adds its step and error entries under it
     * through detailedLogDialog.
     */
    private DetailedLog detailedLog;

    // main parenting objects
    private WzStatusPanel statusPanel;

    // main child pane
    private UpgradeOchncPane ochccPane;

    // the OCHNC circuit to upgrade and its alternate (protection) circuit, with their trunk infos
    private OchncCircuit circuit, alternateCircuit;
    /**
     * srcInfo and dstInfo are set by loadOchccs from getConnectedTrunk. The alternate pair is set
     * only when a protecting OCHNC is found. update compares their trunk ports with newly created
     * links, doUpgradeOchnc passes them to the conversion, and dispose clears all four.
     */
    private OchTrailHelper.UpgradeOchncInfo srcInfo, altSrcInfo, dstInfo, altDstInfo;
    /**
     * True only when both other trunks are joined directly to each other by a PPC. Together with a
     * non-null alternateCircuit, it makes doCreateOchcc request path protection.
     */
    private boolean isOchccProtected;

    // ok & cancel buttons
    private JButton okButton, cancelButton;

    private CSHelpButton helpButton;

    /**
     * Circuit wavelength once checkWlens has passed; it stays -1 after a failed check.
     * doCreateOchcc passes it into each creation info.
     */
    private int wlen = 0;
    /**
     * Assigned twice, in ok() and again at the start of executeTask. update writes its progress
     * text here, so notifications are only reported after the task has started.
     */
    private ProgressDialog progressDialog;
    /**
     * netLinkCounter counts down the link notifications still awaited and expectedOTTNetLink keeps
     * the starting total, e.g. 4 expected and 1 left is reported as "3 of 4". update acts only
     * while the counter is non-zero.
     */
    private int expectedOTTNetLink = 0, netLinkCounter = 0;
    /**
     * Set when either trunk sits on an OCH-trail card. The task then expects no link notifications
     * and creates no OCHCC circuits after the conversion.
     */
    private boolean isOchTrailUpgrade = false;

    // phases of the upgrade task
    private static final int OCHNC_UPGRADE_STARTED = 0;
    private static final int OCHNC_UPGRADE_COMPLETED = 1;
    private static final int OCHCC_CREATION_STARTED = 2;
    private static final int OCHCC_CREATION_COMPLETED = 3;
    private static final int COMPLETED = 4;
    /**
     * Current step of executeTask. update ignores notifications once it is COMPLETED, and stop
     * only offers to stop while it is OCHNC_UPGRADE_COMPLETED, i.e. while the task waits for link
     * notifications.
     */
    private int ochncUpgradePhase;
    /**
     * Copied from ochncUpgradePhase when executeTask ends, successfully or not. getResult reads it
     * to tell an untouched OCHNC from one that was converted before the failure.
     */
    private int resultPhase = OCHNC_UPGRADE_STARTED;

    /**
     * loadOchccs writes rows into ochccPane, so the pane must already exist when
     * detailedLogDialog.start() runs below.
     */
    public UpgradeOchncDialog(OchncCircuit circuitToUpdate, JComponent parent, boolean modal) {
        super(JOptionPane.getFrameForComponent(parent),TITLE + " - "+circuitToUpdate.getCircuitName(),modal);
        circuit = circuitToUpdate;
        detailedLog = new DetailedLog(1,"Initializing OCHNC circuit upgrade of "+circuit.getCircuitName());
        // The initialization cannot be cancelled. start simply runs the whole validation through
        // loadOchccs, which marks the log dialog completed or failed.
        IDetailedProgressController controller = new IDetailedProgressController() {
            public void start(IDetailedProgressDialog dlg) {
                loadOchccs();
            }

            public boolean isCancelSupported() {
                return false;
            }

            public void cancel() {
            }
        };
        detailedLogDialog = new DetailedProgressDialog(JOptionPane.getFrameForComponent(getParent()),TITLE +" Initialization",detailedLog,controller);
        // Whether this run ends completed or failed decides whether show() ever makes the upgrade
        // dialog visible.
        detailedLogDialog.start();

        Frame frame = JOptionPane.getFrameForComponent(parent);
        setSize(new Dimension(WIDTH, HEIGHT));
        setLocationRelativeTo(frame);

        // Registration happens here, well before any conversion, so no link created during the
        // upgrade is missed. dispose removes the observer again.
        Network.NetLinkCreationNotifier notifier = Network.instance().getNetLinkCreationNotifier();
        notifier.addObserver(this);
    }

    @Override
    public void show() {
        // If initialization failed, show() does nothing and the upgrade dialog stays hidden. An
        // exception from setShowing is only printed and does not close the dialog.
        if (detailedLogDialog.isCompleted()) {
            super.show();
            try {
                ochccPane.setShowing(true);
            } catch (Exception e) {
                SDebug.printStackTrace(e);
            }
        }
    }

    @Override
    protected void initContentPane(JPanel cp, Object optArg) {
        // Left side of the split pane holds the status panel; the right side holds the OCHCC pane
        // that loadOchccs fills.
        statusPanel = new WzStatusPanel(true);
        JScrollPane streamScroll = new JScrollPane(statusPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        ochccPane = new UpgradeOchncPane();

        JPanel biggerDialog = new JPanel();
        JPanel buttPanel = getButtonPanel();

        biggerDialog.setLayout(new BorderLayout());
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,streamScroll,ochccPane);
        splitPane.setDividerLocation(225);
        biggerDialog.add(splitPane,BorderLayout.CENTER);
        biggerDialog.add(buttPanel,BorderLayout.SOUTH);
        getContentPane().add(biggerDialog);

        // replace the default close handling so that closing the window asks for confirmation
        WindowListener[] wlis = getWindowListeners();
        // Every existing window listener is removed and closing is disabled, so closing the window
        // goes only through cancel() and its confirmation.
        for (int i=0; i<wlis.length; i++)
            removeWindowListener(wlis[i]);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }

            public void windowClosed(WindowEvent e) {
            }
        });
    }

    /**
     * Does nothing once ok() has disabled the Cancel button, so the window cannot be closed while
     * the upgrade task runs. Otherwise it disposes only after the user confirms.
     */
    public void cancel() {
        if (cancelButton.isEnabled())
            if (SellatixDialog.yesNoDialog(this,"Do you really want to cancel the OCHNC upgrade?","Confirm Cancel"))
                dispose();
    }

    /**
     * The dialog itself listens to all three buttons, and actionPerformed tells them apart by
     * event source. The strut and glue push the buttons to the right.
     */
    private JPanel getButtonPanel() {
        JPanel bP = new JPanel();
        bP.setLayout(new BoxLayout(bP,BoxLayout.X_AXIS));
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        helpButton = new CSHelpButton();
        helpButton.addActionListener(this);

        bP.add(Box.createHorizontalStrut(50));
        bP.add(Box.createHorizontalGlue());
        bP.add(okButton);
        bP.add(Box.createHorizontalStrut(5));
        bP.add(cancelButton);
        bP.add(Box.createHorizontalStrut(5));
        bP.add(helpButton);

        bP.setBorder(BorderFactory.createEtchedBorder());
        return bP;
    }

    // returns a useful string for a circuit end
    private String getString(INetCircuitEnd ckte) {
        // Formats a circuit end as its network element name followed by the slash-separated path
        // produced by CircuitEndCellRenderer, for log entries.
        return (ckte.getNetElement().getName()+"/"+CircuitEndCellRenderer.asSlashSeparatedString(ckte));
    }

    // returns a useful string for a port
    private String getString(IEntityModel port) {
        // Same format for a port model, using its node model's name and the renderer's port-model
        // overload with empty extra arguments.
        return (port.getNodeModel().getName()+"/"+CircuitEndCellRenderer.asSlashSeparatedString(port, null, null, 0));
    }

    // counts the link notifications expected for the upgraded OCH-TRAIL circuits
    // this method is called by the notifier
    public void update(Observable o, Object arg) {
        // Each matching link, in either direction between the two trunk ports of a pair, takes one
        // off netLinkCounter. E.g. with no alternate the counter starts at 2: links A to B and
        // then B to A bring it to 0, which wakes executeTask.
        if( db.on() ) db.println("update: netLinkCounter = " + netLinkCounter);
        if (ochncUpgradePhase==COMPLETED)
            return; // nothing to do

        // Notifications arrive before the upgrade starts and for unrelated links. They are ignored
        // while the counter is zero, which also covers OCH-trail upgrades where nothing is
        // awaited.
        if ((netLinkCounter != 0) && (o instanceof Network.NetLinkCreationNotifier) && (arg instanceof INetLink))
        {
            INetLink lnkCreat = (INetLink)arg;
            if(db.on()) db.println("update: received notification about new NL " + lnkCreat.prettyString());

            int srcIndx = lnkCreat.getSrcEntityIndex();
            int dstIndx = lnkCreat.getDstEntityIndex();

            // The alternate pair is checked first. An exception while reading its trunk ports ends
            // this notification without checking the main pair.
            if(alternateCircuit!=null)
            {
                // see if expected notification came for the alternate pair
                INetElement altSrc = Network.instance().findNetElem(altSrcInfo.getTrunkPort().getNodeModel());
                INetElement altDst = Network.instance().findNetElem(altDstInfo.getTrunkPort().getNodeModel());
                try{
                // A link counts only if both network elements match by identity and both entity
                // indexes match the trunk ports' indexes; the reverse-direction branch swaps both.
                if ( (lnkCreat.getSrc() == altSrc) && (lnkCreat.getDst() == altDst)
                     && (srcIndx == altSrcInfo.getTrunkPort().getEntityIndex()
                         && (dstIndx == altDstInfo.getTrunkPort().getEntityIndex()) ))
                {
                    netLinkCounter--;
                }
                else if ( (lnkCreat.getSrc() == altDst) && (lnkCreat.getDst() == altSrc)
                          && (srcIndx == altDstInfo.getTrunkPort().getEntityIndex()
                          && (dstIndx  == altSrcInfo.getTrunkPort().getEntityIndex()) ))
                {
                    netLinkCounter--;
                }
                }
                catch(Exception ecx)
                {
                     if(db.on()) db.println("update: Exception getting other Trk port " + ecx);
                     return;
                }
            }

            // now check the main pair
            INetElement src = Network.instance().findNetElem(srcInfo.getTrunkPort().getNodeModel());
            INetElement dst = Network.instance().findNetElem(dstInfo.getTrunkPort().getNodeModel());
            // Same forward/reverse matching for the main circuit's trunk pair. A link matching
            // neither pair still refreshes the progress message below.
            if ( (lnkCreat.getSrc() == src) && (lnkCreat.getDst() == dst)
                  && (srcIndx == srcInfo.getTrunkPort().getEntityIndex()
                     && (dstIndx == dstInfo.getTrunkPort().getEntityIndex()) ))
            {
                netLinkCounter--;
            }
            else if ((lnkCreat.getSrc() == dst) && (lnkCreat.getDst() == src)
                      && (srcIndx == dstInfo.getTrunkPort().getEntityIndex()
                      && (dstIndx  == srcInfo.getTrunkPort().getEntityIndex()) ))
                {
                    netLinkCounter--;
                }

            // Received count is expected minus remaining, e.g. expected 2 and remaining 1 gives "1
            // of 2".
            progressDialog.update(null,"Waiting for OCH-TRAIL circuit discovery. Received " + (expectedOTTNetLink-netLinkCounter)+" of " + expectedOTTNetLink+" link notifications.");
            if(netLinkCounter==0)
            {
                // notifyAll must be called while holding this object's monitor; it releases the
                // wait() in executeTask.
                synchronized(this) {         // wake the task waiting for all link notifications
                    this.notifyAll();
                }
            }
        }
        if( db.on() )
            db.println("Exiting update: netLinkCounter = " + netLinkCounter);
    }

    private void loadOchccs() {
        // Each step adds a log entry. Any failure logs a final entry, marks the log dialog failed
        // and returns, which keeps the upgrade dialog hidden. Order matters: trunks must be found
        // before their attributes, protection and wavelength can be checked, and rows are added
        // only after all checks pass.
        DetailedLog primaryLog;
        detailedLogDialog.addLog("Retrieving Source",null);
        primaryLog = new DetailedLog(1);
        try {
            // first, retrieve source
            INetElement sourceNE = circuit.getSourceNE();
            List sources = circuit.getSources();
            List drops = circuit.getDrops();
            // The circuit needs at least two sources and two drops. sources[0] is expected to
            // share a node with drops[1]; if their node ids differ, drops[0] is taken as the
            // transmit end on the source node.
            INetCircuitEnd src1 = (INetCircuitEnd) sources.get(0);
            INetCircuitEnd drop1 = (INetCircuitEnd) drops.get(1);
            // check no swap in src/drop
            if (src1.getNodeId() != drop1.getNodeId()) {
                if (db.on()) db.println("loadOchccs: cktsrc wrong sorce/drop order, swap cktends");
                drop1 = (INetCircuitEnd) drops.get(0);
            }
            primaryLog.setDesc("Looking for common trunk for OCH ports on node " + sourceNE.getName());
            primaryLog.addChild(new DetailedLog(1,"RX: " + getString(src1)));
            primaryLog.addChild(new DetailedLog(1,"TX: " + getString(drop1)));
            detailedLogDialog.addLog(primaryLog);
            // Returns null when no single trunk port is patched, internally or externally, to both
            // OCH ports; that ends the initialization.
            srcInfo = OchTrailHelper.getConnectedTrunk(src1,drop1);
            OchTrailAttrsHelper.TrunkInfo trunkInfo = null;
            int gnode = 0;
            int trunkIdx = 0;
            // Colour-less status of the source side is read from the receive port and later lets
            // checkWlens adopt the circuit wavelength for that trunk.
            boolean isColorless = OchPortsHelper.isColorlessPort(src1.getEntityModel());
            if (srcInfo == null) {
                DetailedLog log = new DetailedLog(3,"Cannot find internal/external patchcords connecting the OCH ports to one trunk port.");
                detailedLogDialog.appendChild(log);
                detailedLogDialog.setCompleted(false);
                return;
            }
            // The trunk's card type picks the path: OCH-trail cards skip the protection check, and
            // line cards skip trunk-attribute retrieval and lead to a trunk row instead of client
            // rows.
            IEntityModel trunk = srcInfo.getTrunkPort();
            boolean isOchTrailPort = OchTrailHelper.isOchTrailCard(trunk.getModuleModel());
            boolean isLineCard = OchTrailHelper.isLineCard(trunk.getModuleModel().getEqType());
            DetailedLog log;
            // The colocated flag is reused by checkWlens: only a trunk reached through external
            // patchcords gets its wavelength set there.
            if (srcInfo.isColocated())
                log = new DetailedLog(1,"Found internal patchcords connecting the "+(isColorless?"Color-less ":"")+"OCH ports trunk: " + getString(trunk));
            else
                log = new DetailedLog(1,"Found external patchcords connecting the "+(isColorless?"Color-less ":"")+"OCH ports to trunk: " + getString(trunk));
            detailedLogDialog.appendChild(log);
            // retrieve trunk attrs if source card isn't a line card (e.g.: TxP, MxP...)
            if (!isLineCard) {
                // Only non-line cards reach this block. For line cards trunkInfo stays null, which
                // checkAndSetTrunkAttrs accepts only when both ends are line cards.
                log = new DetailedLog(1,"Retrieving Trunk Attributes for Source Trunk");
                detailedLogDialog.addLog("Retrieving Source Trunk Attributes", log);
                try {
                    trunkInfo = OchTrailAttrsHelper.getTrunkAttrs(trunk);
                    log = new DetailedLog(1,"Found trunk attributes: " + trunkInfo);
                    detailedLogDialog.appendChild(log);
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot find trunk attributes for tunk: " + e.getMessage());
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    detailedLogDialog.setCompleted(false);
                    return;
                }
            }
            primaryLog = new DetailedLog(1);
            INetElement dropNE = circuit.getDropNE();
            // Mirror of the source side: drops[0] should be the receive port on the drop node and
            // sources[1] its transmit partner, falling back to sources[0] when node ids differ.
            INetCircuitEnd drop2 = (INetCircuitEnd) drops.get(0);
            INetCircuitEnd src2 = (INetCircuitEnd) sources.get(1);
            // check no swap in src/drop
            if (drop2.getNodeId() != src2.getNodeId()) {
                if (db.on()) db.println("loadOchccs: cktdst wrong sorce/drop order, swap cktends");
                src2 = (INetCircuitEnd) sources.get(0);
            }
            primaryLog.setDesc("Looking for common trunk for OCH ports on node " + dropNE.getName());
            primaryLog.addChild(new DetailedLog(1,"RX: " + getString(drop2)));
            primaryLog.addChild(new DetailedLog(1,"TX: " + getString(src2)));
            detailedLogDialog.addLog("Retrieving Drop",primaryLog);
            // retrieve drop port
            dstInfo = OchTrailHelper.getConnectedTrunk(drop2,src2);
            if (dstInfo == null) {
                log = new DetailedLog(3,"Cannot find internal/external patchcords connecting the OCH ports to one trunk port.");
                detailedLogDialog.appendChild(log);
                detailedLogDialog.setCompleted(false);
                return;
            }
            int gnode2 = 0;
            int trunkIdx2 = 0;
            OchTrailAttrsHelper.TrunkInfo trunkInfo2 = null;
            // Colour-less status of the drop side is taken from its receive port, like the source
            // side.
            boolean isColorless2 = OchPortsHelper.isColorlessPort(drop2.getEntityModel());
            IEntityModel trunk2 = dstInfo.getTrunkPort();
            boolean isOchTrailPort2 = OchTrailHelper.isOchTrailCard(trunk2.getModuleModel());
            boolean isLineCard2 = OchTrailHelper.isLineCard(trunk2.getModuleModel().getEqType());
            if (dstInfo.isColocated())
                log = new DetailedLog(1,"Found internal patchcords connecting the "+(isColorless2?"Color-less ":"")+"OCH ports trunk: " + getString(trunk2));
            else
                log = new DetailedLog(1,"Found external patchcords connecting the "+(isColorless2?"Color-less ":"")+"OCH ports to trunk: " + getString(trunk2));
            detailedLogDialog.appendChild(log);
            // retrieve trunk attrs if drop card isn't a line card (e.g.: TxP, MxP...)
            if (!isLineCard2) {
                log = new DetailedLog(1,"Retrieving Trunk Attributes for Drop Trunk");
                detailedLogDialog.addLog("Retrieving Drop Trunk Attributes", log);
                try {
                    trunkInfo2 = OchTrailAttrsHelper.getTrunkAttrs(trunk2);
                    log = new DetailedLog(1,"Found trunk attributes: " + trunkInfo2);
                    detailedLogDialog.appendChild(log);
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot find trunk attributes for tunk: " + e.getMessage());
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    detailedLogDialog.setCompleted(false);
                    return;
                }
            }
            // check that source and drop cards are of the same type
            if (isOchTrailPort || isOchTrailPort2) {
                // When either end is on an OCH-trail card, the cards must be compatible and the
                // protection lookup is skipped. As a result, no alternate circuit is found for
                // such upgrades.
                if (!checkOchTrailCardCompatibility(trunk,trunk2)) {
                    detailedLogDialog.setCompleted(false);
                    return;
                }
                isOchTrailUpgrade = true;
            } else {
                // Protection check for all other cards; it may set alternateCircuit, the alternate
                // trunk infos and isOchccProtected used later by the task.
                if (!checkAndSetProtectionAttrs(sourceNE, trunk, dropNE, trunk2)) {
                    // check protection
                    detailedLogDialog.setCompleted(false);
                    return;
                }
            }
            // check & set trunk attrs
            if (!checkAndSetTrunkAttrs(trunk,trunkInfo,isLineCard,trunk2,trunkInfo2,isLineCard2)) {
                detailedLogDialog.setCompleted(false);
                return;
            }
            // check trunk wlens
            wlen = checkWlens(trunk, isColorless, trunk2, isColorless2);
            // -1 marks a failed wavelength check; any other value is the wavelength both trunks
            // and the circuit share.
            if (wlen == -1) {
                detailedLogDialog.setCompleted(false);
                return;
            }
            // check clients, trunks or cards
            if (isLineCard && isLineCard2) {
                // both trunks are on line cards: the OCHCC is built between the trunks
                // ADD TRUNKS
                if (!addTrunks(sourceNE,trunk,dropNE,trunk2)) {
                    detailedLogDialog.setCompleted(false);
                    return;
                }
            } else {
                // Both trunks must be on OCH-trail cards to get a single trail row. Any other mix
                // of non-line cards falls through to client rows.
                if (isOchTrailPort && isOchTrailPort2) {
                    ochccPane.setOchTrailCaption();
                    ochccPane.addOchTrail(trunk, trunk2);
                } else {
                    // ADD CLIENTS
                    addClients(trunk,trunk2);
                }
            }
        } catch (Exception e) {
            // Catches anything the steps throw, e.g. an IndexOutOfBoundsException when the circuit
            // has fewer than two sources or drops, so the log dialog still ends as failed.
            DetailedLog log = new DetailedLog(3,"Unexpected error: " + e.getMessage());
            log.setException(e);
            detailedLogDialog.appendChild(log);
            detailedLogDialog.setCompleted(false);
            return;
        }
        // Reached only when no step returned early; this is the one place initialization is marked
        // successful.
        detailedLogDialog.setCompleted(true);
    }

    /**
     * Decision table: protected against unprotected fails either way, and two unprotected trunks
     * pass. Two protected trunks must both be working or both not, must have reversion modes
     * judged compatible, and their other trunks must be joined by an alternate OCHNC pair or by a
     * direct PPC.
     */
    private boolean checkAndSetProtectionAttrs(INetElement srcNE,
                                               IEntityModel srcTrunk,
                                               INetElement dstNE,
                                               IEntityModel dstTrunk) {
        DetailedLog log;
        log = new DetailedLog(1,"Checking Protection Attributes");
        detailedLogDialog.addLog("Checking Protection", log);
        log = null;
        boolean ok = true;
        // check if trunks are protected
        boolean srcProt = OchTrailHelper.isProtected(srcTrunk);
        // Protection and working role are read for both trunks up front; the working flags matter
        // only when both trunks are protected.
        boolean dstProt = OchTrailHelper.isProtected(dstTrunk);
        boolean srcWorking = OchTrailHelper.isWorkingPort(srcTrunk);
        boolean dstWorking = OchTrailHelper.isWorkingPort(dstTrunk);
        if (srcProt && !dstProt) {
            log = new DetailedLog(3,"Cannot create circuit between protected trunk "+getString(srcTrunk)+" and unprotected trunk "+getString(dstTrunk)+". Cannot proceed.");
            detailedLogDialog.appendChild(log);
            ok = false;
        } else if (!srcProt && dstProt) {
            log = new DetailedLog(3,"Cannot create circuit between unprotected trunk "+getString(srcTrunk)+" and protected trunk "+getString(dstTrunk)+". Cannot proceed.");
            detailedLogDialog.appendChild(log);
            ok = false;
        } else if (!srcProt && !dstProt) {
            log = new DetailedLog(1,"Both trunks are unprotected.");
            detailedLogDialog.appendChild(log);
        } else if (srcWorking && !dstWorking) {
            log = new DetailedLog(3,"Cannot create circuit between working trunk "+getString(srcTrunk)+" and protected trunk "+getString(dstTrunk)+". Cannot proceed.");
            detailedLogDialog.appendChild(log);
            ok = false;
        } else if (!srcWorking && dstWorking) {
            log = new DetailedLog(3,"Cannot create circuit between protected trunk "+getString(srcTrunk)+" and working trunk "+getString(dstTrunk)+". Cannot proceed.");
            detailedLogDialog.appendChild(log);
            ok = false;
        } else {
            // Reached only when both trunks are protected and have the same working role. Failure
            // to read either reversion mode ends the check at once.
            IRevertiveBehavior src = null;
            try {
                src = OchTrailAttrsHelper.getReversion(srcTrunk);
            } catch (Exception e) {
                log = new DetailedLog(3,"Cannot retrieve reversion mode for trunk "+getString(srcTrunk));
                log.setException(e);
                detailedLogDialog.appendChild(log);
                return false;
            }
            IRevertiveBehavior dst = null;
            try {
                dst = OchTrailAttrsHelper.getReversion(dstTrunk);
            } catch (Exception e) {
                log = new DetailedLog(3,"Cannot retrieve reversion mode for trunk "+getString(dstTrunk));
                log.setException(e);
                detailedLogDialog.appendChild(log);
                return false;
            }
            OchTrailAttrsHelper.ProtectionInfo sProt = new OchTrailAttrsHelper.ProtectionInfo(true,src);
            OchTrailAttrsHelper.ProtectionInfo dProt = new OchTrailAttrsHelper.ProtectionInfo(true,dst);
            log = new DetailedLog(1,"Reversion behavior of trunk "+getString(srcTrunk)+": " + sProt);
            detailedLogDialog.appendChild(log);
            log = new DetailedLog(1,"Reversion behavior of trunk "+getString(dstTrunk)+": " + dProt);
            detailedLogDialog.appendChild(log);
            // If the modes differ, ok becomes false and the alternate-path search is skipped, but
            // the source protection info is still shown in the pane below.
            ok = OchTrailAttrsHelper.checkProtectionAttrs(sProt,dProt);
            if (!ok) {
                log = new DetailedLog(3,"Reversion behaviors are different. Cannot proceed.");
                detailedLogDialog.appendChild(log);
            } else {
                // check if source port has another trunk
                log = new DetailedLog(1,"Looking for alternate OCHNC/PPC path for protected OCHCC.");
                detailedLogDialog.addLog("Alternate OCHNC", log);

                IEntityModel srcOtherTrunk = null;
                try {
                    // Each protected trunk must have a counterpart from getOtherTrunkPort; a null
                    // result and an exception end the check the same way.
                    srcOtherTrunk = OchTrailHelper.getOtherTrunkPort(srcTrunk);
                    if (srcOtherTrunk == null) {
                        log = new DetailedLog(3,"Cannot find other trunk for port "+getString(srcTrunk));
                        detailedLogDialog.appendChild(log);
                        return false;
                    }
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot find other trunk for port "+getString(srcTrunk));
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    return false;
                }
                log = new DetailedLog(1,"Alternate trunk for source port is: "+getString(srcOtherTrunk));
                detailedLogDialog.appendChild(log);
                // check if sink port has another trunk
                IEntityModel dstOtherTrunk = null;
                try {
                    dstOtherTrunk = OchTrailHelper.getOtherTrunkPort(dstTrunk);
                    if (dstOtherTrunk == null) {
                        log = new DetailedLog(3,"Cannot find other trunk for port "+getString(dstTrunk));
                        detailedLogDialog.appendChild(log);
                        return false;
                    }
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot find other trunk for port "+getString(dstTrunk));
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    return false;
                }
                log = new DetailedLog(1,"Alternate trunk for drop port is: "+getString(dstOtherTrunk));
                detailedLogDialog.appendChild(log);
                // retrieve OCH ports connected to source trunk
                IEntityModel[] srcPorts = OchTrailHelper.getConnectedPorts(srcOtherTrunk);
                // Null fails. A length of 1 is logged as a trunk port reached by a PPC, and any
                // other length is logged as two OCH ports. The log text reads indexes 0 and 1, so
                // it expects one or two entries.
                if (srcPorts == null) {
                    log = new DetailedLog(3,"Cannot find OCH/trunk ports connected to trunk "+getString(srcOtherTrunk));
                    detailedLogDialog.appendChild(log);
                    return false;
                } else if (srcPorts.length == 1)
                    log = new DetailedLog(1,"Found 1 trunk port connected to trunk " +
                                          getString(srcOtherTrunk) + "\n" +
                                          getString(srcPorts[0]));
                else
                    log = new DetailedLog(1,"Found 2 OCH ports connected to trunk " +
                                          getString(srcOtherTrunk) + "\n" +
                                          getString(srcPorts[0]) + ", " + getString(srcPorts[1]));

                detailedLogDialog.appendChild(log);

                // retrieve OCH ports connected to drop trunk
                IEntityModel[] dstPorts = OchTrailHelper.getConnectedPorts(dstOtherTrunk);
                if (dstPorts == null) {
                    log = new DetailedLog(3,"Cannot find OCH/trunk ports connected to trunk "+getString(dstOtherTrunk));
                    detailedLogDialog.appendChild(log);
                    return false;
                } else if (dstPorts.length == 1)
                    log = new DetailedLog(1,"Found 1 trunk port connected to trunk " +
                                          getString(dstOtherTrunk) + "\n" +
                                          getString(dstPorts[0]));
                else
                    log = new DetailedLog(1,"Found 2 OCH ports connected to trunk " +
                                          getString(dstOtherTrunk) + "\n" +
                                          getString(dstPorts[0]) + ", " + getString(dstPorts[1]));

                detailedLogDialog.appendChild(log);

                // check if there is a PPC between the 2 trunks
                alternateCircuit = null;
                // Cleared before the search, so a value from an earlier run cannot leak into this
                // one.
                isOchccProtected = false;
                // Both sides having OCH ports means an OCHNC must join them. Exactly one side with
                // a single port fails as miswired. Both sides with a single port must be each
                // other's other trunk, which is a PPC.
                if (srcPorts.length != 1 && dstPorts.length != 1) {
                    // look for OCHNC circuit
                    int srcPort = srcPorts[0].getEntityIndex();
                    // Naming of the four indexes: srcPort and srcPort1 are the source side's two
                    // OCH ports, and dstPort1 and dstPort are the drop side's ports at positions 0
                    // and 1.
                    int dstPort = dstPorts[1].getEntityIndex();
                    int dstPort1 = dstPorts[0].getEntityIndex();
                    int srcPort1 = srcPorts[1].getEntityIndex();
                    // compare with every OCHNC circuit ends of the node
                    Iterator iter = NetCircuitManager.instance().getCircuits(srcPorts[0].getNodeModel()).iterator();
                    // Only circuits on the node of the first source-side OCH port are candidates.
                    if (db.on()) {
                        db.println("Looking for alternate OCHNC for " + circuit.getCircuitName());
                        circuit.prettyPrint(db);
                    }
                    while (iter.hasNext()) {
                        INetCircuit ckt = (INetCircuit)iter.next();
                        // Candidates must be OCHNC circuits that are not already OCH-trail tunnels
                        // and are not the circuit being upgraded.
                        if ((ckt instanceof OchncCircuit) && !ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()
                            && !ckt.equals(circuit)) {
                            if (db.on()) {
                                db.println("Checking OCHNC circuit");
                                ckt.prettyPrint(db);
                            }
                            NetCircuitEnd src1 = (NetCircuitEnd)ckt.getSources().get(0);
                            NetCircuitEnd src2 = (NetCircuitEnd)ckt.getSources().get(1);
                            NetCircuitDropInfo drop1 = (NetCircuitDropInfo)ckt.getDrops().get(0);
                            NetCircuitDropInfo drop2 = (NetCircuitDropInfo)ckt.getDrops().get(1);
                            if (db.on()) {
                                db.println("src1 = " + src1.prettyString());
                                db.println("src2 = " + src2.prettyString());
                                db.println("drop1 = " + drop1.getNetCktEnd().prettyString());
                                db.println("drop2 = " + drop2.getNetCktEnd().prettyString());
                                db.println("src1Idx = " + Integer.toHexString(srcPort));
                                db.println("src2Idx = " + Integer.toHexString(dstPort1));
                                db.println("drop1Idx = " + Integer.toHexString(dstPort));
                                db.println("drop2Idx = " + Integer.toHexString(srcPort1));
                            }
                            // Forward match: the candidate starts on the source node at srcPort,
                            // drops on the drop node at dstPort, and its second source and drop
                            // are dstPort1 and srcPort1. The next branch accepts the same circuit
                            // provisioned in the opposite direction.
                            if ((src1.getNodeId() == srcPorts[0].getNodeModel().getNodeId())
                                && (drop1.getNodeId() == dstPorts[0].getNodeModel().getNodeId())
                                && (src1.getEntityIndex() == srcPort)
                                && (drop1.getEntityIndex() == dstPort)
                                && (src2.getEntityIndex() == dstPort1)
                                && (drop2.getEntityIndex() == srcPort1)){
                                alternateCircuit = (OchncCircuit)ckt;
                                break;
                            } else if ((src1.getNodeId() == dstPorts[0].getNodeModel().getNodeId())
                                && (drop1.getNodeId() == srcPorts[0].getNodeModel().getNodeId())
                                && (src1.getEntityIndex() == dstPort1)
                                && (drop1.getEntityIndex() == srcPort1)
                                && (src2.getEntityIndex() == srcPort)
                                && (drop2.getEntityIndex() == dstPort)){
                                alternateCircuit = (OchncCircuit)ckt;
                                break;
                            }
                        }
                    }
                    // Without an alternate OCHNC a protected OCHCC cannot be built, so the check
                    // fails.
                    if (alternateCircuit == null) {
                        log = new DetailedLog(3,"Cannot find alternate OCHNC circuit between these OCH ports. Cannot proceed.");
                        detailedLogDialog.appendChild(log);
                        return false;
                    }
                    List srcs = alternateCircuit.getSources();
                    List ds = alternateCircuit.getDrops();
                    // Trunk infos for the alternate circuit pair sources[0] with drops[1] and
                    // drops[0] with sources[1], as loadOchccs does, but without its node-id swap
                    // check. update and doUpgradeOchnc rely on these infos.
                    altSrcInfo = OchTrailHelper.getConnectedTrunk((INetCircuitEnd)srcs.get(0),(INetCircuitEnd)ds.get(1));
                    altDstInfo = OchTrailHelper.getConnectedTrunk((INetCircuitEnd)ds.get(0),(INetCircuitEnd)srcs.get(1));
                    log = new DetailedLog(1,"Found alternate OCHNC circuit: " + alternateCircuit.getCircuitName());
                    detailedLogDialog.appendChild(log);
                } else if ((srcPorts.length != 1) || (dstPorts.length != 1)){
                    log = new DetailedLog(3,"The above trunk ports are not correctly connected. Cannot proceed.");
                    detailedLogDialog.appendChild(log);
                    return false;
                } else {
                    // The PPC case is accepted only when each other trunk's single connected port
                    // is exactly the opposite side's other trunk; no alternate circuit is involved
                    // then.
                    if ((srcPorts[0] == dstOtherTrunk) && (dstPorts[0] == srcOtherTrunk)) {
                        log = new DetailedLog(1,"Found PPC link for alternate path");
                        detailedLogDialog.appendChild(log);
                        isOchccProtected = true;
                    } else {
                        log = new DetailedLog(3,"Cannot find PPC between these trunk ports. Cannot proceed.");
                        detailedLogDialog.appendChild(log);
                        return false;
                    }
                }
            }
            // The pane receives the source trunk's protection info whenever both trunks were
            // protected with the same working role and both reversion modes were read.
            ochccPane.setProtectionAttrs(sProt);
        }
        // False from an early return or a failed check; true also covers two unprotected trunks,
        // which leave the pane's protection fields empty.
        return ok;
    }

    private boolean checkAndSetTrunkAttrs(IEntityModel trunk1,
                                          OchTrailAttrsHelper.TrunkInfo trunkInfo1,
                                          boolean isLineCard1,
                                          IEntityModel trunk2,
                                          OchTrailAttrsHelper.TrunkInfo trunkInfo2,
                                          boolean isLineCard2) {
        DetailedLog log;
        log = new DetailedLog(1,"Checking Trunk Attributes");
        detailedLogDialog.addLog("Checking Trunk Attrs", log);
        log = null;
        boolean ok = true;
        // both are TxP/MxP: their trunk attributes must be compatible
        if (!isLineCard1 && !isLineCard2) {
            // Both ends are transponder-type cards: their trunk infos must pass checkTrunkAttrs,
            // and the source info is what the pane displays.
            if (OchTrailAttrsHelper.checkTrunkAttrs(trunk1.getModuleModel(),trunkInfo1,
                    trunk2.getModuleModel(),trunkInfo2))
                ochccPane.setTrunkAttrs(trunkInfo1);
            else {
                log = new DetailedLog(3,"Trunk attributes must be compatible. Cannot proceed.");
                detailedLogDialog.appendChild(log);
                ok = false;
            }
        } else if (!isLineCard1 || !isLineCard2) {
            // one is line card and another is TxP/MxP/...
            log = new DetailedLog(3,"Trying to connect ITU-T Trunk to TxP/MxP Trunk. Cannot proceed.");
            // Exactly one end is a line card, so the pair is rejected. Two line cards reach
            // neither branch and pass without comparing attributes.
            detailedLogDialog.appendChild(log);
            ok = false;
        }
        if (ok) {
            log = new DetailedLog(1,"Check passed.");
            detailedLogDialog.appendChild(log);
        }
        return ok;
    }

    /**
     * Reads each trunk's tuned wavelength; a colour-less side adopts the circuit wavelength and
     * sets it when patched externally. The checks then run in order: same on both trunks,
     * non-zero, equal to the circuit's. E.g. circuit W, colour-less externally patched source at 0
     * is set to W; a drop at 0 then fails as incompatible.
     */
    private int checkWlens(IEntityModel src, boolean isSrcColorless, IEntityModel drop, boolean isDropColorless) {
        DetailedLog log;
        log = new DetailedLog(1,"Checking Trunk Wavelengths");
        detailedLogDialog.addLog("Checking Wavelengths", log);
        log = null;
        // Also updates the field, so wlen holds the circuit wavelength even if the check later
        // fails.
        wlen = circuit.getCircuitOptChannel();
        int srcWlen = 0;
        try {
            // The trunk must be a port model whose interface is an optical channel model; a cast
            // failure is caught here and reported like any read error.
            srcWlen = ((IOpticsChannelModel)((IPortModel)src).getInterfaceModel()).getActualWaveLength();
        } catch (Exception e) {
            log = new DetailedLog(3,"Cannot retrieve wavelength for trunk "+getString(src));
            log.setException(e);
            detailedLogDialog.appendChild(log);
            return -1;
        }
        log = new DetailedLog(1,"Wavelength for trunk "+getString(src)+" is "+ Wavelength.getWavelengthStringFromWavelength(srcWlen));
        detailedLogDialog.appendChild(log);

        int dropWlen = 0;
        try {
            dropWlen = ((IOpticsChannelModel)((IPortModel)drop).getInterfaceModel()).getActualWaveLength();
        } catch (Exception e) {
            log = new DetailedLog(3,"Cannot retrieve wavelength for trunk "+getString(drop));
            log.setException(e);
            detailedLogDialog.appendChild(log);
            return -1;
        }
        log = new DetailedLog(1,"Wavelength for trunk "+getString(drop)+" is "+ Wavelength.getWavelengthStringFromWavelength(dropWlen));
        detailedLogDialog.appendChild(log);

        if (isSrcColorless) {
            log = new DetailedLog(1,"Trunk "+getString(src)+" is connected to color-less port.");
            detailedLogDialog.appendChild(log);
            // check if the patchcord is external or internal
            // if external, we can set wavelength
            if (!srcInfo.isColocated() && (srcWlen != wlen)) {
                // Only an externally patched colour-less trunk whose wavelength differs is
                // retuned. An internally patched one is left as is, yet the circuit value is still
                // used for the comparisons that follow.
                try {
                    ((IOpticsChannelModel) ((IPortModel) src).getInterfaceModel()).setWaveLength(wlen);
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot set wavelength for trunk "+getString(src));
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    return -1;
                }
            }
            // otherwise no way to set it
            // use the circuit wavelength for further checks
            srcWlen = wlen;
        }
        if (isDropColorless) {
            log = new DetailedLog(1,"Trunk "+getString(drop)+" is connected to color-less port.");
            detailedLogDialog.appendChild(log);
            // check if the patchcord is external or internal
            // if external, we can set wavelength
            if (!dstInfo.isColocated() && (dropWlen != wlen)) {
                try {
                    ((IOpticsChannelModel) ((IPortModel) drop).getInterfaceModel()).setWaveLength(wlen);
                } catch (Exception e) {
                    log = new DetailedLog(3,"Cannot set wavelength for trunk "+getString(drop));
                    log.setException(e);
                    detailedLogDialog.appendChild(log);
                    return -1;
                }
            }
            // otherwise no way to set it
            // use the circuit wavelength for further checks
            dropWlen = wlen;
        }
        // Checked before the zero test, so two different wavelengths report incompatibility even
        // if one of them is 0.
        if (srcWlen != dropWlen) {
            log = new DetailedLog(3,"Wavelength must be compatible. Cannot proceed.");
            detailedLogDialog.appendChild(log);
            return -1;
        }
        // Both trunks at 0 pass the first test; zero means untuned and is rejected.
        if (srcWlen == 0) {
            log = new DetailedLog(3,"Wavelength must be tuned on trunk ports. Cannot proceed.");
            detailedLogDialog.appendChild(log);
            return -1;
        }
        if (srcWlen != wlen) {
            log = new DetailedLog(3,"Wavelength on trunk ports <"+Wavelength.getWavelengthStringFromWavelength(srcWlen) +">" +
                                  " must be tuned on the same wavelength of circuit < " + Wavelength.getWavelengthStringFromWavelength(wlen) + 
                                  ">. Cannot proceed.");
            detailedLogDialog.appendChild(log);
            return -1;
        }
        
        // Success value; loadOchccs stores it in wlen, and any value other than -1 counts as
        // success there.
        return srcWlen;
    }

    private boolean checkInteroperability(OchTrailHelper.OchccCircuitSize refSize, IEntityModel srcPort, IEntityModel dstPort) {
       // Interoperability is judged by OchTrailHelper from the reference size and the two given
       // ports; callers pass trunks, not clients.
       return OchTrailHelper.checkInteroperability(refSize, srcPort, dstPort);
    }

    /**
     * Adds one table row per source client, paired with a drop client when one matches, plus one
     * row per unmatched drop client. OK is enabled only when no port already has an OCH connection
     * and at least one pair passed the interoperability check.
     */
    private void addClients(IEntityModel srcTrunk,IEntityModel dstTrunk) {
        DetailedLog log;
        log = new DetailedLog(1,"Loading Client Ports");
        detailedLogDialog.addLog("Loading Clients", log);
        boolean ok = true;
        int interop = 0;
        ochccPane.setClientsCaption();
        IEntityModel[] srcPorts = OchTrailHelper.getClientPortsForTrunk(srcTrunk);
        IEntityModel[] dstPorts = OchTrailHelper.getClientPortsForTrunk(dstTrunk);
        // A trunk with no client ports leaves nothing to connect, so the drop side is checked only
        // when the source side has clients.
        if (srcPorts.length == 0) {
            ok = false;
            log = new DetailedLog(3,"Found 0 client ports on source node. Cannot proceed.");
            detailedLogDialog.appendChild(log);
        } else if (dstPorts.length == 0) {
            ok = false;
            log = new DetailedLog(3,"Found 0 client ports on drop node. Cannot proceed.");
            detailedLogDialog.appendChild(log);
        } else {
            // check that the ckts dont already exist:
            // fail if a client port is already in an OCH connection model
            for (int i=0; i<srcPorts.length; i++) {
                // All client ports on both sides are checked so that every conflicting port is
                // logged, not just the first one.
                IEntityModel port = srcPorts[i];
                if (port.getNodeModel().getConnectionModels().getOchConnectionModels(port.getEntityIndex()).size() > 0) {
                    ok = false;
                    log = new DetailedLog(3,"Found an OCHCC connection on port "+getString(port)+". Cannot proceed.");
                    detailedLogDialog.appendChild(log);
                }
            }
            for (int i=0; i<dstPorts.length; i++) {
                IEntityModel port = dstPorts[i];
                if (port.getNodeModel().getConnectionModels().getOchConnectionModels(port.getEntityIndex()).size() > 0) {
                    ok = false;
                    log = new DetailedLog(3,"Found an OCHCC connection on port "+getString(port)+". Cannot proceed.");
                    detailedLogDialog.appendChild(log);
                }
            }
            if (ok) {
                // display client ports
                log = new DetailedLog(1,"Found " + srcPorts.length + " client ports on source node.");
                detailedLogDialog.appendChild(log);
                log = new DetailedLog(1,"Found " + dstPorts.length + " client ports on drop node.");
                detailedLogDialog.appendChild(log);
                for (int i = 0; i < srcPorts.length; i++) {
                    IEntityModel srcPort = srcPorts[i];
                    // Port numbers are compared element by element, e.g. {1,2} matches {1,2} but
                    // neither {1,3} nor {1}.
                    int[] srcP = ((IPortModel) srcPort).getPortNum();
                    log = new DetailedLog(1,"Load Source client "+getString(srcPort));
                    detailedLogDialog.addLog(log);
                    log = null;
                    IEntityModel dstPort = null;
                    // The first drop client that matches is taken. When both modules are
                    // transponder cards, any drop client matches regardless of its port number.
                    for (int j = 0; (dstPort == null) && (j < dstPorts.length); j++) {
                        IEntityModel tmpDstPort = dstPorts[j];
                        IModuleModel srcMod = srcPort.getModuleModel();
                        IModuleModel dstMod = tmpDstPort.getModuleModel();
                        // on TXP cards any drop client matches
                        if(OchTrailHelper.isTxpCard(srcMod.getEqType()) && OchTrailHelper.isTxpCard(dstMod.getEqType()))
                            dstPort = tmpDstPort;
                        else{
                            // otherwise the port numbers of source and drop must be the same
                            int[] dstP = ((IPortModel) tmpDstPort).getPortNum();
                            if (srcP.length == dstP.length) {
                                boolean found = true;
                                for (int k = 0; found && (k < srcP.length); k++) {
                                    if (srcP[k] != dstP[k])
                                        found = false;
                                }
                                if (found)
                                    dstPort = tmpDstPort;
                            }
                        }
                    }
                    // Payload type of the source client; it decides the circuit size and is
                    // compared with the drop client's payload type.
                    int eqType = OchTrailHelper.getPayloadEqType(srcPort);
                    if (dstPort != null) {
                        log = new DetailedLog(1,"Found Drop Client "+getString(dstPort));
                        detailedLogDialog.appendChild(log);
                        int eqType2 = OchTrailHelper.getPayloadEqType(dstPort);

                        // Different payloads still get a row so the pair is visible, but with no
                        // circuit size; the row counts neither as interoperable nor as compatible.
                        if (eqType != eqType2) {
                            log = new DetailedLog(2,"Source and Drop payloads differ: " +
                                                  UpgradeOchncColumnRenderer.getString(srcTrunk.getNodeModel(),eqType) +
                                                  " != " +
                                                  UpgradeOchncColumnRenderer.getString(dstTrunk.getNodeModel(),eqType2) +
                                                  "\nClient connection not allowed.");
                            detailedLogDialog.appendChild(log);
                            ochccPane.addOchcc(srcP, null, srcPort, dstPort);
                        }
                        else {
                            // Size is derived from the source payload type and the source node's
                            // TDM protocol type.
                            OchTrailHelper.OchccCircuitSize size = OchTrailHelper.OchccCircuitSize.fromInt(eqType, srcTrunk.getNodeModel().getTdmProtocolType());
                            // add ochcc row
                            UpgradeOchncRowData rowData = ochccPane.addOchcc(srcP, size, srcPort, dstPort);
                            // check if interoperable
                            if (!checkInteroperability(size, srcTrunk, dstTrunk)) {
                                // Interoperability here is checked between the trunks for this
                                // size. A failing row is disabled, and only passing rows raise
                                // interop, which controls the OK button.
                                log = new DetailedLog(2,"Source and Drop Client are not interoperable for size "+size);
                                detailedLogDialog.appendChild(log);
                                rowData.disable();
                            } else {
                                log = new DetailedLog(1,"Interoperability check passed for size "+size);
                                detailedLogDialog.appendChild(log);
                                interop++;
                            }
                        }
                    } else {
                        log = new DetailedLog(2,"Cannot find associated Drop Client.");
                        detailedLogDialog.appendChild(log);
                        // An unmatched source client still gets a sized row, but with a null drop
                        // port.
                        ochccPane.addOchcc(srcP,OchTrailHelper.OchccCircuitSize.fromInt(eqType,srcTrunk.getNodeModel().getTdmProtocolType()),srcPort,dstPort);
                    }
                    log = null;
                }
                // Second pass over the drop side uses the same matching rules; only drop clients
                // with no source match get a row here, since matched pairs were added above.
                for (int i = 0; i < dstPorts.length; i++) {
                    IEntityModel dstPort = dstPorts[i];
                    int[] dstP = ((IPortModel) dstPort).getPortNum();
                    IEntityModel srcPort = null;
                    for (int j = 0; (srcPort == null) && (j < srcPorts.length); j++) {
                        IEntityModel tmpSrcPort = srcPorts[j];
                        IModuleModel srcMod = tmpSrcPort.getModuleModel();
                        IModuleModel dstMod = dstPort.getModuleModel();
                        // on TXP cards any source client matches
                        if(OchTrailHelper.isTxpCard(srcMod.getEqType()) && OchTrailHelper.isTxpCard(dstMod.getEqType()))
                            srcPort = tmpSrcPort;
                        else{
                            // otherwise the port numbers of source and drop must be the same
                            int[] srcP = ((IPortModel) tmpSrcPort).getPortNum();
                            if (srcP.length == dstP.length) {
                                boolean found = true;
                                for (int k = 0; found && (k < srcP.length); k++) {
                                    if (srcP[k] != dstP[k])
                                        found = false;
                                }
                                if (found)
                                    srcPort = tmpSrcPort;
                            }
                        }
                    }
                    int eqType = OchTrailHelper.getPayloadEqType(dstPort);
                    // The row is keyed by the drop port number and sized from the drop node, and
                    // its source port stays null.
                    if (srcPort == null) {
                        // no associated src client found
                        log = new DetailedLog(1,"Loading Drop client "+getString(dstPort));
                        detailedLogDialog.addLog(log);
                        log = new DetailedLog(2,"Cannot find associated Source Client.");
                        detailedLogDialog.appendChild(log);
                        ochccPane.addOchcc(dstP,OchTrailHelper.OchccCircuitSize.fromInt(eqType,dstTrunk.getNodeModel().getTdmProtocolType()),srcPort,dstPort);
                    }
                    log = null;
                }
            }
        }
        // OK stays disabled when any check failed or no pair was interoperable, e.g. one source
        // client whose drop payload differs gives interop 0.
        if (!ok || interop <= 0)
            okButton.setEnabled(false);
        else
            okButton.setEnabled(true);
    }

    /**
     * Used when both trunks are on line cards: the OCHCC runs between the trunks themselves, so
     * their sizes must be equal, known and interoperable before one row is added.
     */
    private boolean addTrunks(INetElement srcNE, IEntityModel srcPort,INetElement dstNE, IEntityModel dstPort) {
        DetailedLog log;
        log = new DetailedLog(1,"Checking Trunk Payloads");
        detailedLogDialog.addLog("Checking Payloads", log);
        log = null;
        boolean ok = true;
        // Size comes from the trunk port's equipment type and the network element's TDM protocol
        // type.
        OchTrailHelper.OchccCircuitSize srcSize = OchTrailHelper.OchccCircuitSize.fromInt(srcPort.getEqType(),
                                                            srcNE.getTdmProtocolType());
        log = new DetailedLog(1,"Size of Trunk "+getString(srcPort)+" is " + srcSize);
        detailedLogDialog.appendChild(log);
        OchTrailHelper.OchccCircuitSize dstSize = OchTrailHelper.OchccCircuitSize.fromInt(dstPort.getEqType(),
                                                            dstNE.getTdmProtocolType());
        log = new DetailedLog(1,"Size of Trunk "+getString(dstPort)+" is " + dstSize);
        detailedLogDialog.appendChild(log);
        // Null source size passes this test and is then rejected by the next branch. E.g. sizes A
        // and A pass both, A and B fail here, and null and anything fails as not retrieved.
        ok = (srcSize == null) || srcSize.equals(dstSize);
        if (!ok) {
            log = new DetailedLog(3,"Sizes are different. Cannot proceed.");
            detailedLogDialog.appendChild(log);
        } else if ((ok = (srcSize != null)) == false) {
            log = new DetailedLog(3,"Circuit Size not retrieved. Cannot proceed.");
            detailedLogDialog.appendChild(log);
        } else if (!checkInteroperability(srcSize, srcPort, dstPort)) {
            // A failed interoperability check returns false without adding its own log entry.
            ok = false;
        } else {
            ochccPane.setTrunkCaption();
            // Trunk rows use port number 1 as their number.
            ochccPane.addOchcc(1,srcSize,srcPort,dstPort);
        }
        return ok;
    }

    private boolean checkOchTrailCardCompatibility(IEntityModel srcTrunk, IEntityModel dstTrunk) {
        DetailedLog log;
        log = new DetailedLog(1,"Checking Cards Compatibility");
        detailedLogDialog.addLog("Checking Cards Type", log);

        log = new DetailedLog(1,"Source card is " +
                              srcTrunk.getModuleModel().getEqTypeName());
        detailedLogDialog.appendChild(log);
        log = new DetailedLog(1,"Drop card is " +
                              dstTrunk.getModuleModel().getEqTypeName());
        detailedLogDialog.appendChild(log);

        // OchTrailHelper decides compatibility from the two modules, which includes card type and
        // card mode per the failure message.
        boolean ok = OchTrailHelper.areOchTrailCardsCompatible(srcTrunk.getModuleModel(), dstTrunk.getModuleModel());

        if (!ok) {
            log = new DetailedLog(3,"Cards are different " +
                                  "or have different card mode. Cannot proceed.");
            detailedLogDialog.appendChild(log);
        }
        return ok;
    }

    private CircuitCreatInfo getCreatInfo(int wlen, int cktSize) {
        // Wraps the constants unchanged together with the wavelength, and setSpecificSize then
        // applies the row's circuit size.
        CircuitCreatInfo creatInfo = new CircuitCreatInfo(14, 31, 1, wlen);
        creatInfo.setSpecificSize(cktSize);
        return creatInfo;
    }

    /**
     * Runs from cancel() and from the end of executeTask. Removing the observer stops update from
     * being called for this closed dialog, and the trunk infos are cleared before the window is
     * disposed.
     */
    public void dispose() {
        if (db.on()) db.println("Dispose called");
        Network.NetLinkCreationNotifier notifier = Network.instance().getNetLinkCreationNotifier();
        if (db.on()) db.println("dispose: stop observing NLCN"); 
        notifier.deleteObserver(this);
        altSrcInfo = null;
        srcInfo = null;
        altDstInfo = null;
        dstInfo = null;
        super.dispose();
    }

    // when the user clicks on the OK button
    protected void ok() {
        // Disabling Cancel makes cancel() and window closing do nothing while the task runs;
        // disabling OK prevents a second start.
        cancelButton.setEnabled(false);
        okButton.setEnabled(false);

        // Passing this as the control makes the progress dialog call executeTask and, on a stop
        // request, stop(); the dialog is kept in progressDialog for update's messages.
        progressDialog = ProgressDialog.start(this,
                                              "Upgrade OCHNC",
                                              "Circuit is being upgraded.  Please wait...",
                                              this,        // implements ProgressDialogControl
                                              2000,
                                              20,
                                              true);
    }

    // main button handler
    public void actionPerformed(ActionEvent ae) {
        // Buttons are told apart by source identity; the help button opens the help page of the
        // OCHCC pane.
        Object o = ae.getSource();

        if (db.on()) db.println("User action/actionPerformed, o= " + o);

        if (o == okButton) ok();
        else if (o == cancelButton) cancel();
        else if (o == helpButton) helpButton.launchHelp(ochccPane.getHelpID());
        else db.println("unknown action source= " + o);
    }

    // panel for all the op-specific stuff
    class UpgradeOchncPane extends AbstractPane {
        /**
         * Right-hand pane holding a caption, the table of circuits to build and read-only trunk
         * and protection attributes. loadOchccs fills it through the add and set methods, and
         * doCreateOchcc reads its table model. The caption texts are swapped in by the three
         * set*Caption methods.
         */
        private static final String CLIENTS_CAPTION = "The following OCHCC(s) will be built based on the selected OCHNC.\nRed rows indicate that the related client ports cannot be connected due to incompatibilities encountered during the setup process.";
        private static final String TRUNKS_CAPTION = "The following OCHCC will be built based on the selected OCHNC.";
        private static final String OCHTRAIL_CAPTION = "The following OCHTRAIL will be built basing on the selected OCHNC.";
        private JTextField altCircuitTF;
        JTextArea captionTA;
        private JTextField wlenTF;

        private JCheckBox g709CB;
        private JTextField fecTF;
        private JTextField sfBerTF;
        private JTextField sdBerTF;
        private JTextField mappingTF;

        private JPanel protPanel;
        private JCheckBox protectionCB;
        private RevertiveBehaviorPanel revertiveBehaviorPanel;

        private OchTrailAttrsHelper.TrunkInfo trunkAttrs;
        private OchTrailAttrsHelper.ProtectionInfo protectionInfo;

        private UpgradeOchncColumnRenderer[] columnRenderers;
        private UpgradeOchncTableModel model;

        /**
         * Builds caption, table and attribute panels at construction, so addOchcc can be called as
         * soon as the pane exists.
         */
        public UpgradeOchncPane() {
            super("UpgradeOchncPane");
            initPane();
        }

        /** initialize the panel, default layout to BorderLayout */
        protected void initPane() {
            setLayout(new BorderLayout());
            add(getTopPane(),BorderLayout.NORTH);
            add(getCenterPane(),BorderLayout.CENTER);
            add(getBottomPane(),BorderLayout.SOUTH);
        }

        private JPanel getTopPane() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            // Trunk caption is the default until loadOchccs picks the clients or trail caption.
            captionTA = new JTextArea(TRUNKS_CAPTION);
            captionTA.setMargin(new Insets(5,5,5,5));
            captionTA.setEditable(false);
            captionTA.setLineWrap(true);
            captionTA.setWrapStyleWord(true);
            captionTA.setOpaque(false);
            panel.add(captionTA,BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createMatteBorder(1,0,0,0,SystemColor.controlDkShadow));
            return panel;
        }

        private JComponent getCenterPane() {
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            // Each column gets its renderer from the model and a preferred width from the model's
            // static widths array, indexed by column, so that array must cover every column.
            model = new UpgradeOchncTableModel();
            table = new UTable(model);
            table.setRowSelectionAllowed(true);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            TableColumn column;
            int columnNumber = table.getColumnCount();
            columnRenderers = new UpgradeOchncColumnRenderer[columnNumber];
            for (int i=0; i<columnNumber; i++) {
                column = table.getColumnModel().getColumn(i);
                column.setCellRenderer(columnRenderers[i] = model.getColumnRenderer(i));
                column.setPreferredWidth(UpgradeOchncTableModel.widths[i]);
            }
            JScrollPane scroll = new UScrollPane(table);
            panel.add(scroll,BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createEmptyBorder(5,15,5,15));
            return panel;
        }

        private JPanel getBottomPane() {
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
            panel.add(new JLabel("OCHNC Wavelength: "));
            panel.add(wlenTF = getTF(""));
            bottomPanel.add(panel,BorderLayout.NORTH);

            panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
            panel.setBorder(BorderFactory.createTitledBorder("Trunk Attributes"));
            g709CB = new JCheckBox("ITU-T G.709 OTN");
            panel.add(g709CB);
            // Attribute controls are display-only; the values come from the trunk and protection
            // info and cannot be edited here.
            g709CB.setEnabled(false); // read-only
            panel.add(Box.createHorizontalStrut(5));

            panel.add(new JLabel("FEC: "));
            panel.add(fecTF = getTF(""));
            panel.add(Box.createHorizontalStrut(5));
            panel.add(new JLabel("SF BER: "));
            // SF BER starts with this text, and initBottomPane sets the same text again for G.709
            // trunks.
            panel.add(sfBerTF = getTF("1E-5"));
            panel.add(Box.createHorizontalStrut(5));
            panel.add(new JLabel("SD BER: "));
            panel.add(sdBerTF = getTF(""));
            panel.add(Box.createHorizontalStrut(5));
            panel.add(new JLabel(" Mapping: "));
            panel.add(mappingTF = getTF(""));
            bottomPanel.add(panel,BorderLayout.CENTER);

            protPanel = new JPanel();
            protPanel.setLayout(new BorderLayout());
            protPanel.setBorder(BorderFactory.createTitledBorder("Protection"));

            panel = new JPanel();
            panel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
            protectionCB = new JCheckBox("Protection",false);
            panel.add(protectionCB);
            protectionCB.setEnabled(false); // read only
            panel.add(revertiveBehaviorPanel = new RevertiveBehaviorPanel(null));
            revertiveBehaviorPanel.setRevertiveEnabled(false); // read-only
            protPanel.add(panel,BorderLayout.CENTER);

            JPanel panel2 = new JPanel();
            panel2.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
            panel2.add(new JLabel("Alternate OCHNC Circuit: "));
            // Alternate circuit field gets a fixed width of 200 so a long circuit name does not
            // resize the row.
            panel2.add(altCircuitTF = getTF(200)); // read-only
            protPanel.add(panel2,BorderLayout.SOUTH);
            bottomPanel.add(protPanel,BorderLayout.SOUTH);
            // Fills the fields from the current state; setTrunkAttrs and setProtectionAttrs call
            // it again once loadOchccs has found the values.
            initBottomPane();
            return bottomPanel;
        }

        private void initBottomPane() {
            // Wavelength, trunk attributes and protection are filled independently; a null trunk
            // or protection info clears the related fields.
            if (circuit != null)
                wlenTF.setText(Wavelength.getWavelengthStringFromWavelength(circuit.getCircuitOptChannel()));
            if (trunkAttrs != null) {
                g709CB.setSelected(trunkAttrs.isG709());
                if (trunkAttrs.isG709()) {
                    fecTF.setText(OchTrailAttrsHelper.FecValues.getFecValueAsString(trunkAttrs.getFecMode()));
                    sfBerTF.setText("1E-5");
                    // SD BER text comes from the default attribute list for declareSdBerLevel; the
                    // loop keeps the first entry whose integer value equals the trunk's SD BER.
                    Attribute[] sdBers = NetworkDefaults.getAttributeMap().getAttributeArray("declareSdBerLevel");
                    Attribute sd = null;
                    for (int i = 0; (sd == null) && (i < sdBers.length); i++) {
                        if (sdBers[i].getIntValue() == trunkAttrs.getSdBer())
                            sd = sdBers[i];
                    }
                    sdBerTF.setText(sd.toString());
                    int mapMode = trunkAttrs.getMappingType();
                    // Mapping type 3 is displayed as the mapping whose value is 1. The loop keeps
                    // the last mapping with that value, and "-" is shown when none matches.
                    if (mapMode == 3)
                        mapMode = 1;
                    OchTrailAttrsHelper.Mapping map = null;
                    for (int i = 0; i < OchTrailAttrsHelper.Mapping.values().length; i++) {
                        if (OchTrailAttrsHelper.Mapping.getMapping(i).getValue() == mapMode)
                            map = OchTrailAttrsHelper.Mapping.getMapping(i);
                    }
                    mappingTF.setText((map != null)?map.toString():"-");
                } else {
                    fecTF.setText("");
                    sfBerTF.setText("");
                    sdBerTF.setText("");
                    mappingTF.setText("");
               }
            } else {
                g709CB.setSelected(false);
                fecTF.setText("");
                sfBerTF.setText("");
                sdBerTF.setText("");
                mappingTF.setText("");
            }
            // Any protection info marks the box and shows its revertive behaviour; the alternate
            // name appears only when an alternate OCHNC was found, so the PPC case leaves it
            // empty.
            if (protectionInfo != null) {
                if (alternateCircuit != null)
                    altCircuitTF.setText(alternateCircuit.getCircuitName());
                protectionCB.setSelected(true);
                revertiveBehaviorPanel.setRevertiveBehavior(protectionInfo.getRevertiveBehavior());
            } else {
                altCircuitTF.setText("");
                protectionCB.setSelected(false);
                revertiveBehaviorPanel.setRevertiveBehavior(null);
            }
        }

        @Override
        public CSHelpID getHelpID() {
            return NetCSHelpConst.UpgradeOchncNodePane;
        }

        /** called before this pane is hidden because a different "page" is displayed */
        @Override
        public void leavingPage() throws Exception {
        }

        /** called anytime this pane is displayed */
        @Override
        public void enteringPage() throws Exception {
        }

        @Override
        public void refresh() throws Exception {
        }

        public UpgradeOchncTableModel getTableModel() {
            return model;
        }

        /**
         * Integer form is used by addTrunks for the single trunk row; the array form below returns
         * the row so addClients can disable it.
         */
        void addOchcc(int srcPortNum, OchTrailHelper.OchccCircuitSize cktSize, IEntityModel srcPort, IEntityModel dstPort) {
            model.addOchcc(srcPortNum,cktSize,srcPort,dstPort);
        }

        /**
         * Trail upgrades never set protection attributes, so the protection panel is hidden.
         */
        void addOchTrail(IEntityModel srcPort, IEntityModel dstPort) {
            model.addOchTrail(srcPort, dstPort);
            protPanel.setVisible(false);
        }

        UpgradeOchncRowData addOchcc(int[] srcPortNum,
                                     OchTrailHelper.OchccCircuitSize cktSize,
                                     IEntityModel srcPort,
                                     IEntityModel dstPort) {
            return model.addOchcc(srcPortNum,cktSize,srcPort,dstPort);
        }

        void setTrunkCaption() {
            captionTA.setText(TRUNKS_CAPTION);
        }

        void setOchTrailCaption() {
            captionTA.setText(OCHTRAIL_CAPTION);
        }

        void setClientsCaption() {
            captionTA.setText(CLIENTS_CAPTION);
        }

        void setTrunkAttrs(OchTrailAttrsHelper.TrunkInfo trunkAttrs) {
            this.trunkAttrs = trunkAttrs;
            initBottomPane();
        }

        void setProtectionAttrs(OchTrailAttrsHelper.ProtectionInfo protectionInfo) {
            this.protectionInfo = protectionInfo;
            initBottomPane();
        }

        /** a text field for displaying read-only values
         *
         * @param txt "" for no text
         * @return the read-only text field
         */
        private JTextField getTF(String txt) {
            // Both disabled and non-editable, so the value cannot be changed and the field takes
            // no input focus.
            JTextField txtField = new JTextField(txt);
            txtField.setMargin(new Insets(0,5,0,5));
            txtField.setEnabled(false);
            txtField.setEditable(false);
            return txtField;
        }

        /**
         * Width is fixed and height follows the field's preferred height, so minimum, maximum and
         * preferred sizes all agree.
         */
        private JTextField getTF(int width) {
            JTextField txtField = getTF("");
            int pref = txtField.getPreferredSize().height;
            Dimension dim = new Dimension(width,pref);
            txtField.setMinimumSize(dim);
            txtField.setMaximumSize(dim);
            txtField.setPreferredSize(dim);
            return txtField;
        }

    }

    /*
     * deprecated, getResult(Exception) is used instead
     */
    public String getResultString(Exception e) {
        // Calling this deprecated callback throws DeprecatedMethodCalled; results are reported
        // through getResult.
        throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
    }

    /**
     * A null exception means success. Otherwise resultPhase picks the message: failing in
     * OCHNC_UPGRADE_STARTED gives the plain failure text, and any later phase gives the
     * partial-failure text because the OCHNC was already converted.
     */
    public ProgressDialogResult getResult(Exception e) {
        String res;
        if (e == null) res = "OCHNC upgrade completed.";
        else {
            switch (resultPhase) {
                case OCHNC_UPGRADE_STARTED:
                    if (db.on()) {
                        db.println("Upgrade OCHNC failed during OCHNC upgrade" + e);
                        SDebug.printStackTrace(e);
                    }
                    res = ErrorMsg.getString(NEMC.EID_OCHNC_UPGRADE_FAILED);
                    break;
                default:
                    if (db.on()) {
                        db.println("Upgrade OCHNC failed during OCHCC routing/creation" + e);
                        SDebug.printStackTrace(e);
                    }
                    res = ErrorMsg.getString(NEMC.EID_OCHNC_UPGRADE_PARTIAL_FAIL);
            }
        }
        return new ProgressDialogResult(res);
    }

    // general stop request
    public synchronized void stop() {
        // Honoured only while the task is waiting for link notifications and only after
        // confirmation. The method already holds the monitor, which executeTask released by
        // calling wait().
        if ((ochncUpgradePhase == OCHNC_UPGRADE_COMPLETED)
                    && SellatixDialog.yesNoDialog(this,"Do you really want to stop the OCHNC upgrade?\nIf you confirm, the OCHNC(s) will still be upgraded,\nbut you will have to create the OCHCC(s) manually.","Confirm Stop")) {
            // Setting the flag before waking the task makes doCreateOchcc return at once, so the
            // OCHNC stays upgraded and no OCHCC is created.
            stopped = true;
            synchronized(this) {
                this.notifyAll();
            }
        }
    }

    public void suspend() {

    }
    public void resume() {

    }

    public boolean stopRequired() {
        return stopped;
    }

    /**
     * Read through stopRequired by doCreateOchcc; nothing here resets it.
     */
    private boolean stopped = false;

    private void doUpgradeOchnc(Observer o) throws CircuitProvError {
        // Two notifications per converted circuit, one for each direction: 2 for the main circuit
        // alone, 4 with an alternate, and none for OCH-trail upgrades, which do not wait. The
        // counter is set before the conversion so links created during it are counted.
        if (isOchTrailUpgrade)
            netLinkCounter = 0;
        else
            if (alternateCircuit != null)
                netLinkCounter = 4;
            else
                netLinkCounter = 2;
        expectedOTTNetLink = netLinkCounter;
        // upgrade OCHNC circuit
        o.update(null,"Upgrading OCHNC circuit " + circuit.getCircuitName());
        // The alternate circuit is converted only after the main one; an exception from the first
        // conversion skips the second.
        circuit.toOchTrailTunnelCircuit(srcInfo, dstInfo);
        if (alternateCircuit != null) {
            o.update(null, "Upgrading alternate OCHNC circuit " + alternateCircuit.getCircuitName());
            alternateCircuit.toOchTrailTunnelCircuit(altSrcInfo, altDstInfo);
        }
    }
    /**
     * For each complete row: find both network elements, build the creation info from wlen and the
     * row size, and route. A TDM source port creates and routes the circuit by network element,
     * any other port by explicit circuit ends. An exception stops the loop, leaving later rows
     * uncreated.
     */
    private synchronized void doCreateOchcc() throws Exception {
        if (stopRequired())
            return;
        if( db.on() ) db.println("doCreateOchcc called");
        UpgradeOchncTableModel tableModel = ochccPane.getTableModel();
        for (int i=0; i<tableModel.getRowCount(); ++i) {
            UpgradeOchncRowData rowData = tableModel.getRowData(i);
            // Rows that are missing or incomplete are skipped.
            if ((rowData != null) && rowData.isComplete()) {
                // retrieve src/dst net element
                INodeModel srcNM = rowData.getSrcPort().getNodeModel();
                INetElement srcNE = Network.instance().findNetElem(srcNM);
                INodeModel dstNM = rowData.getDstPort().getNodeModel();
                INetElement dstNE = Network.instance().findNetElem(dstNM);
                IEntityModel srcPort = rowData.getSrcPort();
                IEntityModel dstPort = rowData.getDstPort();
                CircuitCreatInfo creatInfo = getCreatInfo(wlen,rowData.getCktSize());
                INetCircuit newCircuit;
                NetCircuitEnd src = new NetCircuitEnd(srcNM.getNodeId(),srcPort.getEntityIndex(),null,null,false);
                if (srcPort instanceof ITdmPortModel) {
                    newCircuit = NetCircuitFactory.newCircuit(creatInfo,srcNE);
                } else {
                    newCircuit = NetCircuitFactory.newCircuit(creatInfo,src);
                }
                RoutePrefs pref = new RoutePrefs();
                pref.setCircuitType(newCircuit.getCircuitType());
                pref.setSrc(srcNE);
                pref.setDst(dstNE);
                pref.setcktOptChannel(newCircuit.getCircuitOptChannel());
                pref.setcktSrcEntityIndex(srcPort.getEntityIndex());
                pref.setcktDstEntityIndex(dstPort.getEntityIndex());
                // Path protection is requested when protection was found during setup, either as
                // an alternate OCHNC or as a direct PPC.
                if ((alternateCircuit != null) || isOchccProtected)
                    pref.setPathProt(1);
                // route circuits
                if (srcPort instanceof ITdmPortModel) {
                    newCircuit.routeNetElement(dstNE,pref);
                } else {
                    NetCircuitEnd dst = new NetCircuitEnd(dstNM.getNodeId(),dstPort.getEntityIndex(),null,null,false);
                    newCircuit.routeDrop(dst,pref);
                }
                // Each circuit is provisioned right after routing, before the next row is
                // processed.
                newCircuit.provision();
            }
        }
    }

    public void executeTask(Observer o) throws Exception {
        // The observer passed in is the progress dialog itself; storing it lets update post
        // progress messages.
        progressDialog = (ProgressDialog)o;
        try{
            ochncUpgradePhase = OCHNC_UPGRADE_STARTED;
            doUpgradeOchnc(o);
            ochncUpgradePhase = OCHNC_UPGRADE_COMPLETED;
            // OCH-trail upgrades end after the conversion. Other upgrades wait until update has
            // seen every expected link or stop() was confirmed, and then create the OCHCC
            // circuits.
            if (!isOchTrailUpgrade) {
                synchronized(this) {    // wait for network notifications
                    this.wait();
                }
                ochncUpgradePhase = OCHCC_CREATION_STARTED;
                o.update(null,"Creating OCHCC circuit(s).");
                doCreateOchcc();
                ochncUpgradePhase = OCHCC_CREATION_COMPLETED;
            }
        }
        finally{
            // Runs on success and on failure: it records how far the task got for getResult, sets
            // COMPLETED so update ignores later notifications, and closes the dialog.
            resultPhase = ochncUpgradePhase;
            ochncUpgradePhase = COMPLETED;
            dispose();
        }
    }
}
