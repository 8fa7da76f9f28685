// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.JideCellEditorListener: a
// CellEditorListener that is also asked before editing starts and stops.
package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public interface JideCellEditorListener extends CellEditorListener {
    boolean editingStarting(ChangeEvent e);
    void editingStarted(ChangeEvent e);
    boolean editingStopping(ChangeEvent e);
}
