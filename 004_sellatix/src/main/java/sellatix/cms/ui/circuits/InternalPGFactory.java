package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.DualConnectionCircuitNode;
import sellatix.cms.ncp.OchTrailTunnelNode;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.AbstractInternalPG;
import com.cisco.ctc.util.map.DetailedMapNode;

///////////////////////////////////////////////////
// factory for InternalPG implementations
// singleton so it can be updated with other implementations
// use createInternalPG method for an Object
// returns an implementation of AbstractInternalPG if this class knows how to 
// create one for the specified model object, null otherwise
///////////////////////////////////////////////////////

public class InternalPGFactory 
{
	/**
	 * Private so that instance() is the only way to obtain the factory.
	 */
	private InternalPGFactory() {}

	private static final InternalPGFactory instance = new InternalPGFactory();

	public static InternalPGFactory instance()
	{
		return instance;
	}

	/**
	 * Returns an initialised OchTrailInternalPG for the three supported circuit node kinds, or
	 * null for any other model. An OchncCircuitNode only qualifies when its circuit is a colocated
	 * OCH trail. Any exception during construction or init is logged and also yields null, so
	 * callers must handle null.
	 */
	public AbstractInternalPG createInternalPG(DetailedMapNode testnode, Object model)
	{
		AbstractInternalPG rc = null;
		OchTrailInternalPG.OchTrailInternalPGCookie cookie = null;
		try {
			if (model instanceof OchncCircuitNode) {
				OchncCircuitNode manual = (OchncCircuitNode)model;
				if (((OchncCircuit)manual.getCircuit()).isColocatedOchTrail()) {
					cookie = new OchTrailInternalPG.OchTrailInternalPGCookie(manual);
				} 				
			} else if (model instanceof DualConnectionCircuitNode) {
				DualConnectionCircuitNode node = (DualConnectionCircuitNode)model; 
				cookie = new OchTrailInternalPG.OchTrailInternalPGCookie(node);				
			} else if (model instanceof OchTrailTunnelNode) {
				OchTrailTunnelNode node = (OchTrailTunnelNode)model; 
				cookie = new OchTrailInternalPG.OchTrailInternalPGCookie(node);				
			}
			// A null cookie means the model matched no supported case, so no PG is built.
			if(cookie != null){
				rc = new OchTrailInternalPG(testnode);
				rc.init(model,cookie);
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			// Clears rc so that a PG which was created but failed in init is never returned.
			rc = null;
		} 
		return rc;
	}
}
