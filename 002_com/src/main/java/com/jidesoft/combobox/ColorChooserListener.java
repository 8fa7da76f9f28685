/*
 * Records the JColorChooser's color each time an action event arrives. getSelectedColor() returns
 * the last recorded color, or null before any event has arrived.
 */
package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JColorChooser;

class ColorChooserListener implements ActionListener, Serializable
{
	JColorChooser chooser;
	Color selectedColor;

	public ColorChooserListener(JColorChooser c)
	{
		chooser = c;
	}

	public void actionPerformed(ActionEvent evt)
	{
		selectedColor = chooser.getColor();
	}

	public Color getSelectedColor()
	{
		return selectedColor;
	}
}
