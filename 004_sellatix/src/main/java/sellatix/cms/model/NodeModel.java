package sellatix.cms.model;

import sellatix.version.IncompatibleException;
import sellatix.cms.fv.IFvEleAlarmStore;
import sellatix.cms.fv.IFvInterfaceModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.fv.net.IFvNetSidePosition;
import sellatix.cms.loader.ElementFactory;
import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.loader.IElementFactory;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.model.event.EventUtils;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.event.NetworkAlarmDecoder;
import sellatix.cms.model.event.NetworkAlarmStore;
import sellatix.cms.model.event.NetworkEventStore;
import sellatix.cms.model.ucp.IUcpCircuits;
import sellatix.cms.model.ucp.IUcpLinks;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.ui.IUiToolkit;
import sellatix.cms.ui.UiToolkit;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.BusEvent;
import sellatix.util.ComparisonUtil;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.InetUtil;
import sellatix.util.JarFileDeleteEvent;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.ReflectionUtil;
import sellatix.util.SDebug;
import sellatix.util.SerializationUtil;
import sellatix.util.SystemTime;
import sellatix.util.TDMTerminology;
import sellatix.util.UObservable;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.xml.DOMUtil;
import sellatix.util.xml.XercesDOMParser;

import com.cisco.ctc.CtcApplication;
import com.cisco.ctc.RemoteEleConstants;
import com.cisco.ctc.core.CoreConstants;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.fv.FunctOpenActions;
import com.cisco.fv.gui.FunctionalNetworkDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The NodeModel is a proxy to an actual node model (the delegate).  The
 * delegate is created asynchronously and all node-specific calls are
 * forwarded to it.
 **/
public class NodeModel extends AbstractNodeModel implements IObserver, IFvNetNode {

    private static final String UNKNOWN_HOST = "unknown";
    private static final IIPAddressTranslator trans = IPAddressTranslator.instance();
    private boolean _loggingIn;
    private String _defNodeName;
    private String _nodeName;  // Name accessible via an accessor.
    private String _nodeIPv6Name;
    private String _neType;

    private String _swVersion;

    ////////////////////////////////////////
    //
    // Local Fields
    //

    /** NodeModelDebug object. */
    private NodeModelDebug _nmdb;



    ////////////////////////////////////////
    //
    // Attached Fields
    //
    private String _username;
    private String _password;


    ////////////////////////////////////////
    //
    // Simple Associations
    //

    /** Delegate (the real NodeModel) */
    private INodeModel _delegate;
    /** Cached answer to whether the delegate supports remote elements. */
    private Boolean _delegateSupportsRemoteEle;
    /** The DelegateCreator */
    private Thread _delegateCreator;
    /** The ConnectionModels */
    private ConnectionModels _connModels;
    private CircuitFactoryModel _cktFactoryModel;
    /** The ElementModels object. */
    private ElementModels _elementModels;
    private OhConnectionModels _ohConnModels;
    private OhCircuitFactoryModel _ohCktFactoryModel;
    private VcatTermModels _vcatTermModels;
    private Exception _failedException;
    private SvlanCircuitModels _svlanCktModels;
    /**
     * Whether this node is the CMS host.
     */
    private boolean _cmsHost;

    private ConnectionNotifier _connectionNotifier;

    ///////////////////////////////////
    //
    //  Alarm/Event Postings
    /** Whether the node-disconnected alarm is posted. */
    private boolean _disconnectedIsPosted;
    /** Whether the node-incompatible alarm is posted. */
    private boolean _incompatibleIsPosted;
    /** Whether the authentication-failed alarm is posted. */
    private boolean _authFailedIsPosted;

    /**
     * POLLER
     */
    private IPoller _poller;
    private boolean _enabled;
    private NetworkAlarmDecoder _decoder;

    /* Add variables for node id alarm*/
    private int _oldNodeId;
    private int[] _oldFramingTypes = {0};
    private int _oldProtocolType = 0;

    private boolean bNodeIdChanged = false;

    /**  security level of the node or null */
    private SecurityLevel _securityLevel = null;

    private TDMTerminology _tdmTerm;
    private static boolean isRemoted = RemoteEleConstants.MODE.isNetRemote;
    private static ElementFactory localElementFactory = ElementFactory.getElementFactoryInstance();

    private static final SDebug sdb = new SDebug("NodeModel");
    private INodeModel peerNode;

    /**
     * Sets the peer node of this node.
     * @param peer is the target node
     */
    
    public void setPeerNe(INodeModel peer) {
        peerNode = peer;
    }

    /**
     * The following method returns the INodeModel object,which is the
     * peer of this node
     * @return INodeModel
     */
    
    public INodeModel getPeerNode() {
        return peerNode;
    }

    ////////////////////////////////////////
    //
    // Constructor
    //

    private static String asIp(String hostname)
            throws UnknownHostException {

        String ip;
        if (Character.isDigit(hostname.charAt(0))){
            ip = hostname;
        }  else {
            InetAddress address = InetAddress.getByName(hostname);
            ip = address.getHostAddress().trim();
        }
        return ip;
    }

    private  static int asInt(String ip) {
        StringTokenizer strTok = new StringTokenizer(ip, ".");

        int intVal = 0;
        while (strTok.hasMoreTokens()) {
            intVal = (intVal << 8) + Integer.valueOf(strTok.nextToken()).intValue();
        }

        return intVal;
    }

    public static String getDebugName(String hostname) {

        InetAddress actualAddr = trans.getActualAddress(hostname);
        String debugName = null;

        if (actualAddr != null) {
            byte addrArr[] = actualAddr.getAddress();
            if (addrArr.length == 4) {
                long add1 = ((long)addrArr[3] & 0xff);
                long add2 = ((long)addrArr[2] & 0xff);
                long add3 = ((long)addrArr[1] & 0xff);
                long add4 = ((long)addrArr[0] & 0xff);

                debugName = ""+add1+"-"+add2+"-"+add3+"-"+add4;
            }
            else {
                debugName = actualAddr.getHostAddress();
            }
        }
        else {
            debugName = hostname;
        }

        return debugName;
    }

    /**
     * Construct the new node model.
     */
    public NodeModel(String hostname, int nodeId, String userName, String userPassword) {
        this(hostname, nodeId, userName, userPassword, "Unknown");
    }

    public NodeModel(String hostname, int nodeId, String userName, String userPassword, String defaultNeName) {
        super(new SDebug("Node"+getDebugName(hostname)), hostname, nodeId);
        if (sdb.on()) {
            db.set(true);
        }

        _loggingIn = false;

        if (hostname == null) {
            throw new IllegalArgumentException("The IP address of the node is null.");
        }

        // Initialize all fields.
        _defNodeName = defaultNeName;
        _nodeName = defaultNeName;
        _nodeIPv6Name = "0:0:0:0:0:0:0:0";
        _hostName = hostname;
        _neType = null;
        _swVersion = "";
        _username = userName;
        _password = userPassword;

        _decoder = null;
        _cmsHost = false;
        _enabled = false;
        _disconnectedIsPosted = false;
        _incompatibleIsPosted = false;
        _authFailedIsPosted = false;


        _connectionNotifier = new ConnectionNotifier();

        _connModels = new ConnectionModels(this);
        _cktFactoryModel = new CircuitFactoryModel(this);
        _elementModels = new ElementModels(this);
        _ohConnModels = new OhConnectionModels(this);
        _ohCktFactoryModel = new OhCircuitFactoryModel(this);
        _vcatTermModels = new VcatTermModels(this);
        _svlanCktModels = new SvlanCircuitModels(this);
        _tdmTerm = null;

        // Debug hooks
        _nmdb = new NodeModelDebug(db, "NodeDbg", this);

        _delegate = null;
        _delegateSupportsRemoteEle = null;

        _FSM = new NodeFSM();

        NetworkAlarmStore.instance().addNodeKey(_hostName, _nodeId);

        // Listen for deleted JAR files.
        EventBus.instance().addObserver(this, "JAR_DELETED");

        // Keep track of all nodes
        addNode(this);
    }

    private boolean enabledByDefault() {
        boolean enabled = true;
        String category = "ctc.node";
        String key = "enabled";

        String setting = System.getProperty(category+"."+key);
        if (setting == null) {
            setting = Preferences.instance().getProperty(category, key, null);
        }

        if (setting != null) {
            enabled = Boolean.valueOf(setting).booleanValue();
        }

        return enabled;
    }

    private boolean bPauseMakeDelegate = false;

    private synchronized void makeDelegate() {
        if (db.on()) {
            db.fine("NM.makeDelegate(): Entry");
        }

        if (isEnabled()) {

            if (_delegate == null) {
                if (_delegateCreator == null) {
                    if (db.on()) {
                        db.fine("NM.makeDelegate(): create creator");
                    }

                    _delegateCreator = new DelegateCreator(_hostName, _nodeId);

                    if (db.on()) {
                        db.fine("NM.makeDelegate(): start creator");
                    }

                    _delegateCreator.start();
                }
                else {
                    if (db.on()) {
                        db.fine("NM.makeDelegate(): creator running");
                    }
                }
            }
            else {
                if (db.on()) {
                    db.fine("NM.makeDelegate(): delegate exists");
                }
            }
        }
        else {
            if (db.on()) {
                db.fine("NM.makeDelegate(): not enabled");
            }
        }

        if (db.on()) {
            db.fine("NM.makeDelegate(): Exit");
        }
    }

    private synchronized void setDelegate(INodeModel delegate) {
        if (db.on()) {
            if (delegate == null) {
                db.fine("NM.setDelegate(null): Entry");
            }
            else {
                db.fine("NM.setDelegate(non-null): Entry");
            }
        }

        if (delegate == null) {
            if (_delegate != null) {
                if (db.on()) {
                    db.fine("NM.setDelegate(null): destroyDelegate()");
                }

                destroyDelegate();

            }
        }
        else {
            if (db.on()) {
                db.fine("NM.setDelegate(non-null): creator = null");
            }

            _delegateCreator = null;
            _delegate = delegate;

            if (isEnabled()) {

                if (db.on()) {
                    db.fine("NM.setDelegate(non-null): initDelegate()");
                }

                _failedException = null;
                initDelegate(delegate);
            }
            else {

                if (db.on()) {
                    db.fine("NM.setDelegate(non-null): no longer enabled");
                }

                _failedException = new Exception("The node is no longer enabled.");
                destroyDelegate();
            }

            if (db.on()) {
                db.fine("NM.setDelegate(non-null): notifyAll");
            }

            notifyAll();
        }

        if (db.on()) {
            db.fine("NM.setDelegate(): Exit");
        }
    }

    private synchronized void failDelegate(Exception e) {
        if (db.on()) {
            db.fine("failDelegate()");
        }

        _delegateCreator = null;
        _failedException = e;

        if (db.on()) {
            db.fine("failDelegate(): notifyAll");
        }

        notifyAll();
    }

    /**
     * DelegateCreator does any work that could throw an exception and may block.
     **/
    private class DelegateCreator extends Thread {
        public DelegateCreator(String hostname, int nodeId) {

            super("NMD creator for "+hostname);
        }

        private void error(String msg, Exception e) {
            db.fine(prefix()+msg);

            if (db.on()) {
                db.printStackTrace(e);
            }
        }

        private void slumber() {
            if (db.on()) {
                db.fine("DelegateCreator : slumber()");
            }

            try {
                 Thread.sleep(20000);
            }
            catch (InterruptedException e) {
                error("slumber interrupted", e);
            }
        }


        private void checkCompatibility() throws IncompatibleException {
            NodeModel cmsHost = (NodeModel)NetworkModel.instance().getCmsHostModel();

            if (!isNeCompatibleWith(cmsHost)) {
                String ip = trans.getActualAddressDisplay(_hostName);

                ErrorMsg.displayError(null,
                        NEMC.EID_INCOMPATIBLE_NODE_TYPE,
                        ip,
                        getNodeTypeString(),
                        cmsHost.getNodeTypeString());

                String msg = ErrorMsg.getString(
                        NEMC.EID_INCOMPATIBLE_NODE_TYPE,
                        new Object[] {
                            ip, getNodeTypeString(),
                            cmsHost.getNodeTypeString() });

                throw new IncompatibleException(msg);
            } // if not compatible
        } // checkCompatibility

        private String prefix() {
            return "[hostname="+getActualHostName()+" neType="+_neType+" nodeId="+_nodeId+"]NMD.DelegateCreator";
        }

        public void run() {
            if (db.on()) {
                db.fine(prefix()+".run(): Entry : _hostName = "+_hostName);
            }

            INodeModel delegate = null;

            if (bPauseMakeDelegate) {
                slumber();
            }
            bPauseMakeDelegate = true;

            while (delegate == null) {
                try {

                    if (db.on()) {
                        db.fine(prefix()+".run(): getNeType ");
                    }

                    getNeType();


                    if (db.on()) {
                        db.fine(prefix()+".run(): getSwVersion ");
                    }
                     retrieveSwVersion();

                    if (_delegateCreator == null) {
                        if (db.on()) {
                            db.fine(prefix()+".run(): node destroyed");
                        }

                        throw new Exception("The node was destroyed.");
                    }

                    if (_neType == null) {
                        throw new Exception("The node is unreachable because its type could not be determined.");
                    }

                    // 15305 nodes are addressed by their actual address.
                    if ( is15305Node() ) {
                        _hostName = CoreConstants.GetActualAddress(_hostName);
                    }

                    checkCompatibility();

                    if (db.on()) {
                        db.fine(prefix()+".run(): create node model");
                    }

                    IElementFactory factory = ElementFactoryFinder.getElementFactory(NodeModel.this);
                    if (factory == null) {
                        throw new Exception("The Element Factory was not found.");
                    }

                    delegate = factory.createNodeModel(NodeModel.this, db, _hostName, _neType, _nodeId);

                    if (delegate == null) {
                        slumber();
                    }
                }
                catch (FileNotFoundException e) {
                    error(e.toString(), e);
                    failDelegate(e);
                    return;
                }
                catch (ClassNotFoundException e) {
                    error(e.toString(), e);
                    failDelegate(e);
                    return;
                }
                catch (IncompatibleException e) {
                    error(e.toString(), e);

                    ModelAttributeCacheManager.instance().invalidateAll(NodeModel.this);

                    failDelegate(e);

                    return;
                }
                catch (Exception e) {
                    error(e.toString(), e);

                    if (_loggingIn || _delegateCreator == null) {
                        failDelegate(e);
                        return;
                    }
                    delegate = null;
                    slumber();
                }

            }

            if (db.on()) {
                db.fine(prefix()+".run(): setDelegate");
            }

            setDelegate(delegate);

            if (db.on()) {
                db.fine(prefix()+".run(): Exit");
            }

        }

    } // class DelegateCreator

    public INodeModel getNodeModel() {
        return this;
    } // getNodeModel

    private void waitNoInterrupt(Object obj) {
        boolean waiting = true;

        while (waiting) {
            try {
                obj.wait();
                waiting = false;
            }
            catch (InterruptedException e) {
                if (db.on()) {
                    db.printStackTrace(e);
                }
            }
        }

    }

    public void setEnabled(boolean enabled) {
        if (db.on()) {
            db.fine("NM.setEnabled("+enabled+"): Entry");
        }

        boolean changed = false;

        synchronized (this) {
            changed = (enabled != _enabled);
            _enabled = enabled;
        }

        if (changed) {
            if (enabled) {
                if (db.on()) {
                    db.fine("NM.setEnabled(): calling makeDelegate()");
                }

                makeDelegate();
            }
            else {
                if (getFSM().setState(_disabled)) {
                    synchronizeMyAlarms();
                }

                if (db.on()) {
                    db.fine("NM.setEnabled(): call setDelegate(null)");
                }

                IPoller poller = _poller;

                setDelegate(null);

                try {
                    if (db.on()) {
                        db.fine("NM.setEnabled(): call recover()");
                    }

                    if (poller != null) {
                        poller.recover(1);
                    }
                }
                catch (NodePollerException e) {
                    db.fine("NM.setEnabled(): Benign recover() call on poller of a destroyed delegate.");
                }
                catch (AbstractCmsIOException e) {
                    if (db.on()) {
                        db.fine("NM.setEnabled(): Benign recover call on innaccessible delegate poller");
                    }
                }

            }
        }

        if (db.on()) {
            db.fine("NM.setEnabled(): Exit");
        }
    }

    public synchronized boolean isEnabled() {
        return _enabled;
    }

    public void reinitNM(boolean forceReInit) {
        if (forceReInit) {
            // Unconditionally reinit from scratch
            setEnabled(false);
            setEnabled(true);
        } else {
            if (isEnabled()) {
                // already enabled, reinit from scratch
                setEnabled(false);
                setEnabled(true);
            }
        }
    }

    /**
     * Initializes the node during login.  A failure to create the delegate
     * is reported instead of being retried.
     **/
    public void firstInit()
            throws NoRouteToHostException, UnknownHostException,
            IllegalArgumentException, AbstractCmsSecurityException,
            InvalidUserOrPasswordException, IncompatibleException,
            Exception {

        _loggingIn = true;
        try {
            init();
        } finally {
            _loggingIn = false;
        }
    }

    private synchronized void waitForDelegate() {
        if (_delegate == null && _delegateCreator != null) {
            if (db.on()) {
                db.fine("init(): waiting for delegate");
            }

            waitNoInterrupt(this);

            if (db.on()) {
                db.fine("init(): done waiting for delegate");
            }
        }
    }

    /**
      * Blocks until the delegate has been created and is initialized.
      **/
    public void init() throws
              NoRouteToHostException, UnknownHostException,
              IllegalArgumentException, AbstractCmsSecurityException,
              InvalidUserOrPasswordException, IncompatibleException,
              Exception {

        if (db.on()) {
            db.fine("init(): enter");
        }

        init0();

        try {

            waitForDelegate();

            while (_delegate != null && !delegateIsInited()) {

                synchronized (_connectionNotifier) {
                    if (db.on()) {
                        db.fine("init(): waiting to be isInited()");
                    }

                    waitNoInterrupt(_connectionNotifier);

                    if (db.on()) {
                        db.fine("init(): done waiting to be isInited()");
                    }
                }
            }

            if (_delegate == null) {
                if (db.on()) {
                    db.fine("init(): delegate is still null, throwing exception.");
                }
                throw _failedException;
            }

            _failedException = getInitFailureException();

            if (db.on()) {
                db.fine("init(): getInitFailureException = "+_failedException);
            }

        }
        finally {
            if (db.on()) {
                db.fine("init(): exit failedException="+_failedException);
            }
        }
    }

    private void initDelegate(INodeModel delegate) {
        if (db.on()) {
            db.fine("NM.initDelegate(): Entry");
        }

        if (_delegate != delegate) {
            _delegateSupportsRemoteEle = null;
        }
        _delegate = delegate;

        if (db.on()) {
            db.fine("NM.initDelegate(): MIO.addObserver(delegate,this)");
        }

        ModelIndirectObservable.instance().addObserver((IObservable) delegate, (IObserver) this);

        if (db.on()) {
            db.fine("NM.initDelegate(): call NM.CN.init()");
        }

        _connectionNotifier.init();

        db.finest("Setting the delegate for ConnectionModels and circuit factory");
        _connModels.setDelegate(delegate.getConnectionModels());
        _cktFactoryModel.setDelegate(delegate.getCircuitFactoryModel());

        if (provides(Feature.SVLAN_CKT)) {
            db.finest("Setting the delegate for SVLAN circuits");
            _svlanCktModels.setDelegate(delegate.getSvlanCircuitModels());
        }
        else {
            db.finest("Does not support SVLAN CIRCUIT");
        }

        if (provides(Feature.VCAT)) {
            db.finest("Setting the delegate for vcat circuits");
            _vcatTermModels.setDelegate(delegate.getVcatTermModels());
        }
        else {
            db.finest("Does not support VCAT");
        }

        // Do not set the object's delegate if the underlying NetAdapter
        // does not support the feature.
        if (provides(Feature.AICI)) {
            db.finest("Setting the delegate for overhead connections and overhead circuit factory");
            _ohConnModels.setDelegate(delegate.getOhConnectionModels());
            _ohCktFactoryModel.setDelegate(delegate.getOhCircuitFactoryModel());
        }
        else {
            db.finest("Does not support AICI");
        }
        // Do not set the object's delegate if the underlying NetAdapter
        // does not support the feature.
        if (provides(Feature.NET_BLSR_WIZ)) {
            db.finest("Setting the delegate for ElementModels");
            _elementModels.setDelegate(_delegate.getIElementModels());
        }
        else {
            db.finest("Does not support NET_BLSR_WIZ");
        }

        _connModels.init();
        _cktFactoryModel.init();

        if (provides(Feature.VCAT)) {
            _vcatTermModels.init();
        }

        if (provides(Feature.AICI)) {
            _ohConnModels.init();
            _ohCktFactoryModel.init();
        }

        if (provides(Feature.SVLAN_CKT)) {
            _svlanCktModels.init();
        }

        if (provides(Feature.NODE_POLLER_INTERFACE)) {
            if (db.on()) {
                db.fine("NMMinitDelegate(): provides NODE_POLLER_INTERFACE,will call getPoller()");
            }
            _poller = _delegate.getPoller();
        }
        else {

            if (db.on()) {
                db.fine("NM.initDelegate(): NMD does not provide NODE_POLLER_INTERFACE ");
            }
        }

        if (db.on()) {
            db.fine("NM.initDelegate(): about to call startPollerThread()");
        }

        _delegate.startPollerThread();

        if (db.on()) {
            db.fine("NM.initDelegate(): Exit");
        }
    }

    private void disposeModel(NetModelObserver model) {
        try {
            if (model != null) {
                model.dispose();
            }
        }
        catch (Exception e) {
            db.fine("Unexpected exception occurred while trying to dispose "+model);
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
    }

    private void destroyDelegate() {
        if (db.on()) {
            db.fine("NM.destroyDelegate(): Entry");
        }

        disposeModel(_connModels);
        disposeModel(_cktFactoryModel);
        disposeModel(_elementModels);
        disposeModel(_vcatTermModels);
        disposeModel(_ohConnModels);
        disposeModel(_ohCktFactoryModel);
        disposeModel(_svlanCktModels);

        INodeModel delegate = _delegate;
        _delegate = null;

        if (_connectionNotifier != null) {
            _connectionNotifier.dispose();
        }

        _delegateSupportsRemoteEle = null;

        if (db.on()) {
            db.fine("NM.destroyDelegate(): invoke MIO.deleteObserver(delegate, this)");
        }

        // Deregister before the delegate is destroyed.
        ModelIndirectObservable.instance().deleteObserver((IObservable) delegate, (IObserver) this);

        if (db.on()) {
            // debug code
            try {
                IEventStore elementEventStore = delegate.getElementEventStore();
                if (elementEventStore != null) {
                    CmsObservable.listObservers(elementEventStore, elementEventStore.getStoreObservable().getObservers());
                }
            }
            catch (UndeclaredThrowableException urte) {
                db.fine("NM.destroyDelegate(): UndeclaredThrowableException attempting to list ElementEventStore observers: "+urte);
                db.printStackTrace(urte);
            }
            catch (AbstractMethodError ame) {
                db.fine("NM.destroyDelegate(): AbstractMethodError attempting to list ElementEventStore observers: "+ame);
            }

        }
        _poller = null;

        delegate.destroy();

        if (db.on()) {
            db.fine("NM.destroyDelegate(): Exit");
        }
    }

    public void liteInit() {
    }

    public IJobControl createDataRebootJob(int newd, IJobProgressControl progCntl) {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("createDataRebootJob");
        }

        return delegate.createDataRebootJob(newd, progCntl);
    }

    public IEtherMacAddr getNodeEtherMACAddress() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getNodeEtherMACAddress");
        }

        return delegate.getNodeEtherMACAddress();
    }

    /**
     *
     * @return The secure node's MAC address.
     * @throws AbstractCmsIOException If the node is un-reachable.
     */
    public IEtherMacAddr getSecureEtherMACAddress() throws AbstractCmsIOException {
       INodeModel delegate = _delegate;

          if (delegate == null) {
                throw noDelegate("getSecureEtherMACAddress");
          }

          if (provides(Feature.TCC2P_SECURITY_MODE))
              return delegate.getSecureEtherMACAddress();
          else
              throw new FeatureNotSupported("getSecureIpConfig()");

    }

    /**
     * Get security ticket
     */
    public byte[] getSecurityTicket() {
        INodeModel delegate = _delegate;

        if (delegate != null && delegate.provides(Feature.SECURITY_TICKET))
            return delegate.getSecurityTicket();
        else
            return new byte[0];
    }

    public SystemTime getSystemTime() {
        INodeModel delegate = _delegate;

        if (delegate != null && provides(Feature.SYSTEM_TIME))
            return delegate.getSystemTime();
        else
            return new SystemTime();
    }


         /**
          * Posts all currently raised alarms again.
          * @throws AbstractCmsIOException
          */
    public void synchronizeAlarm() throws AbstractCmsIOException {

             if (_disconnectedIsPosted)
                 postNetworkAlarm((short) 1028, 2, '\0');
               if (_incompatibleIsPosted)
                    postNetworkAlarm((short) 1025, 2, '\0');
               if (_authFailedIsPosted)
                     postNetworkAlarm((short) 1024, 2, '\0');
               if (getFSM().useDelegate()) {
                     if (db.on()) {
                          db.fine("Calling synchronizeAlarm on delegate...");
                   }
                    _delegate.synchronizeAlarm();
               }
          }

    private  void synchronizeMyAlarms() {
         if (db.on()) {
             db.fine("Calling synchronizeMyAlarms...");
         }

          // First, alarm on the current state of the connection.
         _disconnectedIsPosted = postDisconnectedAlarm();
         _incompatibleIsPosted = postIncompatibleAlarm();
         _authFailedIsPosted = postAuthenticationFailedAlarm();

         if (getFSM().useDelegate()) {
             if (db.on()) {
                 db.fine("Calling synchronizeAlarm on delegate...");
             }

            try{
               _delegate.synchronizeAlarm();

             updateSendPDIP();
            }
            catch (AbstractCmsIOException x) {
               db.fine("NodeModel::synchronizeMyAlarms() -- Couldn't retrieve alarms from node.");
                if (db.on()) {
                   db.printStackTrace(x);
               }
            } catch (RuntimeException re) {
                db.fine("Caught an unexpected exception in synchronizeMyAlarms!");
                if (db.on()) {
                    db.printStackTrace(re);
                }
                throw re;
            }
         }
     }

    private boolean postDisconnectedAlarm() {
         boolean isPosted;

         if (getConnectionState()) {
             if (_disconnectedIsPosted) {
                 // Connected again: clear the alarm.
                 postNetworkAlarm((short) 1028, 2, '\u0001');
                 isPosted = false;
             }
             else {
                 isPosted = _disconnectedIsPosted;
             }
         }
         else {
             if (isAuthenticationFailed() || isIncompatible()) {
                  // The authentication-failed or incompatible alarm
                  // replaces the disconnected alarm.
                  if (_disconnectedIsPosted) {
                      postNetworkAlarm((short) 1028, 2, '\u0001');
                      isPosted = false;
                    }
                  else {
                      isPosted = _disconnectedIsPosted;
                    }
               }
             else if (!_disconnectedIsPosted) {
                   // Raising the disconnected alarm.
                  postNetworkAlarm((short) 1028, 2, '\0');
                  isPosted = true;
             }
             else {
                 isPosted = _disconnectedIsPosted;
             }
         }

         return isPosted;
     }

    private boolean postIncompatibleAlarm() {
         boolean isPosted;

          if (isIncompatible()) {
               if (!_incompatibleIsPosted) {
                     postNetworkAlarm((short) 1025, 2, '\0');
                     isPosted = true;
               }
              else {
                   isPosted = _incompatibleIsPosted;
                  }
          }
          else if ( _incompatibleIsPosted) {
             postNetworkAlarm((short) 1025, 2, '\u0001');
             isPosted = false;
          }
          else {
             isPosted = _incompatibleIsPosted;
          }

          return isPosted;
     }

     

    private boolean postAuthenticationFailedAlarm() {
          boolean isPosted;
          if (isAuthenticationFailed()) {
              if (!_authFailedIsPosted) {
                  postNetworkAlarm((short) 1024, 2, '\0');
                  isPosted = true;
                }
              else {
                  isPosted = _authFailedIsPosted;
               }
           }
          else if ( _authFailedIsPosted) {
              postNetworkAlarm((short) 1024, 2, '\u0001');
              isPosted = false;
           }
          else {
              isPosted = _authFailedIsPosted;
             }

          return isPosted;
    }
    private NetworkAlarmDecoder getAlarmDecoder() {
        if ( _decoder == null) {
         _decoder = new NetworkAlarmDecoder();
        }
        return _decoder;
    }

    private static int convertMilliSecToSec(long createMs) {
        return (int) (createMs/1000);
    }

    /**
     * Posts a network alarm for this node; state 0 raises the alarm,
     * state 1 clears it.
     */
    private void postNetworkAlarm(short code, int severity, char state) {
        if (db.on()) {
            db.fine("Posting Network Alarm: condition=" + code + " severity=" +
                       severity + " state=" + ( (state == '\u0001') ? "C" : "R") +
                       " nodeID=" + getNodeId() + " old=" + getOldNodeId());
        }

         // Construct the object ident
        String locn = new String( "SYSTEM");
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss z");
        sdf.setTimeZone( TimeZone.getDefault());

         // Both of these are for post for event log and alarm API
        String createTime = sdf.format(new Date(now)).toString();
        String createTimeStarred = createTime+"*";

        ObjectIdent  objectId =
                new ObjectIdent( 0,  //int type
                                0,  //int instance
                                0,  //int subInstance
                                  locn.toCharArray(),           //char[] locn
                                  0,  //int seqNum
                                  0,  //int orderCode
                                (short) 0, //short containerNum
                                  (short) 0, //short extraSlots
                new String().toCharArray()  //char[] serviceId
            );

        OneAlarmState alarmState = null;

        if (provides(Feature.TCA_DIRECTION)) {
            alarmState =
                new OneAlarmState(code,       // short code
                                  severity,   // int severity
                                  0,          // int adjSeverity
                                  state,      // char state
                                  0,          // int ppdbAttempts
                                  0,          // int effect
                                  0,          // int direction
                                  'n',        // char adjustState
                                  "",         // String notes
                                  ""          // String mainteState
                              );
        }
        else {
            alarmState =
                new OneAlarmState(code,       // short code
                                  severity,   // int severity
                                  0,          // int adjSeverity
                                  state,      // char state
                               (short) 0,     // ppdbAttempts
                                  0,          // int effect
                                  0,          // int direction
                                  'n',        // char adjustState
                                  "",         // String notes
                                  ""          // String mainteState
                                   );
        }

        AlarmMessage msg = new
                AlarmMessage(objectId,
                           alarmState,
                            convertMilliSecToSec(now),
                          (short) 0,
                          (short) 0
                            );

        EventInfo event = new EventInfo(
                this,  // Object source
                now,   // long ms
                createTime,
                createTimeStarred,
                msg,
                getAlarmDecoder());

        EventInfo result = NetworkAlarmStore.instance().postNetworkAlarm(event);

        // Log the event only when the alarm store did not already hold it in this state.
        if (result == null || result.getState() != event.getState()) {
            ArrayList events = new ArrayList(1);
            events.add(event);
            NetworkEventStore.instance().update(this, events);
        }
    }


     

    public int getBiggestStitchedEtherPath() {
         INodeModel delegate = _delegate;

         int path;

         if( delegate != null && provides(Feature.BIGGEST_STITCHED_ETHER_PATH))
           path = delegate.getBiggestStitchedEtherPath();
         else {
            if ("15327".equals(_neType)){
                path = 2;
            } else {
                 path = 3;
             }
         }
         return path;
    }

    /**
     * This is fixed NodeName.
     */
    public String getDefaultName() {
        return _defNodeName;
    }

    public String getName() {
        return _nodeName;
    }

    public String getIPv6Name(){
        return _nodeIPv6Name;
    }

    private void updateName() {
        INodeModel delegate = _delegate;

        if (delegate != null && (delegateIsInited() || isLiteInited())) {
            _nodeName = trans.translateIPsVirtualToActual(delegate.getName());
        }
    }



    private void updateIPv6Name() {
        INodeModel delegate = _delegate;
        InetAddress virtualIPv6Addr;
        InetAddress actualIPv6Addr;
        String oldName = _nodeIPv6Name;

       if(provides(Feature.IPV6_NATPT)){

           try{
                //Find the Virtual Address corresponding to the node ID
                virtualIPv6Addr = IPAddressTranslator.instance().findVirtualAddress(getNodeId());
                actualIPv6Addr = IPAddressTranslator.instance().getActualAddress(virtualIPv6Addr);

                if (delegate != null && (delegateIsInited() || isLiteInited())) {
                    this._nodeIPv6Name = InetUtil.makeDottedStringV6(delegate.getIpConfig().getIpv6Address());

                    if(db.on())
                        db.println("Inside updateIPv6Name: oldIPv6 - " + oldName + " New IPv6 - " + this._nodeIPv6Name);

                    if (oldName.compareTo("0:0:0:0:0:0:0:0")!=0 && _nodeIPv6Name.compareTo(oldName) != 0 && _nmdb != null) {
                        // Replace the translator entry for this node id with the new address
                        IPAddressTranslator.instance().updateIPv6Address( virtualIPv6Addr, getNodeId(), InetAddress.getByName(this._nodeIPv6Name) );

                        if(actualIPv6Addr.getAddress().length == 16)
                            updateProxiesForIpChange(actualIPv6Addr.getHostAddress(), _nodeIPv6Name); // Updating the Proxies with this info
                    }
                } //End of IF block for delegate
           } //end of try
           catch (UnknownHostException e) {
                db.println("Lookup of virtual Address for the specified nodeID = " + getNodeId() + " failed");
           }
           catch(IOException ioe) {
               db.println("Error encountered while updating the Proxy Layer for IP change");
               db.printStackTrace(ioe);
          }
       }//End of IF provides(Feature.IPV6_NATPT)
    }


    public void setName(String name) throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        if (delegate != null)
           delegate.setName(name);
    }

    private void updateSendPDIP() {
        if (provides(Feature.SEND_PDIP)) {
            db.fine("updateSendPDIP(): about to checkSendPDIPConsistency");
            NetworkConsistencyChecker.instance().checkSendPDIPConsistency(this.getName(), getSendPDIP());
        }
    }

    public boolean getSendPDIP() throws AbstractCmsIOException {
        boolean sendPDIP = false;
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getSendPDIP()");
        }

        if (provides(Feature.SEND_PDIP))
            sendPDIP = delegate.getSendPDIP();
        else
            db.fine("SEND_PDIP feature not supported");

        return sendPDIP;
    }

    public void setSendPDIP(boolean isPDIPsent) throws InvalidOperation, AbstractCmsIOException {
        INodeModel delegate = _delegate;

        if (delegate == null)
              throw noDelegate("getSendPDIP()");

        if (provides(Feature.SEND_PDIP))
            delegate.setSendPDIP(isPDIPsent);
        else
            db.fine("SEND_PDIP feature not supported");
    }

    public String getLatitude() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        return (delegate == null ? "N355900000" : delegate.getLatitude());
    }

    public String getLongitude() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        return (delegate == null ? "W1105900000" : delegate.getLongitude());
    }


    /**
     * Return IIpConfig model object. <p>
     *
     * Delegate to called node, if connected...Else throw exception if d is null
     *
     */
    public IIpConfig getIpConfig() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getIpConfig");
        }

        return delegate.getIpConfig();
    }


    /** Return ISecureIpConfig model object. <p>
     *
     * Delegate to called node, if connected...Else throw exception if d is null
     *
     */
    public ISecureIpConfig getSecureIpConfig() throws AbstractCmsIOException {

       INodeModel delegate = _delegate;

       if (delegate == null)
            throw noDelegate("getSecureIpConfig");

       if (provides(Feature.TCC2P_SECURITY_MODE))
          return delegate.getSecureIpConfig();
       else
          throw new FeatureNotSupported("getSecureIpConfig()");
    }


    /** Return node secure mode. <p>
     *
     * Delegate to called node, if connected...Else throw exception if d is null
     *
     */
    public boolean isSecureMode() throws AbstractCmsIOException {
       INodeModel delegate = _delegate;

        if (delegate == null)
            throw noDelegate("isSecureMode");

       if (provides(Feature.TCC2P_SECURITY_MODE))
          return delegate.isSecureMode();
       else
          throw new FeatureNotSupported("isSecureMode()");
    }


    /**
    *
    * @param index the direction [EAST,WEST,TRIBUTARY] of the node
    * @return short ,the UPSR SD BER level
    * @throws AbstractCmsIOException
    * @throws InvalidOperation
    */
    public short getUpsrSdBerLevel(int index) throws AbstractCmsIOException, InvalidOperation {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getUpsrSdBerLevel");
        }

        if (!provides(Feature.UPSR_VT_THRESH)) {
            return delegate.getUpsrSdBerLevel();
        }

        return delegate.getUpsrSdBerLevel(index);

    }

    /**
    *
    * @param index the direction [EAST,WEST,TRIBUTARY] of the node
    * @param level value of the SDBER
    * @throws AbstractCmsIOException
    * @throws InvalidOperation
    */
    public void setUpsrSdBerLevel(int index,short level) throws AbstractCmsIOException, InvalidOperation, ConfigError {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("setUpsrSdBerLevel");
        }

        if (!provides(Feature.UPSR_VT_THRESH)) {
            if (index != 2)
                throw new InvalidOperation("setUpsrSdBerLevel");
            else {
                delegate.setUpsrSdBerLevel(level);
            }
        } else {
            delegate.setUpsrSdBerLevel(index, level);
        }
    }

    /**
    * Retrieves the UPSR SFBER level of a node
    * @param index can be EAST,WEST and TRIBUTARY
    * @return short
    */
    public short getUpsrSfBerLevel(int index) throws AbstractCmsIOException, InvalidOperation {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getUpsrSfBerLevel");
        }

        if (!provides(Feature.UPSR_VT_THRESH)) {
            return delegate.getUpsrSfBerLevel();
        }

        return delegate.getUpsrSfBerLevel(index);
    }

    /**
    *
    * @param index the direction of the node
    * @param level value of the SFBER
    * @throws AbstractCmsIOException
    * @throws InvalidOperation
    */
    public void setUpsrSfBerLevel(int index,short level) throws AbstractCmsIOException, InvalidOperation, ConfigError {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("setUpsrSfBerLevel");
        }

        if (!provides(Feature.UPSR_VT_THRESH)) {
            if (index != 2)
                throw new InvalidOperation("setUpsrSdBerLevel");
            else {
                delegate.setUpsrSfBerLevel(level);
            }
        } else {
            delegate.setUpsrSfBerLevel(index, level);
        }
    }

    /*
     * IVersionedFeature is an interface that describes 'dynamic features'
     * that have more than just a true/false value.
     */
    public AbstractVersionedFeature getVersionedFeature(Feature fc) {
        AbstractVersionedFeature vfo = null;

        if(_delegate != null)
            vfo = _delegate.getVersionedFeature(fc);

        return vfo;
    }


    /**
      * @return boolean Returns true if the feature is avaliable else false
      * @param featureName Text representation of the feature
      * See Feature for more information
      */

    public boolean provides(String featureName) {
         return provides(Feature.nameToFeature(featureName));
    }

    /**
      * @return boolean Returns true if the feature is avaliable else false
      * @param featureId id of the feature
      * See Feature for more information
      */

    public boolean provides(int featureId) {
        boolean itContains = false;
        try {
            itContains = provides(Feature.from_int(featureId));
        } catch (CmsMissingFeatureException e) {
            if (db.on()) {
                db.fine("provides( " + featureId + " ) doesn't exist, returning false.");
            }
        }
        return itContains;
    }

    /**
      * @param feature the feature to check
      * @return true if the feature is available
      */
    public boolean provides(Feature feature) {
        boolean itContains = false;
        if (!isRemoted) {
            return Feature.provides(_delegate, feature);
        }
        if (_delegate != null && feature != null) {
            try {
                boolean delegateSupportsRemote;

                if (_delegateSupportsRemoteEle == null) {
                    delegateSupportsRemote = staticProvides(Feature.REMOTE_ELE_V1);
                    _delegateSupportsRemoteEle = delegateSupportsRemote ? Boolean.TRUE : Boolean.FALSE;
                } else {
                    delegateSupportsRemote = _delegateSupportsRemoteEle.booleanValue();
                }

                if (feature.equals(Feature.REMOTE_ELE_V1)) {
                    // Answered from the cache to avoid recursion
                    itContains = delegateSupportsRemote;
                } else if (!delegateSupportsRemote) {
                    itContains = Feature.provides(_delegate, feature);
                } else {
                    
                    if (staticProvides(feature)) {
                        itContains = true;
                    } else {
                        Boolean knownDynamic = isKnownDynamic(feature);

                        if (knownDynamic == Boolean.FALSE) {
                            itContains = false;
                        } else if (knownDynamic == null) {
                            // Unknown.  We have a delegate.

                            if (_delegate != null) {
                                boolean isDynamic = isDynamic(feature);
                                setKnownDynamic(feature, isDynamic);

                                if (isDynamic) {
                                    itContains = Feature.provides(_delegate, feature);
                                } else {
                                    itContains = false;
                                }
                            } else {
                                itContains = false;
                            }
                        } else {
                    
                            itContains = Feature.provides(_delegate, feature);
                        }
                    }
                }
            } catch (Throwable ex) {
                db.printStackTrace(ex);
                try {
                    itContains = Feature.provides(_delegate, feature);
                } catch (Exception e) {
                    itContains = false;
                }
            }
        }

        return itContains;
    }

    private boolean staticProvides(Feature feature) throws Exception {
        return localElementFactory.provides(feature, _hostName, _swVersion, _neType);
    }

    private Boolean isKnownDynamic(Feature feature) throws Exception {
        return localElementFactory.isKnownDynamic(feature, _hostName, _swVersion, _neType);
    }

    private void setKnownDynamic(Feature feature, boolean flag) throws Exception {
        localElementFactory.setDynamic(feature, flag, _hostName, _swVersion, _neType);
    }

    public boolean isDynamic( Feature feature ) {

        if ( _delegate == null )
            return false;

        try {
            return _delegate.isDynamic( feature );
        } 
        catch ( AbstractCmsIOException  e ) {
            if(db.on())
                db.fine( e + ": during isDynamic()" );
            throw noDelegate( "isDynamic" );
        }
    } // isDynamic


    /**
    * @return int flag
    */

    public int swUpgrade() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;
       int retVal = 0;

       if (delegate == null)
              throw noDelegate("swUpgrade");

        retVal = delegate.swUpgrade();
       return retVal;
    }

    /**
     * Check to see if NE type has been retrieved successfully.
     */
    public boolean neTypeKnown() {
        return _neType != null;
    }

    /**
      * @return String Returns the NE type that is on the node
      */
    public String getNeType() {
        // Should not throw when the node is unreachable
        if (_neType == null) {
            try {
                _neType = CtcHttpRetriever.getNeType(_hostName);
            }
            catch (IOException e) {
                db.fine("CtcHttpRetriever.getNeType() failed: "+e);

                if (db.on()) {
                    db.printStackTrace(e);
                }
            }
        }

        return _neType;
    }

    public boolean is15305Node() {
        return (NETypeEnum.getType(getNeType()).equals(NETypeEnum.NE_306));
    }
    public boolean isM6Node() {
        return (NETypeEnum.getType(getNeType()).equals(NETypeEnum.NE_M6));
    }
    public boolean isM2Node() {
        return (NETypeEnum.getType(getNeType()).equals(NETypeEnum.NE_M2));
    }
    public boolean isM6SDHNode() {
        return (NETypeEnum.getType(getNeType()).equals(NETypeEnum.NE_M6SDH));
    }
    public boolean isM2SDHNode() {
        return (NETypeEnum.getType(getNeType()).equals(NETypeEnum.NE_M2SDH));
    }
    private boolean is15600Node() {
        NETypeEnum netype = NETypeEnum.getType(getNeType());
        return (netype.equals(NETypeEnum.NE_600) || netype.equals(NETypeEnum.NE_601));
    }

    public boolean doesProvideTcc2pSecureMode() {
        return (provides(Feature.TCC2P_SECURITY_MODE) && !is15600Node());
    }
    /**
     * Returns the software version retrieved from the node.
     */
    public String getSwVersion() {
        return _swVersion;
    }

    private void retrieveSwVersion() {
        // Should not throw when the node is unreachable
        try {
            _swVersion = null;
            _swVersion = CtcHttpRetriever.getSwVersion(_hostName);
        }
        catch (IOException e) {
            db.fine("CtcHttpRetriever.getSwVersion() failed: "+e);
            if (db.on()) {
               db.printStackTrace(e);
            }
        }

         if (db.on()) {
            db.fine("getSwVersion(): name="+getActualHostName()+" swVer="+_swVersion);
        }

    }

    private boolean isNeCompatibleWith(NodeModel cmsHost) {
        boolean isOk = true;

        if (!isCmsHost() && cmsHost != null && getNeType() != null) {
            boolean eitherIsCrs;
            boolean isSdh;

            eitherIsCrs = (getNeType().equals("crs") || cmsHost.getNeType().equals("crs"));
            isSdh = getNeType().endsWith("SDH");

            isOk = (eitherIsCrs || isSdh == cmsHost.getNeType().endsWith("SDH"));
        }

        if (db.on()) {
            db.fine((isOk? "" : "NOT ")+"compatible with the Network");
        }

        return isOk;
    }

    protected String getNodeTypeString() {
         String typeDesc = "an unknown";

         if (_neType != null) {
            if (_neType.endsWith("SDH")) {
                typeDesc = "an SDH";
            } else {
                typeDesc = "a SONET";
            }
        }

        return typeDesc;
    }

    public ArrayList getMfgData(int shf) {
        INodeModel delegate = _delegate;

        if (provides(Feature.MULTISHELF))
        {
            if (delegate == null) {
                throw noDelegate("getMfgData");
            }
            
            return delegate.getMfgData(shf);
        }
        else
          throw new FeatureNotSupported("getMfgData(int shelfid) ");
    } // getMfgData


    public ArrayList getMfgData() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getMfgData");
        }

        return delegate.getMfgData();
    } // getMfgData

    public IJobControl createDataTransferJob(String file, int directionFlag, IJobProgressControl progCntl) throws Exception {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("createDataTransferJob");
        }

        return delegate.createDataTransferJob(file,
                directionFlag, // Indicates download or upload
                progCntl);

    }

    public boolean isSafeToUpgrade()  {

        INodeModel delegate = _delegate;
       
        if (delegate == null) {
            throw noDelegate("createDataTransferJob");
        }
        return delegate.isSafeToUpgrade();

    }

    public IJobControl createDataTransferJob(String file, int directionFlag, IJobProgressControl progCntl, int[] shelfSlotData) throws Exception {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("createDataTransferJob");
        }

        return delegate.createDataTransferJob(file,
                directionFlag, // Indicates download or upload
                progCntl, shelfSlotData);

    }


    public IConnectionModels getConnectionModels() {
        return _connModels;
    }

    public ISvlanCircuitModels getSvlanCircuitModels() {
        return _svlanCktModels;
    }


    public IOhConnectionModels getOhConnectionModels() {
        return _ohConnModels;
    }

    public IVcatTermModels getVcatTermModels() {
        return _vcatTermModels;
    }

    
    public IEntityTableModel getEntityTable() {
        INodeModel delegate = _delegate;

      return (delegate != null ? delegate.getEntityTable() : null);
   }

    public IEntityTableModel getEntityTableModel() {
        return getEntityTable();
    }
   
    

   public IDatabaseManagementModel getDatabaseManagementModel() {
      INodeModel delegate = _delegate;
      return (delegate != null ?
            delegate.getDatabaseManagementModel() : null);
   } 

    
    public boolean isResetAllowed() {
        INodeModel delegate = _delegate;
            return (delegate != null ? delegate.isResetAllowed() : false);

    }

    

    public IEntityModel getChassis() {
        INodeModel delegate = _delegate;
 
        if (delegate == null) {
            throw noDelegate("getChassis");
        }

        return delegate.getChassis();
    }

    public IEntityModel[] getChassisModels() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getChassisModels");
        }

        IEntityModel[] models = null;

        try {
            if (provides(Feature.MULTISHELF))
                models = delegate.getChassisModels();
            else
                models=new IEntityModel[0];
        } catch (AbstractCmsIOException e) {
            if (db.on())
                db.println(e + ": during getChassisModels()");
            throw noDelegate("getChassisModels");
        }

        return models;
    }



    public IChassisModels getIChassisModelsInstance() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getChassisModels");
        }

        IChassisModels models = null;

        try {
            if (provides(Feature.MULTISHELF))
                models = delegate.getIChassisModelsInstance();
        } catch (AbstractCmsIOException e) {
            if (db.on())
                db.println(e + ": during getChassisModels()");
            throw noDelegate("getChassisModels");
        }

        return models;
    }

   public IInterfaceModels getInterfaceModels() {
      return null;
   }   // getInterfaceModels

   

    public ISecurityModel getSecurityModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getSecurityModel");
        }

        return delegate.getSecurityModel();
    }

    

    public ISnmpModel getSnmpModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getSnmpModel");
        }

        return delegate.getSnmpModel();
    }

    

    public IEtherBridgeModel getEtherBridgeModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getEtherBridgeModel");
        }

        return delegate.getEtherBridgeModel();
    }


    public IRprModel getRprModel() {
        INodeModel delegate = _delegate;

        if( delegate == null ) {
            throw noDelegate("getRprModel");
        }

        return delegate.getRprModel();


    }

    

    public ICircuitFactoryModel getCircuitFactoryModel() {
        return _cktFactoryModel;
    }

    public IElementModels getIElementModels() {
        return getElementModels();
    }

    public ElementModels getElementModels() {
        return _elementModels;
    }

    public IUcpCircuits getUcpCircuits() {
        return  null;
   }


   public IUcpLinks getUcpLinks() {
      return  null;
   }
    
    public String getDefaultValue(String key) throws NoSuchDefault {
        INodeModel delegate = _delegate;

        String defValue = null;
        Preferences prefs = Preferences.instance();

        if (delegate != null && delegate.isInited() &&
                provides(Feature.NODE_DEFAULTS)) {

            try {
                defValue = delegate.getDefaultValue(key);

                // Cache the latest defaults for the node in the preferences
                // so that if node communications are ever lost, a recent
                // copy of the defaults can be used.
                prefs.setProperty("ctc.defaults",key.toLowerCase(), defValue);

            } catch(NoSuchDefault nsd) {
                throw nsd;
            } catch (Exception e) {
                // Try to recover from the local Ctc defaults file
                defValue = prefs.getProperty("ctc.defaults" + getName(), key.toLowerCase(), null);

                if (defValue == null) {
                    throw new NoSuchDefault();
                }
            }
        } else {
            // Node is unreachable. Use the the local Ctc defaults file.
            defValue = prefs.getProperty("ctc.defaults", key.toLowerCase(), null);
            if (defValue == null) {
                throw new NoSuchDefault();
            }
        }

        return defValue;
    }


    /**
     * getOhCircuitFactoryModel Method.
     */
    public IOhCircuitFactoryModel getOhCircuitFactoryModel() {
        return _ohCktFactoryModel;
    }


    /**
     * Return the AlarmModel for this NM.
     **/
    public IAlarmModel getAlarmModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getAlarmModel");
        }

        return  delegate.getAlarmModel();
    }

    public IOspfLanConfigModel getOspfLanConfigModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getOspfLanConfigModel");
        }

        return delegate.getOspfLanConfigModel();
    }


    public IOspfTopologyModel getOspfTopologyModel() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getOspfTopologyModel");
        }

        if (provides(Feature.REMOTE_ELE_V1)) {
            return delegate.getOspfTopologyModel();
        }

        try {
            Class clazz = delegate.getClass();
            Method m = clazz.getMethod("getOspfTopologyModel",null);

            Object obj =  m.invoke(_delegate,null);

            if (obj != null) {
                return (IOspfTopologyModel)obj;
            }

            throw noDelegate("getOspfTopologyModel");
        }
        catch (NoSuchMethodException e) {
            if (db.on()) {
                db.printStackTrace(e);
            }

            throw noDelegate("getOspfTopologyModel");
        }
        catch (IllegalAccessException e) {
            if (db.on()) {
                db.printStackTrace(e);
            }

            throw noDelegate("getOspfTopologyModel");
        }
        catch (InvocationTargetException e) {
            if (db.on()) {
                db.printStackTrace(e);
            }

            throw noDelegate("getOspfTopologyModel");
        }

    }



     
    public ILanRipConfigModel getLanRipConfigModel() {
              INodeModel delegate = _delegate;

              if (delegate == null) {
                        throw noDelegate("getLanRipConfigModel");
             }

              return delegate.getLanRipConfigModel();
    }

    /**
    *
    * @return IRipAddressSummaryModel,the RipAddressSummaryModel
    */
    public IRipAddressSummaryModel getRipAddressSummaryModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getRipAddressSummaryModel");
        }

        return delegate.getRipAddressSummaryModel();
    }


    public IPoolModels getPoolModels() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
           throw noDelegate("getPoolModels");
       }

       return delegate.getPoolModels();
    }

    /**
     * getFramingType
     */
    public int getFramingType() {
        INodeModel delegate = _delegate;
        if (delegate == null) {
           throw noDelegate("getFramingType");
        }

        if (provides(Feature.SDH_AU3)) {
            throw new DeprecatedMethodCalled("NodeModel.getFramingType()");
        }

        return delegate.getFramingType();
    }

    public IFramingType getFramingTypeObj() {
        return FramingType.getFramingType(getFramingType());
    }

    /**
     * getTdmProtocolType
     */
    public int getTdmProtocolType() {
        INodeModel delegate = _delegate;
        if (delegate == null) {
            //No delegate means no initialization happened, so we
            //will keep returning the cached value, as it is the only
            //value we have for now
            return _oldProtocolType;
        }

        int proto_type = 0;
            try {
                if (provides(Feature.SDH_AU3)) {
                    proto_type = delegate.getTdmProtocolType();
                } else {
                    proto_type = delegate.getFramingType() == 0 ? 0 : 1;
                }
                if (_oldProtocolType != proto_type) _oldProtocolType = proto_type;
           } catch(Exception ex) { proto_type = _oldProtocolType; }
        
        return proto_type;
    }

    public ITdmProtocolType getTdmProtocolTypeObj() {
        return TdmProtocolType.getTdmProtocolType(getTdmProtocolType());
    }

    /**
     * getSupportedFramingTypes
     */
    public int[] getSupportedFramingTypes() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            //if a delegate is not there, we may well not be initialized yet
            //This means that we do not know for sure what are the supported
            //Framing Types on the node. So, we will return the previous
            //framing type;
            return _oldFramingTypes;
        }

        int[] frmType = _oldFramingTypes;
        try {
            if (provides(Feature.SDH_AU3)) {
                frmType = delegate.getSupportedFramingTypes();
            } else {
                frmType =  new int[] { delegate.getFramingType() };
            }
            if (ComparisonUtil.compare(_oldFramingTypes,
                 frmType) != 0) {
                _oldFramingTypes = frmType;
            }
        } catch(AbstractCmsCommFailException accf) {
          //for supported framing types, we return the cached
          //version, rather than nothing

           frmType = _oldFramingTypes;
        }
        return frmType;
    }


    public TDMTerminology getTDMTerminology() {
        return getTdmProtocolTypeObj().getTDMTerminology();
    }

    /**
     * Inner Class
     * Notifies the observers of this NodeModel about connection changes
     * reported by the delegate's connection notifier.
     **/
    public class ConnectionNotifier extends INodeModel.AbstractConnectionNotifier implements Observer {

        private final SDebug db = NodeModel.this.db.getChildDebug("cn");

        public ConnectionNotifier() {
        }

        public void init() {
            if (NodeModel.this.db.on()) {
                db.set(true);
            }

            if (db.on()) {
                db.fine("NM.CN.init(): Entry.  Register with the delegate (NMD, NMDP, or NMDPL).");
            }

            if (_delegate != null) {
                _delegate.getConnectionNotifier().addObserver(this);
            }
            else {
                db.fine("NM.CN.init(): Invoked with a null delegate.  SHOULD NEVER HAPPEN.");
            }


            updateLocal();

            if (db.on()) {
                if (hasChanged()) {
                    db.fine("NM.CN.init(): notifyObservers(CHANGED)");
                }
                else {
                    db.fine("NM.CN.init(): No changes, no notifyObservers()");
                }
            }

            notifyObservers(ModelUpdateType.CHANGED);

            if (db.on()) {
                db.fine("NM.CN.init(): Exit");
            }
        }

        public void dispose() {
            if (db.on()) {
                db.fine("NM.CN.dispose(): Entry.  notifyObservers(CHANGED)");
            }

            changed();
            notifyObservers(ModelUpdateType.CHANGED);

            if (_delegate != null) {
                _delegate.getConnectionNotifier().deleteObserver(this);
            }

            if (db.on()) {
                db.fine("NM.CN.dispose(): Exit");
            }
        }

        protected void updateLocal() {
            if (db.on()) {
                db.fine("NM.CN.updateLocal(): Entry");
            }

            if (delegateIsIncompatible()) {

                if (db.on()) {
                    db.fine("NM.CN.updateLocal(): Delegate is incompatible");
                }

                if (getFSM().setState(_incompatible)) {
                    changed();
                    synchronizeMyAlarms();
                }

                _failedException = getInitFailureException();
                setDelegate(null);

                if( bNodeIdChanged ) {
                   if (db.on()) {
                        db.fine("NM.CN.updateLocal(): notifyObservers(CHANGED) for NodeId change");
                    }
                    getNodeModel().setChanged();
                    getNodeModel().notifyObservers(ModelUpdateType.CHANGED);
                    setOldNodeId(_nodeId);
                    bNodeIdChanged = false;
                }
                // Notify the observers of the incompatible state.
                incompatObs.changed();
                incompatObs.notifyObservers( NodeModel.this );

            }
            else if (delegateIsAuthenticationFailed()) {

                if (db.on()) {
                    db.fine("NM.CN.updateLocal(): delegate authentication failed");
                }

                if (getFSM().setState(_authenticationFailed)) {
                    changed();
                    synchronizeMyAlarms();
                }

                _failedException = getInitFailureException();
                setDelegate(null);

            }
            else if (delegateIsInited()) {

                if (db.on()) {
                    db.fine("NM.CN.updateLocal(): delegate is inited");
                }

                getFSM().setState(_inited);

                changed();

                try {
                    updateHostName(_delegate.getHostName(), false);
                }
                catch (CTCUserException ue) {
                    db.printStackTrace(ue);
                }
                catch (UnknownHostException e) {
                    db.printStackTrace(e);
                }

                updateName();
                updateIPv6Name();
                bPauseMakeDelegate = false;
                synchronizeMyAlarms();

                getSecurityLevel();
            }
            else {

                if (db.on()) {
                    db.fine("NM.CN.updateLocal(): delegate is not inited");
                }

                if (getFSM().setState(_notInited)) {
                    changed();
                    synchronizeMyAlarms();
                }
            }

            if (db.on()) {
                db.fine("NM.CN.updateLocal(): Exit");
            }
        }


        public void update(Observable o, Object arg) {
            if (db.on()) {
                db.fine("NM.CN.update(Obs,Obj): Entry. from="+o.toString()+"; arg="+arg.toString());
            }

            try {

                if (arg.equals(ModelUpdateType.DELETED)) {
                    if (db.on()) {
                        if (o == getNodeModel()) {
                            db.fine("NM.CN.update(DELETED): From NodeModel for the destroyed delegate");
                        }
                        else {
                            db.fine("NM.CN.update(DELETED)");
                        }

                    }


                    if (o != getNodeModel()) {
                        o.deleteObserver(this);
                    }


                    if (!_loggingIn && !isAuthenticationFailed() && _enabled) {
                        makeDelegate();
                    }

                    changed();

                }
                else if (arg == ModelUpdateType.CHANGED) {
                    if (db.on()) {
                        db.fine("NM.CN.update(): CHANGED");
                    }

                    updateNodeId();

                    updateLocal();
                }
                else if (arg == ModelUpdateType.LOGOUT) {
                    if (db.on()) {
                        db.fine("NM.CN.update(): LOGOUT");
                    }

                    setEnabled(false);
                }
                else {
                    db.fine("NM.CN.update(): Unexpected update type="+arg);
                }

                synchronized (this) {
                    if (db.on()) {
                        db.fine("NM.CN.update(): notifyAll (wake up waiting threads)");
                    }

                    notifyAll();
                }
            }
            finally {
                if (db.on()) {
                    if (hasChanged()) {
                        db.fine("NM.CN.update(): notifyObservers(CHANGED)");
                    }
                    else {
                        db.fine("NM.CN.update(): No changes, no notifyObservers()");
                    }
                }

                notifyObservers(ModelUpdateType.CHANGED);

                if (db.on()) {
                    db.fine("NM.CN.update(): Exit");
                }
            }
        }

        public void changed() {
            setChanged();
        }

        public NodeModel getNodeModel() {
            return NodeModel.this;
        }
    }

    private UObservable incompatObs = new UObservable() {};
    public UObservable getIncompatibleObservable() {
        return incompatObs;
    }


    /**
     * getConnectionNotifier
     */
    public INodeModel.AbstractConnectionNotifier getConnectionNotifier() {
        return _connectionNotifier;
    }

    /**
     * getConnectionNotifier, see {@link INodeModel INodeModel.getConnectionNotifier()}
     */
    public IObservable getTheConnectionNotifier() {
        return getConnectionNotifier();
    }

    public int getProxyConfiguration() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getProxyConfiguration");
        }

        return delegate.getProxyConfiguration();
    }

    public boolean getProxyEnable() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getProxyEnable");
        }

        return delegate.getProxyEnable();
    }

    public boolean getFirewallEnable() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getFirewallEnable");
        }

        return delegate.getFirewallEnable();
    }

    public boolean getCraftAccessOnly() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getCraftAccessOnly");
        }

        return delegate.getCraftAccessOnly();
    }

    public int getNodeId() {
        if (((_nodeId == 0) || (_nodeId == -1)) && isInited()) {
            INodeModel delegate = _delegate;
            if (delegate != null) {
                try {
                _nodeId = delegate.getNodeId();
                } catch (Exception ex) {
                    if (db.on()) {
                        db.fine("NM.getNodeId(): Exception caught and swallowed: " + ex);
                    }
                }
            }
        }
        return _nodeId;
    }


    /**
     * Refreshes the node id from the delegate.
     */
    private void updateNodeId() {
        INodeModel delegate = _delegate;
        int newNodeId = 0;

        if (delegate != null) {
            try {
                // Check the nodeId to see if it has changed
            newNodeId = delegate.getNodeId();

            if (newNodeId != _nodeId) {
                if ( db.on() ) {
                        db.fine("updateNodeId: updating " + getActualHostName() +
                                "(" + Integer.toHexString(_nodeId) + ") to " +
                                Integer.toHexString(newNodeId));
                    }

                    // Update IP address translator
                    trans.updateNodeId(_hostName, newNodeId);

                    // save the OldNodeId so that the
                    // node tree can replace the old id with the new one in
                    // case of a change
                    setOldNodeId(_nodeId);

                _nodeId = newNodeId;

                    // The change is flagged only if there was a valid old node id,
                    // else the connection with the node is a new one:
                if ( (getOldNodeId() != 0) && (getOldNodeId() != -1) ) {
                    bNodeIdChanged = true;

                        NetworkAlarmStore.instance().swapNodeId(_oldNodeId, _nodeId);
                    }
                }
            }
            catch (UnknownHostException uhe) {
                db.println("updateNodeId: Caught UnknownHostException "+uhe
                        .getMessage());
            }
            catch (Exception ex) {
                if (db.on()) {
                    db.fine("NodeModel.updateNodeId(): Exception caught and swallowed: " + ex);
                }
            }

        }

    }

    /**
     * Add method for node ID alarm
     */
    public int getOldNodeId() {
      return _oldNodeId;
    }


    private void setOldNodeId(int oldNodeId) {
      if (provides(Feature.MEMORY_FOOTPRINT)) {
        if (_oldNodeId != 0) {
          INodeAdapter adapter = getNodeAdapter();
          try {
            adapter.removePersistedNodeId(_oldNodeId);
          }
          catch (CTCUserException e) {
            db.fine("setOldNodeId(" + oldNodeId + ") failed");
            if (db.on())
            db.printStackTrace(e);
          }
        }
      }
      _oldNodeId = oldNodeId;
   }

    public SecurityLevel getSecurityLevel() {
        try {
            INodeModel delegate=_delegate;

            if(delegate!=null) {
                if(delegate.isInited()) {
                    _securityLevel=delegate.getSecurityLevel();
                }
                return _securityLevel;
            }
        }
        catch(Exception x) {
            if(db.isFineEnabled()) {
                db.fine("Could not retrieve security level");
                db.printStackTrace(x);
            }
        }

        if(_securityLevel!=null) return _securityLevel;

        return SecurityLevel.RETRIEVE;
    }

    
    public boolean getConnectionState() {
        return getFSM().isConnected();
    }

    public boolean getInitializationState() {
       INodeModel delegate = _delegate;

        return (delegate == null ? false : delegate.getInitializationState());
    }

    public boolean isInited() {
        return getFSM().isInited();

    }

    private boolean delegateIsInited() {
        INodeModel delegate = _delegate;

        return (delegate == null ? false : delegate.isInited());
    }


    public boolean isLiteInited() {
        INodeModel delegate = _delegate;

        return (delegate == null ? false : delegate.isLiteInited());
    }


    public boolean isAuthenticationFailed() {
        return getFSM().isAuthenticationFailed();
    }

    private boolean delegateIsAuthenticationFailed() {
        INodeModel delegate = _delegate;

        return (delegate == null ? false : delegate.isAuthenticationFailed());
    }

    public void startPollerThread() {
    }

    public boolean isIncompatible() {
        return getFSM().isIncompatible();
    }

    private boolean delegateIsIncompatible() {
        INodeModel delegate = _delegate;

        return (delegate == null ? false : delegate.isIncompatible());
    }

    public Exception getInitFailureException() {

        INodeModel delegate = _delegate;

        Exception res = (delegate != null? delegate.getInitFailureException() :
         _failedException);

        if (db.on()) {
            if (res != null && res.getMessage().equals(IStateTransition.NO_EXCEPTION.getMessage())) {
               db.fine("NM.getInitFailureException(): res = (No except'n)");
            }
            else {
               db.fine("NM.getInitFailureException(): res = "+res);
            }
        }

        if ( ( res != null ) && ( res.getMessage().equals(IStateTransition.NO_EXCEPTION.getMessage()) ) ) {
            res = null;
        }

        return res;
    }

    public String getHostName() {
        return _hostName;
    }



    /**
     * getActualHost
     */
    public String getActualHostName() {
        return trans.getActualAddressDisplay(_hostName);
    }

    private void updateProxiesForIpChange(String actAddress, String newAddress) throws IOException{
        if (CtcProxyFactory.updateProxiesForIpChange(actAddress, newAddress) != null && db.on()) {
            db.println("updateProxiesForIpChange: configuring new perm gne (or DSS changed, old = "+actAddress+", new = "+newAddress);
        }
    }

    private String updateIPAddressTranslation() {
        String newAddress = getPublicHostName();
        if(provides(Feature.TCC2P_SECURITY_MODE)) newAddress = getSecureHostName();
        return newAddress;
    }


    public String getPublicHostName() {
        String ipAddressDisplay = null;
        String actualIpDisplay=trans.getPublicAddressDisplay(_hostName);
        IIpConfig ipConfig = null;
        try {
            ipConfig = getIpConfig();
        } catch (AbstractCmsIOException e) {
            db.fine("getPublicHostName: caught " + e.getMessage());
            return "";
        }
        if(ipConfig!=null) {
            ipAddressDisplay = InetUtil.makeDottedString(ipConfig.getIpAddress());
            try {
                actualIpDisplay=trans.getActualAddressDisplay(_hostName);
                trans.updatePublicIpAddress(_hostName,ipAddressDisplay);
            } catch (UnknownHostException e) {
                db.fine("getPublicHostName: caught " + e.getMessage());
            }
        } else
            ipAddressDisplay = actualIpDisplay;
        return ipAddressDisplay;
    }

    public String getSecureHostName() {
        String secureIpDisplay = null;
        ISecureIpConfig secureIpConfig = null;

        // use the public name if the node has no separate secure address
        if (!doesProvideTcc2pSecureMode()) {
            String domainName=getPublicHostName();

            try {
                trans.updateSecureIpAddress(_hostName,domainName);
            } catch (UnknownHostException e) {
                db.fine("getSecureHostName: caught " + e.getMessage());
            }
            return domainName;
        }

        secureIpDisplay = trans.getSecureAddressDisplay(_hostName);

        try {
            secureIpConfig = getSecureIpConfig();
        } catch (AbstractCmsIOException e) {
            db.fine("getSecureHostName: caught " + e.getMessage());
            return "";
        }
       
        if (secureIpConfig!=null) {
            secureIpDisplay = InetUtil.makeDottedString(secureIpConfig.getIpAddress());
            try {
                trans.updateSecureIpAddress(_hostName,secureIpDisplay);
            } catch (UnknownHostException e) {
                db.fine("getSecureHostName: caught " + e.getMessage());
            }
        }
        return secureIpDisplay;
    }

    public synchronized String updateHostName(String actAddress, boolean userAllowed) throws
            UnknownHostException, CTCUserException {
        String hostIP;
        InetAddress virtAddress;

        if (db.on()) {
            trans.dumpAddressTranslations(db);
            db.printStackTrace(new Exception("entering updateHostName"));
        }

        hostIP = asIp(actAddress);

        if (userAllowed) {
            if (isInited() || _delegate != null) {
                db.fine(
                        "NodeModel : Sorry cannot change _hostName as NM is inited.");
                throw new CTCUserException("NodeModel : Sorry cannot change _hostName as NM is inited.");
            }
        }

        String oldActHost = trans.getActualAddressDisplay(_hostName);
        if (!hostIP.equals(oldActHost) && !hostIP.equals(_hostName)) {

            String msg = " updating host " + oldActHost + "(" +
                    Integer.toHexString(getNodeId()) + ") to ip address " +
                    hostIP;

            db.fine("updateHostName: " + msg);

            // Update IPAddressTranslator
            if (IPAddressTranslator.instance().isVirtualMapped(_hostName) ||
                    IPAddressTranslator.instance().isVirtualMapped(hostIP)) {

                 String actNewHost = "";
                 String actOldHostIP = null;

                if(IPAddressTranslator.instance().isVirtualMapped(_hostName))
                      actOldHostIP = trans.getActualAddressDisplay(_hostName);
                else
                    actOldHostIP = trans.getActualAddressDisplay(hostIP);

                if( db.on() ) {
                    db.println("NM:updateHostName actOldHostName : " + actOldHostIP);
                }

                if (userAllowed) {
                    // remove all the virtual entries for the _hostName
                  trans.removeVirtual(actOldHostIP);
                  // and add new entries for the host specified
                  virtAddress = trans.getVirtualAddress(hostIP, _nodeId);
                  actNewHost = hostIP;
                }
                else {
                  actNewHost = updateIPAddressTranslation();
                }

                if(trans.isEnabled()){
                   if(trans.isVirtualMapped(hostIP)) {
                     _hostName = hostIP;
                     actNewHost = trans.getActualAddressDisplay(hostIP);
                   }
                   else {
                     virtAddress = trans.getVirtualAddress(hostIP, _nodeId);
                     _hostName = virtAddress.getHostAddress();
                     actNewHost = hostIP;
                   }
                }
                else
                   _hostName = hostIP;

                if( db.on() ) {
                    db.println("NM:updateHostName after IPAddressTranslator updates");
                    trans.dumpAddressTranslations(db);
                }

                try {
                    InetAddress inet = InetAddress.getByName(actOldHostIP);
                    // Proxies are updated only for IPv4 addresses
                    if(inet.getAddress().length != 16)
                        updateProxiesForIpChange(actOldHostIP, actNewHost);
                }
                catch( IOException ioe ) {
                    if( !_hostName.startsWith( UNKNOWN_HOST ) || db.on() ) {
                        db.println("updateProxiesForIpChange: error detected on attempted PGNE change, old = "+actOldHostIP+", new = "+actNewHost);
                        db.printStackTrace(ioe);
                    }
                }
                db.setName("Node"+getDebugName(actNewHost));
            }
            else {
                // The node must have been entered into the
                // IPAddress translator map upon login.

                throw new UnknownHostException(
                        "virtual translation for " + hostIP + "(" +
                        Integer.toHexString(getNodeId()) + ")" +
                        " does not exist");


            }

            db.fine("updateHostName: completed" + msg + " virtual " + _hostName);

        }
        else {
            updateIPAddressTranslation();
            db.fine( "NM:updateHostName: no action taken for : " + hostIP );
            db.fine( "NM:updateHostName: current hostName is : " + _hostName );
        }


        return hostIP;
    }

    /** Update the IPv6 name for the node **/
    public synchronized String updateIPv6HostName(String hostIP) throws
            UnknownHostException, CTCUserException {

        InetAddress virtIpv6Addr;
        String oldIPv6Name = _nodeIPv6Name;

        //Check the software version
        String swVer = getSwVersion();
        String majVer;
        int Ver;

        if(swVer!=null) {
                if(!swVer.equals("")) {
                    majVer = swVer.substring(0,swVer.indexOf("."));
                    try
                    {
                       Ver = Integer.parseInt(majVer);
                    }
                    catch (NumberFormatException nfex)
                    {
                       db.fine("Unable to determine the Software Version: Error in parseInt()");
                       throw new CTCUserException("Unable to determine the Software Version: Error in parseInt()");
                    }

                    if(Ver>=9){
                            if (isInited() || _delegate != null) {
                                db.fine(
                                        "NodeModel : Sorry cannot change IPv6HostName as NM is inited.");
                                throw new CTCUserException(
                                        "NodeModel : Sorry cannot change IPv6HostName as NM is inited.");
                            }


                            if((getNodeId() == 0) || (getNodeId() == -1)) {
                                            db.fine
                                            ("NodeModel : Sorry cannot change IPv6HostName as NodeID is invalid.");
                                            throw new CTCUserException
                                            ("NodeModel : Sorry cannot change IPv6HostName as NodeID is invalid.");
                           }

                      InetAddress inet = InetAddress.getByName(hostIP);
                        if(inet.getAddress().length != 16) {
                            db.fine("NodeModel: updateIPv6HostName() - " +
                                    "The address given, " + hostIP + " is not an IPv6 address.");
                            throw new CTCUserException("NodeModel: updateIPv6HostName() - " +
                                    "The address given, " + hostIP + " is not an IPv6 address.");
                        }

                        inet = InetAddress.getByName(_hostName);
                        if(inet.getAddress().length == 16) {
                            db.fine("Detected IPv6 address: Calling updateHostName with " + hostIP + ".");
                            updateHostName(hostIP,true);
                        }

                        //Find the Virtual Address corresponding to the node ID
                        virtIpv6Addr = IPAddressTranslator.instance().findVirtualAddress(getNodeId());

                        IPAddressTranslator.instance().updateIPv6Address(virtIpv6Addr,
                                  getNodeId(), InetAddress.getByName(hostIP) );
                        _nodeIPv6Name = InetUtil.makeDottedStringV6(InetUtil.makeIpAddr(hostIP));

                       try {
                            updateProxiesForIpChange(oldIPv6Name, hostIP);
                        }
                        catch( IOException ioe ) {
                            if( !_hostName.startsWith( UNKNOWN_HOST ) || db.on() ) {
                                db.println("updateProxiesForIpChange: error detected on attempted PGNE change, old = "+oldIPv6Name+", new = "+hostIP);
                                db.printStackTrace(ioe);
                            }
                        }
                        return hostIP;
                    }
                else {
                   db.fine("NodeModel: updateIPv6HostName() is incompatible with this Sowftware Version");
                   throw new CTCUserException("NodeModel : " +
                    "updateIPv6HostName() is incompatible with this Sowftware Version");
                }
            }
            else
            {
                db.fine("Unable to determine the Software Version");
                throw new CTCUserException("Unable to determine the Software Version");
            }
        }
        else
        {
            db.fine("Unable to determine the Software Version");
            throw new CTCUserException("Unable to determine the Software Version");
        }
    }

    public void setHostName(String hostname) throws UnknownHostException {
        String realHost = hostname;
        InetAddress addr = InetAddress.getByName(realHost);

        // 15305 nodes take the actual address
        if (trans.isEnabled() && trans.isVirtual(addr) && is15305Node()) {
            realHost=trans.getActualAddressDisplay(realHost);
        }
        INodeModel delegate = _delegate;

        if (delegate != null) {
            delegate.setHostName(realHost);
        } else {
            db.fine("Unable to call setHostName(), delegate is NULL.");
        }
   }


    public void update(IObservable parent, Object data) {
        _update( parent, data );
    }


    public void update(Observable parent, Object data) {
        _update( parent, data );
    }

    private void _update(Object parent, Object data) {
        if (db.on()) {
            db.fine("NM.CN.update(Obs,Obj): Entry. from="+parent.toString()+"; arg="+data.toString());
        }

        if (data instanceof BusEvent) {
            BusEvent event = (BusEvent)data;
            String tag = (String)event.getSource();
            Object obj = event.getEvent();



            if (tag != null && tag.equals("JAR_DELETED") && obj instanceof JarFileDeleteEvent) {
                handleDeletedJarFile((JarFileDeleteEvent)obj);
            }
        }

        if (_delegate != null) {
            String hostname = null;

            try {
                hostname = _delegate.getHostName();
                updateHostName(hostname, false);
            }
            catch (UnknownHostException e) {
                db.printStackTrace(e);
                db.println("got error in updateHostName("+hostname+")");
            }
            catch (CTCUserException ue) {
                db.printStackTrace(ue);
                db.println("got error in updateHostName("+hostname+")");

            }
        }

        updateName();
        updateIPv6Name();
        updateSendPDIP();

        if (db.on()) {
            db.fine("NM.update(): notifyObservers(CHANGED)");
        }

        setChanged();

        notifyObservers(ModelUpdateType.CHANGED);

        if (db.on()) {
            db.fine("NM.update(): Exit");
        }

    }

    private void handleDeletedJarFile(JarFileDeleteEvent ev) {
        if(_delegate != null) {

            ClassLoader delete_loader = ev.getClassLoader();
            ClassLoader my_loader = loader();

            if(delete_loader.equals(my_loader)) {

                // Update the state of the node.
                setEnabled(false);
            }
        }
    }

    public String toString() {
        String ip = trans.getActualAddressDisplay(_hostName);

        return "NM("+ip+")";
    }

    public String myName() {
        return toString();
    }

    public ClassLoader getNetworkClassLoader() {
        return getClass().getClassLoader();
    }


    public ClassLoader loader() {
        INodeModel delegate = _delegate;

        return (delegate != null ? delegate.loader() : null);
    }

    /**
     * setStaticRoute
     */
    public void setOspfStaticRoute(IStaticRoute ipRouteObj)
              throws InvalidStaticRouteToSelf,
              InvalidStaticRouteToSelfSubnet,
              InvalidStaticRouteToAllOnes,
              InvalidStaticRouteToLocalNet,
              InvalidMask,
              InvalidStaticDefaultRouteMask,
              InvalidStaticRouteToInternalNet,
              InvalidStaticRouteToClassDE,
              InvalidStaticRouteToClassA,
              InvalidStaticRouteToClassB,
              InvalidStaticRouteToClassC,
              InvalidStaticRouteToBroadcast,
              InvalidNextHop,
              DefaultRouterConflict,
              MaxStaticRoutes,
              DestinationExists,
              DefaultGreTunnelExists {
        INodeModel delegate = _delegate;

       if (delegate != null) {
               delegate.setOspfStaticRoute(ipRouteObj);
        }
    }

    /**
     * queryCodeVol   Method.
     */
    public short queryCodeVol(org.omg.CORBA.StringHolder swPartName, org.omg.CORBA.StringHolder versionStr) throws AbstractCmsIOException {
          INodeModel delegate = _delegate;

          if (delegate == null) {
                throw noDelegate("queryCodeVol");
          }

          return delegate.queryCodeVol(swPartName, versionStr);
       }
   
    /**
     * shellDiagnosticRetrieve    Method.
     */
    public boolean shellDiagnosticRetrieve(int byteMask,
                        org.omg.CORBA.StringHolder theOutputBuffer) throws InvalidOperation {
         INodeModel delegate = _delegate;
           boolean retVal = false;

           if (delegate == null) {
                 throw noDelegate("shellDiagnosticRetrieve");
           }
          retVal = delegate.shellDiagnosticRetrieve(byteMask, theOutputBuffer);
          return retVal;
       }

    /**
     * shellDebugCommand   Method.
     */
    public void shellDebugCommand(int cmd,org.omg.CORBA.StringHolder output) throws InvalidOperation {
        INodeModel delegate = _delegate;
        if (delegate == null) {
                 throw noDelegate("shellDebugCommand");
           }

       delegate.shellDebugCommand(cmd, output);
    }


    public short queryCodeVol(sellatix.util.StringHolder swPartName, sellatix.util.StringHolder versionStr) throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

           if (delegate == null) {
                 throw noDelegate("queryCodeVol");
          }

        short result;

         if (provides(Feature.REMOTE_ELE_V1)) {
             result = delegate.queryCodeVol(swPartName, versionStr);
         }
         else {
             org.omg.CORBA.StringHolder swpn = new org.omg.CORBA.StringHolder(swPartName.toString());
             org.omg.CORBA.StringHolder vstr = new org.omg.CORBA.StringHolder(versionStr.toString());
             org.omg.CORBA.StringHolder[] prm = {swpn, vstr};

             result = delegate.queryCodeVol(prm[0], prm[1]);

             swPartName.setValue(prm[0].value);
             versionStr.setValue(prm[1].value);
          }

          return result;
    }


    public void deleteOspfStaticRoute( IIpAddr destination ) {
        INodeModel delegate = _delegate;

       if (delegate != null) {
            delegate.deleteOspfStaticRoute(destination);
        }
    }
    
    public IStaticRoute[] getOspfStaticRoutes() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
           throw noDelegate("getOspfStaticRoutes");
       }

       return delegate.getOspfStaticRoutes();
    }

   
    /**
     * Is the parameter CHANNEL circuit  size (not bw) supported by a NetAdapter?
     * @deprecated
     */
    public boolean canSupportCircuitSize(int size) {
          throw new DeprecatedMethodCalled("NodeModel.canSupportCircuitSize(int)");
        }


    public boolean canSupportCircuitSize(int cktType, int size) {
        boolean res = false;

        if (provides(Feature.SDH_AU3))
             res = _delegate.canSupportCircuitSize(cktType, size);
        else if (provides(Feature.PATH_WIDTH)) {
             // No high order circuits of size 11
             if (CircuitType.getCircuitType(cktType).isHoCircuitType() && size == 11)
                 res = false;
             else
                 res = _delegate.canSupportCircuitSize(size);
            }
           else {

                if (size == 0 &&
                           ( provides(Feature.XCVT) || provides(Feature.XCVXC) ) ) {
                      res = true;
                    }
                    else {

                    switch (size) {
                      case 1:
                      case 2:
                      case 3:
                      case 7:
                      case 4:
                      case 27:
                      case 8:
                      case 25:
                      case 5:
                      case 6:
                                res = true;
                               break;
                         default:
                             res = false;
                             break;

                       }

                    }
          }

          return res;
    }

    public IRevertiveBehavior getUpsrReversion() throws AbstractCmsIOException {
          INodeModel delegate = _delegate;

          if (delegate == null) {
                throw noDelegate("getUpsrReversion");
          }

          return delegate.getUpsrReversion();
    }

    /**
     * Get the delegate chain of the NodeModel.
     *
     * This method does not throw NoDelegateException.
     * It sometimes returns null.
     */
     public INodeModel getDelegate() {
        if (db.on()) {
             db.fine("NM.getDelegate(): Entry. this="+this.toString());
        }

        INodeModel nm = _delegate, tmp = null;

        while (nm != null && (tmp = nm.getDelegate()) != nm) {
           if (db.on()) {
                db.fine("NM.getDelegate(): delegate="+nm.toString());
           }

            nm = tmp;
        }

        if (db.on()) {
            db.fine("NM.getDelegate(): Exit. Returning delegate="+(nm == null ? "null" : nm.toString()));
        }

        return nm;
    }

    /**
     * getNodeAdapter
     */
    public INodeAdapter getNodeAdapter() {
            return _delegate.getNodeAdapter();
    }

    /**
     * ALARM STUFF
     */

    public String getEnvAlarmCode(int eqPtr) {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getEnvAlarmCode");
        }

        return delegate.getEnvAlarmCode(eqPtr);
    }

    public String getEnvAlarmDesc(int eqPtr) {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getEnvAlarmDesc");
        }

        return delegate.getEnvAlarmDesc(eqPtr);
    }

    public IAlarmStore getElementAlarmStore() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getElementAlarmStore");
        }

        return delegate.getElementAlarmStore();
    }

    public IEventStore getElementEventStore() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getElementEventStore");
        }

        return delegate.getElementEventStore();
    }

    /**
     * PROPERTY STUFF
     */
    public String getProperty(String category) throws NoSuchProperty, AbstractCmsIOException  {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getProperty");
        }

        return delegate.getProperty(category);
    }

    public void setProperty(String cName, String cData) throws AbstractCmsIOException{
        INodeModel delegate = _delegate;

        if (delegate != null)  
            delegate.setProperty(cName,cData);
    }

    public void removeProperty(String pName) throws NoSuchProperty, AbstractCmsIOException{
           INodeModel delegate = _delegate;

           if (delegate != null)
               delegate.removeProperty( pName );
    }


    /**
     * ALARM STUFF
     */
    public IStringTag[] getAlarmableList() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getAlarmableList");
        }

        return delegate.getAlarmableList();
    }

    public IStringTag[] getAlarmProfileList() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getAlarmProfileList");
        }

        return delegate.getAlarmProfileList();
    }

    public String getAlarmSeveritiesFromProfile(String param) {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getAlarmSeveritiesFromProfile");
        }

        return delegate.getAlarmSeveritiesFromProfile(param);
    }

    public void setAlarmProfile(String data, String data2) throws InvalidData,ObjNotFound,InvalidUpperBound{
        INodeModel delegate = _delegate;

        if (delegate  != null)
            delegate.setAlarmProfile(data, data2);

    }


    public ArrayList getNodeConditionList(boolean onlyShowable) throws AbstractCmsIOException {
        ArrayList result = null;
        INodeModel delegate = _delegate;

        if(delegate != null && isInited()) {
            if (provides(Feature.CONDITIONS_WITH_EXCLUSION )) {
                result = delegate.getNodeConditionList(onlyShowable);
            } else {
                try {
                    result = delegate.getNodeConditionList();
                } catch (java.lang.AbstractMethodError ame) {
                    result = delegate.getNodeAlarmList();
                }
            }
        }
        else
            throw noDelegate( "getNodeConditionList" );

        return result;
    }

    public ArrayList getNodeAlarmHistory() {
        return getNodeAlarmHistory(0, 0);
    }


    public ArrayList getNodeAlarmHistory(long begin, long end) throws AbstractCmsIOException {
        INodeModel delegate = _delegate;
        ArrayList ret = new ArrayList();

        if(delegate != null && isInited()) {
            if (provides(Feature.CTM_ALARM_HISTORY)) {

                ArrayList rawResult = new ArrayList();
                
                if (provides(Feature.CTM_ALARM_LOG_FILTER)) {
                    return delegate.getNodeAlarmHistory(begin, end);
                } 
                else {
                    rawResult = delegate.getNodeAlarmHistory();
                    // NOTE: make sure filter order is Correct!
                    // using the filter the wrong way ends up NEVER
                    // adding anything to the return arraylist!!!
                    getEventUtils().getFilteredNodeConditionList(ret, rawResult, begin, end);
                }

                return ret;
            }
            if(db.on()) db.fine( " Unsupported method: getNodeAlarmHistory" );

            throw new FeatureNotSupported( " getNodeAlarmHistory(startNeTime, endNeTime)" );
        }
        else
            throw noDelegate( "getNodeAlarmHistory" );
    }


    public ArrayList getNodeConditionList() throws AbstractCmsIOException {
        return getNodeConditionList(false);
    }

   /**
     * Method which retrieves the filter list from the NetAdapter on
     * the target node.
     */

    public ArrayList getAlarmConditionList() {
       ArrayList result = null;
       INodeModel delegate = _delegate;

       if(delegate != null && provides(Feature.ALARM_EVENT_FILTER))
          result = delegate.getAlarmConditionList();
       else
          result = new ArrayList();

       return result;
    }

    public java.util.List getNodeAlarms(int eqPtr)
        throws AbstractCmsCommFailException {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getNodeAlarms");
        }

        if (provides(Feature.NODE_ALARM_INTERFACE))
            return delegate.getNodeAlarms(eqPtr);
        else
            throw new FeatureNotSupported("getNodeAlarms");

    }

    public ArrayList getNodeAlarmList() throws AbstractCmsIOException {
      return getNodeConditionList(false);
    }

   /**
     * activate Method.
     */
    public void activate(int swPartIndex, int userID,IJobProgressControl jc) throws Exception {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("activate");
        }

        if (provides(Feature.CTM_SUPPORT_INTERFACE)&&
                !provides(Feature.HTTP_DATA_TRANSFER))
            delegate.activate(swPartIndex, userID,jc);
        else
            throw new FeatureNotSupported("activate");
    }

  /**
     * revert Method.
     */
    public void revert(int swPartIndex, int userID, IJobProgressControl jc) throws Exception {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("revert");
        }

        if (provides(Feature.CTM_SUPPORT_INTERFACE) &&
                !provides(Feature.HTTP_DATA_TRANSFER))
            delegate.revert(swPartIndex, userID, jc);
        else
            throw new FeatureNotSupported("revert");
    }

  /**
     * dataReceive Method.
     */
   public void dataReceive(String name, IJobProgressControl jc) throws Exception {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("dataReceive");
        }

        if (provides(Feature.CTM_SUPPORT_INTERFACE) &&
                !provides(Feature.HTTP_DATA_TRANSFER))
            delegate.dataReceive(name, jc);
        else
            throw new FeatureNotSupported("dataReceive");
    }

    /** Process Manager Stub Code **/

    /**
     * Wrapper around the objects processManager.
     * See {@link IProgressManager IProgressManager} and
     * @return ProgressManager
     */
    public IProgressManager getProgressManager() {
        return ProgressManager.instance();
    }


    /**
     * getOrb
     */
    public Object getOrb() {
        if (db.on()) {
            db.fine("in NodeModel.getOrb()");
        }

        return CtcApplication.instance().getOrb();
    }

    public String getUserName() {
        if ( db.on() )
            db.fine( "in NodeModel.getUserName()" );
        return _username;
    }


    public String getUserPassword() {
        if ( db.on() )
            db.fine( "in NodeModel.getUserPassword()" );
        return _password;
    }
    public void setUserName(String userName) {
        if ( db.on() )
            db.fine( "NodeModel.setUserName(): setting new username" );
        _username = userName;
        // If we are connected, set the new username
        INodeModel delegate = _delegate;

        if ( delegate != null ) {
            delegate.setUserName(userName);
        }
    }
    public void setUserPassword(String pwd) {
        if ( db.on() )
            db.fine( "NodeModel.setUserPassword(): setting new password" );
        _password = pwd;
        // If we are connected, set the new password
        INodeModel delegate = _delegate;
        if ( delegate != null && provides(Feature.SEC_GET_USERS)) {
            delegate.setUserPassword(pwd);
        }
    }

    public boolean isCmsHost() {
        return _cmsHost;
    }

    public void setCmsHost( boolean host ) {
        _cmsHost = host;
    }

    public int getNodeIpV4Add() {
        INodeModel delegate = _delegate;
        return (delegate != null ? delegate.getNodeIpV4Add() : asInt(_hostName));
    }

    public short getTl1TcpPort() {
        INodeModel delegate = _delegate;
        if( delegate == null )
            throw noDelegate("getTl1TcpPort");
        else
            return delegate.getTl1TcpPort();
    }

    public boolean doesTl1UseSsh() {
        INodeModel delegate = _delegate;
        if ((delegate == null) ||
            !delegate.provides(Feature.SECURITY_VERSIONING)) {
                return false;
        } else {
            return delegate.doesTl1UseSsh();
        }
    }

    public boolean isTl1Enabled() {
        INodeModel delegate = _delegate;
        if ((delegate == null) ||
            !delegate.provides(Feature.SECURITY_VERSIONING)){
            return true;
        } else {
               return  delegate.isTl1Enabled();
        }
    }

    public IEntityModel[] getTimingRefEntities() {
        INodeModel delegate = _delegate;

        if (delegate == null)
            return new IEntityModel[] {};
        else
            return delegate.getTimingRefEntities() ;
    }

    public int[] getVWMasks() {
        INodeModel delegate = _delegate;
        if( delegate != null) {
            if (provides(Feature.NODE_STATUS_LIST))
                return delegate.getVWMasks();
            else
                throw new FeatureNotSupported("getVWMasks");
        }
        else
            throw noDelegate("getVWMasks");
    }

    public OneNodeStatus[] getNodeStatusList() throws AbstractCmsIOException {
        INodeModel delegate = _delegate;

        if( delegate != null) {
            if (provides(Feature.NODE_STATUS_LIST))
                return delegate.getNodeStatusList();
            else
                throw new FeatureNotSupported("getNodeStatusList");
        }
        else
            throw noDelegate("getNodeStatusList");

    }

    public void updateCircuitIds( int oldCid, int newCid ) throws AbstractCmsIOException {
       INodeModel delegate = _delegate;

       if (delegate == null)
          throw noDelegate("updateCircuitIds");

       if (provides(Feature.ENHANCED_CIRCUIT_REPAIR))
          delegate.updateCircuitIds(oldCid, newCid);
       else
          throw new FeatureNotSupported("updateCircuitIds");
    } // updateCircuitIds

   public IUiToolkit getUiToolkit() {
       return UiToolkit.instance();
    }

    /**
     * getVirtualLinksManager
     */
    public IVirtualLinksManager getVirtualLinksManager() {
        INodeModel delegate = _delegate;
        if( delegate == null)
            throw noDelegate("getVirtualLinksManager");
        else {
            if (!provides(Feature.VLINK_PROVISIONING))
                throw new FeatureNotSupported("getVirtualLinksManager");

            return  delegate.getVirtualLinksManager();
        }
    }

    
    public ISideModels getSideModels() {
        INodeModel delegate = _delegate;
        if( delegate == null)
            throw noDelegate("getSideModels");
        else {
            if (!provides(Feature.OPTICAL_SIDE))
                throw new FeatureNotSupported("getSideModels");

            return  delegate.getSideModels();
        }
    }

    public IFvSideModel[] getIFvSideModels() {
        ISideModel[] sm = getSideModels().getSides();
        IFvSideModel[] ismodel = new IFvSideModel[sm.length];
        for (int i = 0; i < sm.length; i++) {
            ismodel[i] = sm[i];
        }
        return ismodel;
    }

    public IRamanModel getRamanModels() {
         INodeModel delegate = _delegate;
         if( delegate == null)
             throw noDelegate("getRamanModel");
         else {
             if (!provides(Feature.RAMAN_DAY0_WIZARD))
                  throw new FeatureNotSupported("getRamanModel");

             return  delegate.getRamanModels();
         }
     }


    /**
     * getServerTrailsManager
     */
    public IServerTrailsManager getServerTrailsManager() {
        INodeModel delegate = _delegate;
        if( delegate == null)
            throw noDelegate("getServerTrailsManager");
        else {
            if (!provides(Feature.SERVER_TRAIL))
                 throw new FeatureNotSupported("getServerTrailManager");

            return  delegate.getServerTrailsManager();
        }
    }

    /**
     * @return The list of dcc connections .
     */
    public IDccConnectionTableModel getIDccConnectionTableModel() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getIDccConnectionTableModel");
        }

        return delegate.getIDccConnectionTableModel();
    }

    public ITermConnectionModel getDccTermConnectionModel() {
        INodeModel delegate = _delegate;
        if( delegate != null) {
            if (!provides(Feature.GCC_PROVISIONING))
                throw new FeatureNotSupported("getDccTermConnectionModel");

            return  delegate.getDccTermConnectionModel();
        }
        else
            throw noDelegate("getDccTermConnectionModel");
    }


    /**
    * Returns the LDCC termination connection model.
    */
    public ITermConnectionModel getLdccTermConnectionModel() {
        INodeModel delegate = _delegate;
        if( delegate != null) {
            if (!provides(Feature.ENHANCED_DCC))
                throw new FeatureNotSupported("getLdccTermConnectionModel");

            return  delegate.getLdccTermConnectionModel();
        }
        else
 	        throw noDelegate("getLdccTermConnectionModel");

 	}

    public EventUtils getEventUtils() {
      return EventUtils.getInstance();
    }

    public ITermConnectionModel getGccTermConnectionModel() {
        INodeModel delegate = _delegate;
        if( delegate != null) {
            if (!provides(Feature.GCC_PROVISIONING))
                throw new FeatureNotSupported("getGccTermConnectionModel");

            return  delegate.getGccTermConnectionModel();
        }
        else
            throw noDelegate("getGccTermConnectionModel");
    }
    /**
     * getSwUpgradeModel
     */
    public ISwUpgradeModel getSwUpgradeModel() {
        INodeModel delegate = _delegate;

        if(delegate != null)
            return  delegate.getSwUpgradeModel();
        else
            throw noDelegate("getSwUpgradeModel");
     }

    /**
     * getDelayedUpgradeModel
     */
    public IDelayedUpgradeModel getDelayedUpgradeModel() {
        INodeModel delegate = _delegate;
        if(delegate != null) {
            if (provides(Feature.ML_VERSION_UP))
                return  delegate.getDelayedUpgradeModel();
            else
                throw new FeatureNotSupported("getDelayedUpgradeModel");
        }
        else
            throw noDelegate("getDelayedUpgradeModel");
    }


    /**
     * getSpanLoss. <P>
     *
     * @param outputIndex <CODE>INT<CODE> - output index of the port
     * @return a <CODE>String Array<CODE> which represents the tuples nodeName and linkName
     */

    public String[] getSpanLoss(int outputIndex){
    INodeModel delegate = _delegate;
        if( delegate != null) {
             if (provides(Feature.OCHNC_BIDI_PROVISIONING))
                 return delegate.getSpanLoss(outputIndex);
             else
                 throw new FeatureNotSupported("getExpectedSpanLoss");
        }
        else
            throw noDelegate("getExpectedSpanLoss");
   }

    /**
     *getNodeInputEntityIdx
     * <br><b> returns   the input entity attached to this node.
     */
    public int getNodeInputEntityIdx(int outputIndex) throws NoSuchEquipment{
        INodeModel delegate = _delegate;
        if(delegate != null) {
            if (provides(Feature.OCHNC_PROVISIONING))
                return  delegate.getNodeInputEntityIdx(outputIndex);
            else
                throw new FeatureNotSupported("getNodeInputEntityIdx");
        }
        else
            throw noDelegate("getNodeInputEntityIdx");
    }

    /**
     *getNodeOutputEntityIdx
     * <br><b> returns the output entity attached to this node.
     */

    public int getNodeOutputEntityIdx(int outputIndex) throws NoSuchEquipment{
        INodeModel delegate = _delegate;
        if(delegate != null) {
            if (provides(Feature.OCHNC_PROVISIONING))
                return  delegate.getNodeOutputEntityIdx(outputIndex);
            else
                throw new FeatureNotSupported("getNodeOutputEntityIdx");
        }
        else
            throw noDelegate("getNodeOutputEntityIdx");
    }


    /**
     *getOchncPathAvailability
     * <br><b> returns true is the path is avaialble
     * <br> throws AlreadyInUse if the path is not avaialble
     */
    public boolean getOchncPathAvailability(int fromOutputIndex,int toOutputIndex,
            int direction) throws AlreadyInUse,AbstractCmsIOException{
        INodeModel delegate = _delegate;

        if(delegate != null) {
            if (provides(Feature.OCHNC_PROVISIONING))
                return  delegate.getOchncPathAvailability(fromOutputIndex,
                        toOutputIndex,direction);
            else
                throw new FeatureNotSupported("getOchncPathAvailability");
        } else
            return false;
    }


    /**
     * getNodeOpticalType
     * <br><b> returns the node's Optical type
     */

     public int getNodeOpticalType(){
         INodeModel delegate = _delegate;

            if(delegate != null) {
                if (provides(Feature.OCHNC_PROVISIONING))
                    return  delegate.getNodeOpticalType();
                else
                    throw new FeatureNotSupported("getNodeOpticalType");
        }
        else
            throw noDelegate("getNodeOpticalType");
     }


   /**
    * getNodeType    Method.
    */
     public int getNodeType() {
        INodeModel delegate = _delegate;

         if(delegate != null) {
            if (provides(Feature.OCHNC_PROVISIONING))
                return  delegate.getNodeType();
            else
                return 3;
         }
         else
            throw noDelegate("getNodeType");

     }

    /**
     * getOscTermConnectionModel
     */
     public ITermConnectionModel getOscTermConnectionModel() {
        INodeModel delegate = _delegate;

         if(delegate != null) {
            if (provides( Feature.OCHNC_PROVISIONING ))
                return  delegate.getOscTermConnectionModel();
            else
                throw new FeatureNotSupported("getOscTermCOnnectionModel");
         }
         else
            throw noDelegate("getOscTermConnectionModel");
    }

    private void removeDelegate(INodeModel delegate) throws Exception {
        ClassLoader loader = delegate.loader();

        synchronized( clToDelegate ) {
            ArrayList delegates = (ArrayList) clToDelegate.get( loader );

            if ( delegates != null && delegates.contains( delegate ) ) {
                if ( db.on() ) {
                    db.fine( "removeDelegate(): delegate found on list" );
                }

                delegates.remove( delegate );

                if ( delegates.size() == 0 ) {
                    if ( db.on() ) {
                        db.fine( "removeDelegate(): removing class loader" );
                    }

                    clToDelegate.remove( loader );
                }
            }
            else {
                throw new Exception
                ( "Attempting to removeDelegate " + delegate + " that is not present in the NodeModel.clToDelegate map!" );
            }
        }
    }

    private void addDelegate( INodeModel delegate ) {
        ClassLoader loader = delegate.loader();

        synchronized( clToDelegate ) {
            if ( !clToDelegate.containsKey( loader ) ) {
                clToDelegate.put( loader, new ArrayList() );
            }

            ArrayList delegates = (ArrayList)clToDelegate.get(loader);

            delegates.add(delegate);
        }
    }


    private static HashMap /* ClassLoader --> ArrayList */ clToDelegate = new HashMap();


    // for debugging
    /**
    *  NodeModelDebug offers debugging helpers for this node.
    */
    public class NodeModelDebug extends SDebug {

        private NodeModel nm = null;

        public NodeModelDebug( String name, NodeModel nm ) {
            super( name );
            this.nm = nm;
        }

        public NodeModelDebug( KDebug db, String name, NodeModel nm ) {
            super( db, name );
            this.nm = nm;
        }

        public final void freeElementClassLoader() {
            INodeModel delegate = NodeModel.this._delegate;

            if (delegate != null) {

                nm.setDelegate(null);

                try {
                IElementFactory factory = ElementFactoryFinder.getElementFactory( nm );
                factory.removeClassLoader(delegate.loader());

                } catch( Exception e ) {
                    NodeModel.this.db.println("Exception caught in freeElementClassLoader: " + e );
                    if (on()) printStackTrace( e );
                }

            }

        } // freeElementClassLoader


        public final void enable() {
            NodeModel.this.setEnabled(true);
        }


        public final void disable() {
            NodeModel.this.setEnabled(false);
        }

        public final void dbgUpHostName( String hostName ) {

            try {

            NodeModel.this.updateHostName( hostName, true );

            } catch( Exception e ) {

                printStackTrace( e );
                NodeModel.this.db.println("Exception while updating HostName to " + hostName );
            }

        }

        public final void dbgUpIPv6HostName( String hostName ) {

            try {

            NodeModel.this.updateIPv6HostName( hostName );

            } catch( Exception e ) {

                printStackTrace( e );
                NodeModel.this.db.println("Exception while updating HostName to " + hostName );
            }

        }

        public final void enabled() {
            NodeModel.this.db.println(NodeModel.this._enabled ? "is enabled" : "is not enabled");
        }

        public void dispose() {
            nm = null;
            super.dispose();
        }

        /**
         * Do some more debugging.
         */
        public final void testGetDefault() {

            try {

               String v = NodeModel.this.getDefaultValue("NODE.circuits.CreateLikeTL1");
               NodeModel.this.db.println("CIRCUITS_LIKE_TL1 = " + v);
               v = NodeModel.this.getDefaultValue( "NODE.circuits.CreateLikeIT" );
               NodeModel.this.db.println( "INVALID TEST = " + v );

            } catch( Exception e ) {
               NodeModel.this.db.println("GOT EXCEPTION - " + e );
            }
        }


        /**
        * Do some more debugging.
        */
        public final void testGetHoConnModels() {

            IConnectionModels cModel = NodeModel.this.getConnectionModels();

            IHoConnectionModel[] cmArray = cModel.getHoConnectionModels();


            NodeModel.this.db.fine("HoConnectionModels: cmArray.length=> " + cmArray.length );

            for ( int i = 0; i < cmArray.length; i++ ) {

                NodeModel.this.db.fine( "    index=> " + cmArray[i].getIndex() );
            }
        }


        public final void testPathTrace() {

            try {
                Iterator it = NodeModel.this.getInterfaceModels().getIfModels().values().iterator();

                for (; it.hasNext(); ) {
                    IInterfaceModel m = (IInterfaceModel)it.next();
                    if (m instanceof ITdmHoModel) {
                        NodeModel.this.db.println("PathTrace=" + ((ITdmHoModel)m).getHoPathTraceModel());
                    }
                    else
                       NodeModel.this.db.println( "InterfaceModel=" + m.getClass().getName() );
                }
            } catch (Exception e) {
                NodeModel.this.db.println( "Caught " + e );
                e.printStackTrace();
            }
        }

        public final void  testEntityModelSerialization() {
            NodeModel.this.db.println(" In testEntityModelSerialization" );

            try {
            IEntityModel em = NodeModel.this.getEntityTable().getChassis();

            Class clazz = em.getClass();
            if (Proxy.class.isAssignableFrom(clazz)) {
                IEntityModel obj = em;
                    NodeModel.this.db.println("em=> dynamic proxy " + clazz.getName() + " (" +
                           Proxy.getInvocationHandler(obj).getClass().getName() + ")");
                }
                else {
                    NodeModel.this.db.println("em=> " + clazz.getName());
                }

                NodeModel.this.db.println("em Chassis EqLabel : " + em.getEqLabel() );
                if ( NodeModel.this.provides(Feature.REMOTE_ELE_V1)) {
                    NodeModel.this.db.println( "now testing NET->ELE serialization");
                    NodeModel.this.getEntityTable().testEntity( em );
                    NodeModel.this.db.println( "done testing NET->ELE serialization");
                }
            } catch (Exception e) {
                printStackTrace(e);
            }
        }


        public final void  testModelSerialization() {
            NodeModel.this.db.println(" In testModelSerialization" );

            try {
                IEntityModel em = NodeModel.this.getEntityTable().getChassis();

                Class clazz = em.getClass();
                if (Proxy.class.isAssignableFrom(clazz)) {
                    IEntityModel obj = em;
                    NodeModel.this.db.println("em=> dynamic proxy " + clazz.getName() + " (" +
                            Proxy.getInvocationHandler(obj).getClass().getName() + ")");
                }
                else {
                    NodeModel.this.db.println("em=> " + clazz.getName());
                }


                IEntityModel sEM = (IEntityModel)SerializationUtil.testSerialization( em, NodeModel.class.getClassLoader() );
                clazz = sEM.getClass();

                if (Proxy.class.isAssignableFrom(clazz)) {
                    IEntityModel obj = sEM;
                    NodeModel.this.db.println("em=> dynamic proxy " + clazz.getName() + " (" +
                            Proxy.getInvocationHandler(obj).getClass().getName() + ")");
                }
                else {
                    NodeModel.this.db.println("sEM=> " + clazz.getName());
                }

                NodeModel.this.db.println("em Chassis EqLabel : " + em.getEqLabel() );

                NodeModel.this.db.println("sEM Chassis EqLabel : " + sEM.getEqLabel() );

            } catch( Exception e ) {
                printStackTrace( e );
            }
        }



        public final void  testVlanListSerialization() {
            IEtherBridgeModel ebr = NodeModel.this.getEtherBridgeModel();
            IVlanModel[] vlans = ebr.getVlanList();

            if ( ( vlans != null ) && ( vlans.length != 0 ) ) {

                IVlanModel[] svlans = (IVlanModel[])SerializationUtil.testSerialization( vlans, NodeModel.class.getClassLoader() );
                int cnt = svlans == null ? 0: svlans.length;
                NodeModel.this.db.println("# serialized vlans: "+cnt);

                for ( int i = 0; i < cnt; i++ ) {
                    IVlanModel svlan = svlans[i];
                    String cls = svlan == null ? "null" : svlan.getClass().getName();
                    NodeModel.this.db.println("  serialized vlan "+i+" : "+cls);
                }
            }
        }

         public final void  testChassis() {

                 IEntityModel chassis = NodeModel.this.getChassis();
                 NodeModel.this.db.println("chassis: "+chassis);
         }

        public final void testBlsrModels() {
            IElementModels em = NodeModel.this.getNodeModel().getIElementModels();
            java.util.Set blsrElements = em.getBlsrElements();
            NodeModel.this.db.println(blsrElements.size()+" blsr elements");

            java.util.Iterator itRate = blsrElements.iterator();
            int i = 0;

            while (itRate.hasNext()) {
                NodeModel.this.db.println("...blsr #: " + i);
                IBlsrModel elt = (IBlsrModel)itRate.next();

                try {
                    IEntityModel em2 = elt.getEastEntityModel();
                    NodeModel.this.db.println("  east entity : " + em2.getEntityIndex());
                }
                catch (AbstractCmsNoSuchEntityException e) {
                    printStackTrace(e);
                }

                try {
                    IEntityModel em3 = elt.getEastProtectEntityModel();
                    NodeModel.this.db.println("  east prot entity " +
                                  ": " + em3.getEntityIndex());
                }
                catch (AbstractCmsNoSuchEntityException e) {
                    printStackTrace(e);
                }

                try {

                    IEntityModel em4 = elt.getWestEntityModel();
                    NodeModel.this.db.println("  west entity : " + em4.getEntityIndex());
                }
                catch (AbstractCmsNoSuchEntityException e) {
                    printStackTrace(e);
                }

                try {

                    IEntityModel em5 = elt.getWestProtectEntityModel();
                    NodeModel.this.db.println("  west prot entity " +
                                  ": " + em5.getEntityIndex());
                }
                catch (AbstractCmsNoSuchEntityException e) {
                    printStackTrace(e);
                }

                i++;
            }
        }

        public final void loadSessionManagement() throws java.lang.ClassNotFoundException {
            Class clazz = NodeModel.class;
            clazz = Class.forName( "sellatix.cms.loader.session.SessionManagement" );
            return;
        }

        public final void testGetDelegate() {
            INodeModel delegate = NodeModel.this.getDelegate();
            NodeModel.this.db.println("delegate: "+ReflectionUtil.getClassName(delegate));
        }

        /**
         * Sends the XML command read from the given file to the node
         * and prints the reply.
         */
        public final void xmlCommand(String fileName) throws Exception {

            INodeAdapter nodeAdapter = NodeModel.this.getNodeAdapter();

            StringBuffer xmlBuffer = new StringBuffer();
            BufferedReader in = null;
            File xmlFile = new File(fileName);
            try {
                in = new BufferedReader(new FileReader(xmlFile));
                String line;
                while ( (line = in.readLine()) != null) {
                    xmlBuffer.append(line);
                }
            }
            finally {
                if (in != null) {
                    try {in.close();} catch (Exception ignore) {NodeModel.this.db.printStackTrace(ignore);}
                }
            }

            String retData = nodeAdapter.xmlCommand(xmlBuffer.toString());

            URL url = new URL("file", "", "schema/CTCSchema.xsd");
            XercesDOMParser parser = XercesDOMParser.instance(url, this);
            String output = DOMUtil.nodeToString(parser.parseString(retData), 2, false);

            sdb.println(output);
        }


        /**
         * Retrieves an association from the node and prints each XML response.
         */
        public final void getAssociation( String xmlDefnPath, int thisOnesGui, String policyName ) throws Exception  {

            INodeAdapter nodeAdapter = NodeModel.this.getNodeAdapter();
            List result = nodeAdapter.getAssociation(xmlDefnPath, thisOnesGui, policyName);
            int resultCount = result == null?  0 : result.size();
            sdb.println("# of results: "+resultCount);

            URL url = new URL("file", "", "schema/CTCSchema.xsd");
            XercesDOMParser parser = XercesDOMParser.instance(url, this);

            if (result == null) {
                return;
            }

            int i = 0;
            for (Iterator itResults = result.iterator(); itResults.hasNext();)  {
                sdb.println("XML resp # "+i+": ");
                String retData = (String)itResults.next();
                String output = DOMUtil.nodeToString(parser.parseString(retData), 2, false);
                sdb.println(output);
                i++;
            }
        }

    } // class NodeModelDebug




     /**
      * Get the model object defined by the given position.
      **/
    public IModel getModel(int shelf, int slot, int port, int sub, int type) {
        return getModel(shelf, 1, slot, port, sub, type);
    }

    public IModel getModel(int shelf, int unit, int slot, int port, int sub, int type) {
        if (_delegate != null) {
            if (provides(Feature.MULTISHELF)){
                 return _delegate.getModel(shelf, unit, slot, port, sub, type);
            } else {
                if (provides(Feature.CTM_SUPPORT_INTERFACE)){
                 return _delegate.getModel(shelf, slot, port, sub, type);
                }
                else
                 throw new FeatureNotSupported("getModel(int port)");
            }
        }

        db.fine("NodeModel.getObject .. delegate is null");
        throw noDelegate("getModel");
    }

    public IModel getModel(int shelf, int slot,
                           int[] port, int sub, int type) {
        return getModel(shelf, 1, slot, port, sub, type);
    }

    public IModel getModel(int shelf, int unit, int slot,
                           int[] ports, int sub, int type) {
        if (_delegate != null) {
            if (provides(Feature.MULTISHELF)) {
                return _delegate.getModel(shelf, unit, slot, ports,
                                          sub, type);
            }

            if (provides(Feature.EXP_PORT_NUM)) {
                return _delegate.getModel(shelf, slot, ports, sub, type);
            }

            if (ports.length == 1) {
                return getModel(shelf, slot, ports[0], sub, type);
            }
            else {
                throw new FeatureNotSupported("getModel(int[] port)");
            }
        }

        db.fine("NodeModel.getObject .. delegate is null");
        throw noDelegate("getModel");
    }

    private void destroyModel(NetModelObserver model) {
        try {
            if (model != null) {
                model.destroy();
            }
        }
        catch (Exception e) {
            db.fine("Unexpected exception occurred while trying to destroy "+model);
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
    }

    /**
     * Destroys this node model and its delegate.
     */
    public synchronized void destroy() {
        if (db.on()) {
            db.fine("NM.destroy(): Entry");
        }

        super.destroy();

        // Disable the NodeModel (call setDelegate(null))
        setEnabled(false);

        incompatObs.deleteObservers();

            // Everything is wrapped so that a fault does not keep this
            // method from freeing everything.

            try {
                _connectionNotifier.dispose();
                _connectionNotifier = null;
            } catch (Exception e) {
                db.fine("Caught exception while dispose connectionNotifier.");
                if( db.on() )  db.printStackTrace( e );
            }

            try {
                    if (_delegate != null)
                        destroyDelegate();
                    _delegateCreator = null;
            } catch (Exception e) {
                    db.fine("Caught exception while destroy delegate.");
                    if( db.on() )  db.printStackTrace( e );
            }

            destroyModel(_connModels);
            destroyModel(_cktFactoryModel);
            destroyModel(_elementModels);
            destroyModel(_vcatTermModels);
            destroyModel(_ohConnModels);
            destroyModel(_ohCktFactoryModel);
            destroyModel(_svlanCktModels);

            _cmsHost = false;

            try {
                if ( _nmdb != null ) {
                    _nmdb.dispose();
                    _nmdb = null;
                }
            }
            catch ( Exception e ) {
                 db.fine("Caught exception while dispose nodemodel debug.");
                 if( db.on() )  db.printStackTrace( e );
            }

        // Clear the alarm if the node is destroyed
        try {
                 if( _disconnectedIsPosted )
                     postNetworkAlarm( (short) 1028, 2, '\u0001');
        }
        catch ( Exception e ) {
               db.fine("Caught exception while postNetworkAlarm");
               if( db.on() ) db.printStackTrace( e );
        }


        _poller = null;

        // Keep track of all nodes
        try {
                removeNode(this);
        }
        catch ( Exception e ) {
                  db.fine("Caught exception while removeNode");
                  if( db.on() ) db.printStackTrace( e );
        }

        // Stop listening for jar file delete events.
        try {
                EventBus.instance().deleteObserver(this, "JAR_DELETED");
        }
        catch ( Exception e ) {
                   db.fine("Caught exception while deleteObserver");
                  if( db.on() )  db.printStackTrace( e );
        }

        if (db.on()) {
            db.fine("NM.destroy(): Exit");
        }

         if( db != null ) {
          db.dispose();
        }

    } // destroy


    // POLLER
    public IPoller getPoller() {
        return null;
    }

    public boolean poll() {
            if (_poller != null) {
                return _poller.poll();
            } else {
                if (db.on()) {
                    db.fine("poll(): _poller is NULL");
                }
                return false;
            }
    }

    public int recover( int forceReFresh ) throws NodePollerException {
        if (db.on()) {
            db.fine("NM.recover(): Entry");
        }

        int status = 0;

        if (!isEnabled()) {
            if (db.on()) {
                db.fine("NM.recover(): Node is disabled");
            }

            throw new NodePollerException("The node is disabled.");
        }

        makeDelegate();
        waitForDelegate();

        if (_delegate == null) {
            if (db.on()) {
                db.fine("NM.recover(): delegate is still null, throwing exception.");
            }

            Exception e = _failedException;
            throw new NodePollerException(e != null ? e.getMessage() : "The delegate creation failed.");
        }

        if (_poller != null) {
            if (provides(Feature.CTM_RESYNC))
                status = _poller.recoverWithStatus(forceReFresh);
            else
                _poller.recover(forceReFresh);

            if (db.on()) {
                db.fine("NM.recover(): Exit w/return status="+status);
            }

            return status;
        } else {
            if (db.on()) {
                db.fine("NM.recover(): Exit. _poller is NULL; throwing NodePollerException");
            }

            throw new NodePollerException("The poller is null.");
        }
    }

    public void stoprecover() throws NodePollerException {
            if (_poller != null) {
                  _poller.stoprecover();
            } else {
                if (db.on()) {
                db.fine("recover(): _poller is NULL");
                }
                throw new NodePollerException("The poller is null.");
            }
    }

    private AbstractCmsCommFailException noDelegate(String methodName) {
        return new NetCmsCommFailException("Error in NodeModel::" +
                methodName + " -- attempt to access node-specific information while" +
                " communications are suspended");
    }


    /**
     * Does nothing in this model.
     */
    public void dataTransfer(String fileName, int eqPtr,
                             IJobProgressControl jobControl) throws
            Exception {
    }

   public boolean isMultishelf() {

        INodeModel delegate = _delegate;

        if (delegate == null)
        throw noDelegate( "isMultishelf" );

        boolean flag = false;

        try {
            if (!provides(Feature.MULTISHELF))
                flag = false;
            else
                flag = delegate.isMultishelf();
        }
        catch ( AbstractCmsIOException e ) {
           if(db.on())
               db.println(e + ":" + " during isMultishelf()" );
           throw noDelegate( "isMultishelf" );
        } // catch

        return flag;

    }


    /*
    * getAvailablePortsForUpgrade 
    */
    public java.util.List getAvailablePortsForUpgrade( ILinkModel linkModel,
    Object obj, Method convert) {


       INodeModel delegate = _delegate;
       Object[] prms = null;

        if (delegate == null) {
            throw noDelegate("getAvailablePortsForUpgrade");
      }

      java.util.List ports = null;
      if(!provides(Feature.MULTISHELF)) {
          ports = new ArrayList();
          java.util.List slots = ((IEntityModel)getChassis().getChildren().get(0)).getChildren();

          for (int i = 1; i <= slots.size(); i++) {
              java.util.List ps = ((IEntityModel)slots.get(i-1)).getChildren();
              if (ps.size() > 0) {
                  IEntityModel port = (IEntityModel)ps.get(0);
                  prms = new Object[] {port, linkModel};
                  try {
                                java.util.List avlPorts = (java.util.List)convert.invoke(obj, prms);
                                for (int j=0; j<avlPorts.size(); j++)
                                    ports.add((ITdmPortModel) avlPorts.get(j));
                   } catch (IllegalAccessException e) {
                         db.printStackTrace(e);
                   } catch (InvocationTargetException e) {
                         db.printStackTrace(e);
                   } // catch
           } // if
          } // for

          return ports;
     } else
         return delegate.getAvailablePortsForUpgrade(linkModel,obj,convert);
    } // getAvailablePortsForUpgrade

    public IModuleModel[] getIosModuleList()
    {
       INodeModel delegate = _delegate;

       if (delegate == null)
             throw noDelegate("getIosModuleList");

       if (!provides(Feature.MULTISHELF)) {
                 ArrayList list = new ArrayList();
                 ArrayList mfgData = null;

                 try {
                     mfgData =  getMfgData();
                     java.util.List nbs = ((IEntityModel)getChassis().getDescendantsOfClassType(1).get(0))
                         .getDescendantsOfClassType(6);
                     for (int i=0; i<nbs.size(); i++) {
                         IEntityModel nb = (IEntityModel)nbs.get(i);
                         if (!(nb instanceof IModuleModel))
                                continue;

                        IModuleModel mod = (IModuleModel)nb;
                        String mfg = (String)mfgData.get(mod.getSlot()-1);
                        int eqt = mod.getEqType();
                        if ((mfg != null) && (mfg.length()>0) &&
                             (eqt == 102 ||
                              eqt == 103 ||
                              eqt == 238 ||
                              eqt == 164 ||
                              eqt == 248))
                        {
                            list.add(mod);
                        }
                         
                    } // for
                 } catch(Exception e) {
                     db.printStackTrace(e);
                 }

                 IModuleModel[] to = new IModuleModel[0];
                 return (IModuleModel[])list.toArray(to);
       }
      else
            return delegate.getIosModuleList();
    }

       public java.util.List getValidRollSlots(Method handler)
    {
        INodeModel delegate = _delegate;

        if (delegate == null)
                throw noDelegate("getValidRollSlots");

         java.util.List slots = null;

          if (!provides(Feature.MULTISHELF)) {

              slots = new ArrayList();

            IEntityTableModel em = getEntityTable();
            if (em == null)
                return slots;

            IEntityModel chassis = em.getChassis();
            if (chassis == null)
              return slots;

            java.util.List nbs = ((IEntityModel) chassis.getDescendantsOfClassType(1).get(0)).getChildren();

             for ( Iterator itNbChildren = nbs.iterator(); itNbChildren.hasNext(); ) {
                   IEntityModel nb = (IEntityModel)itNbChildren.next();

                  // get i/o slots, chk for card
                  if ( nb.getChildren().size() >= 1 ) {
                       IModuleModel channelModel = (IModuleModel)nb.getChildren().get(0);

                       if (channelModel == null)
                         continue;

                      Object[] prms = new Object[] {new Integer( channelModel.getEqType())};
          
                      try {
                          if (((Boolean)handler.invoke(null, prms)).booleanValue())
                                slots.add(nb);
                    }
                    catch (IllegalAccessException e) {
                          db.printStackTrace(e);
                     }
                     catch (InvocationTargetException e){
                          db.printStackTrace(e);
                    } // catch

              }

           } // for
        } else 
              slots = delegate.getValidRollSlots(handler);

          return slots;
    }

    public ArrayList getAlarmProfileUsage() {
        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getAlarmProfileUsage");
        }

        ArrayList ret = null;

       if(!provides(Feature.MULTISHELF)) {
            ret = new ArrayList();
            Object[] data = new Object[4];
            data[0] = getName(); // row 1 chassis name
            IEntityModel chassis = getChassis();
            if (chassis == null) {
                data[1] = "N/A";
                data[2] = "- ERROR: Try again after initialization -";
                data[3] = null;
                ret.add(data);
                return ret;
            }
            java.util.List backplane =
                chassis.getDescendantsOfClassType(1);
            if (backplane == null || backplane.size() == 0) {
                if (db.on()) {
                    db.fine("Can't get backplane!");
                }
                data[1] = "N/A";
                data[2] = "- ERROR: Try again after initialization -";
                data[3] = null;
                ret.add(data);
                return ret;
            }

            data[1] = "CHASSIS";  // row 1 type
            data[2] = chassis.getAlarmProfileName(); // row 1 alarm profile
            data[3] = chassis;
            ret.add(data);

            // add fan info to arraylist
            Object[] fansArray =
                chassis.getDescendantsOfClassType(4).toArray();
            IEntityModel[] fans = new IEntityModel[fansArray.length];
            for (int i = 0; i < fans.length; i++) {
                fans[i] = (IEntityModel)fansArray[i];
                Object[] fan = new Object[4];
                fan[0] = getName();                       // row 1 fan name
                fan[1] = "Fan_Slot_" + fans[i].getPositionInParent();  //row 1 fan caption
                fan[2] = fans[i].getAlarmProfileName();   // row 1 fan profile name
                fan[3] = fans[i];
                ret.add(fan);
            }

            // add cap info to arraylist
            if (provides(Feature.CUSTOMER_ACCESS_PANEL)) {
                java.util.List capList =
                    chassis.getDescendantsOfEqType(94);
                if (capList.size() > 0) {
                    IEntityModel cap = (IEntityModel)capList.get(0);
                    Object[] item = new Object[4];
                    item[0] = getName();            //node name
                    item[1] = cap.getEqLabel();     // caption Customer Access Panel
                    item[2] = cap.getAlarmProfileName();  // Profile name
                    item[3] = cap;                   // entity model
                    ret.add(item);
                }
            }

            // add backplane info to arraylist
            IEntityModel bp = (IEntityModel)backplane.get(0);
            java.util.List modules =
               bp.getDescendantsOfClassType(6);

            // add row with chassis, profile, instance...
            ret.add(new Object[] {
                    data[0],                           // row 1 chassis name
                    bp.getEqTypeName(),                // row 1 BkPln type
                    bp.getAlarmProfileName(),          // row 1 BkPln alarm profile
                    bp                                 // bkplane entity
                    });


            // add the rest of the info to arraylist
            Object[] modArray = modules.toArray();
            IEntityModel[] mods = new IEntityModel[modArray.length];
            for (int i = 0; i < mods.length; i++) {
                mods[i] = (IEntityModel)modArray[i];
                data = new Object[4];
                data[0] = getName() + ", slot " + mods[i].getParent().getPositionInParent();                  // row 1 chassis name

                data[1] = mods[i].getEqTypeName();            // row 1 slot type
                data[2] = mods[i].getAlarmProfileName();      // row 1 slot profile name
                data[3] = mods[i];
                ret.add(data);
                Object[] portsArray = mods[i].getChildren().toArray();
                if (portsArray == null || portsArray.length <= 0) {
                    continue;
                }
                IEntityModel[] ports = new IEntityModel[portsArray.length];
                for (int j = 0; j < portsArray.length; j++) {
                    ports[j] = (IEntityModel)portsArray[j];
                    Object[] portData = new Object[4];
                    portData[0] = data[0] + ", port " +
                              ports[j].getPort();            // row 1 slot and port name
                    portData[1] = ports[j].getEqTypeName();            // row 1 port type
                    portData[2] = ports[j].getAlarmProfileName();      // row 1 port profile name
                    portData[3] = ports[j];
                    ret.add(portData);
                }
            } // for
        }
       else {
           ret = delegate.getAlarmProfileUsage();
      } // else if

      return ret;
    }

    /**
    * getIndex()
    * @return int containing the List position of this item
    */
    public int getIndex() {
        INodeModel delegate = _delegate;
        int ret = 0;
        if( delegate == null) {
            return ret;
        } else {
            ret = delegate.getIndex();
            if(db.on()) db.finer("getIndex=> "+ret);
            return ret;
        }

    }


    private abstract class NodeState implements INodeState {

        private String _name;

        public NodeState(String name) {
            _name = name;
        }

        public String toString() {
            return _name;
        }
    }

    private class Inited extends NodeState {
        public Inited() {
            super("Inited");
        }

        public boolean isInited() {
            return true;
        }

        public boolean isAuthenticationFailed() {
            return false;
        }

        public boolean isIncompatible() {
            return false;
        }

        public boolean isConnected() {
            INodeModel delegate = _delegate;
            return (delegate == null ? false : delegate.getConnectionState());
        }

        public boolean useDelegate() {
            return true;
        }
    }

    private final Inited _inited = new Inited();

    private class NotInited extends NodeState {
        public NotInited() {
            super("NotInited");
        }

        public boolean isInited() {
            return false;
        }

        public boolean isAuthenticationFailed() {
            return false;
        }

        public boolean isIncompatible() {
            return false;
        }

        public boolean isConnected() {
            return false;
        }

        public boolean useDelegate() {
            return false;
        }
    }

    private final NotInited _notInited = new NotInited();

    private class Incompatible extends NodeState {
        public Incompatible() {
            super("Incompatible");
        }

        public boolean isInited() {
            return false;
        }

        public boolean isAuthenticationFailed() {
            return false;
        }

        public boolean isIncompatible() {
            return true;
        }

        public boolean isConnected() {
            return false;
        }

        public boolean useDelegate() {
            return false;
        }
    }

    private final Incompatible _incompatible = new Incompatible();

    private class AuthenticationFailed extends NodeState {
        public AuthenticationFailed() {
            super("AuthenticationFailed");
        }

        public boolean isInited() {
            return false;
        }

        public boolean isAuthenticationFailed() {
            return true;
        }

        public boolean isIncompatible() {
            return false;
        }

        public boolean isConnected() {
            return false;
        }

        public boolean useDelegate() {
            return false;
        }
    }

    private final AuthenticationFailed _authenticationFailed = new AuthenticationFailed();

    private class Disabled extends NodeState {
        public Disabled() {
            super("Disabled");
        }

        public boolean isInited() {
            return false;
        }

        public boolean isAuthenticationFailed() {
            return false;
        }

        public boolean isIncompatible() {
            return false;
        }

        public boolean isConnected() {
            return false;
        }

        public boolean useDelegate() {
            return false;
        }
    }

    private final Disabled _disabled = new Disabled();

    /**
     * Tracks the current state of the node.
     */
    private class NodeFSM implements INodeState {

        private final SDebug dbFSM = NodeModel.this.db.getChildDebug("FSM");
        private INodeState _currentState;

        public NodeFSM() {
            if (dbFSM.on()) {
                dbFSM.fine("NM.NodeFSM.ctor: state = "+_notInited);
            }

            _currentState = _notInited;
	}

        public boolean isInited() {
            if (dbFSM.on()) {
                dbFSM.fine("NM.NodeFSM.isInited() = "+_currentState.isInited());
            }

            return _currentState.isInited();
        }

        public boolean isAuthenticationFailed() {
            if (dbFSM.on()) {
                dbFSM.fine("FSM isAuthenticationFailed = "+_currentState.isAuthenticationFailed());
            }

            return _currentState.isAuthenticationFailed();
        }

        public boolean isIncompatible() {
            if (dbFSM.on()) {
                dbFSM.fine("FSM isIncompatible = "+_currentState.isIncompatible());
            }

            return _currentState.isIncompatible();
        }

        public boolean isConnected() {
            if (dbFSM.on()) {
                dbFSM.fine("FSM isConnected = "+_currentState.isConnected());
            }

            return _currentState.isConnected();
        }

        public boolean useDelegate() {
            if (dbFSM.on()) {
                dbFSM.fine("FSM useDelegate = "+_currentState.useDelegate());
            }

            return _currentState.useDelegate();
        }

        private synchronized boolean setState(INodeState newState) {
            if (dbFSM.on()) {
                dbFSM.fine("NM.NodeFSM.setState("+newState+"): Entry");
            }

            if (_currentState == newState) {
                if (dbFSM.on()) {
                    dbFSM.fine("NM.NodeFSM.setState("+newState+"): Exit. No change.");
                }

                return false;
            }

            if (((_currentState == _incompatible) && (newState == _notInited)) ||
                    ((_currentState == _authenticationFailed) &&
                     (newState != _inited) && (newState != _disabled)) ||
                    ((_currentState == _disabled) && (newState != _inited))) {

                if (dbFSM.on()) {
                    dbFSM.fine("NM.NodeFSM.setState(): State change to "+newState+" denied.");
                }

                return false;
            }

            if (newState == _inited) {

                // Entering the _inited state: register the element alarm
                // and event stores with the network stores.

                try {
                    getTDMTerminology();

                    INodeModel delegate = _delegate;
                    NetworkEventStore nes = NetworkEventStore.instance();
                    NetworkAlarmStore nas = NetworkAlarmStore.instance();
                    IEventStore ees = delegate.getElementEventStore();
                    IAlarmStore    eas = delegate.getElementAlarmStore();

                    if (ees != null) {
                       ees.addObserver(nes);
                    }
                    if (eas != null) {
                       eas.addObserver(nas);
                    }

                    if (ees != null) {
                       nes.addChild(ees);
                    }

                    if (dbFSM.on()) {
                        dbFSM.fine("NM.NodeFSM.setState(): State changed from "+_currentState+" to "+newState);
                    }

                    _currentState = newState;

                    if (eas != null) {
                           nas.addChild( _hostName, getNodeId(), eas);
                    }

                    if (dbFSM.on()) {
                        dbFSM.fine("NM.NodeFSM.setState(): Exit. Successful.");
                    }

                    return true;

                } catch( Exception e ) {

                    dbFSM.fine("NM.NodeFSM.setState():  Caught exception while entering inited state");
                    if( dbFSM.on() ) dbFSM.printStackTrace( e );
                }

            }
	    else if (_currentState == _inited) {

                // Leaving the _inited state: remove the alarm and event stores.

                try {
                    INodeModel delegate = _delegate;
                    NetworkEventStore nes = NetworkEventStore.instance();
                    NetworkAlarmStore nas = NetworkAlarmStore.instance();

                    nes.deleteChild(delegate.getElementEventStore());
                    nas.deleteChild(_nodeId);
                } catch( Exception e ) {

                    dbFSM.fine("NM.NodeFSM.setState(): Caught exception while leaving inited");
                    if( dbFSM.on() )  dbFSM.printStackTrace( e );
                }
	    }

            if (dbFSM.on()) {
                dbFSM.fine("NM.NodeFSM.setState(): State changed from "+_currentState+" to "+newState);
            }

            _currentState = newState;

            if (dbFSM.on()) {
                dbFSM.fine("NM.NodeFSM.setState("+newState+"): Exit. Returning false");
            }

            return true;
        }

    }

    private interface INodeState {
        public boolean isInited();
        public boolean isAuthenticationFailed();
        public boolean isIncompatible();
        public boolean isConnected();
        public boolean useDelegate();
    }

    /* Node finite state machine. */
    private NodeFSM _FSM;

    private NodeFSM getFSM() {
        return _FSM;
    }

    public INodeOpticsTopologyModel getINodeOpticsTopologyModel() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getINodeOpticsTopologyModel");
        }

        return delegate.getINodeOpticsTopologyModel();
    }

    public IDwdmApcModels getIDwdmApcModels() {

        INodeModel delegate = _delegate;

        if(delegate == null) {
            throw noDelegate("getIDwdmApcModels");
        }

        return delegate.getIDwdmApcModels();

    } // getIDwdmApcModels

    public IOpticalPatchCordModel getIOpticalPatchCordModel() {

        INodeModel delegate = _delegate;

        if(delegate == null) {
            throw noDelegate("getIOpticalPatchCordModel");
        }

        return delegate.getIOpticalPatchCordModel();
    }

    public boolean isVersionUpStateEnabled() {

        INodeModel delegate = _delegate;

        if(delegate == null) {
            throw noDelegate("isVersionUpStateEnabled");
        }

        if( provides( Feature.ML_VERSION_UP_ENH))
            return delegate.isVersionUpStateEnabled();
        else
            return false;

    }

    // Nodes without CRS OCH trail LMP support are always manageable.
    public boolean isManageable() {

        INodeModel delegate = _delegate;

        if( provides( Feature.CRS_OCHTRAIL_LMP )) {

            if(delegate == null) {
                throw noDelegate("isManageable");
            }
            return delegate.isManageable();
        } else {
                return true;
        }
    }


    public ILmpCtrlChannelModels getILmpCtrlChannelModels() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getLmpCtrlChannelModels");
        }

        if( provides( Feature.CRS_OCHTRAIL_LMP )) {
            return delegate.getILmpCtrlChannelModels();
        } else {
            return null;
        }

    }

    public ILmpTeLinkModels getILmpTeLinkModels() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getLmpTeLinkModels");
        }

        if( provides( Feature.CRS_OCHTRAIL_LMP )) {
            return delegate.getILmpTeLinkModels();
        } else {
            return null;
        }

    }

    public ILmpDataLinkModels getILmpDataLinkModels() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getLmpDataLinkModels");
        }

        if( provides( Feature.CRS_OCHTRAIL_LMP )) {
            return delegate.getILmpDataLinkModels();
        } else {
            return null;
        }

    }

    /**
     * @return ISVlanProfileModels
     *
     */

    public ISVlanProfileModels getISVlanProfileModels() {

        INodeModel delegate = _delegate;

        if (delegate == null) {
            throw noDelegate("getISVlanProfileModels");
        }

        if( provides( Feature.SVLAN_PROFILE ))
            return delegate.getISVlanProfileModels();
        else
            return null;
    }

    /**
     *  This method returns the node's SRLG as a long integer
     *  @exception InvalidNodeId if the Node ID passed was not valid
     */
    public long getUniqueNodeSRLG () throws InvalidNodeId {
        INodeModel delegate = _delegate;
        long uniqueSRLG = 0;

        if (delegate != null){
            try{
                uniqueSRLG = delegate.getUniqueNodeSRLG ();
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.getUniqueNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
        else {
            throw new InvalidNodeId("Error while obtaining the Delegate");
        }

        return uniqueSRLG;
    }

    /**
     *  This method sets the node's SRLG as a long integer
     *  @exception InvalidNodeId if the Node ID passed was not valid
     */
    public void setUniqueNodeSRLG (long id) throws InvalidNodeId, ConfigError {
        INodeModel delegate = _delegate;

        if (delegate != null){
            try{
                delegate.setUniqueNodeSRLG (id);
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.setUniqueNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
    }

    /**
     *  This method Sets the Default value for the node's SRLG
     *  @exception InvalidNodeId if the Node ID passed was not valid
     */
    public void setDefaultUniqueNodeSRLG () throws InvalidNodeId {
        INodeModel delegate = _delegate;

        if (delegate != null){
            try{
                delegate.setDefaultUniqueNodeSRLG ();
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.setUniqueNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
    }

    /**
     *  This method returns the node's Additional SRLG as a String
     *  @exception InvalidNodeId if the Node ID passed was not valid
     */
    public String getAdditionalNodeSRLG () throws InvalidNodeId {
        INodeModel delegate = _delegate;
        String AdditionalSRLG = null;

        if (delegate != null){
            try{
                AdditionalSRLG = delegate.getAdditionalNodeSRLG ();
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.getAdditionalNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
        else {
            throw new InvalidNodeId("Error while obtaining the Delegate");
        }

        return AdditionalSRLG;
    }

    /**
     *  This method sets the node's Additional SRLG as a String
     *  @exception InvalidNodeId if the Node ID passed was not valid
     */
    public void setAdditionalNodeSRLG (String id) throws InvalidNodeId {
        INodeModel delegate = _delegate;

        if (delegate != null){
            try{
                delegate.setAdditionalNodeSRLG (id);
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.setAdditionalNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
    }

    /**
     *  This method sets the Default value for the node's Additional SRLG
     *  @exception InvalidNodeId if the node Id passed to the function was not valid
     */
    public void setDefaultAdditionalNodeSRLG ()throws InvalidNodeId {
        INodeModel delegate = _delegate;

        if (delegate != null){
            try{
                delegate.setDefaultAdditionalNodeSRLG ();
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.setAdditionalNodeSRLG(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
    }

    /**
     *  This method returns the coord maint list of the node
     *  @exception InvalidNodeId if the node Id passed to the function was not valid
     */
    public int[] getCoordMaintList ()throws InvalidNodeId {
        INodeModel delegate = _delegate;
        int [] coordList = {0};

        if (delegate != null) {
            try {
                coordList  = delegate.getCoordMaintList ();
            }
            catch (InvalidNodeId incr) {
                if (db.on())
                    db.fine("NM.getCoordMaintList(): Exception caught: " + incr);
                throw new InvalidNodeId (incr.getMessage());
            }
        }
        else {
            throw new InvalidNodeId("Error while obtaining the Delegate");
        }

        return coordList;
    }


    // for Differential Alarm
    public IFvEleAlarmStore getTheElementAlarmStore() {
        return getElementAlarmStore();
    }

    // Network Functional View Interface
    public IViewGraph  getNodeFv(IFvNetSidePosition sidePosition) {
        try {
            return getFvDelegate().startFv( FunctionalNetworkDialog.instance(), sidePosition, new FunctOpenActions());
        } catch (InvalidNodeId e) {
            return null;
        }
    } // getNodeFv


    private boolean fvActive;

    public void fvActive(boolean active) {
        fvActive = active;
    }

    public boolean isFVActive() {
        return fvActive;
    }


    public boolean isMspp() {
        INodeModel delegate = _delegate;
        if ((delegate != null) && (provides(Feature.PACKAGE_SPLIT))) {
            return delegate.isMspp();
        } else {
            return false;
        }
    }

    public boolean isMstpUts() {
        INodeModel delegate = _delegate;
        if ((delegate != null) && (provides(Feature.PACKAGE_SPLIT))) {
            return delegate.isMstpUts();
        } else {
            return false;
        }
    }

    public boolean isMstpLite() {
        INodeModel delegate = _delegate;
        if ((delegate != null) && (provides(Feature.PACKAGE_SPLIT))) {
            return delegate.isMstpLite();
        } else {
            return false;
        }
    }

    public String getPackageTypeStr() {
        INodeModel delegate = _delegate;
        if ((delegate != null) && (provides(Feature.PACKAGE_SPLIT))) {
            return delegate.getPackageTypeStr();
        } else {
            return "";
        }
    }

    // FV methods forwarded to the FV delegate
    public boolean isInCircuit() {
        try {
            return getFvDelegate().isInCircuit();
        } catch (InvalidNodeId e) {
            return false;
        }
    }

    public void setInCircuit(boolean inCircuit) {
        try {
            getFvDelegate().setInCircuit(inCircuit);
        } catch (InvalidNodeId e) {
            if( db.on() )  db.printStackTrace( e );
        }
    }

    public void setOpen(boolean opened) {
        try {
            getFvDelegate().setOpen(opened);
        } catch (InvalidNodeId e) {
            if( db.on() )  db.printStackTrace( e );
        }
    }

    public boolean isPowerCalculated() {
        try {
            return getFvDelegate().isPowerCalculated();
        } catch (InvalidNodeId e) {
            if( db.on() )  db.printStackTrace( e );
            return false;
        }
    }

    public void setPowerCalculated(boolean powerCalculated) {
        try {
            getFvDelegate().setPowerCalculated(powerCalculated);
        } catch (InvalidNodeId e) {
            if( db.on() )  db.printStackTrace( e );
        }
    }

    public IFvNodeModel getFvDelegate() throws InvalidNodeId {

        INodeModel delegate = _delegate;
        IFvNodeModel fvDelegate = null;

        if( delegate != null) {

            if ( provides(Feature.NETWORK_FUNCTIONAL_VIEW)){

                fvDelegate = delegate.getFvNodeModelDelegate();

                if (fvDelegate == null) {
                    throw new InvalidNodeId("the Platform does not have the Delegate in FV (CRS ?) ");
                }
            }
            else
                throw new InvalidNodeId("Ne does not support Network Functional View");

        }
        else
            throw new InvalidNodeId("Error while obtaining the Delegate in FV");

        return fvDelegate;

    }

    public  IFvInterfaceModel getInterfaceModelByIndex(int ifIndex) throws InvalidNodeId {

        INodeModel delegate = _delegate;

        if( delegate != null) {
            return (IFvInterfaceModel)delegate.getNodeAdapter().getModel(
                        "sellatix.cms.InterfaceModel", ifIndex);
        }
        else {
            throw new InvalidNodeId("Error while obtaining the Delegate in FV");
        }

    }

    public boolean hasSubtendedUtsChassis() {
        INodeModel delegate = _delegate;
        if( delegate == null)
            throw noDelegate( "hasSubtendedUtsChassis" );

        boolean flag = false;

        try {
            if (!provides(Feature.MULTISHELF))
                flag = false;
            else
                flag = delegate.hasSubtendedUtsChassis();
        } catch (AbstractCmsIOException e) {
            if(db.on())
                db.println(e + ":" + " during hasSubtendedUtsChassis()" );
            throw noDelegate( "hasSubtendedUtsChassis" );
        }

        return flag;
    }

    public IAlarmDecoderDefs getAlarmDecoderDefs() {
        INodeModel delegate = _delegate;

        IAlarmDecoderDefs adds = null;

        if( delegate != null){

            if ( provides(Feature.PACKAGE_SPLIT)){

                adds = delegate.getAlarmDecoderDefs();
            }
        }
        return adds;
    }

} //NodeModel
