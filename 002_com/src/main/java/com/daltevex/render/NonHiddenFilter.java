/*
 * Passes every variable that is not hidden; the view uses it for the group-by and label combo
 * boxes, casting Object arguments to Variable.
 */
package com.daltevex.render;

class NonHiddenFilter implements com.daltevex.filter.Filter {
    final AbstractTreeMapView panel;

    NonHiddenFilter(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public boolean accepts(final Variable variable) {
        return !variable.isHidden();
    }

    public boolean accepts(final Object obj) {
        return accepts((Variable) obj);
    }
}
