package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.CardSignatureCheckDataProvider;
import de.garnetec.keytool.gui.signaturechecking.JPaneCardlSignatureChecking;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesActivityChangeInfo;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesPlaceRecords;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesSpecificConditions;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters.CardConfiguration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters.TechnicalCardParameters;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsEventsAndFaults;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults.JPanelEventsAndFaultsSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.fileoverview.JPanelOverviewDriverCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewCompanyActivityData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewControlActivities;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewControlActivity;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelOverviewVehiclesUsed;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataCalibration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataSummary;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.TreeNodeRetrieverInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.common.AbstractDownload;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivitiesActivityChangeInfoDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivitiesPlaceRecordsDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivitiesSpecificConditionsDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults.EventsAndFaultsEventDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults.EventsAndFaultsFaultDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.eventsandfaults.EventsAndFaultsSummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.fileoverview.OverviewDriverCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.OverviewCompanyActivityDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.OverviewControlActivitiesDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.OverviewControlActivityProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.OverviewSummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.OverviewVehicleUsedDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.CardConfigurationDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.TechnicalCardParametersDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.TechnicalDataCalibrationDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata.TechnicalDataSummaryDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.treenodes.KeyExplorerTreeNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree node retriever of a card download (driver, workshop, control or company card file): the
 * card's files as tree (overview, activities by month and day, events and faults, technical
 * data) and the provider of the panel of each node. The card file is read when the first node
 * is opened.
 */
public class ControlCard extends AbstractDownload implements TreeNodeRetrieverInterface {

    public static final int NODE_OVERVIEW = 1;
    public static final int NODE_ACTIVITIES = 2;
    public static final int NODE_EVENTS_AND_FAULTS = 3;
    public static final int NODE_TECHNICAL_DATA = 5;
    public static final int NODE_VEHICLES_USED = 6;
    public static final int NODE_CONTROL_ACTIVITY = 7;
    public static final int NODE_CONTROL_ACTIVITIES = 8;
    public static final int NODE_COMPANY_ACTIVITIES = 9;
    public static final int NODE_FILE_OVERVIEW = 10;
    public static final int NODE_ACTIVITY_MONTH = 11;
    public static final int NODE_ACTIVITY_DAY = 12;
    public static final int NODE_PLACE_DATA = 16;
    public static final int NODE_SPECIFIC_CONDITION = 17;
    public static final int NODE_EVENT_DATA = 18;
    public static final int NODE_FAULT_DATA = 19;
    public static final int NODE_CALIBRATION = 22;
    public static final int NODE_CARD_CONFIGURATION = 30;
    public static final int NODE_CARD_PARAMETERS = 31;

    CardDataInterface cardData;
    StatusLoggerIf statusLogger;
    FireEventInterface fireEventInterface;
    CardSignatureCheckDataProvider signatureCheckDataProvider;
    boolean parsed = false;

    public ControlCard(CardDataInterface cardData, String absFilename, DownloadDataIf downloadData,
            EquipmentDownload equipmentDownload, boolean archived, StatusLoggerIf statusLogger,
            FireEventInterface fireEventInterface, Translation translation) {
        super(downloadData, archived, translation);
        this.cardData = cardData;
        this.filePath = absFilename;
        this.equipmentDownload = equipmentDownload;
        this.statusLogger = statusLogger;
        this.fireEventInterface = fireEventInterface;
    }

    /** Reads the card file once; a failure is shown in the status bar and marks the signature bad. */
    protected void ensureDataParsed() {
        if (!parsed) {
            boolean parsingOk = true;
            try {
                cardData.readDataFromFile();
            } catch (Exception ex) {
                parsingOk = false;
                statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", String.valueOf(ex.getMessage()), 60);
                globalData.showInLogViewer(ex);
            }
            signatureCheckDataProvider = new CardSignatureCheckDataProvider(translation, cardData,
                    new JPaneCardlSignatureChecking(translation), parsingOk);
            signatureState = parsingOk ? signatureCheckDataProvider.getDataIntegrityState() : SIGNATURE_NOT_OK;
            parsed = true;
        }
    }

    private KeyExplorerTreeNode node(int id, String key, boolean allowsChildren) {
        return new KeyExplorerTreeNode(id, globalTranslation.getElementText(key), this, allowsChildren);
    }

    private static KeyExplorerTreeNode[] toArray(ArrayList nodes) {
        return (KeyExplorerTreeNode[]) nodes.toArray(new KeyExplorerTreeNode[nodes.size()]);
    }

    /**
     * Top-level nodes appear only for the files the card holds.
     */
    protected MutableTreeNode[] getTopLevelNodes() {
        ArrayList nodes = new ArrayList();
        if (cardData.hasEfIdentification()) {
            nodes.add(node(NODE_OVERVIEW, "OVERVIEW", true));
        }
        if (cardData.hasEfDriverActivityData()) {
            nodes.add(node(NODE_ACTIVITIES, "ACTIVITIES", true));
        }
        if (cardData.hasEfEventsData() || cardData.hasEfFaultsData()) {
            nodes.add(node(NODE_EVENTS_AND_FAULTS, "EVENTS_AND_FAULTS", true));
        }
        if (cardData.hasEfICC() || cardData.hasEfApplicationIdentification() || cardData.hasEfCalibration()) {
            nodes.add(node(NODE_TECHNICAL_DATA, "TECHNICAL_DATA", true));
        }
        return toArray(nodes);
    }

    private MutableTreeNode[] getOverviewNodes() {
        ArrayList nodes = new ArrayList();
        if (cardData.hasEfDriverActivityData()) {
            nodes.add(node(NODE_FILE_OVERVIEW, "FILE_OVERVIEW", false));
        }
        if (cardData.hasEfVehicleUsed()) {
            nodes.add(node(NODE_VEHICLES_USED, "VEHICLES_USED", false));
        }
        if (cardData.hasEfControlActivityData()) {
            nodes.add(node(NODE_CONTROL_ACTIVITY, "CONTROL_ACTIVITY", false));
        }
        if (cardData.hasEfControlerActivityData()) {
            nodes.add(node(NODE_CONTROL_ACTIVITIES, "CONTROL_ACTIVITIES", false));
        }
        if (cardData.hasEfCompanyActivityData()) {
            nodes.add(node(NODE_COMPANY_ACTIVITIES, "COMPANY_ACTIVITIES", false));
        }
        return toArray(nodes);
    }

    /** Months with activities, the newest first. */
    private MutableTreeNode[] getActivityMonthNodes() {
        Collection col;
        try {
            col = cardData.getEfDriverActivityData().getActivitiyMonthGroups();
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
            return new KeyExplorerTreeNode[0];
        }
        KeyExplorerTreeNode[] retVal = new KeyExplorerTreeNode[col.size()];
        int i = col.size() - 1;
        for (Iterator it = col.iterator(); it.hasNext(); i--) {
            retVal[i] = new KeyExplorerTreeNode(NODE_ACTIVITY_MONTH,
                    new DateWrapper((Calendar) it.next(), 1, globalTranslation.getActLocale()), this, true);
        }
        return retVal;
    }

    private MutableTreeNode[] getActivityDayNodes(TreePath path) {
        Calendar month = ((DateWrapper) ((KeyExplorerTreeNode) path.getLastPathComponent()).getUserObject()).getCalendar();
        Collection col;
        try {
            col = cardData.getEfDriverActivityData().getActivityDatesByMonthGroup(month);
        } catch (Exception ex) {
            globalData.showInLogViewer(ex);
            return new KeyExplorerTreeNode[0];
        }
        ArrayList nodes = new ArrayList();
        for (Iterator it = col.iterator(); it.hasNext();) {
            nodes.add(new KeyExplorerTreeNode(NODE_ACTIVITY_DAY,
                    new DateWrapper((Calendar) it.next(), 7, globalTranslation.getActLocale()), this, true));
        }
        return toArray(nodes);
    }

    private MutableTreeNode[] getDayChildNodes() {
        ArrayList nodes = new ArrayList();
        if (cardData.hasEfPlaces()) {
            nodes.add(node(NODE_PLACE_DATA, "PLACE_DATA", false));
        }
        if (cardData.hasEfSpecificConditions()) {
            nodes.add(node(NODE_SPECIFIC_CONDITION, "SPECIFIC_CONDITIONS", false));
        }
        return toArray(nodes);
    }

    private MutableTreeNode[] getEventsAndFaultsNodes() {
        ArrayList nodes = new ArrayList();
        if (cardData.hasEfEventsData()) {
            nodes.add(node(NODE_EVENT_DATA, "EVENT_DATA", false));
        }
        if (cardData.hasEfFaultsData()) {
            nodes.add(node(NODE_FAULT_DATA, "FAULT_DATA", false));
        }
        return toArray(nodes);
    }

    private MutableTreeNode[] getTechnicalDataNodes() {
        ArrayList nodes = new ArrayList();
        if (cardData.hasEfApplicationIdentification()) {
            nodes.add(node(NODE_CARD_CONFIGURATION, "CARD_CONFIGURATION", false));
        }
        if (cardData.hasEfICC()) {
            nodes.add(node(NODE_CARD_PARAMETERS, "TECHNICAL_CARD_PARAMETERS", false));
        }
        if (cardData.hasEfCalibration()) {
            nodes.add(node(NODE_CALIBRATION, "CALIBRATION", false));
        }
        return toArray(nodes);
    }

    @Override
    public MutableTreeNode[] getTreeNodes(TreePath path, boolean cardNumberGrouping, JDialog parent) {
        ensureDataParsed();
        KeyExplorerTreeNode treeNode = (KeyExplorerTreeNode) path.getLastPathComponent();
        switch (treeNode.getIdentifier()) {
        case NODE_OVERVIEW:
            return getOverviewNodes();
        case NODE_ACTIVITIES:
            return getActivityMonthNodes();
        case NODE_ACTIVITY_MONTH:
            return getActivityDayNodes(path);
        case NODE_ACTIVITY_DAY:
            return getDayChildNodes();
        case NODE_EVENTS_AND_FAULTS:
            return getEventsAndFaultsNodes();
        case NODE_TECHNICAL_DATA:
            return getTechnicalDataNodes();
        case NODE_FILE_OVERVIEW:
        case NODE_VEHICLES_USED:
        case NODE_CONTROL_ACTIVITY:
        case NODE_CONTROL_ACTIVITIES:
        case NODE_COMPANY_ACTIVITIES:
        case NODE_PLACE_DATA:
        case NODE_SPECIFIC_CONDITION:
        case NODE_EVENT_DATA:
        case NODE_FAULT_DATA:
        case NODE_CARD_CONFIGURATION:
        case NODE_CARD_PARAMETERS:
        case NODE_CALIBRATION:
            return new KeyExplorerTreeNode[0];
        default:
            return getTopLevelNodes();
        }
    }

    /** The date of the nearest date node above the selected node, in ms; 0 when there is none. */
    private long findDate(TreePath path) {
        for (int i = path.getPathCount() - 1; i >= 0; i--) {
            Object component = path.getPathComponent(i);
            if (component instanceof KeyExplorerTreeNode
                    && ((KeyExplorerTreeNode) component).getUserObject() instanceof DateWrapper) {
                return ((DateWrapper) ((KeyExplorerTreeNode) component).getUserObject()).getCalendar().getTimeInMillis();
            }
        }
        return 0;
    }

    @Override
    public AbstractDataProvider getDataProvider(TreePath path, boolean cardNumberGrouping, JDialog parent) {
        ensureDataParsed();
        AbstractDataProvider dataProvider = new BaseDataProvider(globalTranslation, cardData);
        if (!(path.getLastPathComponent() instanceof KeyExplorerTreeNode)) {
            return dataProvider;
        }
        long date = findDate(path);
        switch (((KeyExplorerTreeNode) path.getLastPathComponent()).getIdentifier()) {
        case 0:
        case NODE_OVERVIEW:
            dataProvider = new OverviewSummaryDataProvider(globalTranslation, cardData, new JPanelOverviewSummary(globalTranslation));
            break;
        case NODE_FILE_OVERVIEW:
            dataProvider = new OverviewDriverCard(globalTranslation, cardData, new JPanelOverviewDriverCard(globalTranslation), 0, 0,
                    0, true, fireEventInterface);
            break;
        case NODE_VEHICLES_USED:
            dataProvider = new OverviewVehicleUsedDataProvider(globalTranslation, cardData,
                    new JPanelOverviewVehiclesUsed(globalTranslation));
            break;
        case NODE_CONTROL_ACTIVITY:
            dataProvider = new OverviewControlActivityProvider(globalTranslation, cardData,
                    new JPanelOverviewControlActivity(globalTranslation));
            break;
        case NODE_CONTROL_ACTIVITIES:
            dataProvider = new OverviewControlActivitiesDataProvider(globalTranslation, cardData,
                    new JPanelOverviewControlActivities(globalTranslation), translation);
            break;
        case NODE_COMPANY_ACTIVITIES:
            dataProvider = new OverviewCompanyActivityDataProvider(globalTranslation, cardData,
                    new JPanelOverviewCompanyActivityData(globalTranslation), translation);
            break;
        case NODE_ACTIVITIES:
            dataProvider = new ActivitiesActivityChangeInfoDataProvider(globalTranslation, cardData,
                    new JPanelActivitiesActivityChangeInfo(globalTranslation), 0, 0, 0, true, fireEventInterface);
            break;
        case NODE_ACTIVITY_MONTH:
            dataProvider = new ActivitiesActivityChangeInfoDataProvider(globalTranslation, cardData,
                    new JPanelActivitiesActivityChangeInfo(globalTranslation), date, 1, 0, true, fireEventInterface);
            break;
        case NODE_ACTIVITY_DAY:
            dataProvider = new ActivitiesActivityChangeInfoDataProvider(globalTranslation, cardData,
                    new JPanelActivitiesActivityChangeInfo(globalTranslation), date, 2, 0, false, fireEventInterface);
            break;
        case NODE_PLACE_DATA:
            dataProvider = new ActivitiesPlaceRecordsDataProvider(globalTranslation, cardData,
                    new JPanelActivitiesPlaceRecords(globalTranslation), date);
            break;
        case NODE_SPECIFIC_CONDITION:
            dataProvider = new ActivitiesSpecificConditionsDataProvider(globalTranslation, cardData,
                    new JPanelActivitiesSpecificConditions(globalTranslation), date);
            break;
        case NODE_EVENTS_AND_FAULTS:
            dataProvider = new EventsAndFaultsSummaryDataProvider(globalTranslation, cardData,
                    new JPanelEventsAndFaultsSummary(globalTranslation));
            break;
        case NODE_EVENT_DATA:
            dataProvider = new EventsAndFaultsEventDataProvider(globalTranslation, cardData,
                    new JPanelEventsAndFaultsEventsAndFaults(globalTranslation));
            break;
        case NODE_FAULT_DATA:
            dataProvider = new EventsAndFaultsFaultDataProvider(globalTranslation, cardData,
                    new JPanelEventsAndFaultsEventsAndFaults(globalTranslation));
            break;
        case NODE_TECHNICAL_DATA:
            dataProvider = new TechnicalDataSummaryDataProvider(globalTranslation, cardData,
                    new JPanelTechnicalDataSummary(globalTranslation));
            break;
        case NODE_CARD_CONFIGURATION:
            dataProvider = new CardConfigurationDataProvider(globalTranslation, cardData, new CardConfiguration(globalTranslation));
            break;
        case NODE_CARD_PARAMETERS:
            dataProvider = new TechnicalCardParametersDataProvider(globalTranslation, cardData,
                    new TechnicalCardParameters(globalTranslation));
            break;
        case NODE_CALIBRATION:
            dataProvider = new TechnicalDataCalibrationDataProvider(globalTranslation, cardData,
                    new JPanelTechnicalDataCalibration(globalTranslation), translation);
            break;
        default:
            break;
        }
        return dataProvider;
    }

    @Override
    public String getBackLabel() {
        return equipmentDownload.getVrn().trim() + " / " + equipmentDownload.getVin();
    }

    @Override
    public String getCaseLabel() {
        return iconHandling.getDriver(2, false);
    }

    @Override
    public String getDeleteLabel() {
        return getCaseLabel();
    }

    @Override
    public boolean isCardNumberGroupingAvailable() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return parsed;
    }

    @Override
    public String getTitle() {
        return globalTranslation.getElementText("CARD_DOWNLOAD");
    }

    @Override
    public String getVersion() {
        return getCaseLabel();
    }

    /** A card download does not expire. */
    @Override
    public boolean isExpired(long l) {
        return false;
    }

    @Override
    public String getElementName(int i) {
        return "";
    }

    @Override
    public AbstractSignatureCheckDataProvider getSignatureChecker() {
        return signatureCheckDataProvider;
    }

    /** The card number and file of the download. */
    @Override
    public JPanel getPanel() {
        JPanel retVal = new JPanel();
        retVal.setOpaque(false);
        retVal.add(new JLabel(getBackLabel() + "  " + filePath));
        return retVal;
    }
}
