package com.jidesoft.plaf.vsnet;

import com.jidesoft.utils.ColorUtils;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

/**
 * Colour derivation helpers for the Vsnet look and feel.
 */
class VsnetColors {
    /**
     * Green and purple are accent colours that the derive methods below leave underived.
     */
    static final Color green = new Color(0x008000);
    static final Color purple = new Color(0x800080);

    /**
     * Derives a slightly changed colour; black and white are returned unchanged.
     */
    static Color lightenSlightly(Color c) {
        if (Color.BLACK.equals(c)) {
            return c;
        }
        if (Color.WHITE.equals(c)) {
            return c;
        }
        return ColorUtils.getDerivedColor(c, 0.93f);
    }

    /**
     * Derives a border colour; green and purple are returned unchanged.
     */
    static Color deriveBorder(Color accent) {
        if (green.equals(accent) || purple.equals(accent)) {
            return accent;
        }
        return ColorUtils.getDerivedColor(accent, 0.8555f);
    }

    /**
     * Same as lightenSlightly, so black and white hovers stay unchanged.
     */
    static Color getHoverColor(Color accent) {
        return lightenSlightly(accent);
    }

    /**
     * Derives a muted colour; black and white are returned unchanged.
     */
    static Color deriveMuted(Color c) {
        if (Color.BLACK.equals(c)) {
            return c;
        }
        if (Color.WHITE.equals(c)) {
            return c;
        }
        return ColorUtils.getDerivedColor(c, 0.645f);
    }

    /**
     * Maps each channel through {@link #scaleChannel(int)} and clamps it to 255.
     */
    static Color brighten(Color c) {
        // Each channel goes through scaleChannel, which can return values up to 190, so the clamps
        // below never fire for valid channel input.
        int r = scaleChannel(c.getRed());
        int g = scaleChannel(c.getGreen());
        int b = scaleChannel(c.getBlue());
        if (r >= 255) {
            r = 255;
        }
        if (g >= 255) {
            g = 255;
        }
        if (b >= 255) {
            b = 255;
        }
        return new ColorUIResource(r, g, b);
    }

    // 255 maps to 0; 0..64 maps onto 123..156; other values map linearly from 33.
    static int scaleChannel(int v) {
        if (v == 255) {
            return 0;
        }
        if (v >= 0 && v <= 64) {
            // Integer division rounds down: 32 maps to 123 + 1056/64 = 139, and 64 maps to 156.
            return 123 + (v * 33 / 64);
        }
        // 65 maps to 33 and 254 maps to 33 + 189*157/189 = 190, so the output never exceeds 190
        // and drops below the 123..156 range of darker inputs.
        return 33 + ((v - 65) * 157 / 189);
    }

    /**
     * Maps two known base colours to fixed lighter ones; any other colour gets 35
     * added to each channel, clamped to 255.
     */
    static Color mapHeaderColor(Color c) {
        if (c.getRed() == 212 && c.getGreen() == 208 && c.getBlue() == 200) {
            return new ColorUIResource(247, 243, 233);
        }
        if (c.getRed() == 236 && c.getGreen() == 233 && c.getBlue() == 216) {
            return new ColorUIResource(255, 251, 233);
        }
        // Example: (230, 200, 100) becomes (255, 235, 135) after clamping.
        int r = c.getRed() + 35;
        int g = c.getGreen() + 35;
        int b = c.getBlue() + 35;
        if (r >= 255) {
            r = 255;
        }
        if (g >= 255) {
            g = 255;
        }
        if (b >= 255) {
            b = 255;
        }
        return new ColorUIResource(r, g, b);
    }

    /**
     * These ratios are shared by every caller of deriveDark, deriveMid and deriveLight, and are
     * narrowed to float when used.
     */
    private static double darkRatio = 0.8;
    private static double midRatio = 0.92f;
    private static double lightRatio = 0.86f;

    /**
     * Changes affect only colours derived after this call; colours already handed out keep their
     * old values.
     */
    public static void setColorRatios(double dark, double mid, double light) {
        darkRatio = dark;
        midRatio = mid;
        lightRatio = light;
    }

    /**
     * Derives a colour with the given ratio; green and purple are returned unchanged.
     */
    static Color deriveOrKeep(Color c, float ratio) {
        if (green.equals(c) || purple.equals(c)) {
            return c;
        }
        return ColorUtils.getDerivedColor(c, ratio);
    }

    static Color deriveDark(Color c) {
        return deriveOrKeep(c, (float) darkRatio);
    }

    static Color deriveMid(Color c) {
        return deriveOrKeep(c, (float) midRatio);
    }

    static Color deriveLight(Color c) {
        return deriveOrKeep(c, (float) lightRatio);
    }

    // Green and purple become white; any other colour is returned unchanged.
    static Color whiteIfAccent(Color c) {
        if (green.equals(c) || purple.equals(c)) {
            return new ColorUIResource(Color.WHITE);
        }
        return c;
    }
}
