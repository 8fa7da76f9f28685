/*
 * Keeps a network link's two endpoints subscribed to the terminating channel models on their
 * network elements, moving each side between state 1 (waiting) and state 2 (observing). A side
 * registers only once its node is inited. Nodes that provide OCHNC_PROVISIONING go through a term
 * connection model, trying the SDCC model before the LDCC one. Other nodes use the DCC connection
 * table and its per-index SDCC observer. A successful registration hooks the side's term observer
 * into ModelIndirectObservable, sets state 2 and detaches this machine from the endpoint;
 * deregistration undoes the hooks, reattaches to the endpoint and returns to state 1. The src and
 * dst halves mirror each other over separate fields.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDccConnectionTableModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.ITermConnectionModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NoSuchDcc;
import sellatix.cms.model.NoSuchTerm;
import sellatix.cms.model.NodeModel;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

/**
 * srcState, dstState, srcTermObserver, dstTermObserver, link and db are not declared here, so they
 * come from LinkStateMachine.
 */
public class DccLinkStateMachine extends LinkStateMachine
{
    /**
     * Per-side term models found by the newer route. They are set in addSrcTermObserver and
     * addDstTermObserver, and deregistration uses them to remove the indirect observer.
     */
    private IOhTermModel srcObs;
	private IOhTermModel dstObs;
    /**
     * DCC connection tables used by the older route. A non-null value makes deregistration take
     * the table branch ahead of the term-model branch.
     */
    private IDccConnectionTableModel srcDcc;
    private IDccConnectionTableModel dstDcc;
    
    /**
     * Term connection models from the newer route. They start null; addSrcTermObserver and
     * addDstTermObserver treat null as failure, and deregistration uses a non-null value to pick
     * the term-model branch.
     */
    private ITermConnectionModel srcTerm = null;
    private ITermConnectionModel dstTerm = null;

	/**
	 * Only hands the arguments to LinkStateMachine; both sides start in whatever state the
	 * superclass sets.
	 */
	public DccLinkStateMachine(Network network, INetLink link, SDebug db)
	{
		super(network, link, db);
	}

	/**
	 * Registers the source side. An uninited node returns with nothing changed, so the call has to
	 * come again later for registration to happen. Nodes with OCHNC_PROVISIONING take the
	 * SDCC/LDCC route and return. The rest fall through to the DCC table route, which acts only in
	 * state 1 and only while the endpoint's connection state is true.
	 */
	protected void registerSrcWithTerm()
	{		
		NodeModel srcNode = (NodeModel)link.getSrc().getNodeModel();
		if (!srcNode.isInited())
		{
			if (db.on())
				db.println("registerSrcWithTerm: src NE " + srcNode.getActualHostName() + " not inited");
			return;
		}

		// Both calls always run. Once the SDCC step reaches state 2, the LDCC step only logs that
		// the term is already observed, so SDCC takes precedence.
		if (srcNode.provides(Feature.OCHNC_PROVISIONING))
		{
			if (db.on())
				db.println("registerSrcWithTerm: using new ITermConnectionModel interface");
			registerSrcWithSdcc();
			registerSrcWithLdcc();
			return;
		}
		
        // Older route: any state other than 1 or 2 is only logged.
        if (srcState == 1)
        {
        	if (db.on())
				db.println("registerSrcWithTerm: ITermConnectionModel not supported, using old interface");
            if (link.getSrc().getConnectionState())
            {
                try
                {
                    // On a comm failure srcDcc keeps its earlier value, so the null test below
                    // decides whether to continue.
                    srcDcc = srcNode.getIDccConnectionTableModel();
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerSrcWithTerm: src caught Comm Fail exception");
                }

                if (srcDcc != null)
                {
                    // The indirect observer is added before addSdccObserver is called. If that
                    // call throws, the catches below only log and srcState stays 1.
                    ModelIndirectObservable.instance().addObserver((IObservable)srcDcc, (IObserver)srcTermObserver);
                    try
                    {
                        // Subscribes to the single SDCC entry at the link's source entity index;
                        // for example, index 4 watches entry 4 of the table.
                        srcDcc.addSdccObserver(link.getSrcEntityIndex(), srcTermObserver);
                        if (db.on())
                            db.println("registerSrcWithTerm: registered with NE "
                                    + link.getSrc().getActualAddressDisplay() + " DCC on index "
                                    + link.getSrcEntityIndex());
                        // State 2 and removing this machine from the endpoint's observers happen
                        // only after addSdccObserver returns; deregisterSrcWithTerm reverses both.
                        srcState = 2;
                        link.getSrc().deleteObserver(this);
                    }
                    catch (NoSuchTerm e)
                    {
                    	if (db.on())
                    		db.println("registerSrcWithTerm: cannot observe Non-existent DccModel");
                    }
                    catch (NoSuchDcc e)
                    {
                        if (db.on())
                            db.println("registerSrcWithTerm: cannot observe Non-existent DccModel");
                    }
                    catch (AbstractCmsIOException e)
                    {
                    	db.println("registerSrcWithTerm: caught IO exception while adding DCC observer");
                    }
                }
                else
                {
                    if (db.on())
                        db.println("registerSrcWithTerm: failed to register with NE "
                                + link.getSrc().getActualAddressDisplay() + " DCC, DCC = null");
                }
            }
            else
            {
                if (db.on())
                    db.println("registerSrcWithTerm: failed to register with NE "
                            + link.getSrc().getActualAddressDisplay() + " DCC, NE not ready");
            }
        }
        else if (srcState == 2)
        {
            if (db.on())
            {
                db.println("registerSrcWithTerm: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerSrcWithTerm: invalid srcState = " + srcState);
            }
        }
		
	}
	
	/**
	 * Shared tail of the SDCC and LDCC steps. Returns true only when term is non-null,
	 * getTermModel does not throw, and it returns a model. In that case the model gets the
	 * indirect observer, srcState becomes 2 and this machine leaves the endpoint's observers.
	 * Every other case logs and returns false with the state untouched.
	 */
	private boolean addSrcTermObserver(ITermConnectionModel term)
	{
		if (term != null)
		{
			try
			{
				// srcObs is overwritten on each call, including with null when no model exists at
				// that index.
				srcObs = term.getTermModel(link.getSrcEntityIndex());
				if (srcObs != null)
				{
					ModelIndirectObservable.instance().addObserver((IObservable)srcObs, (IObserver)srcTermObserver);
					srcState = 2;
					link.getSrc().deleteObserver(this);
					return true;
				}
				else
					if (db.on())
						db.println("addSrcTermObserver: cannot find OhTermModel with index " + link.getSrcEntityIndex());
			}
			catch (AbstractCmsCommFailException e)
			{
				db.println("addSrcTermObserver: Comm Fail Exception");
			}
		}
		else
		{
			if (db.on())
			{
				db.println("addSrcTermObserver: failed to register with NE "
						+ link.getSrc().getActualAddressDisplay() + " DCC, DCC = null");
			}
		}
		return false;
	}
	
	/**
	 * SDCC step of the newer route, guarded by state 1 and the endpoint connection state like the
	 * older route. srcTerm is set only when the node provides OCHNC_PROVISIONING. Otherwise, or on
	 * a comm failure, it keeps its earlier value, which is still handed to addSrcTermObserver.
	 */
	private void registerSrcWithSdcc() 
	{		
		NodeModel srcNode = (NodeModel)link.getSrc().getNodeModel();
        if (srcState == 1)
        {
            if (link.getSrc().getConnectionState())
            {
                try
                {
                	if (srcNode.provides(Feature.OCHNC_PROVISIONING))
                	{
                		srcTerm = srcNode.getDccTermConnectionModel();
                		if (db.on())
                			db.println("registerSrcWithSdcc: ITermConnectionModel interface supported, srcTerm = " + srcTerm);
                	}
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerSrcWithSdcc: src caught Comm Fail exception");
                }
                
                if (addSrcTermObserver(srcTerm) && db.on())
					db.println("registerSrcWithSdcc: observing SDCC on index " + link.getSrcEntityIndex());
            }
            else
            {
                if (db.on())
                    db.println("registerSrcWithSdcc: failed to register with NE "
                            + link.getSrc().getActualAddressDisplay() + " SDCC, NE not ready");
            }
        }
        else if (srcState == 2)
        {
            if (db.on())
            {
                db.println("registerSrcWithSdcc: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerSrcWithSdcc: invalid srcState = " + srcState);
            }
        }		
	}

	/**
	 * LDCC step, run right after the SDCC step; if the SDCC step reached state 2, this only logs.
	 * If the node lacks ENHANCED_DCC, srcTerm still holds the SDCC model from the step before, so
	 * the lookup is tried on it again. Example: a node with OCHNC_PROVISIONING but no
	 * ENHANCED_DCC, whose getTermModel returns null, leaves srcState at 1 after both steps.
	 */
	private void registerSrcWithLdcc() 
	{		
		NodeModel srcNode = (NodeModel)link.getSrc().getNodeModel();
        if (srcState == 1)
        {
            if (link.getSrc().getConnectionState())
            {
                try
                {
                	if (srcNode.provides(Feature.ENHANCED_DCC))
                	{
                		srcTerm = srcNode.getLdccTermConnectionModel();
                		if (db.on())
                			db.println("registerSrcWithLdcc: ENHANCED_DCC feature supported, srcTerm = " + srcTerm);
                	}
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerSrcWithLdcc: src caught Comm Fail exception");
                }
                
                if (addSrcTermObserver(srcTerm) && db.on())
					db.println("registerSrcWithLdcc: observing LDCC on index " + link.getSrcEntityIndex());
            }
            else
            {
                if (db.on())
                    db.println("registerSrcWithLdcc: failed to register with NE"
                            + link.getSrc().getActualAddressDisplay() + " LDCC, NE not ready");
            }
        }
        else if (srcState == 2)
        {
            if (db.on())
            {
                db.println("registerSrcWithLdcc: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerSrcWithLdcc: invalid srcState = " + srcState);
            }
        }		
	}

	/**
	 * Destination twin of registerSrcWithTerm, working on the dst endpoint, dstState, dstDcc,
	 * dstTerm and dstTermObserver. The same inited check, feature split and state 1 guard apply.
	 */
	protected void registerDstWithTerm()
	{
		NodeModel dstNode = (NodeModel) link.getDst().getNodeModel();
		if (!dstNode.isInited())
		{
			if (db.on())
				db.println("registerDstWithTerm: src NE " + dstNode.getActualHostName() + " not inited");
			return;
		}
			
		// SDCC step first, then LDCC; a success in the SDCC step turns the LDCC step into a
		// log-only call.
		if (dstNode.provides(Feature.OCHNC_PROVISIONING))
		{
			if (db.on())
				db.println("registerDstWithTerm: using new ITermConnectionModel interface");
			registerDstWithSdcc();
			registerDstWithLdcc();
			return;
		}
		
        if (dstState == 1)
        {
        	if (db.on())
				db.println("registerDstWithTerm: ITermConnectionModel not supported, using old interface");
        	if (link.getDst().getConnectionState())
            {
                try
                {
                    // As on the source side, a comm failure leaves dstDcc at its earlier value for
                    // the null test.
                    dstDcc = dstNode.getIDccConnectionTableModel();
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerDstWithTerm: dst caught Comm Fail exception");
                }
                
                if (dstDcc != null)
                {
                    ModelIndirectObservable.instance().addObserver((IObservable)dstDcc, (IObserver)dstTermObserver);
                    try
                    {
                        // Subscribes to the table entry at the link's destination entity index;
                        // dstState changes to 2 only if this call returns.
                        dstDcc.addSdccObserver(link.getDstEntityIndex(), dstTermObserver);
                        if (db.on())
                            db.println("registerDstWithTerm: registered with NE "
                                    + link.getDst().getActualAddressDisplay() + " DCC on index "
                                    + link.getDstEntityIndex());
                        dstState = 2;
                        link.getDst().deleteObserver(this);
                    }
                    catch (NoSuchTerm e)
                    {
                    	if (db.on())
                    		db.println("registerDstWithTerm: cannot observe Non-existent DccModel");
                    }
                    catch (NoSuchDcc e)
                    {
                        if (db.on())
                            db.println("registerDstWithTerm: cannot observe Non-existent DccModel");
                    }
                    catch (AbstractCmsIOException e)
                    {
                    	db.println("registerDstWithTerm: caught IO exception while adding DCC observer");
                    }
                }
                else
                {
                    if (db.on())
                        db.println("registerDstWithTerm: failed to register with NE "
                                + link.getDst().getActualAddressDisplay() + " DCC, DCC = null");
                }
            }
            else
            {
                if (db.on())
                    db.println("registerDstWithTerm: failed to register with NE "
                            + link.getDst().getActualAddressDisplay() + " DCC, NE not ready");
            }
        }
        else if (dstState == 2)
        {
            if (db.on())
            {
                db.println("registerDstWithTerm: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerDstWithTerm: invalid dstState = " + dstState);
            }
        }
		
	}

	/**
	 * Destination twin of addSrcTermObserver. It returns true only when a term model is found at
	 * the dst entity index, after which dstState is 2 and this machine leaves the dst endpoint's
	 * observers.
	 */
	private boolean addDstTermObserver(ITermConnectionModel term)
	{
		if (term != null)
		{
			try
			{
				dstObs = term.getTermModel(link.getDstEntityIndex());
				if (dstObs != null)
				{
					ModelIndirectObservable.instance().addObserver((IObservable)dstObs, (IObserver)dstTermObserver);
					dstState = 2;
					link.getDst().deleteObserver(this);
					return true;
				}
				else
					if (db.on())
						db.println("addDstTermObserver: cannot find OhTermModel with index " + link.getDstEntityIndex());
			}
			catch (AbstractCmsCommFailException e)
			{
				db.println("addDstTermObserver: Comm Fail Exception");
			}
		}
		else
		{
			if (db.on())
			{
				db.println("addDstTermObserver: failed to register with NE "
						+ link.getDst().getActualAddressDisplay() + " DCC, DCC = null");
			}
		}
		return false;
	}
	
	
	/**
	 * Mirrors registerSrcWithSdcc for the destination. It needs dstState 1 and a connected dst
	 * endpoint, and dstTerm is replaced only when OCHNC_PROVISIONING is provided.
	 */
	private void registerDstWithSdcc()
	{

		NodeModel dstNode = (NodeModel) link.getDst().getNodeModel();
        if (dstState == 1)
        {
            if (link.getDst().getConnectionState())
            {
                try
                {
                	if (dstNode.provides(Feature.OCHNC_PROVISIONING))
                	{
                		dstTerm = dstNode.getDccTermConnectionModel();
                		if (db.on())
                			db.println("registerDstWithSdcc: ITermConnectionModel interface supported, dstTerm = " + dstTerm);
                	}
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerDstWithSdcc: dst caught Comm Fail exception");
                }
                
                if (addDstTermObserver(dstTerm) && db.on())
					db.println("registerDstWithSdcc: observing SDCC on index " + link.getDstEntityIndex());
            }
            else
            {
                if (db.on())
                    db.println("registerDstWithSdcc: failed to register with NE "
                            + link.getDst().getActualAddressDisplay() + " SDCC, NE not ready");
            }
        }
        else if (dstState == 2)
        {
            if (db.on())
            {
                db.println("registerDstWithSdcc: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerDstWithSdcc: invalid dstState = " + dstState);
            }
        }
		
	}

	/**
	 * Mirrors registerSrcWithLdcc: with no ENHANCED_DCC, dstTerm keeps the model from the SDCC
	 * step and the lookup is repeated on it.
	 */
	private void registerDstWithLdcc()
	{

		NodeModel dstNode = (NodeModel) link.getDst().getNodeModel();
        if (dstState == 1)
        {
            if (link.getDst().getConnectionState())
            {
                try
                {
                	if (dstNode.provides(Feature.ENHANCED_DCC))
                	{
                		dstTerm = dstNode.getLdccTermConnectionModel();
                		if (db.on())
                			db.println("registerDstWithLdcc: ENHANCED_DCC feature supported, dstTerm = " + dstTerm);
                	}
                }
                catch (AbstractCmsCommFailException e)
                {
                	db.println("registerDstWithLdcc: dst caught Comm Fail exception");
                }
                
                if (addDstTermObserver(dstTerm) && db.on())
					db.println("registerDstWithLdcc: observing LDCC on index " + link.getDstEntityIndex());
            }
            else
            {
                if (db.on())
                    db.println("registerDstWithLdcc: failed to register with NE "
                            + link.getDst().getActualAddressDisplay() + " LDCC, NE not ready");
            }
        }
        else if (dstState == 2)
        {
            if (db.on())
            {
                db.println("registerDstWithLdcc: TERM already observed");
            }
        }
        else
        {
            if (db.on())
            {
                db.println("registerDstWithLdcc: invalid dstState = " + dstState);
            }
        }
		
	}
    /**
     * Undoes source registration and does nothing unless srcState is 2. The table branch runs
     * whenever srcDcc is non-null; otherwise the term-model branch runs if srcTerm is non-null.
     * With both null, the state stays 2.
     */
    protected void deregisterSrcWithTerm()
    {
        if (srcState == 2)
        {
        	int srcIndex = link.getSrcEntityIndex();
            // Removal reverses the registration order: first the per-index SDCC observer, then the
            // indirect observer.
            if (srcDcc != null)
            {
            	if (db != null && db.on())
            		db.println("deregisterSrcWithDcc: removing Sdcc observer on index " + srcIndex);
            	try
                {
                    srcDcc.deleteSdccObserver(srcIndex, srcTermObserver);
                    ModelIndirectObservable.instance().deleteObserver((IObservable)srcDcc, (IObserver)srcTermObserver);
                    // srcDcc is cleared only when both removals succeed. The lines after the catch
                    // run regardless, so the machine goes back to state 1 even after an IO
                    // failure.
                    srcDcc = null;
                }
                catch (AbstractCmsIOException e)
                {
                	db.println("deregisterSrcWithTerm: Comm Fail while deleting srcDcc observer");
                }

            	// Re-adding this machine to the endpoint reverses the deleteObserver done at
            	// registration. Together with state 1, this lets registerSrcWithTerm run its full
            	// path again.
            	link.getSrc().addObserver(this);
            	srcState = 1;
            }
            else
            if (srcTerm != null)
            {
            	// Term-model branch: only the indirect observer on srcObs is removed, matching
            	// addSrcTermObserver, which adds only that one.
            	if (db != null && db.on())
            		db.println("deregisterSrcWithDcc: removing Term observer on index " + srcIndex);
            	try
                {
                	if (srcObs != null)
                	{
                		ModelIndirectObservable.instance().deleteObserver((IObservable)srcObs, (IObserver)srcTermObserver);
                	} else
                		if (db.on())
                			db.println("deregisterSrcWithTerm: cannot find OhTermModel with index " + srcIndex);
                }
                catch (AbstractCmsIOException e)
                {
                	db.println("deregisterSrcWithTerm: Comm Fail while deleting ohTermModel observer");
                }

            	// srcTerm is cleared even when removal failed; srcObs is left as is and replaced
            	// on the next lookup.
            	srcTerm = null;
				link.getSrc().addObserver(this);
				srcState = 1;
            }

        }
    }
    
    
    /**
     * Destination twin of deregisterSrcWithTerm, with the same branch order and the same no-op
     * when dstState is not 2.
     */
    protected void deregisterDstWithTerm()
    {
        if (dstState == 2)
        {
        	int dstIndex = link.getDstEntityIndex();
            if (dstDcc != null)
            {
            	if (db != null && db.on())
            		db.println("deregisterDstWithDcc: removing Sdcc observer on index " + dstIndex);
            	try
                {
                    dstDcc.deleteSdccObserver(dstIndex, dstTermObserver);
                    ModelIndirectObservable.instance().deleteObserver((IObservable)dstDcc, (IObserver)dstTermObserver);
                }
                catch (AbstractCmsIOException e)
                {
                	db.println("deregisterDstWithDcc: Comm Fail while deleting dstDcc observer");
                }
            	
            	// Here dstDcc is cleared after the try, so it is null even when a removal threw;
            	// the state returns to 1 either way.
            	dstDcc = null;
            	link.getDst().addObserver(this);
            	dstState = 1;
            }
            else
            if (dstTerm != null)
            {
            	if (db != null && db.on())
            		db.println("deregisterDstWithDcc: removing Term observer on index " + dstIndex);
            	try
                {
                	if (dstObs != null)
                	{
	                    ModelIndirectObservable.instance().deleteObserver((IObservable)dstObs, (IObserver)dstTermObserver);
	                } else
	                	if (db.on())
	                		db.println("deregisterDstWithTerm: cannot find OhTermModel with index " + dstIndex);
                }
                catch (AbstractCmsIOException e)
                {
                	db.println("deregisterDstWithTerm: Comm Fail while deleting ohTermModel observer");
                }
            	
            	// As on the source side, dstTerm is cleared and the endpoint reattached whatever
            	// the removal outcome; dstObs keeps its value.
            	dstTerm = null;
            	link.getDst().addObserver(this);
            	dstState = 1;
            }
            
        }
    }
    
}
