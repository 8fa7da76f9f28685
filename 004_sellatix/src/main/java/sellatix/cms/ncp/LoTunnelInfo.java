/*
 * Holds a tunnel circuit and whether it is required; there are no setters, and the no-argument
 * constructor leaves null and false.
 */
package sellatix.cms.ncp;

public final class LoTunnelInfo {

	private INetCircuit tunnel;
	private boolean required;
	
	public LoTunnelInfo() {}
	public LoTunnelInfo(INetCircuit tunnel, boolean required) {
		this.tunnel = tunnel;
		this.required = required;
	}
	public INetCircuit tunnel() { return tunnel; }
	public boolean required() { return required; }

}
