/*
 * Represents one end of a high-order circuit: the node, entity and HO number where the circuit
 * enters or leaves. It can be copied from another end or built from an entity's path definition,
 * which yields its physical HO number, VCAT member number and creation stage. Entities whose HO
 * number is assigned automatically have the number cleared. getPathDef turns the end back into a
 * path definition through the node's HO pool. The XM checks need the DS3XM12 feature and an entity
 * model on a portless port.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

/**
 * 
 * High order circuit end
 *
 */
public class HoCircuitEnd extends NetCircuitEnd
{
    /**
     * Own debug channel for this class; dbgOn also honours the superclass switch.
     */
    private static SDebug db = new SDebug("HoCircuitEnd");

	protected HoCircuitEnd() 
	{
		super();
	}

	/**
	 * @param node
	 * @param c
	 */
	public HoCircuitEnd(INodeModel node, ICircuitEnd c) 
	{
		super(node, c);
	}

	/**
	 * @param node
	 */
	public HoCircuitEnd(INodeModel node, IEntityModel entityModel, IHoNum hoNum,
		ILoNum loNum, boolean dropProt) 
	{
		super(node, entityModel, hoNum, loNum, dropProt);
	}

	/**
	 * @param node
	 * @param entityModel
	 * @param holoNum
	 * @param dropProt
	 */
	public HoCircuitEnd(INodeModel node, IEntityModel entityModel,
		IHoLoNum holoNum, boolean dropProt) 
	{
		// holoNum must be non-null; its HO and LO parts are passed separately to the five-argument
		// constructor.
		this(node, entityModel, holoNum.getHoNum(), holoNum.getLoNum(),
			dropProt);
	}

	/**
	 * @param c
	 */
	public HoCircuitEnd(INetCircuitEnd c) 
	{
		super(c);
		// The copy keeps the source end's HO number but drops its LO number, so the end names only
		// the high-order path.
		setLoNum(null);
	}

	/**
	 * @param element
	 * @param pathDef
	 * @param entityIndex
	 */
	public HoCircuitEnd(INetElement element, Object pathDef, int entityIndex) 
	{
		INodeModel node = element.getNodeModel();
		IHoNum hoNum = null;
		// These defaults stay in place when pathDef is not an IHoPathDefModel: a null HO number,
		// stage INACTIVE and VCAT member 0.
		int circuitEndStage = INetCircuitCreatStage.INACTIVE;
		short vcatMemberNum = 0;
		if(pathDef instanceof IHoPathDefModel)
		{
			IHoPathDefModel hoPathDef = (IHoPathDefModel) pathDef;
			hoNum = HoPathDefModel.physicalHo(hoPathDef);
			circuitEndStage = INetCircuitCreatStage.ACTIVE;
			if(Feature.provides(node, Feature.VCAT))
			{
				// Without the VCAT feature on the node the member number stays 0 even if the path
				// definition carries an identifier.
				vcatMemberNum = hoPathDef.getPathIdentifier();
			}
		}			
		else if(dbgOn())
			debug("Warning! NetCircuitEnd constructor unknown object type");
		// The LO number is null and drop protection false for ends built from a path definition.
		ICircuitEnd c = new CircuitEnd(node.getNodeId(), entityIndex, 
			hoNum, null, false, vcatMemberNum);
		setCircuitEnd(c);	
		try
		{
			IEntityModel entity = node.getEntityTable()
				.getEntityModelByIndex(entityIndex);			
			// Runs after setCircuitEnd so that clearing the HO number changes the end just stored;
			// a missing entity leaves the number as derived.
			if(entity != null && autoAssignCheck(entity))
			{
				setHoNum(null);
			}
		}
		catch(AbstractCmsNoSuchEntityException e)
		{
			// no entity: the ho number is kept
		}
		// Stage is set last, once the circuit end and its HO number are settled.
		setStage(circuitEndStage);
	}	
	/**
	 * @param entity
	 * @return true if the ho number of the entity is assigned automatically
	 */
	public static boolean autoAssignCheck(IEntityModel entity)
	{
		// Payload types 6, 8, 13, 14, 17, 18 and 20 always count as auto-assigned.
		int payType = entity.getPayloadType();
		boolean assignMode = false;
		if(payType == 6 || payType == 8
			|| payType == 14 || payType == 13
			|| payType == 17 || payType == 18
			|| payType == 20)
		{
			assignMode = true;
		}
		else if(payType == 19 && 
			Feature.provides(entity.getNodeModel(), 
			Feature.HOLO_ETHER_PROVISION_MODE))
		{
			IModuleModel moduleModel = entity.getModuleModel();
			if(moduleModel != null && moduleModel.isAutoProvisionMode())
			{
				assignMode = true;
			}
		}
		return assignMode;
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#getPathDef(short)
	 */
	public Object getPathDef(short vcatMemberNum) throws ObjNotFound 
	{
		// With no HO pool there is nothing to build the path definition against, so ObjNotFound is
		// thrown.
		IPoolModel pool = getHoPool();
		if(pool == null)
		{
			throw new ObjNotFound("unable to get hoPool");
		}	
		// The path identifier is cast to short, so values outside the short range are cut down to
		// 16 bits.
		IHoPathDefModel hoPathDefModel = new HoPathDefModel(
			pool, vcatMemberNum, getRelativeHoNum(pool),
			(short) getPathIdentifier());

		return hoPathDefModel;	
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#createEtherBridge(sellatix.cms.model.ICircuitId, sellatix.cms.model.IVlanModel[])
	 */
	protected void createEtherBridge(ICircuitId ctCircuitId, 
    IVlanModel[] vlanModel) throws CTCUserException, AbstractCmsIOException
	{
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#destroyEtherBridge(sellatix.cms.model.ICircuitId)
	 */
	protected void destroyEtherBridge(ICircuitId circuitId) 
		throws SanityCheckFailed
	{
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#changeVlanSet(sellatix.cms.model.ICircuitId, sellatix.cms.model.IVlanModel[])
	 */
	protected void changeVlanSet(ICircuitId circuitId, IVlanModel[] vlans) 
	{
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#changeVlanSetCheck(sellatix.cms.model.ICircuitId, sellatix.cms.model.IVlanModel[])
	 */
	protected boolean changeVlanSetCheck(ICircuitId circuitId, 
	IVlanModel[] vlans) 
	{
		return false;
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#onXm()
	 */
	protected boolean onXm() 
	{
		// Without the DS3XM12 feature the end is never treated as on XM, and an entity that cannot
		// be found also gives false.
		if(!Feature.provides(getNodeModel(), Feature.DS3XM12))
		{
			return false;
		}
		try
		{
			return this.getEntityModel().onPortlessPort();
		}
		catch(ObjNotFound e)
		{
			return false;
		}
	}
	/**
	 * @see sellatix.cms.ncp.NetCircuitEnd#usePairPortlessPorts(sellatix.cms.ncp.NetCircuitEnd)
	 */
	protected boolean usePairPortlessPorts(NetCircuitEnd end) 
	{
		// Pairing needs both ends on the same node; different node ids return false before any
		// feature or entity lookup.
		if(getNodeId() != end.getNodeId())
		{
			return false;
		}
		if(!Feature.provides(getNodeModel(), Feature.DS3XM12))
		{
			return false;
		}
		try
		{
			if(dbgOn())
				debug("usePairPortlessPorts("+end.prettyString()+")");
			// An ObjNotFound from either end's entity lookup gives false.
			boolean returnValue = 
				getEntityModel().onPairPortlessPorts(end.getEntityModel());
			if(returnValue && dbgOn())
				debug("usePairPortlessPorts() => true");
			return returnValue;
		}
		catch(ObjNotFound e)
		{
			return false;
		}
	}
    protected boolean dbgOn()
    {
        return db.on() || super.dbgOn();
    }
    protected void debug(String msg)
    {
        db.println(msg);
    }
}
