/*
 * Reacts to every UIManager property change by syncing the owning SyntheticaAction's selected
 * state with its isCurrent check.
 */
package com.daltevex.lookandfeel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThemeChangeListener implements PropertyChangeListener {
	final SyntheticaAction owner;

	ThemeChangeListener(SyntheticaAction owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		owner.setSelected(owner.isCurrent());
	}
}
