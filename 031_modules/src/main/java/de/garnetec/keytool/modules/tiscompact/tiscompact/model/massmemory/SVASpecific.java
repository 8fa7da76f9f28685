/*
 * Builds the vendor-specific branch of the mass memory tree and hands out the data panel and
 * provider for whichever of its nodes is selected, on top of the inherited Massmemory behaviour.
 * getTopLevelNodes appends one node for each data block that holds at least one record.
 * getTreeNodes expands a node on demand by switching on its identifier: a block node gives months,
 * a month gives days, and the seven-day recording gives days, then hours, then single speed
 * blocks. getDataProvider switches on the same identifiers to pair a panel with a provider, giving
 * it an epoch-millisecond time from the path and a range number. Tree and provider requests both
 * call ensureDataParsed before querying the inherited deviceMaster, so the identifiers below are
 * the contract between node creation and both switches.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock.AdditionalDataAtVehicleStopRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;
import de.garnetec.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;
import de.garnetec.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.garnetec.devices.digitaltachograph.common.block.revolutionprofiles.datablock.RevolutionProfileRecord;
import de.garnetec.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.garnetec.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.garnetec.keytool.gui.signaturechecking.MassmemorySignatureCheckDataProvider;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionaldataatvehiclestop.JPanelAdditionalDataAtVehicleStop;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.additionalinputstates.JPanelAdditionalInputStates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelDetailedSpeedDetailedSpeed;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.revolutionprofile.JPanelRevolutionProfile;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile.JPanelSpeedProfile;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer.JPanelTraceBuffer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.additionaldataatvehiclestop.AdditionalDataAtVehicleStopDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.additionalinputstates.AdditionalInputStateDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.additionalinputstatesandodometer.AdditionalInputStatesAndOdometerDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.detailedspeed.DetailedSpeedDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.highresolutionspeed.HighResSpeedDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.revolutionprofile.RevolutionProfileDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.speedprofile.SpeedProfileDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.tracebuffer.TraceBufferDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * handles the vendor specific objects within the mass memory (speed and revolution profiles,
 * additional input states, trace buffer, seven day speed recording).
 */
public class SVASpecific
        extends Massmemory
        implements TreeNodeRetrieverInterface, SignatureInterface, CertificateInterface {

    /**
     * Identifiers stored in each KeyExplorerTreeNode this class creates, and switched on by
     * getTreeNodes and getDataProvider. They must stay distinct from each other and from the
     * identifiers the superclass handles, because any identifier matched here never reaches
     * super.getDataProvider or getTopLevelNodes' inherited part.
     */
    public static final int SPEED_PROFILE_NODE_ID = 105;

    /**
     * Month nodes are built with children allowed so they expand into day nodes, and
     * getDataProvider gives them range 1.
     */
    public static final int SPEED_PROFILE_MONTH_NODE_ID = 106;

    /**
     * Day nodes are selectable leaves without children, and the profile providers receive range 2
     * for them.
     */
    public static final int SPEED_PROFILE_DAY_NODE_ID = 107;

    public static final int SPEED_PROFILE_RANGE_NODE_ID = 108;

    public static final int REVOLUTION_PROFILE_NODE_ID = 109;

    public static final int REVOLUTION_PROFILE_MONTH_NODE_ID = 110;

    public static final int REVOLUTION_PROFILE_DAY_NODE_ID = 111;

    public static final int HIGH_RES_SPEED_NODE_ID = 112;

    public static final int HIGH_RES_SPEED_RANGE_NODE_ID = 113;

    public static final int HIGH_RES_SPEED_DAY_NODE_ID = 114;

    public static final int HIGH_RES_SPEED_HOUR_NODE_ID = 115;

    public static final int DETAILED_SPEED_RANGE_NODE_ID = 116;

    public static final int DETAILED_SPEED_HOUR_NODE_ID = 117;

    public static final int ADDITIONAL_INPUT_STATE_NODE_ID = 118;

    public static final int ADDITIONAL_INPUT_STATE_MONTH_NODE_ID = 119;

    public static final int ADDITIONAL_INPUT_STATE_DAY_NODE_ID = 120;

    public static final int ADDITIONAL_INPUT_STATE_RANGE_NODE_ID = 121;

    /**
     * The top-level trace buffer node, shown only when entries exist and the license check passes;
     * it expands into one entry node.
     */
    public static final int TRACE_BUFFER_NODE_ID = 122;

    /**
     * The single child of the trace buffer node; selecting it opens the same trace buffer provider
     * as its parent.
     */
    public static final int TRACE_BUFFER_ENTRY_NODE_ID = 123;

    /**
     * The odometer branch uses the same month and day pattern as the other blocks, reading from
     * the additional input state and odometer block.
     */
    public static final int ODOMETER_NODE_ID = 124;

    public static final int ODOMETER_MONTH_NODE_ID = 125;

    public static final int ODOMETER_DAY_NODE_ID = 126;

    public static final int ODOMETER_RANGE_NODE_ID = 127;

    /**
     * The vehicle stop branch follows the block, month and day pattern, with ranges 0, 1 and 2 in
     * getDataProvider.
     */
    public static final int VEHICLE_STOP_NODE_ID = 128;

    public static final int VEHICLE_STOP_MONTH_NODE_ID = 129;

    public static final int VEHICLE_STOP_DAY_NODE_ID = 130;

    public static final int VEHICLE_STOP_RANGE_NODE_ID = 131;

    /**
     * Id of the 7 Day SpeedRecording Node.
     */
    public static final int SEVEN_DAY_SPEED_NODE_ID = 132;

    /**
     * Id of the days within the 7 Day Speedrecording that contain hours with DetailedSpeed Records
     */
    public static final int SEVEN_DAY_SPEED_DAY_NODE_ID = 133;

    /**
     * Id of the certain hour with a DetailedSpeedRecord
     */
    public static final int SEVEN_DAY_SPEED_HOUR_NODE_ID = 134;

    public static final int DETAILED_SPEED_NODE_ID = 135;

    /**
     * Leaves built by loadDetailedSpeedNodes, one per detailed speed block in the selected hour;
     * getDataProvider opens them with range type 0.
     */
    public static final int DETAILED_SPEED_BLOCK_NODE_ID = 136;

    /**
     * whether the high resolution speed is licensed
     */
    private boolean highResSpeedLicensed = false;

    /**
     * Everything except the license flag is forwarded to Massmemory, which supplies deviceMaster,
     * downloadData and the translation used throughout this class.
     */
    public SVASpecific(DeviceMaster deviceMaster, DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
            boolean archived, StatusLoggerIf statusLogger, FireEventInterface fireEventInterface,
            Translation translation, boolean hasHighResSpeedLicensed) {
        super(deviceMaster, downloadData, equipmentDownload, archived, statusLogger, fireEventInterface, translation);
        // The flag is kept in highResSpeedLicensed for the lifetime of the object.
        highResSpeedLicensed = hasHighResSpeedLicensed;
    }

    /**
     * returns all children of one main level node in reverse order
     * 
     * @param treeNodes
     *            the converted treenodes
     * @param childsAllowed
     *            true childs allowed, false no childs allowed
     * @return the ready to use treenodeses
     */
    protected KeyExplorerTreeNode[] buildNodeArray(ArrayList treeNodes,
                                                   boolean childsAllowed)
    {
        // Fills the array back to front. With three nodes A, B, C, i = 0 writes A to index 2 and i
        // = 2 writes C to index 0, so the result is C, B, A, the reverse of the list's order.
        KeyExplorerTreeNode[] retVal;

        retVal = new KeyExplorerTreeNode[treeNodes.size()];

        for (int i = 0; i < retVal.length; i++) {
            retVal[retVal.length - i - 1] = (KeyExplorerTreeNode) treeNodes.get(i);
            // Every node's availability is set to childsAllowed. An empty list gives an empty
            // array, and an element that is not a KeyExplorerTreeNode raises ClassCastException.
            retVal[retVal.length - i - 1].setAvailable(childsAllowed);
        }

        return retVal;
    }

    /**
     * loads the additional input state and odometer days
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalInputStatesOdometerDays(TreePath path)
    {
        // The selected node must be a month node whose user object is a DateWrapper; its Calendar
        // picks the month whose dates deviceMaster returns. Any other user object raises
        // ClassCastException.
        Calendar activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path
                .getLastPathComponent()).getUserObject()).getCalendar();
        Collection col = deviceMaster.getAdditionalInputStateAndOdometerDatesByMonthGroup(activityMonth);

        // Day nodes use DateWrapper style 7 and allow no children, but are marked available, so
        // they act as selectable leaves. The array comes out reversed from the collection's order.
        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                ODOMETER_DAY_NODE_ID, 7, false), true);

        return retVal;
    }

    /**
     * loads the additional data at vehicle stop days
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalDataAtVehicleStopDays(TreePath path)
    {
        // Same precondition as the other day loaders: the last path component carries the month's
        // DateWrapper.
        Calendar activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path
                .getLastPathComponent()).getUserObject()).getCalendar();
        Collection col = deviceMaster.getAdditionalDataAtVehicleStopDatesByMonthGroup(activityMonth);

        // Day nodes use style 7, have no children, are available, and are in reverse collection
        // order.
        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                VEHICLE_STOP_DAY_NODE_ID, 7, false), true);

        return retVal;
    }

    /**
     * loads the additional data at vehicle stop months
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalDataAtVehicleStopMonths(TreePath path)
    {
        // Month groups for the vehicle stop block come straight from deviceMaster with no
        // selection needed.
        Collection col = deviceMaster.getAdditionalDataAtVehicleStopStatesMonthGroup();

        // Month nodes use style 1 and allow children so they can expand into days, but their
        // availability is set to false.
        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                VEHICLE_STOP_MONTH_NODE_ID, 1, true), false);

        return retVal;
    }

    /**
     * loads the additional input state and odometer months
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalInputStatesOdometerMonths(TreePath path)
    {
        // Months for the odometer branch are built the same way as the vehicle stop months: style
        // 1, children allowed, availability false.
        Collection col = deviceMaster.getAdditionalInputStatesAndOdometerMonthGroup();

        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                ODOMETER_MONTH_NODE_ID, 1, true), false);

        return retVal;
    }

    /**
     * loads the additional input state days
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalInputStatesDays(TreePath path)
    {
        // The month's Calendar is read from the selected node's DateWrapper and passed to
        // deviceMaster to list that month's dates.
        Calendar activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path
                .getLastPathComponent()).getUserObject()).getCalendar();
        Collection col = deviceMaster.getAdditionalInputStatesDatesByMonthGroup(activityMonth);

        // Day leaves get style 7, no children and availability true, in reverse collection order.
        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                ADDITIONAL_INPUT_STATE_DAY_NODE_ID, 7, false), true);

        return retVal;
    }

    /**
     * loads the additional input state months
     * 
     * @param path
     *            parameter with the node's path
     * @return Mutahvble-treeNode
     */
    private MutableTreeNode[] loadAdditionalInputStatesMonths(TreePath path)
    {
        // Month groups for additional input states need no selected date.
        Collection col = deviceMaster.getAdditionalInputStatesMonthGroup();

        // Style 1 and children allowed so the month can be expanded through
        // ADDITIONAL_INPUT_STATE_MONTH_NODE_ID.
        KeyExplorerTreeNode[] retVal = buildNodeArray(createDateNodes(col,
                ADDITIONAL_INPUT_STATE_MONTH_NODE_ID, 1, true), false);

        return retVal;
    }

    /**
     * returns the top level nodes
     * 
     * @return the top level node array
     */
    @Override
    protected MutableTreeNode[] getTopLevelNodes()
    {
        MutableTreeNode[] baseNodes;
        ArrayList allBaseNodes;
        KeyExplorerTreeNode[] retVal;
        KeyExplorerTreeNode keyExplorerTreeNode;
        boolean isTraceBufferAllowed = false;

        // The inherited top-level nodes come first. This class's nodes are appended after them in
        // the order the checks below appear.
        baseNodes = super.getTopLevelNodes();

        allBaseNodes = new ArrayList();

        for (int i = 0; i < baseNodes.length; i++) {
            allBaseNodes.add(baseNodes[i]);
        }

        // Each block node is added only when its has-method finds at least one record, so a
        // missing or empty block produces no node.
        if (hasAdditionalInputStates()) {
            keyExplorerTreeNode = new KeyExplorerTreeNode(ADDITIONAL_INPUT_STATE_NODE_ID,
                    globalTranslation.getElementText("ADDITIONAL_INPUT_STATE"), this, true);
            allBaseNodes.add(keyExplorerTreeNode);
        }

        try {
            // The trace buffer needs a license from downloadData. The two byte arguments are
            // passed as they stand. If the check throws, the stack trace is printed and the flag
            // stays false, which hides the node instead of failing the whole tree.
            isTraceBufferAllowed = downloadData.hasLicense((byte) 0x01, (byte) 0x01);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both conditions must hold. Unlike the other block nodes, this node's availability is set
        // to false after creation.
        if (hasTraceBufferEntries() && isTraceBufferAllowed) {
            keyExplorerTreeNode = new KeyExplorerTreeNode(TRACE_BUFFER_NODE_ID,
                    globalTranslation.getElementText("TRACE_BUFFER"), this, true);
            keyExplorerTreeNode.setAvailable(false);
            allBaseNodes.add(keyExplorerTreeNode);
        }

        if (hasRevolutionProfiles()) {
            allBaseNodes.add(new KeyExplorerTreeNode(REVOLUTION_PROFILE_NODE_ID, globalTranslation
                    .getElementText("REVOLUTION_DATA"), this, true));
        }

        if (hasSpeedProfiles()) {
            allBaseNodes.add(new KeyExplorerTreeNode(SPEED_PROFILE_NODE_ID, globalTranslation
                    .getElementText("SPEED_PROFILE_DATA"), this, true));
        }

        if (hasAdditionalDataAtVehicleStop()) {
            keyExplorerTreeNode = new KeyExplorerTreeNode(VEHICLE_STOP_NODE_ID,
                    globalTranslation.getElementText("ADDITIONAL_DATA_AT_VEHICLE_STOP"), this, true);
            allBaseNodes.add(keyExplorerTreeNode);
        }

        if (hasAdditionalInputStatesAndOdometer()) {
            keyExplorerTreeNode = new KeyExplorerTreeNode(ODOMETER_NODE_ID, globalTranslation
                    .getElementText("ADDITIONAL_INPUT_STATE"), this, true);
            allBaseNodes.add(keyExplorerTreeNode);
        }
        // The seven-day recording counts as present when its block holds at least one detailed
        // speed block.
        if (hasSevenDaySpeedRecording()) {
            allBaseNodes.add(new KeyExplorerTreeNode(SEVEN_DAY_SPEED_NODE_ID, globalTranslation
                    .getElementText("SEVEN_DAY_SPEED_RECORDING"), this, true));
        }

        // The inherited toNodeArray does the conversion, so buildNodeArray's reversal is not
        // applied to the top-level list.
        retVal = toNodeArray(allBaseNodes, false);

        return retVal;
    }

    /**
     * creates the date nodes
     * 
     * @param col
     *            the collection
     * @param identifier
     *            the identifier
     * @param style
     *            the style
     * @param childsAllowed
     *            true childs allowed, false no childs allowed
     * @return the tree node array list
     */
    private ArrayList createDateNodes(Collection col,
                                      int identifier,
                                      int style,
                                      boolean childsAllowed)
    {
        ArrayList retVal;
        Iterator it;
        int i;

        // Every Calendar from the collection is wrapped, in iteration order, in a DateWrapper with
        // the given style and the translation's current locale, then in a node with the given
        // identifier. Elements must be Calendar instances. An empty collection gives an empty
        // list. Callers reverse the list through buildNodeArray.
        retVal = new ArrayList();

        it = col.iterator();

        i = 0;

        while (it.hasNext()) {
            retVal.add(new KeyExplorerTreeNode(identifier, new DateWrapper((Calendar) it.next(),
                    style, globalTranslation.getActLocale()), this, childsAllowed));
            i++;
        }

        return retVal;
    }

    /**
     * returns the delete label
     * 
     * @return the delete label
     */
    @Override
    public String getDeleteLabel()
    {
        String retVal;

        // The empty default is always replaced. isDoEnabled selects the archived icon text, and
        // otherwise the not-archived text is used, both with the arguments 2 and false.
        retVal = "";

        if (isDoEnabled()) {
            retVal = iconHandling.getVehicleSvaArchived(2, false);
        }
        else {
            retVal = iconHandling.getVehicleSvaNotArchived(2, false);
        }

        return retVal;
    }

    /**
     * returns the case label
     * 
     * @return the case label
     */
    @Override
    public String getCaseLabel()
    {
        String retVal;

        // Uses the same icon handler and arguments as the delete label, without the archived
        // distinction.
        retVal = iconHandling.getVehicleSva(2, false);

        return retVal;
    }

    /**
     * creates the dataprovider for the high resolution speed graph
     * 
     * @param lastObjectId
     * @param path
     * @return the HighResSpeed Dataprovider
     */
    private AbstractDataProvider createHighResSpeedDataProvider(int lastObjectId, TreePath path)
    {
        JPanelDetailedSpeedDetailedSpeed dataPanel;
        AbstractDataProvider dataProvider;
        DateWrapper dateWrapper;
        long timeValue;

        // The provider's time is the epoch milliseconds of the DateWrapper that findDateWrapper
        // returns for the path, or 0 when it returns null. The range argument is fixed at 0.
        dateWrapper = findDateWrapper(path);

        timeValue = 0;

        if (dateWrapper != null) {
            timeValue = ((DateWrapper) dateWrapper).getCalendar().getTime().getTime();
        }

        // The panel is built with the inherited configDataProvider and then given the provider as
        // its graph model. The provider must implement SpeedGraphModelIf or the cast raises
        // ClassCastException.
        dataPanel = new JPanelDetailedSpeedDetailedSpeed(globalTranslation,
                "TITLE_HIGH_RES_SPEED", configDataProvider);
        dataProvider = new HighResSpeedDataProvider(globalTranslation,
                deviceMaster,
                dataPanel,
                timeValue,
                0);

        dataPanel.showSpeedGraph((SpeedGraphModelIf) dataProvider);

        return dataProvider;
    }

    /**
     * retrieves the treenodes for path and decides by the lastpathcomponent which childnodes have
     * to be generated
     * 
     * @param path
     *            the path (the node)
     * @param cardNumberGrouping
     *            true => cardnumber is part of path
     * @param parent
     *            the parent frame
     * @return the mutable treenode array
     */
    @Override
    public MutableTreeNode[] getTreeNodes(TreePath path, boolean cardNumberGrouping, JDialog parent)
    {
        MutableTreeNode[] retVal;
        KeyExplorerTreeNode treeNode;
        treeNode = (KeyExplorerTreeNode) path.getLastPathComponent();

        // Parsing has to be done before any branch below asks deviceMaster for months, days, hours
        // or blocks.
        ensureDataParsed(parent);

        // The selected node's identifier decides which children are built. A block node yields
        // months, a month yields days, and the seven-day recording goes day, hour, block.
        // Identifier 1 yields the overview nodes, and any other identifier, including the day and
        // block leaves, yields the top-level nodes.
        switch (treeNode.getIdentifier()) {
            case 1:
                retVal = getOverviewNodes();
                break;
            case SPEED_PROFILE_NODE_ID:
                retVal = loadSpeedProfileMonths(path);
                break;
            case SPEED_PROFILE_MONTH_NODE_ID:
                retVal = loadSpeedProfileDays(path);
                break;
            case REVOLUTION_PROFILE_NODE_ID:
                retVal = loadRevolutionProfileMonths(path);
                break;
            case REVOLUTION_PROFILE_MONTH_NODE_ID:
                retVal = loadRevolutionProfileDays(path);
                break;
            case ADDITIONAL_INPUT_STATE_NODE_ID:
                retVal = loadAdditionalInputStatesMonths(path);
                break;
            case ADDITIONAL_INPUT_STATE_MONTH_NODE_ID:
                retVal = loadAdditionalInputStatesDays(path);
                break;
            case TRACE_BUFFER_NODE_ID:
                retVal = loadTraceBufferNodes(path);
                break;
            case ODOMETER_NODE_ID:
                retVal = loadAdditionalInputStatesOdometerMonths(path);
                break;
            case ODOMETER_MONTH_NODE_ID:
                retVal = loadAdditionalInputStatesOdometerDays(path);
                break;
            case VEHICLE_STOP_NODE_ID:
                retVal = loadAdditionalDataAtVehicleStopMonths(path);
                break;
            case VEHICLE_STOP_MONTH_NODE_ID:
                retVal = loadAdditionalDataAtVehicleStopDays(path);
                break;
            case SEVEN_DAY_SPEED_NODE_ID:
                retVal = loadSevenDayNodes();
                break;
            case SEVEN_DAY_SPEED_DAY_NODE_ID:
                retVal = loadHourNodes(path);
                break;
            case SEVEN_DAY_SPEED_HOUR_NODE_ID:
                retVal = loadDetailedSpeedNodes(path);
                break;

            default:
                retVal = getTopLevelNodes();
        }

        return retVal;
    }

    /**
     * returns the version label, which is the case label
     * 
     * @return the case label
     */
    @Override
    public String getVersion()
    {
        // Delegates to getCaseLabel, so the version and the case label always match.
        return getCaseLabel();
    }

    /**
     * returns the title
     * 
     * @return the title
     */
    @Override
    public String getTitle()
    {
        // The title text comes from the translation key NAM_SVASPECIFIC in the current language.
        return globalTranslation.getElementText("NAM_SVASPECIFIC");
    }

    /**
     * creates a revolution profile data provider
     * 
     * @param lastObjectId
     *            the last object id
     * @param path
     *            the object path
     * @return the data provider
     */
    private AbstractDataProvider createRevolutionProfileDataProvider(int lastObjectId, TreePath path)
    {
        JPanelRevolutionProfile dataPanel;
        AbstractDataProvider dataProvider;
        int timeRange;
        DateWrapper dateWrapper;
        long timeValue;

        timeRange = 0;

        // Looked up before the switch. The switch only sets the range number, while the time comes
        // from this wrapper.
        dateWrapper = findDateWrapper(path);

        // Maps the node level to a range number: block node 0, month 1, day 2. Any other
        // identifier leaves the initial 0. A month node therefore reaches the provider as range 1
        // together with the time of the DateWrapper in its path.
        switch (lastObjectId) {
            case REVOLUTION_PROFILE_NODE_ID:
                timeRange = 0;
                break;
            case REVOLUTION_PROFILE_MONTH_NODE_ID:
                timeRange = 1;
                break;
            case REVOLUTION_PROFILE_DAY_NODE_ID:
                timeRange = 2;
                break;
        }

        // When the path holds no DateWrapper, the provider gets time 0.
        timeValue = 0;

        if (dateWrapper != null) {
            timeValue = ((DateWrapper) dateWrapper).getCalendar().getTime().getTime();
        }

        // Unlike the detailed speed panels, this panel gets no configDataProvider and no graph
        // model is attached here.
        dataPanel = new JPanelRevolutionProfile(globalTranslation, "TITLE_REVOLUTION_PROFILE");

        dataProvider = new RevolutionProfileDataProvider(globalTranslation,
                deviceMaster,
                dataPanel,
                timeValue,
                timeRange);

        return dataProvider;
    }

    /**
     * loads the days
     * 
     * @param path
     *            the selected path
     * @return the mutable treenodes
     */
    private MutableTreeNode[] loadRevolutionProfileDays(TreePath path)
    {
        KeyExplorerTreeNode[] retVal;
        Collection col;
        Calendar activityMonth;

        // As in the other day loaders, the last path component must be a KeyExplorerTreeNode whose
        // user object is a DateWrapper.
        activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent())
                .getUserObject()).getCalendar();
        col = deviceMaster.getRevolutionProfileDatesByMonthGroup(activityMonth);

        // Day nodes get style 7, no children and availability true, in reverse order of the
        // returned dates.
        retVal = buildNodeArray(createDateNodes(col, REVOLUTION_PROFILE_DAY_NODE_ID,
                7, false), true);

        return retVal;
    }

    /**
     * loads the months
     * 
     * @param path
     *            the selected path
     * @return the mutable treenodes
     */
    private MutableTreeNode[] loadRevolutionProfileMonths(TreePath path)
    {
        KeyExplorerTreeNode[] retVal;
        Collection col;

        // Revolution profile months need no date. They become style 1 nodes with children allowed
        // and availability false.
        col = deviceMaster.getRevolutionProfileMonthGroup();
        retVal = buildNodeArray(createDateNodes(col, REVOLUTION_PROFILE_MONTH_NODE_ID,
                1, true), false);

        return retVal;
    }

    /**
     * get the signature checker
     * 
     * @return the signature checker
     */
    @Override
    public AbstractSignatureCheckDataProvider getSignatureChecker()
    {
        AbstractSignatureCheckDataProvider dataProvider;
        JPanelMassmemorySignatureChecking checking;

        // The signature panel is created first because the provider is built around it.
        checking = new JPanelMassmemorySignatureChecking(globalTranslation, true);
        // The last argument is true only when deviceMaster reports no exception, and it is
        // evaluated once here, at creation time.
        dataProvider = new MassmemorySignatureCheckDataProvider(translation,
                deviceMaster,
                (JPanelMassmemorySignatureChecking) checking,
                (deviceMaster.getException() == null));

        return dataProvider;
    }

    /**
     * creates a speed profile data provider
     * 
     * @param lastObjectId
     *            the node id
     * @param path
     *            the node path
     * @return a newly created data provider
     */
    private AbstractDataProvider createSpeedProfileDataProvider(int lastObjectId, TreePath path)
    {
        JPanelSpeedProfile dataPanel;
        AbstractDataProvider dataProvider;
        int timeRange;
        DateWrapper dateWrapper;
        long timeValue;

        timeRange = 0;

        dateWrapper = findDateWrapper(path);

        // Same mapping as for revolution profiles: block node 0, month 1, day 2, and 0 for
        // anything else.
        switch (lastObjectId) {
            case SPEED_PROFILE_NODE_ID:
                timeRange = 0;
                break;
            case SPEED_PROFILE_MONTH_NODE_ID:
                timeRange = 1;
                break;
            case SPEED_PROFILE_DAY_NODE_ID:
                timeRange = 2;
                break;
        }

        // Stays 0 when findDateWrapper finds no date in the path.
        timeValue = 0;

        if (dateWrapper != null) {
            timeValue = ((DateWrapper) dateWrapper).getCalendar().getTime().getTime();
        }

        // The speed profile panel takes only the translation and its title key, with no config
        // data or graph model.
        dataPanel = new JPanelSpeedProfile(globalTranslation, "TITLE_SPEED_PROFILE");

        dataProvider = new SpeedProfileDataProvider(globalTranslation,
                deviceMaster,
                dataPanel,
                timeValue,
                timeRange);

        return dataProvider;
    }

    /**
     * loads the days
     * 
     * @param path
     *            the selected path
     * @return the mutable treenodes
     */
    private MutableTreeNode[] loadSpeedProfileDays(TreePath path)
    {
        KeyExplorerTreeNode[] retVal;
        Collection col;
        Calendar activityMonth;

        activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent())
                .getUserObject()).getCalendar();
        col = deviceMaster.getSpeedProfileDatesByMonthGroup(activityMonth);

        // Here the days are built with availability false, and the loop below then switches every
        // one to true.
        retVal = buildNodeArray(createDateNodes(col, SPEED_PROFILE_DAY_NODE_ID,
                7, false), false);

        // After this loop the day nodes end up like those of the other loaders: reversed order, no
        // children, available.
        for (int i = 0; i < retVal.length; i++) {
            retVal[i].setAvailable(true);
        }

        return retVal;
    }

    /**
     * loads the months
     * 
     * @param path
     *            the selected path
     * @return the mutable treenodes
     */
    private MutableTreeNode[] loadSpeedProfileMonths(TreePath path)
    {
        KeyExplorerTreeNode[] retVal;
        Collection col;

        // Speed profile months are built with style 1, children allowed and availability false,
        // like the other month lists.
        col = deviceMaster.getSpeedProfileMonthGroup();
        retVal = buildNodeArray(createDateNodes(col, SPEED_PROFILE_MONTH_NODE_ID,
                1, true), false);

        return retVal;
    }

    /**
     * loads the trace buffer node
     * 
     * @param path
     *            the treepath
     * @return the tree nodes
     */
    private MutableTreeNode[] loadTraceBufferNodes(TreePath path)
    {
        ArrayList list;
        KeyExplorerTreeNode[] retVal;

        list = new ArrayList();
        // The trace buffer node always gets exactly one child, a leaf entry node labelled like its
        // parent. getDataProvider opens the same trace buffer view for both.
        list.add(new KeyExplorerTreeNode(TRACE_BUFFER_ENTRY_NODE_ID, globalTranslation
                .getElementText("TRACE_BUFFER"), this, false));

        // Passes true to the inherited toNodeArray, where the top-level list passes false.
        retVal = toNodeArray(list, true);

        return retVal;
    }

    /**
     * returns if we have at least 1 additional input state
     * 
     * @return true if we have at least 1 additional input state
     */
    private boolean hasAdditionalInputStates()
    {
        boolean retVal = false;
        Object o;
        AdditionalInputStateRecord[] additionalInputStates;

        retVal = false;

        // The block is read only after deviceMaster confirms it exists. A block that is present
        // but has an empty record array still counts as absent.
        if (deviceMaster.hasAdditionalInputStatesBlock()) {
            o = deviceMaster.getAdditionalInputStates().getAdditionalInputStateRecords();
            // The records come back as Object and are cast to the typed array. Any other array
            // type raises ClassCastException.
            additionalInputStates = (AdditionalInputStateRecord[]) o;
            retVal = additionalInputStates.length > 0;
        }

        return retVal;
    }

    /**
     * returns if we have at least 1 odometer data
     * 
     * @return true if we have odometer data
     */
    private boolean hasAdditionalInputStatesAndOdometer()
    {
        boolean retVal = false;
        Object o;
        AdditionalInputStateAndOdometerRecord[] additionalInputStateAndOdometers;

        retVal = false;

        // Same pattern: the presence check first, then true only for a non-empty
        // AdditionalInputStateAndOdometerRecord array.
        if (deviceMaster.hasAdditionalInputStatesAndOdometerBlock()) {
            o = deviceMaster.getAdditionalInputStatesAndOdometerBlock().getAdditionalInputStateRecords();
            additionalInputStateAndOdometers = (AdditionalInputStateAndOdometerRecord[]) o;
            retVal = additionalInputStateAndOdometers.length > 0;
        }

        return retVal;
    }

    /**
     * returns true of we have at least 1 trace buffer entry
     * 
     * @return true of we have at least 1 trace buffer entry
     */
    private boolean hasTraceBufferEntries()
    {
        boolean retVal = false;
        Object o;
        TraceRecord[] traceRecord;

        retVal = false;

        // Buffer entry data is read only when present, and true requires at least one TraceRecord.
        if (deviceMaster.hasBufferEntryData()) {
            o = deviceMaster.getBufferEntryData().getTraceRecords();
            traceRecord = (TraceRecord[]) o;
            retVal = traceRecord.length > 0;
        }

        return retVal;
    }

    /**
     * returns true of we have at least 1 high resolution speed entry in the high res speed block
     * 
     * @return true if we have a high res speed block
     */
    private boolean hasHighResSpeed()
    {
        boolean retVal = false;
        Object o;
        HighResSpeedRecord[] highResSpeedRecord;

        retVal = false;

        // Guarded like the other checks: true only for a present block with at least one
        // HighResSpeedRecord.
        if (deviceMaster.hasHighResolutionSpeedBlock()) {
            o = deviceMaster.getHighResolutionSpeedBlock().getHighResSpeedRecords();
            highResSpeedRecord = (HighResSpeedRecord[]) o;
            retVal = highResSpeedRecord.length > 0;
        }

        return retVal;
    }

    /**
     * returns true, if we have at least one revolution profile
     * 
     * @return true, if we have at least one revolution profile
     */
    private boolean hasRevolutionProfiles()
    {
        boolean retVal;
        Object o;
        RevolutionProfileRecord[] revolutionProfiles;

        retVal = false;

        // Revolution profiles count only when the block exists and lists at least one record,
        // which decides whether getTopLevelNodes adds the node.
        if (deviceMaster.hasRevolutionProfilesBlock()) {
            o = deviceMaster.getRevolutionProfilesBlock().getRevolutionProfileRecords();
            revolutionProfiles = (RevolutionProfileRecord[]) o;
            retVal = revolutionProfiles.length > 0;
        }

        return retVal;
    }

    /**
     * returns if we have at least one speed profiles
     * 
     * @return true, if we have at least one speed profiles
     */
    private boolean hasSpeedProfiles()
    {
        boolean retVal = false;
        Object o;
        SpeedProfileRecord[] speedProfileRecords;

        retVal = false;

        // True only for a present speed profile block with at least one record. Otherwise the
        // speed profile node is left out.
        if (deviceMaster.hasSpeedProfilesBlock()) {
            o = deviceMaster.getSpeedProfilesBlock().getSpeedProfileRecords();
            speedProfileRecords = (SpeedProfileRecord[]) o;
            retVal = speedProfileRecords.length > 0;
        }

        return retVal;
    }

    /**
     * returns true, if we have at least one additional data at vehicle stop record
     * 
     * @return true, if we have at least one additional data at vehicle stop record
     */
    private boolean hasAdditionalDataAtVehicleStop()
    {
        boolean retVal = false;
        Object o;
        AdditionalDataAtVehicleStopRecord[] additionalDataAtVehicleStopRecords;

        retVal = false;

        // The presence check comes before the block is fetched, and the record array must be
        // non-empty.
        if (deviceMaster.hasAdditionalDataAtVehicleStop()) {
            o = deviceMaster.getAddionalDataAtVehicleStopBlock().getAdditionalInputStateRecords();
            additionalDataAtVehicleStopRecords = (AdditionalDataAtVehicleStopRecord[]) o;
            retVal = additionalDataAtVehicleStopRecords.length > 0;
        }

        return retVal;
    }

    /**
     * Returns true, if we habe a 7 Day Speed Record.
     * 
     * @return true, if we habe a 7 Day Speed Record.
     */
    private boolean hasSevenDaySpeedRecording()
    {
        boolean retVal = false;

        retVal = false;

        // Looks at the number of detailed speed blocks in the seven-day recording, not at day or
        // hour groups.
        if (deviceMaster.hasSevenDaySpeedRecording()) {
            retVal = deviceMaster.getSevenDaysSpeedRecordingBlock().getAllDetailedSpeedBlocks().length > 0;
        }

        return retVal;
    }

    /**
     * returns the data provider for any TreePath
     * 
     * @param path
     *            the treepath
     * @param cardNumberGrouping
     *            true, cardnumbergrouping
     * @param parent
     *            the parent dialog
     * @return the data provider for any TreePath
     */
    @Override
    public AbstractDataProvider getDataProvider(TreePath path,
                                                boolean cardNumberGrouping,
                                                JDialog parent)
    {
        AbstractDataProvider dataProvider;
        JPanel dataPanel;
        KeyExplorerTreeNode lastPathComponent;

        int prevObjectId;
        int lastObjectId;
        Object obj;
        MutableTreeNode prevLastPathComponent;

        // The defaults are a BaseDataProvider and an empty JPanel. If the last component is not a
        // KeyExplorerTreeNode, that base provider is returned unchanged.
        dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);
        dataPanel = new JPanel();
        // Parsing has to finish before any provider below reads from deviceMaster.
        ensureDataParsed(parent);

        if (path.getLastPathComponent() instanceof KeyExplorerTreeNode) {
            prevObjectId = -1;
            obj = null;
            lastPathComponent = (KeyExplorerTreeNode) path.getLastPathComponent();
            lastObjectId = lastPathComponent.getIdentifier();
            // Reads the parent of the selected node, so the path must hold at least two
            // components. For a one-element path the index is -1, and TreePath rejects it with
            // IllegalArgumentException.
            prevLastPathComponent = (MutableTreeNode) path
                    .getPathComponent(path.getPathCount() - 2);

            if (prevLastPathComponent instanceof KeyExplorerTreeNode) {
                prevObjectId = ((KeyExplorerTreeNode) prevLastPathComponent).getIdentifier();
                obj = ((KeyExplorerTreeNode) prevLastPathComponent).getUserObject();
            }

            DateWrapper dateWrapper;

            // The time is worked out once here for the block providers that take it directly. The
            // profile and detailed speed helpers look the DateWrapper up again themselves. It
            // stays 0 when the path holds no DateWrapper.
            dateWrapper = findDateWrapper(path);

            long timeValue;

            timeValue = 0;

            if (dateWrapper != null) {
                timeValue = ((DateWrapper) dateWrapper).getCalendar().getTime().getTime();
            }

            // Profile, input state, odometer and vehicle stop cases all pass 0 for the block node,
            // 1 for a month and 2 for a day.
            switch (lastObjectId) {
                case SPEED_PROFILE_NODE_ID:
                case SPEED_PROFILE_MONTH_NODE_ID:
                case SPEED_PROFILE_DAY_NODE_ID:
                    dataProvider = createSpeedProfileDataProvider(lastObjectId, path);
                    break;
                case REVOLUTION_PROFILE_NODE_ID:
                case REVOLUTION_PROFILE_MONTH_NODE_ID:
                case REVOLUTION_PROFILE_DAY_NODE_ID:
                    dataProvider = createRevolutionProfileDataProvider(lastObjectId, path);
                    break;
                // Each input state level gets its own new panel and provider. The three cases
                // differ only in the range number.
                case ADDITIONAL_INPUT_STATE_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStateDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel,
                            timeValue,
                            0);
                    break;
                case ADDITIONAL_INPUT_STATE_MONTH_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStateDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel,
                            timeValue,
                            1);
                    break;
                case ADDITIONAL_INPUT_STATE_DAY_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStateDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel,
                            timeValue,
                            2);
                    break;
                // The trace buffer node and its single entry child produce identical providers,
                // which take neither time nor range.
                case TRACE_BUFFER_NODE_ID:
                    dataPanel = new JPanelTraceBuffer(globalTranslation, "TITLE_TRACE_BUFFER");
                    dataProvider = new TraceBufferDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelTraceBuffer) dataPanel);
                    break;
                case TRACE_BUFFER_ENTRY_NODE_ID:
                    dataPanel = new JPanelTraceBuffer(globalTranslation, "TITLE_TRACE_BUFFER");
                    dataProvider = new TraceBufferDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelTraceBuffer) dataPanel);
                    break;
                // Odometer nodes reuse the additional input states panel and title, but read
                // through the odometer provider.
                case ODOMETER_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStatesAndOdometerDataProvider(
                            globalTranslation, deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel, timeValue,
                            0);

                    break;
                case ODOMETER_MONTH_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStatesAndOdometerDataProvider(
                            globalTranslation, deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel, timeValue,
                            1);
                    break;
                case ODOMETER_DAY_NODE_ID:
                    dataPanel = new JPanelAdditionalInputStates(globalTranslation,
                            "TITLE_ADDITIONAL_INPUT_STATES");
                    dataProvider = new AdditionalInputStatesAndOdometerDataProvider(
                            globalTranslation, deviceMaster,
                            (JPanelAdditionalInputStates) dataPanel, timeValue,
                            2);
                    break;
                // Vehicle stop levels each get a new panel and provider, with range 0, 1 or 2 as
                // for the other blocks.
                case VEHICLE_STOP_NODE_ID:
                    dataPanel = new JPanelAdditionalDataAtVehicleStop(globalTranslation,
                            "TITLE_ADDITIONAL_DATA_AT_VEHICLE_STOP");
                    dataProvider = new AdditionalDataAtVehicleStopDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalDataAtVehicleStop) dataPanel,
                            timeValue,
                            0);
                    break;
                case VEHICLE_STOP_MONTH_NODE_ID:
                    dataPanel = new JPanelAdditionalDataAtVehicleStop(globalTranslation,
                            "TITLE_ADDITIONAL_DATA_AT_VEHICLE_STOP");
                    dataProvider = new AdditionalDataAtVehicleStopDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalDataAtVehicleStop) dataPanel,
                            timeValue,
                            1);
                    break;
                case VEHICLE_STOP_DAY_NODE_ID:
                    dataPanel = new JPanelAdditionalDataAtVehicleStop(globalTranslation,
                            "TITLE_ADDITIONAL_DATA_AT_VEHICLE_STOP");
                    dataProvider = new AdditionalDataAtVehicleStopDataProvider(globalTranslation,
                            deviceMaster,
                            (JPanelAdditionalDataAtVehicleStop) dataPanel,
                            timeValue,
                            2);
                    break;
                // The seven-day levels count downward instead: recording 3, day 2, hour 1, single
                // speed block 0.
                case SEVEN_DAY_SPEED_NODE_ID:
                    dataProvider = createDetailedSpeedDataProvider(path, 3);
                    break;
                case SEVEN_DAY_SPEED_DAY_NODE_ID:
                    dataProvider = createDetailedSpeedDataProvider(path, 2);
                    break;
                case SEVEN_DAY_SPEED_HOUR_NODE_ID:
                    dataProvider = createDetailedSpeedDataProvider(path, 1);
                    break;
                case DETAILED_SPEED_BLOCK_NODE_ID:
                    dataProvider = createDetailedSpeedDataProvider(path, 0);
                    break;

                // Identifiers not handled here, such as the inherited nodes, go to Massmemory's
                // provider.
                default:
                    dataProvider = super.getDataProvider(path, cardNumberGrouping, parent);
                    break;
            }
        }

        return dataProvider;
    }

    /**
     * Collects all Dats in which Hours with a DetailedSpeedRecording exist. Each date is
     * truncated to the start of its day.
     * 
     * @return an Array of MutableTreeNodes
     */
    private MutableTreeNode[] loadSevenDayNodes()
    {
        // The array is sized from the collection before iterating, so the collection must yield
        // exactly size() elements.
        Collection col = deviceMaster.getSevenDaysSpeedRecordingBlock().getDayGroups();
        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            // Each day gets its own GregorianCalendar in the default time zone. The millisecond
            // time is turned into epoch seconds, passed with 86400 (the seconds in one day) to
            // floorToMultiple, and scaled back to milliseconds.
            Calendar date = new GregorianCalendar();
            date.setTimeInMillis(floorToMultiple(((Calendar) it.next()).getTimeInMillis() / 1000L,
                    86400L) * 1000L);
            // Day nodes use style 7 and allow children, so they can be expanded into hours. They
            // stay in collection order, because buildNodeArray is not used here.
            retVal[i] = new KeyExplorerTreeNode(SEVEN_DAY_SPEED_DAY_NODE_ID, new DateWrapper(date,
                    7, globalTranslation.getActLocale()), this, true);
            i++;
        }
        return retVal;
    }

    /**
     * Collects all Hours that contain a DetailedSpeedRecord block within the selected Day.
     * 
     * @param path
     *            as TreePath
     * @return an Array of MutableTreeNodes
     */
    private MutableTreeNode[] loadHourNodes(TreePath path)
    {
        // The selected day's Calendar is handed to getHourGroups as epoch seconds, so its
        // milliseconds are divided by 1000.
        Calendar detailedSpeedHour = ((DateWrapper) ((KeyExplorerTreeNode) path
                .getLastPathComponent()).getUserObject()).getCalendar();
        Collection col = deviceMaster.getSevenDaysSpeedRecordingBlock().getHourGroups(
                detailedSpeedHour.getTimeInMillis() / 1000L);
        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            // Hour nodes use style 4, allow children and keep collection order. Expanding one
            // leads to loadDetailedSpeedNodes.
            retVal[i] = new KeyExplorerTreeNode(SEVEN_DAY_SPEED_HOUR_NODE_ID, new DateWrapper(
                    (Calendar) it.next(), 4, globalTranslation.getActLocale()),
                    this, true);
            i++;
        }
        return retVal;
    }

    /**
     * Collects the DetailedSpeedRecords within the selected hour. Could be more than one.
     * 
     * @param path
     *            as TreePath
     * @return an Array of MutableTreeNodes
     */
    private MutableTreeNode[] loadDetailedSpeedNodes(TreePath path)
    {
        Calendar detailedSpeedStartHour = ((DateWrapper) ((KeyExplorerTreeNode) path
                .getLastPathComponent()).getUserObject()).getCalendar();
        // The end is a clone, so changing it leaves the selected node's Calendar untouched.
        Calendar detailedSpeedEndHour = (Calendar) detailedSpeedStartHour.clone();
        // Only the minute and second become 59. For an hour starting at 10:00:00 the window ends
        // at 10:59:59 on the same day, the millisecond field keeps its cloned value, and both ends
        // are passed as whole epoch seconds.
        detailedSpeedEndHour.set(detailedSpeedEndHour.get(Calendar.YEAR),
                detailedSpeedEndHour.get(Calendar.MONTH),
                detailedSpeedEndHour.get(Calendar.DAY_OF_MONTH),
                detailedSpeedEndHour.get(Calendar.HOUR_OF_DAY), 59, 59);
        Collection col = deviceMaster
                .getSevenDaysSpeedRecordingBlock()
                .getDetailedSpeedBlockByDate(detailedSpeedStartHour.getTimeInMillis() / 1000L,
                        detailedSpeedEndHour.getTimeInMillis() / 1000L);
        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            VuDetailedSpeedBlockIf vuDetailedSpeedBlock = ((VuDetailedSpeedBlockIf) it.next());
            Calendar cal = new GregorianCalendar();
            // Block begin dates are epoch seconds and are shown through a Calendar set to UTC,
            // unlike the default-zone calendars of the day nodes.
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(vuDetailedSpeedBlock.getSpeedBlockBeginDate() * 1000L);
            // Block nodes allow no children but are available, so they are selectable leaves that
            // getDataProvider opens with range type 0.
            retVal[i] = new KeyExplorerTreeNode(DETAILED_SPEED_BLOCK_NODE_ID, new DateWrapper(cal,
                    4, globalTranslation.getActLocale()), this, false);
            retVal[i].setAvailable(true);
            i++;
        }
        return retVal;
    }

    /**
     * Creates a new DetailedSpeedDataProvider for the selected node. Without a date in the path
     * the time value 0 is used.
     * 
     * @param path
     *            The TreePath of the selected node.
     * @param rangeType
     *            the range of detailed speed data to show
     * @return a new DetailedSpeedDataProvider.
     */
    private AbstractDataProvider createDetailedSpeedDataProvider(TreePath path, int rangeType)
    {
        JPanelDetailedSpeedDetailedSpeed dataPanel;
        AbstractDataProvider dataProvider;

        // This base provider is always replaced by one of the two branches below.
        dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);

        // The download's properties are loaded into configDataProvider before the panel is
        // constructed with it.
        configDataProvider.setProperties(downloadData.getProperties());
        DateWrapper dateWrapper;
        dateWrapper = findDateWrapper(path);

        dataPanel = new JPanelDetailedSpeedDetailedSpeed(globalTranslation, "TITLE_DETAILED_SPEED",
                configDataProvider);

        // Both branches build the same provider type with the same flag and attach it as the
        // panel's graph model. They differ only in the time, which is 0 when the path has no
        // DateWrapper.
        if (dateWrapper != null) {
            long timeValue = dateWrapper.getCalendar().getTime().getTime();
            dataProvider = new DetailedSpeedDataProvider(globalTranslation, deviceMaster,
                    dataPanel, timeValue, rangeType, true);
            // The cast requires DetailedSpeedDataProvider to implement SpeedGraphModelIf, or it
            // raises ClassCastException.
            dataPanel.showSpeedGraph((SpeedGraphModelIf) dataProvider);
        }
        else {
            long timeValue = 0;
            dataProvider = new DetailedSpeedDataProvider(globalTranslation, deviceMaster,
                    dataPanel, timeValue, rangeType, true);
            dataPanel.showSpeedGraph((SpeedGraphModelIf) dataProvider);
        }

        return dataProvider;
    }

}
