/*
 * Tracks network links whose role is not yet settled and turns them into final links. Links are
 * sorted into four synchronized lists as change notifications arrive. newNetLink, reached from
 * update on CHANGED events, files each link by its concrete type and validity, and DELETED events
 * drop it from every list. doAction runs three passes in a fixed order: unknown links are rebuilt
 * through NetLinkFactory and swapped into the network, OSC links yield one or two DWDM links, and
 * source-terminated links are chained through unprocessed links into composite links. One instance
 * is built lazily, and its constructor starts a background thread that alternately asks the
 * server-trail and LMP managers to discover links.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CannotPerform;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** 
 * This class is responsible for managing NetLinks that have an undecided
 * status, source terminated links for example.
 *
 */

public class NetLinkManager implements Observer {
    /**
     * Lazily created single instance. It is set only inside the synchronized instance(), so the
     * constructor and the thread it starts run at most once.
     */
    private static NetLinkManager nlMgr;
    
    private Network net;

    /**
     * Non-routable links of physical link type 1 or 2 whose near end is cross-connect capable
     * while the neighbour end is not. spliceLinks takes its seeds from a copy of this list.
     */
    private List    sourceTerminatedLinkList;
    /**
     * Candidates spliceLinks may append to a path: type 1 or 2 links that don't qualify as
     * source-terminated, plus all valid unspliced links of type 3 or 6. Links used inside a
     * composite as contained components stay here.
     */
    private List    unprocessedLinkList;
    /**
     * Valid UnknownNetLinks waiting for processUnknownLinks, which drains the list from the front.
     */
    private List    unknownLinkList;
    /**
     * Valid OscNetLinks awaiting conversion. A link leaves this list only when createDwdmLink
     * succeeds or a DELETED event arrives, so a failed conversion is retried on the next
     * processOscLinks pass.
     */
    private List    oscLinkList;
    
    /**
     * The inner debug class also lets the debug facility dump the four lists and trigger doAction.
     */
    private SDebug db = new NetLinkManagerDebug("NetLinkManager");

    /**
     * Constructor for NetLinkManager.
     */
    private NetLinkManager() {
        // The network's debug switch is read only here, once. If it is on, this manager's debug
        // output is turned on too.
        this.net = Network.instance();
        // Each list is wrapped so that single add, remove and contains calls are atomic. Iteration
        // still needs an explicit lock on the list, which the copy methods and dump methods take.
        this.sourceTerminatedLinkList = Collections.synchronizedList(new LinkedList());
        this.unprocessedLinkList = Collections.synchronizedList(new LinkedList());
        this.unknownLinkList = Collections.synchronizedList(new LinkedList());
        this.oscLinkList = Collections.synchronizedList(new LinkedList());
        if(net.db.on() == true) {
            this.db.set(true);
        }
        if(db.on() == true) {
            db.println("Creating new NetLinkManager");
        }
        // Each loop turn sleeps five seconds before each of two discovery calls, so each call
        // recurs roughly every ten seconds. Each call has its own try, so an exception in one is
        // only logged and neither stops the other call nor ends the thread.
        Thread thread = new Thread("NetLinkManager") {
            public void run() {
                while(true) {
                    try {
                        sleep(5000);
                        NetServerTrailManager.instance().discoverServerTrails();
                    } catch(Exception ex) {
                        db.println("NetLinkManager hit an exception");
                        db.printStackTrace(ex);
                    }
                    try {
                        sleep(5000);
                        LmpNetLinkManager.instance().discoverLMPLinks();
                    } catch(Exception ex) {
                        db.println("NetLinkManager hit an exception");
                        db.printStackTrace(ex);
                    }
                }
            }
        };
        thread.setName("CTC NetLinkManager Thread");
        thread.start();
    }
    
    /**
     * Synchronized so that two first calls racing each other cannot build two managers and start
     * two threads.
     */
    public static synchronized NetLinkManager instance() {
        if(nlMgr == null) {
            nlMgr = new NetLinkManager();
        }
        return nlMgr;
    }

    /**
     * A new NetLink was discovered, save it based on its type
     * @param link The link to save
     */
    protected synchronized void newNetLink(INetLink link) {
        // The observer is registered before any validity check. A link rejected below as not ready
        // still sends later CHANGED events through update back into this method, and that is how
        // it gets filed once it becomes valid.
        link.addObserver(this);
        // An unknown link that is valid and new is added. If it is already flagged deleted, it is
        // removed again at once; otherwise the network is asked to queue an update event. A
        // duplicate is ignored without any log line.
        if(link instanceof UnknownNetLink) {
            if(((UnknownNetLink)link).isValid() == false) {
                // not ready yet
                if(db.on() == true) {
                    db.println("newNetLink: NL " + link.toString() + " not yet ready");
                }
            }
            else if(unknownLinkList.contains(link) == false) {
                if(db.on() == true) {
                    db.println("newNetLink: adding unknown NL " + link.toString());
                }
                unknownLinkList.add(link);
                if(link.isDeleted() == true) {
                    deleteNetLink(link);
                }
                else {
                    net.queueNetworkUpdateEvent();
                }
            }
        }
        else if(link instanceof OscNetLink) {
            if(((OscNetLink)link).isValid() == false) {
                if(db.on() == true) {
                    db.println("newNetLink: NL " + link.toString() + " not valid");
                }
            }
            else if(oscLinkList.contains(link) == false) {
                if(db.on() == true) {
                    db.println("newNetLink: adding OSC NL " + link.toString());
                }
                oscLinkList.add(link);
                if(link.isDeleted() == true) {
                    deleteNetLink(link);
                }
                else {
                    net.queueNetworkUpdateEvent();
                }
            }
            else {
                if(db.on() == true) {
                    db.println("newNetLink: already in list " + link.toString());
                }
            }
        }
        else if(link instanceof NonRoutableNetLink) {
            // A spliced link has already been consumed by createCompositeLink, so it is not filed
            // again when it reports a later change.
            if((((NonRoutableNetLink)link).isValid() == false) || (((NonRoutableNetLink)link).isSpliced() == true)) {
                if(db.on() == true) {
                    db.println("newNetLink: NL " + link.toString() + " not valid");
                }
            }
            else {
                // Types 1 and 2 are split by cross-connect capability, and types 3 and 6 go only
                // to the unprocessed list. Links of any other type land in no list, but this
                // manager keeps observing them.
                switch(link.getLinkModel().physicalLinkType()) {
                    case 1 :
                    case 2 :
                        // Only an XC-capable near end facing a non-XC-capable neighbour becomes a
                        // seed. For example, XC true with neighbour XC true, or XC false with
                        // anything, goes to the unprocessed list instead.
                        if((link.getLinkModel().isXcCapable() == true) && (link.getLinkModel().isNbrXcCapable() == false)) {
                            if(sourceTerminatedLinkList.contains(link) == false) {
                                if(db.on() == true) {
                                    db.println("newNetLink: adding non-routable NL " + link.toString());
                                }
                                sourceTerminatedLinkList.add(link);
                            }
                        }
                        else {
                            if(unprocessedLinkList.contains(link) == false) {
                                if(db.on() == true) {
                                    db.println("newNetLink: adding non-routable NL " + link.toString());
                                }
                                unprocessedLinkList.add(link);
                            }
                        }
                        // In this branch the deleted check and the update event run even when the
                        // link was already in its list. The type 3 and 6 branch acts only when the
                        // link is newly added.
                        if(link.isDeleted() == true) {
                            deleteNetLink(link);
                        }
                        else {
                            net.queueNetworkUpdateEvent();
                        }
                        break;
                    case 3 :
                    case 6 : {
                            if(unprocessedLinkList.contains(link) == false) {
                                if(db.on() == true) {
                                    db.println("newNetLink: adding non-routable NL " + link.toString());
                                }
                                unprocessedLinkList.add(link);
                                if(link.isDeleted() == true) {
                                    deleteNetLink(link);
                                }
                                else {
                                    net.queueNetworkUpdateEvent();
                                }
                            }
                        }
                        break;
                    default :
                        break;
                }
            }
        }
    }

    /**
     * An existing NetLink has been deleted, remove it from our internal
     * lists also
     * @param link The link to remove
     */
    private void deleteNetLink(INetLink link) {
        // The link is removed from all four lists without checking which one held it, since
        // removing an absent element leaves a list unchanged. The observer is detached so later
        // events from this link are no longer seen.
        sourceTerminatedLinkList.remove(link);
        unprocessedLinkList.remove(link);
        unknownLinkList.remove(link);
        oscLinkList.remove(link);
        link.deleteObserver(this);
    }

    /**
     * Find all NetLinks that terminate at a source and are not connected or
     * have not been connected to another link yet
     * @return The list of source terminated links
     */
    private Collection getSourceTerminatedLinks() {
        // The copy is taken under the list's own lock, so spliceLinks can consume it freely while
        // the manager's list keeps changing.
        LinkedList serviceableList = null;
        synchronized(sourceTerminatedLinkList) {
            serviceableList = new LinkedList(sourceTerminatedLinkList);
        }
        return(serviceableList);
    }
    
    /**
     * A fresh copy is returned on each call. spliceLinks takes one per seed, so links removed from
     * candidates for one seed are available again for the next.
     */
    private Collection getUnprocessedLinks() {
        LinkedList serviceableList = null;
        synchronized(unprocessedLinkList) {
            serviceableList = new LinkedList(unprocessedLinkList);
        }
        return(serviceableList);
    }

    /**
     * The copy lets processOscLinks call deleteNetLink on oscLinkList while it iterates.
     */
    private Collection getOscLinks() {
        LinkedList serviceableList = null;
        synchronized(oscLinkList) {
            serviceableList = new LinkedList(oscLinkList);
        }
        return(serviceableList);
    }

    /**
     * Splice any source terminated links into a path of connected links
     */
    private synchronized void spliceLinks() {
        // For each seed, the loop walks forward by looking for an unprocessed link whose source
        // endpoint matches the current seed's destination endpoint. A match whose neighbour end
        // isn't XC capable is an intermediate hop and becomes the new seed. A match whose
        // neighbour end is XC capable can end the path, which is then turned into a composite. If
        // no match is found, the walk ends with nothing built.
        List     pathLinks;
        LinkedList srcTermLinkList;
        List     requiredLinkList;
        // This local shadows the field of the same name. Every removal below changes only the
        // copy, never the manager's list.
        List     unprocessedLinkList;
        NonRoutableNetLink  srcTermLink, seed, matchingLink;
        boolean  linkMatched;
        int      protectSlot;
        int[]    protectPort;
        
        // Collects, per seed, the larger of two path ends whose physical sizes differ.
        // createCompositeLink keeps those links in the manager's lists, and the XC-capable ones
        // are re-queued as seeds below.
        requiredLinkList = new LinkedList();
        // The cast holds because getSourceTerminatedLinks builds a LinkedList.
        srcTermLinkList = (LinkedList)getSourceTerminatedLinks();
        while(srcTermLinkList.size() > 0) {
            seed = (NonRoutableNetLink)srcTermLinkList.removeFirst();
            srcTermLink = seed;
            if(db.on() == true) {
                db.println("spliceLinks: processing SRC term. NL " + seed.toString());
            }
            pathLinks = new LinkedList();
            linkMatched = false;

            unprocessedLinkList = (LinkedList)getUnprocessedLinks();
            pathLinks.add(seed);
            // The seed is taken out of the candidates so it can't match itself when it is also in
            // the unprocessed list.
            unprocessedLinkList.remove(seed);
            do {
                matchingLink = findMatchingLink(seed.getDst(),
                                                seed.getDstSlot(),
                                                seed.getDstPort(),
                                                seed.isDstDwdmPort(),
                                                unprocessedLinkList);
                // 7 is Y-cable protection
                if((matchingLink == null) && (seed.getProtectionType() == 7)) {
                    if(db.on() == true) {
                        db.println("spliceLinks: match not found using YCable working port, trying protect port");
                    }
                    // For a Y-cable seed, the search is retried using the slot and port of the
                    // protect-port entity on the destination node. If that lookup fails, slot 0
                    // and an empty port array are searched for instead.
                    protectSlot = getProtectSlot(seed, false);
                    protectPort = getProtectPort(seed, false);
                    matchingLink = findMatchingLink(seed.getDst(),
                                                    protectSlot,
                                                    protectPort,
                                                    seed.isDstDwdmPort(),
                                                    unprocessedLinkList);
                }
                // No candidate was found. Seed becomes null and the loop condition stops the walk
                // with linkMatched false, so no composite is built for this seed.
                if(matchingLink == null) {
                    seed = matchingLink;
                }
                else if(!matchingLink.getLinkModel().isNbrXcCapable()) {
                    pathLinks.add(matchingLink);
                    unprocessedLinkList.remove(matchingLink);
                    seed = matchingLink;
                    if(db.on() == true) {
                        db.println("spliceLinks: found match, setting new seed");
                    }
                }
                else if(srcTermLink.getPhysicalSize() != matchingLink.getPhysicalSize()) {
                    pathLinks.add(matchingLink);
                    linkMatched = true;
                    if(db.on() == true) {
                        db.println("spliceLinks: Link successfully spliced");
                    }
                    if(srcTermLink.getPhysicalSize() > matchingLink.getPhysicalSize()) {
                        requiredLinkList.add(srcTermLink);
                    }
                    else {
                        requiredLinkList.add(matchingLink);
                    }
                }
                else if(pathLinks.size() <= 1) {
                    pathLinks.add(matchingLink);
                    linkMatched = true;
                    if(db.on() == true) {
                        db.println("spliceLinks: Link successfully spliced");
                    }
                }
                else if(ComparisonUtil.compare(((srcTermLink)).getDstPort(), ((matchingLink)).getSrcPort()) != 0) {
                    // not physically compatible
                    if(db.on() == true) {
                        db.println("spliceLinks: excluding matching Link");
                    }
                    unprocessedLinkList.remove(matchingLink);
                }
                else {
                    pathLinks.add(matchingLink);
                    linkMatched = true;
                    if(db.on() == true) {
                        db.println("spliceLinks: Link successfully spliced");
                    }
                }
            } while(!linkMatched && (matchingLink != null));
            if(linkMatched == true) {
                // Found a physically connected link
                createCompositeLink(pathLinks, requiredLinkList);
            }
            // Re-queued links are appended to the local seed list, so the outer while loop
            // processes them in this same call. The required list is cleared after each seed so
            // marks don't carry over.
            Iterator iter = requiredLinkList.iterator();
            while(iter.hasNext()) {
                NonRoutableNetLink link = (NonRoutableNetLink)iter.next();
                if(link.isXcCapable()) {
                    if(db.on() == true) {
                        db.println("spliceLinks: adding required link " + link.toString() + " to SRC term links");
                    }
                    srcTermLinkList.add(link);
                }
            }
            requiredLinkList.clear();
        }
    }
    
    /**
     * Looks up the Y-cable protect-port entity index from the link model on the source node or
     * destination node, chosen by src, and returns that entity's slot. It returns 0 when the node
     * has no entity table, when no entity sits at that index, or when the lookup throws.
     */
    private int getProtectSlot(NonRoutableNetLink link, boolean src) {
        int entityIndex = link.getLinkModel().getYCableProtectPortEntityIndex();
        INodeModel node = src ? link.getSrc().getNodeModel() : link.getDst().getNodeModel();
        int slot = 0;

        try {
            IEntityTableModel etm = node.getEntityTable();
            if(etm == null) {
                return slot;
            }
            IEntityModel entity = etm.getEntityModelByIndex(entityIndex);
            if(entity == null) {
                return slot;
            }
            slot = entity.getSlot();
            if(db.on() == true) {
                db.println("getProtectSlot: NE " + node.getHostName() + ", YCable prot slot " + slot);
            }
        }
        catch(AbstractCmsNoSuchEntityException ex) {
            if(db.on() == true) {
                db.println("getProtectSlot: entity index invalid");
            }
        }
        return slot;
    }

    /**
     * Same lookup as getProtectSlot, but it returns the entity's port number array from
     * AbstractNetLink.getPortNum. It returns an empty array in each of the same three failure
     * cases.
     */
    private int[] getProtectPort(NonRoutableNetLink link, boolean src) {
        int entityIndex = link.getLinkModel().getYCableProtectPortEntityIndex();
        INodeModel node = src ? link.getSrc().getNodeModel() : link.getDst().getNodeModel();

        try {
            IEntityTableModel etm = node.getEntityTable();
            if(etm == null) {
                return new int[0];
            }
            IEntityModel entity = etm.getEntityModelByIndex(entityIndex);
            if(entity == null) {
                return new int[0];
            }
            int[] port = AbstractNetLink.getPortNum(entity);
            if(db.on() == true) {
                db.println("getProtectPort: NE " + node.getHostName() + ", YCable prot port " + PortHelper.getConcatenatedString(port));
            }
            return port;
        }
        catch(AbstractCmsNoSuchEntityException ex) {
            if(db.on() == true) {
                db.println("getProtectPort: entity index invalid");
            }
            return new int[0];
        }
    }

    /**
     * Scans the candidates in list order and returns the first valid link whose source endpoint
     * matches the requested one, or null. For Y-cable candidates the candidate's protect source
     * slot and port are also tried. With debug on, every candidate is printed before the scan.
     */
    private NonRoutableNetLink findMatchingLink(INetElement node, int dstSlot, int[] dstPort, boolean dwdm, Collection list) {
        NonRoutableNetLink result = null;
        
        if(db.on()) {
            db.println("findMatchingLink: for NE " + node.getHostName() + ", slot => " + dstSlot + ", port => " + PortHelper.getConcatenatedString(dstPort) + ", trunk => " + dwdm);
            for(NonRoutableNetLink myLink : (Collection<NonRoutableNetLink>) list) {
                db.println("candidate NL => " + myLink.toString());
            }
        }
        for(NonRoutableNetLink link : (Collection<NonRoutableNetLink>)list) {
            if(db.on()) {
                db.println("findMatchingLink: trying NL " + link.toString());
                db.println("findMatchingLink: src slot => " + link.getSrcSlot() + ", src port => " + PortHelper.getConcatenatedString(link.getSrcPort()) + ", src DWDM => " + link.isSrcDwdmPort());
            }
            if(!link.isValid()) {
                if(db.on() == true) {
                    db.println("findMatchingLink: ignoring invalid NL");
                }
                continue;
            }
            
            // The requested endpoint (a seed's destination) is compared with the candidate's
            // source endpoint.
            if(doEndpointsMatch(node, dstSlot, dstPort, dwdm, link.getSrc(), link.getSrcSlot(), link.getSrcPort(), link.isSrcDwdmPort())) {
                if(db.on() == true) {
                    db.println("findMatchingLink: found matching NL " + link.toString());
                }
                result = link;
                break;
            }
            // 7 is Y-cable protection
            else if(link.getProtectionType() == 7) {
                if(db.on() == true) {
                    db.println("findMatchingLink: match not found using YCable working port, trying protect port");
                }
                int protectSlot = getProtectSlot(link, true);
                int[] protectPort = getProtectPort(link, true);
                if(doEndpointsMatch(node, dstSlot, dstPort, dwdm, link.getSrc(), protectSlot, protectPort, link.isSrcDwdmPort())) {
                    if(db.on() == true) {
                        db.println("findMatchingLink: found matching NL " + link.toString());
                    }
                    result = link;
                    break;
                }
            }
        }
        
        return(result);
    }

    /**
     * A match needs the same node object (compared by identity) and the same slot. It also needs
     * the DWDM flags to differ and the ComparisonUtil.compare result on the ports to be zero.
     */
    private boolean doEndpointsMatch(INetElement node1, int slot1, int[] port1, boolean dwdm1, INetElement node2, int slot2, int[] port2, boolean dwdm2) {
        // For example, dwdm1 true with dwdm2 false can match, while both true or both false
        // cannot, whatever the ports are.
        if((node1 == node2) &&
           (slot1 == slot2) &&
           (dwdm1 != dwdm2) &&
           (ComparisonUtil.compare(port1, port2) == 0))
        {
            return(true);
        }
        return(false);
    }

    /**
     * Creates a composite link based on the source terminated links we spliced
     * together.
     * 
     * @param path The path of NetLinks that we spliced together.
     * @param requiredLinkList The links that must stay in our lists.
     */
    private void createCompositeLink(Collection path, Collection requiredLinkList) {
        // Classifies each path link. An XC-capable near end becomes the first link, whose source
        // starts the composite. A link with an XC-capable neighbour becomes the last link, whose
        // destination ends it. Everything else is contained. A later link of the same class
        // overwrites the earlier one. The model built below reads both firstLink and lastLink, so
        // the path must supply one of each.
        NonRoutableNetLink firstLink;
        NonRoutableNetLink lastLink;
        LinkedList containedLinks;

        if(db.on() == true) {
            db.println("createCompositeLink: Composite Link components:");
        }

        firstLink = lastLink = null;
        containedLinks = new LinkedList();
        // Sum of the component costs; links of cost 10, 5 and 10 give 25, passed into the
        // composite's model.
        int cost = 0;
        
        for(NonRoutableNetLink link : (Collection<NonRoutableNetLink>) path) {
            if(db.on()) {
                db.println("createCompositeLink:     " + link.toString());
            }
            // We're using this link in a composite link; the first and last
            // components are dropped from our lists unless they are required
            link.setIsSpliced(true);
            cost += link.getCost(); // TODO assumes routing... it might not be
            // The first and last links leave the manager's list and stop being observed unless
            // they are required. Contained links keep their observer and stay in the manager's
            // unprocessed list, but they are now marked spliced, so newNetLink ignores their later
            // CHANGED events.
            if(link.getLinkModel().isXcCapable()) {
                firstLink = link;
                if(!requiredLinkList.contains(link)) {
                    sourceTerminatedLinkList.remove(link);
                    link.deleteObserver(this);
                }
            }
            else if(link.getLinkModel().isNbrXcCapable()) {
                lastLink = link;
                if(!requiredLinkList.contains(link)) {
                    unprocessedLinkList.remove(link);
                    link.deleteObserver(this);
                }
            }
            else {
                containedLinks.add(link);
            }
        }

        // The composite runs from the first link's source entity to the last link's destination
        // entity. Link type, physical types, protection group and protection role are copied from
        // the first link, and the cost is the sum computed above.
        LinkModel info = new LinkModel(firstLink.getSrc().getNodeModel(),
            firstLink.getSrcEntityIndex(),
            null, lastLink.getDst().getNodeModel(),
            lastLink.getDstEntityIndex(), null,
            firstLink.getLinkModel().linkType(),
            firstLink.getLinkModel().physicalType(),
            firstLink.getLinkModel().physicalLinkType(),
            true, true, -1,
            -1, 3,
            "", (byte)0, firstLink.getLinkModel().protectionGroup(),
            firstLink.getLinkModel().protectionRole(), 
            cost, 0, 0);
        CompositeNetLink compositeLink = 
            new CompositeNetLink(net, info,
                firstLink, lastLink, containedLinks);
                
        // The network receives the composite; the component links are handed over inside it.
        net.addCompositeNetLink(compositeLink);
    }

    /**
     * Builds the working DWDM link from the OSC link's OTS source and destination ports. A protect
     * link is built only when the protect destination index is non-zero, and the protect source
     * index is read only in that case. Any exception propagates, so processOscLinks keeps the OSC
     * link in its list. A working link built before a failing protect step stays in the network.
     */
    private void createDwdmLink(OscNetLink oscLink) throws NoSuchEquipment, FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException {
        int srcEntityIdx = 0;

        int dstEntityIdx = 0;

        int protSrcEntityIdx = 0;

        int protDstEntityIdx = 0;
        if(db.on()) {
            db.println("createDwdmLink: getOtsSrcPort From:" + oscLink.getSrc().getHostName() + " To:" + oscLink.getDst().getHostName());
        }
        srcEntityIdx = oscLink.getOtsSrcPort();
        if(db.on()) {
            db.println("createDwdmLink: srcEntityIdx " + Integer.toHexString(srcEntityIdx));
        }
        if(db.on()) {
            db.println("createDwdmLink: getOtsDstPort From:" + oscLink.getDst().getHostName() + " To:" + oscLink.getSrc().getHostName());
        }
        dstEntityIdx = oscLink.getOtsDstPort();
        if(db.on()) {
            db.println("createDwdmLink: dstEntityIdx " + Integer.toHexString(dstEntityIdx));
        }
        // The last argument ends up in the position that createCompositeLink fills with the
        // protection role: 1 here for the working link, 0 below for the protect one.
        createDwdmLink(oscLink, srcEntityIdx, dstEntityIdx, 1);
        protDstEntityIdx = oscLink.getOtsProtDstPort();
        if(protDstEntityIdx != 0) {
            protSrcEntityIdx = oscLink.getOtsProtSrcPort();
            if(db.on()) {
                db.println("createDwdmLink: Protected link from protSrcEntityIdx " + Integer.toHexString(protSrcEntityIdx) + " to protDstEntityIdx " + Integer.toHexString(protDstEntityIdx));
            }
            createDwdmLink(oscLink, protSrcEntityIdx, protDstEntityIdx, 0);
        }
    }

    /**
     * If a link with these endpoints already exists, it is reused. Otherwise, any link already
     * starting at the source port or ending at the destination port is deleted along with its
     * reverse, and a new link is created through the factory and added as a DWDM link. In both
     * cases the link then starts observing the OSC link.
     */
    private void createDwdmLink(OscNetLink oscLink, int srcEntityIdx, int dstEntityIdx, int working) throws NoSuchEquipment, FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException {
        INetElement src = oscLink.getSrc();
        INodeModel srcNodeModel = src.getNodeModel();;
        INetElement dst = oscLink.getDst();;
        INodeModel dstNodeModel = dst.getNodeModel();;
        Topology topology = oscLink.getTopology();;
        INetLink dwdmLink = null;
        // The model is built before the lookup because the redundancy searches read link type,
        // entity indexes, HO values, the PCA flag and link IDs from it.
        ILinkModel linkModel = new LinkModel(srcNodeModel, 
                                             srcEntityIdx, 
                                             null, 
                                             dstNodeModel, 
                                             dstEntityIdx, 
                                             null, 
                                             1,
                                             5,
                                             5, 
                                             true, 
                                             true, 
                                             -1, 
                                             -1,
                                             3,
                                             "",   // no blsr ring name
                                             (byte)0,
                                             0,
                                             working,
                                             1024, 
                                             0, 
                                             0);
        
        dwdmLink = Network.instance().findNetLink(src, srcEntityIdx, null, dst, dstEntityIdx, null, false, 1);
        if(dwdmLink == null) {
            INetLink redundant = Network.instance().findRedundantNetLinkFromSource(linkModel.linkType(),
                                                                                   src,
                                                                                   linkModel.srcEntityIndex(),
                                                                                   linkModel.srcHo(),
                                                                                   linkModel.isPca(),
                                                                                   linkModel.getSrcLinkId());
            if(redundant != null) {
                // a redundant link already starts at this port
                if(db.on()) {
                    db.println("createDwdmLink: found OTS SRC redundant link, let's dispose it: " + redundant.prettyString());
                }
                Network.instance().deleteNetLink(redundant);
                INetLink reverse = Network.instance().findReverseLink(redundant);
                if(reverse != null) {
                    if(db.on()) {
                        db.println("createDwdmLink: found OTS SRC redundant reverse link, let's dispose it: " + reverse.prettyString());
                    }
                    Network.instance().deleteNetLink(reverse);
                }
            }
            // The destination-side search runs even after a source-side deletion, so two distinct
            // conflicting links can both be removed in one call.
            redundant = Network.instance().findRedundantNetLinkFromDestination(linkModel.linkType(),
                                                                                dst,
                                                                                linkModel.dstEntityIndex(),
                                                                                linkModel.dstHo(),
                                                                                linkModel.isPca(),
                                                                                linkModel.getDstLinkId());
            if(redundant != null) {
                // a redundant link already ends on this port
                if(db.on()) {
                    db.println("createDwdmLink: found OTS DST redundant link, let's dispose it: " + redundant.prettyString());
                }
                Network.instance().deleteNetLink(redundant);
                INetLink reverse = Network.instance().findReverseLink(redundant);
                if(reverse != null) {
                    if(db.on()) {
                        db.println("createDwdmLink: found OTS DST redundant reverse link, let's dispose it: " + reverse.prettyString());
                    }
                    Network.instance().deleteNetLink(reverse);
                }
            }
            dwdmLink = NetLinkFactory.createNetLink(net, linkModel, src, dst, topology, false, false);
            if(db.on()) {
                db.println("createDwdmLink: link is new, add it to network");
            }
            net.addDwdmNetLink(dwdmLink);
        }
        else {
            if(db.on()) {
                db.println("createDwdmLink: link is already in the network");
            }
        }
        // The casts here and below rely on the found or created link being a DwdmNetLink. OPT ring
        // name and direction are copied only for nodes that don't provide the OPTICAL_SIDE
        // feature.
        if(!srcNodeModel.provides(Feature.OPTICAL_SIDE)) {
            ((DwdmNetLink)dwdmLink).setOptAttribs(oscLink.getOptRingName(), oscLink.getOptLinkDir());
        }
        ((DwdmNetLink)dwdmLink).startObserving(oscLink);
    }
    
    /**
     * Get the first UnknownNetLink from the unknownLinkList
     * @return The UnknownNetLink, if none are available will return null
     */
    private UnknownNetLink getNextUnknownLink() {
        // isEmpty and remove(0) are separate calls, so another thread can empty the list between
        // them. The catch turns that race into a null result, which ends the caller's loop.
        UnknownNetLink unknownLink = null;
        
        try {
            if(!unknownLinkList.isEmpty()) {
                unknownLink = ((UnknownNetLink)unknownLinkList.remove(0));
            }
        }
        catch(IndexOutOfBoundsException ex) {
            if(db.on() == true) {
                db.println("getNextUnknownLink: no Unknown links to process");
            }
        }
        return(unknownLink);
    }
    
    /**
     * Process all of our UnknownLinks and turn them into real links.
     */
    private void processUnknownLinks() {
        // Drains the list one link at a time until it is empty, so links added while the loop runs
        // are also handled. The link is removed from the list before being replaced, and
        // deleteNetLink is not called for it here.
        UnknownNetLink unknownLink = getNextUnknownLink();
        INetLink newLink;
        while(unknownLink != null) {
            if(db.on() == true) {
                db.println("processUnknownLinks: processing NL " + unknownLink.toString());
            }
            LinkModel   linkModel = (LinkModel)unknownLink.getLinkModel();
            // The rebuilt model fixes the link type to 1 and otherwise copies endpoints, physical
            // attributes, XC flags and protection type from the link. Ring, protection group and
            // role, cost, PCA revert mode and direction come from its existing model, which the
            // cast above requires to be a LinkModel.
            ILinkModel  newLinkModel = new LinkModel(unknownLink.getSrc().getNodeModel(),
                unknownLink.getSrcEntityIndex(),
                null, unknownLink.getDst().getNodeModel(),
                unknownLink.getDstEntityIndex(), null,
                1,
                unknownLink.getPhysicalType(),
                unknownLink.getPhysicalLinkType(),
                unknownLink.isXcCapable(),
                unknownLink.isNbrXcCapable(),
                -1,
                -1,
                unknownLink.getProtectionType(),
                linkModel.blsrRingName(),
                linkModel.blsrNodeId(),
                linkModel.protectionGroup(),
                linkModel.protectionRole(),
                linkModel.cost(),
                linkModel.pcaRevertMode(),
                linkModel.getLinkDir());
            
            newLink = NetLinkFactory.createNetLink(net,
                                                   newLinkModel,
                                                   unknownLink.getSrc(),
                                                   unknownLink.getDst(),
                                                   unknownLink.getTopology(),
                                                   unknownLink.isSdccLink(),
                                                   true);
            
            // The network swaps the unknown link for the newly built one.
            net.replaceUnknownLink(unknownLink, newLink);
            
            unknownLink = getNextUnknownLink();
        }
    }

    /**
     * Process all of our OscNetLinks and turn them into DwdmNetLinks.
     */
    private void processOscLinks() {
        if(db.on()) {
            db.println("processOscLinks: entry processing NL");
        }
        // Iterates over a copy, because a successful conversion removes the link from oscLinkList
        // through deleteNetLink during the loop.
        for(OscNetLink link : (Collection<OscNetLink>)getOscLinks()) {
            if(db.on()) {
                db.println("processOscLinks: processing NL " + link.toString());
            }
            try {
                createDwdmLink(link);
                // Reached only when createDwdmLink returned normally. Each listed exception is
                // only logged, leaving the link queued for the next pass.
                deleteNetLink(link);
            }
            catch(NoSuchEquipment ex) {
                if(db.on()) {
                    db.println("NoSuchEquipment: processing NL " + link.toString());
                }
            }
            catch(FeatureUnsupported ex) {
                if(db.on()) {
                    db.println("FeatureUnsupported: processing NL " + link.toString());
                }
            }
            catch(CannotPerform ex) {
                if(db.on()) {
                    db.println("CannotPerform: processing NL " + link.toString());
                }
            }
            catch(AbstractCmsNoSuchElementException ex) {
                if(db.on()) {
                    db.println("AbstractCmsNoSuchElementException: processing NL " + link.toString());
                }
            }
        }
    }

    /**
     * Fixed order: unknown links, then OSC links, then splicing. In this class, only
     * NetLinkManagerDebug.doAction calls it; the constructor's thread does not.
     */
    protected void doAction() {
        processUnknownLinks();
        processOscLinks();
        spliceLinks();
    }
    
    /**
     * Only INetLink observables are handled, and the update type is compared by identity. CHANGED
     * re-runs newNetLink, whose contains checks avoid duplicates. DELETED removes the link from
     * every list. Any other argument is ignored.
     */
    public void update(Observable o, Object arg) {
        if(o instanceof INetLink){
            INetLink link = (INetLink)o;
            if(arg == ModelUpdateType.CHANGED) {
                if(db.on() == true) {
                    db.println("update: received CHANGED event from " + link.toString());
                }
                newNetLink(link);
            }
            else if(arg == ModelUpdateType.DELETED) {
                if(db.on() == true) {
                    db.println("update: received DELETED event from " + link.toString());
                }
                deleteNetLink(link);
            }
        }
    }
    
    /**
     * An inner class, so its dump methods reach the outer lists and doAction. Printing goes
     * through the outer db field, which holds this same debug object.
     */
    public class NetLinkManagerDebug extends SDebug {
        public NetLinkManagerDebug(String name) {
            super(name);
        }
        
        /**
         * Prints the lists in a fixed order: source-terminated, unprocessed, unknown, OSC.
         */
        public final void dump() {
            dumpSrcTermLinks();
            dumpUnprocessedLinks();
            dumpUnknownLinks();
            dumpOscLinks();
        }

        public final void doAction() {
            NetLinkManager.this.doAction();
        }

        /**
         * Prints nothing.
         */
        public final void dumpObservers() {
        }

        public final void dumpSrcTermLinks() {
            db.println("======================================");
            db.println("SRC term. Links:");
            // The lock is held across the loop because the synchronized wrapper guards single
            // calls, not iteration.
            synchronized(sourceTerminatedLinkList) {
                for(INetLink link : (List<INetLink>)sourceTerminatedLinkList) {
                    db.println(link.toString());
                }
            }
        }

        public final void dumpOscLinks() {
            db.println("======================================");
            db.println("OSC Links:");
            synchronized(oscLinkList) {
                for(INetLink link : (List<INetLink>)oscLinkList) {
                    db.println(link.toString());
                }
            }
        }
        
        public final void dumpUnprocessedLinks() {
            db.println("======================================");
            db.println("Unprocessed Links:");
            synchronized(unprocessedLinkList) {
                for(NonRoutableNetLink link : (List<NonRoutableNetLink>)unprocessedLinkList) {
                    db.println(link.toString());
                }
            }
        }
                
        public final void dumpUnknownLinks() {
            db.println("=======================================");
            db.println("Unknown Links:");
            synchronized(unknownLinkList) {
                for(UnknownNetLink link : (List<UnknownNetLink>) unknownLinkList) {
                    db.println(link.toString());
                }
            }
        }
    }
}
