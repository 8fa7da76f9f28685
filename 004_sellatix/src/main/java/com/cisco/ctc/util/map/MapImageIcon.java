package com.cisco.ctc.util.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * An icon drawn on a map node or link (node picture, link class or switch state marks). Graphs put
 * it on the icon layer instead of the background.
 */
public class MapImageIcon extends MapImage
{
	/** The picture as loaded; turned pictures are made from it. */
	private Image original;
	/** The angle in degrees the picture is turned by, in [0, 360). */
	private double currentRotation = 0d;

	public MapImageIcon(Image image)
	{
		super(image);
	}

	public MapImageIcon(URL url)
	{
		super(url);
	}

	public double getCurrentRotation()
	{
		return currentRotation;
	}

	/**
	 * Turns the picture by rotation degrees (clockwise on screen) about its centre, adding to the
	 * current rotation.
	 */
	public void mirror(double rotation)
	{
		if (original == null)
			original = getImage();
		currentRotation = ((currentRotation + rotation) % 360d + 360d) % 360d;
		int w = original.getWidth(null), h = original.getHeight(null);
		if (w <= 0 || h <= 0)
			return;
		BufferedImage turned = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = turned.createGraphics();
		g.drawImage(original, AffineTransform.getRotateInstance(Math.toRadians(currentRotation), w / 2d, h / 2d), null);
		g.dispose();
		setImage(turned);
	}
}
