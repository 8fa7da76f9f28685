package sellatix.util.gui.row;

import sellatix.util.SDebug;

import java.awt.Component;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
   A DefaultColumnEditor is a ColumnEditor that reads and writes a
   column's value of a row object through an AbstractEditableColumnAdapter,
   delegates the actual editing to a wrapped TableCellEditor, and
   validates the edited value before editing is stopped.

   @see ColumnEditor, DefaultColumnRenderer
 */
public class DefaultColumnEditor extends DefaultColumnRenderer implements ColumnEditor {

  private Object currentEditObject;
  private Component currentComponent;
  private TableCellEditor editor;

  public static abstract class AbstractEditableColumnAdapter
                       implements DefaultColumnRenderer.IColumnAdapter {

    /**
     * Returns null when the value is acceptable, otherwise a message describing why it is not.
     */
    public String isValidColumnData(Object object, Object value) {
      return null;
    }

    abstract public void setColumnData(Object object, Object value);

    /** Subclasses of <B>AbstractEditableColumnAdapter</B> can override,
      * if they want, to do some specialized manipulation of the Component
      * representing the cell editor.
      */
    protected Component postProcess(Component component) {
      return component;
    }

  }

  /**
   * Edit there is JCheckBox, JComboBox or a JTextField in the table.
   */
  public DefaultColumnEditor(String name,
                             int width,
                             int alignment,
                             boolean resizable,
                             Class columnClass,
                             AbstractEditableColumnAdapter adapter,
                             Comparator comparator,
                             JComponent editorJComponent) {
    super(name, width, alignment, resizable, columnClass, adapter, comparator);

    DefaultCellEditor tmpEditor = null;
    if (editorJComponent instanceof JCheckBox) {
       tmpEditor = new DefaultCellEditor((JCheckBox)editorJComponent);
    }
    else if (editorJComponent instanceof JComboBox) {
       tmpEditor = new DefaultCellEditor((JComboBox)editorJComponent);
    }
    else if (editorJComponent instanceof JTextField) {
       tmpEditor = new DefaultCellEditor((JTextField)editorJComponent);
    }
    else {
      // Only these three component types can be wrapped by DefaultCellEditor; any other type, or
      // null, is rejected.
      throw new IllegalArgumentException("unsupported cell editor component: " + editorJComponent);
    }
    editor = tmpEditor;
    // Editing starts only on a double click, not on the first click that selects the row.
    tmpEditor.setClickCountToStart(2);
  }

  /**
   * Edit there is some other editor such as a button to invoke a CustomEditor.
   */
  public DefaultColumnEditor(String name,
                             int width,
                             int alignment,
                             boolean resizable,
                             Class columnClass,
                             AbstractEditableColumnAdapter adapter,
                             Comparator comparator,
                             TableCellEditor editor) {
    super(name, width, alignment, resizable, columnClass, adapter, comparator);
    this.editor = editor;
    if(editor instanceof DefaultCellEditor)
      ((DefaultCellEditor)editor).setClickCountToStart(2);
  }

  AbstractEditableColumnAdapter getEditableColumnAdapter() {
     // The cast holds because both constructors only accept an AbstractEditableColumnAdapter.
     return (AbstractEditableColumnAdapter)super.getAdapter();
  }

  public void setColumnValue(Object object, Object value) {
      getEditableColumnAdapter().setColumnData(object, value);
  }

  public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
      // Remembered so stopCellEditing can validate the value against the row object being edited.
      currentEditObject = object;
      currentComponent = editor.
        getTableCellEditorComponent(table,
                                    getAdapter().getColumnData(object),
                                    isSelected, row, column);
      // use the adapter-specific post processor
      return getEditableColumnAdapter().postProcess(currentComponent);
  }

  /**
   * Use the inherited implementation but add post-processing
   * as specified by the concrete subclass.
   */
  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
    // use the adapter-specific post processor
    return getEditableColumnAdapter().postProcess( super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column) );
  }

  public Component getComponent() {
      return currentComponent;
  }

  public void addCellEditorListener(CellEditorListener listener) {
      editor.addCellEditorListener(listener);
  }

  public void removeCellEditorListener(CellEditorListener listener) {
      editor.removeCellEditorListener(listener);
  }

  public void cancelCellEditing() {
      editor.cancelCellEditing();
  }

  public Object getCellEditorValue() {
      return decode(editor.getCellEditorValue());
  }

  /**
   * Turns editor text into the column class. Only Integer, Long and Short are converted;
   * Integer.decode also accepts "0x1F" (31) and "010" (8, octal). Other mismatches pass through
   * unchanged.
   */
  protected Object decode(Object value) {

    Object rval = value;

    if (value == null) {
      return rval;
    }

    Class columnClass = getColumnClass();

    if (columnClass.isInstance(value)) {
      return rval;
    }

    if (Number.class.isAssignableFrom(columnClass)) {
      if (value instanceof String) {
        String string = (String) value;
        if (Integer.class.equals(columnClass)) {
          rval = Integer.decode(string);
        }
        else if (Long.class.equals(columnClass)) {
          rval = Long.decode(string);
        }
        else if (Short.class.equals(columnClass)) {
          rval = Short.decode(string);
        }
      }
    }

    return rval;
  }

  /**
    * Delegates to the wrapped editor; a null event is never editable.
    */
  public boolean isCellEditable(java.util.EventObject object) {
    // Programmatic editCellAt calls pass a null event; they are refused here.
    return object == null? false : editor.isCellEditable(object);
  }

  public boolean isCellEditable() {
    return true;
  }

  public boolean shouldSelectCell(java.util.EventObject object) {
      return editor.shouldSelectCell(object);
  }

  /**
   * Delegate stopping the editing to the contained editor
   * only after the value has been decoded and validated.
   */
  public boolean stopCellEditing() {

    boolean rval = true;
    Object value = null;

    // A value that cannot be decoded, such as "abc" in an Integer column, makes Integer.decode
    // throw NumberFormatException; editing then does not stop.
    try {
      value = getCellEditorValue();
    }
    catch(RuntimeException x) {
      if (db.on()) {
        db.printStackTrace(x);
      }

      rval = false;

      return rval;
    }

    AbstractEditableColumnAdapter adapter = getEditableColumnAdapter();

    try {
      String s = adapter.isValidColumnData(currentEditObject, value);
      if (s == null) {
        if (db.on()) db.println("value: '" + value + "' deemed valid");
      }
      else {
        if (db.on()) db.println("value: '" + value + "' deemed INVALID: " + s);
        // The default handler cancels the edit and returns true, so the invalid value is dropped
        // rather than kept in the cell.
        rval = handleInvalidData(s);
      }
    }
    catch (Exception x) {
      if (db.on()) db.printStackTrace(x);
      rval = handleStopCellEditingException(x);
    }

    // Stopping is handed to the wrapped editor only when decoding and validation both allowed it;
    // otherwise the cell stays in edit mode.
    return (!rval)
      ? false
      : editor.stopCellEditing();
  }

  /**
   * Returning true lets the wrapped editor stop editing this cell.
   */
  protected boolean handleStopCellEditingException(Exception x) {
    cancelCellEditing();
    return true;
  }

  /**
   * Returning true lets the wrapped editor stop editing this cell.
   */
  protected boolean handleInvalidData(String s) {
    cancelCellEditing();
    return true;
  }

  private static SDebug db = new SDebug("DefaultColumnEditor");
}
