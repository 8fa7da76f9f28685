package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.ISrg;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SptCompositeNetLink;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.IHoNum;
import sellatix.util.IObserver;
import sellatix.util.IObservable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * A link between a source and a destination network element.
 */
public interface INetLink extends IFvNetLink, IObservable {
    public void addObserver( IObserver o );

    public void deleteObserver( IObserver o );


    //returns Src network element
    public INetElement getSrc();

    //used to retrieve the source entity index of the link
    public int getSrcEntityIndex();

    //gets the array of port numbers that make up the src entity 
    public int[] getSrcPortNumber();

    //used to retrieve slot information from link
    public int getSrcSlotNumber();

    //used to retrieve shelf information from link.  This provides the shelf number
    //of the given link
    public int getSrcShelfNumber();

    /**
     * High-order number at the source end; LinkComparator compares it when the source node and
     * index are equal.
     */
    public IHoNum getSrcHo();

    //returns Dst network element
    public INetElement getDst();

    //used to retrieve the destination entity index of the link
    public int getDstEntityIndex();

    //gets the array of port numbers that make up the dst entity 
    public int[] getDstPortNumber();

    //used to retrieve slot information from link
    public int getDstSlotNumber();

    //used to retrieve shelf information from link.  This provides the shelf number
    //of the given link
    public int getDstShelfNumber();

    /**
     * High-order number at the destination end; LinkComparator uses it as a tiebreak.
     */
    public IHoNum getDstHo();

    public ILinkModel getLinkModel();

    public int getLinkType();

    public ArrayList getLinksList();

    public ArrayList getNodesList();

    public int getPhysicalType();

    public ILinkPhysicalType getPhysicalTypeObj();

    public int getProtectionType();

    public void setProtectionType( int type );

    public boolean isSdccLink();

    public int getProtectionGroup();

    public void setPhysicalType( int val );

    //used to get the source entity's link index
    public int getSrcLinkId();

    //used to get the destination entity's link index
    public int getDstLinkId();

    public void setCost( int cost );

    public int getCost();

    //SRLG membership of this link
    public void addSrlg( ISrg srg ) throws SanityCheckFailed;

    public void removeSrlg( ISrg srg ) throws SanityCheckFailed;

    // clears all SRLG tags on this link
    public void clearSrlg() throws SanityCheckFailed;

    public LinkedList getSrlgList() throws SanityCheckFailed;

    public IPoolModel getSrcPool();

    public IPoolModel getDstPool();

    public int state();

    public boolean isProtected();

    public boolean isFullyUnprotected();

    public boolean isFullyProtected();    
    
    public boolean isFullyLineProtected();    

    public String prettyString();

    public String prettyStringDetail();

    public boolean isPhysical();

    public boolean isLOTunnel();

    public boolean isLAP();

    public boolean isOchTrailTunnel();

    public boolean isPhantom();

    public boolean isPca();

    public boolean isPca( INetElement pcaNe );

    // whether the link is a working member of a BLSR
    public boolean inWorkingBLSR();

    public boolean isBlsrCapable();

    public boolean isLOCapable();

    // label sets available at each end of the link
    public ILabelSet getSrcLabelSet( int circuitSize, int circuitDirection );

    public ILabelSet getDstLabelSet( int circuitSize, int circuitDirection );

    public INetLinkSpan[] getAllAvailSpans( int circuitSize, int circuitDirection );

    public boolean isDeleted();

    public List getAvailableHoNumbers( int circuitSize, int circuitDirection );

    public List getAvailableLoNumbers( IHoNum ho, int circuitSize );

    public INetLinkSpan getAvailSpan( int circuitSize, int circuitDirection );

    public boolean availBW( RoutePrefs prefs );

    public boolean canSupportCircuitSize( int circuitSize, int roleFlag );

    public boolean canSupportCircuitDirection( int circuitDirection );

    public boolean isValidSrcHoNumber( IHoNum ho );

    public boolean isValidDstHoNumber( IHoNum ho );

    public void dispose();

    public long getTimestamp();

    public Topology getTopology();

    public int getTopoId();

    public long getOspfAreaId();

    public void setSla( short sla );

    public Integer getSla();

    public boolean isUsable( RoutePrefs prefs, INetLink tunnelLink ) throws xLinkNotUsable;

    public boolean isRoutable();

    public int getEndProtectionSwitchState( boolean srcEnd );

    public short blsrRingId();

    /**
     * Declared here so that links compared as equal can be found in collections by value.
     */
    public boolean equals( Object obj );

    public boolean physicalLinkEquals( INetLink link );

    public INetLink getReverseLink();

    public INetLink getCounterpartLink();

    public String originatingRingName();

    public String terminatingRingName();

    public boolean originatingInRing();

    public boolean terminatingInRing();

    public boolean shouldSrcDstLabelsMatch();

    public void containsSrg( Collection srgs ) throws xLinkNotUsable;

    public boolean inBLSR();

    public String blsrRingName();

    public String blsrRingName( INetElement thingyElt );

    public boolean isSrcExtendable();

    public boolean isVirtual();

    public boolean isServerTrail();

    /**
     * May be null; LinkComparator treats a null ID as 0 when the other link has one.
     */
    public IServerTrailLinkId getServerTrailId();

    // the server trail ID of the netlink as a string
    public String getServerTrailIdString();

    // the server trail circuit size of the netlink as a string
    public String getServerTrailCktSizeString();

    /**
     * Return the protection end role for this link.
     */
    public int getProtectionRole();

    public boolean isTemporarySptLink();

    public boolean needsSptCompositeLink( RoutePrefs prefs );

    public SptCompositeNetLink getSptCompositeLink( RoutePrefs prefs );

    public int getPhysicalSize();

    public IHoNum get2fBlsrStartingPcaHo( boolean begin );

}
