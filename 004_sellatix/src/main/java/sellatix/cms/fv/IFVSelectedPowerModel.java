package sellatix.cms.fv;

import sellatix.cms.fv.net.IFvNetNode;

/**
 * The power model of the circuit selected in the functional network map: also the circuit, its
 * type, wavelength, source node and direction.
 */
public interface IFVSelectedPowerModel extends IFVPowerModel {
	public Object getCircuitModel();

	public Integer getCircuitType();

	public int getLambda();

	public IFvNetNode getSrcNode();

	public boolean isBidirectional();
}
