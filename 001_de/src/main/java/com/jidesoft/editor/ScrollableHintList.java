package com.jidesoft.editor;

import java.awt.Dimension;

import javax.swing.JList;

/**
 * Hints list whose visible row count shrinks to the number of items when there are fewer items than the
 * configured visible row count, and whose preferred viewport width is at least the owner's minimum popup width.
 * An empty list prefers a zero viewport size.
 */
@SuppressWarnings("serial")
class ScrollableHintList extends JList {

    final AbstractListCodeEditorIntelliHints owner;

    ScrollableHintList(final AbstractListCodeEditorIntelliHints owner) {
        this.owner = owner;
    }

    /**
     * Three items with 10 configured rows gives 3, and 25 items gives 10.
     */
    public int getVisibleRowCount() {
        int visibleRowCount = getModel().getSize();
        if (visibleRowCount < super.getVisibleRowCount())
            return visibleRowCount;
        else
            return super.getVisibleRowCount();
    }

    public Dimension getPreferredScrollableViewportSize() {
        // With no items, the popup collapses instead of showing blank rows.
        if (getModel().getSize() == 0)
            return new Dimension(0, 0);
        else {
            Dimension dim = super.getPreferredScrollableViewportSize();
            // A preferred width of 60 becomes 100 with the default minimum.
            dim.width = Math.max(dim.width, owner.getMinimumPopupWidth());
            return dim;
        }
    }
}
