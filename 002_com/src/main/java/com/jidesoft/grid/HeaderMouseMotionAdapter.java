/*
 * Mouse motion listener placed on header editor components; it passes each mouse move on to the
 * header through CellValues.retargetMouseEvent, keeping the event ID.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.CellValues;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HeaderMouseMotionAdapter extends MouseMotionAdapter {
    final EditableTableHeader header;

    HeaderMouseMotionAdapter(EditableTableHeader editableTableHeader) {
        header = editableTableHeader;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        CellValues.retargetMouseEvent(e.getID(), e, header);
    }
}
