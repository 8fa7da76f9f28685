/*
 * Manages the VC4 port grouping of three VC3 circuits that share the same source and destination
 * entity and HO, using one shared instance whose fields describe one group at a time. A caller
 * claims the instance through one of the initFor methods. These go through init, which moves state
 * away from UNINITIATED and fills the node, entity, HO and port-group fields from two circuit
 * ends. The claimed instance then either builds a group (createVc3Circuits, with LO tunnels when
 * the ends are on different nodes) or finds an existing one (findCircuitsInPortGroup), and can
 * delete it (deleteAllCircuits). dispose must follow every successful claim, because a second
 * claim before it throws PortGroupDuplicateAccessException. Static helpers open or close port
 * groups on modules, test whether a circuit belongs to a group, and expand roll and circuit lists
 * to whole groups.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmModuleModel;
import sellatix.cms.model.NotSupportedOnEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.IAsyncObserver;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SdhAu4HoNum;
import sellatix.util.SdhAu4LoNum;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * PortGrouping is used to achieve the Vc4 port grouping function.
 */
public class PortGrouping extends CmsObservable implements IAsyncObserver 
{
	private static final SDebug db = new SDebug("PortGrouping");
	
	/**
	 * Number of VC3 slots in one group; it sizes vc3Circuits and the loop in createVc3Circuits,
	 * which numbers the LOs 1 to 3.
	 */
	private static final int VC3_CIRCUIT_NUM_IN_PG = 3;
	
	/**
	 * States of the shared instance: init moves UNINITIATED to RETRIEVING, initForCreation and
	 * initForBridgeAndRoll then set CREATING, initForDeletion sets DELETING, and dispose returns
	 * to UNINITIATED. Every read and write of state locks PortGrouping.class.
	 */
	private static final int UNINITIATED = 0;
	private static final int CREATING = 1;
	private static final int DELETING = 2;
	private static final int RETRIEVING = 3;
	
	/*  At any time, only one instance of PortGrouping is allowed. */
	private static PortGrouping singleton;
	
	private int state;
	
	/**
	 * Lazily creates the shared instance; it holds per-operation fields, so each initFor call must
	 * be paired with dispose.
	 */
	public static PortGrouping getInstance() {
		if (singleton == null) {
			singleton = new PortGrouping();
		}
		return singleton;
	}
	/**
	 * True when no operation holds the instance; compares with the UNINITIATED value 0.
	 */
	public boolean isClear() {
	    synchronized (PortGrouping.class) {
	        return state == 0;
        }	    
	}
	
	/**
	 * Compares with the CREATING value 1.
	 */
	public boolean isInCreation() {
        synchronized (PortGrouping.class) {
            return state == 1;
        }       
    }
	
	/**
	 * Compares with the DELETING value 2.
	 */
	public boolean isInDeletion() {
        synchronized (PortGrouping.class) {
            return state == 2;
        }       
    }
	
	// Port group
	private INodeModel srcNode;
	private INodeModel dstNode;
	private IEntityModel srcEntity;
	private IEntityModel dstEntity;
	/**
	 * Port-group numbers, taken by getPGNum as the VC4 number of each end's HO;
	 * setPortGroupState(boolean) passes them on.
	 */
	private short srcPGNum;
	private short dstPGNum;
	
	// Circuits in port group
	private INetCircuit[] vc3Circuits;  //port grouped circuits in the same port group
	/**
	 * Tunnel circuits, either found by findCircuitsInPortGroup or stored by setReqLinks during
	 * creation; deleteAllCircuits removes them only after the VC3 circuits are gone.
	 */
	private List tunnelCircuits;        //jumper circuits
	
	/**
	 * HO of each end, cast to SdhAu4HoNum in init; findCircuitsInPortGroup compares other
	 * circuits' HOs against them.
	 */
	SdhAu4HoNum srcHo;
	SdhAu4HoNum dstHo;
	
	private PortGrouping() {
		state = UNINITIATED;
	}
	
	/**
	 * Claims the instance: the state test and the change to RETRIEVING happen under one class
	 * lock, so two callers cannot both pass. A caller that gets PortGroupDuplicateAccessException
	 * does not own the instance and must not call dispose, which would reset the other caller's
	 * work.
	 */
	private void init() throws PortGroupDuplicateAccessException {
		synchronized (PortGrouping.class) {
			if (state != UNINITIATED) {
				throw new PortGroupDuplicateAccessException(
						"The port grouping state is not clear. Please try again later.");
			}
			state = RETRIEVING;
		}
		
		// Fresh storage for each claim, since dispose sets both fields to null.
		vc3Circuits = new INetCircuit[VC3_CIRCUIT_NUM_IN_PG];
		tunnelCircuits = new ArrayList();
	}

	/**
	 * Clears the fields of the current group and releases the claim taken by init, so the next
	 * init can succeed.
	 */
	public synchronized void dispose() {
		dstNode = null;
		srcNode = null;
		dstEntity = null;
		srcEntity = null;
		dstPGNum = 0;
		srcPGNum = 0;
		vc3Circuits = null;
		tunnelCircuits = null;
		synchronized (PortGrouping.class) {
			state = UNINITIATED;
        }
	}
	//  main initialization
	private void init(INetCircuitEnd srcEnd, INetCircuitEnd dstEnd) 
	throws PortGroupDuplicateAccessException, ObjNotFound 
	{
		// Claims first, so a concurrent user is rejected before any field is overwritten.
		init();
		srcNode = srcEnd.getNodeModel();
		dstNode = dstEnd.getNodeModel();
		srcEntity = srcEnd.getEntityModel();
		dstEntity = dstEnd.getEntityModel();
		// Both ends must carry SdhAu4HoNum HOs; any other HO type fails here with
		// ClassCastException.
		srcHo = (SdhAu4HoNum) srcEnd.getHoNum();
		dstHo = (SdhAu4HoNum) dstEnd.getHoNum();
		srcPGNum = getPGNum(srcHo);
		dstPGNum = getPGNum(dstHo);
		
		if (dbgOn()) {
			db.println("srcNode = "+srcNode+"\t"+"dstNode = "+dstNode+"\n"+
					"srcEntity = "+srcEntity+"\t"+"dstEntity = "+dstEntity+"\n"+
					"srcPGNum = "+srcPGNum+"\t"+"dstPGNum = "+dstPGNum+"\n");
		}
	}
	
	/**
	 * Creates the port grouping vc3 circuits between the given ends, together
	 * with the LO tunnels needed when the ends are on different nodes.
	 * @return the created vc3 circuits and tunnel circuits
	 */
	public List initForCreation(String circuitName, INetCircuitEnd srcEnd, INetCircuitEnd dstEnd,
			RoutePrefs routePrefs, IRevertiveBehavior asap, 
			short dnx1,short dnx2, boolean dnxRelVal, int circuitMode,boolean configAdmin,
			boolean revert) 
	throws ObjNotFound, AnnotatedException
	{
		// Stays true on success as well, so finally disposes after every outcome except a
		// duplicate claim. The returned list is a new ArrayList built before dispose runs, so
		// clearing the fields does not empty it.
		boolean createFailed = true;
		
		try {
			// Must call init(), since createVc3Circuits() will use values initialized there
			init(srcEnd, dstEnd);
			
			if (dbgOn()) {
				db.println("PortGrouping: create port group for creating");
			}
			synchronized (PortGrouping.class) {
				state = CREATING;
			}
			// Opens the port groups and builds the three circuits; on failure it removes what it
			// created and throws.
			createPortGroupingVc3Circuits(circuitName,routePrefs,asap,
					dnx1,dnx2,dnxRelVal,circuitMode,configAdmin,revert);
			
			return getCircuitsInPortGroup();
		}
		catch (PortGroupDuplicateAccessException e) {
			createFailed = false; // clean up is handled by current user
			throw e;
		}
		finally {
			if (createFailed) {
				dispose();
			}
		}
	}	
	/**
	 * Two HOs match when both are null or when they are equal by equals.
	 */
	private static boolean isSameHo(IHoNum a, IHoNum b) {
		return (a == null && b == null) || (a != null && a.equals(b));
	}
	/**
	 * Matches an end by entity equality and by the HO read from the end's HoLoNum.
	 */
	private static boolean isSameHoCktEnd(IEntityModel entity, IHoNum ho, INetCircuitEnd circuitEnd) 
	throws ObjNotFound {
		IEntityModel entityModel = circuitEnd.getEntityModel();
		IHoNum hoNum = circuitEnd.getHoLoNum().getHoNum();
	    return entityModel.equals(entity) && isSameHo(ho, hoNum);
	}
	/**
	 * Uses the circuit's primary source and its first drop as the group ends, so the circuit needs
	 * at least one drop. Unlike retrieval, this marks the state DELETING before the search.
	 */
	private void initForDeletion(INetCircuit circuit) 
	throws ObjNotFound {
		NetCircuit ckt = (NetCircuit) circuit;
		INetCircuitEnd srcEnd = circuit.getPrimarySource();
		INetCircuitEnd dstEnd = (INetCircuitEnd) ckt.getCktDrops().get(0);
		
		init(srcEnd, dstEnd);
		if (dbgOn()) {
			db.println("PortGrouping: create port group for deleting");
		}
		synchronized (PortGrouping.class) {
			state = DELETING;
        }
		findCircuitsInPortGroup(circuit);
	}
	/**
	 * Same as initForDeletion, but leaves the state at RETRIEVING, which init set.
	 */
	private void initForRetrieval(INetCircuit circuit)
	throws ObjNotFound {
	    NetCircuit ckt = (NetCircuit) circuit;
		INetCircuitEnd srcEnd = circuit.getPrimarySource();
		INetCircuitEnd dstEnd = (INetCircuitEnd) ckt.getCktDrops().get(0);
		
		init(srcEnd, dstEnd);
		if (dbgOn()) {
			db.println("PortGrouping: create port group for retrieving");
		}
		findCircuitsInPortGroup(circuit);
	}
	
	/**
	 * initialize class to create for bridge and roll scenario
	 * @param hoSource ho end of source
	 * @param loDest lo end of dest
	 * @param srcCkt source circuit
	 * @param routePrefs tunnel preference
	 * @return new tunnel created 
	 * @throws ObjNotFound
	 */
	public List initForBridgeAndRoll( INetCircuitEnd hoSource,
            INetCircuitEnd loDest,
            INetCircuit srcCkt,
            RoutePrefs routePrefs)
	throws ObjNotFound, AnnotatedException
    {
        // As in initForCreation, this is set false only for a duplicate claim, so the instance is
        // also disposed after success.
        boolean createFailed = true;
        
        try {
    	    init(hoSource, loDest);
    	    
    	    if (dbgOn()) {
    			db.println("PortGrouping: create port group for creating");
    		}
    	    synchronized (PortGrouping.class) {
    	    	state = CREATING;
            }
            // Creates LO tunnels from the source circuit toward loDest; these are returned
            // directly and are not stored in tunnelCircuits.
            List tunnels=NetCircuitManager.instance().createLoTunnel(srcCkt,loDest,
            	routePrefs,true);
            
    	    return tunnels;
        } 
        catch (PortGroupDuplicateAccessException e) {
        	createFailed = false; // clean up is handled by current user
        	throw e;            
        }
	    catch (Exception e) {
	    	// Wraps every other failure, including ObjNotFound from init, in AnnotatedException.
	    	// The duplicate claim is caught first, so it leaves unwrapped.
	    	throw new AnnotatedException("An error occurred while creating an LO tunnel.", e);				
	    }    
        finally {
            if (createFailed) {
                dispose();
            }
        }
    }
	/**
	 * Finds the existing PG vc3 circuits which have the same source and
	 * destination node, entity and ho as the given circuit, and the LO tunnel
	 * circuits whose links match the spans of the given circuit.
	 */
	private void findCircuitsInPortGroup(INetCircuit circuit) 
	throws ObjNotFound {
		// All known circuits; they are scanned once for sibling VC3 circuits and once per span of
		// the given circuit for tunnels.
		List circuits = NetCircuitManager.instance().getCircuits();

		int i = 0;
		// The given circuit always takes slot 0, so at most two siblings fit.
		vc3Circuits[i++] = circuit;
		
		for (Iterator it = circuits.iterator(); it.hasNext();) {
			NetCircuit ckt = (NetCircuit) it.next();
			if (ckt == null || !ckt.isCircuitRefValid()) {
			    continue;
	        }
			// Only circuits of size 11 are VC3 candidates; the given circuit itself is skipped so
			// it does not take a second slot.
			if (ckt.getCircuitSize() == 11) {
			    if (ckt == circuit) {
			        continue;
		        }
			    try {
			        INetCircuitEnd srcCktEnd = ckt.getPrimarySource();
			        INetCircuitEnd dstCktEnd;
			        if (ckt.getCktDrops() != null && !ckt.getCktDrops().isEmpty()) {
				        dstCktEnd = ((INetCircuitEnd) ckt.getCktDrops().get(0));
			        } else {
				        continue;
			        }
			        if (srcCktEnd != null && dstCktEnd != null) {
			            // Nodes are compared by reference, entities by equals, and HOs through
			            // isSameHo.
			            if (srcNode == srcCktEnd.getNodeModel()
			                    && dstNode == dstCktEnd.getNodeModel()
							&& isSameHoCktEnd(srcEntity, srcHo, srcCktEnd)
							&& isSameHoCktEnd(dstEntity, dstHo, dstCktEnd)) {
					    if (dbgOn()) {
			                db.println("found a PG vc3 circuit: " + ckt);
		                }
					    // A fourth match is only logged; the array keeps the first three found.
					    if (i < vc3Circuits.length) {
					        vc3Circuits[i++] = ckt;
				        } else {
					        db.severe("Severe warning: Exists more then "
							        + VC3_CIRCUIT_NUM_IN_PG
							        + " VC3 circuits for one port group - the deletion may be incomplete.");
				        }
				    }
		        }
		    } catch (ObjNotFound e) {
			    // An end that cannot be resolved drops only that candidate, and the scan goes on.
			    if (dbgOn()) {
			        db.printStackTrace(e);
		        }
			}
		}
		}

		// check circuit tunnel

		if (srcNode == dstNode) {
			// Ends on the same node need no tunnels.
			return;
		}

		List circuitSpans = circuit.getCircuitSpans();

		if (circuitSpans.isEmpty()) {
            return;
        }

		INetCircuitSpan circuitSpan;
		INetLink link;
		for (Iterator it = circuitSpans.iterator(); it.hasNext();) {
			circuitSpan = (INetCircuitSpan) it.next();
			link = circuitSpan.getLink();

			if (dbgOn()) {
			    db.println("circuit span link: " + link.prettyString());
	        }
			// check for link primitive in circuits
			boolean isTunnelLinkFound = false;
			// Looks for the first tunnel circuit that carries this span; each span adds at most
			// one tunnel.
			for (Iterator it2 = circuits.iterator(); it2.hasNext();) {
				INetCircuit ckt = (INetCircuit) it2.next();
				if (ckt == null) {
				    continue;
				}
				if (!ckt.getCircuitTypeObj().isTunnelCircuitType()) {
				    continue;
				}
				INetLink lotLink = ckt.getLotLink();
				INetLink revLotLink = ckt.getReverseLotLink();
				if (dbgOn()) {
			        db.println("lotLink: " + (lotLink == null?null:lotLink.prettyString()));
					db.println("revLotLink: " + (revLotLink == null?null:revLotLink.prettyString()));
		        }

				// For a span over an LO tunnel link, the tunnel's forward or reverse LOT link must
				// equal it. Otherwise the span's link must be among that LOT link's member links,
				// with the same source and destination HO as the span.
				if (link.isLOTunnel()) {
					if ((lotLink != null && lotLink.equals(link))
							|| (revLotLink != null && revLotLink.equals(link))) {
						isTunnelLinkFound = true;
					}
				} else if ((lotLink != null && lotLink.getLinksList().contains(
						link)
						&& lotLink.getSrcHo().equals(circuitSpan.getSrcHoNum())
						&& lotLink.getDstHo().equals(circuitSpan.getDstHoNum()))
						|| (revLotLink != null
								&& revLotLink.getLinksList().contains(link)
								&& revLotLink.getSrcHo().equals(
										circuitSpan.getSrcHoNum()) && revLotLink
								.getDstHo().equals(circuitSpan.getDstHoNum()))) {
					isTunnelLinkFound = true;
				}
				if (isTunnelLinkFound) {
					tunnelCircuits.add(ckt);
					if (dbgOn()) {
				        db.println("found a PG tunnel circuit: " + ckt);
			        }
					break;
				}
			}
		}
	}

	private void createPortGroupingVc3Circuits(String circuitName,RoutePrefs routePrefs,
			IRevertiveBehavior asap,short dnx1,short dnx2,boolean dnxRelVal,int circuitMode, 
			boolean configAdmin,boolean revert)
	throws AnnotatedException
	{
		// Every checked exception the two calls declare, and any RuntimeException, is collected
		// into excpt so that all failures share one rollback path.
		Exception excpt = null;
		try {
			// Port groups on both ends are opened before any circuit is built.
			setPortGroupState(true);
			createVc3Circuits(circuitName,routePrefs,asap,dnx1,dnx2,dnxRelVal,circuitMode,configAdmin,revert);
		} catch (AllocFailed e) {
			excpt = e;
		} catch (NoRoute e) {
			excpt = e;
		} catch (CircuitProvError e) {
			excpt = e;
		} catch (SanityCheckFailed e) {
			excpt = e;
		} catch (ConnTypeUnsupported e) {
			excpt = e;
		} catch (IncorrectCircuitState e) {
			excpt = e;
		} catch (CircuitDropOutstanding e) {
			excpt = e;
		} catch (ObjNotFound e) {
			excpt = e;
		} catch (UnsupportedOperation e) {
			excpt = e;
		} catch (ProvisionError e){
			excpt = e;
		} catch (NotSupportedOnEquipment e){
			excpt = e;
		} catch (AnnotatedException e) {
			excpt = e;
		} catch (RuntimeException e) {
			excpt = e;
		}

		if (excpt == null) {
			return;
		}

		if (dbgOn()) {
			db.printStackTrace(excpt);
		}

		String message = "The port grouping circuits creation failed (please see the error message below).";

		try {
			// Rollback deletes whichever slots of vc3Circuits and entries of tunnelCircuits were
			// filled before the failure.
			deleteAllCircuits();

			message += "\nThe rollback operation (removing all partially created port"
					+ " grouping circuits) succeeded.\n";
		} catch (AnnotatedException e) {
			if (dbgOn()) {
				db.printStackTrace(e);
			}
			// A failed rollback replaces the original exception as the cause, while the message
			// still reports the failed creation.
			excpt = e;
			message += "\nThe rollback operation (removing all partially created port"
					+ " grouping circuits) also failed - "
					+ excpt.getMessage() + " Please do the rollback manually.\n";
		}

		// A RuntimeException is rethrown as is only when rollback succeeded, because a rollback
		// failure has already replaced excpt with an AnnotatedException. In that case the built
		// message is not used.
		if (excpt instanceof RuntimeException) {
			throw (RuntimeException) excpt;
		}
		throw new AnnotatedException(message, excpt);
	}

	private boolean deletePGCkts(
			List circuits,
			boolean waitUntilGone, 
			int circuitMode,
		    List exceptions) 
	{
		// Baseline count, so the non-waiting result can tell whether this call added any
		// exceptions.
		int exceptionCount = exceptions.size();
		try {
			synchronized (isAsyncDeletionCompleteLock) {
				// Reset before the request so that a completion from an earlier call is not taken
				// for this one.
				this.isAsyncDeletionComplete = false;
			}
			// delete the given circuits
			NetCircuitManager.instance().deleteSelectedCircuits(
				(INetCircuit[]) circuits.toArray(new INetCircuit[0]),circuitMode,
					this);
			// The flag is checked under the lock before waiting, so a completion that arrived
			// during the request is not missed. Otherwise this waits at most 20 seconds (20*1000
			// ms) for asyncUpdate.
			synchronized (isAsyncDeletionCompleteLock) {
				if (!this.isAsyncDeletionComplete) {
					isAsyncDeletionCompleteLock.wait(
							20*1000);
				}
			}
		} catch (InterruptedException e1) {
			exceptions.add(e1);
		} catch (DeletionError e1) {
			exceptions.add(e1);
		} 

		// With waitUntilGone, success means every circuit stops reporting a valid reference within
		// ten one-second polls, whatever the async result was. Without it, success means the
		// completion arrived and no exception was added.
		if (waitUntilGone) {
			// it may take some time until the circuits are cleared
			for (int i = 0; i < 10; i++) {
				boolean circuitCleared = true;
				for (Iterator it = circuits.iterator(); it
						.hasNext();) {
					INetCircuit circuit = (INetCircuit) it.next();
					if (circuit.isCircuitRefValid()) {
						circuitCleared = false;
						break;
					}
				} // for iterator
				if (circuitCleared) {
					return true;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					if (db.on()) {
						db.fine("InterruptedException: " + e);
					}
				}
			} // for
			if (db.on()) {
				db.warning("Circuit still not fully deleted after " + 10 
						+ " seconds.");
			}
			return false;
		} else {
			synchronized (isAsyncDeletionCompleteLock) {
				return this.isAsyncDeletionComplete && exceptions.size() == exceptionCount;
			}
		}
	}
	/**
	 * Deletes the port grouping vc3 circuits first; if that succeeds, opens
	 * the port groups and deletes the tunnel circuits.
	 */
	private void deleteAllCircuits()
    throws AnnotatedException
    {
		// -1 is passed through as the circuit mode for rollback after a failed creation.
		deleteAllCircuits(-1);
	}
	private void deleteAllCircuits(int circuitMode)
	throws AnnotatedException
	{
		List exceptions = new ArrayList();

		List circuitsList = new ArrayList();

		// delete in reverse order of creation
		for (int i = vc3Circuits.length-1; i >= 0; i--) {
			if (vc3Circuits[i] != null) {
				circuitsList.add(vc3Circuits[i]);
			}
			
		}

		// The VC3 circuits go in one request and must be fully gone first; if any linger, the port
		// groups keep their state and the tunnels are not touched.
		if(!circuitsList.isEmpty()){
			if (!this.deletePGCkts(circuitsList,true,circuitMode,exceptions)) {
				exceptions.add(new IllegalStateException(
						"The port grouping VC3 circuits are still present after deletion."));
			}
		}

		// Port groups are closed and tunnels deleted only after a clean VC3 deletion.
		if (exceptions.isEmpty()) {
			try {
				setPortGroupState(false); //  set port grouping off now
			} catch (UnsupportedOperation e) {
				exceptions.add(e);
			} catch (ProvisionError e) {
				exceptions.add(e);
			}catch (NotSupportedOnEquipment e) {
				exceptions.add(e);
			}
			
			// Each tunnel is deleted alone, without polling. Its end ports are read before
			// deletion, and their port groups are reset only when the deletion reported completion
			// with no new exception.
			for (Iterator it = tunnelCircuits.iterator(); it.hasNext();) {
				INetCircuit tunnelCkt = (INetCircuit) it.next();
				try {
					IEntityModel tunnelSrcPort = getTunnelEndPort(tunnelCkt, true);
					IEntityModel tunnelDstPort = getTunnelEndPort(tunnelCkt, false);
					circuitsList.clear();
					circuitsList.add(tunnelCkt);
					if (deletePGCkts(circuitsList,false,circuitMode,exceptions)) {
						setPortGroupState(tunnelSrcPort, getTunnelEndPgNum(tunnelCkt, true), false);
						setPortGroupState(tunnelDstPort, getTunnelEndPgNum(tunnelCkt, false), false);
					}
				} catch (AbstractCmsNoSuchEntityException e) {
					exceptions.add(e);
				} catch (UnsupportedOperation e) {
					exceptions.add(e);
				} catch (ProvisionError e) {
					exceptions.add(e);
				}catch (NotSupportedOnEquipment e) {
					exceptions.add(e);
				}
			}
		}

		if (!exceptions.isEmpty()) {
			if (dbgOn()) {
				db.println("Following are exceptions happend on 'deleteAllCircuits()':");

				for (Iterator it = exceptions.iterator(); it.hasNext();) {
					db.printStackTrace((Exception) it.next());
				}

				db.println("Above are exceptions happened on 'deleteAllCircuits()'.\n");
			}
			// Only the first collected exception becomes the cause; the rest are only logged in
			// debug mode.
			Exception e = (Exception) exceptions.iterator().next();

			throw new AnnotatedException(
					"An exception happened when deleting a Port Grouping circuit. "
							+ "Please try to delete it later manually.", e);
		}
	}

	/**
	 * Builds the three VC3 circuits in order and stops at the first exception, leaving the earlier
	 * slots filled for rollback.
	 */
	private void createVc3Circuits(String circuitName,RoutePrefs routePrefs,
			IRevertiveBehavior asap,short dnx1,short dnx2,boolean dnxRelVal,int circuitMode,
			boolean configAdmin,boolean revert) 
	throws AllocFailed, NoRoute, CircuitProvError,
			SanityCheckFailed, ConnTypeUnsupported, IncorrectCircuitState,
			CircuitDropOutstanding, ObjNotFound, AnnotatedException 
	{
		// dst and src end for vc3 circuits
		INetCircuitEnd[] srcEnd = new INetCircuitEnd[vc3Circuits.length];
		INetCircuitEnd[] dstEnd = new INetCircuitEnd[vc3Circuits.length];
		// One creation template, with type 5 and size 11, serves all three circuits; setTrafficDir
		// takes the revert flag.
		CircuitCreatInfo info = new CircuitCreatInfo(
				5, 11, 1, false, circuitName,circuitMode);
		info.setTrafficDir(revert);
		String commonName = circuitName;
		int k;
		LinkedList reqLinks = new LinkedList();

		for (k = 0; k < vc3Circuits.length; k++) {
			// Slot k uses VC3 LO number k+1, so the circuits get LOs 1, 2 and 3 on the same
			// entities and HOs.
			SdhAu4LoNum lo = HoLoFactory.createVc3SdhAu4LoNum(k + 1);

			srcEnd[k] = new LoCircuitEnd(srcNode, srcEntity, srcHo, lo, false);
			dstEnd[k] = new LoCircuitEnd(dstNode, dstEntity, dstHo, lo, false);

			// create vc3 circuits
			vc3Circuits[k] = NetCircuitFactory.newCircuit(info, srcEnd[k]);

			// create vc3 tunnels if needed
			if (srcNode != dstNode && k == 0) {
				if (db.on()) {
					db.println("routePerfs="+routePrefs.prettyString());
				}
				// Tunnels are created once, from the first circuit toward its drop. setReqLinks
				// provisions them, stores them in tunnelCircuits and collects their LOT links in
				// reqLinks, and every circuit, the first included, then gets spans over those
				// links.
				List result=NetCircuitManager.instance().createLoTunnels(
						vc3Circuits[k],dstEnd[k],routePrefs);
				if (dbgOn()) {
					db.println("Create "+result.size()+" tunnels");
				}
				setReqLinks(result, reqLinks);
			}
			// add destination end
			vc3Circuits[k].addDrop(dstEnd[k],routePrefs);
			// add circuit span to vc3 circuits
			if (srcNode != dstNode) {
				addVc3CircuitSpans(vc3Circuits[k], lo, reqLinks);
			}
			// check if this is valid circuit
			vc3Circuits[k].sanityCheck();

			// set revertive options
			vc3Circuits[k].setUpsrSelectorAttributes(asap,dnx1,dnx2,dnxRelVal);

			// provision
			vc3Circuits[k].provision();
			
			//Always rename the circuit so it has the PGC section at the end
			if ((k==0) && (commonName.length()==0))
				commonName = vc3Circuits[k].getCircuitName();

			// Example: name "A" gives A:PGC1, A:PGC2 and A:PGC3. An empty name takes the first
			// circuit's generated name after provisioning, and that name becomes the base for all
			// three renames.
			vc3Circuits[k].rename(commonName+":PGC"+(k+1));
		}
		
		// Tunnels are named PGT1 upward in the order they were stored.
		for (int j=0;j<tunnelCircuits.size();j++) 
		{
			INetCircuit tunnelCicuit = (INetCircuit)tunnelCircuits.get(j);
			tunnelCicuit.rename(commonName+":PGT"+(j+1));
		}
		
		if(configAdmin) {
			// notSetList is shared across the loop, so each logged count is a running total.
			ArrayList notSetList = new ArrayList();
			for(int j=0;j<vc3Circuits.length;j++) {
				NetCircuitModel.setAdminStateOnDropPorts(vc3Circuits[j],circuitMode,notSetList);
				db.info(notSetList.size() + " drop ports not set");
			}
		}
	}

	// add vc3 circuit span
	private void addVc3CircuitSpans(INetCircuit vc3Circuit, ILoNum lo,
			List vc3Links) 
	{
		// A link the circuit rejects with NoRoute is skipped, and the remaining spans are still
		// added.
		for (Iterator it = vc3Links.iterator(); it.hasNext();) {
			INetLink vc3Link = (INetLink) it.next();
			NetLinkSpan vc3Span = new NetLinkSpan(vc3Link, vc3Link
					.getReverseLink(), vc3Link.getSrcHo(),
					vc3Link.getDstHo(), lo);

			try {
				vc3Circuit.addCircuitSpan(vc3Span);
			} catch (NoRoute e) {
				if (dbgOn()) {
					db.println("NoRoute exception");
				}
			}
		}
	}

	/**
	 * Type 5 and size 11 are required first; then both ends need an entity and an HO, and at least
	 * one end must be a port-grouping electrical card whose group is closed. Because && binds
	 * tighter than ||, each end's card check pairs with its own closed check. The card check runs
	 * first, which keeps isPortGroupStateClosed from throwing UnsupportedOperation on a non-module
	 * entity.
	 */
	public static boolean isPortGroupingCircuit(INetCircuit circuit)
	    throws UnsupportedOperation,ProvisionError
	{
		if (circuit.getCircuitType() != 5
				|| circuit.getCircuitSize() != 11) 
		{
			return false;
		}
		IEntityModel srcEntity = null, dstEntity = null;
		NetCircuit ckt = (NetCircuit) circuit;
		try {
			if (ckt.getPrimarySource() != null) {
				srcEntity = ckt.getPrimarySource().getEntityModel();
			}
			if (ckt.getCktDrops() != null && !ckt.getCktDrops().isEmpty()) {
				dstEntity = ((INetCircuitEnd) ckt.getCktDrops().get(0)).getEntityModel();
			} 
		} catch (ObjNotFound e) {
			if (dbgOn()) {
				db.printStackTrace(e);
			}
			// An end that cannot be resolved means the circuit is treated as not grouped.
			return false;
		}
		if ((srcEntity == null) || (dstEntity == null)) {
			return false;
		}
		IHoNum srcHo = ckt.getPrimarySource().getHoNum();
		IHoNum dstHo = ((INetCircuitEnd)ckt.getCktDrops().get(0)).getHoNum();
		if(srcHo == null || dstHo == null){
			return false;
		}
		short srcPGNum = getPGNum(srcHo);
		short dstPGNum = getPGNum(dstHo);
		return isValidElectricalCard(srcEntity) && isPortGroupStateClosed(srcEntity, srcPGNum)
				|| isValidElectricalCard(dstEntity) && isPortGroupStateClosed(dstEntity, dstPGNum);
		
	}
	public static boolean containsPGCkts(INetCircuit[] ckts)
    throws UnsupportedOperation,ProvisionError
    {
		// Stops at the first port-grouping circuit.
		for (int i=0;i<ckts.length;i++) {
			if (isPortGroupingCircuit(ckts[i])) {
				return true;
			}
		}
		return false;
	}
 	/**
 	 * Returns the rolls in a new array. Rolls of non-grouped circuits come first, in their
 	 * original order. For each grouped circuit, its own roll follows, then the rolls found on its
 	 * sibling VC3 circuits' connections at the same network element.
 	 */
 	public static NetRoll[] addPGRolls(NetRoll[] rolls)
 	    throws UnsupportedOperation,ProvisionError
 	{
		List appendRolls = new LinkedList();
		List newRolls = new LinkedList(Arrays.asList(rolls));

		for (Iterator it = newRolls.iterator(); it.hasNext();) {
			NetRoll roll = (NetRoll) it.next();
			
			NetCcatCircuit from = roll.getFromCircuit();

			if(isPortGroupingCircuit(from))	{
				// Removed here and appended at the end, so each group's rolls end up together.
				it.remove();
				if (appendRolls.contains(roll)) {
				    continue;
			    }
				appendRolls.add(roll);
				PortGrouping pg = PortGrouping.getInstance();
				boolean disposing = true;
				try {
				    // Claims the shared instance; a duplicate claim propagates, and the other
				    // owner keeps the instance.
				    pg.initForRetrieval(from);
					List nodeList = new LinkedList();

					for (int i = 0; i < pg.vc3Circuits.length; i++) {
						INetCircuit vc3ckt = pg.vc3Circuits[i];

						if (vc3ckt != null && vc3ckt != from) {
							INetCircuitNode node = null;
							List nodes = vc3ckt.getCircuitNodeFromNE(
									roll.getNetElement());
							if (nodes != null) {	
								// A sibling with more than one circuit node on this element is
								// skipped.
								if(nodes.size() > 1)
								{
									if (dbgOn()) {
										db.println("Error !! MXPN on vc3 circuit not supported");
									}
								}
								else
								{
									node = (INetCircuitNode) nodes.get(0);
								}
							}
							if (node != null) {
								nodeList.add(node.getConn());
							}
						}
					} 
					appendRolls.addAll(RollManager.instance().getRolls(nodeList));
				    
				} catch (PortGroupDuplicateAccessException e) {
				    disposing = false;
				    throw e;
			    } catch (ObjNotFound e) {
				    // On ObjNotFound the group's own roll is kept, but its siblings' rolls are not
				    // added.
				    if (dbgOn()) {
					    db.printStackTrace(e);
				    }
			    } finally {
				    if (disposing) {
					    pg.dispose();
				    }
			    }
			}
		}
		newRolls.addAll(appendRolls);

		return (NetRoll[]) newRolls.toArray(new NetRoll[0]);
	}

	/**
	 * Moves each grouped circuit into deleteCkts. That circuit, its sibling VC3 circuits and its
	 * tunnels are all dropped from the returned array.
	 */
	public static INetCircuit[] removePGCkts(INetCircuit[] circuits,List deleteCkts)
    throws UnsupportedOperation,ProvisionError
    {
		List newCktList = new LinkedList(Arrays.asList(circuits));

		for (Iterator it = newCktList.iterator(); it.hasNext();) {
			INetCircuit ckt = (INetCircuit) it.next();

			if (isPortGroupingCircuit(ckt)) {
				deleteCkts.add(ckt);
				// Removing through the list rather than the iterator invalidates the iterator,
				// which is why the loop restarts with a fresh one below.
				newCktList.remove(ckt);
				PortGrouping pg = PortGrouping.getInstance();
				boolean disposing = true;
				try {
				    pg.initForDeletion(ckt);
					for (int i = 0; i < pg.vc3Circuits.length; i++) {
						if (pg.vc3Circuits[i] != null) {
							newCktList.remove(pg.vc3Circuits[i]);
						}
					}
					for (Iterator itts = pg.tunnelCircuits.iterator(); itts.hasNext();) {
						Object tunnel = itts.next();
						newCktList.remove(tunnel);
					}
				}
				catch (PortGroupDuplicateAccessException e) {
				    disposing = false;
				    throw e;
			    } catch (ObjNotFound e) {
				    if (dbgOn()) {
					    db.printStackTrace(e);
				    }
			    } finally {
				    if (disposing) {
					    pg.dispose();
				    }
			    }
				// Restarts the scan from the front; kept circuits are checked again, and each pass
				// removes at least the grouped circuit it found, so the loop ends.
				it = newCktList.iterator();
			}
		}

		return (INetCircuit[]) newCktList.toArray(new INetCircuit[0]);
	}

	/**
	 * Deletes the whole group of each listed circuit and continues after failures, throwing the
	 * first failure at the end. A duplicate claim is the only error that stops the loop at once.
	 */
	public static int deletePortGroupingCircuits(
			List circuits,int circuitMode) throws AnnotatedException
	{
	    AnnotatedException firstException = null;
		int circuitCount = 0;
		
		for (Iterator it = circuits.iterator(); it.hasNext();) {
			INetCircuit circuit = (INetCircuit) it.next();
			PortGrouping pg = PortGrouping.getInstance();
			boolean disposing = true;
			try {
			    pg.initForDeletion(circuit);
			    // Counts all three VC3 slots, filled or not, plus the tunnels found, before
			    // deleting them.
			    circuitCount = circuitCount + pg.getCircuitNumInPortGroup();
			    pg.deleteAllCircuits(circuitMode);
			}
			catch (PortGroupDuplicateAccessException e) {
			    disposing = false;
			    throw e;
			} catch (ObjNotFound e) {
				if (dbgOn()) {
					db.printStackTrace(e);
				}
				if (firstException == null) {
				    firstException = new AnnotatedException("An exception happened when deleting"
				            + " a Port Grouping circuit. Please try to delete it later manually.", e);
				}
			} catch (AnnotatedException e) {
			    if (firstException == null) {
			        firstException = e;
		        }
			} finally {
			    if (disposing) {
				    pg.dispose();
			    }
		    }
		}

		if (firstException != null) {
		    throw firstException;
	    }
		return circuitCount;
	}

	/**
	 * The port-group number is the HO's VC4 number; the HO must be an SdhAu4HoNum, or the cast
	 * throws ClassCastException.
	 */
	protected static short getPGNum(IHoNum hoNum) {
		return (short) ((SdhAu4HoNum) hoNum).getVc4Num();
	}

	/**
	 * Applies one state to the source and destination port groups of the claimed group.
	 */
	public void setPortGroupState(boolean open) 
	throws UnsupportedOperation,ProvisionError,
	NotSupportedOnEquipment
	{
		setPortGroupState(srcEntity, srcPGNum, open);
		setPortGroupState(dstEntity, dstPGNum, open);
	}

	/**
	 * A null entity is skipped with a log. The number is first turned into the card's own
	 * port-group number, which throws IllegalArgumentException for an entity that is neither a
	 * valid electrical card nor an optical port. Then the entity's nearest module ancestor must
	 * provide the port-grouping feature, or UnsupportedOperation is thrown.
	 */
	public static void setPortGroupState(IEntityModel a, short pg, 
			boolean open) throws UnsupportedOperation,ProvisionError,
			NotSupportedOnEquipment
	{
		if(a == null){
			if (dbgOn()) {
				db.println("Can't set PG state due to the entity is null");
			}
			return;
		}
		pg = PortGrouping.calculateCardPGNum(a, pg);
		if (dbgOn()) {
			db.println("Set port group to " + (open?"close":"open") +
					" on port group number " + pg + " on entity " + a);
		}
		IEntityModel e = a;

		// Walks up through the parents to the first module, starting with the entity itself.
		while (e != null && !(e instanceof IModuleModel)) {
			e = e.getParent();
		}

		if ((e instanceof IModuleModel)
				&& Feature.provides(
						e.getNodeModel(),
						Feature.PORT_GROUPING)) 
		{
			((IModuleModel) e).setPortGroupState(pg, open);
		} 
		else 
		{
			throw new UnsupportedOperation("The entity " + a + " does not "
					+ "support the port grouping operation.");
		}
	}

	/**
	 * A null HO is logged and skipped, so a tunnel without a LOT link leaves its ports untouched.
	 */
	public static void setPortGroupState(IEntityModel a, IHoNum ho,
		boolean open) throws UnsupportedOperation,ProvisionError,
		NotSupportedOnEquipment
	{
		if(ho == null){
			db.println("Can't set port group state as ho object is null");
			return;
		}
		setPortGroupState(a, PortGrouping.getPGNum(ho), open);
	}

	/**
	 * Uses the path definition's pool entity and its physical HO.
	 */
	public static void setPortGroupState(IHoPathDefModel pathDef, boolean open) 
	throws AbstractCmsNoSuchEntityException,UnsupportedOperation,ProvisionError,
	NotSupportedOnEquipment
	{
		setPortGroupState(pathDef.getPool().getEntityModel(),
			HoPathDefModel.physicalHo(pathDef), open);
	}
	
	/**
	 * Resolves the tunnel's end entity by index from the entity table of the LOT link's source or
	 * destination node. Returns null when there is no LOT link or that end is null.
	 */
	private static IEntityModel getTunnelEndPort(INetCircuit tunnelCkt, boolean srcEnd) 
	throws AbstractCmsNoSuchEntityException
	{
		INetLink lotLink = tunnelCkt.getLotLink();
		if (srcEnd) {
			if (lotLink != null && lotLink.getSrc() != null) {
				return lotLink.getSrc().getNodeModel().getEntityTable()
				    .getEntityModelByIndex(lotLink.getSrcEntityIndex());
			}
			return null;
		} else {
			if (lotLink != null && lotLink.getDst() != null) {
				return lotLink.getDst().getNodeModel().getEntityTable()
				    .getEntityModelByIndex(lotLink.getDstEntityIndex());
			}
			return null;
		}
	}
	
	/**
	 * Null when there is no LOT link; the HO overload of setPortGroupState then does nothing.
	 */
	private static IHoNum getTunnelEndPgNum(INetCircuit tunnelCkt, boolean srcEnd)
	{
		INetLink lotLink = tunnelCkt.getLotLink();
		if (lotLink == null) {
			return null;
		}
		return srcEnd ? lotLink.getSrcHo():lotLink.getDstHo();
	}
	
	/**
	 * Sets both ends of a tunnel's LOT link; the overloads skip any end whose HO or entity is
	 * null.
	 */
	public static void setPortGroupState(INetCircuit tunnelCkt, boolean open) 
	throws AbstractCmsNoSuchEntityException,UnsupportedOperation,ProvisionError,
	NotSupportedOnEquipment
	{
		setPortGroupState(getTunnelEndPort(tunnelCkt, true),
				getTunnelEndPgNum(tunnelCkt, true), open);
		setPortGroupState(getTunnelEndPort(tunnelCkt, false),
				getTunnelEndPgNum(tunnelCkt, false), open);
	}

	/**
	 * Unlike setPortGroupState, this does not walk to a parent: the entity itself must be a module
	 * on a node with the port-grouping feature, else UnsupportedOperation is thrown.
	 */
	public static boolean isPortGroupStateClosed(IEntityModel a, short pg)
	    throws UnsupportedOperation,ProvisionError
	{		
		IEntityModel e = a;
		if ((e instanceof IModuleModel)
				&& Feature.provides(
						e.getNodeModel(),
						Feature.PORT_GROUPING)) {
			return ((IModuleModel) e).isPortGroupStateClosed(pg);
		} else {
			throw new UnsupportedOperation("The entity " + a + " does not "
					+ "support the port grouping operation.");
		}
	}

	public static boolean isValidEntity(IEntityModel e) {
		return (isValidElectricalCard(e) || isOpticalPort(e));
	}

	public static boolean isValidElectricalCard(IEntityModel e) {
		return (e instanceof IModuleModel)
				&& Feature.provides(
						e.getNodeModel(),
						Feature.PORT_GROUPING)
				&& ((IModuleModel) e).isValidPGElectricalCard();
	}
	
	private static boolean isOpticalPort(IEntityModel e) {
		return (e instanceof IPortModel) && ((IPortModel) e).isOptical();
	}
	
	/**
	 * Electrical cards keep pg unchanged. For an optical port on a node with port grouping, MRC
	 * nodes ask the module for the port's group for HO pg; other nodes offset pg from the VC4
	 * number of the port's first STS. Example: a port at position 2 with 3 STS per port starts at
	 * STS (2-1)*3+1 = 4, and the result is that HO's VC4 number plus pg - 1. Anything else throws
	 * IllegalArgumentException.
	 */
	private static short calculateCardPGNum(IEntityModel entity, short pg)
	    throws ProvisionError,NotSupportedOnEquipment
	{
		if (isValidElectricalCard(entity)) {
			return pg;
		} else if (isOpticalPort(entity)) {
			if (Feature.provides(entity.getNodeModel(), Feature.PORT_GROUPING)) {
				if (Feature.provides(entity.getNodeModel(), Feature.MRC_PORT_GROUPING))
				{
					IHoNum ho = HoLoFactory.ho2HoNum(1, pg);
					return ((ITdmModuleModel) entity.getModuleModel())
						.getPortGroupNumber((IPortModel)entity, ho);
				} else {

					int stsCount = entity.getNodeModel().getPoolModels()
							.getPoolModel(entity.getEntityIndex())
							.getStsCount();
					IHoNum ho = HoLoFactory.idlSts2HoNum(1, (entity
							.getPositionInParent()-1) * stsCount + 1);
					return (short) (getPGNum(ho) + pg - 1);
				}
			}
		}
		throw new IllegalArgumentException(
			"This entity is not valid for port grouping.");
	}
	
	/**
	 * Stores and provisions each created tunnel in order and collects each non-null LOT link into
	 * links. A provision failure stops the loop, with earlier tunnels already stored for rollback.
	 */
	private void setReqLinks(List result, List links)
		throws SanityCheckFailed, ConnTypeUnsupported, NoRoute,
			CircuitProvError, AnnotatedException
		{
		for (Iterator it = result.iterator(); it.hasNext();) 
		{
			LoTunnelInfo lot = (LoTunnelInfo)it.next();
			INetCircuit tunnel= lot.tunnel();
			
			tunnelCircuits.add(tunnel);
			tunnel.provision();
			if (tunnel.getLotLink() != null) {
				if (dbgOn()) {
					db.println("Add required link - "+tunnel.getLotLink().prettyString());
				}
				links.add(tunnel.getLotLink());
			}
		}
	}
	
	/**
	 * Guards isAsyncDeletionComplete, which deletePGCkts clears and waits on and asyncUpdate sets.
	 */
	private Object isAsyncDeletionCompleteLock = new Object();
	private boolean isAsyncDeletionComplete;
	
	/**
	 * Any update from the deletion job counts as completion, and neither argument is read; this
	 * wakes the thread waiting in deletePGCkts.
	 */
	@Override
	public void asyncUpdate(Object updateInfo, JobStatus status) {
		if (db.on()) {
			db.fine("Get asyncUpdate message");
		}
		synchronized(isAsyncDeletionCompleteLock) {
			this.isAsyncDeletionComplete = true;
			isAsyncDeletionCompleteLock.notifyAll();
		}
	}

	/**
	 * Get the port group grouped circuits associate with the specified circuit
	 */
	public static List getCircuitsInPortGroup(INetCircuit circuit) {
	    // Non-grouped circuits and lookup failures give an empty list; a duplicate claim
	    // propagates without disposing.
	    try {
            if (!isPortGroupingCircuit(circuit)) {
                db.severe("The given circuit is not a PG VC3 circuit.");
                return new ArrayList();
            }
        } catch (UnsupportedOperation e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
            return new ArrayList();
        } catch (ProvisionError p) {
            if (db.on()) {
                db.printStackTrace(p);
            }
            return new ArrayList();
        }
        PortGrouping pg = PortGrouping.getInstance();
        boolean disposing = true;
        try {            
            pg.initForRetrieval(circuit);
            // The list is built before finally disposes the instance, so it keeps its contents.
            return pg.getCircuitsInPortGroup();
        } catch (PortGroupDuplicateAccessException e) {
            disposing = false;
            throw e;
        } catch (ObjNotFound e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
        finally {
            if (disposing) {
                pg.dispose();
            } 
        }
        return new ArrayList();
	}
	
	/**
	 * Get the port grouped circuits and the tunnel circuits in the current
	 * port grouping.
	 * @return circuits in port group
	 */
	public List getCircuitsInPortGroup() {
	    // Skips empty VC3 slots, then appends the tunnels.
	    List l = new ArrayList();
		for (int i=0;i<vc3Circuits.length;i++) {
		    if (vc3Circuits[i] != null) {
		        l.add(vc3Circuits[i]);
	        }
		}
		l.addAll(tunnelCircuits);
		return l;
	}
	
	/**
	 * Get the port grouped vc3 circuits associate with the specified circuit
	 */
	public static List getVc3CircuitsInPortGroup(INetCircuit circuit) {
        // Same flow as the static getCircuitsInPortGroup, but without tunnels.
        try {
            if (!isPortGroupingCircuit(circuit)) {
                db.severe("The given circuit is not a PG VC3 circuit.");
                return new ArrayList();
            }
        } catch (UnsupportedOperation e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
            return new ArrayList();
        } catch (ProvisionError p) {
            if (db.on()) {
                db.printStackTrace(p);
            }
            return new ArrayList();
        }
        PortGrouping pg = PortGrouping.getInstance();
        boolean disposing = true;
        try {            
            pg.initForRetrieval(circuit);
            return pg.getVc3CircuitsInPortGroup();
        } catch (PortGroupDuplicateAccessException e) {
            disposing = false;
            throw e;
        } catch (ObjNotFound e) {
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
        finally {
            if (disposing) {
                pg.dispose();
            } 
        }
        return new ArrayList();
	}
	/**
	 * Get the port grouped vc3 circuits in the current
	 * port grouping.  
	 * @return circuits in port grouping.
	 */
	public List getVc3CircuitsInPortGroup() {
        // Unlike getCircuitsInPortGroup, this keeps empty slots as nulls, so the list always has
        // three entries.
        List l = new ArrayList();
		for (int i=0;i<vc3Circuits.length;i++) {
		    l.add(vc3Circuits[i]);
		}
		return l;
	}
	
	/**
	 * Uses the array length, not the count of filled slots.
	 */
	private int getCircuitNumInPortGroup() {
		return vc3Circuits.length+tunnelCircuits.size();
	}
	
    /**
     * Unchecked, so it passes out of the static helpers without being declared; a caller that
     * catches it must not dispose.
     */
    private class PortGroupDuplicateAccessException extends IllegalStateException {
       PortGroupDuplicateAccessException(String msg) {
           super(msg);
        }
    }
    /**
     * Debug output is on when this class's debug or the package debug in NetCircuitManager is
     * enabled.
     */
    private static boolean dbgOn() {
    	return db.on() || NetCircuitManager.pkgDbgOn();
    }
}
