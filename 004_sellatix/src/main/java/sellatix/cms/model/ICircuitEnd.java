package sellatix.cms.model;

import sellatix.util.IHoLoNum;

/**
 * Read off its implementations (CircuitEnd, OldCircuitEndAdapter) and its callers.
 */
public interface ICircuitEnd {

    public int getPortNum();

    public int getNodeId();

    public IHoLoNum getHoLoNum();

    public void setNodeId(int nodeId);

    public void setPortNum(int portNum);

    public int getPathIdentifier();

    public boolean getDropProt();

    public void setDropProt(boolean dropProt);

    public short getStsNum();

    public short getVtNum();

    public void setHoLoNum(IHoLoNum holo);

    public void setPathIdentifier(int path_identifier);

    public void setStsNum(short stsNum);

    public void setVtNum(short vtNum);
}
