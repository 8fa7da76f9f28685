/*
 * Final checked exception with an optional message, declared by operations such as
 * findSelectorNodeForNe and provisionLoTunnels.
 */
package sellatix.cms.ncp;

public final class IncorrectCircuitState extends Exception {
	public IncorrectCircuitState() {
		super();
	}
	
	public IncorrectCircuitState(final String msg) {
		super(msg);
	}
}
