package sellatix.cms.model.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.model.vf.Version;

import java.util.Set;

/**
 * Packages a BLSR compatibility version together with the set of
 * nodes it applies to.
 */
public class BlsrCompatBundle {
    private AbstractVersionedFeature version;
    private Set nodes;

    public BlsrCompatBundle(AbstractVersionedFeature version, Set nodes) {
	this.version=version;	
	this.nodes=nodes;
    }

    public Version getVersion() { 
	return version.getVersion(); 
    }

    /**
     * Throws ArrayStoreException if the set holds anything other than INodeModel.
     */
    public INodeModel[] getNodes() {
	return (INodeModel[]) nodes.toArray(new INodeModel[nodes.size()]);
    }
}
