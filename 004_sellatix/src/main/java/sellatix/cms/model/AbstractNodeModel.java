/*
 * Abstract base for node models. It declares the operations a concrete node must supply:
 * initialisation, naming and location, properties, alarms and conditions, protection BER levels,
 * data transfer and reboot jobs, SRLG settings and access to the node's submodels. The constructor
 * only records the host name and node id alongside the Model setup. A few methods get fixed
 * fallbacks here: some return neutral values (0, false, null), and others throw on every call, so
 * callers of those must expect an exception unless a subclass overrides them. isCRSPeerEligible
 * derives eligibility from the suffix of the NE type string.
 */
package sellatix.cms.model;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.ui.IUiToolkit;
import sellatix.util.Pair;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.naming.OperationNotSupportedException;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;

/**
 *  Base class of the node models.
 */

public abstract class AbstractNodeModel extends Model implements INodeModel {

    /**
     * Filled only by the constructor here. getHostName and getNodeId are abstract, so whether they
     * read these fields is up to the subclass.
     */
    protected String _hostName;
    protected int _nodeId;

    /**
     * The SRLG fields and coordinatedMaintenance are not assigned in this class; until a subclass
     * sets them they hold Java defaults (0 and null).
     */
    protected long uniqueNodeSRLG;
    protected String additionalNodeSRLG;

    protected int[] coordinatedMaintenance;

    /**
     * Beyond the Model constructor, only stores the two identifiers.
     */
    public AbstractNodeModel(SDebug dbg, String hostName, int nodeId) {
        super(dbg, false);
        _hostName = hostName;
        _nodeId = nodeId;
    }

    public abstract void init()
        throws
            NoRouteToHostException,
            UnknownHostException,
            IllegalArgumentException,
            AbstractCmsSecurityException,
            Exception;

    public abstract void liteInit()
        throws
            NoRouteToHostException,
            UnknownHostException,
            IllegalArgumentException,
            AbstractCmsSecurityException,
            Exception;

    public abstract IEtherMacAddr getNodeEtherMACAddress() throws AbstractCmsIOException;

    public abstract void synchronizeAlarm() throws AbstractCmsIOException;

    /**
     * Always throws DeprecatedMethodCalled whatever the node, so a caller gets an answer only if a
     * subclass overrides it.
     */
    public boolean getSystemIsSdh() {
        throw new DeprecatedMethodCalled("This method has been obsolete and should not be called");
    }

    /**
     * Returns the largest stitched ether path number.
     */
    public abstract int getBiggestStitchedEtherPath();

    public abstract String getName();

    public abstract void setName(String name)
        throws
            AbstractCmsIOException;

    /**
     * Returns the configured OSPF static routes.
     */
    public abstract IStaticRoute[] getOspfStaticRoutes();

    public abstract String getLatitude()
        throws
            AbstractCmsIOException;

    public abstract String getLongitude()
        throws
            AbstractCmsIOException;

    public abstract IRevertiveBehavior getUpsrReversion()
        throws
            AbstractCmsIOException;

    /**
     * The node-wide BER levels default to 0, and the matching no-argument setters below discard
     * their argument, so a set followed by a get still returns 0 unless both are overridden. The
     * per-protection-group overloads are abstract.
     */
    public short getUpsrSdBerLevel()
        throws
            AbstractCmsIOException {
        return 0;
    }

    public void setUpsrSdBerLevel(short sdBerLevel)
        throws
            AbstractCmsIOException {}

    public short getUpsrSfBerLevel()
        throws
            AbstractCmsIOException {
        return 0;
    }

    public void setUpsrSfBerLevel(short sdBerLevel)
        throws
            AbstractCmsIOException {}

    public abstract short getUpsrSdBerLevel(int protectionGroup)
        throws
            AbstractCmsIOException,
            InvalidOperation;

    public abstract void setUpsrSdBerLevel(int protectionGroup, short sdBerLevel)
        throws
            AbstractCmsIOException,
            InvalidOperation,
            ConfigError;

    public abstract short getUpsrSfBerLevel(int protectionGroup)
        throws
            AbstractCmsIOException,
            InvalidOperation;

    public abstract void setUpsrSfBerLevel(int protectionGroup, short sfBerLevel)
        throws
            AbstractCmsIOException,
            InvalidOperation,
            ConfigError;


    public abstract IIpConfig getIpConfig()
        throws
            AbstractCmsIOException;

    public abstract void deleteOspfStaticRoute(IIpAddr ipAdr);

    /**
     * Returns true if the node provides the named feature.
     */
    public abstract boolean provides(String name);

    /**
     * Same as provides(String), by feature id.
     */
    public abstract boolean provides(int id);

    /**
     * Same as provides(String), by feature enum.
     */
    public abstract boolean provides(Feature e);

    public abstract short queryCodeVol(StringHolder version, StringHolder diagnostics)
        throws AbstractCmsIOException;


    public abstract boolean shellDiagnosticRetrieve(int tag, StringHolder version) throws InvalidOperation;

    public abstract void shellDebugCommand(int value, StringHolder response) throws InvalidOperation;

    public abstract int swUpgrade()
        throws
            AbstractCmsIOException;

    public abstract String getNeType();

    /**
     * Gets all the MfgData from the node
     */
    public abstract ArrayList getMfgData();

    public abstract ArrayList getMfgData(int tag);

    /**
     * Two overloads: the second also takes a tags array; both are left to subclasses and may throw
     * any Exception.
     */
    public abstract IJobControl createDataTransferJob(
        String fileName,
        int direction,
        IJobProgressControl progress)
        throws
            Exception;

    abstract public IJobControl createDataTransferJob(
        String value,
        int type,
        IJobProgressControl progress,
        int []tags)
        throws
            Exception;

    /**
     * @exception NoSuchProperty -- key is not in property table.
     * @exception AbstractCmsIOException -- any io failure.
     */
    public abstract String getProperty(String key)
        throws
            NoSuchProperty,
            AbstractCmsIOException;

    public abstract void setProperty(String name, String value)

        throws AbstractCmsIOException;

    public abstract void removeProperty(String key)

        throws
            NoSuchProperty,
            AbstractCmsIOException;

    public abstract IConnectionModels getConnectionModels();
    public abstract IEntityTableModel getEntityTable();
    public abstract IEntityModel getChassis();
    public abstract IInterfaceModels getInterfaceModels();
    public abstract ISecurityModel getSecurityModel();
    public abstract IEtherBridgeModel getEtherBridgeModel();
    public abstract ICircuitFactoryModel getCircuitFactoryModel();
    public abstract IAlarmModel getAlarmModel();
    public abstract IOspfLanConfigModel getOspfLanConfigModel();
    public abstract IPoolModels getPoolModels();
    public abstract AbstractConnectionNotifier getConnectionNotifier();

    public abstract int getNodeId()
        throws
            AbstractCmsIOException;
    public abstract SecurityLevel getSecurityLevel();

    public abstract boolean getConnectionState();

    public abstract boolean getInitializationState();
    public abstract boolean isInited();

    public abstract boolean isLiteInited();

    public abstract void startPollerThread();

    public abstract boolean isIncompatible();
    public abstract boolean isAuthenticationFailed();
    public abstract Exception getInitFailureException();

    public abstract String getHostName();
    public abstract void setHostName(String value) throws java.net.UnknownHostException;

    abstract public void update(Observable o, Object param);
    abstract public String toString();

    abstract public String getEnvAlarmCode(int value);
    abstract public String getEnvAlarmDesc(int value);
    abstract public ClassLoader loader();

    abstract public INodeModel getDelegate();
    abstract public INodeAdapter getNodeAdapter();
    abstract public String getUserName();
    abstract public String getUserPassword();
    abstract public Object getOrb();
    abstract public IProgressManager getProgressManager();
    abstract public IUiToolkit getUiToolkit();

    abstract public IAlarmStore getElementAlarmStore();
    abstract public IEventStore getElementEventStore();

    abstract public short getTl1TcpPort();

    abstract public int getNodeIpV4Add();

    abstract public IDccConnectionTableModel getIDccConnectionTableModel();
    abstract public IStringTag[] getAlarmableList();
    abstract public IStringTag[] getAlarmProfileList();

    abstract public String getAlarmSeveritiesFromProfile(String profileName);
    abstract public void setAlarmProfile(String profile, String tokens) throws InvalidData, ObjNotFound, InvalidUpperBound;

    abstract public IJobControl createDataRebootJob(
        int rebootType,
        IJobProgressControl progress);

    abstract public IModel getModel(int shelf, int uType, int u, int sc, int loop);
    abstract public IPoller getPoller();

    abstract public ArrayList getNodeConditionList(boolean retrieveAll)
        throws
            AbstractCmsIOException;

    abstract public ArrayList getNodeConditionList()
        throws
            AbstractCmsIOException;

    public abstract void setUserName(String name);
    public abstract void setUserPassword(String pass);

    public abstract boolean isCmsHost();

    public abstract ArrayList getNodeAlarmList() throws AbstractCmsIOException;

    public abstract void activate(int typ, int id, IJobProgressControl controller) throws Exception;
    public abstract void revert(int typ, int id, IJobProgressControl controller) throws Exception;
    public abstract void dataReceive(String fileName, IJobProgressControl parms) throws Exception;
    public abstract void dataTransfer(String fileName, int fileType, IJobProgressControl parms) throws Exception;

    /**
     * No property has a default at this level; every call throws NoSuchDefault, so callers need to
     * catch it unless a subclass supplies defaults.
     */
    public String getDefaultValue(String property) throws NoSuchDefault {
        throw new NoSuchDefault();
    }

    /**
     * Every node model answers with the same constant signature unless a subclass overrides this.
     */
    public IfModelTypeSignature getSignature() {
        return IfModelTypeSignature.NODE_SIGNATURE;
    }

    /**
     * Fixed at false here.
     */
    public boolean isVersionUpStateEnabled() {
        return false;
    }

    /**
     * Rejects every request with OperationNotSupportedException before looking at mode,
     * destinations or listener, so a true or false result comes only from an override.
     */
    public boolean startPpt(int mode,
                            List<Pair<IIpAddr, Integer>> destinations,
                            IPptListener listener)
        throws OperationNotSupportedException {
        throw new OperationNotSupportedException();
    }

    public abstract long getUniqueNodeSRLG() throws InvalidNodeId;
    public abstract void setUniqueNodeSRLG(long srlg) throws InvalidNodeId, ConfigError;
    public abstract void setDefaultUniqueNodeSRLG() throws InvalidNodeId;

    public abstract String getAdditionalNodeSRLG() throws InvalidNodeId;
    public abstract void setAdditionalNodeSRLG(String srlgs) throws InvalidNodeId;
    public abstract void setDefaultAdditionalNodeSRLG() throws InvalidNodeId;

    public abstract int[] getCoordMaintList() throws InvalidNodeId;

    // identifies this as a node model for Model's read-resolve handling
    protected final int getReadResolveModelEnum(){ return 1;}

    /**
     * Null here, so callers must handle a node without this delegate.
     */
    public IFvNodeModel getFvNodeModelDelegate() {
        return null;
    }

    /**
     * Always throws UnsupportedOperationException and leaves nmsToolDoc untouched.
     */
    public void getNodeInfo(Document nmsToolDoc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Eligible only when the NE type ends in one of six suffixes. For example, a type ending
     * "M6SDH" passes on the fourth test, while one ending "M6X" fails every test and gives false.
     */
    public boolean isCRSPeerEligible() {
        // The null test comes first so that endsWith is never called on null. getNeType is called
        // again for each suffix test, and the || chain stops at the first match.
        boolean eligible = (getNeType() != null) &&
                  (getNeType().endsWith("454")
                   || getNeType().endsWith("454SDH")
                   || getNeType().endsWith("M6")
                   || getNeType().endsWith("M6SDH")
                   || getNeType().endsWith("M2")
                   || getNeType().endsWith("M2SDH")
                  );
        return eligible;
    }
}
