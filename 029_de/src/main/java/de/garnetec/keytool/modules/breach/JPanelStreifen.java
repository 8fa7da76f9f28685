/*
 * Paints a grid below the panel's normal content, with four activity icons in a column at the left
 * edge, one in each grid row.
 */
package de.garnetec.keytool.modules.breach;

import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

class JPanelStreifen extends JPanel implements ImageObserver {
	private static final long serialVersionUID = -8092867183990119067L;

public JPanelStreifen() {
	super();
}

public void paint(Graphics g) {
	super.paint(g);
	Rectangle rect = g.getClipBounds();
	// Preferred width follows the current clip width, with the height fixed at 200.
	setPreferredSize(new Dimension(rect.width, 200));

	rect.height = 180;
	rect.width = getWidth();
	// Vertical lines at x = 60, 90, 120 and onward up to the panel width, each from y 40 to 160.
	for (int i=60; i<=rect.width; i+=30) {
		g.drawLine(i, 40, i, rect.height - 20);
	}

	// i runs 60 to 180, so horizontal lines fall at y = 40, 70, 100, 130 and 160, from x 30 to
	// width minus 20.
	for (int i=60; i<=rect.height; i+=30) {
		g.drawLine(30, i - 20, rect.width - 20, i - 20);
	}

	// load the activity images before drawing them
	GlobalImageHandling iconHandling = GlobalImageHandling.getInstance();
	iconHandling.getActivityIcon(0, true, true).getImage();
	iconHandling.getActivityIcon(1, true, true).getImage();
	iconHandling.getActivityIcon(2, true, true).getImage();

	// Icons 3 to 0 go at y 45, 75, 105 and 135, one inside each grid row; the panel is the image
	// observer, so it repaints when an image finishes loading.
	g.drawImage(iconHandling.getActivityIcon(3, true, true).getImage(), 30, 45, this);
	g.drawImage(iconHandling.getActivityIcon(2, true, true).getImage(), 30, 75, this);
	g.drawImage(iconHandling.getActivityIcon(1, true, true).getImage(), 30, 105, this);
	g.drawImage(iconHandling.getActivityIcon(0, true, true).getImage(), 30, 135, this);
}


}
