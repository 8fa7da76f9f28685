/*
 * When a JList reports a property change, replaces its cell renderer with a new instance of the
 * class named by the "Synthetica.list.defaultCellRenderer.className" setting.
 */
package de.javasoft.plaf.synthetica;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class StyleFactoryClosure10 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure10(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void propertyChange(PropertyChangeEvent e) {

		if (e.getSource() instanceof JList) {
			JList comp = (JList) e.getSource();
			ListCellRenderer renderer = comp.getCellRenderer();
			String rendererClass = SyntheticaLookAndFeel.getString("Synthetica.list.defaultCellRenderer.className", comp);
			// The list is left alone when no class name is configured, when it has no renderer, or
			// when the renderer's class name lacks the "javax.swing.plaf.synth.SynthListUI"
			// prefix. A replacement of another class fails the prefix test, so later events do not
			// replace it again.
			if(rendererClass!=null&&renderer!=null&&renderer.getClass().getName().startsWith("javax.swing.plaf.synth.SynthListUI")) {
				try {
					// Any failure to load or instantiate the class is rethrown unchecked.
					comp.setCellRenderer((ListCellRenderer) Class.forName(rendererClass).newInstance());
				} catch (Exception e1) {
					throw new RuntimeException(e1);
				}
			}
        }
	}

}
