/*
 * On each resize of a JSplitPane, has StyleFactory.updateSplitDivider update its divider; the
 * component must be a JSplitPane.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

class StyleFactoryClosure15 extends ComponentAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure15(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void componentResized(ComponentEvent e) {

		styleFactory.updateSplitDivider((JSplitPane) e.getComponent());

	}
}
