package com.daltevex.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides the colors for rendering a tree map: fixed background, foreground and selection
 * colors, and a palette from which each key gets its own color.
 */
public class ColorPalette {

    /**
     * Background fill behind the nodes, a fixed grey-green that cannot be changed after
     * construction.
     */
    private final Color background = new Color(180, 190, 180);

    private final Color foreground = Color.white;

    private final Color selection = Color.white;

    /**
     * Palette colors in the order they are handed out; keys holds keys in first-seen order, so the
     * position of a key in keys picks its palette color.
     */
    private final List palette = new ArrayList();
    private final List keys = new ArrayList();

    public ColorPalette() {
        palette.add(Color.YELLOW);
        palette.add(Color.ORANGE);
        palette.add(Color.RED);
        palette.add(Color.CYAN);
        palette.add(Color.MAGENTA);
        palette.add(Color.PINK);
        palette.add(Color.GREEN);
        palette.add(Color.BLUE);

        // Adds ten colors per loop, giving 8 + 10 + 10 + 1 = 29 palette entries in all. For i = 0
        // the divisor i + 1 is 1, so no division by zero occurs.
        for (int i=0; i<5; i++) {
            palette.add(new Color(i*50, 255, 255/(i+1)));
            palette.add(new Color(i, 255/(i+1), i));
        }

        for (int i=0; i<5; i++) {
            palette.add(new Color(i*50, 255/(i+1), 0));
            palette.add(new Color(i, i, 255/(i+1)));
        }

        palette.add(Color.WHITE);
    }

    /** Gets the selection color. */
    public Color getSelection() { return selection; }

    /** Gets the foreground color. */
    public Color getForeground() { return foreground; }

    /** Gets the background color. */
    public Color getBackground() { return background; }

    /**
     * Gets the color for a particular key. Keys not seen before are appended and get the
     * next palette color; the palette is reused cyclically.
     */
    public Color colorFor(String key) {
        // Stays -1 when the key has not been seen before; null is matched as a key of its own.
        int index = -1;

        if (!keys.isEmpty()) {
            // The scan does not stop at the first match, but keys never holds duplicates because
            // new keys are only appended when no match is found.
            for (int i = 0; i < keys.size(); i++) {
                Object o = keys.get(i);
                if (o == null && key == null ||
                        o != null && o.equals(key)) {
                    index = i;
                }
            }
        } else {
            keys.add(key);
            index = 0;
        }

        if (index < 0) {
            keys.add(key);
            index = keys.size() - 1;
        }

        // Wraps around the palette: with 29 colors, the 30th distinct key (index 29) gets the
        // first color again.
        return (Color) palette.get(index % palette.size());
    }

}
