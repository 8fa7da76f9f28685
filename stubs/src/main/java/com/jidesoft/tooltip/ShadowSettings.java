// Stand-in for the commercial JIDE class com.jidesoft.tooltip.ShadowSettings: colour and opacity
// of a balloon tip's shadow.
package com.jidesoft.tooltip;

import java.awt.Color;

public class ShadowSettings {
    private Color color = Color.BLACK;
    private float opacity = 0.5f;

    public Color getColor() { return color; }
    public void setColor(Color color) { this.color = color; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }
}
