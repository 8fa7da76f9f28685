/*
 * Keeps a network-wide record of server trails: it gathers the trail end points (CTPs) reported by
 * each node's server trail manager, pairs the two ends of each trail by trail id, and creates,
 * finds and removes the forward and reverse network links for them. Paired ends sit in two
 * TreeMaps, primary for the first end seen and peer for the second, guarded by masterTrailLock.
 * Nodes awaiting discovery wait in trailNodesToHandle until discoverServerTrails drains it.
 * User-requested trails are validated and provisioned on the source node, then on the destination,
 * before any link is added; the source is rolled back when the destination fails.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoServerTrailEnd;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoServerTrailEnd;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ServerTrailLinkId;
import sellatix.cms.model.User;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.Endpoints;
import sellatix.cms.ncp.HoCircuitEnd;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.LoCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoRange;
import sellatix.util.IDebugDiag;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoLoRange;
import sellatix.util.IHoNum;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.threadpool.IActionClient;
import sellatix.util.threadpool.IThreadWorker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Used as one shared instance obtained from instance(). It registers itself as an observer of each
 * node's trail manager, so update() receives ADDED, DELETED and CHANGED events for that node's
 * CTPs.
 */
public class NetServerTrailManager implements IObserver, INetServerTrailManager {

    /**
     * The singleton instance.
     */
    protected static NetServerTrailManager sServerTrailMgr = null;
    /**
     * Network elements waiting for a discovery pass. The list itself is synchronized, but each
     * check-then-add and each bulk change below also locks it explicitly, so that contains and add
     * act as one step and duplicates are avoided.
     */
    protected List trailNodesToHandle = null;

    /**
     * For each trail id, svTrailPrimCTPs holds the first end discovered and svTrailPeerCTPs the
     * second. Neither map ever gets a second end for the same id through the put methods, because
     * they refuse duplicates. Keys are rebuilt as ServerTrailLinkId objects ordered by
     * TrailIdComparator, and most accesses below take masterTrailLock.
     */
    private Map svTrailPrimCTPs, svTrailPeerCTPs;
    /**
     * Used when a stored CTP's framing differs from the requested one; see the rescaling in
     * removeExistingServerTrails, where an HO range from 1 to 1 becomes offsets 0 to 2 when
     * converting toward AU3.
     */
    private static final int VC3_VC4_FACTOR = 3; //Ratio of VC Numbers after conversion

    /**
     * Flag indicating whether this manager is active or not.
     */
    private boolean active = false;

    /**
     * The instance of the network database.
     */
    private Network net = null;

    /**
     * Private, so instance() is the only way to build the manager. Both maps use TrailIdComparator
     * because each lookup wraps the caller's id in a new ServerTrailLinkId, so matching depends on
     * compareTo rather than on object identity.
     */
    private NetServerTrailManager() {
        trailNodesToHandle = Collections.synchronizedList(new LinkedList());
        svTrailPrimCTPs = new TreeMap(new TrailIdComparator());
        svTrailPeerCTPs = new TreeMap(new TrailIdComparator());
        active = true;
    }

    /**
     * Lazily builds the single manager. The method is synchronized on the class, so two first
     * callers cannot each create one.
     */
    public static synchronized NetServerTrailManager instance() {
        if (sServerTrailMgr == null) {
            sServerTrailMgr = new NetServerTrailManager();
	}
	return (sServerTrailMgr);
    }

    /**
     * Gets the instance of the network elements database.
     */
    private Network getNetworkInstance() {
        // Fetches Network.instance() on first use and caches it in net; later calls reuse the
        // cached reference.
        if (net == null)
            net = Network.instance();
        return net;
    }

    /**
     * Creates the forward and reverse server trail links that prefs describe. Null prefs return at
     * once, which also covers discovery when makeSvPrefs gives up. For discovered trails the CTPs
     * already exist, so only the checks and link creation run. For user-requested trails the pool
     * ends are filled in, the preferences are validated and the CTPs are provisioned first. Any
     * failure surfaces as ServerTrailException before a link is added.
     */
    public void createServerTrailLink(ServerTrailPrefs prefs) throws ServerTrailException {
        if (prefs == null)
            return;

        if (db.on())
            db.println("createServerTrailLink: Prefs = " + prefs.prettyString());
        INetElement src = prefs.getSrc();
        INetElement dst = prefs.getDest();
        int srcEntityIndex = prefs.getSrcEntity();
        prefs.getSrcPoolStart();
        prefs.getSrcPoolEnd();
        int dstEntityIndex = prefs.getDestEntity();
        prefs.getDestPoolStart();
        prefs.getDestPoolEnd();
        prefs.getPhyLinkType();
        prefs.getCircuitSize();
        int protectionType = prefs.getProtectionType();
        prefs.getSrlg();
        int cost = prefs.getCost();
        prefs.getNx();

        // A disconnected end node is handled like a missing one: both end the call with this
        // exception before any model lookup.
        if (src == null || dst == null ||
            !src.getConnectionState() || !dst.getConnectionState()) {
            throw new ServerTrailException("A server trail link cannot be created " +
                                           "because the source or destination is null.");
        }

        // Find a NL on the specific entity on src and dst NEs.
        //
        INetLink linkFromNetElem1 = getNetworkInstance().findNetLinkFromEnt(src, srcEntityIndex, true);
        INetLink linkFromNetElem2 = getNetworkInstance().findNetLinkFromEnt(dst, dstEntityIndex, true);
        // Any link returned for either end's entity stops creation here, whatever its type, before
        // node features or entities are examined.
        if (linkFromNetElem1 != null || linkFromNetElem2 != null) {
            throw new ServerTrailException("The following server trail link cannot be created " +
                                           "because another SDCC link with the same source or " +
                                           "destination exists: \n" +
                                           "source => " + src.getHostName() +
                                           ", entity index => " + srcEntityIndex + "\n" +
                                           "destination => " + dst.getHostName() +
                                           ", entity index => " + dstEntityIndex);
        }

        // Make sure that both nodes allow server trails.
        //
        NodeModel srcNodeModel = (NodeModel) src.getNodeModel();
        NodeModel dstNodeModel = (NodeModel) dst.getNodeModel();
        // Both node models must offer the SERVER_TRAIL feature. createServerTrailCTPs repeats the
        // same check on its own.
        if (!srcNodeModel.provides(Feature.SERVER_TRAIL) ||
            !dstNodeModel.provides(Feature.SERVER_TRAIL)) {
            throw new ServerTrailException("The server trail feature is not supported on " +
                                           "the nodes " + srcNodeModel.getName() +
                                           " and/or " + dstNodeModel.getName() + ".");
        }

        // If the preferences describe the creation of a new server trail, then
        // we need to do some work on the new trail.
        //
        Object pool1 = null;
        Object pool2 = null;
        IEntityModel entityModel1;
        IEntityModel entityModel2;
        int eqType1;
        int eqType2;
        int linkDetail = 12;
        // Entity indices are resolved on both nodes. An unknown index surfaces as
        // ServerTrailException rather than as the model exception.
        try {
            entityModel1 = srcNodeModel.getEntityTable().getEntityModelByIndex(srcEntityIndex);
            entityModel2 = dstNodeModel.getEntityTable().getEntityModelByIndex(dstEntityIndex);
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on()) {
                db.println("createServerTrailLink: Src or Dst entity index invalid");
            }
            throw new ServerTrailException("A server trail link cannot be created " +
                                           "because the source or destination entity " +
                                           "index is invalid.");
        }

        // The equipment types only feed NetLink.getLinkPhysicalType for the two link models. If
        // either entity is not a port, both directions fall back to the fixed type 359, so the
        // forward and reverse links then share one physical type.
        if (entityModel1 instanceof IPortModel &&
            entityModel2 instanceof IPortModel) {
            IPortModel port1 = (IPortModel)entityModel1;
            IPortModel port2 = (IPortModel)entityModel2;
            eqType1 = port1.getEqType();
            eqType2 = port2.getEqType();
        }
        else {
            eqType1 = 359;
            eqType2 = 359;
            if (db.on()) {
                db.println("createServerTrailLink: Src or Dst entity index not instanceof IPortModel");
            }
        }

        boolean ctpObjectsCreated = false;
        // Discovered trails skip this block because their CTPs already exist on the nodes. For a
        // user request, setPoolEnds completes the labels, then validation and provisioning run in
        // that order. As a result, overlapping or invalid requests are refused before anything is
        // written to a node.
        if (!prefs.isDiscovered()) {
            //CTP objects are already created in case of discovered servertrail
            //Label not specified in preferences. Lets try getting it.
            prefs.setPoolEnds();

            try {
                validateServerTrailPrefs(prefs);
            }catch (ServerTrailException ste) {
                if (db.on())
                    db.println("createServerTrailLink: Invalid ServerTrailPrefs");
                // An empty pretty message is replaced by a generic text, so the caller never gets
                // a blank error.
                if (ste.getPrettyMessage().equals(""))
                    throw new ServerTrailException("The preferences are invalid.");
                else throw new ServerTrailException(ste.getPrettyMessage());
            }
            if (db.on()) {
                db.println("ServerTrailPrefs are valid");
            }

            String prettyMessage = null;
            // ctpObjectsCreated is set only inside the catch blocks, so true here means
            // provisioning failed. Each of the four failure kinds becomes a ServerTrailException
            // carrying its own message, or a generic one when the message is null.
            // createServerTrailCTPs has already tried to roll back the source CTP when the
            // destination failed.
            try {
                createServerTrailCTPs(prefs);
            } catch (PathInUse pu) {
                prettyMessage = pu.getMessage();
                ctpObjectsCreated = true;
            } catch (InvalidPath ip) {
                prettyMessage = ip.getMessage();
                ctpObjectsCreated = true;
            } catch (ProvisionError pe) {
                prettyMessage = pe.getMessage();
                ctpObjectsCreated = true;
            } catch (ServerTrailException ste) {
                prettyMessage = ste.getMessage();
                ctpObjectsCreated = true;
            }
            if (ctpObjectsCreated) {
                if (null == prettyMessage)
                    throw new ServerTrailException("Server trail link CTP objects could not be created.");
                else
                    throw new ServerTrailException(prettyMessage);
            }

            if (db.on()) {
                db.println("createServerTrailLink: CTP objects created successfully");
            }
        }
        // The two link models mirror each other: the reverse one swaps the node models and entity
        // indices and uses eqType2 for its physical type. Both carry link type 9, the value this
        // class treats as a server trail link, plus linkDetail, the requested protection type and
        // the cost.
        ILinkModel linkModel1 = new LinkModel(src.getNodeModel(), srcEntityIndex, null,
                                              dst.getNodeModel(), dstEntityIndex, null,
                                              9,
                                              NetLink.getLinkPhysicalType(eqType1), linkDetail,
                                              true, true, -1, -1, protectionType, "", (byte) 0, 0, 1, cost, 0, 0);
        ILinkModel linkModel2 = new LinkModel(dst.getNodeModel(), dstEntityIndex, null,
                                              src.getNodeModel(), srcEntityIndex, null,
                                              9,
                                              NetLink.getLinkPhysicalType(eqType2), linkDetail,
                                              true, true, -1, -1, protectionType, "", (byte) 0, 0, 1, cost, 0, 0);

        if (db.on()) {
            db.println("createServerTrailLink: creating fwd and rev NL's");
        }
        // The reverse link gets its own preferences, built with ServerTrailPrefs(prefs, true), and
        // only the forward call passes addToSrcLink as true. Both links go through
        // addServerTrailLink, which reuses an existing link with the same key.
        ServerTrailPrefs revPrefs = new ServerTrailPrefs(prefs, true);
        INetLink fwdNL = addServerTrailLink(linkModel1, (NetElement) src, (NetElement) dst, false,
                                            ((NetElement) src).getTopology(), prefs, true);
        INetLink revNL = addServerTrailLink(linkModel2, (NetElement) dst, (NetElement) src, false,
                                            ((NetElement) dst).getTopology(), revPrefs, false);
        // Creation listeners are told about both links, but only the forward link is registered
        // with putSvLink. findSvLink later yields that forward link, and deleteServerTrailLink
        // reaches the reverse one through findReverseLink.
        getNetworkInstance().getNetLinkCreationNotifier().changed(fwdNL);
        getNetworkInstance().getNetLinkCreationNotifier().changed(revNL);

        getNetworkInstance().putSvLink(fwdNL);
    }

    /*
     * Returns the available server trail endpoints on the given entity.
     */
    public List getAvailServerTrailPoints(INodeModel nodeModel, IEntityModel entity,
                                          ServerTrailPrefs pref) {
        // Combines free source endpoints from Endpoints with paths that already carry cross
        // connects on this entity. It then strips each endpoint that overlaps a known server trail
        // CTP. A node without the SERVER_TRAIL feature gets an empty list.
        ArrayList endPointsList = new ArrayList();

        if (db.on()) db.println("getAvailServerTrailPoints @ " + nodeModel + "::" +
                                Integer.toHexString(entity.getEntityIndex()));

        // Make sure that this node supports server trail.
        //
        if (!nodeModel.provides(Feature.SERVER_TRAIL)) {
            if (db.on()) db.println("getAvailSTPoints: STrail not supported at node "
                                    + nodeModel.getName());
            return endPointsList;
        }

        int circuitTypeEnum = pref.getCircuitType().getEnum();
        int circuitSizeEnum = pref.getCircuitSize().getEnum();
        List endpointList = new LinkedList();

        // The creation request describes a single circuit of the preferred type and size, which
        // Endpoints uses to pick suitable free source points.
        CircuitCreatInfo info = new CircuitCreatInfo(
                                    circuitTypeEnum, circuitSizeEnum, 1);

        // Let's grab the available source endpoints from Endpoints.
        //
        List sources = Endpoints.instance().getAvailSourcePoints(nodeModel, entity, info);

        endPointsList.addAll(sources);

        // Let's also grab the partially used paths.
        //
        List connectedPaths =
            getConnectedPathsForServerTrail(nodeModel, entity, pref);
        // Partially used paths are added on top of the free ones, so an entity already carrying
        // cross connects can still offer a trail end on those paths.
        endPointsList.addAll(connectedPaths);

        // Now remove any paths that exist a server trail endpoints.
        //
        removeExistingServerTrails(nodeModel, entity, pref, endPointsList);

        return endPointsList;
    }



    /**
     * Lists entities that already hold cross connects of the preferred order. For LO trails it
     * takes the path entities of each LO connection and the entity behind each LO adit's HO pool.
     * For HO trails it takes the path entities of HO connections whose first path has the width of
     * the preferred size. Duplicates are avoided with contains, which uses equals.
     */
    protected List getConnectedEntitiesForServerTrail(INodeModel nodeModel,
                                                      ServerTrailPrefs pref) {

        ICircuitSize circuitSizeEnum = pref.getCircuitSize();
        List entities = new LinkedList();

        IConnectionModels connModels =  nodeModel.getConnectionModels();
        IEntityModel pathEntity;
        if (pref.isLoTrail()) {
            short pathWidth = circuitSizeEnum.size2widthOfLoCircuit();

            List loConnModels = Arrays.asList(connModels.getLoConnectionModels());
            List aditList = Arrays.asList(connModels.getLoAditModels());
            for (Object connModel : loConnModels) {
                if (!(connModel instanceof ILoConnectionModel))
                    continue;

                ILoConnectionModel loConnModel = (ILoConnectionModel)connModel;
                List paths = Arrays.asList(loConnModel.getPathEntities());
                for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
                    pathEntity = (IEntityModel) iterator.next();
                    pathEntity = pathEntity;
                    if (!entities.contains(pathEntity)) {
                        entities.add(pathEntity);
                    }
                }
            }
            pathEntity = null;
            for (Object o : aditList) {
                if (!(o instanceof ILoAditModel))
                    continue;

                ILoAditModel aditModel = (ILoAditModel)o;
                // The adit's entity is found through its HO path's pool index. An index the entity
                // table does not know is logged and skipped.
                int entityIndex = aditModel.getHo().getPool().getEntityIndex();
                try {
                    pathEntity = nodeModel.getEntityTable().
                                              getEntityModelByIndex(entityIndex);
                    if ((pathEntity != null) && (!entities.contains(pathEntity))) {
                        entities.add(pathEntity);
                    }
                } catch (AbstractCmsNoSuchEntityException e) {
                    if (db.on()) {
                        db.println("getConnectedEntitiesForServerTrail: " +
                                   "Invalid AditentityIndex " + entityIndex);
                    }
                }
            }
        } else {
            //Available Ho paths on the node
            short pathWidth = circuitSizeEnum.size2widthOfHoCircuit();

            List hoConnModels = Arrays.asList(connModels.getHoConnectionModels());
            for (Object connModel : hoConnModels) {
                if (!(connModel instanceof IHoConnectionModel))
                    continue;

                IHoConnectionModel ctc = (IHoConnectionModel)connModel;
                // Only the first path of a connection is checked, so a whole connection is taken
                // or skipped by that one width.
                if (ctc.getPaths()[0].getPathWidth() != pathWidth)
                    continue;
                Iterator iterator;
                List paths = Arrays.asList(ctc.getPathEntities());
                for (iterator = paths.iterator(); iterator.hasNext(); ) {
                    pathEntity = (IEntityModel) iterator.next();
                    if (!entities.contains(pathEntity)) {
                        entities.add(pathEntity);
                    }
                }
            }
        }

        return entities;
    }


    /*
     * Returns the entities of the node that can carry a server trail.
     */
    public List getAvailServerTrailPorts(INodeModel node, ServerTrailPrefs svPref) {

        // Returns an empty list when prefs are null, when the node lacks SERVER_TRAIL or when it
        // has no entity table.
        List availServerTrailPorts = new LinkedList();
        if (svPref == null)
            return availServerTrailPorts;

        // Make sure that this node supports server trail.
        //
        if (!node.provides(Feature.SERVER_TRAIL)) {
            if (db.on()) db.println("getAvailSTPorts: STrail not supported at node "
                                    + node.getName());
            return availServerTrailPorts;
        }

        // Find all of the available ports at this node.  We will then create
        // endpoints from each port.
        //
        if (db.on())
            db.println("getAvailServerTrailPorts called at " + node +
                       svPref.getCircuitSize().getCircuitSizeString());

        IEntityTableModel entityTable = node.getEntityTable();
        if (entityTable == null) {
            if (db.on()) db.println("Unable to find entity table model");
            return availServerTrailPorts;
        }

        ICircuitSize circuitSizeEnum = svPref.getCircuitSize();
        List availEntities;
        // Candidates are the entities with free capacity for the preferred width, plus those
        // already carrying cross connects. They are then narrowed in order: ports that are not
        // server trail ports or that hold other links go first, then ADM ports failing the channel
        // test, then any port with no available trail point left.
        if (svPref.isLoTrail()) {
            availEntities =
                entityTable.getAvailEntitiesForLo(circuitSizeEnum.size2widthOfLoCircuit(),
                                                  false);
        } else {
            availEntities =
                entityTable.getAvailEntitiesForHo(circuitSizeEnum.size2widthOfHoCircuit(),
                                                  1, false);
        }

        availEntities.addAll(getConnectedEntitiesForServerTrail(node, svPref));

        removeNonServerTrailPorts(node, availEntities);

        if (db.on())
            db.println("getAvailServerTrailPorts at " + node + " returning " +
                       availEntities.size() + " entities");

        //The remaining entities are ports without Serverlinks

        for (Iterator iterator = availEntities.iterator(); iterator.hasNext(); ) {
            IEntityModel entityModel = (IEntityModel) iterator.next();
            IModuleModel mod = entityModel.getModuleModel();
            // For ADM cards, the first channel port under the ancestor of equipment type 150 is
            // examined. If that ancestor has no channel descendants, the port is kept and goes on
            // to the endpoint test.
            if (mod instanceof IDwdmModuleModel && ((IDwdmModuleModel)mod).isADMCard()) {
                //On ADM cards keep the port only if its first channel is 17
                Object ch = null;
                List channels = entityModel.getAncestorOfEqType(150).getDescendantsOfEqType(123);
                if (channels.size() != 0) {
                    ch = channels.get(0);
                    IPortModel port = (IPortModel) ch;
                    int chnNum = port.getPortNum()[0];
                    if (chnNum != 17) {
                        iterator.remove();
                        continue;
                    }
                }
            }
            // Each remaining port runs the full getAvailServerTrailPoints query, so an entity
            // survives only if at least one unused path is left on it.
            List avail = getAvailServerTrailPoints(node, entityModel, svPref);
            if (avail.size() == 0)
               iterator.remove();
        }
        return availEntities;
    }

    /**
     * Removes entities that ServerTrailPrefs.isServerTrailPort rejects. It also removes entities
     * that already carry a link other than a server trail (type 9), an LO tunnel or a LAP.
     * Existing server trail links do not disqualify a port, so one port can offer several trails
     * on different paths.
     */
    private void removeNonServerTrailPorts(INodeModel node, List availEntities) {
        INetElement srcElem = getNetworkInstance().getNetElem(node.getNodeId());
        Iterator iterator = availEntities.iterator();
        while (iterator.hasNext()) {
            IEntityModel entity = (IEntityModel)iterator.next();
            if (!ServerTrailPrefs.isServerTrailPort(entity))
                iterator.remove();
            else {
                int entityIndex = entity.getEntityIndex();
                INetLink link = getNetworkInstance().
                                findNetLinkFromEnt(srcElem, entityIndex);
                if (link != null && link.getLinkType() != 9 &&
                    !(link.isLOTunnel()) && !(link.isLAP()))
                    iterator.remove();
            }
        }
    }


    /**
     * Builds circuit ends for paths that already have cross connects and sit on the given entity.
     * For LO trails a path qualifies when its adit's HO pool is this entity. For HO trails the
     * connection's first path must match the preferred width, and each path's pool must be this
     * entity. When Endpoints has an auto-assigned end for the entity and circuit type, that end is
     * used. Otherwise a new end is built from the path's own HO and LO numbers.
     */
    protected List getConnectedPathsForServerTrail(INodeModel nodeModel,
                                                   IEntityModel entity,
                                                   ServerTrailPrefs pref) {

        //Available Ho/Lo paths on the node
        ICircuitSize circuitSizeEnum = pref.getCircuitSize();
        List connPaths = new LinkedList();

        IConnectionModels connModels =
            nodeModel.getConnectionModels();

        if (pref.isLoTrail()) {
            short pathWidth = circuitSizeEnum.size2widthOfLoCircuit();

            ILoConnectionModel loConnModel;

            List loConnModels = Arrays.asList(connModels.getLoConnectionModels());
            for (Object connModel : loConnModels) {
                if (!(connModel instanceof ILoConnectionModel))
                    continue;

                loConnModel = (ILoConnectionModel)connModel;
                List paths = Arrays.asList(loConnModel.getPaths());
                for (Object path : paths) {
                    ILoDefModel loDef = (ILoDefModel) path;
                    ILoAditModel adit = loDef.getLoAdit();
                    if (adit.getHo().getPool().getEntityIndex() != entity.
                                                getEntityIndex())
                        continue;

                    //Check if the connEnd is used elsewhere
                    LoCircuitEnd ctp = Endpoints.instance().
                                                        getAutoAssignedLoCktEnd(nodeModel,
                                                                                entity,
                                                                                pref.getCircuitType());
                    if (ctp != null) {
                        connPaths.add(ctp);
                    } else {
                        ILoNum lo = loDef.getLoNum();
                        IHoNum ho = adit.getHo().getStartingHo();
                        connPaths.add(new LoCircuitEnd(nodeModel, entity,
                                                       ho, lo, false));
                    }
                }
            }
        } else {
            IHoConnectionModel hoConnModel;
            short pathWidth = circuitSizeEnum.size2widthOfHoCircuit();

            List hoConnModels =
                Arrays.asList(connModels.getHoConnectionModels());
            for (Object connModel : hoConnModels) {
                if (!(connModel instanceof IHoConnectionModel))
                    continue;

                hoConnModel = (IHoConnectionModel) connModel;
                if (hoConnModel.getPaths()[0].getPathWidth() != pathWidth)
                    continue;

                List paths = Arrays.asList(hoConnModel.getPaths());
                for (Object path : paths) {
                    IHoPathDefModel ctc = (IHoPathDefModel) path;
                    if (ctc.getPool().getEntityIndex() == entity.getEntityIndex()) {
                        //Check if the connEnd is used elsewhere
                        HoCircuitEnd ctp = Endpoints.instance().
                                                        getAutoAssignedHoCktEnd(nodeModel,
                                                                                entity,
                                                                                pref.getCircuitType());
                        if (ctp != null) {
                            connPaths.add(ctp);
                        } else {
                            IHoNum ho = ctc.getStartingHo();
                            connPaths.add(new HoCircuitEnd(nodeModel,
                                                           entity, ho, null, false));
                        }
                    }
                }
            }
        }
        return connPaths;
    }


    /**
     * Looks up the primary end for a trail id. The caller's id is copied into a ServerTrailLinkId
     * because TrailIdComparator casts its first argument to that class. With debugging on, it also
     * lists each stored primary end. Returns null when no primary end is held for the id.
     */
    public IServerTrailEnd findSvPrimCTP(IServerTrailLinkId svId) {
        IServerTrailEnd ctp;
        synchronized(masterTrailLock) {
            ServerTrailLinkId nId;

            if (db.on()) {
                int count = 0;
                ctp = null;
                for (Iterator iterator = svTrailPrimCTPs.values().iterator(); iterator.hasNext(); ) {
                    count++;
                    ctp = (IServerTrailEnd) iterator.next();
                    IServerTrailLinkId lId = ctp.getServerTrailLinkId();
                    db.println(" P-ctp " + count + " has SvId-NodeId = " +
                               lId.getNodeId() + " Unique = " + lId.getUniqueId());
                }
            }
            nId = new ServerTrailLinkId(svId.getNodeId(), svId.getUniqueId());
            ctp = (IServerTrailEnd) svTrailPrimCTPs.get(nId);
        }
        return ctp;
    }

    /**
     * Peer counterpart of findSvPrimCTP, without the debug listing; returns null when no peer end
     * is held.
     */
    public IServerTrailEnd findSvPeerCTP(IServerTrailLinkId svId) {
        IServerTrailEnd ctp;
        synchronized(masterTrailLock) {
            ServerTrailLinkId nId;
            nId = new ServerTrailLinkId(svId.getNodeId(), svId.getUniqueId());
            ctp = (IServerTrailEnd) svTrailPeerCTPs.get(nId);
        }
        return ctp;
    }

    /**
     * Turns a pair of known ends into links. Both the primary and the peer end must be stored for
     * the id; otherwise only a debug message is written. Exceptions from link creation are logged
     * and dropped, so a later discovery pass can try again.
     */
    protected void createServerTrailLink(IServerTrailLinkId serverTrailId) {
        IServerTrailEnd svTrailPrimCTP = findSvPrimCTP(serverTrailId);
        IServerTrailEnd svTrailPeerCTP = findSvPeerCTP(serverTrailId);

        if (svTrailPrimCTP != null && svTrailPeerCTP != null) {
            ServerTrailPrefs prefs = makeSvPrefs(svTrailPrimCTP, svTrailPeerCTP);

            //If the preference is null then
            //the reqd ctps objects are not available and
            //we return immediately. The failure is recaptured
            //during the next pass.

            try {
                createServerTrailLink(prefs);
            } catch (ServerTrailException ste) {
                if (db.on())
                    db.println("discoverServerTrail: caught exception, e = " + ste.getMessage());
            }
        } else {
            if (db.on()) {
               db.println("ERROR: ServerTrail discovery");
               db.println("CTP objects don't exist");
            }
        }
    }

    /**
     * Builds discovered-trail preferences from the two ends. The source node, entity and pool
     * range come from the primary end, and the destination from the peer end. The trail id, SRLG,
     * protection and size come from the primary end only. For LO ends, each label joins the adit's
     * starting HO with the end's LO number. Nx is computed from the source start and end labels.
     * Ends of different orders give null.
     */
    private ServerTrailPrefs makeSvPrefs(IServerTrailEnd primEnd, IServerTrailEnd peerEnd) {
        ServerTrailPrefs prefs = new ServerTrailPrefs();
        // Marking the preferences as discovered makes createServerTrailLink skip validation and
        // CTP provisioning.
        prefs.setDiscovered();

        prefs.setTrailId(primEnd.getServerTrailLinkId());
        prefs.setSrlg(primEnd.getSharedRiskLinkGroup());
        prefs.setProtectionType(primEnd.getProtectionType());
        prefs.setCircuitSize(CircuitSize.getCircuitSize(primEnd.getTrailSize()));

        if (primEnd instanceof IHoServerTrailEnd &&
            peerEnd instanceof IHoServerTrailEnd) {
            IHoPathDefModel trailStart = ((IHoServerTrailEnd)primEnd).getTrailStart();
            IHoPathDefModel trailEnd = ((IHoServerTrailEnd)primEnd).getTrailEnd();
            IHoPathDefModel peerTrailStart = ((IHoServerTrailEnd)peerEnd).getTrailStart();
            IHoPathDefModel peerTrailEnd = ((IHoServerTrailEnd)peerEnd).getTrailEnd();
            prefs.setSrc(findNetElem(trailStart.getNodeModel()));
            prefs.setDest(findNetElem(peerTrailStart.getNodeModel()));
            prefs.setSrcEntity(trailStart.getPool().getEntityIndex());
            prefs.setDestEntity(peerTrailStart.getPool().getEntityIndex());

            IHoNum srcHO1 = trailStart.getStartingHo();
            IHoNum srcHO2 = trailEnd.getStartingHo();
            prefs.setSrcPoolStart(srcHO1);
            prefs.setSrcPoolEnd(srcHO2);

            IHoNum dstHO1 = peerTrailStart.getStartingHo();
            IHoNum dstHO2 = peerTrailEnd.getStartingHo();
            prefs.setDestPoolStart(dstHO1);
            prefs.setDestPoolEnd(dstHO2);
            prefs.calculateNx(srcHO1, srcHO2);
        } else if (primEnd instanceof ILoServerTrailEnd &&
                   peerEnd instanceof ILoServerTrailEnd) {

            ILoDefModel trailStart = ((ILoServerTrailEnd)primEnd).getTrailStart();
            ILoDefModel trailEnd = ((ILoServerTrailEnd)primEnd).getTrailEnd();
            ILoDefModel peerTrailStart = ((ILoServerTrailEnd)peerEnd).getTrailStart();
            ILoDefModel peerTrailEnd = ((ILoServerTrailEnd)peerEnd).getTrailEnd();

            IHoPathDefModel srcHo1 = trailStart.getLoAdit().getHo();
            IHoPathDefModel srcHo2 = trailEnd.getLoAdit().getHo();
            IHoPathDefModel dstHo1 = peerTrailStart.getLoAdit().getHo();
            IHoPathDefModel dstHo2 = peerTrailEnd.getLoAdit().getHo();

            prefs.setSrc(findNetElem(srcHo1.getNodeModel()));
            prefs.setDest(findNetElem(dstHo1.getNodeModel()));
            prefs.setSrcEntity(srcHo1.getPool().getEntityIndex());
            prefs.setDestEntity(dstHo1.getPool().getEntityIndex());

            IHoLoNum srcHL1 = HoLoFactory.createHoLoNum(srcHo1.getStartingHo(), trailStart.getLoNum());
            IHoLoNum srcHL2 = HoLoFactory.createHoLoNum(srcHo2.getStartingHo(), trailEnd.getLoNum());
            prefs.setSrcPoolStart(srcHL1);
            prefs.setSrcPoolEnd(srcHL2);

            IHoLoNum dstHL1 = HoLoFactory.createHoLoNum(dstHo1.getStartingHo(),
                                                         peerTrailStart.getLoNum());
            IHoLoNum dstHL2 = HoLoFactory.createHoLoNum(dstHo2.getStartingHo(),
                                                         peerTrailEnd.getLoNum());
            prefs.setDestPoolStart(dstHL1);
            prefs.setDestPoolEnd(dstHL2);
            prefs.calculateNx(srcHL1, srcHL2);
        } else {
            if (db.on) {
                db.println("ERROR in discoverServerTrailPrefs");
                db.println(" CTP objects not of same type");
            }
            return null;
        }
        // The circuit type is derived from whether the primary end is HO. setLoTrail runs last,
        // after the pool labels have been filled in.
        prefs.discoverCircuitType(primEnd instanceof IHoServerTrailEnd);
        prefs.setLoTrail();
        return prefs;
    }

    private INetElement findNetElem(INodeModel node) {
        return getNetworkInstance().findNetElem(node);
    }


    /**
     * Orders trail ids by ServerTrailLinkId.compareTo. The first argument must be a
     * ServerTrailLinkId or a ClassCastException follows, which is why each key put into, read from
     * or removed from the maps is first rebuilt as that class.
     */
    public class TrailIdComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            IServerTrailLinkId id1 = (IServerTrailLinkId) o1;
            IServerTrailLinkId id2 = (IServerTrailLinkId) o2;
            return ((ServerTrailLinkId)id1).compareTo(id2);
        }
    }


    /**
     * Public removal: it disposes the link pair and asks both nodes to delete their CTPs.
     */
    public void deleteServerTrail(IServerTrailLinkId svId) throws ServerTrailException {
        removeServerTrail(svId, true);
    }

    /**
     * Removes a trail by id in two steps: first the forward and reverse links, then, when
     * removeCTP is true, the CTP on each node. A null id only logs. A missing link is only logged,
     * and CTP removal still goes ahead. A failed link deletion skips CTP removal. The local CTP
     * maps are not touched here.
     */
    private void removeServerTrail(IServerTrailLinkId serverTrailId, boolean removeCTP) throws ServerTrailException {
        if (null == serverTrailId) {
            if (db.on())
                db.println("RemoveServerTrail :: ServerTrailId is NULL");
            return;
        }

        if (db.on())
            db.println("Removing SVTrail with NodeId " +
                       serverTrailId.getNodeId() + "Uid " +
                       serverTrailId.getUniqueId() + "deleteCTP " + removeCTP);
        IServerTrailLinkId nId =
            new ServerTrailLinkId(serverTrailId.getNodeId(),
                                  serverTrailId.getUniqueId());
        // findSvLink returns the forward link that putSvLink recorded when the trail was created.
        INetLink serverTrailLink = getNetworkInstance().findSvLink(nId);
        if (null == serverTrailLink) {
            if (db.on())
               db.println("removeServerTrail: ServerTrailLink already removed for svId::NodeId " +
                          serverTrailId.getNodeId() + "Uid:: " + serverTrailId.getUniqueId());
        }
        else {
            try {
                deleteServerTrailLink(serverTrailLink);
                // The network's server trail link entry for the id is dropped only after the links
                // were disposed without error.
                getNetworkInstance().removeSvTrailLinksById(nId);
            } catch (ServerTrailException ste) {
                if (db.on()) {
                    db.println("deleteServerTrail: caught exception, e = \n" + ste.getMessage());
                }
                // The exception is rethrown so a failed link deletion is always reported.
                throw new ServerTrailException();
            }
        }

        if (removeCTP) {
            if (db.on()) {
                db.println("deleteServerTrail: Going to delete CTP objects");
            }
            // A missing end gives deleteCtp a null and therefore a false result. Each side is
            // attempted independently, so a failure on one does not stop the other.
            if (deleteCtp(findSvPrimCTP(serverTrailId))) {

                if (db.on()) {
                    db.println("Successfully deleted Primary CTP");
                }
            }
            if (deleteCtp(findSvPeerCTP(serverTrailId))) {

                if (db.on()) {
                    db.println("Successfully deleted Peer CTP");
                }
            }
        }
    }


    //Delete the servertrail link
    private void deleteServerTrailLink(INetLink svTrailLink) throws ServerTrailException {
        // Disposes a server trail link and its reverse. Null or already deleted links return
        // quietly, and a link of any type other than 9 is refused with ServerTrailException. The
        // reverse is looked up before the forward link is disposed, while the forward link is
        // still intact.
        if (null == svTrailLink) {
            if (db.on()) {
                db.println("deleteServerTrailLink: cannot delete null link");
            }
            return;
        }

        if (svTrailLink.getLinkType() != 9) {
            if (db.on()) {
                db.println("deleteServerTrailLink: cannot delete non-servertrail link "
                           + svTrailLink.prettyString());
            }
            throw new ServerTrailException("The link " + svTrailLink.prettyString() +
                                           " cannot be deleted because it " +
                                           "is not a server trail link.");
        }

        if (svTrailLink.isDeleted()) {
            if (db.on()) {
                 db.println("deleteServerTrailLink: link is already deleted");
             }
            return;
        }

        //Dispose the link and its reverse link, if any
        INetLink reverse = getNetworkInstance().findReverseLink(svTrailLink);
        svTrailLink.dispose();
        if (null != reverse)
            reverse.dispose();
    }

    //Single CTP checker
    //Whether the CTP is to be deleted is decided in the calling routine
    private boolean deleteCtp(IServerTrailEnd ctp) {
        //Remove the CTP on the node it belongs to
        INetElement sinkElem;

        // Deletes one CTP on its own node. It resolves the owning network element, checks the
        // SERVER_TRAIL feature and asks that node's trail manager to delete the trail id, then
        // releases LO adits through a fresh ServerTrailPrefs. Returns true only when the node
        // accepted the deletion. A null CTP, an unresolved node, a missing feature or any
        // exception from the node yields false.
        boolean ok = false;

        if (null != ctp) {
            IServerTrailLinkId svId;

            sinkElem = getCtpNe(ctp, null);
            if (sinkElem == null) {
                if (db.on()) {
                    db.println("Failed to deleteCtp");
                }
                return ok;
            }
            svId = ctp.getServerTrailLinkId();
            INodeModel sinkNodeModel = sinkElem.getNodeModel();
            if (!sinkNodeModel.provides(Feature.SERVER_TRAIL)) {
                if (db.on()) db.println("deleteCTP: STrail not supported at node "
                                        + sinkNodeModel.getName());
                return ok;
            }
            IServerTrailsManager sinkServerTrailMgr = sinkNodeModel.getServerTrailsManager();
            try {
                if (db.on()) {
                    db.println("Going to delete CTP at" +
                               sinkNodeModel.getName());
                }
                sinkServerTrailMgr.deleteServerTrail(svId);
            } catch (Exception e) {
                if (db.on()) {
                    db.println("deleteServerTrail: Failed to delete SrcCTP");
                }
                return ok;
            }

            if (db.on()) {
               db.println("CTP deletion successful at" +
                   sinkNodeModel.getName());
            }

            //Clean up Loadits for partial or complete cleanup
            ServerTrailPrefs prefs = new ServerTrailPrefs();
            prefs.cleanupLoAdits(ctp);
            ok = true;
        }
        return ok;
    }

    /**
     * Finds the network element that owns a CTP from its trail start: the HO path's node for HO
     * ends, and the adit's HO path node for LO ends. An LO end without an adit gives null without
     * side effects. Any exception while resolving marks the CTP invalid, which drops it from both
     * maps and queues the related nodes for rediscovery, and null is returned.
     */
    protected INetElement getCtpNe(IServerTrailEnd ctp,
                                INetElement partionedMgrNe) {
        INetElement linkSrcElem = null;
        try {
            if (ctp instanceof IHoServerTrailEnd) {
                INodeModel node = ( (IHoServerTrailEnd) ctp).getTrailStart().
                    getNodeModel();
                linkSrcElem = findNetElem(node);
            }
            else if (ctp instanceof ILoServerTrailEnd) {
                ILoAditModel aditEp =
                    ( (ILoServerTrailEnd) ctp).getTrailStart().getLoAdit();
                if (aditEp == null)
                    return null;
                INodeModel node = aditEp.getHo().getNodeModel();
                linkSrcElem = findNetElem(node);
            } else {
                if (db.on()) db.println(" Unknown CTP instance ");
            }
        } catch (Exception e) {
            db.println("getCtpNe: caught Exception => " + e.getMessage() +
                       "Returning null");
            invalidCTP(ctp, partionedMgrNe);
            return null;
        }
        return linkSrcElem;
    }

    /**
     * Processes queued nodes once: the queue is copied and cleared, each node is handled, and the
     * nodes still needing work are put back at the end. Nodes that left the network or lack
     * SERVER_TRAIL are dropped for good. Disconnected nodes lose their trail links but stay
     * queued, and so do nodes whose trail manager is not ready.
     */
    public void discoverServerTrails() {
        if (trailNodesToHandle.size() == 0)
            return;

        //Take the pending nodes and drop those no longer in the network
        LinkedList allNodes = new LinkedList(trailNodesToHandle);
        synchronized (trailNodesToHandle) {
            trailNodesToHandle.clear();
        }
        Iterator iterator = allNodes.iterator();
        while (iterator.hasNext()) {
            INetElement ne = (INetElement) iterator.next();

            // A null lookup means the element is no longer part of the network, so it is not
            // requeued.
            if (getNetworkInstance().findNetElem(ne) == null) {
                if (db.on()) {
                    db.println("Removing node " + ne.getName() + "from TrailToHandle list");

                }
                iterator.remove();
            } else {
                INodeModel nodeModel = ne.getNodeModel();

                // continue skips iterator.remove, so the disconnected node is put back in the
                // queue after its server trail links are removed.
                if (!ne.getConnectionState()) {
                    getNetworkInstance().removeSvTrailLinksOnNe(ne);
                    continue;
                }

                // Make sure that this node supports server trail.
                //
                if (!nodeModel.provides(Feature.SERVER_TRAIL)) {
                    if (db.on()) db.println("discoverServerTrails: STrail not supported at node "
                                            + nodeModel.getName());
                    iterator.remove();
                } else {
                    IServerTrailsManager serverTrailMgr =
                        nodeModel.getServerTrailsManager();
                    if ((serverTrailMgr != null) && (serverTrailMgr.isInited())) {
                        // if ServerTrailMgr is not inited, the node stays
                        // in the list and is retried on the next pass
                        ModelIndirectObservable.instance().addObserver(serverTrailMgr, this);
                        // Stale ends are cleared before reported ends are added, so the maps
                        // reflect the node's current CTP list when matching starts.
                        deleteServerTrail(serverTrailMgr);
                        addNewServerTrail(serverTrailMgr);
                        iterator.remove();
                    }
                }
            }
        }
        // Leftovers are appended after the pass; nodes queued by other threads in the meantime
        // remain in the list as well.
        if (allNodes.size() != 0) {
            synchronized (trailNodesToHandle) {
                trailNodesToHandle.addAll(allNodes);
            }
        }
    }

    /**
     * Drops both ends of a trail id from the local maps in one locked step.
     */
    protected void removePrimPeerCtpsById(ServerTrailLinkId svId) {
        synchronized(masterTrailLock) {
            svTrailPeerCTPs.remove(svId);
            svTrailPrimCTPs.remove(svId);
        }
    }

    /**
     * The nodes gathered are the partition manager's element, the element with the trail id's node
     * id, and those found by each stored end's peer address; each is skipped when already queued.
     * Link removal runs with removeCTP false, so the CTPs on the nodes survive and can be
     * rediscovered.
     */
    private void invalidCTP(IServerTrailEnd ctp,
                            INetElement partionedMgrNe) {
        //Drops the CTP from the local lists and queues the involved
        //nodes for another discovery pass
        LinkedList nodesToCheck = new LinkedList();
        IServerTrailLinkId svId = ctp.getServerTrailLinkId();
        //Add the node from which the CTP is initiated
        if (partionedMgrNe != null) {
            if (!trailNodesToHandle.contains(partionedMgrNe)) {
                nodesToCheck.add(partionedMgrNe);
            }
        }

        //Add the node from which the NodeId in svId is picked up
        INetElement ne = getNetworkInstance().findNetElem(svId.getNodeId());
        if (ne != null) {
            if (!trailNodesToHandle.contains(ne)) {
                nodesToCheck.add(ne);
            }
        }

        IServerTrailEnd peerCTP, svPrimCTP;
        INetElement peerEndNE;
        peerCTP = null;

        ServerTrailLinkId nId = new ServerTrailLinkId(svId.getNodeId(), svId.getUniqueId());
        svPrimCTP = findSvPrimCTP(nId);

        if (svPrimCTP != null) {
            //If it is found, then lets get the remote IP and then the peerNE
            peerEndNE = getNetworkInstance().findNetElemByIp(svPrimCTP.getPeerIpAddr());
            if (peerEndNE != null) {
                if (!trailNodesToHandle.contains(peerEndNE)) {
                    nodesToCheck.add(peerEndNE);
                }
            }
            // The map is changed here under masterTrailLock.
            synchronized(masterTrailLock) {
                svTrailPrimCTPs.remove(nId);
            }
        }
        peerCTP = findSvPeerCTP(nId);
        if (peerCTP != null) {
            peerEndNE = getNetworkInstance().findNetElemByIp(peerCTP.getPeerIpAddr());
            if (peerEndNE != null) {
                if (!trailNodesToHandle.contains(peerEndNE)) {
                    nodesToCheck.add(peerEndNE);
                }
            }
            synchronized(masterTrailLock) {
                svTrailPeerCTPs.remove(nId);
            }
        }
        // Failures while removing the links are only logged, so the nodes are still queued below.
        try {
            removeServerTrail(nId, false);
        } catch (ServerTrailException ste) {
            if (db.on())
                db.println("removeServerTrail: Caught exception at invalidCtp");
        }

        //Trigger an SvDiscovery from those nodes
        synchronized (trailNodesToHandle) {
            trailNodesToHandle.addAll(nodesToCheck);
        }
    }

    /**
     *  Adds a new server trail to the database.
     */
    protected void addNewServerTrail(IServerTrailsManager serverTrailMgr) {
        // Matches each CTP a node reports against the stored ends. For each CTP it checks
        // partition membership and the peer address, then makes sure the peer node exists. The
        // first end of an id is stored as primary, and a copy of the primary is ignored. A second
        // end is stored as peer and the links are created, and a copy of the peer triggers link
        // creation again. A third distinct end is only logged.
        String remoteIp;

        IServerTrailEnd ctp;
        IServerTrailLinkId lId;
        INetElement sinkElem, srcElem;
        INetLink dstLink;
        INodeModel srcNode = serverTrailMgr.getNodeModel();

        try {
            srcElem = findNetElem(srcNode);
        } catch (AbstractCmsIOException e) {
            db.println(" ERROR : NetElement is null");
            return;
        }
        if (srcElem == null) {
            db.println(" ERROR : NetElement is null");
            return;
        }

        if (!serverTrailMgr.isInited()) {
            db.println("addStrl:: SvMgr at is not initialized");
            return;
        }

        IServerTrailEnd[] snkCTPs = serverTrailMgr.getServerTrails();
        if (db.on()) { //Debug
            db.println("=================================================");
            db.println("Received " + snkCTPs.length +
                       " CTP objects on" + srcElem.getName());
            db.println("=================================================");
        }

        int nCTPs = snkCTPs == null ? 0 : snkCTPs.length;
        IPartitioner net = getNetworkInstance();
        try {
            for (int i = 0; i < snkCTPs.length; i++) {
                ctp = snkCTPs[i];
                // Ends that the partitioner does not assign to this node are skipped without
                // touching the maps.
                if (!net.isMember(ctp, srcNode)) {
                    if (db.on()) {
                        db.println("Skipping server trail endpoint: " + ctp +
                                   " due to the net.isMember() returning false");
                    }
                    continue;
                }

                lId = ctp.getServerTrailLinkId();
                remoteIp = ctp.getPeerIpAddr();
                try {
                    // A peer address that does not parse as a dotted string ends the whole call,
                    // so the node's remaining CTPs are not examined this time. The finally block
                    // still reports the node to the partitioner.
                    InetUtil.parseDottedString(remoteIp);
                } catch (NumberFormatException iae) {
                    db.println("ERROR: Invalid PEER-IPAddress on SVTrail CTP");
                    return;
                }
                // The peer node is found by the peer address stored in the CTP.
                sinkElem = getNetworkInstance().findNetElemByIp(remoteIp);
                if (sinkElem == null) {
                    try {
                        if (db.on()) {
                            db.println("SVDiscovery : Adding node " + remoteIp);
                        }
                        // With dynamic nodes excluded, a CTP whose peer is unknown is skipped
                        // completely, so no end is stored for that trail from this node.
                        if (getNetworkInstance().isExcludeDynamicNodes()) {
                            continue;
                        }
                        // The peer is added with the source node's credentials, given a topology
                        // and queued so its own CTPs get discovered. If adding fails, the
                        // exception is logged and matching continues without a peer element.
                        sinkElem =
                            getNetworkInstance().addNetElement(remoteIp, srcNode.getUserName(),
                                                               srcNode.getUserPassword());
                        getNetworkInstance().createTopology(sinkElem);
                        synchronized (trailNodesToHandle) {
                            if (!trailNodesToHandle.contains(sinkElem)) {
                                trailNodesToHandle.add(sinkElem);
                            }
                        }
                    } catch (UnknownHostException uhe) {
                        if (db.on())
                            db.println("Unable to add node " + remoteIp + " Ex " + uhe);
                    } catch (AbstractCmsIOException iue) {
                        if (db.on())
                            db.println("Unable to add node " + remoteIp + " Ex " + iue);
                    }
                }
                // The existing link is consulted only for a debug message when both ends are
                // already known.
                dstLink = getNetworkInstance().findSvLink(lId);
                IServerTrailEnd primEnd = findSvPrimCTP(lId);
                IServerTrailEnd peerEnd = findSvPeerCTP(lId);

                // A stored end whose owning node cannot be resolved is invalidated by getCtpNe,
                // which removes it and requeues the nodes. This CTP is then left for that later
                // pass.
                if ((primEnd != null) && (getCtpNe(primEnd, srcElem) == null)) {
                    continue;
                }
                if ((peerEnd != null) && (getCtpNe(peerEnd, srcElem) == null)) {
                    continue;
                }

                // Cases are tried in order: no primary stored yet; a copy of the primary, meaning
                // the same id and owning node, as from a repeated ADDED event, which is left
                // alone; an empty peer slot; a copy of the peer; anything else.
                if (primEnd == null) {
                    //CTP not yet found, So just add to Primary List
                    if (db.on()) {
                        db.println("DiscoverServerTrail: Found 1st CTP.");
                    }
                    // The first end of an id goes to the primary map. The peer node is queued
                    // whether or not a peer end is already stored, so its matching end gets looked
                    // for.
                    putSvPrimCTP(ctp);
                    if (peerEnd != null) {
                        //Both CTPs are known, create the NL
                        createServerTrailLink(lId);
                    }
                    //Queue the peer node for discovery
                    synchronized (trailNodesToHandle) {
                        if (!trailNodesToHandle.contains(sinkElem)) {
                            trailNodesToHandle.add(sinkElem);
                        }
                    }
                } else if (ctpMatch(ctp, primEnd)) {
                    //Do nothing, already found in primary list
                    if (db.on()) {
                        db.println("DiscoverServerTrail: Found matching CTP in Primary list.");
                    }
                } else if (peerEnd == null) {
                    if (db.on()) {
                        db.println("DiscoverServerTrail: Found 2nd CTP. Creating link");
                    }
                    // Any different end with this id becomes the peer, and the link pair is built
                    // from the two stored ends.
                    putSvPeerCTP(ctp);
                    createServerTrailLink(lId);
                } else if (ctpMatch(peerEnd, ctp)) {
                    //we have already found the Peer CTP and its exact copy
                    //Now go ahead and create the STL if it is missing
                    if (db.on() && (dstLink == null)) {
                        db.println("ERROR: ServerTrail missing even after both CTPs have been discovered");
                    }
                    // Link creation is retried on each repeat of the peer end; failures inside are
                    // only logged by createServerTrailLink(lId).
                    createServerTrailLink(lId);
                } else if (db.on()) {
                    // A third distinct end for the same id is not stored anywhere.
                    db.println("ERROR: More than 2 CTPs with same svId");
                }
            }
        } finally {
            // lastMember is reported for each node that returned at least one CTP, even when the
            // loop ends early by return or exception.
            if (nCTPs > 0)
                net.lastMember(srcNode, IPartitioner.AdjacencyType.SERVER_TRAIL);
        }
    }

    /**
     * Two ends match when both are HO or both are LO, their trail ids have equal node and unique
     * ids, and their trail starts resolve to network elements with the same node id. Ends of
     * different orders never match. The node of an LO end is found through its adit's HO path.
     */
    private boolean ctpMatch(IServerTrailEnd ctp1, IServerTrailEnd ctp2) {

        IServerTrailLinkId p1= ctp1.getServerTrailLinkId();
        IServerTrailLinkId p2 = ctp2.getServerTrailLinkId();

        if (ctp1 instanceof IHoServerTrailEnd &&
            ctp2 instanceof IHoServerTrailEnd) {

            IHoPathDefModel hoPath1 = ( (IHoServerTrailEnd) ctp1).getTrailStart();
            IHoPathDefModel hoPath2 = ( (IHoServerTrailEnd) ctp2).getTrailStart();
            INodeModel node1 = hoPath1.getNodeModel();
            INodeModel node2 = hoPath2.getNodeModel();

            if (p1.getNodeId() == p2.getNodeId() &&
                p1.getUniqueId() == p2.getUniqueId() &&
                findNetElem(node1).getNodeId() ==
                findNetElem(node2).getNodeId()) {

                return true;
            }
        } else if (ctp1 instanceof ILoServerTrailEnd &&
                   ctp2 instanceof ILoServerTrailEnd) {

            ILoDefModel loPath1 = ( (ILoServerTrailEnd) ctp1).getTrailStart();
            ILoDefModel loPath2 = ( (ILoServerTrailEnd) ctp2).getTrailStart();
            INodeModel node1 = loPath1.getLoAdit().getHo().getNodeModel();
            INodeModel node2 = loPath2.getLoAdit().getHo().getNodeModel();

            if (p1.getNodeId() == p2.getNodeId() &&
                p1.getUniqueId() == p2.getUniqueId() &&
                findNetElem(node1).getNodeId() ==
                findNetElem(node2).getNodeId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only queues the element; the actual work happens in the next discoverServerTrails call.
     */
    public void updateServerTrails(INetElement partitionedMgrNe) {
        // Queues the NetElem for the next server trail discovery pass
        synchronized (trailNodesToHandle) {
            if (!trailNodesToHandle.contains(partitionedMgrNe)) {
                trailNodesToHandle.add(partitionedMgrNe);
            }
        }
    }

    /**
     * Stores a peer end unless one is already held for the same id, and returns false in that
     * case. The nested findSvPeerCTP takes masterTrailLock again, which is allowed because Java
     * monitors are reentrant.
     */
    private boolean putSvPeerCTP(IServerTrailEnd peerCTP) {
        synchronized(masterTrailLock) {
            ServerTrailLinkId svId = null;
            IServerTrailLinkId sId2;

            sId2 = peerCTP.getServerTrailLinkId();
            if (null == findSvPeerCTP(sId2)) {
                svId = new ServerTrailLinkId(sId2.getNodeId(), sId2.getUniqueId());
                svTrailPeerCTPs.put(svId, peerCTP);
            } else {
               return false;
            }
           return true;
        }
    }

    /**
     * Primary counterpart of putSvPeerCTP, with the same rule of refusing a duplicate id.
     */
    private boolean putSvPrimCTP(IServerTrailEnd primCTP) {
        synchronized(masterTrailLock) {
            ServerTrailLinkId svId = null;

            IServerTrailLinkId sId2 = primCTP.getServerTrailLinkId();
            if (null == findSvPrimCTP(sId2)) {
               svId = new ServerTrailLinkId(sId2.getNodeId(), sId2.getUniqueId());
               svTrailPrimCTPs.put(svId, primCTP);
            } else {
                return false;
            }
            return true;
        }
     }


    /**
     * Prints both maps. Each map is walked under its own lock hold, so an update between the two
     * blocks can show up in only one list.
     */
    public final void dumpServerTrails() {
        int count;
        IServerTrailEnd ctp;
        Iterator iterator;
        IServerTrailLinkId lId;

        db.println("Primary CTPs:");
        synchronized(masterTrailLock) {
            count = 0;
            for (iterator = svTrailPrimCTPs.values().iterator(); iterator.hasNext(); ) {
                count++;
                ctp = (IServerTrailEnd) iterator.next();
                lId = ctp.getServerTrailLinkId();
                db.println(" P-ctp " + count + " has SvId-NodeId = " +
                           lId.getNodeId() + " Unique = " + lId.getUniqueId() +
                           " Peer IP Address " + ctp.getPeerIpAddr());
            }
        }

        db.println("Peer CTPs:");
        synchronized(masterTrailLock) {
            count = 0;
            for (iterator = svTrailPeerCTPs.values().iterator(); iterator.hasNext(); ) {
                count++;
                ctp = (IServerTrailEnd) iterator.next();
                lId = ctp.getServerTrailLinkId();
                db.println(" S-Ctp " + count + " has SvId-NodeId = " +
		           lId.getNodeId() + " Unique = " + lId.getUniqueId() +
                           " Peer IP Address " + ctp.getPeerIpAddr());
            }
        }
    }


    /**
     * Reacts to a node trail manager's events. ADDED runs addNewServerTrail over the node's full
     * CTP list, CHANGED runs the reconciliation of vanished ends, and DELETED only writes a debug
     * line. The comparisons use ==, so arg must be the ModelUpdateType constants themselves.
     */
    protected void handleServerTrailCtp(IServerTrailsManager serverTrailMgr, Object arg) {
        if (arg == ModelUpdateType.ADDED) {
            if (db.on()) {
                db.println("received ADDED event for ServerTrails");
            }
            addNewServerTrail(serverTrailMgr);
        }

        if (arg == ModelUpdateType.DELETED) {
            if (db.on()) {
                db.println("received DELETED event for ServerTrails");
            }
        }

        if (arg == ModelUpdateType.CHANGED) {
            if (db.on()) {
                db.println("received CHANGED event for ServerTrails");
            }
            deleteServerTrail(serverTrailMgr);
        }
    }

    /**
     * Deletes the server trail whose source pool start label matches a path given by raw numbers.
     * The node is found by address, and a framing type is computed from the circuit type and size.
     * With vtNum above zero an HO plus LO label is built, otherwise an HO label. The first server
     * trail link leaving the entity with that start label is deleted together with its CTPs.
     */
    public final void deleteSvTrail(String macAddr, int entityIndex, int hoIndex, int vtNum,
                                    int circuitType, int circuitSize) {
        //Find out the servertrail with the given path on either the hoPath or the
        //lopath and then remove the NLs associated with the servertrail
        LinkedList serverTrailLnks;
        INetLink svTrailLink = null;
        ServerTrailLink lnk;
        Iterator iterator;

        INetElement srcElem = null;
        try {
            // InetAddress.getByName accepts a host name or a literal address; its textual form is
            // then used to find the element.
            InetAddress addr = InetAddress.getByName(macAddr);
            srcElem = getNetworkInstance().findNetElemByIp(addr.getHostAddress());
	} catch (UnknownHostException upe) {
	    db.println("deleteServerTrail: caught exception, e = " + upe);
            return;
        }
        INodeModel nodeModel = srcElem.getNodeModel();

        int framingType;
        try {
            framingType = NetCircuitManager.instance().
                          calcFramingType(circuitType, circuitSize);
        } catch (AbstractCmsIOException e) {
            db.println("failed to get framing type for node: " +
                       nodeModel.getNodeId() + " " + e.getMessage());
            return;
        }

        IHoNum src_ho1 = null;
        IHoLoNum src_hl1 = null;
        if (vtNum > 0) {
            src_hl1 = HoLoFactory.createHoLoNum(HoLoFactory.ho2HoNum(framingType, hoIndex),
                                                HoLoFactory.idlVt2LoNum(framingType, circuitSize, vtNum));
        } else {
            src_ho1 = HoLoFactory.ho2HoNum(framingType, hoIndex);
        }

        NetCircuitEnd source = null;
        IEntityModel entityModel;
        try {
            entityModel = nodeModel.getEntityTable().getEntityModelByIndex(entityIndex);
        } catch (AbstractCmsNoSuchEntityException e) {
            return;
        }

        // The cast holds because findServerTrailsAtSrc builds a LinkedList.
        serverTrailLnks = (LinkedList) findServerTrailsAtSrc(entityModel);
        iterator = serverTrailLnks.iterator();
        while (iterator.hasNext()) {
            lnk = (ServerTrailLink) iterator.next();
            ILabel em = lnk.getSrcPoolStartLabel();
            // The instanceof tests choose the comparison: an HO plus LO label is compared only
            // with src_hl1, and an HO label only with src_ho1. The variant left null therefore
            // never matches.
            if ((em instanceof IHoLoNum && em.equals(src_hl1)) ||
                (em instanceof IHoNum && em.equals(src_ho1))) {
                svTrailLink = lnk;
                break;
            }
        }
        // When no link matches, only a message is printed and nothing is deleted.
        if (svTrailLink == null) {
            db.println("deleteServerTrail: cannot find servertrail link to destroy");
        } else {
           try {
                IServerTrailLinkId svId = svTrailLink.getServerTrailId();
                deleteServerTrail(svId);
            } catch (ServerTrailException ste) {
                 if (db.on())
                    db.println("deleteServerTrail: caught exception, e = \n" + ste.getMessage());
            }
        }
    }

    /**
     * Reconciles the stored ends owned by a node with the node's current CTP list. Stored primary
     * and peer ends owned by this element go into a map by id, each id the node still reports is
     * removed, and what remains has vanished from the node. For example, stored ids A, B and C
     * against reported A and C leave B. B's links are removed and its entries owned by this
     * element are dropped.
     */
    private void deleteServerTrail(IServerTrailsManager serverTrailMgr) {
        IServerTrailLinkId svId;
	IServerTrailEnd ctp;

        INetElement srcElem;
        INodeModel srcNode = serverTrailMgr.getNodeModel();

        try {
            srcElem = findNetElem(srcNode);
        } catch (AbstractCmsIOException e) {
            db.println(" ERROR : NetElement is null");
            return;
        }
        if (srcElem == null) {
            db.println(" ERROR : NetElement is null");
            return;
        }

        if (!serverTrailMgr.isInited()) {
            db.println("dStrl:: svMgr is not initialized");
            return;
        }

        IServerTrailEnd[] snkCTPs = serverTrailMgr.getServerTrails();
        //Remove from the lists all the svs for which
        //links have been deleted
        if (db.on()) { //Debug
            db.println("=================================================");
            db.println("Currently " + snkCTPs.length + " CTP objects on" +
                       srcElem.getName());
            db.println("=================================================");
        }

        IServerTrailLinkId lId;
        // The TreeMap keyed by id keeps one end per trail. If both stored ends belong to this
        // element, the peer end, added later, replaces the primary in the map, which is enough
        // because removal works by id.
        Map map = new TreeMap(new TrailIdComparator());
        LinkedList list = new LinkedList();
        synchronized (masterTrailLock) {
            // Both maps are copied under the lock, so the scan below runs without holding it.
            list.addAll(svTrailPrimCTPs.values());
            list.addAll(svTrailPeerCTPs.values());
        }
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            IServerTrailEnd t = (IServerTrailEnd) i.next();
            // getCtpNe can invalidate an unresolvable end here as a side effect, removing it from
            // the maps during the scan.
            INetElement net = getCtpNe(t, srcElem);
            if (net != null && net.equals(srcElem))
            map.put(new ServerTrailLinkId(t.getServerTrailLinkId().getNodeId(),
                                          t.getServerTrailLinkId().getUniqueId()),
                    t);
        }

       if (db.on()) { //Debug
            db.println("=================================================");
            db.println("Previously " + map.size() + " CTP objects on" +
		       srcElem.getName());
            db.println("=================================================");
       }

        //Now remove from the map all the CTP objects which still
	//exist on the NE
        for (int i = 0; i < snkCTPs.length; i++){
            ctp = snkCTPs[i];
            // Removal by a rebuilt id finds the stored entry through the comparator.
            map.remove(new ServerTrailLinkId(ctp.getServerTrailLinkId().getNodeId(),
                                               ctp.getServerTrailLinkId().getUniqueId()));
        }

        if (db.on()) { //Debug
            db.println("=================================================");
            db.println("Update:: " + map.size() + " CTP objects to be removed at" +
                       srcElem.getName());
            db.println("=================================================");
        }

        // The check for peer address changes runs only when nothing vanished; a pass that removed
        // ends skips it.
        if (map.size() < 1) {//Handle all other conditions relating to the SV
            if (db.on()) {
               db.println("No CTP removal needed at " + srcElem.getName());
            }
            handlePeerIpAddressChanges(snkCTPs, srcElem);
            return;
        }
        list = new LinkedList(map.values());
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            ctp = (IServerTrailEnd) i.next();
            svId = ctp.getServerTrailLinkId();
            if (svId == null) {
                if (db.on()) {
                    db.println("Got a null svId for a CTP");
                }
                continue;
            }

            try {
                if (db.on()) {
                    db.println("Removing ctp with svId::Uid " + svId.getUniqueId());
                }
                // removeCTP is false because these CTPs are already gone from the node.
                removeServerTrail(svId, false);
            } catch (ServerTrailException ste) {
                if (db.on())
                    db.println("removeServerTrail: Update caught exception, e = \n" + ste.getMessage());
            }

            //Now remove the CTPs no longer on the NE from the lists
            lId = new ServerTrailLinkId(svId.getNodeId(),
                                                         svId.getUniqueId());
            // Map entries are dropped only when the stored end belongs to this element. The other
            // node's end for the same id stays until that node's own reconciliation.
            IServerTrailEnd peerEpt = findSvPeerCTP(lId);
            if (peerEpt != null) {
               INetElement net = getCtpNe(peerEpt, srcElem);
               if (net != null && net.equals(srcElem)) {
                   if (db.on()) {
                       db.println("PeerList: Removing CTP with Uid " + lId.getUniqueId());
                   }
                   synchronized(masterTrailLock) {
                       svTrailPeerCTPs.remove(lId);
                   }
               }
            }

            IServerTrailEnd primEpt = findSvPrimCTP(lId);
            if (primEpt != null) {
               INetElement net = getCtpNe(primEpt, srcElem);
               if (net != null && net.equals(srcElem)) {
                   if (db.on()) {
                   db.println("PrimaryList: Removing CTP with Uid " + lId.getUniqueId());
                   }
                   synchronized(masterTrailLock) {
                       svTrailPrimCTPs.remove(lId);
                   }
               }
            }
        }
    }


    //Handle servertrails for which only the peerIP changes
    //as a result of the user executing the server trail repair wizard
    private void handlePeerIpAddressChanges(IServerTrailEnd[] snkCTPs,
                                            INetElement srcElem) {
        // Replaces stored ends whose peer address changed on the node. For each reported CTP, a
        // stored peer end with the same id, owned by this element and with a different peer
        // address, is replaced by the reported CTP, and the primary check is skipped. Otherwise
        // the same test runs against the stored primary end.
        IServerTrailEnd ctp;
        IServerTrailLinkId svId;
        IServerTrailLinkId lId;
        if (db.on()) {
            db.println("checking for PeerIP Address changes due to execution of" +
                       "server trail repair wizard");
        }
        for (int i = 0; i < snkCTPs.length; i++) {
            ctp = snkCTPs[i];
            svId = ctp.getServerTrailLinkId();
            if (svId == null) {
                if (db.on()) {
                    db.println("Got a null svId for a CTP");
                }
                continue;
            }

            //Replace the stored CTP when its peer IP address differs
            lId = svId;
            IServerTrailEnd peerEpt = findSvPeerCTP(lId);
            if (peerEpt != null) {
               INetElement net = getCtpNe(peerEpt, srcElem);
               if (net != null && net.equals(srcElem)) {
                   if (!(peerEpt.getPeerIpAddr().equals(ctp.getPeerIpAddr()))) {
                       if (db.on())
                           db.println("PeerList: updating CTP with Uid " +
                                      lId.getUniqueId());
                       synchronized(masterTrailLock) {
                           svTrailPeerCTPs.put(new ServerTrailLinkId(lId.getNodeId(), lId.getUniqueId()), ctp);
                       }
                       continue;
                   }
               }
            }

            IServerTrailEnd primEpt = findSvPrimCTP(lId);
            if (primEpt != null) {
               INetElement net = getCtpNe(primEpt, srcElem);
               if (net != null && net.equals(srcElem)) {
                   if (!(primEpt.getPeerIpAddr()).equals(ctp.getPeerIpAddr())) {
                       if (db.on())
                           db.println("PrimaryList: updating CTP with Uid " +
                                      lId.getUniqueId());
                       synchronized(masterTrailLock) {
                           svTrailPrimCTPs.put(new ServerTrailLinkId(lId.getNodeId(), lId.getUniqueId()), ctp);
                       }
                   }
               }
            }
        }
    }
    /**
     * True when either stored end of the id reports inUse, asking the primary end first. A null id
     * or an id with no stored ends gives false.
     */
    public boolean isServerTrailInUse(IServerTrailLinkId svId) {
        if (null == svId) {
            if (db.on())
                db.println("isServerTrailInUse :: ServerTrailId is NULL");
            return false;
        }

        if (db.on())
            db.println("InUse check for SVTrail with NodeId " +
                       svId.getNodeId() + "Uid " +
                       svId.getUniqueId());
        IServerTrailLinkId nId =
            new ServerTrailLinkId(svId.getNodeId(),
                                  svId.getUniqueId());
        IServerTrailEnd serverTrail = findSvPrimCTP(nId);
        if ((serverTrail != null) && (serverTrail.inUse())) {
            if (db.on())
               db.println("Primary CTP is inUse");
            return true;
        }
        serverTrail = findSvPeerCTP(nId);
        if ((serverTrail != null) && (serverTrail.inUse())) {
            if (db.on())
               db.println("Peer CTP is inUse");
            return true;
        }

        return false;
    }


    //Get Server Trails at the local Node for a particular Trunk Port
    //Looks at all links in the network
    //and gets links from it
    private List findServerTrailsAtSrc(IEntityModel pool) {
        // Scans each network link for those whose source element is this entity's element,
        // compared by reference, and whose source entity index is the entity's index. Server trail
        // links (type 9) are returned in a LinkedList; other links found there are only logged.
        Collection links = getNetworkInstance().getNetLinks();
        INetLink link;
        List stls = new LinkedList();
        INetElement srcElem = getNetworkInstance().
	                      getNetElem(pool.getNodeModel().getNodeId());
	int trunkIndex = pool.getEntityIndex();

        for (Iterator iterator = links.iterator(); iterator.hasNext(); ) {
            link = (INetLink) iterator.next();
            if ((link.getSrc() == srcElem) &&
                (link.getSrcEntityIndex() == trunkIndex)) {

                if (link.getLinkType() == 9) {
                   stls.add(link);
                } else {
                   if (db.on()) {
                      db.println("ERROR: Found a Non-ServerTrail on port " + pool.toString());
                   }
                }
            }
        }
        return stls;
    }


    /**
     * Observer callback; events from anything other than a node trail manager are ignored.
     */
    public void update(IObservable observedObject, Object arg) {
        if (observedObject instanceof IServerTrailsManager) {
            handleServerTrailCtp((IServerTrailsManager) observedObject, arg);
        }
    }

  /**
     * Removes any path that is currently being used by an existing server trail.
     */
    protected void removeExistingServerTrails(INodeModel node, IEntityModel entity,
                                              ServerTrailPrefs pref, List allCktEnds) {
        // Now that we have the list of circuit ends, we should filter out any of the
        // paths that are already being used for circuits.
        List serverTrailPorts = findCTPs(entity);
        // Removes from allCktEnds, in place, each circuit end that overlaps a known CTP on the
        // entity. For LO trails the used set is each LO label of each CTP, and an LO end is
        // removed when its HO plus LO label is in the set. For HO trails each CTP contributes a
        // range of HO numbers, and an HO end is removed when its span intersects any range.
        List usedHoPaths = new LinkedList();
        List usedLoLabels = new LinkedList();
        new LinkedList();
        List usedCktEnds = new LinkedList();
        IHoNum startHo;
        IHoNum endHo;
        Iterator itr;

        // The framing type of the preferred circuit decides both how stored HO ranges are rescaled
        // and how wide each candidate HO end is.
        int circuitType = pref.getCircuitType().getEnum();
        int circuitSize = pref.getCircuitSize().getEnum();

        int frammingType = NetCircuitManager.instance().calcFramingType(circuitType, circuitSize);
        if (db.on())
            db.println("removeExistingServerTrails: From allCktEnds size = " + allCktEnds.size());
        for (Iterator iterator = serverTrailPorts.iterator(); iterator.hasNext(); ) {
            IServerTrailEnd strl = (IServerTrailEnd) iterator.next();

            //The Ho/Lo range in ctps are in IEEE format
            if (pref.isLoTrail()) {
               INetElement srcElem = getNetworkInstance().getNetElem(node.getNodeId());
               List loLabels = ServerTrailPrefs.getAllLoLabels(pref.getCircuitSize(), strl);
               usedLoLabels.addAll(loLabels);
               if (db.on()) {
                  db.println("Adding " + loLabels.size() + " more ctp loLabels");
                  db.println("Updated LoSet size = " + usedLoLabels.size());
               }
            } else {
               startHo = null;
               endHo = null;

               if (strl instanceof IHoServerTrailEnd) {
                  startHo = ( (IHoServerTrailEnd) strl).getTrailStart().
                      getStartingHo();
                  endHo = ( (IHoServerTrailEnd) strl).getTrailEnd().
                      getStartingHo();

                  // When the CTP's framing differs from the requested one, its range is rescaled
                  // against pStart, the pool's starting HO in the requested framing. Toward AU3,
                  // start s and end e become offsets (s-1)*3 and e*3-1, so a CTP on HO 1 to 1
                  // covers offsets 0 to 2. Otherwise integer division maps back: HO 4 to 6 gives
                  // offsets 1 and 1.
                  if (frammingType != ( (IHoServerTrailEnd) strl).getTrailStart().getStartingHo().getFramingType()) {
                      IHoNum pStart = ( (IHoServerTrailEnd) strl).getTrailStart().getPool().includedPath().
                                        getStartingHo(frammingType);

                      if (FramingType.getFramingType(frammingType) == FramingType.SDH_AU3) {
                          startHo = HoLoFactory.addOffset(pStart, (startHo.getHoNum() - 1) * VC3_VC4_FACTOR);
                          endHo = HoLoFactory.addOffset(pStart, endHo.getHoNum() * VC3_VC4_FACTOR - 1);
                      } else {
                          startHo = HoLoFactory.addOffset(pStart, (startHo.getHoNum() - 1) / VC3_VC4_FACTOR);
                          endHo = HoLoFactory.addOffset(pStart, (endHo.getHoNum() - 1) / VC3_VC4_FACTOR);
                      }
                  }
               }
               else if (strl instanceof ILoServerTrailEnd) {
                  // LO CTPs found while HO ends are requested contribute the HO range between
                  // their start and end adits, without framing conversion.
                  startHo = ((ILoServerTrailEnd)strl).getTrailStart().getLoAdit().
                                                                 getHo().getStartingHo();
                  endHo = ((ILoServerTrailEnd)strl).getTrailEnd().getLoAdit().
                                                                 getHo().getStartingHo();
               }
               if (db.on()) {
                  db.println("Creating Ho range from " + startHo.getHoNum() +
                             " to " + endHo.getHoNum() + " for pre-existing CTP");
               }
               usedHoPaths.add(new HoLoRange(startHo, endHo));
            }
        }

        INetCircuitEnd currEnd;
        Iterator iterator = allCktEnds.iterator();
        if (pref.isLoTrail()) {
           while (iterator.hasNext()) {
               currEnd = (INetCircuitEnd) iterator.next();

               if (!(currEnd instanceof LoCircuitEnd)) {
                  if (db.on()) {
                    db.println("ERROR: CktEnd not LoType");
                  }
               }

               // LO ends are compared by their HO plus LO label; contains relies on the labels'
               // equals.
               if (usedLoLabels.contains( ( (LoCircuitEnd) currEnd).getHoLoNum())) {
                  usedCktEnds.add(currEnd);
               }
           }
        } else {
           // Each HO candidate spans pathWidth HO numbers from its own HO. With a width of 3, an
           // end at HO 4 covers 4 to 6 and is removed when a used range such as 6 to 8 intersects
           // it.
           short size = CircuitSize.getCircuitSize(circuitSize).size2widthOfHoCircuit();
           int pathWidth = FramingType.getFramingType(frammingType).getFramingTypeHoPathWidth(size);

           while (iterator.hasNext()) {
               currEnd = (INetCircuitEnd) iterator.next();

               if (!(currEnd instanceof HoCircuitEnd)) {
                  if (db.on()) {
                    db.println("ERROR: CktEnd not HoType");
                  }
               }

               HoCircuitEnd hoEnd = (HoCircuitEnd) currEnd;
               IHoNum hoIndex = hoEnd.getHoNum();
               IHoNum endHo1 = HoLoFactory.addOffset(hoIndex, pathWidth - 1);
               IHoLoRange en = new HoLoRange(hoIndex, endHo1);

               itr = usedHoPaths.iterator();
               while (itr.hasNext()) {
                  HoLoRange rn = (HoLoRange) itr.next();
                  if (en.doesIntersect(rn)) {
                      // An end intersecting several ranges is added once per range; removeAll
                      // treats the repeats the same as a single entry.
                      usedCktEnds.add(currEnd);

                      if (db.on()) {
                        db.println("ServerTrails: Filtering out cktEnd " + hoEnd.prettyString());
                      }
                  }
               }
           } // while (iterator.hasNext())
        }
        if (db.on()) {
           db.println("allCktEnds size = " + allCktEnds.size() +
                      "usedCktEnds size = " + usedCktEnds.size());
        }
        allCktEnds.removeAll(usedCktEnds);
        if (db.on()) {
           db.println("After removing allCktEnds size = " + allCktEnds.size());
        }
    }

    /**
     * Resynchronises one element. An uninitialised node model is queued for a later pass, and a
     * node without SERVER_TRAIL is ignored. Otherwise the manager observes the node's trail
     * manager and adds any new CTPs it reports. addNewServerTrail itself returns early while that
     * trail manager is not initialised.
     */
    public void getServerTrails(INetElement reSyncElem) {

        if (db.on()) db.println("getServerTrails for " + reSyncElem.getName());
        INodeModel nodeModel = reSyncElem.getNodeModel();
        if (!nodeModel.isInited()) {
          // queue the node so its server trails are handled once it is initialized
          synchronized (trailNodesToHandle) {
            if (!trailNodesToHandle.contains(reSyncElem)) {
              trailNodesToHandle.add(reSyncElem);
            }
          }
          return;
        }

        // Make sure that this node supports server trail.
        //
        if (!nodeModel.provides(Feature.SERVER_TRAIL)) {
            if (db.on()) db.println("getServerTrails: STrail not supported at node "
                                    + nodeModel.getName());
            return;
        }
        IServerTrailsManager serverTrailMgr =
            nodeModel.getServerTrailsManager();
        if (serverTrailMgr != null) {
            ModelIndirectObservable.instance().addObserver(serverTrailMgr, this);
            addNewServerTrail(serverTrailMgr);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure throws: trail boundaries, LO number
     * agreement, host names that parse as dotted addresses, no foreign link on either entity, a
     * known source entity, and finally no overlap. The overlap test counts source circuit ends
     * before and after removeExistingServerTrails. For example, 4 before and 3 after means one
     * path is already used, so creation is refused.
     */
    public void validateServerTrailPrefs(ServerTrailPrefs prefs) throws ServerTrailException {

        if (!prefs.validateTrailCktEnds()) {
            if (db.on())
                db.println("validateServerTrailPrefs: Invalid boundary condition");
            throw new ServerTrailException("A server trail link cannot be created " +
                               "because the trail boundaries are invalid.");
        } else if (!prefs.validateLoNums()) {
            if (db.on())
                db.println("validateServerTrailPrefs: LoNum mismatch");
            throw new ServerTrailException("The server trail link creation failed because " +
                               "the LO numbers on the source and destination sides " +
                               "do not match.");
        }

        try {
            InetUtil.parseDottedString(prefs.getSrc().getHostName());
            InetUtil.parseDottedString(prefs.getDest().getHostName());
        } catch (NumberFormatException iae) {
            db.println("ERROR: Invalid IPAddress in SVTrailPrefs :");
            db.println("SRC hostname is " + prefs.getSrc().getHostName());
            db.println("Dest hostname is " + prefs.getDest().getHostName());
            throw new ServerTrailException("The source/destination IP address is invalid.\n");
        }

        INetLink linkFromNetElem = getNetworkInstance().
                                  findNetLinkFromEnt(prefs.getSrc(), prefs.getSrcEntity());
        // An existing link on the entity is acceptable only when it is a server trail, an LO
        // tunnel or a LAP; anything else means the port is taken.
        if (linkFromNetElem != null &&
            linkFromNetElem.getLinkType() != 9) {
            if (!(linkFromNetElem.isLOTunnel()) && !(linkFromNetElem.isLAP())) {
                if (db.on()) db.println("A NON-ServerTrail link exists on Src Entity");
                throw new ServerTrailException("The server trail link creation failed because the " +
                                       "source port is already being used.\n");
            }
        }
        linkFromNetElem = getNetworkInstance().
                          findNetLinkFromEnt(prefs.getDest(), prefs.getDestEntity());
        if (linkFromNetElem != null &&
            linkFromNetElem.getLinkType() != 9) {
            if (!(linkFromNetElem.isLOTunnel()) && !(linkFromNetElem.isLAP())) {
                if (db.on()) db.println("A NON-ServerTrail link exists on Dest Entity");
                throw new ServerTrailException("The server trail link creation failed because the " +
                                       "destination port is already being used.\n");
            }
        }

        //Find the HO path using the source node and the source ctc
        INodeModel srcNode = prefs.getSrc().getNodeModel();
        IEntityModel entity;
        try {
            entity = srcNode.getEntityTable().
                                         getEntityModelByIndex(prefs.getSrcEntity());
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on()) {
                db.println("validateServerTrailPrefs: Src entity index invalid");
            }
            throw new ServerTrailException("The server trail link cannot be created " +
                                           "because the source entity index is invalid.");
        }
        //Get all the source ckts
        List sourceCktEnds = null;
        // getCktEnds gives the circuit ends the request would occupy on the source element.
        // removeExistingServerTrails then drops those that overlap stored CTPs.
        sourceCktEnds = prefs.getCktEnds(prefs.getSrc());

        if (db.on()) {
            db.println("validateServerTrailPrefs: Got " + sourceCktEnds.size() +
                       " SourceCktEnds for " + prefs.prettyString());
        }
        int initialSize = sourceCktEnds.size();

        removeExistingServerTrails(srcNode, entity, prefs, sourceCktEnds);

        if (db.on()) {
            db.println("addServerTrailLink: After removing there remain " + sourceCktEnds.size() +
                       " cktEnds ");
        }
        if (initialSize != sourceCktEnds.size()) {
            throw new ServerTrailException("The server trail link cannot be created " +
                                   "because it overlaps with another\n" +
                                   "server trail link on the source port. \n");
        }
    }

    /**
     * Provisions a trail's CTPs. The source node's trail manager is asked first and receives the
     * destination's address as its peer. The destination follows with the source's address and the
     * id the source returned, so both ends share one trail id. If the destination fails, the
     * source CTP is deleted again and ProvisionError is thrown, even after a successful rollback.
     * On success the id is stored in prefs.
     */
    public void createServerTrailCTPs(ServerTrailPrefs prefs)
        throws ProvisionError, PathInUse, InvalidPath, ServerTrailException {

        IServerTrailLinkId svId = new ServerTrailLinkId(0, 0);
        IServerTrailLinkId ids = null;
        IHoNum srcHO1, srcHO2, dstHO1, dstHO2;

        INodeModel srcNode = prefs.getSrc().getNodeModel();
        INodeModel dstNode = prefs.getDest().getNodeModel();
        if (!srcNode.provides(Feature.SERVER_TRAIL) ||
            !dstNode.provides(Feature.SERVER_TRAIL)) {
            throw new ServerTrailException("The server trail feature is not supported on " +
                                           "the nodes " + srcNode.getName() + " and/or " +
                                           dstNode.getName() + ".");
        }

        IServerTrailsManager srcMgr = srcNode.getServerTrailsManager();
        IServerTrailsManager dstMgr = dstNode.getServerTrailsManager();
        IPoolModel srcPool, dstPool;
        // Pools are looked up by the entity indices in prefs; the HO branch builds its path models
        // from them.
        srcPool = srcNode.getPoolModels().getPoolModel(prefs.getSrcEntity());
        dstPool = dstNode.getPoolModels().getPoolModel(prefs.getDestEntity());

        //Try the public address of the node. This is realtime data.
        String srcAddrString = prefs.getSrc().getHostName();
        String dstAddrString = prefs.getDest().getHostName();
        InetAddress srcIPv4Address = null;
        InetAddress dstIPv4Address = null;
        int nodeId1 = prefs.getSrc().getNodeId();
        int nodeId2 = prefs.getDest().getNodeId();
        IIPAddressTranslator translator = IPAddressTranslator.instance();
        try {
            // On an IPv6 network, each end's IPv6 address is taken from its host name when the
            // node mode flag is set, otherwise from its virtual address. A lookup that yields the
            // all-zero IPv6 address counts as no address, so the secure or public lookups below
            // take over.
            if (CtcProxyFactory.isIPv6Network()) {
                if (srcNode.getIpConfig().getNodeMode()) {
                    srcIPv4Address = translator.getIPv6Address(InetAddress.getByName(srcAddrString));
                }

                if (null == srcIPv4Address) {
                    srcIPv4Address = translator.getIPv6Address(
                                        translator.findVirtualAddress(nodeId1));
                }

                if (dstNode.getIpConfig().getNodeMode()) {
                    dstIPv4Address = translator.getIPv6Address(InetAddress.getByName(dstAddrString));
                }

                if (null == dstIPv4Address) {
                    dstIPv4Address = translator.getIPv6Address(
                                        translator.findVirtualAddress(nodeId2));
                }

                if (srcIPv4Address.getHostAddress().equals("0:0:0:0:0:0:0:0")) {
                    srcIPv4Address = null;
                }
          
                if (dstIPv4Address.getHostAddress().equals("0:0:0:0:0:0:0:0")) {
                    dstIPv4Address = null;
                }
            }
        } catch (UnknownHostException ex) {
            if (db.on()) {
                db.println("IPv6 address lookup failed.");
                db.printStackTrace(ex);
            }
            throw new ProvisionError("An error occurred while looking up the IPv6 address.");
        }

        // Without an address yet, a secure-mode node uses its secure address, retried through the
        // node's virtual address when the host name gives none. Other nodes use their public
        // address. An address still missing after this ends provisioning with ProvisionError
        // before any node is changed.
        if (null == srcIPv4Address) {
            if (srcNode.isSecureMode()) { //Use the secure address of the node
                srcIPv4Address =
                    IPAddressTranslator.instance().getSecureAddress(srcAddrString);
                if (srcIPv4Address == null) {
                    try { //Retry with the node's virtual address
                        InetAddress mac = IPAddressTranslator.instance().findVirtualAddress(nodeId1);
                        srcIPv4Address = IPAddressTranslator.instance().getSecureAddress(mac);
                    } catch (UnknownHostException uhe) {
                         srcIPv4Address = null;
                    }
                }
            } else {
                srcIPv4Address =
                    IPAddressTranslator.instance().getPublicAddress(srcAddrString);
            }
        }

        if (null == dstIPv4Address) {
            if (dstNode.isSecureMode()) { //Use the secure address of the node
                dstIPv4Address =
                    IPAddressTranslator.instance().getSecureAddress(dstAddrString);
                if (dstIPv4Address == null) {
                    try {
                        InetAddress mac = IPAddressTranslator.instance().findVirtualAddress(nodeId2);
                        dstIPv4Address = IPAddressTranslator.instance().getSecureAddress(mac);
                    } catch (UnknownHostException uhe) {
                        dstIPv4Address = null;
                    } 
                }
            } else {
                dstIPv4Address =
                    IPAddressTranslator.instance().getPublicAddress(dstAddrString);
            }
        }

        if (srcIPv4Address == null) {
            db.println("createServerTrailCTPs: Unable able to translate virtual ip " +
                       srcAddrString);
            throw new ProvisionError("An error occurred while looking up the IP address.");
        }

        if (dstIPv4Address == null) {
            db.println("createServerTrailCTPs: Unable able to translate virtual ip " +
                       dstAddrString);
            throw new ProvisionError("An error occurred while looking up the IP address.");
        }

        //DiscoveredTrail CTPs are not being handled over here
        String srcIp = srcIPv4Address.getHostAddress();
        String dstTnlIp = dstIPv4Address.getHostAddress();
        boolean ctpsCreated = false;
        if (prefs.isLoTrail()) {

            // LO trails need adits on both nodes. checkLoAdits prepares them, and the adits for
            // the start and end HO are looked up on each entity to build the LoDefModels.
            prefs.checkLoAdits();
            short pathWidth = CircuitSize.getCircuitSize(
                                   prefs.getCircuitSize().getEnum()).size2widthOfLoCircuit();

            srcHO1 = ((IHoLoNum) prefs.getSrcPoolStart()).getHoNum();
            srcHO2 = ((IHoLoNum) prefs.getSrcPoolEnd()).getHoNum();

            ILoAditModel adit = ServerTrailPrefs.getLoAdit(srcHO1, prefs.getSrc().getNodeModel(),
                                                           prefs.getSrcEntity());
            ILoAditModel adit1 = ServerTrailPrefs.getLoAdit(srcHO2, prefs.getSrc().getNodeModel(),
                                                            prefs.getSrcEntity());

            ILoDefModel sourceAdit;
            ILoDefModel sinkAdit;
            sourceAdit = new LoDefModel(srcNode, adit,
                                        ((IHoLoNum) prefs.getSrcPoolStart()).getLoNum(),
                                        pathWidth, (short) 0, prefs.getSrcEntity());
            sinkAdit = new LoDefModel(srcNode, adit1,
                                      ((IHoLoNum) prefs.getSrcPoolEnd()).getLoNum(),
                                      pathWidth, (short) 0, prefs.getSrcEntity());

            // Any source failure releases the adits again and is rethrown as ServerTrailException,
            // so nothing exists yet that would need a rollback.
            try {
                svId = srcMgr.createLoServerTrail(sourceAdit, sinkAdit, dstTnlIp,
                                                   svId, prefs.getSrlg(),
                                                   prefs.getIdlProtectionType(),
                                                   prefs.getCircuitSize().getEnum(),
                                                   prefs.getNx());
            } catch (Exception e) {
                prefs.cleanupLoAdits();
                throw new ServerTrailException(e.getMessage());
            }

            if (db.on()) {
                db.println("Created source side loCTP object: sCTP Nodeid = " +
                           svId.getNodeId() + "sCTP uId = " +
                           svId.getUniqueId());
                db.println("StartHo :" +
                           sourceAdit.getLoAdit().getHo().
                           getStartingHo().prettyString() + "Lo :" +
                           sourceAdit.getLoNum().prettyString() + "EndHo :" +
                           sinkAdit.getLoAdit().getHo().getStartingHo().
                           prettyString() + "Lo :" +
                           sinkAdit.getLoNum().prettyString());
            }

            ILoDefModel dSourceAdit;
            ILoDefModel dSinkAdit;
            dstHO1 = ((IHoLoNum) prefs.getDestPoolStart()).getHoNum();
            dstHO2 = ((IHoLoNum) prefs.getDestPoolEnd()).getHoNum();
            ILoAditModel adit3 = ServerTrailPrefs.getLoAdit(dstHO1, prefs.getDest().getNodeModel(),
                                                            prefs.getDestEntity());
            ILoAditModel adit4 = ServerTrailPrefs.getLoAdit(dstHO2, prefs.getDest().getNodeModel(),
                                                            prefs.getDestEntity());

            dSourceAdit = new LoDefModel(dstNode, adit3,
                                         ((IHoLoNum) prefs.getDestPoolStart()).getLoNum(),
                                         pathWidth, (short) 0, prefs.getDestEntity());
            dSinkAdit =
                new LoDefModel(dstNode, adit4, ((IHoLoNum) prefs.getDestPoolEnd()).getLoNum(),
                               pathWidth, (short) 0, prefs.getDestEntity());
            // Any destination failure, whatever its class, sets ctpsCreated; the flag is set only
            // in these catch blocks.
            try {
                ids = dstMgr.createLoServerTrail(dSourceAdit, dSinkAdit,
                                                  srcIp, svId,
                                                  prefs.getSrlg(),
                                                  prefs.getIdlProtectionType(),
                                                  prefs.getCircuitSize().getEnum(),
                                                  prefs.getNx());
            } catch (PathInUse pu) {
                if (db.on()) {
                   db.println("Failed to create CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (InvalidPath ip) {
                if (db.on()) {
                   db.println("Failed to create CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (ProvisionError pe) {
                if (db.on()) {
                   db.println("Failed to create CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (Exception e) {
                if (db.on()) {
                   db.println("Failed to create CTP on destination node ");
                }
                ctpsCreated = true;
            }

            if (ctpsCreated) {
                if (db.on()) {
                    db.println("createServerTrailCTPs: Unable to create " +
                               "CTP objects. Attempting to rollback source server trail and " +
                               "cleanup adit if unused.");
                }

                // The source manager's list is polled every 2000 ms until the new id appears, and
                // that trail is then deleted. Reads happen at 0, 2, 4 and so on up to 30 s, and
                // the timeout is raised after the read at 30 s. A failed or timed-out rollback
                // becomes a ProvisionError naming the cause.
                try {
                    // now we need to delete any existing src CTPs
                    int pollTime = 2000 /*ms*/ ;
                    int stopTime = pollTime * 15; // 15 tries total
                    int timeWaited = 0;

                    while (true) {
                        boolean removed = false;
                        IServerTrailEnd[] removeThese = srcMgr.getServerTrails();

                        for (int j = 0; j < removeThese.length; j++) {
                            if (removeThese[j].getServerTrailLinkId().equals(
                                        svId)) {
                                removed = true;
                                srcMgr.deleteServerTrail(svId);
                                break;
                            }
                        }
                        if (removed) {
                            break;
                        } else if (timeWaited >= stopTime) {
                             throw new Exception(
                                    "Timed out trying to rollback source server trail");
                        }
                        Thread.sleep(pollTime);
                        timeWaited += pollTime;
                    }

                    // Adits are released only after the source trail is gone.
                    prefs.cleanupLoAdits();
                } catch (Exception e) {
                    db.println("createServerTrailCTPs: Failed to rollback " +
                               "source CTP. " + e);
                    db.printStackTrace(e);
                    throw new ProvisionError(
                          "The source CTP could not be rolled back. " + e);
                }
                // Even a successful rollback ends in ProvisionError, so the caller learns that
                // creation failed.
                throw new ProvisionError("Server trail creation on the destination node failed.\n" +
                                 "Rollback of the source server trail was successful.");
            } else if (db.on()) {
               db.println("Created destination side loCTP object: dCTP Nodeid = " +
                         ids.getNodeId() + "dCTP uId = " + ids.getUniqueId());
            }
        } else {
            // For HO trails the pool labels are made relative to the pool. removeOffset subtracts
            // the starting HO of the pool's included path, taken in the label's framing on nodes
            // offering SDH_AU3.
            short pathWidth = CircuitSize.getCircuitSize(
                                   prefs.getCircuitSize().getEnum()).size2widthOfHoCircuit();
            int framingType;
            // we need to convert to non-virtual
            // subtract hoIndex of the "adit"
            srcHO1 = (IHoNum) prefs.getSrcPoolStart();
            framingType = srcHO1.getFramingType();
            IHoNum ho;
            if (Feature.provides(srcPool.getNodeModel(),Feature.SDH_AU3))
              ho = srcPool.includedPath().getStartingHo(framingType);
            else
              ho = srcPool.includedPath().getStartingHo();
            srcHO1 = HoLoFactory.removeOffset( (IHoNum) prefs.getSrcPoolStart(), ho);
            srcHO2 = HoLoFactory.removeOffset( (IHoNum) prefs.getSrcPoolEnd(), ho);


            // Source creation has no catch here, so its exceptions reach the caller directly,
            // before any destination work.
            svId = srcMgr.createHoServerTrail(
                      new HoPathDefModel(srcPool, pathWidth, srcHO1, (short) 0),
                      new HoPathDefModel(srcPool, pathWidth, srcHO2, (short) 0),
                      dstTnlIp, svId, prefs.getSrlg(),
                      prefs.getIdlProtectionType(),
                      prefs.getCircuitSize().getEnum(), prefs.getNx());

            if (db.on()) {
                db.println("Created source side CTP object: sCTP Nodeid = " +
                           svId.getNodeId() + "sCTP uId = " +
                           svId.getUniqueId());
            }
            dstHO1 = (IHoNum) prefs.getDestPoolStart();
            framingType = dstHO1.getFramingType();
            if (Feature.provides(dstPool.getNodeModel(),Feature.SDH_AU3))
              ho = dstPool.includedPath().getStartingHo(framingType);
            else
              ho = dstPool.includedPath().getStartingHo();
            dstHO1 = HoLoFactory.removeOffset( (IHoNum) prefs.getDestPoolStart(), ho);
            dstHO2 = HoLoFactory.removeOffset( (IHoNum) prefs.getDestPoolEnd(), ho);

            HoPathDefModel sinkStartPool, sinkEndPool;

            sinkStartPool = new HoPathDefModel(dstPool, pathWidth,
                                               dstHO1, (short) 0);
            sinkEndPool = new HoPathDefModel(dstPool, pathWidth,
                                             dstHO2, (short) 0);
            try {
                ids = dstMgr.createHoServerTrail(sinkStartPool,
                                                 sinkEndPool, srcIp, svId,
                                                 prefs.getSrlg(),
                                                 prefs.getIdlProtectionType(),
                                                 prefs.getCircuitSize().getEnum(),
                                                 prefs.getNx());
            } catch (ProvisionError pe) {
                if (db.on()) {
                    db.println("Failed to create Ho CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (PathInUse pu) {
                if (db.on()) {
                    db.println("Failed to create Ho CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (InvalidPath ip) {
                if (db.on()) {
                    db.println("Failed to create Ho CTP on destination node ");
                }
                ctpsCreated = true;
            } catch (Exception e) {
                if (db.on()) {
                    db.println("Failed to create Ho CTP on destination node ");
                }
                ctpsCreated = true;
            }

            // The rollback below matches the LO one, except that no adits are released.
            if (ctpsCreated) {
                //Attempt to delete the Source CTPs
                if (db.on()) {
                    db.println("createServerTrailCTPs: Unable to create CTP objects. " +
                               "Attempting to rollback source server trail and cleanup " +
                               "adit if unused.");
                }
                try {
                    int pollTime = 2000 /*ms*/ ;
                    int stopTime = pollTime * 15; // 15 tries total
                    int timeWaited = 0;

                    while (true) {
                        boolean removed = false;
                        IServerTrailEnd[] removeThese = srcMgr.
                            getServerTrails();
                        for (int j = 0; j < removeThese.length; j++) {
                            if (removeThese[j].getServerTrailLinkId().equals(
                                        svId)) {
                                removed = true;
                                srcMgr.deleteServerTrail(svId);
                                break;
                            }
                        }
                        if (removed) {
                            break;
                        }
                        else if (timeWaited >= stopTime) {
                            throw new Exception(
                                "Timed out trying to rollback source server trail");
                        }
                        Thread.sleep(pollTime);
                        timeWaited += pollTime;
                    }
                } catch (Exception e) {
                    db.println("createServerTrailCTPs: Failed to rollback " +
                               "source CTP. " + e);
                    db.printStackTrace(e);
                    throw new ProvisionError(
                          "The source CTP could not be rolled back. " + e);
                }
                throw new ProvisionError(
                    "Server trail creation on the destination node failed.\n" +
                    "Rollback of the source server trail was successful.");
            } else {
                if (db.on()) {
                    db.println("Created dest side hoCTP object: dCTP Nodeid = " +
                               ids.getNodeId() + "dCTP uId = " + ids.getUniqueId());
                }
            }
        }
        // The id is kept in prefs so that addServerTrailLink can put it into each link key.
        prefs.setTrailId(svId);
    }


    /*
     * Returns the known CTPs whose trail starts on the given entity.
     */
    public List findCTPs (IEntityModel entity) {
        // Lists stored ends, primary and peer, whose owning element is the entity's element and
        // whose trail start pool is the entity. The maps are copied under the lock and filtered
        // afterwards. getCtpNe may invalidate an end along the way, and such an end is skipped.
        List tempCtps = new LinkedList();
        IServerTrailEnd ctp;
        synchronized (masterTrailLock) {
            tempCtps.addAll(svTrailPrimCTPs.values());
            tempCtps.addAll(svTrailPeerCTPs.values());
        }
        List filteredEndPoints = new LinkedList();
        INetElement ne = getNetworkInstance().getNetElem(entity.
                            getNodeModel().getNodeId());
        int tempEntityIndex = entity.getEntityIndex();
        int entityIndex = 0;

        for (Iterator iterator = tempCtps.iterator(); iterator.hasNext(); ) {
            ctp = (IServerTrailEnd) iterator.next();
            INetElement linkSrcElem = getCtpNe(ctp, null);

            if (linkSrcElem == null) continue;

            if (ctp instanceof IHoServerTrailEnd) {
                 entityIndex = ((IHoServerTrailEnd)ctp).getTrailStart().getPool().getEntityIndex();
            }
            else if (ctp instanceof ILoServerTrailEnd) {
                 entityIndex = ((ILoServerTrailEnd)ctp).getTrailStart().getLoAdit().getHo().
                                                                 getPool().getEntityIndex();
            }
            if (linkSrcElem != null && linkSrcElem.equals(ne) &&
                      tempEntityIndex == entityIndex)
                filteredEndPoints.add(ctp);

	}
        if (db.on()) {
            db.println("=================================================");
            db.println("Found " + filteredEndPoints.size()+ " CTP objects on" +
                       ne.getName() + "::" + Integer.toHexString(tempEntityIndex));
            db.println("=================================================");
        }
        return filteredEndPoints;
    }

    /**
     * Adds one direction of a server trail as a network link. The key combines link type, both
     * elements, entity indices (0 for virtual links), HO numbers, link ids for type 6 links (-1
     * otherwise) and the trail id. When a link with that key exists, it is reused and passed to
     * addNewNetLink again; otherwise NetLinkFactory builds a new one. A null model returns null.
     */
    private INetLink addServerTrailLink(ILinkModel linkModel, INetElement fromNetElem,
                                        INetElement toNetElem, boolean deferInternalUpdate,
                                        Topology topology,
                                        ServerTrailPrefs pref, boolean addToSrcLink) throws ServerTrailException {
        if (linkModel == null) {
            if (db.on()) {
                db.println("addServerTrailLink: link model is null, returning null");
            }
            return null;
        }

        if (db.on()) {
            db.println("addServerTrailLink: Adding SvrTrl-NL between NE's " + fromNetElem.
                       getHostName() + " and " + toNetElem.getHostName());
        }

        NetLinkComparatorKey nlcKey = null;

        nlcKey = new NetLinkComparatorKey(linkModel.linkType(),
                                          fromNetElem, toNetElem,
                                          (linkModel.isVirtual()) ? 0 : linkModel.srcEntityIndex(),
                                          (linkModel.isVirtual()) ? 0 : linkModel.dstEntityIndex(),
                                          linkModel.srcHo(),
                                          linkModel.dstHo(),
                                          (linkModel.linkType() == 6)?
                                          linkModel.getSrcLinkId() : -1,
                                          (linkModel.linkType() == 6)?
                                          linkModel.getDstLinkId() : -1, false,
                                          pref.getTrailId());
        /* The following assumes that all servertrails are unique wrt to the key
           + pool numbers
         */
       if (getNetworkInstance().isNetLinkKey(nlcKey)) {
             // The STL with same key exists in the NLTable; reuse it
             if (db.on()) {
                 db.println("addServerTrailLink: Found matching ServerTrail existing NL, " +
                            "list size= " + getNetworkInstance().getAllNetLinkSize());
             }
             INetLink nl = getNetworkInstance().getNetLink(nlcKey);
             getNetworkInstance().addNewNetLink(nl);
             return nl;
       }

       INetLink nl = NetLinkFactory.createNetLink(getNetworkInstance(),
                             linkModel, fromNetElem, toNetElem, topology,
                             deferInternalUpdate, pref);
       getNetworkInstance().addNewNetLink(nl);
       return nl;
    }

    /**
     * Prints the active flag and then both CTP maps.
     */
    private void prettyPrint(SDebug outputStream) {
        outputStream.println("Active ->" + active);
        dumpServerTrails();
    }

    /**
     * Guards svTrailPrimCTPs and svTrailPeerCTPs. It is a private instance field, so it serialises
     * access within this one manager.
     */
    private Object masterTrailLock = new Object();
    /**
     * Debug channel for the class. Most output is gated by db.on(), but several error messages
     * about failed lookups are printed unconditionally.
     */
    protected NetServerTrailMgrDebug db = new NetServerTrailMgrDebug();

    /*
     * Debug and diagnostic helper for the server trail manager.
     */
    public class NetServerTrailMgrDebug extends SDebug implements IDebugDiag, IActionClient {



        /**
         * Default username and password, used to create topologies using this
         * node.
         */

        private User user = null;

        private static final String defaultUserName = "<USERNAME>";
        private static final String defaultPassword = "<PASSWORD>";

        /**
         * Constructor.
         */
        public NetServerTrailMgrDebug() {
            // Registers the debug channel under the name NetServerTrailManager.
            super("NetServerTrailManager");
        }

       /**
         *  Dumps out this server trail manager.
         */
        public final void dump() {
            // Locks the singleton object itself while printing. dumpServerTrails then also takes
            // masterTrailLock, so the two locks are acquired in that order.
            if (sServerTrailMgr != null) {
                synchronized (sServerTrailMgr) {
                    sServerTrailMgr.prettyPrint(this);
                }
            }
        }

        /**
         * Debug helper: resolves a node by name, builds preferences holding only a circuit size,
         * and prints each available trail point on the given entity. An unknown entity index
         * returns silently.
         */
        public final void dumpAvailTrailPoints(String nodeName, int entityIndex,
	                                       int circuitSize) {
            ServerTrailPrefs pref = new ServerTrailPrefs();
            pref.setCircuitSize(CircuitSize.getCircuitSize(circuitSize));

            INetElement src = null;
            try {
                InetAddress addr = InetAddress.getByName(nodeName);
                src = getNetworkInstance().findNetElemByIp(addr.getHostAddress());
	    } catch (UnknownHostException upe) {
                db.println("createServerTrail: caught exception, e = " + upe.getMessage());
            }
            INodeModel nodeModel = src.getNodeModel();
            IEntityModel entity = null;

            if (nodeModel != null) {
               try {
                     entity = nodeModel.getEntityTable().
                                                  getEntityModelByIndex(entityIndex);
               }
               catch (AbstractCmsNoSuchEntityException nse) {
                     return;
               }
                List availSvTrailCktEnds =
                    getAvailServerTrailPoints(nodeModel, entity, pref);
                Iterator iterator = availSvTrailCktEnds.iterator();

                while(iterator.hasNext() ) {

                    NetCircuitEnd dwcktEnd = (NetCircuitEnd) iterator.next();
	            db.println(" NetCircuitEnd: " + dwcktEnd.prettyString());
	        }
            }
        }

        /**
         * Debug helper that prints the entities getAvailServerTrailPorts returns for a node and
         * circuit size.
         */
        public final void dumpAvailTrailPorts(String macAddr, int circuitSize) {
            ServerTrailPrefs pref = new ServerTrailPrefs();
            pref.setCircuitSize(CircuitSize.getCircuitSize(circuitSize));

            INetElement srcElem = null;
            try {
                InetAddress addr = InetAddress.getByName(macAddr);
                srcElem = getNetworkInstance().findNetElemByIp(addr.getHostAddress());
	    } catch (UnknownHostException upe) {
                db.println("dumpServerTrailPorts: caught exception, e = " + upe.getMessage());
            }
            INodeModel nodeModel = srcElem.getNodeModel();

            List availSvTrailPorts = getAvailServerTrailPorts(nodeModel, pref);
            Iterator iterator = availSvTrailPorts.iterator();
            while (iterator.hasNext()) {
                  IEntityModel dw = (IEntityModel) iterator.next();
	          db.println(" Entity: " + dw.toString());
              }
        }

        /**
         * Debug check of LO CTPs. For each LO end the node reports and each one held in the maps,
         * it walks trail start, adit and HO path to a node model and prints whether that
         * succeeded. HO ends are not probed.
         */
        public final void getCTPs(String nodeName) {

            INetElement srcElem = null;
            try {
                InetAddress addr = InetAddress.getByName(nodeName);
                srcElem = getNetworkInstance().findNetElemByIp(addr.getHostAddress());
	    } catch (UnknownHostException upe) {
                db.println("getServerTrail: caught exception, e = " + upe.getMessage());
            }

            INodeModel nodeModel = srcElem.getNodeModel();
            // Make sure that this node supports server trail.
            //
            if (!nodeModel.provides(Feature.SERVER_TRAIL)) {
                if (db.on()) db.println("getCTPs: STrail not supported at node "
                                        + nodeModel.getName());
                return;
            }
            IServerTrailsManager serverTrailMgr =
                nodeModel.getServerTrailsManager();

            db.println("Going to fetch CTPs");
            if (!serverTrailMgr.isInited()) {
                db.println("getCTPs:: svMgr is not initialized");
                return;
            }

            IServerTrailEnd svTrailCTPs[] = serverTrailMgr.getServerTrails();
            db.println("Received " + svTrailCTPs.length + " CTP objects on" +
                         srcElem.getName());

            for (int i = 0; i < svTrailCTPs.length; i++) {
                IServerTrailEnd ctp = svTrailCTPs[i];
                IServerTrailLinkId lId = ctp.getServerTrailLinkId();
                if (ctp instanceof ILoServerTrailEnd) {
                    boolean result = true;
                    db.println("Validating LoCTP FROM NODE:: NodeId " + lId.getNodeId() +
                               " Uid: " + lId.getUniqueId());
                    try {
                    nodeModel = ( (ILoServerTrailEnd) ctp).getTrailStart().getLoAdit().
                                           getHo().getNodeModel();
                    }catch (Exception e) {
                        db.println("Failed Adit call: Caught Exception => " + e.getMessage());
                        result = false;
                    }
                    if (result) db.println("LoCTP (FROM NODE) looks good");
                }
            }

            LinkedList list = new LinkedList();
            list.addAll(svTrailPrimCTPs.values());
            list.addAll(svTrailPeerCTPs.values());
	    for (Iterator i = list.iterator(); i.hasNext(); ) {
                IServerTrailEnd ctp = (IServerTrailEnd) i.next();
                IServerTrailLinkId lId = ctp.getServerTrailLinkId();
                if (ctp instanceof ILoServerTrailEnd) {
                    boolean result = true;
                    db.println("Validating LoCTP FROM local list:: NodeId " + lId.getNodeId() +
                               " Uid: " + lId.getUniqueId());
                    try {
                    nodeModel = ( (ILoServerTrailEnd) ctp).getTrailStart().getLoAdit().
                                           getHo().getNodeModel();
                    }catch (Exception e) {
                        db.println("Failed Adit call (LOCAL CTP): Caught Exception => " + e.getMessage());
                        result = false;
                    }
                    if (result) db.println("LoCTP (LOCAL LIST) looks good at node " + findNetElem(nodeModel).getName());
                }
            }
        }

        /**
         * Debug entry that builds user-request preferences from raw numbers and runs
         * createServerTrailLink. As in deleteSvTrail, a nonzero VT number gives HO plus LO start
         * labels and zero gives HO labels. Only start labels are set; setPoolEnds fills the ends
         * during creation. Failures are logged.
         */
        public final void createServerTrail(String macAddr1, int srcEntity,
                                            int src_ho, int src_vt,
                                            String macAddr2, int destEntity,
                                            int dest_ho, int dest_vt,
                                            int circuitType,
                                            int circuitSize, int protectionType,
                                            String srlg, int cost, int nx) {


	    INetElement src = null;
            INetElement dst = null;
            try {
                InetAddress srcAddr = InetAddress.getByName(macAddr1);
                InetAddress dstAddr = InetAddress.getByName(macAddr2);
                src = getNetworkInstance().findNetElemByIp(srcAddr.getHostAddress());
                dst = getNetworkInstance().findNetElemByIp(dstAddr.getHostAddress());
	    } catch (UnknownHostException upe) {
                db.println("createServerTrail: caught exception, e = " + upe.getMessage());
            }
            INodeModel nodeModel = src.getNodeModel();
            int framingType;

            try {
                framingType = NetCircuitManager.instance().
                              calcFramingType(circuitType, circuitSize);
            } catch (AbstractCmsIOException e) {
                db.println("failed to get framing type for node: " +
                           nodeModel.getNodeId() + " " + e.getMessage());
                return;
            }
            ServerTrailPrefs prefs = new ServerTrailPrefs();
            prefs.setSrc(src);
            prefs.setSrcEntity(srcEntity);
            prefs.setDest(dst);
            prefs.setDestEntity(destEntity);
            if (src_vt != 0) {
                prefs.setSrcPoolStart(HoLoFactory.
                      createHoLoNum(HoLoFactory.ho2HoNum(framingType, src_ho),
                      HoLoFactory.idlVt2LoNum(framingType, circuitSize, src_vt)));
                prefs.setDestPoolStart(HoLoFactory.
                      createHoLoNum(HoLoFactory.ho2HoNum(framingType, dest_ho),
                      HoLoFactory.idlVt2LoNum(framingType, circuitSize, dest_vt)));
            } else {
                prefs.setSrcPoolStart(HoLoFactory.ho2HoNum(framingType, src_ho));
                prefs.setDestPoolStart(HoLoFactory.ho2HoNum(framingType, dest_ho));
            }

            prefs.setProtectionType(protectionType);
            prefs.setSrlg(srlg);
            prefs.setCost(cost);
            prefs.setNx(nx);
            prefs.setPhyLinkType(5);
            prefs.setCircuitSize(CircuitSize.getCircuitSize(circuitSize));

            try {
                createServerTrailLink(prefs);
	    } catch (ServerTrailException ste) {
                if (db.on())
                   db.println("createServerTrail: caught exception, e = " + ste.getMessage());
            }
        }

        /**
         * The diagnostics dump delegates to dump().
         */
        public void dumpDiag() {



            dump();
        }

        /**
         * Thread pool action callback; no work is done here.
         */
        public void doAction() {

        }

        /**
         * Failure callback from the thread pool; nothing is done with the worker.
         */
        public void failedAction(IThreadWorker worker) {

        }

    }
}
