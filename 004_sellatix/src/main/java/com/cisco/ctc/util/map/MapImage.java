package com.cisco.ctc.util.map;

import ilog.views.IlvRect;
import ilog.views.graphic.IlvIcon;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image on the map; a plain MapImage is the map's background picture. Its size is the image's
 * own size.
 */
public class MapImage extends IlvIcon
{
	public MapImage(Image image)
	{
		super(image, sizeOf(image));
	}

	public MapImage(URL url)
	{
		this(loadImage(url));
	}

	/**
	 * Loads an image from the class path; a missing image gives a small blank one.
	 */
	public static Image createImage(String path)
	{
		URL url = (path == null) ? null : MapImage.class.getResource(path);
		return loadImage(url);
	}

	private static Image loadImage(URL url)
	{
		if (url != null) {
			ImageIcon icon = new ImageIcon(url);
			if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
				return icon.getImage();
		}
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	private static IlvRect sizeOf(Image image)
	{
		int w = (image == null) ? 0 : Math.max(0, image.getWidth(null));
		int h = (image == null) ? 0 : Math.max(0, image.getHeight(null));
		return new IlvRect(0, 0, w, h);
	}

	public double getWidth()
	{
		return boundingBox(null).width;
	}

	public double getHeight()
	{
		return boundingBox(null).height;
	}

	/**
	 * Moves the image's top left corner to (x, y).
	 */
	public void setLocation(double x, double y)
	{
		move((float) x, (float) y);
	}
}
