package sellatix.cms.ncp;

/**
 * information required during an add drop operation
 */
public interface INetCircuitDropInfo extends INetCircuitEnd
{
	/**
	 * Path protection of the drop, used by INetCircuit.deleteDrop(INetCircuitDropInfo).
	 */
	int getPathProt();	
}
