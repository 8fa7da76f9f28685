/*
 * Lets a JTable edit a cell through a SpinPropertyEditor: the editor panel is returned as the cell
 * component, and stopping the edit copies the editor's text value back as the cell value.
 */
package sellatix.util.gui;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * A table cell editor that edits values with a SpinPropertyEditor.
 */
public class SpinCellEditor extends AbstractCellEditor {

  SpinPropertyEditor editor;

  public SpinCellEditor(PropertyChangeListener changeListener, int stepSize, int min, int max) {
    editor = new SpinPropertyEditor("", stepSize, min, max);
    editor.addPropertyChangeListener(changeListener);
  }

  public SpinCellEditor() {
    editor = new SpinPropertyEditor("");
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
          boolean isSelected, int row, int column) {

    // A null cell leaves whatever value the shared editor showed last.
    if (value != null) {
      editor.setValue(value);
    }
    return editor;
  }

  public boolean stopCellEditing() {
    setCellEditorValue(editor.getValue());
    return super.stopCellEditing();
  }
}
