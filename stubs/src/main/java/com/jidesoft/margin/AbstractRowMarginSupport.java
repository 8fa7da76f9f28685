// Stand-in for the commercial JIDE class com.jidesoft.margin.AbstractRowMarginSupport: the scroll
// pane side of a RowMarginSupport (AbstractMarginSupport) left for a view to fill in the rows.
package com.jidesoft.margin;

import javax.swing.JScrollPane;

public abstract class AbstractRowMarginSupport extends AbstractMarginSupport implements RowMarginSupport {
    protected AbstractRowMarginSupport(JScrollPane scrollPane) {
        super(scrollPane);
    }
}
