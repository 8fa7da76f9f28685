/*
 * Draws a 6 by 6 pixel outlined triangle pointing up or down, shaded from the host component's
 * background so some edges look lit and others shadowed; getIcon returns one of two shared
 * instances.
 */
package sellatix.util.gui.row;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SortDirectionIconFactory implements Icon {
    protected static final int WIDTH = 6;
    protected static final int HEIGHT = 6;
    private boolean up;
    private static Icon upIcon = new SortDirectionIconFactory(true);
    private static Icon downIcon = new SortDirectionIconFactory(false);

	public int getIconHeight() {
		return HEIGHT;
	}

	public int getIconWidth() {
		return WIDTH;
	}
    
    private SortDirectionIconFactory(boolean up) {
    	this.up = up;
    }
    
	/**
	 * The up triangle has its apex at top centre with a brighter right edge and base; the down one
	 * has its apex at bottom centre with a darker left edge and top. The previous graphics color
	 * is restored afterwards.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color oc = g.getColor();
		Color color = c.getBackground();
		
		if (up) {
			g.setColor(color.brighter());
			g.drawLine(x + WIDTH / 2, y, x + WIDTH, y + HEIGHT);
			g.drawLine(x + WIDTH, y + HEIGHT, x, y + HEIGHT);
			g.setColor(color.darker());
			g.drawLine(x, y + HEIGHT, x + WIDTH / 2, y);
		} else {
			g.setColor(color.brighter());
			g.drawLine(x + WIDTH, y, x + WIDTH / 2, y + HEIGHT);
			g.setColor(color.darker());
			g.drawLine(x + WIDTH / 2, y + HEIGHT, x, y);
			g.drawLine(x, y, x + WIDTH, y);
		}
		g.setColor(oc);
	}
	
	/**
	 * true gives the upward icon, false the downward one.
	 */
	public static Icon getIcon(boolean dir) {
		return dir ? upIcon : downIcon;
	}
}
