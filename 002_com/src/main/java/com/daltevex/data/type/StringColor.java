package com.daltevex.data.type;

import com.daltevex.ui.ColorMath;

import java.awt.Color;

/**
 * A colour read from its text ("#rrggbb", "0x..." or a decimal RGB value) that keeps the text for
 * display.
 */
public class StringColor extends Color {
    private static final long serialVersionUID = 1L;

    private final String text;

    public StringColor(String text) {
        // Unparsable text throws NumberFormatException, which the reader reports for the column.
        super(ColorMath.parse(text).getRGB());
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
