/*
 * Keeps the link model of a link filled in with physical attributes, taken from the source
 * element's OSPF advertisement or else from whichever end element is connected. The constructor
 * calls determineLinkType at once. When that cannot finish yet, the link registers as an observer
 * of its end elements, and each CHANGED event reaching _update runs determineLinkType again. A
 * missing advertisement disposes the link. Success sets the valid flag, drops observation and
 * notifies this link's own observers with CHANGED.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.LinkCapacityType;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchAdv;
import sellatix.util.EnumStrings;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;

public class UnknownNetLink
    extends NonRoutableNetLink
{
	/**
	 * Set to true only by determineLinkType once attributes have been stored in the link model;
	 * nothing shown sets it back to false.
	 */
	private boolean isValid = false;

    public UnknownNetLink(Network            network,
                          ILinkModel         linkModel,
                          INetElement    src,
                          INetElement    dst,
                          boolean            sdccLink,
                          Topology           topo,
                          int                topoId) {
        super (network, linkModel, src, dst, sdccLink, topo, topoId);

        if (db.on()) {
            db.println("Creating new UnknownNetLink, sdccLink = " + sdccLink);
        }

        // If the attributes cannot be obtained now, this call leaves the link observing its ends,
        // so later events retry it.
        determineLinkType();
    }

    /**
     * Initializes this object's debugger.
     */
    protected void initializeDebug() {
        // Builds a name such as "NLu" + source name + "(1a)-" + destination name + "(..)", where
        // an entity index of 26 prints in hex as 1a.
        db = new UnknownNetLinkDebug("NLu" +
            getDebugName(src.getHostName()) + "(" +
            Integer.toHexString(getSrcEntityIndex()) + ")-" +
            getDebugName(dst.getHostName()) + "(" +
            Integer.toHexString(getDstEntityIndex()) + ")" 
        );
    }

    /**
     * Slot and port acquisition is deliberately empty for this link kind, so the inherited slot
     * and port fields are left untouched.
     */
    protected void acquireSrcSlotAndPort() {}
    protected void acquireDstSlotAndPort() {}

	/**
	 * Tells callers whether determineLinkType has succeeded yet; false means the link model may
	 * still lack its physical attributes.
	 */
	public boolean isValid() {
        if (db.on()) {
            db.println("isValid: isValid => " + isValid);
        }

		return(isValid);
	}
    
    
    /**
     * pushes this link's current state into the associated LinkModel
     */
    public void newState(int state) {
        ((LinkModel)linkModel).newState( newState() );
    }

    /**
     * Two paths: an OSPF-capable source supplies full attributes from its advertisement, otherwise
     * only the physical link type is derived from a connected element's TDM protocol. Safe to call
     * repeatedly, since each retry comes from _update.
     */
    private void determineLinkType() {
        if (src.getNodeModel().provides(Feature.OSPF_TLV)) {
            IOspfAdv lsa       = getLSA();
            // A null advertisement means getLSA has already either disposed the link or registered
            // it to observe the source, so nothing more is done here.
            if (lsa != null) {
                // The physical type is derived from the advertised capacity, while the link type
                // is copied as advertised.
                int physicalType      = LinkCapacityType.getLinkPhysicalType( lsa.getLinkCapacity() );
                int physicalLinkType  = lsa.getLinkType();

                linkModel.setIsXcCapable( lsa.isXcCapable() );
                linkModel.setIsNbrXcCapable( lsa.isNbrXcCapable() );
                linkModel.setPhysicalType( physicalType );
                linkModel.setPhysicalLinkType( physicalLinkType );

                if (db.on()) {
                    db.println("determineLinkType: retrieved following attributes from LSA " +
                               "  \nphyType => " + physicalType +
                               "  \nphysicalLinkType => " + physicalLinkType +
                               "  \nisXcCapable => " + lsa.isXcCapable() +
                               "  \nisNbrXcCapable => " + lsa.isNbrXcCapable()
                    );
                }

                // The model is updated before the flag is raised and observers are told, so anyone
                // reacting to CHANGED sees complete data.
                isValid = true;

                // we're good - no need to observe any more
                src.deleteObserver(this);
    
                // Marks the change so the following notify delivers CHANGED to this link's
                // observers.
                setChanged();
                notifyObservers(ModelUpdateType.CHANGED);
            }
    
        } else { // try to find the phys link type from a connected NE
            try {
                INodeModel nodeModel = null;
                // The source end is preferred, and the destination is used only when the source is
                // not connected.
                if (src.getConnectionState()) {
                    nodeModel = src.getNodeModel();
                } else if (dst.getConnectionState()) {
                    nodeModel = dst.getNodeModel();
                }

                if (nodeModel != null)  {
                    int physicalLinkType;

                    // 1 = SONET, 2 = SDH
                    if (nodeModel.getTdmProtocolTypeObj().isSonet()) {
                        physicalLinkType = 1;
                    } else {
                        physicalLinkType = 2;
                    }
                    linkModel.setPhysicalLinkType( physicalLinkType);
                    if (db.on()) db.println( "determineLinkType: phyLinkType => " + physicalLinkType );
    
                    // Both ends are dropped because an earlier failed attempt may have registered
                    // this link with either of them.
                    isValid = true;
                    src.deleteObserver(this);
                    dst.deleteObserver(this);
    
                    setChanged();
                    notifyObservers(ModelUpdateType.CHANGED);
                } else {
                    if (db.on()) db.println( "determineLinkType: neither NE connected" );
                    // With no connected end, a later CHANGED event from either element retries
                    // through _update.
                    src.addObserver(this);
                    dst.addObserver(this);
                }
            } catch (AbstractCmsIOException e) {
                // An I/O failure is treated like having no connected end: observe both and retry
                // later.
                if (db.on()) db.println( "determineLinkType: caught AbstractCmsIOException => " + e.getMessage() );
                src.addObserver(this);
                dst.addObserver(this);
            }
        }
    }

    /**
     * Returns null in three cases. With no topology model or on an I/O failure, the link keeps
     * observing the source. When the advertisement is absent, the link is disposed.
     */
    private IOspfAdv getLSA() {
        IOspfAdv lsa = null;
        IOspfTopologyModel topoModel = src.getNodeModel().getOspfTopologyModel();

        if (topoModel != null) {
            if (db.on()) db.println("acquireLSA: acquired topoModel");

            try {
                // The advertisement is keyed by the source host's IP address, made from its host
                // name, together with the source entity index.
                lsa = topoModel.getAdv(
                    InetUtil.makeIpAddr( src.getHostName() ),
                    getSrcEntityIndex()
                );
                if (lsa != null) {
                    if (db.on()) db.println( "acquireLSA: LSA acquired" );
                } else {
                    if (db.on()) db.println ( "acquireLSA: adv is null, disposing" );
            
                    // lsa not found, this link is unusable => get rid of it
                    dispose();
                }
            } catch (AbstractCmsIOException e) {
                if (db.on()) db.println("acquireLSA: caught exception => " + e.getMessage());

                // failed - keep observing in hope of future success if/when NE connects
                src.addObserver(this);

            } catch (NoSuchAdv e) {
                if (db.on()) db.println("acquireLSA: caught exception => " + e.getMessage());
                // An unknown advertisement is handled like a null result, so the link is disposed.
                dispose();
            }
    
        } else {
            if (db.on()) {
                db.println("acquireLSA: topoModel is null, observing NM Conn Notifyier");
            }
    
            // wait for Conn Notifier to report NE discovery
            src.addObserver(this);
        }
        return(lsa);
    }

    /**
     * Detaches from both end elements before the inherited disposal, so no later event can rerun
     * determineLinkType.
     */
    public void dispose() {
        if (db.on()) {
            db.println("dispose: NL disposed");
        }

        // flush all our observer sources
        src.deleteObserver(this);
        dst.deleteObserver(this);
        super.dispose();
    }

    protected void _update(Object source, Object arg) {
        // A CHANGED event from either a connection notifier or a network element reruns
        // determineLinkType; other events are only logged.
        if (source instanceof INodeModel.AbstractConnectionNotifier) {
            if (arg == ModelUpdateType.CHANGED) {
                if (db.on()) {
                    db.println( "update: received CHANGED update event" );
                }

                determineLinkType();
            }

        } else if (source instanceof NetElement) {
            if (arg == ModelUpdateType.CHANGED) {
                if (db.on()) {
                    db.println( "update: received CHANGED event from NE " +
                        ((NetElement)source).getHostName());
                }
    
                determineLinkType();
            } else {
                // Any non-CHANGED argument from a network element leaves the link unchanged; it is
                // only logged.
                if (db.on()) {
                    db.println( "update: received DELETED event from NE " +
                        ((NetElement)source).getHostName() );
                    db.println( "update: NOT IMPLEMENTED" );
                }
            }
        }
    }

    /**
     * Debug output helper; dump prints the enclosing link's ends, state, types, capabilities,
     * slots, ports and cost.
     */
    public class UnknownNetLinkDebug
        extends SDebug {
        public UnknownNetLinkDebug( String dbgName ) {
            super( dbgName );
        }
        public final void dump() {
            db.println("======================================");
            db.println("Src = " + UnknownNetLink.this.src.getHostName());
            db.println("Dst = " + UnknownNetLink.this.dst.getHostName());
    
            // Shows "Up" only when newState() returns 1; any other value prints as "Down".
            db.println("State = " + 
                (UnknownNetLink.this.newState() == 1 ? "Up" : "Down"));
    
            db.println("Topology ID = " + topoId);
            db.println("NetLink Type = " + UnknownNetLink.this.getLinkTypeObj());
            db.println("Protection Type = " + UnknownNetLink.this.getProtectionTypeObj());
            db.println("Physical Type = " + UnknownNetLink.this.getPhysicalTypeObj().getDisplayString( UnknownNetLink.this.isSonetCapable() ));
            db.println("Physical Link Type = " + 
                EnumStrings.getString(ILinkType.class, UnknownNetLink.this.getPhysicalLinkType()));
            db.println("Src XC Capable = " + UnknownNetLink.this.linkModel.isXcCapable());
            db.println("Dst XC Capable = " + UnknownNetLink.this.linkModel.isNbrXcCapable());
            db.println("Src Slot = " + UnknownNetLink.this.srcSlot);
            db.println("Src Port = " + UnknownNetLink.this.srcPort);
            db.println("Dst Slot = " + UnknownNetLink.this.dstSlot);
            db.println("Dst Port = " + UnknownNetLink.this.dstPort);
            db.println("Cost = " + UnknownNetLink.this.linkModel.cost());
        }
    
        public final void dumpObservers() {
            db.println("======================================");
            db.println( "UnknownNetLink Observers:" );
            // Lists the objects currently observing this link.
            UnknownNetLink.this.printObservers();
        }
    }
}
