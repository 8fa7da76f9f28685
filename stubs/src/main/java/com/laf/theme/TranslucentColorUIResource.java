// Stand-in for com.laf.theme.TranslucentColorUIResource (origin unknown, not served): a look-and-feel colour with
// an alpha value.
package com.laf.theme;

import javax.swing.plaf.ColorUIResource;

public class TranslucentColorUIResource extends ColorUIResource {

    private static final long serialVersionUID = 1L;

    private final int alpha;

    public TranslucentColorUIResource(int r, int g, int b, int alpha) {
        super(r, g, b);
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getRGB() {
        return (super.getRGB() & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    @Override
    public float[] getRGBComponents(float[] compArray) {
        float[] f = super.getRGBComponents(compArray);
        f[3] = alpha / 255f;
        return f;
    }
}
