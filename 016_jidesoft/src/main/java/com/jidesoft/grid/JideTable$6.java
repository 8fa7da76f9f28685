/*
 * Property listener that reacts only to the headerValue property. When the header's UI is a
 * delegating header UI, a cell-style delegate has its cache invalidated and the header is
 * revalidated, because a new value can change the header's size. Any delegating UI then gets a
 * repaint.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.DelegateTableHeaderUI;
import com.jidesoft.plaf.TableHeaderUIDelegate;
import com.jidesoft.plaf.basic.BasicCellStyleTableHeaderUIDelegate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.JTableHeader;

/**
 * Refreshes the table header when a header value changes.
 */
class JideTable$6 implements PropertyChangeListener {
    final JideTable this$0;

    JideTable$6(JideTable table) {
        this$0 = table;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("headerValue".equals(evt.getPropertyName())) {
            JTableHeader header = this$0.getTableHeader();
            // Headers with any other UI get no refresh from this listener.
            if (header.getUI() instanceof DelegateTableHeaderUI) {
                TableHeaderUIDelegate delegate = ((DelegateTableHeaderUI) header.getUI()).getHeaderUIDelegate();
                if (delegate instanceof BasicCellStyleTableHeaderUIDelegate) {
                    ((BasicCellStyleTableHeaderUIDelegate) delegate).invalidateCache(true);
                    // Revalidating right after the cache reset lets the layout be recomputed from
                    // fresh sizes.
                    header.revalidate();
                }
                header.repaint();
            }
        }
    }
}
