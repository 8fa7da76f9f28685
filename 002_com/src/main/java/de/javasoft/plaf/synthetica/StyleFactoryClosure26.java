/*
 * After a component's "border" property changes, gets a TitledBorder from the new border through
 * the factory. If one is found and "Synthetica.titledBorder.title.position" is set, the factory
 * applies the title position.
 */
package de.javasoft.plaf.synthetica;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

class StyleFactoryClosure26 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure26(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void propertyChange(PropertyChangeEvent e) {

		if (!"border".equals(e.getPropertyName()))
			return;
		// The source must be a JComponent.
		JComponent comp = (JComponent) e.getSource();
		TitledBorder border = styleFactory.getTitledBorder(comp.getBorder());
		if(border!=null&&SyntheticaLookAndFeel.get("Synthetica.titledBorder.title.position", comp)!=null) {
			styleFactory.setTitledBorderTitlePosition(comp, border);
		}
	}
}
