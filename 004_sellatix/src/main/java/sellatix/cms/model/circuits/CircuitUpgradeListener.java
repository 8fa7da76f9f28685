package sellatix.cms.model.circuits;

import java.util.EventListener;

/**
 * Notifies listeners when a set of circuits are set to
 * upgradable.
 */
public interface CircuitUpgradeListener extends EventListener {
	/**
	 * A true state means the circuits can be upgraded.
	 */
	public void setCircuitsUpgradable(boolean state);
}
