package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AdminStateOpt;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DriNodeTypeOpt;
import sellatix.cms.model.DuplicateCircuit;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IAdminStateOpt;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IDs123LineModel;
import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISelectorAttrsOpt;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.InsufficientBandwidth;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoMoreEtherBandwidth;
import sellatix.cms.model.NoMoreEtherCircuit;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoMoreSpanningTree;
import sellatix.cms.model.NoSuchCircuit;
import sellatix.cms.model.NoSuchVlan;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathNotSupported;
import sellatix.cms.model.SelectorAttrsOpt;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.VlanSpanningTreeViolation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.vlan.IoError;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Operator for one HoCircuitNode. The node handed to the constructor is kept by the superclass as
 * node and supplies the network element, node model, spans, path width, admin state and drops that
 * every method here reads. The connection created for it is stored back on that node.
 */
public class HoCircuitNodeOperator extends NetCircuitNodeOperator {

    /**
     * Debug channel named after this class. Together with the package-wide flag it gates the
     * tracing in dbgOn, although a few catch blocks near the end of destroySanityCheck test only
     * this channel.
     */
    private static final SDebug db = new SDebug("HoCircuitNodeOperator");
    /**
     * BERT mode value that blocks deletion in destroySanityCheck. Each of the three
     * equipment-specific port scans compares getBERTMode() against it, and a mode that could not
     * be read stays 0 and never matches.
     */
    private static final int BERT_TPGMB = 2;

    /**
     * True when either this class's channel or NetCircuitManager's package flag is on. Every debug
     * message is built inside such a test, so the string concatenation costs nothing when tracing
     * is off.
     */
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    /**
     * The node is passed straight to the superclass, which owns the field; this class adds no
     * state of its own beyond the static constants.
     */
    public HoCircuitNodeOperator(HoCircuitNode node) {
        super(node);
    }

    /**
     * Chooses the creation route by circuit type and converts model exceptions into one
     * CircuitProvError whose first line names this node. A circuit type that matches neither
     * branch creates nothing here, which leaves only the final getConn() check to decide the
     * outcome.
     */
    @Override
    protected void createConnection() throws CircuitProvError {
        ICircuitId id = node.getCircuitId();
        ICircuitType type = getCircuit().getCircuitTypeObj();

        if (dbgOn()) {
            db.println("createConnection(" + getName() + ")"
                    + "; connType="
                    + EnumStrings.getString(IConnectionType.class, node.getConnectionType())
                    + "; cktId=" + NetCcatCircuit.prettyString(id));
        }
        // Only CTCUserException and AdminStateProvisioningError are translated here; other checked
        // exceptions thrown by the two creation routes must already be CircuitProvError, because
        // that is all this method declares.
        try {
            if (type.isHoCircuitType()
                    || type.isTunnelCircuitType()
                    || type.isLAPCircuitType()) {
                createConnection(id);
            } else if (type.isEthernetCircuitType()) {
                createEtherConnection(id);
            }
        } catch (CTCUserException e) {
            if (dbgOn()) {
                db.println("Exception while creating connection at " + getName());
                db.printStackTrace(e);
            }
            // The first sentence is always present, and the specific subtypes below add a second
            // line. For example, a PathInUse at node N1 yields "A connection cannot be created on
            // N1." followed by "The path is already in use.", while any other CTCUserException
            // subtype produces only the first sentence.
            String msg = "A connection cannot be created on " + getName() + ".";
            if (e instanceof NoMoreLoCapableHo) {
                msg += "\n" + getNoLoCapableHoMessage() + " on " + getName();
            } else if (e instanceof PathInUse) {
                msg += "\nThe path is already in use.";
            } else if (e instanceof InsufficientBandwidth) {
                msg += "\nThe bandwidth is insufficient.";
            } else if (e instanceof PathNotSupported) {
                msg += "\nThe path is not supported.";
            } else if (e instanceof InvalidState) {
                msg += "\nThe administrative state is invalid.";
            }
            throw new CircuitProvError(msg);
        } catch (AdminStateProvisioningError e) {
            if (dbgOn()) {
                db.println("Exception while creating connection at " + getName());
                db.printStackTrace(e);
            }
            // AdminStateProvisioningError already carries a full reason, such as the
            // unsupported-state text built in createHoConnOnNE or createEtherConnection, so that
            // reason is appended unchanged.
            String msg = "A connection cannot be created on " + getName() + ".";
            msg += "\n" + e.getMessage();
            throw new CircuitProvError(msg);
        }

        // createHoConnOnNE can finish without throwing and without calling node.setConn, because
        // it returns null for layouts it cannot order and for unknown types. This check turns a
        // node left without a connection into an error instead of a silent success.
        if (getConn() == null) {
            if (dbgOn()) {
                db.println("Connection Models returned NULL connection ");
            }

            throw new CircuitProvError(
                    "An error occurred while creating a connection object on " + getName() + ".");
        }
    }

    /**
     * Override that receives the route's path lists and span data. It converts them to typed
     * arrays, creates the cross-connection through createHoConnOnNE, and then, when the circuit
     * has VLANs, attaches a bridge to every point-to-point Ethernet end of the node. The path
     * lists must hold IHoPathDefModel objects, listofSpans must hold Integer objects and
     * omnilistofSpans must hold Boolean objects, or the casts below throw ClassCastException.
     */
    @Override
    protected void createConn(
            ICircuitId id,
            ArrayList inPath,
            ArrayList outPath,
            ArrayList omniPaths,
            int listSz,
            int listSz2,
            ArrayList listofSpans,
            ArrayList omnilistofSpans
    ) throws CircuitProvError, InvalidPath, PathInUse, CTCUserException,
            InsufficientBandwidth, NoMoreLoCapableHo, ConnectionTypeError,
            ObjNotFound, InvalidState, AdminStateProvisioningError {

        // These three calls only print when debugging. The same toArray conversions are repeated
        // below to build the arrays actually used.
        prettyPrint((IHoPathDefModel[]) inPath.toArray(new IHoPathDefModel[0]), "input");
        prettyPrint((IHoPathDefModel[]) outPath.toArray(new IHoPathDefModel[0]), "output");
        prettyPrint((IHoPathDefModel[]) omniPaths.toArray(new IHoPathDefModel[0]), "omni");

        // The slot order is fixed: index 0 holds input paths, index 1 output paths and index 2
        // omni paths. createHoConnOnNE unpacks them by these indexes.
        IHoPathDefModel[][] paths = new IHoPathDefModel[3][];
        paths[0] = (IHoPathDefModel[]) inPath.toArray(new IHoPathDefModel[0]);
        paths[1] = (IHoPathDefModel[]) outPath.toArray(new IHoPathDefModel[0]);
        paths[2] = (IHoPathDefModel[]) omniPaths.toArray(new IHoPathDefModel[0]);
        NetCcatCircuit cir = getCircuit();
        // Each Integer is unboxed in list order. For example, a span list [3, 1] becomes {3, 1},
        // and under connection type 6 with no omni paths that makes createHoConnOnNE put the
        // second input path first, because 3 > 1.
        int[] path2spanMapping = new int[listofSpans.size()];
        for (int i = 0; i < path2spanMapping.length; i++) {
            path2spanMapping[i] = ((Integer) listofSpans.get(i)).intValue();
        }
        // This array is sized from the span-direction list, not from the omni path count. Several
        // connection types in createHoConnOnNE read indexes 0 and 1 of it, so those types need at
        // least two entries.
        boolean[] path2spanSrcDirectionInfo = new boolean[omnilistofSpans.size()];
        for (int k = 0; k < path2spanSrcDirectionInfo.length; k++) {
            path2spanSrcDirectionInfo[k] = ((Boolean) omnilistofSpans.get(k)).booleanValue();
        }
        IHoConnectionModel hoConn =
                createHoConnOnNE(id, paths, listSz, listSz2,
                        path2spanMapping, path2spanSrcDirectionInfo);
        // A null connection means the paths could not be ordered or the type is unknown. The
        // method returns without bridges and without raising an error here.
        if (hoConn == null) {
            return;
        }

        // Ethernet
        if (cir.getVlans().length == 0) {
            // A circuit without VLANs needs no Ethernet bridges, so the new HO connection is left
            // as it is.
            return;
        }

        // Every point-to-point Ethernet end of this node gets its own bridge. An empty list makes
        // the loop a no-op.
        List<EtherP2PCircuitEnd> conns = ((HoCircuitNode) node).getP2pEtherCktEnd();

        // The failed flag is reset for each end, so each end's bridge attempt is judged on its
        // own.
        for (EtherP2PCircuitEnd conn : conns) {
            boolean failed = false;
            if (dbgOn()) {
                db.println("circuit.createWithStpEnabled() = " + cir.createWithStpEnabled());
            }
            // With STP enabled, the bridge is created directly with the circuit's VLANs. With STP
            // disabled, the bridge is first created with an empty VLAN array and the VLANs are
            // attached afterwards through changeVlanSet.
            if (cir.createWithStpEnabled()) {
                try {
                    if (dbgOn()) {
                        db.println("creating circuit with STP enabled ");
                    }
                    conn.createEtherBridge(id, cir.getVlans());
                    // The STP flag is set on the connection only after the bridge call returns, so
                    // a failed bridge never leaves the connection marked STP-enabled.
                    hoConn.setStpEnabled(true);
                } catch (CTCUserException e) {
                    failed = true;
                } catch (AbstractCmsIOException e) {
                    failed = true;
                }
                // On a bridge failure, the cross-connection created above is removed so the node
                // does not keep a connection without its bridge. Each teardown exception is only
                // logged, and the CircuitProvError below is thrown whether or not the teardown
                // succeeded.
                if (failed) {
                    try {
                        destroyCrossConnection();
                    } catch (ConnectionInTestAccess e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConectionInTestAccess destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (ConnectionInRoll e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConnectionInRoll destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (ConnectionInTopologyUpgrade e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConnectionInTopologyUpgrade destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (VcatMemberNotOutOfGroup e1) {
                        if (dbgOn()) {
                            db.println(
                                    "VcatMemberNotOutOfGroup destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (VcatMemberInvalidState e1) {
                        if (dbgOn()) {
                            db.println("VcatMemberInvalidState destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    }
                    throw new CircuitProvError("VLANs cannot be created for the "
                            + "circuit on " + getName() + ".");
                }
            } else {
                try {
                    if (dbgOn()) {
                        db.println("attempting to disable STP");
                    }
                    // The empty VLAN array creates the bridge with no VLANs, which matches the
                    // STP-disabled test in sanityCheckVlan that passes an empty array as well.
                    conn.createEtherBridge(id, new IVlanModel[0]);
                    hoConn.setStpEnabled(false);
                } catch (CTCUserException e) {
                    failed = true;
                } catch (AbstractCmsIOException e) {
                    failed = true;
                }
                // Same rollback as in the STP-enabled branch: the cross-connection is destroyed,
                // teardown errors are only logged, and the provisioning error is still raised.
                if (failed) {
                    try {
                        destroyCrossConnection();
                    } catch (ConnectionInTestAccess e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConectionInTestAccess destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (ConnectionInRoll e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConnectionInRoll destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (ConnectionInTopologyUpgrade e1) {
                        if (dbgOn()) {
                            db.println(
                                    "ConnectionInTopologyUpgrade destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (VcatMemberNotOutOfGroup e1) {
                        if (dbgOn()) {
                            db.println(
                                    "VcatMemberNotOutOfGroup destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    } catch (VcatMemberInvalidState e1) {
                        if (dbgOn()) {
                            db.println("VcatMemberInvalidState destroying a connection in createHoConnection.");
                            db.printStackTrace(e1);
                        }
                    }
                    throw new CircuitProvError("VLANs cannot be created for the "
                            + "circuit on " + getName() + ".");
                }
                // The circuit's VLANs are applied only after the empty bridge exists. This call
                // sits outside the try blocks above, so the destroyCrossConnection rollback does
                // not run around it.
                conn.changeVlanSet(id, cir.getVlans());
            } // end STP enabled
        }
    }

    /**
     * @param id The circuit id
     * @param paths The paths for the connection
     * @param inListSz The size of the input array
     * @param outListSz The size of the output array
     * @param path2spanMapping The mapping between the paths and spans
     * @param paths2spanSrcDirectionInfo The src direction of the path
     * @return the created connection, or null if it could not be set up
     * @throws CircuitProvError
     * @throws InvalidPath
     * @throws PathInUse
     * @throws CTCUserException
     * @throws InsufficientBandwidth
     * @throws ConnectionTypeError
     * @throws ObjNotFound
     * @throws InvalidState
     * @throws AdminStateProvisioningError
     */
    protected IHoConnectionModel createHoConnOnNE(
            ICircuitId id,
            IHoPathDefModel[][] paths,
            int inListSz,
            int outListSz,
            int path2spanMapping[],
            boolean paths2spanSrcDirectionInfo[]
    ) throws CircuitProvError, InvalidPath,
            PathInUse, CTCUserException, ConnectionTypeError, ObjNotFound,
            InvalidState, InsufficientBandwidth, AdminStateProvisioningError {
        // Assigned only inside the synchronized block, from connModels.createHoConnection.
        IHoConnectionModel conn;
        // Unpacks the three slots filled by createConn: index 0 holds input paths, index 1 output
        // paths and index 2 omni paths. The input and output arrays may be reordered in place by
        // the branches below.
        IHoPathDefModel inputOfselectorAPath[] = paths[0];
        IHoPathDefModel outputOfselectorAPath[] = paths[1];
        IHoPathDefModel omniPaths[] = paths[2];
        // Stays null until a connection-type branch sizes and fills it. Branches that cannot order
        // the paths return before it is used.
        IHoPathDefModel allPaths[] = null;

        IConnectionModels connModels = node.getNodeModel().getConnectionModels();
        int connType = node.getConnectionType();
        String name = node.getConnName();
        NetCcatCircuit circuit = getCircuit();

        if (dbgOn()) {
            db.println("createHoConnOnNE:connType="
                    + EnumStrings.getString(IConnectionType.class, connType)
                    + " numIn: " + inListSz
                    + " numOut: " + outListSz
                    + " numOmni: " + omniPaths.length
                    + " (" + getName() + ")");
        }
        // Nodes whose model lacks ENHANCED_STATE_MODEL accept only admin state 0. Any other
        // requested state is rejected here, before any path work, with a message naming both the
        // requested state and state 0.
        if (!node.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            if (0 != node.getAdminState()) {
                db.info("PreOdin node " + getName() + " does not support admin state provisioning");
                String reason = "The node " + getName() + " does not support the circuit state "
                        + NetCircuitNode.translateAdminState(node.getAdminState())
                        + ". Use the circuit state "
                        + NetCircuitNode.translateAdminState(0)
                        + " instead.";
                throw new AdminStateProvisioningError(reason);
            }
        }
        INetElement element = node.getNetElement();
        IHoUpsrAttributes upsr = node.getUpsrAttributes();

        // The admin state, circuit name and DRI node type travel to the network element inside
        // attrs, which is passed unchanged to createHoConnection at the end.
        IAdminStateOpt adminState = new AdminStateOpt();
        adminState.setAdminState(node.getAdminState());

        IConnCreateAttrs attrs = new ConnCreateAttrs();
        attrs.setCktName(name);
        attrs.setAdminStateOpt(adminState);
        // The selector attributes default to none. Connection types 2, 3, 6, 10, 11, 13, 14, 15
        // and 16 replace them with a selector carrying the node's UPSR attributes, while types 0,
        // 9, 1 and 4 keep none.
        attrs.setSelectorAttrsOpt(null);
        attrs.setDriNodeTypeOpt(new DriNodeTypeOpt(node.driNodeType));

        // Path ordering and the network-element create call run while holding the lock on the
        // shared TL1 connection set, so other code that locks the same object cannot interleave
        // with them. Every return inside the block releases the lock.
        synchronized (TL1ObjectManager.instance().getTL1Conns()) {
            // Type 0 lays out the first input path, then every output path, then every omni path.
            // For example, one input, two outputs and one omni give a length of 4, ordered as
            // input 0, output 0, output 1, omni 0.
            if (connType == 0) {
                allPaths = new IHoPathDefModel[1 + outputOfselectorAPath.length + omniPaths.length];
                allPaths[0] = inputOfselectorAPath[0];
                // for blsr-dri case
                if (outputOfselectorAPath.length == 2) {
                    // When there are exactly two outputs and the second one's span carries the
                    // BLSR DRI interconnect flag, the two outputs are swapped so that the
                    // interconnect path is copied first. The swap changes the caller's output
                    // array itself.
                    NetCircuitSpan blsrSpan =
                            node.getSpanFromPathDef(outputOfselectorAPath[1]);
                    if (blsrSpan != null
                            && blsrSpan.getBlsrDriInterConnect()) {
                        IHoPathDefModel temp = outputOfselectorAPath[1];
                        outputOfselectorAPath[1] = outputOfselectorAPath[0];
                        outputOfselectorAPath[0] = temp;
                    }
                }
                // Outputs start at slot 1, right after the single input, and the omni paths follow
                // at slot 1 plus the output count.
                System.arraycopy(outputOfselectorAPath, 0, allPaths, 1,
                        outputOfselectorAPath.length);
                System.arraycopy(omniPaths, 0, allPaths,
                        outputOfselectorAPath.length + 1,
                        omniPaths.length);
            } else if (connType == 9) {
                // Type 9 uses the same layout as type 0 without omni paths: the first input path
                // followed by every output path.
                allPaths = new IHoPathDefModel[1 + outputOfselectorAPath.length];
                allPaths[0] = inputOfselectorAPath[0];
                System.arraycopy(outputOfselectorAPath, 0, allPaths, 1,
                        outputOfselectorAPath.length);
            } else if (connType == 1) {
                // Type 1 always has two slots. Exactly two omni paths fill them as they are;
                // otherwise the first input and the first output are used, and any extra paths are
                // ignored.
                allPaths = new IHoPathDefModel[2];
                // for OMNI DRI case
                if (omniPaths.length == 2) {
                    if (dbgOn()) {
                        db.println("DRI circuit: invoking createTwoWay");
                    }
                    allPaths[0] = omniPaths[0];
                    allPaths[1] = omniPaths[1];
                } else {
                    if (dbgOn()) {
                        db.println("InputPathWidth=" + inputOfselectorAPath[0].getPathWidth()
                                + ", OutputPathWidth=" + outputOfselectorAPath[0].getPathWidth()
                                + " (" + getName() + ")");
                    }
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[1] = outputOfselectorAPath[0];
                }
            } else if (connType == 2) {
                // Type 2 uses three slots, with the side that has two paths placed first and the
                // single path of the other side last.
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[3];

                // order the path defs on a BLSR DRI node
                if (circuit.getMemberPrefs().isBlsrDriNode(element)) {
                    if (inputOfselectorAPath.length == 2) {
                        this.arrangePathDefsForBlsrDri(inputOfselectorAPath);
                    } else if (outputOfselectorAPath.length == 2) {
                        this.arrangePathDefsForBlsrDri(outputOfselectorAPath);
                    }
                }
                // The choice uses the sizes passed by the caller, not the array lengths. For
                // example, inListSz 2 and outListSz 1 give input 0, input 1, output 0, and
                // inListSz 1 with outListSz 2 give output 0, output 1, input 0. When neither size
                // is 2, null is returned and no connection is created.
                if (inListSz == 2) {
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[1] = inputOfselectorAPath[1];
                    allPaths[2] = outputOfselectorAPath[0];
                } else if (outListSz == 2) {
                    allPaths[0] = outputOfselectorAPath[0];
                    allPaths[1] = outputOfselectorAPath[1];
                    allPaths[2] = inputOfselectorAPath[0];
                } else {
                    if (dbgOn()) {
                        db.println("Warning! createHoConnection: bad UPSR case");
                    }
                    return null;
                }
            } else if (connType == 4) {
                // Type 4 takes the same order as type 2's two-output case but sets no selector
                // attributes. It reads two output paths, so fewer outputs throw
                // ArrayIndexOutOfBoundsException.
                allPaths = new IHoPathDefModel[3];
                allPaths[0] = outputOfselectorAPath[0];
                allPaths[1] = outputOfselectorAPath[1];
                allPaths[2] = inputOfselectorAPath[0];
            } else if (connType == 3) {
                // Type 3 needs two input paths and two output paths and keeps each pair in its
                // given order, inputs first.
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[4];
                allPaths[0] = inputOfselectorAPath[0];
                allPaths[1] = inputOfselectorAPath[1];
                allPaths[2] = outputOfselectorAPath[0];
                allPaths[3] = outputOfselectorAPath[1];
            } else if (connType == 6) {
                // Type 6 applies the same BLSR DRI pre-ordering as type 2. Its array holds two
                // leading paths followed by every output path.
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                if (circuit.getMemberPrefs().isBlsrDriNode(element)) {
                    if (inputOfselectorAPath.length == 2) {
                        this.arrangePathDefsForBlsrDri(inputOfselectorAPath);
                    } else if (outputOfselectorAPath.length == 2) {
                        this.arrangePathDefsForBlsrDri(outputOfselectorAPath);
                    }
                }
                allPaths = new IHoPathDefModel[2 + outputOfselectorAPath.length];
                // With omni paths present, slot 0 is the first input and slot 1 is a single omni
                // path; the output paths follow from slot 2.
                if (omniPaths.length > 0) {
                    if (omniPaths.length == 2) {
                        // With two omni paths, exactly one of the first two span-direction flags
                        // must be true, and it selects the omni path for slot 1. For example,
                        // flags {false, true} pick omni 1 and flags {true, false} pick omni 0.
                        // Flags that are both true or both false return null.
                        if (paths2spanSrcDirectionInfo[1] && !paths2spanSrcDirectionInfo[0]) {
                            //source direction for the another omni span = true
                            allPaths[0] = inputOfselectorAPath[0];

                            allPaths[1] = omniPaths[1];
                            System.arraycopy(outputOfselectorAPath, 0, allPaths, 2,
                                    outputOfselectorAPath.length);
                        } else {
                            if (paths2spanSrcDirectionInfo[0] && !paths2spanSrcDirectionInfo[1]) {
                                //source direction for the current omni span = true
                                allPaths[0] = inputOfselectorAPath[0];
                                allPaths[1] = omniPaths[0];
                                System.arraycopy(outputOfselectorAPath, 0, allPaths, 2,
                                        outputOfselectorAPath.length);
                            } else {
                                if (dbgOn()) {
                                    db.println("Error: Both omnispans cannot be in the source ring");
                                }
                                return null; //handled exception;
                            }
                        }
                    } else {
                        // A single omni path goes straight into slot 1, and no direction flags are
                        // read.
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        System.arraycopy(outputOfselectorAPath, 0, allPaths, 2,
                                outputOfselectorAPath.length);
                    }
                    if (dbgOn()) {
                        db.println("Unidir DRI circuit: UPSR_DC");
                    }
                } else {
                    //careful with the path order here
                    //always the lower path order should come first
                    if (path2spanMapping.length == 2 && path2spanMapping[0] > path2spanMapping[1]) {
                        // This branch reverses the two input paths only when there are exactly two
                        // span numbers and the first is larger. For example, mapping {5, 2} yields
                        // input 1, input 0, then the outputs, while {2, 5} or any other length
                        // keeps the given order.
                        allPaths[0] = inputOfselectorAPath[1];
                        allPaths[1] = inputOfselectorAPath[0];
                        System.arraycopy(outputOfselectorAPath, 0, allPaths, 2,
                                outputOfselectorAPath.length);
                    } else {
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = inputOfselectorAPath[1];
                        System.arraycopy(outputOfselectorAPath, 0, allPaths, 2,
                                outputOfselectorAPath.length);
                    }
                }
            } else if (connType == 10) {
                // Type 10 uses three slots with the first omni path fixed in the middle. The input
                // and output paths take the outer slots in an order chosen by the interconnect
                // flag or by a direction flag.
                if (dbgOn()) {
                    db.println("createUpsrDri(), omniSize=" + omniPaths.length
                            + " inSize=" + inputOfselectorAPath.length
                            + " outSize=" + outputOfselectorAPath.length);
                }
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);

                allPaths = new IHoPathDefModel[3];
                // On a BLSR DRI node, the first input path's span decides the order: an
                // interconnect span sends the input to the last slot and puts output 0 first.
                // Otherwise the input goes first.
                if (circuit.getMemberPrefs().isBlsrDriNode(element)) {
                    NetCircuitSpan span = node.getSpanFromPathDef(inputOfselectorAPath[0]);
                    if (span.getBlsrDriInterConnect()) {
                        allPaths[0] = outputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                    } else {
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                    }
                } else {
                    // Off a BLSR DRI node, the first span-direction flag decides the order
                    // instead: false puts output 0 first and input 0 last, and true does the
                    // reverse.
                    if (paths2spanSrcDirectionInfo[0] == false) {
                        allPaths[0] = outputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                    } else {
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                    }
                }
            } else if (connType == 11) {
                // Type 11 uses four slots, alternating real paths and omni paths: input 0, the
                // omni path in the source direction, output 0, then the other omni path.
                if (dbgOn()) {
                    db.println("invoking createUpsrIdri()");
                }
                // Omni-IDRI case
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);

                allPaths = new IHoPathDefModel[4];
                // The flags must differ, and the true one marks the omni path for slot 1. For
                // example, flags {true, false} give input 0, omni 0, output 0, omni 1. Equal flags
                // return null and no connection is created.
                if (paths2spanSrcDirectionInfo[1] && !paths2spanSrcDirectionInfo[0]) {
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[1] = omniPaths[1];
                    allPaths[2] = outputOfselectorAPath[0];
                    allPaths[3] = omniPaths[0];
                } else if (paths2spanSrcDirectionInfo[0] && !paths2spanSrcDirectionInfo[1]) {
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[1] = omniPaths[0];
                    allPaths[2] = outputOfselectorAPath[0];
                    allPaths[3] = omniPaths[1];
                } else {
                    if (dbgOn()) {
                        db.println("Error: Both omnispans cannot be in the source ring");
                    }
                    return null; //handled exception;
                }
            } else if (connType == 13) {
                // Type 13 places the input pair in slots 0 and 3 and the output pair in slots 1
                // and 2.
                if (dbgOn()) {
                    db.println("creating BLSR_IDRI connection");
                }
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[4];

                // When input 0's span is the interconnect, input 0 moves to slot 3 and input 1
                // takes slot 0. A null span is treated like a non-interconnect span.
                NetCircuitSpan span = node.getSpanFromPathDef(inputOfselectorAPath[0]);
                if (span != null && span.getBlsrDriInterConnect()) {
                    allPaths[0] = inputOfselectorAPath[1];
                    allPaths[3] = inputOfselectorAPath[0];

                } else {
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[3] = inputOfselectorAPath[1];
                }

                // For the outputs, this type tests output 1: when output 1 is the interconnect it
                // goes to slot 1; otherwise output 0 takes slot 1 and output 1 takes slot 2.
                span = node.getSpanFromPathDef(outputOfselectorAPath[1]);
                if (span != null && span.getBlsrDriInterConnect()) {
                    allPaths[1] = outputOfselectorAPath[1];
                    allPaths[2] = outputOfselectorAPath[0];
                } else {
                    allPaths[1] = outputOfselectorAPath[0];
                    allPaths[2] = outputOfselectorAPath[1];
                }
            } else if (connType == 15) {
                // Type 15 treats the inputs exactly as type 13 does but tests output 0 instead of
                // output 1. An interconnect output 0 takes slot 1, and with no interconnect output
                // 1 takes slot 1, the reverse of type 13's default.
                if (dbgOn()) {
                    db.println("creating BLSR_DC connection");
                }
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[4];

                NetCircuitSpan span = node.getSpanFromPathDef(inputOfselectorAPath[0]);
                // A null span is only logged; the else branch then keeps input 0 in slot 0 and
                // input 1 in slot 3.
                if (span == null && dbgOn()) {
                    db.println("null span ");
                }
                if (span != null && span.getBlsrDriInterConnect()) {
                    allPaths[0] = inputOfselectorAPath[1];
                    allPaths[3] = inputOfselectorAPath[0];

                } else {
                    allPaths[0] = inputOfselectorAPath[0];
                    allPaths[3] = inputOfselectorAPath[1];
                }

                span = node.getSpanFromPathDef(outputOfselectorAPath[0]);
                if (span != null && span.getBlsrDriInterConnect()) {
                    allPaths[1] = outputOfselectorAPath[0];
                    allPaths[2] = outputOfselectorAPath[1];
                } else {
                    allPaths[1] = outputOfselectorAPath[1];
                    allPaths[2] = outputOfselectorAPath[0];
                }
            } else if (connType == 14) {
                // Type 14 expects one side with two paths and one with a single path, and the
                // first omni path always goes in slot 1. The two-path side fills slots 0 and 3,
                // with its interconnect path in slot 3, and the single path of the other side
                // fills slot 2.
                if (dbgOn()) {
                    db.println("creating UPSR_BLSR_IDRI connection");
                }
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[4];
                NetCircuitSpan span = null;
                // An input array of length 2 makes the inputs the paired side; any other length
                // makes the outputs the paired side, and then two output paths are read.
                if (inputOfselectorAPath.length == 2) {
                    span = node.getSpanFromPathDef(inputOfselectorAPath[0]);
                    if (span.getBlsrDriInterConnect()) {
                        allPaths[0] = inputOfselectorAPath[1];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                        allPaths[3] = inputOfselectorAPath[0];
                    } else {
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                        allPaths[3] = inputOfselectorAPath[1];
                    }
                } else {
                    span = node.getSpanFromPathDef(outputOfselectorAPath[0]);
                    if (span.getBlsrDriInterConnect()) {
                        allPaths[0] = outputOfselectorAPath[1];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                        allPaths[3] = outputOfselectorAPath[0];
                    } else {
                        allPaths[0] = outputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                        allPaths[3] = outputOfselectorAPath[1];
                    }
                }
            } else if (connType == 16) {
                // Type 16 orders paths exactly as type 14 does. Only the connection type passed to
                // createHoConnection and the debug label differ.
                if (dbgOn()) {
                    db.println("creating UPSR_BLSR_DC connection");
                }
                ISelectorAttrsOpt esAttrs = new SelectorAttrsOpt();
                esAttrs.setHoUpsrAttributes(upsr);
                attrs.setSelectorAttrsOpt(esAttrs);
                allPaths = new IHoPathDefModel[4];
                NetCircuitSpan span = null;
                if (inputOfselectorAPath.length == 2) {
                    span = node.getSpanFromPathDef(inputOfselectorAPath[0]);
                    if (span.getBlsrDriInterConnect()) {
                        allPaths[0] = inputOfselectorAPath[1];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                        allPaths[3] = inputOfselectorAPath[0];
                    } else {
                        allPaths[0] = inputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = outputOfselectorAPath[0];
                        allPaths[3] = inputOfselectorAPath[1];
                    }
                } else {
                    span = node.getSpanFromPathDef(outputOfselectorAPath[0]);
                    if (span.getBlsrDriInterConnect()) {
                        allPaths[0] = outputOfselectorAPath[1];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                        allPaths[3] = outputOfselectorAPath[0];
                    } else {
                        allPaths[0] = outputOfselectorAPath[0];
                        allPaths[1] = omniPaths[0];
                        allPaths[2] = inputOfselectorAPath[0];
                        allPaths[3] = outputOfselectorAPath[1];
                    }
                }
            } else {
                // An unrecognised type returns null without touching the network element and
                // without throwing. The lock is released on return.
                if (dbgOn()) {
                    db.println("Circuit Node: createHoConnection Unknown connection type "
                            + connType);
                }
                return null;
            }

            // create conn on NE
            prettyPrint(allPaths, "path");
            // The node model creates the connection from the ordered paths and attrs. A non-null
            // result is stored on the node; a null result is returned as is.
            conn = connModels.createHoConnection(id, connType, allPaths, attrs);
            if (conn != null) {
                node.setConn(conn);
                // A connection built under a null circuit id is also registered against the
                // network element through registerNullCircuitConnection.
                if (NetCcatCircuit.isNullCircuitId(id)) {
                    node.registerNullCircuitConnection(element, conn);
                }
            }

            return conn;
        } /* end synchronized */
    }

    /**
     * Creates the Ethernet stitch for this node, choosing the call by how many bidirectional spans
     * the node has, and then bridges the node drop to the circuit's VLANs. If the bridge fails,
     * the stitch is destroyed again.
     */
    private void createEtherConnection(ICircuitId id)
            throws CircuitProvError, ConnectionTypeError, ObjNotFound,
            PathInUse, InvalidPath, CTCUserException,
            NoMoreLoCapableHo, NoMoreEtherBandwidth,
            InsufficientBandwidth, AdminStateProvisioningError {

        IHoConnectionModel conn;

        if (dbgOn()) {
            db.println("createEtherConnection");
        }

        // Unlike createHoConnOnNE, this check does not depend on any node feature. Every admin
        // state other than 0 is refused for an Ethernet circuit, whether or not it turns out to be
        // stitched.
        if (0 != node.getAdminState()) {
            String msg = "Stitched Ethernet circuits do not support the circuit state "
                    + NetCircuitNode.translateAdminState(node.getAdminState())
                    + ".  Use the circuit state "
                    + NetCircuitNode.translateAdminState(0)
                    + " instead.";
            throw new AdminStateProvisioningError(msg);
        }

        if (node.getNodeDrop() == null) { /* is unstitched */
            // With no node drop, the circuit is built through the inherited per-id creation, the
            // same route createConnection uses for HO types.
            createConnection(id);
            return;
        }

        INetElement element = node.getNetElement();
        int index = 0;
        short pathWidth = node.getPathWidth();
        conn = null;

        // One path per bidirectional span, each taken at the node's path width. The span
        // collection must be a LinkedList for the cast in the loop to succeed.
        IHoPathDefModel[] paths = new IHoPathDefModel[node.getBiSpans().size()];
        for (NetCircuitSpan span : (LinkedList<NetCircuitSpan>) node.getBiSpans()) {
            paths[index++] = (IHoPathDefModel) span.getPathDef(element, pathWidth);
        }

        // The count is checked only after the array is filled. For example, three spans fill three
        // paths and are then rejected here before any network-element call.
        if (index > 2) {
            if (dbgOn()) db.println("Warning! createEtherConnection: spans > 2");

            String msg = "There is an invalid number of "
                    + "circuit spans on " + getName() + ".";
            throw new CircuitProvError(msg);
        }

        if (dbgOn()) {
            db.println("Creating ether stitch at Node " + getName()
                    + " number of spans = " + index);
        }

        IConnectionModels connModels = node.getNodeModel().getConnectionModels();
        if (dbgOn()) {
            db.println("createEtherConnection:: pathWidth " + pathWidth);
        }

        // Zero spans create a stitch from the path width alone, one span creates an end stitch,
        // and two spans create a through stitch between the two paths.
        if (index == 0) {
            conn = connModels.ftgCreateEtherStitch(id, pathWidth);
        } else if (index == 1) {
            conn = connModels.createEtherStitchEnd(id, paths[0]);
        } else if (index == 2) {
            conn = connModels.createEtherStitchThrough(id, paths[0], paths[1]);
        }

        // Whatever the model returned is stored on the node before the bridge is attempted, so
        // destroyCrossConnection below has a connection to remove.
        node.setConn(conn);

        boolean failed = false;
        try {
            // create the initial VLANs
            HoCircuitEnd etherDrop = (HoCircuitEnd) node.getNodeDrop();
            // The node drop must be an HoCircuitEnd; the bridge carries every VLAN of the circuit.
            etherDrop.createEtherBridge(id, getCircuit().getVlans());
        } catch (CTCUserException e) {
            failed = true;
        } catch (AbstractCmsIOException e) {
            failed = true;
        }

        // Teardown exceptions are only logged. The provisioning error is thrown in every failure
        // case, whether or not the stitch was removed.
        if (failed) {
            try {
                // remove the HO connection since the bridge could not be created
                destroyCrossConnection();
            } catch (ConnectionInTestAccess e1) {
                if (dbgOn()) {
                    db.println("ConectionInTestAccess destroying a connection in createEtherConnection.");
                    db.printStackTrace(e1);
                }
            } catch (ConnectionInRoll e1) {
                if (dbgOn()) {
                    db.println("ConnectionInRoll destroying a connection in createEtherConnection.");
                    db.printStackTrace(e1);
                }
            } catch (ConnectionInTopologyUpgrade e1) {
                if (dbgOn()) {
                    db.println("ConnectionInTopologyUpgrade destroying a connection in createEtherConnection.");
                    db.printStackTrace(e1);
                }
            } catch (VcatMemberNotOutOfGroup e1) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup destroying a connection in createEtherConnection.");
                    db.printStackTrace(e1);
                }
            } catch (VcatMemberInvalidState e1) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState destroying a connection in createEtherConnection.");
                    db.printStackTrace(e1);
                }
            }
            throw new CircuitProvError("The VLANs for the circuit on " + getName()
                    + " cannot be created.");
        }
    }

    /**
     * Runs the inherited modification first. For connection type 8 with a node drop at stage 2, it
     * then creates the drop's Ethernet bridge and advances the drop to stage 3.
     */
    @Override
    protected void modifyConnection() throws CircuitProvError {
        super.modifyConnection();

        ICircuitId id = node.getCircuitId();
        NetCcatCircuit cir = getCircuit();
        NetCircuitEnd drop = node.getNodeDrop();
        // A drop at any other stage, or any other connection type, skips the bridge step.
        if (node.getConnectionType() == 8
                && drop != null && drop.getStage() == 2) {
            // complete Ethernet circuit build
            boolean failed = false;
            try {
                ((HoCircuitEnd) drop).createEtherBridge(id, cir.getVlans());
            } catch (CTCUserException e) {
                failed = true;
            } catch (AbstractCmsIOException e) {
                failed = true;
            }
            // On failure the node drop is deleted, any DeletionError is only logged, the node is
            // set to state 2, and the provisioning error is raised.
            if (failed) {
                try {
                    deleteNodeDrop(drop);
                } catch (DeletionError e2) {
                    if (dbgOn()) {
                        db.println("unable to reverse, circuit state may be incorrect due to " + e2.getMessage());
                    }
                }
                node.setState(2);
                throw new CircuitProvError("VLANs cannot be assigned to the circuit on " + getName() + ".");
            }
            // The stage advances only after the bridge call succeeds.
            drop.setStage(3);
        }
    }

    /**
     * Reports a monitor only when the node has a connection, the node model does not provide
     * NO_MONITORS but does provide CONN_HAS_MONITOR, and the connection itself reports one. Any
     * other combination returns false.
     */
    @Override
    protected boolean hasMonitor() {
        if (dbgOn()) {
            db.println("hasMonitor at " + getName());
        }
        if (!node.hasConnection()) {
            return false;
        }

        if (!node.getNetElement().getNodeModel().provides(Feature.NO_MONITORS)) {
            if (node.getNetElement().getNodeModel().provides(Feature.CONN_HAS_MONITOR)) {
                IHoConnectionModel conn = (IHoConnectionModel) node.getConn();
                if (conn != null && conn.hasMonitor()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the inherited checks first, then refuses deletion in this order: monitor circuits,
     * Ethernet bridge checks, tunnel or aggregation circuits, and an enabled BERT on the ports
     * involved. The first failed check throws SanityCheckFailed.
     */
    @Override
    protected void destroySanityCheck() throws SanityCheckFailed {
        super.destroySanityCheck();
        if (dbgOn()) {
            db.println("destroy sanity check at " + getName());
        }

        // Without a connection, none of the checks below run, including the BERT scan.
        if (!node.hasConnection()) {
            return;
        }

        if (!node.getNetElement().getNodeModel().provides(Feature.NO_MONITORS)) {
            if (node.getNetElement().getNodeModel().provides(Feature.CONN_HAS_MONITOR)) {
                IHoConnectionModel conn = (IHoConnectionModel) node.getConn();
                if (conn.hasMonitor()) {
                    String errMsg = "The circuit "
                            + node.getCircuit().getCircuitName() + " cannot be "
                            + "deleted because one or more ";
                    errMsg += "monitor circuits are present. ";
                    errMsg += "Delete the monitor circuits and try again.";
                    throw new SanityCheckFailed(errMsg);
                }
            }
        }

        ICircuitId cirId = node.getCircuitId();
        // The bridge checks apply when the model reports connection type 8 or the connection marks
        // itself as unstitched Ethernet. The node drop is checked when there is one; otherwise
        // each point-to-point end is checked.
        if (getConn() != null
                // "if unstitched ethernet circuit" chunk

                && (node.getConnTypeFromConnModel() == 8
                || ((IHoConnectionModel) getConn()).isUnstitchedEthernet())) {
            if (node.isNodeDrop()) {
                ((EtherNodeDropCircuitEnd) node.getNodeDrop()).destroySanityCheck(cirId);
            } else if (((HoCircuitNode) node).hasP2pEtherCktEnd()) {
                // check each point-to-point end
                List<HoCircuitEnd> p2pEnds = ((HoCircuitNode) node).getP2pEtherCktEnd();
                for (HoCircuitEnd element : p2pEnds) {
                    ((EtherP2PCircuitEnd) element).destroySanityCheck(cirId);
                }
            }
        }

        // hasYCircuits is a field of HoCircuitNode; while it is set, deletion is refused.
        if (((HoCircuitNode) node).hasYCircuits) {
            throw new SanityCheckFailed("A tunnel or aggregation circuit is in use.");
        }

// Check if BERT circuit is present on the line
        if (node.getNetElement().getNodeModel().provides(Feature.BERT)) {
            // Sources and drops are scanned together. For each end, the module model, the port
            // that carries its HO number and that port's number are looked up, and the equipment
            // type chooses how the connection's ports are searched for an enabled BERT.
            LinkedList<INetCircuitEnd> ends = (LinkedList<INetCircuitEnd>) node.getSources();
            ends.addAll(node.getDrops());
            for (INetCircuitEnd end : ends) {
                INetCircuitEnd iNetCircuitEnd = end;
                IModuleModel moduleModel = null;
                IHoNum entityNamePortHONum = iNetCircuitEnd.getHoNum();
                // A failed lookup is only logged and leaves the value null. A null module model
                // matches none of the equipment branches, so that end is skipped.
                try {
                    moduleModel = iNetCircuitEnd.getEntityModel().getModuleModel();
                } catch (Exception ve) {
                    if (dbgOn()) {
                        db.println("Exception while retrieving the Module Model ");
                        db.printStackTrace(ve);
                    }
                }
                IPortModel networkPort = null;
                if (moduleModel != null) {
                    try {
                        networkPort = moduleModel.getPortModelForPath(moduleModel, null, entityNamePortHONum);
                    } catch (Exception ve) {
                        if (dbgOn()) {
                            db.println("Exception while retrieving the Port Model from Path ");
                            db.printStackTrace(ve);
                        }
                    }
                }
                int[] net_portNum = null;
                if (networkPort != null) {
                    net_portNum = networkPort.getPortNum();
                }
// DS1 ports are split in two groups, ports 1-28 and ports 29-56;
// only the ports in the same group as the network port are checked.

                if ((moduleModel != null) && (moduleModel.getEqType() == 218)) {
                    // The ports scanned come from the node's connection, not from the end itself.
                    // The end only supplies the network port number used for grouping.
                    List subSlot_portList = null;
                    try {
                        subSlot_portList = ((IHoConnectionModel) node.getConn()).getPortModels();
                    } catch (Exception ve) {
                        if (dbgOn()) {
                            db.println("Exception while retrieving the Port Models ");
                            db.printStackTrace(ve);
                        }
                    }
                    if (subSlot_portList != null) {
                        for (Object subSlot_portList1 : subSlot_portList) {
                            int[] port_portNum = null;
                            IInterfaceModel interfaceModel = null;
                            IPortModel portModel = (IPortModel) subSlot_portList1;
                            port_portNum = portModel.getPortNum();
                            // The network port's first number must be exactly 1 or 29 to select a
                            // group. For example, network port 29 with connection port 40 is
                            // checked, while port 12 is skipped. A network port numbered 5 selects
                            // no group, and no port is checked.
                            if (net_portNum != null && ((net_portNum[0] == 1
                                    && port_portNum[0] >= 1
                                    && port_portNum[0] <= 28)
                                    || (net_portNum[0] == 29
                                    && port_portNum[0] >= 29
                                    && port_portNum[0] <= 56))) {
                                try {
                                    interfaceModel = portModel.getInterfaceModel();
                                } catch (Exception ve) {
                                    if (dbgOn()) {
                                        db.println("Exception while retrieving the Interface Model ");
                                        db.printStackTrace(ve);
                                    }
                                }
                                // Only IDs123LineModel interfaces have their BERT mode read. A
                                // null interface fails the instanceof test, and a failed read
                                // leaves the mode at 0.
                                if (interfaceModel instanceof IDs123LineModel) {
                                    IDs123LineModel dModel = (IDs123LineModel) interfaceModel;
                                    int bertMode_PM = 0;
                                    try {
                                        if (dModel != null) {
                                            bertMode_PM = dModel.getBERTMode();
                                        }
                                    } catch (Exception ve) {
                                        if (dbgOn()) {
                                            db.println("Exception while retrieving the BERT Mode :");
                                            db.printStackTrace(ve);
                                        }
                                    }
                                    // The first port found with the blocking mode throws and ends
                                    // the whole scan.
                                    if (bertMode_PM == BERT_TPGMB) {
                                        String errMsg = "The circuit "
                                                + node.getCircuit().getCircuitName()
                                                + " cannot be "
                                                + "deleted because  ";
                                        errMsg += "BERT is enabled.\n";
                                        throw new SanityCheckFailed(errMsg);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // For this equipment type there is no port grouping. Every port of the
                    // connection is checked through the higher-layer interface models that
                    // getHigherLayerModelsForNet returns for it.
                    if ((moduleModel != null) && (moduleModel.getEqType() == 145)) {
                        List portList = null;
                        try {
                            portList = ((IHoConnectionModel) node.getConn()).getPortModels();
                        } catch (Exception ve) {
                            if (dbgOn()) {
                                db.println("Exception while retrieving the Port Models from HO Model ");
                                db.printStackTrace(ve);
                            }
                        }
                        if (portList != null) {
                            for (Iterator iterator1 = portList.iterator(); iterator1.hasNext();) {
                                IPortModel portModel = (IPortModel) iterator1.next();
                                IInterfaceModel[] iFM = null;
                                try {
                                    iFM = portModel.getInterfaceModel().getHigherLayerModelsForNet();
                                } catch (Exception ve) {
                                    if (dbgOn()) {
                                        db.println("Exception while retrieving the Higher Layer Models ");
                                        db.printStackTrace(ve);
                                    }
                                }
                                if (iFM != null) {
                                    for (int j = 0; j < iFM.length; j++) {
                                        int bertMode_PM = 0;
                                        if (iFM[j] instanceof IDs123LineModel) {
                                            IDs123LineModel dModel = (IDs123LineModel) iFM[j];
                                            try {
                                                if (dModel != null) {
                                                    bertMode_PM = dModel.getBERTMode();
                                                }
                                            } catch (Exception ve) {
                                                if (dbgOn()) {
                                                    db.println("Exception while getting the BERT mode");
                                                    db.printStackTrace(ve);
                                                }
                                            }
                                            if (bertMode_PM == BERT_TPGMB) {
                                                String errMsg = "The circuit "
                                                        + node.getCircuit().getCircuitName()
                                                        + " cannot be "
                                                        + "deleted because  ";
                                                errMsg += "BERT is enabled .\n";
                                                throw new SanityCheckFailed(errMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For these two equipment types, each port's own interface model is tested
                        // directly. A null connection means no port list, so nothing is checked.
                        if ((moduleModel != null) && ((moduleModel.getEqType() == 233) || (moduleModel.getEqType() == 234))) {
                            List ports = null;
                            IHoConnectionModel conn = (IHoConnectionModel) node.getConn();
                            try {
                                if (conn != null) {
                                    ports = conn.getPortModels();
                                }
                            } catch (Exception ve) {
                                if (db.on()) {
                                    db.printStackTrace(ve);
                                }
                            }
                            if (ports != null) {
                                for (Iterator iterator1 = ports.iterator(); iterator1.hasNext();) {
                                    IPortModel portModel = null;
                                    IDs123LineModel dModel = null;
                                    // A failure while reading a port leaves dModel null for that
                                    // port, so its mode stays 0 and the scan continues with the
                                    // next port.
                                    try {
                                        portModel = (IPortModel) iterator1.next();
                                        if (portModel.getInterfaceModel() instanceof IDs123LineModel) {
                                            dModel = (IDs123LineModel) portModel.getInterfaceModel();
                                        }
                                    } catch (Exception ve) {
                                        if (dbgOn()) {
                                            db.printStackTrace(ve);
                                        }
                                    }
                                    int bertMode = 0;
                                    try {
                                        if (dModel != null) {
                                            bertMode = dModel.getBERTMode();
                                        }
                                    } catch (Exception ve) {
                                        if (db.on()) {
                                            db.printStackTrace(ve);
                                        }
                                    }
                                    if (bertMode == BERT_TPGMB) {
                                        String errMsg = "The circuit "
                                                + node.getCircuit().getCircuitName()
                                                + " cannot be "
                                                + "deleted because  ";
                                        errMsg += "BERT is enabled .\n";
                                        throw new SanityCheckFailed(errMsg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ethernet bridges are removed before the inherited teardown so that no bridge is left
     * pointing at a deleted connection. A SanityCheckFailed from bridge removal is rethrown as
     * DeletionError with the same message, and the cross-connection is then left in place.
     */
    @Override
    protected void destroyConnection()
            throws Busy, ConnectionInTestAccess, ConnectionInRoll,
            ConnectionInTopologyUpgrade,
            VcatMemberNotOutOfGroup, VcatMemberInvalidState, DeletionError,
            InvalidPath, WrongInterfaceType,
            ConnectionHasFarendLoopback {
        try {
            destroyEtherBridgeCkt();
        } catch (SanityCheckFailed e) {
            throw new DeletionError(e.getMessage());
        }
        super.destroyConnection();
    }

    // --------------------------------------------------------------------------
    private void destroyEtherBridgeCkt()
            throws SanityCheckFailed {

        // Removes the node drop's bridge and every point-to-point bridge for this circuit id. It
        // does nothing when there is no connection or the connection is not Ethernet.
        ICircuitId id = node.getCircuitId();

        // remove drop and P2P, if any
        if (getConn() == null) {
            return;
        }

        // The test matches the one in destroySanityCheck: connection type 8 from the model, or a
        // connection that marks itself as unstitched Ethernet.
        try {

            // "if unstitched ethernet circuit" chunk

            if (!(node.getConnTypeFromConnModel()
                    == 8
                    || ((IHoConnectionModel) getConn()).isUnstitchedEthernet())) {
                return;
            }
        } catch (AbstractCmsObjectNotExistException e) {
            // The connection's model object no longer exists, so there is no bridge left to
            // remove.
            return;
        }

        HoCircuitEnd element = null;
        // The drop is bridged only on Ethernet circuits, so a null drop just means there is
        // nothing to remove before the point-to-point ends.
        if ((element = (HoCircuitEnd) node.getNodeDrop()) != null) {
            // remove the drop
            element.destroyEtherBridge(id);
        }

        // remove the P2P bridges
        List<EtherP2PCircuitEnd> p2pEnds = ((HoCircuitNode) node).getP2pEtherCktEnd();
        // Each point-to-point end's bridge is destroyed in list order, and the first
        // SanityCheckFailed stops the remaining removals.
        for (EtherP2PCircuitEnd element1 : p2pEnds) {
            element = element1;
            // remove the p2p
            element.destroyEtherBridge(id);
        }
    }

    @Override
    protected void connLocalDestroy(boolean disableFarFacility)
            throws Busy, ConnectionInTestAccess, ConnectionInRoll,
            ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup,
            VcatMemberInvalidState, ConnectionHasFarendLoopback {

        // True asks the connection model to tear down the far-end facility as well; false calls
        // the no-argument form.
        if (disableFarFacility) {
            ((IHoConnectionModel) getConn()).localDestroy(true);
        } else {
// force NO tear-down of farend facility
            ((IHoConnectionModel) getConn()).localDestroy();
        }
    }

    // --------------------------------------------------------------------------
    protected void deleteNodeDrop(INetCircuitEnd drop) throws DeletionError {

        // Removes an Ethernet node drop. With one span, the whole connection and its span are
        // deleted. With two spans, the connection is switched to type 1 so the through path
        // survives. The drop is then removed from the node in every case, unless a DeletionError
        // escapes first.
        if (dbgOn()) {
            db.println("deleteNodeDrop at Node " + getName());
        }
        // Connection-state exceptions from destroyConnection are only logged, and the span cleanup
        // continues. A DeletionError is not caught here: it propagates, and the drop is not
        // removed.
        if (node.getBiSpans().size() == 1) {
            // one span case
            try {
                destroyConnection();
            } catch (Busy e) {
                if (dbgOn()) {
                    db.println("Busy exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInTestAccess e) {
                if (dbgOn()) {
                    db.println("ConnectionInTestAccess exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInRoll e) {
                if (dbgOn()) {
                    db.println("ConnectionInRoll exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (ConnectionInTopologyUpgrade e) {
                if (dbgOn()) {
                    db.println("ConnectionInTopologyUpgrade exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberNotOutOfGroup e) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (ConnectionHasFarendLoopback e) {
                if (dbgOn()) {
                    db.println("ConnectionHasFarendLoopback destroying a connection in deleteDrop.");
                    db.printStackTrace(e);
                }
            } catch (VcatMemberInvalidState e) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (InvalidPath e) {
                if (dbgOn()) {
                    db.println("InvalidPath exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            } catch (WrongInterfaceType e) {
                if (dbgOn()) {
                    db.println("WrongInterfaceType exception occured in deleteNodeDrop()");
                    db.printStackTrace(e);
                }
            }

            NetCircuitSpan span = (NetCircuitSpan) node.getBiSpans().getFirst();
            // Only this node's end of the span is cleared: the destination state when the span
            // terminates here, otherwise the source state.
            if (node.findRoutingDir(span) == eSpanDirection.TERMINATING) {
                span.setDstState(0);
            } else {
                span.setSrcState(0);
            }

            // delete peer Drop and span
            node.spanGetPeer(span).getOperator().deleteBiSpan(span);
            node.removeSpan(span, eSpanDirection.BIDIRECTIONAL);
        } else if (node.getBiSpans().size() == 2) {
            // two span cases
            try {
                if (dbgOn()) {
                    db.println("changing the intended type to 2 way");
                }

                // The model is changed before the node's own record. If the model rejects the
                // change, the node's connection type stays as it was and the failure is only
                // logged.
                node.setConnTypeInConnModel(1);
                node.setConnectionType(1);
            } catch (CTCUserException e) {
                // unable to change intended type
                if (dbgOn()) {
                    db.println("Unable to change intended type");
                }
            }
        } else {
            if (dbgOn()) {
                db.println("deleteNodeDrop: invalid conn. type");
            }
        }
        // The cast requires the drop to be a NetCircuitEnd.
        node.removeDrop((NetCircuitEnd) drop);
    }

    /**
     * Removes the Ethernet bridge of an Ethernet node drop or of any point-to-point end. An
     * Ethernet node drop is then handled by deleteNodeDrop; every other drop goes to the inherited
     * deletion, which removes the cross-connection.
     */
    @Override
    protected void deleteDrop(INetCircuitEnd drop)
            throws DeletionError, SanityCheckFailed {

        if (dbgOn()) {
            db.println("Deleting drop: ckt. node: " + getName());
        }

        NetCcatCircuit cir = getCircuit();
        ICircuitId id = node.getCircuitId();

        // delete the Ethernet drop or P2P end, if any
        if ((cir.getCircuitTypeObj().isEthernetCircuitType()
                && ((NetCircuitEnd) drop).isNodeDrop())
                || ((NetCircuitEnd) drop).isEtherP2PCircuitEnd()) {
            ((HoCircuitEnd) drop).destroyEtherBridge(id);
        }

        // Ethernet node drops return here so that the inherited drop deletion is not also run for
        // them.
        if (cir.getCircuitTypeObj().isEthernetCircuitType()
                && ((NetCircuitEnd) drop).isNodeDrop()) {
            // node Drop
            deleteNodeDrop(drop);
            return;
        }
// destroy the XC
        super.deleteDrop(drop);
    }

    /**
     * Runs only when the requested connection type differs from the node's current one and either
     * the new type is 8 or the node has point-to-point Ethernet ends. Other type changes pass
     * without any check.
     */
    @Override
    protected void sanityCheckVlan(int connectionType)
            throws SanityCheckFailed {

        // The node's path width is compared with the largest Ethernet path the node can offer. For
        // example, a width of 12 against a largest available of 6 fails before any VLAN work.
        short numConstitutingFacilities = node.getPathWidth();

        NetCcatCircuit cir = getCircuit();

        if ((node.getConnectionType() != connectionType)) {

            if (connectionType == 8
                    || ((HoCircuitNode) node).hasP2pEtherCktEnd()) {

                IConnectionModels connModels = node.getNodeModel().getConnectionModels();
                if (connectionType == 8) {
                    if (numConstitutingFacilities > connModels.getBiggestEtherpathAvailable()) {
                        throw new SanityCheckFailed("The node "
                                + getName() + " cannot support an "
                                + "Ethernet connection size.");
                    }
                }
                IVlanModel[] vlans = cir.getVlans();

                // Without a VlanSetManager instance, the VLAN existence step is skipped and the
                // bridge tests still run.
                VlanSetManager vsm = VlanSetManager.instance();
                if (vsm != null) {
                    try {
                        // make sure that the VLAN set exists on the node
                        if (dbgOn()) {
                            db.println("vsm.ensureVlansExist() at " + getName());
                        }
                        vsm.ensureVlansExist(node.getNodeModel(), vlans);
                    } catch (IoError e1) {
                        if (dbgOn()) {
                            db.println("IO error ensuring VLAN set on " + getName());
                        }
                        throw new SanityCheckFailed("CTC is unable to ensure that VLANs exist "
                                + "for the circuit on " + getName() + ".");
                    }
                }

                IEtherBridgeModel bridge = node.getNodeModel().getEtherBridgeModel();

                // Collects the single failure from either bridge test, so that one reporting step
                // below handles both kinds.
                Exception problem = null;
                if (connectionType == 8) {
                    if (dbgOn()) {
                        db.println("bridge.createCircuitTest() at node " + getName());
                    }
                    try {
                        // A false result is recorded as a spanning-tree violation with an empty
                        // message. Only its type matters below.
                        if (!bridge.createCircuitTest(vlans)) {
                            problem = new VlanSpanningTreeViolation("");
                        }
                    } catch (NoMoreEtherCircuit e) {
                        problem = e;
                    } catch (NoMoreSpanningTree e) {
                        problem = e;
                    } catch (NoSuchVlan e) {
                        problem = e;
                    } catch (VlanSpanningTreeViolation e) {
                        problem = e;
                    } catch (DuplicateCircuit e) {
                        problem = e;
                    }
                } else if (((HoCircuitNode) node).hasP2pEtherCktEnd()) {
                    // do P2P check
                    if (dbgOn()) {
                        db.println("bridge.createPointToPointCircuitTest() at node "
                                + getName());
                    }
                    try {
                        // With STP disabled, the test runs with an empty VLAN array, matching the
                        // empty-VLAN bridge that createConn builds for such circuits.
                        if (cir.createWithStpEnabled()) {
//Real Test
                            db.println("STP is Enabled");
                            if (!bridge.createPointToPointCircuitTest(vlans)) {
                                problem = new VlanSpanningTreeViolation("");
                            }
                        } else {
//Fake Test for STP disabled circuits
                            db.println("STP is Disabled");
                            if (!bridge.createPointToPointCircuitTest(new IVlanModel[0])) {
                                problem = new VlanSpanningTreeViolation("");
                            }
                        }
                    } catch (NoSuchVlan e) {
                        problem = e;
                    } catch (NoMoreSpanningTree e) {
                        problem = e;
                    } catch (VlanSpanningTreeViolation e) {
                        problem = e;
                    } catch (NoSuchCircuit e) {
                        problem = e;
                    }
                }

                // A spanning-tree violation becomes VlanStpSanityCheckFailed for this node model.
                // Every other recorded failure gets one general message covering both the
                // spanning-tree limit and a missing VLAN.
                if (problem != null) {
                    if (problem instanceof VlanSpanningTreeViolation) {
                        throw new VlanStpSanityCheckFailed(node.getNodeModel());
                    } else {
                        throw new SanityCheckFailed("The circuit sanity check failed on the node "
                                + getName() + ".\n" + "Either the spanning tree limit has been reached"
                                + "\n" + "or one of the circuit VLANs does not exist on "
                                + getName() + ".");
                    }
                }

            } /* end if an Ethernet transformation is being done */
        } /* end if connection types are different */
    }

    /**
     * Formats a path as node name, pool entity index in hex, physical HO number and path
     * identifier. The identifier is read only when this node's model provides VCAT, otherwise 0.
     * For example, entity index 26 without VCAT gives name::1a::HO::0.
     */
    @Override
    protected String prettyString(IPathDefModel inPathDefmodel) {
        String result = "";
        IHoPathDefModel inPathModel = (IHoPathDefModel) inPathDefmodel;
        int hex = inPathModel.getPool().getEntityIndex();
        IHoNum physicalHoNum = HoPathDefModel.physicalHo(inPathModel);
        short order = 0;
        if (node.getNodeModel().provides(Feature.VCAT)) {
            order = inPathModel.getPathIdentifier();
        }
        result = getName() + "::" + Integer.toHexString(hex) + "::" + physicalHoNum + "::" + order;
        return result;
    }

    /**
     * Overload for paths already typed as IHoPathDefModel, which prettyPrint uses because Java
     * picks the more specific parameter type. It tests VCAT on the path's own node model and
     * inserts a literal "null" field before the identifier.
     */
    protected String prettyString(IHoPathDefModel inPathModel) {
        String result = "";
        int hex = inPathModel.getPool().getEntityIndex();
        IHoNum physicalHoNum = HoPathDefModel.physicalHo(inPathModel);
        short order = 0;
        if (inPathModel.getNodeModel().provides(Feature.VCAT)) {
            order = inPathModel.getPathIdentifier();
        }
        result = getName() + "::" + Integer.toHexString(hex) + "::" + physicalHoNum + "::null::" + order;
        return result;
    }

    /**
     * Prints one line per path with its position and label. dbgOn is tested for each element, so
     * the loop only walks the array when tracing is off.
     */
    protected void prettyPrint(IHoPathDefModel path[], String which) {
        for (int i = 0; i < path.length; i++) {
            if (dbgOn()) {
                db.println(which + " HoPath #" + i + " " + prettyString(path[i]));
            }
        }
    }
}
