// Stand-in for the commercial JIDE interface com.jidesoft.margin.RowMarginSupport: a MarginSupport
// for row-based views; maps margin positions to rows and back and selects rows clicked in the margin.
package com.jidesoft.margin;

public interface RowMarginSupport extends MarginSupport {
    int getRowCount();

    /** Scrolls row currentPos into view; with isSelect, selects the rows anchorPos..currentPos. */
    void scrollTo(int anchorPos, int currentPos, boolean isSelect);

    int getRowHeight(int row);

    int positionToRow(int pos);

    int rowToPosition(int row);
}
