package com.cisco.ctc.util.map;

import java.awt.Image;
import java.net.URL;

/**
 * An icon drawn on a map node or link (node picture, link class or switch state marks). Graphs put
 * it on the icon layer instead of the background.
 */
public class MapImageIcon extends MapImage
{
	public MapImageIcon(Image image)
	{
		super(image);
	}

	public MapImageIcon(URL url)
	{
		super(url);
	}
}
