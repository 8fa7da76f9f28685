/*
 * Creates a rectangle shape from a press, drag and release gesture, in the same way as the line
 * tool but with a box. The press stores one corner, and drags show a faint outline preview. The
 * release turns the two corners into a bounding box and reports it only if both sides are large
 * enough. The listener is then always told that the tool is done.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToolAddRectangleShape extends AbstractDrawTool {

	private static final int MIN_SIZE = 20;
	private Listener listener;
	private Point p1;
	private Point draggedPoint;
	
	public ToolAddRectangleShape(Listener listener) {
		this.listener = listener;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		p1 = e.getPoint();
		draggedPoint = null;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Point p2 = e.getPoint();
		// Taking the smaller coordinate and the absolute difference lets the user drag in any
		// direction: a press at (100,80) and a release at (40,120) give x=40, y=80, width 60,
		// height 40.
		Rectangle boundingBox = new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y));
		p1 = null;
		draggedPoint = null;
		// Both sides must reach MIN_SIZE, so a 60 by 10 drag adds nothing.
		if (boundingBox.width >= MIN_SIZE && boundingBox.height >= MIN_SIZE) {
			listener.shapeAdded(this, boundingBox);
		}
		listener.deactivated(this);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		draggedPoint = e.getPoint();
	}

	@Override
	public void paintTool(Graphics2D g) {
		if (p1 != null && draggedPoint != null) {
			g.setColor(new Color(50, 50, 50, 50));
			g.drawRect(Math.min(p1.x, draggedPoint.x), Math.min(p1.y, draggedPoint.y), Math.abs(p1.x - draggedPoint.x), Math.abs(p1.y - draggedPoint.y));
		}
	}
	
	public interface Listener {
		
		void shapeAdded(DrawTool tool, Rectangle bounds);

		void deactivated(DrawTool tool);

	}

}
