/*
 * Checked exception that can carry an optional message.
 */
package sellatix.cms.vlan;

public final class VlanInUseInNetwork extends Exception {

	public VlanInUseInNetwork() {
		super();
	}

	public VlanInUseInNetwork(String msg) {
		super(msg);
	}
}
