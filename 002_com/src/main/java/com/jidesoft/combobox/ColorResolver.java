package com.jidesoft.combobox;

import java.awt.Color;
import java.awt.Component;

/**
 * Implementations return the color to use for a component, given its text and a color.
 */
public interface ColorResolver
{
	/**
	 * Returns a color for the given component, text and color.
	 */
	public Color resolveColor(Component comp, String text, Color color);
}
