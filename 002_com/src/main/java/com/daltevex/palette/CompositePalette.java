/*
 * Concatenates the swatches of several palettes into one list in argument order, copying the
 * swatch references when each palette is added.
 */
package com.daltevex.palette;

import java.util.ArrayList;
import java.util.List;

public class CompositePalette extends AbstractPalette {

    private final List swatches = new ArrayList();

    public CompositePalette(Palette... palettes) {
        for (Palette palette : palettes) {
            addPalette(palette);
        }
    }

    public void addPalette(Palette palette) {
        // Only the swatches present at this call are taken; later changes to the source palette's
        // size are not reflected.
        for (int i=0; i < palette.getSize(); i++) {
            final Swatch swatch = palette.swatchAt(i);
            swatches.add(swatch);
        }
    }

    public int getSize() {
        return swatches.size();
    }

    public Swatch swatchAt(int index) {
        return (Swatch) swatches.get(index);
    }
}
