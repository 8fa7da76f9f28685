/*
 * List of past statuses shown inside the history popup, reaching the status label through the
 * mouse listener that built it.
 */
package com.jidesoft.status;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JList;

class HistoryList extends JList {
    final ProgressStatusBarItemClosure2 mouseListener;

    HistoryList(ProgressStatusBarItemClosure2 historymouselistener, Vector vector) {
        super(vector);
        mouseListener = historymouselistener;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension dimension = super.getPreferredScrollableViewportSize();
        // Only the width is overridden, following the label minus 2 pixels (a 200-pixel label
        // gives 198); the height still comes from the visible row count.
        dimension.width = mouseListener.owner.statusLabel.getWidth() - 2;
        return dimension;
    }
}
