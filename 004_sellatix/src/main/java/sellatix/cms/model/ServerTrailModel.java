/*
 * Models a server trail between two trail ends. It registers itself as an observer on each
 * non-null end at construction, and dispose removes that registration. The node getters return
 * null for a missing end. The trail-level getters (link id, size, trail count, protection type,
 * shared risk link group) read the source end and fall back to the destination end. Models sort by
 * their link id.
 */
package sellatix.cms.model;

import sellatix.util.SDebug;

import java.util.Observable;
import java.util.Observer;

/**
 * Model of a server trail between a source and a destination trail end.
 */


public abstract class ServerTrailModel extends Model implements Observer, Comparable{

    public ServerTrailModel (IServerTrailEnd srcTrailEnd, IServerTrailEnd dstTrailEnd) {

		// super(db) passes the class-wide SDebug instance; db is static, so it is initialised
		// before any constructor runs.
		super (db);

		this.srcTrailEnd = srcTrailEnd;
		this.dstTrailEnd = dstTrailEnd;

		if (srcTrailEnd != null) srcTrailEnd.addObserver (this);
		if (dstTrailEnd != null) dstTrailEnd.addObserver (this);
    }

	public INodeModel getSrcNode () { 
		if (srcTrailEnd != null) 
			return srcTrailEnd.getNodeModel (); 
		else
			return null;
	}

	public INodeModel getDstNode () { 
		if (dstTrailEnd != null) 
			return dstTrailEnd.getNodeModel (); 
		else
			return null;
	}

    public IServerTrailLinkId getServerTrailLinkId(){
		// Precondition: at least one end is non-null. The getters below use the same
		// source-then-destination fallback.
		if (srcTrailEnd != null)
			return srcTrailEnd.getServerTrailLinkId();
		else
			return dstTrailEnd.getServerTrailLinkId();
    }

    public int getTrailSize(){
		if (srcTrailEnd != null)
			return srcTrailEnd.getTrailSize();
		else
			return dstTrailEnd.getTrailSize();
    }

    public int getNumberOfTrails(){
		if (srcTrailEnd != null)
			return srcTrailEnd.getNumberOfTrails();
		else
			return dstTrailEnd.getNumberOfTrails();
    }

    public int getProtectionType(){
		if (srcTrailEnd != null)
			return srcTrailEnd.getProtectionType();
		else
			return dstTrailEnd.getProtectionType();
    }
    
    public IServerTrailEnd getDstServerTrailEnd(){
		return dstTrailEnd;
    }

    public IServerTrailEnd getSrcServerTrailEnd(){
		return srcTrailEnd;
    }

    public String getSharedRiskLinkGroup(){
		if (srcTrailEnd != null)
			return srcTrailEnd.getSharedRiskLinkGroup();
		else
			return dstTrailEnd.getSharedRiskLinkGroup();
    }

	/**
	 * The Observer callback is empty, so changes reported by either trail end do not alter this
	 * model.
	 */
	public void update (Observable obs, Object obj) {
	}

	protected IServerTrailEnd srcTrailEnd;
	protected IServerTrailEnd dstTrailEnd;

	public void dispose () {
		if (srcTrailEnd != null) srcTrailEnd.deleteObserver (this);
		if (dstTrailEnd != null) dstTrailEnd.deleteObserver (this);
	}

	/**
	 * Delegates to the link ids' own compareTo. A ClassCastException is thrown if o is not a
	 * ServerTrailModel.
	 */
	public int compareTo (Object o) {
		ServerTrailModel odtm = (ServerTrailModel)o;
		return getServerTrailLinkId ().compareTo (odtm.getServerTrailLinkId ());
	}

	static final SDebug db = new SDebug ("ServerTrailModel");
}
