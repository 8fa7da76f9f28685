package com.daltevex.data.source;

import javax.swing.JList;

/**
 * The list of worksheets a worksheet chooser offers.
 */
class ChooserList extends JList {
    private static final long serialVersionUID = 1L;

    final WorksheetChooser owner;

    ChooserList(WorksheetChooser owner, Object[] choices) {
        super(choices);
        this.owner = owner;
    }
}
