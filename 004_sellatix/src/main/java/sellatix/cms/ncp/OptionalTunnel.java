package sellatix.cms.ncp;

import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.util.AnnotatedException;
import sellatix.util.HoLoFactory;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * The OptionalTunnel class is used by the NCP to check for the need for and to
 *  create a lower order tunnel that is not needed to provide a valid route, but
 * will improve cross-connect usage if the circuit size or allocstr on the 
 * circuit and the SLA is such that a tunnel will result in better bandwidth usage
 */

public class OptionalTunnel {
    protected static OptionalTunnel OptionalTunnelCreator = null;

    private static final SDebug db = new SDebug("OptionalTunnel");

    private static boolean dbgOn() {
        return (db.on() || NetCircuitManager.pkgDbgOn());
    }

    /**
     * A lazily created singleton; the method is synchronized so that only one instance is ever
     * built.
     */
    public static synchronized OptionalTunnel instance() {
        if(null == OptionalTunnelCreator) {
            OptionalTunnelCreator = new OptionalTunnel();
        }
        return OptionalTunnelCreator; 
    } 

    /** this method checks if a given end would need a lo tunnel
     * @param circuit - The primary circuit
     * @param newEnds - the ends that will be added to the circuit
     * @param repairPrefs - repair prefs for the circuit
     * @return  boolean flag specifying whether a lo tunnel is required 
     */
    public boolean isLoTunnelNeeded(INetCircuit circuit, List newEnds, 
         RoutePrefs repairPrefs) {
        RoutePrefs origPrefs = null;
        INetElement newElem = null;
        boolean lotReq = false;
        boolean routeFailed = false;

        /* Work on a copy of the prefs and only set the src
         * and the new end
         */
        origPrefs = new RoutePrefs(repairPrefs);        

        /* The first entry in the list corresponds to the primary end of the new
         * member
         */
        newElem = ((INetCircuitEnd) newEnds.get(0)).getNetElement();
        if(newEnds.size() > 1) {
            origPrefs.setSecDst(((INetCircuitEnd) 
                newEnds.get(1)).getNetElement());
        }
        // If the drop node is already on the circuit, it is reached without a new route, so this
        // returns before any routing is done.
        if(circuit.doesCircuitUseNetElem(newElem)) {
            if(dbgOn()) {
                db.println("isLoTunnelNeeded: Circuit Node already in circuit. " +
                           "No tunnel is needed");
            }
            return (false);
        }
        
        origPrefs.setSrc(circuit.getPrimarySource().getNetElement());
        // The secondary source is added only when it sits on a different node from the primary. If
        // both are on the same node, the route is computed from one source only.
        if ((circuit.getSecondarySource() != null) && 
            (circuit.getSecondarySource().getNodeId() != 
                circuit.getPrimarySource().getNodeId())) {
            origPrefs.setSecSrc(circuit.getSecondarySource().getNetElement());
        }

        // Routing runs while holding the circuit's lock, so the operator state used by
        // routeCurrentDrop is not changed by another thread during the trial.
        synchronized(circuit) {
            try {
                /* This routes the current drop */
                ((NetCircuit)circuit).getOperator().routeCurrentDrop(newElem, 
                    origPrefs, false);
                if(dbgOn()) {
                    db.println("isLoTunnelNeeded: Able to find LO route. " +
                               "No tunnel is required");
                }
            } catch(CTCUserException e) {
                routeFailed = true;
            } catch(SanityCheckFailed e) {
                if(dbgOn()) {
                    db.println("isLoTunnelNeeded: hit exception on the circuit" + e);
                }
                /* Here we ignore this exception */
            }
            if(routeFailed) {
                /* 5 is the DRI path protection */
                if(repairPrefs.getPathProt() != 5) {
                    if(dbgOn()) {
                        db.println("isLoTunnelNeeded: Unable to find LO route. " +
                                "Tunnel is required");
                    }
                    /* The route failed to this end. Try to see if tunneling may 
                     * eliminate the need for changing the HO STS
                     */
                    lotReq = true;
                } else {
                    if(dbgOn()) {
                        db.println("isLoTunnelNeeded: Unable to find LO route. " + 
                                   "For DRI protection Tunnel will not help");
                    }
                }
            }
        }
        return (lotReq);
    }

    /** This method checks if a lot will further optimize the route. A lot may 
     * optimize the route if the circuit size or allocstr associated with the
     * circuit
     * @param circuit - the circuit to be provisioned
     * @param origEnds - the primary drop end
     * @param rPrefs - the circuit repair prefs
     * @return true if a lot will optimize the path via the specified drops, false
     * otherwise
     */
    protected boolean canHaveOptionalLot(INetCircuit circuit, 
                                         List origEnds, 
                                         RoutePrefs rPrefs) {
        NetCircuitPath circPath = null;
        boolean lotNeeded = false;
        int membersPerLotPal = 1;

        if(dbgOn()) {
            db.println("canHaveOptionalLot:");
        }
        
        /* If the circuit uses a LAP, the lot optimization has no effect,
         * we will return false
         */
        if(circuit.useLAP() != null) {
            return(lotNeeded);
        }

        /* In this case if the new drop is a LAP and it already has an HO tunnel
         * then there isn't much we can do to optimize the route, we will return
         * false
         */
        if(origEnds.size() == 1) {
            INetCircuitEnd primaryEnd = (INetCircuitEnd)origEnds.get(0);
            try {
                // A lookup failure is treated the same as an existing LAP HO: no optional lot is
                // offered.
                if(NetCircuitManager.instance().getLAPHo(primaryEnd.getNodeModel(),
                    primaryEnd.getEntityModel(), primaryEnd.getHoNum()) != null) {
                    /* The drop goes to a LAP with a lot upstream. We return false */
                    return(lotNeeded);
                }
            } catch(ObjNotFound oNF) {
                if(dbgOn()) {
                    db.println("canHaveOptionalLot checking LAP availability failed " + 
                               "on exception");
                }
                return(lotNeeded);
            }
        }
        
        /* Else we will fetch the path to determine if a lot can be created
         * or not
         */
        try {
            circPath = loTunnelGetCircuitPath(circuit, origEnds, rPrefs);
            if(circPath == null) {
                /* Can't route the circuit at all */
                if(dbgOn()) {
                    db.println("loTunnelGetCircuitPath does not find LOT");
                }
                lotNeeded = false;
            } else {
                // With common fiber, all members of the vcat share one lot, so the bandwidth check
                // is made for the whole member count at once.
                if((circuit instanceof NetVcatCircuit) && 
                    (((NetVcatCircuit)circuit).getRoutePrefs().getFwdDropPrefs().
                        isCommonFiber())) {
                    membersPerLotPal = 
                        ((NetVcatCircuit)circuit).getAllMemberCircuits().size();
                }

                /* The singleHopOrExistingLotHavingBw method will check if the new
                 * allocstr and the circuit size associated with this circuit
                 * i)is satisfied by one lot between the adjacent nodes,
                 * ii)can use an existing lot with just a VT connect.
                 * If either of these is the case we return false. Otherwise, we
                 * return true;
                 */
                if(circPath.singleHopOrExistingLotHavingBw(circuit.getCircuitSize(),
                                                           circuit.getCircuitType(),
                                                           circuit.getSla(),
                                                           membersPerLotPal)) {
                    lotNeeded = false;
                } else {
                    lotNeeded = true;
                }
            }
        } catch(NoRoute e) {
            if(dbgOn()) {
                db.println("Caught an exception");
            }
            lotNeeded = false;
        } catch(AllocFailed e) {
            if(dbgOn()) {
                db.println("Caught an exception");
            }
            lotNeeded = false;
        } 
        if(dbgOn()) {
            db.println("canHaveOptionalLot returns " + lotNeeded);
        }
        return(lotNeeded);
    }

    /** This method is used to get the path of the new member given the orig
     * circuit, and the circuit end. Returns null if the circuit already uses
     * the network element of the new end.
     */
    private NetCircuitPath loTunnelGetCircuitPath(INetCircuit circuit, 
                                                  List ends, 
                                                  RoutePrefs repairPrefs) 
                                                  throws NoRoute,AllocFailed {
        INetElement newElem = ((INetCircuitEnd) ends.get(0)).getNetElement();

        /* If the circuit already uses the new drop node,
         * then creating tunnels will not help, so return null.
         */ 
        if(circuit.doesCircuitUseNetElem(newElem)) {
            return (null); /*Returning null to signify that there is no point in 
                           creating a tunnel*/  
        }

        // A copy is made so the caller's repair prefs are never changed by the tunnel settings
        // below.
        RoutePrefs origPrefs = new RoutePrefs(repairPrefs);
        origPrefs.setSrc(circuit.getPrimarySource().getNetElement());
        // Unlike isLoTunnelNeeded, this sets the secondary source even when it is on the same node
        // as the primary.
        if(circuit.getSecondarySource() != null) {
            origPrefs.setSecSrc(circuit.getSecondarySource().getNetElement());
        }
        
        /* Route to the new drop */
        origPrefs.setDst(newElem);
        if(ends.size() > 1) {
            origPrefs.setSecDst(((INetCircuitEnd) ends.get(1)).getNetElement());
        }

        /* Set the circuit size for the lot tunnel members */
        int framingType = NetCircuitManager.instance().calcFramingType(
                        circuit.getCircuitType(), circuit.getCircuitSize());

        // Every member is routed at the LO tunnel size for the framing, not at the circuit's own
        // size. The route found is therefore the route the tunnel would take.
        origPrefs.setCircuitSizeToAllMembers(CircuitSize.getLoTunnelSize(framingType).getEnum());
        
        origPrefs.setRequiredSpans(circuit.getRequiredSpans());
        origPrefs.setCircuitType(FramingType.getFramingType(framingType).getTunnelCircuitType());
        
        /* Pathonly is not set so that an actual route is used */
        origPrefs.setPathOnly(false);
      
        // Marks the route as a tunnel route so that computeCircuitPath treats it as one.
        origPrefs.setTunnel(true);
      
        /* Adjust the active prefs so that the member count reflects the
         * number of lots needed for the HO members of the vcat
         */
        if(circuit.getCircuitTypeObj().isVcatCircuitType()) {
            int originalMemberCount = 0;	
            if(origPrefs.getActiveDropPrefs().isCommonFiber()) {
                originalMemberCount = origPrefs.getMemberCount();
            } else {
                originalMemberCount = origPrefs.getActiveDropPrefs().
                                        getMemberGroupPrefs().size(); 
            }

            /* Compute the number of lots required on the actual route based
             * on the number of HO members to be tunneled 
             */
            int numLots = HoLoFactory.getAllLoNums(framingType, 
                                                  circuit.getCircuitSize()).size();

            // Rounds the member count up to the number of lots. With 6 members and 3 lots per
            // tunnel this gives 6/3 = 2, and with 7 members it gives (7-1)/3+1 = 3.
            if(0 == (originalMemberCount % numLots)) {
                originalMemberCount = (originalMemberCount / numLots);
            } else {
                originalMemberCount = ((originalMemberCount - 
                                        (originalMemberCount % numLots)) / numLots) + 1;
            }
            
            int couldBe = originalMemberCount;

            if(origPrefs.getActiveDropPrefs().isCommonFiber()) {
                origPrefs.getActiveDropPrefs().getActiveMemberGroupPrefs().
                    setMemberCount(originalMemberCount);
            } else {
                // Keeps only the first couldBe member group prefs, in the order the list iterates.
                // If fewer groups exist than couldBe, every group is kept.
                List lst = new LinkedList();
                for(Iterator it = origPrefs.getActiveDropPrefs().
                    getMemberGroupPrefs().iterator();it.hasNext() && couldBe > 0;
                    couldBe--) {
                    lst.add(it.next());
                }
                origPrefs.getActiveDropPrefs().setMemberGroupPrefs(lst);
            }
        }
      
        NetCircuitPath tunnelPath = new NetCircuitPath(origPrefs, null);
        tunnelPath.computeCircuitPath();
        return(tunnelPath);
    }

    /** This creates LO tunnels for an HO circuit
     * @param origCkt - The HO circuit, that needs tunnels
     * @param newEnd - The primary end of the member being added
     * @param rPrefs - repair prefs for the original circuit
     * @param oParam - whether the optional LO tunnels are provisioned as well
     */
    protected List createLoTunnel(INetCircuit origCkt,
                               INetCircuitEnd newEnd,
                               RoutePrefs rPrefs,
                               boolean oParam) throws Exception {
        List newEnds = new LinkedList();
        newEnds.add(newEnd);
        return(createLoTunnel(origCkt, newEnds, rPrefs, oParam));
    }

    /** This creates LO tunnels for an HO circuit
     * @param origCkt - The HO circuit, that needs tunnels
     * @param newEnds - The list of new ends(adjacent to the member drop
     * @param rPrefs - repair prefs for the original circuit
     * @param oParam - whether the optional LO tunnels are provisioned as well
     */
    protected List createLoTunnel(INetCircuit origCkt,
                               List newEnds,
                               RoutePrefs rPrefs,
                               boolean oParam) throws Exception {

        if(dbgOn()) {
            db.println("createLoTunnels: ");
        }

        // Can return an empty list when the drop node is already on the circuit. In that case
        // nothing is provisioned and the empty list is returned.
        List lotList = createLoTunnels(origCkt, newEnds, rPrefs);

        if(dbgOn()) {
            db.println("createLoTunnel " + oParam + " got " + lotList.size() + " tunnel");
        }

        for(Iterator iter = lotList.iterator();iter.hasNext();) {
            LoTunnelInfo lotInfo = (LoTunnelInfo)iter.next();
            boolean prov = false;
            AnnotatedException ae = null;
            // Optional lots are skipped unless oParam asks for them, while required lots are
            // always provisioned.
            if((lotInfo.required() == false) && (oParam == false)) {
                /*If lot optimization is not required, and the lot is not 
                  required, we move on*/
                continue;
            }
            try {
                if(dbgOn()) {
                    db.println("createLoTunnel: provisioning required Lo tunnel");
                }
                // Tunnels are provisioned one at a time. If a later one fails, tunnels provisioned
                // earlier in this loop are not destroyed.
                lotInfo.tunnel().provision();
                prov = true;
            } catch(Exception e) {
                ae = new AnnotatedException("Unable to create required "+
                                            "LO tunnel", e);
                prov = false;
            }
            if(false == prov) {
                /* We have not been able to create the lot. The tunnel is
                   destroyed and the failure is reported
                */
                try {
                    if(dbgOn()) {
                        db.println("createLoTunnel: destroying LO tunnel");
                    }
                    // The tunnel that failed to provision is removed first. If the destroy also
                    // fails, that error is thrown in place of the provisioning error.
                    lotInfo.tunnel().destroyCircuit();
                } catch(Exception me) {
                    throw new AnnotatedException("The LO tunnel could not "+
                                                 "be destroyed.", me);
                }
                if(ae != null) {
                    throw ae;
                }
            }
        }
        return(lotList);
    }

    /** This method creates the lot tunnels between the source primary node and 
     * the primary end
     * @param primMember - The primary member of the circuit
     * @param newEnd - the drop end that will be added to the circuit
     * @param rPrefs - repair prefs for the circuit
     */
    protected List createLoTunnels(INetCircuit primMember,
                                INetCircuitEnd newEnd,
                                RoutePrefs rPrefs) throws NoRoute,AllocFailed {
        List newEnds = new LinkedList();
        newEnds.add(newEnd);
        return(createLoTunnels(primMember, newEnds, rPrefs));
    }
    
    /** This method creates the lot tunnels between the source primary node and 
     * the primary end
     * @param primMember - The primary member of the circuit
     * @param newEnds - the drop ends that will be added to the circuit
     * @param rPrefs - repair prefs for the circuit
     */
    protected List createLoTunnels(INetCircuit primMember,
                                List newEnds,
                                RoutePrefs rPrefs) throws NoRoute,AllocFailed {

        NetCircuitPath circPath = null;

        if(dbgOn()) {
            db.println("createLoTunnels: ");
        }
        List nList = new LinkedList();

        circPath = loTunnelGetCircuitPath(primMember, newEnds, rPrefs);
        
        // A null path means the drop node is already used by the circuit, not that routing failed.
        // A failed route shows up as NoRoute instead.
        if(circPath == null) {
            /*Route does not exist. Returning empty list*/
            if(dbgOn()) {
                db.println("loTunnelGetCircuitPath does not find LOT");
            }
            return (nList);
        }
        try {
            int membersPerLotPal = 1;
            if((primMember instanceof NetVcatCircuit) && 
                (((NetVcatCircuit)primMember).getRoutePrefs().getFwdDropPrefs().
                    isCommonFiber())) {
                membersPerLotPal = 
                    ((NetVcatCircuit)primMember).getAllMemberCircuits().size();
            }

            int framingType = NetCircuitManager.instance().calcFramingType(
                            primMember.getCircuitType(), 
                            primMember.getCircuitSize());
            nList = circPath.getLoTunnels(primMember.getCircuitSize(),
                                    primMember.getCircuitType(),
                                    framingType,
                                    primMember.getSla(),
                                    primMember.tl1Compatible(),
                                    membersPerLotPal);
              if (dbgOn()) {
                db.println("Found a route for the LO Tunnels");
              }
        } catch(NoRoute e) {
            /* The route computation failed. We throw new 
             * exception which informs of the existence of
             * cross-connects along the circuit path
             */
            throw new NoRoute("The VT circuit could not be " +
                              "routed. Possible reasons include: \n1) The circuit " +
                              "requires a VT tunnel and cannot be routed because of " +
                              "cross-connects in the path from source to destination.\n" +
                              "2) A route cannot be found  that will satisfy the given " +
                              "requirements.");
        }
        return(nList); 
    }   
}
