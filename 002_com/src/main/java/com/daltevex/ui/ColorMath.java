package com.daltevex.ui;

import java.awt.Color;

/**
 * Colour arithmetic shared by the views: luminance and contrast, HSB brightness, shading towards
 * black or white, alpha over black, and the "#rrggbb" form the settings files hold.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /** Perceived luminance (Rec. 601 weights), 0 for black to 1 for white. */
    public static float getLuminance(Color c) {
        return (0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue()) / 255f;
    }

    /** Contrast of two colours as the distance of their luminances, 0 to 1. */
    public static float getContrast(Color a, Color b) {
        return Math.abs(getLuminance(a) - getLuminance(b));
    }

    /** HSB brightness, 0 to 1. */
    public static double getBrightness(Color c) {
        return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
    }

    /** The same hue and saturation with the given HSB brightness; alpha is kept. */
    public static Color withBrightness(Color c, double brightness) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        int rgb = Color.HSBtoRGB(hsb[0], hsb[1], (float) brightness);
        return new Color((rgb & 0xFFFFFF) | (c.getAlpha() << 24), true);
    }

    /** Each channel scaled by factor towards black (0.9 keeps nine tenths). */
    public static Color darken(Color c, double factor) {
        return new Color(clamp(c.getRed() * factor), clamp(c.getGreen() * factor), clamp(c.getBlue() * factor), c.getAlpha());
    }

    /** Each channel's distance to white scaled by factor (0.9 keeps nine tenths of it). */
    public static Color lighten(Color c, double factor) {
        return new Color(clamp(255 - (255 - c.getRed()) * factor), clamp(255 - (255 - c.getGreen()) * factor),
                clamp(255 - (255 - c.getBlue()) * factor), c.getAlpha());
    }

    /** A channel value with the alpha (0 to 255) applied over black. */
    public static int applyAlpha(int alpha, int channel) {
        return (channel & 0xFF) * (alpha & 0xFF) / 255;
    }

    /** "#rrggbb"; no colour (the unset labeling background) is the empty text. */
    public static String toHexString(Color c) {
        if (c == null) {
            return "";
        }
        return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** Reads "#rrggbb" (or "0x..."/decimal, as Color.decode does); null for null or empty text. */
    public static Color parse(String s) {
        return s == null || s.trim().isEmpty() ? null : Color.decode(s.trim());
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }
}
