package sellatix.cms.model.ftg;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsSecurityException;
import sellatix.cms.model.AlreadyInUse;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CmsMissingFeatureException;
import sellatix.cms.model.ConfigError;
import sellatix.cms.model.DefaultGreTunnelExists;
import sellatix.cms.model.DefaultRouterConflict;
import sellatix.cms.model.DestinationExists;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureNotSupported;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.IAlarmModel;
import sellatix.cms.model.IChassisModels;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IDatabaseManagementModel;
import sellatix.cms.model.IDccConnectionTableModel;
import sellatix.cms.model.IDelayedUpgradeModel;
import sellatix.cms.model.IDwdmApcModels;
import sellatix.cms.model.IElementModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.IInterfaceModels;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.ILanRipConfigModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILmpCtrlChannelModels;
import sellatix.cms.model.ILmpDataLinkModels;
import sellatix.cms.model.ILmpTeLinkModels;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeAdapter;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeOpticsTopologyModel;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOpticalPatchCordModel;
import sellatix.cms.model.IOspfLanConfigModel;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.IPoller;
import sellatix.cms.model.IPoolModels;
import sellatix.cms.model.IPptListener;
import sellatix.cms.model.IProgressManager;
import sellatix.cms.model.IRamanModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IRipAddressSummaryModel;
import sellatix.cms.model.IRprModel;
import sellatix.cms.model.ISVlanProfileModels;
import sellatix.cms.model.ISecureIpConfig;
import sellatix.cms.model.ISecurityModel;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.ISideModels;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.IStaticRoute;
import sellatix.cms.model.IStringTag;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.ISwUpgradeModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.ITermConnectionModel;
import sellatix.cms.model.IVcatTermModels;
import sellatix.cms.model.IVirtualLinksManager;
import sellatix.cms.model.InvalidData;
import sellatix.cms.model.InvalidMask;
import sellatix.cms.model.InvalidNextHop;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.InvalidOperation;
import sellatix.cms.model.InvalidStaticDefaultRouteMask;
import sellatix.cms.model.InvalidStaticRouteToAllOnes;
import sellatix.cms.model.InvalidStaticRouteToBroadcast;
import sellatix.cms.model.InvalidStaticRouteToClassA;
import sellatix.cms.model.InvalidStaticRouteToClassB;
import sellatix.cms.model.InvalidStaticRouteToClassC;
import sellatix.cms.model.InvalidStaticRouteToClassDE;
import sellatix.cms.model.InvalidStaticRouteToInternalNet;
import sellatix.cms.model.InvalidStaticRouteToLocalNet;
import sellatix.cms.model.InvalidStaticRouteToSelf;
import sellatix.cms.model.InvalidStaticRouteToSelfSubnet;
import sellatix.cms.model.InvalidUpperBound;
import sellatix.cms.model.MaxStaticRoutes;
import sellatix.cms.model.NetCmsCommFailException;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.NoSuchProperty;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OneNodeStatus;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.TdmProtocolType;
import sellatix.cms.model.ucp.IUcpCircuits;
import sellatix.cms.model.ucp.IUcpLinks;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.ui.IUiToolkit;
import sellatix.util.Pair;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.SystemTime;
import sellatix.util.TDMTerminology;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.StringHolder;

/**
 * This class and the other FTG model classes adapt an old node model to the
 * current INodeModel interface, so that the UI does not have to be "aware"
 * of which kind of model it is talking to.
 */
public class OldNodeModelDelegateAdapter extends DelegatingModel implements
    INodeModel {
    private INodeModel oldNMD;
    private IConnectionModels connModelsAdapter;
    private IPoolModels poolModelsAdapter;
    private IEntityTableModel entityTableModelAdapter;
    private ICircuitFactoryModel cktModelsAdapter;
    private IElementModels eleModelsAdapter;

    private static SDebug db = new SDebug("OldNodeModelDelegateAdapter");

    public OldNodeModelDelegateAdapter(INodeModel ccm) {
        super(ccm);
        // nodeAdapter is set before any child adapter is built, so the adapters created below,
        // which receive this, already find the node adapter in place.
        nodeAdapter = this;
        oldNMD = ccm;
        // The connection, pool, entity table and circuit factory adapters are each built once and
        // returned by their getters, so callers share one adapter per node rather than getting a
        // new wrapper per call.
        connModelsAdapter = new OldConnectionModelsDelegateAdapter(ccm.
            getConnectionModels(), this);
        poolModelsAdapter = new OldPoolModelsDelegateAdapter(ccm.getPoolModels(),
            this);
        entityTableModelAdapter = new OldEntityTableModelAdapter(ccm.
            getEntityTable(), this);
        cktModelsAdapter = new OldCircuitFactoryModelDelegateAdapter(ccm.
            getCircuitFactoryModel(), this);
        // provides is overridden in this class and reads getFramingType, which calls back into
        // oldNMD; it is safe here only because oldNMD was assigned above.
        if (provides(Feature.NET_BLSR_WIZ)) {
            eleModelsAdapter = new OldElementModelsDelegateAdapter(ccm.
                getIElementModels(), this);
        } else {
            // Without NET_BLSR_WIZ the element models stay null, and getIElementModels returns
            // that null to callers.
            eleModelsAdapter = null;
        }
    }

    INodeModel getOldModel() {
        return oldNMD;
    }

    public void init() throws java.net.NoRouteToHostException,
        java.net.UnknownHostException, java.lang.IllegalArgumentException,
        AbstractCmsSecurityException, Exception {
        oldNMD.init();
    }

    public void liteInit() throws java.net.NoRouteToHostException,
        java.net.UnknownHostException, java.lang.IllegalArgumentException,
        AbstractCmsSecurityException, Exception {
        oldNMD.liteInit();
    }

    /**
     * Get the L2 identifier of the node.
     *
     * @return the node's L2 MAC address
     */
    public IEtherMacAddr getNodeEtherMACAddress() throws AbstractCmsIOException {
        return oldNMD.getNodeEtherMACAddress();
    }

    public IEtherMacAddr getSecureEtherMACAddress() throws
        AbstractCmsIOException {
        // Secure-mode queries are unsupported on this adapter and always throw FeatureNotSupported
        // rather than returning a default.
        throw new FeatureNotSupported("getSecureEtherMACAddress");
    }

    public void synchronizeAlarm() throws AbstractCmsIOException {
        oldNMD.synchronizeAlarm();
    }

    /**
     * @return <code>true</code> if set-up in SDH mode
     */
    public boolean getSystemIsSdh() throws AbstractCmsIOException {
        if (provides(Feature.SDH)) {
            // Without the SDH feature the node is treated as SONET and the delegate is not asked
            // at all, so the framing, TDM protocol and terminology answers below all fall back to
            // their SONET values.
            return oldNMD.getSystemIsSdh();
        }
        return false;
    }

    /**
     * Get the maximum STS/VC level available in the system.
     */
    public int getBiggestStitchedEtherPath() {
        return oldNMD.getBiggestStitchedEtherPath();
    }

    /**
     * @return name of the node
     */
    public String getName() {
        return oldNMD.getName();
    }

    public void setName(String name) throws AbstractCmsIOException {
        oldNMD.setName(name);
    }

    public IStaticRoute[] getOspfStaticRoutes() {
        return oldNMD.getOspfStaticRoutes();
    }

    public boolean canSupportCircuitSize(int csize) {
        // low-order circuit sizes are not supported with framing type 1
        if ( (getFramingType() == 1)
            && CircuitSize.getCircuitSize(csize).isLo(getFramingType())) {
            return false;
        }
        return oldNMD.canSupportCircuitSize(csize);
    }

    public boolean canSupportCircuitSize(int entityIdx, int csize) {
        // The entity index is ignored; the answer is the same for every entity on the node.
        return canSupportCircuitSize(csize);
    }

    public boolean getSendPDIP() {
        return false;
    }

    public void setSendPDIP(boolean sendPDIP) {
        // sendPDIP is not supported.
    }

    public String getLatitude() throws AbstractCmsIOException {
        return oldNMD.getLatitude();
    }

    public String getLongitude() throws AbstractCmsIOException {
        return oldNMD.getLongitude();
    }

    public IRevertiveBehavior getUpsrReversion() throws AbstractCmsIOException {
        return oldNMD.getUpsrReversion();
    }

    /**
     * Get all UPSR/SNCP Timing Entities.
     */
    public IEntityModel[] getTimingRefEntities() throws AbstractCmsIOException {
        IEntityModel[] tmp = oldNMD.getTimingRefEntities();
        IEntityModel[] rv = new IEntityModel[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            // Each timing entity is wrapped so callers get adapted models; an empty array from the
            // delegate gives an empty array back, and a null array would throw
            // NullPointerException at tmp.length.
            rv[i] = EntityModelAdapterFactory.createAdapter(tmp[i], this);
        }
        return rv;
    }

    /**
     * This method is not supported. CCM has individual SD&SF thresholds.
     *
     * @return 0
     */
    public short getUpsrSdBerLevel() throws AbstractCmsIOException {
        return 0;
    }

    public void setUpsrSdBerLevel(short level) throws AbstractCmsIOException {
        //this method is not supported. CCM has individual SD&SF thresholds
    }

    /**
     * This method is not supported. CCM has individual SD&SF thresholds.
     *
     * @return 0
     */
    public short getUpsrSfBerLevel() throws AbstractCmsIOException {
        return 0;
    }

    public void setUpsrSfBerLevel(short level) throws AbstractCmsIOException {
        //this method is not supported. CCM has individual SD&SF thresholds

    }

    // Methods to support individual Logical Ring Signal Degrade
    public short getUpsrSdBerLevel(int rnum) throws AbstractCmsIOException,
        InvalidOperation {
        return oldNMD.getUpsrSdBerLevel(rnum);
    }

    public void setUpsrSdBerLevel(int rnum, short level) throws
        AbstractCmsIOException, InvalidOperation, ConfigError {
        oldNMD.setUpsrSdBerLevel(rnum, level);
    }

    // Methods to support individual Logical Ring Signal Fail
    public short getUpsrSfBerLevel(int rnum) throws AbstractCmsIOException,
        InvalidOperation {
        return oldNMD.getUpsrSfBerLevel(rnum);
    }

    public void setUpsrSfBerLevel(int rnum, short level) throws
        AbstractCmsIOException, InvalidOperation, ConfigError {
        oldNMD.setUpsrSfBerLevel(rnum, level);
    }

    public IIpConfig getIpConfig() throws AbstractCmsIOException {
        return oldNMD.getIpConfig();
    }

    public ISecureIpConfig getSecureIpConfig() throws AbstractCmsIOException {
        throw new FeatureNotSupported("getSecureIpConfig()");
    }

    public boolean isSecureMode() throws AbstractCmsIOException {
        throw new FeatureNotSupported("isSecureMode()");
    }

    /**
     * Set a static OSPF route on a node
     *
     * @param route the route as a Corba value type
     * @throws InvalidStaticRouteToSelf if you try to set a static route to a node's own address
     * @throws InvalidStaticRouteToSelfSubnet if you try to set a static route to a node's own subnet
     * @throws InvalidStaticRouteToAllOnes if you try to set a static route to 0x255255255255
     * @throws InvalidStaticRouteToLocalNet if you try to set a static route to a network directly connected to a node
     * @throws InvalidStaticRouteToClassA if you try to set a static route to a Class A network
     * @throws InvalidStaticRouteToClassB if you try to set a static route to a Class B network
     * @throws InvalidStaticRouteToClassC if you try to set a static route to a Class C network
     * @throws InvalidStaticRouteToClassDE if you try to set a static route to a Class D or E network
     * @throws InvalidStaticRouteToBroadcast if you try to set a static route to a broadcast address
     * @throws InvalidStaticRouteToInternalNet if you try to set a static route to an internal network
     * @throws InvalidMask if you try to set a static route with a 0.0.0.0 mask
     * @throws InvalidStaticDefaultRouteMask if you try to set a defalt route with non-zero mask bits
     * @throws InvalidNextHop if you try to set a next hop to a class D network or 0.0.0.0
     * @throws DefaultRouterConflict if you try to set a default route while another default route or a default gre tunnel exists
     * @throws MaxStaticRoutes if you try to set a static route when the maximum number of static routes has already been set
     * @throws DestinationExists if you try to set a static route to a destination which already has a static route set
     * @throws DefaultGreTunnelExists if you try to set a static route to a destination which already has a gre tunnel set
     *
     */
    public void setOspfStaticRoute(IStaticRoute route) throws
        InvalidStaticRouteToSelf, InvalidStaticRouteToSelfSubnet,
        InvalidStaticRouteToAllOnes, InvalidStaticRouteToLocalNet, InvalidMask,
        InvalidStaticDefaultRouteMask, InvalidStaticRouteToInternalNet,
        InvalidStaticRouteToClassDE, InvalidStaticRouteToClassA,
        InvalidStaticRouteToClassB, InvalidStaticRouteToClassC,
        InvalidStaticRouteToBroadcast, InvalidNextHop, DefaultRouterConflict,
        MaxStaticRoutes, DestinationExists, DefaultGreTunnelExists {
        oldNMD.setOspfStaticRoute(route);
    };

    /**
     * Delete a static OSPF route on a node
     *
     * @param ipAddr the IP address corresponding to the static route
     */
    public void deleteOspfStaticRoute(IIpAddr ipAddr) {
        oldNMD.deleteOspfStaticRoute(ipAddr);
    };

    public boolean provides(String feature) {
        // The name is mapped to a Feature and checked with the same FTG and XCVT overrides as
        // provides(Feature).
        return provides(Feature.nameToFeature(feature));
    }

    public boolean provides(int feature) {
        try {
            // An integer that maps to no known Feature is reported as not provided instead of
            // letting the exception reach the caller.
            return provides(Feature.from_int(feature));
        }
        catch (CmsMissingFeatureException e) {
            return false;
        }
    }

    public AbstractVersionedFeature getVersionedFeature(Feature feature) {
        return oldNMD.getVersionedFeature(feature);
    }

    public boolean provides(Feature feature) {
        // framing type 1 does not support XCVT
        if (feature == Feature.XCVT && getFramingType() == 1) {
            return false;
        }

        // FTG is always reported as provided, even though the delegate itself may not provide it.
        if (feature == Feature.FTG) { // this is how client code knows we're FTG
            return true;
        }

        // otherwise, behave as old model delegate
        return Feature.provides(oldNMD, feature);
    }

    public boolean isDynamic(Feature f) {
        return false;
    }

    public short queryCodeVol(StringHolder inactiv, StringHolder active) throws
        AbstractCmsIOException {
        return oldNMD.queryCodeVol(inactiv, active);
    }

    public boolean shellDiagnosticRetrieve(int command, StringHolder result) throws InvalidOperation {
        return oldNMD.shellDiagnosticRetrieve(command, result);
    }

    public void shellDebugCommand(int command, StringHolder result) throws InvalidOperation {
        oldNMD.shellDebugCommand(command, result);
    }

    public short queryCodeVol(sellatix.util.StringHolder holder1,
        sellatix.util.StringHolder holder2) throws AbstractCmsIOException {
        throw new FeatureNotSupported(
            "queryCodeVol(sellatix.util.StringHolder, sellatix.util.StringHolder)");
    }

    /**
     * Performs an upgrade upon a non-redundant software system
     * and returns a jobId.
     *
     *@return Job ID for the created job.
     */
    public int swUpgrade() throws AbstractCmsIOException {
        return oldNMD.swUpgrade();
    }

    /**
     * Get the Network Element type.
     *
     * @return NE type
     */
    public String getNeType() {
        return oldNMD.getNeType();
    }

    /**
     * Get the Network Element's active software version.
     *
     * @return string representation of the active software version
     */
    public String getSwVersion() {
        return oldNMD.getSwVersion();
    }

    /**
     * Get the Network Element's mfgData.
     *
     * @return an element corresponding to the network element's type
     */
    public ArrayList getMfgData() {
        return oldNMD.getMfgData();
    }

    /**
     * Get the Network Element's mfgData.
     *
     * @param origLink original link
     * @return an ArrayList corresponding to the network element's type
     */
    public ArrayList getMfgData(int origLink) throws AbstractCmsIOException {
        throw new FeatureNotSupported("getMfgData");
    }

    /**
     * Create an upgrade TFTP Get download job.
     *
     * @param file - the name of the software file to be downloaded
     * @param slot - int value of the slot affected upon failure(-1 used if not used)
     * @param listener -	the IProgressListener to listen to the job progress
     * @return job control for the created job.
     */
    public IJobControl createDataTransferJob(String file, int slot,
        IJobProgressControl listener) throws Exception {

        return oldNMD.createDataTransferJob(file, slot, listener);
    }

    /**
     * Check whether it is safe to upgrade software on this node.
     *
     * @return whether a software upgrade can be done.
     */
    public boolean isSafeToUpgrade() {
        return oldNMD.isSafeToUpgrade();
    }

    /**
     * Create an upgrade TFTP Get download job. with optional disk utility operations
     *
     * @param file - the name of the software file to be downloaded
     * @param slot - int value of the slot affected upon failure(-1 used if not used)
     * @param listener -	the IProgressListener to listen to the job progress
     * @param tasks -	disk operations that can be performed during the job
     * @return job control for the created job.
     */
    public IJobControl createDataTransferJob(String file, int slot,
        IJobProgressControl listener,
        int[] tasks) throws Exception {
        return oldNMD.createDataTransferJob(file, slot, listener, tasks);
    }

    /**
     * Gets the value of a property on the node.
     *
     * @param cmd     name of the property
     * @returns requested value of property
     */
    public String getProperty(String cmd) throws NoSuchProperty,
        AbstractCmsIOException {
        return oldNMD.getProperty(cmd);
    }

    /**
     * Sets the value of a property on the node.
     *
     * @param name     property name to be changed
     * @param val     new value of property
     */
    public void setProperty(String name, String val) throws AbstractCmsIOException {
        oldNMD.setProperty(name, val);
    }

    /**
     * Removes the a property from the node.
     *
     * @param cmd     name of the property
     */
    public void removeProperty(String cmd) throws NoSuchProperty,
        AbstractCmsIOException {
        oldNMD.removeProperty(cmd);
    }

    /**
     * Get the connection models. Connection Models
     * provide methods for creating and managing the lifetime of <i>connections</i>
     * on the node.
     * 
     * @return models for creating and managing thte lifetime of connections on the node
     */
    public IConnectionModels getConnectionModels() {
        return connModelsAdapter;
    }

    /**
     * Get the SW Upgrade model. The software upgrade model provides
     * methods to perform various kinds of software upgrades.
     * 
     * @return software upgrade model for this node
     */
    public ISwUpgradeModel getSwUpgradeModel() {
        return oldNMD.getSwUpgradeModel();
    }

    /**
     * Get the Delayed Upgrade Model. Not supported by this adapter.
     * 
     * @return delayed upgrade model for this node
     */
    public IDelayedUpgradeModel getDelayedUpgradeModel() {
        throw new FeatureNotSupported("getDelayedUpgradeModel");
    }

    /**
     * Get the Optical Hub Connection Models. Connection Models
     * provide methods for creating and managing the lifetime of <i>optical hub connections</i>
     * on the node.
     * 
     * @return models for creating and managing thte lifetime of optical hub connections on the node
     */
    public IOhConnectionModels getOhConnectionModels() {
        return oldNMD.getOhConnectionModels();
    }

    /**
     * Get the Entity Table model.
     * 
     * @return entity table model for this node
     */
    public IEntityTableModel getEntityTable() {
        return entityTableModelAdapter;
    }

    /** Get the Element Models.
     * Element models provide methods for managing the <i>elements</i> which
     * contain a node's entities.
     * 
     * @return element models for this node, or null if not provided
     */
    public IElementModels getIElementModels() {
        return eleModelsAdapter;
    }

    /**
     * Get the chassis; use this instead of getChassisModels().
     * 
     */
    public IEntityModel getChassis() {
        // A new adapter is made around the delegate's chassis on each call; callers should not
        // rely on identity between two results.
        return EntityModelAdapterFactory.createAdapter(oldNMD.getChassis(),
            this);
    }

    /**
     * Use method getChassis() instead.
     */
    public IEntityModel[] getChassisModels() {
        throw new FeatureNotSupported("getChassisModels");
    }

    /**
     * Not supported by this adapter.
     */
    public IChassisModels getIChassisModelsInstance() {
        throw new FeatureNotSupported("getChassisModels");
    }

    /** Get Seperate InterfaceModels instance.
     * @return null, not provided by this adapter
     */
    public IInterfaceModels getInterfaceModels() {
        return null;
    }

    /**
     * Get the Security model. The security model allows 
     * user management on this node.
     * 
     * @return a security model
     */
    public ISecurityModel getSecurityModel() {
        return oldNMD.getSecurityModel();
    }

    /**
     * Get the Ethernet Bridge model. The Ethernet Bridge model provides
     * methods to manage Ethernet bridge ports on this node.
     * 
     * @return an Ethernet bridge model for this node
     */
    public IEtherBridgeModel getEtherBridgeModel() {
        return oldNMD.getEtherBridgeModel();
    }

    /**
     * Get the event model for RPR state changes.
     * 
     * @return RPR Model for this node
     */
    public IRprModel getRprModel() {
        return oldNMD.getRprModel();
    }

    /**
     * Get the Circuit Factory Model.
     * 
     * @return the circuit model
     */
    public ICircuitFactoryModel getCircuitFactoryModel() {
        return cktModelsAdapter;
    }

    /** Returns an IAlarmModel can be used to get alarm data for this NodeModel
     *
     * @return IAlarmModel
     */
    public IAlarmModel getAlarmModel() {
        return oldNMD.getAlarmModel();
    }

    /** Get the adapter of UCP circuits.
     * @return IUcpCircuits an interface that provides methods to perform operations
     * on UCP circuits.
     */
    public IUcpCircuits getUcpCircuits() {
        return oldNMD.getUcpCircuits();
    }

    /** Get the adapter of UCP links.
     * @return IUcpLinks an interface that provides methods to perform operations
     * on UCP links.
     */
    public IUcpLinks getUcpLinks() {
        return oldNMD.getUcpLinks();
    }

    /**
     * Get the Optical Hub Circuit Factory Model.
     * 
     * @return the Optical Hub circuit model
     */
    public IOhCircuitFactoryModel getOhCircuitFactoryModel() {
        return oldNMD.getOhCircuitFactoryModel();
    }

    /**
     * Get the OSPF LAN Configuration Model. The OSPF LAN Configuration model
     * provides methods to manage OSPF configuration for Ethernet bridge ports
     * on this node.
     * 
     * @return OSPF LAN Configuration Model for this node
     */
    public IOspfLanConfigModel getOspfLanConfigModel() {
        return oldNMD.getOspfLanConfigModel();
    }

    /**
     * @return database management model for this node or null is not provided.
     */
    public IDatabaseManagementModel getDatabaseManagementModel() {
        return oldNMD.getDatabaseManagementModel();
    }

    public IOspfTopologyModel getOspfTopologyModel() {
        // if this object should be a remote FTG object,
        // it can be retrieved via remote CORBA
        if (provides(Feature.REMOTE_ELE_V1)) {
            // When the delegate provides REMOTE_ELE_V1 it is called directly through INodeModel;
            // otherwise the method is looked up by name on the delegate's runtime class, so an
            // implementation lacking a public getOspfTopologyModel fails with
            // NoSuchMethodException rather than a compile error.
            return oldNMD.getOspfTopologyModel();
        }
        try {
            // else, access the delegate by introspection, so that the
            // many INodeModel implementations need no changes.
            Method method = oldNMD.getClass().getMethod(
                "getOspfTopologyModel", null);
            // The null argument arrays mean a no-argument lookup and call; a null result is turned
            // into NetCmsCommFailException so callers never receive a null topology model from
            // this path.
            Object result = method.invoke(oldNMD, null);
            if (result == null) {
                throw new NetCmsCommFailException("Null OspfTopologyModel");
            }
            // The cast assumes the reflected method returns an IOspfTopologyModel; any other
            // return type fails here with ClassCastException, which none of the catch clauses
            // below handle.
            return (IOspfTopologyModel) result;
        }
        catch (NoSuchMethodException nsme) {
            // Each reflection failure is printed only when debugging is on and is then always
            // rethrown as NetCmsCommFailException, so callers see one failure type whatever the
            // cause.
            if (db.on()) {
                db.printStackTrace(nsme);
            }
            throw new NetCmsCommFailException("getOspfTopologyModel");
        }
        catch (IllegalAccessException ice) {
            if (db.on()) {
                db.printStackTrace(ice);
            }
            throw new NetCmsCommFailException("getOspfTopologyModel");
        }
        catch (InvocationTargetException ite) {
            if (db.on()) {
                db.printStackTrace(ite);
            }
            throw new NetCmsCommFailException("getOspfTopologyModel");
        }
    }

    /**
     * Get the LAN RIP Configuration Model. The LAN RIP Configuration model
     * provides methods to manage RIP configuration for this node.
     * 
     * @return LAN RIP Configuration Model for this node
     */
    public ILanRipConfigModel getLanRipConfigModel() {
        return oldNMD.getLanRipConfigModel();
    }

    /**
     * Get the RIP Address Summary Model. The RIP Address Summary model
     * provides methods to manage RIP address summary for this node.
     * 
     * @return RIP Address Summary Model for this node
     */
    public IRipAddressSummaryModel getRipAddressSummaryModel() {
        return oldNMD.getRipAddressSummaryModel();
    }

    /**
     * Get the Pool Models
     */
    public IPoolModels getPoolModels() {
        return poolModelsAdapter;
    }

    /**
     * Returns an INodeModel.ConnectionNotifier that can be used to
     * get notified of connection changes.
     * 
     * @return the ConnectionNotifier
     */
    public INodeModel.AbstractConnectionNotifier getConnectionNotifier() {
        return oldNMD.getConnectionNotifier();
    }

    public int getNodeId() throws AbstractCmsIOException {
        return oldNMD.getNodeId();
    }

    /**
     * Get the security level at which the user can interact with the node.
     * @return the security level
     */
    public SecurityLevel getSecurityLevel() {
        return oldNMD.getSecurityLevel();
    }

    /**
     * Return the current state of the connection between the client
     * and the node.  Note state is not <em>live</em>, but instead depends
     * on the last notifier setting this value.  
     * 
     * @return connection state
     * @see #getConnectionNotifier
     */
    public boolean getConnectionState() {
        return oldNMD.getConnectionState();
    }

    public boolean getInitializationState() {
        return oldNMD.getInitializationState();
    }

    public boolean isInited() {
        return oldNMD.isInited();
    }

    public boolean isLiteInited() {
        return oldNMD.isLiteInited();
    }

    public void startPollerThread() {
        oldNMD.startPollerThread();
    }

    public boolean isIncompatible() {
        return oldNMD.isIncompatible();
    }

    public boolean isAuthenticationFailed() {
        return oldNMD.isAuthenticationFailed();
    }

    public Exception getInitFailureException() {
        return oldNMD.getInitFailureException();
    }

    public String getHostName() {
        return oldNMD.getHostName();
    }

    public void setHostName(String hostName) throws UnknownHostException {
        oldNMD.setHostName(hostName);
    }

    /** Convenience method to get user-friendly name of NodeModel.
     * 
     * @return the wrapped model's string form
     */
    public String toString() {
        return oldNMD.toString();
    }

    public String getEnvAlarmCode(int index) {
        return oldNMD.getEnvAlarmCode(index);
    }

    public String getEnvAlarmDesc(int index) {
        return oldNMD.getEnvAlarmDesc(index);
    }

    public ClassLoader loader() {
        return oldNMD.loader();
    }

    /** Performs an equality test of the wrapped model to another node model.
     * 
     * @param nm object to check equality of
     * @return true if the wrapped model equals the given one
     */
    public boolean equals(INodeModel nm) {
        // Equality is decided by the delegate against the given model, and this adapter itself is
        // not compared; this overload takes INodeModel and does not override Object.equals.
        return oldNMD.equals(nm);
    }

    /**
     * Returns the delegate of the wrapped old node model.
     */
    public INodeModel getDelegate() {
        return oldNMD.getDelegate();
    }

    public INodeAdapter getNodeAdapter() {
        return oldNMD.getNodeAdapter();
    }

    public String getUserName() {
        return oldNMD.getUserName();
    }

    public String getUserPassword() {
        return oldNMD.getUserPassword();
    }

    public java.lang.Object getOrb() {
        return oldNMD.getOrb();
    }

    public IProgressManager getProgressManager() {
        return oldNMD.getProgressManager();
    }

    public IUiToolkit getUiToolkit() {
        return oldNMD.getUiToolkit();
    }

    public sellatix.cms.model.event.IAlarmStore getElementAlarmStore() {
        // The delegate's alarm store is wrapped on each call; the event store below is handled the
        // same way.
        return sellatix.cms.model.ftg.event.EventStoreAdapterFactory.
            createAdapter(oldNMD.getElementAlarmStore());
    }

    public sellatix.cms.model.event.IEventStore getElementEventStore() {
        return sellatix.cms.model.ftg.event.EventStoreAdapterFactory.
            createAdapter(oldNMD.getElementEventStore());
    }

    public short getTl1TcpPort() {
        return oldNMD.getTl1TcpPort();
    }

    public boolean doesTl1UseSsh() {
        return false;
    }

    public boolean isTl1Enabled() {
        return true;
    }

    public int getNodeIpV4Add() {
        return oldNMD.getNodeIpV4Add();
    }

    /**
     * Get the VW masks for the node.
     *
     * @return array containing the VW masks
     */
    public int[] getVWMasks() {
        return oldNMD.getVWMasks();
    }

    public OneNodeStatus[] getNodeStatusList() throws AbstractCmsIOException {
        return oldNMD.getNodeStatusList();
    }

    public IVirtualLinksManager getVirtualLinksManager() {
        throw new FeatureNotSupported("getVirtualLinksManager");
    }

    /**
     * Get the side models
     *@return <code>ISideModels</code>
     */
    public ISideModels getSideModels() {
        throw new FeatureNotSupported("getSideModels");
    }

    /**
     * Get raman model
     *
     * @return <code>RamanModels</code>
     */
    public IRamanModel getRamanModels() {
        throw new FeatureNotSupported("getRamanModel");
    }

    /**
     * Get the IServerTrailsManager
     *@return <code>IServerTrailsManager</code>
     *
     */
    public IServerTrailsManager getServerTrailsManager() {
        throw new FeatureNotSupported("getServerTrailsManager");
    }

    /** This method returns the dcc connection table model of the wrapped model.
     */
    public IDccConnectionTableModel getIDccConnectionTableModel() {
        return oldNMD.getIDccConnectionTableModel();
    }

    /**
     * Not supported by this adapter.
     * @throws FeatureNotSupported always
     */
    public ITermConnectionModel
        getDccTermConnectionModel() {
        throw new FeatureNotSupported("getGccTermConnectionModel()");
    }

    public ITermConnectionModel
        getGccTermConnectionModel() {
        throw new FeatureNotSupported("getGccTermConnectionModel()");
    }

    public ITermConnectionModel
        getLdccTermConnectionModel() {
        throw new FeatureNotSupported("getLdccTermConnectionModel()");
    }

    public ITermConnectionModel
        getOscTermConnectionModel() {
        throw new FeatureNotSupported("getOscTermConnectionModel()");
    }

    public int getNodeInputEntityIdx(int ifId) throws NoSuchEquipment {
        throw new FeatureNotSupported("getNodeInputEntityIdx(linkDir)");
    }

    public int getNodeOutputEntityIdx(int ifId) throws NoSuchEquipment {
        throw new FeatureNotSupported("getNodeOutputEntityIdx(linkDir)");
    }

    public boolean getOchncPathAvailability(int entityType, int equipmentType,
        int connectionLevel) throws AlreadyInUse {
        throw new FeatureNotSupported("getOchncPathAvailability(optChannel, optDir, pathType)");
    }

    /** To get the current supported optical type for a node.
     * Not supported by this adapter.
     *  
     * @return optical type (OPTIC_I,OPTIC_IS,OPTIC_ANY)
     */
    public int getNodeOpticalType() {
        throw new FeatureNotSupported("getNodeOpticalType()");
    }

    /** To get the optical loss recommendation for a node.
     * Not supported by this adapter.
     * @return Mimimum and maximum values of the expected optical loss range (<min loss , max loss>) 
     */
    public String[] getSpanLoss(int opCh) {
        throw new FeatureNotSupported("getExpectedSpanLoss()");
    }

    /**
     * @return node type.
     */
    @SuppressWarnings("deprecation")
    public int getNodeType() {
        throw new FeatureNotSupported("getNodeType()");
    }

    public List getNodeAlarms(int minseverity) {
        // Node alarms are forwarded only when the delegate provides NODE_ALARM_INTERFACE; without
        // it the call throws FeatureNotSupported instead of returning an empty list.
        if (provides(Feature.NODE_ALARM_INTERFACE)) {
            return oldNMD.getNodeAlarms(minseverity);
        }
        throw new FeatureNotSupported(" getNodeAlarms(int minseverity)");
    }

    public ArrayList getAlarmConditionList() {
        return oldNMD.getAlarmConditionList();
    }

    public IStringTag[] getAlarmableList() {
        return oldNMD.getAlarmableList();
    }

    public IStringTag[] getAlarmProfileList() {
        return oldNMD.getAlarmProfileList();
    }

    public String getAlarmSeveritiesFromProfile(String profileNa) {
        return oldNMD.getAlarmSeveritiesFromProfile(profileNa);
    }

    public void setAlarmProfile(String profileName, String severity) throws
        InvalidData, ObjNotFound, InvalidUpperBound {
        oldNMD.setAlarmProfile(profileName, severity);
    }

    public ArrayList getNodeConditionList(boolean getCommonOnly) throws
        AbstractCmsIOException {
        return oldNMD.getNodeConditionList(getCommonOnly);
    }

    public ArrayList getNodeConditionList() throws AbstractCmsIOException {
        return oldNMD.getNodeConditionList();
    }

    public ArrayList getNodeAlarmHistory(long startTime, long endTime) throws
        AbstractCmsIOException {
        throw new FeatureNotSupported(
            "getNodeAlarmHistory(startNeTime,endNeTime)");
    }

    public ArrayList getNodeAlarmHistory() {
        // Alarm history is forwarded only when the delegate provides CTM_ALARM_HISTORY; the
        // time-bounded overload above is always unsupported.
        if (provides(Feature.CTM_ALARM_HISTORY)) {
            return oldNMD.getNodeAlarmHistory();
        }
        throw new FeatureNotSupported("getNodeAlarmHistory()");
    }

    public ArrayList getNodeAlarmList() throws AbstractCmsIOException {
        return oldNMD.getNodeAlarmList();
    }

    public IJobControl createDataRebootJob(int slotNumber,
        IJobProgressControl listener) {
        return oldNMD.createDataRebootJob(slotNumber, listener);
    }

    public IModel getModel(int shelf, int slot, int port, int portType,
        int direction) {
        return oldNMD.getModel(shelf, slot, port, portType, direction);
    }

    public IModel getModel(int shelf, int slot, int[] port, int portType,
        int direction) {
        throw new FeatureNotSupported("getModel(int[] port)");
    }

    public IModel getModel(int shelf, int slot, int port, int portType,
        int direction, int wavelength) {
        throw new FeatureNotSupported("getModel(int shelf)");
    }

    public IModel getModel(int shelf, int slot, int wavelength, int[] port,
        int portType, int direction) {
        throw new FeatureNotSupported("getModel(int shelf, int[] port)");
    }

    public IPoller getPoller() {
        return oldNMD.getPoller();
    }

    public void setUserName(String name) {
        oldNMD.setUserName(name);
    }

    public void setUserPassword(String password) {
        oldNMD.setUserPassword(password);
    }

    public boolean isResetAllowed() {
        return oldNMD.isResetAllowed();
    }

    public void activate(int activVal,
        int filter, IJobProgressControl jcl) throws Exception {
        oldNMD.activate(activVal, filter, jcl);
    }

    public void revert(int inactivVal,
        int filter, IJobProgressControl jcl) throws Exception {
        oldNMD.revert(inactivVal, filter, jcl);
    }

    public void dataReceive(String plainName, IJobProgressControl jcl) throws
        Exception {
        oldNMD.dataReceive(plainName, jcl);
    }

    public void dataTransfer(String fileName, int slotType,
        IJobProgressControl jcl) throws Exception {
        oldNMD.dataTransfer(fileName, slotType, jcl);
    }

    /** To know if the NodeModel belongs to the SONET or SDH node 
     * @return true if the node does not provide SDH, else false
     */

    public boolean isOld454Or327() {
        // Example: a node without the SDH feature gives true here and, through getSystemIsSdh,
        // false there.
        return !provides(Feature.SDH);
    }

    /** To return the framing type of the node.
     * 
     * @return 1 if the system is in SDH mode, else 0
     */
    public int getFramingType() {
        // Example: an SDH node gives 1 and a SONET node, or one without the SDH feature, gives 0;
        // canSupportCircuitSize and provides(XCVT) both test against the value 1.
        return getSystemIsSdh() ? 1 : 0;
    }

    /**
     * Newer ways to get the framing type using IFramingType.
     * @return an IFramingType indicating framing properties
     */
    public IFramingType getFramingTypeObj() {
        return FramingType.getFramingType(getFramingType());
    }

    /** To return the tdm protocol type of the node.
     *
     * @return 1 if the system is in SDH mode, else 0
     */
    public int getTdmProtocolType() {
        // This uses the same mapping as getFramingType, so the TDM protocol type and the framing
        // type always agree for this adapter.
        return getSystemIsSdh() ? 1 : 0;
    }

    public ITdmProtocolType getTdmProtocolTypeObj() {
        return TdmProtocolType.getTdmProtocolType(getTdmProtocolType());
    }

    /**
     * Newer ways to get supported framing types using int values.
     *
     * @return int array of supported framing types.
     */
    public int[] getSupportedFramingTypes() {
        // Exactly one framing type is reported as supported, and it is always the current one; the
        // node is never shown as able to switch modes.
        return getSystemIsSdh() ? new int[] {1} :
            new int[] {0};
    }

    /** Returns the proper tdm terminology interface based on tdm mode of NE
     * 
     * @return <code>SDHTDMTerminolgoy</code>, if tdm mode of NE is SDH;
     * <code>SONETTDMTerminolgoy</code>, if tdm mode of NE is SONET;
     */
    public TDMTerminology getTDMTerminology() {
        TDMTerminology term;
        // SDH mode selects the SDH terminology singleton and every other answer, including a
        // delegate without the SDH feature, selects SONET; the choice follows getSystemIsSdh on
        // each call, not a cached value.
        if (getSystemIsSdh()) {
            term = SDHTDMTerminology.instance();
        }
        else {
            term = SONETTDMTerminology.instance();
        }
        return term;
    }

    /** Updates circuit ids on the wrapped model, if it supports
     *  enhanced circuit repair.
     */
    public void updateCircuitIds(int entityIdx, int newCircuitId) {
        // The call is forwarded only when the delegate has ENHANCED_CIRCUIT_REPAIR; otherwise the
        // request is silently dropped and nothing is thrown.
        if ( (null != oldNMD) && oldNMD.provides(Feature.ENHANCED_CIRCUIT_REPAIR)) {
            oldNMD.updateCircuitIds(entityIdx, newCircuitId);
        }
    }

    public String getDefaultValue(String req) throws AbstractCmsIOException,
        NoSuchDefault {
        // Every request gets an empty string, so NoSuchDefault is never actually thrown by this
        // adapter.
        return "";
    }

    public IVcatTermModels getVcatTermModels() {
        throw new FeatureNotSupported("getVcatTermModels is not supported");
    }

    public byte[] getSecurityTicket() {
        throw new FeatureNotSupported("getSecurityTicket is not supported");
    }

    public SystemTime getSystemTime() {
        throw new FeatureNotSupported("getSystemTime is not supported");
    }

    public boolean getAllowDelayedUpgrades() {
        throw new FeatureNotSupported(
            "getAllowDelayedUpgrades is not supported");
    }

    public boolean getDefaultDelayedUpgrades() {
        throw new FeatureNotSupported(
            "getDefaultDelayedUpgrades is not supported");
    }

    public void setEnableDelayedUpgrade(boolean d) {
        throw new FeatureNotSupported(
            "setEnableDelayedUpgrade is not supported");
    }

    public java.util.List getAvailablePortsForUpgrade(ILinkModel oldLink,
        Object target,
        java.lang.reflect.Method m) {
        throw new FeatureNotSupported(
            "getAvailablePortsForUpgrade is not supported");
    }

    public IModuleModel[] getIosModuleList() {
        throw new FeatureNotSupported("getIosModuleList is not supported");
    }

    public java.util.List getValidRollSlots(java.lang.reflect.Method m) {
        throw new FeatureNotSupported("getValidRollSlots is not supported");
    }

    public ArrayList getAlarmProfileUsage() {
        throw new FeatureNotSupported("getAlarmProfileUsage is not supported");
    }

    public boolean isMultishelf() {
        throw new FeatureNotSupported("isMultishelf is not supported");
    }

    public INodeOpticsTopologyModel getINodeOpticsTopologyModel() {
        throw new FeatureNotSupported(
            "getINodeOpticsTopologyModel is not supported");
    }

    public IDwdmApcModels getIDwdmApcModels() {
        throw new FeatureNotSupported("getIDwdmApcModels is not supported");
    }

    public IOpticalPatchCordModel getIOpticalPatchCordModel() {
        throw new FeatureNotSupported(
            "getIOpticalPatchCordModel is not supported");
    }

    public boolean isVersionUpStateEnabled() {
        return false;
    }

    /**
     * @return       always true
     */
    public boolean isManageable() {
        return true;
    }

    public ILmpCtrlChannelModels getILmpCtrlChannelModels() {
        throw new FeatureNotSupported(
            "getILmpCtrlChannelModels is not supported");
    }

    public ILmpTeLinkModels getILmpTeLinkModels() {
        throw new FeatureNotSupported("getILmpTeLinkModels is not supported");
    }

    public ILmpDataLinkModels getILmpDataLinkModels() {
        throw new FeatureNotSupported("getILmpDataLinkModels is not supported");
    }

    public INodeModel getPeerNode() {
        throw new FeatureNotSupported("getPeerNode is not supported");
    }

    /*
     * Method used to get SVLAN profile interface model.
     * @return ISVlanProfileModels.
     */
    public ISVlanProfileModels getISVlanProfileModels() {
        throw new FeatureNotSupported(
            "getISVlanProfileModels is not supported");
    }

    public ISvlanCircuitModels getSvlanCircuitModels() {
        throw new FeatureNotSupported("getISvlanCircuitModels is not supported");
    }

    public int getProxyConfiguration() {
        throw new FeatureNotSupported("getProxyConfiguration is not supported");
    }

    public boolean getFirewallEnable() {
        throw new FeatureNotSupported("getFirewallEnable is not supported");
    }

    public boolean getProxyEnable() {
        throw new FeatureNotSupported("getProxyEnable is not supported");
    }

    public boolean getCraftAccessOnly() {
        throw new FeatureNotSupported("getCraftAccessOnly is not supported");
    }

    public ISnmpModel getSnmpModel() {
        throw new FeatureNotSupported("getSnmpModel is not supported");
    }

    public boolean startPpt(int pptType, List<Pair<IIpAddr, Integer>> iplp,
        IPptListener listener) throws
        javax.naming.OperationNotSupportedException {
        // Unlike the other unsupported calls, this one throws the checked javax.naming exception
        // declared in its signature, not FeatureNotSupported.
        throw new javax.naming.OperationNotSupportedException();
    }

    public long getUniqueNodeSRLG() throws InvalidNodeId {
        return oldNMD.getUniqueNodeSRLG();
    }

    public void setUniqueNodeSRLG(long id) throws InvalidNodeId, ConfigError {
        oldNMD.setUniqueNodeSRLG(id);
    }

    public void setDefaultUniqueNodeSRLG() throws InvalidNodeId {
        oldNMD.setDefaultUniqueNodeSRLG();
    }

    /**
     * Get additional SRLG members.
     *
     * @return <CODE>String</CODE> containing values of SRLGs.
     */

    public String getAdditionalNodeSRLG() throws InvalidNodeId {
        return oldNMD.getAdditionalNodeSRLG();
    }

    /**
     * Set additional SRLG members.
     *
     * @param ids <CODE>String</CODE> containing values of SRLGs.
     */

    public void setAdditionalNodeSRLG(String ids) throws InvalidNodeId {
        oldNMD.setAdditionalNodeSRLG(ids);
    }

    public void setDefaultAdditionalNodeSRLG() throws InvalidNodeId {
        oldNMD.setDefaultAdditionalNodeSRLG();
    }

    /**
     * getCoordMaintList is used to get maintenance coordinates.
     *
     *@return int[]
     *
     * @exception InvalidNodeId
     *
     */
    public int[] getCoordMaintList() throws InvalidNodeId {
        return oldNMD.getCoordMaintList();
    }

    /**
     * isMspp is used to know if node package type is MSPP.
     *
     *@return boolean.
     *
     */
    public boolean isMspp() {
        return false;
    }

    public boolean isMstpUts() {
        return false;
    }

    public boolean isMstpLite() {
        return false;
    }

    /**
     * getPackageTypeStr() is used to get the exact package type of the node.
     *
     *@return String
     */
    public String getPackageTypeStr() {
        return "";
    }

    public IFvNodeModel getFvNodeModelDelegate() {
        return null;
    }

    public void getNodeInfo(org.w3c.dom.Document doc) {
        // This call throws UnsupportedOperationException rather than FeatureNotSupported, so code
        // that catches only FeatureNotSupported will not catch it.
        throw new java.lang.UnsupportedOperationException(
            "Not supported yet.");
    }

    public boolean hasSubtendedUtsChassis(){
        return false;
    }

    public sellatix.cms.model.IAlarmDecoderDefs getAlarmDecoderDefs() {
        return null;
    }
}
