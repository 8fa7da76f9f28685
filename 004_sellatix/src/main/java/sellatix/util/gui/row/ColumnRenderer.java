package sellatix.util.gui.row;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// The interface to implement in the custom table cell renderers for table columns.
public interface ColumnRenderer extends TableCellRenderer {

  String getName();
  	  
  int getWidth();
	  
  int getAlignment();

  boolean isResizable();
	  
  public abstract Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);

  /**
   * Compares two row objects for this column; sortDirection is passed through so implementations
   * can order ascending or descending.
   */
  int compareColumn(Object r1, Object r2, int sortDirection);  
}
