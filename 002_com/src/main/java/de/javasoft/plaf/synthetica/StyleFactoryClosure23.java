/*
 * Keeps a JTree's cell renderer set to the configured class, and rebuilds the tree's UI when it
 * turns right-to-left. On a "cellRenderer" or "name" change, if
 * "Synthetica.tree.defaultCellRenderer.enabled" (default true) holds, the renderer may be
 * replaced. Replacement happens when the current renderer is a Synth tree renderer or a
 * SyntheticaDefaultTreeCellRenderer. The new renderer is an instance of the class in
 * "Synthetica.tree.defaultCellRenderer.className", or SyntheticaDefaultTreeCellRenderer when none
 * is set.
 */
package de.javasoft.plaf.synthetica;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

class StyleFactoryClosure23 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure23(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void propertyChange(PropertyChangeEvent e) {

		String propertyName = e.getPropertyName();
		// The source must be a JTree; the settings are read on every property change, before the
		// name is checked.
		JTree comp = (JTree) e.getSource();
		TreeCellRenderer renderer = comp.getCellRenderer();
		boolean enabled = SyntheticaLookAndFeel.getBoolean("Synthetica.tree.defaultCellRenderer.enabled", comp,true);
		String rendererClass = SyntheticaLookAndFeel.getString("Synthetica.tree.defaultCellRenderer.className", comp);
		if(rendererClass==null)
			rendererClass = SyntheticaDefaultTreeCellRenderer.class.getName();
        if ((propertyName.equals("cellRenderer") || propertyName.equals("name"))&&enabled&&renderer!=null&&(renderer.getClass().getName().startsWith("javax.swing.plaf.synth.SynthTreeUI")||renderer instanceof SyntheticaDefaultTreeCellRenderer)) {
                try {
                	// Without this check, each replacement would fire "cellRenderer" again and be
                	// replaced again; with it, the second pass finds the same class and stops.
                	if(!rendererClass.equals(renderer.getClass().getName()))
                		comp.setCellRenderer((TreeCellRenderer) Class.forName(rendererClass).newInstance());
                } catch (Exception e1) {
                        // Failures to load or instantiate the class are rethrown unchecked.
                        throw new RuntimeException(e1);
                }
        }
        // This runs only when StyleFactory.JAVA5 is set; a left-to-right orientation leaves the
        // tree unchanged.
        if (StyleFactory.JAVA5 && "componentOrientation".equals(e.getPropertyName())) {
            ComponentOrientation o = (ComponentOrientation)e.getNewValue();
            if(!o.isLeftToRight())
            	((JTree)e.getSource()).updateUI();
        }

	}

}
