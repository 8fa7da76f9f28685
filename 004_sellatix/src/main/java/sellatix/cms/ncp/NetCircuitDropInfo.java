/*
 * Pairs a NetCircuitEnd with a CircuitDropInfo built from that end's circuit end and a path
 * protection value. Path protection reads and writes go to the drop info. The node, entity, slot,
 * HoLo-number, drop-protection and path-identifier accessors delegate to the wrapped end, so
 * setters called here change that shared end. Equality needs equal ends and equal path protection,
 * while the hash uses the end alone.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitDropInfo;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.topo.INetElement;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * Wraps up the CircuitDropInfo and clubs it up with the associated circuit end.
 */
public final class NetCircuitDropInfo implements INetCircuitDropInfo {
    /**
     * The wrapped end that receives all delegated node and entity calls.
     */
    private NetCircuitEnd circuitEnd;
    
    /**
     * Holds the path protection; it is created from the same circuit end in the constructor.
     */
    private ICircuitDropInfo dropInfo;
	/**
	 * CTor for the the drop info.
	 * 
	 * @param netCktEnd
	 * @param pathProt
	 */
	public NetCircuitDropInfo(final NetCircuitEnd netCktEnd, final int pathProt) {
		circuitEnd = netCktEnd;
		// netCktEnd must be non-null, since its circuit end is read here.
		dropInfo = new CircuitDropInfo(netCktEnd.getCircuitEnd(), pathProt);
	}
	
	public ICircuitDropInfo getCircuitDropInfo() {
	    return dropInfo;
	}
	
	public int getPathProt() {
	    return dropInfo.getPathProt();
	}
	public void setPathProt(int prot) {
	    dropInfo.setPathProt(prot);
	}
	
	public NetCircuitEnd getNetCktEnd() {
		return circuitEnd;
	}
	
	public int getNodeId() {
		return getNetCktEnd().getNodeId();
	}

	public INetElement getNetElement() {
		return getNetCktEnd().getNetElement();
	}

	public INodeModel getNodeModel() {
		return getNetCktEnd().getNodeModel();
	}

	public void setNodeModel(INodeModel nodeModel) {
		getNetCktEnd().setNodeModel(nodeModel);
	}

	public IEntityModel getEntityModel() throws ObjNotFound {
		return getNetCktEnd().getEntityModel();
	}

	public int getEntityIndex() {
		return getNetCktEnd().getEntityIndex();
	}

	public int getSlotNumber() {
		return getNetCktEnd().getSlotNumber();
	}

	public void setEntityIndex(int entityIndex) {
		getNetCktEnd().setEntityIndex(entityIndex);
	}

	public IHoLoNum getHoLoNum() {
		return getNetCktEnd().getHoLoNum();
	}

	public IHoNum getHoNum() {
		return getNetCktEnd().getHoNum();
	}

	public ILoNum getLoNum() {
		return getNetCktEnd().getLoNum();
	}

	public void setHoLoNum(IHoLoNum holonum) {
		getNetCktEnd().setHoLoNum(holonum);
	}

	public void setHoNum(IHoNum honum) {
		getNetCktEnd().setHoNum(honum);
	}

	public void setLoNum(ILoNum lonum) {
		getNetCktEnd().setLoNum(lonum);
	}

	public boolean getDropProt() {
		return getNetCktEnd().getDropProt();
	}

	public void setDropProt(boolean drop) {
		getNetCktEnd().setDropProt(drop);
	}

	public boolean equals(Object obj) {
		if(obj != null && obj instanceof NetCircuitDropInfo) {
			NetCircuitDropInfo dinfo = (NetCircuitDropInfo)obj;
			// Two drop infos on equal ends but with different path protection are unequal.
			return (getNetCktEnd().equals(dinfo.getNetCktEnd()) && getPathProt() == dinfo.getPathProt());  
		} else {
			return false;
		}
	}
	
	public int hashCode() {
		// Hashing ignores path protection, so drops that differ only in protection fall into the
		// same bucket but stay distinct; without an end the hash is 0.
		return circuitEnd != null ? circuitEnd.hashCode() : 0;
	}

	/**
	 * Allows getting the PathId for a particular circuit end
	 */
	public int getPathIdentifier() {
		return getNetCktEnd().getPathIdentifier();
	}
	
	/**
	 * Allows setting the current Path Id for a circuit end.
	 * @param pathIdentifier
	 */
	public void setPathIdentifier(final int pathIdentifier) {
		getNetCktEnd().setPathIdentifier(pathIdentifier);
	}
	
	public boolean isNodeDrop() {
		// Reads the field directly, which refers to the same end that getNetCktEnd returns.
		return circuitEnd.isNodeDrop();
	}	
}
