package sellatix.cms.model.blsr;

/**
 * Exception thrown when attempting to upgrade a two-fiber BLSR to a four-fiber
 * BLSR fails.
 *
 * Will contain the array of Ring Nodes that failed the provisioning
 * operation.
 */

public class BlsrUpgradeException extends BlsrSanityCheckException {

    private BlsrNode[] upgradeFailures;
    private BlsrNode[] reprovisionFailures;
    private String blsrTerm;

    /**
     * All the parameters constitute a particular failure.  If a parameter is 
     * non-null, then it designates the relevant nodes.
     * @param upgradeFailures nodes at which the upgrade failed
     * @param reprovisionFailures nodes at which the rollback of the upgrade failed
     */
    public BlsrUpgradeException(BlsrNode[] upgradeFailures, 
				BlsrNode[] reprovisionFailures,
                      String blsrTerm) {
	// Null arrays become empty ones, so callers can iterate over the results without null checks.
	if (upgradeFailures == null) this.upgradeFailures = new BlsrNode[0];
	else this.upgradeFailures = upgradeFailures;
	
	if (reprovisionFailures == null) this.reprovisionFailures = new BlsrNode[0];
	else this.reprovisionFailures = reprovisionFailures;

	this.blsrTerm = blsrTerm;
    }

    public BlsrNode[] getUpgradeFailures() {
        return upgradeFailures;
    }

    public BlsrNode[] getReprovisionFailures() {
        return reprovisionFailures;
    }

    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
	sb.append("The upgrade to a four-fiber "+blsrTerm+" failed on these node(s):\n");
	for (int i=0; i < upgradeFailures.length; i++) {
	  // Null entries inside the arrays are skipped rather than printed.
	  if (upgradeFailures[i] != null)
	    sb.append("\t"+upgradeFailures[i].toString()+"\n");
	}
	// With no rollback failures the message ends after the upgrade list.
	if (reprovisionFailures == null || reprovisionFailures.length <= 0) return sb.toString();

	sb.append("\nThe reprovisioning of the two-fiber "+blsrTerm+" failed on these node(s):\n");
	for (int i=0; i < reprovisionFailures.length; i++) {
	  if (reprovisionFailures[i] != null)
	    sb.append("\t"+reprovisionFailures[i].toString()+"\n");
	}
	return sb.toString();
    }
	
}
