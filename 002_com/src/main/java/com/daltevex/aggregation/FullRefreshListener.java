/*
 * Turns any group-by selection change into a settings event with all three flags set on its owner
 * DefaultSettings.
 */
package com.daltevex.aggregation;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class FullRefreshListener implements SelectionListener {
    final DefaultSettings owner;

    FullRefreshListener(DefaultSettings settings) {
        super();

        this.owner = settings;
    }

    public void selectionChanged(SelectionEvent event) {
        this.owner.fireAllChanged();
    }
}
