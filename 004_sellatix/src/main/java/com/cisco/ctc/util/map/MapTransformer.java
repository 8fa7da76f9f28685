package com.cisco.ctc.util.map;

import ilog.views.IlvTransformer;

import java.util.StringTokenizer;

/**
 * The map's view transformation (zoom and scroll position): a copy of the JViews transformer handed
 * to the drawing code, saved to / restored from a preference string of its six matrix values.
 */
public class MapTransformer extends IlvTransformer
{
	private static final String SEPARATOR = ",";

	public MapTransformer(IlvTransformer t)
	{
		super(t == null ? new IlvTransformer() : t);
	}

	public IlvTransformer getTransform()
	{
		return this;
	}

	/**
	 * Returns the six matrix values x11, x12, x21, x22, x0, y0, comma separated.
	 */
	public String getTransformString()
	{
		return getx11() + SEPARATOR + getx12() + SEPARATOR + getx21() + SEPARATOR + getx22()
			+ SEPARATOR + getx0() + SEPARATOR + gety0();
	}

	/**
	 * Reads a string written by getTransformString. Returns null if the string is null or does not
	 * hold six numbers.
	 */
	public static MapTransformer getMapTransformer(String transformString)
	{
		if (transformString == null)
			return null;
		StringTokenizer st = new StringTokenizer(transformString, SEPARATOR);
		if (st.countTokens() != 6)
			return null;
		double[] v = new double[6];
		try {
			for (int i = 0; i < 6; i++)
				v[i] = Double.parseDouble(st.nextToken().trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
		return new MapTransformer(new IlvTransformer(v[0], v[1], v[2], v[3], v[4], v[5]));
	}
}
