/*
 * Table model for the upgrade table, holding UpgradeOchncRowData rows in the order they are added;
 * no method here removes them. Every cell of a row returns the same row object, and the column
 * renderer picks the field for its column. The index constants therefore must match the switch in
 * UpgradeOchncColumnRenderer and the positions in the parallel name, width and alignment arrays.
 * Each add fires a full data-changed event so the view redraws all rows.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.OchTrailHelper;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

class UpgradeOchncTableModel extends AbstractTableModel {
  public static final int CC_NUM          = 0;
  public static final int SIZE            = 1;
  public static final int SOURCE          = 2;
  public static final int DESTINATION     = 3;

  public static final String CC_NUM_STR          = "Circuit#";
  public static final String SIZE_STR            = "Size";
  public static final String SOURCE_STR          = "Source";
  public static final String DEST_STR            = "Destination";

  /**
   * The four arrays are indexed by column number and must keep the same length and order.
   */
  static final int[]    columns     =   {CC_NUM,          SIZE,          SOURCE,         DESTINATION};
  static final String[] columnNames =   {CC_NUM_STR,      SIZE_STR,      SOURCE_STR,     DEST_STR };
  static final int[]    widths      =   {90,              90,            220,            220};
  static final int[]    alignments  =   {SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.LEFT};

  private List<UpgradeOchncRowData> ochccs = new LinkedList<UpgradeOchncRowData>();

  public UpgradeOchncTableModel() { }

  public void addOchcc(int ccNum, OchTrailHelper.OchccCircuitSize size, IEntityModel srcPort, IEntityModel dstPort) {
    ochccs.add(new UpgradeOchncRowData(ccNum, size, srcPort, dstPort));
    fireTableDataChanged();
  }

  public void addOchTrail(IEntityModel srcPort, IEntityModel dstPort) {
    ochccs.add(new UpgradeOchncRowData(srcPort, dstPort));
    fireTableDataChanged();
  }

  /**
   * Returns the new row so the caller can later call disable() on it.
   */
  public UpgradeOchncRowData addOchcc(int[] ccNums, OchTrailHelper.OchccCircuitSize size, IEntityModel srcPort, IEntityModel dstPort) {
    UpgradeOchncRowData ochcc = new UpgradeOchncRowData(ccNums, size, srcPort, dstPort);
    ochccs.add(ochcc);
    fireTableDataChanged();
    return ochcc;
  }

  public UpgradeOchncRowData getRowData(int row) {
    // Rows past the end give null; a negative row goes to the list's get, which throws.
    return (row < ochccs.size()) ? ochccs.get(row) : null;
  }

  // Methods below here provide the TableModel interface

  public String getColumnName(int column) {
    return columnNames[column];
  }

  public int getColumnCount() {
    return columns.length;
  }

  public int getRowCount() {
    return ochccs.size();
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  public Object getValueAt(int row, int column) {
    // The column is ignored: the whole row goes to the renderer, which chooses what to show.
    return (UpgradeOchncRowData) ochccs.get(row);
  }

  public UpgradeOchncColumnRenderer getColumnRenderer(int column) {
    // Builds a new renderer on each call from the column's name, width and alignment.
    return new UpgradeOchncColumnRenderer(columnNames[column], widths[column], alignments[column]);
  }
}
