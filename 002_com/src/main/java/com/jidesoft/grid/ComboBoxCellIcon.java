/*
 * Paints a swatch for a ComboBoxCellRenderer: a grey checkerboard, or an X when the renderer
 * reports checked. The fill color, when set, covers either pattern, and a grey outline is drawn
 * last. The size follows the painted component and the renderer's show flags.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

public class ComboBoxCellIcon implements Icon {

	private int _inset;
	private Color _fillColor;
	final ComboBoxCellRenderer renderer;

	public ComboBoxCellIcon(ComboBoxCellRenderer renderer) {
		this.renderer = renderer;
		_inset = 1;
	}

	public Color getFillColor() {
		return _fillColor;
	}

	public void setFillColor(Color fillColor) {
		_fillColor = fillColor;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int height = c.getHeight();
		int width = height;
		_inset = 2;

		if (!renderer.getShowIcon()) {
			return;
		}
		else {
			// With text shown, the swatch is 1.618 times as wide as it is tall; otherwise it spans
			// the whole component width.
			if (renderer.getShowText()) {
				width = (int) (1.618 * height);
			}
			else {
				width = c.getWidth();
			}
		}

		// The last term is always 1 because height equals the component height. For example, a
		// 20-pixel component with text gives width 32 and a rectangle at (2,2) of 28 by 15.
		Rectangle rect = new Rectangle(_inset, _inset, width - 2 * _inset, height - 2 * _inset -
		                                                                   (c.getHeight() - height + 1) % 2);

		boolean checked = renderer.isChecked();

		if (checked) {
			g.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);

			g.drawLine(rect.x, rect.y + rect.height, rect.x + rect.width, rect.y);
		}
		else {
			g.setColor(new Color(204, 204, 204));
			// checkerboard pattern of 4x4 cells
			int sx, sy, w, h, dx, right, bottom, cellWidth, cellHeight, cols;

			right = rect.x + rect.width;
			bottom = rect.y + rect.height;

			cellWidth = 4;
			cellHeight = 4;
			cols = 0;

			sy = rect.y + 1;
			while (sy <= bottom) {
				// Rows are 4 pixels high and alternate their start by one cell, and every other
				// 4-pixel cell is filled and clipped at the edges. With rect.x of 2, the first row
				// starts at 7 and the second at 3.
				sx = 0 != cols ? (rect.x + 1) : (rect.x + 1 + cellWidth);
				for (dx = sx; dx <= right; dx += cellWidth * 2) {
					w = Math.min(cellWidth, right - dx + 1);
					h = Math.min(cellHeight, bottom - sy + 1);
					g.fillRect(dx, sy, w, h);
				}
				sy += cellHeight;
				cols = 0 == cols ? 1 : 0;
			}
		}

		if (getFillColor() != null) {
			g.setColor(getFillColor());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}

		g.setColor(Color.gray);
		g.drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public int getIconWidth() {
		return (int) (getIconHeight() * 1.618);
	}

	public int getIconHeight() {
		return renderer.getHeight() - 4;
	}
}
