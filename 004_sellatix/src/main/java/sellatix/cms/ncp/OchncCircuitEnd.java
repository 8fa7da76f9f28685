/*
 * A circuit end for an OCHNC circuit that keeps an optical channel beside the port termination.
 * Constructors set the channel from an int, from another OchncCircuitEnd, or from an
 * IOchncPathDefModel. getPathDef combines node model, channel and entity index into an
 * OchncPathDefModel. Two ends are equal when node id, port and channel all match.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchncPathDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

/**
* Network Provisioning OCHNC termination.  Holds the optical channel
* along with the circuit termination information.
*/

public class OchncCircuitEnd extends NetCircuitEnd {

	private static SDebug db = new SDebug("OchncCircuitEnd");
	private int optChannel;

	/**
	 * Leaves the channel at 0 and sets no termination.
	 */
	public OchncCircuitEnd( ) {
	}

	public OchncCircuitEnd( int channel ) {
		optChannel = channel;
		if (dbgOn()) db.println("OchncCircuitEnd: channel ctorchannel = "+optChannel);
	}

	public OchncCircuitEnd( INodeModel nodeModelObj, ICircuitEnd end, int channel ) {
		super( nodeModelObj, end );
		optChannel = channel;
		if (dbgOn()) db.println("OchncCircuitEnd: port = "
			+ Integer.toHexString(end.getPortNum())
			+ " channel = "+optChannel);
	}

	/**
	* copy constructor
	*/
	public OchncCircuitEnd( INetCircuitEnd end ) {
		super( end );
		// Copying from an end that is not an OchncCircuitEnd leaves the channel at 0.
		if ( end instanceof OchncCircuitEnd ){
			optChannel = ((OchncCircuitEnd)end).getOptChannel();
			if (dbgOn()) db.println("OchncCircuitEnd copy ctor: port = "
				+ Integer.toHexString(end.getEntityIndex())
				+ " channel = "+optChannel);
		}
	}

	public OchncCircuitEnd( INetElement node, Object p ) {
		// An object that is not an IOchncPathDefModel gives port 0, channel 0 and stage 0; a path
		// gives stage 4.
		int portEntityIndex = 0;
		INodeModel nodeModelObj = node.getNodeModel();
		int stage = 0;
		// port and channel routing info comes from an adit path
		if (p instanceof IOchncPathDefModel) {
			IOchncPathDefModel path = (IOchncPathDefModel)p;
			portEntityIndex = path.getPortEntityIdx();
			optChannel = path.getOptChannel();
			if (dbgOn()) db.println("OchncCircuitEnd ctor with path: port = "
				+ Integer.toHexString(portEntityIndex)
				+ " channel = "+optChannel);
			stage = 4;
		} else if (dbgOn())
			db.println("Warning! OchncCircuitEnd constructor unknown object type");

		// The termination is built here with the node id and port, since no parent constructor
		// receives it.
		ICircuitEnd end =
				new CircuitEnd( nodeModelObj.getNodeId(), portEntityIndex, null, null, false, 0 );
		setCircuitEnd(end);
		setStage(stage);
	}	// ctor( INetElement node, Object p )

	public OchncCircuitEnd( INetElement node, int port, int channel ) {
		this( 	node.getNodeModel(),
				new CircuitEnd( node.getNodeId(), port,
				null, null, false, 0 ),
				channel );
	}

	public Object getPathDef( short inst )
		throws ObjNotFound
	{
		Object obj = new OchncPathDefModel( getNodeModel(), optChannel,
			getEntityIndex(), inst );
		return obj;
	}

	public boolean equals(Object o) {
		if ( o == null || !(o instanceof OchncCircuitEnd) )
			return false;

		OchncCircuitEnd newOchcc = (OchncCircuitEnd) o;
		// Other fields of the termination are not compared.
		return newOchcc.getCircuitEnd().getNodeId() == getCircuitEnd().getNodeId() &&
				newOchcc.getCircuitEnd().getPortNum() == getCircuitEnd().getPortNum() &&
				newOchcc.getOptChannel() == getOptChannel();
	}

	public String prettyString( ) {
		String str = null;
		if( getNodeModel() == null )
			return "Unknown::" + getOptChannel();
		str = getNodeModel().getName() + "::";
		// For node "N", port 26 and channel 5 this gives "N::1ac::5" before the class name is
		// appended.
		str += Integer.toHexString( getCircuitEnd().getPortNum() ) + "c" + "::" + getOptChannel();
		str += " (" + this.getClass().getName() + ")";
		return( str );
	}

	public String toString() {
		return( prettyString() );
    }

	public int getOptChannel() { return optChannel; }

}
