/*
 * Helps track the hovered tab of a JTabbedPane. On enter it sends the pane a MOUSE_MOVED event at
 * the same point, so the pane's mouse motion listeners run for the entry point. On exit it resets
 * "Synthetica.MOUSE_OVER" to -1.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

class StyleFactoryClosure20 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure20(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseEntered(MouseEvent e) {

        JTabbedPane jtp = (JTabbedPane) e.getSource();
        jtp.dispatchEvent(new MouseEvent(jtp,
               MouseEvent.MOUSE_MOVED, e.getWhen(), e.getModifiers(),
               e.getX(), e.getY(), e.getClickCount(),
               e.isPopupTrigger()));

	}

	public void mouseExited(MouseEvent e) {

        JTabbedPane jtp = (JTabbedPane) e.getSource();
        Integer temp = (Integer) jtp.getClientProperty("Synthetica.MOUSE_OVER");
        int tabOver = temp == null ? -1 : temp.intValue();
        // The whole pane is repainted only when a tab was marked; a missing property counts as -1.
        if (tabOver != -1) {
               jtp.putClientProperty("Synthetica.MOUSE_OVER", Integer.valueOf(-1));
               jtp.repaint();
        }

	}
}
