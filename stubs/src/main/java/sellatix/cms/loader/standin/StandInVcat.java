/*
 * Stand-in for the VCAT side of a network element: its VCAT-capable Ethernet card (a CE-1000-4,
 * whose POS ports end virtually concatenated groups) and its VCAT terminations (VCGs) with their
 * members, which the node-type code of the element's ELE jar keeps from what the element reports.
 * Part of the in-process stand-in node (see StandInNodeModel).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IEqType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoVcatTermModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IVcatTermAttributes;
import sellatix.cms.model.IVcatTermMember;
import sellatix.cms.model.IVcatTermModels;
import sellatix.cms.model.InvalidNumOfMembers;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.VcatExists;
import sellatix.cms.model.VcatNotSupported;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The VCGs of one stand-in node, kept in memory by index. The CE-1000-4 card (slot 2) has four
 * POS ports of 24 STS each; a port ends one HO VCG at most, of one to as many members as its
 * paths of the member width hold. A VCG's members are the cross-connects that hold paths of its
 * port, numbered by the path identifier the client gives each member path; the member status is
 * kept per member path. The models tell their observers of VCGs added, changed and deleted.
 */
public class StandInVcat {

    static final int SLOT = 2, EQ_TYPE = IEqType.CE1000_4_CARD, PORTS = 4, PORT_EQ_TYPE = IEqType.CE_1000_POS_PORT;
    static final String NAME = "CE-1000-4";
    /** The STS paths of a POS port. */
    static final int PORT_STS = 24;

    /** HO VCAT on the CE card, its VCGs reconfigurable (members added and deleted) as with LCAS. */
    static boolean provides(Feature feature) {
        return feature == Feature.VCAT || feature == Feature.VCAT_LCAS;
    }

    private final StandInNodeModel node;
    private final IEntityTableModel entityTable;
    private final IVcatTermModels model;
    private final Map terms = new LinkedHashMap(); // Integer VCG index -> IHoVcatTermModel
    private int nextTerm = 1;

    StandInVcat(StandInNodeModel node, IEntityTableModel entityTable) {
        this.node = node;
        this.entityTable = entityTable;
        model = (IVcatTermModels) StandInModel.create(node.getHostName() + " VCAT terminations",
            new Class[] { IVcatTermModels.class });
        StandInModel.of(model)
            .set("getNodeModel", node)
            .set("getHoVcatTermModels", (StandInModel.Answer) args -> {
                synchronized (terms) {
                    return terms.values().toArray(new IHoVcatTermModel[0]);
                }
            })
            .set("createHoVcatTerm", (StandInModel.Answer) args -> createTerm((ICircuitId) args[0],
                ((Integer) args[1]).intValue(), (IVcatTermAttributes) args[2], ((Short) args[3]).shortValue(),
                args.length > 4 ? (String) args[4] : ""))
            .set("createLoVcatTerm", (StandInModel.Answer) args -> {
                throw new VcatNotSupported("Node " + node.getName() + " has no LO VCAT.");
            });
        StandInModel.of(entityTable).set("getAvailEntitiesForHoVcat", (StandInModel.Answer) args ->
            freePorts(((Short) args[0]).shortValue(), (IVcatTermAttributes) args[1]));
        for (int p = 1; p <= PORTS; p++) {
            final IPoolModel pool = node.getPoolModels().getPoolModel(SLOT * 0x100 + p);
            // the paths a VCG of that many members of the width may take: none unless they all fit
            StandInModel.of(pool).set("getAvailableVcatPaths", (StandInModel.Answer) args -> {
                IPathInfo[] free = pool.getAvailablePaths(((Short) args[0]).shortValue());
                return free.length >= ((Short) args[1]).shortValue() ? free : new IPathInfo[0];
            });
        }
    }

    IVcatTermModels getModel() {
        return model;
    }

    /**
     * The cross-connect's arguments with each member path of a VCAT port that comes without its
     * STS (the client leaves it to the node) on the port's first free STS of its width.
     */
    Object[] assign(Object[] args) {
        Object[] assigned = args.clone();
        List taken = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof IHoPathDefModel)
                assigned[i] = assign((IHoPathDefModel) args[i], taken);
            else if (args[i] instanceof IHoPathDefModel[]) {
                IHoPathDefModel[] paths = ((IHoPathDefModel[]) args[i]).clone();
                for (int p = 0; p < paths.length; p++)
                    paths[p] = assign(paths[p], taken);
                assigned[i] = paths;
            }
        }
        return assigned;
    }

    private static IHoPathDefModel assign(IHoPathDefModel path, List taken) {
        if (path.getStartingHo() != null || path.getPool().getEntityModel().getModuleModel().getEqType() != EQ_TYPE)
            return path;
        IPathInfo[] free = path.getPool().getAvailablePaths(path.getPathWidth());
        for (int i = 0; i < free.length; i++) {
            String key = path.getPool().getEntityIndex() + "/" + free[i].getStartingHo().toSonetSts();
            if (!taken.contains(key)) {
                taken.add(key);
                return new HoPathDefModel(path.getPool(), path.getPathWidth(), free[i].getStartingHo(), path.getPathIdentifier());
            }
        }
        return path;
    }

    /** The POS ports without a VCG whose free paths of the width hold the members. */
    private List freePorts(short width, IVcatTermAttributes attrs) {
        List ports = new ArrayList();
        for (int p = 1; p <= PORTS; p++) {
            IEntityModel port = entityTable.getEntityModelByIndex(SLOT * 0x100 + p);
            int members = Math.max(attrs.getNumOfTxMems(), attrs.getNumOfRxMems());
            if (termOn(port.getEntityIndex()) == null
                    && node.getPoolModels().getPoolModel(port.getEntityIndex()).getAvailablePaths(width).length >= members)
                ports.add(port);
        }
        return ports;
    }

    private IHoVcatTermModel termOn(int portIndex) {
        synchronized (terms) {
            for (Iterator it = terms.values().iterator(); it.hasNext();) {
                IHoVcatTermModel term = (IHoVcatTermModel) it.next();
                if (term.getPortIndex() == portIndex)
                    return term;
            }
        }
        return null;
    }

    /** The cross-connects holding paths of the port, each with the path it holds there. */
    private Map members(int portIndex) {
        Map found = new LinkedHashMap(); // IHoPathDefModel -> IHoConnectionModel
        for (Iterator it = node.getConnections().iterator(); it.hasNext();) {
            IHoConnectionModel conn = (IHoConnectionModel) it.next();
            IHoPathDefModel[] paths = conn.getPaths();
            for (int i = 0; i < paths.length; i++)
                if (paths[i].getPool().getEntityIndex() == portIndex)
                    found.put(paths[i], conn);
        }
        return found;
    }

    private static String key(IHoPathDefModel path) {
        return path.getPool().getEntityIndex() + "/" + path.getStartingHo().toSonetSts();
    }

    private IHoVcatTermModel createTerm(ICircuitId id, int portIndex, IVcatTermAttributes attrs, short width, String name)
            throws NoSuchEquipment, VcatExists, InvalidNumOfMembers {
        if (portIndex <= SLOT * 0x100 || portIndex > SLOT * 0x100 + PORTS)
            throw new NoSuchEquipment("Port " + Integer.toHexString(portIndex) + " of " + node.getName() + " ends no VCG.");
        int most = PORT_STS / Math.max(1, width);
        final short[] members = { attrs.getNumOfTxMems(), attrs.getNumOfRxMems() };
        if (members[0] < 1 || members[0] > most || members[1] < 0 || members[1] > most)
            throw new InvalidNumOfMembers("A VCG of STS-" + width + " members holds 1 to " + most + " members.");
        final Integer index;
        final IHoVcatTermModel term = (IHoVcatTermModel) StandInModel.create(node.getHostName() + " VCG",
            new Class[] { IHoVcatTermModel.class });
        synchronized (terms) {
            if (termOn(portIndex) != null)
                throw new VcatExists("Port " + Integer.toHexString(portIndex) + " of " + node.getName() + " ends a VCG.");
            index = Integer.valueOf(nextTerm++);
            terms.put(index, term);
        }
        final Map status = new LinkedHashMap(); // member path key -> Integer status
        StandInModel.of(term)
            .set("getNodeModel", node)
            .set("getIndex", index)
            .set("getPortIndex", Integer.valueOf(portIndex))
            .set("getCircuitId", id)
            .set("setCircuitId", (StandInModel.Answer) args -> changed(term, "getCircuitId", args[0]))
            .set("getVcatName", name)
            .set("setVcatName", (StandInModel.Answer) args -> changed(term, "getVcatName", args[0]))
            .set("getAdminState", Integer.valueOf(0))
            .set("setAdminState", (StandInModel.Answer) args -> changed(term, "getAdminState", args[0]))
            .set("getHoPathWidth", Short.valueOf(width))
            .set("getLcasMode", Integer.valueOf(attrs.getMode()))
            .set("getDirection", Integer.valueOf(attrs.getDirection()))
            .set("getExtBuffer", Boolean.valueOf(attrs.getExtBuffer()))
            .set("getNumberOfMembers", (StandInModel.Answer) args -> Short.valueOf(members[((Integer) args[0]).intValue() == 1 ? 1 : 0]))
            .set("setNumberOfMembers", (StandInModel.Answer) args -> { // mode 0 transmit, 1 receive, 2 both
                int mode = ((Integer) args[1]).intValue();
                if (mode != 1)
                    members[0] = ((Short) args[0]).shortValue();
                if (mode != 0)
                    members[1] = ((Short) args[0]).shortValue();
                return changed(term, null, null);
            })
            .set("getNumOfNewMemsAllowed", (StandInModel.Answer) args ->
                Short.valueOf((short) (node.getPoolModels().getPoolModel(portIndex).getAvailablePaths(width).length)))
            .set("getAvailableVcatMemNums", (StandInModel.Answer) args -> {
                List used = new ArrayList();
                for (Iterator it = members(portIndex).keySet().iterator(); it.hasNext();)
                    used.add(Short.valueOf(((IHoPathDefModel) it.next()).getPathIdentifier()));
                List free = new ArrayList();
                for (short n = 1; n <= most; n++)
                    if (!used.contains(Short.valueOf(n)))
                        free.add(Short.valueOf(n));
                return free.toArray(new Short[0]);
            })
            .set("getMembersOfTheVcatTerm", (StandInModel.Answer) args -> {
                List found = new ArrayList();
                for (Iterator it = members(portIndex).entrySet().iterator(); it.hasNext();) {
                    Map.Entry e = (Map.Entry) it.next();
                    IHoPathDefModel path = (IHoPathDefModel) e.getKey();
                    IVcatTermMember m = (IVcatTermMember) StandInModel.create(term + " member", new Class[] { IVcatTermMember.class });
                    Integer s;
                    synchronized (status) {
                        s = (Integer) status.get(key(path));
                    }
                    StandInModel.of(m).set("getConnection", e.getValue())
                        .set("getMemberNumber", Short.valueOf(path.getPathIdentifier()))
                        .set("getStatus", s != null ? s : Integer.valueOf(0));
                    found.add(m);
                }
                return found.toArray(new IVcatTermMember[0]);
            })
            .set("getMemberStatus", (StandInModel.Answer) args -> {
                synchronized (status) {
                    Integer s = (Integer) status.get(key((IHoPathDefModel) args[0]));
                    return s != null ? s : Integer.valueOf(0);
                }
            })
            .set("setMemberStatus", (StandInModel.Answer) args -> {
                synchronized (status) {
                    status.put(key((IHoPathDefModel) args[0]), args[1]);
                }
                return changed(term, null, null);
            })
            .set("localDestroy", (StandInModel.Answer) args -> {
                synchronized (terms) {
                    if (terms.remove(index) == null)
                        return null;
                }
                StandInModel.of(term).changed(ModelUpdateType.DELETED);
                StandInModel.of(model).changed(ModelUpdateType.DELETED);
                return null;
            });
        StandInModel.of(model).changed(ModelUpdateType.ADDED);
        return term;
    }

    /** Sets what the getter answers (when given) and tells the VCG's observers it changed. */
    private static Object changed(Object term, String getter, Object value) {
        if (getter != null)
            StandInModel.of(term).set(getter, value);
        StandInModel.of(term).changed(ModelUpdateType.CHANGED);
        return null;
    }
}
