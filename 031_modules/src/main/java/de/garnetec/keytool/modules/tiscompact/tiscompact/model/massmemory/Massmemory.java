/*
 * Turns a parsed tachograph download, reached through the device master, into a tree that is built
 * one level at a time, plus a data provider for whichever node is selected. getTreeNodes and
 * getDataProvider both call ensureDataParsed first; it runs the device master once, waits for the
 * result and sets up the signature checker. After that, both methods switch on the identifier
 * stored in the clicked KeyExplorerTreeNode, and several builders read dates and card numbers back
 * out of fixed positions in the TreePath. The certificates branch of getDataProvider writes
 * fileContent and signatureBytes, which the certificate and signature getters then return.
 * getPanel separately builds a summary panel of the download's dates and block names from
 * equipmentDownload.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.guielement.ProgressViewer;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;
import de.garnetec.devices.digitaltachograph.common.block.overview.CompanyLock;
import de.garnetec.devices.digitaltachograph.common.block.overview.ControlActivity;
import de.garnetec.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.JPanelMassmemorySignatureChecking;
import de.garnetec.keytool.gui.signaturechecking.MassmemorySignatureCheckDataProvider;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitesSpecificConditions;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesActivityChangeInfo;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesPlaceRecords;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesVuCardIWData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelMassmemorySummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsAndFaultsTimeAdjustment;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsEventsFaultData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsOverspeeding;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.fileoverview.JPanelFileOverview;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewCertificates;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewCommonData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewCompanyLocks;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewControlActivity;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataCalibration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataCommonData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.CertificateInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.SignatureInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.ActivitiesActivityChangeInfoDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.ActivitiesPlaceRecordsDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.ActivitiesSpecificConditionsDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.ActivitiesVuCardIWDataDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.detailedspeed.DetailedSpeedMassmemorySummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsEventDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsFaultDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsOverspeeding;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsSummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.EventsAndFaultsTimeAdjustmentDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.fileoverview.FileOverviewDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.OverviewCommonDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.OverviewCompanyLocksDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.OverviewControlActivityDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.OverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata.TechnicalDataCalibrationDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata.TechnicalDataCommonDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata.TechnicalDataSummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Auswertung der TIS Massenspeicherdaten-Downloads.
 */
public class Massmemory extends AbstractDownload implements TreeNodeRetrieverInterface, SignatureInterface,
        CertificateInterface {
    /**
     * Node identifiers stored in each KeyExplorerTreeNode. getTreeNodes and getDataProvider both
     * switch on them, so every value must stay distinct. Identifier 0, like any value without its
     * own case, falls to the top-level branch of getTreeNodes. These first five mark the sections
     * that getTopLevelNodes can create.
     */
    public static final int NODE_OVERVIEW = 1;
    public static final int NODE_ACTIVITIES = 2;
    public static final int NODE_EVENTS_AND_FAULTS = 3;
    public static final int NODE_DETAILED_SPEED = 4;
    public static final int NODE_TECHNICAL_DATA = 5;

    // Sub Nodes
    public static final int NODE_COMMON_DATA = 6;
    /**
     * getOverviewNodes lists company locks and control activities only when hasCompanyLocks or
     * hasControlActivities finds at least one record with a non-zero time.
     */
    public static final int NODE_COMPANY_LOCKS = 7;
    public static final int NODE_CONTROL_ACTIVITIES = 8;
    /**
     * getDataProvider answers this identifier by storing the overview's certificates in
     * fileContent and signatureBytes rather than by building a specialised provider.
     */
    public static final int NODE_CERTIFICATES = 9;

    public static final int NODE_UNUSED_10 = 10;
    /**
     * Without card grouping, the activity branch runs activities, then month, then day, then the
     * day's children. NODE_CARD_NUMBER nodes are listed under NODE_ACTIVITY and are leaves in
     * getTreeNodes.
     */
    public static final int NODE_ACTIVITY_MONTH = 11;
    public static final int NODE_ACTIVITY_DAY = 12;
    public static final int NODE_ACTIVITY = 13;
    public static final int NODE_CARD_NUMBER = 14;

    // Children of "activity day"
    public static final int NODE_WITHDRAWAL = 15;
    /**
     * getDayChildNodes adds these nodes only when hasPlaceRecords or hasSpecificConditions finds a
     * matching record for the day being expanded.
     */
    public static final int NODE_PLACE_DATA = 16;
    public static final int NODE_SPECIFIC_CONDITION = 17;

    // Children of "Events and faults"
    public static final int NODE_EVENT_DATA = 18;
    /**
     * getEventsAndFaultsNodes adds each of these only when its has-method finds a record with a
     * non-zero time.
     */
    public static final int NODE_FAULT_DATA = 19;
    public static final int NODE_OVERSPEEDING = 20;
    public static final int NODE_TIME_ADJUSTMENT = 21;

    /**
     * Calibration is the only child that getCalibrationNodes creates under technical data, and
     * getTreeNodes treats it as a leaf.
     */
    public static final int NODE_CALIBRATION = 22;

    /**
     * Detailed speed drills down from day to hour to block, each level filtered from
     * deviceMaster.getDetailedSpeed(). Block nodes are leaves.
     */
    public static final int NODE_SPEED_DAY = 23;
    public static final int NODE_SPEED_HOUR = 24;
    public static final int NODE_UNUSED_25 = 25;
    public static final int NODE_SPEED_BLOCK = 26;

    /**
     * Used in place of NODE_CARD_NUMBER for the card rows directly under activities when card
     * grouping is on. Its children are the month nodes for that card.
     */
    public static final int NODE_ACTIVITY_CARD = 27;
    public static final int NODE_UNUSED_28 = 28;
    public static final int NODE_UNUSED_29 = 29;

    public static final int NODE_UNUSED_100 = 100;
    public static final int NODE_UNUSED_101 = 101;
    public static final int NODE_UNUSED_102 = 102;
    public static final int NODE_UNUSED_103 = 103;
    public static final int NODE_UNUSED_104 = 104;

    /**
     * Source of every parsed block this class queries. Most of its getters are called only after
     * ensureDataParsed has run it.
     */
    DeviceMaster deviceMaster;
    JFrame parentFrame;
    ProgressViewer progressViewer;
    /**
     * Assigned in initSignatureChecking, which runs during the first ensureDataParsed call.
     * getSignatureChecker returns this field as it is at that moment.
     */
    MassmemorySignatureCheckDataProvider signatureCheckDataProvider;
    /**
     * Set to true once by ensureDataParsed, even when parsing failed, so parsing is never
     * attempted twice. isConnected reports this flag.
     */
    boolean parsed = false;
    StatusLoggerIf statusLogger;
    /**
     * Holds the download's properties. createDetailedSpeedProvider reloads them on every call
     * before reading getV1 and getV2 for the speed panel.
     */
    protected ConfigDataProvider configDataProvider;
    /**
     * Forwarded to the activity change and file overview providers. No other method here uses it.
     */
    private FireEventInterface fireEventInterface;

    // //////////////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////////////

    public Massmemory(DeviceMaster deviceMaster, DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
            boolean archived, StatusLoggerIf statusLogger, FireEventInterface fireEventInterface,
            Translation translation) {
        // The base class receives the download data, the archive flag and the translation.
        // filePath is then taken from the device master's interface name; its last
        // backslash-separated segment later serves as the file name for equipmentDownload
        // timestamp lookups.
        super(downloadData, archived, translation);
        this.statusLogger = statusLogger;
        this.deviceMaster = deviceMaster;
        filePath = deviceMaster.getInterfaceName();
        this.equipmentDownload = equipmentDownload;
        configDataProvider = new ConfigDataProvider();
        // Properties are copied in at construction so configDataProvider is usable before any
        // detailed speed panel reloads them.
        configDataProvider.setProperties(downloadData.getProperties());
        this.fireEventInterface = fireEventInterface;
    }

    /**
     * Copies the list into an array in the same order and sets every node's availability to
     * childsAllowed. An empty list gives an empty array. Every element must be a
     * KeyExplorerTreeNode, otherwise the cast throws ClassCastException.
     */
    protected KeyExplorerTreeNode[] toNodeArray(ArrayList treeNodes, boolean childsAllowed) {
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[treeNodes.size()];
        for (int i = 0; i < treeNodes.size(); i++) {
            retVal[i] = (KeyExplorerTreeNode) treeNodes.get(i);
            retVal[i].setAvailable(childsAllowed);
        }
        return retVal;
    }

    /**
     * Builds the children of an activity day: activity, withdrawal, place data and specific
     * condition, in that fixed order, each only when its check passes. The day's time is passed in
     * seconds, while the provider factories below pass milliseconds. For example, a DateWrapper
     * whose calendar holds 1 000 000 000 000 ms gives timeDateReal 1 000 000 000.
     */
    private MutableTreeNode[] getDayChildNodes(TreePath path, boolean cardNumberGrouping) {
        ArrayList treeNodes = new ArrayList();
        long timeDateReal = 0;
        String cardNumber = "";

        // With card grouping, the path component at index 6 is read as a String and converted with
        // convertCardOwnerName before it is used as the filter.
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        KeyExplorerTreeNode lastPathComponent = (KeyExplorerTreeNode) path.getLastPathComponent();
        Object obj = lastPathComponent.getUserObject();
        // When the last component carries no DateWrapper, timeDateReal stays 0. hasCardIWRecords,
        // hasPlaceRecords and hasSpecificConditions all return true for a non-positive time
        // whenever activity blocks exist, so those nodes appear without a date check.
        if (obj instanceof DateWrapper) {
            timeDateReal = ((DateWrapper) obj).getCalendar().getTime().getTime() / 1000;
        }

        if (hasActivityForCard(timeDateReal, cardNumber)) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_ACTIVITY, globalTranslation.getElementText("ACTIVITY"), this,
                    !cardNumberGrouping));
        }
        if (hasCardIWRecords(timeDateReal, cardNumber)) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_WITHDRAWAL, globalTranslation.getElementText("WITHDRAWAL"),
                    this, false));
        }
        if (hasPlaceRecords(timeDateReal, cardNumber)) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_PLACE_DATA, globalTranslation.getElementText("PLACE_DATA"),
                    this, false));
        }
        if (hasSpecificConditions(timeDateReal, cardNumber)) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_SPECIFIC_CONDITION, globalTranslation
                    .getElementText("SPECIFIC_CONDITION"), this, false));
        }
        // toNodeArray marks every node available, and then only the first node's availability is
        // overwritten with cardNumberGrouping. For example, with grouping off and children
        // [activity, place data], availability becomes [false, true].
        KeyExplorerTreeNode[] retVal = toNodeArray(treeNodes, true);
        if (retVal.length > 0) {
            retVal[0].setAvailable(cardNumberGrouping);
        }
        return retVal;
    }

    /**
     * Lists card rows. With grouping, the rows are every card number the device master knows for
     * activities and use NODE_ACTIVITY_CARD. Without grouping, they are the cards of the day held
     * by the component just above the clicked one, which must carry a DateWrapper or the cast
     * fails; for example, in a path of six components that is component 4.
     */
    private MutableTreeNode[] getCardNumberNodes(TreePath path, boolean cardNumberGrouping) {
        int treeId = NODE_CARD_NUMBER;
        Collection col;
        if (cardNumberGrouping) {
            col = deviceMaster.getAllCardnumbersForActivities();
            treeId = NODE_ACTIVITY_CARD;
        } else {
            Calendar activityDate = ((DateWrapper) ((KeyExplorerTreeNode) path
                    .getPathComponent((path.getPathCount() - 2))).getUserObject()).getCalendar();
            col = deviceMaster.getCardnumbersForActivity(activityDate);
            treeId = NODE_CARD_NUMBER;
        }
        // The converted identifiers are sorted in natural String order, so node order does not
        // follow the order the device master returns.
        TreeSet treeSet = new TreeSet();
        Iterator it = col.iterator();
        // Sized again from the de-duplicated TreeSet once it is filled, so two numbers that convert
        // to the same identifier yield a single node.
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        String cardIdentifier = "";
        while (it.hasNext()) {
            cardIdentifier = deviceMaster.convertCardNumber((String) it.next(), true);
            treeSet.add(cardIdentifier);
        }
        retVal = new KeyExplorerTreeNode[treeSet.size()];
        it = treeSet.iterator();
        int i = 0;
        while (it.hasNext()) {
            retVal[i] = new KeyExplorerTreeNode(treeId, (String) it.next(), this, cardNumberGrouping);
            // Availability is the inverse of cardNumberGrouping, and the fourth constructor
            // argument equals it, so grouped card rows and ungrouped ones are flagged in opposite
            // ways.
            retVal[i].setAvailable(!cardNumberGrouping);
            i++;
        }
        return retVal;
    }

    /**
     * Shared by the activities, month, day, activity and card nodes; getDataProvider passes
     * rangeType 0, 1, 2, 2 and 3 for them respectively. Unlike the other activity providers, this
     * one uses the card number from the path unconverted. timeValue is the nearest DateWrapper's
     * time in milliseconds, or 0 when the path has none.
     */
    private AbstractDataProvider createActivityChangeInfoProvider(TreePath path, boolean cardNumberGrouping,
            int rangeType) {
        DateWrapper dateWrapper = findDateWrapper(path);
        JPanelActivitiesActivityChangeInfo dataPanel = new JPanelActivitiesActivityChangeInfo(globalTranslation);
        String cardNumber = "";
        // Index 6 is read only when the path is long enough. For example, with exactly six
        // components no card number is taken and the filter stays empty.
        if (cardNumberGrouping && path.getPathCount() > 6) {
            cardNumber = (String) ((KeyExplorerTreeNode) path.getPathComponent(6)).getUserObject();
        }
        long timeValue = 0;
        if (dateWrapper != null) {
            timeValue = dateWrapper.getCalendar().getTime().getTime();
            // For rangeType 3 the card comes from the clicked card node itself, but only when a
            // DateWrapper exists somewhere on the path. Otherwise the value from index 6, or the
            // empty string, remains.
            if (rangeType == 3) {
                cardNumber = (String) ((KeyExplorerTreeNode) path.getLastPathComponent()).getUserObject();
            }
        }

        // The download time ends up in milliseconds. It is either the overview's current date time
        // in seconds times 1000 (1000 s becomes 1 000 000 ms) or the equipmentDownload timestamp
        // for this file name, scaled the same way.
        long downloadTime = 0;
        if (deviceMaster.hasOverviewBlock()) {
            downloadTime = deviceMaster.getOverview().getCurrentDateTime() * 1000L;
        } else {
            // lastIndexOf returns -1 when there is no backslash, so substring(0) keeps the whole
            // path. For "dir\name" the key is "name".
            String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
            downloadTime = equipmentDownload.getTimestampDate(fileName) * 1000L;
        }

        AbstractDataProvider dataProvider = new ActivitiesActivityChangeInfoDataProvider(globalTranslation,
                deviceMaster, dataPanel, timeValue, cardNumber, rangeType, downloadTime, true, fireEventInterface,
                translation);
        return dataProvider;
    }

    /**
     * Derives timeValue and the download time exactly as createActivityChangeInfoProvider does,
     * then builds a file overview panel and provider. It passes a literal 0 as the sixth argument
     * and the current isDoEnabled result as the last.
     */
    private AbstractDataProvider createFileOverviewProvider(TreePath path) {
        DateWrapper dateWrapper = findDateWrapper(path);
        long timeValue = 0;
        if (dateWrapper != null) {
            timeValue = dateWrapper.getCalendar().getTime().getTime();
        }

        long downloadTime = 0;
        if (deviceMaster.hasOverviewBlock()) {
            downloadTime = deviceMaster.getOverview().getCurrentDateTime() * 1000L;
        } else {
            String fileName = filePath.substring(filePath.lastIndexOf('\\') + 1);
            downloadTime = equipmentDownload.getTimestampDate(fileName) * 1000L;
        }

        JPanelFileOverview dataPanel = new JPanelFileOverview(globalTranslation);
        AbstractDataProvider retVal = new FileOverviewDataProvider(translation, globalTranslation, deviceMaster,
                dataPanel, timeValue, 0, downloadTime, true, fireEventInterface, isDoEnabled());
        return retVal;
    }

    /**
     * Lists the days of the month held by the clicked month node, optionally filtered by card. The
     * TreeSet orders and de-duplicates the day wrappers by DateWrapper's own ordering, so two
     * calendars that DateWrapper compares as equal give one node.
     */
    private MutableTreeNode[] getActivityDayNodes(TreePath path, boolean cardNumberGrouping) {
        boolean searchDrivingWithoutCard = false;

        Calendar activityMonth = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent()).getUserObject())
                .getCalendar();
        String cardNumber = "";
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        // The "n/a" owner name switches the lookup to no card filter and sets a per-day check
        // instead. That check passes "n/a" to hasActivityForCard, which maps it back to an empty
        // card, so it keeps the days whose block holds any activity, place, condition or card
        // record.
        if (cardNumber.equals("n/a")) {
            searchDrivingWithoutCard = true;
            cardNumber = "";
        }
        Collection col = deviceMaster.getActivityDatesByMonthGroup(activityMonth, cardNumber);

        Iterator it = col.iterator();
        TreeSet treeNodes = new TreeSet();
        while (it.hasNext()) {
            Calendar cal = (Calendar) it.next();
            if (searchDrivingWithoutCard) {
                if (!hasActivityForCard(cal.getTimeInMillis() / 1000, "n/a")) {
                    continue;
                }
            }

            treeNodes.add(new DateWrapper(cal, 7, globalTranslation.getActLocale()));
        }

        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[treeNodes.size()];
        Iterator itTreeNodes = treeNodes.iterator();
        int i = 0;
        while (itTreeNodes.hasNext()) {
            retVal[i] = new KeyExplorerTreeNode(NODE_ACTIVITY_DAY, itTreeNodes.next(), this, true);
            i++;
        }
        return retVal;
    }

    /**
     * Lists month groups for the card taken from index 6, or for all cards when grouping is off or
     * the name is "n/a". The array is filled from its last index downward, so the collection's
     * order is reversed: months [a, b, c] become nodes [c, b, a].
     */
    private MutableTreeNode[] getActivityMonthNodes(TreePath path, boolean cardNumberGrouping) {
        String cardNumber = "";
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        if (cardNumber.equals("n/a")) {
            cardNumber = "";
        }
        Collection col = deviceMaster.getActivitiyMonthGroups(cardNumber);

        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = col.size() - 1;
        while (it.hasNext()) {
            retVal[i] = new KeyExplorerTreeNode(NODE_ACTIVITY_MONTH, new DateWrapper((Calendar) it.next(),
                    1, globalTranslation.getActLocale()), this, true);
            i--;
        }
        return retVal;
    }

    /**
     * Adds a section only when the device master holds the matching block. Detailed speed is gated
     * by isLicensed, which requires at least one speed block. The order is fixed: overview,
     * activities, events and faults, technical data, detailed speed. With no blocks the array is
     * empty.
     */
    protected MutableTreeNode[] getTopLevelNodes() {
        ArrayList retVal = new ArrayList();
        if (deviceMaster.hasOverviewBlock()) {
            retVal.add(new KeyExplorerTreeNode(NODE_OVERVIEW, globalTranslation.getElementText("OVERVIEW"), this, true));
        }
        if (deviceMaster.hasActivityBlocks()) {
            retVal.add(new KeyExplorerTreeNode(NODE_ACTIVITIES, globalTranslation.getElementText("ACTIVITIES"), this,
                    true));
        }
        if (deviceMaster.hasEventsAndFaults()) {
            retVal.add(new KeyExplorerTreeNode(NODE_EVENTS_AND_FAULTS, globalTranslation
                    .getElementText("EVENTS_AND_FAULTS"), this, true));
        }
        if (deviceMaster.hasTechnicalData()) {
            retVal.add(new KeyExplorerTreeNode(NODE_TECHNICAL_DATA,
                    globalTranslation.getElementText("TECHNICAL_DATA"), this, true));
        }
        if (isLicensed()) {
            retVal.add(new KeyExplorerTreeNode(NODE_DETAILED_SPEED, globalTranslation
                    .getElementText("DETAILED_SPEED"), this, true));
        }
        KeyExplorerTreeNode[] keyExplorerTreeNodes = new KeyExplorerTreeNode[retVal.size()];
        for (int i = 0; i < retVal.size(); i++) {
            keyExplorerTreeNodes[i] = (KeyExplorerTreeNode) retVal.get(i);
        }
        return keyExplorerTreeNodes;
    }

    /**
     * Builds the card insertion and withdrawal view for the nearest date on the path, in
     * milliseconds or 0. When grouping is on, the card is filtered through convertCardOwnerName.
     * Place records and specific conditions follow the same pattern.
     */
    private AbstractDataProvider createVuCardIWProvider(TreePath path, boolean cardNumberGrouping) {
        DateWrapper dateWrapper = findDateWrapper(path);
        JPanelActivitiesVuCardIWData dataPanel = new JPanelActivitiesVuCardIWData(globalTranslation);
        String cardNumber = "";
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        long timeValue = 0;
        if (dateWrapper != null) {
            timeValue = dateWrapper.getCalendar().getTime().getTime();
        }
        AbstractDataProvider dataProvider = new ActivitiesVuCardIWDataDataProvider(globalTranslation, deviceMaster,
                dataPanel, timeValue, cardNumber);
        return dataProvider;
    }

    /**
     * Returns the bytes last stored in fileContent. The certificates branch of getDataProvider
     * sets this field to the member state certificate, and that branch hands this object to
     * JPanelOverviewCertificates as its CertificateInterface.
     */
    @Override
    public byte[] getCertificateData() {
        return fileContent;
    }

    /**
     * Returns signatureBytes, which the certificates branch sets to the unit certificate.
     */
    @Override
    public byte[] getCertificateInfo() {
        return signatureBytes;
    }

    /**
     * Chooses the common-data panel according to the parent node's identifier: overview or
     * technical data. Any other parent, including -1 from getDataProvider, gets the plain
     * BaseDataProvider. If a constructor throws, the exception is logged and the default provider
     * is returned.
     */
    private AbstractDataProvider createCommonDataProvider(int prevObjectId) {
        JPanel dataPanel;
        AbstractDataProvider retVal = new BaseDataProvider(globalTranslation, deviceMaster);
        try {
            switch (prevObjectId) {
            case Massmemory.NODE_OVERVIEW:
                dataPanel = new JPanelOverviewCommonData(globalTranslation);
                retVal = new OverviewCommonDataProvider(globalTranslation, deviceMaster,
                        (JPanelOverviewCommonData) dataPanel);
                break;
            case Massmemory.NODE_TECHNICAL_DATA:
                dataPanel = new JPanelTechnicalDataCommonData(globalTranslation);
                retVal = new TechnicalDataCommonDataProvider(globalTranslation, deviceMaster,
                        (JPanelTechnicalDataCommonData) dataPanel);
                break;
            }
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * Walks from the last component toward the root and returns the first DateWrapper it meets, or
     * null when there is none. For a path of root, activities, month, day and activity, it returns
     * the day's wrapper, not the month's.
     */
    protected DateWrapper findDateWrapper(TreePath path) {
        DateWrapper retVal = null;
        int i = path.getPathCount() - 1;
        boolean found = false;
        while (i >= 0 && !found) {
            if (path.getPathComponent(i) instanceof KeyExplorerTreeNode) {
                Object obj = ((KeyExplorerTreeNode) path.getPathComponent(i)).getUserObject();
                if (obj instanceof DateWrapper) {
                    found = true;
                    retVal = (DateWrapper) obj;
                }
            }
            i--;
        }
        return retVal;
    }

    /**
     * One node per day group in the detailed speed data. Each group's milliseconds are turned into
     * seconds, passed through floorToMultiple with 86400 (the seconds in a day), and turned back
     * into milliseconds in a new calendar in the default time zone.
     */
    private MutableTreeNode[] getSpeedDayNodes() {
        Collection col = deviceMaster.getDetailedSpeed().getDayGroups();
        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            Calendar date = new GregorianCalendar();
            date.setTimeInMillis(floorToMultiple((((Calendar) it.next()).getTimeInMillis()) / 1000L, 86400L) * 1000L);

            retVal[i] = new KeyExplorerTreeNode(NODE_SPEED_DAY, new DateWrapper(date, 7,
                    globalTranslation.getActLocale()), this, true);
            retVal[i].setAvailable(true);
            i++;
        }
        return retVal;
    }

    /**
     * Lists the hour groups of the clicked day, querying with that day's calendar in seconds.
     */
    private MutableTreeNode[] getSpeedHourNodes(TreePath path) {
        Calendar detailedSpeedHour = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent()).getUserObject())
                .getCalendar();
        Collection col = deviceMaster.getDetailedSpeed().getHourGroups(detailedSpeedHour.getTimeInMillis() / 1000);

        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            retVal[i] = new KeyExplorerTreeNode(NODE_SPEED_HOUR, new DateWrapper((Calendar) it.next(),
                    4, globalTranslation.getActLocale()), this, true);
            i++;
        }
        return retVal;
    }

    /**
     * Collects the speed blocks within the clicked hour. The end calendar is a clone, so the start
     * wrapper's calendar is left unchanged. set keeps year, month, day and hour and forces 59
     * minutes and 59 seconds, so a start of 14:00:00 gives an end of 14:59:59; the millisecond
     * field is left as it was.
     */
    private MutableTreeNode[] getSpeedBlockNodes(TreePath path) {
        Calendar detailedSpeedStartHour = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent())
                .getUserObject()).getCalendar();

        Calendar detailedSpeedEndHour = (Calendar) detailedSpeedStartHour.clone();
        detailedSpeedEndHour.set(detailedSpeedEndHour.get(Calendar.YEAR), detailedSpeedEndHour.get(Calendar.MONTH),
                detailedSpeedEndHour.get(Calendar.DAY_OF_MONTH), detailedSpeedEndHour.get(Calendar.HOUR_OF_DAY), 59, 59);

        Collection col = deviceMaster.getDetailedSpeed().getDetailedSpeedBlockByDate(
                detailedSpeedStartHour.getTimeInMillis() / 1000, detailedSpeedEndHour.getTimeInMillis() / 1000);

        Iterator it = col.iterator();
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = 0;
        while (it.hasNext()) {
            VuDetailedSpeedBlockIf vuDetailedSpeedBlock = (VuDetailedSpeedBlockIf) it.next();
            // A block's begin time is stored in seconds. It is shown through a UTC calendar, and
            // these nodes are leaves.
            Calendar cal = new GregorianCalendar();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(vuDetailedSpeedBlock.getSpeedBlockBeginDate() * 1000L);
            retVal[i] = new KeyExplorerTreeNode(NODE_SPEED_BLOCK, new DateWrapper(cal,
                    4, globalTranslation.getActLocale()), this, false);
            retVal[i].setAvailable(true);
            i++;
        }
        return retVal;
    }

    /**
     * getDataProvider passes rangeType 3 for the section, 2 for a day, 1 for an hour and 0 for a
     * block. The properties are reloaded before the panel reads V1 and V2, and the panel is always
     * labelled with the UTC time zone. When the path has no date, a time of 0 is passed.
     */
    private AbstractDataProvider createDetailedSpeedProvider(TreePath path, int rangeType) {
        AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);
        configDataProvider.setProperties(downloadData.getProperties());
        DateWrapper dateWrapper = findDateWrapper(path);
        JPanelMassmemorySummary dataPanel = new JPanelMassmemorySummary(globalTranslation, configDataProvider.getV1(),
                configDataProvider.getV2(), "UTC", "TITLE_DETAILED_SPEED");
        if (dateWrapper != null) {
            long timeValue = dateWrapper.getCalendar().getTime().getTime();
            dataProvider = new DetailedSpeedMassmemorySummaryDataProvider(globalTranslation, deviceMaster, dataPanel,
                    timeValue, rangeType, false);
        } else {
            long timeValue = 0;
            dataProvider = new DetailedSpeedMassmemorySummaryDataProvider(globalTranslation, deviceMaster, dataPanel,
                    0, rangeType, false);
        }
        return dataProvider;
    }

    /**
     * The order is fault, event, overspeeding, then time adjustment, and each appears only when
     * its check passes. Without an events block all four checks fail and the result is an empty
     * array.
     */
    private MutableTreeNode[] getEventsAndFaultsNodes() {
        ArrayList treeNodes = new ArrayList();
        if (hasFaultRecords()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_FAULT_DATA, globalTranslation.getElementText("FAULT_DATA"),
                    this, false));
        }
        if (hasEventRecords()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_EVENT_DATA, globalTranslation.getElementText("EVENT_DATA"),
                    this, false));
        }
        if (hasOverspeedingRecords()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_OVERSPEEDING, globalTranslation
                    .getElementText("OVERSPEEDING_EVENTS"), this, false));
        }
        if (hasTimeAdjustments()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_TIME_ADJUSTMENT, globalTranslation
                    .getElementText("TIME_ADJUSTMENT"), this, false));
        }
        KeyExplorerTreeNode[] retVal = toNodeArray(treeNodes, true);
        return retVal;
    }

    /**
     * The icon text depends on isDoEnabled, choosing between the archived and not-archived vehicle
     * icons.
     */
    @Override
    public String getDeleteLabel() {
        String retVal = "";
        if (isDoEnabled()) {
            retVal = iconHandling.getVehicleArchived(2, false);
        } else {
            retVal = iconHandling.getVehicleNotArchived(2, false);
        }
        return retVal;
    }

    @Override
    public String getCaseLabel() {
        String retVal = iconHandling.getVehicle(2, false);
        return retVal;
    }

    /**
     * The result is the trimmed VRN, then " / ", then the VIN. For a VRN of "ABC " and a VIN of
     * "123" it gives "ABC / 123".
     */
    @Override
    public String getBackLabel() {
        String retVal = "UNKNOWN";
        String key = deviceMaster.getInterfaceName();
        key = key.substring(key.lastIndexOf('\\') + 1);
        retVal = equipmentDownload.getVrn().trim() + " / " + equipmentDownload.getVin();
        return retVal;
    }

    /**
     * Parses on first use, then expands the clicked node according to its identifier. With
     * grouping, activities lists card rows, and a card row lists its months. Without grouping,
     * activities lists months; then come days, then day children, and the activity node lists card
     * numbers. Leaf identifiers return an empty array, and any identifier without a case returns
     * the top-level sections.
     */
    @Override
    public MutableTreeNode[] getTreeNodes(TreePath path, boolean cardNumberGrouping, JDialog parent) {
        MutableTreeNode[] retVal;
        KeyExplorerTreeNode treeNode = (KeyExplorerTreeNode) path.getLastPathComponent();
        ensureDataParsed(parent);
        switch (treeNode.getIdentifier()) {
        case NODE_OVERVIEW:
            retVal = getOverviewNodes();
            break;
        case NODE_ACTIVITIES:
            if (cardNumberGrouping) {
                retVal = getCardNumberNodes(path, cardNumberGrouping);
            } else {
                retVal = getActivityMonthNodes(path, cardNumberGrouping);
            }
            break;
        case NODE_EVENTS_AND_FAULTS:
            retVal = getEventsAndFaultsNodes();
            break;
        case NODE_DETAILED_SPEED:
            retVal = getSpeedDayNodes();
            break;
        case NODE_TECHNICAL_DATA:
            retVal = getCalibrationNodes();
            break;
        case NODE_ACTIVITY_MONTH:
            retVal = getActivityDayNodes(path, cardNumberGrouping);
            break;
        case NODE_ACTIVITY_DAY:
            retVal = getDayChildNodes(path, cardNumberGrouping);
            break;
        case NODE_ACTIVITY:
            retVal = getCardNumberNodes(path, cardNumberGrouping);
            break;
        case NODE_SPEED_DAY:
            retVal = getSpeedHourNodes(path);
            break;
        case NODE_SPEED_HOUR:
            retVal = getSpeedBlockNodes(path);
            break;
        case NODE_ACTIVITY_CARD:
            retVal = getActivityMonthNodes(path, cardNumberGrouping);
            break;
        case NODE_SPEED_BLOCK:
        case NODE_CARD_NUMBER:
        case NODE_CALIBRATION:
            retVal = new KeyExplorerTreeNode[] {};
            break;
        default:
            retVal = getTopLevelNodes();
            break;
        }
        return retVal;
    }

    /**
     * Reuses the vehicle icon text from getCaseLabel.
     */
    @Override
    public String getVersion() {
        return getCaseLabel();
    }

    @Override
    public String getTitle() {
        return globalTranslation.getElementText("MASSMEMORY_DOWNLOAD");
    }

    /**
     * Common data is always listed, even when the overview holds no locks or control records.
     * Company locks and control activities depend on their non-zero time checks.
     */
    protected MutableTreeNode[] getOverviewNodes() {
        ArrayList treeNodes = new ArrayList();
        treeNodes.add(new KeyExplorerTreeNode(NODE_COMMON_DATA, globalTranslation.getElementText("COMMON_DATA"), this,
                false));
        if (hasCompanyLocks()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_COMPANY_LOCKS, globalTranslation
                    .getElementText("COMPANY_LOCKS"), this, false));
        }
        if (hasControlActivities()) {
            treeNodes.add(new KeyExplorerTreeNode(NODE_CONTROL_ACTIVITIES, globalTranslation
                    .getElementText("CONTROL_ACTIVITIES"), this, false));
        }
        KeyExplorerTreeNode[] retVal = toNodeArray(treeNodes, true);
        return retVal;
    }

    /**
     * Filters the place records by the nearest date on the path and, with grouping, by the
     * converted card owner name from index 6.
     */
    private AbstractDataProvider createPlaceRecordsProvider(TreePath path, boolean cardNumberGrouping) {
        DateWrapper dateWrapper = findDateWrapper(path);
        JPanelActivitiesPlaceRecords dataPanel = new JPanelActivitiesPlaceRecords(globalTranslation);
        String cardNumber = "";
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        long timeValue = 0;
        if (dateWrapper != null) {
            timeValue = dateWrapper.getCalendar().getTime().getTime();
        }
        AbstractDataProvider dataProvider = new ActivitiesPlaceRecordsDataProvider(globalTranslation, deviceMaster,
                dataPanel, timeValue, cardNumber);
        return dataProvider;
    }

    /**
     * Returns the same fileContent field as getCertificateData, so its bytes change whenever the
     * certificates branch of getDataProvider stores new ones.
     */
    @Override
    public byte[] getSignatureData() {
        return fileContent;
    }

    /**
     * Same date and card derivation as the place records provider, feeding the specific conditions
     * view.
     */
    private AbstractDataProvider createSpecificConditionsProvider(TreePath path, boolean cardNumberGrouping) {
        DateWrapper dateWrapper = findDateWrapper(path);
        JPanelActivitesSpecificConditions dataPanel = new JPanelActivitesSpecificConditions(globalTranslation);
        String cardNumber = "";
        if (cardNumberGrouping) {
            cardNumber = deviceMaster.convertCardOwnerName((String) ((KeyExplorerTreeNode) path.getPathComponent(6))
                    .getUserObject());
        }
        long timeValue = 0;
        if (dateWrapper != null) {
            timeValue = dateWrapper.getCalendar().getTime().getTime();
        }
        AbstractDataProvider dataProvider = new ActivitiesSpecificConditionsDataProvider(globalTranslation,
                deviceMaster, dataPanel, timeValue, cardNumber);
        return dataProvider;
    }

    /**
     * Gives a single available calibration leaf when hasCalibrationRecords passes, and otherwise
     * an empty array, which leaves technical data without children.
     */
    private MutableTreeNode[] getCalibrationNodes() {
        KeyExplorerTreeNode[] retVal;
        if (hasCalibrationRecords()) {
            retVal = new KeyExplorerTreeNode[1];
            retVal = new KeyExplorerTreeNode[1];
            retVal[0] = new KeyExplorerTreeNode(NODE_CALIBRATION, globalTranslation.getElementText("CALIBRATION"),
                    this, false);
            retVal[0].setAvailable(true);
        } else {
            retVal = new KeyExplorerTreeNode[] {};
        }
        return retVal;
    }

    /**
     * True when the block for date (in seconds) has any activity changes, place, condition or card
     * records and, when a card is given, at least one change time at which that card was inserted.
     * The change time is the minutes from getTimeOfChange times 60, added to the block's activity
     * date: for example, 90 minutes adds 5400 seconds.
     */
    public boolean hasActivityForCard(long date, String cardNumber) {
        boolean retVal = false;
        try {
            ActivitiesBlock activity = deviceMaster.getActivitieFrom(date);
            // "n/a" stands for no card, so the card filter is dropped.
            if (cardNumber.equals("n/a"))
                cardNumber = "";
            if (activity != null) {
                retVal = activity.getNoOfActivityChanges() > 0 || activity.getNoOfPlaceRecords() > 0
                        || activity.getNoOfSpecificConitionRecords() > 0 || activity.getNoOfVuCardIWRecords() > 0;
            }
            // When the block has records but no change infos (null or empty), retVal keeps the
            // result of the count test.
            if (retVal) {
                ActivityChangeInfoIf[] activityChangeInfos = activity.getActivityChangeInfos();
                if (activityChangeInfos != null && activityChangeInfos.length > 0) {
                    boolean found = false;
                    int i = 0;
                    if (cardNumber.length() > 0) {
                        while (!found && i < activityChangeInfos.length) {
                            found = hasCardInsertion(
                                    activityChangeInfos[i].getTimeOfChange() * 60 + activity.getActivityDate(),
                                    cardNumber);
                            i++;
                        }
                    } else {
                        found = true;
                    }
                    retVal = found;
                }
            }
        } catch (ActivityOutOfRangeException e) {
            // A date outside the stored range counts as no activity. Only the stack trace is
            // printed.
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * True when the activity block for date holds any of the four record kinds. There is no card
     * filter, and an out-of-range date gives false.
     */
    @Override
    public boolean isExpired(long date) {
        boolean retVal = false;
        try {
            ActivitiesBlock activity = deviceMaster.getActivitieFrom(date);

            if (activity != null) {
                retVal = activity.getNoOfActivityChanges() > 0 || activity.getNoOfPlaceRecords() > 0
                        || activity.getNoOfSpecificConitionRecords() > 0 || activity.getNoOfVuCardIWRecords() > 0;
            }
        } catch (ActivityOutOfRangeException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * True as soon as one calibration record has a non-zero next calibration date. For dates [0,
     * 0, 5] the loop stops at the third record; with all zeros, or with an empty or null array,
     * the result is false.
     */
    private boolean hasCalibrationRecords() {
        boolean retVal = false;
        if (deviceMaster.hasTechnicalData()) {
            CalibrationRecord[] calibrationRecords = deviceMaster.getTechnicalData().getCalibrationRecords();
            if (calibrationRecords != null && calibrationRecords.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < calibrationRecords.length) {
                    notFound = calibrationRecords[i].getNextCalibrationDate().longValue() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * True when the device master knows at least one card number for activities. This decides
     * whether card grouping can be offered.
     */
    private boolean hasCardNumbers() {
        return deviceMaster.getAllCardnumbersForActivities().size() > 0;
    }

    @Override
    public boolean isCardNumberGroupingAvailable() {
        return hasCardNumbers();
    }

    /**
     * For a time t in seconds, looks in the block for that day (t passed through floorToMultiple
     * with 86400) for a card record whose insertion is at or before t and whose withdrawal is at
     * or after t. When a card is given, that record's full card number must also match. For
     * example, insertion 100 and withdrawal 500 cover t = 300. A non-positive t returns true, and
     * any exception is logged and gives false.
     */
    private boolean hasCardInsertion(long dateTimeReal, String cardNumber) {
        boolean retVal = false;
        try {
            if (deviceMaster.hasActivityBlocks()) {
                VuCardIWRecordIf[] vuCardIWRecords = null;
                if (dateTimeReal > 0) {
                    vuCardIWRecords = deviceMaster.getActivitieFrom(floorToMultiple(dateTimeReal, 86400L))
                            .getVuCardIWRecords();
                } else {
                    retVal = true;
                }
                if (vuCardIWRecords != null && vuCardIWRecords.length > 0) {
                    boolean found = false;
                    int i = 0;
                    while (!found && i < vuCardIWRecords.length) {
                        found = vuCardIWRecords[i].getCardInsertionDate() <= dateTimeReal
                                && vuCardIWRecords[i].getCardWithdrawalTime() >= dateTimeReal;
                        // A record whose window matches but whose card differs resets found, so
                        // the search goes on to the later records.
                        if (found && cardNumber != null && cardNumber.length() > 0) {
                            found = vuCardIWRecords[i].getFullCardNumber().equals(cardNumber);
                        }
                        i++;
                    }
                    retVal = found;
                }
            }
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * True when at least one company lock has a non-zero lock-in time. For times [0, 42] the
     * second record ends the loop. With no overview block, or no locks, the result is false.
     */
    private boolean hasCompanyLocks() {
        boolean retVal = false;
        if (deviceMaster.hasOverviewBlock()) {
            CompanyLock[] companyLocks = deviceMaster.getOverview().getCompanyLocks();
            if (companyLocks != null && companyLocks.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < companyLocks.length) {
                    notFound = companyLocks[i].getLockInTime() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * Same first-non-zero search as for company locks, using the control time.
     */
    private boolean hasControlActivities() {
        boolean retVal = false;
        if (deviceMaster.hasOverviewBlock()) {
            ControlActivity[] controlActivity = deviceMaster.getOverview().getControlActivities();
            if (controlActivity != null && controlActivity.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < controlActivity.length) {
                    notFound = controlActivity[i].getControlTime() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * Same first-non-zero search over event records, using the begin time.
     */
    private boolean hasEventRecords() {
        boolean retVal = false;
        if (deviceMaster.hasEventsAndFaults()) {
            VuEventRecord[] vuEventRecords = deviceMaster.getEventsAndFaults().getVuEventRecords();
            if (vuEventRecords != null && vuEventRecords.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < vuEventRecords.length) {
                    notFound = vuEventRecords[i].getEventFaultBeginTime() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * Same first-non-zero search over fault records, using the begin time.
     */
    private boolean hasFaultRecords() {
        boolean retVal = false;
        if (deviceMaster.hasEventsAndFaults()) {
            VuFaultRecord[] vuFaultRecords = deviceMaster.getEventsAndFaults().getVuFaultRecords();
            if (vuFaultRecords != null && vuFaultRecords.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < vuFaultRecords.length) {
                    notFound = vuFaultRecords[i].getEventFaultBeginTime() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * Same first-non-zero search over overspeeding records, using the event begin time.
     */
    private boolean hasOverspeedingRecords() {
        boolean retVal = false;
        if (deviceMaster.hasEventsAndFaults()) {
            VuOverSpeedingEventRecord[] vuOverSpeedingEventRecords = deviceMaster.getEventsAndFaults()
                    .getVuOverSpeedingEventRecords();
            if (vuOverSpeedingEventRecords != null && vuOverSpeedingEventRecords.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < vuOverSpeedingEventRecords.length) {
                    notFound = vuOverSpeedingEventRecords[i].getEventBeginTime() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * For the block at dateTimeReal, true when some place record has a non-zero entry time and, if
     * a card is given, that record's full card number matches. A non-positive time returns true,
     * and an exception is logged and gives false.
     */
    private boolean hasPlaceRecords(long dateTimeReal, String cardNumber) {
        boolean retVal = false;
        try {
            if (deviceMaster.hasActivityBlocks()) {
                VuPlaceDailyWorkPeriodRecordIf[] vuPlaceDailyWorkPeriodRecords = null;
                if (dateTimeReal > 0) {
                    vuPlaceDailyWorkPeriodRecords = deviceMaster.getActivitieFrom(dateTimeReal)
                            .getVuPlaceDailyWorkPeriodRecords();
                } else {
                    retVal = true;
                }
                if (vuPlaceDailyWorkPeriodRecords != null && vuPlaceDailyWorkPeriodRecords.length > 0) {
                    boolean notFound = true;
                    int i = 0;
                    while (notFound && i < vuPlaceDailyWorkPeriodRecords.length) {
                        // Because && binds tighter than ||, a record is skipped when its entry
                        // time is 0, or when a card is given and the numbers differ.
                        notFound = vuPlaceDailyWorkPeriodRecords[i].getEntryTime() == 0
                                || cardNumber.length() > 0
                                && !cardNumber.equals(vuPlaceDailyWorkPeriodRecords[i].getFullCardNumber());
                        i++;
                    }
                    retVal = !notFound;
                }
            }
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * With a card given, a condition record counts only if its entry time is at least 0 and
     * hasCardInsertion accepts that time; an entry time of 0 passes, because hasCardInsertion
     * returns true for non-positive times. With no card, any record counts. A non-positive date
     * returns true.
     */
    private boolean hasSpecificConditions(long dateTimeReal, String cardNumber) {
        boolean retVal = false;
        try {
            if (deviceMaster.hasActivityBlocks()) {
                SpecificConditionRecordIf[] specificConditionRecords = null;
                boolean found = false;
                if (dateTimeReal > 0) {
                    specificConditionRecords = deviceMaster.getActivitieFrom(dateTimeReal).getSpecificConditionRecords();
                } else {
                    retVal = true;
                }
                if (specificConditionRecords != null && specificConditionRecords.length > 0) {
                    int i = 0;
                    if (cardNumber.length() > 0) {
                        while (!found && i < specificConditionRecords.length) {
                            found = specificConditionRecords[i].getEntryTime() >= 0
                                    && hasCardInsertion(specificConditionRecords[i].getEntryTime(), cardNumber);
                            i++;
                        }
                    } else {
                        found = true;
                    }
                    retVal = found;
                }
            }
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * Same first-non-zero search over time adjustment records, using the new time value.
     */
    private boolean hasTimeAdjustments() {
        boolean retVal = false;
        if (deviceMaster.hasEventsAndFaults()) {
            VuTimeAdjustmentRecord[] vuTimeAdjustmentRecords = deviceMaster.getEventsAndFaults()
                    .getVuTimeAdjustmentRecords();
            if (vuTimeAdjustmentRecords != null && vuTimeAdjustmentRecords.length > 0) {
                boolean notFound = true;
                int i = 0;
                while (notFound && i < vuTimeAdjustmentRecords.length) {
                    notFound = vuTimeAdjustmentRecords[i].getNewTimeValue() == 0;
                    i++;
                }
                retVal = !notFound;
            }
        }
        return retVal;
    }

    /**
     * For the block of that day, true when the block has any card record and no card is given, or
     * when some record's full card number equals the given card. A non-positive time returns true,
     * and an exception is logged and gives false.
     */
    private boolean hasCardIWRecords(long dateTimeReal, String cardNumber) {
        boolean retVal = false;
        try {
            if (deviceMaster.hasActivityBlocks()) {
                VuCardIWRecordIf[] vuCardIWRecords = null;
                if (dateTimeReal > 0) {
                    vuCardIWRecords = deviceMaster.getActivitieFrom(floorToMultiple(dateTimeReal, 86400L))
                            .getVuCardIWRecords();
                } else {
                    retVal = true;
                }
                if (vuCardIWRecords != null && vuCardIWRecords.length > 0) {
                    boolean found = false;
                    int i = 0;
                    while (!found && i < vuCardIWRecords.length) {
                        if (cardNumber != null && cardNumber.length() > 0) {
                            found = vuCardIWRecords[i].getFullCardNumber().equals(cardNumber);
                        } else {
                            found = true;
                        }
                        i++;
                    }
                    retVal = found;
                }
            }
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
        }
        return retVal;
    }

    /**
     * Reports the parsed flag, which is true after the first parse attempt whether or not it
     * succeeded.
     */
    @Override
    public boolean isConnected() {
        return parsed;
    }

    /**
     * Runs only while neither the device master nor this object reports parsed data. It starts the
     * device master, then polls once a second until the data is parsed or an exception is
     * recorded. Signature checking is set up in either case; on failure the error is shown through
     * the status logger, and signatureState is then overwritten with 2.
     */
    protected void ensureDataParsed(JDialog parent) {
        if (!deviceMaster.isDataParsed() && !parsed) {
            deviceMaster.run();
            int loops = 0;
            // wait until the device master has finished parsing or failed
            while (!deviceMaster.isDataParsed() && deviceMaster.getException() == null) {
                loops++;
                try {
                    // An InterruptedException from the sleep is swallowed, so polling continues
                    // until one of the two loop conditions changes.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
            initSignatureChecking();
            if (deviceMaster.getException() != null) {
                statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", deviceMaster.getException().getMessage(), 60);
                System.err.println(deviceMaster.getException());
                deviceMaster.getException().printStackTrace();
                signatureState = 2;
            }
            parsed = true;
        }
    }

    /**
     * Tells the signature provider whether parsing succeeded, and takes signatureState from the
     * data integrity state it reports.
     */
    private void initSignatureChecking() {
        JPanelMassmemorySignatureChecking checking = new JPanelMassmemorySignatureChecking(globalTranslation, false);
        signatureCheckDataProvider = new MassmemorySignatureCheckDataProvider(translation, deviceMaster,
                checking, deviceMaster.getException() == null);
        signatureState = signatureCheckDataProvider.getDataIntegrityState();
    }

    /**
     * Requires a path of at least two components, because the component at getPathCount() - 2 is
     * read unconditionally. Any identifier without a case, and the certificates case, return the
     * plain BaseDataProvider created here. When the parent is not a KeyExplorerTreeNode,
     * prevObjectId stays -1.
     */
    @Override
    public AbstractDataProvider getDataProvider(TreePath path, boolean cardNumberGrouping, JDialog parent) {
        AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, deviceMaster);
        JPanel dataPanel = new JPanel();
        ensureDataParsed(parent);
        if (path.getLastPathComponent() instanceof KeyExplorerTreeNode) {
            int prevObjectId = -1;
            Object obj = null;
            KeyExplorerTreeNode lastPathComponent = (KeyExplorerTreeNode) path.getLastPathComponent();
            int lastObjectId = lastPathComponent.getIdentifier();
            MutableTreeNode prevLastPathComponent = (MutableTreeNode) path.getPathComponent((path.getPathCount() - 2));
            if (prevLastPathComponent instanceof KeyExplorerTreeNode) {
                prevObjectId = ((KeyExplorerTreeNode) prevLastPathComponent).getIdentifier();
                obj = ((KeyExplorerTreeNode) prevLastPathComponent).getUserObject();
            }

            switch (lastObjectId) {

            // Top Level Nodes
            case 0:
            // Identifier 0 shares the overview summary with NODE_OVERVIEW.
            case NODE_OVERVIEW:
                dataPanel = new JPanelOverviewSummary(globalTranslation);
                dataProvider = new OverviewSummary(globalTranslation, deviceMaster, (JPanelOverviewSummary) dataPanel);
                break;
            case NODE_ACTIVITIES:
                dataProvider = this.createActivityChangeInfoProvider(path, cardNumberGrouping, 0);
                break;
            case NODE_EVENTS_AND_FAULTS:
                dataPanel = new JPanelEventsFaultsSummary(globalTranslation);
                dataProvider = new EventsAndFaultsSummaryDataProvider(globalTranslation, deviceMaster,
                        (JPanelEventsFaultsSummary) dataPanel);
                break;
            case NODE_DETAILED_SPEED:
                dataProvider = createDetailedSpeedProvider(path, 3);
                break;
            case NODE_TECHNICAL_DATA:
                dataPanel = new JPanelTechnicalDataSummary(globalTranslation);
                dataProvider = new TechnicalDataSummaryDataProvider(globalTranslation, deviceMaster,
                        (JPanelTechnicalDataSummary) dataPanel);
                break;

            // Sub Nodes
            case NODE_COMMON_DATA:
                dataProvider = createCommonDataProvider(prevObjectId);
                break;
            case NODE_COMPANY_LOCKS:
                dataPanel = new JPanelOverviewCompanyLocks(globalTranslation);
                dataProvider = new OverviewCompanyLocksDataProvider(globalTranslation, deviceMaster,
                        (JPanelOverviewCompanyLocks) dataPanel);
                break;
            case NODE_CONTROL_ACTIVITIES:
                dataPanel = new JPanelOverviewControlActivity(globalTranslation);
                dataProvider = new OverviewControlActivityDataProvider(globalTranslation, deviceMaster,
                        (JPanelOverviewControlActivity) dataPanel);
                break;
            case NODE_CERTIFICATES:
                // Without an overview block nothing is stored, and the certificate getters keep
                // returning their previous contents.
                if (deviceMaster.hasOverviewBlock()) {
                    OverviewBlock overview = deviceMaster.getOverview();
                    fileContent = overview.getMemberStateCertificate();
                    signatureBytes = overview.getVuCertificate();
                    dataPanel = new JPanelOverviewCertificates(globalTranslation, this);
                }
                break;
            // The month node uses rangeType 1. The day node and the activity node below it both
            // use rangeType 2, so they show the same range for the date found by findDateWrapper.
            case NODE_ACTIVITY_MONTH:
                dataProvider = this.createActivityChangeInfoProvider(path, cardNumberGrouping, 1);
                break;
            case NODE_ACTIVITY_DAY:
                dataProvider = this.createActivityChangeInfoProvider(path, cardNumberGrouping, 2);
                break;
            case NODE_ACTIVITY:
                dataProvider = this.createActivityChangeInfoProvider(path, cardNumberGrouping, 2);
                break;
            // Card rows from both groupings use rangeType 3, which takes the card number from the
            // clicked node when a date is present on the path.
            case NODE_ACTIVITY_CARD:
            case NODE_CARD_NUMBER:
                dataProvider = this.createActivityChangeInfoProvider(path, cardNumberGrouping, 3);
                break;
            case NODE_WITHDRAWAL:
                dataProvider = createVuCardIWProvider(path, cardNumberGrouping);
                break;
            case NODE_PLACE_DATA:
                dataProvider = createPlaceRecordsProvider(path, cardNumberGrouping);
                break;
            case NODE_SPECIFIC_CONDITION:
                dataProvider = createSpecificConditionsProvider(path, cardNumberGrouping);
                break;

            case NODE_EVENT_DATA:
                // Event and fault data share one panel class and differ only in the title key and
                // the provider.
                dataPanel = new JPanelEventsFaultsEventsFaultData(globalTranslation, "TITLE_EVENT_DATA");
                dataProvider = new EventsAndFaultsEventDataProvider(globalTranslation, deviceMaster,
                        (JPanelEventsFaultsEventsFaultData) dataPanel);
                break;
            case NODE_FAULT_DATA:
                dataPanel = new JPanelEventsFaultsEventsFaultData(globalTranslation, "TITLE_FAULT_DATA");
                dataProvider = new EventsAndFaultsFaultDataProvider(globalTranslation, deviceMaster,
                        (JPanelEventsFaultsEventsFaultData) dataPanel);
                break;

            case NODE_OVERSPEEDING:
                dataPanel = new JPanelEventsFaultsOverspeeding(globalTranslation);
                dataProvider = new EventsAndFaultsOverspeeding(globalTranslation, deviceMaster,
                        (JPanelEventsFaultsOverspeeding) dataPanel);
                break;
            case NODE_TIME_ADJUSTMENT:
                dataPanel = new JPanelEventsAndFaultsTimeAdjustment(globalTranslation);
                dataProvider = new EventsAndFaultsTimeAdjustmentDataProvider(globalTranslation, deviceMaster,
                        (JPanelEventsAndFaultsTimeAdjustment) dataPanel);
                break;
            case NODE_CALIBRATION:
                dataPanel = new JPanelTechnicalDataCalibration(globalTranslation);
                dataProvider = new TechnicalDataCalibrationDataProvider(globalTranslation, deviceMaster,
                        (JPanelTechnicalDataCalibration) dataPanel);
                break;

            // The speed levels pass a decreasing rangeType: 2 for day, 1 for hour, 0 for block.
            case NODE_SPEED_DAY:
                dataProvider = createDetailedSpeedProvider(path, 2);
                break;
            case NODE_SPEED_HOUR:
                dataProvider = createDetailedSpeedProvider(path, 1);
                break;
            case NODE_SPEED_BLOCK:
                dataProvider = createDetailedSpeedProvider(path, 0);
                break;

            }
        }
        return dataProvider;
    }

    /**
     * Card rows, in either grouping, get the driver icon text. All other identifiers get an empty
     * string.
     */
    @Override
    public String getElementName(int objectIdentifier) {
        String retVal = "";
        if (objectIdentifier == NODE_ACTIVITY_CARD || objectIdentifier == NODE_CARD_NUMBER) {
            retVal = iconHandling.getDriver(2, false);
        }
        return retVal;
    }

    @Override
    public AbstractSignatureCheckDataProvider getSignatureChecker() {
        return signatureCheckDataProvider;
    }

    /**
     * True only when a detailed speed block exists and holds more than zero speed blocks. The same
     * check gates the top-level detailed speed node.
     */
    @Override
    public boolean isLicensed() {
        boolean retVal = false;
        if (deviceMaster.hasDetailedSpeed()) {
            retVal = deviceMaster.getDetailedSpeed().getNumberOfSpeedBlocks() > 0;
        }
        return retVal;
    }

    @Override
    public String getNodeDescription(boolean isPrintingName) {
        // The base class is always asked with false. When isPrintingName is true, its result is
        // replaced by the spaced VRN and VIN line.
        String retVal = super.getNodeDescription(false);
        if (!isPrintingName) {
            return retVal;
        }
        return "VRN: " + equipmentDownload.getVrn().trim() + "                VIN: "
                + equipmentDownload.getVin();
    }

    /**
     * Builds the panel with the deleted-download hint, the download dates and the downloaded block
     * names. equipmentDownload is queried with getStatusText(true) as the key for each value.
     */
    @Override
    public JPanel getPanel() {
        JPanel downloadPanel = new JPanel();
        TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
                140)), translation.getString("TITLE_DOWNLOAD_INFORMATION"));
        downloadPanel.setBorder(titledBorder1);
        downloadPanel.setLayout(new GridBagLayout());

        JTextField tfDownloadDate = new JTextField();
        JTextField tfDownloadStartDate = new JTextField();
        JTextField tfDownloadEndDate = new JTextField();
        // equipmentDownload supplies seconds, which are scaled to milliseconds for Date. For
        // example, 1000 becomes 1 000 000.
        Date downloadDate = new Date(equipmentDownload.getTimestampDate(getStatusText(true)) * 1000L);
        Date downloadStartDate = new Date(equipmentDownload.getStartDate(getStatusText(true)) * 1000L);
        Date downloadEndDate = new Date(equipmentDownload.getEndDate(getStatusText(true)) * 1000L);

        tfDownloadDate.setText(new DateWrapper(downloadDate, 8, globalTranslation
                .getActLocale()).toString());
        tfDownloadStartDate.setText(new DateWrapper(downloadStartDate, 8,
                globalTranslation.getActLocale()).toString());
        tfDownloadEndDate.setText(new DateWrapper(downloadEndDate, 8, globalTranslation
                .getActLocale()).toString());

        // Labels go in column 0 with weight 0 and text fields in column 1 with weight 1.0, so only
        // the fields widen. Rows 0 to 2 hold the download date, the start date and the end date.
        downloadPanel.add(new JLabel(translation.getString("VIEWER_DOWNLOAD_DATE")), new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        downloadPanel.add(tfDownloadDate, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        downloadPanel.add(new JLabel(translation.getString("VIEWER_DOWNLOAD_STARTDATE")), new GridBagConstraints(0, 1,
                1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0,
                0));
        downloadPanel.add(tfDownloadStartDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        downloadPanel.add(new JLabel(translation.getString("VIEWER_DOWNLOAD_ENDDATE")), new GridBagConstraints(0, 2, 1,
                1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0,
                0));
        downloadPanel.add(tfDownloadEndDate, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        downloadPanel.setOpaque(false);
        JPanel downloadContent = new JPanel();
        TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
                140)), translation.getString("TITLE_DOWNLOADED_BLOCKS"));
        downloadContent.setBorder(titledBorder2);
        downloadContent.setLayout(new GridBagLayout());
        downloadContent.setOpaque(false);
        // The content is a comma-separated list of block names, with one label row per entry. For
        // "A, B" the loop first takes substring(0, 1), "A". With oldPos now 1, the next comma
        // search returns -1, so it takes substring(2).trim(), "B", and oldPos becomes -1, which
        // ends the loop. Empty content or content without a comma gives one label.
        String content = equipmentDownload.getContent(getStatusText(true));
        String contPart = "";
        int pos = content.indexOf(',');
        int oldPos = -1;
        int line = 0;
        // one label per comma separated block name
        do {
            if (pos != -1) {
                contPart = content.substring(oldPos + 1, pos).trim();
            } else {
                contPart = content.substring(oldPos + 1).trim();
            }
            try {
                // translation.getString may throw for a name it does not know; the exception is
                // ignored and the raw block name is shown instead.
                contPart = translation.getString(contPart);
            } catch (Exception ex) {
            }
            downloadContent.add(new JLabel(contPart), new GridBagConstraints(0, line++, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
            // The loop ends only after the pass in which no comma remained (pos was -1), so the
            // text after the last comma is always added.
            oldPos = pos;
            pos = content.indexOf(',', oldPos + 1);
        } while (oldPos >= 0);
        JPanel retVal = new JPanel();
        retVal.setLayout(new GridBagLayout());
        JLabel labelHint = new JLabel(translation.getString("VIEWER_DOWNLOAD_DELETED"));
        labelHint.setForeground(Color.red);
        // The red hint, the dates panel and the block list fill rows 1 to 3 of a single column.
        retVal.add(labelHint, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        retVal.add(downloadPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        retVal.add(downloadContent, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        retVal.setOpaque(false);
        return retVal;
    }
}
