/*
 * Lets the height combo box offer only colorable or sizable variables; the Object overload casts
 * to Variable, so other types throw ClassCastException.
 */
package com.daltevex.render;

class MappedVariableFilter implements com.daltevex.filter.Filter {
    final AbstractTreeMapView panel;

    MappedVariableFilter(final AbstractTreeMapView panel) {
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
