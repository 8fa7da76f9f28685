/*
 * Each call to b adds one more ExcludeFilter, bound to this listener's table panel, to that
 * panel's model; the text argument is not used.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.grid.eP;

class FilterItemListener extends eP {

    final FilterTablePanel tablePanel;

    FilterItemListener(final FilterTablePanel tablePanel) {
        this.tablePanel = tablePanel;
    }

    @Override
    public void b(final String text) {
        tablePanel.model.addFilter(new ExcludeFilter(this));
    }

}
