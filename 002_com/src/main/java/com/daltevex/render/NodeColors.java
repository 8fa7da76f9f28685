package com.daltevex.render;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The fixed node colours of the treemap (default, filtered, selected) and the colours of
 * categorical values: equal texts always get the same colour.
 */
final class NodeColors {
    private static final Color DEFAULT_COLOR = Color.lightGray;
    private static final Color FILTERED_COLOR = new Color(224, 224, 224);
    /** The highlight colour the cell styles use. */
    private static final Color SELECTED_COLOR = new Color(177, 218, 227);

    private static final Map colors = new HashMap();

    private NodeColors() {
    }

    static Color getDefaultColor() {
        return DEFAULT_COLOR;
    }

    static Color getFilteredColor() {
        return FILTERED_COLOR;
    }

    static Color getSelectedColor() {
        return SELECTED_COLOR;
    }

    /**
     * A colour made from the text's hash, kept so that every later call for the same text returns
     * the same colour; saturation and brightness stay moderate so labels remain readable.
     */
    static synchronized Color getColor(String value) {
        Color color = (Color) colors.get(value);
        if (color == null) {
            float hue = (value.hashCode() & 0xffff) / (float) 0x10000;
            color = Color.getHSBColor(hue, 0.45f, 0.85f);
            colors.put(value, color);
        }
        return color;
    }
}
