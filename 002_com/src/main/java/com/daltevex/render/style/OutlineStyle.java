/*
 * FlatStyle variant that clears the inherited drawOutline flag when it is constructed.
 */
package com.daltevex.render.style;

class OutlineStyle extends FlatStyle {
    OutlineStyle() {
        drawOutline = false;
    }

    public String toString() {
        return "Flat (No Border)";
    }

}
