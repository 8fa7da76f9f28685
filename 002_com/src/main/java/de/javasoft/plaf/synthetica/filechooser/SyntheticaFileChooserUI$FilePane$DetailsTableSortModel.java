/*
 * Presents the raw details table model as a sorted view. The rows array holds one Row per model
 * row and is sorted through Row.compareTo. getValueAt maps each view row to its model row through
 * that array. Any change to the raw model rebuilds and resorts the array. If a file was just
 * created, the table then starts renaming it at its new sorted position.
 */
package de.javasoft.plaf.synthetica.filechooser;

import java.awt.Cursor;
import java.io.File;
import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class SyntheticaFileChooserUI$FilePane$DetailsTableSortModel extends AbstractTableModel implements TableModelListener {
  
  TableModel model;
  SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row[] rows;
  final SyntheticaFileChooserUI$FilePane filePane;
  
  SyntheticaFileChooserUI$FilePane$DetailsTableSortModel(SyntheticaFileChooserUI$FilePane pane, TableModel model) {
    super();
    this.filePane = pane;
    this.model = model;
    // Registering here sends every raw change to tableChanged, which rebuilds the row array.
    model.addTableModelListener(this);
    reinit();
  }
  
  public void reinit() {
    // The array is rebuilt in model order each time, and sort() then recomputes the view order
    // from scratch.
    rows = new SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row[model.getRowCount()];
    for(int i = 0; i < rows.length; i++) {
      rows[i] = new SyntheticaFileChooserUI$FilePane$DetailsTableSortModel$Row(this);
      rows[i].index = i;
    }
    sort();
  }
  
  @Override
  public void tableChanged(TableModelEvent e) {
    reinit();
    // Renaming starts only when the model has a new entry and the pane's newCreatedFile flag is
    // set. Both are cleared afterwards, so the rename happens once per created file.
    if(((SyntheticaFileChooserUI$FilePane$DetailsTableModel)model).newAddedEntry != null && filePane.newCreatedFile) {
      File newFile = ((SyntheticaFileChooserUI$FilePane$DetailsTableModel)model).newAddedEntry;
      for(int i = 0; i < this.getRowCount(); i++) {
        // Searching through the sorted view yields the view row, which is what editIndex must
        // hold.
        if(newFile.equals(getValueAt(i, 0))) {
          filePane.ui.filePane.editIndex = i;
          filePane.ui.filePane.editFileName();
          break;
        }
      }
      ((SyntheticaFileChooserUI$FilePane$DetailsTableModel)model).newAddedEntry = null;
      filePane.newCreatedFile = false;
    }
  }
  
  public void sort() {
    Cursor oldCursor = filePane.table.getTableHeader().getCursor();
    // The header cursor is cleared and the chooser shows a wait cursor during the sort; both are
    // restored afterwards.
    filePane.table.getTableHeader().setCursor(null);
    filePane.ui.getFileChooser().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    Arrays.sort(rows);
    fireTableDataChanged();
    filePane.ui.getFileChooser().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    filePane.table.getTableHeader().setCursor(oldCursor);
  }
  
  @Override
  public int getRowCount() {
    return model.getRowCount();
  }

  @Override
  public int getColumnCount() {
    return model.getColumnCount();
  }
  
  @Override
  public String getColumnName(int columnIndex){
    return model.getColumnName(columnIndex);
  }
  
  @Override
  public Class getColumnClass(int columnIndex){
    return model.getColumnClass(columnIndex);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // With no rows there is nothing to map, so null is returned instead of indexing an empty
    // array.
    if(rows.length == 0)
      return null;
    return model.getValueAt(rows[rowIndex].index, columnIndex);
  }
  
  @Override
  public void setValueAt(Object aValue,int rowIndex,int columnIndex){
    model.setValueAt(aValue,rowIndex,columnIndex);
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex){
    return model.isCellEditable(rowIndex,columnIndex);
  }
  
  
}
