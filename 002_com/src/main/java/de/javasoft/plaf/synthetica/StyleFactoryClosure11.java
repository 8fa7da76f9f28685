/*
 * When a component's "ToolTipText" property changes, asks
 * StyleFactory.updateToolTipTextForChildren to update the children of the source, which must be a
 * JComponent.
 */
package de.javasoft.plaf.synthetica;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class StyleFactoryClosure11 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure11(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void propertyChange(PropertyChangeEvent e) {

		if ("ToolTipText".equals(e.getPropertyName())) {
			styleFactory.updateToolTipTextForChildren((JComponent) e.getSource());
        }
	}

}
