/*
 * Wraps a Color together with its channels and packed ARGB forms, and serializes as an int marker
 * followed by the Color.
 */
package com.daltevex.palette;

import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ColorSwatch implements Swatch, Externalizable {
    static final long serialVersionUID = -4699260146629055095L;

    private Color color;
    private int argb;
    private int opaqueArgb;
    private int red;
    private int green;
    private int blue;
    private int alpha;

    /**
     * Public no-argument constructor needed by Externalizable; the fields stay zero or null until
     * readExternal fills them.
     */
    public ColorSwatch() {
    }

    public ColorSwatch(int r, int g, int b, int alpha) {
        // The stored channels and the Color pass through ColorMath.applyAlpha, while argb below
        // packs the unmodified r, g and b; the Color itself is built opaque.
        red = ColorMath.applyAlpha(alpha, r);
        green = ColorMath.applyAlpha(alpha, g);
        blue = ColorMath.applyAlpha(alpha, b);
        this.alpha = alpha;
        color = new Color(red, green, blue);        
        argb = (alpha & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        // Keeps the RGB bytes and forces alpha to 0xFF, so argb 0x80123456 gives 0xFF123456.
        opaqueArgb = (argb & 0x00FFFFFF) | (0xFF << 24);
    }

    public ColorSwatch(int r, int g, int b) {
        this(r, g, b, 0xFF);
    }

    public ColorSwatch(Color color) {
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
        // Alpha is set to 0xFF whatever the given Color's alpha, unlike readExternal, which keeps
        // the Color's alpha.
        alpha = 0xFF;
        this.color = color;
        argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
        opaqueArgb = (argb & 0x00FFFFFF) | (0xFF << 24);
    }

    public Color getColor() {
        return color;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeObject(color);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        // Any other marker leaves every field at its default.
        if (version == 10000) {
            color = (Color) in.readObject();
            this.red = color.getRed();
            this.green = color.getGreen();
            this.blue = color.getBlue();
            alpha = color.getAlpha();
            argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
            opaqueArgb = (argb & 0x00FFFFFF) | (0xFF << 24);
        }
    }

    public String toString() {
        // Prints the stored channels, so a swatch built with an alpha shows the applyAlpha
        // results.
        return red + "," + green + "," + blue;
    }
}
