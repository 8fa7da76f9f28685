/*
 * Icon that paints the combo box's color as a rectangle sized from the painted component, over a
 * gray checkerboard, and finishes with a gray border. When the owner is customized, an X is drawn
 * instead of the checkerboard. The reported size is fixed at 26x20.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

public class ColorSwatchIcon implements Icon
{
	private int margin;
	private Color color;
	final ColorComboBox owner;

	public ColorSwatchIcon(ColorComboBox c)
	{
		super();
		owner = c;
		margin = 1;
		owner.setOpaque(false);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color c)
	{
		color = c;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		boolean d = ComboPopupPanel.invalidState;

		int height = c.getHeight();
		int width;
		if (!d)
		{
			// margin is a field, so once raised to 2 by a component taller than 18 pixels it stays
			// 2.
			if (height > 18)
				margin = 2;
			if (!owner.isIconVisible())
				return;
			// With text shown, width is height times 1.618, so a height of 20 gives 32. Without
			// text, the swatch spans the component.
			if (owner.isTextVisible())
				width = (int) (height * 1.618);
			else
				width = c.getWidth();
		}
		else if (height != 0)
			width = (int) (height * 1.618);
		else
			width = c.getWidth();
		// The x and y arguments are ignored. When the owner and component heights differ by an
		// even amount, the height loses one more pixel.
		Rectangle rc = new Rectangle(margin, margin, width - 2 * margin, height - 2 * margin - (owner.getHeight() - height + 1) % 2);
		boolean customized = owner.isCustomized();
		if (!d && customized)
		{
			g.drawLine(rc.x, rc.y, rc.x + rc.width, rc.y + rc.height);
			g.drawLine(rc.x, rc.y + rc.height, rc.x + rc.width, rc.y);
		}
		else
		{
			int x1 = customized ? 1 : 0;
			if (!d)
			{
				g.setColor(new Color(204, 204, 204));
				x1 = rc.x + rc.width;
			}
			int y1 = rc.y + rc.height;
			int blockSize = 4;
			// checkerboard background, every other row shifted by one block
			boolean checker = false;
			int blockY = rc.y + 1;
			while (blockY <= y1)
			{
				int blockX;
				if (!d)
					blockX = checker ? rc.x + 1 : rc.x + 1 + blockSize;
				else
					blockX = blockSize;
				if (!d)
					checker = !checker;
				while (blockX <= x1)
				{
					g.fillRect(blockX, blockY, Math.min(blockSize, x1 - blockX + 1), Math.min(blockSize, y1 - blockY + 1));
					blockX += 2 * blockSize;
					if (d)
						break;
				}
				if (d)
					break;
				blockY += blockSize;
			}
		}
		if (getColor() != null)
		{
			g.setColor(getColor());
			g.fillRect(rc.x, rc.y, rc.width, rc.height);
		}
		g.setColor(Color.gray);
		g.drawRect(rc.x, rc.y, rc.width, rc.height);
	}

	public int getIconWidth()
	{
		return 26;
	}

	public int getIconHeight()
	{
		return 20;
	}
}
