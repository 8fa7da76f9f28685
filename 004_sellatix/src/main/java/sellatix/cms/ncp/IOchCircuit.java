/*
 * Declares trunk port operations on a circuit. Applying and restoring trunk port info may throw
 * any Exception, and it also gives an in-use message and regen entity models.
 */
package sellatix.cms.ncp;

import java.util.List;

public interface IOchCircuit {
	public TrkAttribOperator getTrkAttribOperator();
    public void applyTrunkPortsInfo() throws Exception;
    public void restoreTrunkPortsInfo() throws Exception;
    public String getTrunksInUseMsg();
    public List getRegenTrunkEntityModels();
}
