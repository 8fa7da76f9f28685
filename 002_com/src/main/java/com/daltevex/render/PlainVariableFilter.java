/*
 * Rejects any variable that is labelable or colorable and passes all others, so the background
 * combo box offers neither kind; Object arguments are cast to Variable first.
 */
package com.daltevex.render;

class PlainVariableFilter implements com.daltevex.filter.Filter {
    final AbstractTreeMapView panel;

    PlainVariableFilter(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public boolean accepts(final Variable variable) {
        if (variable.isLabelable() || variable.isColorable()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean accepts(final Object obj) {
        return accepts((Variable) obj);
    }
}
