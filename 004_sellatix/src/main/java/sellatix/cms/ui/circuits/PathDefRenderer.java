package sellatix.cms.ui.circuits;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Colours each cell of a table backed by CedUpsrTableModel with the active or standby colours,
 * depending on whether the row's working path is active and on whether the cell is in model column
 * 1.
 */
class PathDefRenderer implements TableCellRenderer
{
  private DefaultTableCellRenderer defaultRenderer;

  PathDefRenderer()
  {
    defaultRenderer = new DefaultTableCellRenderer();
  }

  public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column)
  {
    defaultRenderer.getTableCellRendererComponent(table, value,
          isSelected, hasFocus, row, column);

    CedUpsrTableModel model = (CedUpsrTableModel)table.getModel();
    // Here != binds tighter than ^. In model column 1, the cell is active-coloured when working is
    // active. In any other column it is active-coloured when working is not active. For example,
    // column 2 with working active gives true ^ true, which is false, so standby colours are used.
    if(table.convertColumnIndexToModel(column) != 1 ^ model.isWorkingActive(row)) {
      defaultRenderer.setBackground(CircuitColumnRenderer.ACTIVE_BG);
      defaultRenderer.setForeground(CircuitColumnRenderer.ACTIVE_FG);
    } else {
      defaultRenderer.setBackground(CircuitColumnRenderer.STANDBY_BG);
      defaultRenderer.setForeground(CircuitColumnRenderer.STANDBY_FG);
    }
    // Opaque is set so the background colour set above is actually painted.
    defaultRenderer.setOpaque(true);
    return defaultRenderer;
  }


}
