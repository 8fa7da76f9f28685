/*
 * Read-only table model listing the terminations of one VCAT circuit, one row per termination,
 * with node, group name, end, LCAS mode and member count. The rows are a snapshot that
 * initModelData() takes from the constructor. Later circuit changes show only after
 * initModelData() is called again, and it fires no table event itself. dispose() drops the circuit
 * and the rows, after which initModelData() leaves the table empty.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetVcatTermination;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.NetVcatTermination;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VcgTableModel extends AbstractTableModel{


  final String[] columnNames = {
                                "Node",
                                "VCG Name",
                                "VCG End",
                                " Mode ",
                                "Number of Members"
                                };

  ArrayList tabData = new ArrayList();
  NetVcatCircuit vcatCircuit;

  final int COL0 = 0;
  final int COL1 = 1;
  final int COL2 = 2;
  final int COL3 = 3;
  final int COL4 = 4;


  public VcgTableModel(NetVcatCircuit vcatCircuit){
    this.vcatCircuit = vcatCircuit;
    initModelData();
  }

  public void initModelData(){
    tabData.clear();
    // A null circuit leaves the table with no rows.
    if (vcatCircuit == null)
      return;
    for (INetVcatTermination vcatTerm : (List<INetVcatTermination>) vcatCircuit.getAllVcatTerms()) {
       VcgTableData vcgTabData = new VcgTableData(vcatTerm);
       tabData.add(vcgTabData);
    }
  }


  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return tabData.size();
  }

  public String getColumnName(int column){
    return columnNames[column];
  }

  public Object getValueAt(int rowIndex, int columnIndex) {

    if (tabData.size() == 0)
      return null;

    // Copying the list into an array on each call costs a pass over all rows for every cell
    // fetched.
    Object[] tempArray = tabData.toArray();

    switch (columnIndex) {
      case COL0:
          return ((VcgTableData) tempArray[rowIndex]).node;

      case COL1:
           return ((VcgTableData) tempArray[rowIndex]).vcgName;

      case COL2:
          return ((VcgTableData) tempArray[rowIndex]).vcgEnd;

      case COL3:
           // The stored integer mode is shown as its text name, so this column holds a String.
           return getVcatModeString(((VcgTableData) tempArray[rowIndex]).vcgMode.intValue());

      case COL4:
          return ((VcgTableData) tempArray[rowIndex]).memberCount;

    }
 // A column index past the five known ones yields null.
 return null;
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {

  }

  public boolean isCellEditable(int rowIndex, int vColIndex) {
    return false;
  }

  public Class getColumnClass (int columnIndex) {
    switch (columnIndex) {
      case COL0:
          return String.class;
      case COL1:
           return String.class;
      case COL2:
          return String.class;
      case COL3:
           return Integer.class;
      case COL4:
          return Integer.class;
      default:
          return Object.class;
    }
  }

  /**
   * Clears the reference to the circuit so the model no longer holds it.
   */
  public void dispose(){
    if (vcatCircuit != null)
      vcatCircuit = null;
    tabData.clear();

  }



  /**
   * Maps mode 0, 1 and 2 to their names; any other value gives "".
   */
  public static String getVcatModeString(int vcatMode) {
    String vcatModeString = "";
    switch(vcatMode) {
      case 0 :
        vcatModeString = "NO-LCAS";
        break;
      case 1 :
        vcatModeString = "SW-LCAS";
        break;
     case 2 :
        vcatModeString = "LCAS";
        break;
    }
    return vcatModeString;
  }


  /**
   * Copies a termination's values once, when the row is built. The casts require each termination
   * to be a NetVcatTermination; otherwise a ClassCastException stops initModelData().
   */
  class VcgTableData {

     String node;
     String vcgName;
     String vcgEnd;
     Integer vcgMode;
     Integer memberCount;

   public VcgTableData(INetVcatTermination vcatTerm) {
     this.node = vcatTerm.getNetElement().getName();
     this.vcgName = ((NetVcatTermination)vcatTerm).getVcatName();
     this.vcgEnd = CircuitEndCellRenderer.asSlashSeparatedString(((NetVcatTermination)vcatTerm).getNetCktEnd());
     this.vcgMode = new Integer(vcatTerm.getLcasMode());
     this.memberCount = new Integer(((NetVcatTermination)vcatTerm).getConfiguredNumOfMembers(2));

   }
  }



}
