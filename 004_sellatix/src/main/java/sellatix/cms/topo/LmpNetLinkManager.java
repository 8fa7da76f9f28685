/*
 * Discovers LMP links between DWDM nodes and CRS routers and turns each LMP data link into a pair
 * of opposite network links. DWDM elements are queued by addNewNE. Each discoverLMPLinks pass
 * first advances the queued CRS addresses through NOT_CONNECTED, SESSION_PENDING, SESSION_OPEN and
 * CONNECTED, then drains the DWDM queue, whose control channels to CRS peers fill the CRS map
 * keyed by dotted remote node id. A background CrsSessionGenerator thread opens the CLI session
 * and moves the CRS state on. The manager also observes each node's control channel and data link
 * models and re-runs the same steps when they change, so both queues are shared with that thread
 * and the observer callbacks and are locked on the collections themselves.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractLmpException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ILmpCtrlChannelModel;
import sellatix.cms.model.ILmpCtrlChannelModels;
import sellatix.cms.model.ILmpDataLinkModel;
import sellatix.cms.model.ILmpDataLinkModels;
import sellatix.cms.model.ILmpTeLinkModel;
import sellatix.cms.model.ILmpTeLinkModels;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.InetUtil;
import sellatix.util.Preferences;
import sellatix.util.RouterUtil;
import sellatix.util.SDebug;
import sellatix.util.tty.CtcCLIRetriever;
import sellatix.util.tty.CtcCLIRetrieverException;
import sellatix.util.tty.ITTYSession;
import sellatix.util.tty.TTYLogFactory;
import sellatix.util.tty.TTYSessionFactory;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LmpNetLinkManager implements IObserver {

    /**
     * Single instance, created lazily by instance(); the debug dump checks it for null before
     * printing the queues.
     */
    protected static LmpNetLinkManager lmpNetLinkMgr = null;

    // IP_ADDRESS -> CRS Data
    private Map<String, CrsLmpData> lmpCRSsToHandle;

    /**
     * DWDM elements waiting for LMP discovery, guarded by synchronizing on the list itself.
     * addNewNE fills it without duplicates, and processDwdmNodes drains it, putting back the ones
     * not yet ready.
     */
    private List<INetElement> lmpDWDMsToHandle;

    /**
     * Preference section and keys read once in the constructor; crs.discovery defaults to true and
     * ctmmode to false.
     */
    private static final String PROP_CTC = "ctc";

    private static final String PROP_CTM_MODE = "ctmmode";

    private static final String PROP_CRS_DISCOVERY = "crs.discovery";

    private boolean ctcRunningInCtmMode;

    /**
     * When false, discoverLMPLinks and addNewNE do nothing, so no DWDM node is queued and no CRS
     * is contacted.
     */
    private boolean crsDiscoveryAllowed;

    /**
     * Life cycle of one CRS address. processCrsList moves NOT_CONNECTED to SESSION_PENDING and
     * starts a session thread; the thread sets SESSION_OPEN on success or NOT_CONNECTED on
     * failure; processCrsList sets CONNECTED once the CRS element has been added to the network.
     */
    enum CrsState {
        NOT_CONNECTED,
        SESSION_PENDING,
        SESSION_OPEN,
        CONNECTED
    }

    /**
     * Per-CRS record holding the DWDM elements with a control channel to this CRS, the current
     * state, and the CRS network element once it is added. Every shown read and write of it
     * happens while the lmpCRSsToHandle lock is held.
     */
    private class CrsLmpData {

        /**
         * Keyed by DWDM element; processLmpCtrlChannel keeps the first channel recorded per
         * element and ignores later ones for the same element.
         */
        private HashMap<INetElement, ILmpCtrlChannelModel> controlChannels;

        /**
         * Starts as NOT_CONNECTED, so a newly recorded CRS gets a session thread on the next
         * processCrsList pass.
         */
        private CrsState crsState = CrsState.NOT_CONNECTED;

        /**
         * Stays null until addCrsNeToNetwork succeeds; processCrsList uses a non-null value as the
         * signal to move to CONNECTED.
         */
        private INetElement crsNE = null;

        public CrsLmpData(HashMap<INetElement, ILmpCtrlChannelModel> controlChannels) {
            this.controlChannels = controlChannels;
        }

        public HashMap<INetElement, ILmpCtrlChannelModel> getControlChannels() {
            return controlChannels;
        }

        public CrsState getCrsState() {
            return crsState;
        }

        public void setCrsState(CrsState crsState) {
            this.crsState = crsState;
        }

        public void setCrsNe(INetElement crsNe) {
            this.crsNE = crsNe;
        }

        public INetElement getCrsNe() {
            return crsNE;
        }
    }

    /**
     * Opens a CLI session to one CRS address on its own thread, so an unreachable host does not
     * stall processCrsList. It reports the outcome by updating that address's CrsState.
     */
    private class CrsSessionGenerator extends Thread {

        String crsHostName;

        /**
         * DWDM peer whose stored login is used when the router login preference is off.
         */
        INetElement dwdmPeerNode;

        CrsSessionGenerator(String crsHostName, INetElement dwdmPeerNode) {
            this.crsHostName = crsHostName;
            this.dwdmPeerNode = dwdmPeerNode;
        }

        @Override
        public void run() {
            // Declared outside the inner try so its finally block can release whatever session was
            // obtained.
            ITTYSession session = null;
            try {
                if (db.on()) {
                    db.println("GETTING SESSION for " + crsHostName);
                }

                // Get node model
                INodeModel nodeModel = dwdmPeerNode.getNodeModel();

                // Check if "Use router login for CTC auto methods" has been
                // set
                String userName;
                String password;

                // Credentials come either from the global ctc.router preferences, with the stored
                // password decrypted using the user name, or from the DWDM peer's node model.
                Preferences props = Preferences.instance();
                if (props.getBoolean("ctc.router", "useRouterLogin", false)) {
                    // Use router username and password
                    userName = props.getProperty("ctc.router", "username", "");
                    password =
                        RouterUtil.decrypt(props.getProperty("ctc.router", "password", ""),
                            userName);
                }
                else {
                    // Use username and password from DWDM NE
                    userName = nodeModel.getUserName();
                    password = nodeModel.getUserPassword();
                }

                // The session is released right after it is obtained, so reaching the next step
                // only shows that the host accepted the login. If getSession throws, the outer
                // catch resets the state to NOT_CONNECTED and the next pass retries.
                try {
                    // Opens the session
                    session =
                        TTYSessionFactory.instance().getSession(crsHostName, userName, password,
                            TTYSessionFactory.SessionType.CLI);
                } finally {
                    if (session != null) {
                        session.releaseMe();
                    }
                }

                if (db.on()) {
                    db.println("SESSION GOT for " + crsHostName);
                }

                // Check that this is a CRS node
                CtcCLIRetriever retriever = CtcCLIRetriever.instance();
                if (db.on()) {
                    db.println("Creating CLI Retriever for " + crsHostName);
                }
                // Any type other than crs, including null, ends the thread without touching the
                // state. The state then stays SESSION_PENDING, so processCrsList starts no further
                // session for this address.
                String neType = retriever.getNeType(crsHostName);
                if ((neType == null) || (!"crs".equals(neType))) {
                    if (db.on()) {
                        db.println("Node is not CRS type but " +
                            "\"" + neType + "\". Skipped");
                    }
                    return;
                }

                if (db.on()) {
                    db.println("Setting CLI Retriever for " + crsHostName);
                }
                // Registers the CLI retriever with CtcHttpRetriever under this host name before
                // the state is moved to SESSION_OPEN.
                CtcHttpRetriever.setCtcRetrieverForNode(CtcCLIRetriever.instance(), crsHostName);
            }
            catch (Exception e) {
                if (db.on()) {
                    db.println("WARNING!!! SESSION NOT created - Node Unreachable Exception");
                }
                // Problem with opening the session
                synchronized (lmpCRSsToHandle) {
                    // Going back to NOT_CONNECTED makes the next processCrsList pass start a new
                    // session thread; a missing entry is only logged.
                    CrsLmpData crsLmpData = lmpCRSsToHandle.get(crsHostName);
                    if (crsLmpData != null) {
                        // put back in NOT_CONNECTED
                        crsLmpData.setCrsState(CrsState.NOT_CONNECTED);
                    }
                    else {
                        if (db.on()) {
                            db.println("WARNING!!! crsLmpData NULL trying to put back in NOT_CONNECTED");
                        }
                    }
                }

                return;
            }

            // Taking the map lock here waits for any running processCrsList pass, which holds the
            // same lock for its whole run, so the new state is acted on in a following pass.
            synchronized (lmpCRSsToHandle) {
                CrsLmpData crsLmpData = lmpCRSsToHandle.get(crsHostName);
                if (crsLmpData != null) {
                    // session open managed with success
                    crsLmpData.setCrsState(CrsState.SESSION_OPEN);
                }
                else {
                    if (db.on()) {
                        db.println("WARNING!!! crsLmpData NULL trying to move in SESSION_OPEN");
                    }
                }
            }
        }
    }

    /**
     * Both flags are read once here, so preference changes made later do not affect this instance.
     */
    private LmpNetLinkManager() {
        lmpCRSsToHandle = new HashMap<String, CrsLmpData>();
        lmpDWDMsToHandle = new ArrayList<INetElement>();
        ctcRunningInCtmMode = Preferences.instance().getBoolean(PROP_CTC, PROP_CTM_MODE, false);
        crsDiscoveryAllowed = Preferences.instance().getBoolean(PROP_CTC, PROP_CRS_DISCOVERY, true);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one manager.
     */
    public synchronized static LmpNetLinkManager instance() {
        if (lmpNetLinkMgr == null) {
            lmpNetLinkMgr = new LmpNetLinkManager();
        }
        return lmpNetLinkMgr;
    }

    /**
     * A CRS recorded by the DWDM drain in this call is first contacted on the next call. Its links
     * are built only after its session thread has finished, so several calls are needed before
     * network links appear.
     */
    public void discoverLMPLinks() {
        if (crsDiscoveryAllowed) {
            processCrsList();
            processDwdmNodes();
        }
    }

    // ------------------------------------------
    // CMS Discovery Actions
    // ------------------------------------------

    private void processDwdmNodes() {
        // The size check without the lock only skips empty passes. The list is copied and cleared
        // under its lock, so addNewNE can keep adding while the copy is processed outside the
        // lock.
        if ((lmpDWDMsToHandle.size() > 0)) {
            ArrayList<INetElement> newList = null;
            synchronized (lmpDWDMsToHandle) {
                newList = new ArrayList<INetElement>(lmpDWDMsToHandle);
                lmpDWDMsToHandle.clear();
            }

            Iterator<INetElement> elemIter = newList.iterator();
            while (elemIter.hasNext()) {
                INetElement netElem = elemIter.next();
                if (db.on()) {
                    db.println("Processing DWDM node " + netElem.getName());
                }

                // Elements no longer in the network are dropped for good.
                if (Network.instance().findNetElem(netElem) == null) {
                    // Node was removed from Network
                    // Remove it from processing list
                    if (db.on()) {
                        db.println("processDwdmNodes: Node " + netElem.getName()
                            + " is no more in the network.");
                    }
                    elemIter.remove();
                    continue;
                }

                INodeModel nodeModel = netElem.getNodeModel();

                // Disconnected or uninitialized nodes stay in the copy and so return to the queue
                // for a later pass.
                if ((!netElem.getConnectionState()) || (!nodeModel.isInited())) {
                    if (db.on()) {
                        db.println("node " + netElem.getName() + " not connected/inited - skip it");
                    }
                    continue;
                }

                // Check if DWDM node is "CRS-peer-eligible"
                if ((nodeModel != null) && (!((NodeModel)nodeModel).isCRSPeerEligible())) {
                    if (db.on()) {
                        db.println("getNeType() => " + nodeModel.getNeType());
                    }

                    if (db.on()) {
                        db.println("processDwdmNodes: Not a DWDM node, skipped");
                    }
                    elemIter.remove();
                    continue;
                }

                if (!nodeModel.provides(Feature.CRS_OCHTRAIL_LMP)) {
                    if (db.on()) {
                        db.println("processDwdmNodes: LMP Links not supported at node "
                            + nodeModel.getName());
                    }
                    elemIter.remove();
                    continue;
                }

                // A processed node leaves the queue; its later changes arrive through the
                // observers registered in processLmpLinks.
                processLmpLinks(netElem);
                elemIter.remove();
            }

            // Put back the DWDM nodes that have still to be handled
            if (newList.size() != 0) {
                // Only the nodes skipped as not ready remain in the copy here, and they are
                // appended back.
                synchronized (lmpDWDMsToHandle) {
                    lmpDWDMsToHandle.addAll(newList);
                }
            }
        }
    }

    /**
     * Holds the map lock for the whole pass, so session threads and observer callbacks wait until
     * it ends. Each DWDM entry of a CRS is visited, but the state changes on the first visit, so
     * at most one session thread is started per CRS per pass.
     */
    private void processCrsList() {
        if (lmpCRSsToHandle.size() > 0) {
            synchronized (lmpCRSsToHandle) {
                Iterator<String> iter = lmpCRSsToHandle.keySet().iterator();
                while (iter.hasNext()) {
                    String crsIpAddress = iter.next();
                    CrsLmpData crsLmpData = lmpCRSsToHandle.get(crsIpAddress);
                    HashMap<INetElement, ILmpCtrlChannelModel> controlChannels =
                        crsLmpData.getControlChannels();

                    for (INetElement dwdmNode : controlChannels.keySet()) {
                        INodeModel node = dwdmNode.getNodeModel();

                        // SESSION_PENDING falls through to default and does nothing, leaving the
                        // session thread to change the state.
                        switch (crsLmpData.getCrsState()) {
                        case NOT_CONNECTED:
                            // Need to connect to the CRS
                            crsLmpData.setCrsState(LmpNetLinkManager.CrsState.SESSION_PENDING);
                            CrsSessionGenerator crsSessionGenerator =
                                new CrsSessionGenerator(crsIpAddress, dwdmNode);
                            crsSessionGenerator.start();
                            break;

                        case SESSION_OPEN:
                            try {
                                // On success the state becomes CONNECTED at once, so the following
                                // DWDM entries of the same CRS in this loop already reach the
                                // CONNECTED case. On failure the state stays SESSION_OPEN and the
                                // add is retried on the next pass.
                                addCrsNeToNetwork(crsIpAddress, dwdmNode, crsLmpData);
                                if (crsLmpData.getCrsNe() != null) {
                                    crsLmpData.setCrsState(CrsState.CONNECTED);
                                }
                            }
                            catch (UnknownHostException e) {
                                if (db.on()) {
                                    db.println("processCrsList: UnknownHostException " + e);
                                }
                            }
                            catch (AbstractCmsIOException e) {
                                if (db.on()) {
                                    db.println("processCrsList: AbstractCmsIOException " + e);
                                }
                            }
                            break;

                        case CONNECTED:
                            // Links are built only from the TE links tied to this DWDM node's
                            // control channel towards the CRS.
                            ILmpTeLinkModels teLinks = node.getILmpTeLinkModels();
                            try {
                                ILmpCtrlChannelModel channel = controlChannels.get(dwdmNode);
                                ILmpTeLinkModel links[] = teLinks.getITeLinksForCtrlChannel(channel);

                                INetElement crs1Ne = crsLmpData.getCrsNe();
                                // An uninitialized CRS element leaves the entry in CONNECTED state
                                // for a later pass.
                                if (!crs1Ne.isInited()) {
                                    if (db.on()) {
                                        db.println("processCrsList: CRS1 NE " + crs1Ne.getHostName()
                                            + " not Inited yet!");
                                    }
                                    break;
                                }
                                else {
                                    // Each TE link goes to processLmpTeLink, which catches
                                    // per-data-link failures itself. An AbstractLmpException from
                                    // its data link lookup ends this loop and keeps the CRS entry.
                                    for (ILmpTeLinkModel link : links) {
                                        if (crs1Ne != null) {
                                            processLmpTeLink(dwdmNode, crs1Ne, channel, link);
                                        }
                                        else {
                                            throw new Exception(
                                                "WARNING!!!processCrsList: CRS NE null for ip "
                                                    + crsIpAddress);
                                        }
                                    }

                                    // Remove CRS from waiting list for
                                    // discovery
                                    iter.remove();
                                }
                            }
                            catch (AbstractLmpException e) {
                                // Any failure here is only logged; the CRS stays in the map in
                                // CONNECTED state and is tried again on the next pass.
                                if (db.on()) {
                                    db.println("processCrsList: " + e);
                                }
                            }
                            catch (Exception e) {
                                if (db.on()) {
                                    db.println("processCrsList: " + e);
                                }
                            }
                            break;
                        default:
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers this manager as observer of the node's control channel and data link models before
     * reading the channels, then records each channel the partitioner accepts. It returns early,
     * with nothing recorded, if the control channel model is null or its channels cannot be read.
     */
    private void processLmpLinks(INetElement netElem) {
        INodeModel node = netElem.getNodeModel();
        if (db.on()) {
            db.println("processLmpLinks() - Processing node " + node.getName());
        }

        // Retrieve CTRL channels
        ILmpCtrlChannelModels ctrlChannels = node.getILmpCtrlChannelModels();
        if (ctrlChannels == null) {
            if (db.on()) {
                db
                    .println("WARNING!!! processLmpLinks: control channels model is NULL");
            }
            return;
        }

        // Registering before the read means later CHANGED or DELETED events for these channels
        // reach update even if this pass fails below.
        ctrlChannels.addObserver(this);

        // Starts observing LMP link changes
        ILmpDataLinkModels dataLinkModels = node.getILmpDataLinkModels();
        if (dataLinkModels != null) {
            // The data link model is observed only when the node provides one; its CHANGED events
            // rebuild links through update.
            dataLinkModels.addObserver(this);
        }

        ILmpCtrlChannelModel[] channelsModels = null;
        try {
            channelsModels = ctrlChannels.getICtrlChannels();
        }
        catch (AbstractLmpException e) {
            if (db.on()) {
                db.println("WARNING!!! processLmpLinks : "
                    + "Cannot access LMP links at node " + netElem.getName() + ": " + e);
            }
            return;
        }

        IPartitioner net = Network.instance();

        for (ILmpCtrlChannelModel ctrlChannel : channelsModels) {
            try {
                // Channels the partitioner does not count as members for this node are skipped.
                if (!net.isMember(ctrlChannel, node)) {
                    if (db.on()) {
                        db.println("Skipping  LMP endpoint: " + ctrlChannel
                            + " due to the net.isMember() returning false");
                    }
                    continue;
                }

                processLmpCtrlChannel(netElem, ctrlChannel);
            }
            catch (AbstractLmpException e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpLinks : "
                        + "LmpException while processing LMP CTRL Channel " + netElem.getName()
                        + ": " + e);
                }
            }
            catch (CtcCLIRetrieverException e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpLinks : "
                        + "CtcCLIRetrieverException while processing LMP CTRL Channel "
                        + netElem.getName() + ": " + e);
                }
            }
            catch (IOException e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpLinks : "
                        + "IOException while processing LMP CTRL Channel " + netElem.getName()
                        + ": " + e);
                }
            }
        }

        // Inform Partitioner that we have done with ctrl
        // channels for this node
        if (channelsModels != null && (channelsModels.length > 0)) {
            // Called whenever at least one channel was read, whether or not any was accepted or
            // recorded without error.
            net.lastMember(node, IPartitioner.AdjacencyType.LMP);
        }
    }

    /**
     * Records a control channel in lmpCRSsToHandle, only queuing the CRS for processCrsList.
     * Channels whose remote end is not a CRS are ignored.
     */
    private void processLmpCtrlChannel(INetElement netElem, ILmpCtrlChannelModel ctrlChannel)
            throws AbstractLmpException, CtcCLIRetrieverException, IOException {

        if (!ctrlChannel.isRemoteCrs()) {
            if (db.on()) {
                db
                    .println("WARNING!!! processLmpCtrlChannel : remote node is  not CRS1");
            }
            return;
        }

        // Set the class loader used by the TTY logging
        TTYLogFactory.setClassLoader(this.getClass().getClassLoader());

        // The CRS is keyed by its remote node id in dotted form. The DELETED handler matches the
        // remaining channels by the same id.
        String crs1IpAddress = InetUtil.makeDottedString(ctrlChannel.getIRemoteNodeId());
        if (db.on()) {
            db.println("processLmpCtrlChannel() called for NE " + netElem.getName()
                + ", CTRL Channel to " + crs1IpAddress);
        }

        // A new CRS address gets a fresh NOT_CONNECTED record holding just this channel. A known
        // address gets this DWDM element added, unless the element already has a channel there, in
        // which case the first one is kept.
        synchronized (lmpCRSsToHandle) {
            if (lmpCRSsToHandle.containsKey(crs1IpAddress)) {
                CrsLmpData lmpData = lmpCRSsToHandle.get(crs1IpAddress);
                HashMap<INetElement, ILmpCtrlChannelModel> controlChannels =
                    lmpData.getControlChannels();
                if (!controlChannels.containsKey(netElem)) {
                    // Insert the DWDM node in the controlChannel list related
                    // to the CRS
                    controlChannels.put(netElem, ctrlChannel);
                }
            }
            else {
                HashMap<INetElement, ILmpCtrlChannelModel> controlChannels =
                    new HashMap<INetElement, ILmpCtrlChannelModel>();
                controlChannels.put(netElem, ctrlChannel);
                CrsLmpData crsLmpData = this.new CrsLmpData(controlChannels);
                lmpCRSsToHandle.put(crs1IpAddress, crsLmpData);
            }
        }
    }

    /**
     * Tries each data link of one TE link in turn, catching and logging each data link's failure
     * on its own so one bad data link does not stop the rest. Only the data link lookup itself can
     * throw out of this method.
     */
    private void processLmpTeLink(INetElement netElem, INetElement crs1Ne,
            ILmpCtrlChannelModel ctrlChannel, ILmpTeLinkModel teLink) throws AbstractLmpException {

        if (db.on()) {
            db.println("processLmpTeLink() called for TE Link " + teLink.getLocalTeLinkId());
        }

        ILmpDataLinkModels dlModel = netElem.getNodeModel().getILmpDataLinkModels();
        ILmpDataLinkModel[] links = dlModel.getIDataLinksForTeLink(teLink);
        for (ILmpDataLinkModel model : links) {
            try {
                processLmpDataLink(netElem, crs1Ne, teLink, model);
            }
            catch (AbstractLmpException e) {
                if (db.on()) {
                    db
                        .println("WARNING!!! processLmpTeLink : "
                            + "Cannot process LMP Data Link " + netElem.getName() + ": " + e);
                }
            }
            catch (AbstractCmsNoSuchEntityException e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpTeLink : "
                        + "Cannot process LMP Data Link " + netElem.getName() + ": " + e);
                }
            }
            catch (WrongInterfaceType e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpTeLink : "
                        + "Cannot process LMP Data Link " + netElem.getName() + ": " + e);
                }
            }
            catch (NoSuchInterface e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpTeLink : "
                        + "Cannot process LMP Data Link " + netElem.getName() + ": " + e);
                }
            }
            catch (ObjDuplicate e) {
                if (db.on()) {
                    db.println("WARNING!!! processLmpTeLink : "
                        + "Cannot process LMP Data Link " + netElem.getName() + ": " + e);
                }
            }
        }
    }

    /**
     * Works out the DWDM receive port, the DWDM transmit port and the CRS port for one data link.
     * It then adds a pair of opposite links for the receive port and the CRS port, and another
     * pair for the transmit port and the CRS port, each pair only if its DWDM-to-CRS link is not
     * found yet. All four links observe the same LMP data link model.
     */
    private void processLmpDataLink(INetElement dwdmNe, INetElement crsNe,
            ILmpTeLinkModel teLink, ILmpDataLinkModel dlModel)
            throws AbstractLmpException, AbstractCmsNoSuchEntityException, WrongInterfaceType,
            NoSuchInterface, ObjDuplicate {

        if (db.on()) {
            db.println("Processing LMP Data Link from " + dwdmNe.getName() + " to "
                + crsNe.getName() + ", port 0x"
                + Integer.toHexString(dlModel.getRemoteDataLinkId()));
        }

        int interfaceNumberDwdmOn = dlModel.getLocalPortId();
        int interfaceNumberCRS = dlModel.getRemoteCrsPortId();

        // The transmit port is looked up from the receive port in the node's data link table, and
        // goes through the same passive-port substitution as the receive port below.
        int txInterfaceNumberDwdmOn = dlModel.getNodeModel().getILmpDataLinkModels().getTxPortByRx2(dlModel.getLocalPortId());

        // No CRS port id reported: use the remote data link id
        if (interfaceNumberCRS == -1) {
            // For example, a CRS port id of -1 and a remote data link id of 0x2A give
            // interfaceNumberCRS 42.
            interfaceNumberCRS = dlModel.getRemoteDataLinkId();
        }

        // Passive ports are replaced by their colocated aggregated port
        if (dwdmNe.getNodeModel().provides(Feature.PASSIVE_UNITS)) {

            // Each lookup sits in its own try block, so a failure on the receive port still lets
            // the transmit port be resolved, and a failed lookup keeps the original index.
            int index = interfaceNumberDwdmOn;
            // rx1
            try {
                // The port is looked up by entity index in the node's entity table; a model of
                // another type makes the cast throw, which leaves the index unchanged.
                IPortModel localDwdmModel =
                    (IPortModel) dwdmNe.getNodeModel().getEntityTable().getEntityModelByIndex(index);
                // Only passive optics ports are replaced, by the entity index of the colocated
                // aggregated port for the same wavelength; other ports keep their index.
                if (localDwdmModel instanceof IOpticsPortModel &&
                    ((IOpticsPortModel) localDwdmModel).isPassivePort()) {
                    //Set the value of the colocated filter
                    interfaceNumberDwdmOn = OchTrailHelper.getColocatedAggregatedPort(localDwdmModel,
                        ((IOpticsPortModel) localDwdmModel).getWaveLength()).getEntityIndex();
                }
            } catch (Exception e) {
                // Nothing to do. Use the default value
                if (db.on()) {
                    SDebug.printStackTrace(e);
                }
            }

            index = txInterfaceNumberDwdmOn;
            // tx
            try {
                IPortModel localDwdmModel =
                    (IPortModel) dwdmNe.getNodeModel().getEntityTable().getEntityModelByIndex(index);
                if (localDwdmModel instanceof IOpticsPortModel &&
                        ((IOpticsPortModel) localDwdmModel).isPassivePort()) {
                    //Set the value of the colocated filter
                    txInterfaceNumberDwdmOn = OchTrailHelper.getColocatedAggregatedPort(localDwdmModel,
                        ((IOpticsPortModel) localDwdmModel).getWaveLength()).getEntityIndex();
                }
            } catch (Exception e) {
                // Nothing to do. Use the default value
                if (db.on()) {
                    SDebug.printStackTrace(e);
                }
            }
        }

        // The DWDM element's topology is used for the links in both directions.
        Topology topo = dwdmNe.getTopology();
        Network net = Network.instance();

        // -----------------------------------------------------
        // DWDM --> CRS direction
        // -----------------------------------------------------
        if(net.findNetLink(dwdmNe, interfaceNumberDwdmOn,
                           null, crsNe, interfaceNumberCRS, null, false, 11) == null) {
            // The lookup and the new model use the same arguments, the value 11 included, so a
            // later pass finds this link and does not add it twice. Only the DWDM-to-CRS direction
            // is looked up; the reverse link is added together with it and is not checked on its
            // own.
            LinkModel lm =
                new LinkModel(dwdmNe.getNodeModel(), interfaceNumberDwdmOn, null,
                              crsNe.getNodeModel(), interfaceNumberCRS, null, 11, 5, 13,
                              false, false, -1, -1, 3, "", (byte) 0, 0, 0, 1024, 0,
                              0
                );


            // Create the link
            INetLink link =
                NetLinkFactory.createNetLink(net, lm, dwdmNe, crsNe, topo,
                        false, false);

            // Add link to the network
            // DWDM --> CRS direction
            if (db.on()) {
                db.println("processLmpDataLink: adding LMP link to network "
                        + link.prettyString());
            }
            // The cast that follows requires the factory to have returned an LmpDataLinkNetLink
            // for this model; each link then follows changes of this data link model.
            net.addNetLink(link);
            // Start observing LMP data link change events
            if (db.on()) {
                db.println("processLmpDataLink: starting observation of LMP data link");
            }
            ((LmpDataLinkNetLink) link).startObservingLmp(dlModel);

            // -----------------------------------------------------
            // CRS --> DWDM (peer) direction
            // -----------------------------------------------------
            lm =
                new LinkModel(crsNe.getNodeModel(), interfaceNumberCRS, null,
                              dwdmNe.getNodeModel(), interfaceNumberDwdmOn, null, 11, 5, 13,
                              false, false, -1, -1, 3, "", (byte) 0, 0, 0, 1024, 0,
                              0
                );

            // Create the link
            link =
                NetLinkFactory.createNetLink(net, lm, crsNe, dwdmNe, topo,
                        false, false);

            // Add link to the network
            if (db.on()) {
                db.println("processLmpDataLink: adding reverse link to network");
            }
            net.addNetLink(link);
            // Start observing LMP data link change events
            if (db.on()) {
                db.println("processLmpDataLink: starting observation of LMP data link");
            }
            ((LmpDataLinkNetLink) link).startObservingLmp(dlModel);

        }
        else {
            if (db.on()) {
                db.println("processLmpDataLink: LMP DL link is already in the network");
            }
        }

        /*
         * -----------------------------------------------------
         * DWDM (tx port) --> CRS direction
         * -----------------------------------------------------
         */
        if (net.findNetLink(dwdmNe, txInterfaceNumberDwdmOn, null, crsNe, interfaceNumberCRS, null, false, 11) == null) {
            // Same pair as above for the transmit port, except that the two booleans after 13 are
            // true. If the transmit and receive ports resolve to the same index, the lookup finds
            // the link added above and nothing more is added.
            LinkModel lm = new LinkModel(dwdmNe.getNodeModel(), txInterfaceNumberDwdmOn, null, crsNe.getNodeModel(), interfaceNumberCRS, null, 11, 5,
                    13,
                    true, true, -1, -1, 3, "", (byte) 0, 0, 0, 1024,
                    0, 0);

            // Create the link
            INetLink link = NetLinkFactory.createNetLink(net, lm, dwdmNe, crsNe, topo, false, false);

            // Add link to the network
            // DWDM --> CRS direction
            if (db.on()) {
                db.println("processLmpDataLink: adding LMP link to network");
            }
            net.addNetLink(link);
            // Start observing LMP data link change events
            if (db.on()) {
                db.println("processLmpDataLink: starting observation of LMP data link");
            }
            ((LmpDataLinkNetLink) link).startObservingLmp(dlModel);

            /*
             * -----------------------------------------------------
             * CRS --> DWDM (peer) direction
             * -----------------------------------------------------
             */
            lm = new LinkModel(crsNe.getNodeModel(), interfaceNumberCRS, null, dwdmNe.getNodeModel(), txInterfaceNumberDwdmOn, null, 11, 5,
                    13,
                    true, true, -1, -1, 3, "", (byte) 0, 0, 0, 1024,
                    0, 0);

            // Create the link
            link = NetLinkFactory.createNetLink(net, lm, crsNe, dwdmNe, topo, false, false);

            // Add link to the network
            if (db.on()) {
                db.println("processLmpDataLink: adding reverse link to network");
            }
            net.addNetLink(link);
            // Start observing LMP data link change events
            if (db.on()) {
                db.println("processLmpDataLink: starting observation of LMP data link");
            }
            ((LmpDataLinkNetLink) link).startObservingLmp(dlModel);

        }
        else {
            if (db.on()) {
                db.println("processLmpDataLink: LMP DL link is already in the network");
            }
        }
    }

    /**
     * Adds the CRS as a network element at its dotted address, passing the DWDM element along and
     * using the DWDM peer's login rather than the router login the session thread may have used.
     * On success the element is stored in the record, which processCrsList takes as the signal to
     * move to CONNECTED.
     */
    private void addCrsNeToNetwork(String crs1IpAddress, INetElement dwdmPeer, CrsLmpData crsLmpData)
            throws UnknownHostException, AbstractCmsIOException {

        if (db.on()) {
            db.println("addCrsNeToNetwork: adding CRS NE " + crs1IpAddress + " into the network");
        }

        Network net = Network.instance();

        INodeModel dwdmNodeModel = dwdmPeer.getNodeModel();

        INetElement crs1Ne =
            net.addNetElement(crs1IpAddress, dwdmNodeModel.getUserName(),
                dwdmNodeModel.getUserPassword(), dwdmPeer);

        if ( crs1Ne == null ) {
            if (db.on()) {
                db.println("WARNING!!! CRS NE was not added for " + crs1IpAddress );
            }

            // With no NE added, the state stays SESSION_OPEN in processCrsList and the add is
            // tried again on the next pass.
            return;
        }

        crsLmpData.setCrsNe(crs1Ne);

        if (db.on()) {
            db.println("Added CRS NE = " + crs1Ne.getName() + ((crs1Ne != null)
                ? (", inited = " + crs1Ne.isInited())
                : ""));
        }
    }

    /**
     * Queues a DWDM element for the next discoverLMPLinks pass. An element already queued is not
     * added twice, and nothing is queued while CRS discovery is disabled.
     */
    public void addNewNE(INetElement netElem) {
        if (crsDiscoveryAllowed) {
            if (db.on()) {
                db.println("addNewNE: " + netElem.getName());
            }

            synchronized (lmpDWDMsToHandle) {
                if (!lmpDWDMsToHandle.contains(netElem)) {
                    lmpDWDMsToHandle.add(netElem);
                }
            }
        }
    }

    // ---------------------------------------
    // Observer interface
    // ---------------------------------------
    @Override
    public void update(IObservable observable, Object args) {
        // Check for changes on control channels
        if (observable instanceof ILmpCtrlChannelModels) {
            // Check for the type of change
            if (args == ModelUpdateType.CHANGED) {
                // Retrieve the impacted node
                ILmpCtrlChannelModels modelChanged = (ILmpCtrlChannelModels)observable;
                // CHANGED re-reads all control channels of the node and records them again without
                // the partitioner membership check used in processLmpLinks. Known CRS addresses
                // gain this element only if it has no channel recorded there, and new addresses
                // start at NOT_CONNECTED. Events for nodes not found in the network are ignored.
                INetElement changedModelElem =
                    Network.instance().getNetElem(modelChanged.getNodeModel().getNodeId());
                if (changedModelElem != null) {
                    ILmpCtrlChannelModel[] ctrlChannels = null;
                    try {
                        ctrlChannels = modelChanged.getICtrlChannels();
                    }
                    catch (Exception e) {
                        db.warning("Cannot access LMP links at node "
                            + changedModelElem.getName() + ": " + e.getMessage());
                        if (db.on()) {
                            SDebug.printStackTrace(e);
                        }
                        return;
                    }

                    // A failure on one channel is logged and the remaining channels are still
                    // processed.
                    for (ILmpCtrlChannelModel ctrlChannel : ctrlChannels) {
                        try {
                            processLmpCtrlChannel(changedModelElem, ctrlChannel);
                        }
                        catch (Exception e) {
                            db
                                .warning("Cannot process LMP CTRL Channel: "
                                    + e.getMessage());
                            if (db.on()) {
                                SDebug.printStackTrace(e);
                            }
                        }
                    }
                }
            }
            else if (args == ModelUpdateType.DELETED) {
                // Retrieve the impacted node
                ILmpCtrlChannelModels modelChanged = (ILmpCtrlChannelModels)observable;
                // DELETED compares the node's remaining channels with the queued CRS addresses.
                // For each address no remaining channel points to, this element is dropped from
                // that CRS record. The CLI sessions to that address are destroyed when no CRS-peer
                // eligible element in the network still has a channel to it.
                INetElement changedElem =
                    Network.instance().getNetElem(modelChanged.getNodeModel().getNodeId());
                if (changedElem != null) {
                    ILmpCtrlChannelModel[] ctrlChannels = null;
                    try {
                        ctrlChannels = modelChanged.getICtrlChannels();
                    }
                    catch (Exception e) {
                        db.warning("Cannot access LMP links at node "
                            + changedElem.getName() + ": " + e.getMessage());
                        if (db.on()) {
                            SDebug.printStackTrace(e);
                        }
                        return;
                    }

                    // Check if remove CRS1 node(s) present in ctrlChannels array
                    synchronized (lmpCRSsToHandle) {

                        // The CRS record itself stays in the map even when its control channel map
                        // becomes empty, so processCrsList then has no DWDM entry to act on for
                        // it.
                        Iterator<String> it = lmpCRSsToHandle.keySet().iterator();
                        while (it.hasNext()) {
                            String ipAddressString = it.next();
                            boolean ipAddressFound = false;

                            // A channel whose remote id cannot be read counts as not matching,
                            // which can lead to this element being dropped for that address.
                            for (ILmpCtrlChannelModel ctrlChannel : ctrlChannels) {
                                try {
                                    String remoteNodeIpAddress =
                                        InetUtil.makeDottedString(ctrlChannel
                                            .getIRemoteNodeId());
                                    if (remoteNodeIpAddress.equals(ipAddressString)) {
                                        ipAddressFound = true;
                                    }
                                }
                                catch (Exception e) {
                                    db.warning("Cannot access CC LMP link data at node "
                                        + changedElem.getName() + ": " + e.getMessage());
                                    if (db.on()) {
                                        SDebug.printStackTrace(e);
                                    }
                                }
                            }

                            // Not found remove this DWDM OM from the controlChannely struct
                            if (!ipAddressFound) {
                                CrsLmpData crsLmpData = lmpCRSsToHandle.get(ipAddressString);

                                HashMap<INetElement, ILmpCtrlChannelModel> controlCannels =
                                    crsLmpData.getControlChannels();
                                controlCannels.remove(changedElem);

                                // Check if there is another DWDM node that has
                                // a CTRL channel towards the
                                // same CRS1
                                boolean ctrlChannelStillAlive = false;
                                // The scan reads each network element's current channels rather
                                // than the records in lmpCRSsToHandle, so a DWDM node that was
                                // never queued still keeps the sessions open.
                                Iterator<NetElement> neIter =
                                    Network.instance().getAllElements().iterator();
                                while (neIter.hasNext()) {
                                    NetElement dwdm2Test = neIter.next();
                                    INodeModel nodeModel = dwdm2Test.getNodeModel();
                                    // Elements without a model, or that are not CRS-peer eligible,
                                    // are not considered.
                                    if ((nodeModel == null) ||
                                        (!((NodeModel)nodeModel).isCRSPeerEligible())) {
                                        // Skip non DWDM ONs
                                        continue;
                                    }

                                    try {

                                        ILmpCtrlChannelModel[] otherCtrlChannels =
                                            nodeModel.getILmpCtrlChannelModels().getICtrlChannels();
                                        for (ILmpCtrlChannelModel otherCtrlChannel : otherCtrlChannels) {
                                            String remoteIp =
                                                InetUtil.makeDottedString(otherCtrlChannel
                                                    .getIRemoteNodeId());
                                            if (remoteIp.equals(ipAddressString)) {
                                                ctrlChannelStillAlive = true;
                                            }
                                        }
                                    }
                                    catch (Exception e) {
                                        // An element whose channels cannot be read counts as
                                        // having none towards this address.
                                        db.warning("Cannot access CC LMP link data at node "
                                            + dwdm2Test.getName() + ": " + e.getMessage());
                                        if (db.on()) {
                                            SDebug.printStackTrace(e);
                                        }
                                    }
                                }

                                if (!ctrlChannelStillAlive) {
                                    // Close the sessions with the CRS1 when no
                                    // DWDM node has a CTRL channel to it
                                    TTYSessionFactory.instance().destroySessions(ipAddressString);
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (observable instanceof ILmpDataLinkModels) {
            // Check for the type of change
            if (args == ModelUpdateType.CHANGED) {
                // Retrieve the impacted node
                ILmpDataLinkModels modelChanged = (ILmpDataLinkModels)observable;
                // Each changed data link is matched to its TE link, and through the TE link's
                // remote node id to a CRS element found by address. Links are built only if this
                // node has a control channel with the same remote node id that ends at a CRS.
                // Unlike the discovery path, this does not wait for a CONNECTED record; it needs
                // only the CRS element to be in the network.
                INetElement changedModelElem =
                    Network.instance().getNetElem(modelChanged.getNodeModel().getNodeId());
                ILmpTeLinkModels teModel =
                    modelChanged.getNodeModel().getILmpTeLinkModels();

                if (changedModelElem != null) {
                    ILmpDataLinkModel[] dataLinks = null;
                    try {
                        dataLinks = modelChanged.getIDataLinks();
                    }
                    catch (Exception e) {
                        db.warning("Cannot access LMP data links at node "
                            + changedModelElem.getName() + ": " + e.getMessage());
                        if (db.on()) {
                            SDebug.printStackTrace(e);
                        }
                        return;
                    }

                    for (ILmpDataLinkModel dataLink : dataLinks) {
                        try {
                            // Get TE Link model for this LMP data link model
                            ILmpTeLinkModel teLinkModel =
                                teModel.getITeLink(dataLink.getLocalTeLinkId());

                            // Get the related remote node
                            String remoteNodeIpAddress =
                                InetUtil.makeDottedString(teLinkModel.getIRemoteNodeId());

                            INetElement crs1Ne =
                                Network.instance().findNetElemByIp(remoteNodeIpAddress);

                            // Process the data link only if the CTRL channel to the
                            // same remote node goes to a CRS
                            ILmpCtrlChannelModel[] ctrlChannels =
                                modelChanged.getNodeModel().getILmpCtrlChannelModels()
                                    .getICtrlChannels();
                            // Stops at the first channel with the same remote id that goes to a
                            // CRS; when no CRS element was found at that address, the data link is
                            // skipped.
                            for (ILmpCtrlChannelModel ctrlCh : ctrlChannels) {
                                if ((ctrlCh.getIRemoteNodeId().compareTo(teLinkModel
                                    .getIRemoteNodeId()) == 0) && (ctrlCh.isRemoteCrs())) {
                                    if (crs1Ne != null) {
                                        processLmpDataLink(changedModelElem, crs1Ne, teLinkModel,
                                            dataLink);
                                    }
                                    break;
                                }
                            }

                        }
                        catch (Exception e) {
                            // A failure on one data link is logged and the remaining data links
                            // are still processed.
                            db.warning("Cannot process LMP CTRL Channel: "
                                + e.getMessage());
                            if (db.on()) {
                                SDebug.printStackTrace(e);
                            }
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------
    // Debug utilities
    // ---------------------------------------
    protected LmpNetLinkMgrDebug db = new LmpNetLinkMgrDebug();

    /**
     * Debug channel of this manager. dump prints the queued CRS addresses with their state and
     * DWDM elements, then the queued DWDM elements, each list read under the lock of its own
     * collection.
     */
    public class LmpNetLinkMgrDebug extends SDebug {

        public LmpNetLinkMgrDebug() {
            super("LmpNetLinkMgrDebug");
        }

        public final void dump() {
            // Prints nothing until the singleton has been created.
            if (lmpNetLinkMgr != null) {
                dumpLmpCRSToHandle();
                dumpLmpDwdmToHandle();
            }
        }

        public final void dumpLmpCRSToHandle() {
            db.println("======================================");
            db.println("CRS1 nodes to handle:");

            // The size check runs before the lock is taken; the listing itself is read under it.
            if (lmpCRSsToHandle.size() > 0) {
                synchronized (lmpCRSsToHandle) {
                    for (String crsIp : lmpCRSsToHandle.keySet()) {
                        db.println("CRS1: " + crsIp);
                        CrsLmpData crsLmpData = lmpCRSsToHandle.get(crsIp);

                        HashMap<INetElement, ILmpCtrlChannelModel> controlChannels =
                            crsLmpData.getControlChannels();

                        Iterator<INetElement> dwdmOn = controlChannels.keySet().iterator();
                        db.println("CRS1 state: " + crsLmpData.getCrsState());
                        db.println("Connected to: ");
                        while (dwdmOn.hasNext()) {
                            db.println("> " + dwdmOn.next().getName());
                        }
                    }
                }
            }
        }

        public final void dumpLmpDwdmToHandle() {
            db.println("======================================");
            db.println("DWDM Nodes to handle:");
            synchronized (lmpDWDMsToHandle) {
                Iterator dwdmIter = lmpDWDMsToHandle.iterator();
                while (dwdmIter.hasNext()) {
                    INetElement dwdmElem = (INetElement)dwdmIter.next();
                    db.println(dwdmElem.getName());
                }
            }
        }
    }
}
