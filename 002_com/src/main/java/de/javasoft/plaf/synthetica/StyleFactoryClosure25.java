/*
 * When a text component is added to a JViewport, has the factory turn off the viewport's opacity.
 * The exception is a child whose class name ends in "JHEditorPane" while
 * "Synthetica.javaHelpEditorViewport.opaque" is true, which is its default.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

class StyleFactoryClosure25 extends ContainerAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure25(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void componentAdded(ContainerEvent e) {

		Component c = e.getChild();
		boolean isOpaque = c.getClass().getName().endsWith("JHEditorPane")&&SyntheticaLookAndFeel.getBoolean("Synthetica.javaHelpEditorViewport.opaque", null, true);
		// The container must be a JViewport, or the cast fails.
		if (c instanceof JTextComponent&&!isOpaque)
			styleFactory.disableOpacity((JViewport) e.getContainer());

	}
}
