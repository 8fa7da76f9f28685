/*
 * An OCHCC circuit span on a network link, carrying the optical channel read from the circuit when
 * it is built. getPathDef builds the path definition for the span's port on a given NE, first
 * looking up an OchTrail adit by port and channel, and creating one under a CircuitId whose unique
 * part is 0 if none is found. cleanupOchTrailAdit finds the adit by the same port and channel
 * match and destroys it only when that unique part is 0, leaving adits made with a real circuit id
 * alone. getSpanState derives a span state from the circuit state and from the interfaces at both
 * link ends.
 */
package sellatix.cms.ncp;

import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchccPathDefModel;
import sellatix.cms.model.OchncPathDefModel;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.SDebug;

/**
* Network provisioning OCHCC circuit span.
*/

public class OchccCircuitSpan extends NetCircuitSpan {

	private static final SDebug db = new SDebug("OchccCircuitSpan");
	private int optChannel;

	public OchccCircuitSpan(NetCcatCircuit ccatCircuit, NetLinkSpan link,
		INetCircuitNode src, INetCircuitNode dst) {

		super(ccatCircuit, link, src, dst);
		// Read once, so later changes to the circuit's channel are not seen by this span.
		optChannel = ccatCircuit.getCircuitOptChannel();
		if (dbgOn())
			db.println("OchccCircuitSpan object instantiated");
	}

	protected int getOptChannel() {
		return optChannel;
	}

	/**
	 * Gives -1 with no link; the link's source NE gets the source index, and any other NE, matched
	 * or not, gets the destination index.
	 */
	public int getEntityIndex(INetElement ne) {
		if ( getLink() == null )
			return -1;
        if (ne == getLink().getSrc())
			return getLink().getSrcEntityIndex();
        else {
			if (getLink().isVirtual()) {
				// virtual spans report the dst side through the virtual link
				return ((VirtualNetLink) getLink()).getDstEntityIndex();
			} else {
				// real spans report the dst side
				return getLink().getDstEntityIndex();
			}
		}
    }

	/*	
		Builds the IOchccPathDefModel for this span on the given NE,
		auto-creating an OchTrailAdit if none exists yet.
	*/
	
	protected IPathDefModel getPathDef(INetElement ne, short idx)
		throws ObjNotFound, PathInUse, InvalidPath
	{
		if (dbgOn()) {
			db.println("getPathDef: EntIdx "+Integer.toHexString(getEntityIndex(ne))+" on "+ne.getNodeModel().getName() );
        }

		int inst = idx;
		IOchTrailAditModel adit;
		// Unique part 0 marks the adit as auto-created, which is what cleanupOchTrailAdit tests
		// before destroying it.
		CircuitId cid = new CircuitId( ne.getNodeId(), 0 );

		adit = getOchTrailAdit(ne);

		if( adit == null ) {
			// auto-create an OchTrailAdit.  
			try {
				// InvalidState is swallowed so the null check below turns it into ObjNotFound;
				// PathInUse and InvalidPath propagate to the caller.
				adit = createOchTrailAdit(ne, cid, inst);
				if (dbgOn())
					debug("OchTrailCircuitEnd: auto-created OchTrailAdit on "+ne.getName()
						+" EntIdx "+Integer.toHexString(getEntityIndex(ne)));
			} catch(InvalidState e) {
				if (dbgOn())
					debug("OchccCircuitSpan: unable to create OchTrailAdit, InvalidState");
			}

			if( adit == null ) {
				if (dbgOn())
					debug("OchccCircuitSpan: unable to create OchTrailAdit");
				throw new ObjNotFound("unable to find OchTrailAdit model");
			}
		} else {
			if (dbgOn())
				debug("OchTrailCircuitEnd: found an auto-created OchTrail idx: "+adit.getObjIndex());
		}
			
		// Built the same way whether the adit was found or just created.
		OchccPathDefModel pathDef = new OchccPathDefModel( ne.getNodeModel(),
			adit, getEntityIndex(ne), idx );

		return( pathDef );
	}

	protected IOchTrailAditModel createOchTrailAdit( INetElement ne, 
		ICircuitId cktId, int inst )
		throws PathInUse, InvalidPath, InvalidState
	{

		IConnectionModels connModels = ne.getNodeModel().getConnectionModels();
		IOchTrailAditModel adit;

			// Both slots refer to the same path on this span's port and channel, and the type
			// value 3 is passed as it stands.
			IOchncPathDefModel[] pdoArray = new IOchncPathDefModel[2];
			pdoArray[0] =
				new OchncPathDefModel( ne.getNodeModel(), optChannel,
					getEntityIndex(ne), (short)inst );
			pdoArray[1] = pdoArray[0];

			adit = connModels.createOchTrailAdit(cktId, pdoArray, 3);
		return adit;
	}

	/**
	* Get Ochtrail Adit on this node.
	*/
	private IOchTrailAditModel getOchTrailAdit(INetElement ne) {
		 IOchTrailAditModel[] adits = null;
		 IOchTrailAditModel adit = null;

		INodeModel nodeModel = ne.getNodeModel();
		if (nodeModel == null) return null;

		IConnectionModels nodeCm = nodeModel.getConnectionModels();
		adits = nodeCm.getOchTrailAditModels();
		if( adits == null ) {
			return null;
		}

		// Matches on the first path's port and channel, so only this span's adit is returned.
		for( int i = 0; i < adits.length; i++ ) {
			try {
				adit = adits[i];
				if( adit == null )
					continue;
				// Only the first path of each adit is compared and the first match wins; adits
				// that report they no longer exist are skipped.
				if( adit.getPaths()[0].getPortEntityIdx() == getEntityIndex(ne)
					&& adit.getPaths()[0].getOptChannel() == optChannel )
					return adit;
			} catch (AbstractCmsObjectNotExistException e) {
				// adit no longer exists; skip it
				continue;
			}
		}

		return null;
	}


	/**
	* Destroys the auto-created OchTrailAdit for this span on the given node, if any.
	*/
	public void cleanupOchTrailAdit(INetElement ne) {

		IOchTrailAditModel adit;

		adit = getOchTrailAdit(ne);

		if( adit == null ) {
			if (dbgOn())
				debug("cleanupOchTrailAdit: OchTrailAdit on "+ne.getName()
					+" EntIdx "+Integer.toHexString(getEntityIndex(ne))
					+" NOT found - assume deleted");
			return;
		}

		try {
			// A non-zero unique id means the adit belongs to a real circuit, so it is kept.
			if( adit.getCircuitId().getUniquePart().getUniqueId() != 0 )
				return;	// dont delete manually created ones

			if (dbgOn())
				debug("cleanupOchTrailAdit: destroying OchTrailAdit on "+ne.getName()
					+" EntIdx "+Integer.toHexString(getEntityIndex(ne)));
			adit.localDestroy();

		} catch( Busy e ) {
			if (dbgOn())
				debug("cleanupOchTrailAdit: OchTrailAdit in use");
		} catch( AbstractCmsObjectNotExistException e ) {
			// error accessing adit.getCircuitId()
			if (dbgOn())
				debug("cleanupOchTrailAdit: OchTrailAdit object does not exist; Assume deleted" );
		}
	}

	protected boolean dbgOn()					{ return db.on() || NetCircuitManager.pkgDbgOn();	}
	protected void debug(String s)              { db.println(s); }

	// Delegates to the INodeModel variant
	public int getSpanState( IFvNodeModel fvNodeModel) {
		// The argument must also be an INodeModel, or the cast raises ClassCastException.
		return getSpanState( (INodeModel) fvNodeModel);
	}

	public int getSpanState( INodeModel nodeObj ) {
		// An invalid circuit reference, or a circuit state outside 1, 4, 5, 6 and 8, gives 3.
		if( !circuit.isCircuitRefValid() )
			return 3;
		if( circuit.getState() != 1
					&& circuit.getState() != 5
					&& circuit.getState() != 4
					&& circuit.getState() != 6
					&& circuit.getState() != 8 ) {
			return 3;
		}
	
		// For a non-UPSR link, both port interfaces active give 0 and both inactive give 1. A
		// mixed result or a missing entity falls through to the UPSR check, and each caught
		// exception gives 3. Since db is set at class load, the stack trace always prints.
		if( !upsrLink ) {
			int sEntIdx = getLink().getSrcEntityIndex();
			int dEntIdx = getLink().getDstEntityIndex();
			boolean sOn = true;
			boolean dOn = true;
			try {
				IEntityModel sEnt = getLink().getLinkModel().src().getEntityTable().getEntityModelByIndex(sEntIdx);
				IEntityModel dEnt = getLink().getLinkModel().dst().getEntityTable().getEntityModelByIndex(dEntIdx);
				if( sEnt != null && dEnt != null ) {
					IPortModel sPortModel = (IPortModel)sEnt;
					IPortModel dPortModel = (IPortModel)dEnt;
					sOn = sPortModel.getInterfaceModel().isCurrentlyActive();
					dOn = dPortModel.getInterfaceModel().isCurrentlyActive();
					if( sOn && dOn )
						return 0;
					if( !sOn && !dOn )
						return 1;
				}
			} catch( AbstractCmsNoSuchEntityException e ) {
				if (db != null) SDebug.printStackTrace(e);
				return 3;
			} catch( NoSuchInterface nsi ) {
				if (db != null) SDebug.printStackTrace(nsi);
				return 3;
			} catch( WrongInterfaceType wit ) {
				if (db != null) SDebug.printStackTrace(wit);
				return 3;
			} catch( UnsupportedOperation uo ) {
				if (db != null) SDebug.printStackTrace(uo);
				return 3;
			}
		}
	
		// A null node gives 3 instead of calling the UPSR check.
		if( nodeObj == null ) {
			if (dbgOn()) db.println("can not getUpsrSpanState on null node");
			return 3;
		}
		return getUpsrSpanState( nodeObj );
	}
}
