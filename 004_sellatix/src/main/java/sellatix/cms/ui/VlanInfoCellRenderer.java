/*
 * Shows VLAN info and VLAN model values in lists and tables as "name (id)". Each path first lets
 * the stock Swing renderer set colors, font and selection, then replaces only the text. Other
 * values keep the default text. Both paths share the static getString overloads, which log and
 * return "unknown" when reading the name or id throws.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.IVlanModel;
import sellatix.util.SDebug;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** A cell renderer for IVlanInfo and IVlanModel objects.  It will display the
 * vlan name and vlan id in parentheses. */
public class VlanInfoCellRenderer implements ListCellRenderer, TableCellRenderer {

  /**
   * Sample text in the same "name (id)" form that getString builds.
   */
  public static final String LIST_CELL_PROTOTYPE = "Administration (42)";

  private DefaultListCellRenderer dlcr = new DefaultListCellRenderer();
  private DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();

  public Component getListCellRendererComponent(JList list, 
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {

    // The default renderer runs first and its text is overwritten below. A value of any other type
    // keeps its default text.
    dlcr.getListCellRendererComponent(
      list, value, index, isSelected, cellHasFocus);
    if(value instanceof IVlanInfo) {
      dlcr.setText(getString((IVlanInfo)value));
    } else if(value instanceof IVlanModel) {
      dlcr.setText(getString((IVlanModel)value));
    }
    return dlcr;
  }


  public Component getTableCellRendererComponent(
    JTable table,
    Object value,
    boolean isSelected,
    boolean hasFocus,
    int row,
    int column) {
    dtcr.getTableCellRendererComponent(
      table,value,isSelected,hasFocus,row,column);
    if(value instanceof IVlanInfo) {
      dtcr.setText(getString((IVlanInfo)value));
    } else if(value instanceof IVlanModel) {
      dtcr.setText(getString((IVlanModel)value));
    }
    return dtcr;
  }

  /**
   * Name "Lab" with id 7 gives "Lab (7)". A null argument or any exception from the getters is
   * caught, logged and turned into "unknown".
   */
  static public String getString(IVlanInfo ivi) {
    try {
      return ivi.getVlanName() + " (" + ivi.getVlanId() + ")";
    } catch (Exception e) { db.printStackTrace(e); }
    return "unknown";
  }

  static public String getString(IVlanModel ivm) {
    try {
      return ivm.getName() + " (" + ivm.getId() + ")";
    } catch (Exception e) { db.printStackTrace(e); }
    return "unknown";
  }

  private static final SDebug db = new SDebug("VlanInfoCellRenderer");
}
