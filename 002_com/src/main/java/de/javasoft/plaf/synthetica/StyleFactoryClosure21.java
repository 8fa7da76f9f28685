/*
 * Each time a child is added to a JTabbedPane, has the factory store the "SYCP_OPAQUE" property
 * for the container's components, then sets "Synthetica.childsAreTranslucent" to FALSE. Removals
 * do nothing, and the container must be a JTabbedPane.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;

class StyleFactoryClosure21 implements ContainerListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure21(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void componentAdded(ContainerEvent e) {

        styleFactory.storeContainerComponentProperties(e.getContainer(), "SYCP_OPAQUE");
        JTabbedPane container = (JTabbedPane) e.getContainer();
        container.putClientProperty("Synthetica.childsAreTranslucent", Boolean.FALSE);

	}

        public void componentRemoved(ContainerEvent e) {}
}
