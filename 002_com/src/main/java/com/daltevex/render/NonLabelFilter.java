/*
 * Passes only variables that are not labelable; the view's color combo box uses it, and Object
 * arguments are cast to Variable.
 */
package com.daltevex.render;

class NonLabelFilter implements com.daltevex.filter.Filter {
    final AbstractTreeMapView panel;

    NonLabelFilter(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public boolean accepts(final Variable variable) {
        return !variable.isLabelable();
    }

    public boolean accepts(final Object obj) {
        return accepts((Variable) obj);
    }
}
