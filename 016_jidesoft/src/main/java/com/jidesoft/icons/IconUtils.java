package com.jidesoft.icons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A collection of icon-related utility methods.
 */
public class IconUtils {

    /**
     * Replaces color within the image specified by the image icon with another color. For example, you can use it to
     * change the background of an icon. To do that you just need to parameterize this method with icon object, original
     * background color and new color.
     *
     * @param icon        icon object
     * @param colorToBeReplaced source color
     * @param replacement    destination color
     * @return changed icon object
     */
    public static Icon replaceIconColor(Icon icon, Color colorToBeReplaced, Color replacement) {
        // The buffer takes the icon's reported size and keeps an alpha channel, so transparent
        // pixels are kept and can be matched too.
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2 = image.createGraphics();
        String[] flags = IconsFactory.b();

        // No component is passed and the icon paints at the origin, so each painted pixel lines up
        // with buffer coordinates.
        icon.paintIcon(null, g2, 0, 0);
        g2.dispose();

        // pixels are only replaced when the factory flags are present
        if (flags != null) {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // The true argument keeps the alpha byte, so the pixel is compared with its
                    // alpha; replacement.getRGB() also writes the replacement's own alpha.
                    Color pixel = new Color(image.getRGB(x, y), true);
                    if (isSameColor(pixel, colorToBeReplaced)) {
                        image.setRGB(x, y, replacement.getRGB());
                    }
                }
            }
        }

        return new ImageIcon(image);
    }

    private static boolean isSameColor(final Color color, final Color source) {
        String[] flags = IconsFactory.b();
        int i = color.getRGB();
        if (flags != null) {
            // A match needs the packed ARGB ints to be equal, so the same RGB with a different
            // alpha does not count.
            i = i == source.getRGB() ? 1 : 0;
        }
        return (i & 1) != 0;
    }

    /**
     * Converts icon object to the <code>ImageIcon</code> object.
     * <p/>
     * If icon object passed to this method is an instance of the <code>ImageIcon</code> class, it will be returned as
     * is. Otherwise, icon object will draw it on the graphics context of the image buffer and this image buffer will be
     * used to construct new <code>ImageIcon</code> object.
     *
     * @param icon icon object
     * @return an instance of the <code>ImageIcon</code> class
     */
    public static ImageIcon iconToImageIcon(Icon icon) {
        // An ImageIcon is returned as the same instance, not a copy, so changes to the result
        // reach the caller's icon.
        if (icon instanceof ImageIcon) {
            return (ImageIcon) icon;
        }

        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        // Other icons are painted once into a new buffer, so the result is a snapshot that later
        // changes to the icon do not reach.
        BufferedImage iconImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = iconImage.getGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return new ImageIcon(iconImage);
    }
}
