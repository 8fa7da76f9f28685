/*
 * Extends IConnectionModel with queries on which ports, circuits and channels a connection uses,
 * optionally filtered by OhChannelType, plus a localDestroy that can fail with Busy, NoLanAccess
 * or ProvisionError.
 */
package sellatix.cms.model;

public interface IOhConnectionModel extends IConnectionModel{
    public int getCircuitType();
    
    public boolean usingEntity(int portIndex);
    public boolean usingEntity(int portIndex,int circuitIndex);
    public int[] getUsedOpticalPorts();
    public int[] getUsedOpticalPorts(OhChannelType channelType);
    public boolean usedChannel(int channelIndex,OhChannelType channelType);
    
    public void localDestroy() throws Busy, NoLanAccess, ProvisionError;
    public void setCircuitId( ICircuitId id);
}
