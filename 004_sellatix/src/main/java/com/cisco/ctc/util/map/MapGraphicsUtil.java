package com.cisco.ctc.util.map;

import java.awt.Color;

/**
 * Drawing helpers shared by the map's graphics.
 */
public class MapGraphicsUtil
{
	private MapGraphicsUtil()
	{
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
