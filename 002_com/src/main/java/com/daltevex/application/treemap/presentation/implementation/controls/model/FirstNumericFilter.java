/*
 * Filter for the first axis combo: a column passes when its Variable is colorable or sizable;
 * accepts casts its argument to Variable, so any other type throws ClassCastException.
 */
package com.daltevex.application.treemap.presentation.implementation.controls.model;

import com.daltevex.filter.Filter;
import com.daltevex.render.Variable;

class FirstNumericFilter implements Filter {
    final ColumnSettingsModel model;

    FirstNumericFilter(ColumnSettingsModel model) {
        this.model = model;
    }

    public boolean acceptsColumn(Variable variable) {
        if (variable.isColorable() || variable.isSizable()) {
            return true;
        }

        return false;
    }


    @Override
    public boolean accepts(Object object) {
        return acceptsColumn((Variable) object);
    }
}
