/*
 * Creates a straight line from a press, drag and release gesture. The press records the start
 * point, and drags update an end point drawn as a faint preview. The release reports the line to
 * the listener only if it is at least MIN_LENGTH pixels long. In every case the tool then tells
 * the listener it has finished.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class ToolAddLine extends AbstractDrawTool {

	private static final int MIN_LENGTH = 20;
	private Listener listener;
	private Point p1;
	private Point draggedPoint;
	
	public ToolAddLine(Listener listener) {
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
		// A release 12 pixels from the start is treated as a click, and no line is added.
		if (p1.distance(p2) >= MIN_LENGTH) {
			listener.lineAdded(this, p1, p2);
		}
		// Deactivation is reported even when the line is too short, so one gesture always ends the
		// tool.
		listener.deactivated(this);
		p1 = null;
		draggedPoint = null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		draggedPoint = e.getPoint();
	}

	@Override
	public void paintTool(Graphics2D g) {
		if (p1 != null && draggedPoint != null) {
			g.setColor(new Color(50, 50, 50, 50));
			g.drawLine(p1.x, p1.y, draggedPoint.x, draggedPoint.y);
		}
	}
	
	public interface Listener {
		
		void lineAdded(DrawTool tool, Point start, Point end);

		void deactivated(DrawTool tool);

	}

}
