/*
 * Accepts a variable only when it is colorable or sizable; the Object overload casts its argument,
 * so any non-Variable argument throws ClassCastException.
 */
package com.daltevex.render;

class ColorVariableFilter implements com.daltevex.filter.Filter {
    final AbstractTreeMapView panel;

    ColorVariableFilter(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public boolean accepts(final Variable variable) {
        if (variable.isColorable() || variable.isSizable()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean accepts(final Object obj) {
        return accepts((Variable) obj);
    }
}
