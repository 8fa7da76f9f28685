/*
 * On each test, fetches the current model from the table panel's search field through n and
 * returns the negation of that model's a for the object; with no model, every object passes.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.filter.l;
import com.daltevex.filing.Predicate;

class ExcludeFilter implements Predicate {

    ExcludeFilter(final FilterItemListener eFilterItemListener) {
        this.eFilterItemListener = eFilterItemListener;
    }

    public boolean test(Object o) {
        final l model = eFilterItemListener.tablePanel.searchField.n();
        if (model!=null) {
            return !model.a(o);
        }
        return true;
    }

    final FilterItemListener eFilterItemListener;

}
