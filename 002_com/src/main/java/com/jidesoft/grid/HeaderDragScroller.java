/*
 * While a column header is dragged in a table with auto-resize off, scrolls the table horizontally
 * so the dragged column stays in view.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class HeaderDragScroller extends MouseMotionAdapter {
	final JideTable host;

	HeaderDragScroller(JideTable grid) {
		host = grid;
	}
    @Override
    public void mouseDragged(MouseEvent e) {
    	Object obj=e.getSource();
    	// Drags from anything but a JTableHeader are ignored.
    	if (!(obj instanceof JTableHeader))
    		return;
    	JTableHeader header=(JTableHeader)obj;
        JTable table = header.getTable();
        if (table.getAutoResizeMode()==JTable.AUTO_RESIZE_OFF) {
            TableColumn col = header.getDraggedColumn();
            if (col==null)
                return;
            // The dragged column's header rectangle is shifted by the drag distance, and its y is
            // pinned to the visible top, so the table only scrolls sideways.
            Rectangle header_r=header.getHeaderRect(table.convertColumnIndexToView(col.getModelIndex()));
            header_r.x+=header.getDraggedDistance();
            header_r.y=table.getVisibleRect().y;
            table.scrollRectToVisible(header_r);
        }
    }
}
