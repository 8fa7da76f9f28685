package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.RollValidator;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.util.gui.SellatixDialog;

import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is for selecting a pivot/fixed point of the roll. This pane is used
 * twice by the roll dialog to achieve dual roll.
 */
public class RollPointPane extends WzPane {
    /**
     * One pane instance serves as pivot/fixed point 1 and another as point 2; role checks compare
     * this against parent.bNr1Pane and parent.bNr2Pane, so both fields must be set before
     * validation runs.
     */
    private RollValidator rollValidator = RollValidator.getInstance();
    JPanel topPanel, bottomPanel;
    JTextField bNrTF;
    RollCreationDialog parent;
    RollDesignMap circuitMap;
    INetCircuitEnd selectedPort;
    String title;

    public RollPointPane(RollCreationDialog parent, WzDiagDebug db, String title) {
        super(parent, db, title);
        this.parent = parent;
        this.title = title;
    }

    protected void initPane() {
        setLayout(new BorderLayout());
        // The map is created only once, so later calls to initPane reuse the existing map and its
        // init(this) registration.
        if (circuitMap == null) {
            circuitMap = new RollDesignMap();
            circuitMap.getGraphWindow().setBorder(BorderFactory.createLoweredBevelBorder());
            circuitMap.init(this);
        }
        JComponent graphComp = circuitMap.getGraphWindow();
        graphComp.setBorder(BorderFactory.createLoweredBevelBorder());
        // map should be in topPanel and the status component should be in
        // bottomPanel
        topPanel = createHorizontalPanel(null);
        add(topPanel, "Center");
        topPanel.add(graphComp);
        bottomPanel = createHorizontalPanel(null);
        add(bottomPanel, "South");
        // create the textfield and add it to bottomPanel
        bNrTF = new JTextField();
        bNrTF.setEditable(false);
        bottomPanel.add(bNrTF);
    }

    public void validatePage() throws Exception {
        if (selectedPort == null) {
            throw new Exception("Pivot/Fixed Point is not selected.");
        }
        // if selectedPort is not same as the one stored in RollCreationDialog
        // (parent),
        // reset all the values in RollCreationDialog which depend on the bnr
        // node.

        if (this == parent.bNr1Pane && parent.bNr1 != selectedPort) {
            parent.bNr1 = null;
            parent.bNr2 = null;
            parent.rollFrom1 = null;
            parent.rollFrom2 = null;
            parent.rollTo1 = null;
            parent.rollTo2 = null;
            parent.bNr2Pane.reset();
            parent.endpointPane.reset();
        } else if (this == parent.bNr2Pane && parent.bNr2 != selectedPort) {
            parent.bNr2 = null;
            parent.rollFrom2 = null;
            parent.rollTo2 = null;
        } else {
            // The same port as before was already validated, so nothing is recomputed and the
            // stored values stay untouched.
            return;
        }

        // For single roll and dual roll, perform setp1, step2, and step3 to
        // find
        // the roll from and roll to information.
        StringBuffer errmsg = new StringBuffer();
        List fromPath = null;
        if (parent.rollType.equals("Single")) {
            // single roll step 1, validate bnr and get all the possible
            // bridge/roll-from paths.
            fromPath = rollValidator
                    .getRollFromPathList(RollValidator.SINGLE_ROLL, selectedPort, parent.rollFromCkt, errmsg);
            if (errmsg.length() > 0) {
                throw new Exception(errmsg.toString());
            }
            // single roll step 2
            INetCircuitEnd rollFromCktEnd = getRollFromCktEnd(fromPath, errmsg);
            if (errmsg.length() > 0) {
                throw new Exception(errmsg.toString());
            }
            // single roll step 3
            INetCircuitEnd rollToCktEnd = rollValidator.validateSingleRollBNR(parent.guiRollMode, parent.rollFromCkt,
                                                                              parent.rollToCkt, selectedPort,
                                                                              rollFromCktEnd, errmsg);
            if (errmsg.length() != 0) {
                throw new Exception(errmsg.toString());
            }
            // The results are stored only after all three steps pass, so a failed validation
            // leaves the parent fields null from the reset above.
            // if rollto span is specify, Verify the roll-to span given
            // by user is not on the same fibre link with the bnr
            if (parent.rollToCkt != null) {
                rollValidator.checkRollToOnLink(parent.rollFromCkt, parent.rollToCkt, rollToCktEnd, errmsg);
                if (errmsg.length() != 0) {
                    throw new Exception(errmsg.toString());
                }
            } // roll to span given
            parent.bNr1 = selectedPort;
            parent.rollFrom1 = rollFromCktEnd;
            parent.rollTo1 = rollToCktEnd;
        } // rollType
        else if (parent.rollType.equals("Dual")) {
            INetCircuitEnd rollFromCktEnd = null;
            INetCircuitEnd rollToCktEnd = null;
            if (this == parent.bNr1Pane) {
                // dual roll 1
                // dual roll step1, validate bnr and get all the possible bridge
                // path
                fromPath = rollValidator.getRollFromPathList(RollValidator.DUAL_ROLL_1, selectedPort,
                                                             parent.rollFromCkt, errmsg);
                if (errmsg.toString().length() > 0) {
                    throw new Exception(errmsg.toString());
                }
                // dual roll 1 step 2
                rollFromCktEnd = getRollFromCktEnd(fromPath, errmsg);
                if (errmsg.toString().length() > 0) {
                    throw new Exception(errmsg.toString());
                }
                // dual roll 1 step 3
                rollToCktEnd = rollValidator.validateDualRollBNR1(parent.rollFromCkt, parent.rollToCkt, selectedPort,
                                                                  rollFromCktEnd, errmsg);
                if (errmsg.length() > 0) {
                    throw new Exception(errmsg.toString());
                } // dual roll 1 step 3
                parent.bNr1 = selectedPort; // boundary node 1
                parent.rollFrom1 = rollFromCktEnd; // roll-from span 1
                parent.rollTo1 = rollToCktEnd; // roll-to span 1

            } // dual roll 1 validation
            else if (this == parent.bNr2Pane) {
                // dual roll 2
                // dual roll 2 step 1, get all the possible bridge path
                fromPath = rollValidator.getRollFromPathList(RollValidator.DUAL_ROLL_2, selectedPort,
                                                             parent.rollFromCkt, errmsg);
                if (errmsg.length() > 0) {
                    throw new Exception(errmsg.toString());
                }
                // dual roll 2 step 2
                rollFromCktEnd = getRollFromCktEnd(fromPath, errmsg);
                if (errmsg.length() > 0) {
                    throw new Exception(errmsg.toString());
                }
                // dual roll 2 step 3
                // StringBuffer to pass the change protection warning
                StringBuffer msg = new StringBuffer();
                rollToCktEnd = rollValidator.validateDualRollBNR2(parent.rollFromCkt, parent.rollToCkt, parent.bNr1,
                                                                  parent.rollFrom1, parent.rollTo1,
                                                                  parent.changedNodeList, parent.changedSpanList,
                                                                  selectedPort, rollFromCktEnd, errmsg, msg);
                if (errmsg.length() != 0) {
                    throw new Exception(errmsg.toString());
                } else if (msg.length() > 0) {
                    // here throw change protection warning message to user to get confirmation
                    isOkToPostValidate = SellatixDialog.yesNoDialog(this, msg.toString(), "Change protection?");
                    // On Cancel the point 2 fields stay null after the earlier reset, so the page
                    // must be validated again before it can be used.
                    if (!isOkToPostValidate()) {  // user chose Cancel.
                        return;
                    }
                }
                parent.bNr2 = selectedPort; // boundary node 2
                parent.rollFrom2 = rollFromCktEnd; // roll-from span 2
                parent.rollTo2 = rollToCktEnd; // roll-to span 2
                // The old route is the changed span list set by getRollFromCktEnd while validating
                // point 2; its protection type and UPSR flag are read from it here.
                parent.oldRoute = parent.changedSpanList; // changed span
                parent.oldRouteProtType = ((NetCcatCircuit) parent.rollFromCkt)
                    .getProtType(parent.oldRoute, new LinkedList());
                parent.isOldRouteUPSR = ((NetCcatCircuit) parent.rollFromCkt).isOldRouteUPSR(parent.oldRoute);
            } // dual roll 2 validation
        } // dual roll
    }

    /**
     * Get the roll-from end point. If there are multiple possible paths, the
     * first pivot/fixed point lets the user pick one in a dialog, the second
     * takes the first path that yields changed nodes and spans. The chosen
     * end point is appended to bNrTF.
     *
     * @param msg
     *            receives the error message if no end point can be determined
     */
    private INetCircuitEnd getRollFromCktEnd(List rollFromPathList, StringBuffer msg) {
        // Errors from the lookups are only logged, and the result stays null, so every failure is
        // reported through msg by the null check below.
        INetCircuitEnd rollFromCktEnd = null;
        try {
            if (rollFromPathList.size() == 1) {
                // With a single path, point 1 takes it as is; point 2 accepts it only if it yields
                // both changed nodes and changed spans between roll-from 1 and this end.
                if (this == parent.bNr1Pane) {
                    // single or dual roll1 with unique rollto path.
                    rollFromCktEnd = (INetCircuitEnd) rollFromPathList.get(0);
                } else { // dual roll2 only.
                    INetCircuitEnd ckte = (INetCircuitEnd) rollFromPathList.get(0);
                    List changedNode = new LinkedList();
                    List changedSpans = new LinkedList();
                    ((NetCcatCircuit) parent.rollFromCkt).getNodeAndSpanListWithCktEnd(parent.rollFrom1, 
                                                     ckte, changedNode, changedSpans);
                    if (!changedNode.isEmpty() && !changedSpans.isEmpty()) {
                        parent.changedNodeList = new LinkedList();
                        parent.changedSpanList = new LinkedList();
                        parent.changedNodeList.addAll(changedNode);
                        parent.changedSpanList.addAll(changedSpans);
                        rollFromCktEnd = ckte;
                    }
                }
            } else { // multiple possible rollfrom paths, user has to choose one.
                if (this == parent.bNr1Pane) { // dual or single roll 1
                    RollFromSelectionDialog selDlg = new RollFromSelectionDialog(UiToolkit.instance()
                            .getApplicationFrame(), rollFromPathList);
                    selDlg.show();
                    rollFromCktEnd = selDlg.getChoice();
                } else { // dual roll2 only.
                    // Point 2 takes the first candidate with non-empty changed nodes and spans;
                    // later candidates are not examined.
                    for (int i = 0; i < rollFromPathList.size(); i++) {
                        INetCircuitEnd ckte = (INetCircuitEnd) rollFromPathList.get(i);
                        List changedNode = new LinkedList();
                        List changedSpans = new LinkedList();
                        ((NetCcatCircuit) parent.rollFromCkt).getNodeAndSpanListWithCktEnd(parent.rollFrom1, ckte,
                                                                                         changedNode, changedSpans);
                        if (changedNode.isEmpty() || changedSpans.isEmpty()) {
                            continue;
                        }
                        parent.changedNodeList = new LinkedList();
                        parent.changedSpanList = new LinkedList();
                        parent.changedNodeList.addAll(changedNode);
                        parent.changedSpanList.addAll(changedSpans);
                        rollFromCktEnd = ckte;
                        break;
                    }
                }
                // The chosen end is appended in parentheses to the text set in clicked, so the
                // text field shows both the port and the roll-from end.
                if (rollFromCktEnd != null) { // user selected one.
                    StringBuffer title = new StringBuffer(bNrTF.getText());
                    title.append("(");
                    title.append(CircuitEndCellRenderer.asSlashSeparatedString(rollFromCktEnd));
                    title.append(")");
                    bNrTF.setText(title.toString());
                }
            } // multiple possible paths
        } catch (Exception e) {
            WzDiagDebug.printStackTrace(e);
        }
        if (rollFromCktEnd == null) {
            // The drops message applies only to point 2 on a unidirectional UPSR circuit that has
            // more than one drop; every other failure gets the generic message.
            if (this == parent.bNr2Pane
                && !((NetCcatCircuit) parent.rollFromCkt).isBidirectional()
                && ((NetCcatCircuit) parent.rollFromCkt).getDrops().size() > 1
                && ((NetCcatCircuit) parent.rollFromCkt).isUpsrCircuit()) {
                msg.append("Drops were found between two pivot/fixed points. \n"
                + "Please delete these drops before rolling.");
            } else {
                msg.append("The roll-from path cannot be determined based on the selected pivot/fixed point.");
            }
            return null;
        } else {
            return rollFromCktEnd;
        }
    }

    public void revalidateData() {
        INetCircuit rollFrom = parent.rollFromCkt;
        // send rollFromCkt to tracemap.
        circuitMap.traceDetailedCircuit(rollFrom, true, false);
        // change the title of bottomPanel to current circuit.
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Select " + title + " from Circuit "
                + rollFrom.getCircuitName()));
        // A single roll with a given roll-to circuit ends at point 1, and a dual roll with one
        // ends at point 2, so Next is disabled and Finish is enabled.
        if ((parent.rollType.equals("Single") && this == parent.bNr1Pane && parent.rollToCkt != null)
            || (parent.rollType.equals("Dual") && this == parent.bNr2Pane && parent.rollToCkt != null)) {
            parent.setNextEnabled(false);
            parent.setFinishEnabled(true);
        }
    }

    public void reset() {
        // pane not inited yet
        if (!isInited()) {
            return;
        }
        bNrTF.setText("");
        selectedPort = null;
    }

    protected JComponent getStatusComponent() {
        ArrayList data = new ArrayList();
        String lead = " ";

        if (this == parent.bNr1Pane) {
            lead = "Pivot/Fixed 1:";
        } else if (this == parent.bNr2Pane) {
            lead = "Pivot/Fixed 2:";
        }

        data.add(new String[] {
                lead,
                bNrTF.getText()
        });

        return getGridPanel(data);
    }

    protected String getStatusText() {
        StringBuffer statusText = new StringBuffer();
        if (this == parent.bNr1Pane) {
            statusText.append("\nPivot/Fixed 1: ");
        } else if (this == parent.bNr2Pane) {
            statusText.append("\nPivot/Fixed 2: ");
        }
        statusText.append(bNrTF.getText());
        statusText.append("\n");
        return statusText.toString();
    }

    // RollDesignMap's callback method for node selection change.
    public void nodeSelected(MapNode node, boolean selected) {
        if (node == null) {
            return;
        }
        // Domain nodes cannot be pivot/fixed points, so their selection is undone.
        if (node.isDomain()) { // domain node, ignored.
            node.setSelected(false);
            return;
        }
    }

    // RollDesignMap's callback method for port selection.
    public void clicked(MapPort port) {
        INetCircuitEnd cktend = ((CircuitMapPort) port).getCircuitEnd();
        // get real CktEnd from CCAT.
        selectedPort = CircuitMapUtil.getCircuitEnd(cktend.getNodeModel(), cktend.getEntityIndex(), cktend.getHoNum(),
                                                    cktend.getLoNum());
        selectedPort.setPathIdentifier(cktend.getPathIdentifier());
        StringBuffer title = new StringBuffer();
        title.append(selectedPort.getNodeModel().getName());
        title.append("/");
        title.append(CircuitEndCellRenderer.asSlashSeparatedString(selectedPort));
        title.append(" ");
        bNrTF.setText(title.toString());
    }

    protected boolean inRollPoint1() {
        // The role is taken from the pane name, not from the bNr1Pane reference used elsewhere, so
        // the title passed to the constructor must match this exact string.
        return this.getName().equals("Pivot/Fixed Point 1");
    }

    protected String getNextPaneName() {
        if (inRollPoint1()) {
            // A single roll with no roll-to circuit skips point 2 and goes to endpoint selection.
            parent.setCircuit(null);
            if (parent.rollToCkt == null && parent.rollType.equals("Single")) {
                parent.maybeInitEndpointPane();
                return "Select New Endpoint";
            }
            return "Pivot/Fixed Point 2";
        } else {
            // Without a roll-to circuit the rolled circuit itself is routed, so it is set as the
            // dialog's circuit.
            if (parent.rollToCkt == null) {
                parent.setCircuit(parent.rollFromCkt);
            }
            return "Circuit Routing Preferences";
        }
    }

    public CSHelpID getHelpID() {
        if (inRollPoint1()) {
            return NetCSHelpConst.RollPointPane1;
        } else {
            return NetCSHelpConst.RollPointPane2;
        }
    }

    public void dispose() {
        if (circuitMap != null) {
            circuitMap.dispose();
            circuitMap = null;
        }
        // The map is disposed before the parent reference is cleared, so the map's callbacks into
        // this pane cannot reach a null parent afterward.
        parent = null;
        selectedPort = null;
        super.dispose();
    }
}
