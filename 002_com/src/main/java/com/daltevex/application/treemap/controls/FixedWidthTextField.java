/*
 * A formatted text field that sizes its columns by the width of the digit '1' in its font, caching
 * that width until the font changes.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Font;

import javax.swing.JFormattedTextField;

class FixedWidthTextField extends JFormattedTextField {

    @Override
    protected int getColumnWidth() {
        if (cachedColumnWidth == 0) {
            cachedColumnWidth = getFontMetrics(getFont()).charWidth('1');
        }
        return cachedColumnWidth;
    }

    @Override
    public void setFont(final Font font) {
        super.setFont(font);
        // Zero marks the cache stale, so the next getColumnWidth measures with the new font.
        this.cachedColumnWidth = 0;
    }

    private int cachedColumnWidth = 0;
}
