package com.ixroren.wallcooler.console;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Icons of the console, loaded once from the class path as "NAME_SIZE.png" (size small,
 * normal, medium or large), with gray and overlaid variants.
 */
public class IconRegistry {

	private static final Map<String, ImageIcon> CACHE = new HashMap<String, ImageIcon>();

	private IconRegistry() {
	}

	public static int pixels(String size) {
		if ("small".equals(size)) {
			return 16;
		}
		if ("medium".equals(size)) {
			return 32;
		}
		if ("large".equals(size)) {
			return 48;
		}
		return 24;
	}

	/** The icon NAME in the size, or null when the image is not there. */
	public static synchronized ImageIcon getIcon(String name, String size) {
		if (name == null) {
			return null;
		}
		String key = name + "_" + size;
		ImageIcon icon = CACHE.get(key);
		if (icon == null) {
			URL url = IconRegistry.class.getResource("/" + key + ".png");
			if (url == null) {
				url = IconRegistry.class.getResource("/" + name + ".png");
			}
			if (url != null) {
				icon = new ImageIcon(url);
				CACHE.put(key, icon);
			}
		}
		return icon;
	}

	/** The icon in the size, grayed when disabled. */
	public static ImageIcon getIconWithState(String name, String size, boolean disabled) {
		ImageIcon icon = getIcon(name, size);
		return disabled ? createGrayIcon(icon) : icon;
	}

	public static ImageIcon createGrayIcon(ImageIcon icon) {
		if (icon == null) {
			return null;
		}
		return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	/**
	 * The base icon with the overlay drawn in one corner (a SwingConstants corner; any other
	 * value puts it in the south-east), cached per pair.
	 */
	public static synchronized ImageIcon getCachedOverlayIcon(ImageIcon base, ImageIcon overlay, int position) {
		if (base == null || overlay == null) {
			return base;
		}
		String key = "overlay:" + System.identityHashCode(base) + ":" + System.identityHashCode(overlay) + ":" + position;
		ImageIcon icon = CACHE.get(key);
		if (icon == null) {
			int w = base.getIconWidth();
			int h = base.getIconHeight();
			BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.drawImage(base.getImage(), 0, 0, null);
			int ow = overlay.getIconWidth();
			int oh = overlay.getIconHeight();
			int x = w - ow;
			int y = h - oh;
			if (position == SwingConstants.NORTH_WEST) {
				x = 0;
				y = 0;
			} else if (position == SwingConstants.NORTH_EAST) {
				y = 0;
			} else if (position == SwingConstants.SOUTH_WEST) {
				x = 0;
			}
			g.drawImage(overlay.getImage(), x, y, null);
			g.dispose();
			icon = new ImageIcon((Image) img);
			CACHE.put(key, icon);
		}
		return icon;
	}
}
