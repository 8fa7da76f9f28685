/*
 * Holds one arrow direction code and one colour for a line of a DetailedMapLink; renderLink reads
 * both values, and toString formats them as debug text. The default style has no arrow and is
 * gray.
 */
package com.cisco.ctc.util.map;

import java.awt.Color;

/**
 * Holds the descriptor for detailed link styles to be used in conjunction with
 * <code>DetailedMapLink</code>.
 *
 */
public class DetailedMapLinkStyle
{
	public static final Color UNKNOWN_COLOR=Color.gray;

	public static final int NO_ARROW=0;
	public static final int SINGLE_ARROW_FORWARD=1;
	public static final int SINGLE_ARROW_BACKWARD=2;
	public static final int DOUBLE_ARROW=3;

	/**
	 * These fields are package-private, so code in the same package can read them without the
	 * getters.
	 */
	Color color;
	int direction;

	//Cons----------------------------------------------------------------
	public DetailedMapLinkStyle()
	{
		this(NO_ARROW,UNKNOWN_COLOR);
	}

	public DetailedMapLinkStyle(int dir,Color c)
	{
		direction=dir;
		color=c;
	}

	/**
	 * Swaps forward and backward arrows; NO_ARROW, DOUBLE_ARROW and any other code are left as
	 * they are.
	 */
	public void reverse()
	{
		if (direction==SINGLE_ARROW_FORWARD)
			direction=SINGLE_ARROW_BACKWARD;
		else if (direction==SINGLE_ARROW_BACKWARD)
			direction=SINGLE_ARROW_FORWARD;
	}

	//Getters and Setters-------------------------------------------------
	public int getDirection()
	{
		return direction;
	}
	public Color getColor()
	{
		return color;
	}
	/**
	 * The value is not checked, so codes outside 0 to 3 can be stored; toString prints such a code
	 * as a number.
	 */
	public void setDirection(int d)
	{
		direction=d;
	}
	public void setColor(Color c)
	{
		color=c;
	}

	//Utility Methods-----------------------------------------------------
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("Link Style:\t");
        
		switch (direction)
		{
		case NO_ARROW:
			sb.append("No Arrow");break;
		case SINGLE_ARROW_FORWARD:
			sb.append("Single Arrow (fwd)");break;
		case SINGLE_ARROW_BACKWARD:
			sb.append("Single Arrow (bwd)");break;
		case DOUBLE_ARROW:
			sb.append("Double Arrow");break;
		default:
			sb.append("Unknown direction: "+direction);break;
		}

		sb.append("\tColor: "+MapGraphicsUtil.getColorString(color));

		sb.append("\n");

		return sb.toString();
	}

}
