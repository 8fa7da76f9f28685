package sellatix.util.gui.row;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

// The interface to implement in the custom cell editors for table columns.
public interface ColumnEditor extends ColumnRenderer, TableCellEditor {

  /**
   * Sets the value for the cell editor. Used when table's cells are getting to
   * the edit mode. When the cell exits edit mode then <b>getCellEditorValue ()</b> is called
   * to get the value entered by user.
   * 
   * @param columnId id of the column (ColumnRenderer) to which the currently edited belongs to.
   * @param value to be set
   */
  public void setColumnValue(Object columnId, Object value);

  // methods of TableCellEditor, plus isCellEditable() without arguments

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column);

  /**
   * Called after editing ends to obtain the value the user entered.
   */
  public Object getCellEditorValue();

  public boolean isCellEditable(EventObject anEvent);

  /**
   * Argument-free variant not in TableCellEditor, letting a column state whether it is editable
   * without an event.
   */
  public boolean isCellEditable();

  public boolean shouldSelectCell(EventObject anEvent);

  public boolean stopCellEditing();

  public void cancelCellEditing();

  public void addCellEditorListener(CellEditorListener l);

  public void removeCellEditorListener(CellEditorListener l);
}
