package sellatix.cms.model;

import sellatix.cms.ncp.CircuitProvError;

/**
 * Manage the repair of Circuit Paths.
 */

public interface ICircuitRepairManager 
{

/**
 * Repairs the circuits on the given circuit path index and direction, reporting failure through
 * CircuitProvError.
 */
public void repairCircuits(int circuitPathIndex, int direction) throws CircuitProvError;
public boolean allCktsRepairable(int circuitPathIndex, int direction);

} // end ICircuitRepairManager interface
