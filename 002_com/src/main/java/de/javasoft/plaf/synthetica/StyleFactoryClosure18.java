/*
 * Acts on an "ancestor" property change of the menu it was built for, and only when that menu is
 * enabled and top-level. It stores the menu's "SYCP_MOUSE_LISTENERS" property through the
 * factory's componentPropertyStore. Then, in the SUN JVM compatibility mode, it adds the given
 * mouse listener.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;

class StyleFactoryClosure18 implements PropertyChangeListener {

	final StyleFactory styleFactory;

	StyleFactoryClosure18(StyleFactory pTH, JMenu menu2, MouseListener defaultMouseListener) {

		styleFactory = pTH;
		menu = menu2;
		listener = defaultMouseListener;
	}

	public void propertyChange(PropertyChangeEvent e) {

		if (!e.getPropertyName().equals("ancestor"))
			return;
        if (!menu.isEnabled() || !menu.isTopLevelMenu())
                return;
        styleFactory.componentPropertyStore.storeComponentProperty(menu, "SYCP_MOUSE_LISTENERS");
        // The listener is added on every qualifying ancestor change, with no check for an earlier
        // add.
        if (SyntheticaLookAndFeel.getJVMCompatibilityMode() == SyntheticaLookAndFeel.JVMCompatibilityMode.SUN)
                menu.addMouseListener(listener);

	}

	private final JMenu menu;
	private final MouseListener listener;
}
