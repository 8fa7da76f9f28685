/*
 * A job that activates one circuit node and wraps any failure in an AnnotatedException. A
 * CircuitProvError is only logged and wrapped, while any other exception also triggers
 * cleanupLoAdits on the node's operator.
 */
package sellatix.cms.ncp;

import sellatix.util.AnnotatedException;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

/**
 * A Worker that activates a single circuit node.
 */
class NetCircuitCreateWorker implements IJobControl {
    
    /**
     * constructor.
     * @param cktNode
     */
    public NetCircuitCreateWorker(NetCircuitNode cktNode) {
        this.cktNode = cktNode;
    }
    
    /**
     * Activates the circuit node.
     */ 
    public JobStatus executeJob() throws Exception {
        try {
            cktNode.activate();
        } catch (CircuitProvError e) {
            if (NetCircuitManager.dbgOn()) {
                db.println("ADD: addWorker for node " + cktNode.getName()
                        + " resulted in CircuitProvError!");
            }
            throw new AnnotatedException("A circuit provisioning error occurred.", e);
        } catch (Exception e) {
            
            // Unexpected failures print a stack trace and then clean up through the operator
            // before being rethrown.
            db.printStackTrace(e);
            cktNode.getOperator().cleanupLoAdits();
            throw new AnnotatedException("An unexpected exception occurred.", e);
        } finally {
            // The node reference is cleared on every path, so a worker is single-use: a second
            // executeJob call would find cktNode null.
            cktNode = null;
        }
        
        return new JobStatus(4);
    }
    
    public void abortJob() {
    }
    
    public String getName() {
        return "NetCktCreateWorker";
    }
    
    NetCircuitNode cktNode;
    private static final SDebug db = new SDebug("NetCircuitCreateWorker");
}
