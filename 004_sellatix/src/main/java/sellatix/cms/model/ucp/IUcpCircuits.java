/*
 * Holds a node's circuit origins and terminations. Each create call builds an entry from its
 * circuit id, interface, peer TNA, size, label and state. Entries are then found by index or
 * listed as arrays. Creation can fail when the circuit id or label is already in use, when no more
 * origins or terminations can be made, or on invalid parameters.
 */
package sellatix.cms.model.ucp;

import sellatix.cms.model.CircuitIdStillInUse;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidParams;
import sellatix.cms.model.LabelInUse;
import sellatix.cms.model.NoMoreCircuitOrigins;
import sellatix.cms.model.NoMoreCircuitTerminations;
import sellatix.cms.model.NoSuchCircuitOrigin;
import sellatix.cms.model.NoSuchCircuitTermination;

public interface IUcpCircuits extends IModel {
    
    public INodeModel getNodeModel();

    /**
     * Unlike createCircuitTermination, this also takes the isLspOptCircuit flag, gpid, SLA, egress
     * label and tunnel id. The origin model returns all of these except the flag through its
     * getters.
     */
    public IUcpCircuitOriginModel createCircuitOrigin(
            ICircuitId circuitId, 
            int originInterface, 
            ITnaAddr terminationTna, 
            int cktSize,
            boolean isLspOptCircuit,
            short gpid,
            short sla,
            ILabel label,
            IEgressLabel egressLabel,
            short tunnelId,
            int                 circuitState)
        throws  CircuitIdStillInUse,
                LabelInUse,
                NoMoreCircuitOrigins,
                InvalidParams;
    public IUcpCircuitOriginModel getCircuitOriginByIndex(int index)
    	throws NoSuchCircuitOrigin;
    public IUcpCircuitOriginModel[] getCircuitOriginList();
    
    public IUcpCircuitTerminationModel createCircuitTermination(
            ICircuitId circuitId, 
            int terminationInterface, 
            ITnaAddr originTna, 
            int cktSize,
            ILabel label,
            int circuitState)
        throws  CircuitIdStillInUse,
                LabelInUse,
                NoMoreCircuitTerminations,
                InvalidParams;
    public IUcpCircuitTerminationModel getCircuitTerminationByIndex(int index)
    	throws NoSuchCircuitTermination;
    public IUcpCircuitTerminationModel[] getCircuitTerminationList();
    
    public void destroy();

    public void dispose();
}
