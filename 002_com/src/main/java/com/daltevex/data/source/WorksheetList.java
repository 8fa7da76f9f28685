package com.daltevex.data.source;

import javax.swing.JList;

/**
 * The list of worksheets the worksheet selection dialog offers.
 */
class WorksheetList extends JList {
    private static final long serialVersionUID = 1L;

    final WorksheetSelectionDialog owner;

    WorksheetList(WorksheetSelectionDialog owner, Object[] sheets) {
        super(sheets);
        this.owner = owner;
    }
}
