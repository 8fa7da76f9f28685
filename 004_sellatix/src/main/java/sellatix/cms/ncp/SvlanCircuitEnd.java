/*
 * Extends NetCircuitEnd with an SVLAN number, so a circuit end is identified by node, port and
 * SVLAN. Constructors take the SVLAN directly, copy it from another SvlanCircuitEnd, or read port
 * and SVLAN from an ISvlanPathDefModel. getPathDef turns the end back into an SvlanPathDefModel
 * for the connection model. equals compares node id, port number and SVLAN only.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.SvlanPathDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

public class SvlanCircuitEnd extends NetCircuitEnd
{
	public SvlanCircuitEnd() {}

	public SvlanCircuitEnd(short ctorSVLAN)
	{
		super();
		svlan = ctorSVLAN;

		if(dbgOn())
			db.fine("SvlanCircuitEnd: svlan ctorSVLAN = " + ctorSVLAN);
	}

	public SvlanCircuitEnd(INodeModel nm, ICircuitEnd cktEnd, short svln)
	{
		super(nm, cktEnd);
		svlan = svln;

		if(dbgOn())
			db.fine("SvlanCircuitEnd: port = " + Integer.toHexString(cktEnd.getPortNum()) + " SVLAN = " + svln);
	}

	// Copy constructor
	public SvlanCircuitEnd(INetCircuitEnd cktEnd)
	{
		super(cktEnd);

		// A source that is not an SvlanCircuitEnd leaves svlan at its default of 0.
		if(cktEnd instanceof SvlanCircuitEnd)
		{
			svlan = ((SvlanCircuitEnd)cktEnd).getSvlan();

			if(dbgOn())
				db.fine("SvlanCircuitEnd copy ctor: port = " + Integer.toHexString(cktEnd.getEntityIndex()) + " SVLAN = " + svlan);
		}
	}

	public SvlanCircuitEnd(INetElement ne, Object pathDef)
	{//---------------------------------------------------//
		super();

		// Path
		int port = 0;
		INodeModel nm = ne.getNodeModel();
		// Stage stays 0 unless the path definition is recognized as an SVLAN path, in which case
		// it becomes 4.
		int stage = 0;

		if(pathDef instanceof ISvlanPathDefModel)
		{
			ISvlanPathDefModel svlanPath = (ISvlanPathDefModel)pathDef;

			port = svlanPath.getPortEntityIdx();
			svlan = svlanPath.getSvlan();

			if(dbgOn())
				db.fine("SvlanCircuitEnd ctor with path: port = " + Integer.toHexString(port) + " SVLAN = " + svlan);

			stage = 4;
		}
		else
		{
			// For any other object type, port and svlan both stay 0 and a circuit end is still
			// set.
			if(dbgOn())
				db.println("Warning! SvlanCircuitEnd constructor unknown object type");
		}

		// Only the node id and port come from the path; the other CircuitEnd arguments are fixed
		// values.
		CircuitEnd ce = new CircuitEnd(
			nm.getNodeId(), port, null, null, false, 0);
		setCircuitEnd(ce);
		setStage(stage);
	}

	public Object getPathDef(short portWidth) throws ObjNotFound
	{
		// The port width comes from the caller, and the entity index is this end's port.
		return new SvlanPathDefModel(getNodeModel(), svlan, getEntityIndex(), portWidth);
	}

	public boolean equals(Object obj)
	{
		boolean r = false;
		if(obj == null || obj instanceof SvlanCircuitEnd == false)
			return r;

		SvlanCircuitEnd qce = (SvlanCircuitEnd)obj;
		// Other NetCircuitEnd state, such as stage, is not part of equality.
		r =
			qce.getCircuitEnd().getNodeId() == getCircuitEnd().getNodeId() &&
			qce.getCircuitEnd().getPortNum() == getCircuitEnd().getPortNum() &&
			qce.getSvlan() == getSvlan();

		return(r);
	}

	public String prettyString()
	{
		// With no node model the text is just "Unknown::" followed by the SVLAN.
		if(getNodeModel() == null)
			return("Unknown::" + getSvlan());

		// Example: node "NE1", port 0x1a and SVLAN 100 give "NE1::1ac::100
		// (sellatix.cms.ncp.SvlanCircuitEnd)".
		String s = getNodeModel().getName() + "::";
		s += Integer.toHexString(getCircuitEnd().getPortNum()) + "c";
		s += "::" + getSvlan();
		s += " (" + getClass().getName() + ")";
		return(s);
	}

	// Getters
	public short getSvlan() { return svlan; }

	// Members
	private short svlan;
	private static SDebug db = new SDebug("SvlanCircuitEnd");
}
