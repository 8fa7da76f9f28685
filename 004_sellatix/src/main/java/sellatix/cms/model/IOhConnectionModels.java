/*
 * Groups a node's connection models of three kinds, terms, cross-connects and IP tunnel terms,
 * with factory methods that build each one from a circuit id and a description. Port and channel
 * queries let a caller check availability before creating anything, and dispose is declared
 * alongside them.
 */
package sellatix.cms.model;

import java.util.HashMap;
import java.util.Set;

public interface IOhConnectionModels extends IModel {
	public void dispose();
	public IOhTermModel[] getOhTermModels();
	public IOhXconModel[] getOhXconModels();
	public IOhIpTunnelTermModel[] getOhIpTunnelTermModels();
    @Override
	public INodeModel getNodeModel();

	/**
	 * Each create method reports refusal through checked exceptions, and all three include
	 * OhMaxConnections. Only createOhTerm declares InvalidUdcRate.
	 */
	public IOhTermModel createOhTerm(ICircuitId circuitId, IOhTerm ohTerm)
			throws InvalidOhTerm, Busy, ResourceInUse, OhMaxConnections,
			InvalidUdcRate, ProvisionError;
	public IOhXconModel createOhXcon(ICircuitId circuitId, IOhXcon ohXcon)
			throws InvalidOhXcon, Busy, OhMaxConnections;

	public void setCircuitNameMap(HashMap circuitNameMap);

	public Set getAvailAicPorts(OhCircuitType circuitType);
	public Set getAvailOpticalPorts(OhCircuitType circuitType)
			throws AbstractCmsNoSuchEntityException, NoSuchInterface;

	public boolean isChannelInUse(int portIndex, OhChannelType channelType);
	public boolean isChannelAvailable(int portIndex, OhChannelType channelType);
	
	public IOhIpTunnelTermModel createOhIpTunnelTerm(ICircuitId circuitId, IOhIpTunnelTerm ohTerm)
			throws InvalidOhTerm, Busy, ResourceInUse, OhMaxConnections, ProvisionError;
}
