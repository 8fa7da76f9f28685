package sellatix.cms.ui;

import javax.swing.JFrame;
import javax.swing.JTable;

/** A PrintRegionDialog customized for Print table.
 */
public class TablePrintRegionDialog extends PrintRegionDialog
{
  JTable aTable;

  /**
   *	Constructs a print region dialog box.
   */
  public TablePrintRegionDialog(JFrame frame, String title, boolean modal,
    boolean componentButtonEnabled, JTable table)
  { 
    super(frame, title, modal, null);
    this.aTable = table;
    // The table-content option is available only when a table has been given.
    tableContentButton.setEnabled(this.aTable != null);
    tableComponentButton.setEnabled(componentButtonEnabled);
  }

}
