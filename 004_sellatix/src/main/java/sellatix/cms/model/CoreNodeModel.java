/*
 * Models a core network node that keeps state only in its node id, host name, framing type and
 * SRLG values, and answers nearly every other query with a fixed value: null, an empty string,
 * zero, false or true. Lifecycle calls such as init, liteInit and startPollerThread do nothing,
 * yet the state queries report the node as connected and initialised. Callers can therefore treat
 * it like a live node without anything being fetched. The framing type given at construction is
 * the one input that changes behaviour: it picks both the framing object and the SONET or SDH
 * terminology. Most setters discard their arguments; the SRLG setters are the exception.
 */
package sellatix.cms.model;

import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.ucp.IUcpCircuits;
import sellatix.cms.model.ucp.IUcpLinks;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.ui.IUiToolkit;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.SystemTime;
import sellatix.util.TDMTerminology;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobProgressControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.omg.CORBA.StringHolder;

/**
<p> The CoreNodeModel class is a stand-in node model for a core network node.
Most queries return empty or default values and most setters do nothing.<p>
*/
public class CoreNodeModel extends AbstractNodeModel {

	/**
	 * Framing type code fixed at construction. No setter exists, so getFramingTypeObj and
	 * getTDMTerminology give the same answer for the object's whole lifetime.
	 */
	private int framingType;

	/**
	 * Passes the superclass a debug channel named after the node, along with the name and id. The
	 * framing type is kept here for later lookup through FramingType.
	 */
	public CoreNodeModel(String name, int nodeId, int framingType){
        super(new SDebug(name), name, nodeId);
		this.framingType = framingType;
	}

	/**
	 * Does nothing and throws none of the declared exceptions, so a caller's error handling never
	 * runs. isInited still reports true whether or not this was called.
	 */
	public void init()
		throws java.net.NoRouteToHostException,
		java.net.UnknownHostException,
		IllegalArgumentException,
		AbstractCmsSecurityException,
		Exception {}

	/**
	 * Same as init: no work is done, and isLiteInited reports true regardless of whether this ran.
	 */
	public void liteInit()
		throws java.net.NoRouteToHostException,
		java.net.UnknownHostException,
		IllegalArgumentException,
		AbstractCmsSecurityException,
		Exception {}

	/**
	 * Both MAC address getters return null, so callers must null-check before reading an address.
	 */
	public IEtherMacAddr getNodeEtherMACAddress() throws AbstractCmsIOException{ return null; }
	public IEtherMacAddr getSecureEtherMACAddress() throws AbstractCmsIOException{ return null; }
	/**
	 * No alarms are fetched here, and the alarm lists further down stay null.
	 */
	public void synchronizeAlarm() throws AbstractCmsIOException{}
	public int getBiggestStitchedEtherPath(){ return 0; }
	/**
	 * Built from the node id on every call, so setName never changes it: node id 7 gives "Core
	 * Network 7". The name passed to the constructor is not used here.
	 */
	public String getName(){ return "Core Network "+getNodeId(); }
	public String getNodeIPAddress(){ return ""; }
	/**
	 * Discards the name, so getName stays derived from the node id.
	 */
	public void setName(String name) throws AbstractCmsIOException{}
	public IStaticRoute[] getOspfStaticRoutes(){ return null; }
	/**
	 * Both overloads accept any circuit size code, so size checks never reject a circuit on this
	 * node.
	 */
	public boolean canSupportCircuitSize(int type){ return true; }
	public boolean canSupportCircuitSize(int bi_type, int uni_type){ return true; }
	public boolean getSendPDIP(){ return false; }
	public void setSendPDIP(boolean flag){}
	/**
	 * Fixed coordinate strings, identical for every instance and not read from the node.
	 */
	public String getLatitude() throws AbstractCmsIOException{ return "N355900000"; }
	public String getLongitude() throws AbstractCmsIOException{ return "W1105900000"; }
	public IRevertiveBehavior getUpsrReversion() throws AbstractCmsIOException{ return null; }
	/**
	 * Ignores the index, so every index reads 0, and the matching setter discards the level.
	 */
	public short getUpsrSdBerLevel(int index) throws AbstractCmsIOException, InvalidOperation{ return 0; }
	public void setUpsrSdBerLevel(int index, short level) throws AbstractCmsIOException, InvalidOperation, ConfigError{}
	public short getUpsrSfBerLevel(int index) throws AbstractCmsIOException, InvalidOperation{ return 0; }
	public void setUpsrSfBerLevel(int index, short level) throws AbstractCmsIOException, InvalidOperation, ConfigError{}
	public IIpConfig getIpConfig() throws AbstractCmsIOException{ return null; }
	public ISecureIpConfig getSecureIpConfig() throws AbstractCmsIOException{ return null; }
	public boolean isSecureMode() throws AbstractCmsIOException{ return false; }
	/**
	 * Static routes set or deleted here are not kept, and getOspfStaticRoutes still returns null.
	 */
	public void setOspfStaticRoute(IStaticRoute route){}
	public void deleteOspfStaticRoute(IIpAddr remoteSubnet){}
	
	/**
	 * No feature is reported: every provides overload and isDynamic answer false, and
	 * getVersionedFeature gives null.
	 */
	public AbstractVersionedFeature getVersionedFeature(Feature feature){ return null; }
	public boolean provides(String fqn){ return false; }
	public boolean provides(int swcapable){ return false; }
	public boolean provides(Feature feature){ return false; }
	public boolean isDynamic(Feature feature){ return false; }

	/**
	 * Both overloads, one per StringHolder type, leave the holders untouched and return 0.
	 */
	public short queryCodeVol(StringHolder active, StringHolder backup) throws AbstractCmsIOException{ return 0; }
	public short queryCodeVol(sellatix.util.StringHolder active, sellatix.util.StringHolder backup) throws AbstractCmsIOException{ return 0; }

	/**
	 * Leaves output untouched. The diagnostic retrieve also reports false without filling ret.
	 */
	public void shellDebugCommand(int command_id, StringHolder output){}
	public boolean shellDiagnosticRetrieve(int diagnostic_id, StringHolder ret){ return false; }
	public int swUpgrade() throws AbstractCmsIOException{ return 0; }
	public String getNeType(){ return "Core Network Node"; }
	public String getSwVersion(){ return "unknown"; }
	public ArrayList getMfgData(){ return null; }
	public ArrayList getMfgData(int shelfNo){ return null; }

	/**
	 * Returns null instead of a job, so callers must check before starting or monitoring it.
	 */
	public IJobControl createDataTransferJob(String volume, int updateType, IJobProgressControl progressControl) throws Exception{ return null; }

	/**
	 * Upgrades are reported as unsafe, which matches swUpgrade and both data transfer job
	 * factories doing nothing.
	 */
	public boolean isSafeToUpgrade(){ return false; }
	public IJobControl createDataTransferJob(String volume, int updateType, IJobProgressControl progressControl, int[] hostShelves) throws Exception{ return null; }
	/**
	 * Never throws NoSuchProperty: every key reads as an empty string, and set and remove discard
	 * their input.
	 */
	public String getProperty(String key) throws NoSuchProperty, AbstractCmsIOException{ return ""; }
	public void setProperty(String key, String prop) throws AbstractCmsIOException{}
	public void removeProperty(String key) throws NoSuchProperty, AbstractCmsIOException{}

	/**
	 * Every sub-model getter in this block and the next returns null, so code reaching into a
	 * node's models must check for null before use.
	 */
	public IConnectionModels getConnectionModels(){ return null; }
	public ISwUpgradeModel getSwUpgradeModel(){ return null; }
	public IDelayedUpgradeModel getDelayedUpgradeModel(){ return null; }
	public IVcatTermModels getVcatTermModels(){ return null; }
	public IOhConnectionModels getOhConnectionModels(){ return null; }
	public IEntityTableModel getEntityTable(){ return null; }
	public IEntityModel[] getChassisModels(){ return null; }
	public IChassisModels getIChassisModelsInstance(){ return null; }
	public IEntityModel getChassis(){ return null; }

	public IInterfaceModels getInterfaceModels(){ return null; }
	public ISecurityModel getSecurityModel(){ return null; }
	public IEtherBridgeModel getEtherBridgeModel(){ return null; }
	public IRprModel getRprModel(){ return null; }
	public ICircuitFactoryModel getCircuitFactoryModel(){ return null; }
	public IOhCircuitFactoryModel getOhCircuitFactoryModel(){ return null; }
	public IDwdmApcModels getIDwdmApcModels(){ return null; }
	public ILanRipConfigModel getLanRipConfigModel(){ return null; }
	public IRipAddressSummaryModel getRipAddressSummaryModel(){ return null; }
	public IUcpCircuits getUcpCircuits(){ return null; }
	public IUcpLinks getUcpLinks(){ return null; }
	public IAlarmModel getAlarmModel(){ return null; }
	public IOspfLanConfigModel getOspfLanConfigModel(){ return null; }
	public IDatabaseManagementModel getDatabaseManagementModel(){ return null; }
	public IOspfTopologyModel getOspfTopologyModel(){ return null; }
	public IPoolModels getPoolModels(){ return null; }
	public INodeModel.AbstractConnectionNotifier getConnectionNotifier(){ return null; }

	/**
	 * Reads the id given at construction, which the superclass stores. The declared exception is
	 * never thrown here.
	 */
	public int getNodeId() throws AbstractCmsIOException{ return _nodeId; }
	/**
	 * Reports the highest security level and a live, initialised connection, regardless of any
	 * init call.
	 */
	public SecurityLevel getSecurityLevel(){ return SecurityLevel.SUPERUSER; }
	public boolean getConnectionState(){ return true; }
	public boolean getInitializationState(){ return true; }
	public boolean isInited(){ return true; }
	public boolean isLiteInited(){ return true; }
	public void startPollerThread(){}
	/**
	 * Marks the node incompatible even though the init and connection checks above all report
	 * true.
	 */
	public boolean isIncompatible(){ return true; }
	public boolean isAuthenticationFailed(){ return false; }
	public Exception getInitFailureException(){ return null; }

	/** An IP or hostname String of the network element. */
	public String getHostName(){ return _hostName; }

	/**
	 * Discards the name, so getHostName keeps returning whatever value the superclass holds.
	 */
	public void setHostName(String name) throws java.net.UnknownHostException{}

	/**
	 * Observer callback that ignores every notification.
	 */
	public void update(Observable observed, Object object){}
	public String toString(){ return null; }

	public String getEnvAlarmCode(int index){ return ""; }
	public String getEnvAlarmDesc(int index){ return ""; }

	public ClassLoader loader(){ return null; }

	/**
	 * Overloads Object.equals rather than overriding it, taking an INodeModel. It answers true
	 * only for the very same instance.
	 */
	public boolean equals(INodeModel other){
		if(other == this) return true;
		else return false;
	}

	/**
	 * Acts as its own delegate, so code that unwraps a delegate gets this object back.
	 */
	public INodeModel getDelegate(){ return this; }
	public INodeAdapter getNodeAdapter(){ return null; }
	/**
	 * Credentials are empty strings, and setUserName and setUserPassword discard their input.
	 */
	public String getUserName(){ return ""; }
	public String getUserPassword(){ return ""; }
	public Object getOrb(){ return null; }
	public IProgressManager getProgressManager(){ return null; }
	public IUiToolkit getUiToolkit(){ return null; }
	public IAlarmStore getElementAlarmStore(){return null;}
	public IEventStore getElementEventStore(){return null;}
	/**
	 * TL1 access is reported as off: port 0, no SSH, not enabled.
	 */
	public short getTl1TcpPort(){ return 0; }
	public boolean doesTl1UseSsh(){ return false; }
	public boolean isTl1Enabled(){ return false; }
	public IEntityModel[] getTimingRefEntities(){ return null; }
	public IElementModels getIElementModels(){ return null; }
	/**
	 * Returns a new two-element array of zeros on each call.
	 */
	public int[] getVWMasks(){ return new int[] { 0, 0 }; }
	public OneNodeStatus[] getNodeStatusList() throws AbstractCmsIOException{ return null; }
	public void setNodeNameMap(HashMap map){}
	public int getNodeIpV4Add(){ return 0; }
	public IVirtualLinksManager getVirtualLinksManager(){ return null; }
	public ISideModels getSideModels(){ return null; }
	public IRamanModel getRamanModels(){ return null; }
	public IServerTrailsManager getServerTrailsManager(){ return null; }
	public IDccConnectionTableModel getIDccConnectionTableModel(){ return null; }
	public ITermConnectionModel getDccTermConnectionModel() { return null; }
	public ITermConnectionModel getLdccTermConnectionModel() { return null; }
	public ITermConnectionModel getGccTermConnectionModel() { return null; }
	public ITermConnectionModel getOscTermConnectionModel() { return null; }
	/**
	 * Both entity index mappings answer 0 for any input index.
	 */
	public int getNodeInputEntityIdx( int gtpEntityIdx ) { return 0; }
	public int getNodeOutputEntityIdx( int gtpEntityIdx ){ return 0; }
	public boolean getOchncPathAvailability( int chn, int rate, int interval ){ return false; }
	public int getNodeOpticalType(){ return 0; }
	/**
	 * Returns three "N/A" entries whatever the channel number, as a new array on each call.
	 */
	public String[] getSpanLoss( int chan){ return new String[] {"N/A", "N/A", "N/A"}; }

	public int getNodeType(){ return 0; }
	public IStringTag[] getAlarmableList(){ return null; }
	public IStringTag[] getAlarmProfileList(){ return null; }
	public String getAlarmSeveritiesFromProfile( String profile ){ return ""; }
	/**
	 * Declared to throw InvalidData and ObjNotFound, but silently accepts and drops any profile
	 * assignment.
	 */
	public void setAlarmProfile( String fqnMatch, String profile ) throws InvalidData, ObjNotFound
	{}

	/**
	 * Every alarm and condition list in this block is null rather than empty, whatever time range
	 * or sort flag is passed, so callers must null-check before iterating.
	 */
	public ArrayList getNodeConditionList(boolean sortByTime){ return null; }
	public ArrayList getNodeAlarmHistory(long time1, long time2){ return null; }
	public ArrayList getNodeAlarmHistory(long time){ return null; }

	public List getNodeAlarms(int clear){ return null; }
	public ArrayList getNodeAlarmHistory(){ return null; }
	public ArrayList getAlarmConditionList(){ return null; }
	public IJobControl createDataRebootJob(int shelfNo, IJobProgressControl progressControl)
	{ return null; }
	/**
	 * Each getModel overload returns null for any shelf, slot or port coordinates.
	 */
	public IModel getModel(int type, int shelf, int slot, int port, int side){ return null; }
	public IModel getModel(int shelf, int slot, int[] ports, int lineNum, int modelType){ return null; }
	public IModel getModel(int type, int shelf, int slot, int port, int subport, int card){ return null; }
	public IModel getModel(int nodeId, int shelf, int slot, int port, int[] trailList, int type){ return null; }
	public IModel getModel(int shelf, int unit, int slot, int[] ports, int sub, int type){ return null; }

	public boolean getCraftAccessOnly(){ return false; }
	/**
	 * Only writes a line to the node's debug channel; circuit ids are not changed.
	 */
	public void updateCircuitIds(int old_id, int new_id){ db.println("Unexpected call to updateCircuitIds in CoreNodeModel"); }

	/**
	 * Transfer, activate and revert all return at once without touching progressControl, so no
	 * progress is ever reported.
	 */
	public void dataReceive(String volume, IJobProgressControl progressControl)
		throws Exception{}
	public void dataTransfer(String volume, int shelfNo, IJobProgressControl progressControl)
		throws Exception{}
	public void activate(int shelfNo, int slotNo, IJobProgressControl progressControl)
		throws Exception{}
	public void revert(int shelfNo, int slotNo, IJobProgressControl progressControl)
		throws Exception{}

	public IPoller getPoller(){ return null; }

    public ArrayList getNodeConditionList(){ return null; }
    /**
     * Returns -1 rather than 0, unlike the other numeric defaults in this class.
     */
    public int getProxyConfiguration(){ return -1; }
    public boolean getProxyEnable(){ return false; }
    public boolean getFirewallEnable(){ return false; }
	public void setUserName(String username){}
	public void setUserPassword(String password){}
	public boolean isResetAllowed(){ return false; }
	public boolean isCmsHost(){ return false; }
	public ArrayList getNodeAlarmList() throws AbstractCmsIOException{ return null; }

	public int getFramingType() { return framingType; }
	public IFramingType getFramingTypeObj() { return FramingType.getFramingType(getFramingType()); }
	/**
	 * Chooses terminology from the constructor's framing type. A type whose FramingType object
	 * reports isSonet gives the SONET set; any other type falls through to SDH.
	 */
	public TDMTerminology getTDMTerminology() {
		if(FramingType.getFramingType(framingType).isSonet())
			return SONETTDMTerminology.instance();
		else
			return SDHTDMTerminology.instance();
	}

	/**
	 * Returns an empty ticket as a new zero-length array on each call.
	 */
	public byte[] getSecurityTicket() { return new byte[0]; }
	/**
	 * Returns a new SystemTime on each call; nothing is read from the node.
	 */
	public SystemTime getSystemTime() { return new SystemTime(); }
	public INodeModel getNodeModel() { return this; }

	public INodeOpticsTopologyModel getINodeOpticsTopologyModel() { return null; }
	public IOpticalPatchCordModel getIOpticalPatchCordModel() { return null; }
	public ISVlanProfileModels getISVlanProfileModels() { return null; }

	/**
	 * Runs superclass cleanup first and logs any exception it throws, so the debug channel is
	 * still disposed afterwards. Disposing the channel last keeps it usable for that log line. The
	 * method is synchronized so concurrent destroy calls do not interleave.
	 */
	public synchronized void destroy() {
		try { super.destroy(); } catch(Exception e){ db.println("Caught exception in NodeModel destroy()"); SDebug.printStackTrace(e); }
		if (db != null) {
			db.dispose();
		}
	}

	/**
	 * Upgrade port and roll slot lists are null whatever link, model or callback is passed, and
	 * the callback Method is never invoked.
	 */
	public List getAvailablePortsForUpgrade(ILinkModel link, Object model, java.lang.reflect.Method afterCall){ return null; }
	public IModuleModel[] getIosModuleList(){ return null; }
	public List getValidRollSlots(java.lang.reflect.Method afterMethodCall){ return null; }
    public ArrayList getAlarmProfileUsage() { return null; }

	public boolean isMultishelf() { return false; }
	public int getTdmProtocolType() { return 0; }
	/**
	 * Looks up the protocol type object for code 0, since getTdmProtocolType always returns 0.
	 */
	public ITdmProtocolType getTdmProtocolTypeObj() { return TdmProtocolType.getTdmProtocolType(getTdmProtocolType()); }
	/**
	 * No framing types are listed as supported, although getFramingType still returns the
	 * constructor's value.
	 */
	public int[] getSupportedFramingTypes() { return new int[0]; }
	public boolean isManageable() { return true; }
	public ILmpCtrlChannelModels getILmpCtrlChannelModels(){ return null; }
	public ILmpTeLinkModels getILmpTeLinkModels() { return null; }
	public ILmpDataLinkModels getILmpDataLinkModels() { return null; }
	public INodeModel getPeerNode() { return null; }
	public ISvlanCircuitModels getSvlanCircuitModels(){ return null; }
    public ISnmpModel getSnmpModel(){ return null; }
    /**
     * SRLG values live in superclass fields and are the only settings whose setters here actually
     * store the value. The default setters leave them unchanged.
     */
    public long getUniqueNodeSRLG() throws InvalidNodeId
	 {return uniqueNodeSRLG;}
    public void setUniqueNodeSRLG(long value) throws InvalidNodeId
	 {uniqueNodeSRLG = value;}
    public void setDefaultUniqueNodeSRLG() throws InvalidNodeId {}
    public String getAdditionalNodeSRLG() throws InvalidNodeId 
	 {return additionalNodeSRLG;}
    public void setAdditionalNodeSRLG(String sections) throws InvalidNodeId
	 {additionalNodeSRLG = sections;}
    public void setDefaultAdditionalNodeSRLG() throws InvalidNodeId {}
    /**
     * Returns the superclass array reference itself, so any changes a caller makes to it show up
     * in later calls.
     */
    public int[] getCoordMaintList() throws InvalidNodeId
	 {return coordinatedMaintenance;}

	/**
	 * Not reported as any of these platform types.
	 */
	public boolean isMspp() { return false; }
	public boolean isMstpUts() { return false; }
	public boolean isMstpLite() { return false; }
	
	public String getPackageTypeStr() { return ""; }
	
	public boolean hasSubtendedUtsChassis() { return false; }
	
	/**
	 * No alarm decoder definitions exist, so callers get null.
	 */
	public IAlarmDecoderDefs getAlarmDecoderDefs() { return null; }


}
