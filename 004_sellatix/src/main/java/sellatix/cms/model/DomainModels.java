package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Groups the NodeModels of a Network into DomainModels, keyed by
 * the value of each node's "domain" property.
 */
public class DomainModels extends CmsObservable implements Observer {
    private static INetElement[] ElementArrayTemplate = new INetElement[0];
    private static String PROP_DOMAIN = "domain";
    private Network netModel;
    
    /** Maps each NodeModel to the name of its domain */
    private HashMap nodeMap = new HashMap();
    /** Maps each domain name to its DomainModel */
    private HashMap domMap = new HashMap();

    public Debug db = new DmsDebug("DomainModels");
    
	public DomainModels( Network netModel){
		discover(netModel);
    }

    /** Discover's all the NodeModels and creates a set of DomainModels for them*/
    private synchronized void discover(Network netModel) {
        // The network is stored and observed before nodes are scanned, so dispose() can detach
        // from it later.
        this.netModel = netModel;
		netModel.addObserver(this);
        INetElement[] elem = 
			(INetElement[])netModel.getElements().toArray(ElementArrayTemplate);
        // Each element's NodeModel is observed so that later changes to its domain property reach
        // update().
        for (Iterator i=netModel.getElements().iterator();i.hasNext();) {
            NodeModel node= (NodeModel) ((INetElement)i.next()).getNodeModel();
            node.addObserver(this);
            setNewMembership(getNodeDomain(node),node);
        }
    }

    /**
     * Takes a NodeModel and determines what domain it belongs to.
     * @param node The NodeModel to set membership of.
     */
    private synchronized void setMembership(NodeModel node) {
        String domain = getNodeDomain(node);
        //If the node is in the domain, then check to see if it has moved
        if (nodeMap.containsKey(node)) {
            String current = (String)nodeMap.get(node);
			//If the node's domain has changed, remove it from its old DomainModel
			if (!current.equals(domain)) {
					// The node is dropped from the old domain before setNewMembership puts it back
					// under the new name.
					this.nodeMap.remove(node);
					DomainModel dm = (DomainModel)domMap.get(current);
					if(dm!=null) {
						dm.remove(node);
						// An emptied DomainModel is removed and disposed, so getDomainModels never
						// returns a domain with no nodes.
						if(dm.size()==0){
							domMap.remove(current);
							dm.dispose();
						}
					}
			}
		}
		// This runs even when the domain has not changed, and it adds the node to the same
		// DomainModel again.
		setNewMembership(domain,node);
    }

	//if a NodeModel is in a new domain then create this domain and add the node
	private synchronized void setNewMembership(String domain,NodeModel node){
		//store the domain for the node lookup
		nodeMap.put(node,domain);
		//if the domain of the node exists, then 
		//add the node to its DomainModel
		if (domMap.containsKey(domain)) {
			DomainModel d = (DomainModel)domMap.get(domain);
			if(d!=null){
				d.add(node);
			}
		}else
			//if the domain does not exist, then create it
			createNewDM(domain,node);
	}

    private void createNewDM(final String domain, final NodeModel node) {
        final DomainModel dm=new DomainModel(domain);
        this.domMap.put(domain,dm);
        if (db.on)
            db.println("createNewDM: domain="+domain);
        // Observers get the new DomainModel before the node is added, so at notification time it
        // is still empty.
        setChanged();
        notifyObservers(dm);
        dm.add(node);
    }
	
    public void update(Observable o, Object arg) {
        if (db.on()) 
            db.println("Received an update from:"+o+" arg="+arg);
        NodeModel node=null;
        // A Network update carries the element as arg, while a NodeModel update has the node
        // itself as the source; any other update is ignored.
        if (arg instanceof INetElement) {
            node = (NodeModel) ((INetElement)arg).getNodeModel();
        } else if (o instanceof NodeModel) {
            node = (NodeModel)o;
        }
        if (node!=null)setMembership(node);
    }
	
    /**
     * Returns the current DomainModels.
     */
    public synchronized DomainModel[] getDomainModels() {
        // This returns a new array, so callers can iterate it while membership keeps changing.
        return (DomainModel[])domMap.values().toArray(new DomainModel[0]);
    }
	
    /**
     * Returns the value of the node's domain property, or an empty
     * string if it cannot be read.
     */
    private String getNodeDomain(NodeModel node) {
		// Any failure, including a null property that makes replace() throw while debugging is on,
		// gives the empty string, so unreadable nodes share one domain named "".
		try{
			String theDomain = node.getProperty(PROP_DOMAIN);
			if (db.on)db.println("getNodeDomain: node=" +node.getName() + 
				" domain=" + theDomain.replace('_',' '));
			return theDomain == null ? "" : theDomain; 
      	}catch(Exception e){
			return "";
		}
    }

    public void dispose() {
        try {
            netModel.deleteObserver(this);
            // The node keys are copied first so that the observer loop does not walk the live map.
            Object[] nodes = nodeMap.keySet().toArray();
            for (int i=0;i<nodes.length;i++)
                ((NodeModel)nodes[i]).deleteObserver(this);
            db.dispose();
        } catch (Exception e) {
            if(db.on)Debug.printStackTrace(e);
        }
    }

	public class DmsDebug extends Debug {
		DmsDebug(String name) {
			super(name);
		}
		/**
		 * Prints every domain and its nodes, reading the outer domMap directly.
		 */
		final public synchronized void domains() {
			String[] domains = (String[]) domMap.keySet().toArray(new String[0]);
			for (int i=0;i<domains.length;i++) {
				final DomainModel dm = (DomainModel)domMap.get(domains[i]);
				if (dm!=null) {
					println("domain="+dm.getName());
					NodeModel[] nm=dm.getModelList();
					for (int j=0;j<nm.length;j++) 
						println("    node="+nm[j].getName());
				}
			}
		}
	}
}
