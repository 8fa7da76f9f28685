/*
 * Shows a wavelength Attribute cell as Wavelength.getWideWL text. The default renderer first
 * applies the selection and focus styling, then its text is replaced.
 */
package sellatix.cms.ui;

import sellatix.cms.model.Attribute;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class WLenCellRenderer extends DefaultTableCellRenderer {
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected,
    boolean hasFocus,
    int row, int column) {
    super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
    setText(Wavelength.getWideWL((Attribute)value));
    return this;
  }
}
