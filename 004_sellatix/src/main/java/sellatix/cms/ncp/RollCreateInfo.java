/*
 * Holds the parameters of a circuit roll. These are the from and to circuit ends, both wrapped
 * according to the from-circuit's type, a roll mode, the from and to circuits, and a roll number
 * and roll mode. The path getters turn an end into a high-order or low-order path definition. They
 * size the request from the from-circuit's size and delegate to NetCircuitEnd.getPathDef.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.util.SDebug;

public class RollCreateInfo
{

	/**
	 * rollMode (int) and circuitRollMode (short) are separate values, set independently by the
	 * constructor and their own setters.
	 */
	protected int rollMode;
	protected INetCircuitEnd rollFromCktEnd;
	protected INetCircuitEnd rollToCktEnd;
	protected INetCircuit fromCircuit;
	protected INetCircuit toCircuit;
	protected short circuitRollNumber;
	protected short circuitRollMode;

	/**
	 * circuitNumber is stored as circuitRollNumber. fromCircuit must be non-null, and its type
	 * alone decides how both ends are wrapped; toCircuit is only stored.
	 */
	public RollCreateInfo(INetCircuitEnd fromEnd, INetCircuitEnd toEnd, int rollMode, INetCircuit fromCircuit, INetCircuit toCircuit, short circuitNumber, short circuitRollMode)
	{
   // Tunnel, LAP and Ethernet circuits wrap both ends as HoCircuitEnd. Every other type uses the
   // factory keyed by the from-circuit's circuit type.
   if (fromCircuit.getCircuitTypeObj().isTunnelCircuitType() ||
			 fromCircuit.getCircuitTypeObj().isLAPCircuitType() ||
			 fromCircuit.getCircuitTypeObj().isEthernetCircuitType())
			{
				rollFromCktEnd = new HoCircuitEnd(fromEnd);
				rollToCktEnd = new HoCircuitEnd(toEnd);
			}
			else
			{
				rollFromCktEnd = NetCircuitEndFactory.createCircuitEnd(fromCircuit.getCircuitType(), fromEnd);
				rollToCktEnd = NetCircuitEndFactory.createCircuitEnd(fromCircuit.getCircuitType(), toEnd);
			}  
			this.rollMode = rollMode;
			this.fromCircuit = fromCircuit;
			this.toCircuit = toCircuit;
	   this.circuitRollNumber = circuitNumber;
			this.circuitRollMode = circuitRollMode;
			}

	public INetCircuitEnd getRollFromNetCircuitEnd()
	{
		return rollFromCktEnd;
	}

	public void setRollFromNetCircuitEnd(INetCircuitEnd rollFromCktEnd)
	{
		this.rollFromCktEnd = rollFromCktEnd;
	}

	public INetCircuitEnd getRollToNetCircuitEnd()
	{
		return rollToCktEnd;
	}

	public void setRollToNetCircuitEnd(INetCircuitEnd rollToCktEnd)
	{
		this.rollToCktEnd = rollToCktEnd;
	}

	/**
	 * The width comes from the current fromCircuit's high-order size. The end must be a
	 * NetCircuitEnd, so an end supplied through a setter of another type throws
	 * ClassCastException.
	 */
	private IHoPathDefModel getHoPath(INetCircuitEnd cktEnd) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		short pathsize=fromCircuit.getCircuitSizeObj().size2widthOfHoCircuit();
		IHoPathDefModel pathDefModel = (IHoPathDefModel) ((NetCircuitEnd)cktEnd).getPathDef(pathsize);
		return pathDefModel;
	}

	/**
	 * This mirrors getHoPath but uses the low-order width and casts the result to ILoDefModel.
	 */
	private ILoDefModel getLoPath(INetCircuitEnd cktEnd) throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		short pathsize=fromCircuit.getCircuitSizeObj().size2widthOfLoCircuit();
		ILoDefModel pathDefModel = (ILoDefModel) ((NetCircuitEnd)cktEnd).getPathDef(pathsize);
		return pathDefModel;
	}

	/**
	 * The getter reads fromCircuit at call time, so a later setRollFromCircuit changes the width
	 * used, even for the to end.
	 */
	public IHoPathDefModel getRollFromHoPath() throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		return getHoPath(rollFromCktEnd);
	}

	public IHoPathDefModel getRollToHoPath() throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		return getHoPath(rollToCktEnd);
	}

	public ILoDefModel getRollFromLoPath() throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		return getLoPath(rollFromCktEnd);
	}

	public ILoDefModel getRollToLoPath() throws ObjNotFound, PathInUse, InvalidPath, NoMoreLoCapableHo
	{
		return getLoPath(rollToCktEnd);
	}

	public int getRollMode()
	{
		return rollMode;
	}

	public void setRollMode(int rollMode)
	{
		this.rollMode = rollMode;
	}

	public INetCircuit getRollFromCircuit()
	{
		return fromCircuit;
	}

	/**
	 * Replacing the from circuit does not rewrap the stored ends. They keep the wrapping chosen
	 * from the original circuit's type.
	 */
	public void setRollFromCircuit(INetCircuit fromCircuit)
	{
		this.fromCircuit = fromCircuit;
	}

	public INetCircuit getRollToCircuit()
	{
		return toCircuit;
	}

	public void setRollToCircuit(INetCircuit toCircuit)
	{
		this.toCircuit = toCircuit;
	}

	public short getCircuitRollNumber()
	{
	 return circuitRollNumber;
	}
	
	/**
	 * Despite its name, setCircuitNumber writes circuitRollNumber, the value getCircuitRollNumber
	 * returns.
	 */
	public void setCircuitNumber(short circuitNumber)
	{
	 this.circuitRollNumber = circuitNumber;
	}
	
	public short getCircuitRollMode()
	{
	 return circuitRollMode;
	}
	
	public void setCircuitRollMode(short circuitRollMode)
	{
	 this.circuitRollMode = circuitRollMode;
	}
	
	private static final SDebug db = new SDebug("RollCreateInfo");

}
