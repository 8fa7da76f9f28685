package sellatix.cms.ncp;

import sellatix.cms.model.CircuitIdStillInUse;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.InvalidParams;
import sellatix.cms.model.LabelInUse;
import sellatix.cms.model.NoMoreCircuitOrigins;
import sellatix.cms.model.NoMoreCircuitTerminations;

/**
 * An interface for UCP operations. This operations are defined mostly to enable default
 * implementation on net circuit manager in case logic does not have UCP support.
 */
public interface IUcpOps {
    /**
     * Takes an Object, so the circuit type is not checked at compile time.
     */
    void addUcpCircuit(final Object ckt);
    /**
     * isRoll flags creation as part of a roll. Each failure has its own checked exception.
     */
    void createUcpCircuits(boolean isRoll)
    throws CircuitIdStillInUse,
    InvalidParams,
    LabelInUse,
    NoMoreCircuitOrigins,
    NoMoreCircuitTerminations;
    /**
     * Counterpart of createUcpCircuits.
     */
    void destroyUcpCircuits();

    int numCircuits();
    void setCircuitId(ICircuitId id);
    int getUcpSpanState(NetCircuitSpan span);

    void runUpdate();
}
