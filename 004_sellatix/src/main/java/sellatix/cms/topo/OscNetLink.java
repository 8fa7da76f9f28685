package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.CannotPerform;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.route.DummyLabelSet;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.ui.DwdmSide;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Iterator;

/**
 * Net link over an OSC channel; it becomes valid, and tells its observers, only once both end
 * nodes are connected and the optical attributes have been set.
 */
public class OscNetLink extends RoutableNetLink{

    private boolean    isLinkValid = false;
    private boolean    isOptAttribSet = false;
                /*
                 * optLinkDir is the direction of the fiber on the source NE of the fiber pair.  
                 * For example if the link src is ring1 and the dst is ring2 on a single node, 
                 * 
                 * optLinkDir will be 1 (true) if the direction of the fiber on the ring1 port is 
                 * east and west on the ring2 port.  On the reverse link, optLinkdir will be 0 since
                 * the src node for the reverse link is the ring2 port and the direction of the fiber 
                 * pair entering the ring2 port is west.
                 * 
                 *   optLinkDir ==  1, fiber pair is ring1-east <---> ring2-west  for the specified link
                 *   optlinkDir ==  0, fiber pair is ring1-west  <---> ring2-east for the specified link
                 *   optLinkDir == -1, optLinkDir is not set
                 *   optLinkDir == -2, illegal, no reverse link.
                 */
    private int        optLinkDir = -1;
    private long       ospfAreaId;
    private String     optRingName;
    private boolean checking;

    private LinkStateMachine linkStateMc;

    //============================================================
    // OscNetLink is in the same package only, it is created by
    // the Network.  Since OscNetLink is constructed by the
    // Network, the driven start will have to be passed to the
    // constructor.
    //============================================================
    protected OscNetLink(Network net, ILinkModel linkInfo,
                           INetElement src, INetElement dst,
                           boolean  forward, Topology topology,
                           int topoId, boolean startDriven)
    {
        // The debug object used below is expected to be set up by the super constructor through
        // initializeDebug.
        super(net, linkInfo, src, dst, forward, topology, topoId);

        if(db.on())db.println ("Creating new OscNetLink" );
        this.ospfAreaId = 0;
        this.deleted = false;
        this.checking = false;
        
        // Every link gets a state machine, but only a forward link started driven is driven here.
        linkStateMc =  new OscLinkStateMachine(net,this,db);
         
        /* only drive sm for a forward link
         *  that is started driven.
         */
        if (startDriven && forward)
        {
            linkStateMc.driveSm(5);
        }
        // Watches both nodes until notifyNetLinkManager finds the link valid and stops watching.
        this.startObservingNE();
    }

    //Forward link has optical direction set here.  The method can be called multiple times.
    protected void setOptAttribs(String ringName, boolean optLinkDirEast)
    {
        
        if(db.on()) {
            db.println("setOptAttribs: optRingName = "+ringName);
            db.println("setOptAttribs: isoptlinkdirEast = "+optLinkDirEast);  
        }
        optRingName = ringName;
        isOptAttribSet = true;
         
        // Direction is relative to this link's source: true (east) gives 1, false gives 0,
        // replacing the -1 "not set" value.
        if(optLinkDirEast) optLinkDir = 1;
        else optLinkDir = 0 ;
         
        // if reverse link is set already, do NOT set reverse link
        INetLink rLink = Network.instance().findReverseLink(this);
        // The reverse link is set only while its direction is -1, so two links set each other at
        // most once rather than recursing forever.
        if (rLink != null && rLink instanceof OscNetLink){
            if (((OscNetLink)rLink).getOptLinkDir() == -1)
                ((OscNetLink)rLink).setOptAttribs(ringName, !optLinkDirEast);
        }
       
        // Both ends must already be connected; otherwise _update retries this when a node reports
        // CHANGED.
        if (getSrc().getConnectionState() &&  
                    getDst().getConnectionState()){
            notifyNetLinkManager();
        }
    }

    //Reverse link will have optical direction flipped
    protected void setOptAttribs()
    {
        // Used for the reverse link, which takes the ring name and the flipped direction from the
        // forward link when that is already set.
        if(db.on()) db.println("setOptAttirbs: w/o opt attrs");

        isOptAttribSet = true;
          
        // if forward link has optical direction set, find reverse link optical direction
        INetLink fLink = Network.instance().findReverseLink(this);
        // If the forward link has no direction yet, this link stays at -1 until the forward link's
        // setOptAttribs sets it.
        if (fLink != null && fLink instanceof OscNetLink){
            if (((OscNetLink)fLink).getOptLinkDir() != -1){
                // Forward direction 1 gives false (0) here and 0 gives true (1), so the pair
                // always holds opposite values.
                setOptAttribs(((OscNetLink)fLink).getOptRingName(),
                        ((OscNetLink)fLink).getOptLinkDir() == 1 ? false : true);
            }
        }
          
        if (getSrc().getConnectionState() &&  
                getDst().getConnectionState()){
            notifyNetLinkManager();
        }
    }

    public void dispose()
    {
        synchronized (this){
            // The deleted flag is tested and set under the lock so only the first of several
            // concurrent calls does the teardown.
            if(deleted) return;
            deleted = true;
        }
        
        if (this.net != null)
            net.delete(this);
        stopObservingNE();

        /*
         * Finish via my super
         */
        super.dispose() ;
    }
     
    public int getOptLinkDir() { return optLinkDir;}
    public String getOptRingName() { return optRingName;}

    /**
     * Checks to see if this is a valid NetLink.
     * @return true if valid
     */
    public boolean isValid() 
    {
        return isLinkValid; 
    }
    
    public String prettyString() {
        String str = super.prettyString() ;
        str = str + " lsmState=" + linkStateMc.getCurrentSrcStateAsString() +"," +
                                    linkStateMc.getCurrentDstStateAsString();
        return str;
    }
    protected void startObservingNE()
    {
        if(db.on())db.println("Start observing NEs");
        getSrc().addObserver(this);
        getDst().addObserver(this);
    }

    protected void stopObservingNE()
    {
        if(db.on()) db.println("Stop observing NEs");
        getSrc().deleteObserver(this);
        getDst().deleteObserver(this);
    }
    
    protected void notifyNetLinkManager() 
    {
        if(db.on())db.println("link is valid, notify NLM");
        // Node updates stop once the link is valid, so isLinkValid is never reset by this class.
        stopObservingNE();
        isLinkValid = true;
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    protected void  _update (Object observable, Object updateMsg) 
    {
        if(db.on()) db.println("OSCLink update: received an update from:" + observable +
                     " arg=" + updateMsg);

        // The superclass handles the update first; the validity check below only runs on NE
        // CHANGED events.
        super._update(observable, updateMsg);

        if (observable instanceof INetElement)
        {
            INetElement ne = (INetElement)observable;
            if (updateMsg == ModelUpdateType.CHANGED)
            {
                if(db.on())db.println("update: received CHANGED event from NE "+ne.getHostName());
                // Unlike setOptAttribs, this path needs isOptAttribSet, so connection events
                // arriving before the attributes cannot validate the link.
                if (getSrc().getConnectionState() &&  
                        getDst().getConnectionState() &&
                        isOptAttribSet) {
                    notifyNetLinkManager();
                }
            }
        }
    }
    
    //Only notify observers of change if link is ready
    // validated.
    protected void setTopology(Topology topo, int id)
    {
        
        super.setTopology (topo, id);
        
        // Observers are told about topology changes only after the link has been validated.
        if (isValid())
        {
            if(db.on())db.println("Notify DwdmNetLink - setTopology: topo = "+topo+", topo id = "+id);
            setChanged ();
            notifyObservers(ModelUpdateType.CHANGED);
        }
    }
    
    protected void initializeDebug() {
                    
        // Gives a name such as NL_<src>(<hex src index>)-<dst>(<hex dst index>); index 26 prints
        // as 1a.
        db = new OscNetLinkDebug("NL_" + 
                                  getDebugName(src.getHostName()) + "(" +
                                  Integer.toHexString(getSrcEntityIndex()) + ")-" +
                                  getDebugName(dst.getHostName()) + "(" +
                                  Integer.toHexString(getDstEntityIndex()) + ")");
            
        if(db.on()) db.println ("OscNetLink: creating new OscNetLink");
    }
            
    public class OscNetLinkDebug extends SDebug {
                
        public OscNetLinkDebug(String name) { super(name); }
                    
        public final void dump() {
            AbstractNetLink.dbg.println(
                "=============================================="
                );

            db.println("Src = " + src.getHostName());
            db.println("Dst = " + dst.getHostName());
            db.println("State = " + (newState()==1 ? "Up" : "Down"));

            db.println("Deleted = " + deleted);
            db.println("Topology ID = " + topoId);
            db.println("NetLink Type = " + getLinkTypeObj() );
            db.println("Physical Link Type = " +
                EnumStrings.getString(ILinkType.class, getPhysicalLinkType())) ;
            db.println("Src Slot = " + srcSlot);
            StringBuffer buf = new StringBuffer();
            for(int i=0; i<srcPort.length; i++)
                buf.append( Integer.toHexString(srcPort[i])+" ");
            db.println("Src Port = " + buf.toString());

            if (getSrc().getNodeModel().provides(Feature.OPTICAL_SIDE)) {
                try {
                    db.println("Src Side = " + DwdmSide.getSideFromOffset(getSrcSide()));
                } catch (Exception ex) {
                    db.println("Src Side = UNKNOWN (" + ex.getMessage() +")");
                }
            } else {
                // Nodes without optical sides fall back to the ring-relative direction held on
                // this link.
                db.println("Src opt link dir = " + DwdmNetLink.cktOptDirString(optLinkDir));
            }
            db.println("Dst Slot = " + dstSlot);
            buf = new StringBuffer();
            for(int i=0; i<dstPort.length; i++)
                buf.append( Integer.toHexString(dstPort[i])+" ");
            db.println("Dst Port = " + buf.toString());
            
            if (getDst().getNodeModel().provides(Feature.OPTICAL_SIDE)) {
                try {
                    db.println("Dst Side = " + DwdmSide.getSideFromOffset(getDstSide()));                
                } catch (Exception ex) {
                    db.println("Dst Side = UNKNOWN (" + ex.getMessage() +")");
                }
            } else {
                // The destination direction comes from the reverse link; -2 is shown when no
                // reverse link exists.
                db.println("Dst opt link dir = " + DwdmNetLink.cktOptDirString(getDstOptLinkDir()));
            }
            db.println("Optical RingName = "+optRingName);
            db.println("  Nodes List: ");
            synchronized (nodesList) {
                Iterator iter = nodesList.iterator();
                while (iter.hasNext()) {
                    INetElement node = (INetElement)iter.next();
                    db.println("    " + node.getHostName());
                }
            }

            db.println("  Links List:");
            synchronized (linksList) {
                Iterator iter = linksList.iterator();
                while (iter.hasNext()) {
                    INetLink link = (INetLink)iter.next();
                    db.println("    " + link.prettyString());
                }
            }
        }
        
        public final void dumpObservers() {
            db.println("NL observers:");
            printObservers();
        }
    }  
	
    protected void refresh(int protocol,
                           short usingOsi,
                           byte gmpls,
                           int costs,
                           int type,
                           int src,
                           int dst)
    {
        if (db.on())db.println("refresh: processing refresh request");
        
        setProtectionType(protocol);
        this.setCost(costs);
        this.setPhysicalType(type);
		
        // finally set the local object up
        this.newState(1); 
    }


    /**
     * Return the previous down/up state as per the topology structure.
     * @return the previous down/up state of the NetLink.
     */
    public int oldState() 
    {
        return ((LinkModel)linkModel).oldState();
    }

    /**
     * Return the down/up state as per the topology structure.
     * @return the down/up state of the NetLink.
     */
    public int newState() 
    {
        return ((LinkModel)linkModel).newState();
    }

    /**
     * Set the previous state of this NetLink.
     */
    protected void oldState(int state) 
    {
        ((LinkModel)linkModel).oldState(state);
    }

    /**
     * Set the state of this NetLink and drive the link state machine when it changes.
     * @param stateIn int representing the current state.
     */
    public void newState(int stateIn) 
    {
        ((LinkModel)linkModel).oldState(newState());

        if(db.on()) db.println("newState: state = " + (stateIn==1 ? "Up" : "Down."));

        if (stateIn != oldState()) {
            if(db.on()) db.println("newState: state changed from " + (oldState()==1 ? "Up" : "Down") +
                             " to " + (stateIn==1 ? "Up" : "Down"));

            ((LinkModel)linkModel).newState(stateIn);
            /*
             *  Now drive link state machine: state 2 is down, state 1 is up.
             */
            if ( stateIn == 2) 
                linkStateMc.driveSm(8) ;
            else if (stateIn == 1) 
                linkStateMc.driveSm(9) ;
            /* Only link up or down. Notify observers if changed */
            if (!deleted){
                // A deleted link clears the changed flag, so the notify below sends nothing to its
                // observers.
                setChanged() ;
            }
            else{
                clearChanged();
            }
        }
        // Called on every update, but observers hear only when the state changed and the link is
        // not deleted.
        notifyObservers(ModelUpdateType.CHANGED);
    }
    
    public int state() {
        return newState() ;
    }
    /**
     * Query whether this link is in checking state.
     *
     * @return the checking value.
     */
    protected boolean inChecking() {
        return checking;
    }

    /**
     * Set whether this link is in checking state.
     *
     * @param pending The new checking value.
     */
    protected void setChecking(boolean pending) {
        if(db.on()) db.println("setChecking: checking = "+pending);
        checking=pending;
    }
    
    public boolean isValidSrcHoNumber(IHoNum hoNumber) 
    {
        return true;
    }
     
    public boolean isValidDstHoNumber(IHoNum hoNumber)
    {
        return true;
    }
     
    protected void setOspfAreaId(long ospfAreaId) {
        // only notify topology object when the value changes.
        if (this.ospfAreaId != ospfAreaId) {
            this.ospfAreaId = ospfAreaId;
            topology.ospfAreaChanged(this);
        }
    }
     
    public long getOspfAreaId() {
        return ospfAreaId;
    }
     
    public boolean isBlsrCapable() {
        return false;
    }
     
    public ILabelSet getSrcLabelSet(int srcSlotIn, int srcPortIn) {
        return new DummyLabelSet();
    }
     
    public ILabelSet getDstLabelSet(int dstSlotIn, int dstPortIn) {
        return new DummyLabelSet();
    }

    //===============================================
    // methods to get port id on source node.
    //===============================================
    int getSrcSide() throws FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException {
    	int srcEntityIndex = getSrcEntityIndex();
        return getSrc().getNodeModel().getINodeOpticsTopologyModel().getSideForOscPort(srcEntityIndex);
    }
    
    int getDstSide() throws FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException {
    	int dstEntityIndex = getDstEntityIndex();
        return getDst().getNodeModel().getINodeOpticsTopologyModel().getSideForOscPort(dstEntityIndex);
    }
    
    // Method to return the port index on source node for this link
    int getOtsSrcPort() throws NoSuchEquipment, FeatureUnsupported, CannotPerform, AbstractCmsNoSuchElementException {
        INodeModel src = getSrc().getNodeModel();
        if (src.provides(Feature.OPTICAL_SIDE)) {
            return src.getINodeOpticsTopologyModel().getSideOutputEntityIdx(getSrcSide());
        } else {
            // Without optical sides the node output index is chosen by direction, so -1 (not set)
            // is passed as is when setOptAttribs never ran.
            return src.getNodeOutputEntityIdx(getOptLinkDir());
        }
    }

    // Method to return the protection index on source node for this link
    int getOtsProtSrcPort() {
    	// Kept outside the try so the NoSuchEquipment message can show the side index; it stays 0
    	// when getSrcSide itself threw.
    	int srcIdx = 0;
        INodeModel src = getSrc().getNodeModel();
        if (src.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            try {
            	srcIdx = getSrcSide();
                return src.getINodeOpticsTopologyModel().getSideOutputProtectEntityIdx(srcIdx);
            } catch (NoSuchEquipment nsex) {
                if (db.on()) {
                    db.println("no side protect found for 0x" + Integer.toHexString(srcIdx));
                }
                // Every failure and every node without splitter-circuit support yield 0, meaning
                // no protection port.
                return 0;
            } catch (Exception ex) {
                if (db.on()) {
                    db.println("No protection, got " + ex.getMessage());
                }
                return 0;
            }                    
        }
        
        return 0;        
    }

    // Method to return the port index on destination node for this link
    int getOtsDstPort() throws NoSuchEquipment, FeatureUnsupported, CannotPerform,
    AbstractCmsNoSuchElementException {
        INodeModel dst = getDst().getNodeModel();
        if (dst.provides(Feature.OPTICAL_SIDE)) {
            return dst.getINodeOpticsTopologyModel().getSideInputEntityIdx(getDstSide());
        } else {
            // The source-relative direction is used for the destination input index as well, not
            // the reverse link's value.
            return dst.getNodeInputEntityIdx(getOptLinkDir());
        }
    }
    
    // Method to return the protection index on destination node for this link
    int getOtsProtDstPort() {
        INodeModel dst = getDst().getNodeModel();
        if (dst.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            try {
                return dst.getINodeOpticsTopologyModel().getSideInputProtectEntityIdx(getDstSide());
            } catch (Exception ex) {
                if (db.on()) {
                    db.println("No protection, got " + ex.getMessage());
                }
                return 0;
            }                    
        }
        
        return 0;        
    }

    //Method to get the correct destination  optLinkDir. 
    //The optLinkDir is always relative to the Source NE for each link. By using
    //the reverese link, we obtain the correct optLinkDir for the destination NE.
    private int getDstOptLinkDir(){
        // The cast is applied before the null test, so a reverse link that is not an OscNetLink
        // throws ClassCastException.
        INetLink reverseLink = ((OscNetLink)getReverseLink());
        if(reverseLink != null){
             return ((OscNetLink)reverseLink).optLinkDir;
        } else return -2;
     }
}
