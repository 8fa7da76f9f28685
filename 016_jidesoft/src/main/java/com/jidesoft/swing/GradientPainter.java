/*
 * Fills a shape with a two-color linear gradient by drawing small precomputed gradient strips side
 * by side across the shape's bounding rectangle. drawGradient builds a GradientKey from the device
 * configuration, the gradient length, both colors and the direction. It looks that key up in a
 * shared static ImageCache and, on a miss, renders a strip with createGradientImage and stores it.
 * Each strip is 32 pixels along the axis it is repeated on, so one cached image serves shapes of
 * any extent on that axis. clearGradientCache empties the cache that every call draws from.
 */
package com.jidesoft.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Paints gradients by tiling cached gradient images over a shape.
 */
class GradientPainter {
    /**
     * Shared by all calls, so a strip rendered for one shape is reused for any later shape that
     * yields an equal key.
     */
    private static ImageCache _cache = new ImageCache();

    public static void clearGradientCache() {
        _cache.clear();
    }

    public static void drawGradient(Graphics2D g, Shape shape, Color startColor, Color stopColor, boolean vertical) {
        boolean alternate = JideSplitPane.useAlternatePath();
        Rectangle bounds = shape.getBounds();
        // When useAlternatePath() is false, an empty height or width ends the call before any
        // lookup, and dim then becomes the gradient length: the height for a vertical gradient,
        // the width otherwise. For 70x20 bounds with vertical true, size is 20.
        int dim = bounds.height;
        if (!alternate) {
            if (dim <= 0) {
                return;
            }
            dim = bounds.width;
        }
        if (!alternate) {
            if (dim <= 0) {
                return;
            }
            dim = vertical ? 1 : 0;
        }
        if (!alternate) {
            dim = dim != 0 ? bounds.height : bounds.width;
        }
        int size = dim;
        GradientKey key = new GradientKey(g.getDeviceConfiguration(), size, startColor, stopColor, vertical);
        BufferedImage tile = _cache.getImage(key);
        if (!alternate && tile == null) {
            tile = createGradientImage(key);
            _cache.putImage(key, tile);
        }
        boolean update = false;
        Shape previousClip = null;
        // A Rectangle shape equals its own bounds, so clipping is only needed for other shapes;
        // the old clip is saved so it can be put back once the tiles are drawn.
        boolean sameShape = bounds.equals(shape);
        if (!alternate) {
            if (!sameShape) {
                update = true;
                previousClip = g.getClip();
                g.clip(shape);
            }
        } else {
            update = sameShape;
            previousClip = g.getClip();
            g.clip(shape);
        }

        // tile the gradient image over the bounds
        boolean restoreClip;
        if (!alternate) {
            if (vertical) {
                int x = tile.getWidth();
                // Tiles here are 32 wide and size tall; for a width of 70, n is 2, full tiles land
                // at x and x+32, and the remaining 6 columns are copied from the left edge of the
                // tile.
                int n = bounds.width / x;
                for (dim = 0; dim < n; dim++) {
                    g.drawImage(tile, bounds.x + (dim * x), bounds.y, null);
                }
                dim = bounds.width % x;
                if (dim > 0) {
                    g.drawImage(tile, bounds.x + (n * x), bounds.y,
                            bounds.x + (n * x) + dim, bounds.y + size, 0, 0,
                            dim, size, null);
                }
            } else {
                // Same stepping downward: tiles are 32 tall and bounds.width wide, and the last
                // partial row takes the top rows of the tile.
                int y = tile.getHeight();
                int n = bounds.height / y;
                for (dim = 0; dim < n; dim++) {
                    g.drawImage(tile, bounds.x, bounds.y + (dim * y), null);
                }
                dim = bounds.height % y;
                if (dim > 0) {
                    g.drawImage(tile, bounds.x, bounds.y + (n * y),
                            bounds.x + size, bounds.y + (n * y) + dim, 0, 0,
                            size, dim, null);
                }
            }
            restoreClip = update;
        } else {
            // the step here is 1 or 0 and at most one tile is drawn
            int y = vertical ? 1 : 0;
            int n = bounds.height / y;
            if (n > 0) {
                g.drawImage(tile, bounds.x, bounds.y, null);
                restoreClip = true;
            } else {
                restoreClip = bounds.height % y != 0;
            }
        }

        // setting the clip back
        if (restoreClip) {
            g.setClip(previousClip);
        }
    }

    private static BufferedImage createGradientImage(GradientKey key) {
        // Creates an image containing the gradient
        boolean alternate = !JideSplitPane.useNormalPath();
        // The image becomes translucent if either color is not opaque (Transparency.OPAQUE is 1,
        // so anything above it counts), otherwise it stays opaque.
        int dim = key.startColor.getTransparency();
        if (!alternate) {
            if (dim > 1) {
                dim = 1;
            } else {
                dim = key.endColor.getTransparency();
                if (!alternate) {
                    dim = dim > 1 ? 1 : 0;
                }
            }
        }
        int transparency = dim;
        int gw;
        int gh;
        int gx;
        int gy;
        dim = key.vertical ? 1 : 0;
        // A vertical gradient runs from (0,0) to (0,height) on a 32 by height image; a horizontal
        // one runs from (0,0) to (length,0) on a length by 32 image, where key.height holds the
        // length on either axis.
        if (!alternate && dim != 0) {
            gx = 0;
            gy = key.height;
            gw = 32;
            gh = key.height;
        } else {
            if (!alternate) {
                dim = key.height;
            }
            gx = dim;
            gw = dim;
            gy = 0;
            gh = 32;
        }
        GraphicsConfiguration configuration = key.configuration;
        int type = transparency;
        if (!alternate) {
            // Maps the flag to Transparency.TRANSLUCENT (3) or Transparency.OPAQUE (1), the values
            // createCompatibleImage expects.
            type = type != 0 ? 3 : 1;
        }
        BufferedImage output = configuration.createCompatibleImage(gw, gh, type);
        GradientPaint paint = new GradientPaint(0, 0, key.startColor, gx, gy, key.endColor);
        Graphics2D graphics = output.createGraphics();
        graphics.setPaint(paint);
        graphics.fillRect(0, 0, gw, gh);
        graphics.dispose();
        return output;
    }
}
