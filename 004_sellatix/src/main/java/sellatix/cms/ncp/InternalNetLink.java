/*
 * Models a link inside one network element, joining a source entity index to a destination entity
 * index, as an INetLink that routing and display code can hold like any other link. The
 * constructor records both ends, puts the link itself into a one-element links list, stamps the
 * creation time and then reads the source shelf, slot and port from the source node's entity
 * table. Nearly every other INetLink query returns a fixed value such as null, false, zero, -1 or
 * a "Not applicable" text. As a result the link reports itself as unprotected, not routable and
 * not usable for provisioning. The observer methods are overridden to do nothing.
 */
package sellatix.cms.ncp;

import sellatix.cms.fv.net.IFvLinkModel;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.ISrg;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SptCompositeNetLink;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Topology;
import sellatix.util.IHoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

// Static Internal Net Link class, created to be able to introduce any logic 
// to internal model links
public class InternalNetLink extends CmsObservable implements INetLink
{
    /**
     * Network elements at the two ends; equals compares these together with the two entity
     * indexes.
     */
    INetElement srcNe;
    INetElement dstNe;

    /**
     * Indexes into the node's entity table. The source index is looked up in
     * acquireSrcSlotAndPort, and both are printed in hex by prettyString.
     */
    int srcEntityIndex;
    int dstEntityIndex;

    /**
     * Location defaults are shelf 1, slot 0 and an empty port array. The source values are
     * replaced only when the entity lookup succeeds; nothing in this class assigns the destination
     * values, so they keep these defaults.
     */
    protected int srcShelf = 1;
    protected int srcSlot = 0;
    protected int[] srcPort = new int[0];
    protected IHoNum srcHo;
    protected int dstShelf = 1;
    protected int dstSlot = 0;
    protected int[] dstPort = new int[0];
    protected IHoNum dstHo;

    /**
     * Debug channel shared by all instances; its messages are printed only when db.on() is true.
     */
    protected static SDebug db = new SDebug("InternalNetLink");

    /**
     * Raw list returned by getLinksList; after construction it holds just this link.
     */
    ArrayList linksList;

    /**
     * Creation time in milliseconds since the epoch, returned by getTimestamp.
     */
    private long timestamp;

    /**
     * The srcHo and dstHo parameters are not stored, so getSrcHo and getDstHo return null unless a
     * subclass sets those fields.
     */
    InternalNetLink(INetElement src, INetElement dst, int srcIndex, int dstIndex, IHoNum srcHo, IHoNum dstHo) 
    {
        srcNe = src; 
        dstNe = dst;
        srcEntityIndex = srcIndex;
        dstEntityIndex = dstIndex;

        linksList = new ArrayList();
        // The link adds itself, so code that walks a link as a list of links sees a chain of
        // length one.
        linksList.add(this);
        timestamp = System.currentTimeMillis();

        // Must run after the fields above are set, because it reads the source element and index
        // through getSrc and getSrcEntityIndex.
        acquireSrcSlotAndPort();
    }

    /**
     * Fills srcShelf, srcSlot and srcPort from the entity model found at srcEntityIndex in the
     * source node's entity table. The defaults stay in place when the node model is not
     * initialised, the table is null, no entity sits at that index, or the lookup throws
     * AbstractCmsNoSuchEntityException.
     */
    protected void acquireSrcSlotAndPort() 
    {
        boolean addObs = false;
        INodeModel nm = getSrc().getNodeModel();
        if (nm.isInited()) {
            try {
                IEntityTableModel entityTable = nm.getEntityTable();
                if (entityTable != null) {
                    IEntityModel etm = entityTable.getEntityModelByIndex(getSrcEntityIndex());
                    if (etm != null) {
                        // Shelf ids are read only on nodes that provide the MULTISHELF feature;
                        // other nodes keep shelf 1.
                        if (nm.provides(Feature.MULTISHELF)) {
                            srcShelf = etm.getShelfId();
                        }
                        srcSlot = etm.getSlot();
                        // For example, a port entity on a node without EXP_PORT_NUM yields a
                        // one-element array, and a non-port entity yields an empty array.
                        srcPort = getPortNum(etm);
                        // This branch only writes a debug line, and only when the slot is nonzero,
                        // at least one port was found and the node has a connection notifier.
                        if ((srcSlot != 0) && (srcPort.length > 0) && (nm.getConnectionNotifier() != null)) {
                            if (db.on()) db.println("acquireSrcSlotAndPort: deleting SRC NM ConnNotifier observer.");
                        }
                    } else {
                        addObs = true;
                    }
                } else {
                    addObs = true;
                }
            } catch (AbstractCmsNoSuchEntityException aex) {
                addObs = true;
                if (db.on()) db.println("acquireSrcSlotAndPort: entity index invalid");
            }
        } else {
            addObs = true;
        }
    }

    /**
     * Returns the entity's port numbers and never returns null. An IPortModel on a node with
     * EXP_PORT_NUM returns its full getPortNum array, any other IPortModel returns a one-element
     * array holding getPort, and a non-port entity returns an empty array.
     */
    protected static int[] getPortNum(IEntityModel etm) 
    {
        if (etm instanceof IPortModel) {
            if (etm.getNodeModel().provides(Feature.EXP_PORT_NUM)) {
                IPortModel pm = (IPortModel)etm;
                return pm.getPortNum();
            } else {
                return new int[] {etm.getPort()};
            }
        } else {
            return new int[0];
        }
    }
    
    //  Start of INetLink interface
    public INetElement getSrc() 
    {
        return srcNe;
    }

    public int getSrcEntityIndex() 
    {
        return srcEntityIndex;
    }

    public int[] getSrcPortNumber() 
    {
        return srcPort;
    }

    public int getSrcSlotNumber() 
    {
        return srcSlot;
    }

    public int getSrcShelfNumber() 
    {
        return srcShelf;
    }

    public IHoNum getSrcHo() 
    {
        return srcHo;
    }

    public INetElement getDst() 
    {
        return dstNe;
    }

    public int getDstEntityIndex() 
    {
        return dstEntityIndex;
    }

    public int[] getDstPortNumber() 
    {
        return dstPort;
    }

    public int getDstSlotNumber() 
    {
        return dstSlot;
    }

    public int getDstShelfNumber() 
    {
        return dstShelf;
    }

    public IHoNum getDstHo() 
    {
        return dstHo;
    }

    public ILinkModel getLinkModel() 
    {
        return null;
    }

    /**
     * The same constant type, 10, is returned for every instance.
     */
    public int getLinkType() 
    {
        return 10;
    }

    /**
     * Returns the field itself, not a copy, so changes made by a caller are seen by later calls.
     */
    public ArrayList getLinksList() 
    {
        return linksList;
    }

    /**
     * Builds a new list on each call, holding the source element first and then the destination.
     */
    public ArrayList getNodesList() 
    {
        ArrayList nodesList = new ArrayList();
        nodesList.add(srcNe);
        nodesList.add(dstNe);
        return nodesList;
    }

    public int getPhysicalType() 
    { 
        return 1; 
    }

    public ILinkPhysicalType getPhysicalTypeObj() 
    {
        return null;
    }

    public int getProtectionType() 
    {
        return 3;
    }

    /**
     * The setters in this class ignore their argument. For example, getProtectionType still
     * returns 3 after setProtectionType(1).
     */
    public void setProtectionType(int pt) 
    {
    }
            
    public boolean isSdccLink()
    {
        return false;
    }

    public int getProtectionGroup() 
    {
        return 0;
    }

    public void setPhysicalType(int pt) 
    {
    }

    public int getSrcLinkId() 
    {
        return 0;
    }

    public int getDstLinkId() 
    {
        return 0;
    }

    public void setCost(int cost) 
    {
    }

    public int getCost() 
    {
        return 0;
    }

    /**
     * The SRLG operations do nothing and never throw, and getSrlgList returns null, so callers
     * must check for null before iterating.
     */
    public void addSrlg(ISrg _srg) throws SanityCheckFailed 
    {
    }

    public void removeSrlg(ISrg _srg) throws SanityCheckFailed 
    {
    }

    public void clearSrlg() throws SanityCheckFailed 
    {
    }

    public LinkedList getSrlgList() throws SanityCheckFailed 
    {
        return null;
    }

    public IPoolModel getSrcPool() 
    {
        return null;
    }

    public IPoolModel getDstPool() 
    {
        return null;
    }

    public ILabelSet getSrcLabelSet(int dir, int shelf) 
    {
        return null;
    }

    public ILabelSet getDstLabelSet(int dir, int shelf) 
    {
        return null;
    }

    /**
     * No spans are offered; both span queries return null rather than an empty result.
     */
    public INetLinkSpan[] getAllAvailSpans(int direction, int size) 
    {
        return null;
    }

    public INetLinkSpan getAvailSpan(int direction, int size) 
    {
        return null;
    }

    /**
     * The state is always 1, and prettyString prints "State=Up" whatever the state.
     */
    public int state() 
    {
        return 1;
    }

    // If it is the target, then it must be Unprotected, therefore, it is full 
    // unprotected. If it is an intermediate node then it has no protection
    public boolean isProtected() 
    {
        return false;
    }

    /**
     * Together with isProtected, isFullyProtected and isFullyLineProtected, this makes the link
     * report itself as fully unprotected.
     */
    public boolean isFullyUnprotected() 
    {
        return true;
    }

    public boolean isFullyProtected() 
    {
        return false;
    }

    public boolean isFullyLineProtected() 
    {
        return false;
    }
    
    public List getAvailableHoNumbers(int direction, int size) 
    {
        // This has to be properly implemented
        return null;
    }

    public List getAvailableLoNumbers(IHoNum hoNumber, int size) 
    {
        // This has to be properly implemented
        return null;
    }

    /**
     * The link never reports bandwidth or circuit support, while the HO validity checks below
     * accept any value, including null, because they ignore their argument.
     */
    public boolean availBW(RoutePrefs prefs) 
    {
        // Have to return a proper value
        return false;
    }

    public boolean canSupportCircuitSize(int size, int direction) 
    {
        return false;
    }

    public boolean canSupportCircuitDirection(int direction) 
    {
        return false;
    }

    public boolean isValidSrcHoNumber(IHoNum ho) 
    {
        return true;
    }

    public boolean isValidDstHoNumber(IHoNum ho) 
    {
        return true;
    }

    public void dispose() 
    {
    }

    public long getTimestamp() 
    {
        return timestamp;
    }

    // Return the model of the topology to which this link belongs
    public Topology getTopology() 
    {
        return null;
    }

    public int getTopoId() 
    {
        return -1;
    }

    // Return the OSPF area id of the topology
    public long getOspfAreaId() 
    {
        return -1;
    }

    public void setSla(short sla) 
    {
    }

    /**
     * Autoboxes -1, so the result is never null.
     */
    public Integer getSla() 
    {
        return -1;
    }

    // Return if this link is usable for provisioning with the given
    // RoutePrefs. 
    public boolean isUsable(RoutePrefs prefs, INetLink sourceLink) throws xLinkNotUsable 
    {
        //XXX : add rest of the checking information
        return false;
    }

    public boolean isRoutable() 
    {
        // it is not a link between two nodes, it is an internal link
        // and does not have to participate in the topology
        return false;
    }

    public int getEndProtectionSwitchState(boolean modelSide) 
    {
        return -1;
    }

    public short blsrRingId() 
    {
        return -1;
    }

    /**
     * Two links are equal when their source elements, source indexes, destination elements and
     * destination indexes match. HO numbers, shelf, slot, port and timestamp are ignored, so two
     * links built at different times over the same ends are equal. Instances of subclasses also
     * pass the instanceof check.
     */
    public boolean equals(Object obj) 
    {
        InternalNetLink nl;
        if (obj instanceof InternalNetLink) {
            nl =(InternalNetLink)obj;
        } else {
            return false;
        }
        if (!nl.getSrc().equals(srcNe)) return false;
        if (nl.getSrcEntityIndex() != getSrcEntityIndex()) return false;
        if (!nl.getDst().equals(dstNe)) return false;
        if (nl.getDstEntityIndex() != getDstEntityIndex()) return false;
        return true;
    }
        
    public boolean isPhysical()
    {
        return false;
    }       
    
    public boolean isLOTunnel()
    {
        return false;
    }       

    public boolean isLAP() 
    {
        return false;
    }
    
    public boolean isOchTrailTunnel()
    {
        return false;
    }

    public boolean isPhantom()
    {
        return false;
    }

    public boolean isPca() 
    {
        return false; 
    }

    public boolean isPca(INetElement ne) 
    {
        return false;
    }

    public boolean inWorkingBLSR() 
    {
        return false;
    }

    public boolean isBlsrCapable() 
    {
        return false;
    }

    public boolean isLOCapable() 
    {
        return false;
    }

    public boolean physicalLinkEquals(INetLink newLink) 
    {
        return false;
    }

    public INetLink getReverseLink() 
    {
        return null;
    }

    public INetLink getCounterpartLink() 
    {
        return null;
    }

    public String originatingRingName() 
    {
        // Each ring-name call returns a new String object with a fixed text.
        return (new String("Not applicable"));
    }

    public String terminatingRingName() 
    {
        return (new String("Not applicable"));
    }

    public boolean originatingInRing() 
    {
        return false;
    }

    public boolean terminatingInRing() 
    {
        return false;
    }

    public boolean shouldSrcDstLabelsMatch() 
    {
        return false;
    }

    public String prettyString() 
    {
        // With source index 31, destination index 32 and no HO numbers, this yields
        // "<src>(1f)-><dst>(20). (Internal Link, State=Up)."; a non-null HO number is appended
        // after a colon inside the brackets.
        return srcNe.prettyString() + 
               "(" + Integer.toHexString(srcEntityIndex) + 
               ((srcHo == null) ? "" : (":" + srcHo)) + ")" + 
               "->" + dstNe.prettyString() + 
               "(" + Integer.toHexString(dstEntityIndex) + 
               ((dstHo == null) ? "" : (":" + dstHo)) + "). " + 
               "(" + "Internal Link" + ", " + "State=" + "Up).";
    }

    public String prettyStringDetail() 
    {
         // TODO : Have to write a Description for internal Link 
         // - This has to be properly implemented
         return (new String("Pretty string Internal Net Link - will add the description later !"));
    }

    public void containsSrg(Collection _srgs) throws xLinkNotUsable 
    {
    }

    public boolean inBLSR() 
    {
        return false;
    }

    public String blsrRingName() 
    {
        return (new String("Not applicable for internal net link"));
    }
                      
    public String blsrRingName(INetElement elem) 
    {
        return (new String("Not applicable for internal net link"));
    }

    public boolean isDeleted() 
    {
        // not applicable for internal link => false
        return false;
    }

    public boolean isSrcExtendable() 
    {
        return false;
    }

    public boolean isVirtual() 
    {
        return false;
    }

    public boolean isServerTrail() 
    {
        return false;
    }

    public IServerTrailLinkId getServerTrailId() 
    {
        return null;
    }

    public String getServerTrailIdString() 
    {
        return new String("Not applicable for internal net link");
    }

    public String getServerTrailCktSizeString() 
    {
        return new String("Not applicable for internal net link");
    }

    public int getProtectionRole() 
    {
        return -1;
    }

    public boolean isTemporarySptLink() 
    {
        return false;
    }

    public boolean needsSptCompositeLink(RoutePrefs prefs) 
    {
        return false;
    }

    public SptCompositeNetLink getSptCompositeLink(RoutePrefs prefs) 
    {
        return null;
    }

    public int getPhysicalSize() 
    {
        return 0;
    }

    public IHoNum get2fBlsrStartingPcaHo(boolean forWorkingPath) 
    {
        return null;
    }
    // End of INetLink interface

    // Static interface
    public void addObserver(Observer o) 
    {
    }

    /**
     * The observer registrations are ignored, countObservers is 0, hasChanged is false and
     * notifyObservers does nothing, so no observer ever hears about this link.
     */
    public void addObserver(IObserver o) 
    {
    }

    public int countObservers() 
    {
        return 0;
    }

    public void deleteObserver(Observer o) 
    {
    }

    public void deleteObserver(IObserver o) 
    {
    }

    public void deleteObservers() 
    {
    }

    public boolean hasChanged() 
    {
        return false;
    }

    public void setChanged() 
    {
    }

    public void notifyObservers() 
    {
    }

    public void notifyObservers(Object o) 
    {
    }
    // End of static interface

    public IFvNetElement getDestination() 
    {
        // Returns the same element objects as getDst and getSrc, typed as IFvNetElement.
        return dstNe;
    }

    public IFvNetElement getSource() 
    {
        return srcNe;
    }

    public IFvLinkModel getTheLinkModel() 
    {
        return null;
    } 
}
