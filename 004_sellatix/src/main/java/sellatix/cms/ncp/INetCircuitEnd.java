/*
 * Describes a circuit end: its node and network element, its entity and slot, its HO and LO
 * numbers, drop protection and VCAT path identifier. The HO and LO numbers can be set together
 * through an IHoLoNum or one at a time.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * property of an end
 */

public interface INetCircuitEnd {

	public abstract int getNodeId();

	public abstract INetElement getNetElement();

	/**
	 * Returns the node model.
	 */
	public abstract INodeModel getNodeModel();

	/**
	 * Sets the node model.
	 */
	public abstract void setNodeModel(INodeModel nodeModel);

	/**
	 * Throws ObjNotFound when the entity cannot be resolved; HoCircuitEnd catches it and returns
	 * false.
	 */
	public abstract IEntityModel getEntityModel() throws ObjNotFound;

	public abstract int getEntityIndex();
	
	public abstract int getSlotNumber();

	public abstract void setEntityIndex(int entityIndex);

	public abstract IHoLoNum getHoLoNum();

	public abstract IHoNum getHoNum();

	public abstract ILoNum getLoNum();

	public abstract void setHoLoNum(IHoLoNum holoNum);

	public abstract void setHoNum(IHoNum hoNum);

	public abstract void setLoNum(ILoNum loNum);

	public abstract boolean getDropProt();
	
	public abstract void setDropProt(boolean dropProt);
	
	/**
	 * vcat member # of path def
	 */	
	public abstract int getPathIdentifier();
	
	/**
	 * The path identifier holds the VCAT member number of the path definition.
	 */
	public abstract void setPathIdentifier(int pathIdentifier);
	
	public abstract boolean isNodeDrop();

}
