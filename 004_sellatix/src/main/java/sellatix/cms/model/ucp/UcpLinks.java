package sellatix.cms.model.ucp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.Model;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.util.SDebug;

import java.util.Observable;

/** The <CODE>UcpLinks</CODE> class forwards IUcpLinks operations to its delegate.
 * @see IUcpLinks
 * */
public class UcpLinks extends Model implements IUcpLinks {
	/**
	 * One debug channel is shared by all instances and passed to the Model base.
	 */
	private final static SDebug  ucpLinksDb = new SDebug("UcpLinks");

    NodeModel nodeModel = null;
    IUcpLinks delegate;

	public UcpLinks(NodeModel newNodeModel) {
        super(ucpLinksDb);
        nodeModel = newNodeModel;
    }
    
    public INodeModel getNodeModel() { return nodeModel; }
    
    //  =========================================================================
    //
    // Real method implementations follow
    //
    //  =========================================================================
	
    public IUcpLinkModel[] getLinks() throws AbstractCmsIOException {
        // Returns an empty array rather than throwing when there is no delegate or the node lacks
        // UCP_UNIC.
        if (delegate == null || !nodeModel.provides(Feature.UCP_UNIC)) {
        	return new IUcpLinkModel[]{};
        }
    	return delegate.getLinks();
    }


    
//  =========================================================================
    
    public void destroy() {
        if (db.on()) db.println("destroy");

        super.destroy();
    }
 
    /**
     * Precondition: delegate is not null. The observer is removed before the reference is cleared.
     */
    private void destroyDelegate() {
        if (db.on()) db.println("destroyDelegate");

        delegate.deleteObserver(this);
        delegate = null;
    }

    public void dispose() {
        if (db.on()) db.println("dispose");
        // Guards dispose before setDelegate, and repeated dispose.
        if (delegate != null) {
            destroyDelegate();
        }
        super.dispose();
    }

    public void setDelegate(IUcpLinks newDelegate) {
        if (db.on()) db.println("setDelegate");

        // Unhooks the old delegate so that only one delegate feeds this model.
        if (delegate != null) {
            destroyDelegate();
        }
        
        delegate = newDelegate;
        // newDelegate must not be null.
        delegate.addObserver(this);

        // Notify observers of change.
        // Any added fields are now data gettable.
        setChanged();
        notifyObservers(ModelUpdateType.ADDED); //tell all interested about the new freshly minted delegate
    }
           
    // Updates from the delegate are passed on to our observers,
    // all others are forwarded to the delegate
    public void update(Observable o, Object arg) {
        // Updates from the delegate go up to observers; any other source is forwarded down, or
        // dropped when there is no delegate.
        if (o == delegate) {
            if (db.on) db.println("Sending update Message " + arg);

            setChanged();
            // Send message to parent - type of message gives parent clue.
            // If they want to know what changed, they will query our Observer.
            notifyObservers(arg);
            
        } else {
            if (db.on()) db.println("update from " + o.getClass().toString());
            if (delegate != null) {
                delegate.update(o, arg);
            }
        }
    }

}
