package sellatix.cms.model;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.ucp.IUcpCircuits;
import sellatix.cms.model.ucp.IUcpLinks;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.ui.IUiToolkit;
import sellatix.util.Pair;
import sellatix.util.SystemTime;
import sellatix.util.TDMTerminology;
import sellatix.util.UObservable;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;

import java.lang.reflect.Method;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.naming.OperationNotSupportedException;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;

/**
 * The main per-node facade. Most getters read live node state and can throw AbstractCmsIOException
 * when the node cannot be reached.
 */
public interface INodeModel extends INodeShelfModel {
    /**
     * Resync state codes.
     */
    int _UNKNOWN_STATE = 0;
    int _RESYNC_NOT_REQUIRED = 1;
    int _RESYNC_REQUIRED = 2;

    /**
     * Circuit order codes: 0 means none, 1 low order, 2 high order.
     */
    int NO_ORDER_CIRCUIT = 0;
    int LO_ORDER_CIRCUIT = 1;
    int HI_ORDER_CIRCUIT = 2;

    /**
     * Full initialisation that contacts the host. It can fail on routing, DNS, security or any
     * other exception.
     */
    void init() throws NoRouteToHostException, UnknownHostException,
            IllegalArgumentException, AbstractCmsSecurityException, Exception;

    /**
     * Lighter initialisation. Check isLiteInited and isInited separately to know which one ran.
     */
    void liteInit() throws NoRouteToHostException, UnknownHostException,
            IllegalArgumentException, AbstractCmsSecurityException, Exception;      

    IEtherMacAddr getNodeEtherMACAddress() throws AbstractCmsIOException;

    IEtherMacAddr getSecureEtherMACAddress() throws AbstractCmsIOException;

    void synchronizeAlarm() throws AbstractCmsIOException;

    boolean getSystemIsSdh() throws AbstractCmsIOException;

    int getBiggestStitchedEtherPath();

    boolean getSendPDIP() throws AbstractCmsIOException;

    void setSendPDIP(boolean sendPDIP) throws InvalidOperation, AbstractCmsIOException;

    String getName();

    void setName(String val) throws AbstractCmsIOException;

    IStaticRoute[] getOspfStaticRoutes();

    /**
     * The one-argument form gives no circuit type. The two-argument form also checks the type.
     */
    boolean canSupportCircuitSize(int circuitSize);

    boolean canSupportCircuitSize(int circuitSize, int circuitType);

    String getLatitude() throws AbstractCmsIOException;

    String getLongitude() throws AbstractCmsIOException;


    IRevertiveBehavior getUpsrReversion() throws AbstractCmsIOException;

    IEntityModel[] getTimingRefEntities() throws AbstractCmsIOException;

    short getUpsrSfBerLevel() throws AbstractCmsIOException;

    void setUpsrSfBerLevel(short sfBer) throws AbstractCmsIOException;

    short getUpsrSdBerLevel() throws AbstractCmsIOException;

    void setUpsrSdBerLevel(short sdBer) throws AbstractCmsIOException;

    /**
     * Per-port BER thresholds. They can be rejected per port with InvalidOperation or ConfigError,
     * unlike the node-wide forms above.
     */
    short getUpsrSdBerLevel(int portIndex) throws AbstractCmsIOException, InvalidOperation;

    void setUpsrSdBerLevel(int portIndex, short sdBer) throws AbstractCmsIOException, InvalidOperation, ConfigError;

    short getUpsrSfBerLevel(int portIndex) throws AbstractCmsIOException, InvalidOperation;

    void setUpsrSfBerLevel(int portIndex, short sfBer) throws AbstractCmsIOException, InvalidOperation, ConfigError;

    IIpConfig getIpConfig() throws AbstractCmsIOException;

    ISecureIpConfig getSecureIpConfig() throws AbstractCmsIOException;

    boolean isSecureMode() throws AbstractCmsIOException;

    /**
     * Each declared exception is a separate validation rule on the route: self, subnet, class,
     * broadcast, mask, next hop, count limit, duplicates, default router and GRE tunnel.
     */
    void setOspfStaticRoute(IStaticRoute staticRoute) throws InvalidStaticRouteToSelf, InvalidStaticRouteToSelfSubnet,
            InvalidStaticRouteToAllOnes, InvalidStaticRouteToLocalNet, InvalidMask, InvalidStaticDefaultRouteMask,
            InvalidStaticRouteToInternalNet, InvalidStaticRouteToClassDE, InvalidStaticRouteToClassA,
            InvalidStaticRouteToClassB, InvalidStaticRouteToClassC, InvalidStaticRouteToBroadcast,
            InvalidNextHop, DefaultRouterConflict, MaxStaticRoutes, DestinationExists, DefaultGreTunnelExists;

    void deleteOspfStaticRoute(IIpAddr destination);

    /**
     * Feature checks come in three key forms: a name string, an int code and a Feature object.
     */
    boolean provides(String feature);

    boolean provides(int feature);

    AbstractVersionedFeature getVersionedFeature(Feature feature);

    boolean provides(Feature feature);

    boolean isDynamic(Feature feature);

    /**
     * Two overloads because CORBA and sellatix.util StringHolder are different types.
     */
    short queryCodeVol(StringHolder code, StringHolder volume) throws AbstractCmsIOException;

    short queryCodeVol(sellatix.util.StringHolder code, sellatix.util.StringHolder volume) throws AbstractCmsIOException;

    void shellDebugCommand(int commandIdx, StringHolder commandReturn) throws InvalidOperation;

    boolean shellDiagnosticRetrieve(int commandIdx, StringHolder commandStatus) throws InvalidOperation;

    int swUpgrade() throws AbstractCmsIOException;

    String getNeType();

    String getSwVersion();

    ArrayList getMfgData();

    ArrayList getMfgData(int shelf);

    /**
     * This method should return the node property value for the given key.
     * @param key the property name.
     * @return the node property value for the given key.
     */
    String getProperty(String key) throws NoSuchProperty, AbstractCmsIOException;

    /**
     * This method should map the node property to the given value.
     * @param key the property name.
     * @param value the given value
     */
    void setProperty(String key, String value) throws AbstractCmsIOException;

    /**
     * This method should remove the node property mapping for the given key.
     * @param key the property name.
     */
    void removeProperty(String key) throws NoSuchProperty, AbstractCmsIOException;


    //------------------------------------- External Objects ------------------------------------//
    IConnectionModels getConnectionModels();

    /**
     * The block of getters below hands out sub-models owned by this node.
     */
    IOhConnectionModels getOhConnectionModels();

    IVcatTermModels getVcatTermModels();

    IEntityTableModel getEntityTable();

    IDatabaseManagementModel getDatabaseManagementModel();

    IEntityModel getChassis();

    IEntityModel[] getChassisModels();

    IChassisModels getIChassisModelsInstance();

    IInterfaceModels getInterfaceModels();

    ISecurityModel getSecurityModel();

    IEtherBridgeModel getEtherBridgeModel();

    IRprModel getRprModel();

    ICircuitFactoryModel getCircuitFactoryModel();

    IAlarmModel getAlarmModel();

    IUcpCircuits getUcpCircuits();

    IUcpLinks getUcpLinks();

    IOhCircuitFactoryModel getOhCircuitFactoryModel();

    IElementModels getIElementModels();

    IOspfLanConfigModel getOspfLanConfigModel();

    IOspfTopologyModel getOspfTopologyModel();

    ILanRipConfigModel getLanRipConfigModel();

    IRipAddressSummaryModel getRipAddressSummaryModel();

    IPoolModels getPoolModels();
    //-------------------------------------- /External Objects -----------------------------------//

    abstract class AbstractConnectionNotifier extends UObservable implements IAbstractConnectionNotifier {
        @Override
        public abstract void changed();
    }

    /**
     * Reading the node id needs node I/O, so it can fail.
     */
    int getNodeId() throws AbstractCmsIOException;

    SecurityLevel getSecurityLevel();

    public boolean getConnectionState();

    public boolean getInitializationState();

    /**
     * Full and lite initialisation are tracked separately.
     */
    boolean isInited();
    boolean isLiteInited();

    public void startPollerThread();

    boolean isIncompatible();

    boolean isAuthenticationFailed();

    public Exception getInitFailureException();

    public boolean isResetAllowed();

    String getHostName();

    void setHostName(String hostName) throws UnknownHostException;

    /**
     * Node models observe other objects. Updates arrive through this Observable callback.
     */
    @Override
    void update(Observable o, Object arg);

    String toString();

    String getEnvAlarmCode(int alarmIdx);

    String getEnvAlarmDesc(int alarmIdx);

    ClassLoader loader();

    INodeModel getDelegate();

    INodeAdapter getNodeAdapter();

    String getUserName();

    /**
     * The password is returned as a plain String.
     */
    String getUserPassword();

    Object getOrb();

    IProgressManager getProgressManager();

    IUiToolkit getUiToolkit();

    IAlarmStore getElementAlarmStore();

    IEventStore getElementEventStore();

    short getTl1TcpPort();

    boolean doesTl1UseSsh();

    boolean isTl1Enabled();

    int getNodeIpV4Add();

    int[] getVWMasks();

    OneNodeStatus[] getNodeStatusList() throws AbstractCmsIOException;

    IVirtualLinksManager getVirtualLinksManager();

    ISideModels getSideModels();

    IRamanModel getRamanModels();

    IServerTrailsManager getServerTrailsManager();

    IDccConnectionTableModel getIDccConnectionTableModel();

    ITermConnectionModel getDccTermConnectionModel();

    ITermConnectionModel getLdccTermConnectionModel();

    ITermConnectionModel getGccTermConnectionModel();

    ITermConnectionModel getOscTermConnectionModel();

    /**
     * sideWay selects the side. A side with no equipment raises NoSuchEquipment.
     */
    int getNodeInputEntityIdx(int sideWay) throws NoSuchEquipment;

    int getNodeOutputEntityIdx(int sideWay) throws NoSuchEquipment;

    /**
     * Returns whether an OCHNC path is free on the entity, port and sub-port. A path that is taken
     * can raise AlreadyInUse.
     */
    boolean getOchncPathAvailability(int mainEntityIdx, int mainPort, int subPort) throws AlreadyInUse, AbstractCmsIOException;

    int getNodeOpticalType();

    int getNodeType();

    // Alarm Information
    ArrayList getAlarmConditionList();

    IStringTag[] getAlarmableList();

    IStringTag[] getAlarmProfileList();

    String getAlarmSeveritiesFromProfile(String alarmProfileName);

    void setAlarmProfile(String tAlarm, String pStr) throws InvalidData, ObjNotFound, InvalidUpperBound;

    IJobControl createDataTransferJob(String fileName, int protocol, IJobProgressControl progress) throws Exception;

    boolean isSafeToUpgrade();

    ISwUpgradeModel getSwUpgradeModel();

    IDelayedUpgradeModel getDelayedUpgradeModel();

    /**
     * Same as the overload above, plus an int options array.
     */
    IJobControl createDataTransferJob(String fileName, int protocol, IJobProgressControl progress, int[] options) throws Exception;

    IJobControl createDataRebootJob(int rebootType, IJobProgressControl progress);

    /**
     * Four lookups by position: a single port or several ports, and a single high-order number or
     * several.
     */
    IModel getModel(int shelf, int slot, int port, int lineNum, int modelType);

    IModel getModel(int shelf, int slot, int[] ports, int lineNum, int modelType);

    IModel getModel(int shelf, int slot, int loNum, int hoNum, int port, int portType);

    IModel getModel(int shelf, int slot, int loNum, int[] hoNums, int port, int portType);

    IPoller getPoller();

    ArrayList getNodeConditionList(boolean includeAlarms) throws AbstractCmsIOException;

    ArrayList getNodeConditionList() throws AbstractCmsIOException;

    ArrayList getNodeAlarmHistory(long startTime, long endTime) throws AbstractCmsIOException;

    ArrayList getNodeAlarmHistory() throws AbstractCmsIOException;

    // Alarms
    List getNodeAlarms(int alarmType);

    ArrayList getNodeAlarmList() throws AbstractCmsIOException;

    void setUserName(String userName);

    void setUserPassword(String password);

    void activate(int shelf, int slot, IJobProgressControl progress) throws Exception;

    void revert(int shelf, int slot, IJobProgressControl progress) throws Exception;

    void dataReceive(String fileName, IJobProgressControl progress) throws Exception;

    void dataTransfer(String fileName, int protocol, IJobProgressControl progress) throws Exception;

    int getFramingType();

    IFramingType getFramingTypeObj();

    int getTdmProtocolType();

    ITdmProtocolType getTdmProtocolTypeObj();

    int[] getSupportedFramingTypes();

    TDMTerminology getTDMTerminology();

    /**
     * Reserves circuit ids in the range from startOfBlock, blockSize ids long. For example, 100
     * and 10 give 100 through 109.
     */
    void updateCircuitIds(int startOfBlock, int blockSize);

    String getDefaultValue(String key) throws NoSuchDefault;

    byte[] getSecurityTicket();

    SystemTime getSystemTime();

    String[] getSpanLoss(int port);

    List getAvailablePortsForUpgrade(ILinkModel linkModel, Object entity, Method call);

    IModuleModel[] getIosModuleList();

    List getValidRollSlots(Method call);

    ArrayList getAlarmProfileUsage();

    boolean isMultishelf();

    INodeOpticsTopologyModel getINodeOpticsTopologyModel();

    ISvlanCircuitModels getSvlanCircuitModels();

    IDwdmApcModels getIDwdmApcModels();

    IOpticalPatchCordModel getIOpticalPatchCordModel();

    boolean isVersionUpStateEnabled();

    ISVlanProfileModels getISVlanProfileModels();

    boolean isManageable();

    ILmpCtrlChannelModels getILmpCtrlChannelModels();

    ILmpTeLinkModels getILmpTeLinkModels();

    ILmpDataLinkModels getILmpDataLinkModels();

    // Dcn support
    INodeModel getPeerNode();

    int getProxyConfiguration();

    boolean getCraftAccessOnly();

    boolean getFirewallEnable();

    boolean getProxyEnable();

    ISnmpModel getSnmpModel();

    /**
     * Throws OperationNotSupportedException when the node cannot run PPT. udp lists address and
     * port pairs.
     */
    boolean startPpt(int entityIdx, List<Pair<IIpAddr, Integer>> udp, IPptListener listener) throws OperationNotSupportedException;

    // ---- Node SRLG ------------------------------------------------

    /**
     *   Get the value of the unique identifier.
     *
     *   @return                                  the value of the unique identifier
     *
     *   @exception  InvalidNodeId
     */
    long getUniqueNodeSRLG() throws InvalidNodeId;

    /**
     * The unique SRLG is a long. The additional SRLGs are held as a single string.
     */
    String getAdditionalNodeSRLG() throws InvalidNodeId;

    void setUniqueNodeSRLG(long value) throws InvalidNodeId, ConfigError;

    /**
     * Resets to the node default rather than taking a value.
     */
    void setDefaultUniqueNodeSRLG() throws InvalidNodeId;

    void setAdditionalNodeSRLG(String value) throws InvalidNodeId;

    void setDefaultAdditionalNodeSRLG() throws InvalidNodeId;
    //----------------------------------------------------------

    int[] getCoordMaintList() throws InvalidNodeId;

    boolean isMspp();

    boolean isMstpUts();

    boolean isMstpLite();

    String getPackageTypeStr();

    IFvNodeModel getFvNodeModelDelegate();

    void getNodeInfo(org.w3c.dom.Document dom);

    boolean hasSubtendedUtsChassis();
    
    /**
     * Decoder definitions for this node's alarms.
     */
    IAlarmDecoderDefs getAlarmDecoderDefs();

    /** Notifies the node's connection changes; null where the node has none. */
    public AbstractConnectionNotifier getConnectionNotifier();
}
