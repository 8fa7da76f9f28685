/*
 * Tracks which tab of a JTabbedPane is under the pointer and stores its index, or -1 for none, in
 * the "Synthetica.MOUSE_OVER" client property. It repaints only the bounds of the tab that was
 * left and the tab that was entered.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTabbedPane;

class StyleFactoryClosure19 extends MouseMotionAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure19(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseMoved(MouseEvent e) {

        JTabbedPane        tabbedPane      = (JTabbedPane) e.getSource();
        Integer        oldTabPlacement = (Integer) tabbedPane.getClientProperty("Synthetica.MOUSE_OVER");
        // A missing property counts as -1, meaning no tab.
        int                lastTabMouseOver = oldTabPlacement == null ? -1 : oldTabPlacement.intValue();
        int                tabMouseOver = -1;
        int                tabCount = tabbedPane.getTabCount();
        // The first tab whose bounds contain the pointer is taken.
        for (int i = 0; i < tabCount; i++) {
               if (tabbedPane.getBoundsAt(i).contains(e.getPoint())) {
                      tabMouseOver = i;
                      break;
               }
        }
        // Example: moving from tab 2 to tab 0 stores 0 and repaints the bounds of tabs 2 and 0;
        // moving within tab 0 does nothing.
        if (lastTabMouseOver != tabMouseOver) {
               tabbedPane.putClientProperty("Synthetica.MOUSE_OVER", Integer.valueOf(tabMouseOver));
               // The stored index may be out of range if tabs were removed since, so it is checked
               // against the tab count before getBoundsAt is called.
               if (lastTabMouseOver >= 0 && tabbedPane.getTabCount() > lastTabMouseOver)
                      tabbedPane.repaint(tabbedPane.getBoundsAt(lastTabMouseOver));
               if (tabMouseOver >= 0)
                      tabbedPane.repaint(tabbedPane.getBoundsAt(tabMouseOver));
        }

	}
}
