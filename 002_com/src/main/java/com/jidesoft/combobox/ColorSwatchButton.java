/*
 * A borderless, non-opaque button with no margin that paints one color swatch and remembers its
 * index and owning ColorChooserPanel.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;

public class ColorSwatchButton extends JideButton
{
	private Color color;
	private int index;
	final ColorChooserPanel owner;

	public ColorSwatchButton(ColorChooserPanel c, Color color, int index)
	{
		super();
		owner = c;
		setColor(color);
		setIndex(index);
		setBorder(BorderFactory.createEmptyBorder());
		setMargin(new Insets(0, 0, 0, 0));
		setOpaque(false);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color c)
	{
		color = c;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g.setColor(Color.gray);
		// The outline is inset 3 pixels. For example, a 20x20 button gives w=19, so a 13x13
		// outline is drawn at (3,3) and a 12x12 fill at (4,4) sits inside it.
		g.drawRect(3, 3, w - 6, h - 6);
		g.setColor(color);
		g.fillRect(4, 4, w - 6 - 1, h - 6 - 1);
	}

	int getIndex()
	{
		return index;
	}

	void setIndex(int i)
	{
		index = i;
	}
}
