/*
 * Creates an OCHCC cross-connection on a network element for one circuit node, and removes
 * auto-created OchTrail adits when that fails. createConn turns the active input and output path
 * lists into arrays and passes them to createOchccConnOnNE. That method orders the paths by
 * connection type and asks the node's connection models to build the connection, holding the lock
 * on the shared TL1 connection collection. createConnection turns user errors into a
 * CircuitProvError with a readable message. On any such error, or when no connection was stored on
 * the node, cleanupOchTrailAdits first asks every source, drop and span of the node to remove its
 * adit.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AdminStateOpt;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnCreateAttrs;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.IAdminStateOpt;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongNetworkType;
import sellatix.cms.model.WrongNumberOfPaths;
import sellatix.util.EnumStrings;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* OCHCC-specific operations on a NetCircuitNode.
*/

public class OchccCircuitNodeOperator extends NetCircuitNodeOperator {
	private static final SDebug db = new SDebug("OchccCircuitNodeOperator");
	/**
	 * Debug output is on when either this class's channel or the package-wide debug switch is on.
	 */
	private static boolean dbgOn() 	{ return db.on() || NetCircuitManager.pkgDbgOn(); }

	public OchccCircuitNodeOperator(OchccCircuitNode node) {
		super(node);	
	}

	protected void createConnection() throws CircuitProvError {

		ICircuitId myCktId = node.getCircuitId();
		getCircuit().getCircuitTypeObj();
	
		if (dbgOn()) {
			db.println("createConnection("+getName()+")"
				+ "; connType=" + EnumStrings.getString(IConnectionType.class, node.getConnectionType())
				+ "; cktId="+NetCcatCircuit.prettyString(myCktId));
		}

		try {
			// Only CTCUserException and AdminStateProvisioningError are caught here; any other
			// exception passes through without adit cleanup.
			createConnection(myCktId);

		} catch(CTCUserException e) {
			if (dbgOn()) {
				db.println("Exception while creating connection at "+getName());
				SDebug.printStackTrace(e);
			}
			// PathInUse and WrongNetworkType add a second line of detail; other CTCUserException
			// subclasses get only the base sentence.
			String errStr = "A connection cannot be created "
				+ "on the node " +getName()+".";
			if (e instanceof PathInUse)
				errStr += "\n"+"The path is already in use.";
			else if (e instanceof WrongNetworkType)
				errStr += "\n"+"Network type is \"Not-DWDM\". Can't create OCHCC";
			// Always clean up any auto-created adits on error
			cleanupOchTrailAdits();
			throw new CircuitProvError(errStr);
		} catch(AdminStateProvisioningError e) {
			if (dbgOn()) {
				db.println("Exception while creating connection at "+getName());
				SDebug.printStackTrace(e);
			}
			String errStr = "A connection cannot be created "
				+ "on the node " +getName()+".";
			errStr += "\n"+e.getMessage();
			// Always clean up any auto-created adits on error
			cleanupOchTrailAdits();
			throw new CircuitProvError(errStr);
		}
		// Reached only after a normal return; conn stays null when createOchccConnOnNE returned
		// early for an unknown type or a bad splitter case, or when the connection model returned
		// null.
		if( getConn() == null ) {
			// conn is only set if the connection was created on the NE
			if (dbgOn()) {
				db.println("Connection Models returned NULL connection ");
			}
			cleanupOchTrailAdits();
			throw new CircuitProvError(
				ErrorMsg.getString(NEMC.EID_ERROR_CONNECTION_OBJECT_PARAM_1, getName())
				+ getName());
		}
	}
		
    protected void createConn( ICircuitId cktId,
                               ArrayList activeInputPaths, ArrayList activeOutputPaths,
                               ArrayList vcatInputs, int vcatInConnType,
                               int vcatOutConnType, ArrayList vcatVcIds,
							   ArrayList shufPorts
                             )
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName, 
               ConnectionTypeError, WrongNumberOfPaths, WrongNetworkType
    {

		// The typed zero-length array makes toArray return an IOchccPathDefModel array; an element
		// of another type raises ArrayStoreException.
		IOchccPathDefModel[] inPathDefs =
			(IOchccPathDefModel[])
			activeInputPaths.toArray(new IOchccPathDefModel[0]);
		prettyPrint(inPathDefs, "input");

		IOchccPathDefModel[] outPathDefs =
			(IOchccPathDefModel[])
			activeOutputPaths.toArray(new IOchccPathDefModel[0]);
		prettyPrint(outPathDefs, "output");

		// Slot 0 holds inputs and slot 1 outputs, the layout createOchccConnOnNE reads back.
		IOchccPathDefModel[][] pathDefs = new IOchccPathDefModel[2][];
		pathDefs[0] = inPathDefs;
		pathDefs[1] = outPathDefs;

		// The two vcat connection types go on as path counts, which only the splitter case uses;
		// the other vcat and shuffle-port lists are not used here.
		createOchccConnOnNE( cktId, pathDefs, vcatInConnType, vcatOutConnType );
	}

    protected void createOchccConnOnNE( ICircuitId cktId,
                                        IOchccPathDefModel[][] allPathDefs,
										int inConnPathsType,
										int outConnPathsType)
        throws PathInUse, InvalidPath, InvalidState, InvalidCircuitName, 
                ConnectionTypeError, WrongNumberOfPaths, WrongNetworkType
    {
		IConnectionModels nodeCm = null;
		IOchccConnectionModel cm = null;
		getCircuit();
		int conType = node.getConnectionType();
		IOchccPathDefModel[] activeInputPaths = allPathDefs[0];
		IOchccPathDefModel[] activeOutputPaths = allPathDefs[1];

		if (dbgOn())
				db.println("createOchccConnOnNE:connType="+EnumStrings.getString(IConnectionType.class, conType));

		IConnCreateAttrs conAttr = null;
		// The node's admin state and connection name travel to the NE inside the creation
		// attributes.
		IAdminStateOpt adminState = new AdminStateOpt( );
		adminState.setAdminState( node.getAdminState() );
		conAttr = new ConnCreateAttrs();
		conAttr.setCktName(node.getConnName());
		conAttr.setAdminStateOpt(adminState);

		nodeCm = node.getNodeModel().getConnectionModels();

		// Creation and the following setConn run under this lock, so they are serialized with any
		// other code that locks the same TL1 connection collection.
		synchronized(TL1ObjectManager.instance().getTL1Conns()) {
			// Type 1 takes at most the first path of each side: inputs empty and outputs [P] gives
			// [P]; both sides non-empty gives [in0, out0]; further paths are ignored. Two empty
			// sides raise ArrayIndexOutOfBoundsException.
			if (conType == 1) {
			IOchccPathDefModel[] uniConnPaths = null;
				if (activeInputPaths.length == 0) {
					uniConnPaths = new IOchccPathDefModel[1];
					uniConnPaths[0] = activeOutputPaths[0];
				} else if (activeOutputPaths.length == 0) {
					uniConnPaths = new IOchccPathDefModel[1];
					uniConnPaths[0] = activeInputPaths[0];
				} else {
					uniConnPaths = new IOchccPathDefModel[2];
					uniConnPaths[0] = activeInputPaths[0];
					uniConnPaths[1] = activeOutputPaths[0];
				}
				cm = nodeCm.createOchccConnection(cktId, conType, uniConnPaths, conAttr);

			} else if (conType == 19) {

				// splitter: exactly 3 paths, the side with two paths goes first
				IOchccPathDefModel[] uniConnPathsTmp =
					new IOchccPathDefModel[3];
				// The counts come from the parameters, not from the array lengths; inPaths 2 gives
				// [in0, in1, out0], and when both counts are 2 the input side wins.
				int inPaths = inConnPathsType;
				int outPaths = outConnPathsType;

				if( inPaths == 2 ) {
					uniConnPathsTmp[0] = activeInputPaths[0];
					uniConnPathsTmp[1] = activeInputPaths[1];
					uniConnPathsTmp[2] = activeOutputPaths[0];

				} else if( outPaths == 2 ) {
					uniConnPathsTmp[0] = activeOutputPaths[0];
					uniConnPathsTmp[1] = activeOutputPaths[1];
					uniConnPathsTmp[2] = activeInputPaths[0];

				} else {
					if( dbgOn() ) {
						db.println("Warning! createOchccConn: bad SPLITTER case");
					}
					// Returning without a connection leaves conn null, which createConnection then
					// reports as an error.
					return;
				}
	
				cm = nodeCm.createOchccConnection(cktId, conType, uniConnPathsTmp, conAttr);

			} else {

				if( dbgOn() ) {
					db.println("Circuit Node: createOchccConnOnNE Unknown connection type " + conType);
				}
				return;
			}

			// A null result leaves the node unchanged; connections with a null circuit id are also
			// registered with the node's NetElement.
			if (cm != null) {
				node.setConn(cm);
				if (NetCcatCircuit.isNullCircuitId(cktId) && cm != null) {
					// register with NetElement, as a null-circuitid connection
					node.registerNullCircuitConnection( node.getNetElement(), cm );
				}
			}
		}
	}

	/**
	 * Sources and drops are cast to OchccCircuitEnd, and in, out and bidirectional spans to
	 * OchccCircuitSpan; any other element type raises ClassCastException.
	 */
	private void cleanupOchTrailAdits( ) {
		if (dbgOn()) {
			db.println("Cleanup OchTrail Adits auto-created at "+getName());
		}

		OchccCircuitEnd e;
		OchccCircuitSpan s;
		for(int i = 0; i < 2; i++) {
			List eps;
			if (i == 0)
				eps = node.getSources();
			else
				eps = node.getDrops();
			Iterator j = eps.iterator();
			while(j.hasNext()) {
				e = (OchccCircuitEnd) j.next();
				e.cleanupOchTrailAdit();
			}
		}
		for(int i = 0; i < 3; i++) {
			List sps;
			if (i == 0)
				sps = node.getInSpans();
			else if (i == 1)
				sps = node.getOutSpans();
			else
				sps = node.getBiSpans();

			Iterator j = sps.iterator();
			while(j.hasNext()) {
				s = (OchccCircuitSpan) j.next();
				s.cleanupOchTrailAdit(node.getNetElement());
			}
		}
	}

	/**
	 * The eitherEndZero flag is not used; the stored connection must be an IOchccConnectionModel
	 * for the cast to work.
	 */
	protected void connLocalDestroy(boolean eitherEndZero)
		throws Busy, ConnectionInTestAccess, ConnectionInRoll,
			ConnectionInTopologyUpgrade, VcatMemberNotOutOfGroup,
			VcatMemberInvalidState 	{

		((IOchccConnectionModel)getConn()).localDestroy();
	}

	protected String prettyString(IOchccPathDefModel p) {
		// Node name plus the port entity index in hex, for example index 255 gives "name::ff".
		return getName()+"::"+Integer.toHexString(p.getPortEntityIdx());
	}

	// for debug
	protected void prettyPrint(IOchccPathDefModel[] p, String role) {
		for(int i = 0; i < p.length; i++) {
			if (dbgOn()) db.println(role+" OchccPath #"+i+" "+prettyString(p[i]));
		}
	}
}
