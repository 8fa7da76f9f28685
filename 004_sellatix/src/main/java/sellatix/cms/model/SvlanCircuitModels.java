package sellatix.cms.model;

import sellatix.util.KDebug;
import sellatix.util.SDebug;
import sellatix.util.SvlanRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * The class SvlanCircuitModels is a physical representation of the abstract model
 * <code> ISvlanCircuitModels </code>. <br>
 *
 *<br> Class Description:<br>
 *<p> 
 * SvlanCircuitModels provides access to all connections, and paths in an
 * VLAN network.
 * </p>
 *
 *<br> Detailed Description: <br>
 *<pre>
 * SvlanCircuitModels derives directly from Model and implements all of
 * the interface functions defined in ISvlanCircuitModels by forwarding
 * all calls to a delegate.
 *</pre>
 */
public class SvlanCircuitModels extends Model implements ISvlanCircuitModels {

	public class SvlanCircuitModelsDebug extends SDebug {
		public SvlanCircuitModelsDebug(KDebug dbDelegate, String name) {
			super(dbDelegate, name);
		}
	}

	/**
	 * Null until setDelegate; most calls forward here without a null check and throw
	 * NullPointerException if the feature is present but no delegate is set.
	 */
	private ISvlanCircuitModels delegate;

	private NodeModel node;

	/**
	 *  No provider essentially, so pass in null for superclass.
	 *
	 *  @param node The node model
	 */
	public SvlanCircuitModels(NodeModel node) {
		super(null);

		this.node = node;
		delegate = (ISvlanCircuitModels) null;
		// Needs a non-null node; the debug channel hangs off the node's own debug delegate.
		db = new SvlanCircuitModelsDebug(node.db, "SvlanCircuitModels");
	}

	public void init() { // Called after models are constructed
		init0();
	}

	// *** ISvlanCircuitModels Implementation ***

	public ISvlanConnectionModel createSvlanConnection(
		ISvlanPathDefModel[] paths,
		String conName,
		boolean fixedEndPts)
		throws
			PathInUse,
			InvalidPath,
			InvalidCircuitName,
			WrongNumberOfPaths,
			WrongInterfaceType,
			NoSuchInterface,
			CTCUserException {
		// Without the SVLAN feature this quietly returns null, while delete and path changes throw
		// FeatureNotSupported.
		if(node.provides(Feature.SVLAN_CKT))
			return delegate.createSvlanConnection(paths, conName, fixedEndPts);
		else
			return null;
	}

	public void deleteSvlanConnection(ISvlanConnectionModel circuitModel)
		throws WrongInterfaceType, InvalidPath, Busy {
		if(node.provides(Feature.SVLAN_CKT))
			delegate.deleteSvlanConnection(circuitModel);
		else
			throw new FeatureNotSupported("deleteSvlanConnection");
	}

	public void addRemoveSvlanConnPath(
			ISvlanPathDefModel[] sPths,
			ISvlanPathDefModel addPth,
			boolean connEndPointsSame) throws CTCUserException {

	if ( !node.provides(Feature.SVLAN_CKT) )
		throw new FeatureNotSupported("addRemoneSvlanConnPath");

		delegate.addRemoveSvlanConnPath(sPths, addPth, connEndPointsSame);

	}
	
	public List getSvlanConnectionModels(SvlanRange[] range) {
		if (node.provides(Feature.SVLAN_CKT))
			return delegate.getSvlanConnectionModels(range);
		else
			return new ArrayList(); // return empty list
	}

	public IEntityModel[] getAvailEntitiesForSvlanCkt(
		short size,
		boolean source,
		boolean remSrc) {
		// Only this method and isSvlanAvailable guard against a missing delegate; this one skips
		// the feature check.
		return (delegate == null) ? (new IEntityModel[0])
				: delegate.getAvailEntitiesForSvlanCkt(size, source, remSrc);
	}

	public boolean isSvlanAvailable(int eIdx, short searchVal, boolean commit)
		throws WrongInterfaceType, NoSuchInterface {
		if (delegate != null) {
			// The delegate check comes first, so a missing delegate gives false even when the
			// feature is absent.
			if(node.provides(Feature.SVLAN_CKT))
				return delegate.isSvlanAvailable(eIdx, searchVal, commit);
			else
				throw new FeatureNotSupported("isSvlanAvailable");
		} else {
			if (db.on()) db.println("ERROR! isSvlanAvailable: delegate == null");
			return false;
		}
	}

	public ILocalCirData[] getLocalCirs(int entIdx) throws WrongInterfaceType, 
	NoSuchInterface {
		// These two are gated on the channel group feature, not SVLAN circuits.
		if(node.provides(Feature.CHANNEL_GROUP))
			return delegate.getLocalCirs(entIdx);
		else
			throw new FeatureNotSupported("deleteSvlanConnection");
	}

	public HashMap<Integer, short[]> getPassThroughSvlans(int entIdx) throws WrongInterfaceType, 
	NoSuchInterface {
		if(node.provides(Feature.CHANNEL_GROUP))
			return delegate.getPassThroughSvlans(entIdx);
		else
			throw new FeatureNotSupported("deleteSvlanConnection");
	}
	
	// *** Lifetime Management ***

	public void destroy() {
		if (db.on()) 
			db.println ("destroy");

		super.destroy();
	}

	public void dispose() {
		if (db.on()) 
			db.println ("dispose");

		// Delegate replacement and removal share this lock so dispose and setDelegate cannot
		// interleave.
		synchronized (this) {
			if (delegate != null)
				destroyDelegate();
		}
		db.dispose();
		super.dispose();
	}

	private void destroyDelegate() {
		if (db.on()) 
			db.println ("destroyDelegate(): Entry");

		delegate = null;

		if (db.on()) 
			db.println ("destroyDelegate(): Exit");
	}


	public void setDelegate(ISvlanCircuitModels newDelegate) {
		if (db.on()) db.println ("setDelegate");
		synchronized (this) {
			// The old delegate is dropped before the new one is stored, both under the same lock.
			if (delegate != null)
				destroyDelegate();
			delegate = newDelegate;
		}
	}
	
	public INodeModel getNodeModel() {
		return node;
	}

	// *** Observer Implementation ***
	public void update(Observable observable, Object arg) {
		if (db.on()) db.println ("update from delegate");
	}
}
