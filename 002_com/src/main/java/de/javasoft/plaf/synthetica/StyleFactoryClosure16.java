/*
 * Calls StyleFactory.updateSplitDivider when a JSplitPane reports an "orientation" change; other
 * properties are ignored, and the source must be a JSplitPane.
 */
package de.javasoft.plaf.synthetica;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

class StyleFactoryClosure16 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure16(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void propertyChange(PropertyChangeEvent e) {

		if ("orientation".equals(e.getPropertyName())) {
			styleFactory.updateSplitDivider((JSplitPane) e.getSource());
        }
	}

}
