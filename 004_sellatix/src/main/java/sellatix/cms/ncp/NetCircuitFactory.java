/*
 * Builds NetCircuit objects of the right subclass, choosing the class from the circuit type. The
 * sources are creation info, stored circuit models, connection models and VCAT termination models.
 * The methods that build from existing models register the new circuit with the shared
 * NetCircuitManager through insertCircuit; the newCircuit overloads only construct and return it.
 * Exceptions raised while building are logged when debugging is on and then rethrown. The manager
 * singleton also supplies the type, size, direction, admin state and name derived from connection
 * and VCAT models.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.topo.INetElement;
import sellatix.util.HoLoFactory;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class NetCircuitFactory {

    private NetCircuitFactory() { }

    /**
     * A single manager shared by every method here: it receives inserted circuits, derives circuit
     * attributes from models and notifies observers.
     */
    protected static final NetCircuitManager ncm = NetCircuitManager.instance();

    private static final SDebug db = new SDebug("NetCircuitFactory");
    /**
     * Package-wide debug channel; dbgOn is true when either this channel or the class channel is
     * on.
     */
    private static final SDebug pkgDb = new SDebug("NcpPackage");
    
    /**
     * Single-ended form; it delegates with a null end end.
     */
    public static INetCircuit newCircuit(CircuitCreatInfo ci, INetCircuitEnd sEnd) {
        return newCircuit(ci, sEnd, null);
    }

    /**
     * Picks the circuit class from the type in ci. A type that matches no branch returns null
     * without an exception. VCAT circuits use the one-end constructor when eEnd is null.
     */
    public static INetCircuit newCircuit(CircuitCreatInfo ci, INetCircuitEnd sEnd, INetCircuitEnd eEnd) {
        NetCircuit c = null;
        try {
            ICircuitType ct = CircuitType.getCircuitType(ci.type());

            if (ct.isHoCircuitType() || ct.isLAPCircuitType()) {
                c = new HoCcatCircuit(ci, sEnd, eEnd);
            } else if (ct.isLoCircuitType()) {
                c = new LoCcatCircuit(ci, sEnd, eEnd);
            } else if (ct.isOchncType()) {
                c = new OchncCircuit(ci, sEnd, eEnd);
            } else if (ct.isOchccCircuitType()) {
                c = new OchccCircuit(ci, sEnd, eEnd);
            } else if (ct.isVcatCircuitType()) {
                if (eEnd != null) {
                    c = new NetVcatCircuit(ci, sEnd, eEnd);
                } else {
                    c = new NetVcatCircuit(ci, sEnd);
                }
            } else if (ct.isSVLANType()) {
                c = new SvlanCircuit(ci, sEnd, eEnd);
            }
        } catch (RuntimeException ex) {
            if (dbgOn()) {
                SDebug.printStackTrace(ex);
                debug("Warning! unable to create circuit");
            }
            throw ex;
        }
        return c;
    }

    /**
     * Creates an OchTrail tunnel, OCHCC, Ethernet or LO tunnel circuit at the given element.
     *
     * @throws SanityCheckFailed
     */
    public static INetCircuit newCircuit(CircuitCreatInfo e, INetElement node)
            throws SanityCheckFailed {
        NetCircuit circ = null;
        // Builds a circuit anchored at a single element from creation info. OchTrail tunnel and
        // OCHCC types get their own classes; every other type must reduce to Ethernet or LO tunnel
        // or SanityCheckFailed is thrown.
        ICircuitType ct = CircuitType.getCircuitType(e.type());

        if (ct.isOchTrailTunnelCircuitType()) {
            try {
                // OchTrail tunnels are represented by OchncCircuit.
                circ = new OchncCircuit(e, node);
            } catch (RuntimeException ex) {
                if (dbgOn()) {
                    debug("Warning! unable to create OchTrail Tunnel circuit");
                }
                throw ex;
            }
        } else if (ct.isOchccCircuitType()) {
            try {
                circ = new OchccCircuit(e, node);
            } catch (RuntimeException ex) {
                if (dbgOn()) {
                    debug("Warning! unable to create OchTrail circuit (ITU-T Line Card)");
                }
                throw ex;
            }
        } else {  // Ethernet/LO Tunnel
            // A fresh CircuitCreatInfo is built so that the type and TL1 changes below do not
            // touch the caller's e. Traffic direction is not a constructor argument, so it is
            // copied separately.
            CircuitCreatInfo ci = new CircuitCreatInfo(
                    e.type(), e.size(), e.dir(),
                    e.monitor(), e.name(), e.adminState(),
                    e.tl1Compatible(), e.sla());
            ci.setTrafficDir(e.getTrafficDir());

            // an HO type is handled as Ethernet
            if (ct.isHoCircuitType()) {
                // An HO type is rewritten to the Ethernet type, so it passes the check below and
                // is then marked not TL1 compatible.
                ct = CircuitType.ETHERNET_TYPE;
                ci.setType(ct.getEnum());
            }

            // Two checks follow. The type must now be Ethernet or LO tunnel, and the direction
            // must be 1, which the message calls bidirectional; either failure throws
            // SanityCheckFailed.
            if (!(ct.isEthernetCircuitType() ||
                    ct.isTunnelCircuitType()))
                throw new SanityCheckFailed("Constructor for Ethernet/LO Tunnel" +
                        "for the wrong circuit type");

            if (ct.isEthernetCircuitType()) {
                // Ethernet circuits are not TL1 compatible
                ci.setTL1Compatible(false);
            }

            //first check for validity
            if (ci.dir() != 1)
                throw new SanityCheckFailed((ct.isEthernetCircuitType() ? "Ethernet " : "LO Tunnel ") +
                        "circuits have to be bidirectional");

            try {
                // Ethernet and LO tunnel circuits both use HoCcatCircuit.
                circ = new HoCcatCircuit(ci, node);
            } catch (RuntimeException ex) {
                if (dbgOn()) {
                    debug("Warning! unable to create circuit");
                }
                throw ex;
            }
        }
        return circ;
    }

    /**
     * Rebuilds a circuit at a node from its stored circuit model and inserts it into the manager.
     */
    public static INetCircuit newCircuitFromCircuitInfo(INodeModel node, ICircuitModel ci) {
        NetCircuit circ = null;
        
        if (dbgOn()) {
            debug("newCircuitFromCircuitInfo() at " + node.getName());
        }
        CircuitCreatInfo e;
        // types 9 and 15 also carry the optical channel
        if ((ci.getType() == 9) ||
            (ci.getType() == 15)) {
          e = new CircuitCreatInfo(ci.getType(), ci.getSize(), ci.getDirection(), ci.getCktOptChannel());  
        } else {
          e = new CircuitCreatInfo(ci.getType(), ci.getSize(), ci.getDirection());
        }
        // The admin state is set to -1 here instead of being read from the model.
        e.setAdminState(-1);
        try {
            ICircuitType ct = CircuitType.getCircuitType(e.type());

            if (ct.isHoCircuitType() || ct.isEthernetCircuitType() ||
                    ct.isTunnelCircuitType() || ct.isLAPCircuitType()) {
                circ = new HoCcatCircuit(e, node, ci);
            } else if (ct.isLoCircuitType()) {
                circ = new LoCcatCircuit(e, node, ci);
            } else if (ct.isOchncType() || ct.isOchTrailTunnelCircuitType()) {
                circ = new OchncCircuit(e, node, ci);
            } else if (ct.isOchccCircuitType()) {
                circ = new OchccCircuit(e, node, ci);
            } else if (ct.isVcatCircuitType()) {
                circ = new NetVcatCircuit(e, node, ci);
            }
        } catch (AbstractCmsObjectNotExistException ex) {
            if (dbgOn()) {
                debug("CircuitModel destroyed before we could process it");
            }
            throw ex;
        }
        ncm.insertCircuit(circ, true);
       return circ;
    }

    /**
     * Fabricates a set of Y circuits of the same size from a Ho, and puts them in the tree
     *
     * @param loCircuitSize
     */
    public static boolean fabricateYCircuits(NetCircuitNode yCircuitNode, ICircuitSize loCircuitSize,
            ICircuitType loCircuitType) {
        // Splits the HO connection of yCircuitNode into one LO circuit per LO number that the HO
        // framing allows for the requested LO size. Each LO circuit is inserted into the manager.
        // All of them share one YCircuitNodeController, which is also set on the HO node. The
        // method returns true whenever it completes; failures surface as exceptions.
        NetCcatCircuit loCircuit = null; //each Lo Circuit
        CircuitCreatInfo ci = null; //each Loci
        Iterator i2 = null;
        // Every LO circuit is built on this same HO connection model.
        IConnectionModel hoCircuitModel = yCircuitNode.getConn();
        INetElement yCircuitNetElement = yCircuitNode.getNetElement();
        int loLevel = 0;

        // take the framing type from the local ckt end
        NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn(yCircuitNetElement,
                Arrays.asList(yCircuitNode.getPathsFromConnModel()).iterator().next());


        //get loNums from HoLoFactory.  Fabricate lo circ for each loNum
        List loNums = HoLoFactory.getAllLoNums(cktEnd.getHoNum().getFramingType(),
                loCircuitSize.getEnum());
        // The LO numbers come from HoLoFactory for the framing type of the end built from the
        // node's first path. The node must have at least one path, or next() throws.
        Iterator imax = loNums.iterator();
        // The controller is sized to the number of LO numbers. For example, three LO numbers give
        // a controller of size 3, and the LO circuits register at levels 0, 1 and 2.
        YCircuitNodeController controller = new YCircuitNodeController(loNums.size());
        if (dbgOn()) {
            debug("Fabricating " + loNums.size() + " Lo circuits of size" + loCircuitSize.getEnum());
        }
        while (imax.hasNext()) {
            Object loNum = imax.next();
            // Each LO circuit is direction 1 with monitoring on, and differs only in the loNum
            // passed as its last argument.
            ci = new CircuitCreatInfo(loCircuitType.getEnum(),
                    loCircuitSize.getEnum(),
                    1, // bidirectional
                    true, //monitor
                    loNum);

            // When the model is destroyed the exception is logged and rethrown.
            try {
                loCircuit = new LoCcatCircuit(ci, yCircuitNetElement, hoCircuitModel);
            } catch (AbstractCmsObjectNotExistException ex) {
                if (dbgOn()) {
                    debug("Connection model destroyed before processing Y fabrication");
                }
                throw ex;
            }
            // The circuit is inserted into the manager before its nodes are given the controller.
            ncm.insertCircuit(loCircuit, true);


            // attach the shared controller to each node of the lo circuit
            i2 = loCircuit.getCircuitNodes().iterator();
            while (i2.hasNext()) {
                ((LoYCircuitNode) i2.next()).setController(loLevel, controller);
            }
            // loLevel follows the position in loNums, so the k-th LO number registers at
            // controller slot k.
            loLevel++;
        }

        ((HoCircuitNode) yCircuitNode).setYController(controller);

        return true;
    }

    /**
     * Derives creation info from a connection model through the manager, builds the circuit class
     * that matches the derived type, and inserts the result.
     */
    public static NetCcatCircuit newCircuitFromConn(INetElement node, Object conn) {
        NetCcatCircuit c = null;
        CircuitCreatInfo ci = null;

        if (dbgOn()) {
            debug("newCircuitFromConn() at " + node.getName());
        }
        if (conn instanceof IOchncConnectionModel) {
            IOchncConnectionModel cm = (IOchncConnectionModel) conn;
            // OCHNC and OchTrail add/drop models also pass their optical channel.
            ci = new CircuitCreatInfo(ncm.connCircuitType(conn),
                    ncm.connCircuitSize(conn),
                    ncm.connCircuitDir(conn),
                    cm.getOptChannel());
        } else if (conn instanceof IOchTrailAditModel) {
            IOchTrailAditModel cm = (IOchTrailAditModel) conn;
            ci = new CircuitCreatInfo(ncm.connCircuitType(conn),
                    ncm.connCircuitSize(conn),
                    ncm.connCircuitDir(conn),
                    cm.getOptChannel());
        } else if (conn instanceof IOchccConnectionModel) {
            IOchccConnectionModel cm = (IOchccConnectionModel) conn;
            // OCHCC uses the fixed size 31 and takes the optical channel from its add/drop model.
            ci = new CircuitCreatInfo(ncm.connCircuitType(conn),
                    31,
                    ncm.connCircuitDir(conn),
                    cm.getAdit().getOptChannel());
        } else if (conn instanceof ISvlanConnectionModel) {
             ISvlanConnectionModel cm = (ISvlanConnectionModel) conn;
            // SVLAN uses the fixed size 29 and then copies the connection's SVLAN value into the
            // creation info.
            ci = new CircuitCreatInfo(ncm.connCircuitType(conn),
                    29,
                    ncm.connCircuitDir(conn));
            ci.setSVLAN(cm.getSvlan());
        }
        else {
            ci = new CircuitCreatInfo(ncm.connCircuitType(conn),
                    ncm.connCircuitSize(conn),
                    ncm.connCircuitDir(conn));
        }

        // Admin state and name come from the connection for every kind of model.
        ci.setAdminState(ncm.connCircuitAdminState(conn));
        ci.setName(ncm.connCircuitName(conn));

        // The circuit class follows the derived type, not the Java class of conn.
        ICircuitType ct = CircuitType.getCircuitType(ci.type());

        try {
            if (ct.isHoCircuitType() || ct.isEthernetCircuitType() ||
                    ct.isLAPCircuitType() || ct.isTunnelCircuitType()) {
                c = new HoCcatCircuit(ci, node, conn);
            } else if (ct.isLoCircuitType()) {
                c = new LoCcatCircuit(ci, node, conn);
            } else if (ct.isOchncType() || ct.isOchTrailTunnelCircuitType()) {
                c = new OchncCircuit(ci, node, conn);
            } else if (ct.isOchccCircuitType()) {
                c = new OchccCircuit(ci, node, conn);
            } else if (ct.isSVLANType()) {
                c = new SvlanCircuit(ci, node, conn);
            }
        } catch (AbstractCmsObjectNotExistException ex) {
            if (dbgOn()) {
                debug("Connection model destroyed before we could process it");
            }
            throw ex;
        }

        // The result is inserted into the manager.
        ncm.insertCircuit(c, true);

        return c;
    }


    /**
     * Builds and inserts a VCAT circuit from a VCAT termination model; it returns null when the
     * new circuit's references are not valid.
     */
    public static NetVcatCircuit newCircuitFromVcatTerm(INetElement node, Object vcatTerm) {
        if (dbgOn()) {
            debug("newCircuitFromVcatTerm() at " + node.getName());
        }

        CircuitCreatInfo ci = new CircuitCreatInfo(
                ncm.vcatTermCircuitType(vcatTerm),
                ncm.vcatTermCircuitSize(vcatTerm),
                ncm.vcatTermCircuitDir(vcatTerm));
        // Reading the admin state can hit a model that no longer exists, so it is wrapped to log
        // before rethrowing.
        try {
            ci.setAdminState(ncm.vcatTermCircuitAdminState(vcatTerm));
        } catch (AbstractCmsObjectNotExistException ex) {
            if (dbgOn()) {
                debug("Vcat term model destroyed before we could process it");
            }
            throw ex;
        }
        ci.setName(ncm.vcatTermCircuitName(vcatTerm));

        NetVcatCircuit c = null;
        try {
            c = new NetVcatCircuit(ci, node, vcatTerm);
        } catch (AbstractCmsObjectNotExistException ex) {
            if (dbgOn()) {
                debug("Vcat term model destroyed before we could process it");
            }
            throw ex;
        }
        // Only insert circuits whose references are valid
        if (!c.isCircuitRefValid()) {
            // Callers receive null for such circuits, and the manager never sees them.
            c = null;
        } else {
            ncm.insertCircuit(c, true);
        }
        return c;
    }

    /**
     * Marks the manager changed and then notifies its observers with ADDED; no circuit is passed
     * with the notice.
     */
    protected static void notifyChanged() {
        if (dbgOn()) {
            debug("notifyChanged(ncMgr)");
        }
        ncm.setChanged();
        ncm.notifyObservers(ModelUpdateType.ADDED);
    }

    protected static boolean pkgDbgOn(){
        return pkgDb.on();
    }
    
    /**
     * True when either the class channel or the package channel is on.
     */
    protected static boolean dbgOn() { 
        return db.on() || pkgDbgOn();
         }

    protected static void debug(String msg) { 
        db.println(msg); 
    }
}
