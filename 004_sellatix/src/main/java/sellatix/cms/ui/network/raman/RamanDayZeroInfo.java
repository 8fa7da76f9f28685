/*
 * Holds the state that the Raman day-zero wizard pages share: start and end nodes, the ordered
 * nodes after the start, a cursor over them, data for two tests, the error page and code, and the
 * result table. setStartNode must come first, since it creates the node lists. setMiddleNodes then
 * fills them from the chosen links and makes the first node whose line needs tuning the end node,
 * and setNextCurrentNode moves that choice further along the route. prepareBackPath reverses the
 * route for the return direction, and addResultValues, removeColumns and restoreColumns feed the
 * result table.
 */
package sellatix.cms.ui.network.raman;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRamanDayZeroOperation;
import sellatix.cms.model.IRamanModel;
import sellatix.cms.model.WrongNodeSide;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.network.MapLinkRenderer;
import sellatix.util.KDebug;
import sellatix.util.SDebug;
import sellatix.util.gui.UTable;

import java.util.ArrayList;

import javax.swing.table.TableColumn;

public class RamanDayZeroInfo {
    public static enum sm {
        StartTest, DoMeasure, GetRamanParam, GetRamanParamEvent, Calculation, ReadNewValue, ReadNewValueEvent, AcceptParam
    };

    public static final Attribute[][] lambdas =
        { { Wavelength.getWlAttribute(1), Wavelength.getWlAttribute(32) },
            { Wavelength.getWlAttribute(84), Wavelength.getWlAttribute(129) } };
    /**
     * Offsets for setNextCurrentNode: END_MEASURE examines the node that the call has just moved
     * into currentMiddleNodes, and START_MEASURE examines the node after it.
     */
    public static final int END_MEASURE = 1;
    public static final int START_MEASURE = 0;

    static final String OPEN = "("; //$NON-NLS-1$
    static final String CLOSE = ")"; //$NON-NLS-1$
    static final String COMMA = ","; //$NON-NLS-1$
    static final String SPACE = " "; //$NON-NLS-1$

    private String errorPane;
    private int errorCode;
    private boolean needRoute;
    /**
     * Picks the slot in the two-element per-test arrays that the CurrentTest accessors use, so it
     * must stay 0 or 1; initBasicParam and a successful setNextCurrentNode reset it to 0.
     */
    private int testIndex;
    private RamanAttribute startNode = null;
    private RamanAttribute endNode = null;
    private boolean autoSkip = false;

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public void setAutoSkip(boolean autoSkip) {
        this.autoSkip = autoSkip;
    }

    /**
     * Makes needReturnPage answer true only once per object.
     */
    private boolean returnPageAlreadyDone = false;
    /**
     * Route nodes after the start node, in travel order. Forward middle entries carry both in and
     * out line ports; the final node carries only its in port.
     */
    private ArrayList<RamanAttribute> allMiddleNodes;
    /**
     * Nodes the cursor has already passed; it grows by one each time middleNodes does, so the two
     * stay equal.
     */
    private ArrayList<RamanAttribute> currentMiddleNodes;
    private int middleNodes;
    private boolean dmuxPresent;
    /**
     * These four two-element arrays are indexed by testIndex, one slot per test.
     */
    private int[] txpLambda = new int[2];
    private IEntityModel[] trunk = new IEntityModel[2];
    private IEntityModel[] muxPort = new IEntityModel[2];
    private IRamanModel.RamanPowerMeasures[] ramanPowerMeasure = new IRamanModel.RamanPowerMeasures[2];

    /**
     * One row per addResultValues call that found measures.
     */
    private ArrayList<ArrayList> newRamanValues; // TODO implementare una classe ad hoc

    private WzDiagDebug debug;
    private boolean measureAccepted; // true if in the current test the results are stored
    private boolean needReturn; // true is the active line must be retuned
    private boolean areInReturn; // true if we are choosing the done raman
    private boolean autoRun; // true to configure raman unattended
    private int deltaPwr;
    /**
     * Tells an unset delta apart from a delta that was set to 0; initBasicParam clears it.
     */
    private boolean deltaPwrSet;
    private UTable ramanUTable;
    private ArrayList<TableColumn> removedColumns;
    /**
     * Result of the latest allNodesCalibrated call, which needTxpSelection reports.
     */
    private boolean allNodesOneLineCalibrated;
    private boolean evenSystem = false;
    private TxpPane txpPane;

    public RamanDayZeroInfo(WzDiagDebug d) {
        initBasicParam();
        setAreInReturn(false);
        setNeedReturn(false);
        debug = d;
        newRamanValues = new ArrayList<ArrayList>();
    }

    /**
     * Resets the values of one direction; prepareBackPath calls it so the return pass starts with
     * the cursor, test index, error and delta cleared.
     */
    private void initBasicParam() {
        errorPane = null;
        errorCode = 0;
        middleNodes = 0;
        testIndex = 0;
        deltaPwr = 0;
        allNodesOneLineCalibrated = true;
        deltaPwrSet = false;
    }

    public void setStartNode(RamanAttribute o) {
        startNode = o;
        // A new start node discards any route built before, so setMiddleNodes has to follow this
        // call.
        allMiddleNodes = new ArrayList<RamanAttribute>();
        currentMiddleNodes = new ArrayList<RamanAttribute>();
    }

    public RamanAttribute getStartNode() {
        return startNode;
    }

    public void setTxpLambdaCurrentTest(int lambda) {
        txpLambda[testIndex] = lambda;
    }

    public int getTxpLambdaCurrentTest() {
        return txpLambda[testIndex];
    }

    public RamanAttribute getEndNode() {
        return endNode;
    }

    public void setEndNode(RamanAttribute o) {
        endNode = o;
        if (debug.on()) {
            // endNode is dereferenced when debug is on, so a null end node only gets through with
            // debug off.
            debug.println("StartNode: " + endNode.getNode().getName() + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "InPortIdx: " + endNode.getSingleRamanLinePort()); //$NON-NLS-1$
        }
    }

    public void setTrunkCurrentTest(IEntityModel o) {
        trunk[testIndex] = o;
    }

    public void setMuxCurrentTest(IEntityModel o) {
        muxPort[testIndex] = o;
    }

    public IEntityModel getTrunkCurrentTest() {
        return trunk[testIndex];
    }

    public IEntityModel getMuxCurrentTest() {
        return muxPort[testIndex];
    }

    public IEntityModel[] getTrunks() {
        return trunk;
    }

    public void setErrorPane(String pane, int code) {
        errorPane = pane;
        errorCode = code;
    }

    /**
     * Callers must not go past 1, or the per-test accessors throw ArrayIndexOutOfBoundsException.
     */
    public void incTest() {
        testIndex++;
    }

    public void decTest() {
        if (testIndex > 0) {
            testIndex--;
        }
    }

    public int getTestIndex() {
        return testIndex;
    }

    public void setRamanParamsCurrentTest(IRamanModel.RamanPowerMeasures ramanParams, int testIndex) {
        // Uses the testIndex argument, which shadows the field.
        ramanPowerMeasure[testIndex] = ramanParams;
    }

    public IRamanModel.RamanPowerMeasures getRamanParamsCurrentTest(int testIndex) {
        return ramanPowerMeasure[testIndex];
    }

    public boolean isNeedRoute() {
        return needRoute;
    }

    public void setNeedRoute(boolean needRoute) {
        this.needRoute = needRoute;
    }

    public String getErrorPane() {
        return errorPane;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Each link's destination is the next node on the route. An empty array throws
     * ArrayIndexOutOfBoundsException at the last-link step.
     */
    public String setMiddleNodes(INetLink[] route) {
        boolean firstNodeLooped = false;
        middleNodes = 0;
        int i;
        String nextPage = "Setting Parameters Forward Path";
        for (i = 0; i < route.length - 1; i++) {
            INetLink actualLink = route[i];
            INodeModel node = actualLink.getDst().getNodeModel(); // this is div point
            // In port is the parent of the entity where link i arrives; out port is the parent of
            // the entity where link i+1 leaves.
            IEntityModel singleLinePortModel = MapLinkRenderer.getEntity(node, actualLink.getDstEntityIndex());
            IEntityModel outRamanLinePort = MapLinkRenderer.getEntity(node, route[i + 1].getSrcEntityIndex());
            RamanAttribute rAttr = new RamanAttribute(node, singleLinePortModel.getParent(), outRamanLinePort.getParent());
            allMiddleNodes.add(rAttr);
            // Only the first node that needs tuning becomes the end node, rebuilt with its in port
            // only; later nodes are just appended.
            if (rAttr.lineNeedToBeTuned(this)) {
                if (!firstNodeLooped) {
                    setEndNode(new RamanAttribute(node, singleLinePortModel.getParent()));
                    firstNodeLooped = true;
                }
            } else {
                if (!firstNodeLooped) {
                    // Every node skipped before a tuned one is found lands here. The call moves it
                    // into currentMiddleNodes and raises middleNodes to the list size, so the size
                    // check inside fails and it returns false. For example, if B is untuned,
                    // current becomes [B] and middleNodes becomes 1.
                    firstNodeLooped = setNextCurrentNode(END_MEASURE);
                }
            }

        }
        // After the loop, i equals route.length - 1, so this is the last link.
        INetLink lastLink = route[i];
        INodeModel lastNode = lastLink.getDst().getNodeModel(); // final is normal node
        IEntityModel lastSingleLinePortModel = MapLinkRenderer.getEntity(lastNode, lastLink.getDstEntityIndex());
        RamanAttribute rAttr = new RamanAttribute(lastNode, lastSingleLinePortModel.getParent());
        // Example: with links A→B, B→C, C→D and only C needing tuning, allMiddleNodes ends as [B,
        // C, D], currentMiddleNodes as [B], and endNode is C.
        if (!firstNodeLooped) {
            if (!rAttr.lineNeedToBeTuned(this)) {
                // There are no nodes to be raman tuned
                setEndNode(new RamanAttribute(lastNode, lastSingleLinePortModel.getParent()));
                // Nothing on the route needs tuning, so the final node stays out of allMiddleNodes
                // and the wizard jumps to the accept page.
                nextPage = "Accept Result";
            } else {
                setEndNode(new RamanAttribute(lastNode, lastSingleLinePortModel.getParent()));
                allMiddleNodes.add(rAttr);
            }
        } else {
            allMiddleNodes.add(rAttr);
        }
        return nextPage;
    }

    /**
     * Reverses the route for the return path: swaps in and out line ports on each middle node,
     * reverses their order and appends the original start node, then looks for the first node needing
     * tuning.
     */
    private String setReturnMiddleNode(RamanAttribute firstNode) {
        RamanAttribute node;
        String nextPage = "Setting Parameters Forward Path";
        int sizeList = allMiddleNodes.size();

        if (sizeList == 0) {
            endNode = firstNode;
            return nextPage;
        }
        // The last entry is left unchanged, because prepareBackPath has already made it the return
        // start node.
        for (int i = 0; i < (sizeList - 1); i++) {
            node = allMiddleNodes.get(i);
            int trunkIndex = node.getOutRamanLinePort().getIndex();
            int muxIndex = node.getSingleRamanLinePort().getIndex();
            IEntityTableModel entitiesTable = node.getNode().getEntityTable();
            IEntityModel trunk = node.getOutRamanLinePort().getParent();
            int trunkType = trunk.getEqType();
            IEntityModel mux = node.getSingleRamanLinePort().getParent();
            int muxType = mux.getEqType();
            try {
                // For equipment types 287 and 321, the swapped port is looked up by index in the
                // node's entity table. Other types read the side's line number, masked to its low
                // 8 bits, and resolve it through RamanAttribute.takePort.
                if ((trunkType == 287) || (trunkType == 321)) {
                    IEntityModel t = entitiesTable.getEntityModelByIndex(trunkIndex);
                    node.setSingleRamanLinePort(t, trunkType);
                } else {
                    try {
                        int lineIn = node.getNode().getSideModels().getSideById(trunk.getSide()).getLineIn() & 0x000000FF;
                        IEntityModel t = RamanAttribute.takePort(lineIn, trunk);
                        node.setSingleRamanLinePort(t, trunkType);
                    } catch (WrongNodeSide e) {
                        // A side lookup failure is only logged, and that port of this node is left
                        // as it was.
                        KDebug.printStackTrace(e);
                    }
                }
                if ((muxType == 287) || (muxType == 321)) {
                    IEntityModel m = entitiesTable.getEntityModelByIndex(muxIndex);
                    node.setOutRamanLinePort(m);
                } else {
                    try {
                        int lineOut = node.getNode().getSideModels().getSideById(mux.getSide()).getLineOut() & 0x000000FF;
                        IEntityModel m = RamanAttribute.takePort(lineOut, mux);
                        node.setOutRamanLinePort(m);
                    } catch (WrongNodeSide nws) {
                        KDebug.printStackTrace(nws);
                    }
                }
            } catch (AbstractCmsNoSuchEntityException e) {
                SDebug.printStackTrace(e);
            }
        }
        // currentMiddleNodes only ever holds entries of allMiddleNodes, so this empties it,
        // matching the middleNodes reset to 0 by initBasicParam.
        currentMiddleNodes.removeAll(allMiddleNodes);
        ArrayList<RamanAttribute> newNodes = new ArrayList<RamanAttribute>();
        // Example: the forward list [B, C, D] with start A becomes [C, B, A] for the return, while
        // D is now the start node.
        for (int i = sizeList - 2; i >= 0; i--) {
            newNodes.add(allMiddleNodes.get(i));
        }
        newNodes.add(firstNode);
        allMiddleNodes = newNodes;
        endNode = allMiddleNodes.get(0);
        // If the first return node needs tuning it is the target right away; otherwise the cursor
        // advances.
        if (endNode.lineNeedToBeTuned(this)) {
            return nextPage;
        }
        // Stops once all entries but the last are passed; the final START_MEASURE call still
        // examines the last index. With a single entry, the condition holds at once and the accept
        // page is returned.
        while (!(currentMiddleNodes.size() == allMiddleNodes.size() - 1)) {
            boolean nextNodeFound = setNextCurrentNode(START_MEASURE);
            if (nextNodeFound) {
                return nextPage;
            }
        }
        return "Accept Result";
    }

    public ArrayList<RamanAttribute> getAllMiddleNodes() {
        return allMiddleNodes;
    }

    public ArrayList<RamanAttribute> getCurrentMiddleNodes() {
        return currentMiddleNodes;
    }

    // Advances along the route until a node whose line needs tuning is found
    public boolean setNextCurrentNode(int offset) throws IndexOutOfBoundsException {
        boolean nextCurrentNodeIsFounded = false;
        int numNodes;
        // Since currentMiddleNodes.size() equals middleNodes on entry, numNodes ends one below
        // middleNodes and the body runs once per call, so callers loop when they need more steps.
        do {
            numNodes = currentMiddleNodes.size();
            middleNodes++;
            // With START_MEASURE this index is one ahead of the passed node and throws
            // IndexOutOfBoundsException if it runs past the end.
            RamanAttribute node = allMiddleNodes.get(middleNodes - offset);
            currentMiddleNodes.add(allMiddleNodes.get(numNodes));
            // A node can be chosen only while middleNodes is still inside the list.
            if (middleNodes < allMiddleNodes.size()) {
                if (node.lineNeedToBeTuned(this)) {
                    setEndNode(node);
                    nextCurrentNodeIsFounded = true;
                    // we have found a new node to examin.
                    testIndex = 0;
                    break;
                }
            }
        } while (numNodes > middleNodes);
        return nextCurrentNodeIsFounded;
    }

    public void setMeasureAccepted(boolean b) {
        measureAccepted = b;
    }

    public boolean isMeasureAccepted() {
        return measureAccepted;
    }

    public String prepareBackPath(IRamanDayZeroOperation r, boolean restore) {
        // Restores first through RamanDayZeroDialog.restoreRaman, then resets the per-direction
        // values and marks the return direction.
        RamanDayZeroDialog.restoreRaman(restore, this, r);
        initBasicParam();
        setAreInReturn(true);
        RamanAttribute start = startNode;
        int sizeList = allMiddleNodes.size();
        // The last forward entry becomes the return start node; with no entries, the forward end
        // node is used.
        if (sizeList > 0) {
            startNode = allMiddleNodes.get(sizeList - 1);
        } else {
            startNode = endNode;
        }
        String nextPage = setReturnMiddleNode(start);
        // When restoring while a node still needs tuning, the flow goes to the calibration page
        // instead.
        if (restore && nextPage.equals("Setting Parameters Forward Path")) {
            nextPage = "Calibrate Raman";
        }
        return nextPage;
    }

    private void setAreInReturn(boolean b) {
        areInReturn = b;
    }

    public void setNeedReturn(boolean b) {
        needReturn = b;
    }

    public boolean isNeedReturn() {
        return needReturn;
    }

    public void setAutoRun(boolean b) {
        autoRun = b;
    }
    
    public boolean isAutoRun() {
        return autoRun;
    }
    public int getMiddleNodes() {
        return middleNodes;
    }

    public boolean isMultiSpan() {
        // Counts entries, not links: a one-link route whose end needs tuning has one entry and
        // counts as multi-span.
        return allMiddleNodes.size() > 0;
    }

    public void addResultValues(ArrayList<String> resultValues) {
        // Name and position are appended even without measures, but the row is kept in
        // newRamanValues only when test 0 measures exist; test 1 measures must then exist too.
        resultValues.add(endNode.getName());
        resultValues.add(getPosition(endNode.getSingleRamanLinePort()));
        IRamanModel.RamanPowerMeasures oldParam = getRamanParamsCurrentTest(0);
        if (oldParam != null) {
            // Min and max levels are stored in tenths and divided by 10, so 235 becomes 23.5; lo
            // and hi powers are copied unscaled.
            resultValues.add(Double.toString(oldParam.powerMinRamanLevel / 10.0));
            resultValues.add(Double.toString(oldParam.powerMaxRamanLevel / 10.0));
            resultValues.add(Double.toString(oldParam.loPowerForRamanMeasure));
            resultValues.add(Double.toString(oldParam.hiPowerForRamanMeasure));
            oldParam = getRamanParamsCurrentTest(1);
            resultValues.add(Double.toString(oldParam.powerMinRamanLevel / 10.0));
            resultValues.add(Double.toString(oldParam.powerMaxRamanLevel / 10.0));
            resultValues.add(Double.toString(oldParam.loPowerForRamanMeasure));
            resultValues.add(Double.toString(oldParam.hiPowerForRamanMeasure));
            newRamanValues.add(resultValues);
        }
    }

    private String getPosition(IEntityModel select) {
        // Example: shelf 2, slot 5, port 3 on a multishelf node gives "Shelf 2,Slot 5 ,Port 3";
        // without multishelf it gives "Slot 5 ,Port 3".
        StringBuffer position = new StringBuffer(50);
        INodeModel node = select.getNodeModel();
        if (node.isMultishelf()) {
            position.append("Shelf ") //$NON-NLS-1$
            .append(select.getShelfId())
            .append(COMMA);
        }
        position.append("Slot ") //$NON-NLS-1$
        .append(select.getSlot())
        .append(SPACE)
        .append(COMMA);
        position.append("Port ") //$NON-NLS-1$
        .append(select.getPort());
        return position.toString();
    }

    public ArrayList<ArrayList> getNewRamanValues() {
        return newRamanValues;
    }

    public void setDmuxPresent(boolean b) {
        dmuxPresent = b;
    }

    public boolean isDmuxPresent() {
        return dmuxPresent;
    }

    public boolean hasDeltaPwr() {
        return deltaPwrSet;
    }

    public void setDeltaPwr(int v) {
        deltaPwr = v;
        deltaPwrSet = true;
    }

    public int getDeltaPwr() {
        return deltaPwr;
    }

    public boolean isInReturn() {
        return areInReturn;
    }

    public void setResultTable(RamanDayZeroTableModel rTabMod) {
        ramanUTable = new UTable(rTabMod);
    }

    public UTable getResultTable() {
        return ramanUTable;
    }

    public boolean needTxpSelection() {
        return allNodesOneLineCalibrated;
    }

    public boolean allNodesCalibrated() {
        boolean endOfMiddleNodes = false;
        boolean successOnStep = false;
        if (isMultiSpan()) {
            // Already at the last entry, so no node is left to tune.
            endOfMiddleNodes = (getCurrentMiddleNodes().size() == (getAllMiddleNodes().size()) - 1);
            if (!endOfMiddleNodes) {
                // Advances with START_MEASURE until a node needing tuning becomes the end node
                // (the result is false) or the list ends (the result is true); this moves the
                // cursor and can reset testIndex.
                do {
                    successOnStep = setNextCurrentNode(START_MEASURE);
                    endOfMiddleNodes = (getCurrentMiddleNodes().size() == (getAllMiddleNodes().size() - 1));
                } while (!successOnStep && !endOfMiddleNodes);
                if (successOnStep) {
                    // ALL NODES are NOT ONE LINE CALIBRATED !!!
                    allNodesOneLineCalibrated = false;
                } else {
                    allNodesOneLineCalibrated = true;
                }
            } else {
                allNodesOneLineCalibrated = true;
            }
        } else /* single span */{
            allNodesOneLineCalibrated = true;
        }
        return allNodesOneLineCalibrated;
    }

    public void removeColumns() {
        removedColumns = new ArrayList<TableColumn>();
        // Hides columns 9, 10 and 13 to 19 of the model and keeps them in order for
        // restoreColumns; setResultTable must have been called first.
        TableColumn col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[9]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[10]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);

        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[13]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[14]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[15]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[16]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[17]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[18]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
        col = ramanUTable.getColumn(RamanDayZeroTableModel.columnNames[19]);
        removedColumns.add(col);
        ramanUTable.removeColumn(col);
    }
    
    public void restoreColumns() {
        if (removedColumns == null) {
            return;
        }
        for (int i = 0; i < removedColumns.size(); i++) {
            // JTable.addColumn appends, so restored columns return at the right edge in removal
            // order, not at their former positions.
            ramanUTable.addColumn(removedColumns.get(i));
        }
        // Cleared so that a second restore does nothing.
        removedColumns = null;
    }

    public void setEvenSelection(boolean even) {
        evenSystem = even;
    }

    public boolean isEven() {
        return evenSystem;
    }

    public void setTxpPane(TxpPane tPane) {
        txpPane = tPane;
    }

    public TxpPane getTxpPane() {
        return txpPane;
    }

    public boolean needReturnPage() {
        if (isNeedReturn() && !returnPageAlreadyDone) {
            returnPageAlreadyDone = true;
            return true;
        }
        return false;
    }
}
