/*
 * Paints a 7-by-8 grey sort arrow for a header, choosing an upward or downward arrow from its
 * mode.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SortArrowIcon implements Icon
{
	final SortHeader owner;
	
	/**
	 * 1 paints an upward arrow, 5 a downward arrow,
	 * any other value paints nothing.
	 */
	private int mode;

	public SortArrowIcon(SortHeader sortHeader, int mode)
	{
		this.owner = sortHeader;
		
		/**
		 * Default mode is the upward arrow.
		 */
		this.mode = 1;
		
		this.mode = mode;
	}
	
	public int getIconWidth()
	{
		return 7;
	}
	
	public int getIconHeight()
	{
		return 8;
	}
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		Color color = new Color(172, 168, 153);
		g.setColor(color);
		switch (mode)
		{
			case 1:
			// Each column gets a two-pixel segment at depth |3 - i|, so i=3 lands at y (the tip)
			// and i=0 or i=6 at y+3, forming a chevron.
			for (int i = 0; i < 7; i++)
			{
				g.drawLine(x + i, 
							 y + Math.abs(3 - i),
							 x + i,
							 y + Math.abs(3 - i) + 1);
			}
			g.drawLine(x + 3, y, x + 3, y + getIconHeight());
			break;
			case 5:
			// Mirrors the upward case: i=3 lands at y+8 (the bottom tip) and i=0 at y+5.
			for (int i = 0; i < 7; i++)
			{
				g.drawLine(x + i, 
							 y + 8 - Math.abs(3 - i),
							 x + i,
							 y + 8 - Math.abs(3 - i) + 1);							
			}
			g.drawLine(x + 3, y, x + 3, y + getIconHeight());
			break;
		}		
	}	
}
