/*
 * Ties each end of a network link to the GCC termination models of the node at that end, tracking
 * each end separately as state 1 (waiting to register) or state 2 (registered). A register method
 * runs only in state 1 and only when the end's element reports it is connected. It looks up the
 * node's GCC term connection model and the term model at the link's entity index, then attaches
 * the inherited term observer to both through the shared ModelIndirectObservable and stops
 * observing the element. A deregister method undoes this, observes the element again and returns
 * the end to state 1.
 */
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

/** This class registers and deregisters the GCC term connection observers
 * of the link's source and destination elements and tracks their
 * registration state.
 */
public class GccLinkStateMachine
        extends LinkStateMachine
{

    /**
     * Term models found at each end's entity index on the GCC connection model; they are observed
     * along with the connection model and used again when deregistering.
     */
    private IOhTermModel srcObs;
    private IOhTermModel dstObs;       

    /**
     * GCC term connection models of the source and destination nodes; deregistration runs only
     * when this is non-null and the state is 2, and it sets the value back to null.
     */
    private ITermConnectionModel srcTerm;
    private ITermConnectionModel dstTerm;

    public GccLinkStateMachine( Network network, INetLink link, SDebug db )
    {
        super( network, link, db );
    }

    /**
     * Moves the source end from state 1 to 2 when its element is connected and both GCC models are
     * found; on any failure it logs and leaves the state at 1, so the call can be repeated.
     */
    protected void registerSrcWithTerm()
    {
        NodeModel srcNode = (NodeModel) link.getSrc().getNodeModel();

        // state 1: added, waiting for registration
        if( srcState != 1 )
        {
            // Any other state, including 2 after an earlier success, returns without touching a
            // model, so a repeated call after success changes nothing.
            if( db.on() )
                db.println( "registerSrcWithTerm: invalid srcState = "
                        + srcState );
            return;
        }

        // A disconnected element is only logged; nothing is looked up and the state stays at 1.
        if( link.getSrc().getConnectionState() )
        {
            try
            {
                srcTerm = srcNode.getGccTermConnectionModel();
            }
            catch( AbstractCmsCommFailException cfe )
            {
                // A comm failure leaves srcTerm with its earlier value, which is null at first and
                // after deregistration, so the null check below then skips registration.
                db.println( "registerSrcWithTerm: "
                        + "src caught Comm Fail exception" );
            }

            if( srcTerm != null )
            {
                // The entity index selects which term model on the connection model belongs to
                // this link end.
                int idx = link.getSrcEntityIndex();

                ModelIndirectObservable obs = ModelIndirectObservable.instance();
                // The connection model gets the observer first; the term model gets it only after
                // a successful lookup.
                obs.addObserver( (IObservable) srcTerm, (IObserver) srcTermObserver );
                try
                {
                    srcObs = srcTerm.getTermModel( idx );

                    if( srcObs != null )
                    {
                        obs.addObserver( (IObservable) srcObs, (IObserver) srcTermObserver );

                        if( db.on() )
                            db.println( "registerSrcWithTerm: registered with NE " 
                                    + link.getSrc().getHostName() + " GCC on index " 
                                    + idx );

                        // state 2: registered
                        srcState = 2;
                        // Once the end is registered, this machine stops observing the source
                        // element; deregisterSrcWithTerm adds it back before returning to state 1.
                        link.getSrc().deleteObserver( this );
                    }
                    else if( db.on() )
                        db.println( "registerSrcWithTerm: cannot find "
                                + "OhTermModel with index " + idx );
                }
                catch( AbstractCmsIOException e )
                {
                    // An IO failure in the lookup is logged even with debugging off, and the state
                    // stays at 1.
                    db.println( "registerSrcWithTerm: caught "
                            + "IO exception while adding GCC observer" );
                }

            }
            else if( db.on() )
                db.println( "registerSrcWithTerm: failed to register with NE " 
                        + link.getSrc().getHostName() + " GCC, GCC = null" );
        }
        else if( db.on() )
            db.println( "registerSrcWithTerm: failed to register with NE " 
                    + link.getSrc().getHostName() + " GCC, NE not ready" );
    }

    /**
     * Same steps as registerSrcWithTerm for the destination end, using dstState, the destination
     * entity index and dstTermObserver.
     */
    protected void registerDstWithTerm()
    {
        NodeModel dstNode = (NodeModel) link.getDst().getNodeModel();

        // state 1: added, waiting for registration
        if( dstState != 1 )
        {
            if( db.on() )
                db.println( "registerDstWithTerm: invalid dstState = "
                        + dstState );
            return;
        }

        if( link.getDst().getConnectionState() )
        {
            try
            {
                dstTerm = dstNode.getGccTermConnectionModel();
            }
            catch( AbstractCmsCommFailException cfe )
            {
                db.println( "registerDstWithTerm: "
                        + "dst caught Comm Fail exception" );
            }

            if( dstTerm != null )
            {
                int idx = link.getDstEntityIndex();

                ModelIndirectObservable obs = ModelIndirectObservable.instance();

                obs.addObserver( (IObservable) dstTerm, (IObserver) dstTermObserver );
                try
                {
                    dstObs = dstTerm.getTermModel( idx );

                    if( dstObs != null )
                    {
                        obs.addObserver( (IObservable) dstObs, (IObserver) dstTermObserver );

                        if( db.on() )
                            db.println( "registerDstWithTerm: registered with NE " 
                                    + link.getDst().getHostName() + " GCC on index " 
                                    + idx );

                        // state 2: registered
                        dstState = 2;
                        link.getDst().deleteObserver( this );
                    }
                    else if( db.on() )
                        db.println( "registerDstWithTerm: cannot find "
                                + "OhTermModel with index " + idx );
                }
                catch( AbstractCmsIOException e )
                {
                    db.println( "registerDstWithTerm: caught "
                            + "IO exception while adding GCC observer" );
                }

            }
            else if( db.on() )
                db.println( "registerDstWithTerm: failed to register with NE " 
                        + link.getDst().getHostName() + " GCC, GCC = null" );
        }
        else if( db.on() )
            db.println( "registerDstWithTerm: failed to register with NE " 
                    + link.getDst().getHostName() + " GCC, NE not ready" );
    }

    /**
     * Removes the observer from the stored term model, if there is one, and from the connection
     * model, then returns the source end to state 1.
     */
    protected void deregisterSrcWithTerm()
    {
        if( srcState == 2
                && srcTerm != null )
        {
            int idx = link.getSrcEntityIndex();
            if( db != null && db.on() )
                db.println( "deregisterSrcWithTerm: removing GCC observer on index " + idx );

            ModelIndirectObservable obs = ModelIndirectObservable.instance();
            try
            {
                if( srcObs != null )
                    obs.deleteObserver( (IObservable) srcObs, (IObserver) srcTermObserver );
                else if( db.on() )
                    db.println( "deregisterSrcWithTerm: cannot find OhTermModel with index "
                            + idx );

                // The connection model observer is removed even when no term model was stored; an
                // IO failure here is logged and the end still goes back to state 1.
                obs.deleteObserver( (IObservable) srcTerm, (IObserver) srcTermObserver );
            }
            catch( AbstractCmsIOException e )
            {
                db.println( "deregisterSrcWithTerm: "
                        + "Comm Fail while deleting srcTerm observer" );
            }

            srcTerm = null;

            // The element is observed again before the reset to state 1, restoring what
            // registerSrcWithTerm removes on success.
            link.getSrc().addObserver( this );
            srcState = 1;
        }
    }

    /**
     * Mirror of deregisterSrcWithTerm for the destination end.
     */
    protected void deregisterDstWithTerm()
    {
        if( dstState == 2
                && dstTerm != null )
        {
            int idx = link.getDstEntityIndex();
            if( db != null && db.on() )
                db.println( "deregisterDstWithTerm: removing GCC observer on index " + idx );

            ModelIndirectObservable obs = ModelIndirectObservable.instance();

            try
            {
                if( dstObs != null )
                    obs.deleteObserver( (IObservable) dstObs, (IObserver) dstTermObserver );
                else if( db.on() )
                    db.println( "deregisterDstWithTerm: cannot find OhTermModel with index "
                            + idx );

                obs.deleteObserver( (IObservable) dstTerm, (IObserver) dstTermObserver );
            }
            catch( AbstractCmsIOException e )
            {
                db.println( "deregisterDstWithTerm: "
                        + "Comm Fail while deleting dstTerm observer" );
            }

            dstTerm = null;

            link.getDst().addObserver( this );
            dstState = 1;
        }
    }

}
