package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.ITermConnectionModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NodeModel;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

/**
 * Link state machine for OSC links: each side moves from state 1 to state 2 once its node is
 * connected and observers sit on both the node's OSC term connection model and the term model at
 * the link's entity index; deregistering moves it back to 1.
 */
public class OscLinkStateMachine extends LinkStateMachine {

    private IOhTermModel srcObs;
    private IOhTermModel dstObs;
    private ITermConnectionModel srcTerm;
    private ITermConnectionModel dstTerm;
    
    public OscLinkStateMachine(Network netModel, INetLink nl, SDebug debug) {
        super(netModel,nl,debug);
    }

    // The src node within this link is not ready to be registered so this method
    // will first try to get the ITermConnectionModel from the src node, and
    // register observers with the OhTermModel.
    @Override
    protected void registerSrcWithTerm() {
        NodeModel nodeModel = (NodeModel)link.getSrc().getNodeModel();
        if (srcState == 1) {
            if (link.getSrc().getConnectionState()) {
                /* 
                 * Get the ITermConnectionModel from the source NodeModel so that it can be
                 * saved and used later on in the unregister method. The term observer is
                 * registered with both the ITermConnectionModel as well as the corresponding
                 * OhTermModel.
                 */
                try {
                    // If this throws, srcTerm keeps whatever it held before, so a value left from
                    // an earlier pass can still pass the null check below.
                    srcTerm = nodeModel.getOscTermConnectionModel();
                } catch (AbstractCmsCommFailException e) {
                    db.println ("registerSrcWithTerm: src caught Comm Fail exception");
                }
                if (srcTerm != null) {
                    int index = link.getSrcEntityIndex();
                    ModelIndirectObservable mio = ModelIndirectObservable.instance();
                    // The observer is added to the connection model before the term model lookup,
                    // so when the lookup returns null or throws it stays attached while srcState
                    // stays at 1.
                    mio.addObserver((IObservable)srcTerm, (IObserver)srcTermObserver);

                    try {
                        IOhTermModel obs = srcTerm.getTermModel(index);
                        // Kept even when null so that deregistering skips the term model and still
                        // removes the observer from the connection model.
                        this.srcObs = obs;
                        if (obs != null) {
                            mio.addObserver((IObservable)obs, (IObserver)srcTermObserver);
                            if(db.on()) db.println ("registerSrcWithTerm: registered with NE " + 
                                         link.getSrc().getHostName() + " OSC on index " + 
                                         link.getSrcEntityIndex());
                        }
                        else{
                            if (db.on()) db.println("registerSrcWithTerm: cannot find OhTermModel with index "+index);
                            return;
                        }
                    }
                    catch (AbstractCmsIOException e) {
                        db.println("registerSrcWithTerm: caught IO exception while adding OSC observer");
                        return;
                    }

                    // Reached only when both observers were added; any earlier return leaves
                    // srcState at 1 so a later call can retry.
                    srcState = 2;
                    
                    /*
                     * Remove the tie between the source node and the source link state machine so
                     * that it does not waste time processing ConnectionStateEvents since the src
                     * node is already being monitored.
                     */
                    link.getSrc().deleteObserver(this);   
                }
                else {
                   if (db.on()) db.println ("registerSrcWithTerm: failed to register with NE " + 
                                link.getSrc().getHostName() + " OSC, OSC = null");
                }
            }
            else {
                if (db.on()) db.println ("registerSrcWithTerm: failed to register with NE " + 
                             link.getSrc().getHostName() + " OSC, NE not ready");
            }
        } else {
            // Only state 1 may register; a second call while already in state 2 lands here and
            // adds no duplicate observers.
            if(db.on()) db.println ("registerSrcWithTerm: invalid srcState = " + srcState);
        }
    }

    // The dst node within this link is not ready to be registered so this method
    // will first try to get the ITermConnectionModel from the dst node, and
    // register observers with the OhTermModel.
    @Override
    protected void registerDstWithTerm() {
        NodeModel nodeModel = (NodeModel)link.getDst().getNodeModel();
        if (dstState == 1) {
            if (link.getDst().getConnectionState()) {
                /* 
                 * Get the ITermConnectionModel from the destination NodeModel so that it can be
                 * saved and used later on in the unregister method. The term observer is
                 * registered with both the ITermConnectionModel as well as the corresponding
                 * OhTermModel.
                 */
                try{
                    // On a comm failure dstTerm keeps its previous value, which may be non-null
                    // and let registration go on with it.
                    dstTerm = nodeModel.getOscTermConnectionModel();
                } catch (AbstractCmsCommFailException e) {
                    db.println ("registerDstWithTerm: dst caught Comm Fail exception");
                }
                if (dstTerm != null) {
                    IOhTermModel obs;
                    ModelIndirectObservable mio = ModelIndirectObservable.instance();
                    int index = link.getDstEntityIndex();
                    // Added before the term model lookup, so a failed lookup leaves this observer
                    // on the connection model with dstState still 1.
                    mio.addObserver((IObservable)dstTerm, (IObserver)dstTermObserver);

                    try{
                        obs = dstTerm.getTermModel(index);
                        this.dstObs = obs;
                        if (obs != null) {
                            mio.addObserver((IObservable)obs, (IObserver)dstTermObserver);
                            if(db.on())db.println ("registerDstWithTerm: registered with NE " + 
                                         link.getDst().getHostName() + " OSC on index " +index);

                        }
                        else {
                            if(db.on())db.println("registerDstWithTerm: cannot find OhTermModel with index "+index);
                            return;
                        }
                    }
                    catch (AbstractCmsIOException e) {
                        db.println("registerDstWithTerm: caught IO exception while adding OSC observer");
                        return;
                    }

                    // Set only after both observers are in place; the early returns above keep
                    // state 1 for a retry.
                    dstState = 2;
                    
                    /*
                     * Remove the tie between the destination node and the destination link state
                     * machine so that it does not waste time processing ConnectionStateEvents since
                     * the dst node is already being monitored.
                     */
                    link.getDst().deleteObserver(this);   
                }
                else {
                    if(db.on())db.println ("registerDstWithTerm: failed to register with NE " + 
                                 link.getDst().getHostName() + " OSC, OSC = null");
                }
            }
            else {
                if(db.on())db.println ("registerDstWithTerm: failed to register with NE " + 
                             link.getDst().getHostName() + " OSC, NE not ready");
            }
        } else {
            if(db.on())db.println ("registerDstWithTerm: invalid dstState = " + dstState);
        }
    }

    // Deregister src node observers from the OhTermModel.
    @Override
    protected void deregisterSrcWithTerm() {
        /*
         * According to the statemachine functionality, there should always be a 
         * TermConnection model here to deregister with, but check if the model is null
         * anyway.
         */
        if ( srcState == 2) {
            ModelIndirectObservable mio;
            int index = link.getSrcEntityIndex();
    
            if (srcTerm != null) {
                // db is tested for null here, but the exception branch below calls it without that
                // test.
                if(db != null)if(db.on())db.println ("deregisterSrcWithTerm: removing OSC observer on index " +
                                 index);
                mio = ModelIndirectObservable.instance();
                try {
                    // srcObs is null when registration found no term model at the index; then only
                    // the connection model observer is removed.
                    if (srcObs != null)
                        mio.deleteObserver((IObservable)srcObs, (IObserver)srcTermObserver);
                    else{
                        if(db.on()) db.println("deregisterSrcWithTerm: cannot find OhTermModel with index "+index);
                    }
                    // Runs even when removing the term model observer already threw, since both
                    // calls share one try.
                    mio.deleteObserver((IObservable)srcTerm, (IObserver)srcTermObserver);
                }
                catch (AbstractCmsIOException e) {
                    db.println("deregisterSrcWithTerm: Comm Fail while deleting srcTerm observer");
                }
                // srcObs is not cleared here; the next successful registration overwrites it.
                srcTerm = null;
                // Node events are needed again so a later connection change can start registration
                // anew.
                link.getSrc().addObserver(this);
                srcState = 1;
            }
        }
    }

    /*
     * Deregister dst node observers from the OhTermModel.
     */
    @Override
    protected void deregisterDstWithTerm() {
        /*
         * According to the statemachine functionality, there should always be a 
         * TermConnection model here to deregister with, but check if the model is null
         * anyway.
         */
        if (dstState == 2) {
            ModelIndirectObservable mio;
            int index = link.getDstEntityIndex();
    
            if (dstTerm != null) {
                // Only a state 2 side with a saved connection model is torn down; otherwise state
                // and observers are left as they are.
                if(db != null)if (db.on())db.println ("deregisterDstWithTerm: removing OSC observer on index " +
                                 index);
                mio = ModelIndirectObservable.instance();
                try {
                    if (dstObs != null){
                        mio.deleteObserver((IObservable)dstObs, (IObserver)dstTermObserver);
                    }
                    else{
                        if(db.on()) db.println("deregisterDstWithTerm: cannot find OhTermModel with index "+index);
                    }
                    mio.deleteObserver((IObservable)dstTerm, (IObserver)dstTermObserver);
                }
                catch (AbstractCmsIOException e) {
                    db.println("deregisterDstWithTerm: Comm Fail while deleting srcTerm observer");
                }
                // Cleared so the next registration fetches a fresh connection model from the node.
                dstTerm = null;
                // Resumes watching the destination node so a reconnect can bring this side back to
                // state 2.
                link.getDst().addObserver(this);
                dstState = 1;
            }
        }
    }    
}
