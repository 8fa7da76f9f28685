/*
 * Check box menu action for one data series. Its name is the series' popup menu caption, or the id
 * when none is set. Its icon is a swatch in the series color. Choosing it sets the series
 * visibility from the check box state.
 */
package de.javasoft.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

class VisibilityAction extends AbstractAction {

	private static final long serialVersionUID = 3588456282246735885L;

	String id;
	final SystemMonitor monitor;

	public VisibilityAction(SystemMonitor monitor, String id) {
		super();
		this.monitor = monitor;
		this.id = id;
		putValue(Action.NAME, monitor.popupMenuCaptions.get(id) == null ? id
				: (String) monitor.popupMenuCaptions.get(id));
		putValue(Action.SMALL_ICON, new Icon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				Color color = g.getColor();
				// The color is read at paint time, so a color change shows the next time the menu
				// paints. A null color falls back to the monitor's foreground.
				Color fg = VisibilityAction.this.monitor.getColor(VisibilityAction.this.id);
				if (fg == null) {
					fg = VisibilityAction.this.monitor.getForeground();
				}
				// Fills with the monitor background, outlines in the series color, then overlays
				// that color at alpha 128, giving a half-strength tint.
				g.setColor(VisibilityAction.this.monitor.getBackground());
				g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
				g.setColor(fg);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
				g.setColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(),
						128));
				g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
				// Restores the caller's graphics color.
				g.setColor(color);
			}

			public int getIconWidth() {
				return 16;
			}

			public int getIconHeight() {
				return 8;
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		// The source is the JCheckBoxMenuItem built in initPopupMenu. Its selection has already
		// toggled when the action fires.
		JCheckBoxMenuItem jcm = (JCheckBoxMenuItem) e.getSource();
		monitor.setVisible(id, jcm.isSelected());
	}
}
