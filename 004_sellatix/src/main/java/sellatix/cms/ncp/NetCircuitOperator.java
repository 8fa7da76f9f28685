/*
 * Adds, routes, rolls back and names circuit drops for a circuit that a subclass supplies through
 * getCircuit(), and leaves the low-level drop steps (addDrop, routeCurrentDrop, deleteDropCktEnd,
 * the tentative transitions, default naming) to subclasses. The routing path for a drop is: check
 * the circuit reference, resolve the drop's network element, add the drop, then route it; if
 * routing throws, deleteDrops removes the added drop before the exception is rethrown. The
 * protected-circuit variants route the primary ends first and add the secondary ends only after
 * that succeeds. createCircuitInfo re-registers the circuit with NetCircuitManager under its new
 * id while holding the master circuit list lock, then calls checkForDefaultName, which may rename
 * through renameCircuit. The array overloads apply the same flow to open vcat drops through hooks
 * that do nothing unless a subclass overrides them.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OnlyOneDropPerBidirCktAllowed;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains logic to perform different operations on a circuit.
 *
 */
public abstract class NetCircuitOperator {
  
	/**
	 * One debug channel shared by every instance; dbgOn() enables output when either this channel
	 * or the package-wide debug flag is on.
	 */
	private static final SDebug db = new SDebug ("NetCircuitOperator");
	private boolean dbgOn() { return db.on() || NetCircuitManager.pkgDbgOn(); }
	
	/**
	 * Every method here reads the circuit through this accessor on each use rather than caching
	 * it, so the subclass decides which circuit is operated on.
	 */
	protected abstract NetCircuit getCircuit();
	
	
	// ------------------------------------------------------------------
	// ----------------------------- drops ------------------------------
	// ------------------------------------------------------------------
	protected abstract void addDrop(INetCircuitEnd end, RoutePrefs routePrefs)
			throws AllocFailed, ObjNotFound, CircuitDropOutstanding, SanityCheckFailed, IncorrectCircuitState;
	protected abstract void routeCurrentDrop(final INetElement srcNE, final RoutePrefs routePrefs, boolean isUndoable)
			throws SanityCheckFailed, NoRoute, AllocFailed, AbstractCmsIOException;
	
	protected abstract void deleteDrop(INetCircuitEnd end)
		throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException;
	protected abstract void deleteDropCktEnd(INetCircuitEnd end)
		throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException;

	protected abstract String deriveDefaultName();
	protected abstract void tentative2Active();
	protected abstract void tentative2Routed() throws DeletionError, IncorrectCircuitState;
	
	
	/**
	 * Convenience routine to verify whether a circuit drop can be added.
	 */
	protected void addDropCheck(final NetCircuitEnd end, int pathProt)
			throws SanityCheckFailed, IncorrectCircuitState {
		// The state is read once and used for both the state check and the bidirectional check
		// below.
		int state = getCircuit().getState();

		// Only states 0, 1 and 5 may take a new drop; SVLAN circuits skip this restriction
		// entirely, whatever their state.
		if (state != 1 && state != 0 && state != 5) {
			if (!getCircuit().getCircuitTypeObj().isSVLANType()) {
				throw new IncorrectCircuitState(
					"A drop can be added only for circuits in the DISCOVERED, DISCOVERED_TL1, or CREATING states."
				);
			}
		}
		
		// Rejects the drop when its path protection does not match what the circuit already has;
		// see inconsistentDropPathProtection for the two cases checked.
		if (inconsistentDropPathProtection (pathProt)) {
			if (dbgOn()) db.println ("addDrop: ERROR - new drop " +
                    "pathProt != existing drop pathProt");
			throw new SanityCheckFailed("All circuit drops must have matching path protection.");
		}

		// Applies only to bidirectional circuits that are neither SVLAN nor OCHNC: the drop must
		// not equal a source (judged by the sources list's contains), and in state 1 only Ethernet
		// circuit types may take a drop.
		if (getCircuit().isBidirectional() && !getCircuit().getCircuitTypeObj().isSVLANType() && !getCircuit().getCircuitTypeObj().isOchncType()) {
			if (getCircuit().getCktSources().contains(end)) {
				if (dbgOn()) db.println("addDrop: drop same as source");
				throw new SanityCheckFailed("The source and destination are identical.");
			}
			if (state == 1 && !getCircuit().getCircuitTypeObj().isEthernetCircuitType()) {
				throw new SanityCheckFailed("A drop cannot be added to a discovered bidirectional circuit.");
			}
		}
	}

	/**
	 * Returns if the drop pathProt is inconsistent with that of existing 
	 * drops, like when drop is added or deleted for circuit in DISCOVERED 
	 * state 
	 */ 
	private boolean inconsistentDropPathProtection (int pathProt) {
		int state = getCircuit().getState(); 

		// True in two cases only: state 1 with pathProt different from the circuit's drop path
		// protection, or state 5 on an unprotected circuit with pathProt 0. For example, state 5,
		// unprotected, pathProt 2 gives false, and pathProt 0 gives true; any other state gives
		// false.
		return ((state == 1) && 
                (pathProt != getCircuit().getDropPathProtection())) 
                                       ||
                ((state == 5) && 
                 !getCircuit().isCircuitProtected() && (pathProt == 0)); 
    }
    
	/**
	 * Adds and tries to route a circuit drop.
	 */
	protected void routeDrop(final INetCircuitEnd end, final RoutePrefs routePrefs)
			throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed,
            AbstractCmsIOException {
		if (dbgOn()) db.println("routeDrop called for " + getCircuit().getCircuitName() + ". drop = " + ((NetCircuitEnd)end).prettyString());
		NetCircuit ckt = getCircuit();
		if (!ckt.isCircuitRefValid()) {
			throw new IncorrectCircuitState("The circuit was already destroyed.");
		}
		// An I/O failure while resolving the element is logged and swallowed, which leaves ne null
		// so the caller receives ObjNotFound instead of the I/O exception.
		INetElement ne = null;
		try {
			ne = end.getNetElement();
		} catch (AbstractCmsIOException exp) {
			db.println("i/o exception in routeDrop");
			db.printStackTrace(exp);
		}
		if (ne == null) {
			if (dbgOn()) db.println("routeDrop: unable to find NE");
			throw new ObjNotFound("The network element could not be found.");
		}

		// a drop on a node the circuit already passes through needs no routing
		if (ckt.doesCircuitUseNetElem(ne) && ckt.getState() != 0) {
			// Only adds the drop, with no routing; this shortcut is not taken in state 0, where
			// even a node already on the circuit goes through routing below.
			addDrop(end, routePrefs);
			return;
		}
		addDrop(end, routePrefs);
		
		// addDrop is expected to put ne on the circuit; if it has not, ObjNotFound is thrown
		// before any routing is tried.
		if (!ckt.doesCircuitUseNetElem(ne)) {
			throw new ObjNotFound("The circuit node could not be found.");
		}

		try { 
			// Routes from the drop's element with isUndoable set to true.
			routeCurrentDrop(ne, routePrefs, true);
		} catch (NoRoute e) {
			db.printStackTrace(e);
			if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
			deleteDrops(end); 
			throw e;
		} catch (AllocFailed e) {
			if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
			db.printStackTrace(e);
			deleteDrops(end); 
			throw e;
		} catch (AbstractCmsIOException e) {
			if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
			db.printStackTrace(e);
			deleteDrops(end); 
			throw e;
		} catch (SanityCheckFailed e) {
			if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
			db.printStackTrace(e);
			deleteDrops(end); 
			throw e;
		}
	}

	/**
	 * Similar to above but adds and routes a drop for 
	 * a protected circuit.
	 */
	protected void routeDrop(final INetCircuitEnd end,
							 final INetCircuitEnd secondEnd, final RoutePrefs routePrefs)
						throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed,
            AbstractCmsIOException {

		// Unlike the single-end variant, an I/O failure here is turned straight into ObjNotFound.
		INetElement dstSec;
		try {
			dstSec = secondEnd.getNetElement();
		} catch (AbstractCmsIOException exp) {
			db.println("Unable to find net element for secondary drop");
			throw new ObjNotFound("The network element could not be found.");
		}
		// Mutates the caller's RoutePrefs so that routing the primary drop sees the secondary
		// destination; it stays set after a successful call.
		routePrefs.setSecDst(dstSec);
		try {
			routeDrop(end, routePrefs);
		} catch (SanityCheckFailed scfe) {
            if (dbgOn()) db.println("unable to route to drop " + scfe.getMessage());
            db.printStackTrace(scfe);
			// Only the SanityCheckFailed path clears the secondary destination; the other failures
			// rethrow with it still set.
			routePrefs.setSecDst(null);
			throw scfe;
		} catch (NoRoute nre) {
            if (dbgOn()) db.println("unable to route to drop " + nre.getMessage());
            db.printStackTrace(nre);
			throw nre;
		} catch (AllocFailed afe) {
            if (dbgOn()) db.println("unable to route to drop " + afe.getMessage());
            db.printStackTrace(afe);
			throw afe;
		} catch (AbstractCmsIOException afe) {
            if (dbgOn()) db.println("unable to route to drop " + afe.getMessage());
            db.printStackTrace(afe);
			throw afe;
		}

		// The secondary end is added without routing of its own, and only after the primary drop
		// was routed, using the same prefs that still carry the secondary destination.
		addDrop(secondEnd, routePrefs);
	}

    /**
     * Convenience function to delete all routed and unrouted drops since 
     * a drop add failed
     */
    protected void deleteDrops (INetCircuitEnd end)
    throws CircuitDropOutstanding, ObjNotFound, IncorrectCircuitState, SanityCheckFailed,
    AbstractCmsIOException { 
        // CannotDeleteLastDrop and DeletionError are swallowed (logged only when debug is on) so
        // that the caller rethrows its own routing failure; other exceptions propagate.
        try {
            deleteDropCktEnd (end);
        } catch (CannotDeleteLastDrop lde) {
            if (dbgOn()) db.println ("Cannot del. last drop: unexpected " + 
                    "exception.");
        } catch (DeletionError de) {
            if (dbgOn()) db.println ("unable to reverse for deleting routed " +
                    "drop encountered exception " + de.getMessage());
        }
    }

	// ------------------------------------------------------------------
	// ------------------------- circuit info ---------------------------
	// ------------------------------------------------------------------
    /*
     * Converts the path protection type to one of the standard values
     */
    protected int convertPathProt (int pathProt) {
        // 9 passes through unchanged; any other value becomes 0 if the circuit reports it as fully
        // protected and 2 otherwise.
        if (pathProt == 9) {
            return pathProt;
        }
        if (getCircuit().isPathFullyProtected (pathProt)) {
            pathProt = 0;
        } else {
            pathProt = 2;
        }
        return pathProt;
    }

	/**
	 * Adds the circuit's active drops to the circuit model and returns
	 * the drops that were added.
	 */
	protected List addDropToCircuitInfo() throws CircuitProvError {
		// Only drops whose end is in stage 3 are pushed to the circuit model and returned, as
		// NetCircuitDropInfo entries in a raw List.
		if (dbgOn()) db.println ("addDropToCircuitInfo: " + getCircuit().getDropsSize() + " drop(s)");
		List tmpList = new LinkedList();
		NetCircuitDropInfo drop;
		for (Iterator it = getCircuit().getCktDrops().iterator();
		     it.hasNext(); ) {
			drop = (NetCircuitDropInfo) it.next();
			if (drop.getNetCktEnd().getStage() == 3) {
				try {
					getCircuit().circuitModel().addDrop(drop.getCircuitDropInfo());
					tmpList.add(drop);
				} catch (AbstractCmsIOException e) {
					if (dbgOn()) db.println("Unable to modify circuit info: " + e);
					// Fails on the first model error; drops already pushed to the model before it
					// stay there, and the partial list is not returned.
					throw new CircuitProvError(
						"The circuit information could not be modified."
					);
				} catch (OnlyOneDropPerBidirCktAllowed e) {
					if (dbgOn()) db.println("Unable to modify circuit info: " + e);
					throw new CircuitProvError(
						"More than one drop cannot be added to a bidirectional circuit."
					);
				}
			}
		}
		return tmpList; 
	}

	/*
	 * Creates the CTC information of this circuit and registers the circuit
	 * under its new id.
	 */
	protected ICircuitId createCircuitInfo(INodeModel model, ICircuitInfo ctInfo)
		throws CircuitProvError {
		// nsrc counts the primary and secondary source points that are present with a nonzero node
		// id; it is only used in the debug message below.
		int nsrc = 0;
		if (ctInfo.getSrcPoint() != null &&
			ctInfo.getSrcPoint().getNodeId() != 0 ) {
			nsrc++;
		}
		if (ctInfo.getSecSrcPoint() != null &&
			ctInfo.getSecSrcPoint().getNodeId() != 0) {
			nsrc++;
		}
		if (dbgOn()) db.println ("createCircuitInfo: " + nsrc + " source(s), " +
            ctInfo.getDropInfo().length + " drop(s)");

		ICircuitFactoryModel factoryModel = model.getCircuitFactoryModel();
		ICircuitId id = null;
		// The whole remove, create, update-id and reinsert sequence holds the master list lock, so
		// other code holding the same lock never sees the circuit between its old and new
		// registration.
		synchronized (NetCircuitManager.instance().getMasterCktListLock()) {
			// The circuit is taken out of the manager before its id changes and put back at the
			// end of this block, after updateCircuitId, so that it is registered under the new id.
			NetCircuitManager.instance().removeCircuit(getCircuit()); 
			ICircuitModel ckt = null;
			try {
				ckt = factoryModel.createCircuit(ctInfo);
				getCircuit().setCircuitModel(ckt);
			} catch (CTCUserException e) {
				if (dbgOn()) db.println("Unable to create circuit info: " + e);
				String circuitMsg = "The circuit information could not be created.";
				if (e instanceof InvalidCircuitName) {
                    circuitMsg += "\nThe circuit name was invalid.";
                }
				// On creation failure the circuit is reinserted, still with its old id, before the
				// error is thrown.
				NetCircuitManager.instance().insertCircuit(getCircuit(), false);
				throw new CircuitProvError(circuitMsg);
			} catch (AbstractCmsIOException e) {
				if (dbgOn()) db.println("Unable to create circuit info: " + e);
				NetCircuitManager.instance().insertCircuit(getCircuit(), false);
				// A node-upgrading failure gets its own message, with "Circuit creation" as the
				// parameter; other I/O failures get a generic one.
				if (e instanceof CmsNodeUpgradingException) {
				    throw new CircuitProvError (ErrorMsg.getString (
						CEMC.EID_NODE_UPGRADING_EXCEPTION_PARAM_1,
                        "Circuit creation"));
				} else {
				    throw new CircuitProvError("Unable to create circuit info due to IO exception");
				}
			}
			// Circuit info is made active and observed before the id is fetched; if fetching
			// fails, the info created above is disposed before throwing.
			getCircuit().setCircuitInfoActive();
			getCircuit().addCircuitInfoObserver();
			try {
				id = ckt.getId();
			} catch (AbstractCmsObjectNotExistException noie) {
				getCircuit().disposeCircuitInfo(true);
				throw new CircuitProvError("The circuit information could not be found.");
			} catch	(AbstractCmsCommFailException cfe) {
				getCircuit().disposeCircuitInfo(true);
				if (dbgOn()) db.println("Unable to get circuit id: " + cfe);
				throw new CircuitProvError("The circuit ID could not be retrieved.");
			}
			getCircuit().updateCircuitId(id);
			NetCircuitManager.instance().insertCircuit(getCircuit(), false);
		}
		// Runs after the lock is released; this may rename the circuit in the model.
		checkForDefaultName();
		return id;
	}

	/**
     * Sets circuit name to default if name was previously not set.
     * otherwise optionally attach ID to circuit name.
     */
    protected void checkForDefaultName() throws CircuitProvError {
        // An empty name is replaced by the subclass's default name; a non-empty name on a
        // non-monitor circuit is left alone.
        String name = getCircuit().getCircuitInfo().getCircuitName();
        if (name.equals ("")) {
            renameCircuit (deriveDefaultName ());
        } else if (getCircuit().isMonitorCircuit()) {
            // for monitoring circuit, we append the uniqueId of circuit
            // to make the circuit name unique.
            String idStr = "_" + getCircuit().getCircuitId().getUniquePart().getUniqueId();
            String newName;
            int maxNameSize = 48;
            // Example: name "ABC_MON" (7 chars) with idStr "_12345" (6) gives 13, which is within
            // 48, so the result is "ABC_MON_12345". With a 45-char name ending in "_MON" and idStr
            // "_123", 49 exceeds 48, so the "_MON" is cut, leaving 41 chars, which are trimmed to
            // 48 - 4 - 4 = 40, and the result is exactly 48 chars.
            if (name.length() + idStr.length() > maxNameSize) {
                String monStr = "_MON";
                // lastIndexOf cuts at the last "_MON" and drops anything after it; "_MON" is then
                // appended in the long case even when the name never contained it.
                int index = name.lastIndexOf(monStr);
                if (index >= 0)
                {
                    name = name.substring(0, index);
                }
                // The name, after removing "_MON", is trimmed only if it is longer than the
                // room left for it.
                name = name.substring(0, Math.min(name.length(), maxNameSize - monStr.length() - idStr.length()));
                newName = name + monStr + idStr;
            } else {
                newName = name + idStr;
            }
            renameCircuit(newName);
        }
    }

	/**
	 * Registers the circuit with an empty circuit id and activates its
	 * TL1 information.
	 */
	protected void createTl1Info ()
			throws CircuitProvError {
		// Gives the circuit an empty id of (0, 0) before it is inserted into the manager, so it is
		// registered under that id.
		getCircuit ().updateCircuitId (new CircuitId (0, 0));
			
		getCircuit ().setTl1InfoActive();
		NetCircuitManager.instance ().insertCircuit (getCircuit (), false);

		// For vcat circuits the routing preference on the circuit info is reset to 0 before
		// naming.
		if (getCircuit() instanceof NetVcatCircuit) {
            ((NetVcatCircuit)getCircuit()).getCircuitInfo().setVcatRoutingPref(0);
        }
		checkForDefaultName ();
	}

	/**
	 * Renames a circuit.
	 */
	protected void renameCircuit(final String newName) throws CircuitProvError {
		// A destroyed circuit cannot be renamed; this is reported as CircuitProvError rather than
		// IncorrectCircuitState.
		if (!getCircuit().isCircuitRefValid()) {
			throw new CircuitProvError("The circuit was already destroyed.");
		}
		ICircuitModel model;
		// When there is a circuit model it is renamed first, and a failure there leaves the local
		// name unchanged; when there is none, only the local name is updated.
		if ( (model = getCircuit().circuitModel()) != null) {
			try {
				model.setName(newName);
			} catch (InvalidCircuitName e) {
				if (dbgOn()) db.println("rename: Invalid Circuit Name");
				throw new CircuitProvError("The new circuit name could not be provisioned.");
			} catch (AbstractCmsIOException e) {
                throw new CircuitProvError("The circuit could not be renamed.");
            }
		}
		getCircuit().setCircuitName(newName);
		getCircuit().setChanged();
	}
    
    // ---------------------------------------------------------------------------------------
    // ------------------------------ open vcat  drops ------------------------------
    // ---------------------------------------------------------------------------------------

    protected void addOpenVcatDrops(INetCircuitEnd ends[], final RoutePrefs routePrefs)
            throws AllocFailed, CircuitDropOutstanding, ObjNotFound, SanityCheckFailed, IncorrectCircuitState { }

    /**
     * Open vcat hooks: this one and addOpenVcatDrops do nothing here, so the array routing paths
     * have no effect on drops unless a subclass overrides them.
     */
    protected void deleteOpenVcatDrops (INetCircuitEnd drop[])
        throws CircuitDropOutstanding, CannotDeleteLastDrop, ObjNotFound, 
        IncorrectCircuitState, SanityCheckFailed, DeletionError,
        AbstractCmsIOException { }

    /**
     * Array form used by deleteDrops(INetCircuitEnd[]); because it is empty by default, rollback
     * of open vcat drops removes nothing unless it is overridden.
     */
    protected void deleteDropCktEnd(INetCircuitEnd end[])
        throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException { }

    /**
     * Open vcat form of routeDrop: it checks every end's element, adds all the drops through the
     * hook, routes once, and rolls back all of them if routing fails.
     */
    protected void routeDrop(final INetCircuitEnd ends[],
             final RoutePrefs routePrefs)
            throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed,
            AbstractCmsIOException {
        if (dbgOn()) db.println("routeDrop called for " +
            getCircuit().getCircuitName() + ". open vcat ");

        if (!getCircuit().isCircuitRefValid()) {
            throw new IncorrectCircuitState("The circuit was already destroyed.");
        }

        // Checking the elements before addOpenVcatDrops means an unresolvable end fails before any
        // drop is added.
        checkNEs(ends);
        addOpenVcatDrops(ends, routePrefs);

        try {
            // Passes a null source element, because several ends are routed together.
            routeCurrentDrop(null, routePrefs, true);
        } catch (NoRoute e) {
    		db.printStackTrace(e);
            if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
            deleteDrops(ends);
            throw e;
        } catch (AllocFailed e) {
            if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
    		db.printStackTrace(e);
            deleteDrops(ends);
            throw e;
        } catch (AbstractCmsIOException e) {
            if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
    		db.printStackTrace(e);
            deleteDrops(ends);
            throw e;
        }
        catch (SanityCheckFailed e) {
            if (dbgOn()) db.println("unable to route to drop " + e.getMessage());
    		db.printStackTrace(e);
            deleteDrops(ends);
            throw e;
        }
    }

    /**
     * Null entries are skipped, and an empty array passes; an I/O failure is logged and turns into
     * ObjNotFound for that end.
     */
    private void checkNEs(INetCircuitEnd ends[]) throws ObjNotFound {
        for (int i = 0; i < ends.length; i++) {
            INetElement ne = null;
            try {
                if (ends[i] == null) {
                    continue;
                }
                ne = ends[i].getNetElement();
            } catch (AbstractCmsIOException exp) {
                db.println("i/o exception in routeDrop");
                db.printStackTrace(exp);
            }
            if (ne == null) {
                if (dbgOn()) db.println("routeDrop: unable to find NE");
                throw new ObjNotFound("The network element could not be found.");
            }
        }
    }

    /**
     * Same swallowing rules as the single-end deleteDrops, applied to the whole array.
     */
    protected void deleteDrops (INetCircuitEnd end[])
    throws CircuitDropOutstanding, ObjNotFound, IncorrectCircuitState, SanityCheckFailed,
    AbstractCmsIOException { 
        try {
            deleteDropCktEnd(end);
        } catch (CannotDeleteLastDrop lde) {
            if (dbgOn()) db.println ("Cannot del. last drop: unexpected " +
                "exception.");
        } catch (DeletionError de) {
            if (dbgOn()) db.println ("unable to reverse for deleting routed " +
                "drop encountered exception " + de.getMessage());
        }
    }

    /**
     * The secondary ends are only checked here, not routed; they are added after the primary ends
     * have been added and routed. This form never sets a secondary destination on routePrefs, yet
     * it clears it on SanityCheckFailed.
     */
    public void routeDrop(final INetCircuitEnd ends[],
                                        final INetCircuitEnd secEnds[], 
                                        final RoutePrefs routePrefs)
        throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed,
            AbstractCmsIOException {

        if (dbgOn()) db.println("routeDrop called for " +
            getCircuit().getCircuitName() + ". open vcat ");

        checkNEs(secEnds);
        try {
            routeDrop(ends, routePrefs);
        } catch (SanityCheckFailed scfe) {
            if (dbgOn()) db.println("unable to route to drop " + scfe.getMessage());
            db.printStackTrace(scfe);
            routePrefs.setSecDst(null);
            throw scfe;
        } catch (NoRoute nre) {
            if (dbgOn()) db.println("unable to route to drop " + nre.getMessage());
            db.printStackTrace(nre);
            throw nre;
        } catch (AllocFailed afe) {
            if (dbgOn()) db.println("unable to route to drop " + afe.getMessage());
            db.printStackTrace(afe);
            throw afe;
        } catch (AbstractCmsIOException afe) {
            if (dbgOn()) db.println("unable to route to drop " + afe.getMessage());
            db.printStackTrace(afe);
            throw afe;
        }
        // Secondary ends go through the same addOpenVcatDrops hook, which does nothing unless a
        // subclass overrides it.
        addOpenVcatDrops(secEnds, routePrefs);
    }
    }
