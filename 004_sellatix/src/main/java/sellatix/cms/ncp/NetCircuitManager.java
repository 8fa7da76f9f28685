/*
 * Keeps the process-wide registry of network circuits and coordinates work on them: lookups by id,
 * node, slot, link, endpoint or connection, bulk deletion and protection switching through job
 * groups, OCH trail and lo tunnel creation, LAP availability checks, and a console debug facade
 * for dumping and repairing circuits. Circuits sit in six collections, split by whether they are
 * VCAT members and whether their circuit id is null, plus a LAP index, all guarded by one lock
 * object; queries copy out of them under that lock and then filter. Deletion and protection
 * switching each allow one running group: the group field is set on submission and cleared when
 * jobGroupFinished reports to the caller's observer. The singleton comes from instance(), which
 * needs the network and the VLAN set manager to exist first.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.CoreNodeModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoVcatTermModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.ILoVcatTermModel;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.IVcatTermModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.INetwork;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.AnnotatedException;
import sellatix.util.ComparisonUtil;
import sellatix.util.EnumStrings;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IAsyncObserver;
import sellatix.util.IDebugDiag;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IMetrics;
import sellatix.util.IPoDWDMUtility;
import sellatix.util.LogLevel;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.SDebug;
import sellatix.util.SvlanRange;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;

/**
 * As an IJobGroupListener it is told when the delete and admin-state groups it submits finish;
 * observers registered through CmsObservable receive each circuit passed to notifyChanged.
 */
public class NetCircuitManager
    extends CmsObservable
    implements INetCircuitManager, IJobGroupListener {
	/**
	 * Logger for this class; dbgOn also returns true when the package logger pkgDb is on, so most
	 * debug output here appears under either switch.
	 */
	private static final SDebug db = new SDebug("NetCircuitManager");
	private static final SDebug pkgDb = new SDebug("NcpPackage");
	/**
	 * Only set and read through suppressPkgDbg, permitPkgDbg and pkgDbgSuppressed; dbgOn and
	 * pkgDbgOn do not consult it.
	 */
	private static boolean pkgDbgSuppressed = false;
	
	/**
	 * Debug console facade created by init(); dispose() calls its dispose, so init must have run
	 * first.
	 */
	public NetCircuitManager.DumpDebug dumpDb;

	protected static final HoLoComparator holoComp = HoLoComparator.instance();

	/**
	 * Lazily created singleton; the DumpDebug commands return early while it is null and
	 * synchronize on it while copying circuit lists.
	 */
	private static NetCircuitManager manager;
	/**
	 * Top-level circuits with a real circuit id, sorted and keyed through CircuitIdComparator on
	 * the id's long value, so two ids with the same long value share one entry.
	 */
	private Map cktList;
	/**
	 * Top-level circuits whose circuit id is the null value; they cannot be keyed by id, so they
	 * are held in a set and matched by object equality. SVLAN circuits are looked up only here.
	 */
	private Set nullIdCktList;
	/**
	 * VCAT member circuits with a real id, kept apart from cktList so getCircuits lists only
	 * top-level circuits while getCircuitFromId still finds members.
	 */
	private Map vcatMemCktList;
	private Set nullIdVcatMemCktList;
	/**
	 * Extra index of LAP circuits; insertCircuit adds each of them to cktList or nullIdCktList as
	 * well, so this is a second view rather than a separate population.
	 */
	private Map lapCktList;
	private Set nullIdLapCktList;
	
	/**
	 * The one monitor for all six circuit collections; every read copies out under it and every
	 * insert, remove or conversion changes them under it.
	 */
	private Object masterCktListLock;
	
	private Network net;
	private VlanSetManager vlanSetManager;
	private NetCircuitWatchDog watchDog;

	/**
	 * Maps a circuit id's long value, boxed as a Long, to its circuit name; guarded by
	 * synchronizing on the map itself, not on masterCktListLock.
	 */
	private HashMap circuitNameMap;

	/**
	 * Created lazily by getCreateJc through JobControllerFactory.createJC(5).
	 */
	private JobController createJobController;
	/**
	 * Non-null only while a bulk delete runs; deleteSelectedCircuits refuses new requests until
	 * handleCircuitDeleteJobGroup clears it.
	 */
	private JobGroup deleteJobGroup;
	private JobController deleteJobController;
	/**
	 * Set when a protection switch group is submitted and cleared at the end of
	 * ProtectionSwitchRun.jobGroupFinished.
	 */
	private JobGroup protectionSwitchJobGroup;
	private JobController protectionSwitchJobController;
	private JobGroup provAdminStateJobGroup;
	
	/**
	 * Target state from the latest deleteSelectedCircuits call, -1 through the two-argument
	 * overload; the delete report turns it into an admin state string for port warnings.
	 */
	private int targetUnusedPortsState;

	/**
	 * Gate for performProtectionOp: non-null while a switch request runs, reset by
	 * ProtectionSwitchRun.jobGroupFinished.
	 */
	private Thread protectionSwitchThread = null;
	
	/**
	 * When true, getAffectedNodes returns every node model in the network instead of only those
	 * reported by the repairers; toggled from the debug console.
	 */
	private boolean allNodesOnCktRepair = false;
	/**
	 * Wavelengths the heal operator could not fix during the latest addNodeToNetwork; null until
	 * that method has run once.
	 */
	private ArrayList<String>  wavelengthsOfCktNotFixed = null;
	
	/**
	 * Console facade bound to the manager: each command copies circuits out under the manager's
	 * monitor, turns its own output on with set() if needed, then prints, repairs or rediscovers
	 * circuits outside the lock. Many commands accept text that is either a circuit name or a
	 * circuit id written as hex node part, two colons and a decimal unique part.
	 */
	public class DumpDebug extends SDebug implements IDebugDiag {
		/**
		 * Counter thread settings; the sleep time is handed to CircuitCounterThread when
		 * enableCircuitCounter starts it, and setCircuitCounterTimer passes new values to a
		 * running thread.
		 */
		boolean circuitCounterEnabled = false;
		int circuitCounterSleepTime = 10000;
		CircuitCounterThread circuitCounterThread = null;
		 
		public DumpDebug(String db) {
			super(db);
		}
		
		/**
		 * Dumps all circuits.
		 */
		public final void dump() {
			// Copied into a set under the manager's monitor so that printing runs without holding
			// it.
			Set circuitSet = new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
			}
			
			// Turns this logger on if it is off, so the dump appears even when the Circuits
			// channel is disabled; it is not turned off again afterwards.
			if(!on()) set();			
			
			Iterator iter = circuitSet.iterator();			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				myCircuit.prettyPrint(this);
				println("==========================================================");
			}
		}
		
		/**
		 * Finds a network element by its node id, written in hexadecimal, and prettyprints every
		 * top-level circuit that uses it.
		 */
		public final void dumpCktById(String nodeId){
			if(!this.on()) set();
			long id = 0;
			try {
				// Example: "1A2B" parses to 6699; text that is not hex, such as "xyz", throws and
				// ends the command with a message.
				id = Long.parseLong(nodeId, 16);
				
			} catch (Exception e) {
				println(  "Invalid Node ID " + nodeId);
				return;
			}
			
			long mask = 0xFFFFFFFF;
			id = id & mask;
			INetElement NE = Network.instance().findNetElem((int)id);
			if ( NE == null){
				println("No network element found with Node ID " + nodeId);
				return;
			}
			// get all circuits on the NE
			List circuits = getCircuits(NE.getNodeModel());
			// The list comes from getCircuits(INodeModel), so VCAT members and SVLAN circuits held
			// in the null-id set are not printed.
			for( INetCircuit c : (List<INetCircuit>)circuits){
				c.prettyPrint(this);
				println("==========================================================");
			}
		}
		
		/**
		 * Same as dumpCktById but finds the element by IP address; the lookup happens before
		 * output is turned on.
		 */
		public final void dumpCktByIp(String ip){
			INetElement NE = Network.instance().findNetElemByIp(ip);
			if(!this.on()) set();
			
			if ( NE == null){
				println("No network element found with IP " + ip);
				return;
			}
			// get all circuits on the NE
			List circuits = getCircuits(NE.getNodeModel());
			for( INetCircuit c : (List<INetCircuit>)circuits){
				c.prettyPrint(this);
				println("==========================================================");
			}
		}
		
		/**
		 * Rebuilds a circuit from what is on the node: gathers its connections, or for a VCAT
		 * member every VCAT termination and every member's connections, disposes the circuit
		 * objects, resyncs splice listeners, then has the watchdog reload the source element's
		 * circuit info and rediscover circuits from the gathered lists. It does not check
		 * hasNullCircuitId, so downgradeCircuit can call it right after resetting an id.
		 */
		private boolean refreshCircuit(NetCcatCircuit circuit) {
			if (dbgOn())
				db.println("refreshCircuit ... " + circuit.getCircuitName());
			
			List connections = new LinkedList();
			List terminations = new LinkedList();
			
			
			// ================ populate the connection list ==================
			boolean isMemberVcat = circuit.isMemberOfVcat();
			NetVcatGroup vcatGroup = null;
			List memberCircuitList = null;
			// Read before the circuit is disposed, because it is needed afterwards for
			// reloadCircuitInfos.
			INetElement node    = circuit.getSourceNE();
			
			// A VCAT member takes the whole group along: every member and the group circuit are
			// disposed below and rediscovered from the terminations and connections gathered here.
			if(isMemberVcat) {
				if (dbgOn())
					db.println("refreshCircuit : Member of VCAT, additional processing.");
				vcatGroup = circuit.getVcatGroup();
				List vcatTerms = vcatGroup.getAllVcatTerms();
				
				// populate the TLIObject list ... vcat terminations ...
				for (Iterator tIter = vcatTerms.iterator(); tIter.hasNext();) {
					NetVcatTermination element = (NetVcatTermination) tIter.next();
					terminations.add(element.getVcatTerm());
				}
				
				// populate the Connection list ...
				memberCircuitList = vcatGroup.getAllMemberCircuits();
				for (Iterator mIter = memberCircuitList.iterator(); mIter.hasNext();) {
					NetCircuit element = (NetCircuit) mIter.next();
					// Populate the connections list
					getAllConnsFromNetCircuit((NetCcatCircuit)element, connections); 					
				}	
				
			} else {
				getAllConnsFromNetCircuit(circuit, connections);
			}
			 		
	
			// Each object goes through the same three steps in order: dispose, finalDispose, then
			// notifyDeleted.
			if(isMemberVcat) {
				Iterator cIter = memberCircuitList.iterator();
				while(cIter.hasNext()) {
					NetCcatCircuit tempCircuit = (NetCcatCircuit) cIter.next();
	
					tempCircuit.dispose();
					tempCircuit.finalDispose();
					tempCircuit.notifyDeleted();
				}
				vcatGroup.getNetVcatCircuit().dispose();
				vcatGroup.getNetVcatCircuit().finalDispose();
				vcatGroup.getNetVcatCircuit().notifyDeleted();		
				
				if (dbgOn())
					db.println("refreshCircuit : disposed all vcat objects.");
			} else {
				
				/**
				 * The lo tunnel and LAP net links of an HO circuit are removed as well.
				 */
				if(circuit instanceof HoCcatCircuit){
					((HoCcatCircuit)circuit).deleteLoTunnelNetLink();
					((HoCcatCircuit)circuit).deleteLAPNetLink();
				}
				
				circuit.dispose();
				circuit.finalDispose();
				circuit.notifyDeleted(false);	
				if (dbgOn())
					db.println("refreshCircuit : disposed the ccat object.");
			} 	
			/**
			 * Synch splice listeners
			 */
			NetCircuitSplicer.instance().synchronizeSpliceListeners();
			
			// Discovery runs after disposal and splice listener sync: circuit info of the source
			// element first, then the gathered connections, then the gathered VCAT terminations.
			NetCircuitWatchDog watchDog = NetCircuitWatchDog.instance();
			watchDog.reloadCircuitInfos(node);
			watchDog.discoverCircuitFromConnectionList(connections);
			watchDog.discoverVCATFromTermList(terminations);
			if (dbgOn())
				db.println("refresh : successful.");
			
			connections.clear();
			terminations.clear();
			
			return true;
		}
		
		
		
		/**
		 * Dumps all SVLAN circuits.
		 */
		public final void dumpSvlan() {
			// Same pattern as dump, over the SVLAN circuits that getCircuits leaves out.
			Set ckts= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				ckts.addAll(getSvlanCircuits());
			}
			
			if(!on()) set();			
				
			
			Iterator iter = ckts.iterator();			
			while (iter.hasNext()) {
				SvlanCircuit myCircuit  = (SvlanCircuit) iter.next();
				myCircuit.prettyPrint(this);
				println("==========================================================");
			}
		}
		
		public final void deconstructionDump(){
			deconstructionDump(null);
		}
		
		/**
		 * Dumps the connection deconstruction of all circuits, or only of the named one.
		 */
		public final void deconstructionDump(String name){
			// A null name prints every top-level circuit; otherwise only circuits whose name
			// equals it. When the logger was off, an empty line comes before the header.
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
			}
			
			if(!on()) {
				set();
				println("");
			}
							
			println("Circuit Connection Deconstruction Dump");
			println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			println("");
				
			Iterator iter = circuitSet.iterator();			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				if((name != null) && (name != null) && !myCircuit.getCircuitName().equals(name)) 
					continue;
				myCircuit.prettyPrintDeconstruction(this);
				println("==========================================================");
				println("");
			}
		}
		
		/**
		 * VCAT members are excluded from getCircuits, so they need this separate dump.
		 */
		public final void dumpMember() {
			Set circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getMemberCircuits());
			}
			
			if(!on()) set();			
				
			
			Iterator iter = circuitSet.iterator();			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				myCircuit.prettyPrint(this);
				println("==========================================================");			
			}
		}
			
		/**
		 * Prints only the first circuit with that exact name and stops; the text is not tried as a
		 * circuit id here.
		 */
		public final void dumpCkt(String cktName){
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
			}
			
			if(!on()) set();
			
			Iterator iter = circuitSet.iterator();			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if (myCircuit.getCircuitName().equals(cktName)){
					myCircuit.prettyPrint(this);
					println("==========================================================");							
					break;
				}
			}
		}
		
		/**
		 * Holds the manager's monitor for the whole scan and print, and selects circuits in state
		 * INCOMPLETE or state 6.
		 */
		public final void dumpPartialCircuits(){
			
			if(manager == null)
				return;
			synchronized (manager) {
				if(!on()) set();
				List circuitList = getCircuits();
				Iterator iter = circuitList.iterator();			
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					if(myCircuit.getState() == INetCircuitState.INCOMPLETE || 
							myCircuit.getState() == 6 ) {
						myCircuit.prettyPrint(this);
						println("==========================================================");
					}
				}
			}
			
		}
		
		/**
		 * Prints a header line for each partial circuit, state INCOMPLETE or 6, and counts them by
		 * circuit type; the summary appears only when at least one was found.
		 */
		public final void dumpPartialCktHdrs(){
			int StsCount      = 0;
			int VtCount       = 0;
			int LoTunnelCount = 0;
			int OchCount      = 0;
			int StsVCCount    = 0;
			int VtVCCount     = 0;
			int OtherCount    = 0;
			
			if(manager == null)
				return;
			synchronized (manager) {
				if(!on()) set();
				List circuitList = getCircuits();
				Iterator iter = circuitList.iterator();			
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					if(myCircuit.getState() == INetCircuitState.INCOMPLETE || 
							myCircuit.getState() == 6 ) {
						// Types 1, 2, 3, 7, 10 and 11 have their own counters and anything else
						// goes to Others. Example: two partial circuits of type 2 and one of type
						// 5 print VT : 2, Others : 1 and Total( 3 ).
						switch(myCircuit.getCircuitType()){
						case 1: 
							StsCount++;
							break;
						case 2:
							VtCount++;
							break;
						case 3:
							LoTunnelCount++;
							break;
						case 7:
							OchCount++;
							break;
						case 10:
							StsVCCount++;
							break;
						case 11:
							VtVCCount++;
							break;
						default:
							OtherCount++;
							break;
						}
						
						((NetCircuit) myCircuit).prettyPrintHdr(this);
					}
				}
				int TotalCount = StsCount + VtCount + OchCount + LoTunnelCount + StsVCCount + VtVCCount + OtherCount;
				
				if(TotalCount > 0) {
					println(" ");
					println("Partial Circuit Metrics: Total( " + TotalCount + " )");
					println("STS : " + StsCount);
					println("VT : " + VtCount);
					println("Tunnel : " + LoTunnelCount);
					println("VAP : " + OchCount);
					println("STS-V : " + StsVCCount);
					println("VT-V : " + VtVCCount);
					println("Others : " + OtherCount);					
					println("==========================================================");
				}
			}
			
		}
		
		/**
		 * Repairs matching circuits among top-level and VCAT member circuits. If the text parses
		 * as a circuit id, only the first circuit with that id is repaired; otherwise every
		 * circuit with that name is.
		 */
		public final void fixCircuitWithName(String cktName){
			ICircuitId id = null;
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}

			set();
			
			// Parsed once before the loop; null means the text is treated as a plain name.
			id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				// Name branch: the loop does not return, so duplicate names are all repaired.
				if ( id == null ) {
					/*
					 * if cktName is not a valid circuit id, simply checking for cktName is fine on its own without
					 * having to check whether cktName is not an id
					 */
					if (myCircuit.getCircuitName().equals(cktName)){
						fixCircuit(myCircuit);
					}
				} else {
					// Id branch: ids are unique keys, so the command returns after the first
					// match.
					if (myCircuit.getCircuitId().equals(id)){
						fixCircuit(myCircuit);
						return;
					}					
				}			
			}
		}
		
		/**
		 * The repairer type follows the circuit's class. A VCAT circuit has each member repaired
		 * first, a member's failure being printed and skipped, and then the group itself; any
		 * other exception ends the repair, and unset() always turns the logger off again.
		 */
		private final void fixCircuit(NetCircuit myCircuit){
			NetCircuitRepairer ckRepairer = getCircuitRepairer(myCircuit); 
			try{
				set();
				println("==============fixCircuit==================");
				if ( myCircuit instanceof NetCcatCircuit){
					ckRepairer.fixCircuit();
				}else if ( myCircuit instanceof NetVcatCircuit){
					Iterator iter = ((NetVcatCircuit)myCircuit).getAllMemberCircuits().iterator();	
					
					NetCcatCircuit memberCircuit = null;
					while ( iter.hasNext()){
						memberCircuit = (NetCcatCircuit)iter.next();
						NetCircuitRepairer memCkRepairer = getCircuitRepairer(memberCircuit);
						try{
							memCkRepairer.fixCircuit();
						}catch(Exception e){
							println("**********exception while fixing = " + memberCircuit.getCircuitName() + e.getMessage());
							printStackTrace(e);
						}
					}
					// The group circuit is repaired only after all of its members.
					ckRepairer.fixCircuit();
				}
				println("==============fixCircuit==================");
			}catch(Exception e){
				println("**********exception = " + e.getMessage());
				printStackTrace(e);
			}finally{
				unset();
			}
		}
		
		/**
		 * Same lookup rules as fixCircuitWithName, over top-level circuits only; srcPort and slot
		 * arrive in fixTunnel as tunnelName and type.
		 */
		public final void fixTunnelWithName(String cktName, String srcPort, int slot){			
			ICircuitId id = null;
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
			}

			set();
			
			id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if ( id == null ) {
					/*
					 * if cktName is not a valid circuit id, simply checking for cktName is fine on its own without
					 * having to check whether cktName is not an id
					 */
					if (myCircuit.getCircuitName().equals(cktName)){
						fixTunnel(myCircuit, srcPort, slot);
					}
				} else {
					if (myCircuit.getCircuitId().equals(id)){
						fixTunnel(myCircuit, srcPort, slot);
						return;
					}					
				}			
			}
		}
		
		/**
		 * A failure here prints only the exception message, without the stack trace that
		 * fixCircuit prints.
		 */
		private final void fixTunnel(NetCircuit ckt, String tunnelName, int type){
			
			NetCircuitRepairer ckRepairer = getCircuitRepairer(ckt); 
			try{
				set();
				println("==============fixTunnelCircuit==================");
				ckRepairer.fixTunnelCircuit(tunnelName, type);				
				println("==============fixTunnelCircuit==================");
			}catch(Exception e){
				println("**********exception = " + e.getMessage());
			}finally{
				unset();
			}
		}
		
		/**
		 * Returns a CircuitId when the text is hex digits, two colons and decimal digits,
		 * otherwise null. Example: "1A2B::17" gives node id 6699 and unique id 17; "abc" fails the
		 * pattern; "1A2B::99999999999" matches but overflows parseInt, the exception is caught and
		 * null is returned.
		 */
		private ICircuitId determineIfCircuitId ( final String cktName ){
			ICircuitId id = null;
			
			if(cktName != null && cktName.matches("^[0-9a-fA-F]+::[0-9]+$")){
				
	            int colonIndex = cktName.indexOf("::");
	            long uniqueId = 0;
	            
	            String tlNodePartString = cktName.substring(0, colonIndex);	                
	            String tlUidPartString = cktName.substring(colonIndex+2);
	            
	            try{	        
	                int nodeId = 0;	   
	                long mask = 0xFFFFFFFF;
	                // Long.parseLong lets node parts wider than int parse; the cast then keeps the
	                // low 32 bits.
	                nodeId = (int)(Long.parseLong(tlNodePartString,16) & mask);
	                uniqueId = Integer.parseInt(tlUidPartString);
	                id = new CircuitId(nodeId, (int)uniqueId);
	                println("Name will be considered a circuit ID");
	            } catch(NumberFormatException nfe){
	            	if (dbgOn())
	            		println("Invalid ckt id: " + cktName + " will treat like a ckt name");
	                SDebug.printStackTrace(nfe);
	            }
			}
			return id;
		}
		
		/**
		 * Same lookup rules as fixCircuitWithName, over top-level circuits only.
		 */
		public final void downgradeCircuitWithName(String cktName){		
			Set	circuitSet= new HashSet();
			ICircuitId id = null;
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());							
			}

			set();
			id            = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			

			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();

				if ( id == null ) {
					/*
					 * if cktName is not a valid circuit id, simply checking for cktName is fine on its own without
					 * having to check whether cktName is not an id
					 */
					if ( myCircuit.getCircuitName().equals(cktName)){
						downgradeCircuit(myCircuit);
					}
				} else {
					if (myCircuit.getCircuitId().equals(id)){
						downgradeCircuit(myCircuit);
						return;
					}					
				}			
			}
		}
		
		/**
		 * Deletes the circuit's model record and resets its id to CircuitId(0,0) through the
		 * repairer, then rebuilds it with refreshCircuit. Ethernet circuits are refused with a
		 * message and left untouched.
		 */
		private final void downgradeCircuit(NetCircuit myCircuit){						
			if(myCircuit.getCircuitTypeObj().isEthernetCircuitType()){
				set();
				println("=====================downgradeCircuit=====================");				
				println("trying to downgrade the following circuit");
				myCircuit.prettyPrint(this);
				println("Error !! Unable to downgrade the circuit..\nEthernet circuits cannot be downgraded.\n because VLAN Info is kept incktInfo object. Downgrading could result in traffic loss.");
				println("=====================downgradeCircuit=====================");
				unset();
				return;
			}
			if(manager != null){
				NetCircuitRepairer ckRepairer = getCircuitRepairer(myCircuit); 
				// The circuit's monitor is held across model deletion, id reset and refresh.
				if(myCircuit != null && myCircuit.isCircuitRefValid()){
					set();
					println("=====================downgradeCircuit=====================");				
					myCircuit.prettyPrint(this);
					println("=====================downgradeCircuit=====================");				
					synchronized(myCircuit){
						if ( myCircuit instanceof NetCcatCircuit){

							try{
								myCircuit.deleteCircuitModel();
								println("Deleted circuit model");								
							}catch(Exception e){
								printStackTrace(e);
							}							
							// A failed model deletion is printed above and the id reset still goes
							// ahead.
							ckRepairer.changeCircuitId( new CircuitId(0,0) );							
							println("Changed circuitId to 0:0");
							refreshCircuit((NetCcatCircuit)myCircuit);
						} else if (myCircuit instanceof NetVcatCircuit){
							// For a VCAT circuit, the group's model and id are handled first, then
							// each member's model and id.
							Iterator iter = ((NetVcatCircuit)myCircuit).getAllMemberCircuits().iterator();							
							
							try{
								myCircuit.deleteCircuitModel();
							}catch(DeletionError e){
								printStackTrace(e);
							}
							ckRepairer.changeCircuitId( new CircuitId(0,0) );							
							println("Changed circuitId to 0:0");
							
							NetCcatCircuit memberCircuit = null;
							
							while ( iter.hasNext()){
								memberCircuit = (NetCcatCircuit)iter.next();
								try{
									memberCircuit.deleteCircuitModel();
								}catch(DeletionError e){
									printStackTrace(e);
								}
								NetCircuitRepairer memCkRepairer = getCircuitRepairer(memberCircuit);
								// Members get their ids reset but are not refreshed one by one.
								memCkRepairer.changeCircuitId( new CircuitId(0,0) );
							}
							// One refresh is enough: refreshCircuit on any VCAT member disposes
							// and rediscovers the whole group; the null check covers a group
							// without members.
							if(memberCircuit != null)
								refreshCircuit(memberCircuit);
						}
					}					
				}
				unset();
			}
		}
		
		/**
		 * Copies the name map under its own monitor and prints each id and name pair without
		 * holding it.
		 */
		public final void dumpCircuitNameMap(){
			Map map ;
			Object cktId;
			Object cktName;
			
			synchronized (circuitNameMap) {
				map = new HashMap(circuitNameMap);
			}
			Iterator iter 		= map.entrySet().iterator();
			println("==========================================================");
			while (iter.hasNext()) {
				Map.Entry element = (Map.Entry) iter.next();
				cktId   = element.getKey();
				cktName = element.getValue();
				println("ID -> " + cktId + " Name -> " + cktName);
			}
			
			println("==========================================================");
		}
		
		/**
		 * Clears wrong connection objects on every top-level circuit, then on every VCAT member,
		 * holding the manager's monitor throughout.
		 */
		public final void clearWrongConnections(){
			if(manager == null)
				return;
			synchronized (manager) {
				if(!on()) set();
				List circuitList = getCircuits();
				Iterator iter = circuitList.iterator();			
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					
					((NetCircuit) myCircuit).clearWrongConnObjs(this);
				}
				circuitList = getMemberCircuits();
				iter = circuitList.iterator();
				
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					
					((NetCircuit) myCircuit).clearWrongConnObjs(this);
				}
			}
		}
		
		/**
		 * Printing counterpart of clearWrongConnections over the same two lists.
		 */
		public final void dumpWrongConnObjs(){
			if(manager == null)
				return;
			synchronized (manager) {
				if(!on()) set();
				List circuitList = getCircuits();
				Iterator iter = circuitList.iterator();			
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					
					((NetCircuit) myCircuit).prettyPrintWrongConnObjs(this);
				}
				circuitList = getMemberCircuits();
				iter = circuitList.iterator();
				while (iter.hasNext()) {
					INetCircuit myCircuit  = (INetCircuit) iter.next();
					
					((NetCircuit) myCircuit).prettyPrintWrongConnObjs(this);
				}
			}
		}
		
		/**
		 * Name-only match: the text is not tried as a circuit id, and every top-level or member
		 * circuit with that name is cleared.
		 */
		public final void clearWrongConnections(String cktName){
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}
			
			set();
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if (myCircuit.getCircuitName().equals(cktName)){
					myCircuit.clearWrongConnObjs(this);
				}
				
			}
		}
		
		
		/**
		 * Refreshes a circuit found by name or id among top-level and member circuits. A VCAT
		 * group circuit ends the command with a message; a VCAT member is accepted and rebuilds
		 * its whole group.
		 */
		public final void refreshCircuit(String cktName){
			ICircuitId id = null;
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}
			
			set();
			
			id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if ( id == null ) {
					/*
					 * if cktName is not a valid circuit id, simply checking for cktName is fine on its own without
					 * having to check whether cktName is not an id
					 */
					if (myCircuit.getCircuitName().equals(cktName)){
						if(myCircuit instanceof NetVcatCircuit){
							println("Cannot refresh Vcat Ckt");
							return;
						}
						refreshCircuit((NetCcatCircuit)myCircuit);
					}
				} else {
					if (myCircuit.getCircuitId().equals(id)){
						if(myCircuit instanceof NetVcatCircuit){
							println("Cannot refresh Vcat Ckt");
							return;
						}
						refreshCircuit((NetCcatCircuit)myCircuit);
						return;
					}					
				}			
			}
			
		}
		
		/**
		 * Forwards slot, port name and type to the matching circuit's fixWrongConnection; an id
		 * match stops after the first circuit, a name match visits them all.
		 */
		public final void fixWrongConnection(String cktName, int slot, String PortName, int type){
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}

			set();
			ICircuitId id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();

				if ( id == null ) {
					/*
					 * if cktName is not a valid circuit id, simply checking for cktName is fine on its own without
					 * having to check whether cktName is not an id
					 */
					if (myCircuit.getCircuitName().equals(cktName)){
						myCircuit.fixWrongConnection(this, slot, PortName, type);
					}
				} else {
					if (myCircuit.getCircuitId().equals(id)){
						myCircuit.fixWrongConnection(this, slot, PortName, type);
						return;
					}					
				}
			}			
		}
		
		
		/**
		 * The id branch does not return after a match, so every circuit matching the id or name is
		 * passed to the repairer.
		 */
		public final void setCktIdOnNCN(String cktName,  String nodeName, int a, String b){
			Set	circuitSet= new HashSet();
			
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}

			set();
			
			ICircuitId id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if ( id != null ) {
					if (myCircuit.getCircuitId().equals(id)){
						setCktIdOnNCN(myCircuit, nodeName, a, b);
					}	
				} else {
					if (myCircuit.getCircuitName().equals(cktName)){
						setCktIdOnNCN(myCircuit, nodeName, a, b);
					}
				}
			}
		}
		
		private void setCktIdOnNCN(NetCircuit myCircuit, String nodeName, int a, String b){
			NetCircuitRepairer ckRepairer = getCircuitRepairer(myCircuit); 
			try{
				set();
				println("==============setCktIdOnNCN==================");
				ckRepairer.setCktIdOnNCN(nodeName, a, b);				
				println("==============setCktIdOnNCN==================");
			}catch(Exception e){
				println("**********exception = " + e.getMessage());
			}finally{
				unset();
			}
		}	
		
		/**
		 * Prints the current value of allNodesOnCktRepair to this logger.
		 */
		public final void getAllNodesOnCktRepair(){
			println("allNodesOnCktRepair: " + allNodesOnCktRepair);
		}
		
		public final void setAllNodesOnCktRepair(boolean flag){
			allNodesOnCktRepair = flag;
		}
		
		/**
		 * Runs completeCheck on matching top-level and member circuits; when the text is not an
		 * id, "*" selects every one of them.
		 */
		public final void completeCheckCircuitWithName(String cktName){
			Set	circuitSet= new HashSet();
			ICircuitId id = null;
			if(manager == null)
				return;
			synchronized (manager) {
				circuitSet.addAll(getCircuits());
				circuitSet.addAll(getMemberCircuits());
			}

			id = determineIfCircuitId(cktName);
			Iterator iter = circuitSet.iterator();			
			
			while (iter.hasNext()) {
				NetCircuit myCircuit  = (NetCircuit) iter.next();
				
				if(id != null){
					if(myCircuit.getCircuitId().equals(id))
						completeCheck(myCircuit);
				}else
					if(myCircuit.getCircuitName().equals(cktName) || cktName.equals("*"))
						completeCheck(myCircuit);
			}
			
		}
		
		/**
		 * Raises the package logger to FINE for the check and restores the saved level in finally,
		 * even if completeCheck throws a RuntimeException, which is printed and swallowed.
		 */
		private void completeCheck(NetCircuit circuit){
			LogLevel originalLevel = pkgDb.getLogLevel();
			int state = circuit.getState();
			// Only circuits in state INCOMPLETE run completeCheck; others just have their status
			// printed.
			boolean reallyDoIt = (state == INetCircuitState.INCOMPLETE);
			try {
				pkgDb.setLogLevel(LogLevel.FINE);
				pkgDb.println("*** Circuit " + circuit + " current status: " + 
						EnumStrings.getString(INetCircuitState.class, state));
				if (reallyDoIt) {
					pkgDb.println("*** completeCheck() enter");
					circuit.completeCheck();
				}
			} catch (RuntimeException e) {
				SDebug.printStackTrace(e);
			} finally {
				if (reallyDoIt) {
					pkgDb.println("*** completeCheck() done");
				}
				pkgDb.setLogLevel(originalLevel);
			}
		}
		
		/**
		 * Partial means state INCOMPLETE or 6, as in dumpPartialCircuits. The circuits are
		 * collected first and downgraded one by one afterwards, so Ethernet ones are reported and
		 * left as they are.
		 */
		public final void resetAllPartialCircuits(){
			Iterator iter = getCircuits().iterator();
			List partialCircuits = new LinkedList();
			while ( iter.hasNext()){
				NetCircuit ckt = (NetCircuit)iter.next();
				if(ckt.getState() == INetCircuitState.INCOMPLETE || ckt.getState() == 6)
					partialCircuits.add(ckt);
			}
			for(int i = 0; i < partialCircuits.size(); i++){
				downgradeCircuit( (NetCircuit) partialCircuits.get(i));
			}
			
		}
		
		
		/**
		 * Counts top-level circuits by state and prints to the circuit metrics log rather than to
		 * this logger; state 0 is counted as Creating, and any state other than ACTIVE, TL1ACTIVE,
		 * 0 and INCOMPLETE as Other.
		 */
		public final void circuitCount() {
			List circuitList = getCircuits();			
			int ActiveCount      = 0;
			int TL1ActiveCount   = 0;
			int CreatingCount    = 0;
			int IncompleteCount  = 0;
			int OtherCount       = 0;
					
				Iterator iter = circuitList.iterator();			
				while (iter.hasNext()) {
					NetCircuit myCircuit  = (NetCircuit) iter.next();
					
					if(myCircuit.getState() ==  INetCircuitState.ACTIVE) 
						ActiveCount++;
					
					else if(myCircuit.getState() ==  INetCircuitState.TL1ACTIVE) 
						TL1ActiveCount++;
						
					else if(myCircuit.getState() ==  0) 
						CreatingCount++;
						
					else if(myCircuit.getState() ==  INetCircuitState.INCOMPLETE) 
						IncompleteCount++;
					
					else
						OtherCount++;
				}
				
			IMetrics.circuitDb.println("Total circuit count : " + circuitList.size());
			IMetrics.circuitDb.println("Active : " + ActiveCount);
			IMetrics.circuitDb.println("TL1-Active : " + TL1ActiveCount);
			IMetrics.circuitDb.println("Creating : " + CreatingCount);
			IMetrics.circuitDb.println("Incomplete : " + IncompleteCount);
			IMetrics.circuitDb.println("Other : " + OtherCount);
		}

		/**
		 * Kept for the next thread start and, if a counter thread runs, passed to it at once.
		 */
		public final void setCircuitCounterTimer(int sleepTime){
			circuitCounterSleepTime = sleepTime;
			if(circuitCounterThread != null)
				circuitCounterThread.setTimer(circuitCounterSleepTime);
		}
		
		/**
		 * Starts at most one counter thread; a second call while one runs does nothing.
		 */
		public final void enableCircuitCounter(){
			if(circuitCounterThread == null) {
				circuitCounterThread = new CircuitCounterThread(circuitCounterSleepTime);
				circuitCounterThread.start();
				IMetrics.circuitDb.println("Circuit Counter Monitor started");
			}		
		}
		
		/**
		 * Cancels the thread and forgets it, so a later enableCircuitCounter starts a fresh one.
		 */
		public final void disableCircuitCounter(){
			if(circuitCounterThread != null) {
				circuitCounterThread.cancel();
				IMetrics.circuitDb.println("Circuit Counter Monitor stopped");
			}

			circuitCounterThread = null;
		}

		/**
		 *  IDebugDiag implementation.
		 */
		public void dumpDiag() {
			dump();
		}
		
		/**
		 * Sizes the manager's and the network's object graphs with the same sizer and prints the
		 * sum; the depth is 4, or 8 with useCustom.
		 */
		public final void reportMemorySize(boolean shortReport, boolean useCustom) {
			db.display("It may take a few minutes for this operation to complete. Please be patient");
			int depth = 4;
			if (useCustom) {
				depth += 4;
			}
			NetModelMemorySizer mms = new NetModelMemorySizer(this, depth, false, shortReport);
			// Cleanup is switched off for both sizeOf calls and done once by cleanupState(true)
			// after the class counts are reported.
			mms.enableCleanupState(false);
			int bytes = mms.sizeOf(NetCircuitManager.instance());
			bytes += mms.sizeOf(Network.instance());
			mms.reportClassCount(shortReport);
			mms.cleanupState(true);
			println("*** total size: " + bytes);
		}
		
		public final void reportMemorySize() {
			reportMemorySize(true, false);
		}
		
		/**
		 * Only a NetCcatCircuit can reverse its routing direction; anything else, or no circuit,
		 * returns silently, and a circuit in the wrong state prints a message.
		 */
		public final void reverseRoutingDir(String cktName){
			NetCircuit ckt = getCircuit(cktName);
			
			if(ckt == null || !( ckt instanceof NetCcatCircuit))
				return;
			try {
				((NetCcatCircuit)ckt).reverseRoutingDir();
			} catch (IncorrectCircuitState e) {
				println("Invalid ckt operation, incorrect circuit state");
			}
		}
		
		/**
		 * Linear search by name over the top-level circuits.
		 */
		public NetCircuit getCircuit(String cktName) {
			NetCircuit ckt = null;
			
			Iterator iter = getCircuits().iterator();
			
			while(iter.hasNext()){
				ckt = (NetCircuit)iter.next();
				if(ckt.getCircuitName().equals(cktName))
					break;
			}
			
			return ckt;
		}
		
		/**
		 * Asks a new DataNetworkManager for the RPR ring of the named circuit, logs each RPRInfo
		 * through debug, then disposes that manager.
		 */
		public final void traceRPR(String cktName) throws Exception{
			NetCircuit ckt = null;
			Iterator iter = getCircuits().iterator();

			while(iter.hasNext()){
				ckt = (NetCircuit)iter.next(); 
				if(ckt.getCircuitName().equals(cktName))
					break;
			}
			DataNetworkManager mgr = new DataNetworkManager();
			LinkedList ringInfo = mgr.getRPRRing(ckt);

			Iterator infoIter = ringInfo.iterator();		

			debug("================RPR Trace================");
			debug("RPRInfo List Size : "+ringInfo.size());
			debug("================================");

			while (infoIter.hasNext()) {
				debug(((RPRInfo) infoIter.next()).toString());
				debug("================================");
			} 
			debug("================RPR Trace Done================");
			mgr.dispose();						
		}
	}
	
	/**
	 * Orders circuit ids by their long value; the TreeMaps use it for both ordering and key
	 * equality, so ids with equal long values are one key.
	 */
	public class CircuitIdComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			ICircuitId id1 = (ICircuitId) o1;
			ICircuitId id2 = (ICircuitId) o2;
			return ComparisonUtil.compare(id1.longValue(), id2.longValue());
		}
	}
	
	
	
	/**
	 * Factory: Retrieve or instantiate a method to get a reference to the singleton
	 * NetCircuitManager object.
	 */
	public static synchronized NetCircuitManager instance() {
		// Created on first call. When the network or the VLAN set manager is not available yet,
		// null is returned and manager stays null, so a later call tries again.
		if (manager == null) {
			Network network = Network.instance();
			if (network == null) {
				if (dbgOn()) {
					debug("Unable to instantiate Circuit Manager- null network");
				}
				return null;		
			}
            if (dbgOn()) {
				debug("Obtained ref. to network. creating circuit manager");
			}
			VlanSetManager vlanSetMgr = VlanSetManager.instance();
			if (vlanSetMgr == null) {
				if (dbgOn()) {
					debug("Unable to get VLAN set manager instance");
				}
				return null;
			}
			manager = new NetCircuitManager(network, vlanSetMgr);
			
			if(dbgOn()) {
				debug("Network Circuit Manager created ");
			}
		}

		return manager;
	}

	/**
	 * Creates the debug facade and starts the circuit counter thread only when the circuit metrics
	 * log is on.
	 */
	public void init() {
        dumpDb = new DumpDebug("Circuits");
        
        if(IMetrics.circuitDb.on()) {
        	dumpDb.enableCircuitCounter() ;
        }
	}

	/**
	 * Disposes the debug facade, then every circuit in all six collections, removing each through
	 * its iterator while holding the list lock; the singleton reference itself is kept.
	 */
	public void dispose() {
		dumpDb.dispose();
		
		synchronized (masterCktListLock) {
			for (Iterator iter = cktList.values().iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}

			for (Iterator iter = nullIdCktList.iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}

			for (Iterator iter = lapCktList.values().iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}
			
			for (Iterator iter = nullIdLapCktList.iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}
			
			for (Iterator iter = vcatMemCktList.values().iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}

			for (Iterator iter = nullIdVcatMemCktList.iterator(); iter.hasNext();) {
				((NetCircuit)iter.next()).dispose();
				iter.remove();
			}
		}
	}

	/**
	 * Calls init() before anything else, so the debug facade exists before the lists; the three
	 * maps share CircuitIdComparator ordering, and the watchdog singleton is fetched here.
	 */
	private NetCircuitManager(Network net, VlanSetManager vsm ) {
		init();

		this.net = net;
		this.vlanSetManager = vsm;

		createJobController = null;
		deleteJobGroup = null;
		deleteJobController = null;
		provAdminStateJobGroup = null;
		cktList = new TreeMap(new CircuitIdComparator());
		nullIdCktList = new HashSet();
		
		lapCktList = new TreeMap(new CircuitIdComparator());
		nullIdLapCktList = new HashSet();
		
		vcatMemCktList = new TreeMap(new CircuitIdComparator());
		nullIdVcatMemCktList = new HashSet();
		
		masterCktListLock = new Object();

		if (dbgOn())
			debug("Circuit Manager- Creating Splicer object");

		
		if (dbgOn())
		    debug("Circuit Manager- Creating WatchDog object");
			
		watchDog = NetCircuitWatchDog.instance();

		circuitNameMap = new HashMap();
	}

    public void dumpCircuitCount() {
        dumpDb.circuitCount();
    }
	
	/**
	 * Derives a circuit size enum from a connection model, always from its first path: HO from
	 * path width and the starting HO's framing, lo adit from its HO framing, LO from the first LO
	 * number's width, OCHNC, OCH trail adit and SVLAN from the stored size, and OCHCC from the
	 * path's service value.
	 */
	protected int connCircuitSize(Object connModel) {

        if(connModel instanceof IHoConnectionModel) {
            // ho paths
	        IHoPathDefModel[] pathDef = ((IHoConnectionModel)connModel).getPaths();
	        // An empty path array gives -1 here and in every other branch, as does an unknown
	        // model type.
	        if(pathDef.length == 0) {
                if (dbgOn())
	                debug("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
	        }

	        ICircuitSize size  = CircuitSize.width2sizeOfHoCircuit(pathDef[0].getPathWidth(),
	        		pathDef[0].getStartingHo().getFramingType());
	        
	        return size.getEnum();
        } else if(connModel instanceof ILoAditModel) {
			ICircuitSize size1 = CircuitSize.getLoTunnelSize(
					((ILoAditModel)connModel).getHo().getStartingHo().getFramingType());
            return size1.getEnum();
        } else if(connModel instanceof ILoConnectionModel) {
			// lo paths
	        ILoDefModel[] pathDef = ((ILoConnectionModel)connModel).getPaths();
	        
	        if(pathDef.length == 0) {
                if (dbgOn())
					db.println("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
	        }
	        
	        ILoNum num = pathDef[0].getLoNum();
	        ICircuitSize size  = CircuitSize.width2sizeOfLoCircuit(num.getLoPathWidth());
	        
	        return size.getEnum();
        } else if (connModel instanceof IOchncConnectionModel) {
        	IOchncPathDefModel[] pathDef = ((IOchncConnectionModel) connModel).getPaths();
        	if (pathDef.length == 0) {
                if (dbgOn())
        			debug("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
        	}
        	return pathDef[0].getCircuitSize();
        } else if (connModel instanceof IOchccConnectionModel) {
        	IOchccPathDefModel[] pathDef = ((IOchccConnectionModel) connModel).getPaths();
        	if (pathDef.length == 0) {
                if (dbgOn())
        			debug("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
        	}
        	return pathDef[0].getService();
        } else if (connModel instanceof IOchTrailAditModel) {
        	IOchncPathDefModel[] pathDef = ((IOchTrailAditModel) connModel).getPaths();
        	if (pathDef.length == 0) {
                if (dbgOn())
        			debug("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
        	}
        	return pathDef[0].getCircuitSize();
        } else if (connModel instanceof ISvlanConnectionModel) {
        	ISvlanPathDefModel[] pathDef = ((ISvlanConnectionModel) connModel).getPaths();
        	if (pathDef.length == 0) {
                if (dbgOn())
        			debug("connCircuitSize: Warning! empty path array");	            
	            
	            return -1;
        	}
        	return pathDef[0].getCircuitSize();
        } else {
            if (dbgOn())
				debug("Warning! connCircuitSize: unknown connection type");
		}
        return -1;
    }
	
	/**
	 * Maps a connection model to a circuit type number: HO, LO and lo adit types come from the
	 * node's TDM protocol type object; OCHNC gives 9, OCH trail adit 15, OCHCC 14 and SVLAN 16.
	 * Anything else, or a model that is not an IModel, gives -1.
	 */
	protected int connCircuitType(Object connModel) {
		int type = -1;
		// resolve the type of tdm protocol being handled
		if(connModel instanceof IModel) {
			INodeModel nodeModel = ((IModel)connModel).getNodeModel();
			ITdmProtocolType tdmProtocolType = Network.instance().findNetElem(nodeModel).getTdmProtocolTypeObj();
				if (connModel instanceof IHoConnectionModel) {
					// An HO connection whose intended type is 8 returns 0 before the protocol type
					// is consulted.
					if(((IHoConnectionModel)connModel).getIntendedType() == 8 )
						return 0;
					type = tdmProtocolType.getHoCircuitType();
				} else if (connModel instanceof ILoConnectionModel) {
					type = tdmProtocolType.getLoCircuitType();
				} else if ( connModel instanceof ILoAditModel){
					type = tdmProtocolType.getAggCircuitType();
				} else if (connModel instanceof IOchncConnectionModel) {
					type = 9;
				} else if (connModel instanceof IOchTrailAditModel) {
					type = 15;
				} else if (connModel instanceof IOchccConnectionModel) {
					type = 14;
				} else if (connModel instanceof ISvlanConnectionModel) {
					type = 16;
				} else {
					if (dbgOn())
						db.println("Warning! connCircuitType: unknown connection type");
				}
		}	
		return type;
	}
	
	/**
	 * Lo adit, OCH trail adit, OCHCC and SVLAN models return 1 directly; HO, LO and OCHNC read
	 * their own connection type and pass it through NetCircuitNode.getConnDir, as does the -1 of
	 * an unknown type.
	 */
	protected int connCircuitDir(Object connModel) {
		int dir = -1;
		// resolve the type of tdm protocol being handled
		if(connModel instanceof IHoConnectionModel) {
			dir = ((IHoConnectionModel)connModel).getIntendedType();
		} else if (connModel instanceof ILoConnectionModel) {
			dir = ((ILoConnectionModel)connModel).getConnectionType();
		} else 	if ( connModel instanceof ILoAditModel){
			return 1;
		} else if (connModel instanceof IOchTrailAditModel) {
			return 1;
		} else if (connModel instanceof IOchccConnectionModel) {
			return 1;
		} else if (connModel instanceof ISvlanConnectionModel) {
			return 1;
		} else if (connModel instanceof IOchncConnectionModel) {
			dir = ((IOchncConnectionModel)connModel).getConnectionType();
		} else {
			if (dbgOn())
				debug("Warning! connCircuitDir: unknown connection type");
		}
		
		return NetCircuitNode.getConnDir(dir);
	}
	
	/**
	 * Only nodes with the ENHANCED_STATE_MODEL feature report an admin state; other nodes,
	 * non-connection models and read failures give -1.
	 */
	protected int connCircuitAdminState(Object connModel) {
		if(connModel instanceof IConnectionModel) {
			IConnectionModel conn = (IConnectionModel) connModel;
			INodeModel nm = conn.getNodeModel();
			
			if(Feature.provides(nm, Feature.ENHANCED_STATE_MODEL)) {
				try {
					return conn.getAdminState();
				} catch (Exception e) {
					SDebug.printStackTrace(e);
					if(dbgOn())
						debug("unknown admin state" + e.getMessage());
				}
			}
		}
		return -1;
	}
	
	/**
	 * Connection names are read only on nodes with the TCCU feature; otherwise, or on a read
	 * failure, the empty string is returned.
	 */
	protected String connCircuitName(Object connModel) {
		if(connModel instanceof IConnectionModel) {
			IConnectionModel conn = (IConnectionModel) connModel;
			INodeModel nm = conn.getNodeModel();
			
			if(Feature.provides(nm, Feature.TCCU)) {
				try {
					return conn.getConnectionName();
				} catch (Exception e) {
					SDebug.printStackTrace(e);
					if(dbgOn())
						debug("Problem getting connection name" + e.getMessage());
				}
			}
		}
		return "";
	}
	
	/**
	 * VCAT counterpart of connCircuitSize: an HO termination uses its HO path width with the
	 * node's TDM protocol type, a LO termination its LO path width; anything else gives -1.
	 */
	protected int vcatTermCircuitSize(Object connModel) {
        if(connModel instanceof IHoVcatTermModel) {
        	IHoVcatTermModel pathDef = ((IHoVcatTermModel)connModel);
			INetElement ne = Network.instance().findNetElem(pathDef.getNodeModel());
			ITdmProtocolType tdmProtocolType = ne.getTdmProtocolTypeObj();
	        ICircuitSize size  = CircuitSize.width2sizeOfHoCircuit(pathDef.getHoPathWidth(), tdmProtocolType);
	        
	        return size.getEnum();
        } else if (connModel instanceof ILoVcatTermModel) {
			// lo paths
	        ILoVcatTermModel pathDef = ((ILoVcatTermModel)connModel);
	        ICircuitSize size  = CircuitSize.width2sizeOfLoCircuit(pathDef.getLoPathWidth());
	        
	        return size.getEnum();
        }else {
            if (dbgOn())
				debug("Warning! connCircuitSize: unknown connection type");
		}
        return -1;
	}
	
	/**
	 * Returns the HO or LO VCAT circuit type of the node's TDM protocol, or -1 for any other
	 * model.
	 */
	protected int vcatTermCircuitType(Object connModel) {
		// resolve the type of tdm protocol being handled
		if(connModel instanceof IModel) {
			INodeModel nodeModel = ((IModel)connModel).getNodeModel();
			ITdmProtocolType tdmProtocolType = Network.instance().findNetElem(nodeModel).getTdmProtocolTypeObj();
				if (connModel instanceof IHoVcatTermModel) {
					return tdmProtocolType.getHoVcatCircuitType();
				} else if (connModel instanceof ILoVcatTermModel) {
					return tdmProtocolType.getLoVcatCircuitType();
				} else {
					if (dbgOn())
						debug("Warning! connCircuitType: unknown connection type");
				}
		}	
		return -1;
	}
	
	/**
	 * The termination's direction is returned as stored, without the NetCircuitNode.getConnDir
	 * mapping used for connections.
	 */
	protected int vcatTermCircuitDir(Object connModel) {
		if(connModel instanceof IVcatTermModel) {
			return ((IVcatTermModel)connModel).getDirection();
		}
		
		return -1;
	}
	
	/**
	 * Same ENHANCED_STATE_MODEL gating as connCircuitAdminState, applied to VCAT terminations.
	 */
	protected int vcatTermCircuitAdminState(Object connModel) {
		if(connModel instanceof IVcatTermModel) {
			IVcatTermModel conn = (IVcatTermModel) connModel;
			INodeModel nm = conn.getNodeModel();
			
			if(Feature.provides(nm, Feature.ENHANCED_STATE_MODEL)) {
				try {
					return conn.getAdminState();
				} catch (Exception e) {
					SDebug.printStackTrace(e);
					if(dbgOn())
						debug("unknown admin state" + e.getMessage());
				}
			}
		}
		return -1;
	}
	
	/**
	 * Same TCCU gating as connCircuitName, reading the VCAT name instead.
	 */
	protected String vcatTermCircuitName(Object connModel) {
		if(connModel instanceof IVcatTermModel) {
			IVcatTermModel conn = (IVcatTermModel) connModel;
			INodeModel nm = conn.getNodeModel();
			
			if(Feature.provides(nm, Feature.TCCU)) {
				try {
					return conn.getVcatName();
				} catch (Exception e) {
					SDebug.printStackTrace(e);
					if(dbgOn())
						debug("Problem getting vcat term name" + e.getMessage());
				}
			}
		}
		return "";
	}
	
	/**
	 * Returns the indexes of the circuits that fail the delete check, or null if all pass.
	 */
	public int[] deleteCheck(INetCircuit[] circuitsToDelete) {
		int[] inValidIndexes = null;
		int[] workIdxBlock = new int[circuitsToDelete.length];
		
		int failCount = 0;
		
		
		if (dbgOn())
			debug("DEL: deleteCheck entered......");
		
		for (int i = 0; i < circuitsToDelete.length; ++i) {
			try {
				circuitsToDelete[i].circuitDeleteCheck();
			} catch (IncorrectCircuitState e) {
				if (dbgOn())
					debug("DEL: invalid index " + i);
				workIdxBlock[failCount++] = i;
			}
		}
		
		if(failCount > 0) {
			inValidIndexes = new int[failCount];
			if (dbgOn())
				debug("DEL: invalid count is " + failCount);
			for(int i=0; i<failCount; i++) {
				inValidIndexes[i] = workIdxBlock[i];
				if (dbgOn())
					debug("DEL: invalid index " + inValidIndexes[i]);
			}
		}
		return inValidIndexes;
	}
	

	
	/**
	 * Returns the OCHCC circuits carried over the given OCH trail tunnel.
	 */
	public INetCircuit[] getOchccsForTunnel(INetCircuit tunnelCircuit){
		List ochccs = new LinkedList();
		
		if (dbgOn())
			debug("Retrieving OCHCC's for circuit " + tunnelCircuit.getCircuitName());
		
		if(tunnelCircuit.getState() == INetCircuitState.ACTIVE || tunnelCircuit.getState() == INetCircuitState.TL1ACTIVE) {
			
			List srcNodeCircuits = getCircuits(tunnelCircuit.getSrcCircuitNode().getNodeModel());
			List dstNodeCircuits = getCircuits(((NetCircuitDropInfo)tunnelCircuit.getDrops().get(0)).getNodeModel());
			List ochcCircuits = new LinkedList();
			for(Iterator it = srcNodeCircuits.iterator(); it.hasNext();) {
				INetCircuit ckt = (INetCircuit)it.next();
				if(ckt.getCircuitTypeObj().isOchccCircuitType() && dstNodeCircuits.contains(ckt)) {
					ochcCircuits.add(ckt);
				}
			}
			
			for(Iterator it = ochcCircuits.iterator(); it.hasNext();) {
				INetCircuit ckt = (INetCircuit)it.next();
				for(Iterator it2 = ckt.getCircuitSpans().iterator(); it2.hasNext();) {
					INetCircuitSpan span = (INetCircuitSpan)it2.next();
					INetLink link = span.getLink();
					if(link != null && link instanceof OchTrailTunnelNetLink) {
						INetCircuit circuit = ((OchTrailTunnelNetLink)link).getLotCircuit();
						if(circuit != null && circuit.equals(tunnelCircuit)) {
							if (dbgOn())
								debug("OCHCC added: " + ckt.getCircuitName());
							ochccs.add(ckt);
							// One matching span is enough; break moves on to the next candidate.
							break;
						}
					}
				}
			}
		}
		
		if (dbgOn()) {
			StringBuffer sb = new StringBuffer("OCHCC's for circuit " + tunnelCircuit.getCircuitName() + ": ");
			for(Iterator it = ochccs.iterator(); it.hasNext();) {
				INetCircuit ckt = (INetCircuit)it.next();
				sb.append(" " + ckt.getCircuitName());
			}
			debug(sb.toString());
		}
		
		return (INetCircuit[])ochccs.toArray(new INetCircuit[0]);
	}
	
	/**
	 * Drops OCH trail tunnels whose OCHCCs are all in the list as well.
	 */
	private INetCircuit[] adjustedCircuitsToDelete(INetCircuit[] circuitsToDelete){
		
		if (dbgOn())
			debug("Starting adjustedCircuitsToDelete (" + circuitsToDelete.length + " circuits)");
		
		// A fixed-size list view of the caller's array; contains uses equals.
		List ckts = Arrays.asList(circuitsToDelete);
		List adjustedCkts = new LinkedList();

		for(Iterator it = ckts.iterator(); it.hasNext();) {
			INetCircuit ckt = (INetCircuit)it.next();
			if(ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
				INetCircuit[] ochcc = getOchccsForTunnel(ckt);

				boolean allConnOcchcInlist = true;
				for(int i = 0; allConnOcchcInlist && i < ochcc.length; i++) {
					if(ckts.contains(ochcc[i]) == false) {
						allConnOcchcInlist = false;
						if (dbgOn())
							debug("Cannot find OCHCC " + ochcc[i].getCircuitName() + " - OTT not removed");
					}
				}
					
				if(ochcc.length != 0 && 
				   allConnOcchcInlist) {
					if (dbgOn())
						debug("OTT " + ckt.getCircuitName() + " removed since all its OCHCCs are already in");
				} else {
					if (dbgOn())
						debug("OTT " + ckt.getCircuitName() + " added to adjusted list");
					adjustedCkts.add(ckt);
				}				
			} else {
				if (dbgOn())
					debug("Adding non OTT circuit " + ckt.getCircuitName());
				adjustedCkts.add(ckt);
			}
		}
		
		if (dbgOn())
			debug("Exiting adjustedCircuitsToDelete (" + adjustedCkts.size() + " circuits)");
		
		return (INetCircuit[])adjustedCkts.toArray(new INetCircuit[0]);
	}
	

	/**
	 * Deletes circuits as one background job group. The request is first adjusted for OCH trail
	 * tunnels, and only one delete group may run at a time. Each circuit not in state 2 is sanity
	 * checked and its SRLGs deleted; failures are gathered into one message. The rest are set to
	 * state 2, wrapped in NetCircuitDeleteWorker jobs with targetState and submitted, and
	 * jobGroupFinished reports the outcome to actionObserver.
	 */
	public boolean deleteSelectedCircuits(INetCircuit[] cktArray, int targetState, IAsyncObserver actionObserver) throws DeletionError {
		cktArray = adjustedCircuitsToDelete(cktArray);
		List deletableCircuits = new LinkedList();
		String errMsg = null;
		String sanityCheckFailureMsg = null;
		int numCircuits = cktArray.length;
		// A request that is empty after adjustment returns false before the busy check.
		if(numCircuits < 1) {
			return false;
		}
		
		if (deleteJobGroup != null) {
			throw new DeletionError(
				"Another delete job is already in progress.\n"
					+ "Please wait until that job completes.");
		}

		// The factory may return null, which the next check turns into a DeletionError.
		if (deleteJobController == null) {
			deleteJobController = JobControllerFactory.createJC(5);
		}

		if (deleteJobController == null) {
			throw new DeletionError(
				"Circuit deletion jobs could not be created.");
		}
		
		// Sanity check each circuit not already being deleted.
		for (int i = 0; i < numCircuits; ++i) {
			
			boolean skipThisCkt = false;
			
			// Circuits already in state 2 are skipped silently: they are neither deleted again nor
			// listed as errors.
			if (cktArray[i].getState() != 2) {
				if(dbgOn())
					db.println("DEL: sanity check......");

				try {
					cktArray[i].destroySanityCheck();
					// Runs during the check, before any job is scheduled; its false return does
					// not mark the circuit as skipped.
					deleteSRLG((NetCircuit)cktArray[i]);
				} catch (SanityCheckFailed e) {
					skipThisCkt = true;
					sanityCheckFailureMsg = e.getMessage();
				} catch (AbstractCmsIOException e) {
					SDebug.printStackTrace(e);					
					skipThisCkt = true;
					sanityCheckFailureMsg = e.getMessage();
				}
				
				if (skipThisCkt) {
					if (errMsg == null) {
						errMsg = "The following circuits could not be scheduled for deletion.\n";
					}
					errMsg = errMsg + "An error occurred while deleting the circuit " + cktArray[i].getCircuitName() + ".\n ";
					errMsg = errMsg + sanityCheckFailureMsg + "\n";
					if(dbgOn())
						debug("deleteSelectedCircuits: " + errMsg);
				} else {
					deletableCircuits.add(cktArray[i]);
				}
			}
			
		}
		
		// Now set up a job for each circuits.
		INetCircuit[] destroyCkt = (INetCircuit[])deletableCircuits.toArray(new INetCircuit[deletableCircuits.size()]);  
		
		numCircuits = destroyCkt.length;
		
		if (dbgOn())
			debug("NCP said delete " + numCircuits + " circuits");
		
		// With nothing deletable, the gathered errors are thrown, or false is returned when there
		// were none.
		if (numCircuits < 1) {
			if (errMsg != null) {
				throw new DeletionError(errMsg);
			}
			return false;
		}
		
		
		for (int i = 0; i < numCircuits; ++i) {
			// State 2 is set before submission, so a repeated request for the same circuits skips
			// them at the check above.
			destroyCkt[i].setState(2);
		}
		
		IJobControl[] deleteWorkers = new IJobControl[numCircuits];
		for (int i = 0; i < numCircuits; ++i) {
			deleteWorkers[i] = new NetCircuitDeleteWorker(destroyCkt[i], targetState);
		}
		targetUnusedPortsState = targetState;
		deleteJobGroup = new JobGroup(deleteWorkers, this, actionObserver);
		deleteJobController.submitJob(deleteJobGroup);
		
		// Display warnings for invalid ckts if any..
		if (errMsg != null) {
			// Thrown after submission: the deletable circuits are still deleted while the caller
			// learns which ones were left out.
			throw new DeletionError(errMsg);
		}
		return true;
		
	}
	
	/**
	 * Deletes the SRLGs of the circuit on its source and destination CRS nodes, if both exist.
	 * @param circuit: Circuit Object to be deleted
	 * @return true on success; false after showing a warning
	 */
	private boolean deleteSRLG(NetCircuit circuit) {
		try {
			IPoDWDMUtility srlgUtility = IPoDWDMUtility.instance();
			INodeModel nodeModel1 = srlgUtility.getSourceCRS(circuit);
			INodeModel nodeModel2 = srlgUtility.getDestCRS(circuit);
			if(nodeModel1 != null && nodeModel2 != null) {
				srlgUtility.deleteSRLG(nodeModel1, circuit, srlgUtility
						.getSourceIndex(circuit));
				srlgUtility.deleteSRLG(nodeModel2, circuit, srlgUtility
						.getDestIndex(circuit));				
			}
			return true;
		} catch (Exception e) {
			if (dbgOn())
				debug("Unable to delete the SRLG: "+e);
		}
		ErrorMsg.displayWarning(null,NEMC.WID_NO_SRLG_DELETION);
		return false;
	}

	public boolean deleteSelectedCircuits(INetCircuit[] cktArray, IAsyncObserver observer) throws DeletionError {
		return deleteSelectedCircuits(cktArray, -1, observer);
	}
	
	/**
	 * Lazily creates the shared controller through JobControllerFactory.createJC(5).
	 */
	protected JobController getCreateJc() {
		if (createJobController == null) {
			createJobController = JobControllerFactory.createJC(5);
		}
		return createJobController; 
	}

	/**
	 * Inserts the circuit in the internal lists.
	 * 
	 * @param circuit  : Circuit to be inserted
	 * @param synchronous : whether observers are notified
	 */
	protected void insertCircuit(INetCircuit circuit, boolean synchronous) {
		if(!circuit.isCircuitRefValid())
			return;
		
        // check for some intrinsic integrity of ncp objects
		if(circuit.getCircuitId() == null)    return;
		
		if(dbgOn())
			debug("insertCircuit(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");

		synchronized(masterCktListLock) {
			if(circuit.isMemberOfVcat()) {
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdVcatMemCktList.add(circuit);			
				} else {
					// A circuit that has gained an id is removed from the null-id set first, so it
					// is held in only one bucket.
					nullIdVcatMemCktList.remove(circuit);
					vcatMemCktList.put(circuit.getCircuitId(), circuit);										
				}
			} else {
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdCktList.add(circuit);
					// LAP indexing happens in both top-level branches, with the bucket again
					// chosen by the id.
					insertCircuitIfLAP(circuit);
				} else {
					nullIdCktList.remove(circuit);				
					cktList.put(circuit.getCircuitId(), circuit);					
					insertCircuitIfLAP(circuit);
				}
			}
		}

		if(synchronous)
			notifyChanged(circuit);
	}
	
	/**
	 * LAP circuits go to lapCktList by id, or to nullIdLapCktList while the id is null; others are
	 * ignored. Java monitors are re-entrant, so calling this from insertCircuit while holding the
	 * lock is fine.
	 */
	protected void insertCircuitIfLAP(INetCircuit circuit){
		if(dbgOn())
			debug("insertCircuitIfLAP(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");
		synchronized(masterCktListLock) {
			if(circuit.getCircuitTypeObj().isLAPCircuitType()){
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdLapCktList.add(circuit);					
				}else
					lapCktList.put(circuit.getCircuitId(), circuit);
			}			
		}
	}
	
	/**
	 * Mirror of insertCircuitIfLAP; the bucket follows the circuit's current id, so it has to be
	 * called while the id is the one the circuit was inserted with.
	 */
	protected void removeCircuitIfLAP(INetCircuit circuit){
		if(dbgOn())
			debug("removeCircuitIfLAP(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");
		synchronized(masterCktListLock) {
			if(circuit.getCircuitTypeObj().isLAPCircuitType()){
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdLapCktList.remove(circuit);					
				}else
					lapCktList.remove(circuit.getCircuitId());
			}			
		}	
	}
	
	
	/**
	 * Removes from the bucket matching the circuit's current membership and id, including the LAP
	 * index, and always notifies observers, unlike insertCircuit.
	 */
	protected void removeCircuit(INetCircuit circuit) {
		if(circuit.getCircuitId() == null) return;
		if(dbgOn())
			debug("removeCircuit(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");
		synchronized(masterCktListLock) {
			if(circuit.isMemberOfVcat()) {				
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdVcatMemCktList.remove(circuit);					
				} else
					vcatMemCktList.remove(circuit.getCircuitId());
			} else{
				if(circuit.hasNullCircuitId()) {
					// circuit has null circuit id ...
					nullIdCktList.remove(circuit);
					removeCircuitIfLAP(circuit);
				} else{
					cktList.remove(circuit.getCircuitId());
					removeCircuitIfLAP(circuit);
				}
			}
		}
		
		notifyChanged(circuit);
	}
	
	/**
	 * Moves a top-level circuit into the member collections, keeping its null-id or keyed form;
	 * the LAP index is left untouched.
	 */
	protected void convertCcatToMember(INetCircuit circuit) {
		if(!circuit.isCircuitRefValid())
			return;
		
        // check for some intrinsic integrity of ncp objects
		if(circuit.getCircuitId() == null)    return;
		
		if(dbgOn())
			debug("convertCcatToMember(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");

		synchronized(masterCktListLock) {
			if(circuit.hasNullCircuitId()) {
				// circuit has null circuit id ...
				nullIdCktList.remove(circuit);
				nullIdVcatMemCktList.add(circuit);
			} else {
			    cktList.remove(circuit.getCircuitId());
				vcatMemCktList.put(circuit.getCircuitId(), circuit);
			}
		}		
	}
	
	/**
	 * Reverse of convertCcatToMember, with the same guards.
	 */
	protected void convertMemberToCcat(INetCircuit circuit) {
		if(!circuit.isCircuitRefValid())
			return;
		
        // check for some intrinsic integrity of ncp objects
		if(circuit.getCircuitId() == null)    return;
		
		if(dbgOn())
			debug("convertMemberToCcat(" + circuit.getCircuitName() + ", " + NetCircuit.prettyString(circuit.getCircuitId()) + ")");

		synchronized(masterCktListLock) {
			if(circuit.hasNullCircuitId()) {
				// circuit has null circuit id ...
				nullIdVcatMemCktList.remove(circuit);
				nullIdCktList.add(circuit);
			} else {
				vcatMemCktList.remove(circuit.getCircuitId());
				cktList.put(circuit.getCircuitId(), circuit);
			}
		}			
	}
	

	/**
	 * The repairer follows the concrete class; any other circuit class gives null.
	 */
	protected NetCircuitRepairer getCircuitRepairer(final NetCircuit circuit) {
		NetCircuitRepairer ckRep = null; 
		if ( circuit instanceof NetCcatCircuit)
			ckRep = new NetCcatCircuitRepairer( circuit );
		else if ( circuit instanceof NetVcatCircuit )
			ckRep = new NetVcatCircuitRepairer( circuit );
		return ckRep;
	}
	
	/**
	 * Gathers the node models that each circuit's repairer reports as affected, for circuits with
	 * an id on the new node. With allNodesOnCktRepair set, it returns every network element's node
	 * model instead, skipping elements that have none.
	 */
	public Set getAffectedNodes(int oldNodeId, int newNodeId){
		Set nodesAffected = new HashSet();
		
		if(dbgOn()){
			debug("getAffectedNodes: oldNodeId = " + oldNodeId + "New NodeID = " + newNodeId);
			debug("Examining each Circuit ... ");
		}
		
		/**
		 * send all nodes for comparison
		 */
		if(allNodesOnCktRepair){
			HashSet nodes = new HashSet();
			Collection networkElements = Network.instance().getAllElements();
			for ( INetElement NE: (Collection<INetElement>)networkElements ){
				INodeModel NM = NE.getNodeModel();
				if (NM != null)
					nodes.add(NM);
			}
			return nodes;
		}
		
		/**
		 * Using the newNodeId to fetch all the circuits
		 */
		LinkedList cktsOnReplacedNode = getAllCTCCircuits(newNodeId);
		
		// Populate all the nodes that are affected during replace NE
		for (NetCircuit ckt: (LinkedList<NetCircuit>)cktsOnReplacedNode){
				
			NetCircuitRepairer repairer = getCircuitRepairer(ckt);
			// Get all the affected nodes
			Set cktNodesAffected = repairer.getAffectedNodes(oldNodeId, newNodeId);
			
			if(dbgOn()){
				debug("getAffectedNodes for Circuit: " + NetCircuit.prettyString(ckt.getCircuitId()));
				for( INodeModel model: (Set<INodeModel>)cktNodesAffected)
					debug("getAffectedNodes: Node " + model.getName());
			}
			
			nodesAffected.addAll(cktNodesAffected);
		}
		
		return nodesAffected;
	}
	
	/**
	 * Runs repairCircuit for each circuit with an id on the new node, skipping VCAT members, and
	 * returns how many repairers ran.
	 */
	public int repairCircuits(int oldNodeId, int newNodeId) throws CircuitProvError{
		int nTtlCircySkdForRepr = 0;
		
		if(dbgOn()){
			debug("repairCircuits: oldNodeId = " + oldNodeId + " newNodeId = " + newNodeId);
			debug("Examining each Circuit ... ");
		}
			
		LinkedList allCircuits = getAllCTCCircuits(newNodeId); 
		for( NetCircuit ckt : (LinkedList<NetCircuit>)allCircuits){
			
			if(ckt.isMemberOfVcat()) continue;					
			NetCircuitRepairer ckRpr = getCircuitRepairer(ckt);
			ckRpr.repairCircuit(oldNodeId, newNodeId);
			nTtlCircySkdForRepr++;	
		}
		return nTtlCircySkdForRepr;
	}

	/**
	 * Gets the list of available source ports, including LAP entities for lo circuits.
	 * 
	 * @param node
	 *            node model
	 * @param cktInfo
	 *            circuit creation info
	 * @param updateHint
	 *            whether or not the hint to be updated
	 * @return the list of available source ports
	 */
	public List getAvailSourcePorts(INodeModel node, CircuitCreatInfo cktInfo, boolean updateHint) {
	
		List srcList = Endpoints.instance().getAvailSourcePorts(node, cktInfo, updateHint);
		ICircuitType type = CircuitType.getCircuitType(cktInfo.type());
		if(type.isLoCircuitType()|| type.isLoVcatCircuitType() ){
			if(dbgOn())
				db.println("getAvailSourcePorts: looking for LAP circuit");
			srcList.addAll(getAvailLAPEntities(node,cktInfo.size(),updateHint,null));			
		}
		
		return srcList;			
	}
	
	
	/**
	 * Gets the list of available source ports, keeping only those with the payload
	 * type of the given group.
	 * 
	 * @param node
	 *            node model
	 * @param cktInfo
	 *            circuit creation info
	 * @param updateHint
	 *            whether or not the hint to be updated
	 * @param group
	 *            entity to screen the ports for, if any
	 * @return the list of available source ports..
	 */
	protected List getAvailSourcePorts(INodeModel node, CircuitCreatInfo cktInfo, boolean updateHint, IEntityModel group) {
		
		List srcList = getAvailSourcePorts(node, cktInfo, updateHint);
		if(group == null)
			return srcList;
		
		Iterator iter = srcList.iterator();
		while(iter.hasNext()) {
			IEntityModel port = (IEntityModel) iter.next();
			if(port.getPayloadType() != group.getPayloadType())
				iter.remove();
		}
		
		return srcList;			
	}
	/**
	 * Gets the list of 1st available pair of protected ports to connect to.
	 * 
	 * @param node
	 *            node model
	 * @param cktInfo
	 *            circuit creation info
	 * @return the list of 1st available pair of protected ports
	 */
	public List getFirstAvailPairPPorts(INodeModel node, CircuitCreatInfo cktInfo) {
		
		List srcList = Endpoints.instance().getFirstAvailPairPPorts(node, cktInfo);
		return srcList;
	}
	
	/**
	 * Get available source points.
	 * 
	 * @param node
	 *            node model
	 * @param port
	 *            port entity
	 * @param cktInfo
	 *            circuit creation info
	 * @return list containing available source points
	 */
	public List getAvailSourcePoints(INodeModel node, IEntityModel port, CircuitCreatInfo cktInfo) {
		// For lo and lo VCAT types, lo paths offered through LAP circuits on the same port are
		// appended to the Endpoints result.
		List portPaths = Endpoints.instance().getAvailSourcePoints(node, port, cktInfo);
		
		ICircuitType type = CircuitType.getCircuitType(cktInfo.type());
		
		if(type.isLoCircuitType() || type.isLoVcatCircuitType())
			portPaths.addAll(getAvailLAPPaths(node,port,cktInfo.size(),null));
		
		return portPaths;
		
	}
	
	/**
	 * For each active LAP HO circuit sourced on the node, asks its first lo tunnel node's adit for
	 * free LO paths of the requested width and, if any exist, collects the LAP's source entity.
	 * With SCREEN_ENTITIES the list is screened by the entity table, which may update the hint;
	 * without it the unscreened list is returned.
	 */
	protected List getAvailLAPEntities(INodeModel node, int reqLoWith, boolean updateHint, NetCircuit circuitInEdit){
		List laps = new LinkedList();
		List laphoCkts = getLAPHoNode(node);						
		Iterator it = laphoCkts.iterator();		
		while (it.hasNext()){
			HoCcatCircuit laphoCkt = (HoCcatCircuit) it.next();
			// if editing a protected circuit, skip availablity check for LAPCircuits that is not protected..
			if (circuitInEdit != null){
				if(circuitInEdit.getState() == INetCircuitState.ACTIVE && circuitInEdit.isCircuitProtected() && !laphoCkt.isCircuitProtected())
					continue;
			}
			// Only the first lo tunnel node's connection is asked, and it is cast to a lo adit
			// model.
			Object connModel = (Object) ((LoTunnelNode)laphoCkt.getLoTunnelNodes().get(0)).getConn();
			// does this laphoCkt can accomodate the request..
			ILoPathInfo[] loPaths = ((ILoAditModel) connModel).getAvailableLos(CircuitSize.getCircuitSize(reqLoWith).size2widthOfLoCircuit()); 
			if ( loPaths.length!= 0 ){
				if (dbgOn())
					debug("getAvailLAPEntities find available path " + laphoCkt.getCircuitName());
				NetCircuitEnd end = ((NetCircuitEnd)laphoCkt.getCktSources().get(0));
				try {
					laps.add(end.getEntityModel());
				} catch (ObjNotFound e) {
					if (dbgOn())
						debug("getAvailLAPEntities hit exception with LAP "+laphoCkt.getCircuitName());
				}						
			}
		}
		
		// Screen the laps with entityModel-screen-entities.....
		IEntityTableModel pm = node.getEntityTable();
		// Copied into a typed array because screenAvailEntities takes IEntityModel[].
		Object[] temp = laps.toArray();
		IEntityModel[] entities = new IEntityModel[laps.size()];		
		for (int i = 0 ; i < laps.size(); i++)
			entities[i] = (IEntityModel)temp[i];
		List filteredLaps = new LinkedList();
		if (node.provides(Feature.SCREEN_ENTITIES)) {
			if (dbgOn())
				debug("entityModel.screenAvailEntities called");
			pm.screenAvailEntities(entities, filteredLaps, updateHint);
		}else
			return laps;
		return filteredLaps;
	}
	
	/**
	 * Like getAvailLAPEntities but for one port: each free LO path on a LAP sourced at this port
	 * becomes a LoCircuitEnd built from the LAP's source HO number and that path's LO number.
	 */
	protected List getAvailLAPPaths(INodeModel node, IEntityModel port, int reqLoWith,NetCircuit circuitInEdit){
		List laps = new LinkedList();
		List laphoCkts = getLAPHoEntity(node,port);
		Iterator it = laphoCkts.iterator();		
				
		while (it.hasNext()){
			HoCcatCircuit laphoCkt = (HoCcatCircuit) it.next();
			// if editing a protected circuit, skip availablity check for LAPCircuits that is not protected..
			if (circuitInEdit != null){
				if(circuitInEdit.getState() == INetCircuitState.ACTIVE && circuitInEdit.isCircuitProtected() && !laphoCkt.isCircuitProtected())
					continue;
			}
			Object connModel = (Object) ((LoTunnelNode)laphoCkt.getLoTunnelNodes().get(0)).getConn();
			// get the available paths(To state) from LAPHoCkt's source port
			ILoPathInfo[] paths = ((ILoAditModel) connModel).getAvailableLos(CircuitSize.getCircuitSize(reqLoWith).size2widthOfLoCircuit());
			NetCircuitEnd laphosrcEnd = (NetCircuitEnd)laphoCkt.getCktSources().get(0);
			IHoNum startLoHo = laphosrcEnd.getHoNum();
			
			LoCircuitEnd end = null;
			if (paths.length != 0){
				List<ILoPathInfo> loPaths = Arrays.asList(paths);
				for(ILoPathInfo p: loPaths){
					end = new LoCircuitEnd(node, port, startLoHo, p.getLoNum(), false);
					laps.add(end);			
				}					
			}					
		}
		if(dbgOn())
			debug("getAvailLAPPaths: return " + laps.size() + " paths");
		return laps;
	}
	
	/**
	 * True only for Ethernet or HO circuit types with dir 1 on a node that is not a CoreNodeModel,
	 * when its biggest free Ethernet path is at least the requested HO width.
	 */
	public boolean canCreateStitchedCircuit(INodeModel node, CircuitCreatInfo cktInfo) {
	    boolean result = false;

		if(node instanceof CoreNodeModel)
			return result;
        
        ICircuitType type = CircuitType.getCircuitType(cktInfo.type());
        if(type.isEthernetCircuitType() || 
        		type.isHoCircuitType()) {
    		// sdh & sonet
    	    if(cktInfo.dir() == 1) {
    		    int requestedWidth = cktInfo.sizeObj().size2widthOfHoCircuit();
				IConnectionModels connModels  = node.getConnectionModels();				
    		    if(connModels.getBiggestEtherpathAvailable() >= requestedWidth)
    			    result = true;
    		}
        }
	    
        return result;
	}

	
	/**
	 * This and the tunnel methods below delegate unchanged to the OptionalTunnel singleton.
	 */
	public boolean isLoTunnelNeeded(INetCircuit ckt, List ckPathLst, RoutePrefs prefs) {
		return OptionalTunnel.instance().isLoTunnelNeeded(ckt, ckPathLst, prefs);
	}
    
	public boolean canHaveOptionalLot(INetCircuit ckt, List ckPathLst, RoutePrefs prefs) {
		return OptionalTunnel.instance().canHaveOptionalLot(ckt, ckPathLst, prefs);
	}
	
	public List createLoTunnels(INetCircuit ckt, INetCircuitEnd end, RoutePrefs prefs) throws NoRoute, AllocFailed {
		return OptionalTunnel.instance().createLoTunnels(ckt, end, prefs);
	}
	
	public List createLoTunnels(INetCircuit ckt, List ckPathLst, RoutePrefs prefs) throws NoRoute, AllocFailed {
		return OptionalTunnel.instance().createLoTunnels(ckt, ckPathLst, prefs);
	}

	public List createLoTunnel(INetCircuit ckt, INetCircuitEnd end, RoutePrefs prefs,
			boolean deleteGroomLot) throws Exception {
		return OptionalTunnel.instance().createLoTunnel(ckt, end, prefs, deleteGroomLot);
	}

	public List createLoTunnel(INetCircuit ckt, List ckPathLst, RoutePrefs prefs,
			boolean deleteGroomLot) throws Exception {
		return OptionalTunnel.instance().createLoTunnel(ckt, ckPathLst, prefs, deleteGroomLot);
	}

	public List findLoTunnels(INetElement source, INetElement destination) {
		return findLoTunnels(source, destination, true);
	}

	/**
	 * Turns each lo tunnel net link between the two elements into its circuit; filterInvalidState
	 * is passed on to the network lookup.
	 */
	public List findLoTunnels(INetElement source, INetElement destination, boolean filterInvalidState) {
		LinkedList foundTunnels = new LinkedList();
		List<NetLink> unfilteredTunnelLinks = (List<NetLink>) net.findAllLoTunnelNetLinks(source, destination, filterInvalidState);
		for(NetLink link: unfilteredTunnelLinks)
			foundTunnels.add((NetCircuit)link.getLotCircuit());

		return foundTunnels;

	}
	
	/**
	 * Finds the tunnel circuit on a link by matching, at both ends, the span entity index against
	 * the link's and the HO numbers against srcHo and dstHo. Tunnels with more than one circuit
	 * node on either element are skipped; null is returned when nothing matches.
	 */
	protected NetCircuit findLoTunnel(INetLink loTunnelLink, IHoNum srcHo, IHoNum dstHo) {
		INetElement src = loTunnelLink.getSrc();
		INetElement dst = loTunnelLink.getDst();
		
		if (dbgOn())
			db.println("findLoTunnel: on " + loTunnelLink.prettyString());
		
		List tunnelList =  findLoTunnels(src, dst);
		
		for(Iterator it = tunnelList.iterator(); it.hasNext();) {
			NetCircuit tempTunnel = (NetCircuit)it.next();
			List srcNodeList = tempTunnel.getCircuitNodeFromNE(src);
			NetCircuitNode srcNode = null;
			if (srcNodeList != null) {
				if (srcNodeList.size() > 1) {
					if (dbgOn()) {
						db.println("Error !! MXPN in a circuit using tunnel");
					}
				} else {
					srcNode = (NetCircuitNode)srcNodeList.get(0);
				}
			}
			List dstNodeList = tempTunnel.getCircuitNodeFromNE(dst);
			NetCircuitNode dstNode = null;
			if (dstNodeList != null) {
				if (dstNodeList.size() > 1) {
					if (dbgOn()) {
						db.println("Error !! MXPN in a circuit using tunnel");
					}
				} else {
					dstNode = (NetCircuitNode)dstNodeList.get(0);
				}
			}
			
			if(srcNode != null && dstNode != null) {						
				// Only the first bidirectional span of each end node is compared.
				NetCircuitSpan srcSpan = (NetCircuitSpan)srcNode.getBiSpans().get(0);
				NetCircuitSpan dstSpan = (NetCircuitSpan)dstNode.getBiSpans().get(0);
				if(srcSpan.getEntityIndex(src) == loTunnelLink.getSrcEntityIndex() &&
				   dstSpan.getEntityIndex(dst) == loTunnelLink.getDstEntityIndex() &&
				   holoComp.isEqual(srcSpan.getSrcHoNum(), srcHo) &&
				   holoComp.isEqual(dstSpan.getDstHoNum(), dstHo)) {
					if (dbgOn())
						db.println("findLoTunnel: on " + loTunnelLink.prettyString() + " with srcHo "+srcHo.getHoNum() + " with dstHo "+dstHo.getHoNum());
					return tempTunnel;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Looks up an existing OCH trail tunnel link starting at this element and port index; null
	 * when there is none.
	 */
	public INetLink findOchTrailTunnel(INetElement srcNE, int portIndex){
		INetLink link = net.findOchTrailTunnelNetLinkFromSrc(srcNE, portIndex);
		if(link != null){
			if (dbgOn())
				db.println("OchTrail tunnel already exists " + link.prettyString());
		} else{
			if (dbgOn())
				db.println("No OchTrail tunnels for given requirements");
		}
		
		return link;
	}
	
	/**
	 * Ensures an OCH trail tunnel between the route ends: reads the trunk ports at both ends,
	 * reuses an existing tunnel from the first source trunk port, otherwise routes a primary and
	 * possibly a secondary tunnel and provisions them. The result holds only newly created
	 * tunnels, so reusing an existing one returns an empty list.
	 */
	public List createOchTrailTunnel(INetCircuit circuit, RoutePrefs prefs, int operType) throws NoRoute, AllocFailed, Exception {
		List result = new LinkedList();

		if (dbgOn())
			db.println("createOchTrailTunnel using Channel " + circuit.getCircuitOptChannel()); 
		
		IEntityModel[] srcTxRxPorts = new IEntityModel[0];
		IEntityModel[] dstTxRxPorts = new IEntityModel[0];
		 // Lookup failures are only logged; the arrays then stay empty and the next check throws
		 // NoRoute.
		 try {
			srcTxRxPorts = OchTrailHelper.getTrunkPorts(prefs.getSrc().getNodeModel(), prefs.getcktSrcEntityIndex());
			dstTxRxPorts = OchTrailHelper.getTrunkPorts(prefs.getDst().getNodeModel(), prefs.getcktDstEntityIndex());
			 		 
		} catch (AbstractCmsNoSuchEntityException acnse) {			
			if (dbgOn())
				db.println("Exception getting trunk ports " + acnse);
						
		} catch (NoSuchEquipment ne) {
			if (dbgOn())
				db.println("Exception getting trunk ports " + ne);
			
		}
		// Routing fails when either end has no trunk ports.
		if(srcTxRxPorts.length == 0 || dstTxRxPorts.length == 0 )
			throw new NoRoute("The OCH trail circuit cannot be routed because trunk ports are not available.");
		
		// check for an existing tunnel
		INetLink ochTrailTunnel = findOchTrailTunnel(prefs.getSrc(), srcTxRxPorts[0].getEntityIndex());
		if(ochTrailTunnel != null) {
			// With operType 3, an existing tunnel whose circuit admin state is neither 0 nor 3 is
			// set to admin state 3.
			if(operType == 3) {
				INetCircuit ckt = ((NetLink) ochTrailTunnel).getLotCircuit();
				if (dbgOn()) {
					db.println("OTT ckt for link " + ochTrailTunnel + " is " + (ckt == null ? "null" : ckt.getCircuitName()));
				}
				if(ckt != null) {
					int adminState = ckt.getAdminState();
					
					if(adminState != 0 && adminState != 3) {
						if (dbgOn()) {
							db.println("Forcing OTT circuit " + ckt.getCircuitName() + " to IS, AINS");
						}						
						ckt.setAdminState(operType);							
					}						
				}
			}

			return result;
		}
		
		// A path that could not be computed is simply absent, so this list can be empty, in which
		// case nothing is provisioned and an empty list is returned.
		List ckPathInfo = getCircuitPathForOchTrailTunnel(prefs, srcTxRxPorts, dstTxRxPorts);

		for(Iterator it = ckPathInfo.iterator(); it.hasNext();) {
			try {
				NetCircuitPath ncp = (NetCircuitPath)it.next();
				INetCircuit ochTrailTunnel2 = ncp.getOchTrailTunnel(operType);
				if(ochTrailTunnel2 != null)
					result.add(ochTrailTunnel2);			
				
			} catch(NoRoute nr) {			
				if(!result.isEmpty()) {
					// On NoRoute only the first tunnel already collected is destroyed before a new
					// NoRoute is thrown.
					INetCircuit ochTrailTunnel1 = (INetCircuit) result.get(0);
					ochTrailTunnel1.destroyCircuit();
				}
				throw new NoRoute("The OCH trail circuit cannot be routed.");
			}
		}
		
		if(!result.isEmpty()) {
			for(Iterator it = result.iterator(); it.hasNext();) {
				if (dbgOn())
					db.println("OchTrail Tunnel Circuit Provisioning");
				
				AnnotatedException ae = null;
				boolean error = true;
				try{
				    INetCircuit ochTrailCkt = (INetCircuit) it.next();
					ochTrailCkt.provision();
					error = false;
				} catch(Exception e){
					ae = new AnnotatedException("Unable to create required OchTrail tunnel", e);
				}
				
				// A provisioning failure destroys every tunnel in the result and rethrows as an
				// AnnotatedException; a failure while destroying takes precedence and is thrown
				// instead.
				if(error){
					try{
						if (dbgOn())
							db.println("createOchTrailTunnel: destroying OchTrail tunnel");
						for(Iterator it2 = result.iterator(); it2.hasNext();){
							INetCircuit ochTrailCkt = (INetCircuit) it2.next();
							ochTrailCkt.destroyCircuit();
						}
					
					} catch(Exception e){
						throw new AnnotatedException("The OCH trail tunnel cannot be destroyed.", e);
					}					
					if(ae != null)
						throw ae;
				}	
			}
		}		
		
		return result;
	}	
	
	/**
	 * Copies the caller's prefs and sets OCHNC ENS size, circuit type 15, directionality 3 and the
	 * tunnel flag, with the first trunk ports as ends.
	 */
	private List getCircuitPathForOchTrailTunnel(RoutePrefs prefs, IEntityModel[] srcPorts, IEntityModel[] dstPorts) throws AllocFailed {
		List result = new LinkedList();
		NetCircuitPath ncp = null;
		NetCircuitPath ncp2 = null;
		
		RoutePrefs tunnelPrefs = new RoutePrefs(prefs);
		tunnelPrefs.setCircuitSize(CircuitSize.SIZE_OCHNC_ENS.getEnum());
		tunnelPrefs.setCircuitType(15);
		tunnelPrefs.setDirectionality(3);		
		tunnelPrefs.setTunnel(true);
		tunnelPrefs.setcktSrcEntityIndex(srcPorts[0].getEntityIndex());
		tunnelPrefs.setcktDstEntityIndex(dstPorts[0].getEntityIndex());
		
		ncp				= new NetCircuitPath(tunnelPrefs, null);
		
		try {
			ncp.computeCircuitPath();
			result.add(ncp);
		} catch(NoRoute nr) {
			if (dbgOn())
				db.println("Cannot create primary OchTrail tunnel circuit: " + nr.getMessage());
		}
		
		// A secondary path over the second trunk ports is tried only when both ends have exactly
		// two. A NoRoute on either path is logged and that path omitted, so the result holds zero,
		// one or two paths.
		if(srcPorts.length == 2 && dstPorts.length == 2) {
			RoutePrefs secPrefs = new RoutePrefs(tunnelPrefs);
			secPrefs.setcktSrcEntityIndex(srcPorts[1].getEntityIndex());
			secPrefs.setcktDstEntityIndex(dstPorts[1].getEntityIndex());
			
			ncp2 = new NetCircuitPath(secPrefs, null);
			
			try {
				ncp2.computeCircuitPath();
				result.add(ncp2);
			} catch(NoRoute nr) {
				if (dbgOn())
					db.println("Cannot create secondary OchTrail tunnel circuit: " + nr.getMessage());			
			}			
		}
		
		return result;
	}
    
	/**
	 * Exposes the list lock so package code can hold it across several calls; it is re-entrant
	 * with the methods here.
	 */
	protected Object getMasterCktListLock() {
		return masterCktListLock;
	}
	
	/**
	 * Returns all the circuits with a circuit id that have connections or vcat
	 * terminations on the given node.
	 * 
	 * @param nodeID. A valid nodeID
	 * @return list of circuits
	 */
	public LinkedList getAllCTCCircuits(int nodeID){
		LinkedList ctcCircuitList = new LinkedList();
		
		INetElement ne = net.findNetElem(nodeID);
		
		if(ne == null)
			return ctcCircuitList;
		INodeModel nm = ne.getNodeModel();
		
		if(nm == null)
			return ctcCircuitList;		
		
		// fetch all the HO Connection Objects on the node
		IHoConnectionModel [] hoConnObjList = nm.getConnectionModels().getHoConnectionModels();
		if (dbgOn())
			db.println("Number of Ho Connections: " + hoConnObjList.length);
		for(int i = 0; i < hoConnObjList.length ; i++) {
			IHoConnectionModel hoConnObj = hoConnObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(hoConnObj.getCircuitId()) + ")");
			if(NetCircuit.isNullCircuitId(hoConnObj.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(hoConnObj.getCircuitId());			
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			
			ctcCircuitList.add(ncpckt);			
		}
		
		/*******************Retrieve all the OCHNC connection ojects on the
		 *  particular node		************/
		
		IOchncConnectionModel [] OchncConnObjList = nm.getConnectionModels().getOchncConnectionModels();
		if (dbgOn())
			db.println("Number of OCHNC Connections: " + OchncConnObjList.length);
		for(int i = 0; i < OchncConnObjList.length ; i++) {
			IOchncConnectionModel ochncObj = OchncConnObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(ochncObj.getCircuitId()) + ")");
			if(NetCircuit.isNullCircuitId(ochncObj.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(ochncObj.getCircuitId());
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);
		}
		
		/*********************Retrieve all the OCHTRAIL Adit objects on the
		 *  particular node	*******************/
		
		IOchTrailAditModel[] ochAditObjList = nm.getConnectionModels().getOchTrailAditModels();
		if (dbgOn())
			db.println("Number of OchTrail Adits: " + ochAditObjList.length);
		for(int i = 0; i < ochAditObjList.length ; i++) {
			IOchTrailAditModel ochTrlAditObj = ochAditObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(ochTrlAditObj.getCircuitId()) + ")");
			// The two adit kinds are skipped by a unique id of 0 rather than by the null-id test
			// used for the other kinds.
			if(ochTrlAditObj.getCircuitId().getUniquePart().getUniqueId() == 0)
				continue;
			INetCircuit ncpckt = getCircuitFromId(ochTrlAditObj.getCircuitId());
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);
		}
		
		/*********************Retrieve all the OCHCC connection objects on the
		 * particular node	*******************/
		
		IOchccConnectionModel [] OchccConnObjList = nm.getConnectionModels().getOchccConnectionModels();
		if (dbgOn())
			db.println("Number of OCHCC Connections: " + OchccConnObjList.length);
		for(int i = 0; i < OchccConnObjList.length ; i++) {
			IOchccConnectionModel ochncObj = OchccConnObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(ochncObj.getCircuitId()) + ")");
			if(NetCircuit.isNullCircuitId(ochncObj.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(ochncObj.getCircuitId());
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);
		}
		
		// fetch all the LO Connection Objects on the node
		ILoConnectionModel [] loConnObjList = nm.getConnectionModels().getLoConnectionModels();
		if (dbgOn())
			db.println("Number of Lo Connections: " + loConnObjList.length);
		for(int i = 0; i < loConnObjList.length ; i++) {
			ILoConnectionModel loConnObj = loConnObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(loConnObj.getCircuitId()) + ")");
			if(NetCircuit.isNullCircuitId(loConnObj.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(loConnObj.getCircuitId());			
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);	
		}		
		
		ILoAditModel [] loAditObjList = nm.getConnectionModels().getLoAditModels();
		if (dbgOn())
			db.println("Number of Lo Adits: " + loAditObjList.length);
		for(int i = 0; i < loAditObjList.length ; i++) {
			ILoAditModel loAditModel = loAditObjList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetCircuit.prettyString(loAditModel.getCircuitId()) + ")");
			if(loAditModel.getCircuitId().getUniquePart().getUniqueId()== 0)
				continue;
			INetCircuit ncpckt = getCircuitFromId(loAditModel.getCircuitId());			
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);					
		}
		
		IHoVcatTermModel [] hoVcatList = nm.getVcatTermModels().getHoVcatTermModels();
		if (dbgOn())
			db.println("Number of vcat terms: " + hoVcatList.length);
		for(int i = 0; i < hoVcatList.length ; i++) {
			IHoVcatTermModel vcatModel = hoVcatList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetVcatCircuit.prettyString(vcatModel.getCircuitId()) + ")");
			if(NetVcatCircuit.isNullCircuitId(vcatModel.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(vcatModel.getCircuitId());			
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetVcatCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);					
		}
		
		ILoVcatTermModel [] loVcatList = nm.getVcatTermModels().getLoVcatTermModels();
		if (dbgOn())
			db.println("Number of vcat terms: " + loVcatList.length);
		for(int i = 0; i < loVcatList.length ; i++) {
			ILoVcatTermModel vcatModel = loVcatList[i];
			if (dbgOn())
				debug("getAllCTCCircuits: ( Circuit ID" + NetVcatCircuit.prettyString(vcatModel.getCircuitId()) + ")");
			if(NetVcatCircuit.isNullCircuitId(vcatModel.getCircuitId()))
				continue;
			INetCircuit ncpckt = getCircuitFromId(vcatModel.getCircuitId());			
			if(dbgOn())
				debug("getAllCTCCircuits(" + ncpckt.getCircuitName() + ", " + NetVcatCircuit.prettyString(ncpckt.getCircuitId()) + ")");
			ctcCircuitList.add(ncpckt);	
			
		}
		
		return ctcCircuitList;
	}
	

	
	/**
	 * Returns a fresh list: id-keyed top-level circuits in id order, then null-id circuits without
	 * inactive Y circuits, minus the SVLAN circuits held in the null-id set. VCAT members are not
	 * included.
	 */
	public List getCircuits() {

		List result = null;
		synchronized(masterCktListLock) {
			result = new LinkedList(cktList.values());
			// Y filtering applies only to null-id circuits; keyed circuits are taken as they are.
			result.addAll(filterYCircuits(nullIdCktList));
			
			// remove SVLANs
			result.removeAll(getSvlanCircuits());
		}
		
		return result;
	}
	
	/**
	 * Copies the set and drops LoCcatCircuit entries that are Y circuits but not Y-active; the
	 * input set is unchanged.
	 */
	public Set filterYCircuits (Set set) {
		
		Set result = new HashSet<NetCircuit>(set) ;
		NetCircuit ckt = null;
		
		Iterator iter = result.iterator();
		
		while(iter.hasNext()){
			ckt = (NetCircuit) iter.next();
			if (ckt instanceof LoCcatCircuit){
				if(((LoCcatCircuit) ckt).isYCircuit){
					if (!((LoCcatCircuit) ckt).isYActive()){
						iter.remove();
					}
				}
			}
		}
		
		return result;
	}
	
    /**
     * SVLAN circuits are looked for only in the null-id top-level set.
     */
    public HashSet<SvlanCircuit> getSvlanCircuits() {
    	HashSet<SvlanCircuit> result = new HashSet<SvlanCircuit>();

		synchronized(masterCktListLock) {
    		Iterator  iter = nullIdCktList.iterator();
			while (iter.hasNext()){
				 NetCircuit ckt = (NetCircuit) iter.next();
				 if(ckt.getCircuitTypeObj().isSVLANType()){
					 result.add((SvlanCircuit) ckt);
				 }
			}
		} 
		
		return result;
	}
    
    /**
     * Asks the watchdog to load SVLAN connections in the given ranges across all network elements.
     */
    public void discoverSvlanCircuits(SvlanRange[] ranges){
    	NetCircuitWatchDog watchDog = NetCircuitWatchDog.instance();
		LinkedList elemList = (LinkedList) Network.instance().getElements();		
    	watchDog.loadSvlanConnections(elemList, ranges);
    }
    
    /**
     * Removes each SVLAN circuit from the null-id set through the iterator under the list lock,
     * notifies its deletion, and queues a deleted update to the watchdog.
     */
    public void disposeSvlanCircuits(){
    	if(db.on())
    		db.println("disposeSvlanCircuits() entered.");
  		Iterator iter = null;
  		NetCircuit circuit = null;

  		synchronized(masterCktListLock) {
    		iter = nullIdCktList.iterator();
  			while (iter.hasNext()){
  				 circuit = (NetCircuit) iter.next();
  				if(db.on())
  		    		db.println("disposing: " + circuit.getCircuitName());
  				 if(circuit.getCircuitTypeObj().isSVLANType()) {
  					 circuit.notifyDeleted();
					 iter.remove();
					 
					 // notify the circuit updater to dispose of the UI circuit
					 circuit.updateEvent.deleted = true;
  					 NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, circuit, "deleted");
  				 }
  			}
  		}   	
    }
	
    /**
     * A null node, or one not in the network, gives an empty set; otherwise the SVLAN circuits
     * that use the node's element.
     */
    public HashSet<SvlanCircuit> getSvlanCircuits(INodeModel node){
    	HashSet<SvlanCircuit> result = new HashSet<SvlanCircuit>();
    	INetElement myNetElem = null;
    	
    	if( node != null)
    		myNetElem = net.findNetElem(node);
    	    	    	
    	if(myNetElem != null) {
    		result = getSvlanCircuits();
    		
    		Iterator iter = result.iterator();
    		while(iter.hasNext()){
	        	NetCircuit ckt = ( NetCircuit ) iter.next();
	        	if(!ckt.usesNetElement(myNetElem))
	        		iter.remove();
        	}
    	}    	

    	return result;
    }
    
    /**
     * Keeps SVLAN circuits that have, on this node, a path whose port entity is on the given shelf
     * id; a lookup error on a path is logged and that path skipped.
     */
    public HashSet<SvlanCircuit> getSvlanCircuits(INodeModel ncpNode, int slotNum){
    	HashSet<SvlanCircuit> result = new HashSet<SvlanCircuit>();
    	INetElement myNetElem = null;
    	HashSet<SvlanCircuit> ckts;
    	
    	ckts = getSvlanCircuits(ncpNode);
    	
    	if( ncpNode != null)
    		myNetElem = net.findNetElem(ncpNode);
    	
    	
        for (Iterator it = ckts.iterator(); it.hasNext();) {
        	NetCircuit ckt = (NetCircuit) it.next();
	        
	        List nodes = ckt.getCircuitNodeFromNE(myNetElem);
	        
	        if(nodes == null) {
	        	continue;
	        }
	        
	        for (Iterator nit = nodes.iterator(); nit.hasNext();) {
	        	INetCircuitNode nckn = (INetCircuitNode) nit.next();
		        List pathList = nckn.getPathList();		        
		        
        		for(Iterator pit = pathList.iterator(); pit.hasNext();) {
        			IPathDefModel po = (IPathDefModel) pit.next();
        			
        			try {
	        			if(po instanceof ISvlanPathDefModel) {
	        				ISvlanPathDefModel ope = (ISvlanPathDefModel)po;
	        				
	        				if(ope.getNodeModel().equals(ncpNode)) {
	        					IEntityModel pef = ope.getNodeModel().getEntityTable().getEntityModelByIndex(ope.getPortEntityIdx());
	        					
	        					if(pef.getShelfId() == slotNum) {
	        						result.add( (SvlanCircuit) ckt );
		        					break;
	        					}
	        				}
	        			}
        			} catch (Exception e) {
        				if(dbgOn())
        					db.println("getCircuits path error: " + po);
        			}
        		}
	        }
    	}
    	
    	
    	return result;
    }
    
	/**
	 * For each connection, keeps the first SVLAN circuit on its node that uses that connection;
	 * null connections and nodes outside the network are skipped.
	 */
	public HashSet<SvlanCircuit> getSvlanCircuits(List sConnObjs){
        HashSet<SvlanCircuit> result = new HashSet<SvlanCircuit>();
        
		for (Iterator iter = sConnObjs.iterator(); iter.hasNext();) {
	        INodeModel ncpnode = null;
	        IConnectionModel connObj = (IConnectionModel) iter.next();	        
	        if(connObj != null)
	            ncpnode = connObj.getNodeModel();  
	        INetElement myNetElem = null;
	        if( ncpnode != null)
	        	myNetElem = net.findNetElem(ncpnode);
	        
	        if(myNetElem != null) {
				Iterator itr = getSvlanCircuits(ncpnode).iterator();
				while(itr.hasNext()){ //search the list of NCP circuits to match one with the connection
		        	NetCircuit ckt = ( NetCircuit ) itr.next();		        	
			        if(ckt.doesCircuitUseConn(myNetElem, connObj)){
			        	result.add((SvlanCircuit)ckt);
			        	break;
			        }
				}
	        }
		}
		
		
		return result;
	}

	/**
	 * Copy of the LAP index: id-keyed entries in id order, then null-id ones.
	 */
	public List getLAPCircuits(){

		List result = null;
		synchronized(masterCktListLock) {
			result = new LinkedList(lapCktList.values());
			result.addAll(nullIdLapCktList);
		}
		
		return result;
	}
	
	/**
	 * Copy of all VCAT member circuits; the debug commands use it because getCircuits leaves
	 * members out.
	 */
	private List getMemberCircuits() {
		List result = null;
		synchronized(masterCktListLock) {
			result = new LinkedList(vcatMemCktList.values());
			result.addAll(nullIdVcatMemCktList);
		}
		
		return result;
	}
	
	/**
	 * Linear search over top-level circuits. A circuit matches when the end equals one of its
	 * source or drop ends; failing that, and only when the end resolves to a net link, a circuit
	 * node on the end's element matches if it has a splice listener for the end or is rolling to
	 * it. Null when nothing matches.
	 */
	public INetCircuit getCircuitFromCircuitEnd(INetCircuitEnd ckEnd) {
		INetCircuit ckPFound = null;
		INetLink cnLink = getNetLinkFromEndpoint(ckEnd, false);
		
        List allCirs = getCircuits();
		
		for (Iterator cirItr = allCirs.iterator(); cirItr.hasNext();) {
			
			NetCircuit ckt = (NetCircuit) cirItr.next();
			
			// check in both sources and drops
			for (int j = 0; j < 2; j++) {				
			
				// Pass 0 checks source ends, pass 1 drop ends.
				List ckCirEledS = j == 0 ? ckt.getCktSources():ckt.getDropCktEnds(); 
				
	            for (Iterator etI =ckCirEledS.iterator(); etI.hasNext();) {
	            	
	                NetCircuitEnd ckEle = (NetCircuitEnd) etI.next();
	               
	                if (ckEle.equals(ckEnd)) {
	                		ckPFound  = ckt;
	                		return ckPFound;
	                }
	            }
			} 

			List nodeList = null;
 	
			nodeList = ckt.getCircuitNodeFromNE(ckEnd.getNetElement());
			
			if (nodeList != null){
				
				NetCircuitNode aCKNode = null; 

				// iterating for all the nodes on the circuit
				for (Iterator nodeItr = nodeList.iterator(); nodeItr.hasNext(); ) {

					aCKNode = (NetCircuitNode) nodeItr.next();

					if (aCKNode != null){
					    
						if (!(cnLink == null)) {							
							// see if there is a splice listener for this end...
							Object b = aCKNode.getSpliceListener(ckEnd, false);
							
							if(b != null){
								ckPFound = ckt;
							    return ckPFound;		
							}
							if(NetCircuitRollOperator.isRollToCktEnd(aCKNode,(NetCircuitEnd)ckEnd)){								
								ckPFound = ckt;
							    return ckPFound;
							}
						}
					}
				}
			}
			
		}
		
		return ckPFound;

	}

	/**
	 * A null node, or one not in the network, gives an empty list; otherwise getCircuits filtered
	 * in place to circuits using the node's element.
	 */
	public List getCircuits(INodeModel node) {

		List result = new LinkedList();
		INetElement myNetElem = null;
		
		if( node != null)
			myNetElem = net.findNetElem(node);
		
		if(myNetElem != null) {
			result = getCircuits();		

			Iterator iter = result.iterator();
			while(iter.hasNext()){
		    	NetCircuit ckt = ( NetCircuit ) iter.next();
		    	
		    	if(!ckt.usesNetElement(myNetElem)) 
		    		iter.remove(); 	    	
		    }
    	}
		
		return result;
	}

	/**
	 * Get list of circuit at the level of equipment. If the circuit is using the node on which the equipment exists but not
	 * the equipment, it will not be part of this list. 
	 * @param ncpNode  :  Node model
	 * @param slotNum : the shelf on which equipment is present. 
	 * @return : list of circuits
	 */
	public List getCircuits(INodeModel ncpNode, int slotNum) {
		
		List result = new ArrayList();
		INetElement myNetElem = null;
		
		// get all the circuits
		List ckts = getCircuits(ncpNode);
		
		if( ncpNode != null)
			myNetElem = net.findNetElem(ncpNode);
		
		
        for (Iterator it = ckts.iterator(); it.hasNext();) {
        	NetCircuit ckt = (NetCircuit) it.next();
	        
	        List nodes = ckt.getCircuitNodeFromNE(myNetElem);
	        
	        if(nodes == null) {
	        	continue;
	        }
	        
	        for (Iterator nit = nodes.iterator(); nit.hasNext();) {
	        	INetCircuitNode nckn = (INetCircuitNode) nit.next();
		        List pathList = nckn.getPathList();
		        
          		for(Iterator pit = pathList.iterator(); pit.hasNext();) {
          			IPathDefModel po = (IPathDefModel) pit.next();

          			try {
          				if(po instanceof IOchccPathDefModel) {
    	          			IOchccPathDefModel ope = (IOchccPathDefModel)po;
    	            		
    	            		if(ope.getNodeModel().equals(ncpNode)) {
    	            			IEntityModel pef = ope.getNodeModel().getEntityTable().getEntityModelByIndex(ope.getPortEntityIdx());
    	            			
    	            			if(pef.getShelfId() == slotNum) {
    	            				result.add( ckt );
        	            			break;
    	            			}
    	            		}
            			} else if(po instanceof IOchncPathDefModel) {
    	          			IOchncPathDefModel ope = (IOchncPathDefModel)po;
    	
    		            	if(ope.getNodeModel().equals(ncpNode)) {
    		            		IEntityModel pef = ope.getNodeModel().getEntityTable().getEntityModelByIndex(ope.getPortEntityIdx());
    		            			
    		            		if(pef.getShelfId() == slotNum) {
    		            			result.add( ckt );
    	    	            		break;
    		            		}
    		            	}
            			} else if(po instanceof IHoPathDefModel) {
    	          			IHoPathDefModel ope = (IHoPathDefModel)po;
    	
    		            	if(ope.getNodeModel().equals(ncpNode)) {
    		            		IEntityModel pef = ncpNode.getEntityTable().getEntityModelByIndex(ope.getPool().getEntityIndex());
    		            			
    		            		if(pef.getShelfId() == slotNum) {
    		            			result.add( ckt );
    	    	            		break;
    		            		}
    		            	}
            			}
          			} catch (Exception e) {
          				if(dbgOn())
          					db.println("getCircuits path error: " + po);
          			}
          		}
	        }
    	}

		return result;
	}
	
	/**
	 * this function returns the NCP circuits corresponding to the connection objects
	 * found as their end points.
	 * 
	 * @param sConnObjs List of connection objects
	 * @return List of NCP circuits whose end point connections obtained from the above list
	 */
	public List getCircuits(List sConnObjs){		
        List result = new LinkedList();
        
		for (Iterator iter = sConnObjs.iterator(); iter.hasNext();) {
	        INodeModel ncpnode = null;
	        IConnectionModel connObj = (IConnectionModel) iter.next();	        
	        if(connObj != null)
	            ncpnode = connObj.getNodeModel();  
	        INetElement myNetElem = null;
	        if( ncpnode != null)
	        	myNetElem = net.findNetElem(ncpnode);
	        
	        if(myNetElem != null) {
				Iterator itr = getCircuits(ncpnode).iterator();
				while(itr.hasNext()){ //search the list of NCP circuits to match one with the connection
		        	NetCircuit ckt = ( NetCircuit ) itr.next();		        	
			        if(ckt.doesCircuitUseConn(myNetElem, connObj)){
			        	result.add(ckt);
			        	if(ckt.getCircuitTypeObj().isLAPCircuitType()){
			        		List tunnelDependants = getCircuitsUseLAP(ckt);
			        		result.addAll(tunnelDependants);
			        	}
			        	break;
			        }
				}
	        }
		}
		
		return result;
	}

	/**
	 * Provisions tunnels in order; on a CircuitProvError every tunnel in the list is destroyed,
	 * both those provisioned earlier and those not reached yet, and the error rethrown. Other
	 * exceptions propagate without cleanup.
	 */
	public void provisionLoTunnels(List loTunnelList) throws CircuitProvError, NoRoute, SanityCheckFailed, 
	        ConnTypeUnsupported, IncorrectCircuitState, DeletionError, AnnotatedException {
		for(Iterator iter = loTunnelList.iterator(); iter.hasNext();) {
			LoTunnelInfo info = (LoTunnelInfo) iter.next();
			INetCircuit tunnel = info.tunnel();
			try {
				tunnel.provision();
			} catch(CircuitProvError cpe) {
				// If some problem in provisioning, destroy all the tunnel circuits we have just created 
				for(Iterator ei = loTunnelList.iterator(); ei.hasNext();) {
					LoTunnelInfo inner = (LoTunnelInfo) ei.next();
					inner.tunnel().destroyCircuit();
				}
				throw cpe;
			}
		}
	}
	
    protected INetCircuit[] generateTable() {
    	return null;
    }

    /**
     * Spans on the link across all top-level circuits, with each VCAT circuit replaced by its
     * members' spans.
     */
    public List getCircuitSpans(INetLink netlink) {
    	return getCircuitSpans(getCircuits(), netlink);
    }

    private List getCircuitSpans(List circuits, INetLink netlink) {
    	List result = new LinkedList();
    	
    	for(Iterator it = circuits.iterator(); it.hasNext();) {
			INetCircuit circuit = (INetCircuit)it.next();
			
			// Flatten VCAT's
			if(circuit.getCircuitTypeObj().isVcatCircuitType()) {
				// A VCAT contributes its members' spans through a recursive call on the member
				// list.
				List memberCircuits = ((NetVcatCircuit)circuit).getAllMemberCircuits();
				List vcatSpans = getCircuitSpans(memberCircuits, netlink);
				result.addAll(vcatSpans);
			} else {
				INetCircuitSpan span = circuit.getCircuitSpanFromNetLink(netlink);
	    		if(span != null)
	    			result.add(span);
			}
    	}
		
		return result;
    }
    
	/**
	 * @param link
	 * @return circuits using the net link
	 */
	public List getCircuits(INetLink link) {

		List result = new LinkedList();

		INetCircuit circuit = null;
	
		List circuits = getCircuits();
		
		for(Iterator itr = circuits.iterator(); itr.hasNext();) {

			circuit = (INetCircuit ) itr.next();
			
			if(circuit.doesCircuitUseNetLink(link)) {
				result.add(circuit);
			}

		}	            

		return result;
	}
	
	/**
	 * As getCircuits(INetLink), except that lo circuits riding a LAP are left out.
	 */
	public List getCircuitsNotUsingLap(INetLink link) {

		List result = new LinkedList();

		INetCircuit circuit = null;
	
		List circuits = getCircuits();
		
        for (Iterator itr = circuits.iterator(); itr.hasNext();) {

            circuit = (INetCircuit) itr.next();

            if (circuit.getCircuitTypeObj().isLoCircuitType() && ((LoCcatCircuit) circuit).useLAP() != null)
                continue;
            if (circuit.doesCircuitUseNetLink(link))
                result.add(circuit);

        }

        return result;
	}

    public INetwork getNetwork() {
        return net;
    }
    
    /**
     * Uses only the first connection on the entity: an HO connection gives its first active path's
     * starting HO, any other is cast to a LO connection and gives the HO of its first active
     * path's adit. No connections gives null.
     */
    public IHoLoNum getHoLoNumfromEntity(IEntityModel entity){
        List connObjs = entity.getConnectionsList();
        IHoLoNum holloNum = null;
        Object obj = null;
        if(!connObjs.isEmpty()){
            obj = connObjs.get(0);
            if(obj instanceof IHoConnectionModel)
                holloNum = HoLoFactory.createHoLoNum(((IHoConnectionModel)(obj)).getActivePaths()[0].getStartingHo(),null);           
            else
                holloNum = HoLoFactory.createHoLoNum(((ILoConnectionModel)(obj)).getActivePaths()[0].getLoAdit().getHo().getStartingHo(),null);
        }        
        return holloNum;
    }
	
	/**
	 * Null ids give null without locking; the lookup covers the top-level and member maps, not the
	 * null-id sets.
	 */
	public INetCircuit getCircuitFromId(ICircuitId cktId) {
	
		if(NetCircuit.isNullCircuitId(cktId))
			return null;
		// look in the circuit list first, then in the vcat member list
		INetCircuit ckt = null;
		synchronized(masterCktListLock) {
			ckt = (INetCircuit) cktList.get(cktId);
			if(ckt == null)
			    // look into member circuits sorted on circuit id
				ckt = (INetCircuit) vcatMemCktList.get(cktId);
		}
		
		return ckt;		
	}
	
	/**
	 * Finds the circuit of a connection that has no circuit id, through its TL1 object.
	 * @param node  network element
	 * @param conn  connection Model
	 * @return the circuit, or null
	 */
	public INetCircuit getCircuitFromConn(INetElement node, Object conn) {
		ICircuitId cktId = NetCircuitNode.getConnCircuitId(conn);
		
		if ( !NetCircuit.isNullCircuitId(cktId)) {
			return null;
		}
		
        NetCircuitNode result = (NetCircuitNode) TL1ObjectManager.instance().getTL1Object(
                node, conn);
		INetCircuit circuit = null;
		
		if(result != null) 
			circuit = result.getCircuit();
		
		return circuit;		
	}

	/**
	 * Marks the manager changed and passes the circuit to the observers.
	 */
	protected void notifyChanged(INetCircuit circuit) {
	    if(dbgOn())
            debug("notifyChanged(ncMgr)");
		setChanged();
		notifyObservers(circuit);
	}

    /**
     * Null ids are ignored. A null name removes the entry, otherwise the name is stored. Outside
     * CTM mode the watchdog is asked to push the map whenever the stored value changes, including
     * a first insert and any removal; storing the same name again does not trigger it.
     */
    protected void updateCircuitNameMap(ICircuitId circuitId, String circuitName) {
        if(NetCircuit.isNullCircuitId(circuitId))
            return;
        String oldName = null;
        synchronized(circuitNameMap) {
            if(circuitName == null) {
                oldName = (String) circuitNameMap.remove( new Long (circuitId.longValue()) );
            } else {
                oldName = (String) circuitNameMap.put( new Long (circuitId.longValue()), circuitName );
            }
        }
        
        if(!NetworkModel.isCtcInCtmMode()) {
	        if(oldName == null || (oldName != null && !oldName.equals(circuitName))) {
	            watchDog.queueCircuitNameMapUpdate();
	        }
        }
    }
    
    /**
     * In CTM mode nothing is pushed and true is returned. Otherwise a copy taken under the map's
     * lock is handed to the node's connection models, so the call runs without holding the lock;
     * an I/O failure returns false.
     */
    protected boolean setNodeCircuitNameMap(INodeModel nodeModel) {
        if(NetworkModel.isCtcInCtmMode())
            return true;
        HashMap copyMap = null;
        synchronized (circuitNameMap) {
            copyMap = new HashMap(circuitNameMap);
        }
        if(dbgOn())
            debug("setNodeCircuitNameMap("+nodeModel.getName()+"): numCkts=" + circuitNameMap.size());
        try {
            IConnectionModels connModels = nodeModel.getConnectionModels();
            if( connModels != null){
                connModels.setCircuitNameMap(copyMap);
            }
        }catch(AbstractCmsIOException e) {
            db.println("IO Exception in setNodeCircuitNameMap " + e);
            SDebug.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * Delegates ring insertion to a new NetCircuitHealOperator and records the wavelengths it
     * could not fix, replacing the previous value.
     */
    public int addNodeToNetwork(INetElement node, Observer observer) throws InvalidArgument, MissingLinks, AnnotatedException {
        
        if (node == null) {
            throw new InvalidArgument("The network element is invalid.");
        }
        NetCircuitHealOperator heal = new NetCircuitHealOperator();
        int result = heal.addNeToRing(node,observer);
        wavelengthsOfCktNotFixed = heal.getWavelengthNotFixed();
        return result;
    }
    
    public int addNodeToNetwork(INetElement node) throws InvalidArgument, MissingLinks, AnnotatedException {
         return addNodeToNetwork(node, null);
    }

    /**
     * Formats node name, slot and port number for the delete report.
     */
    private String makePortString(IPortModel port) {
        IPortModel p = port;
        INodeModel node = p.getNodeModel();
        String nodeName = node.getName();
        return nodeName + ", Slot " + p.getSlot() + ", Port " + PortHelper.getPortNumString(p);
    }
    
    /**
     * Builds the report for a finished delete group and sends it to the group's observer; results
     * from any other group are ignored.
     */
    private void handleCircuitDeleteJobGroup(JobGroup jobGroup) {
        if (dbgOn())
            db.println("DEL: delete JobGroup finished");

        int failures = 0;
        int warnings = 0;
        int successful = 0;

        String result = "";
        StringBuffer portWarnings = new StringBuffer();
        StringBuffer portListString = new StringBuffer();
        Set successPorts = new HashSet();
        ArrayList failurePortsList = new ArrayList();

        if (jobGroup == deleteJobGroup) {
            try {
                JobStatus[] statList = jobGroup.getJobStatusList();
                for (int i = 0; i < statList.length; ++i) {
                    Object resultObj = statList[i].getResult();
                    // A status with value 2 counts as a failure when its result is null or a
                    // DeletionError, and as a success with port warnings when it is a
                    // DeletionWarning; any other result is only logged.
                    if (statList[i].value() == 2) {
                        if (resultObj == null) {
                            db.fine("DEL: Unexplained Circuit deletion error");
                            ++failures;
                        } else if (resultObj instanceof DeletionError) {
                            db.fine("DEL: Circuit deletion error");
                            ++failures;
                            DeletionError de = (DeletionError) resultObj;
                            result = result + de.getMessage();
                        } else if (resultObj instanceof DeletionWarning) {
                            db.fine("DEL: Circuit deletion warning");
                            ++successful;
                            DeletionWarning dw = (DeletionWarning) resultObj;
                            if (dw.getMessage().length() > 0) {
                                portWarnings.append(dw.getMessage()).append("\n");
                            }
                            successPorts.addAll(dw.getPortSuccesses());
                            failurePortsList.add(dw.getPortFailures());
                        } else {
                            db.severe("handleCircuitDeleteJobGroup(): unexpected resultObj "+resultObj);
                            if (resultObj instanceof Exception)db.printStackTrace((Exception)resultObj);
                        }
                    } else {
                        db.fine("DEL: Circuit deletion full success");
                        ++successful;
                        // Any other status value counts as success, with the handled ports
                        // expected as a Set result.
                        if (resultObj instanceof Set){
                            successPorts.addAll((Set)resultObj);
                        }else{
                            db.severe("Unexpected result object: "+resultObj);
                        }
                        if (statList[i].value() != 4) {
                            db.severe("handleCircuitDeleteJobGroup(): unexpected status");
                        }
                    }
                }
            } catch (Exception e) {
                db.severe("handleCircuitDeleteJobGroup(): ");
                db.printStackTrace(e);
            } finally {
                // Cleared in finally, before the observer is told, so a new delete can start even
                // if reading the statuses failed.
                deleteJobGroup = null;
            }

            // A port that succeeded for any circuit is removed from every warning's failure map,
            // so it is not reported as failed.
            for (Iterator i = successPorts.iterator(); i.hasNext();) {
                IPortModel p = (IPortModel) i.next();
                db.info("Success: "+makePortString(p));
                for (Iterator ii = failurePortsList.iterator(); ii.hasNext();) {
                    Map m = (Map) ii.next();
                    m.remove(p);
                }
            }

            // Merges failures per port, appending a new reason after a semicolon and line break
            // unless the existing text already contains it. Example: port P failing with "busy" in
            // two warnings and "locked" in a third ends as busy, then locked on the next line.
            Map failurePorts = new HashMap();
            for (Iterator i = failurePortsList.iterator(); i.hasNext();) {
                Map m = (Map) i.next();
                for (Iterator ii = m.keySet().iterator(); ii.hasNext();) {
                    IPortModel p = (IPortModel) ii.next();
                    String text = (String) m.get(p);
                    String exist = (String) failurePorts.get(p);
                    if (exist == null) {
                        failurePorts.put(p, text);
                    } else if (exist.indexOf(text) < 0) {
                        failurePorts.put(p, exist + ";\n" + text);
                    }
                }
            }
            int numFailures = failurePorts.size();
            for (Iterator i = failurePorts.keySet().iterator(); i.hasNext();) {
                IPortModel p = (IPortModel) i.next();
                portListString.append(makePortString(p)).append(": ").append(failurePorts.get(p)).append("\n\n");
            }
            // Warnings counts distinct failed ports, not warning objects.
            warnings = numFailures;

            db.info("Circuit failures " + failures + "; circuit successes " + successful + "; port warnings " + warnings);

            String adminStateString = NetAdminState.getAdminStateStringFromAdminState(targetUnusedPortsState);

            // The message lists failures, successes, the ports that could not take the target
            // admin state and any warning text, each part only when its count or text is nonzero
            // or nonempty.
            result += (failures > 0 ? failures + " " + PluralisationUtil.s("circuit", failures) + " " + PluralisationUtil.s("was", failures) + " not deleted.\n" : "")
                + (successful > 0 ? successful + " " + PluralisationUtil.s("circuit", successful) + " " + PluralisationUtil.s("was", successful) + " successfully deleted.\n" : "")
                + (warnings > 0 ? "\n" + "Circuit state " + adminStateString + " cannot be applied to " + warnings + " " + PluralisationUtil.s("port", warnings) + ".\n\n" + portListString.toString() + "\n" : "")
                + (portWarnings.length() > 0 ? portWarnings.toString() + "\n" : "");

            // The outer status is built with value 4; its result is a DeletionError when any
            // circuit failed, else a DeletionWarning when ports failed, else the plain text.
            JobStatus stat = new JobStatus(4);
            
            if (failures > 0){
                stat.setResult(new DeletionError(result));
            }
            else if (warnings > 0) {
                stat.setResult(new DeletionWarning(result, adminStateString, successPorts, failurePorts));
            } else {
                stat.setResult(result);
            }
            
            IAsyncObserver observer = (IAsyncObserver) jobGroup.getUserObject();
            if (observer != null) {
                if (dbgOn())
                    db.println("Circuit Deletion results displayed by "+
                            observer.getClass().getName() );
                observer.asyncUpdate(null, stat);
            }

            db.info("DEL: End Circuit Deletion Job Group");
        }
    }
    
    /**
     * Refuses the request if any of the seven elements or entities is null, then delegates to a
     * new NetCircuitHealOperator.
     */
    public int addNodeToOnePlusOne(INetElement southNode, IEntityModel southNBEntity, IEntityModel southSBEntity, 
            INetElement eastNode, IEntityModel eastNBEntity, INetElement westNode, IEntityModel westSBEntity,
            Observer observer)throws InvalidArgument, MissingLinks, AnnotatedException {
    	
        if (southNode == null || southNBEntity == null || southSBEntity == null || eastNode == null || 
                eastNBEntity == null || westNode == null || westSBEntity == null) {
            throw new InvalidArgument("The network element or entity model is invalid.");
        }
        NetCircuitHealOperator heal = new NetCircuitHealOperator();
        return heal.addNeToOnePlusOne(southNode,southNBEntity,southSBEntity,eastNode,eastNBEntity,
                westNode,westSBEntity,observer);
    }
    
    public int addNodeToOnePlusOne(INetElement southNode, IEntityModel southNBEntity, IEntityModel southSBEntity, 
            INetElement eastNode, IEntityModel eastNBEntity, INetElement westNode, IEntityModel westSBEntity) 
            throws InvalidArgument, MissingLinks, AnnotatedException{
        return addNodeToOnePlusOne(southNode, southNBEntity, southSBEntity, eastNode, eastNBEntity, westNode, 
                westSBEntity, null);
    }
    
    /**
     * Reports admin-state provisioning results to the group's observer. Each status with value 2
     * resets the text to the failure line and appends that status's error, so the text ends with
     * the last such error; the group field is cleared in finally.
     */
    private void handleProvAdminStateJobGroup(JobGroup jobGroup) {
        if (dbgOn())
            db.println("provAdminState JobGroup finished");

        try {
            String result = "provisioning admin state completed\n";
            JobStatus[] statusList = jobGroup.getJobStatusList();
            for (int i = 0; i < statusList.length; ++i) {
                if (statusList[i].value() == 2) {
                    result = "Provisioning admin state failed\n";
                    AdminStateProvisioningError error = (AdminStateProvisioningError) statusList[i].getResult();
                    if (error != null) {
                        result = result + error.toString();
                    }
                }
            }

            JobStatus stat = new JobStatus(4);
            stat.setResult(result);

            IAsyncObserver observer = (IAsyncObserver) jobGroup.getUserObject();
            
            if (observer != null) {
                observer.asyncUpdate(null, stat);
            }
        } catch(Exception e){
            SDebug.printStackTrace(e);
        }
        finally {
            provAdminStateJobGroup = null;
        }
    }

    /**
     * Routes by identity against the current group fields; a group matching neither is only
     * logged.
     */
    public void jobGroupFinished(final JobGroup jobGroup) {
        if (dbgOn()) {
            db.println("DEL: delete JobGroup finished");
        }

        if (jobGroup == deleteJobGroup) {
            handleCircuitDeleteJobGroup(jobGroup);
        } else if (jobGroup == provAdminStateJobGroup) {
            handleProvAdminStateJobGroup(jobGroup);
        } else {
            db.info("Unknown type of job group finished");
        }
    }
    
    public List getEndpointsUseLink(INetLink netlink) {
        List listOfEndToBeUsed = new LinkedList();
        List circuits = getCircuits();  
        for(Iterator it = circuits.iterator(); it.hasNext(); ) {
        	NetCircuit ckt = (NetCircuit)it.next();
			List cckList   = ckt.getLinkEndpoints(netlink);
			
			if (!cckList.isEmpty())
				listOfEndToBeUsed.addAll(cckList);
        }
        
        return listOfEndToBeUsed;
    }
    
    protected INetLink getNetLinkFromEndpoint(INetCircuitEnd cEP, boolean lotLink){
    	INetLink netLink = null;
    	if(cEP != null)
    		netLink = net.findNetLinkFromSource(lotLink,cEP.getNetElement(),cEP.getEntityIndex(),cEP.getHoNum(),cEP.getLoNum());
    	return netLink;    	
    }
    
    /**
     * One protection switch request: run() collects selector nodes from both ends of each span,
     * orders them with interleavedSort and submits one worker per node; this object is the group
     * listener and turns worker results, or an early error, into a per-circuit report for the
     * observer.
     */
    class ProtectionSwitchRun implements Runnable, IJobGroupListener {
		private INetCircuitSpan[] spansToSwitch;
        private int op;
        private String opStr;
        private IAsyncObserver actionObserver;
        private String errorMessage = null;
        private LinkedList invalidCircuitList;

        public ProtectionSwitchRun(INetCircuitSpan[] spans,
                                   int operation, 
                                   String operationAsString,
                                   IAsyncObserver observer ) {
            this.spansToSwitch = new INetCircuitSpan[spans.length];
            // The spans are copied, so later changes to the caller's array do not affect the run.
            System.arraycopy(spans, 0, spansToSwitch, 0, spans.length);
            this.op = operation;
            this.opStr = operationAsString;
            this.actionObserver = observer;
            invalidCircuitList = new LinkedList();
        }

        /**
         * Executes the protection switch operation on this thread.
         */
        public void run() {
        	if (dbgOn())
        		debug("ProtectionSwitchRun thread started");
        	try {
        		executeProtectionSwitch();
        	} catch (ProtectionSwitchError pse) {
        		// Errors are stored and reported through jobGroupFinished; if no group was
        		// submitted yet, both sides of its identity test are null, so the error branch
        		// runs.
        		errorMessage = pse.getMessage();
        		jobGroupFinished(protectionSwitchJobGroup);
        	}catch (Exception e) {
        		errorMessage = e.getMessage();
        		jobGroupFinished(protectionSwitchJobGroup);
        		db.println("Unknown Exception caught in ProtectionSwitchRun thread");
        		db.printStackTrace(e);
        	}
        	if (dbgOn())
        		debug("ProtectionSwitchRun thread completed");

        }

    	/**
    	 * Reorders helpers so consecutive entries belong to different nodes where possible: after
    	 * sorting, it repeatedly takes a pass of strictly increasing node names from the remaining
    	 * items and starts the next pass with the first leftover. Example: nodes A, A, B, B, C
    	 * become A, B, C, A, B.
    	 */
    	private void interleavedSort(ProtectionSwitchHelper[] protSwitchHelpers) throws ProtectionSwitchError {
    		
    		// An empty array throws, which sends the request down run's error path.
    		if (protSwitchHelpers.length == 0) {
                if (dbgOn()) {
                    db.println("interleavedSort: called with 0 items, returning");
                }
                throw new ProtectionSwitchError("An error occurred during a protection switch.");
            }
	        if (dbgOn()) {
	            db.println("interleavedSort called containing " + protSwitchHelpers.length + " items");
	            db.println("BEFORE: ");
	            for ( int i = 0; i < protSwitchHelpers.length; i++ )
	            	db.println(protSwitchHelpers[i].getNode().getName());
	        }
            
	        int numItems = protSwitchHelpers.length;
            int curItem = 0;
	        ProtectionSwitchHelper[] sortedArray = new ProtectionSwitchHelper[numItems];
	        // Sorts by the helpers' natural order; the passes below compare node names.
	        Arrays.sort(protSwitchHelpers);
	        LinkedList llist = new LinkedList(Arrays.asList(protSwitchHelpers));

	        //Initialize sorted array with first node name
	        sortedArray[curItem] = (ProtectionSwitchHelper) llist.removeFirst();

	        // Each pass appends every remaining item whose name is greater than the last one
	        // placed, so curItem ends at numItems - 1 and the array is exactly filled.
	        while (!llist.isEmpty()) {
	        	for ( Iterator it = llist.iterator(); it.hasNext(); ) {
	        		ProtectionSwitchHelper psh = (ProtectionSwitchHelper) it.next();
	        		String nodeName = psh.getNode().getName();
	        		
	        		if ( sortedArray[curItem].getNode().getName().compareTo(nodeName) < 0 ) {
	        			sortedArray[++curItem] = psh;
	        			it.remove();
	        		}
	        	}
        		if ( !llist.isEmpty() ) {
        			sortedArray[++curItem] = (ProtectionSwitchHelper) llist.removeFirst();
        		}
	        }
        
	        // The result is copied back into the caller's array, which is how the new order is
	        // returned.
	        System.arraycopy(sortedArray, 0, protSwitchHelpers, 0, sortedArray.length);

	        if (dbgOn()) {
	            db.println("\nAFTER: ");
                for ( int i = 0; i < protSwitchHelpers.length; i++ ) {
                	db.println(protSwitchHelpers[i].getNode().getName());
                }
            }
    	}
    	
        /**
         * Creates a worker for each ProtectionSwitchHelper and submits them as a job group,
         * registering for success/failure
         * @throws ProtectionSwitchError 
         */
        private void executeProtectionSwitch() throws ProtectionSwitchError {
        	
        	LinkedList lList = new LinkedList();
        	// Only one group at a time, and the job controller is created lazily.
        	if (protectionSwitchJobGroup != null) {
        		throw new ProtectionSwitchError("Another protection switch request already in progress.\n" +
        		"Please wait until that request completes.");
        	}

        	if (protectionSwitchJobController == null) {
        		protectionSwitchJobController = JobControllerFactory.createJC(5);
        	}

        	if (protectionSwitchJobController == null) {
        		throw new ProtectionSwitchError("Protection switching jobs cannot be created.");
        	}
        	
        	
        	if (dbgOn()) {
        		db.println("executeProtSwtch: spansToSwitch loop" + spansToSwitch.length);
        	}
        	
        	for ( int i = 0; i < spansToSwitch.length; i++ ) {
	        	try {         
		        	INetElement ne = spansToSwitch[i].getLink().getSrc();
		        	// Both the source and the destination element of each span's link are searched
		        	// for selector nodes.
		        	List swLinks = spansToSwitch[i].findSelectorNodeForNe(ne, op);
		        	lList.addAll(swLinks);
		        	ne = spansToSwitch[i].getLink().getDst();
		        	swLinks = spansToSwitch[i].findSelectorNodeForNe(ne, op); 
		        	lList.addAll(swLinks);
        		} catch (IncorrectCircuitState e) {
        			// Spans whose lookup throws IncorrectCircuitState or ConnectionPathNotFound
        			// are listed as invalid with the circuit name and reason, and left out of the
        			// switch.
        			INetCircuit circuit = spansToSwitch[i].getCircuit();
        			String msg = circuit.getCircuitName() + " (" + e.getMessage() + ")\n";
        			invalidCircuitList.add(msg);
        			if (dbgOn()) {
        				db.println("executeProtectionSwitch: caught IncorrectCircuitState exception: " + e.getMessage());
        			}
	        	} catch (ConnectionPathNotFound e2) {
	        			INetCircuit circuit = spansToSwitch[i].getCircuit();
	        			String msg = circuit.getCircuitName() + " (" + e2.getMessage() + ")\n";
	        			invalidCircuitList.add(msg);
	        			if (dbgOn()) {
	        				db.println("executeProtectionSwitch: caught ConnectionPathNotFound exception: " + e2.getMessage());
	        			}
        		}	        	
        	}
        	ProtectionSwitchHelper protSwitchHelpers[] = (ProtectionSwitchHelper[])lList.toArray(new ProtectionSwitchHelper[0]);
        	interleavedSort(protSwitchHelpers);

        	IJobControl[] workers = new IJobControl[protSwitchHelpers.length];

        	if (dbgOn()) {
        		db.println("executeProtSwtch: protSwitchHelpers loop" + protSwitchHelpers.length);
        	}


        	for (int i = 0; i < protSwitchHelpers.length; ++i) {
        		workers[i] = new NetCircuitProtectionSwitchWorker(protSwitchHelpers[i]);
        	}
        	
        	// The group is stored before submission so that jobGroupFinished can recognise it.
        	protectionSwitchJobGroup = new JobGroup(workers, this, actionObserver);
	        protectionSwitchJobController.submitJob(protectionSwitchJobGroup);
	        
        }

    	/* (non-Javadoc)
         * @see sellatix.util.job.IJobGroupListener#jobGroupFinished(sellatix.util.job.JobGroup)
         */
        public void jobGroupFinished(JobGroup jobGroup) {
            JobStatus jobStatusObj = new JobStatus(4);
            // Test if this an error or a successful spanswitch
            if ( jobGroup == protectionSwitchJobGroup ) {
            	if ( errorMessage != null ) {
            		String errorString = "The " + opStr + " request could not be performed because:\n";
            		errorString = errorString + errorMessage;
            		if(invalidCircuitList.size() > 0 ) {
            			errorString = errorString + "\n";
            			Iterator iter = invalidCircuitList.iterator();
            			while(iter.hasNext()) {
            				errorString = errorString + (String)iter.next();
            			}
            		}
            		jobStatusObj.setResult(errorString);
            		
            		// Display Error
            		String title = "Protection Switch operation " + opStr + " failed";
            		// The error branch calls actionObserver directly, so it must be non-null; the
            		// success branch uses the group's user object and checks it for null.
            		actionObserver.asyncUpdate(title, jobStatusObj);
            	} else {
	        		if (dbgOn())
	        			debug("Protection Switch JobGroup finished");
	                String resultString = "";
	                String passMsg = "";
	                String failMsg = "";
	                String title   = "";
	                String mainMsg = "";
	
					LinkedList circuitList = null;	                
	                //Get protection job statuses
	                IJobControl[] jobList    = jobGroup.getJobList();
	                JobStatus[]   jobStatusList = jobGroup.getJobStatusList();                
	                // Determine if there were any errors and compose a description
	                if (jobList != null || jobStatusList != null) {
	                	ProtectionSwitchError error = null;
	                	circuitList = new LinkedList();
	                	NetCircuitProtectionSwitchWorker worker = null;
	                	NetCircuitNode node = null;
	                	String ckName = "";
	                	// Example: jobs for circuit C at nodes N1 and N2, N1 passed and N2 failed,
	                	// give a pass entry for C at node N1 and a fail entry for C at node N2.
	                	for (int i = 0; i < jobStatusList.length; ++i) {
	                		worker = (NetCircuitProtectionSwitchWorker)jobList[i];
	                		node   = worker.getNode();
	                		ckName = node.getCircuit().getCircuitName();
	                		// Check if this circuit name has already been passed
	                		if (circuitList.contains(ckName))
	                			continue;
	                		else {
	                			boolean addedToPassList   = false;
	                			boolean addedToFailedList = false;                			
	                			String  spaceString       = "        ";
	                			if (jobStatusList[i].value() == 2) {
	                				if (dbgOn())
	                					debug("jobGroupFinished: Failed span switch for circuit: " + ckName);
	                				error = (ProtectionSwitchError)jobStatusList[i].getResult();
	                				// Add the node to the failed list
	                				if ( error != null ) {
	                					failMsg = failMsg + ckName + ": \n";
	                					failMsg = failMsg + spaceString + "at node " + node.getName() + "\n";
			            				addedToFailedList = true;
	                				}	                				
	                			} else {
	                				if (dbgOn())
	                					debug("jobGroupFinished: Passed span switch for circuit: " + ckName);
	                				passMsg = passMsg + ckName + ": \n";
	                				passMsg = passMsg + spaceString + "at node " + node.getName() + "\n";
		            				addedToPassList = true;
	                			}
		                		// Scan in the rest of the jobList
								LinkedList listOfNodesDone = new LinkedList();
								listOfNodesDone.add(node);
		                		// Starts at i, but the node at i is already in listOfNodesDone, so
		                		// it is not counted twice.
		                		for(int j = i ; j < jobStatusList.length; j++) {
		                    		NetCircuitProtectionSwitchWorker wkr = (NetCircuitProtectionSwitchWorker)jobList[j];
		                    		NetCircuitNode nd = wkr.getNode();
		                    		String ckN = nd.getCircuit().getCircuitName();
		                    		// If same circuit name and not the same node then process it
		                    		if ( ckN.equals(ckName) && !listOfNodesDone.contains(nd)) {
		                				if (jobStatusList[j].value() == 2) {
		                					if (dbgOn())
		                						debug("jobGroupFinished: Failed span switch for circuit: " + ckName);
		                					error = (ProtectionSwitchError)jobStatusList[j].getResult();
		                					// Add the node to the failed list
		                					if ( error != null ) {
		                        				if (!addedToFailedList) {
		                        					addedToFailedList = true;		                        				
		                        					failMsg = failMsg + ckName + ": \n";
		                        				}
		                        				failMsg = failMsg + spaceString + "at node " + nd.getName() + "\n";
		                					}
		                				} else {
		                					if (dbgOn())
		                						debug("jobGroupFinished: Passed span switch for circuit: " + ckName);
		                        			if(!addedToPassList) {
		                        				addedToPassList = true;
		                        				passMsg = passMsg + ckName + ": \n";		                        				
		                        			}
		                        			passMsg = passMsg + spaceString + "at node " + nd.getName() + "\n";		
		                						
		                				}
		                				listOfNodesDone.add(nd);
		                    		}
		                		}

		                		// Marks the circuit name done so later jobs of the same circuit
		                		// are skipped by the outer loop.
		                		circuitList.add(ckName);
	                		}
	                    }                	
	            	}	            	
	                if (dbgOn())
	                	debug("Protection Switch completed");
	                
	                if( !passMsg.equals("")) {
	                	mainMsg = "The " + opStr + " request was successfully";
	                	mainMsg = mainMsg + " applied to these circuits:\n";
	                	resultString = mainMsg + passMsg + "\n";
	                	title = "The protection switch " + opStr + " request completed successfully with no errors.";
	                }
	                
	                // When any circuit failed, the failure title replaces the success title; with
	                // neither passes nor failures the title stays empty.
	                if( !failMsg.equals("") ) {	                	
	                	mainMsg = "\nThe " + opStr + " request failed on ";
	                	mainMsg = mainMsg + "these circuits:\n";
	                	resultString = resultString  + mainMsg + failMsg;
	                	title = "The protection switch " + opStr + " request completed with some errors.";
	                }
	                
	                if(invalidCircuitList.size() > 0) {
	                	resultString += "\n";
	                	Iterator iter = invalidCircuitList.iterator();
	                	while(iter.hasNext()) {
	                		resultString += (String)iter.next();
	                	}
	                }
	                jobStatusObj.setResult(resultString);
	                
	                IAsyncObserver observer = (IAsyncObserver) jobGroup.getUserObject();
	                if (observer != null) {
	                    observer.asyncUpdate(title, jobStatusObj);
	                }
	                if (dbgOn()) {
	                	db.println("\n"+title);
	                	db.println((String)jobStatusObj.getResult());
	                }
            	}
                // Now, set the job member to null to free reference
                if (dbgOn()) {
                	debug("resetting protectionSwtichJobGroup to null");
                }
                protectionSwitchJobGroup = null;
                protectionSwitchThread = null;
            }
        }
    }
    
    /**
     * Runs the protection switch on its own thread and returns at once.
     */
    public void performProtectionOp(INetCircuitSpan[] spansToSwitch, int op, String opStr,
                                    IAsyncObserver actionObserver) throws ProtectionSwitchError {

    	if (dbgOn()) {
    		db.println("performProtectionOp: No of spans = " + spansToSwitch.length);
    		db.println("performProtectionOp: Operation = " + op);
    	}
    	ProtectionSwitchRun psr = new ProtectionSwitchRun(spansToSwitch,op,opStr,actionObserver);
		// A second call is refused while protectionSwitchThread is set, which lasts until the
		// run's jobGroupFinished clears it.
		if(protectionSwitchThread == null) {
			protectionSwitchThread = new Thread(psr);
			protectionSwitchThread.start();
		} else {
			throw new ProtectionSwitchError("Another protection switch request is already in progress.\n" +
    		"Please wait until that request completes.");
		}
    	
    }
    
    /**
     * Active or TL1ACTIVE LAP circuits whose first source end is on the node, compared through the
     * node models' delegates rather than the models themselves.
     */
    private List getLAPHoNode(INodeModel node){
    	LinkedList laps = new LinkedList();
    	
    	List laphos = getLAPCircuits();
    	Iterator it = laphos.iterator();
    	
    	while(it.hasNext()){
    		NetCircuit laphoCkt = (NetCircuit)it.next();
        	if (laphoCkt.getState() == INetCircuitState.ACTIVE || laphoCkt.getState() == INetCircuitState.TL1ACTIVE) {
	    		NetCircuitEnd end = (NetCircuitEnd)laphoCkt.getCktSources().get(0);
	    		if (end.getNodeModel().getDelegate() == node.getDelegate()){		    				   									    			
					laps.add(laphoCkt);
				}
        	}
    		
    	}
    	
    	return laps;
    }
    
    /**
     * Narrows getLAPHoNode to LAPs whose source entity is this exact port object; an end without
     * an entity is logged and skipped.
     */
    public List getLAPHoEntity(INodeModel node, IEntityModel portModel){
    	LinkedList laps = new LinkedList();
    	List laphos_node = getLAPHoNode(node);
    	Iterator it = laphos_node.iterator();
    	
    	while(it.hasNext()){
    		NetCircuit laphoCkt = (NetCircuit)it.next();
    		NetCircuitEnd end = (NetCircuitEnd)laphoCkt.getCktSources().get(0);
    		try {
				if(end.getEntityModel() == portModel)
					laps.add(laphoCkt);
			} catch (ObjNotFound e) {
				if (dbgOn())
					debug("getLAP hits exception " + laphoCkt.getCircuitName());
			}   		
    	} 
    	return laps;
    }
    
    /**
     * Adds an HO number match to getLAPHoEntity and returns the first LAP found, or null.
     */
    public INetCircuit getLAPHo(INodeModel node, IEntityModel portModel, IHoNum laphoNum){
    	
    	NetCircuit laphoCkt = null;
    	List laphos = getLAPHoEntity(node,portModel);
    	Iterator it = laphos.iterator();
    	
    	while(it.hasNext()){
    		laphoCkt = (NetCircuit)it.next();
    		NetCircuitEnd end = (NetCircuitEnd)laphoCkt.getCktSources().get(0);
    		if(holoComp.isEqual(end.getHoNum(),laphoNum))
    			return laphoCkt;
    	}  
    	
    	return null;
    }
    
    // returns the active LAP circuits with a drop on the node, once per matching drop
    private List getLAPLoGrooming(INodeModel nodeModel){
    	LinkedList laps = new LinkedList();
    	
    	List laphos = getLAPCircuits();
    	Iterator it = laphos.iterator();
    	
        while(it.hasNext()){
    		NetCircuit laphoCkt = (NetCircuit)it.next();
        	if (laphoCkt.getState() == INetCircuitState.ACTIVE || laphoCkt.getState() == INetCircuitState.TL1ACTIVE) {
                Iterator itc = laphoCkt.getCktDrops().iterator();
                while(itc.hasNext()) {
	        		NetCircuitDropInfo ckd = (NetCircuitDropInfo) itc.next();
	                // A LAP is added once per drop on the node, so the same circuit may appear
	                // several times.
	                if (ckd.getNodeModel().getNodeId() == nodeModel.getNodeId()) {		    				   									    			
	                    laps.add(laphoCkt);
	                }
	    		}
        	}
    	}

    	return laps;
    }
    
    // returns the LAP circuit whose lo tunnel node on the given node uses the port and ho
    public NetCcatCircuit getLAPLoGrooming(INodeModel nodeModel, IEntityModel portModel, IHoNum hoNum){
    	HoCcatCircuit laploCkt = null;
    	List laploCkts = getLAPLoGrooming(nodeModel);
        
    	Iterator it = laploCkts.iterator();
        
        while(it.hasNext()){
    		laploCkt = (HoCcatCircuit)it.next();
            List loNodeList = laploCkt.getLoTunnelNodes();
            for(Iterator it2 = loNodeList.iterator(); it2.hasNext();) {
                NetCircuitNode ncn = (NetCircuitNode)it2.next();
            	if (ncn.getNodeModel().getNodeId() != nodeModel.getNodeId())
            		continue;            	
                
            	// A dual-connection node is checked through each of its aggregation nodes instead;
            	// sanity failures are logged and the search continues.
            	if(!ncn.hasDualConnections()) {
                    try {
                        if(ncn.getTunnelEntityIndex() == portModel.getEntityIndex() && 
                           holoComp.isEqual(ncn.getLotHo(), hoNum)) {
                            return (NetCcatCircuit) laploCkt;
                        }
                    } catch(SanityCheckFailed scf) {
                        if (dbgOn())
                            debug("getLAPLoGrooming hits exception " + laploCkt.getCircuitName());
                    }
                } else {
                    List subAdits = ((DualConnectionCircuitNode)ncn).getAggregationNodes();
                    for(Iterator it3 = subAdits.iterator(); it3.hasNext();) {
                        LoTunnelNode loTunNode = (LoTunnelNode)it3.next();
                        try {
                            if(loTunNode.getTunnelEntityIndex() == portModel.getEntityIndex() && 
                               holoComp.isEqual(loTunNode.getLotHo(), hoNum)) {
                                return (NetCcatCircuit) laploCkt;
                            }
                        } catch(SanityCheckFailed scf) {
                            if (dbgOn())
                                debug("getLAPLoGrooming hits exception " + laploCkt.getCircuitName());
                        }
                    }
                }
            }
    	}
 	
    	return null;
    }
    
	/**
	 * True only when every argument is non-null, the node has VT_GROOMING, lapFilterEntities keeps
	 * the port, and one of the port's pools has a free path of the LO aggregation size for hoNum's
	 * framing whose physical starting HO equals hoNum.
	 */
	public boolean capableOfLAPHoConnection(INodeModel nodeModel, IEntityModel port, IHoNum hoNum) {
		if (nodeModel == null || port == null || hoNum == null)
			return false;

		if (dbgOn())
			debug("capableOfLAPHoConnection called on node "
					+ nodeModel.getName() + " entity index "
					+ port.getEntityIndex() + " hoNum " + hoNum.getHoNum());
		IPoolModel[] pools;
		if (!nodeModel.provides(Feature.VT_GROOMING)) {
				if (dbgOn())
					debug("capableOfLAPHoConnection: node doesn't support VT_GROOMING, returns false");
				return false;
		}

		IEntityTableModel pm = nodeModel.getEntityTable();
		List entityModels = new LinkedList();
		List filteredEntities = new LinkedList();
		entityModels.add(port);
		// The port is wrapped in a one-element list because the filter works on lists; an empty
		// result means the port cannot carry a LAP.
		pm.lapFilterEntities(entityModels, filteredEntities);

		if (filteredEntities.isEmpty()) {
			if (dbgOn())
				debug("capableOfLAPHoConnection: filteredEntities is empty, returns false");
			return false;
		}
		
		int ho = hoNum.getFramingType();
		// Check the available ho paths for the requested circuit size
		ICircuitSize circuitSize = CircuitSize.getLoAggSize(ho);
		IPathInfo[] availablePaths;
		IHoNum actpool;
		IHoNum hoNumOnPool;

		short requestedHoPathWidth = circuitSize.size2widthOfHoCircuit();
		pools = nodeModel.getPoolModels().getPoolModels(port.getEntityIndex());

		List poolList = Arrays.asList(pools);
		Iterator iter = poolList.iterator();

		while (iter.hasNext()) {
			IPoolModel pool = (IPoolModel) iter.next();

			availablePaths = pool.getAvailablePaths(requestedHoPathWidth);

			for (int i = 0; i < availablePaths.length; ++i) {

				// On SDH_AU3 nodes the starting HO is read for the requested framing type.
				if(Feature.provides(pool.getNodeModel(), Feature.SDH_AU3)){
					actpool = availablePaths[i].getStartingHo(ho);
				}else{
					actpool = availablePaths[i].getStartingHo();	
				}
				
				hoNumOnPool = HoPathDefModel.physicalHo(pool, actpool);
				if (holoComp.isEqual(hoNumOnPool, hoNum)) {
					if (dbgOn())
						debug("capableOfLAPHoConnection returns true");
					return true;
				}
			
			}
		}
		if (dbgOn())
			debug("capableOfLAPHoConnection returns false");
		return false;

	}
	
	/**
	 * Lo circuits whose useLAP returns this exact object, compared by identity.
	 */
	public List getCircuitsUseLAP(INetCircuit lap){
		INetCircuit laphotmp;
		List loCkts = new LinkedList();
		
		List circuits = getCircuits();
		for(Iterator iter = circuits.iterator(); iter.hasNext();){
			NetCircuit ckt = (NetCircuit)iter.next();
			if(ckt.getCircuitTypeObj().isLoCircuitType()){
				laphotmp = ckt.useLAP();
				if(laphotmp!=null && laphotmp == lap)
					loCkts.add(ckt);
			}		
		}
		
		return loCkts;
	}
	
	/**
	 * Checks whether a lo circuit node can be added on the node through an existing LAP.
	 * @param nm
	 * @param anchorCkt
	 * @param type
	 * @return true if the node can be added
	 */
	public boolean canAddToNodeList(INodeModel nm, INetCircuit anchorCkt, ICircuitType type){
		
		if(type.isLoCircuitType()){
			if((getLAPHoNode(nm).size() != 0 && anchorCkt == null) || 
	    			(getLAPHoNode(nm).size() != 0 && anchorCkt.useLAP() == null && anchorCkt.getState() == 0))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Checks whether a lo circuit node can be added on the node.
	 * @param nm
	 * @param anchorCkt
	 * @param info
	 * @return true; indicates the caller to add a node corresponding to this circuit to the list of nodes from which services can be fed
	 */
	public boolean canAddToNodeList(INodeModel nm, INetCircuit anchorCkt, CircuitCreatInfo info){
		if (dbgOn())
			debug("canAddToNodeList on node "+nm.getName());
		
		ICircuitType type = CircuitType.getCircuitType(info.type());
		
		INetElement netElem = net.getNetElem(nm.getNodeId());
		if(netElem == null) {
			if (dbgOn())
				debug("ERROR: canAddToNodeList: Can't find ne");
			return false;
		}
		if(type.isLoCircuitType()){
			
			if(netElem.canSupportCircuitSize(info.type(), info.size())){
				// check the Aggregation
				if (netElem.loXCon()){
					if(anchorCkt == null) {
						if(info.isDiag()) {
							if(nm.provides(Feature.DIAGNOSTIC_CONNECTION) &&
									
							   nm.provides(Feature.XCVXC) &&

							   nm.getConnectionModels().diagGeneratorAvailable()) {
								return true;								
							}
						} else {
							return true;
						}
					} else {

						INetCircuit lap = anchorCkt.useLAP();
						if(lap == null) 
							return true;
						
						if(lap.getSrcCircuitNode().getNodeModel().getNodeId() != nm.getNodeId())
							return true;
					}
				}else if((getLAPHoNode(nm).size() != 0 && anchorCkt == null) || 
		    			(getLAPHoNode(nm).size() != 0 && anchorCkt.useLAP() == null && anchorCkt.getState() == 0))
					return true;
			}else if((getLAPHoNode(nm).size() != 0 && anchorCkt == null) || 
	    			(getLAPHoNode(nm).size() != 0 && anchorCkt.useLAP() == null && anchorCkt.getState() == 0))
				return true;
			
		}
		
		return false;
	}
	
	/**
	 * Builds the span a lo circuit uses over its LAP. Only LoCcatCircuit circuits in state 0 or 3
	 * qualify. When the LAP is used on the source side, its LAP link is taken; otherwise, on the
	 * drop side, its reverse LAP link. Null when no end sits on a LAP.
	 */
	public INetCircuitSpan getLAPSpan(INetCircuit circuit){
		NetLinkSpan span = null;
		NetCircuitSpan ckspan = null;
		NetCircuitNode cnSrc = null, cnDst = null;
		
		int state = circuit.getState();
		
		if(state != 0 && state != 3)
			return ckspan;
		
		if(!(circuit instanceof LoCcatCircuit))
			return ckspan;
		
		INetCircuit lapho = null;
		if((lapho = ((LoCcatCircuit)circuit).useLAPOnSource())!= null){
			
			List ckPList = circuit.getSources();
			
			NetCircuitEnd temp = null;
			for(Iterator iterator = ckPList.iterator();iterator.hasNext();){
				temp = (NetCircuitEnd)iterator.next();
				try {
					// Each end on the LAP's port and HO builds a new span with its own LO number,
					// so the last matching end wins.
					if (instance().getLAPHo(temp.getNodeModel(), temp.getEntityModel(), temp.getHoNum())!=null) {	
						INetLink ladr = lapho.getLapLink();
						span = new NetLinkSpan(ladr,ladr.getReverseLink(), ladr.getSrcHo(), ladr.getDstHo(),temp.getLoNum());
						
						List nodeList = lapho.getCircuitNodeFromNE(ladr.getSrc());
						
						if (nodeList != null){
							if (nodeList.size() > 1) {
								if (dbgOn())
									db.println("Error !! This LAP has MXPN");
							} else {
								cnSrc = (NetCircuitNode)nodeList.get(0);
							}
						}
						nodeList =  lapho.getCircuitNodeFromNE(ladr.getDst());
						if (nodeList != null){
							if (nodeList.size() > 1) {
								if (dbgOn())
									db.println("Error !! This LAP has MXPN");
							} else {
								cnDst = (NetCircuitNode)nodeList.get(0);
							}
						}	
					}
				} catch (ObjNotFound e) {
					SDebug.printStackTrace(e);					
				}
			}
			
		}else if((lapho = ((LoCcatCircuit)circuit).useLAPOnDrop()) != null){
			List ckPList = circuit.getDrops();
			NetCircuitDropInfo ckend = null;
			NetCircuitEnd temp = null;
			for(Iterator iterator = ckPList.iterator();iterator.hasNext();){
				ckend = (NetCircuitDropInfo)iterator.next();
				temp = ckend.getNetCktEnd();
				try {
					if(instance().getLAPHo(temp.getNodeModel(), temp.getEntityModel(), temp.getHoNum())!= null){
						INetLink ladr = lapho.getReverseLapLink();
						span = new NetLinkSpan(ladr,ladr.getReverseLink(),ladr.getSrcHo(),ladr.getDstHo(),temp.getLoNum());
						List nodeList = lapho.getCircuitNodeFromNE(ladr.getSrc());
						if (nodeList != null){
							if (nodeList.size() > 1) {
								if (dbgOn())
									db.println("Error !! This LAP has MXPN");
							} else {
								cnSrc = (NetCircuitNode)nodeList.get(0);
							}
						}
						nodeList = lapho.getCircuitNodeFromNE(ladr.getDst());
						if (nodeList != null){
							if (nodeList.size() > 1) {
								if (dbgOn())
									db.println("Error !! This LAP has MXPN");
							} else {
								cnDst = (NetCircuitNode)nodeList.get(0);
							}
						}
					}
				} catch (ObjNotFound e) {
					SDebug.printStackTrace(e);					
				}
			}
			
		}
		
		// The circuit span is made from the link span and whichever end nodes were found; either
		// may still be null.
		if(span!=null)
			ckspan = NetCircuitSpanFactory.createCircuitSpan(circuit, span, cnSrc, cnDst);
		return ckspan;
	}
    
    /**
     * Rebuilds a circuit that has no stored circuit id and returns false at once for any other.
     * Unlike the DumpDebug refreshCircuit, it neither removes an HO circuit's lo tunnel and LAP
     * net links nor reloads the node's circuit info.
     */
    public boolean refreshCircuit(NetCcatCircuit circuit) {
    	
    	if(dbgOn())
    		db.println("refreshCircuit ... " + circuit.getCircuitName());
    	
    	boolean hasNullCircuitId = circuit.hasNullCircuitId();
    	
    	if(!hasNullCircuitId) {
    		if(dbgOn())
        		db.println("refreshCircuit : not a pure TL1 circuit, returning!!");
    		return false;
    	}
    	
    	// Connections and terminations are gathered before any object is disposed, because
    	// rediscovery reads them after the circuits are gone.
    	List connections = new LinkedList();
    	List terminations = new LinkedList();
    	// ================ populate the connection list ==================
    	boolean isMemberVcat = circuit.isMemberOfVcat();
    	NetVcatGroup vcatGroup = null;
    	List memberCircuitList = null;
    	
    	if(isMemberVcat) {
    		if(dbgOn())
    			db.println("refreshCircuit : Member of VCAT, additional processing.");
    		vcatGroup = circuit.getVcatGroup();		
    		List vcatTerms = vcatGroup.getAllVcatTerms();

    		// populate the TLIObject list ... vcat terminations ...
    		for (Iterator tIter = vcatTerms.iterator(); tIter.hasNext();) {
    			NetVcatTermination element = (NetVcatTermination) tIter.next();
    			terminations.add(element.getVcatTerm());
    		}

    		// populate the Connection list ...
    		memberCircuitList = vcatGroup.getAllMemberCircuits();
    		for (Iterator mIter = memberCircuitList.iterator(); mIter.hasNext();) {
    			NetCcatCircuit element = (NetCcatCircuit) mIter.next();
    			// Populate the connections list
    			getAllConnsFromNetCircuit(element, connections); 					
    		}	

    	} else {
    		getAllConnsFromNetCircuit(circuit, connections);
    	}

    	// A VCAT member disposes every member and the group circuit; otherwise only this circuit.
    	if(isMemberVcat) {
    		Iterator cIter = memberCircuitList.iterator();
    		while(cIter.hasNext()) {
    			NetCcatCircuit tempCircuit = (NetCcatCircuit) cIter.next();

    			tempCircuit.dispose();
    			tempCircuit.finalDispose();
    			tempCircuit.notifyDeleted();
    		}
    		vcatGroup.getNetVcatCircuit().dispose();
    		vcatGroup.getNetVcatCircuit().finalDispose();
    		vcatGroup.getNetVcatCircuit().notifyDeleted();		

    		if(dbgOn())
    			db.println("refreshCircuit : disposed all vcat objects.");
    	} else {
    		circuit.dispose();
    		circuit.finalDispose();
    		circuit.notifyDeleted(false);	
    		if(dbgOn())
    			db.println("refreshCircuit : disposed the ccat object.");
    	} 	

		NetCircuitSplicer.instance().synchronizeSpliceListeners();
		
		NetCircuitWatchDog watchDog = NetCircuitWatchDog.instance();
		watchDog.discoverCircuitFromConnectionList(connections);
		watchDog.discoverVCATFromTermList(terminations);
		if(dbgOn())
			db.println("refresh : successful.");
		
		connections.clear();
		terminations.clear();
		
		return true;
	}
    
    
	/**
	 * A dual-connection node contributes both its connections, any other node one; they are
	 * appended in circuit node order.
	 */
	private void getAllConnsFromNetCircuit(NetCcatCircuit ncpar, List<IConnectionModel> result) {
		if(dbgOn())
			db.println("refreshCircuit : getAllConnsFromNetCircuit");
		
		for (Iterator iter = ncpar.getCircuitNodes().iterator(); iter.hasNext();) {
			NetCircuitNode node = (NetCircuitNode) iter.next();
			
			if(node instanceof DualConnectionCircuitNode){
				result.add(((DualConnectionCircuitNode)node).getConn());
				result.add(((DualConnectionCircuitNode)node).getSecConn());
			}else
			    result.add(node.getConn());
		}
	}
	
	// 0 for SONET termination sizes, 2 for HO circuits of size 11, otherwise 1
	public int calcFramingType(int circuitType, int circuitSize){
		ICircuitType ckType = CircuitType.getCircuitType(circuitType);
		ICircuitSize size = CircuitSize.getCircuitSize(circuitSize);
		
		if(size.isSonetTerminationSize()){
			return 0;
		}
		if(ckType.isHoCircuitType() && size.getEnum() == 11)
			return 2;
		else
			return 1;
	}

	/**
	 * Autoselects the vcat paths on the source.
	 * @param nodeModel
	 * @param res
	 * @param info
	 * @return Array of IHoLoNum starting from first member to last
	 * @throws ProvisionError
	 */
	public IHoLoNum[] getSourceAutoSelectVcatPaths(INodeModel nodeModel, IEntityModel res, CircuitCreatInfo info ) throws ProvisionError{
		
		return Endpoints.instance().getSourceAutoSelectVcatPaths(nodeModel, res, info);

	}
	
	public IPathStateInfo[] getAllPathStateInfo(INodeModel node, IEntityModel targetPortModel, CircuitCreatInfo info)throws ProvisionError{
		
		// Only the type and size of info are passed on.
		return Endpoints.instance().getAllPathStateInfo(node, targetPortModel, info.type(), info.size());
		
	}
	
	protected static boolean pkgDbgOn () {
		return pkgDb.on() ;
	}
	
	protected static void suppressPkgDbg () {
		pkgDbgSuppressed = true;
	}
	
	protected static void permitPkgDbg () {
		pkgDbgSuppressed = false;
	}

	protected static boolean pkgDbgSuppressed () {
		return pkgDbgSuppressed;
	}
	
	/**
	 * True when either this class's logger or the package logger is on; most debug output in this
	 * file is guarded by it.
	 */
	protected static boolean dbgOn () {
		return db.on() || pkgDbgOn();
	}

	protected static void debug(String s) {
		db.println(s);
	}
	
	protected static void debug(Exception e) {
		db.printStackTrace(e);
	}

	public ArrayList<String> getWavelengthsOfCktNotFixed()
	{
		return wavelengthsOfCktNotFixed;
	}
	
}
