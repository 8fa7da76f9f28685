package com.cisco.ctc.util.map;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * Drawing helpers shared by the map's graphics.
 */
public class MapGraphicsUtil
{
	/** Strokes of detailed links (index 0: normal width). */
	public static final Stroke[] DETAILSTROKE = { new BasicStroke(3f) };

	/** Thinner strokes drawn inside DETAILSTROKE lines to mark a selected link. */
	public static final Stroke[] INNERDETAILSTROKE = { new BasicStroke(1f) };

	private static final int ARROW_LENGTH = 10;
	private static final int ARROW_HALF_WIDTH = 4;

	private MapGraphicsUtil()
	{
	}

	/**
	 * The colour with the given alpha (0 transparent to 255 opaque).
	 */
	public static Color getAlphaColor(Color c, int alpha)
	{
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	/**
	 * Draws a filled arrow head at (tx, ty), pointing along the line from (sx, sy), in the current
	 * colour.
	 */
	public static void drawArrow(Graphics2D g, int sx, int sy, int tx, int ty)
	{
		double len = Math.hypot(tx - sx, ty - sy);
		if (len == 0)
			return;
		double ux = (tx - sx) / len, uy = (ty - sy) / len;
		double bx = tx - ux * ARROW_LENGTH, by = ty - uy * ARROW_LENGTH;
		Polygon head = new Polygon();
		head.addPoint(tx, ty);
		head.addPoint((int) Math.round(bx - uy * ARROW_HALF_WIDTH), (int) Math.round(by + ux * ARROW_HALF_WIDTH));
		head.addPoint((int) Math.round(bx + uy * ARROW_HALF_WIDTH), (int) Math.round(by - ux * ARROW_HALF_WIDTH));
		g.fillPolygon(head);
	}

	/**
	 * Draws the letter centred in the rectangle, its size fitted to the rectangle, in the current
	 * colour; bold letters when bold is set.
	 */
	public static void drawLetter(Graphics2D g, int x, int y, int width, int height, char letter, boolean bold)
	{
		int size = Math.max(1, (int) (Math.min(width, height) * 0.8));
		Font old = g.getFont();
		g.setFont(new Font("SansSerif", bold ? Font.BOLD : Font.PLAIN, size));
		FontMetrics fm = g.getFontMetrics();
		String text = String.valueOf(letter);
		int lx = x + (width - fm.stringWidth(text)) / 2;
		int ly = y + (height - fm.getHeight()) / 2 + fm.getAscent();
		g.drawString(text, lx, ly);
		g.setFont(old);
	}

	/**
	 * Draws a port's loopback mark in the current colour for the port rectangle: design 1 (facility
	 * loopback) a half loop outside the port on its side, design 2 (terminal loopback) a half loop
	 * on the node side, design 3 (cross-connect loopback) a small loop inside the port; design 0
	 * draws nothing. side is where the port sits on its node: -2 left, -1 bottom, 1 top, 2 right
	 * (other values: internal ports, drawn like top).
	 */
	public static void drawDesign(Graphics2D g, int x, int y, int width, int height, int side, int design)
	{
		if (design == 3) {
			g.drawOval(x + width / 4, y + height / 4, width / 2, height / 2);
			return;
		}
		if (design != 1 && design != 2)
			return;
		// the direction pointing away from the node
		int dir = (side == -2 || side == -1 || side == 1 || side == 2) ? side : 1;
		if (design == 2)
			dir = -dir;
		switch (dir) {
		case 1: // above the port
			g.drawArc(x, y - height / 2, width, height, 0, 180);
			break;
		case -1: // below the port
			g.drawArc(x, y + height / 2, width, height, 180, 180);
			break;
		case -2: // left of the port
			g.drawArc(x - width / 2, y, width, height, 90, 180);
			break;
		default: // right of the port
			g.drawArc(x + width / 2, y, width, height, 270, 180);
		}
	}

	/**
	 * Describes a colour for the debug output of link styles and port states, as its red, green
	 * and blue components.
	 */
	public static String getColorString(Color c)
	{
		if (c == null)
			return "null";
		return "(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
	}
}
