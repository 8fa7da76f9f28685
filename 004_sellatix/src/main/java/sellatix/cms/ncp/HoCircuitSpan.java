/*
 * Represents one span of a high-order circuit between a source and a destination circuit node. For
 * a given network element it builds a path definition from that element's HO pool, the relative HO
 * number in the pool and the caller's VCAT member number. Its debug output is on when its own
 * channel or the package-wide switch is on.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

/**
 * 
 * High order circuit span
 *
 */
public class HoCircuitSpan extends NetCircuitSpan
{
    private final static SDebug db = new SDebug("HoCircuitSpan");
	/**
	 * @param circuit
	 * @param span
	 * @param srcCircuitNode
	 * @param dstCircuitNode
	 */
	public HoCircuitSpan(NetCcatCircuit circuit, NetLinkSpan span,
	INetCircuitNode srcCircuitNode, INetCircuitNode dstCircuitNode) 
	{
		super(circuit, span, srcCircuitNode, dstCircuitNode);
		// The message is printed only when dbgOn is true.
		if(dbgOn())
        {
            db.println("HoCircuitSpan object instantiated");
        }
	}

	/**
	 * @see sellatix.cms.ncp.NetCircuitSpan#getPathDef(INetElement, short)
	 */
	protected IPathDefModel getPathDef(
		INetElement element, short vcatMemberNum) 
		throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo 
	{
		IPoolModel pool = getHoPool(element);
		if(pool == null)
		{
			// A missing pool would leave no base for the relative HO number, so the lookup fails
			// with ObjNotFound.
			throw new ObjNotFound("Unable to find pool model");
		}
		IPathDefModel hoPathDefModel = new HoPathDefModel(
				pool, vcatMemberNum,
				getRelativeHoNum(element, pool), (short)0);
		return hoPathDefModel;
	}
	protected boolean dbgOn()
	{
		// Uses the package-wide switch from NetCircuitManager instead of the superclass check.
		return db.on() || NetCircuitManager.pkgDbgOn();
	}
    protected void debug(String msg)
    {
        db.println(msg);
    }
}
