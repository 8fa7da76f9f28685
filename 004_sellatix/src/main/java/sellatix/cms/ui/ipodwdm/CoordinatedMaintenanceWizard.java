/*
 * Runs a three-page Swing wizard that puts a chosen port into coordinated maintenance or takes it
 * out, and updates the routers at each end of the circuits on that port. The first page stores the
 * chosen operation in currOp, and the second narrows node, shelf, slot and port and stores
 * nodeModel and portModel. The third builds a table whose data source fills the shared rows list.
 * apply runs on finish and reads currOp, portModel, nodeModel and rows, so the pages must be
 * passed in order. Node and port queries and every state change go through the IPoDWDMUtility and
 * NetCircuitManager singletons.
 */
package sellatix.cms.ui.ipodwdm;

import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NodeCellRenderer;
import sellatix.cms.ui.WizardDialog;
import sellatix.cms.ui.WizardPane;
import sellatix.cms.ui.ppc.CombosCellRenderer;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.InetUtil;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CoordinatedMaintenanceWizard extends WizardDialog {
    private static final SDebug db = new SDebug("CoordinatedMaintenanceWizard");

    private IPortModel portModel;  //Selected port
    private List portModels;       //Port models of the selected slot
    private INodeModel nodeModel;  //Node under consideration

    /**
     * Filled by the update methods each time a combo is rebuilt. A TreeSet drops duplicates, so a
     * shelf with many usable ports appears once, and it keeps shelf numbers in ascending order.
     */
    private SortedSet shelfSet;
    private SortedSet slotSet;
    private SortedSet portSet;

    /**
     * Holds one entry per circuit shown in the table. CoordMaintDataSource.refresh clears and
     * refills it each time the table page is built, and apply walks the same list, so apply acts
     * on the circuits last displayed.
     */
    private ArrayList<CoordMaintRowObject> rows = new ArrayList<CoordMaintRowObject>();

    private static final String TITLE =             "Coordinate(d) Maintenance Wizard";
    private static final String COM_INTRODUCTION =  "CoM Introduction";
    private static final String ENTITY_SELECTION =  "Select Node/Shelf/Slot/Port";
    private static final String ROUTER_RESPONSE =   "Router's Response(s)";

    /**
     * Transport admin state strings that are written to the circuit ends and compared with their
     * states. When starting, apply skips an end whose state already equals the maintenance value.
     */
    private static final String CRS_IN_SERVICE_STATE =      "in-service";
    private static final String CRS_MAINTENANCE_STATE =     "maintenance";
    /**
     * An embargo string equal to this at either end of any row makes apply ask before forcing
     * maintenance.
     */
    private static final String FORCE_MAINTENANCE_EMBARGO = "true";
    /**
     * These are the values passed to setCoordinateMaintState on the selected port's interface:
     * true when starting maintenance, false when ending it.
     */
    private static final boolean MSTP_IN_SERVICE_STATE =    false;
    private static final boolean MSTP_MAINTENANCE_STATE =    true;  

    /**
     * Kept so handleBack can dispose the page being left and reset the selection page's flag.
     */
    private EntitySelectionPane esp;
    private DisplayTablePane dtp;

    private IPoDWDMUtility dwdmUtil;
    private NetCircuitManager ncm;

    /**
     * Set from the first page's combo in its validatePage. The later pages and apply compare it to
     * entries of operations, so it must be set before the selection page is built.
     */
    private String currOp;

    /**
     * Position matters: the code tests operations[0] for start, [1] for end and [2] for evaluate,
     * and the first page's combo lists them in this order.
     */
    private static final String[] operations = {"Start Maintenance","End Maintenance","Evaluate Maintenance Impact"};
    private static final String[] columnNames = {
        "Source Name",        
        "Source IP",
        "Source Embargo Status",
        "Source Admin State",
        "Destination Name",
        "Destination IP",
        "Destination Embargo Status",
        "Destination Admin State"
    };

    // COLUMN constants
    public static final int SOURCE_NAME = 0;
    /**
     * Each constant is both the index of its header in columnNames and the column value that the
     * renderers switch on. Changing one without the other gives a column the wrong header or the
     * wrong data.
     */
    public static final int SOURCE_IP = 1;
    public static final int SOURCE_EMBARGO = 2;
    public static final int SOURCE_TRANSPOR_ADMIN_STATE = 3;

    public static final int DESTINATION_NAME =  4;
    public static final int DESTINATION_IP = 5;
    public static final int DESTINATION_EMBARGO = 6;
    public static final int DESTINATION_TRANSPORT_ADMIN_STATE = 7;


    /**
     * Adds the side image panel, fetches the singletons, registers the three pages and then shows
     * the dialog. Back starts disabled because no page comes before the first. The size works out
     * to 630 by 320: the image strip's 180 by 300, plus 450 in width and 20 in height.
     */
    public CoordinatedMaintenanceWizard(Frame frame) {
        super(frame, TITLE, true, true);
        int vStripWidth = 180;
        int vStripHeight = 300;
        addStatusPanel(new StatusPanel("/images/CTC_dialogVignette.gif",
                                       new Dimension(vStripWidth, vStripHeight)));
        initialize();
        init();
        setBackEnabled(false);
        setSize(new Dimension(vStripWidth+450, vStripHeight+20));
        setLocationRelativeTo(frame);
        setVisible(true);
    }

    /**
     * If a singleton lookup throws, the error is logged when debugging is on and shown to the
     * user. The dialog still opens, and any field not yet assigned stays null.
     */
    private void initialize() {
        try {
            dwdmUtil = IPoDWDMUtility.instance();
            ncm = NetCircuitManager.instance();
        }
        catch (Exception ex) {
            if (db.on()) {
                db.println("Error while instantiating.");
                KDebug.printStackTrace(ex);
            }
            ErrorMsg.displayError(this,NEMC.EID_INITIALIZATION_ERROR);
        }
    }

    /**
     * The page names passed here are the keys that handleBack compares against, so they must stay
     * equal to the constants.
     */
    private void init() {
        addPage(new COMIntroductionPane(COM_INTRODUCTION));
        addPage(esp = new EntitySelectionPane(ENTITY_SELECTION));
        addPage(dtp = new DisplayTablePane(ROUTER_RESPONSE));
    }

    /**
     * Going back from the selection page disposes it and clears its initiated flag, so re-entering
     * rebuilds the combos for a possibly different operation. Going back from the table page
     * disposes that page. Both cases then defer to WizardDialog's own handling.
     */
    protected void handleBack(String pageBeingLeft) {
        if (pageBeingLeft.equals(ENTITY_SELECTION)) {
            esp.dispose();
            esp.initiated = false;
        }
        else if (pageBeingLeft.equals(ROUTER_RESPONSE)) {
            dtp.dispose();
        }
        super.handleBack(pageBeingLeft);
    }

    /**
     * Acts on currOp. Start sets the port's coordinated maintenance state and, once the user
     * accepts, the transport admin state of both circuit ends. End clears the port's state and
     * reverts the circuits that no node still holds. Evaluate matches neither branch and changes
     * nothing. Any exception is wrapped into one message that names the node.
     */
    protected void apply() throws Exception {
        try {
            if (currOp.equals(operations[0])) { //Start Maintenance
                // With no rows there are no circuit ends to check, so the else branch at the
                // bottom sets the port state without asking.
                if (rows.size() != 0) {
                    boolean userResponse = false; // <<false>> = no, <<true>> = yes;
                    boolean isForceMaintRequired = false;
                    boolean isCouldNotGetAllParameters = false;

                    // Scans every row. An embargo of "true" at either end sets the force flag;
                    // otherwise an unknown embargo at either end sets the partial flag. The flags
                    // accumulate across rows. For example, if row A has an unknown destination and
                    // row B has a "true" source, both flags are set and the force warning below
                    // wins.
                    for (int i = 0; i < rows.size(); i++) {
                        CoordMaintRowObject cmro = rows.get(i);
                        String sourceEmbargo = cmro.getSrcEmbargo();
                        String destinationEmbargo = cmro.getDstEmbargo();

                        if (sourceEmbargo.equals(FORCE_MAINTENANCE_EMBARGO) || destinationEmbargo.equals(FORCE_MAINTENANCE_EMBARGO)) {
                            isForceMaintRequired = true;
                        }
                        else if (sourceEmbargo.equals(IPoDWDMUtility.UNKNOWN_STRING) || destinationEmbargo.equals(IPoDWDMUtility.UNKNOWN_STRING)) {
                            isCouldNotGetAllParameters = true;
                        }
                    }

                    // Only one warning is shown, and force takes precedence over partial data. A
                    // No answer leaves userResponse false, so the loop below is skipped and no
                    // state changes.
                    if (isForceMaintRequired) { //Theres atleast one node that need to be forced to start maintenance
                        userResponse = ErrorMsg.displayWarningYesNo(this, NEMC.WID_FORCE_MAINTENANCE,"Force Maintenance");
                        if (userResponse) {
                            portModel.getInterfaceModel().setCoordinateMaintState(MSTP_MAINTENANCE_STATE);
                            SellatixDialog.infoDialog(this,"Successfully set the Transport Admin State\nto " + CRS_MAINTENANCE_STATE + " for Node " + nodeModel.getName(),"Transport Admin State Update");
                        }
                    }
                    else if (isCouldNotGetAllParameters) { //We dont have all the data neccessary to determine whether this node is 'ok' for maintenance, warn the user
                        userResponse = ErrorMsg.displayWarningYesNo(this, NEMC.WID_PARTIAL_ROUTER_RESPONSE_COM,"Force Maintenance");
                        if (userResponse) {
                            portModel.getInterfaceModel().setCoordinateMaintState(MSTP_MAINTENANCE_STATE);
                            SellatixDialog.infoDialog(this,"Successfully set the Transport Admin State\nto " + CRS_MAINTENANCE_STATE + " for Node " + nodeModel.getName(),"Transport Admin State Update");
                        }
                    }
                    else { //All nodes involed returned the parameters needed to determine if maintenance is 'ok'  *******  AND *******  it was 'ok' to go blindly ahead with the maintenance operation, set the CRS admin states to maintenance
                        // There is no embargo and nothing unknown, so the port is put into
                        // maintenance without asking. userResponse is then set true so the loop
                        // below runs.
                        portModel.getInterfaceModel().setCoordinateMaintState(MSTP_MAINTENANCE_STATE);
                        SellatixDialog.infoDialog(this,"Successfully set the Transport Admin State\nto " + CRS_MAINTENANCE_STATE + " for Node " + nodeModel.getName(),"Transport Admin State Update");
                        userResponse = true;
                    }

                    if (userResponse) { //Either we had all the parameters needed to determine if it was ok to put a node into maintenenance and the user decided to go ahead with the maintenance and forced embargoed nodes and proceeded with maintenance or we could not get all the parameters but still user decided to proceed with maintenance or all the parameters were returned and user decided to proceed with maintenance operation
                        //Set the embargo for all the CRSs involved with this circuit to maintenance
                        for(int i = 0; i < rows.size(); i++) {
                            // Each row's admin states were read when the table was built. An end
                            // that already reads maintenance is skipped, and the other end is set
                            // through dwdmUtil at the index the circuit gives for that end.
                            CoordMaintRowObject cmro = rows.get(i);
                            NetCircuit ckt = cmro.getCircuit();
                            String srcNodeAdminState = cmro.getSrcAdminState();
                            String dstNodeAdminState = cmro.getDstAdminState();

                            if (!srcNodeAdminState.equals(CRS_MAINTENANCE_STATE)) {
                                INodeModel sourceCRS = dwdmUtil.getSourceCRS(ckt);
                                dwdmUtil.setTransportAdminState(sourceCRS, ckt, dwdmUtil.getSourceIndex(ckt), CRS_MAINTENANCE_STATE);
                            } 
                            if (!dstNodeAdminState.equals(CRS_MAINTENANCE_STATE)) {
                                INodeModel destinationCRS = dwdmUtil.getDestCRS(ckt);
                                dwdmUtil.setTransportAdminState(destinationCRS, ckt, dwdmUtil.getDestIndex(ckt), CRS_MAINTENANCE_STATE);
                            } 
                        }
                    }
                } //End of: if (rows.size() != 0)
                else { //No IPoDWDM Nodes connected to this node
                        // There are no circuits on the port, so only the port's own state is set.
                        portModel.getInterfaceModel().setCoordinateMaintState(MSTP_MAINTENANCE_STATE);
                        SellatixDialog.infoDialog(this,"Successfully set the Transport Admin State\nto " + CRS_MAINTENANCE_STATE + " for Node " + nodeModel.getName(),"Transport Admin State Update");
                }
            } //End of: if (currOp.equals(operations[0]))
            
            else if (currOp.equals(operations[1])) { //End Maintenance

                // Unlike start, end clears the port's coordinated maintenance state and reports
                // success before any circuit is looked at, without asking the user.
                boolean eReverted = false;
                portModel.getInterfaceModel().setCoordinateMaintState(MSTP_IN_SERVICE_STATE);
                SellatixDialog.infoDialog(this,"Successfully set the Transport Admin State\nto " + CRS_IN_SERVICE_STATE + " for Node " + nodeModel.getName(),"Transport Admin State Update");

                if (rows.size() != 0) {
                    INodeModel currentCRS = null;
                    for (int i = 0; i < rows.size(); i++) {
                        // Reset for each circuit. It becomes true once any node on the circuit
                        // still lists the circuit in its coordinated maintenance list, and that
                        // keeps the circuit's ends in maintenance.
                        boolean assumeCircuitIsAvail = false;
                        CoordMaintRowObject cmro = rows.get(i);
                        NetCircuit ckt = cmro.getCircuit();
                        // Duplicates are filtered out so each node on the path is checked once.
                        List nNodes = dwdmUtil.filterDuplicateNodes(ckt.getCircuitNodes());
                        for (int j = 0; j < nNodes.size(); j++) {
                            try {
                                NetCircuitNode node = (NetCircuitNode)nNodes.get(j);
                                currentCRS = node.getNodeModel();
                                // Nodes without the SRLG and CoM feature are passed over.
                                if (dwdmUtil.doesSupportSRLGAndCoMFeature(currentCRS)) {
                                    // Each entry is an entity index on this node, and that
                                    // entity's connections are searched for one whose circuit id
                                    // equals this circuit's. For example, with the list {5, 9},
                                    // where entity 9 carries the circuit, the flag is set on the
                                    // second pass and the code breaks out of all three loops.
                                    int[] coordMaintList = currentCRS.getCoordMaintList();
                                    if (coordMaintList != null) { //There's something is poked that needs to be poked out
                                        //MUST check if this connection is the intended connection to be poked out. 
                                        //Basically this node is under maintenance and there's perhaps would be more than one circuit on the node that is under maintenance.
                                        //And they might want to poke out at different times and flap the nodes as per their intended preference.  Hence, check if the circuitID matches.
                                        for (int w = 0; w < coordMaintList.length; w++) {
                                            List conns = currentCRS.getEntityTable().getEntityModelByIndex(coordMaintList[w]).getConnectionsList();
                                            for (Iterator it = conns.iterator(); it.hasNext();) {
                                                IConnectionModel tempCon = ((IConnectionModel) it.next());
                                                if (tempCon.getCircuitId().equals(ckt.getCircuitId())) {
                                                    assumeCircuitIsAvail = true;
                                                    break;
                                                }
                                            }
                                            if (assumeCircuitIsAvail) break;
                                        }
                                    } 
                                    if (assumeCircuitIsAvail) break;
                                }
                            }
                            catch (Exception e) {
                                // A failure on one node is logged and skipped, so the remaining
                                // nodes are still checked. If none of them sets the flag, the
                                // circuit is reverted.
                                if (db.on()) {
                                    db.println("Error occurred. Skipping Node: " + currentCRS.getName());
                                    KDebug.printStackTrace(e);
                                }
                            }
                        } //End of: for (int j = 0; j < nNodes.size(); j++)
                        
                        // Both ends are set to in-service whatever their current state. Start, by
                        // contrast, skips ends already in the target state.
                        if (!assumeCircuitIsAvail) { //Node wasnt poked out, revert the embargo to in-service
                            //Revert the admin state to in-service to the CRSs involved with this circuit
                            INodeModel sourceCRS = dwdmUtil.getSourceCRS(ckt);
                            dwdmUtil.setTransportAdminState(sourceCRS, ckt, dwdmUtil.getSourceIndex(ckt), CRS_IN_SERVICE_STATE);
                            INodeModel destinationCRS = dwdmUtil.getDestCRS(ckt);
                            dwdmUtil.setTransportAdminState(destinationCRS, ckt, dwdmUtil.getDestIndex(ckt), CRS_IN_SERVICE_STATE);
                        } //End of: if (!assumeCircuitIsAvail)
                    } //End of: for (int i = 0; i < rows.size(); i++)
                } //End of: if (rows.size() != 0)
            } //End of: if (currOp.equals(operations[1]))
        }
        catch (Exception ex) {
            if (db.on()) {
                db.println("Error while setting the Maintenance state.");
                KDebug.printStackTrace(ex);
            }

            // Replaces the {0} placeholder in the message with the node's name and appends the
            // cause's message after a blank line.
            throw new Exception(NEMC.EID_UNABLE_TO_SET_MAINTENANCE.getMessage().replace("{0}",this.nodeModel.getName()) + "\n\n" + ex.getMessage());
        }
    } //End of: protected void apply() throws Exception 

    /**
     * Returns an empty string for a null node; otherwise returns the node's configured address in
     * dotted form.
     */
    private String getNodeIpAddr (INodeModel mdl) {
        if (mdl == null)
            return "";
        else
            return InetUtil.makeDottedString(mdl.getIpConfig().getIpAddress());
    }

    /**
     * First page: offers the three operations and, on leaving, records the choice and checks that
     * some node can take it.
     */
    private class COMIntroductionPane extends WizardPane {
        private boolean initiaed = false;
        private UComboBox oprCombo;
        private JPanel typePanel = new JPanel();

        public COMIntroductionPane(String name) {
            super(name);
        }

        /**
         * Builds the widgets only once. The flag stays set, so coming back keeps the earlier combo
         * selection.
         */
        public void enteringPage() throws Exception {
            if (!initiaed) {
                initPane();
                initiaed = true;
            }
        }

        protected void initPane() {
            JLabel label = new JLabel("Select Operation: ");
            oprCombo = new UComboBox (operations);
            String introDesc = "\n"
                + "This wizard will identify all the routers affected by this\n"
                + "maintenance activity and display whether this maintenance is\n"
                + "recommended or not from router(s) perspective.\n\n"
                + "The operator can then decide whether to go ahead with the\n"
                + "maintenance activity or skip it.";
            String question = "Please select from the following options:";
            JLabel intro = new JLabel(introDesc);
            JLabel ques = new JLabel(question);
            intro.setUI(new MultiLineLabelUI());
            add(intro);
            ques.setUI(new MultiLineLabelUI());
            typePanel.add(label);
            typePanel.add(oprCombo);
            add(ques);
            add(new JPanel());
            add(typePanel);
        }

        /**
         * Shows the operation last stored by validatePage.
         */
        protected String getStatusText() {
            return "Selected operation:\n" + currOp;
        }

        public void refresh() {
        }

        /**
         * Stores the choice before checking, so currOp holds it even when an exception is thrown.
         * End needs at least one MSTP node with something in maintenance. Start and evaluate need
         * at least one MSTP node.
         */
        public void validatePage() throws Exception {
            currOp = oprCombo.getSelectedItem().toString();
            if (currOp.equals(operations[1])) { // End maint
                if (dwdmUtil.filterNodesInMaintenance(dwdmUtil.getMSTPNodes()).size() == 0) {
                    throw new Exception ("Nodes that supports Coordinated Maintenance Feature\n"
                                            + "currently have no port(s) under maintenance.");
                }
            }
            else if (currOp.equals(operations[0]) || currOp.equals(operations[2])) { //anything greater than at least 1 will do
                if (dwdmUtil.getMSTPNodes().size() == 0) {
                    throw new Exception ("None of the existing nodes supports Coordinated\n"
                                                + "Maintenance Feature.");
                }
            }
        }

        public CSHelpID getHelpID() {
            return NetCSHelpConst.CoMIntroductionPane;
        }
    }

    /**
     * Second page: four chained combos in which each choice repopulates the ones after it, from
     * node to shelf to slot to port. For start and evaluate, only entries with at least one port
     * not under maintenance are offered. For end, only entries that dwdmUtil reports as in
     * maintenance are offered.
     */
    private class EntitySelectionPane extends WizardPane implements ActionListener, IObserver {
        /**
         * Cleared by the outer handleBack, so the next entry rebuilds the page for the current
         * operation.
         */
        private boolean initiated = false;
        private UComboBox nodeCombo;
        private UComboBox shelfCombo;
        private UComboBox slotCombo;
        private UComboBox portCombo;

        public EntitySelectionPane (String name) {
            super(name);
        }

        /**
         * removeAll drops the widgets from any earlier build before initPane adds new ones.
         */
        public void enteringPage() throws Exception {
            if (!initiated) {
                this.removeAll();
                initPane();
                initiated = true;
            }
        }

        /**
         * This pane is registered as an observer on the nodes it shows. Any notification from a
         * node model tears the pane down and rebuilds the combos from scratch. Exceptions are only
         * logged, and only when debugging is on.
         */
        public void update(IObservable observable, Object obj) {
            try {
                if (observable instanceof INodeModel) {
                    this.removeAll();
                    initPane();
                }
            }
            catch (Exception ex) {
                if (db.on()) {
                    db.println("update(): exception" + ex);
                }
            }
        }

        /**
         * Starts with fresh sets and combos and fills the node list according to the operation. It
         * then fills the shelves for the node selected first, which cascades into slots and ports.
         * Listeners are attached to the node, shelf and slot combos; the port combo ends the
         * chain.
         */
        protected void initPane() {
            JPanel labels = new JPanel(new GridLayout(0, 1));
            JPanel combos = new JPanel(new GridLayout(0, 1));
            JPanel main = new JPanel(new BorderLayout());

            shelfSet = new TreeSet();
            slotSet = new TreeSet();
            portSet = new TreeSet();

            shelfCombo = new UComboBox();
            slotCombo = new UComboBox();
            slotCombo.setRenderer(new CombosCellRenderer(false));
            portCombo = new UComboBox();
            portCombo.setRenderer(new CombosCellRenderer(true, false));

            // End lists only nodes in maintenance. Start and evaluate list every MSTP node,
            // whether or not it already has ports in maintenance.
            if (currOp.equals(operations[1])) { //End Maintenance
                nodeCombo = new UComboBox(dwdmUtil.getNodesInMaintenance().toArray());
            }
            else if (currOp.equals(operations[0]) || currOp.equals(operations[2])) {
                //Nodes might be in maintenance. But this shouldnt matter. Lets proceed with the user selected node
                nodeCombo = new UComboBox(dwdmUtil.getMSTPNodes().toArray());
            }

            nodeCombo.setRenderer(new NodeCellRenderer());

            // Each label and each combo is followed by an empty panel, so both grid columns get
            // eight rows and each label lines up with its combo.
            labels.add(new JLabel("Node: "));
            combos.add(nodeCombo);
            combos.add(new JPanel());
            labels.add(new JPanel());
            nodeCombo.addActionListener(this);
            labels.add(new JLabel("Shelf: "));
            combos.add(shelfCombo);
            combos.add(new JPanel());
            labels.add(new JPanel());
            shelfCombo.addActionListener(this);
            labels.add(new JLabel("Slot: "));
            combos.add(slotCombo);
            combos.add(new JPanel());
            labels.add(new JPanel());
            slotCombo.addActionListener(this);
            labels.add(new JLabel("Port: "));
            combos.add(portCombo);
            combos.add(new JPanel());
            labels.add(new JPanel());

            main.add(labels, BorderLayout.CENTER);
            main.add(combos, BorderLayout.EAST);
            this.add(main);

            // The initial node selection was made before the listener was added, so the observer
            // and shelf fill for that node are done here directly.
            INodeModel tempNodeModel = (INodeModel)nodeCombo.getSelectedItem();
            tempNodeModel.addObserver((IObserver) this);
            updateShelfCombo(tempNodeModel);
        }

        /**
         * Expects all four combos to have selections. The slot and port are rendered through the
         * same helper as their combo cells.
         */
        protected String getStatusText() {
            StringBuffer buf = new StringBuffer();
            buf.append("\nNode: ");
            buf.append(((INodeModel) nodeCombo.getSelectedItem()).getName());
            buf.append("\nShelf: ");
            buf.append(((Integer) shelfCombo.getSelectedItem()).intValue());
            buf.append("\nSlot: ");
            buf.append(CombosCellRenderer.toString((IModuleModel) slotCombo.getSelectedItem()));
            buf.append("\nPort: ");
            buf.append(CombosCellRenderer.toString((IEntityModel) portCombo.getSelectedItem(), true, false));
            return buf.toString();
        }

        public void refresh() {
        }

        /**
         * All four choices are required. The port model is found by index in portModels, the list
         * stored by the last updatePortCombo, because the combo holds entity models.
         */
        public void validatePage() throws Exception {
            if (nodeCombo.getSelectedItem() == null || shelfCombo.getSelectedItem() == null 
                    || slotCombo.getSelectedItem() == null || portCombo.getSelectedItem() == null) {
                throw new Exception(NEMC.EID_PARTIALLY_SPECIFIED_INFO.getMessage());
            }
            nodeModel = (INodeModel)nodeCombo.getSelectedItem();
            portModel = getPortModelFromPortIndex(portModels, ((IEntityModel)portCombo.getSelectedItem()).getIndex());
        }

        public CSHelpID getHelpID() {
            return NetCSHelpConst.EntitySelectionPane;
        }

        /**
         * The listener is removed during the rebuild so that removeAllItems and setModel do not
         * call actionPerformed for the shelf combo. It is re-added at the end.
         */
        private synchronized void updateShelfCombo(INodeModel atNode) {
            shelfCombo.removeActionListener(this);
            shelfCombo.removeAllItems();
            shelfSet.clear();

            // A shelf is kept if any port on any of its slot modules is not under maintenance. For
            // example, if shelf 1 has one free port and every port on shelf 2 is in maintenance,
            // the combo lists only 1.
            if (currOp.equals(operations[0]) || currOp.equals(operations[2])) {
                IEntityModel[] chassisModels = atNode.getChassisModels();
                int tempShelfId = -1;
                for (int i = 0; i < chassisModels.length; i++) {
                    tempShelfId = chassisModels[i].getShelfId();
                    List modModels = dwdmUtil.getSlotModules(atNode, tempShelfId);
                    if (modModels.size() == 0) continue;
                    else {
                        Iterator mmits = modModels.iterator(); //iterator slot models
                        while (mmits.hasNext()) {
                            IModuleModel mdl = (IModuleModel) mmits.next();
                            int slot = mdl.getSlot();
                            IEntityModel backPlane = dwdmUtil.getBackPlane(atNode.getChassisModels(), tempShelfId);
                            List pmList = dwdmUtil.getPortModels(atNode, backPlane, slot);
                            Iterator pmit = pmList.iterator(); //iterate port models
                            while (pmit.hasNext()) {
                                IPortModel pm = (IPortModel) pmit.next();
                                if (!dwdmUtil.isPortUnderMaintenance(atNode, pm)) { //Skip ports already under maintenance
                                    shelfSet.add(tempShelfId);
                                }
                            }
                        }
                    }
                }
            }
            else if (currOp.equals(operations[1])) {
                // For end, dwdmUtil is first told to update its maintenance info for this node,
                // and its shelves in maintenance are then copied into the sorted set.
                dwdmUtil.updateAllMaintInfo(atNode);
                shelfSet.addAll(dwdmUtil.getShelvesInMaintenance());
            }                       
            // Setting the model selects its first entry; that shelf then feeds updateSlotCombo
            // directly while this combo's listener is off. With no shelf to offer nothing is
            // selected, and validatePage keeps the page from being left.
            shelfCombo.setModel(new DefaultComboBoxModel(shelfSet.toArray()));
            if (shelfCombo.getSelectedItem() != null)
                updateSlotCombo(atNode, ((Integer) shelfCombo.getSelectedItem()).intValue());
            shelfCombo.addActionListener(this);
        }

        /**
         * Follows the same pattern one level down: a slot module is kept if any of its ports is
         * not under maintenance. Ports are looked up through the backplane of the given shelf.
         */
        private synchronized void updateSlotCombo(INodeModel atNode, int shelfId) {
            this.slotCombo.removeActionListener(this);
            slotCombo.removeAllItems();
            slotSet.clear();

            if (currOp.equals(operations[0]) || currOp.equals(operations[2])) {
                List modModels = dwdmUtil.getSlotModules(atNode, shelfId);
                if (modModels.size() != 0) {
                    Iterator mit = modModels.iterator(); //iterator for slot models
                    while (mit.hasNext()) { //Look for atleast one port to situate this atNode
                        IModuleModel modModel = (IModuleModel) mit.next();
                        int slot = modModel.getSlot();
                        IEntityModel backPlane = dwdmUtil.getBackPlane(atNode.getChassisModels(), shelfId);
                        List pmList = dwdmUtil.getPortModels(atNode, backPlane, slot);
                        Iterator pmit = pmList.iterator(); //iterate ports
                        while (pmit.hasNext()) {
                            IPortModel pm = (IPortModel)pmit.next();
                            if (!dwdmUtil.isPortUnderMaintenance(atNode, pm)) { //Skip ports already under maintenance
                                slotSet.add(modModel);
                            }
                        }//End of: while (pmit.hasNext())
                    }//End of: while (mit.hasNext())
                }//End of: if (modModels.size() != 0) 
            }//End of: if (currOp.equals(operations[0]) || currOp.equals(operations[2]))
            else if (currOp.equals(operations[1])) {
                // For end, the slot list comes from dwdmUtil after it updates its per-shelf
                // maintenance info for this node.
                dwdmUtil.updateSlotMaintInfo(atNode, shelfId);
                slotSet.addAll(dwdmUtil.getSlotsInMaintenence());
            }
            
            slotCombo.setModel(new DefaultComboBoxModel(slotSet.toArray()));
            // setModel selects the first module, and that module's slot number is handed on to
            // fill the port combo.
            updatePortCombo(atNode, dwdmUtil.getBackPlane(atNode.getChassisModels(), shelfId),((IModuleModel)slotCombo.getSelectedItem()).getSlot());
            this.slotCombo.addActionListener(this);
        }

        /**
         * For start and evaluate, the full port list of the slot is kept in portModels, while only
         * ports not under maintenance go into the combo. For end, both come from dwdmUtil's ports
         * in maintenance, after it updates its info for the selected slot module. validatePage
         * later looks up the chosen port in portModels.
         */
        public synchronized void updatePortCombo(INodeModel atNode, IEntityModel backPlane, int slot) {
            this.portCombo.removeActionListener(this);
            portCombo.removeAllItems();
            portSet.clear();

            if (currOp.equals(operations[0]) || currOp.equals(operations[2])) {
                portModels = dwdmUtil.getPortModels(atNode, backPlane, slot);
                for (Object pm : portModels) {
                    // Entries that are not port models are left out of the combo.
                    if (pm instanceof IPortModel) {
                        IPortModel pMdl = (IPortModel) pm;
                        if (!dwdmUtil.isPortUnderMaintenance(atNode, pMdl)) { //Skip ports already under maintenance
                            portSet.add((IEntityModel) pm);
                        }
                    }
                }
            }
            else if (currOp.equals(operations[1])) {
                dwdmUtil.updatePortMaintInfo(atNode, backPlane.getShelfId(), (IModuleModel) slotCombo.getSelectedItem());
                portModels = dwdmUtil.getPortsInMaintenance();
                portSet.addAll(portModels);
            }        
            portCombo.setModel(new DefaultComboBoxModel(portSet.toArray()));
        }

        /**
         * Does a linear search for the first port model whose index equals portIndex. Other kinds
         * of entries are skipped, and a null list or no match gives null.
         */
        private IPortModel getPortModelFromPortIndex (List list, int portIndex) {
            if (list == null) 
                return null;
            else {
                Iterator lit = list.iterator();
                while (lit.hasNext()) {
                    Object mdl = lit.next();
                    if (mdl instanceof IPortModel) {
                        IPortModel pm = (IPortModel) mdl;
                        if (pm.getIndex() == portIndex) {
                            return pm;
                        }
                    }
                }
                return null;
            }
        }

        /**
         * Dispatches on which combo fired, and the null checks skip events raised while a combo is
         * empty. A node change also registers this pane as an observer of the newly chosen node,
         * so later changes to that node rebuild the pane.
         */
        public synchronized void actionPerformed(ActionEvent e) {
            if (e.getSource() == nodeCombo) {
                Object obj = nodeCombo.getSelectedItem();
                if (obj != null) {
                    INodeModel mdl = (INodeModel)obj;
                    mdl.addObserver((IObserver) this);
                    updateShelfCombo(mdl);
                }
            }
            else if (e.getSource() == shelfCombo) {
                Object obj1 = nodeCombo.getSelectedItem();
                Object obj2 = shelfCombo.getSelectedItem();
                if (obj1 != null && obj2 != null) {
                    updateSlotCombo((INodeModel)obj1, ((Integer)obj2).intValue());
                }
            }
            else if (e.getSource() == slotCombo) {
                Object obj1 = nodeCombo.getSelectedItem();
                Object obj2 = shelfCombo.getSelectedItem();
                Object obj3 = slotCombo.getSelectedItem();
                if (obj1 != null && obj2 != null && obj3 != null) {
                    INodeModel atNode = (INodeModel)obj1;
                    updatePortCombo (atNode, dwdmUtil.getBackPlane(atNode.getChassisModels(), ((Integer)obj2).intValue()),  ((IModuleModel)obj3).getSlot());
                }
            }
        }
    }

    /**
     * Third page: a read-only, sortable table of the circuits on the chosen port, rebuilt on every
     * entry.
     */
    private class DisplayTablePane extends WizardPane {
         private boolean initiaed = false;
        private SortableRowTableModel model;
        private CoordMaintDataSource source;

         public DisplayTablePane(String name) {
            super(name);
        }

        /**
         * Rebuilding on each entry creates a new data source from the current portModel, which
         * clears and refills rows, so apply sees the circuits of the last port chosen. Finish is
         * enabled once this page is reached.
         */
        public void enteringPage()throws Exception {
            if (!initiaed) {
                initPane();
                this.initiaed = true;
            }
            else {
                removeAll();
                initPane();
            }
            CoordinatedMaintenanceWizard.this.setFinishEnabled(true);
        }

        protected void initPane() {
            // With no layout manager, the scroll pane is placed by absolute bounds: 420 by 220 at
            // (5, 10).
            setLayout(null);
            source = new CoordMaintDataSource(portModel);
            ColumnRenderer[] rndr = createColumnRenderers();
            model = new SortableRowTableModel(source, rndr, CoordMaintDataSource.class);
            table = new UTable(model);
            model.initTable(table);
            table.setRowSelectionAllowed(false);
            UScrollPane sp = new UScrollPane(table);
            addComponent(this, sp, 5, 10, 420, 220);
        }

        private void addComponent(Container cont, Component com, int x, int y, int width, int height) {
            com.setBounds(x, y, width, height);
            cont.add(com);
        }

        /**
         * Creates one renderer per header, indexed by column constant.
         */
        private ColumnRenderer[] createColumnRenderers() {
            ColumnRenderer[] renderers = new ColumnRenderer[columnNames.length];
            for (int i = 0; i < renderers.length; i++) {
                renderers[i] = createColumnRenderer(i);
            }

            return renderers;
        }

       /**
        * Name and IP columns are 120 wide, and embargo and admin state columns are 180. Every
        * column is sortable and left aligned. An index outside 0 to 7 gives null.
        */
       private ColumnRenderer createColumnRenderer(int col) {
            SideColumnRenderer renderer = null;
            switch (col) {
            case SOURCE_NAME:
                renderer = new SideColumnRenderer(col, 120, true, SwingConstants.LEFT);
                break;
            case SOURCE_IP:
                renderer = new SideColumnRenderer(col, 120, true, SwingConstants.LEFT);
                break;
            case SOURCE_EMBARGO:
                renderer = new SideColumnRenderer(col, 180, true, SwingConstants.LEFT);
                break;
            case SOURCE_TRANSPOR_ADMIN_STATE:
                renderer = new SideColumnRenderer(col, 180, true, SwingConstants.LEFT);
                break;
            case DESTINATION_NAME:
                renderer = new SideColumnRenderer(col, 120, true, SwingConstants.LEFT);
                break;
            case DESTINATION_IP:
                renderer = new SideColumnRenderer(col, 120, true, SwingConstants.LEFT);
                break;
            case DESTINATION_EMBARGO:        
                renderer = new SideColumnRenderer(col, 180, true, SwingConstants.LEFT);
                break;
            case DESTINATION_TRANSPORT_ADMIN_STATE:
                renderer = new SideColumnRenderer(col, 180, true, SwingConstants.LEFT); 
                break;            
            }
            return renderer;
        }

        public void refresh() {
        }

        public void validatePage() throws Exception {
        }

        public CSHelpID getHelpID() {
            return NetCSHelpConst.DisplayTablePane;
        }
    }

    /**
     * Row source for the table. It reads and writes the outer rows list rather than a list of its
     * own, so the table and apply work on the same rows.
     */
    private class CoordMaintDataSource extends AbstractRowDataSource {
        private SDebug sdb = new SDebug("CoordMaintDataSource");
        private IPortModel portModel;

        /**
         * Calls refresh at once, so the rows are ready when the table model is built.
         */
        public CoordMaintDataSource(IPortModel portModel) {
            this.portModel = portModel;
            refresh();
        }

        public void refresh() {
            List circuits;
            String srcNodeName = null;
            String srcNodeIP = null;
            String srcEmbargo = null;
            String srcTransportAdminState = null;
            String dstNodeName = null;
            String dstNodeIP = null;
            String dstEmbargo = null;
            String dstTransportAdminState = null;
            NetCircuit currentCircuit =null;
            if (sdb.on())
                sdb.println("Refreshing the data source.");
            // Clears rows first, so circuits from an earlier port do not remain.
            this.deleteAll();
            
            // A null port gives an empty circuit list and therefore an empty table.
            if (portModel != null) //portModel could be null if We tried to get rows for all ports on a shelf that contains all unused ports.
                circuits = ncm.getCircuits(portModel.getConnectionsList());
            else
                circuits = new LinkedList();

            // Only circuits kept by dwdmUtil's OCH trail filter are shown. For each one, the
            // source and destination CRS and their indices are resolved, and the name, address,
            // embargo and transport admin state are read at each end.
            Iterator cit = dwdmUtil.filterOCHTrailCircuits(circuits).iterator();
            while (cit.hasNext()) { //Just grab the host names and admin states; that's since the stuff involved here are OCHTrail Circuits
                try {
                    currentCircuit = (NetCircuit)cit.next();
                    INodeModel sourceNodeModel = dwdmUtil.getSourceCRS(currentCircuit);
                    INodeModel destinationNodeModel = dwdmUtil.getDestCRS(currentCircuit);
                    int srcIdx = dwdmUtil.getSourceIndex(currentCircuit);
                    int dstIdx = dwdmUtil.getDestIndex(currentCircuit);

                    srcNodeName =  sourceNodeModel.getName();
                    srcNodeIP = getNodeIpAddr(sourceNodeModel);
                    srcEmbargo = dwdmUtil.getEmbargo(sourceNodeModel, currentCircuit, srcIdx);
                    srcTransportAdminState = dwdmUtil.getTransportAdminState(sourceNodeModel, currentCircuit, srcIdx);
                    dstNodeName =  destinationNodeModel.getName();
                    dstNodeIP = getNodeIpAddr(destinationNodeModel);
                    dstEmbargo = dwdmUtil.getEmbargo(destinationNodeModel, currentCircuit, dstIdx);
                    dstTransportAdminState = dwdmUtil.getTransportAdminState(destinationNodeModel, currentCircuit, dstIdx);

                    rows.add(new CoordMaintRowObject(currentCircuit,
                                                    srcNodeName, srcNodeIP, srcEmbargo, srcTransportAdminState,
                                                    dstNodeName, dstNodeIP, dstEmbargo, dstTransportAdminState));
 
               } catch (Exception e) {
                    // A circuit whose lookup throws is skipped, and logged when debugging is on,
                    // so the table may show fewer rows than there are circuits.
                    if (db.on()) {
                        db.println("Error occurred. Skipping Circuit: " + currentCircuit.getCircuitName());
                        KDebug.printStackTrace(e);
                    }
               }
            } //End of: while (cit.hasNext())

            // Notifies listeners once, after all the rows are in place.
            changed();
        } //End of: public void refresh() 

        public int getRowCount() {
            return rows.size();
        }

        /**
         * An out-of-range row index is caught and gives null instead of an exception.
         */
        public Object getObjectAtRow(int row) {
            try {
                return (CoordMaintRowObject)rows.get(row);
            }
            catch(Exception e) {
                return null;
            }
        }

        /**
         * Returns the shared list itself, so callers see later refreshes.
         */
        public Collection<CoordMaintRowObject> getAllObjects() {
            return rows;
        }
        
        public void changed() {
            fireDataSourceChanged();
        }

        private void deleteAll() {
            rows.clear();
        }
    }

    /**
     * Maps a column constant to the matching field of a row object, both for display and for
     * sorting. The header text comes from columnNames at the same index.
     */
    private class SideColumnRenderer extends AbstractColumnRenderer {
        public SideColumnRenderer(int col, int width, boolean sorted, int align) {
            super(columnNames[col], width, sorted, align);
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Object val = getColumnContents((CoordMaintRowObject) value, column);
            // A new default renderer is made for each cell, and it receives the extracted string
            // in place of the whole row object.
            return new DefaultTableCellRenderer().getTableCellRendererComponent(table, val, isSelected, hasFocus, row, column);
        }

        private String getColumnContents(CoordMaintRowObject row, int column) {
            String data = null;
            switch (column) {
            case SOURCE_NAME:
                data = row.getSrcNodeName();
                break;
            case SOURCE_IP:
                data = row.getSrcNodeIP();
                break;
            case SOURCE_EMBARGO:
                data = row.getSrcEmbargo();
                break;
            case SOURCE_TRANSPOR_ADMIN_STATE:
                data = row.getSrcAdminState();
                break;
            case DESTINATION_NAME:
                data = row.getDstNodeName();
                break;
            case DESTINATION_IP:
                data = row.getDstNodeIP();
                break;
            case DESTINATION_EMBARGO:
                data = row.getDstEmbargo();
                break;
            case DESTINATION_TRANSPORT_ADMIN_STATE:
                data = row.getDstAdminState();
                break;
            }
            return data;
        }

        public int compareColumn(Object value1, Object value2, int column) {
            CoordMaintRowObject row1 = (CoordMaintRowObject) value1;
            CoordMaintRowObject row2 = (CoordMaintRowObject) value2;
            return getColumnContents(row1, column).compareTo(getColumnContents(row2, column));
        }
    }

    /**
     * Fixed snapshot of one circuit and of what both of its ends reported when the table was
     * built. apply reads the embargo and admin state strings from here and uses the circuit to
     * reach the ends again.
     */
    private class CoordMaintRowObject {
        private NetCircuit ckt;
        private String srcNodeName;
        private String srcNodeIp;
        private String srcEmbargo;
        private String srcAdminState;
        private String dstNodeName;
        private String dstNodeIp;
        private String dstEmbargo;
        private String dstAdminState;

        CoordMaintRowObject(NetCircuit ckt, String srcNodeName, String srcNodeIp, String srcEmbargo, String srcAdminState, String dstNodeName, String dstNodeIp, String dstEmbargo, String dstAdminState) {
            this.ckt = ckt;
            this.srcNodeName = srcNodeName;
            this.srcNodeIp = srcNodeIp;
            this.srcEmbargo = srcEmbargo;
            this.srcAdminState = srcAdminState;
            this.dstNodeName = dstNodeName;
            this.dstNodeIp = dstNodeIp;
            this.dstEmbargo = dstEmbargo;
            this.dstAdminState = dstAdminState;
        }

       public NetCircuit getCircuit() {
            return ckt;
        }

        public String getSrcNodeName() {
            return srcNodeName;
        }

        public String getSrcNodeIP() {
            return srcNodeIp;
        }

        public String getSrcEmbargo() {
            return srcEmbargo;
        }

       public String getSrcAdminState() {
            return srcAdminState;
        }

        public String getDstNodeName() {
            return dstNodeName;
        }

        public String getDstNodeIP() {
            return dstNodeIp;
        }

        public String getDstEmbargo() {
            return dstEmbargo;
        }

        public String getDstAdminState() {
            return dstAdminState;
        }
    }

}
