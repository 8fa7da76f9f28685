/*
 * Holds one resize handle: a hit rectangle, the cursor shown over it, and whether it stands alone
 * instead of being joined to neighbouring handles when drawn.
 */
package se.tortevio.esl.confclient.drawingeditor.tools;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

public class ResizeMarker {

	private Rectangle rect;
	private Cursor cursor;
	private boolean standalone;

	public ResizeMarker(Rectangle r, Cursor cursor, boolean standalone) {
		this.rect = r;
		this.cursor = cursor;
		this.standalone = standalone;
	}

	boolean isHit(Point p) {
		return rect.contains(p);
	}

	public Rectangle getRect() {
		return rect;
	}

	/**
	 * Keeps the width and height and moves the top-left corner of the stored Rectangle in place,
	 * so anyone holding the same Rectangle sees the move.
	 */
	public void moveTo(int x, int y) {
		rect.setBounds(x, y, rect.width, rect.height);
	}

	Cursor getCursor() {
		return cursor;
	}

	boolean isStandalone() {
		return standalone;
	}
}
